package com.calsalio.device;

import static com.calsalio.yd.testing.TestCloud.cloud;
import static com.calsalio.yd.testing.TestCloud.signIn;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.DeviceAuthManager;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.testing.TestCloud.Answer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/**
 * Devices for the device tests: the vendor's product entry, a signed-in user, and a device bound the way
 * AddDeviceActivity binds one (DeviceBindApi.bind), then loaded with DeviceManager.initDeviceList.
 */
public final class DeviceTesting {
    public static final String PRODUCT = "1677";

    /** Registers the account on the stand-in unless it is there. */
    public static void register(String account) {
        if (cloud().userId(account) == null) {
            cloud().addAccount(account, SecurityUtils.encrypt("123456"));
        }
    }

    /** Signs the account in (with its user model, as a login stores it) and enters the product in the catalogue. */
    public static void signInUser(String account) {
        signIn(account, SecurityUtils.encrypt("123456"));
        UserManager.getInstance().setUserModel("{\"userId\":\"" + cloud().userId(account) + "\",\"userName\":\"" + account + "\"}");
        cloud().putProduct(PRODUCT, product());
    }

    /** The product's catalogue entry (the vendor's): a Wi-Fi air monitor. */
    public static Map<String, String> product() {
        Map<String, String> product = new HashMap<>();
        product.put("productName", "空气检测仪");
        product.put("productCode", "YD-A1");
        product.put("productIcon", "");
        product.put("deviceTypeId", "7");
        product.put("deviceSubtypeId", "5");
        product.put("moduleType", "1");
        return product;
    }

    /** Binds the MAC for the signed-in user and refreshes the device list; gives the bound device. */
    public static DeviceModel bind(String mac) throws Exception {
        Answer<String> bound = new Answer<>();
        DeviceBindApi.bind(bound, "8", mac, PRODUCT, "");
        if (!bound.await().ok) {
            throw new AssertionError("bind refused: " + bound.msg);
        }
        loadDevices();
        return DeviceManager.getInstance().getDeviceMap().get(cloud().deviceId(mac));
    }

    /** The signed-in owner shares the device with the account, which signs in and accepts (as its message centre does). */
    public static void share(String deviceId, String account) throws Exception {
        Answer<String> invited = new Answer<>(), agreed = new Answer<>();
        register(account);
        DeviceAuthManager.getInstance().invite(invited, deviceId, account);
        if (!invited.await().ok) {
            throw new AssertionError("invite refused: " + invited.msg);
        }
        signInUser(account);
        DeviceAuthManager.getInstance().agree(agreed, deviceId);
        if (!agreed.await().ok) {
            throw new AssertionError("agree refused: " + agreed.msg);
        }
    }

    /**
     * The vendor publishes the common JS SDK (appType 6) and version mainVersion of the product's H5 package
     * (appType 5), zips of the page files that the app ships under assets (the SDK as common/, the package as
     * airpurifier-Sy/page/).
     */
    public static void publishH5(String mainVersion) throws Exception {
        Map<String, String> sdk = new HashMap<>(), page = new HashMap<>();
        sdk.put("common/js/webInterface.js", asset("common/js/webInterface.js"));
        Map<String, String> sdkVersion = new HashMap<>();
        sdkVersion.put("appSign", H5DownManager.COMMON_JS_SDK_SIGN);
        sdkVersion.put("appType", "6");
        sdkVersion.put("mainVersion", "1");
        cloud().publishVersion(sdkVersion, "common.zip", CloudServer.zip(sdk));
        page.put("airpurifier-Sy/page/appBtnList.html", asset("airpurifier-Sy/page/appBtnList.html"));
        page.put("airpurifier-Sy/page/index.html", asset("airpurifier-Sy/page/index.html"));
        Map<String, String> pageVersion = new HashMap<>();
        pageVersion.put("productId", PRODUCT);
        pageVersion.put("appSign", "airpurifier-Sy");
        pageVersion.put("appType", "5");
        pageVersion.put("mainVersion", mainVersion);
        cloud().publishVersion(pageVersion, "airpurifier-Sy-" + mainVersion + ".zip", CloudServer.zip(page));
    }

    private static String asset(String path) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** DeviceManager.initDeviceList, waited for. */
    public static List<DeviceModel> loadDevices() throws Exception {
        Answer<List<DeviceModel>> list = new Answer<>();
        DeviceManager.getInstance().initDeviceList(list);
        return list.await().data;
    }
}
