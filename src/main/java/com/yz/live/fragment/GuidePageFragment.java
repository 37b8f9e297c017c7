/*
 * Shows one page of the onboarding guide: its position comes from the fragment arguments and
 * selects an image from the guideItems typed array. Only the last position also shows a button,
 * which leaves for the login screen. findFragmentViewById reads both an entry and the length of
 * the array that onFragmentCreate loads, so it depends on onFragmentCreate having run first.
 */
package com.yz.live.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yz.live.R;
import com.yz.live.activity.LoginActivity;
import com.yz.live.base.BaseFragment;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class GuidePageFragment extends BaseFragment {

    private ImageView guideIv;
    private Button guideBtn;
    /**
     * Zero-based page position, compared against the array length to detect the final page.
     */
    private int index;
    private TypedArray pictures;

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.guide_page_fragment;
    }

    @Override
    public void onFragmentCreate() {
        // The key is the string "0" (0+""), and Bundle.getInt yields 0 when that key is absent, so
        // a missing argument shows the first page.
        index = getArguments().getInt(0+"");
        pictures = getResources().obtainTypedArray(R.array.guideItems);
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        guideIv = view.findViewById(R.id.guideIv);
        guideBtn = view.findViewById(R.id.guideBtn);
        // Falls back to start_bg when the entry at this position is not a resource reference.
        guideIv.setImageResource(pictures.getResourceId(index, R.drawable.start_bg));
        // only the last guide page shows the button
        if (index == pictures.length() - 1) {
            guideBtn.setVisibility(View.VISIBLE);
        } else {
            guideBtn.setVisibility(View.GONE);
        }
        // The array is released only after both the image entry and the length have been read from
        // it.
        pictures.recycle();
    }

    @Override
    public void setFragmentListener() {
        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivityAndFinish(LoginActivity.class);
            }
        });
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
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

}
