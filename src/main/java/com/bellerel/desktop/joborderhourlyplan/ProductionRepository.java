/*
 * Loads the plant's shifts and places each stored time of day on a calendar date, so callers get
 * concrete start and end instants for the current or coming occurrence. The plant id comes from
 * AppContext and rows arrive ordered by start time. A missing connection or a failed query is
 * logged and gives an empty list.
 */
package com.bellerel.desktop.joborderhourlyplan;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.BaseRepository;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.enums.ShiftTypeEnum;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// The plant's shifts (tbl_shifts): each a daily time span, for all work centers or one.
public class ProductionRepository extends BaseRepository {

    private static final Logger logger = LoggerFactory.getLogger(ProductionRepository.class);
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static ProductionRepository instance;

    private final QueryRunner runner = new QueryRunner(true);

    public static synchronized ProductionRepository getInstance() {
        if (instance == null) {
            instance = new ProductionRepository();
        }
        return instance;
    }

    private ProductionRepository() {
    }

    /**
     * The plant's shifts. Each carries the occurrence that is running now, else today's: a shift
     * whose end time is not after its start time ends the next day (a night shift). An empty list
     * means no shifts, no connection or a failed query.
     */
    public List<ShiftInfo> getAllShifts() {
        List<ShiftInfo> shifts = new ArrayList<>();
        if (!AppContext.getInstance().isDbConnection()) {
            logger.error("getAllShifts Not connected to DB!");
            return shifts;
        }
        // Taken once, so every shift is placed against the same moment.
        LocalDateTime now = LocalDateTime.now();
        try (Connection con = ConnectionProvider.getConnection()) {
            return runner.query(con, "SELECT shift_id, shift_name, shift_type, workcenter_id, start_time, end_time"
                    + " FROM tbl_shifts WHERE plant_id = ? ORDER BY start_time", rs -> {
                        while (rs.next()) {
                            Time startTime = rs.getTime("start_time");
                            Time endTime = rs.getTime("end_time");
                            // Both ends start on today's date before any adjustment.
                            LocalDateTime start = LocalDate.now().atTime(startTime.toLocalTime());
                            LocalDateTime end = LocalDate.now().atTime(endTime.toLocalTime());
                            // Equal start and end times also count as crossing midnight, which
                            // gives a 24-hour shift.
                            if (!end.isAfter(start)) {
                                end = end.plusDays(1);
                            }
                            // A night shift that began yesterday is still running.
                            if (start.isAfter(now) && end.minusDays(1).isAfter(now)) {
                                // For a 22:00–06:00 shift read at 02:00, the start (today 22:00)
                                // is ahead, and the end moved back a day (today 06:00) is still
                                // ahead, so the shift becomes yesterday 22:00 to today 06:00. At
                                // 07:00 the end test fails and the coming 22:00 occurrence is
                                // kept. An 08:00–16:00 shift read at 02:00 also fails the end test
                                // and stays today.
                                start = start.minusDays(1);
                                end = end.minusDays(1);
                            }
                            ShiftInfo shift = new ShiftInfo();
                            shift.setShiftId(rs.getInt("shift_id"));
                            shift.setName(rs.getString("shift_name"));
                            String type = rs.getString("shift_type");
                            // A null type counts as NORMAL; an unknown name makes valueOf throw
                            // IllegalArgumentException.
                            shift.setShiftType(type == null ? ShiftTypeEnum.NORMAL : ShiftTypeEnum.valueOf(type));
                            // getObject keeps a NULL work center as null instead of 0.
                            shift.setWorkCenterId((Integer) rs.getObject("workcenter_id"));
                            shift.setStartTime(startTime.toLocalTime());
                            shift.setFinishTime(endTime.toLocalTime());
                            // Local date-times are converted with the system default zone to epoch
                            // milliseconds for the Joda DateTime.
                            shift.setShiftStartDate(new DateTime(start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                            shift.setShiftEndDate(new DateTime(end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                            shifts.add(shift);
                        }
                        return shifts;
                    }, AppContext.getInstance().getPlantId());
        } catch (SQLException e) {
            logger.error("getAllShifts", e);
            return shifts;
        }
    }
}
