/*
 * Shows a confirmation dialog and prints labels, either for the logs of one pallet or for one
 * scrap or rework record. The constructor decides the mode. The Frame constructor loads pallet
 * detail, stock detail, the stock-pallet match and the pallet logs on a background executor. The
 * JDialog constructor hides the pallet controls and loads scrap records. Both load paths end in
 * loadTemplates, which fills the template combo on the event thread. Clicking Print runs
 * printPalletLogs or printScrap on the same executor; each fetches rendered content from the print
 * web service and hands it to printDocument, which picks a print library from the plant setting
 * and marks the pallet printed. The loader fields palletLogResult, stockDetail and stockPallet are
 * written on executor threads and read later by the print task.
 */
package com.bellerel.desktop.dcdnet;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.PrintJobInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service.PrintJobService;
import com.bellerel.desktop.service.printHtml.EditorPanePrintService;
import com.bellerel.desktop.service.printHtml.HtmlPrintService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.PrintWebService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.cms.RequestCMSFilterDto;
import com.bellerel.dto.cms.ResponseCMSDto;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.RequestPalletLogFilterDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.dto.pallet.stockpallet.RequestStockPalletFilterDto;
import com.bellerel.dto.pallet.stockpallet.ResponseStockPalletDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.print.RequestPrintDto;
import com.bellerel.dto.print.ResponsePrintDto;
import com.bellerel.dto.scrap.RequestScrapFilterDto;
import com.bellerel.dto.scrap.ResponseScrapDto;
import com.bellerel.enums.CommonTemplateTypeEnum;
import com.bellerel.enums.PrintLibSourceEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for printing pallet log or scrap/rework labels.
 *
 *  - Locale-aware labels: implements {@link Localizable} via AppContext.translate()
 *  - Printing runs on a 2-thread ExecutorService
 */
public class PrintDialog extends JDialog implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(PrintDialog.class);

    /**
     * Pallet mode is selected when this is non-null: onPrintClick prefers it over scrapRework, and
     * printDocument uses it to mark the pallet printed after every label.
     */
    Integer palletId;
    /**
     * Its scrap ID filters the scrap list and is sent as the item ID in printScrap; it selects
     * scrap mode only when palletId is null.
     */
    ResponseScrapDto scrapRework;
    /**
     * Set by loadPalletLogs. printPalletLogs walks all of its content when the Settings checkbox
     * is unchecked; it stays null if the fetch failed or never ran.
     */
    RestListMessage<ResponsePalletLogDto> palletLogResult;
    private ResponsePalletDto palletDetail;
    /**
     * Filled by loadStockDetail. Its default template decides which template type is requested
     * and, when that template has a non-blank title, which template gets preselected.
     */
    private ResponseStockDetailDto stockDetail;
    /**
     * First stock-pallet match for the pallet's stock and pallet setting; when present, its serial
     * number goes into every pallet print request.
     */
    private ResponseStockPalletDto stockPallet;
    /**
     * Captured once at construction; printDocument reads its print library source to choose the
     * print service.
     */
    private PlantDto plant = AppContext.getInstance().getPlantDetail();

    /**
     * Runs both the initial data loading and the print job; dispose shuts it down, so the dialog
     * cannot start new work after it is closed.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Used only by the printer status button, to query active jobs off the event thread.
     */
    private AsyncTaskRunner taskRunner;

    // Variables declaration - do not modify
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton printButton;
    private javax.swing.JButton printerStatusButton;
    private javax.swing.JComboBox<Integer> orientationCombo;
    private javax.swing.JComboBox<ResponsePalletLogDto> palletLogCombo;
    private javax.swing.JCheckBox printSameBarcodeCheck;
    private javax.swing.JComboBox<ResponseScrapDto> scrapCombo;
    private javax.swing.JComboBox<ResponseCMSDto> templateCombo;
    private javax.swing.JCheckBox orientationCheck;
    private javax.swing.JCheckBox settingsCheck;
    private javax.swing.JLabel copiesLabel;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JLabel questionLabel;
    private javax.swing.JLabel templateLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JTextField copiesField;
    private javax.swing.JTextField quantityField;
    // End of variables declaration

    public PrintDialog(Frame parent, boolean modal, Integer palletId, ResponseScrapDto scrapRework) {

        super(parent, modal);

        // Creates every component field, so it must run before translations, visibility changes
        // and listener wiring touch those fields.
        initComponents();

        applyTranslations();
        this.palletId = palletId;
        this.scrapRework = scrapRework;
        // The settings panel stays hidden until the Settings checkbox is ticked; onSettingsToggle
        // shows it.
        settingsPanel.setVisible(false);
        initTaskRunner();
        initOrientationCombo();
        // Both loads run in one task, in order, because loadPalletLogs and loadTemplates read the
        // stockDetail and stockPallet that loadPalletDetail sets. Running them on two separate
        // tasks could let the templates load before the stock detail arrives.
        if (palletId != null) {
            executor.submit(() -> {
                loadPalletDetail(palletId);
                loadPalletLogs();
            });
        }
        // Both fields are wired in pallet mode, where the Settings panel lets the user override
        // quantity and copy count for one log.
        attachListeners(true, quantityField);
        attachListeners(true, copiesField);

    }

    /**
     * Scrap-mode constructor: hides the pallet-log combo, the same-barcode checkbox and the
     * quantity and copies controls, because printScrap takes its quantity from the selected scrap
     * record.
     */
    public PrintDialog(JDialog parent, boolean modal, Integer palletId, ResponseScrapDto scrapRework) {

        super(parent, modal);

        initComponents();

        applyTranslations();
        this.palletId = palletId;
        this.scrapRework = scrapRework;
        settingsPanel.setVisible(false);
        palletLogCombo.setVisible(false);
        printSameBarcodeCheck.setVisible(false);
        copiesLabel.setVisible(false);
        quantityLabel.setVisible(false);
        copiesField.setVisible(false);
        quantityField.setVisible(false);
        initTaskRunner();
        initOrientationCombo();
        // With a null scrapRework nothing is loaded, and the template combo stays empty.
        if (scrapRework != null) {
            executor.submit(this::loadScrapCombo);
            // scrapCombo has the same bounds in the settings panel as palletLogCombo, which this
            // constructor has hidden.
            scrapCombo.setVisible(true);
            attachListeners(true, quantityField);
            attachListeners(true, copiesField);
        }

    }

    /**
     * Shuts down any earlier runner before creating a new one bound to the main frame; at
     * construction the field is still null, so only the creation happens.
     */
    private void initTaskRunner() {
        if (taskRunner != null) {
            taskRunner.shutdown();
        }
        taskRunner = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    /**
     * Runs on the executor. It first sets the same-barcode checkbox from workstation or plant
     * settings, then fetches the logs of palletId into palletLogResult and the combo, and finally
     * loads templates for the stock's default template type. When there is no default template, it
     * uses the pallet-log type.
     */
    private void loadPalletLogs() {
        int workstationId = AppContext.getInstance().getCurrentWorkstationId();
        // A workstation ID of zero or below, or one missing from the panel list, skips all
        // settings handling, and the checkboxes keep their defaults.
        if (workstationId > 0 && AppContext.panelWorkStationList.containsKey(workstationId)) {
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(workstationId);
            // The checkbox is ticked only when both the workstation flag and the plant flag allow
            // reusing a barcode. The value passed is the workstation flag, which is true in this
            // branch. In every other case the stored workstation settings decide instead.
            if (workStationDto != null && workStationDto.isUseSamePalletLogBarcodeForSameEmployeeAndBarcode() && plant != null && plant.getUseSamePalletLogBarcodeForSameEmployeeAndBarcode()) {
                SwingUtilities.invokeLater(() -> printSameBarcodeCheck.setSelected(workStationDto.isUseSamePalletLogBarcodeForSameEmployeeAndBarcode()));
            } else {
                applyWorkStationSettings(workstationId);
            }
        }
        RequestPalletLogFilterDto filterDto = new RequestPalletLogFilterDto();
        filterDto.setPalletId(palletId);
        // Clearing is queued on the event thread before the additions below, and the event queue
        // runs them in order, so old items never mix with the new ones.
        SwingUtilities.invokeLater(palletLogCombo::removeAllItems);
        try {
            palletLogResult = PalletWebService.getInstance().filterPalletLogs(filterDto);
            if (palletLogResult != null && palletLogResult.getContent() != null && !palletLogResult.getContent().isEmpty()) {
                // Copying the list into a local gives the queued lambda a fixed reference, even if
                // the field is replaced before the lambda runs.
                var loadedLogs = palletLogResult.getContent();
                SwingUtilities.invokeLater(() -> {
                    for (ResponsePalletLogDto palletLogDto : loadedLogs) {
                        palletLogCombo.addItem(palletLogDto);
                    }
                });
            }
        } catch (IOException e) {
            // The error is logged and shown to the user; templates are still loaded below.
            logger.error("PrintDialog | loadPalletLogs | e: {}", e.getMessage(), e);
            SwingUtilities.invokeLater(() ->
                    MessageDialogs.showMessageWithReport((Component) this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e))
            );
        }
        // Falls back to the pallet-log template type when the stock detail or its default template
        // is missing, for example after loadPalletDetail logged a failure.
        String templateType = CommonTemplateTypeEnum.PALLET_LOG.getMessage();
        if (stockDetail != null && stockDetail.getDefaultTemplate() != null) {
            templateType = stockDetail.getDefaultTemplate().getCommonTemplateType().getMessage();
        }
        List<String> templateTypeList = new ArrayList<>();
        templateTypeList.add(templateType);
        // The production-order cycle-duration type is always requested as well, so those templates
        // are offered next to the main type.
        templateTypeList.add(CommonTemplateTypeEnum.PALLET_PRODUCTION_ORDER_CYCLE_DURATION.getMessage());
        loadTemplates(templateType, templateTypeList);
    }

    /**
     * Queued on the event thread because it changes Swing components. An entry for this
     * workstation in the settings map wins; only without one are the panel-wide settings used.
     */
    private void applyWorkStationSettings(int workstationId) {
        SwingUtilities.invokeLater(() -> {
            if (AppContext.getWorkStationSettingMap() != null && AppContext.workStationSettingMap.containsKey(workstationId)) {
                WorkStationSettings settingsDto = AppContext.workStationSettingMap.get(workstationId);
                if (settingsDto != null) {
                    printSameBarcodeCheck.setSelected(settingsDto.isPrintSameBarcodesAllInOne());
                    // A stored default orientation ticks the Orientation checkbox and shows the
                    // combo, so getOrientation returns that value at print time instead of null.
                    if (settingsDto.getDefaultOrientation() != null) {
                        orientationCheck.setSelected(true);
                        orientationCombo.setVisible(orientationCheck.isSelected());
                        orientationCombo.setSelectedItem(settingsDto.getDefaultOrientation());
                    }
                }
            } else if (AppContext.getPanelWorkStationSettings() != null) {
                WorkStationSettings settingsDto = AppContext.panelWorkStationSettings;
                printSameBarcodeCheck.setSelected(settingsDto.isPrintSameBarcodesAllInOne());
                if (settingsDto.getDefaultOrientation() != null) {
                    orientationCheck.setSelected(true);
                    orientationCombo.setVisible(orientationCheck.isSelected());
                    orientationCombo.setSelectedItem(settingsDto.getDefaultOrientation());
                }
            }
        });
    }

    /**
     * Failures are only logged. palletDetail, stockDetail and stockPallet then stay null, and
     * later steps fall back to the pallet-log template type and send no pallet serial number.
     */
    private void loadPalletDetail(int palletId) {
        try {
            palletDetail = PalletWebService.getInstance().getPalletDetail(palletId);
            if (palletDetail != null && palletDetail.getStock() != null) {
                loadStockDetail(palletDetail.getStock().getStockId());
                if (palletDetail.getPalletSetting() != null) {
                    // The stock-pallet lookup needs both a stock and a pallet setting on the
                    // pallet; without a setting, stockPallet stays null.
                    stockPallet = findStockPallet(palletDetail.getStock().getStockId(), palletDetail.getPalletSetting().getPalletSettingId());
                }
            }
        } catch (IOException e) {
            logger.error("PanelNewPallet | getPalletDetailById e: {}", e.getMessage());
        }
    }

    /**
     * Requests one page of up to 10000 rows for the stock and pallet setting and returns the first
     * row, or null when nothing matches.
     */
    private ResponseStockPalletDto findStockPallet(int stockId, int palletSettingsId) {
        RequestStockPalletFilterDto stockSettingFilter = new RequestStockPalletFilterDto();
        stockSettingFilter.setStockId(stockId);
        stockSettingFilter.setPalletSettingId(palletSettingsId);
        stockSettingFilter.setPageNumber(1);
        stockSettingFilter.setPageSize(10000);
        List<ResponseStockPalletDto> stockPalletSettings = new ArrayList<>(PalletWebService.getInstance().filterStockPallets(stockSettingFilter));
        if (!stockPalletSettings.isEmpty()) {
            return stockPalletSettings.get(0);
        }
        return null;
    }

    /**
     * Runs on the executor. It lists scraps for the current job order and operation, restricted to
     * the dialog's scrap ID and type, fills scrapCombo, and then loads scrap templates.
     */
    private void loadScrapCombo() {
        RequestScrapFilterDto filterDto = new RequestScrapFilterDto();
        filterDto.setJobOrderId(AppContext.getInstance().getJobOrder1().getJobOrderId());
        filterDto.setJobOrderOperationId(AppContext.getInstance().getJobOrder1().getJobOrderOperationId());
        filterDto.setScrapId(scrapRework.getScrapId());
        // The type string follows the scrap type flags; when neither flag is set, no type filter
        // is sent.
        if (scrapRework.getScrapType().isTypeRework()) {
            filterDto.setType("REWORK");
        } else if (scrapRework.getScrapType().isTypeScrap()) {
            filterDto.setType("SCRAP");
        }
        filterDto.setOrderByProperty(null);
        filterDto.setOrderByDirection("DESC");
        try {
            RestListMessage<ResponseScrapDto> result = ScrapWebService.getInstance().filterScraps(filterDto);
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, Arrays.asList());
            } else {
                // An empty result leaves the combo's existing items and renderer unchanged.
                if (!result.getContent().isEmpty()) {
                    scrapCombo.removeAllItems();
                    for (ResponseScrapDto scrapDto : result.getContent()) {
                        scrapCombo.addItem(scrapDto);
                    }
                    SwingUtilities.invokeLater(() -> {
                        // Each row renders as, for example, "ID :12 || Stock ID: 7 || Cause:
                        // Damage || Quantity: 3.0".
                        ComboBoxHelper.applyRenderer(
                                scrapCombo,
                                40,
                                item -> "ID :" + item.getScrapId() + " || Stock ID: " + item.getMaterial().getStockId() + " || Cause: " + item.getScrapCause().getScrapCauseName() + " || Quantity: " + item.getQuantity()
                        );
                        CollectionUtils.configureComboBox(scrapCombo, 20);
                    });
                }
            }
        } catch (IOException e) {
            logger.error("PanelNewPallet fillScrapReworkComboBox e: {}", e.getMessage());
            e.printStackTrace();
        }
        // Runs even after a failed fetch, so the template combo is still filled with scrap and
        // cycle-duration templates.
        List<String> templateTypeList = new ArrayList<>();
        templateTypeList.add(CommonTemplateTypeEnum.SCRAP.getMessage());
        templateTypeList.add(CommonTemplateTypeEnum.PALLET_PRODUCTION_ORDER_CYCLE_DURATION.getMessage());
        loadTemplates(CommonTemplateTypeEnum.SCRAP.getMessage(), templateTypeList);
    }

    /**
     * On failure stockDetail keeps its previous value, which is null on first use.
     */
    private void loadStockDetail(int stockId) {
        try {
            stockDetail = StockService.getInstance().getStockDetail(stockId);
        } catch (IOException e) {
            logger.error("PanelNewPallet | getStockDetailById e: {}", e.getMessage());
        }
    }

    /**
     * Fetches up to 1000 templates of the given types for the current plant in descending order,
     * narrowed to the stock default template's title when that title is not blank. The
     * templateType argument is only logged; the types come from templateTypeList.
     */
    private void loadTemplates(String templateType, List<String> templateTypeList) {
        logger.info("PrintDialog | getTemplates | Level - 1. templateType: {}", templateType);
        RequestCMSFilterDto filterDto = new RequestCMSFilterDto();
        filterDto.setPlantId(AppContext.getInstance().getPlantId());
        filterDto.setCommonTemplateTypeList(templateTypeList);
        if (stockDetail != null && stockDetail.getDefaultTemplate() != null
                && stockDetail.getDefaultTemplate().getTemplateTitle() != null
                && !stockDetail.getDefaultTemplate().getTemplateTitle().isBlank()) {
            filterDto.setTemplateTitle(stockDetail.getDefaultTemplate().getTemplateTitle());
        }
        filterDto.setPageSize(1000);
        filterDto.setPageNumber(1);
        filterDto.setOrderByDirection("desc");
        try {
            List<ResponseCMSDto> responseCMSDtoList = PrintWebService.getInstance().getTemplates(filterDto);
            logger.info("PrintDialog | getTemplates | Level - 2. listSize: {}", (responseCMSDtoList == null ? 0 : responseCMSDtoList.size()));
            // A null response is treated as an empty list, so the combo is cleared and nothing is
            // selected.
            if (responseCMSDtoList == null) {
                responseCMSDtoList = List.of();
            }
            List<ResponseCMSDto> templates = responseCMSDtoList;
            // Combo changes are queued on the event thread because this method runs on the
            // executor.
            SwingUtilities.invokeLater(() -> {
            templateCombo.removeAllItems();
            ComboBoxHelper.populate(templateCombo, templates);
            ResponseCMSDto selected = null;
            if (!templates.isEmpty()) {
                // With a title filter, the stock's default template object is selected. JComboBox
                // keeps its current selection when that object does not equal any listed item.
                // Without a filter, the first template flagged as default is selected; if none is
                // flagged, the first in the list is.
                if (filterDto.getTemplateTitle() != null && !filterDto.getTemplateTitle().isBlank()) {
                    selected = stockDetail != null ? stockDetail.getDefaultTemplate() : null;
                } else {
                    selected = templates.stream()
                            .filter(ResponseCMSDto::isDefaultTemplate)
                            .findFirst()
                            .orElse(templates.get(0));
                }
            }
            if (selected != null) {
                templateCombo.setSelectedItem(selected);
                logger.info("PrintDialog | getTemplates | Level - 3. selectedId: {}", selected.getTemplateId());
            } else {
                logger.info("PrintDialog | getTemplates | Level - 3. selectedId: null");
            }
            // The renderer is applied only when templates exist, so an empty combo keeps its
            // default rendering.
            if (templateCombo.getItemCount() > 0) {
                populateTemplateCombo();
            }
            });
        } catch (IOException e) {
            logger.error("PanelNewPallet | getTemplates | e: {}", e.getMessage(), e);
        }
    }

    /**
     * Queues a second event-thread task that sets the row renderer, for example "15 || Pallet
     * label || PALLET_LOG || en", and the combo's row settings.
     */
    private void populateTemplateCombo() {
        SwingUtilities.invokeLater(() -> {
            ComboBoxHelper.applyRenderer(
                    templateCombo,
                    40,
                    item -> item.getTemplateId() + " || " + item.getTemplateTitle() + " || " + item.getCommonTemplateType().getMessage() + " || " + item.getLangCode()
            );
            CollectionUtils.configureComboBox(templateCombo, 20);
        });
    }

    /**
     * Registers an action listener and a mouse listener on the field, both built with this dialog
     * and the same onlyNumber flag.
     */
    private void attachListeners(boolean onlyNumber, JTextField textField) {
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);
        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }

    /**
     * Called at construction and on every locale change. The Orientation checkbox and Printer
     * Status button keep the texts set in initComponents.
     */
    private void applyTranslations() {
        cancelButton.setText(AppContext.getInstance().translate("Cancel"));
        printButton.setText(AppContext.getInstance().translate("print"));
        titleLabel.setText(AppContext.getInstance().translate("print-settings"));
        quantityLabel.setText(AppContext.getInstance().translate("quantity"));
        copiesLabel.setText(AppContext.getInstance().translate("number-of-copies"));
        questionLabel.setText(AppContext.getInstance().translate("print-question"));
        settingsCheck.setText(AppContext.getInstance().translate("settings"));
        printSameBarcodeCheck.setText(AppContext.getInstance().translate("print-same-barcodes-all-in-one"));
        templateLabel.setText(AppContext.getInstance().translate("template"));
    }

    /**
     * Runs on the executor. With Settings unchecked it prints every loaded pallet log, splitting
     * each log's quantity into box-sized labels. With Settings checked it prints only the selected
     * log, using the typed quantity and copy count. Any exception is reported and the dialog
     * closes.
     */
    private void printPalletLogs(CommonTemplateTypeEnum templateType, Integer templateId) {
        try {
            logger.info("printContent-btnPrintActionPerformed-STEP1-palletId {} result {}", palletId, palletLogResult);
            String previouseBarcode = "";
            if (!settingsCheck.isSelected()) {
                // Declared outside the loop, so a log without a positive box size reuses the last
                // positive box size seen on an earlier log.
                double boxSize = 0.0;
                if (palletLogResult != null && palletLogResult.getContent() != null && !palletLogResult.getContent().isEmpty()) {
                    for (ResponsePalletLogDto palletLogDto : palletLogResult.getContent()) {
                        int palletLogId = palletLogDto.getPalletLogId();
                        RequestPrintDto requestPrintDto = new RequestPrintDto();
                        requestPrintDto.setItemId(palletLogId);
                        requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                        requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                        requestPrintDto.setTemplateTypeCode(templateType);
                        requestPrintDto.setPrintSameBarcodeAllInOne(printSameBarcodeCheck.isSelected());
                        requestPrintDto.setTemplateId(templateId);
                        if (stockPallet != null) {
                            requestPrintDto.setPalletSerialNo(stockPallet.getPalletSerialNo());
                        }
                        // A log is skipped only when all of these hold: an earlier log was printed
                        // with a barcode, this log's barcode equals it, and same-barcode printing
                        // is ticked. Skipped logs do not update the remembered barcode.
                        if (!previouseBarcode.isEmpty() && palletLogDto.getBarcodeTo() != null && !palletLogDto.getBarcodeTo().isEmpty()) {
                            if (previouseBarcode.equals(palletLogDto.getBarcodeTo()) && printSameBarcodeCheck.isSelected()) {
                                continue;
                            }
                        }
                        if (palletLogDto.getPallet().getBoxSize() != null && palletLogDto.getPallet().getBoxSize() > 0) {
                            boxSize = palletLogDto.getPallet().getBoxSize();
                            requestPrintDto.setPrintQuantity(boxSize);
                        }
                        // Example: quantity 25 with box size 10 gives printCycle 2.5. The loop
                        // prints two labels of 10, and 0.5 remains, so one more label of 25 % 10 =
                        // 5 is printed. Without a box size, one label is printed with no print
                        // quantity set.
                        double printCycle = 1.0;
                        if (boxSize > 0) {
                            printCycle = (palletLogDto.getQuantity()) / boxSize;
                            requestPrintDto.setPrintQuantity(boxSize);
                        }
                        logger.info("printContent-btnPrintActionPerformed-STEP2-palletId {} requestPrintDto {}", palletId, requestPrintDto);
                        ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                        logger.info("printContent-btnPrintActionPerformed-STEP3-palletId {} printDto {} , printCycle {}", palletId, printDto, printCycle);
                        while (printCycle >= 1) {
                            logger.info("printContent-btnPrintActionPerformed-STEP4-palletId {} printDto {}", palletId, printDto);
                            // A null print response returns from the whole method, which also
                            // skips the dispose below, so the dialog stays open.
                            if (printDto == null) {
                                return;
                            }
                            printDocument(printDto);
                            if (palletLogDto.getBarcodeTo() != null && !palletLogDto.getBarcodeTo().isEmpty()) {
                                // The barcode is remembered only after a successful print, so the
                                // skip test always compares with the last printed barcode.
                                previouseBarcode = palletLogDto.getBarcodeTo();
                            }
                            --printCycle;
                        }
                        if (printCycle < 1 && printCycle > 0) {
                            requestPrintDto.setPrintQuantity(palletLogDto.getQuantity() % boxSize);
                            printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                            logger.info("printContent-btnPrintActionPerformed-STEP5-palletId {} printDto {}", palletId, printDto);
                            if (printDto != null) {
                                printDocument(printDto);
                            } else {
                                return;
                            }
                        }
                    }
                }
            } else {
                // With no selection the combo lookup yields null. The resulting exception goes to
                // the catch block below, which reports it and closes the dialog.
                int palletLogId = selectedPalletLog(palletLogCombo).getPalletLogId();
                RequestPrintDto requestPrintDto = new RequestPrintDto();
                requestPrintDto.setItemId(palletLogId);
                requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
                requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
                requestPrintDto.setTemplateTypeCode(templateType);
                requestPrintDto.setTemplateId(templateId);
                if (stockPallet != null) {
                    requestPrintDto.setPalletSerialNo(stockPallet.getPalletSerialNo());
                }
                // A non-numeric quantity or copies text makes the parse throw, which is handled by
                // the same catch block.
                requestPrintDto.setPrintQuantity(Double.parseDouble(quantityField.getText()));
                requestPrintDto.setPrintSameBarcodeAllInOne(printSameBarcodeCheck.isSelected());
                // This first response, fetched for the full typed quantity, is printed only in the
                // else branch below, when the quantity is under one box or there is no box size.
                ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                logger.info("printContent-btnPrintActionPerformed-STEP6-palletId {} printDto {}", palletId, printDto);
                double boxSize = 0.0;
                if (selectedPalletLog(palletLogCombo).getPallet().getBoxSize() != null) {
                    boxSize = selectedPalletLog(palletLogCombo).getPallet().getBoxSize();
                }
                // Example: quantity 25, box size 10 and 3 copies give printCycle 2.5 × 3 = 7.5.
                // That makes seven labels of 10 and one label of 25 % 10 = 5. With 2 copies the
                // total is 5.0, so no partial label is printed.
                if (boxSize > 0 && Double.parseDouble(quantityField.getText()) >= boxSize) {
                    double printCycle = (requestPrintDto.getPrintQuantity()) / boxSize;
                    double customQuantity = Double.parseDouble(quantityField.getText());
                    requestPrintDto.setPrintQuantity(boxSize);
                    // A copy count below 1 prints nothing in this branch.
                    if (printCycle >= 1 && Integer.parseInt(copiesField.getText()) >= 1) {
                        printCycle = printCycle * Integer.parseInt(copiesField.getText());
                        while (printCycle >= 1) {
                            printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                            if (printDto == null) {
                                return;
                            }
                            printDocument(printDto);
                            --printCycle;
                        }
                        if (printCycle < 1 && printCycle > 0) {
                            requestPrintDto.setPrintQuantity(customQuantity % boxSize);
                            printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                            if (printDto == null) {
                                return;
                            }
                            printDocument(printDto);
                        }
                    }
                } else if (printDto != null && Integer.parseInt(copiesField.getText()) >= 1) {
                    for (int i = 0; i < Integer.parseInt(copiesField.getText()); i++) {
                        printDocument(printDto);
                        logger.info("printContent-btnPrintActionPerformed-STEP7-palletId {} printDto {}", palletId, printDto);
                    }
                }
            }
            // Closing also shuts the executor down, so the dialog is single-use after a successful
            // print.
            dispose();
        } catch (Exception e) {
            logger.error("Print Error for pallet id {}", palletId, e);
            MessageDialogs.showMessageWithReport((Component) this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            dispose();
        }
    }

    /**
     * Prints through the editor-pane service when the plant or its print library source is missing
     * or blank. Otherwise it switches on the source. The orientation is null unless the
     * Orientation checkbox is ticked. Called once per label, so the printed-status update below
     * runs once per label.
     */
    private void printDocument(ResponsePrintDto printDto) throws PrinterException {
        if (plant == null || plant.getPrintLibSource() == null || plant.getPrintLibSource().getMessage().isBlank()) {
            EditorPanePrintService.getInstance().printContent(printDto, getOrientation());
        } else {
            PrintLibSourceEnum source = plant.getPrintLibSource();
            switch (source) {
                case LOBO:
                    break;
                case JAVAFX:
                    break;
                case JASPER:
                    break;
                case OPEN_HTML:
                    HtmlPrintService.getInstance().printHtml(printDto, getOrientation());
                    break;
                case JAVA_BASIC:
                    EditorPanePrintService.getInstance().printContent(printDto, getOrientation());
                    break;
                default:
                    EditorPanePrintService.getInstance().printContent(printDto, getOrientation());
                    break;
            }
        }
        // Update pallet printed status
        if (palletId != null) {
            RequestCreatePalletDto dto = new RequestCreatePalletDto();
            dto.setPalletId(palletId);
            dto.setPrinted(true);
            try {
                PalletWebService.getInstance().updatePrintedStatus(dto);
                logger.info("PrintDialog | printContent | Level-1 | updated printed status palletId={}", palletId);
            } catch (IOException ioe) {
                logger.error("PrintDialog | printContent | Level-2 | updatePrintedStatus error palletId={}", palletId, ioe);
            }
        }
    }

    /**
     * Sends the dialog's own scrap ID as the item ID, while the quantity comes from the entry
     * selected in scrapCombo. Unlike the pallet path, it does not close the dialog.
     */
    private void printScrap(CommonTemplateTypeEnum templateType, Integer templateId) {
        RequestPrintDto requestPrintDto = new RequestPrintDto();
        requestPrintDto.setItemId(scrapRework.getScrapId());
        requestPrintDto.setPlantId(AppContext.getInstance().getPlantId());
        requestPrintDto.setPanelId(AppContext.getInstance().getPanelId());
        requestPrintDto.setTemplateTypeCode(templateType);
        requestPrintDto.setTemplateId(templateId);
        double quantity = 0;
        if (scrapCombo.getSelectedItem() != null) {
            quantity = ((ResponseScrapDto) scrapCombo.getSelectedItem()).getQuantity();
            requestPrintDto.setPrintQuantity(quantity);
            try {
                ResponsePrintDto printDto = PrintWebService.getInstance().getPrintContent(requestPrintDto);
                if (printDto != null) {
                    printDocument(printDto);
                }
            } catch (IOException | PrinterException e) {
                // Checked failures are wrapped so that the catch block in onPrintClick logs them
                // and shows the error dialog.
                throw new RuntimeException(e);
            }
        } else {
            // Without a selected scrap entry, only a warning with an empty message is shown, and
            // nothing is printed.
            MessageDialogs.showMessageWithReport((Component) this, (Object) "", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
        }
    }

    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * The index always comes from palletLogCombo's selection, so the argument only supplies the
     * list that index is read from.
     */
    public ResponsePalletLogDto selectedPalletLog(JComboBox<ResponsePalletLogDto> comboBox) {
        return comboBox.getItemAt(palletLogCombo.getSelectedIndex());
    }

    private void initOrientationCombo() {
        orientationCombo.setVisible(false);  // initially hidden
        orientationCombo.removeAllItems();
        // Item PageFormat.LANDSCAPE renders as Landscape and PageFormat.PORTRAIT as Portrait. The
        // integer is passed as is to the print services.
        orientationCombo.addItem(PageFormat.LANDSCAPE);
        orientationCombo.addItem(PageFormat.PORTRAIT);
        // Landscape is preselected, but it is used only when the Orientation checkbox is ticked.
        orientationCombo.setSelectedIndex(0);    // default landscape

        ComboBoxHelper.applyRenderer(orientationCombo, 40, item -> {
            if (item.equals(PageFormat.LANDSCAPE)) {
                return "Landscape";
            } else if (item.equals(PageFormat.PORTRAIT)) {
                return "Portrait";
            }
            return "";
        });
        CollectionUtils.configureComboBox(orientationCombo, 20);
    }

    /**
     * Returns null whenever the Orientation checkbox is off, even though the combo always has a
     * selection.
     */
    private Integer getOrientation() {
        if (orientationCheck.isSelected() && orientationCombo.getSelectedItem() != null) {
            return (Integer) orientationCombo.getSelectedItem();
        }
        return null;
    }

    /**
     * Builds an undecorated 800 × 800 dialog with absolute positions. The settings panel sits near
     * the bottom, and the pallet-log and scrap combos share one slot inside it; each constructor
     * then decides which controls are visible.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        cancelButton = new JButton();
        printerStatusButton = new JButton();
        printButton = new JButton();
        settingsPanel = new JPanel();
        quantityLabel = new JLabel();
        copiesLabel = new JLabel();
        copiesField = new JTextField();
        quantityField = new JTextField();
        palletLogCombo = new JComboBox<>();
        scrapCombo = new JComboBox<>();
        settingsCheck = new JCheckBox();
        questionLabel = new JLabel();
        printSameBarcodeCheck = new JCheckBox();
        orientationCheck = new JCheckBox();
        orientationCombo = new JComboBox<>();
        templateLabel = new JLabel();
        templateCombo = new JComboBox<>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        contentPanel.setBackground(new Color(51, 51, 51));
        contentPanel.setMinimumSize(new Dimension(800, 800));
        contentPanel.setPreferredSize(new Dimension(800, 800));
        contentPanel.setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 1, 24));
        titleLabel.setForeground(new Color(255, 204, 0));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Print Settings");
        contentPanel.add(titleLabel, new AbsoluteConstraints(0, 0, 800, 50));

        cancelButton.setBackground(new Color(53, 86, 99));
        cancelButton.setFont(new Font("Tahoma", 1, 18));
        cancelButton.setForeground(new Color(255, 255, 255));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png")));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(this::onCancelClick);
        contentPanel.add(cancelButton, new AbsoluteConstraints(590, 730, 200, 60));

        printerStatusButton.setBackground(new Color(0, 102, 102));
        printerStatusButton.setFont(new Font("Tahoma", 1, 18));
        printerStatusButton.setForeground(new Color(255, 255, 255));
        printerStatusButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/information-40.png")));
        printerStatusButton.setText("Printer Status");
        printerStatusButton.addActionListener(this::onPrinterStatusClick);
        contentPanel.add(printerStatusButton, new AbsoluteConstraints(30, 730, 200, 60));

        printButton.setBackground(new Color(0, 102, 102));
        printButton.setFont(new Font("Tahoma", 1, 18));
        printButton.setForeground(new Color(255, 255, 255));
        printButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/printer-40.png")));
        printButton.setText("Print");
        printButton.addActionListener(this::onPrintClick);
        contentPanel.add(printButton, new AbsoluteConstraints(380, 730, 200, 60));

        settingsPanel.setBackground(new Color(51, 51, 51));
        settingsPanel.setBorder(new LineBorder(new Color(0, 0, 0), 3, true));
        settingsPanel.setLayout(new AbsoluteLayout());

        quantityLabel.setFont(new Font("Tahoma", 1, 18));
        quantityLabel.setForeground(new Color(255, 204, 0));
        quantityLabel.setText("Quantity");
        quantityLabel.setBorder(BorderFactory.createEtchedBorder());
        settingsPanel.add(quantityLabel, new AbsoluteConstraints(10, 100, 350, 50));

        copiesLabel.setFont(new Font("Tahoma", 1, 18));
        copiesLabel.setForeground(new Color(255, 204, 0));
        copiesLabel.setText("Number of Copies");
        copiesLabel.setBorder(BorderFactory.createEtchedBorder());
        settingsPanel.add(copiesLabel, new AbsoluteConstraints(10, 170, 350, 50));

        copiesField.setFont(new Font("Tahoma", 1, 14));
        copiesField.setText("1");
        settingsPanel.add(copiesField, new AbsoluteConstraints(380, 170, 100, 50));

        quantityField.setFont(new Font("Tahoma", 1, 14));
        quantityField.setText("0");
        settingsPanel.add(quantityField, new AbsoluteConstraints(380, 100, 100, 50));

        palletLogCombo.setFont(new Font("Tahoma", 1, 14));
        palletLogCombo.setModel(new DefaultComboBoxModel<>());
        // A JComboBox fires this listener whenever its selection changes, including when the first
        // log is added to an empty combo. This resets the quantity field to that log's quantity.
        palletLogCombo.addActionListener(this::onPalletLogChanged);
        settingsPanel.add(palletLogCombo, new AbsoluteConstraints(10, 20, 740, 60));

        scrapCombo.setFont(new Font("Tahoma", 1, 14));
        scrapCombo.setModel(new DefaultComboBoxModel<>());
        settingsPanel.add(scrapCombo, new AbsoluteConstraints(10, 20, 740, 60));

        contentPanel.add(settingsPanel, new AbsoluteConstraints(30, 460, 760, 240));

        settingsCheck.setFont(new Font("Tahoma", 1, 20));
        settingsCheck.setForeground(new Color(255, 204, 0));
        settingsCheck.setText("Settings");
        settingsCheck.addActionListener(this::onSettingsToggle);
        contentPanel.add(settingsCheck, new AbsoluteConstraints(30, 410, 760, 40));

        questionLabel.setFont(new Font("Tahoma", 1, 20));
        questionLabel.setForeground(new Color(255, 255, 255));
        questionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        questionLabel.setText("Are you sure you want to print?");
        contentPanel.add(questionLabel, new AbsoluteConstraints(0, 50, 800, 100));

        printSameBarcodeCheck.setFont(new Font("Tahoma", 1, 18));
        printSameBarcodeCheck.setForeground(new Color(255, 255, 255));
        printSameBarcodeCheck.setText("Print Same Barcodes All in One");
        contentPanel.add(printSameBarcodeCheck, new AbsoluteConstraints(20, 160, 760, 40));

        orientationCheck.setBackground(new Color(51, 51, 51));
        orientationCheck.setFont(new Font("Tahoma", 1, 18));
        orientationCheck.setForeground(new Color(255, 255, 255));
        orientationCheck.setText("Orientation");
        orientationCheck.setBorder(null);
        orientationCheck.setOpaque(true);
        orientationCheck.addActionListener(this::onOrientationToggle);
        contentPanel.add(orientationCheck, new AbsoluteConstraints(20, 210, 200, 40));

        orientationCombo.setFont(new Font("Tahoma", 1, 12));
        orientationCombo.setBorder(null);
        contentPanel.add(orientationCombo, new AbsoluteConstraints(220, 210, 560, 40));

        templateLabel.setFont(new Font("Tahoma", 1, 18));
        templateLabel.setForeground(new Color(255, 255, 255));
        templateLabel.setText("Templete");
        templateLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        contentPanel.add(templateLabel, new AbsoluteConstraints(20, 260, 200, 40));

        templateCombo.setFont(new Font("Tahoma", 1, 12));
        templateCombo.setBorder(null);
        contentPanel.add(templateCombo, new AbsoluteConstraints(220, 260, 560, 40));

        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 800, 800));

        pack();
    }

    private void onCancelClick(ActionEvent evt) {
        dispose();
    }

    @Override
    public void dispose() {
        // Stops the executor from accepting new tasks; a task that is already running is not
        // interrupted by shutdown.
        executor.shutdown();
        super.dispose();
    }

    /**
     * Disables Print and Cancel, then runs the print task on the executor. Pallet mode takes
     * priority over scrap mode. When no template is selected, the base template type is sent with
     * a null template ID. The finally block re-enables the buttons on the event thread, whatever
     * the outcome.
     */
    private void onPrintClick(ActionEvent evt) {
        // Disable the print and cancel buttons to prevent multiple clicks
        printButton.setEnabled(false);
        cancelButton.setEnabled(false);
        executor.submit(() -> {
            try {
                if (palletId != null) {
                    if (templateCombo.getSelectedItem() != null) {
                        ResponseCMSDto responseCMSDto = (ResponseCMSDto) templateCombo.getSelectedItem();
                        printPalletLogs(responseCMSDto.getCommonTemplateType(), responseCMSDto.getTemplateId());
                    } else {
                        printPalletLogs(CommonTemplateTypeEnum.PALLET_LOG, null);
                    }
                } else if (scrapRework != null) {
                    if (templateCombo.getSelectedItem() != null) {
                        ResponseCMSDto responseCMSDto = (ResponseCMSDto) templateCombo.getSelectedItem();
                        printScrap(responseCMSDto.getCommonTemplateType(), responseCMSDto.getTemplateId());
                    } else {
                        printScrap(CommonTemplateTypeEnum.SCRAP, null);
                    }
                }
            } catch (Exception e) {
                logger.error("Print error", e);
                SwingUtilities.invokeLater(() ->
                        MessageDialogs.showMessageWithReport((Component) this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e))
                );
            } finally {
                SwingUtilities.invokeLater(() -> {
                    printButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                });
            }
        });
    }

    private void onSettingsToggle(ActionEvent evt) {
        settingsPanel.setVisible(settingsCheck.isSelected());
    }

    /**
     * Selecting another log resets quantity to that log's quantity and copies to 1, discarding
     * earlier edits.
     */
    private void onPalletLogChanged(ActionEvent evt) {
        quantityField.setText(String.valueOf(selectedPalletLog(palletLogCombo).getQuantity()));
        copiesField.setText("1");
    }

    private void onOrientationToggle(ActionEvent evt) {
        orientationCombo.setVisible(orientationCheck.isSelected());
    }

    /**
     * Fetches active print jobs through the task runner and shows them in an information dialog.
     * The second lambda is the runner's completion callback and does nothing. Failures are shown
     * as an error dialog on the event thread.
     */
    private void onPrinterStatusClick(ActionEvent evt) {
        // Run asynchronously
        taskRunner.runAsync(
                        () -> {
                            // Fetch list of active jobs
                            List<PrintJobInfo> jobs = PrintJobService.getInstance().getActiveJobs(null);

                            // Build the message string
                            StringBuilder sb = new StringBuilder();
                            sb.append("Active print jobs:\n\n");
                            for (PrintJobInfo job : jobs) {
                                // Each job becomes one line, for example "42 | user=op | size=1024
                                // | submitted=..." after the header.
                                sb.append(job.getCupsJobKey())
                                        .append(" | user=").append(job.getUserName())
                                        .append(" | size=").append(job.getSizeBytes())
                                        .append(" | submitted=").append(job.getSubmittedAtRaw())
                                        .append("\n");
                            }

                            // An empty list leaves only the header followed by "No active jobs."
                            if (jobs.isEmpty()) {
                                sb.append("No active jobs.");
                            }

                            return sb;
                        },
                        // No-op callback
                        () -> {
                        })
                .thenAccept(response -> MessageDialogs.showMessageWithReport(
                        (Component) this,           // parent dialog
                        (Object) response.toString(),           // message to show
                        JOptionPane.INFORMATION_MESSAGE, // icon
                        (ErrorInfo) null
                ))
                .exceptionally(throwable -> {
                    SwingUtilities.invokeLater(() ->
                            MessageDialogs.showMessageWithReport(
                                    this,
                                    "Error during operation: " + throwable.getMessage(),
                                    JOptionPane.ERROR_MESSAGE,
                                    ErrorInfo.fromException(throwable)
                            )
                    );
                    return null;
                });
    }
}
