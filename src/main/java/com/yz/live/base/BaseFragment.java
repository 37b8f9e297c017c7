/*
 * Gives fragments a fixed set-up order. onCreate prepares the SpImp and calls onFragmentCreate.
 * onCreateView inflates the layout id from setFragmentContentView, then runs findFragmentViewById
 * and setFragmentListener. onActivityCreated ends with onFragmentActivityCreated. Subclasses fill
 * in these hooks instead of overriding the lifecycle methods.
 */
package com.yz.live.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.yz.live.utils.SpImp;

import java.text.ParseException;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Base of every fragment: builds its view through the hooks below.
 */
public abstract class BaseFragment extends Fragment {

    protected Gson gson = new Gson();
    protected SpImp spImp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity before any hook runs. onFragmentCreate comes before the
        // view exists, so it must not touch views.
        spImp = new SpImp(getActivity());
        onFragmentCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false, the container only supplies layout parameters, and the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(setFragmentContentView(), container, false);
        findFragmentViewById(view, savedInstanceState);
        setFragmentListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentActivityCreated();
    }

    /**
     * Finishes the host activity directly, without the fade that the activity's own version
     * applies.
     */
    public void jumpActivityAndFinish(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
        getActivity().finish();
    }

    protected abstract boolean isTitleView();

    public abstract int setFragmentContentView();

    public abstract void onFragmentCreate();

    public abstract void findFragmentViewById(View view, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    protected abstract boolean isIntentAnimation();

    public abstract void onFragmentActivityCreated();

    public abstract AjaxParams getAjaxParams() throws JSONException, ParseException;

    public abstract String getJSONObject() throws JSONException;

    public abstract void post();

    public abstract void post(Object obj);
}
