/*
 * Static screen helpers: acquire and release manage one dim-screen wake lock kept in a static
 * field, and wakeUpAndUnlock turns the screen on and disables the keyguard.
 */
package com.example.znjj_client.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class PowerManagerWakeLock {
    private static PowerManager.WakeLock wakeLock = null;

    // 获取并持有屏幕唤醒锁
    public static void acquire(Context context) {
        // Each call replaces the stored lock, so release only reaches the latest one; call release
        // before acquiring again.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
        wakeLock.acquire();
    }

    /**
     * 解除锁屏并点亮屏幕
     *
     * @param context
     */
    public static void wakeUpAndUnlock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("unLock");
        //解锁
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, so the lock can be released at
        // once; the keyguard stays disabled because nothing here re-enables it.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }

    // 释放设备电源锁
    public static void release() {
        if (wakeLock != null) {
            System.out.println("release");
            wakeLock.release();
            wakeLock = null;
        }
    }
}
