/*
 * Collects a user's real name, identity document type, document number and a document photo, and
 * submits them with ApiClient.saveUserPrivateInfo. initView picks one of two modes. When
 * GlobalContext.user is set, it edits existing data and prefills the form. Otherwise it is
 * first-time registration, and the back icon is hidden. The photo comes from a dialog that starts
 * camera or gallery activities. onActivityResult sends camera shots through a crop step and passes
 * gallery or crop results to updateAvatar, which keeps the saved file path in paramHeadPicPath for
 * the later save.
 */
package com.calvivo.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.api.ApiClient;
import com.calvivo.bean.Result;
import com.calvivo.bean.SavePrivteInfoResult;
import com.calvivo.bean.UserLoginResult;
import com.calvivo.common.ImageViewHelper;
import com.calvivo.common.UIHelper;
import com.calvivo.gallery.utils.PicFileUtils;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.StringUtils;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_register_private_info)
public class RegisterPrivateInfoActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.icon_back)
    private ImageView btn_back;
    @ViewInject(R.id.btn_photo)
    private ImageView btn_photo;

    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @ViewInject(R.id.btn_save)
    private Button btn_save;

    @ViewInject(R.id.imgview_photo)
    private ImageView imgview_photo;
    @ViewInject(R.id.txtName)
    private EditText txtName;
    @ViewInject(R.id.editShenfenzhen)
    private EditText editShenfenzhen;
    @ViewInject(R.id.txtShenfenzhen)
    private TextView txtShenfenzhen;

    /**
     * The 1-based document type sent to the server; it indexes idtypeNames with an offset of one,
     * so type 3 shows idtypeNames[2]. Defaults to 1, the first entry.
     */
    private int idtype = 1;
    private String[] idtypeNames = {"身份证", "港澳通行证", "护照"};
    /**
     * Local path of the saved photo, set only by updateAvatar; it stays null until a picture is
     * picked or cropped, and is passed as is to the save request.
     */
    private String paramHeadPicPath = null;

    @OnClick(R.id.icon_back)
    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key closes the screen only for a logged-in user; during registration it
        // is swallowed because super is not called, so the user leaves through the next button
        // instead.
        if (GlobalContext.isLogin()) {
            finish();
        }
    }

    /**
     * Request codes matched in onActivityResult; a TAKE_PHOTO result leads to a second request
     * made with CROP_PHOTO.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int CHOISE_PHOTO = 1;
    private static final int CROP_PHOTO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // 修改操作
        UserLoginResult.User user = GlobalContext.user;
        if (user != null) {
            // A cached user means editing existing data: back is allowed, and the next-step button
            // is hidden while keeping its layout space.
            this.btn_back.setVisibility(View.VISIBLE);
            this.btn_next.setVisibility(View.INVISIBLE);

            // Name, number and photo are filled only when a real name exists, so a record without
            // one leaves all three blank.
            if (!TextUtils.isEmpty(user.real_name)) {
                txtName.setText(user.real_name);
                editShenfenzhen.setText(user.idcode);
                ImageViewHelper.loadImage(imgview_photo, user.idpic);
            }
            // Only a positive stored type replaces the default, e.g. type 2 selects the label
            // idtypeNames[1].
            if(user.idtype > 0){
                idtype = user.idtype;
                txtShenfenzhen.setText(idtypeNames[idtype - 1]);
            }
        } else {
            this.btn_back.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_next)
    private void onNextClick(View view) {
        // 跳转到登陆界面
        UIHelper.goBackToLoginActivity(RegisterPrivateInfoActivity.this);
    }

    @OnClick(R.id.btn_save)
    private void onBtnSaveClick(View view) {
        final String name = txtName.getText().toString();
        final String idcode = editShenfenzhen.getText().toString();

        // Validation only checks that each field is non-empty, name first. The first failing field
        // shows its message and stops before any request is made.
        if (StringUtils.isEmpty(name)) {
            UIHelper.showMessage("请输入真实姓名");
            return;
        } else if (StringUtils.isEmpty(idcode)) {
            UIHelper.showMessage("证件号码无效");
            return;
        }

        final ProgressDialog dlg = showProgressDialog(getString(R.string.loading_tips));
        ApiClient.saveUserPrivateInfo(idtype, name, idcode, paramHeadPicPath, new ApiClient.ApiResultCallback() {
            @Override
            public void onRequestFinish(boolean success, Result result, String msg) {
                // The dialog is closed whatever the outcome; only an OK result gives feedback or
                // changes state.
                dlg.dismiss();
                SavePrivteInfoResult ret = (SavePrivteInfoResult) result;
                if (result.isOK()) {
                    UIHelper.showMessage("信息提交成功，请等待审核！");
                    // A logged-in user has the cached profile updated in place, with the picture
                    // reference returned in ret.data, and stays on this screen; a new user moves
                    // on to RegisterSuccessActivity.
                    if(GlobalContext.isLogin()){
                        // 修改
                        GlobalContext.user.idtype = idtype;
                        GlobalContext.user.idpic = ret.data;
                        GlobalContext.user.idcode = idcode;
                        GlobalContext.user.real_name = name;
                    }else{
                        UIHelper.startActivity(RegisterPrivateInfoActivity.this, RegisterSuccessActivity.class, null);
                    }
                }
            }
        });
    }

    @OnClick(R.id.txtShenfenzhen)
    private void onTextShenfenzhenClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(idtypeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Dialog positions are 0-based, so the first entry stores type 1.
                idtype = which + 1;
                txtShenfenzhen.setText(idtypeNames[which]);
            }
        });
        builder.show();
    }

    /*
    修改头像
     */
    @OnClick(R.id.btn_photo)
    private void onModAvatarClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.select_mycollect_dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Item 0 opens the camera and item 1 the gallery; any other position does nothing.
                if (which == 0) {
                    PicFileUtils.openCameraForPic(RegisterPrivateInfoActivity.this, TAKE_PHOTO);

                } else if (which == 1) {
                    PicFileUtils.doChoicePhoto(RegisterPrivateInfoActivity.this, 300, CHOISE_PHOTO);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.log("onActivityResult retcode=" + resultCode);
        switch (requestCode) {
            case CHOISE_PHOTO:
                // Any result other than RESULT_OK returns without touching the current photo or
                // path.
                if (resultCode != RESULT_OK) {
                    return;
                }
                updateAvatar(intent);
                break;
            case TAKE_PHOTO:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // A camera shot is first written to a file, and that path is sent to the cropper;
                // the cropped bitmap comes back under CROP_PHOTO.
                String path = PicFileUtils.saveCameraPictureForSend();
                PicFileUtils.cropImageUri(this, path, 300, CROP_PHOTO);
                break;
            case CROP_PHOTO:
                if (resultCode != RESULT_OK) {
                    return;
                }
                updateAvatar(intent);
                break;
            default:
                break;
        }
    }

    private void updateAvatar(Intent result) {
        // Reads the bitmap from the result's "data" extra, shows it at once and saves it under the
        // name avatar_pic, so the preview and the uploaded file come from the same bitmap.
        Bitmap bitmap = (Bitmap) result.getParcelableExtra("data");
        AppLog.log("storeAvatar bitmap=" + bitmap);
        imgview_photo.setImageBitmap(bitmap);
        paramHeadPicPath = PicFileUtils.saveBitmap(bitmap, "avatar_pic");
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
        // Consumes only the Done action; every other action returns false so default handling
        // applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return true;
        }
        return false;
    }
}
