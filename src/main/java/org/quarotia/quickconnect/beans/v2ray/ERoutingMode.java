/*
 * Lists five routing modes, each paired with a fixed string code from "0" to "4" that getValue
 * returns.
 */
package org.quarotia.quickconnect.beans.v2ray;

public enum ERoutingMode {
    GLOBAL_PROXY("0"),
    BYPASS_LAN("1"),
    BYPASS_MAINLAND("2"),
    BYPASS_LAN_MAINLAND("3"),
    GLOBAL_DIRECT("4");

    private final String value;

    private ERoutingMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
