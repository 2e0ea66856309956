package com.calsalio.share.model;

/**
 * 分享图片（imgUrl 为本地图片路径或网络地址）
 */
public class CommonShareImage extends CommonShareBaseBean {
}
