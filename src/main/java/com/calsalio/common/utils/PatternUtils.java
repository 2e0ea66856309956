/*
 * Flags text that contains any character in the emoji ranges, using one precompiled pattern shared
 * by every call.
 */
package com.calsalio.common.utils;

import java.util.regex.Pattern;

/**
 * 文本规则
 */
public class PatternUtils {
    // 辅助平面字符（大部分 Emoji）及常用符号区的表情
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}]");

    /**
     * 文本中含 Emoji 表情时返回 true
     */
    public static boolean checkExpression(String text) {
        // find() succeeds on a single match anywhere in the text, and null gives false.
        return text != null && EMOJI.matcher(text).find();
    }
}
