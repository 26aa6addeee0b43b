/*
 * Holds what the panel knows of one workstation: identity and place (workcenter, plant,
 * warehouse), switches that skip dialogs or enable features, connection settings for each device
 * protocol (network, OPC UA, Modbus, MQTT, IoT, S7), live states and energy figures. All but one
 * member are plain accessors that store and return values without checks. Machine state starts as
 * StandBy, maintenance state as NORMAL and working time as true, so a new instance reads that way
 * until something sets them. getJobOrders reaches into the JobOrderRegistry singleton and filters
 * its job orders by the id it is given.
 */
package com.bellerel.desktop.model;

import java.util.stream.Collectors;
import java.util.Objects;
import java.util.List;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.enums.CommunicationProtocolEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;

/**
 * A workstation as the panel holds it: its row in tbl_workstations with workcenter, plant and
 * warehouse, its device settings, and the cached workstation and machine state.
 */
public class WorkStationDto2 {

    /**
     * The primitive ids (workstation, workcenter, plant, warehouse, parent warehouse) read 0 until
     * set, and nothing here tells a 0 apart from an unset id.
     */
    private int workStationId;
    /**
     * Names and numbers are texts stored as given; the numbers are Strings, so leading zeros are
     * kept.
     */
    private String workStationName;
    private String workStationNo;
    private String workStationTypeName;
    private int workCenterId;
    private String workCenterName;
    private String workCenterNo;
    private String workCenterTypeName;
    /**
     * Null until set, like workstationState below.
     */
    private WorkstationCategoryEnum workstationCategory;
    private int plantId;
    private String plantName;
    /**
     * Stored as given; any sorting by these values happens outside this class.
     */
    private int workStationVisualOrder;
    private int workCenterVisualOrder;
    private int wareHouseId;
    private String wareHouseName;
    private String locationNo;
    private int parentWarehouseId;
    private String baseUnit;
    /**
     * Starts null; code that switches on it must handle null, since a switch on a null enum throws
     * NullPointerException.
     */
    private WorkStationStateEnum workstationState;
    private MachineStateEnum machineState = MachineStateEnum.StandBy;
    /**
     * A single job order held directly on the workstation, apart from the list getJobOrders builds
     * from the registry; nothing here keeps the two in step.
     */
    private JobOrder jobOrderOrder;
    /**
     * The Boolean-typed settings are null until loaded, unlike the primitive boolean ones that
     * default to false; unboxing a null one in a condition throws NullPointerException, so compare
     * with Boolean.TRUE.equals(...).
     */
    private Boolean skipHeadcountControl;
    private Boolean iiotCardAvailable;
    /**
     * Also a Boolean and so possibly null; it is stored apart from maxUserCount and neither setter
     * checks the other.
     */
    private Boolean enableAllowMultiLogin;
    private boolean useSamePalletLogBarcodeForSameEmployeeAndBarcode;
    /**
     * Each skip setting stands for one dialog and is stored on its own; no setter touches another.
     */
    private Boolean skipChecklistSubmitSuccessModal;
    private Boolean skipEndSetupConfirmationModal;
    /**
     * One of the primitive skip settings, so it can never be null and reads false until set.
     */
    private boolean skipPalletComponentReportModal;
    private Boolean skipEndJobQuantityConfirmationQuestionModal;
    private Boolean skipEndJobTransferAmountConfirmationModal;
    private boolean skipEndJobErpOperationResultModal;
    private Boolean skipEndJobSaveSuccessfulModal;
    private Boolean skipNotificationsNotConfirmedModal;
    private boolean enableMachineLock;
    private Boolean processSensorData;
    private Boolean autoJobCtrlByMsg;
    private Boolean msgSender;
    private Boolean enableEndJobTargetQuantity;
    private boolean processStation;
    private Boolean enableCycleDurationTracking;
    private boolean calculateWastage;
    private boolean autoPallet;
    /**
     * masterSlaveEnabled with masterSlaveHigh and loadingStateEnabled with loadingStateHigh are
     * pairs of independent booleans; a High flag is stored even while its Enabled flag is false.
     */
    private boolean masterSlaveEnabled;
    private boolean masterSlaveHigh;
    private boolean loadingStateEnabled;
    private boolean loadingStateHigh;
    private boolean loadingStateCountEnabled;
    private boolean runningStateHigh;
    /**
     * Two more independent booleans of the same kind as the High flags above.
     */
    private boolean automaticStopHigh;
    /**
     * Any int is accepted, including 0 and negatives.
     */
    private int maxUserCount;
    private boolean rfidAutoLogin;
    /**
     * Four independent flags; nothing here stops the same counter from being marked as both scrap
     * and rework.
     */
    private boolean hsc2ScrapCount;
    private boolean hsc3ScrapCount;
    private boolean hsc2ReworkCount;
    private boolean hsc3ReworkCount;
    /**
     * port is an int while opcPort, modbusPort and s7Port are Strings; those are kept as text, and
     * any parse to a number, with its failure on bad text, happens in the caller.
     */
    private int port;
    /**
     * Addresses are strings with no format check; a malformed IP, gateway or MAC is stored as
     * given.
     */
    private String sourceIp;
    private String destinationIp;
    private String gateway;
    private String macAddress;
    /**
     * Each protocol has its own active flag (opcActive, modbusActive, mqttActive, iotActive,
     * s7Active, s7lActive); they are independent, so several can be true at once.
     */
    private boolean opcActive;
    private String opcHost;
    private String opcPort;
    /**
     * Security policy and mode are free text, not enums, so their exact spelling matters to
     * whatever reads them.
     */
    private String opcSecurityPolicy;
    private String opcSecurityMode;
    private boolean modbusActive;
    private String modbusHost;
    private String modbusPort;
    /**
     * An int here, while s7PollingInterval is a long; copying the S7 value into this field loses
     * it above Integer.MAX_VALUE (2147483647).
     */
    private int modbusPollingInterval;
    private boolean readDataFromKafka;
    /**
     * The broker URL and sub-topic are free text; setting mqttActive does not check that they are
     * present.
     */
    private boolean mqttActive;
    private String mqttSubTopicName;
    private String mqttBrokerUrl;
    private boolean iotActive;
    /**
     * The protocol of the IoT feed, null until set and stored independently of iotActive.
     */
    private CommunicationProtocolEnum iotComSrc;
    private boolean s7Active;
    private String s7Host;
    private String s7Port;
    /**
     * Rack and slot are ints with no range check.
     */
    private int s7Rack;
    private int s7Slot;
    private String s7CntrlType;
    private long s7PollingInterval;
    /**
     * A separate flag from s7Active; both may be true.
     */
    private boolean s7lActive;
    /**
     * A null passed to setMaintenanceState replaces the NORMAL initial value.
     */
    private MaintenanceStateEnum maintenanceState = MaintenanceStateEnum.NORMAL;
    /**
     * The true initial value means code reading the flag before any update treats the station as
     * working.
     */
    private boolean workingTime = true;
    /**
     * automaticStop, endJobStarted and loadJobStarted are plain flags; setting one does not clear
     * another, so callers toggling them must reset each one themselves.
     */
    private boolean automaticStop;
    private boolean endJobStarted;
    private boolean loadJobStarted;
    private boolean activeReceivingDataDynamicallyIfAnyChange;
    /**
     * Independent of the energy figures below, which are stored even while monitoring is off.
     */
    private boolean enableEnergyMonitoring;
    /**
     * Consumption and cost are doubles whose units are the text fields energyConsumptionUnit and
     * powerCostUnit; no conversion happens when a unit changes.
     */
    private double energyConsumption;
    private double energyCost;
    private String powerCostUnit;
    private String energyConsumptionUnit;
    /**
     * A long that reads 0 until set.
     */
    private long lastStopDuration;
    /**
     * An Integer, so it can be null; using it as an array index unboxes it and throws
     * NullPointerException on null.
     */
    private Integer ownIndex;
    /**
     * Stored and returned as plain Strings, unchanged.
     */
    private String opcAppplicationUri;
    private String opcUsername;
    private String opcPassword;
    /**
     * Held by reference; changes made through the returned object show up here.
     */
    private NewIODataDto newIODataDto;

    public int getWorkStationId() {
        return workStationId;
    }

    public void setWorkStationId(int workStationId) {
        // Changing the id does not change which registry orders getJobOrders returns, since that
        // method filters by its argument.
        this.workStationId = workStationId;
    }

    public String getWorkStationName() {
        return workStationName;
    }

    public void setWorkStationName(String workStationName) {
        this.workStationName = workStationName;
    }

    public String getWorkStationNo() {
        return workStationNo;
    }

    public void setWorkStationNo(String workStationNo) {
        this.workStationNo = workStationNo;
    }

    public String getWorkStationTypeName() {
        return workStationTypeName;
    }

    public void setWorkStationTypeName(String workStationTypeName) {
        this.workStationTypeName = workStationTypeName;
    }

    public int getWorkCenterId() {
        return workCenterId;
    }

    public void setWorkCenterId(int workCenterId) {
        this.workCenterId = workCenterId;
    }

    public String getWorkCenterName() {
        return workCenterName;
    }

    public void setWorkCenterName(String workCenterName) {
        this.workCenterName = workCenterName;
    }

    public String getWorkCenterNo() {
        return workCenterNo;
    }

    public void setWorkCenterNo(String workCenterNo) {
        this.workCenterNo = workCenterNo;
    }

    public String getWorkCenterTypeName() {
        return workCenterTypeName;
    }

    public void setWorkCenterTypeName(String workCenterTypeName) {
        this.workCenterTypeName = workCenterTypeName;
    }

    public WorkstationCategoryEnum getWorkstationCategory() {
        return workstationCategory;
    }

    public void setWorkstationCategory(WorkstationCategoryEnum workstationCategory) {
        this.workstationCategory = workstationCategory;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public int getWorkStationVisualOrder() {
        return workStationVisualOrder;
    }

    public void setWorkStationVisualOrder(int workStationVisualOrder) {
        this.workStationVisualOrder = workStationVisualOrder;
    }

    public int getWorkCenterVisualOrder() {
        return workCenterVisualOrder;
    }

    public void setWorkCenterVisualOrder(int workCenterVisualOrder) {
        this.workCenterVisualOrder = workCenterVisualOrder;
    }

    public int getWareHouseId() {
        return wareHouseId;
    }

    public void setWareHouseId(int wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    public void setWareHouseName(String wareHouseName) {
        this.wareHouseName = wareHouseName;
    }

    public String getLocationNo() {
        return locationNo;
    }

    public void setLocationNo(String locationNo) {
        this.locationNo = locationNo;
    }

    public int getParentWarehouseId() {
        return parentWarehouseId;
    }

    public void setParentWarehouseId(int parentWarehouseId) {
        this.parentWarehouseId = parentWarehouseId;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public WorkStationStateEnum getWorkstationState() {
        return workstationState;
    }

    public void setWorkstationState(WorkStationStateEnum workstationState) {
        this.workstationState = workstationState;
    }

    public MachineStateEnum getMachineState() {
        // Not null on a fresh instance, but null after setMachineState(null).
        return machineState;
    }

    public void setMachineState(MachineStateEnum machineState) {
        this.machineState = machineState;
    }

    public JobOrder getJobOrderOrder() {
        return jobOrderOrder;
    }

    public void setJobOrderOrder(JobOrder jobOrderOrder) {
        // Replaces the held order; null is accepted and leaves the station with no held order.
        this.jobOrderOrder = jobOrderOrder;
    }

    public Boolean getSkipHeadcountControl() {
        return skipHeadcountControl;
    }

    public void setSkipHeadcountControl(Boolean skipHeadcountControl) {
        this.skipHeadcountControl = skipHeadcountControl;
    }

    public Boolean getIiotCardAvailable() {
        return iiotCardAvailable;
    }

    public void setIiotCardAvailable(Boolean iiotCardAvailable) {
        this.iiotCardAvailable = iiotCardAvailable;
    }

    public Boolean getEnableAllowMultiLogin() {
        return enableAllowMultiLogin;
    }

    public void setEnableAllowMultiLogin(Boolean enableAllowMultiLogin) {
        this.enableAllowMultiLogin = enableAllowMultiLogin;
    }

    public boolean isUseSamePalletLogBarcodeForSameEmployeeAndBarcode() {
        return useSamePalletLogBarcodeForSameEmployeeAndBarcode;
    }

    public void setUseSamePalletLogBarcodeForSameEmployeeAndBarcode(boolean useSamePalletLogBarcodeForSameEmployeeAndBarcode) {
        this.useSamePalletLogBarcodeForSameEmployeeAndBarcode = useSamePalletLogBarcodeForSameEmployeeAndBarcode;
    }

    public Boolean getSkipChecklistSubmitSuccessModal() {
        return skipChecklistSubmitSuccessModal;
    }

    public void setSkipChecklistSubmitSuccessModal(Boolean skipChecklistSubmitSuccessModal) {
        this.skipChecklistSubmitSuccessModal = skipChecklistSubmitSuccessModal;
    }

    public Boolean getSkipEndSetupConfirmationModal() {
        return skipEndSetupConfirmationModal;
    }

    public void setSkipEndSetupConfirmationModal(Boolean skipEndSetupConfirmationModal) {
        this.skipEndSetupConfirmationModal = skipEndSetupConfirmationModal;
    }

    public boolean isSkipPalletComponentReportModal() {
        return skipPalletComponentReportModal;
    }

    public void setSkipPalletComponentReportModal(boolean skipPalletComponentReportModal) {
        this.skipPalletComponentReportModal = skipPalletComponentReportModal;
    }

    public Boolean getSkipEndJobQuantityConfirmationQuestionModal() {
        return skipEndJobQuantityConfirmationQuestionModal;
    }

    public void setSkipEndJobQuantityConfirmationQuestionModal(Boolean skipEndJobQuantityConfirmationQuestionModal) {
        this.skipEndJobQuantityConfirmationQuestionModal = skipEndJobQuantityConfirmationQuestionModal;
    }

    public Boolean getSkipEndJobTransferAmountConfirmationModal() {
        return skipEndJobTransferAmountConfirmationModal;
    }

    public void setSkipEndJobTransferAmountConfirmationModal(Boolean skipEndJobTransferAmountConfirmationModal) {
        this.skipEndJobTransferAmountConfirmationModal = skipEndJobTransferAmountConfirmationModal;
    }

    public boolean isSkipEndJobErpOperationResultModal() {
        return skipEndJobErpOperationResultModal;
    }

    public void setSkipEndJobErpOperationResultModal(boolean skipEndJobErpOperationResultModal) {
        this.skipEndJobErpOperationResultModal = skipEndJobErpOperationResultModal;
    }

    public Boolean getSkipEndJobSaveSuccessfulModal() {
        return skipEndJobSaveSuccessfulModal;
    }

    public void setSkipEndJobSaveSuccessfulModal(Boolean skipEndJobSaveSuccessfulModal) {
        this.skipEndJobSaveSuccessfulModal = skipEndJobSaveSuccessfulModal;
    }

    public Boolean getSkipNotificationsNotConfirmedModal() {
        return skipNotificationsNotConfirmedModal;
    }

    public void setSkipNotificationsNotConfirmedModal(Boolean skipNotificationsNotConfirmedModal) {
        this.skipNotificationsNotConfirmedModal = skipNotificationsNotConfirmedModal;
    }

    public boolean isEnableMachineLock() {
        return enableMachineLock;
    }

    public void setEnableMachineLock(boolean enableMachineLock) {
        this.enableMachineLock = enableMachineLock;
    }

    public Boolean getProcessSensorData() {
        return processSensorData;
    }

    public void setProcessSensorData(Boolean processSensorData) {
        this.processSensorData = processSensorData;
    }

    public Boolean getAutoJobCtrlByMsg() {
        return autoJobCtrlByMsg;
    }

    public void setAutoJobCtrlByMsg(Boolean autoJobCtrlByMsg) {
        this.autoJobCtrlByMsg = autoJobCtrlByMsg;
    }

    public Boolean getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(Boolean msgSender) {
        this.msgSender = msgSender;
    }

    public Boolean getEnableEndJobTargetQuantity() {
        return enableEndJobTargetQuantity;
    }

    public void setEnableEndJobTargetQuantity(Boolean enableEndJobTargetQuantity) {
        this.enableEndJobTargetQuantity = enableEndJobTargetQuantity;
    }

    public boolean isProcessStation() {
        return processStation;
    }

    public void setProcessStation(boolean processStation) {
        this.processStation = processStation;
    }

    public Boolean getEnableCycleDurationTracking() {
        return enableCycleDurationTracking;
    }

    public void setEnableCycleDurationTracking(Boolean enableCycleDurationTracking) {
        this.enableCycleDurationTracking = enableCycleDurationTracking;
    }

    public boolean isCalculateWastage() {
        return calculateWastage;
    }

    public void setCalculateWastage(boolean calculateWastage) {
        this.calculateWastage = calculateWastage;
    }

    public boolean isAutoPallet() {
        return autoPallet;
    }

    public void setAutoPallet(boolean autoPallet) {
        this.autoPallet = autoPallet;
    }

    public boolean isMasterSlaveEnabled() {
        return masterSlaveEnabled;
    }

    public void setMasterSlaveEnabled(boolean masterSlaveEnabled) {
        this.masterSlaveEnabled = masterSlaveEnabled;
    }

    public boolean isMasterSlaveHigh() {
        return masterSlaveHigh;
    }

    public void setMasterSlaveHigh(boolean masterSlaveHigh) {
        this.masterSlaveHigh = masterSlaveHigh;
    }

    public boolean isLoadingStateEnabled() {
        return loadingStateEnabled;
    }

    public void setLoadingStateEnabled(boolean loadingStateEnabled) {
        this.loadingStateEnabled = loadingStateEnabled;
    }

    public boolean isLoadingStateHigh() {
        return loadingStateHigh;
    }

    public void setLoadingStateHigh(boolean loadingStateHigh) {
        this.loadingStateHigh = loadingStateHigh;
    }

    public boolean isLoadingStateCountEnabled() {
        return loadingStateCountEnabled;
    }

    public void setLoadingStateCountEnabled(boolean loadingStateCountEnabled) {
        this.loadingStateCountEnabled = loadingStateCountEnabled;
    }

    public boolean isRunningStateHigh() {
        return runningStateHigh;
    }

    public void setRunningStateHigh(boolean runningStateHigh) {
        this.runningStateHigh = runningStateHigh;
    }

    public boolean isAutomaticStopHigh() {
        return automaticStopHigh;
    }

    public void setAutomaticStopHigh(boolean automaticStopHigh) {
        this.automaticStopHigh = automaticStopHigh;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public boolean isRfidAutoLogin() {
        return rfidAutoLogin;
    }

    public void setRfidAutoLogin(boolean rfidAutoLogin) {
        this.rfidAutoLogin = rfidAutoLogin;
    }

    public boolean isHsc2ScrapCount() {
        return hsc2ScrapCount;
    }

    public void setHsc2ScrapCount(boolean hsc2ScrapCount) {
        this.hsc2ScrapCount = hsc2ScrapCount;
    }

    public boolean isHsc3ScrapCount() {
        return hsc3ScrapCount;
    }

    public void setHsc3ScrapCount(boolean hsc3ScrapCount) {
        this.hsc3ScrapCount = hsc3ScrapCount;
    }

    public boolean isHsc2ReworkCount() {
        return hsc2ReworkCount;
    }

    public void setHsc2ReworkCount(boolean hsc2ReworkCount) {
        this.hsc2ReworkCount = hsc2ReworkCount;
    }

    public boolean isHsc3ReworkCount() {
        return hsc3ReworkCount;
    }

    public void setHsc3ReworkCount(boolean hsc3ReworkCount) {
        this.hsc3ReworkCount = hsc3ReworkCount;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Any int is stored, including values outside 0 to 65535.
        this.port = port;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getDestinationIp() {
        return destinationIp;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isOpcActive() {
        return opcActive;
    }

    public void setOpcActive(boolean opcActive) {
        this.opcActive = opcActive;
    }

    public String getOpcHost() {
        return opcHost;
    }

    public void setOpcHost(String opcHost) {
        this.opcHost = opcHost;
    }

    public String getOpcPort() {
        return opcPort;
    }

    public void setOpcPort(String opcPort) {
        this.opcPort = opcPort;
    }

    public String getOpcSecurityPolicy() {
        return opcSecurityPolicy;
    }

    public void setOpcSecurityPolicy(String opcSecurityPolicy) {
        this.opcSecurityPolicy = opcSecurityPolicy;
    }

    public String getOpcSecurityMode() {
        return opcSecurityMode;
    }

    public void setOpcSecurityMode(String opcSecurityMode) {
        this.opcSecurityMode = opcSecurityMode;
    }

    public boolean isModbusActive() {
        return modbusActive;
    }

    public void setModbusActive(boolean modbusActive) {
        this.modbusActive = modbusActive;
    }

    public String getModbusHost() {
        return modbusHost;
    }

    public void setModbusHost(String modbusHost) {
        this.modbusHost = modbusHost;
    }

    public String getModbusPort() {
        return modbusPort;
    }

    public void setModbusPort(String modbusPort) {
        this.modbusPort = modbusPort;
    }

    public int getModbusPollingInterval() {
        return modbusPollingInterval;
    }

    public void setModbusPollingInterval(int modbusPollingInterval) {
        // Accepts 0 and negatives; what such an interval means is left to the caller.
        this.modbusPollingInterval = modbusPollingInterval;
    }

    public boolean isReadDataFromKafka() {
        return readDataFromKafka;
    }

    public void setReadDataFromKafka(boolean readDataFromKafka) {
        this.readDataFromKafka = readDataFromKafka;
    }

    public boolean isMqttActive() {
        return mqttActive;
    }

    public void setMqttActive(boolean mqttActive) {
        this.mqttActive = mqttActive;
    }

    public String getMqttSubTopicName() {
        return mqttSubTopicName;
    }

    public void setMqttSubTopicName(String mqttSubTopicName) {
        this.mqttSubTopicName = mqttSubTopicName;
    }

    public String getMqttBrokerUrl() {
        return mqttBrokerUrl;
    }

    public void setMqttBrokerUrl(String mqttBrokerUrl) {
        this.mqttBrokerUrl = mqttBrokerUrl;
    }

    public boolean isIotActive() {
        return iotActive;
    }

    public void setIotActive(boolean iotActive) {
        this.iotActive = iotActive;
    }

    public CommunicationProtocolEnum getIotComSrc() {
        return iotComSrc;
    }

    public void setIotComSrc(CommunicationProtocolEnum iotComSrc) {
        this.iotComSrc = iotComSrc;
    }

    public boolean isS7Active() {
        return s7Active;
    }

    public void setS7Active(boolean s7Active) {
        this.s7Active = s7Active;
    }

    public String getS7Host() {
        return s7Host;
    }

    public void setS7Host(String s7Host) {
        this.s7Host = s7Host;
    }

    public String getS7Port() {
        return s7Port;
    }

    public void setS7Port(String s7Port) {
        this.s7Port = s7Port;
    }

    public int getS7Rack() {
        return s7Rack;
    }

    public void setS7Rack(int s7Rack) {
        this.s7Rack = s7Rack;
    }

    public int getS7Slot() {
        return s7Slot;
    }

    public void setS7Slot(int s7Slot) {
        this.s7Slot = s7Slot;
    }

    public String getS7CntrlType() {
        return s7CntrlType;
    }

    public void setS7CntrlType(String s7CntrlType) {
        this.s7CntrlType = s7CntrlType;
    }

    public long getS7PollingInterval() {
        return s7PollingInterval;
    }

    public void setS7PollingInterval(long s7PollingInterval) {
        // Accepts 0 and negatives, like the Modbus interval.
        this.s7PollingInterval = s7PollingInterval;
    }

    public boolean isS7lActive() {
        return s7lActive;
    }

    public void setS7lActive(boolean s7lActive) {
        this.s7lActive = s7lActive;
    }

    public MaintenanceStateEnum getMaintenanceState() {
        return maintenanceState;
    }

    public void setMaintenanceState(MaintenanceStateEnum maintenanceState) {
        this.maintenanceState = maintenanceState;
    }

    /**
     * Whether the workstation's calendar has it working now.
     */
    public boolean isWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(boolean workingTime) {
        this.workingTime = workingTime;
    }

    /**
     * True while the workstation stands in an automatic stop.
     */
    public boolean isAutomaticStop() {
        return automaticStop;
    }

    public void setAutomaticStop(boolean automaticStop) {
        this.automaticStop = automaticStop;
    }

    /**
     * True while a job of the workstation is being ended.
     */
    public boolean isEndJobStarted() {
        return endJobStarted;
    }

    public void setEndJobStarted(boolean endJobStarted) {
        this.endJobStarted = endJobStarted;
    }

    public void setLoadJobStarted(boolean loadJobStarted) {
        this.loadJobStarted = loadJobStarted;
    }

    public void setActiveReceivingDataDynamicallyIfAnyChange(boolean activeReceivingDataDynamicallyIfAnyChange) {
        this.activeReceivingDataDynamicallyIfAnyChange = activeReceivingDataDynamicallyIfAnyChange;
    }

    public boolean isEnableEnergyMonitoring() {
        return enableEnergyMonitoring;
    }

    public void setEnableEnergyMonitoring(boolean enableEnergyMonitoring) {
        this.enableEnergyMonitoring = enableEnergyMonitoring;
    }

    public double getEnergyConsumption() {
        return energyConsumption;
    }

    public void setEnergyConsumption(double energyConsumption) {
        // Replaces the figure rather than adding to it, so summing readings is the caller's job.
        this.energyConsumption = energyConsumption;
    }

    public double getEnergyCost() {
        return energyCost;
    }

    public void setEnergyCost(double energyCost) {
        // Replaces the cost in the same way; it is not derived from the consumption.
        this.energyCost = energyCost;
    }

    public String getPowerCostUnit() {
        return powerCostUnit;
    }

    public void setPowerCostUnit(String powerCostUnit) {
        this.powerCostUnit = powerCostUnit;
    }

    public String getEnergyConsumptionUnit() {
        return energyConsumptionUnit;
    }

    public void setEnergyConsumptionUnit(String energyConsumptionUnit) {
        this.energyConsumptionUnit = energyConsumptionUnit;
    }

    public long getLastStopDuration() {
        return lastStopDuration;
    }

    public void setLastStopDuration(long lastStopDuration) {
        // No check: a negative duration is stored as is.
        this.lastStopDuration = lastStopDuration;
    }

    /**
     * The index of the workstation in the panel's PLC arrays.
     */
    public Integer getOwnIndex() {
        return ownIndex;
    }

    public void setOwnIndex(Integer ownIndex) {
        // Accepts null and any int, including negatives, without a bounds check against the PLC
        // arrays.
        this.ownIndex = ownIndex;
    }

    public String getOpcAppplicationUri() {
        return opcAppplicationUri;
    }

    public void setOpcAppplicationUri(String opcAppplicationUri) {
        this.opcAppplicationUri = opcAppplicationUri;
    }

    public String getOpcUsername() {
        return opcUsername;
    }

    public void setOpcUsername(String opcUsername) {
        this.opcUsername = opcUsername;
    }

    public String getOpcPassword() {
        return opcPassword;
    }

    public void setOpcPassword(String opcPassword) {
        this.opcPassword = opcPassword;
    }

    public NewIODataDto getNewIODataDto() {
        return newIODataDto;
    }

    public void setNewIODataDto(NewIODataDto newIODataDto) {
        this.newIODataDto = newIODataDto;
    }

    /**
     * The registered job orders that run on the workstation.
     */
    public List<JobOrder> getJobOrders(int workstationId) {
        // Filters by the workstationId argument, not by this object's workStationId field, so pass
        // getWorkStationId() for this station's own orders. Each call streams the registry's
        // current operations and collects the matches into a new list, so later registry changes
        // do not show in a list already returned. A job order with a null device id never matches.
        // With no matching or no registered orders the result is an empty list, not null.
        return JobOrderRegistry.getInstance().getOperations().stream()
                .filter(jobOrder -> Objects.equals(jobOrder.getDeviceId(), workstationId))
                .collect(Collectors.toList());
    }
}
