/*
 * Confirms the quantities of a pallet entry in one modal dialog that works in one of two modes,
 * chosen by whether an output stock is given. The constructor picks the rows for the mode and
 * sizes the entered array to them, but does not show the dialog. The caller sets the output
 * quantity, and optionally allows cancel, then shows it and reads isSaved, getPalletLogDto and
 * getUpdatedList afterwards. Save commits any open cell edit, then either sends the awaiting
 * output quantities to automatic pallets or checks and splits each input consumption over its
 * processing components. Only after that does it set saved and close.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PalletService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.pallet.log.RequestCreatePalletLogDto;
import com.bellerel.dto.pallet.log.component.RequestCreatePalletLogComponentDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.PalletType;
import com.bellerel.enums.WorkStationComponentStatusEnum;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal list of the quantities a pallet entry consumes or sends, to confirm before they are
 * recorded.
 * <p>
 * With an output stock (a pallet log of that stock): one row per input stock of the job (process
 * materials, stock type 9, left out when skipProcessMaterial is set) with the consumption the
 * entered output quantity needs, which the user may change. Save builds the pallet log
 * (getPalletLogDto): the consumption of each input stock is drawn from its processing
 * workstation components, oldest first, as pallet log components. The input stocks whose
 * consumption was entered are in getUpdatedList, their entry in userEnteredValue.
 * <p>
 * Without an output stock (ending a job that has no pallets): one row per output stock with the
 * produced quantity not yet on a pallet; Confirm sends each such quantity to an automatic pallet.
 */
public class ConfirmationQuantityListForm extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfirmationQuantityListForm.class);
    /**
     * Stock type id that skipProcessMaterial leaves out of the rows.
     */
    private static final int PROCESS_MATERIAL_TYPE = 9;
    /**
     * The two header sets must keep the same length: getColumnCount uses the input set in both
     * modes, and getValueAt serves six columns.
     */
    private static final String[] INPUT_COLUMN_KEYS = {"component-no", "component-name", "unit", "needed", "remaining-quantity", "entered-quantity"};
    private static final String[] OUTPUT_COLUMN_KEYS = {"material-no", "material", "unit", "produced-quantity", "total-palletised", "awaiting-palletization"};

    private final PalletType palletType;
    private final JobOrderStock outputStock;
    private final JobOrder jobOrder;
    private final Integer scrapId;
    private final List<JobOrderStock> rows = new ArrayList<>();
    /**
     * Consumption per row, indexed like rows; sized once in the constructor after rows is filled,
     * so rows must not change afterwards.
     */
    private final double[] entered;
    /**
     * Filled only by a successful buildPalletLog, with every row in row order.
     */
    private final List<JobOrderStock> updatedList = new ArrayList<>();
    private double enteredOutputQuantity;
    private RequestCreatePalletLogDto palletLogDto;
    /**
     * Set only when Save completes, and cleared by Cancel; it stays false if the dialog is left
     * any other way.
     */
    private boolean saved;

    public ConfirmationQuantityListForm(Frame parent, List<JobOrderStock> stockToUseList, PalletType palletType, JobOrderStock outputStock,
            JobOrder jobOrder, boolean skipProcessMaterial, Integer scrapId) {
        super(parent, true);
        this.palletType = palletType;
        this.outputStock = outputStock;
        this.jobOrder = jobOrder;
        this.scrapId = scrapId;
        // With an output stock the rows are the given input stocks; without one they are the job's
        // output stocks, and skipProcessMaterial is then ignored.
        List<JobOrderStock> source = outputStock != null ? stockToUseList : jobOrder.getStockToProduceList();
        if (source != null) {
            for (JobOrderStock stock : source) {
                if (outputStock != null && skipProcessMaterial && stock.getStockTypeId() == PROCESS_MATERIAL_TYPE) {
                    continue;
                }
                rows.add(stock);
            }
        }
        // The entries start at 0 until setEnteredOutputQuantity fills them.
        this.entered = new double[rows.size()];
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // The same-barcode option only applies to a pallet log, so it is hidden when ending a job.
        sameBarcodeCheckBox.setVisible(outputStock != null);
        // Cancel starts disabled, so unless the caller calls setCancel(true) Save is the only way
        // out.
        cancelButton.setEnabled(false);
        loadTexts();
        setLocationRelativeTo(null);
    }

    /**
     * The output quantity of the log; each input stock's consumption is set to what this quantity
     * needs: the stock's per-cycle rate times the quantity over the output's per-cycle rate.
     */
    public void setEnteredOutputQuantity(double enteredOutputQuantity) {
        this.enteredOutputQuantity = enteredOutputQuantity;
        outputQuantityLabel.setText(AppContext.translate("quantity") + ": " + plain(enteredOutputQuantity));
        if (outputStock == null) {
            return;
        }
        // For example, an output rate of 2, an input rate of 5 and a quantity of 10 give 5 × 10 /
        // 2 = 25. An input rate of 1, an output rate of 3 and a quantity of 1 give 0.333333,
        // rounded half up to six decimals. An output rate of 0 sets every row to 0 instead of
        // dividing by zero.
        double outputRate = outputStock.getCycleProducedRate().doubleValue();
        // Each call overwrites every row, including values the user has already typed.
        for (int i = 0; i < rows.size(); i++) {
            entered[i] = outputRate == 0 ? 0 : BigDecimal.valueOf(rows.get(i).getCycleProducedRate().doubleValue())
                    .multiply(BigDecimal.valueOf(enteredOutputQuantity))
                    .divide(BigDecimal.valueOf(outputRate), 6, RoundingMode.HALF_UP).doubleValue();
        }
        quantityModel.fireTableDataChanged();
    }

    /**
     * Whether the user may leave without saving.
     */
    public void setCancel(boolean cancel) {
        cancelButton.setEnabled(cancel);
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public RequestCreatePalletLogDto getPalletLogDto() {
        return palletLogDto;
    }

    public List<JobOrderStock> getUpdatedList() {
        return updatedList;
    }

    /**
     * Shows a number without trailing zeros or exponent, for example 12.50 as "12.5" and 100.0 as
     * "100".
     */
    private static String plain(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Only components in PROCESSING status count, oldest create date first, with undated ones
     * last. The list is new on each call, but it holds the stock's own DTOs, so changes made
     * through it reach the stock.
     */
    private static List<WorkStationComponentDto> processingComponents(JobOrderStock stock) {
        if (stock.getWorkStationComponentList() == null) {
            return new ArrayList<>();
        }
        return stock.getWorkStationComponentList().stream()
                .filter(component -> WorkStationComponentStatusEnum.PROCESSING.equals(component.getUsedStatus()))
                .sorted(Comparator.comparing(WorkStationComponentDto::getCreateDate, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    /**
     * What a component still holds: its quantity less what has already been entered against it,
     * for example 40 − 10 = 30.
     */
    private static double remaining(WorkStationComponentDto component) {
        return BigDecimal.valueOf(component.getQuantity()).subtract(BigDecimal.valueOf(component.getUserTotalEnteredAmount())).doubleValue();
    }

    /**
     * Sum of the processing components' remaining quantities, for example 30 + 25 = 55; a stock
     * with no such components has 0, so any positive consumption for it is refused.
     */
    private static double remaining(JobOrderStock stock) {
        BigDecimal total = BigDecimal.ZERO;
        for (WorkStationComponentDto component : processingComponents(stock)) {
            total = total.add(BigDecimal.valueOf(remaining(component)));
        }
        return total.doubleValue();
    }

    /**
     * Produced quantity not yet sent to a pallet, for example 120 − 100 = 20.
     */
    private double toPalletise(JobOrderStock stock) {
        return BigDecimal.valueOf(stock.getQuantity().doubleValue()).subtract(BigDecimal.valueOf(stock.getTotalPalletSentQuantity())).doubleValue();
    }

    private void loadTexts() {
        String stockText = outputStock == null ? AppContext.translate("end-job") : outputStock.getStockNo() + " - " + outputStock.getStockName();
        // The pallet type's name in lower case is used as the translation key for the title
        // prefix.
        titleLabel.setText((palletType == null ? "" : AppContext.translate(palletType.name().toLowerCase()) + " | ") + stockText);
        sameBarcodeCheckBox.setText(AppContext.translate("use-same-barcode"));
        saveButton.setText(AppContext.translate(outputStock == null ? "confirm" : "save"));
        cancelButton.setText(AppContext.translate("cancel"));
        outputQuantityLabel.setText(AppContext.translate("quantity") + ": " + plain(enteredOutputQuantity));
        quantityModel.fireTableStructureChanged();
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        // Stopping an open edit pushes the typed value into entered before the check; text that is
        // not a number yields null from the editor, which setValueAt ignores, so the cell keeps
        // its earlier value.
        if (quantityTable.isEditing()) {
            quantityTable.getCellEditor().stopCellEditing();
        }
        try {
            // A refused pallet log returns without setting saved, leaving the dialog open for
            // correction.
            if (outputStock == null) {
                sendToPallets();
            } else if (!buildPalletLog()) {
                return;
            }
            // Reached only when the mode's work finished without an exception; on an exception the
            // error is shown and the dialog stays open.
            saved = true;
            close();
        } catch (Exception e) {
            LOGGER.error("ConfirmationQuantityListForm | save | {}", e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void sendToPallets() {
        // Looked up once and passed on every automatic pallet call.
        Integer workstationId = AppContext.getInstance().getWorkStationKey(jobOrder);
        for (JobOrderStock stock : rows) {
            // Only output stocks with a positive quantity still awaiting a pallet are sent; the
            // boolean flags are passed through unchanged.
            if (toPalletise(stock) > 0) {
                PalletService.getInstance().processAutoPallet(stock, jobOrder, true, true, true, workstationId);
            }
        }
    }

    /**
     * False, after a warning, when an input stock's workstation components hold less than its
     * consumption.
     */
    private boolean buildPalletLog() {
        // Every row is checked before anything is changed, so a refused save leaves all components
        // untouched. A negative value is refused too, while a value equal to the remaining
        // quantity is allowed.
        for (int i = 0; i < rows.size(); i++) {
            if (entered[i] < 0 || entered[i] > remaining(rows.get(i))) {
                MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-cannot-bigger-than") + " "
                        + plain(remaining(rows.get(i))) + " (" + rows.get(i).getStockNo() + ")", JOptionPane.WARNING_MESSAGE, null);
                return false;
            }
        }
        RequestCreatePalletLogDto log = new RequestCreatePalletLogDto();
        PanelEmployeeDto employee = AppContext.getInstance().getCurrentModeEmployee();
        // Uses the current mode employee when there is one; otherwise the production employee id
        // from JobOrderEndService.
        log.setEmployeeId(employee != null ? employee.getEmployeeId()
                : JobOrderEndService.getInstance().getProductionEmployeeId(AppContext.getInstance().getMainFrame()));
        log.setQuantity(enteredOutputQuantity);
        log.setQuantityUnit(outputStock.getUnit());
        log.setPrintComponentLabel(false);
        log.setActive(true);
        log.setUseSameBarcode(sameBarcodeCheckBox.isSelected());
        // The scrap id is set only for scrap and rework logs; other types leave it unset.
        if (palletType == PalletType.SCRAP || palletType == PalletType.REWORK) {
            log.setScrapId(scrapId);
        }
        List<RequestCreatePalletLogComponentDto> logComponents = new ArrayList<>();
        // Clearing first means the list reflects only this build, with each row once.
        updatedList.clear();
        // Each consumption is taken from components oldest first. For example, 50 against
        // components with 30 and 25 remaining takes 30 then 20, making two log components, and the
        // second keeps 5. A row with 0 still gets userEnteredValue 0 and joins updatedList, but
        // adds no components.
        for (int i = 0; i < rows.size(); i++) {
            JobOrderStock stock = rows.get(i);
            stock.setUserEnteredValue(entered[i]);
            updatedList.add(stock);
            double consumption = entered[i];
            for (WorkStationComponentDto component : processingComponents(stock)) {
                if (consumption <= 0) {
                    break;
                }
                double taken = Math.min(consumption, remaining(component));
                // Components already used up are passed over.
                if (taken <= 0) {
                    continue;
                }
                consumption = BigDecimal.valueOf(consumption).subtract(BigDecimal.valueOf(taken)).doubleValue();
                component.setUserEnteredValue(taken);
                // Raising the entered total before toLogComponent means the left stock amount
                // recorded is what remains after this take, for example 25 − 20 = 5.
                component.setUserTotalEnteredAmount(BigDecimal.valueOf(component.getUserTotalEnteredAmount()).add(BigDecimal.valueOf(taken)).doubleValue());
                logComponents.add(toLogComponent(stock, component, taken));
            }
        }
        log.setPalletLogComponentDtoList(logComponents);
        palletLogDto = log;
        return true;
    }

    private static RequestCreatePalletLogComponentDto toLogComponent(JobOrderStock stock, WorkStationComponentDto component, double quantity) {
        RequestCreatePalletLogComponentDto logComponent = new RequestCreatePalletLogComponentDto();
        logComponent.setQuantity(quantity);
        logComponent.setStockId(stock.getStockId());
        logComponent.setBarcode(component.getBarcode());
        logComponent.setBatch(component.getBatch());
        logComponent.setWorkstationComponentId(component.getWorkstationComponentId());
        logComponent.setActive(true);
        logComponent.setDimensionUnit(component.getDimensionUnit());
        logComponent.setDirection(-1);
        logComponent.setStockReservationId(component.getStockReservationId());
        logComponent.setQuantityUnit(component.getQuantityUnit());
        logComponent.setLocationNo(component.getLocationNo());
        // Computed after the caller has added this quantity to the component's entered total.
        logComponent.setLeftStockAmount(remaining(component));
        return logComponent;
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        saved = false;
        close();
    }

    /**
     * Declared below the constructor, but as a field initializer it exists before the constructor
     * body runs initComponents. The mode is read on every call, so one model serves both layouts.
     */
    private final AbstractTableModel quantityModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return INPUT_COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return AppContext.translate(outputStock != null ? INPUT_COLUMN_KEYS[column] : OUTPUT_COLUMN_KEYS[column]);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Columns 3 to 5 are Double so the numeric editor installed in initComponents is used
            // for the editable column.
            return column >= 3 ? Double.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the entered-consumption column, and only with an output stock; ending a job is
            // read-only.
            return outputStock != null && column == 5;
        }

        @Override
        public Object getValueAt(int row, int column) {
            JobOrderStock stock = rows.get(row);
            switch (column) {
                case 0:
                    return stock.getStockNo();
                case 1:
                    return stock.getStockName();
                case 2:
                    return stock.getUnit();
                case 3:
                    // With an output stock, column 3 shows the stock's own needed quantity and
                    // column 5 the consumption computed from the entered output quantity.
                    return outputStock != null ? stock.getNeededQuantity() : stock.getQuantity().doubleValue();
                case 4:
                    return outputStock != null ? remaining(stock) : stock.getTotalPalletSentQuantity();
                default:
                    return outputStock != null ? entered[row] : toPalletise(stock);
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Anything that is not a number, such as the editor's null for bad text, is ignored.
            if (value instanceof Number) {
                entered[row] = ((Number) value).doubleValue();
                fireTableCellUpdated(row, column);
            }
        }
    };

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        outputQuantityLabel = new javax.swing.JLabel();
        quantityTable = new JTable(quantityModel);
        sameBarcodeCheckBox = new javax.swing.JCheckBox();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1200, 700));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 800, 50));

        outputQuantityLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        outputQuantityLabel.setForeground(new java.awt.Color(255, 204, 0));
        contentPanel.add(outputQuantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(840, 10, 340, 50));

        TableStyler.style(quantityTable);
        JTextField quantityEditor = new JTextField();
        quantityEditor.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        quantityEditor.addMouseListener(new NumericMouseAdapter(this, true));
        // This editor returns a Double, or null when the text does not parse, so setValueAt
        // receives either a number or a value it ignores.
        quantityTable.setDefaultEditor(Double.class, new DefaultCellEditor(quantityEditor) {
            @Override
            public Object getCellEditorValue() {
                try {
                    return Double.valueOf(quantityEditor.getText().trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        });
        contentPanel.add(new javax.swing.JScrollPane(quantityTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1160, 500));

        sameBarcodeCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        sameBarcodeCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        // Not opaque, so the panel's dark background shows behind the checkbox.
        sameBarcodeCheckBox.setOpaque(false);
        contentPanel.add(sameBarcodeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 600, 500, 50));

        saveButton.setBackground(new java.awt.Color(0, 153, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        saveButton.addActionListener(this::onSaveClicked);
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 590, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(960, 590, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // pack() sizes the dialog to the panel's preferred 1200 × 700.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel outputQuantityLabel;
    private JTable quantityTable;
    private javax.swing.JCheckBox sameBarcodeCheckBox;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel titleLabel;
}
