/*
 * Stand-in for the vendor's cloud: not the vendor's server, a small in-memory replacement written for this
 * project. It listens on 127.0.0.1 (a free port) with the JDK's com.sun.net.httpserver and answers the app's
 * v1/... calls with {"code":int,"msg":string,"data":...}; data lives in plain maps and is lost when the JVM ends.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server frame: start, request parsing, {code,msg,data} answers, sessions and users, and the Java calls
 * that tests and the start run use (verification codes, sessions, devices, vendor content, versions).
 * The endpoints live in the areas: AccountArea, PeopleArea, DeviceArea, ContentArea, VersionArea.
 * <pre>
 *   CloudServer cloud = new CloudServer().start(0);
 *   System.setProperty("yd.server.host", "http://" + cloud.host());   // the stand-in speaks plain http
 * </pre>
 */
public class CloudServer {

    // Answer codes. Those the app's parser knows first; the others are this server's own.
    static final int TOKEN_EXPIRED = 100010100, TOKEN_INVALID = 100010101, REFRESH_EXPIRED = 100010102,
            TIMESTAMP_ERROR = 100010104, BAD_PARAM = 100010105, NO_SUCH_PATH = 100010404,
            UNKNOWN_ACCOUNT = 21001, ACCOUNT_EXISTS = 100021001, WRONG_CODE = 100021002, WRONG_PASSWORD = 100021003,
            NOT_REGISTERED = 100021004, LOGGED_IN_ELSEWHERE = 100021006, THIRD_TAKEN = 100021007,
            WRONG_OLD_PASSWORD = 100021500, DEVICE_NOT_EXIST = 100022000, DEVICE_TAKEN = 100022001,
            NOT_OWNER = 100022002, ALREADY_LATEST = 100022700, UPGRADING = 100022703,
            NOT_FOUND = 100023000, LAST_ROOM = 100023001;

    static final long ACCESS_LIFE = 2 * 3600 * 1000L, REFRESH_LIFE = 30 * 24 * 3600 * 1000L,
            TIMESTAMP_TOLERANCE = 5 * 60 * 1000L;
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");

    /** An area's answer for a path that it does not serve. */
    static final Object UNKNOWN = new Object();

    /** One area of endpoints: answers the paths it serves, UNKNOWN for the others. */
    interface Area {
        Object answer(String path, Call c);
    }

    /** A refused request: its code and msg go into the answer. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, not wrapped in {code,msg,data} (files, WeChat and Weibo replies). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An account of the cloud with its profile and what belongs to it. */
    static final class User {
        final String userId, familyId, houseId;
        String phone, email, password, userName, avatar, sex, birthday, weight, height, city, address;
        final Map<String, String[]> thirds = new TreeMap<>();          // type ("1" WeChat, "2" Weibo) -> {thirdId, name}
        final Map<String, String> rooms = new LinkedHashMap<>();      // roomId -> roomName
        final Map<String, String> friends = new LinkedHashMap<>();    // friendId -> name given to the friend (null: theirs)
        final Set<String> requests = new LinkedHashSet<>();           // userIds asking to be friends
        final List<Map<String, Object>> messages = new ArrayList<>(); // own messages, newest first
        final Set<String> deleted = new LinkedHashSet<>();            // ids of deleted messages and notices

        User(String userId, String familyId, String houseId) {
            this.userId = userId;
            this.familyId = familyId;
            this.houseId = houseId;
        }

        /** The name shown to others: the nickname, else the phone or e-mail. */
        String name() {
            return userName != null ? userName : phone != null ? phone : email != null ? email : userId;
        }

        /** The UserModel that the app reads. */
        Map<String, Object> model() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", userId);
            m.put("userName", userName);
            m.put("avatar", avatar == null ? "" : avatar);              // never null: the app parses it as a Uri
            m.put("sex", sex);
            m.put("birthday", birthday);
            m.put("weight", weight);
            m.put("height", height);
            m.put("city", city);
            m.put("address", address);
            m.put("phone", phone);
            m.put("email", email);
            return m;
        }
    }

    /** A signed-in session: its tokens, when they run out, and when a newer login replaced it (0: not). */
    static final class Session {
        User user;
        String access, refresh;
        long accessUntil, refreshUntil, replacedAt;
    }

    /** One request: its path, its parameters (query, form body or multipart fields) and its uploaded files. */
    static final class Call {
        final CloudServer server;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Call(CloudServer server, HttpExchange ex) throws IOException {
            this.server = server;
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            } else {
                form(new String(body, UTF8));
            }
        }

        /** A parameter, or null when it is absent or empty. */
        String opt(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        /** A required parameter; refused when it is absent or empty. */
        String p(String key) {
            String v = opt(key);
            if (v == null) throw new Refusal(BAD_PARAM, "缺少参数: " + key);
            return v;
        }

        int num(String key, int otherwise) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** The signed-in user of this call's accessToken; refused with the token codes otherwise. */
        User user() {
            return server.userOf(params.get("accessToken"));
        }

        private void form(String s) throws IOException {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, LATIN1); // one char per byte, so indexes are byte offsets
            String sep = "--" + boundary;
            int at = text.indexOf(sep);
            while (at >= 0 && !text.startsWith("--", at + sep.length())) {
                int head = text.indexOf("\r\n\r\n", at);
                int next = text.indexOf("\r\n" + sep, head);
                if (head < 0 || next < 0) break;
                String headers = text.substring(at + sep.length(), head);
                String name = attribute(headers, "name"), file = attribute(headers, "filename");
                byte[] content = Arrays.copyOfRange(body, head + 4, next);
                if (file != null) files.put(name, content);
                else if (name != null) params.put(name, new String(content, UTF8));
                at = next + 2;
            }
        }

        private static String attribute(String headers, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random random = new Random();
    final Map<String, User> users = new LinkedHashMap<>();        // userId -> user
    final Map<String, String> codes = new HashMap<>();            // account -> last verification code
    final Map<String, byte[]> files = new HashMap<>();            // name -> bytes served at files/<name>
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>(); // path -> params of its last call
    private long lastId = 10000;
    private HttpServer http;
    private ExecutorService pool;

    final AccountArea accounts = new AccountArea(this);
    final PeopleArea people = new PeopleArea(this);
    final DeviceArea devices = new DeviceArea(this);
    final ContentArea content = new ContentArea(this);
    final VersionArea versions = new VersionArea(this);
    private final Area[] areas = {accounts, people, devices, content, versions};

    // ---------------------------------------------------------------- frame

    /** Binds to 127.0.0.1 on the port (0: a free one) and starts answering. */
    public synchronized CloudServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cloud-standin");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                exchange(ex);
            }
        });
        http.start();
        return this;
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The address as the app's hosts are written: "127.0.0.1:port/", no scheme. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200, code = 0;
        Object out;
        String path = ex.getRequestURI().getPath();
        try {
            Call c = new Call(this, ex);
            synchronized (this) {
                lastParams.put(c.path, c.params);
                out = dispatch(c);
            }
            if (!(out instanceof Raw)) out = wrap(0, "ok", out);
        } catch (Refusal r) {
            code = r.code;
            if (code == NO_SUCH_PATH) status = 404;
            out = wrap(code, r.getMessage(), code == TIMESTAMP_ERROR ? (Object) now() : null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            code = -1;
            out = wrap(-1, "服务器错误: " + e, null);
        }
        System.out.println("cloud stand-in: " + ex.getRequestMethod() + " " + path + " -> " + code);
        Raw raw = (Raw) out;
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(raw.bytes);
        os.close();
    }

    private Object dispatch(Call c) {
        if (c.path.startsWith("files/")) {
            byte[] b = files.get(c.path.substring(6));
            if (b == null) throw new Refusal(NO_SUCH_PATH, "文件不存在");
            return new Raw("application/octet-stream", b);
        }
        String ts = c.opt("timestamp");
        if (ts != null && Math.abs(parseLong(ts) - now()) > TIMESTAMP_TOLERANCE) {
            throw new Refusal(TIMESTAMP_ERROR, "时间戳错误");
        }
        for (Area a : areas) {
            Object o = a.answer(c.path, c);
            if (o != UNKNOWN) return o;
        }
        throw new Refusal(NO_SUCH_PATH, "接口不存在: " + c.path);
    }

    private Raw wrap(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return new Raw("application/json;charset=UTF-8", gson.toJson(m).getBytes(UTF8));
    }

    // ---------------------------------------------------------------- helpers for the areas

    /** Server time: the machine's clock. */
    long now() {
        return System.currentTimeMillis();
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    /** A time as "yyyy-MM-dd HH:mm:ss" (or the given pattern) in UTC, the form the app converts to its zone. */
    static String utc(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    String utcNow() {
        return utc(now(), "yyyy-MM-dd HH:mm:ss");
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** One page of a list as {pager:{...all strings}, list:[...]}, from the call's pageIndex (1-based) and pageRows. */
    static Map<String, Object> page(List<?> all, Call c) {
        int rows = Math.max(1, c.num("pageRows", 10)), index = Math.max(1, c.num("pageIndex", 1));
        int from = Math.min(all.size(), (index - 1) * rows), to = Math.min(all.size(), from + rows);
        int pages = (all.size() + rows - 1) / rows;
        Map<String, Object> pager = map("pageIndex", "" + index, "pageRows", "" + rows, "totalRows", "" + all.size(),
                "totalPages", "" + pages, "defaultPageRows", "10", "currPageRows", "" + (to - from),
                "pageStartRow", "" + from, "pageEndRow", "" + to, "hasPrevPage", "" + (index > 1),
                "hasNextPage", "" + (index < pages));
        return map("pager", pager, "list", new ArrayList<Object>(all.subList(from, to)));
    }

    /** Keeps bytes to be served at http://host/files/name and gives that URL. */
    String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "http://" + host() + "files/" + name;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    User byAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(u.phone) || account.equals(u.email)) return u;
        }
        return null;
    }

    /** A new user with one family, one house and a default room. */
    User newUser() {
        User u = new User(nextId(), nextId(), nextId());
        u.rooms.put(nextId(), "默认房间");
        users.put(u.userId, u);
        return u;
    }

    /** Sets the account as the user's phone, or e-mail when it holds '@'. */
    static void setAccount(User u, String account) {
        if (account.contains("@")) u.email = account;
        else u.phone = account;
    }

    /** A fresh random verification code for the account, written to the log. */
    String newCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("verification code for " + account + ": " + code);
        return code;
    }

    /** Adds a message to a user's message centre (messageType 0 notice, 1 friend request, 2 device share, 3 web page);
     *  the vendor's own messages have no sender. */
    void message(User to, String type, String title, String description, User sender, String businessParam) {
        to.messages.add(0, map("messageId", nextId(), "messageType", type, "title", title,
                "description", description, "content", description, "createTime", String.valueOf(now()),
                "icon", sender == null || sender.avatar == null ? "" : sender.avatar, "status", "0",
                "sender", sender == null ? null : sender.userId, "businessParam", businessParam));
    }

    // ---------------------------------------------------------------- sessions

    /** Signs the user in: a new session (the AuthModel the app stores); older sessions count as logged in elsewhere. */
    Map<String, Object> newSession(User u) {
        for (Session old : byAccess.values()) {
            if (old.user == u && old.replacedAt == 0) old.replacedAt = now();
        }
        Session s = new Session();
        s.user = u;
        return issue(s);
    }

    private Map<String, Object> issue(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        s.accessUntil = now() + ACCESS_LIFE;
        s.refreshUntil = now() + REFRESH_LIFE;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return map("accessToken", s.access, "refreshToken", s.refresh, "expiresIn", ACCESS_LIFE / 1000,
                "refreshExpiresIn", REFRESH_LIFE / 1000);
    }

    /** v1/account/token/refresh: new tokens for the session of that refresh token. */
    Map<String, Object> refresh(String refreshToken) {
        Session s = byRefresh.get(refreshToken);
        if (s == null || s.refreshUntil < now()) throw new Refusal(REFRESH_EXPIRED, "登录已过期，请重新登录");
        if (s.replacedAt != 0) throw elsewhere(s);
        return issue(s);
    }

    User userOf(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        if (s == null) throw new Refusal(TOKEN_INVALID, "accessToken无效");
        if (s.replacedAt != 0) throw elsewhere(s);
        if (s.accessUntil < now()) throw new Refusal(TOKEN_EXPIRED, "accessToken已过期");
        return s.user;
    }

    /** msg in three '#' parts; the middle one is the time of the other login (the app shows it as HH:mm). */
    private Refusal elsewhere(Session s) {
        return new Refusal(LOGGED_IN_ELSEWHERE, "您的账号#" + utc(s.replacedAt, "yyyy-MM-dd HH:mm:ss") + "#在其他设备登录");
    }

    private User known(String account) {
        User u = byAccount(account);
        if (u == null) throw new IllegalArgumentException("no account " + account);
        return u;
    }

    // ---------------------------------------------------------------- Java calls: requests

    /** The parameters of the last call of a path (e.g. "v1/user/get"), or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    // ---------------------------------------------------------------- Java calls: accounts and sessions

    /** Registers an account (phone, or e-mail with '@') with the password in the form the app sends; gives the userId. */
    public synchronized String addAccount(String account, String password) {
        User u = newUser();
        setAccount(u, account);
        u.password = password;
        return u.userId;
    }

    /** Binds a WeChat ("1", thirdId its unionid) or Weibo ("2", thirdId its uid) account to the account, as relating it does. */
    public synchronized void bindThird(String account, String type, String thirdId, String name) {
        known(account).thirds.put(type, new String[]{thirdId, name});
    }

    /** The account's profile as v1/user/get gives it (userName, sex, avatar, phone, email ...), or null. */
    public synchronized Map<String, Object> profile(String account) {
        User u = byAccount(account);
        return u == null ? null : u.model();
    }

    /** The userId of an account, or null. */
    public synchronized String userId(String account) {
        User u = byAccount(account);
        return u == null ? null : u.userId;
    }

    /** The last verification code sent to the account (phone or e-mail), or null. */
    public synchronized String verificationCode(String account) {
        return codes.get(account);
    }

    /** Signs the account in as a login would; gives the AuthModel JSON {accessToken, refreshToken, expiresIn, ...}. */
    public synchronized String openSession(String account) {
        return gson.toJson(newSession(known(account)));
    }

    /** Lets the account's access tokens run out: the next signed call gets 100010100 and the app refreshes. */
    public synchronized void expireAccessToken(String account) {
        User u = known(account);
        for (Session s : byAccess.values()) if (s.user == u) s.accessUntil = now() - 1;
    }

    /** Lets the account's access and refresh tokens run out: the refresh gets 100010102. */
    public synchronized void expireRefreshToken(String account) {
        User u = known(account);
        for (Session s : byAccess.values()) {
            if (s.user == u) s.accessUntil = s.refreshUntil = now() - 1;
        }
    }

    // ---------------------------------------------------------------- Java calls: devices

    /** Product data merged into each DeviceModel of that product (productName, productIcon, productCode,
     *  deviceTypeId, deviceSubtypeId, deviceBrandId, moduleType "1" Wi-Fi / "2" BLE, moduleName ...). */
    public synchronized void putProduct(String productId, Map<String, String> fields) {
        devices.products.put(productId, new LinkedHashMap<>(fields));
    }

    /** Publishes a firmware version for a product; devices of it then see it in upgrade/check. Gives its deviceVersionId. */
    public synchronized String publishFirmware(String productId, String version) {
        return devices.publishFirmware(productId, version);
    }

    /** The device with that MAC reports run data now (a JSON object, e.g. {"pm25":"12","co2":"600"}); gives its deviceId. */
    public synchronized String feedRunData(String mac, String json) {
        return feedRunData(mac, json, now());
    }

    /** The same, reported at the given time (ms); reports are computed from these samples. */
    public synchronized String feedRunData(String mac, String json, long time) {
        return devices.feed(mac, json, time);
    }

    /** The device reports its config (JSON object): config/get gives it, config/set merges into it. */
    public synchronized void reportConfig(String mac, String json) {
        devices.device(mac).config = DeviceArea.parse(json);
    }

    /** The deviceId of a MAC (the device is known to the cloud from then on). */
    public synchronized String deviceId(String mac) {
        return devices.device(mac).deviceId;
    }

    /** The device's config as set through v1/device/config/set (JSON object). */
    public synchronized String deviceConfig(String mac) {
        return devices.device(mac).config.toString();
    }

    // ---------------------------------------------------------------- Java calls: vendor content

    /** Adds a news item (news/list, news/get); gives its newsId. */
    public synchronized int addNews(String title, String cover, String link, String intro, String from) {
        return content.addNews(title, cover, link, intro, from);
    }

    public synchronized void addHelp(String title, String link) {
        content.help.add(map("title", title, "link", link));
    }

    public synchronized void addShopLink(String link) {
        content.shops.add(map("link", link));
    }

    /** Adds a city to the city list (code numeric, e.g. "101010100"); weather and AQI are keyed by its code. */
    public synchronized void addCity(String code, String cityName, String cityEnglishName) {
        content.cities.put(code, new String[]{code, cityName, cityEnglishName});
    }

    /** The city (an added city's code) and address that location/get gives for the caller's IP ("ip"). */
    public synchronized void setLocation(String cityCode, String province, String address) {
        content.location = new String[]{cityCode, province, address};
    }

    /** Weather of a city: WeatherModel fields (temp, temp1, temp2 int; wtext, bgIcon, weatherV2Icon, pm25 int, updateTime ...). */
    public synchronized void putWeather(String cityCode, Map<String, Object> weather) {
        content.weather.put(cityCode, new LinkedHashMap<>(weather));
    }

    /** AQI of a city and its grade ("1".."3"); ranks and percentages are computed over all cities given. */
    public synchronized void putAqi(String cityCode, int aqi, String airQuality) {
        content.aqi.put(cityCode, new Object[]{aqi, airQuality});
    }

    /** One row of the PM2.5 ranking for a category ("1" μg/m³, "2" 个/升): outdoor and indoor values. */
    public synchronized void putAirClean(String category, String cityName, String outdoor, String indoor) {
        content.airClean.add(new String[]{category, cityName, outdoor, indoor});
    }

    /** A notice for all users in the "common" message list; gives its messageId. */
    public synchronized String postNotice(String title, String text) {
        return content.postNotice(title, text);
    }

    /** The vendor's message to one account's message centre: a notice (messageType 0), or a web page (3) at link. */
    public synchronized void sendMessage(String account, String title, String text, String link) {
        message(known(account), link == null ? "0" : "3", title, text, null, link);
    }

    /** The vendor's staff answer a feedback (isAdminReply 1). */
    public synchronized void replyFeedback(int feedbackId, String text) {
        content.reply(content.feedback(feedbackId), text, 1);
    }

    /** The repair requests received, each with userId, applyTime and the fields the app sent. */
    public synchronized List<Map<String, String>> repairs() {
        return new ArrayList<>(content.repairs);
    }

    /** Accounts invited through v1/friend/invite. */
    public synchronized List<String> invitations() {
        return new ArrayList<>(people.invites.keySet());
    }

    // ---------------------------------------------------------------- Java calls: versions and files

    /**
     * Publishes a version: fields as the app reads them (appSign, appType "1" app / "5" H5 / "6" JS SDK, mainVersion
     * (integer text), externalVersion, appName, releaseNote, and productId for a device's H5 package); the file (APK
     * or zip) is served and its URL put in "url". Gives that URL (null without a file).
     */
    public synchronized String publishVersion(Map<String, String> fields, String fileName, byte[] file) {
        Map<String, String> v = new LinkedHashMap<>(fields);
        if (file != null) v.put("url", putFile(fileName, file));
        versions.list.add(v);
        return v.get("url");
    }

    /** A zip of text files (path -> content), e.g. for H5 packages ("common/..." or "X/page/appBtnList.html"). */
    public static byte[] zip(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Map.Entry<String, String> e : entries.entrySet()) {
            zip.putNextEntry(new ZipEntry(e.getKey()));
            zip.write(e.getValue().getBytes(UTF8));
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }
}
