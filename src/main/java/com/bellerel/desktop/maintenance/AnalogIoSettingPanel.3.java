package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.data.listener.DataListenerHub;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.manager.IoSettingsManager;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service.SensorRecordService;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;
import com.bellerel.dto.equipment.measuringPoint.RequestEquipmentMeasuringPointFilterDto;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.stream.Collectors;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalogIoSettingPanel extends JPanel implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

    /**
     * Three threads are shared by the timers this panel schedules.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    /**
     * Holds the record-save task. Null or cancelled means none is running.
     */
    private ScheduledFuture activateSensorTask;

    private final com.bellerel.desktop.service2.EquipmentService equipmentService = com.bellerel.desktop.service2.EquipmentService.getInstance();

    private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();

    /**
     * Maps the sample-rate labels shown in comboBox28 to their rate values. Load and save both
     * convert through it, so every label in that combo needs an entry.
     */
    private Map<String, Integer> channelIndexMap;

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
    public JComboBox<String> cbWorkstationId;
    private JComboBox<String> comboBox13;
    private JComboBox<String> comboBox14;
    private JComboBox<String> comboBox15;
    private JComboBox<String> chartChannelCbS;
    private JComboBox<String> chartChannelCbT;
    private JComboBox<String> chartChannelCbU;
    private JComboBox<String> comboBox19;
    private JComboBox<String> chartChannelCbW;
    private JComboBox autoCommandRateCombo;
    private JComboBox<String> comboBox22;
    private JComboBox<String> comboBox23;
    private JComboBox<String> comboBox24;
    private JComboBox<String> chartEquipmentCbB;
    private JComboBox<String> chartEquipmentCbC;
    private JComboBox<String> chartEquipmentCbD;
    private JComboBox comboBox28;
    private JComboBox<String> analogPointCombo1;
    private JComboBox<String> chartEquipmentCbG;
    private JComboBox<String> chartEquipmentCbH;
    private JComboBox<String> chartEquipmentCbI;
    private JComboBox<String> analogPointCombo2;
    private JComboBox<String> analogPointCombo3;
    private JComboBox<String> analogPointCombo4;
    private JComboBox<String> analogPointCombo5;
    private JComboBox<String> analogPointCombo6;
    private JComboBox<String> chartEquipmentCbO;
    private JComboBox<String> chartEquipmentCbP;
    private JComboBox<String> chartEquipmentCbQ;
    private JLabel analogAi0Label;
    private JLabel analogAi1Label;
    private JLabel analogAi2Label;
    private JLabel analogAi3Label;
    private JLabel analogCs1Label;
    private JLabel analogCs2Label;
    private JTextField inputChannelNameField1;
    private JTextField inputChannelNameField2;
    private JTextField inputChannelNameField3;
    private JTextField inputChannelNameField4;
    private JTextField outputChannelNameField1;
    private JTextField outputChannelNameField2;

    /**
     * Inner (non-static) class, so each event reaches buildDocuments of the panel that created the
     * listener.
     */
    public class DatagramListener implements EventObjectListener {

        @Override
        public void handleEvent(ListenerEventObject evt) {
             buildDocuments(evt);
        }
    }

   

    private void getNewIoDataSettings() {
        // Returns silently when no workstations are loaded or the selected id is not among them.
        // In that case no field is touched.
        if (AppContext.panelWorkStationList == null || AppContext.panelWorkStationList.isEmpty()
                || !AppContext.panelWorkStationList.containsKey(getCbSelectedWorkstationId())) {
            return;
        }

        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
        try {
            logger.info("AnalogIoSettingForm initValues for WorkstationId = {} getNewIoDataSettings = {}", getCbSelectedWorkstationId(), workStationDto.getNewIODataDto().toString());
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

            // The rate is matched against the combo's string items, so the stored int is converted
            // to its String form first.
            autoCommandRateCombo.setSelectedItem(String.valueOf(workStationDto.getNewIODataDto().getAutoCommandRate()));

            int sampleRecord = workStationDto.getNewIODataDto().getSensorRecordRate();
            // Stored rates below 100 are replaced with 5000 before the rate combo is matched.
            if (sampleRecord < 100) {
                sampleRecord = 5000;
                logger.warn("sample record min values set 1 second");
            }

            // With no rate map, the sample-rate combo keeps its current selection.
            if (channelIndexMap != null) {
                // an interval missing from the combo is added to the map and the model is rebuilt
                String sampleRecordRateInterval = formatSampleRate(sampleRecord);
                if (channelIndexMap.containsKey(sampleRecordRateInterval)) {
                    comboBox28.setSelectedItem(sampleRecordRateInterval);
                } else {
                    channelIndexMap.put(sampleRecordRateInterval, sampleRecord);
                    comboBox28.setModel(new DefaultComboBoxModel(sortKeysByValue(channelIndexMap).toArray()));
                    comboBox28.setSelectedItem(sampleRecordRateInterval);
                }
            }

            // The workstation id is read from the combo again, and equipment is limited to that
            // workstation.
            int selectedWorkStationId = getCbSelectedWorkstationId();
            Collection<EquipmentDto> equipmentList = EquipmentManager.getInstance().getEquipmentsByWorkstation(selectedWorkStationId);

            RequestEquipmentMeasuringPointFilterDto equipmentMeasuringPointFilter = new RequestEquipmentMeasuringPointFilterDto();
            equipmentMeasuringPointFilter.setPageNumber(1);
            // Page 1 with a page size of Integer.MAX_VALUE fetches every measuring point of this
            // plant and panel in one request. The result replaces the previous list.
            equipmentMeasuringPointFilter.setPageSize(Integer.MAX_VALUE);
            equipmentMeasuringPointFilter.setPlantId(AppContext.getInstance().getPlantId());
            equipmentMeasuringPointFilter.setPanelId(AppContext.getInstance().getPanelId());
            equipmentMeasuringPoints = equipmentService.findMeasuringPoints(equipmentMeasuringPointFilter);

            analogChannelTypeCombo1.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId1()));
            analogChannelTypeCombo2.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId2()));
            analogChannelTypeCombo3.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId3()));
            analogChannelTypeCombo4.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId4()));
            analogChannelTypeCombo5.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId5()));
            analogChannelTypeCombo6.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId6()));
            comboBox10.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId7()));
            comboBox11.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId8()));
            comboBox12.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId9()));
            // Field names do not follow channel order. Channels 7 to 9 use comboBox10 to
            // comboBox12 and channels 10 to 12 use comboBox2 to comboBox4. saveNewIoDataSettings
            // reads the same combos back, so any change to this mapping must be made in both
            // places.
            comboBox2.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId10()));
            comboBox3.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId11()));
            comboBox4.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId12()));

            analogPointCombo1.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId1(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId1()));
            analogPointCombo2.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId2(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId2()));
            analogPointCombo3.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId3(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId3()));
            analogPointCombo4.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId4(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId4()));
            analogPointCombo5.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId5(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId5()));
            analogPointCombo6.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId6(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId6()));
            // Point combos for channels 7 to 12 are chartEquipmentCbO, P, Q, then G, H, I. Each
            // one must stay paired with the equipment id of its own channel, which is also the
            // order the save method uses.
            chartEquipmentCbO.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId7(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId7()));
            chartEquipmentCbP.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId8(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId8()));
            chartEquipmentCbQ.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId9(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId9()));
            chartEquipmentCbG.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId10(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId10()));
            chartEquipmentCbH.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId11(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId11()));
            chartEquipmentCbI.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId12(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId12()));

            comboBox22.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId13()));
            comboBox23.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId14()));
            comboBox24.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId15()));
            comboBox13.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId16()));
            comboBox14.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId17()));
            comboBox15.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getInputCnlEquipmentId18()));
            chartEquipmentCbB.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId13(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId13()));
            chartEquipmentCbC.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId14(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId14()));
            chartEquipmentCbD.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId15(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId15()));
            chartChannelCbS.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId16(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId16()));
            chartChannelCbT.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId17(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId17()));
            chartChannelCbU.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getInputCnlEquipmentId18(), workStationDto.getNewIODataDto().getInputCnlMeasurementPointId18()));

            comboBox19.setModel(buildEquipmentModel(equipmentList, workStationDto.getNewIODataDto().getEnergyConsumptionEquipmentId()));
            chartChannelCbW.setModel(buildMeasuringPointModel(equipmentMeasuringPoints, workStationDto.getNewIODataDto().getEnergyConsumptionEquipmentId(), workStationDto.getNewIODataDto().getEnergyConsumptionMeasurePointId()));
        } catch (Exception e) {
            // Any failure while filling the form is logged and reported in a dialog instead of
            // being thrown. Fields set before the failure keep their new values.
            logger.error("AnalogIoSettingForm initValues for WorkstationId = {} ", getCbSelectedWorkstationId(), e);
            // Falls back to toString so the dialog has text when the exception carries no message.
            String errMsg = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, errMsg, JOptionPane.ERROR_MESSAGE, ErrorInfo.from(e));
        }

        // This runs even when loading above failed. It only acts when the workstation is flagged
        // to process sensor data and the box is not already ticked, so reloading the same
        // workstation does not schedule a second time.
        if (workStationDto != null && workStationDto.getProcessSensorData() != null
                && workStationDto.getProcessSensorData() && !activateSensorCheck.isSelected()) {
            activateSensorCheck.setSelected(true);
            // A null or cancelled task means no record-save timer is active. Checking first keeps
            // two timers from running at once.
            if (activateSensorTask == null || activateSensorTask.isCancelled()) {
                this.scheduleRecordSaveTimer();
            }
            // The sensor recorder is rescheduled only outside pure manual mode and for non-legacy
            // IoT devices. The period is the value that channelIndexMap holds for the label
            // selected in comboBox28.
            if (!AppContext.getInstance().isPureManuelMode() && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                long period = channelIndexMap.get(comboBox28.getSelectedItem());
                SensorRecordService.getInstance(DataListenerHub.getInstance()).reschedule(period);
            }
        }
    }

    /**
     * Builds the point combo for one equipment. Items are "<pointId>-<position>" for points of
     * that equipment, with "SELECT" always first. A null equipmentId, or one without points,
     * leaves only "SELECT".
     */
    private DefaultComboBoxModel buildMeasuringPointModel(List<EquipmentMeasuringPointDto> equipmentMsList, Integer equipmentId, Integer selectedMsId) {
        List<String> equipmentMSNameList = new ArrayList<>();
        if (equipmentMsList != null && equipmentId != null && equipmentMsList.stream().anyMatch(i -> i != null && i.getEquipmentId() != null && i.getEquipmentId().equals(equipmentId))) {
            equipmentMSNameList.addAll(equipmentMsList.stream().filter(i -> i != null && i.getEquipmentId() != null && i.getEquipmentId().equals(equipmentId)).map(i -> i.getEquipmentMeasuringPointId() + "-" + i.getMeasurementPosition()).collect(Collectors.toList()));
        }
        equipmentMSNameList.add(0, "SELECT");

        // The selected point is looked up in the whole list, not only in the points of
        // equipmentId. An id that matches nothing shows as "SELECT".
        String selectedItem = selectedMsId != null ? equipmentMsList.stream().filter(i -> i.getEquipmentMeasuringPointId().equals(selectedMsId)).findFirst().map(i -> i.getEquipmentMeasuringPointId() + "-" + i.getMeasurementPosition()).orElse("SELECT") : "SELECT";
        DefaultComboBoxModel model = new DefaultComboBoxModel(equipmentMSNameList.toArray());
        model.setSelectedItem(selectedItem);
        return model;
    }

    /**
     * Builds an equipment combo with "SELECT" first and one "<id>-<name>" item per equipment, for
     * example id 12 named "Press" gives "12-Press". A null id, or one not in the list, selects
     * "SELECT".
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
        String selectedItem = (String) cbWorkstationId.getSelectedItem();
        if (selectedItem != null) {
            // Takes the text before the first "-", so "7-Line A" gives 7. An item without "-"
            // makes substring throw StringIndexOutOfBoundsException, and non-numeric text makes
            // parseInt throw NumberFormatException.
            return Integer.parseInt(selectedItem.substring(0, selectedItem.indexOf("-")).trim());
        } else {
            // With nothing selected, the id falls back to the application's own workstation.
            return AppContext.getInstance().getWorkstationId();
        }
    }

    /**
     * Copies every form field into the selected workstation's NewIODataDto and then persists it.
     * Exceptions go to the caller.
     */
    private void saveNewIoDataSettings() throws Exception {
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());

        // The workstation id comes from the combo, so the DTO matches the workstation being
        // edited.
        workStationDto.getNewIODataDto().setWorkstationId(getCbSelectedWorkstationId());

        workStationDto.getNewIODataDto().setOutputCnlName1(outputChannelNameField1.getText());
        workStationDto.getNewIODataDto().setOutputCnlName2(outputChannelNameField2.getText());
        workStationDto.getNewIODataDto().setInputCnlName1(inputChannelNameField1.getText());
        workStationDto.getNewIODataDto().setInputCnlName2(inputChannelNameField2.getText());
        workStationDto.getNewIODataDto().setInputCnlName3(inputChannelNameField3.getText());
        workStationDto.getNewIODataDto().setInputCnlName4(inputChannelNameField4.getText());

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

        // Point combos are read with parseEquipmentId as well. Both item formats begin with the
        // numeric id, as in "<pointId>-<position>".
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId1(parseEquipmentId(analogPointCombo1));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId2(parseEquipmentId(analogPointCombo2));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId3(parseEquipmentId(analogPointCombo3));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId4(parseEquipmentId(analogPointCombo4));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId5(parseEquipmentId(analogPointCombo5));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId6(parseEquipmentId(analogPointCombo6));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId7(parseEquipmentId(chartEquipmentCbO));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId8(parseEquipmentId(chartEquipmentCbP));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId9(parseEquipmentId(chartEquipmentCbQ));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId10(parseEquipmentId(chartEquipmentCbG));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId11(parseEquipmentId(chartEquipmentCbH));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId12(parseEquipmentId(chartEquipmentCbI));

        workStationDto.getNewIODataDto().setInputCnlEquipmentId13(parseEquipmentId(comboBox22));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId14(parseEquipmentId(comboBox23));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId15(parseEquipmentId(comboBox24));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId16(parseEquipmentId(comboBox13));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId17(parseEquipmentId(comboBox14));
        workStationDto.getNewIODataDto().setInputCnlEquipmentId18(parseEquipmentId(comboBox15));

        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId13(parseEquipmentId(chartEquipmentCbB));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId14(parseEquipmentId(chartEquipmentCbC));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId15(parseEquipmentId(chartEquipmentCbD));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId16(parseEquipmentId(chartChannelCbS));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId17(parseEquipmentId(chartChannelCbT));
        workStationDto.getNewIODataDto().setInputCnlMeasurementPointId18(parseEquipmentId(chartChannelCbU));

        workStationDto.getNewIODataDto().setEnergyConsumptionEquipmentId(parseEquipmentId(comboBox19));
        workStationDto.getNewIODataDto().setEnergyConsumptionMeasurePointId(parseEquipmentId(chartChannelCbW));

        // The auto command rate is parsed from the selected label text and narrowed to int.
        workStationDto.getNewIODataDto().setAutoCommandRate((int) CollectionUtils.parseNumber((String) autoCommandRateCombo.getSelectedItem()));
        // The sample rate is stored as the map value for the selected label, not as the label
        // text.
        workStationDto.getNewIODataDto().setSensorRecordRate(channelIndexMap.get(comboBox28.getSelectedItem()));
        workStationDto.getNewIODataDto().setAnalogInputChannel1(analogInput1CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel2(analogInput2CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel3(analogInput3CheckBox.isSelected());
        workStationDto.getNewIODataDto().setAnalogInputChannel4(analogInput4CheckBox.isSelected());

        // The cached DTO in AppContext has already been changed in place at this point. It is
        // persisted first and then handed to IoSettingsManager. If save throws, the cache keeps
        // the edits but the manager is not updated.
        NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
        IoSettingsManager.getInstance().updateNewIoData(workStationDto.getNewIODataDto());
    }
}
