/*
 * Reads an optional asset XML named hetLoginSDKConfigs.xml on a background thread and turns it
 * into saved share settings for WeChat, QQ and Sina Weibo, plus a boolean "thirdAccount"
 * preference. getInstance builds one shared instance, which creates a single-thread executor and a
 * namespace-aware pull parser. startParse queues partXML, which walks the parser events. At
 * START_DOCUMENT it resets all three models to enabled with ids 1, 3 and 2 and saves them; each
 * later START_TAG goes through parseTag to overwrite one model or the preference. If the asset is
 * absent, the same defaults are saved and thirdAccount is set to true.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.common.utils.SharePreferencesUtil;

import com.calsalio.share.model.config.QQConfigModel;
import com.calsalio.share.model.config.SinaConfigModel;
import com.calsalio.share.model.config.WXConfigModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*********************************************************************

 * 描述：用于读取Android端各三方sdk的配置信息，包括微信、QQ、微博。
 ***********************************************************************
 */
public class HetShareSDKConfigUtils {

    /**
     * Used to open the asset and write preferences; with getInstance, only the first caller's
     * context is kept.
     */
    private Context mContext;

    private static HetShareSDKConfigUtils mReadConfigUtils;

    /**
     * A single thread runs queued parses one after another, so two runs never share the parser at
     * the same time.
     */
    private ExecutorService xmlParseService;

    //xml解析相关
    private XmlPullParserFactory mXmlPullParserFactory;
    /**
     * One parser is reused for every run; setInput in partXML resets it to a new document each
     * time.
     */
    private XmlPullParser mXmlPullParser;

    /**
     * These stay null until initConfigModel runs, and parseTag dereferences them, so the defaults
     * must be set before any platform tag is read.
     */
    private WXConfigModel mWXConfigModel;
    private QQConfigModel mQQConfigModel;
    private SinaConfigModel mSinaConfigModel;

    /**
     * Tag names are matched with equals, so case and spelling must match exactly.
     */
    private static final String WX = "WeChat";
    private static final String QQ = "QQ";
    private static final String SINA = "SinaWeibo";


    public HetShareSDKConfigUtils(Context context) {
        mContext = context;
        // On a newly built object this field is always null, so the executor is always created
        // here.
        if (xmlParseService == null) {
            xmlParseService = Executors.newSingleThreadExecutor();
        }
        initXmlPullParser();
    }

    /**
     * 初始化xml解析器
     */
    private void initXmlPullParser() {
        // If creation fails, the parser stays null and partXML later throws NullPointerException
        // once the asset exists.
        try {
            mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            mXmlPullParserFactory.setNamespaceAware(true);
            mXmlPullParser = mXmlPullParserFactory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到此类的实例
     *
     * @return 初始化后的此类实例
     */
    public static HetShareSDKConfigUtils getInstance(Context context) {
        // Later calls return the first instance and ignore their own context argument.
        if (mReadConfigUtils == null) {
            synchronized (HetShareSDKConfigUtils.class) {
                if (mReadConfigUtils == null)
                    mReadConfigUtils = new HetShareSDKConfigUtils(context);
            }
        }
        return mReadConfigUtils;
    }

    /**
     * 开始解析xml
     */
    public void startParse() {
        if (xmlParseService != null) {
            // startParse returns at once, and any IOException or XmlPullParserException from the
            // run is only printed, never passed to the caller.
            xmlParseService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        partXML();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only FileNotFoundException is caught when opening the asset; other IOExceptions propagate to
     * the task in startParse.
     */
    private void partXML() throws IOException, XmlPullParserException {
        // A missing asset leaves the stream null, so the defaults are saved.
        InputStream inputStream;
        try {
            inputStream = mContext.getResources().getAssets().open("hetLoginSDKConfigs.xml");
        } catch (FileNotFoundException e) {
            inputStream = null;
        }
        if (inputStream == null) {
            setDefaultConfigs();
        } else {
            if (mXmlPullParser != null) {
                mXmlPullParser.setInput(inputStream, "UTF-8");
            } else {
                throw new NullPointerException("the XmlPullParser cannot be null,make sure that you have " +
                        "invoked the getInstance().");
            }
            int eventType = mXmlPullParser.getEventType();

            // START_DOCUMENT is the parser's first event, so the models are reset before any tag
            // is handled.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        initConfigModel();
                        break;
                    case XmlPullParser.START_TAG:
                        parseTag(mXmlPullParser.getName());
                        break;
                    default:
                        break;
                }
                eventType = mXmlPullParser.next();
            }
        }
    }


    /**
     * 当找不到配置文件时，启用默认配置，三个平台全部启用，SharedPreferences中thirdAccount设为true
     */
    private void setDefaultConfigs() {
        initConfigModel();
        // Unlike the XML path, where the value comes from the ThirdPlatform tag and defaults to
        // false if absent, this path always stores true.
        SharePreferencesUtil.putBoolean(mContext, "thirdAccount", true);
    }

    private void initConfigModel() {
        mWXConfigModel = new WXConfigModel();
        mQQConfigModel = new QQConfigModel();
        mSinaConfigModel = new SinaConfigModel();
        // Default ids: WeChat "1", Sina "2", QQ "3"; parseTag falls back to the same values.
        mWXConfigModel.setDoShare(true);
        mWXConfigModel.setShareId("1");
        mQQConfigModel.setDoShare(true);
        mQQConfigModel.setShareId("3");
        mSinaConfigModel.setDoShare(true);
        mSinaConfigModel.setShareId("2");
        mWXConfigModel.save();
        mQQConfigModel.save();
        mSinaConfigModel.save();
    }


    private void parseTag(String tagName) {
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.equals("ThirdPlatform")) {
                String isSupportThirdPlatform = mXmlPullParser.getAttributeValue(null,
                        "isSupportThirdPlatform");
                // Boolean.parseBoolean is true only for "true" in any case; a missing attribute
                // gives null and therefore false.
                SharePreferencesUtil.putBoolean(mContext, "thirdAccount", Boolean
                        .parseBoolean(isSupportThirdPlatform));
            } else {
                String shareId = null;
                String doShare = null;
                if (tagName.equals(WX) || tagName.equals(SINA) || tagName.equals(QQ)) {
                    shareId = mXmlPullParser.getAttributeValue(null, "shareId");
                    doShare = mXmlPullParser.getAttributeValue(null, "doShare");
                }
                if (tagName.equals(WX)) {
                    // Example: <QQ doShare="TRUE"/> with no shareId saves id "3" and doShare true,
                    // while a tag without doShare disables that platform. Unknown tags are
                    // ignored.
                    mWXConfigModel.setShareId(TextUtils.isEmpty(shareId) ? "1" : shareId);
                    mWXConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mWXConfigModel.save();
                } else if (tagName.equals(SINA)) {
                    mSinaConfigModel.setShareId(TextUtils.isEmpty(shareId) ? "2" : shareId);
                    mSinaConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mSinaConfigModel.save();
                } else if (tagName.equals(QQ)) {
                    mQQConfigModel.setShareId(TextUtils.isEmpty(shareId) ? "3" : shareId);
                    mQQConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    mQQConfigModel.save();
                }
            }
        }
    }


    /**
     * 释放线程池,否则线程池会一直阻塞并且消耗资源
     */
    private void release() {
        // After shutdown, queued parses still finish, but the executor accepts no new tasks.
        if (xmlParseService != null && !xmlParseService.isShutdown()) {
            xmlParseService.shutdown();
        }
    }
}
