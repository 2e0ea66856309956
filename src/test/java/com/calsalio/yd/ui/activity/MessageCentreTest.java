/*
 * Drives the two message centres under Robolectric against the test cloud, with helpers that wait
 * for a row count, build row views, read titles and accept an invitation. The first test seeds a
 * device share, a friend request and a notice one second apart. It then checks their order,
 * acceptance, swipe-to-delete and that the friendship holds on both accounts. The second test
 * checks paging on pull and where a tapped notice or linked message leads.
 */
package com.calsalio.yd.ui.activity;

import static com.calsalio.device.DeviceTesting.bind;
import static com.calsalio.device.DeviceTesting.loadDevices;
import static com.calsalio.device.DeviceTesting.register;
import static com.calsalio.device.DeviceTesting.signInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.device.biz.DeviceAuthManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.yd.R;
import com.calsalio.yd.model.MsgModel;
import com.calsalio.yd.testing.TestCloud;
import com.calsalio.yd.ui.CommWebViewAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The message centres, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends TestCloud {

    /**
     * A null adapter before the first load counts as not ready, and the count must match exactly,
     * so a list that overshoots count never ends the wait.
     */
    private static void waitCount(final ListView list, final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** The row's view as the list shows it, for a tap on one of its buttons. */
    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build and bind a new row, so clicks go
        // through the listeners the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Each item is cast to MsgModel, so the adapter must hold only messages; the order kept is
        // the adapter's.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((MsgModel) adapter.getItem(i)).getTitle());
        return titles;
    }

    private static List<String> friendIds() throws Exception {
        List<String> ids = new ArrayList<>();
        Answer<List<FriendModel>> friends = new Answer<>();
        FriendManager.getInstance().initFriend(friends);
        // await blocks until initFriend answers through the callback, and its data is then the
        // signed-in user's friends.
        for (FriendModel f : friends.await().data) ids.add(f.getFriendId());
        return ids;
    }

    private static void accept(ListView list, int position) throws Exception {
        final TextView button = (TextView) row(list, position).findViewById(R.id.textView_Accept);
        button.performClick();
        // The button belongs to a freshly bound row, so success is read from that same TextView
        // changing to 已接受.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return button.getText().toString().equals("已接受");
            }
        });
    }

    @Test
    public void bothListsMergedNewestFirstOneDeletedFriendAndDeviceAccepted() throws Exception {
        String owner = "13900001301", me = "13900001302";
        register(me);
        signInUser(owner);
        DeviceModel device = bind("A1B2C3D4E501");
        Answer<String> shared = new Answer<>(), invited = new Answer<>();
        DeviceAuthManager.getInstance().invite(shared, device.getDeviceId(), me);
        Thread.sleep(1001); // the centre orders by the second
        FriendManager.getInstance().inviteFriend(invited, me);
        assertTrue(shared.await().ok && invited.await().ok);
        Thread.sleep(1001); // the centre orders by the second
        cloud().postNotice("系统通知", "服务器将于今晚维护");
        signInUser(me);

        TbMsgCenterActivity centre = open(TbMsgCenterActivity.class, null);
        ListView list = (ListView) centre.findViewById(R.id.mode_list);
        waitCount(list, 3);
        // The share was sent first and the notice last, so newest first gives notice, request,
        // share; the one-second sleeps keep the three times distinct.
        assertEquals("[系统通知, 好友请求, 设备分享]", titles(list.getAdapter()).toString());

        // Row 2 is the device share; accepting it binds the device to me, so it becomes the first
        // device loaded.
        accept(list, 2);
        assertEquals(device.getDeviceId(), loadDevices().get(0).getDeviceId());
        // Row 1 is the friend request; afterwards the owner's cloud id is among me's friends.
        accept(list, 1);
        assertTrue(friendIds().contains(cloud().userId(owner)));

        View first = list.getChildAt(0); // swiped open by a finger, then its delete tapped
        // Drags left by half the row width from three quarters across at mid height; for a
        // 400-pixel row that goes from x 300 to x 100, which opens the row and leaves its scrollX
        // positive.
        drag(list, first.getWidth() * 3 / 4f, first.getHeight() / 2f, -first.getWidth() / 2f, 0);
        assertTrue(first.getScrollX() > 0);
        first.findViewById(R.id.tvw_del).performClick();
        waitCount(list, 2);
        // Row 0, the notice, is gone, so the accepted request now heads the list and still reads
        // 已接受.
        assertEquals("已接受", ((TextView) row(list, 0).findViewById(R.id.textView_Accept)).getText().toString());
        TbMsgCenterActivity again = open(TbMsgCenterActivity.class, null);
        // A second centre also loads two rows, so the deletion outlasts the first screen's
        // adapter.
        waitCount((ListView) again.findViewById(R.id.mode_list), 2);

        signInUser(owner);
        // Back as owner, me is among the owner's friends, so accepting made the friendship
        // two-way.
        assertTrue(friendIds().contains(cloud().userId(me)));
    }

    @Test
    public void oldCentrePagesOnPullAndOpensNoticesAndPages() throws Exception {
        String me = "13900001303";
        register(me);
        cloud().sendMessage(me, "活动", "春季活动", "http://127.0.0.1/spring.html");
        // Twelve messages in all, more than the ten the first page shows.
        for (int i = 1; i <= 11; i++) cloud().sendMessage(me, "通知" + i, "第" + i + "条通知", null);
        signInUser(me);

        MsgCenterActivity centre = open(MsgCenterActivity.class, null);
        ListView list = (ListView) centre.findViewById(R.id.listView_Messages);
        waitCount(list, 10);
        pull(list, true);
        waitCount(list, 12);

        // This list has no header, so row and position are both 0; row 0 is the newest, 通知11.
        list.performItemClick(row(list, 0), 0, 0);
        Intent next = shadowOf(centre).getNextStartedActivity();
        SystemMessageActivity notice = open(SystemMessageActivity.class, next);
        assertEquals("第11条通知", ((TextView) notice.findViewById(R.id.textView_SystemMessage)).getText().toString());

        // Row 11 is the oldest message, the linked 活动, which opens the web screen with its link
        // and title as extras.
        list.performItemClick(row(list, 11), 11, 11);
        next = shadowOf(centre).getNextStartedActivity();
        assertEquals(CommWebViewAvtivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/spring.html", next.getStringExtra("URL"));
        assertEquals("活动", next.getStringExtra("Name"));
    }
}
