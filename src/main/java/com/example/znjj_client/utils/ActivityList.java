package com.example.znjj_client.utils;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open screens after login. A copy-on-write list, since the socket thread iterates it while
 * the UI thread adds to it.
 */
public class ActivityList {
    public static List<Activity> activities = new CopyOnWriteArrayList<Activity>();

    /**
     * Finishes every listed screen; the login screen, which is not listed, is the one left showing.
     */
    public static void removeAllButShowing() {
        for (Activity a : activities) {
            a.finish();
        }
        // The loop walks a snapshot, so the list is emptied only after every screen got finish().
        activities.clear();
    }
}
