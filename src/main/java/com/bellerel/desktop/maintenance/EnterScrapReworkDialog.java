/*
 * Collects a quantity on the number pad and, depending on the form mode and whether an existing
 * record is passed, saves a new scrap or rework record, rewrites an existing one, or moves part of
 * a rework record into a new scrap record, all through ScrapWebService. After each successful
 * save, applyQuantity moves the in-memory JobOrderStock and JobOrder totals by the same
 * difference, so screens that read them match the server without a reload. Both save buttons run
 * the same save and leave a different result in value before closing; a failed save keeps the
 * dialog open with an error and value unchanged. It registers with the shared LocaleManager when
 * built and unregisters in close.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.event.FormMode;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrap.RequestCreateScrapDto;
import com.bellerel.dto.scrap.ResponseScrapDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.scraptype.RequestScrapTypeFilterDto;
import com.bellerel.dto.scraptype.ResponseScrapTypeDto;

import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog that records a scrap or a rework quantity of a job's stock, entered on the number pad:
 * <ul>
 * <li>a new record for the given cause (no existing record; FormMode.ADD or none),</li>
 * <li>a new quantity for an existing record (FormMode.UPDATE, or none for a scrap),</li>
 * <li>part or all of an existing rework turned into scrap of a chosen scrap cause
 * (FormMode.SET_SCRAP).</li>
 * </ul>
 * The record is saved on the server and the stock's and job order's scrap and rework totals move
 * by the same amount. getValue is OK, OK_AND_MAIN (also go back to the main screen) or CANCEL.
 */
public class EnterScrapReworkDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnterScrapReworkDialog.class);
    /**
     * True only for rework not also flagged as scrap; isScrap set to true forces scrap handling
     * even when isRework is true.
     */
    private final boolean rework;
    private final ResponseScrapCauseDto cause;
    /**
     * Record being edited or converted; null means a new record is created for cause.
     */
    private final ResponseScrapDto existing;
    /**
     * newRecord needs it for the material id and unit; applyQuantity does nothing when it is null.
     */
    private final JobOrderStock stock;
    private final JobOrder jobOrder;
    private final FormMode formMode;
    private final Integer reworkId;
    /**
     * CANCEL until a save succeeds, so closing any other way reports cancel.
     */
    private DialogResult value = DialogResult.CANCEL;

    public EnterScrapReworkDialog(Window parent, boolean modal, boolean isRework, boolean isScrap, ResponseScrapCauseDto cause,
            ResponseScrapDto existing, JobOrderStock stock, JobOrder jobOrder, FormMode formMode, Integer reworkId) {
        // modal blocks the whole application; otherwise the dialog is modeless.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.rework = isRework && !isScrap;
        this.cause = cause;
        this.existing = existing;
        this.stock = stock;
        this.jobOrder = jobOrder;
        this.formMode = formMode;
        this.reworkId = reworkId;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        ((PlainDocument) quantityField.getDocument()).setDocumentFilter(new NumericDocumentFilter());
        quantityField.addMouseListener(new NumericMouseAdapter(this, true));
        quantityField.addActionListener(new TextFieldActionListener(this, true));
        // Prefills the current quantity, e.g. 3.0 shows as 3, so an edit or a conversion starts
        // from the existing amount.
        if (existing != null) {
            quantityField.setText(plain(existing.getQuantity()));
        }
        // The cause picker is only shown and filled when rework is being turned into scrap.
        causeCombo.setVisible(isSetScrap());
        causeComboLabel.setVisible(isSetScrap());
        if (isSetScrap()) {
            loadScrapCauses();
        }
        loadTexts();
        setLocationRelativeTo(null);
    }

    public DialogResult getValue() {
        return value;
    }

    private boolean isSetScrap() {
        // SET_SCRAP without an existing record is handled like ADD: a new record is made for
        // cause.
        return formMode == FormMode.SET_SCRAP && existing != null;
    }

    private static String plain(double quantity) {
        // Prints a quantity without trailing zeros or exponent form, e.g. 10.0 as 10 and 2.50 as
        // 2.5.
        return BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString();
    }

    /**
     * Requests up to 10000 scrap-only types of this plant in one page and adds every cause of each
     * type to the combo, in the order the server returns them.
     */
    private void loadScrapCauses() {
        RequestScrapTypeFilterDto filter = new RequestScrapTypeFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10000);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        filter.setTypeScrap(true);
        filter.setTypeRework(false);
        try {
            for (ResponseScrapTypeDto type : ScrapWebService.getInstance().getScrapTypes(filter)) {
                if (type.getScrapCauseList() != null) {
                    // Types without a cause list are skipped rather than failing the load.
                    type.getScrapCauseList().forEach(causeCombo::addItem);
                }
            }
        } catch (Exception e) {
            // On failure the combo stays empty, and a later save then warns that no scrap cause is
            // chosen.
            LOGGER.error("EnterScrapReworkDialog | loadScrapCauses | {}", e.getMessage(), e);
        }
        // Applied even after a failed load; the combo shows each cause through getScrapCauseName.
        ComboBoxHelper.applyRenderer(causeCombo, 50, ResponseScrapCauseDto::getScrapCauseName);
    }

    private void loadTexts() {
        // The cause in the title comes from the constructor, else from the existing record; with
        // neither, the title is just the translated kind.
        ResponseScrapCauseDto shownCause = cause != null ? cause : existing != null ? existing.getScrapCause() : null;
        String kind = AppContext.translate(rework ? "rework" : "scrap");
        titleLabel.setText(kind + (shownCause == null ? "" : " | " + shownCause.getScrapCauseName()));
        stockLabel.setText(stock == null ? "" : stock.getStockNo() + " - " + stock.getStockName());
        quantityLabel.setText(AppContext.translate("quantity"));
        causeComboLabel.setText(AppContext.translate("select-scrap-causes"));
        okButton.setText(AppContext.translate("ok"));
        okMainButton.setText(AppContext.translate("main-page"));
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
     * Shared by both save buttons; result is stored in value only after the save and the total
     * updates have all succeeded.
     */
    private void onSave(DialogResult result) {
        double quantity;
        try {
            // Empty or non-numeric text becomes 0 and is rejected below with the same warning as a
            // negative amount.
            quantity = Double.parseDouble(quantityField.getText().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-minus-message"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        try {
            if (isSetScrap()) {
                if (!setScrap(quantity)) {
                    return;
                }
            } else if (existing != null) {
                // Edit path: the existing record is sent again with its own ids and the new
                // quantity, and the totals move by the difference, e.g. changing 5 to 3 moves them
                // by -2.
                RequestCreateScrapDto request = fromExisting(existing);
                request.setQuantity(quantity);
                ScrapWebService.getInstance().saveScrap(request);
                // Subtracting in BigDecimal avoids double leftovers such as 0.3 - 0.1 giving
                // 0.19999999999999998.
                applyQuantity(rework, BigDecimal.valueOf(quantity).subtract(BigDecimal.valueOf(existing.getQuantity())).doubleValue());
            } else {
                // New-record path: a record for the constructor's cause, with the totals rising by
                // the full quantity.
                ScrapWebService.getInstance().saveScrap(newRecord(cause, quantity));
                applyQuantity(rework, quantity);
            }
            value = result;
            close();
        } catch (Exception e) {
            LOGGER.error("EnterScrapReworkDialog | save | reworkId {} | {}", reworkId, e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * The quantity leaves the rework record (deleted when nothing is left) and becomes scrap of
     * the chosen cause. False, after a warning, when no cause is chosen or the rework holds less.
     */
    private boolean setScrap(double quantity) throws Exception {
        // Null when nothing is selected, including when the cause list failed to load.
        ResponseScrapCauseDto scrapCause = (ResponseScrapCauseDto) causeCombo.getSelectedItem();
        if (scrapCause == null) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("no-scrap-cause-found"), JOptionPane.WARNING_MESSAGE, null);
            return false;
        }
        // An equal quantity is allowed and converts the whole rework record.
        if (quantity > existing.getQuantity()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-cannot-bigger-than") + " " + plain(existing.getQuantity()),
                    JOptionPane.WARNING_MESSAGE, null);
            return false;
        }
        // The new scrap record is saved before the rework record is reduced or deleted.
        ScrapWebService.getInstance().saveScrap(newRecord(scrapCause, quantity));
        // Example: rework 5 and quantity 2 leave 3, which is saved back on the same record;
        // quantity 5 leaves 0 and the record is deleted.
        double left = BigDecimal.valueOf(existing.getQuantity()).subtract(BigDecimal.valueOf(quantity)).doubleValue();
        if (left > 0) {
            RequestCreateScrapDto reworkRequest = fromExisting(existing);
            reworkRequest.setQuantity(left);
            ScrapWebService.getInstance().saveScrap(reworkRequest);
        } else {
            ScrapWebService.getInstance().deleteScrap(existing.getScrapId());
        }
        // The rework total falls and the scrap total rises by the same amount, whatever this
        // dialog's rework flag is.
        applyQuantity(true, -quantity);
        applyQuantity(false, quantity);
        return true;
    }

    /**
     * Fills the request from the given cause, the dialog's stock and job order, and the plant,
     * warehouse, workstation and current employee from AppContext; the operator id stays unset
     * when no employee is current.
     */
    private RequestCreateScrapDto newRecord(ResponseScrapCauseDto scrapCause, double quantity) {
        RequestCreateScrapDto request = new RequestCreateScrapDto();
        if (scrapCause.getScrapType() != null) {
            request.setScrapTypeId(scrapCause.getScrapType().getScrapTypeId());
        }
        request.setScrapCauseId(scrapCause.getScrapCauseId());
        request.setIsScrapMaterial(scrapCause.isScrapMaterial());
        request.setIsScrapRawMaterial(scrapCause.isScrapRawMaterial());
        request.setMaterialId(stock.getStockId());
        request.setPlantId(AppContext.getInstance().getPlantId());
        PanelEmployeeDto employee = AppContext.getInstance().getCurrentModeEmployee();
        if (employee != null) {
            request.setOperatorId(employee.getEmployeeId());
        }
        request.setWareHouseId(AppContext.getInstance().getWareHouseId());
        request.setWorkstationId(AppContext.getInstance().getWorkStationKey(jobOrder));
        request.setJobOrderId(jobOrder.getJobOrderId());
        request.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        request.setQuantityUnit(stock.getUnit());
        request.setBatch(jobOrder.getBatch());
        request.setQuantity(quantity);
        return request;
    }

    /**
     * Copies every id of the existing record except its quantity, which the caller sets, and
     * carries the scrap id over, unlike newRecord; plant and operator may be missing, while the
     * other nested objects must be present.
     */
    private static RequestCreateScrapDto fromExisting(ResponseScrapDto record) {
        RequestCreateScrapDto request = new RequestCreateScrapDto();
        request.setScrapId(record.getScrapId());
        request.setScrapTypeId(record.getScrapType().getScrapTypeId());
        request.setScrapCauseId(record.getScrapCause().getScrapCauseId());
        request.setMaterialId(record.getMaterial().getStockId());
        request.setIsScrapMaterial(record.getIsScrapMaterial());
        request.setIsScrapRawMaterial(record.getIsScrapRawMaterial());
        if (record.getPlant() != null) {
            request.setPlantId(record.getPlant().getPlantId());
        }
        if (record.getOperator() != null) {
            request.setOperatorId(record.getOperator().getEmployeeId());
        }
        request.setWareHouseId(record.getWareHouse().getWareHouseId());
        request.setWorkstationId(record.getWorkstation().getWorkStationId());
        request.setJobOrderId(record.getJobOrder().getJobOrderId());
        request.setJobOrderOperationId(record.getJobOrderOperation().getJobOrderOperationId());
        request.setQuantityUnit(record.getQuantityUnit());
        request.setBatch(record.getBatch());
        return request;
    }

    /**
     * Moves the stock's scrap (defect) or rework total by the amount, and for a produced stock
     * (direction 1) the job order's total too.
     */
    private void applyQuantity(boolean reworkQuantity, double amount) {
        // A zero amount, e.g. an edit that keeps the same quantity, changes nothing.
        if (stock == null || amount == 0) {
            return;
        }
        if (reworkQuantity) {
            // Adds in BigDecimal so the stored total avoids double rounding leftovers.
            stock.setReworkQuantity(BigDecimal.valueOf(stock.getReworkQuantity()).add(BigDecimal.valueOf(amount)).doubleValue());
            // Only stock with direction 1 also feeds the job order's totals; other directions
            // change the stock alone.
            if (stock.getDirection() == 1) {
                jobOrder.addReworkQuantity(amount);
            }
        } else {
            stock.setDefectQuantity(BigDecimal.valueOf(stock.getDefectQuantity()).add(BigDecimal.valueOf(amount)).doubleValue());
            if (stock.getDirection() == 1) {
                jobOrder.addScrapQuantity(amount);
                // Runs after the defect total is updated and sets the job order's scrap cycle
                // quantity to it, truncated to a whole number, e.g. 4.7 becomes 4.
                jobOrder.setScrapCycleQuantity(stock.getDefectQuantity().intValue());
            }
        }
    }

    /**
     * Leaves nothing saved and reports CANCEL.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        value = DialogResult.CANCEL;
        close();
    }

    private javax.swing.JLabel label(int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel();
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    /**
     * Buttons get no text here, since loadTexts sets it; all sit on the row at y 330 with a size
     * of 240 by 70.
     */
    private javax.swing.JButton button(String icon, java.awt.Color background, int x) {
        javax.swing.JButton button = new javax.swing.JButton();
        button.setBackground(background);
        button.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/" + icon))); // NOI18N
        contentPanel.add(button, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, 330, 240, 70));
        return button;
    }

    /**
     * Undecorated and ignoring window-close requests, so the three buttons are the only way out;
     * the cause row is always laid out, and the constructor hides it unless rework is being turned
     * into scrap.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        quantityField = new javax.swing.JTextField();
        causeCombo = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(820, 430));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel = label(30, 20, 760);
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        stockLabel = label(30, 80, 760);
        stockLabel.setForeground(new java.awt.Color(255, 204, 0));
        causeComboLabel = label(30, 150, 230);
        causeCombo.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        contentPanel.add(causeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 150, 520, 50));
        quantityLabel = label(30, 230, 230);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        contentPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 230, 300, 50));

        okButton = button("Ok-icon.png", new java.awt.Color(0, 153, 204), 30);
        // Both save buttons run onSave and differ only in the result they leave in value.
        okButton.addActionListener(evt -> onSave(DialogResult.OK));
        okMainButton = button("home-40.png", new java.awt.Color(0, 102, 204), 290);
        okMainButton.addActionListener(evt -> onSave(DialogResult.OK_AND_MAIN));
        cancelButton = button("cancel-40.png", new java.awt.Color(53, 86, 99), 550);
        cancelButton.addActionListener(this::onCancelClicked);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<ResponseScrapCauseDto> causeCombo;
    private javax.swing.JLabel causeComboLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton okMainButton;
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel stockLabel;
    private javax.swing.JLabel titleLabel;
}
