package com.bellerel.constaints;

import java.util.Map;

/**
 * Constants of the panel's stop handling.
 */
public final class DassConstants {

    /**
     * The system stop causes, by their reserved number: -1 unknown stop, 999995..999998 and
     * 999585/999586 the automatic and malfunction causes. The system causes are stored with their
     * number as id, so each number maps to itself.
     */
    public static final Map<Integer, Integer> stopMap = Map.of(
            -1, -1,
            999995, 999995,
            999996, 999996,
            999997, 999997,
            999998, 999998,
            999585, 999585,
            999586, 999586);

    private DassConstants() {
    }
}
