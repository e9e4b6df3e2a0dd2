/*
 * The second registration step. It takes the phone number and code passed in by the previous
 * screen, then lets the user enter a nickname and passwords, choose sex, city and an avatar, and
 * accept the agreement before calling ApiClient.register. City and avatar choice are delegated to
 * SelectCityAction and SelectAvatarAction, and their selected ids and picture path are read back
 * on submit. Every activity result is forwarded to the avatar action. A successful registration
 * stores the returned token in GlobalContext and opens RegisterFinishActivity.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.app.action.SelectAvatarAction;
import com.calvivo.app.action.SelectCityAction;
import com.calvivo.bean.RegisterResult;
import com.calvivo.bean.Result;
import com.calvivo.common.AppGlobal;
import com.calvivo.common.BroadcastController;
import com.calvivo.common.Constants;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_register_second)
public class RegisterSecondActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.info_head_img)
    private ImageView info_head_img;

    @OnClick(R.id.icon_back)
    private void onBackClick(View view) {
        finish();
    }

    @ViewInject(R.id.checkBoxAgreement)
    private CheckBox checkBoxAgreement;

    @ViewInject(R.id.txtNickName)
    private EditText txtNickName;


    @ViewInject(R.id.txt_pwd)
    private EditText txt_pwd;
    @ViewInject(R.id.txt_pwd2)
    private EditText txt_pwd2;

    @ViewInject(R.id.txtSexDesc)
    private TextView txtSexDesc;

    @ViewInject(R.id.txtCityDesc)
    private TextView txtCityDesc;

    @ViewInject(R.id.txtXieyiView)
    private TextView txtXieyiView;

    /**
     * Values from the starting intent's extras, forwarded unchanged to ApiClient.register.
     */
    private String param_phone;
    private String param_code;
    /**
     * The 1-based sex value sent to the server; it stays 1 until the user picks from the dialog.
     */
    private int param_sex = 1;



    private InputMethodManager imm;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so this screen must be started with an intent that
        // carries extras.
        param_phone = getIntent().getExtras().getString("param_phone");
        param_code = getIntent().getExtras().getString("param_code");
        initView();

        // Both actions are built after initView, before any click can reach them; the avatar
        // action is handed info_head_img.
        selectCityAction = new SelectCityAction(this);
        picSelectAction = new SelectAvatarAction(this, info_head_img);
    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Underlines the agreement text; tapping it opens the web page at index 4 of
        // Constants.WEB_PAGE_URLS with the matching description from WEB_PAGE_DESCS.
        txtXieyiView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtXieyiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.startWebview(RegisterSecondActivity.this, Constants.WEB_PAGE_URLS[4], Constants.WEB_PAGE_DESCS[4]);
            }
        });
    }

    /**
     * Reports RESULT_OK to any caller and broadcasts that the user changed. It then opens
     * MainActivity with select_class_index 0 and finishes this screen.
     */
    private void onLoginSuccess() {
        setResult(RESULT_OK);

        BroadcastController.sendUserChangeBroadcase(this);

        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("select_class_index",0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Consumes only the Done action; other actions return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.txtSexDesc)
    private void onSexClick(View view) {
        showSexListDialog(AppGlobal.sexArray);
    }

    private void showSexListDialog(final String[] values) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择性别");
        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog positions start at 0, so the first entry of AppGlobal.sexArray maps to
                // sex 1, whose label comes from UIHelper.getSexStr.
                param_sex = which + 1;
                txtSexDesc.setText(UIHelper.getSexStr(param_sex));
            }
        });
        builder.create().show();
    }

    private SelectCityAction selectCityAction;

    @OnClick(R.id.country_choice)
    private void onCitySelectClick(View view) {
        AppLog.log("onCitySelectClick");
        selectCityAction.showCitySelectDialog(new SelectCityAction.SelectCityCallback() {
            @Override
            public void onSelectCityFinish() {
                AppLog.log("onSelectCityFinish");
                // Runs once the city action reports a choice; the label joins its current province
                // and city names with a space.
                txtCityDesc.setText(selectCityAction.currentProviceName + " " + selectCityAction.currentCityName);
            }
        });
    }

    private SelectAvatarAction picSelectAction;

    @OnClick(R.id.register_head_select)
    private void onModAvatarClick(View view) {
        picSelectAction.showPicSelectDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.log("onActivityResult retcode=" + requestCode);
        // Every result goes to the avatar action whatever the request code; this screen handles no
        // results itself.
        picSelectAction.onActivityResult(requestCode, resultCode, intent);
    }

    @OnClick(R.id.btn_submit)
    private void onRegisterClick(View view) {
        AppLog.log("onRegisterClick");

        String nickName = txtNickName.getText().toString();
        String pwd = txt_pwd.getText().toString();
        String pwd2 = txt_pwd2.getText().toString();

        AppLog.log("nickName=" + nickName);

        // Checks run in a fixed order and stop at the first failure. The match test comes before
        // the emptiness test, so two empty password fields pass the match and are then rejected as
        // missing.
        if (StringUtils.isEmpty(nickName)) {
            UIHelper.showMessage(R.string.msg_nick_name_empty_error);
            return;
        }
        if (!pwd.equals(pwd2)) {
            UIHelper.showMessage(R.string.msg_pwds_not_uniform);
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            UIHelper.showMessage(R.string.msg_need_pwd);
            return;
        }
        // Only the province id is required; the city id is sent as the city action holds it.
        if (StringUtils.isEmpty(selectCityAction.selectProvinceId)) {
            UIHelper.showMessage("请选择城市");
            return;
        }
        if (!checkBoxAgreement.isChecked()) {
            UIHelper.showMessage(R.string.msg_need_agree_xieyi);
            return;
        }


        final ProgressDialog dlg = UIHelper.showProgressDialog(this, "正在提交...");
        ApiClient.register(param_code, nickName, param_phone, param_sex, pwd, selectCityAction.selectProvinceId, selectCityAction.selectCityId, picSelectAction.selectPicPath, new ApiClient.ApiResultCallback() {
            @Override
            public void onRequestFinish(boolean success, Result result, String msg) {
                dlg.dismiss();
                // On success, a non-null ret.data replaces GlobalContext.registerToken and
                // RegisterFinishActivity starts while this screen stays on the back stack; on
                // failure only the progress dialog closes.
                if (success) {
                    RegisterResult ret = (RegisterResult) result;
                    if(ret.data != null){
                        GlobalContext.registerToken = ret.data;
                    }
                    UIHelper.showMessage("注册成功！");
                    UIHelper.startActivity(RegisterSecondActivity.this, RegisterFinishActivity.class, null);
                }
            }
        });
    }
}
