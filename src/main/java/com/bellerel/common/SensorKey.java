/*
 * Immutable pair of equipment id and channel, whose equals and hashCode both use the two fields,
 * so equal keys find the same entry in a hash map or set.
 */
package com.bellerel.common;

import java.util.Objects;

/**
 * Identifies one sensor reading series: an equipment on an IO channel.
 */
public final class SensorKey {

    /**
     * Can be null: Objects.equals and Objects.hash treat two null ids as the same key.
     */
    private final Integer equipmentId;
    private final int channel;

    public SensorKey(Integer equipmentId, int channel) {
        this.equipmentId = equipmentId;
        this.channel = channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SensorKey)) {
            return false;
        }
        SensorKey other = (SensorKey) o;
        return channel == other.channel && Objects.equals(equipmentId, other.equipmentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(equipmentId, channel);
    }

    @Override
    public String toString() {
        return "SensorKey{equipmentId=" + equipmentId + ", channel=" + channel + "}";
    }
}
