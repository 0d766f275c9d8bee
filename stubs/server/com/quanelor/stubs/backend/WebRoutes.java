/*
 * Stand-in backend (see BackendServer): the web-page configs that the config centre asks for when
 * its asset has no entry for an id. A config's "url" may be a path on this server; it is answered
 * as an absolute address on the host the request came to.
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("/baas/appModule/getWebConfigById", request -> {
            String tenant = request.headers.get("auth-tenantid");
            for (JsonElement c : backend.data.getAsJsonArray("webConfigs")) {
                JsonObject config = c.getAsJsonObject();
                if (config.get("id").getAsString().equals(request.param("id"))
                        && (!config.has("tenant") || config.get("tenant").getAsString().equals(tenant))) {
                    JsonObject reply = config.deepCopy();
                    reply.remove("tenant");
                    String url = reply.get("url").getAsString();
                    if (url.startsWith("/")) {
                        reply.addProperty("url", "http://" + request.headers.get("host") + url);
                    }
                    return BackendServer.Reply.json(BackendServer.message(true, reply));
                }
            }
            return BackendServer.Reply.json(BackendServer.message(false, null));
        });
    }
}
