/*
 * Appends log messages to log.html from a single worker thread, so callers never touch the file.
 * Any thread hands a LogMsg to add, which only queues it. The started thread's run loop takes
 * messages one at a time, in queue order, and write turns each into one colored, HTML-escaped div
 * line. Nothing is written until start has been called. The directory comes from
 * LogHtml.getRootPath() again for every message.
 */
package com.pelvador.logmanager.locallog;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Worker thread that appends each queued LogMsg, in order, as one line of log.html in
 * LogHtml.getRootPath().
 */
public class LogQueue extends Thread {
    public static final String FILE_NAME = "log.html";
    // Indexed by priority - 1: 1 info, 2 debug, 3 error.
    private static final String[] NAMES = {"I", "D", "E"};
    /**
     * Uses the same priority - 1 index as NAMES, so info is green, debug blue and error red.
     */
    private static final String[] COLORS = {"green", "blue", "red"};

    /**
     * Unbounded, so add never blocks or drops a message; the queue only empties as fast as the
     * worker writes.
     */
    private final BlockingQueue<LogMsg> mQueue = new LinkedBlockingQueue<>();
    /**
     * Only write uses this formatter, and only the run thread calls write, so the non-thread-safe
     * SimpleDateFormat is never shared across threads.
     */
    private final SimpleDateFormat mFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public void add(LogMsg logMsg) {
        mQueue.add(logMsg);
    }

    @Override
    public void run() {
        while (true) {
            try {
                write(mQueue.take());
            } catch (InterruptedException e) {
                // An interrupt ends the thread, and any messages still queued are never written.
                return;
            } catch (Exception e) {
                // This message is lost; the thread goes on with the next one.
                e.printStackTrace();
            }
        }
    }

    private void write(LogMsg logMsg) throws IOException {
        File dir = new File(LogHtml.getRootPath());
        // The result of mkdirs is ignored; if the directory can't be made, opening the stream
        // throws, and run catches that and drops the message.
        dir.mkdirs();
        File file = new File(dir, FILE_NAME);
        // Checked before the stream is opened, because opening in append mode creates the file.
        boolean isNew = !file.exists();
        // A priority outside 1 to 3 puts index outside both arrays; the exception reaches run's
        // catch, and that message is dropped.
        int index = logMsg.getPriority() - 1;
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            if (isNew) {
                // Only a new file gets the charset line, so browsers read the appended lines as
                // UTF-8.
                writer.write("<meta charset=\"utf-8\">\n");
            }
            // For priority 3, tag "Net" and msg "<b>x</b>", this writes a red div with the time,
            // then " E Net: &lt;b&gt;x&lt;/b&gt;". A null tag or msg is written as "null".
            writer.write("<div style=\"color:" + COLORS[index] + "\">"
                    + mFormat.format(new Date(logMsg.getTime())) + " " + NAMES[index] + " "
                    + TextUtils.htmlEncode(String.valueOf(logMsg.getTag())) + ": "
                    + TextUtils.htmlEncode(String.valueOf(logMsg.getMsg())) + "</div>\n");
        }
    }
}
