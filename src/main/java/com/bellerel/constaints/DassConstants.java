package com.bellerel.constaints;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Constants of the panel's stop handling.
 */
public final class DassConstants {

    /**
     * The system stop causes' ids, by their reserved number: -1 unknown stop, 999995..999998 and
     * 999585/999586 the automatic and malfunction causes. StopRepository fills it at the start,
     * when it makes sure the plant has these causes.
     */
    public static final Map<Integer, Integer> stopMap = new ConcurrentHashMap<>();

    private DassConstants() {
    }
}
