package com.bellerel.desktop.pagination;

import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.pagination.buttoncolumn.DataProvider;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pages the active key settings of one workstation, all protocols at once, optionally narrowed to
 * the rows whose protocol flag getter (e.g. getForModbus) returns true. The workstation's rows are
 * read from the local database once and kept until the workstation changes or the cache is
 * invalidated. A sort id is a row property; one the rows don't have leaves the database order.
 */
public class PagingQuery implements DataProvider<OpcKeySettingDto> {

    /** The protocol flag getters of a setting, in the order the protocol filter offers them. */
    public static final List<String> PROTOCOL_FLAG_GETTERS = List.of(
            "getForOpc", "getForModbus", "getForMqtt", "getForS7", "getForS7Light", "getForMC", "getForEquipment");
    public static final Map<String, String> PROTOCOL_LABELS;

    static {
        Map<String, String> labels = new LinkedHashMap<>();
        labels.put("getForOpc", "OPC");
        labels.put("getForModbus", "Modbus");
        labels.put("getForMqtt", "MQTT");
        labels.put("getForS7", "S7");
        labels.put("getForS7Light", "S7 Light");
        labels.put("getForMC", "MC");
        labels.put("getForEquipment", "Equipment");
        PROTOCOL_LABELS = Collections.unmodifiableMap(labels);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PagingQuery.class);
    private int workstationId = -1;
    private String protocolGetterFilter;
    private List<OpcKeySettingDto> cache;

    public void setWorkstationId(int workstationId) {
        if (this.workstationId != workstationId) {
            this.workstationId = workstationId;
            invalidateCache();
        }
    }

    /**
     * A getter of PROTOCOL_FLAG_GETTERS, or null for all protocols.
     */
    public void setProtocolGetterFilter(String protocolGetterFilter) {
        this.protocolGetterFilter = protocolGetterFilter;
    }

    public void invalidateCache() {
        cache = null;
    }

    /**
     * The flag getters that are true on at least one of the workstation's settings.
     */
    public Set<String> getActiveProtocolFlags() {
        Set<String> active = new LinkedHashSet<>();
        for (String getter : PROTOCOL_FLAG_GETTERS) {
            if (rows().stream().anyMatch(row -> isFlagSet(row, getter))) {
                active.add(getter);
            }
        }
        return active;
    }

    @Override
    public int getTotalRowCount() {
        return filtered().size();
    }

    @Override
    public List<OpcKeySettingDto> getRows(int start, int endExclusive, String sortId, boolean descending) {
        List<OpcKeySettingDto> rows = getAllRows(sortId, descending);
        int from = Math.min(Math.max(start, 0), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(Math.max(endExclusive, from), rows.size())));
    }

    @Override
    public List<OpcKeySettingDto> getAllRows(String sortId, boolean descending) {
        List<OpcKeySettingDto> rows = filtered();
        Method getter = sortId == null ? null : findGetter(sortId);
        if (getter != null) {
            Comparator<OpcKeySettingDto> order = Comparator.comparing(row -> sortKey(getter, row),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            rows.sort(descending ? order.reversed() : order);
        }
        return rows;
    }

    private List<OpcKeySettingDto> rows() {
        if (cache == null) {
            cache = workstationId < 0 ? new ArrayList<>()
                    : WorkstationDao.getInstance().getOpcKeySettingsByWorkstationId(workstationId, null, null, null, null, null);
        }
        return cache;
    }

    private List<OpcKeySettingDto> filtered() {
        String getter = protocolGetterFilter;
        return rows().stream().filter(row -> getter == null || isFlagSet(row, getter)).collect(Collectors.toList());
    }

    private static boolean isFlagSet(OpcKeySettingDto row, String getterName) {
        try {
            return Boolean.TRUE.equals(OpcKeySettingDto.class.getMethod(getterName).invoke(row));
        } catch (ReflectiveOperationException e) {
            LOGGER.debug("PagingQuery | no protocol flag {}", getterName);
            return false;
        }
    }

    private static Method findGetter(String property) {
        String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                return OpcKeySettingDto.class.getMethod(prefix + name);
            } catch (NoSuchMethodException e) {
                // try the next prefix
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortKey(Method getter, OpcKeySettingDto row) {
        try {
            Object value = getter.invoke(row);
            return value instanceof Comparable ? (Comparable) value : value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
