/*
 * Stand-in for the EVA framework's com.eva.epc.common.util.RestHashMap (outside code that no
 * registry serves): a map of request arguments built by chained puts. Only the members the app
 * calls.
 */
package com.eva.epc.common.util;

import java.util.HashMap;

public class RestHashMap<K, V> extends HashMap<K, V> {
    public static <K, V> RestHashMap<K, V> n() {
        return new RestHashMap<>();
    }

    public RestHashMap<K, V> p(K key, V value) {
        put(key, value);
        return this;
    }
}
