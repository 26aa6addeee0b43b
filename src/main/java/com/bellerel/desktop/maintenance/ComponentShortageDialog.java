/*
 * Shows a warning dialog saying the job order's workstation lacks components, with buttons to end
 * the job, open transfer notifications, request components or close. show() lets one dialog open
 * at a time through the static opening flag, and only when a stock is given and the job's
 * workstation is the current one. The dialog is built on the Swing event thread. The first dialog
 * built registers a class-wide listener on the context's job order that disposes the current
 * instance when a JOB_CLEARED event arrives. Closing the dialog also resets the flag so a later
 * call can open a new one. Ending a job runs on one background thread and reports failures on the
 * event thread.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

public class ComponentShortageDialog extends javax.swing.JDialog {

    /**
     * Set to true when show() schedules a dialog, and set back to false by closeDialog() or by the
     * JOB_CLEARED listener. It is volatile so a write from one thread is seen by the others.
     */
    private static volatile boolean opening;

    /**
     * Stock given to show(). The notification button passes it to the transfer notification list.
     */
    private JobOrderStock selectedStock;

    /**
     * Last dialog built by show(). The static listener reads it to find which dialog to dispose.
     */
    private static ComponentShortageDialog instance;
    /**
     * Created by the first dialog and kept for the life of the class. It works on the static
     * instance field, so it still acts on dialogs built later.
     */
    private static PropertyChangeListener jobOrderListener;
    private JobOrder jobOrderData;
    /**
     * A single worker runs end-job calls one after another off the event thread. A second click
     * queues behind the first call.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void show(JobOrder jobOrderData, JobOrderStock selectedStock) {
        // Computed before the guard, so the workstation lookup runs even when the call will be
        // ignored.
        boolean currentWorkstation = isCurrentWorkstation(jobOrderData);
        // The call does nothing if a dialog is already opening or open, if no stock is given, or
        // if the job belongs to another workstation.
        if (!ComponentShortageDialog.opening && selectedStock != null && currentWorkstation) {
            // The flag is set before scheduling, so a second call made before the dialog exists is
            // also ignored.
            ComponentShortageDialog.opening = true;
            // The dialog is created and shown on the event thread, as Swing requires.
            SwingUtilities.invokeLater(() -> {
                ComponentShortageDialog.instance = new ComponentShortageDialog(jobOrderData, selectedStock);
                ComponentShortageDialog.instance.toFront();
                ComponentShortageDialog.instance.requestFocus();
                ComponentShortageDialog.instance.setVisible(true);
            });
        }
    }

    /**
     * The owner is the main frame. Translated texts are set after initComponents() because it
     * fills in fixed English defaults.
     */
    private ComponentShortageDialog(JobOrder jobOrderData, JobOrderStock selectedStock) {
        super(AppContext.getInstance().getMainFrame());
        this.selectedStock = selectedStock;
        this.jobOrderData = jobOrderData;
        initComponents();
        String wsName = "";
        shortageLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance()
                .translate("workstation-component-not-enough")));
        endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
        closeButton.setText(AppContext.getInstance().translate("Close"));
        notificationButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("transfer-notifications")));
        requestButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("request-components")));
        // The id and operation lines are joined with an HTML <br> and passed through
        // CollectionUtils.formatMessage like the other texts.
        jobOrderInfoLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("job-order-id") + " : "
                + jobOrderData.getJobOrderId() + "<br>" + AppContext.getInstance().translate("job-operation")
                + " : " + jobOrderData.getJobOrderOperationId()));

        // Uses the workstation from the job's operation detail when present, and otherwise falls
        // back to the context's workstation name.
        if (jobOrderData.getJobOrderOperationDetailDto() != null
                && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
            wsName = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationName();
        } else {
            wsName = AppContext.getInstance().getWorkstationName();
        }
        workstationLabel.setText(AppContext.getInstance().translate("workstation") + " : " + wsName);

        setResizable(false);
        setLocationRelativeTo(null); // center on screen
        // Closing the window goes through closeDialog() so the opening flag is reset.
        // DISPOSE_ON_CLOSE from initComponents() also disposes the window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent we) {
                closeDialog();
            }
        });

        // Registered last, once the components exist. Only the first dialog actually adds the
        // listener.
        registerJobListener();
    }

    /**
     * Compares the job's workstation id, or the context's getWorkstationId() when the job has
     * none, with getCurrentWorkstationId(). Example: a detail workstation id of 5 with a current
     * id of 5 gives true. With no detail, a context id of 3 against a current id of 4 gives false.
     */
    private static boolean isCurrentWorkstation(JobOrder jobOrderData) {
        int currentWorkstationId = AppContext.getInstance().getCurrentWorkstationId();
        int workstationId = AppContext.getInstance().getWorkstationId();
        if (jobOrderData.getJobOrderOperationDetailDto() != null
                && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }
        return workstationId == currentWorkstationId;
    }

    private void registerJobListener() {
        // The null check keeps the listener from being added again each time a dialog is built.
        if (ComponentShortageDialog.jobOrderListener == null) {
            ComponentShortageDialog.jobOrderListener = event -> {
                JobOrderEvent eventEnum;
                // In multiple-source mode the property name has the form EVENT#operationId. For
                // example, JOB_CLEARED#42 is handled only when the active RFID employee's job
                // order operation id is 42. Events with no active employee or no '#' are dropped.
                if (AppContext.getInstance().isMultipleSourceMode()) {
                    PanelEmployeeDto personal = AppContext.getInstance().getActiveRfidEmployee();
                    if (event.getPropertyName() == null || personal == null) {
                        return;
                    }
                    if (!event.getPropertyName().contains("#")) {
                        return;
                    }
                    String propertyName = event.getPropertyName();
                        String[] properties = propertyName.split("#");
                        // valueOf throws IllegalArgumentException for a name that is not a
                        // JobOrderEvent constant, and parseInt throws NumberFormatException for a
                        // non-numeric id.
                        eventEnum = JobOrderEvent.valueOf(properties[0]);
                        if (Integer.parseInt(properties[1]) != personal.getJobOrderOperationId()) {
                            return;
                        }
                    
                } else {
                    // In single-source mode the whole property name must be a JobOrderEvent
                    // constant name.
                    if (event.getPropertyName() == null || event.getPropertyName().isEmpty()) {
                        return;
                    }
                    eventEnum = JobOrderEvent.valueOf(event.getPropertyName());
                }

                // Only JOB_CLEARED acts here. Other events are parsed and then ignored.
                if (eventEnum.equals(JobOrderEvent.JOB_CLEARED) && ComponentShortageDialog.instance != null) {
                    // The flag is reset and the instance cleared, so the next show() builds a
                    // fresh dialog.
                    ComponentShortageDialog.opening = false;
                    ComponentShortageDialog.instance.dispose();
                    ComponentShortageDialog.instance = null;
                }
            };
            // Attached to the job order returned by getJobOrder1(), the same one endJob passes to
            // the end service.
            AppContext.getInstance().getJobOrder1().addPropertyChangeListener(ComponentShortageDialog.jobOrderListener);
        }
    }

    /**
     * Used by both the Close button and the window-closing listener. It resets the flag before
     * disposing. The instance field is left as it is.
     */
    private void closeDialog() {
        ComponentShortageDialog.opening = false;
        dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panel = new javax.swing.JPanel();
        shortageLabel = new javax.swing.JLabel();
        endJobButton = new javax.swing.JButton();
        notificationButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        requestButton = new javax.swing.JButton();
        workstationLabel = new javax.swing.JLabel();
        jobOrderInfoLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(18, 21, 32));
        setResizable(false);
        // AbsoluteLayout places each child at the x, y, width and height in its
        // AbsoluteConstraints. The panel fills the 600 by 300 content area.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        panel.setBackground(new java.awt.Color(18, 21, 32));
        panel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        panel.setMinimumSize(new java.awt.Dimension(600, 300));
        panel.setPreferredSize(new java.awt.Dimension(600, 300));
        panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        shortageLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        shortageLabel.setForeground(new java.awt.Color(255, 255, 0));
        shortageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This default text and the other defaults below are replaced by translated text in the
        // constructor.
        shortageLabel.setText("Workstation Component is not enough");
        shortageLabel.setToolTipText("");
        panel.add(shortageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 600, 40));

        endJobButton.setBackground(new java.awt.Color(255, 51, 51));
        endJobButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        endJobButton.setForeground(new java.awt.Color(255, 255, 255));
        endJobButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png"))); // NOI18N
        endJobButton.setText("End Job");
        endJobButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                endJob(evt);
            }
        });
        // The buttons form two rows in the 600-wide panel. Request and notifications sit at y 140,
        // and end job and close sit at y 220.
        panel.add(endJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 280, 70));

        notificationButton.setBackground(new java.awt.Color(0, 153, 153));
        notificationButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        notificationButton.setForeground(new java.awt.Color(255, 255, 255));
        notificationButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png"))); // NOI18N
        notificationButton.setText("Show Notification");
        notificationButton.setToolTipText("");
        notificationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showNotifications(evt);
            }
        });
        panel.add(notificationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 140, 280, 70));

        closeButton.setBackground(new java.awt.Color(53, 86, 99));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        closeButton.setForeground(new java.awt.Color(255, 255, 255));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        panel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 220, 280, 70));

        requestButton.setBackground(new java.awt.Color(60, 188, 0));
        requestButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        requestButton.setForeground(new java.awt.Color(255, 255, 255));
        requestButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/request-40.png"))); // NOI18N
        requestButton.setText("Request Component");
        requestButton.setToolTipText("");
        requestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                requestComponents(evt);
            }
        });
        panel.add(requestButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 280, 70));

        workstationLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        workstationLabel.setForeground(new java.awt.Color(0, 153, 255));
        workstationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        workstationLabel.setText("Workstation");
        panel.add(workstationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 90, 600, 40));

        jobOrderInfoLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jobOrderInfoLabel.setForeground(new java.awt.Color(0, 204, 204));
        jobOrderInfoLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jobOrderInfoLabel.setText("Job Order Info");
        panel.add(jobOrderInfoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 40, 600, 50));

        getContentPane().add(panel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 600, 300));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void endJob(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_endJob
        // The end call is given the job order, the main frame's change-form listener and null. It
        // runs on the single executor so the event thread stays free.
        executor.submit(() -> {
            try {
                JobOrderEndService.getInstance().endJob(
                    AppContext.getInstance().getJobOrder1()
                    , AppContext.getInstance().getMainFrame().getChangeFormEventListener()
                    , null);
            } catch (Exception ex) {
                // Any exception is shown as an error box using ex.toString(). It is moved back to
                // the event thread because it is caught on the worker thread.
                SwingUtilities.invokeLater(() -> javax.swing.JOptionPane.showMessageDialog(
                        AppContext.getInstance().getMainFrame(), ex.toString(),
                        AppContext.getInstance().translate("end-job"),
                        javax.swing.JOptionPane.ERROR_MESSAGE));
            }
        });
    }//GEN-LAST:event_endJob

    private void showNotifications(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showNotifications
        // Opens the transfer notification list for the stock this dialog was shown with.
        TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), selectedStock, false, true);
    }//GEN-LAST:event_showNotifications

    private void onCloseClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseClicked
        closeDialog();
    }//GEN-LAST:event_onCloseClicked

    private void requestComponents(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_requestComponents
        // Opens a new stock transfer dialog with the job's stock-to-use list. There is no guard,
        // so each click builds another dialog.
        StockTransferNotificationDialog stockDialog = new StockTransferNotificationDialog(
                AppContext.getInstance().getMainFrame(),
                jobOrderData.getStockToUseList());
        stockDialog.toFront();
        stockDialog.requestFocus();
        stockDialog.setVisible(true);
    }//GEN-LAST:event_requestComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JButton endJobButton;
    private javax.swing.JLabel jobOrderInfoLabel;
    private javax.swing.JButton notificationButton;
    private javax.swing.JPanel panel;
    private javax.swing.JButton requestButton;
    private javax.swing.JLabel shortageLabel;
    private javax.swing.JLabel workstationLabel;
    // End of variables declaration//GEN-END:variables
}
