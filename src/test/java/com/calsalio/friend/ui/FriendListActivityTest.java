/*
 * Exercises FriendListActivity and the add-friend flow across accounts. as moves to a fresh phone,
 * signs in and sets the user model's userId from the cloud, so no friends carry over from another
 * account. friendList opens the list and waits until its row names equal the given names in order.
 * search goes from the list's add button through the search screen to the detail screen. The test
 * class is itself an EventBus subscriber: onEvent keeps the last FriendModelEvent so the tap test
 * can check what was handed on.
 */
package com.calsalio.friend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.device.R;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.manager.FriendModelEvent;
import com.calsalio.friend.model.FriendModel;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The friend list, adding and inviting, accepting a request, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest extends TestCloud {
    /**
     * Null until the test registers with EventBus and an event is posted.
     */
    private FriendModelEvent handedOn;

    public void onEvent(FriendModelEvent event) {
        handedOn = event;
    }

    /** The account signed in on a phone of its own (no friends held from another account). */
    private static void as(String account) throws Exception {
        anotherPhone();
        signIn(account, "pwd123456");
        // The user model is given only a userId, the one the cloud holds for the account.
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId(account) + "\"}");
    }

    /** The friend list, once it shows these names. */
    private FriendListActivity friendList(final String... names) throws Exception {
        final FriendListActivity list = (FriendListActivity) open(FriendListActivity.class, null);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = new ArrayList<>();
                for (int i = 0; i < listView(list).getCount(); i++) {
                    // Each row is built through getView rather than read from the ListView's
                    // children, so rows that are not laid out still count.
                    shown.add(((TextView) listView(list).getAdapter().getView(i, null, listView(list))
                            .findViewById(R.id.textView_FriendListListViewItemName)).getText().toString());
                }
                // The comparison follows order, and calling with no names waits for an empty list.
                return shown.equals(Arrays.asList(names));
            }
        });
        return list;
    }

    private static ListView listView(Activity list) {
        return (ListView) list.findViewById(R.id.friend_list_list_view);
    }

    /** Searches the account on the add screen and opens the detail screen it leads to. */
    private Activity search(Activity friends, String account) throws Exception {
        friends.findViewById(R.id.right_img_one).performClick();
        final Activity add = open(shadowOf(friends).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.add_friend_edittext)).setText(account);
        add.findViewById(R.id.btn_add_friend_search).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place so the next line can take it.
                return shadowOf(add).peekNextStartedActivity() != null;
            }
        });
        return open(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void requestSentByOneAndAcceptedByTheOtherShowsInBothLists() throws Exception {
        // The second account must exist before the first searches for it.
        cloud().addAccount("13900000202", "pwd123456");
        as("13900000201");
        Activity detail = search(friendList(), "13900000202");
        assertEquals("添加", ((TextView) detail.findViewById(R.id.friend_detail_add)).getText().toString());
        detail.findViewById(R.id.friend_detail_add).performClick();
        waitToast("请求已发送");

        // the other account accepts, as the message centre does with the request's sender
        as("13900000202");
        Answer<String> agreed = new Answer<>();
        FriendManager.getInstance().agreeAddFriend(agreed, cloud().userId("13900000201"), -1);
        assertTrue(agreed.await().ok);
        // The accepter's list must show the sender before the sender's list is checked.
        friendList("13900000201");

        as("13900000201");
        assertEquals(View.VISIBLE, listView(friendList("13900000202")).getVisibility());
    }

    @Test
    public void unregisteredAccountIsInvited() throws Exception {
        as("13900000203");
        Activity detail = search(friendList(), "13900000299");
        // An unregistered account shows a toast, and the detail button offers an invitation
        // instead of adding.
        assertEquals("该账号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals("邀请", ((TextView) detail.findViewById(R.id.friend_detail_add)).getText().toString());
        detail.findViewById(R.id.friend_detail_add).performClick();
        waitToast("邀请成功");
        assertTrue(cloud().invitations().contains("13900000299"));
    }

    @Test
    public void tappedFriendIsHandedOnAndSwipedFriendIsDeleted() throws Exception {
        cloud().addAccount("13900000205", "pwd123456");
        cloud().addAccount("13900000206", "pwd123456");
        // For each friend, the first account sends a request and the other agrees, switching
        // phones and accounts each time.
        for (String other : new String[]{"13900000205", "13900000206"}) {
            as("13900000204");
            FriendModel friend = new FriendModel();
            friend.setFriendId(cloud().userId(other));
            friend.setAvatar("");
            Answer<String> asked = new Answer<>();
            FriendManager.getInstance().addFriend(asked, friend);
            assertTrue(asked.await().ok);
            as(other);
            Answer<String> agreed = new Answer<>();
            FriendManager.getInstance().agreeAddFriend(agreed, cloud().userId("13900000204"), -1);
            assertTrue(agreed.await().ok);
        }
        as("13900000204");
        FriendListActivity list = friendList("13900000205", "13900000206");
        // Deleting row 0 removes the first friend, whose id the cloud's last delete request
        // carries.
        list.onItemDelete(listView(list).getChildAt(0), 0);
        waitToast("删除好友成功");
        assertEquals(1, listView(list).getCount());
        assertEquals(cloud().userId("13900000205"), cloud().lastParams("v1/friend/delete").get("friendId"));

        // The test registers only after the deletion, so the event it reads comes from the tap.
        EventBus.getDefault().register(this);
        View row = listView(list).getAdapter().getView(0, null, listView(list));
        // The tap finishes the list; the event is read after the list is closed.
        listView(list).performItemClick(row, 0, 0);
        assertTrue(list.isFinishing());
        close(list);
        assertEquals("13900000206", handedOn.friend.getFriendName());
    }
}
