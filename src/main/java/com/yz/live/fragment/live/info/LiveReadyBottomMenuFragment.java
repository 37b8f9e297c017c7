/*
 * Provides the bottom menu shown before a broadcast starts, with beauty, share and start-live
 * controls. The fragment itself decides nothing: each click is forwarded to the
 * ShowSpecialEffectCallback registered through setShowSpecialEffectCallback. Clicks made while no
 * callback is set are ignored. The share control is hidden whenever either sharing string resource
 * is empty.
 */
package com.yz.live.fragment.live.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yz.live.R;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class LiveReadyBottomMenuFragment extends BaseFragment {

    private LinearLayout beautyBtn;
    private LinearLayout shareBtn;
    private Button startLiveBtn;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.live_ready_bottom_menu_fragment;
    }

    @Override
    public void onFragmentCreate() {

    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        beautyBtn = view.findViewById(R.id.beautyBtn);
        shareBtn = view.findViewById(R.id.shareBtn);
        startLiveBtn = view.findViewById(R.id.startLiveBtn);
        // INVISIBLE rather than GONE keeps the share control's space in the layout.
        if (TextUtils.isEmpty(getContext().getResources().getString(R.string.shareWxAppId))
                || TextUtils.isEmpty(getContext().getResources().getString(R.string.shareMiniProgramId))) {
            shareBtn.setVisibility(View.INVISIBLE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFragmentListener() {
        // Each listener reads the callback field at click time, so a callback set after
        // setFragmentListener still receives the clicks.
        beautyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSpecialEffectCallback != null) {
                    showSpecialEffectCallback.showSpecialEffect();
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSpecialEffectCallback != null) {
                    showSpecialEffectCallback.shareLive();
                }
            }
        });
        startLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSpecialEffectCallback != null) {
                    showSpecialEffectCallback.startLive();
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
     * Null until the host sets it; each of the three listeners checks for null before calling.
     */
    private ShowSpecialEffectCallback showSpecialEffectCallback;

    /**
     * showSpecialEffect answers the beauty control, startLive the start button and shareLive the
     * share control.
     */
    public interface ShowSpecialEffectCallback {

        void showSpecialEffect();

        void startLive();

        void shareLive();
    }

    /**
     * Replaces any earlier callback; passing null makes all three controls do nothing when
     * clicked.
     */
    public void setShowSpecialEffectCallback(ShowSpecialEffectCallback showSpecialEffectCallback) {
        this.showSpecialEffectCallback = showSpecialEffectCallback;
    }
}
