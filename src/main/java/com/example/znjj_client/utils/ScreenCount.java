/*
 * Decrements count once a second; starting from 15 it reaches 1 after 14 ticks, after which
 * MainActivity.screenoff runs every second until count is raised again.
 */
package com.example.znjj_client.utils;

import com.bradato.zjj_client_pad.MainActivity;

public class ScreenCount extends Thread {
    public static int max = 15;
    public static volatile int count = max;

    @Override
    public void run() {
        while (true) {
            System.out.println("count="+count);
            if (count > 1) {
                count--;
            } else {
                MainActivity.screenoff();
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
