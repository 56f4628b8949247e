package com.prilador.wtf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
