/*
 * Builds the registry of JavaScript bridge objects. Each one is keyed by its permission name, and
 * the value pairs its API name with the instance itself.
 */
package com.quanelor.web.apis;

import android.util.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java8.util.stream.StreamSupport;


public class ApiLists {

    public static Map<String, Pair<String, IJsApis>> getApiLists() {
        return getMap(

                new ReadUserInfoJs(),
                new ReadUserInfoEncryptionJs(),
                new WriteUserInfoJs(),
                new ImJs(),
                new NavigationJs(),
                new CoarseLocationJs(),
                new FineLocationJs(),
                new FileJs(),
                new BarJs()

        );
    }

    private static Map<String, Pair<String, IJsApis>> getMap(IJsApis... apis) {
        Map<String, Pair<String, IJsApis>> map = new HashMap<>(apis.length);
        // Keys come from getPermissionName, so if two APIs returned the same name, put would keep
        // only the later one; a second "BAR" entry would replace the first, for example.
        StreamSupport.stream(Arrays.asList(apis)).forEach(api -> map.put(
                api.getPermissionName(),
                new Pair<>(api.getApiName(), api)
        ));
        return map;
    }

}
