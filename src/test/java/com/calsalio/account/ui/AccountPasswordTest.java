/*
 * Robolectric tests that drive the account screens the way a user would: they type into fields,
 * click buttons, and follow each started intent to the next real screen. They run against
 * TestCloud's cloud. The tests put accounts into it and read back its verification codes, user ids
 * and last request parameters. Cloud replies come after the click, so the tests wait with
 * idleUntil, waitFinished or waitToast instead of checking at once. The checks cover result codes,
 * LoginManager and UserManager state, dialog and toast texts, and intent flags.
 */
package com.calsalio.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.R;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Sign in, register, forgotten and changed passwords: the account screens driven as a user would, against the
 * cloud stand-in (sign-out: ServiceScreensTest.settingsSignOut).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest extends TestCloud {

    /** Clicks the view and waits for the screen that it starts (through the stand-in), which it opens. */
    static Activity clickThrough(Activity a, int id) throws Exception {
        // performClick runs the view's click listener as a tap would. The wait then covers screens
        // that start only after a cloud reply.
        a.findViewById(id).performClick();
        return opened(a);
    }

    /** Waits for the next screen that is started and opens it. */
    static Activity opened(final Activity a) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent in place, so the call below takes it only once it
                // exists.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity also removes the intent, so a later call to opened waits for the
        // next start.
        return open(shadowOf(a).getNextStartedActivity());
    }

    static LoginActivity signInScreen(String account, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.input_phone_login, account);
        type(login, R.id.input_pass_login, password);
        // Returns without waiting, so each test waits for the outcome it expects.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void signInWithTheRightPasswordFetchesTheUserAndReturns201() throws Exception {
        // The account is stored in its SecurityUtils-encrypted form, while the plain password is
        // what gets typed on the screen.
        cloud().addAccount("13900000001", SecurityUtils.encrypt("abc123"));
        final LoginActivity login = signInScreen("13900000001", "abc123");
        waitFinished(login);
        // The screen must finish with the success result code, and the signed-in user's id must be
        // the one the cloud gave this account.
        assertEquals(LoginActivity.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
        assertTrue(LoginManager.isLogin());
        assertEquals(cloud().userId("13900000001"), UserManager.getInstance().getUserModel().getUserId());
    }

    @Test
    public void unknownAccountOffersToRegisterIt() throws Exception {
        final LoginActivity login = signInScreen("13900000002", "abc123");
        // The offer dialog comes after the cloud's reply, so the test waits until the latest
        // dialog has a prompt message view.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.comm_promp_message) != null;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        // The message must name the account that was not found.
        assertTrue(((TextView) offer.findViewById(R.id.comm_promp_message)).getText().toString().contains("13900000002"));
        // Confirming must start the phone registration screen with the account in its TAG extra,
        // and must not sign in.
        offer.findViewById(R.id.comm_promp_positive).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegByMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", next.getStringExtra(RegByMobileActivity.TAG));
        assertFalse(LoginManager.isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        cloud().addAccount("13900000003", SecurityUtils.encrypt("abc123"));
        LoginActivity login = signInScreen("13900000003", "abc999");
        // Waits for the toast with the text from the cloud's reply, then checks the screen is
        // still open and no one is signed in.
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLogin());
    }

    @Test
    public void registerByPhoneSignsTheNewAccountInAndEndsOnTheMainScreen() throws Exception {
        Activity reg = open(RegByMobileActivity.class, null);
        type(reg, R.id.etRegisterAccount, "13900000004");
        reg.findViewById(R.id.read_user_guide).performClick();
        Activity code = clickThrough(reg, R.id.reg_next);
        // The code is taken from the cloud for this number and typed in the way a user would type
        // it.
        type(code, R.id.getvirycode_input, cloud().verificationCode("13900000004"));
        Activity setPwd = clickThrough(code, R.id.getverifycode_next);
        type(setPwd, R.id.edit_login_account_, "new123");
        // Setting the password must lead to the personal info screen, with the new account already
        // signed in.
        Activity profile = clickThrough(setPwd, R.id.setp_next);

        assertEquals(SetPersonalInfoActivity.class, profile.getClass());
        assertTrue(LoginManager.isLogin());
        assertEquals("13900000004", UserManager.getInstance().getUserModel().getPhone());
        assertEquals(cloud().userId("13900000004"), UserManager.getInstance().getUserModel().getUserId());

        Activity main = clickThrough(profile, R.id.setpersonalInfo_skip);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // nothing stale below it
    }

    @Test
    public void forgottenPasswordByEmailIsResetAndTheNewOneSignsIn() throws Exception {
        // An email account this time, stored with its old password.
        cloud().addAccount("reset@mail.example.com", SecurityUtils.encrypt("old123"));
        Activity find = open(FindPwdByEmailActivity.class, null);
        type(find, R.id.etRegisterAccount, "reset@mail.example.com");
        Activity code = clickThrough(find, R.id.btn_findbymobile_next);
        type(code, R.id.getvirycode_input, cloud().verificationCode("reset@mail.example.com"));
        Activity setPwd = clickThrough(code, R.id.getverifycode_next);
        type(setPwd, R.id.edit_login_account_, "new456");
        Activity login = clickThrough(setPwd, R.id.setp_next);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // back to the open one

        // A fresh sign-in screen with the new password must succeed, which shows the reset reached
        // the cloud.
        final LoginActivity again = signInScreen("reset@mail.example.com", "new456");
        waitFinished(again);
        assertEquals(LoginActivity.LOGIN_SUCCESS_RESULT_CODE, shadowOf(again).getResultCode());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndTakesTheRightOne() throws Exception {
        // Starts already signed in as this account, with its encrypted old password.
        signIn("13900000005", SecurityUtils.encrypt("old123"));
        final Activity change = open(ChangePwdActivity.class, null);
        type(change, R.id.change_pwd_older, "bad123");
        type(change, R.id.change_pwd_newpwd, "new789");
        type(change, R.id.change_pwd_newpwd_confirm, "new789");
        change.findViewById(R.id.change_pwd_submit).performClick();
        final TextView result = (TextView) change.findViewById(R.id.change_pwd_result);
        // A wrong old password only sets the result text, and the wait ends once that text shows
        // password_older_wrong.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return change.getString(R.string.password_older_wrong).equals(result.getText().toString());
            }
        });

        // Only the old password is typed again; the new ones stay from the first try.
        type(change, R.id.change_pwd_older, "old123");
        change.findViewById(R.id.change_pwd_submit).performClick();
        waitFinished(change);
        assertEquals(change.getString(R.string.password_change_success), ShadowToast.getTextOfLatestToast());
        // The password update request must carry the encrypted new password, not the plain text.
        assertEquals(SecurityUtils.encrypt("new789"), cloud().lastParams("v1/account/password/update").get("password"));
    }

    @Test
    public void anEmailWithoutADotIsRefusedAsMalformed() throws Exception {
        Activity find = open(FindPwdByEmailActivity.class, null);
        type(find, R.id.etRegisterAccount, "reset@mailcom");
        // The address is rejected on the screen before any request. The toast is checked right
        // after the click with no wait, and no next screen has started.
        find.findViewById(R.id.btn_findbymobile_next).performClick();
        assertEquals(find.getString(R.string.common_email_format_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
    }
}
