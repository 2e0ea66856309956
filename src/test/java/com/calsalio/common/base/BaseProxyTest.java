/*
 * Tests how a screen's base proxy responds to events posted on the default EventBus. A
 * RefreshTokenErrorEvent signs the user out and shows a prompt that cannot be cancelled, and its
 * OK button leads to the main action. A PromptDialogEvent shows the shared prompt dialog with the
 * event's title, message and positive listener. The proxy answers only while its screen is
 * resumed, which is why each test drives the activity lifecycle through an ActivityController.
 */
package com.calsalio.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.UserInstructionsActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.event.PromptDialogEvent;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.device.R;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.activity.MySaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseProxyTest extends TestCloud {

    /**
     * Reads the text of one of the prompt dialog's views by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshTokenErrorSignsOutAndOkGoesToMainAction() {
        signIn("13800000001", "pwd123456");
        // Gives the session a user model, so the test can later show that the event cleared it.
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId("13800000001") + "\"}");
        // setup() takes the screen through to resumed, which is when the proxy responds to events.
        ActivityController<UserInstructionsActivity> screen =
                Robolectric.buildActivity(UserInstructionsActivity.class).setup();

        RefreshTokenErrorEvent event = new RefreshTokenErrorEvent();
        event.message = "登录信息已失效，请重新登录";
        EventBus.getDefault().post(event);

        // The checks follow the post with no idling, so the sign-out and the dialog happen while
        // the event is being posted.
        assertFalse(LoginManager.isLogin());
        assertNull(UserManager.getInstance().getUserModel());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the only way out is its OK button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(event.message, text(dialog, R.id.comm_promp_message));

        dialog.findViewById(R.id.comm_promp_positive).performClick();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AppContext.getMainAction(), next.getAction());
        assertFalse(dialog.isShowing());

        // paused: the proxy no longer answers
        screen.pause();
        EventBus.getDefault().post(new PromptDialogEvent("确定"));
        // The latest dialog is still the earlier one, so the event posted while paused showed
        // nothing.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        screen.stop().destroy();
    }

    @Test
    public void promptDialogEventShowsConfirmThroughMyBaseProxy() {
        ActivityController<MySaveActivity> screen = Robolectric.buildActivity(MySaveActivity.class).setup();
        // A one-element array lets the anonymous listener record the click.
        final boolean[] confirmed = {false};
        PromptDialogEvent event = new PromptDialogEvent("立即安装");
        event.setTitle("安装");
        event.setMsg("新版本已下载完成");
        event.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed[0] = true;
            }
        });
        EventBus.getDefault().post(event);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("安装", text(dialog, R.id.comm_promp_title));
        assertEquals("新版本已下载完成", text(dialog, R.id.comm_promp_message));
        // The negative button shows "取消" even though the event never set it.
        assertEquals("取消", text(dialog, R.id.comm_promp_negative));
        dialog.findViewById(R.id.comm_promp_positive).performClick();
        assertTrue(confirmed[0]);
        screen.pause().stop().destroy();
    }
}
