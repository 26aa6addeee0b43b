/*
 * Shows an undecorated modal list of job order operations and lets the operator either close it or
 * ask for all of them to be ended. The constructor copies each operation into a JobOrderDto2 row,
 * builds the generated layout, and puts a paginated table in tablePanel. Text and the first page
 * are filled in by a queued task, so the table exists before refreshTexts touches it. Callers read
 * isEndAllRequested after the dialog is disposed, either by the Back button or by the Finish All
 * timer.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.BubbleTip;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobOrderDto2;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.ListDataProvider;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.dto.JobOrderOperationDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviousJobsDialog extends javax.swing.JDialog implements Localizable {
    /**
     * Shared by the constructor and the queued refresh, both of which only log failures and never
     * rethrow.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(PreviousJobsDialog.class);
    /**
     * Built once in the constructor and never changed afterwards; onBackClicked checks it for
     * emptiness.
     */
    private final List<JobOrderDto2> jobOrders;
    /**
     * Stays CANCEL unless a caller uses setValue; nothing in this class assigns another value.
     */
    private DialogResult result = DialogResult.CANCEL;
    private JTable table;
    private ListDataProvider dataList;
    private ObjectTableModel<JobOrderDto2> tableModel;
    private PaginationPanel<JobOrderDto2> pagination;
    /**
     * Set only by onFinishAllClicked and never reset, so one Finish All click stays recorded for
     * the life of the dialog.
     */
    private boolean endAllRequested;

    /**
     * Reapplies all translated texts, including the column headers, which are re-read from the
     * model so they follow its current column names. It needs table and tableModel to be built,
     * which is why the constructor reaches it only through loadDataInBackground.
     */
    void refreshTexts() {
        backButton.setText(AppContext.getInstance().translate("back"));
        messageLabel.setText(AppContext.getInstance().translate("previous-job-exist-finish-confirm"));
        JTableHeader th = table.getTableHeader();
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            th.getColumnModel().getColumn(i).setHeaderValue(tableModel.getColumnName(i));
        }
        // The header does not repaint when only a column's header value changes, so it is
        // repainted here.
        th.repaint();
        finishAllButton.setText(AppContext.getInstance().translate("end-all-jobs"));
    }

    public DialogResult getValue() {
        return result;
    }

    public void setValue(DialogResult value) {
        result = value;
    }

    public boolean isEndAllRequested() {
        return endAllRequested;
    }

    /**
     * Creates the dialog listing the given job order operations.
     */
    public PreviousJobsDialog(Frame parentFrame, List<JobOrderOperationDto> jobOrderOperationDtoList) {
        super(parentFrame);

        // Each operation must have at least one entry in its stock-produce list, because get(0)
        // has no empty check. Only that first entry's number and name are shown.
        this.jobOrders = jobOrderOperationDtoList.stream().map(item -> {
            JobOrderDto2 panelJobOrder = new JobOrderDto2();
            panelJobOrder.setOrderNo(item.getOrderNo());
            panelJobOrder.setDescription(item.getDescription());
            panelJobOrder.setJobOrderId(item.getJobOrderId());
            panelJobOrder.setJobOrderOperationId(item.getJobOrderOperationId());
            panelJobOrder.setActualFinish(item.getActualFinishTime());
            panelJobOrder.setActualStart(item.getActualStartTime());
            panelJobOrder.setOperationName(item.getOperationName());
            panelJobOrder.setPlannedQuantity(item.getPlannedCycleQuantity());
            panelJobOrder.setPlannedStart(item.getPlannedStartTime());
            panelJobOrder.setStockToProduceNo(item.getJobOrderStockProduceList().get(0).getStockNo());
            panelJobOrder.setStockToProduceName(item.getJobOrderStockProduceList().get(0).getStockName());
            panelJobOrder.setWorkstationId(item.getWorkStationId());
            panelJobOrder.setSingleTotalDuration(item.getSingleTotalDuration());
            return panelJobOrder;
        }).collect(Collectors.toList());

        // A window-close request does not dispose the dialog; it closes only through dispose()
        // from the Back handler or the Finish All timer.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(AppContext.getInstance().translate("previous-jobs-notifications"));
        try {
            initComponents();
            // Registers for locale changes, which call refreshTexts. After that, table and
            // tableModel are assigned further down in this same try block.
            LocaleManager.getInstance().addObserver(this);
            setSize(new Dimension(1280, 700));
            setModal(true);
            setLocationRelativeTo(null);
            // Any exception from this point on is logged and swallowed, so the constructor still
            // returns a dialog that may be only partly built.
            result = DialogResult.CANCEL;

            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    onClose();
                }
            });

            tableModel = new EntityTableModel<>(JobOrderDto2.class);
            table = new JTable(tableModel);
            table.setRowSelectionAllowed(false);
            table.setCellSelectionEnabled(false);

            TableStyler.style(table);

            // The seven preferred widths assume EntityTableModel exposes at least seven columns
            // for JobOrderDto2. Indices 0 to 6 are fixed here.
            TableColumnModel columnModel = table.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(60);
            columnModel.getColumn(1).setPreferredWidth(150);
            columnModel.getColumn(2).setPreferredWidth(140);
            columnModel.getColumn(3).setPreferredWidth(180);
            columnModel.getColumn(4).setPreferredWidth(60);
            columnModel.getColumn(5).setPreferredWidth(150);
            columnModel.getColumn(6).setPreferredWidth(150);

            table.setAutoCreateRowSorter(true);

            // Wraps the converted rows in a data provider and hands the table to PaginationPanel.
            // Its content panel then goes into tablePanel, replacing the AbsoluteLayout that
            // initComponents set with a BorderLayout so it fills the panel.
            dataList = new ListDataProvider(jobOrders);
            pagination = PaginationPanel.create(table, dataList, new int[]{50, 75, 100}, 50);
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(pagination.getContentPanel(), BorderLayout.CENTER);
            loadDataInBackground();

        } catch (Exception ex) {
            LOGGER.error("Exception", ex);
        }
    }

    private void onClose() {
    }

    @Override
    public void onLocaleChanged() {
        refreshTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Queues the work with invokeLater, so it runs on the event dispatch thread after the
     * constructor and its current event finish. Errors are logged, not shown to the user.
     */
    private void loadDataInBackground() {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    refreshTexts();
                    pagination.refresh();
                } catch (Exception e) {
                    LOGGER.error("Exception", e);
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        rootPanel = new javax.swing.JPanel();
        tablePanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        finishAllButton = new javax.swing.JButton();
        messageLabel = new javax.swing.JLabel();

        setBackground(new java.awt.Color(18, 21, 32));
        // Undecorated, so the title set in the constructor has no title bar to appear in. The two
        // buttons are the only way to close the dialog.
        setUndecorated(true);
        setResizable(false);

        rootPanel.setBackground(new java.awt.Color(18, 21, 32));
        rootPanel.setForeground(new java.awt.Color(18, 21, 32));

        tablePanel.setPreferredSize(new java.awt.Dimension(1000, 435));
        tablePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        buttonPanel.setBackground(new java.awt.Color(18, 21, 32));
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setActionCommand("Close");
        // "Close", "Finish All" and "jLabel1" are overwritten by refreshTexts with translated text
        // once the queued refresh runs.
        backButton.setLabel("Close");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        // Absolute placement puts Back on the right: x 1060 plus width 200 ends at 1260, which
        // fits inside the 1280-wide dialog after the 15-pixel left gap.
        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1060, 10, 200, 84));

        finishAllButton.setBackground(new java.awt.Color(51, 204, 0));
        finishAllButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        finishAllButton.setForeground(new java.awt.Color(255, 255, 255));
        finishAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/confirm-all-40.png"))); // NOI18N
        finishAllButton.setText("Finish All");
        finishAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFinishAllClicked(evt);
            }
        });
        buttonPanel.add(finishAllButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 200, 84));

        messageLabel.setFont(new java.awt.Font("sansserif", 0, 24)); // NOI18N
        messageLabel.setForeground(new java.awt.Color(255, 204, 51));
        messageLabel.setText("jLabel1");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(rootPanel);
        rootPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(46, 46, 46)
                .addComponent(messageLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                .addGap(1167, 1167, 1167))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        // Vertically: message label, then the table panel (preferred 488, free to grow), then a
        // fixed 100-high button row.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(38, 38, 38)
                .addComponent(messageLabel)
                .addGap(18, 18, 18)
                .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onBackClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBackClicked
        // The confirmation is asked only when the model holds rows and the original list is
        // non-empty. Only a NO answer keeps the dialog open; any other value falls through to
        // dispose().
        if (tableModel.getObjectRows() != null && !tableModel.getObjectRows().isEmpty() && !jobOrders.isEmpty()) {
            String message = AppContext.getInstance().translate("previous-job-do-nothing-confirm");
            int value = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            if (value == JOptionPane.NO_OPTION) {
                return;
            }
        }
        dispose();
    }//GEN-LAST:event_onBackClicked

    private void onFinishAllClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFinishAllClicked
        // Set before the tip is shown, so the flag stays true even if showing the tip throws. In
        // that case the dialog is not disposed.
        endAllRequested = true;
        try {
            // The tip appears above the button, offset upward by twice the button's height.
            BubbleTip.show(finishAllButton, AppContext.getInstance().translate("previous-job-will-be-ended"), 0, -2 * finishAllButton.getHeight());
            // A one-shot three-second Swing timer disposes the dialog, so the tip stays visible
            // before the modal call returns to the caller. The dialog remains open and clickable
            // during those three seconds.
            javax.swing.Timer closeTimer = new javax.swing.Timer(3 * 1000, ev -> dispose());
            closeTimer.setRepeats(false);
            closeTimer.start();
        } catch (Exception e) {
            MessageDialogs.showMessageWithReport(this, e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }//GEN-LAST:event_onFinishAllClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton finishAllButton;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JPanel tablePanel;
    // End of variables declaration//GEN-END:variables
}
