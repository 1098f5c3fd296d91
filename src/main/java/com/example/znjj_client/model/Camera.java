package com.example.znjj_client.model;

/**
 * A camera: LAN address ip:port, outport for the remote (WLAN) address, subNumber is the channel. Filled by Gson from the server's JSON.
 */
public class Camera {
    /**
     * Field names must equal the JSON keys for Gson to fill them.
     */
    private String name;
    private String userName;
    private String userPwd;
    private String ip;
    private int port;
    /**
     * Used instead of port when connecting from outside the LAN.
     */
    private int outport;
    private int subNumber;

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getOutport() {
        return outport;
    }

    public int getSubNumber() {
        return subNumber;
    }
}
