/*
 * Collects a new maintenance notification for one workstation and sends it to the maintenance web
 * service. The owner constructs the dialog with a workstation id, then calls initValues to fill
 * the type and priority boxes from the services. The save button reads the form on the event
 * dispatch thread and queues a task on a shared worker. That task builds the request, sends it,
 * shows the result, and closes the dialog on success. The dialog registers as a locale observer
 * when built and unregisters in closeDialog, so its texts are re-translated while it is open.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.EnumService;
import com.bellerel.desktop.service2.MaintenanceNotificationWebService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.enums.MaintenanceNotifiationStatusEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;
import com.bellerel.enums.MaintenancePriorityEnum;
import com.bellerel.enums.MaintenanceStateEnum;

import java.awt.Container;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so the locale manager can call onLocaleChanged and getFontContainer on
 * it.
 */
public class AddMaintenanceNotificationDialog extends javax.swing.JDialog implements Localizable {

    // local private members
    Logger logger = LoggerFactory.getLogger(AddMaintenanceNotificationDialog.class);
    /**
     * Serves both the notification type list in initValues and the final save call.
     */
    private final MaintenanceNotificationWebService maintenanceService = MaintenanceNotificationWebService.getInstance();
    /**
     * Supplies only the priority list shown in priorityBox.
     */
    private final EnumService lookupService = EnumService.getInstance();
    /**
     * Session context giving the plant id, the main frame for the employee lookup, and the
     * maintenance state written after a breakdown save.
     */
    private final AppContext appSession = AppContext.getInstance();
    /**
     * Set by localize and read by the save task, so it holds the translation from the most recent
     * localize call.
     */
    private String successMessage;

    /**
     * One worker thread shared by every instance of this dialog, so saves run one at a time in
     * submission order. Save is disabled while a save is pending, so each click queues one save.
     */
    private static final ExecutorService executor
            = Executors.newSingleThreadExecutor();

    /**
     * Copied into every request the save task builds; it is only read inside that task.
     */
    private int workstationId;

    /**
     * Creates the dialog for adding a maintenance notification.
     *
     * @param parent the parent dialog
     * @param modal whether the dialog is modal
     * @param workstationId the workstation the notification is created for
     */
    public AddMaintenanceNotificationDialog(JDialog parent, boolean modal, int workstationId) {
        // Passes the modal flag to the superclass, though it is overridden to true further down.
        super(parent, modal);

        // Must run first: localize, the mouse listener and makeSearchable all dereference widgets
        // that initComponents creates.
        initComponents();
        // Window.setSize enlarges values below the minimum set in initComponents (1010x620), so
        // 450x700 ends up as 1010x700.
        this.setSize(new java.awt.Dimension(450, 700));

        // If any step in this block throws, the remaining steps are skipped and construction
        // continues after logging.
        try {
            // Paired with removeObserver in closeDialog, which both the cancel button and a
            // successful save go through.
            LocaleManager.getInstance().addObserver(this);

            // Forces modality whatever value the modal argument had.
            this.setModal(true);
            // A null argument centres the dialog on the screen.
            this.setLocationRelativeTo(null);
            // Replaces the English texts set by initComponents with translations.
            localize();

            problemTextArea.addMouseListener(new NumericMouseAdapter(this));

        } catch (Exception e) {
            // Logs the full stack trace through the logger.
            logger.error("Exception", e);
        }

        // Make the combo boxes searchable
        CollectionUtils.makeSearchable(notificationTypeBox);
        // Applied to both combo boxes before initValues replaces their items.
        CollectionUtils.makeSearchable(priorityBox);

        // Stored last; no save can run before the constructor has returned.
        this.workstationId = workstationId;

    }

    /**
     * Not called by the constructor; until the owner calls it, both boxes still hold the four
     * placeholder items from initComponents. The boxes receive each enum's getMessage text, not
     * its constant name. An exception from either service stops filling at that point and is only
     * logged, so a box can be left empty.
     */
    public void initValues() {
        try {

            // Clear the combo boxes
            notificationTypeBox.removeAllItems();
            // Clearing first prevents duplicates if initValues is called again on the same dialog.
            priorityBox.removeAllItems();

            // Fill the combo boxes
            List<MaintenanceOrderNotificationTypeEnum> maintenanceNotificationTypeList = maintenanceService.getNotificationTypes();
            // Items are added in the order the service returns them.
            maintenanceNotificationTypeList.forEach(item -> {
                notificationTypeBox.addItem(item.getMessage());
            });
            // The priority list comes from the enum service, not the notification service.
            List<MaintenancePriorityEnum> maintenancePriorityList = lookupService.getMaintenanceNotificationPriorityEnum();
            maintenancePriorityList.forEach(item -> {
                priorityBox.addItem(item.getMessage());
            });

            // Select Medium as default priority
            priorityBox.setSelectedItem(MaintenancePriorityEnum.MEDIUM.getMessage());
        } catch (Exception e) {
            // Only the message goes to the logger; the stack trace goes to standard error.
            logger.error("MaintenanceAddNotificationDialog initValues Exception e {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches AppContext on each call and is run from the constructor and from onLocaleChanged.
     */
    void localize() {
        // Cached because the worker thread shows it after the save.
        successMessage = AppContext.getInstance().translate("saved-successfully");
        notificationTypeLabel.setText(AppContext.getInstance().translate("notification-type"));
        priorityLabel.setText(AppContext.getInstance().translate("priority"));
        breakdownLabel.setText(AppContext.getInstance().translate("breakdown"));
        problemDefinitionLabel.setText(AppContext.getInstance().translate("problem-definition"));
        saveButton.setText(AppContext.getInstance().translate("save"));
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
    }

    /**
     * Disables the save button, reads every form value into final locals, and then submits one
     * task to the shared executor. On success the task closes the dialog, leaving the button
     * disabled. On failure it re-enables the button on the event thread so the user can retry.
     */
    private void saveNewNotification() {
        // The form values are read here on the event dispatch thread before the save is queued.
        saveButton.setEnabled(false);
        // The box is declared JComboBox<String>, so the cast holds; the value is null when nothing
        // is selected.
        final String notificationType = (String) notificationTypeBox.getSelectedItem();
        // Kept as Object and turned into text inside the task with toString.
        final Object selectedPriority = priorityBox.getSelectedItem();
        final boolean breakdown = breakdownCheckBox.isSelected();
        final String problemDefinition = problemTextArea.getText();
        // Runs on the shared single worker thread; all exceptions are caught inside, so the
        // returned Future is not kept.
        executor.submit(() -> {
            try {
                RequestCreateMaintenanceNotificationDto requestCreateMaintenanceNotificationDto = new RequestCreateMaintenanceNotificationDto();

                // Uses the id fixed at construction.
                requestCreateMaintenanceNotificationDto.setWorkStationId(workstationId);
                requestCreateMaintenanceNotificationDto.setMainPlantId(appSession.getPlantId());

                // valueOf accepts only an exact constant name: any other text throws
                // IllegalArgumentException and null throws NullPointerException, and both reach
                // the catch below.
                requestCreateMaintenanceNotificationDto.setMaintenanceNotificationType(MaintenanceOrderNotificationTypeEnum.valueOf(notificationType));

                // requireNonNull turns an empty priority selection into a NullPointerException,
                // which the catch reports.
                requestCreateMaintenanceNotificationDto.setPriority(MaintenancePriorityEnum.fromText(Objects.requireNonNull(selectedPriority).toString()));

                // Fill Break Fields
                requestCreateMaintenanceNotificationDto.setBreakdown(breakdown);

                // Free text as typed; an empty string is sent unchanged.
                requestCreateMaintenanceNotificationDto.setProblemDefination(problemDefinition);
                // One Date is used for both malfunction start and required start, so the two
                // timestamps are equal.
                Date now = new Date();
                requestCreateMaintenanceNotificationDto.setMalfunctionStart(now);

                // Every notification created here starts as OUTSTANDING.
                requestCreateMaintenanceNotificationDto.setNotificationStatus(MaintenanceNotifiationStatusEnum.OUTSTANDING);

                // Stays 0 when no employee is returned.
                int employeeId = 0;
                // Called on the worker thread with the main frame as argument; a null result
                // leaves the reporter id at 0.
                PanelEmployeeDto employeeDto = JobOrderEndService.getInstance().getOrRequestEmployee(appSession.getMainFrame());
                if (employeeDto != null) {
                    employeeId = employeeDto.getEmployeeId();
                }
                requestCreateMaintenanceNotificationDto.setReportedbyId(employeeId);


                // Same instant as the malfunction start above.
                requestCreateMaintenanceNotificationDto.setRequiredStart(now);

                // If this throws, the success message, the state change and the close are all
                // skipped.
                maintenanceService.save(requestCreateMaintenanceNotificationDto);

                // Swing components must be touched on the event dispatch thread, so the message is
                // queued there.
                SwingUtilities.invokeLater(() -> {
                    MessageDialogs.showMessageWithReport(this, successMessage, JOptionPane.INFORMATION_MESSAGE, null);
                });

                // Set maintenance state to MALFUNCTION if Breakdown is checked
                if (breakdown) {
                    // Reached only after save returned without an exception.
                    appSession.setMaintenanceState(MaintenanceStateEnum.MALFUNCTION);
                }

                // Runs on the worker thread right after the success message has been queued.
                closeDialog();
            } catch (Exception e) {
                // Only the message text is logged here.
                logger.error("saveNewNotification Exception e {}", e.getMessage());

                // Both the button state and the error dialog are changed on the event dispatch
                // thread.
                SwingUtilities.invokeLater(() -> {
                    // Exceptions such as NullPointerException may carry no message; toString still
                    // gives at least the class name.
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    // Re-enabled only on failure; on success the dialog is disposed instead.
                    saveButton.setEnabled(true);
                    MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                });
            }
        });
    }

    @Override
    public void onLocaleChanged() {
        // Re-reads every translated text, including the cached success message.
        localize();
    }

    @Override
    public Container getFontContainer() {
        // The content pane holds mainPanel and every widget below it.
        return getContentPane();
    }

    /**
     * Removes the observer before disposing, so a later locale change cannot re-localize a
     * disposed dialog. Called from the cancel handler and from the save task.
     */
    public void closeDialog() {
        LocaleManager.getInstance().removeObserver(this);
        this.dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created first and then configured and placed one by one.
        mainPanel = new javax.swing.JPanel();
        priorityBox = new javax.swing.JComboBox<>();
        priorityLabel = new javax.swing.JLabel();
        prioritySeparator = new javax.swing.JSeparator();
        notificationTypeBox = new javax.swing.JComboBox<>();
        notificationTypeLabel = new javax.swing.JLabel();
        notificationTypeSeparator = new javax.swing.JSeparator();
        bottomSeparator = new javax.swing.JSeparator();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        breakdownCheckBox = new javax.swing.JCheckBox();
        breakdownLabel = new javax.swing.JLabel();
        breakdownSeparator = new javax.swing.JSeparator();
        problemDefinitionLabel = new javax.swing.JLabel();
        problemSeparator = new javax.swing.JSeparator();
        scrollPane = new javax.swing.JScrollPane();
        problemTextArea = new javax.swing.JTextArea();

        setBackground(new java.awt.Color(102, 102, 102));
        setForeground(new java.awt.Color(240, 240, 240));
        setMinimumSize(new java.awt.Dimension(1010, 620));
        // Undecorated, so there is no title bar; the buttons are the way out.
        setUndecorated(true);
        setSize(new java.awt.Dimension(1010, 610));

        mainPanel.setBackground(new java.awt.Color(0, 51, 51));
        mainPanel.setMinimumSize(new java.awt.Dimension(1010, 610));
        mainPanel.setName(""); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(1010, 610));
        // AbsoluteConstraints below give x, y, width and height in pixels.
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        priorityBox.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Placeholder items; initValues removes them.
        priorityBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        priorityBox.setMinimumSize(new java.awt.Dimension(78, 30));
        priorityBox.setPreferredSize(new java.awt.Dimension(0, 30));
        mainPanel.add(priorityBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, 363, 45));

        priorityLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        priorityLabel.setForeground(new java.awt.Color(255, 255, 255));
        priorityLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        priorityLabel.setText("Priority");
        mainPanel.add(priorityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 160, 363, 30));

        prioritySeparator.setBackground(new java.awt.Color(165, 208, 65));
        mainPanel.add(prioritySeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 190, 360, 20));

        notificationTypeBox.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // Placeholder items; initValues removes them.
        notificationTypeBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        notificationTypeBox.setMinimumSize(new java.awt.Dimension(78, 30));
        notificationTypeBox.setPreferredSize(new java.awt.Dimension(0, 30));
        mainPanel.add(notificationTypeBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 80, 363, 45));

        notificationTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        notificationTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        notificationTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        notificationTypeLabel.setText("Notification Type");
        mainPanel.add(notificationTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 363, 30));

        mainPanel.add(notificationTypeSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, 360, 20));

        mainPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 510, 950, 10));

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("SAVE");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        // Placed at x 590, just below the bottom separator at y 510.
        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 530, 170, 57));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 530, 170, 57));

        breakdownCheckBox.setBackground(new java.awt.Color(0, 51, 51));
        // x 260 is just past the label, which spans x 30 to 237.
        mainPanel.add(breakdownCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 290, 26, 30));

        breakdownLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        breakdownLabel.setForeground(new java.awt.Color(255, 255, 255));
        breakdownLabel.setText("Breakdown");
        mainPanel.add(breakdownLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 290, 207, 30));

        mainPanel.add(breakdownSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 320, 360, 20));

        problemDefinitionLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        problemDefinitionLabel.setForeground(new java.awt.Color(255, 255, 255));
        problemDefinitionLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        problemDefinitionLabel.setText("Problem Defination");
        mainPanel.add(problemDefinitionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 40, 363, 30));

        mainPanel.add(problemSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 70, 370, 20));

        // Columns and rows only shape the preferred size; the 370x260 scroll pane sets the visible
        // area.
        problemTextArea.setColumns(20);
        problemTextArea.setRows(5);
        scrollPane.setViewportView(problemTextArea);

        mainPanel.add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 80, 370, 260));

        // mainPanel fills the centre of the content pane returned by getFontContainer.
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        mainPanel.getAccessibleContext().setAccessibleName("");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without saving anything.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel
        closeDialog();
    }//GEN-LAST:event_onCancel

    /**
     * The button is disabled inside saveNewNotification, so each click queues at most one save.
     */
    private void onSave(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSave
        saveNewNotification();
    }//GEN-LAST:event_onSave

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox breakdownCheckBox;
    private javax.swing.JLabel breakdownLabel;
    private javax.swing.JSeparator breakdownSeparator;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel mainPanel;
    /**
     * Holds display texts; the save task turns the selection into an enum constant with valueOf.
     */
    private javax.swing.JComboBox<String> notificationTypeBox;
    private javax.swing.JLabel notificationTypeLabel;
    private javax.swing.JSeparator notificationTypeSeparator;
    /**
     * Holds display texts; the save task turns the selection into an enum value with fromText.
     */
    private javax.swing.JComboBox<String> priorityBox;
    private javax.swing.JLabel priorityLabel;
    private javax.swing.JSeparator prioritySeparator;
    private javax.swing.JLabel problemDefinitionLabel;
    private javax.swing.JSeparator problemSeparator;
    private javax.swing.JTextArea problemTextArea;
    private javax.swing.JButton saveButton;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
