package com.calvivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.app.*;
import com.calvivo.app.fragment.HomeFragment;
import com.calvivo.app.fragment.MineFragment;
import com.calvivo.common.UserCenter;
import com.calvivo.push.AppPushManager;
import com.calvivo.utils.CustomTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, register, reset the password, settings; and the status 101 logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {
    MainActivity main;

    @Before
    public void start() {
        GlobalContext.user = null;
        GlobalContext.registerToken = null;
        main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Ends the screen's 60 s SMS countdown, whose ticks would outlive the test. */
    static void stopCountdown(Activity a) {
        ((CustomTimer) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "sendSmsAction"), "timer")).stop();
    }

    LoginActivity loginScreen() {
        main.getTabLayout(3).performClick();
        return next(main, LoginActivity.class);
    }

    LoginActivity logIn(String phone, String pwd) {
        LoginActivity login = loginScreen();
        type(login, R.id.login_account, phone);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.need_login);
        return login;
    }

    @Test
    public void logInHoldsTheUserStoresTheAccountSendsThePushIdAndLogsInAgainOnTheNextStart() {
        String phone = user("nick")[2];
        AppPushManager.savePushToken("cid-42", "");
        LoginActivity login = logIn(phone, PWD);
        waitFor("login", login::isFinishing);
        assertEquals(phone, GlobalContext.user.phone);
        started(login, MainActivity.class);
        assertArrayEquals(new String[] {phone, PWD}, UserCenter.getAccountInfo());
        waitFor("push id on the server", () -> "cid-42".equals(backend.pushId(phone)));

        GlobalContext.user = null;
        launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor("automatic login", () -> GlobalContext.user != null);
        assertEquals(phone, GlobalContext.user.phone);
    }

    @Test
    public void anEmptyPasswordIsRefusedWithItsMessage() {
        LoginActivity login = logIn("13900000000", "");
        assertEquals(login.getString(R.string.msg_need_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(GlobalContext.user);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheScreen() {
        LoginActivity login = logIn(user("nick")[2], "wrong");
        waitFor("server answer", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GlobalContext.user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerThroughAllStepsCreatesTheUser() {
        String phone = phone();
        LoginActivity login = loginScreen();
        click(login, R.id.btnRegister);
        RegisterFirstActivity first = next(login, RegisterFirstActivity.class);
        type(first, R.id.login_account, phone);
        click(first, R.id.btn_send_code);
        waitFor("sms code", () -> backend.smsCode(phone) != null);
        type(first, R.id.edit_sms_code, backend.smsCode(phone));
        click(first, R.id.btn_submit);

        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        click(second, R.id.register_head_select);
        chooseItem(1);
        Intent pick = shadowOf(second).getNextStartedActivity();
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        type(second, R.id.txtNickName, "Lee");
        type(second, R.id.txt_pwd, "pw123");
        type(second, R.id.txt_pwd2, "pw123");
        click(second, R.id.txtSexDesc);
        chooseItem(1);
        click(second, R.id.country_choice);
        confirm();
        ((android.widget.CheckBox) second.findViewById(R.id.checkBoxAgreement)).setChecked(true);
        click(second, R.id.btn_submit);
        waitFor("registered", () -> shadowOf(second).peekNextStartedActivity() != null);

        RegisterFinishActivity finish = next(second, RegisterFinishActivity.class);
        click(finish, R.id.btn_confirm);
        RegisterPrivateInfoActivity priv = next(finish, RegisterPrivateInfoActivity.class);
        type(priv, R.id.txtName, "Lee Ming");
        type(priv, R.id.editShenfenzhen, "110101199001011234");
        click(priv, R.id.btn_save);
        waitFor("private info saved", () -> shadowOf(priv).peekNextStartedActivity() != null);
        RegisterSuccessActivity success = next(priv, RegisterSuccessActivity.class);
        click(success, R.id.btn_finish);
        next(success, LoginActivity.class);

        assertTrue(backend.score(phone) >= 0);
        logIn(phone, "pw123");
        waitFor("login", () -> GlobalContext.user != null);
        assertEquals("Lee", GlobalContext.user.nick_name);
        assertEquals("Lee Ming", GlobalContext.user.real_name);
        assertNotEquals("", GlobalContext.user.head_pic);
        stopCountdown(first);
    }

    @Test
    public void resetThePasswordWithTheSmsCode() {
        String phone = user("nick")[2];
        LoginActivity login = loginScreen();
        click(login, R.id.btnResetpwd);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        type(reset, R.id.mobile_number, phone);
        click(reset, R.id.btn_send_code);
        waitFor("sms code", () -> backend.smsCode(phone) != null);
        type(reset, R.id.edit_sms_code, backend.smsCode(phone));
        type(reset, R.id.txtPwd, "new222");
        type(reset, R.id.txtPwd2, "new222");
        click(reset, R.id.btnLogin);
        waitFor("reset", reset::isFinishing);
        assertEquals(reset.getString(R.string.msg_reset_pwd_success), ShadowToast.getTextOfLatestToast());

        logIn(phone, "new222");
        waitFor("login with the new password", () -> GlobalContext.user != null);
        stopCountdown(reset);
    }

    @Test
    public void settingsChangeThePasswordSendFeedbackAndLogOutToTheHomeTab() {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        LoginActivity login = logIn(user("nick")[2], PWD);
        waitFor("login", login::isFinishing);
        main.getTabLayout(3).performClick();
        waitFor("mine tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MineFragment);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        mine.getView().findViewById(R.id.btnSetting).performClick();
        Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
        SettingActivity setting = next(main, SettingActivity.class);

        click(setting, R.id.cell_modify_pwd);
        ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
        type(modify, R.id.txt_pwd1, PWD);
        type(modify, R.id.txt_pwd2, "new222");
        type(modify, R.id.txt_pwd3, "new222");
        click(modify, R.id.confirm_reset_btn);
        waitFor("password changed", modify::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("new222", UserCenter.getAccountInfo()[1]);

        click(setting, R.id.cell_suggestion);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        type(feedback, R.id.editContent, "Works well");
        click(feedback, R.id.btn_save);
        waitFor("feedback sent", feedback::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        click(setting, R.id.btn_logout);
        confirm();
        assertTrue(setting.isFinishing());
        assertNull(GlobalContext.user);
        shadowOf(main).receiveResult(open, shadowOf(setting).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isHidden() && home.isVisible());
        assertNull(UserCenter.getAccountInfo());
    }

    @Test
    public void anExpiredLoginAnsweredWith101LogsOutAndOpensTheLoginScreen() {
        LoginActivity login = logIn(user("nick")[2], PWD);
        waitFor("login", login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GlobalContext.user.token = "expired";
        main.getTabLayout(3).performClick();
        waitFor("logout", () -> GlobalContext.user == null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
