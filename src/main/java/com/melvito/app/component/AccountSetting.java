/*
 * Lets the signed-in user view and edit the profile held in the shared AppState user data. A row
 * tap opens InfoModifyActivity with a field code, or opens the gender screen, date picker,
 * password screen or logout dialog. Returning results refresh the matching row and set the changed
 * flag. A gallery result is cropped into a fixed temp file, which marks headChanged so the photo
 * goes out with the profile. Leaving by back or title-left uploads every field when anything
 * changed, and handleModifyResult checks the server's signature before confirming.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseItemListActivity;
import com.melvito.app.data.UserInfo;
import com.melvito.app.f.DateSelectDialog;
import com.melvito.app.pdata.ActivityData;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.BitmapLoader;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AccountSetting extends BaseItemListActivity {
    /**
     * Request codes that onActivityResult uses to tell results apart; they must stay distinct from
     * one another.
     */
    public static int REQUEST_MODIFY = 0;
    public static int REQUEST_CAMERA = 1;
    public static int REQUEST_GALLERY = 2;
    public static int REQUEST_CROP = 3;
    CommonDialog tipDialog;
    /**
     * Fixed path rootDir + "/.CalmeRen/image/temp_image.jpg", used both as the crop output and as
     * the file uploaded as the head photo.
     */
    File photoFile;
    /**
     * Set by any returned edit or a loaded photo; exitOrSave uses it to choose between uploading
     * and simply finishing.
     */
    boolean changed;
    /**
     * Only when true does buildParams attach photoFile to the upload.
     */
    private boolean headChanged;
    private android.view.View.OnClickListener clickListener;
    CommonDialog exitDialog;

    public AccountSetting() {
        changed = false;
        headChanged = false;
        clickListener = new AccountSettingClickListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleRightVisible(false);
        setTitle(R.string.personal);
        photoFile = new File((new StringBuilder()).append(AppConfig.rootDir).append("/.CalmeRen/image/").append("temp_image.jpg").toString());
    }

    @Override
    protected void onTitleLeftClick() {
        onBackPressed();
    }

    @Override
    protected void loadData() {
        // Cleared first so that loading again does not stack a second copy of every row.
        adapter.clearItems();
        UserInfo userinfo = AppState.getInstance(context).getAppData();
        // The fourth argument is the row id used by onListItemClick and updateItem. For example,
        // phone is id 1 and email id 2, and the same ids come back as adapter targets after an
        // edit.
        adapter.addSwitchItem(resources.getString(R.string.comm_phone), userinfo.cellPhone, true, 1, 1);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_email), userinfo.email, true, 2, 3);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_name), userinfo.realName, true, 3, 3);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_ALiPay), userinfo.alipay, true, 4, 3);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_shopping_address), userinfo.shippingAddress, true, 5, 3);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_weixin), userinfo.weixin, false, 6, 3);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_qq), userinfo.qq, false, 7, 2);
        // A header starts a new group: gender and birthday here, then the password and exit links
        // with ids 12 and 13.
        adapter.addTitleHeader();
        adapter.addSwitchItem(resources.getString(R.string.comm_sex), userinfo.getGender(), false, 8, 1);
        adapter.addDivider();
        adapter.addSwitchItem(resources.getString(R.string.comm_birthday), userinfo.birthday, false, 9, 3);
        adapter.addTitleHeader();
        adapter.addLinkItem(resources.getString(R.string.comm_modify_password), 12, 1);
        adapter.addDivider();
        adapter.addLinkItem(resources.getString(R.string.comm_exit), 13, 2);
    }

    // Without a uri the image is picked from the gallery, otherwise the given image is cropped.
    Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent();
        if (uri == null) {
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
        } else {
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("scale", true);
        intent.putExtra("output", Uri.fromFile(photoFile));
        intent.putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * Sends every profile field from the current AppState data, not just the changed ones. It adds
     * a FingerPrint made by signing the user id with UserInfo.signWithSalt, which
     * handleModifyResult recomputes to check the reply.
     */
    public Map buildParams() {
        UserInfo userinfo = AppState.getInstance(context).getAppData();
        String userName = userinfo.userId;
        String fingerPrint = UserInfo.signWithSalt(userName);
        Map map = new HashMap();
        map.put("UserName", userName);
        map.put("FingerPrint", fingerPrint);
        map.put("NickName", userinfo.nickname);
        map.put("CellPhoneNumber", userinfo.cellPhone);
        map.put("Email", userinfo.email);
        map.put("WeiXin", userinfo.weixin);
        map.put("QQ", userinfo.qq);
        map.put("Sex", userinfo.sex);
        map.put("Signature", userinfo.signature);
        map.put("BirthDay", userinfo.birthday);
        map.put("Address", userinfo.shippingAddress);
        map.put("Alipay", userinfo.alipay);
        map.put("Name", userinfo.realName);
        if (headChanged) {
            // The photo goes in as a File value only after loadCroppedHead found a cropped image;
            // otherwise no image is sent.
            map.put("dsdfsfs", photoFile);
        }
        return map;
    }

    @Override
    protected void onListItemClick(AdapterView adapterview, View view, com.melvito.app.list.SettingsAdapter.BaseItem baseitem, int position, long id) {
        // Each case maps a row id to the field code InfoModifyActivity edits. For example, row 3
        // (name) opens code 7 and row 6 (weixin) opens code 3. The code returns in
        // onActivityResult and selects the row to refresh.
        switch (position) {
            case 0:
                startModify(0);
                break;

            case 1:
                startModify(1);
                break;

            case 2:
                startModify(2);
                break;

            case 3:
                startModify(7);
                break;

            case 4:
                startModify(8);
                break;

            case 5:
                startModify(9);
                break;

            case 6:
                startModify(3);
                break;

            case 7:
                startModify(4);
                break;

            case 8:
                // Gender uses its own screen but the same REQUEST_MODIFY code, so its result is
                // handled by the field-code switch in onActivityResult, where code 6 refreshes row
                // 8.
                Intent intent = new Intent(activity, SexModifyActivity.class);
                activity.startActivityForResult(intent, REQUEST_MODIFY);
                break;

            case 9:
                DateSelectDialog dateselectdialog = new DateSelectDialog(activity);
                dateselectdialog.setConfirmButton(activity.getString(R.string.Confirm), new AccountSettingDateListener(this));
                dateselectdialog.setCancelButton(activity.getString(R.string.Cancel), new EmptyDialogListener(this));
                dateselectdialog.show();
                break;

            case 11:
                startModify(5);
                break;

            case 12:
                ActionLauncher.launch(activity, PasswordModifyActivity.class);
                break;

            case 13:
                showExitDialog();
                break;
        }
    }

    /**
     * Title and message are fixed when the dialog is first built; the buttons are bound again on
     * every show.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog(activity);
            exitDialog.setTitleRes(R.string.Tips);
            exitDialog.setMessageRes(R.string.comm_account_exit);
        }
        exitDialog.setConfirmButton(activity.getString(R.string.Confirm), new LogoutListener(this));
        exitDialog.setCancelButton(activity.getString(R.string.Cancel), new ExitDialogDismissListener(this));
        exitDialog.show();
    }

    private void uploadUserInfo() {
        // Uploads the full parameter map built at call time; the reply goes to
        // AccountSettingNetworkListener.
        NetworkUtils.fetchWithRetry(activity, "https://server.example/api/UpdateUserInfo.aspx", buildParams(), java.lang.String.class, true, true, new AccountSettingNetworkListener(this));
    }

    /**
     * Does nothing without a context; the tip has one confirm button and also closes on an outside
     * touch.
     */
    final void showTip(Context dialogContext, String message) {
        if (dialogContext != null) {
            CommonDialog commondialog = (new CommonDialog(true, dialogContext)).setDialogTitle(resources.getString(R.string.Tips)).setMessage(message).setIconResource(R.drawable.icon_notify).setConfirmButton(resources.getString(R.string.Confirm), new CancelDialogListener(this));
            commondialog.setCanceledOnTouchOutside(true);
            commondialog.show();
        }
    }

    /**
     * A reply counts only if its FingerPrint, lowercased, equals the locally signed user id; a
     * missing or different one is ignored without any message. On a match, "ok" (after
     * null-to-empty and trimming) shows a toast, refreshes the birthday row (id 9) and closes the
     * screen; any other value shows an error alert and keeps the screen open.
     */
    void handleModifyResult(XmlDom xmldom) {
        AppState appstate = AppState.getInstance(context);
        String fingerPrint = UserInfo.signWithSalt(appstate.getAppData().userId);
        String responsePrint = xmldom.text("FingerPrint");
        String success = StringUtils.nullToEmpty(xmldom.text("success")).trim();
        if (!TextUtils.isEmpty(responsePrint) && fingerPrint.equals(responsePrint.toLowerCase())) {
            if (success.equals("ok")) {
                ToastUtils.showShort(context, R.string.comm_modify_success);
                adapter.updateItem(9, null, appstate.getAppData().birthday, null);
                finish();
            } else {
                DialogUtils.showAlert(activity, resources.getString(R.string.im_modify_error));
            }
        }
    }

    /**
     * Wraps the field code in an ActivityData parcel under "data" and starts InfoModifyActivity
     * for REQUEST_MODIFY.
     */
    private void startModify(int which) {
        Intent intent = null;
        ActivityData activitydata = new ActivityData();
        activitydata.which = which;
        intent = new Intent(activity, InfoModifyActivity.class);
        intent.putExtra("data", activitydata);
        activity.startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_MODIFY && resultCode == Activity.RESULT_OK) {
            // The reply reuses the "data" key for the field code; when absent, -1 leaves rows and
            // flags untouched.
            int which = intent.getIntExtra("data", -1);
            if (which >= 0) {
                changed = true;
                UserInfo userinfo = AppState.getInstance(context).getAppData();
                // Reverse of the mapping in onListItemClick: e.g. code 7 refreshes row 3 with
                // realName and code 6 refreshes row 8 with the gender text.
                switch (which) {
                    case 0:
                        adapter.updateItem(0, null, userinfo.nickname, null);
                        break;

                    case 1:
                        adapter.updateItem(1, null, userinfo.cellPhone, null);
                        break;

                    case 2:
                        adapter.updateItem(2, null, userinfo.email, null);
                        break;

                    case 3:
                        adapter.updateItem(6, null, userinfo.weixin, null);
                        break;

                    case 4:
                        adapter.updateItem(7, null, userinfo.qq, null);
                        break;

                    case 5:
                        adapter.updateItem(11, null, userinfo.signature, null);
                        break;

                    case 6:
                        adapter.updateItem(8, null, userinfo.getGender(), null);
                        break;

                    case 7:
                        adapter.updateItem(3, null, userinfo.realName, null);
                        break;

                    case 8:
                        adapter.updateItem(4, null, userinfo.alipay, null);
                        break;

                    case 9:
                        adapter.updateItem(5, null, userinfo.shippingAddress, null);
                        break;

                    default:
                        break;
                }
            }
        } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            loadCroppedHead();
        } else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // After a gallery pick the crop is started on photoFile itself, not on the returned
            // data, so the crop reads and writes the same temp file.
            startActivityForResult(buildCropIntent(Uri.fromFile(photoFile)), REQUEST_CROP);
        }
    }

    /**
     * Does nothing when no file exists, e.g. after a cancelled crop. Otherwise it decodes at the
     * head-size dimension and forces a square bitmap of that size. It then shows the bitmap on row
     * 0 and sets both flags so the next exit uploads it.
     */
    private void loadCroppedHead() {
        if (photoFile.exists()) {
            int size = resources.getDimensionPixelSize(R.dimen.comm_user_head_size);
            Bitmap bitmap = BitmapLoader.decodeFile(photoFile, size);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
            adapter.setItemIcons(0, null, bitmap);
            changed = true;
            headChanged = true;
        }
    }

    // Unsaved changes are uploaded before leaving.
    private void exitOrSave() {
        if (changed) {
            uploadUserInfo();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly: it goes through exitOrSave, which finishes only when
        // nothing changed.
        exitOrSave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog that may still be showing so it does not outlive the activity, then
        // drops the reference so it is rebuilt next time.
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
    }
}
