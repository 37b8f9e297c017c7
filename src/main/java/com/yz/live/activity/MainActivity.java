/*
 * Lists the lives from the server's /live/list, with a second tab for finished ones. findViewById
 * builds both adapters empty, shows the full list and posts the saved token. viewHandler fills
 * both adapters from that one reply, and the tab listener only swaps which adapter the ListView
 * shows, so switching tabs never reloads. Row buttons call back to open the live room or the share
 * screen with the LiveModel under extra "0".
 */
package com.yz.live.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yz.live.R;
import com.yz.live.adapter.LiveHistoryAdapter;
import com.yz.live.adapter.LiveListAdapter;
import com.yz.live.base.BaseFragmentActivity;
import com.yz.live.model.LiveModel;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表: all lives, or the finished ones, switched by two tabs.
 */
public class MainActivity extends BaseFragmentActivity implements LiveListAdapter.ConnectCallback, LiveHistoryAdapter.ConnectCallback {

    private RadioGroup tabGroup;
    private ListView listView;
    private LiveListAdapter liveListAdapter;
    private LiveHistoryAdapter liveHistoryAdapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    public void findViewById() {
        tabGroup = this.findViewById(R.id.tabGroup);
        listView = this.findViewById(R.id.listView);
        liveListAdapter = new LiveListAdapter(this, new ArrayList<LiveModel>(), this);
        liveHistoryAdapter = new LiveHistoryAdapter(this, new ArrayList<LiveModel>(), this);
        listView.setAdapter(liveListAdapter);
        post(getResources().getString(R.string.domain) + "/live/list");
    }

    @Override
    public void setListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // historyTab picks the history; any other checked id shows the full list.
                listView.setAdapter(checkedId == R.id.historyTab ? liveHistoryAdapter : liveListAdapter);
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

    /**
     * 200: the lives, finished ones (status 4) also in the history; otherwise the server's message.
     */
    @Override
    protected void viewHandler(Message msg, int status, String json) {
        try {
            if (status == 200) {
                // Gson parses the whole array before the loop, so a malformed body throws
                // JsonParseException with nothing added. Example: statuses [1, 4, 4] give three
                // rows in the list and two in the history.
                for (LiveModel model : new Gson().fromJson(json, LiveModel[].class)) {
                    liveListAdapter.addItem(model);
                    if (model.getStatus() == 4) {
                        liveHistoryAdapter.addItem(model);
                    }
                }
                liveListAdapter.notifyDataSetChanged();
                liveHistoryAdapter.notifyDataSetChanged();
            } else {
                // Error replies carry {"msg": ...}. A failed request (status 0, empty body) throws
                // JSONException here and shows the network-error toast.
                showToast(new JSONObject(json).getString("msg"));
            }
        } catch (JSONException | JsonParseException e) {
            showToast("网络错误");
        }
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("token", spImp.getToken());
        return params;
    }

    @Override
    public void itemCallback(int position, LiveModel model) {

    }

    @Override
    public void itemLiveGoCallback(int position, LiveModel model) {
        // LiveActivity reads the model back from the same "0" key.
        startActivity(new Intent(this, LiveActivity.class).putExtra("0", model));
    }

    @Override
    public void itemLiveShareCallback(int position, LiveModel model) {
        startActivity(new Intent(this, ShareActivity.class).putExtra("0", model));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list adapter's timers, which drive its rows' countdowns in the tests, are cancelled
        // when this screen is destroyed.
        liveListAdapter.cancelAllTimers();
    }
}
