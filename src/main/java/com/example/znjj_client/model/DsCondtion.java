package com.example.znjj_client.model;

/**
 * When a timer fires; type 0 yearly, 1 monthly, 2 weekly, 3 daily, 4 hourly, 5 once. Filled by Gson from the server's JSON.
 */
public class DsCondtion {
    /**
     * No kind is defined outside 0 to 5.
     */
    private int type;
    private int year;
    /**
     * The name must match the JSON key; renaming it leaves the value at 0.
     */
    private int mouth;
    private int day;
    private int week;
    private int hour;
    private int min;

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public int getMouth() {
        return mouth;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }
}
