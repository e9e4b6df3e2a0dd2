/*
 * Drives the score screens under Robolectric against the server from ServerTestBase, checking
 * outcomes through the backend helper and direct api calls. auth turns the logged-in
 * GlobalContext.user into uid and token pairs, and with appends more key/value pairs, so server
 * calls act as that user; login must come before either. open, row and dialogText shorten reaching
 * a screen, a rendered list row and the latest alert text. Each test starts from a fresh user
 * whose balance the assertions take to be 100, and checks the screens and the server's balances
 * and orders after each step.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Score tab and centre, score log, give, share phones, charge, mall exchange, mall orders. */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest extends ServerTestBase {
    private static String[] auth() {
        // Reads the static user, so calling this before login throws NullPointerException.
        return new String[]{"uid", GlobalContext.user.id, "token", GlobalContext.user.token};
    }

    /**
     * Concatenates without changing either input: with({"uid","1","token","t"}, "score","30")
     * gives six strings, in that order.
     */
    private static String[] with(String[] a, String... b) {
        String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Builds an explicit intent for the class, for screens that need no extras.
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static View row(Activity a, int i) {
        // Renders row i of the screen's list adapter, with the refresh list as parent, and gives a
        // fresh view each call.
        return rows(a).getView(i, null, (android.view.ViewGroup) a.findViewById(R.id.refresh_listview));
    }

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scoreTabShowsScoreAndItsEntriesOpenTheirScreens() throws Exception {
        login(user("甲"));
        MainActivity main = open(MainActivity.class);
        // Tab 2 is the score tab.
        main.getTabLayout(2).performClick();
        // Checks that the view exists first, since the score tab's content may not be there yet
        // when the wait starts; a new user shows "100积分".
        waitFor("score", () -> main.findViewById(R.id.text_score) != null && text(main, R.id.text_score).equals("100积分"));
        assertEquals(GlobalContext.user.nick_name, text(main, R.id.txtNickName));
        // ids and to are parallel arrays: clicking ids[i] must start to[i].
        int[] ids = {R.id.item_pointdetails, R.id.item_freetoship, R.id.item_integralmall, R.id.item_chargebypoint, R.id.item_score_share};
        Class<?>[] to = {ScoreDetailActivity.class, ScoreGiveActivity.class, ScoreMallActivity.class, ScoreChargeActivity.class, ScoreShareActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            started(main, to[i]);
        }
        ScoreMallActivity mall = open(ScoreMallActivity.class);
        mall.findViewById(R.id.layout_center).performClick();
        ScoreCenterActivity centre = next(mall, ScoreCenterActivity.class);
        centre.findViewById(R.id.btnAddress).performClick();
        started(centre, MyCommonAddressActivity.class);
        centre.findViewById(R.id.btnMyOrders).performClick();
        started(centre, ScoreMallOrdersActivity.class);
    }

    @Test
    public void aFailedMallLoadKeepsThePageSoTheNextLoadAsksForPageOneAgain() throws Exception {
        login(user("甲"));
        // A token the server does not know makes the mall's first load fail with the expired-login
        // toast.
        GlobalContext.user.token = "expired";
        ScoreMallActivity mall = open(ScoreMallActivity.class);
        com.calvivo.views.PullDownRefreshListView l = mall.findViewById(R.id.refresh_listview);
        waitFor("refused", () -> l.loadingTimes == 1);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // One attempt was made, yet page stays 0, so the next load asks for page one again.
        assertEquals(0, l.page);
    }

    @Test
    public void scoreLogListsTheChanges() throws Exception {
        login(user("甲"));
        // 30 points go to another user through the server, so the log has two entries. The first
        // row is that gift: -30.0, leaving 100 - 30 = 70.
        api("uc/presendscore", with(auth(), "phone", user("乙")[2], "score", "30"));
        ScoreDetailActivity a = open(ScoreDetailActivity.class);
        waitFor("log", () -> rows(a).getCount() == 2);
        View first = row(a, 0);
        assertEquals("赠送积分", ((TextView) first.findViewById(R.id.bonus_get_type_text)).getText().toString());
        assertEquals("-30.0", ((TextView) first.findViewById(R.id.bonus_count_text)).getText().toString());
        assertEquals("70", ((TextView) first.findViewById(R.id.bonus_total_text)).getText().toString());
    }

    @Test
    public void giveScoreMovesItToThePhone() throws Exception {
        // Index 2 of the login/user result is the phone.
        String me = login(user("甲"))[2], friend = user("乙")[2];
        ScoreGiveActivity a = open(ScoreGiveActivity.class);
        ((EditText) a.findViewById(R.id.bonus_account)).setText(friend);
        ((EditText) a.findViewById(R.id.bonus_count)).setText("30");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("您确定要赠送30积分给" + friend + "吗？", dialogText());
        confirm();
        // The give screen finishes after the server accepts the gift.
        waitFor("given", a::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // 100 - 30 = 70 for the giver and 100 + 30 = 130 for the receiver.
        assertEquals(70, backend.score(me), 0);
        assertEquals(130, backend.score(friend), 0);
    }

    @Test
    public void giveAndChargeRefuseAnEmptyPhoneOrAmountBeforeAskingTheServer() throws Exception {
        login(user("甲"));
        ScoreGiveActivity give = open(ScoreGiveActivity.class);
        // With both fields empty, the phone is checked first; the amount is only checked once a
        // phone is entered.
        give.findViewById(R.id.btnLogin).performClick();
        assertEquals(give.getString(R.string.msg_phone_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) give.findViewById(R.id.bonus_account)).setText(user("乙")[2]);
        give.findViewById(R.id.btnLogin).performClick();
        assertEquals(give.getString(R.string.msg_score_empty), ShadowToast.getTextOfLatestToast());
        // No confirmation dialog appeared, and the charge check below leaves no pay order, so
        // neither screen asked the server.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ScoreChargeActivity charge = open(ScoreChargeActivity.class);
        charge.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入积分数量", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.payOrders(GlobalContext.user.phone));
    }

    @Test
    public void sharePhonesAreListedAddedAndDeleted() throws Exception {
        login(user("甲"));
        String friend = user("乙")[2];
        ScoreShareActivity a = open(ScoreShareActivity.class);
        // The status tip hides once the first load finishes, so a count of 0 means an empty list
        // rather than one still loading.
        waitFor("list", () -> !a.getStatusTip().isShowing());
        assertEquals(0, rows(a).getCount());
        ((EditText) a.findViewById(R.id.editPhone)).setText(friend);
        a.findViewById(R.id.btn_save).performClick();
        waitFor("added", () -> rows(a).getCount() == 1);
        View r = row(a, 0);
        assertEquals(friend, ((TextView) r.findViewById(R.id.txtPhone)).getText().toString());
        r.findViewById(R.id.btn_del).performClick();
        confirm();
        waitFor("deleted", () -> rows(a).getCount() == 0);
        // The server also has no share phones left after the delete.
        assertEquals(0, api("uc/getsharescorelist", auth()).getAsJsonArray("data").size());
    }

    @Test
    public void chargeCreatesThePayOrderWhichStaysUnpaid() throws Exception {
        String me = login(user("甲"))[2];
        ScoreChargeActivity a = open(ScoreChargeActivity.class);
        ((EditText) a.findViewById(R.id.editScore)).setText("50");
        // types and says are parallel: each payment type is tried once, with the toast it must
        // show.
        int[] types = {R.id.rb3, R.id.rb1};
        String[] says = {"未安装微信，订单未支付", "订单未支付"};
        for (int i = 0; i < 2; i++) {
            ((RadioButton) a.findViewById(types[i])).setChecked(true);
            a.findViewById(R.id.btnLogin).performClick();
            String say = says[i];
            waitFor("pay answer", () -> say.equals(ShadowToast.getTextOfLatestToast()));
            // Each attempt creates one pay order even though none is paid, so the count is i + 1.
            assertEquals(i + 1, backend.payOrders(me));
        }
        assertTrue(!a.isFinishing());
        // The screen stays open and the balance stays 100, because no order was paid.
        assertEquals(100, backend.score(me), 0);
    }

    @Test
    public void exchangeGoodsForScoreWithTheDefaultAddress() throws Exception {
        String me = login(user("甲"))[2];
        // A receiving address is stored through the server first, so the submit screen finds it as
        // the default.
        api("uc/addreceive_addr", with(auth(), "name", "张三", "phone", me, "address", "长安街1号", "province_id", "11", "city_id", "1101"));
        ScoreMallActivity mall = open(ScoreMallActivity.class);
        waitFor("goods", () -> rows(mall).getCount() == 2);
        View r = row(mall, 0);
        assertEquals("加油卡50元", ((TextView) r.findViewById(R.id.txtName)).getText().toString());
        r.findViewById(R.id.imgPic).performClick();
        ScoreGoodsDetailActivity detail = next(mall, ScoreGoodsDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.btn_save).equals("需要50点积分"));
        assertEquals("中石化", text(detail, R.id.txtProvider));
        detail.findViewById(R.id.btn_save).performClick();
        confirm();
        MallOrderSubmitActivity submit = next(detail, MallOrderSubmitActivity.class);
        waitFor("address", () -> text(submit, R.id.txtName).equals("张三"));
        submit.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor("exchanged", () -> dialogText().startsWith("兑换成功"));
        // The exchange cost 50, so 100 - 50 = 50 remains.
        assertEquals(50, backend.score(me), 0);
        confirm();
        started(submit, ScoreMallOrdersActivity.class);
    }

    @Test
    public void tooLittleScoreOffersCharging() throws Exception {
        String me = login(user("甲"))[2];
        api("uc/addreceive_addr", with(auth(), "name", "李四", "phone", me, "address", "人民路2号", "province_id", "11", "city_id", "1101"));
        ScoreMallActivity mall = open(ScoreMallActivity.class);
        waitFor("goods", () -> rows(mall).getCount() == 2);
        // Goods 1 costs 800, more than the 100 a new user has.
        row(mall, 1).findViewById(R.id.btnBuy).performClick();
        assertEquals("兑换该商品需要消耗800积分", dialogText());
        confirm();
        MallOrderSubmitActivity submit = next(mall, MallOrderSubmitActivity.class);
        waitFor("address", () -> text(submit, R.id.txtName).equals("李四"));
        submit.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor("refused", () -> dialogText().startsWith("积分不足"));
        confirm();
        // After the refusal is confirmed, the submit screen opens charging, and the balance is
        // untouched.
        started(submit, ScoreChargeActivity.class);
        assertEquals(100, backend.score(me), 0);
    }

    @Test
    public void mallOrdersInThreeTabsAndConfirmReceipt() throws Exception {
        String me = login(user("甲"))[2];
        // Shared address and quantity for two exchanges of good 2, both of which start in status
        // 1.
        String[] addr = with(auth(), "name", "王五", "phone", me, "address", "中山路3号", "province_id", "11", "city_id", "1101", "num", "1");
        api("mall/exchange", with(addr, "good_id", "2"));
        api("mall/exchange", with(addr, "good_id", "2"));
        // Ships the first order in status 1, leaving one order waiting and moving one to the sent
        // tab.
        assertTrue(backend.ship(api("mall/myorderlist", with(auth(), "status", "1")).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString()));
        ScoreMallOrdersActivity a = open(ScoreMallOrdersActivity.class);
        RadioGroup tabs = a.findViewById(R.id.tabbar);
        waitFor("waiting", () -> rows(a).getCount() == 1);
        // A waiting order offers no confirm-receipt button.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.btnConfirm).getVisibility());
        tabs.check(tabs.getChildAt(1).getId());
        waitFor("sent", () -> rows(a).getCount() == 1);
        View r = row(a, 0);
        // Only the first six characters are compared: the express company and the start of its
        // tracking number.
        assertEquals("顺丰: SF", ((TextView) r.findViewById(R.id.txtExpress)).getText().toString().substring(0, 6));
        r.findViewById(R.id.btnConfirm).performClick();
        confirm();
        // Confirming receipt takes the order off the sent tab; tab 2 then lists it as received.
        waitFor("confirmed", () -> rows(a).getCount() == 0);
        assertEquals("确认成功！", ShadowToast.getTextOfLatestToast());
        tabs.check(tabs.getChildAt(2).getId());
        waitFor("received", () -> rows(a).getCount() == 1);
        assertEquals("洗车券", ((TextView) row(a, 0).findViewById(R.id.txtGoodsName)).getText().toString());
    }
}
