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
import com.bellerel.desktop.form.ChangeFormEventListener;
import com.bellerel.desktop.events.DataListenerHub;
import com.bellerel.desktop.events.DataListenerRegistry;
import com.bellerel.desktop.events.IoDatagram;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.desktop.task.SensorTasks;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestEquipmentFilterDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;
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

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analog grafik paneli için ekran tasarımı
 */
public class AnalogIoSettingPanel extends javax.swing.JPanel implements Localizable {

  private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

  /**
   * Three pooled threads are shared by the start-up loader and the record-save timer, so a long
   * save run can hold one thread while another waits.
   */
  private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
  // Timer for saving sensor data
  private ScheduledFuture activateSensorTask;
  // scheduler for saving and showing sensor data.
  private ScheduledFuture sensorFetchFuture;

  private final ChangeFormEventListener changeFormListener;

  private final EquipmentService equipmentService = EquipmentService.getInstance();
  private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();

  // events
  private DataListenerRegistry controller;
  private final PlcDataListener ioListener;
  private final EventObjectListener datagramListener;

  /**
   * Prints at most three decimals and no trailing zeros: 12.5 gives "12.5" and 3.14159 gives
   * "3.142".
   */
  private final String decimalPattern = "######.###";
  private final DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
  private final javax.swing.JFrame parentFrame;
  private final DefaultTableModel eventTableModel = new DefaultTableModel();
  private final DefaultTableModel datagramTableModel = new DefaultTableModel();
  /**
   * SimpleDateFormat is not thread-safe, so this shared instance must be used by one thread at a
   * time.
   */
  private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  private Map<String, Integer> channelIndexMap; // Kayıt periyodu seçenekleri (ms)

  private final ConcurrentHashMap<SensorKey, ArrayList<Double>> sensorValueHistory = new ConcurrentHashMap<>();
  // Cihaz id'sine göre son gelen datagram olayı
  private final ConcurrentHashMap<Integer, PlcDataEvent> datagramEventMap = new ConcurrentHashMap<>();

  private JButton button1;
  private JButton button2;
  private JButton button3;
  private JButton button4;
  private JButton button5;
  private JButton button6;
  private JButton button7;
  private JButton button8;
  private JButton button9;
  private JButton button10;
  private JButton button11;
  private JButton button12;
  private JButton button13;
  private JButton button14;
  private JButton button15;
  private JButton button16;
  private JButton button17;
  private JButton button18;
  private JButton button19;
  private JButton button20;
  private JButton button21;
  private JButton button22;
  private JButton button23;
  private JButton button24;
  private JButton button25;
  private JButton button26;
  private JButton button27;
  private JButton button28;
  public JToggleButton btnShowStreamData;
  private JButton button29;
  private JButton button30;
  private JCheckBox checkBox1;
  private JCheckBox checkBox2;
  private JCheckBox checkBox3;
  private JCheckBox checkBox4;
  private JCheckBox checkBox5;
  private JComboBox<String> comboBox1;
  private JComboBox<String> comboBox2;
  private JComboBox<String> comboBox3;
  private JComboBox<String> comboBox4;
  private JComboBox<String> comboBox5;
  private JComboBox<String> comboBox6;
  private JComboBox<String> comboBox7;
  private JComboBox<String> comboBox8;
  private JComboBox<String> comboBox9;
  private JComboBox<String> comboBox10;
  private JComboBox<String> comboBox11;
  private JComboBox<String> comboBox12;
  public JComboBox<String> cbWorkstationId;
  private JComboBox<String> comboBox13;
  private JComboBox<String> comboBox14;
  private JComboBox<String> comboBox15;
  private JComboBox<String> comboBox16;
  private JComboBox<String> comboBox17;
  private JComboBox<String> comboBox18;
  private JComboBox<String> comboBox19;
  private JComboBox<String> comboBox20;
  private JComboBox comboBox28;
  private JComboBox<String> comboBox21;
  private JComboBox<String> comboBox22;
  private JComboBox<String> comboBox23;
  private JComboBox<String> comboBox24;
  private JComboBox<String> comboBox25;
  private JComboBox<String> comboBox26;
  private JComboBox autoCommandRateCombo;
  private JComboBox<String> comboBox27;
  private JComboBox<String> comboBox29;
  private JComboBox<String> comboBox30;
  private JComboBox<String> comboBox31;
  private JComboBox<String> comboBox32;
  private JComboBox<String> comboBox33;
  private JComboBox<String> comboBox34;
  private JComboBox<String> comboBox35;
  private JComboBox<String> comboBox36;
  private JComboBox<String> comboBox37;
  private JComboBox<String> comboBox38;
  private JComboBox<String> comboBox39;
  private JTextField textField1;
  private JTextField textField2;
  private JLabel label1;
  private JLabel label2;
  private JPanel panel1;
  private JPanel panel2;
  public JPanel jPanel3;
  private JPanel panel4;
  private JPanel panel5;
  private JScrollPane scrollPane1;
  private JScrollPane scrollPane2;
  private JSeparator separator1;
  private JSeparator separator2;
  private JSeparator separator3;
  private JSeparator separator4;
  private JSeparator separator5;
  private JSeparator separator6;
  private JSeparator separator7;
  private JSeparator separator8;
  private JSeparator separator9;
  private JSeparator separator10;
  private JSeparator separator11;
  private JSeparator separator12;
  private JSeparator separator13;
  private JSeparator separator14;
  private JTabbedPane tabbedPane;
  private JLabel label3;
  private JLabel label4;
  private JLabel label5;
  private JLabel label6;
  private JLabel label7;
  private JLabel label8;
  private JLabel label9;
  private JLabel label10;
  private JLabel label11;
  private JLabel label12;
  private JLabel label13;
  private JLabel label14;
  private JLabel label15;
  private JLabel label16;
  private JLabel label17;
  private JLabel label18;
  private JLabel label19;
  private JLabel label20;
  private JLabel label21;
  private JLabel label22;
  private JLabel label23;
  private JLabel label24;
  private JLabel label25;
  private JLabel label26;
  private JLabel label27;
  private JLabel label28;
  private JLabel label29;
  private JLabel label30;
  private JLabel label31;
  private JLabel label32;
  private JLabel label33;
  private JLabel label34;
  private JLabel label35;
  private JLabel label36;
  private JLabel label37;
  private JLabel label38;
  private JLabel label39;
  private JLabel label40;
  private JLabel label41;
  private JLabel label42;
  private JLabel label43;
  private JLabel label44;
  private JLabel label45;
  private JLabel label46;
  private JLabel label47;
  private JLabel label48;
  private JLabel label49;
  private JLabel label50;
  private JLabel label51;
  private JLabel label52;
  private JLabel label53;
  private JLabel label54;
  private JLabel label55;
  private JLabel label56;
  private JLabel label57;
  private JLabel label58;
  private JLabel label59;
  private JLabel label60;
  private JLabel label61;
  private JLabel label62;
  private JLabel label63;
  private JLabel label64;
  private JLabel label65;
  private JLabel label66;
  private JLabel label67;
  private JLabel label68;
  private JLabel label69;
  private JLabel label70;
  private JLabel label71;
  private JLabel label72;
  private JLabel label73;
  private JLabel label74;
  private JLabel label75;
  private JLabel label76;
  private JLabel label77;
  private JLabel label78;
  private JLabel label79;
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
  private JLabel label91;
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
  private JTable datagramTable;
  private JTable ioTable;
  private JPanel panel6;
  private JTextField textField3;
  private JTextField textField4;
  private JTextField textField5;
  private JTextField textField6;
  private JTextField textField7;
  private JTextField textField8;
  private JTextField textField9;
  private JTextField textField13;
  private JTextField textField14;
  private JTextField textField15;
  private JTextField textField16;
  private JTextField textField20;
  private JTextField textField24;
  private JTextField textField25;
  private JTextField textField26;
  private JTextField textField27;
  private JTextField textField28;
  private JTextField analogIn0Field;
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
  private JTextField textField32;
  private JTextField textField33;
  private JTextField textField34;
  private JTextField textField35;
  private JTextField textField36;

  // KURUCU
  public AnalogIoSettingPanel(javax.swing.JFrame parentFrame, ChangeFormEventListener changeFormEventListener) {
    // initializeView dereferences the workstation combo, both tables and the combos, so the
    // components must exist before it runs.
    initComponents();
    this.parentFrame = parentFrame;
    this.changeFormListener = changeFormEventListener;
    LocaleManager.getInstance().addObserver(this);
    this.ioListener = new IoDatagramListener();
    this.datagramListener = new DatagramListener();
    // The listener source is chosen once, here; the listener itself is only added later, when the
    // record-save timer is scheduled.
    if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
      this.controller = LegacyDatagramSource.getInstance();
    } else {
      this.controller = DataListenerHub.getInstance();
    }
    initializeView();

    // Equipment loading runs off the constructor's thread so building the panel does not wait on
    // the service call.
    scheduler.submit(() -> {
      showPanel();
      logger.info("analog init start");
      loadEquipmentList(AppContext.getInstance().getWorkstationId());
      if (PropertiesUtil.getInstance().isPalletLogWeightSensorAccessEnableTest()) {
        if (sensorFetchFuture == null || sensorFetchFuture.isCancelled()) {
          // This local executor shadows the pooled field, so URL fetching runs on its own single
          // thread, not on the shared pool of three.
          ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
          // Fixed delay: the first fetch comes 30 s after start-up, and each later one starts 2 s
          // after the previous one ends. A slow URL therefore delays runs instead of overlapping
          // them.
          sensorFetchFuture = scheduler.scheduleWithFixedDelay(new SensorFetchTask(),
                  30, // Initial delay
                  2, // Run every 2 seconds
                  TimeUnit.SECONDS);
        }
      } else {
        if (sensorFetchFuture != null) {
          // False lets a fetch already in progress finish; only future runs are dropped.
          sensorFetchFuture.cancel(false);

        }
      }
    });

    applyTranslations();
  }

  // İLKLENDİRME METODU
  private void initializeView() {
    String value = String.valueOf(AppContext.getInstance().getWorkstationId());

    // The combo holds a single entry in the form "id - name", for example "5 - Press".
    cbWorkstationId.setModel(new DefaultComboBoxModel<>(new String[]{value + " - " + AppContext.getInstance().getWorkstationName()}));

    this.datagramTable.setModel(this.eventTableModel);
    // Columns are added after the model is set. The width calls below must come after this, or
    // getColumn(2) fails on a model with no columns.
    this.eventTableModel.addColumn("Time");
    this.eventTableModel.addColumn("Workstation Id");
    this.eventTableModel.addColumn("Receiving Data");

    this.ioTable.setModel(this.datagramTableModel);
    this.datagramTableModel.addColumn("Time");
    this.datagramTableModel.addColumn("Workstation Id");
    this.datagramTableModel.addColumn("Send Data");

    // Preferred widths total 640 (120 + 30 + 490), with most of the room given to the data column.
    datagramTable.getColumnModel().getColumn(0).setPreferredWidth(120);
    datagramTable.getColumnModel().getColumn(1).setPreferredWidth(30);
    datagramTable.getColumnModel().getColumn(2).setPreferredWidth(490);

    ioTable.getColumnModel().getColumn(0).setPreferredWidth(120);
    ioTable.getColumnModel().getColumn(1).setPreferredWidth(30);
    ioTable.getColumnModel().getColumn(2).setPreferredWidth(490);

    comboBox28.removeAll();
    comboBox28.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"100", "150", "200", "250", "300", "400", "500", "600", "700", "800", "900", "1000"}));

    comboBox28.setToolTipText((controller.getStatus(null) + ""));

    channelIndexMap = buildSampleRateMap(); // Harita burada oluşturuluyor
    // The combo items are the map's keys in ascending order of their values.
    // scheduleRecordSaveTimer looks the selected item up in this same map, so every item must be
    // one of its keys.
    autoCommandRateCombo.setModel(new DefaultComboBoxModel<>(sortKeysByValue(channelIndexMap).toArray()));
    addTextFieldListeners(analogIn0Field, textField12, textField17, textField18, textField19, textField21, textField22, textField23, textField10, textField11, textField29, textField30);
  }

  /**
   * Everything is caught here. With scheduleWithFixedDelay, an exception escaping run() would
   * suppress all later runs.
   */
  private class SensorFetchTask implements Runnable {

    @Override
    public void run() {
      try {
        List<RequestCreateEquipmentDocumentDto> equipmentDocumentDtoList = getSensorDataFromUrl();

        if (equipmentDocumentDtoList != null && !equipmentDocumentDtoList.isEmpty()) {
          try {
            // The cast picks the processDocuments overload that takes an IoDatagram; no datagram
            // exists for URL-sourced values.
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
    List<RequestCreateEquipmentDocumentDto> equipmentDocumentDtoList = new ArrayList<>();
    try {
      logger.trace("getSensorDataFromUrl-STEP1 Starting task execution EQUIPMENT-SENSOR-URL");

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
        if (url == null || url.isEmpty()) {
          continue; // URL yoksa geç
        }

        // 4. URL'den veri çek
        logger.trace("getSensorDataFromUrl-STEP5 Fetching data from URL: {}", url);
        // Fetches are sequential, so one slow URL holds back every item after it in the same run.
        String fetchedData = fetchUrlContent(url);

        // 5. Veri null değilse işle
        if (fetchedData != null) {
          logger.trace("getSensorDataFromUrl-STEP6 Fetched Data for Equipment ID {}: {}", equipment.getEquipmentId(), fetchedData);

          try {
            // 6. Veriyi Double'a çevir ve SensorEquipmentFactory'i güncelle
            Double doubleValue = Double.valueOf(fetchedData);
            // The shared value cache is updated before the document is built, so it keeps the new
            // reading even if building the document throws.
            EquipmentManager.currentEquipmentDoubleValueMap.put(equipment.getEquipmentId(), doubleValue);
            logger.trace("getSensorDataFromUrl-STEP7 Updated SensorEquipmentFactory with Equipment ID {}: {}", equipment.getEquipmentId(), doubleValue);
            RequestCreateEquipmentDocumentDto equipmentDocumentDto = new RequestCreateEquipmentDocumentDto();
            equipmentDocumentDto.setMeasurementDate(new Date());
            equipmentDocumentDto.setEquipmentCodeGroupHeaderId(0); // Default value for EquipmentCodeGroupHeaderId
            if (AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder() != null) {
              equipmentDocumentDto.setJobOrderOperationId(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationId());

              if (AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null) {
                // Only the first entry of the produce list supplies the stock id.
                equipmentDocumentDto.setStockId(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
              }
            }

            equipmentDocumentDto.setMachineState(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getMachineState().name());
            equipmentDocumentDto.setWorkstationState(AppContext.panelWorkStationList.get(equipment.getMaintenanceWorkstationId()).getWorkstationState().getMessage());
            logger.trace("getSensorDataFromUrl-STEP8 createBaseEquipmentDocument-STEP2.......datagram getEquipmentId1 {}", equipment.getEquipmentId());

            equipmentDocumentDto.setCounterReading(doubleValue);
            equipmentDocumentDto.setEquipmentId(equipment.getEquipmentId());
            equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
            equipmentDocumentDto.setWorkStationId(equipment.getMaintenanceWorkstationId());
            equipmentDocumentDtoList.add(equipmentDocumentDto);

            logger.trace("getSensorDataFromUrl-STEP9 createBaseEquipmentDocument-createDocumentDto-STEP1equipmentDocumentDto {}", equipmentDocumentDto);
          } catch (NumberFormatException e) {
            logger.error("getSensorDataFromUrl-STEP10 Failed to convert data to Double for Equipment ID {}: {}", equipment.getEquipmentId(), fetchedData, e);
          }
        } else {
          logger.warn("getSensorDataFromUrl-STEP11 No data returned for URL: {}", url);
        }
      }
    } catch (IOException e) {
      logger.error("getSensorDataFromUrl-STEP12 IOException occurred during task execution", e);
    } catch (Exception e) {
      logger.error("getSensorDataFromUrl-STEP13 Unexpected exception occurred during task execution", e);
    }
    return equipmentDocumentDtoList;
  }

  // URL'den içerik çeken metot
  private static String fetchUrlContent(String url) throws IOException {
    HttpGet request = new HttpGet(url);

    try (CloseableHttpClient httpClient = HttpClients.createDefault();
         CloseableHttpResponse response = httpClient.execute(request)) {
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        return EntityUtils.toString(entity);
      }
    }
    return null;
  }

  private List<EquipmentDto> equipmentList = null;

  /**
   * On IOException the list keeps its previous value (null before the first load), and the fetch
   * task then logs that no equipment was found.
   */
  private void loadEquipmentList(int workStationId) {
    try {
      RequestEquipmentFilterDto filter = new RequestEquipmentFilterDto();
      filter.setPanelId(AppContext.getInstance().getPanelId());
      equipmentList = EquipmentService.getInstance().findEquipments(filter);
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * The error is relative to verifyNumber. aoInput 9.8 with verifyNumber 10 gives |10 - 9.8| * 100
   * / 10 = 2.0. A zero verifyNumber returns 0 instead of dividing, and a negative verifyNumber
   * gives a negative result.
   */
  private double calculateErrorPercent(double aoInput, double verifyNumber) {
    if (verifyNumber != 0) {
      double errorPercentage = (Math.abs(verifyNumber - aoInput) * 100) / verifyNumber;
      return errorPercentage;
    }
    return 0;
  }

  /**
   * Registers the IO listener and then restarts the save timer with the selected period. The
   * listener is added again on every call.
   */
  private void scheduleRecordSaveTimer() {
    try {
      // Dinleyiciyi kaydet
      this.controller.addListener(ioListener);
      if (PropertiesUtil.getInstance().isFakeAnomalyCreationEnabled()) {
        SensorTasks.startAll();
      }

      // Görev varsa iptal et
      if (activateSensorTask != null) {
        // True interrupts a save run already in progress, so at most one save task stays
        // scheduled.
        activateSensorTask.cancel(true);
      }
      // Seçilen kayıt periyodunu al (ms)
      long period = channelIndexMap.get(autoCommandRateCombo.getSelectedItem());
      // Yeni SensorSaveTimerTask'ı başlat
      activateSensorTask = scheduler.scheduleWithFixedDelay(new SensorSaveTimerTask(), period, period, TimeUnit.MILLISECONDS);

      logger.info("scheduleRecordSaveTimer start success");
    } catch (Exception e) {
      logger.error("scheduleRecordSaveTimer start error", e);
    }
  }

  /**
   * Sorts ascending by value. Keys with equal values keep the map's iteration order.
   */
  private List<String> sortKeysByValue(Map<String, Integer> map) {
    // Map'i, değere göre sıralayıp anahtar listesine dönüştür
    List<String> sortedKeys = map.entrySet()
            .stream()
            .sorted(Map.Entry.comparingByValue()) // Değere göre sıralama
            .map(Map.Entry::getKey) // Anahtarları al
            .collect(Collectors.toList());

    return sortedKeys;
  }


  // PLC nin gönderdiği datagramı ekranda göstermek için.
  public class IoDatagramListener implements PlcDataListener {

    @Override
    public void onProtocolEvent(PlcDataEvent event) {
      if (event.getfPDatagram() != null) {
        logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);
        datagramEventMap.put(event.getDeviceId(), event);
        setIODatagramSensorSettings(event);

        if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
          // The device id is compared with the selected workstation id, so the two must use the
          // same numbering for the datagram to be shown.
          if (event.getDeviceId() == getCbSelectedWorkstationId()) {
            showDatagram(event);
          }
        }

      }

      // Unlike the datagram view, the event log shows every event, with or without a datagram, but
      // only while the analog settings panel is visible.
      if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
        showProtocolEvent(event);
      }
    }
  }

  public class DatagramListener implements EventObjectListener {

    @Override
    public void handleEvent(ListenerEventObject eventObject) {
      buildDocuments(eventObject);
    }
  }

}
