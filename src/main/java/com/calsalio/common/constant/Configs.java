package com.calsalio.common.constant;

import android.os.Environment;

/**
 * 公共配置
 */
public class Configs {

    /**
     * 本地目录
     */
    public static class Dir {
        /** 头像临时目录（拍照、裁剪） */
        public static final String AVATAR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/het/avatar";
    }
}
