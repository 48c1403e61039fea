// Stand-in for OkGo's CacheManager (an in-memory map instead of a database), written for this project.
package com.lzy.okgo.db;

import java.util.HashMap;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public final HashMap<String, Object> entries = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object body) {
        entries.put(key, body);
    }

    public void clear() {
        entries.clear();
    }
}
