/*
 * Stand-in for the vendor's cloud (part of CloudServer): accounts, verification codes, passwords, tokens, the
 * user profile and avatar, third-party accounts, and the WeChat and Weibo web APIs that the app calls for sign-in.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.cloud.CloudServer.*;

/**
 * Passwords are kept in the form the app sends them and only compared. A verification code is checked once and
 * exchanged for a "random" key, which register/setAccount and password/setPassword then need.
 */
final class AccountArea implements CloudServer.Area {
    private final CloudServer s;
    private final Map<String, String> randoms = new HashMap<>();   // account -> key given by checkVeriCode
    private final Map<String, String> wxTokens = new HashMap<>();  // WeChat access_token -> user
    private final Set<String> usedWxCodes = new HashSet<>();

    AccountArea(CloudServer s) {
        this.s = s;
    }

    public Object answer(String path, Call c) {
        switch (path) {
            case "v1/account/login": {
                User u = s.byAccount(c.p("account"));
                if (u == null) throw new Refusal(UNKNOWN_ACCOUNT, "账号未注册");
                if (!c.p("password").equals(u.password)) throw new Refusal(WRONG_PASSWORD, "密码错误");
                return s.newSession(u);
            }
            case "v1/account/token/refresh":
                return s.refresh(c.p("refreshToken"));
            case "v1/account/register/getVeriCode":
                if (s.byAccount(c.p("account")) != null) throw new Refusal(ACCOUNT_EXISTS, "该账号已注册");
                s.newCode(c.p("account"));
                return null;
            case "v1/account/register/checkVeriCode":
            case "v1/account/password/checkVeriCode": {
                // a registration code is for a new account, a password code for a registered one
                if (path.startsWith("v1/account/register/")) {
                    if (s.byAccount(c.p("account")) != null) throw new Refusal(ACCOUNT_EXISTS, "该账号已注册");
                } else {
                    registered(c.p("account"));
                }
                useCode(c.p("account"), c.p("code"));
                String random = UUID.randomUUID().toString().replace("-", "");
                randoms.put(c.p("account"), random);
                return random;
            }
            case "v1/account/register/setAccount": {
                String account = c.p("account");
                if (s.byAccount(account) != null) throw new Refusal(ACCOUNT_EXISTS, "该账号已注册");
                useRandom(account, c.p("random"));
                User u = s.newUser();
                setAccount(u, account);
                u.password = c.p("password");
                s.people.registered(u, account);
                return s.newSession(u);
            }
            case "v1/account/password/getVeriCode":
                registered(c.p("account"));
                s.newCode(c.p("account"));
                return null;
            case "v1/account/password/setPassword": {
                User u = registered(c.p("account"));
                useRandom(c.p("account"), c.p("random"));
                u.password = c.p("password");
                return null;
            }
            case "v1/account/password/update": {
                User u = c.user();
                if (!c.p("oldPassword").equals(u.password)) throw new Refusal(WRONG_OLD_PASSWORD, "原密码错误");
                u.password = c.p("password");
                return null;
            }
            case "v1/account/bind/checkPassword":
                if (!c.p("password").equals(c.user().password)) throw new Refusal(WRONG_PASSWORD, "密码错误");
                return null;
            case "v1/account/bind/getVeriCode":
                free(c.user(), c.p("account"));
                s.newCode(c.p("account"));
                return null;
            case "v1/account/bind/setAccount": {
                // binds (or changes) the user's phone or e-mail; a password, when sent, becomes the password
                User u = c.user();
                String account = c.p("account");
                free(u, account);
                useCode(account, c.p("code"));
                setAccount(u, account);
                if (c.opt("password") != null) u.password = c.opt("password");
                return null;
            }
            case "v1/user/get":
                return c.user().model();
            case "v1/user/update": {
                User u = c.user();
                Map<String, String> p = c.params;
                if (p.containsKey("userName")) u.userName = p.get("userName");
                if (p.containsKey("sex")) u.sex = p.get("sex");
                if (p.containsKey("birthday")) u.birthday = p.get("birthday");
                if (p.containsKey("weight")) u.weight = p.get("weight");
                if (p.containsKey("height")) u.height = p.get("height");
                if (p.containsKey("city")) u.city = p.get("city");
                if (p.containsKey("address")) u.address = p.get("address");
                return null;
            }
            case "v1/user/uploadAvatar": {
                User u = c.user();
                byte[] image = c.files.get("avatar");
                if (image == null) throw new Refusal(BAD_PARAM, "缺少参数: avatar");
                u.avatar = s.putFile("avatar-" + u.userId + "-" + s.nextId() + ".jpg", image);
                return u.avatar;
            }
            case "v1/user/getUserByAccount": {
                c.user();
                User u = s.byAccount(c.p("account"));
                if (u == null) throw new Refusal(NOT_REGISTERED, "该账号未注册");
                return u.model();
            }
            case "v1/user/third/query":
                return map("first", byThird(c.p("type"), c.p("thirdId")) == null ? 0 : 1);
            case "v1/user/third/bind": {
                // signs in the user of that third account; the first time it makes one with the profile sent
                User u = byThird(c.p("type"), c.p("thirdId"));
                if (u == null) {
                    u = s.newUser();
                    u.userName = c.opt("userName");
                    u.avatar = c.opt("avatar");
                    u.sex = c.opt("sex");
                    u.birthday = c.opt("birthday");
                    u.weight = c.opt("weight");
                    u.height = c.opt("height");
                    u.city = c.opt("city");
                    u.thirds.put(c.p("type"), new String[]{c.p("thirdId"), c.opt("userName")});
                }
                return s.newSession(u);
            }
            case "v1/user/third/account/relate": {
                User u = c.user(), other = byThird(c.p("type"), c.p("thirdId"));
                if (other != null && other != u) throw new Refusal(THIRD_TAKEN, "该第三方账号已绑定其他账号");
                u.thirds.put(c.p("type"), new String[]{c.p("thirdId"), c.opt("userName")});
                return null;
            }
            case "v1/user/third/unbind":
                c.user().thirds.remove(c.p("type"));
                return null;
            case "v1/user/third/listBind": {
                // types: 1 WeChat, 2 Weibo, 6 phone, 7 e-mail
                User u = c.user();
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String[]> e : u.thirds.entrySet()) {
                    String[] third = e.getValue(); // {thirdId, name}: the name, else the id
                    list.add(map("type", Integer.parseInt(e.getKey()), "name", third[1] != null ? third[1] : third[0]));
                }
                if (u.phone != null) list.add(map("type", 6, "name", u.phone));
                if (u.email != null) list.add(map("type", 7, "name", u.email));
                return list;
            }
            case "sns/oauth2/access_token":
                return weChatToken(c.opt("code"));
            case "sns/userinfo":
                return weChatUser(c.opt("access_token"), c.opt("openid"));
            case "2/users/show.json":
                return weiboUser(c.opt("access_token"), c.opt("uid"));
            default:
                return UNKNOWN;
        }
    }

    private User registered(String account) {
        User u = s.byAccount(account);
        if (u == null) throw new Refusal(UNKNOWN_ACCOUNT, "账号未注册");
        return u;
    }

    /** Refuses an account that belongs to another user. */
    private void free(User u, String account) {
        User other = s.byAccount(account);
        if (other != null && other != u) throw new Refusal(ACCOUNT_EXISTS, "该账号已被使用");
    }

    /** Checks a verification code; each code is good for one check. */
    private void useCode(String account, String code) {
        if (!code.equals(s.codes.get(account))) throw new Refusal(WRONG_CODE, "验证码错误");
        s.codes.remove(account);
    }

    private void useRandom(String account, String random) {
        if (!random.equals(randoms.get(account))) throw new Refusal(WRONG_CODE, "验证码已失效，请重新获取");
        randoms.remove(account);
    }

    private User byThird(String type, String thirdId) {
        for (User u : s.users.values()) {
            String[] t = u.thirds.get(type);
            if (t != null && t[0].equals(thirdId)) return u;
        }
        return null;
    }

    // WeChat and Weibo answer in their own JSON, not {code,msg,data}. The SDK stand-ins hand the app a WeChat code
    // "wx.<user>.<random>" and a Weibo token "wb.<user>.<random>" with uid <user>.

    private Raw weChatToken(String code) {
        // Only the code is read here: the real WeChat sns/oauth2/access_token endpoint also
        // requires appid, secret and grant_type, which this stub ignores.
        String[] part = code == null ? new String[0] : code.split("\\.");
        if (part.length != 3 || !part[0].equals("wx") || !usedWxCodes.add(code)) {
            return json(false, map("errcode", 40029, "errmsg", "invalid code"));
        }
        String token = "wxat." + UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(token, part[1]);
        // The real WeChat answer also carries expires_in, refresh_token and scope, which this stub
        // leaves out, so only access_token, openid and unionid reach the app.
        return json(false, map("access_token", token, "openid", "wx_" + part[1], "unionid", "wxunion_" + part[1]));
    }

    private Raw weChatUser(String token, String openid) {
        String user = wxTokens.get(token);
        if (user == null || !("wx_" + user).equals(openid)) {
            return json(false, map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
        }
        // The real WeChat sns/userinfo answer also gives openid, province, country and privilege,
        // which this stub leaves out. Here the nickname is the user part of the code, and sex,
        // city and headimgurl are fixed blanks.
        return json(false, map("nickname", user, "sex", 0, "city", "", "headimgurl", ""));
    }

    private Raw weiboUser(String token, String uid) {
        String[] part = token == null ? new String[0] : token.split("\\.");
        if (part.length != 3 || !part[0].equals("wb") || !part[1].equals(uid)) {
            return json(true, map("error", "invalid_access_token", "error_code", 21332,
                    "request", "/2/users/show.json"));
        }
        // The real Weibo users/show.json answer has many more fields, such as id and screen_name,
        // which this stub leaves out. Here name is the uid itself, and location, gender and
        // avatar_hd are fixed.
        return json(true, map("idstr", uid, "name", uid, "location", "", "gender", "n", "avatar_hd", ""));
    }

    /** WeChat sends UTF-8 without naming a charset (the app decodes it again); Weibo names it. */
    private Raw json(boolean namesCharset, Map<String, Object> body) {
        return new Raw(namesCharset ? "application/json;charset=UTF-8" : "text/plain", s.gson.toJson(body).getBytes(UTF8));
    }
}
