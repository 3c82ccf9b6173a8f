/*
 * Starts stubs/ApiServer.java in a child JVM on port 8089 over a temporary history file, and a
 * daemon thread copies its merged output into a list. The constructor returns only after the first
 * line says the server is listening, and stop destroys the process and waits for it to end.
 * entries builds history lines, and waitFor is the polling helper the Robolectric tests use.
 */
package com.pelsatra.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the API server stand-in as the README does, on the port of the app's api_base_url, over a
 * history file of the given lines, and keeps what it prints.
 */
public class TestServer {
    private final Process process;
    /**
     * Copy-on-write because the reader thread adds lines while the test thread reads them.
     */
    private final List<String> output = new CopyOnWriteArrayList<>();

    private TestServer(String... historyLines) throws Exception {
        File file = File.createTempFile("history", ".jsonl");
        // Deleted when the JVM exits, after the server has read it.
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(historyLines), StandardCharsets.UTF_8);
        process = new ProcessBuilder("java", "stubs/ApiServer.java", "8089", file.getPath())
            .redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    output.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon, so the reader of a server that was never stopped does not keep the test JVM
        // alive.
        reader.setDaemon(true);
        reader.start();
        // it prints this line once it listens
        for (long end = System.currentTimeMillis() + 30000; output.isEmpty() || !output.get(0).startsWith("ApiServer on port");
             Thread.sleep(100)) {
            // Gives up after 30 s, or as soon as the process dies, and includes what it printed so
            // far.
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("ApiServer did not start: " + output);
            }
        }
    }

    public static TestServer start(String... historyLines) throws Exception {
        return new TestServer(historyLines);
    }

    /** History entries 1 to count, the way the server file holds them. */
    public static String[] entries(int count) {
        String[] lines = new String[count];
        for (int i = 1; i <= count; i++) {
            // For example, entries(2) gives wid 1, cid 100, order 1, readtime 999 and wid 2, cid
            // 200, order 2, readtime 998, so lower numbers are newer.
            lines[i - 1] = "{\"wid\":" + i + ",\"title\":\"书" + i + "\",\"h_url\":\"\",\"author\":\"作者" + i
                + "\",\"cid\":" + (i * 100) + ",\"order\":" + i + ",\"readtime\":" + (1000 - i) + "}";
        }
        return lines;
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 20 ms of sleep plus 20 ms of looper time, and fails after 10 s of wall
        // time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // a layout pass waits for the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public List<String> output() {
        return output;
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
