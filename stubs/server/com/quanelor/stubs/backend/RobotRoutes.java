/*
 * Stand-in backend (see BackendServer): a chat robot's name and icon by id (the chat module's
 * /chat/robotData asks for them), from "robots" in the data file.
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RobotRoutes {
    private RobotRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("/baas/robot/getRobotData", request -> {
            String tenant = request.headers.get("auth-tenantid");
            for (JsonElement r : backend.data.getAsJsonArray("robots")) {
                JsonObject robot = r.getAsJsonObject();
                if (robot.get("id").getAsString().equals(request.param("id"))
                        && (!robot.has("tenant") || robot.get("tenant").getAsString().equals(tenant))) {
                    JsonObject reply = robot.deepCopy();
                    reply.remove("tenant");
                    return BackendServer.Reply.json(BackendServer.message(true, reply));
                }
            }
            return BackendServer.Reply.json(BackendServer.message(false, null));
        });
    }
}
