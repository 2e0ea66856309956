/*
 * Stand-in for the vendor's cloud (part of CloudServer): vendor content (news, help, shop links, cities, weather,
 * AQI and rankings, all put in through CloudServer's Java calls), the message centre, feedback and repairs.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.cloud.CloudServer.*;

/**
 * Paths of the app's YDApi served here: v1/app/customization/common/help/list, shop/list, aqi/detail, aqi/quality,
 * aqi/sort, pm25/sort, repair/add, repair/list (report/day and report/month are in DeviceArea).
 */
final class ContentArea implements CloudServer.Area {

    static final class Feedback {
        User owner;
        Map<String, Object> model;                                   // FeedInfoModel
        final List<Map<String, Object>> replies = new ArrayList<>(); // ReplylistModel, oldest first
    }

    private final CloudServer s;
    final List<Map<String, Object>> news = new ArrayList<>(), help = new ArrayList<>(), shops = new ArrayList<>(),
            notices = new ArrayList<>();
    final Map<String, String[]> cities = new LinkedHashMap<>();            // code -> {code, name, English name}
    final Map<String, Map<String, Object>> weather = new LinkedHashMap<>(); // city code -> WeatherModel fields
    final Map<String, Object[]> aqi = new LinkedHashMap<>();                // city code -> {Integer aqi, grade}
    final List<String[]> airClean = new ArrayList<>();                      // {category, city, outdoor, indoor}
    final List<Feedback> feedbacks = new ArrayList<>();                     // newest first
    final List<Map<String, String>> repairs = new ArrayList<>();
    String[] location;                                                      // {city code, province, address}

    ContentArea(CloudServer s) {
        this.s = s;
    }

    public Object answer(String path, Call c) {
        switch (path) {
            case "v1/app/customization/common/news/list":
                return page(news, c);
            case "v1/app/customization/common/news/get":
                for (Map<String, Object> n : news) if (n.get("newsId").toString().equals(c.p("newsId"))) return n;
                throw PeopleArea.notFound("资讯不存在");
            case "v1/app/customization/common/help/list":
                return page(help, c);
            case "v1/app/customization/common/shop/list":
                return shops;
            case "v1/web/env/weather/city/getCityList": {
                // cities by the first letter of their English name, every letter but i, o, u, v present
                Map<String, List<Object>> out = new LinkedHashMap<>();
                for (char ch = 'a'; ch <= 'z'; ch++) if ("iouv".indexOf(ch) < 0) out.put("" + ch, new ArrayList<Object>());
                for (String[] city : cities.values()) {
                    List<Object> letter = out.get(city[2].substring(0, 1).toLowerCase());
                    if (letter != null) letter.add(map("cityName", city[1], "cityEnglishName", city[2], "code", codeNumber(city[0])));
                }
                return out;
            }
            case "v1/web/env/location/get": {
                String[] city = city(c.opt("city"));
                boolean here = location != null && location[0].equals(city[0]);
                return map("province", here ? location[1] : null, "city", city[1], "address", here ? location[2] : null,
                        "cityCode", city[0], "englishName", city[2]);
            }
            case "v1/web/env/weather/clife/now": {
                String[] city = city(c.opt("city"));
                if (!weather.containsKey(city[0])) throw PeopleArea.notFound("暂无该城市天气");
                Map<String, Object> w = new LinkedHashMap<>(weather.get(city[0]));
                if (!w.containsKey("cityName")) w.put("cityName", city[1]);
                return w;
            }
            case "v1/app/customization/common/aqi/detail":
            case "v1/app/customization/common/aqi/quality":
                return aqiDetail(city(c.p("city")));
            case "v1/app/customization/common/aqi/sort": {
                List<Object> list = new ArrayList<>();
                int rank = 0;
                for (String code : aqiCodesBest()) {
                    list.add(map("index", "" + ++rank, "name", cities.get(code)[1], "value", "" + aqi.get(code)[0], "code", code));
                }
                return list;
            }
            case "v1/app/customization/common/pm25/sort":
                return airCleanSort(c.p("category"), c.p("sortTab").equals("2") ? 3 : 2, c.p("sortDirection").equals("2"));
            case "v1/app/customization/common/feedback/add": {
                Feedback f = new Feedback();
                f.owner = c.user();
                f.model = map("feedbackId", Integer.parseInt(s.nextId()), "content", c.p("content"), "addTime", s.utcNow(),
                        "number", 0, "isSelf", 1);
                feedbacks.add(0, f);
                return null;
            }
            case "v1/app/customization/common/feedback/list": {
                User u = c.user();
                List<Object> own = new ArrayList<>();
                for (Feedback f : feedbacks) if (f.owner == u) own.add(f.model);
                return page(own, c);
            }
            case "v1/app/customization/common/feedback/delete":
                feedbacks.remove(own(c));
                return null;
            case "v1/app/customization/common/feedback/replyList":
                return page(own(c).replies, c);
            case "v1/app/customization/common/feedback/reply":
                // data is the JSON of a string (the reply's recordTime): the app reads data as JSON text
                return s.gson.toJson(reply(own(c), c.p("content"), 0));
            case "v1/app/cms/message/getListByPage": {
                // the user's messages, newest first; messageId, when given, is the last one already shown
                User u = c.user();
                List<Object> list = new ArrayList<>();
                boolean after = c.opt("messageId") == null;
                for (Map<String, Object> m : u.messages) {
                    if (after && !u.deleted.contains(m.get("messageId"))) list.add(m);
                    if (m.get("messageId").equals(c.opt("messageId"))) after = true;
                }
                return page(list, c);
            }
            case "v1/app/cms/message/delete": {
                User u = c.user();
                u.deleted.add((String) message(u, c.p("messageId")).get("messageId"));
                return null;
            }
            case "v1/app/cms/message/update":
                message(c.user(), c.p("messageId")).put("status", "2");
                return null;
            case "v1/app/customization/common/message/list": {
                User u = c.user();
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> n : notices) if (!u.deleted.contains(n.get("messageId"))) list.add(n);
                return page(list, c);
            }
            case "v1/app/customization/common/message/delete": {
                User u = c.user();
                for (Map<String, Object> n : notices) {
                    if (n.get("messageId").equals(c.p("messageId"))) {
                        u.deleted.add(c.p("messageId"));
                        return null;
                    }
                }
                throw PeopleArea.notFound("消息不存在");
            }
            case "v1/app/customization/common/repair/add": {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("repairId", s.nextId());
                r.put("userId", c.user().userId);
                r.put("applyTime", s.utcNow());
                for (String key : new String[]{"deviceName", "moduleName", "mac", "address"}) r.put(key, c.opt(key));
                r.put("description", c.p("description"));
                r.put("phone", c.p("phone"));
                repairs.add(r);
                return null;
            }
            case "v1/app/customization/common/repair/list": {
                // the user's applications, newest first, as RepairListModel rows (model: the module name)
                List<Object> own = new ArrayList<>();
                for (Map<String, String> r : repairs) {
                    if (r.get("userId").equals(c.user().userId)) {
                        own.add(0, map("applyTime", r.get("applyTime"), "deviceName", r.get("deviceName"),
                                "model", r.get("moduleName"), "mac", r.get("mac")));
                    }
                }
                return page(own, c);
            }
            default:
                return UNKNOWN;
        }
    }

    int addNews(String title, String cover, String link, String intro, String from) {
        int id = Integer.parseInt(s.nextId());
        news.add(map("newsId", id, "title", title, "cover", cover, "link", link, "intro", intro, "from", from));
        return id;
    }

    String postNotice(String title, String text) {
        String id = s.nextId();
        notices.add(0, map("messageId", id, "messageType", "0", "title", title, "description", text, "content", text,
                "updateTime", String.valueOf(s.now()), "status", "0", "icon", ""));
        return id;
    }

    Feedback feedback(int feedbackId) {
        for (Feedback f : feedbacks) if (f.model.get("feedbackId").equals(feedbackId)) return f;
        throw PeopleArea.notFound("反馈不存在");
    }

    /** Adds a reply to a feedback (isAdminReply 1 from the vendor's staff); gives its recordTime. */
    String reply(Feedback f, String text, int admin) {
        String time = s.utcNow();
        f.replies.add(map("content", text, "recordTime", time, "isAdminReply", admin, "isSelf", 1 - admin));
        f.model.put("number", f.replies.size());
        return time;
    }

    private Feedback own(Call c) {
        Feedback f = feedback(c.num("feedbackId", -1));
        if (f.owner != c.user()) throw PeopleArea.notFound("反馈不存在");
        return f;
    }

    private static Map<String, Object> message(User u, String messageId) {
        for (Map<String, Object> m : u.messages) if (m.get("messageId").equals(messageId)) return m;
        throw PeopleArea.notFound("消息不存在");
    }

    /** A city by code or name; "ip" (or none) is the caller's location set by setLocation. */
    private String[] city(String codeOrName) {
        if (codeOrName == null || codeOrName.equals("ip")) {
            if (location == null) throw PeopleArea.notFound("无法定位当前城市");
            codeOrName = location[0];
        }
        for (String[] city : cities.values()) {
            if (city[0].equals(codeOrName) || city[1].equals(codeOrName)) return city;
        }
        throw PeopleArea.notFound("城市不存在");
    }

    private static Object codeNumber(String code) {
        try {
            return Long.parseLong(code);
        } catch (NumberFormatException e) {
            return code;
        }
    }

    /** City codes with an AQI, best (lowest) first. */
    private List<String> aqiCodesBest() {
        List<String> codes = new ArrayList<>(aqi.keySet());
        Collections.sort(codes, new Comparator<String>() {
            public int compare(String a, String b) {
                return (Integer) aqi.get(a)[0] - (Integer) aqi.get(b)[0];
            }
        });
        return codes;
    }

    /** AqiDetailModel: the city's AQI, its rank among the cities given (1 = best) and the share of cities it beats. */
    private Map<String, Object> aqiDetail(String[] city) {
        Object[] a = aqi.get(city[0]);
        if (a == null) throw PeopleArea.notFound("暂无该城市空气质量");
        List<String> best = aqiCodesBest();
        int rank = best.indexOf(city[0]) + 1, beaten = 0;
        for (Object[] other : aqi.values()) if ((Integer) other[0] > (Integer) a[0]) beaten++;
        return map("value", "" + a[0], "airQuality", a[1], "name", city[1], "cityName", city[1], "index", "" + rank,
                "rankPercent", "" + (aqi.size() > 1 ? beaten * 100 / (aqi.size() - 1) : 0));
    }

    /** The PM2.5 rows of a category sorted by the outdoor (2) or indoor (3) value, ascending unless descending. */
    private List<Object> airCleanSort(String category, final int column, final boolean descending) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : airClean) if (row[0].equals(category)) rows.add(row);
        Collections.sort(rows, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                int order = Double.compare(Double.parseDouble(a[column]), Double.parseDouble(b[column]));
                return descending ? -order : order;
            }
        });
        List<Object> list = new ArrayList<>();
        for (String[] row : rows) list.add(map("cityName", row[1], "otValue", row[2], "idValue", row[3]));
        return list;
    }
}
