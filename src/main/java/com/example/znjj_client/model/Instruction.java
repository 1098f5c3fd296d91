package com.example.znjj_client.model;

/**
 * A combined instruction a timer can run. Filled by Gson from the server's JSON.
 */
public class Instruction {
    /**
     * Filled by reflection; there are no setters.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
