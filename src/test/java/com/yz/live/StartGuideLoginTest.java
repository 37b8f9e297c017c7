/*
 * Drives the start, guide and log-in screens under Robolectric against the server process that
 * TestServer starts. Within a test, successive launches share one preferences store read through
 * SpImp. The first launch leads to the guide and saves the version code, the next leads to log-in,
 * and a stored token leads to main. Guide pages turn by synthetic swipes. Log-in goes over real
 * HTTP, so logIn polls the looper until the page finishes or shows a toast.
 */
package com.yz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.yz.live.activity.GuideActivity;
import com.yz.live.activity.LoginActivity;
import com.yz.live.activity.MainActivity;
import com.yz.live.activity.StartActivity;
import com.yz.live.activity.UserAgreementActivity;
import com.yz.live.utils.SpImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartGuideLoginTest {

    /**
     * Reads the same shared preferences the activities write; Robolectric resets them between
     * tests, so each test begins as a new install.
     */
    private final SpImp spImp = new SpImp(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // Only the first call starts a process, so one server serves every test.
        TestServer.start();
    }

    private Activity afterSplash() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Nothing has started at 1400 ms, and the next 100 ms must start a screen, which pins the
        // splash delay between the two.
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // next builds and sets up the started activity from its intent, so its onCreate runs as in
        // the app.
        return TestServer.next(start);
    }

    @Test
    public void startRoutesByTokenAndVersion() throws Exception {
        assertTrue(afterSplash() instanceof GuideActivity);// new install: versionCode 2 > 0 saved
        assertEquals(2, spImp.getVersionCode());
        assertTrue(afterSplash() instanceof LoginActivity);// guide seen for this version
        spImp.setToken("token");
        // The token is a fixed string the server never issued, so reaching main does not depend on
        // the server accepting it.
        assertTrue(afterSplash() instanceof MainActivity);
    }

    private void fling(Activity activity, float fromX, float toX) {
        // All three events share down time t and are 10 ms apart, so the 300 px move, through x =
        // 250 midway, takes 20 ms: a fast swipe. 100 to 400 goes back a page and 400 to 100
        // forward.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
        // Lets the page change and any posted work run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guideFlingsToLastPageWhoseButtonOpensLogin() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(View.GONE, guide.findViewById(R.id.guideBtn).getVisibility());
        fling(guide, 100, 400);// back from the first page: stays
        fling(guide, 400, 100);
        fling(guide, 400, 100);
        fling(guide, 400, 100);// past the last page: stays
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guideBtn).getVisibility());
        // One page back from the last hides the button again, so it shows only on the last page.
        fling(guide, 100, 400);
        assertEquals(View.GONE, guide.findViewById(R.id.guideBtn).getVisibility());
        fling(guide, 400, 100);
        // Clicked only after returning to the last page, where the button is visible.
        guide.findViewById(R.id.guideBtn).performClick();
        assertTrue(TestServer.next(guide) instanceof LoginActivity);
        assertTrue(guide.isFinishing());
    }

    /** Logs in through the log-in page against the server stand-in; the started page follows. */
    static Activity logIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        // Clearing earlier toasts means a toast seen below comes from this click.
        ShadowToast.reset();
        login.findViewById(R.id.loginBtn).performClick();
        // The request runs off the main thread, so waitFor sleeps in 25 ms steps and runs the
        // looper between them. A finished page means success and a toast means refusal. If neither
        // happens within 400 steps, about ten seconds, the test fails.
        TestServer.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void logInKeepsTokenAndOpensMain() throws Exception {
        assertTrue(TestServer.next(logIn("ann", "secret")) instanceof MainActivity);
        // The server issues a random UUID, whose text form is 36 characters: 32 hex digits and 4
        // hyphens.
        assertEquals(36, spImp.getToken().length());
        // The server builds this URL from its http port, 8686.
        assertEquals("http://localhost:8686/avatar.png", spImp.getUserAvatar());
    }

    @Test
    public void logInRefusalShowsServerMessage() throws Exception {
        assertTrue(!logIn("ann", "").isFinishing());
        // Matches the msg the server sends with its 400 reply when a field is empty.
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        // No token is stored on refusal, and SpImp reports the absence as an empty string.
        assertEquals("", spImp.getToken());
    }

    @Test
    public void agreementLinkLoadsAgreementPage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.agreementTv).performClick();
        UserAgreementActivity agreement = TestServer.next(login);
        // The shadow of the page's WebView records the last URL it was asked to load.
        assertEquals("http://localhost:8686/agreement.html?i=1", shadowOf(agreement.initWebView()).getLastLoadedUrl());
        agreement.findViewById(R.id.left1Btn).performClick();
        // left1Btn closes the agreement page.
        assertTrue(agreement.isFinishing());
    }
}
