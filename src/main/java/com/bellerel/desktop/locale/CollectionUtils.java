package com.bellerel.desktop.locale;

import java.util.Collection;

/**
 * Small helpers shared by the screens and services.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
