/*
 * Shows, in a paged table, the finished job order operations of the employee picked in a combo
 * box, over a chosen period that ends now. The constructor builds the table and a JobFilter that
 * the PaginationPanel pages through. reload copies the selected employee and the period bounds
 * into that filter and refreshes the paginator, and both the combo box and the four period buttons
 * end in reload. The period lives in two fields that selectPeriod always sets together. Texts come
 * from AppContext.translate and are loaded again on each locale change until Back unregisters the
 * dialog.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.JobFilter;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Modal report of the job order operations an employee logged in on the panel finished in the
 * last shift, day, week or month.
 */
public class JobReportDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Shared with the paginator: reload writes the employee and the dates into it, and the
     * paginator reads it when it refreshes.
     */
    private final JobFilter jobFilter;
    private final PaginationPanel<PanelLoadJobOrderOperationDto> paginator;
    /**
     * Length of the period that reload subtracts from now. It is one day by default, so with
     * shiftPeriod also true the first view matches the Last Shift button.
     */
    private long periodMillis = TimeUnit.DAYS.toMillis(1);
    /**
     * When true, reload starts at the current shift's start if one is known, and periodMillis is
     * only the fallback.
     */
    private boolean shiftPeriod = true;

    public JobReportDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        EntityTableModel<PanelLoadJobOrderOperationDto> jobModel = new EntityTableModel<>(PanelLoadJobOrderOperationDto.class);
        JTable jobTable = new JTable(jobModel);
        TableStyler.style(jobTable);
        jobTable.setAutoCreateRowSorter(true);
        // The filter wraps the same model the table shows, so the pages it loads appear in
        // jobTable.
        jobFilter = new JobFilter(jobModel);
        jobFilter.setCompleted(true);
        // No employee is chosen yet, so the first page is empty.
        jobFilter.setEmployeeId(-1);
        // The paginator is created before the employees are added below. Filling and selecting in
        // the combo box can fire its action listener, which runs reload and needs both jobFilter
        // and paginator to exist.
        paginator = PaginationPanel.create(jobTable, jobFilter, new int[]{10, 20, 50, 100}, 10, 13, 14, 50);
        tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);

        // AppContext may have no employee list yet. The combo box then stays empty and reload
        // keeps the employee id at -1.
        if (AppContext.getInstance().getEmployeeList() != null) {
            AppContext.getInstance().getEmployeeList().forEach(employeeCombo::addItem);
        }
        ComboBoxHelper.applyRenderer(employeeCombo, 40, employee -> employee.getFirstName() + " " + employee.getLastName());
        // Preselects the current mode's employee by matching employee ids, so the report opens on
        // that employee when they are in the list.
        PanelEmployeeDto current = AppContext.getInstance().getCurrentModeEmployee();
        if (current != null) {
            for (int i = 0; i < employeeCombo.getItemCount(); i++) {
                if (employeeCombo.getItemAt(i).getEmployeeId() == current.getEmployeeId()) {
                    employeeCombo.setSelectedIndex(i);
                }
            }
        }
        loadTexts();
        // Runs once explicitly, so the table is loaded even when no combo selection event fired.
        reload();
        setLocationRelativeTo(null);
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("employee-job-report"));
        employeeLabel.setText(AppContext.translate("employee"));
        shiftButton.setText(AppContext.translate("last-shift"));
        dayButton.setText(AppContext.translate("last-day"));
        weekButton.setText(AppContext.translate("last-week"));
        monthButton.setText(AppContext.translate("last-month"));
        backButton.setText(AppContext.translate("back"));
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
     * The chosen employee's operations from the period's start until now; the last shift starts
     * at the current shift's start, or a day ago when no shift is known.
     */
    private void reload() {
        // The combo box holds only PanelEmployeeDto items, so the cast holds; the selection is
        // null when the list is empty.
        PanelEmployeeDto employee = (PanelEmployeeDto) employeeCombo.getSelectedItem();
        jobFilter.setEmployeeId(employee == null ? -1 : employee.getEmployeeId());
        Date now = new Date();
        // Example: for Last Week periodMillis is 7 × 86,400,000 = 604,800,000 ms, so the range
        // starts exactly seven days before now.
        Date start = new Date(now.getTime() - periodMillis);
        ShiftInfo shift = AppContext.getInstance().getShiftInfo();
        // Only the Last Shift button sets shiftPeriod. Without a shift or its start date, the
        // range falls back to now minus periodMillis, which is one day.
        if (shiftPeriod && shift != null && shift.getShiftStartDate() != null) {
            start = shift.getShiftStartDate().toDate();
        }
        jobFilter.setStartDate(start);
        jobFilter.setFinishDate(now);
        paginator.refresh();
    }

    /**
     * Sets both fields before reload, so reload never sees a new flag paired with an old length.
     */
    private void selectPeriod(boolean shift, long millis) {
        shiftPeriod = shift;
        periodMillis = millis;
        reload();
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        // Unregisters first, so LocaleManager stops calling loadTexts on this dialog once it is
        // disposed.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Places a period button in the row at y 70. The buttons are 170 wide at a 180 step: x 20,
     * 200, 380 and 560.
     */
    private javax.swing.JButton periodButton(String text, int x) {
        javax.swing.JButton button = new javax.swing.JButton(text);
        button.setBackground(new java.awt.Color(53, 86, 99));
        button.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 70, 170, 50));
        return button;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        employeeLabel = new javax.swing.JLabel();
        employeeCombo = new javax.swing.JComboBox<>();
        tablePanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();

        // The dialog has no decorations and no close action, so Back is the only way out, and Back
        // also unregisters the locale observer.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 770));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("Employee Job Report");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 500, 50));

        employeeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        employeeLabel.setForeground(new java.awt.Color(255, 255, 255));
        employeeLabel.setText("Employee");
        contentPanel.add(employeeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 10, 150, 50));

        employeeCombo.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        employeeCombo.addActionListener(evt -> reload());
        contentPanel.add(employeeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(780, 10, 480, 50));

        shiftButton = periodButton("Last Shift", 20);
        // Last Shift passes one day as the fallback length used when no shift start is known.
        shiftButton.addActionListener(evt -> selectPeriod(true, TimeUnit.DAYS.toMillis(1)));
        dayButton = periodButton("Last Day", 200);
        dayButton.addActionListener(evt -> selectPeriod(false, TimeUnit.DAYS.toMillis(1)));
        weekButton = periodButton("Last Week", 380);
        weekButton.addActionListener(evt -> selectPeriod(false, TimeUnit.DAYS.toMillis(7)));
        monthButton = periodButton("Last Month", 560);
        // A month is taken as 30 days, 30 × 86,400,000 = 2,592,000,000 ms.
        monthButton.addActionListener(evt -> selectPeriod(false, TimeUnit.DAYS.toMillis(30)));

        tablePanel.setBackground(new java.awt.Color(40, 55, 62));
        tablePanel.setLayout(new BorderLayout());
        contentPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 130, 1240, 540));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(this::onBackClicked);
        contentPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1040, 685, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton backButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton dayButton;
    private javax.swing.JComboBox<PanelEmployeeDto> employeeCombo;
    private javax.swing.JLabel employeeLabel;
    private javax.swing.JButton monthButton;
    private javax.swing.JButton shiftButton;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JButton weekButton;
}
