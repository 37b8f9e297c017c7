/*
 * Drives LiveActivity under Robolectric against the test chat server, opened for live 3 in status
 * 3. One test walks through the ready menu, the start, the timer bar and the back button. The
 * other sends buy messages through the chat server and watches the banner.
 */
package com.yz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yz.live.activity.LiveActivity;
import com.yz.live.activity.ShareActivity;
import com.yz.live.model.LiveModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private LiveActivity live;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("0", MainShareTest.live(3, 0, 0, 0))).setup().get();
    }

    /**
     * Both share buttons must open ShareActivity with this same live, checked by its id.
     */
    private void assertSharesThisLive() {
        Intent share = shadowOf(live).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, ((LiveModel) share.getSerializableExtra("0")).getId());
    }

    @Test
    public void startTimesTheLiveAndBackToastsItsDuration() throws Exception {
        live.findViewById(R.id.beautyBtn).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.beautyBar).getVisibility());
        live.findViewById(R.id.beautyBtn).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.beautyBar).getVisibility());
        live.findViewById(R.id.shareBtn).performClick();// the ready menu's
        assertSharesThisLive();

        live.findViewById(R.id.startLiveBtn).performClick();
        // Runs the queued fragment transaction that removes the ready menu.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);// the timer reads the wall clock
        // After about 1.5 real seconds, advancing the scheduler lets the timer redraw. The bar
        // shows whole elapsed seconds, so it reads 00:00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null start button shows that the ready menu fragment is gone.
        assertEquals(null, live.findViewById(R.id.startLiveBtn));
        assertEquals(View.VISIBLE, live.findViewById(R.id.progressLayout).getVisibility());
        assertEquals("00:00:01", ((TextView) live.findViewById(R.id.progressTime)).getText().toString());
        live.findViewById(R.id.shareBtn).performClick();// the timer bar's
        assertSharesThisLive();

        live.onBackPressed();
        assertEquals("直播时长 00:00:01", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void chatBuyMessagesShowTheBannerForTenSeconds() throws Exception {
        TextView title = live.findViewById(R.id.liveBuyNumberTitle);
        // Each poll sends another copy, so several may arrive. A count of 3 shows the name
        // followed by "...等3人".
        TestServer.waitFor(() -> {
            try {// until the room has joined the chat
                TestServer.say("{\"nickname\":\"Ann\",\"count\":3}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return title.getText().toString().equals("Ann...等3人正在去买");
        });
        assertEquals(View.VISIBLE, live.findViewById(R.id.mainLin).getVisibility());
        Thread.sleep(200);// lines still on their way
        // Idling first runs any late copies, so the 10-second advance starts after the last one
        // and the banner is hidden at its end.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, live.findViewById(R.id.mainLin).getVisibility());

        // A line that is not JSON must not stop later messages. A count of 1 shows the name alone.
        TestServer.say("not json");
        TestServer.say("{\"nickname\":\"Bob\",\"count\":1}");
        TestServer.waitFor(() -> title.getText().toString().equals("Bob正在去买"));
    }
}
