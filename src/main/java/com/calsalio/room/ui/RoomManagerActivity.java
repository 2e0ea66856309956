/*
 * A room list for deleting rooms and opening the add-room screen. It copies RoomManager's loaded
 * rooms into its own list, which a RoomRecyclerAdapter shows. A delete button calls
 * RoomManager.removeRoom and then drops the row from both the list and the adapter, but it refuses
 * when only one room is left. RoomsUpdatedEvent, received on the main thread while registered on
 * the event bus, reloads the copy from RoomManager.
 */
package com.calsalio.room.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;
import com.calsalio.room.adapter.RoomRecyclerAdapter;
import com.calsalio.room.data.RoomManager;
import com.calsalio.room.data.RoomsUpdatedEvent;
import com.calsalio.room.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerActivity extends BaseActivityWithProxy implements RoomRecyclerAdapter.ItemActionListener {
    private CommonTopBar topBar;
    private RecyclerView recyclerView;
    private RoomRecyclerAdapter adapter;
    private Context context;
    /**
     * A local copy of the rooms given to the adapter; it is updated in place rather than replaced.
     */
    private List<RoomModel> rooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        mProxy.registerEventBus();
        context = this;
        initViews();
    }

    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.room_manager);
        topBar.setUpImgOption(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRoomActivity.launch(RoomManagerActivity.this);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_room);
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
    }

    private void setupAdapter() {
        final List<RoomModel> rawRooms = RoomManager.getInstance().loadRooms();
        // With no loaded rooms the adapter starts empty and fills in on the next
        // RoomsUpdatedEvent.
        if (rawRooms != null) {
            rooms.addAll(rawRooms);
        }
        adapter = new RoomRecyclerAdapter(context, rooms);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemButtonClick(View view, final int position) {
        // The id is read before the request, so the callback refers to the room that was tapped,
        // even though the removal afterwards uses position.
        final String roomId = rooms.get(position).getRoomId();
        // Keeps at least one room: with a single room the request is never sent.
        if (rooms.size() <= 1) {
            showToast(getResources().getString(R.string.at_least_one_room));
            return;
        }
        showDialog("正在删除中...");
        RoomManager.getInstance().removeRoom(new ICallback<String>() {
            @Override
            public void onSuccess(String msg, int resultCode) {
                for (RoomModel room : rooms) {
                    if (roomId.equals(room.getRoomId())) {
                    }
                }
                // Removes the row at the position captured at tap time; both the local list and
                // the adapter are updated.
                rooms.remove(position);
                adapter.removeItem(position);
                hideDialog();
                showToast(getResources().getString(R.string.delete_room_success));
            }

            @Override
            public void onFailure(int errorCode, String msg, int resultCode) {
                hideDialog();
                showToast(getResources().getString(R.string.delete_room_failure) + msg);
            }
        }, roomId);
    }

    private void showToast(final String message) {
        // Posted to the UI thread so the RoomManager callbacks can show a toast from whatever
        // thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RoomManagerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void onEventMainThread(RoomsUpdatedEvent event) {
        // Clears and refills the same list so the adapter's reference stays valid, then redraws
        // every row.
        rooms.clear();
        final List<RoomModel> rawRooms = RoomManager.getInstance().loadRooms();
        if (rawRooms != null) {
            rooms.addAll(rawRooms);
        }
        adapter.notifyDataSetChanged();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RoomManagerActivity.class));
    }
}
