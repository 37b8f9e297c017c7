/*
 * Adapts the caller's list of finished lives into rows that show the cover, title, start time,
 * shop name and goods count, plus a share button. getView inflates a row or reuses a recycled one
 * through a ViewHolder kept in the view tag, then setView fills it. A tap on share passes the
 * row's position and live to the ConnectCallback supplied by the caller. The button is hidden when
 * either share id resource is empty.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.live.R;
import com.yz.live.model.LiveModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveHistoryAdapter extends BaseAdapter {
    /**
     * Scratch holder: getView replaces it with a fresh one or with the row's tagged holder before
     * every bind.
     */
    private ViewHolder viewHolder;
    private Context context;
    /**
     * The caller's own list object, so items added here or by the caller appear in the same list.
     */
    private List<LiveModel> models;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ConnectCallback callback;

    public LiveHistoryAdapter(Context context, List<LiveModel> models, ConnectCallback connectCallback) {
        this.context = context;
        this.models = models;
        this.callback = connectCallback;
    }

    /**
     * Callbacks report the row position together with its live.
     */
    public interface ConnectCallback {

        void itemCallback(int p, LiveModel model);

        void itemLiveShareCallback(int p, LiveModel liveModel);
    }

    public void addItem(LiveModel model) {
        this.models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row stores its holder as the view tag, so a recycled row skips the
        // findViewById lookups and reads the holder back.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_list_item_finish, null);
            viewHolder.liveCountdown = convertView.findViewById(R.id.liveCountdown);
            viewHolder.liveIcon = convertView.findViewById(R.id.liveIcon);
            viewHolder.liveName = convertView.findViewById(R.id.liveName);
            viewHolder.liveStoreTypeName = convertView.findViewById(R.id.liveStoreTypeName);
            viewHolder.liveStartTime = convertView.findViewById(R.id.liveStartTime);
            viewHolder.liveGoodsCount = convertView.findViewById(R.id.liveGoodsCount);
            viewHolder.liveState = convertView.findViewById(R.id.liveState);
            viewHolder.liveGoTitle = convertView.findViewById(R.id.liveGoTitle);
            viewHolder.shareBtn = convertView.findViewById(R.id.shareBtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setView(viewHolder, position);
        return convertView;
    }

    static class ViewHolder {
        TextView liveCountdown, liveName, liveStoreTypeName, liveStartTime, liveGoodsCount, liveState, liveGoTitle;
        SimpleDraweeView liveIcon;
        ImageButton shareBtn;
    }

    public void setView(ViewHolder viewHolder, final int position) {
        viewHolder.liveName.setText(models.get(position).getTitle());
        viewHolder.liveIcon.setImageURI(Uri.parse(models.get(position).getCover()));
        viewHolder.liveStartTime.setText(sdf.format(new Date(models.get(position).getLive_time())));
        viewHolder.liveStoreTypeName.setText(models.get(position).getShop_name());
        viewHolder.liveGoodsCount.setText(String.valueOf(models.get(position).getGoods_num()));
        // The listener is replaced on every bind, so a recycled row reports the position and live
        // it currently shows, not the ones it was first created for.
        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                callback.itemLiveShareCallback(position, models.get(position));
            }
        });
        // If either the WeChat app id or the mini-program id is empty, sharing cannot be set up,
        // so the button is removed from the layout; both are checked on every bind because rows
        // are recycled.
        if (TextUtils.isEmpty(context.getResources().getString(R.string.shareWxAppId)) || TextUtils.isEmpty(context.getResources().getString(R.string.shareMiniProgramId))) {
            viewHolder.shareBtn.setVisibility(View.GONE);
        } else {
            viewHolder.shareBtn.setVisibility(View.VISIBLE);
        }
    }
}
