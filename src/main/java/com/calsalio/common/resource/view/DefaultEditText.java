/*
 * EditText whose setPassword switches between plain text input and masked password input. Both
 * branches set the input type and the transformation method together.
 */
package com.calsalio.common.resource.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框；setPassword(true) 把输入内容显示为密码点。
 */
public class DefaultEditText extends EditText {

    public DefaultEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPassword(boolean isPassword) {
        if (isPassword) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
            // Null removes the masking, so characters show as typed.
            setTransformationMethod(null);
        }
    }
}
