/*
 * Carries the content of a confirm dialog (title, message, button text and two click listeners),
 * which whoever shows the dialog reads back through the getters.
 */
package com.calsalio.common.event;

import android.content.DialogInterface;

/**
 * 请求界面弹出确认对话框的事件。
 */
public class PromptDialogEvent extends BaseEvent {
    /**
     * Title and message start as null and stay so until set.
     */
    private String title;
    private String msg;
    private String positiveInfo;
    /**
     * Both listeners may stay null, and the event itself never calls them.
     */
    private DialogInterface.OnClickListener onPositiveListener;
    private DialogInterface.OnClickListener onCancelListener;
    /**
     * Starts true and has no setter, so every instance reports itself as cancelable.
     */
    private boolean cancelable = true;

    /**
     * @param positiveInfo 确定按钮的文字
     */
    public PromptDialogEvent(String positiveInfo) {
        // Only the button text is given up front; everything else is optional.
        this.positiveInfo = positiveInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPositiveInfo() {
        return positiveInfo;
    }

    public void setPositiveInfo(String positiveInfo) {
        this.positiveInfo = positiveInfo;
    }

    public DialogInterface.OnClickListener getOnPositiveListener() {
        return onPositiveListener;
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public DialogInterface.OnClickListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
