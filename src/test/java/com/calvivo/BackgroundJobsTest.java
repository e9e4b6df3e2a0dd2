package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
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
import com.calvivo.common.UserCenter;
import com.calvivo.network.NetType;
import com.calvivo.network.NetUtil;
import com.calvivo.service.CalviVoService;
import com.calvivo.views.PullDownRefreshListView;
import com.calvivo.views.imageshow.ImageShowViewPager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J27-J31: reminders, push, pictures, help and the background service. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends ServerTestBase {
    static int phones;

    static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base + "/api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
        JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
        return r;
    }

    /** Registers a user on the server; returns its login data (id, token, phone). */
    static JsonObject user(String nick) throws Exception {
        String phone = "13" + (100000000 + ++phones + System.nanoTime() % 800000000);
        post("uc/smsend", "phone", phone, "is_register", "1");
        post("uc/register", "phone", phone, "code", backend.smsCode(phone), "password", "pw1234", "nick_name", nick, "province", "1", "city", "2");
        JsonObject u = post("uc/login", "phone", phone, "password", "pw1234").getAsJsonObject("data");
        u.addProperty("phone", phone);
        return u;
    }

    static void login(JsonObject u) {
        UserCenter.login(null, u.get("phone").getAsString(), "pw1234", (ok, info) -> {});
        waitFor("login", () -> GlobalContext.user != null);
    }

    @Test
    public void j27_remindersArePagedAndSeveralDeleted() throws Exception {
        JsonObject a = user("甲"), b = user("乙");
        for (int i = 0; i < 12; i++)
            post("uc/presendscore", "uid", a.get("id").getAsString(), "token", a.get("token").getAsString(), "phone", b.get("phone").getAsString(), "score", "1");
        login(b);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cell_tixin).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RemindActivity act = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
        PullDownRefreshListView list = act.findViewById(R.id.refresh_listview);
        ListView lv = list.getRefreshableView();
        waitFor("first page", () -> count(act) == 10);
        assertEquals("获赠积分", ((TextView) rows(act).getView(0, null, lv).findViewById(R.id.txtTitle)).getText().toString());
        list.getLoadListener().onLoadMore();
        waitFor("second page", () -> count(act) == 12);
        act.findViewById(R.id.btnEdit).performClick();
        ((android.widget.CheckBox) act.findViewById(R.id.checkAllBtn)).setChecked(true);
        act.findViewById(R.id.btnDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> count(act) == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("notice/mynotice", "uid", b.get("id").getAsString(), "token", b.get("token").getAsString())
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    static Intent push(int action) {
        return new Intent("com.igexin.sdk.action.calvivo").putExtra("action", action);
    }

    @Test
    public void j28_pushGivesClientIdBadgeAndNotification() throws Exception {
        JsonObject u = user("丙");
        login(u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push(10002).putExtra("clientid", "cid-42"));
        waitFor("client id on the server", () -> "cid-42".equals(backend.pushId(u.get("phone").getAsString())));
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":2,\"msg\":\"订单已取消\"}".getBytes(StandardCharsets.UTF_8)));
        waitFor("order badge", () -> main.findViewById(R.id.tab_order_badge).getVisibility() == View.VISIBLE);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":3,\"msg\":\"一\"}".getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(push(10001).putExtra("payload", "{\"type\":3,\"msg\":\"二\"}".getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertEquals(text, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));
        }
    }

    @Test
    public void j29_imagesFullScreenSwipeAndSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageShowActivity.openImages(app, 0, new ArrayList<>(Arrays.asList(backend.base + "/files/ad1.png", backend.base + "/files/ad2.png")));
        ImageShowActivity act = Robolectric.buildActivity(ImageShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView number = act.findViewById(R.id.page_number);
        ImageShowViewPager pager = act.findViewById(R.id.image_pager);
        assertEquals("1/2", number.getText().toString());
        pager.setCurrentItem(1);
        waitFor("second image", () -> pager.mCurrentView != null && pager.mCurrentView.getDrawable() != null
                && com.calvivo.common.ImageViewHelper.getBitmapUtils().getBitmapFileFromDiskCache(backend.base + "/files/ad2.png").isFile());
        assertEquals("2/2", number.getText().toString());
        act.findViewById(R.id.save_as_layout).performClick();
        waitFor("saved", () -> "图片已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), Long.parseLong(saved[0].getName().replace(".jpg", "")) > 1600000000L);
    }

    @Test
    public void j30_helpTabOpensPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabLayout(4).performClick();
        waitFor("help tab", () -> true);
        ListView lv = (ListView) find(main.findViewById(R.id.content), com.calvivo.adapter.HelpAdapter.class);
        assertEquals(Constants.WEB_PAGE_DESCS.length, lv.getAdapter().getCount());
        lv.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Constants.WEB_PAGE_URLS[2], next.getStringExtra("url"));
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, next).setup().get();
        assertEquals("常见问题", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(Constants.WEB_PAGE_URLS[2], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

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
    public void j31_serviceKeepsNetworkTypeAndAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CalviVoService.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<CalviVoService> svc = Robolectric.buildService(CalviVoService.class, started).create().startCommand(0, 1);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(Constants.ACTION_RECEIVER_AUTO_UPDATE, shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("wifi", () -> AppGlobal.NET_TYPE == NetType.WIFI);
        assertEquals(NetUtil.NetworkOperator.UNKOWN, AppGlobal.NET_OPERATOR);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("no network", () -> AppGlobal.NET_TYPE == NetType.NONE);
        svc.destroy();
        assertEquals(null, shadowOf(am).getNextScheduledAlarm());

        login(user("丁"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTabPage(2);
        waitFor("score tab", () -> main.findViewById(R.id.imgHead) != null);
        String pic = backend.base + "/files/goods1.png";
        GlobalContext.user.head_pic = pic;
        app.sendBroadcast(new Intent(Constants.BROADCAST_AVATAR));
        waitFor("new avatar", () -> com.calvivo.common.ImageViewHelper.getBitmapUtils().getBitmapFileFromDiskCache(pic).isFile());
    }

    static android.widget.ListAdapter rows(Activity a) {
        ListView lv = ((PullDownRefreshListView) a.findViewById(R.id.refresh_listview)).getRefreshableView();
        return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static int count(Activity a) {
        return rows(a).getCount();
    }
}
