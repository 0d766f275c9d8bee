/*
 * IM server stand-in (see ImServer): what the legacy screens of the chat module ask
 * of the server.
 * - rest_post 1008-1-1, the password login of the legacy login screen and of the auto-login: a
 *   user of im-data.json by user id or mail with his "password"; the answer holds the update
 *   check ("update_info": is the client's version older than the "apk" of the data file) and, when
 *   the password is right, the user with a session token ("authed_info");
 * - rest_post 1008-23-1 and -2: a user's profile resources (res_type 0 photos, 1 voice clips),
 *   listed as rows [resource_id, user_uid, res_type, res_file_name, res_human_size, view_count],
 *   and deleting one; a voice clip is one a user uploaded to MyVoiceUploader;
 * - temp (stranger) chat: a typeu 42 packet to the server ("0") carries a MsgBody4Guest whose
 *   "t" names the receiver; the server hands it on to him as typeu 43 with the sender's
 *   nickname filled in.
 */
package com.quanelor.stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class LegacyActions {
    private static final Gson GSON = new Gson();
    static final int TYPEU_TEMP_CHAT_TO_SERVER = 42;
    static final int TYPEU_TEMP_CHAT_FROM_SERVER = 43;

    private final ImServer server;
    /** Profile resources, in upload order. */
    private final List<String[]> resources = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger nextResourceId = new AtomicInteger(1);

    LegacyActions(ImServer server) {
        this.server = server;
    }

    /** The answer to a rest_post action, or null when it is not one of these. */
    Map<String, Object> rest(int processor, int job, int action, JsonObject args) {
        if (processor == 1008 && job == 1 && action == 1) {
            return login(args);
        }
        if (processor == 1008 && job == 23 && action == 1) {
            List<Object[]> rows = new ArrayList<>();
            String uid = ImServer.str(args, "user_uid");
            String type = ImServer.str(args, "res_type");
            synchronized (resources) {
                for (String[] r : resources) {
                    if (r[1].equals(uid) && r[2].equals(type)) {
                        rows.add(new Object[]{r[0], r[1], Integer.parseInt(r[2]), r[3], r[4], r[5]});
                    }
                }
            }
            return ImServer.reply(true, GSON.toJson(rows));
        }
        if (processor == 1008 && job == 23 && action == 2) {
            String id = ImServer.str(args, "resource_id");
            boolean removed = resources.removeIf(r -> r[0].equals(id));
            return ImServer.reply(removed, removed ? null : "no such resource");
        }
        return null;
    }

    private Map<String, Object> login(JsonObject args) {
        String name = String.valueOf(ImServer.str(args, "loginName")).toLowerCase(Locale.ROOT);
        JsonObject user = null;
        for (var e : server.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (name.equals(ImServer.str(u, "uid")) || name.equals(String.valueOf(ImServer.str(u, "mail")).toLowerCase(Locale.ROOT))) {
                user = u;
            }
        }
        JsonObject apk = server.data().getAsJsonObject("apk");
        int latest = apk.get("versionCode").getAsInt();
        String clientVersion = ImServer.str(args, "clientVersion");
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("needUpdate", clientVersion != null && Integer.parseInt(clientVersion) < latest);
        update.put("latestClientAPKVercionCode", latest);
        update.put("latestClientAPKFileSize", apk.get("fileSize").getAsLong());
        update.put("latestClientAPKURL", server.httpRootUrl() + "BinaryDownloader?file_name=" + ImServer.str(apk, "file"));

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("update_info", update);
        if (user != null && ImServer.str(user, "password") != null
                && ImServer.str(user, "password").equals(ImServer.str(args, "loginPsw"))) {
            Map<String, Object> authed = server.rosterEntry(ImServer.str(user, "uid"));
            authed.put("token", UUID.randomUUID().toString());
            answer.put("authed_info", authed);
        }
        return ImServer.reply(true, GSON.toJson(answer));
    }

    /** A file came in to an uploader servlet: voice clips of MyVoiceUploader become profile resources. */
    void uploaded(String servlet, Map<String, String> fields, String fileName, int length) {
        if ("MyVoiceUploader".equals(servlet) && fields.get("user_uid") != null) {
            resources.add(new String[]{String.valueOf(nextResourceId.getAndIncrement()), fields.get("user_uid"), "1",
                    fileName, humanSize(length), "0"});
        }
    }

    /** A data packet for the server itself; true when it was one of these. */
    boolean toServer(String from, String dataContent, int typeu) {
        if (typeu != TYPEU_TEMP_CHAT_TO_SERVER) {
            return false;
        }
        JsonObject body = JsonParser.parseString(dataContent).getAsJsonObject();
        String to = ImServer.str(body, "t");
        String nickname = server.nickname(from);
        body.addProperty("nickName", nickname == null ? from : nickname);
        if (to != null) {
            server.push(from, to, TYPEU_TEMP_CHAT_FROM_SERVER, GSON.toJson(body), null);
        }
        return true;
    }

    private static String humanSize(int length) {
        return length < 1024 ? length + "B" : String.format(Locale.ROOT, "%.1fKB", length / 1024.0);
    }
}
