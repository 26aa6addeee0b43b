/*
 * Shows in a table the maintenance notifications of one workstation whose status is outstanding,
 * in process or postponed, read through MaintenanceNotificationWebService. The constructor only
 * builds and labels the window; rows appear once a caller invokes loadNotifications, and each add,
 * OK-ended edit or accepted postpone calls it again so the table follows the server. Edit and
 * postpone both start from selectedNotification, which maps the selected view row to the model
 * list and warns when nothing is selected. The dialog registers with LocaleManager on creation and
 * unregisters in the Back handler, the only place in this class that disposes it.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.service2.MaintenanceNotificationWebService;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.notification.RequestMaintenanceNotificationFilterDto;
import com.bellerel.dto.maintenance.notification.ResponseMaintenanceNotificationDto;
import com.bellerel.enums.MaintenanceNotifiationStatusEnum;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal list of a workstation's open maintenance notifications (outstanding, in process,
 * postponed). From it a notification is added, edited (and turned into a maintenance order), or
 * postponed with a reason.
 */
public class NotificationDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationDialog.class);
    /**
     * Translation keys of the headers, in column order; the array length fixes the column count,
     * so a new column needs a key here and a case in getColumnValue.
     */
    private static final String[] COLUMN_KEYS = {"notification-id", "notification-type", "priority", "problem-definition", "status", "malfunction-start", "breakdown"};
    private final int workstationId;

    /**
     * Maps one notification to one cell per column. A missing type, priority or status shows as an
     * empty string; index 6, and any index past the listed cases, falls to the breakdown flag,
     * shown as the translated yes or no.
     */
    private final ObjectTableModel<ResponseMaintenanceNotificationDto> notificationModel = new ObjectTableModel<ResponseMaintenanceNotificationDto>() {
        @Override
        public Object getColumnValue(ResponseMaintenanceNotificationDto notification, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    // Shows the notification number, falling back to the internal id while no
                    // number is set.
                    return notification.getNotificationNo() != null ? notification.getNotificationNo() : notification.getMaintenanceNotificationId();
                case 1:
                    return notification.getMaintenanceNotificationType() == null ? "" : notification.getMaintenanceNotificationType().getMessage();
                case 2:
                    return notification.getPriority() == null ? "" : notification.getPriority().getMessage();
                case 3:
                    return notification.getProblemDefination();
                case 4:
                    // Status is shown as the raw enum constant name, not as a translated message
                    // like type and priority.
                    return notification.getNotificationStatus() == null ? "" : notification.getNotificationStatus().name();
                case 5:
                    return notification.getMalfunctionStart();
                default:
                    return AppContext.translate(notification.isBreakdown() ? "ANSWER_YES" : "ANSWER_NO");
            }
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            // Headers are translated on every call, so firing a structure change after a locale
            // switch is enough to relabel them.
            return AppContext.translate(COLUMN_KEYS[column]);
        }
    };

    public NotificationDialog(JFrame parent, int workstationId) {
        // true makes this dialog modal, so a caller's setVisible blocks until Back disposes it.
        super(parent, true);
        this.workstationId = workstationId;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // loadTexts needs the label and buttons made by initComponents. No rows are read here: the
        // table stays empty until loadNotifications is called.
        loadTexts();
        setLocationRelativeTo(null);
    }

    /**
     * Reads the workstation's open notifications again.
     */
    public void loadNotifications() {
        RequestMaintenanceNotificationFilterDto filter = new RequestMaintenanceNotificationFilterDto();
        filter.setPageNumber(1);
        // Only page 1 with at most 1000 rows is requested; notifications beyond that are not
        // shown.
        filter.setPageSize(1000);
        filter.setWorkStationId(workstationId);
        // POSTPONED is among the kept statuses, so a notification postponed from this dialog stays
        // in the table after the reload, now with its new status.
        filter.setNotificationStatusList(Arrays.asList(MaintenanceNotifiationStatusEnum.OUTSTANDING,
                MaintenanceNotifiationStatusEnum.INPROCESS, MaintenanceNotifiationStatusEnum.POSTPONED));
        try {
            RestListMessage<ResponseMaintenanceNotificationDto> result = MaintenanceNotificationWebService.getInstance().filter(filter);
            // A null result or null content gives an empty table; otherwise the rows are copied
            // into a new list held by the model.
            notificationModel.setObjectRows(result == null || result.getContent() == null ? new ArrayList<>() : new ArrayList<>(result.getContent()));
        } catch (Exception e) {
            LOGGER.error("NotificationDialog | loadNotifications | workstation {} | {}", workstationId, e.getMessage(), e);
            // On failure the old rows are dropped, so stale rows are not shown beside the error.
            notificationModel.setObjectRows(new ArrayList<>());
            // Falls back to toString when the exception has no message, so the dialog still names
            // the exception type.
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
        // Runs after both branches, so the table redraws whether rows were loaded or cleared.
        notificationModel.fireTableDataChanged();
    }

    /**
     * Returns the notification of the single selected row, or null after showing a warning when no
     * row is selected; both callers stop on null.
     */
    private ResponseMaintenanceNotificationDto selectedNotification() {
        int row = notificationTable.getSelectedRow();
        if (row < 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("notification-not-selected"), JOptionPane.WARNING_MESSAGE, null);
            return null;
        }
        // The table sorts by header click, so the view index is converted: after sorting, view row
        // 0 may be model row 3, and reading index 0 directly would act on the wrong notification.
        return notificationModel.getObjectRows().get(notificationTable.convertRowIndexToModel(row));
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("notifications"));
        addButton.setText(AppContext.translate("add"));
        editButton.setText(AppContext.translate("details"));
        postponeButton.setText(AppContext.translate("postpone"));
        backButton.setText(AppContext.translate("back"));
        // Rebuilds the columns so the headers are read again through getColumnName in the current
        // language.
        notificationModel.fireTableStructureChanged();
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void onAddClicked(java.awt.event.ActionEvent evt) {
        AddMaintenanceNotificationDialog addDialog = new AddMaintenanceNotificationDialog(this, true, workstationId);
        addDialog.initValues();
        addDialog.setVisible(true);
        // Reloads once setVisible returns, whatever the add dialog's outcome.
        loadNotifications();
    }

    private void onEditClicked(java.awt.event.ActionEvent evt) {
        ResponseMaintenanceNotificationDto notification = selectedNotification();
        if (notification == null) {
            return;
        }
        MaintenanceEditNotificationDialog editDialog = new MaintenanceEditNotificationDialog(this, true, notification, workstationId,
                AppContext.getInstance().getCurrentModeEmployee());
        editDialog.initialize();
        editDialog.setVisible(true);
        // Only an OK result reloads; any other result leaves the rows as they are.
        if (editDialog.getValue() == JOptionPane.OK_OPTION) {
            loadNotifications();
        }
    }

    private void onPostponeClicked(java.awt.event.ActionEvent evt) {
        ResponseMaintenanceNotificationDto notification = selectedNotification();
        if (notification == null) {
            return;
        }
        MaintenanceReasonDialog reasonDialog = new MaintenanceReasonDialog(false);
        // Anything but OK from the reason dialog ends the postpone without a server call.
        if (reasonDialog.getValue() != JOptionPane.OK_OPTION) {
            return;
        }
        // The status change travels as a create-notification request that carries only the id, the
        // POSTPONED status and the reason, which goes in the cancel-reason field.
        RequestCreateMaintenanceNotificationDto request = new RequestCreateMaintenanceNotificationDto();
        request.setMaintenanceNotificationId(notification.getMaintenanceNotificationId());
        request.setNotificationStatus(MaintenanceNotifiationStatusEnum.POSTPONED);
        request.setCancelReason(reasonDialog.getMaintenanceNot());
        try {
            MaintenanceNotificationWebService.getInstance().changeStatus(request);
            // Reload runs only when changeStatus returns normally; on failure the table keeps its
            // rows.
            loadNotifications();
        } catch (Exception e) {
            LOGGER.error("NotificationDialog | postpone | notification {} | {}", notification.getMaintenanceNotificationId(), e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        // Unregisters before disposing so LocaleManager stops calling into the closed dialog.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Makes a white-text button with the named icon on the bottom row; all share y 685 and a 230
     * by 70 size. With x at 290, 530, 770 and 1030 the last ends at 1260, the right edge of the
     * table (20 plus 1240).
     */
    private javax.swing.JButton button(String icon, java.awt.Color background, int x) {
        javax.swing.JButton button = new javax.swing.JButton();
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 685, 230, 70));
        return button;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        notificationTable = new JTable(notificationModel);

        // No title bar and close requests ignored, so Back is the only way the user closes the
        // window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 770));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 800, 50));

        TableStyler.style(notificationTable);
        notificationTable.setAutoCreateRowSorter(true);
        // Single selection means getSelectedRow names the one notification that edit and postpone
        // act on.
        notificationTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        contentPanel.add(new javax.swing.JScrollPane(notificationTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1240, 600));

        addButton = button("add-notification-40.png", new java.awt.Color(0, 153, 204), 290);
        addButton.addActionListener(this::onAddClicked);
        editButton = button("edit-40.png", new java.awt.Color(53, 86, 99), 530);
        editButton.addActionListener(this::onEditClicked);
        postponeButton = button("hourglass-40.png", new java.awt.Color(53, 86, 99), 770);
        postponeButton.addActionListener(this::onPostponeClicked);
        backButton = button("backarrow.png", new java.awt.Color(53, 86, 99), 1030);
        backButton.addActionListener(this::onBackClicked);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton addButton;
    private javax.swing.JButton backButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton editButton;
    private JTable notificationTable;
    private javax.swing.JButton postponeButton;
    private javax.swing.JLabel titleLabel;
}
