/*
 * Shows the print jobs PrintJobService returns for the printer name the dialog was opened with, in
 * a paged table. The table model, the ListDataProvider built around it and the PaginationPanel are
 * made in the constructor after initComponents, because the paginator is placed into the
 * tablePanel that initComponents creates. Each load hands the new rows to the provider and then
 * refreshes the paginator so the visible page follows them. Instances are made only through
 * showDialog, and Back is the one handler that unregisters from LocaleManager and disposes the
 * window.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.PrintJobInfo;
import com.bellerel.desktop.pagination.ListDataProvider;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.service.PrintJobService;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The jobs still waiting in the panel's CUPS print queues (one printer's when a name is given);
 * Refresh reads them again.
 */
public class PrintQueueDialog extends JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintQueueDialog.class);

    /**
     * Passed unchanged to PrintJobService on the first load and on each refresh.
     */
    private final String printerName;
    /**
     * Final, yet assigned in the constructor after initComponents, because the paginator built
     * from them needs the tablePanel it creates.
     */
    private final ObjectTableModel<PrintJobInfo> jobModel;
    private final ListDataProvider<PrintJobInfo> jobProvider;
    private final PaginationPanel<PrintJobInfo> paginator;

    /**
     * Opens the list of the printer's jobs (every printer's for a null name), kept above the other
     * windows when alwaysOnTop is set.
     */
    public static void showDialog(JFrame parent, String printerName, boolean alwaysOnTop, boolean modal) {
        // Construction already loads the jobs, so the list is filled before it becomes visible;
        // for a modal dialog setVisible blocks until Back disposes it.
        PrintQueueDialog dialog = new PrintQueueDialog(parent, printerName, modal);
        dialog.setAlwaysOnTop(alwaysOnTop);
        dialog.setVisible(true);
    }

    private PrintQueueDialog(JFrame parent, String printerName, boolean modal) {
        super(parent, modal);
        this.printerName = printerName;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // Four columns: job key, user, size in bytes and the raw submission value; index 3 and any
        // higher index show the submission value.
        jobModel = new ObjectTableModel<PrintJobInfo>() {
            @Override
            public Object getColumnValue(PrintJobInfo job, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return job.getCupsJobKey();
                    case 1:
                        return job.getUserName();
                    case 2:
                        return job.getSizeBytes();
                    default:
                        return job.getSubmittedAtRaw();
                }
            }

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public String getColumnName(int column) {
                // Keys in column order, translated on each call, so a structure change after a
                // locale switch relabels the headers.
                String[] keys = {"print-job", "user", "size", "submitted"};
                return AppContext.translate(keys[column]);
            }
        };
        // loadJobs gives rows only to this provider, never to the model directly.
        jobProvider = new ListDataProvider<>(jobModel);
        JTable jobTable = new JTable(jobModel);
        TableStyler.style(jobTable);
        paginator = PaginationPanel.create(jobTable, jobProvider, new int[]{10, 20, 50}, 20, 13, 14, 40);
        tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);
        // Replaces the fixed English texts set in initComponents before the first load.
        loadTexts();
        loadJobs();
        setLocationRelativeTo(null);
    }

    /**
     * Reads the queues with lpstat; a failure is shown and leaves the list as it was.
     */
    private void loadJobs() {
        try {
            jobProvider.setRows(PrintJobService.getInstance().getActiveJobs(printerName));
            // Refresh after setRows so the paginator redraws with the new rows.
            paginator.refresh();
        } catch (Exception e) {
            LOGGER.error("PrintQueueDialog | loadJobs | printer {}", printerName, e);
            // Falls back to toString when the exception has no message, so the dialog still names
            // the exception type.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Sets only the title and button texts; the column headers are rebuilt by onLocaleChanged.
     */
    private void loadTexts() {
        titleLabel.setText(AppContext.translate("print-queue"));
        refreshButton.setText(AppContext.translate("refresh"));
        backButton.setText(AppContext.translate("back"));
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
        // Headers are read again through getColumnName in the new language.
        jobModel.fireTableStructureChanged();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void onRefreshClicked(java.awt.event.ActionEvent evt) {
        // Same load as at construction; on failure the error is shown and the dialog stays open.
        loadJobs();
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        // Unregisters before disposing so LocaleManager stops calling into the closed dialog.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        refreshButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();

        // No title bar and close requests ignored, leaving Back as the user's way out.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1000, 600));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        // Fixed English text, replaced by loadTexts once the constructor has built the table.
        titleLabel.setText("Print Queue");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 600, 50));

        refreshButton.setBackground(new java.awt.Color(53, 86, 99));
        refreshButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        refreshButton.setForeground(new java.awt.Color(255, 255, 255));
        refreshButton.setText("Refresh");
        refreshButton.addActionListener(this::onRefreshClicked);
        contentPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 10, 190, 50));

        tablePanel.setBackground(new java.awt.Color(40, 55, 62));
        tablePanel.setLayout(new BorderLayout());
        contentPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 960, 430));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(this::onBackClicked);
        // Back ends at x 980, matching the right edge of the table panel (20 plus 960).
        contentPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 515, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton backButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton refreshButton;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JLabel titleLabel;
}
