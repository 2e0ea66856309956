/*
 * Static wrappers for the room endpoints: list, add, delete and rename. Each builds a TreeMap of
 * parameters, so keys stay in sorted order. It then configures a HetNetworkBuilder with the
 * callback, a URL under ComUrls.SERVER_HOST and the caller's request id, and commits it. The list
 * call sets method 0 and no signature, while the three calls that change data call setSign
 * instead.
 */
package com.calsalio.room.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * 房间信息接口
 */
public class RoomApi {

    /**
     * 房间列表
     *
     * @param callback
     * @param id
     */
    public static void list(ICallback<String> callback, String familyId, String houseId,int id) {
        // Null filters are left out of the map rather than sent as empty values; passing both as
        // null sends the list request with no filter parameters.
        TreeMap params = new TreeMap<>();

        if (familyId != null) {
            params.put("familyId", familyId);
        }
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/room/list")
                .setId(id)
                .setMethod(0)
                .commit();
    }

    /**
     * 新增房间
     *
     * @param callback
     * @param roomName
     * @param id
     */
    public static void add(ICallback<String> callback, String roomName, String houseId, int id) {
        TreeMap params = new TreeMap<>();
        // roomName is put even when null, unlike the optional houseId.
        params.put("roomName", roomName);
        if (houseId != null) {
            params.put("houseId", houseId);
        }
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/room/add")
                .setId(id)
                .setSign()
                .commit();
    }

    /**
     * 删除房间
     *
     * @param callback
     * @param id
     */
    public static void delete(ICallback<String> callback, String roomId, int id) {
        TreeMap params = new TreeMap<>();
        params.put("roomId", roomId);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/room/delete")
                .setId(id)
                .setSign()
                .commit();
    }

    /**
     * 重命名
     *
     * @param callback
     * @param id
     */
    public static void update(ICallback<String> callback, String roomId, String roomName, int id) {
        TreeMap params = new TreeMap<>();
        // Both ids are put unconditionally; the update request has no optional parameters.
        params.put("roomId", roomId);
        params.put("roomName", roomName);
        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(ComUrls.SERVER_HOST + "v1/user/room/update")
                .setId(id)
                .setSign()
                .commit();
    }

}
