/*
 * Drives the operator screen that puts a job order operation's output onto pallets. Each added log
 * attaches a quantity to the pallet still filling for the chosen material and pallet type (good,
 * scrap or rework), and sending completes that pallet as SENT. initPanel loads the operation's
 * pallets on a worker thread and folds them into per-stock totals; refreshPalletView then rebuilds
 * the form from those totals and the filling pallet it finds. Fields such as currentPallet,
 * requestPallet, palletSetting, warehouseId and location are shared by executor threads and the
 * Swing event thread, and refreshPalletView resets most of them. An optional weight sensor gives a
 * live reading, a tolerance check and a weight-based quantity, and quantity limits can stop a log
 * or ask a panel master to confirm it.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.BubbleTip;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.dcdnet.PrintDialog;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.JobOrderEndService2;
import com.bellerel.desktop.service.PalletService;
import com.bellerel.desktop.service2.IntegrationWebService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.WarehouseLocationWebService;
import com.bellerel.desktop.service2.WarehouseService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.PalletTotalSentStockCountDto;
import com.bellerel.dto.RequestWareHouseFilterDto;
import com.bellerel.dto.ResponseWareHouseFilterListDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.pallet.AutoPalletRequestDto;
import com.bellerel.dto.pallet.RequestCreatePalletDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.RequestCreatePalletLogDto;
import com.bellerel.dto.pallet.palletsetting.RequestPalletSettingFilterDto;
import com.bellerel.dto.pallet.palletsetting.ResponsePalletSettingDto;
import com.bellerel.dto.pallet.stockpallet.RequestStockPalletFilterDto;
import com.bellerel.dto.pallet.stockpallet.ResponseStockPalletDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.scrap.RequestScrapFilterDto;
import com.bellerel.dto.scrap.ResponseScrapDto;
import com.bellerel.dto.warehouse.warehouselocation.RequestWarehouseLocationFilterDto;
import com.bellerel.dto.warehouse.warehouselocation.ResponseWarehouseLocationDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;
import com.bellerel.enums.ProductionTypeEnum;
import com.google.common.base.Stopwatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import virtualkeyboard.gui.DialogVirtualKeyboardCalc;

/**
 * PlcDataListener lets a sensor source call onPlcDataEvent with new readings. Localizable lets
 * LocaleManager call onLocaleChanged, which re-applies every label text and message template.
 */
public class PalletEntryPanel extends javax.swing.JPanel implements PlcDataListener, Localizable {

    private final static Logger logger = LoggerFactory.getLogger(PalletEntryPanel.class);
    /**
     * Shared application state: current job order, employees, shift, plant, workstation ids and
     * the translate lookup used for all user-facing text.
     */
    AppContext appContext = AppContext.getInstance();

    /**
     * Warehouse list source for loadWarehouses; palletService below does pallet, pallet log and
     * pallet-setting reads and writes; warehouseLocationService feeds the location suggestions.
     */
    WarehouseService warehouseService = WarehouseService.getInstance();
    PalletWebService palletService = PalletWebService.getInstance();
    WarehouseLocationWebService warehouseLocationService = WarehouseLocationWebService.getInstance();

    /**
     * Filled by loadWarehouses. onWarehouseSelected maps the combo's selected name back to an id
     * through this list, taking the first entry with that name.
     */
    private List<ResponseWareHouseFilterListDto> warehouseFilterList = new ArrayList<>();
    /**
     * Replaced by each location lookup on an executor thread and read on the event thread by
     * onLocationSelected, which accepts only typed text that matches an entry here.
     */
    private List<ResponseWarehouseLocationDto> warehouseLocationList = new ArrayList<>();
    /**
     * Format templates loaded by applyTranslations. quantityExceedsMessage takes the stock name
     * and the remaining quantity; palletLogAddMessage takes the logged quantity;
     * quantityMinusMessage is shown as is.
     */
    private String quantityExceedsMessage;
    private String palletLogAddMessage;
    private String quantityMinusMessage;
    /**
     * The operation whose pallets this panel fills. The constructor and initPanel may swap it for
     * the matching operation in JobOrderRegistry.
     */
    private JobOrder jobOrder;
    /**
     * Pallet type the form currently shows. refreshPalletView, changePalletType, sendPallet and
     * checkPalletOverflow all write it, the last two from the radio buttons.
     */
    private PalletType palletType = PalletType.GOOD;
    /**
     * The pallet in FILLING position for the current stock and type, or null. While null, the next
     * saved log creates a pallet through saveLogToPallet.
     */
    private ResponsePalletDto currentPallet;
    /**
     * Create request for a pallet not yet on the server. addLog builds it lazily with
     * buildPalletRequest; selectStockItem and refreshPalletView clear it.
     */
    private RequestCreatePalletDto requestPallet;
    private final ChangeFormEventListener formChangeListener;
    /**
     * Set only in initPanel when sensor access is enabled; goBack uses it to detach this panel as
     * a listener.
     */
    private DataListenerRegistry sensorDevice;
    /**
     * The pallet setting whose min and max quantities limit logs and sends; null when the stock
     * has no setting.
     */
    private ResponsePalletSettingDto palletSetting;
    /**
     * The plant's default pallet setting, used only for the same-barcode quantity cap in addLog.
     */
    private ResponsePalletSettingDto defaultPalletSetting;
    /**
     * Settings taken from stockPalletList, in the same order; these are the palletSettingCombo
     * items for a new pallet.
     */
    List<ResponsePalletSettingDto> palletSettingList = new ArrayList<>();
    /**
     * Links between the current stock and its pallet settings. The weight figures read by the
     * sensor code come from entry 0 only.
     */
    List<ResponseStockPalletDto> stockPalletList = new ArrayList<>();
    private Integer warehouseId;
    private String location;
    /**
     * Four worker threads that keep network calls, modal dialogs and the keyboard off the Swing
     * event thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Buttons recolored by updateRadioColors; filled in selectStockItem.
     */
    private final List<JRadioButton> radioButtons = new ArrayList<>();

    /**
     * Tare captured by the weigh button from the current sensor reading; 0 means no tare is set,
     * and the restart button puts it back to 0.
     */
    private double emptyPalletWeight = 0;
    /**
     * Rebuilt by each loadPalletSettings around the fresh stockPalletList, so it always refers to
     * the current stock's settings.
     */
    private WeightCalculator weightCalculator;
    /**
     * Checks a live sensor reading against the target weight of the current stock's pallet
     * setting. Each check also stores the net reading, the unit net weight and the auto-count flag
     * for applyWeightSensorQuantity to use. It reads the outer emptyPalletWeight, so a tare change
     * affects the next check.
     */
    private class WeightCalculator {

        public List<ResponseStockPalletDto> stockPalletSettings; // Stok palet ayarları listesi
        double sensorWeight; // Sensörden okunan ve işlenmiş ağırlık
        /**
         * Copied from the last produced stock during each check; when true,
         * applyWeightSensorQuantity turns the weight into a piece count.
         */
        boolean calculateAuto = false;
        /**
         * Net weight of one unit of the last produced stock; it is the divisor when converting
         * weight to a count.
         */
        double netWeight = 0;

        public WeightCalculator(List<ResponseStockPalletDto> stockPalletSettings) {
            this.stockPalletSettings = stockPalletSettings;
        }

        // Sensör ağırlığının tolerans değerleri içinde olup olmadığını kontrol eder
        private boolean isWithinTolerance(JobOrder jobOrderDto) {
            // Sıfır değerinde başlatılır, gerçek değerlerle güncellenecek

            double palletStockWeight = 0;

            // Stok ayarlarından ilgili değerler alınır
            double packageWeightInsideBox = 0;
            // Target weight and package weight come from the first stock-pallet link, and a
            // missing value counts as 0. With no links the target is 0, which makes the check
            // below pass.
            if (stockPalletSettings != null && !stockPalletSettings.isEmpty()) {
                palletStockWeight = stockPalletSettings.get(0)
                        .getMaxWeightInsideBox() != null
                        ? stockPalletSettings.get(0).getMaxWeightInsideBox() : 0;
                packageWeightInsideBox = stockPalletSettings.get(0)
                        .getPackageWeightInsideBox() != null ? stockPalletSettings.get(0)
                        .getPackageWeightInsideBox() : 0;
            }
            // Operasyonda üretilen malzemelerin tolerans bilgileri kontrol edilir
            if (jobOrderDto.getJobOrderOperationDetailDto() != null
                    && jobOrderDto.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null) {
                // Each produced stock adds one package weight. The tolerances and unit weight are
                // overwritten on every pass, so the last stock's values are the ones used.
                // Example: two produced stocks with a package weight of 0.5 give
                // bomExtraComponentWeight 1.0.
                double bomExtraComponentWeight = 0;
                double minTolerance = 0;
                double maxTolerance = 0;
                for (JobOrderStockDto jobOrderStockDto : jobOrderDto
                        .getJobOrderOperationDetailDto()
                        .getJobOrderStockProduceList()) {

                    bomExtraComponentWeight += packageWeightInsideBox;
                    netWeight = jobOrderStockDto.getStock().getNetWeight();
                    calculateAuto = jobOrderStockDto.getStock().getCalculatePalletLogQuantityViaSensor();
                    minTolerance = jobOrderStockDto.getStock().getMinTolerance();
                    maxTolerance = jobOrderStockDto.getStock().getMaxTolerance();
                }

                // The reading is taken again here, so the result reflects the scale at call time
                // rather than what the display last showed.
                String sensorValueText = EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId()) + "";
                logger.info("PanelNewPallet setSensorValueToPalletLog getWeightSensorCalculation LEVEL-1 "
                        + "sensorValueText: {}, emptyPalletWeight {}, bomExtraComponentWeight {}", sensorValueText, emptyPalletWeight, bomExtraComponentWeight);
                logger.info("PanelNewPallet setSensorValueToPalletLog getWeightSensorCalculation LEVEL-2 "
                        + "palletStockWeight {}, minTolerance: {}, maxTolerance {}",
                        palletStockWeight, minTolerance, maxTolerance);
                // Sensör ağırlığını hesapla
                this.sensorWeight = sensorValueText != null && !sensorValueText.isEmpty()
                        ? Double.parseDouble(sensorValueText) - emptyPalletWeight - bomExtraComponentWeight
                        : 0.0;
                // With a tare set, a raw reading exactly equal to it means only the empty pallet
                // is on the scale, so the check fails whatever the target is.
                if (emptyPalletWeight > 0
                        && EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId()) == emptyPalletWeight) {
                    return false;
                } // Sensör ağırlığının tolerans değer içinde olup olmadığını kontrol et

                // With no positive target the check passes. Otherwise the deviation |target − net|
                // must be at least minTolerance and below maxTolerance. Example: target 100, min
                // 0, max 20: net 84 (deviation 16) passes, while net 75 (deviation 25) fails.
                return !(palletStockWeight > 0)
                        || (!(Math.abs(palletStockWeight - sensorWeight) < minTolerance)
                        && !(Math.abs(palletStockWeight - sensorWeight) >= maxTolerance));

            } else {
                // Operasyon detaylarında eksiklik olması durumunda hata mesajı yazdır
                logger.error("JobOrderOperationDetailDto or JobOrderStockProduceList is null");
            }
            // Tolerans kontrolü başarısız olursa false döner
            return false;
        }

    }

    /**
     * Two-thread scheduler; only the constructor's test-mode sensor poller uses it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /**
     * Loaded lazily from AppContext by initPanel, sendPallet and addLog; the sync button state and
     * the overflow percentages depend on it.
     */
    private PlantDto plant;
    /**
     * Id of the scrap or rework record picked in scrapCombo; addLog attaches it to scrap and
     * rework pallet logs and passes it to the consumption dialog.
     */
    private Integer scrapId;
    /**
     * Workstation used to query shift production; the employee's and the operation's workstations
     * take precedence over the context value.
     */
    private int workstationId;

    /**
     * Runs the ERP push and the settings sync off the event thread. initPanel creates a new one
     * each time, and goBack shuts it down.
     */
    private AsyncTaskRunner asyncRunner;

    /**
     * Builds the widgets, wires the keyboards and resolves the job order and workstation. The
     * network loading happens later in initPanel, which repeats this resolution.
     */
    public PalletEntryPanel(ChangeFormEventListener changeFormEventListener) {
        initComponents();
        // The location combo starts empty and editable so the operator can type a location number,
        // which drives the autocomplete in setupLocationAutocomplete.
        locationCombo.setModel(new DefaultComboBoxModel<>(new String[]{}));
        locationCombo.setEditable(true);
        this.formChangeListener = changeFormEventListener;
        LocaleManager.getInstance().addObserver(this);

        // The quantity field opens the on-screen keyboard on an executor thread, on Enter or on
        // click.
        quantityField.addActionListener(new KeyboardActionListener());
        quantityField.addMouseListener(new KeyboardMouseListener());

        // The numeric filter limits what can be typed into the quantity field. The cast works
        // because a JTextField's default document is a PlainDocument.
        PlainDocument doc = (PlainDocument) quantityField.getDocument();
        doc.setDocumentFilter(new NumericDocumentFilter());

        // Box quantity and box size open the same keyboard, but directly on the event thread
        // rather than through the executor.
        boxQuantityField.addActionListener(new FieldActionListener());
        boxQuantityField.addMouseListener(new FieldMouseListener());
        boxSizeField.addActionListener(new FieldActionListener());
        boxSizeField.addMouseListener(new FieldMouseListener());

        // Hidden until initPanel finds sensor access enabled.
        sensorPanel.setVisible(false);
        jobOrder = appContext.getJobOrder1();
        PanelEmployeeDto emp = appContext.getCurrentModeEmployee();
        workstationId = appContext.getWorkstationId();
        if ((emp != null) && (jobOrder != null)) {

            // Prefers the registry operation whose id matches the employee's operation and keeps
            // the context job order when none matches.
            this.jobOrder = JobOrderRegistry.getInstance().getOperations()
                    .stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                    .findFirst().orElse(jobOrder);

            // The workstation starts as the employee's, and the operation's own workstation wins
            // when they differ. Example: employee on 5, operation on 7 gives 7.
            workstationId = emp.getWorkStationId();
            if (jobOrder.getJobOrderOperationDetailDto() != null
                    && !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }
        }
        // In sensor test mode the display is refreshed once a second, starting at once, with a
        // fixed delay between runs.
        if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnableTest()) {
            SensorPoller sensorObserver = new SensorPoller();
            scheduler.scheduleWithFixedDelay(sensorObserver, 0, 1, TimeUnit.SECONDS);
        }

    }

    /**
     * Task for the test-mode poller. It checks the flag again on every run, and the catch keeps a
     * failing run from ending the schedule, since scheduleWithFixedDelay stops a task whose run
     * throws.
     */
    private class SensorPoller implements Runnable {

        @Override
        public void run() {
            try {
                if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnableTest()) {
                    refreshSensorDisplay();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Binds a new runner to the main frame; initPanel calls this on every load.
     */
    private void initAsyncRunner() {
        this.asyncRunner = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    /**
     * Sensor device events refresh the display the same way the poller does.
     */
    @Override
    public void onPlcDataEvent(PlcDataEvent event) {
        refreshSensorDisplay();
    }

    /**
     * Called from poller and device threads, so all widget updates are posted to the event thread.
     * It shows the raw reading, then, once a tare is set, the net reading colored green or red by
     * the tolerance check.
     */
    private void refreshSensorDisplay() {
        SwingUtilities.invokeLater(() -> {

            try {

                // Each refresh starts from the raw reading on a white background; the tare branch
                // below may replace both.
                sensorValueField.setText(EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId()) + "");
                sensorValueField.setBackground(new Color(255, 255, 255));
                double packageWeightInsideBox = 0;
                double palletStockWeight = 0;
                // Stok ayarlarından ilgili değerler alınır
                if (stockPalletList != null && !stockPalletList.isEmpty() && stockPalletList.get(0)
                        .getPackageWeightInsideBox() != null) {
                    // Package weight of one box from the first stock-pallet link; 0 when there are
                    // no links.
                    packageWeightInsideBox = stockPalletList.get(0).getPackageWeightInsideBox() != null ? stockPalletList.get(0).getPackageWeightInsideBox() : 0;
                }
                if (stockPalletList != null && !stockPalletList.isEmpty() && stockPalletList.get(0).getMaxWeightInsideBox() != null) {
                    // The target weight goes into targetLabel, so the operator sees what the
                    // tolerance check aims for.
                    palletStockWeight = stockPalletList.get(0).getMaxWeightInsideBox();
                    targetLabel.setText("( " + AppContext.getInstance().translate("target") + " : " + palletStockWeight + " )");
                }
                if (emptyPalletWeight > 0) {
                    // With a tare set, value2Field shows the tare and the main field shows reading
                    // − tare − one package weight. Example: 105 − 20 − 0.5 = 84.5.
                    value2Field.setText(emptyPalletWeight + "");
                    sensorValueField.setText(EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId())
                            - emptyPalletWeight - packageWeightInsideBox + "");
                    try {
                        // Coloring needs a loaded job order and a calculator, which exists only
                        // after loadPalletSettings. The check also refreshes the calculator's
                        // stored net weight and flags.
                        if (jobOrder != null && jobOrder.isLoaded() && weightCalculator != null) {
                            if (weightCalculator.isWithinTolerance(jobOrder)) {
                                sensorValueField.setBackground(new Color(153, 255, 51));

                            } else {
                                sensorValueField.setBackground(new Color(255, 0, 51));
                            }
                        }
                    } catch (Exception e) {
                        logger.error("PanelNewPallet onAddProtocolEvent WeightSensorCalculation", e);
                        e.printStackTrace();
                    }
                } else {
                    // Without a tare, value2Field shows the raw reading.
                    value2Field.setText(EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId()) + "");
                }
                // The sensor name comes from the equipment bound to the current workstation; the
                // field keeps its previous text when none is found.
                EquipmentDto equipment = EquipmentManager.getInstance()
                        .getEquipmentByWorkstation(appContext.getCurrentWorkstationId());
                if (equipment != null) {
                    sensorNameField.setText(equipment.getEquipmentName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Pallets of the operation as loaded, then kept up to date locally by sendPallet and
     * saveLogToPallet; null until something has loaded it.
     */
    private List<ResponsePalletDto> palletList = null;
    private Timer refreshTimer;
    /**
     * Holder for the last location query, shared with the autocomplete listeners. It is non-null
     * once those listeners are installed.
     */
    private String[] locationLastText;
    /**
     * Sent and shift totals per produced stock id, built by buildPalletTotals. sendPallet raises
     * the sent totals locally after each send.
     */
    private Map<Integer, PalletTotalSentStockCountDto> palletTotalsByStock;

    /**
     * Loads or reloads the panel: the heavy work runs on an executor thread, while the sensor
     * wiring below runs on the caller's thread. It runs on show and again after a send or a change
     * in the log list.
     */
    public void initPanel() {
        // The scrap row is shown again only when refreshPalletView switches to scrap or rework.
        scrapPanel.setVisible(false);
        // The loading runs on a worker, so its yes/no and error dialogs are opened from that
        // worker thread.
        executor.execute(() -> {
            try {
                try {
                    // Repeats the constructor's job order and workstation resolution, so a reused
                    // panel follows the current context. A failure here is only printed and
                    // loading carries on.
                    initAsyncRunner();
                    if (this.plant == null) {
                        plant = AppContext.getInstance().getPlantDetail();
                    }

                    // Sync is allowed only when the plant has a non-empty integration base URL.
                    updateSyncButtonState();
                    jobOrder = appContext.getJobOrder1();
                    PanelEmployeeDto emp = appContext.getCurrentModeEmployee();
                    workstationId = appContext.getWorkstationId();
                    if ((emp != null) && (jobOrder != null)) {
                        this.jobOrder = JobOrderRegistry.getInstance().getOperations()
                                .stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                                .findFirst().orElse(jobOrder);

                        workstationId = emp.getWorkStationId();
                        if (jobOrder.getJobOrderOperationDetailDto() != null
                                && !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JobOrderStock mt = null;
                // With several produced stocks the operator must pick one. Cancelling the picker
                // asks whether to try again, and any answer but Yes leaves the form. With one
                // stock it is taken directly; an empty list throws and ends in the error path
                // below.
                if (this.jobOrder.getStockToProduceList().size() > 1) {
                    while (mt == null) {
                        mt = selectMaterialStock();
                        if (mt == null) {
                            int value = (Integer) MessageDialogs.showYesNo(this,
                                    appContext.translate("PALLET_SELECT_MATERIAL"),
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                            if (value != JOptionPane.YES_OPTION) {
                                goBack();
                                return;
                            }
                        }
                    }
                } else {
                    mt = this.jobOrder.getStockToProduceList().get(0);
                }

                // Order matters here. Totals must exist before selectStockItem reads them, and
                // stockItem must be set before loadPalletSettings, which returns early without it.
                // selectStockItem queues its own settings load on the event thread, so this one
                // runs there too, after it, and is waited for.
                loadJobOrderPallets();
                selectStockItem(mt);
                SwingUtilities.invokeAndWait(() -> {
                    loadPalletSettings();
                    // A filling pallet keeps its own setting, as refreshPalletView shows it.
                    if (currentPallet != null) {
                        palletSettingCombo.removeAllItems();
                        if (currentPallet.getPalletSetting() != null) {
                            ComboBoxHelper.populate(palletSettingCombo, List.of(currentPallet.getPalletSetting()));
                            ComboBoxHelper.applyRenderer(palletSettingCombo, 50, item -> item.getPalletSettingId() + " || " + item.getPalletCode() + " || " + item.getPalletName());
                        }
                        this.palletSetting = currentPallet.getPalletSetting();
                    }
                });
                // Built last because it reads palletTotalsByStock and jobOrder, which are set only
                // after the steps above.
                buildShiftPanel();

            } catch (Exception e) {
                // Any load failure is reported with its details and the panel returns to the
                // previous form.
                logger.error("Exception", e);
                String message = e.getMessage() == null ? e.toString() : e.getMessage();

                MessageDialogs.showMessageWithReport(
                        AppContext.getInstance().getMainFrame(),
                        message,
                        JOptionPane.ERROR_MESSAGE,
                        ErrorInfo.fromException(e));

                goBack();
            }
        });

        // Sensor
        if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnable()) {
            // The legacy datagram source or the data hub is chosen by a property. The panel
            // registers as a listener only in test mode, but the sensor row is shown and labelled
            // whenever sensor access is enabled.
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                sensorDevice = LegacyDatagramSource.getInstance();
            } else {
                sensorDevice = DataListenerHub.getInstance();
            }

            if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnableTest()) {
                sensorDevice.addListener(this);
            }
            sensorPanel.setVisible(true);
            value1Label.setText(appContext.translate("net-weight"));
            value2Label.setText(appContext.translate("empty-pallet-weight"));
            unitLabel.setText(appContext.translate("unit"));
            sensorNameLabel.setText(appContext.translate("name"));

        }
    }

    /**
     * The sync button is enabled only when the plant has a non-empty integration base URL.
     */
    private void updateSyncButtonState() {
       var enabled = this.plant != null && this.plant.getIntegrationBaseUrl() != null && !this.plant.getIntegrationBaseUrl().isEmpty();
       syncButton.setEnabled(enabled);
    }

    private void loadJobOrderPallets() throws Exception {
        // Only a loaded job order fetches pallets. Otherwise palletList keeps its earlier value,
        // null on the first load, and the totals below are all zero.
        if (this.jobOrder.isLoaded()) {
            palletList = palletService.findPalletsByJobOrderOperation
                    (jobOrder.getJobOrderOperationId());

        }

        palletTotalsByStock = buildPalletTotals(palletList);

    }

    /**
     * Shows the material picker and returns the chosen stock, or null when nothing was chosen,
     * which initPanel treats as a cancel.
     */
    private JobOrderStock selectMaterialStock() {
        MaterialSelectDialog materialSelectDialog = new MaterialSelectDialog();
        return materialSelectDialog.getSelectedStock();
    }

    /**
     * Switches the form to a material. It drops the pallet state, forces the GOOD type, and queues
     * refreshPalletView, which finds the filling pallet and reloads the choices.
     */
    private void selectStockItem(JobOrderStock mt) {
        currentPallet = null;
        stockItem = mt;
        requestPallet = null;
        // buildPalletTotals creates an entry for every produced stock, so the pallet list button
        // is enabled whenever this stock is in the produce list.
        PalletTotalSentStockCountDto pltLast = palletTotalsByStock.get(stockItem.getStockId());
        palletListButton.setEnabled(pltLast != null);
        // Set initial selected state
        goodRadio.setSelected(true);

        // Opaque radios are needed for the backgrounds set by updateRadioColors to be painted.
        goodRadio.setOpaque(true);
        reworkRadio.setOpaque(true);
        scrapRadio.setOpaque(true);

        radioButtons.add(goodRadio);
        radioButtons.add(reworkRadio);
        radioButtons.add(scrapRadio);

        // Now update all colors
        updateRadioColors(radioButtons );

        // Queued on the event thread, so it runs after this method returns; initPanel's
        // invokeAndWait task is queued after it for that reason.
        refreshPalletView( PalletType.GOOD, palletList);

    }

    /**
     * Gives each produced stock a zeroed entry, then adds every pallet's good, rework and scrap
     * quantities to its stock. Pallets whose last change falls within the current shift also go
     * into the shift totals. A pallet whose stock is not in the produce list throws, which
     * initPanel reports before leaving the form.
     */
    private Map<Integer, PalletTotalSentStockCountDto> buildPalletTotals(List<ResponsePalletDto> res) throws Exception {
        Map<Integer, PalletTotalSentStockCountDto> stockMap = new HashMap<>();
        for (JobOrderStock stockData : this.jobOrder.getStockToProduceList()) {
            PalletTotalSentStockCountDto palletLast = stockMap.get(stockData.getStockId());
            // The null check keeps the first entry when a stock id appears twice in the produce
            // list.
            if (palletLast == null) {
                palletLast = new PalletTotalSentStockCountDto();
                palletLast.setLastTotalGoodQuantity(0.0);
                palletLast.setLastTotalReworkQuantity(0.0);
                palletLast.setLastTotalScrapQuantity(0.0);
                palletLast.setTotalGoodQuantityByLastShift(0.0);
                palletLast.setTotalScrapQuantityByLastShift(0.0);
                palletLast.setTotalReworkQuantityByLastShift(0.0);
                palletLast.setTotalPalletQuantityByCurrentShift(0.0);
                stockMap.put(stockData.getStockId(), palletLast);
            }
        }
        // With no pallets every stock keeps its zero totals.
        if (res == null || res.isEmpty()) {
            return stockMap;
        }
        ShiftInfo currentShift = appContext.getShiftInfo();
        for (ResponsePalletDto palletDto : res) {
            PalletTotalSentStockCountDto stockData = stockMap.get(palletDto.getStock().getStockId());
            if (stockData == null) {
                throw new Exception("Pallet and job order dont have same stock");
            }
            stockData.setLastTotalGoodQuantity(stockData.getLastTotalGoodQuantity() + palletDto.getGoodQuantity());
            stockData.setLastTotalReworkQuantity(stockData.getLastTotalReworkQuantity() + palletDto.getReworkQuantity());
            stockData.setLastTotalScrapQuantity(stockData.getLastTotalScrapQuantity() + palletDto.getScrapQuantity());

            if (currentShift != null) {
                // The update date is preferred and the creation date is the fallback; a pallet
                // with neither never counts toward the shift.
                Date dateToCheck = palletDto.getUpdateDate() != null
                        ? palletDto.getUpdateDate()
                        : palletDto.getCreateDate();

                // Both shift bounds are inclusive. Example: for a 06:00–14:00 shift a pallet
                // updated at 14:00 counts, one updated at 14:01 does not.
                if (dateToCheck != null
                        && !dateToCheck.before(currentShift.getShiftStartDate().toDate())
                        && !dateToCheck.after(currentShift.getShiftEndDate().toDate())) {
                    stockData.setTotalGoodQuantityByLastShift(stockData.getTotalGoodQuantityByLastShift() + palletDto.getGoodQuantity());
                    stockData.setTotalScrapQuantityByLastShift(stockData.getTotalScrapQuantityByLastShift() + palletDto.getScrapQuantity());
                    stockData.setTotalReworkQuantityByLastShift(stockData.getTotalReworkQuantityByLastShift() + palletDto.getReworkQuantity());
                    // The shift pallet total is recomputed as the sum of the three shift totals
                    // after each pallet. Example: good 40, scrap 3 and rework 2 give 45.
                    stockData.setTotalPalletQuantityByCurrentShift(stockData.getTotalGoodQuantityByLastShift()
                            + stockData.getTotalScrapQuantityByLastShift()
                            + stockData.getTotalReworkQuantityByLastShift());
                }
            }

        }
        return stockMap;
    }

    /**
     * Rebuilds the form for a pallet type on the event thread. It clears the fields and pallet
     * state, looks for the filling pallet of this type and stock, then either loads the choices
     * for a new pallet or locks them to the found one, and finally computes the suggested
     * quantity.
     */
    private void refreshPalletView(PalletType palletType, List<ResponsePalletDto> palletDtoList) {
        SwingUtilities.invokeLater(() -> {
            try {
                this.palletType = palletType;
                totalSentField.setText("0");
                totalLogField.setText("0");
                quantityField.setText("0");
                boxQuantityField.setText("0");
                boxSizeField.setText("0");
                // Send and log list stay disabled, and the choices editable, until a filling
                // pallet is found below.
                setBtnEnabledIfPalletExist(false);

                if (stockItem != null) {
                    stockNameField.setText(stockItem.getStockName());
                }
                // Clearing these keeps a previous type's setting, warehouse and location from
                // carrying over; loadWarehouses and loadPalletSettings refill them for a new
                // pallet.
                this.palletSetting = null;

                warehouseId = null;

                currentPallet = null;
                requestPallet = null;
                location = null;
                if (!CollectionUtils.isEmpty(palletDtoList)) {
                    // A filling pallet must match the type, the stock id and the FILLING position;
                    // the first such pallet is used.
                    currentPallet = palletDtoList.stream()
                            .filter(item -> item.getPalletType().equals(this.palletType)
                                    && item.getStock().getStockId() == stockItem.getStockId()
                                    && item.getPalletPosition().equals(PalletPositionEnum.FILLING))
                            .findFirst()
                            .orElse(null);
                    if (currentPallet != null && currentPallet.getPalletLogList() != null) {
                        // The cache starts as the server's log list. addLog asks for confirmation
                        // when it is non-empty, and saveLogToPallet appends each new log to it.
                        currentPallet.setPalletCacheLogList(currentPallet.getPalletLogList());
                    }
                }
                if (currentPallet == null) {
                    // No filling pallet: warehouses, location suggestions and settings are loaded
                    // for a new pallet. These calls run on the event thread.
                    loadWarehouses(palletType);
                    setupLocationAutocomplete();
                    loadPalletSettings();
                } else {
                    // A filling pallet keeps its setting, warehouse and location, so the combos
                    // show only those values and setBtnEnabledIfPalletExist(true) disables them.
                    setBtnEnabledIfPalletExist(true);
                    palletSettingCombo.removeAllItems();
                    if (currentPallet != null && currentPallet.getPalletSetting() != null) {
                        ComboBoxHelper.populate(palletSettingCombo, List.of(currentPallet.getPalletSetting()));
                        ComboBoxHelper.applyRenderer(palletSettingCombo, 50, item -> item.getPalletSettingId() + " || " + item.getPalletCode() + " || " + item.getPalletName());

                    }
                    warehouseCombo.removeAllItems();
                    warehouseCombo.addItem(currentPallet.getWareHouse().getWareHouseName());
                    warehouseCombo.setSelectedItem(currentPallet.getWareHouse().getWareHouseName());
                    this.palletSetting = currentPallet.getPalletSetting();
                    warehouseId =  currentPallet.getWareHouse().getWareHouseId();

                    if (!currentPallet.getPalletLogList().isEmpty()) {
                        // The location shown is the one on the pallet's first log, when that log
                        // has one.
                        String existingLocation = currentPallet.getPalletLogList().get(0).getLocation();
                        if (!StringUtils.isEmpty(existingLocation)) {
                            locationCombo.removeAllItems();
                            locationCombo.addItem(existingLocation);
                            locationCombo.setSelectedItem(existingLocation);
                        }

                    }

                }

                // This stock's totals always exist, since buildPalletTotals covers every produced
                // stock.
                PalletTotalSentStockCountDto palletLast = palletTotalsByStock.get(stockItem.getStockId());

                double totalLast = 0;
                double newQuantity = 0;

                switch (palletType) {
                    case GOOD -> {
                        // Suggested quantity is the produced amount of the type minus what was
                        // already sent. Example: 500 good produced and 320 sent give 180. Scrap
                        // uses the defect quantity and rework the rework quantity.
                        totalLast = palletLast.getLastTotalGoodQuantity();
                        newQuantity = this.stockItem.getQuantity() - palletLast.getLastTotalGoodQuantity();

                        scrapPanel.setVisible(false);
                    }
                    case SCRAP -> {
                        totalLast = palletLast.getLastTotalScrapQuantity();
                        newQuantity = this.stockItem.getDefectQuantity() - palletLast.getLastTotalScrapQuantity();

                        scrapIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png")));
                        scrapPanel.setVisible(true);
                    }
                    case REWORK -> {
                        totalLast = palletLast.getLastTotalReworkQuantity();
                        newQuantity = this.stockItem.getReworkQuantity() - palletLast.getLastTotalReworkQuantity();

                        scrapIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/rework-waste-40.png")));
                        scrapPanel.setVisible(true);
                    }
                }

                totalSentField.setText(String.valueOf(totalLast));
                quantityField.setText(String.valueOf(newQuantity));
                if (currentPallet != null) {
                    // The logs are summed in BigDecimal so that, for example, 0.1 + 0.2 adds up to
                    // exactly 0.3 rather than a binary double.
                    BigDecimal totalLogBD = currentPallet.getPalletLogList().stream()
                            .map(item -> BigDecimal.valueOf(item.getQuantity()))
                            .reduce(BigDecimal.ZERO, BigDecimal::add);

                    double totalLog = totalLogBD.doubleValue();
                    totalLogField.setText(String.valueOf(totalLog));

                    // With a filling pallet the suggestion is the remaining amount minus what is
                    // already on it, capped at the setting's max minus that, and never below 0.
                    // Example: remaining 180, logs of 50 and 30, max 120: 180 − 80 = 100 is capped
                    // to 120 − 80 = 40.
                    BigDecimal newQuantityBD = BigDecimal.valueOf(newQuantity).subtract(totalLogBD);
                    double newCount = newQuantityBD.doubleValue();

                    if (this.palletSetting != null) {
                        if (newCount > (this.palletSetting.getMaxQuantity() - totalLog)) {
                            newCount = this.palletSetting.getMaxQuantity() - totalLog;
                        }

                        // Negatif değer kontrolü
                        if (newCount < 0) {
                            newCount = 0;
                        }
                    }

                    quantityField.setText(String.valueOf(newCount));

                } else {

                    // For a new pallet the suggestion is capped at the setting's max when that is
                    // positive. Example: remaining 180 and max 120 give 120.
                    if (palletSetting != null && palletSetting.getMaxQuantity() > 0
                            && newQuantity > palletSetting.getMaxQuantity()) {
                        newQuantity = this.palletSetting.getMaxQuantity();
                    }
                    quantityField.setText(String.valueOf(newQuantity));
                }
                // Scrap and rework need a chosen record, so their list is refreshed every time one
                // of these types is shown.
                if (palletType == PalletType.REWORK || palletType == PalletType.SCRAP) {
                    fillScrapReworkCombo(palletType);
                }
            } catch (Exception e) {
                // Errors are logged and shown with report details; the form keeps whatever had
                // been filled before the failure.
                logger.error("Exception", e);

                MessageDialogs.showMessageWithReport(
                        this.appContext.getMainFrame(),
                        e.getMessage(),
                        JOptionPane.ERROR_MESSAGE,
                        ErrorInfo.fromException(e));
            }
        });

    }

    /**
     * Lists the scrap or rework records of the panel's job order operation that are not tied to a
     * pallet log yet, newest first. The quantity is prefilled from the selected record.
     */
    private void fillScrapReworkCombo(PalletType palletType) {
        String id = AppContext.getInstance().translate("id");
        String scrap = AppContext.getInstance().translate("scrap");
        String rework = AppContext.getInstance().translate("rework");
        String quantity = AppContext.getInstance().translate("quantity");
        String cause = AppContext.getInstance().translate("cause");
        String materialId = "";
        RequestScrapFilterDto filterDto = new RequestScrapFilterDto();
        // Filters by this.jobOrder, the operation whose pallets this panel fills.
        filterDto.setJobOrderId(jobOrder.getJobOrderId());
        filterDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        filterDto.setOrderByProperty(null);
        // Descending order with no explicit property.
        filterDto.setOrderByDirection("DESC");

        if (palletType == PalletType.REWORK) {
            filterDto.setType("REWORK");
            materialId = rework + " " + id;
        } else if (palletType == PalletType.SCRAP) {
            filterDto.setType("SCRAP");
            materialId = scrap + " " + id;
        }
        scrapCombo.removeAllItems();

        try {
            RestListMessage<ResponseScrapDto> result = ScrapWebService.getInstance().filterScraps(filterDto);
            // A null response is treated as an empty page, so the combo stays empty.
            if (result == null) {
                result = new RestListMessage<>(0, 0, 0, List.of());
            } else if (!result.getContent().isEmpty()) {
                List<ResponseScrapDto> scrapList = result.getContent().stream()
                        .filter(item -> item.getPalletLogId() == null)
                        .collect(Collectors.toList());

                ComboBoxHelper.populate(scrapCombo, scrapList);
                ComboBoxHelper.configure(scrapCombo, 40);
                // The label serial column is added when at least one listed record has a serial
                // number.
                if (scrapList.stream().anyMatch(item -> item.getLabelSerialNumber() != null)) {
                    ComboBoxHelper.applyRenderer(scrapCombo, 40, item -> item.getScrapId() + " | "
                            + item.getScrapCause().getScrapCauseName() + " | "
                            + item.getQuantity() + " | "
                            + item.getLabelSerialNumber()); // Label format logic
                } else {
                    ComboBoxHelper.applyRenderer(scrapCombo, 40, item -> item.getScrapId() + " | "
                            + item.getScrapCause().getScrapCauseName() + " | "
                            + item.getQuantity());
                }

            }

            if (scrapCombo.getSelectedItem() != null) {
                onScrapQuantityFilled((ActionEvent) null);
            }

        } catch (IOException e) {
            // Only IOException is handled here; other failures propagate to refreshPalletView's
            // catch.
            logger.error("PanelNewPallet fillScrapReworkComboBox e: {}",  e.getMessage(), e);
        }

    }

    /**
     * The produced material the form works on; null until selectStockItem runs.
     */
    private JobOrderStock stockItem;

    /**
     * Opens the on-screen keyboard bound to the given field, with the ENGLISH locale; failures are
     * printed.
     */
    private void openVirtualKeyboard(JTextComponent comp) {

        DialogVirtualKeyboardCalc dlg = null;
        try {
            dlg = new DialogVirtualKeyboardCalc(AppContext.getInstance().getMainFrame(), false, comp, true);

            dlg.setPoitToUp(true);
            dlg.setShiftBs(true);

            dlg.setLocaleL(Locale.ENGLISH);
        } catch (Exception e) {
            dlg.dispose();
            e.printStackTrace();
        }

    }

    /**
     * Adds nothing to JPanel.setVisible.
     */
    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
    }

    /**
     * Keyboard openers for the quantity field, run through the executor.
     */
    public class KeyboardActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            executor.execute(() -> openVirtualKeyboard((JTextComponent) e.getSource()));

        }

    }

    public class KeyboardMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            executor.execute(() -> openVirtualKeyboard((JTextComponent) e.getSource()));

        }

    }

    /**
     * Keyboard openers for the box fields, run on the calling thread.
     */
    public class FieldActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            openVirtualKeyboard((JTextComponent) e.getSource());

        }

    }

    public class FieldMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            openVirtualKeyboard((JTextComponent) e.getSource());

        }

    }

    /**
     * Sets every label and button from the translation keys and loads the three message templates.
     * warehouseLabel is set twice, and the later "warehouse" text is the one shown.
     */
    void applyTranslations() {
        titleLabel.setText(AppContext.getInstance().translate("enter-pallet"));
        sendButton.setText(AppContext.getInstance().translate("send"));
        sendAndMainButton.setText(AppContext.getInstance().translate("send-and-main"));
        backButton.setText(AppContext.getInstance().translate("back"));
        getQuantityButton.setText(AppContext.getInstance().translate("get-quantity"));

        palletListButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("pallet-list")));
        addLogButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("add-log")));
        logListButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("log-list")));
        warehouseLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("location")));
        quantityExceedsMessage = AppContext.getInstance().translate("quantity-exceeds-normal-quantity-message");
        palletLogAddMessage = AppContext.getInstance().translate("pallet-log-add-msg");
        quantityMinusMessage = AppContext.getInstance().translate("quantity-minus-message");
        materialLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("material")));
        totalPalletSentLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("total-pallet-quantity")));
        currentPalletTotalLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("current-pallet-total")));

        addLogLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("add-new-log")));
        boxSizeLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("box-size")));
        settingLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("settings")));
        warehouseLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("warehouse")));
        boxQuantityLabel.setText(AppContext.getInstance().translate("box-quantity"));

        goodRadio.setText(AppContext.getInstance().translate("goods"));
        reworkRadio.setText(AppContext.getInstance().translate("rework"));
        scrapRadio.setText(AppContext.getInstance().translate("scrap"));

        locationLabel.setText(AppContext.getInstance().translate("location"));
    }

    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }

    /**
     * The panel itself is the container whose fonts locale handling adjusts.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Leaves the form: it stops the async runner, detaches from the sensor source, then sends BACK
     * to the form listener.
     */
    public void goBack() {
        if (this.asyncRunner != null) {
            asyncRunner.shutdown();
        }

        if (sensorDevice != null) {
            sensorDevice.removeListener(this);
        }
        formChangeListener.onChangeForm(new ChangeFormEvent(this, FormType.BACK));
    }

    /**
     * Rebuilds infoPanel with three shift figures. Total production comes from the shift schedule,
     * palletised is this shift's pallet totals, and waiting is their difference. Example: produced
     * 600 and palletised 450 show 150 waiting.
     */
    private void buildShiftPanel() {
        // Remove all components from the panel first
        infoPanel.removeAll();

        // Set layout to BorderLayout for main container
        infoPanel.setLayout(new BorderLayout());

        //  1. TITLE SECTION (BorderLayout.NORTH)
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePanel.setOpaque(false);

        JLabel lblShiftProduction = new JLabel();
        lblShiftProduction.setFont(new Font("Tahoma", Font.BOLD, 18));
        lblShiftProduction.setForeground(new Color(255, 153, 0));
        lblShiftProduction.setText(appContext.translate("shift-production-information"));
        titlePanel.add(lblShiftProduction);

        //  2. METRICS SECTION (BorderLayout.CENTER) - All 3 metrics in horizontal layout
        JPanel metricsPanel = new JPanel(new GridBagLayout());
        metricsPanel.setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 10, 5, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Total Production Section
        JLabel lblTotalProduction = new JLabel();
        lblTotalProduction.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblTotalProduction.setForeground(Color.WHITE);
        lblTotalProduction.setText(appContext.translate("total-production"));
        lblTotalProduction.setHorizontalAlignment(JLabel.CENTER);

        JTextField txtTotalProduction = new JTextField();
        txtTotalProduction.setEditable(false);
        txtTotalProduction.setFont(new Font("Dialog", Font.BOLD, 16));
        txtTotalProduction.setHorizontalAlignment(JTextField.CENTER);
        txtTotalProduction.setText("0");
        txtTotalProduction.setPreferredSize(new Dimension(150, 35));

        // Total Palletised Section
        JLabel lblTotalPalletised = new JLabel();
        lblTotalPalletised.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblTotalPalletised.setForeground(Color.WHITE);
        lblTotalPalletised.setText(appContext.translate("total-palletised"));
        lblTotalPalletised.setHorizontalAlignment(JLabel.CENTER);

        JTextField txtTotalPalletised = new JTextField();
        txtTotalPalletised.setEditable(false);
        txtTotalPalletised.setFont(new Font("Dialog", Font.BOLD, 16));
        txtTotalPalletised.setHorizontalAlignment(JTextField.CENTER);
        txtTotalPalletised.setText("0");
        txtTotalPalletised.setPreferredSize(new Dimension(150, 35));

        // Waiting for Palletisation Section
        JLabel lblWaitingForPallet = new JLabel();
        lblWaitingForPallet.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblWaitingForPallet.setForeground(Color.WHITE);
        lblWaitingForPallet.setText(appContext.translate("awaiting-palletization"));
        lblWaitingForPallet.setHorizontalAlignment(JLabel.CENTER);

        JTextField txtWaitingForPallet = new JTextField();
        txtWaitingForPallet.setEditable(false);
        txtWaitingForPallet.setFont(new Font("Dialog", Font.BOLD, 16));
        txtWaitingForPallet.setHorizontalAlignment(JTextField.CENTER);
        txtWaitingForPallet.setText("0");
        txtWaitingForPallet.setPreferredSize(new Dimension(150, 35));

        // Set actual values
        double totalProduction = 0.0;
        // Production is looked up only when the shift start and the job order are known; otherwise
        // it shows 0.
        if (appContext.getShiftInfo() != null
                && appContext.getShiftInfo().getShiftStartDate() != null
                && jobOrder != null){
            totalProduction = computeShiftProduction(workstationId,  jobOrder.getJobOrderOperationId(), appContext.getShiftInfo().getShiftStartDate().toDate()  );

        }
        txtTotalProduction.setText(String.valueOf( totalProduction));

        double totalPalletQuantity = 0.0;
        if (jobOrder != null
                && jobOrder.getStockToProduceList() != null
                && palletTotalsByStock != null) {

             // Adds this shift's pallet totals over the produced stocks; stocks without a totals
             // entry are skipped.
             totalPalletQuantity = jobOrder.getStockToProduceList().stream()
                    .map(JobOrderStockDto::getStockId)
                    .map(palletTotalsByStock::get)
                    .filter(Objects::nonNull)
                    .mapToDouble(PalletTotalSentStockCountDto::getTotalPalletQuantityByCurrentShift)
                    .sum();
            txtTotalPalletised.setText( String.valueOf(totalPalletQuantity));
        }
        // Waiting is not floored, so it goes negative when more was palletised than the schedule
        // counted.
        txtWaitingForPallet.setText(String.valueOf(totalProduction - totalPalletQuantity));

        // Add metrics horizontally
        gbc.gridx = 0;
        gbc.gridy = 0;
        metricsPanel.add(lblTotalProduction, gbc);
        gbc.gridx = 1;
        metricsPanel.add(lblTotalPalletised, gbc);
        gbc.gridx = 2;
        metricsPanel.add(lblWaitingForPallet, gbc);

        // Add corresponding values
        gbc.gridx = 0;
        gbc.gridy = 1;
        metricsPanel.add(txtTotalProduction, gbc);
        gbc.gridx = 1;
        metricsPanel.add(txtTotalPalletised, gbc);
        gbc.gridx = 2;
        metricsPanel.add(txtWaitingForPallet, gbc);

        //  3. ADD SECTIONS TO MAIN PANEL
        infoPanel.add(titlePanel, BorderLayout.NORTH);
        infoPanel.add(metricsPanel, BorderLayout.CENTER);

        // Refresh the panel
        infoPanel.revalidate();
        infoPanel.repaint();
    }

    /**
     * Returns the produced cycle quantity at the shift's end snapshot minus that at its start.
     * Example: 1200 at start and 1800 at end give 600. Any result other than exactly two
     * snapshots, or an error, gives 0.
     */
    private double computeShiftProduction(int workstationId, int jobOrderOperationId, Date shiftStartDate) {

        try {
            JobSchedule[] shiftData = WorkstationDao.getInstance()
                    .getShiftStartAndEndData(workstationId,
                            jobOrderOperationId,
                            shiftStartDate);

            if (shiftData.length == 2) {
                JobSchedule shiftStart = shiftData[0];
                JobSchedule shiftEnd = shiftData[1];

                double startCycleQuantity = shiftStart.getProducedCycleQuantity();
                double endCycleQuantity = shiftEnd.getProducedCycleQuantity();
                double cycleQuantityDiff = endCycleQuantity - startCycleQuantity;

                logger.info("PanelNewPallet processShiftData Shift cycleQuantityDiff: {}", cycleQuantityDiff);
                return cycleQuantityDiff;

            } else {
                logger.warn("PanelNewPallet processShiftData Insufficient data returned for workstationId: {}, jobOrderOperationId: {}",
                        workstationId, jobOrderOperationId);
            }
        } catch (Exception e) {
            logger.error("PanelNewPallet processShiftData Error processing shift data: {}", e.getMessage(), e);
        }
        return 0.0;
    }

    /**
     * Completes the current pallet and marks it sent. It checks the logged quantity against what
     * remains produced and against the setting's limits, saves a COMPLETED/SENT request, and
     * updates the local totals and pallet list. Follow-up work then runs in the background, and a
     * label may print; a non-null formPage also leaves the form. It runs on an executor thread.
     */
    private void sendPallet(FormType formPage) {
        try {
            sendButton.setEnabled(false);
            sendAndMainButton.setEnabled(false);

            // Machine state and pending data are pushed before the counts are read, so the
            // produced quantities are current.
            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().pushChangesToDB2();
            double producedQuantity;
            double lastTotalQuantity;

            PalletTotalSentStockCountDto palletLast = palletTotalsByStock.get(stockItem.getStockId());
            // The selected radio decides the produced amount, the sent total and the pallet type.
            if (goodRadio.isSelected()) {
                producedQuantity = stockItem.getQuantity();
                lastTotalQuantity = palletLast.getLastTotalGoodQuantity();
                palletType = PalletType.GOOD;
            } else if (scrapRadio.isSelected()) {
                producedQuantity = stockItem.getDefectQuantity();
                lastTotalQuantity = palletLast.getLastTotalScrapQuantity();
                palletType = PalletType.SCRAP;
            } else {
                producedQuantity = stockItem.getReworkQuantity();
                lastTotalQuantity = palletLast.getLastTotalReworkQuantity();
                palletType = PalletType.REWORK;
            }
            // The quantity sent is the pallet's logged total from totalLogField, not the add-log
            // entry.
            double palletQuantity = CollectionUtils.parseDouble(totalLogField.getText());
            if (checkNonNegative(palletQuantity)) {
                return;
            }
            // Example: 500 produced and 320 sent leave 180, so sending a pallet with 200 logged
            // stops with a warning.
            double maxDiffProducedSinceLast = producedQuantity - lastTotalQuantity;
            if (checkPalletQuantityLimit(stockItem, palletQuantity, maxDiffProducedSinceLast)) {
                return;
            }
            RequestCreatePalletDto requestCreatePalletDto = null;

            var batchCode = jobOrder.getBatch();
            // A zero pallet quantity builds no request, so nothing is saved.
            if (palletQuantity > 0) {
                if (this.palletSetting != null) {
                    // Over a positive max, unless the setting allows it, the operator is asked;
                    // only an explicit No stops the send.
                    if (this.palletSetting.getMaxQuantity() != null && this.palletSetting.getMaxQuantity() > 0
                            && (palletQuantity > this.palletSetting.getMaxQuantity())
                            && !this.palletSetting.getSkipPalletQuantityGreaterPalletSettingMaxQuantity()) {
                        String md = appContext.translate("ENTERED_F_QUANTITY_MAX_ALLOWED_PALLET_QUANTITY_OF_SETTING_IS_F");
                        String message = String.format(md, palletQuantity, this.palletSetting.getMaxQuantity())
                                + "\n" + appContext.translate("DO_YOU_WANT_TO_GO_ON_WITH_THIS_COUNT");
                        int value = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane
                                .QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (value == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                    // Below the setting's min, unless the setting allows it, the same question is
                    // asked; unlike max, a min of 0 is still compared.
                    if (this.palletSetting.getMinQuantity() != null && (palletQuantity < this.palletSetting.getMinQuantity())
                            && !this.palletSetting.getSkipPalletQuantityLessPalletSettingMinQuantity()) {
                        String md = appContext.translate("ENTERED_F_QUANTITY_MIN_ALLOWED_PALLET_QUANTITY_OF_SETTING_IS_F");
                        String message = String.format(md, palletQuantity, this.palletSetting.getMinQuantity())
                                + "\n" + appContext.translate("DO_YOU_WANT_TO_GO_ON_WITH_THIS_COUNT");
                        int value = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane
                                .QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (value == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                }
                requestCreatePalletDto = new RequestCreatePalletDto();

                // With an existing pallet the request carries its id, so the save applies to that
                // pallet.
                if (currentPallet != null) {
                    requestCreatePalletDto.setPalletId(currentPallet.getPalletId());
                }
                requestCreatePalletDto.setUsePreviousPalletLogBarcode(appContext.isUsePreviousPalletLogBarcode());
                if (this.palletSetting != null) {

                    requestCreatePalletDto.setPalletSettingId(this.palletSetting.getPalletSettingId());

                }
                requestCreatePalletDto.setStockId(stockItem.getStockId());

                if (goodRadio.isSelected()) {
                    requestCreatePalletDto.setGoodQuantity(palletQuantity);
                } else if (scrapRadio.isSelected()) {
                    requestCreatePalletDto.setScrapQuantity(palletQuantity);
                } else {
                    requestCreatePalletDto.setReworkQuantity(palletQuantity);
                }
                // Empty or non-numeric box text throws here, and the outer catch reports it before
                // anything is saved.
                if (boxQuantityField.getText() != null) {
                    requestCreatePalletDto.setBoxQuantity(Double.parseDouble(boxQuantityField.getText()));
                }
                if (boxSizeField.getText() != null) {
                    requestCreatePalletDto.setBoxSize(Double.parseDouble(boxSizeField.getText()));
                }
                // Replaced below by the employee resolved for this send.
                requestCreatePalletDto.setReportedBy(currentPallet.getReportedBy());
                requestCreatePalletDto.setPalletType(palletType);

                requestCreatePalletDto.setPalletStatus(PalletStatusEnum.REQUESTED);
                requestCreatePalletDto.setBatch(batchCode);
                requestCreatePalletDto.setWareHouseId(warehouseId);
                requestCreatePalletDto.setCycleQuantity(jobOrder.getProducedCycleQuantity());
                requestCreatePalletDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());

            }
            if (requestCreatePalletDto != null) {
                // The REQUESTED status set above is overwritten here, so a sent pallet is always
                // saved as COMPLETED in SENT position.
                requestCreatePalletDto.setPalletStatus(PalletStatusEnum.COMPLETED);
                requestCreatePalletDto.setPalletPosition(PalletPositionEnum.SENT);
                try {
                    // The reporting employee is the current mode employee, else the first in the
                    // employee list, else whoever JobOrderEndService prompts for. A failure is
                    // printed and the pallet is still saved.
                    int employeeId = 0;
                    PanelEmployeeDto employeeDto = appContext.getCurrentModeEmployee();
                    if (employeeDto == null) {
                        if (appContext.getEmployeeList() != null && !appContext.getEmployeeList().isEmpty()) {
                            employeeDto = appContext.getEmployeeList().get(0);
                            employeeId = employeeDto.getEmployeeId();
                        }
                    } else {
                        employeeId = employeeDto.getEmployeeId();
                    }
                    if (employeeDto == null) {
                        employeeId = JobOrderEndService
                                .getInstance()
                                .getProductionEmployeeId(AppContext.getInstance().getMainFrame());
                    }
                    requestCreatePalletDto.setReportedBy(employeeId);
                    requestCreatePalletDto.setShiftId(appContext.getShiftId());
                    requestCreatePalletDto.setPlantId(appContext.getPlantId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResponsePalletDto pallet =palletService.savePallet(requestCreatePalletDto, null);
                // Cleared so the finally block leaves the send buttons disabled; the queued
                // refreshPalletView enables them again if another filling pallet exists.
                currentPallet = null;
                // The sent total of the type is raised locally. Example: 320 + 180 = 500, so the
                // next limit check sees nothing left to send.
                switch (palletType) {
                    case GOOD -> {
                        palletLast.setLastTotalGoodQuantity(palletQuantity + palletLast.getLastTotalGoodQuantity());

                    }
                    case SCRAP -> {
                        palletLast.setLastTotalScrapQuantity(palletQuantity + palletLast.getLastTotalScrapQuantity());

                    }
                    case REWORK -> {
                        palletLast.setLastTotalReworkQuantity(palletQuantity + palletLast.getLastTotalReworkQuantity());

                    }

                }
                if (palletList == null ){
                  palletList = new ArrayList<>();
                  palletList.add(pallet);
                }else{
                    // The saved pallet replaces its old entry. It is now SENT, so
                    // refreshPalletView will not pick it as the filling pallet.
                    palletList=  palletList.stream().filter( item -> !item.getPalletId().equals( pallet.getPalletId()))
                            .collect(Collectors.toList());
                    palletList.add( pallet);
                }
                refreshPalletView(palletType ,palletList);
                // Read before the background task, since that task needs a final value.
                var reportedBy = requestCreatePalletDto.getReportedBy();
                // In the background the same quantity goes to autoCreateNextJobPallet, then the
                // pallet may be pushed to the ERP. Errors are shown with report details.
                executor.execute(() -> {
                    try {
                        AutoPalletRequestDto palletRequestDto = new AutoPalletRequestDto();
                        palletRequestDto.setProducedQuantity(palletQuantity);
                        palletRequestDto
                                .setCurrentJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                        palletRequestDto.setReportedBy(reportedBy);

                        PalletWebService.getInstance().autoCreateNextJobPallet(palletRequestDto);
                        if (this.plant == null) {
                            plant = AppContext.getInstance().getPlantDetail();
                        }

                        // Boolean.TRUE.equals treats a missing flag as off; the push is also
                        // skipped while AppContext.palletSending is set.
                        if (Boolean.TRUE.equals(plant.getEnablePalletPushConfirmation()) && !AppContext.palletSending) {
                            asyncRunner.runAsync(
                                    () -> {
                                        try {
                                            confirmPalletErp(pallet.getPalletId());
                                        } catch (Exception e) {
                                            logger.error("PanelNewPallet | erpConfirm | Exception : {}",
                                                          e.getMessage(), e);
                                            // Rethrown so the exceptionally handler below shows
                                            // the failure.
                                            throw new RuntimeException(e);
                                        }
                                        return 1;
                                     },
                                    () -> { })
                                    .exceptionally(throwable -> {
                                        SwingUtilities.invokeLater(() -> MessageDialogs.showMessage(this,
                                                "ERROR : " + throwable.getMessage(),
                                                JOptionPane.ERROR_MESSAGE));
                                        return null;
                                    });

                        }

                    } catch (Exception e1) {
                        logger.error("Exception e {}", e1.getMessage(), e1);
                        String message = e1.getMessage() == null ? e1.toString() : e1.getMessage();
                        MessageDialogs.showMessageWithReport(
                                this,
                                message,
                                JOptionPane.ERROR_MESSAGE,
                                ErrorInfo.fromException(e1));
                    }
                });
                // Printing uses the saved pallet's id and runs on this worker thread.
                if (PropertiesUtil.getInstance().isPrintAutomatically()) {
                    PrintDialog printDialog = new PrintDialog(appContext.getMainFrame(), true, pallet.getPalletId(), null);
                    printDialog.setVisible(true);
                }
            }
            // Reached only when no check returned early and nothing threw; an early return keeps
            // the operator on the form.
            if (formPage != null) {
                goBack();
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        } finally {

            // Validation exits leave currentPallet set, so the buttons come back for another try;
            // after a successful save it is null and they stay off.
            if (currentPallet != null) {
                sendButton.setEnabled(true);
                sendAndMainButton.setEnabled(true);
            }

        }

    }

    /**
     * Waits one second, then asks the server to push the pallet to the ERP. An IOException is
     * logged and shown with the log info prefix; an interrupt skips the push.
     */
    private void confirmPalletErp(int palletId) throws Exception {
        String logInfo = AppContext.getInstance().getLogInfo();
        try {
            Thread.sleep(1000);
            PalletWebService.getInstance().pushPalletToErp(palletId);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(PalletListForm.class.getName()).log(Level.SEVERE, null, ex);
            MessageDialogs.showMessage(this,
                    logInfo + ex.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a REQUESTED, FILLING create request from the form. A missing or zero warehouse raises
     * the PLEASE_SELECT_WAREHOUSE message; errors are shown and null is returned, and addLog stops
     * on null when there is no pallet either.
     */
    private RequestCreatePalletDto buildPalletRequest() {
        try {
            if (warehouseId == null || warehouseId == 0) {
                throw new RuntimeException(appContext.translate("PLEASE_SELECT_WAREHOUSE"));
            }
            RequestCreatePalletDto requestCreatePalletDto = new RequestCreatePalletDto();
            if (this.palletSetting != null) {
                requestCreatePalletDto.setPalletSettingId(this.palletSetting.getPalletSettingId());
            }
            requestCreatePalletDto.setStockId(stockItem.getStockId());
            requestCreatePalletDto.setPalletType(palletType);
            requestCreatePalletDto.setPalletStatus(PalletStatusEnum.REQUESTED);
            requestCreatePalletDto.setBatch(jobOrder.getBatch());
            requestCreatePalletDto.setWareHouseId(warehouseId);
            requestCreatePalletDto.setCycleQuantity(jobOrder.getProducedCycleQuantity());
            requestCreatePalletDto.setJobOrderId(jobOrder.getJobOrderId());
            requestCreatePalletDto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            requestCreatePalletDto.setPalletPosition(PalletPositionEnum.FILLING);
            // Blank box fields are left unset rather than parsed.
            if (boxQuantityField.getText() != null && !boxQuantityField.getText().isBlank()) {
                requestCreatePalletDto.setBoxQuantity(Double.parseDouble(boxQuantityField.getText()));
            }
            if (boxSizeField.getText() != null && !boxSizeField.getText().isBlank()) {
                requestCreatePalletDto.setBoxSize(Double.parseDouble(boxSizeField.getText()));
            }
            requestCreatePalletDto.setSelectedPalletSetting(palletSetting);

            return requestCreatePalletDto;
        } catch (Exception e) {
            logger.error("Exception", e);

            String message = e.getMessage() == null ? e.toString() : e.getMessage();

            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));

            return null;

        }

    }

    /**
     * A repeat click on the current type does nothing, so the form is not reset.
     */
    private void changePalletType(PalletType palletType) {
        if (this.palletType == palletType) {
            return;
        }
        this.palletType = palletType;
        refreshPalletView(palletType, palletList);

    }

    /**
     * Returns true, after a warning, when the quantity exceeds what remains produced. Example: 200
     * against 180 remaining warns and stops the caller.
     */
    private boolean checkPalletQuantityLimit(JobOrderStock stockItem, double palletQuantity, double maxDiffProducedSinceLast) {
        if (palletQuantity > (maxDiffProducedSinceLast)) {

            String message = String.format(quantityExceedsMessage, stockItem.getStockName(), maxDiffProducedSinceLast);

            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.WARNING_MESSAGE,
                    null);
            return true;
        }
        return false;
    }

    /**
     * Returns true, after a warning, for a negative pallet quantity.
     */
    private boolean checkNonNegative(double palletQuantity) {
        if (palletQuantity < 0) {

            MessageDialogs.showMessageWithReport(
                    this,
                    quantityMinusMessage,
                    JOptionPane.WARNING_MESSAGE,
                    null);
            return true;
        }
        return false;
    }

    /**
     * Fills warehouseCombo for the type: scrap and rework filter on their flags, all in one page
     * of up to 10000. GOOD preselects the production order's warehouse; the other types take the
     * first. Each change of selection also runs onWarehouseSelected, which sets warehouseId from
     * the chosen name.
     */
    private void loadWarehouses(PalletType palletType) {
        warehouseCombo.removeAllItems();
        // An unloaded job order leaves the combo empty.
        if (!this.jobOrder.isLoaded()) {
            return;
        }
        RequestWareHouseFilterDto warehouseFilter = new RequestWareHouseFilterDto();
        warehouseFilter.setPlantId(appContext.getPlantId());
        switch (palletType) {
            case SCRAP -> warehouseFilter.setScrap(true);
            case REWORK -> warehouseFilter.setRework(true);
        }
        warehouseFilter.setPageNumber(1);
        warehouseFilter.setPageSize(10000);
        warehouseFilterList = warehouseService.filterWarehouses(warehouseFilter);
        warehouseId = null;
        int counter = 0;
        int index = -1;
        ResponseProductOrderDetailDto prodDetail = this.jobOrder.getProductionOrderDetailDto();
        for (var item : warehouseFilterList) {
            warehouseCombo.addItem(item.getWareHouseName());
            // Remembers the index and id of the production order's warehouse while filling.
            if (prodDetail != null && item.getWareHouseId().equals(prodDetail.getWareHouseId())) {
                index = counter;
                warehouseId = item.getWareHouseId();

            }
            counter++;
        }
        if (palletType.equals(PalletType.GOOD)) {
            // For GOOD, when the production order's warehouse is not listed, index stays −1,
            // nothing is selected and warehouseId ends null; buildPalletRequest then asks for a
            // warehouse.
            warehouseCombo.setSelectedIndex(index);
        } else {
            // Scrap and rework take the first listed warehouse, or none when the list is empty.
            if (!warehouseFilterList.isEmpty()) {
                warehouseId = warehouseFilterList.get(0).getWareHouseId();
                warehouseCombo.setSelectedIndex(0);
            } else {
                warehouseId = null;
                warehouseCombo.setSelectedIndex(-1);

            }
        }
        CollectionUtils.makeSearchable(warehouseCombo);
    }

    /**
     * Sets up location suggestions: a 500 ms debounce timer fires after the typed text stops
     * changing and triggers a server lookup. The listeners are attached on the first call only.
     */
    private void setupLocationAutocomplete() {
        locationCombo.removeAllItems();
        location = null;
        // An unloaded job order leaves no suggestions and no location.
        if (!this.jobOrder.isLoaded()) {
            return;
        }
        // The listeners, timer and keyboard handlers are installed once and then reused.
        if (locationLastText != null) {
            // Clearing the last query means the same text typed again is looked up rather than
            // skipped.
            locationLastText[0] = "";
            return;
        }
        // Takip değişkenleri
        final String[] lastText = locationLastText = new String[]{""};
        final boolean[] isServicePopulated = {false};

        // Debounce için timer (500ms gecikme)
        final Timer timer = new Timer(500, e -> updateLocationSuggestions(locationCombo, lastText, isServicePopulated));

        // A single-shot timer, so each pause in typing triggers one lookup.
        timer.setRepeats(false);

        // TextField referansını al
        final JTextField textField = (JTextField) locationCombo.getEditor().getEditorComponent();
        // The editor gets a full text keyboard, not a numeric one.
        attachKeyboardHandlers(false, textField);

        // Document listener - metin değişimini dinle
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                restartSuggestionTimer(timer, lastText[0]);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                restartSuggestionTimer(timer, lastText[0]);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                restartSuggestionTimer(timer, lastText[0]);
            }

            // Restarts the countdown only when the trimmed text differs from the last query, so a
            // caret move or an identical edit does not start a lookup.
            private void restartSuggestionTimer(Timer timer, String currentText) {
                String newText = textField.getText().trim();

                // Sadece metin gerçekten değiştiyse timer'ı yeniden başlat
                if (!newText.equals(currentText)) {

                    timer.stop();
                    timer.start();
                }
            }
        });

        // AutoComplete'i kur
        CollectionUtils.makeSearchable(locationCombo);
    }

    /**
     * Attaches a keyboard action listener and a mouse adapter to the field; onlyNumber selects the
     * numeric keyboard.
     */
    private void attachKeyboardHandlers(boolean onlyNumber, JTextField textField) {

        TextFieldActionListener actionListener = new TextFieldActionListener(
                appContext.getMainFrame(), onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(appContext
                .getMainFrame(), onlyNumber);

        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }

    // Warehouse lokasyonlarını güncelleyen metod
    private void updateLocationSuggestions(JComboBox<String> comboBox, String[] lastText, boolean[] isServicePopulated) {

        // A blank query, or one equal to the last looked-up text, is not sent.
        String query = ((JTextField) comboBox.getEditor().getEditorComponent()).getText().trim();

        // Metin değişmemişse güncelleme yapma
        if (query.isEmpty() || query.equals(lastText[0])) {

            return;
        }

        // Recorded before the lookup, so the same query is not sent twice while one is in flight.
        lastText[0] = query;

        // Background thread'de lokasyonları al
        executor.submit(() -> {
            // Up to 1000 locations of the plant whose number matches the query.
            RequestWarehouseLocationFilterDto requestLocationFilter = new RequestWarehouseLocationFilterDto();
            requestLocationFilter.setPlantId(appContext.getPlantId());
            requestLocationFilter.setWarehouseLocationNo(query);
            requestLocationFilter.setPageNumber(1);
            requestLocationFilter.setPageSize(1000);

            // API çağrısını yap
            warehouseLocationList = warehouseLocationService.filterWarehouseLocations(requestLocationFilter);

            List<String> suggestions = new ArrayList<>();

            JTextField textField = (JTextField) locationCombo.getEditor().getEditorComponent();

            // The typed text comes first, so the editor keeps it, followed by the matches that
            // differ from it case-insensitively. Example: "a-01" with results A-01 and A-010 gives
            // "a-01", "A-010".
            String existingText = textField.getText();

            suggestions.add(existingText);

            for (var item : warehouseLocationList) {
                if (!item.getWarehouseLocationNo().toLowerCase().equals(existingText.toLowerCase())) {

                    suggestions.add(item.getWarehouseLocationNo());
                }

            }

            // UI güncellemesini EDT'de yap
            SwingUtilities.invokeLater(() -> {
                // Model'i güncelle
                DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) comboBox.getModel();
                // Refilling the model fires selection events, so onLocationSelected may set
                // location from the first entry. In the example above "a-01" matches A-01 and
                // location becomes "A-01".
                model.removeAllElements();

                for (String suggestion : suggestions) {
                    model.addElement(suggestion);
                }
            });
        });

    }

    /**
     * Reloads the current stock's pallet settings. It fetches the stock-pallet links and the plant
     * default, rebuilds weightCalculator, fills the combo, and selects the setting flagged as the
     * stock's default, else the first. With no stock everything stays empty and palletSetting
     * null.
     */
    private void loadPalletSettings() {
        palletSettingCombo.removeAllItems();
        palletSettingList.clear();
        palletSetting = null;
        if (stockItem == null) {
            return;
        }

        RequestStockPalletFilterDto stockSettingFilter = new RequestStockPalletFilterDto();
        stockSettingFilter.setStockId(stockItem.getStockId());
        stockSettingFilter.setPageNumber(1);
        stockSettingFilter.setPageSize(10000);
        // Copied into an ArrayList so the panel holds its own mutable list.
        stockPalletList = new ArrayList<>(palletService.filterStockPallets(stockSettingFilter));

        RequestPalletSettingFilterDto defaultPalletFilter = new RequestPalletSettingFilterDto();
        defaultPalletFilter.setPlantId(appContext.getPlantId());
        defaultPalletFilter.setDefaultPallet(true);
        defaultPalletSetting = palletService.findPalletSetting(defaultPalletFilter);
        weightCalculator = new WeightCalculator(stockPalletList);

        palletSettingList = stockPalletList
                .stream()
                .map(ResponseStockPalletDto::getPalletSetting)
                .collect(Collectors.toList());
        if (!palletSettingList.isEmpty()) {
            ComboBoxHelper.populate(palletSettingCombo, palletSettingList);
            ComboBoxHelper.applyRenderer(palletSettingCombo, 50, item -> item.getPalletSettingId() + " || " + item.getPalletCode() + " || " + item.getPalletName());
            this.palletSetting = palletSettingList.stream()
                    .filter(ResponsePalletSettingDto::getDefaultStockPallet)
                    .findFirst()
                    .orElse(palletSettingList.get(0));
            // Selecting the setting also runs onPalletSettingSelected, which copies the link's box
            // size and box quantity into the box fields.
            palletSettingCombo.setSelectedItem(this.palletSetting);
        }

    }

    /**
     * Adds one log to the filling pallet on an executor thread. Checks run in order: zero input,
     * previous-pallet creation, negative total, overflow, producible material, setting max and
     * existing logs. An external job then saves the log directly; a standard job first confirms
     * consumption in a dialog. Failures are reported, may cancel auto-created pallets, and may
     * leave the form.
     */
    private void addLog(double newLog) {

        try {

            // The caller has already disabled the button; the finally block enables it again on
            // every exit.
            addLogButton.setEnabled(false);
            Stopwatch stopwatch = CollectionUtils.startStopwatch();

            // Machine data is pushed before the totals are read, so the checks use current counts.
            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().commitPropertiesChanges(true);
            DassDataManager.getInstance().commitJobValuesChangesForced(true);
            DassDataManager.getInstance().pushChangesToDB2();
            String logInfo = AppContext.getInstance().getLogInfo();
            logger.info("PanelNewPallet addingLog LEVEL-1 started {}", logInfo);

            // A zero entry goes on only for a stock counted by the sensor, whose quantity may come
            // from weight later.
            if (newLog == 0 && !stockItem.getStock().getCalculatePalletLogQuantityViaSensor()) {

                return;
            }

            // Returns true only when the operator cancelled the component choice for the previous
            // job.
            if (sendProducedQuantityIfNeeded(newLog)) {
                return;
            }
            // Example: logging 40 onto a pallet holding 80, with 320 sent, makes the pallet 120
            // and the overall total 440.
            double totalLog = Double.parseDouble(totalLogField.getText());
            double totalSentPalletQuantity = Double.parseDouble(totalSentField.getText());
            double palletQuantity = (newLog + totalLog);
            double totalPalletQuantity = palletQuantity + totalSentPalletQuantity;
            if (this.plant == null) {
                plant = AppContext.getInstance().getPlantDetail();
            }
            logger.info("PanelNewPallet addingLog LEVEL-2 jobOrderId {}, totalLog {}, totalSentPalletQuantity {}, "
                    + "palletQuantity {}, totalPalletQuantity {}", jobOrder.getJobOrderId(), totalLog, totalSentPalletQuantity,
                    palletQuantity, totalPalletQuantity);

            if (totalPalletQuantity < 0) {
                throw new RuntimeException(appContext.translate(logInfo + AppContext.getInstance().translate("pallet-error-7") + " TOTAL=" + totalPalletQuantity));
            }

            // Returns true when the operator declined the overflow prompt or was sent to create
            // scrap or rework first.
            if (checkPalletOverflow(totalPalletQuantity, plant, logInfo)) {
                return;
            }

            boolean skipProcessMaterial = false;

            // External jobs skip the producible-material check.
            if (!jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB)) {
                skipProcessMaterial = checkMaxProducibleMaterial(logInfo, newLog, totalLog, plant, skipProcessMaterial);
            }

            CollectionUtils.logElapsed(stopwatch, "PanelNewPallet addingLog >> checkMaxProducableMaterial()");

            // Unlike sendPallet, exceeding the setting max here only warns and stops; there is no
            // way to continue. Example: max 100 with the pallet reaching 120.
            if (palletSetting != null && palletSetting.getMaxQuantity() != null && palletSetting.getMaxQuantity() > 0
                    && palletQuantity > palletSetting.getMaxQuantity()
                    && !palletSetting.getSkipPalletQuantityGreaterPalletSettingMaxQuantity()) {
                String md = appContext.translate("ENTERED_F_QUANTITY_MAX_ALLOWED_PALLET_QUANTITY_OF_SETTING_IS_F");
                String message = String.format(md, palletQuantity, palletSetting.getMaxQuantity());
                MessageDialogs.showMessageWithReport(
                        this, message, JOptionPane.WARNING_MESSAGE,
                        null);
                return;
            }

            // A filling pallet that already has logs needs a confirmation; No stops.
            if (currentPallet != null && currentPallet.getPalletCacheLogList() != null && !currentPallet.getPalletCacheLogList().isEmpty()) {
                String message = String.format(appContext.translate("transfer-info-2"));
                int result = (Integer) MessageDialogs.showYesNo(
                        this, CollectionUtils.formatMessage(logInfo + "\n\n" + message),
                        JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            // Holds the consumption dialog, which is created on the event thread.
            AtomicReference<ConfirmationQuantityListForm> consumptionDialogRef = new AtomicReference<>();

            // An external job saves the log with no consumption dialog, after a confirmation when
            // a new pallet will be created.
            if (jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB)) {
                if (currentPallet == null) {
                    String message = String.format(appContext.translate("create-pallet-external"));
                    int result = (Integer) MessageDialogs.showYesNo(
                            this, message,
                            JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.NO_OPTION) {
                        return;
                    }
                }

                RequestCreatePalletLogDto palletLog = new RequestCreatePalletLogDto();
                // Same employee fallback as sendPallet: current mode employee, first listed
                // employee, then a prompt.
                int employeeId = 0;
                PanelEmployeeDto employeeDto = appContext.getCurrentModeEmployee();
                if (employeeDto == null) {
                    if (appContext.getEmployeeList() != null && !appContext.getEmployeeList().isEmpty()) {
                        employeeDto = appContext.getEmployeeList().get(0);
                        employeeId = employeeDto.getEmployeeId();
                    }
                } else {
                    employeeId = employeeDto.getEmployeeId();
                }
                if (employeeDto == null) {
                    employeeId = JobOrderEndService
                            .getInstance()
                            .getProductionEmployeeId(AppContext.getInstance().getMainFrame());
                }
                palletLog.setEmployeeId(employeeId);
                palletLog.setQuantityUnit(stockItem.getUnit());
                palletLog.setPrintComponentLabel(false);
                palletLog.setActive(true);
                // −1 means the tolerance or tare check refused; 0 also stops, so a zero that
                // reached this point still saves nothing.
                newLog = applyWeightSensorQuantity(palletLog, jobOrder, newLog);
                if (newLog == -1 || newLog == 0) {
                    return;
                }

                palletLog.setQuantity(newLog);
                palletLog.setLocation(location);

                saveLogToPallet(totalLog, palletLog);

                setBtnEnabledIfPalletExist(true);
                String message2 = String.format(palletLogAddMessage, newLog);

                BubbleTip.show(totalLogField, message2);
                // Only a sensor-counted stock with a positive reading adds the logged amount to
                // the job's good quantity.
                if (stockItem.getStock().getCalculatePalletLogQuantityViaSensor()
                        && EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId()) > 0) {

                    JobOrderEndService.getInstance().addGoodQuantity(stockItem, newLog, jobOrder, false);

                }
                return;

            } else if (jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD)) {
                // When the workstation reuses one barcode for the same employee, the existing
                // barcode quantity plus this log may not exceed the plant default max without a
                // panel master. Example: max 100 with 90 already and 20 new gives 110, which asks.
                if (AppContext.panelWorkStationList
                        .containsKey(
                                AppContext.getInstance().getWorkStationKey(jobOrder))
                        && AppContext.panelWorkStationList
                                .get(
                                        AppContext.getInstance().getWorkStationKey(jobOrder))
                                .isUseSamePalletLogBarcodeForSameEmployeeAndBarcode()) {
                    stopwatch.reset();
                    stopwatch.start();
                    Double totalQuantity;

                    totalQuantity = MediaService.getInstance().getPalletQuantityForBarcode(jobOrder.getProdOrderId(),
                            AppContext.getInstance().getCurrentModeEmployee().getEmployeeId()) + newLog;

                    CollectionUtils.logElapsed(stopwatch, "PanelNewPallet addingLog >> getTotalPalletQuantityForSamePalletLogBarcodeForSameEmployeeAndBarcode()");
                    stopwatch.reset();

                    if (totalQuantity != null && totalQuantity > 0 && this.defaultPalletSetting != null && this.defaultPalletSetting.getMaxQuantity() != null
                            && this.defaultPalletSetting.getMaxQuantity() > 0 && this.defaultPalletSetting.getMaxQuantity().compareTo(totalQuantity) == -1) {
                        MessageDialogs.showMessageWithReport(this,
                                "You have exceeded the maximum quantity of the pallet. Please print and complete your basket first. If you want to continue, please call the panel master. Only the panel master can confirm.",
                                JOptionPane.WARNING_MESSAGE, null);

                        if (!CollectionUtils.confirmPanelMaster(this)) {
                            return;
                        }
                    }

                }

                boolean finalSkipProcessMaterial = skipProcessMaterial;
                double finalNewLog = newLog;
                // The dialog is built and prefilled on the event thread and waited for; setVisible
                // is called from this worker, and isSaved is read after it returns.
                SwingUtilities.invokeAndWait(() -> {
                    consumptionDialogRef.set(new ConfirmationQuantityListForm(
                            AppContext.getInstance().getMainFrame(),
                            jobOrder.getStockToUseList(),
                            palletType,
                            stockItem,
                            jobOrder,
                            finalSkipProcessMaterial,
                            scrapId));
                    consumptionDialogRef.get().setEnteredOutputQuantity(finalNewLog);
                    consumptionDialogRef.get().toFront();
                    consumptionDialogRef.get().requestFocus();
                    consumptionDialogRef.get().setCancel(true);

                });

                consumptionDialogRef.get().setVisible(true);
            }

            // Closing the dialog without saving ends the log.
            if (consumptionDialogRef.get() != null && !consumptionDialogRef.get().isSaved()) {
                return;
            }

            RequestCreatePalletLogDto palletLog = consumptionDialogRef.get().getPalletLogDto();
            // The sensor step can change the quantity to a weight-based count or stop the log.
            newLog = applyWeightSensorQuantity(palletLog, jobOrder, newLog);
            if (newLog == -1 || newLog == 0) {
                return;
            }
            palletLog.setQuantity(newLog);
            palletLog.setLocation(location);
            // Only scrap and rework logs carry the chosen record id.
            if (palletType == PalletType.REWORK || palletType == PalletType.SCRAP) {
                palletLog.setScrapId(scrapId);
            }
            if (!jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB)) {
                if (palletLog != null && palletLog.getPalletLogComponentDtoList().size() < 0) {
                    return;
                }
            }

            if (!jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB)) {
                if (consumptionDialogRef.get().isSaved()) {

                    // The create request is built once and reused until refreshPalletView or
                    // selectStockItem clears it; with neither it nor a filling pallet, nothing is
                    // saved.
                    if (this.requestPallet == null) {
                        this.requestPallet = buildPalletRequest();
                    }
                    if (this.requestPallet == null && currentPallet == null) {
                        return;
                    }

                    if (this.requestPallet != null) {
                        // The same-barcode choice goes on the request and into AppContext, where
                        // sendPallet reads it.
                        this.requestPallet.setUsePreviousPalletLogBarcode(palletLog.isUseSameBarcode());
                    }
                    appContext.setUsePreviousPalletLogBarcode(palletLog.isUseSameBarcode());
                    // The saved flag is reset so a later check does not see this save again.
                    consumptionDialogRef.get().setSaved(false);
                    setBtnEnabledIfPalletExist(true);
                    if (palletLog != null) {

                        List<JobOrderStock> allComp = new ArrayList<>();
                        allComp.addAll(jobOrder.getStockAuxList());
                        allComp.addAll(jobOrder.getStockToUseList());
                        // For each edited component, the pushed count records the old used amount,
                        // the entry is added to used, and the entry is cleared. Example: used 30
                        // and entered 10 give pushed 30, used 40, entered 0. A negative entry
                        // aborts the log.
                        if (consumptionDialogRef.get().getUpdatedList() != null && !consumptionDialogRef.get().getUpdatedList().isEmpty()) {
                            for (var batchComponent : consumptionDialogRef.get().getUpdatedList()) {
                                if (batchComponent.getUserEnteredValue() >= 0) {
                                    batchComponent.setPushedOnPalletLogCount(batchComponent.getUsedForPalletLogQuantity());
                                    batchComponent.setUsedForPalletLogQuantity(batchComponent.getUsedForPalletLogQuantity() + batchComponent.getUserEnteredValue());
                                    batchComponent.setUserEnteredValue(0.0);
                                } else {
                                    throw new RuntimeException("notLoggedComponentCount ");
                                }
                            }
                        }
                        // A log with no components is refused with a warning.
                        if (palletLog.getPalletLogComponentDtoList().isEmpty()) {
                            String md = logInfo + appContext.translate("PALLET_LOG_COMPONENT_EMPTY_YOU_CANT_CONFIRM");
                            MessageDialogs.showMessageWithReport(
                                    this, md, JOptionPane.WARNING_MESSAGE,
                                    null);
                            return;
                        }

                        // Workstation components are sent before the log is saved.
                        JobOrderEndService2.getInstance().sendWorkStationComponents(jobOrder);

                    }

                    saveLogToPallet(totalLog, palletLog);
                    String message = String.format(palletLogAddMessage, newLog);
                    BubbleTip.show(totalLogField, message);
                }
            }

        } catch (Exception e) {
            // Every failure is shown with report details before the follow-up steps below.
            MessageDialogs.showMessageWithReport(
                    this,
                    e.getMessage(),
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
            try {
                // For continuous lines, auto-created pallets are cancelled using the quantity
                // still shown in the entry field.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && Double.parseDouble(quantityField.getText()) > 0) {
                    cancelAutoCreatedPallets(Double.parseDouble(quantityField.getText()));
                }

            } catch (Exception ex) {
                logger.error("Exception", ex);
                e.printStackTrace();
                String message = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                MessageDialogs.showMessageWithReport(
                        this,
                        message,
                        JOptionPane.ERROR_MESSAGE,
                        ErrorInfo.fromException(e));
            }
            // A message mentioning "notification" leaves the form and opens the pallet dialog.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("notification")) {
                goBack();
                PalletService.getInstance().showPalletDialog();
            }

        } finally {
            addLogButton.setEnabled(true);
        }

    }

    /**
     * For continuous lines whose plant defers ERP updates, a positive log on a BACKWARD or BOTH
     * feed also asks the server to create the previous pallet, after the component question.
     * Returns true only when that question was cancelled; every other path returns false.
     */
    private boolean sendProducedQuantityIfNeeded(double newLog) {
        if (AppContext.getInstance().getPlantDetail().getSkipUpdateProdOrderErpIntegrationUntilStatusChange()
                && jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                && newLog > 0
                && (jobOrder.getJobOrderOperationDetailDto().getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)
                || jobOrder.getJobOrderOperationDetailDto().getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH))) {
            AutoPalletRequestDto palletRequestDto = new AutoPalletRequestDto();
            boolean isCancel = askKeepPreviousComponents(palletRequestDto);
            if (isCancel) {
                return true;
            }
            palletRequestDto.setProducedQuantity(newLog);
            palletRequestDto
                    .setCurrentJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
            palletRequestDto.setReportedBy(appContext.getCurrentModeEmployee().getEmployeeId());

            PalletWebService.getInstance().autoCreatePreviousPallet(palletRequestDto);
        }
        return false;
    }

    /**
     * Returns true to cancel the log. Yes finds the related job order, fetches its workstation
     * components and lets the operator pick; a saved non-empty pick is attached to the request. A
     * missing job order or an empty or unsaved pick cancels; "Skip", a null component response, or
     * an error lets the log go on without components.
     */
    private boolean askKeepPreviousComponents(AutoPalletRequestDto palletRequestDto) {

        Object[] options = {AppContext.getInstance().translate("ANSWER_YES"), "Skip"};
        String consumptionQuestion = appContext.translate("consumption-question");
        String value
                = (String) MessageDialogs.showOptions(this, CollectionUtils.formatMessage(consumptionQuestion),
                        JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, options);
        // The dialog returns the chosen option object, which is compared with the Yes entry.
        if (value == options[0]) {
            try {
                ResponseJobOrderDto responseJobOrderDto = findNextJobOrder(jobOrder, jobOrder.getJobOrderOperationDetailDto());
                if (responseJobOrderDto == null || responseJobOrderDto.getJobOrderOperations() == null || responseJobOrderDto.getJobOrderOperations().isEmpty()
                        || responseJobOrderDto.getJobOrderOperations().get(0).getJobOrderId() == null) {

                    MessageDialogs.showMessageWithReport(this, "There is no previous job order",
                            JOptionPane.WARNING_MESSAGE,
                            null);
                    return true;

                }
                int jobOrderId = responseJobOrderDto.getJobOrderOperations().get(0).getJobOrderId();
                RestListMessage<WorkStationComponentDto> componentDtoRestListMessage = JobOrderEndService
                        .getInstance()
                        .fetchWorkstationComponents(jobOrderId);

                if (componentDtoRestListMessage != null) {
                    List<WorkStationComponentDto> workStationComponentList = componentDtoRestListMessage.getContent();
                    ComponentSelectDialog componentDialog = new ComponentSelectDialog(AppContext.getInstance().getMainFrame(), true,
                            workStationComponentList);
                    componentDialog.pack();
                    componentDialog.setVisible(true);
                    if (componentDialog.isSaved() && !componentDialog.getPalletLogComponentList().isEmpty()) {
                        palletRequestDto.setPreviousCreatePalletLogComponentList(componentDialog.getPalletLogComponentList());
                        return false;
                    } else {
                        return true;
                    }

                }
                return false;

            } catch (Exception e) {
                logger.error("askAndSetConsumptionOfComponent Exception", e);
                e.printStackTrace();

                return false;
            }

        }

        return false;
    }

    /**
     * Finds this job order's order number in its production order, refreshes the production order
     * from the server, then for BACKWARD or BOTH feeds returns the first job order with a higher
     * number that is neither cancelled nor completed and is a continuous line. Returns null when
     * none qualifies.
     */
    private ResponseJobOrderDto findNextJobOrder(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto) {
        ResponseJobOrderDto responseJobOrderDto = null;
        String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto().getJobOrderList()
                .stream()
                .filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId())
                .map(ResponseJobOrderDto::getOrderNo)
                .findFirst()
                .orElse(null);
        if (jobOrderOrderNo == null) {
            return null;
        }
        try {
            // A failed refresh is logged and the older production order detail is used.
            jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance().getProductionOrderDetail(jobOrder.getProdOrderId()));
        } catch (IOException e) {
            logger.error("endJobFunction sendRabbitMessageForEndJobs LEVEL-1.5 getProductionOrderDetail error {}", e.getMessage());
            e.printStackTrace();
        }
        if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)
                || jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {
            // Order numbers are compared as strings, so "0020" comes after "0010".
            responseJobOrderDto = jobOrder.getProductionOrderDetailDto().getJobOrderList()
                    .stream()
                    .filter(k -> (k.getOrderNo().compareTo(jobOrderOrderNo) > 0)
                    && !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED)
                    && !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED)
                    && k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .findFirst()
                    .orElse(null);

        }
        return responseJobOrderDto;
    }

    /**
     * When the job order consumes materials, checks that the output does not exceed what each
     * material allows plus the plant's output percentage. Going over, for a unit of "db", needs a
     * panel master or throws. Returns whether some material was skipped for consumption, which is
     * passed to the consumption dialog.
     */
    private boolean checkMaxProducibleMaterial(String logInfo, double newLog, double totalLog, PlantDto plantDetail, boolean skipProcessMaterial) throws IOException {

        logger.info("PanelNewPallet addingLog checkMaxProducableMaterial LEVEL-2.1 jobOrderId {}", jobOrder.getJobOrderId());
        if ((jobOrder != null && jobOrder.getStockToUseList() != null && !jobOrder.getStockToUseList().isEmpty())) {

            // finishJobOrder is called on the job order before the materials are checked.
            JobOrderEndService.getInstance().finishJobOrder(jobOrder);
            logger.info("PanelNewPallet addingLog checkMaxProducableMaterial LEVEL-2.2 jobOrderId {}, jobOrder.getStockToUseList {}", jobOrder.getJobOrderId(), jobOrder.getStockToUseList());
            for (JobOrderStock stockData : jobOrder.getStockToUseList()) {
                logger.info("PanelNewPallet addingLog checkMaxProducableMaterial LEVEL-2.3 jobOrderId {}, stockDataId {}", jobOrder.getJobOrderId(), stockData.getStockId());
                // On a continuous line whose plant does not defer ERP updates, a material with
                // stock type id 9 is skipped here and marks skipProcessMaterial.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && plantDetail != null
                        && !plantDetail.getSkipUpdateProdOrderErpIntegrationUntilStatusChange()
                        && stockData.getStockTypeId() == 9) {
                    skipProcessMaterial = true;
                    continue;
                }
                // When the plant defers ERP updates, a material with no component list is skipped;
                // an empty list still fails below.
                if (plantDetail != null
                        && plantDetail.getSkipUpdateProdOrderErpIntegrationUntilStatusChange() && stockData.getWorkStationComponentList() == null) {
                    continue;
                }
                boolean wsCompEmpty = CollectionUtils.isEmpty(stockData.getWorkStationComponentList());
                logger.info("PanelNewPallet addingLog checkMaxProducableMaterial LEVEL-2.4 jobOrderId {}, stockDataId {}, wsCompEmpty {}", jobOrder.getJobOrderId(), stockData.getStockId(), wsCompEmpty);
                // A material with no workstation components stops the log with a message naming
                // it.
                if (wsCompEmpty) {
                    throw new RuntimeException(logInfo + "\n" + this.appContext.translate("transfer-info-1")
                            + "\n" + stockData.getStockNo() + " - " + stockData.getStockName());
                }

                PalletTotalSentStockCountDto palletLast = palletTotalsByStock.get(stockItem.getStockId());
                double totalAllTypePalletSent = 0;
                if (palletLast != null) {
                    totalAllTypePalletSent = palletLast.getLastTotalGoodQuantity()
                            + palletLast.getLastTotalReworkQuantity() + palletLast.getLastTotalScrapQuantity();
                }
                // The total counts this log, the pallet's logs and every type already sent for the
                // stock.
                double totalPallet = newLog
                        + totalLog
                        + totalAllTypePalletSent;
                double maxProducableMaterial = JobOrderEndService
                        .getInstance()
                        .calculateMaxProducibleQuantity(stockData, stockItem);

                // Example: a base of 1000 with a plant percentage of 0.05 allows 1050, so a total
                // of 1060 asks for a panel master.
                maxProducableMaterial += plantDetail.getMaxJorStkOutputPerc() * maxProducableMaterial;

                if (maxProducableMaterial < totalPallet && stockItem.getUnit().equalsIgnoreCase("db")) {
                    String message = logInfo + String.format(this.appContext
                            .translate("pallet-error-15") + " maxProducableMaterial=" + maxProducableMaterial + ", totalPallet=" + totalPallet, maxProducableMaterial, stockItem.getStockName(), stockData.getStockName());

                    MessageDialogs.showMessageWithReport(
                            this,
                            message,
                            JOptionPane.WARNING_MESSAGE,
                            null);

                    // Without a panel master an empty exception ends the log in addLog's catch.
                    boolean isPanelMaster = CollectionUtils.confirmPanelMaster(this);

                    if (!isPanelMaster) {
                        throw new RuntimeException();
                    }

                }
            }
        } else {

            logger.info("PanelNewPallet addingLog checkMaxProducableMaterial LEVEL-2.5 StockToUseList empty or null");
        }
        return skipProcessMaterial;
    }

    /**
     * Sets the pallet type from the radios, then checks the overall total against the produced
     * amount of that type plus the plant percentage of the total. Returns true to stop quietly,
     * false to go on, and throws when confirmation fails.
     */
    private boolean checkPalletOverflow(double totalPalletQuantity, PlantDto plantDetail, String logInfo) {
        if (goodRadio.isSelected()) {
            this.palletType = PalletType.GOOD;
        } else {
            if (scrapRadio.isSelected()) {
                this.palletType = PalletType.SCRAP;

            } else {
                this.palletType = PalletType.REWORK;
            }
        }

        switch (palletType) {
            case GOOD -> {
                // Example: 500 good produced, a total of 600 and a percentage of 0.1 allow 560, so
                // the confirmation starts.
                double maxAllowedTotal = this.stockItem.getQuantity()
                        + (totalPalletQuantity * plantDetail.getMaxJorStkOutputPerc());
                if (totalPalletQuantity > maxAllowedTotal) {
                    String msg = String.format(this.appContext.translate("transfer-info-3"));
                    String messageMaster = logInfo + msg;

                    // OK_OPTION and YES_OPTION share the same JOptionPane value, so OK goes on and
                    // Cancel or closing stops.
                    int messageMasterOption = (Integer) MessageDialogs.showYesNo(this, messageMaster, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    if (messageMasterOption != JOptionPane.YES_OPTION) {
                        return true;
                    }
                    String message = logInfo + this.appContext.translate("pallet-error-8")
                            + " TOTAL=" + totalPalletQuantity + ", MAX ALLOWED=" + maxAllowedTotal;

                    PanelEmployeeDto employeeDto = null;
                    // Badge reading repeats until an employee is read; No to the retry question
                    // throws. When another badge dialog is open none is shown, and the retry
                    // question is asked instead.
                    while (employeeDto == null) {
                        if (!AppContext.getInstance().isRfidDialogOpen()) {
                            RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
                            employeeRFIDDialog.setVisible(true);
                            employeeDto = employeeRFIDDialog.getEmployeeDto();
                        }

                        if (employeeDto == null) {
                            var wmessage = AppContext.getInstance().translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                            int value = (Integer) MessageDialogs.showYesNo(this, wmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            // Answering Yes reads the badge again.
                            if (value != JOptionPane.YES_OPTION) {
                                var employeeNotSelected = AppContext.getInstance().translate("EMPLOYEE_NOT_SELECTED");
                                throw new RuntimeException(logInfo + employeeNotSelected);
                            }
                        }
                    }
                    // A panel master who confirms lets the log go on; anyone else gets the
                    // overflow message as an exception.
                    if (employeeDto != null && employeeDto.getPanelMaster() != null
                            && employeeDto.getPanelMaster().equals(true)) {
                        int result = (Integer) MessageDialogs.showYesNo(this, "CONTINUE AS PANEL MASTER",
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (result != JOptionPane.YES_OPTION) {
                            throw new RuntimeException(CollectionUtils.formatMessage(message));
                        }
                        // Leaves the switch, so the method returns false and addLog continues.
                        break;
                    }
                    throw new RuntimeException(CollectionUtils.formatMessage(message));

                }

            }
            case SCRAP -> {
                double maxAllowedTotal = this.stockItem.getDefectQuantity()
                        + (totalPalletQuantity * plantDetail.getMaxJorStkOutputPerc());
                if (totalPalletQuantity > maxAllowedTotal) {
                    String msg = String.format(this.appContext.translate("transfer-info-3"));
                    String messageMaster = logInfo + msg;

                    int messageMasterOption = (Integer) MessageDialogs.showYesNo(this, messageMaster, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    if (messageMasterOption != JOptionPane.YES_OPTION) {
                        return true;
                    }

                    String message = logInfo + this.appContext.translate("pallet-error-10")
                            + " TOTAL=" + totalPalletQuantity + ", MAX ALLOWED=" + maxAllowedTotal;
                    // In manual counting mode the operator is sent to the scrap cause form to
                    // record scrap first, and the log stops.
                    if (appContext.isManuelCountingMode()) {

                        message = this.appContext.translate("YOU_MAY_FIRST_CREATE_SCRAP");

                        MessageDialogs.showMessageWithReport(
                                this,
                                message,
                                JOptionPane.WARNING_MESSAGE,
                                null);

                        formChangeListener.onChangeForm(new ChangeFormEvent(this, FormType.SCRAP_CAUSE));

                        return true;
                    }
                    MessageDialogs.showMessageWithReport(
                            this,
                            message,
                            JOptionPane.WARNING_MESSAGE,
                            null);
                    PanelEmployeeDto employeeDto = null;
                    while (employeeDto == null) {
                        if (!AppContext.getInstance().isRfidDialogOpen()) {
                            RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
                            employeeRFIDDialog.setVisible(true);
                            employeeDto = employeeRFIDDialog.getEmployeeDto();
                        }

                        if (employeeDto == null) {
                            var wmessage = logInfo + AppContext.getInstance().translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                            int value = (Integer) MessageDialogs.showYesNo(this, wmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            if (value != JOptionPane.YES_OPTION) {
                                var employeeNotSelected = AppContext.getInstance().translate("EMPLOYEE_NOT_SELECTED");
                                throw new RuntimeException(logInfo + employeeNotSelected);
                            }
                        }
                    }
                    if (employeeDto != null && employeeDto.getPanelMaster() != null
                            && employeeDto.getPanelMaster().equals(true)) {
                        int result = (Integer) MessageDialogs.showYesNo(this, "CONTINUE AS PANEL MASTER",
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (result != JOptionPane.YES_OPTION) {
                            throw new RuntimeException(CollectionUtils.formatMessage(message));
                        }
                        break;
                    }
                    throw new RuntimeException(CollectionUtils.formatMessage(message));

                }
            }
            case REWORK -> {
                double maxAllowedTotal = this.stockItem.getReworkQuantity()
                        + (totalPalletQuantity * plantDetail.getMaxJorStkOutputPerc());
                if (totalPalletQuantity > maxAllowedTotal) {
                    String msg = String.format(this.appContext.translate("transfer-info-3"));
                    String messageMaster = logInfo + msg;

                    int messageMasterOption = (Integer) MessageDialogs.showYesNo(this, messageMaster, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                    if (messageMasterOption != JOptionPane.YES_OPTION) {
                        return true;
                    }

                    String message = logInfo + this.appContext.translate("pallet-error-9")
                            + " TOTAL=" + totalPalletQuantity + ", MAX ALLOWED=" + maxAllowedTotal;
                    // In manual counting mode the operator is sent to the rework cause form
                    // instead, and the log stops.
                    if (appContext.isManuelCountingMode()) {
                        message = logInfo + this.appContext.translate("YOU_MAY_FIRST_CREATE_REWORK");
                        MessageDialogs.showMessageWithReport(
                                this,
                                message,
                                JOptionPane.WARNING_MESSAGE,
                                null);

                        formChangeListener.onChangeForm(new ChangeFormEvent(this, FormType.REWORK_CAUSE));
                        return true;
                    }
                    MessageDialogs.showMessageWithReport(
                            this,
                            message,
                            JOptionPane.WARNING_MESSAGE,
                            null);
                    PanelEmployeeDto employeeDto = null;
                    while (employeeDto == null) {
                        if (!AppContext.getInstance().isRfidDialogOpen()) {
                            RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
                            employeeRFIDDialog.setVisible(true);
                            employeeDto = employeeRFIDDialog.getEmployeeDto();
                        }

                        if (employeeDto == null) {
                            var wmessage = logInfo + AppContext.getInstance().translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                            int value = (Integer) MessageDialogs.showYesNo(this, wmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            if (value != JOptionPane.YES_OPTION) {
                                var employeeNotSelected = AppContext.getInstance().translate("EMPLOYEE_NOT_SELECTED");
                                throw new RuntimeException(logInfo + employeeNotSelected);
                            }
                        }
                    }
                    if (employeeDto != null && employeeDto.getPanelMaster() != null
                            && employeeDto.getPanelMaster().equals(true)) {
                        // The rework path prefixes the log info to the panel master question; the
                        // other two do not.
                        int result = (Integer) MessageDialogs.showYesNo(this, logInfo + "CONTINUE AS PANEL MASTER",
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                        if (result != JOptionPane.YES_OPTION) {
                            throw new RuntimeException(CollectionUtils.formatMessage(message));
                        }
                        break;
                    }
                    throw new RuntimeException(CollectionUtils.formatMessage(message));

                }
            }
        }
        return false;
    }

    /**
     * Saves the log. With a filling pallet it is added to that pallet. With no request yet, one is
     * built, a pallet is created and the log is added. With a request not yet saved, the pallet is
     * created from it first. The pallet then goes into the local list once, and the totals shown
     * advance.
     */
    private void saveLogToPallet(double totalLog, RequestCreatePalletLogDto palletLog) throws IOException {
        if (currentPallet != null) {
            palletLog.setPalletId(currentPallet.getPalletId());

            palletService.savePalletLog(palletLog);

        } else if (requestPallet == null) {
            requestPallet = buildPalletRequest();
            currentPallet = palletService.savePallet(requestPallet, null);
            palletLog.setPalletId(currentPallet.getPalletId());
            palletService.savePalletLog(palletLog);

        } else if (requestPallet.getPalletId() == null) {
            currentPallet = palletService.savePallet(requestPallet, null);
            palletLog.setPalletId(currentPallet.getPalletId());
            palletService.savePalletLog(palletLog);

        }
        // The cache grows with each log so addLog's confirmation sees it.
        if (currentPallet != null) {
            currentPallet.getPalletCacheLogList().add(palletLog);
        }
        if (palletList == null) {
            palletList = new ArrayList<>();
        }
        // The pallet is added to palletList only when its id is not listed yet.
        if (currentPallet != null && palletList.stream().noneMatch(k -> k.getPalletId().equals(currentPallet.getPalletId()))) {
            palletList.add(currentPallet);
        }

        // Example: 80 already logged plus 40 now shows 120, and the entry field resets to 0.
        double total = (totalLog + palletLog.getQuantity());
        totalLogField.setText(String.valueOf(total));
        quantityField.setText("0");

    }

    /**
     * Undoes the server's auto-created pallets for a continuous line by feed direction: FORWARD
     * cancels the next job's, BACKWARD the previous one, BOTH both, and any other direction
     * nothing. IOException is reported.
     */
    private void cancelAutoCreatedPallets(double newLog) {
        try {

            logger.info("PanelNewPallet addingLog STEP-1 cancelAutoCreatedPallets ProductionType {} ",
                    jobOrder.getProductionType() != null
                            ? jobOrder.getProductionType().name() : "null");
            if (jobOrder != null
                    && jobOrder.getJobOrderOperationDetailDto() != null
                    && jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
                PalletWebService palletWebService = PalletWebService.getInstance();
                AutoPalletRequestDto requestDto = new AutoPalletRequestDto();
                requestDto.setCurrentJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                requestDto.setProducedQuantity(newLog);
                logger.info("PanelNewPallet addingLog STEP-2 cancelAutoCreatedPallets FeedDirection {}, ProducedQuantity {} ",
                        jobOrder.getJobOrderOperationDetailDto() != null ? jobOrder.getJobOrderOperationDetailDto().getFeedDirection().name() : "null",
                        requestDto.getProducedQuantity());
                switch (jobOrder.getJobOrderOperationDetailDto().getFeedDirection()) {
                    case FORWARD ->
                        palletWebService.cancelNextJobPalletAuto(requestDto);
                    case BACKWARD ->
                        palletWebService.cancelPreviousPalletAuto(requestDto);
                    case BOTH -> {
                        palletWebService.cancelPreviousPalletAuto(requestDto);
                        palletWebService.cancelNextJobPalletAuto(requestDto);
                    }
                    default -> {
                    }
                }

            }

        } catch (IOException e) {
            logger.error("PanelNewPallet addingLog cancelAutoCreatedPallets error {}", e.getMessage());
            e.printStackTrace();
            String message = "PanelNewPallet addingLog cancelAutoCreatedPallets error\n" + e.getMessage();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        }
    }

    /**
     * Applies the weight sensor to a log. A tolerance miss needs a panel master, else −1; a zero
     * net weight returns −1. The readings are recorded in KG on the log, and for auto-counted
     * stock the quantity becomes ceil(net / unit weight). Without a calculator the entry passes
     * unchanged; any error gives −1.
     */
    private double applyWeightSensorQuantity(RequestCreatePalletLogDto palletLog, JobOrder jobOrder, double newLog) {
        try {

            if (jobOrder == null || weightCalculator == null) {
                return newLog;
            }
            if (!weightCalculator.isWithinTolerance(jobOrder)) {

                MessageDialogs.showMessageWithReport(
                        this,
                        "TOLERANCE VALUES ARE NOT MATCH, ONLY PANEL MASTER CAN CONFIRM",
                        JOptionPane.WARNING_MESSAGE,
                        null);
                if (!CollectionUtils.confirmPanelMaster(this)) {
                    return -1;
                }

            }
            // The equality holds exactly when the net weight is 0, for example a reading of 21
            // with a tare of 20 and one package weighing 1.
            if (emptyPalletWeight > 0 && emptyPalletWeight == weightCalculator.sensorWeight + emptyPalletWeight) {
                MessageDialogs.showMessageWithReport(
                        this,
                        "PLEASE FIRST SET EMPTY PALLET WEIGHT",
                        JOptionPane.WARNING_MESSAGE,
                        null);

                return -1;
            }

            palletLog.setSensorMeasuredItemNetValue(weightCalculator.sensorWeight);
            palletLog.setSensorMeasuredEmptyBoxValue(emptyPalletWeight);
            palletLog.setSensorMeasuredValueUnit("KG");

            // Example: 84 kg net with 2.5 kg per unit gives ceil(33.6) = 34.
            if (weightCalculator.calculateAuto && weightCalculator.sensorWeight > 0 && weightCalculator.netWeight > 0) {
                newLog = Math.ceil(weightCalculator.sensorWeight / weightCalculator.netWeight);

            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return newLog;
    }

    /**
     * Computes a count from the weight shown in sensorValueField for the Enter action. The target
     * here is max quantity inside box divided by max box quantity. It fails, returning −1, when
     * the deviation is below minTolerance or above maxTolerance, and otherwise returns ceil(net /
     * unit weight) for auto-counted stock, or 0.
     */
    private double calculateSensorPalletQuantity(JobOrder jobOrderDto) {
        double palletQuantity = 0;
        try {
            double palletStockWeight = 0;
            double bomExtraComponentWeight = 0;
            double outputStockNetValue = 0;
            boolean calculateAuto = false;
            double minTolerance = 0;
            double maxTolerance = 0;
            if (stockPalletList != null && !stockPalletList.isEmpty()) {
                if (stockPalletList.get(0).getMaxQuantityInsideBox() != null && stockPalletList.get(0).getMaxBoxQuantity() != null
                        && stockPalletList.get(0).getMaxBoxQuantity() > 0) {
                    // Example: a max quantity inside box of 200 over 4 boxes gives a target of 50.
                    palletStockWeight = stockPalletList.get(0).getMaxQuantityInsideBox() / stockPalletList.get(0).getMaxBoxQuantity();

                }
            }
            double packageWeightInsideBox = 0;
            if (stockPalletList != null && !stockPalletList.isEmpty() && stockPalletList.get(0).getPackageWeightInsideBox() != null) {
                packageWeightInsideBox = stockPalletList.get(0).getPackageWeightInsideBox();
            }
            for (JobOrderStockDto jobOrderStockDto : jobOrderDto
                    .getJobOrderOperationDetailDto()
                    .getJobOrderStockProduceList()) {
                bomExtraComponentWeight += packageWeightInsideBox;
                outputStockNetValue = jobOrderStockDto.getStock().getNetWeight();
                calculateAuto = jobOrderStockDto.getStock().getCalculatePalletLogQuantityViaSensor();
                minTolerance = jobOrderStockDto.getStock().getMinTolerance();
                maxTolerance = jobOrderStockDto.getStock().getMaxTolerance();
            }

            // The text read here is what refreshSensorDisplay last displayed.
            String sensorValueText = sensorValueField.getText();
            double sensorValue = sensorValueText != null && !sensorValueText.isEmpty()
                    ? Double.parseDouble(sensorValueText) - emptyPalletWeight - bomExtraComponentWeight
                    : 0.0;

            // Example: target 50, min 0, max 5: net 53 (deviation 3) passes, net 44 (deviation 6)
            // warns and returns −1.
            if (palletStockWeight > 0 && (Math.abs(palletStockWeight - sensorValue) < minTolerance
                    || Math.abs(palletStockWeight - sensorValue) > maxTolerance)) {
                MessageDialogs.showMessageWithReport(
                        this,
                        "TOLERANCE VALUES ARE NOT MATCH",
                        JOptionPane.WARNING_MESSAGE,
                        null);
                return -1;
            }

            if (calculateAuto && sensorValue > 0 && outputStockNetValue > 0) {
                palletQuantity = Math.ceil(sensorValue / outputStockNetValue);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return palletQuantity;
    }

    // Seçili tipin düğmesini vurgular, diğerlerini gri yapar
    private void updateRadioColors(List<JRadioButton> radioButton) {
        for (JRadioButton jRadioButton : radioButton) {
            if (jRadioButton.isSelected()) {
                jRadioButton.setBackground(new Color(0, 102, 102));
                continue;
            }
            jRadioButton.setBackground(new Color(102, 102, 102));
        }
        // Repaints the panel holding the radios so the new backgrounds show.
        settingsPanel.repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        titleLabel = new javax.swing.JLabel();
        mainPanel = new javax.swing.JPanel();
        materialLabel = new javax.swing.JLabel();
        currentPalletTotalLabel = new javax.swing.JLabel();
        addLogLabel = new javax.swing.JLabel();
        quantityField = new javax.swing.JTextField();
        stockNameField = new javax.swing.JTextField();
        totalSentField = new javax.swing.JTextField();
        totalLogField = new javax.swing.JTextField();
        totalPalletSentLabel = new javax.swing.JLabel();
        boxSizeField = new javax.swing.JTextField();
        boxSizeLabel = new javax.swing.JLabel();
        boxQuantityLabel = new javax.swing.JLabel();
        boxQuantityField = new javax.swing.JTextField();
        infoPanel = new javax.swing.JPanel();
        sensorPanel = new javax.swing.JPanel();
        sensorIconLabel = new javax.swing.JLabel();
        value1Label = new javax.swing.JLabel();
        sensorValueField = new javax.swing.JTextField();
        sensorNameLabel = new javax.swing.JLabel();
        sensorNameField = new javax.swing.JTextField();
        value2Field = new javax.swing.JTextField();
        value2Label = new javax.swing.JLabel();
        unitLabel = new javax.swing.JLabel();
        unitField = new javax.swing.JTextField();
        weighButton = new javax.swing.JButton();
        restartButton = new javax.swing.JButton();
        targetLabel = new javax.swing.JLabel();
        scrapPanel = new javax.swing.JPanel();
        scrapCombo = new javax.swing.JComboBox<>();
        scrapIconLabel = new javax.swing.JLabel();
        getQuantityButton = new javax.swing.JButton();
        settingsPanel = new javax.swing.JPanel();
        locationCombo = new javax.swing.JComboBox<>();
        locationLabel = new javax.swing.JLabel();
        settingLabel = new javax.swing.JLabel();
        palletSettingCombo = new javax.swing.JComboBox<>();
        reworkRadio = new javax.swing.JRadioButton();
        scrapRadio = new javax.swing.JRadioButton();
        goodRadio = new javax.swing.JRadioButton();
        warehouseCombo = new javax.swing.JComboBox<>();
        warehouseLabel = new javax.swing.JLabel();
        syncButton = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        palletListButton = new javax.swing.JButton();
        sendButton = new javax.swing.JButton();
        sendAndMainButton = new javax.swing.JButton();
        addLogButton = new javax.swing.JButton();
        logListButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(18, 21, 32));
        setMaximumSize(new java.awt.Dimension(1280, 660));
        setMinimumSize(new java.awt.Dimension(1280, 660));
        setPreferredSize(new java.awt.Dimension(1280, 660));
        // AbsoluteLayout with fixed coordinates on a 1280×660 panel; every position below is in
        // pixels.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 30)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(51, 204, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("ENTER PALLET");
        add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 60));

        mainPanel.setOpaque(false);
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        materialLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        materialLabel.setForeground(new java.awt.Color(255, 255, 255));
        materialLabel.setText("Material");
        mainPanel.add(materialLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 320, 50));

        currentPalletTotalLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        currentPalletTotalLabel.setForeground(new java.awt.Color(255, 0, 51));
        currentPalletTotalLabel.setText("Current Pallet Total Log");
        mainPanel.add(currentPalletTotalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 0, 200, 50));

        addLogLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        addLogLabel.setForeground(new java.awt.Color(51, 204, 0));
        addLogLabel.setText("Add Log");
        mainPanel.add(addLogLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 0, 200, 50));

        quantityField.setFont(new java.awt.Font("Dialog", 1, 20)); // NOI18N
        quantityField.setForeground(new java.awt.Color(51, 204, 0));
        quantityField.setText("0");
        quantityField.setToolTipText("");
        quantityField.setOpaque(true);
        quantityField.setRequestFocusEnabled(false);
        mainPanel.add(quantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 50, 200, 50));

        stockNameField.setEditable(false);
        stockNameField.setBackground(new java.awt.Color(0, 102, 102));
        stockNameField.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        stockNameField.setForeground(new java.awt.Color(255, 255, 255));
        stockNameField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        stockNameField.setText("aadad");
        stockNameField.setToolTipText("");
        stockNameField.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Clicking or pressing Enter on the material field reopens the material choice through
        // onMaterialChanged.
        stockNameField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onMaterialFieldClick(evt);
            }
        });
        stockNameField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMaterialFieldAction(evt);
            }
        });
        mainPanel.add(stockNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 320, 50));

        totalSentField.setEditable(false);
        totalSentField.setBackground(new java.awt.Color(53, 86, 99));
        totalSentField.setFont(new java.awt.Font("Dialog", 1, 20)); // NOI18N
        totalSentField.setForeground(new java.awt.Color(245, 215, 41));
        totalSentField.setText("0");
        totalSentField.setToolTipText("");
        mainPanel.add(totalSentField, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 50, 200, 50));

        totalLogField.setEditable(false);
        totalLogField.setBackground(new java.awt.Color(220, 210, 203));
        totalLogField.setFont(new java.awt.Font("Dialog", 1, 20)); // NOI18N
        totalLogField.setForeground(new java.awt.Color(255, 0, 51));
        totalLogField.setText("0");
        totalLogField.setToolTipText("");
        mainPanel.add(totalLogField, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 50, 200, 50));

        totalPalletSentLabel.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        totalPalletSentLabel.setForeground(new java.awt.Color(245, 215, 41));
        totalPalletSentLabel.setText("Total Pallet Sent");
        mainPanel.add(totalPalletSentLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 0, 200, 50));

        boxSizeField.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        boxSizeField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        boxSizeField.setText("0");
        boxSizeField.setToolTipText("");
        mainPanel.add(boxSizeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1130, 50, 140, 50));

        boxSizeLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        boxSizeLabel.setForeground(new java.awt.Color(255, 255, 255));
        boxSizeLabel.setText("Box Size");
        mainPanel.add(boxSizeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1130, 0, 140, 50));

        boxQuantityLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        boxQuantityLabel.setForeground(new java.awt.Color(255, 255, 255));
        boxQuantityLabel.setText("Box Quantity");
        mainPanel.add(boxQuantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(980, 0, 140, 50));

        boxQuantityField.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        boxQuantityField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        boxQuantityField.setText("0");
        boxQuantityField.setToolTipText("");
        boxQuantityField.setOpaque(true);
        mainPanel.add(boxQuantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(980, 50, 140, 50));

        infoPanel.setBackground(new java.awt.Color(102, 102, 102));
        infoPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));

        javax.swing.GroupLayout pnlInfoLayout = new javax.swing.GroupLayout(infoPanel);
        infoPanel.setLayout(pnlInfoLayout);
        pnlInfoLayout.setHorizontalGroup(
            pnlInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1256, Short.MAX_VALUE)
        );
        pnlInfoLayout.setVerticalGroup(
            pnlInfoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 96, Short.MAX_VALUE)
        );

        // infoPanel and sensorPanel share the same bounds; sensorPanel is hidden until initPanel
        // shows it.
        mainPanel.add(infoPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 1260, 100));

        sensorPanel.setBackground(new java.awt.Color(18, 21, 32));
        sensorPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 51, 255), 1, true));
        sensorPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        sensorIconLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        sensorIconLabel.setForeground(new java.awt.Color(255, 255, 255));
        sensorIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        sensorIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/monitor-60.png"))); // NOI18N
        sensorPanel.add(sensorIconLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 320, 100));

        value1Label.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        value1Label.setForeground(new java.awt.Color(153, 51, 255));
        value1Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        value1Label.setText("Value 1");
        sensorPanel.add(value1Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 0, 140, 30));

        sensorValueField.setEditable(false);
        sensorValueField.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        sensorValueField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        sensorValueField.setText("0");
        // Enter on the sensor value runs onSensorReadingEntered, which fills the quantity from
        // weight.
        sensorValueField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSensorReadingEntered(evt);
            }
        });
        sensorPanel.add(sensorValueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 30, 140, 40));

        sensorNameLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        sensorNameLabel.setForeground(new java.awt.Color(153, 51, 255));
        sensorNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        sensorNameLabel.setText("Name");
        sensorPanel.add(sensorNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 280, 30));

        sensorNameField.setEditable(false);
        sensorNameField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        sensorNameField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        sensorNameField.setText("Sensor Name");
        sensorPanel.add(sensorNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 30, 280, 40));

        value2Field.setEditable(false);
        value2Field.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        value2Field.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        value2Field.setText("0");
        sensorPanel.add(value2Field, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 30, 140, 40));

        value2Label.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        value2Label.setForeground(new java.awt.Color(153, 51, 255));
        value2Label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        value2Label.setText("Value 2");
        sensorPanel.add(value2Label, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 0, 140, 30));

        unitLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        unitLabel.setForeground(new java.awt.Color(153, 51, 255));
        unitLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        unitLabel.setText("Unit");
        sensorPanel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 0, 70, 30));

        unitField.setEditable(false);
        unitField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        unitField.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        unitField.setText("kg");
        sensorPanel.add(unitField, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 30, 70, 40));

        weighButton.setBackground(new java.awt.Color(53, 86, 99));
        weighButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet-40.png"))); // NOI18N
        // The weigh button stores the current reading as the tare; the restart button clears it.
        weighButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStartWeighing(evt);
            }
        });
        sensorPanel.add(weighButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 20, 80, 60));

        restartButton.setBackground(new java.awt.Color(53, 86, 99));
        restartButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/restart-40.png"))); // NOI18N
        restartButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStopWeighing(evt);
            }
        });
        sensorPanel.add(restartButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1170, 20, 80, 60));

        targetLabel.setFont(new java.awt.Font("Tahoma", 3, 14)); // NOI18N
        targetLabel.setForeground(new java.awt.Color(0, 204, 0));
        // refreshSensorDisplay replaces this text with the target weight.
        targetLabel.setText("Target : %s ");
        sensorPanel.add(targetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 70, 290, 30));

        mainPanel.add(sensorPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 170, 1260, 100));

        scrapPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 51, 255)));
        scrapPanel.setOpaque(false);
        scrapPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        scrapCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // Choosing a scrap or rework record stores its id; Get Quantity copies its quantity into
        // the entry field.
        scrapCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScrapChosen(evt);
            }
        });
        scrapPanel.add(scrapCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 10, 730, 40));

        scrapIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        scrapIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png"))); // NOI18N
        scrapPanel.add(scrapIconLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 320, 60));

        getQuantityButton.setBackground(new java.awt.Color(53, 86, 99));
        getQuantityButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        getQuantityButton.setForeground(new java.awt.Color(255, 255, 255));
        getQuantityButton.setText("Get Quantity");
        getQuantityButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScrapQuantityFilled(evt);
            }
        });
        scrapPanel.add(getQuantityButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 10, 170, 40));

        mainPanel.add(scrapPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 1260, 60));

        add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 240, 1280, 280));

        settingsPanel.setBackground(new java.awt.Color(18, 21, 32));
        settingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        locationCombo.setBackground(new java.awt.Color(92, 115, 134));
        locationCombo.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        locationCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onLocationSelected(evt);
            }
        });
        settingsPanel.add(locationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 130, 420, 40));

        locationLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        locationLabel.setForeground(new java.awt.Color(255, 102, 0));
        locationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        locationLabel.setText("Location");
        settingsPanel.add(locationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 130, 200, 40));

        settingLabel.setFont(new java.awt.Font("Tahoma", 1, 20)); // NOI18N
        settingLabel.setForeground(new java.awt.Color(102, 204, 0));
        settingLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        settingLabel.setText("Setting");
        settingsPanel.add(settingLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 200, 50));

        palletSettingCombo.setBackground(new java.awt.Color(92, 115, 134));
        palletSettingCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        palletSettingCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onPalletSettingSelected(evt);
            }
        });
        settingsPanel.add(palletSettingCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 70, 1000, 50));

        reworkRadio.setBackground(new java.awt.Color(102, 102, 102));
        // The three type radios share one ButtonGroup, so exactly one stays selected.
        buttonGroup.add(reworkRadio);
        reworkRadio.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        reworkRadio.setForeground(new java.awt.Color(255, 255, 255));
        reworkRadio.setText("Rework");
        reworkRadio.setAlignmentX(0.2F);
        reworkRadio.setAutoscrolls(true);
        reworkRadio.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        reworkRadio.setBorderPainted(true);
        reworkRadio.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        reworkRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rework-waste-40.png"))); // NOI18N
        reworkRadio.setIconTextGap(10);
        reworkRadio.setMargin(new java.awt.Insets(5, 5, 5, 5));
        reworkRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReworkSelected(evt);
            }
        });
        settingsPanel.add(reworkRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 0, 300, 50));

        scrapRadio.setBackground(new java.awt.Color(102, 102, 102));
        buttonGroup.add(scrapRadio);
        scrapRadio.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        scrapRadio.setForeground(new java.awt.Color(255, 255, 255));
        scrapRadio.setText("Scrap");
        scrapRadio.setAlignmentX(0.2F);
        scrapRadio.setAutoscrolls(true);
        scrapRadio.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        scrapRadio.setBorderPainted(true);
        scrapRadio.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        scrapRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png"))); // NOI18N
        scrapRadio.setIconTextGap(10);
        scrapRadio.setMargin(new java.awt.Insets(5, 5, 5, 5));
        scrapRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScrapRadioSelected(evt);
            }
        });
        settingsPanel.add(scrapRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 0, 300, 50));

        goodRadio.setBackground(new java.awt.Color(102, 102, 102));
        buttonGroup.add(goodRadio);
        goodRadio.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        goodRadio.setForeground(new java.awt.Color(255, 255, 255));
        goodRadio.setSelected(true);
        goodRadio.setText("Good");
        goodRadio.setAlignmentX(0.2F);
        goodRadio.setAutoscrolls(true);
        goodRadio.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        goodRadio.setBorderPainted(true);
        goodRadio.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        goodRadio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/good-product-40png.png"))); // NOI18N
        goodRadio.setIconTextGap(10);
        goodRadio.setMargin(new java.awt.Insets(5, 5, 5, 5));
        goodRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGoodSelected(evt);
            }
        });
        settingsPanel.add(goodRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 0, 300, 50));

        warehouseCombo.setBackground(new java.awt.Color(92, 115, 134));
        warehouseCombo.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // These items are removed when loadWarehouses or refreshPalletView clears the combo.
        warehouseCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        warehouseCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onWarehouseSelected(evt);
            }
        });
        settingsPanel.add(warehouseCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 130, 420, 40));

        warehouseLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        warehouseLabel.setForeground(new java.awt.Color(255, 102, 0));
        warehouseLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        warehouseLabel.setText("Warehouse");
        settingsPanel.add(warehouseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 200, 40));

        syncButton.setBackground(new java.awt.Color(153, 204, 255));
        syncButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/sync-40.png"))); // NOI18N
        // Sync pulls pallet settings from the integration service; initPanel enables it only for
        // plants with an integration URL.
        syncButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSyncSettings(evt);
            }
        });
        settingsPanel.add(syncButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 70, 50, 50));

        add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 60, 1280, 200));

        buttonPanel.setBackground(new java.awt.Color(18, 21, 32));
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1020, 110, 250, 60));

        palletListButton.setBackground(new java.awt.Color(53, 86, 99));
        palletListButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        palletListButton.setForeground(new java.awt.Color(245, 215, 41));
        palletListButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet-list-40.png"))); // NOI18N
        palletListButton.setText("Pallet List");
        palletListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPalletListClicked(evt);
            }
        });
        buttonPanel.add(palletListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 250, 60));

        addLogButton.setBackground(new java.awt.Color(53, 86, 99));
        addLogButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        addLogButton.setForeground(new java.awt.Color(255, 255, 255));
        addLogButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/plus.png"))); // NOI18N
        addLogButton.setText("Add Log");
        addLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAddLogClicked(evt);
            }
        });
        buttonPanel.add(addLogButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1020, 40, 250, 60));

        sendButton.setBackground(new java.awt.Color(0, 204, 0));
        sendButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        sendButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/send-40.png"))); // NOI18N
        sendButton.setText("Send Pallet");
        sendButton.setToolTipText("");
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSendPalletClicked(evt);
            }
        });
        buttonPanel.add(sendButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 40, 250, 60));

        sendAndMainButton.setBackground(new java.awt.Color(0, 0, 204));
        sendAndMainButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        sendAndMainButton.setForeground(new java.awt.Color(255, 255, 255));
        sendAndMainButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/send -main-40.png"))); // NOI18N
        sendAndMainButton.setText("Send & Main");
        sendAndMainButton.setToolTipText("");
        sendAndMainButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSendAndMainClicked(evt);
            }
        });
        buttonPanel.add(sendAndMainButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 110, 250, 60));

        logListButton.setBackground(new java.awt.Color(53, 86, 99));
        logListButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        logListButton.setForeground(new java.awt.Color(255, 255, 255));
        logListButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/log-list-40.png"))); // NOI18N
        logListButton.setText("Log List");
        logListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLogListClicked(evt);
            }
        });
        buttonPanel.add(logListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 250, 60));

        add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 480, 1280, 180));
    }// </editor-fold>

    /**
     * Stores the chosen record's id for addLog.
     */
    private void onScrapChosen(java.awt.event.ActionEvent evt) {
        if (scrapCombo.getSelectedItem() != null) {
            var scrapDto = scrapCombo.getItemAt(scrapCombo.getSelectedIndex());
            if (scrapDto != null) {
                this.scrapId = scrapDto.getScrapId();
            }

        }
    }

    /**
     * Copies the chosen record's quantity into the entry field; fillScrapReworkCombo also calls it
     * with a null event.
     */
    private void onScrapQuantityFilled(java.awt.event.ActionEvent evt) {
        if (scrapCombo.getSelectedItem() != null) {
            var scrapDto = scrapCombo.getItemAt(scrapCombo.getSelectedIndex());
            if (scrapDto != null) {
                this.quantityField.setText(String.valueOf(scrapDto.getQuantity()));
            }

        }
    }

    /**
     * Runs the settings sync on the async runner with the button disabled, then re-enables it on
     * the event thread and shows the result or the error.
     */
    private void onSyncSettings(java.awt.event.ActionEvent evt) {
        syncButton.setEnabled(false);
        asyncRunner.runAsync(() -> {
            var integrationWebService = IntegrationWebService.getInstance();
            return integrationWebService.syncPalletSettings(new Date());
         }, () -> { })
        .thenAccept(response ->
                SwingUtilities.invokeLater(() -> {
                    syncButton.setEnabled(true);
                    MessageDialogs.showMessageWithReport(
                            this,
                            "Pallet Settings Sync: " + response,
                            JOptionPane.INFORMATION_MESSAGE,
                            null);
                }))
         .exceptionally(throwable -> {
                     SwingUtilities.invokeLater(() -> {
                         syncButton.setEnabled(true);
                         MessageDialogs.showMessageWithReport(
                                 this,
                                 "Error during operation: " + throwable.getMessage(),
                                 JOptionPane.ERROR_MESSAGE,
                                 ErrorInfo.fromException(throwable));
                     });
                     return null;
                 });

    }

    /**
     * Only a positive reading is converted; a refused tolerance check leaves −1.0 in the entry
     * field.
     */
    private void onSensorReadingEntered(java.awt.event.ActionEvent evt) {

        if (CollectionUtils.parseDouble(sensorValueField.getText()) > 0) {
            var palletNewLog = calculateSensorPalletQuantity(jobOrder);
            quantityField.setText(palletNewLog + "");
        }

    }

    /**
     * The tare is the reading at the moment of the click; weighing stays locked until restart
     * clears it.
     */
    private void onStartWeighing(java.awt.event.ActionEvent evt) {
        emptyPalletWeight = EquipmentManager.getInstance().readSensorValue(appContext.getCurrentWorkstationId());
        weighButton.setEnabled(false);
    }

    private void onStopWeighing(java.awt.event.ActionEvent evt) {
        emptyPalletWeight = 0;
        weighButton.setEnabled(true);
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        goBack();
    }

    /**
     * Switching to the pallet list form goes through the executor.
     */
    private void onPalletListClicked(java.awt.event.ActionEvent evt) {
       executor.execute(() -> formChangeListener.onChangeForm(new ChangeFormEvent(this, FormType.PALLET_LIST)));
    }

    /**
     * On an executor thread. When the pallet's setting enables the send-count rule, the pallet
     * needs at least its max box quantity of logs: a panel master confirms, anyone else must badge
     * as a panel master, and a smaller count only warns. Example: max 10 with 8 logs warns; with
     * 10 logs it asks. Without the rule the pallet is sent at once. Each send reloads the panel.
     */
    private void onSendPalletClicked(java.awt.event.ActionEvent evt) {

        executor.execute(() -> {
            try {
                if (currentPallet != null && currentPallet.getPalletSetting() != null
                        && currentPallet.getPalletSetting().getEnablePalletSendQuantityActive()) {
                    logger.info("btn_SendPalletActionPerformed-STEP1 currentPallet.getPalletLogList {},"
                            + " currentPallet.getPalletSettingMAxBoxQuantity {}", currentPallet.getPalletCacheLogList().size(),
                            currentPallet.getPalletSetting().getMaxBoxQuantity());
                    if (currentPallet.getPalletSetting().getMaxBoxQuantity() != null && currentPallet.getPalletCacheLogList().size()
                            >= currentPallet.getPalletSetting().getMaxBoxQuantity()) {
                        PanelEmployeeDto currentEmp = AppContext.getInstance().getCurrentModeEmployee();
                        logger.info("btn_SendPalletActionPerformed-STEP2 currentEmp {}, currentPallet.getPalletLogList {},"
                                + " currentPallet.getPalletSettingMAxBoxQuantity {}", currentEmp,
                                currentPallet.getPalletLogList().size(), currentPallet.getPalletSetting().getMaxBoxQuantity());
                        //Sadece PanelMaster göndersin
                        if (currentEmp != null && currentEmp.getPanelMaster()) {

                            // Any answer other than NO_OPTION sends the pallet.
                            int answer = (Integer) MessageDialogs.showYesNo(this,
                                    "PALLET LOG IS GREATER THAN MAX QUANTITY > "
                                            + "(" + currentPallet.getPalletSetting().getMaxBoxQuantity() + ")."
                                            + " Are you sure to continue ?",
                                    JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            if (answer != JOptionPane.NO_OPTION) {
                                sendPallet(null);
                                this.initPanel();
                            }
                        } else {
                            PanelEmployeeDto employeeDto = null;

                            // Badge loop as in checkPalletOverflow; declining the retry throws,
                            // and the catch below prints it.
                            while (employeeDto == null) {
                                if (!AppContext.getInstance().isRfidDialogOpen()) {
                                    RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
                                    employeeRFIDDialog.setVisible(true);
                                    employeeDto = employeeRFIDDialog.getEmployeeDto();
                                }

                                if (employeeDto == null) {
                                    var logInfo = AppContext.getInstance().getLogInfo();
                                    var wmessage = logInfo + AppContext.getInstance().translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                                    int value = (Integer) MessageDialogs.showYesNo(this, wmessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                                    if (value != JOptionPane.YES_OPTION) {
                                        var employeeNotSelected = AppContext.getInstance().translate("EMPLOYEE_NOT_SELECTED");
                                        throw new RuntimeException(employeeNotSelected);
                                    }
                                }
                            }
                            // Only a badge with panel master rights sends; any other employee gets
                            // the minimum-log warning.
                            if (employeeDto != null && employeeDto.getPanelMaster()) {
                                sendPallet(null);
                                this.initPanel();
                            } else {
                                MessageDialogs.showMessageWithReport(null,
                                        "PLEASE ADD MIN PALLET LOG"
                                        + "-> (" + currentPallet.getPalletSetting().getMaxBoxQuantity() + ")."
                                        + " Or call panel master!",
                                        JOptionPane.WARNING_MESSAGE, null);
                            }
                        }
                    } else if (currentPallet.getPalletSetting() != null) {
                        MessageDialogs.showMessageWithReport(null,
                                "PLEASE ADD MIN PALLET LOG-> ("
                                + currentPallet.getPalletSetting().getMaxBoxQuantity()
                                + "). Or call panel master!",
                                JOptionPane.WARNING_MESSAGE, null);
                    }
                } else {
                    // No send-count rule: send and reload.
                    sendPallet(null);

                    initPanel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Each type radio switches the form to its type, then recolors the radios.
     */
    private void onGoodSelected(java.awt.event.ActionEvent evt) {
        try {
            changePalletType(PalletType.GOOD);
            updateRadioColors(radioButtons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onScrapRadioSelected(java.awt.event.ActionEvent evt) {
        try {
            changePalletType(PalletType.SCRAP);
            updateRadioColors(radioButtons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onReworkSelected(java.awt.event.ActionEvent evt) {
        try {
            changePalletType(PalletType.REWORK);
            updateRadioColors(radioButtons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends on a worker with FormType.BACK, so sendPallet leaves the form after a successful send
     * instead of reloading.
     */
    private void onSendAndMainClicked(java.awt.event.ActionEvent evt) {
        executor.execute(() -> {
            try {
                sendPallet(FormType.BACK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens the current pallet's log list; this button is enabled only while a filling pallet
     * exists. A change there reloads the panel.
     */
    private void onLogListClicked(java.awt.event.ActionEvent evt) {
        executor.execute(() -> {

            PalletLogListDialog palletLogListForm = new PalletLogListDialog(this.appContext.getMainFrame(), this.currentPallet.getPalletId());
            palletLogListForm.setVisible(true);
            if (palletLogListForm.isChanged()) {
                try {

                    this.initPanel();
                } catch (Exception e) {
                    MessageDialogs.showMessageWithReport(
                            null,
                            e.getMessage(),
                            JOptionPane.ERROR_MESSAGE,
                            ErrorInfo.fromException(e));

                }

            }

        });


    }

    /**
     * The entry is parsed on the event thread before the button is disabled; the log itself runs
     * on a worker.
     */
    private void onAddLogClicked(java.awt.event.ActionEvent evt) {
        double newLog = Double.parseDouble(quantityField.getText());
        addLogButton.setEnabled(false);
        executor.execute(() -> addLog(newLog));
    }

    /**
     * true locks setting, location and warehouse and enables log list and both send buttons; false
     * does the reverse.
     */
    private void setBtnEnabledIfPalletExist(boolean b) {
        palletSettingCombo.setEnabled(!b);
        locationCombo.setEnabled(!b);
        warehouseCombo.setEnabled(!b);
        logListButton.setEnabled(b);
        sendAndMainButton.setEnabled(b);
        sendButton.setEnabled(b);
    }

    /**
     * With several produced stocks, a different choice switches material; picking the same stock
     * or cancelling keeps the form.
     */
    private void onMaterialChanged() {
        if (this.jobOrder.getStockToProduceList().size() > 1) {
            JobOrderStock mt = selectMaterialStock();
            if (mt != null && !Objects.equals(mt.getJobOrderStockId(), this.stockItem.getJobOrderStockId())) {
                this.selectStockItem(mt);
            }

        }

    }

    /**
     * Finds the setting with equals in palletSettingList, then looks up the link holding that
     * exact setting object and copies its box size and box quantity. A setting taken from a
     * filling pallet is a separate object, so the box fields stay unchanged.
     */
    private void onPalletSettingSelected(java.awt.event.ItemEvent evt) {
        // Combobox seçim değiştiğinde çalışır
        this.palletSetting = this.palletSettingList.stream().filter(item -> item.equals(palletSettingCombo.getSelectedItem())).findFirst().orElse(null);
        if (stockPalletList == null || stockPalletList.isEmpty() || palletSettingCombo == null || palletSettingCombo.getSelectedItem() == null) {
            return;
        }
        var selectedStockPalletSetting = stockPalletList.stream()
                .filter(k -> k.getPalletSetting() == palletSettingCombo.getSelectedItem())
                .findFirst()
                .orElse(null);
        if (selectedStockPalletSetting != null) {
            if (selectedStockPalletSetting.getMaxQuantityInsideBox() != null) {
                boxSizeField.setText(String.valueOf(selectedStockPalletSetting.getMaxQuantityInsideBox()));
            }
            if (selectedStockPalletSetting.getMaxBoxQuantity() != null) {
                boxQuantityField.setText(String.valueOf(selectedStockPalletSetting.getMaxBoxQuantity()));
            }
        }
    }

    /**
     * Maps the chosen name to its id; a name not in the list leaves warehouseId null.
     */
    private void onWarehouseSelected(java.awt.event.ItemEvent evt) {
        // Combobox seçim değiştiğinde çalışır
        Optional<ResponseWareHouseFilterListDto> optional = warehouseFilterList.stream().filter(item -> item.getWareHouseName().equals(warehouseCombo.getSelectedItem())).findFirst();
        warehouseId = null;
        optional.ifPresent(responseWareHouseFilterListDto -> warehouseId = responseWareHouseFilterListDto.getWareHouseId());
    }

    private void onMaterialFieldAction(java.awt.event.ActionEvent evt) {
        onMaterialChanged();
    }

    private void onMaterialFieldClick(java.awt.event.MouseEvent evt) {
        onMaterialChanged();
    }

    /**
     * Only selections count. location is set to the known location number whose text matches
     * case-insensitively, or null when the typed text matches none.
     */
    private void onLocationSelected(java.awt.event.ItemEvent evt) {
        // Combobox seçim değiştiğinde çalışır
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            String cbxLocationText = evt.getItem().toString().toLowerCase();
            ResponseWarehouseLocationDto selectedItem = warehouseLocationList.stream().filter(item -> item.getWarehouseLocationNo().toLowerCase().equals(cbxLocationText)).findFirst()
                    .orElse(null);
            this.location = null;

            if (selectedItem != null) {
                this.location = selectedItem.getWarehouseLocationNo();

            }

        }
    }
    // Variables declaration - do not modify
    private javax.swing.JButton addLogButton;
    private javax.swing.JLabel addLogLabel;
    private javax.swing.JButton backButton;
    private javax.swing.JLabel boxQuantityLabel;
    private javax.swing.JLabel boxSizeLabel;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel currentPalletTotalLabel;
    private javax.swing.JButton getQuantityButton;
    private javax.swing.JRadioButton goodRadio;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JLabel locationLabel;
    private javax.swing.JButton logListButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JButton palletListButton;
    /**
     * Holds setting DTOs; the renderer shows id, code and name.
     */
    private javax.swing.JComboBox<ResponsePalletSettingDto> palletSettingCombo;
    private javax.swing.JPanel scrapPanel;
    private javax.swing.JLabel scrapIconLabel;
    private javax.swing.JComboBox<ResponseScrapDto> scrapCombo;
    private javax.swing.JRadioButton scrapRadio;
    private javax.swing.JButton restartButton;
    private javax.swing.JButton sendAndMainButton;
    private javax.swing.JButton sendButton;
    private javax.swing.JButton weighButton;
    private javax.swing.JPanel sensorPanel;
    private javax.swing.JTextField sensorValueField;
    private javax.swing.JLabel value1Label;
    private javax.swing.JLabel sensorIconLabel;
    private javax.swing.JLabel sensorNameLabel;
    private javax.swing.JTextField sensorNameField;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JButton syncButton;
    private javax.swing.JLabel settingLabel;
    private javax.swing.JTextField stockNameField;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JLabel value2Label;
    private javax.swing.JTextField value2Field;
    private javax.swing.JTextField unitField;
    private javax.swing.JTextField quantityField;
    private javax.swing.JRadioButton reworkRadio;
    private javax.swing.JTextField boxQuantityField;
    private javax.swing.JTextField boxSizeField;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JLabel totalPalletSentLabel;
    private javax.swing.JTextField totalSentField;
    private javax.swing.JTextField totalLogField;
    /**
     * The constructor replaces its model with a DefaultComboBoxModel of strings, which
     * updateLocationSuggestions casts to.
     */
    private javax.swing.JComboBox locationCombo;
    private javax.swing.JComboBox<String> warehouseCombo;
    private javax.swing.JLabel warehouseLabel;
    // End of variables declaration
}
