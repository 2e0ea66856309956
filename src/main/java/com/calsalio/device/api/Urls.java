/*
 * Holds the relative endpoint paths that the API classes append to ComUrls.SERVER_HOST. Every path
 * is built from one private prefix and grouped under the nested Device class. The sharing
 * endpoints sit in its nested Auth class, so callers write Urls.Device.X or Urls.Device.Auth.X.
 */
package com.calsalio.device.api;

/**
 * 接口
 */
public class Urls {
    /**
     * Has no leading slash, so the result of SERVER_HOST plus a path depends on how the host
     * string ends. The nested classes can read this private field because Java lets nested classes
     * reach the enclosing class's private members.
     */
    private static final String DEVICE = "v1/device/";

    public static class Device {

        /**
         * 添加设备
         */
        public static final String DEVICE_BIND = DEVICE + "bind";

        /**
         * 解绑设备
         */
        public static final String DEVICE_UNBIND = DEVICE + "unbind";

        /**
         * 查询绑定
         */
        public static final String GET_BIND = DEVICE + "getBind";

        /**
         * 获取设备绑定信息，用户设备添加配置
         */
        public static final String GET_BIND_CONFIG = DEVICE + "getBindConfig";
        /**
         * 获取设备绑定状态
         */
        public static final String GET_BIND_STATE = DEVICE + "getBindState";

        /**
         * Used by DeviceBindApi.update to change a bound device's name or room.
         */
        public static final String UPDATE = DEVICE + "update";

        /**
         * 设备升级检测
         */
        public static final String CHECK = DEVICE + "upgrade/check";
        /**
         * Read by DeviceRomUpgradeApi.getUpgradeProgress; it resolves to
         * v1/device/upgrade/progress.
         */
        public static final String GET__UPGRADE_PROGRESS = DEVICE + "upgrade/progress";
        /**
         * 确认升级
         */
        public static final String CONFIRM_UPGRADE = DEVICE + "upgrade/confirm";
        /**
         * 确认升级完成
         */
        public static final String CONFIRM_SUC_UPGRADE = DEVICE + "upgrade/confirmSuccess";

        /**
         * 云端数据存储
         */
        public static final String GET_CONFIG = DEVICE + "config/get";

        /**
         * GET_RUN and UPLOAD_RUN share the data/ segment with the error, raw and day paths below,
         * so moving that segment means editing each of them.
         */
        public static final String GET_RUN = DEVICE + "data/get";
        public static final String UPLOAD_RUN = DEVICE + "data/upload";

        public static final String GET_ERROR_DATA = DEVICE + "data/getErrorData";
        public static final String GET_RAW = DEVICE + "data/getRaw";
        /**
         * The raw upload path nests under data/raw/, one level deeper than the other data paths.
         */
        public static final String UPLOAD_RAW = DEVICE + "data/raw/upload";

        public static final String LIST_DAY = DEVICE + "data/day/list";
        public static final String LIST_DETIAL_DAY = DEVICE + "data/day/detail/list";

        public static final String SET = DEVICE + "config/set";

        public static final String GET_ONLINE_STATUS = DEVICE + "getOnlineStatus";
        public static final String GET_DEVICE_INFO = DEVICE + "getDeviceInfo";
        /**
         * A lookup keyed by productId, although it still sits under the device prefix.
         */
        public static final String GET_DEVICE_PROTOCOL = DEVICE + "protoManage/getProtocolListByProductId";


        /**
         * 获取智能设备类型
         */
        public static final String LIST_TYPE = DEVICE + "type/list";

        /**
         * 获取子类
         */
        public static final String LIST_SUBTYPE = DEVICE + "product/list";

        /**
         * Used by DeviceBindApi.listDeivce, whose reply is parsed into DeviceInfo objects.
         */
        public static final String LIST_SUPPORT_DEVICE = DEVICE + "related/subtype/list";

        /**
         * The path segment is setBleVersion; DeviceBindApi.setBluVersion posts to it.
         */
        public static final String SET_BLU_VERSION = DEVICE + "setBleVersion";




        /**
         * Every Auth path starts with v1/device/auth, and AUTH itself is exactly that prefix with
         * no further segment.
         */
        public static class Auth {

            /**
             * 邀请好友控制设备
             */
            public static final String INVITE = DEVICE + "auth/invite";
            /**
             * 邀请好友控制多个设备
             */
            public static final String MULT_INVITE = DEVICE + "auth/multiInvite";

            /**
             * 确认好友已授权
             */
            public static final String AUTH = DEVICE + "auth";
            /**
             * 拥有者删除好友
             */
            public static final String DEL = DEVICE + "auth/del";

            /**
             * 获取设备已授权用户
             */
            public static final String GET_DEVICE_AUTH_USER = DEVICE + "auth/getDeviceAuthUser";
            /**
             * 获取设备未授权用户
             */
            public static final String GET_DEVICE_NOT_AUTH_USER = DEVICE + "auth/getDeviceNotAuthUser";

            /**
             * 获取好友授权设备
             */
            public static final String GET_AUTH_FRIEND_DEVICE = DEVICE + "auth/getAuthFriendDevice";

            /**
             * 获取好友未授权设备
             */
            public static final String GET_NOT_AUTH_FRIEND_DEVICE = DEVICE + "auth/getNotAuthFriendDevice";

            /**
             * 好友确认授权
             */
            public static final String AGREE = DEVICE + "auth/agree";

            /**
             * 获取授权设备
             */
            public static final String GET_AUTH_DEVICE = DEVICE + "auth/getAuthDevice";
        }

    }



}
