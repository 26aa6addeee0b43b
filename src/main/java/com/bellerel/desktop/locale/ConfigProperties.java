package com.bellerel.desktop.locale;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that keep the order in which keys were read or added, so that saving system.ini
 * writes the keys back in the order the file had them instead of hash order.
 */
public class ConfigProperties extends Properties {

    private final Set<Object> keyOrder = Collections.synchronizedSet(new LinkedHashSet<>());

    @Override
    public synchronized Object put(Object key, Object value) {
        keyOrder.add(key);
        return super.put(key, value);
    }

    @Override
    public synchronized void clear() {
        keyOrder.clear();
        super.clear();
    }

    @Override
    public synchronized Object remove(Object key) {
        keyOrder.remove(key);
        return super.remove(key);
    }

    /**
     * Properties.store writes the entries in the order this set returns them.
     */
    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        Map<Object, Object> ordered = new LinkedHashMap<>();
        synchronized (this) {
            for (Object key : keyOrder) {
                ordered.put(key, super.get(key));
            }
            for (Map.Entry<Object, Object> entry : super.entrySet()) {
                ordered.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        return Collections.synchronizedSet(ordered.entrySet());
    }
}
