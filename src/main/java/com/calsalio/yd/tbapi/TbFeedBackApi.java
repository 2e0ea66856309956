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
     * @param feedContent
     * @param id
     */
    public void submitFeedback(ICallback<String> iCallback, String feedContent,int id) {
        // feedContent and id are forwarded without checks. The outcome arrives only through
        // iCallback.
        FeedbackApi.addFeedback(iCallback,feedContent,id);
    }

    /**
     * 获取反馈列表
     * @param iCallback
     * @param pageRows 每页条数
     * @param pageIndex 页码
     * @param id
     */
    public void getFeedList(ICallback<GetFeedModel>  iCallback, int pageRows, int pageIndex, int id) {
        // pageRows and pageIndex go through unchanged, so FeedbackApi decides the paging rules,
        // such as which number is the first page.
        FeedbackApi.getFeedbackList(iCallback,pageRows,pageIndex,id);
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
     * @param pageRows 每页条数
     * @param pageIndex 页码
     * @param feedbackId 反馈ID
     * @param id
     */
    public void getReplyList(ICallback<GetReplyModel> iCallback, int pageRows, int pageIndex, int feedbackId, int id) {
        FeedbackApi.getReplyList(iCallback,pageRows,pageIndex,feedbackId,id);
    }

    /**
     * 回复反馈
     * @param iCallback
     * @param feedbackId 反馈ID
     * @param replyContent 回复内容
     * @param id
     */
    public void replyFeedback(ICallback<String> iCallback, int feedbackId, String replyContent, int id) {
        FeedbackApi.replyFeedback(iCallback,feedbackId,replyContent,id);
    }
}
