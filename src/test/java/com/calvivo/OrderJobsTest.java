/*
 * Forms carpool orders directly through the server API, then drives the orders tab and its detail,
 * rating and complaint screens. Results are checked on screen and through order/order_info.
 * ordersTab logs in and opens tab 1, and list takes one page's list from the orders fragment's
 * children: 0 for unfinished, 1 for finished. detail waits for the loaded content, and finish taps
 * the complete button and returns the intent it starts. Detail screens end with result codes 17 or
 * 16. Handing those to main through receiveResult removes the order's row with no further wait.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.MainActivity;
import com.calvivo.app.OrderCommentKaicheActivity;
import com.calvivo.app.OrderComplainActivity;
import com.calvivo.app.OrderDetailHechenActivity;
import com.calvivo.app.OrderDetailKaicheActivity;
import com.calvivo.views.SwipePullDownRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order lists, detail, rating and complaint, from the orders tab; orders formed on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ServerTestBase {
    /** b invites a, a accepts: the order forms. Returns its id. */
    static String order(String[] a, int typeA, String[] b, int typeB) throws Exception {
        // Both routes start at the same place; each user then applies to the other's route.
        String ra = route(a, typeA, "甲地"), rb = route(b, typeB, "甲地");
        api("getcar/apply_carcool", "uid", b[0], "token", b[1], "route_id", rb, "id", ra);
        api("getcar/apply_carcool", "uid", a[0], "token", a[1], "route_id", ra, "id", rb);
        // Returns the order id at index 0 of a's unfinished list, which callers take as the order
        // just formed.
        return api("order/myunfinishedorderlist", "uid", a[0], "token", a[1]).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("order_id").getAsString();
    }

    static JsonObject info(String[] u, String id) throws Exception {
        return api("order/order_info", "uid", u[0], "token", u[1], "order_id", id).getAsJsonObject("data");
    }

    static SwipePullDownRefreshListView list(MainActivity main, int page) {
        android.support.v4.app.Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Indexes the child fragments by page, so the tests rely on them being in page order.
        return (SwipePullDownRefreshListView) orders.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.refresh_listview);
    }

    /**
     * Sends a down event, 40 evenly spaced moves 10 ms apart, then an up at 420 ms; from y 40 to
     * 700, for example, each move adds 16.5 px.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 40; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 40, y0 + (y1 - y0) * i / 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static MainActivity ordersTab(String[] u) {
        login(u);
        MainActivity main = launch(MainActivity.class, null);
        main.getTabLayout(1).performClick();
        // Waits until the orders fragment has its child fragments, so list can index them.
        waitFor("orders tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments() != null);
        return main;
    }

    @Test
    public void listsPageRefreshAndSwipeDelete() throws Exception {
        String[] a = user("甲"), b = user("乙");
        List<String> ids = new ArrayList<>();
        // Eleven orders are one more than a 10-row page, so loading more must bring exactly the
        // eleventh.
        for (int i = 0; i < 11; i++) ids.add(order(a, 1, b, 2));
        MainActivity main = ordersTab(a);
        SwipePullDownRefreshListView un = list(main, 0);
        ListView lv = un.getRefreshableView();
        waitFor("first page", () -> un.datalist.size() == 10);
        un.getLoadListener().onLoadMore();
        waitFor("second page", () -> un.datalist.size() == 11);

        // Finishing one order on the server should drop the unfinished list to 10 once it
        // refreshes.
        api("order/finshorder", "uid", b[0], "token", b[1], "order_id", ids.get(0));
        // Drags 660 px down to trigger pull-to-refresh; idling the main looper for a second lets
        // the refresh's delayed steps run.
        drag(un, 0, 40, 0, 700); // pull down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("refreshed", () -> un.datalist.size() == 10 && !un.isRefreshing());

        ((android.widget.RadioButton) main.findViewById(R.id.tabbar).findViewById(R.id.rb_2)).performClick();
        SwipePullDownRefreshListView fin = list(main, 1);
        // The finished page must list the one order b finished, and its header must read 1 order
        // and a score text of 5.
        waitFor("finished list", () -> fin.datalist.size() == 1);
        View content = main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("1", ((TextView) content.findViewById(R.id.txtOrderNum)).getText().toString());
        assertEquals("5", ((TextView) content.findViewById(R.id.txtScore)).getText().toString());

        ListView flv = fin.getRefreshableView();
        // Child 1 is taken as the first order row, as position 1 is for the first order in the
        // item clicks below.
        android.view.ViewGroup row = (android.view.ViewGroup) flv.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // Swipes from x 300 to x 60 across the row's vertical centre; the first child of the row's
        // second child is the delete button.
        drag(flv, 300, y, 60, y); // swipe the row left: its delete button shows
        View del = ((android.view.ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertTrue(del.isShown());
        del.performClick();
        confirm();
        waitFor("row deleted", () -> fin.datalist.isEmpty());
        // The server's finished list must be empty as well, not only the screen.
        assertEquals(0, api("order/myfinishedorderlist", "uid", a[0], "token", a[1]).getAsJsonObject("data")
                .getAsJsonObject("data").getAsJsonArray("order_list").size());

        for (String id : ids.subList(1, 11)) api("order/finshorder", "uid", b[0], "token", b[1], "order_id", id);
        // Refreshing after every order is finished must empty the data; the ListView count then
        // equals its header and footer views only.
        un.getLoadListener().onPullRefresh(); // reloads empty: the list is told its rows are gone
        waitFor("unfinished emptied", () -> un.datalist.isEmpty());
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
    }

    static <T extends Activity> T detail(Class<T> cls, Intent started) {
        T d = open(cls, started);
        // The content layout turns visible once the order has loaded, so later lookups see filled
        // fields.
        waitFor("order shown", () -> d.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void detailCallCancelPayAndFinish() throws Exception {
        String[] a = user("甲"), b = user("乙");
        // Type pairs 1 with 2 and 3 with 3 form a kaiche and a hechen order, in that order.
        String kaiche = order(a, 1, b, 2), hechen = order(a, 3, b, 3);
        MainActivity main = ordersTab(a);
        SwipePullDownRefreshListView un = list(main, 0);
        waitFor("two orders", () -> un.datalist.size() == 2);
        ListView lv = un.getRefreshableView();

        // Position 2 is the older kaiche order; position 1, used later, is the hechen one.
        lv.performItemClick(lv.getChildAt(2), 2, 0); // the older one: kaiche
        Intent started = shadowOf(main).getNextStartedActivity();
        OrderDetailKaicheActivity k = detail(OrderDetailKaicheActivity.class, started);
        assertEquals("乙", ((TextView) k.findViewById(R.id.txtNickName)).getText().toString());
        k.findViewById(R.id.btnDial).performClick();
        Intent dial = shadowOf(k).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent must carry b's phone number, b[2], as a tel: URI.
        assertEquals("tel:" + b[2], dial.getDataString());
        k.findViewById(R.id.btnCancel).performClick();
        confirm();
        waitFor("cancelled", k::isFinishing);
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        // Cancel must finish with result code 17; main must drop the row as soon as it receives
        // that code, and the server must then report status 7 to a.
        assertEquals(17, shadowOf(k).getResultCode());
        shadowOf(main).receiveResult(started, 17, null);
        assertEquals(1, un.datalist.size());
        assertEquals(7, info(a, kaiche).get("status").getAsInt());

        lv.performItemClick(lv.getChildAt(1), 1, 0);
        OrderDetailHechenActivity h = detail(OrderDetailHechenActivity.class, shadowOf(main).getNextStartedActivity());
        Button btn = h.findViewById(R.id.btnComment);
        btn.performClick();
        confirm();
        // Confirming the pay dialog must change the button text to 完成 and hide the pay hint, and
        // the server must record pay_status 1.
        waitFor("paid later", () -> "完成".contentEquals(btn.getText()));
        assertFalse(h.findViewById(R.id.imgIPayHint).isShown());
        assertEquals(1, info(a, hechen).get("pay_status").getAsInt());
        // Finishing the hechen order must open its own comment screen and leave the order at
        // status 2 as b sees it.
        assertEquals("com.calvivo.app.OrderCommentHechenActivity", finish(h).getComponent().getClassName());
        assertEquals(2, info(b, hechen).get("status").getAsInt());
    }

    /** Taps "完成" on a detail screen and confirms; returns the comment screen's intent. */
    static Intent finish(Activity d) {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take and return it after the wait.
        d.findViewById(R.id.btnComment).performClick();
        confirm();
        waitFor("comment screen", () -> shadowOf(d).peekNextStartedActivity() != null);
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void rateAndSaveRoute() throws Exception {
        String[] a = user("甲"), b = user("乙");
        String id = order(a, 1, b, 2);
        MainActivity main = ordersTab(a);
        SwipePullDownRefreshListView un = list(main, 0);
        waitFor("order", () -> un.datalist.size() == 1);
        un.getRefreshableView().performItemClick(un.getRefreshableView().getChildAt(1), 1, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        OrderDetailKaicheActivity d = detail(OrderDetailKaicheActivity.class, started);
        Intent rate = finish(d);
        OrderCommentKaicheActivity c = open(OrderCommentKaicheActivity.class, rate);

        // star4 gives a four-star rating, read back as star 4. The checked route box must save the
        // route, which then shows as a's first common way starting at 甲地.
        c.findViewById(R.id.star4).performClick();
        ((CheckBox) c.findViewById(R.id.checkboxRoute)).setChecked(true);
        c.findViewById(R.id.btn_save).performClick();
        confirm();
        waitFor("rated", c::isFinishing);
        assertEquals(c.getString(R.string.msg_order_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(4, info(a, id).getAsJsonObject("otherinfo").get("star").getAsInt());
        JsonArray commons = api("uc/commonway", "uid", a[0], "token", a[1]).getAsJsonArray("data");
        assertEquals("甲地", commons.get(0).getAsJsonObject().get("start_address").getAsString());

        // RESULT_OK from the comment screen must make the detail finish with code 16, and main
        // must drop the row when it receives 16.
        shadowOf(d).receiveResult(rate, Activity.RESULT_OK, null);
        assertEquals(16, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        shadowOf(main).receiveResult(started, 16, null);
        assertEquals(0, un.datalist.size());
    }

    static OrderComplainActivity complainScreen() throws Exception {
        String[] a = user("甲"), b = user("乙");
        String id = order(a, 1, b, 2);
        login(a); // the detail as the lists start it
        // Opens the detail directly from an order_id extra, skipping the orders tab.
        OrderCommentKaicheActivity c = open(OrderCommentKaicheActivity.class, finish(detail(OrderDetailKaicheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailKaicheActivity.class).putExtra("order_id", id))));
        // Each complaint test gets its own two users and order from this helper.
        c.findViewById(R.id.btnComplain).performClick();
        return open(OrderComplainActivity.class, shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void complain() throws Exception {
        OrderComplainActivity s = complainScreen();
        ((EditText) s.findViewById(R.id.editContent)).setText("司机迟到半小时");
        s.findViewById(R.id.nextButton).performClick();
        confirm();
        waitFor("complaint sent", s::isFinishing);
        assertEquals(s.getString(R.string.msg_submit_complain_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyComplaintIsRefusedOnTheScreen() throws Exception {
        OrderComplainActivity s = complainScreen();
        // Empty text must be refused with a toast and must leave the screen open.
        s.findViewById(R.id.nextButton).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // no confirm dialog: the finish one, long closed
        assertFalse(s.isFinishing());
    }
}
