/*
 * Swing panel for posting a stock transfer from the current warehouse to a chosen one. The user
 * picks a destination in a paged warehouse-stock table, a stock row in a paged stock table, then
 * sets quantity, plant, batch and unit and presses save. Row-selection listeners copy ids, names
 * and the row batch into fields, and refill the unit and batch combos from the services. Changing
 * the plant refills the batch combo. loadPlants fills the plant list that save later uses to
 * resolve the plant id, and applyLabels sets the warning texts that save shows.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.StockItem;
import com.bellerel.desktop.model.WareHouseStock;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.StockSearchModel;
import com.bellerel.desktop.pagination.WarehouseStockSearchModel;
import com.bellerel.desktop.service2.PlantService;
import com.bellerel.desktop.service.StockBatchService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.service.StockTransferService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.dto.batch.RequestBatchFilter;
import com.bellerel.dto.batch.ResponseBatchDto;
import com.bellerel.dto.material.StockUnitMeasureDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.stocktransfer.RequestCreateStockTransferDetailDto;
import com.bellerel.dto.stocktransfer.RequestCreateStockTransferDto;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the selection state between the table listeners and onSaveClicked. It registers with a
 * LocaleManager so labels are re-translated on locale change.
 */
public class StockTransferPanel extends javax.swing.JPanel implements Localizable {
    
    Logger logger = LoggerFactory.getLogger(StockTransferPanel.class);
    
    /**
     * Destination warehouse id, copied from the selected warehouse row. It stays 0 until a row is
     * chosen, and neither back nor save resets it; save checks wareHouseNameField text, not this
     * value.
     */
    private int selectedWareHouseId;
    /**
     * Stock id of the selected stock row. The unit lookup reads it, and it is sent as the
     * transfer's stock id.
     */
    private int selectedStockId;
    /**
     * Batch of the selected stock row, sent as batchFrom. It is separate from the target batch
     * picked in batchCombo.
     */
    private String selectedBatch;
    /**
     * Owner window passed to the virtual keyboard when a text field is activated.
     */
    private MainForm parentFrame;
    /**
     * Receives the BACK event from onBackClicked.
     */
    private ChangeFormEventListener changeFormListener;
    private LocaleManager formSubject;
    
    /**
     * The pagination panels wrap each table; refresh() reloads the current page through the
     * matching search model.
     */
    PaginationPanel <WareHouseStock> warehouseStockPagination;
    PaginationPanel <StockItem> stockPagination;
    
    /**
     * Both tables get a row sorter, so view row indexes must be converted before indexing the
     * table model.
     */
    JTable warehouseStockTable;
    JTable stockTable;
    
    /**
     * The search models keep the last submitted search text. Only the Enter buttons update it, and
     * clearing the text fields does not.
     */
    WarehouseStockSearchModel warehouseStockSearchModel;
    StockSearchModel stockSearchModel;
    
    /**
     * Row objects are read by model index through getObjectRows.
     */
    ObjectTableModel <WareHouseStock> warehouseStockTableModel;
    ObjectTableModel <StockItem> stockTableModel;
    
    VirtualKeyboard textInputHandler;
    AppContext appContext;
    
    /**
     * The warning texts used by onSaveClicked. Only applyLabels assigns them.
     */
    private String enterQuantityMessage;
    private String selectStockMessage;
    private String selectWareHouseMessage;
    private String quantityMinusMessage;
    
    PlantService plantService;
    
    StockBatchService stockBatchService;
    StockService stockUnitService;
    StockTransferService stockTransferService;
    
    /**
     * Plant DTOs from the last loadPlants. The combo shows their names, and save maps the selected
     * name back to an id through this list.
     */
    private List <PlantDto> plantList;
    /**
     * Replaced every time the batch combo is refilled; it holds the DTOs behind the codes shown in
     * batchCombo.
     */
    private List <ResponseBatchDto> batchList;
    /**
     * Replaced on each stock row selection with that stock's unit measures; unitCombo shows their
     * alternative units.
     */
    private List<StockUnitMeasureDto> unitList;
    
    /**
     * Re-translates every label and button through AppContext and caches the four warning messages
     * for save. Both search buttons share the "enter" key. onLocaleChanged calls it, so it runs on
     * each locale change notified by the LocaleManager.
     */
    void applyLabels() {
        stockLabel.setText(AppContext.getInstance().translate("stockTransferForm_lbl_SelectStock"));
        wareHouseLabel.setText(AppContext.getInstance().translate("stockTransferForm_lbl_SelectWareHouse"));
        wareHouseNameLabel.setText(AppContext.getInstance().translate("stockTransferForm_lbl_WareHouseName"));
        stockNameLabel.setText(AppContext.getInstance().translate("stockTransferForm_lbl_StockName"));
        quantityLabel.setText(AppContext.getInstance().translate("quantity"));
        wareHouseSearchButton.setText(AppContext.getInstance().translate("enter"));
        stockSearchButton.setText(AppContext.getInstance().translate("enter"));
        saveButton.setText(AppContext.getInstance().translate("save"));
        backButton.setText(AppContext.getInstance().translate("back"));
        
        enterQuantityMessage = AppContext.getInstance().translate("stockTransferForm_enterQuantity");
        selectStockMessage = AppContext.getInstance().translate("stockTransferForm_selectStock");
        selectWareHouseMessage = AppContext.getInstance().translate("stockTransferForm_selectWareHouse");
        
        plantLabel.setText(AppContext.getInstance().translate("plant"));
        batchLabel.setText(AppContext.getInstance().translate("batch-code"));
        unitLabel.setText(AppContext.getInstance().translate("unit"));
        
        quantityMinusMessage = AppContext.getInstance().translate("quantity-minus-message");
    }

    /**
     * Creates new form StockTransferPanel
     * @param parentFrame main window hosting the panel
     * @param changeFormEventListener listener notified when navigating back
     * @param subject locale subject this panel registers with
     */
    public StockTransferPanel(MainForm parentFrame,
            ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        
        // The lists start empty, so the forEach and stream calls on them work before anything is
        // loaded.
        this.plantList = new ArrayList<>();
        this.batchList = new ArrayList<>();
        this.unitList = new ArrayList<>();
        
        this.textInputHandler = VirtualKeyboard.getInstance();
        this.appContext = AppContext.getInstance();
        
        this.plantService = PlantService.getInstance();
        this.stockBatchService = StockBatchService.getInstance();
        this.stockUnitService = StockService.getInstance();
        this.stockTransferService = StockTransferService.getInstance();
        
        // Any exception while building the panel is logged and swallowed. The constructor then
        // returns with a partly wired panel instead of failing.
        try {
            initComponents();
            // These fields are assigned after initComponents. Nothing in initComponents reads
            // them.
            this.parentFrame = parentFrame;
            this.changeFormListener = changeFormEventListener;
            
            this.formSubject = subject;
            // Registering here is what makes onLocaleChanged, and so applyLabels, run when the
            // locale changes.
            formSubject.addObserver(this);
            
            // Enter or a mouse click on each of these three fields opens the virtual keyboard
            // targeting that field. quantityField also keeps the onQuantityAction listener added
            // in initComponents.
            quantityField.addActionListener(new TextFieldActionListener());
            quantityField.addMouseListener(new TextFieldMouseListener());
            
            stockSearchField.addActionListener(new TextFieldActionListener());
            stockSearchField.addMouseListener(new TextFieldMouseListener());
            
            wareHouseSearchField.addActionListener(new TextFieldActionListener());
            wareHouseSearchField.addMouseListener(new TextFieldMouseListener());
            
            // The cast relies on a JTextField document being a PlainDocument. The filter screens
            // each insert and replace before it reaches the document.
            PlainDocument doc = (PlainDocument) quantityField.getDocument();
            doc.setDocumentFilter(new NumericDocumentFilter());
            
            // Columns come from EntityTableModel for WareHouseStock. getColumn(0) and getColumn(1)
            // require at least two columns.
            warehouseStockTableModel = new EntityTableModel<>(WareHouseStock.class);
            warehouseStockTable = new JTable(warehouseStockTableModel);
            TableStyler.style(warehouseStockTable);
            final TableColumnModel columnModel = warehouseStockTable.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(10);
            columnModel.getColumn(1).setPreferredWidth(200);
            
            // Once sorting is on, the view row can differ from the model row. That is why the
            // listener below converts the index.
            warehouseStockTable.setAutoCreateRowSorter(true);
            
            warehouseStockSearchModel = new WarehouseStockSearchModel(warehouseStockTableModel);
            warehouseStockPagination = PaginationPanel.create(warehouseStockTable, warehouseStockSearchModel,
                    new int[]{5, 10, 20, 50, 75, 100}, 10);
            
            // Replaces the GroupLayout that initComponents set on this panel, so the pagination
            // content fills it from the centre.
            wareHouseTablePanel.setLayout(new BorderLayout());
            wareHouseTablePanel.add(warehouseStockPagination.getContentPanel(), BorderLayout.CENTER);
            
            // Tracks the warehouse selection: it shows the warehouse name and records the
            // destination id.
            warehouseStockTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Skipping adjusting events handles a mouse drag once, when it ends, instead
                    // of on every intermediate row.
                    if (!e.getValueIsAdjusting()) {
                        int selectedWarehouseRow = warehouseStockTable.getSelectedRow();
                        // getSelectedRow returns -1 when the selection is cleared, for example
                        // after the table reloads, and then nothing is changed.
                        if (selectedWarehouseRow < 0) {
                            return;
                        }

                        // Example: with the table sorted descending, view row 0 may be model row
                        // 9; reading getObjectRows().get(0) would pick the wrong warehouse.
                        selectedWarehouseRow = warehouseStockTable.convertRowIndexToModel(selectedWarehouseRow);
                        final WareHouseStock selectedStock = warehouseStockTableModel.getObjectRows().get(selectedWarehouseRow);
                        
                        Object wareHouseName = selectedStock.getWareHouseName();
                        
                        // A null name leaves the previous text in the field, while the id below is
                        // still updated.
                        if (wareHouseName != null) {
                            wareHouseNameField.setText(wareHouseName.toString());
                        }
                        
                        selectedWareHouseId = selectedStock.getWareHouseId();
                    }
                }
            });
            
            // The stock table needs at least five columns for the width settings that follow.
            stockTableModel = new EntityTableModel<>(StockItem.class);
            stockTable = new JTable(stockTableModel);
            TableStyler.style(stockTable);
            final TableColumnModel columnModelStock = stockTable.getColumnModel();
            columnModelStock.getColumn(0).setPreferredWidth(10);
            columnModelStock.getColumn(1).setPreferredWidth(200);
            columnModelStock.getColumn(2).setPreferredWidth(50);
            columnModelStock.getColumn(3).setPreferredWidth(10);
            columnModelStock.getColumn(4).setPreferredWidth(10);
            
            stockTable.setAutoCreateRowSorter(true);
            
            stockSearchModel = new StockSearchModel(stockTableModel);
            stockPagination = PaginationPanel.create(stockTable, stockSearchModel, 
                    new int[] {5, 10, 20, 50, 75, 100}, 10);
            
            stockTablePanel.setLayout(new BorderLayout());
            stockTablePanel.add(stockPagination.getContentPanel(), BorderLayout.CENTER);
            
            // On each stock row selection it records the stock id and batch, reloads the units for
            // that stock and, when the row has a name, reloads the batch list.
            stockTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        int selectedStockRow = stockTable.getSelectedRow();
                        if (selectedStockRow < 0) {
                            return;
                        }

                        selectedStockRow = stockTable.convertRowIndexToModel(selectedStockRow);
                        final StockItem selectedStock = stockTableModel.getObjectRows().get(selectedStockRow);
                        
                        // Assigned before the unit lookup, which reads this field.
                        selectedStockId = selectedStock.getStockId();
                        
                        // The unit combo is emptied before the service call. If the call throws,
                        // the combo stays empty.
                        unitCombo.removeAllItems();
                        
                        // A synchronous service call on the event thread, once per selection
                        // change.
                        unitList = stockUnitService.getUnitMeasures(selectedStockId);
                        unitList.forEach(item -> unitCombo.addItem(item.getAlternativeUnit()));
                        
                        Object stockBatch = selectedStock.getBatch();
                        
                        // selectedBatch follows the selected row. A row without a batch sets
                        // it to null.
                        selectedBatch = stockBatch != null ? stockBatch.toString() : null;
                        
                        Object stockName = selectedStock.getStockName();
                        
                        // Only rows with a non-null name update the name field and reload batches.
                        // A row without one keeps the earlier name and batch list.
                        if (stockName != null) {
                            stockNameField.setText(stockName.toString());
                            
                            batchCombo.removeAllItems();
                            // The blank first entry lets the user choose no batch; onSaveClicked
                            // turns a blank selection into null.
                            batchCombo.addItem("");
                            
                            // Page 1 with size 10000 asks for up to 10000 batches of the plant in
                            // one request, so the combo is not paged.
                            RequestBatchFilter filter = new RequestBatchFilter();
                            filter.setPageNumber(1);
                            filter.setPageSize(10000);
                            // Batches follow the plant currently shown in plantCombo, not the
                            // selected stock.
                            filter.setPlantName(plantCombo.getSelectedItem().toString());
                            
                            batchList = stockBatchService.findBatches(filter);
                            batchList.forEach(item -> batchCombo.addItem(item.getBatchCode()));
                        }
                    }
                }
            });
            
            // Applies CollectionUtils.makeSearchable to each of the three combos.
            CollectionUtils.makeSearchable(plantCombo);
            CollectionUtils.makeSearchable(batchCombo);
            CollectionUtils.makeSearchable(unitCombo);
            
            plantCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED is handled, so the deselect event of the old plant is
                    // ignored. This also fires when the first plant is added to an empty combo,
                    // since DefaultComboBoxModel selects the first element it receives. It fires
                    // again when loadPlants preselects a different plant.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        e.getItem();
                        
                        // Same reload as in the stock listener: a blank entry first, then the
                        // batch codes of the newly selected plant.
                        batchCombo.removeAllItems();
                        batchCombo.addItem("");
                        
                        RequestBatchFilter filter = new RequestBatchFilter();
                        filter.setPageNumber(1);
                        filter.setPageSize(10000);
                        filter.setPlantName(plantCombo.getSelectedItem().toString());
                            
                        batchList = stockBatchService.findBatches(filter);
                        batchList.forEach(batch -> batchCombo.addItem(batch.getBatchCode()));
                    }
                }
            });
            
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }
    
    /**
     * Resets the combos, reloads both tables, fills the plant combo and selects the plant of the
     * app context. Call it before save, because save resolves the plant id from plantList.
     */
    public void loadPlants() {
        // Loading is queued on the event thread so the caller is not blocked and Swing is only
        // touched from that thread. Any failure is logged and reported through an error dialog.
        SwingUtilities.invokeLater(() -> {
            try {
                // Clearing and then re-adding plants fires the plant listener's SELECTED handling,
                // which reloads batches. The batch reset below gives a blank-only list in between.
                plantCombo.removeAllItems();
                batchCombo.removeAllItems();
                batchCombo.addItem("");
                unitCombo.removeAllItems();
                
                stockPagination.refresh();
                warehouseStockPagination.refresh();
                    
                // plantList is replaced only after the service returns. If it throws, the old list
                // stays and the combo is left empty.
                plantList = plantService.getPlantList();
                plantList.forEach(item -> plantCombo.addItem(item.getPlantName()));

                // Matches on the integer id. Example: with app plant 3 and plants 1, 3 and 5
                // loaded, plant 3 is selected. If none matches, the first plant added stays
                // selected.
                Optional<PlantDto> plantDto =  plantList.stream()
                                  .filter(item -> item.getPlantId().intValue() == appContext.getPlantId())
                                  .findFirst();

                if (plantDto.isPresent()) {
                    plantCombo.setSelectedItem(plantDto.get().getPlantName());
                }
            } catch (Exception e) {
                logger.error("Exception", e);
                
                // Some exceptions carry no message, so toString(), which includes the class name,
                // is shown instead.
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                MessageDialogs.showMessageWithReport((Component) this,
                        (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }
        });
    }

    @Override
    public void onLocaleChanged() {
        applyLabels();
    }

    /**
     * Returns the panel itself as the font container.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }
    
    /**
     * Shared by the three text fields. The event source is cast to JTextComponent, so attach it
     * only to text components.
     */
    public class TextFieldActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            textInputHandler.showTextKeyboard(parentFrame, e,
                    (JTextComponent) e.getSource());
        }
    }
    
    /**
     * Fires on every click, so clicking a field opens the keyboard as Enter does.
     */
    public class TextFieldMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            textInputHandler.showTextKeyboard(parentFrame, e,
                    (JTextComponent) e.getSource());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Layout is absolute: each component has fixed x, y, width and height in pixels inside a
        // 1280-wide panel. The placeholder entries set in the three combo models below stay until
        // loadPlants or a selection clears those combos.
        wareHouseSelectPanel = new javax.swing.JPanel();
        wareHouseLabel = new javax.swing.JLabel();
        wareHouseTablePanel = new javax.swing.JPanel();
        wareHouseSearchField = new javax.swing.JTextField();
        wareHouseSearchButton = new javax.swing.JButton();
        stockSelectPanel = new javax.swing.JPanel();
        stockLabel = new javax.swing.JLabel();
        stockTablePanel = new javax.swing.JPanel();
        stockSearchField = new javax.swing.JTextField();
        stockSearchButton = new javax.swing.JButton();
        detailPanel = new javax.swing.JPanel();
        stockNameField = new javax.swing.JTextField();
        wareHouseNameLabel = new javax.swing.JLabel();
        wareHouseNameField = new javax.swing.JTextField();
        stockNameLabel = new javax.swing.JLabel();
        quantityLabel = new javax.swing.JLabel();
        quantityField = new javax.swing.JTextField();
        plantLabel = new javax.swing.JLabel();
        plantCombo = new javax.swing.JComboBox<>();
        batchLabel = new javax.swing.JLabel();
        batchCombo = new javax.swing.JComboBox<>();
        unitLabel = new javax.swing.JLabel();
        unitCombo = new javax.swing.JComboBox<>();
        saveButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(18, 21, 32));
        setMinimumSize(new java.awt.Dimension(1280, 664));
        setPreferredSize(new java.awt.Dimension(1270, 704));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        wareHouseSelectPanel.setBackground(new java.awt.Color(18, 21, 32));
        wareHouseSelectPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        wareHouseLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        wareHouseLabel.setForeground(new java.awt.Color(255, 153, 0));
        wareHouseLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        wareHouseLabel.setText("SELECT WAREHOUSE");
        wareHouseSelectPanel.add(wareHouseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 50));

        // This GroupLayout only sizes the empty panel here. The constructor replaces it with a
        // BorderLayout holding the pagination content.
        wareHouseTablePanel.setPreferredSize(new java.awt.Dimension(0, 234));

        javax.swing.GroupLayout panelWareHouseLayout = new javax.swing.GroupLayout(wareHouseTablePanel);
        wareHouseTablePanel.setLayout(panelWareHouseLayout);
        panelWareHouseLayout.setHorizontalGroup(
            panelWareHouseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 920, Short.MAX_VALUE)
        );
        panelWareHouseLayout.setVerticalGroup(
            panelWareHouseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 260, Short.MAX_VALUE)
        );

        wareHouseSelectPanel.add(wareHouseTablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 920, 260));

        wareHouseSearchField.setBackground(new java.awt.Color(132, 148, 160));
        wareHouseSearchField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        wareHouseSelectPanel.add(wareHouseSearchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 0, 260, 50));

        wareHouseSearchButton.setBackground(new java.awt.Color(53, 86, 99));
        wareHouseSearchButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        wareHouseSearchButton.setForeground(new java.awt.Color(255, 255, 255));
        wareHouseSearchButton.setText("Enter");
        wareHouseSearchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWareHouseSearch(evt);
            }
        });
        wareHouseSelectPanel.add(wareHouseSearchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 0, 150, 50));

        add(wareHouseSelectPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 920, 320));

        stockSelectPanel.setBackground(new java.awt.Color(18, 21, 32));
        stockSelectPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        stockLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        stockLabel.setForeground(new java.awt.Color(0, 153, 255));
        stockLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        stockLabel.setText("SELECT STOCK");
        stockSelectPanel.add(stockLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 500, 50));

        stockTablePanel.setPreferredSize(new java.awt.Dimension(0, 234));

        javax.swing.GroupLayout panelStockLayout = new javax.swing.GroupLayout(stockTablePanel);
        stockTablePanel.setLayout(panelStockLayout);
        panelStockLayout.setHorizontalGroup(
            panelStockLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 920, Short.MAX_VALUE)
        );
        panelStockLayout.setVerticalGroup(
            panelStockLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        stockSelectPanel.add(stockTablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 920, 270));

        stockSearchField.setBackground(new java.awt.Color(132, 148, 160));
        stockSearchField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        stockSelectPanel.add(stockSearchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 0, 250, 50));

        stockSearchButton.setBackground(new java.awt.Color(53, 86, 99));
        stockSearchButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        stockSearchButton.setForeground(new java.awt.Color(255, 255, 255));
        stockSearchButton.setText("Enter");
        stockSearchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStockSearch(evt);
            }
        });
        stockSelectPanel.add(stockSearchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 0, 150, 50));

        add(stockSelectPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 330, 920, 330));

        detailPanel.setBackground(new java.awt.Color(18, 21, 32));
        detailPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        stockNameField.setEditable(false);
        stockNameField.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        stockNameField.setEnabled(false);
        // The field is disabled and not editable, and its handler onWareHouseNameAction has an
        // empty body.
        stockNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWareHouseNameAction(evt);
            }
        });
        detailPanel.add(stockNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 139, 336, 45));

        wareHouseNameLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        wareHouseNameLabel.setForeground(new java.awt.Color(51, 204, 0));
        wareHouseNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        wareHouseNameLabel.setText("WareHouse Name");
        detailPanel.add(wareHouseNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(25, 13, 323, 30));

        wareHouseNameField.setEditable(false);
        wareHouseNameField.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        wareHouseNameField.setEnabled(false);
        detailPanel.add(wareHouseNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 50, 336, 45));

        stockNameLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        stockNameLabel.setForeground(new java.awt.Color(51, 204, 0));
        stockNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        stockNameLabel.setText("Stock Name");
        detailPanel.add(stockNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 102, 348, 30));

        quantityLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        quantityLabel.setForeground(new java.awt.Color(51, 204, 0));
        quantityLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        quantityLabel.setText("Quantity");
        detailPanel.add(quantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 197, 336, 30));

        quantityField.setBackground(new java.awt.Color(240, 240, 240));
        quantityField.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        // onQuantityAction has an empty body; Enter in this field works through the
        // TextFieldActionListener added in the constructor.
        quantityField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onQuantityAction(evt);
            }
        });
        detailPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 234, 336, 45));

        plantLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plantLabel.setForeground(new java.awt.Color(51, 204, 0));
        plantLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        plantLabel.setText("Plant");
        detailPanel.add(plantLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 286, 336, 30));

        plantCombo.setBackground(new java.awt.Color(92, 115, 134));
        plantCombo.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        plantCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        detailPanel.add(plantCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 323, 336, 45));

        batchLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        batchLabel.setForeground(new java.awt.Color(51, 204, 0));
        batchLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        batchLabel.setText("Batch Code");
        detailPanel.add(batchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 375, 336, 30));

        batchCombo.setBackground(new java.awt.Color(92, 115, 134));
        batchCombo.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        batchCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        detailPanel.add(batchCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 412, 336, 45));

        unitLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        unitLabel.setForeground(new java.awt.Color(51, 204, 0));
        unitLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        unitLabel.setText("Unit");
        detailPanel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 464, 336, 30));

        unitCombo.setBackground(new java.awt.Color(92, 115, 134));
        unitCombo.setFont(new java.awt.Font("Tahoma", 0, 20)); // NOI18N
        unitCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        detailPanel.add(unitCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(12, 501, 336, 45));

        add(detailPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(918, 0, 360, -1));

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("SAVE");
        saveButton.setFocusTraversalPolicyProvider(true);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(930, 570, 164, 82));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.setFocusTraversalPolicyProvider(true);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1110, 570, 164, 82));
    }// </editor-fold>                        

    /**
     * The BACK event is sent first and the text fields are cleared afterwards. Selected ids,
     * combos and the search models' text are kept, so a later refresh still filters by the old
     * search text.
     */
    private void onBackClicked(java.awt.event.ActionEvent evt) {                                       
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
        
        wareHouseNameField.setText("");
        quantityField.setText("");
        stockSearchField.setText("");
        wareHouseSearchField.setText("");
        stockNameField.setText("");
    }                                      

    private void onWareHouseNameAction(java.awt.event.ActionEvent evt) {                                       
    }                                      

    /**
     * Stores the typed text in the search model, then reloads, so the reload uses the new filter.
     * Without setSearchText, refresh would still use the previous text.
     */
    private void onWareHouseSearch(java.awt.event.ActionEvent evt) {                                   
        warehouseStockSearchModel.setSearchText(wareHouseSearchField.getText());
        warehouseStockPagination.refresh();
    }                                  

    /**
     * Same order as the warehouse search, applied to the stock table.
     */
    private void onStockSearch(java.awt.event.ActionEvent evt) {                               
        stockSearchModel.setSearchText(stockSearchField.getText());
        stockPagination.refresh();
    }                              

    private void onQuantityAction(java.awt.event.ActionEvent evt) {                                  
    }                                 

    /**
     * Checks in order that a warehouse, a stock and a quantity are present, using the display
     * fields. The first empty one shows its warning, then it builds a one-detail transfer request
     * and sends it. Any exception, including parsing, plant lookup or service failure, is logged
     * and shown in an error dialog with the form left as it was.
     */
    private void onSaveClicked(java.awt.event.ActionEvent evt) {                               
        try {
            if (!"".equals(wareHouseNameField.getText())) {
                if (!"".equals(stockNameField.getText())) {
                    if (!"".equals(quantityField.getText())) {
                        // An unparsable quantity throws here and goes to the catch block's error
                        // dialog.
                        final double quantity = CollectionUtils.parseDouble(quantityField.getText());
                        
                        // Only negative values are refused, so 0 passes through to the request.
                        if (quantity < 0) {
                            MessageDialogs.showMessageWithReport(this,
                                    quantityMinusMessage, JOptionPane.WARNING_MESSAGE, null);
                            return;
                        }
                        
                        RequestCreateStockTransferDto requestCreateStockTransferDto = new RequestCreateStockTransferDto();
                        requestCreateStockTransferDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
                        requestCreateStockTransferDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.ON_SITE);
                        
                        // The list must exist before the single detail is added to it below.
                        requestCreateStockTransferDto.setRequestCreateStockTransferDetailList(new ArrayList<>());
                        
                        final RequestCreateStockTransferDetailDto transferDetailDto = new RequestCreateStockTransferDetailDto();
                        // The source is the app context's warehouse and the target is the selected
                        // row's warehouse. Both can be the same id; nothing here compares them.
                        transferDetailDto.setWareHouseFromId(appContext.getWareHouseId());
                        transferDetailDto.setWareHouseToId(selectedWareHouseId);
                        transferDetailDto.setQuantity(quantity);
                        transferDetailDto.setStockId(selectedStockId);
                        transferDetailDto.setBatchFrom(selectedBatch);
                        
                        // The selected plant name is looked up in plantList and the first match's
                        // id is used. If nothing matches, for example before loadPlants or with an
                        // empty list, get() throws NoSuchElementException and the catch block
                        // reports it.
                        final int plantId = plantList.stream()
                                .filter(item -> item.getPlantName().equals(plantCombo.getSelectedItem()))
                                .findFirst().get().getPlantId();
                        
                        String batchCode = (String) batchCombo.getSelectedItem();
                        
                        // The blank first batch entry, or no selection, is sent as null, meaning
                        // no target batch.
                        if (Strings.isNullOrEmpty(batchCode)) {
                            batchCode = null;
                        }
                        
                        // This is null when the unit combo is empty, for example after a failed
                        // unit lookup.
                        String unit = (String) unitCombo.getSelectedItem();
                        
                        transferDetailDto.setPlantId(plantId);
                        transferDetailDto.setBatch(batchCode);
                        transferDetailDto.setBaseUnit(unit);
                        
                        requestCreateStockTransferDto.getRequestCreateStockTransferDetailList().add(transferDetailDto);
                        
                        // If this call throws, nothing below runs, so the inputs stay filled and
                        // the user can retry.
                        stockTransferService.createStockTransfer(requestCreateStockTransferDto);
                        
                        // refresh stock table
                        stockPagination.refresh();
                        
                        // Only the text fields are cleared. The selected ids, batch and combo
                        // choices remain for the next save.
                        quantityField.setText("");
                        wareHouseNameField.setText("");
                        stockNameField.setText("");
                        stockSearchField.setText("");
                        wareHouseSearchField.setText("");
                    } else {
                        MessageDialogs.showMessageWithReport(this,
                                enterQuantityMessage, JOptionPane.WARNING_MESSAGE, null);
                    }
                } else {
                    MessageDialogs.showMessageWithReport(this,
                            selectStockMessage, JOptionPane.WARNING_MESSAGE, null);
                }
            } else {
                MessageDialogs.showMessageWithReport(this,
                        selectWareHouseMessage, JOptionPane.WARNING_MESSAGE, null);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this,
                    (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }                              


    // Variables declaration
    private javax.swing.JButton backButton;
    /**
     * Holds a blank first entry followed by the batch codes of the selected plant.
     */
    private javax.swing.JComboBox<String> batchCombo;
    private javax.swing.JLabel batchLabel;
    private javax.swing.JPanel detailPanel;
    /**
     * Holds plant names from plantList; save maps the selected name back to an id.
     */
    private javax.swing.JComboBox<String> plantCombo;
    private javax.swing.JLabel plantLabel;
    /**
     * Edits pass through the NumericDocumentFilter installed in the constructor; save parses the
     * text with CollectionUtils.parseDouble.
     */
    private javax.swing.JTextField quantityField;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton stockSearchButton;
    private javax.swing.JTextField stockSearchField;
    private javax.swing.JPanel stockSelectPanel;
    private javax.swing.JLabel stockLabel;
    private javax.swing.JLabel stockNameLabel;
    private javax.swing.JTextField stockNameField;
    private javax.swing.JPanel stockTablePanel;
    /**
     * Holds the alternative units of the selected stock; the chosen one is sent as the base unit.
     */
    private javax.swing.JComboBox<String> unitCombo;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JButton wareHouseSearchButton;
    private javax.swing.JTextField wareHouseSearchField;
    private javax.swing.JPanel wareHouseSelectPanel;
    private javax.swing.JLabel wareHouseLabel;
    private javax.swing.JLabel wareHouseNameLabel;
    private javax.swing.JTextField wareHouseNameField;
    private javax.swing.JPanel wareHouseTablePanel;
    // End of variables declaration                   
}
