package com.taltanix.lib.core;

import java.util.HashMap;

/**
 * Chained puts into a new HashMap, e.g. new HashMapBuilder().put("a", 1).build().
 */
public class HashMapBuilder<K, V> {
    private final HashMap<K, V> map = new HashMap<>();

    public HashMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public HashMap<K, V> build() {
        return map;
    }
}
