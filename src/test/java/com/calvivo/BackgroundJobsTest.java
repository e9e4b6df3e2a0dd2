/*
 * Drives reminders, push broadcasts, the full-screen picture viewer, the help tab and the
 * background service end to end against the test server. Each test acts through views, broadcasts
 * or Robolectric shadows. It then checks the screen, and where the server holds the result, checks
 * the server's answer through api as well. find locates a list in a view tree by the class of its
 * adapter. count reads the row count of an activity's list.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.ImageShowActivity;
import com.calvivo.app.MainActivity;
import com.calvivo.app.RemindActivity;
import com.calvivo.app.WebPageActivity;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.Constants;
import com.calvivo.network.NetType;
import com.calvivo.network.NetUtil;
import com.calvivo.service.CalviVoService;
import com.calvivo.views.PullDownRefreshListView;
import com.calvivo.views.imageshow.ImageShowViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Reminders, push, pictures, help and the background service. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTestBase {
    @Test
    public void remindersArePagedAndSeveralDeleted() throws Exception {
        // Each user array is read as uid at index 0, token at index 1 and phone at index 2, as the
        // api calls here use it.
        String[] a = user("甲"), b = user("乙");
        // Twelve gifts from a to b are two more than the 10-row first page, so loading more must
        // bring exactly the last 2.
        for (int i = 0; i < 12; i++)
            api("uc/presendscore", "uid", a[0], "token", a[1], "phone", b[2], "score", "1");
        login(b);
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.cell_tixin).performClick();
        RemindActivity act = next(main, RemindActivity.class);
        PullDownRefreshListView list = act.findViewById(R.id.refresh_listview);
        ListView lv = list.getRefreshableView();
        waitFor("first page", () -> count(act) == 10);
        assertEquals("获赠积分", ((TextView) rows(act).getView(0, null, lv).findViewById(R.id.txtTitle)).getText().toString());
        // Calls the load-more listener directly instead of scrolling to the end of the list.
        list.getLoadListener().onLoadMore();
        waitFor("second page", () -> count(act) == 12);
        // Edit mode, select all, delete and confirm; the server's own notice list must then be
        // empty too, not just the screen.
        act.findViewById(R.id.btnEdit).performClick();
        ((android.widget.CheckBox) act.findViewById(R.id.checkAllBtn)).setChecked(true);
        act.findViewById(R.id.btnDel).performClick();
        confirm();
        waitFor("deleted", () -> count(act) == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("notice/mynotice", "uid", b[0], "token", b[1])
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /**
     * Builds the broadcast the push receiver listens for; below, action 10002 carries a client id
     * and 10001 carries a JSON payload as UTF-8 bytes.
     */
    static Intent push(int action) {
        return new Intent("com.igexin.sdk.action.calvivo").putExtra("action", action);
    }

    @Test
    public void pushGivesClientIdBadgeAndNotification() throws Exception {
        String[] u = user("丙");
        login(u);
        MainActivity main = launch(MainActivity.class, null);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push(10002).putExtra("clientid", "cid-42"));
        // The backend is asked by phone number u[2], so the client id must reach the server under
        // the logged-in user.
        waitFor("client id on the server", () -> "cid-42".equals(backend.pushId(u[2])));
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":2,\"msg\":\"订单已取消\"}".getBytes(StandardCharsets.UTF_8)));
        // A type 2 payload is expected to show the order tab's badge.
        waitFor("order badge", () -> main.findViewById(R.id.tab_order_badge).getVisibility() == View.VISIBLE);
        // The running-process list is emptied before the two type 3 payloads, which must then come
        // out as exactly two notifications.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":3,\"msg\":\"一\"}".getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":3,\"msg\":\"二\"}".getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        // Each notification's text must equal the "msg" extra of the intent its tap sends, so both
        // carry the same message.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertEquals(text, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));
        }
    }

    @Test
    public void imagesFullScreenSwipeAndSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opens at index 0 with two URLs; the page label reads position plus one over the count,
        // so 1/2 now and 2/2 after moving to item 1.
        ImageShowActivity.openImages(app, 0, new ArrayList<>(Arrays.asList(backend.base + "/files/ad1.png", backend.base + "/files/ad2.png")));
        ImageShowActivity act = open(ImageShowActivity.class, shadowOf(app).getNextStartedActivity());
        TextView number = act.findViewById(R.id.page_number);
        ImageShowViewPager pager = act.findViewById(R.id.image_pager);
        assertEquals("1/2", number.getText().toString());
        pager.setCurrentItem(1);
        // Saving works from the disk cache file, so the test waits for both the drawable and the
        // cached file of the second URL before tapping save.
        waitFor("second image", () -> pager.mCurrentView != null && pager.mCurrentView.getDrawable() != null
                && com.calvivo.common.ImageViewHelper.getBitmapUtils().getBitmapFileFromDiskCache(backend.base + "/files/ad2.png").isFile());
        assertEquals("2/2", number.getText().toString());
        act.findViewById(R.id.save_as_layout).performClick();
        waitToast("图片已保存至相册");
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // The file name without .jpg must parse as a long above the bound; a non-numeric name
        // throws NumberFormatException and fails the test.
        assertTrue(saved[0].getName(), Long.parseLong(saved[0].getName().replace(".jpg", "")) > 1600000000L);

        // a picture that never loaded has no file in the cache: saving it fails, and the screen stays
        ImageShowActivity.openImages(app, 0, new ArrayList<>(Arrays.asList(backend.base + "/files/none.png")));
        ImageShowActivity none = open(ImageShowActivity.class, shadowOf(app).getNextStartedActivity());
        none.findViewById(R.id.save_as_layout).performClick();
        waitToast("图片保存失败");
    }

    @Test
    public void helpTabOpensPages() {
        MainActivity main = launch(MainActivity.class, null);
        main.getTabLayout(4).performClick();
        waitFor("help tab", () -> true);
        // The help list is found by its adapter class rather than by an id, searching the whole
        // content view.
        ListView lv = (ListView) find(main.findViewById(R.id.content), com.calvivo.adapter.HelpAdapter.class);
        assertEquals(Constants.WEB_PAGE_DESCS.length, lv.getAdapter().getCount());
        // Position 2 must start a page whose "url" extra is WEB_PAGE_URLS[2], and the web view
        // must then load that same URL.
        lv.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.WEB_PAGE_URLS[2], next.getStringExtra("url"));
        WebPageActivity web = open(WebPageActivity.class, next);
        assertEquals("常见问题", text(web, R.id.title));
        assertEquals(Constants.WEB_PAGE_URLS[2], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first ListView whose adapter is an instance of the given
     * class, or null when no view matches.
     */
    static View find(View v, Class<?> adapter) {
        if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), adapter);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void serviceKeepsNetworkTypeAndAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is expected to have been started already as the app came up, so the first
        // started service recorded is checked to be CalviVoService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CalviVoService.class.getName(), started.getComponent().getClassName());
        // create then startCommand, with flags 0 and start id 1, run the service's start path; an
        // alarm for ACTION_RECEIVER_AUTO_UPDATE must be scheduled afterwards.
        org.robolectric.android.controller.ServiceController<CalviVoService> svc = Robolectric.buildService(CalviVoService.class, started).create().startCommand(0, 1);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(Constants.ACTION_RECEIVER_AUTO_UPDATE, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network plus the connectivity broadcast must set NET_TYPE to WIFI,
        // while NET_OPERATOR stays UNKOWN.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("wifi", () -> AppGlobal.NET_TYPE == NetType.WIFI);
        assertEquals(NetUtil.NetworkOperator.UNKOWN, AppGlobal.NET_OPERATOR);
        // With no active network, the same broadcast must set NET_TYPE to NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("no network", () -> AppGlobal.NET_TYPE == NetType.NONE);
        svc.destroy();
        // Destroying the service must leave no alarm scheduled.
        assertEquals(null, shadowOf(am).getNextScheduledAlarm());

        login(user("丁"));
        MainActivity main = launch(MainActivity.class, null);
        // Tab 2 holds imgHead; after head_pic changes and the avatar broadcast goes out, the new
        // picture's file must appear in the disk cache.
        main.switchTabPage(2);
        waitFor("score tab", () -> main.findViewById(R.id.imgHead) != null);
        String pic = backend.base + "/files/goods1.png";
        GlobalContext.user.head_pic = pic;
        app.sendBroadcast(new Intent(Constants.BROADCAST_AVATAR));
        waitFor("new avatar", () -> com.calvivo.common.ImageViewHelper.getBitmapUtils().getBitmapFileFromDiskCache(pic).isFile());
    }

    /**
     * Reads the row count of the adapter that rows returns; waitFor polls it while pages load.
     */
    static int count(Activity a) {
        return rows(a).getCount();
    }
}
