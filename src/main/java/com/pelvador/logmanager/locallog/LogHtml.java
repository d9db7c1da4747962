/*
 * Passes log messages to a static LogQueue and keeps a directory as a static root path. init
 * creates and starts the queue only once; later calls neither replace the queue nor change the
 * root path. e, i and d each wrap the tag and message in a LogMsg with priority 3, 1 or 2 and add
 * it to the queue. They do this only after setIsDebuggable(true) and a prior init; otherwise the
 * message is silently dropped.
 */
package com.pelvador.logmanager.locallog;

public  class LogHtml {

    /**
     * Starts false, so every message is dropped until setIsDebuggable(true) is called.
     */
    private static boolean isDebuggable = false;
    private  static LogQueue mLogQueue;
    private  static String mRootPath;

    public static void init(String directory){
        if(mLogQueue == null){
            mLogQueue = new LogQueue();
            mLogQueue.start();
            mRootPath = directory;
        }
    }
    public static String getRootPath(){
        return mRootPath;
    }
    public static void setIsDebuggable(boolean debuggable){
        isDebuggable = debuggable;
    }
    // 优先级: 1 info, 2 debug, 3 error
    public static void e(String tag, String msg)
    {
        if (!isDebuggable){
            return ;
        }
        if(mLogQueue == null){
            return ;
        }

        LogMsg logMsg = new LogMsg();
        logMsg.setTag(tag);
        logMsg.setMsg(msg);
        logMsg.setPriority(3);
        mLogQueue.add(logMsg);
    }

    public static void i(String tag, String msg)
    {
        if (!isDebuggable){
            return ;
        }
        if(mLogQueue == null){
            return ;
        }
        LogMsg logMsg = new LogMsg();
        logMsg.setTag(tag);
        logMsg.setMsg(msg);
        logMsg.setPriority(1);
        mLogQueue.add(logMsg);
    }

    public static void d(String tag, String msg)
    {
        if (!isDebuggable){
            return ;
        }
        if(mLogQueue == null){
            return ;
        }

        LogMsg logMsg = new LogMsg();
        logMsg.setTag(tag);
        logMsg.setMsg(msg);
        logMsg.setPriority(2);
        mLogQueue.add(logMsg);
    }
}
