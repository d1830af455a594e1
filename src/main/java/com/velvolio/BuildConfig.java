package com.velvolio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
