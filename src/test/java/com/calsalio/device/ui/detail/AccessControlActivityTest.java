/*
 * Follows an owner on AccessControlActivity. A device shared with a second account shows that user
 * as the list's one row. Deleting row 0 empties both the list and the server's authorised users.
 * The add button then leads through AuthorizationActivity and UserDetailActivity to an invitation,
 * which a third account agrees to. Each screen is opened from the intent the previous one started,
 * and signInUser switches accounts before acting as another user.
 */
package com.calsalio.device.ui.detail;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.register;
import static com.calsalio.device.DeviceTesting.share;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceAuthManager;
import com.calsalio.device.model.DeviceUserModel;
import com.calsalio.friend.ui.UserDetailActivity;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Access control: the device's authorised users listed and deleted; a user authorised by account. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlActivityTest extends TestCloud {

    @Test
    public void theOwnerDeletesAnAuthorisedUserAndAuthorisesAnotherByAccount() throws Exception {
        signInUser("13900000031");
        final String deviceId = bind("A0B1C2D3E431").getDeviceId();
        share(deviceId, "13900000032");
        // The owner is signed in again after sharing so the screen opens as the owner.
        signInUser("13900000031");
        final AccessControlActivity activity = open(AccessControlActivity.class, new Intent().putExtra("DeviceId", deviceId));
        final ListView list = (ListView) activity.findViewById(R.id.listView_accessControl);
        // The list fills from the server asynchronously, so the test waits for its single row.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("13900000032", ((DeviceUserModel) list.getAdapter().getItem(0)).getUserName());

        // Called directly for position 0, the only row.
        activity.onItemDelete(null, 0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // The server is asked as well, so the deletion is checked beyond the adapter.
        Answer<List<DeviceUserModel>> left = new Answer<>();
        DeviceAuthManager.getInstance().getDeviceAuthUser(left, deviceId);
        assertTrue(left.await().data.isEmpty());

        // The account must exist for authorising by that account to find it.
        register("13900000033");
        activity.findViewById(R.id.right_img_one).performClick();
        Intent authorize = shadowOf(activity).getNextStartedActivity();
        final AuthorizationActivity byAccount = open(AuthorizationActivity.class, authorize);
        ((EditText) byAccount.findViewById(R.id.editText_Authorization)).setText("13900000033");
        byAccount.findViewById(R.id.button_authorization).performClick();
        // The lookup is asynchronous; peek leaves the intent in place for the next line to take.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(byAccount).peekNextStartedActivity() != null;
            }
        });
        Intent detail = shadowOf(byAccount).getNextStartedActivity();
        assertEquals("授权", detail.getStringExtra("Button"));
        UserDetailActivity user = open(UserDetailActivity.class, detail);
        user.findViewById(R.id.friend_detail_add).performClick();
        waitToast("授权邀请已发送");

        // Agreeing as the invited account must succeed against the device.
        signInUser("13900000033");
        Answer<String> agreed = new Answer<>();
        DeviceAuthManager.getInstance().agree(agreed, deviceId);
        assertTrue(agreed.await().ok);
    }
}
