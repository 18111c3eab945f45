package com.renratro.orientation.locker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
