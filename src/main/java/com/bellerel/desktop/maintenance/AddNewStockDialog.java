/*
 * Shows a borderless form for adding a warehouse stock record. The record is built from a material
 * picked from the given job order stocks, a warehouse loaded from the server for the current
 * plant, a scanned barcode and a quantity. The constructor builds the widgets and queues scanner
 * registration. When stock data is given, it also fills the material list and queues the warehouse
 * request, both on one background thread, with each widget update handed back to the event
 * dispatch thread. Save checks the selections and quantity, sends a create request through the
 * stock service, then closes the dialog, which stops the scanner and the background thread.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.port.PortRegistry;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.service2.WarehouseService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestWareHouseFilterDto;
import com.bellerel.dto.RequestWareHouseStockCreateDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jssc.SerialPortException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddNewStockDialog extends javax.swing.JDialog implements Localizable, BarcodeEventListener {
    
    private static Logger log = LoggerFactory.getLogger(AddNewStockDialog.class);
    private final WarehouseService warehouseService = WarehouseService.getInstance();
    /**
     * One worker thread, so tasks run in the order they are submitted: the scanner registration
     * queued by the constructor always runs before the warehouse request, which is submitted later
     * from an event dispatch task. closeDialog shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private String barcode;
    /**
     * Read once, when the dialog is created; getWarehouses uses this job order's workstation to
     * preselect that workstation's warehouse.
     */
    private JobOrder jobOrder = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
    
    /**
     * componentData takes precedence over stocksList: when both are given, only componentData is
     * listed. For example, a null componentData and a list of three stocks gives three material
     * entries, and the combo box model selects the first one added.
     */
    public AddNewStockDialog(JDialog parent, boolean modal, String barcode, JobOrderStock componentData, List<JobOrderStock> stocksList) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
        // Registers this dialog as a locale observer, so onLocaleChanged is called back when the
        // locale changes.
        LocaleManager.getInstance().addObserver(this);
        initValues();
        startBarcodeService();
        attachFieldListeners(true, quantityField);
        attachFieldListeners(false, barcodeField);
        // saveStock sends barcodeField's text, which a later scan replaces.
        this.barcode = barcode;
        // The given barcode is written through invokeLater because Swing components are changed on
        // the event dispatch thread; a null or empty barcode leaves the field blank until a scan
        // arrives.
        if (barcode != null && !barcode.isEmpty()) {
            SwingUtilities.invokeLater(() -> {
                barcodeField.setText("");
                barcodeField.setText(barcode);
            });
        }
        
        // The stock and warehouse combo boxes are filled when componentData or a non-empty
        // stocksList is given. Otherwise both stay empty and onSave stops at the material check.
        if(componentData != null || (stocksList != null && !stocksList.isEmpty())) {
            SwingUtilities.invokeLater(() -> {
                stockComboBox.removeAllItems();
                if(componentData != null) {
                    stockComboBox.addItem(componentData);
                }else if(stocksList != null && !stocksList.isEmpty()) {
                    for (JobOrderStock stock : stocksList) {
                        stockComboBox.addItem(stock);
                    }
                }
                // Each material is shown as its stock number and name joined by " || "; for
                // example, stock 100 named Bolt appears as "100 || Bolt".
                ComboBoxHelper.applyRenderer(stockComboBox, 50, item -> item.getStockNo() + " || " + item.getStockName());
                CollectionUtils.configureComboBox(stockComboBox, 20);
                // The warehouse request runs on the executor so it does not block the event
                // dispatch thread.
                executor.submit(this::getWarehouses);
            });
            
        }
        
    }
    
   
    /**
     * The port lookup and listener registration run on the executor thread rather than the event
     * dispatch thread.
     */
    private void startBarcodeService() {

        // Listen for scans only when a barcode scanner port is available
        executor.submit(()
                -> {
            Set<String> ports = PortRegistry.getInstance().getPortNames();
            // Port names are matched by substring, so any name containing "msfbarcode" counts and
            // only the first one found triggers registration. With no match, this dialog never
            // registers, and the barcode field keeps only the constructor value.
            ports.stream().filter((k) -> (k.contains("msfbarcode"))).findFirst().ifPresent(foundedPort ->{
                try {
                    BarcodeService.getInstance().addListener(this);

                } catch (SerialPortException | InterruptedException e) {
                    // Registration errors are only logged; the dialog still works without scans.
                    log.error("AddNewStockDialog initValues BarcodeService Exception e: {}", e.getMessage(), e);
                }
            });
        });
    }
    
    /**
     * The same onlyNumber flag is passed to both the action listener and the mouse adapter. The
     * constructor passes true for the quantity field and false for the barcode field.
     */
    private void attachFieldListeners(boolean onlyNumber, JTextField textField) {

        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);

        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }
    
    private void initValues() {
        
    }
    
    @Override
    public void onLocaleChanged() {
        initValues();
    }
    
    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Stops the shared barcode service and shuts the executor down before disposing. shutdown lets
     * tasks already queued, such as a pending warehouse request, finish, and rejects new ones.
     */
    private void closeDialog() {
        BarcodeService.getInstance().stop();
        executor.shutdown();
        dispose();
    }

    @Override
    public void onBarcodeReceived(String scannedBarcode) {
        if(scannedBarcode != null && !scannedBarcode.isEmpty()) {
            SwingUtilities.invokeLater(() -> {
                barcodeField.setText("");
                barcodeField.setText(scannedBarcode);
            });
        }
    }
    
    /**
     * Runs on the executor thread; only the widget changes are sent back to the event dispatch
     * thread.
     */
    private void getWarehouses() {
        RequestWareHouseFilterDto warehouseFilter = new RequestWareHouseFilterDto();
        // A single page of up to 10000 warehouses, filtered by the plant id held in AppContext, is
        // all that gets loaded.
        warehouseFilter.setPageNumber(1);
        warehouseFilter.setPageSize(10000);
        warehouseFilter.setPlantId(AppContext.getInstance().getPlantId());
        List<ResponseWareHouseFilterListDto> warehouses = warehouseService.filterWarehouses(warehouseFilter);
        // A null or empty result leaves the warehouse box empty, so onSave later stops at the
        // "Please select warehouse" check.
        if(warehouses != null && !warehouses.isEmpty()) {
            SwingUtilities.invokeLater(() -> {
                warehouseComboBox.removeAllItems();
                for (ResponseWareHouseFilterListDto warehouse : warehouses) {
                    warehouseComboBox.addItem(warehouse);
                    // Preselection needs a job order with an operation detail that has a
                    // workstation; without one, the first warehouse added stays selected as the
                    // combo box model's default.
                    if(jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                        int workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                        // The workstation id is looked up in AppContext.panelWorkStationList, and
                        // a warehouse is selected when its id equals the warehouse id of that
                        // entry. If several warehouses match, the last one added stays selected.
                        if (warehouse.getWareHouseId() != null && AppContext.panelWorkStationList.containsKey(workstationId) && warehouse.getWareHouseId().equals(AppContext.panelWorkStationList.get(workstationId).getWareHouseId())) {
                            warehouseComboBox.setSelectedItem(warehouse);
                        }
                    }
                   
                }
                // Warehouses are shown as number and name joined by " || ", in the same style as
                // the material list.
                ComboBoxHelper.applyRenderer(warehouseComboBox, 50, item -> item.getWareHouseNo() + " || " + item.getWareHouseName());
                CollectionUtils.configureComboBox(warehouseComboBox, 30);
            });
            
        }else {
            // The warning is posted with invokeLater because this method runs on the executor
            // thread.
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport((Component) this, "No warehouse found", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null));
        }
        
    }
    
    private void getLocations() {
        
    }
    
    private void getBatches() {
        
    }
    
    /**
     * Builds the request from the barcode field, the parsed quantity and the selected stock
     * and warehouse ids. A missing selection becomes id 0.
     */
    private void saveStock() {
        
        RequestWareHouseStockCreateDto requestDto = new RequestWareHouseStockCreateDto();
        requestDto.setBarcode(barcodeField.getText());
        // onSave has already checked that this text parses to a value above zero, so "2.5" becomes
        // 2.5 here.
        requestDto.setQuantity(Double.parseDouble(quantityField.getText()));
        requestDto.setStockId(stockComboBox.getSelectedItem() != null ? ((JobOrderStock)stockComboBox.getSelectedItem()).getStockId(): 0);
        requestDto.setWarehouseId(warehouseComboBox.getSelectedItem() != null ? ((ResponseWareHouseFilterListDto)warehouseComboBox.getSelectedItem()).getWareHouseId(): 0);
        try {
            // The service call is made only for a positive stock id. For a null or non-positive
            // id, nothing is sent and the dialog still closes below.
            if (requestDto.getStockId()!= null && requestDto.getStockId() > 0)
                StockService.getInstance().saveWarehouseStock(requestDto);
        } catch (IOException e) {
            // An IOException is logged and reported, and the dialog stays open.
            log.error("AddNewStockDialog saveStock IO Exception: {}", e.getMessage());
            e.printStackTrace();
            MessageDialogs.showMessageWithReport((Component) this, "Stock could not be saved", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            // The button is re-enabled so the user can retry after the failure message.
            saveButton.setEnabled(true);
            return;
        }
        saveButton.setEnabled(true);
        // This is reached after a successful save or a skipped call; both stop the scanner and
        // close the dialog.
        closeDialog();
    }
    
    private void initComponents() {

        mainPanel = new JPanel();
        titleLabel = new JLabel();
        cancelButton = new JButton();
        saveButton = new JButton();
        materialLabel = new JLabel();
        quantityLabel = new JLabel();
        quantityField = new JTextField();
        batchLabel = new JLabel();
        warehouseLabel = new JLabel();
        warehouseComboBox = new JComboBox<>();
        batchComboBox = new JComboBox<>();
        locationLabel = new JLabel();
        barcodeLabel = new JLabel();
        barcodeField = new JTextField();
        locationComboBox = new JComboBox<>();
        addButton = new JButton();
        stockComboBox = new JComboBox<>();

        // The dialog is undecorated, so there is no title-bar close; the Cancel and Save buttons
        // lead to closeDialog, which also stops the scanner and the executor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mainPanel.setBackground(new java.awt.Color(18, 21, 32));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 204, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("Add New Stock");
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 800, 70));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(580, 520, 200, 60));

        saveButton.setBackground(new java.awt.Color(0, 102, 204));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 520, 200, 60));

        materialLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        materialLabel.setForeground(new java.awt.Color(255, 255, 255));
        materialLabel.setText("Material");
        materialLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(materialLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 350, 50));

        quantityLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        quantityLabel.setForeground(new java.awt.Color(255, 255, 255));
        quantityLabel.setText("Quantity");
        quantityLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(quantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 390, 350, 50));

        // Read-only, so the text can change only through code, never by typing into the field.
        quantityField.setEditable(false);
        quantityField.setFont(new java.awt.Font("Tahoma", 1, 14));
        quantityField.setHorizontalAlignment(JTextField.CENTER);
        quantityField.setToolTipText("");
        quantityField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 0, 0), 2));
        mainPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 390, 390, 50));

        batchLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        batchLabel.setForeground(new java.awt.Color(255, 255, 255));
        batchLabel.setText("Batch");
        batchLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(batchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 330, 350, 50));

        warehouseLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        warehouseLabel.setForeground(new java.awt.Color(255, 255, 255));
        warehouseLabel.setText("Warehouse");
        warehouseLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(warehouseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 350, 50));

        warehouseComboBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        warehouseComboBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 0, 0), 2));
        mainPanel.add(warehouseComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 150, 390, 50));

        batchComboBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        batchComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBatchChanged(evt);
            }
        });
        mainPanel.add(batchComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 330, 320, 50));

        locationLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        locationLabel.setForeground(new java.awt.Color(255, 255, 255));
        locationLabel.setText("Location");
        locationLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(locationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 350, 50));

        barcodeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        barcodeLabel.setForeground(new java.awt.Color(255, 255, 255));
        barcodeLabel.setText("Barcode");
        barcodeLabel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(barcodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 350, 50));

        // Read-only; the text comes from the constructor barcode and from scans.
        barcodeField.setEditable(false);
        barcodeField.setFont(new java.awt.Font("Tahoma", 1, 14));
        barcodeField.setHorizontalAlignment(JTextField.CENTER);
        mainPanel.add(barcodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 270, 390, 50));

        locationComboBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        locationComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLocationChanged(evt);
            }
        });
        mainPanel.add(locationComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 210, 390, 50));

        addButton.setBackground(new java.awt.Color(53, 86, 99));
        addButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        addButton.setForeground(new java.awt.Color(255, 255, 255));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/plus.png"))); // NOI18N
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAdd(evt);
            }
        });
        mainPanel.add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 330, 50, 50));

        stockComboBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        stockComboBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 0, 0), 2));
        mainPanel.add(stockComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 90, 390, 50));

        getContentPane().add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 800, 600));

        pack();
    }

    private void onCancel(ActionEvent evt) {
        closeDialog();
    }

    /**
     * The checks run in the order material, quantity, warehouse. The first one that fails shows
     * its warning and returns, leaving the dialog open for correction.
     */
    private void onSave(ActionEvent evt) {
        if(stockComboBox.getSelectedItem() == null) {
            MessageDialogs.showMessageWithReport((Component) this, "Please select material", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }if(quantityField == null || quantityField.getText().isEmpty() || Double.parseDouble(quantityField.getText()) <= 0) {
            MessageDialogs.showMessageWithReport((Component) this, "Please enter quantity", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }if(warehouseComboBox == null || warehouseComboBox.getSelectedItem() == null) {
            MessageDialogs.showMessageWithReport((Component) this, "Please select warehouse", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }else {
            // The button stays disabled while saveStock sends the request, and saveStock enables
            // it again on both the success and the failure path.
            saveButton.setEnabled(false);
            saveStock();
        }
    }

    @Override
    public void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipmentDto) {
        log.info("LoadJobForm onAddBarcodeEvent barcode {}", barcode);
    }

   // <editor-fold defaultstate="collapsed" desc=" Variables ">                         
    private JButton addButton;
    private JButton cancelButton;
    private JButton saveButton;
    private JComboBox<String> batchComboBox;
    private JComboBox<String> locationComboBox;
    private JComboBox<JobOrderStock> stockComboBox;
    private JComboBox<ResponseWareHouseFilterListDto> warehouseComboBox;
    private JLabel barcodeLabel;
    private JLabel batchLabel;
    private JLabel locationLabel;
    private JLabel materialLabel;
    private JLabel quantityLabel;
    private JLabel titleLabel;
    private JLabel warehouseLabel;
    private JPanel mainPanel;
    private JTextField barcodeField;
    private JTextField quantityField;

    private void onAdd(ActionEvent evt) {

    }

    private void onBatchChanged(ActionEvent evt) {
      getBatches();  
    }

    private void onLocationChanged(ActionEvent evt) {
        getLocations();
    }
}
