package com.example.znjj_client.model;

/**
 * An alarm event; times are epoch milliseconds as strings, eventId is "level|room|begin|command|end|reasons". Filled by Gson from the server's JSON.
 */
public class EventRecord {
    private int id;
    private String name;
    /**
     * Epoch milliseconds as text; parse with Long.parseLong before building a time.
     */
    private String beginTime;
    private String endTime;
    private String confirmTime;
    private String confirmUser;
    /**
     * Six fields; String.split takes a regex, so split with the escaped pattern "\\|".
     */
    private String eventId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getConfirmUser() {
        return confirmUser;
    }

    public String getEventId() {
        return eventId;
    }
}
