package com.sollerix.smartlink;

/**
 * A gateway that answered the smartlink sequence: its MAC and IP address.
 */
public class LinkedGateway {
    private final String mac;
    private final String ip;

    public LinkedGateway(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
