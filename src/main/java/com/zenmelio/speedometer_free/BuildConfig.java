package com.zenmelio.speedometer_free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
