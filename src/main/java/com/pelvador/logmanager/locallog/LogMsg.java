package com.pelvador.logmanager.locallog;

/**
 * One message for LogQueue, stamped with the time it was made.
 */
public class LogMsg {
    /**
     * Set when the object is built, so the file shows when the message was made, not when it was
     * written.
     */
    private final long time = System.currentTimeMillis();
    private String tag;
    private String msg;
    private int priority; // 1 info, 2 debug, 3 error

    public long getTime() {
        return time;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getPriority() {
        return priority;
    }
    /**
     * Only 1, 2 or 3 works, because LogQueue indexes its arrays with priority - 1.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
