/*
 * Launches the app from StartActivity against the server process, lets 1.5 s of main-looper time
 * pass and opens whichever activity the start screen started. It then prints that screen's visible
 * view tree, one line per view that has an app resource id or text, indented two spaces per level.
 */
package com.yz.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.live.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Not a test: README's start command. Starts the server stand-in, launches the app from
 * StartActivity as the launcher does and prints the screen it reaches after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // idleFor advances the looper clock without real waiting; StartGuideLoginTest shows the
        // next screen starts after 1400 ms and by 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity screen = TestServer.next(start);
        // Runs what the new screen posted to the main looper while being set up, so the printed
        // tree includes its effects.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so returning here skips its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own package (top byte 0x7f, e.g. 0x7f0a0012 >>> 24 == 0x7f) are
        // named; framework and generated ids are not looked up.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Containers with neither id nor text are not printed, but their children still are, one
        // level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
