package com.calsalio.yd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.usercenter.ui.PhotoBrowseActivity;
import com.calsalio.usercenter.view.wheelview.WheelView;
import com.calsalio.yd.R;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The profile screen and the screens and dialogs it opens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoNewActivityTest extends TestCloud {
    /**
     * Set by openProfile and stays null until then, so the helpers below need it to have run.
     */
    private Activity profile;

    /** Signs a new account in and opens the profile screen. */
    private void openProfile(String account) throws Exception {
        signIn(account, "pwd123456");
        // The cached user carries only the id, so fields such as height start unset until the
        // server fills them.
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId(account) + "\"}");
        profile = open(new Intent(RuntimeEnvironment.getApplication(), UserInfoNewActivity.class));
    }

    /** Taps a row of the profile and opens the screen it starts. */
    private Activity tap(int row) throws Exception {
        profile.findViewById(row).performClick();
        // The row's click only records the intent, and open turns that recorded intent into a
        // running activity.
        return open(shadowOf(profile).getNextStartedActivity());
    }

    private String shown(int row) {
        View item = profile.findViewById(row);
        // Relies on the row layout being a group whose first child is a group with the value text
        // as its fourth child; a layout change makes this cast or index fail.
        return ((TextView) ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(3)).getText().toString();
    }

    private void confirmWheel(int index) throws Exception {
        // Takes the most recent dialog, so it must be called right after the click that opened the
        // wheel.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_1)).setCurrentItem(index);
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
    }

    @Test
    public void nicknameAndSexAreShownOnceTheServerAcceptedThem() throws Exception {
        openProfile("13900000101");
        Activity nickname = tap(R.id.htcl_nickName);
        ((TextView) nickname.findViewById(R.id.setnickname)).setText("  小明  ");
        nickname.findViewById(R.id.right_text).performClick();
        waitFinished(nickname);
        // The spaces typed around the nickname are trimmed before it is sent and before it is
        // shown.
        assertEquals("小明", cloud().lastParams("v1/user/update").get("userName"));
        assertEquals("小明", shown(R.id.htcl_nickName));

        Activity sex = tap(R.id.htcl_sex);
        sex.findViewById(R.id.setsex_female).performClick();
        waitFinished(sex);
        assertEquals("2", cloud().lastParams("v1/user/update").get("sex"));
        assertEquals("女", shown(R.id.htcl_sex));
        // The nickname cached earlier survives the later sex update.
        assertEquals("小明", UserManager.getInstance().getUserModel().getUserName());
    }

    @Test
    public void birthdayHeightAndWeightAreSavedAndTheCachedUserWaitsForTheServer() throws Exception {
        openProfile("13900000102");
        profile.findViewById(R.id.htcl_height).performClick();
        // The height wheel starts at 50, so index 120 selects 170.
        confirmWheel(170 - 50);
        // Right after confirming, the cached user is still unchanged; only the server's answer
        // fills it.
        assertNull(UserManager.getInstance().getUserModel().getHeight());
        waitShown(profile, "170cm");
        assertEquals("170cm", shown(R.id.htcl_height));
        assertEquals("170", cloud().lastParams("v1/user/update").get("height"));

        profile.findViewById(R.id.htcl_weight).performClick();
        // The weight wheel starts at 20, so index 45 selects 65.
        confirmWheel(65 - 20);
        waitShown(profile, "65kg");
        assertEquals("65kg", shown(R.id.htcl_weight));
        // Weight is sent in grams, so 65 kg becomes "65000".
        assertEquals("65000", cloud().lastParams("v1/user/update").get("weight"));

        profile.findViewById(R.id.htcl_birthday).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((WheelView) dates.findViewById(R.id.base_wheel_view_1)).setCurrentItem(1990 - 1970);
        ((WheelView) dates.findViewById(R.id.base_wheel_view_2)).setCurrentItem(4);
        ((WheelView) dates.findViewById(R.id.base_wheel_view_3)).setCurrentItem(8);
        // Year index 20 from 1970 gives 1990; month index 4 and day index 8 give 05 and 09.
        dates.findViewById(R.id.base_wheel_view_btn_right).performClick();
        waitShown(profile, "1990-05-09");
        assertEquals("1990-05-09", shown(R.id.htcl_birthday));
        assertEquals("1990-05-09", cloud().lastParams("v1/user/update").get("birthday"));
        // The height saved earlier is sent again with the birthday update.
        assertEquals("170", cloud().lastParams("v1/user/update").get("height"));
    }

    @Test
    public void cityComesFromTheAreaDialogOrFromTheCurrentLocation() throws Exception {
        cloud().addCity("101280601", "深圳市", "Shenzhen");
        cloud().setLocation("101280601", "广东省", "南山区");
        openProfile("13900000103");
        Activity location = tap(R.id.htcl_location);
        location.findViewById(R.id.location_pro_city).performClick();
        // Saving the area dialog without turning its wheels keeps its first entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFinished(location);
        assertEquals("北京市-北京市-东城区", shown(R.id.htcl_location));

        location = tap(R.id.htcl_location);
        location.findViewById(R.id.location_useCurrent).performClick();
        waitFinished(location);
        assertEquals("广东省-深圳市-南山区", cloud().lastParams("v1/user/update").get("city"));
        assertEquals("广东省-深圳市-南山区", shown(R.id.htcl_location));
    }

    @Test
    public void commonAddressIsSaved() throws Exception {
        openProfile("13900000104");
        Activity address = tap(R.id.htcl_address);
        ((TextView) address.findViewById(R.id.addr_set)).setText("科技园南区8栋");
        // The counter reads 43 once the seven characters are entered.
        assertEquals("43", ((TextView) address.findViewById(R.id.set_tv_count)).getText().toString());
        address.findViewById(R.id.right_text).performClick();
        waitFinished(address);
        assertEquals("科技园南区8栋", cloud().lastParams("v1/user/update").get("address"));
        assertEquals("科技园南区8栋", shown(R.id.htcl_address));
    }

    @Test
    public void avatarPickedCroppedUploadedAndViewed() throws Exception {
        // Installs the picture apps so that the gallery and crop requests have something to answer
        // them.
        installPictureApps();
        openProfile("13900000105");
        profile.findViewById(R.id.user_info_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_gallery).performClick();
        // Two requests are answered here, the pick and then the crop.
        assertTrue(answerPictureRequest(profile));
        assertTrue(answerPictureRequest(profile));
        // The upload finishes asynchronously, so the test idles until the cached user has an
        // avatar.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().getUserModel().getAvatar() != null;
            }
        });
        String avatar = UserManager.getInstance().getUserModel().getAvatar();
        assertTrue(avatar, avatar.startsWith("http://" + cloud().host() + "files/"));

        profile.findViewById(R.id.user_info_avatar).performClick();
        Intent browse = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browse screen receives the avatar URL as an extra keyed "PhotoBrowseActivity".
        assertEquals(avatar, browse.getStringExtra("PhotoBrowseActivity"));
    }

    @Test
    public void aHeightNotSetYetShowsNothing() throws Exception {
        openProfile("13900000106");
        // A height that was never set shows as an empty string.
        assertEquals("", shown(R.id.htcl_height));
    }
}
