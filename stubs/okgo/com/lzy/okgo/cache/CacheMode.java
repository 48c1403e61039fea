// Stand-in for OkGo's CacheMode, written for this project.
package com.lzy.okgo.cache;

/**
 * OkGo defines more cache modes; this stub has only these two.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
