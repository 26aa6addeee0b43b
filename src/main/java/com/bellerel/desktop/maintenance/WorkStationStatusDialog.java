/*
 * A borderless dialog with four buttons that move the workstation held in the static
 * selectedWorkStationId between the waiting-for-job, labor, quality and maintenance states, plus a
 * close button. openDialog creates and shows a new instance only while the static isOpen flag is
 * false, and closeDialog clears that flag and disposes the window. Each state button checks the
 * current state and acts only if it is one of the other three waiting states. When it acts,
 * setState writes the change through WorkstationDao and the dialog closes. Callers must set
 * selectedWorkStationId before the user clicks a state button, because every lookup and database
 * write uses it.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Every state handler reads the static selectedWorkStationId rather than per-instance data, so all
 * instances act on the same workstation.
 */
public class WorkStationStatusDialog extends javax.swing.JDialog {

    // Keeps more than one status dialog from being opened at a time
    private static volatile boolean isOpen = false;
    /**
     * Key used both for AppContext.panelWorkStationList lookups and for WorkstationDao writes; it
     * starts at 0 and keeps its last value across dialog openings.
     */
    public static int selectedWorkStationId = 0;
    /**
     * Replaced by each successful openDialog call; closeDialog disposes the window but leaves this
     * reference set.
     */
    private static WorkStationStatusDialog instance;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton laborButton;
    private javax.swing.JButton jobButton;
    private javax.swing.JButton maintenanceButton;
    private javax.swing.JButton qualityButton;
    private javax.swing.JPanel mainPanel;

    /**
     * initComponents must run before refreshLabels, because refreshLabels overwrites the texts on
     * buttons that initComponents creates. The window listener sends close requests through
     * closeDialog so that isOpen is reset; disposing through DISPOSE_ON_CLOSE alone would leave
     * the flag true and block later openings.
     */
    public WorkStationStatusDialog(JFrame parent, boolean modal) {
        super(parent, modal);

        initComponents();
        refreshLabels();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                closeDialog();
            }
        });
    }

    /**
     * Same setup as the frame constructor, for dialogs opened from another dialog.
     */
    public WorkStationStatusDialog(JDialog parent, boolean modal) {
        super(parent, modal);

        initComponents();
        refreshLabels();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                closeDialog();
            }
        });
    }

    /**
     * While a dialog is already open this call does nothing, and it does not bring the existing
     * one forward. The flag is set before construction, so a second call made during construction
     * is ignored. With modal true, setVisible blocks until the dialog is disposed.
     */
    public static void openDialog(JFrame parent, boolean modal) {
        if (!isOpen) {
            isOpen = true;

            instance = new WorkStationStatusDialog(parent, modal);
            instance.setLocationRelativeTo(null);
            instance.setVisible(true);
        }
    }

    /**
     * JDialog-parent version of the single-open guard; it behaves exactly like the frame version
     * above.
     */
    public static void openDialog(JDialog parent, boolean modal) {
        if (!isOpen) {
            isOpen = true;

            instance = new WorkStationStatusDialog(parent, modal);
            instance.setLocationRelativeTo(null);
            instance.setVisible(true);
        }
    }

    /**
     * Replaces the placeholder key texts set in initComponents with translated captions. Every
     * caption is uppercased.
     */
    private void refreshLabels() {
        jobButton.setText(AppContext.getInstance().translate("WAITING_FOR_JOB").toUpperCase());
        laborButton.setText(AppContext.getInstance().translate("WAITING_FOR_LABOR").toUpperCase());
        qualityButton.setText(AppContext.getInstance().translate("WAITING_FOR_QUALITY").toUpperCase());
        maintenanceButton.setText(AppContext.getInstance().translate("WAITING_FOR_MAINTENANCE").toUpperCase());
        closeButton.setText(AppContext.getInstance().translate("CLOSE").toUpperCase());
    }

    /**
     * The flag is cleared before dispose so that the next openDialog call may create a fresh
     * instance.
     */
    private void closeDialog() {
        isOpen = false;
        this.dispose();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();
        qualityButton = new javax.swing.JButton();
        maintenanceButton = new javax.swing.JButton();
        laborButton = new javax.swing.JButton();
        jobButton = new javax.swing.JButton();

        // Window-system close requests still reach the listener added in the constructors, which
        // resets isOpen before disposal.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("WORKSTATION STATUS");
        setBackground(new java.awt.Color(0, 102, 102));
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(660, 400));
        setResizable(false);
        // AbsoluteLayout positions every child at fixed pixel coordinates, so moving a button
        // means editing its AbsoluteConstraints.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mainPanel.setBackground(new java.awt.Color(18, 21, 32));
        mainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 102, 102)));
        mainPanel.setMinimumSize(new java.awt.Dimension(660, 400));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        closeButton.setBackground(new java.awt.Color(53, 86, 99));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        closeButton.setForeground(new java.awt.Color(255, 255, 255));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setText("Close");
        closeButton.setToolTipText("");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        // The layout is a grid of 300x100 buttons: quality at (20,40), labor at (340,40), job at
        // (20,180) and maintenance at (340,180), with close at (450,310) below the right column.
        mainPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 310, 190, 60));

        qualityButton.setBackground(new java.awt.Color(204, 204, 204));
        qualityButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        qualityButton.setForeground(new java.awt.Color(50, 50, 240));
        qualityButton.setText("WAITING_FOR_QUALITY");
        qualityButton.setMaximumSize(new java.awt.Dimension(229, 25));
        qualityButton.setMinimumSize(new java.awt.Dimension(229, 25));
        qualityButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onQualityClicked(evt);
            }
        });
        mainPanel.add(qualityButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 300, 100));

        maintenanceButton.setBackground(new java.awt.Color(204, 204, 204));
        maintenanceButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        maintenanceButton.setForeground(new java.awt.Color(50, 50, 240));
        maintenanceButton.setText("WAITING_FOR_MAINTENANCE");
        maintenanceButton.setMaximumSize(new java.awt.Dimension(229, 25));
        maintenanceButton.setMinimumSize(new java.awt.Dimension(229, 25));
        maintenanceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMaintenanceClicked(evt);
            }
        });
        mainPanel.add(maintenanceButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 180, 300, 100));

        laborButton.setBackground(new java.awt.Color(204, 204, 204));
        laborButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        laborButton.setForeground(new java.awt.Color(50, 50, 240));
        // refreshLabels replaces this text with the translation of WAITING_FOR_LABOR, so this
        // placeholder is never seen once construction finishes.
        laborButton.setText("WAITING_FOR_OPERATOR");
        laborButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLaborClicked(evt);
            }
        });
        mainPanel.add(laborButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 40, 300, 100));

        jobButton.setBackground(new java.awt.Color(204, 204, 204));
        jobButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jobButton.setForeground(new java.awt.Color(50, 50, 240));
        jobButton.setText("WAITING_FOR_JOB");
        jobButton.setMaximumSize(new java.awt.Dimension(229, 25));
        jobButton.setMinimumSize(new java.awt.Dimension(229, 25));
        jobButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onJobClicked(evt);
            }
        });
        mainPanel.add(jobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 300, 100));

        getContentPane().add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 660, 400));

        getAccessibleContext().setAccessibleName("WORKSTATIONSTATUS");
        getAccessibleContext().setAccessibleDescription("");

        // pack sizes the dialog from its preferred size of 660x400, which the 660x400 main panel
        // fills.
        pack();
    }
    // </editor-fold>

    private void onJobClicked(java.awt.event.ActionEvent evt) {

        // The first branch applies only in manual counting mode, and only when the panel
        // workstation is waiting for labor, quality or maintenance. Otherwise the job order's
        // production state is checked. For example, in manual mode with the panel state already
        // WAITING_FOR_JOB, the check falls through to the job order; if that is
        // WAITING_FOR_QUALITY, the second branch runs. If neither branch matches, nothing is
        // written and the dialog stays open.
        if (AppContext.getInstance().isManuelCountingMode() && (AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE))) {
            setState(WorkStationStateEnum.WAITING_FOR_JOB);
            closeDialog();
        } else if (AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE)) {
            // Only this branch changes the in-memory job order state; the manual branch writes the
            // workstation state alone.
            AppContext.getInstance().getJobOrder1().setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            setState(WorkStationStateEnum.WAITING_FOR_JOB);
            closeDialog();
        }
    }

    private void onLaborClicked(java.awt.event.ActionEvent evt) {

        // Same two-branch rule as the job button, targeting WAITING_FOR_LABOR, which is reached
        // from job, quality or maintenance.
        if (AppContext.getInstance().isManuelCountingMode() && (AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE))) {
            setState(WorkStationStateEnum.WAITING_FOR_LABOR);
            closeDialog();
        } else if (AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE)) {
            // The job order moves to labor before the database write; a failed write in setState
            // does not undo this change.
            AppContext.getInstance().getJobOrder1().setProductionState(WorkStationStateEnum.WAITING_FOR_LABOR);
            setState(WorkStationStateEnum.WAITING_FOR_LABOR);
            closeDialog();
        }
    }

    private void onQualityClicked(java.awt.event.ActionEvent evt) {

        // Same rule targeting WAITING_FOR_QUALITY, which is reached from job, labor or
        // maintenance.
        if (AppContext.getInstance().isManuelCountingMode() && (AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE))) {
            setState(WorkStationStateEnum.WAITING_FOR_QUALITY);
            closeDialog();
        } else if (AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE)) {
            AppContext.getInstance().getJobOrder1().setProductionState(WorkStationStateEnum.WAITING_FOR_QUALITY);
            setState(WorkStationStateEnum.WAITING_FOR_QUALITY);
            closeDialog();
        }
    }

    private void onMaintenanceClicked(java.awt.event.ActionEvent evt) {

        // Same rule targeting WAITING_FOR_MAINTENANCE, which is reached from job, labor or
        // quality.
        if (AppContext.getInstance().isManuelCountingMode() && (AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.panelWorkStationList.get(selectedWorkStationId).getWorkstationState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY))) {
            setState(WorkStationStateEnum.WAITING_FOR_MAINTENANCE);
            closeDialog();
        } else if (AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_JOB) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) || AppContext.getInstance().getJobOrder1().getProductionState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY)) {
            AppContext.getInstance().getJobOrder1().setProductionState(WorkStationStateEnum.WAITING_FOR_MAINTENANCE);
            setState(WorkStationStateEnum.WAITING_FOR_MAINTENANCE);
            closeDialog();
        }
    }

    // Stores the new state of the selected workstation and records the change for this panel
    private void setState(WorkStationStateEnum state) {
        try {
            // Both writes share one try, so if the state update throws, the status change record
            // is not pushed. The exception is printed and shown to the user before callers close
            // the dialog.
            WorkstationDao.getInstance().updateWorkStationState(selectedWorkStationId, state, "STEP11");
            // The change record is tagged with this panel's ID from AppContext as well as the
            // workstation ID.
            WorkstationDao.getInstance().pushToMachineStatusChangeToDb(selectedWorkStationId, AppContext.getInstance().getPanelId(), state);
        } catch (SQLException ex) {
            ex.printStackTrace();
            // The error dialog blocks until dismissed; afterwards the calling handler still closes
            // the status dialog.
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Closing by button resets the open flag exactly as a window close request does.
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        closeDialog();
    }

    /**
     * This is an instance method, but it reads the shared static field.
     */
    public int getSelectedWorkStationId() {
        return WorkStationStatusDialog.selectedWorkStationId;
    }

    /**
     * Because the field is static, setting it on any instance, or before any instance exists,
     * affects every later state change.
     */
    public void setSelectedWorkStationId(int workstationId) {
        WorkStationStatusDialog.selectedWorkStationId = workstationId;
    }
}
