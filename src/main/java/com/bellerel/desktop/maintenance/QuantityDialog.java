/*
 * Modal Swing dialog that edits a stock transfer notification supplied by the caller. The
 * constructor builds a row-based form with small helper methods, registers for locale changes and
 * copies the notification's quantity, unit and text fields into the widgets, showing null as
 * blank. Confirm parses and checks the quantity, writes all five edited values back into the same
 * notification object, clears the cancel flag and closes. Cancel only closes. Because the object
 * is changed in place, the caller sees the new values through its own reference as well as through
 * getSelectedNotification.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;

import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

/**
 * Modal dialog that confirms a stock transfer notification: the quantity is entered on the
 * number pad (the requested quantity is offered), and barcode, batch, location and document
 * number can be corrected. After Confirm, getSelectedNotification returns the notification with
 * the entered values; after Cancel isCancel is true and the notification is left as it was.
 */
public class QuantityDialog extends JDialog implements Localizable {

    /**
     * The caller's own object: it is read to fill the form and written only by a valid Confirm.
     */
    private final ResponseStockTransferNotificationDetailDto notification;
    /**
     * Starts as true, so any close other than a valid Confirm reports a cancel.
     */
    private boolean cancel = true;

    public QuantityDialog(JDialog parent, boolean modal, ResponseStockTransferNotificationDetailDto notification) {
        super(parent, modal);
        this.notification = notification;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        loadTexts();

        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        // Only the quantity field gets the helpers with the extra true argument; barcode, batch,
        // location and document use the plain variant.
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        for (JTextField field : new JTextField[]{barcodeField, batchField, locationField, documentField}) {
            field.addMouseListener(new NumericMouseAdapter(this));
            field.addActionListener(new TextFieldActionListener(this));
        }

        // Plain string concatenation, so a null material number or name is shown as the text
        // "null".
        materialValueLabel.setText(notification.getMaterialNo() + " - " + notification.getMaterialName());
        // Going through BigDecimal drops trailing zeros and avoids exponent form. Example: 12.0
        // becomes "12" rather than "12.0", 2.50 becomes "2.5", and 1.0E7 becomes "10000000".
        quantityField.setText(BigDecimal.valueOf(notification.getQuantity()).stripTrailingZeros().toPlainString());
        unitLabel.setText(notification.getBaseUnit() == null ? "" : notification.getBaseUnit());
        barcodeField.setText(textOf(notification.getBarcode()));
        batchField.setText(textOf(notification.getBatch()));
        locationField.setText(textOf(notification.getLocationNo()));
        documentField.setText(textOf(notification.getDocumentNo()));
        setLocationRelativeTo(null);
    }

    public boolean isCancel() {
        return cancel;
    }

    public ResponseStockTransferNotificationDetailDto getSelectedNotification() {
        return notification;
    }

    /**
     * Used only when filling the form: null is shown as an empty field.
     */
    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Inverse of textOf when saving: text that is blank after trimming is stored as null, so
     * clearing a field removes the value instead of storing "".
     */
    private static String valueOf(JTextField field) {
        String text = field.getText().trim();
        return text.isEmpty() ? null : text;
    }

    private void loadTexts() {
        materialLabel.setText(AppContext.translate("material"));
        quantityLabel.setText(AppContext.translate("quantity"));
        barcodeLabel.setText(AppContext.translate("barcode"));
        batchLabel.setText(AppContext.translate("batch"));
        locationLabel.setText(AppContext.translate("location"));
        documentLabel.setText(AppContext.translate("document-no"));
        confirmButton.setText(AppContext.translate("confirm"));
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

    /**
     * The quantity text is trimmed and parsed. Empty or unparsable text counts as 0, so "", "abc",
     * "0" and "-3" all show the warning and keep the dialog open with the notification untouched,
     * while "2.5" passes.
     */
    private void onConfirmClicked(java.awt.event.ActionEvent evt) {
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
        // All five setters run before cancel is cleared, so the notification is only changed once
        // the quantity check has passed.
        notification.setQuantity(quantity);
        notification.setBarcode(valueOf(barcodeField));
        notification.setBatch(valueOf(batchField));
        notification.setLocationNo(valueOf(locationField));
        notification.setDocumentNo(valueOf(documentField));
        cancel = false;
        close();
    }

    /**
     * Nothing is written back here, so the notification keeps the values it had when the dialog
     * opened.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        cancel = true;
        close();
    }

    /**
     * Creates the label, styles it, adds it to contentPanel at the given position with a fixed
     * height of 50, and returns it; contentPanel must already exist.
     */
    private javax.swing.JLabel label(String text, int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel(text);
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    /**
     * Every field starts at x 260 with height 50, one size larger in font than the labels; only
     * the y position and width vary.
     */
    private JTextField field(int y, int width) {
        JTextField field = new JTextField();
        field.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(field, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, y, width, 50));
        return field;
    }

    /**
     * Every button goes in one row at y 440 with size 220 by 70; the icon name is resolved under
     * the shared image resource folder.
     */
    private javax.swing.JButton button(String text, String icon, java.awt.Color background, int x) {
        javax.swing.JButton button = new javax.swing.JButton(text);
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 440, 220, 70));
        return button;
    }

    /**
     * The panel is created before any label, field or button helper runs, because each helper adds
     * its widget straight into contentPanel.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(800, 540));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Rows are 70 pixels apart starting at y 20, with labels at x 30 and values from x 260.
        materialLabel = label("Material", 30, 20, 220);
        materialValueLabel = label("", 260, 20, 510);
        materialValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        quantityLabel = label("Quantity", 30, 90, 220);
        quantityField = field(90, 380);
        // The quantity field spans x 260 to 640, so the unit label at 650 sits just to its right.
        unitLabel = label("", 650, 90, 120);
        barcodeLabel = label("Barcode", 30, 160, 220);
        barcodeField = field(160, 510);
        batchLabel = label("Batch", 30, 230, 220);
        batchField = field(230, 510);
        locationLabel = label("Location", 30, 300, 220);
        locationField = field(300, 510);
        documentLabel = label("Document No", 30, 370, 220);
        documentField = field(370, 510);

        confirmButton = button("Confirm", "Ok-icon.png", new java.awt.Color(0, 153, 204), 310);
        confirmButton.addActionListener(this::onConfirmClicked);
        cancelButton = button("Cancel", "cancel-40.png", new java.awt.Color(53, 86, 99), 550);
        cancelButton.addActionListener(this::onCancelClicked);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JTextField barcodeField;
    private javax.swing.JLabel barcodeLabel;
    private javax.swing.JTextField batchField;
    private javax.swing.JLabel batchLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton confirmButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField documentField;
    private javax.swing.JLabel documentLabel;
    private javax.swing.JTextField locationField;
    private javax.swing.JLabel locationLabel;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JLabel materialValueLabel;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel unitLabel;
}
