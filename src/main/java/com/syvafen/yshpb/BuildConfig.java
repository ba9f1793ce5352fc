package com.syvafen.yshpb;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
