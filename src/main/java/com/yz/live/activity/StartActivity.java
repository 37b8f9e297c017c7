/*
 * Shows the launch screen, then after 1.5 seconds moves to the guide, login or main screen and
 * closes itself. findViewById loads the guide array, then posts a delayed message chosen by
 * whether a saved token exists. The handler acts on that message, and a missing token leads to the
 * version check in getVersionCodeDifference.
 */
package com.yz.live.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 启动activity
 */
public class StartActivity extends BaseFragmentActivity {

    /**
     * Written only by getVersionCodeDifference and read only there.
     */
    private PackageInfo pi;
    private String[] guideItems;

    @Override
    public void setContentView() {
        setContentView(R.layout.start_activity);
    }

    @Override
    public void findViewById() {
        guideItems = this.getResources().getStringArray(R.array.guideItems);// 获取引导页数组
        if (TextUtils.isEmpty(spImp.getToken())) {// 判断用户是否是登陆状态，是则跳转到主页，否则跳转到登录页
            // Message 0 takes the logged-out path and message 1 the logged-in path; the 1500 ms
            // delay keeps the launch screen visible before the jump.
            handler.sendEmptyMessageDelayed(0, 1500);
        } else {
            handler.sendEmptyMessageDelayed(1, 1500);
        }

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
    public void setListener() {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 登录或跳转相应的页面
                    // The guide is shown only when guide items exist and the installed version is
                    // newer than the saved one; otherwise, including when the saved code equals
                    // the installed one, the login screen opens.
                    if (guideItems.length > 0 && getVersionCodeDifference() > 0) {
                        jumpActivityAndFinish(GuideActivity.class);// 每次版本号大于本地保存的版本号>0，则为更新，进入引导页面
                    } else {
                        jumpActivityAndFinish(LoginActivity.class);// 最新版本，进入登录页面
                    }
                    break;
                case 1:// 直接跳转
                    jumpActivityAndFinish(MainActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取版本号之差
     */
    private int getVersionCodeDifference() {
        // Installed versionCode minus the saved one, for example installed 12 and saved 10 gives
        // 2. If the package lookup fails it returns 0, which sends the user to login.
        PackageManager pm = getPackageManager();
        int versionCodeDifference = 0;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCodeDifference = pi.versionCode - spImp.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCodeDifference;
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
