package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.dispatch.DataListenerHub;
import com.bellerel.desktop.events.dispatch.DataListenerRegistry;
import com.bellerel.desktop.form.ChangeFormEvent;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.navigation.FormType;
import com.bellerel.desktop.service.SensorPollingService;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Panel for the analog I/O settings of a workstation: event handlers, datagram and
// protocol listeners, and helpers that fill the channel and equipment combo boxes.
public class AnalogIoSettingPanel extends JPanel implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    private ScheduledFuture activateSensorTask;

    private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();
    private DataListenerRegistry controller;
    private final PlcDataListener protocolEventListener;
    private final String decimalFormatPattern = "######.###";
    private final DefaultTableModel eventTableModel = new DefaultTableModel();
    private final DefaultTableModel secondaryTableModel = new DefaultTableModel();
    /**
     * SimpleDateFormat is not thread-safe, so calls on this shared instance from several threads
     * must not overlap.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public class IoDatagramListener implements PlcDataListener {

        @Override
        public void onProtocolEvent(PlcDataEvent event) {
            
            // The datagram part is handled only when the event carries one. The protocol event
            // below is shown in either case.
            if (event.getfPDatagram() != null) {

                logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);

                // Only the latest event per device id is kept. The refresh action reads it back to
                // redisplay values.
                datagramEventMap.put(event.getDeviceId(), event);

                setIODatagramSensorSettings(event);

                // Values are drawn only while the main frame exists and the analog settings panel
                // is visible, and only for the workstation selected in the combo.
                if(AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()){
                    if (event.getDeviceId() == getCbSelectedWorkstationId()) {
                        showDatagram(event);
                    }
                }
            }

            if(AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()){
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

    private Map<String, Integer> channelIndexMap;

    /**
     * Concurrent map, written by the datagram listener and read by the refresh action. It holds
     * one event per device id.
     */
    private final ConcurrentHashMap<Integer, PlcDataEvent> datagramEventMap = new ConcurrentHashMap<>();

    private JButton backButton;
    private JButton backToDcdSettingButton;
    private JButton channel1Button;
    private JButton channel2Button;
    private JButton channel3Button;
    private JButton channel4Button;
    private JButton channel5Button;
    private JButton channel6Button;
    private JButton channel7Button;
    private JButton channel8Button;
    private JButton channel9Button;
    private JButton channel10Button;
    private JButton channel11Button;
    private JButton channel12Button;
    private JButton clearSensorButton;
    private JButton commitSettingsButton;
    private JButton hideSettingsButton;
    private JButton newIoSettingsButton;
    private JButton panelMasterButton;
    private JButton refreshSettingsButton;
    private JButton saveSettingsButton;
    private JButton startButton;
    private JButton startSensorButton;
    private JButton stopButton;
    private JButton stopAllButton;
    private JButton auxiliaryButton1;
    private JButton auxiliaryButton2;
    private JButton auxiliaryButton3;
    public JToggleButton btnShowStreamData;
    private JButton auxiliaryButton4;
    private JButton auxiliaryButton5;
    private JCheckBox analogInput1CheckBox;
    private JCheckBox analogInput2CheckBox;
    private JCheckBox analogInput3CheckBox;
    private JCheckBox analogInput4CheckBox;
    private JCheckBox activateSensorCheck;
    private JComboBox<String> analogChannelTypeCombo1;
    private JComboBox<String> comboBox2;
    private JComboBox<String> comboBox3;
    private JComboBox<String> comboBox4;
    private JComboBox<String> analogChannelTypeCombo2;
    private JComboBox<String> analogChannelTypeCombo3;
    private JComboBox<String> analogChannelTypeCombo4;
    private JComboBox<String> analogChannelTypeCombo5;
    private JComboBox<String> analogChannelTypeCombo6;
    private JComboBox<String> comboBox10;
    private JComboBox<String> comboBox11;
    private JComboBox<String> comboBox12;
    private JComboBox<String> analogPointCombo1;
    private JComboBox<String> chartChannelCbS;
    private JComboBox<String> chartChannelCbT;
    private JComboBox<String> analogPointCombo7;
    private JComboBox autoCommandRateCombo;
    private JComboBox<String> chartEquipmentCbB;
    private JComboBox<String> chartEquipmentCbC;
    private JComboBox<String> chartEquipmentCbD;
    private JComboBox comboBox28;
    private JComboBox<String> chartEquipmentCbG;
    private JComboBox<String> chartEquipmentCbO;
    private JComboBox<String> chartEquipmentCbQ;
    private JComboBox<String> analogPointCombo8;
    private JComboBox<String> chartEquipmentCbH;
    private JComboBox<String> chartEquipmentCbI;
    private JComboBox<String> analogPointCombo2;
    private JComboBox<String> analogPointCombo3;
    private JComboBox<String> analogPointCombo4;
    private JComboBox<String> analogPointCombo5;
    private JComboBox<String> analogPointCombo6;
    private JComboBox<String> chartEquipmentCbP;
    private JTextField analogCs1Field;
    private JTextField analogAoField;
    public JPanel jPanel3;
    private JTable ioTable;
    private JTextField analogIn0Field;
    private JTextField analogIn1Field;
    private JTextField analogIn2Field;
    private JTextField analogIn3Field;
    private JTextField current1Field;
    private JTextField current2Field;
    private JTextField current3Field;
    private JTextField energyConsumption1Field;
    private JTextField phase1Field;
    private JTextField phase2Field;
    private JTextField phase3Field;
    private JTextField plcAnalog1Field;
    private JTextField plcAnalog2Field;
    private JTextField plcAnalog3Field;
    private JTextField plcDigital1Field;
    private JTextField plcDigital2Field;
    private JTextField plcDigital3Field;

    private void activateSensorAction(ActionEvent evt) {
        
        // The body runs on the scheduler pool rather than the calling thread, so the polling start
        // and the database update below do not block it.
        scheduler.submit(()->{

            if (activateSensorCheck.isSelected()) {

                // A new record-save timer is scheduled only when none exists or the previous one
                // was cancelled, so repeated ticks never stack timers.
                if (activateSensorTask == null || activateSensorTask.isCancelled()) {
                    scheduleRecordSaveTimer();
                }
                
                // Polling starts only when the service has no executor or a shut-down one, so an
                // existing poll is not restarted with a new period.
                if (SensorPollingService.getInstance(DataListenerHub.getInstance()).getScheduledExecutor() == null
                        || SensorPollingService.getInstance(DataListenerHub.getInstance()).getScheduledExecutor().isShutdown()) {

                    // Pure manual mode and legacy IoT device versions get no sensor polling.
                    if (!AppContext.getInstance().isPureManuelMode()
                            && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                        // The selected text of comboBox28 must be a key of channelIndexMap. A
                        // missing key gives null, and unboxing it to long throws.
                        long period = channelIndexMap.get(comboBox28.getSelectedItem());
                        SensorPollingService.getInstance(DataListenerHub.getInstance()).startPolling(period);

                    }
                }

            } else {

                // cancel(true) also interrupts the timer if it is running at that moment.
                if (activateSensorTask != null) {
                    activateSensorTask.cancel(true);
                }

                // Stopping uses the same mode conditions as starting, so modes that never poll
                // never call stopPolling.
                if (!AppContext.getInstance().isPureManuelMode()
                        && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                    SensorPollingService.getInstance(DataListenerHub.getInstance()).stopPolling();
                }
            }

            // The stored flag follows the checkbox in both branches. A failed update is only
            // logged, and the checkbox keeps its new state.
            try {
                WorkstationDao.getInstance().updateActivateSensor(getCbSelectedWorkstationId(), activateSensorCheck.isSelected());
            } catch (SQLException e) {
                logger.error("cbActivateSensorActionPerformed ActivateSensor error e {}", e.getMessage());
                e.printStackTrace();
            }

        });
    }

    private void showStreamDataAction(ActionEvent evt) {

        // The toggle has an effect only for workstations already present in showStreamDataMap. For
        // any other workstation the button's selection changes, but its text, colour and the map
        // stay as they were.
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
     * Each chart channel combo drives one measuring-point combo. The pairs do not follow letter
     * order: Q feeds chartEquipmentCbP and R feeds chartEquipmentCbO.
     */
    private void chartChannelBAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbB);
    }

    private void emptyDAction(ActionEvent evt) {

    }

    private void chartChannelCAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbC);
    }

    private void emptyFAction(ActionEvent evt) {

    }

    private void chartChannelDAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbD);
    }

    private void emptyHAction(ActionEvent evt) {

    }

    private void chartChannelEAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo1);

    }

    private void emptyJAction(ActionEvent evt) {

    }

    private void chartChannelFAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), chartChannelCbS);
    }

    private void emptyLAction(ActionEvent evt) {

    }

    private void chartChannelGAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), chartChannelCbT);
    }

    private void emptyNAction(ActionEvent evt) {

    }

    private void panelMasterAction(ActionEvent evt) {

        // A panel master is requested only when the selection returned one. A null result does
        // nothing.
        CollectionUtils.selectPanelMaster(this, (panelMaster) -> {

            if (panelMaster != null) {
                controller.requestPanelMaster(getCbSelectedWorkstationId());
            }

        });
    }

    private void chartChannelHAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo7);
    }

    private void emptyQAction(ActionEvent evt) {

    }

    private void analogInput1Action(ActionEvent evt) {
        controller.setAnalogInput1(analogInput1CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput2Action(ActionEvent evt) {
        controller.setAnalogInput2(analogInput2CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput3Action(ActionEvent evt) {
        controller.setAnalogInput3(analogInput3CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void analogInput4Action(ActionEvent evt) {
        controller.setAnalogInput4(analogInput4CheckBox.isSelected(), getCbSelectedWorkstationId());
    }

    private void refreshSensorSettingsAction(ActionEvent evt) {

        Integer key = getCbSelectedWorkstationId();

        getNewIoDataSettings();

        // The data vector is cleared directly, which sends no model notification, so the change
        // event is fired right after.
        eventTableModel.getDataVector().clear();

        ((DefaultTableModel) ioTable.getModel()).fireTableDataChanged();

        // A cached datagram is redisplayed. Without one, every value field is reset to "0".
        if (datagramEventMap.containsKey(key)) {

            showDatagram(datagramEventMap.get(key));

        } else {

            analogIn0Field.setText("0");
            analogIn1Field.setText("0");
            analogIn2Field.setText("0");
            analogIn3Field.setText("0");

            analogCs1Field.setText("0");
            analogAoField.setText("0");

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

        jPanel3.setVisible(true);

    }

    /**
     * The workstation combo is refilled before the settings are reloaded.
     */
    private void hideSettingsAction(ActionEvent evt) {
        fillWorkStationCombo();
        getNewIoDataSettings();
        jPanel3.setVisible(false);
    }

    private void startAction(ActionEvent evt) {

        try {
            // Any failure, including an unparsable or missing rate, is only logged and nothing
            // starts.
            controller.start(((int) CollectionUtils.parseNumber(autoCommandRateCombo.getSelectedItem().toString())));
        } catch (Exception ex) {
            logger.error("btn_startActionPerformed  ", ex);
        }
    }

    private void startSensorAction(ActionEvent evt) {

        // Unlike start, the sensor start is skipped when no rate is selected.
        if (autoCommandRateCombo.getSelectedIndex() >= 0) {

            controller.startSensor(
                    ((int) CollectionUtils.parseNumber(autoCommandRateCombo.getSelectedItem().toString())),
                    getCbSelectedWorkstationId());
        }

    }

    private void clearSensorAction(ActionEvent evt) {
        controller.clearSensor(getCbSelectedWorkstationId());
    }

    private void stopAction(ActionEvent evt) {
        controller.stop();
    }

    private void backToDcdSettingAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK_TO_DCD_SETTING);
        onFormChanged(changeFormEvent);

    }

    private void commitSettingsAction(ActionEvent evt) {
        showPanel();
    }

    private void confirmSaveAction(ActionEvent evt) {
        // The selected workstation must be in panelWorkStationList. Otherwise workStationDto is
        // null and reading its name throws.
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(this.getCbSelectedWorkstationId());

        String workStationName = workStationDto.getWorkStationName();

        String msg = "Are you sure setting for Workstation : " + workStationName;

        // The first dialog aborts only on a result of 1. Any other result goes on to the second
        // question.
        int value2 = (int) MessageDialogs.showConfirmDialog(this,
                (Object) msg,
                2,
                0);

        if (value2 == 1) {
            return;
        }

        int value = (int) MessageDialogs.showConfirmDialog(this,
                (Object) ("Do you want to save the parameters for -> " + workStationName),
                2,
                0);

        // Settings are saved only when the second dialog returns 0.
        if (value == 0) {
            this.saveSettings();
        }
    }

    private void backAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        onFormChanged(changeFormEvent);
    }

    private void openEquipmentChart(JComboBox comboBox, int channelNumber) {

        String equipment = (String) comboBox.getSelectedItem();

        if (equipment != null) {

            // Items read "<equipmentId>-<name>", so "12-Press" gives 12. Unlike parseEquipmentId,
            // index 0 is not excluded here, and a non-numeric prefix throws NumberFormatException.
            int equipmentId = Integer.parseInt(equipment.split("-")[0]);

            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.EQUIPMENT_CHART_SETTINGS);
            changeFormEvent.setSelectedEquipmentId(equipmentId);
            changeFormEvent.setSelectedChannelNumber(channelNumber);

            onFormChanged(changeFormEvent);

        }

    }

    private void newIoSettingsAction(ActionEvent evt) {

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_NEW_IO_SETTINGS);
        onFormChanged(changeFormEvent);

    }

    private void chartChannelIAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbG);
    }

    private void chartChannelJAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbH);
    }

    private void chartChannelKAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbI);
    }

    private void chartChannelLAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo2);
    }

    private void chartChannelMAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo3);
    }

    private void chartChannelNAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo4);
    }

    private void chartChannelOAction(ActionEvent evt) {

        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo5);
    }

    private void chartChannelPAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo6);
    }

    private void chartChannelRAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbO);
    }

    private void chartChannelQAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbP);
    }

    private void chartChannelSAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), chartEquipmentCbQ);
    }

    private void chartChannelTAction(ActionEvent evt) {
        updateMePointModel((JComboBox) evt.getSource(), analogPointCombo8);
    }

    /**
     * Channels 1 to 6 use analogChannelTypeCombo1 to 6. Channels 7 to 9 use comboBox10 to 12, and
     * channels 10 to 12 use comboBox2 to 4.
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

        // A null target combo is skipped, so a handler can be wired to a combo that may not exist.
        if (mePointCb == null) {
            return;
        }

        Integer equipmentId = parseEquipmentId(equipmentCb);

        if (equipmentId != null) {

            mePointCb.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, equipmentId, null));
            mePointCb.setEnabled(true);

        } else {

            // Without a selected equipment, the points combo gets an empty model and is disabled,
            // so no stale points remain selectable.
            mePointCb.setModel(new DefaultComboBoxModel<>());
            mePointCb.setEnabled(false);
        }

    }

    // Items have the form "<equipmentId>-<name>"; index 0 means nothing is selected.
    private Integer parseEquipmentId(JComboBox cb) {

        // Index 0 counts as no selection even when it holds an item. For "7-Pump" at index 2 the
        // result is 7.
        if (cb.getSelectedItem() != null && cb.getSelectedIndex() > 0) {

            String equipment = (String) cb.getSelectedItem();
            // Only the text before the first "-" is parsed. A non-numeric prefix throws
            // NumberFormatException.
            int equipmentId = Integer.parseInt(equipment.split("-")[0]);

            return equipmentId;

        } else {

            return null;

        }

    }

    private void stopAllAction(ActionEvent evt) {

        controller.stopAll();

    }
}
