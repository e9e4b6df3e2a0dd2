/*
 * Exercises the mine tab's profile, car and address screens against the server. Most tests make a
 * change, then log in again and reopen the screen to check the values that come back. mineTab must
 * run first in each test: it logs in a new user, waits for the area list and car config, and
 * stores u and main in fields the other helpers read. The dialog helpers act on the latest
 * AlertDialog: unlock types a password, chooseCity turns two wheels, and pickPicture answers the
 * gallery intent with a bitmap. uploaded checks whether a view's tag starts with the server's
 * files URL.
 */
package com.calvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.GlobalContext;
import com.calvivo.app.MainActivity;
import com.calvivo.app.MallOrderSubmitActivity;
import com.calvivo.app.MyCarPrivateInfoActivity;
import com.calvivo.app.ImageShowActivity;
import com.calvivo.app.MyCarPublicInfoActivity;
import com.calvivo.app.MyCommonAddressActivity;
import com.calvivo.app.MyCommonAddressEditActivity;
import com.calvivo.app.MyPublicInfoActivity;
import com.calvivo.app.RegisterPrivateInfoActivity;
import com.calvivo.app.SelectCarActivity;
import com.calvivo.common.AppGlobal;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, car and delivery addresses, from the mine tab (addresses from a mall order). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerTestBase {
    /**
     * Both fields are set by mineTab; open and the unlock-then-next steps use main, so they need
     * mineTab to have run.
     */
    private String[] u;
    private MainActivity main;

    /** Registers a new user with the stand-in's SMS code, logs in through UserCenter, opens the mine tab. */
    private View mineTab() {
        u = login(user("阿明"));
        main = launch(MainActivity.class, null);
        // Waits for AppGlobal.areaList and carConfig to be non-null before opening the tab.
        waitFor("config", () -> AppGlobal.areaList != null && AppGlobal.carConfig != null);
        main.getTabLayout(3).performClick();
        waitFor("mine tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** Clicks a mine-tab cell and builds the screen it starts. */
    private <T extends Activity> T open(View mine, int cell, Class<T> cls) {
        mine.findViewById(cell).performClick();
        // next takes the screen that main started from the cell click.
        return next(main, cls);
    }

    /** Types the password into the mine tab's unlock dialog and confirms. */
    private static void unlock(View mine, int cell, String pwd) {
        mine.findViewById(cell).performClick();
        // In this dialog the password field uses the editNickName id.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editNickName)).setText(pwd);
        confirm();
    }

    /** Picks the gallery row of the open picture dialog; the picture (made from a file) comes back to onActivityResult. */
    private static void pickPicture(Activity a) throws Exception {
        // Row 1 of the open choice dialog is the gallery; the test checks that it starts an
        // ACTION_GET_CONTENT intent.
        chooseItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = File.createTempFile("pic", ".png");
        // An 8x8 ARGB bitmap is written to a temporary PNG and decoded again; the decoded copy is
        // what goes back in the "data" extra.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(f.getPath())));
    }

    /** Picks province and city in the open city dialog. */
    private static void chooseCity(int province, int city) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) d.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) d.findViewById(R.id.id_city)).setCurrentItem(city);
        confirm();
    }

    private static boolean uploaded(Activity a, int id) {
        // String.valueOf turns a null tag into "null", so a view with no tag gives false instead
        // of throwing.
        return String.valueOf(a.findViewById(id).getTag()).startsWith(backend.base + "/files/");
    }

    @Test
    public void publicInfoAvatarNicknameSexCity() throws Exception {
        View mine = mineTab();
        MyPublicInfoActivity a = open(mine, R.id.cell_public_info, MyPublicInfoActivity.class);
        assertEquals("北京 北京", text(a, R.id.txtCityDesc));
        a.findViewById(R.id.cellNickname).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.editNickName)).setText("小明");
        confirm();
        waitToast("昵称修改成功");
        a.findViewById(R.id.cellSex).performClick();
        // Item 1 of the sex dialog, which after the second login must read 女.
        chooseItem(1);
        waitToast("性别修改成功");
        a.findViewById(R.id.cellCitySelect).performClick();
        // Wheel indexes 2 and 1 pick the province and city that read 江苏 苏州 after the second login;
        // the address test uses the same pick.
        chooseCity(2, 1);
        waitToast("城市修改成功");
        a.findViewById(R.id.cellAvatar).performClick();
        pickPicture(a);
        waitToast("头像修改成功");

        // Logging in again before reopening the screen checks the values as they come back after
        // login, not as the first screen left them.
        login(u);
        a = open(mine, R.id.cell_public_info, MyPublicInfoActivity.class);
        assertEquals("小明", text(a, R.id.txtNickName));
        assertEquals("女", text(a, R.id.txtSexDesc));
        assertEquals("江苏 苏州", text(a, R.id.txtCityDesc));
        assertEquals(u[2], text(a, R.id.txtPhoneNum));
        assertTrue(uploaded(a, R.id.info_head_img));
    }

    @Test
    public void privateInfoBehindThePassword() throws Exception {
        View mine = mineTab();
        // The cell asks for the account password PWD first; the right password starts the private
        // info screen.
        unlock(mine, R.id.cell_private_info, PWD);
        RegisterPrivateInfoActivity a = next(main, RegisterPrivateInfoActivity.class);
        ((EditText) a.findViewById(R.id.txtName)).setText("王明");
        a.findViewById(R.id.txtShenfenzhen).performClick();
        // Item 2 of the ID type choice, which after the second login must read 护照.
        chooseItem(2);
        ((EditText) a.findViewById(R.id.editShenfenzhen)).setText("E12345678");
        a.findViewById(R.id.btn_photo).performClick();
        pickPicture(a);
        a.findViewById(R.id.btn_save).performClick();
        waitToast("信息提交成功，请等待审核！");

        login(u);
        unlock(mine, R.id.cell_private_info, PWD);
        a = next(main, RegisterPrivateInfoActivity.class);
        assertEquals("王明", text(a, R.id.txtName));
        assertEquals("护照", text(a, R.id.txtShenfenzhen));
        assertEquals("E12345678", text(a, R.id.editShenfenzhen));
        assertTrue(uploaded(a, R.id.imgview_photo));
    }

    @Test
    public void carPublicInfoWithSelectCar() throws Exception {
        View mine = mineTab();
        MyCarPublicInfoActivity a = open(mine, R.id.cell_car_public_info, MyCarPublicInfoActivity.class);
        // With no car photo yet, a tap must still open the image viewer, which next builds.
        a.findViewById(R.id.imgview_photo).performClick(); // no car photo yet: the viewer opens on an empty picture
        next(a, ImageShowActivity.class);
        ((EditText) a.findViewById(R.id.editCarNumber)).setText("苏E12345");
        a.findViewById(R.id.mod_model_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        SelectCarActivity s = open(SelectCarActivity.class, pick);
        ListView list = s.findViewById(R.id.refresh_listview);
        // The brand level shows three rows; picking row 1 loads that brand's models and changes
        // the title, and row 0 then picks a model.
        waitFor("brands", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        waitFor("models", () -> "丰田".equals(text(s, R.id.title)));
        list.performItemClick(null, 0, 0);
        // The pick screen's result code and intent are handed to the car screen by hand through
        // receiveResult.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("丰田-卡罗拉", text(a, R.id.txtCarModel));
        a.findViewById(R.id.mod_color_layout).performClick();
        // Item 1 of the colour list, which after the second login must read 黑色.
        chooseItem(1);
        a.findViewById(R.id.btn_photo).performClick();
        pickPicture(a);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.btn_save).performClick();
        confirm();
        waitToast(a.getString(R.string.msg_modify_info_success));

        login(u); // saved on the server; a second save that changes the plate alone keeps the rest
        a = open(mine, R.id.cell_car_public_info, MyCarPublicInfoActivity.class);
        ((EditText) a.findViewById(R.id.editCarNumber)).setText("苏E54321");
        a.findViewById(R.id.btn_save).performClick();
        // Clears earlier toasts after the tap and before the confirm, so the first save's success
        // toast cannot satisfy the wait for the second.
        ShadowToast.reset();
        confirm();
        waitToast(a.getString(R.string.msg_modify_info_success));

        a = open(mine, R.id.cell_car_public_info, MyCarPublicInfoActivity.class);
        assertEquals("苏E54321", text(a, R.id.editCarNumber));
        assertEquals("丰田-卡罗拉", text(a, R.id.txtCarModel));
        assertEquals("黑色", text(a, R.id.txtCarColor));
        assertTrue(uploaded(a, R.id.imgview_photo));
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void carLicencePhotosBehindThePassword() throws Exception {
        View mine = mineTab();
        unlock(mine, R.id.cell_car_private_info, PWD);
        MyCarPrivateInfoActivity a = next(main, MyCarPrivateInfoActivity.class);
        a.findViewById(R.id.btn_photo).performClick();
        pickPicture(a);
        a.findViewById(R.id.btn_photo2).performClick();
        pickPicture(a);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.btn_save).performClick();
        waitToast(a.getString(R.string.msg_modify_info_success));

        login(u);
        unlock(mine, R.id.cell_car_private_info, PWD);
        MyCarPrivateInfoActivity b = next(main, MyCarPrivateInfoActivity.class);
        String[] own = {GlobalContext.user.car_info.driving_pic, GlobalContext.user.car_info.drive_pic};
        int[] views = {R.id.imgview_photo, R.id.imgview_photo2};
        // The two licence photos must differ, so matching each view's tag and viewer URL to its
        // own field proves they were not swapped.
        assertTrue(!own[0].equals(own[1]));
        for (int i = 0; i < 2; i++) { // each photo is shown and opened as its own
            assertEquals(own[i], b.findViewById(views[i]).getTag());
            b.findViewById(views[i]).performClick();
            // The viewer intent's "infos" list must hold the tapped photo first.
            assertEquals(own[i], shadowOf(b).getNextStartedActivity().getStringArrayListExtra("infos").get(0));
        }
    }

    @Test
    public void deliveryAddressesPickedForAMallOrder() {
        mineTab(); // the list is opened from a mall order, as BuyGoodsAction starts it
        // Opens the order screen directly with name, goodsId and score extras.
        Intent buy = new Intent(main, MallOrderSubmitActivity.class).putExtra("name", "保温杯").putExtra("goodsId", "1").putExtra("score", 50);
        MallOrderSubmitActivity order = open(MallOrderSubmitActivity.class, buy);
        order.findViewById(R.id.cellAddress).performClick();
        Intent listIntent = shadowOf(order).getNextStartedActivity();
        MyCommonAddressActivity list = open(MyCommonAddressActivity.class, listIntent);
        ListView lv = list.findViewById(R.id.refresh_listview);
        // An empty address list still has one adapter row, the add row at the end, so n addresses
        // give n plus 1 rows.
        waitFor("empty list", () -> lv.getAdapter().getCount() == 1);
        for (String name : new String[] {"张三", "李四"}) { // add two through the extra last row
            // The add row is built fresh from the adapter's last position; its btn_add starts the
            // editor that saveAddress then fills.
            ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
            footer.findViewById(R.id.btn_add).performClick();
            saveAddress(list, name, "13900000000", "人民路1号");
        }
        waitFor("two rows", () -> lv.getAdapter().getCount() == 3);
        assertEquals("张三", name(lv, 0)); // the first address is the default, listed first
        menu(lv, 0, 0); // edit
        saveAddress(list, "张三丰", "13900000001", "人民路2号");
        waitFor("edited", () -> "张三丰".equals(name(lv, 0)));
        // A long press on position 1 sets that address as default, and the default must then move
        // to position 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1); // 李四 becomes the default
        waitToast("已成功设置默认收货地址");
        waitFor("default first", () -> "李四".equals(name(lv, 0)));
        // Item 1 of row 1's menu deletes that row after the confirm, leaving one address plus the
        // add row, 2 in all.
        menu(lv, 1, 1); // delete 张三丰
        confirm();
        waitToast("删除成功");
        assertEquals(2, lv.getAdapter().getCount());

        // Tapping a row must finish the list with a result, and the order screen must show its
        // name and its city joined to the street.
        lv.performItemClick(null, 0, 0); // pick for the order
        assertTrue(list.isFinishing());
        shadowOf(order).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李四", text(order, R.id.txtName));
        assertEquals("江苏苏州人民路1号", text(order, R.id.txtAddress));
    }

    private static String name(ListView lv, int position) {
        return ((TextView) row(lv, position).findViewById(R.id.txtName)).getText().toString();
    }

    private static View row(ListView lv, int position) {
        // Builds a new view from the adapter instead of reading a laid-out child, so any position
        // works whether or not it is on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Clicks a row's swipe menu item (0 edit, 1 delete). */
    private static void menu(ListView lv, int position, int item) {
        ((ViewGroup) ((ViewGroup) row(lv, position)).getChildAt(1)).getChildAt(item).performClick();
    }

    /** Fills the editor that the list started, saves it, and hands its result back to the list. */
    private static void saveAddress(MyCommonAddressActivity list, String name, String phone, String street) {
        Intent edit = shadowOf(list).getNextStartedActivity();
        MyCommonAddressEditActivity e = open(MyCommonAddressEditActivity.class, edit);
        ((EditText) e.findViewById(R.id.txtName)).setText(name);
        ((EditText) e.findViewById(R.id.editPhone)).setText(phone);
        ((EditText) e.findViewById(R.id.editAddress)).setText(street);
        // A new address has no commonAddress extra and must choose a city; an edit skips the city
        // dialog.
        if (edit.getSerializableExtra("commonAddress") == null) {
            e.findViewById(R.id.layoutCitySelect).performClick();
            chooseCity(2, 1);
        }
        e.findViewById(R.id.btnSave).performClick();
        waitFor("address saved", () -> e.isFinishing());
        // The editor's result code goes back to the list by hand, with a null data intent.
        shadowOf(list).receiveResult(edit, shadowOf(e).getResultCode(), null);
    }

    @Test
    public void wrongPasswordAtTheCheckAndEmptyRealName() {
        View mine = mineTab();
        // A wrong password must show the error toast and start no screen.
        unlock(mine, R.id.cell_car_private_info, "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        unlock(mine, R.id.cell_private_info, PWD);
        RegisterPrivateInfoActivity a = next(main, RegisterPrivateInfoActivity.class);
        ((EditText) a.findViewById(R.id.editShenfenzhen)).setText("E12345678");
        a.findViewById(R.id.btn_save).performClick();
        // Saving with only the ID number filled must be refused with the real-name toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
    }
}
