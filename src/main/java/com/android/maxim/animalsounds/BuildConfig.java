package com.android.maxim.animalsounds;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
