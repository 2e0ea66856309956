/*
 * Drives the account screens through Robolectric the way a user would: each test opens an
 * activity, types and clicks, then waits for the next screen, a finish or a text change. It checks
 * the outcome in two places, the app's LoginManager and UserManager and the records kept by
 * cloud(). The system properties set before a WeChat or Weibo click pick the third-party user that
 * sign-in reports, so each test chooses a fresh or an already bound identity. waitText and
 * signInAs are shared by several tests, and signInAs relies on the login helpers from
 * AccountPasswordTest.
 */
package com.calsalio.account.ui;

import static com.calsalio.account.ui.AccountPasswordTest.clickThrough;
import static com.calsalio.account.ui.AccountPasswordTest.opened;
import static com.calsalio.account.ui.AccountPasswordTest.signInScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_life.wxapi.WXEntryActivity;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.R;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * WeChat and Weibo sign-in, the bound accounts list, binding a phone number, completing the profile and the About
 * screen, driven as a user would against the cloud stand-in (and the sign-in SDK stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends TestCloud {

    /**
     * Polls through idleUntil until the view's whole text equals the expected string, so a text
     * that merely contains it keeps the wait going.
     */
    private static void waitText(final TextView view, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Signs the account in through the login screen (made with the password when new). */
    private static void signInAs(String account, String password) throws Exception {
        // The account is added only when the cloud has no user id for it, so signing the same
        // account in twice does not register it again. The password is stored encrypted with
        // SecurityUtils.encrypt.
        if (cloud().userId(account) == null) {
            cloud().addAccount(account, SecurityUtils.encrypt(password));
        }
        // Sign-in counts as done only once the login activity returned by signInScreen has
        // finished.
        waitFinished(signInScreen(account, password));
    }

    @Test
    public void weChatSignInOfANewUserGoesThroughTheProfileAndSignsIn() throws Exception {
        // Must be set before the WeChat button is clicked. Here "wxnew" comes back as the third id
        // "wxunion_wxnew", as the assertion below shows.
        System.setProperty("standin.wechat.user", "wxnew");
        LoginActivity login = open(LoginActivity.class, null);
        Activity wechat = clickThrough(login, R.id.login_weixin);
        assertEquals(WXEntryActivity.class, wechat.getClass());
        // The user is unknown to the cloud, so after the WeChat entry the login screen starts the
        // profile screen instead of finishing.
        Activity profile = opened(login);
        assertEquals(SetPersonalInfoActivity.class, profile.getClass());
        assertEquals("wxunion_wxnew", ((UserModel) profile.getIntent().getSerializableExtra("userModel")).getThirdId());

        type(profile, R.id.personalInfo_et_nickName, "微信新用户");
        profile.findViewById(R.id.setpersonalInfo_finish).performClick();
        // The user is signed in only after the profile screen finishes, which is why the login
        // checks come after this wait.
        waitFinished(profile);
        assertTrue(LoginManager.isLogin());
        assertEquals("微信新用户", UserManager.getInstance().getUserModel().getUserName());
        assertNotNull(UserManager.getInstance().getUserModel().getUserId());
    }

    @Test
    public void weiboSignInOfAKnownUserSignsIn() throws Exception {
        // The account is bound to "wbknown" beforehand, so the Weibo answer matches an existing
        // user and login finishes directly, with no profile screen in between.
        cloud().addAccount("13900000011", SecurityUtils.encrypt("abc123"));
        cloud().bindThird("13900000011", "2", "wbknown", "wbknown");
        System.setProperty("standin.weibo.user", "wbknown");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.login_weibo).performClick();
        waitFinished(login);
        assertEquals(LoginActivity.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals(cloud().userId("13900000011"), UserManager.getInstance().getUserModel().getUserId());
    }

    @Test
    public void weChatIsBoundAndUnboundInTheBoundAccountsList() throws Exception {
        signInAs("13900000012", "abc123");
        System.setProperty("standin.wechat.user", "wxbind");
        Activity list = clickThrough(open(AccountSafeActivity.class, null),
                R.id.accountsafe_bind);
        ItemLinearLayout weixin = (ItemLinearLayout) list.findViewById(R.id.account_bind_weixin);
        // Reaches the name label as the fourth child of the item's first child, so a change to the
        // item layout breaks this lookup.
        TextView weixinName = (TextView) ((android.view.ViewGroup) weixin.getChildAt(0)).getChildAt(3);

        clickThrough(list, R.id.account_bind_weixin); // the WeChat app answers
        // Once bound, the label shows the third id, built with the same "wxunion_" prefix as in
        // the sign-in test.
        waitText(weixinName, "wxunion_wxbind");

        // Clicking an item that is already bound opens the unbind dialog rather than a new
        // binding.
        weixin.performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertTrue(unbind.isShowing());
        unbind.findViewById(R.id.unbind).performClick();
        // After unbinding, the label goes back to the account_safe_unbind string.
        waitText(weixinName, list.getString(R.string.account_safe_unbind));
    }

    @Test
    public void aPhoneNumberIsBoundByCode() throws Exception {
        // An e-mail account starts with no phone, so the mobile entry asks for the current
        // password first and only then for the number.
        signInAs("bindphone@mail.example.com", "abc123");
        Activity setPwd = clickThrough(open(AccountSafeActivity.class, null),
                R.id.accountsafe_mobile);
        type(setPwd, R.id.edit_login_account_, "abc123");
        Activity bind = clickThrough(setPwd, R.id.setp_next);
        type(bind, R.id.bind_account, "13900000013");
        Activity code = clickThrough(bind, R.id.bind_next);
        // The code is read from the cloud's record for the number, just as a text message would
        // deliver it.
        type(code, R.id.getvirycode_input, cloud().verificationCode("13900000013"));
        Activity safe = clickThrough(code, R.id.getverifycode_next);

        assertEquals(AccountSafeActivity.class, safe.getClass());
        // Equal user ids show the phone was attached to the e-mail account and not registered as a
        // second user.
        assertEquals(cloud().userId("bindphone@mail.example.com"), cloud().userId("13900000013"));
        assertEquals("13900000013", UserManager.getInstance().getUserModel().getPhone());
    }

    @Test
    public void aWeChatUserBindsAPhoneWithAPasswordAndSignsInWithIt() throws Exception {
        System.setProperty("standin.wechat.user", "wxphone");
        LoginActivity wechat = open(LoginActivity.class, null);
        clickThrough(wechat, R.id.login_weixin);
        Activity profile = opened(wechat);
        // The profile is finished with no nickname typed, so sign-in completes with the defaults.
        profile.findViewById(R.id.setpersonalInfo_finish).performClick();
        waitFinished(profile);
        Activity bind = clickThrough(clickThrough(open(AccountSafeActivity.class, null),
                R.id.accountsafe_bind), R.id.account_bind_mobile);
        type(bind, R.id.bind_account, "13900000016");
        shadowOf(bind).clearNextStartedActivities(); // the main screen the sign-in opened
        Activity code = clickThrough(bind, R.id.bind_next);
        type(code, R.id.getvirycode_input, cloud().verificationCode("13900000016"));
        Activity setPwd = clickThrough(code, R.id.getverifycode_next);
        type(setPwd, R.id.edit_login_account_, "abc123");
        clickThrough(setPwd, R.id.setp_next);

        // Signing in with the new phone and password proves that both were saved in the cloud.
        LoginActivity login = signInScreen("13900000016", "abc123");
        waitFinished(login);
        assertEquals(LoginActivity.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
    }

    @Test
    public void finishingTheProfileUploadsTheAvatarAndSavesNicknameAndSex() throws Exception {
        signInAs("13900000014", "abc123");
        // Lets the camera and crop requests resolve to an app that answerPictureRequest can reply
        // to.
        installPictureApps();
        Activity profile = open(SetPersonalInfoActivity.class, null);
        profile.findViewById(R.id.iv_takePhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_camera).performClick();
        // Each call answers one pending picture request and reports whether there was one, so
        // exactly two are expected: the photo, then the crop.
        assertTrue(answerPictureRequest(profile)); // the photo
        assertTrue(answerPictureRequest(profile)); // cropped
        // The avatar upload runs on its own, so the test waits for the cloud profile to hold an
        // avatar before it finishes the screen.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud().profile("13900000014").get("avatar") != null;
            }
        });

        type(profile, R.id.personalInfo_et_nickName, "小明");
        profile.findViewById(R.id.btnMale).performClick();
        profile.findViewById(R.id.setpersonalInfo_finish).performClick();
        waitFinished(profile);
        Map<String, Object> saved = cloud().profile("13900000014");
        assertEquals("小明", saved.get("userName"));
        // Choosing btnMale is stored in the profile as sex "1".
        assertEquals("1", saved.get("sex"));
        assertEquals(saved.get("avatar"), UserManager.getInstance().getUserModel().getAvatar());
    }

    @Test
    public void aboutShowsAnUpdateOnlyWhenAHigherVersionIsPublished() throws Exception {
        publishApp("9", null); // the installed version
        // The wait below compares by reference, so it ends as soon as a new parameters map is
        // recorded for the upgrade path.
        final Map<String, String> before = cloud().lastParams("v1/app/cms/app/upgrade/get");
        Activity about = open(AboutActivity.class, null);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud().lastParams("v1/app/cms/app/upgrade/get") != before;
            }
        });
        // A short pause and a main-looper idle let the version response reach the screen before
        // its text is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.about_beta_version),
                ((TextView) about.findViewById(R.id.tvVersionInfo)).getText().toString());

        // Publishing "10", above the installed "9", makes the screen offer an update, and its
        // version text includes "1.2.10".
        publishApp("10", null);
        about = open(AboutActivity.class, null);
        waitText((TextView) about.findViewById(R.id.about_soft_version), about.getString(R.string.about_update));
        assertTrue(((TextView) about.findViewById(R.id.tvVersionInfo)).getText().toString().contains("1.2.10"));
    }

    @Test
    public void theProfileScreenShowsTheUsersBirthday() throws Exception {
        signIn("13900000015", SecurityUtils.encrypt("abc123"));
        // Writes the birthday straight into the local user model, and the profile screen shows it
        // unchanged.
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId("13900000015") + "\",\"birthday\":\"1990-05-07\"}");
        Activity profile = open(SetPersonalInfoActivity.class, null);
        assertEquals("1990-05-07", ((TextView) profile.findViewById(R.id.userinfo_birthday)).getText().toString());
    }
}
