/*
 * A single-choice room picker. Rooms are loaded from RoomManager, then fetched again from the
 * server, and the list is rebuilt from the loaded rooms on resume and after each successful fetch.
 * The room passed in by "roomId" is checked if it is found, otherwise the first room is. Tapping a
 * row, or leaving in any other way, runs finish, which posts a RoomEvent on the default EventBus
 * and sets an OK result that carries the chosen room under "room". The top-bar option opens
 * RoomManagerActivity.
 */
package com.calsalio.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.room.data.RoomEvent;
import com.calsalio.room.data.RoomManager;
import com.calsalio.room.data.RoomsUpdatedEvent;
import com.calsalio.room.model.RoomModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends BaseActivityWithProxy implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "DeviceLocationActivity";
    private static final boolean DEBUG = true;
    /**
     * Request code used by launchForResult; callers compare it in onActivityResult.
     */
    public static final int REQUEST_CODE = 111;

    CommonTopBar topBar;
    ListView listView;
    ArrayAdapter<String> adapter;
    private RoomModel selectedRoom = null;
    /**
     * Backing list for the adapter; it is cleared and refilled in place so the adapter keeps the
     * same list object.
     */
    final ArrayList<String> roomNames = new ArrayList<>();
    private boolean defaultSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_location);

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        listView = (ListView) findViewById(R.id.list_base_device_location);

        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.device_location);
        topBar.setUpTextOption(-1,getString(R.string.room_manager), this);
        adapter = new
                ArrayAdapter<String>(this, R.layout.widget_simple_list_item_single_choice, roomNames);
        listView.setAdapter(adapter);
        // findRoom looks in the loaded rooms, which a new process has not loaded yet
        RoomManager.getInstance().loadRooms();
        // findRoom is given whatever the "roomId" extra holds; launch does not set that extra.
        selectedRoom = RoomManager.getInstance().findRoom(getIntent().getStringExtra("roomId"));
        listView.setOnItemClickListener(this);
        mProxy.registerEventBus();
        // The stored rooms are replaced by the server's; the list is shown again when they arrive.
        RoomManager.getInstance().fetchRooms(new ICallback<List<RoomModel>>() {
            @Override
            public void onSuccess(List<RoomModel> rooms, int id) {
                refreshRoomList();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                CommonToast.showShortToast(mContext, getString(R.string.device_room_loading_fail));
            }
        });

    }
    @Override
    protected void onDestroy() {
        mProxy.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Runs on every exit, including the back button, so the current selection is always
        // published, once, while a result can still be set.
        saveResult();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list each time the screen comes back, for example after rooms were added or
        // deleted in RoomManagerActivity.
        refreshRoomList();
    }

    private void saveResult() {
        // With no selected room, finish sets no result and posts no event.
        if (selectedRoom != null) {
            RoomEvent event = new RoomEvent(selectedRoom);
            EventBus.getDefault().post(event);
            Intent result = new Intent();
            result.putExtra("room", selectedRoom);
            // The result reaches only a caller that started this screen through launchForResult;
            // callers that used launch or launchWithRoomId get the choice only through the posted
            // RoomEvent.
            setResult(Activity.RESULT_OK, result);
        }
    }

    public void onEventMainThread(RoomsUpdatedEvent event) {
    }

    public void refreshRoomList() {
        // A null room list shows the loading-failure toast; an empty one leaves the list as it
        // was.
        if (RoomManager.getInstance().loadRooms() == null) {
            CommonToast.showShortToast(mContext, getString(R.string.device_room_loading_fail));
        } else {
            if (RoomManager.getInstance().loadRooms().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                roomNames.clear();
                boolean counterFound = false;
                for (int i = 0; i < RoomManager.getInstance().loadRooms().size(); i++) {
                    roomNames.add(RoomManager.getInstance().loadRooms().get(i).getRoomName());
                    // Rooms are matched by id, not by object. For example, with rooms A, B, C and
                    // a selected id of B, row 1 is checked and selectedRoom becomes the list's B
                    // instance.
                    if (selectedRoom != null && RoomManager.getInstance().loadRooms().get(i)
                            .getRoomId().equals(selectedRoom.getRoomId())) {
                        counterFound = true;
                        if (listView == null)
                            listView = (ListView) findViewById(R.id.list_base_device_location);
                        listView.setItemChecked(i, true);
                        selectedRoom = RoomManager.getInstance().loadRooms().get(i);
                    }
                }
                // When no room matches, the selection falls back to row 0 so that finish always
                // has a room to return.
                if (!counterFound) {
                    listView.setItemChecked(0, true);
                    selectedRoom = RoomManager.getInstance().loadRooms().get(0);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        RoomManagerActivity.launch(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (RoomManager.getInstance().loadRooms() != null) {
            // position is used directly as an index into loadRooms, so the rows must be in the
            // same order as the loaded rooms.
            selectedRoom = RoomManager.getInstance().loadRooms().get(position);
        }
        finish();
    }

    public static void launchForResult(Activity activity, String roomId) {
        final Intent intent = new Intent(activity, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RoomListActivity.class));
    }

    public static void launchWithRoomId(Context context, String roomId) {
        final Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }
}
