/*
 * Drives RoomListActivity and the room-management screens for a signed-in account. roomList opens
 * the list with an optional preselected roomId and waits until its ListView shows the given number
 * of rooms. row and delete reach into RecyclerView view holders, so row first idles the looper for
 * layout. The class subscribes to EventBus and records every RoomEvent in posted, which the second
 * test clears before the pick it checks.
 */
package com.calsalio.room.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.device.R;
import com.calsalio.room.data.RoomEvent;
import com.calsalio.room.data.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** Picking a device's room and managing the rooms, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomListActivityTest extends TestCloud {
    private final List<RoomEvent> posted = new ArrayList<>();

    public void onEvent(RoomEvent event) {
        posted.add(event);
    }

    /**
     * Unlike a fresh phone, the account is only signed in, so local state from earlier steps in
     * the same test remains.
     */
    private static void as(String account) {
        signIn(account, "pwd123456");
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId(account) + "\"}");
    }

    /** The room list, once the server's rooms are shown. */
    private RoomListActivity roomList(String roomId, final int count) throws Exception {
        // A null roomId opens the list with no room passed in for preselection.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomListActivity.class).putExtra("roomId", roomId);
        final RoomListActivity list = open(RoomListActivity.class, intent);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listView(list).getCount() == count;
            }
        });
        return list;
    }

    private static ListView listView(Activity list) {
        return (ListView) list.findViewById(R.id.list_base_device_location);
    }

    /** Lays the list out (a frame) and gives the name in a row. */
    private static String row(RecyclerView rooms, int position) {
        // View holders exist only after a layout pass; idling 100 ms lets one run before the row
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) rooms.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
    }

    private static void delete(RecyclerView rooms, int position, final String toast) throws Exception {
        // Each row carries its own delete button; the toast is what tells success from refusal.
        rooms.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_delete).performClick();
        waitToast(toast);
    }

    @Test
    public void roomsAreAddedAndDeletedButTheLastOneStays() throws Exception {
        as("13900000301");
        // A new account starts with one room.
        RoomListActivity list = roomList(null, 1);
        list.findViewById(R.id.right_text).performClick();
        Activity manager = open(shadowOf(list).getNextStartedActivity());
        manager.findViewById(R.id.right_img_one).performClick();
        final Activity add = open(shadowOf(manager).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.editText_AddRoom)).setText("卧室");
        add.findViewById(R.id.right_text).performClick();
        // The add screen finishes once the room is saved, and the manager then lists two rooms.
        waitFinished(add);
        RecyclerView rooms = (RecyclerView) manager.findViewById(R.id.recyclerview_room);
        assertEquals(2, rooms.getAdapter().getItemCount());
        assertEquals("卧室", row(rooms, 1));

        delete(rooms, 0, "删除房间成功");
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("卧室", row(rooms, 0));

        // Deleting the only room left is refused, and a freshly opened list still shows it from
        // the server.
        delete(rooms, 0, "至少保留一个房间");
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("卧室", listView(roomList(null, 1)).getAdapter().getItem(0));
    }

    @Test
    public void pickedRoomIsReturnedOnceAndBackKeepsTheSelection() throws Exception {
        as("13900000302");
        RoomListActivity list = roomList(null, 1);
        // The id of the account's first room, used to check the later pick.
        String first = ((RoomModel) RoomManager.getInstance().loadRooms().get(0)).getRoomId();
        Answer<String> added = new Answer<>();
        RoomManager.getInstance().addRoom(added, "书房");
        assertTrue(added.await().ok);

        EventBus.getDefault().register(this);
        // Opening with the added room's id checks row 1.
        list = roomList(added.data, 2);
        assertEquals(1, listView(list).getCheckedItemPosition());
        // Back still returns RESULT_OK carrying the checked room.
        list.findViewById(R.id.left_click).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(added.data, ((RoomModel) shadowOf(list).getResultIntent().getSerializableExtra("room")).getRoomId());

        // Cleared so only events from the second pick are counted.
        posted.clear();
        list = roomList(added.data, 2);
        // Picking row 0 returns the first room and posts exactly one event for it.
        listView(list).performItemClick(listView(list).getChildAt(0), 0, 0);
        close(list);
        assertEquals(first, ((RoomModel) shadowOf(list).getResultIntent().getSerializableExtra("room")).getRoomId());
        assertEquals(1, posted.size());
        assertEquals(first, posted.get(0).room.getRoomId());
    }
}
