// Stand-in for OkGo's HttpParams, written for this project.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /**
     * One value per key here; OkGo's HttpParams keeps a list for each key.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }
}
