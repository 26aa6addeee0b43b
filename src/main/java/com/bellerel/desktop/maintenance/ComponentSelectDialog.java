/*
 * Builds a check-box table over a copy of the workstation components and keeps two values per row:
 * a checked flag and a quantity that starts at the component's remaining amount. Ticking a box and
 * entering a quantity both go through the table model into these arrays, and the quantity column
 * edits through a number-only editor that opens the number pad on click. Save commits any open
 * edit, validates each checked row and turns it into a pallet log component carrying the amount
 * left after it. It then stores the result, marks the dialog saved and closes; Cancel closes with
 * saved false.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.dto.pallet.log.component.RequestCreatePalletLogComponentDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog that picks the workstation components a pallet log consumes and how much of each:
 * a component is taken when its box is checked, with the quantity entered in its row (what it
 * still holds, at first). After Save, isSaved is true and getPalletLogComponentList holds one
 * pallet log component per checked row.
 */
public class ComponentSelectDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Seven columns: 0 and 6 are editable and 5 and 6 hold doubles, and getValueAt, getColumnClass
     * and isCellEditable all rely on this order.
     */
    private static final String[] COLUMN_KEYS = {"selected", "component-no", "component-name", "barcode", "batch", "remaining-quantity", "quantity"};
    private final List<WorkStationComponentDto> components;
    /**
     * components, checked and quantities share one index per row, all sized in the constructor.
     */
    private final boolean[] checked;
    private final double[] quantities;
    /**
     * Filled only by a successful Save, and handed out as this live list, not a copy.
     */
    private final List<RequestCreatePalletLogComponentDto> palletLogComponentList = new ArrayList<>();
    /**
     * Set true only by a successful Save; it stays false after Cancel.
     */
    private boolean saved;

    public ComponentSelectDialog(Frame parent, boolean modal, List<WorkStationComponentDto> components) {
        super(parent, modal);
        // A null list becomes an empty table, so Save then only reports that nothing is selected.
        this.components = components == null ? new ArrayList<>() : new ArrayList<>(components);
        this.checked = new boolean[this.components.size()];
        this.quantities = new double[this.components.size()];
        for (int i = 0; i < quantities.length; i++) {
            // Each row starts at its full remaining amount, so checking a box alone takes all that
            // is left.
            quantities[i] = remaining(this.components.get(i));
        }
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        loadTexts();
        setLocationRelativeTo(null);
    }

    public boolean isSaved() {
        return saved;
    }

    public List<RequestCreatePalletLogComponentDto> getPalletLogComponentList() {
        return palletLogComponentList;
    }

    /**
     * Quantity minus what users already entered, subtracted as BigDecimal to avoid binary
     * rounding: 0.3 minus 0.1 gives 0.2, not 0.19999999999999998.
     */
    private static double remaining(WorkStationComponentDto component) {
        return BigDecimal.valueOf(component.getQuantity())
                .subtract(BigDecimal.valueOf(component.getUserTotalEnteredAmount())).doubleValue();
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("select-materials"));
        saveButton.setText(AppContext.translate("save"));
        cancelButton.setText(AppContext.translate("cancel"));
        // Refiring the structure makes the header re-read the translated column names.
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

    private void close() {
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        // A quantity still being typed is committed first; if it does not parse, the editor stays
        // open and Save does nothing.
        if (componentTable.isEditing() && !componentTable.getCellEditor().stopCellEditing()) {
            return;
        }
        List<RequestCreatePalletLogComponentDto> selected = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            if (!checked[i]) {
                continue;
            }
            WorkStationComponentDto component = components.get(i);
            // The quantity must be above zero and at most what is left: with 10 left, 0 and 10.5
            // are refused and 10 is accepted. The first bad row stops Save with a message naming
            // the remaining amount and the stock number.
            if (quantities[i] <= 0 || quantities[i] > remaining(component)) {
                MessageDialogs.showMessageWithReport(this, AppContext.translate("quantity-cannot-bigger-than") + " "
                        + remaining(component) + " (" + component.getStockNo() + ")", JOptionPane.WARNING_MESSAGE, null);
                return;
            }
            RequestCreatePalletLogComponentDto logComponent = new RequestCreatePalletLogComponentDto();
            logComponent.setQuantity(quantities[i]);
            logComponent.setStockId(component.getStockId());
            logComponent.setBarcode(component.getBarcode());
            logComponent.setBatch(component.getBatch());
            logComponent.setWorkstationComponentId(component.getWorkstationComponentId());
            logComponent.setActive(true);
            logComponent.setDimensionUnit(component.getDimensionUnit());
            logComponent.setDirection(-1);
            logComponent.setStockReservationId(component.getStockReservationId());
            logComponent.setQuantityUnit(component.getQuantityUnit());
            logComponent.setLocationNo(component.getLocationNo());
            // Amount left after this use, again in BigDecimal: with 10 left and 2.5 taken it is
            // 7.5.
            logComponent.setLeftStockAmount(BigDecimal.valueOf(remaining(component)).subtract(BigDecimal.valueOf(quantities[i])).doubleValue());
            selected.add(logComponent);
        }
        // Saving needs at least one checked row.
        if (selected.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, AppContext.translate("PLEASE_SELECT_MATERIAL"), JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // The list is replaced only after every checked row has passed, so a refused Save never
        // leaves a partial list.
        palletLogComponentList.clear();
        palletLogComponentList.addAll(selected);
        saved = true;
        close();
    }

    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        // Cancel leaves the list untouched and reports the dialog as not saved.
        saved = false;
        close();
    }

    private final AbstractTableModel componentModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return components.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName(int column) {
            return AppContext.translate(COLUMN_KEYS[column]);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Boolean gives the check box; Double for columns 5 and 6 routes column 6 to the
            // numeric editor set in initComponents, while column 5 stays read-only.
            return column == 0 ? Boolean.class : column >= 5 ? Double.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0 || column == 6;
        }

        @Override
        public Object getValueAt(int row, int column) {
            WorkStationComponentDto component = components.get(row);
            switch (column) {
                case 0:
                    return checked[row];
                case 1:
                    return component.getStockNo();
                case 2:
                    return component.getStockName();
                case 3:
                    return component.getBarcode();
                case 4:
                    return component.getBatch();
                case 5:
                    return remaining(component);
                default:
                    return quantities[row];
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                checked[row] = Boolean.TRUE.equals(value);
            } else if (value instanceof Number) {
                quantities[row] = ((Number) value).doubleValue();
                checked[row] = true;
            }
            // The whole row is redrawn because a quantity edit can also flip the check box in
            // column 0.
            fireTableRowsUpdated(row, row);
        }
    };

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        componentTable = new JTable(componentModel);
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Undecorated and ignoring the window close, so Save and Cancel are the ways out, and both
        // unregister the locale observer.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        contentPanel.setPreferredSize(new java.awt.Dimension(1100, 620));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 700, 50));

        TableStyler.style(componentTable);
        JTextField quantityEditor = new JTextField();
        quantityEditor.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        // Clicking the editor opens the number pad, whose OK writes into this editor field.
        quantityEditor.addMouseListener(new NumericMouseAdapter(this, true));
        componentTable.setDefaultEditor(Double.class, new DefaultCellEditor(quantityEditor) {
            @Override
            public Object getCellEditorValue() {
                try {
                    // A comma counts as the decimal point: "2,5" reads as 2.5, while "1,234.5"
                    // becomes "1.234.5", which does not parse.
                    return Double.valueOf(quantityEditor.getText().trim().replace(',', '.'));
                } catch (NumberFormatException e) {
                    return null;
                }
            }

            @Override
            public boolean stopCellEditing() {
                try {
                    Double.valueOf(quantityEditor.getText().trim().replace(',', '.'));
                } catch (NumberFormatException e) {
                    // Returning false keeps the editor open on text that does not parse, so a bad
                    // value never reaches the model.
                    return false;
                }
                return super.stopCellEditing();
            }
        });
        contentPanel.add(new javax.swing.JScrollPane(componentTable), new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1060, 440));

        saveButton.setBackground(new java.awt.Color(0, 153, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.addActionListener(this::onSaveClicked);
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 530, 220, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 530, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton cancelButton;
    private JTable componentTable;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel titleLabel;
}
