package com.ralrefen.DarkLauncherFree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
