/*
 * Routes all toast display through one static, replaceable ShowToast strategy, which defaults to
 * plain Android toasts. It also offers a helper that builds a prompt dialog with confirm and
 * cancel buttons. registerStyle swaps the strategy for the whole process, so every later call from
 * any caller uses the new one.
 */
package com.calsalio.common.resource.widget.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalio.device.R;

public class CommonToast {
	
	public interface ShowToast {
		void showShortToast(Context context, String msg);
		
		void showLongToast(Context context, String msg);
	}
	
	/**
	 * Set in the static initializer below, so it holds the default before any method can run.
	 */
	private static ShowToast mShowToast;
	
	static {
		mShowToast = getDefault();
	}
	
	// 默认的toast
	private static ShowToast getDefault(){
		// The default passes the text straight to Toast.makeText with the short or long duration.
		return new ShowToast() {
			
			@Override
			public void showShortToast(Context context, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void showLongToast(Context context, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		};
	}
	
	/**
	 * Private because the class is used only through its static methods.
	 */
	private CommonToast(){}

	/**
	 * 注册toast样式
	 * 
	 * @param showToast
	 */
	public static void registerStyle(ShowToast showToast){
		// Every later call to the show methods uses the strategy given here.
		CommonToast.mShowToast = showToast;
	}
	
	/**
	 * 显示短时间toast
	 * 
	 * @param context
	 * @param msg
	 */
    public static void showShortToast(Context context, String msg) {
    	mShowToast.showShortToast(context, msg);
    }
    
    
    /**
     * 显示短时间toast
     * 
     * @param context
     * @param msgId
     */
    public static void showShortToast(Context context, int msgId) {
    	// Resolves the string resource first, then goes through the same strategy as text
    	// messages.
    	String msg = context.getResources().getString(msgId);
    	showShortToast(context, msg);
    }
    
    /**
     * 显示长时间toast
     * 
     * @param context
     * @param msg
     */
    public static void showLongToast(Context context, String msg) {
    	mShowToast.showLongToast(context, msg);
	}
    
    /**
     * 显示提示对话框
     * 
     * @param context
     * @param title
     * @param msg
     * @param confirmStr 确定按钮字符串
     * @param action 确定按钮事件
     */
    public static void showPromptDialog(Context context, String title, String msg, String confirmStr, DialogInterface.OnClickListener action) {
		CommPrompDialog.Builder msgDialog = new CommPrompDialog.Builder(context);
		// The title is set only when non-empty, so an empty or null title leaves the builder's
		// default.
		if(!TextUtils.isEmpty(title)){
			msgDialog.setTitle(title);
		}
		msgDialog.setMessage(msg);
		// Falls back to the common_sure string when confirmStr is null or empty.
		msgDialog.setPositiveButton(TextUtils.isEmpty(confirmStr)?context.getResources().getString(R.string.common_sure):confirmStr, action);
        // The cancel button only dismisses; the caller's action is not called for it.
        msgDialog.setNegativeButton(context.getResources().getString(R.string.common_cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		msgDialog.create().show();
	}
}
