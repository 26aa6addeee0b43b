package com.bellerel.desktop.locale;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.google.common.base.Stopwatch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.StandardPasswordEncoder;

/**
 * Small helpers shared by the screens and services.
 */
public final class CollectionUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CollectionUtils.class);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A Boolean that may be null read as a flag: only TRUE is true.
     */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    /**
     * A stream filter that lets the first element of each key through.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> key) {
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return element -> seen.add(key.apply(element));
    }

    /**
     * The quotient; 0 when the divisor is 0, so an empty plan gives no quantity instead of NaN.
     */
    public static double divide(double dividend, double divisor) {
        return divisor == 0 ? 0 : dividend / divisor;
    }

    /**
     * A number as the screens show it: no grouping, no trailing zeros (12.50 is "12.5", 3.0 is
     * "3").
     */
    public static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * A number typed by the operator: a decimal comma is read as a point; blank text is 0.
     */
    public static double parseDouble(String text) {
        if (text == null || text.isBlank()) {
            return 0;
        }
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    /**
     * The whole number in the field; null when it is blank or not a number.
     */
    public static Integer parseIntegerValue(JTextField field) {
        try {
            return Integer.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A date and time as the screens' clocks show it (AppConstants.DATE_FORMAT_PATTERN).
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN).format(date);
    }

    /**
     * Makes a message ready for a label, a button or a message dialog: it is wrapped in html, so the
     * {@code <br/>} breaks of the REST error texts and the line breaks of the text show as breaks.
     * A message that already is html is returned as it is; null gives an empty text.
     */
    public static String formatMessage(String message) {
        if (message == null) {
            return "";
        }
        String text = message.trim();
        if (text.toLowerCase().startsWith("<html")) {
            return text;
        }
        return "<html>" + normalizeHtml(text) + "</html>";
    }

    /**
     * Turns the line breaks of a text into html breaks, for text put into an html page.
     */
    public static String normalizeHtml(String text) {
        return text.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Starts a stopwatch for {@link #logElapsed}.
     */
    public static Stopwatch startStopwatch() {
        return Stopwatch.createStarted();
    }

    /**
     * Logs the time since the stopwatch started, with the step it reached.
     */
    public static void logElapsed(Stopwatch stopwatch, String step) {
        LOGGER.info("{} elapsed {} ms", step, stopwatch.elapsed(TimeUnit.MILLISECONDS));
    }

    /**
     * Makes the scroll panes inside the panel fit for fingers: their scroll bars become size
     * pixels thick.
     */
    public static void configurePanel(Container panel, int size) {
        for (Component component : panel.getComponents()) {
            if (component instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) component;
                scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(size, 0));
                scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, size));
            } else if (component instanceof Container) {
                configurePanel((Container) component, size);
            }
        }
    }

    /**
     * Scrolls the scroll pane that shows the panel by increment pixels a step (the default single
     * pixel is too slow for a touch screen). A panel outside a scroll pane is left alone.
     */
    public static void setScrollIncrement(JPanel panel, int increment) {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, panel);
        if (scrollPane != null) {
            scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
            scrollPane.getHorizontalScrollBar().setUnitIncrement(increment);
        }
    }

    /**
     * Draws the panel with a rounded border of the given corner radius.
     */
    public static void setRoundedCorners(JPanel panel, int radius) {
        panel.setOpaque(false);
        panel.setBorder(new AbstractBorder() {
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(c.getBackground());
                g2.fillRoundRect(x, y, width - 1, height - 1, radius, radius);
                g2.setColor(c.getForeground() == null ? Color.GRAY : c.getForeground().darker());
                g2.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
                g2.dispose();
            }

            @Override
            public Insets getBorderInsets(Component c) {
                int inset = radius / 4;
                return new Insets(inset, inset, inset, inset);
            }
        });
    }

    /**
     * Gives the panel and every component in it a font of the size.
     */
    public static void setFontSize(Container panel, int size) {
        panel.setFont(panel.getFont() == null ? null : panel.getFont().deriveFont((float) size));
        for (Component component : panel.getComponents()) {
            if (component instanceof Container) {
                setFontSize((Container) component, size);
            } else if (component.getFont() != null) {
                component.setFont(component.getFont().deriveFont((float) size));
            }
        }
    }

    /**
     * {@link #configureComboBox(JComboBox, int)} with 20 rows.
     */
    public static void configureComboBox(JComboBox<?> comboBox) {
        configureComboBox(comboBox, 20);
    }

    /**
     * Lets the open list of the combo show up to rows items and be as wide as its widest item, so
     * long names are not cut.
     */
    public static void configureComboBox(JComboBox<?> comboBox, int rows) {
        comboBox.setMaximumRowCount(rows);
        for (PopupMenuListener listener : comboBox.getPopupMenuListeners()) {
            if (listener instanceof PopupWidener) {
                return;
            }
        }
        comboBox.addPopupMenuListener(new PopupWidener());
    }

    private static final class PopupWidener implements PopupMenuListener {

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            JComboBox<?> comboBox = (JComboBox<?>) event.getSource();
            Object child = comboBox.getAccessibleContext().getAccessibleChild(0);
            if (!(child instanceof BasicComboPopup)) {
                return;
            }
            BasicComboPopup popup = (BasicComboPopup) child;
            JList<?> list = popup.getList();
            int width = Math.max(comboBox.getWidth(), list.getPreferredSize().width + 30);
            JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
            if (scrollPane != null) {
                scrollPane.setPreferredSize(new Dimension(width, scrollPane.getPreferredSize().height));
                scrollPane.setMaximumSize(scrollPane.getPreferredSize());
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent event) {
        }
    }

    /**
     * Lets the operator type in the combo: the list opens on the first item that starts with the
     * typed text (case ignored), and Enter selects it.
     */
    public static void makeSearchable(JComboBox<?> comboBox) {
        comboBox.setEditable(true);
        Component editor = comboBox.getEditor().getEditorComponent();
        if (!(editor instanceof JTextComponent)) {
            return;
        }
        JTextComponent field = (JTextComponent) editor;
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_UP
                        || event.getKeyCode() == KeyEvent.VK_DOWN) {
                    return;
                }
                String typed = field.getText().toLowerCase();
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    Object item = comboBox.getItemAt(i);
                    if (item != null && String.valueOf(item).toLowerCase().startsWith(typed)) {
                        if (comboBox.isShowing()) {
                            comboBox.showPopup();
                        }
                        Object popup = comboBox.getAccessibleContext().getAccessibleChild(0);
                        if (popup instanceof BasicComboPopup) {
                            ((BasicComboPopup) popup).getList().setSelectedIndex(i);
                            ((BasicComboPopup) popup).getList().ensureIndexIsVisible(i);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Whether the operator must confirm a component: none of its components is active at the
     * workstation yet.
     */
    public static boolean requiresConfirmation(List<WorkStationComponentDto> components) {
        return components == null || components.stream().noneMatch(WorkStationComponentDto::isActive);
    }

    /**
     * Asks for a panel master's password or RFID key; true when it is the RFID or the password of
     * a logged-in employee marked as panel master. Cancel gives false; a key of nobody fit is
     * refused with a warning.
     */
    public static boolean confirmPanelMaster(Component parent) {
        JPasswordField keyField = new JPasswordField(15);
        JPanel panel = new JPanel();
        panel.add(new JLabel(AppContext.translate("panel-master-password-or-rfid")));
        panel.add(keyField);
        int option = JOptionPane.showConfirmDialog(parent, panel, AppContext.translate("panel-master"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option != JOptionPane.OK_OPTION) {
            return false;
        }
        String key = new String(keyField.getPassword()).trim();
        if (!key.isEmpty()) {
            for (PanelEmployeeDto employee : AppContext.getInstance().getEmployeeList()) {
                if (isTrue(employee.getPanelMaster()) && (key.equals(employee.getRfid()) || passwordMatches(employee, key))) {
                    LOGGER.info("confirmPanelMaster confirmed by employee {}", employee.getEmployeeId());
                    return true;
                }
            }
        }
        MessageDialogs.showMessageWithReport(parent, AppContext.translate("you-have-no-permission"),
                JOptionPane.WARNING_MESSAGE, null);
        return false;
    }

    private static boolean passwordMatches(PanelEmployeeDto employee, String password) {
        try {
            String stored = EmployeeService.getInstance().findPasswordById(String.valueOf(employee.getEmployeeId()));
            return stored != null && new StandardPasswordEncoder().matches(password, stored);
        } catch (Exception e) {
            LOGGER.error("confirmPanelMaster password of employee {} not read", employee.getEmployeeId(), e);
            return false;
        }
    }

    /**
     * The employee who acts on the screen: the one logged in; null when nobody is.
     */
    public static PanelEmployeeDto getCurrentEmployee(Component parent) {
        return AppContext.getInstance().getCurrentModeEmployee();
    }

    /**
     * The shift of the map the moment falls in, its start and end set to that occurrence; null when
     * the moment is in no shift.
     */
    public static ShiftInfo findCurrentShift(long millis, Map<Integer, ShiftInfo> shiftMap) {
        for (ShiftInfo shift : shiftMap.values()) {
            long[] occurrence = nextEndingOccurrence(shift, millis);
            if (occurrence != null && occurrence[0] <= millis) {
                setOccurrence(shift, occurrence[0], occurrence[1]);
                return shift;
            }
        }
        return null;
    }

    /**
     * The shift of the map that ended last before the moment, its start and end set to that
     * occurrence; null for a map without timed shifts.
     */
    public static ShiftInfo findPreviousShift(long millis, Map<Integer, ShiftInfo> shiftMap) {
        ShiftInfo previous = null;
        long previousEnd = Long.MIN_VALUE;
        long previousStart = 0;
        for (ShiftInfo shift : shiftMap.values()) {
            long[] occurrence = nextEndingOccurrence(shift, millis);
            if (occurrence != null && occurrence[1] - DAY > previousEnd) {
                previous = shift;
                previousStart = occurrence[0] - DAY;
                previousEnd = occurrence[1] - DAY;
            }
        }
        if (previous != null) {
            setOccurrence(previous, previousStart, previousEnd);
        }
        return previous;
    }

    /**
     * The daily occurrence of the shift that ends first after the moment, as start and end ms; a
     * shift whose end time is not after its start time runs over midnight.
     */
    private static long[] nextEndingOccurrence(ShiftInfo shift, long millis) {
        if (shift.getStartTime() == null || shift.getFinishTime() == null) {
            return null;
        }
        DateTime midnight = new DateTime(millis).withTimeAtStartOfDay();
        long startOffset = shift.getStartTime().toSecondOfDay() * 1000L;
        long finishOffset = shift.getFinishTime().toSecondOfDay() * 1000L;
        long length = finishOffset > startOffset ? finishOffset - startOffset : finishOffset + DAY - startOffset;
        for (int day = -1; day <= 1; day++) {
            long start = midnight.plusDays(day).getMillis() + startOffset;
            if (start + length > millis) {
                return new long[] {start, start + length};
            }
        }
        return null;
    }

    private static void setOccurrence(ShiftInfo shift, long start, long end) {
        shift.setShiftStartDate(new DateTime(start));
        shift.setShiftEndDate(new DateTime(end));
    }
}
