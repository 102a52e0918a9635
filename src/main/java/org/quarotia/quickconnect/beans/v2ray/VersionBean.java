/*
 * Holds one int version number in a final field, exposed through a getter.
 */
package org.quarotia.quickconnect.beans.v2ray;

public final class VersionBean {
    private final int version;

    public VersionBean(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }
}
