/*
 * Shows a paginated, sortable table of job order operations and loads, divides or clones the
 * selected one. The table is filtered by a search field, a barcode scan and a row of checkboxes.
 * Selecting a row drives most of the screen: a listener keeps selectedJob and the button states in
 * step, and another renders an HTML description and queues picture loading on a single worker
 * thread. Filter state moves from the checkboxes and search text into JobFilter, and handlers then
 * call paginator.refresh(). The constructor builds the widgets, but initValues must run before
 * loading or syncing, because it creates the progressDialog those actions call; it also restores
 * the filters and subscribes to barcode events. In automatic mode, a scan that leaves exactly one
 * row loads that row at once.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.JobFilter;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.port.PortRegistry;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service2.IntegrationWebService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.prodorder.RequestCreateProdOrderDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadJobForm extends JPanel implements Localizable, BarcodeEventListener {

    private static Logger logger = LoggerFactory.getLogger(LoadJobForm.class);

    /**
     * Owner frame for the on-screen keyboard, for the employee job report dialog, and for the
     * error dialog shown when a load fails before its background task starts.
     */
    private JFrame parentFrame;
    private JDialog completedJobsOwner;
    /**
     * Receives the BACK form change from onBack and is also handed on to
     * JobOrderEndService.loadJob.
     */
    private ChangeFormEventListener changeFormListener;
    VirtualKeyboard keyboardManager = VirtualKeyboard.getInstance();
    /**
     * One worker thread queues initValues for the event thread and runs every picture-loading task started by a row
     * selection. A new selection's pictures therefore load only after the earlier tasks on this
     * thread finish.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    MediaService mediaService = MediaService.getInstance();
    AppContext appContext = AppContext.getInstance();
    /**
     * Translated warning shown by onDivideJob and onLoadJob when no row is selected; only
     * updateTexts fills it, so it stays null until that method has run.
     */
    private String noJobSelectedMessage;
    /**
     * Locale source this form registers with in the constructor as a Localizable observer.
     */
    private LocaleManager panelSubject;
    /**
     * Runner for the background work of sync and load; it is null until initValues calls
     * resetProgressDialog, so both actions depend on initValues having run first.
     */
    private AsyncTaskRunner progressDialog;
    JTable jobTable;
    JobFilter jobFilter;
    /**
     * Declared as ObjectTableModel but built in the constructor as an EntityTableModel of
     * PanelLoadJobOrderOperationDto; its getObjectRows list is indexed by model row, not by the
     * view row of the sorted table.
     */
    ObjectTableModel<PanelLoadJobOrderOperationDto> jobModel;
    PaginationPanel<PanelLoadJobOrderOperationDto> paginator;
    /**
     * Row chosen most recently through the table selection; the constructor's selection lambda
     * sets it and initValues clears it, while clearing the table selection leaves it unchanged.
     * onDivideJob reads its status, updateAllowFromErpIntegration reads its production order id,
     * and actionBarcodeEvent checks it before loading.
     */
    private PanelLoadJobOrderOperationDto selectedJob;
    private javax.swing.JCheckBox myJobsCheckBox;
    private javax.swing.JButton backButton;
    private javax.swing.JButton completedJobsButton;
    private javax.swing.JButton createJobButton;
    private javax.swing.JButton divideButton;
    private javax.swing.JButton employeeReportButton;
    private javax.swing.JButton syncButton;
    private javax.swing.JButton updateErpButton;
    private javax.swing.JButton loadJobButton;
    private javax.swing.JButton searchButton;
    private javax.swing.JCheckBox allJobCheckBox;
    private javax.swing.JCheckBox thisWorkstationCheckBox;
    private javax.swing.JCheckBox inProgressCheckBox;
    private javax.swing.JCheckBox thisPanelCheckBox;
    private javax.swing.JPanel mediaPanel;
    private javax.swing.JEditorPane descriptionPane;
    private javax.swing.JLabel searchBorderLabel;
    private javax.swing.JScrollPane pictureScroll;
    private javax.swing.JScrollPane descriptionScroll;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JPanel jobPanel;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JTabbedPane detailTabs;
    private javax.swing.JTextField searchField;

    public LoadJobForm(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        // A failure anywhere in setup is logged and rethrown, so no half-built form is returned.
        try {
            // Must come first: every later step here calls methods on components that
            // initComponents creates.
            initComponents();
            this.parentFrame = parentFrame;
            changeFormListener = changeFormEventListener;
            panelSubject = subject;
            // Registers the form with the locale source so that locale changes can reach
            // onLocaleChanged and, through it, updateTexts.
            panelSubject.addObserver(this);

            descriptionPane.setEditable(false);
            // Pressing Enter in the search field and clicking it both open the on-screen text
            // keyboard; the filter picks the text up only when a search, toggle or barcode handler
            // reads the field.
            searchField.addActionListener(new SearchFieldActionListener());
            searchField.addMouseListener(new SearchFieldMouseHandler());

            jobModel = new EntityTableModel<>(PanelLoadJobOrderOperationDto.class);
            jobTable = new JTable(jobModel);
            TableColumnModel columnModel = jobTable.getColumnModel();

            // Kolon genişliklerini ayarla
            setColumnMinWidth(columnModel);

            // A null ERP support flag counts as false. With ERP support the Update From ERP button
            // is shown at y 550 and the detail tabs keep height 500 (y 45 to 545). Without it the
            // button is hidden and the tabs grow to 555, reaching y 600, the same bottom edge as
            // the job panel.
            if (appContext.getPlantDetail().getErpSupport() != null && appContext.getPlantDetail().getErpSupport()) { // erp support durumuna göre buton gösterilecek ya da gösterilmeyecek
                updateErpButton.setVisible(true);
                // initComponents already added the tabs, so they are removed from the absolute
                // layout and added again for the new height to take effect.
                this.getLayout().removeLayoutComponent(detailTabs);
                this.add(detailTabs, new org.netbeans.lib.awtextra.AbsoluteConstraints(1045, 45, 230, 500));
            } else {
                updateErpButton.setVisible(false);
                this.getLayout().removeLayoutComponent(detailTabs);
                this.add(detailTabs, new org.netbeans.lib.awtextra.AbsoluteConstraints(1045, 45, 230, 555));
            }

            // With sorting on, view and model row numbers can differ, which is why every handler
            // here converts the selected row with convertRowIndexToModel before reading
            // getObjectRows.
            jobTable.setAutoCreateRowSorter(true);

            // This listener fills the description and picture tabs; the lambda added below tracks
            // selectedJob and the button states. Both read the same model row for each finished
            // selection.
            this.jobTable.getSelectionModel().addListSelectionListener(new JobSelectionListener());
            jobFilter = new JobFilter(jobModel);
            // JobFilter wraps the same model that the table shows; the handlers below call
            // paginator.refresh() after changing the filter.
            paginator = PaginationPanel.create(jobTable, jobFilter, new int[]{10, 20, 50, 100}, 10, 13, 14, 50);

            // Replaces the placeholder GroupLayout from initComponents so that the paginator's
            // panel fills the whole job area.
            jobPanel.setLayout(new java.awt.BorderLayout());
            jobPanel.add(paginator.getContentPanel(), java.awt.BorderLayout.CENTER);

            // Runs once per finished selection change. A PROCESSING job turns Divide into a blue
            // Clone button and disables Load Job; any other job restores Divide and enables the
            // visible ERP button. For a job that is not PROCESSING, Load Job is allowed only while
            // the current job order's operation id is 0. A PROCESSING row leaves the ERP button as
            // it was.
            this.jobTable.getSelectionModel().addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    // When the selection is cleared nothing changes here, so selectedJob and the
                    // buttons keep the values from the last selected row.
                    if (jobTable.getSelectedRow() > -1) {
                        int selectedJobRow = jobTable.getSelectedRow();   //If has sortable table getValueAt problem. So ,do this
                        selectedJobRow = jobTable.convertRowIndexToModel(selectedJobRow);
                        selectedJob = jobModel.getObjectRows().get(selectedJobRow);
                        if (selectedJob != null) {
                            divideButton.setEnabled(true);
                            if (selectedJob.getJobOrderStatus().equals("PROCESSING")) {
                                loadJobButton.setEnabled(false);

                                divideButton.setText(AppContext.getInstance().translate("clone"));
                                divideButton.setBackground(new java.awt.Color(0, 102, 204));
                                divideButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cloning-40.png"))); // NOI18N
                            } else {
                                // The same operation-id-is-0 test gates Load Job in initValues.
                                loadJobButton.setEnabled(appContext.getJobOrder1().getJobOrderOperationId() == 0);
                                divideButton.setText(AppContext.getInstance().translate("divide")); // NOI18N
                                divideButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/divide40.png"))); // NOI18N
                                divideButton.setBackground(new java.awt.Color(53, 86, 99));
                                if (updateErpButton.isVisible())
                                    updateErpButton.setEnabled(true);


                            }
                        } else {
                            // Reached only when the model holds null at that row; the ERP button
                            // follows only when it is visible.
                            divideButton.setEnabled(false);
                            if (updateErpButton.isVisible())
                                updateErpButton.setEnabled(false);
                        }
                    }
                }
            });
        }catch (Exception ex)
        {
            logger.error("Exception", ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Shuts down any runner left from an earlier call before creating a new one owned by the main
     * frame, so the form works with one AsyncTaskRunner at a time.
     */
    private void resetProgressDialog() {

        if (progressDialog != null) {
            progressDialog.shutdown();
        }
        this.progressDialog = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    private void focusJobTable() {
    }


    /**
     * Kolon genişliklerini ayarlayan metot
     *
     * @param columnModel
     */
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        // Minimum genişlikler
        int minWidth0 = 64;
        int minWidth1 = 80;
        int minWidth2 = 64;
        int minWidth3 = 80;
        int minWidth4 = 144;
        int minWidth5 = 80;
        int minWidth6 = 168;
        int minWidth7 = 96;
        int minWidth8 = 64;

        // Toplam minimum genişlik
        int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4 +
                minWidth5 + minWidth6 + minWidth7 + minWidth8;

        // Hedef toplam genişlik
        int totalTargetWidth = 1040;

        // Fazladan kalan genişlik
        int remainingWidth = totalTargetWidth - totalMinWidth;

        // Kolon genişliklerini oranlayacağımız bir dizi oluştur
        int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4,
                minWidth5, minWidth6, minWidth7, minWidth8};
        // Worked example: the minimum widths add up to 840, which leaves 1040 - 840 = 200 pixels,
        // and the ratios add up to 59. Column 4 gets 200 * 20 / 59 = 67.8, truncated to 67, for a
        // width of 211. Column 0 gets 20 for 84. Columns 5, 6 and 8 get 3 each.
        int[] ratios = {6, 8, 10, 10, 20, 1, 1, 2, 1};

        // Toplam oranlar
        int totalRatios = 0;
        for (int num : ratios) {
            totalRatios += num;
        }

        // Kolonlara fazladan genişlik ekleme
        for (int i = 0; i < minWidths.length; i++) {
            // Her kolon fazladan genişliği oransal olarak alacak
            int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
            // Each share is truncated, so the extras total 195 rather than 200, and the nine
            // columns end about 1035 pixels wide in all.
            minWidths[i] += extraWidth;
        }

        // Minimum genişlikleri sütunlara uygula
        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        // These are preferred widths, which the table can still resize. The model must have at
        // least nine columns, or getColumn fails for the missing index.
        columnModel.getColumn(1).setPreferredWidth(minWidths[1]);
        columnModel.getColumn(2).setPreferredWidth(minWidths[2]);
        columnModel.getColumn(3).setPreferredWidth(minWidths[3]);
        columnModel.getColumn(4).setPreferredWidth(minWidths[4]);
        columnModel.getColumn(5).setPreferredWidth(minWidths[5]);
        columnModel.getColumn(6).setPreferredWidth(minWidths[6]);
        columnModel.getColumn(7).setPreferredWidth(minWidths[7]);
        columnModel.getColumn(8).setPreferredWidth(minWidths[8]);
    }

    /**
     * Called from onLocaleChanged. It rewrites every caption from its translation key and
     * refreshes noJobSelectedMessage. It also sets Divide back to its divide text even while a
     * processing row shows Clone; the next selection replaces that text.
     */
    void updateTexts() {
        searchLabel.setText(AppContext.getInstance().translate("search"));
        searchButton.setText(AppContext.getInstance().translate("enter"));
        completedJobsButton.setText(AppContext.getInstance().translate("completed-jobs"));
        employeeReportButton.setText(AppContext.getInstance().translate("employee-job-report"));
        loadJobButton.setText(AppContext.getInstance().translate("load-job"));
        noJobSelectedMessage = AppContext.getInstance().translate("job-not-selected-message");
        divideButton.setText(AppContext.getInstance().translate("divide"));
        createJobButton.setText(AppContext.getInstance().translate("create-job"));
        // Upper-casing with Locale.ROOT keeps the checkbox captions independent of the default
        // locale's casing rules, such as the Turkish dotted and dotless i.
        thisWorkstationCheckBox.setText(AppContext.getInstance().translate("this-workstation").toUpperCase(Locale.ROOT));
        allJobCheckBox.setText(AppContext.getInstance().translate("all-job").toUpperCase(Locale.ROOT));
        myJobsCheckBox.setText(AppContext.getInstance().translate("my-jobs").toUpperCase(Locale.ROOT));
        inProgressCheckBox.setText(AppContext.getInstance().translate("in-progress").toUpperCase(Locale.ROOT));
        thisPanelCheckBox.setText(AppContext.getInstance().translate("this-panel").toUpperCase(Locale.ROOT));
        // Tab index 0 is the description scroll and 1 the picture scroll, in the order
        // initComponents adds them.
        detailTabs.setTitleAt(0, AppContext.getInstance().translate("description"));
        detailTabs.setTitleAt(1, AppContext.getInstance().translate("picture"));
    }

    /**
     * Restores the checkbox states and then pushes them into the filter through applyFilters; the
     * caller refreshes the table afterwards, as initValues does.
     */
    private void loadFilterSettings() {

        // Saved workstation settings take priority: all five flags are copied and the search text
        // is left as it is.
        if (AppContext.getPanelWorkStationSettings() != null) {
            WorkStationSettings settingsDto = AppContext.panelWorkStationSettings;
            thisWorkstationCheckBox.setSelected(settingsDto.isFilterThisWorkstation());
            allJobCheckBox.setSelected(settingsDto.isFilterAllJob());
            inProgressCheckBox.setSelected(settingsDto.isFilterInProgress());
            thisPanelCheckBox.setSelected(settingsDto.isFilterThisPanel());
            myJobsCheckBox.setSelected(settingsDto.isFilterMyJobs());
        } else {
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

            // Without saved settings, a plant that requires the previous job order to be completed
            // locks the workstation filter on and the all-job and in-progress filters off.
            // Otherwise only the in-progress box is disabled and the workstation box is
            // unselected.
            if (plantDetail.getCheckPreviousJobOrderCompleted().equals(true)) {

                thisWorkstationCheckBox.setEnabled(false);
                thisWorkstationCheckBox.setSelected(true);
                allJobCheckBox.setEnabled(false);
                allJobCheckBox.setSelected(false);
                inProgressCheckBox.setEnabled(false);
                inProgressCheckBox.setSelected(false);
            } else {
                thisWorkstationCheckBox.setSelected(false);
                inProgressCheckBox.setEnabled(false);
            }
            // Runs after the plant branch and overrides it. In manual counting mode the
            // workstation box is unselected and this-panel selected, even when the workstation box
            // was just locked on and disabled above.
            if (AppContext.getInstance().isManuelCountingMode()) {
                thisWorkstationCheckBox.setSelected(false);
                thisPanelCheckBox.setSelected(true);
            } else {
                thisWorkstationCheckBox.setSelected(true);
                thisPanelCheckBox.setSelected(false);
            }
            // The all-job property can select that box after the plant rule cleared it, while the
            // box may stay disabled.
            if (PropertiesUtil.getInstance().isFilterAllJob()) {
                allJobCheckBox.setSelected(true);
            }
            searchField.setText("");
        }
        // Runs for both branches, so the filter matches the boxes just restored.
        applyFilters();
    }

    /**
     * Copies the search text and four of the checkboxes into the filter without refreshing. The My
     * Jobs box is not read here; its employee filter is set only inside onMyJobsToggled.
     */
    private void applyFilters() {
        jobFilter.setSearchText(searchField.getText());
        jobFilter.setAllJob(allJobCheckBox.isSelected());
        jobFilter.setThisWorkstation(thisWorkstationCheckBox.isSelected());
        jobFilter.setThisPanel(thisPanelCheckBox.isSelected());
        jobFilter.setProcessingProductionOrders(inProgressCheckBox.isSelected());
    }

    @Override
    public void onLocaleChanged() {
        updateTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    //////////////* BARCODE EVENT  *//////////////
    @Override
    public void onBarcodeReceived(String barcode) {
        logger.info("LoadJobForm onAddBarcodeEvent barcode {}", barcode);
        actionBarcodeEvent(barcode);
    }

    @Override
    public void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipmentDto) {
        // The EquipmentDto is not used, so equipment barcodes are searched exactly like plain
        // ones.
        logger.info("LoadJobForm onAddBarcodeEvent barcode {}", barcode);
        actionBarcodeEvent(barcode);
    }

    /**
     * Turns a scanned code into a search, and blank or null codes are ignored. With automatic
     * scanning on, a single remaining row is selected and loaded at once. Zero rows or several
     * rows stop the barcode service instead.
     */
    private void actionBarcodeEvent(String barcode) {
        if (StringUtils.isBlank(barcode)) {
            logger.info("LoadJobForm actionBarcodeEvent LEVEL-0.1 barcode NULL");
            return;
        }
        logger.info("LoadJobForm actionBarcodeEvent LEVEL-0.2 barcode {}", barcode);
        // The code goes into the visible search field first, so the toggle handlers, which reread
        // the field, keep filtering by it.
        searchField.setText(barcode);
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();

        if (PropertiesUtil.getInstance().isAutomaticBarcodeScan()) {
            if (!barcode.isEmpty()) {
                // Checked after the refresh, so it counts the rows the model holds for the new
                // search. Example: a scan matching one operation selects it and calls onLoadJob; a
                // scan matching three stops the scanner and leaves the choice to the user.
                if (jobModel.getObjectRows().size() == 1) {
                    int modelIndex = 0;
                    // Model row 0 is mapped to its view position because the table may be sorted.
                    int viewIndex = jobTable.convertRowIndexToView(modelIndex);
                    jobTable.setRowSelectionInterval(viewIndex, viewIndex);
                    // Selecting the row runs the selection listeners at once, and they set
                    // selectedJob before this check.
                    if (selectedJob != null) {
                        // A null event is passed; onLoadJob does not read it.
                        onLoadJob(null);
                    }
                } else {
                    BarcodeService.getInstance().stop();
                }
            }
        }
    }
    //////////////* BARCODE EVENT  *//////////////

    public class SearchFieldActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is cast to JTextComponent, so this listener may only be attached to text
            // components.
            keyboardManager.showTextKeyboard(parentFrame, e, (JTextComponent) e.getSource());
        }
    }

    public class SearchFieldMouseHandler extends java.awt.event.MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // The same keyboard opens on a mouse click as on Enter, with parentFrame as owner.
            keyboardManager.showTextKeyboard(parentFrame, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Resets the form for use: a fresh progress runner, the sync button state, a cleared
     * selection, restored filters, the workstation detail, the barcode subscription, the column
     * headers and a table refresh. Errors inside the try are shown in a report dialog instead of
     * propagating.
     */
    public void initValues() {

        // Queued on the worker thread behind any picture loading still pending, then run on the
        // event thread.
        executor.execute(() -> SwingUtilities.invokeLater(() -> {

            // Must run before any load or sync, because those actions call progressDialog.
            resetProgressDialog();

            updateSyncButtonState();

            try {
                selectedJob = null;

                loadFilterSettings();

                // selectedJob was cleared just above, so this disables Load Job every time; a
                // later row selection enables it again.
                loadJobButton.setEnabled(appContext.getJobOrder1().getJobOrderOperationId() == 0 && selectedJob != null);

                // Refreshes appContext's workstation detail from WorkstationDao for the configured
                // workstation id.
                appContext.setWorkStationDetail(WorkstationDao.getInstance().getWorkstation(appContext.getWorkstationId()));

                // The form subscribes to barcode events only when some registered port name
                // contains the barcode marker. The first match is enough, and the port name itself
                // is not used afterwards.
                Set<String> ports = PortRegistry.getInstance().getPortNames();
                ports.stream()
                        .filter(k -> k.contains("msfbarcode"))
                        .findFirst().ifPresent(foundedPort -> {
                            try {
                                // A serial port error or an interrupt while subscribing is logged,
                                // and the rest of initValues continues.
                                BarcodeService.getInstance().addListener(this);
                            } catch (SerialPortException | InterruptedException e) {
                                logger.error("LoadJobForm initValues BarcodeService Exception e: {}", e.getMessage(), e);
                            }
                        });

                // Header texts are copied from the model's current column names and repainted.
                JTableHeader th = jobTable.getTableHeader();
                for (int i = 0; i < jobModel.getColumnCount(); i++) {
                    th.getColumnModel().getColumn(i).setHeaderValue(jobModel.getColumnName(i));
                }
                th.repaint();

                // Divide stays disabled until a row is selected.
                divideButton.setEnabled(false);

                // Applies the filters restored above.
                paginator.refresh();

                // Pictures from the previous selection are removed so that they do not show beside
                // a table with no selection.
                if (mediaPanel.getComponentCount() > 0) {
                    mediaPanel.removeAll();
                    mediaPanel.repaint();
                    mediaPanel.revalidate();
                }

            } catch (Exception e) {
                logger.error("Exception", e);
                // Some exceptions carry no message, so toString at least gives the dialog the
                // exception class.
                String message = (e.getMessage() == null) ? e.toString() : e.getMessage();
                MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }
        }));
    }

    /**
     * Sync is enabled only when the plant detail exists and has a non-empty integration base URL;
     * a null plant detail disables the button instead of throwing.
     */
    private void updateSyncButtonState() {
        PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
        boolean enabled = plantDetail != null && plantDetail.getIntegrationBaseUrl() != null && !plantDetail.getIntegrationBaseUrl().isEmpty();
        syncButton.setEnabled(enabled);
    }

    /**
     * Renders the selected operation into the description tab as HTML and starts loading its
     * pictures. Each label comes from a translation key, so the text follows the current locale.
     */
    private class JobSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                int selectedJobRow = jobTable.getSelectedRow();
                // A cleared selection leaves the description and the pictures as they were.
                if (selectedJobRow < 0) {
                    return;
                }
                selectedJobRow = jobTable.convertRowIndexToModel(selectedJobRow);
                PanelLoadJobOrderOperationDto selectedJobOrderOperationDto = jobModel.getObjectRows().get(selectedJobRow);

                if (selectedJobOrderOperationDto != null) {
                    String descriptionLabel = AppContext.getInstance().translate("description");
                    String erpRefNoLabel = AppContext.getInstance().translate("erp-ref-no");
                    String operationLabel = AppContext.getInstance().translate("operation");
                    String outputMaterialLabel = AppContext.getInstance().translate("material");
                    String workstationLabel = AppContext.getInstance().translate("workstation");
                    String quantityLabel = AppContext.getInstance().translate("quantity");
                    String startTimeLabel = AppContext.getInstance().translate("start-time");
                    String durationLabel = AppContext.getInstance().translate("duration");
                    String jobTypeLabel = AppContext.getInstance().translate("type");

                    // A null description starts the text empty; otherwise it starts with the
                    // translated label, a colon and the description.
                    String description = selectedJobOrderOperationDto.getDescription() == null ? "" : descriptionLabel + ":" + selectedJobOrderOperationDto.getDescription();

                    // The ERP reference block is added only when the reference id is non-blank.
                    if (StringUtils.isNoneBlank(selectedJobOrderOperationDto.getReferenceId())) {
                        description += "\n";
                        String title = "<u><b><font color='F4A460'>" + erpRefNoLabel + "&nbsp:</font></b></u> \n";
                        description += title + selectedJobOrderOperationDto.getReferenceId() + "\n\n";
                    }

                    // Each section has the same shape: an underlined, bold, coloured title, then
                    // its values, then a blank line.
                    String title = "<u><b><font color='F4A460'>" + operationLabel + "&nbsp:</font></b></u> \n";
                    description += title + selectedJobOrderOperationDto.getJobOrderOperationId() + " \n " + selectedJobOrderOperationDto.getOperationName();
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + outputMaterialLabel + "&nbsp:</font></b></u> \n";
                    description += title + selectedJobOrderOperationDto.getStockToProduceNo() + " \n " + selectedJobOrderOperationDto.getStockToProduceName();
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + workstationLabel + "&nbsp:</font></b></u> \n";
                    description += title + selectedJobOrderOperationDto.getWorkStationNo() + "\n" + selectedJobOrderOperationDto.getWorkstationName();
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + quantityLabel + "&nbsp:</font></b></u>\n";
                    description += title + selectedJobOrderOperationDto.getPlannedNeededQuantity();
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + startTimeLabel + "&nbsp:</font></b></u> \n";
                    description += title + selectedJobOrderOperationDto.getLocalFormattedDate();
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + durationLabel + "&nbsp:</font></b></u> \n";
                    // The duration is divided by 60000 before the translated minute unit is
                    // appended, which converts milliseconds to minutes.
                    description += title + selectedJobOrderOperationDto.getSingleTotalDuration() / 60000 + AppContext.getInstance().translate("min") + ".";
                    description += "\n\n";

                    title = "<u><b><font color='F4A460'>" + jobTypeLabel + "&nbsp:</font></b></u> \n";
                    description += title + selectedJobOrderOperationDto.getJobOrderType();

                    description = CollectionUtils.normalizeHtml(description);

                    // The text, after passing through CollectionUtils.normalizeHtml, is wrapped in
                    // a full HTML page whose style block sets the body background.
                    String htmlContent = "<html><head><style type=\"text/css\">"
                            + "body { background-color: #355666; }"
                            + "</style></head><body>"
                            + description + "</body></html>";

                    // The content type is set before the text, so the editor parses the string as
                    // HTML instead of showing the tags.
                    descriptionPane.setContentType("text/html");
                    descriptionPane.setText(htmlContent);

                    // Load Job turns green once a row with data is selected.
                    loadJobButton.setBackground(new java.awt.Color(91, 184, 56));

                    // The panel is emptied at once on the event thread, so the old pictures
                    // disappear before the worker fetches the new ones.
                    mediaPanel.removeAll();

                    // Picture loading runs on the single-thread executor, so tasks from quick
                    // successive selections run one after another. Each task starts by emptying
                    // the panel: after selecting A and then B, the panel ends with B's pictures.
                    // The returned future and its value 1 are not used.
                    CompletableFuture.supplyAsync(() -> {
                        try {
                            mediaPanel.removeAll();
                            // Media are looked up by the id of the stock to be produced, with the
                            // STOCK table type.
                            List<MediaItem> mediaList = mediaService.findMedia(selectedJobOrderOperationDto.getStockToProduceId(), MediaTableTypeEnum.STOCK.getMessage());
                            if (mediaList != null && !mediaList.isEmpty()) {

                                int rowSize = mediaList.size();
                                // The grid has one row per media item, one column and 5-pixel
                                // gaps. An item whose image is skipped leaves its row empty.
                                mediaPanel.setLayout(new GridLayout(rowSize, 1, 5, 5));
                                pictureScroll.setViewportView(mediaPanel);

                                for (int i = 0; i < mediaList.size(); i++) {

                                    String path = mediaList.get(i).getPath();

                                    // Null or empty paths are skipped.
                                    if (path != null && !path.isEmpty()) {
                                        URL url = new URL(path);

                                        // ImageIO.read returns null when no reader understands the
                                        // data, and such items are skipped. A URL that cannot be
                                        // opened throws instead and ends the loop in the catch
                                        // below.
                                        BufferedImage image = ImageIO.read(url);
                                        if (image != null) {
                                            MediaItem mediaDto = mediaList.get(i);

                                            JButton imageButton = new JButton();

                                            // The whole image is scaled to a 40 by 40 icon, while
                                            // the button itself asks for 200 by 100.
                                            ImageIcon imageIcon = new ImageIcon(new ImageIcon(image).getImage().getScaledInstance(40, 40, java.awt.Image.SCALE_FAST));
                                            imageButton.setBackground(new java.awt.Color(53, 86, 99));
                                            imageButton.setFont(new java.awt.Font("Monospaced", 0, 18));
                                            imageButton.setForeground(java.awt.Color.WHITE);
                                            imageButton.setPreferredSize(new java.awt.Dimension(200, 100));
                                            String text = mediaList.get(i).getDocumentName();
                                            imageButton.setIcon(imageIcon);
                                            // The caption is the document name cut at its first
                                            // dot and trimmed: report.final.pdf becomes report,
                                            // and a name without a dot is kept whole.
                                            imageButton.setText(String.format(text.substring(0, text.indexOf(".") < 0 ? text.length() : text.indexOf(".")).trim()));
                                            imageButton.setHorizontalAlignment(SwingConstants.LEFT);
                                            imageButton.setVisible(true);

                                            // mediaDto is captured separately for each button, so
                                            // each click opens the viewer on its own item.
                                            imageButton.addActionListener(e1 -> {
                                                MediaViewerDialog2 dialog = new MediaViewerDialog2(AppContext.getInstance().getMainFrame(), mediaDto);
                                                dialog.setVisible(true);
                                            });
                                            mediaPanel.add(imageButton);

                                        }
                                    }
                                }
                                mediaPanel.repaint();
                                mediaPanel.revalidate();
                            }
                        } catch (Exception ex) {
                            // Any failure stops the remaining items; buttons already added stay,
                            // and the panel is repainted with them.
                            logger.error("Exception", ex);
                            mediaPanel.repaint();
                            mediaPanel.revalidate();
                        }
                        return 1;
                    }, executor);
                } else {
                    // A null row clears the description but leaves the picture tab as it was.
                    descriptionPane.setText("");
                }
            }
        }
    }

    /**
     * Marks the selected job's production order as open to updates from the ERP integration. It
     * sends the request only when a job is selected with a positive production order id and the
     * order detail can be fetched; otherwise nothing is sent.
     */
    private void updateAllowFromErpIntegration() {
        try {
            RequestCreateProdOrderDto dto = new RequestCreateProdOrderDto();
            ResponseProductOrderDetailDto productionOrderDetailDto = null;
            if (selectedJob != null && selectedJob.getProdOrderId() > 0) {
                productionOrderDetailDto = ProductionOrderService.getInstance().getProductionOrderDetail(selectedJob.getProdOrderId());
                if (productionOrderDetailDto != null) {
                    dto.setProdOrderId(selectedJob.getProdOrderId());
                    // Only the order id and this flag are set on the request.
                    dto.setAllowUpdateFromErpIntegration(true);
                    ProductionOrderService.getInstance().updateFromErpIntegration(dto);
                }
            }
        } catch (IOException e) {
            logger.error("LoadJobForm updateAllowFromErpIntegration IOException: {}", e.getMessage());
            e.printStackTrace();
            // IO failures are logged and shown with a report; this method does not catch other
            // exceptions.
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        } finally {
            // The button is disabled whatever the outcome, including when nothing was sent;
            // selecting a non-processing row enables it again.
            updateErpButton.setEnabled(false);
        }
    }

    /**
     * Builds every widget, places it on absolute coordinates inside a 1280 by 671 panel and wires
     * each button and checkbox to its handler. The constructor later replaces the job panel's
     * layout and repositions the detail tabs, so those values here are only starting points.
     */
    private void initComponents() {

        searchPanel = new javax.swing.JPanel();
        searchLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchButton = new javax.swing.JButton();
        thisWorkstationCheckBox = new javax.swing.JCheckBox();
        allJobCheckBox = new javax.swing.JCheckBox();
        myJobsCheckBox = new javax.swing.JCheckBox();
        inProgressCheckBox = new javax.swing.JCheckBox();
        thisPanelCheckBox = new javax.swing.JCheckBox();
        searchBorderLabel = new javax.swing.JLabel();
        jobPanel = new javax.swing.JPanel();
        completedJobsButton = new javax.swing.JButton();
        employeeReportButton = new javax.swing.JButton();
        loadJobButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        detailTabs = new javax.swing.JTabbedPane();
        descriptionScroll = new javax.swing.JScrollPane();
        descriptionPane = new javax.swing.JEditorPane();
        pictureScroll = new javax.swing.JScrollPane();
        mediaPanel = new javax.swing.JPanel();
        divideButton = new javax.swing.JButton();
        createJobButton = new javax.swing.JButton();
        updateErpButton = new javax.swing.JButton();
        syncButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(18, 21, 32));
        setPreferredSize(new java.awt.Dimension(1280, 671));
        // With AbsoluteLayout, each component's x, y, width and height come from its
        // AbsoluteConstraints.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchPanel.setBackground(new java.awt.Color(18, 21, 32));
        searchPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        searchLabel.setForeground(new java.awt.Color(255, 255, 255));
        searchLabel.setText("Search");
        searchPanel.add(searchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 100, 35));

        searchField.setBackground(new java.awt.Color(132, 148, 160));
        searchField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        searchPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 5, 150, 35));

        searchButton.setBackground(new java.awt.Color(53, 86, 99));
        searchButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        searchButton.setForeground(new java.awt.Color(255, 255, 255));
        searchButton.setText("Enter");
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearch(evt);
            }
        });
        searchPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 5, 100, 35));

        thisWorkstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        thisWorkstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        thisWorkstationCheckBox.setText("THIS WORKSTATION");
        thisWorkstationCheckBox.setToolTipText("");
        thisWorkstationCheckBox.setBorder(BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        thisWorkstationCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onThisWorkstationToggled(evt);
            }
        });
        searchPanel.add(thisWorkstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(535, 5, 225, 35));

        allJobCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        allJobCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        allJobCheckBox.setText("ALL JOB");
        allJobCheckBox.setToolTipText("");
        allJobCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAllJobToggled(evt);
            }
        });
        searchPanel.add(allJobCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(945, 5, 170, 35));

        myJobsCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        myJobsCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        myJobsCheckBox.setText("My Jobs");
        myJobsCheckBox.setBorder(null);
        myJobsCheckBox.setMaximumSize(new java.awt.Dimension(98, 27));
        myJobsCheckBox.setMinimumSize(new java.awt.Dimension(98, 27));
        myJobsCheckBox.setPreferredSize(new java.awt.Dimension(98, 27));
        myJobsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMyJobsToggled(evt);
            }
        });
        searchPanel.add(myJobsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1115, 5, 160, 35));

        inProgressCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        inProgressCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        inProgressCheckBox.setText("IN PROGRESS");
        inProgressCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInProgressToggled(evt);
            }
        });
        searchPanel.add(inProgressCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(385, 5, 150, 35));

        thisPanelCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        thisPanelCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        thisPanelCheckBox.setText("This Panel");
        thisPanelCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onThisPanelToggled(evt);
            }
        });
        searchPanel.add(thisPanelCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(765, 5, 180, 35));

        searchBorderLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        // This bordered label spans x 380 to 1275 behind the four right-hand checkboxes. It is
        // added after them, and Swing paints higher-index children first, so the checkboxes stay
        // on top.
        searchPanel.add(searchBorderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 5, 895, 35));

        add(searchPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        jobPanel.setPreferredSize(new java.awt.Dimension(1000, 435));

        // This GroupLayout is a placeholder; the constructor swaps it for a BorderLayout that
        // holds the paginator.
        javax.swing.GroupLayout panelAllJobOrdersLayout = new javax.swing.GroupLayout(jobPanel);
        jobPanel.setLayout(panelAllJobOrdersLayout);
        panelAllJobOrdersLayout.setHorizontalGroup(
                panelAllJobOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 1040, Short.MAX_VALUE)
        );
        panelAllJobOrdersLayout.setVerticalGroup(
                panelAllJobOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );

        // The job area is 1040 pixels wide, the same total that setColumnMinWidth spreads across
        // the columns.
        add(jobPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 45, 1040, 555));

        completedJobsButton.setBackground(new java.awt.Color(102, 0, 102));
        completedJobsButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        completedJobsButton.setForeground(new java.awt.Color(255, 255, 255));
        completedJobsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/completedJobs-40.png"))); // NOI18N
        completedJobsButton.setText("<html>Completed Jobs</html>");
        completedJobsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCompletedJobs(evt);
            }
        });
        add(completedJobsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(6, 610, 200, 50));

        employeeReportButton.setBackground(new java.awt.Color(102, 0, 102));
        employeeReportButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        employeeReportButton.setForeground(new java.awt.Color(255, 255, 255));
        employeeReportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/empJobReport-40.png"))); // NOI18N
        employeeReportButton.setText("<html>Employee Job Report</html>");
        employeeReportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmployeeJobReport(evt);
            }
        });
        add(employeeReportButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(212, 610, 186, 50));

        loadJobButton.setBackground(new java.awt.Color(53, 86, 99));
        loadJobButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        loadJobButton.setForeground(new java.awt.Color(255, 255, 255));
        loadJobButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/load40.png"))); // NOI18N
        loadJobButton.setText("Load Job");
        loadJobButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLoadJob(evt);
            }
        });
        add(loadJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(845, 610, 200, 50));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBack(evt);
            }
        });
        add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1170, 610, 100, 50));

        detailTabs.setBackground(new java.awt.Color(255, 255, 255));
        detailTabs.setFont(new java.awt.Font("Dialog", 1, 17)); // NOI18N

        descriptionScroll.setBackground(new java.awt.Color(18, 21, 32));
        descriptionScroll.setHorizontalScrollBar(null);

        descriptionPane.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        descriptionPane.setFont(new java.awt.Font("Monospaced", 0, 14)); // NOI18N
        descriptionPane.setForeground(new java.awt.Color(255, 255, 255));
        descriptionScroll.setViewportView(descriptionPane);

        // Description is added first and Picture second, matching the tab indexes that updateTexts
        // uses.
        detailTabs.addTab("Description", descriptionScroll);

        mediaPanel.setBackground(new java.awt.Color(18, 21, 32));
        mediaPanel.setLayout(new java.awt.GridLayout(1, 0));
        pictureScroll.setViewportView(mediaPanel);

        detailTabs.addTab("Picture", pictureScroll);

        // The constructor replaces this height of 500, re-adding the tabs with 500 or 555
        // according to ERP support.
        add(detailTabs, new org.netbeans.lib.awtextra.AbsoluteConstraints(1045, 45, 230, 500));

        divideButton.setBackground(new java.awt.Color(53, 86, 99));
        divideButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        divideButton.setForeground(new java.awt.Color(255, 255, 255));
        divideButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/divide40.png"))); // NOI18N
        divideButton.setText("Divide");
        divideButton.setMaximumSize(new java.awt.Dimension(162, 48));
        divideButton.setMinimumSize(new java.awt.Dimension(162, 48));
        divideButton.setPreferredSize(new java.awt.Dimension(162, 51));
        divideButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDivideJob(evt);
            }
        });
        add(divideButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 610, 200, 50));

        createJobButton.setBackground(new java.awt.Color(53, 86, 99));
        createJobButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        createJobButton.setForeground(new java.awt.Color(255, 255, 255));
        createJobButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/create40.png"))); // NOI18N
        createJobButton.setText("<html>Create<br>Job</html>");
        createJobButton.setToolTipText("");
        createJobButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openCreateJobForm(evt);
            }
        });
        add(createJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 610, 185, 50));

        updateErpButton.setBackground(new java.awt.Color(0, 153, 153));
        updateErpButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        updateErpButton.setForeground(new java.awt.Color(255, 255, 255));
        updateErpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/erp-40.png"))); // NOI18N
        updateErpButton.setText("Update From ERP");
        // Starts disabled; selecting a non-processing row enables it while it is visible.
        updateErpButton.setEnabled(false);
        updateErpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUpdateFromErp(evt);
            }
        });
        add(updateErpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1050, 550, 220, 50));

        syncButton.setBackground(new java.awt.Color(153, 204, 255));
        syncButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/sync-40.png"))); // NOI18N
        syncButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSyncJobOrders(evt);
            }
        });
        add(syncButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1050, 610, 100, 50));
    }

    /**
     * Opens the production order creation dialog over the main frame and brings it to the front;
     * the table is not refreshed afterwards.
     */
    private void openCreateJobForm(ActionEvent evt) {
        CreateProdOrderDialog createJobForm = new CreateProdOrderDialog(AppContext.getInstance().getMainFrame());
        createJobForm.setVisible(true);
        createJobForm.toFront();
        createJobForm.requestFocus();
    }

    /**
     * Unlike the other toggles, it updates only the in-progress flag and keeps the search text the
     * filter already holds.
     */
    private void onInProgressToggled(java.awt.event.ActionEvent evt) {
        jobFilter.setProcessingProductionOrders(inProgressCheckBox.isSelected());
        paginator.refresh();
    }

    /**
     * Each of these toggles also rereads the search field, so text typed since the last search
     * takes effect together with the toggle.
     */
    private void onThisPanelToggled(java.awt.event.ActionEvent evt) {
        jobFilter.setThisPanel(thisPanelCheckBox.isSelected());
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();
    }

    private void onUpdateFromErp(java.awt.event.ActionEvent evt) {
        updateAllowFromErpIntegration();
    }

    /**
     * Runs the job order operation sync of the integration service in the background with the
     * current date and reports the response or the error. The button is disabled during the run
     * and re-enabled on the event thread on both paths.
     */
    private void onSyncJobOrders(java.awt.event.ActionEvent evt) {

        syncButton.setEnabled(false);

        progressDialog.runAsync(
                () -> {
                    // Bu bloktaki kod background thread'de çalışır
                    IntegrationWebService integrationWebService = IntegrationWebService.getInstance();
                    return integrationWebService.syncJobOrderOperations(new Date());
                },
                () -> {
                }
        ).thenAccept(response -> {
            // İşlem tamamlandığında UI üzerinde yapılacak işlemler
            SwingUtilities.invokeLater(() -> {
                syncButton.setEnabled(true);
                // The response is shown as it is, after a fixed prefix.
                MessageDialogs.showMessageWithReport(this, "Job Orders Sync: " + response, JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);

            });
        }).exceptionally(throwable -> {
            // Hata durumunda kullanıcıya bilgi ver
            SwingUtilities.invokeLater(() -> {
                syncButton.setEnabled(true);
                MessageDialogs.showMessageWithReport(this, "Error during operation: " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
            });
            return null;
        });
    }

    /**
     * Applies a one-shot employee filter. When the box is checked, the employee is identified
     * through the RFID dialog, the table is refreshed for that employee, and then the filter and
     * the box are reset. Unchecking the box does nothing.
     */
    private void onMyJobsToggled(java.awt.event.ActionEvent evt) {
        if (myJobsCheckBox.isSelected()) {
            String logInfo = AppContext.getInstance().getLogInfo();
            PanelEmployeeDto employeeDto = null;
            // If an RFID dialog is already open, no new one is shown and employeeDto stays null,
            // which leads to the question below.
            if (!AppContext.getInstance().isRfidDialogOpen()) {
                RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
                employeeRFIDDialog.setVisible(true);
                employeeDto = employeeRFIDDialog.getEmployeeDto();
            }
            if (employeeDto == null) {
                String wmessage = logInfo + AppContext.getInstance().translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                int value = (Integer) MessageDialogs.showYesNo(this, wmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes throws a RuntimeException with the translated message,
                // which leaves the box checked and the table unchanged. Yes continues without an
                // employee id, so the refresh runs without an employee filter.
                if (value != JOptionPane.YES_OPTION) {
                    String employeeNotSelected = AppContext.getInstance().translate("EMPLOYEE_NOT_SELECTED");
                    throw new RuntimeException(employeeNotSelected);
                }
            }
            if (employeeDto != null) {
                jobFilter.setEmployeeId(employeeDto.getEmployeeId());
            }
            jobFilter.setSearchText(searchField.getText());
            paginator.refresh();

            // The employee id is cleared right after the refresh, so the next refresh from a
            // search or a toggle no longer filters by employee.
            jobFilter.setEmployeeId(null);
            myJobsCheckBox.setSelected(false);
        }
    }

    /**
     * Opens the divide or clone panel for the selected row in a modal, undecorated dialog and
     * refreshes the table after the dialog closes.
     */
    private void onDivideJob(java.awt.event.ActionEvent evt) {
        logger.info("btnDivideJobActionPerformed starting... ");
        int selectedRow = paginator.getTable().getSelectedRow();
        if (selectedRow == -1) {
            logger.info("btnDivideJobActionPerformed-STEP1.1 selectedRow {}", selectedRow);
            MessageDialogs.showMessageWithReport(this, noJobSelectedMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        // The view row is mapped to the model row because the table may be sorted.
        selectedRow = paginator.getTable().convertRowIndexToModel(selectedRow);
        PanelLoadJobOrderOperationDto job = jobModel.getObjectRows().get(selectedRow);

        JDialog divideCloneDialog = new JDialog(appContext.getMainFrame(), Dialog.ModalityType.APPLICATION_MODAL);
        divideCloneDialog.setSize(1000, 400);
        divideCloneDialog.getContentPane().setLayout(new BorderLayout());
        divideCloneDialog.setLocationRelativeTo(null);
        divideCloneDialog.setUndecorated(true);
        // Window close requests are ignored, so the dialog ends only when code holding it closes
        // it.
        divideCloneDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        divideCloneDialog.setModal(true);

        String type;
        // The mode comes from selectedJob, which the selection lambda sets for the same row: a
        // PROCESSING job is cloned and any other job is divided, matching the caption on the
        // button.
        if (selectedJob.getJobOrderStatus().equals("PROCESSING")) {
            type = "clone";
        } else {
            type = "divide";
        }

        // Only the dialog, the operation id and the mode are passed; the first three arguments are
        // null.
        DivideClonePanel divideJob = new DivideClonePanel(null, null, null, divideCloneDialog, job.getJobOrderOperationId(), type);

        divideCloneDialog.getContentPane().add(divideJob);
        // setVisible blocks on an application-modal dialog until the dialog closes, so the refresh
        // below sees any result of the divide or clone.
        divideCloneDialog.setVisible(true);

        paginator.refresh();
    }

    /**
     * Loads the selected job order operation through JobOrderEndService on the progress runner. It
     * is called from the button and, with a null event, from automatic barcode scans.
     */
    private void onLoadJob(java.awt.event.ActionEvent evt) {
        try {

            // Disabled before any check so that a repeated press cannot start a second load; the
            // no-selection return below leaves it disabled until the next row selection.
            loadJobButton.setEnabled(false);

            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
            logger.info("btnLoadJobActionPerformed starting... ");
            int selectedRow = paginator.getTable().getSelectedRow();
            if (selectedRow == -1) {
                logger.info("btnLoadJobActionPerformed-STEP1.1 selectedRow {}", selectedRow);
                MessageDialogs.showMessageWithReport(this, noJobSelectedMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return;
            }
            selectedRow = paginator.getTable().convertRowIndexToModel(selectedRow);
            PanelLoadJobOrderOperationDto panelLoadJobOrderOperationDto = jobModel.getObjectRows().get(selectedRow);
            logger.info("btnLoadJobActionPerformed-STEP1.2 panelLoadJobOrderOperationDto {}", panelLoadJobOrderOperationDto);

            JobOrder jobOrder = appContext.getJobOrder1();
            appContext.setJobOrder1(jobOrder);

            // The first task loads the job in the background with the current job order, the
            // chosen row, the form listener, the plant detail and the Load Job button; the second
            // task stops the barcode service.
            progressDialog.runAsync(
                    () -> {
                        JobOrderEndService.getInstance().loadJob(jobOrder, panelLoadJobOrderOperationDto, changeFormListener, plantDetail, loadJobButton);
                        return 1;
                    },
                    () -> {
                        BarcodeService.getInstance().stop();
                    }
            ).exceptionally(throwable -> {
                // Hata durumunda kullanıcıya bilgi ver
                SwingUtilities.invokeLater(() -> {
                    // Failures of the background load are reported on the event thread.
                    MessageDialogs.showMessageWithReport(this, "Error during operation: " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable));
                });
                return null;
            });

        } catch (Exception e2) {
            e2.printStackTrace();
            String message = e2.getMessage();
            if (message == null) {
                message = e2.toString();
            }
            // Errors raised before the background task starts end up here. The message falls back
            // to toString, is formatted and shown over parentFrame, and then Load Job is
            // re-enabled and the table refreshed.
            message = CollectionUtils.formatMessage(message);
            MessageDialogs.showMessageWithReport(parentFrame, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e2));
            loadJobButton.setEnabled(true);
            paginator.refresh();
        }
    }

    private void onEmployeeJobReport(java.awt.event.ActionEvent evt) {
        JobReportDialog reportDialog = new JobReportDialog(parentFrame, true);
        reportDialog.setVisible(true);
    }

    /**
     * Sends the BACK form change to the form listener and then stops the barcode service.
     */
    private void onBack(java.awt.event.ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
        BarcodeService.getInstance().stop();
        // Refreshes only when a paginator exists.
        if (paginator != null) {
            paginator.refresh();
        }
    }

    private void onCompletedJobs(java.awt.event.ActionEvent evt) {
        CompletedJobsDialog completedJobsDialog = new CompletedJobsDialog(completedJobsOwner);
        completedJobsDialog.setVisible(true);
    }

    /**
     * Applies the search field text to the filter and refreshes; the checkbox flags in the filter
     * stay as they are.
     */
    private void onSearch(java.awt.event.ActionEvent evt) {
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();
    }

    private void onThisWorkstationToggled(java.awt.event.ActionEvent evt) {
        jobFilter.setThisWorkstation(thisWorkstationCheckBox.isSelected());
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();

    }

    private void onAllJobToggled(java.awt.event.ActionEvent evt) {
        jobFilter.setAllJob(allJobCheckBox.isSelected());
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();
    }

}
