/*
 * Stand-in backend (see BackendServer): what the home shell and the contact screens ask for.
 * Organisation tree (root organisations, then departments and persons under a node), persons,
 * avatar upload and download, the newest app version and its package, log upload. Uploads are
 * kept in the data object under "avatars" and "uploadedLogs".
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("/baas/org/getRootOrgs", request -> {
            List<Map<String, Object>> roots = new ArrayList<>();
            for (JsonElement o : backend.data.getAsJsonArray("orgs")) {
                JsonObject org = o.getAsJsonObject();
                if (org.get("tenant").getAsString().equals(request.param("tenantId"))) {
                    roots.add(node(org, "Organization", ""));
                }
            }
            return BackendServer.Reply.json(roots);
        });
        backend.route("/baas/org/getChildren", request -> {
            String tenant = request.param("tenantId");
            String id = request.param("id");
            List<Map<String, Object>> children = new ArrayList<>();
            for (JsonElement d : backend.data.getAsJsonArray("departments")) {
                JsonObject dept = d.getAsJsonObject();
                if (dept.get("tenant").getAsString().equals(tenant) && dept.get("parentId").getAsString().equals(id)) {
                    children.add(node(dept, "Department", id));
                }
            }
            for (JsonElement u : backend.data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("tenant").getAsString().equals(tenant) && user.get("deptId").getAsString().equals(id)) {
                    children.add(person(backend, request, user));
                }
            }
            return BackendServer.Reply.json(children);
        });
        backend.route("/baas/person/getPersons", request -> {
            List<Map<String, Object>> persons = new ArrayList<>();
            for (JsonElement u : backend.data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("tenant").getAsString().equals(request.param("tenantId"))) {
                    Map<String, Object> person = new LinkedHashMap<>();
                    person.put("id", user.get("id").getAsString());
                    person.put("name", user.get("name").getAsString());
                    person.put("avator", avatarUrl(backend, request, user));
                    person.put("dn", dn(backend, user));
                    persons.add(person);
                }
            }
            return BackendServer.Reply.json(persons);
        });
        backend.route("/baas/person/getUserInfo", request -> {
            for (JsonElement u : backend.data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("tenant").getAsString().equals(request.param("tenantId"))
                        && user.get("id").getAsString().equals(request.param("userId"))) {
                    return BackendServer.Reply.json(person(backend, request, user));
                }
            }
            return BackendServer.Reply.json(new LinkedHashMap<>());
        });
        // The avatar arrives as the multipart field "file"; it is stored base64 under avatars.<userId>.
        backend.route("/baas/person/uploadAvatar", request -> {
            Multipart.Part file = Multipart.parse(request.headers.get("content-type"), request.body).get("file");
            Map<String, Object> reply = new LinkedHashMap<>();
            if (file == null || file.content.length == 0) {
                reply.put("success", false);
                reply.put("msg", "没有文件");
                return BackendServer.Reply.json(reply);
            }
            avatars(backend).addProperty(request.param("userId"), Base64.getEncoder().encodeToString(file.content));
            reply.put("success", true);
            reply.put("msg", "上传成功");
            return BackendServer.Reply.json(reply);
        });
        backend.route("/baas/person/avatar", request -> {
            JsonElement avatar = avatars(backend).get(request.param("userId"));
            if (avatar == null) {
                return BackendServer.Reply.status(404, "no avatar");
            }
            return new BackendServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(avatar.getAsString()));
        });
        backend.route("/baas/appVersion/getLatest", request -> {
            JsonObject latest = backend.data.getAsJsonObject("appVersion");
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("success", true);
            bean.put("versionCode", latest.get("versionCode").getAsInt());
            bean.put("versionName", latest.get("versionName").getAsString());
            bean.put("versionInfo", latest.get("versionInfo").getAsString());
            bean.put("url", base(request) + "/baas/appVersion/download?file=" + latest.get("file").getAsString());
            return BackendServer.Reply.json(bean);
        });
        backend.route("/baas/appVersion/download", request ->
                new BackendServer.Reply(200, "application/vnd.android.package-archive",
                        ("package " + request.param("file")).getBytes(StandardCharsets.UTF_8)));
        // One log file a request, with the device and app details as query fields.
        backend.route("/baas/log/upload", request -> {
            Multipart.Part file = Multipart.parse(request.headers.get("content-type"), request.body).get("file");
            if (!backend.data.has("uploadedLogs")) {
                backend.data.add("uploadedLogs", new JsonArray());
            }
            JsonObject log = new JsonObject();
            for (String key : new String[]{"tenantId", "userId", "logType", "versionName", "packageName"}) {
                log.addProperty(key, request.param(key));
            }
            log.addProperty("fileName", file == null ? null : file.fileName);
            log.addProperty("content", file == null ? null : new String(file.content, StandardCharsets.UTF_8));
            backend.data.getAsJsonArray("uploadedLogs").add(log);
            return BackendServer.Reply.json(BackendServer.message(file != null, null));
        });
    }

    private static Map<String, Object> node(JsonObject source, String orgType, String parentId) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", source.get("id").getAsString());
        node.put("name", source.get("name").getAsString());
        node.put("tenantID", source.get("tenant").getAsString());
        node.put("orgType", orgType);
        node.put("parentID", parentId);
        return node;
    }

    private static Map<String, Object> person(BackendServer backend, BackendServer.Request request, JsonObject user) {
        Map<String, Object> person = node(user, "Person", user.get("deptId").getAsString());
        for (String key : new String[]{"loginName", "mobile", "email"}) {
            if (user.has(key)) {
                person.put(key, user.get(key).getAsString());
            }
        }
        person.put("avator", avatarUrl(backend, request, user));
        person.put("dn", dn(backend, user));
        return person;
    }

    /** The person's distinguished name: cn=name,ou=department,o=tenant. */
    private static String dn(BackendServer backend, JsonObject user) {
        return "cn=" + user.get("name").getAsString() + ",ou=" + LoginRoutes.deptName(backend, user)
                + ",o=" + user.get("tenant").getAsString();
    }

    private static String avatarUrl(BackendServer backend, BackendServer.Request request, JsonObject user) {
        String id = user.get("id").getAsString();
        return avatars(backend).has(id) ? base(request) + "/baas/person/avatar?userId=" + id : "";
    }

    private static JsonObject avatars(BackendServer backend) {
        if (!backend.data.has("avatars")) {
            backend.data.add("avatars", new JsonObject());
        }
        return backend.data.getAsJsonObject("avatars");
    }

    private static String base(BackendServer.Request request) {
        return "http://" + request.headers.get("host");
    }
}
