package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.context.EquipmentValueRegistry;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.mapper.DatagramMapper;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalogIoSettingPanel extends JPanel implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    /**
     * Allows at most three fraction digits, rounds half-even and uses no grouping. Values below 1
     * lose the leading zero, e.g. 12.34567 shows as "12.346" and 0.25 as ".25".
     */
    private final DecimalFormat df = new DecimalFormat("######.###");

    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private Map<String, Integer> channelIndexMap;

    /**
     * Holds only the latest event per device. A newer event replaces an older one whether or not
     * that one was recorded. It is concurrent because the listener writes while the save task
     * iterates, and its iterators tolerate puts during iteration.
     */
    private final ConcurrentHashMap<Integer, PlcDataEvent> datagramEventMap = new ConcurrentHashMap<>();   // (workstationId --> PlcDataEvent)

    public JComboBox<String> cbWorkstationId;
    private JTextField analogCs1Field;
    private JTextField analogAoField;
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

    public class DatagramListener implements EventObjectListener {

        @Override
        public void handleEvent(ListenerEventObject eventObject) {
            showDatagram(eventObject);
        }
    }

    /**
     * Receives PLC data events. It caches and enriches those that carry an IoDatagram and
     * refreshes the panel when it is visible.
     */
    public class IoDatagramListener implements PlcDataListener {

        @Override
        public void onProtocolEvent(PlcDataEvent event) {

            // Events without a datagram are neither cached nor shown in the value fields, but they
            // still reach showProtocolEvent below.
            if (event.getfPDatagram() != null) {
                logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);
                datagramEventMap.put(event.getDeviceId(), event);  //<workstationId||PlcDataEvent>
                setIODatagramSensorSettings(event);  // Equipment, Measurement point

                // Value fields are refreshed only when the main frame exists, the analog settings
                // panel is visible and the event's device is the one selected in the combo box.
                // Events for hidden panels or other devices are still cached above.
                if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible() && event.getDeviceId() == getCbSelectedWorkstationId()) {
                    showDatagram(event);
                }
            }

            if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
                showProtocolEvent(event);
            }
        }

    }

    /**
     * Copies the configured equipment and measurement point ids for each of the 19 input channels
     * onto the datagram, then publishes it in AppContext.ioDatagramMap. A channel is mapped only
     * when its equipment id is non-null and positive. Otherwise its ids on dg are left as the
     * datagram arrived.
     */
    private void setIODatagramSensorSettings(PlcDataEvent event) {

        IoDatagram dg = event.getfPDatagram();

        logger.trace("setIODatagramSensorSettings Level-1");

        // Requires an entry for this device in panelWorkStationList with a non-null
        // getNewIODataDto(). The lookup is dereferenced directly, so a missing entry throws out of
        // onProtocolEvent before the datagram is stored in ioDatagramMap or shown.
        WorkStationDto2 panelWorkstationDto2 = AppContext.panelWorkStationList.get(dg.getDeviceId()); // dg.getDeviceId()==workstationId
        logger.trace("setIODatagramSensorSettings Level-2 workstationId = {}", dg.getDeviceId());

        // AnalogInputChannel-1
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1() > 0) {
            dg.setEquipmentId1(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1());
            dg.setMeasurePointId1(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId1());

            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1(), dg.getfAnlgIn0(), 1);
            // Only channels 1, 2 and 19 publish their live value to EquipmentValueRegistry. The
            // other channels only set ids.
            EquipmentValueRegistry.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId1(),dg.getfAnlgIn0());
        }

        // AnalogInputChannel-2
        if (panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2() != null && panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2() > 0) {
            dg.setEquipmentId2(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2());
            dg.setMeasurePointId2(panelWorkstationDto2.getNewIODataDto().getInputCnlMeasurementPointId2());

            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2(), dg.getfAnlgIn1(), 2);
            EquipmentValueRegistry.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getInputCnlEquipmentId2(),dg.getfAnlgIn1());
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
            dg.setEnergyConsumptionEquipmentId(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId());
            dg.setEnergyConsumptionMeasurePointId(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionMeasurePointId());
            recordChannelValue(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId(), dg.getEnergyConsumption1(), 19);
            EquipmentValueRegistry.currentEquipmentDoubleValueMap.put(panelWorkstationDto2.getNewIODataDto().getEnergyConsumptionEquipmentId(), (double)dg.getEnergyConsumption1());
        }

        // Stored after all channels are mapped, replacing any earlier datagram for this device id.
        AppContext.ioDatagramMap.put(dg.getDeviceId(), dg);

        // Logs channels 1 to 12 only.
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

    public void showDatagram(PlcDataEvent event) {

        // Swing components must be changed on the event dispatch thread, and this may be called
        // from the data listener's thread, so all updates are queued. This also confines df, which
        // is not thread-safe, to that one thread. The datagram is read when the task runs, so it
        // must still be non-null then.
        SwingUtilities.invokeLater(() -> {
            // Analog
            analogIn0Field.setText(df.format(event.getfPDatagram().getfAnlgIn0()));
            analogIn1Field.setText(df.format(event.getfPDatagram().getfAnlgIn1()));
            analogIn2Field.setText(df.format(event.getfPDatagram().getfAnlgIn2()));
            analogIn3Field.setText(df.format(event.getfPDatagram().getfAnlgIn3()));
            // analogCs1Field shows current sensor 1, the source of channel 5. analogAoField shows
            // current sensor 2, the source of channel 6.
            analogCs1Field.setText(df.format(event.getfPDatagram().getfCurrentSensor1()));
            analogAoField.setText(df.format(event.getfPDatagram().getfCurrentSensor2()));

            plcAnalog1Field.setText(df.format(event.getfPDatagram().getPlcAnalog1()));
            plcAnalog2Field.setText(df.format(event.getfPDatagram().getPlcAnalog2()));
            plcAnalog3Field.setText(df.format(event.getfPDatagram().getPlcAnalog3()));

            // Digital values and energy consumption below are printed with String.valueOf, so they
            // bypass df's rounding.
            plcDigital1Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital1()));
            plcDigital2Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital2()));
            plcDigital3Field.setText(String.valueOf(event.getfPDatagram().getPlcDigital3()));

            phase1Field.setText(df.format(event.getfPDatagram().getPhase1()));
            phase2Field.setText(df.format(event.getfPDatagram().getPhase2()));
            phase3Field.setText(df.format(event.getfPDatagram().getPhase3()));

            current1Field.setText(df.format(event.getfPDatagram().getCurrent1()));
            current2Field.setText(df.format(event.getfPDatagram().getCurrent2()));
            current3Field.setText(df.format(event.getfPDatagram().getCurrent3()));

            energyConsumption1Field.setText(String.valueOf(event.getfPDatagram().getEnergyConsumption1()));

        });
    }

    /**
     * Rebuilds the combo from panelWorkStationList in the map's iteration order, with each entry
     * as "id - number - name". Like any Swing change, this belongs on the event dispatch thread.
     */
    private void fillWorkStationCombo() {
        cbWorkstationId.removeAllItems();

        for (com.bellerel.desktop.model.WorkStationDto2 workStationDto2 : AppContext.panelWorkStationList.values()) {
            cbWorkstationId.addItem(workStationDto2.getWorkStationId() + " - " + workStationDto2.getWorkStationNo() + " - " + workStationDto2.getWorkStationName());
        }
    }

    private void recordChannelValue(Integer equipmentId, double analogValue, int channel) {
    }

    private class SensorSaveTimerTask implements Runnable { // Saves unrecorded sensor datagrams as equipment documents
        @Override
        public void run() {
            // The outer catch keeps any exception inside run(). Under a periodic
            // ScheduledExecutorService schedule, a task that throws is not run again.
            try {
                if (!datagramEventMap.isEmpty()) {

                    for (PlcDataEvent event : datagramEventMap.values()) {

                        IoDatagram dg = event.getfPDatagram();

                        if (dg != null && !dg.isRecorded()) {
                            logger.debug(" MySensorSaveTimerTask-1 datagram equipment 1={}, measur point 1={}, equipment 2={}, measur point 2={},equipment 3={}, measur point 3={},equipment 4={}, measur point 4={},equipment 5={}, measur point 5={},equipment 6={}, measur point 6={},equipment 7={}, measur point 7={},equipment 8={}, measur point 8={},equipment 9={}, measur point 9={},equipment 10={}, measur point 10={},equipment 11={}, measur point 11={},equipment 12={}, measur point 12={},",
                                    dg.getEquipmentId1(), dg.getMeasurePointId1(), dg.getEquipmentId2(), dg.getMeasurePointId2(), dg.getEquipmentId3(), dg.getMeasurePointId3(), dg.getEquipmentId4(), dg.getMeasurePointId4(), dg.getEquipmentId5(), dg.getMeasurePointId5(), dg.getEquipmentId6(), dg.getMeasurePointId6(), dg.getEquipmentId7(), dg.getMeasurePointId7(), dg.getEquipmentId8(), dg.getMeasurePointId8(), dg.getEquipmentId9(), dg.getMeasurePointId9(), dg.getEquipmentId10(), dg.getMeasurePointId10(), dg.getEquipmentId11(), dg.getMeasurePointId11(), dg.getEquipmentId12(), dg.getMeasurePointId12());

                            // buildDocuments must return a modifiable list, because
                            // appendSensorData adds to it.
                            List<RequestCreateEquipmentDocumentDto> requestCreateEquipmentDocumentDtoList = buildDocuments(DatagramMapper.convert(dg));

                            // Extra documents from getSensorDataFromUrl are saved in the same
                            // batch as this datagram's. They are fetched again for each unrecorded
                            // datagram in the pass.
                            appendSensorData(requestCreateEquipmentDocumentDtoList);

                            logger.trace(" Save Equipment document for list {}", requestCreateEquipmentDocumentDtoList.toString());

                            // With no documents nothing is saved and the datagram stays
                            // unrecorded, so its documents are built again on every run.
                            if (!requestCreateEquipmentDocumentDtoList.isEmpty()) {
                                try {
                                    processDocuments(requestCreateEquipmentDocumentDtoList, dg);
                                    // Marked recorded only after processDocuments returns
                                    // normally. If it throws, the datagram stays unrecorded and is
                                    // offered again on the next run.
                                    dg.setRecorded(true);
                                } catch (Exception e) {
                                    logger.error("Error occurred while saving equipmentDocument of {}", requestCreateEquipmentDocumentDtoList);
                                }
                            }
                        } else {
                            // Ends the whole pass, not just this entry, at the first datagram that
                            // is null or already recorded. Entries later in iteration order are
                            // not examined in this run.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("MySensorSaveTimerTask error e: {}", e.getMessage());
                e.printStackTrace();
            }
        }


        /**
         * Fetch failures are swallowed so the datagram's own documents are still saved. A null or
         * empty result adds nothing.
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

}
