/*
 * Stand-in backend (see BackendServer): the business-module list the config centre reads.
 */
package com.quanelor.stubs.backend;

import com.google.gson.JsonElement;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(BackendServer backend) {
        backend.route("/baas/appModule/getAll", request ->
                BackendServer.Reply.json(BackendServer.message(true, backend.data.getAsJsonArray("modules"))));
        backend.route("/baas/appModule/getById", request -> find(backend, "id", request.param("id")));
        backend.route("/baas/appModule/getByName", request -> find(backend, "name", request.param("name")));
    }

    private static BackendServer.Reply find(BackendServer backend, String key, String value) {
        for (JsonElement module : backend.data.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get(key).getAsString().equals(value)) {
                return BackendServer.Reply.json(BackendServer.message(true, module));
            }
        }
        return BackendServer.Reply.json(BackendServer.message(false, null));
    }
}
