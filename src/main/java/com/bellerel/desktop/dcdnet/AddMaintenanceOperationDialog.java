/*
 * Shows a form for adding an operation to an existing maintenance order: the user picks an
 * operation, an activity type and planned start and finish date-times, and saving sends a create
 * request through the maintenance order service. The constructor builds the fixed-position
 * widgets, loads the plant's operations and the activity type list into the combos, sets up both
 * date-time pickers and registers with the locale manager so the labels are translated again when
 * the language changes. Every exit goes through close, which unregisters from the locale manager
 * before disposing. Callers read getValue afterwards to learn whether a save happened. Clicking a
 * time picker's menu button starts a short delayed search of the open popup windows, so the time
 * list scrolls to the picker's current time.
 */
package com.bellerel.desktop.dcdnet;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.service.MaintenanceService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.dto.equipment.operation.RequestEquipmentOperationFilterDto;
import com.bellerel.dto.equipment.operation.ResponseEquipmentOperationDto;
import com.bellerel.dto.maintenance.order.operation.RequestCreateMaintenanceOrderOperationDto;
import com.bellerel.enums.MaintenanceActivityTypeEnum;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.github.lgooddatepicker.components.DateTimePicker;
import com.github.lgooddatepicker.components.TimePicker;
import com.github.lgooddatepicker.components.TimePickerSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddMaintenanceOperationDialog extends JDialog implements Localizable {

    Logger log = LoggerFactory.getLogger(AddMaintenanceOperationDialog.class);
    MaintenanceOrderService maintenanceOrderService = MaintenanceOrderService.getInstance();
    AppContext context = AppContext.getInstance();
    /**
     * Holds the operations in the same order as the operation combo's items; onSave maps the
     * selected description back to an entry here to get its id.
     */
    private List<ResponseEquipmentOperationDto> operations = new ArrayList<>();
    // 0 when saved, 2 when cancelled
    private int result = 2;
    /**
     * Translated texts cached by loadTexts and shown later by onSave for the save confirmation and
     * the success message.
     */
    private String savedMessage;
    private String confirmQuestion;
    /**
     * The order the new operation is attached to; onSave reads its id, its equipment id and its
     * activity type.
     */
    private MaintenanceOrderDto2 maintenanceOrder;
    DateTimePicker startPicker = new DateTimePicker();
    DateTimePicker finishPicker = new DateTimePicker();


    /**
     * Runs initComponents first because every step below uses the widgets it creates. If anything
     * in the try block throws, the error is logged and shown, and the constructor returns before
     * configuring the combos, leaving the dialog only partly filled.
     */
    public AddMaintenanceOperationDialog(JFrame parent, boolean modal, MaintenanceOrderDto2 maintenanceOrderDto) {
        super(parent, modal);
        initComponents();
        try {
            this.maintenanceOrder = maintenanceOrderDto;
            // Removes the placeholder items that initComponents puts in both combos, so only
            // loaded data remains.
            operationCombo.removeAllItems();
            activityTypeCombo.removeAllItems();
            LocaleManager.getInstance().addObserver(this);
            // A null argument centres the dialog on the screen instead of on the parent frame.
            this.setLocationRelativeTo(null);
            // Starts as cancelled, so closing without saving reports the cancel value through
            // getValue.
            result = 2;
            this.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // Routes window closing through close so the locale observer is removed, just
                    // as with the buttons.
                    close();
                }
            });
            loadTexts();
            //------------LOAD OPERATIONS-------------//
            var filter = new RequestEquipmentOperationFilterDto();
            filter.setPageNumber(1);
            filter.setPlantId(context.getPlantId());
            // Page 1 with a page size of 10000 fetches the plant's operations in a single request,
            // up to 10000 of them.
            filter.setPageSize(10000);
            operations = maintenanceOrderService.findOperations(filter);

            // Each combo item is only the description text, which is why onSave has to search
            // operations by description.
            operations.forEach(item -> operationCombo.addItem(item.getOperationDescription()));
            //------------LOAD MAINTENANCE ACTIVITY TYPE-------------//
            List<MaintenanceActivityTypeEnum> maintenanceActivityTypeEnums = MaintenanceActivityTypeEnum.getList();
            // Items are the enum names, which onSave turns back into an enum with fromText.
            maintenanceActivityTypeEnums.forEach(item -> activityTypeCombo.addItem(item.getName()));

            //------------START DATE CODE-------------//

            Dimension dim = new Dimension(startPickerPanel.getPreferredSize().width - 10, startPickerPanel.getPreferredSize().height - 10);
            // Shrinks the picker 10 px in each direction compared with its panel, for example
            // 363x50 becomes 353x40, so it fits inside the panel.
            startPicker.setPreferredSize(dim);
            DatePickerSettings datePickerSettings = startPicker.getDatePicker().getSettings();
            datePickerSettings.setFormatForDatesCommonEra(AppConstants.DATE_FORMAT_NO_HOUR_PATTERN);
            datePickerSettings.setFontValidDate(new Font("Tahoma", Font.PLAIN, 16));
            TimePickerSettings timePickerSettings = startPicker.getTimePicker().getSettings();
            timePickerSettings.setDisplaySpinnerButtons(true);
            timePickerSettings.setAllowKeyboardEditing(true);
            timePickerSettings.use24HourClockFormat();
            // Fills the time drop-down with entries every ten minutes; scrollTimeMenu's index math
            // relies on this step of ten minutes.
            timePickerSettings.generatePotentialMenuTimes(TimePickerSettings.TimeIncrement.TenMinutes, null, null);
            timePickerSettings.fontValidTime = new Font("Tahoma", Font.PLAIN, 16);
            startPickerPanel.add(startPicker, BorderLayout.CENTER);
            startPicker.getDatePicker().getComponentDateTextField().addMouseListener(new NumericMouseAdapter(this));
            startPicker.getTimePicker().getComponentTimeTextField().addMouseListener(new NumericMouseAdapter(this));
            // Adds the delayed auto-scroll to this picker's time menu.
            scrollTimeMenuOnToggle(startPicker.getTimePicker());

            //------------FINISH DATE CODE-------------//

            dim = new Dimension(finishPickerPanel.getPreferredSize().width - 10, finishPickerPanel.getPreferredSize().height - 10);
            finishPicker.setPreferredSize(dim);
            datePickerSettings = finishPicker.getDatePicker().getSettings();
            datePickerSettings.setFormatForDatesCommonEra(AppConstants.DATE_FORMAT_NO_HOUR_PATTERN);
            datePickerSettings.setFontValidDate(new Font("Tahoma", Font.PLAIN, 16));
            timePickerSettings = finishPicker.getTimePicker().getSettings();
            timePickerSettings.setDisplaySpinnerButtons(true);
            timePickerSettings.setAllowKeyboardEditing(true);
            timePickerSettings.use24HourClockFormat();
            timePickerSettings.generatePotentialMenuTimes(TimePickerSettings.TimeIncrement.TenMinutes, null, null);
            timePickerSettings.fontValidTime = new Font("Tahoma", Font.PLAIN, 16);
            finishPickerPanel.add(finishPicker, BorderLayout.CENTER);
            finishPicker.getDatePicker().getComponentDateTextField().addMouseListener(new NumericMouseAdapter(this));
            finishPicker.getTimePicker().getComponentTimeTextField().addMouseListener(new NumericMouseAdapter(this));
            scrollTimeMenuOnToggle(finishPicker.getTimePicker());

            //------------SET DEFAULT VALUES-------------//

            startPicker.getDatePicker().setDateToToday();
            startPicker.getTimePicker().setTimeToNow();
            finishPicker.getDatePicker().setDateToToday();
            finishPicker.getTimePicker().setTimeToNow();

        } catch (Exception e) {
            log.error("Exception", e);
            String msg = ((e.getMessage() == null) ? e.toString() : e.getMessage());
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return;
        }
        // Reached only when loading succeeded, because the catch block returns early.
        CollectionUtils.configureComboBox(operationCombo);
        CollectionUtils.configureComboBox(activityTypeCombo);
    }

    /**
     * Opening happens after the click, so the scroll is not done at once. A one-shot Swing Timer
     * runs it 150 ms later on the event dispatch thread, giving the popup time to become visible
     * before the window search.
     */
    private void scrollTimeMenuOnToggle(TimePicker timePicker) {
        JButton toggleButton = timePicker.getComponentToggleTimeMenuButton();
        toggleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Short delay before scrolling the opened time menu
                Timer timer = new Timer(150, evt -> {
                    ((Timer) evt.getSource()).stop();
                    scrollTimeMenu(timePicker);
                });
                timer.setRepeats(false);
                timer.start();
            }
        });
    }

    /**
     * Looks for the first visible JWindow that contains a JList and scrolls that list to the slot
     * for the picker's time, or for the current time when the picker is empty. Any error is only
     * logged, so a failed scroll never breaks the picker.
     */
    private void scrollTimeMenu(TimePicker timePicker) {
        try {
            LocalTime currentTime = timePicker.getTime();
            if (currentTime == null) {
                currentTime = LocalTime.now();
            }

            Window[] windows = Window.getWindows();
            for (Window window : windows) {
                if (window instanceof JWindow && window.isVisible()) {
                    JWindow popupWindow = (JWindow) window;
                    Container contentPane = popupWindow.getContentPane();

                    // Find any JList in the window hierarchy
                    JList<?> list = findListInContainer(contentPane);
                    if (list != null) {
                        // Calculate scroll target
                        int hour = currentTime.getHour();
                        int minute = currentTime.getMinute();
                        // Rounds down to a ten-minute slot. Example: 14:37 gives adjustedMinute 30
                        // and targetIndex 14*6+3 = 87, the index of 14:30 in a list that starts at
                        // midnight with one entry per ten minutes.
                        int adjustedMinute = (minute / 10) * 10;
                        int targetIndex = (hour * 6) + (adjustedMinute / 10);

                        // Scroll with buffer
                        int listSize = list.getModel().getSize();
                        // Skips scrolling when the computed slot is beyond the list, for example
                        // when the list is shorter than expected.
                        if (targetIndex < listSize) {
                            // Scrolls first to a row 8 past the target (capped at the last row)
                            // and then to the target itself. The target then appears with rows
                            // below it rather than at the bottom edge. Example: target 87 in a
                            // list of 144 rows first shows row 95.
                            int bufferIndex = Math.min(listSize - 1, targetIndex + 8);
                            list.ensureIndexIsVisible(bufferIndex);
                            list.ensureIndexIsVisible(targetIndex);
                        }
                        // Stops at the first window whose hierarchy holds a list, so only one
                        // popup is scrolled.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error("Error scrolling time picker", e);
        }
    }

    /**
     * Returns the JPopupMenu of the first JWindow whose content pane has one as its first child.
     * Unlike scrollTimeMenu it does not check visibility, so hidden windows count too, and it
     * returns null when no window matches.
     */
    private JPopupMenu findTimeMenuPopup(java.awt.Component component) {
        // Find a popup window whose first content component is a JPopupMenu
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (java.awt.Window window : windows) {
            if (window instanceof JWindow) {
                Component content = ((JWindow) window).getContentPane().getComponent(0);
                if (content instanceof JPopupMenu) {
                    return (JPopupMenu) content;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search in component order that returns the first JList found, or null. The JList
     * check comes before the Container check, so a list is returned and not searched inside.
     */
    private JList<?> findListInContainer(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JList) {
                return (JList<?>) component;
            }
            if (component instanceof Container) {
                JList<?> list = findListInContainer((Container) component);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Called from the constructor and on every locale change. It refreshes the visible labels and
     * button texts and caches the two message texts that onSave shows.
     */
    void loadTexts() {
        savedMessage = AppContext.getInstance().translate("saved-successfully");
        operationLabel.setText(AppContext.getInstance().translate("operation"));
        startLabel.setText(AppContext.getInstance().translate("planned-start"));
        finishLabel.setText(AppContext.getInstance().translate("planned-finish"));
        saveButton.setText(AppContext.getInstance().translate("save"));
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
        confirmQuestion = AppContext.getInstance().translate("maintenance-operation-confirm-question");
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Unregisters first so the locale manager stops calling loadTexts on this dialog, then
     * releases the window. Cancel, save and window closing all end here.
     */
    public void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Returns 0 after a successful save and 2 otherwise, including when creation failed and the
     * user then cancelled.
     */
    public int getValue() {
        return result;
    }

    /**
     * Builds every widget with hard-coded pixel positions on an AbsoluteLayout, so moving or
     * resizing a field means editing its AbsoluteConstraints values. The combo models hold
     * placeholder items that the constructor clears.
     */
    private void initComponents() {

        contentPanel = new JPanel();
        operationCombo = new JComboBox<>();
        operationLabel = new JLabel();
        startLabel = new JLabel();
        startPickerPanel = new JPanel();
        finishLabel = new JLabel();
        finishPickerPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        startSeparator = new JSeparator();
        operationSeparator = new JSeparator();
        footerSeparator = new JSeparator();
        activityTypeSeparator = new JSeparator();
        titleLabel = new JLabel();
        activityTypeLabel = new JLabel();
        finishSeparator = new JSeparator();
        activityTypeCombo = new JComboBox<>();

        setBackground(new Color(102, 102, 102));
        setForeground(new Color(240, 240, 240));
        setMinimumSize(new Dimension(1010, 620));
        // With no window decorations there is no title bar, so the save and cancel buttons are the
        // visible ways to leave.
        setUndecorated(true);
        setPreferredSize(new Dimension(1010, 620));
        setSize(new Dimension(1010, 610));

        contentPanel.setBackground(new Color(0, 51, 51));
        contentPanel.setMinimumSize(new Dimension(1010, 610));
        contentPanel.setPreferredSize(new Dimension(1010, 610));
        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints; a height of -1 uses the preferred height.
        contentPanel.setLayout(new AbsoluteLayout());

        operationCombo.setFont(new Font("Tahoma", Font.PLAIN, 20)); // NOI18N
        operationCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        operationCombo.setMinimumSize(new Dimension(78, 30));
        operationCombo.setPreferredSize(new Dimension(0, 30));
        contentPanel.add(operationCombo, new AbsoluteConstraints(40, 120, 363, 45));

        operationLabel.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        operationLabel.setForeground(new Color(255, 255, 255));
        operationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        operationLabel.setText("Operation");
        contentPanel.add(operationLabel, new AbsoluteConstraints(40, 70, 363, 30));

        startLabel.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        startLabel.setForeground(new Color(255, 255, 255));
        startLabel.setHorizontalAlignment(SwingConstants.LEFT);
        startLabel.setText("Planned Start");
        contentPanel.add(startLabel, new AbsoluteConstraints(590, 70, 363, 30));

        // Its preferred size is what the constructor reads to size the date-time picker placed
        // inside.
        startPickerPanel.setPreferredSize(new Dimension(363, 50));
        contentPanel.add(startPickerPanel, new AbsoluteConstraints(590, 120, 363, 50));

        finishLabel.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        finishLabel.setForeground(new Color(255, 255, 255));
        finishLabel.setHorizontalAlignment(SwingConstants.LEFT);
        finishLabel.setText("Planned Finish");
        contentPanel.add(finishLabel, new AbsoluteConstraints(590, 210, 363, 30));

        finishPickerPanel.setPreferredSize(new Dimension(363, 50));
        contentPanel.add(finishPickerPanel, new AbsoluteConstraints(590, 260, 363, 50));

        saveButton.setBackground(new Color(53, 86, 99));
        saveButton.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        saveButton.setForeground(new Color(255, 255, 255));
        saveButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("SAVE");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSave(evt);
            }
        });
        contentPanel.add(saveButton, new AbsoluteConstraints(610, 520, 170, 57));

        cancelButton.setBackground(new Color(53, 86, 99));
        cancelButton.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        cancelButton.setForeground(new Color(255, 255, 255));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });
        contentPanel.add(cancelButton, new AbsoluteConstraints(810, 520, 170, 57));
        contentPanel.add(startSeparator, new AbsoluteConstraints(590, 100, 360, 30));
        contentPanel.add(operationSeparator, new AbsoluteConstraints(40, 100, 360, 20));
        contentPanel.add(footerSeparator, new AbsoluteConstraints(40, 480, 940, 20));
        contentPanel.add(activityTypeSeparator, new AbsoluteConstraints(40, 240, 360, 20));

        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 24)); // NOI18N
        titleLabel.setForeground(new Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Add Operation");
        contentPanel.add(titleLabel, new AbsoluteConstraints(390, 30, 210, -1));

        activityTypeLabel.setFont(new Font("Tahoma", Font.BOLD, 20)); // NOI18N
        activityTypeLabel.setForeground(new Color(255, 255, 255));
        activityTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        activityTypeLabel.setText("Activity Type");
        contentPanel.add(activityTypeLabel, new AbsoluteConstraints(40, 210, 350, -1));
        contentPanel.add(finishSeparator, new AbsoluteConstraints(590, 240, 360, 20));

        activityTypeCombo.setFont(new Font("Tahoma", Font.PLAIN, 20)); // NOI18N
        activityTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        contentPanel.add(activityTypeCombo, new AbsoluteConstraints(40, 260, 363, 45));

        getContentPane().add(contentPanel, BorderLayout.CENTER);


    }


    /**
     * Sets the cancel value again, because a failed save attempt may come before the cancel.
     */
    private void onCancel(ActionEvent evt) {
        result = 2;
        close();
    }

    /**
     * Runs only when the user answers the confirmation with 0, the JOptionPane yes value. Any
     * exception, including a missing login or a failed request, is logged and shown, and the
     * dialog stays open with result unchanged, so the user can retry.
     */
    private void onSave(ActionEvent evt) {
        try {
            int answer = (Integer) MessageDialogs.showYesNo(this, confirmQuestion, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            if (answer == 0) {

                var request = new RequestCreateMaintenanceOrderOperationDto();

                int employeeId = MaintenanceService.getInstance().getLoggedEmployeeId(this);
                // An id of 0 means no employee is logged in; throwing sends the message to the
                // catch block, which shows it to the user.
                if (employeeId == 0) {
                    throw new Exception("Please First Login To The System");
                }
                request.setRequestedBy(employeeId);

                request.setMaintenanceOrderId(maintenanceOrder.getMaintenanceId());
                request.setWorkstationId(context.getWorkstationId());
                request.setPlanningPlantId(context.getPlantId());

                // The equipment id is sent only when it is positive; otherwise the request leaves
                // that field unset.
                if (maintenanceOrder.getEquipmentId() > 0) {
                    request.setEquipmentId(maintenanceOrder.getEquipmentId());
                }


                Object selectedActivityType = activityTypeCombo.getSelectedItem();
                if (selectedActivityType != null) {
                    // The selected type is used only when the order itself already has an activity
                    // type; otherwise none is sent.
                    if (maintenanceOrder.getActivityType() != null) {
                        request.setMaintenanceActivityType(MaintenanceActivityTypeEnum.fromText(selectedActivityType.toString()));
                    }

                }

                // Takes the first operation whose description equals the selected text, so
                // operations with duplicate descriptions resolve to the earliest one. If nothing
                // matches, get throws and the catch reports the error.
                int operationId = operations.stream()
                        .filter(item -> Objects.equals(item.getOperationDescription(), operationCombo.getSelectedItem()))
                        .findFirst().get().getEquipmentOperationId();
                request.setEquipmentOperationId(operationId);

                // Treats the picker's local date-time as system-default-zone time to build a Date.
                // If a picker's date or time is cleared, getDateTimeStrict gives null and the
                // conversion throws, which the catch reports.
                Date plannedStart = Date.from(startPicker.getDateTimeStrict().atZone(ZoneId.systemDefault()).toInstant());
                Date plannedFinish = Date.from(finishPicker.getDateTimeStrict().atZone(ZoneId.systemDefault()).toInstant());
                request.setPlannedStartDate(plannedStart);

                request.setPlannedFinishDate(plannedFinish);


                // The success message, result and close come after this call, so they happen only
                // if creation does not throw.
                maintenanceOrderService.createOperation(request);


                MessageDialogs.showMessageWithReport(this, savedMessage, JOptionPane.INFORMATION_MESSAGE, null);
                // Set before close so callers reading getValue after the dialog is disposed see
                // the saved value.
                result = 0;
                close();
            }
        } catch (Exception e) {
            log.error("Exception", e);
            String msg = ((e.getMessage() == null) ? e.toString() : e.getMessage());
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }
    private JButton cancelButton;
    private JButton saveButton;
    /**
     * Items are activity type enum names that onSave converts back with fromText.
     */
    private JComboBox<String> activityTypeCombo;
    /**
     * Items are operation descriptions kept in the same order as the operations list.
     */
    private JComboBox<String> operationCombo;
    private JLabel titleLabel;
    private JLabel activityTypeLabel;
    private JPanel contentPanel;
    private JSeparator startSeparator;
    private JSeparator operationSeparator;
    private JSeparator footerSeparator;
    private JSeparator activityTypeSeparator;
    private JSeparator finishSeparator;
    private JLabel operationLabel;
    private JLabel finishLabel;
    private JLabel startLabel;
    /**
     * Holds the finish date-time picker added in the constructor.
     */
    private JPanel finishPickerPanel;
    private JPanel startPickerPanel;


}
