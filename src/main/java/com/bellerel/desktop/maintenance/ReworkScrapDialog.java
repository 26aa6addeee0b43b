/*
 * Shows a paged, sortable list of scrap or rework records for the active job order, and lets the
 * operator update, delete, print, reprocess or convert the selected record. The constructor builds
 * the table and a selection listener that caches the chosen row in selectedScrap and enables the
 * buttons. Delete and reprocess run on a two-thread executor. They call the web services first,
 * then adjust the job order's stock quantities and HSC values, which are pushed to the data source
 * picked at construction. Work that touches Swing goes back to the event thread through
 * invokeLater, and the dialog stays disabled until the worker finishes.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.employee.EmployeeDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.dto.rework.ReworkReprocessedDto;
import com.bellerel.dto.scrap.RequestCreateScrapDto;
import com.bellerel.dto.scrap.ResponseScrapDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.dcdnet.PrintDialog;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.event.FormMode;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.StockService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A modal, undecorated dialog whose isScrap flag fixes its mode for its whole life: scrap mode
 * hides reprocess and set-scrap, and choosing between the scrap and rework branches of delete
 * depends on it. It implements Localizable so locale changes re-run applyLocalizedText.
 */
public class ReworkScrapDialog extends javax.swing.JDialog implements Localizable {
    private static Logger log = LoggerFactory.getLogger(ReworkScrapDialog.class);
    /**
     * Starts as CANCEL and is overwritten with the result of any child enter dialog; callers read
     * it through getValue once this modal dialog closes.
     */
    private DialogResult result = DialogResult.CANCEL;
    private JTable table;
    private PaginationModel tablePaginator;    
    private ObjectTableModel<ResponseScrapDto> scrapTableModel;
    private PaginationPanel<ResponseScrapDto> pager; 
    /**
     * Receives pushed HSC2 and HSC3 values after deletions and reprocessing; chosen once in the
     * constructor from the legacy-device property.
     */
    private DataListenerRegistry dataSource;    
    /**
     * Cached by applyLocalizedText; it prefixes the warning shown when a reprocess quantity
     * exceeds the record's quantity.
     */
    private String quantityMessage;
    /**
     * Cached by applyLocalizedText and used as the prompt of the reprocess quantity input.
     */
    private String reprocessMessage;
    /**
     * Set by the table selection listener and null when no row is selected; every action reads it,
     * including the worker tasks, which run while input to the dialog is disabled.
     */
    private ResponseScrapDto selectedScrap;
    private boolean isScrap;
    /**
     * Two worker threads for the web calls of delete and reprocess; onBack shuts it down, so this
     * dialog cannot schedule new work once it has been closed.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public ReworkScrapDialog(JFrame parent, boolean isScrap) {
        super(parent);
        
        this.isScrap = isScrap;
                            
        // Both sources are singletons; the choice depends only on the legacy flag read at
        // construction.
        if(PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
            dataSource = LegacyDatagramSource.getInstance();        
        } else {
            dataSource = DataListenerHub.getInstance();        
        }

        // The title is picked by mode from a translation key.
        if(isScrap) {
            setTitle(AppContext.getInstance().translate("scrap-list"));                            
        } else {
            setTitle(AppContext.getInstance().translate("rework-list"));                            
        }
        
        // Any exception while building the UI or loading the first page is only logged, so the
        // dialog can still appear partly built.
        try {       
            // Must run before anything that touches the buttons or contentPanel, because
            // initComponents creates them.
            initComponents();
            
            // Reprocess and set-scrap act on rework records only, so scrap mode hides them; their
            // enabled state is still driven by the listener in rework mode.
            reprocessButton.setVisible(!isScrap);                                
            setScrapButton.setVisible(!isScrap);
            
            // Registers this dialog so onLocaleChanged is called when the language changes.
            LocaleManager.getInstance().addObserver(this);    

            setModal(true);
            setLocationRelativeTo(null);
            result = DialogResult.CANCEL;            
            // Needs the buttons from initComponents; it also fills the two cached messages.
            applyLocalizedText();     

            scrapTableModel = createTableModel();                                    
            table = new JTable(scrapTableModel);          
            TableStyler.style(table);
            
            TableColumnModel columnModel = table.getColumnModel();
            
            // Preferred widths for the ten model columns in model order; the indexes must match
            // getColumnValue and getColumnName.
            columnModel.getColumn(0).setPreferredWidth(30);
            columnModel.getColumn(1).setPreferredWidth(140);
            columnModel.getColumn(2).setPreferredWidth(150);
            columnModel.getColumn(3).setPreferredWidth(100);
            columnModel.getColumn(4).setPreferredWidth(50);
            columnModel.getColumn(5).setPreferredWidth(80);
            columnModel.getColumn(6).setPreferredWidth(20);
            columnModel.getColumn(7).setPreferredWidth(100);
            columnModel.getColumn(8).setPreferredWidth(120);
            columnModel.getColumn(9).setPreferredWidth(120);
                                
            // With a row sorter the view and model row orders differ, which is why the selection
            // listener converts indexes before reading the model rows.
            table.setAutoCreateRowSorter(true); 
            
            // The pagination model wraps the table model and also receives the mode flag; the
            // pager builds the visible panel around the table.
            tablePaginator = new PaginationModel(scrapTableModel, isScrap);
            // Page-size choices offered by the pager, with 10 rows per page to start.
            pager = PaginationPanel.create(table, tablePaginator, new int[] { 5, 10, 20, 50, 50, 75, 100 }, 10);
            
            // Replaces the AbsoluteLayout set in initComponents so the pager panel fills the whole
            // content area.
            contentPanel.setLayout(new BorderLayout());                    
            contentPanel.add(pager.getContentPanel(), BorderLayout.CENTER);                                                                            
                                
            table.getSelectionModel().addListSelectionListener(e -> {
                // Skips the intermediate events fired while a selection is still being dragged, so
                // the cached record changes once per completed selection.
                if (!e.getValueIsAdjusting()) {
                    int selectedScrapRow = table.getSelectedRow();                                        
                    boolean enable = selectedScrapRow > -1;

                    if (enable) {    
                        // The selected view row is converted to a model row; without this, a
                        // sorted table would cache the wrong record.
                        selectedScrapRow = table.convertRowIndexToModel(selectedScrapRow);                
                        // Index into the model's current rows, which hold the records of the page
                        // on screen.
                        selectedScrap = scrapTableModel.getObjectRows().get(selectedScrapRow); 
                    } else {
                        selectedScrap = null;
                    } 

                    // Delete, update and print follow the selection in both modes.
                    deleteButton.setEnabled(enable);
                    updateButton.setEnabled(enable);    
                    printButton.setEnabled(enable);
                    
                    // The rework-only buttons are touched only in rework mode, where they are
                    // visible.
                    if(!isScrap) {
                        reprocessButton.setEnabled(enable);
                        setScrapButton.setEnabled(enable);
                    }
                }
            });
        
            // Loads the first page; pager must already exist because reloadData refreshes it.
            reloadData();
        } catch (Exception ex) {
            log.error("Exception",ex);         
        }                
    }       
    
    /**
     * Re-reads every button label and both cached messages from the current translations; runs at
     * construction, on every reload and on each locale change.
     */
    void applyLocalizedText() {
        backButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("back")));
        quantityMessage = (CollectionUtils.formatMessage(AppContext.getInstance().translate("quantity-cannot-bigger-than")));
        reprocessMessage = CollectionUtils.formatMessage(AppContext.getInstance().translate("material-to-reprocess"));
        reprocessButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("reprocess")));
        updateButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("update")));
        deleteButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("delete")));
        setScrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("set-scrap")));
        printButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("print")));
    }
    
    /**
     * Field initializers run before the constructor body, so this is already set when
     * createTableModel's anonymous model uses it for headers.
     */
    AppContext appState = AppContext.getInstance();
    
    private ObjectTableModel<ResponseScrapDto> createTableModel() {
        // getColumnClass returns the entry at the requested index, so the sorter and renderers
        // treat columns 0, 4 and 5 as numbers.
        final Class<?>[] COLUMN_TYPES = {Integer.class, String.class, String.class, String.class, Double.class, Double.class, String.class, String.class, String.class, JButton.class, String.class};

        return new ObjectTableModel<ResponseScrapDto>() {
            @Override
            public Object getColumnValue(ResponseScrapDto scrap, int columnIndex) {
                // Maps each column to a field of the record; a null material, type or cause yields
                // an empty cell instead of an exception.
                switch (columnIndex) {
                    case 0:
                        return scrap.getScrapId();
                    case 1:
                        return  scrap.getMaterial() == null ? null : scrap.getMaterial().getStockNo();
                    case 2:
                        return  scrap.getMaterial() == null ? null : scrap.getMaterial().getStockName();
                    case 3:
                        return formatEmployeeName(scrap.getOperator());
                    case 4:
                        return scrap.getQuantity();                                                                                                
                    case 5:
                        // Column 5 shows the total already reprocessed, which saveReworkQuantity
                        // increases on each reprocess.
                        return scrap.getReworkReprocessed();                                                                                                
                    case 6:
                        return scrap.getQuantityUnit();  
                    case 7:
                        return scrap.getScrapType() != null ? scrap.getScrapType().getScrapDescription() : null;                        
                    case 8:
                        return  scrap.getScrapCause() != null ? scrap.getScrapCause().getScrapCauseName() : null;
                    case 9:
                        return scrap.getBarcode();                               
                }
                // Any index outside 0 to 9 gives a null cell.
                return null;
            }
            
             // Builds "first last" from whichever parts exist: a first name alone ends with a
             // trailing space, a last name alone has none, and a null employee gives an empty
             // string.
             String formatEmployeeName(EmployeeDto employeeDto) {
                StringBuilder st = new StringBuilder("");
                        
                if(employeeDto != null) {
                    if(employeeDto.getFirstName() != null) {
                        st.append(employeeDto.getFirstName() + " ");
                    }
                    
                    if(employeeDto.getLastName() != null) {
                        st.append(employeeDto.getLastName());
                    }                    
                }
                
                return st.toString();
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Looks the class up by column index in COLUMN_TYPES.
                return COLUMN_TYPES[columnIndex];
            }

            @Override
            public int getColumnCount() {
                // Ten columns, matching the cases 0 to 9 in getColumnValue, getColumnName and the
                // width settings in the constructor.
                return 10;
            }

            @Override
            public String getColumnName(int column) {
                // Headers are translated through appState on each call, so they use whatever
                // locale is current when the table asks for them.
                switch (column) {
                    case 0:
                        return  appState.translate("id");
                    case 1:
                        return  appState.translate("material-or-component-id");
                    case 2:
                        return  appState.translate("material-or-component");
                    case 3:
                        return  appState.translate("employee");                        
                    case 4:
                        return  appState.translate("quantity");
                    case 5:
                        return  appState.translate("processed");
                    case 6:
                        return  appState.translate("unit");
                    case 7:
                        return  appState.translate("type");
                    case 8:
                        return  appState.translate("cause");
                    case 9:
                        return  appState.translate("barcode");
                }
                return null;
            }

            @Override
            public String getColumnTooltip(int column) {
                // No column has a tooltip.
                return null;
            }            
        };
    }
    
    @Override
    public void onLocaleChanged() {
        applyLocalizedText();
    }
      
    @Override
    public java.awt.Container getFontContainer() {
        // Font changes are applied to the whole content pane.
        return getContentPane();
    }   
    
    /**
     * Refreshes labels, then asks the pager to reload the list; any failure is logged with the
     * class name and not shown to the user.
     */
    private void reloadData() {
        try {        
            applyLocalizedText();
            pager.refresh();
        } catch (Exception e) { log.error("{} initValues Exception e {}",getClass().getSimpleName(), e.getMessage(), e);}
    }
    
    /**
     * Builds a save request from a listed record, carrying its existing scrap id. Type, cause,
     * material, warehouse, workstation, job order and job order operation are dereferenced without
     * checks, so each must be present or a NullPointerException follows; plant and operator are
     * optional and stay unset when missing.
     */
    private RequestCreateScrapDto toCreateScrapDto(ResponseScrapDto scrap) {
        RequestCreateScrapDto requestCreateScrapDto = new RequestCreateScrapDto();
        
        requestCreateScrapDto.setScrapId(scrap.getScrapId());
        requestCreateScrapDto.setScrapTypeId(scrap.getScrapType().getScrapTypeId());
        requestCreateScrapDto.setScrapCauseId(scrap.getScrapCause().getScrapCauseId());                
        requestCreateScrapDto.setMaterialId(scrap.getMaterial().getStockId());  
        requestCreateScrapDto.setIsScrapMaterial(scrap.getIsScrapMaterial());
        requestCreateScrapDto.setIsScrapRawMaterial(scrap.getIsScrapRawMaterial());
        
        if(scrap.getPlant() != null) {
            requestCreateScrapDto.setPlantId(scrap.getPlant().getPlantId());            
        }        
        
        if(scrap.getOperator() != null) {
            requestCreateScrapDto.setOperatorId(scrap.getOperator().getEmployeeId());                
        }
        
        requestCreateScrapDto.setWareHouseId(scrap.getWareHouse().getWareHouseId());
        requestCreateScrapDto.setWorkstationId(scrap.getWorkstation().getWorkStationId());
   
        requestCreateScrapDto.setJobOrderId(scrap.getJobOrder().getJobOrderId());
        requestCreateScrapDto.setJobOrderOperationId(scrap.getJobOrderOperation().getJobOrderOperationId());
        
        requestCreateScrapDto.setQuantityUnit(scrap.getQuantityUnit());
        requestCreateScrapDto.setBatch(scrap.getBatch());
        // The caller overwrites this quantity; saveReworkQuantity sets the remaining amount after
        // a reprocess.
        requestCreateScrapDto.setQuantity(scrap.getQuantity());
                                                
        return requestCreateScrapDto;
    }
    
    /**
     * Joins the produce, use and auxiliary lists in that order and returns the first stock whose
     * id matches the selected record's material, so a produce entry wins over a duplicate in the
     * later lists. Optional.get throws NoSuchElementException when nothing matches; selectedScrap
     * and its material must be non-null.
     */
    private JobOrderStock findSelectedStock(JobOrder jobOrder) {
        List<JobOrderStock> allStocks = new ArrayList<>();
        
        allStocks.addAll(jobOrder.getStockToProduceList());
        allStocks.addAll(jobOrder.getStockToUseList());
        allStocks.addAll(jobOrder.getStockAuxList());
        
        return allStocks.stream().filter(item -> item.getStockId() == selectedScrap.getMaterial().getStockId()).findFirst().get();
    }
    
    /**
     * Stores the new rework total on the stock only; callers pass the current total minus the
     * amount removed, for example 12 − 5 = 7.
     */
    public void applyReworkQuantity(double reworkQuantity, JobOrderStock selectedStock, JobOrder jobOrder) throws IOException {
        selectedStock.setReworkQuantity(reworkQuantity);                                          
    }

    /**
     * Opens ScrapCauseForm in a modal, undecorated 1280×770 host dialog owned by this one, tied to
     * the given rework id. setVisible on the modal host blocks until the form's dialog is closed.
     */
    private void openScrapCauseForm(int reworkId) {
        JDialog scrapCauseDialog = new JDialog(this);
        
        ScrapCauseForm scrapCauseForm = new ScrapCauseForm(null, false, scrapCauseDialog, FormType.SCRAP_REWORK_LIST, reworkId);                                                
        
        scrapCauseForm.setSize(new Dimension(1280, 770));
        scrapCauseForm.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
        // Form values are loaded before the form is shown.
        scrapCauseForm.initValues();
                
        scrapCauseForm.setVisible(true);

        scrapCauseDialog.setLayout(new BorderLayout());
        scrapCauseDialog.add(scrapCauseForm, BorderLayout.CENTER);

        scrapCauseDialog.setSize(1280, 770);
        scrapCauseDialog.setModal(true);
        scrapCauseDialog.setLocationRelativeTo(null);
        scrapCauseDialog.setResizable(false);
        scrapCauseDialog.setUndecorated(true);                                                                
        scrapCauseDialog.setVisible(true);
    }

    /**
     * For stocks with direction 1 it first refreshes the YTD and tech scrap percentages from
     * StockService, treating missing values as 0, then sets the defect quantity and copies it,
     * truncated to int, to the job order's scrap cycle quantity: a defect quantity of 7.6 becomes
     * 7. Other directions only set the defect quantity. It makes a web call, so it runs on the
     * delete worker.
     */
    private void applyScrapQuantity(double scrapQuantity, JobOrderStock selectedStock, JobOrder jobOrder) throws IOException {        
        if(selectedStock.getDirection() == 1) {
            ResponseStockDetailDto stockDetail = StockService.getInstance().getStockDetail(selectedStock.getStockId());
                
            if(stockDetail != null) {
                if(stockDetail.getYtdScrapPercentage() == null) {
                    stockDetail.setYtdScrapPercentage(0d);                    
                }
                
                if(stockDetail.getTechScrapPercentage() == null) {
                    stockDetail.setTechScrapPercentage(0d);                    
                }
                
                selectedStock.setYtdScrapPercentage(stockDetail.getYtdScrapPercentage());
                selectedStock.setTechScrapPercentage(stockDetail.getTechScrapPercentage());                                          
            }                    
            
            selectedStock.setDefectQuantity(scrapQuantity);  
            
            // intValue drops the fraction rather than rounding.
            jobOrder.setScrapCycleQuantity(selectedStock.getDefectQuantity().intValue());                                                  
        } else {
            selectedStock.setDefectQuantity(scrapQuantity);                                                      
        }
    }
    
    /**
     * Read by the opener after the modal dialog returns; CANCEL unless a child dialog reported
     * something else.
     */
    public DialogResult getValue() {
        return result;
    }
 
    public void setValue(DialogResult value) {
        this.result = value;
    }

    /**
     * Does nothing without an active job order; otherwise finds the stock for the selected record
     * and opens the enter dialog.
     */
    private void updateSelected() {
        JobOrder jobOrder = getActiveJobOrder();
        if (jobOrder == null) return;

        JobOrderStock selectedStock = findSelectedStock(jobOrder);
        showEnterDialog(selectedStock, jobOrder);
    }

    /**
     * Defaults to job order 1; in multiple source mode with a positive current workstation id,
     * that workstation's job order replaces it.
     */
    private JobOrder getActiveJobOrder() {
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        if (appState.isMultipleSourceMode() && appState.getCurrentWorkstationId() > 0) {
            jobOrder = AppContext.panelWorkStationList.get(appState.getCurrentWorkstationId()).getJobOrderOrder();
        }
        return jobOrder;
    }

    /**
     * The lambda runs later on the event thread; the enter dialog's setVisible blocks there until
     * it closes, and its result is then handled.
     */
    private void showEnterDialog(JobOrderStock selectedStock, JobOrder jobOrder) {
        SwingUtilities.invokeLater(() -> {
            EnterScrapReworkDialog enterScrapReworkDialog = createEnterDialog(selectedStock, jobOrder);
            enterScrapReworkDialog.setVisible(true);
            DialogResult result = enterScrapReworkDialog.getValue();
            handleDialogResult(result);
        });
    }

    /**
     * Scrap mode opens the enter dialog without a form mode; rework mode passes UPDATE. The other
     * constructor flags differ by mode as written.
     */
    private EnterScrapReworkDialog createEnterDialog(JobOrderStock selectedStock, JobOrder jobOrder) {
        if (isScrap) {
            return new EnterScrapReworkDialog(this, true, false, true, null,
                    selectedScrap, selectedStock, jobOrder, null, null);
        }
        return new EnterScrapReworkDialog(this, true, true, false, null,
                selectedScrap, selectedStock, jobOrder, FormMode.UPDATE, null);
    }

    /**
     * Stores the child result as this dialog's result. OK reloads the list, OK_AND_MAIN also
     * closes this dialog, and any other result only updates the stored value.
     */
    private void handleDialogResult(DialogResult result) {
        setValue(result);
        if (result == DialogResult.OK) {
            pager.refresh();
        } else if (result == DialogResult.OK_AND_MAIN) {
            onBack(null);
        }
    }

    /**
     * Deletion proceeds only when the confirmation returns YES_OPTION. It runs on the executor so
     * the web calls stay off the event thread.
     */
    private void confirmDelete() {
        // The dialog result is cast to int and compared with YES_OPTION; any other answer leaves
        // everything unchanged.
        int value = (int) MessageDialogs.showYesNo(this, appState.translate("are_you_sure_to_delete"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        if (value == JOptionPane.YES_OPTION) {
            // Input stays blocked until deleteScrap's finally block re-enables the dialog on the
            // event thread.
            setEnabled(false);
            executor.execute(this::deleteScrap);
        }
    }

    /**
     * Runs on the executor. The server record is deleted before any local counter changes, so a
     * failing delete leaves the job order untouched. Only IOException is reported to the user; the
     * finally block re-enables the dialog on every exit path, including the early return when no
     * job order is active.
     */
    private void deleteScrap() {
        try {
            JobOrder jobOrder = getActiveJobOrder();
            if (jobOrder == null) return;

            PanelEmployeeDto emp = appState.getCurrentModeEmployee();
            // The workstation id is resolved before the web call so the local revert uses the same
            // target.
            int workstationId = resolveWorkstationId(emp, jobOrder);
            JobOrderStock selectedStock = findSelectedStock(jobOrder);

            deleteScrapRecord();
            applyDeletion(jobOrder, selectedStock, emp, workstationId);
            // Table updates must happen on the event thread.
            SwingUtilities.invokeLater(() -> pager.refresh());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // The error dialog is built on the event thread and includes report details from the
            // exception.
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(this, e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e)));
        } finally {
            SwingUtilities.invokeLater(() -> setEnabled(true));
        }
    }

    /**
     * Starts from the application's workstation id. With a current employee, the employee's
     * workstation replaces it, and a workstation named by the job order's operation detail
     * replaces that in turn. Without an employee the application's id is kept.
     */
    private int resolveWorkstationId(PanelEmployeeDto emp, JobOrder jobOrder) {
        int workstationId = appState.getWorkstationId();
        if (emp != null) {
            workstationId = emp.getWorkStationId();
            if (jobOrder.getJobOrderOperationDetailDto() != null &&
                    jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }
        }
        return workstationId;
    }

    private void deleteScrapRecord() throws IOException {
        // Deletes by the selected record's id.
        ScrapWebService.getInstance().deleteScrap(selectedScrap.getScrapId());
    }

    /**
     * Picks the scrap or rework revert by mode, then sets the produced cycle quantity to its
     * current value with 0.0 as the second argument.
     */
    private void applyDeletion(JobOrder jobOrder, JobOrderStock selectedStock,
                               PanelEmployeeDto emp, int workstationId) throws IOException {
        if (isScrap) {
            revertScrapDeletion(jobOrder, selectedStock, workstationId);
        } else {
            revertReworkDeletion(jobOrder, selectedStock, workstationId);
        }
        jobOrder.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity(), 0.0);
    }

    /**
     * For direction 1 the deleted quantity is also taken off the job order's scrap total. Then HSC
     * values are adjusted and the stock's defect quantity is reduced: a defect of 10 minus a
     * deleted 3 gives 7, written through applyScrapQuantity.
     */
    private void revertScrapDeletion(JobOrder jobOrder, JobOrderStock selectedStock,
                                     int workstationId) throws IOException {
        if (selectedStock.getDirection() == 1) {
            jobOrder.addScrapQuantity(-selectedScrap.getQuantity());
        }
        applyAutomaticScrapCause(jobOrder, workstationId);
        applyScrapQuantity(selectedStock.getDefectQuantity() - selectedScrap.getQuantity(),
                selectedStock, jobOrder);
    }

    /**
     * Reduces the stock's rework total by the deleted quantity, and for direction 1 also the job
     * order's rework total, after adjusting HSC values.
     */
    private void revertReworkDeletion(JobOrder jobOrder, JobOrderStock selectedStock,
                                      int workstationId) throws IOException {
        applyAutomaticReworkCause(jobOrder, workstationId);
        applyReworkQuantity(selectedStock.getReworkQuantity() - selectedScrap.getQuantity(),
                selectedStock, jobOrder);
        if (selectedStock.getDirection() == 1) {
            jobOrder.addReworkQuantity(-selectedScrap.getQuantity());
        }
    }

    /**
     * Raises the global stop flag while the counter is changed and lowers it afterwards. Only
     * records whose cause code matches one of the two scrap codes change a counter; the first code
     * takes HSC2, the second HSC3.
     */
    private void applyAutomaticScrapCause(JobOrder jobOrder, int workstationId) {
        appState.setGlobalStop(true);
        if (isAutomaticScrapCause()) {
            decrementScrapHsc2(jobOrder, workstationId);
        } else if (isAutomaticScrapCause2()) {
            decrementScrapHsc3(jobOrder, workstationId);
        }
        appState.setGlobalStop(false);
    }

    /**
     * Same as the scrap variant, but checks the two rework cause codes and changes the rework HSC2
     * or HSC3 counters.
     */
    private void applyAutomaticReworkCause(JobOrder jobOrder, int workstationId) {
        appState.setGlobalStop(true);
        if (isAutomaticReworkCause()) {
            decrementReworkHsc2(jobOrder, workstationId);
        } else if (isAutomaticReworkCause2()) {
            decrementReworkHsc3(jobOrder, workstationId);
        }
        appState.setGlobalStop(false);
    }

    /**
     * True only when the cause's unique code is present and equals this fixed code; the four
     * checks differ only in the code they compare.
     */
    private boolean isAutomaticScrapCause() {
        return selectedScrap.getScrapCause().getUniqueCode() != null &&
                selectedScrap.getScrapCause().getUniqueCode().equals("999999");
    }

    private boolean isAutomaticScrapCause2() {
        return selectedScrap.getScrapCause().getUniqueCode() != null &&
                selectedScrap.getScrapCause().getUniqueCode().equals("999989");
    }

    private boolean isAutomaticReworkCause() {
        return selectedScrap.getScrapCause().getUniqueCode() != null &&
                selectedScrap.getScrapCause().getUniqueCode().equals("999991");
    }

    private boolean isAutomaticReworkCause2() {
        return selectedScrap.getScrapCause().getUniqueCode() != null &&
                selectedScrap.getScrapCause().getUniqueCode().equals("999981");
    }

    /**
     * The quantity is truncated before subtracting, so a counter of 10 with a quantity of 2.7
     * becomes 10 − 2 = 8. The value is pushed to the device before the job order field is updated.
     */
    private void decrementScrapHsc2(JobOrder jobOrder, int workstationId) {
        int hscNewValue = jobOrder.getScrapHSC2CycleQuantity() - (int) selectedScrap.getQuantity();
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_2, hscNewValue, true);
        jobOrder.setScrapHSC2CycleQuantity(hscNewValue);
    }

    /**
     * Same truncation as the HSC2 case, applied to the scrap HSC3 counter.
     */
    private void decrementScrapHsc3(JobOrder jobOrder, int workstationId) {
        int hscNewValue = jobOrder.getScrapHSC3CycleQuantity() - (int) selectedScrap.getQuantity();
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_3, hscNewValue, true);
        jobOrder.setScrapHSC3CycleQuantity(hscNewValue);
    }

    /**
     * Rework HSC2 counter, with the quantity truncated before subtracting.
     */
    private void decrementReworkHsc2(JobOrder jobOrder, int workstationId) {
        int hscNewValue = jobOrder.getReworkHSC2CycleQuantity() - (int) selectedScrap.getQuantity();
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_2, hscNewValue, false);
        jobOrder.setReworkHSC2CycleQuantity(hscNewValue);
    }

    /**
     * Rework HSC3 counter, with the quantity truncated before subtracting.
     */
    private void decrementReworkHsc3(JobOrder jobOrder, int workstationId) {
        int hscNewValue = jobOrder.getReworkHSC3CycleQuantity() - (int) selectedScrap.getQuantity();
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_3, hscNewValue, false);
        jobOrder.setReworkHSC3CycleQuantity(hscNewValue);
    }

    /**
     * In multiple source mode the value goes to the given workstation's job order and is pushed
     * with that workstation id; otherwise it goes to job order 1 and is pushed with a null id.
     */
    private void updateHscValue(JobOrder jobOrder, int workstationId, HSCEnum hscType,
                                int hscNewValue, boolean isScrapUpdate) {
        if (appState.isMultipleSourceMode()) {
            AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder()
                    .setHscValue(hscType, hscNewValue);
            pushHscValue(hscType, hscNewValue, workstationId);
        } else {
            appState.getJobOrder1().setHscValue(hscType, hscNewValue);
            pushHscValue(hscType, hscNewValue, null);
        }
    }

    /**
     * Only HSC_2 and HSC_3 are forwarded to the data source; any other type is ignored.
     */
    private void pushHscValue(HSCEnum hscType, int value, Integer workstationId) {
        if (hscType == HSCEnum.HSC_2) {
            dataSource.setHsc2Value(value, workstationId);
        } else if (hscType == HSCEnum.HSC_3) {
            dataSource.setHsc3Value(value, workstationId);
        }
    }

    /**
     * Runs on the event thread and stops quietly when there is no active job order or no current
     * employee. The input is prefilled with the record's quantity; cancel, an unparseable value or
     * a value of zero or less ends the action. A value above the record's quantity shows a
     * warning: with quantity 5, entering 6 is refused.
     */
    private void onReprocessClick() {
        JobOrder jobOrder = getActiveJobOrder();
        if (jobOrder == null) return;

        PanelEmployeeDto emp = appState.getCurrentModeEmployee();
        if (emp == null) return;

        if (selectedScrap == null) {
            MessageDialogs.showMessageWithReport(this, "PLEASE FIRST SELECT REWORK REASON FROM THE LIST",
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        Object result = MessageDialogs.showInput(this, reprocessMessage, JOptionPane.QUESTION_MESSAGE, selectedScrap.getQuantity());
        if (result == null) return;

        Double quantity = parseQuantity(result);
        if (quantity == null || quantity <= 0) return;

        if (quantity > selectedScrap.getQuantity()) {
            showQuantityExceeded(quantity);
            return;
        }

        // Resolved on the event thread so the worker receives a fixed workstation id.
        int workstationId = resolveWorkstationId(emp, jobOrder);
        setEnabled(false);
        // quantity is effectively final and unboxed inside the task.
        executor.execute(() -> reprocessRework(jobOrder, emp, workstationId, quantity));
    }

    /**
     * Accepts a Double as it is, a trimmed String parsed with Double.parseDouble, or any other
     * Number. A blank string or an unknown type gives null. Text such as "3,5" throws
     * NumberFormatException, which is logged and shown as an error before null is returned.
     */
    private Double parseQuantity(Object input) {
        try {
            if (input instanceof Double) return (Double) input;
            if (input instanceof String) {
                String str = ((String) input).trim();
                if (str.isEmpty()) return null;
                return Double.parseDouble(str);
            }
            if (input instanceof Number) return ((Number) input).doubleValue();
            return null;
        } catch (NumberFormatException e) {
            log.error("Invalid quantity input: {}", input, e);
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(this,
                    "Invalid quantity format", JOptionPane.ERROR_MESSAGE, null));
            return null;
        }
    }

    private void showQuantityExceeded(double enteredQuantity) {
        // The message joins the cached prefix with the allowed quantity, the reprocessed total and
        // the entered value.
        String message = quantityMessage + selectedScrap.getQuantity() +
                "\n Total Reprocessed Quantity=" + selectedScrap.getReworkReprocessed() +
                "\n Entered Quantity=" + enteredQuantity;
        MessageDialogs.showMessageWithReport(this, message, JOptionPane.WARNING_MESSAGE, null);
    }

    /**
     * Runs on the executor. Order: update the rework record, save the reprocess entry, then change
     * local quantities and counters, so a failed web call leaves local state unchanged. After
     * success, the list refresh and the scrap question are queued for the event thread, and
     * production data is recorded on this worker.
     */
    private void reprocessRework(JobOrder jobOrder, PanelEmployeeDto emp,
                                 int workstationId, double quantity) {
        try {
            int reworkId = selectedScrap.getScrapId();
            JobOrderStock selectedStock = findSelectedStock(jobOrder);

            saveReworkQuantity(quantity);
            saveReworkReprocessed(reworkId, emp, quantity);
            applyReprocessChanges(jobOrder, selectedStock, workstationId, quantity);

            SwingUtilities.invokeLater(() -> {
                pager.refresh();
                askOpenScrapForm(reworkId);
            });

            recordProduction();
        } catch (IOException e) {
            log.error("Error occurred while reprocessing rework {}", e.getMessage(), e);
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(this,
                    e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e)));
            // Lowers the global stop flag in case applyReprocessChanges raised it before failing.
            appState.setGlobalStop(false);
        } finally {
            // Re-enables the dialog on every exit path.
            SwingUtilities.invokeLater(() -> setEnabled(true));
        }
    }

    /**
     * The record keeps only the amount not yet reprocessed: quantity 5 with 2 already reprocessed,
     * reprocessing 3, saves quantity 2 and reprocessed 5.
     */
    private void saveReworkQuantity(double quantity) throws IOException {
        RequestCreateScrapDto createScrapDto = toCreateScrapDto(selectedScrap);
        createScrapDto.setQuantity(selectedScrap.getQuantity() - quantity);
        createScrapDto.setReworkReprocessed(quantity + selectedScrap.getReworkReprocessed());
        ScrapWebService.getInstance().saveScrap(createScrapDto);
    }

    private void applyReprocessChanges(JobOrder jobOrder, JobOrderStock selectedStock,
                                       int workstationId, double quantity) throws IOException {
        // The global stop flag covers the HSC change and both quantity updates.
        appState.setGlobalStop(true);
        applyReprocessHsc(jobOrder, workstationId, quantity);
        // The stock's rework total drops by the reprocessed amount.
        applyReworkQuantity(selectedStock.getReworkQuantity() - quantity, selectedStock, jobOrder);
        applyReprocessQuantity(jobOrder, selectedStock, quantity);
        appState.setGlobalStop(false);
    }

    /**
     * Only records with one of the two rework cause codes change a counter.
     */
    private void applyReprocessHsc(JobOrder jobOrder, int workstationId, double quantity) {
        if (isAutomaticReworkCause()) {
            reduceReworkHsc2(jobOrder, workstationId, quantity);
        } else if (isAutomaticReworkCause2()) {
            reduceReworkHsc3(jobOrder, workstationId, quantity);
        }
    }

    private void reduceReworkHsc2(JobOrder jobOrder, int workstationId, double quantity) {
        // Here the difference is truncated after subtracting, so 10 − 2.7 gives (int)7.3 = 7, one
        // less than the delete path's 8 for the same numbers.
        int hscNewValue = (int)(jobOrder.getReworkHSC2CycleQuantity() - quantity);
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_2, hscNewValue, false);
        jobOrder.setReworkHSC2CycleQuantity(hscNewValue);
    }

    private void reduceReworkHsc3(JobOrder jobOrder, int workstationId, double quantity) {
        // Same after-subtraction truncation for the HSC3 counter.
        int hscNewValue = (int)(jobOrder.getReworkHSC3CycleQuantity() - quantity);
        updateHscValue(jobOrder, workstationId, HSCEnum.HSC_3, hscNewValue, false);
        jobOrder.setReworkHSC3CycleQuantity(hscNewValue);
    }

    /**
     * For direction 1 the job order's rework total drops and the produced cycle quantity is cut
     * and truncated, for example 20 − 2.5 gives 17, then the new count is sent to the IO device.
     * Other directions set the produced quantity to its current value.
     */
    private void applyReprocessQuantity(JobOrder jobOrder, JobOrderStock selectedStock, double quantity) {
        if (selectedStock.getDirection() == 1) {
            jobOrder.addReworkQuantity(-quantity);
            jobOrder.setProducedCycleQuantity((int)(jobOrder.getProducedCycleQuantity() - quantity), 0.0);
            reportIoCount(jobOrder);
        } else {
            jobOrder.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity(), 0.0);
        }
    }

    /**
     * Non-legacy setups push the count through an HSC channel; legacy setups set the IO device's
     * operation count directly.
     */
    private void reportIoCount(JobOrder jobOrder) {
        if (!PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
            pushIoHsc(jobOrder);
        } else {
            DeviceListener.getIODevice().setIODeviceOperationCount(jobOrder.getProducedCycleQuantity());
        }
    }

    /**
     * Needs an operation detail with a workstation and IO data for that workstation; if any is
     * missing, no count is sent.
     */
    private void pushIoHsc(JobOrder jobOrder) {
        if (jobOrder.getJobOrderOperationDetailDto() == null ||
                jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) return;

        int wsId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

        if (AppContext.panelWorkStationList.get(wsId).getNewIODataDto() == null) return;

        HSCEnum hscChannel = resolveHscChannel(wsId);
        if (hscChannel != null) {
            DeviceListener.getIODevice().setHscOperationCount(jobOrder.getProducedCycleQuantity(), hscChannel, wsId);
        }
    }

    /**
     * Channels are tried in a fixed order, HSC1 (or the total flag), then HSC2, HSC3 and HSC4; the
     * first enabled one wins, and null means no channel is set.
     */
    private HSCEnum resolveHscChannel(int workstationId) {
        NewIODataDto ioData = AppContext.panelWorkStationList.get(workstationId).getNewIODataDto();
        if (ioData.isHsc1() || ioData.isHscTotal()) return HSCEnum.HSC_1;
        if (ioData.isHsc2()) return HSCEnum.HSC_2;
        if (ioData.isHsc3()) return HSCEnum.HSC_3;
        if (ioData.isHsc4()) return HSCEnum.HSC_4;
        return null;
    }

    /**
     * Prepares machine state data stamped with the current time, then pushes pending changes.
     */
    private void recordProduction() {
        WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
        DassDataManager.getInstance().pushChangesToDB2();
    }

    /**
     * The scrap cause form opens only when the answer is YES_OPTION. It is tied to the rework id
     * just reprocessed.
     */
    private void askOpenScrapForm(int reworkId) {
        // Called inside invokeLater, so this blocking question runs on the event thread.
        int value = (int) MessageDialogs.showYesNo(this,
                "Did this process create a scrap? \n\nWould you like to go to the scrap adding page?",
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        if (value == JOptionPane.YES_OPTION) {
            openScrapCauseForm(reworkId);
        }
    }

  
    /**
     * Builds the fixed 1280×700 layout: a content area 620 pixels tall on top and an 80-pixel
     * button row below. Every action button except back starts disabled until a row is selected.
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        backButton = new JButton();
        setScrapButton = new JButton();
        reprocessButton = new JButton();
        deleteButton = new JButton();
        updateButton = new JButton();
        printButton = new JButton();
        contentPanel = new JPanel();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(1280, 700));
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        buttonPanel.setLayout(new AbsoluteLayout());

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBack(evt);
            }
        });
        // Button x positions: delete 0, update 210, reprocess 420, set scrap 630, print 870, back
        // 1080, each 200×60.
        buttonPanel.add(backButton, new AbsoluteConstraints(1080, 10, 200, 60));

        setScrapButton.setBackground(new Color(255, 153, 51));
        setScrapButton.setFont(new Font("Tahoma", 1, 14));
        setScrapButton.setForeground(new Color(255, 255, 255));
        setScrapButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/select-40.png"))); // NOI18N
        setScrapButton.setText("Set Scrap");
        setScrapButton.setEnabled(false);
        setScrapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSetScrap(evt);
            }
        });
        buttonPanel.add(setScrapButton, new AbsoluteConstraints(630, 10, 200, 60));

        reprocessButton.setBackground(new Color(51, 204, 0));
        reprocessButton.setFont(new Font("Tahoma", 1, 14));
        reprocessButton.setForeground(new Color(255, 255, 255));
        reprocessButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png")));
        reprocessButton.setText("Re Process");
        reprocessButton.setEnabled(false);
        reprocessButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onReprocess(evt);
            }
        });
        buttonPanel.add(reprocessButton, new AbsoluteConstraints(420, 10, 200, 60));

        deleteButton.setBackground(new Color(255, 102, 102));
        deleteButton.setFont(new Font("Tahoma", 1, 14));
        deleteButton.setForeground(new Color(255, 255, 255));
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png")));
        deleteButton.setText("Delete");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDelete(evt);
            }
        });
        buttonPanel.add(deleteButton, new AbsoluteConstraints(0, 10, 200, 60));

        updateButton.setBackground(new Color(0, 153, 204));
        updateButton.setFont(new Font("Tahoma", 1, 14));
        updateButton.setForeground(new Color(255, 255, 255));
        updateButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png")));
        updateButton.setText("Update");
        updateButton.setEnabled(false);
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onUpdate(evt);
            }
        });
        buttonPanel.add(updateButton, new AbsoluteConstraints(210, 10, 200, 60));

        printButton.setBackground(new Color(204, 0, 204));
        printButton.setFont(new Font("Tahoma", 1, 14));
        printButton.setForeground(new Color(255, 255, 255));
        printButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/printer-40.png")));
        printButton.setText("Print");
        printButton.setEnabled(false);
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openPrintDialog(evt);
            }
        });
        buttonPanel.add(printButton, new AbsoluteConstraints(870, 10, 200, 60));

        // The button row sits directly under the 620-pixel content area.
        getContentPane().add(buttonPanel, new AbsoluteConstraints(0, 620, 1280, 80));

        contentPanel.setMinimumSize(new Dimension(1200, 520));
        contentPanel.setPreferredSize(new Dimension(1200, 520));
        contentPanel.setLayout(new AbsoluteLayout());
        // The layout set here is replaced by a BorderLayout in the constructor.
        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 1280, 620));

    }

    private void openPrintDialog(ActionEvent evt) {
        // Passes the selected record to a print dialog, which blocks while it is shown.
        PrintDialog printDialog = new PrintDialog(this, true, null, selectedScrap);
        printDialog.setVisible(true);
    }

    /**
     * Stops the worker pool and disposes. The result is whatever was last set.
     */
    private void onBack(ActionEvent evt) {
        // shutdown lets tasks already queued finish but accepts no new ones; dispose does not wait
        // for them.
        executor.shutdown();
        this.dispose();
    }

    /**
     * Resolves the job order the same way as getActiveJobOrder, then opens the enter dialog in
     * SET_SCRAP mode directly on the event thread. Its result is stored and handled as in
     * handleDialogResult.
     */
    private void onSetScrap(ActionEvent evt) {
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        
        if(appState.isMultipleSourceMode() && appState.getCurrentWorkstationId() > 0) {
            jobOrder = AppContext.panelWorkStationList.get(appState.getCurrentWorkstationId()).getJobOrderOrder();
        }
        
        if(jobOrder == null)    
              return;
                        
        JobOrderStock selectedStock = findSelectedStock(jobOrder)
        ;
        EnterScrapReworkDialog enterScrapReworkDialog = new EnterScrapReworkDialog(this, true, true, false, null, selectedScrap, selectedStock, jobOrder, FormMode.SET_SCRAP, null);
        enterScrapReworkDialog.setVisible(true);
        
        DialogResult result = enterScrapReworkDialog.getValue();

        setValue(result);

        if (result == DialogResult.OK) {
            pager.refresh();
        } else if (result.equals(DialogResult.OK_AND_MAIN)) {
            onBack(null);
        }
    }

    private void onReprocess(ActionEvent evt) {
        onReprocessClick();
    }
    
    /**
     * Builds a reprocess entry from the selected record, the given quantity and employee, an empty
     * note and the current date. The record's material, cause and job order operation must be
     * present.
     */
    private void saveReworkReprocessed(int reworkId, PanelEmployeeDto employeeDto, double quantity) throws IOException {
        ReworkReprocessedDto reprocessedDto = new ReworkReprocessedDto();
                            
        reprocessedDto.setReworkId(reworkId);
        reprocessedDto.setStockId(selectedScrap.getMaterial().getStockId());
        reprocessedDto.setReworkReasonId(selectedScrap.getScrapCause().getScrapCauseId());    
        reprocessedDto.setQuantity(quantity);
        reprocessedDto.setJobOrderOperationId(selectedScrap.getJobOrderOperation().getJobOrderOperationId());    
        reprocessedDto.setNote("");
        reprocessedDto.setCreateDate(new Date());
        reprocessedDto.setEmployeeId(employeeDto.getEmployeeId());
        reprocessedDto.setOperationId(selectedScrap.getJobOrderOperation().getOperationId());                    
                        
        MediaService.getInstance().saveReprocess(reprocessedDto); 
    }

    private void onDelete(ActionEvent evt) {
        confirmDelete();
    }

    private void onUpdate(ActionEvent evt) {
        updateSelected();
    }
    
    private JButton backButton;
    private JButton deleteButton;
    private JButton printButton;
    private JButton reprocessButton;
    private JButton setScrapButton;
    private JButton updateButton;
    private JPanel buttonPanel;
    private JPanel contentPanel;
}
