/*
 * Stand-in backend (see BackendServer): tenant lookup and password login.
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(BackendServer backend) {
        // The tenants in which a user with this login name (or mobile number) exists.
        backend.route("/baas/login/getTenants", request -> {
            String loginName = request.param("loginName");
            List<Map<String, Object>> tenants = new ArrayList<>();
            for (JsonElement t : backend.data.getAsJsonArray("tenants")) {
                JsonObject tenant = t.getAsJsonObject();
                if (findUser(backend, tenant.get("code").getAsString(), loginName) != null) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("tenantLoginName", tenant.get("code").getAsString());
                    bean.put("tenantName", tenant.get("name").getAsString());
                    tenants.add(bean);
                }
            }
            return BackendServer.Reply.json(tenants);
        });
        // The password arrives as its SHA-1; the reply is the XML message the app decodes.
        backend.route("/baas/login/login", request -> {
            JsonObject user = findUser(backend, request.param("tenantCode"), request.param("userCode"));
            if (user == null || !sha1(user.get("password").getAsString()).equals(request.param("passWd"))) {
                return BackendServer.Reply.xml(message("fail", "用户名或密码错误"));
            }
            JsonObject person = new JsonObject();
            for (String key : new String[]{"id", "loginName", "name", "mobile", "email", "avator"}) {
                if (user.has(key)) {
                    person.add(key, user.get(key));
                }
            }
            person.addProperty("password", request.param("passWd"));
            JsonObject bean = new JsonObject();
            bean.add("person", person);
            bean.addProperty("tenantId", request.param("tenantCode"));
            bean.addProperty("deptName", deptName(backend, user));
            return BackendServer.Reply.xml(message("success", BackendServer.GSON.toJson(bean)));
        });
    }

    static JsonObject findUser(BackendServer backend, String tenant, String loginName) {
        if (loginName == null) {
            return null;
        }
        for (JsonElement u : backend.data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            boolean named = loginName.equals(user.get("loginName").getAsString())
                    || (user.has("mobile") && loginName.equals(user.get("mobile").getAsString()));
            if (named && user.get("tenant").getAsString().equals(tenant)) {
                return user;
            }
        }
        return null;
    }

    static String deptName(BackendServer backend, JsonObject user) {
        JsonArray departments = backend.data.getAsJsonArray("departments");
        for (JsonElement d : departments) {
            if (d.getAsJsonObject().get("id").getAsString().equals(user.get("deptId").getAsString())) {
                return d.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    static String sha1(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String message(String status, String msg) {
        return "<ns2:message xmlns:ns2=\"http://service.baas\"><status>" + status + "</status><msg>"
                + msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</msg></ns2:message>";
    }
}
