package com.bellerel.desktop.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link KeyedCache} in a map that several threads may use at once.
 */
public class MapKeyedCache<T> implements KeyedCache<T> {

    private final Map<String, T> values = new ConcurrentHashMap<>();

    @Override
    public T get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, T value) {
        values.put(key, value);
    }
}
