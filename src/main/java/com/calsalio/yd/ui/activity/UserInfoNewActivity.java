/*
 * Edits the logged-in user's profile: current UserModel fields are shown in labelled rows, and
 * each row opens a picker, a dialog or another screen. Changes are written into editUserModel, a
 * copy of UserManager's cached user, and saved with modifyPersonalInfo, with this activity as the
 * ICallback. onSuccess, UserInfoEvent and LoginEvent all re-read UserManager's model and refill
 * every row through fillUserInfo. An avatar change runs camera or gallery, then the system crop
 * intent, then decodes the cropped file, re-encodes it as JPEG and passes it to AvatarManager,
 * which calls back to start the upload. loadUserInfo relies on the row views found in
 * onContentChanged.
 */
package com.calsalio.yd.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.usercenter.manager.DateManager;
import com.calsalio.usercenter.ui.CommonAddrActivity;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.PhotoBrowseActivity;
import com.calsalio.usercenter.ui.UserInfoActivity;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.HeightDialog;
import com.calsalio.usercenter.view.dialog.WeightDialog;
import com.calsalio.yd.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoNewActivity extends BaseActivity implements View.OnClickListener, ICallback {
    public static final String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * The upper bounds are exclusive in initData, so heights run 50 to 249 and weights 20 to 199.
     */
    private static final int MIN_HEIGHT = 50;
    private static final int MAX_HEIGHT = 250;
    private static final int MIN_WEIGHT = 20;
    private static final int MAX_WEIGHT = 200;
    /**
     * Sex codes are compared with UserModel.getSex() to choose the label and the default avatar.
     */
    private static final String SEX_MALE = "1";
    private static final String SEX_FEMALE = "2";
    private ItemLinearLayout nickNameItem;
    private ItemLinearLayout sexItem;
    private ItemLinearLayout birthdayItem;
    private ItemLinearLayout heightItem;
    private ItemLinearLayout weightItem;
    private ItemLinearLayout locationItem;
    private ItemLinearLayout addressItem;
    private RelativeLayout avatarItem;
    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView heightText;
    private TextView weightText;
    private TextView locationText;
    private TextView addressText;
    /**
     * userModel is the cached user taken at load time; fillUserInfo later replaces editUserModel
     * with a fresh copy of whatever user it is given.
     */
    private UserModel userModel;
    /**
     * 获取本地编辑的用户信息
     */
    private UserModel editUserModel;
    /**
     * 用户头像
     */
    private String avatarUrl;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户性别
     */
    private String sex;
    /**
     * 用户的生日
     */
    private String birthday;
    /**
     * 用户的身高
     */
    private String height;
    /**
     * 用户的体重
     */
    private String weight;
    /**
     * 用户住址
     */
    private String city;
    /**
     * 用户常用地址
     */
    private String commonAddress;
    private CommonBottomDialog avatarDialog;
    private Button cameraButton;
    private Button galleryButton;
    private Button cancelButton;
    /**
     * Holds the in-memory JPEG bytes most recently handed to AvatarManager for upload.
     */
    private InputStream avatarStream;

    private Calendar calendar;
    /**
     * These seed the date picker; the month is 0-based like Calendar.MONTH.
     */
    private int birthYear, birthMonth, birthDay;
    private List<String> heightList = new ArrayList<>();
    private List<String> weightList = new ArrayList<>();

    private AvatarManager avatarManager;
    private UserManager userManager;
    private DateManager dateManager;

    private Uri cropUri;

    @Override
    protected void initWidgetEvent() {
        loadUserInfo();
        initAvatarDialog();
        setIsRegEventBus(true);
    }

    /**
     * The id argument is ignored; only the error text is shown.
     */
    private void showToast(int id, String error) {
        CommonToast.showShortToast(mContext, error);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserInfoNewActivity.class));
    }

    /**
     * The picker callback goes straight to onBirthdaySelected, which saves at once with no extra
     * confirmation.
     */
    private DateManager.DatePickerLister datePickerListener = new DateManager.DatePickerLister() {
        @Override
        public void onDatePicker(int year, int month, int day) {
            onBirthdaySelected(year, month, day);
        }
    };
    /**
     * Shared by the height and weight dialogs, which were given editUserModel. The data argument
     * is not read here; the whole editUserModel is sent only when the network is available.
     */
    private AbstractBaseDialog.OnSaveListener saveListener = new AbstractBaseDialog.OnSaveListener() {
        @Override
        public void onSave(String data) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                showDialog();
                userManager.modifyPersonalInfo(UserInfoNewActivity.this, editUserModel, -1);
            } else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
            }
        }
    };

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText(getStringRes(R.string.usercenter_info));
    }

    @Override
    protected View initWidgetView() {
        return View.inflate(this, R.layout.user_info, null);
    }

    @Override
    public void onContentChanged() {
        // The rows are looked up here when the content view is set, and bindViews later reads into
        // these same rows.
        nickNameItem = (ItemLinearLayout) findViewById(R.id.htcl_nickName);
        sexItem = (ItemLinearLayout) findViewById(R.id.htcl_sex);
        birthdayItem = (ItemLinearLayout) findViewById(R.id.htcl_birthday);
        heightItem = (ItemLinearLayout) findViewById(R.id.htcl_height);
        weightItem = (ItemLinearLayout) findViewById(R.id.htcl_weight);
        locationItem = (ItemLinearLayout) findViewById(R.id.htcl_location);
        addressItem = (ItemLinearLayout) findViewById(R.id.htcl_address);
        avatarItem = (RelativeLayout) findViewById(R.id.user_info_item);
        bindClickListeners();
    }

    private void bindClickListeners() {
        nickNameItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        heightItem.setOnClickListener(this);
        weightItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        locationItem.setOnClickListener(this);
        avatarItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both lists are cleared first so that repeated initData calls do not add duplicates;
        // afterwards weightList holds "20" to "199" (180 entries) and heightList holds "50" to
        // "249" (200 entries).
        weightList.clear();
        heightList.clear();
        for (int i = MIN_WEIGHT; i < MAX_WEIGHT; i++) {
            weightList.add(i + "");
        }
        for (int j = MIN_HEIGHT; j < MAX_HEIGHT; j++) {
            heightList.add(j + "");
        }
    }

    private void initAvatarDialog() {
        // The dialog is created only once, under a lock on UserInfoActivity.class, but its button
        // layout is inflated and set again on every call.
        if (avatarDialog == null) {
            synchronized (UserInfoActivity.class) {
                if (avatarDialog == null) {
                    avatarDialog = new CommonBottomDialog(this);
                }
            }
        }
        View rl = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar, (ViewGroup) null);
        cameraButton = (Button) rl.findViewById(R.id.btn_open_camera);
        galleryButton = (Button) rl.findViewById(R.id.btn_open_gallery);
        cancelButton = (Button) rl.findViewById(R.id.cancel);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        avatarDialog.setViewContent(rl);
    }

    private void bindViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.user_info_avatar);
        // Each value TextView is taken as child index 3 of the row's first child RelativeLayout,
        // so changing the ItemLinearLayout layout breaks these casts.
        nickNameText = (TextView) ((RelativeLayout) nickNameItem.getChildAt(0)).getChildAt(3);
        sexText = (TextView) ((RelativeLayout) sexItem.getChildAt(0)).getChildAt(3);
        birthdayText = (TextView) ((RelativeLayout) birthdayItem.getChildAt(0)).getChildAt(3);
        heightText = (TextView) ((RelativeLayout) heightItem.getChildAt(0)).getChildAt(3);
        weightText = (TextView) ((RelativeLayout) weightItem.getChildAt(0)).getChildAt(3);
        locationText = (TextView) ((RelativeLayout) locationItem.getChildAt(0)).getChildAt(3);
        addressText = (TextView) ((RelativeLayout) addressItem.getChildAt(0)).getChildAt(3);
        avatarView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void loadUserInfo() {
        bindViews();

        avatarManager = AvatarManager.getInstance(mContext);
        userManager = UserManager.getInstance();
        dateManager = DateManager.getInstance(this);
        // When not logged in, userModel and editUserModel stay as they were and no row is filled.
        if (LoginApi.isLogin()) {
            userModel = userManager.getUserModel();
            editUserModel = userModel.getCopyModel(userModel);
            fillUserInfo(userModel);
        }
    }

    protected void onBirthdaySelected(int year, int monthOfYear, int dayOfMonth) {
        // The picker month is 0-based, so 1 is added before zero-padding; for example 1990, 2, 5
        // becomes "1990-03-05".
        monthOfYear += 1;
        String strMonth, strDay;
        if (monthOfYear < 10) {
            strMonth = "0" + monthOfYear;
        } else {
            strMonth = monthOfYear + "";
        }
        if (dayOfMonth < 10) {
            strDay = "0" + dayOfMonth;
        } else {
            strDay = dayOfMonth + "";
        }
        String birthday = year + "-" + strMonth + "-" + strDay;

        // Without a network a toast is shown and editUserModel is left unchanged; otherwise the
        // birthday is written into the copy and the whole model is sent, with the result arriving
        // in onSuccess or onFailure.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        } else {
            editUserModel.setBirthday(birthday);
            showDialog();
            userManager.modifyPersonalInfo(this, editUserModel, -1);
        }
    }

    private void initCalendar() {
        // Today's date becomes the picker's starting point when the user has no stored birthday.
        calendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        calendar.setTime(date);

        birthYear = calendar.get(Calendar.YEAR);
        birthMonth = calendar.get(Calendar.MONTH);
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        // One handler dispatches by view id for the profile rows, the three avatar dialog buttons
        // and the avatar image itself.
        if (R.id.user_info_item == v.getId()) {
            if (avatarDialog != null && !avatarDialog.isShowing()) {
                avatarDialog.show();
            }
        } else if (R.id.htcl_nickName == v.getId()) {
            NickNameNewActivity.start(mContext, nickName);
        } else if (R.id.htcl_sex == v.getId()) {
            SexActivitynew.start(mContext, sex);
        } else if (R.id.htcl_birthday == v.getId()) {
            dateManager.showDatePickerDialog(birthYear, birthMonth, birthDay, datePickerListener);
        } else if (R.id.htcl_height == v.getId()) {
            HeightDialog heightDialog = new HeightDialog(this);
            heightDialog.setUserModel(editUserModel);
            String unitStr = getResources().getString(R.string.userinfo_height);
            heightDialog.showTitle(unitStr);
            heightDialog.setData(heightList);
            // The current value is preselected from the height string that fillUserInfo stored.
            heightDialog.setCurrentItem(height);
            heightDialog.onSave(saveListener);
        } else if (R.id.htcl_weight == v.getId()) {
            WeightDialog weightDialog = new WeightDialog(this);
            weightDialog.setUserModel(editUserModel);
            String unitStr = getResources().getString(R.string.userinfo_weight);
            weightDialog.showTitle(unitStr);
            weightDialog.setData(weightList);
            weightDialog.setCurrentItem(weight);
            weightDialog.onSave(saveListener);

        } else if (R.id.htcl_location == v.getId()) {
            LocationActivity.startLocationActivity(mContext, city);
        } else if (R.id.htcl_address == v.getId()) {
            CommonAddrActivity.startCommonAddrActivity(mContext, commonAddress);
        } else if (R.id.btn_open_camera == v.getId()) {
            avatarManager.takePhoto();
        } else if (R.id.btn_open_gallery == v.getId()) {
            avatarManager.openGallery();
        } else if (R.id.cancel == v.getId()) {
            avatarDialog.dismiss();
        } else if (R.id.user_info_avatar == v.getId()) {
            PhotoBrowseActivity.startPhotoBrowseActivity(mContext, avatarUrl, sex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returning result closes the avatar chooser first, whatever the request or result
        // code.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }

        if (resultCode == RESULT_OK) {
            // The camera photo is read from temp.jpg in AVATAR_DIR, while a gallery pick supplies
            // its Uri in data; both go to the crop step, and a crop result starts the upload.
            // Results that are not RESULT_OK do nothing more.
            if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_CAMERA) {
                File file = new File(Configs.Dir.AVATAR_DIR, "temp.jpg");
                startCrop(Uri.fromFile(file));

            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_ALBUM) {
                if (data != null) {
                    startCrop(data.getData());
                }

            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_COMPRESS) {
                uploadCroppedAvatar();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startCrop(Uri uri) {
        // The crop request asks for a square 144 by 144 pixel JPEG, scaled as needed and written
        // to small.jpg at the root of external storage (cropUri). The result comes back under
        // REQUEST_CODE_PHOTO_COMPRESS.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int size = 144;
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result is delivered to the activity that started it, so mContext must be this
        // activity for onActivityResult above to receive it.
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(intent, AvatarManager.REQUEST_CODE_PHOTO_COMPRESS);
    }

    private void uploadCroppedAvatar() {
        // The cropped file is read through the ContentResolver and the stream is closed in
        // finally; the decoded bitmap is then re-encoded as JPEG at quality 100 into memory.
        if (cropUri != null) {
            Bitmap bitmap = null;
            try {
                InputStream cropStream = getContentResolver().openInputStream(cropUri);
                try {
                    bitmap = BitmapFactory.decodeStream(cropStream);
                } finally {
                    if (cropStream != null) {
                        try {
                            cropStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                avatarStream = new ByteArrayInputStream(baos.toByteArray());

                // AvatarManager calls back with a File to upload. The progress dialog appears only
                // when the network is available, but the upload through userManager is started
                // either way, with this activity as its callback.
                avatarManager.upLoadAvatarToServer(avatarStream, new AvatarManager.IUploadAvatar() {
                    @Override
                    public void startUploadToServer(File file) {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            showDialog(getResources().getString(R.string.prompt_uploading_avatar));
                        }
                        userManager.uploadAvatar(UserInfoNewActivity.this, file, -1);
                    }
                });
            } catch (FileNotFoundException e1) {
                // Only a missing crop file is caught here; the stack trace is printed and nothing
                // is uploaded.
                e1.printStackTrace();
            }
        }
    }

    /**
     * A null user changes nothing. Otherwise editUserModel is replaced by a fresh copy, so any
     * edit not yet saved is dropped, and every displayed field is refreshed from the given user.
     */
    protected void fillUserInfo(UserModel user) {
        if (user != null) {
            this.editUserModel = user.getCopyModel(user);
            avatarUrl = user.getAvatar();
            nickName = user.getUserName();
            sex = user.getSex();
            birthday = user.getBirthday();
            height = user.getHeight();
            weight = user.getWeight();
            city = user.getCity();
            commonAddress = user.getAddress();

            nickNameText.setText(nickName);

            // A sex value other than the two codes leaves the label's previous text.
            if (SEX_MALE.equals(sex)) {
                sexText.setText(R.string.setpersonalinfo_sexMale);
            } else if (SEX_FEMALE.equals(sex)) {
                sexText.setText(R.string.setpersonalinfo_sexFemale);
            }

            // A non-empty avatar URL wins; otherwise a bundled image is chosen by sex, and an
            // unknown sex leaves the current image.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Uri resUri = Uri.parse(avatarUrl);
                avatarView.setImageURI(resUri);
            } else if (SEX_FEMALE.equals(user.getSex())) {
                Uri resUri = Uri.parse("res://drawable/2130837756");
                avatarView.setImageURI(resUri);
            } else if (SEX_MALE.equals(user.getSex())) {
                Uri resUri = Uri.parse("res://drawable/2130837755");
                avatarView.setImageURI(resUri);
            }

            // Only the first 10 characters are kept; for example "1990-03-05 00:00:00" becomes
            // "1990-03-05", which gives year 1990, month 2 and day 5.
            if (!TextUtils.isEmpty(birthday) && birthday.length() >= 10) {
                birthday = birthday.substring(0, 10);
            }

            if (!TextUtils.isEmpty(birthday)) {
                String[] date = birthday.split("-");
                birthYear = Integer.valueOf(date[0]);
                birthMonth = Integer.valueOf(date[1]) - 1; // 月份从0 开始
                birthDay = Integer.valueOf(date[2]);
            } else {
                initCalendar();
            }
            birthdayText.setText(birthday);

            // An empty height shows blank; otherwise "cm" is appended.
            heightText.setText(TextUtils.isEmpty(height) ? "" : height + "cm");

            int weightKg = 0;
            if (!TextUtils.isEmpty(weight)) {
                // The stored value is divided by 1000 with integer division, so "65500" shows 65kg
                // and an empty weight shows 0kg; a non-numeric value throws NumberFormatException.
                weightKg = Integer.valueOf(weight) / 1000;
            }
            weightText.setText(weightKg + "kg");

            locationText.setText(city);
            addressText.setText(commonAddress);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login event, every row is refilled from UserManager's current user.
        fillUserInfo(UserManager.getInstance().getUserModel());
    }

    /**
     * Does the same as onSuccess: hides the progress dialog, closes the chooser and refills the
     * rows from UserManager's user.
     */
    public void onEventMainThread(UserInfoEvent event) {
        hideDialog();
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
        fillUserInfo(UserManager.getInstance().getUserModel());
    }

    @Override
    public void onSuccess(Object obj, int id) {
        hideDialog();
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
        fillUserInfo(UserManager.getInstance().getUserModel());
    }

    @Override
    public void onFailure(int errorType, String error, int id) {
        hideDialog();
        showToast(errorType, error);
    }
}
