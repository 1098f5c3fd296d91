package com.example.znjj_client.model;

/**
 * An area (room) of the home; isDef "0" means armed. Filled by Gson from the server's JSON.
 */
public class Area {
    private int id;
    private String name;
    /**
     * Compared as the string "0"; null when the JSON omits it.
     */
    private String isDef;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsDef() {
        return isDef;
    }
}
