package com.example.znjj_client.model;

/**
 * A device class; devices are listed under their class name. Filled by Gson from the server's JSON.
 */
public class DevClass {
    private int id;
    /**
     * Devices are grouped by this name, not by id.
     */
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
