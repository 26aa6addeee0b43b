/*
 * Builds the component list from the job's input stocks, keeping only components whose own width,
 * or failing that their material master width, is above zero. It shows them in a single-selection
 * table whose width columns are computed each time a cell is read. The constructor wires the two
 * numeric fields, registers for locale changes and then opens the modal dialog, so it returns only
 * after the dialog is disposed. Save checks the selection and both numbers, raises the component's
 * used width, sends the component to the workstation service and books the pieces as good
 * quantity. close() removes the locale observer before disposing.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog, shown by its constructor, that records production cut from components measured by
 * width (rolls, sheets): the user picks one of the job's input components that has a width and
 * enters the number of pieces produced and the width of a piece. Their total width is booked on
 * the component as used width and the pieces are added to the job's first output stock as good
 * quantity.
 */
public class ComponentWidthDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ComponentWidthDialog.class);
    /**
     * Header keys in the order of the getColumnValue switch; getColumnCount is their length, so
     * adding a column means adding a key and a case together.
     */
    private static final String[] COLUMN_KEYS = {"component-no", "component-name", "barcode", "width", "used-width", "remaining-width"};
    private final JobOrder jobOrder;

    /**
     * Width cells are computed from the DTO on every read, so a changed used width shows after the
     * table repaints; the default branch serves column 5, remaining width.
     */
    private final ObjectTableModel<WorkStationComponentDto> componentModel = new ObjectTableModel<WorkStationComponentDto>() {
        @Override
        public Object getColumnValue(WorkStationComponentDto component, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return component.getStockNo();
                case 1:
                    return component.getStockName();
                case 2:
                    return component.getBarcode();
                case 3:
                    return width(component);
                case 4:
                    return usedWidth(component);
                default:
                    return remainingWidth(component);
            }
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            // Headers are translated when Swing asks for them, which is why loadTexts only has to
            // fire a structure change after a locale switch.
            return AppContext.translate(COLUMN_KEYS[column]);
        }
    };

    /**
     * The dialog is modal, so setVisible(true) at the end blocks until close() disposes it; every
     * setup step must come before that call.
     */
    public ComponentWidthDialog(JFrame parent, JobOrder jobOrder) {
        super(parent, true);
        this.jobOrder = jobOrder;
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        // Both fields get the same filter, mouse adapter and action listener, set up after
        // initComponents has created them.
        for (JTextField field : new JTextField[]{pieceCountField, pieceWidthField}) {
            ((PlainDocument) field.getDocument()).setDocumentFilter(new NumericDocumentFilter());
            field.addMouseListener(new NumericMouseAdapter(this, true));
            field.addActionListener(new TextFieldActionListener(this, true));
        }
        // Null stock or component lists are skipped. A component with neither a positive width nor
        // a master width (width() gives 0) never appears, so it can never be chosen on save.
        List<WorkStationComponentDto> components = new ArrayList<>();
        if (jobOrder.getStockToUseList() != null) {
            for (JobOrderStock stock : jobOrder.getStockToUseList()) {
                if (stock.getWorkStationComponentList() != null) {
                    stock.getWorkStationComponentList().stream().filter(component -> width(component) > 0).forEach(components::add);
                }
            }
        }
        componentModel.setObjectRows(components);
        loadTexts();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * A null or non-positive own width falls back to the material master width. For example, own
     * width 0 and master width 1200 gives 1200; own width null and master width null gives 0.
     */
    private static double width(WorkStationComponentDto component) {
        if (component.getWidth() != null && component.getWidth() > 0) {
            return component.getWidth();
        }
        Double materialWidth = component.getMaterialMasterWidth();
        return materialWidth == null ? 0 : materialWidth;
    }

    /**
     * A null used width counts as 0, so a component not yet cut has its full width remaining.
     */
    private static double usedWidth(WorkStationComponentDto component) {
        return component.getUsedWidth() == null ? 0 : component.getUsedWidth();
    }

    private static double remainingWidth(WorkStationComponentDto component) {
        // The subtraction goes through BigDecimal.valueOf so decimal entries stay exact: width 1.0
        // minus used 0.9 gives 0.1, where plain double subtraction gives 0.09999999999999998. The
        // result is negative if used width exceeds width.
        return BigDecimal.valueOf(width(component)).subtract(BigDecimal.valueOf(usedWidth(component))).doubleValue();
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("width-production"));
        pieceCountLabel.setText(AppContext.translate("produced-quantity"));
        pieceWidthLabel.setText(AppContext.translate("piece-width"));
        saveButton.setText(AppContext.translate("save"));
        cancelButton.setText(AppContext.translate("cancel"));
        // Rebuilding the structure makes the table re-read the translated column names.
        componentModel.fireTableStructureChanged();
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
     * The only way out of the dialog, reached from both buttons, since the window ignores the
     * close request and has no decorations; it removes the locale observer registered in the
     * constructor.
     */
    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    /**
     * Empty or non-numeric text becomes 0, which the save check then rejects as not positive.
     */
    private static double parse(JTextField field) {
        try {
            return Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        int row = componentTable.getSelectedRow();
        if (row < 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("PLEASE_SELECT_MATERIAL"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // The selected view row is mapped to a model row, so the right DTO is taken even if the
        // table is sorted.
        WorkStationComponentDto component = componentModel.getObjectRows().get(componentTable.convertRowIndexToModel(row));
        double pieces = parse(pieceCountField);
        double pieceWidth = parse(pieceWidthField);
        // The total width is pieces times piece width, for example 3 × 250.5 = 751.5, computed
        // through BigDecimal to avoid binary rounding.
        double total = BigDecimal.valueOf(pieces).multiply(BigDecimal.valueOf(pieceWidth)).doubleValue();
        if (pieces <= 0 || pieceWidth <= 0) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-minus-message"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // The total may not exceed the remaining width. For example, with width 1000 and used 300
        // the remaining width is 700: 3 × 250 = 750 is refused, while 2 × 250 = 500 is accepted.
        // The message shows the remaining width.
        if (total > remainingWidth(component)) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-cannot-bigger-than") + " " + remainingWidth(component),
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // The pieces are booked on an output stock, so a job without one is refused before
        // anything changes.
        if (jobOrder.getStockToProduceList() == null || jobOrder.getStockToProduceList().isEmpty()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("PLEASE_LOAD_JOB_FIRST"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // The earlier used width, which may be null, is kept so the in-memory DTO can be set back
        // if a later step throws.
        Double previousUsedWidth = component.getUsedWidth();
        try {
            // The used width grows by the total, for example 300 + 500 = 800. This is set on the
            // DTO before the update call so the service receives the new value.
            component.setUsedWidth(BigDecimal.valueOf(usedWidth(component)).add(BigDecimal.valueOf(total)).doubleValue());
            WorkstationService.getInstance().updateWorkstationComponents(Collections.singletonList(component));
            // Good quantity always goes to the first output stock; the last argument tells the
            // service whether the job has more than one output stock.
            JobOrderEndService.getInstance().addGoodQuantity(jobOrder.getStockToProduceList().get(0), pieces, jobOrder,
                    jobOrder.getStockToProduceList().size() > 1);
            close();
        } catch (Exception e) {
            // On failure the DTO's used width is restored and the dialog stays open with the error
            // and a report.
            component.setUsedWidth(previousUsedWidth);
            LOGGER.error("ComponentWidthDialog | save | component {} | {}", component.getWorkstationComponentId(), e.getMessage(), e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        close();
    }

    /**
     * Adds a white bold 50-pixel-high label straight to contentPanel, so it may only be called
     * after contentPanel exists.
     */
    private javax.swing.JLabel label(int x, int y, int width) {
        javax.swing.JLabel label = new javax.swing.JLabel();
        label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        label.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(label, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, width, 50));
        return label;
    }

    /**
     * Adds a 200 × 50 text field to contentPanel at the given point, with the same precondition as
     * label().
     */
    private JTextField field(int x, int y) {
        JTextField field = new JTextField();
        field.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        contentPanel.add(field, new org.netbeans.lib.awtextra.AbsoluteConstraints(x, y, 200, 50));
        return field;
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        // The table can be built from componentModel here because the field initializer has
        // already run before the constructor body.
        componentTable = new JTable(componentModel);
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing from the window system is ignored and the dialog has no title bar, so the Save
        // and Cancel buttons are the only exits.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1100, 650));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel = label(20, 10, 700);
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N

        TableStyler.style(componentTable);
        componentTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        contentPanel.add(new javax.swing.JScrollPane(componentTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1060, 400));

        pieceCountLabel = label(20, 490, 230);
        pieceCountField = field(260, 490);
        pieceWidthLabel = label(500, 490, 230);
        pieceWidthField = field(740, 490);

        saveButton.setBackground(new java.awt.Color(0, 153, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.addActionListener(this::onSaveClicked);
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 565, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 565, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // pack() sizes the dialog to the panel's preferred 1100 × 650; the absolute layout places
        // every child by fixed coordinates.
        pack();
    }

    private javax.swing.JButton cancelButton;
    private JTable componentTable;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField pieceCountField;
    private javax.swing.JLabel pieceCountLabel;
    private javax.swing.JTextField pieceWidthField;
    private javax.swing.JLabel pieceWidthLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel titleLabel;
}
