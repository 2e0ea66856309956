/*
 * Routes share requests for text, images, web pages, music and video to WeChat, QQ or Sina Weibo
 * helpers, based on the platform stored in each share bean. Each public share method reads the
 * bean's platform and asks CommonShareUtils whether that platform is supported. It then casts the
 * caller's SDK entry object to the matching type and calls the WeiXin, QQ or SinaWeibo helper
 * built once in initParams. A wrong entry object surfaces as IllegalArgumentException. When a
 * custom IShareOperate is supplied, only text and picture sharing are handed to it; the other
 * share kinds always use the built-in helpers.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.device.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * Implements IShareOperate so callers can swap this class for, or wrap, a custom sharer with the
 * same entry points.
 */
public class CommonShareOperate implements IShareOperate
{
	/**
	 * The context used to build the three platform helpers and to read the share_not_supported
	 * string for failure callbacks.
	 */
	public Context mContext;
	private  WeiXin mWeixin;
	private  QQ mQQ;
	private  SinaWeibo mSinaWeibo;
	/**
	 * Side length in pixels of the square QQ web-page thumbnail; a 640x480 bitmap becomes 120x120,
	 * so the aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 120; // 缩略图大小
	/**
	 * Optional delegate; it stays null with the one-argument constructor, so shareText and
	 * sharePicOnly use the built-in platform branches.
	 */
	private IShareOperate mShareOperate;
	/**
	 *
	 * @param context
	 * @param shareOperate  自定义的分享器
	 */
	public CommonShareOperate(Context context, IShareOperate shareOperate)
	{
		mShareOperate = shareOperate;
		mContext = context;
		// Runs after mContext is assigned, because each helper is built from it.
		initParams();
	}

	/**
	 * 使用默认分享器。
	 * @param context
	 */
	public  CommonShareOperate(Context context)
	{
		mContext = context;
		initParams();
	}



	/**
	 * The context must be an Activity, or the cast for SinaWeibo throws ClassCastException during
	 * construction; this call sits outside any try block, so it is not converted.
	 */
	private void initParams(){
		mWeixin =  new WeiXin(mContext);
		mQQ =  new QQ(mContext);
		mSinaWeibo =  new SinaWeibo((Activity) mContext);
	}
	/**
	 * 分享文本
	 * @param textOnly
	 * @param object 分享入口 eg(Tencent, IWXAPI, IWeiboShareAPI) 其中之一
	 * object不能被强制为  Tencent, IWXAPI, IWeiboShareAPI 其中之一时会抛出IllegalArgumentException
	 */
	@Override
	public void shareText(CommonShareTextOnly textOnly, Object object)
	{
		// A custom sharer takes over completely here; no support check or platform dispatch runs.
		if (mShareOperate != null)
		{
			mShareOperate.shareText(textOnly, object);
			return;
		}
		// -----------------------------判断是否支持微信-------------------------------------------------
		CommonSharePlatform sharePlatform = textOnly.getSharePlatform();
		//判断平台是否支持
		boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform,object);
		//分享实体
		try {
			// isSupport was computed for every platform but is only consulted in the WeChat
			// branch; QQ and Sina calls go ahead regardless.
			if (	sharePlatform == CommonSharePlatform.WeixinFriend || 	//微信朋友
					sharePlatform == CommonSharePlatform.WeixinFriendCircle ){ //微信朋友圈

				if (isSupport) {
					mWeixin.shareTextToWeixin(textOnly.getContent(),sharePlatform, (IWXAPI) object);
				}else {
					// Reports the unsupported case through the bean's own listener instead of
					// throwing, so the caller sees it as an ordinary share failure.
					textOnly.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}
			}else if (	sharePlatform == CommonSharePlatform.QQ_Friend  ||
					sharePlatform == CommonSharePlatform.QQ_Zone ||
					sharePlatform == CommonSharePlatform.QQ_Weibo ){	//qq
				// The QQ branch rebuilds a parameter Bundle locally and picks friend, zone or
				// weibo inside shareTextToTencent.
				shareTextToTencent(textOnly, (Tencent) object, textOnly.getUiListener());
			}else if (	sharePlatform == CommonSharePlatform.SinaWeibo ){	//新浪
				// Any platform value not matched above falls through with no share and no
				// callback.
				mSinaWeibo.shareTextToSina(textOnly,(IWeiboShareAPI)object);
			}

		}catch (ClassCastException c){
			// Catches only casts made inside the try, including any ClassCastException thrown from
			// within the helper calls, and rethrows it as an argument error naming the expected
			// SDK types.
			throw  new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}

	}

	@Override
	public void sharePic(CommonShareBaseBean shareBaseBean, Object object) {
		// Kept as a thin alias so the interface method and the public sharePicOnly share one
		// implementation.
		sharePicOnly(shareBaseBean, object);
	}

	/**
	 * 分享图片
	 * @param shareBaseBean
	 * @param object
	 */
	public void sharePicOnly(CommonShareBaseBean shareBaseBean, Object object)
	{
		if (mShareOperate != null)
		{
			mShareOperate.sharePic(shareBaseBean, object);
			return;
		}
		CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();
		//判断平台是否支持
		boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform,object);
		try{
			if (sharePlatform == CommonSharePlatform.WeixinFriend || 	//微信朋友
					sharePlatform == CommonSharePlatform.WeixinFriendCircle ) { //微信朋友圈
				if (isSupport) {
					mWeixin.sharePicToWeixin(shareBaseBean.getImgUrl(), shareBaseBean.getDescription(), sharePlatform, (IWXAPI) object);
				}else {
					shareBaseBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}
			}else if (sharePlatform == CommonSharePlatform.QQ_Weibo ||
					sharePlatform == CommonSharePlatform.QQ_Zone ||
					sharePlatform == CommonSharePlatform.QQ_Friend){
				mQQ.sharePicJust(shareBaseBean, (Tencent) object, shareBaseBean.getUiListener());
			}else if (sharePlatform == CommonSharePlatform.SinaWeibo){
				// Sina requires the bean to be a CommonShareImage; another subclass fails this
				// cast and is reported as the same IllegalArgumentException as a wrong entry
				// object.
				mSinaWeibo.sharePicToSina((CommonShareImage) shareBaseBean, (IWeiboShareAPI) object);
			}
		}catch (ClassCastException c){
			throw  new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}

	}

	/**
	 * 分享web网页
	 * @param shareWebpage
	 * @param object
	 */
	@Override
	public void shareWebPage(CommonShareWebpage shareWebpage, Object object){
		// Stays null unless the QQ branch scales a bitmap; its value decides where the QQ image
		// comes from.
		Bitmap thumb = null;
		CommonSharePlatform sharePlatform = shareWebpage.getSharePlatform();
		//判断平台是否支持
		boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform,object);
		try {

			if (sharePlatform == CommonSharePlatform.WeixinFriend || 	//微信朋友
					sharePlatform == CommonSharePlatform.WeixinFriendCircle ) { //微信朋友圈

				if (isSupport) {
					mWeixin.shareWebPageToWeixin(shareWebpage, (IWXAPI) object);
				}else {
					shareWebpage.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}

			}else if (sharePlatform == CommonSharePlatform.QQ_Friend ||
					sharePlatform == CommonSharePlatform.QQ_Zone ||
					sharePlatform == CommonSharePlatform.QQ_Weibo){
				// Only QQ needs the thumbnail prepared here; the WeChat and Sina helpers receive
				// the whole bean.
				Bitmap bm = shareWebpage.getBm();
				if (bm != null) {
					thumb =  Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
					// The caller's bitmap is recycled after scaling, so the bean's bitmap cannot
					// be drawn or shared again afterwards.
					bm.recycle();
				}
				String imgUrl = shareWebpage.getImgUrl();
				// QQ takes an array of image sources; exactly one slot is filled below.
				String[] imgUrls = new String[1];
				// A bitmap takes priority over a URL: the URL is used only when no bitmap was set.
				if (thumb == null && !TextUtils.isEmpty(imgUrl)) {
					imgUrls[0] = imgUrl;
				}else if (thumb != null){
					// Writes the thumbnail under external storage in a folder named after the
					// package, and passes the saved path to QQ in place of a URL.
					imgUrls[0] = ShareSDKUtils.savePhoto(Environment.getExternalStorageDirectory() + "/"+mContext.getApplicationContext().getPackageName(), thumb) ;
				}else if (thumb == null && TextUtils.isEmpty(imgUrl)) {
					// This exception is not a ClassCastException, so it escapes the catch below
					// unchanged.
					throw new IllegalArgumentException("you must invoke one of method between setBm() and setImgUrl()!");
				}
				mQQ.sharePicText(shareWebpage.getTitle(), shareWebpage.getDescription(), shareWebpage.getAppName(), imgUrls, shareWebpage.getWebpageUrl(), sharePlatform, (Tencent) object,  shareWebpage.getUiListener());
			}else if (sharePlatform == CommonSharePlatform.SinaWeibo){
				mSinaWeibo.shareWebpageToSina(shareWebpage, (IWeiboShareAPI) object);
			}
		}catch (ClassCastException c){
			throw  new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}

	}

	/**
	 * 分享音乐
	 * @param commonShareMusic
	 * @param object
	 */
	@Override
	public void shareMusic(CommonShareMusic commonShareMusic,Object object){
		// Unlike text and picture sharing, music and web-page sharing never consult the custom
		// sharer.
		CommonSharePlatform sharePlatform = commonShareMusic.getSharePlatform();
		//判断平台是否支持
		boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform,object);

		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || 	//微信朋友
					sharePlatform == CommonSharePlatform.WeixinFriendCircle ) { //微信朋友圈

				if (isSupport) {
					mWeixin.shareMusicToWeixin(commonShareMusic.getMusicUrl(), commonShareMusic.getMusicDataUrl(), commonShareMusic.getTitle(), commonShareMusic.getDescription(), commonShareMusic.getBm(), sharePlatform, (IWXAPI) object);
				}else {
					commonShareMusic.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}

			}else if (sharePlatform == CommonSharePlatform.QQ_Friend ||
					sharePlatform == CommonSharePlatform.QQ_Weibo ||
			sharePlatform == CommonSharePlatform.QQ_Zone){
				// All three QQ targets go through one helper call, with the platform passed along
				// so the helper can choose the target.
				mQQ.shareMusic(commonShareMusic.getTitle(),commonShareMusic.getDescription(),commonShareMusic.getAppName(),commonShareMusic.getImgUrl(),commonShareMusic.getMusicUrl(),commonShareMusic.getMusicDataUrl(),sharePlatform,(Tencent) object,commonShareMusic.getUiListener());
			}else if (	sharePlatform == CommonSharePlatform.SinaWeibo ){	//新浪
				mSinaWeibo.shareMusicToSina(commonShareMusic,(IWeiboShareAPI)object);
			}

		}catch (ClassCastException c){
			throw  new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 分享视频
	 * @param commonShareVideo
	 * @param object
	 */
	@Override
	public void shareVideo(CommonShareVideo commonShareVideo, Object object){
		// The video path has no QQ branch, so a QQ platform here does nothing and fires no
		// callback.
		CommonSharePlatform sharePlatform = commonShareVideo.getSharePlatform();
		//判断平台是否支持
		boolean isSupport = CommonShareUtils.isSupport(mContext, sharePlatform,object);
		try {
			if (sharePlatform == CommonSharePlatform.WeixinFriend || 	//微信朋友
					sharePlatform == CommonSharePlatform.WeixinFriendCircle ) { //微信朋友圈

				if (isSupport) {
					mWeixin.shareVideoToWeixin(commonShareVideo.getVideoUrl(), commonShareVideo.getBm(), commonShareVideo.getTitle(), commonShareVideo.getDescription(), sharePlatform, (IWXAPI) object);
				}else {
					commonShareVideo.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
				}


			}else if (	sharePlatform == CommonSharePlatform.SinaWeibo ){	//新浪
				mSinaWeibo.shareVideoToSina(commonShareVideo,(IWeiboShareAPI)object);
			}

		}catch (ClassCastException c){
			throw  new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
		}
	}

	/**
	 * 分享集合图片、文字
	 * @param shareWebpage
	 * @param object
	 */
	public void sharePicText(CommonShareWebpage shareWebpage, Object object){
		// Picture-plus-text sharing is the web-page share, with the same image-source rules and
		// exceptions.
		shareWebPage( shareWebpage,  object);
	}


	/**
	 * 分享文字 到QQ
	 * @param textOnly
	 * @param tencent
	 */
	public void shareTextToTencent(CommonShareTextOnly textOnly,Tencent tencent, ICommonShareListener uiListener){
		// The content goes under the "summary" key; a platform other than the three QQ targets
		// leaves the Bundle unused.
		Bundle params = new Bundle();
		CommonSharePlatform platForm = textOnly.getSharePlatform();
		params.putString("summary", textOnly.getContent());
		if (platForm == CommonSharePlatform.QQ_Friend)
			mQQ.shareToQQ(params, tencent, uiListener);
		else if (platForm == CommonSharePlatform.QQ_Zone)
			mQQ.shareToQQZone(params, tencent, uiListener);
		else if (platForm == CommonSharePlatform.QQ_Weibo)
			mQQ.shareToQQWeibo(params, tencent, uiListener);
	}

	/**
	 * 分享图片、文字 到手机QQ、QQ空间、QQ微博
	 * @param shareImage 分享图片 + 文字
	 * @param tencent
	 */
	private void sharePicTextToTencent(CommonSharePicText shareImage, Tencent tencent, ICommonShareListener uiListener){

		// Passes a list of image URLs and a target URL straight through, with no thumbnail
		// preparation, unlike the web-page path.
		mQQ.sharePicText(shareImage.getTitle(), shareImage.getDescription(), shareImage.getAppName(), shareImage.getImgUrls(), shareImage.getTargetUrl(), shareImage.getSharePlatform(), tencent, uiListener);
	}

	/**
	 * 分享app 到qq
	 * @param baseBean
	 * @param tencent
	 * @param uiListener
	 */
	private void shareAppToQQ(CommonShareBaseBean baseBean,Tencent tencent, ICommonShareListener uiListener){
		// Forwards the base bean's fields to the QQ app share, using the bean's own platform as
		// the target.
		mQQ.shareApp(baseBean.getTitle	(),baseBean.getDescription(),baseBean.getAppName(),baseBean.getImgUrl(),baseBean.getTargetUrl(),baseBean.getSharePlatform(),tencent,uiListener);
	}
	/**
	 * 分享音乐 到qq
	 * @param music
	 * @param tencent
	 * @param uiListener
	 */
	private void shareMusicToQQ(CommonShareMusic music,Tencent tencent, ICommonShareListener uiListener){
		// Sends music to QQ with the bean's target URL in the argument slot that the public
		// shareMusic path fills from getMusicDataUrl.
		mQQ.shareMusic(music.getTitle(), music.getDescription(), music.getAppName(), music.getImgUrl(), music.getTargetUrl(), music.getMusicUrl(), music.getSharePlatform(), tencent, uiListener);
	}

}
