/*
 * Lets a user complete their profile with a nickname, sex, birthday and avatar, then either save
 * it or skip. The views are filled from a UserModel that comes from the launch intent or from
 * UserManager, depending on a stored "isThirdLogin" flag. On finish or skip, a third-party login
 * binds the account through LoginManager, and the activity closes when loginSuccess runs.
 * Otherwise the user is fetched again from the server, the form values are copied onto it, and it
 * is sent back. A UserInfoEvent is posted on EventBus when that succeeds. The avatar is taken from
 * the camera or gallery, cropped, compressed and uploaded through AvatarManager and UserApi.
 */
package com.calsalio.account.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.callback.LoginStateCallback;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.RoundImageView;
import com.calsalio.common.resource.widget.dialog.CommonDateDialog;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.usercenter.manager.DateManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 设置个人信息界面
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends AutoFocusBaseActivity implements LoginStateCallback {
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();

    /**
     * These ints match the sex strings "1" and "2" stored in UserModel.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /**
     * Starts the screen with no extras, so the "userModel" extra that the third-login path reads
     * is absent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    private CommonTopBar topBar;

    private RoundImageView avatarIcon;

    private LinearLayout personalInfoLayout;
    private ClearEditText nickNameField;
    private LinearLayout nickNameLayout;
    private LinearLayout sexLayout;
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private Button finishButton;
    private TextView skipText;


    /**
     * Holds the JPEG bytes of the latest cropped avatar, which are handed to AvatarManager for
     * upload.
     */
    private InputStream isBm;
    private String avatarUrl;


    private UserModel userModel;
    /**
     * Read from SharePreferencesUtil in initData. It decides whether finish and skip bind a
     * third-party account or update the user through UserApi.
     */
    private boolean isThirdLogin;


    private ClearEditText nickNameInput;
    private SimpleDraweeView avatarImage;
    private RoundImageView avatarPreview;
    private ImageView takePhotoButton;

    private Button cameraButton;
    private Button galleryButton;
    private Button cancelButton;
    private CommonBottomDialog avatarDialog;
    private AvatarManager avatarManager;

    private TextView birthdayText;

    /**
     * birthMonth is zero-based, as Calendar uses, so May is stored as 4. Code that shows the month
     * adds one.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private Calendar calendar;
    private String birthday;

    /**
     * Read from the "useBirthday" preference and applied in bindListeners to show or hide the
     * birthday row.
     */
    private boolean showBirthday;

    private Intent launchIntent;
    private DateManager dateManager;

    /**
     * Passes a date chosen in a DateManager picker to setBirthday, the same path the
     * CommonDateDialog callback in onClick uses.
     */
    private DateManager.DatePickerLister datePickerListener = new DateManager.DatePickerLister() {
        @Override
        public void onDatePicker(int year, int month, int day) {
            setBirthday(year, month, day);
        }
    };


    /**
     * The order matters. The finish button starts disabled, and initData may re-enable it when it
     * fills in a stored nickname. bindListeners runs after that, so filling the form does not fire
     * the text watcher or the checkbox listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_setuserinfo);

        initTopBar();
        initFinishState();
        initData();
        bindListeners();
    }

    /**
     * setContentView calls this, so every view field is set before initTopBar and initData use
     * them.
     */
    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        avatarIcon = (RoundImageView) findViewById(R.id.iv_setpersonalinfo_icon);
        avatarImage = (SimpleDraweeView) findViewById(R.id.frsco_img2);
        takePhotoButton = (ImageView) findViewById(R.id.iv_takePhoto);

        personalInfoLayout = (LinearLayout) findViewById(R.id.rl_setPersonalIno);


        nickNameInput = (ClearEditText) findViewById(R.id.personalInfo_et_nickName);
        nickNameLayout = (LinearLayout) findViewById(R.id.setpersonalinfo_nickName);

        maleCheckBox = (CheckBox) findViewById(R.id.btnMale);
        femaleCheckBox = (CheckBox) findViewById(R.id.btnFeMale);
        sexLayout = (LinearLayout) findViewById(R.id.llSex);
        finishButton = (Button) findViewById(R.id.setpersonalInfo_finish);
        skipText = (TextView) findViewById(R.id.setpersonalInfo_skip);

        birthdayText = (TextView) findViewById(R.id.userinfo_birthday);
    }

    private void initFinishState() {
        setFinishEnabled(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindListeners() {
        // Only the visibility depends on showBirthday. The click listener is attached either way.
        if (showBirthday) {
            birthdayText.setVisibility(View.VISIBLE);
        } else {
            birthdayText.setVisibility(View.GONE);
        }
        birthdayText.setOnClickListener(this);


        finishButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        // Keeps the two checkboxes exclusive. Unchecking male checks female, which fires the
        // female listener with isChecked true. That listener unchecks male (no change, so no new
        // event) and sets sex "2".
        maleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    femaleCheckBox.setChecked(true);
                    setSex("2");
                    if (!isThirdLogin) {
                        showSexIcon(SEX_FEMALE);
                    }
                } else {
                    femaleCheckBox.setChecked(false);
                    setSex("1");
                    if (!isThirdLogin) {
                        showSexIcon(SEX_MALE);
                    }
                }

                // Copies the typed nickname onto the model first, so the refill does not bring
                // back the old name. If the model has an avatar URL, fillUserInfo shows it in
                // place of the sex icon just set.
                if (!isThirdLogin && userModel != null) {
                    userModel.setUserName(nickNameInput.getText().toString().trim());
                    fillUserInfo(userModel);
                }
            }
        });
        femaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    maleCheckBox.setChecked(true);
                    setSex("1");
                    if (!isThirdLogin) {
                        showSexIcon(SEX_MALE);
                    }
                } else {
                    maleCheckBox.setChecked(false);
                    setSex("2");
                    if (!isThirdLogin) {
                        showSexIcon(SEX_FEMALE);
                    }
                }

                if (!isThirdLogin && userModel != null) {
                    userModel.setUserName(nickNameInput.getText().toString().trim());
                    fillUserInfo(userModel);
                }
            }
        });
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Finish is enabled only while the nickname has at least one non-space character.
                if (s.toString().trim().length() != 0) {
                    setFinishEnabled(true);
                } else {
                    setFinishEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the trimmed text is longer than 20 characters, the last character is
                // deleted. Typing a 21st letter removes it again. The delete re-enters this
                // watcher, which stops at 20.
                if (s.toString().trim().length() > 20) {
                    int strLength = s.length() - 1;
                    s.delete(strLength, strLength + 1);
                    CommonToast.showShortToast(mContext, R.string.userinfo_nickname_toolong);
                }
            }
        });
    }

    /**
     * The button's background is swapped to match its enabled state, blue when enabled and gray
     * when disabled.
     */
    private void setFinishEnabled(boolean enable) {
        if (finishButton != null) {
            if (enable) {
                finishButton.setEnabled(true);
                finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_unchecked));
            } else {
                finishButton.setEnabled(false);
                finishButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_normal));
            }
        }
    }

    /**
     * Does nothing when no model was loaded, for example when the user is not logged in on the
     * normal path.
     */
    private void setSex(String sex) {
        if (userModel != null) {
            userModel.setSex(sex);
        }
    }

    /**
     * The back arrow calls skipSetup, like the back key does, so leaving the screen still
     * completes login or binding.
     */
    public void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.setuserinfo_title));

        topBar.setUpNavigate(R.drawable.common_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSetup();
            }
        });
    }

    /**
     * 初始化数据
     *
     * @description 通过intent获取用户信息，将界面和用户信息绑定在一起
     */
    public void initData() {
        showBirthday = SharePreferencesUtil.getBoolean(mContext, "useBirthday");

        dateManager = DateManager.getInstance(mContext);

        avatarManager = AvatarManager.getInstance(mContext);

        launchIntent = getIntent();

        if (launchIntent != null) {
            // The third-login flag is only read when the activity has an intent.
            isThirdLogin = SharePreferencesUtil.getBoolean(mContext, "isThirdLogin");

            if (isThirdLogin) {
                // A missing extra leaves userModel null. finish and skip then just close the
                // screen.
                userModel = (UserModel) launchIntent.getSerializableExtra("userModel");
                ((TextView) findViewById(R.id.right_text)).setTextSize(14);
                avatarUrl = userModel != null ? userModel.getAvatar() : null;

                if (userModel != null) {
                    fillUserInfo(userModel);
                }
            } else {
                // If the user is not logged in, userModel stays null, so sex changes and form
                // refills do nothing.
                if (LoginApi.isLogin()) {
                    userModel = UserManager.getInstance().getUserModel();
                    fillUserInfo(userModel);
                }
            }
        }
    }

    /**
     * 根据性别来显示头像
     *
     * @param sex
     */
    private void showSexIcon(int sex) {
        // Values other than SEX_MALE and SEX_FEMALE leave the image unchanged.
        switch (sex) {
            case SEX_MALE:
                avatarImage.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
                break;
            case SEX_FEMALE:
                avatarImage.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // One handler serves the activity views and the avatar dialog buttons, which
        // createAvatarDialog registers with this as the listener.
        int i = v.getId();
        if (i == R.id.setpersonalInfo_finish) {
            onFinishClick();
        } else if (i == R.id.setpersonalInfo_skip) {
            skipSetup();
        } else if (i == R.id.iv_takePhoto) {
            // Third-login users cannot open the avatar chooser.
            if (!isThirdLogin) {
                createAvatarDialog();
            }
        } else if (i == R.id.btn_open_camera) {
            avatarManager.takePhoto();
        } else if (i == R.id.btn_open_gallery) {
            avatarManager.openGallery();
        } else if (i == R.id.cancel) {
            dismissAvatarDialog();
        } else if (i == R.id.userinfo_birthday) {
            CommonDateDialog commonDateDialog = new CommonDateDialog(mContext);
            commonDateDialog.setYear(birthYear);
            // The dialog takes a one-based month, and birthMonth is zero-based. A stored May (4)
            // is passed as 5.
            commonDateDialog.setMonth(birthMonth+1);
            commonDateDialog.setDay(birthDay);
            commonDateDialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
                @Override
                public void onDateSelect(int year, int month, int day) {
                    setBirthday(year,month,day);
                }

                @Override
                public void onDateEveryDayClick(boolean everyDay) {

                }

                @Override
                public void onDateRepeatClick(boolean isRepeat) {

                }
            });
            commonDateDialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        skipSetup();
    }

    /**
     * 创建头像对话框
     */
    private void createAvatarDialog() {
        // A new dialog is built on each tap and replaces the previous reference, so
        // dismissAvatarDialog only closes the latest one.
        avatarDialog = new CommonBottomDialog(this);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_avatar, null);
        cameraButton = (Button) view.findViewById(R.id.btn_open_camera);
        galleryButton = (Button) view.findViewById(R.id.btn_open_gallery);
        cancelButton = (Button) view.findViewById(R.id.cancel);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        avatarDialog.setViewContent(view);

        showAvatarDialog();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Does nothing until a model is loaded.
        if (userModel != null) {
            fillUserInfo(userModel);
        }
    }

    /**
     * 填充用户信息
     *
     * @param model 用户model
     */
    private void fillUserInfo(final UserModel model) {
        if (model != null) {
            // An empty avatar URL keeps whatever image is already shown.
            if (!TextUtils.isEmpty(model.getAvatar())) {
                avatarUrl = model.getAvatar();
                avatarImage.setImageURI(Uri.parse(avatarUrl));
            }

            if (!TextUtils.isEmpty(model.getUserName())) {
                setFinishEnabled(true);
                nickNameInput.setText(model.getUserName());
                // Puts the cursor at the length of the trimmed name, which is the end of the text
                // when the name has no surrounding spaces.
                nickNameInput.setSelection(model.getUserName().trim().length());
            } else {
                setFinishEnabled(false);
            }

            // Any value other than "1", including null, shows female as selected.
            if ("1".equals(model.getSex())) {
                maleCheckBox.setChecked(true);
                femaleCheckBox.setChecked(false);
            } else {
                maleCheckBox.setChecked(false);
                femaleCheckBox.setChecked(true);
            }

            birthday = model.getBirthday();
            // Keeps only the "yyyy-MM-dd" prefix, so "1990-05-07 00:00:00" becomes "1990-05-07".
            if (!TextUtils.isEmpty(birthday) && birthday.length() >= 10) {
                birthday = birthday.substring(0, 10);
            }

            if (!TextUtils.isEmpty(birthday)) {
                // "1990-05-07" splits into year 1990, birthMonth 4 (zero-based) and day 7.
                String[] tem = birthday.split("-");
                birthYear = Integer.valueOf(tem[0]);
                birthMonth = Integer.valueOf(tem[1]) - 1;
                birthDay = Integer.valueOf(tem[2]);
                birthdayText.setText(birthday);
                birthdayText.setTextColor(mContext.getResources().getColor(R.color.textColor_defalut));
            } else {
                birthdayText.setText(mContext.getResources().getString(R.string.birthday));
                // With no stored birthday, the placeholder text stays in the row and the date
                // picker defaults to today.
                setBirthdayToToday();
            }
        }
    }


    /**
     * 提交并且保存用户信息
     *
     * @description 判断是否为第三方登陆，然后绑定第三方账号，不是第三方登陆，则保存用户信息
     */
    private void onFinishClick() {
        if (isThirdLogin) {
            if (userModel == null) {
                finish();
                return;
            }
            // The nickname is copied untrimmed before binding.
            userModel.setUserName(nickNameInput.getText().toString());
            bindThirdAccount(userModel, userModel.getType());
        } else {
            //不是第三方登陆，则重新获取用户信息，无误后保存用户信息到用户模型中 userModel
            fetchUserInfo();
        }
    }

    /**
     * 从服务端重新获取用户信息
     */
    private void fetchUserInfo() {
        /**
         * 获取用户信息的回调
         */
        ICallback updateUserCallback = new ICallback() {
            // The JSON text of the response becomes a UserModel. A null response does nothing, and
            // no dialog is shown yet at this point.
            @Override
            public void onSuccess(Object data, int requestId) {
                if (data != null) {
                    /**
                     * 将json格式的用户信息转换为用户对象
                     */
                    UserModel model;
                    model = GsonUtil.getGsonInstance().fromJson(data.toString(),
                            UserModel.class);
                    collectUserInfo(model);
                }
            }

            @Override
            public void onFailure(int code, String error, int requestId) {
                CommonToast.showShortToast(mContext, error);
            }
        };
        // Uses request id -1, as every UserApi call here does.
        UserApi.getUser(updateUserCallback, -1);

    }

    /**
     * 绑定第三方登陆信息
     *
     * @param userModel
     * @param thirdType
     */
    private void bindThirdAccount(final UserModel userModel, String thirdType) {
        // This progress dialog is hidden in queryError. loginSuccess closes the activity.
        showDialog(getResources().getString(R.string.prompt_logining));
        LoginManager.getInstance().setLoginCallback(this).bind(thirdType,
                userModel);
    }

    /**
     * 跳过当前设置
     */
    private void skipSetup() {
        /**
         * 如果是第三方登录，则执行第三方登陆，未完善信息的情况下登陆
         */
        if (isThirdLogin) {
            // Without a model there is nothing to bind, so the screen just closes.
            if (userModel == null) {
                finish();
                return;
            }
            // Binds with the model as it was received. Nickname edits are not copied here, unlike
            // onFinishClick.
            bindThirdAccount(userModel, userModel.getType());
        } else {
            /**
             * 未完善信息的情况下登陆
             */
            ICallback callback = new ICallback() {
                @Override
                public void onSuccess(Object response, int requestId) {
                    // The response is cast to String, so a non-string response would throw here.
                    handleSuccess((String) response, requestId);
                }

                @Override
                public void onFailure(int code, String error, int requestId) {
                    CommonToast.showShortToast(mContext, error);
                }


                public void handleSuccess(String data, int requestId) {
                    // An empty response skips updating UserManager, but the JUMP event, finish and
                    // login notice still happen.
                    if (!TextUtils.isEmpty(data)) {
                        /**
                         * 获取用户json对象
                         */
                        UserModel model;
                        model = GsonUtil.getGsonInstance().fromJson(data,
                                UserModel.class);
                        UserManager.getInstance().setUserModel(model);
                    }

                    UserInfoEvent event = new UserInfoEvent();
                    event.setOptType(UserInfoEvent.OptType.JUMP);
                    EventBus.getDefault().post(event);
                    finish();
                    // Login is reported as successful even though the profile was not completed.
                    LoginManager.getInstance().notifyLogin(true);
                }
            };
            UserApi.getUser(callback, -1);
        }
    }

    /**
     * 收集并保存用户信息
     *
     * @param userModel
     */
    private void collectUserInfo(UserModel userModel) {
        // Sex defaults to 1 (male) when neither box is checked.
        int sex;
        String nickName = nickNameInput.getText().toString();
        String birthday = birthdayText.getText().toString();
        if (maleCheckBox.isChecked()) {
            sex = 1;
        } else {
            if (femaleCheckBox.isChecked()) {
                sex = 2;
            } else {
                sex = 1;
            }
        }


        // The row still shows the placeholder when no birthday was chosen. In that case the
        // server's birthday is left as it is.
        if (!mContext.getResources().getString(R.string.birthday).equals(birthday)) {
            userModel.setBirthday(birthday);
        }

        userModel.setUserName(nickName);
        // Stored as the string "1" or "2" to match fillUserInfo.
        userModel.setSex(sex + "");
        // This dialog is hidden in both callbacks of submitUserInfo.
        showDialog();
        //更新用户信息
        submitUserInfo(userModel);
    }

    /**
     * 保存用户信息
     */
    private void submitUserInfo(final UserModel userModel) {

        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object response, int requestId) {
                // The local cache is replaced only after the server accepts the update.
                UserManager.getInstance().setUserModel(userModel);
                SetPersonalInfoActivity.this.hideDialog();
                CommonToast
                        .showShortToast(mContext, R.string.setpersonalinfo_scuccess);

                // The activity finishes first. Then the SET event is posted and login is reported.
                SetPersonalInfoActivity.this.finish();

                UserInfoEvent event = new UserInfoEvent();
                event.setOptType(UserInfoEvent.OptType.SET);
                EventBus.getDefault().post(event);

                LoginManager.getInstance().notifyLogin(true);
            }

            @Override
            public void onFailure(int code, String error, int requestId) {
                // On failure the screen stays open with the form intact, so the user can try
                // again.
                SetPersonalInfoActivity.this.hideDialog();
                CommonToast.showShortToast(mContext, error);
            }
        };

        UserApi.updateUser(callback, userModel, -1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled or failed results are only passed to the superclass.
        if (resultCode == -1) {
            /**
             * 拍摄照片回调
             */
            if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_CAMERA) {
                // The camera result is read from the fixed file temp.jpg in the avatar directory,
                // not from the returned intent.
                avatarManager.startZoomPhoto(Uri.fromFile(new File(Configs.Dir.AVATAR_DIR, "temp.jpg")));
                /**
                 * 选择照片回调
                 */
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_ALBUM) {
                if (data != null) {
                    // The gallery returns the picked image URI in the intent data. A null intent
                    // is ignored.
                    avatarManager.startZoomPhoto(data.getData());
                }
                /**
                 * 裁剪照片回调
                 */
            } else if (requestCode == AvatarManager.REQUEST_CODE_PHOTO_COMPRESS) {
                // The crop step returns the bitmap in the intent extras.
                handleCropResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理图片裁剪回调
     */
    private void handleCropResult(Intent data) {
        /**
         * 拿到Bundle对象
         */
        Bundle bundle = data.getExtras();
        /**
         * bundle为空时返回
         */
        if (bundle == null) {
            // Without extras there is no bitmap to upload.
            return;
        }

        /**
         * 拿到加载图片的Bitmap对象
         */
        Bitmap bitmap = (Bitmap) bundle.getParcelable("data");

        /**
         * 将bitmap转换为byte格式的io流
         */
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100 before upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] buffer = os.toByteArray();
        // The stream is kept in isBm and handed to AvatarManager, which reports back through
        // startUploadToServer with a File.
        isBm = new ByteArrayInputStream(buffer);

        avatarManager.upLoadAvatarToServer(isBm, new AvatarManager.IUploadAvatar() {
            @Override
            public void startUploadToServer(File file) {
                // Shows an upload progress dialog that both callbacks below hide.
                showDialog(getResources().getString(R.string.prompt_uploading_avatar));
                /**
                 * 上传并保存新头像
                 */
                try {
                    ICallback callback = new ICallback() {
                        @Override
                        public void onSuccess(Object msg, int requestId) {
                            SetPersonalInfoActivity.this.hideDialog();
                            // The response text is used as the new avatar URL on the model, so a
                            // later save sends it with the profile.
                            if (SetPersonalInfoActivity.this.userModel != null) {
                                SetPersonalInfoActivity.this.userModel
                                        .setAvatar(StringUtils.object2Str(msg));
                            }

                            // An empty response keeps the current image.
                            if (!TextUtils.isEmpty(StringUtils.object2Str(msg))) {
                                avatarImage.setImageURI(Uri.parse(StringUtils.object2Str(msg)));
                            }
                            // The avatar chooser is closed after both success and failure.
                            dismissAvatarDialog();
                        }

                        @Override
                        public void onFailure(int code, String error, int requestId) {
                            SetPersonalInfoActivity.this.hideDialog();
                            CommonToast.showShortToast(mContext, error);
                            dismissAvatarDialog();
                        }
                    };

                    UserApi.uploadAvatar(callback, file, -1);
                } catch (Exception ex) {
                    // Exceptions thrown while starting the upload are only printed, so the
                    // progress dialog stays open.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭头像上传窗口
     */
    private void dismissAvatarDialog() {
        // Safe to call before any dialog has been created.
        if (avatarDialog != null) {
            avatarDialog.dismiss();
        }
    }

    /**
     * 显示头像上传窗口
     */
    private void showAvatarDialog() {
        if (avatarDialog != null) {
            avatarDialog.show();
        }
    }

    @Override
    public void isFirstLogin(UserModel userModel) {

    }

    @Override
    public void notFirstLogin(UserModel userModel) {

    }

    /**
     * 第三方登陆失败的回调
     */
    @Override
    public void queryError(int invalidTokenCode, String message) {

        // Hides the "logging in" dialog from bindThirdAccount and shows the error message. The
        // screen stays open.
        this.hideDialog();
        CommonToast.showShortToast(mContext, message);
    }

    @Override
    public void getThirdIdSuccess(String tempToken, String username) {

    }

    /**
     * 第三方登陆成功的回调，这时发出第三方登陆事件
     */
    @Override
    public void loginSuccess(String tempToken, String userType) {
        // THIRD_LOGIN is posted before finishing, so subscribers learn of the binding even though
        // this screen closes.
        UserInfoEvent event = new UserInfoEvent();
        event.setOptType(UserInfoEvent.OptType.THIRD_LOGIN);
        EventBus.getDefault().post(event);

        finish();
    }

    /**
     * Expects a one-based month. Month and day below 10 are zero-padded, so (1990, 5, 7) gives
     * "1990-05-07" and month 12 stays "12".
     */
    protected void setBirthday(int year, int month, int day) {
        String monthStr = month < 10 ? "0" + month : month + "";
        String dayStr = day < 10 ? "0" + day : day + "";

        final String birthdayInput = year + "-" + monthStr + "-" + dayStr;

        // Without a network connection, only a toast is shown and the birthday row keeps its old
        // text.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            CommonToast.showShortToast(mContext, R.string.prompt_network_week);
        } else {
            // Only the text is updated here, and collectUserInfo later reads the birthday back
            // from this text.
            birthdayText.setText(birthdayInput);
            birthdayText.setTextColor(mContext.getResources().getColor(R.color.textColor_defalut));
        }
    }


    private void setBirthdayToToday() {
        // Uses a Calendar in the China locale set to now. Its MONTH field is zero-based, matching
        // birthMonth.
        calendar = Calendar.getInstance(Locale.CHINA);
        Date today = new Date();
        calendar.setTime(today);

        birthYear = calendar.get(Calendar.YEAR);
        birthMonth = calendar.get(Calendar.MONTH);
        birthDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

}
