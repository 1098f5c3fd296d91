package com.example.znjj_client.model;

import java.util.List;

/**
 * A timer; state 0 means enabled. Filled by Gson from the server's JSON.
 */
public class DS {
    private int id;
    private String name;
    private String param1;
    private int state;
    /**
     * Null when the JSON has no condtions array; check before iterating.
     */
    private List<DsCondtion> condtions;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParam1() {
        return param1;
    }

    public int getState() {
        return state;
    }

    public List<DsCondtion> getCondtions() {
        return condtions;
    }
}
