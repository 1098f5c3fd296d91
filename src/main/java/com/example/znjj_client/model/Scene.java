package com.example.znjj_client.model;

/**
 * A scene of an area; img is a file under /sdcard/znjj/scene/. Filled by Gson from the server's JSON.
 */
public class Scene {
    private int id;
    private String name;
    /**
     * A string, though Area ids are ints; compare via String.valueOf(area.getId()).
     */
    private String areaid;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getImg() {
        return img;
    }
}
