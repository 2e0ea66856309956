package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.MsgCenterApi;
import com.calsalio.yd.model.MsgListModel;

/**
 * 消息中心接口
 */
public class TbMsgCenterApi {
    /**
     * Created on the first getInstance call. Later calls return the same object and ignore their
     * Context.
     */
    public static TbMsgCenterApi instance = null;
    private Context context;


    public TbMsgCenterApi(Context context) {
        this.context = context;
    }

    public static TbMsgCenterApi getInstance(Context context) {
        if (instance == null) {
            instance = new TbMsgCenterApi(context);
        }
        return instance;
    }

    /**
     * 分页获取消息列表
     *
     * @param iCallback
     * @param pageRows
     * @param lastMsgId
     * @param id
     */
    public void getMessageListByPage(ICallback<String> iCallback, int pageRows, String lastMsgId, int id) {
        // Each wrapper here only forwards its arguments in the order received. None of them checks
        // ids, counts or text.
        MsgCenterApi.getMessageListByPage(iCallback, pageRows, lastMsgId, id);
    }


    /**
     * 获取消息列表
     *
     * @param iCallback
     * @param pageIndex
     * @param pageRows
     * @param id
     */
    public void getMessageList(ICallback<MsgListModel>  iCallback, int pageIndex, int pageRows, int id) {
        // Both paging values are ints, and pageIndex comes before pageRows in the argument order.
        MsgCenterApi.getMessageList(iCallback,pageIndex,pageRows,id);
    }


    /**
     * 删除一个消息
     *
     * @param iCallback
     * @param msgId
     * @param id
     */
    public void deleteMessage(ICallback<String>  iCallback, String msgId, int id) {
        MsgCenterApi.deleteMessage(iCallback,msgId,id);
    }


    /**
     * 我的--- 消息列表删除接口
     *
     * @param iCallback
     * @param msgId
     * @param id
     */
    public void deleteCommonMessage(ICallback<String>  iCallback, String msgId, int id) {
        MsgCenterApi.deleteCommonMessage(iCallback,msgId,id);
    }


    /**
     * 同意好友请求
     *
     * @param iCallback
     * @param friendId
     * @param id
     */
    public void agreeFriend(ICallback<String>  iCallback, String friendId, int id) {
        MsgCenterApi.agreeFriend(iCallback,friendId,id);
    }


    /**
     * 应答一个消息
     *
     * @param iCallback
     * @param msgId
     * @param id
     */
    public void updateMessage(ICallback<String>  iCallback, String msgId, int id) {
        MsgCenterApi.updateMessage(iCallback,msgId,id);
    }


    /**
     * 同意设备授权
     *
     * @param iCallback
     * @param deviceId
     * @param id
     */
    public void agreeDeviceAuth(ICallback<String>  iCallback, String deviceId, int id) {
        MsgCenterApi.agreeDeviceAuth(iCallback,deviceId,id);
    }
}
