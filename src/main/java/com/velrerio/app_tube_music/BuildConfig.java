package com.velrerio.app_tube_music;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
