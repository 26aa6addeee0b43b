package com.bellerel.desktop.maintenance;
import com.bellerel.common.SensorKey;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.desktop.task.SensorTasks;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestEquipmentFilterDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;
import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.manager.IoSettingsManager;
import com.bellerel.desktop.mapper.DatagramMapper;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.SensorPollingService;
import com.bellerel.desktop.service.ai.AiDataMapper;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.aiData.AIDataDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.equipment.measuringPoint.RequestEquipmentMeasuringPointFilterDto;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.joda.time.DateTime;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Analog grafik paneli için ekran tasarımı
 */
public class AnalogIoSettingPanel extends javax.swing.JPanel implements Localizable {

  /**
   * Static because the static fetchUrlContent logs through it as well as the instance methods.
   */
  private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

  /**
   * Pool of three threads shared by the constructor's loading task, the check box work in
   * activateSensorAction and the fixed-delay save task from scheduleRecordSaveTimer. The save task
   * occupies a thread only while a run executes, so the other work can still get a thread between
   * runs.
   */
  private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
  // Timer for saving sensor data
  private ScheduledFuture activateSensorTask;
  // scheduler for saving and showing sensor data.
  private ScheduledFuture sensorFetchFuture;

  /**
   * Receives the form-change event only after onFormChanged has detached this panel's listeners
   * and reset stream display; the panel never switches forms by itself.
   */
  private final ChangeFormEventListener changeFormListener;

  /**
   * Used by getNewIoDataSettings for the measuring-point query; the other methods call
   * EquipmentService.getInstance() directly.
   */
  private final EquipmentService equipmentService = EquipmentService.getInstance();
  /**
   * Cache of every measuring point of the plant and panel, replaced on each getNewIoDataSettings
   * call. updateMePointModel filters it by equipment id, so a point combo can only list points
   * that were loaded by the last settings load; it starts empty, so point combos stay at SELECT
   * until settings are loaded.
   */
  private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();

  // events
  private DataListenerRegistry controller;
  /**
   * Stamps, stores and shows device data. It stays attached to the controller after leaving the
   * form while sensor recording is active, which is what keeps the save task supplied with new
   * datagrams.
   */
  private final PlcDataListener ioListener;
  /**
   * Only appends raw rows to ioTable's model; onFormChanged always detaches it.
   */
  private final EventObjectListener datagramListener;

  /**
   * At most three fraction digits, no forced zeros and no grouping: 12.34567 prints as 12.346, 3.0
   * as 3 and 0.5 as 0.5.
   */
  private final String decimalPattern = "######.###";
  private final DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
  private final javax.swing.JFrame parentFrame;
  /**
   * Bound to datagramTable in initializeView and filled by showProtocolEvent with received
   * messages of the selected workstation.
   */
  private final DefaultTableModel eventTableModel = new DefaultTableModel();
  /**
   * Bound to ioTable in initializeView and filled by appendDatagramRow with one row per
   * DatagramListener event.
   */
  private final DefaultTableModel datagramTableModel = new DefaultTableModel();
  /**
   * Millisecond timestamp for the Time column of both tables; the single SimpleDateFormat
   * instance, which keeps mutable state, is shared by appendDatagramRow and showProtocolEvent.
   */
  private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  /**
   * Maps the labels shown in comboBox28 to milliseconds. Keys are formatSampleRate output, so the
   * combo's selected text is looked up directly; getNewIoDataSettings adds a key when a stored
   * rate has no label yet, and the key then stays for the life of the panel.
   */
  private Map<String, Integer> sampleRateMap; // Kayıt periyodu seçenekleri (ms)

  private final ConcurrentHashMap<SensorKey, ArrayList<Double>> sensorValueHistory = new ConcurrentHashMap<>();
  // Cihaz id'sine göre son gelen datagram olayı
  private final ConcurrentHashMap<Integer, PlcDataEvent> datagramEventMap = new ConcurrentHashMap<>();

  private JButton backButton;
  private JButton actionButton2;
  private JButton actionButton3;
  private JButton actionButton4;
  private JButton actionButton5;
  private JButton actionButton6;
  private JButton actionButton7;
  private JButton actionButton8;
  private JButton actionButton9;
  private JButton actionButton10;
  private JButton actionButton11;
  private JButton loadParametersButton;
  private JButton mainPageButton;
  private JButton actionButton14;
  private JButton actionButton15;
  private JButton actionButton16;
  private JButton actionButton17;
  private JButton actionButton18;
  private JButton actionButton19;
  private JButton actionButton20;
  private JButton actionButton21;
  private JButton actionButton22;
  private JButton actionButton23;
  private JButton actionButton24;
  private JButton actionButton25;
  private JButton actionButton26;
  private JButton saveParametersButton;
  private JButton actionButton28;
  /**
   * Public toggle whose state showStreamDataAction mirrors into AppContext.showStreamDataMap for
   * the selected workstation; onFormChanged resets it to unselected.
   */
  public JToggleButton btnShowStreamData;
  private JButton actionButton29;
  private JButton actionButton30;
  private JCheckBox analogInput1CheckBox;
  private JCheckBox analogInput2CheckBox;
  private JCheckBox analogInput3CheckBox;
  private JCheckBox analogInput4CheckBox;
  /**
   * Ticking or unticking runs activateSensorAction, which persists the state per workstation.
   * getNewIoDataSettings may also tick it with setSelected, which fires no action event, so that
   * path skips the persistence.
   */
  private JCheckBox activateSensorCheck;
  /**
   * analogChannelTypeCombo1 to 6 choose the equipment of channels 1 to 6. initComponents gives
   * them Current or Voltage items, which getNewIoDataSettings replaces with SELECT followed by
   * equipment entries.
   */
  private JComboBox<String> analogChannelTypeCombo1;
  /**
   * comboBox2, comboBox3 and comboBox4 choose the equipment of channels 10, 11 and 12, the PLC
   * digital inputs.
   */
  private JComboBox<String> comboBox2;
  private JComboBox<String> comboBox3;
  private JComboBox<String> comboBox4;
  private JComboBox<String> analogChannelTypeCombo2;
  private JComboBox<String> analogChannelTypeCombo3;
  private JComboBox<String> analogChannelTypeCombo4;
  private JComboBox<String> analogChannelTypeCombo5;
  private JComboBox<String> analogChannelTypeCombo6;
  /**
   * comboBox10, comboBox11 and comboBox12 choose the equipment of channels 7, 8 and 9, the PLC
   * analog inputs.
   */
  private JComboBox<String> comboBox10;
  private JComboBox<String> comboBox11;
  private JComboBox<String> comboBox12;
  /**
   * Items from fillWorkStationCombo read id, number and name joined by " - ", for example "12 -
   * W01 - Press"; getCbSelectedWorkstationId takes the text before the first dash, so the id must
   * come first in every item.
   */
  public JComboBox<String> cbWorkstationId;
  /**
   * comboBox13 to 15 choose the equipment of channels 16 to 18, the three currents, and are paired
   * with sensorPointCombo1 to 3.
   */
  private JComboBox<String> comboBox13;
  private JComboBox<String> comboBox14;
  private JComboBox<String> comboBox15;
  private JComboBox<String> sensorPointCombo1;
  private JComboBox<String> sensorPointCombo2;
  private JComboBox<String> sensorPointCombo3;
  /**
   * comboBox19 and consumptionPointCombo hold the energy consumption equipment and point, handled
   * as channel 19 in setIODatagramSensorSettings.
   */
  private JComboBox<String> comboBox19;
  private JComboBox<String> consumptionPointCombo;
  /**
   * Raw type. Its items are command rates as numeric strings from 100 to 1000, parsed to int by
   * startAction, startSensorAction and saveNewIoDataSettings. Its action listener calls
   * startSensorAction, so every selection, including one made by code, sends a start command
   * unless the listeners are detached first.
   */
  private JComboBox autoCommandRateCombo;
  /**
   * comboBox22 to 24 choose the equipment of channels 13 to 15, the three phases, and are paired
   * with energyPointCombo1 to 3.
   */
  private JComboBox<String> comboBox22;
  private JComboBox<String> comboBox23;
  private JComboBox<String> comboBox24;
  /**
   * energyPointCombo1 to 3 hold the points of channels 13 to 15.
   */
  private JComboBox<String> energyPointCombo1;
  private JComboBox<String> energyPointCombo2;
  private JComboBox<String> energyPointCombo3;
  /**
   * Sample record rate. Its items are the sampleRateMap keys sorted by millisecond value; the
   * selection sets the save task period, the polling period and the stored sensor record rate.
   */
  private JComboBox comboBox28;
  /**
   * analogPointCombo1 to 6 hold the measuring points of channels 1 to 6; their items read point
   * id, dash, measurement position.
   */
  private JComboBox<String> analogPointCombo1;
  private JComboBox<String> plcPointCombo4;
  private JComboBox<String> plcPointCombo5;
  private JComboBox<String> plcPointCombo6;
  private JComboBox<String> analogPointCombo2;
  private JComboBox<String> analogPointCombo3;
  private JComboBox<String> analogPointCombo4;
  private JComboBox<String> analogPointCombo5;
  private JComboBox<String> analogPointCombo6;
  /**
   * plcPointCombo1 to 6 hold the points of channels 7 to 12 in that order.
   */
  private JComboBox<String> plcPointCombo1;
  private JComboBox<String> plcPointCombo2;
  private JComboBox<String> plcPointCombo3;
  /**
   * Read-only fields for current sensor 1 and 2, the values of channels 5 and 6.
   */
  private JTextField analogCs1Field;
  private JTextField analogCs2Field;
  private JLabel label1;
  private JLabel currentSensorTitleLabel;
  private JPanel panel1;
  private JPanel analogStatusPanel;
  /**
   * Settings area holding the Analog, PLC and Energy tabs. It is added to the panel before the
   * warning label and arrow that share its area, so while visible it is painted over them; hiding
   * it reveals the warning asking for a workstation choice.
   */
  public JPanel jPanel3;
  private JPanel analogPanel;
  private JPanel panel4;
  private JScrollPane receivedScrollPane;
  private JScrollPane scrollPane2;
  private JSeparator analogSeparator1;
  private JSeparator energySeparator1;
  private JSeparator plcSeparator1;
  private JSeparator energySeparator2;
  private JSeparator energySeparator3;
  private JSeparator energySeparator4;
  private JSeparator analogSeparator2;
  private JSeparator analogSeparator3;
  private JSeparator analogSeparator4;
  private JSeparator analogSeparator5;
  private JSeparator energySeparator5;
  private JSeparator analogVerticalSeparator;
  private JSeparator plcSeparator2;
  private JSeparator plcSeparator3;
  private JTabbedPane tabbedPane;
  private JLabel analogAi0Label;
  private JLabel analogAi1Label;
  private JLabel analogAi2Label;
  private JLabel analogAi3Label;
  private JLabel label7;
  private JLabel analogCs1Label;
  private JLabel analogCs2Label;
  private JLabel analogMeasurementPointLabel1;
  private JLabel label11;
  private JLabel label12;
  private JLabel label13;
  private JLabel energyMeasurementPointLabel1;
  private JLabel energyMeasurementPointLabel2;
  private JLabel energyMeasurementPointLabel3;
  private JLabel energyMeasurementPointLabel4;
  private JLabel analogMeasurementPointLabel2;
  private JLabel energyMeasurementPointLabel5;
  private JLabel energyMeasurementPointLabel6;
  private JLabel energyConsumptionPointLabel;
  private JLabel analogMeasurementPointLabel3;
  private JLabel analogMeasurementPointLabel4;
  private JLabel analogMeasurementPointLabel5;
  private JLabel analogMeasurementPointLabel6;
  private JLabel label26;
  private JLabel label27;
  private JLabel label28;
  private JLabel energyChannel1Label;
  private JLabel energyChannel2Label;
  private JLabel energyChannel3Label;
  private JLabel energyChannel4Label;
  private JLabel energyChannel5Label;
  private JLabel energyChannel6Label;
  private JLabel energyConsumptionLabel;
  private JLabel currentLabel1;
  private JLabel currentLabel2;
  private JLabel currentLabel3;
  private JLabel channelLabel5;
  private JLabel channelLabel6;
  private JLabel energyConsumptionTitleLabel;
  private JLabel analogChannelTitle1;
  private JLabel analogChannelTitle2;
  private JLabel analogChannelTitle3;
  private JLabel analogChannelTitle4;
  private JLabel analogEquipmentLabel1;
  private JLabel equipmentLabel10;
  private JLabel equipmentLabel11;
  private JLabel equipmentLabel12;
  private JLabel energyEquipmentLabel1;
  private JLabel energyEquipmentLabel2;
  private JLabel energyEquipmentLabel3;
  private JLabel energyEquipmentLabel4;
  private JLabel analogEquipmentLabel2;
  private JLabel energyEquipmentLabel5;
  private JLabel energyEquipmentLabel6;
  private JLabel energyConsumptionEquipmentLabel;
  private JLabel analogEquipmentLabel3;
  private JLabel analogEquipmentLabel4;
  private JLabel analogEquipmentLabel5;
  private JLabel analogEquipmentLabel6;
  private JLabel equipmentLabel7;
  private JLabel equipmentLabel8;
  private JLabel equipmentLabel9;
  private JLabel analogChannelNameLabel1;
  private JLabel label66;
  private JLabel label91;
  private JLabel label68;
  private JLabel analogChannelNameLabel2;
  private JLabel analogChannelNameLabel3;
  private JLabel analogChannelNameLabel4;
  private JLabel analogChannelNameLabel5;
  private JLabel analogChannelNameLabel6;
  private JLabel label67;
  private JLabel energyChannelNameLabel1;
  private JLabel energyChannelNameLabel2;
  private JLabel energyChannelNameLabel3;
  private JLabel energyChannelNameLabel4;
  private JLabel energyChannelNameLabel5;
  private JLabel label80;
  private JLabel label81;
  private JLabel label82;
  private JLabel label83;
  private JLabel label84;
  private JLabel label85;
  private JLabel label86;
  private JLabel label87;
  private JLabel label88;
  private JLabel label89;
  private JLabel label90;
  private JLabel energyChannelNameLabel6;
  private JLabel label92;
  private JLabel label93;
  private JLabel label94;
  private JLabel label95;
  private JLabel label96;
  private JLabel label97;
  private JLabel label98;
  private JLabel label99;
  private JLabel label100;
  private JLabel label101;
  private JLabel label102;
  private JLabel label103;
  private JLabel label104;
  /**
   * datagramTable shows protocol events through eventTableModel and ioTable shows raw rows through
   * datagramTableModel, as bound in initializeView.
   */
  private JTable datagramTable;
  private JTable ioTable;
  private JPanel panel5;
  /**
   * analogIn0Field to analogIn3Field show the four analog inputs; only showDatagram and
   * refreshSensorSettingsAction write them.
   */
  private JTextField analogIn1Field;
  private JTextField analogIn2Field;
  private JTextField analogIn3Field;
  /**
   * Editable names of inputs 1 to 4, saved as input channel names; after a settings load the AI0
   * to AI3 labels show the same names.
   */
  private JTextField inputChannelNameField1;
  private JTextField inputChannelNameField2;
  private JTextField inputChannelNameField3;
  private JTextField inputChannelNameField4;
  /**
   * Saved as output channel names 1 and 2 and shown on the CS1 and CS2 labels after a load; on the
   * Analog tab they sit in the current sensor 1 and 2 sections.
   */
  private JTextField outputChannelNameField1;
  private JTextField outputChannelNameField2;
  /**
   * Live PLC, phase, current and energy value fields, filled by showDatagram and set to 0 by
   * refreshSensorSettingsAction when the selected workstation has no stored event.
   */
  private JTextField plcDigital1Field;
  private JTextField plcDigital2Field;
  private JTextField plcAnalog1Field;
  private JTextField plcAnalog2Field;
  private JTextField plcAnalog3Field;
  private JTextField plcDigital3Field;
  private JTextField phase1Field;
  private JTextField phase2Field;
  private JTextField analogIn0Field;
  /**
   * Channel name boxes on the PLC and Energy tabs; several of them get the numeric entry listeners
   * in initializeView.
   */
  private JTextField textField11;
  private JTextField textField29;
  private JTextField textField30;
  private JTextField textField12;
  private JTextField textField17;
  private JTextField textField18;
  private JTextField textField19;
  private JTextField textField21;
  private JTextField textField22;
  private JTextField textField23;
  private JTextField textField10;
  private JTextField textField31;
  private JTextField phase3Field;
  private JTextField current1Field;
  private JTextField current2Field;
  private JTextField current3Field;
  private JTextField energyConsumption1Field;

  // KURUCU
  public AnalogIoSettingPanel(javax.swing.JFrame parentFrame, ChangeFormEventListener changeFormEventListener) {
    // Must run first: initializeView, the translations and the listener classes all dereference
    // the widget fields that this creates.
    initComponents();
    this.parentFrame = parentFrame;
    this.changeFormListener = changeFormEventListener;
    // Registers this panel as a Localizable observer; onLocaleChanged then reapplies the
    // translations.
    LocaleManager.getInstance().addObserver(this);
    // Both listeners are only created here. registerListeners or scheduleRecordSaveTimer attaches
    // them to the controller, and onFormChanged detaches them.
    this.ioListener = new IoDatagramListener();
    this.datagramListener = new DatagramListener();
    // The data source follows the device generation: legacy devices use LegacyDatagramSource, all
    // others DataListenerHub. Every controller call in this class, from listener registration to
    // start, stop, sensor and analog input commands, goes to the source chosen here.
    if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
      this.controller = LegacyDatagramSource.getInstance();
    } else {
      this.controller = DataListenerHub.getInstance();
    }
    // Must run after controller is set, because it reads controller.getStatus(null) for the rate
    // combo's tooltip.
    initializeView();

    // Settings loading calls services and may poll URLs, so it runs on the pool rather than on the
    // constructing thread; as a result showPanel and getNewIoDataSettings update Swing components
    // from a pool thread during start-up.
    scheduler.submit(() -> {
      showPanel();
      logger.info("analog init start");
      // Fills equipmentList, which getSensorDataFromUrl and processDocuments read. Until this
      // returns, both see null, so URL readings are skipped and documents get no equipment names
      // or detection settings.
      loadEquipmentList(AppContext.getInstance().getWorkstationId());
      // URL polling starts only when this property is enabled. Its first run comes 30 seconds
      // after scheduling and each later run 2 seconds after the previous one ends, so a slow URL
      // stretches the interval.
      if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnableTest()) {
        if (sensorFetchFuture == null || sensorFetchFuture.isCancelled()) {
          // A separate single-thread executor local to this lambda, shadowing the pooled field, so
          // URL polling does not take one of the three pooled threads; only the returned future is
          // kept in sensorFetchFuture.
          ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
          sensorFetchFuture = scheduler.scheduleWithFixedDelay(new SensorFetchTask(),
                  30, // Initial delay
                  2, // Run every 2 seconds
                  TimeUnit.SECONDS);
        }
      } else {
        // With the property disabled, a task stored in sensorFetchFuture is cancelled without
        // interrupting a run already in progress.
        if (sensorFetchFuture != null) {
          sensorFetchFuture.cancel(false);

        }
      }
    });

    // Runs on the constructing thread, possibly while the background task is still loading; it
    // only relabels headers, buttons and fixed texts, so it needs nothing that the task loads.
    applyTranslations();
  }

  // İLKLENDİRME METODU
  private void initializeView() {
    // The combo first gets a single "id - name" item for the context workstation, and showPanel
    // later replaces it with the full list; both formats put the id before the first dash, which
    // getCbSelectedWorkstationId requires.
    String value = String.valueOf(AppContext.getInstance().getWorkstationId());

    cbWorkstationId.setModel(new DefaultComboBoxModel<>(new String[]{value + " - " + AppContext.getInstance().getWorkstationName()}));

    // Binding the model first and then adding columns lets the table build its column model from
    // these three names. The width and header calls below and in applyTranslations index columns 0
    // to 2 and need these columns to exist.
    this.datagramTable.setModel(this.eventTableModel);
    this.eventTableModel.addColumn("Time");
    this.eventTableModel.addColumn("Workstation Id");
    this.eventTableModel.addColumn("Receiving Data");

    this.ioTable.setModel(this.datagramTableModel);
    this.datagramTableModel.addColumn("Time");
    this.datagramTableModel.addColumn("Workstation Id");
    this.datagramTableModel.addColumn("Send Data");

    // Widths 120, 30 and 490 give the data column most of the room; both tables get the same
    // layout.
    datagramTable.getColumnModel().getColumn(0).setPreferredWidth(120);
    datagramTable.getColumnModel().getColumn(1).setPreferredWidth(30);
    datagramTable.getColumnModel().getColumn(2).setPreferredWidth(490);

    ioTable.getColumnModel().getColumn(0).setPreferredWidth(120);
    ioTable.getColumnModel().getColumn(1).setPreferredWidth(30);
    ioTable.getColumnModel().getColumn(2).setPreferredWidth(490);

    autoCommandRateCombo.removeAll();
    // Replaces the single "1000" item from initComponents with twelve rates from 100 to 1000; the
    // new model selects its first item, "100", until getNewIoDataSettings selects the stored rate.
    autoCommandRateCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"100", "150", "200", "250", "300", "400", "500", "600", "700", "800", "900", "1000"}));

    // Concatenating an empty string turns any status value, including null, into tooltip text.
    autoCommandRateCombo.setToolTipText((controller.getStatus(null) + ""));

    // The map must exist before comboBox28 gets its model, since the items are its keys sorted by
    // value, running from 100ms to 1hour.
    sampleRateMap = buildSampleRateMap(); // Harita burada oluşturuluyor
    comboBox28.setModel(new DefaultComboBoxModel<>(sortKeysByValue(sampleRateMap).toArray()));
    // All listed fields share one TextFieldActionListener and one NumericMouseAdapter, both
    // created with the parent frame.
    addTextFieldListeners(analogIn0Field, textField12, textField17, textField18, textField19, textField21, textField22, textField23, textField10, textField11, textField29, textField30);
  }

  /**
   * Periodic task of the URL polling started in the constructor. It sends URL readings as
   * documents without a datagram, so processDocuments sets no changed cycle quantity or good count
   * and sends no AI data for them.
   */
  private class SensorFetchTask implements Runnable {

    @Override
    public void run() {
      // Every exception is caught inside run, because an exception escaping a
      // scheduleWithFixedDelay task suppresses all its later runs.
      try {
        List<RequestCreateEquipmentDocumentDto> equipmentDocumentDtoList = getSensorDataFromUrl();

        if (equipmentDocumentDtoList != null && !equipmentDocumentDtoList.isEmpty()) {
          try {
            // The null datagram leaves the workstation id empty in processDocuments, so only the
            // documents are sent.
            processDocuments(equipmentDocumentDtoList, (IoDatagram) null);
          } catch (Exception e) {
            logger.error("Error occurred while saving equipmentDocument of {}", equipmentDocumentDtoList, e);
          }
        }
      } catch (Exception e) {
        logger.error("Error in scheduled task", e);
      }
    }
  }

  // Bu metod, ekipmanların URL'lerinden veri çeker ve her okunan değer için bir ekipman belgesi oluşturur.
  public List<RequestCreateEquipmentDocumentDto> getSensorDataFromUrl() {
    // Returns a new list on every path, empty when nothing could be read, so callers never receive
    // null. Each equipment is handled on its own: a failing URL, a non-numeric answer or a missing
    // workstation entry only drops that one equipment from this run.
    List<RequestCreateEquipmentDocumentDto> equipmentDocumentDtoList = new ArrayList<>();
    try {
      logger.trace("getSensorDataFromUrl-STEP1 Starting task execution EQUIPMENT-SENSOR-URL");

      // equipmentList stays null until loadEquipmentList succeeds, so calls during start-up or
      // after a failed load return an empty list.
      if (equipmentList == null || equipmentList.isEmpty()) {
        logger.warn("getSensorDataFromUrl-STEP2 No equipment data found.");
        return equipmentDocumentDtoList; // Eğer liste boşsa döner
      }

      for (EquipmentDto equipment : equipmentList) {
        // 2. Equipment nesnesinin null olup olmadığını kontrol et
        if (equipment == null) {
          logger.warn("getSensorDataFromUrl-STEP3 Encountered null EquipmentDto");
          continue; // Bir sonraki ekipmana geç
        }

        // 3. Equipment'in URL'sini al
        String url = equipment.getDataSourceUrl();
        // Equipment without a data source URL is skipped; for example, of three equipments where
        // only one has a URL, at most one document is built.
        if (url == null || url.isEmpty()) {
          continue; // URL yoksa geç
        }

        // 4. URL'den veri çek
        logger.trace("getSensorDataFromUrl-STEP5 Fetching data from URL: {}", url);
        // fetchUrlContent returns null instead of throwing when the request fails, so a network
        // error ends in the warning branch below rather than in a catch.
        String fetchedData = fetchUrlContent(url);

        // 5. Veri null değilse işle
        if (fetchedData != null) {
          logger.trace("getSensorDataFromUrl-STEP6 Fetched Data for Equipment ID {}: {}", equipment.getEquipmentId(), fetchedData);

          // The whole response must be one number. Double.valueOf ignores surrounding whitespace,
          // so "42.5" with a trailing newline parses, while "42.5 kWh" throws
          // NumberFormatException, which the first catch logs.
          try {
            // 6. Veriyi Double'a çevir ve SensorEquipmentFactory'i güncelle
            Double doubleValue = Double.valueOf(fetchedData);
            // The live value is published before the document is built, so the value map stays
            // current even when building the document fails below.
            EquipmentManager.currentEquipmentDoubleValueMap.put(equipment.getEquipmentId(), doubleValue);
            logger.trace("getSensorDataFromUrl-STEP7 Updated SensorEquipmentFactory with Equipment ID {}: {}", equipment.getEquipmentId(), doubleValue);
            RequestCreateEquipmentDocumentDto equipmentDocumentDto = new RequestCreateEquipmentDocumentDto();
            equipmentDocumentDto.setMeasurementDate(new Date());
            equipmentDocumentDto.setEquipmentCodeGroupHeaderId(0); // Default value for EquipmentCodeGroupHeaderId
            // The equipment's maintenance workstation must be a key of panelWorkStationList. A
            // missing key makes get return null and throws NullPointerException here; the
            // RuntimeException catch below logs it and the equipment gets no document in this run.
            if (AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder() != null) {
              equipmentDocumentDto.setJobOrderOperationId(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationId());

              // The stock id is taken from the first produced stock of the running operation, and
              // only when the operation detail and its produce list are present and the list is
              // not empty.
              if (AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null && !AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                equipmentDocumentDto.setStockId(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
              }
            }

            // Machine state is stored as its enum name and workstation state as its message text.
            equipmentDocumentDto.setMachineState(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getMachineState().name());
            equipmentDocumentDto.setWorkstationState(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getWorkstationState().getMessage());
            logger.trace("getSensorDataFromUrl-STEP8 createBaseEquipmentDocument-STEP2.......datagram getEquipmentId1 {}", equipment.getEquipmentId());

            // The URL reading becomes the counter reading; no measuring point id is set on these
            // documents, unlike the channel documents from buildDocuments.
            equipmentDocumentDto.setCounterReading(doubleValue);
            equipmentDocumentDto.setEquipmentId(equipment.getEquipmentId());
            equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
            equipmentDocumentDto.setWorkStationId(equipment.getMaintenanceWorkstationId());
            equipmentDocumentDtoList.add(equipmentDocumentDto);

            logger.trace("getSensorDataFromUrl-STEP9 createBaseEquipmentDocument-createDocumentDto-STEP1equipmentDocumentDto {}", equipmentDocumentDto);
          } catch (NumberFormatException e) {
            // A non-numeric response is only logged, and the value map keeps its old value because
            // the parse failed before the put.
            logger.error("getSensorDataFromUrl-STEP10 Failed to convert data to Double for Equipment ID {}: {}", equipment.getEquipmentId(), fetchedData, e);
          } catch (RuntimeException e) {
            // Any other runtime failure while building, such as the missing workstation entry
            // above, is logged and the loop goes on with the next equipment.
            logger.error("getSensorDataFromUrl Failed to build document for Equipment ID {}", equipment.getEquipmentId(), e);
          }
        } else {
          logger.warn("getSensorDataFromUrl-STEP11 No data returned for URL: {}", url);
        }
      }
    } catch (IOException e) {
      // The catch exists because fetchUrlContent declares IOException, although that method
      // already catches request errors itself.
      logger.error("getSensorDataFromUrl-STEP12 IOException occurred during task execution", e);
    } catch (Exception e) {
      logger.error("getSensorDataFromUrl-STEP13 Unexpected exception occurred during task execution", e);
    }
    return equipmentDocumentDtoList;
  }

  // URL'den içerik çeken metot
  private static String fetchUrlContent(String url) throws IOException {
    // A new client is created for every call and try-with-resources closes both client and
    // response, so no connection is reused between polls.
    HttpGet request = new HttpGet(url);

    try (CloseableHttpClient httpClient = HttpClients.createDefault();
         CloseableHttpResponse response = httpClient.execute(request)) {
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        // Reads the whole body as a string, using the entity's declared charset or the library
        // default when none is declared.
        return EntityUtils.toString(entity);
      }
    } catch (IOException e) {
      // A failed request is logged and falls through to return null; the caller treats null as no
      // data for that URL.
      logger.warn("Could not fetch data from URL: {}", url, e);
    }
    // Also reached when the response has no entity.
    return null;
  }

  /**
   * Equipment of the whole panel, loaded by the constructor task and read by the URL poller and by
   * processDocuments for names and detection settings; null until the first successful load.
   */
  private List<EquipmentDto> equipmentList = null;

  private void loadEquipmentList(int workStationId) {
    try {
      RequestEquipmentFilterDto filter = new RequestEquipmentFilterDto();
      // The filter holds only the panel id from AppContext, so the service returns all equipment
      // of the panel rather than of one workstation.
      filter.setPanelId(AppContext.getInstance().getPanelId());
      equipmentList = EquipmentService.getInstance().findEquipments(filter);
    } catch (IOException e1) {
      // On failure the stack trace is printed and equipmentList keeps its previous value, which is
      // null at start-up.
      e1.printStackTrace();
    }
  }

  private double calculateErrorPercent(double aoInput, double verifyNumber) {
    if (verifyNumber != 0) {
      return (Math.abs(verifyNumber - aoInput) * 100) / verifyNumber;
    }
    return 0;
  }

  /**
   * Starts or restarts sensor recording: attaches ioListener so datagrams keep arriving,
   * optionally starts the fake anomaly tasks, cancels any save task and schedules a new one with
   * the period chosen in comboBox28. Example: with "2s" selected the map gives 2000, so the first
   * run starts 2000 ms after scheduling and every later run 2000 ms after the previous run ends.
   */
  private void scheduleRecordSaveTimer() {
    try {
      // Dinleyiciyi kaydet
      this.controller.addListener(ioListener);
      // SensorTasks.startAll runs on every call of this method while fake anomaly creation is
      // enabled in the properties.
      if (PropertiesUtil.getInstance().isFakeAnomalyCreationEnabled()) {
        SensorTasks.startAll();
      }

      // Görev varsa iptal et
      if (activateSensorTask != null) {
        // Cancelling with interruption before rescheduling keeps a restart from adding a second
        // periodic save task next to the first.
        activateSensorTask.cancel(true);
      }
      // Seçilen kayıt periyodunu al (ms)
      long period = sampleRateMap.get(comboBox28.getSelectedItem());
      // Yeni SensorSaveTimerTask'ı başlat
      activateSensorTask = scheduler.scheduleWithFixedDelay(new SensorSaveTimerTask(), period, period, TimeUnit.MILLISECONDS);

      logger.info("scheduleRecordSaveTimer start success");
    } catch (Exception e) {
      // A selected label that is not a sampleRateMap key makes the lookup return null and its
      // unboxing throw; the exception is only logged here and no new save task is scheduled.
      logger.error("scheduleRecordSaveTimer start error", e);
    }
  }

  /**
   * Orders labels by their millisecond values rather than alphabetically, so "500ms" comes before
   * "1s" and "30s" before "1min", matching the order of the combo.
   */
  private List<String> sortKeysByValue(Map<String, Integer> map) {
    // Map'i, değere göre sıralayıp anahtar listesine dönüştür
    return map.entrySet()
            .stream()
            .sorted(Map.Entry.comparingByValue()) // Değere göre sıralama
            .map(Map.Entry::getKey) // Anahtarları al
            .collect(Collectors.toList());
  }


  // PLC nin gönderdiği datagramı ekranda göstermek için.
  public class IoDatagramListener implements PlcDataListener {

    /**
     * Runs on whatever thread the controller delivers events on. Events with a datagram are
     * stored, stamped and, when the analog settings panel of the main frame is visible and the
     * device is the selected workstation, shown; every event, with or without a datagram, goes to
     * the event table while that panel is visible.
     */
    @Override
    public void onPlcDataEvent(PlcDataEvent event) {
      if (event.getfPDatagram() != null) {
        logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);
        // Replaces the previous event of the device, so the save task only sees the latest
        // datagram per device; a reading replaced before the next save run is never recorded.
        datagramEventMap.put(event.getDeviceId(), event);
        // Mutates the datagram inside the event just stored, so the save task later finds the
        // equipment and measuring point ids on it.
        setIODatagramSensorSettings(event);

        if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
          // Compares with the id parsed from the workstation combo, so only the chosen
          // workstation's values reach the value fields.
          if (event.getDeviceId() == getCbSelectedWorkstationId()) {
            showDatagram(event);
          }
        }

      }

      if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
        // Called for events without a datagram too; showProtocolEvent applies its own workstation
        // filter before adding a row.
        showProtocolEvent(event);
      }
    }
  }

  public class DatagramListener implements EventObjectListener {

    /**
     * Every event object becomes a raw row in ioTable's model; no visibility or workstation filter
     * is applied here.
     */
    @Override
    public void handleEvent(ListenerEventObject eventObject) {
      appendDatagramRow(eventObject);
    }
  }

    /**
     * Builds 23 entries from 100 ms to one hour with labels from formatSampleRate, for example
     * 120000 becomes "2min" and 3600000 becomes "1hour". The HashMap keeps no order, which
     * sortKeysByValue restores for the combo.
     */
    private Map<String, Integer> buildSampleRateMap() {
        Map<String, Integer> sampleRecordRateMap = new HashMap<>();
        int[] recordRateMs = {100, 200, 400, 500, 800, 1000, 1500, 2000, 3000, 4000, 5000, 10000, 15000, 20000, 30000, 60000, 120000, 180000, 300000, 600000, 1200000, 1800000, 3600000};
        for (int ms : recordRateMs) {
            sampleRecordRateMap.put(formatSampleRate(ms), ms);
        }
        return sampleRecordRateMap;
    }

    /**
     * Picks the largest unit that fits: hour from 3600000 ms, min from 60000, s from 1000,
     * otherwise ms. Whole multiples print as integers, so 5000 gives "5s", 600000 gives "10min"
     * and 100 gives "100ms"; other values go through DassCommonUtils.double2Scale with one decimal
     * place before the unit, so 1500 becomes 1.5 of seconds and 90000 becomes 1.5 of minutes.
     */
    private String formatSampleRate(int ms) {
        String rate;
        if (ms >= 3600000) {
            rate = (ms % 3600000 == 0) ? (ms / 3600000) + "hour" : DassCommonUtils.double2Scale(ms / 3600000.0, 1) + "hour";
        } else if (ms >= 60000) {
            rate = (ms % 60000 == 0) ? (ms / 60000) + "min" : DassCommonUtils.double2Scale(ms / 60000.0, 1) + "min";
        } else if (ms >= 1000) {
            rate = (ms % 1000 == 0) ? (ms / 1000) + "s" : DassCommonUtils.double2Scale(ms / 1000.0, 1) + "s";
        } else {
            rate = ms + "ms";
        }
        return rate;
    }

    /**
     * Creates one TextFieldActionListener and one NumericMouseAdapter, both given the parent
     * frame, and adds the same two instances to every field passed in.
     */
    private void addTextFieldListeners(JTextField... textFields) {
        TextFieldActionListener actionListener = new TextFieldActionListener(parentFrame);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(parentFrame);
        for (JTextField jTextField : textFields) {
            jTextField.addActionListener(actionListener);
            jTextField.addMouseListener(mouseAdapter);
        }
    }

    /**
     * Called through the LocaleManager registration made in the constructor; re-running
     * applyTranslations relabels headers and buttons in the new language.
     */
    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }

    /**
     * Gives the whole panel as the container for the Localizable font handling.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Overwrites texts set in initComponents with translations of fixed keys, and repaints the
     * table headers so the new header values appear at once. Both tables must already have at
     * least two columns, which initializeView ensures before the constructor calls this method.
     */
    void applyTranslations() {
        ioTable.getColumnModel().getColumn(0).setHeaderValue(AppContext.translate("hour"));
        ioTable.getColumnModel().getColumn(1).setHeaderValue(AppContext.translate("sent-data"));
        ioTable.getTableHeader().repaint();
        datagramTable.getColumnModel().getColumn(0).setHeaderValue(AppContext.translate("hour"));
        datagramTable.getColumnModel().getColumn(1).setHeaderValue(AppContext.translate("received-data"));
        datagramTable.getTableHeader().repaint();
        label98.setText(AppContext.translate("sample-rate"));
        actionButton6.setText(AppContext.translate("set"));
        actionButton7.setText(AppContext.translate("set"));
        actionButton8.setText(AppContext.translate("set"));
        actionButton9.setText(AppContext.translate("set"));
        actionButton10.setText(AppContext.translate("set"));
        actionButton11.setText(AppContext.translate("set"));
        actionButton15.setText(AppContext.translate("set"));
        actionButton16.setText(AppContext.translate("set"));
        actionButton17.setText(AppContext.translate("set"));
        actionButton18.setText(AppContext.translate("set"));
        actionButton19.setText(AppContext.translate("set"));
        actionButton20.setText(AppContext.translate("set"));
        // Channel titles are the translated word plus a fixed number; the two current sensor
        // titles become channel 5 and 6, replacing "Current Sensor 1" and "Current Sensor 2" from
        // initComponents.
        analogChannelTitle1.setText(AppContext.translate("channel") + " 1");
        analogChannelTitle2.setText(AppContext.translate("channel") + " 2");
        analogChannelTitle3.setText(AppContext.translate("channel") + " 3");
        analogChannelTitle4.setText(AppContext.translate("channel") + " 4");
        channelLabel5.setText(AppContext.translate("channel") + " 5");
        channelLabel6.setText(AppContext.translate("channel") + " 6");
        analogChannelNameLabel1.setText(AppContext.translate("channel-name"));
        analogChannelNameLabel2.setText(AppContext.translate("channel-name"));
        analogChannelNameLabel3.setText(AppContext.translate("channel-name"));
        analogChannelNameLabel4.setText(AppContext.translate("channel-name"));
        analogChannelNameLabel5.setText(AppContext.translate("channel-name"));
        analogChannelNameLabel6.setText(AppContext.translate("channel-name"));
        analogEquipmentLabel1.setText(AppContext.translate("equipment"));
        analogEquipmentLabel2.setText(AppContext.translate("equipment"));
        analogEquipmentLabel3.setText(AppContext.translate("equipment"));
        analogEquipmentLabel4.setText(AppContext.translate("equipment"));
        analogEquipmentLabel5.setText(AppContext.translate("equipment"));
        analogEquipmentLabel6.setText(AppContext.translate("equipment"));
        equipmentLabel7.setText(AppContext.translate("equipment"));
        equipmentLabel8.setText(AppContext.translate("equipment"));
        equipmentLabel9.setText(AppContext.translate("equipment"));
        equipmentLabel10.setText(AppContext.translate("equipment"));
        equipmentLabel11.setText(AppContext.translate("equipment"));
        equipmentLabel12.setText(AppContext.translate("equipment"));
        loadParametersButton.setText(AppContext.translate("load-parameters"));
        saveParametersButton.setText(AppContext.translate("save-parameters"));
        backButton.setText(AppContext.translate("back"));
        mainPageButton.setText(AppContext.translate("main-page"));
        // label103 is the warning that becomes visible wherever jPanel3 is hidden.
        label103.setText(AppContext.translate("warning-msg"));
    }


    /**
     * Reloads the workstation list and the selected workstation's settings, then decides whether
     * the settings area may show: with several workstations it stays hidden until one is picked,
     * with exactly one that one is selected and the area shown, with none it stays hidden. Called
     * by the constructor task and the Load Parameters button.
     */
    public void showPanel() {
        // Refilling the combo can fire its action listener and run refreshSensorSettingsAction,
        // which shows the settings area; the visibility set at the end of this method is what
        // remains.
        this.fillWorkStationCombo();
        this.getNewIoDataSettings();
        if (this.cbWorkstationId.getItemCount() > 1) {
            this.jPanel3.setVisible(false);
        } else if (this.cbWorkstationId.getItemCount() == 1) {
            this.cbWorkstationId.setSelectedIndex(0);
            this.jPanel3.setVisible(true);
        } else {
            this.jPanel3.setVisible(false);
        }

    }

    /**
     * Attaches both listeners to the controller; onFormChanged is its counterpart, detaching
     * datagramListener always and ioListener only when recording is off.
     */
    public void registerListeners() {
        this.controller.addListener(this.ioListener);
        this.controller.addListener(this.datagramListener);
    }

    /**
     * Loads the selected workstation's stored IO settings into labels, name fields and combos,
     * refreshes the measuring-point cache and switches recording on if the workstation is flagged
     * to process sensor data. It returns without change when the workstation list is missing,
     * empty or lacks the selected id.
     */
    private void getNewIoDataSettings() {
        if (AppContext.panelWorkStationList == null || AppContext.panelWorkStationList.isEmpty()
                || !AppContext.panelWorkStationList.containsKey(getCbSelectedWorkstationId())) {
            return;
        }

        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
        try {
            // Every step in this try reads the IO data object; a null object or a failing service
            // call lands in the catch, which logs and shows an error dialog and leaves the
            // remaining combos as they were.
            logger.info("AnalogIoSettingForm initValues for WorkstationId = {} getNewIoDataSettings = {}", getCbSelectedWorkstationId(), workStationDto.getNewIODataDto().toString());
            // The AI labels of the status grid and the name fields of the Analog tab show the same
            // stored names.
            analogAi0Label.setText(workStationDto.getNewIODataDto().getInputCnlName1());
            analogAi1Label.setText(workStationDto.getNewIODataDto().getInputCnlName2());
            analogAi2Label.setText(workStationDto.getNewIODataDto().getInputCnlName3());
            analogAi3Label.setText(workStationDto.getNewIODataDto().getInputCnlName4());
            inputChannelNameField1.setText(workStationDto.getNewIODataDto().getInputCnlName1());
            inputChannelNameField2.setText(workStationDto.getNewIODataDto().getInputCnlName2());
            inputChannelNameField3.setText(workStationDto.getNewIODataDto().getInputCnlName3());
            inputChannelNameField4.setText(workStationDto.getNewIODataDto().getInputCnlName4());

            analogCs1Label.setText(workStationDto.getNewIODataDto().getOutputCnlName1());
            analogCs2Label.setText(workStationDto.getNewIODataDto().getOutputCnlName2());
            outputChannelNameField1.setText(workStationDto.getNewIODataDto().getOutputCnlName1());
            outputChannelNameField2.setText(workStationDto.getNewIODataDto().getOutputCnlName2());

            // The listeners are detached around setSelectedItem because selecting an item fires
            // the combo's action listener, which would call startSensorAction and send a start
            // command just for loading settings.
            ActionListener[] rateListeners = autoCommandRateCombo.getActionListeners();
            for (ActionListener rateListener : rateListeners) {
                autoCommandRateCombo.removeActionListener(rateListener);
            }
            // A stored rate that is not one of the twelve items leaves the selection unchanged,
            // since a non-editable combo ignores items it does not contain.
            autoCommandRateCombo.setSelectedItem(String.valueOf(workStationDto.getNewIODataDto().getAutoCommandRate()));
            for (ActionListener rateListener : rateListeners) {
                autoCommandRateCombo.addActionListener(rateListener);
            }

            int sampleRecord = workStationDto.getNewIODataDto().getSensorRecordRate();
            // A stored rate below 100 ms, including 0 for a never-set value, is replaced by 5000
            // ms, whose label "5s" is already a map key.
            if (sampleRecord < 100) {
                sampleRecord = 5000;
                logger.warn("sample record min values set 1 second");
            }

            // sampleRateMap is null only before initializeView has run.
            if (sampleRateMap != null) {
                // an interval missing from the combo is added to the map and the model is rebuilt
                String sampleRecordRateInterval = formatSampleRate(sampleRecord);
                if (sampleRateMap.containsKey(sampleRecordRateInterval)) {
                    comboBox28.setSelectedItem(sampleRecordRateInterval);
                } else {
                    // Example: a stored 7000 ms has no label yet, so "7s" is added with 7000, the
                    // model is rebuilt in value order with "7s" between "5s" and "10s", and "7s"
                    // is selected.
                    sampleRateMap.put(sampleRecordRateInterval, sampleRecord);
                    comboBox28.setModel(new DefaultComboBoxModel(sortKeysByValue(sampleRateMap).toArray()));
                    comboBox28.setSelectedItem(sampleRecordRateInterval);
                }
            }

            int selectedWorkStationId = getCbSelectedWorkstationId();
            // The combos list the equipment of the selected workstation from EquipmentManager,
            // unlike equipmentList, which holds the equipment of the whole panel.
            Collection<EquipmentDto> equipmentList = EquipmentManager.getInstance().getEquipmentsByWorkstation(selectedWorkStationId);

            RequestEquipmentMeasuringPointFilterDto equipmentMeasuringPointFilter = new RequestEquipmentMeasuringPointFilterDto();
            // Page 1 with a page size of Integer.MAX_VALUE asks for all points of the plant and
            // panel in a single page.
            equipmentMeasuringPointFilter.setPageNumber(1);
            equipmentMeasuringPointFilter.setPageSize(Integer.MAX_VALUE);
            equipmentMeasuringPointFilter.setPlantId(AppContext.getInstance().getPlantId());
            equipmentMeasuringPointFilter.setPanelId(AppContext.getInstance().getPanelId());
            equipmentMeasuringPoints = equipmentService.findMeasuringPoints(equipmentMeasuringPointFilter);

            // Each equipment combo gets SELECT plus the workstation's equipment and preselects the
            // stored id. A stored id missing from that list shows SELECT, so saving without
            // touching the combo then writes null for that channel.
            analogChannelTypeCombo1.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId1()));
            analogChannelTypeCombo2.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId2()));
            analogChannelTypeCombo3.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId3()));
            analogChannelTypeCombo4.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId4()));
            analogChannelTypeCombo5.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId5()));
            analogChannelTypeCombo6.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId6()));
            comboBox10.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId7()));
            comboBox11.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId8()));
            comboBox12.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId9()));
            comboBox2.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId10()));
            comboBox3.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId11()));
            comboBox4.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId12()));

            // Point combos are filled after all equipment combos and from the stored point ids. If
            // rebuilding an equipment combo runs its listener, updateMePointModel leaves the
            // paired point combo at SELECT; building the point models afterwards restores the
            // stored point.
            analogPointCombo1.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId1(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId1()));
            analogPointCombo2.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId2(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId2()));
            analogPointCombo3.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId3(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId3()));
            analogPointCombo4.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId4(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId4()));
            analogPointCombo5.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId5(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId5()));
            analogPointCombo6.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId6(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId6()));
            // Point combos for channels 7 to 12 are plcPointCombo1, 2, 3, then 4, 5, 6. Each
            // one must stay paired with the equipment id of its own channel, which is also the
            // order the save method uses.
            plcPointCombo1.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId7(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId7()));
            plcPointCombo2.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId8(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId8()));
            plcPointCombo3.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId9(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId9()));
            plcPointCombo4.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId10(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId10()));
            plcPointCombo5.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId11(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId11()));
            plcPointCombo6.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId12(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId12()));

            // Channels 13 to 15 use comboBox22 to 24 and channels 16 to 18 use comboBox13 to 15,
            // the same pairing as saveNewIoDataSettings.
            comboBox22.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId13()));
            comboBox23.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId14()));
            comboBox24.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId15()));
            comboBox13.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId16()));
            comboBox14.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId17()));
            comboBox15.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId18()));
            energyPointCombo1.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId13(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId13()));
            energyPointCombo2.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId14(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId14()));
            energyPointCombo3.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId15(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId15()));
            sensorPointCombo1.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId16(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId16()));
            sensorPointCombo2.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId17(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId17()));
            sensorPointCombo3.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId18(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId18()));

            // Channel 19, energy consumption, has its own equipment and point fields in the IO
            // data.
            comboBox19.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getEnergyConsumptionEquipmentId()));
            consumptionPointCombo.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getEnergyConsumptionEquipmentId(), workStationDto.getNewIODataDto().getEnergyConsumptionMeasurePointId()));
        } catch (Exception e) {
            logger.error("AnalogIoSettingForm initValues for WorkstationId = {} ", getCbSelectedWorkstationId(), e);
            // Falls back to toString when the message is null, so exceptions such as
            // NullPointerException still give the dialog a text.
            String errMsg = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, errMsg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }

        // Reached even after the catch. When the workstation is flagged for sensor processing and
        // the box is unticked, recording is switched on here; setSelected fires no action event,
        // so activateSensorAction does not run and the flag is not written back.
        if (workStationDto != null && workStationDto.getProcessSensorData() != null
                && workStationDto.getProcessSensorData() && !activateSensorCheck.isSelected()) {
            activateSensorCheck.setSelected(true);
            // The save task is scheduled only when none is running, so repeated loads do not stack
            // save tasks.
            if (activateSensorTask == null || activateSensorTask.isCancelled()) {
                this.scheduleRecordSaveTimer();
            }
            // The sensor recorder is rescheduled only outside pure manual mode and for non-legacy
            // IoT devices. The period is the value that sampleRateMap holds for the label
            // selected in comboBox28.
            if (!AppContext.getInstance().isPureManuelMode() && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                long period = sampleRateMap.get(comboBox28.getSelectedItem());
                // Unlike activateSensorAction, which calls startPolling when the poller has no
                // live executor, this path always calls reschedule with the selected period.
                SensorPollingService.getInstance(DataListenerHub.getInstance()).reschedule(period);
            }
        }
    }

    /**
     * Returns SELECT followed by "pointId-position" entries of the given equipment; for example
     * equipment 12 with points 7 "Left" and 8 "Right" gives SELECT, 7-Left, 8-Right. The item to
     * select is searched by point id across the whole list, and a null or unknown point id selects
     * SELECT.
     */
    private DefaultComboBoxModel buildMeasuringPointModel(List<EquipmentMeasuringPointDto> equipmentMsList, Integer equipmentId, Integer selectedMsId) {
        List<String> equipmentMSNameList = new ArrayList<>();
        // The guard only decides whether entries are added; with a null list or a null equipment
        // id the model holds SELECT alone.
        if (equipmentMsList != null && equipmentId != null && equipmentMsList.stream().anyMatch(i -> i != null && i.getEquipmentId() != null && i.getEquipmentId().equals(equipmentId))) {
            equipmentMSNameList.addAll(equipmentMsList.stream().filter(i -> i != null && i.getEquipmentId() != null && i.getEquipmentId().equals(equipmentId)).map(i -> i.getEquipmentMeasuringPointId() + "-" + i.getMeasurementPosition()).collect(Collectors.toList()));
        }
        equipmentMSNameList.add(0, "SELECT");

        String selectedItem = selectedMsId != null ? equipmentMsList.stream().filter(i -> i.getEquipmentMeasuringPointId().equals(selectedMsId)).findFirst().map(i -> i.getEquipmentMeasuringPointId() + "-" + i.getMeasurementPosition()).orElse("SELECT") : "SELECT";
        // The model is built over an Object array of strings, and
        // DefaultComboBoxModel.setSelectedItem keeps the given text as the selection even when it
        // is not one of the items.
        DefaultComboBoxModel model = new DefaultComboBoxModel(equipmentMSNameList.toArray());
        model.setSelectedItem(selectedItem);
        return model;
    }

    /**
     * Same shape as the point model with "equipmentId-name" items, for example "12-Press";
     * equipmentList must not be null. A name containing a dash still works, because the parsers
     * take only the part before the first dash.
     */
    private DefaultComboBoxModel buildEquipmentModel(Collection<EquipmentDto> equipmentList, Integer selectedEqId) {
        List<String> equipmentNameList = equipmentList.stream().map(i -> i.getEquipmentId() + "-" + i.getEquipmentName()).collect(Collectors.toList());
        equipmentNameList.add(0, "SELECT");

        String selectedItem = selectedEqId != null ? equipmentList.stream().filter(i -> i.getEquipmentId().equals(selectedEqId)).findFirst().map(i -> i.getEquipmentId() + "-" + i.getEquipmentName()).orElse("SELECT") : "SELECT";
        DefaultComboBoxModel model = new DefaultComboBoxModel(equipmentNameList.toArray());
        model.setSelectedItem(selectedItem);
        return model;
    }

    // combo items have the form "<id>-<name>"
    private int getCbSelectedWorkstationId() {
        // Both item formats put the id before the first dash, so "12 - W01 - Press" yields "12 ",
        // which trims to 12. With nothing selected, for example right after removeAllItems, the
        // context workstation id is used instead; an item without any dash makes indexOf return -1
        // and substring throw.
        String selectedItem = (String) cbWorkstationId.getSelectedItem();
        if (selectedItem != null) {
            return Integer.parseInt(selectedItem.substring(0, selectedItem.indexOf("-")).trim());
        } else {
            return AppContext.getInstance().getWorkstationId();
        }
    }

    /**
     * Copies every field and combo into the selected workstation's IO data object in place, then
     * persists it through NewIoDataService and hands it to IoSettingsManager. Each combo must map
     * to the same channel as in getNewIoDataSettings, or a point would be saved under another
     * channel's equipment. Any exception, including a workstation missing from the list,
     * propagates to saveSettings.
     */
    private void saveNewIoDataSettings() throws Exception {
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());

        // Written from the combo, so the stored object carries the id of the workstation it
        // belongs to.
        workStationDto.getNewIODataDto().setWorkstationId(getCbSelectedWorkstationId());

        workStationDto.getNewIODataDto().setOutputCnlName1(outputChannelNameField1.getText());
        workStationDto.getNewIODataDto().setOutputCnlName2(outputChannelNameField2.getText());
        workStationDto.getNewIODataDto().setInputCnlName1(inputChannelNameField1.getText());
        workStationDto.getNewIODataDto().setInputCnlName2(inputChannelNameField2.getText());
        workStationDto.getNewIODataDto().setInputCnlName3(inputChannelNameField3.getText());
        workStationDto.getNewIODataDto().setInputCnlName4(inputChannelNameField4.getText());

        // A combo left at SELECT, index 0, saves null for that channel.
        workStationDto.getNewIODataDto().setInputCnlEquipmentId1(parseEquipmentId(analogChannelTypeCombo1));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId2(parseEquipmentId(analogChannelTypeCombo2));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId3(parseEquipmentId(analogChannelTypeCombo3));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId4(parseEquipmentId(analogChannelTypeCombo4));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId5(parseEquipmentId(analogChannelTypeCombo5));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId6(parseEquipmentId(analogChannelTypeCombo6));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId7(parseEquipmentId(comboBox10));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId8(parseEquipmentId(comboBox11));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId9(parseEquipmentId(comboBox12));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId10(parseEquipmentId(comboBox2));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId11(parseEquipmentId(comboBox3));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId12(parseEquipmentId(comboBox4));

        // Point combos are parsed with parseEquipmentId too, since their items also start with the
        // id and a dash: "7-Left" gives 7.
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId1(parseEquipmentId(analogPointCombo1));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId2(parseEquipmentId(analogPointCombo2));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId3(parseEquipmentId(analogPointCombo3));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId4(parseEquipmentId(analogPointCombo4));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId5(parseEquipmentId(analogPointCombo5));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId6(parseEquipmentId(analogPointCombo6));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId7(parseEquipmentId(plcPointCombo1));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId8(parseEquipmentId(plcPointCombo2));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId9(parseEquipmentId(plcPointCombo3));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId10(parseEquipmentId(plcPointCombo4));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId11(parseEquipmentId(plcPointCombo5));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId12(parseEquipmentId(plcPointCombo6));

        workStationDto.getNewIODataDto().setInputCnlEquipmentId13(parseEquipmentId(comboBox22));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId14(parseEquipmentId(comboBox23));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId15(parseEquipmentId(comboBox24));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId16(parseEquipmentId(comboBox13));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId17(parseEquipmentId(comboBox14));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId18(parseEquipmentId(comboBox15));

        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId13(parseEquipmentId(energyPointCombo1));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId14(parseEquipmentId(energyPointCombo2));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId15(parseEquipmentId(energyPointCombo3));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId16(parseEquipmentId(sensorPointCombo1));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId17(parseEquipmentId(sensorPointCombo2));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId18(parseEquipmentId(sensorPointCombo3));

        workStationDto.getNewIODataDto().setEnergyConsumptionEquipmentId(parseEquipmentId(comboBox19));
        workStationDto.getNewIODataDto().setEnergyConsumptionMeasurePointId(parseEquipmentId(consumptionPointCombo));

        // The rate text, for example "250", goes through CollectionUtils.parseDouble and is
        // truncated to int.
        workStationDto.getNewIODataDto().setAutoCommandRate((int) CollectionUtils.parseDouble((String) autoCommandRateCombo.getSelectedItem()));
        // Stores the millisecond value of the selected label, so "2s" saves 2000.
        workStationDto.getNewIODataDto().setSensorRecordRate(sampleRateMap.get(comboBox28.getSelectedItem()));
        // The four AI check boxes are stored as analog input channel flags.
        workStationDto.getNewIODataDto().setAnalogInputChannel1(analogInput1CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel2(analogInput2CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel3(analogInput3CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel4(analogInput4CheckBox.isSelected());

        // Saved remotely before the manager is updated. If the save throws, IoSettingsManager
        // keeps the old data while the object in panelWorkStationList already holds the edited
        // values.
        NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
        IoSettingsManager.getInstance().updateNewIoData(workStationDto.getNewIODataDto());
    }

    /**
     * Copies the configured equipment and point ids of the datagram's workstation onto the
     * datagram channel by channel, then registers it as the device's datagram in
     * AppContext.ioDatagramMap. A channel is stamped only when its equipment id is set and
     * positive; its point id is copied as stored, even when null, and buildDocuments then skips
     * that channel.
     */
    private void setIODatagramSensorSettings(PlcDataEvent event) {

        IoDatagram dg = event.getfPDatagram();

        logger.trace("setIODatagramSensorSettings Level-1");

        // The device id is used as the workstation key. A device without an entry makes this null,
        // the next read throws NullPointerException to the listener's caller, and the datagram is
        // neither stamped nor put in ioDatagramMap, although datagramEventMap already holds its
        // event.
        WorkStationDto2 panelWorkstationDto2 = AppContext.panelWorkStationList.get(dg.getDeviceId()); // dg.getDeviceId()==workstationId
        logger.trace("setIODatagramSensorSettings Level-2 workstationId = {}", dg.getDeviceId());

        // AnalogInputChannel-1
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1() > 0) {
            dg.setEquipmentId1(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1());
            dg.setMeasurePointId1(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId1());

            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1(), dg.getfAnlgIn0(), 1);
            // Only channels 1, 2 and 19 publish their live value to EquipmentManager. The
            // other channels only set ids.
            EquipmentManager.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1(),dg.getfAnlgIn0());
        }

        // AnalogInputChannel-2
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2() > 0) {
            dg.setEquipmentId2(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2());
            dg.setMeasurePointId2(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId2());

            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2(), dg.getfAnlgIn1(), 2);
            EquipmentManager.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2(),dg.getfAnlgIn1());
        }

        // AnalogInputChannel-3
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId3() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId3() > 0) {
            dg.setEquipmentId3(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId3());
            dg.setMeasurePointId3(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId3());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId3(), dg.getfAnlgIn2(), 3);
        }

        // AnalogInputChannel-4
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId4() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId4() > 0) {
            dg.setEquipmentId4(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId4());
            dg.setMeasurePointId4(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId4());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId4(), dg.getfAnlgIn3(), 4);
        }

        // CurrentSensorChannel-5
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId5() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId5() > 0) {
            // Channels 5 and 6 take the two current sensor values.
            dg.setEquipmentId5(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId5());
            dg.setMeasurePointId5(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId5());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId5(), dg.getfCurrentSensor1(), 5);
        }

        // CurrentSensorChannel-6
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId6() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId6() > 0) {
            dg.setEquipmentId6(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId6());
            dg.setMeasurePointId6(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId6());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId6(), dg.getfCurrentSensor2(), 6);
        }

        //PlcAnalogInputChannel-7
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId7() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId7() > 0) {
            // Channels 7 to 9 take the PLC analog values.
            dg.setEquipmentId7(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId7());
            dg.setMeasurePointId7(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId7());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId7(), dg.getPlcAnalog1(), 7);
        }

        //PlcAnalogInputChannel-8
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId8() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId8() > 0) {
            dg.setEquipmentId8(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId8());
            dg.setMeasurePointId8(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId8());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId8(), dg.getPlcAnalog2(), 8);
        }

        //PlcAnalogInputChannel-9
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId9() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId9() > 0) {
            dg.setEquipmentId9(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId9());
            dg.setMeasurePointId9(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId9());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId9(), dg.getPlcAnalog3(), 9);
        }

        //PlcDigitalInputChannel-10
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId10() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId10() > 0) {
            // Channels 10 to 12 take the PLC digital values.
            dg.setEquipmentId10(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId10());
            dg.setMeasurePointId10(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId10());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId10(), dg.getPlcDigital1(), 10);
        }

        //PlcDigitalInputChannel-11
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId11() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId11() > 0) {
            dg.setEquipmentId11(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId11());
            dg.setMeasurePointId11(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId11());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId11(), dg.getPlcDigital2(), 11);
        }

        //PlcDigitalInputChannel-12
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId12() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId12() > 0) {
            dg.setEquipmentId12(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId12());
            dg.setMeasurePointId12(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId12());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId12(), dg.getPlcDigital3(), 12);
        }


        // Phase-13
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId13() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId13() > 0) {
            // Channels 13 to 15 take the three phase values.
            dg.setEquipmentId13(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId13());
            dg.setMeasurePointId13(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId13());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId13(), dg.getPhase1(), 13);
        }

        // Phase-14
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId14() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId14() > 0) {
            dg.setEquipmentId14(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId14());
            dg.setMeasurePointId14(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId14());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId14(), dg.getPhase2(), 14);
        }

        // Phase-15
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId15() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId15() > 0) {
            dg.setEquipmentId15(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId15());
            dg.setMeasurePointId15(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId15());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId15(), dg.getPhase3(), 15);
        }

        // Current-16
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId16() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId16() > 0) {
            // Channels 16 to 18 take the three current values.
            dg.setEquipmentId16(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId16());
            dg.setMeasurePointId16(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId16());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId16(), dg.getCurrent1(), 16);
        }

        // Current-17
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId17() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId17() > 0) {
            dg.setEquipmentId17(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId17());
            dg.setMeasurePointId17(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId17());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId17(), dg.getCurrent2(), 17);
        }

        // Current-18
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId18() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId18() > 0) {
            dg.setEquipmentId18(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId18());
            dg.setMeasurePointId18(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId18());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId18(), dg.getCurrent3(), 18);
        }

        // EnergyConsumption-19
        if (panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId() != null && panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId() > 0) {
            // Channel 19 uses its own setters instead of numbered ones, and its reading is cast to
            // double for the live value map.
            dg.setEnergyConsumptionEquipmentId(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId());
            dg.setEnergyConsumptionMeasurePointId(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionMeasurePointId());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId(), dg.getEnergyConsumption1(), 19);
            EquipmentManager.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId(), (double)dg.getEnergyConsumption1());
        }

        // Stored even when no channel is configured, so ioDatagramMap holds the latest stamped
        // datagram of every device that got this far.
        AppContext.ioDatagramMap.put(dg.getDeviceId(), dg);

        // The trace lists channels 1 to 12 only.
        logger.trace(" Analog datagram equipment 1={}, measur point 1={}, equipment 2={}, measur point 2={},equipment 3={}, measur point 3={},equipment 4={}, measur point 4={},equipment 5={}, measur point 5={},equipment 6={}, measur point 6={},equipment 7={}, measur point 7={},equipment 8={}, measur point 8={},equipment 9={}, measur point 9={},equipment 10={}, measur point 10={},equipment 11={}, measur point 11={},equipment 12={}, measur point 12={},",
                dg.getEquipmentId1(), dg.getMeasurePointId1(),
                dg.getEquipmentId2(), dg.getMeasurePointId2(),
                dg.getEquipmentId3(), dg.getMeasurePointId3(),
                dg.getEquipmentId4(), dg.getMeasurePointId4(),
                dg.getEquipmentId5(), dg.getMeasurePointId5(),
                dg.getEquipmentId6(), dg.getMeasurePointId6(),
                dg.getEquipmentId7(), dg.getMeasurePointId7(),
                dg.getEquipmentId8(), dg.getMeasurePointId8(),
                dg.getEquipmentId9(), dg.getMeasurePointId9(),
                dg.getEquipmentId10(), dg.getMeasurePointId10(),
                dg.getEquipmentId11(), dg.getMeasurePointId11(),
                dg.getEquipmentId12(), dg.getMeasurePointId12()
        );

    }

    /**
     * The event must carry a datagram, because the queued task reads it when it runs;
     * IoDatagramListener only calls this for such events.
     */
    public void showDatagram(PlcDataEvent event) {

        // Swing components must be changed on the event dispatch thread, and this may be called
        // from the data listener's thread, so all updates are queued. This also confines decimalFormat, which
        // is not thread-safe, to that one thread. The datagram is read when the task runs, so it
        // must still be non-null then.
        SwingUtilities.invokeLater(() -> {
            // Analog
            analogIn0Field.setText(decimalFormat.format(event.getfPDatagram().getfAnlgIn0()));
            analogIn1Field.setText(decimalFormat.format(event.getfPDatagram().getfAnlgIn1()));
            analogIn2Field.setText(decimalFormat.format(event.getfPDatagram().getfAnlgIn2()));
            analogIn3Field.setText(decimalFormat.format(event.getfPDatagram().getfAnlgIn3()));
            // analogCs1Field shows current sensor 1, the source of channel 5. analogCs2Field shows
            // current sensor 2, the source of channel 6.
            analogCs1Field.setText(decimalFormat.format(event.getfPDatagram().getfCurrentSensor1()));
            analogCs2Field.setText(decimalFormat.format(event.getfPDatagram().getfCurrentSensor2()));

            // The PLC1 to PLC3 columns of the value grid get the analog values and the PLC4 to
            // PLC6 columns, below, the digital values.
            plcAnalog1Field.setText(decimalFormat.format(event.getfPDatagram().getPlcAnalog1()));
            plcAnalog2Field.setText(decimalFormat.format(event.getfPDatagram().getPlcAnalog2()));
            plcAnalog3Field.setText(decimalFormat.format(event.getfPDatagram().getPlcAnalog3()));

            // Digital values and energy consumption below are printed with String.valueOf, so they
            // bypass decimalFormat's rounding.
            plcDigital1Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital1()));
            plcDigital2Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital2()));
            plcDigital3Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital3()));

            // Phase values go to the PHASE fields, next to a V unit label.
            phase1Field.setText(decimalFormat.format(event.getfPDatagram().getPhase1()));
            phase2Field.setText(decimalFormat.format(event.getfPDatagram().getPhase2()));
            phase3Field.setText(decimalFormat.format(event.getfPDatagram().getPhase3()));

            // Current values go to the CURRENT fields, next to an A unit label.
            current1Field.setText(decimalFormat.format(event.getfPDatagram().getCurrent1()));
            current2Field.setText(decimalFormat.format(event.getfPDatagram().getCurrent2()));
            current3Field.setText(decimalFormat.format(event.getfPDatagram().getCurrent3()));

            // Energy consumption is shown next to a Wh unit label.
            energyConsumption1Field.setText(String.valueOf(event.getfPDatagram().getEnergyConsumption1()));

        });
    }

    /**
     * Rebuilds the combo from every workstation of the panel in the map's iteration order.
     * Removing the items and adding the first one can fire the combo's action listener, which runs
     * refreshSensorSettingsAction for the new selection.
     */
    private void fillWorkStationCombo() {
        cbWorkstationId.removeAllItems();

        for (com.bellerel.desktop.model.WorkStationDto2 workStationDto2 : AppContext.panelWorkStationList.values()) {
            // The item starts with the id, which getCbSelectedWorkstationId parses back.
            cbWorkstationId.addItem(workStationDto2.getWorkStationId() + " - " + workStationDto2.getWorkStationNo() + " - " + workStationDto2.getWorkStationName());
        }
    }

    private void recordChannelValue(Integer equipmentId, double analogValue, int channel) {
    }

    private class SensorSaveTimerTask implements Runnable { // Saves unrecorded sensor datagrams as equipment documents
        /**
         * Runs once per period on the pooled scheduler. For each device's latest event with an
         * unrecorded datagram it builds documents from a DatagramMapper copy, appends fresh URL
         * readings, sends everything through processDocuments and marks the original datagram
         * recorded. A failed send leaves the flag false, so the same datagram is retried next run
         * unless a new event from the device replaces it first.
         */
        @Override
        public void run() {
            try {
                // datagramEventMap is a ConcurrentHashMap, so iterating while the listener
                // replaces entries does not throw; a run may see either the old or the new event
                // of a device.
                if (!datagramEventMap.isEmpty()) {

                    for (PlcDataEvent event : datagramEventMap.values()) {

                        IoDatagram dg = event.getfPDatagram();

                        // The recorded flag on the original datagram keeps the same readings from
                        // being sent twice; a device that sends nothing new is skipped until its
                        // next event.
                        if (dg != null && !dg.isRecorded()) {
                            logger.debug(" MySensorSaveTimerTask-1 datagram equipment 1={}, measur point 1={}, equipment 2={}, measur point 2={},equipment 3={}, measur point 3={},equipment 4={}, measur point 4={},equipment 5={}, measur point 5={},equipment 6={}, measur point 6={},equipment 7={}, measur point 7={},equipment 8={}, measur point 8={},equipment 9={}, measur point 9={},equipment 10={}, measur point 10={},equipment 11={}, measur point 11={},equipment 12={}, measur point 12={},",
                                    dg.getEquipmentId1(), dg.getMeasurePointId1(), dg.getEquipmentId2(), dg.getMeasurePointId2(), dg.getEquipmentId3(), dg.getMeasurePointId3(), dg.getEquipmentId4(), dg.getMeasurePointId4(), dg.getEquipmentId5(), dg.getMeasurePointId5(), dg.getEquipmentId6(), dg.getMeasurePointId6(), dg.getEquipmentId7(), dg.getMeasurePointId7(), dg.getEquipmentId8(), dg.getMeasurePointId8(), dg.getEquipmentId9(), dg.getMeasurePointId9(), dg.getEquipmentId10(), dg.getMeasurePointId10(), dg.getEquipmentId11(), dg.getMeasurePointId11(), dg.getEquipmentId12(), dg.getMeasurePointId12());

                            // Documents are built from the converted datagram; only channels whose
                            // equipment and point ids are both set on it produce a document.
                            List<RequestCreateEquipmentDocumentDto> requestCreateEquipmentDocumentDtoList = buildDocuments(DatagramMapper.convert(dg));

                            // URL readings are fetched once per unrecorded datagram, so with two
                            // devices pending in one run the URL equipment is polled and sent
                            // twice.
                            appendSensorData(requestCreateEquipmentDocumentDtoList);

                            logger.trace(" Save Equipment document for list {}", requestCreateEquipmentDocumentDtoList.toString());

                            // With no configured channel and no URL reading the list is empty,
                            // nothing is sent and the datagram stays unrecorded.
                            if (!requestCreateEquipmentDocumentDtoList.isEmpty()) {
                                try {
                                    processDocuments(requestCreateEquipmentDocumentDtoList, dg);
                                    // Marks the datagram held in the map, not the converted copy.
                                    dg.setRecorded(true);
                                } catch (Exception e) {
                                    // Only the list is logged here; processDocuments has already
                                    // printed the stack trace.
                                    logger.error("Error occurred while saving equipmentDocument of {}", requestCreateEquipmentDocumentDtoList);
                                }
                            }
                        } else {
                            // Skips a datagram that is null or already recorded and goes on to
                            // the next entry in this run.
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                // Catching everything keeps the fixed-delay schedule alive, since an escaping
                // exception would suppress all later runs.
                logger.error("MySensorSaveTimerTask error e: {}", e.getMessage());
                e.printStackTrace();
            }
        }


        /**
         * Adds URL readings to the given list in place; a failure is printed and the datagram
         * documents are still sent.
         */
        private void appendSensorData(List<RequestCreateEquipmentDocumentDto> requestCreateEquipmentDocumentDtoList) {
            try {
                List<RequestCreateEquipmentDocumentDto> sensorDataList = getSensorDataFromUrl();
                if (sensorDataList != null && !sensorDataList.isEmpty()) {
                    requestCreateEquipmentDocumentDtoList.addAll(sensorDataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one row per listener event, newest on top: the transmitted bytes as hex when present,
     * otherwise the event's value text. Example: bytes 0x01, 0xA0 and 0xFF become "01 A0 FF ",
     * because the %X conversion prints a Java byte as unsigned, so -1 shows as FF.
     */
    public void appendDatagramRow(ListenerEventObject e) {
        StringBuilder msg = new StringBuilder();
        if (e.getfTransmittedBytes() != null) {
            for (byte b : e.getfTransmittedBytes()) {
                msg.append(String.format("%02X ", b));
            }
        } else if (e.getValue() != null && !e.getValue().isBlank()) {
            msg.append(e.getValue());
        }

        // Once the table holds 501 rows, the next event clears it completely before inserting, so
        // it holds between 1 and 501 rows and never drops only the oldest.
        if (datagramTableModel.getRowCount() > 500) {
            datagramTableModel.getDataVector().clear();
            datagramTableModel.fireTableDataChanged();
        }

        // Header'Ä± en baÅŸa ekle
        if (e.getHeader() != null && !e.getHeader().isBlank() && (e.getValue() == null || e.getValue().isBlank())) {
            // The header is prefixed only when there is no value text, that is for byte dumps or
            // empty messages; header "TX" with bytes 01 02 gives "TX - 01 02 ".
            msg.insert(0, e.getHeader() + " - ");
        }

        // The StringBuilder itself is stored as the cell value, and the table renders it through
        // toString.
        datagramTableModel.insertRow(0, new Object[]{timestampFormat.format(new Date()), e.getDeviceId(), msg});
    }

    /**
     * Fills in each built document in place, sends AI data for the datagram's workstation, then
     * sends the documents. Any exception is printed and passed on to the caller. It ends the run,
     * so nothing after the failing step is sent.
     */
    public void processDocuments(List<RequestCreateEquipmentDocumentDto> list, IoDatagram datagram) {
        try {
            logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-1 list {}", list);

            // A null datagram, as from the URL poller, gives no workstation id, so no AI data,
            // changed cycle quantity or good count is produced.
            Integer workstationId = datagram != null ? datagram.getDeviceId() : null;

            for (RequestCreateEquipmentDocumentDto requestCreateEquipmentDocumentDto : list) {
                // Each document is matched to its own workstation by its workstation id, so URL
                // documents of other workstations get their own names and job order.
                WorkStationDto2 panelWorkstation = AppContext.panelWorkStationList.get(requestCreateEquipmentDocumentDto.getWorkStationId());
                JobOrder jobOrder = panelWorkstation != null ? panelWorkstation.getJobOrderOrder() : null;

                EquipmentDto equipmentDto = EquipmentManager.getInstance().getEquipment(requestCreateEquipmentDocumentDto.getEquipmentId());
                if (equipmentDto != null) {
                    // Only equipment known to EquipmentManager updates the live value map here.
                    EquipmentManager.currentEquipmentDoubleValueMap.put(equipmentDto.getEquipmentId(), requestCreateEquipmentDocumentDto.getCounterReading());
                }

                logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-3 equipmentDto {}", equipmentDto);
                if (panelWorkstation != null) {
                    requestCreateEquipmentDocumentDto.setWorkCenterName(panelWorkstation.getWorkCenterName());
                    requestCreateEquipmentDocumentDto.setWorkStationId(panelWorkstation.getWorkStationId());
                    requestCreateEquipmentDocumentDto.setWorkCenterNo(panelWorkstation.getWorkCenterNo());
                    requestCreateEquipmentDocumentDto.setWorkStationName(panelWorkstation.getWorkStationName());
                    requestCreateEquipmentDocumentDto.setWorkStationNo(panelWorkstation.getWorkStationNo());
                    requestCreateEquipmentDocumentDto.setWorkCenterId(panelWorkstation.getWorkCenterId());
                    requestCreateEquipmentDocumentDto.setPlantName(panelWorkstation.getPlantName());
                    // This plant id is overwritten further down by the plant id of AppContext.
                    requestCreateEquipmentDocumentDto.setPlantId(panelWorkstation.getPlantId());

                    logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-4 ");
                }

                // Produced stock fields and cycle counts are set only while the workstation runs a
                // job order with at least one produced stock, and the first stock is used.
                if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {

                    JobOrderStockDto stock = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0);
                    requestCreateEquipmentDocumentDto.setProducedStockId(stock.getStockId());
                    requestCreateEquipmentDocumentDto.setProducedStockName(stock.getStockName());
                    requestCreateEquipmentDocumentDto.setProducedStockNo(stock.getStockNo());
                    requestCreateEquipmentDocumentDto.setJobOrderProductionState(jobOrder.getProductionState().getMessage());

                    // The current cycle quantity comes from the job order; changed cycle quantity
                    // and good count come from the datagram when there is one.
                    requestCreateEquipmentDocumentDto.setCurrentCycleQuantity((double) jobOrder.getProducedCycleQuantity());
                    if (datagram != null) {
                        requestCreateEquipmentDocumentDto.setChangedCycleQuantity((double) datagram.getChangedCycleQuantity());
                        requestCreateEquipmentDocumentDto.setGoodCount(datagram.getGoodCount());
                    }

                    logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-5 ");
                }

                if (equipmentList != null && !equipmentList.isEmpty()) {
                    // Names and detection settings come from equipmentList, the panel's equipment,
                    // so documents for equipment outside it or sent before the list loads get none
                    // of them.
                    Optional<EquipmentDto> eqipmentDto = equipmentList.stream().filter(k -> k.getEquipmentId().equals(requestCreateEquipmentDocumentDto.getEquipmentId())).findFirst();

                    if (eqipmentDto.isPresent()) {
                        requestCreateEquipmentDocumentDto.setEquipmentName(eqipmentDto.get().getEquipmentName());
                        requestCreateEquipmentDocumentDto.setEquipmentNo(eqipmentDto.get().getEquipmentNo());
                        requestCreateEquipmentDocumentDto.setTrendCalculationActive(eqipmentDto.get().getTrendCalculationActive());
                        requestCreateEquipmentDocumentDto.setAnomalyDetectionActive(eqipmentDto.get().getAnomalyDetectionActive());
                        requestCreateEquipmentDocumentDto.setCreateAutoMaintenanceOrderNotification(eqipmentDto.get().getCreateAutoMaintenanceOrderNotification());
                        requestCreateEquipmentDocumentDto.setMaxErrorCountInHour(eqipmentDto.get().getMaxErrorCountInHour());
                        requestCreateEquipmentDocumentDto.setMaxErrorCountInMin(eqipmentDto.get().getMaxErrorCountInMin());
                        requestCreateEquipmentDocumentDto.setMaxErrorCountInShift(eqipmentDto.get().getMaxErrorCountInShift());

                        logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-6 ");
                    }
                }

                // Shift start and end are built from AppContext's millisecond values.
                requestCreateEquipmentDocumentDto.setShiftStartTime(new Date(AppContext.getInstance().getShiftStartDate()));
                requestCreateEquipmentDocumentDto.setShiftFinishTime(new Date(AppContext.getInstance().getShiftEndDate()));

                // The customer name comes from the customerName system property, with a built-in
                // default when it is unset.
                requestCreateEquipmentDocumentDto.setCustomer(PropertiesUtil.getInstance().getSystemPropertyOrDefault("customerName", "examplecorp"));

                // Year and month-year come from the current clock, not from the measurement date;
                // the month is not zero-padded, so March yields a value starting with "3-".
                requestCreateEquipmentDocumentDto.setYear("" + DateTime.now().getYear());
                requestCreateEquipmentDocumentDto.setMonthYear(DateTime.now().getMonthOfYear() + "-" + DateTime.now().getYear());
                // Set last, so it replaces the workstation's plant id assigned above.
                requestCreateEquipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());

                logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-7 finished");
            }

            // AI data is sent once for the whole list and only when the datagram's workstation is
            // in the panel list.
            if (workstationId != null && AppContext.panelWorkStationList.containsKey(workstationId)) {
                WorkStationDto2 panelWorkstation = AppContext.panelWorkStationList.get(workstationId);
                JobOrder jobOrder = panelWorkstation.getJobOrderOrder();

                // Built from every document of the list, including the URL readings appended by
                // the save task.
                AIDataDto aiDataDto = AiDataMapper.createAiData(AiDataMapper.convertDocuments(list), panelWorkstation, jobOrder);

                aiDataDto.setGoodCount(datagram.getGoodCount());
                aiDataDto.setChangedCycleQuantity((double) datagram.getChangedCycleQuantity());
                if (jobOrder != null) {
                    aiDataDto.setCurrentCycleQuantity((double) jobOrder.getProducedCycleQuantity());
                }

                EquipmentService.getInstance().sendAiData(aiDataDto);
            }

            // Documents are sent after the AI data, so a failing sendAiData stops the documents of
            // this call from being sent.
            EquipmentService.getInstance().sendEquipmentDocuments(list);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Wraps every exception in a RuntimeException; the save task relies on this throw to
            // leave the datagram unrecorded and retry it.
            throw new RuntimeException(e1);
        }
    }

    /**
     * Synchronized on the panel. The current employee is read once, so all documents of one
     * datagram carry the same employee id, or null when no employee is set for the current mode.
     */
    private synchronized List<RequestCreateEquipmentDocumentDto> buildDocuments(IoDatagram datagram) {
        List<RequestCreateEquipmentDocumentDto> list = new java.util.ArrayList<>();
        PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
        Integer employeeId = (employeeDto != null) ? employeeDto.getEmployeeId() : null;

        // 1. Analog inputs
        if (datagram.getEquipmentId1() != null && datagram.getMeasurePointId1() != null) {
            // Each block adds a document only when both ids of its channel are set; with channels
            // 1 and 13 configured, the list holds two documents in channel order.
            addDocument(datagram, list, employeeId, datagram.getfAnlgIn0(), datagram.getEquipmentId1(), datagram.getMeasurePointId1());
        }
        if (datagram.getEquipmentId2() != null && datagram.getMeasurePointId2() != null) {
            addDocument(datagram, list, employeeId, datagram.getfAnlgIn1(), datagram.getEquipmentId2(), datagram.getMeasurePointId2());
        }
        if (datagram.getEquipmentId3() != null && datagram.getMeasurePointId3() != null) {
            addDocument(datagram, list, employeeId, datagram.getfAnlgIn2(), datagram.getEquipmentId3(), datagram.getMeasurePointId3());
        }
        if (datagram.getEquipmentId4() != null && datagram.getMeasurePointId4() != null) {
            addDocument(datagram, list, employeeId, datagram.getfAnlgIn3(), datagram.getEquipmentId4(), datagram.getMeasurePointId4());
        }

        // 2. Current sensors
        if (datagram.getEquipmentId5() != null && datagram.getMeasurePointId5() != null) {
            addDocument(datagram, list, employeeId, datagram.getfCurrentSensor1(), datagram.getEquipmentId5(), datagram.getMeasurePointId5());
        }
        if (datagram.getEquipmentId6() != null && datagram.getMeasurePointId6() != null) {
            addDocument(datagram, list, employeeId, datagram.getfCurrentSensor2(), datagram.getEquipmentId6(), datagram.getMeasurePointId6());
        }

        // 3. PLC analog
        if (datagram.getEquipmentId7() != null && datagram.getMeasurePointId7() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcAnalog1(), datagram.getEquipmentId7(), datagram.getMeasurePointId7());
        }
        if (datagram.getEquipmentId8() != null && datagram.getMeasurePointId8() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcAnalog2(), datagram.getEquipmentId8(), datagram.getMeasurePointId8());
        }
        if (datagram.getEquipmentId9() != null && datagram.getMeasurePointId9() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcAnalog3(), datagram.getEquipmentId9(), datagram.getMeasurePointId9());
        }

        // 4. PLC digital
        if (datagram.getEquipmentId10() != null && datagram.getMeasurePointId10() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcDigital1(), datagram.getEquipmentId10(), datagram.getMeasurePointId10());
        }
        if (datagram.getEquipmentId11() != null && datagram.getMeasurePointId11() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcDigital2(), datagram.getEquipmentId11(), datagram.getMeasurePointId11());
        }
        if (datagram.getEquipmentId12() != null && datagram.getMeasurePointId12() != null) {
            addDocument(datagram, list, employeeId, datagram.getPlcDigital3(), datagram.getEquipmentId12(), datagram.getMeasurePointId12());
        }

        // 5. Phases
        if (datagram.getEquipmentId13() != null && datagram.getMeasurePointId13() != null) {
            addDocument(datagram, list, employeeId, datagram.getPhase1(), datagram.getEquipmentId13(), datagram.getMeasurePointId13());
        }
        if (datagram.getEquipmentId14() != null && datagram.getMeasurePointId14() != null) {
            addDocument(datagram, list, employeeId, datagram.getPhase2(), datagram.getEquipmentId14(), datagram.getMeasurePointId14());
        }
        if (datagram.getEquipmentId15() != null && datagram.getMeasurePointId15() != null) {
            addDocument(datagram, list, employeeId, datagram.getPhase3(), datagram.getEquipmentId15(), datagram.getMeasurePointId15());
        }

        // 6. Currents
        if (datagram.getEquipmentId16() != null && datagram.getMeasurePointId16() != null) {
            addDocument(datagram, list, employeeId, datagram.getCurrent1(), datagram.getEquipmentId16(), datagram.getMeasurePointId16());
        }
        if (datagram.getEquipmentId17() != null && datagram.getMeasurePointId17() != null) {
            addDocument(datagram, list, employeeId, datagram.getCurrent2(), datagram.getEquipmentId17(), datagram.getMeasurePointId17());
        }
        if (datagram.getEquipmentId18() != null && datagram.getMeasurePointId18() != null) {
            addDocument(datagram, list, employeeId, datagram.getCurrent3(), datagram.getEquipmentId18(), datagram.getMeasurePointId18());
        }

        // 7. ENERGY CONSUMPTION
        if (datagram.getEnergyConsumptionEquipmentId() != null && datagram.getEnergyConsumptionMeasurePointId() != null) {
            addDocument(datagram, list, employeeId, datagram.getEnergyConsumption1(), datagram.getEnergyConsumptionEquipmentId(), datagram.getEnergyConsumptionMeasurePointId());
        }

        return list;
    }

    /**
     * Fills the channel-specific reading, equipment and point on a base document; plant id comes
     * from AppContext and workstation id from the datagram's device id.
     */
    private void addDocument(IoDatagram datagram, List<RequestCreateEquipmentDocumentDto> list,
            Integer employeeId, double counterReading, Integer equipmentId, Integer measurePointId) {

        RequestCreateEquipmentDocumentDto equipmentDocumentDto = createDocument(datagram, employeeId);
        equipmentDocumentDto.setCounterReading(counterReading);
        equipmentDocumentDto.setEquipmentId(equipmentId);
        equipmentDocumentDto.setEquipmentMeasuringPointId(measurePointId);

        equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
        equipmentDocumentDto.setWorkStationId(datagram.getDeviceId());

        list.add(equipmentDocumentDto);
    }

    /**
     * Base fields shared by all documents of one datagram: measurement date from the datagram's
     * creation date, the employee, a header id of 0, and job order and state data when the device
     * is a known workstation.
     */
    private RequestCreateEquipmentDocumentDto createDocument(IoDatagram datagram, Integer employeeId) {
        RequestCreateEquipmentDocumentDto equipmentDocumentDto = new RequestCreateEquipmentDocumentDto();
        equipmentDocumentDto.setMeasurementDate(datagram.getCreatDate());
        equipmentDocumentDto.setEmployeeId(employeeId);
        equipmentDocumentDto.setEquipmentCodeGroupHeaderId(0);

        // A device id of 0 or below, or one missing from the panel list, leaves the job order,
        // stock and state fields empty.
        if (datagram.getDeviceId() > 0 && AppContext.panelWorkStationList.containsKey(datagram.getDeviceId())) {

            if (AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder() != null) {
                equipmentDocumentDto.setJobOrderOperationId(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationId());
                if (AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto() != null
                        && AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                        && !AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                    equipmentDocumentDto.setStockId(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
                }
            }

            equipmentDocumentDto.setMachineState(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getMachineState().name());
            equipmentDocumentDto.setWorkstationState(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getWorkstationState().getMessage());
        }

        return equipmentDocumentDto;
    }

    /**
     * Adds received messages of the selected workstation to datagramTable, newest on top; once it
     * holds 101 rows the next call empties it before inserting.
     */
    public void showProtocolEvent(PlcDataEvent e) {
        if (eventTableModel.getRowCount() > 100) {
            eventTableModel.getDataVector().clear();
            eventTableModel.fireTableDataChanged();
        }

        // Events of other devices add no row but still reach the enable call below.
        if (getCbSelectedWorkstationId() == e.getDeviceId()) {
            eventTableModel.insertRow(0, new Object[]{timestampFormat.format(e.getDate()), e.getDeviceId(), e.getfReceivedMessage()});
        }

        // Every event enables the start button, whether or not a row was added.
        actionButton29.setEnabled(true);
    }

    /**
     * Wraps the save with feedback: success shows an information dialog, any exception an error
     * dialog with report data.
     */
    private void saveSettings() {
        try {
            saveNewIoDataSettings();

            MessageDialogs.showMessageWithReport(this, "Saved successfully", JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);

        } catch (Exception e) {
            // Only the message is logged; the dialog receives the whole exception through
            // ErrorInfo.
            logger.error(e.getMessage());
            MessageDialogs.showMessageWithReport(this, "Could not saved. Try again! " + e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Tears down live display before leaving: stream display is switched off for every
     * workstation, the toggle is reset, listeners are detached and only then is the event
     * forwarded.
     */
    private void onFormChanged(ChangeFormEvent changeFormEvent) {
        // replaceAll sets every existing entry to false without adding or removing keys.
        AppContext.showStreamDataMap.replaceAll((key, value) -> false);

        btnShowStreamData.setSelected(false);

        // Called with null, since it only reads the toggle, now unselected, to update the selected
        // workstation's entry and the button text.
        showStreamDataAction(null);

        controller.removeListener(datagramListener);

        // ioListener stays attached while recording is active, so datagrams keep being stamped and
        // saved after the form is left.
        if (!this.activateSensorCheck.isSelected()) {
            controller.removeListener(ioListener);
        }

        changeFormListener.onChangeForm(changeFormEvent);
    }

    private void activateSensorAction(ActionEvent evt) {
        
        // The work runs on the pool, so polling control and the database write do not block the
        // event thread; the check box is read there after the click.
        scheduler.submit(()->{

            if (activateSensorCheck.isSelected()) {

                // Starts the save task only when none is running, then starts polling if the
                // poller has no live executor.
                if (activateSensorTask == null || activateSensorTask.isCancelled()) {
                    scheduleRecordSaveTimer();
                }
                
                if (SensorPollingService.getInstance(DataListenerHub.getInstance()).getScheduledExecutor() == null
                        || SensorPollingService.getInstance(DataListenerHub.getInstance()).getScheduledExecutor().isShutdown()) {

                    // Polling is started or stopped here only for non-legacy devices outside pure
                    // manual mode; otherwise only the save task changes.
                    if (!AppContext.getInstance().isPureManuelMode()
                            && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                        // The selected text of comboBox28 must be a key of sampleRateMap. A
                        // missing key gives null, and unboxing it to long throws.
                        long period = sampleRateMap.get(comboBox28.getSelectedItem());
                        SensorPollingService.getInstance(DataListenerHub.getInstance()).startPolling(period);

                    }
                }

            } else {

                // Unticking cancels the save task with interruption, while ioListener stays
                // attached until onFormChanged runs with the box unticked.
                if (activateSensorTask != null) {
                    activateSensorTask.cancel(true);
                }

                if (!AppContext.getInstance().isPureManuelMode()
                        && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                    SensorPollingService.getInstance(DataListenerHub.getInstance()).stopPolling();
                }
            }

            try {
                // The new state is stored for the selected workstation in both branches; a SQL
                // failure is logged and the in-memory state stays as set above.
                WorkstationDao.getInstance().updateActivateSensor(getCbSelectedWorkstationId(), activateSensorCheck.isSelected());
            } catch (SQLException e) {
                logger.error("cbActivateSensorActionPerformed ActivateSensor error e {}", e.getMessage());
                e.printStackTrace();
            }

        });
    }

    /**
     * Mirrors the toggle into AppContext.showStreamDataMap for the selected workstation and sets
     * the button text and colour; a workstation without a map entry changes nothing, not even the
     * button text.
     */
    private void showStreamDataAction(ActionEvent evt) {

        if (AppContext.showStreamDataMap.containsKey(getCbSelectedWorkstationId())) {

            if (btnShowStreamData.isSelected()) {
                AppContext.showStreamDataMap.put(getCbSelectedWorkstationId(), true);

                btnShowStreamData.setText("Hide Stream Data");
                btnShowStreamData.setBackground(new Color(204, 0, 0));

            } else {
                AppContext.showStreamDataMap.put(getCbSelectedWorkstationId(), false);

                btnShowStreamData.setText("Show Stream Data");
                btnShowStreamData.setBackground(new Color(0, 102, 204));
            }
        }
        
    }

    /**
     * Each chart channel combo drives one measuring-point combo.
     */
    private void energyEquipment1Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), energyPointCombo1);
    }

    private void energyChannel1SetAction(ActionEvent evt) {

    }

    private void energyEquipment2Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), energyPointCombo2);
    }

    private void energyChannel2SetAction(ActionEvent evt) {

    }

    private void energyEquipment3Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), energyPointCombo3);
    }

    private void energyChannel3SetAction(ActionEvent evt) {

    }

    private void analogChannelType1Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo1);

    }

    private void consumptionSetAction(ActionEvent evt) {

    }

    private void sensorEquipment1Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), sensorPointCombo1);
    }

    private void sensorChannel1SetAction(ActionEvent evt) {

    }

    private void sensorEquipment2Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), sensorPointCombo2);
    }

    private void sensorChannel2SetAction(ActionEvent evt) {

    }

    private void panelMasterAction(ActionEvent evt) {

        // A panel master is requested only when a panel master authorized it.
        if (CollectionUtils.confirmPanelMaster(this)) {
            // Sent for the workstation selected in the combo; the button that runs this is
            // labelled RESET SENSOR COUNTER.
            controller.requestPanelMaster(getCbSelectedWorkstationId());
        }
    }

    private void sensorEquipment3Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), sensorPointCombo3);
    }

    private void sensorChannel3SetAction(ActionEvent evt) {

    }

    /**
     * Each AI check box sends its new state for the selected workstation straight to the
     * controller; the state is stored only when the parameters are saved.
     */
    private void analogInput1CheckAction(ActionEvent evt) {
        controller.setAnalogInput1(analogInput1CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput2CheckAction(ActionEvent evt) {
        controller.setAnalogInput2(analogInput2CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput3CheckAction(ActionEvent evt) {
        controller.setAnalogInput3(analogInput3CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput4CheckAction(ActionEvent evt) {
        controller.setAnalogInput4(analogInput4CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    /**
     * Runs whenever the workstation combo fires: reloads the settings of the new selection,
     * empties the event table, shows the last stored values of that workstation or zeros when none
     * arrived yet, and reveals the settings area.
     */
    private void refreshSensorSettingsAction(ActionEvent evt) {

        // Read once, so the stored-event lookup below uses the same workstation as the reload.
        Integer key = getCbSelectedWorkstationId();

        getNewIoDataSettings();

        eventTableModel.getDataVector().clear();

        eventTableModel.fireTableDataChanged();

        if (datagramEventMap.containsKey(key)) {

            // Queued on the event thread like every other showDatagram call.
            showDatagram(datagramEventMap.get(key));

        } else {

            // Set directly on the calling thread; a showDatagram task queued by the listener can
            // still overwrite these zeros afterwards.
            analogIn0Field.setText("0");
            analogIn1Field.setText("0");
            analogIn2Field.setText("0");
            analogIn3Field.setText("0");

            analogCs1Field.setText("0");
            analogCs2Field.setText("0");

            plcAnalog1Field.setText("0");
            plcAnalog2Field.setText("0");
            plcAnalog3Field.setText("0");

            plcDigital1Field.setText("0");
            plcDigital2Field.setText("0");
            plcDigital3Field.setText("0");

            phase1Field.setText("0");
            phase2Field.setText("0");
            phase3Field.setText("0");

            current1Field.setText("0");
            current2Field.setText("0");
            current3Field.setText("0");
            energyConsumption1Field.setText("0");

        }

        // Shown here even when showPanel hides it again for several workstations; the last call
        // wins.
        jPanel3.setVisible(true);

    }

    /**
     * Refresh button: reloads the list and settings, then hides the settings area so the warning
     * shows until a workstation is picked. Refilling the combo can run
     * refreshSensorSettingsAction, which shows the area, so hiding comes last.
     */
    private void hideSettingsAction(ActionEvent evt) {
        fillWorkStationCombo();
        getNewIoDataSettings();
        jPanel3.setVisible(false);
    }

    /**
     * Starts the device at the selected rate, for example "300" gives 300; a parse or controller
     * failure is only logged.
     */
    private void startAction(ActionEvent evt) {

        try {
            controller.start(((int) CollectionUtils.parseDouble(autoCommandRateCombo.getSelectedItem().toString())));
        } catch (Exception ex) {
            logger.error("btn_startActionPerformed  ", ex);
        }
    }

    /**
     * Also the combo's action handler, so every selection change sends a start command;
     * getNewIoDataSettings detaches it while restoring the stored rate. The index check skips the
     * call when nothing is selected.
     */
    private void startSensorAction(ActionEvent evt) {

        if (autoCommandRateCombo.getSelectedIndex() >= 0) {

            controller.startSensor(
                    ((int) CollectionUtils.parseDouble(autoCommandRateCombo.getSelectedItem().toString())),
                    getCbSelectedWorkstationId());
        }

    }

    /**
     * Runs from the first play button and clears the sensor of the selected workstation.
     */
    private void clearSensorAction(ActionEvent evt) {
        controller.clearSensor(getCbSelectedWorkstationId());
    }

    /**
     * Pause button; stopAllAction belongs to the stop button.
     */
    private void stopAction(ActionEvent evt) {
        controller.stop();
    }

    /**
     * Back button: leaves through onFormChanged, so listeners are detached before navigation.
     */
    private void backToDcdSettingAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK_TO_DCD_SETTING);
        onFormChanged(changeFormEvent);

    }

    /**
     * Load Parameters reruns showPanel on the event thread, including the measuring-point service
     * call.
     */
    private void loadParametersAction(ActionEvent evt) {
        showPanel();
    }

    /**
     * Asks twice before saving: an answer of 1 to the first question ends here, any other value
     * goes on, and only an answer of 0 to the second question saves. The selected workstation must
     * be in panelWorkStationList, or reading its name throws.
     */
    private void confirmSaveAction(ActionEvent evt) {
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(this.getCbSelectedWorkstationId());

        String workStationName = workStationDto.getWorkStationName();

        String msg = "Are you sure setting for Workstation : " + workStationName;

        int value2 = (int) MessageDialogs.showYesNo(this,
                (Object) msg,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION);

        if (value2 == 1) {
            return;
        }

        int value = (int) MessageDialogs.showYesNo(this,
                (Object) ("Do you want to save the parameters for -> " + workStationName),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION);

        if (value == 0) {
            this.saveSettings();
        }
    }

    /**
     * Main Page button: the same teardown as Back, with FormType.BACK.
     */
    private void backAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        onFormChanged(changeFormEvent);
    }

    /**
     * Opens the chart form for the equipment chosen in one channel combo; nothing happens while
     * SELECT or nothing is chosen.
     */
    private void openEquipmentChart(JComboBox comboBox, int channelNumber) {

        String equipment = (String) comboBox.getSelectedItem();

        if (equipment != null && comboBox.getSelectedIndex() > 0) {

            // Items read "<equipmentId>-<name>", so "12-Press" gives 12. As in parseEquipmentId,
            // index 0 is skipped, and a non-numeric prefix throws NumberFormatException.
            int equipmentId = Integer.parseInt(equipment.split("-")[0]);

            // The event carries equipment id and channel number, and onFormChanged detaches the
            // listeners before forwarding it.
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.EQUIPMENT_CHART_SETTINGS);
            changeFormEvent.setSelectedEquipmentId(equipmentId);
            changeFormEvent.setSelectedChannelNumber(channelNumber);

            onFormChanged(changeFormEvent);

        }

    }

    /**
     * New IO button: switches to the new IO settings form through the same teardown path.
     */
    private void newIoSettingsAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_NEW_IO_SETTINGS);
        onFormChanged(changeFormEvent);

    }

    /**
     * The equipment combos of channels 10 to 12 drive plcPointCombo4 to 6.
     */
    private void plcChannelType4Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo4);
    }

    private void plcChannelType5Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo5);
    }

    private void plcChannelAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo6);
    }

    private void analogChannelType2Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo2);
    }

    private void analogChannelType3Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo3);
    }

    private void analogChannelType4Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo4);
    }

    private void analogChannelType5Action(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo5);
    }

    private void analogChannelType6Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo6);
    }

    /**
     * The equipment combos of channels 7 to 9 drive plcPointCombo1 to 3.
     */
    private void plcChannelType1Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo1);
    }

    private void plcChannelType2Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo2);
    }

    private void plcChannelType3Action(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), plcPointCombo3);
    }

    /**
     * The consumption equipment combo drives the consumption point combo.
     */
    private void consumptionEquipmentAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), consumptionPointCombo);
    }

    /**
     * Each Set button opens the chart of its channel, passing the same equipment combo the save
     * method uses for that channel.
     */
    private void channelOneAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo1, 1);
    }

    private void channelThreeAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo3, 3);
    }

    private void channelTwoAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo2, 2);
    }

    private void channelFourAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo4, 4);
    }

    private void channelFiveAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo5, 5);
    }

    private void channelSixAction(ActionEvent evt) {
        openEquipmentChart(analogChannelTypeCombo6, 6);
    }

    private void channelSevenAction(ActionEvent evt) {
        openEquipmentChart(comboBox10, 7);
    }

    private void channelEightAction(ActionEvent evt) {
        openEquipmentChart(comboBox11, 8);
    }

    private void channelNineAction(ActionEvent evt) {
        openEquipmentChart(comboBox12, 9);
    }

    private void channelTenAction(ActionEvent evt) {
        openEquipmentChart(comboBox2, 10);
    }

    private void channelElevenAction(ActionEvent evt) {
        openEquipmentChart(comboBox3, 11);
    }

    private void channelTwelveAction(ActionEvent evt) {
        openEquipmentChart(comboBox4, 12);
    }

    // Fills the measuring point combo with the points of the equipment selected in equipmentCb.
    private void updateMePointModel(JComboBox equipmentCb, JComboBox mePointCb) {

        if (mePointCb == null) {
            return;
        }

        Integer equipmentId = parseEquipmentId(equipmentCb);

        // With an equipment chosen, the point combo lists its cached points with SELECT
        // preselected and is enabled; with SELECT it is emptied and disabled, and saving then
        // stores a null point.
        if (equipmentId != null) {

            mePointCb.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, equipmentId, null));
            mePointCb.setEnabled(true);

        } else {

            mePointCb.setModel(new DefaultComboBoxModel<>());
            mePointCb.setEnabled(false);
        }

    }

    // Items have the form "<equipmentId>-<name>"; index 0 means nothing is selected.
    private Integer parseEquipmentId(JComboBox cb) {

        // Example: "12-Press" at index 3 gives 12, while SELECT at index 0 or an empty combo gives
        // null; a prefix that is not a number throws NumberFormatException.
        if (cb.getSelectedItem() != null && cb.getSelectedIndex() > 0) {

            String equipment = (String) cb.getSelectedItem();
            return Integer.parseInt(equipment.split("-")[0]);

        } else {

            return null;

        }

    }

    /**
     * Stop button: asks the controller to stop everything.
     */
    private void stopAllAction(ActionEvent evt) {

        controller.stopAll();

    }

    /**
     * Creates all Swing components of the panel, lays them out and wires their action handlers.
     */
    private void initComponents() {

        // Every component is created before any is configured or added, so the setup below can
        // refer to any of them.
        panel1 = new JPanel();
        actionButton28 = new JButton();
        label98 = new JLabel();
        autoCommandRateCombo = new JComboBox<>();
        actionButton21 = new JButton();
        actionButton29 = new JButton();
        actionButton30 = new JButton();
        actionButton14 = new JButton();
        label99 = new JLabel();
        comboBox28 = new JComboBox<>();
        cbWorkstationId = new JComboBox<>();
        label104 = new JLabel();
        actionButton25 = new JButton();
        activateSensorCheck = new JCheckBox();
        analogStatusPanel = new JPanel();
        analogAi0Label = new JLabel();
        analogCs1Label = new JLabel();
        analogIn0Field = new JTextField();
        analogCs1Field = new JTextField();
        analogAi1Label = new JLabel();
        analogIn1Field = new JTextField();
        analogAi2Label = new JLabel();
        analogIn2Field = new JTextField();
        analogAi3Label = new JLabel();
        analogIn3Field = new JTextField();
        analogCs2Label = new JLabel();
        analogCs2Field = new JTextField();
        receivedScrollPane = new JScrollPane();
        ioTable = new JTable();
        scrollPane2 = new JScrollPane();
        datagramTable = new JTable();
        jPanel3 = new JPanel();
        tabbedPane = new JTabbedPane();
        analogPanel = new JPanel();
        actionButton6 = new JButton();
        analogEquipmentLabel1 = new JLabel();
        analogSeparator1 = new JSeparator();
        inputChannelNameField1 = new JTextField();
        analogChannelTitle1 = new JLabel();
        analogChannelNameLabel1 = new JLabel();
        analogChannelTypeCombo1 = new JComboBox<>();
        actionButton8 = new JButton();
        analogEquipmentLabel2 = new JLabel();
        inputChannelNameField2 = new JTextField();
        analogChannelTitle2 = new JLabel();
        analogChannelNameLabel2 = new JLabel();
        analogChannelTypeCombo2 = new JComboBox<>();
        actionButton9 = new JButton();
        analogEquipmentLabel3 = new JLabel();
        inputChannelNameField3 = new JTextField();
        analogChannelTitle3 = new JLabel();
        analogChannelNameLabel3 = new JLabel();
        analogChannelTypeCombo3 = new JComboBox<>();
        analogEquipmentLabel4 = new JLabel();
        inputChannelNameField4 = new JTextField();
        analogChannelTitle4 = new JLabel();
        analogChannelNameLabel4 = new JLabel();
        analogChannelTypeCombo4 = new JComboBox<>();
        actionButton7 = new JButton();
        analogVerticalSeparator = new JSeparator();
        analogMeasurementPointLabel1 = new JLabel();
        analogPointCombo1 = new JComboBox<>();
        analogMeasurementPointLabel2 = new JLabel();
        analogPointCombo2 = new JComboBox<>();
        analogMeasurementPointLabel3 = new JLabel();
        analogPointCombo3 = new JComboBox<>();
        analogMeasurementPointLabel4 = new JLabel();
        analogPointCombo4 = new JComboBox<>();
        analogSeparator3 = new JSeparator();
        channelLabel6 = new JLabel();
        analogSeparator2 = new JSeparator();
        analogSeparator4 = new JSeparator();
        channelLabel5 = new JLabel();
        analogSeparator5 = new JSeparator();
        actionButton10 = new JButton();
        analogEquipmentLabel5 = new JLabel();
        outputChannelNameField1 = new JTextField();
        analogChannelNameLabel5 = new JLabel();
        analogChannelTypeCombo5 = new JComboBox<>();
        analogMeasurementPointLabel5 = new JLabel();
        analogPointCombo5 = new JComboBox<>();
        actionButton11 = new JButton();
        analogEquipmentLabel6 = new JLabel();
        outputChannelNameField2 = new JTextField();
        analogChannelNameLabel6 = new JLabel();
        analogChannelTypeCombo6 = new JComboBox<>();
        analogMeasurementPointLabel6 = new JLabel();
        analogPointCombo6 = new JComboBox<>();
        btnShowStreamData = new JToggleButton();
        analogInput1CheckBox = new JCheckBox();
        analogInput2CheckBox = new JCheckBox();
        analogInput3CheckBox = new JCheckBox();
        analogInput4CheckBox = new JCheckBox();
        panel4 = new JPanel();
        plcSeparator2 = new JSeparator();
        label83 = new JLabel();
        label84 = new JLabel();
        actionButton15 = new JButton();
        equipmentLabel7 = new JLabel();
        textField29 = new JTextField();
        label85 = new JLabel();
        label80 = new JLabel();
        comboBox10 = new JComboBox<>();
        equipmentLabel8 = new JLabel();
        textField30 = new JTextField();
        label86 = new JLabel();
        label81 = new JLabel();
        comboBox11 = new JComboBox<>();
        actionButton16 = new JButton();
        plcSeparator1 = new JSeparator();
        label26 = new JLabel();
        plcPointCombo1 = new JComboBox<>();
        label27 = new JLabel();
        plcPointCombo2 = new JComboBox<>();
        plcSeparator3 = new JSeparator();
        actionButton17 = new JButton();
        actionButton18 = new JButton();
        equipmentLabel9 = new JLabel();
        textField31 = new JTextField();
        label87 = new JLabel();
        label82 = new JLabel();
        comboBox12 = new JComboBox<>();
        equipmentLabel10 = new JLabel();
        textField21 = new JTextField();
        label88 = new JLabel();
        label66 = new JLabel();
        comboBox2 = new JComboBox<>();
        label28 = new JLabel();
        plcPointCombo3 = new JComboBox<>();
        label11 = new JLabel();
        plcPointCombo4 = new JComboBox<>();
        actionButton19 = new JButton();
        actionButton20 = new JButton();
        equipmentLabel11 = new JLabel();
        textField22 = new JTextField();
        label67 = new JLabel();
        comboBox3 = new JComboBox<>();
        equipmentLabel12 = new JLabel();
        textField23 = new JTextField();
        label68 = new JLabel();
        comboBox4 = new JComboBox<>();
        label12 = new JLabel();
        plcPointCombo5 = new JComboBox<>();
        label13 = new JLabel();
        plcPointCombo6 = new JComboBox<>();
        panel5 = new JPanel();
        label1 = new JLabel();
        currentSensorTitleLabel = new JLabel();
        energyChannelNameLabel1 = new JLabel();
        energyChannel1Label = new JLabel();
        energyEquipmentLabel1 = new JLabel();
        energyMeasurementPointLabel1 = new JLabel();
        energySeparator1 = new JSeparator();
        textField17 = new JTextField();
        comboBox22 = new JComboBox<>();
        energyPointCombo1 = new JComboBox<>();
        actionButton22 = new JButton();
        energyMeasurementPointLabel2 = new JLabel();
        energyEquipmentLabel2 = new JLabel();
        energyChannelNameLabel2 = new JLabel();
        energyChannel2Label = new JLabel();
        textField18 = new JTextField();
        comboBox23 = new JComboBox<>();
        energyPointCombo2 = new JComboBox<>();
        actionButton23 = new JButton();
        energyMeasurementPointLabel3 = new JLabel();
        energyEquipmentLabel3 = new JLabel();
        energyChannelNameLabel3 = new JLabel();
        energyChannel3Label = new JLabel();
        textField19 = new JTextField();
        comboBox24 = new JComboBox<>();
        energyPointCombo3 = new JComboBox<>();
        actionButton24 = new JButton();
        energyMeasurementPointLabel4 = new JLabel();
        energyEquipmentLabel4 = new JLabel();
        energyChannelNameLabel4 = new JLabel();
        energyChannel4Label = new JLabel();
        textField10 = new JTextField();
        comboBox13 = new JComboBox<>();
        sensorPointCombo1 = new JComboBox<>();
        actionButton2 = new JButton();
        sensorPointCombo2 = new JComboBox<>();
        energyChannel5Label = new JLabel();
        textField11 = new JTextField();
        energyChannelNameLabel5 = new JLabel();
        energyEquipmentLabel5 = new JLabel();
        energyMeasurementPointLabel5 = new JLabel();
        comboBox14 = new JComboBox<>();
        actionButton3 = new JButton();
        sensorPointCombo3 = new JComboBox<>();
        energyChannel6Label = new JLabel();
        textField12 = new JTextField();
        energyChannelNameLabel6 = new JLabel();
        energyEquipmentLabel6 = new JLabel();
        energyMeasurementPointLabel6 = new JLabel();
        comboBox15 = new JComboBox<>();
        actionButton4 = new JButton();
        energySeparator5 = new JSeparator();
        energySeparator2 = new JSeparator();
        energySeparator3 = new JSeparator();
        energySeparator4 = new JSeparator();
        actionButton26 = new JButton();
        energyConsumptionLabel = new JLabel();
        energyConsumptionEquipmentLabel = new JLabel();
        energyConsumptionPointLabel = new JLabel();
        comboBox19 = new JComboBox<>();
        consumptionPointCombo = new JComboBox<>();
        actionButton5 = new JButton();
        mainPageButton = new JButton();
        saveParametersButton = new JButton();
        loadParametersButton = new JButton();
        backButton = new JButton();
        label96 = new JLabel();
        plcDigital1Field = new JTextField();
        label93 = new JLabel();
        plcDigital2Field = new JTextField();
        plcAnalog1Field = new JTextField();
        plcAnalog2Field = new JTextField();
        label92 = new JLabel();
        label95 = new JLabel();
        label94 = new JLabel();
        plcAnalog3Field = new JTextField();
        label97 = new JLabel();
        plcDigital3Field = new JTextField();
        label103 = new JLabel();
        label7 = new JLabel();
        label89 = new JLabel();
        phase1Field = new JTextField();
        label90 = new JLabel();
        phase2Field = new JTextField();
        phase3Field = new JTextField();
        label91 = new JLabel();
        currentLabel1 = new JLabel();
        current1Field = new JTextField();
        currentLabel2 = new JLabel();
        current2Field = new JTextField();
        currentLabel3 = new JLabel();
        current3Field = new JTextField();
        energyConsumptionTitleLabel = new JLabel();
        energyConsumption1Field = new JTextField();
        label101 = new JLabel();
        label102 = new JLabel();
        label100 = new JLabel();

        // The whole panel uses AbsoluteLayout with a 1350 by 664 preferred size; each
        // AbsoluteConstraints gives x, y, width and height, and -1 means the preferred size.
        setBackground(new Color(40, 55, 62));
        setPreferredSize(new Dimension(1350, 664));
        setLayout(new AbsoluteLayout());

        panel1.setBackground(new Color(40, 55, 62));
        panel1.setLayout(new AbsoluteLayout());

        // Icons are classpath resources; a missing file makes getResource return null, and
        // building the ImageIcon from it throws, stopping construction.
        actionButton28.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/play.png"))); // NOI18N
        actionButton28.setName("btnSendOne"); // NOI18N
        // This play button clears the sensor of the selected workstation.
        actionButton28.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSensorAction(evt);
            }
        });
        panel1.add(actionButton28, new AbsoluteConstraints(10, 0, 60, 50));

        label98.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label98.setForeground(new Color(255, 255, 255));
        label98.setText("Sample Rate");
        panel1.add(label98, new AbsoluteConstraints(190, 0, 150, 25));

        autoCommandRateCombo.setBackground(new Color(183, 128, 73));
        // Placeholder model; initializeView replaces it with the twelve rates.
        autoCommandRateCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1000"}));
        autoCommandRateCombo.setName("cbxInterval"); // NOI18N
        // Wiring startSensorAction here means every later selection sends a start command to the
        // device.
        autoCommandRateCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startSensorAction(evt);
            }
        });
        panel1.add(autoCommandRateCombo, new AbsoluteConstraints(340, 0, 120, 25));

        actionButton21.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/pause.png"))); // NOI18N
        actionButton21.setName("btnPause"); // NOI18N
        actionButton21.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopAction(evt);
            }
        });
        panel1.add(actionButton21, new AbsoluteConstraints(1150, 0, 60, 50));

        actionButton29.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/play.png"))); // NOI18N
        actionButton29.setName("btnStart"); // NOI18N
        actionButton29.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startAction(evt);
            }
        });
        // Start button, also re-enabled by showProtocolEvent on every event.
        panel1.add(actionButton29, new AbsoluteConstraints(1090, 0, 60, 50));

        actionButton30.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop.png"))); // NOI18N
        actionButton30.setName("btn_start"); // NOI18N
        actionButton30.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopAllAction(evt);
            }
        });
        // Stop button at the right end of the top bar.
        panel1.add(actionButton30, new AbsoluteConstraints(1210, 0, 60, 50));

        actionButton14.setBackground(new Color(53, 86, 99));
        actionButton14.setForeground(new Color(255, 255, 255));
        actionButton14.setText("New IO");
        actionButton14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newIoSettingsAction(evt);
            }
        });
        panel1.add(actionButton14, new AbsoluteConstraints(80, 0, 100, 50));

        label99.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label99.setForeground(new Color(255, 255, 255));
        label99.setText("Sample Record Rate");
        panel1.add(label99, new AbsoluteConstraints(190, 25, 150, 25));

        comboBox28.setBackground(new Color(183, 128, 73));
        // Placeholder "1000" is not a sampleRateMap key; initializeView replaces this model with
        // the map's labels.
        comboBox28.setModel(new DefaultComboBoxModel<>(new String[]{"1000"}));
        comboBox28.setName("cbx_interval"); // NOI18N
        panel1.add(comboBox28, new AbsoluteConstraints(340, 25, 120, 25));

        cbWorkstationId.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        // Placeholder items; initializeView and showPanel replace them with items that start with
        // a workstation id.
        cbWorkstationId.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // Every selection change reloads settings through refreshSensorSettingsAction.
        cbWorkstationId.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshSensorSettingsAction(evt);
            }
        });
        panel1.add(cbWorkstationId, new AbsoluteConstraints(800, 10, 240, 30));

        label104.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label104.setForeground(new Color(255, 255, 255));
        label104.setText("Workstation");
        panel1.add(label104, new AbsoluteConstraints(650, 10, 150, 30));

        actionButton25.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        // The refresh icon button hides the settings area after reloading the workstation list.
        actionButton25.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hideSettingsAction(evt);
            }
        });
        panel1.add(actionButton25, new AbsoluteConstraints(1040, 10, 40, 30));

        activateSensorCheck.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        activateSensorCheck.setForeground(new Color(255, 255, 255));
        activateSensorCheck.setText("<html>Activate Sensor Data</html>");
        // Ticking or unticking starts or stops sensor recording through activateSensorAction.
        activateSensorCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                activateSensorAction(evt);
            }
        });
        panel1.add(activateSensorCheck, new AbsoluteConstraints(470, 0, 160, 50));

        // The top bar at y=6 holds the control buttons, both rate combos, the activation box and
        // the workstation selector.
        add(panel1, new AbsoluteConstraints(0, 6, 1290, 50));

        analogStatusPanel.setBackground(new Color(40, 55, 62));
        analogStatusPanel.setLayout(new AbsoluteLayout());

        analogAi0Label.setBackground(new Color(0, 204, 204));
        analogAi0Label.setForeground(new Color(40, 40, 40));
        analogAi0Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi0Label.setText("AI0");
        analogAi0Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi0Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi0Label.setOpaque(true);
        // Status grid: labels AI0 to AI3, CS1 and CS2 in 100-pixel columns on the first row, their
        // values on the second row at y=30.
        analogStatusPanel.add(analogAi0Label, new AbsoluteConstraints(0, 0, 100, 30));

        analogCs1Label.setBackground(Color.orange);
        analogCs1Label.setForeground(new Color(40, 40, 40));
        analogCs1Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogCs1Label.setText("CS1");
        analogCs1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs1Label.setOpaque(true);
        analogStatusPanel.add(analogCs1Label, new AbsoluteConstraints(400, 0, 100, 30));

        analogIn0Field.setEditable(false);
        analogIn0Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn0Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn0Field.setText("0");
        analogIn0Field.setToolTipText("");
        analogIn0Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn0Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn0Field, new AbsoluteConstraints(0, 30, 100, 30));

        analogCs1Field.setEditable(false);
        analogCs1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogCs1Field.setHorizontalAlignment(JTextField.CENTER);
        analogCs1Field.setText("0");
        analogCs1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs1Field.setName("cs1"); // NOI18N
        analogStatusPanel.add(analogCs1Field, new AbsoluteConstraints(400, 30, 100, 30));

        analogAi1Label.setBackground(new Color(0, 204, 204));
        analogAi1Label.setForeground(new Color(40, 40, 40));
        analogAi1Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi1Label.setText("AI1");
        analogAi1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi1Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi1Label.setOpaque(true);
        analogStatusPanel.add(analogAi1Label, new AbsoluteConstraints(100, 0, 100, 30));

        analogIn1Field.setEditable(false);
        analogIn1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn1Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn1Field.setText("0");
        analogIn1Field.setToolTipText("");
        analogIn1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn1Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn1Field, new AbsoluteConstraints(100, 30, 100, 30));

        analogAi2Label.setBackground(new Color(0, 204, 204));
        analogAi2Label.setForeground(new Color(40, 40, 40));
        analogAi2Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi2Label.setText("AI2");
        analogAi2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi2Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi2Label.setOpaque(true);
        analogStatusPanel.add(analogAi2Label, new AbsoluteConstraints(200, 0, 100, 30));

        analogIn2Field.setEditable(false);
        analogIn2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn2Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn2Field.setText("0");
        analogIn2Field.setToolTipText("");
        analogIn2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn2Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn2Field, new AbsoluteConstraints(200, 30, 100, 30));

        analogAi3Label.setBackground(new Color(0, 204, 204));
        analogAi3Label.setForeground(new Color(40, 40, 40));
        analogAi3Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi3Label.setText("AI3");
        analogAi3Label.setToolTipText("");
        analogAi3Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi3Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi3Label.setOpaque(true);
        analogStatusPanel.add(analogAi3Label, new AbsoluteConstraints(300, 0, 100, 30));

        analogIn3Field.setEditable(false);
        analogIn3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn3Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn3Field.setText("0");
        analogIn3Field.setToolTipText("");
        analogIn3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn3Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn3Field, new AbsoluteConstraints(300, 30, 100, 30));

        analogCs2Label.setBackground(Color.orange);
        analogCs2Label.setForeground(new Color(40, 40, 40));
        analogCs2Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogCs2Label.setText("CS2");
        analogCs2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs2Label.setOpaque(true);
        analogStatusPanel.add(analogCs2Label, new AbsoluteConstraints(500, 0, 100, 30));

        // analogCs2Field sits at x=500, under the CS2 label. analogCs1Field at x=400 is under CS1.
        // The grid has six 100 px columns: AI0, AI1, AI2, AI3, CS1, CS2.
        analogCs2Field.setEditable(false);
        analogCs2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogCs2Field.setHorizontalAlignment(JTextField.CENTER);
        analogCs2Field.setText("0");
        analogCs2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs2Field.setName("txtAO"); // NOI18N
        analogStatusPanel.add(analogCs2Field, new AbsoluteConstraints(500, 30, 100, 30));

        add(analogStatusPanel, new AbsoluteConstraints(0, 60, 600, 60));

        ioTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Design-time two-column model; initializeView replaces it with datagramTableModel and its
        // three columns.
        ioTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null}
                },
                new String[]{
                        "Saat", "Al\u0131nan Veri"
                }
        ));
        ioTable.setName("listViewReceived"); // NOI18N
        receivedScrollPane.setViewportView(ioTable);

        // ioTable sits at the bottom of the left side, at y=510.
        add(receivedScrollPane, new AbsoluteConstraints(0, 510, 600, 140));

        datagramTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder replaced by eventTableModel in initializeView.
        datagramTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null}
                },
                new String[]{
                        "Saat", "G\u00f6nderilen Veri"
                }
        ));
        datagramTable.setMinimumSize(new Dimension(30, 200));
        datagramTable.setName("listViewSent"); // NOI18N
        datagramTable.setPreferredSize(new Dimension(150, 200));
        scrollPane2.setViewportView(datagramTable);

        // datagramTable sits above ioTable, at y=360.
        add(scrollPane2, new AbsoluteConstraints(0, 360, 600, 130));

        jPanel3.setBackground(new Color(84, 113, 126));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(new AbsoluteLayout());

        analogPanel.setBackground(new Color(84, 113, 126));
        analogPanel.setLayout(new AbsoluteLayout());

        // The Analog tab has two columns: channels 1 and 3 on the left at x=10, channels 2 and 4
        // on the right at x=350, then current sensors 1 and 2, channels 5 and 6, below; each Set
        // button opens the chart of its channel.
        actionButton6.setText("Set");
        actionButton6.setName("btnInChn1"); // NOI18N
        actionButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelOneAction(evt);
            }
        });
        analogPanel.add(actionButton6, new AbsoluteConstraints(260, 130, 70, 30));

        analogEquipmentLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel1.setText("Equipment");
        analogPanel.add(analogEquipmentLabel1, new AbsoluteConstraints(10, 130, -1, 20));

        analogSeparator1.setBackground(new Color(0, 102, 102));
        analogSeparator1.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator1, new AbsoluteConstraints(10, 190, 630, -1));

        inputChannelNameField1.setText("AI0");
        analogPanel.add(inputChannelNameField1, new AbsoluteConstraints(140, 100, 110, -1));

        analogChannelTitle1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle1.setForeground(new Color(153, 255, 255));
        analogChannelTitle1.setText("Analog Channel 1");
        analogPanel.add(analogChannelTitle1, new AbsoluteConstraints(10, 80, 130, -1));

        analogChannelNameLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel1.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel1, new AbsoluteConstraints(10, 100, -1, 20));

        // Design-time item only; getNewIoDataSettings swaps in SELECT and equipment entries.
        analogChannelTypeCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        // Changing channel 1's equipment rebuilds analogPointCombo1.
        analogChannelTypeCombo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType1Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo1, new AbsoluteConstraints(140, 130, 110, -1));

        actionButton8.setText("Set");
        actionButton8.setName("btnInChn1"); // NOI18N
        actionButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelThreeAction(evt);
            }
        });
        analogPanel.add(actionButton8, new AbsoluteConstraints(260, 250, 70, 30));

        analogEquipmentLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel2.setText("Equipment");
        analogPanel.add(analogEquipmentLabel2, new AbsoluteConstraints(350, 130, -1, 20));

        inputChannelNameField2.setText("jTextField1");
        inputChannelNameField2.setToolTipText("AI1");
        analogPanel.add(inputChannelNameField2, new AbsoluteConstraints(470, 100, 110, -1));

        analogChannelTitle2.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle2.setForeground(new Color(153, 255, 255));
        analogChannelTitle2.setText("Analog Channel 2");
        analogPanel.add(analogChannelTitle2, new AbsoluteConstraints(350, 80, 120, -1));

        analogChannelNameLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel2.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel2, new AbsoluteConstraints(350, 100, -1, 20));

        analogChannelTypeCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType2Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo2, new AbsoluteConstraints(470, 130, 110, -1));

        actionButton9.setText("Set");
        actionButton9.setName("btnInChn1"); // NOI18N
        actionButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelFourAction(evt);
            }
        });
        analogPanel.add(actionButton9, new AbsoluteConstraints(590, 250, 70, 30));

        analogEquipmentLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel3.setText("Equipment");
        analogPanel.add(analogEquipmentLabel3, new AbsoluteConstraints(10, 250, -1, 20));

        inputChannelNameField3.setText("AI2");
        analogPanel.add(inputChannelNameField3, new AbsoluteConstraints(140, 220, 110, -1));

        analogChannelTitle3.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle3.setForeground(new Color(153, 255, 255));
        analogChannelTitle3.setText("Analog Channel 3");
        analogPanel.add(analogChannelTitle3, new AbsoluteConstraints(10, 200, 130, -1));

        analogChannelNameLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel3.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel3, new AbsoluteConstraints(10, 220, -1, 20));

        // setSelectedIndex runs before the listener is added, so it does not trigger
        // analogChannelType3Action.
        analogChannelTypeCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        analogChannelTypeCombo3.setSelectedIndex(1);
        analogChannelTypeCombo3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType3Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo3, new AbsoluteConstraints(140, 250, 110, -1));

        analogEquipmentLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel4.setText("Equipment");
        analogPanel.add(analogEquipmentLabel4, new AbsoluteConstraints(350, 250, -1, 20));

        inputChannelNameField4.setText("jTextField1");
        inputChannelNameField4.setToolTipText("AI3");
        analogPanel.add(inputChannelNameField4, new AbsoluteConstraints(470, 220, 110, -1));

        analogChannelTitle4.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle4.setForeground(new Color(153, 255, 255));
        analogChannelTitle4.setText("Analog Channel 4");
        analogPanel.add(analogChannelTitle4, new AbsoluteConstraints(350, 200, 120, -1));

        analogChannelNameLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel4.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel4, new AbsoluteConstraints(350, 220, -1, 20));

        analogChannelTypeCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        analogChannelTypeCombo4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType4Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo4, new AbsoluteConstraints(470, 250, 110, -1));

        actionButton7.setText("Set");
        actionButton7.setName("btnInChn1"); // NOI18N
        actionButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTwoAction(evt);
            }
        });
        analogPanel.add(actionButton7, new AbsoluteConstraints(590, 130, 70, 30));

        analogVerticalSeparator.setBackground(new Color(0, 102, 102));
        analogVerticalSeparator.setForeground(new Color(120, 120, 120));
        analogVerticalSeparator.setOrientation(SwingConstants.VERTICAL);
        analogPanel.add(analogVerticalSeparator, new AbsoluteConstraints(340, 80, 10, 220));

        analogMeasurementPointLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel1.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel1, new AbsoluteConstraints(10, 160, -1, 20));

        // "Position" is a design-time placeholder for the measuring point.
        analogPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo1, new AbsoluteConstraints(140, 160, 110, -1));

        analogMeasurementPointLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel2.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel2, new AbsoluteConstraints(350, 160, -1, 20));

        analogPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo2, new AbsoluteConstraints(470, 160, 110, -1));

        analogMeasurementPointLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel3.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel3, new AbsoluteConstraints(10, 280, -1, 20));

        analogPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo3, new AbsoluteConstraints(140, 280, 110, -1));

        analogMeasurementPointLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel4.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel4, new AbsoluteConstraints(350, 280, -1, 20));

        analogPointCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo4, new AbsoluteConstraints(470, 280, 110, -1));

        analogSeparator3.setBackground(new Color(0, 102, 102));
        analogSeparator3.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator3, new AbsoluteConstraints(10, 440, 650, -1));

        channelLabel6.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        channelLabel6.setForeground(Color.orange);
        channelLabel6.setText("Current Sensor 2");
        analogPanel.add(channelLabel6, new AbsoluteConstraints(360, 320, 110, -1));

        analogSeparator2.setBackground(new Color(0, 102, 102));
        analogSeparator2.setForeground(new Color(120, 120, 120));
        analogSeparator2.setOrientation(SwingConstants.VERTICAL);
        analogPanel.add(analogSeparator2, new AbsoluteConstraints(340, 320, 10, 110));

        analogSeparator4.setBackground(new Color(0, 0, 0));
        analogSeparator4.setForeground(new Color(0, 0, 0));
        analogPanel.add(analogSeparator4, new AbsoluteConstraints(10, 310, 650, 10));

        channelLabel5.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        channelLabel5.setForeground(Color.orange);
        channelLabel5.setText("Current Sensor 1");
        analogPanel.add(channelLabel5, new AbsoluteConstraints(10, 320, 110, -1));

        analogSeparator5.setBackground(new Color(0, 102, 102));
        analogSeparator5.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator5, new AbsoluteConstraints(10, 310, 650, -1));

        actionButton10.setText("Set");
        actionButton10.setName("btnInChn1"); // NOI18N
        actionButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelFiveAction(evt);
            }
        });
        analogPanel.add(actionButton10, new AbsoluteConstraints(260, 380, 70, 30));

        analogEquipmentLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel5.setText("Equipment");
        analogPanel.add(analogEquipmentLabel5, new AbsoluteConstraints(10, 380, -1, 20));

        outputChannelNameField1.setText("jTextField1");
        analogPanel.add(outputChannelNameField1, new AbsoluteConstraints(140, 350, 110, -1));

        analogChannelNameLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel5.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel5, new AbsoluteConstraints(10, 350, -1, 20));

        // Equipment of channel 5, current sensor 1.
        analogChannelTypeCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType5Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo5, new AbsoluteConstraints(140, 380, 110, -1));

        analogMeasurementPointLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel5.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel5, new AbsoluteConstraints(10, 410, -1, 20));

        analogPointCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo5, new AbsoluteConstraints(140, 410, 110, -1));

        actionButton11.setText("Set");
        actionButton11.setName("btnInChn1"); // NOI18N
        actionButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelSixAction(evt);
            }
        });
        analogPanel.add(actionButton11, new AbsoluteConstraints(590, 380, 70, 30));

        analogEquipmentLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel6.setText("Equipment");
        analogPanel.add(analogEquipmentLabel6, new AbsoluteConstraints(350, 380, -1, 20));

        outputChannelNameField2.setText("jTextField1");
        analogPanel.add(outputChannelNameField2, new AbsoluteConstraints(470, 350, 110, -1));

        analogChannelNameLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel6.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel6, new AbsoluteConstraints(350, 350, -1, 20));

        analogChannelTypeCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType6Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo6, new AbsoluteConstraints(470, 380, 110, -1));

        analogMeasurementPointLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel6.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel6, new AbsoluteConstraints(350, 410, -1, 20));

        analogPointCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo6, new AbsoluteConstraints(470, 410, 110, -1));

        // Stream toggle: blue with "Show Stream Data", turned red with "Hide Stream Data" by
        // showStreamDataAction when selected.
        btnShowStreamData.setBackground(new Color(0, 102, 204));
        btnShowStreamData.setForeground(new Color(255, 255, 255));
        btnShowStreamData.setText("Show Stream Data");
        btnShowStreamData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showStreamDataAction(evt);
            }
        });
        analogPanel.add(btnShowStreamData, new AbsoluteConstraints(510, 450, 150, 30));

        analogInput1CheckBox.setBackground(new Color(84, 113, 126));
        analogInput1CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput1CheckBox.setForeground(new Color(153, 255, 102));
        analogInput1CheckBox.setText("AI-1");
        analogInput1CheckBox.setActionCommand("chk_out0");
        analogInput1CheckBox.setName("chk_out0"); // NOI18N
        // AI check boxes send their state to the device as soon as they are clicked.
        analogInput1CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput1CheckAction(evt);
            }
        });
        analogPanel.add(analogInput1CheckBox, new AbsoluteConstraints(10, 10, -1, 30));

        analogInput2CheckBox.setBackground(new Color(84, 113, 126));
        analogInput2CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput2CheckBox.setForeground(new Color(153, 255, 102));
        analogInput2CheckBox.setText("AI-2");
        analogInput2CheckBox.setActionCommand("chk_out0");
        analogInput2CheckBox.setName("chk_out0"); // NOI18N
        analogInput2CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput2CheckAction(evt);
            }
        });
        analogPanel.add(analogInput2CheckBox, new AbsoluteConstraints(80, 10, -1, 30));

        analogInput3CheckBox.setBackground(new Color(84, 113, 126));
        analogInput3CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput3CheckBox.setForeground(new Color(153, 255, 102));
        analogInput3CheckBox.setText("AI-3");
        analogInput3CheckBox.setActionCommand("chk_out0");
        analogInput3CheckBox.setName("chk_out0"); // NOI18N
        analogInput3CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput3CheckAction(evt);
            }
        });
        analogPanel.add(analogInput3CheckBox, new AbsoluteConstraints(150, 10, -1, 30));

        analogInput4CheckBox.setBackground(new Color(84, 113, 126));
        analogInput4CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput4CheckBox.setForeground(new Color(153, 255, 102));
        analogInput4CheckBox.setText("AI-4");
        analogInput4CheckBox.setActionCommand("chk_out0");
        analogInput4CheckBox.setName("chk_out0"); // NOI18N
        analogInput4CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput4CheckAction(evt);
            }
        });
        analogPanel.add(analogInput4CheckBox, new AbsoluteConstraints(220, 10, -1, 30));

        // The Analog tab holds channels 1 to 6.
        tabbedPane.addTab("Analog", analogPanel);

        panel4.setBackground(new Color(84, 113, 126));
        panel4.setLayout(new AbsoluteLayout());

        plcSeparator2.setBackground(new Color(0, 102, 102));
        plcSeparator2.setForeground(new Color(120, 120, 120));
        panel4.add(plcSeparator2, new AbsoluteConstraints(10, 160, 630, -1));

        label83.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label83.setForeground(new Color(153, 255, 153));
        label83.setText("PLC 1");
        panel4.add(label83, new AbsoluteConstraints(10, 40, 110, -1));

        label84.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label84.setForeground(new Color(153, 255, 153));
        label84.setText("PLC 2");
        panel4.add(label84, new AbsoluteConstraints(350, 40, 110, -1));

        actionButton15.setText("Set");
        actionButton15.setName("btnInChn1"); // NOI18N
        actionButton15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelSevenAction(evt);
            }
        });
        panel4.add(actionButton15, new AbsoluteConstraints(260, 90, 70, 30));

        equipmentLabel7.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel7.setText("Equipment");
        panel4.add(equipmentLabel7, new AbsoluteConstraints(10, 90, -1, 20));

        textField29.setText("PLC1");
        panel4.add(textField29, new AbsoluteConstraints(140, 60, 110, -1));

        label85.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label85.setForeground(new Color(153, 255, 153));
        label85.setText("PLC 3");
        panel4.add(label85, new AbsoluteConstraints(10, 180, 110, -1));

        label80.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label80.setText("Channel Name");
        panel4.add(label80, new AbsoluteConstraints(10, 60, -1, 20));

        // setSelectedIndex runs before the listener is added, so channel 7's point combo is not
        // rebuilt during construction.
        comboBox10.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox10.setSelectedIndex(1);
        comboBox10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType1Action(evt);
            }
        });
        panel4.add(comboBox10, new AbsoluteConstraints(140, 90, 110, -1));

        equipmentLabel8.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel8.setText("Equipment");
        panel4.add(equipmentLabel8, new AbsoluteConstraints(350, 90, -1, 20));

        textField30.setText("PLC2");
        panel4.add(textField30, new AbsoluteConstraints(470, 60, 110, -1));

        label86.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label86.setForeground(new Color(153, 255, 153));
        label86.setText("PLC 4");
        panel4.add(label86, new AbsoluteConstraints(350, 180, 110, -1));

        label81.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label81.setText("Channel Name");
        panel4.add(label81, new AbsoluteConstraints(350, 60, -1, 20));

        comboBox11.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType2Action(evt);
            }
        });
        panel4.add(comboBox11, new AbsoluteConstraints(470, 90, 110, -1));

        actionButton16.setText("Set");
        actionButton16.setName("btnInChn1"); // NOI18N
        actionButton16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelEightAction(evt);
            }
        });
        panel4.add(actionButton16, new AbsoluteConstraints(590, 90, 70, 30));

        plcSeparator1.setBackground(new Color(0, 102, 102));
        plcSeparator1.setForeground(new Color(120, 120, 120));
        plcSeparator1.setOrientation(SwingConstants.VERTICAL);
        // Vertical separator dividing the PLC tab into its left and right columns.
        panel4.add(plcSeparator1, new AbsoluteConstraints(340, 40, 10, 440));

        label26.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label26.setText("Measurement Point");
        panel4.add(label26, new AbsoluteConstraints(10, 120, -1, 20));

        plcPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo1, new AbsoluteConstraints(140, 120, 110, -1));

        label27.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label27.setText("Measurement Point");
        panel4.add(label27, new AbsoluteConstraints(350, 120, -1, 20));

        plcPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo2, new AbsoluteConstraints(470, 120, 110, -1));

        plcSeparator3.setBackground(new Color(0, 102, 102));
        plcSeparator3.setForeground(new Color(120, 120, 120));
        panel4.add(plcSeparator3, new AbsoluteConstraints(10, 320, 630, -1));

        actionButton17.setText("Set");
        actionButton17.setName("btnInChn1"); // NOI18N
        actionButton17.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelNineAction(evt);
            }
        });
        panel4.add(actionButton17, new AbsoluteConstraints(260, 240, 70, 30));

        actionButton18.setText("Set");
        actionButton18.setName("btnInChn1"); // NOI18N
        actionButton18.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTenAction(evt);
            }
        });
        panel4.add(actionButton18, new AbsoluteConstraints(590, 240, 70, 30));

        equipmentLabel9.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel9.setText("Equipment");
        panel4.add(equipmentLabel9, new AbsoluteConstraints(10, 240, -1, 20));

        textField31.setText("PLC3");
        panel4.add(textField31, new AbsoluteConstraints(140, 210, 110, -1));

        label87.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label87.setForeground(new Color(153, 255, 153));
        label87.setText("PLC 5");
        panel4.add(label87, new AbsoluteConstraints(10, 350, 110, -1));

        label82.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label82.setText("Channel Name");
        panel4.add(label82, new AbsoluteConstraints(10, 210, -1, 20));

        comboBox12.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox12.setSelectedIndex(1);
        comboBox12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType3Action(evt);
            }
        });
        panel4.add(comboBox12, new AbsoluteConstraints(140, 240, 110, -1));

        equipmentLabel10.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel10.setText("Equipment");
        panel4.add(equipmentLabel10, new AbsoluteConstraints(350, 240, -1, 20));

        textField21.setText("PLC4");
        panel4.add(textField21, new AbsoluteConstraints(470, 210, 110, -1));

        label88.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label88.setForeground(new Color(153, 255, 153));
        label88.setText("PLC 6");
        panel4.add(label88, new AbsoluteConstraints(350, 350, 110, -1));

        label66.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label66.setText("Channel Name");
        panel4.add(label66, new AbsoluteConstraints(350, 210, -1, 20));

        comboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType4Action(evt);
            }
        });
        panel4.add(comboBox2, new AbsoluteConstraints(470, 240, 110, -1));

        label28.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label28.setText("Measurement Point");
        panel4.add(label28, new AbsoluteConstraints(10, 270, -1, 20));

        plcPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo3, new AbsoluteConstraints(140, 270, 110, -1));

        label11.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label11.setText("Measurement Point");
        panel4.add(label11, new AbsoluteConstraints(350, 270, -1, 20));

        plcPointCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo4, new AbsoluteConstraints(470, 270, 110, -1));

        actionButton19.setText("Set");
        actionButton19.setName("btnInChn1"); // NOI18N
        actionButton19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelElevenAction(evt);
            }
        });
        panel4.add(actionButton19, new AbsoluteConstraints(260, 410, 70, 30));

        actionButton20.setText("Set");
        actionButton20.setName("btnInChn1"); // NOI18N
        actionButton20.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTwelveAction(evt);
            }
        });
        panel4.add(actionButton20, new AbsoluteConstraints(590, 410, 70, 30));

        equipmentLabel11.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel11.setText("Equipment");
        panel4.add(equipmentLabel11, new AbsoluteConstraints(10, 410, -1, 20));

        textField22.setText("PLC5");
        panel4.add(textField22, new AbsoluteConstraints(140, 380, 110, -1));

        label67.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label67.setText("Channel Name");
        panel4.add(label67, new AbsoluteConstraints(10, 380, -1, 20));

        comboBox3.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox3.setSelectedIndex(1);
        comboBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType5Action(evt);
            }
        });
        panel4.add(comboBox3, new AbsoluteConstraints(140, 410, 110, -1));

        equipmentLabel12.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel12.setText("Equipment");
        panel4.add(equipmentLabel12, new AbsoluteConstraints(350, 410, -1, 20));

        textField23.setText("PLC6");
        panel4.add(textField23, new AbsoluteConstraints(470, 380, 110, -1));

        label68.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label68.setText("Channel Name");
        panel4.add(label68, new AbsoluteConstraints(350, 380, -1, 20));

        comboBox4.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelAction(evt);
            }
        });
        panel4.add(comboBox4, new AbsoluteConstraints(470, 410, 110, -1));

        label12.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label12.setText("Measurement Point");
        panel4.add(label12, new AbsoluteConstraints(10, 440, -1, 20));

        plcPointCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo5, new AbsoluteConstraints(140, 440, 110, -1));

        label13.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label13.setText("Measurement Point");
        panel4.add(label13, new AbsoluteConstraints(350, 440, -1, 20));

        plcPointCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo6, new AbsoluteConstraints(470, 440, 110, -1));

        // PLC tab: PLC 1 to 6 are channels 7 to 12, with PLC 1, 3 and 5 on the left and PLC 2, 4
        // and 6 on the right.
        tabbedPane.addTab("PLC", panel4);

        panel5.setOpaque(false);
        panel5.setLayout(new AbsoluteLayout());

        // Energy tab: the PHASE column on the left holds channels 13 to 15, the CURRENT SENSOR
        // column on the right channels 16 to 18, and consumption sits below.
        label1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        label1.setForeground(new Color(204, 0, 204));
        label1.setText("PHASE");
        panel5.add(label1, new AbsoluteConstraints(140, 0, -1, -1));

        currentSensorTitleLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        currentSensorTitleLabel.setForeground(new Color(0, 255, 255));
        currentSensorTitleLabel.setText("CURRENT SENSOR");
        panel5.add(currentSensorTitleLabel, new AbsoluteConstraints(430, 0, -1, -1));

        energyChannelNameLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel1.setText("Channel Name");
        panel5.add(energyChannelNameLabel1, new AbsoluteConstraints(10, 50, -1, 20));

        energyChannel1Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel1Label.setForeground(new Color(153, 255, 255));
        energyChannel1Label.setText("Channel 1");
        panel5.add(energyChannel1Label, new AbsoluteConstraints(10, 30, 110, -1));

        energyEquipmentLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel1.setText("Equipment");
        panel5.add(energyEquipmentLabel1, new AbsoluteConstraints(10, 80, -1, 20));

        energyMeasurementPointLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel1.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel1, new AbsoluteConstraints(10, 110, -1, 20));

        energySeparator1.setBackground(new Color(0, 102, 102));
        energySeparator1.setForeground(new Color(120, 120, 120));
        energySeparator1.setOrientation(SwingConstants.VERTICAL);
        panel5.add(energySeparator1, new AbsoluteConstraints(330, 10, 10, 350));

        textField17.setEditable(false);
        // Fixed, read-only channel name.
        textField17.setText("L1");
        panel5.add(textField17, new AbsoluteConstraints(130, 50, 110, -1));

        comboBox22.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment1Action(evt);
            }
        });
        panel5.add(comboBox22, new AbsoluteConstraints(130, 80, 110, -1));

        energyPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo1, new AbsoluteConstraints(130, 110, 110, -1));

        actionButton22.setText("Set");
        actionButton22.setName("btnInChn1"); // NOI18N
        actionButton22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel1SetAction(evt);
            }
        });
        panel5.add(actionButton22, new AbsoluteConstraints(250, 80, 70, 30));

        energyMeasurementPointLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel2.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel2, new AbsoluteConstraints(10, 230, -1, 20));

        energyEquipmentLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel2.setText("Equipment");
        panel5.add(energyEquipmentLabel2, new AbsoluteConstraints(10, 200, -1, 20));

        energyChannelNameLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel2.setText("Channel Name");
        panel5.add(energyChannelNameLabel2, new AbsoluteConstraints(10, 170, -1, 20));

        energyChannel2Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel2Label.setForeground(new Color(153, 255, 255));
        energyChannel2Label.setText("Channel 2");
        panel5.add(energyChannel2Label, new AbsoluteConstraints(10, 150, 110, -1));

        textField18.setEditable(false);
        textField18.setText("L2");
        panel5.add(textField18, new AbsoluteConstraints(130, 170, 110, -1));

        comboBox23.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment2Action(evt);
            }
        });
        panel5.add(comboBox23, new AbsoluteConstraints(130, 200, 110, -1));

        energyPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo2, new AbsoluteConstraints(130, 230, 110, -1));

        actionButton23.setText("Set");
        actionButton23.setName("btnInChn1"); // NOI18N
        actionButton23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel2SetAction(evt);
            }
        });
        panel5.add(actionButton23, new AbsoluteConstraints(250, 200, 70, 30));

        energyMeasurementPointLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel3.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel3, new AbsoluteConstraints(10, 350, -1, 20));

        energyEquipmentLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel3.setText("Equipment");
        panel5.add(energyEquipmentLabel3, new AbsoluteConstraints(10, 320, -1, 20));

        energyChannelNameLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel3.setText("Channel Name");
        panel5.add(energyChannelNameLabel3, new AbsoluteConstraints(10, 290, -1, 20));

        energyChannel3Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel3Label.setForeground(new Color(153, 255, 255));
        energyChannel3Label.setText("Channel 3");
        panel5.add(energyChannel3Label, new AbsoluteConstraints(10, 270, 110, -1));

        textField19.setEditable(false);
        textField19.setText("L3");
        panel5.add(textField19, new AbsoluteConstraints(130, 290, 110, -1));

        comboBox24.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox24.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment3Action(evt);
            }
        });
        panel5.add(comboBox24, new AbsoluteConstraints(130, 320, 110, -1));

        energyPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo3, new AbsoluteConstraints(130, 350, 110, -1));

        actionButton24.setText("Set");
        actionButton24.setName("btnInChn1"); // NOI18N
        actionButton24.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel3SetAction(evt);
            }
        });
        panel5.add(actionButton24, new AbsoluteConstraints(250, 320, 70, 30));

        energyMeasurementPointLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel4.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel4, new AbsoluteConstraints(350, 110, -1, 20));

        energyEquipmentLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel4.setText("Equipment");
        panel5.add(energyEquipmentLabel4, new AbsoluteConstraints(350, 80, -1, 20));

        energyChannelNameLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel4.setText("Channel Name");
        panel5.add(energyChannelNameLabel4, new AbsoluteConstraints(350, 50, -1, 20));

        energyChannel4Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel4Label.setForeground(new Color(153, 255, 255));
        energyChannel4Label.setText("Channel 1");
        panel5.add(energyChannel4Label, new AbsoluteConstraints(350, 30, 110, -1));

        textField10.setEditable(false);
        textField10.setText("K1 I1");
        panel5.add(textField10, new AbsoluteConstraints(470, 50, 110, -1));

        comboBox13.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment1Action(evt);
            }
        });
        panel5.add(comboBox13, new AbsoluteConstraints(470, 80, 110, -1));

        sensorPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo1, new AbsoluteConstraints(470, 110, 110, -1));

        actionButton2.setText("Set");
        actionButton2.setName("btnInChn1"); // NOI18N
        actionButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel1SetAction(evt);
            }
        });
        panel5.add(actionButton2, new AbsoluteConstraints(590, 80, 70, 30));

        sensorPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo2, new AbsoluteConstraints(470, 230, 110, -1));

        energyChannel5Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel5Label.setForeground(new Color(153, 255, 255));
        energyChannel5Label.setText("Channel 2");
        panel5.add(energyChannel5Label, new AbsoluteConstraints(350, 150, 110, -1));

        textField11.setEditable(false);
        textField11.setText("K2 I2");
        panel5.add(textField11, new AbsoluteConstraints(470, 170, 110, -1));

        energyChannelNameLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel5.setText("Channel Name");
        panel5.add(energyChannelNameLabel5, new AbsoluteConstraints(350, 170, -1, 20));

        energyEquipmentLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel5.setText("Equipment");
        panel5.add(energyEquipmentLabel5, new AbsoluteConstraints(350, 200, -1, 20));

        energyMeasurementPointLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel5.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel5, new AbsoluteConstraints(350, 230, -1, 20));

        comboBox14.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment2Action(evt);
            }
        });
        panel5.add(comboBox14, new AbsoluteConstraints(470, 200, 110, -1));

        actionButton3.setText("Set");
        actionButton3.setName("btnInChn1"); // NOI18N
        actionButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel2SetAction(evt);
            }
        });
        panel5.add(actionButton3, new AbsoluteConstraints(590, 200, 70, 30));

        sensorPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo3, new AbsoluteConstraints(470, 350, 110, -1));

        energyChannel6Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel6Label.setForeground(new Color(153, 255, 255));
        energyChannel6Label.setText("Channel 3");
        panel5.add(energyChannel6Label, new AbsoluteConstraints(350, 270, 110, -1));

        textField12.setEditable(false);
        textField12.setText("K3 I3");
        panel5.add(textField12, new AbsoluteConstraints(470, 290, 110, -1));

        energyChannelNameLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel6.setText("Channel Name");
        panel5.add(energyChannelNameLabel6, new AbsoluteConstraints(350, 290, -1, 20));

        energyEquipmentLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel6.setText("Equipment");
        panel5.add(energyEquipmentLabel6, new AbsoluteConstraints(350, 320, -1, 20));

        energyMeasurementPointLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel6.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel6, new AbsoluteConstraints(350, 350, -1, 20));

        comboBox15.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment3Action(evt);
            }
        });
        panel5.add(comboBox15, new AbsoluteConstraints(470, 320, 110, -1));

        actionButton4.setText("Set");
        actionButton4.setName("btnInChn1"); // NOI18N
        actionButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel3SetAction(evt);
            }
        });
        panel5.add(actionButton4, new AbsoluteConstraints(590, 320, 70, 30));

        energySeparator5.setBackground(new Color(0, 102, 102));
        energySeparator5.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator5, new AbsoluteConstraints(10, 153, 630, 0));

        energySeparator2.setBackground(new Color(0, 102, 102));
        energySeparator2.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator2, new AbsoluteConstraints(30, 140, 600, 10));

        energySeparator3.setBackground(new Color(0, 102, 102));
        energySeparator3.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator3, new AbsoluteConstraints(20, 260, 600, 10));

        energySeparator4.setBackground(new Color(0, 0, 0));
        energySeparator4.setForeground(new Color(0, 0, 0));
        panel5.add(energySeparator4, new AbsoluteConstraints(10, 380, 650, 10));

        actionButton26.setBackground(new Color(255, 0, 51));
        actionButton26.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        actionButton26.setText("RESET SENSOR COUNTER");
        actionButton26.setToolTipText("");
        actionButton26.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // RESET SENSOR COUNTER runs panelMasterAction, which asks for confirmation first.
                panelMasterAction(evt);
            }
        });
        panel5.add(actionButton26, new AbsoluteConstraints(380, 430, 270, 30));

        energyConsumptionLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyConsumptionLabel.setForeground(new Color(153, 255, 255));
        energyConsumptionLabel.setText("Channel Consumption");
        panel5.add(energyConsumptionLabel, new AbsoluteConstraints(10, 395, 230, 20));

        energyConsumptionEquipmentLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyConsumptionEquipmentLabel.setText("Equipment");
        panel5.add(energyConsumptionEquipmentLabel, new AbsoluteConstraints(10, 420, -1, 20));

        energyConsumptionPointLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyConsumptionPointLabel.setText("Measurement Point");
        panel5.add(energyConsumptionPointLabel, new AbsoluteConstraints(10, 450, -1, 20));

        comboBox19.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consumptionEquipmentAction(evt);
            }
        });
        panel5.add(comboBox19, new AbsoluteConstraints(130, 420, 110, -1));

        consumptionPointCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(consumptionPointCombo, new AbsoluteConstraints(130, 450, 110, -1));

        actionButton5.setText("Set");
        actionButton5.setName("btnInChn1"); // NOI18N
        actionButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consumptionSetAction(evt);
            }
        });
        panel5.add(actionButton5, new AbsoluteConstraints(250, 430, 70, 30));

        tabbedPane.addTab("Energy", panel5);

        // The tabs fill jPanel3, the settings area that showPanel shows or hides.
        jPanel3.add(tabbedPane, new AbsoluteConstraints(0, 0, 670, 530));

        // Added before label103 and label7, so it paints over the warning and arrow that share its
        // area.
        add(jPanel3, new AbsoluteConstraints(610, 60, 670, 530));

        mainPageButton.setBackground(new Color(53, 86, 99));
        mainPageButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        mainPageButton.setForeground(new Color(255, 255, 255));
        mainPageButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/home-40.png")));
        mainPageButton.setText("<html>Main<br/>Page</html>");
        mainPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backAction(evt);
            }
        });
        // Bottom bar: Main Page, Save Parameters, Load Parameters and Back.
        add(mainPageButton, new AbsoluteConstraints(610, 595, 150, 70));

        saveParametersButton.setBackground(new Color(53, 86, 99));
        saveParametersButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        saveParametersButton.setForeground(new Color(255, 255, 255));
        saveParametersButton.setText("<html>Save<br/>Parameters</html>");
        saveParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmSaveAction(evt);
            }
        });
        add(saveParametersButton, new AbsoluteConstraints(770, 595, 165, 70));

        loadParametersButton.setBackground(new Color(53, 86, 99));
        loadParametersButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        loadParametersButton.setForeground(new Color(255, 255, 255));
        loadParametersButton.setText("<html>Load<br/>Parameters</html>");
        loadParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadParametersAction(evt);
            }
        });
        add(loadParametersButton, new AbsoluteConstraints(945, 595, 165, 70));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backToDcdSettingAction(evt);
            }
        });
        add(backButton, new AbsoluteConstraints(1120, 595, 160, 70));

        label96.setBackground(new Color(153, 157, 9));
        label96.setForeground(new Color(40, 40, 40));
        label96.setHorizontalAlignment(SwingConstants.CENTER);
        label96.setText("PLC5");
        label96.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label96.setOpaque(true);
        // PLC value grid: labels at y=140, values at y=170; the PLC1 to PLC3 columns take the
        // analog values and PLC4 to PLC6 the digital ones.
        add(label96, new AbsoluteConstraints(400, 140, 100, 30));

        plcDigital1Field.setEditable(false);
        plcDigital1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital1Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital1Field.setText("0");
        plcDigital1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital1Field.setName("txtAO"); // NOI18N
        add(plcDigital1Field, new AbsoluteConstraints(300, 170, 100, 30));

        label93.setBackground(new Color(153, 206, 138));
        label93.setForeground(new Color(40, 40, 40));
        label93.setHorizontalAlignment(SwingConstants.CENTER);
        label93.setText("PLC2");
        label93.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label93.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label93.setOpaque(true);
        add(label93, new AbsoluteConstraints(100, 140, 100, 30));

        plcDigital2Field.setEditable(false);
        plcDigital2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital2Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital2Field.setText("0");
        plcDigital2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital2Field.setName("txtAO"); // NOI18N
        add(plcDigital2Field, new AbsoluteConstraints(400, 170, 100, 30));

        plcAnalog1Field.setEditable(false);
        plcAnalog1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog1Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog1Field.setText("0");
        plcAnalog1Field.setToolTipText("");
        plcAnalog1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog1Field.setName("txtAI"); // NOI18N
        add(plcAnalog1Field, new AbsoluteConstraints(0, 170, 100, 30));

        plcAnalog2Field.setEditable(false);
        plcAnalog2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog2Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog2Field.setText("0");
        plcAnalog2Field.setToolTipText("");
        plcAnalog2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog2Field.setName("txtAI"); // NOI18N
        add(plcAnalog2Field, new AbsoluteConstraints(100, 170, 100, 30));

        label92.setBackground(new Color(153, 206, 138));
        label92.setForeground(new Color(40, 40, 40));
        label92.setHorizontalAlignment(SwingConstants.CENTER);
        label92.setText("PLC1");
        label92.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label92.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label92.setOpaque(true);
        add(label92, new AbsoluteConstraints(0, 140, 100, 30));

        label95.setBackground(new Color(153, 157, 9));
        label95.setForeground(new Color(40, 40, 40));
        label95.setHorizontalAlignment(SwingConstants.CENTER);
        label95.setText("PLC4");
        label95.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label95.setOpaque(true);
        add(label95, new AbsoluteConstraints(300, 140, 100, 30));

        label94.setBackground(new Color(153, 206, 138));
        label94.setForeground(new Color(40, 40, 40));
        label94.setHorizontalAlignment(SwingConstants.CENTER);
        label94.setText("PLC3");
        label94.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label94.setOpaque(true);
        add(label94, new AbsoluteConstraints(200, 140, 100, 30));

        plcAnalog3Field.setEditable(false);
        plcAnalog3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog3Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog3Field.setText("0");
        plcAnalog3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog3Field.setName("txtAO"); // NOI18N
        add(plcAnalog3Field, new AbsoluteConstraints(200, 170, 100, 30));

        label97.setBackground(new Color(153, 157, 9));
        label97.setForeground(new Color(40, 40, 40));
        label97.setHorizontalAlignment(SwingConstants.CENTER);
        label97.setText("PLC6");
        label97.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label97.setOpaque(true);
        add(label97, new AbsoluteConstraints(500, 140, 100, 30));

        plcDigital3Field.setEditable(false);
        plcDigital3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital3Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital3Field.setText("0");
        plcDigital3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital3Field.setName("txtAO"); // NOI18N
        add(plcDigital3Field, new AbsoluteConstraints(500, 170, 100, 30));

        label103.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        label103.setForeground(new Color(255, 0, 51));
        label103.setHorizontalAlignment(SwingConstants.CENTER);
        // Warning text, later replaced by the translation of warning-msg; it is visible only while
        // jPanel3 is hidden.
        label103.setText("<html>Ayar yapmadan \u00f6nce workstation se\u00e7iniz!</html>");
        label103.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        add(label103, new AbsoluteConstraints(680, 190, 500, 200));

        label7.setHorizontalAlignment(SwingConstants.CENTER);
        label7.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Up-Arrow-40.png")));
        // Up arrow placed below the workstation selector.
        add(label7, new AbsoluteConstraints(837, 90, 180, 100));

        label89.setBackground(new Color(204, 0, 204));
        label89.setForeground(new Color(40, 40, 40));
        label89.setHorizontalAlignment(SwingConstants.CENTER);
        label89.setText("PHASE 1");
        label89.setToolTipText("");
        label89.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label89.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label89.setOpaque(true);
        // PHASE labels start at y=220 and CURRENT labels at y=290; the V and A labels at x=300
        // give their units.
        add(label89, new AbsoluteConstraints(0, 220, 100, 30));

        phase1Field.setEditable(false);
        phase1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase1Field.setHorizontalAlignment(JTextField.CENTER);
        phase1Field.setText("0");
        phase1Field.setToolTipText("");
        phase1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase1Field.setName("txtAI"); // NOI18N
        add(phase1Field, new AbsoluteConstraints(0, 250, 100, 30));

        label90.setBackground(new Color(204, 0, 204));
        label90.setForeground(new Color(40, 40, 40));
        label90.setHorizontalAlignment(SwingConstants.CENTER);
        label90.setText("PHASE 2");
        label90.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label90.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label90.setOpaque(true);
        add(label90, new AbsoluteConstraints(100, 220, 100, 30));

        phase2Field.setEditable(false);
        phase2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase2Field.setHorizontalAlignment(JTextField.CENTER);
        phase2Field.setText("0");
        phase2Field.setToolTipText("");
        phase2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase2Field.setName("txtAI"); // NOI18N
        add(phase2Field, new AbsoluteConstraints(100, 250, 100, 30));

        phase3Field.setEditable(false);
        phase3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase3Field.setHorizontalAlignment(JTextField.CENTER);
        phase3Field.setText("0");
        phase3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase3Field.setName("txtAO"); // NOI18N
        add(phase3Field, new AbsoluteConstraints(200, 250, 100, 30));

        label91.setBackground(new Color(204, 0, 204));
        label91.setForeground(new Color(40, 40, 40));
        label91.setHorizontalAlignment(SwingConstants.CENTER);
        label91.setText("PHASE 3");
        label91.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label91.setOpaque(true);
        add(label91, new AbsoluteConstraints(200, 220, 100, 30));

        currentLabel1.setBackground(new Color(0, 153, 255));
        currentLabel1.setForeground(new Color(40, 40, 40));
        currentLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel1.setText("CURRENT 1");
        currentLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel1.setOpaque(true);
        add(currentLabel1, new AbsoluteConstraints(0, 290, 100, 30));

        current1Field.setEditable(false);
        current1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current1Field.setHorizontalAlignment(JTextField.CENTER);
        current1Field.setText("0");
        current1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current1Field.setName("txtAO"); // NOI18N
        add(current1Field, new AbsoluteConstraints(0, 320, 100, 30));

        currentLabel2.setBackground(new Color(0, 153, 255));
        currentLabel2.setForeground(new Color(40, 40, 40));
        currentLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel2.setText("CURRENT 2");
        currentLabel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel2.setOpaque(true);
        add(currentLabel2, new AbsoluteConstraints(100, 290, 100, 30));

        current2Field.setEditable(false);
        current2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current2Field.setHorizontalAlignment(JTextField.CENTER);
        current2Field.setText("0");
        current2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current2Field.setName("txtAO"); // NOI18N
        add(current2Field, new AbsoluteConstraints(100, 320, 100, 30));

        currentLabel3.setBackground(new Color(0, 153, 255));
        currentLabel3.setForeground(new Color(40, 40, 40));
        currentLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel3.setText("CURRENT 3");
        currentLabel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel3.setOpaque(true);
        add(currentLabel3, new AbsoluteConstraints(200, 290, 100, 30));

        current3Field.setEditable(false);
        current3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current3Field.setHorizontalAlignment(JTextField.CENTER);
        current3Field.setText("0");
        current3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current3Field.setName("txtAO"); // NOI18N
        add(current3Field, new AbsoluteConstraints(200, 320, 100, 30));

        energyConsumptionTitleLabel.setBackground(new Color(0, 204, 51));
        energyConsumptionTitleLabel.setForeground(new Color(40, 40, 40));
        energyConsumptionTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        energyConsumptionTitleLabel.setText("ENERGY CONSUMPTION");
        energyConsumptionTitleLabel.setToolTipText("");
        energyConsumptionTitleLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        energyConsumptionTitleLabel.setOpaque(true);
        // The energy consumption field spans 200 pixels, with the Wh unit label at x=550.
        add(energyConsumptionTitleLabel, new AbsoluteConstraints(350, 220, 200, 30));

        energyConsumption1Field.setEditable(false);
        energyConsumption1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        energyConsumption1Field.setHorizontalAlignment(JTextField.CENTER);
        energyConsumption1Field.setText("0");
        energyConsumption1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        energyConsumption1Field.setName("cs1"); // NOI18N
        add(energyConsumption1Field, new AbsoluteConstraints(350, 250, 200, 30));

        label101.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label101.setForeground(new Color(255, 255, 255));
        label101.setHorizontalAlignment(SwingConstants.CENTER);
        label101.setText("Wh");
        add(label101, new AbsoluteConstraints(550, 250, 50, 30));

        label102.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label102.setForeground(new Color(255, 255, 255));
        label102.setHorizontalAlignment(SwingConstants.CENTER);
        label102.setText("V");
        add(label102, new AbsoluteConstraints(300, 250, 20, 30));

        label100.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label100.setForeground(new Color(255, 255, 255));
        label100.setHorizontalAlignment(SwingConstants.CENTER);
        label100.setText("A");
        add(label100, new AbsoluteConstraints(300, 320, 20, 30));
    }
}
