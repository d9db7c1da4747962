/*
 * Checks that LogHtml messages end up as lines of log.html, in call order, with colors, level
 * letters and HTML escaping. Writing happens on LogQueue's thread, so the test polls the file
 * until four lines appear: the charset line plus three messages. A message sent before
 * setIsDebuggable(true) must not be written.
 */
package com.pelvador.logmanager.locallog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogHtmlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void messagesBecomeLinesOfTheHtmlFile() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        LogHtml.init(dir.getPath());
        // Sent while not debuggable, so it must not appear; four lines are expected, not five.
        LogHtml.e("Before", "not debuggable yet");
        LogHtml.setIsDebuggable(true);
        LogHtml.e("Net", "<b>failed</b>");
        LogHtml.i("Ui", "shown");
        LogHtml.d("Db", "read");

        File file = new File(dir, LogQueue.FILE_NAME);
        List<String> lines = List.of();
        // Polls for up to five seconds, since the file fills in on another thread.
        for (int i = 0; i < 100 && lines.size() < 4; i++) {
            Thread.sleep(50);
            lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : lines;
        }
        assertEquals(4, lines.size());
        // The .* matches the timestamp, and the markup in the message must arrive escaped as &lt;
        // and &gt;.
        assertTrue(lines.get(1), lines.get(1).matches("<div style=\"color:red\">.* E Net: &lt;b&gt;failed&lt;/b&gt;</div>"));
        assertTrue(lines.get(2), lines.get(2).matches("<div style=\"color:green\">.* I Ui: shown</div>"));
        assertTrue(lines.get(3), lines.get(3).matches("<div style=\"color:blue\">.* D Db: read</div>"));
    }
}
