package com.yz.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Runs stubs/LiveServer.java, the app's server stand-in, once for all tests; waits on the app's threads. */
public final class TestServer {

    private static Process process;

    public static synchronized void start() throws IOException {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LiveServer.java")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // its first line says it listens
        assertTrue(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine().startsWith("LiveServer"));
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    /** Types a line on the server's standard input: its chat relay sends it to every chat client. */
    public static void say(String line) throws IOException {
        process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().flush();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The activity that the given one started last, opened as the app would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
