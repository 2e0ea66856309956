package com.calsalio.yd.tbapi;

import android.content.Context;

import com.calsalio.common.callback.ICallback;
import com.calsalio.yd.api.FeedbackApi;
import com.calsalio.yd.ui.faceback.model.GetFeedModel;
import com.calsalio.yd.ui.faceback.model.GetReplyModel;

/**
 * 反馈接口
 */
public class TbFeedBackApi {
    /**
     * Created on the first getInstance call. That first Context is kept, and later Context
     * arguments are ignored.
     */
    public static TbFeedBackApi instance = null;
    private Context context;


    public TbFeedBackApi(Context context) {
        this.context = context;
    }

    public static TbFeedBackApi getInstance(Context context) {
        if (instance == null) {
            instance = new TbFeedBackApi(context);
        }
        return instance;
    }

    /**
     * 提交反馈信息
     * @param iCallback
     * @param deviceId
     * @param feedbackType
     */
    public void submitFeedback(ICallback<String> iCallback, String deviceId,int feedbackType) {
        // deviceId and feedbackType are forwarded without checks. The outcome arrives only through
        // iCallback.
        FeedbackApi.addFeedback(iCallback,deviceId,feedbackType);
    }

    /**
     * 获取反馈列表
     * @param iCallback
     * @param feedbackStatus 反馈状态
     * @param page 页码
     * @param limit 每页条数
     */
    public void getFeedList(ICallback<GetFeedModel>  iCallback, int feedbackStatus, int page, int limit) {
        // page and limit go through unchanged, so FeedbackApi decides the paging rules, such as
        // which number is the first page.
        FeedbackApi.getFeedbackList(iCallback,feedbackStatus,page,limit);
    }

    /**
     * 删除反馈信息
     * @param iCallback
     * @param feedbackId 反馈ID
     */
    public void deleteFeedback(ICallback<String>  iCallback, int feedbackId) {
        FeedbackApi.deleteFeedback(iCallback,feedbackId);
    }

    /**
     * 获取回复列表
     * @param iCallback
     * @param feedbackId 反馈ID
     * @param userId 用户ID
     * @param page 页码
     * @param limit 每页条数
     */
    public void getReplyList(ICallback<GetReplyModel> iCallback, int feedbackId, int userId, int page, int limit) {
        FeedbackApi.getReplyList(iCallback,feedbackId,userId,page,limit);
    }

    /**
     * 回复反馈
     * @param iCallback
     * @param userId 用户ID
     * @param content 回复内容
     * @param replyMsatus 回复状态
     */
    public void replyFeedback(ICallback<String> iCallback, int userId, String content, int replyMsatus) {
        FeedbackApi.replyFeedback(iCallback,userId,content,replyMsatus);
    }
}
