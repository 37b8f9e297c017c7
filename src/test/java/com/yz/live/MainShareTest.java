/*
 * Robolectric tests for the live list and the share screen, both talking to the test server. They
 * log in and check row types, the countdown, the tabs and the row buttons. They check that a stale
 * token shows the server's message. They also drive ShareActivity's refusals, its WeChat request
 * and its status rules, using LiveModels built by live().
 */
package com.yz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yz.live.activity.LiveActivity;
import com.yz.live.activity.MainActivity;
import com.yz.live.activity.ShareActivity;
import com.yz.live.adapter.LiveListAdapter;
import com.yz.live.model.LiveModel;
import com.yz.live.utils.SpImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainShareTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void liveListFromServerWithRowPerStateAndHistoryTab() throws Exception {
        // The login flow must end on MainActivity. Its list fills from the server asynchronously,
        // so the test polls for the five rows.
        MainActivity main = TestServer.next(StartGuideLoginTest.logIn("ann", "secret"));
        ListView listView = main.findViewById(R.id.listView);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 5);
        LiveListAdapter lives = (LiveListAdapter) listView.getAdapter();
        // stubs/lives.json lists one live per row type, in type order: review, not started, live, finished, banned
        for (int i = 0; i < 5; i++) {
            assertEquals(i, lives.getItemViewType(i));
        }
        // Row 1 is the not-started live; once the looper runs, its countdown text ends in seconds.
        TextView countdown = lives.getView(1, null, listView).findViewById(R.id.liveCountdown);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(countdown.getText().toString().endsWith("秒"));
        assertEquals("已禁止", ((TextView) lives.getView(4, null, listView).findViewById(R.id.liveState)).getText());
        int[] refreshes = {0};
        // Counts change notifications from here on; row 2 is the started live.
        lives.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        lives.getView(2, null, listView);// a started row binds without refreshing the list, which would bind it again
        assertEquals(0, refreshes[0]);

        // Row 3 is the finished live, id 4 in the stub; its go button must start an activity
        // carrying that model.
        lives.getView(3, null, listView).findViewById(R.id.liveGoTitle).performClick();
        assertEquals(4, ((LiveModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("0")).getId());
        main.findViewById(R.id.historyTab).performClick();
        ListAdapter history = listView.getAdapter();
        // Only the one status-4 live goes into history, so the tab shows one row.
        assertEquals(1, history.getCount());
        history.getView(0, null, listView).findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("上周回放", ((LiveModel) share.getSerializableExtra("0")).getTitle());
        main.findViewById(R.id.liveTab).performClick();
        // The live tab brings back the same adapter instance, not a rebuilt one.
        assertEquals(lives, listView.getAdapter());
    }

    @Test
    public void liveListWithStaleTokenShowsServerMessage() throws Exception {
        new SpImp(RuntimeEnvironment.getApplication()).setToken("stale");
        // A stale token gets a non-200 reply, so the toast carries the server's msg and no rows
        // are added.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    static LiveModel live(int status, int ban, int backId, long liveTime) {
        // LiveModel has no setters, so the test builds it through Gson; the id is always 3 and
        // goods_num stays 0.
        return new Gson().fromJson("{\"id\":3,\"back_id\":" + backId + ",\"title\":\"正在直播\",\"shop_name\":\"小样小店\","
                + "\"cover\":\"http://localhost:8686/cover.png\",\"ban\":" + ban + ",\"status\":" + status + ",\"live_time\":" + liveTime + "}", LiveModel.class);
    }

    private ShareActivity share(LiveModel model) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("0", model)).setup().get();
    }

    @Test
    public void shareRefusesBannedAndPendingLives() {
        // ban 1 is refused with the banned message even at status 3; status 1 gets the
        // under-review message.
        share(live(3, 1, 0, 0)).findViewById(R.id.shareWxBtn).performClick();
        assertEquals("分享失败，此直播已被禁止！", ShadowToast.getTextOfLatestToast());
        share(live(1, 0, 0, 0)).findViewById(R.id.shareWxBtn).performClick();
        assertEquals("分享失败，此直播已正在审核！", ShadowToast.getTextOfLatestToast());
        ShareActivity cancelled = share(live(1, 0, 0, 0));
        cancelled.findViewById(R.id.cancelBtn).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void shareSendsMiniProgramCardToWeChat() throws Exception {
        ShareActivity activity = share(live(3, 0, 0, 0));
        activity.findViewById(R.id.shareWxBtn).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wx = shadowOf(activity).getNextStartedActivity();
        // The request goes out as an Intent to the WeChat app's package, and its extras rebuild
        // the SendMessageToWX.Req.
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
        // Title and description come from the live's title and shop name. The cover fetched from
        // the test server becomes the non-empty thumbnail.
        assertEquals("正在直播", req.message.title);
        assertEquals("小样小店", req.message.description);
        assertNotEquals(0, req.message.thumbData.length);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        ShadowBitmapFactory.setAllowInvalidImageData(false);// decodes as a device does: no image, null
        // Pointing the cover at an HTML page makes decoding return null, which gives the
        // cover-failure toast.
        String page = new Gson().toJson(live(3, 0, 0, 0)).replace("cover.png", "agreement.html");
        share(new Gson().fromJson(page, LiveModel.class)).findViewById(R.id.shareWxBtn).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("分享失败，封面图片获取失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStatusRules() {
        ShareActivity activity = share(live(3, 0, 0, 0));
        assertEquals(4, activity.getLiveStatus(live(4, 1, 7, 0)));// ban wins
        // Status 2 maps by live_time: a start one minute ahead gives 1, and one minute past gives
        // 2.
        assertEquals(1, activity.getLiveStatus(live(2, 0, 0, System.currentTimeMillis() + 60000)));
        assertEquals(2, activity.getLiveStatus(live(2, 0, 0, System.currentTimeMillis() - 60000)));
        // Status 4 gives 3 only with a non-zero back_id and 2 without one; an unknown status such
        // as 9 gives 0.
        assertEquals(3, activity.getLiveStatus(live(4, 0, 7, 0)));
        assertEquals(2, activity.getLiveStatus(live(4, 0, 0, 0)));
        assertEquals(0, activity.getLiveStatus(live(9, 0, 0, 0)));
    }
}
