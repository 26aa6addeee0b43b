/*
 * Lets the user pick a workstation from the panel's workstation list and hands the choice back to
 * the caller. The constructor sets a prompt chosen by its property argument and fills the combo
 * box from AppContext.panelWorkStationList. It does not show the dialog, so the caller must call
 * setVisible. Each selection event stores a workstation id in selectedWsId and enables OK. OK sets
 * closePage to true and Cancel sets it to false before disposing. The refresh button calls
 * WorkstationDao, rebuilds the list and stays disabled for five seconds.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.locale.CollectionUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class WorkStationSelectDialog extends javax.swing.JDialog {

    /**
     * Set on each combo box action event; null until the first one.
     */
    private Integer selectedWsId;
    /**
     * True only after OK; false after Cancel or when the window is closed another way. Callers
     * read it after the dialog is disposed to tell a confirmed pick from a cancel.
     */
    public boolean closePage;

    /**
     * Creates the workstation selection dialog.
     *
     * @param property "calendar" or "job", selects the prompt text
     */
    public WorkStationSelectDialog(java.awt.Frame parent, boolean modal, String property) {
        super(parent, modal);
        initComponents();
        String msg = "";
        // property must be non-null because equals is called on it; any value other than the two
        // handled here leaves the prompt empty.
        if (property.equals("calendar")) {
            msg = AppContext.getInstance().translate("SELECT_WORKSTATION_FOR_SETUP_CALENDAR");
        } else if (property.equals("job")) {
            msg = AppContext.getInstance().translate("please-select-workstation");
        }
        messageLabel.setText(msg);
        loadWorkStations();
    }

    /**
     * Runs on construction and after each refresh, rebuilding the items from whatever
     * AppContext.panelWorkStationList holds at call time.
     */
    private void loadWorkStations() {
        workStationComboBox.removeAllItems();
        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            workStationComboBox.addItem(workStationDto);
        }

        // Each entry is drawn as id, number and name joined by " || ", e.g. id 12, number WS-3 and
        // name Press shows as "12 || WS-3 || Press".
        ComboBoxHelper.applyRenderer(workStationComboBox, 40, item -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workStationComboBox, 20);
    }

    /**
     * Returns the selected workstation's id; when nothing is selected, for example while the list
     * is empty, it falls back to the workstation id held by AppContext.
     */
    private int getSelectedWorkstationId(JComboBox cb) {
        return workStationComboBox.getSelectedItem() != null ? ((WorkStationDto2) workStationComboBox.getSelectedItem()).getWorkStationId()
                : AppContext.getInstance().getWorkstationId();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        workStationComboBox = new javax.swing.JComboBox<>();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        refreshButton = new javax.swing.JButton();

        // DISPOSE_ON_CLOSE lets a window close end the dialog without touching closePage, which
        // keeps its current value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(40, 55, 62));
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(40, 55, 62), 20));
        contentPanel.setForeground(new java.awt.Color(18, 21, 32));
        contentPanel.setPreferredSize(new java.awt.Dimension(800, 400));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        messageLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        messageLabel.setForeground(new java.awt.Color(255, 255, 0));
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageLabel.setText("jLabel1");
        contentPanel.add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 760, -1));

        workStationComboBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        workStationComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWorkStationChanged(evt);
            }
        });
        contentPanel.add(workStationComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 100, 600, 50));

        okButton.setBackground(new java.awt.Color(40, 55, 62));
        okButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        okButton.setForeground(new java.awt.Color(255, 255, 255));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        // OK starts disabled and only onWorkStationChanged enables it, so a selection event must
        // occur before the user can confirm.
        okButton.setEnabled(false);
        okButton.setLabel("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 240, 200, 80));

        cancelButton.setBackground(new java.awt.Color(40, 55, 62));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setLabel("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 240, 200, 80));

        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh.png"))); // NOI18N
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });
        contentPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(670, 100, 50, 50));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 800, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 400, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        // pack sizes the dialog to the 800 x 400 content panel fixed by the GroupLayout groups
        // above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onOkClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onOkClicked
    {//GEN-HEADEREND:event_onOkClicked
        // Marks the pick as confirmed; selectedWsId already holds the id from the last selection
        // event.
        closePage = true;
        dispose();
    }//GEN-LAST:event_onOkClicked

    private void onCancelClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCancelClicked
    {//GEN-HEADEREND:event_onCancelClicked
        closePage = false;
        dispose();
    }//GEN-LAST:event_onCancelClicked

    private void onWorkStationChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onWorkStationChanged
    {//GEN-HEADEREND:event_onWorkStationChanged
        // Stores the selected id, or AppContext's workstation id when nothing is selected, then
        // unlocks OK; the stored id remains even if the user later cancels.
        Integer wsId = getSelectedWorkstationId(workStationComboBox);
        setSelectedWsId(wsId);
        okButton.setEnabled(true);
    }//GEN-LAST:event_onWorkStationChanged

    private void onRefreshClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onRefreshClicked
    {//GEN-HEADEREND:event_onRefreshClicked
        // Disabled first so the button cannot be pressed again until the five-second cool-down
        // ends.
        refreshButton.setEnabled(false);
        // The call's return value is discarded; loadWorkStations below rebuilds the list from
        // AppContext.panelWorkStationList.
        WorkstationDao.getInstance().getWorkstationsByPanelAndPlant(AppContext.getInstance().getPanelId(), AppContext.getInstance().getPlantId());
        loadWorkStations();
        // re-enable the refresh button after a 5 second cool-down
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // A new single-thread scheduler per click runs the re-enable once after 5 seconds; because
        // the button stays disabled meanwhile, clicks leave at most one such task pending.
        executorService.schedule(() -> {
            // Swing components must be changed on the event dispatch thread, so the scheduler
            // thread hands the re-enable to invokeLater.
            SwingUtilities.invokeLater(() -> refreshButton.setEnabled(true));
            // Shutting down after its one task lets the scheduler's thread end rather than staying
            // alive.
            executorService.shutdown();
        }, 5, TimeUnit.SECONDS);
    }//GEN-LAST:event_onRefreshClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JComboBox<com.bellerel.desktop.model.WorkStationDto2> workStationComboBox;
    // End of variables declaration//GEN-END:variables

    public Integer getSelectedWsId() {
        // Id from the most recent selection event, or null if none occurred; it reflects a
        // confirmed pick only when closePage is true.
        return selectedWsId;
    }

    public void setSelectedWsId(Integer selectedWsId) {
        this.selectedWsId = selectedWsId;
    }
}
