/*
 * Shows a temporary banner saying viewers are heading to buy, driven by JSON messages passed to
 * setBuyInfo. Each message must parse as a JSON object before the inherited gson turns it into a
 * CustomMsgBuy. Its nickname and count fill the title, and the banner is made visible. A single
 * shared CountDownTimer hides the banner ten seconds later. Every accepted message cancels and
 * replaces that timer, and onDestroy cancels it for good.
 */
package com.yz.live.fragment.live.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;
import com.yz.live.model.chat.CustomMsgBuy;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBuyInfoFragment extends BaseFragment {

    private TextView liveBuyNumberTitle;

    private RelativeLayout mainLin;

    /**
     * Holds the most recently accepted message; each call that gets past the checks overwrites it.
     */
    private CustomMsgBuy customMsgBuy;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.live_buy_info_fragment;
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        liveBuyNumberTitle = view.findViewById(R.id.liveBuyNumberTitle);
        mainLin = view.findViewById(R.id.mainLin);
    }

    @Override
    public void setFragmentListener() {

    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void onFragmentActivityCreated() {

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
     * At most one timer is kept, so a new message restarts the hide countdown instead of stacking
     * several timers.
     */
    private CountDownTimer countDownTimer;

    /**
     * Relies on liveBuyNumberTitle and mainLin having been bound in findFragmentViewById.
     */
    @SuppressLint("SetTextI18n")
    public void setBuyInfo(String buyInfo) {
        if (TextUtils.isEmpty(String.valueOf(buyInfo))) {
            return;
        }
        // Text that is not a JSON object is dropped here, so gson never sees it and the banner
        // stays as it was.
        if (!isJson(buyInfo)) {
            return;
        }
        customMsgBuy = gson.fromJson(buyInfo, CustomMsgBuy.class);
        if (customMsgBuy == null) {
            return;
        }
        // A count of 3 renders the nickname followed by "...等3人正在去买"; a count of 1 or less shows
        // only the nickname with "正在去买".
        if (customMsgBuy.getCount() > 1) {
            liveBuyNumberTitle.setText(customMsgBuy.getNickname() + "...等" + customMsgBuy.getCount() + "人正在去买");
        } else {
            liveBuyNumberTitle.setText(customMsgBuy.getNickname() + "正在去买");
        }
        mainLin.setVisibility(View.VISIBLE);
        setTime();
    }

    // hides the buy banner again after ten seconds
    private void setTime() {
        // Cancelling first means a message arriving 4 seconds after the previous one keeps the
        // banner up a full 10 seconds from the new message.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The one-second ticks do nothing; only onFinish, after 10000 ms, changes the view.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                mainLin.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending onFinish from touching mainLin after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Returns false for anything the org.json object parser rejects, including a JSON array.
     */
    private boolean isJson(String message) {
        try {
            new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
