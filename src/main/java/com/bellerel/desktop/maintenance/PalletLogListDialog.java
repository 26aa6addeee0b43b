/*
 * Lists the logs of one pallet, fetched by pallet id through PalletWebService, with the sum of
 * their quantities under the table. The constructor loads the rows before the dialog is shown, and
 * each delete the server accepts loads them again, which also recomputes the total. Delete asks
 * for a yes/no confirmation and sets the changed flag only after the server call returns normally,
 * so a caller can read isChanged once the modal dialog closes to decide whether to refresh its own
 * data.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.pallet.log.RequestPalletLogFilterDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal list of one pallet's logs with their total; a selected log can be deleted after a
 * confirmation. isChanged tells the caller whether any log was deleted.
 */
public class PalletLogListDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PalletLogListDialog.class);
    /**
     * Header keys in column order; the array length sets the column count.
     */
    private static final String[] COLUMN_KEYS = {"pallet-log-id", "pallet-id", "barcode", "quantity"};
    private final int palletId;
    /**
     * Starts false and is only ever set to true, by a delete the server accepted; it is not reset
     * while the dialog lives.
     */
    private boolean changed;

    private final ObjectTableModel<ResponsePalletLogDto> logModel = new ObjectTableModel<ResponsePalletLogDto>() {
        @Override
        public Object getColumnValue(ResponsePalletLogDto log, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return log.getPalletLogId();
                case 1:
                    // Every row shows the dialog's own pallet id, not a field of the log.
                    return palletId;
                case 2:
                    return log.getBarcodeTo();
                default:
                    // Index 3, and any higher index, shows the quantity.
                    return log.getQuantity();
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

    public PalletLogListDialog(Frame parent, int palletId) {
        // Modal: a caller's setVisible returns only after Close disposes the dialog, when
        // isChanged is ready to read.
        super(parent, true);
        this.palletId = palletId;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        loadTexts();
        // Rows and total are loaded here, so the table is filled before the dialog is first shown.
        loadLogs();
        setLocationRelativeTo(null);
    }

    public boolean isChanged() {
        return changed;
    }

    private void loadLogs() {
        RequestPalletLogFilterDto filter = new RequestPalletLogFilterDto();
        filter.setPalletId(palletId);
        try {
            RestListMessage<ResponsePalletLogDto> result = PalletWebService.getInstance().filterPalletLogs(filter);
            // A null result or null content gives an empty list; otherwise the content is copied
            // into a new list for the model.
            logModel.setObjectRows(result == null || result.getContent() == null ? new ArrayList<>() : new ArrayList<>(result.getContent()));
        } catch (Exception e) {
            LOGGER.error("PalletLogListDialog | loadLogs | pallet {} | {}", palletId, e.getMessage(), e);
            logModel.setObjectRows(null);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
        // Fired after both branches so the table redraws on success and on failure.
        logModel.fireTableDataChanged();
        // The total is summed again from the model rows on each load. For quantities 30 and 10 the
        // sum is 40; stripTrailingZeros turns that into 4E+1 and toPlainString prints it as 40,
        // while a total of 2.50 prints as 2.5.
        BigDecimal total = BigDecimal.ZERO;
        for (ResponsePalletLogDto log : logModel.getObjectRows()) {
            total = total.add(BigDecimal.valueOf(log.getQuantity()));
        }
        totalLabel.setText(AppContext.translate("total-pallet-quantity") + ": " + total.stripTrailingZeros().toPlainString());
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("pallet-log-info"));
        deleteButton.setText(AppContext.translate("delete"));
        closeButton.setText(AppContext.translate("close"));
        // Rebuilds the columns so the headers are read again through getColumnName in the current
        // language.
        logModel.fireTableStructureChanged();
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void onDeleteClicked(java.awt.event.ActionEvent evt) {
        int row = logTable.getSelectedRow();
        // With no row selected the click is ignored without a warning.
        if (row < 0) {
            return;
        }
        // Converts the view row, since the header sorter can reorder rows.
        ResponsePalletLogDto log = logModel.getObjectRows().get(logTable.convertRowIndexToModel(row));
        int answer = (Integer) MessageDialogs.showYesNo(this, AppContext.translate("delete-confirmation"),
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        // Only YES continues; NO or closing the question leaves the log in place.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            PalletWebService.getInstance().deletePalletLog(log.getPalletLogId());
            // Set before reloading, so a delete the server accepted still counts even if the
            // reload then fails.
            changed = true;
            loadLogs();
        } catch (Exception e) {
            LOGGER.error("PalletLogListDialog | delete | log {} | {}", log.getPalletLogId(), e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        // Unregisters from LocaleManager before disposing; the window ignores close requests, so
        // within this class this is the only path that closes it.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Bottom-row button at the given x, with y 515 and a 220 by 70 size. Close at x 760 ends at
     * 980, the right edge of the table (20 plus 960); Delete at 520 ends at 740, leaving a
     * 20-pixel gap.
     */
    private javax.swing.JButton button(String icon, java.awt.Color background, int x) {
        javax.swing.JButton button = new javax.swing.JButton();
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 515, 220, 70));
        return button;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        logTable = new JTable(logModel);
        totalLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1000, 600));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 600, 50));

        TableStyler.style(logTable);
        logTable.setAutoCreateRowSorter(true);
        contentPanel.add(new javax.swing.JScrollPane(logTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 960, 380));

        totalLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        totalLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(totalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 460, 600, 40));

        deleteButton = button("delete-25.png", new java.awt.Color(204, 0, 0), 520);
        deleteButton.addActionListener(this::onDeleteClicked);
        closeButton = button("close-icon.png", new java.awt.Color(53, 86, 99), 760);
        closeButton.addActionListener(this::onCloseClicked);

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton closeButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton deleteButton;
    private JTable logTable;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel totalLabel;
}
