package com.example.znjj_client.model;

/**
 * One record of a form; formid is "<id>|<title>". Filled by Gson from the server's JSON.
 */
public class FormRecord {
    /**
     * Split at '|' into id and title; String.split takes a regex, so escape the bar.
     */
    private String formid;
    private String date;
    private String value1;
    private String value2;
    private String value3;

    public String getFormid() {
        return formid;
    }

    public String getDate() {
        return date;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
