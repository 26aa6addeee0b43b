package com.bellerel.desktop.config;

import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.domain.JobSch;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.notification.AlertMessageTypeEnum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * A job order operation loaded on a workstation: its plan, its counters, its state and stops.
 * <p>
 * The job screens listen to "the job order": the listeners are shared by all job orders, and a
 * job order tells them of its changes while it is the panel's current one
 * ({@link AppContext#getJobOrder1()}); the property name is a {@link JobOrderEvent} name.
 */
public class JobOrder {

    private static final PropertyChangeSupport LISTENERS = new PropertyChangeSupport(JobOrder.class);

    private int jobOrderId;
    private int jobOrderOperationId;
    private int prodOrderId;
    private JobOrderOperationDto jobOrderOperationDetailDto;
    private ResponseProductOrderDetailDto productionOrderDetailDto;
    private final CopyOnWriteArrayList<JobOrderStock> stockToUseList = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<JobOrderStock> stockAuxList = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<JobOrderStock> stockToProduceList = new CopyOnWriteArrayList<>();
    private int stockToProduceIdFirst;
    private int stockToUseIdFirst;
    private String stockToProduceIdList;
    private String stockToUseIdList;
    private String stockToProduceName;
    private String stockToUseName;

    private String referenceId;
    private String prodOrderRefId;
    private String operationName;
    private String operationTaskCode;
    private String batch;
    private String barcode;
    private String costCurrency;
    private double stopCostRate;
    private double wastageRate;
    private double wastageTotalQuantity;
    private JobOrderStatusEnum jobOrderStatus;
    private JobOrderPositionStatusEnum positionStatus;
    private ProductionTypeEnum productionType;
    private Integer deviceId;
    private boolean loadFromPLC;
    private boolean initialInputVariablesSaved;
    private Integer commonCodeCurrentNumber;
    private String commonCodeStartupCode;

    private Date plannedStartTime;
    private Date plannedFinishTime;
    private Date jobStartTime;
    private Date lastEventChangeTime;
    private int plannedCycleQuantity;
    private long singleCycleDuration;
    private long totalCycleDuration;
    private long plannedTotalCycleDuration;
    private long plannedDuration;
    private long expectedSetupDuration;
    private long maxSingleStandbyDuration;
    private double endJobQuantityLimit;

    private int producedCycleQuantity;
    private double extraProducedQuantity;
    private final Map<Integer, Integer> producedCycleQuantityMapForCombine = new ConcurrentHashMap<>();
    private int initialQuantity;
    private double goodQuantity;
    private double scrapQuantity;
    private double reworkQuantity;
    private int setupCycleQuantity;
    private int machine2CycleQuantity;
    private int operatorEnteredProductionQuantity;
    private final Map<HSCEnum, Integer> hscMap = new EnumMap<>(HSCEnum.class);
    private int scrapHSC2CycleQuantity;
    private int scrapHSC3CycleQuantity;
    private int reworkHSC2CycleQuantity;
    private int reworkHSC3CycleQuantity;
    private Date lastCycleDate;
    private long lastCycleTime;
    private long avgCycleTime;

    private WorkStationStateEnum productionState;
    private WorkStationStateEnum productionPreviousState;
    private MachineStateEnum machineState;
    private StopDto2 currentStopDto;
    private StopDto2 lastStopDto;
    private long setupDuration;
    private long jobOrderCurrentDuration;
    private long jobOrderStopDuration;
    private long plannedStopDuration;
    private long indirectStopDuration;
    private long maintenanceStopDuration;
    private double jobOnSchedule;
    private double employeeOnSchedule;
    private boolean employeeWorkingTimeAcquired;
    private boolean networkingTimeAcquired;

    private PanelEmployeeDto dummyEmployee = new PanelEmployeeDto();
    private final Set<AlertMessageTypeEnum> alertsSent = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JobSch> componentProviderJobMap = new ConcurrentHashMap<>();
    private final Map<Integer, JobSch> materialDemanderJobMap = new ConcurrentHashMap<>();

    public JobOrder() {
        clearValues();
    }

    /**
     * Registers a listener of the job screens; it hears the changes of the panel's current job
     * order.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        LISTENERS.addPropertyChangeListener(listener);
    }

    private void fire(JobOrderEvent event, Object oldValue, Object newValue) {
        if (AppContext.getInstance().isCurrentJobOrder(this)) {
            LISTENERS.firePropertyChange(new PropertyChangeEvent(this, event.name(), oldValue, newValue));
        }
    }

    /**
     * Tells the listeners every shown value again, so a screen that switched to this job order
     * shows it whole.
     */
    public void refresh() {
        fire(JobOrderEvent.JOB_ORDER_ID, null, jobOrderId);
        fire(JobOrderEvent.JOB_ORDER_OPERATION_ID, null, jobOrderOperationId);
        fire(JobOrderEvent.PWO, null, referenceId);
        fire(JobOrderEvent.OPERATION_NAME, null, operationName);
        fire(JobOrderEvent.JOB_ORDER_BATCH, null, batch);
        fire(JobOrderEvent.PRODUCTION_STATE, null, productionState);
        fire(JobOrderEvent.MACHINE_STATE, null, machineState);
        fire(JobOrderEvent.STOCK_TO_PRODUCE_LIST, null, stockToProduceList);
        fire(JobOrderEvent.PRODUCED_CYCLE, null, producedCycleQuantity);
        fire(JobOrderEvent.ACTUAL_CYCLE_TIME, null, lastCycleTime);
        fire(JobOrderEvent.JOB_ORDER_PLANNED_DURATION, null, plannedDuration);
        fire(JobOrderEvent.JOB_ORDER_CURRENT_DURATION, null, jobOrderCurrentDuration);
        fire(JobOrderEvent.JOB_ORDER_STOP_DURATION, null, jobOrderStopDuration);
        fire(JobOrderEvent.JOB_ORDER_ON_SCHEDULE, null, jobOnSchedule);
        fire(JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE, null, employeeOnSchedule);
        fire(JobOrderEvent.EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN, null, goodQuantity);
    }

    /**
     * Empties the job order: no operation is loaded, counters, stocks, stops and durations are 0,
     * and the workstation waits for a job. The listeners hear JOB_CLEARED.
     */
    public void reset() {
        clearValues();
        fire(JobOrderEvent.JOB_CLEARED, null, this);
        refresh();
    }

    private void clearValues() {
        jobOrderId = 0;
        jobOrderOperationId = 0;
        prodOrderId = 0;
        jobOrderOperationDetailDto = null;
        productionOrderDetailDto = null;
        stockToUseList.clear();
        stockAuxList.clear();
        stockToProduceList.clear();
        stockToProduceIdFirst = 0;
        stockToUseIdFirst = 0;
        stockToProduceIdList = null;
        stockToUseIdList = null;
        stockToProduceName = null;
        stockToUseName = null;
        referenceId = null;
        prodOrderRefId = null;
        operationName = null;
        operationTaskCode = null;
        batch = null;
        barcode = null;
        costCurrency = null;
        stopCostRate = 0;
        wastageRate = 0;
        wastageTotalQuantity = 0;
        jobOrderStatus = null;
        positionStatus = JobOrderPositionStatusEnum.STANDARD;
        productionType = null;
        deviceId = null;
        loadFromPLC = false;
        initialInputVariablesSaved = false;
        commonCodeCurrentNumber = null;
        commonCodeStartupCode = null;
        plannedStartTime = null;
        plannedFinishTime = null;
        jobStartTime = null;
        lastEventChangeTime = null;
        plannedCycleQuantity = 0;
        singleCycleDuration = 0;
        totalCycleDuration = 0;
        plannedTotalCycleDuration = 0;
        plannedDuration = 0;
        expectedSetupDuration = 0;
        maxSingleStandbyDuration = 0;
        endJobQuantityLimit = 0;
        producedCycleQuantity = 0;
        extraProducedQuantity = 0;
        producedCycleQuantityMapForCombine.clear();
        initialQuantity = 0;
        goodQuantity = 0;
        scrapQuantity = 0;
        reworkQuantity = 0;
        setupCycleQuantity = 0;
        machine2CycleQuantity = 0;
        operatorEnteredProductionQuantity = 0;
        hscMap.clear();
        scrapHSC2CycleQuantity = 0;
        scrapHSC3CycleQuantity = 0;
        reworkHSC2CycleQuantity = 0;
        reworkHSC3CycleQuantity = 0;
        lastCycleDate = null;
        lastCycleTime = 0;
        avgCycleTime = 0;
        productionState = WorkStationStateEnum.WAITING_FOR_JOB;
        productionPreviousState = WorkStationStateEnum.WAITING_FOR_JOB;
        machineState = MachineStateEnum.StandBy;
        currentStopDto = null;
        lastStopDto = null;
        setupDuration = 0;
        jobOrderCurrentDuration = 0;
        jobOrderStopDuration = 0;
        plannedStopDuration = 0;
        indirectStopDuration = 0;
        maintenanceStopDuration = 0;
        jobOnSchedule = 0;
        employeeOnSchedule = 0;
        // A cleared job has no earlier employee time to take in; the restore at the start sets
        // this again before it registers its job.
        employeeWorkingTimeAcquired = true;
        networkingTimeAcquired = false;
        dummyEmployee = new PanelEmployeeDto();
        alertsSent.clear();
        componentProviderJobMap.clear();
        materialDemanderJobMap.clear();
    }

    /**
     * True while an operation is loaded.
     */
    public boolean isLoaded() {
        return jobOrderOperationId > 0;
    }

    public int getJobOrderId() {
        return jobOrderId;
    }

    public void setJobOrderId(int jobOrderId) {
        int old = this.jobOrderId;
        this.jobOrderId = jobOrderId;
        fire(JobOrderEvent.JOB_ORDER_ID, old, jobOrderId);
    }

    public int getJobOrderOperationId() {
        return jobOrderOperationId;
    }

    public void setJobOrderOperationId(int jobOrderOperationId) {
        int old = this.jobOrderOperationId;
        this.jobOrderOperationId = jobOrderOperationId;
        fire(JobOrderEvent.JOB_ORDER_OPERATION_ID, old, jobOrderOperationId);
    }

    /**
     * The production order the job order belongs to.
     */
    public int getProdOrderId() {
        return prodOrderId;
    }

    public void setProdOrderId(int prodOrderId) {
        this.prodOrderId = prodOrderId;
    }

    /**
     * The production order as the backend details it (its job orders, warehouse, plant); null until fetched.
     */
    public ResponseProductOrderDetailDto getProductionOrderDetailDto() {
        return productionOrderDetailDto;
    }

    public void setProductionOrderDetailDto(ResponseProductOrderDetailDto productionOrderDetailDto) {
        this.productionOrderDetailDto = productionOrderDetailDto;
    }

    /**
     * The operation as the backend details it (workstation, stocks, durations); null until loaded.
     */
    public JobOrderOperationDto getJobOrderOperationDetailDto() {
        return jobOrderOperationDetailDto;
    }

    public void setJobOrderOperationDetailDto(JobOrderOperationDto jobOrderOperationDetailDto) {
        this.jobOrderOperationDetailDto = jobOrderOperationDetailDto;
    }

    /**
     * The input stocks (components) the job consumes.
     */
    public CopyOnWriteArrayList<JobOrderStock> getStockToUseList() {
        return stockToUseList;
    }

    public void setStockToUseList(List<JobOrderStock> stockToUseList) {
        replace(this.stockToUseList, stockToUseList);
    }

    /**
     * The auxiliary stocks of the job.
     */
    public CopyOnWriteArrayList<JobOrderStock> getStockAuxList() {
        return stockAuxList;
    }

    public void setStockAuxList(List<JobOrderStock> stockAuxList) {
        replace(this.stockAuxList, stockAuxList);
    }

    /**
     * The stocks the job produces.
     */
    public CopyOnWriteArrayList<JobOrderStock> getStockToProduceList() {
        return stockToProduceList;
    }

    public void setStockToProduceList(List<JobOrderStock> stockToProduceList) {
        replace(this.stockToProduceList, stockToProduceList);
        fire(JobOrderEvent.STOCK_TO_PRODUCE_LIST, null, this.stockToProduceList);
    }

    private static void replace(CopyOnWriteArrayList<JobOrderStock> target, List<JobOrderStock> source) {
        if (source == target) {
            return;
        }
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    public int getStockToProduceIdFirst() {
        return stockToProduceIdFirst;
    }

    public void setStockToProduceIdFirst(int stockToProduceIdFirst) {
        this.stockToProduceIdFirst = stockToProduceIdFirst;
    }

    public void setStockToUseIdFirst(int stockToUseIdFirst) {
        this.stockToUseIdFirst = stockToUseIdFirst;
    }

    public void setStockToProduceIdList(String stockToProduceIdList) {
        this.stockToProduceIdList = stockToProduceIdList;
    }

    public void setStockToUseIdList(String stockToUseIdList) {
        this.stockToUseIdList = stockToUseIdList;
    }

    public String getStockToProduceName() {
        return stockToProduceName;
    }

    public void setStockToProduceName(String stockToProduceName) {
        this.stockToProduceName = stockToProduceName;
    }

    public String getStockToUseName() {
        return stockToUseName;
    }

    public void setStockToUseName(String stockToUseName) {
        this.stockToUseName = stockToUseName;
    }

    /**
     * The production work order number (PWO) of the operation.
     */
    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        String old = this.referenceId;
        this.referenceId = referenceId;
        fire(JobOrderEvent.PWO, old, referenceId);
    }

    public String getProdOrderRefId() {
        return prodOrderRefId;
    }

    public void setProdOrderRefId(String prodOrderRefId) {
        this.prodOrderRefId = prodOrderRefId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        String old = this.operationName;
        this.operationName = operationName;
        fire(JobOrderEvent.OPERATION_NAME, old, operationName);
    }

    public String getOperationTaskCode() {
        return operationTaskCode;
    }

    public void setOperationTaskCode(String operationTaskCode) {
        this.operationTaskCode = operationTaskCode;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        String old = this.batch;
        this.batch = batch;
        fire(JobOrderEvent.JOB_ORDER_BATCH, old, batch);
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCostCurrency() {
        return costCurrency;
    }

    public void setCostCurrency(String costCurrency) {
        this.costCurrency = costCurrency;
    }

    /**
     * The cost of one hour of stop of this operation.
     */
    public double getStopCostRate() {
        return stopCostRate;
    }

    public void setStopCostRate(double stopCostRate) {
        this.stopCostRate = stopCostRate;
    }

    public double getWastageRate() {
        return wastageRate;
    }

    public void setWastageRate(double wastageRate) {
        this.wastageRate = wastageRate;
    }

    /**
     * The quantity the backend counts as wastage for the operation.
     */
    public void setWastageTotalQuantity(double wastageTotalQuantity) {
        this.wastageTotalQuantity = wastageTotalQuantity;
    }

    public JobOrderStatusEnum getJobOrderStatus() {
        return jobOrderStatus;
    }

    public void setJobOrderStatus(JobOrderStatusEnum jobOrderStatus) {
        this.jobOrderStatus = jobOrderStatus;
    }

    /**
     * STANDARD for a job of the plant, EXTERNAL_JOB for one an outside supplier does.
     */
    public JobOrderPositionStatusEnum getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(JobOrderPositionStatusEnum positionStatus) {
        this.positionStatus = positionStatus;
    }

    public ProductionTypeEnum getProductionType() {
        return productionType;
    }

    public void setProductionType(ProductionTypeEnum productionType) {
        this.productionType = productionType;
    }

    /**
     * The workstation (device) whose counters count this job; null until the job is loaded on one.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * True when the PLC loaded the job.
     */
    public boolean isLoadFromPLC() {
        return loadFromPLC;
    }

    public void setLoadFromPLC(boolean loadFromPLC) {
        this.loadFromPLC = loadFromPLC;
    }

    public void setInitialInputVariablesSaved(boolean initialInputVariablesSaved) {
        this.initialInputVariablesSaved = initialInputVariablesSaved;
    }

    /**
     * The trace number of the common (rework) code the job produces under.
     */
    public Integer getCommonCodeCurrentNumber() {
        return commonCodeCurrentNumber;
    }

    public void setCommonCodeCurrentNumber(Integer commonCodeCurrentNumber) {
        this.commonCodeCurrentNumber = commonCodeCurrentNumber;
    }

    public String getCommonCodeStartupCode() {
        return commonCodeStartupCode;
    }

    public void setCommonCodeStartupCode(String commonCodeStartupCode) {
        this.commonCodeStartupCode = commonCodeStartupCode;
    }

    public Date getPlannedStartTime() {
        return plannedStartTime;
    }

    public void setPlannedStartTime(Date plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public void setPlannedFinishTime(Date plannedFinishTime) {
        this.plannedFinishTime = plannedFinishTime;
    }

    public Date getJobStartTime() {
        return jobStartTime;
    }

    public void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    /**
     * When the job's state last changed.
     */
    public Date getLastEventChangeTime() {
        return lastEventChangeTime;
    }

    public void setLastEventChangeTime(Date lastEventChangeTime) {
        this.lastEventChangeTime = lastEventChangeTime;
    }

    public int getPlannedCycleQuantity() {
        return plannedCycleQuantity;
    }

    public void setPlannedCycleQuantity(int plannedCycleQuantity) {
        this.plannedCycleQuantity = plannedCycleQuantity;
    }

    /**
     * The planned duration of one cycle, ms.
     */
    public long getSingleCycleDuration() {
        return singleCycleDuration;
    }

    public void setSingleCycleDuration(long singleCycleDuration) {
        this.singleCycleDuration = singleCycleDuration;
    }

    public void setTotalCycleDuration(long totalCycleDuration) {
        this.totalCycleDuration = totalCycleDuration;
    }

    public void setPlannedTotalCycleDuration(long plannedTotalCycleDuration) {
        this.plannedTotalCycleDuration = plannedTotalCycleDuration;
    }

    /**
     * The planned duration of the whole job (setup and all cycles), ms.
     */
    public long getPlannedDuration() {
        return plannedDuration;
    }

    public void setPlannedDuration(long plannedDuration) {
        long old = this.plannedDuration;
        this.plannedDuration = plannedDuration;
        fire(JobOrderEvent.JOB_ORDER_PLANNED_DURATION, old, plannedDuration);
    }

    public long getExpectedSetupDuration() {
        return expectedSetupDuration;
    }

    public void setExpectedSetupDuration(long expectedSetupDuration) {
        this.expectedSetupDuration = expectedSetupDuration;
    }

    /**
     * How long the machine may stand still within one cycle before it counts as a stop, ms.
     */
    public long getMaxSingleStandbyDuration() {
        return maxSingleStandbyDuration;
    }

    public void setMaxSingleStandbyDuration(long maxSingleStandbyDuration) {
        this.maxSingleStandbyDuration = maxSingleStandbyDuration;
    }

    public void setEndJobQuantityLimit(double endJobQuantityLimit) {
        this.endJobQuantityLimit = endJobQuantityLimit;
    }

    public int getProducedCycleQuantity() {
        return producedCycleQuantity;
    }

    /**
     * Sets the cycles produced so far and the quantity of each produced stock: cycles times the
     * stock's cycle rate, plus the quantities passed without a whole cycle (kept until the count
     * goes back to 0). A rising count also measures the time of the last cycle.
     */
    public void setProducedCycleQuantity(int producedCycleQuantity, double quantity) {
        int old = this.producedCycleQuantity;
        if (producedCycleQuantity == 0 && quantity == 0) {
            extraProducedQuantity = 0;
        } else {
            extraProducedQuantity += quantity;
        }
        countCycle(old, producedCycleQuantity);
        this.producedCycleQuantity = producedCycleQuantity;
        for (JobOrderStock stock : stockToProduceList) {
            stock.setQuantity(producedCycleQuantity * rateOf(stock) + extraProducedQuantity);
        }
        fire(JobOrderEvent.PRODUCED_CYCLE, old, producedCycleQuantity);
    }

    /**
     * The combined (several stocks, each counted on its own) form: sets the cycles of the stock
     * and its quantity; the job's count is the sum of its stocks' cycles.
     */
    public void setProducedCycleQuantity(int producedCycleQuantity, double quantity, JobOrderStock stock) {
        int old = this.producedCycleQuantity;
        producedCycleQuantityMapForCombine.put(stock.getStockId(), producedCycleQuantity);
        stock.setQuantity(producedCycleQuantity * rateOf(stock) + quantity);
        int total = producedCycleQuantityMapForCombine.values().stream().mapToInt(Integer::intValue).sum();
        countCycle(old, total);
        this.producedCycleQuantity = total;
        fire(JobOrderEvent.PRODUCED_CYCLE, old, total);
    }

    private static double rateOf(JobOrderStock stock) {
        return stock.getCycleProducedRate() == null ? 0 : stock.getCycleProducedRate();
    }

    private void countCycle(int oldCount, int newCount) {
        if (newCount <= oldCount) {
            return;
        }
        Date now = new Date();
        if (lastCycleDate != null) {
            long old = lastCycleTime;
            lastCycleTime = (now.getTime() - lastCycleDate.getTime()) / (newCount - oldCount);
            fire(JobOrderEvent.ACTUAL_CYCLE_TIME, old, lastCycleTime);
        }
        lastCycleDate = now;
    }

    /**
     * The cycles of each stock of a combined job, by stock id.
     */
    public Map<Integer, Integer> getProducedCycleQuantityMapForCombine() {
        return producedCycleQuantityMapForCombine;
    }

    public void setInitialQuantity(int initialQuantity) {
        this.initialQuantity = initialQuantity;
    }

    /**
     * Sets the good quantity of the job (in manual counting, the one of its employee).
     */
    public void setGoodQuantity(double goodQuantity) {
        double old = this.goodQuantity;
        this.goodQuantity = goodQuantity;
        fire(JobOrderEvent.EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN, old, goodQuantity);
    }

    public void addGoodQuantity(double quantity) {
        setGoodQuantity(goodQuantity + quantity);
    }

    /**
     * The scrap total of the job, in whole cycles.
     */
    public int getScrapCycleQuantity() {
        return (int) scrapQuantity;
    }

    public void setScrapCycleQuantity(double scrapQuantity) {
        this.scrapQuantity = scrapQuantity;
    }

    public void addScrapQuantity(double quantity) {
        scrapQuantity += quantity;
    }

    public void setReworkCycleQuantity(double reworkQuantity) {
        this.reworkQuantity = reworkQuantity;
    }

    public void addReworkQuantity(double quantity) {
        reworkQuantity += quantity;
    }

    public int getSetupCycleQuantity() {
        return setupCycleQuantity;
    }

    public void setSetupCycleQuantity(int setupCycleQuantity) {
        this.setupCycleQuantity = setupCycleQuantity;
    }

    /**
     * The cycles the second machine of the workstation counted.
     */
    public int getMachine2CycleQuantity() {
        return machine2CycleQuantity;
    }

    public void setMachine2CycleQuantity(int machine2CycleQuantity) {
        this.machine2CycleQuantity = machine2CycleQuantity;
    }

    /**
     * The production cycles an operator typed in at the end of the job.
     */
    public int getOperatorEnteredProductionQuantity() {
        return operatorEnteredProductionQuantity;
    }

    public void setOperatorEnteredProductionQuantity(int operatorEnteredProductionQuantity) {
        this.operatorEnteredProductionQuantity = operatorEnteredProductionQuantity;
    }

    /**
     * The last values of the high-speed counters, by channel.
     */
    public Map<HSCEnum, Integer> getHscMap() {
        return hscMap;
    }

    /**
     * The last value of a counter channel; 0 before it counted.
     */
    public int getHscValue(HSCEnum channel) {
        return hscMap.getOrDefault(channel, 0);
    }

    public void setHscValue(HSCEnum channel, int value) {
        hscMap.put(channel, value);
    }

    public int getScrapHSC2CycleQuantity() {
        return scrapHSC2CycleQuantity;
    }

    public void setScrapHSC2CycleQuantity(int scrapHSC2CycleQuantity) {
        this.scrapHSC2CycleQuantity = scrapHSC2CycleQuantity;
    }

    public int getScrapHSC3CycleQuantity() {
        return scrapHSC3CycleQuantity;
    }

    public void setScrapHSC3CycleQuantity(int scrapHSC3CycleQuantity) {
        this.scrapHSC3CycleQuantity = scrapHSC3CycleQuantity;
    }

    public int getReworkHSC2CycleQuantity() {
        return reworkHSC2CycleQuantity;
    }

    public void setReworkHSC2CycleQuantity(int reworkHSC2CycleQuantity) {
        this.reworkHSC2CycleQuantity = reworkHSC2CycleQuantity;
    }

    public int getReworkHSC3CycleQuantity() {
        return reworkHSC3CycleQuantity;
    }

    public void setReworkHSC3CycleQuantity(int reworkHSC3CycleQuantity) {
        this.reworkHSC3CycleQuantity = reworkHSC3CycleQuantity;
    }

    /**
     * The time of the last produced cycle, ms; 0 before two cycles were counted.
     */
    public long getLastCycleTime() {
        return lastCycleTime;
    }

    public void setAvgCycleTime(long avgCycleTime) {
        this.avgCycleTime = avgCycleTime;
    }

    public WorkStationStateEnum getProductionState() {
        return productionState;
    }

    public void setProductionState(WorkStationStateEnum productionState) {
        WorkStationStateEnum old = this.productionState;
        if (old != productionState) {
            productionPreviousState = old;
        }
        this.productionState = productionState;
        fire(JobOrderEvent.PRODUCTION_STATE, old, productionState);
    }

    public WorkStationStateEnum getProductionPreviousState() {
        return productionPreviousState;
    }

    public void setProductionPreviousState(WorkStationStateEnum productionPreviousState) {
        this.productionPreviousState = productionPreviousState;
    }

    public MachineStateEnum getMachineState() {
        return machineState;
    }

    public void setMachineState(MachineStateEnum machineState) {
        MachineStateEnum old = this.machineState;
        this.machineState = machineState;
        fire(JobOrderEvent.MACHINE_STATE, old, machineState);
    }

    /**
     * The open stop of the job; null while it runs.
     */
    public StopDto2 getCurrentStopDto() {
        return currentStopDto;
    }

    /**
     * Sets the open stop; the stop it replaces or ends becomes the last stop.
     */
    public void setCurrentStopDto(StopDto2 currentStopDto) {
        if (this.currentStopDto != null && this.currentStopDto != currentStopDto) {
            lastStopDto = this.currentStopDto;
        }
        this.currentStopDto = currentStopDto;
    }

    /**
     * The stop that ended last; null before the first.
     */
    public StopDto2 getLastStopDto() {
        return lastStopDto;
    }

    public long getSetupDuration() {
        return setupDuration;
    }

    public void setSetupDuration(long setupDuration) {
        this.setupDuration = setupDuration;
    }

    /**
     * How long the job has run, ms.
     */
    public long getJobOrderCurrentDuration() {
        return jobOrderCurrentDuration;
    }

    public void setJobOrderCurrentDuration(long jobOrderCurrentDuration) {
        long old = this.jobOrderCurrentDuration;
        this.jobOrderCurrentDuration = jobOrderCurrentDuration;
        fire(JobOrderEvent.JOB_ORDER_CURRENT_DURATION, old, jobOrderCurrentDuration);
    }

    public long getJobOrderStopDuration() {
        return jobOrderStopDuration;
    }

    public void setJobOrderStopDuration(long jobOrderStopDuration) {
        long old = this.jobOrderStopDuration;
        this.jobOrderStopDuration = jobOrderStopDuration;
        fire(JobOrderEvent.JOB_ORDER_STOP_DURATION, old, jobOrderStopDuration);
    }

    public long getPlannedStopDuration() {
        return plannedStopDuration;
    }

    public void setPlannedStopDuration(long plannedStopDuration) {
        this.plannedStopDuration = plannedStopDuration;
    }

    public long getIndirectStopDuration() {
        return indirectStopDuration;
    }

    public void setIndirectStopDuration(long indirectStopDuration) {
        this.indirectStopDuration = indirectStopDuration;
    }

    public long getMaintenanceStopDuration() {
        return maintenanceStopDuration;
    }

    public void setMaintenanceStopDuration(long maintenanceStopDuration) {
        this.maintenanceStopDuration = maintenanceStopDuration;
    }

    /**
     * The job's performance: produced against expected cycles, 1 being on schedule.
     */
    public double getJobOnSchedule() {
        return jobOnSchedule;
    }

    public void setJobOnSchedule(double jobOnSchedule) {
        double old = this.jobOnSchedule;
        this.jobOnSchedule = jobOnSchedule;
        fire(JobOrderEvent.JOB_ORDER_ON_SCHEDULE, old, jobOnSchedule);
    }

    /**
     * The performance of the job's current employee.
     */
    public void setEmployeeOnSchedule(double employeeOnSchedule) {
        this.employeeOnSchedule = employeeOnSchedule;
        // Fired on each call (no old value): the operator screen redraws its durations on it every
        // second, also while the rate holds still.
        fire(JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE, null, employeeOnSchedule);
    }

    /**
     * True once the employees' working time was taken into the performance of the job.
     */
    public boolean isEmployeeWorkingTimeAcquired() {
        return employeeWorkingTimeAcquired;
    }

    public void setEmployeeWorkingTimeAcquired(boolean employeeWorkingTimeAcquired) {
        this.employeeWorkingTimeAcquired = employeeWorkingTimeAcquired;
    }

    /**
     * True once the workstation's working (calendar) time was taken into the performance.
     */
    public boolean isNetworkingTimeAcquired() {
        return networkingTimeAcquired;
    }

    public void setNetworkingTimeAcquired(boolean networkingTimeAcquired) {
        this.networkingTimeAcquired = networkingTimeAcquired;
    }

    /**
     * The logged-in employees who work on this operation.
     */
    public List<PanelEmployeeDto> getMyWorkingEmployees() {
        if (!isLoaded()) {
            return new CopyOnWriteArrayList<>();
        }
        return AppContext.getInstance().getEmployeeList().stream()
                .filter(employee -> employee.getJobOrderOperationId() == jobOrderOperationId)
                .collect(Collectors.toCollection(CopyOnWriteArrayList::new));
    }

    /**
     * Takes the working employees off the operation.
     */
    public void clearEmployees() {
        for (PanelEmployeeDto employee : getMyWorkingEmployees()) {
            employee.setJobOrderOperationId(0);
            employee.setJobStartDate(null);
        }
    }

    /**
     * Holds the quantities counted while no employee works on the job.
     */
    public PanelEmployeeDto getDummyEmployee() {
        return dummyEmployee;
    }

    /**
     * Whether an e-mail alert of the type was sent for this job and not cleared since.
     */
    public boolean isAlertSent(AlertMessageTypeEnum type) {
        return alertsSent.contains(type);
    }

    public void markAlertSent(AlertMessageTypeEnum type) {
        alertsSent.add(type);
    }

    public void clearAlertSent(AlertMessageTypeEnum type) {
        alertsSent.remove(type);
    }

    /**
     * The jobs of the workstations that feed this job with components, by workstation id, as
     * their panels report them.
     */
    public Map<Integer, JobSch> getComponentProviderJobMap() {
        return componentProviderJobMap;
    }

    /**
     * The jobs of the workstations this job feeds, by workstation id.
     */
    public Map<Integer, JobSch> getMaterialDemanderJobMap() {
        return materialDemanderJobMap;
    }

    /**
     * The workstations that feed this panel's workstation (its children in the line).
     */
    public List<WorkStationDto2> getChildWorkstationList() {
        return AppContext.getInstance().getChildWorkstationList();
    }

    /**
     * The ids of the workstations that feed this panel's workstation.
     */
    public Set<Integer> getFirstLevelChildWsSet() {
        return AppContext.getInstance().getChildWorkstationList().stream()
                .map(WorkStationDto2::getWorkStationId).collect(Collectors.toSet());
    }

    /**
     * The ids of the workstations this panel's workstation feeds.
     */
    public Set<Integer> getFirstLevelParentWsSet() {
        return AppContext.getInstance().getParentWorkstationList().stream()
                .map(WorkStationDto2::getWorkStationId).collect(Collectors.toSet());
    }

    @Override
    public String toString() {
        return "JobOrder{jobOrderId=" + jobOrderId + ", jobOrderOperationId=" + jobOrderOperationId
                + ", referenceId=" + referenceId + ", productionState=" + productionState
                + ", producedCycleQuantity=" + producedCycleQuantity + ", deviceId=" + deviceId + "}";
    }
}
