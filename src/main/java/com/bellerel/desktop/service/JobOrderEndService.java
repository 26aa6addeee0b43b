package com.bellerel.desktop.service;

import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.MessageService;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.datamanager.DassDataManager;
import com.bellerel.desktop.datamanager.EquipmentMessenger;
import com.bellerel.desktop.datamanager.TaskRunner;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.maintenance.PrinterWatchdog;
import com.bellerel.desktop.device.hub.DataListenerHub;
import com.bellerel.desktop.device.hub.DeviceController;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.joborderhourlyplan.CycleStatisticsService;
import com.bellerel.desktop.joborderhourlyplan.EmployeeRepository;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.ProductionRepository;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service.barcode.BarcodeEventListener;
import com.bellerel.desktop.service.event.EventHelper;
import com.bellerel.desktop.service.handler.JobOrderEventHandler;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.ShiftTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.scheduler.MinuteJob;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton that owns the panel's periodic work: a Quartz minute job, settings refresh and
 * automatic stops, the one-second performance tick, stop and workstation flushes, and WebSocket
 * pushes.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
	
	boolean initialized = false;
	static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
	private String dialogTitle;
	private String dialogTitle2;
	private String endJobQuantityMessageFormat;
	private String lastLocale;
	private String dialogMessage;
	CycleStatisticsService cycleStatisticsService = CycleStatisticsService.getInstance();
	EmployeeService employeeAssignmentRepository = EmployeeService.getInstance();
	StopRepository stopRepository = StopRepository.getInstance();
	MediaService palletRepository = MediaService.getInstance();
	ProductionRepository productionRepository = ProductionRepository.getInstance();
	WorkstationDao workStationRepository = WorkstationDao.getInstance();
	EmployeeRepository employeeRepository = EmployeeRepository.getInstance();
	GeneralSettingService panelInfoService = GeneralSettingService.getInstance();
	AppContext systemSettings = AppContext.getInstance();
	EndJobApiService jobOrderOperationService = EndJobApiService.getInstance();
	StockService apiClient = StockService.getInstance();
	EmployeeStateService jobOrderRecordService = EmployeeStateService.getInstance();
	JobOrderEndService2 connectionManager = JobOrderEndService2.getInstance();
	MessageService messageService = MessageService.getInstance();
	// Equipment-specific settings cache (shared across instances)
	private static final ConcurrentHashMap<Integer, List<OpcKeySettingDto>> equipmentKeySettingsCache = new ConcurrentHashMap<>();

	// Per-equipment locks and processing flags
	private final ConcurrentHashMap<Integer, ReentrantLock> equipmentLocks = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<Integer, java.util.concurrent.atomic.AtomicBoolean> processingFlags = new ConcurrentHashMap<>();

	// Employee-specific locks
	private final ConcurrentHashMap<Integer, ReentrantLock> employeeLocks = new ConcurrentHashMap<>();
	private final EventHelper helper = new EventHelper();
	private JobOrderEndService() {

		// The instance is registered as a locale observer before the messages are first loaded.
		LocaleManager.getInstance().addObserver(this);
		loadMessages();
		SchedulerFactory schedFact = new StdSchedulerFactory();
		try {
			Scheduler sched = schedFact.getScheduler();
			JobDetail job = JobBuilder.newJob(MinuteJob.class).withIdentity("myJob", "group1").build();

			// The cron expression has seconds field 0, so MinuteJob fires at the start of every
			// minute.
			Trigger trigger = TriggerBuilder.newTrigger().withIdentity("myTrigger", "group1").startNow().withSchedule(CronScheduleBuilder.cronSchedule("0 * * ? * *")).build();
			// deviceController is chosen inside the try, so an exception from getScheduler leaves
			// it null and skips USB monitoring.
			if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
				deviceController = LegacyDatagramSource.getInstance();
			} else {
				deviceController = DataListenerHub.getInstance();
			}
			sched.scheduleJob(job, trigger);
			sched.start();
			initializeUSBMonitoring();
		} catch (SchedulerException e1) {
			e1.printStackTrace();
		}
	}

    private long runningTimeTicks = 0;
	/**
	 * All periodic tasks share these 8 threads. The one-second tick runs its work directly on this
	 * pool, while the others hand their work to TaskRunner.
	 */
	private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(8);
	private long startTime =System.currentTimeMillis();
	private static JobOrderEndService instance;

	private boolean schedulersStarted = false;
	private String messageText;
	private String titleText;
	private DeviceController deviceController;
	private long lastTickTime = new Date().getTime();
	public void startSchedulerTasks() {
		logger.info("DassService | startSchedulerTask | Level - 1");
		// Repeated calls return here, so each periodic task is scheduled only once per instance.
		if (schedulersStarted) {
			return;
		}
		schedulersStarted = true;

		// The initial delays of the tasks below are staggered (35 s, 0 s, 13 s, 0 min, 1 min, 33
		// s), so their first runs do not fall together.
		scheduledExecutor.scheduleWithFixedDelay(() -> {
			AppContext.getInstance().refreshSettings();
			TaskRunner.getInstance().submit(() ->
				StopCauseService.getInstance().checkAutomaticScheduledStops());
		}, 35, 60, TimeUnit.SECONDS);

		logger.info("DassService | startSchedulerTask | Level - 2");
		scheduledExecutor.scheduleAtFixedRate(() -> {
            try {
                // runningTimeTicks counts runs of this one-second task and is published through
                // setRunningTime.
                runningTimeTicks++;
				// Elapsed time is measured rather than assumed to be 1000 ms, so late or bunched
				// ticks still add the true wall-clock interval. The first tick also includes the
				// time since this object was built, because lastTickTime is set at construction.
				int diff= (int) (new Date().getTime()- lastTickTime);
				lastTickTime =new Date().getTime();
				logger.trace("DassService | startSchedulerTask | Level - 3 diff {}", diff);
                systemSettings.setRunningTime(runningTimeTicks);
				logger.trace("DassService | startSchedulerTask | Level - 4 diff {} ",diff);
				try {

					if (!systemSettings.isPureManuelMode()) {
						logger.trace("DassService | startSchedulerTask | Level - 5");
						for (JobOrder jobOrderData : JobOrderRegistry.getInstance().getOperations()) {
							// plusDuration is that measured diff in milliseconds, so job and
							// employee durations advance in milliseconds.
							calculateNormalModeSchedule(jobOrderData,diff );
						}
					} else if (systemSettings.isPureManuelMode()) {
						logger.trace("DassService | startSchedulerTask | Level - 6");
						updateEmployeesPerformance(diff);
						calculateManualModeSchedule(diff);
					}
				} catch (Exception e) {
					logger.error("DassService | startSchedulerTask | Level - 7 ERROR! e {}", e.getMessage(), e);
				}
			} catch (Exception e) {
                logger.error("DassService | startSchedulerTask | Level - 8 ERROR! e {}", e.getMessage(), e);
            }
        }, 0, 1, TimeUnit.SECONDS);
		logger.info("DassService | startSchedulerTask | Level - 9");
		scheduledExecutor.scheduleWithFixedDelay(
				() -> {
					try {
						logger.info("DassService | startSchedulerTask | Level - 10");
						TaskRunner.getInstance().submit(() -> palletRepository.getTariffDetailForPowerConsumption());
						int monitored = PrinterWatchdog.getMonitoredQueueCount();
						if (monitored > 0) {
							logger.info("PRN| DassService | printerWatchdog | LEVEL-7 | monitoredQueues={}", monitored);
						} else {
							logger.debug("PRN| DassService | printerWatchdog | LEVEL-2 | SKIP | reason=noCupsPrinters");
						}
						logger.info("DassService | startSchedulerTask | Level - 11");
					} catch (Exception e) {
						logger.error("DassService | startSchedulerTask | Level - 12 e: {} ",e.getMessage(), e);
					}
				},
				13,
				10*60,
				TimeUnit.SECONDS
		);
		logger.info("DassService | startSchedulerTask | Level - 13");
		scheduledExecutor.scheduleWithFixedDelay(
				() -> {
					try {
						TaskRunner.getInstance().submit(() -> {
							try {
								StopRepository.getInstance().flushStops();
							} catch (SQLException e) {
								logger.error("DassService | startSchedulerTask | Level - 14 e: {} ",e.getMessage(), e);
							}
						});
					} catch (Exception e) {
						logger.error("DassService | startSchedulerTask | Level - 15 e: {} ",e.getMessage(), e);
					}
				},
				0 ,
				10,
				TimeUnit.MINUTES
		);
		scheduledExecutor.scheduleWithFixedDelay(
				() -> {
					try {
						TaskRunner.getInstance().submit(() -> {
							try {
								WorkstationDao.getInstance().pushAllMachineStatusChangesToDb();
							} catch (SQLException e) {
								logger.error("DassService | startSchedulerTask | Level - 16 e: {} ",e.getMessage(), e);
							}
						});
					} catch (Exception e) {
						logger.error("DassService | startSchedulerTask | Level - 17 e: {} ",e.getMessage(), e);
					}
				},
				1 ,
				10,
				TimeUnit.MINUTES
		);
		logger.info("DassService | startSchedulerTask | Level - 18");
scheduledExecutor.scheduleWithFixedDelay(() -> {
	try {
		TaskRunner.getInstance().submit(this::refreshWorkstationWorkingTimes);
	} catch (Exception e) {
		logger.error("DassService | startSchedulerTask | Level - 19 e: {} ",e.getMessage(), e);
	}
}, 0, 1, TimeUnit.MINUTES);

		scheduledExecutor.scheduleWithFixedDelay(
				() -> {
					try {
						// A stop leaves this list only when updateStopFinishTime returns true, so
						// failed updates are retried every minute. A success also clears
						// VirtualKeyboard.MANUAL_STOP_SELECTED.
						for (StopDto2 stop : DassDataManager.failledStopSetList) {
							try {
								if (stopRepository.updateStopFinishTime(stop.getStopId(), stop.getFinishTime(), false, stop.getWorkstationId())) {
									logger.info("DassService | startSchedulerTask | Level - 20 Successfully updated failed stop finish time for stopId {}", stop.getStopId());
									DassDataManager.failledStopSetList.remove(stop);
									VirtualKeyboard.MANUAL_STOP_SELECTED = false;
								}
							} catch (Exception e) {
								logger.error("DassService | startSchedulerTask | Level - 21 e: {} ",e.getMessage(), e);
							}
						}
						// Finish times are pushed only when shift data exists and the current
						// shift has a start date. Each workstation has its own try, so one failure
						// does not skip the rest.
						if (!systemSettings.getShiftMap().isEmpty()) {
							for (WorkStationDto2 wsId : AppContext.panelWorkStationList.values()) {
						    	try {
									if (((ShiftInfo) systemSettings.getShiftMap().get(systemSettings.getShiftId())).getShiftStartDate() != null) {
										workStationRepository.updateWorkstationStateFinishTimeForShift(((ShiftInfo) systemSettings.getShiftMap().get(systemSettings.getShiftId())).getShiftStartDate().toDate(), wsId.getWorkStationId());
										workStationRepository.updateMachineStateFinishTimeForShift(((ShiftInfo) systemSettings.getShiftMap().get(systemSettings.getShiftId())).getShiftStartDate().toDate(), wsId.getWorkStationId());
									}
								} catch (Exception e) {
									logger.error("DassService | startSchedulerTask | Level - 22 e: {} ",e.getMessage(), e);
								}
						    }
						}
					} catch (Exception e) {
						logger.error("DassService | startSchedulerTask | Level - 23 e: {} ",e.getMessage(), e);
					}
				},
				33,
				60,
				TimeUnit.SECONDS
		);
	}

	public void startWebSocketMessageTimers() {
		logger.info("DassService | startWebSocketMessageTimer | Level - 1");


		scheduledExecutor.scheduleAtFixedRate(() ->
				TaskRunner.getInstance().submit(() -> {
					try {
						WebSocketDataManager.getInstance().updateMachineStateAsync(false, new Date());
					} catch (Exception e) {
						logger.error("DassService | startWebSocketMessageTimer | Level - 2 e: {}", e.getMessage(), e);
					}
				}), 10, systemSettings.isPureManuelMode() ? PropertiesUtil.getInstance().getWebSocketMessageTimerForManuel() : PropertiesUtil.getInstance().getWebSocketMessageTimer(), TimeUnit.SECONDS);

		scheduledExecutor.scheduleAtFixedRate(() ->
				TaskRunner.getInstance().submit(() -> {
					try {
						WebSocketDataManager.getInstance().sendJobSchData(false);
					} catch (Exception e) {
						logger.error("DassService | startWebSocketMessageTimer | Level - 3 e: {}", e.getMessage(), e);
					}
				}), 15, PropertiesUtil.getInstance().getWebSocketMessageTimerForWeb(), TimeUnit.SECONDS);

		logger.info("DassService | startWebSocketMessageTimer | Level - 4");
		scheduledExecutor.scheduleAtFixedRate(() -> {
			try {
				EquipmentMessenger.getInstance().sendPendingMessages();
			} catch (Exception e) {
				logger.error("DassService | startWebSocketMessageTimer | Level - 3 e e: {}", e.getMessage(), e);
			}
		}, 27, PropertiesUtil.getInstance().getWebSocketMessageTimerForEquipment(), TimeUnit.SECONDS);
		// The half-hour push is started here and then keeps rescheduling itself.
		startHalfHourAlignedScheduler();
	}

	private void startHalfHourAlignedScheduler() {
		long delayMillis = computeNextDelayMillis(30);
		logger.info("DassService | startHalfHourAlignedScheduler | Level - 1. Next execution in {} ms", delayMillis);
		scheduledExecutor.schedule(() -> {
			try {
				logger.info("DassService | startHalfHourAlignedScheduler | Level - 2. Executing at half-hour mark");
				WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
			} catch (Exception e) {
				logger.error("DassService | startHalfHourAlignedScheduler | Level - 3 e: {}", e.getMessage(), e);
			} finally {
				// Rescheduling sits in finally, so a failed run still books the next half-hour
				// mark. Each run is a one-shot aligned to the wall clock rather than a fixed rate,
				// so drift does not accumulate.
				startHalfHourAlignedScheduler();
			}
		}, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns the milliseconds until the next wall-clock multiple of timerMinutes. timerMinutes
	 * must be positive, because zero divides by zero in both branches.
	 */
	private long computeNextDelayMillis(int timerMinutes) {
		DateTime now = DateTime.now(DateTimeZone.getDefault());
		// The two-second buffer pushes the reference time past a mark that was just reached. A run
		// that fires at or slightly before 10:30:00 therefore reschedules for 11:00 instead of
		// 10:30 again.
		DateTime nowWithBuffer = now.plusSeconds(2); 

		DateTime nextExecution;

		if (timerMinutes >= 60) {
			int hoursInterval = timerMinutes / 60;
			int currentHour = nowWithBuffer.getHourOfDay();

			// Example with timerMinutes 120: at 23:10 the interval is 2, so (23 / 2 + 1) * 2 = 24.
			// That wraps to hour 0 and is moved to the next day below. Minutes beyond whole hours
			// are dropped, so 90 behaves as 60.
			int nextExecutionHour = ((currentHour / hoursInterval) + 1) * hoursInterval;

			nextExecution = nowWithBuffer
					.withHourOfDay(nextExecutionHour % 24)
					.withMinuteOfHour(0)
					.withSecondOfMinute(0)
					.withMillisOfSecond(0);

			if (nextExecutionHour >= 24) {
				nextExecution = nextExecution.plusDays(1);                     
			}

		} else {
			int currentMinute = nowWithBuffer.getMinuteOfHour();
			// Example with timerMinutes 30: at 10:14:20 the buffered minute is 14, so (14 / 30 +
			// 1) * 30 = 30 and the next run is 10:30:00, about 15 min 40 s away. At 10:45 the
			// result is 60, which moves to the next full hour below.
			int nextExecutionMinute = ((currentMinute / timerMinutes) + 1) * timerMinutes;

			if (nextExecutionMinute >= 60) {
				nextExecution = nowWithBuffer
						.plusHours(1)
						.withMinuteOfHour(0)
						.withSecondOfMinute(0)
						.withMillisOfSecond(0);
			} else {
				nextExecution = nowWithBuffer
						.withMinuteOfHour(nextExecutionMinute)
						.withSecondOfMinute(0)
						.withMillisOfSecond(0);
			}
		}

		long delayInMillis = nextExecution.getMillis() - now.getMillis();

		// The delay is measured from the unbuffered now and kept at least 1 ms, so schedule()
		// never gets a zero or negative delay.
		return Math.max(1, delayInMillis);
	}
	/**
	 * Runs once per tick for each job order in normal mode. Jobs that are not loaded, or whose
	 * workstation is not on this panel, are skipped.
	 */
	private void calculateNormalModeSchedule( JobOrder jb, int plusDuration) {
		if (!jb.isLoaded() ) {
			logger.warn("PERFORMANCE-NORMAL_MODE-STEP0 calculateNormalModeSchedule not loadded");
			return;
		}
		if(jb.getJobOrderOperationDetailDto()==null || jb.getJobOrderOperationDetailDto().getWorkStation()==null ||
				AppContext.panelWorkStationList==null || !AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
			logger.warn("PERFORMANCE-NORMAL_MODE-STEP0.1 calculateNormalModeSchedule panelWorkStationDto is null");
			return;
		}
		WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
		
		boolean productionSetup = jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;
		boolean machineSetup = panelWorkStationDto.getMachineState().equals(MachineStateEnum.Setup);

		boolean running = panelWorkStationDto.getMachineState().equals(MachineStateEnum.Running) || panelWorkStationDto.getMachineState().equals(MachineStateEnum.Manipulation)
				|| panelWorkStationDto.getMachineState().equals(MachineStateEnum.Loading);
		
		if(productionSetup||machineSetup) {
			// Only a job in SETUP moves to SETUP_OVERTIME, and only once its accumulated setup
			// duration reaches the expected value. A machine in Setup does not switch a job that
			// is not itself in SETUP.
			if(jb.getProductionState() == WorkStationStateEnum.SETUP && jb.getSetupDuration() >= jb.getExpectedSetupDuration()) {
				jb.setProductionState(WorkStationStateEnum.SETUP_OVERTIME);
				logger.trace("PERFORMANCE-NORMAL_MODE-SETUP_OVERTIME-1 ProductionState {}, SetupDuration {}, ExpectedSetupDuration {}",jb.getProductionState(),jb.getSetupDuration(),jb.getExpectedSetupDuration());
			}
			logger.trace("PERFORMANCE-NORMAL_MODE-STEP-0.1 calculateNormalModeSchedule SETUP");
		}

		boolean inShift = systemSettings.getShiftInfo() != null && systemSettings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.NORMAL);
		
		boolean isWorkingTime = panelWorkStationDto.isWorkingTime();
		StopDto2 currentStopDto = jb.getCurrentStopDto();
		logger.trace("PERFORMANCE-NORMAL_MODE-STEP0.2 calculateNormalModeSchedule current stop {}", currentStopDto);
		// effectJob counts any unplanned stop. effectEmployee narrows that to unplanned
		// PRODUCTION-group stops flagged to decrease employee performance, and it stays false if
		// evaluating it throws.
		boolean effectJob =  currentStopDto != null && !currentStopDto.isPlanned();
		boolean effectEmployee = false;
		try {
			effectEmployee = currentStopDto != null && !currentStopDto.isPlanned() && currentStopDto.getStopTypeGroup() != null && currentStopDto.getStopTypeGroup() == EmployeeGenericGroupTypeEnum.PRODUCTION && currentStopDto.isDecreaseEmpPerformance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.trace("PERFORMANCE-NORMAL_MODE-STEP-0.3 calculateNormalModeSchedule current stop {}, effectJob {}, effectEmployee {}, isNetworkingTimeAcquired {}, isWorkingTime {}, inShift {}, running {}, getJobStartTime {}",currentStopDto,effectJob,effectEmployee,jb.isNetworkingTimeAcquired(),isWorkingTime,inShift,running,jb.getJobStartTime());
		// When the machine is not running and it is outside working time, performance is
		// re-evaluated without adding time; otherwise the tick is added.
		if ( !running &&  !isWorkingTime) {
			long current = jb.getJobOrderCurrentDuration();
			updatePerformance(jb, current, false, panelWorkStationDto.getWorkStationId());
		}else {
			long current = jb.getJobOrderCurrentDuration() + plusDuration;
			updatePerformance(jb, current, false, panelWorkStationDto.getWorkStationId());
			// Setup time for the job and its working employees grows only when the job's own state
			// is a setup state, and only in the branch where time advances.
			if(productionSetup) {
				jb.setSetupDuration(jb.getSetupDuration() + plusDuration);
                if(jb.getMyWorkingEmployees()!=null && !jb.getMyWorkingEmployees().isEmpty()) {
                    for(PanelEmployeeDto employeeDto :jb.getMyWorkingEmployees()) {
                        employeeDto.setSetupDuration(employeeDto.getSetupDuration() + plusDuration);
                    }
                }
                logger.trace("PERFORMANCE-NORMAL_MODE-STEP2-SETUP_OVERTIME running {}, effectEmployee {}, isWorkingTime {}, currentStopDto {} " +
								",NetworkingTimeAcquired {} " +
								",inShift {}, effectJob {}," +
								"jb.isLoaded {}," +
								"jb.getJobStartTime {} ," +
								"current {}, jb.getProductionState {}, setupDuration {}" ,
                        running,effectEmployee, isWorkingTime,currentStopDto
						,jb.isNetworkingTimeAcquired ()
						,inShift,effectJob,jb.isLoaded(),jb.getJobStartTime(),current,jb.getProductionState(),jb.getSetupDuration());
			}
		}
        logger.trace("PERFORMANCE-NORMAL_MODE-STEP3 running {}, effectEmployee {}, isWorkingTime {}, currentStopDto {} " +
						",NetworkingTimeAcquired {} " +
						",inShift {}, effectJob {}," +
						"jb.isLoaded {}," +
						"jb.getJobStartTime {} ," +
						"jb.isEmployeeWorkingTimeAcquired() {}, jb.getProductionState {}, machineSetup {}, productionSetup {}" ,
                running,effectEmployee, isWorkingTime,currentStopDto
				,jb.isNetworkingTimeAcquired ()
				,inShift,effectJob,jb.isLoaded(),jb.getJobStartTime(),
				jb.isEmployeeWorkingTimeAcquired(),jb.getProductionState(),machineSetup, productionSetup);
		
		if(jb.isEmployeeWorkingTimeAcquired()) {
			for(PanelEmployeeDto employeeDto:jb.getMyWorkingEmployees()) {
				// A null slot in the working employee list is credited to the job's dummy
				// employee.
				if(employeeDto==null) {
					employeeDto= jb.getDummyEmployee();
				}
				logger.trace("PERFORMANCE-NORMAL_MODE-STEP4 employeeDto {}",employeeDto);
				// Outside working time every employee gets 0, whatever the setup or stop state.
				// Inside working time, a stop that does not affect employees also gives 0; only
				// otherwise is the tick credited.
				if ((!isWorkingTime && ( machineSetup  || productionSetup ||
						(!running  && !effectEmployee && currentStopDto != null)))) {
					updateEmployeePerformance(0, employeeDto, jb, false);
					logger.trace("PERFORMANCE-NORMAL_MODE-STEP5.....");
				}else if (!isWorkingTime  ) {
					logger.trace("PERFORMANCE-NORMAL_MODE-STEP6.....");
					updateEmployeePerformance(0, employeeDto, jb, false);
				}
				else   {
					logger.trace("PERFORMANCE-NORMAL_MODE-STEP7.....");
					if( currentStopDto!=null && !effectEmployee) {
						updateEmployeePerformance(0, employeeDto, jb, false);
						logger.trace("PERFORMANCE-NORMAL_MODE-STEP9.....");
					}else {										
						updateEmployeePerformance(  plusDuration, employeeDto, jb, false);
						logger.trace("PERFORMANCE-NORMAL_MODE-STEP8.....");
					}
				
				}
			}
		}else {
			logger.trace("PERFORMANCE-NORMAL_MODE-STEP10.....");
		}

		}

}
