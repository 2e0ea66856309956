/*
 * Stand-in for the vendor's cloud (part of CloudServer): the versions that CloudServer.publishVersion published
 * (app APKs, JS SDK and device H5 zips); their files are served by the frame at files/<name>.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.cloud.CloudServer.*;

final class VersionArea implements CloudServer.Area {
    private final CloudServer s;
    final List<Map<String, String>> list = new ArrayList<>(); // published versions, oldest first

    VersionArea(CloudServer s) {
        this.s = s;
    }

    public Object answer(String path, Call c) {
        switch (path) {
            case "v1/app/cms/app/upgrade/get":
                return latest("appSign", c.p("appSign"), c.p("appType"));
            case "v1/app/cms/app/upgrade/getLatestVersion": {
                // the H5 package of the device's product, if newer than the app's curVersion ("0": none)
                DeviceArea.Device d = s.devices.byId(c.p("deviceId"));
                if (d == null) throw new Refusal(DEVICE_NOT_EXIST, "设备不存在");
                Map<String, String> v = latest("productId", d.productId, c.p("appType"));
                if (parseLong(v.get("mainVersion")) <= parseLong(c.opt("curVersion"))) {
                    throw new Refusal(ALREADY_LATEST, "已是最新版本");
                }
                return v;
            }
            default:
                return UNKNOWN;
        }
    }

    /** The last version published with that key's value and appType; 100022700 when there is none. */
    private Map<String, String> latest(String key, String value, String appType) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Map<String, String> v = list.get(i);
            if (value != null && value.equals(v.get(key)) && appType.equals(v.get("appType"))) return v;
        }
        throw new Refusal(ALREADY_LATEST, "已是最新版本");
    }
}
