/*
 * A command message: the id is the low 32 bits of a random UUID, request holds key/value
 * parameters, and toString serializes every public field to JSON with Gson.
 */
package com.example.znjj_client.model;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.UUID;

public class CMD {
    public int id;
    public int type;
    public String response;
    public HashMap<String, Object> request;
    public String url;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public CMD() {
        request = new HashMap<String, Object>();
        id = (int) UUID.randomUUID().getLeastSignificantBits();
    }

    public void putString(String key, String value) {
        request.put(key, value);
    }

    /**
     * Stores the number as decimal text, e.g. 42 becomes "42", which getInt parses back; for a
     * missing key getString returns null and getInt throws NumberFormatException.
     */
    public void putInt(String key, int value) {
        request.put(key, value + "");
    }

    public String getString(String key) {
        return (String) request.get(key);
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }


}
