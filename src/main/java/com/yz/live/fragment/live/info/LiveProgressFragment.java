/*
 * Shows the streamer's avatar, a blinking dot, an elapsed-time clock and a share button during a
 * broadcast. startTiming records the start instant and starts an endless fade on the dot. It also
 * posts a Runnable that re-posts itself every second and writes the elapsed time as HH:mm:ss.
 * stopTiming and onDestroy clear the animation and remove that Runnable. getLiveDuration reads the
 * clock text back, and share clicks go to a LiveProgressCallback that the host registers.
 */
package com.yz.live.fragment.live.info;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveProgressFragment extends BaseFragment {

    private Handler mHandler = new Handler();
    /**
     * Formats an elapsed millisecond count rather than a wall-clock time; addCallbacksHandler sets
     * its zone to GMT so an offset of 0 prints as 00:00:00.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    private SimpleDraweeView userIcon;
    private View progressPointView;
    private TextView progressTime;
    private ImageButton shareBtn;

    private long startTime;
    private Date curDate;
    /**
     * Set only by startTiming; the Runnable subtracts it, so the Runnable must not run before
     * startTiming.
     */
    private Date startDate;
    /**
     * Milliseconds elapsed since startDate, recomputed on every tick.
     */
    private long diff;

    private AlphaAnimation mAnimation;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.live_progress_fragment;
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        userIcon = view.findViewById(R.id.userIcon);
        progressPointView = view.findViewById(R.id.progressPointView);
        progressTime = view.findViewById(R.id.progressTime);
        shareBtn = view.findViewById(R.id.shareBtn);
        // The share button is hidden, yet keeps its space, when either share id string resource is
        // empty.
        if (TextUtils.isEmpty(getContext().getResources().getString(R.string.shareWxAppId))
                || TextUtils.isEmpty(getContext().getResources().getString(R.string.shareMiniProgramId))) {
            shareBtn.setVisibility(View.INVISIBLE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFragmentListener() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveProgressCallback != null) {
                    liveProgressCallback.shareLive();
                }
            }
        });
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void onFragmentActivityCreated() {
        userIcon.setImageURI(Uri.parse(spImp.getUserAvatar()));
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException, ParseException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object obj) {

    }

    /**
     * Calling this again restarts the clock from zero, because startDate is replaced and any
     * pending Runnable is removed before the new post.
     */
    public void startTiming() {
        alphaAnimationCode();
        startTime = System.currentTimeMillis();
        startDate = new Date(startTime);
        addCallbacksHandler();
    }

    /**
     * Leaves the last written time on screen, so getLiveDuration still returns it after stopping.
     */
    public void stopTiming() {
        progressPointView.clearAnimation();
        removeCallbacksHandler();
    }

    private void addCallbacksHandler() {
        // GMT so the elapsed millis format as a duration, not a local time
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Removing before posting keeps a single update chain; otherwise two startTiming calls
        // would leave two self-reposting Runnables running.
        removeCallbacksHandler();
        mHandler.post(myRunnable);
    }

    private void removeCallbacksHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(myRunnable);
        }
    }

    private Runnable myRunnable = new Runnable() {
        public void run() {
            // Re-posting first keeps the chain going every second; only removeCallbacks ends it.
            mHandler.postDelayed(myRunnable, 1000);
            curDate = new Date(System.currentTimeMillis());
            diff = curDate.getTime() - startDate.getTime();
            // Example: 3725000 ms elapsed formats as 01:02:05.
            progressTime.setText(dateFormat.format(new Date(diff)));
        }
    };

    private void alphaAnimationCode() {
        // Fades the dot from full to 20% opacity over one second and repeats endlessly, which
        // reads as a blink.
        mAnimation = new AlphaAnimation(1.0f, 0.2f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setFillAfter(true);
        progressPointView.setAnimation(mAnimation);
        progressPointView.startAnimation(mAnimation);
    }

    private void stopAnimation() {
        progressPointView.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnimation();
        removeCallbacksHandler();
    }

    public String getLiveDuration() {
        // Returns the displayed clock, or 00:00:00 when nothing has been written yet.
        if (!TextUtils.isEmpty(progressTime.getText().toString().trim())) {
            return progressTime.getText().toString().trim();
        } else {
            return "00:00:00";
        }
    }

    public void setLiveProgressCallback(LiveProgressCallback liveProgressCallback) {
        this.liveProgressCallback = liveProgressCallback;
    }

    private LiveProgressCallback liveProgressCallback;

    /**
     * Implemented by the host to carry out sharing when the share button is tapped.
     */
    public interface LiveProgressCallback {
        void shareLive();
    }
}
