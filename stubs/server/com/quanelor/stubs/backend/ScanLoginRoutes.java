/*
 * Stand-in backend (see BackendServer): the SSO side of scan-to-login. A web page asks for a
 * ticket and shows it in a QR code; the app, logged in, confirms the ticket with the user id it
 * encrypted (AES/CBC with the key and IV of NativeScanLoginActivity, Base64 twice); the web page
 * then reads the ticket's state.
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ScanLoginRoutes {
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String IV = "1234567890123456";

    private ScanLoginRoutes() {
    }

    static void register(BackendServer backend) {
        // ticket -> the id of the user who confirmed it, "" while it waits
        Map<String, String> tickets = new ConcurrentHashMap<>();
        backend.route("/sso/ticket", request -> {
            String ticket = "t" + (tickets.size() + 1);
            tickets.put(ticket, "");
            return BackendServer.Reply.json(BackendServer.message(true, ticket));
        });
        backend.route("/sso/confirm", request -> {
            String ticket = request.param("ticket");
            String userId = decrypt(request.param("userId"));
            if (ticket == null || !tickets.containsKey(ticket) || !userExists(backend, userId)) {
                return BackendServer.Reply.json(BackendServer.message(false, null));
            }
            tickets.put(ticket, userId);
            return BackendServer.Reply.json(BackendServer.message(true, null));
        });
        backend.route("/sso/status", request -> {
            String userId = tickets.get(String.valueOf(request.param("ticket")));
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("confirmed", userId != null && !userId.isEmpty());
            state.put("userId", userId == null || userId.isEmpty() ? null : userId);
            return BackendServer.Reply.json(BackendServer.message(userId != null, state));
        });
    }

    private static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] once = Base64.getDecoder().decode(encoded);
            byte[] encrypted = Base64.getDecoder().decode(new String(once, StandardCharsets.US_ASCII));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean userExists(BackendServer backend, String userId) {
        if (userId == null) {
            return false;
        }
        for (JsonElement u : backend.data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("id").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
