/*
 * A modal, undecorated dialog that adds a hand-entered good quantity to one output stock. The
 * constructor builds the layout and registers for locale changes. It attaches
 * NumericDocumentFilter and the numeric mouse and action listeners to the quantity field, shows
 * the stock and its produced quantity, and then blocks in setVisible until the dialog closes. OK
 * parses and checks the quantity, finds the loaded job order that owns the stock, and hands both
 * to JobOrderEndService.addGoodQuantity. Both buttons leave through close, which unregisters from
 * LocaleManager before disposing.
 */
package com.bellerel.desktop.dcdnet.dialogs;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;

import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog, shown by its constructor, that adds good quantity of an output stock by hand: the
 * quantity is entered on the number pad and added to the stock's job order as produced.
 */
public class AddMaterialDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddMaterialDialog.class);
    private final JobOrderStock stock;

    public AddMaterialDialog(JobOrderStock stock) {
        // true makes the dialog modal over the main frame, so setVisible at the end of the
        // constructor blocks until the dialog is closed.
        super(AppContext.getInstance().getMainFrame(), true);
        this.stock = stock;
        initComponents();
        // Paired with removeObserver in close; because the window's close box does nothing
        // (DO_NOTHING_ON_CLOSE), the two buttons are the only ways out and both pass through
        // close.
        LocaleManager.getInstance().addObserver(this);
        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        materialValueLabel.setText(stock.getStockNo() + " - " + stock.getStockName());
        // Going through double and stripTrailingZeros drops trailing zeros, so 12.50 shows as 12.5
        // and 3.0 as 3. toPlainString avoids exponent form, so 1000.0, which strips to 1E+3, shows
        // as 1000. A null unit shows as nothing after the space.
        producedValueLabel.setText(BigDecimal.valueOf(stock.getQuantity().doubleValue()).stripTrailingZeros().toPlainString()
                + " " + (stock.getUnit() == null ? "" : stock.getUnit()));
        // Runs after the labels are built so the translated texts replace the English defaults set
        // in initComponents.
        loadTexts();
        setLocationRelativeTo(null);
        // Kept last because, with a modal dialog, this call does not return until close has run.
        setVisible(true);
    }

    /**
     * The registry's job order that produces the stock, else the current employee's.
     */
    private JobOrder ownerJobOrder() {
        // Picks the first registry job order whose produce list contains this stock (by equals).
        // orElse evaluates the current mode employee job order even when a match is found, and
        // that fallback may be null, which onOkClicked checks.
        return JobOrderRegistry.getInstance().getOperations().stream()
                .filter(jobOrder -> jobOrder.getStockToProduceList() != null && jobOrder.getStockToProduceList().contains(stock))
                .findFirst()
                .orElse(AppContext.getInstance().getCurrentModeEmployeeJobOrder());
    }

    private void loadTexts() {
        materialLabel.setText(AppContext.translate("material"));
        producedLabel.setText(AppContext.translate("produced-quantity"));
        quantityLabel.setText(AppContext.translate("add-goods"));
        okButton.setText(AppContext.translate("ok"));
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

    private void onOkClicked(java.awt.event.ActionEvent evt) {
        double quantity;
        try {
            // An empty or non-numeric entry becomes 0 and so falls into the warning below.
            quantity = Double.parseDouble(quantityField.getText().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        // Zero and negative quantities are refused before any job order is looked up.
        if (quantity <= 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-minus-message"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        JobOrder jobOrder = ownerJobOrder();
        // Good quantity is only added to a job order that exists and is loaded; otherwise the user
        // is asked to load a job first and the dialog stays open.
        if (jobOrder == null || !jobOrder.isLoaded()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("PLEASE_LOAD_JOB_FIRST"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        try {
            // The last argument is true only when the owning job order produces more than one
            // stock.
            JobOrderEndService.getInstance().addGoodQuantity(stock, quantity, jobOrder, jobOrder.getStockToProduceList().size() > 1);
            // Closes only on success; on failure the dialog stays open with the entry so the user
            // can retry or cancel.
            close();
        } catch (Exception e) {
            LOGGER.error("AddMaterialDialog | add {} to stock {} | {}", quantity, stock.getStockId(), e.getMessage(), e);
            // Exceptions without a message show their toString, so the user never sees an empty
            // text.
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * Adds a white, bold, 18-point label to contentPanel at x, y with the given width and a fixed
     * height of 50, and returns it so the caller can keep and restyle it.
     */
    private javax.swing.JLabel label(String text, int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel(text);
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        quantityField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The window's close box is ignored, so only OK or Cancel can close the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(800, 350));
        // AbsoluteLayout places each child at the fixed pixel bounds of its constraints inside the
        // 800x350 panel.
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        materialLabel = label("Material", 30, 20, 220);
        materialValueLabel = label("", 260, 20, 510);
        materialValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        producedLabel = label("Produced Quantity", 30, 90, 220);
        producedValueLabel = label("", 260, 90, 510);
        producedValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        quantityLabel = label("Add Goods", 30, 160, 220);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 160, 380, 50));

        okButton.setBackground(new java.awt.Color(0, 153, 204));
        okButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        okButton.setForeground(new java.awt.Color(255, 255, 255));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        okButton.addActionListener(this::onOkClicked);
        contentPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 250, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 250, 220, 70));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        // Sizes the undecorated window to the panel's preferred 800x350 before the constructor
        // centres it.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JLabel materialValueLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel producedLabel;
    private javax.swing.JLabel producedValueLabel;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
}
