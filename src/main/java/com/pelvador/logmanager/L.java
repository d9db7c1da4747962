/*
 * Gates Android logcat output on one process-wide level that starts at NORMAL: debug, info and
 * verbose pass only at FULL, warn, error and wtf pass at NORMAL or FULL, and NONE silences all
 * six. The level is static, so one setLogLevel call affects every caller.
 */
package com.pelvador.logmanager;

import android.util.Log;

public final class L {
    private static final String TAG = L.class.getSimpleName();
    /**
     * Read only by innerLog, which logs at error priority whenever this is true, regardless of
     * mLogLevel.
     */
    private static boolean debugMode = true;

    private static LogLevel mLogLevel = LogLevel.NORMAL;

    public enum LogLevel{
        NONE, NORMAL, FULL
    }

    public static void setLogLevel(LogLevel level){
        mLogLevel = level;
    }

    public static void d(String tag, String message) {
        if(mLogLevel == LogLevel.FULL){
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if(mLogLevel == LogLevel.FULL){
            Log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if(mLogLevel == LogLevel.FULL){
            Log.v(tag, message);
        }
    }

    public static void wtf(String tag, String message) {
        if(mLogLevel != LogLevel.NONE){
            Log.wtf(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if(mLogLevel != LogLevel.NONE){
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if(mLogLevel != LogLevel.NONE){
            Log.e(tag, message);
        }
    }

    public static void innerLog(String tag, String message) {
        if (debugMode) {
            Log.e(tag, message);
        }
    }
}
