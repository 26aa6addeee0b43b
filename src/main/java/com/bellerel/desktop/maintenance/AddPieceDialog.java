/*
 * A dialog lets an operator record manual production pieces by entering a serial number and
 * choosing or typing a barcode and batch, then saves every entered piece in one call. The
 * constructor fills both combo boxes from the supplied cycle list and wires on-screen keyboards
 * and a numeric filter to the inputs. Each Add click validates the form and builds a DTO that is
 * appended to newPieces. It then asks the pallet web service whether a matching cycle already
 * exists, and takes the DTO back out if the operator rejects it or the check fails. Save hands the
 * accumulated list to WorkstationDao and closes the dialog whatever the result.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.dto.oee.RequestFindProductionOrderCycleDurationDto;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so LocaleManager can notify it of locale changes; getFontContainer hands
 * back the content pane.
 */
public class AddPieceDialog extends javax.swing.JDialog implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(AddPieceDialog.class);
    /**
     * Read once when the dialog is built, so the workstation, operation and stock written into
     * every piece come from the job order that was current at that moment; createRequestDto
     * dereferences it, which is why onAdd rejects a missing job order first.
     */
    private JobOrder jobOrder =  AppContext.getInstance().getCurrentModeEmployeeJobOrder();
    /**
     * Source list for the combo boxes; it is assigned in the constructor before refreshComboBoxes
     * reads it.
     */
    private List<ProductionOrderCycleDurationDto> productionOrderCycles;
    /**
     * Pieces accepted so far in this dialog: createRequestDto appends, isDuplicate may drop the
     * last entry, and saveNewPieces sends the whole list at once.
     */
    private List<ProductionOrderCycleDurationDto> newPieces = new ArrayList<>();

    public AddPieceDialog(JDialog parent, boolean modal, List<ProductionOrderCycleDurationDto> productionOrderCycleDurationDtos) {
        super(parent, modal);

        // initComponents must run first because every later step uses the components it creates.
        initComponents();
        setLocationRelativeTo(null);
        LocaleManager.getInstance().addObserver(this);
        reset();
        // The serial number gets the numeric keyboard, since the field itself is not editable.
        attachTextFieldListeners(true, serialNoField);
        // Both combo boxes are editable, so their editor text components get the text keyboard.
        attachComboBoxListeners(false, barcodeCombo);
        attachComboBoxListeners(false, batchCombo);
       productionOrderCycles = productionOrderCycleDurationDtos;
        PlainDocument doc = (PlainDocument) serialNoField.getDocument();
        // The numeric filter restricts what the keyboard can insert into the serial field.
        doc.setDocumentFilter(new NumericDocumentFilter());
        // Add starts disabled and is switched on by the first non-empty insert into the serial
        // field, which happens again after each form reset in onAdd.
        doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (serialNoField != null) {
                    if (serialNoField.getText() != null && !serialNoField.getText().isEmpty()) {
                        addButton.setEnabled(true);
                    }
                }
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Initialize combo boxes
        refreshComboBoxes();     
    }
    private void refreshComboBoxes() {
    // With no cycles the combos still get a single empty entry, so setSelectedIndex(0) in onAdd
    // always has an item to select.
    if (productionOrderCycles != null && !productionOrderCycles.isEmpty()) {
        populateComboBoxes(productionOrderCycles);
    } else {
        // Clear combo boxes if no data
        barcodeCombo.removeAllItems();
        batchCombo.removeAllItems();
        batchCombo.addItem("");
        barcodeCombo.addItem("");
    }
}
    /**
     * The Enter action and a mouse click each open the virtual keyboard, with this dialog as its
     * owner and onlyNumber choosing the keyboard type.
     */
    private void attachTextFieldListeners(boolean onlyNumber, JTextField textField) {
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);
        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }
    private void attachComboBoxListeners(boolean onlyNumber, JComboBox<?> comboBox) {
        // Non-editable combos are left alone because they have no text editor to type into.
        if (comboBox.isEditable()) {
            Component editorComponent = comboBox.getEditor().getEditorComponent();
            if (editorComponent instanceof JTextComponent textComponent) {
                textComponent.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evt) {
                        // Both callers pass false, so for the combo boxes the text keyboard is the
                        // one shown.
                        if (onlyNumber) {
                            VirtualKeyboard.getInstance().showValueKeyboard(AddPieceDialog.this, evt, textComponent);
                        } else {
                            VirtualKeyboard.getInstance().showTextKeyboard(AddPieceDialog.this, evt, textComponent);
                        }
                    }
                });
            }
        }
    }

    private void populateComboBoxes(List<ProductionOrderCycleDurationDto> productionOrderCycles) {
        // Each call rebuilds from scratch and puts an empty first entry in place, which stands for
        // "nothing selected" and is rejected by onAdd.
        barcodeCombo.removeAllItems();
        batchCombo.removeAllItems();
       batchCombo.addItem("");
       barcodeCombo.addItem("");

        // Sets drop repeated values, so ten cycles sharing one batch give a single batch entry;
        // with HashSet the entries appear in no particular order.
        Set<String> uniqueBatches = new HashSet<>();
        Set<String> uniqueBarcodes = new HashSet<>();
        

        for (ProductionOrderCycleDurationDto cycle : productionOrderCycles) {
            // Null or blank values are skipped so they never appear beside the empty first entry.
            if (cycle.getBatch() != null && !cycle.getBatch().isBlank()) {
                uniqueBatches.add(cycle.getBatch());
            }
            if (cycle.getComponentBarcode() != null && !cycle.getComponentBarcode().isBlank()) {
                uniqueBarcodes.add(cycle.getComponentBarcode());
            }
        }

        uniqueBatches.forEach(batchCombo::addItem);
        uniqueBarcodes.forEach(barcodeCombo::addItem);

        ComboBoxHelper.configure(barcodeCombo, 40);
        ComboBoxHelper.configure(batchCombo, 40);

    }

    private void reset() {}

    @Override
    public void onLocaleChanged() {
        reset();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Sends every piece collected in newPieces in one DAO call; the dialog closes after either
     * message, so a failed save is not retried from here.
     */
    private void saveNewPieces() {
        WorkstationDao workstationDao = WorkstationDao.getInstance();
        boolean result = workstationDao.insertManualProductionOrderCycleDurations(newPieces);
        if (result) {
            logger.info("AddPieceDialog | saveNewPieces | Level - 1");
            MessageDialogs.showTimedReport(this, "Piece saved successfully", JOptionPane.INFORMATION_MESSAGE, null);
        } else {
            logger.error("AddPieceDialog | saveNewPieces | Level - 2");
            MessageDialogs.showTimedReport(this, "Error saving piece", JOptionPane.WARNING_MESSAGE, null);
        }
        closeDialog();
    }

    private ProductionOrderCycleDurationDto createRequestDto() {
        ProductionOrderCycleDurationDto requestDto = new ProductionOrderCycleDurationDto();
        // Barcode and batch are upper-cased, so a typed "ab12" and a listed "AB12" store the same
        // value; onAdd has already rejected a null selection before this runs.
        requestDto.setComponentBarcode(Objects.requireNonNull(barcodeCombo.getSelectedItem()).toString().toUpperCase());
        requestDto.setBatch(Objects.requireNonNull(batchCombo.getSelectedItem()).toString().toUpperCase());
        String traceNumberText = serialNoField.getText();
        // A numeric trace number is normalised through Integer, so "007" is stored as "7"; text
        // that does not parse, such as a value beyond Integer range, is stored trimmed.
        if (traceNumberText != null && !traceNumberText.trim().isEmpty()) {
            try {
                Integer traceNumberValue = Integer.parseInt(traceNumberText.trim());
                requestDto.setTraceNumber(String.valueOf(traceNumberValue));
            } catch (NumberFormatException e) {
                // If it's not a number, keep it as string
                logger.warn("AddPieceDialog | createRequestDto | Level - 1, Invalid trace number format: {}", traceNumberText);
                requestDto.setTraceNumber(traceNumberText.trim());
            }
        }
        // Operator id falls back to 0 when no employee is active.
        requestDto.setOperatorId(AppContext.getInstance().getCurrentModeEmployee() != null 
                                 ? AppContext.getInstance().getCurrentModeEmployee().getEmployeeId() 
                                 : 0);
        requestDto.setWorkstationId(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
        requestDto.setJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
        requestDto.setPlannedCycleDuration(jobOrder.getSingleCycleDuration());
        // Only the first stock entry is used; onAdd has already checked that the list is not
        // empty.
        requestDto.setCycleProducedRate(jobOrder.getStockToProduceList().get(0).getCycleProducedRate());
        requestDto.setStockId(jobOrder.getStockToProduceList().get(0).getStockId());
        // Actual duration and produced quantities start at zero for a manual piece.
        requestDto.setActualCycleDuration(0L); // Default value
        requestDto.setProducedCycleQuantity(0);
        requestDto.setProducedQuantity(0.0);
        requestDto.setPlantId(AppContext.getInstance().getPlantId());
        requestDto.setCreateDate(new Date());
        // The DTO joins newPieces before the duplicate check, so isDuplicate must remove it again
        // when the piece is rejected.
        newPieces.add(requestDto);
        return requestDto;
    }


    /**
     * Returns true when the piece must not be kept, after removing it from newPieces; false leaves
     * it in the list.
     */
    private boolean isDuplicate(ProductionOrderCycleDurationDto requestDto) {
    try {
        RequestFindProductionOrderCycleDurationDto filterDto = new RequestFindProductionOrderCycleDurationDto();
        filterDto.setPlantId(requestDto.getPlantId());
        filterDto.setBatch(requestDto.getBatch());
        // A trace number that Integer.valueOf cannot parse throws here and ends in the catch
        // block, which treats the piece as rejected.
        filterDto.setTraceNumber(Integer.valueOf(requestDto.getTraceNumber()));
        
        // Looks for an existing cycle with the same plant, batch and trace number; a non-null
        // result means this serial was recorded before.
        ProductionOrderCycleDurationDto item = PalletWebService.getInstance().findPalletCycleItem(filterDto);
            String serialNo = AppContext.getInstance().translate("serial-number");
            String batch = AppContext.getInstance().translate("batch");
            String message = AppContext.getInstance().translate("duplicate-serial-no-warning");
        if (item != null) {
            int confirmation = (Integer) MessageDialogs.showYesNo(this, serialNo + " : " + filterDto.getTraceNumber() + "\n" + batch + " : " + filterDto.getBatch() + "\n" + message , JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            // Option 0 is the first button: the operator accepts the duplicate and the piece stays
            // in newPieces.
            if (confirmation == 0) {
                return false;
            } else {
                if (!newPieces.isEmpty()) {
                    // Drops the DTO that createRequestDto appended just before this check, which
                    // is the last element.
                    newPieces.remove(newPieces.size() - 1);
                }
                return true;
            }
        }
        return false;
    } catch (Exception e) {
        logger.error("AddPieceDialog | btnAddActionPerformed | Error checking duplicate: ", e);
        MessageDialogs.showTimedReport(this, "Error checking duplicate item", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        // Any failure during the lookup drops the piece as well.
        if (!newPieces.isEmpty()) {
            newPieces.remove(newPieces.size() - 1);
        }
        return true;
    }
    }   
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        barcodeLabel = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        serialNoLabel = new javax.swing.JLabel();
        serialNoField = new javax.swing.JTextField();
        batchLabel = new javax.swing.JLabel();
        batchCombo = new javax.swing.JComboBox<>();
        barcodeCombo = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 255, 0), 2));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 204, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("Add New Piece");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 800, 70));

        cancelButton.setBackground(new java.awt.Color(255, 0, 51));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon-25.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        contentPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 520, 200, 60));

        addButton.setBackground(new java.awt.Color(255, 204, 50));
        addButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        addButton.setForeground(new java.awt.Color(255, 255, 255));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/add-25.png"))); // NOI18N
        addButton.setText("Add");
        // Add and Save start disabled; the serial field listener enables Add, and a completed add
        // enables Save.
        addButton.setEnabled(false);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAdd(evt);
            }
        });
        contentPanel.add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 520, 200, 60));

        barcodeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        barcodeLabel.setForeground(new java.awt.Color(255, 255, 255));
        barcodeLabel.setText("Barcode");
        barcodeLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        contentPanel.add(barcodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 350, 50));

        saveButton.setBackground(new java.awt.Color(51, 255, 0));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 520, 200, 60));

        serialNoLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        serialNoLabel.setForeground(new java.awt.Color(255, 255, 255));
        serialNoLabel.setText("Serial No");
        serialNoLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        contentPanel.add(serialNoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 350, 50));

        // Not editable, so the serial number can only arrive through the virtual keyboard
        // listeners attached in the constructor.
        serialNoField.setEditable(false);
        serialNoField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        serialNoField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        contentPanel.add(serialNoField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 90, 390, 50));

        batchLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        batchLabel.setForeground(new java.awt.Color(255, 255, 255));
        batchLabel.setText("Batch");
        batchLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        contentPanel.add(batchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 350, 50));

        batchCombo.setEditable(true);
        batchCombo.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        contentPanel.add(batchCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 250, 390, 50));

        barcodeCombo.setEditable(true);
        barcodeCombo.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        contentPanel.add(barcodeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 170, 390, 50));

        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 800, 600));

        pack();
    }// </editor-fold>                        

    private void onCancel(java.awt.event.ActionEvent evt) {                                  
        closeDialog();
    }                                 

    private void onAdd(java.awt.event.ActionEvent evt) {                               
        // Validate form inputs
        if (barcodeCombo.getSelectedItem() == null || barcodeCombo.getSelectedItem().toString().isEmpty()) {
            MessageDialogs.showTimedReport(this, "Please select barcode", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        if (batchCombo.getSelectedItem() == null || batchCombo.getSelectedItem().toString().isEmpty()) {
            MessageDialogs.showTimedReport(this, "Please select  batch", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        if (serialNoField == null || serialNoField.getText().isBlank()) {
            MessageDialogs.showTimedReport(this, "Please select serial no", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // createRequestDto reads the operation detail and the first stock entry, so both must be
        // present.
        if (jobOrder == null || jobOrder.getStockToProduceList() == null || jobOrder.getStockToProduceList().isEmpty() || jobOrder.getJobOrderOperationDetailDto() == null) {
            MessageDialogs.showTimedReport(this, "Please select job order", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // Create request DTO
        ProductionOrderCycleDurationDto dto = createRequestDto();

        // A rejected piece has already been removed, so returning leaves the form filled for
        // correction.
        if (isDuplicate(dto)) {
            return;
        }
        // Clearing puts both combos back on the empty first entry and disables Add until a new
        // serial is typed, while Save becomes available because at least one piece is now pending.
        SwingUtilities.invokeLater(() -> {
            // Clear form inputs
            serialNoField.setText("");
            batchCombo.setSelectedIndex(0); // Reset to first item
            barcodeCombo.setSelectedIndex(0); // Reset to first item

            addButton.setEnabled(false);
            saveButton.setEnabled(true);
            this.repaint();
        });
    }                              

    private void onSave(java.awt.event.ActionEvent evt) {                               
        // Stops a save when no piece has passed onAdd.
        if (newPieces == null || newPieces.isEmpty()) {
            MessageDialogs.showTimedReport(this, "No piece to save", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        // Save the new pieces
        saveNewPieces();

    }                              

    // Variables declaration - do not modify                     
    private javax.swing.JButton addButton;
    private javax.swing.JComboBox<String> barcodeCombo;
    private javax.swing.JLabel barcodeLabel;
    private javax.swing.JComboBox<String> batchCombo;
    private javax.swing.JLabel batchLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton saveButton;
    private javax.swing.JTextField serialNoField;
    private javax.swing.JLabel serialNoLabel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration                   
}
