/*
 * Binds a list of live-broadcast records to five row layouts in an Android ListView, and runs a
 * per-row countdown to each broadcast's start time. getItemViewType picks the layout from the
 * record's ban flag, status and start time. getView inflates or reuses a row, caches its views in
 * a holder tag, and hands off to setView, which fills texts, image and click handlers and then
 * calls setTime. setTime keeps one CountDownTimer per countdown TextView in a shared SparseArray,
 * so a recycled row cancels its old timer before a new one starts. When a countdown ends, the
 * adapter refreshes so the row's type is decided again.
 */
package com.yz.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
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
import java.util.TimeZone;

public class LiveListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: addItem appends to this same list, and every method reads
     * records from it by position, so positions must stay below models.size().
     */
    private List<LiveModel> models;

    /**
     * Formats the start-time label in the device's default time zone, unlike the three countdown
     * formats below, which are set to GMT in the constructor.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Receives go and share clicks from setView, so it must be non-null by the time a row is
     * clicked.
     */
    private ConnectCallback callback;
    /**
     * Scratch references: each getView call overwrites the field for the row's type with the
     * holder it binds, and no other method reads them.
     */
    private LiveReviewHolder liveReviewHolder = null;
    private LiveNoStartHolder liveNoStartHolder = null;
    private LiveStartHolder liveStartHolder = null;
    private LiveFinishHolder liveFinishHolder = null;
    private LiveForbidHolder liveForbidHolder = null;
    /**
     * Maps the hashCode of a row's countdown TextView to the timer now driving it; a recycled row
     * keeps its TextView, so rebinding finds and cancels the previous timer.
     */
    private SparseArray<CountDownTimer> countDownCounters;
	// 1分钟
    private long minutes = 1000 * 60;

    /**
     * Used when more than a day remains, after one day has been taken off: a GMT Date of 12 hours
     * formats as day 01, so 1.5 days left shows 01 天 12 时 00 分 00 秒.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd 天 HH 时 mm 分 ss 秒");
    /**
     * Used from one hour up to one day, and in the exact-boundary case; HH on a GMT Date of the
     * remaining millis gives the hours left.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH 时 mm 分 ss 秒");
    /**
     * Used under one hour: 90,000 ms left formats as 01 分 30 秒.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat3 = new SimpleDateFormat("mm 分 ss 秒");

    /**
     * ListView needs view types to run from 0 to getViewTypeCount() - 1, which is why these five
     * ids go from 0 to 4 and getViewTypeCount returns 5.
     */
    public static final int LIVE_REVIEW = 0;
    public static final int LIVE_NO_START = 1;
    public static final int LIVE_START = 2;
    public static final int LIVE_FINISH = 3;
    public static final int LIVE_FORBID = 4;

    public LiveListAdapter(Context context, List<LiveModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
        countDownCounters = new SparseArray<>();
        // GMT makes these formats show a duration: a Date built from remaining milliseconds is
        // read as time past the epoch, with no local offset added to the hours.
        dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        dateFormat3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * 取消所有计时器
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        // Cancels every stored timer but leaves the entries in the map; cancelling a
        // CountDownTimer twice does nothing more, so calling this again does no harm.
        for (int i = 0, length = countDownCounters.size(); i < length; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged before the ListView
     * shows the new row.
     */
    public void addItem(LiveModel model) {
        models.add(model);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * Returns null for every position; row data is read from models by index and handed to the
     * callback directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row has id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Checks run in order, so a banned record is LIVE_FORBID whatever its status. Status 2 depends
     * on the clock: a start five minutes ahead gives LIVE_NO_START, a start already passed gives
     * LIVE_START. Status 1 and any status other than 2, 3 or 4 give LIVE_REVIEW.
     */
    @Override
    public int getItemViewType(int position) {
        if (models.get(position).getBan() == 1) {
            return LIVE_FORBID;
        } else if (models.get(position).getStatus() == 1) {
            return LIVE_REVIEW;
        } else if (models.get(position).getStatus() == 2) {
            // start time still in the future
            if (models.get(position).getLive_time() - System.currentTimeMillis() > 0) {
                return LIVE_NO_START;
            }
            return LIVE_START;
        } else if (models.get(position).getStatus() == 3) {
            return LIVE_START;
        } else if (models.get(position).getStatus() == 4) {
            return LIVE_FINISH;
        }
        return LIVE_REVIEW;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The type decides both layout and holder class; ListView hands back a convertView only
        // from a row of the same type, so the cast from getTag matches.
        int mode = getItemViewType(position);
        switch (mode) {
            case LIVE_REVIEW:
                // A fresh holder is made on each call, but it is kept only when the view is
                // inflated; a reused view replaces it with the holder stored in its tag.
                liveReviewHolder = new LiveReviewHolder();
                if (view == null) {
                    view = View.inflate(context, R.layout.live_list_item_review, null);
                    liveReviewHolder.liveCountdown = view.findViewById(R.id.liveCountdown);
                    liveReviewHolder.liveIcon = view.findViewById(R.id.liveIcon);
                    liveReviewHolder.liveName = view.findViewById(R.id.liveName);
                    liveReviewHolder.liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
                    liveReviewHolder.liveStartTime = view.findViewById(R.id.liveStartTime);
                    liveReviewHolder.liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
                    liveReviewHolder.liveState = view.findViewById(R.id.liveState);
                    liveReviewHolder.liveGoTitle = view.findViewById(R.id.liveGoTitle);
                    liveReviewHolder.shareBtn = view.findViewById(R.id.shareBtn);
                    view.setTag(liveReviewHolder);
                } else {
                    liveReviewHolder = (LiveReviewHolder) view.getTag();
                }
                // Every branch ends in setView, which works on the shared ViewHolder fields, so
                // the five holder classes differ only in type.
                setView(liveReviewHolder, position);
                break;
            case LIVE_NO_START:
                liveNoStartHolder = new LiveNoStartHolder();
                if (view == null) {
                    view = View.inflate(context, R.layout.live_list_item_no_start, null);
                    liveNoStartHolder.liveCountdown = view.findViewById(R.id.liveCountdown);
                    liveNoStartHolder.liveIcon = view.findViewById(R.id.liveIcon);
                    liveNoStartHolder.liveName = view.findViewById(R.id.liveName);
                    liveNoStartHolder.liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
                    liveNoStartHolder.liveStartTime = view.findViewById(R.id.liveStartTime);
                    liveNoStartHolder.liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
                    liveNoStartHolder.liveState = view.findViewById(R.id.liveState);
                    liveNoStartHolder.liveGoTitle = view.findViewById(R.id.liveGoTitle);
                    liveNoStartHolder.shareBtn = view.findViewById(R.id.shareBtn);
                    view.setTag(liveNoStartHolder);
                } else {
                    liveNoStartHolder = (LiveNoStartHolder) view.getTag();
                }
                setView(liveNoStartHolder, position);
                break;
            case LIVE_START:
                liveStartHolder = new LiveStartHolder();
                if (view == null) {
                    view = View.inflate(context, R.layout.live_list_item_start, null);
                    liveStartHolder.liveCountdown = view.findViewById(R.id.liveCountdown);
                    liveStartHolder.liveIcon = view.findViewById(R.id.liveIcon);
                    liveStartHolder.liveName = view.findViewById(R.id.liveName);
                    liveStartHolder.liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
                    liveStartHolder.liveStartTime = view.findViewById(R.id.liveStartTime);
                    liveStartHolder.liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
                    liveStartHolder.liveState = view.findViewById(R.id.liveState);
                    liveStartHolder.liveGoTitle = view.findViewById(R.id.liveGoTitle);
                    liveStartHolder.shareBtn = view.findViewById(R.id.shareBtn);

                    view.setTag(liveStartHolder);
                } else {
                    liveStartHolder = (LiveStartHolder) view.getTag();
                }
                setView(liveStartHolder, position);
                break;
            case LIVE_FINISH:
                liveFinishHolder = new LiveFinishHolder();
                if (view == null) {
                    view = View.inflate(context, R.layout.live_list_item_finish, null);
                    liveFinishHolder.liveCountdown = view.findViewById(R.id.liveCountdown);
                    liveFinishHolder.liveIcon = view.findViewById(R.id.liveIcon);
                    liveFinishHolder.liveName = view.findViewById(R.id.liveName);
                    liveFinishHolder.liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
                    liveFinishHolder.liveStartTime = view.findViewById(R.id.liveStartTime);
                    liveFinishHolder.liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
                    liveFinishHolder.liveState = view.findViewById(R.id.liveState);
                    liveFinishHolder.liveGoTitle = view.findViewById(R.id.liveGoTitle);
                    liveFinishHolder.shareBtn = view.findViewById(R.id.shareBtn);
                    view.setTag(liveFinishHolder);
                } else {
                    liveFinishHolder = (LiveFinishHolder) view.getTag();
                }
                setView(liveFinishHolder, position);
                break;
            case LIVE_FORBID:
                liveForbidHolder = new LiveForbidHolder();
                if (view == null) {
                    view = View.inflate(context, R.layout.live_list_item_forbid, null);
                    liveForbidHolder.liveCountdown = view.findViewById(R.id.liveCountdown);
                    liveForbidHolder.liveIcon = view.findViewById(R.id.liveIcon);
                    liveForbidHolder.liveName = view.findViewById(R.id.liveName);
                    liveForbidHolder.liveStoreTypeName = view.findViewById(R.id.liveStoreTypeName);
                    liveForbidHolder.liveStartTime = view.findViewById(R.id.liveStartTime);
                    liveForbidHolder.liveGoodsCount = view.findViewById(R.id.liveGoodsCount);
                    liveForbidHolder.liveState = view.findViewById(R.id.liveState);
                    liveForbidHolder.liveGoTitle = view.findViewById(R.id.liveGoTitle);
                    liveForbidHolder.shareBtn = view.findViewById(R.id.shareBtn);
                    view.setTag(liveForbidHolder);
                } else {
                    liveForbidHolder = (LiveForbidHolder) view.getTag();
                }
                setView(liveForbidHolder, position);
                break;
        }
        return view;
    }

    /**
     * The click listeners capture position and read models again at click time, so they report
     * whatever record sits at that index when tapped.
     */
    public void setView(final ViewHolder holder, final int position) {
        holder.liveName.setText(models.get(position).getTitle());
        // The cover string goes straight to Uri.parse, and the Fresco view loads the image from
        // that Uri.
        holder.liveIcon.setImageURI(Uri.parse(models.get(position).getCover()));
        // getLive_time is treated as epoch milliseconds, the same unit setTime compares against
        // System.currentTimeMillis.
        holder.liveStartTime.setText(sdf.format(new Date(models.get(position).getLive_time())));
        holder.liveStoreTypeName.setText(models.get(position).getShop_name());
        holder.liveGoodsCount.setText(String.valueOf(models.get(position).getGoods_num()));
        holder.liveGoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemLiveGoCallback(position, models.get(position));
            }
        });

        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemLiveShareCallback(position, models.get(position));
            }
        });

        // The share button shows only when both string resources are non-empty; both branches set
        // visibility, so a recycled row never keeps the state from its last record.
        if (TextUtils.isEmpty(context.getResources().getString(R.string.shareWxAppId)) || TextUtils.isEmpty(context.getResources().getString(R.string.shareMiniProgramId))) {
            holder.shareBtn.setVisibility(View.GONE);
        } else {
            holder.shareBtn.setVisibility(View.VISIBLE);
        }
        // Runs last, so the countdown label is the only field a running timer rewrites after
        // binding.
        setTime(holder, position);
    }

    @SuppressLint("SetTextI18n")
    private void setTime(final ViewHolder holder, final int position) {
        // Keyed by the countdown view, not by position: a recycled row stops the timer of the
        // record it showed before, so two timers never write one TextView.
        CountDownTimer cdt = countDownCounters.get(holder.liveCountdown.hashCode());
        if (cdt != null) {
            cdt.cancel();
        }
        // Remaining milliseconds; a positive value means the broadcast has not started.
        long dt = models.get(position).getLive_time() - System.currentTimeMillis();
        if (dt > 0) {
            // Ticks once per second until dt runs out.
            cdt = new CountDownTimer(dt, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // minutes * 60 is one hour (3,600,000 ms) and minutes * 60 * 24 is one day
                    // (86,400,000 ms).
                    if (millisUntilFinished > minutes * 60 * 24) {// 大于1天
                        millisUntilFinished -= minutes * 60 * 24;
                        holder.liveCountdown.setText(dateFormat1.format(new Date(millisUntilFinished)));
                    } else if (millisUntilFinished < minutes * 60 * 24 && millisUntilFinished > minutes * 60) { // 小于1天
                        holder.liveCountdown.setText(dateFormat2.format(new Date(millisUntilFinished)));
                    } else if (millisUntilFinished < minutes * 60) { // 小于1小时
                        holder.liveCountdown.setText(dateFormat3.format(new Date(millisUntilFinished)));
                    } else {
                        holder.liveCountdown.setText(dateFormat2.format(new Date(millisUntilFinished)));
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onFinish() {
                    holder.liveCountdown.setText("00:00");
                    // getView then runs again and getItemViewType finds the start time passed, so
                    // a status-2 row moves from the not-started layout to the started layout.
                    notifyDataSetChanged();
                }
            }.start();
            // Stored so the next bind of this view, or cancelAllTimers, can stop it.
            countDownCounters.put(holder.liveCountdown.hashCode(), cdt);
        } else {
            // Start time reached or passed: no timer is made and the label shows zero.
            holder.liveCountdown.setText("00:00");
            // Only a row still bound with the not-started layout needs the refresh; any other row
            // would be bound again and refresh again without end.
            if (holder instanceof LiveNoStartHolder) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * setView wires itemLiveGoCallback to the go title and itemLiveShareCallback to the share
     * button, each given the row's position and record.
     */
    public interface ConnectCallback {
        void itemCallback(int position, LiveModel model);

        void itemLiveGoCallback(int position, LiveModel model);

        void itemLiveShareCallback(int position, LiveModel model);
    }

    /**
     * Every layout supplies the same nine view ids, so one base holder serves all five row types.
     */
    static class ViewHolder {
        TextView liveCountdown;
        SimpleDraweeView liveIcon;
        TextView liveName;
        TextView liveStoreTypeName;
        TextView liveStartTime;
        TextView liveGoodsCount;
        TextView liveState;
        TextView liveGoTitle;
        ImageButton shareBtn;
    }

    /**
     * Empty subclasses give each view type its own holder class, which lets setTime tell a
     * not-started row with instanceof.
     */
    static class LiveReviewHolder extends ViewHolder {
    }

    static class LiveNoStartHolder extends ViewHolder {
    }

    static class LiveStartHolder extends ViewHolder {
    }

    static class LiveFinishHolder extends ViewHolder {
    }

    static class LiveForbidHolder extends ViewHolder {
    }
}
