/*
 * Modal Swing dialog that edits one key/value pair for the caller. The constructor builds
 * fixed-position widgets, registers with LocaleManager so the labels follow language changes, and
 * then either locks the given key or leaves the key field editable. Save checks the key, stores
 * both trimmed texts in fields and closes. Cancel clears both and closes. Both routes end in
 * close(), which undoes the locale registration before disposing, so a caller that opened the
 * dialog modally reads getKey and getValue once setVisible has returned.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JOptionPane;

/**
 * Modal dialog that asks for one ini property: key and value for a new one, or only the value of
 * a given key. getKey and getValue are null unless the user saved.
 */
public class PropertyDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Written only by the two button handlers: the trimmed key after a successful Save, null after
     * Cancel and null before either runs.
     */
    private String key;
    /**
     * Trimmed value text from the last successful Save; it may be "" when the value field was
     * blank, unlike key, which is never blank once set.
     */
    private String value;

    /**
     * For a new property: both fields are empty and editable.
     */
    public PropertyDialog(Dialog parent, boolean modal) {
        // Passing null for the key selects the editable-key branch of the other constructor, and
        // the null value becomes an empty field.
        this(parent, modal, null, null);
    }

    /**
     * For an existing property: the key is shown read-only and the value can be changed.
     */
    public PropertyDialog(Dialog parent, boolean modal, String key, String value) {
        super(parent, modal);
        initComponents();
        // close() removes this observer again; every way out of the dialog goes through close(),
        // so each open is matched by one removal.
        LocaleManager.getInstance().addObserver(this);
        // Must run after initComponents, because it writes into the labels and buttons created
        // there and replaces their built-in English texts.
        loadTexts();
        // With a given key the field is read-only, and the mouse and action helpers are attached
        // to it only in the editable case; the value field always gets them.
        if (key != null) {
            keyField.setText(key);
            keyField.setEditable(false);
        } else {
            keyField.addMouseListener(new NumericMouseAdapter(this));
            keyField.addActionListener(new TextFieldActionListener(this));
        }
        // A null value is shown as an empty field, so a later Save stores "" for it.
        valueField.setText(value == null ? "" : value);
        valueField.addMouseListener(new NumericMouseAdapter(this));
        valueField.addActionListener(new TextFieldActionListener(this));
        // A null argument centres the dialog on the screen rather than on the parent.
        setLocationRelativeTo(null);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Called once at construction and again on every locale change; only the texts change, while
     * typed field contents are kept.
     */
    private void loadTexts() {
        keyLabel.setText(AppContext.translate("key"));
        valueLabel.setText(AppContext.translate("value"));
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

    /**
     * Single exit point used by both Save and Cancel: the observer is removed before dispose so no
     * locale update reaches a disposed dialog.
     */
    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Example: key "  timeout " and value " 30 " are stored as "timeout" and "30". A key that is
     * empty after trimming, such as "   ", shows a warning and returns without closing, leaving
     * key and value as they were.
     */
    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        String enteredKey = keyField.getText().trim();
        if (enteredKey.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("property-key-empty"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        key = enteredKey;
        value = valueField.getText().trim();
        close();
    }

    /**
     * Setting both fields to null is how the caller tells Cancel apart from a Save with an empty
     * value.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        key = null;
        value = null;
        close();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        keyLabel = new javax.swing.JLabel();
        keyField = new javax.swing.JTextField();
        valueLabel = new javax.swing.JLabel();
        valueField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Together with the undecorated window there is no close box or title bar, so Save and
        // Cancel are the only ways to end the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(700, 330));
        // AbsoluteLayout places each child by its (x, y, width, height) constraint inside the 700
        // by 330 panel; moving a widget means editing those numbers.
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        keyLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        keyLabel.setForeground(new java.awt.Color(255, 255, 255));
        keyLabel.setText("Key");
        contentPanel.add(keyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 640, 30));

        keyField.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        contentPanel.add(keyField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 65, 640, 50));

        valueLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        valueLabel.setForeground(new java.awt.Color(255, 255, 255));
        valueLabel.setText("Value");
        contentPanel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 130, 640, 30));

        valueField.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        contentPanel.add(valueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 165, 640, 50));

        saveButton.setBackground(new java.awt.Color(0, 153, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        // The method references route clicks to onSaveClicked and onCancelClicked, which hold all
        // the result logic.
        saveButton.addActionListener(this::onSaveClicked);
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 245, 200, 60));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 245, 200, 60));

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField keyField;
    private javax.swing.JLabel keyLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JTextField valueField;
    private javax.swing.JLabel valueLabel;
}
