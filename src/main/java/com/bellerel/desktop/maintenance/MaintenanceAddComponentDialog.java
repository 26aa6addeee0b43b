/*
 * Adds a material as a component of a maintenance order. The user types a search, and
 * onSearchClicked loads the first page of the plant's matching warehouse stock into the material
 * combo box. Choosing a material makes onStockSelected fill the unit combo box with its units.
 * onSaveClicked checks the selection and the quantity, asks for confirmation and sends a create
 * request through MaintenanceOrderService. result starts as CANCEL_OPTION and becomes OK_OPTION
 * only after a successful save, so a caller reads getValue once the modal dialog has closed. Both
 * close paths go through close, which unregisters the locale observer before disposing.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.maintenance.order.component.RequestCreateMaintenanceOrderComponentDto;
import com.bellerel.dto.material.StockUnitMeasureDto;
import com.bellerel.dto.stock.RequestStockTrackingFilterDto;
import com.bellerel.dto.stock.ResponseStockTrackingDto;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog that adds a material to a maintenance order: the material is searched in the
 * plant's warehouse stock, then a unit and the quantity (number pad) are chosen. getValue is
 * JOptionPane.OK_OPTION after a save, CANCEL_OPTION otherwise.
 */
public class MaintenanceAddComponentDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MaintenanceAddComponentDialog.class);
    /**
     * Supplies the id shown in the title and sent as the order id of the new component.
     */
    private final MaintenanceOrderDto2 maintenanceOrder;
    /**
     * Stays CANCEL_OPTION unless a save succeeds, and onCancelClicked sets it again explicitly.
     */
    private int result = JOptionPane.CANCEL_OPTION;

    public MaintenanceAddComponentDialog(JFrame parent, boolean modal, MaintenanceOrderDto2 maintenanceOrder) {
        super(parent, modal);
        this.maintenanceOrder = maintenanceOrder;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        // Together with the numeric document filter set just above, the quantity field takes its
        // input through the number pad listeners. The search field gets the same listener types
        // without the extra true argument.
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        searchField.addMouseListener(new NumericMouseAdapter(this));
        searchField.addActionListener(new TextFieldActionListener(this));
        // Each material shows as number || name, plus || barcode when it has one, for example
        // "M-100 || Bolt" without a barcode.
        ComboBoxHelper.applyRenderer(stockCombo, 60, stock -> stock.getMaterialNo() + " || " + stock.getMaterialName()
                + (stock.getBarcode() == null ? "" : " || " + stock.getBarcode()));
        loadTexts();
        setLocationRelativeTo(null);
    }

    /**
     * JOptionPane.OK_OPTION after a successful save.
     */
    public int getValue() {
        return result;
    }

    private void loadTexts() {
        // The title is the "add-component" text followed by " | " and the order id, or the text
        // alone when no order was given.
        titleLabel.setText(AppContext.translate("add-component") + (maintenanceOrder == null ? "" : " | " + maintenanceOrder.getMaintenanceId()));
        searchButton.setText(AppContext.translate("search"));
        stockLabel.setText(AppContext.translate("material"));
        unitLabel.setText(AppContext.translate("unit"));
        quantityLabel.setText(AppContext.translate("quantity"));
        saveButton.setText(AppContext.translate("save"));
        cancelButton.setText(AppContext.translate("cancel"));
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

    private void onSearchClicked(java.awt.event.ActionEvent evt) {
        // Clearing the list deselects any material, which fires onStockSelected and empties the
        // units as well.
        stockCombo.removeAllItems();
        RequestStockTrackingFilterDto filter = new RequestStockTrackingFilterDto();
        filter.setPageNumber(1);
        // Only the first page is requested, so one search lists at most 100 materials.
        filter.setPageSize(100);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        String query = searchField.getText().trim();
        // A blank or whitespace-only search sends a null query rather than an empty string.
        filter.setQuery(query.isEmpty() ? null : query);
        try {
            RestListMessage<ResponseStockTrackingDto> found = StockService.getInstance().filterAdvanceWarehouseStock(filter);
            if (found != null && found.getContent() != null) {
                // Adding the first result selects it, which fires onStockSelected and fills the
                // units for that material.
                found.getContent().forEach(stockCombo::addItem);
            }
        } catch (Exception e) {
            // A failed search is logged and shown, and the material list stays empty from the
            // clear above.
            LOGGER.error("MaintenanceAddComponentDialog | search | {}", e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onStockSelected(java.awt.event.ActionEvent evt) {
        unitCombo.removeAllItems();
        ResponseStockTrackingDto stock = (ResponseStockTrackingDto) stockCombo.getSelectedItem();
        // A material without an id gets no units, which leaves the unit combo box empty.
        if (stock != null && stock.getMaterialId() != null) {
            for (StockUnitMeasureDto unit : StockService.getInstance().getUnitMeasures(stock.getMaterialId())) {
                // Keeps only the alternative unit names, as plain strings; the selected one is
                // later saved as the quantity unit.
                unitCombo.addItem(unit.getAlternativeUnit());
            }
        }
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        ResponseStockTrackingDto stock = (ResponseStockTrackingDto) stockCombo.getSelectedItem();
        if (stock == null) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("PLEASE_SELECT_MATERIAL"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // Example: "2.5" gives 2.5 and passes. An empty field or text that is not a number parses
        // to 0 and, like 0 or a negative value, shows the quantity warning.
        double quantity;
        try {
            quantity = Double.parseDouble(quantityField.getText().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-minus-message"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // Nothing is sent unless the user answers Yes, and the dialog then stays open with its
        // inputs.
        int answer = (Integer) MessageDialogs.showYesNo(this, AppContext.translate("maintenance-component-confirm-question"),
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        RequestCreateMaintenanceOrderComponentDto request = new RequestCreateMaintenanceOrderComponentDto();
        // The order id comes from the dialog's maintenance order, and the stock id sent is the
        // selected item's material id.
        request.setMaintenanceOrderId(maintenanceOrder.getMaintenanceId());
        request.setStockId(stock.getMaterialId());
        request.setQuantity(quantity);
        // A new component starts with nothing used and as active.
        request.setUsedQuantity(0d);
        request.setQuantityUnit((String) unitCombo.getSelectedItem());
        request.setPlantId(AppContext.getInstance().getPlantId());
        request.setActive(true);
        try {
            MaintenanceOrderService.getInstance().saveComponent(request);
            MessageDialogs.showTimedReport(this, AppContext.translate("saved-successfully"), JOptionPane.INFORMATION_MESSAGE, null);
            // Set before close, so a caller that reads getValue after the modal call returns sees
            // OK_OPTION.
            result = JOptionPane.OK_OPTION;
            close();
        } catch (Exception e) {
            // On failure the dialog stays open and result is unchanged, so the user can retry or
            // cancel.
            LOGGER.error("MaintenanceAddComponentDialog | save | {}", e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        result = JOptionPane.CANCEL_OPTION;
        close();
    }

    /**
     * Labels sit in a column at x 30, 200 wide. They are placed at y 150, 220 and 290, 70 apart,
     * to line up with the fields.
     */
    private javax.swing.JLabel label(int y) {
        javax.swing.JLabel label = new javax.swing.JLabel();
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, y, 200, 50));
        return label;
    }

    /**
     * Buttons are 220 × 60 and take their icon by file name from the image folder.
     */
    private javax.swing.JButton button(String icon, java.awt.Color background, int x, int y) {
        javax.swing.JButton button = new javax.swing.JButton();
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, 220, 60));
        return button;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        searchField = new javax.swing.JTextField();
        stockCombo = new javax.swing.JComboBox<>();
        unitCombo = new javax.swing.JComboBox<>();
        quantityField = new javax.swing.JTextField();

        // Save or Cancel closes the undecorated dialog, and both go through close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(0, 51, 51));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(900, 480));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel = new javax.swing.JLabel();
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 15, 840, 50));

        searchField.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        contentPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 80, 400, 50));
        // The helpers add to contentPanel, so they are called only after it is created at the top
        // of this method.
        searchButton = button("search-40.png", new java.awt.Color(53, 86, 99), 650, 75);
        searchButton.addActionListener(this::onSearchClicked);

        stockLabel = label(150);
        stockCombo.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        stockCombo.addActionListener(this::onStockSelected);
        contentPanel.add(stockCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 150, 630, 50));

        unitLabel = label(220);
        unitCombo.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        contentPanel.add(unitCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 220, 300, 50));

        quantityLabel = label(290);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 290, 300, 50));

        saveButton = button("save-icon40.png", new java.awt.Color(0, 153, 204), 410, 390);
        saveButton.addActionListener(this::onSaveClicked);
        cancelButton = button("cancel-40.png", new java.awt.Color(53, 86, 99), 650, 390);
        cancelButton.addActionListener(this::onCancelClicked);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JTextField searchField;
    private javax.swing.JComboBox<ResponseStockTrackingDto> stockCombo;
    private javax.swing.JLabel stockLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JComboBox<String> unitCombo;
    private javax.swing.JLabel unitLabel;
}
