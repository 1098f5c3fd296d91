package com.example.znjj_client.model;

/**
 * A message form; state "0" marks it flagged. Filled by Gson from the server's JSON.
 */
public class Form {
    private int id;
    private String name;
    private String varid1;
    /**
     * A string, so compare with equals("0"); null when the JSON omits it.
     */
    private String state;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVarid1() {
        return varid1;
    }

    public String getState() {
        return state;
    }
}
