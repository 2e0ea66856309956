/*
 * Static helpers that tie an EditText's content to a Button's enabled state and look, and that
 * filter typed text. setTextChangeListener installs a watcher whose onTextChanged calls judgeType,
 * which picks a rule by CheckType (phone or email check, or a minimum length via
 * changeButtonStateByInputCharsquence) and applies the result through setBtnState.
 * forbiddenInputFace installs a different watcher that rolls back insertions matched by
 * PatternUtils.checkExpression and trims text past a length limit. Every watcher from
 * forbiddenInputFace shares the three static fields, so a snapshot taken in beforeTextChanged is
 * read by the following onTextChanged.
 */
package com.calsalio.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.common.AppContext;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;

public class ViewUtils {

    /**
     * Selection end captured before each change; onTextChanged treats it as the start of the
     * inserted text.
     */
    private static int cursorPos;
    /**
     * Copy of the text before the change, restored when an insertion is rejected.
     */
    private static String temp;
    /**
     * Set just before setText(temp) so the change that setText itself fires is neither snapshotted
     * nor checked; the next onTextChanged clears it.
     */
    private static boolean resetText;

    public static enum CheckType {
        PHONE, EMAIL, PASSWORD, OTHER
    }

    /**
     * API 16 is required for setBackground; views that are not Buttons are left untouched, and a
     * null background falls back to btn_blue_checked when disabled or btn_blue_selector when
     * enabled.
     */
    @TargetApi(16)
    public static void setBtnState(View view, Drawable background, boolean state) {
        Context context = AppContext.getInstance().getAppContext();
        if (view instanceof Button) {
            Button btn = (Button) view;
            btn.setEnabled(state);
            if (!state) {
                if (background == null) {
                    btn.setBackground(context.getResources().getDrawable(R.drawable.btn_blue_checked));
                } else {
                    btn.setBackground(background);
                }
                btn.setTextColor(context.getResources().getColor(R.color.clife_btn_forbbiden_txt_color));
            } else {
                if (background == null) {
                    btn.setBackground(context.getResources().getDrawable(R.drawable.btn_blue_selector));
                } else {
                    btn.setBackground(background);
                }
                btn.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    public static void setTextChangeListener(EditText editText, View view, final CheckType checkType) {
        final Context context = AppContext.getInstance().getAppContext();
        if (editText == null) {
            // If view is not a Button no watcher is added at all, so the button check happens
            // after this null check.
            throw new NullPointerException("the EidtText cannot be null");
        }
        if (view instanceof Button) {
            final Button button = (Button) view;
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole current text is re-judged on every change, so the button always
                    // reflects the latest content.
                    judgeType(s, checkType, button, context);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public static void judgeType(CharSequence s, CheckType checkType, Button button, Context context) {
        // Both checks run on every call even though only one result is used for PHONE or EMAIL.
        boolean phone = StringUtils.isPhoneNum(s.toString());
        boolean isMail = StringUtils.isEmail(s.toString());
        if (checkType.equals(CheckType.PHONE)) {
            if (phone) {
                setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
            } else {
                setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
            }
        } else if (checkType.equals(CheckType.EMAIL)) {
            if (isMail) {
                setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
            } else {
                setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
            }
        } else if (checkType.equals(CheckType.PASSWORD)) {
            // PASSWORD needs at least 6 characters, while OTHER with 0 always enables the button
            // because any length is at least 0.
            changeButtonStateByInputCharsquence(s, 6, button, context);
        } else if (checkType.equals(CheckType.OTHER)) {
            changeButtonStateByInputCharsquence(s, 0, button, context);
        }
    }

    /**
     * 输入是否达到指定长度，设置button的背景图片和状态
     */
    public static void changeButtonStateByInputCharsquence(CharSequence s, int length, Button button, Context
            context) {
        // For example, with length 6, "abcde" (5) disables the button and "abcdef" (6) enables it.
        if (s.length() >= length) {
            setBtnState(button, context.getResources().getDrawable(R.drawable.btn_blue_selector), true);
        } else {
            setBtnState(button, context.getResources().getDrawable(R.drawable.btn_bg_forbbien), false);
        }
    }

    /**
     * @param context             上下文
     * @param editText            EditText控件
     * @param afterTextChanged    是否只输入一定的字符
     * @param afterTextChangedLen 输入字符的范围限制
     * @param toastMsg            输入字数越界之后 提示字符的内容
     */
    public static void forbiddenInputFace(@Nullable final Context context, @NonNull final EditText editText, final boolean
            afterTextChanged, final int afterTextChangedLen, final String toastMsg) {
        if (editText == null) {
            throw new IllegalArgumentException("the editText cannot be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("you must provide the context");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //变化前记录光标位置和原内容
                if (!resetText) {
                    cursorPos = editText.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，temp和s就会同时随着EditText的内容变化而变化
                    temp = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //变化中重置内容
                if (!resetText) {
                    // Only pure insertions of two or more characters are checked; single-character
                    // input, deletions and replacements pass through unchecked.
                    if (before == 0 && count >= 2) {
                        //表示输入文字时不接受Emoji表情
                        //检查新输入的字符中是否有Emoji表情
                        String addStr = s.subSequence(cursorPos, cursorPos + count).toString();
                        if (PatternUtils.checkExpression(addStr)) {
                            //检测到Emoji表达式进行替换并更新光标位置
                            resetText = true;
                            // This setText fires the watchers again; resetText makes that nested
                            // pass skip its snapshot and check, and the cursor goes to the end of
                            // the restored text rather than back to cursorPos.
                            editText.setText(temp);
                            editText.setSelection(temp.length());
                            editText.invalidate();
                            CommonToast.showShortToast(context, "暂不支持表情输入");
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //超出长度限制时删除最后一个字符
                if (afterTextChanged) {
                    // The trimmed length is compared, but the last raw character is deleted; since
                    // editing the Editable re-fires afterTextChanged, an overrun shrinks one
                    // character per pass, e.g. limit 10 with 12 characters takes two deletions and
                    // two toasts.
                    if (editable.toString().trim().length() > afterTextChangedLen) {
                        editable.delete(editable.length() - 1, editable.length());
                        CommonToast.showShortToast(context, toastMsg);
                    }
                }
            }
        });
    }

}
