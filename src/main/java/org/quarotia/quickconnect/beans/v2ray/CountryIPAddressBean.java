/*
 * Describes one server entry with a name, IP, port and country. Every field has a setter, and the
 * class is Serializable. toString leaves out the name.
 */
package org.quarotia.quickconnect.beans.v2ray;

import java.io.Serializable;

public final class CountryIPAddressBean implements Serializable {

    private String name;
    private String ip;
    /**
     * The port is a boxed Integer, so it can be null, and the constructor and setter store null as
     * is.
     */
    private Integer port;
    private String country;

    public CountryIPAddressBean(String ip, Integer port, String country, String name) {
        this.ip = ip;
        this.port = port;
        this.country = country;
        this.name = name;
    }

    public String toString() {
        return new StringBuilder("CountryIPAddressBean(ip=").append(this.ip).append(", port=").append(this.port)
                .append(", country=").append(this.country).append(')').toString();
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getPort() {
        return this.port;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPort(Integer port) {
        this.port = port;
    }
}
