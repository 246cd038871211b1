package com.garritor.environmentmonitor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
