/*
 * Lets the operator confirm several stock transfer notifications of one material in a single
 * service call. The constructor copies the caller's current rows and checks the rows selected in
 * the caller's table. A table model over those two arrays shows a check box per row, and only the
 * box can be edited. On Combine the checked rows become confirm requests; they are checked for one
 * shared material and a count of at least two, then sent to the stock service. Success refreshes
 * the caller's pagination panel and closes the dialog; failure shows the error and keeps it open.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog that combines stock transfer notifications of one material: the rows of the
 * notification list's current page are offered with a check box (the rows selected in the list
 * come pre-checked), and the checked ones are confirmed together under one barcode. The list is
 * refreshed after a successful combine.
 */
public class CombineDialog extends JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(CombineDialog.class);
    private final PaginationPanel<ResponseStockTransferNotificationDetailDto> paginationPanel;
    /**
     * Snapshot of the notification rows; checked[i] belongs to rows.get(i), so both must keep the
     * same order and length.
     */
    private final List<ResponseStockTransferNotificationDetailDto> rows;
    private final boolean[] checked;
    /**
     * Translation keys for the seven columns, in the order getValueAt serves them.
     */
    private final String[] columnKeys = {"selected", "id", "material-no", "material", "quantity", "unit", "barcode"};

    public CombineDialog(JDialog parent, boolean modal, PaginationPanel<ResponseStockTransferNotificationDetailDto> paginationPanel,
            JTable notificationTable, ObjectTableModel<ResponseStockTransferNotificationDetailDto> notificationModel) {
        super(parent, modal);
        this.paginationPanel = paginationPanel;
        // Copied into a new list, so later changes to the caller's list cannot shift these rows
        // against checked.
        this.rows = new ArrayList<>(notificationModel.getObjectRows());
        this.checked = new boolean[rows.size()];
        // Selected rows are view indexes, and convertRowIndexToModel maps them through any sorter.
        // This assumes notificationTable shows notificationModel: if sorting puts model row 4 on
        // top, selecting the top row checks checked[4].
        for (int viewRow : notificationTable.getSelectedRows()) {
            checked[notificationTable.convertRowIndexToModel(viewRow)] = true;
        }
        // initComponents must run before loadTexts and the listeners, which use the components it
        // creates; selectionModel already exists because field initializers run before this body.
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        loadTexts();
        // A click or Enter in the barcode field opens the text keyboard over this dialog; Enter
        // does not start the combine.
        barcodeField.addMouseListener(new NumericMouseAdapter(this));
        barcodeField.addActionListener(new TextFieldActionListener(this));
        setLocationRelativeTo(null);
    }

    private void loadTexts() {
        barcodeLabel.setText(AppContext.translate("barcode"));
        combineButton.setText(AppContext.translate("combine"));
        cancelButton.setText(AppContext.translate("cancel"));
        // Refiring the structure makes the header re-read getColumnName in the new language.
        selectionModel.fireTableStructureChanged();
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
     * Cancel and a successful combine both end here, removing the locale observer added in the
     * constructor.
     */
    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void onCombineClicked(java.awt.event.ActionEvent evt) {
        List<RequestConfirmStockTransferNotificationDetailDto> requests = new ArrayList<>();
        // Set by the first checked row; each later checked row must carry the same material
        // number.
        String materialNo = null;
        // A typed barcode, trimmed, replaces every request's barcode; a blank field lets each
        // request keep its notification's own. For example, " AB12 " sends AB12 for all checked
        // rows.
        String barcode = barcodeField.getText().trim();
        for (int i = 0; i < rows.size(); i++) {
            if (!checked[i]) {
                continue;
            }
            ResponseStockTransferNotificationDetailDto notification = rows.get(i);
            // A second material stops the loop with a warning before anything is sent.
            if (materialNo != null && !materialNo.equals(notification.getMaterialNo())) {
                MessageDialogs.showMessageWithReport(this, AppContext.translate("combine-same-material"), JOptionPane.WARNING_MESSAGE, null);
                return;
            }
            materialNo = notification.getMaterialNo();
            RequestConfirmStockTransferNotificationDetailDto request = new RequestConfirmStockTransferNotificationDetailDto();
            request.setStockTransferNotificationDetailId(notification.getStockTransferNotificationDetailId());
            request.setQuantity(notification.getQuantity());
            request.setHeight(notification.getHeight());
            request.setWidth(notification.getWidth());
            request.setBarcode(barcode.isEmpty() ? notification.getBarcode() : barcode);
            request.setBatch(notification.getBatch());
            request.setLocationNo(notification.getLocationNo());
            request.setWareHouseToId(notification.getWareHouseToId());
            requests.add(request);
        }
        // Fewer than two checked rows is not a combine, so nothing is sent.
        if (requests.size() < 2) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("combine-select-two"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        try {
            StockService.getInstance().combineNotifications(requests);
            // The caller's list reloads before this dialog closes.
            paginationPanel.refresh();
            close();
        } catch (Exception e) {
            LOGGER.error("CombineDialog | combine | {}", e.getMessage(), e);
            // The dialog stays open with its checks intact so the user can try again; a null
            // message falls back to the exception's toString.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * Table model over rows and checked; it reads both at call time, so it keeps no copy of its
     * own.
     */
    private final AbstractTableModel selectionModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columnKeys.length;
        }

        @Override
        public String getColumnName(int column) {
            return AppContext.translate(columnKeys[column]);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Boolean in column 0 gives the table's check box renderer and editor.
            return column == 0 ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the check box is editable, so table edits reach setValueAt only for column 0.
            return column == 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            ResponseStockTransferNotificationDetailDto notification = rows.get(row);
            switch (column) {
                case 0:
                    return checked[row];
                case 1:
                    return notification.getStockTransferNotificationDetailId();
                case 2:
                    return notification.getMaterialNo();
                case 3:
                    return notification.getMaterialName();
                case 4:
                    return notification.getQuantity();
                case 5:
                    return notification.getBaseUnit();
                default:
                    // Column 6, the barcode, is served by the default branch.
                    return notification.getBarcode();
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // A null or non-Boolean value clears the check.
            checked[row] = Boolean.TRUE.equals(value);
            fireTableCellUpdated(row, column);
        }
    };

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        notificationTable = new JTable(selectionModel);
        barcodeLabel = new javax.swing.JLabel();
        barcodeField = new javax.swing.JTextField();
        combineButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Undecorated and ignoring the window close, so Combine and Cancel are the ways out.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        // Absolute layout on a fixed 1000 by 600 panel; the constraints below are x, y, width and
        // height in pixels.
        contentPanel.setPreferredSize(new java.awt.Dimension(1000, 600));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        TableStyler.style(notificationTable);
        contentPanel.add(new javax.swing.JScrollPane(notificationTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 960, 400));

        barcodeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        barcodeLabel.setForeground(new java.awt.Color(255, 255, 255));
        barcodeLabel.setText("Barcode");
        contentPanel.add(barcodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 440, 200, 50));
        barcodeField.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(barcodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 440, 500, 50));

        combineButton.setBackground(new java.awt.Color(0, 153, 204));
        combineButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        combineButton.setForeground(new java.awt.Color(255, 255, 255));
        combineButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/combine-40.png"))); // NOI18N
        combineButton.setText("Combine");
        combineButton.addActionListener(this::onCombineClicked);
        contentPanel.add(combineButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 510, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 510, 220, 70));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JTextField barcodeField;
    private javax.swing.JLabel barcodeLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton combineButton;
    private javax.swing.JPanel contentPanel;
    private JTable notificationTable;
}
