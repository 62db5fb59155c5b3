package com.bradevio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
