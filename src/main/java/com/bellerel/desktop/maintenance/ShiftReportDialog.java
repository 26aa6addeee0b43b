/*
 * Modal Swing dialog showing the shift report in a paged table. A JobOrderShiftReportDataProvider
 * supplies rows, column names and cell values. An anonymous ObjectTableModel forwards to it, and a
 * PaginationPanel wraps the table and drives loading through the same provider. Because the model
 * and the provider point at each other, the constructor creates the model first, then the
 * provider, and only then the table. Locale changes re-translate the buttons and rebuild the
 * columns, Refresh invalidates and reloads, and Back unregisters and disposes.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.pagination.JobOrderShiftReportDataProvider;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.dto.reporting.joborder.shiftReport.ResponseJobOrderShiftReportDto;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Modal report of the running shift on this workstation, hour by hour, with the summary row last;
 * Refresh loads it again.
 */
public class ShiftReportDialog extends JDialog implements Localizable {

    /**
     * Not final because it is assigned after reportModel, whose overrides read it lazily; it must
     * be set before anything asks the model for columns.
     */
    private JobOrderShiftReportDataProvider reportProvider;
    private final ObjectTableModel<ResponseJobOrderShiftReportDto> reportModel;
    private final PaginationPanel<ResponseJobOrderShiftReportDto> paginator;

    /**
     * The constructor is private, so this is the only way to open the report; since the dialog is
     * modal, the call returns only after Back disposes it.
     */
    public static void show(JFrame parent) {
        new ShiftReportDialog(parent).setVisible(true);
    }

    private ShiftReportDialog(JFrame parent) {
        super(parent, true);
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // Every column-related method forwards to reportProvider, so column count, names and cell
        // values come only from the provider.
        reportModel = new ObjectTableModel<ResponseJobOrderShiftReportDto>() {
            @Override
            public Object getColumnValue(ResponseJobOrderShiftReportDto row, int columnIndex) {
                return reportProvider.getValueAt(row, columnIndex);
            }

            @Override
            public int getColumnCount() {
                return reportProvider.getColumnNames().size();
            }

            @Override
            public String getColumnName(int column) {
                return reportProvider.getColumnNames().get(column);
            }
        };
        // The provider receives the model it fills, which closes the two-way link between them.
        reportProvider = new JobOrderShiftReportDataProvider(reportModel);
        // Must come after the provider is assigned: a JTable built from a model creates its
        // columns at once, calling getColumnCount and therefore reportProvider, which would still
        // be null at an earlier point.
        JTable reportTable = new JTable(reportModel);
        TableStyler.style(reportTable);
        // The result faces and the stop dots are icons; the striped renderer shows them as icons.
        TableCellRenderer striped = reportTable.getDefaultRenderer(Object.class);
        reportTable.setDefaultRenderer(Object.class, (table, value, selected, focused, row, column) -> {
            // An Icon value is passed to the base renderer as null so its text is not drawn. The
            // icon is then set, or cleared for other values, because the same label component is
            // reused for every cell.
            Component cell = striped.getTableCellRendererComponent(table, value instanceof Icon ? null : value, selected, focused, row, column);
            if (cell instanceof JLabel) {
                ((JLabel) cell).setIcon(value instanceof Icon ? (Icon) value : null);
            }
            return cell;
        });
        // The paginator owns the table's display and reloads through reportProvider; its content
        // panel fills the BorderLayout table panel.
        paginator = PaginationPanel.create(reportTable, reportProvider, new int[]{25, 50}, 25, 13, 14, 40);
        tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);
        // Runs after initComponents, which created the title and buttons it relabels.
        loadTexts();
        setLocationRelativeTo(null);
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("shift-report.title"));
        refreshButton.setText(AppContext.translate("refresh"));
        backButton.setText(AppContext.translate("back"));
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
        // Column names are reloaded from the provider and the structure event then makes the
        // JTable rebuild its columns with the new headers.
        reportProvider.refreshColumnNames();
        reportModel.fireTableStructureChanged();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * The provider is invalidated before the paginator refreshes, so the page reload goes through
     * a provider that has just been reset.
     */
    private void onRefreshClicked(java.awt.event.ActionEvent evt) {
        reportProvider.invalidate();
        paginator.refresh();
    }

    /**
     * Removes the locale observer before disposing; this is the only exit, since the window close
     * button is disabled.
     */
    private void onBackClicked(java.awt.event.ActionEvent evt) {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        refreshButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();

        // With the window undecorated and the close operation ignored, Back is the only way to
        // close the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 770));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("Shift Report");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 700, 50));

        refreshButton.setBackground(new java.awt.Color(53, 86, 99));
        refreshButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        refreshButton.setForeground(new java.awt.Color(255, 255, 255));
        refreshButton.setText("Refresh");
        refreshButton.addActionListener(this::onRefreshClicked);
        contentPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 10, 190, 50));

        tablePanel.setBackground(new java.awt.Color(40, 55, 62));
        tablePanel.setLayout(new BorderLayout());
        // The table panel uses BorderLayout so the paginator's content panel added in the
        // constructor fills its 1240 by 600 area.
        contentPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1240, 600));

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
    private javax.swing.JButton refreshButton;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JLabel titleLabel;
}
