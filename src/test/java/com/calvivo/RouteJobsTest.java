package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.ChooseCityActivity;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.IDacheActivity;
import com.calvivo.app.IDachePublishActivity;
import com.calvivo.app.LoginActivity;
import com.calvivo.app.MainActivity;
import com.calvivo.app.MessageCenterActivity;
import com.calvivo.app.WebPageActivity;
import com.calvivo.app.location.AppLocation;
import com.calvivo.app.location.ChooseAddressActivity;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.app.CommonRoutesActivity;
import com.calvivo.app.CommonRoutesAddActivity;
import com.calvivo.app.MessageDetailKaicheActivity;
import com.calvivo.app.location.RouteMapViewActivity;
import com.calvivo.views.PullDownRefreshListView;
import com.calvivo.views.SwipePullDownRefreshListView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import java.time.Duration;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11-J15: the home tab, publishing routes through the map, common routes, the message centre and matches. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest extends ServerTestBase {
    static int seq = (int) (System.nanoTime() % 100000);

    static JsonObject api(String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base + "/api/" + path).openConnection();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
        JsonObject r = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals(r.toString(), 1, r.get("status").getAsInt());
        return r;
    }

    /** Registers through the SMS code and logs in on the server: {uid, token, login json, nick name}. */
    static String[] user() throws Exception {
        String phone = "137" + String.format("%08d", ++seq);
        api("uc/smsend", "phone", phone, "is_register", "1");
        api("uc/register", "phone", phone, "code", backend.smsCode(phone), "password", "pw1234", "nick_name", "乙" + seq);
        JsonObject r = api("uc/login", "phone", phone, "password", "pw1234");
        JsonObject d = r.getAsJsonObject("data");
        return new String[]{d.get("id").getAsString(), d.get("token").getAsString(), r.toString(), "乙" + seq};
    }

    static String[] login() throws Exception {
        String[] u = user();
        GlobalContext.user = new Gson().fromJson(u[2], UserLoginResult.class).data;
        return u;
    }

    static JsonArray published(String[] u, int type) throws Exception {
        return api("getcar/mypublishlist", "uid", u[0], "token", u[1], "type", "" + type).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** The place search (Geocoder stand-in) answers with this one place. */
    static void place(String name, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, "北京市" + name);
        a.setLocality("北京市");
        a.setLatitude(lat);
        a.setLongitude(lon);
        shadowOf(GlobalContext.getApp().bMapManager.getGeocoder()).setFromLocation(Collections.singletonList(a));
    }

    static Intent last; // the intent of the screen that next() opened last

    /** Opens the screen that `from` started last (taking it off both of its lists). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = last = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        if (shadowOf(from).peekNextStartedActivityForResult() != null && shadowOf(from).peekNextStartedActivityForResult().intent == i)
            shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the address field, searches the place in ChooseAddressActivity, picks it and hands the result back. */
    static void pick(Activity map, int field, String name, double lat, double lon) {
        place(name, lat, lon);
        map.findViewById(field).performClick();
        ChooseAddressActivity choose = next(map, ChooseAddressActivity.class);
        Intent i = last;
        ((EditText) choose.findViewById(R.id.filter_edit)).setText(name);
        ListView list = choose.findViewById(R.id.country_lvcountry);
        waitFor("places", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(choose.isFinishing());
        shadowOf(map).receiveResult(i, Activity.RESULT_OK, null);
    }

    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void reset() {
        GlobalContext.user = null;
        AppLocation.cityChoose = AppLocation.cityCodeChoose = null;
    }

    @Test
    public void j11HomeAdsBadgesCityCellsAndWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager ads = main.findViewById(R.id.nearbySlidePager);
        waitFor("ad pictures", () -> ads.getAdapter() != null);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.v_dot_layout)).getChildCount());
        assertEquals("拼车出行，绿色环保", text(main, R.id.tv_title));

        main.findViewById(R.id.cell_luxian).performClick(); // logged out: login first
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.cell_dache).performClick(); // no login needed
        assertEquals(IDacheActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // an invitation from another user to my route shows on the message badge once logged in
        String[] a = login(), b = user();
        String ra = route(a, 1, "甲地"), rb = route(b, 2, "乙地");
        api("getcar/apply_carcool", "uid", b[0], "token", b[1], "route_id", rb, "id", ra);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cell = main.findViewById(R.id.cell_message);
        TextView badge = (TextView) cell.getChildAt(cell.getChildCount() - 1);
        waitFor("unread badge", () -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        cell.performClick();
        assertEquals(View.GONE, badge.getVisibility());
        next(main, MessageCenterActivity.class);

        main.findViewById(R.id.txt_city).performClick();
        ChooseCityActivity city = next(main, ChooseCityActivity.class);
        Intent ci = last;
        TextView hot = (TextView) ((ViewGroup) city.findViewById(R.id.hot_city_layout)).getChildAt(4);
        assertEquals("杭州", hot.getText().toString());
        hot.performClick();
        assertEquals("杭州", AppLocation.cityChoose);
        assertEquals("179", AppLocation.cityCodeChoose);
        shadowOf(main).receiveResult(ci, Activity.RESULT_OK, null);
        assertEquals("杭州", text(main, R.id.txt_city));

        main.findViewById(R.id.img_cxtz).performClick();
        WebPageActivity web = next(main, WebPageActivity.class);
        assertEquals("同程拼车", text(web, R.id.title));
        assertEquals("http://203.0.113.10/api/article/cxtz.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    static String route(String[] u, int type, String from) throws Exception {
        long at = System.currentTimeMillis() / 1000 + 86400;
        api("getcar/addpublish", "uid", u[0], "token", u[1], "type", "" + type, "start_date", "" + at, "start_address", from,
                "end_address", "国贸", "start_latitude", "39.91", "start_longitude", "116.37", "end_latitude", "39.908", "end_longitude", "116.46",
                "distance", "7.7", "person_num", "1");
        return published(u, type).get(0).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void j12PublishThroughMapAndAddressSearch() throws Exception {
        String[] a = login();
        Location here = new Location("gps");
        here.setLatitude(39.91);
        here.setLongitude(116.37);
        here.setTime(System.currentTimeMillis());
        shadowOf(GlobalContext.getApp()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) GlobalContext.getApp().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("located", () -> AppLocation.location != null);
        main.findViewById(R.id.cell_dache).performClick();
        IDacheActivity map = next(main, IDacheActivity.class);
        assertEquals("我搭车", text(map, R.id.title));
        place("西单", 39.91, 116.37); // the start is the map's centre, at my position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("centre address", () -> text(map, R.id.txt_start_address).equals("北京市西单"));
        map.findViewById(R.id.btn_confirm).performClick();
        pick(map, R.id.txt_end_address, "国贸", 39.908, 116.46);
        map.findViewById(R.id.btn_publish).performClick();
        IDachePublishActivity pub = next(map, IDachePublishActivity.class);
        assertEquals("北京市西单", text(pub, R.id.txtStartAddress));
        assertEquals("国贸", text(pub, R.id.txtEndAddress));
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DATE, 1);
        pub.findViewById(R.id.cellDate).performClick();
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dd.updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pub.findViewById(R.id.cellTime).performClick();
        TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
        td.updateTime(8, 30);
        td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(t.getTime());
        assertEquals(day, text(pub, R.id.txtStartDate));
        assertEquals("08:30", text(pub, R.id.txtStartTime));
        ((EditText) pub.findViewById(R.id.editPersonCount)).setText("2");
        pub.findViewById(R.id.btnSave).performClick();
        waitFor("published", () -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        Intent mc = shadowOf(pub).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), mc.getComponent().getClassName());
        assertEquals(2, mc.getIntExtra("type", 0));
        JsonObject r = published(a, 2).get(0).getAsJsonObject();
        assertEquals("北京市西单", r.get("start_address").getAsString());
        assertEquals(39.91, r.get("start_latitude").getAsDouble(), 0.01);
        assertEquals(2, r.get("person_num").getAsInt());
        assertEquals(day + " 08:30", r.get("start_date").getAsString() + " " + r.get("start_time").getAsString());
    }

    static long drawn(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getOverlays().stream().filter(o -> o instanceof RouteOverlay).count();
    }

    @Test
    public void j13CommonRoutesAddShowPublishDelete() throws Exception {
        String[] a = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cell_luxian).performClick();
        CommonRoutesActivity list = next(main, CommonRoutesActivity.class);
        SwipePullDownRefreshListView rl = list.findViewById(R.id.refresh_listview);
        waitFor("empty list", () -> rl.getVisibility() == View.VISIBLE);
        list.findViewById(R.id.add_btn).performClick();
        CommonRoutesAddActivity add = next(list, CommonRoutesAddActivity.class);
        Intent ai = last;
        assertEquals("添加路线", text(add, R.id.title));
        pick(add, R.id.txt_start_address, "西单", 39.91, 116.37);
        pick(add, R.id.txt_end_address, "国贸", 39.908, 116.46);
        add.findViewById(R.id.btn_publish).performClick();
        waitFor("saved", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject c = api("uc/commonway", "uid", a[0], "token", a[1]).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(7.7, c.get("distance").getAsDouble(), 0.1);

        shadowOf(list).receiveResult(ai, Activity.RESULT_OK, null);
        waitFor("one route", () -> rl.datalist.size() == 1);
        ListView lv = rl.getRefreshableView();
        lv.performItemClick(null, 1, 0);
        RouteMapViewActivity view = next(list, RouteMapViewActivity.class);
        waitFor("route drawn", () -> drawn(view) == 1);

        ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // 发布
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 我搭车
        shadowOf(Looper.getMainLooper()).idle();
        IDachePublishActivity pub = next(list, IDachePublishActivity.class);
        Intent pi = last;
        assertEquals("西单", text(pub, R.id.txtStartAddress));
        assertEquals("7.6km", text(pub, R.id.txtDistance));

        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick(); // 删除
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rl.datalist.size());
        assertEquals(0, api("uc/commonway", "uid", a[0], "token", a[1]).getAsJsonArray("data").size());
        shadowOf(list).receiveResult(pi, Activity.RESULT_OK, null); // published: the list closes
        assertTrue(list.isFinishing());
    }

    static PullDownRefreshListView frame(MessageCenterActivity mc, int i) {
        return ((ViewGroup) mc.findViewById(R.id.pager)).getChildAt(i).findViewById(R.id.refresh_listview);
    }

    @Test
    public void j14MessageCentreByTypeCancelOpen() throws Exception {
        String[] a = login();
        route(a, 1, "甲地");
        route(a, 2, "乙地");
        route(a, 2, "丙地");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cell_message).performClick();
        MessageCenterActivity mc = next(main, MessageCenterActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PullDownRefreshListView kaiche = frame(mc, 0), dache = frame(mc, 1);
        waitFor("my driving routes", () -> kaiche.datalist.size() == 1);
        mc.findViewById(R.id.radio1).performClick();
        waitFor("my ride routes", () -> dache.datalist.size() == 2);
        assertEquals(1, ((ViewPager) mc.findViewById(R.id.pager)).getCurrentItem());

        ListView lv = dache.getRefreshableView();
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("丙地", ((TextView) row.findViewById(R.id.txtStartAddress)).getText().toString());
        row.findViewById(R.id.btn_cancel).performClick();
        confirm();
        waitFor("cancelled", () -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dache.datalist.size());
        assertEquals(1, published(a, 2).size());

        lv.performItemClick(null, 1, 0);
        Intent d = shadowOf(mc).getNextStartedActivity();
        assertEquals(MessageDetailKaicheActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(published(a, 2).get(0).getAsJsonObject().get("id").getAsString(), d.getStringExtra("routeId"));
        assertEquals(2, d.getIntExtra("type", 0));
    }

    /** The row of a match, by the other user's nick name. */
    static View match(ListView lv, String nick) {
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView n = row.findViewById(R.id.txtNickName);
            if (n != null && n.getText().toString().equals(nick)) return row;
        }
        throw new AssertionError("no match " + nick);
    }

    @Test
    public void j15MatchesInviteAcceptCallMap() throws Exception {
        String[] a = login(), b = user(), c = user();
        String ra = route(a, 1, "甲地"), rb = route(b, 2, "乙地");
        route(c, 2, "丙地");
        api("getcar/apply_carcool", "uid", b[0], "token", b[1], "route_id", rb, "id", ra); // b asks a
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cell_message).performClick();
        MessageCenterActivity mc = next(main, MessageCenterActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PullDownRefreshListView kaiche = frame(mc, 0);
        waitFor("my route", () -> kaiche.datalist.size() == 1);
        kaiche.getRefreshableView().performItemClick(null, 1, 0);
        MessageDetailKaicheActivity detail = next(mc, MessageDetailKaicheActivity.class);
        PullDownRefreshListView rl = detail.findViewById(R.id.refresh_listview);
        waitFor("matches", () -> rl.datalist.size() == 2);
        ListView lv = rl.getRefreshableView();

        View rowC = match(lv, c[3]); // invite c
        rowC.findViewById(R.id.btnInvite).performClick();
        confirm();
        waitFor("invited", () -> "请求已发出，请等待对方同意！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("等待同意", ((TextView) match(lv, c[3]).findViewById(R.id.btnInvite)).getText().toString());

        View rowB = match(lv, b[3]);
        rowB.findViewById(R.id.btnDial).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().startsWith("tel:137"));
        rowB.findViewById(R.id.btnMap).performClick();
        RouteMapViewActivity both = next(detail, RouteMapViewActivity.class);
        waitFor("both routes drawn", () -> drawn(both) == 2);

        assertEquals("搭车", ((TextView) rowB.findViewById(R.id.btnInvite)).getText().toString());
        rowB.findViewById(R.id.btnInvite).performClick(); // accept b's request: the order forms
        confirm();
        waitFor("order formed", () -> "订单形成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, api("order/myunfinishedorderlist", "uid", a[0], "token", a[1]).getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void routeWithoutEndPointIsRefused() throws Exception {
        login();
        CommonRoutesAddActivity add = Robolectric.buildActivity(CommonRoutesAddActivity.class).setup().get();
        pick(add, R.id.txt_start_address, "西单", 39.91, 116.37);
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择起始点", ShadowToast.getTextOfLatestToast());
        IDacheActivity map = Robolectric.buildActivity(IDacheActivity.class).setup().get();
        pick(map, R.id.txt_start_address, "西单", 39.91, 116.37);
        map.findViewById(R.id.btn_publish).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }
}
