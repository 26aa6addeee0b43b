/*
 * Builds a fixed-layout Swing panel that shows a job order operation's id and planned cycle
 * quantity, takes a quantity from the number-pad field, and on OK sends either a clone or a divide
 * request for that operation to EndJobApiService. The type string given to the constructor picks
 * the mode, and any value other than exactly "clone" means divide. The constructor builds the
 * components, registers the panel with a LocaleManager, wires the numeric field, sets the
 * translated texts and then fetches the operation, in that order. Both a successful OK and Cancel
 * end in close, which removes the locale registration and disposes the dialog supplied by the
 * caller.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.JobOrderOperationDto;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel, placed in a dialog by its caller, that divides a job order operation ("divide": the
 * entered quantity becomes a new operation and leaves this one) or clones a running one
 * ("clone": a new operation of the entered quantity is made next to it). It closes the dialog it
 * is given when done or cancelled.
 */
public class DivideClonePanel extends javax.swing.JPanel implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(DivideClonePanel.class);
    /**
     * Only this exact, case-sensitive value of type selects clone mode; every other value, null
     * included, means divide.
     */
    private static final String CLONE = "clone";
    /**
     * Dialog that holds this panel; the panel disposes it on close, after a successful save or on
     * Cancel.
     */
    private final JDialog dialog;
    /**
     * Id shown in the operation label, used to fetch the planned quantity and sent in the clone or
     * divide request.
     */
    private final int jobOrderOperationId;
    private final String type;
    private final LocaleManager localeManager;

    public DivideClonePanel(JFrame parentFrame, ChangeFormEventListener changeFormListener, LocaleManager localeManager,
            JDialog dialog, int jobOrderOperationId, String type) {
        this.dialog = dialog;
        this.jobOrderOperationId = jobOrderOperationId;
        this.type = type;
        // Falls back to the shared LocaleManager instance when none is passed, so close removes
        // the observer from the same manager it was added to.
        this.localeManager = localeManager != null ? localeManager : LocaleManager.getInstance();
        // Components must exist before the observer is registered and before loadTexts and
        // loadOperation write into their labels; type is already set, which initComponents needs
        // to pick the OK icon.
        initComponents();
        this.localeManager.addObserver(this);
        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        loadTexts();
        // Runs last, so the labels and texts are already in place if the fetch fails.
        loadOperation();
    }

    private boolean isClone() {
        // Calling equals on the constant keeps a null type from throwing and makes it divide.
        return CLONE.equals(type);
    }

    /**
     * Fetches the operation synchronously during construction and shows its planned cycle
     * quantity, then always shows the id.
     */
    private void loadOperation() {
        try {
            JobOrderOperationDto operation = EndJobApiService.getInstance().getJobOrderOperation(jobOrderOperationId);
            // A null operation leaves the planned label empty; the id label is still filled below.
            if (operation != null) {
                plannedValueLabel.setText(String.valueOf(operation.getPlannedCycleQuantity()));
            }
        } catch (Exception e) {
            // Fetch failures are only logged, so the panel still opens with the operation id but
            // no planned quantity.
            LOGGER.error("DivideClonePanel | operation {} | {}", jobOrderOperationId, e.getMessage(), e);
        }
        // Outside the try so the id is shown whether or not the fetch worked.
        operationValueLabel.setText(String.valueOf(jobOrderOperationId));
    }

    private void loadTexts() {
        // Title, quantity caption and OK text switch between the clone and divide keys; this
        // method runs again on every locale change.
        titleLabel.setText(AppContext.translate(isClone() ? "clone" : "divide"));
        operationLabel.setText(AppContext.translate("job-operation"));
        plannedLabel.setText(AppContext.translate("planned-quantity"));
        quantityLabel.setText(AppContext.translate(isClone() ? "clone-quantity" : "divide-quantity"));
        okButton.setText(AppContext.translate(isClone() ? "clone" : "divide"));
        cancelButton.setText(AppContext.translate("cancel"));
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    private void close() {
        // Removing the observer before disposing stops later locale changes from rewriting labels
        // of the closed panel and lets the manager drop its reference to it.
        localeManager.removeObserver(this);
        dialog.dispose();
    }

    /**
     * Rejects a zero, negative or unparseable quantity with a warning, then calls clone or divide
     * on the service; on success shows a timed confirmation and closes, on failure logs, shows the
     * error and stays open so the user can try again.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        double quantity;
        try {
            // Example: " 12.5 " trims to 12.5; an empty or non-numeric field throws and becomes 0,
            // which the check below rejects.
            quantity = Double.parseDouble(quantityField.getText().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-minus-message"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        try {
            if (isClone()) {
                EndJobApiService.getInstance().cloneJobOrderOperation(jobOrderOperationId, quantity);
            } else {
                EndJobApiService.getInstance().divideJobOrderOperation(jobOrderOperationId, quantity);
            }
            // The confirmation is shown before close, while the panel is still inside its dialog.
            MessageDialogs.showTimedReport(this, AppContext.translate("saved-successfully"), JOptionPane.INFORMATION_MESSAGE, null);
            close();
        } catch (Exception e) {
            LOGGER.error("DivideClonePanel | {} operation {} | {}", type, jobOrderOperationId, e.getMessage(), e);
            // Uses the exception's toString when it has no message, so a message-less exception
            // still shows its class name.
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * Creates a white, bold 18-point label, adds it at x, y with the given width and a fixed
     * height of 50, and returns it so the caller can restyle it.
     */
    private javax.swing.JLabel label(int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel();
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    /**
     * Places every component by absolute position on a 1000 by 400 panel; the OK icon is chosen
     * once here from isClone, while the texts are set by loadTexts.
     */
    private void initComponents() {
        quantityField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(18, 21, 32));
        setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        setPreferredSize(new java.awt.Dimension(1000, 400));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The title replaces the helper's font with a larger one, and the two value labels are
        // recoloured to set them apart from their captions.
        titleLabel = label(30, 15, 900);
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        operationLabel = label(30, 80, 300);
        operationValueLabel = label(340, 80, 600);
        operationValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        plannedLabel = label(30, 145, 300);
        plannedValueLabel = label(340, 145, 600);
        plannedValueLabel.setForeground(new java.awt.Color(255, 204, 0));
        quantityLabel = label(30, 210, 300);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 210, 300, 50));

        okButton.setBackground(new java.awt.Color(0, 102, 204));
        okButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        okButton.setForeground(new java.awt.Color(255, 255, 255));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                isClone() ? "/com/bellerel/image/cloning-40.png" : "/com/bellerel/image/divide40.png"))); // NOI18N
        okButton.addActionListener(this::onOkClicked);
        add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 300, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 300, 220, 70));
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel operationLabel;
    private javax.swing.JLabel operationValueLabel;
    private javax.swing.JLabel plannedLabel;
    private javax.swing.JLabel plannedValueLabel;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel titleLabel;
}
