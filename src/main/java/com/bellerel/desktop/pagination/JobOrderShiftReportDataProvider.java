/*
 * Builds the rows and cell values for a paged Swing table that shows the real-time hourly report
 * for the current workstation, plant and shift. fetchPage or invalidate triggers loadIfNeeded,
 * which requests the shift report. It turns each report item into one row and adds a final summary
 * row. For each hour it also queries andon stops to colour four status dots. Each row is a fresh
 * empty DTO used only as an identity key into rowValues, whose Object[] holds the cells that
 * getValueAt returns. Any failed step replaces the content with a single placeholder row, and
 * every rebuild notifies the table model on the event dispatch thread.
 */
package com.bellerel.desktop.pagination;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.StopService;
import com.bellerel.dto.reporting.joborder.shiftReport.RequestJobOrderShiftReportDto;
import com.bellerel.dto.reporting.joborder.shiftReport.ResponseJobOrderShiftReportDto;
import com.bellerel.dto.reporting.joborder.shiftReport.ShiftJobOrderReportItemDto;
import com.bellerel.dto.stop.RequestStopFilterDto;
import com.bellerel.dto.stop.ResponseStopDto;
import com.google.common.base.Stopwatch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderShiftReportDataProvider implements PageDataProvider<ResponseJobOrderShiftReportDto>
{

    private static final Logger LOG = LoggerFactory.getLogger(JobOrderShiftReportDataProvider.class);
    private static final String LOG_PREFIX = "DCD| JobOrderRealTimeShiftReportDataProvider |";

    /* ===================== COLUMNS ===================== */
    private static final int COLUMN_COUNT = 21;

    /**
     * Each index is a slot in every row's Object[] and a position in COLUMN_DEFS. Both must stay
     * in this order, and COLUMN_COUNT must cover the highest index.
     */
    private static final int COLUMN_HOUR = 0;//hour
    private static final int COLUMN_MATERIAL = 1;//material
    private static final int COLUMN_PLANNED_HOUR = 2;    //planned-qty (count)
    private static final int COLUMN_PLANNED_SHIFT = 3;    //planned-qty (count)
    private static final int COLUMN_DIFF_HOUR = 4;    //diff
    private static final int COLUMN_DIFF_SHIFT = 5;    //diff

    private static final int COLUMN_GOOD_HOUR = 6;     //good-qty (count)
    private static final int COLUMN_GOOD_SHIFT = 7;     //good-qty (count)
    private static final int COLUMN_SCRAP_HOUR = 8;     //scrap-qty (count)
    private static final int COLUMN_SCRAP_SHIFT = 9;     //scrap-qty (count)
    private static final int COLUMN_REWORK_HOUR = 10;     //rework-qty (count)
    private static final int COLUMN_REWORK_SHIFT = 11;     //rework-qty (count)

    private static final int COLUMN_UNPLANNED_STOP_HOUR = 12;    //unplanned-stop (min)
    private static final int COLUMN_UNPLANNED_STOP_SHIFT = 13;    //unplanned-stop (min)

    private static final int COLUMN_PLANNED_STOP_HOUR = 14;    //planned-stop (min)
    private static final int COLUMN_PLANNED_STOP_SHIFT = 15;    //planned-stop (min)

    private static final int COLUMN_MATERIAL_LABEL = 16;
    private static final int COLUMN_QUALITY_LABEL = 17;
    private static final int COLUMN_MAINT_LABEL = 18;
    private static final int COLUMN_MACHINE_STOP_LABEL = 19;
    private static final int COLUMN_FACE = 20;        //Result

    /**
     * These icons are loaded once and scaled to 26x26. Any of them is null when its image resource
     * is missing, so face cells can hold null.
     */
    private static final ImageIcon SAD_ICON = loadIcon("/com/bellerel/image/sad.png", 26, 26);
    private static final ImageIcon NEUTRAL_ICON = loadIcon("/com/bellerel/image/neutral.png", 26, 26);
    private static final ImageIcon SMILE_ICON = loadIcon("/com/bellerel/image/smile.png", 26, 26);

    /**
     * This model receives fireTableDataChanged after every load, fallback or summary refresh. It
     * may be null, in which case notifications are skipped.
     */
    private final ObjectTableModel<ResponseJobOrderShiftReportDto> tableModel;
    private final EndJobApiService endJobApiService = EndJobApiService.getInstance();
    private final StopService stopService = StopService.getInstance();

    /**
     * Both fields are written inside the synchronized load and read without a lock by fetchPage
     * and getTotalRowCount. rows is always replaced as a whole by an unmodifiable list and is
     * never changed in place.
     */
    private volatile int totalRowCount = 0;
    private volatile List<ResponseJobOrderShiftReportDto> rows = Collections.emptyList();

    /**
     * The map is identity-based because every row key is a new, empty DTO. Lookups must match by
     * reference, not by equals, or distinct rows could collide.
     */
    private final Map<ResponseJobOrderShiftReportDto, Object[]> rowValues = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Starts true so the first fetchPage performs a load.
     */
    private final AtomicBoolean loadPending = new AtomicBoolean(true);

    /**
     * These hold the KPI values from the last successful load. refreshSummaryCell rebuilds the
     * summary HTML from them without a new request.
     */
    private volatile Double oee;
    private volatile Double availability;
    private volatile Double performance;
    private volatile Double quality;

    private volatile List<String> columnNames;
    /**
     * This is the key of the current summary row. It is null after a fallback and before the first
     * successful load.
     */
    private volatile ResponseJobOrderShiftReportDto sumRowKey;

    public JobOrderShiftReportDataProvider(ObjectTableModel<ResponseJobOrderShiftReportDto> tableModel)
    {
        this.tableModel = tableModel;
        this.columnNames = Collections.unmodifiableList(buildColumnNames());
    }

    public ResponseJobOrderShiftReportDto getSumRowKey()
    {
        return sumRowKey;
    }

    /**
     * The check uses reference equality, so only the exact key object from the latest load counts
     * as the summary row.
     */
    public boolean isSumRow(ResponseJobOrderShiftReportDto row)
    {
        return row != null && row == sumRowKey;
    }

    public List<String> getColumnNames()
    {
        return this.columnNames;
    }

    /**
     * Loading runs synchronously on the calling thread, including every remote call. The table is
     * told to repaint later on the event dispatch thread.
     */
    public void invalidate()
    {
        this.loadPending.set(true);
        loadIfNeeded();
    }

    /**
     * This rebuilds the headers from current translations. It also rewrites the summary cell,
     * because its labels are translated as well.
     */
    public void refreshColumnNames()
    {
        this.columnNames = Collections.unmodifiableList(buildColumnNames());
        refreshSummaryCell();
    }

    /**
     * The summary Object[] is updated in place, so the key and row list stay the same. Only a
     * repaint is requested.
     */
    private void refreshSummaryCell()
    {
        try
        {
            ResponseJobOrderShiftReportDto key = this.sumRowKey;
            if (key == null)
            {
                return;
            }
            Object[] vals = rowValues.get(key);
            // The cell is left alone if the summary row was dropped or its array has an unexpected
            // size.
            if (vals == null || vals.length != COLUMN_COUNT)
            {
                return;
            }
            // For the summary row COLUMN_FACE holds the HTML text.
            vals[COLUMN_FACE] = buildSummaryHtml(oee, availability, performance, quality);
            notifyTableChanged();
        }
        catch (Exception ignored)
        {
            // ignore
        }
    }

    /**
     * Returns null for a null row, an index outside 0..COLUMN_COUNT-1, or a key that is not in the
     * current rowValues. Keys from an earlier load fall into the last case once it has been
     * cleared.
     */
    public Object getValueAt(ResponseJobOrderShiftReportDto row, int columnIndex)
    {
        if (row == null)
        {
            return null;
        }
        if (columnIndex < 0 || columnIndex >= COLUMN_COUNT)
        {
            return null;
        }
        Object[] vals = rowValues.get(row);
        if (vals == null || vals.length != COLUMN_COUNT)
        {
            return null;
        }
        return vals[columnIndex];
    }

    @Override
    public int getTotalRowCount()
    {
        return totalRowCount;
    }

    /**
     * This may start a load first. The sort arguments are not used, so rows keep their load order
     * with the summary row last. The range is clamped to the loaded list, which means startIndex 5
     * and endIndex 50 over 25 rows return rows 5 to 24.
     */
    @Override
    public List<ResponseJobOrderShiftReportDto> fetchPage(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending)
    {
        loadIfNeeded();
        List<ResponseJobOrderShiftReportDto> working = (rows != null) ? rows : Collections.emptyList();
        int safeStart = Math.max(0, startIndex);
        int safeEnd = Math.min(endIndex, working.size());
        // An empty or inverted range gives an empty list, not an exception.
        if (safeStart >= safeEnd)
        {
            return Collections.emptyList();
        }
        // The sublist is copied, so the caller never holds a view into the shared row list.
        return new ArrayList<>(working.subList(safeStart, safeEnd));
    }

    @Override
    public List<ResponseJobOrderShiftReportDto> fetchPageFiltered(int startIndex, int endIndex, int sortColumnIndex, boolean sortDescending, boolean allCondition)
    {
        // The allCondition flag is not used, so filtered and unfiltered paging return the same
        // rows.
        return fetchPage(startIndex, endIndex, sortColumnIndex, sortDescending);
    }

    /**
     * Being synchronized, concurrent callers wait here instead of loading in parallel.
     */
    private synchronized void loadIfNeeded()
    {
        // getAndSet consumes the pending flag atomically, so each invalidation causes at most one
        // load. A caller that waited on the lock finds the flag cleared and returns straight away.
        if (!loadPending.getAndSet(false))
        {
            return;
        }

        final Stopwatch sw = Stopwatch.createStarted();
        try
        {
            LOG.debug("{} loadIfNeeded | LEVEL-0 | start", LOG_PREFIX);

            final Integer wsId = AppContext.getInstance().getCurrentWorkstationId();
            final Integer plantId = AppContext.getInstance().getPlantId();

            // Each failed precondition below ends the load with a single placeholder row and a
            // logged reason, and does not touch the previous data.
            if (!isPositive(wsId) || !isPositive(plantId))
            {
                LOG.warn("{} loadIfNeeded | LEVEL-2 | ws/plant invalid | wsId={} plantId={}", LOG_PREFIX, wsId, plantId);
                setFallbackRow("workstation/plant invalid");
                return;
            }

            final ShiftInfo shiftInfo = AppContext.getInstance().getShiftInfo();
            final Integer shiftId = shiftInfo != null ? shiftInfo.getShiftId() : null;

            // A shift start date is required because the request is keyed by it together with the
            // shift id.
            if (shiftInfo == null || !isPositive(shiftId) || shiftInfo.getShiftStartDate() == null)
            {
                LOG.warn("{} loadIfNeeded | LEVEL-3 | shiftInfo invalid | shiftInfo={}", LOG_PREFIX, shiftInfo);
                setFallbackRow("shiftInfo invalid");
                return;
            }

            final RequestJobOrderShiftReportDto req = new RequestJobOrderShiftReportDto();
            req.setShiftStartDate(shiftInfo.getShiftStartDate().toDate());
            req.setWorkstationId(wsId);
            req.setPlantId(plantId);
            req.setShiftId(shiftId);
            req.setForRealTimeShiftReport(true);

            final ResponseJobOrderShiftReportDto resp = endJobApiService.getJobOrderShiftReport(req);
            if (resp == null)
            {
                LOG.warn("{} loadIfNeeded | LEVEL-4 | response null", LOG_PREFIX);
                setFallbackRow("response null");
                return;
            }

            final List<ShiftJobOrderReportItemDto> reportList = resp.getReportList();
            // An empty report is treated like a failure and shows the placeholder row instead of
            // only a summary row.
            if (reportList == null || reportList.isEmpty())
            {
                LOG.info("{} loadIfNeeded | LEVEL-5 | empty reportList", LOG_PREFIX);
                setFallbackRow("empty reportList");
                return;
            }

            // getDoubleValue calls the first listed getter that exists on the response. A missing
            // getter, or one that returns null or non-numeric text, leaves the KPI null, and null
            // is later shown as 0.0%.
            final Double oeeValue = getDoubleValue(resp, "getOee", "getOEE");
            final Double availabilityValue = getDoubleValue(resp, "getAvailability");
            final Double performanceValue = getDoubleValue(resp, "getPerformance", "getEfficiency");
            final Double qualityValue = getDoubleValue(resp, "getQuality");

            this.oee = oeeValue;
            this.availability = availabilityValue;
            this.performance = performanceValue;
            this.quality = qualityValue;

            // The extra capacity slot is for the summary row appended after the loop.
            final List<ResponseJobOrderShiftReportDto> out = new ArrayList<>(reportList.size() + 1);
            // Cell arrays from earlier loads are dropped here, so only keys built in this pass
            // remain in the map.
            rowValues.clear();

            // SUM accumulators
            double sumPlannedHour = 0D;
            // The sums cover the hour columns only, and a null value counts as 0. The summary
            // row's shift columns therefore stay null.
            double sumGoodHour = 0D;
            double sumScrapHour = 0D;
            double sumReworkHour = 0D;
            double sumDiffHour = 0D;

            for (int i = 0; i < reportList.size(); i++)
            {
                final ShiftJobOrderReportItemDto item = reportList.get(i);

                // The key carries no data. Its identity is what links this row in rows to its cell
                // array in rowValues.
                final ResponseJobOrderShiftReportDto rowKey = new ResponseJobOrderShiftReportDto();

                final Date hourStart = item.getStartDate();
                final Date hourFinish = item.getFinishDate();
                // The label is the local clock range, such as 08:00 - 09:00. When either date is
                // missing, the position in the list is used instead, as in HOUR_3.
                final String hourLabel = (hourStart != null && hourFinish != null)
                        ? formatTimeRange(hourStart, hourFinish)
                        : ("HOUR_" + i);

                final String materialNo = getStringValue(item, "getMaterialNo");
                final String rawMaterialName = getStringValue(item, "getMaterialName");
                final String materialName;
                // Both parts present give "M-100 // Bolt". Only a number gives "M-100". Otherwise
                // the name is used, which can be an empty string.
                if (!materialNo.isEmpty() && !rawMaterialName.isEmpty())
                {
                    materialName = materialNo + " // " + rawMaterialName;
                }
                else if (!materialNo.isEmpty())
                {
                    materialName = materialNo;
                }
                else
                {
                    materialName = rawMaterialName;
                }

                // Each quantity tries its getter names in order. Only the first name that exists
                // on the item is called, even if it returns null.
                final Double plannedHour = getDoubleValue(item, "getPlannedQuantityInHour", "getPlannedQuantityHour");
                final Double plannedShift = getDoubleValue(item, "getPlannedQuantityInShift", "getPlannedQuantityShift");

                final Double goodHour = getDoubleValue(item,
                        "getGoodQuantityInHour",
                        "getProducedGoodQuantityInHour",
                        "getGoodQtyInHour");

                final Double goodShift = getDoubleValue(item,
                        "getGoodQuantityInShift",
                        "getProducedGoodQuantityInShift",
                        "getGoodQtyInShift");

                // ✅ SCRAP
                final Double scrapHour = getDoubleValue(item,
                        "getScrapQuantityInHour", "getScrapQtyInHour");

                final Double scrapShift = getDoubleValue(item,
                        "getScrapQuantityInShift", "getScrapQtyInShift");

                // ✅ REWORK
                final Double reworkHour = getDoubleValue(item,
                        "getReworkQuantityInHour", "getReworkQtyInHour");

                final Double reworkShift = getDoubleValue(item,
                        "getReworkQuantityInShift", "getReworkQtyInShift");

                // The difference is good minus planned. For example, 100 planned and 92 good give
                // -8. If either value is missing the difference is null, which later gives the
                // neutral face.
                final Double diffHour = (plannedHour != null && goodHour != null)
                        ? (goodHour - plannedHour)
                        : null;

                final Double diffShift = (plannedShift != null && goodShift != null)
                        ? (goodShift - plannedShift)
                        : null;

                // Stop times are read as numbers in milliseconds and converted to minutes. A
                // missing or non-positive value becomes 0.0, so these cells are never null, unlike
                // the quantity cells.
                final Double unplannedHourMin = msToMinutes(getNumberValue(item,
                        "getUnplannedStopTimeInHour", "getUnplannedStopInHour"));
                final Double unplannedShiftMin = msToMinutes(getNumberValue(item,
                        "getUnplannedStopTimeInShift", "getUnplannedStopInShift"));

                final Double plannedStopHourMin = msToMinutes(getNumberValue(item,
                        "getPlannedStopTimeInHour", "getPlannedStopInHour"));
                final Double plannedStopShiftMin = msToMinutes(getNumberValue(item,
                        "getPlannedStopTimeInShift", "getPlannedStopInShift"));

                // SUM accumulate
                sumPlannedHour += (plannedHour != null) ? plannedHour : 0D;
                sumGoodHour += (goodHour != null) ? goodHour : 0D;
                sumScrapHour += (scrapHour != null) ? scrapHour : 0D;
                sumReworkHour += (reworkHour != null) ? reworkHour : 0D;
                sumDiffHour += (diffHour != null) ? diffHour : 0D;

                // Each report row triggers its own stop-service call for that hour's time window.
                // A failure there yields white dots instead of aborting the load.
                final StopAggregate agg = fetchStopAggregate(wsId, plantId, hourStart, hourFinish);

                // The face compares the hour difference with zero. For example, -8 gives the sad
                // face.
                final ImageIcon face = faceIcon(diffHour);

                final Object[] vals = new Object[COLUMN_COUNT];
                vals[COLUMN_HOUR] = hourLabel;
                vals[COLUMN_MATERIAL] = materialName;

                vals[COLUMN_PLANNED_HOUR] = plannedHour;
                vals[COLUMN_PLANNED_SHIFT] = plannedShift;
                vals[COLUMN_DIFF_HOUR] = diffHour;
                vals[COLUMN_DIFF_SHIFT] = diffShift;

                vals[COLUMN_GOOD_HOUR] = goodHour;
                vals[COLUMN_GOOD_SHIFT] = goodShift;

                vals[COLUMN_REWORK_HOUR] = reworkHour;
                vals[COLUMN_REWORK_SHIFT] = reworkShift;

                vals[COLUMN_SCRAP_HOUR] = scrapHour;
                vals[COLUMN_SCRAP_SHIFT] = scrapShift;

                vals[COLUMN_UNPLANNED_STOP_HOUR] = unplannedHourMin;
                vals[COLUMN_UNPLANNED_STOP_SHIFT] = unplannedShiftMin;

                vals[COLUMN_PLANNED_STOP_HOUR] = plannedStopHourMin;
                vals[COLUMN_PLANNED_STOP_SHIFT] = plannedStopShiftMin;

                // The aggregate's four visual-order buckets map to the dot columns in this order:
                // 1 is maintenance, 2 is machine stop, 3 is quality, and 4 is material. A bucket
                // without a colour draws a white dot.
                vals[COLUMN_MAINT_LABEL] = dotIcon(agg.color1);
                vals[COLUMN_MACHINE_STOP_LABEL] = dotIcon(agg.color2);
                vals[COLUMN_QUALITY_LABEL] = dotIcon(agg.color3);
                vals[COLUMN_MATERIAL_LABEL] = dotIcon(agg.color4);

                vals[COLUMN_FACE] = face;

                rowValues.put(rowKey, vals);
                out.add(rowKey);
            }

            // ✅ Summary row
            final String summaryHtml = buildSummaryHtml(oeeValue, availabilityValue, performanceValue, qualityValue);

            // The summary row gets its own key so that isSumRow can recognise it by reference.
            final ResponseJobOrderShiftReportDto sumKey = new ResponseJobOrderShiftReportDto();

            final Object[] sumVals = new Object[COLUMN_COUNT];
            // Uses the translated text for "sum" when one exists, and "SUM" otherwise.
            sumVals[COLUMN_HOUR] = translate("sum", "SUM");

            sumVals[COLUMN_PLANNED_HOUR] = sumPlannedHour;
            sumVals[COLUMN_DIFF_HOUR] = sumDiffHour;

            sumVals[COLUMN_GOOD_HOUR] = sumGoodHour;
            sumVals[COLUMN_SCRAP_HOUR] = sumScrapHour;
            sumVals[COLUMN_REWORK_HOUR] = sumReworkHour;
            sumVals[COLUMN_REWORK_SHIFT] = null;

            sumVals[COLUMN_MAINT_LABEL] = null;
            sumVals[COLUMN_MACHINE_STOP_LABEL] = null;
            sumVals[COLUMN_QUALITY_LABEL] = null;
            sumVals[COLUMN_MATERIAL_LABEL] = null;

            // Unlike data rows, the summary row's COLUMN_FACE cell holds an HTML string with the
            // four KPI lines, not an icon.
            sumVals[COLUMN_FACE] = summaryHtml;

            // sumRowKey, rows and totalRowCount are assigned only after every cell array is in the
            // map. A reader that sees the new list therefore finds values for every key in it.
            this.sumRowKey = sumKey;
            rowValues.put(sumKey, sumVals);

            out.add(sumKey);

            this.rows = Collections.unmodifiableList(out);
            this.totalRowCount = rows.size();

            notifyTableChanged();

            LOG.debug("{} loadIfNeeded | LEVEL-6 | ok | total={} | elapsedMs={}",
                    LOG_PREFIX, totalRowCount, sw.elapsed(TimeUnit.MILLISECONDS));

        }
        catch (Exception ex)
        {
            LOG.error("{} loadIfNeeded | LEVEL-7 | error | elapsedMs={}",
                    LOG_PREFIX, sw.elapsed(TimeUnit.MILLISECONDS), ex);
            // Any unexpected exception during the load ends in the placeholder row, with the
            // exception message passed as the logged reason.
            setFallbackRow(ex.getMessage());
        }
    }

    // ===================== Dot icon =====================
    private static final class DotIcon implements Icon
    {
        /**
         * The colour is fixed at construction, and null becomes white.
         */
        private final Color color;
        private final int w;
        private final int h;

        DotIcon(Color color, int w, int h)
        {
            this.color = (color != null) ? color : Color.WHITE;
            this.w = w;
            this.h = h;
        }

        @Override
        public int getIconWidth()
        {
            return w;
        }

        @Override
        public int getIconHeight()
        {
            return h;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            // The Graphics object is copied so that the hint and colour changes do not leak into
            // the caller's context. The copy is disposed in finally.
            final Graphics2D g2 = (Graphics2D) g.create();
            try
            {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                final int pad = 1;
                // With the 14x14 size used here and a padding of 1, the fill is 12x12. The
                // Math.max(2, ...) guard keeps very small icons visible.
                final int rw = Math.max(2, w - (pad * 2));
                final int rh = Math.max(2, h - (pad * 2));

                g2.setColor(color);
                g2.fillRoundRect(x + pad, y + pad, rw, rh, 4, 4);

                // thin dark border
                g2.setColor(new Color(0, 0, 0, 120));
                // The border is one pixel smaller so it stays inside the filled area. Its alpha of
                // 120 gives a semi-transparent black edge.
                g2.drawRoundRect(x + pad, y + pad, rw - 1, rh - 1, 4, 4);
            }
            finally
            {
                g2.dispose();
            }
        }
    }

    /**
     * Every status dot is 14x14. An unparseable or missing colour draws white.
     */
    private static Icon dotIcon(String colorRaw)
    {
        final Color c = parseColor(colorRaw);
        return new DotIcon(c, 14, 14);
    }

    /**
     * Accepts an optional "#" or "0x" prefix and 3-digit shorthand. Shorter values are left-padded
     * with zeros, and 8 or more digits are read as AARRGGBB. For example, "#fff" becomes ffffff
     * (white), "0x1f" becomes 00001f (blue 31), and "80FF0000" is red with alpha 128. Null, blank
     * or non-hex input returns white.
     */
    private static Color parseColor(String raw)
    {
        if (raw == null)
        {
            return Color.WHITE;
        }

        String s = raw.trim();
        if (s.isEmpty())
        {
            return Color.WHITE;
        }

        // "#"
        if (s.startsWith("#"))
        {
            s = s.substring(1);
        }
        // "0x" / "0X"
        if (s.startsWith("0x") || s.startsWith("0X"))
        {
            s = s.substring(2);
        }

        // 3 haneli "#fff" gibi
        if (s.length() == 3)
        {
            // Each digit is doubled, so "f0a" becomes "ff00aa".
            s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        }

        // left-pad shorter values with zeros to 6 digits
        if (s.length() < 6)
        {
            // This pads to six digits. A five-digit value such as "abc12" becomes "0abc12".
            final StringBuilder sb = new StringBuilder();
            for (int i = s.length(); i < 6; i++)
            {
                sb.append('0');
            }
            sb.append(s);
            s = sb.toString();
        }

        try
        {
            // AARRGGBB (8)
            if (s.length() >= 8)
            {
                // Anything beyond eight digits is cut off, and the first byte is the alpha
                // channel.
                s = s.substring(0, 8);
                final int a = Integer.parseInt(s.substring(0, 2), 16);
                final int r = Integer.parseInt(s.substring(2, 4), 16);
                final int g = Integer.parseInt(s.substring(4, 6), 16);
                final int b = Integer.parseInt(s.substring(6, 8), 16);
                return new Color(r, g, b, a);
            }

            // RRGGBB (6)
            s = s.substring(0, 6);
            // A seven-digit value also ends up here, using only its first six digits.
            final int rgb = Integer.parseInt(s, 16);
            return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255);
        }
        catch (Exception ignore)
        {
            return Color.WHITE;
        }
    }

    // ✅ ms -> min
    private Double msToMinutes(Number ms)
    {
        // A null input returns 0.0 minutes, not null.
        if (ms == null)
        {
            return 0D;
        }
        
        double v = ms.doubleValue();
        if (v <= 0D)
        {
            return 0D;
        }
        // Minutes are rounded to two decimals. For example, 90000 ms gives 1.5, and 100000 ms
        // gives 1.6667, which rounds to 1.67.
        double minutes = v / 60000D;
        return Math.round(minutes * 100D) / 100D;
    }

    private void notifyTableChanged()
    {
        if (tableModel == null)
        {
            return;
        }
        // fireTableDataChanged has to run on the event dispatch thread, while loads can run on
        // whatever thread calls fetchPage or invalidate.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tableModel.fireTableDataChanged();
                }
                catch (Exception ignored)
                {
                    /* ignore */ }
            }
        });
    }

    /**
     * This replaces everything with one "N/A" row. It has zero stop minutes, white dots, and a
     * neutral face, or an empty string if that icon failed to load. Clearing sumRowKey first means
     * isSumRow is false for this row.
     */
    private void setFallbackRow(String reason)
    {
        this.sumRowKey = null;

        final ResponseJobOrderShiftReportDto rowKey = new ResponseJobOrderShiftReportDto();

        final Object[] vals = new Object[COLUMN_COUNT];
        vals[COLUMN_HOUR] = translate("na", "N/A");

        vals[COLUMN_UNPLANNED_STOP_HOUR] = 0D;
        vals[COLUMN_UNPLANNED_STOP_SHIFT] = 0D;
        vals[COLUMN_PLANNED_STOP_HOUR] = 0D;
        vals[COLUMN_PLANNED_STOP_SHIFT] = 0D;

        vals[COLUMN_MAINT_LABEL] = dotIcon(null);
        vals[COLUMN_MACHINE_STOP_LABEL] = dotIcon(null);
        vals[COLUMN_QUALITY_LABEL] = dotIcon(null);
        vals[COLUMN_MATERIAL_LABEL] = dotIcon(null);

        vals[COLUMN_FACE] = (NEUTRAL_ICON != null) ? NEUTRAL_ICON : "";

        // Cell arrays from earlier loads are dropped, so old row keys now read as null.
        rowValues.clear();
        rowValues.put(rowKey, vals);

        rows = Collections.singletonList(rowKey);
        totalRowCount = 1;

        notifyTableChanged();

        LOG.warn("{} setFallbackRow | LEVEL-5 | {}", LOG_PREFIX, reason);
    }

    private boolean isPositive(Integer v)
    {
        return v != null && v > 0;
    }

    /**
     * Negative gives the sad face, positive the smile, and zero or null the neutral face. Any of
     * these can be null if its image is missing.
     */
    private ImageIcon faceIcon(Double diff)
    {
        if (diff == null)
        {
            return NEUTRAL_ICON;
        }
        int c = Double.compare(diff, 0D);
        if (c < 0)
        {
            return SAD_ICON;
        }
        if (c > 0)
        {
            return SMILE_ICON;
        }
        return NEUTRAL_ICON;
    }

    /**
     * Uses the default time zone through Calendar. Locale.ROOT keeps the digits ASCII, so a start
     * at 14:05 and a finish at 15:05 give "14:05 - 15:05".
     */
    private String formatTimeRange(Date start, Date finish)
    {
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        Calendar f = Calendar.getInstance();
        f.setTime(finish);
        return String.format(Locale.ROOT, "%02d:%02d - %02d:%02d",
                s.get(Calendar.HOUR_OF_DAY), s.get(Calendar.MINUTE),
                f.get(Calendar.HOUR_OF_DAY), f.get(Calendar.MINUTE));
    }

    // ===================== Summary label + value =====================
    private String buildSummaryHtml(Double oee, Double availability, Double performance, Double quality)
    {
        // Each label uses the first translation that differs from its key and is not blank, or
        // else the English fallback.
        final String lblOee = lookupLabel("OEE", "oee");
        final String lblAv = lookupLabel("Availability", "availability");
        final String lblPerf = lookupLabel("Performance", "performance-long");
        final String lblQual = lookupLabel("Quality", "quality");

        // The output is a small-font HTML block with one "label:percent" line each for OEE,
        // availability, performance and quality, in that order.
        return "<html><font size='2'>"
                + lblOee + ":" + formatPercent(oee) + "<br/>"
                + lblAv + ":" + formatPercent(availability) + "<br/>"
                + lblPerf + ":" + formatPercent(performance) + "<br/>"
                + lblQual + ":" + formatPercent(quality)
                + "</html>";
    }

    /**
     * The fallback comes first because the keys are varargs. Keys are tried in order, and the
     * first real translation wins.
     */
    private String lookupLabel(String fallback, String... keys)
    {
        if (keys == null)
        {
            return fallback;
        }
        for (String k : keys)
        {
            String v = translate(k, null);
            if (v != null && !v.trim().isEmpty())
            {
                return v.trim();
            }
        }
        return fallback;
    }

    /**
     * A null value prints as 0.0% rather than as an empty cell.
     */
    private String formatPercent(Double v)
    {
        if (v == null)
        {
            return "0.0%";
        }

        double x = v;

        // Values up to 1.5 are treated as fractions and scaled by 100, and larger values are taken
        // as percentages already. For example, 0.853 gives 85.3%, 85.3 gives 85.3%, and 1.2 gives
        // 120.0%.
        if (x <= 1.5D)
        {
            x = x * 100D;
        }

        // The DecimalFormat uses the default locale, so the decimal separator follows the platform
        // setting.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(x) + "%";
    }

    // ===================== ANDON aggregation =====================
    private StopAggregate fetchStopAggregate(Integer wsId, Integer plantId, Date actualStartDate, Date actualFinishDate)
    {
        // Any exception while querying or aggregating is logged and yields an empty aggregate,
        // which means all white dots for the hour.
        try
        {
            StopAggregate agg = new StopAggregate();

            // Rows without both dates skip the remote call and return an empty aggregate.
            if (!isPositive(wsId) || !isPositive(plantId) || actualStartDate == null || actualFinishDate == null)
            {
                return agg;
            }

            final RequestStopFilterDto f = new RequestStopFilterDto();
            f.setPageNumber(1);
            // Only the first page of up to 2000 andon stops in the window is read.
            f.setPageSize(2000);

            f.setActualStartTime(actualStartDate);
            f.setActualFinishTime(actualFinishDate);

            f.setWorkStationIdList(Collections.singletonList(wsId));
            f.setPlantId(plantId);

            f.setAndon(true);

            // Sorting by duration descending matters for the colour choice below. The first
            // non-blank colour found per bucket is kept, so the longest stop sets it when the
            // service honours this order.
            f.setOrderByProperty("duration");
            f.setOrderByDirection("desc");

            final RestListMessage<ResponseStopDto> resp = stopService.filterStops(f);

            final List<ResponseStopDto> list = (resp != null && resp.getContent() != null)
                    ? resp.getContent()
                    : Collections.<ResponseStopDto>emptyList();

            for (ResponseStopDto s : list)
            {
                if (s == null)
                {
                    continue;
                }

                // The duration is taken as milliseconds and rounded to whole minutes. For example,
                // 150000 gives 3.
                long minutes = Math.round(s.getDuration() / 60000D);
                final Integer voI = s.getVisualOrder();
                // A missing visual order becomes -1, which falls into the catch-all branch below.
                final int vo = (voI != null) ? voI : -1;

                String color = s.getColor();
                if (color != null)
                {
                    color = color.trim();
                    if (color.isEmpty())
                    {
                        color = null;
                    }
                }

                // Visual orders 1 to 4 each have their own bucket.
                if (vo == 1)
                {
                    agg.minutes1 += minutes;
                    if (agg.color1 == null && color != null)
                    {
                        agg.color1 = color;
                    }
                }
                else if (vo == 2)
                {
                    agg.minutes2 += minutes;
                    if (agg.color2 == null && color != null)
                    {
                        agg.color2 = color;
                    }
                }
                else if (vo == 3)
                {
                    agg.minutes3 += minutes;
                    if (agg.color3 == null && color != null)
                    {
                        agg.color3 = color;
                    }
                }
                else if (vo == 4)
                {
                    agg.minutes4 += minutes;
                    if (agg.color4 == null && color != null)
                    {
                        agg.color4 = color;
                    }
                }
                else
                {
                    // Any other visual order, including a missing one, is merged into bucket 4.
                    agg.minutes4 += minutes;
                    if (agg.color4 == null && color != null)
                    {
                        agg.color4 = color;
                    }
                }
            }

            return agg;
        }
        catch (Exception ex)
        {
            LOG.error("{} fetchAndonStopsPerHour | LEVEL-7 | error", LOG_PREFIX, ex);
            return new StopAggregate();
        }
    }

    /**
     * This holds per-bucket totals in whole minutes and the first non-blank colour string for each
     * of the four visual-order buckets. A colour left null draws a white dot.
     */
    private static class StopAggregate
    {
        long minutes1 = 0;
        long minutes2 = 0;
        long minutes3 = 0;
        long minutes4 = 0;

        String color1;
        String color2;
        String color3;
        String color4;
    }

    // ===================== Reflection helpers =====================
    private Object invokeFirstGetter(Object o, String... methodNames)
    {
        // Returns null for a null object or when no listed name matches a public no-argument
        // method.
        if (o == null)
        {
            return null;
        }

        // Names are tried in order. The first method that resolves and invokes without throwing
        // decides the result, even a null result, and later names are not tried.
        for (String m : methodNames)
        {
            try
            {
                final java.lang.reflect.Method mt = o.getClass().getMethod(m);
                return mt.invoke(o);
            }
            catch (Exception ignored)
            {
                /* ignore */ }
        }
        return null;
    }

    private String getStringValue(Object o, String... methodNames)
    {
        final Object v = invokeFirstGetter(o, methodNames);
        // A missing value becomes an empty string, so callers can test isEmpty() without a null
        // check.
        return (v == null) ? "" : String.valueOf(v);
    }

    private Double getDoubleValue(Object o, String... methodNames)
    {
        final Object v = invokeFirstGetter(o, methodNames);
        if (v instanceof Number)
        {
            return ((Number) v).doubleValue();
        }
        try
        {
            // Non-Number values are parsed as text with commas turned into dots. For example,
            // "12,5" becomes 12.5. Text that still fails to parse gives null.
            return (v == null) ? null : Double.parseDouble(v.toString().replace(",", "."));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private Number getNumberValue(Object o, String... methodNames)
    {
        final Object v = invokeFirstGetter(o, methodNames);
        // Only real Number results count here. Numeric strings give null, which msToMinutes then
        // turns into 0.
        return (v instanceof Number) ? (Number) v : null;
    }

    // ===================== Column names (translation) =====================
    private static final class ColumnDef
    {

        /**
         * keys holds translation keys whose translations are joined with spaces. fallback is used
         * whenever any one of them is untranslated.
         */
        final String[] keys;
        final String fallback;

        ColumnDef(String key, String fallback)
        {
            this(new String[]
            {
                key
            }, fallback);
        }

        ColumnDef(String[] keys, String fallback)
        {
            this.keys = keys;
            this.fallback = fallback;
        }
    }

    /**
     * The list order must match the column index constants. Each entry's position is the column it
     * names.
     */
    private static final List<ColumnDef> COLUMN_DEFS = Arrays.asList(
            //0
            new ColumnDef("hour", "Hour"),
            //1
            new ColumnDef("material", "Material"),
            //2 + 3
            new ColumnDef("planned-qty-hour", "Planned"),
            new ColumnDef("planned-qty-shift", "Planned"),
            //4 + 5
            new ColumnDef("diff-qty-hour", "Diff"),
            new ColumnDef("diff-qty-shift", "Diff"),
            //6 + 7
            new ColumnDef("good-qty-hour", "Good"),
            new ColumnDef("good-qty-shift", "Good"),
            //8 + 9
            new ColumnDef("scrap-qty-hour", "Scrap"),
            new ColumnDef("scrap-qty-shift", "Scrap"),
            //10 + 11
            new ColumnDef("rework-qty-hour", "Rework"),
            new ColumnDef("rework-qty-shift", "Rework"),
            //12 + 13
            new ColumnDef("unplanned-stop-hour", "Unplanned\nStop\n[Min]"),
            new ColumnDef("unplanned-stop-shift", "Unplanned Stop\n[Min]"),
            //14 + 15
            new ColumnDef("planned-stop-hour", "Planned Stop\n[Min]"),
            new ColumnDef("planned-stop-shift", "Planned Stop [Min]"),
            //16
            new ColumnDef("material-short", "Mat."),
            //17
            new ColumnDef("quality_short", "Qual."),
            //18
            new ColumnDef("maintenance", "Maint."),
            //19
            new ColumnDef("machine-stop", "Mach."),
            //20
            new ColumnDef("result", "Result")
    );

    private List<String> buildColumnNames()
    {
        final List<String> names = new ArrayList<>(COLUMN_COUNT);
        for (int i = 0; i < COLUMN_DEFS.size(); i++)
        {
            final ColumnDef cd = COLUMN_DEFS.get(i);
            names.add(columnNameOf(cd));
        }
        // Pads with generated names such as COL_21 if COLUMN_DEFS is shorter than COLUMN_COUNT.
        // This keeps the header list the same length as every row array.
        while (names.size() < COLUMN_COUNT)
        {
            names.add("COL_" + names.size());
        }
        return names;
    }

    /**
     * Returns an empty string for a null definition, and the fallback when there are no keys.
     */
    private String columnNameOf(ColumnDef cd)
    {
        if (cd == null)
        {
            return "";
        }
        final String[] keys = cd.keys;
        if (keys == null || keys.length == 0)
        {
            return cd.fallback;
        }

        final List<String> parts = new ArrayList<>(keys.length);
        for (int i = 0; i < keys.length; i++)
        {
            String s = translate(keys[i], null);
            // Translation is all or nothing: a single untranslated key makes the whole header fall
            // back.
            if (s == null || s.trim().isEmpty())
            {
                return cd.fallback;
            }
            parts.add(s.trim());
        }

        // Translated parts are joined with single spaces.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++)
        {
            if (i > 0)
            {
                sb.append(' ');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    /**
     * Returns the fallback for a null key, a null or blank translation, a translation identical to
     * the key, or any exception from the translation lookup. Otherwise the translation is returned
     * trimmed.
     */
    private String translate(String key, String fallback)
    {
        if (key == null)
        {
            return fallback;
        }
        try
        {
            String v = AppContext.getInstance().translate(key);
            if (v == null)
            {
                return fallback;
            }
            v = v.trim();
            if (v.isEmpty())
            {
                return fallback;
            }
            // an untranslated key comes back unchanged
            if (v.equals(key))
            {
                return fallback;
            }
            return v;
        }
        catch (Exception ignored)
        {
            return fallback;
        }
    }

    /**
     * The icon is resolved on the classpath relative to this class. A missing resource or any
     * loading error returns null instead of throwing during class initialisation.
     */
    private static ImageIcon loadIcon(String classpath, int w, int h)
    {
        try
        {
            URL url = JobOrderShiftReportDataProvider.class.getResource(classpath);
            if (url == null)
            {
                return null;
            }
            ImageIcon raw = new ImageIcon(url);
            // SCALE_SMOOTH resizes the image to the requested size, 26x26 for the face icons. The
            // classpath is stored as the icon description.
            Image img = raw.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);

            ImageIcon out = new ImageIcon(img);
            out.setDescription(classpath);
            return out;
        }
        catch (Exception ignored)
        {
            return null;
        }
    }
}
