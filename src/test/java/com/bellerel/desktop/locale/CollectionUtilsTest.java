/*
 * Checks that findCurrentShift and findPreviousShift pick the right shift from a map of daily
 * shifts and set its concrete start and end dates, including a night shift that crosses midnight.
 * The helper builds a ShiftInfo with whole-hour start and finish times. The returned objects are
 * the map's own entries, with the dates set on them.
 */
package com.bellerel.desktop.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bellerel.desktop.model.ShiftInfo;

import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class CollectionUtilsTest {

    private static ShiftInfo shift(int id, int startHour, int finishHour) {
        ShiftInfo shift = new ShiftInfo();
        shift.setShiftId(id);
        shift.setStartTime(LocalTime.of(startHour, 0));
        shift.setFinishTime(LocalTime.of(finishHour, 0));
        return shift;
    }

    @Test
    void aNightShiftIsCurrentAfterMidnightAndTheEveningShiftBeforeIt() {
        Map<Integer, ShiftInfo> shifts = new LinkedHashMap<>();
        shifts.put(1, shift(1, 6, 14));
        shifts.put(2, shift(2, 14, 22));
        shifts.put(3, shift(3, 22, 6));
        // At 02:00 the 22:00 to 06:00 shift is running, so its start falls at 22:00 of the
        // previous day and its end at 06:00 of the same day.
        long twoAm = new DateTime(2024, 3, 5, 2, 0).getMillis();

        ShiftInfo current = CollectionUtils.findCurrentShift(twoAm, shifts);
        assertSame(shifts.get(3), current);
        assertEquals(new DateTime(2024, 3, 4, 22, 0), current.getShiftStartDate());
        assertEquals(new DateTime(2024, 3, 5, 6, 0), current.getShiftEndDate());

        // The shift before the night shift is 14:00 to 22:00, which at 02:00 also lies on the
        // previous day.
        ShiftInfo previous = CollectionUtils.findPreviousShift(twoAm, shifts);
        assertSame(shifts.get(2), previous);
        assertEquals(new DateTime(2024, 3, 4, 14, 0), previous.getShiftStartDate());
    }
}
