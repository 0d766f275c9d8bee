/*
 * The group part of the IM server stand-in (ImServer): chat groups, their members, names,
 * notices and owners, kept in memory (seeded from "groups" in im-data.json).
 * - HTTP (rest_post, processor 1016, job 24): create (7), my groups (8), group info (9),
 *   members (10), invite (11), remove or quit (12), dismiss (13), transfer (14), rename (15),
 *   my nickname in the group (16), notice (17). Edits answer "1" when done; "2" when the
 *   operator is not the owner (notice, dismiss, transfer), "3" when the new owner is not a member.
 * - IM link: a group message (typeu 44, to "0") goes to every other member who is online as
 *   typeu 45; group changes reach the members concerned as notices: 46 (you were invited),
 *   47 (someone joined / new owner), 48 (dismissed), 49 (you were removed), 50 (someone left or
 *   was removed), 51 (the group got a new name).
 */
package com.quanelor.stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class GroupRoutes {
    static final int PROCESSOR = 1016;
    static final int JOB = 24;

    // user types of group packets
    static final int TYPEU_GROUP_CHAT_TO_SERVER = 44;
    static final int TYPEU_GROUP_CHAT = 45;
    static final int TYPEU_BE_INVITED = 46;
    static final int TYPEU_COMMON_INFO = 47;
    static final int TYPEU_DISMISSED = 48;
    static final int TYPEU_BE_KICKED = 49;
    static final int TYPEU_SOMEONE_REMOVED = 50;
    static final int TYPEU_NAME_CHANGED = 51;

    /** Content type of a system notice shown in the group's chat. */
    private static final int TYPE_SYSTEM_INFO = 90;

    private static final Gson GSON = new Gson();

    /** One chat group. */
    public static final class Group {
        public final String gid;
        public volatile String name;
        public volatile String owner;
        public volatile String notice;
        volatile String noticeUpdateUid;
        volatile String noticeUpdateTime;
        final String createTime;
        /** Members in the order they joined. */
        public final List<String> members = new ArrayList<>();
        /** Nicknames members gave themselves in this group. */
        public final Map<String, String> nicknames = new LinkedHashMap<>();

        Group(String gid, String name, String owner, String createTime) {
            this.gid = gid;
            this.name = name;
            this.owner = owner;
            this.createTime = createTime;
        }
    }

    private final ImServer server;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100001);

    GroupRoutes(ImServer server, JsonArray seeds) {
        this.server = server;
        if (seeds != null) {
            for (JsonElement e : seeds) {
                JsonObject g = e.getAsJsonObject();
                List<String> members = new ArrayList<>();
                for (JsonElement m : g.getAsJsonArray("members")) {
                    members.add(m.getAsString());
                }
                add(str(g, "g_id"), str(g, "g_name"), str(g, "g_owner_user_uid"), members.toArray(new String[0]));
            }
        }
    }

    /** A group that exists before the test's users come (owner first among the members). */
    public synchronized Group add(String gid, String name, String owner, String... members) {
        Group g = new Group(gid, name, owner, now());
        for (String m : members) {
            if (!g.members.contains(m)) {
                g.members.add(m);
            }
        }
        groups.put(gid, g);
        return g;
    }

    public synchronized Group group(String gid) {
        return groups.get(gid);
    }

    // ------------------------------------------------------------------ HTTP

    /** One action of the group processor; the answer is a DataFromServer. */
    synchronized Map<String, Object> rest(int job, int action, JsonObject args) {
        if (job != JOB) {
            return reply(false, "unknown job " + job);
        }
        switch (action) {
            case 7:
                return create(args);
            case 8: {
                String uid = str(args, "user_uid");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Group g : groups.values()) {
                    if (g.members.contains(uid)) {
                        list.add(entity(g, uid));
                    }
                }
                return reply(true, GSON.toJson(list));
            }
            case 9: {
                Group g = groups.get(str(args, "g_id"));
                return reply(true, g == null ? null : GSON.toJson(entity(g, str(args, "user_uid"))));
            }
            case 10: {
                Group g = groups.get(str(args, "g_id"));
                List<Map<String, Object>> list = new ArrayList<>();
                if (g != null) {
                    for (String m : g.members) {
                        Map<String, Object> member = new LinkedHashMap<>();
                        member.put("g_id", g.gid);
                        member.put("user_uid", m);
                        member.put("nickname", server.nickname(m));
                        member.put("nickname_ingroup", g.nicknames.get(m));
                        list.add(member);
                    }
                }
                return reply(true, GSON.toJson(list));
            }
            case 11:
                return invite(args);
            case 12:
                return removeOrQuit(args);
            case 13: {
                Group g = groups.get(str(args, "g_id"));
                if (g == null || !g.owner.equals(str(args, "owner_uid"))) {
                    return reply(true, "2");
                }
                groups.remove(g.gid);
                for (String m : g.members) {
                    if (!m.equals(g.owner)) {
                        notice(m, TYPEU_DISMISSED, g.gid, "群主\"" + str(args, "owner_nickname") + "\"已解散了本群");
                    }
                }
                return reply(true, "1");
            }
            case 14: {
                Group g = groups.get(str(args, "g_id"));
                String newOwner = str(args, "new_owner_uid");
                if (g == null || !g.owner.equals(str(args, "owner_uid"))) {
                    return reply(true, "2");
                }
                if (!g.members.contains(newOwner)) {
                    return reply(true, "3");
                }
                g.owner = newOwner;
                for (String m : g.members) {
                    if (!m.equals(str(args, "owner_uid"))) {
                        notice(m, TYPEU_COMMON_INFO, g.gid, "\"" + str(args, "new_owner_nickname") + "\"已成为新群主");
                    }
                }
                return reply(true, "1");
            }
            case 15: {
                Group g = groups.get(str(args, "g_id"));
                String operator = str(args, "opr_uid");
                if (g == null || !g.members.contains(operator)) {
                    return reply(true, "0");
                }
                g.name = str(args, "g_name");
                Map<String, Object> changed = new LinkedHashMap<>();
                changed.put("gid", g.gid);
                changed.put("nnewGroupName", g.name);
                changed.put("notificationContent", "\"" + str(args, "opr_nickname") + "\"修改群名为\"" + g.name + "\"");
                for (String m : g.members) {
                    if (!m.equals(operator)) {
                        server.push("0", m, TYPEU_NAME_CHANGED, GSON.toJson(changed), null);
                    }
                }
                return reply(true, "1");
            }
            case 16: {
                Group g = groups.get(str(args, "g_id"));
                String uid = str(args, "user_uid");
                if (g == null || !g.members.contains(uid)) {
                    return reply(true, "0");
                }
                g.nicknames.put(uid, str(args, "nickname_ingroup"));
                return reply(true, "1");
            }
            case 17: {
                Group g = groups.get(str(args, "g_id"));
                String operator = str(args, "opr_uid");
                if (g == null || !g.owner.equals(operator)) {
                    return reply(true, "2");
                }
                g.notice = str(args, "g_notice");
                g.noticeUpdateUid = operator;
                g.noticeUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                return reply(true, "1");
            }
            default:
                return reply(false, "unknown action " + PROCESSOR + "-" + job + "-" + action);
        }
    }

    /** A new group of the owner and the members given; its name is made of the first nicknames. */
    private Map<String, Object> create(JsonObject args) {
        String owner = str(args, "owner_uid");
        JsonArray given = JsonParser.parseString(str(args, "members")).getAsJsonArray();
        List<String> members = new ArrayList<>();
        members.add(owner);
        for (JsonElement e : given) {
            String uid = str(e.getAsJsonObject(), "user_uid");
            if (uid != null && !members.contains(uid)) {
                members.add(uid);
            }
        }
        List<String> names = new ArrayList<>();
        for (String m : members.subList(0, Math.min(3, members.size()))) {
            names.add(String.valueOf(server.nickname(m)));
        }
        Group g = add(String.valueOf(nextId.getAndIncrement()), String.join("、", names), owner, members.toArray(new String[0]));
        for (String m : g.members) {
            if (!m.equals(owner)) {
                beInvited(g, m, str(args, "owner_nickname"));
            }
        }
        return reply(true, GSON.toJson(entity(g, owner)));
    }

    /** members: [[gid, uid, nickname], ...] */
    private Map<String, Object> invite(JsonObject args) {
        Group g = groups.get(str(args, "g_id"));
        String inviter = str(args, "invite_uid");
        if (g == null || !g.members.contains(inviter)) {
            return reply(true, "0");
        }
        List<String> before = new ArrayList<>(g.members);
        List<String> joined = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(str(args, "members")).getAsJsonArray()) {
            String uid = e.getAsJsonArray().get(1).getAsString();
            if (!g.members.contains(uid)) {
                g.members.add(uid);
                joined.add(uid);
            }
        }
        for (String uid : joined) {
            beInvited(g, uid, str(args, "invite_nickname"));
            for (String m : before) {
                if (!m.equals(inviter)) {
                    notice(m, TYPEU_COMMON_INFO, g.gid, "\"" + str(args, "invite_nickname") + "\"邀请\"" + server.nickname(uid) + "\"加入了群聊");
                }
            }
        }
        return reply(true, "1");
    }

    /** members: [[gid, uid, nickname], ...]; the owner removes anyone, a member only himself. */
    private Map<String, Object> removeOrQuit(JsonObject args) {
        Group g = groups.get(str(args, "g_id"));
        String operator = str(args, "del_opr_uid");
        if (g == null || !g.members.contains(operator)) {
            return reply(true, "0");
        }
        List<String> leaving = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(str(args, "members")).getAsJsonArray()) {
            String uid = e.getAsJsonArray().get(1).getAsString();
            if (!g.members.contains(uid) || uid.equals(g.owner) || (!uid.equals(operator) && !operator.equals(g.owner))) {
                return reply(true, "0");
            }
            leaving.add(uid);
        }
        for (String uid : leaving) {
            g.members.remove(uid);
            g.nicknames.remove(uid);
            boolean quit = uid.equals(operator);
            if (!quit) {
                notice(uid, TYPEU_BE_KICKED, g.gid, "你被\"" + str(args, "del_opr_nickname") + "\"移出了本群");
            }
            for (String m : g.members) {
                if (!m.equals(operator)) {
                    notice(m, TYPEU_SOMEONE_REMOVED, g.gid, "\"" + server.nickname(uid) + (quit ? "\"退出了本群" : "\"被移出了本群"));
                }
            }
        }
        return reply(true, "1");
    }

    // ------------------------------------------------------------------ IM link

    /** A group message (typeu 44) from a member: to every other member who is online (typeu 45). */
    synchronized void relay(String from, int typeu, String fp, String dataContent) {
        if (typeu != TYPEU_GROUP_CHAT_TO_SERVER || dataContent == null) {
            return;
        }
        Group g = groups.get(str(JsonParser.parseString(dataContent).getAsJsonObject(), "t"));
        if (g == null || !g.members.contains(from)) {
            return;
        }
        for (String m : g.members) {
            if (!m.equals(from)) {
                server.push(from, m, TYPEU_GROUP_CHAT, dataContent, fp);
            }
        }
    }

    /** typeu 46: the group as the invited user sees it, with the inviter's nickname. */
    private void beInvited(Group g, String uid, String inviterNickname) {
        Map<String, Object> body = entity(g, uid);
        body.put("initveBeNickName", inviterNickname);
        server.push("0", uid, TYPEU_BE_INVITED, GSON.toJson(body), null);
    }

    /** A system notice shown in the group's chat (a group message body of type 90, sender "0"). */
    private void notice(String to, int typeu, String gid, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ty", TYPE_SYSTEM_INFO);
        body.put("f", "0");
        body.put("nickName", "");
        body.put("t", gid);
        body.put("m", text);
        server.push("0", to, typeu, GSON.toJson(body), null);
    }

    /** The group as the app's GroupEntity, for user uid. */
    private Map<String, Object> entity(Group g, String uid) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("g_id", g.gid);
        e.put("g_status", "1");
        e.put("g_name", g.name);
        e.put("g_owner_user_uid", g.owner);
        e.put("g_owner_name", server.nickname(g.owner));
        e.put("g_notice", g.notice);
        e.put("g_notice_updatetime", g.noticeUpdateTime);
        e.put("g_notice_updateuid", g.noticeUpdateUid);
        e.put("g_notice_updatenick", g.noticeUpdateUid == null ? null : server.nickname(g.noticeUpdateUid));
        e.put("max_member_count", "500");
        e.put("g_member_count", String.valueOf(g.members.size()));
        e.put("create_user_name", server.nickname(g.owner));
        e.put("create_time", g.createTime);
        e.put("nickname_ingroup", g.nicknames.get(uid));
        e.put("imIsInGroup", g.members.contains(uid) ? "1" : "0");
        return e;
    }

    private static Map<String, Object> reply(boolean success, Object value) {
        Map<String, Object> dfs = new LinkedHashMap<>();
        dfs.put("success", success);
        dfs.put("returnValue", value);
        return dfs;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}
