/*
 * Runs the broadcaster's live room for the LiveModel passed under extra "0". findViewById adds
 * three fragments (ready menu, timer bar and buy banner). It also opens a chat client for the
 * live's id, whose messages go to the banner on the UI thread. The fragments call back into
 * showSpecialEffect, startLive and shareLive. startLive removes the ready menu, starts timing and
 * sets isLive, which onBackPressed reads to decide whether to stop the timer and report the
 * duration.
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.fragment.live.info.LiveBuyInfoFragment;
import com.yz.live.fragment.live.info.LiveProgressFragment;
import com.yz.live.fragment.live.info.LiveReadyBottomMenuFragment;
import com.yz.live.model.LiveModel;

import im.ChatClient;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 直播间: the ready menu until the live starts, then the timer bar; the live's chat feeds the buy
 * banner.
 */
public class LiveActivity extends BaseFragmentActivity implements LiveReadyBottomMenuFragment.ShowSpecialEffectCallback, LiveProgressFragment.LiveProgressCallback {

    private LiveModel liveModel;
    private View progressLayout;
    private SeekBar beautyBar;
    private LiveReadyBottomMenuFragment liveReadyBottomMenuFragment;
    private LiveProgressFragment liveProgressFragment;
    private LiveBuyInfoFragment liveBuyInfoFragment;
    private ChatClient chatClient;
    /**
     * Set only by startLive; before that, back just closes the room.
     */
    private boolean isLive;

    @Override
    public void setContentView() {
        setContentView(R.layout.live_activity);
    }

    @Override
    public void findViewById() {
        liveModel = (LiveModel) getIntent().getSerializableExtra("0");
        progressLayout = this.findViewById(R.id.progressLayout);
        beautyBar = this.findViewById(R.id.beautyBar);
        liveReadyBottomMenuFragment = new LiveReadyBottomMenuFragment();
        liveProgressFragment = new LiveProgressFragment();
        liveBuyInfoFragment = new LiveBuyInfoFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.readyMenuLayout, liveReadyBottomMenuFragment)
                .add(R.id.progressLayout, liveProgressFragment)
                .add(R.id.buyInfoLayout, liveBuyInfoFragment)
                .commit();
        // The port is parsed from a string resource, so a non-numeric value throws
        // NumberFormatException during onCreate. The chat room key is the live's id as text.
        chatClient = new ChatClient(getResources().getString(R.string.chatHost), Integer.parseInt(getResources().getString(R.string.chatPort)),
                String.valueOf(liveModel.getId()), new ChatClient.Listener() {
                    @Override
                    public void onMessage(final String message) {
                        // runOnUiThread runs the update at once on the UI thread and otherwise
                        // posts it there, so the banner's views are only touched from that thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                liveBuyInfoFragment.setBuyInfo(message);
                            }
                        });
                    }
                });
    }

    @Override
    public void setListener() {
        liveReadyBottomMenuFragment.setShowSpecialEffectCallback(this);
        liveProgressFragment.setLiveProgressCallback(this);
    }

    @Override
    public void showSpecialEffect() {
        // A visible bar becomes GONE, and a GONE or INVISIBLE bar becomes visible; the tests click
        // twice and see VISIBLE, then GONE.
        beautyBar.setVisibility(beautyBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startLive() {
        getFragmentManager().beginTransaction().remove(liveReadyBottomMenuFragment).commit();
        progressLayout.setVisibility(View.VISIBLE);
        liveProgressFragment.startTiming();
        isLive = true;
    }

    @Override
    public void shareLive() {
        startActivity(new Intent(this, ShareActivity.class).putExtra("0", liveModel));
    }

    @Override
    public void onBackPressed() {
        if (isLive) {
            // Stopping first fixes the duration before it is read for the toast.
            liveProgressFragment.stopTiming();
            showToast("直播时长 " + liveProgressFragment.getLiveDuration());
        }
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the chat client created in findViewById when the room is destroyed.
        chatClient.quit();
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected void viewHandler(Message msg, int status, String json) {

    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }
}
