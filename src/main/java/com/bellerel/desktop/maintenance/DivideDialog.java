/*
 * Shows a stock transfer notification's material and total quantity, takes a divide quantity from
 * the number-pad field and, when it lies strictly between zero and the total, builds a
 * RequestDivisionNotificationDto. The dialog makes no server call itself; the caller reads
 * isCancel and getRequestDto once it has closed. The constructor registers it with the shared
 * LocaleManager, and close, reached from both Divide and Cancel, unregisters it.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.dto.stocktransfer.notification.RequestDivisionNotificationDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;

import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

/**
 * Modal dialog that splits a stock transfer notification: the user enters, on the number pad,
 * the part of its quantity to divide off (more than zero, less than the whole). After Divide,
 * getRequestDto carries the notification detail id and that quantity; after Cancel isCancel is
 * true.
 */
public class DivideDialog extends JDialog implements Localizable {

    /**
     * Source of the shown material and total and of the detail id put into the request; it must be
     * non-null, as the constructor reads it right away.
     */
    private final ResponseStockTransferNotificationDetailDto notification;
    /**
     * Starts true so that any close other than a valid Divide reports cancel.
     */
    private boolean cancel = true;
    /**
     * Null unless a valid Divide happened, so read it only when isCancel is false.
     */
    private RequestDivisionNotificationDto requestDto;

    public DivideDialog(JDialog parent, boolean modal, ResponseStockTransferNotificationDetailDto notification) {
        super(parent, modal);
        this.notification = notification;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        loadTexts();
        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        materialValueLabel.setText(notification.getMaterialNo() + " - " + notification.getMaterialName());
        // Strips trailing zeros without exponent form, e.g. 12.50 shows as 12.5 and 100.0 as 100;
        // a null base unit adds nothing after the space.
        totalValueLabel.setText(BigDecimal.valueOf(notification.getQuantity()).stripTrailingZeros().toPlainString()
                + " " + (notification.getBaseUnit() == null ? "" : notification.getBaseUnit()));
        // Null centres the dialog on the screen, not on the parent.
        setLocationRelativeTo(null);
    }

    public boolean isCancel() {
        return cancel;
    }

    public RequestDivisionNotificationDto getRequestDto() {
        return requestDto;
    }

    private void loadTexts() {
        materialLabel.setText(AppContext.translate("material"));
        totalLabel.setText(AppContext.translate("quantity"));
        quantityLabel.setText(AppContext.translate("divide-quantity"));
        divideButton.setText(AppContext.translate("divide"));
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

    /**
     * Removes the locale observer before disposing, so a closed dialog is no longer relabelled or
     * held by the manager.
     */
    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Validates the entered quantity and records the request; an invalid quantity keeps the dialog
     * open with a warning.
     */
    private void onDivideClicked(java.awt.event.ActionEvent evt) {
        double quantity;
        try {
            // Empty or non-numeric text becomes 0, which fails the range check below.
            quantity = Double.parseDouble(quantityField.getText().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        // Both ends are excluded: with a total of 10, both 0 and 10 are rejected and 9.5 is
        // accepted, so a divide always leaves part of the quantity on each side.
        if (quantity <= 0 || quantity >= notification.getQuantity()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("divide-quantity-invalid"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // Built only after validation, so getRequestDto is non-null exactly when cancel is false.
        requestDto = new RequestDivisionNotificationDto();
        requestDto.setStockTransferNotificationDetailId(notification.getStockTransferNotificationDetailId());
        requestDto.setQuantity(quantity);
        // Set before close so the result is already in place once the dialog is gone.
        cancel = false;
        close();
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        cancel = true;
        close();
    }

    /**
     * Creates a white, bold 18-point label with its initial text at x, y, 50 high; loadTexts later
     * replaces the caption texts.
     */
    private javax.swing.JLabel label(String text, int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel(text);
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    /**
     * Both buttons share the row at y 250 and a size of 220 by 70; only text, icon file, colour
     * and x differ.
     */
    private javax.swing.JButton button(String text, String icon, java.awt.Color background, int x) {
        javax.swing.JButton button = new javax.swing.JButton(text);
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 250, 220, 70));
        return button;
    }

    /**
     * Undecorated and ignoring window-close requests, so Divide and Cancel are the only ways for
     * the user to close it.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        quantityField = new javax.swing.JTextField();
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(800, 350));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // These English texts are overwritten by loadTexts as soon as the constructor runs.
        materialLabel = label("Material", 30, 20, 220);
        materialValueLabel = label("", 260, 20, 510);
        materialValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        totalLabel = label("Quantity", 30, 90, 220);
        totalValueLabel = label("", 260, 90, 510);
        totalValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        quantityLabel = label("Divide quantity", 30, 160, 220);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 160, 380, 50));

        divideButton = button("Divide", "divide40.png", new java.awt.Color(0, 153, 204), 310);
        divideButton.addActionListener(this::onDivideClicked);
        cancelButton = button("Cancel", "cancel-40.png", new java.awt.Color(53, 86, 99), 550);
        cancelButton.addActionListener(this::onCancelClicked);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        // pack sizes the dialog to the content panel's 800 by 350 preferred size.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton divideButton;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JLabel materialValueLabel;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel totalLabel;
    private javax.swing.JLabel totalValueLabel;
}
