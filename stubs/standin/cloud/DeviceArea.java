/*
 * Stand-in for the vendor's cloud (part of CloudServer): devices bound by MAC, their config and run data as the
 * device reports them, authorised users, firmware upgrades, and day/month reports of the run data.
 */
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static standin.cloud.CloudServer.*;

/**
 * A device is known to the cloud from its first report or bind. Its DeviceModel shows share "2" to its owner and
 * "1" to an authorised user. What config/set sends is merged into the config, which config/get gives and which
 * data/get lays over the last reported run data.
 */
final class DeviceArea implements CloudServer.Area {

    static final class Device {
        String deviceId, mac, productId, ownerId, name, roomId, bindTime, version, upgradeTo;
        int progress;
        JsonObject config = new JsonObject();
        final List<Object[]> samples = new ArrayList<>();          // {Long time, JsonObject run data}
        final Set<String> authUsers = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
    }

    /** Report series: key in ReportListModel, type, name, run data field of the value. */
    private static final String[][] SERIES = {{"pm", "1", "粉尘", "pm3"}, {"CO2", "4", "CO₂", "co2"},
            {"electrRadiation", "2", "电磁辐射", "electrRadiation"}, {"ultraviolet", "3", "紫外线", "ultraviolet"}};

    private final CloudServer s;
    final Map<String, Device> byMac = new LinkedHashMap<>();
    final Map<String, Map<String, String>> products = new HashMap<>();
    private final Map<String, String> firmware = new HashMap<>();      // deviceVersionId -> version
    private final Map<String, String> latestFirmware = new HashMap<>(); // productId -> deviceVersionId

    DeviceArea(CloudServer s) {
        this.s = s;
    }

    public Object answer(String path, Call c) {
        switch (path) {
            case "v1/device/bind": {
                User u = c.user();
                String mac = c.p("mac").toUpperCase();
                if (!mac.matches("[0-9A-F]{12}")) throw new Refusal(BAD_PARAM, "mac格式错误");
                Device d = device(mac);
                if (d.ownerId != null && !d.ownerId.equals(u.userId)) throw new Refusal(DEVICE_TAKEN, "设备已被其他用户绑定");
                if (d.ownerId == null) {
                    d.ownerId = u.userId;
                    d.productId = c.p("productId");
                    Map<String, String> product = products.get(d.productId);
                    d.name = product != null && product.get("productName") != null ? product.get("productName") : mac;
                    d.roomId = u.rooms.keySet().iterator().next();
                    d.bindTime = s.utcNow();
                    if (d.version == null) d.version = latestFirmware.get(d.productId);
                }
                return map("deviceId", d.deviceId);
            }
            case "v1/device/unbind": {
                Device d = own(c);
                d.ownerId = d.roomId = d.bindTime = null;
                d.authUsers.clear();
                d.invited.clear();
                return null;
            }
            case "v1/device/getBind": {
                User u = c.user();
                List<Object> list = new ArrayList<>();
                for (Device d : byMac.values()) {
                    if (u.userId.equals(d.ownerId) || d.authUsers.contains(u.userId)) list.add(model(d, u));
                }
                return list;
            }
            case "v1/device/getDeviceInfo":
                return model(access(c), c.user());
            case "v1/device/getOnlineStatus":
                access(c);
                return "1";
            case "v1/device/update": {
                Device d = access(c);
                if (c.opt("roomId") != null) {
                    if (!s.users.get(d.ownerId).rooms.containsKey(c.opt("roomId"))) throw PeopleArea.notFound("房间不存在");
                    d.roomId = c.opt("roomId");
                }
                if (c.opt("deviceName") != null) d.name = c.opt("deviceName");
                return null;
            }
            case "v1/device/config/get":
                return access(c).config;
            case "v1/device/config/set": {
                Device d = access(c);
                for (Map.Entry<String, JsonElement> e : parse(c.p("json")).entrySet()) d.config.add(e.getKey(), e.getValue());
                return d.config;
            }
            case "v1/device/data/get": {
                Device d = access(c);
                JsonObject run = d.samples.isEmpty() ? new JsonObject()
                        : ((JsonObject) d.samples.get(d.samples.size() - 1)[1]).deepCopy();
                for (Map.Entry<String, JsonElement> e : d.config.entrySet()) run.add(e.getKey(), e.getValue());
                return run;
            }
            case "v1/device/data/getErrorData":
                access(c);
                return new JsonObject();
            case "v1/device/auth/invite": {
                // the owner shares a device: the account gets a message (messageType 2, businessParam = deviceId)
                Device d = own(c);
                User owner = c.user(), to = s.byAccount(c.p("account"));
                if (to == null) throw new Refusal(NOT_REGISTERED, "该账号未注册");
                if (to == owner) throw new Refusal(BAD_PARAM, "不能授权给自己");
                d.invited.add(to.userId);
                s.message(to, "2", "设备分享", owner.name() + "向您分享了设备" + d.name, owner, d.deviceId);
                return null;
            }
            case "v1/device/auth/agree": {
                User u = c.user();
                Device d = byId(c.p("deviceId"));
                if (d == null || !d.invited.remove(u.userId)) throw PeopleArea.notFound("没有该设备的分享");
                d.authUsers.add(u.userId);
                return null;
            }
            case "v1/device/auth/del": {
                // an authorised user leaves the device; the owner removes the user named by userId
                User u = c.user();
                Device d = access(c);
                if (u.userId.equals(d.ownerId)) d.authUsers.remove(c.p("userId"));
                else d.authUsers.remove(u.userId);
                return null;
            }
            case "v1/device/auth/getDeviceAuthUser": {
                List<Object> list = new ArrayList<>();
                for (String id : access(c).authUsers) {
                    User a = s.users.get(id);
                    list.add(map("userId", a.userId, "userName", a.name(), "avatar", a.avatar == null ? "" : a.avatar));
                }
                return list;
            }
            case "v1/device/upgrade/check": {
                Device d = access(c);
                String latest = latestFirmware.get(d.productId);
                boolean newer = latest != null && !latest.equals(d.version);
                return map("oldDeviceVersion", firmware.get(d.version), "newDeviceVersion", newer ? firmware.get(latest) : null,
                        "deviceVersionId", latest);
            }
            case "v1/device/upgrade/confirm": {
                Device d = access(c);
                if (d.upgradeTo != null) throw new Refusal(UPGRADING, "设备正在升级");
                if (!firmware.containsKey(c.p("deviceVersionId"))) throw PeopleArea.notFound("固件版本不存在");
                d.upgradeTo = c.p("deviceVersionId");
                d.progress = 0;
                return null;
            }
            case "v1/device/upgrade/progress": {
                // each poll moves the upgrade on by a quarter; at 100 the device runs the new version
                Device d = access(c);
                if (d.upgradeTo == null) throw PeopleArea.notFound("没有进行中的升级");
                d.progress = Math.min(100, d.progress + 25);
                if (d.progress == 100) d.version = d.upgradeTo;
                return map("progress", String.valueOf(d.progress), "upgradeStatus", d.progress == 100 ? "2" : "1");
            }
            case "v1/device/upgrade/confirmSuccess":
                access(c).upgradeTo = null;
                return null;
            case "v1/app/customization/common/report/day":
                return report(access(c), c.p("date"), true);
            case "v1/app/customization/common/report/month":
                return report(access(c), c.p("date"), false);
            default:
                return UNKNOWN;
        }
    }

    /** The device of a MAC, made known to the cloud on first mention. */
    Device device(String mac) {
        mac = mac.toUpperCase();
        Device d = byMac.get(mac);
        if (d == null) {
            d = new Device();
            d.deviceId = s.nextId();
            d.mac = mac;
            byMac.put(mac, d);
        }
        return d;
    }

    Device byId(String deviceId) {
        for (Device d : byMac.values()) if (d.deviceId.equals(deviceId)) return d;
        return null;
    }

    String feed(String mac, String json, long time) {
        Device d = device(mac);
        d.samples.add(new Object[]{time, parse(json)});
        return d.deviceId;
    }

    String publishFirmware(String productId, String version) {
        String id = s.nextId();
        firmware.put(id, version);
        latestFirmware.put(productId, id);
        return id;
    }

    /** Devices of a deleted room move to another room of the owner. */
    void roomGone(User u, String roomId, String otherRoomId) {
        for (Device d : byMac.values()) {
            if (u.userId.equals(d.ownerId) && roomId.equals(d.roomId)) d.roomId = otherRoomId;
        }
    }

    /** How many of u's devices f may use. */
    int sharedWith(User u, User f) {
        int n = 0;
        for (Device d : byMac.values()) if (u.userId.equals(d.ownerId) && d.authUsers.contains(f.userId)) n++;
        return n;
    }

    static JsonObject parse(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(BAD_PARAM, "json格式错误");
        }
    }

    /** The call's device, if the signed-in user owns it or may use it. */
    private Device access(Call c) {
        User u = c.user();
        Device d = byId(c.p("deviceId"));
        if (d == null || !(u.userId.equals(d.ownerId) || d.authUsers.contains(u.userId))) {
            throw new Refusal(DEVICE_NOT_EXIST, "设备不存在");
        }
        return d;
    }

    private Device own(Call c) {
        Device d = access(c);
        if (!c.user().userId.equals(d.ownerId)) throw new Refusal(NOT_OWNER, "只有设备主人可以操作");
        return d;
    }

    /** The DeviceModel as the user sees it, with the product's fields. */
    private Map<String, Object> model(Device d, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (products.get(d.productId) != null) m.putAll(products.get(d.productId));
        User owner = s.users.get(d.ownerId);
        m.putAll(map("deviceId", d.deviceId, "deviceName", d.name, "macAddress", d.mac, "productId", d.productId,
                "onlineStatus", "1", "share", u.userId.equals(d.ownerId) ? "2" : "1",
                "bindTime", d.bindTime, "roomId", d.roomId, "roomName", owner == null ? null : owner.rooms.get(d.roomId)));
        return m;
    }

    /**
     * ReportListModel of the run data held: a day (date "yyyy-MM-dd") by hour, datetime "HH:00"; a month (date
     * "yyyy-MM") by day, datetime "yyyy-MM-d". Times are UTC; values are averages of the samples.
     */
    private Map<String, Object> report(Device d, String date, boolean day) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String[] series : SERIES) {
            TreeMap<String, double[]> buckets = new TreeMap<>(); // datetime -> {value, pm25, pm10, count}
            for (Object[] sample : d.samples) {
                String t = utc((Long) sample[0], "yyyy-MM-dd HH:mm");
                JsonObject run = (JsonObject) sample[1];
                if (!t.startsWith(date) || !run.has(series[3])) continue;
                String key = day ? t.substring(11, 13) + ":00" : t.substring(0, 10);
                if (!buckets.containsKey(key)) buckets.put(key, new double[4]);
                double[] b = buckets.get(key);
                b[0] += number(run, series[3]);
                b[1] += number(run, "pm25");
                b[2] += number(run, "pm10");
                b[3]++;
            }
            List<Object> items = new ArrayList<>();
            boolean pm = series[1].equals("1");
            for (Map.Entry<String, double[]> e : buckets.entrySet()) {
                double[] b = e.getValue();
                // a month's days without a leading zero ("2024-05-3"): the app fills the days between by that form
                items.add(map("datetime", day ? e.getKey() : e.getKey().replaceFirst("-0(\\d)$", "-$1"), "type", Integer.parseInt(series[1]), "name", series[2],
                        "value", round(b[0] / b[3]), "pm25", pm ? round(b[1] / b[3]) : 0, "pm10", pm ? round(b[2] / b[3]) : 0));
            }
            out.put(series[0], items);
        }
        return out;
    }

    private static double number(JsonObject run, String key) {
        try {
            return Double.parseDouble(run.get(key).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
