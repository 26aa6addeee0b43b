package com.bellerel.desktop.locale;

/**
 * Values kept under string keys.
 */
public interface KeyedCache<T> {

    /**
     * The value under the key, or null.
     */
    T get(String key);

    void put(String key, T value);
}
