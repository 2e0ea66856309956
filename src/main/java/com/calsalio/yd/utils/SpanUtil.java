/*
 * Styles a TextView's text with spans. One method colours a single range. The other tints the
 * leading label characters and enlarges a value range by 1.5 times. setColorSpan and setStyleSpan
 * are only second names for these two.
 */
package com.calsalio.yd.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * 文字样式工具
 */
public class SpanUtil {
    /** 标签的颜色 */
    private static final int LABEL_COLOR = 0xFFA3CAE9;

    /** text 中 [start, end) 的字用 color 显示 */
    public static void setForegroundColorSpan(TextView textView, String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
        // start and end must lie inside the text, or setSpan throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void setColorSpan(TextView textView, String text, int color, int start, int end) {
        setForegroundColorSpan(textView, text, color, start, end);
    }

    /** text 的前 labelEnd 个字是标签（标签颜色），[start, end) 是数值（放大 1.5 倍） */
    public static void setHighlightSpan(TextView textView, String text, int labelEnd, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(LABEL_COLOR), 0, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The label range and the value range are set on their own. For "Temp: 25" with labelEnd
        // 5, start 6 and end 8, "Temp:" is tinted and "25" is enlarged.
        span.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void setStyleSpan(TextView textView, String text, int labelEnd, int start, int end) {
        setHighlightSpan(textView, text, labelEnd, start, end);
    }
}
