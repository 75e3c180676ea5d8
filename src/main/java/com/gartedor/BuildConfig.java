package com.gartedor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
