/*
 * Drives the app's route screens under Robolectric against the server that ServerTestBase
 * provides, checking both what the screens show and what the server stores afterwards. The place
 * and locate helpers give the shadow geocoder one Address and the shadow LocationManager one last
 * known position, so the city lookup, the map centre and the address search all resolve to known
 * coordinates. Each test logs users in, creates routes through api or through the UI, launches an
 * activity, follows the intents it starts with next, started and open, and hands results back with
 * receiveResult. waitFor absorbs the asynchronous server loads, and reset clears static state
 * shared across tests.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab, publishing routes through the map, common routes, the message centre and matches. */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest extends ServerTestBase {
    /**
     * Asks the server for the routes this user published of one type. u is the pair that login and
     * user return, uid at index 0 and token at index 1, and the type goes out as a string. The
     * tests use 2 for ride routes and 1 for driving routes, matching the message centre's two
     * pages.
     */
    static JsonArray published(String[] u, int type) throws Exception {
        return api("getcar/mypublishlist", "uid", u[0], "token", u[1], "type", "" + type).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** The place search (Geocoder stand-in) answers with this one place. */
    static void place(String name, double lat, double lon) {
        // With the default city, the address line becomes the city followed by the name, which is
        // why the publish test expects "北京市西单" as the start address.
        place("北京市", name, lat, lon);
    }

    static void place(String city, String name, double lat, double lon) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, city + name);
        a.setLocality(city);
        a.setLatitude(lat);
        a.setLongitude(lon);
        // setFromLocation replaces whatever the geocoder returned before, so each call decides the
        // answer to every later lookup until the next call. A test that needs a second place must
        // call place again first, as pick does.
        shadowOf(GlobalContext.getApp().bMapManager.getGeocoder()).setFromLocation(Collections.singletonList(a));
    }

    /** Taps the address field, searches the place in ChooseAddressActivity, picks it and hands the result back. */
    static void pick(Activity map, int field, String name, double lat, double lon) {
        // The place must be registered before the click: the search list fills from the geocoder,
        // and the wait below expects exactly one row.
        place(name, lat, lon);
        map.findViewById(field).performClick();
        // The started intent is kept so that the same one can go back through receiveResult, which
        // needs it to find the request the result answers.
        Intent i = shadowOf(map).getNextStartedActivity();
        ChooseAddressActivity choose = open(ChooseAddressActivity.class, i);
        ((EditText) choose.findViewById(R.id.filter_edit)).setText(name);
        ListView list = choose.findViewById(R.id.country_lvcountry);
        waitFor("places", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The result is handed back with null data, so the calling screen cannot take the chosen
        // place from result extras. The later checks still see the place it picked.
        assertTrue(choose.isFinishing());
        shadowOf(map).receiveResult(i, Activity.RESULT_OK, null);
    }

    @Before
    public void reset() {
        // The user and the chosen city are static, so without this reset a login or city choice
        // from one test would carry into the next.
        GlobalContext.user = null;
        AppLocation.cityChoose = AppLocation.cityCodeChoose = null;
    }

    /** Android's last known position. */
    static void locate(double lat, double lon) {
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The position is stamped with the current time and stored for the "gps" provider, the
        // same provider name used below.
        here.setTime(System.currentTimeMillis());
        // The fine-location permission is granted before the position is set, so the app's
        // location read passes its permission check under Robolectric.
        shadowOf(GlobalContext.getApp()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) GlobalContext.getApp().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
    }

    @Test
    public void homeAdsBadgesCityCellsAndWebPage() throws Exception {
        // Position and geocoder agree on Hangzhou. The reverse lookup yields the locality "杭州市",
        // which the home tab shows as "杭州" and maps to city code "179".
        locate(30.2716, 120.1637);
        place("杭州市", "武林广场", 30.2716, 120.1637);
        MainActivity main = launch(MainActivity.class, null);
        MainActivity home = main;
        waitFor("located city", () -> text(home, R.id.txt_city).equals("杭州"));
        assertEquals("179", AppLocation.cityCode);
        // Takes the last "broadcast.location" intent, because reduce keeps the later element, so
        // an earlier broadcast cannot decide the checked extras. The coordinates travel as
        // strings.
        Intent fix = shadowOf(GlobalContext.getApp()).getBroadcastIntents().stream()
                .filter(i -> "broadcast.location".equals(i.getAction())).reduce((x, y) -> y).get();
        assertEquals("30.2716", fix.getStringExtra("geoLat"));
        assertEquals("120.1637", fix.getStringExtra("geoLon"));
        ViewPager ads = main.findViewById(R.id.nearbySlidePager);
        waitFor("ad pictures", () -> ads.getAdapter() != null);
        // One dot is drawn per ad picture, so two dots means the server returned two pictures.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.v_dot_layout)).getChildCount());
        assertEquals("拼车出行，绿色环保", text(main, R.id.tv_title));
        ads.setCurrentItem(1, false);
        ads.setCurrentItem(2, false); // the page that left shares its view with the shown one, which stays
        assertEquals(2, ads.getChildCount());

        // Checked before any login on purpose, because the same cell later behaves differently
        // once logged in.
        main.findViewById(R.id.cell_luxian).performClick(); // logged out: login first
        started(main, LoginActivity.class);
        main.findViewById(R.id.cell_dache).performClick(); // no login needed
        started(main, IDacheActivity.class);

        // an invitation from another user to my route shows on the message badge once logged in
        String[] a = login(user("甲")), b = user("乙");
        // Type 1 is a driving route and type 2 a ride route, the same types the message-centre
        // test counts per page.
        String ra = route(a, 1, "甲地"), rb = route(b, 2, "乙地");
        api("getcar/apply_carcool", "uid", b[0], "token", b[1], "route_id", rb, "id", ra);
        // MainActivity is launched again, because the first instance started while logged out and
        // did not load the unread count.
        main = launch(MainActivity.class, null);
        ViewGroup cell = main.findViewById(R.id.cell_message);
        // The badge is taken as the last child of the message cell.
        TextView badge = (TextView) cell.getChildAt(cell.getChildCount() - 1);
        waitFor("unread badge", () -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        cell.performClick();
        // Clicking the cell hides the badge at once, before the message centre has loaded
        // anything.
        assertEquals(View.GONE, badge.getVisibility());
        next(main, MessageCenterActivity.class);

        main.findViewById(R.id.txt_city).performClick();
        Intent ci = shadowOf(main).getNextStartedActivity();
        ChooseCityActivity city = open(ChooseCityActivity.class, ci);
        // Child 1 of the hot-city layout is Shanghai. Clicking it sets the static chosen city and
        // its code "289".
        TextView hot = (TextView) ((ViewGroup) city.findViewById(R.id.hot_city_layout)).getChildAt(1);
        assertEquals("上海", hot.getText().toString());
        hot.performClick();
        assertEquals("上海", AppLocation.cityChoose);
        assertEquals("289", AppLocation.cityCodeChoose);
        // Passing the result back with the same intent makes the home tab show the chosen city in
        // place of the located one.
        shadowOf(main).receiveResult(ci, Activity.RESULT_OK, null);
        assertEquals("上海", text(main, R.id.txt_city));
        place("上海市", "上海", 31.2304, 121.4737); // the chosen city moves the route map there
        main.findViewById(R.id.cell_dache).performClick();
        MapView mv = next(main, IDacheActivity.class).findViewById(R.id.mapView);
        // LatitudeE6 is degrees times a million: 31.2304 becomes 31230400, and a tolerance of 1000
        // allows 0.001 degree around the chosen city's centre.
        waitFor("map in Shanghai", () -> Math.abs(mv.getProjection().fromPixels(mv.getWidth() / 2, mv.getHeight() / 2).getLatitudeE6() - 31230400) < 1000);

        // The image opens the web page screen, and the check reads the URL that the shadow WebView
        // last loaded.
        main.findViewById(R.id.img_cxtz).performClick();
        WebPageActivity web = next(main, WebPageActivity.class);
        assertEquals("同程拼车", text(web, R.id.title));
        assertEquals("http://203.0.113.10/api/article/cxtz.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void publishThroughMapAndAddressSearch() throws Exception {
        String[] a = login(user("甲"));
        locate(39.91, 116.37);
        MainActivity main = launch(MainActivity.class, null);
        // Waits for the app's own position before opening the map, so the map starts centred on
        // it.
        waitFor("located", () -> AppLocation.location != null);
        main.findViewById(R.id.cell_dache).performClick();
        IDacheActivity map = next(main, IDacheActivity.class);
        assertEquals("我搭车", text(map, R.id.title));
        place("西单", 39.91, 116.37); // the start is the map's centre, at my position
        // Advances the main looper clock by 500 ms, so work the map posted with a delay of up to
        // that long runs before the centre address is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("centre address", () -> text(map, R.id.txt_start_address).equals("北京市西单"));
        // Confirming takes the centre address as the start; pick then sets the end.
        map.findViewById(R.id.btn_confirm).performClick();
        pick(map, R.id.txt_end_address, "国贸", 39.908, 116.46);
        map.findViewById(R.id.btn_publish).performClick();
        IDachePublishActivity pub = next(map, IDachePublishActivity.class);
        assertEquals("北京市西单", text(pub, R.id.txtStartAddress));
        assertEquals("国贸", text(pub, R.id.txtEndAddress));
        // Tomorrow, so the chosen departure lies in the future.
        Calendar t = Calendar.getInstance();
        t.add(Calendar.DATE, 1);
        pub.findViewById(R.id.cellDate).performClick();
        DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and updateDate both count months from zero, so the month passes through
        // unchanged.
        dd.updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pub.findViewById(R.id.cellTime).performClick();
        TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
        td.updateTime(8, 30);
        td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog callbacks so the date and time text views are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(t.getTime());
        assertEquals(day, text(pub, R.id.txtStartDate));
        assertEquals("08:30", text(pub, R.id.txtStartTime));
        ((EditText) pub.findViewById(R.id.editPersonCount)).setText("2");
        pub.findViewById(R.id.btnSave).performClick();
        waitToast("发布成功！");
        // After a successful publish, the screen opens the message centre on type 2, the ride
        // page.
        Intent mc = started(pub, MessageCenterActivity.class);
        assertEquals(2, mc.getIntExtra("type", 0));
        // Index 0 works because user 甲 has only the one ride route just published.
        JsonObject r = published(a, 2).get(0).getAsJsonObject();
        assertEquals("北京市西单", r.get("start_address").getAsString());
        assertEquals(39.91, r.get("start_latitude").getAsDouble(), 0.01);
        assertEquals(2, r.get("person_num").getAsInt());
        // The server keeps date and time in separate fields. Joined with a space, they must equal
        // the day chosen in the picker plus "08:30".
        assertEquals(day + " 08:30", r.get("start_date").getAsString() + " " + r.get("start_time").getAsString());
    }

    /**
     * Counts RouteOverlay instances on the map, one per drawn route. A single common route expects
     * 1, and a match shown with my route expects 2.
     */
    static long drawn(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getOverlays().stream().filter(o -> o instanceof RouteOverlay).count();
    }

    @Test
    public void commonRoutesAddShowPublishDelete() throws Exception {
        String[] a = login(user("甲"));
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.cell_luxian).performClick();
        CommonRoutesActivity list = next(main, CommonRoutesActivity.class);
        SwipePullDownRefreshListView rl = list.findViewById(R.id.refresh_listview);
        // A new user has no common routes, so the wait is for the list to show at all rather than
        // for rows.
        waitFor("empty list", () -> rl.getVisibility() == View.VISIBLE);
        list.findViewById(R.id.add_btn).performClick();
        Intent ai = shadowOf(list).getNextStartedActivity();
        CommonRoutesAddActivity add = open(CommonRoutesAddActivity.class, ai);
        assertEquals("添加路线", text(add, R.id.title));
        pick(add, R.id.txt_start_address, "西单", 39.91, 116.37);
        pick(add, R.id.txt_end_address, "国贸", 39.908, 116.46);
        add.findViewById(R.id.btn_publish).performClick();
        waitToast("添加成功！");
        // The add screen sets RESULT_OK, which the list relies on to reload once the result is
        // passed back.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject c = api("uc/commonway", "uid", a[0], "token", a[1]).getAsJsonArray("data").get(0).getAsJsonObject();
        // Reads the route's distance from the server and checks it is 7.7 km to within 0.1.
        assertEquals(7.7, c.get("distance").getAsDouble(), 0.1);

        shadowOf(list).receiveResult(ai, Activity.RESULT_OK, null);
        waitFor("one route", () -> rl.datalist.size() == 1);
        ListView lv = rl.getRefreshableView();
        // Position 1 is the first data row. Position 0 belongs to the pull-down list's header,
        // which the match helper also skips.
        lv.performItemClick(null, 1, 0);
        RouteMapViewActivity view = next(list, RouteMapViewActivity.class);
        waitFor("route drawn", () -> drawn(view) == 1);

        // Builds a fresh view for row 1 to reach its buttons. Child 1 of the row holds publish at
        // index 0 and delete at index 1.
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // 发布
        // The dialog's neutral button picks the ride side, so the ride publish screen opens with
        // the route's start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 我搭车
        shadowOf(Looper.getMainLooper()).idle();
        Intent pi = shadowOf(list).getNextStartedActivity();
        IDachePublishActivity pub = open(IDachePublishActivity.class, pi);
        assertEquals("西单", text(pub, R.id.txtStartAddress));
        assertEquals("7.6km", text(pub, R.id.txtDistance));

        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick(); // 删除
        // The delete acts on the same row view, after the publish screen has opened, and must
        // empty both the local list and the server.
        waitToast("删除成功");
        assertEquals(0, rl.datalist.size());
        assertEquals(0, api("uc/commonway", "uid", a[0], "token", a[1]).getAsJsonArray("data").size());
        shadowOf(list).receiveResult(pi, Activity.RESULT_OK, null); // published: the list closes
        assertTrue(list.isFinishing());
    }

    /**
     * Page i of the message-centre pager holds its own refresh list. Index 0 shows my driving
     * routes and index 1 my ride routes.
     */
    static PullDownRefreshListView frame(MessageCenterActivity mc, int i) {
        return ((ViewGroup) mc.findViewById(R.id.pager)).getChildAt(i).findViewById(R.id.refresh_listview);
    }

    @Test
    public void messageCentreByTypeCancelOpen() throws Exception {
        String[] a = login(user("甲"));
        route(a, 1, "甲地");
        route(a, 2, "乙地");
        route(a, 2, "丙地");
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.cell_message).performClick();
        MessageCenterActivity mc = next(main, MessageCenterActivity.class);
        // Lets 200 ms of posted work run so the pager's pages exist before frame looks them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PullDownRefreshListView kaiche = frame(mc, 0), dache = frame(mc, 1);
        waitFor("my driving routes", () -> kaiche.datalist.size() == 1);
        // radio1 switches the pager to page 1, the ride routes, which only then load their two
        // rows.
        mc.findViewById(R.id.radio1).performClick();
        waitFor("my ride routes", () -> dache.datalist.size() == 2);
        assertEquals(1, ((ViewPager) mc.findViewById(R.id.pager)).getCurrentItem());

        ListView lv = dache.getRefreshableView();
        // The row at adapter position 1 is the 丙地 route, the later of the two ride routes.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("丙地", ((TextView) row.findViewById(R.id.txtStartAddress)).getText().toString());
        row.findViewById(R.id.btn_cancel).performClick();
        // Cancelling asks first, and confirm accepts that dialog.
        confirm();
        waitToast("取消成功！");
        assertEquals(1, dache.datalist.size());
        assertEquals(1, published(a, 2).size());

        // After the cancel, position 1 holds the one remaining ride route, and its routeId extra
        // must equal that route's id on the server.
        lv.performItemClick(null, 1, 0);
        Intent d = started(mc, MessageDetailKaicheActivity.class);
        assertEquals(published(a, 2).get(0).getAsJsonObject().get("id").getAsString(), d.getStringExtra("routeId"));
        assertEquals(2, d.getIntExtra("type", 0));
    }

    /** The row of a match, by the other user's nick name. */
    static View match(ListView lv, String nick) {
        // Starts at 1 and stops before the last position, skipping the header and footer rows.
        // Rows without a nick-name view are passed over, and if no row matches, the AssertionError
        // names the missing nick.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView n = row.findViewById(R.id.txtNickName);
            if (n != null && n.getText().toString().equals(nick)) return row;
        }
        throw new AssertionError("no match " + nick);
    }

    @Test
    public void matchesInviteAcceptCallMap() throws Exception {
        String[] a = login(user("甲")), b = user("小乙"), c = user("小丙"); // names of their own: other tests' routes may match too
        String ra = route(a, 1, "甲地"), rb = route(b, 2, "乙地");
        route(c, 2, "丙地");
        api("getcar/apply_carcool", "uid", b[0], "token", b[1], "route_id", rb, "id", ra); // b asks a
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.cell_message).performClick();
        MessageCenterActivity mc = next(main, MessageCenterActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PullDownRefreshListView kaiche = frame(mc, 0);
        // Only the driving route of 甲 is on page 0. Clicking it opens the list of matching ride
        // routes.
        waitFor("my route", () -> kaiche.datalist.size() == 1);
        kaiche.getRefreshableView().performItemClick(null, 1, 0);
        MessageDetailKaicheActivity detail = next(mc, MessageDetailKaicheActivity.class);
        PullDownRefreshListView rl = detail.findViewById(R.id.refresh_listview);
        // At least two rows rather than exactly two, because routes from other tests can match as
        // well.
        waitFor("matches", () -> rl.datalist.size() >= 2);
        ListView lv = rl.getRefreshableView();

        View rowC = match(lv, "小丙"); // invite c
        rowC.findViewById(R.id.btnInvite).performClick();
        confirm();
        waitToast("请求已发出，请等待对方同意！");
        // Renders the row again after the invite, because the adapter now shows the invite button
        // as waiting for consent.
        assertEquals("等待同意", ((TextView) match(lv, "小丙").findViewById(R.id.btnInvite)).getText().toString());

        View rowB = match(lv, "小乙");
        rowB.findViewById(R.id.btnDial).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial button starts an ACTION_DIAL intent carrying 小乙's phone as a tel: URI; it does
        // not place the call.
        assertTrue(dial.getData().toString().startsWith("tel:137"));
        rowB.findViewById(R.id.btnMap).performClick();
        RouteMapViewActivity both = next(detail, RouteMapViewActivity.class);
        // Two overlays: my driving route and 小乙's ride route on one map.
        waitFor("both routes drawn", () -> drawn(both) == 2);

        // 小乙 asked first, so the invite button on that row offers to accept the request.
        assertEquals("搭车", ((TextView) rowB.findViewById(R.id.btnInvite)).getText().toString());
        rowB.findViewById(R.id.btnInvite).performClick(); // accept b's request: the order forms
        confirm();
        waitToast("订单形成");
        // A formed order sends the app back to MainActivity, and the server then lists one
        // unfinished order for 甲.
        started(detail, MainActivity.class);
        assertEquals(1, api("order/myunfinishedorderlist", "uid", a[0], "token", a[1]).getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void routeWithoutEndPointIsRefused() throws Exception {
        login(user("甲"));
        // A start alone is not enough, and the two screens refuse with different toasts.
        CommonRoutesAddActivity add = launch(CommonRoutesAddActivity.class, null);
        pick(add, R.id.txt_start_address, "西单", 39.91, 116.37);
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请选择起始点", ShadowToast.getTextOfLatestToast());
        IDacheActivity map = launch(IDacheActivity.class, null);
        pick(map, R.id.txt_start_address, "西单", 39.91, 116.37);
        map.findViewById(R.id.btn_publish).performClick();
        assertEquals("请先选择地址", ShadowToast.getTextOfLatestToast());
        // The map screen must not open the publish screen when the end address is missing.
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }
}
