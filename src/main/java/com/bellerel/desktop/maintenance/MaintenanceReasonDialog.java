/*
 * Collects a maintenance reason and a free-text note in a modal dialog owned by the main frame.
 * The constructor builds the form. When asked to, it fetches the plant's maintenance reasons
 * through MaintenanceOrderService and fills the combo box with their descriptions, then shows
 * itself. Because the dialog is modal, the constructor returns only after the window is disposed.
 * OK maps the selected description back to its reason id, stores the note and sets result to
 * OK_OPTION before closing. Callers read getValue, getMaintenanceReasonId and getMaintenanceNot
 * once construction returns.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.dto.maintenance.reason.RequestMaintenanceReasonFilterDto;
import com.bellerel.dto.maintenance.reason.ResponseMaintenanceReasonDto;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaintenanceReasonDialog extends javax.swing.JDialog
        implements Localizable {

    Logger maintenanceLogger = LoggerFactory.getLogger(MaintenanceReasonDialog.class);
    MaintenanceOrderService maintenanceOrderService = MaintenanceOrderService.getInstance();
    /**
     * Reasons loaded for the plant, in the same order their descriptions were added to the combo
     * box. It stays an empty list when showReason is false, which makes onOkClicked skip the id
     * lookup.
     */
    private List<ResponseMaintenanceReasonDto> reasons = new ArrayList<>();
    /**
     * Starts at JOptionPane.CANCEL_OPTION. It changes only when OK succeeds, so closing the
     * window or pressing Cancel reports CANCEL_OPTION.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * Id of the reason whose description matched the selection on OK; stays null when no reasons
     * were loaded or OK never succeeded.
     */
    private Integer maintenanceReasonId;
    /**
     * Note text copied from the text area on OK; null until then.
     */
    private String maintenanceNot;

    /**
     * Creates the maintenance reason dialog and shows it modally.
     *
     * @param showReason whether the reason list is loaded and shown
     */
    public MaintenanceReasonDialog(boolean showReason) {
        super(AppContext.getInstance().getMainFrame());
        initComponents();
        try {
            // Registers for locale changes so loadTexts reruns on a language switch; close removes
            // the registration, so every path that ends the dialog has to go through close.
            LocaleManager.getInstance().addObserver(this);
            setSize(new Dimension(1010, 610));
            setModal(true);
            // A null argument centres the dialog on the screen rather than over the main frame.
            setLocationRelativeTo(null);
            result = JOptionPane.CANCEL_OPTION;
            // Routes a window close through close() so the locale observer is removed on that path
            // as well.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {
                    close();
                }
            });
            loadTexts();
            if (showReason) {
                // Clears the designer's placeholder items before the real descriptions are added.
                reasonComboBox.removeAllItems();
                RequestMaintenanceReasonFilterDto filter = new RequestMaintenanceReasonFilterDto();
                filter.setPageNumber(1);
                // Page 1 with size 10000 means only the first 10000 reasons for the plant are
                // requested in this single call; any beyond that are not listed.
                filter.setPageSize(10000);
                filter.setPlantId(AppContext.getInstance().getPlantId());
                reasons = maintenanceOrderService.getMaintenanceReasons(filter);
                // Only descriptions go into the combo box; onOkClicked recovers the id by matching
                // the selected text back against this list.
                reasons.forEach(item -> reasonComboBox.addItem(item.getDescription()));
            }
            // When showReason is false the combo box and its label are hidden, but the placeholder
            // items stay in its model.
            reasonComboBox.setVisible(showReason);
            reasonLabel.setVisible(showReason);

            noteTextArea.addMouseListener(new NumericMouseAdapter(this));

        } catch (Exception e) {
            maintenanceLogger.error("Exception", e);
        }
        CollectionUtils.configureComboBox(reasonComboBox);
        // Blocks here until dispose() is called because the dialog is modal, so the caller's next
        // statement already sees the final result and values.
        setVisible(true);
    }

    /**
     * Sets each visible text through AppContext.translate; runs once in the constructor and again
     * on every locale change.
     */
    void loadTexts() {
        reasonLabel.setText(AppContext.getInstance().translate("Reason"));
        detailsLabel.setText(AppContext.getInstance().translate("Details / Note"));
        okButton.setText(AppContext.getInstance().translate("ok"));
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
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
     * Unregisters from LocaleManager before disposing; OK, Cancel and a window close all end the
     * dialog through this method.
     */
    public void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Returns JOptionPane.OK_OPTION (0) only after a successful OK, and CANCEL_OPTION otherwise.
     */
    public int getValue() {
        return result;
    }

    public Integer getMaintenanceReasonId() {
        return maintenanceReasonId;
    }

    public String getMaintenanceNot() {
        return maintenanceNot;
    }

    public void setMaintenanceNot(String maintenanceNot) {
        this.maintenanceNot = maintenanceNot;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        reasonComboBox = new javax.swing.JComboBox<>();
        detailsLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        reasonLabel = new javax.swing.JLabel();
        noteScrollPane = new javax.swing.JScrollPane();
        noteTextArea = new javax.swing.JTextArea();
        cancelButton = new javax.swing.JButton();
        topSeparator = new javax.swing.JSeparator();
        bottomSeparator = new javax.swing.JSeparator();
        middleSeparator = new javax.swing.JSeparator();

        setBackground(new java.awt.Color(102, 102, 102));
        setForeground(new java.awt.Color(240, 240, 240));
        // Undecorated, so there is no title bar, and the OK and Cancel buttons are the normal way
        // to leave the dialog.
        setUndecorated(true);
        setResizable(false);
        setSize(new java.awt.Dimension(1010, 610));

        contentPanel.setBackground(new java.awt.Color(0, 51, 51));
        contentPanel.setMinimumSize(new java.awt.Dimension(1010, 610));
        contentPanel.setPreferredSize(new java.awt.Dimension(1010, 610));
        // AbsoluteLayout places each component at the fixed x, y, width and height given in its
        // AbsoluteConstraints; a width or height of -1 uses the component's preferred size.
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        reasonComboBox.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        reasonComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        reasonComboBox.setMinimumSize(new java.awt.Dimension(78, 30));
        reasonComboBox.setPreferredSize(new java.awt.Dimension(0, 30));
        reasonComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReasonChanged(evt);
            }
        });
        contentPanel.add(reasonComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 90, 460, 45));

        detailsLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        detailsLabel.setForeground(new java.awt.Color(255, 255, 255));
        detailsLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        detailsLabel.setText("Details / Note");
        contentPanel.add(detailsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 460, 30));

        okButton.setBackground(new java.awt.Color(53, 86, 99));
        okButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        okButton.setForeground(new java.awt.Color(255, 255, 255));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 530, 160, 57));

        reasonLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        reasonLabel.setForeground(new java.awt.Color(255, 255, 255));
        reasonLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        reasonLabel.setText("Reason");
        contentPanel.add(reasonLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 50, 460, 30));

        noteScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        noteTextArea.setColumns(20);
        noteTextArea.setFont(new java.awt.Font("Dialog", 0, 18)); // NOI18N
        noteTextArea.setLineWrap(true);
        noteTextArea.setRows(5);
        noteTextArea.setWrapStyleWord(true);
        noteScrollPane.setViewportView(noteTextArea);

        contentPanel.add(noteScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 220, 460, 250));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 530, 160, 57));
        contentPanel.add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 80, 460, -1));
        contentPanel.add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 510, 950, 20));
        contentPanel.add(middleSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 200, 460, 10));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void onOkClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onOkClicked
    {// GEN-HEADEREND:event_onOkClicked
        try {
            // Skipped when no reasons were loaded, so maintenanceReasonId stays null in that case.
            if (!reasons.isEmpty()) {
                // Takes the first reason whose description equals the selected text, so with
                // duplicate descriptions the earlier reason's id wins. If nothing matches, get()
                // throws NoSuchElementException and the catch reports it; result then stays
                // CANCEL_OPTION and the dialog stays open.
                maintenanceReasonId = reasons.stream().filter(item -> item.getDescription().equals(reasonComboBox.getSelectedItem())).findFirst().get().getMaintenanceReasonId();
            }
            setMaintenanceNot(noteTextArea.getText());

            // Set only after the lookup and the note succeed, so a failure above never reports OK.
            result = JOptionPane.OK_OPTION;
            close();
        } catch (Exception e) {
            maintenanceLogger.error("Exception", e);
            // getMessage() can be null, so toString() (class name plus any message) is used to
            // give the error dialog some text.
            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }// GEN-LAST:event_onOkClicked

    private void onCancelClicked(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onCancelClicked
    {// GEN-HEADEREND:event_onCancelClicked
        // Leaves result at CANCEL_OPTION, so getValue() reports the non-OK value.
        close();
    }// GEN-LAST:event_onCancelClicked

    private void onReasonChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onReasonChanged
    {// GEN-HEADEREND:event_onReasonChanged
    }// GEN-LAST:event_onReasonChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel detailsLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator middleSeparator;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox<String> reasonComboBox;
    private javax.swing.JLabel reasonLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JScrollPane noteScrollPane;
    private javax.swing.JTextArea noteTextArea;
    // End of variables declaration//GEN-END:variables
}
