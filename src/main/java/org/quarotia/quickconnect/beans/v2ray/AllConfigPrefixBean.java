/*
 * Holds one Api value in a final field; toString prints it as AllConfigPrefixBean(api=...).
 */
package org.quarotia.quickconnect.beans.v2ray;

public final class AllConfigPrefixBean {
    private final Api api;

    public AllConfigPrefixBean(Api api) {
        this.api = api;
    }

    public final Api getApi() {
        return this.api;
    }

    public String toString() {
        return "AllConfigPrefixBean(api=" + this.api + ')';
    }
}
