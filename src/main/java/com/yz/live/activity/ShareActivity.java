/*
 * Shows a bottom-sheet share menu for one live passed in the intent, and shares that live to a
 * WeChat chat as a mini-program card. The WeChat click handler in setListener filters the live by
 * the code from getLiveStatus, then calls shareToMsg. shareToMsg builds the card's links from that
 * same code, then downloads and shrinks the cover on a worker thread. It sends the request through
 * the api created in onCreate. liveModel and api are set once in onCreate and only read
 * afterwards.
 */
package com.yz.live.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.LiveModel;
import com.yz.live.utils.wx.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 分享
 */
public class ShareActivity extends BaseFragmentActivity {

    /**
     * Bound in findViewById; setListener dereferences them, so it needs findViewById to have run
     * first.
     */
    private LinearLayout shareWxBtn, shareWxPyqBtn;
    private Button cancelBtn;
    /**
     * Built in onCreate from the app id in resources; shareToMsg sends through it from its worker
     * thread, not the UI thread.
     */
    private IWXAPI api;
    /**
     * Read from the intent extra keyed "0" and possibly null, which is why both the click handler
     * and shareToMsg test it before use.
     */
    private LiveModel liveModel;
    private static final int THUMB_SIZE = 150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they already hold values when the
        // base-class setup runs.
        liveModel = (LiveModel) getIntent().getSerializableExtra("0");
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.shareWxAppId), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.share_activity);
    }

    @Override
    public void findViewById() {
        // Zero decor padding, full width, content height and bottom gravity make the window sit as
        // a strip along the bottom edge of the screen.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        // A tap outside the strip closes it, the same as the cancel button.
        this.setFinishOnTouchOutside(true);
        shareWxBtn = this.findViewById(R.id.shareWxBtn);
        shareWxPyqBtn = this.findViewById(R.id.shareWxPyqBtn);
        cancelBtn = this.findViewById(R.id.cancelBtn);
    }

    @Override
    public void setListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        shareWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLiveStatus codes 4 (banned) and 0 (pending review) refuse to share. Only
                // codes 1 to 3 reach shareToMsg, and those are the only codes it builds links for;
                // a missing live goes straight to shareToMsg's own check.
                if (liveModel != null && getLiveStatus(liveModel) == 4) {
                    showToast("分享失败，此直播已被禁止！");
                } else if (liveModel != null && getLiveStatus(liveModel) == 0) {
                    showToast("分享失败，此直播已正在审核！");
                } else {
                    shareToMsg();
                }
            }
        });
        shareWxPyqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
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

    /**
     * Returns right away after starting the worker; success is not reported back, and the only
     * failure shown to the user is the cover-download toast.
     */
    private void shareToMsg() {
        if (liveModel == null) {
            this.showToast("分享数据错误");
            return;
        }
        // The cover is fetched with URL.openStream, and Android does not allow network I/O on the
        // main thread, so the whole request is built off it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                    miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; //正式版:0，测试版:1，体验版:2
                    miniProgram.userName = getResources().getString(R.string.shareMiniProgramId);
                    // The code selects a pair of format strings: a web fallback URL filled with
                    // the domain, live id and the i resource, and a mini-program path filled with
                    // the live id.
                    switch (getLiveStatus(liveModel)) {
                        case 1:
                            miniProgram.webpageUrl = String.format(getResources().getString(R.string.shareWebLiveUrlLiveTrailer), getResources().getString(R.string.domain), liveModel.getId(), getResources().getString(R.string.i));
                            miniProgram.path = String.format(getResources().getString(R.string.shareLiveUrlLiveTrailer), liveModel.getId());
                            break;
                        case 2:
                            miniProgram.webpageUrl = String.format(getResources().getString(R.string.shareWebLiveUrlLiveIn), getResources().getString(R.string.domain), liveModel.getId(), getResources().getString(R.string.i));
                            miniProgram.path = String.format(getResources().getString(R.string.shareLiveUrlLiveIn), liveModel.getId());
                            break;
                        case 3:
                            // Replays also carry back_id in both links, after the live id, so the
                            // card opens that recording.
                            miniProgram.webpageUrl = String.format(getResources().getString(R.string.shareWebLiveUrlLiveBack), getResources().getString(R.string.domain), liveModel.getId(), liveModel.getBack_id(), getResources().getString(R.string.i));
                            miniProgram.path = String.format(getResources().getString(R.string.shareLiveUrlLiveBack), liveModel.getId(), liveModel.getBack_id());
                            break;
                    }
                    WXMediaMessage msg = new WXMediaMessage(miniProgram);
                    msg.title = liveModel.getTitle();
                    msg.description = liveModel.getShop_name();
                    // The full cover is downloaded, scaled to a THUMB_SIZE x THUMB_SIZE (150 x
                    // 150) thumbnail, and the original is recycled once a separate scaled copy exists
                    // (a cover already of that size comes back as the same bitmap).
                    InputStream cover = new URL(liveModel.getCover()).openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(cover);
                    cover.close();
                    if (bmp == null) {
                        throw new IOException("cover is not an image: " + liveModel.getCover());
                    }
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // For example, "miniProgram" followed by the current millisecond count, so
                    // each request gets a distinct transaction id.
                    req.transaction = buildTransaction("miniProgram");
                    req.message = msg;
                    // WXSceneSession sends the card to a chat conversation chosen by the user.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("分享失败，封面图片获取失败！");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond digits; otherwise the type is used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps the live to 0 pending, 1 trailer, 2 live, 3 replay or 4 banned, and the ban flag takes
     * priority over every status. Example: ban 0, status 4 and back_id 7 gives 3, but the same
     * live with back_id 0 gives 2.
     */
    public int getLiveStatus(LiveModel liveModel) {
        //返回值: 0待审核 1预告 2直播中 3回放 4已禁止
        if (liveModel.getBan() == 1) {
            return 4;
        } else {
            if (liveModel.getStatus() == 1) {
                return 0;
            } else if (liveModel.getStatus() == 2) {
                // For status 2, a live_time later than System.currentTimeMillis() means the live
                // has not started yet (trailer); once that time has passed it counts as live.
                if (liveModel.getLive_time() - System.currentTimeMillis() > 0) {
                    return 1;
                } else {
                    return 2;
                }
            } else if (liveModel.getStatus() == 3) {
                return 2;
            } else if (liveModel.getStatus() == 4) {
                // A finished live counts as a replay only once it has a positive back_id; until
                // then it is treated as live.
                if (liveModel.getBack_id() > 0) {
                    return 3;
                } else {
                    return 2;
                }
            } else {
                // Any status other than 1 to 4 is reported as pending, which makes the share
                // button refuse it.
                return 0;
            }
        }
    }
}
