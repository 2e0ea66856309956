/*
 * Stand-in for the vendor's cloud (part of CloudServer): rooms (each user has one family and one house) and
 * friends (requests arrive as messages, agreeing makes both friends, invitations of unregistered accounts).
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.cloud.CloudServer.*;

/** Friend paths (the app's FriendUrls): v1/friend/list, get, add, agree, invite, delete, update. */
final class PeopleArea implements CloudServer.Area {
    private final CloudServer s;
    final Map<String, Set<String>> invites = new LinkedHashMap<>(); // invited account -> userIds who invited it

    PeopleArea(CloudServer s) {
        this.s = s;
    }

    public Object answer(String path, Call c) {
        switch (path) {
            case "v1/user/room/list": {
                User u = c.user();
                List<Object> rooms = new ArrayList<>();
                for (Map.Entry<String, String> r : u.rooms.entrySet()) {
                    rooms.add(map("roomId", r.getKey(), "roomName", r.getValue(), "houseId", u.houseId, "userId", u.userId));
                }
                List<Object> houses = new ArrayList<>();
                houses.add(map("houseId", u.houseId, "familyId", u.familyId, "rooms", rooms));
                List<Object> families = new ArrayList<>();
                families.add(map("familyId", u.familyId, "houses", houses));
                return families;
            }
            case "v1/user/room/add": {
                User u = c.user();
                if (c.opt("houseId") != null && !c.opt("houseId").equals(u.houseId)) throw notFound("住所不存在");
                String roomId = s.nextId();
                u.rooms.put(roomId, c.p("roomName"));
                return roomId;
            }
            case "v1/user/room/delete": {
                User u = c.user();
                String roomId = room(u, c.p("roomId"));
                if (u.rooms.size() <= 1) throw new Refusal(LAST_ROOM, "至少保留一个房间");
                u.rooms.remove(roomId);
                s.devices.roomGone(u, roomId, u.rooms.keySet().iterator().next());
                return null;
            }
            case "v1/user/room/update": {
                User u = c.user();
                u.rooms.put(room(u, c.p("roomId")), c.p("roomName"));
                return null;
            }
            case "v1/friend/list": {
                User u = c.user();
                List<Object> list = new ArrayList<>();
                for (String id : u.friends.keySet()) list.add(friend(u, s.users.get(id)));
                return list;
            }
            case "v1/friend/get":
                return friend(c.user(), other(c.p("friendId")));
            case "v1/friend/add": {
                User u = c.user(), f = other(c.p("friendId"));
                if (f == u) throw new Refusal(BAD_PARAM, "不能添加自己为好友");
                if (!u.friends.containsKey(f.userId)) request(u, f);
                return null;
            }
            case "v1/friend/agree": {
                User u = c.user(), f = other(c.p("friendId"));
                if (!u.requests.remove(f.userId)) throw notFound("没有该好友请求");
                u.friends.put(f.userId, null);
                f.friends.put(u.userId, null);
                return null;
            }
            case "v1/friend/invite": {
                // an invitation to an account; a registered one gets a friend request at once, others when they register
                User u = c.user(), f = s.byAccount(c.p("account"));
                if (f != null && f != u) request(u, f);
                if (f == null) {
                    if (!invites.containsKey(c.p("account"))) invites.put(c.p("account"), new LinkedHashSet<String>());
                    invites.get(c.p("account")).add(u.userId);
                }
                return null;
            }
            case "v1/friend/delete": {
                User u = c.user(), f = other(c.p("friendId"));
                u.friends.remove(f.userId);
                f.friends.remove(u.userId);
                return null;
            }
            case "v1/friend/update": {
                User u = c.user();
                if (!u.friends.containsKey(c.p("friendId"))) throw notFound("好友不存在");
                u.friends.put(c.p("friendId"), c.p("friendName"));
                return null;
            }
            default:
                return UNKNOWN;
        }
    }

    /** A newly registered account receives the friend requests of those who invited it. */
    void registered(User u, String account) {
        Set<String> from = invites.remove(account);
        if (from != null) for (String id : from) request(s.users.get(id), u);
    }

    private void request(User from, User to) {
        to.requests.add(from.userId);
        s.message(to, "1", "好友请求", from.name() + "请求添加您为好友", from, from.userId);
    }

    /** The FriendModel of f as u sees it; authDeviceCount counts u's devices that f may use. */
    private Map<String, Object> friend(User u, User f) {
        String alias = u.friends.get(f.userId);
        return map("friendId", f.userId, "friendName", alias != null ? alias : f.name(),
                "avatar", f.avatar == null ? "" : f.avatar, "birthday", f.birthday, "city", f.city,
                "height", f.height, "sex", f.sex, "weight", f.weight,
                "authDeviceCount", String.valueOf(s.devices.sharedWith(u, f)));
    }

    private User other(String userId) {
        User f = s.users.get(userId);
        if (f == null) throw notFound("用户不存在");
        return f;
    }

    private static String room(User u, String roomId) {
        if (!u.rooms.containsKey(roomId)) throw notFound("房间不存在");
        return roomId;
    }

    static Refusal notFound(String msg) {
        return new Refusal(NOT_FOUND, msg);
    }
}
