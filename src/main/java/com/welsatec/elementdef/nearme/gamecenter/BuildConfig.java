package com.welsatec.elementdef.nearme.gamecenter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
