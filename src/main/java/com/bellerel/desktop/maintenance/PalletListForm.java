/*
 * Shows a paginated, sortable table of pallets and lets the operator push a pallet to ERP, reprint
 * its label, cancel it (optionally rolling back produced stock) or inspect its log entries. The
 * constructor builds the widgets, the table model and a PaginationPanel over a PalletFilter.
 * reloadData then picks up the current job order, creates the async task runner and refreshes the
 * pager on a background thread. Toolbar toggles change the filter and refresh the pager. The
 * per-row buttons are built fresh by the table model on each value lookup and fired through a
 * mouse listener that calls doClick. Toolbar labels are re-translated whenever the LocaleManager
 * notifies this Localizable.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.constants.ErpData;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.dcdnet.PrintDialog;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.PalletFilter;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.enums.PalletStatusEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PalletListForm extends JPanel implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(PalletListForm.class);
    private JFrame parentFrame;
    private ChangeFormEventListener changeFormListener;
    /**
     * Shared virtual keyboard used by the two text-field listeners below to pop up on-screen
     * input.
     */
    private VirtualKeyboard textHelper = VirtualKeyboard.getInstance();
    private LocaleManager pageSubject;
    private JTable table;
    private PalletFilter palletFilter;
    /**
     * Model behind the main table; each row is a ResponsePalletDto and every column value is
     * computed on demand by getColumnValue in createTableModel.
     */
    private ObjectTableModel<ResponsePalletDto> tableModel;
    /**
     * Owns paging and the content panel placed into palletListPanel; every refresh after a filter
     * change or pallet action goes through it.
     */
    private PaginationPanel<ResponsePalletDto> pager;
    /**
     * Only assigned in reloadData, so the ERP push button relies on reloadData having run first;
     * until then it is null, and onBackClick skips shutting it down.
     */
    private AsyncTaskRunner taskRunner;
    /**
     * Pallet of the last completed row selection, looked up by model index; read by
     * showPalletLogDialog.
     */
    private ResponsePalletDto selectedPallet = null;
    /**
     * Set from AppContext on each reloadData; column 7 reads the base unit from it and
     * cancelPalletAndRefresh passes it to finishJobOrder.
     */
    private JobOrder jobOrder;

    /**
     * Creates new form PalletListForm
     */
    public PalletListForm(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        try {
            // Widgets must exist before updateLabels below, which sets texts on the buttons
            // created here.
            initComponents();
            this.parentFrame = parentFrame;
            this.changeFormListener = changeFormEventListener;
            this.pageSubject = subject;
            // Registers for locale notifications, which arrive through onLocaleChanged.
            pageSubject.addObserver(this);
            updateLabels();
            this.tableModel = createTableModel();
            this.table = new JTable(tableModel);
            TableStyler.style(table);
            // Apply the listener to the table
            table.addMouseListener(new TableRowClickListener(table));
            TableColumnModel columnModel = table.getColumnModel();
            TableCellRenderer iconRenderer = new StatusIconRenderer();
            // Preferred widths are spread over a 1280-pixel target; see setColumnMinWidth for the
            // arithmetic.
            setColumnMinWidth(columnModel);// Set Minimum column widths
            // "Status" column is at index 9
            columnModel.getColumn(9).setCellRenderer(iconRenderer); // Apply custom renderer for "Status" column
            // Columns 10 to 12 hold JButton values, so the renderer paints the button itself as
            // the cell; clicks reach it through TableRowClickListener, not through the renderer.
            columnModel.getColumn(10).setCellRenderer(new ButtonCellRenderer());
            columnModel.getColumn(11).setCellRenderer(new ButtonCellRenderer());
            columnModel.getColumn(12).setCellRenderer(new ButtonCellRenderer());
            // Sorting reorders view rows only, which is why the selection is converted back to a
            // model index below.
            table.setAutoCreateRowSorter(true); // Enable sorting        
            this.palletFilter = new PalletFilter(tableModel);
            // Offers page sizes from 5 to 100, starting with 10 rows per page.
            this.pager = PaginationPanel.create(table, this.palletFilter, new int[]{5, 10, 20, 50, 75, 100}, 10);

            // Add a selection listener to the table
            table.getSelectionModel().addListSelectionListener(e -> {
                // Ignores intermediate events while the selection is still changing, and the -1
                // reported when the selection is cleared.
                if (!e.getValueIsAdjusting() && table.getSelectedRow() > -1) {
                    int selectedRow = table.getSelectedRow();
                    // View indexes differ from model indexes once the user sorts, so the lookup
                    // into getObjectRows needs the model index.
                    selectedRow = table.convertRowIndexToModel(selectedRow);
                    this.selectedPallet = tableModel.getObjectRows().get(selectedRow);
                    if (this.selectedPallet != null && this.selectedPallet.getPalletLogList() != null && !this.selectedPallet.getPalletLogList().isEmpty()) {
                        // Only pallets with at least one log entry enable the info button; nothing
                        // here disables it again, and showPalletLogDialog repeats the check and
                        // returns quietly when there is nothing to show.
                        infoButton.setEnabled(true);
                    }
                }
            });

            // Replaces the GroupLayout set in initComponents so the pager's panel fills the whole
            // list area.
            this.palletListPanel.setLayout(new BorderLayout());
            this.palletListPanel.add(pager.getContentPanel(), BorderLayout.CENTER);

        } catch (Exception ex) {
            // Any failure during construction is only logged, leaving the form partly initialised.
            logger.error("Exception", ex);
        }
    }

    public void reloadData() {
        // Read before the refresh so column 7 and pallet cancellation see the current job order.
        this.jobOrder = AppContext.getInstance().getJobOrder1();
        
        // A new AsyncTaskRunner is created on every reload; it runs the ERP push action.
        initFrameHelper();
        // Label update and pager refresh run on a plain background thread, so the caller is not
        // blocked while the pager refreshes.
        Thread reloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateLabels();
                    pager.refresh();

                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
        });
        reloadThread.start();
    }

    /**
     * Re-translates the toolbar texts; called from the constructor, from reloadData and on each
     * locale change.
     */
    private void updateLabels() {
        backButton.setText(AppContext.getInstance().translate("back"));
        this.erpNotReportedButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("erp-not-reported")));
        // Picks the same text for each toggle state that onProductionToggle sets: selected shows
        // job-pallets, unselected shows production-pallets.
        if (this.productionToggle.isSelected()) {
            this.productionToggle.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("job-pallets")));
        } else {
            this.productionToggle.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("production-pallets")));
        }
        this.shiftToggle.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("shift-pallets")));
    }

    private ObjectTableModel<ResponsePalletDto> createTableModel() {

        // One entry per column, indexed by column number; its length must stay 13 to match
        // getColumnCount, getColumnName and setColumnMinWidth.
        final Class<?>[] COLUMN_TYPES = new Class<?>[]{
            Integer.class,
            Integer.class,
            String.class,
            String.class,
            String.class,
            Integer.class,
            String.class,
            String.class,
            String.class,
            String.class,
            JButton.class,
            JButton.class,
            JButton.class
        };

        return new ObjectTableModel<ResponsePalletDto>() {

            @Override
            public Object getColumnValue(final ResponsePalletDto pallet, int columnIndex) {
                // Any exception inside, such as a null pallet type or a job order not yet loaded,
                // is printed and the cell value becomes null.
                try {
                    switch (columnIndex) {
                        case 0:
                            return pallet.getPalletId();
                        case 1:
                            // Job order and stock are optional on a pallet; a missing one leaves
                            // the cell empty instead of failing.
                            return (pallet.getJobOrder() == null) ? null : pallet.getJobOrder().getJobOrderId();
                        case 2:
                            return pallet.getProdOrderRefId();
                        case 3:
                            return pallet.getOperationNo();
                        case 4:
                            return (pallet.getStock() == null) ? null : pallet.getStock().getStockNo();
                        case 5:
                            // Quantity shown depends on the pallet type, so a SCRAP pallet shows
                            // its scrap quantity, not its good one. An unknown type throws, which
                            // the outer catch turns into a null cell.
                            switch (pallet.getPalletType()) {
                                case GOOD:
                                    return pallet.getGoodQuantity();
                                case SCRAP:
                                    return pallet.getScrapQuantity();
                                case REWORK:
                                    return pallet.getReworkQuantity();
                                default:
                                    throw new IllegalArgumentException("Unknown pallet type: " + pallet.getPalletType());
                            }
                        case 6:
                            return pallet.getPalletType().getMessage();
                        case 7:
                            // Unit comes from the form's current job order, not from the pallet,
                            // so every row shows the same unit; before reloadData sets jobOrder
                            // this throws and the cell stays null.
                            return jobOrder.getProductionOrderDetailDto().getBaseUnit();
                        case 8:
                            // Shows the barcode of the first log entry, or an empty string when
                            // the pallet has no log entries.
                            return pallet.getPalletLogList().isEmpty() ? "" : pallet.getPalletLogList().get(0).getBarcodeTo();
                        case 9:
                            // Returned as the enum so StatusIconRenderer can map it to an icon.
                            return pallet.getPalletStatus();
                        case 10:
                            JButton erpConfirm = null;
                            // Unpushed pallets get a green send button; pushed ones get a purple
                            // check that only shows a warning. A null push flag throws here and
                            // leaves the cell null.
                            if(pallet.getErpPalletPushSuccessful().equals(false)) {
                                erpConfirm = new JButton();
                                erpConfirm.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
                                erpConfirm.setBackground(new java.awt.Color(36, 163, 118));
                                erpConfirm.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/send-erp-40.png"))); // NOI18N
                                // Disabled while a pallet send is in progress anywhere in the
                                // application, as recorded in the static AppContext flag.
                                erpConfirm.setEnabled(!AppContext.palletSending);

                                erpConfirm.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent arg0) {
                                        // The push runs on the task runner, off the event thread;
                                        // button state changes are posted back with invokeLater
                                        // before and after it.
                                        taskRunner.runAsync(() -> {
                                            try {
                                                // The event source is the button that doClick fired,
                                                // which is the instance built for that one cell
                                                // lookup.
                                                final JButton button = (JButton) arg0.getSource();
                                                SwingUtilities.invokeLater(() -> {
                                                    // Enabled state and visibility both follow the
                                                    // shared sending flag, hiding the button while a
                                                    // send runs.
                                                    button.setEnabled(!AppContext.palletSending);
                                                    button.setVisible(!AppContext.palletSending);
                                                });
                                                // pushToErp catches and reports its own failures, so
                                                // this catch and the exceptionally handler only see
                                                // other errors.
                                                pushToErp(pallet.getPalletId());
                                                SwingUtilities.invokeLater(() -> {
                                                    button.setEnabled(!AppContext.palletSending);
                                                    button.setVisible(!AppContext.palletSending);
                                                });
                                                return 1;
                                            } catch (Exception e) {
                                                logger.error("PalletListForm | erpConfirm | Exception : {}", e.getMessage(), e);
                                                throw new RuntimeException(e); // rethrow to propagate to caller
                                            }
                                        },() -> {
                                        }).exceptionally(throwable -> {
                                            // Failures are shown on the event thread with the
                                            // exception message prefixed by ERROR.
                                            SwingUtilities.invokeLater(() -> MessageDialogs.showMessage(parentFrame, "ERROR : " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE));
                                            return null;
                                        });
                                    }
                                });
                            } else {
                                erpConfirm = new JButton();
                                erpConfirm.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
                                erpConfirm.setBackground(new java.awt.Color(153, 0, 255));
                                erpConfirm.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/check-40.png"))); // NOI18N
                                erpConfirm.setEnabled(true);
                                erpConfirm.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent arg0) {
                                        // An already confirmed pallet is not pushed again;
                                        // clicking only warns.
                                        MessageDialogs.showMessageWithReport(parentFrame, "ERP CONFIRMED ALREADY", JOptionPane.WARNING_MESSAGE, null);
                                    }
                                });
                            }
                            return erpConfirm;
                        case 11:
                            JButton button = new JButton();
                            button.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
                            button.setBackground(new java.awt.Color(36, 163, 118));
                            button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/printer-40.png"))); // NOI18N
                            button.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent arg0) {
                                    // Modal, so the click handler blocks until the print dialog
                                    // closes.
                                    PrintDialog printDialog = new PrintDialog(parentFrame, true, pallet.getPalletId(), null);
                                    printDialog.setVisible(true);
                                }
                            });
                            // Purple marks a pallet that is already labelled: its first log entry
                            // has a basket code or its printed flag is true. Otherwise the button
                            // stays green.
                            if ((pallet.getPalletLogList().isEmpty() == false && pallet.getPalletLogList().get(0).getBasketCode() != null) || (pallet.getPrinted() != null && pallet.getPrinted() == true)) {
                                button.setBackground(new java.awt.Color(153, 0, 255));
                            }
                            return button;
                        case 12:
                            JButton btnCancel = new JButton();
                            btnCancel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
                            btnCancel.setBackground(new java.awt.Color(36, 163, 118));
                            btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N

                            btnCancel.addActionListener(arg0 -> {
                                // Three answers in fixed positions: the untranslated rollback
                                // option, yes and no; the positions decide the action below.
                                Object[] options = { "rollback", AppContext.getInstance().translate("ANSWER_YES"), AppContext.getInstance().translate("ANSWER_NO") };
                                String cancelPalletQuestion = AppContext.getInstance().translate("cancel-pallet-question");
                                String rollbackProduction = AppContext.getInstance().translate("rollback-production");
                                // The prompt shows the cancel question, the pallet id and, in
                                // parentheses, the rollback hint; the modal dialog returns the
                                // chosen option object.
                                String result = (String) MessageDialogs.showOptions(parentFrame, CollectionUtils.formatMessage(cancelPalletQuestion + "\n" + AppContext.getInstance().translate("pallet-id") + pallet.getPalletId() + "\n\n\n(" + rollbackProduction + ")"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, options);
                                // Captured before the action so it can be shown in the error
                                // dialog.
                                String logInfo = AppContext.getInstance().getLogInfo();
                                try {
                                    // Yes only cancels; rollback also subtracts the pallet's
                                    // quantity from produced stock; no or closing the dialog does
                                    // nothing. The answer is matched by reference against the
                                    // entries of the options array.
                                    if (result == options[1]) {
                                    
                                        cancelPalletAndRefresh(pallet.getPalletId());
                                        
                                    } else if (result == options[0]) {
                                        
                                        cancelPalletAndRefresh(pallet.getPalletId());
                                        // Runs only after the cancel succeeds; if cancelling
                                        // throws, no stock is restored.
                                        restoreMaterialStock(pallet);

                                    }
                                    
                                    
                                } catch (Exception e) {
                                    logger.error("cancelPallet for pallet id {}", pallet.getPalletId(), e);
                                    // The list is refreshed even on failure so the table shows
                                    // current server data after a failed attempt.
                                    pager.refresh();
                                    MessageDialogs.showMessage(parentFrame, logInfo + "\n\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                                    e.printStackTrace();
                                }
                            });
                            return btnCancel;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
         
            // Undoes the produced quantity of a cancelled pallet on the current employee job order
            // by adding its negative.
            private void restoreMaterialStock(ResponsePalletDto pallet){
                
                // Stays 0 for any type other than GOOD, SCRAP and REWORK, which turns the later
                // update into adding zero.
                double quantity = 0;
                
                switch (pallet.getPalletType()) {
                    case GOOD:
                        quantity = pallet.getGoodQuantity();
                        break;
                    case SCRAP:
                        quantity = pallet.getScrapQuantity();
                        break;
                    case REWORK:
                        quantity = pallet.getReworkQuantity();
                        break;
                    default:
                        break;
                }
                
                // Uses the current mode employee job order from AppContext, not the form's
                // jobOrder field.
                JobOrder jobOrderData = AppContext.getInstance().getCurrentModeEmployeeJobOrder();

                if (jobOrderData != null && jobOrderData.getStockToProduceList() != null) {
                    // Matches the job order's produced stock entry by stock id; only the first
                    // match is adjusted, and nothing is adjusted when no entry matches.
                    JobOrderStock materialItem = jobOrderData.getStockToProduceList().stream().filter(stockItem -> stockItem.getStock().getStockId() == pallet.getStock().getStockId()).findFirst().orElse(null);
                    if (materialItem != null) {
                        // Example: cancelling a GOOD pallet of 40 calls addGoodQuantity with
                        // -40.0; the last argument tells whether the job order produces more than
                        // one stock.
                        JobOrderEndService.getInstance().addGoodQuantity(materialItem, -quantity, jobOrderData, jobOrderData.getStockToProduceList().size() > 1);
                    }
                }
            }
            
            // Runs on the task runner thread; errors are logged and shown on the event thread, and
            // the pager refreshes in both outcomes.
            private void pushToErp(int palletId) {
                String logInfo = AppContext.getInstance().getLogInfo();
                try {
                    PalletWebService.getInstance().pushPalletToErp(palletId);
                    pager.refresh();
                } catch (Exception ex) {
                    java.util.logging.Logger.getLogger(PalletListForm.class.getName()).log(Level.SEVERE, null, ex);
                    SwingUtilities.invokeLater(() -> MessageDialogs.showMessage(parentFrame, logInfo + "\n\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE));
                    pager.refresh();
                }
            }
           
            // Order matters: the server cancel must succeed before the confirmation dialog, the
            // refresh and the job order finish run; a throw from the cancel skips all three and
            // reaches the caller's catch.
            private void cancelPalletAndRefresh(int palletId) throws Exception {
                PalletWebService.getInstance().cancelPallet(palletId);
                MessageDialogs.showMessageWithReport(parentFrame, "PALLET CANCELLED...palletId=" + palletId, JOptionPane.WARNING_MESSAGE, null);
                pager.refresh();
                // Passes the form's jobOrder as loaded by the last reloadData.
                JobOrderEndService.getInstance().finishJobOrder(jobOrder);
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Indexes outside 0 to 12 throw ArrayIndexOutOfBoundsException.
                return COLUMN_TYPES[columnIndex];
            }

            @Override
            public int getColumnCount() {
                return 13;
            }

            @Override
            public String getColumnName(int column) {
                // Returns null for unknown indexes or when translation throws.
                try {
                    switch (column) {
                        case 0:
                            return AppContext.getInstance().translate("pallet-id");
                        case 1:
                            return AppContext.getInstance().translate("job-order");
                        case 2:
                            return AppContext.getInstance().translate("ref-no");
                        case 3:
                            return AppContext.getInstance().translate("operation-no");
                        case 4:
                            return AppContext.getInstance().translate("material-no");
                        case 5:
                            return AppContext.getInstance().translate("quantity");
                        case 6:
                            return AppContext.getInstance().translate("type");
                        case 7:
                            return AppContext.getInstance().translate("unit");
                        case 8:
                            return AppContext.getInstance().translate("barcode");
                        case 9:
                            return AppContext.getInstance().translate("status");
                        case 10:
                            return AppContext.getInstance().translate("channel");
                        case 11:
                            return AppContext.getInstance().translate("print");
                        case 12:
                            return AppContext.getInstance().translate("cancel");
                        default:
                            return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getColumnTooltip(int column) {
                return null;
            }
        };
    }

    /**
     * Builds a modal, read-only table of the selected pallet's log entries with their summed
     * quantity; returns without a dialog when no pallet is selected or it has no log entries.
     */
    private void showPalletLogDialog() {
        if (this.selectedPallet == null || this.selectedPallet.getPalletLogList() == null || this.selectedPallet.getPalletLogList().isEmpty()) {
            return;
        }

        // Create the dialog
        JDialog dialog = new JDialog(parentFrame, AppContext.getInstance().translate("pallet-log-info"), true);
        dialog.setSize(1000, 600); // Adjust size as needed
        dialog.setLocationRelativeTo(this); // Center relative to parent
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Undecorated, so the close button at the bottom is the only control shown here for
        // closing it.
        dialog.setUndecorated(true); // Remove window decorations
        dialog.getRootPane().setBorder(BorderFactory.createLineBorder(Color.RED, 2)); // Add red border

        // Prepare table columns
        String[] columnNames = {
            AppContext.getInstance().translate("pallet-log-id"),
            AppContext.getInstance().translate("pallet-id"),
            AppContext.getInstance().translate("barcode"),
            AppContext.getInstance().translate("quantity"),
            AppContext.getInstance().translate("create-date")
        };

        // Example: log entries with quantities 10 and 15 give a label ending in 25.0, since the
        // sum is kept as a double.
        double totalQuantity = 0;

        // Prepare data for the table
        Object[][] data = new Object[this.selectedPallet.getPalletLogList().size()][5];
        for (int i = 0; i < this.selectedPallet.getPalletLogList().size(); i++) {
            ResponsePalletLogDto log = this.selectedPallet.getPalletLogList().get(i);
            data[i][0] = log.getPalletLogId();
            data[i][1] = log.getPalletId();
            data[i][2] = log.getBarcodeTo();
            data[i][3] = log.getQuantity();
            data[i][4] = log.getCreateDate();

            totalQuantity += log.getQuantity();
        }

        // Create the table
        JTable table = new JTable(data, columnNames);

        TableStyler.style(table);
        table.setEnabled(false); // Make it read-only

        // Create a scroll pane to display the table
        JScrollPane scrollPane = new JScrollPane(table);

        // Add total quantity label
        JLabel lblTotalQuantity = new JLabel(AppContext.getInstance().translate("total-pallet-quantity") + ": " + totalQuantity);
        lblTotalQuantity.setFont(new Font("Tahoma", Font.BOLD, 16));
        lblTotalQuantity.setForeground(Color.WHITE);

        // Add a button to close the dialog
        JButton closeButton = new JButton(AppContext.getInstance().translate("close"));
        closeButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        closeButton.setBackground(new Color(53, 86, 99));
        closeButton.setForeground(Color.WHITE);
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png")));
        // Disposing matches DISPOSE_ON_CLOSE and releases the dialog's resources.
        closeButton.addActionListener(e -> dialog.dispose());

        // Button panel
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.add(lblTotalQuantity, BorderLayout.WEST);
        buttonPanel.add(closeButton, BorderLayout.EAST);

        // Set up dialog layout
        dialog.setLayout(new BorderLayout());
        dialog.add(scrollPane, BorderLayout.CENTER); // Table in the center
        dialog.add(buttonPanel, BorderLayout.SOUTH); // Total quantity and button at the bottom

        // Show the dialog
        dialog.setVisible(true);
    }

    /**
     * Binds a fresh AsyncTaskRunner to the main frame; see reloadData.
     */
    private void initFrameHelper() {
        this.taskRunner = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    /**
     * Sets preferred widths: each column gets its minimum plus a share of the width left over from
     * 1280 pixels, in proportion to its ratio.
     */
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        final int minWidth0 = 48; // id
        final int minWidth1 = 64; // job order
        final int minWidth2 = 80;
        final int minWidth3 = 80;
        final int minWidth4 = 64;

        final int minWidth5 = 48;
        final int minWidth6 = 48;
        final int minWidth7 = 48; // unit

        final int minWidth8 = 80; // barcode
        final int minWidth9 = 32; // status
        final int minWidth10 = 80; // button

        final int minWidth11 = 80;
        final int minWidth12 = 80;

        // Sum of the minimum column widths
        final int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4
                + minWidth5 + minWidth6 + minWidth7 + minWidth8 + minWidth9 + minWidth10 + minWidth11 + minWidth12;

        // The thirteen minimums sum to 832, leaving 448 pixels to share.
        final int totalTargetWidth = 1280;
        final int remainingWidth = totalTargetWidth - totalMinWidth;

        final int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4,
            minWidth5, minWidth6, minWidth7, minWidth8, minWidth9,
            minWidth10, minWidth11, minWidth12};

        // Ratios to allocate extra width; more space goes to ref no, operation no, material no and barcode
        final int[] ratios = {1, 1, 10, 5, 5, 1, 1, 1, 10, 1, 1, 1, 1};

        // Calculate total ratio for proportional allocation
        int totalRatios = 0;
        // The ratios sum to 39.
        for (int num : ratios) {
            totalRatios += num;
        }

        // Distribute the remaining width by ratio
        for (int i = 0; i < minWidths.length; i++) {
            // Example: column 2 gets 448*10/39 = 114.87, truncated to 114, for 194 in total;
            // ratio-1 columns get 11 each. Truncation leaves 7 of the 448 pixels unassigned.
            int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
            minWidths[i] += extraWidth;
        }

        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        columnModel.getColumn(1).setPreferredWidth(minWidths[1]);
        columnModel.getColumn(2).setPreferredWidth(minWidths[2]);
        columnModel.getColumn(3).setPreferredWidth(minWidths[3]);
        columnModel.getColumn(4).setPreferredWidth(minWidths[4]);
        columnModel.getColumn(5).setPreferredWidth(minWidths[5]);
        columnModel.getColumn(6).setPreferredWidth(minWidths[6]);
        columnModel.getColumn(7).setPreferredWidth(minWidths[7]);
        columnModel.getColumn(8).setPreferredWidth(minWidths[8]);
        columnModel.getColumn(9).setPreferredWidth(minWidths[9]);
        columnModel.getColumn(10).setPreferredWidth(minWidths[10]);
        columnModel.getColumn(11).setPreferredWidth(minWidths[11]);
        columnModel.getColumn(12).setPreferredWidth(minWidths[12]);
    }

    /**
     * Fires the JButton found in a clicked cell, since button values are only painted by the
     * renderer and receive no clicks themselves.
     */
    private static class TableRowClickListener extends MouseAdapter {

        private final JTable table;

        public TableRowClickListener(JTable table) {
            this.table = table;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Column comes from the column model's x ranges; the row assumes every row has the
            // table's single fixed row height.
            int column = table.getColumnModel().getColumnIndexAtX(e.getX());
            // Example: with a row height of 40, a click at y=130 maps to view row 3.
            int row = e.getY() / table.getRowHeight();

            if (row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0) {
                // getValueAt takes view indexes and converts them through the sorter, so the
                // button belongs to the row as displayed; each call builds a new button from the
                // model.
                Object value = table.getValueAt(row, column);
                if (value instanceof JButton) {
                    ((JButton) value).doClick();
                }
            }
        }
    }

    /**
     * Hands the JButton stored as the cell value straight to the table to paint.
     */
    private static class ButtonCellRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return (JButton) value;
        }
    }

    @Override
    public void onLocaleChanged() {
        // Keeps the toolbar texts in step with the LocaleManager.
        updateLabels();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Opens the virtual keyboard for the text component that fired the action; the source must be
     * a JTextComponent or the cast fails.
     */
    public class TextFieldActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            textHelper.showTextKeyboard(parentFrame, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Same as the action listener but triggered by a mouse click on the text component.
     */
    public class TextFieldMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e1) {
            textHelper.showTextKeyboard(parentFrame, e1, (JTextComponent) e1.getSource());
        }
    }

    public class StatusIconRenderer extends DefaultTableCellRenderer {

        /**
         * Statuses without an entry get a null icon, so their cell is blank.
         */
        private Map<PalletStatusEnum, ImageIcon> iconsByStatus = new HashMap<>();

        public StatusIconRenderer() {
            iconsByStatus.put(PalletStatusEnum.REQUESTED, new ImageIcon(getClass().getResource("/com/bellerel/image/requested-25.png")));
            iconsByStatus.put(PalletStatusEnum.COMPLETED, new ImageIcon(getClass().getResource("/com/bellerel/image/check-25.png")));
            iconsByStatus.put(PalletStatusEnum.CANCELLED, new ImageIcon(getClass().getResource("/com/bellerel/image/false-25.png")));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Reuses the default label so value text, font and colours are set before the icon
            // replaces the text.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Only status enums lose their text; any other value keeps the default rendering.
            if (value instanceof PalletStatusEnum) {
                PalletStatusEnum status = (PalletStatusEnum) value;
                label.setIcon(iconsByStatus.get(status));
                label.setText(""); // Don't show the text
            }

            // Selection and alternating row colours
            if (isSelected) {
                label.setBackground(new Color(243, 163, 121));
            } else {
                // Colours alternate by view row index, so the stripes stay regular after sorting.
                label.setBackground(row % 2 == 0 ? new Color(164, 188, 199) : new Color(113, 143, 156));
            }

            return label;
        }
    }

   
    /**
     * Builds the toolbar with absolute positions and a GroupLayout that stacks the pallet list
     * panel above it.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonPanel = new JPanel();
        backButton = new JButton();
        erpNotReportedButton = new JButton();
        productionToggle = new JToggleButton();
        infoButton = new JButton();
        shiftToggle = new JToggleButton();
        palletListPanel = new JPanel();

        setBackground(new Color(18, 21, 32));
        setPreferredSize(new Dimension(1280, 670));
        setRequestFocusEnabled(false);

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setLayout(new AbsoluteLayout());

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        // Default text, replaced by updateLabels in the constructor.
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onBackClick(evt);
            }
        });
        // Toolbar positions on the 1280-wide form: ERP filter at x 0, production toggle at 310,
        // shift toggle at 620, info at 980 and back at 1070, all 60 pixels high.
        buttonPanel.add(backButton, new AbsoluteConstraints(1070, 0, 200, 60));

        erpNotReportedButton.setBackground(new Color(255, 204, 0));
        erpNotReportedButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        erpNotReportedButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png"))); // NOI18N
        erpNotReportedButton.setText("ERP Not Reported");
        erpNotReportedButton.setIconTextGap(5);
        erpNotReportedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onErpNotReportedClick(evt);
            }
        });
        buttonPanel.add(erpNotReportedButton, new AbsoluteConstraints(0, 0, 300, 60));

        productionToggle.setBackground(new Color(53, 86, 99));
        productionToggle.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        productionToggle.setForeground(new Color(255, 255, 255));
        productionToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/all-pallets-40.png"))); // NOI18N
        productionToggle.setText("Production Pallets");
        productionToggle.setIconTextGap(5);
        productionToggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onProductionToggle(evt);
            }
        });
        buttonPanel.add(productionToggle, new AbsoluteConstraints(310, 0, 300, 60));

        infoButton.setBackground(new Color(0, 102, 102));
        infoButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/information-40.png"))); // NOI18N
        // Starts disabled until a row with log entries is selected.
        infoButton.setEnabled(false);
        infoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onInfoClick(evt);
            }
        });
        buttonPanel.add(infoButton, new AbsoluteConstraints(980, 0, 80, 60));

        shiftToggle.setBackground(new Color(102, 102, 102));
        shiftToggle.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        shiftToggle.setForeground(new Color(255, 255, 255));
        shiftToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/show-40.png"))); // NOI18N
        shiftToggle.setText("Shift Pallets");
        shiftToggle.setToolTipText("");
        shiftToggle.setIconTextGap(5);
        shiftToggle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onShiftToggle(evt);
            }
        });
        buttonPanel.add(shiftToggle, new AbsoluteConstraints(620, 0, 300, 60));

        // This GroupLayout is replaced in the constructor by a BorderLayout holding the pager.
        palletListPanel.setPreferredSize(new Dimension(1000, 435));

        GroupLayout panelPalletListLayout = new GroupLayout(palletListPanel);
        palletListPanel.setLayout(panelPalletListLayout);
        panelPalletListLayout.setHorizontalGroup(panelPalletListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE));
        panelPalletListLayout.setVerticalGroup(panelPalletListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 592, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(palletListPanel, GroupLayout.DEFAULT_SIZE, 1270, Short.MAX_VALUE)
                    .addComponent(buttonPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically, the list takes the stretchable space and the toolbar keeps its preferred
        // height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(palletListPanel, GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    /**
     * Clears a shared static flag and refreshes; nothing in this class sets it back to true.
     */
    private void onErpNotReportedClick(ActionEvent evt) {
        ErpData.ErpPushState.erpPushedSuccessful = false;
        pager.refresh();
    }

    /**
     * Switches the filter's production-pallets mode and restyles the toggle to match; both
     * branches refresh the pager.
     */
    private void onProductionToggle(ActionEvent evt) {
        if (productionToggle.isSelected()) {
            productionToggle.setText(AppContext.getInstance().translate("job-pallets"));
            productionToggle.setBackground(new Color(0, 0, 255));
            productionToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/job-pallets-40.png")));
            palletFilter.setProductionPallets(true);
            pager.refresh();
        } else {
            productionToggle.setText(AppContext.getInstance().translate("production-pallets"));
            productionToggle.setBackground(new Color(53, 86, 99));
            productionToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/all-pallets-40.png")));
            palletFilter.setProductionPallets(false);
            pager.refresh();
        }
    }

    private void onInfoClick(ActionEvent evt) {
        showPalletLogDialog();
    }

    private void onShiftToggle(ActionEvent evt) {
        if (shiftToggle.isSelected()) {
            this.shiftToggle.setBackground(new Color(0, 153, 102));
            this.shiftToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/hide-40.png")));
            // Without shift info or a start date, only the toggle's look changes; the filter keeps
            // its dates and no refresh happens.
            if (AppContext.getInstance().getShiftInfo() != null && AppContext.getInstance().getShiftInfo().getShiftStartDate() != null) {
                palletFilter.setStartDate(AppContext.getInstance().getShiftInfo().getShiftStartDate().toDate());
                // The filter range runs from shift start to shift end.
                palletFilter.setFinishDate(AppContext.getInstance().getShiftInfo().getShiftEndDate().toDate());
                pager.refresh();
            }
        } else {
            this.shiftToggle.setBackground(new Color(102, 102, 102));
            this.shiftToggle.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/show-40.png")));
                palletFilter.setStartDate(null);
                palletFilter.setFinishDate(null);
                pager.refresh();
        }
    }

    /**
     * Stops the task runner first, then closes the parent frame when no form listener was given,
     * or else asks the listener to switch to the NEW_PALLET form.
     */
    private void onBackClick(ActionEvent evt) {
        if (this.taskRunner != null) {
            this.taskRunner.shutdown();
        }
        if (changeFormListener == null) {
            parentFrame.dispose();
        } else {
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
            changeFormListener.onChangeForm(changeFormEvent);
        }
    }

    // Variables declaration 
    private JButton backButton;
    private JPanel buttonPanel;
    private JButton erpNotReportedButton;
    private JButton infoButton;
    private JPanel palletListPanel;
    private JToggleButton productionToggle;
    private JToggleButton shiftToggle;
    // End of variables declaration
}
