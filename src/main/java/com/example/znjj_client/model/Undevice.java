package com.example.znjj_client.model;

/**
 * A device of an area; its page and picture lie under /sdcard/znjj/<des>/<number>. Filled by Gson from the server's JSON.
 */
public class Undevice {
    private int id;
    private String name;
    private String clasz;
    /**
     * A string like Scene's areaid; compare with the Area id as text.
     */
    private String areaid;
    private String des;
    private String number;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClasz() {
        return clasz;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getDes() {
        return des;
    }

    public String getNumber() {
        return number;
    }
}
