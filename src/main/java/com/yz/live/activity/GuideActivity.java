/*
 * Shows the guide pages full-screen, one fragment at a time, and saves the installed versionCode
 * on opening. findViewById counts the pages and shows page 0. setListener then builds a gesture
 * detector; dispatchTouchEvent feeds it every touch, and a horizontal fling asks showPage for the
 * next or previous page. showPage is the only place index changes, and it ignores any page outside
 * 0..pageCount-1.
 */
package com.yz.live.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yz.live.R;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.fragment.GuidePageFragment;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 引导页: one GuidePageFragment per entry of R.array.guideItems, a horizontal fling turns the page.
 */
public class GuideActivity extends BaseFragmentActivity {

    private int index;
    private int pageCount;
    private GestureDetector gestureDetector;

    @Override
    public void setContentView() {
        setContentView(R.layout.guide_activity);
    }

    @Override
    public void findViewById() {
        pageCount = getResources().getStringArray(R.array.guideItems).length;
        showPage(0);
        try {// 保存当前版本号，引导页每次升级只显示一次
            spImp.setVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings more horizontal than vertical turn the page: a leftward fling
                // (negative velocityX) goes forward and a rightward one goes back. Example: on
                // page 0 a rightward fling asks for page -1, which showPage rejects, so index
                // stays 0.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(velocityX < 0 ? index + 1 : index - 1);
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before normal dispatch, so flings are seen even over
        // child views that consume touches. The base onCreate calls setListener before any touch
        // can arrive, so the detector is already set here.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void showPage(int page) {
        if (page < 0 || page >= pageCount) {
            return;
        }
        index = page;
        GuidePageFragment fragment = new GuidePageFragment();
        Bundle bundle = new Bundle();
        // The page number travels under the key "0", and replace leaves only the new page in the
        // container.
        bundle.putInt("0", page);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.guideContainer, fragment).commit();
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
