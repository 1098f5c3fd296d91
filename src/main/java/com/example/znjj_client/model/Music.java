package com.example.znjj_client.model;

/**
 * An mp3 (path on the server's media HTTP) or a radio station (path is its URL). Filled by Gson from the server's JSON.
 */
public class Music {
    private String name;
    /**
     * A media path or a station URL; nothing in this class tells which.
     */
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
