/*
 * Writes verbose Android log lines under one fixed tag, only while GameEngine.logEnabled is set.
 */
package com.cyvolia.kvm.platform;

import android.util.Log;

/**
 * 信息记录
 */
public final class Logger {

    private static String TAG = "Knight ";

    public static void log(String log) {
        if (GameEngine.logEnabled) {
            Log.v(TAG, log);
        }
    }
}
