/*
 * Keeps the user's rooms in a process-wide singleton, backed by a LitePal store and a cached list
 * of the current house's rooms. Server calls go through RoomApi. On success each handler updates
 * the store and the cache, calls the caller back and posts a RoomsUpdatedEvent on the default
 * EventBus so screens can reload. fetchRooms replaces the whole stored family, house and room
 * tree, while add, rename and remove patch single rooms. The house field is filled lazily from
 * storage by getHouse and cleared by clearAll.
 */
package com.calsalio.room.data;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.manager.UserManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.room.api.RoomApi;
import com.calsalio.room.model.FamilyModel;
import com.calsalio.room.model.HouseModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RoomManager {

    private static volatile RoomManager instance;
    private HouseModel house;
    private List<RoomModel> rooms = Collections.synchronizedList(new ArrayList<RoomModel>());

    private RoomManager() {

    }

    private void postUpdateEvent() {
        RoomsUpdatedEvent event = new RoomsUpdatedEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads once it is assigned.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                if (instance == null) {
                    instance = new RoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the first stored house on first use and caches it; returns null if none is stored, and
     * later calls repeat the lookup until one is found.
     */
    public HouseModel getHouse() {
        if (house == null) {
            List<HouseModel> houses = DataSupport.findAll(HouseModel.class);
            if (houses != null && houses.size() > 0) {
                house = houses.get(0);
            }
        }
        return house;
    }

    @Nullable
    public RoomModel findRoom(String roomId) {
        // The rooms null check matters because a fetch whose first family has no houses sets the
        // cache to null.
        if (roomId == null || rooms == null) {
            return null;
        }
        for (RoomModel room : rooms) {
            if (roomId.equals(room.getRoomId())) {
                return room;
            }
        }
        return null;
    }

    public List<RoomModel> loadRooms() {
        // Replaces the cache with every stored room from all houses, not only the first house, and
        // returns the store's list itself.
        rooms = DataSupport.findAll(RoomModel.class);
        return rooms;
    }

    public void fetchRooms(ICallback<List<RoomModel>> callback) {
        fetchRoomsFromServer(callback, -1);
    }

    public void clearAll() {
        DataSupport.deleteAll(FamilyModel.class);
        DataSupport.deleteAll(HouseModel.class);
        DataSupport.deleteAll(RoomModel.class);
        if (rooms != null) {
            rooms.clear();
        }
        house = null;
    }

    /**
     * fetchRooms passes -1 as requestId, and no familyId or houseId is sent.
     */
    private void fetchRoomsFromServer(final ICallback<List<RoomModel>> callback, int requestId) {

        RoomApi.list(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                Type fromJson = new TypeToken<List<FamilyModel>>() {
                }.getType();
                List<FamilyModel> families = GsonUtil.getGsonInstance().fromJson(s, fromJson);
                // The store and the cache are emptied before the new tree is saved, so stored data
                // reflects only this response; if the response holds no families, the old data is
                // already gone and the caller gets a failure.
                DataSupport.deleteAll(FamilyModel.class);
                DataSupport.deleteAll(HouseModel.class);
                DataSupport.deleteAll(RoomModel.class);
                if (rooms != null) {
                    rooms.clear();
                }
                if (families != null && families.size() > 0) {
                    for (FamilyModel family : families) {
                        // Each family, house and room is saved in turn, and a family with null
                        // houses is skipped. Example: two families whose first house holds 3 rooms
                        // store all rooms of both, but the cache keeps only those 3.
                        family.save();
                        List<HouseModel> houses = family.getHouses();
                        if (houses == null) {
                            continue;
                        }
                        for (HouseModel h : houses) {
                            h.save();
                            List<RoomModel> rooms = h.getRooms();
                            for (RoomModel room : rooms) {
                                room.save();
                            }
                        }
                    }
                    // 内存中只保留第一个家庭第一个住所的房间
                    List<HouseModel> firstHouses = families.get(0).getHouses();
                    // The cache becomes the first house's own room list; if the first family has
                    // no houses the cache becomes null and a failure is reported.
                    rooms = firstHouses != null && !firstHouses.isEmpty()
                            ? firstHouses.get(0).getRooms() : null;
                    if (rooms != null) {
                        callback.onSuccess(rooms, id);
                        postUpdateEvent();
                    } else
                        callback.onFailure(-1, "获取失败", id);
                } else
                    callback.onFailure(-1, "获取失败", id);
            }

            @Override
            public void onFailure(int i, String s, int id) {
                callback.onFailure(i, s, id);
            }
        }, null, null, requestId);
    }

    public void addRoom(ICallback<String> callback, final String roomName) {
        addRoom(callback, roomName, null, -1);
    }

    public void addRoom(ICallback<String> callback, final String roomName, int requestId) {
        addRoom(callback, roomName, null, requestId);
    }

    public void addRoom(final ICallback<String> callback, final String roomName,
                        String houseId, final int requestId) {
        RoomApi.add(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                // Called to fill house from storage, so the new room is always linked to the first
                // stored house, whatever houseId was sent.
                getHouse();
                // The server's response string becomes the new room's id.
                RoomModel roomNew = new RoomModel(s, roomName,
                        UserManager.getInstance().getUserModel().getUserId(), house);
                rooms.add(roomNew);
                roomNew.save();
                callback.onSuccess(s, i);
                postUpdateEvent();
            }

            @Override
            public void onFailure(int i, String s, int id) {
                callback.onFailure(i, s, id);
            }
        }, roomName, houseId, requestId);
    }


    public void renameRoom(ICallback<String> callback, String roomId, String newRoomName) {
        renameRoom(callback, roomId, newRoomName, -1);
    }

    public void renameRoom(final ICallback<String> callback, final String roomId, final String newRoomName,
                           final int requestId) {
        RoomApi.update(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                // The caller is notified before the stored row and the cache are updated, so a
                // callback that reads RoomManager still sees the old name.
                callback.onSuccess(s, i);
                List<RoomModel> rooms = DataSupport.where("roomId = ?", roomId).find(RoomModel.class);
                if (rooms != null && !rooms.isEmpty()) {
                    RoomModel room = rooms.get(0);
                    // The room is read from the store, and after renaming it is added again at the
                    // end of the cached list, which changes its order.
                    RoomManager.this.rooms.remove(room);
                    room.setRoomName(newRoomName);
                    RoomManager.this.rooms.add(room);
                    // updateAll writes the new name to every stored row with this roomId.
                    room.updateAll("roomId = ?", roomId);
                }
                postUpdateEvent();
            }

            @Override
            public void onFailure(int i, String s, int id) {
                callback.onFailure(i, s, id);
            }
        }, roomId, newRoomName, requestId);
    }


    public void removeRoom(ICallback<String> callback, String roomId) {
        removeRoom(callback, roomId, -1);
    }

    public void removeRoom(final ICallback<String> callback, final String roomId, final int requestId) {
        RoomApi.delete(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                // Deletes every stored row with this id and drops it from the cache before
                // calling back, then posts an update event.
                DataSupport.deleteAll(RoomModel.class, "roomId = ?", roomId);
                // findRoom searches only the in-memory list, so the cached entry is found here
                // even though the stored rows are already deleted.
                RoomModel removed = findRoom(roomId);
                if (removed != null) {
                    rooms.remove(removed);
                }
                callback.onSuccess(s, i);
                postUpdateEvent();
            }

            @Override
            public void onFailure(int i, String s, int id) {
                callback.onFailure(i, s, id);
            }
        }, roomId, requestId);
    }

    /**
     * Both launchers only delegate to RoomListActivity; the second also passes a room id.
     */
    public static void openRoomList(Context context){
        RoomListActivity.launch(context);
    }

    public static void openRoomList(Context context,String roomId){
        RoomListActivity.launchWithRoomId(context,roomId);
    }
}
