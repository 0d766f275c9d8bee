/*
 * Stand-in for the chat module's IM server (the IM link server of the net.renvovan.mobileimsdk
 * client, with the IM HTTP service behind it), which cannot be had here. Two listeners on loopback:
 * - the IM link: TCP, one Protocal packet per line of JSON (the format of the client stand-in in
 *   stubs/lib/net/renvovan/mobileimsdk). It logs users in by user id, ends an older session of
 *   the same user (kick-out), tells friends when a user comes and goes (typeu 1 and 2), relays
 *   data packets and their QoS answers between users, and keeps the chat messages of users who
 *   are offline (answering the sender's QoS itself);
 * - the HTTP service under /im/: rest_post (the DataFromClient actions of HttpRestHelper: roster,
 *   friend info, offline chat messages, offline friend requests, logout, group list and members)
 *   and the file servlets (the *Uploader ones store the multipart field "file",
 *   BinaryDownloader and UserAvatarDownloader send stored files back).
 * What the legacy screens ask (password login, profile voice clips, temp chat) is in LegacyActions.
 * Users, friendships and groups come from im-data.json; groups, their HTTP actions and group
 * messages are GroupRoutes'. Start it alone with
 * `ImServer [imPort httpPort]`; tests start it on free ports.
 */
package com.quanelor.stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.stubs.backend.Multipart;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data lives in memory: the users, friendships and groups read from im-data.json, plus the
 * sessions, offline messages and uploaded files kept in maps. The online map is shared by both
 * listeners: link threads add and remove sessions, while HTTP answers read it for liveStatus, and
 * GroupRoutes and LegacyActions reach users through push. A link must log in before its other
 * packets are answered. Each HTTP request goes first to ImMediaServlets, and only a null answer
 * passes it on to rest_post, the generic uploaders or the downloaders here. rest_post actions go
 * to GroupRoutes by processor, then to the fixed actions, then to LegacyActions.
 */
public final class ImServer {
    private static final Gson GSON = new Gson();

    // packet types of the IM link (net.renvovan.mobileimsdk.server.protocal.Protocal)
    static final int TYPE_LOGIN = 0;
    static final int TYPE_KEEP_ALIVE = 1;
    static final int TYPE_COMMON_DATA = 2;
    static final int TYPE_LOGOUT = 3;
    static final int TYPE_RECIVED = 4;
    static final int TYPE_ERROR = 5;
    static final int TYPE_LOGIN_RESPONSE = 50;
    static final int TYPE_KICKOUT = 52;

    // user types of data packets
    static final int TYPEU_ONLINE = 1;
    static final int TYPEU_OFFLINE = 2;
    static final int TYPEU_FRIEND_CHAT = 3;

    private final JsonObject data;
    private final ServerSocket imSocket;
    private final HttpServer http;
    /** The logged-in session of each user. */
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    /** Chat messages kept for users who were offline, by receiver. */
    private final Map<String, List<Offline>> offline = new ConcurrentHashMap<>();
    /** Files the uploaders received, by file name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Avatars, by user id. */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** The users whose HTTP logout came in, in order. */
    private final List<String> loggedOut = new CopyOnWriteArrayList<>();
    /** Chat groups: their HTTP actions and group messages (GroupRoutes). */
    private final GroupRoutes groups;
    /** The media servlets (image thumbnails, chunked files, short videos). */
    private final ImMediaServlets media = new ImMediaServlets(files);
    private volatile boolean running = true;
    /** What the legacy screens ask of the server (login, profile voice, temp chat). */
    private final LegacyActions legacy = new LegacyActions(this);

    /** A chat message kept for an offline receiver. */
    private static final class Offline {
        final String from;
        final String fp;
        final String dataContent;
        final long time;

        Offline(String from, String fp, String dataContent) {
            this.from = from;
            this.fp = fp;
            this.dataContent = dataContent;
            this.time = System.currentTimeMillis();
        }
    }

    /** One client link. */
    private final class Session {
        final Socket socket;
        final OutputStream out;
        String uid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int type, String dataContent, String from, String to, boolean qos, String fp, int typeu) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("type", type);
            p.put("dataContent", dataContent);
            p.put("from", from);
            p.put("to", to);
            p.put("fp", fp);
            p.put("QoS", qos);
            p.put("typeu", typeu);
            try {
                out.write((GSON.toJson(p) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private ImServer(int imPort, int httpPort) throws IOException {
        try (InputStream in = ImServer.class.getResourceAsStream("im-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        imSocket = new ServerSocket();
        imSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), imPort));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/im/", this::serveHttp);
        groups = new GroupRoutes(this, data.getAsJsonArray("groups"));
    }

    public static ImServer start(int imPort, int httpPort) throws IOException {
        ImServer server = new ImServer(imPort, httpPort);
        server.http.start();
        Thread accept = new Thread(server::acceptLoop, "im-stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** Both listeners on free ports. */
    public static ImServer start() throws IOException {
        return start(0, 0);
    }

    public String host() {
        return "127.0.0.1";
    }

    /** The port of the IM link. */
    public int imPort() {
        return imSocket.getLocalPort();
    }

    /** The root of the HTTP service, as the app's serverRootUrl setting wants it. */
    public String httpRootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/im/";
    }

    public ImMediaServlets media() {
        return media;
    }

    public boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    public List<String> loggedOut() {
        return loggedOut;
    }

    /** How many chat messages wait for the user to fetch them. */
    public int offlineCount(String uid) {
        List<Offline> list = offline.get(uid);
        return list == null ? 0 : list.size();
    }

    public GroupRoutes groups() {
        return groups;
    }

    public void stop() {
        running = false;
        http.stop(0);
        try {
            imSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : online.values()) {
            s.close();
        }
        online.clear();
    }

    // ------------------------------------------------------------------ the IM link

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = imSocket.accept();
                Session session = new Session(socket);
                Thread t = new Thread(() -> serveLink(session), "im-stand-in-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveLink(Session session) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(session.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject p = JsonParser.parseString(line).getAsJsonObject();
                int type = p.get("type").getAsInt();
                if (type == TYPE_LOGIN) {
                    login(session, JsonParser.parseString(str(p, "dataContent")).getAsJsonObject());
                } else if (session.uid == null) {
                    session.send(TYPE_ERROR, GSON.toJson(Map.of("errorCode", 301, "errorMsg", "not logged in")), "0", null, false, null, -1);
                } else if (type == TYPE_KEEP_ALIVE) {
                    session.send(TYPE_KEEP_ALIVE, null, "0", session.uid, false, null, -1);
                } else if (type == TYPE_COMMON_DATA) {
                    data(session, p);
                } else if (type == TYPE_RECIVED) {
                    Session to = online.get(str(p, "to"));
                    if (to != null) {
                        to.send(TYPE_RECIVED, str(p, "dataContent"), session.uid, str(p, "to"), false, null, -1);
                    }
                } else if (type == TYPE_LOGOUT) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the link is gone or spoke nonsense: end the session
        }
        session.close();
        if (session.uid != null && online.remove(session.uid, session)) {
            tellFriends(session.uid, TYPEU_OFFLINE);
        }
    }

    private void login(Session session, JsonObject info) {
        String uid = str(info, "loginUserId");
        if (uid == null || user(uid) == null) {
            session.send(TYPE_LOGIN_RESPONSE, GSON.toJson(Map.of("code", 1)), "0", uid, false, null, -1);
            return;
        }
        session.uid = uid;
        Session older = online.put(uid, session);
        if (older != null && older != session) {
            older.send(TYPE_KICKOUT, GSON.toJson(Map.of("code", 1, "reason", "duplicate login")), "0", uid, false, null, -1);
            older.close();
        }
        session.send(TYPE_LOGIN_RESPONSE, GSON.toJson(Map.of("code", 0)), "0", uid, false, null, -1);
        if (older == null) {
            tellFriends(uid, TYPEU_ONLINE);
        }
    }

    private void data(Session session, JsonObject p) {
        String to = str(p, "to");
        String fp = str(p, "fp");
        boolean qos = p.has("QoS") && p.get("QoS").getAsBoolean();
        int typeu = p.has("typeu") ? p.get("typeu").getAsInt() : -1;
        if ("0".equals(to)) {
            groups.relay(session.uid, typeu, fp, str(p, "dataContent"));
            legacy.toServer(session.uid, str(p, "dataContent"), typeu);
            // for the server itself: nothing of it is kept, only answered
            if (qos) {
                session.send(TYPE_RECIVED, fp, "0", session.uid, false, null, -1);
            }
            return;
        }
        Session receiver = online.get(to);
        if (receiver != null) {
            // the receiver answers the QoS itself
            receiver.send(TYPE_COMMON_DATA, str(p, "dataContent"), session.uid, to, qos, fp, typeu);
            return;
        }
        if (typeu == TYPEU_FRIEND_CHAT) {
            offline.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(new Offline(session.uid, fp, str(p, "dataContent")));
        }
        if (qos) {
            session.send(TYPE_RECIVED, fp, "0", session.uid, false, null, -1);
        }
    }

    /** A data packet to the user's session when the user is online (for GroupRoutes, LegacyActions). */
    void push(String from, String to, int typeu, String dataContent, String fp) {
        Session s = online.get(to);
        if (s != null) {
            s.send(TYPE_COMMON_DATA, dataContent, from, to, false, fp, typeu);
        }
    }

    /** The user's nickname, or null for an unknown user (for GroupRoutes, LegacyActions). */
    String nickname(String uid) {
        JsonObject u = user(uid);
        return u == null ? null : str(u, "nickname");
    }

    private void tellFriends(String uid, int typeu) {
        for (String friend : friendsOf(uid)) {
            Session s = online.get(friend);
            if (s != null) {
                s.send(TYPE_COMMON_DATA, uid, "0", friend, false, null, typeu);
            }
        }
    }

    // ------------------------------------------------------------------ the store

    JsonObject data() {
        return data;
    }

    JsonObject user(String uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> friendsOf(String uid) {
        List<String> friends = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("friends")) {
            JsonArray pair = e.getAsJsonArray();
            if (uid.equals(pair.get(0).getAsString())) {
                friends.add(pair.get(1).getAsString());
            } else if (uid.equals(pair.get(1).getAsString())) {
                friends.add(pair.get(0).getAsString());
            }
        }
        return friends;
    }

    /** A user as the app's RosterElementEntity. */
    Map<String, Object> rosterEntry(String uid) {
        JsonObject u = user(uid);
        if (u == null) {
            return null;
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("user_uid", uid);
        entity.put("nickname", str(u, "nickname"));
        entity.put("user_mail", str(u, "mail"));
        entity.put("userAvatarFileName", avatars.containsKey(uid) ? uid + ".jpg" : null);
        entity.put("liveStatus", online.containsKey(uid) ? 1 : 0);
        return entity;
    }

    private List<Map<String, Object>> groupsOf(String uid) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (members(g).contains(uid)) {
                Map<String, Object> entity = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : g.entrySet()) {
                    if (!"members".equals(f.getKey())) {
                        entity.put(f.getKey(), f.getValue().getAsString());
                    }
                }
                entity.put("g_member_count", String.valueOf(members(g).size()));
                groups.add(entity);
            }
        }
        return groups;
    }

    private static List<String> members(JsonObject group) {
        List<String> members = new ArrayList<>();
        for (JsonElement m : group.getAsJsonArray("members")) {
            members.add(m.getAsString());
        }
        return members;
    }

    // ------------------------------------------------------------------ HTTP

    private void serveHttp(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        try {
            String name = exchange.getRequestURI().getPath().substring("/im/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] request = readAll(exchange.getRequestBody());
            ImMediaServlets.Answer answer = media.serve(name, query, exchange.getRequestHeaders().getFirst("Content-Type"), request);
            if (answer != null) {
                status = answer.status;
                contentType = answer.contentType;
                body = answer.body;
            } else if ("rest_post".equals(name)) {
                body = GSON.toJson(rest(JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject()))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith("Uploader") || name.endsWith("Uploder")) {
                Map<String, String> fields = new HashMap<>();
                byte[] file = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), request, fields);
                String fileName = fields.get("file_name") != null ? fields.get("file_name") : fields.get("file");
                if (file == null || fileName == null) {
                    status = 400;
                    body = "no file".getBytes(StandardCharsets.UTF_8);
                } else {
                    if ("UserAvatarUploader".equals(name) && fields.get("user_uid") != null) {
                        avatars.put(fields.get("user_uid"), file);
                    }
                    files.put(fileName, file);
                    legacy.uploaded(name, fields, fileName, file.length);
                    body = "1".getBytes(StandardCharsets.UTF_8);
                }
            } else if ("BinaryDownloader".equals(name) || "UserAvatarDownloader".equals(name)) {
                byte[] file = "UserAvatarDownloader".equals(name) ? avatars.get(String.valueOf(query.get("user_uid")))
                        : files.get(String.valueOf(query.get("file_name")));
                contentType = "application/octet-stream";
                if (file == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    body = file;
                }
            } else {
                status = 404;
                body = "no servlet".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One DataFromClient action; the answer is a DataFromServer with a JSON text as value. */
    private Map<String, Object> rest(JsonObject dfc) {
        int processor = dfc.get("processorId").getAsInt();
        int job = dfc.get("jobDispatchId").getAsInt();
        int action = dfc.get("actionId").getAsInt();
        JsonObject args = dfc.has("newData") && !dfc.get("newData").isJsonNull()
                ? JsonParser.parseString(dfc.get("newData").getAsString()).getAsJsonObject() : new JsonObject();
        if (processor == GroupRoutes.PROCESSOR) {
            return groups.rest(job, action, args);
        }
        Object value;
        if (processor == 1008 && job == 1 && action == 2) {
            // logout: the IM link ends the session itself
            loggedOut.add(str(args, "userId"));
            value = null;
        } else if (processor == 1008 && job == 7 && action == 1) {
            List<Map<String, Object>> roster = new ArrayList<>();
            for (String friend : friendsOf(str(args, "user_uid"))) {
                roster.add(rosterEntry(friend));
            }
            value = roster;
        } else if (processor == 1008 && job == 7 && action == 2) {
            value = rosterEntry(str(args, "friend_uid"));
            if (value == null) {
                return reply(false, "no such user");
            }
        } else if (processor == 1008 && job == 2 && action == 1) {
            value = takeOffline(str(args, "user_uid"), str(args, "from_user_uid"));
        } else if (processor == 1008 && job == 2 && action == 2) {
            // friend requests are not kept: friendships come from the data file
            value = new ArrayList<>();
        } else if (processor == 1016 && job == 24 && action == 8) {
            value = groupsOf(str(args, "user_uid"));
        } else if (processor == 1016 && job == 24 && action == 10) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (String.valueOf(str(args, "gid")).equals(str(g, "g_id"))) {
                    for (String m : members(g)) {
                        Map<String, Object> member = new LinkedHashMap<>();
                        member.put("g_id", str(g, "g_id"));
                        member.put("user_uid", m);
                        member.put("nickname", str(user(m), "nickname"));
                        list.add(member);
                    }
                }
            }
            value = list;
        } else {
            Map<String, Object> answer = legacy.rest(processor, job, action, args);
            return answer != null ? answer : reply(false, "unknown action " + processor + "-" + job + "-" + action);
        }
        return reply(true, value == null ? null : GSON.toJson(value));
    }

    /** The chat messages kept for uid (only those from fromUid when given), removed from the store. */
    private List<Map<String, Object>> takeOffline(String uid, String fromUid) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<Offline> list = offline.get(uid);
        if (list == null) {
            return result;
        }
        synchronized (list) {
            for (java.util.Iterator<Offline> it = list.iterator(); it.hasNext(); ) {
                Offline o = it.next();
                if (fromUid != null && !fromUid.equals(o.from)) {
                    continue;
                }
                JsonObject body = JsonParser.parseString(o.dataContent).getAsJsonObject();
                Map<String, Object> dto = new LinkedHashMap<>();
                dto.put("user_uid", o.from);
                dto.put("chat_type", "0");
                dto.put("msg_type", body.has("ty") ? body.get("ty").getAsInt() : 0);
                dto.put("msg_content", str(body, "m"));
                dto.put("msg_content2", o.fp);
                dto.put("history_time2", String.valueOf(o.time));
                result.add(dto);
                it.remove();
            }
        }
        return result;
    }

    static Map<String, Object> reply(boolean success, Object value) {
        Map<String, Object> dfs = new LinkedHashMap<>();
        dfs.put("success", success);
        dfs.put("returnValue", value);
        return dfs;
    }

    /** The form fields of a multipart body into fields; returns the content of the field "file". */
    private static byte[] multipart(String type, byte[] body, Map<String, String> fields) {
        byte[] file = null;
        for (Map.Entry<String, Multipart.Part> part : Multipart.parse(type, body).entrySet()) {
            if ("file".equals(part.getKey())) {
                file = part.getValue().content;
                fields.put("file", part.getValue().fileName);
            } else if (part.getKey() != null) {
                fields.put(part.getKey(), new String(part.getValue().content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ImServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 19903,
                args.length > 1 ? Integer.parseInt(args[1]) : 17088);
        System.out.println("IM stand-in: link on " + server.host() + ":" + server.imPort() + ", HTTP on " + server.httpRootUrl());
    }
}
