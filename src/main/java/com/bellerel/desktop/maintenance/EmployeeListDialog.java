/*
 * Shows a modal, sortable table of the employees held in AppContext, copied once when the dialog
 * opens, with translated column headers. An anonymous ObjectTableModel maps each PanelEmployeeDto
 * to the columns named in COLUMN_KEYS, whose entries are both the header translation keys and the
 * column order. The dialog registers with the shared LocaleManager so a language change
 * re-translates the title, button and headers, and it unregisters when Close is pressed.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Modal list of the employees logged in on the panel: who they are, the workstation and job order
 * operation they work on, and their good, scrap and rework quantities.
 */
public class EmployeeListDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Order must match the switch in getColumnValue: index 0 is the id and 7 is rework, so a new
     * key needs a matching case.
     */
    private static final String[] COLUMN_KEYS = {"id", "name", "surname", "workstation", "job-operation", "goods", "scrap", "rework"};

    /**
     * Turns each employee row into cell values by column index, and supplies the column count and
     * translated headers from COLUMN_KEYS.
     */
    private final ObjectTableModel<PanelEmployeeDto> employeeModel = new ObjectTableModel<PanelEmployeeDto>() {
        @Override
        public Object getColumnValue(PanelEmployeeDto employee, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return employee.getEmployeeId();
                case 1:
                    return employee.getFirstName();
                case 2:
                    return employee.getLastName();
                case 3:
                    // Looks the id up in AppContext.panelWorkStationList; when that gives null the
                    // raw workstation id is shown instead of a name.
                    WorkStationDto2 workstation = AppContext.panelWorkStationList.get(employee.getWorkStationId());
                    return workstation == null ? employee.getWorkStationId() : workstation.getWorkStationName();
                case 4:
                    return employee.getJobOrderOperationId();
                case 5:
                    return employee.getGoodQuantity();
                case 6:
                    return employee.getScrapQuantity();
                // Covers column 7; getColumnCount equals the key count, so no higher index reaches
                // it.
                default:
                    return employee.getReworkQuantity();
            }
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            // Translates on every call, so firing a structure change after a locale change is
            // enough to relabel the headers.
            return AppContext.translate(COLUMN_KEYS[column]);
        }
    };

    public EmployeeListDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // A null list leaves the table empty; otherwise a copy is taken, so later additions to or
        // removals from the AppContext list do not show until the dialog is reopened.
        if (AppContext.getInstance().getEmployeeList() != null) {
            employeeModel.setObjectRows(new ArrayList<>(AppContext.getInstance().getEmployeeList()));
        }
        loadTexts();
        setLocationRelativeTo(parent);
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("employee-list"));
        closeButton.setText(AppContext.translate("close"));
        // A structure change makes the JTable rebuild its columns and read the header names again
        // through getColumnName.
        employeeModel.fireTableStructureChanged();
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
     * The only way to close, since the dialog is undecorated and ignores window-close requests;
     * the observer is removed before dispose.
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        employeeTable = new JTable(employeeModel);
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
        titleLabel.setText("Employee List");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 600, 50));

        TableStyler.style(employeeTable);
        // Lets the user sort by any column by clicking its header.
        employeeTable.setAutoCreateRowSorter(true);
        contentPanel.add(new javax.swing.JScrollPane(employeeTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1060, 480));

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
    private JTable employeeTable;
    private javax.swing.JLabel titleLabel;
}
