package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.device.protocol.DataListenerRegistry;
import com.bellerel.desktop.device.protocol.IoDatagram;
import com.bellerel.desktop.event.ChangeFormEvent;
import com.bellerel.desktop.event.ChangeFormEventListener;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorReport;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.desktop.service.ai.AiDataMapper;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.aiData.AIDataDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.equipment.document.RequestCreateEquipmentDocumentDto;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalogIoSettingPanel extends javax.swing.JPanel implements Localizable {

    /**
     * Receives PLC data events. Events that carry a datagram are stored per device and applied to
     * the sensor settings before anything is shown. Display happens only while the analog settings
     * panel of the main frame is visible.
     */
    public class IoDatagramListener implements PlcDataListener {

        @Override
        public void onProtocolEvent(PlcDataEvent event) {
            if (event.getfPDatagram() != null) {
                logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);
                // Keeps only the latest event per device id; a newer event replaces the older one.
                datagramEventMap.put(event.getDeviceId(), event);
                setIODatagramSensorSettings(event);

                if (AppContext.getInstance().getMainFrame() != null
                        && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible() && event.getDeviceId() == getCbSelectedWorkstationId()) {
                    appendDatagramRow(event);
                }
            }
            // Runs for every event while the panel is visible, including events without a
            // datagram.
            if (AppContext.getInstance().getMainFrame() != null
                    && AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
                showProtocolEvent(event);
            }
        }

    }

    private static Logger logger = LoggerFactory.getLogger(AnalogIoSettingPanel.class);

    private final java.util.concurrent.ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    private final ChangeFormEventListener changeFormListener;
    private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();
    private DataListenerRegistry controller;
    private final PlcDataListener ioListener;
    private final EventObjectListener datagramListener;
    private final DefaultTableModel eventTableModel = new DefaultTableModel();
    private final DefaultTableModel datagramTableModel = new DefaultTableModel();
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private Map<String, Integer> channelIndexMap;
    private List<EquipmentDto> equipmentList = null;

    /**
     * Routes raw datagram events to the datagram table.
     */
    public class DatagramListener implements EventObjectListener {

        @Override
        public void handleEvent(ListenerEventObject eventObject) {
            appendDatagramRow(eventObject);
        }
    }

    /**
     * Adds one row to the top of the datagram table, so the newest row is always row 0.
     * Transmitted bytes take priority over the text value. If both are missing or blank, the
     * message stays empty.
     */
    public void appendDatagramRow(ListenerEventObject e) {
        StringBuilder msg = new StringBuilder();
        if (e.getfTransmittedBytes() != null) {
            for (byte b : e.getfTransmittedBytes()) {
                // Each byte becomes two uppercase hex digits and a space. Negative bytes print
                // unsigned, so (byte) -1 gives "FF ".
                msg.append(String.format("%02X ", b));
            }
        } else if (e.getValue() != null && !e.getValue().isBlank()) {
            msg.append(e.getValue());
        }

        // The table is emptied completely, not trimmed, once it holds more than 500 rows. It then
        // grows again from the single new row.
        if (datagramTable.getRowCount() > 500) {
            datagramTableModel.getDataVector().clear();
            ((DefaultTableModel) datagramTable.getModel()).fireTableDataChanged();
        }

        // Header'Ä± en baÅŸa ekle
        if (e.getHeader() != null && !e.getHeader().isBlank() && (e.getValue() == null || e.getValue().isBlank())) {
            // The header is added only when there is no text value. That covers byte dumps and
            // empty messages.
            msg.insert(0, e.getHeader() + " - ");
        }

        datagramTableModel.insertRow(0, new Object[]{timestampFormat.format(new Date()), e.getDeviceId(), msg});
    }

    /**
     * Fills in each built document in place, sends AI data for the datagram's workstation, then
     * sends the documents. Any exception is only printed. It ends the run, so nothing after the
     * failing step is sent.
     */
    public void processDocuments(List<RequestCreateEquipmentDocumentDto> list, IoDatagram datagram) {
        try {
            logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-1 list {}", list);

            Integer workstationId = datagram.getDeviceId();

            for (RequestCreateEquipmentDocumentDto requestCreateEquipmentDocumentDto : list) {
                WorkStationDto2 panelWorkstation = AppContext.panelWorkStationList.get(requestCreateEquipmentDocumentDto.getWorkStationId());
                JobOrder jobOrder = panelWorkstation != null ? panelWorkstation.getJobOrderOrder() : null;

                EquipmentDto equipmentDto = EquipmentManager.getInstance().getEquipment(requestCreateEquipmentDocumentDto.getEquipmentId());
                if (equipmentDto != null) {
                    // Stores the latest reading per equipment id, even when the document has no
                    // workstation match.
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
                    requestCreateEquipmentDocumentDto.setPlantId(panelWorkstation.getPlantId());

                    logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-4 ");
                }

                if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {

                    // Only the first produced stock of the job order is copied.
                    JobOrderStockDto stock = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0);
                    requestCreateEquipmentDocumentDto.setProducedStockId(stock.getStockId());
                    requestCreateEquipmentDocumentDto.setProducedStockName(stock.getStockName());
                    requestCreateEquipmentDocumentDto.setProducedStockNo(stock.getStockNo());
                    requestCreateEquipmentDocumentDto.setJobOrderProductionState(jobOrder.getProductionState().getMessage());

                    requestCreateEquipmentDocumentDto.setCurrentCycleQuantity((double) jobOrder.getProducedCycleQuantity());
                    requestCreateEquipmentDocumentDto.setChangedCycleQuantity((double) datagram.getChangedCycleQuantity());
                    requestCreateEquipmentDocumentDto.setGoodCount(datagram.getGoodCount());

                    logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-5 ");
                }

                // Equipment settings come from this panel's equipmentList. If that list is null or
                // empty, the settings stay unset.
                if (equipmentList != null && !equipmentList.isEmpty()) {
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

                requestCreateEquipmentDocumentDto.setShiftStartTime(new Date(AppContext.getInstance().getShiftStartDate()));
                requestCreateEquipmentDocumentDto.setShiftFinishTime(new Date(AppContext.getInstance().getShiftEndDate()));

                requestCreateEquipmentDocumentDto.setCustomer(PropertiesUtil.getInstance().getSystemPropertyOrDefault("customerName", "examplecorp"));

                // The month is not zero-padded, so March gives "3-" followed by the year.
                requestCreateEquipmentDocumentDto.setYear("" + DateTime.now().getYear());
                requestCreateEquipmentDocumentDto.setMonthYear(DateTime.now().getMonthOfYear() + "-" + DateTime.now().getYear());
                // This overwrites the plant id copied from the workstation above, so the
                // application's plant id always wins.
                requestCreateEquipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());

                logger.trace("PREDICTIVE-MAINTENANCE-LEVEL-7 finished");
            }

            // AI data is sent only when the datagram's device is a known panel workstation. The
            // documents are sent in either case.
            if (workstationId != null && AppContext.panelWorkStationList.containsKey(workstationId)) {
                WorkStationDto2 panelWorkstation = AppContext.panelWorkStationList.get(workstationId);
                JobOrder jobOrder = panelWorkstation.getJobOrderOrder();

                // Built from the enriched list, so the enrichment loop above has to run first.
                AIDataDto aiDataDto = AiDataMapper.createAiData(AiDataMapper.convertDocuments(list), panelWorkstation, jobOrder);

                aiDataDto.setGoodCount(datagram.getGoodCount());
                aiDataDto.setChangedCycleQuantity((double) datagram.getChangedCycleQuantity());
                if (jobOrder != null) {
                    aiDataDto.setCurrentCycleQuantity((double) jobOrder.getProducedCycleQuantity());
                }

                EquipmentService.getInstance().sendAiData(aiDataDto);
            }

            EquipmentService.getInstance().sendEquipmentDocuments(list);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds one document for each slot whose equipment id and measuring point id are both set.
     * Slots are checked in a fixed order and none are repeated. If no slot is configured, the list
     * is empty.
     */
    private synchronized List<RequestCreateEquipmentDocumentDto> buildDocuments(IoDatagram datagram) {
        List<RequestCreateEquipmentDocumentDto> list = new java.util.ArrayList<>();
        PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
        Integer employeeId = (employeeDto != null) ? employeeDto.getEmployeeId() : null;

        // 1. Analog inputs
        if (datagram.getEquipmentId1() != null && datagram.getMeasurePointId1() != null) {
            // Slot numbers are one higher than the analog input index: slot 1 reads input 0, and
            // slot 4 reads input 3.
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
            // The energy slot has its own id pair, separate from the numbered slots.
            addDocument(datagram, list, employeeId, datagram.getEnergyConsumption1(), datagram.getEnergyConsumptionEquipmentId(), datagram.getEnergyConsumptionMeasurePointId());
        }

        return list;
    }

    /**
     * Fills the common fields from createDocument. Then it sets the reading, the equipment and the
     * measuring point, and appends the result to the list.
     */
    private void addDocument(IoDatagram datagram, List<RequestCreateEquipmentDocumentDto> list,
            Integer employeeId, double counterReading, Integer equipmentId, Integer measurePointId) {

        RequestCreateEquipmentDocumentDto equipmentDocumentDto = createDocument(datagram, employeeId);
        equipmentDocumentDto.setCounterReading(counterReading);
        equipmentDocumentDto.setEquipmentId(equipmentId);
        equipmentDocumentDto.setEquipmentMeasuringPointId(measurePointId);

        equipmentDocumentDto.setPlantId(AppContext.getInstance().getPlantId());
        // The device id is used as the workstation id. processDocuments later finds the panel
        // workstation by this value.
        equipmentDocumentDto.setWorkStationId(datagram.getDeviceId());

        list.add(equipmentDocumentDto);
    }

    /**
     * Job order, stock and state fields are filled only when the device id is positive and is a
     * key in panelWorkStationList. Otherwise only the date, the employee and the header id are
     * set.
     */
    private RequestCreateEquipmentDocumentDto createDocument(IoDatagram datagram, Integer employeeId) {
        RequestCreateEquipmentDocumentDto equipmentDocumentDto = new RequestCreateEquipmentDocumentDto();
        equipmentDocumentDto.setMeasurementDate(datagram.getCreatDate());
        equipmentDocumentDto.setEmployeeId(employeeId);
        equipmentDocumentDto.setEquipmentCodeGroupHeaderId(0);

        if (datagram.getDeviceId() > 0 && AppContext.panelWorkStationList.containsKey(datagram.getDeviceId())) {

            if (AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder() != null) {
                equipmentDocumentDto.setJobOrderOperationId(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationId());
                if (AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto() != null
                        && AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                        && !AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                    equipmentDocumentDto.setStockId(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getJobOrderOrder().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
                }
            }

            // The machine state is stored by its enum name, but the workstation state is stored by
            // its message text.
            equipmentDocumentDto.setMachineState(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getMachineState().name());
            equipmentDocumentDto.setWorkstationState(AppContext.panelWorkStationList.get(datagram.getDeviceId()).getWorkstationState().getMessage());
        }

        return equipmentDocumentDto;
    }

    /**
     * The event table is emptied once it has more than 100 rows. Rows are added only for the
     * selected workstation.
     */
    public void showProtocolEvent(PlcDataEvent e) {
        if (ioTable.getRowCount() > 100) {
            eventTableModel.getDataVector().clear();
            ((DefaultTableModel) ioTable.getModel()).fireTableDataChanged();
        }

        if (getCbSelectedWorkstationId() == e.getDeviceId()) {
            String d = timestampFormat.format(e.getDate());
            eventTableModel.insertRow(0, new Object[]{d, e.getDeviceId(), e.getfReceivedMessage()});
        }

        // Enabled for every event, including events from other workstations.
        actionButton29.setEnabled(true);
    }

    private void saveSettings() {
        try {
            saveNewIoDataSettings();

            // Shown only if saveNewIoDataSettings completes without throwing.
            MessageDialogs.showMessageWithReport(this, "Saved successfully", JOptionPane.INFORMATION_MESSAGE, (ErrorReport) null);

        } catch (Exception e) {
            logger.error(e.getMessage());
            MessageDialogs.showMessageWithReport(this, "Could not saved. Try again! " + e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorReport.fromException(e));
        }
    }

    /**
     * Leaves the panel. Stream display is stopped, listeners are detached, and then the event is
     * passed on.
     */
    private void onFormChanged(ChangeFormEvent changeFormEvent) {
        // Sets every stream flag to false. The keys stay in the map.
        AppContext.showStreamDataMap.replaceAll((key, value) -> false);

        btnShowStreamData.setSelected(false);

        // Runs the toggle's action with the toggle now off. It passes null because there is no UI
        // event.
        showStreamDataAction(null);

        // The datagram listener is always removed when the form changes.
        controller.removeDatagramListener(datagramListener);

        // With sensor activation checked, the IO listener stays registered. Datagrams are then
        // still processed while the panel is hidden.
        if (!this.activateSensorCheck.isSelected()) {
            controller.removeIoListener(ioListener);
        }

        // Called last, after the listeners are detached.
        changeFormListener.onChangeForm(changeFormEvent);
    }

    private JButton actionButton29;
    private JCheckBox activateSensorCheck;
    private JTable ioTable;
    private JTable datagramTable;
    public JToggleButton btnShowStreamData;

}
