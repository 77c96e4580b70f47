package com.example.ellixandroidsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
