/*
 * Modal Swing dialog listing the panel's workstations in a sortable table. Rows are a copy of the
 * values of AppContext.panelWorkStationList taken when the dialog opens, so later changes to that
 * map are not shown until it is opened again. An anonymous ObjectTableModel maps each workstation
 * to seven columns whose headers are translated from COLUMN_KEYS. The dialog registers for locale
 * changes, and those re-fire the table structure so the headers are translated again. Close
 * unregisters and disposes.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.pagination.ObjectTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Modal list of the panel's workstations with their state, machine state and loaded job order.
 */
public class WorkStationListDialog extends javax.swing.JDialog implements Localizable {

    /**
     * The array order sets both the column order and the translation key for each header, and its
     * length gives the column count (7). Adding a key needs a matching case in getColumnValue.
     */
    private static final String[] COLUMN_KEYS = {"id", "number", "name", "workcenter", "status", "running-state", "job-order"};

    /**
     * Initialised with the field declaration, so it already exists when the constructor calls
     * initComponents, which builds the table from it.
     */
    private final ObjectTableModel<WorkStationDto2> workstationModel = new ObjectTableModel<WorkStationDto2>() {
        @Override
        public Object getColumnValue(WorkStationDto2 workstation, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return workstation.getWorkStationId();
                case 1:
                    return workstation.getWorkStationNo();
                case 2:
                    return workstation.getWorkStationName();
                case 3:
                    return workstation.getWorkCenterName();
                case 4:
                    // The workstation state is shown translated by its enum name, while the
                    // machine state is shown as the raw enum name; both show "" when null.
                    return workstation.getWorkstationState() == null ? "" : AppContext.translate(workstation.getWorkstationState().name());
                case 5:
                    return workstation.getMachineState() == null ? "" : workstation.getMachineState().name();
                default:
                    // The default branch serves column 6; it is null when the workstation has no
                    // job order loaded.
                    return workstation.getJobOrderOrder() == null ? null : workstation.getJobOrderOrder().getJobOrderId();
            }
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return AppContext.translate(COLUMN_KEYS[column]);
        }
    };

    public WorkStationListDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // A new list is built from the map's values at this moment, so rows keep the map's
        // iteration order and do not follow later changes to the map.
        workstationModel.setObjectRows(new ArrayList<>(AppContext.panelWorkStationList.values()));
        loadTexts();
        setLocationRelativeTo(parent);
    }

    /**
     * Firing a structure change makes the JTable rebuild its columns, which re-reads getColumnName
     * and so picks up the current translations; it runs at construction and on every locale
     * change.
     */
    private void loadTexts() {
        titleLabel.setText(AppContext.translate("workstation-list"));
        closeButton.setText(AppContext.translate("close"));
        workstationModel.fireTableStructureChanged();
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
     * Removes the locale observer before disposing; the close button is the only exit, since the
     * window close operation is ignored.
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        workstationTable = new JTable(workstationModel);
        closeButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1100, 650));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("Workstation List");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 600, 50));

        TableStyler.style(workstationTable);
        // Clicking a header sorts the view only; the model rows keep their original order.
        workstationTable.setAutoCreateRowSorter(true);
        contentPanel.add(new javax.swing.JScrollPane(workstationTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1060, 480));

        closeButton.setBackground(new java.awt.Color(53, 86, 99));
        closeButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        closeButton.setForeground(new java.awt.Color(255, 255, 255));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setText("Close");
        closeButton.addActionListener(this::onCloseClicked);
        contentPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 565, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton closeButton;
    private javax.swing.JPanel contentPanel;
    private JTable workstationTable;
    private javax.swing.JLabel titleLabel;
}
