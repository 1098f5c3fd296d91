package com.bradato.zjj_client_pad;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
