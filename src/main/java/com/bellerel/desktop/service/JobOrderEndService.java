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
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.maintenance.PrinterWatchdog;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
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

import com.bellerel.constaints.DassConstants;
import com.bellerel.core.RestListMessage;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.counter.WorkStationCounter;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.enums.DeviceMode;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.listener.opc.OpcListenerManager;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.maintenance.ConfirmationQuantityListForm;
import com.bellerel.desktop.maintenance.DivideClonePanel;
import com.bellerel.desktop.maintenance.JobSettingsDialog;
import com.bellerel.desktop.maintenance.PalletListForm;
import com.bellerel.desktop.maintenance.RfidEmployeeDialog;
import com.bellerel.desktop.maintenance.ScrapCauseForm;
import com.bellerel.desktop.maintenance.StockTransferDialog;
import com.bellerel.desktop.maintenance.TransferNotificationListForm2;
import com.bellerel.desktop.maintenance.WorkstationSelectionPanel2;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobOrderDto2;
import com.bellerel.desktop.model.JobSettings;
import com.bellerel.desktop.model.ProdOrderQuantityDto;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.desktop.device.datagram.IoDatagram;
import com.bellerel.desktop.service.checklist.ChecklistService;
import com.bellerel.desktop.service.usb.LinuxUsbMonitor;
import com.bellerel.desktop.service.usb.UsbPortEvent;
import com.bellerel.desktop.service.usb.WindowsUsbMonitor;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.desktop.service2.PlantService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.desktop.constants.ErpData.ErpPushState;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.PalletTotalSentStockCountDto;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.dto.io.NewIODataDto;
import com.bellerel.dto.joborder.JobOrderDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.message.ResponseMessageAuditLogDto;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.dto.pallet.ResponsePalletDto;
import com.bellerel.dto.pallet.log.ResponsePalletLogDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.dto.panel.joborder.RequestPanelUpdateJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.reservation.RequestRefreshNotificationDto;
import com.bellerel.dto.stocktransfer.notification.RequestConfirmStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestStockTransferNotificationDetailFilterDto;
import com.bellerel.dto.stocktransfer.notification.ResponseStockTransferNotificationDetailDto;
import com.bellerel.dto.workstation.component.RequestWorkStationComponentFilterDto;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;
import com.bellerel.dto.workstationoperator.RequestEndJOb;
import com.bellerel.enums.GoodMovementDocumentTypeEnum;
import com.bellerel.enums.GoodsMovementActivityTypeEnum;
import com.bellerel.enums.GoodsMovementNotificationStatusEnum;
import com.bellerel.enums.HSCEnum;
import com.bellerel.enums.JobOrderOperationFeedDirectionEnum;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.JobOrderOperationTypeEnum;
import com.bellerel.enums.JobOrderPositionStatusEnum;
import com.bellerel.enums.JobOrderStatusEnum;
import com.bellerel.enums.MessageTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.enums.PalletPositionEnum;
import com.bellerel.enums.PalletStatusEnum;
import com.bellerel.enums.PalletType;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationComponentStatusEnum;
import com.bellerel.enums.WorkstationCategoryEnum;
import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.stream.Collectors;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Singleton that owns the panel's periodic work: a Quartz minute job, settings refresh and
 * automatic stops, the one-second performance tick, stop and workstation flushes, and WebSocket
 * pushes.
 */
public class JobOrderEndService implements Localizable, BarcodeEventListener, JobOrderEventHandler {
	
	boolean initialized = false;
	static Logger logger = LoggerFactory.getLogger(JobOrderEndService.class);
	private String savedSuccessfullyMessage;
	/**
	 * Dialog texts are set outside this method. endJobQuantityMessageFormat must accept one
	 * whole-number argument, because Math.round of a double yields a long.
	 */
	private String endJobConfirmationMessage;
	private String endJobQuantityMessageFormat;
	private String transferNotCompletedMessage;
	private String userNotLoggedInMessage;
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
	StockService stockService = StockService.getInstance();
	EmployeeStateService employeeStateService = EmployeeStateService.getInstance();
	JobOrderEndService2 loadJobService = JobOrderEndService2.getInstance();
	MessageService messageService = MessageService.getInstance();
	// Equipment-specific settings cache (shared across instances)
	/**
	 * Static, so the cache is shared by every instance. It is keyed by equipment id alone and has
	 * no eviction, so later changes to the per-workstation settings map are not seen for equipment
	 * already cached.
	 */
	private static final ConcurrentHashMap<Integer, List<OpcKeySettingDto>> equipmentKeySettingsCache = new ConcurrentHashMap<>();

	// Per-equipment locks and processing flags
	/**
	 * One lock and one busy flag per equipment id. Entries are created on first use and never
	 * removed.
	 */
	private final ConcurrentHashMap<Integer, ReentrantLock> equipmentLocks = new ConcurrentHashMap<>();
	private final ConcurrentHashMap<Integer, java.util.concurrent.atomic.AtomicBoolean> processingFlags = new ConcurrentHashMap<>();

	// Workstation-specific locks
	/**
	 * Keyed by workstation id. It serializes barcode actions across all
	 * equipment of one workstation.
	 */
	private final ConcurrentHashMap<Integer, ReentrantLock> workstationLocks = new ConcurrentHashMap<>();
	private final EventHelper helper = new EventHelper();
	private String zeroQuantityEndJobMessage;
	private String endSetupConfirmationMessage;
	private static Timer loginCheckTimer;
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
	/**
	 * Reset on every machine state change, so each change logs the time elapsed since the previous
	 * one, or since construction for the first.
	 */
	private long startTime =System.currentTimeMillis();
	private static JobOrderEndService instance;

	private boolean schedulersStarted = false;
	private DataListenerRegistry deviceController;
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
						// A stop leaves this list only when finishStop returns true, so
						// failed updates are retried every minute. A success also clears
						// VirtualKeyboard.MANUAL_STOP_SELECTED.
						for (StopDto2 stop : DassDataManager.failledStopSetList) {
							try {
								if (stopRepository.finishStop(stop.getStopId(), stop.getFinishTime(), false, stop.getWorkstationId())) {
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
							for (WorkStationDto2 workStation : AppContext.panelWorkStationList.values()) {
						    	try {
									if (systemSettings.getShiftMap().get(systemSettings.getShiftId()).getShiftStartDate() != null) {
										workStationRepository.updateWorkstationStateFinishTimeForShift(systemSettings.getShiftMap().get(systemSettings.getShiftId()).getShiftStartDate().toDate(), workStation.getWorkStationId());
										workStationRepository.updateMachineStateFinishTimeForShift(systemSettings.getShiftMap().get(systemSettings.getShiftId()).getShiftStartDate().toDate(), workStation.getWorkStationId());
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

    /*
     * Advances running job orders and their employees' work, setup and remaining durations by one tick
     * and recomputes on-schedule rates. A rate is the cycles produced divided by the cycles the plan
     * expects for the time worked.
     */

    /**
     * Recomputes one employee's rate for job jb, which must not be null. With isEndJob, the rate
     * and work duration go through applyPerformanceValue with an event instead of being set on the
     * employee directly. Nothing changes unless the job is loaded, has a start time and the
     * employee is not null.
     */
    private void updateEmployeePerformance(long plusDuration, PanelEmployeeDto employeeDto, JobOrder jb, boolean isEndJob) {

        logger.trace("EMPLOYEE_PERFORMANCE-STEP1 plusDuration {}, employeeDto {}", plusDuration, employeeDto);

        // Setup time always counts as fully on schedule.
        boolean productionSetup = jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;

        if (jb.isLoaded() && jb.getJobStartTime() != null && employeeDto != null) {
            logger.trace("EMPLOYEE_PERFORMANCE-STEP2 plusDuration {}, jb.getJobStartTime()  {}", plusDuration, jb.getJobStartTime());

            long personDuration = employeeDto.getWorkDuration() + plusDuration;
            logger.trace("EMPLOYEE_PERFORMANCE-STEP3 plusDuration {}, personDuration  {}", plusDuration, personDuration);

            // This is grace for the first cycle. Until the employee has worked one cycle length
            // with no cycle counted, the rate is 1 rather than 0.
            if (productionSetup || (personDuration <= jb.getSingleCycleDuration() && employeeDto.getCycleQuantity() <= 0)) {
                employeeDto.setOnSchedule(1);
                logger.trace("EMPLOYEE_PERFORMANCE-STEP6 plusDuration {}, personDuration  {} ", plusDuration, personDuration);

            } else {

                long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
                logger.trace("EMPLOYEE_PERFORMANCE-STEP4 plusDuration {}, personDuration  {},plannedDuration {}, getPlannedCycleQuantity {}, getProducedCycleQuantity {}", plusDuration, personDuration, plannedDuration, jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), jb.getProducedCycleQuantity());
                // A zero in any of these would make the expected count or the rate meaningless, so
                // the rate is reported as 0.
                if (personDuration == 0 || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0 || jb.getProducedCycleQuantity() == 0) {
                    employeeDto.setOnSchedule(0);

                } else {

                    long setupCycleDuration = employeeDto.getSetupCycleQuantity() * jb.getJobOrderOperationDetailDto().getSingleDuration();
                    // Setup cycles are credited as extra worked time. Example: 100 planned cycles
                    // over plannedDuration 10000, personDuration 900, and one setup cycle of
                    // singleDuration 100 give estimatedCount = 100 * (900 + 100) / 10000 = 10, so
                    // 8 cycles give a rate of 0.8.
                    double estimatedCount = ((double) jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (personDuration + setupCycleDuration)) / plannedDuration;
                    double rate = employeeDto.getCycleQuantity() / estimatedCount;
                    if (isEndJob) {
                        applyPerformanceValue(jb, employeeDto, 0, rate, null, JobOrderEvent.EMPLOYEE_JOB_ON_SCHEDULE);
                    } else {
                        employeeDto.setOnSchedule(rate);
                    }
                    logger.trace("EMPLOYEE_PERFORMANCE-STEP5 plusDuration {}, personDuration  {},plannedDuration {}, setupCycleDuration {}, estimatedCount {}, rate {}", plusDuration, personDuration, plannedDuration, setupCycleDuration, estimatedCount, rate);

                }
            }
            if (isEndJob) {
                Long averageActualCycleTime = getAverageActualCycleTime(jb);
                applyPerformanceValue(jb, employeeDto, personDuration, 0, averageActualCycleTime, JobOrderEvent.EMPLOYEE_JOB_ORDER_WORKING_DURATION);
            } else {
                employeeDto.setWorkDuration(personDuration);
            }
            long remainingDuration = 0L;
            // Without a planned duration for the employee, the remaining duration stays 0.
            if (employeeDto.getPlannedDuration() > 0L) {
                remainingDuration = (employeeDto.getPlannedDuration()) - personDuration;
            }
            // Time left until the end of the next cycle, negative when the employee is behind.
            // Example: 3 cycles of 60 done after 200 give 4 * 60 - 200 = 40.
            long remainingCycle = (employeeDto.getCycleQuantity() * jb.getSingleCycleDuration() + jb.getSingleCycleDuration()) - personDuration;

            employeeDto.setRemainingDuration(remainingDuration);
            employeeDto.setRemainingCycleDuration(remainingCycle);
            // Copies whatever rate the employee holds now onto the job.
            jb.setEmployeeOnSchedule(employeeDto.getOnSchedule());
            logger.trace("EMPLOYEE_PERFORMANCE-STEP7 plusDuration {}, personDuration  {}, remainingDuration {}, remainingCycle {}, getOnSchedule {} ", plusDuration, personDuration, remainingDuration, remainingCycle, employeeDto.getOnSchedule());

        }

    }

    /**
     * Updates the performance values of all employees on the panel.
     *
     * @param plusDuration the duration to add to each employee's work duration
     */
    private void updateEmployeesPerformance(long plusDuration) {
        logger.trace("EMPLOYEE_PERFORMANCE-STEP1 plusDuration {}", plusDuration);
        if (CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
            return;
        }
        logger.trace("EMPLOYEE_PERFORMANCE-STEP2 plusDuration {}", plusDuration);

        for (PanelEmployeeDto employeeDto : systemSettings.getEmployeeList()) {
            if (employeeDto == null) {
                continue;
            }
            logger.trace("EMPLOYEE_PERFORMANCE-STEP3 employeeDto {}", employeeDto.getEmployeeId());

            JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(employeeDto.getJobOrderOperationId());
            // Employees whose operation is unknown or has id 0 are left untouched.
            if (jb == null || jb.getJobOrderOperationId() == 0) {
                continue;
            }

            // The panel-wide working-time flag is the default. The workstation's own flag wins
            // when the job's workstation is on the panel.
            boolean isWorkingTime = systemSettings.isWorkingTime();
            if (jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                isWorkingTime = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isWorkingTime();
            }

            logger.trace("EMPLOYEE_PERFORMANCE-STEP4 employeeDto {}, jobOrderOperationId() {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId());

            boolean plannedStop = employeeDto.isPlannedStop();
            boolean hasJobStopDontEffectEmp = jb.getCurrentStopDto() != null && (jb.getCurrentStopDto().getStopTypeGroup() != EmployeeGenericGroupTypeEnum.PRODUCTION || !jb.getCurrentStopDto().isDecreaseEmpPerformance());
            boolean employeeHasTopButDontEffectHim = employeeDto.getStopCauseId() > 0 && !employeeDto.isStopDecreasePerformance() && !employeeDto.isPlannedStop();
            boolean inSetup = jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME;

            logger.trace("EMPLOYEE_PERFORMANCE-STEP5 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup);

            // Work duration only grows while the job has no stop that exempts employees, the
            // employee has no planned or non-penalising stop, the job is not in setup, and it is
            // working time. Otherwise the employee's figures stay as they were for this tick.
            if (!hasJobStopDontEffectEmp && !plannedStop && !employeeHasTopButDontEffectHim && !inSetup && isWorkingTime) {
                long personDuration = employeeDto.getWorkDuration() + plusDuration;
                logger.trace("EMPLOYEE_PERFORMANCE-STEP6 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, employeeDto.getCycleQuantity {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, employeeDto.getCycleQuantity());

                // This is the same first-cycle grace, measured with the operation's single
                // duration.
                if (personDuration <= jb.getJobOrderOperationDetailDto().getSingleDuration() && employeeDto.getCycleQuantity() <= 0) {
                    employeeDto.setOnSchedule(1);
                    logger.trace("EMPLOYEE_PERFORMANCE-STEP10 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {} ", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration);

                } else {
                    long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();

                    logger.trace("EMPLOYEE_PERFORMANCE-STEP7 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration);
                    // plannedDuration is the divisor below, so a zero value is caught here.
                    if (personDuration == 0 || jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() == 0 || jb.getProducedCycleQuantity() == 0 || plannedDuration == 0) {
                        employeeDto.setOnSchedule(0);
                        logger.trace("EMPLOYEE_PERFORMANCE-STEP8 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration);

                    } else {

                        long setupCycleDuration = employeeDto.getSetupCycleQuantity() * jb.getJobOrderOperationDetailDto().getSingleDuration();
                        double estimatedCount = ((double) jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (personDuration + setupCycleDuration)) / plannedDuration;
                        double rate = employeeDto.getCycleQuantity() / estimatedCount;
                        employeeDto.setOnSchedule(rate);

                        //A sensor value above -1 replaces the calculated performance value
                        double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(employeeDto.getWorkStationId());

                        if (powerConsumptionSensorValue > -1) {
                            employeeDto.setOnSchedule(powerConsumptionSensorValue);
                        }
                        logger.trace("EMPLOYEE_PERFORMANCE-STEP9 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {}, plannedDuration {}, setupCycleDuration {}, estimatedCount {}, rate {}", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, plannedDuration, setupCycleDuration, estimatedCount, rate);

                    }
                }
                long remainingDuration = 0L;
                if (employeeDto.getPlannedDuration() > 0L) {
                    remainingDuration = (employeeDto.getPlannedDuration()) - personDuration;
                }
                // Like the remaining cycle in the single-employee path, but the setup duration is
                // added once. Example: 3 cycles, single 60, setup 30 and personDuration 200 give 4
                // * 60 + 30 - 200 = 70.
                long remainingCycle = (((employeeDto.getCycleQuantity() + 1) * jb.getJobOrderOperationDetailDto().getSingleDuration()) + jb.getJobOrderOperationDetailDto().getSingleSetupDuration()) - personDuration;

                employeeDto.setRemainingDuration(remainingDuration);
                employeeDto.setRemainingCycleDuration(remainingCycle);
                employeeDto.setWorkDuration(personDuration);
                // The job-level employee rate is set to 0 here, unlike the single-employee path.
                jb.setEmployeeOnSchedule(0);
                logger.trace("EMPLOYEE_PERFORMANCE-STEP11 employeeDto {}, jobOrderOperationId() {},plannedStop {}, hasJobStopDontEffectEmp {}, employeeHasTopButDontEffectHim {},inSetup {}, personDuration {} ,remainingDuration {}, remainingCycle {} ", employeeDto.getEmployeeId(), jb.getJobOrderOperationId(), plannedStop, hasJobStopDontEffectEmp, employeeHasTopButDontEffectHim, inSetup, personDuration, remainingDuration, remainingCycle);
            }

        }

    }

    /**
     * Calculate performance value when system is on normal mode.
     *
     * @param plusDuration the duration to add to the running operations
     */
    private void calculateManualModeSchedule(long plusDuration) {

        for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {

            if (jb == null) {
                continue;
            }
            //Only loaded operations are calculated
            if (!jb.isLoaded()) {
                continue;

            }
            // This returns rather than continues, so operations after one without a panel
            // workstation get no update on this tick.
            if (jb.getJobOrderOperationDetailDto() == null || jb.getJobOrderOperationDetailDto().getWorkStation() == null || AppContext.panelWorkStationList == null || !AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()))
            {
                logger.warn("PERFORMANCE-MANUEL_MODE-STEP0.1 calculateNormalModeSchedule panelWorkStationDto is null");

                return;
            }

            WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());

            // After the guard above, the workstation is always in the list, so its own flag is
            // used.
            boolean isWorkingTime = systemSettings.isWorkingTime();
            if (jb.getJobOrderOperationDetailDto() != null && AppContext.panelWorkStationList != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                isWorkingTime = AppContext.panelWorkStationList.get(jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).isWorkingTime();
            }

            // Taken before the state update, so both the update and the running check below see
            // the same stop.
            StopDto2 currentStopDto = jb.getCurrentStopDto();

            updateManualProductionState(jb, isWorkingTime, currentStopDto);

            checkSetupOvertime(jb);

            boolean isJobRunning = currentStopDto == null;
            boolean inShift = systemSettings.getShiftInfo() != null && systemSettings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.NORMAL);
            // A job with no current stop accumulates time even outside working time, and a stopped
            // job still accumulates during working time.
            if (isJobRunning || isWorkingTime) {
                long current = jb.getJobOrderCurrentDuration() + plusDuration;
                updatePerformance(jb, current, false, panelWorkStationDto.getWorkStationId());
                //In setup, the elapsed time is added to the setup durations of the job and its employees

                if (jb.getProductionState() == WorkStationStateEnum.SETUP || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME) {
                    jb.setSetupDuration(jb.getSetupDuration() + plusDuration);
                    if (jb.getMyWorkingEmployees() != null && !jb.getMyWorkingEmployees().isEmpty()) {
                        for (PanelEmployeeDto employeeDto : jb.getMyWorkingEmployees()) {
                            employeeDto.setSetupDuration(employeeDto.getSetupDuration() + plusDuration);

                        }
                    }
                    if (systemSettings.isPureManuelMode()) {
                        jb.setMachineState(MachineStateEnum.Setup);
                    }

                }

            }
        }
    }

    /**
     * Only acts in pure manual mode, during working time, with no stop present. The job must not
     * be waiting, in setup, stopped or closed, and its stop cause may carry none of the listed
     * prefixes. Production state must not be null.
     */
    private void updateManualProductionState(JobOrder jb, boolean isWorkingTime, StopDto2 currentStopDto) {
        if (!jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_JOB) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_LABOR) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_QUALITY) && !jb.getProductionState().equals(WorkStationStateEnum.WAITING_FOR_MAINTENANCE) && !jb.getProductionState().equals(WorkStationStateEnum.SETUP) && !jb.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME) && !jb.getProductionState().equals(WorkStationStateEnum.STOPPED) && !jb.getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED) && !jb.getProductionState().equals(WorkStationStateEnum.CLOSED)
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_WS_COMPONENT_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_WS_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("WAITING_FOR_COMPONENT_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("STARVED_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("BLOCKED_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("STOP_BY_"))
                && (jb.getCurrentStopDto() == null || !jb.getCurrentStopDto().getStopCauseName().contains("MAINTENANCE_STARVED_BY_"))
                && isWorkingTime) {


            // Nothing changes while a stop is present.
            if (currentStopDto == null) {

                if (systemSettings.isPureManuelMode() && !jb.getMachineState().equals(MachineStateEnum.Running)) {
                    jb.setMachineState(MachineStateEnum.Running);
                }

                // The in-memory state is set before the database write, so a failed write leaves
                // the job in production in memory while the stored state stays unchanged; the
                // SQLException is only printed.
                if (systemSettings.isPureManuelMode() && !jb.getProductionState().equals(WorkStationStateEnum.PRODUCTION)) {
                    jb.setProductionState(WorkStationStateEnum.PRODUCTION);
                    logger.trace("reCalculateManuelStateJobDuration-STEP-1 jb.getMyWorkingEmployees {}", jb);
                    try {
                        // The job's own workstation is preferred, and the panel's workstation id
                        // is the fallback.
                        int workstationId = systemSettings.getWorkstationId();
                        if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation()
                                != null)
                            workstationId =
                                    jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

                        WorkstationDao.getInstance()
                                .updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION,
                                        "STEP2");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void checkSetupOvertime(JobOrder jb) {

        if ((jb.getProductionState() == WorkStationStateEnum.SETUP
                || jb.getProductionState() == WorkStationStateEnum.SETUP_OVERTIME)) { // Hazırlık Modu

            if (jb.getProductionState() == WorkStationStateEnum.SETUP
                    && jb.getSetupDuration() >= jb.getExpectedSetupDuration()
                    && !jb.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)) {

                // The switch to SETUP_OVERTIME happens only in pure manual mode. The trace below
                // is written in either mode.
                if (systemSettings.isPureManuelMode()) {
                    jb.setProductionState(WorkStationStateEnum.SETUP_OVERTIME);
                    jb.setMachineState(MachineStateEnum.Setup);
                }

                logger.trace("PERFORMANCE-MANUEL_MODE-SETUP_OVERTIME-2 ProductionState {}, SetupDuration {}, ExpectedSetupDuration {}",
                        jb.getProductionState(),
                        jb.getSetupDuration(),
                        jb.getExpectedSetupDuration());
            }
        }
    }

    private void updatePerformance(JobOrder jb, long currentDuration, boolean isEndJob, int workStationId) {
        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP1 getJobOrderOperationId {}, currentDuration {}",
                jb.getJobOrderOperationId(),
                currentDuration);

        long plannedDuration = jb.getJobOrderOperationDetailDto().getSingleTotalDuration();
        boolean productionSetup = (jb.getProductionState() == WorkStationStateEnum.SETUP);

        long timeToTolarate = jb.getSingleCycleDuration();

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP2 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {}",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup);

        // Grace time is one cycle plus the setup, with the setup capped at the expected value.
        // Example: cycle 60 and expected setup 300 give 360 for a setup of 450, and 260 for a
        // setup of 200.
        if (jb.getSetupDuration() > 0) {
            if (jb.getSetupDuration() > jb.getExpectedSetupDuration()) {
                // Ayar olağanüstü durumda ise
                timeToTolarate = timeToTolarate + jb.getExpectedSetupDuration();
            } else {
                // Ayar normal ise (Normla içerisinde)
                timeToTolarate = timeToTolarate + jb.getSetupDuration();
            }

        }

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP3 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup,
                timeToTolarate);

        // Outside setup, performance is computed only once the grace time has passed or a cycle
        // has been produced. Otherwise the job counts as exactly on schedule.
        if ((!productionSetup) && (currentDuration > timeToTolarate || jb.getProducedCycleQuantity() > 0)) {
            // Any zero among duration, planned cycles or produced cycles sets the performance to 0
            // instead of computing a ratio.
            if (currentDuration != 0
                    && jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity().intValue() != 0
                    && jb.getProducedCycleQuantity() != 0) {


                // iş için geçen süre ne olmalı / currentDuration iş için şimdiye kadar geçen süre
                long setupCycleDuration = (jb.getSetupCycleQuantity() * jb.getSingleCycleDuration()) - jb.getSetupDuration(); // Ayar için ayrılan süre analizi

                // A setup that ran longer than its cycles' budget adds nothing rather than a
                // negative amount.
                if (setupCycleDuration < 0) {
                    setupCycleDuration = 0;
                }

                // Counts how many cycles should exist by now, pro rata to the plan. Example: 100
                // planned cycles over 6000, currentDuration 1200 and setupCycleDuration 180 give
                // 100 * 1380 / 6000 = 23. The product is formed in long arithmetic before the cast
                // to double.
                double estimatedCount = ((double) (jb.getJobOrderOperationDetailDto().getPlannedCycleQuantity() * (currentDuration + setupCycleDuration)) / plannedDuration);


                // With 20 cycles produced against the 23 expected, rate is about 0.87. Below 1 is
                // behind plan, above 1 is ahead.
                double rate = jb.getProducedCycleQuantity() / estimatedCount;

                // Only the end-job path goes through the 1.5 cap and the sensor lookup in
                // applyPerformanceValue. Otherwise the raw rate is stored.
                if (isEndJob) {
                    applyPerformanceValue(jb, null, 0, rate, null, JobOrderEvent.JOB_ORDER_ON_SCHEDULE); // ProductionPerformance
                } else {
                    jb.setJobOnSchedule(rate);
                }

                logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP4 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {}, setupCycleDuration {}, estimatedCount {}, rate {}",
                        jb.getJobOrderOperationId(),
                        currentDuration,
                        plannedDuration,
                        productionSetup,
                        timeToTolarate,
                        setupCycleDuration,
                        estimatedCount,
                        rate);


                // Runs after the value is stored above, so any sensor reading above -1 replaces
                // the computed rate, on the end-job path as well.
                double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(workStationId);

                if (powerConsumptionSensorValue > -1) {
                    jb.setJobOnSchedule(powerConsumptionSensorValue); // Sensörden alınan veri
                }

            } else {
                jb.setJobOnSchedule(0d);
            }
        } else {
            jb.setJobOnSchedule(1d);

            logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP5 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                    jb.getJobOrderOperationId(),
                    currentDuration,
                    plannedDuration,
                    productionSetup,
                    timeToTolarate);

        }

        if (isEndJob)
        {
            Long averageActualCycleTime = getAverageActualCycleTime(jb);
            applyPerformanceValue(jb, null, currentDuration, 0, averageActualCycleTime, JobOrderEvent.JOB_ORDER_CURRENT_DURATION); // ProductionPerformance

        } else {
            jb.setJobOrderCurrentDuration(currentDuration);
        }

        logger.trace("PERFORMANCE-NORMAL_MODE_1-STEP6 getJobOrderOperationId {}, currentDuration {}, plannedDuration {}, productionSetup {},timeToTolarate {} ",
                jb.getJobOrderOperationId(),
                currentDuration,
                plannedDuration,
                productionSetup,
                timeToTolarate);

    }

    private Long getAverageActualCycleTime(JobOrder jb) {

        Integer workstationId = 0;
        int stockId = 0;
        // Workstation and stock ids fall back to 0 when missing. Only the first produced stock is
        // used.
        if (jb.getJobOrderOperationDetailDto() != null
                && jb.getJobOrderOperationDetailDto().getWorkStation() != null
                && jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
            workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }


        if (jb.getJobOrderOperationDetailDto() != null
                && jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            stockId = jb.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId();
        }

        return cycleStatisticsService.findAverageActualCycleTime(workstationId, stockId);
    }

    private void applyPerformanceValue(JobOrder jobOrder,
                                       PanelEmployeeDto employeeDto,
                                       long currentDuration,
                                       double rate,
                                       Long averageActualCycleTime,
                                       JobOrderEvent event) {
        // employeeDto is used only by the two employee events and jobOrder only by the two job
        // order events, so callers pass null for the one not needed.
        switch (event) {
            case JOB_ORDER_CURRENT_DURATION -> {
                jobOrder.setJobOrderCurrentDuration(currentDuration);
            }
            case EMPLOYEE_JOB_ORDER_WORKING_DURATION -> {
                employeeDto.setWorkDuration(currentDuration);
            }
            case JOB_ORDER_ON_SCHEDULE -> {
                // A rate above 1.5 stores 1.5 without reading the sensor.
                if (rate > 1.5) {
                    jobOrder.setJobOnSchedule(1.5);
                } else {
                    if (jobOrder.isLoaded()) {

                        int workstationId = systemSettings.getWorkstationId();

                        // A loaded job order must carry a work station on its detail, or this
                        // throws and the stored value is left unchanged.
                        if (jobOrder.isLoaded()
                                && jobOrder.getJobOrderOperationDetailDto() != null
                                && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null
                        ) {
                            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

                            double powerConsumptionSensorValue = EquipmentManager.getInstance().getPowerConsumptionSensorValue(workstationId);

                            if (powerConsumptionSensorValue > -1) {
                                jobOrder.setJobOnSchedule(powerConsumptionSensorValue); // Sensörden alınan veri
                            } else {
                                jobOrder.setJobOnSchedule(rate); // Setup / Normal Mod 2
                            }
                        } else {
                            String message = "endJobFunctionAutomatically jobOrder is not loaded";
                            logger.error(message);
                            throw new RuntimeException(message);
                        }
                    } else {
                        jobOrder.setJobOnSchedule(rate); // Setup / Normal Mod 1
                    }
                }
            }
            case EMPLOYEE_JOB_ON_SCHEDULE -> {
                if (rate > 1.5) {
                    employeeDto.setOnSchedule(1.5);
                } else {
                    employeeDto.setOnSchedule(rate);
                }
            }
        }
    }

    private double getGoodCycleCount(JobOrder jobOrder) {
        double producedRate = 1;

        if (jobOrder.getJobOrderOperationDetailDto() != null
                && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            producedRate = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getCycleProducedRate();
        }

        // Setup cycles are not good output. Example: 110 produced, 10 setup and a rate of 2 give
        // 50. The rate is 1 when no produced stock is listed.
        return (jobOrder.getProducedCycleQuantity() - jobOrder.getSetupCycleQuantity()) / producedRate;
    }

    private double getEmployeeGoodCycleCount(JobOrder jobOrder, PanelEmployeeDto employeeDto) {
        double producedRate = 1;

        if (jobOrder.getJobOrderOperationDetailDto() != null
                && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
            producedRate = jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getCycleProducedRate();
        }

        // Same formula as getGoodCycleCount, but taken from the employee's own cycle counts.
        return (employeeDto.getCycleQuantity() - employeeDto.getSetupCycleQuantity()) / producedRate;
    }

    public static JobOrderEndService getInstance() {
        if (instance == null) {
            instance = new JobOrderEndService();
        }
        return instance;
    }

    @Override
    public void onLocaleChanged() {
        loadMessages();
    }

    @Override
    public Container getFontContainer() {
        return null;
    }

    private void loadMessages() {
        savedSuccessfullyMessage = AppContext.translate("saved-successfully");
        endJobConfirmationMessage = AppContext.translate("end-job-confirmation-message");
        endSetupConfirmationMessage = AppContext.translate("end-setup-confirmation-message");
        endJobQuantityMessageFormat = AppContext.translate("entered-quantity-confirmation-message");
        zeroQuantityEndJobMessage = AppContext.translate("zero-quantity-end-job-confirmation-message");
        transferNotCompletedMessage = AppContext.translate("transfer-not-completed-message");
        userNotLoggedInMessage = AppContext.translate("user-not-logged-in-message");
    }

    public synchronized void initShiftMap() {

       // The ready flag is taken here and given back in the finally block, so it is restored even
       // when loading the shifts throws.
       WebSocketDataManager.getInstance().consumeReadyFlag();

        try {
            logger.info("DassService | initShiftMap | Level-1 started...");
            ShiftInfo nextShift = loadCurrentShift();
            logger.info("DassService | initShiftMap | Level-2 | nextShift {}, oldShift {}", nextShift, systemSettings.getShiftInfo());

            // Must run before handleShiftChange. It compares the next shift with the shift id and
            // start time still held in systemSettings, and handleShiftChange overwrites them.
            // Swapped, the two would always match, so stops would not be closed and data would not
            // be pushed on a normal shift change.
            checkNextShift(nextShift);
            logger.info("DassService | initShiftMap | Level-3 ");

            handleShiftChange(nextShift);
            logger.info("DassService | initShiftMap | Level-4 | completed.");

        }catch(Exception e){
            // Failures are logged and not rethrown, so callers cannot see them.
            logger.error("DassService | initShiftMap | failed {}", e.getMessage(), e);
        } finally {

            WebSocketDataManager.getInstance().markReady();
        }



    }

    /**
     * Bir tek Vardiya değişiminde çalışır
     */
    private void handleShiftChange(ShiftInfo nextShift) throws SQLException {

        // A shift counts as changed when either its id or its start time differs, so the same
        // shift on a new day also triggers.
        if(nextShift != null && (nextShift.getShiftId() != systemSettings.getShiftId() || nextShift.getShiftStartDate().getMillis() != systemSettings.getShiftStartDate())) {

            logger.info("DassService | initShiftMap | Level-3.1 | makeChangesForNextShift | ShiftChanged. nextShift {}", nextShift);

            ShiftInfo oldShiftInfo = systemSettings.getShiftInfo();

            // Replaces the previous shift that loadCurrentShift just stored with the shift that
            // was current until now.
            systemSettings.setOldShiftInfo(oldShiftInfo);

            systemSettings.setShiftId(nextShift.getShiftId());
            systemSettings.setShiftEndDate(nextShift.getShiftEndDate().getMillis());
            systemSettings.setShiftInfo(nextShift);
            // The stop time carried over from the old shift is cleared.
            systemSettings.setShiftStopDuration(0);//Reset stop existing stop duration

            systemSettings.setShiftStartDate(nextShift.getShiftStartDate().getMillis());

            // Read back after the set above, so this is the new shift's start in milliseconds.
            long initialShiftStartTime = systemSettings.getShiftStartDate();

            // Shift Change Event- 1
            processEmployeeLoginLogout(initialShiftStartTime, oldShiftInfo, nextShift);

            systemSettings.setNewShiftChangeFlagForChecklist(true); // check list icin
            logger.info("DassService | initShiftMap | Level-3.2 | makeChangesForNextShift | ShiftChanged.");
        }
    }

    /**
     * Bir vardiya boyunca bir tek kere calisir.
     */
    private void checkNextShift(ShiftInfo nextShift) throws SQLException {
        /// Gelen Vardiya kontrolu

        if(systemSettings.getShiftId() > 0 && nextShift != null) {

            // Skipped until a shift has been set once, and for non-NORMAL shifts.
            // handleShiftChange still runs for those.
            if((nextShift.getShiftId() != systemSettings.getShiftId() || nextShift.getShiftStartDate().getMillis() != systemSettings.getShiftStartDate()) && (nextShift.getShiftType().equals(ShiftTypeEnum.NORMAL))) {
                logger.info("DassService | initShiftMap | Level-2.1 | compareNextShiftWithCurrent | nextShift {}", nextShift);

                StopCauseService.getInstance().closeStopOfOldShiftAndOpenNew(nextShift);

                // SHIFT NORMAL DEGISIMINDE CALISIR
                WebSocketDataManager.getInstance().updateMachineStateAsync(true, nextShift.getShiftStartDate().toDate());

                // SHIFT NORMAL DEGISIMINDE CALISIR
                DassDataManager.getInstance().pushChangesToDB2();

                // SHIFT NORMAL DEGISIMINDE CALISIR
                updateEnergyMonitoring();

            }
        }

    }

    /**
     * Mevcut Vardiyayı, Bir sonraki vardiyayı ve bir önceki vardiyayı tespit eder.
     *
     * Multi Station - Global Shift İçin
     */
    private ShiftInfo loadCurrentShift(){
        ShiftInfo shift;

        List<ShiftInfo> shiftList = productionRepository.getAllShifts();

        // Shifts are narrowed to this work center only if at least one belongs to it. Otherwise
        // every shift is kept for the global case.
        if (shiftList != null && !shiftList.isEmpty() && shiftList.stream().anyMatch(k -> k.getWorkCenterId() != null && k.getWorkCenterId().equals(systemSettings.getWorkCenterId()))) {
            shiftList = shiftList.stream()
                    .filter(a -> a.getWorkCenterId() != null && a.getWorkCenterId().equals(systemSettings.getWorkCenterId()))
                    .collect(Collectors.toList());
        }

        logger.info("DassService | initShiftMap | Level-1.1 | checkAndSetShift |shiftList {}", shiftList);

        List<ShiftInfo> sortedShiftList =
                shiftList
                        .stream()
                        .sorted(Comparator.comparing(ShiftInfo::getStartTime))
                        .toList();


        // Keeps start-time order. A duplicate shift id keeps its first position but takes the
        // later value.
        Map<Integer, ShiftInfo> shiftMap =
                new LinkedHashMap<>();

        // initialize shift map (store data in hash table)
        for (ShiftInfo item : sortedShiftList) {
            shiftMap.put(item.getShiftId(), item);
        }

        systemSettings.setShiftMap(shiftMap);

        // Holds the ids of DUMMY shifts in start-time order.
        systemSettings.setDummyShiftList(
                shiftMap.values()
                        .stream()
                        .map(item -> {
                            if(item.getShiftType().equals(ShiftTypeEnum.DUMMY)) {
                                return item.getShiftId();
                            }
                            return null;
                        }).filter(Objects::nonNull)
                        .collect(Collectors.toList())
        );

        /*
         Get current shift and previous shift from shifts map
         */
        shift = CollectionUtils.findCurrentShift(System.currentTimeMillis(), systemSettings.getShiftMap());
        // Stores the previous shift found in the map. handleShiftChange overwrites this when the
        // shift has changed.
        ShiftInfo oldShift = CollectionUtils.findPreviousShift(System.currentTimeMillis(), systemSettings.getShiftMap());
        systemSettings.setOldShiftInfo(oldShift);

        return shift;
    }

    /**
     * Vardiya Değiişiminde Calisir.
     */
    private void processEmployeeLoginLogout(long initialShiftStartTime, ShiftInfo oldShiftInfo, ShiftInfo shift) throws SQLException {
        /*
         Enter employees for shift change
         */
        logger.info("DassService | initShiftMap | Level-3.1.1 | makeChangesForNextShift | employeeLoginLogoutProcess");

        if (systemSettings.getPlantDetail().getAutoLogoutAfterShift()) {

            logger.info("DassService | initShiftMap | Level-3.1.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift");

            // Auto logout needs a start time and the old shift. Without them, nobody is logged out
            // and nobody is transferred.
            if (initialShiftStartTime != 0 && oldShiftInfo != null) {
                logoutEmployeesOnShiftChange(oldShiftInfo);

            }
        } else {
            logger.info("DassService | initShiftMap | Level-3.1.3 | makeChangesForNextShift | employeeLoginLogoutProcess ");
            int workstationId = systemSettings.getWorkstationId();

            // Eger manuel mod ise bir de liste uzerinde oturum acan var mi diye kontrol edilmesi gerekiyor.

            if (systemSettings.isManuelCountingMode()) {
                for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {

                    if (jb.getJobOrderOperationDetailDto() != null && jb.getJobOrderOperationDetailDto().getWorkStation() != null) {
                        // The id carries over between iterations, so a job order without a work
                        // station uses the last one found.
                        workstationId = jb.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    }
                    logger.info("DassService | initShiftMap | Level-3.1.4 | makeChangesForNextShift | employeeLoginLogoutProcess | workstationId {}, jobOrderId {}", workstationId, jb.getJobOrderId());

                    // Each job order's working employees move to the new shift separately.
                    employeeAssignmentRepository.updateEmployeeJobOrderOperation(jb.getMyWorkingEmployees(), jb.getJobOrderOperationId(), new Date(), shift.getShiftId(), shift.getShiftStartDate().getMillis(), workstationId);
                }
            } else {
                logger.info("DassService | initShiftMap | Level-3.1.5 | makeChangesForNextShift | employeeLoginLogoutProcess | workstationId {}, jobOrderId {}", workstationId, systemSettings.getJobOrder1().getJobOrderId());
                // In non-manual counting, the whole login list moves under the first job order.
                employeeAssignmentRepository.updateEmployeeJobOrderOperation(systemSettings.getEmployeeList(), systemSettings.getJobOrder1().getJobOrderOperationId(), new Date(), shift.getShiftId(), shift.getShiftStartDate().getMillis(), workstationId);
            }
        }
    }

    private static void updateEnergyMonitoring() {
        if(AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
            boolean anyActiveEnergyMonitoring  = AppContext.panelWorkStationList
                    .values().stream()
                    .anyMatch(WorkStationDto2::isEnableEnergyMonitoring);

            // Monitoring is only started here, never stopped.
            if(anyActiveEnergyMonitoring) {
                EnergyMonitoringService.getInstance().start();
            }
        }
    }

    public void syncLoginEmployees() {
        try {
            // Blocks the caller, checking every 200 ms until the database is reachable. If the
            // connection drops right after loading, it loads again.
            while (true) {
                if (systemSettings.isDbConnection()) {
                    CopyOnWriteArrayList<PanelEmployeeDto> employeeList = employeeAssignmentRepository.getLoginEmployees();
                    systemSettings.setEmployeeList(employeeList); // local database data sync to system setting object

                    if (systemSettings.isDbConnection()) {
                        break;
                    }
                } else {
                    Thread.sleep(200);
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    public void applyOpenStopsToJobOrder(JobOrder jobOrder) throws SQLException {
        if (jobOrder.isLoaded()) {
            final var jobOrderStopDurationList = stopRepository.findByOperationId(jobOrder.getJobOrderOperationId());
            if (!CollectionUtils.isEmpty(jobOrderStopDurationList)) {
                // Only stops of employees currently working on this job, and started no earlier
                // than that employee's job start, count as employee stops. compareTo(...) < 1
                // means the job start is at or before the stop start. Stops are grouped by
                // employee id.
                final var employeeStopListMap = jobOrderStopDurationList.stream().filter(item -> item.getEmployeeId() > 0
                        && !jobOrder.getMyWorkingEmployees().isEmpty() && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1)).collect(Collectors.groupingBy(StopDto2::getEmployeeId));
                if (!employeeStopListMap.isEmpty()) {
                    // Removes exactly the stops grouped above, so the grouping must run first.
                    // What remains has no employee, belongs to no working employee, or began
                    // before that employee joined.
                    jobOrderStopDurationList.removeIf(item -> item.getEmployeeId() > 0
                            && !jobOrder.getMyWorkingEmployees().isEmpty() && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1));
                    for (final var emp : jobOrder.getMyWorkingEmployees()) {
                        if (emp == null) {
                            continue;
                        }
                        final var employeeStops = employeeStopListMap.get(emp.getEmployeeId());
                        if (!CollectionUtils.isEmpty(employeeStops)) {
                            // Only the employee's latest stop by start time is looked at. Older
                            // stops of the same employee that are still open are left untouched.
                            StopDto2 lastOpenedStop = employeeStops.stream().max(Comparator.comparing(StopDto2::getStartTime)).orElse(null);
                            if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                                // An open stop with the cause held under key -1 in stopMap, or an
                                // automatic stop, is closed at the current time. Any other open
                                // stop is restored onto the employee.
                                if (lastOpenedStop.getStopCauseId() != DassConstants.stopMap.get(-1) && !lastOpenedStop.isAutomaticStop()) {
                                    emp.setPlannedStop(lastOpenedStop.isPlanned());
                                    emp.setStopCauseId(lastOpenedStop.getStopCauseId());
                                    emp.setStopId(lastOpenedStop.getStopId());
                                    emp.setStopReason(lastOpenedStop.getStopCauseName());
                                    emp.setStopDecreasePerformance(lastOpenedStop.isDecreaseEmpPerformance());
                                    emp.setStopStartDate(lastOpenedStop.getStartTime());
                                    emp.setPlannedCurrentStopDuration((int) lastOpenedStop.getDuration());
                                } else {
                                    Date finish = Calendar.getInstance().getTime();
                                    StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                    // The local finish time is set so the check below sees the
                                    // stop as closed and never makes it the job order's current
                                    // stop.
                                    lastOpenedStop.setFinishTime(finish);
                                }
                            }
                            // Uses whatever stop cause the employee already holds, so an employee
                            // carrying a cause id from before this call is also saved as stopped.
                            if (emp.getStopCauseId() > 0) {
                                emp.setJobOrderState(WorkStationStateEnum.STOPPED);
                                emp.setJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                                EmployeeStateService.getInstance().saveEmployeeState(emp);
                            }
                            // The first working employee, in getMyWorkingEmployees order, whose
                            // latest stop is still open sets the current stop. Later ones don't
                            // replace it.
                            if (jobOrder.getCurrentStopDto() == null && lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                                jobOrder.setCurrentStopDto(lastOpenedStop);
                                if (lastOpenedStop.getReferenceStopId() != null && lastOpenedStop.getReferenceStopId() > 0) {
                                    EmployeeStateService.getInstance().stopIdMapRegardingToJobOrder.put(jobOrder.getJobOrderId(), lastOpenedStop.getReferenceStopId());
                                }
                            }
                        }
                    }
                }
                // The list is non-empty whenever this point is reached with an empty map, so this
                // amounts to "some stops are still unassigned".
                if (employeeStopListMap.isEmpty() || !jobOrderStopDurationList.isEmpty()) {
                    for (final var lastOpenedStop : jobOrderStopDurationList) {
                        if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                            if (lastOpenedStop.getStopCauseId() != DassConstants.stopMap.get(-1) && !lastOpenedStop.isAutomaticStop()) {
                                // The first open manual stop in repository order becomes the
                                // current stop unless an employee stop already set it. Later open
                                // stops stay open.
                                if (jobOrder.getCurrentStopDto() == null && lastOpenedStop.getFinishTime() == null) {
                                    jobOrder.setCurrentStopDto(lastOpenedStop);
                                    if (lastOpenedStop.getFinishTime() == null && lastOpenedStop.getReferenceStopId() != null && lastOpenedStop.getReferenceStopId() > 0) {
                                        EmployeeStateService.getInstance().stopIdMapRegardingToJobOrder.put(jobOrder.getJobOrderId(), lastOpenedStop.getReferenceStopId());
                                    }
                                }
                            } else {
                                Date finish = Calendar.getInstance().getTime();
                                StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                lastOpenedStop.setFinishTime(finish);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when the job order is not loaded, so a current stop already set elsewhere
        // still marks production as STOPPED.
        if (jobOrder.getCurrentStopDto() != null) {
            String lastStopReason = jobOrder.getCurrentStopDto().getStopCauseName();
            jobOrder.setProductionState(WorkStationStateEnum.STOPPED);
            EmployeeStateService.getInstance().updateProductionState(jobOrder);
            if (systemSettings.isMultipleSourceMode()) {
                // In multiple source mode the automatic flag goes on this workstation's panel
                // entry, which must exist in panelWorkStationList. Otherwise it goes on the global
                // settings. A stop counts as automatic if its cause name equals a configured
                // automatic or malfunction cause, or contains one of the listed markers. The cause
                // name must not be null, since contains is reached when no configured name
                // matches.
                AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).setAutomaticStop(systemSettings.getAutomaticStopCauseName1().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName2().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName3().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName4().equals(lastStopReason) || systemSettings.getAutomaticMalfunctionStopCauseName().equals(lastStopReason) || lastStopReason.contains("WAITING_FOR_WS_") || lastStopReason.contains("WAITING_FOR_COMPONENT_") || lastStopReason.contains("WAITING_FOR_WS_COMPONENT_") || lastStopReason.contains("BLOCKED_BY_") || lastStopReason.contains("STARVED_BY_") || lastStopReason.contains("STOP_BY_") || lastStopReason.contains("MAINTENANCE_STARVED_BY_"));
            } else {
                systemSettings.setAutomaticStop(systemSettings.getAutomaticStopCauseName1().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName2().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName3().equals(lastStopReason) || systemSettings.getAutomaticStopCauseName4().equals(lastStopReason) || systemSettings.getAutomaticMalfunctionStopCauseName().equals(lastStopReason) || lastStopReason.contains("WAITING_FOR_WS_") || lastStopReason.contains("WAITING_FOR_COMPONENT_") || lastStopReason.contains("WAITING_FOR_WS_COMPONENT_") || lastStopReason.contains("BLOCKED_BY_") || lastStopReason.contains("STARVED_BY_") || lastStopReason.contains("STOP_BY_") || lastStopReason.contains("MAINTENANCE_STARVED_BY_"));
            }

        }
    }

    /**
     * Restores each working employee's open stop onto the employee. Unlike
     * applyOpenStopsToJobOrder, it has no isLoaded check, removes nothing from the list and leaves
     * the job order's current stop alone. Only the key -1 cause is closed here, so automatic stops
     * are applied to the employee.
     */
    public void applyEmployeeStopsToJobOrder(JobOrder jobOrder) throws SQLException {

        final var jobOrderStopDurationList = stopRepository.findByOperationId(jobOrder.getJobOrderOperationId());
        if (!CollectionUtils.isEmpty(jobOrderStopDurationList)) {
            // anyMatch on an empty employee list is false, so no stop is grouped when nobody is
            // working.
            final var employeeStopListMap = jobOrderStopDurationList.stream().filter(item -> item.getEmployeeId() > 0
                    && jobOrder.getMyWorkingEmployees().stream().anyMatch(workingEmployee -> workingEmployee.getEmployeeId() == item.getEmployeeId() && workingEmployee.getJobStartDate() != null
                    // the employee's job start must not be after the stop's start
                    && workingEmployee.getJobStartDate().compareTo(item.getStartTime()) < 1)).collect(Collectors.groupingBy(StopDto2::getEmployeeId));

            if (!employeeStopListMap.isEmpty()) {
                // check list to apply for each employee
                // find an open stop
                StopDto2 lastOpenedStop;
                for (final var emp : jobOrder.getMyWorkingEmployees()) {
                    if (emp == null) {
                        continue;
                    }
                    final var employeeStops = employeeStopListMap.get(emp.getEmployeeId());
                    if (!CollectionUtils.isEmpty(employeeStops)) {

                        // get the employee's latest stop by start time
                        lastOpenedStop = employeeStops.stream().max(Comparator.comparing(StopDto2::getStartTime)).orElse(null);

                        if (lastOpenedStop != null && lastOpenedStop.getFinishTime() == null) {
                            // The stop with the key -1 cause is closed at the current time, not
                            // carried onto the employee.
                            if (lastOpenedStop.getStopCauseId() == DassConstants.stopMap.get(-1)) {
                                // close the stop that was left open
                                Date finish = Calendar.getInstance().getTime();
                                StopCauseService.getInstance().finishStopById(jobOrder, lastOpenedStop.getStopId(), finish, false, lastOpenedStop.getWorkstationId());
                                lastOpenedStop.setFinishTime(finish);
                            } else {
                                // now stop record should be baked to employee
                                emp.setPlannedStop(lastOpenedStop.isPlanned());
                                emp.setStopCauseId(lastOpenedStop.getStopCauseId());
                                emp.setStopId(lastOpenedStop.getStopId());
                                emp.setStopReason(lastOpenedStop.getStopCauseName());
                                emp.setStopDecreasePerformance(lastOpenedStop.isDecreaseEmpPerformance());
                                emp.setStopStartDate(lastOpenedStop.getStartTime());
                                emp.setPlannedCurrentStopDuration((int) lastOpenedStop.getDuration());
                            }
                        }

                        // employee has an active stop: mark as stopped
                        if (emp.getStopCauseId() > 0) {
                            emp.setJobOrderState(WorkStationStateEnum.STOPPED);
                            emp.setJobOrderOperationId(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
                            // save the employee's state
                            EmployeeStateService.getInstance().saveEmployeeState(emp);

                        }
                    }
                }
            }
        }
    }

    /**
     * Closes leftover open machine states and then workstation states for every panel workstation.
     * Nothing happens when the list is null or empty. A SQLException is rethrown unchecked, so
     * callers see the failure.
     */
    public void checkAndCloseLastProductionStates() {
        logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-1 starting...");
        if (AppContext.panelWorkStationList != null && !AppContext.panelWorkStationList.isEmpty()) {
            final List<Integer> workstationIdList = AppContext.panelWorkStationList.values().stream().
                    map(WorkStationDto2::getWorkStationId).toList();
            logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-2 workstationIdList {} ", workstationIdList);
            try {
                workStationRepository.closeOpenMachineStates(workstationIdList);
                workStationRepository.closeOpenWorkstationStates(workstationIdList);
                logger.info("DassService checkAndClosedLastProductionAndMachineStates LEVEL-3 successful");
            } catch (SQLException e) {
                logger.error("DassService checkAndClosedLastProductionAndMachineStates e : {}", e.getMessage());
                throw new RuntimeException("DassService checkAndClosedLastProductionAndMachineStates ", e);
            }
        }
    }

    public void checkLastWorkstationState() throws Exception {
        logger.info("LEVEL-1 checkLastWorkstationState systemSettings {}", systemSettings.toString());

        // The maintenance state is checked before the last job order is restored.
        InitStepRunner.runStep("MaintenanceService.createInstance().checkLastMaintenanceState()",
                    c -> MaintenanceService.getInstance().checkLastState(), null);

        checkLastJobOrder();
    }

    /**
     * Same as the three-argument form with checkNotificationModal false.
     */
    public void initJobOrderData(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail) throws IOException {
        initJobOrderData(jobOrderData, jobOrderOperationDetail, false);
    }

    public void initJobOrderData(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail, boolean checkNotificationModal) throws IOException {
        logger.info("Init Job Order Data called for jobOrderData={}", jobOrderData);
        jobOrderData.setJobOrderOperationDetailDto(jobOrderOperationDetail);
        // generic information for jobOrder data
        jobOrderData.setSingleCycleDuration(jobOrderOperationDetail.getSingleDuration());
        jobOrderData.setTotalCycleDuration(jobOrderOperationDetail.getSingleTotalDuration());
        // The standby limit defaults to the single cycle duration and is overridden only by a
        // positive value. Example: single 30 with max null or 0 gives 30; with max 45 it gives 45.
        long maxSingleStandbyDuration = jobOrderOperationDetail.getSingleDuration();
        if (jobOrderOperationDetail.getMaxSingleStandbyDuration() != null && jobOrderOperationDetail.getMaxSingleStandbyDuration() > 0) {
            maxSingleStandbyDuration = jobOrderOperationDetail.getMaxSingleStandbyDuration();
        }
        jobOrderData.setMaxSingleStandbyDuration(maxSingleStandbyDuration);
        jobOrderData.setExpectedSetupDuration(jobOrderOperationDetail.getSingleSetupDuration());
        jobOrderData.setPlannedCycleQuantity(jobOrderOperationDetail.getPlannedCycleQuantity());
        jobOrderData.setWastageRate(jobOrderOperationDetail.getWastageRate());

        final var stockToUseList = new CopyOnWriteArrayList<JobOrderStock>();
        final var stockAuxList = new CopyOnWriteArrayList<JobOrderStock>();
        final var stockToProduceList = new CopyOnWriteArrayList<JobOrderStock>();

        jobOrderData.setOperationTaskCode(jobOrderOperationDetail.getOperationTaskCode());
        jobOrderData.setOperationName(jobOrderOperationDetail.getOperationName());

        fillStockLists(jobOrderData, jobOrderOperationDetail, stockToUseList, stockAuxList, stockToProduceList);
        jobOrderData.setJobOrderOperationId(jobOrderOperationDetail.getJobOrderOperationId());
        jobOrderData.setJobOrderId(jobOrderOperationDetail.getJobOrderId());
        jobOrderData.setProdOrderRefId(jobOrderOperationDetail.getJobOrder().getProdOrderRefId());
        jobOrderData.setReferenceId(jobOrderOperationDetail.getReferenceId());
        jobOrderData.setCostCurrency(jobOrderOperationDetail.getCurrency());
        jobOrderData.setStopCostRate(jobOrderOperationDetail.getStopCostRate());
        jobOrderData.setProdOrderId(jobOrderOperationDetail.getJobOrder().getProdOrderId());
        jobOrderData.setProductionOrderDetailDto(ProductionOrderService.getInstance().getProductionOrderDetail(jobOrderData.getProdOrderId()));
        // Workstation detail is refreshed from the panel's configured workstation id, not from the
        // operation's workstation.
        systemSettings.setWorkStationDetail(WorkstationDao.getInstance().getWorkstation(systemSettings.getWorkstationId()));

        if (jobOrderOperationDetail.getJobOrder() != null) {
            jobOrderData.setJobOrderStatus(jobOrderOperationDetail.getJobOrder().getJobOrderStatus());
        }
        // Falls back to the current time when the operation has no actual start.
        jobOrderData.setJobStartTime(jobOrderOperationDetail.getActualStartTime() == null ? new Date() : jobOrderOperationDetail.getActualStartTime());
        jobOrderData.setPlannedStartTime(jobOrderOperationDetail.getJobOrder().getStartDate());
        jobOrderData.setPlannedFinishTime(jobOrderOperationDetail.getJobOrder().getFinishDate());
        jobOrderData.setPositionStatus(jobOrderOperationDetail.getJobOrder().getPosition());
        jobOrderData.setProductionType(jobOrderOperationDetail.getJobOrder().getProductionType());
        this.setWorkstationComponents(stockToUseList, stockAuxList, jobOrderData, null);
        jobOrderData.setBatch(jobOrderOperationDetail.getJobOrder().getBatch());
        jobOrderData.setBarcode(jobOrderOperationDetail.getBarcode());
        // Example: single 30 × planned 100 gives a total cycle duration of 3000. With setup 120
        // the planned duration is 3120.
        long plannedDuration = jobOrderOperationDetail.getSingleDuration() * jobOrderOperationDetail.getPlannedCycleQuantity();
        jobOrderData.setPlannedTotalCycleDuration(plannedDuration);
        jobOrderData.setPlannedDuration(plannedDuration + jobOrderOperationDetail.getSingleSetupDuration());
        // Records the produced count as it stands when the data is initialised.
        jobOrderData.setInitialQuantity(jobOrderData.getProducedCycleQuantity());

        // Scrap and rework come only from the first stock to produce. With no such stock the
        // previous values stay.
        if (stockToProduceList.size() > 0) {
            jobOrderData.setScrapCycleQuantity(stockToProduceList.get(0).getDefectQuantity());
            jobOrderData.setReworkCycleQuantity(stockToProduceList.get(0).getReworkQuantity());
        }

        if (jobOrderOperationDetail != null && jobOrderOperationDetail.getWorkStation() != null && jobOrderOperationDetail.getWorkStation().getWorkStationId() != null) {
            jobOrderData.setDeviceId(jobOrderOperationDetail.getWorkStation().getWorkStationId());
        }

        // A wastage lookup failure is logged and swallowed so the job order message below is still
        // updated.
        try {
            WastageService.getInstance().fetchWastageTotalQuantityAndSetToJobOrder(jobOrderData);
        } catch (Exception e) {
            logger.error("DassService | initJobOrderData | fetchWastageTotalQuantityAndSetToJobOrder e : {}", e.getMessage(), e);
        }
        messageService.updateJobOrderMessage(jobOrderData);
        logger.info("Init Job Order Data success");
    }

    public void setEmployeeToJob(JobOrder jobOrderData) throws SQLException {
        PanelEmployeeDto activeEmployee = systemSettings.getCurrentModeEmployee();
        assignEmployeeToJob(jobOrderData, activeEmployee);
    }

    private void assignEmployeeToJob(JobOrder jobOrderData, PanelEmployeeDto activeEmployee) throws SQLException {
        logger.info("setEmployeeTOJob-STEP1 called for jobId ={}, employee ={}", jobOrderData.getJobOrderOperationId(), activeEmployee);
        // Assignment happens only when the employee is on another operation or has no job start. A
        // repeat call for the same operation is a no-op, and a null employee does nothing.
        if (activeEmployee != null && (activeEmployee.getJobOrderOperationId() != jobOrderData.getJobOrderOperationId() || activeEmployee.getJobStartDate() == null)) {
            Date jobStartDate = Calendar.getInstance().getTime();
            int workStationId = systemSettings.getWorkstationId();
            // In manual counting mode only the active employee is assigned, on the operation's
            // workstation when the detail is present. Otherwise every listed employee is assigned
            // on the panel's workstation.
            if (systemSettings.isManuelCountingMode()) {
                if (jobOrderData.getJobOrderOperationDetailDto() != null) {
                    workStationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }
                employeeAssignmentRepository.updateEmployeeJobOrderOperation(Collections.singletonList(activeEmployee), jobOrderData.getJobOrderOperationId(), jobStartDate, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workStationId);
                logger.info("setEmployeeTOJob-STEP2  success activeEmployee {}", activeEmployee);
            } else {

                employeeAssignmentRepository.updateEmployeeJobOrderOperation(systemSettings.getEmployeeList(), jobOrderData.getJobOrderOperationId(), jobStartDate, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workStationId);
                // The in-memory employees are updated to match what was just written.
                for (final var employeeDto : systemSettings.getEmployeeList()) {
                    employeeDto.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
                    employeeDto.setWorkStationId(workStationId);
                    // assign work station
                    if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null) {
                        activeEmployee.setWorkStationId(jobOrderData.getJobOrderOperationDetailDto().getWorkStationId());
                    } else {
                        activeEmployee.setWorkStationId(systemSettings.getWorkstationId());
                    }
                    employeeDto.setJobStartDate(jobStartDate);
                    // Device id follows the workstation id set just above.
                    employeeDto.setDeviceId(employeeDto.getWorkStationId());
                }
                logger.info("setEmployeeTOJob-STEP3  success activeEmployee {}", activeEmployee);
            }
            // Quantities are cleared before the new job start and operation are set, so counts
            // from the previous job don't carry over.
            activeEmployee.cleanQuantities();
            activeEmployee.setJobStartDate(jobStartDate);
            activeEmployee.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
            activeEmployee.setDeviceId(workStationId);
            activeEmployee.setWorkStationId(workStationId);
            // Example: planned 100, produced 40 and single cycle 30 give 60 × 30 = 1800.
            // Overproduction gives a negative duration.
            int remainedProductionCycle = jobOrderData.getJobOrderOperationDetailDto().getPlannedCycleQuantity() - jobOrderData.getProducedCycleQuantity();
            activeEmployee.setPlannedDuration( remainedProductionCycle * jobOrderData.getSingleCycleDuration());
            logger.info("setEmployeeTOJob-STEP4  success activeEmployee {}", activeEmployee);
        }
    }

    /*
     * Restores running job orders for this panel and builds their stock lists and workstation
     * components from the operation data on the server.
     */

    /**
     * Converts the operation's use, auxiliary and produce lists into JobOrderStock entries and
     * appends them to the given lists. The name and id strings join entries in list order with ",
     * ". For example, stocks 12 "A" and 15 "B" give "A, B", "12, 15" and a first id of 12. With an
     * empty list the strings stay "" and the first id stays 0.
     */
    private void fillStockLists(JobOrder jobOrderData, JobOrderOperationDto jobOrderOperationDetail,
            CopyOnWriteArrayList<JobOrderStock> stockToUseList, CopyOnWriteArrayList<JobOrderStock> stockAuxList,
            CopyOnWriteArrayList<JobOrderStock> stockToProduceList) throws IOException {
        String stockToUseNameList = "";
        String stockToProduceNameList = "";
        String stockToUseIdList = "";
        String stockToProduceIdList = "";
        int stockToUseIdFirst = 0;
        int stockToProduceIdFirst = 0;
        JobOrderStock jobOrderStockData;
        List<JobOrderStockDto> stockList = jobOrderOperationDetail.getJobOrderStockUseList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            if (stockToUseNameList.equals("")) {
                stockToUseNameList = stockDto.getStockName();
                stockToUseIdList = "" + stockDto.getStockId();
                stockToUseIdFirst = stockDto.getStockId();
            } else {
                stockToUseNameList = stockToUseNameList + ", " + stockDto.getStockName();
                stockToUseIdList = stockToUseIdList + ", " + stockDto.getStockId();
            }
            jobOrderStockData = toJobOrderStockData(stockDto);

            stockToUseList.add(jobOrderStockData);
        }

        stockList = jobOrderOperationDetail.getJobOrderStockAuxList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            jobOrderStockData = toJobOrderStockData(stockDto);

            stockAuxList.add(jobOrderStockData);
        }

        stockList = jobOrderOperationDetail.getJobOrderStockProduceList();
        for (int i = 0; i < stockList.size(); i++) {
            JobOrderStockDto stockDto = stockList.get(i);
            if (stockToProduceNameList.equals("")) {
                stockToProduceNameList = stockDto.getStockName();
                stockToProduceIdList = "" + stockDto.getStockId();
                stockToProduceIdFirst = stockDto.getStockId();
            } else {
                stockToProduceNameList = stockToProduceNameList + ", " + stockDto.getStockName();
                stockToProduceIdList = stockToProduceIdList + ", " + stockDto.getStockId();
            }

            jobOrderStockData = toJobOrderStockData(stockDto);

            // Scrap percentages from the stock detail
            ResponseStockDetailDto stockDetail = stockService.getStockDetail(jobOrderStockData.getStockId());
            if (stockDetail != null) {
                if (stockDetail.getYtdScrapPercentage() == null) {
                    stockDetail.setYtdScrapPercentage(0D);
                }
                if (stockDetail.getTechScrapPercentage() == null) {
                    stockDetail.setTechScrapPercentage(0D);
                }
                jobOrderStockData.setYtdScrapPercentage(stockDetail.getYtdScrapPercentage());
                jobOrderStockData.setTechScrapPercentage(stockDetail.getTechScrapPercentage());
            }

            stockToProduceList.add(jobOrderStockData);
        }
        jobOrderData.setStockToProduceName(stockToProduceNameList);
        jobOrderData.setStockToUseName(stockToUseNameList);
        jobOrderData.setStockToProduceIdList(stockToProduceIdList);
        jobOrderData.setStockToUseIdList(stockToUseIdList);
        jobOrderData.setStockToProduceIdFirst(stockToProduceIdFirst);
        jobOrderData.setStockToUseIdFirst(stockToUseIdFirst);
        jobOrderData.setStockToUseList(stockToUseList);
        jobOrderData.setStockAuxList(stockAuxList);
        jobOrderData.setStockToProduceList(stockToProduceList);
    }

    public JobOrderStock toJobOrderStockData(JobOrderStockDto stockDto) {
        // A null quantity is written back into the DTO as 0, so the caller's DTO changes too.
        if (stockDto.getQuantity() == null)
            stockDto.setQuantity(0d);
        JobOrderStock jobOrderStockData = new JobOrderStock();
        jobOrderStockData.setJobOrderStockId(stockDto.getJobOrderStockId());
        jobOrderStockData.setJobOrderId(stockDto.getJobOrderId());
        jobOrderStockData.setStockId(stockDto.getStockId());
        jobOrderStockData.setStockNo(stockDto.getStockNo());
        jobOrderStockData.setStockName(stockDto.getStockName());
        jobOrderStockData.setUseStock(stockDto.isUseStock());
        jobOrderStockData.setQuantity(stockDto.getQuantity());
        jobOrderStockData.setCycleProducedRate(stockDto.getCycleProducedRate());
        jobOrderStockData.setErpRemaningQuantity(stockDto.getErpRemaningQuantity());
        jobOrderStockData.setRoundingDecimalValue(stockDto.getRoundingDecimalValue());
        // Pallet totals are looked up per stock and operation, so each conversion makes this call
        // as well as the two scrap-service calls below.
        jobOrderStockData.setTotalPalletSentQuantity(this.palletRepository.getTotalPalletSentQuantity(stockDto.getStockId(),
                stockDto.getJobOrderOperationId()));
        // Needed quantities with direction 1 are rounded to 4 decimals, half-up. For example,
        // 2.34565 becomes 2.3457. Other directions are copied unchanged.
        if (stockDto.getDirection() == 1) {
            BigDecimal neededQuantity = BigDecimal.valueOf(stockDto.getNeededQuantity())
                    .setScale(4, RoundingMode.HALF_UP);
            jobOrderStockData.setNeededQuantity(neededQuantity.doubleValue());
        } else {
            jobOrderStockData.setNeededQuantity(stockDto.getNeededQuantity());
        }
        jobOrderStockData.setOrderQuantityConversionRatio(stockDto.getOrderQuantityConversionRatio());
        jobOrderStockData.setUnit(stockDto.getUnit());
        jobOrderStockData.setCurrentStockQuantity(stockDto.getCurrentStockQuantity());
        jobOrderStockData.setCurrentStockReservedQuantity(stockDto.getCurrentStockReservedQuantity());
        jobOrderStockData.setDefectName(stockDto.getDefectName());
        double nonWastageScrap = ScrapWebService.getInstance().getNonWastageQuantity(stockDto.getJobOrderOperationId(),
                stockDto.getStockId(), true);
        // A defect quantity from the DTO wins unless it is null or exactly 0.0. In that case the
        // non-wastage scrap total for this operation and stock is used. Both service calls run for
        // every stock either way.
        if (stockDto.getDefectQuantity() == null || stockDto.getDefectQuantity().equals(0.0)) {
            jobOrderStockData.setDefectQuantity(nonWastageScrap);
        } else {
            jobOrderStockData.setDefectQuantity(stockDto.getDefectQuantity());
        }
        double nonWastageRework = ScrapWebService.getInstance().getNonWastageQuantity(stockDto.getJobOrderOperationId(),
                stockDto.getStockId(), false);
        if (stockDto.getReworkQuantity() == null || stockDto.getReworkQuantity().equals(0.0)) {
            jobOrderStockData.setReworkQuantity(nonWastageRework);
        } else {
            jobOrderStockData.setReworkQuantity(stockDto.getReworkQuantity());
        }

        jobOrderStockData.setDirection(stockDto.getDirection());
        jobOrderStockData.setTotalSetupQuantity(stockDto.getTotalSetupQuantity());

        jobOrderStockData.setHeight(stockDto.getHeight());
        jobOrderStockData.setWidth(stockDto.getWidth());
        jobOrderStockData.setPlannedHeight(stockDto.getPlannedHeight());
        jobOrderStockData.setPlannedWidth(stockDto.getPlannedWidth());
        jobOrderStockData.setStockTypeId(stockDto.getStockTypeId());

        jobOrderStockData.setRequestJobOrderComponentFeatureList(stockDto.getRequestJobOrderComponentFeatureList());
        jobOrderStockData.setResponseComponentFeature(stockDto.getResponseComponentFeature());

        jobOrderStockData.setStock(stockDto.getStock());

        jobOrderStockData.setOrderUnit(stockDto.getOrderUnit());
        jobOrderStockData.setOrderQuantityConversionRatio(stockDto.getOrderQuantityConversionRatio());

        jobOrderStockData.setPlcLastCounterValue(stockDto.getPlcLastCounterValue());

        return jobOrderStockData;
    }

    /**
     * Synchronized so that concurrent calls do not interleave status promotion and list filling on
     * the same stock lists.
     */
    public synchronized void setWorkstationComponents(CopyOnWriteArrayList<JobOrderStock> stockToUseList,
            CopyOnWriteArrayList<JobOrderStock> stockAuxList, JobOrder jobOrderData,
            RestListMessage<WorkStationComponentDto> workStationComponentDto) throws IOException {

        // A missing or empty list passed in triggers a fetch by job order id. If the fetch also
        // returns null, the stock lists are left exactly as they were.
        if (workStationComponentDto == null || workStationComponentDto.getContent().isEmpty()) {
            workStationComponentDto = fetchWorkstationComponents(jobOrderData.getJobOrderId());
        }

        if (workStationComponentDto != null) {
            List<WorkStationComponentDto> workStationComponentList = workStationComponentDto.getContent();

            if (workStationComponentList != null && !workStationComponentList.isEmpty()) {
                // Components without a stock id are left out of this grouping, so they are never
                // promoted to PROCESSING.
                Map<Integer, List<WorkStationComponentDto>> componentsByStockId = workStationComponentList.stream()
                        .filter(item -> item.getStockId() != null)
                        .collect(Collectors.groupingBy(WorkStationComponentDto::getStockId));

                // A stock qualifies only when none of its components is PROCESSING. Stocks that
                // already have one keep their statuses as they are.
                Set<Integer> stockIdsWithoutProcessing = componentsByStockId.entrySet().stream()
                        .filter(entry -> entry.getValue().stream()
                                .noneMatch(item -> item.getUsedStatus().equals(WorkStationComponentStatusEnum.PROCESSING)))
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet());

                if (!stockIdsWithoutProcessing.isEmpty()) {
                    for (Integer stockId : stockIdsWithoutProcessing) {
                        List<WorkStationComponentDto> stockComponents = componentsByStockId.get(stockId).stream()
                                .sorted(Comparator.comparing(WorkStationComponentDto::getWorkstationComponentId))
                                .toList();

                        // After sorting by workstation component id, only the lowest-id component
                        // of such a stock is set to PROCESSING, and only if it is not COMPLETED. A
                        // stock whose first component is COMPLETED gets no PROCESSING component,
                        // even when later ones are unused. The change is made on the same objects
                        // held in workStationComponentList, so it shows in the lists attached
                        // below.
                        if (!stockComponents.isEmpty() && !stockComponents.get(0).getUsedStatus()
                                .equals(WorkStationComponentStatusEnum.COMPLETED)) {
                            stockComponents.get(0).setUsedStatus(WorkStationComponentStatusEnum.PROCESSING);
                        }
                    }
                }

                // Direction 0 marks auxiliary stock, -1 stock to use
                fillWorkstationComponent(workStationComponentList, stockAuxList, 0,
                        jobOrderData);
                fillWorkstationComponent(workStationComponentList, stockToUseList, -1,
                        jobOrderData);
            } else if (workStationComponentList != null) { // List is empty
                logger.info("getAndSetWorkstationComponent | workStationComponentList is empty");
                if (stockToUseList != null && !stockToUseList.isEmpty()) {
                    stockToUseList.forEach(stockData -> {
                        if (stockData.getWorkStationComponentList() != null
                                && !stockData.getWorkStationComponentList().isEmpty()) {
                            stockData.getWorkStationComponentList().clear();
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the first page is requested, so at most 1000 components are returned for a job order.
     */
    public RestListMessage<WorkStationComponentDto> fetchWorkstationComponents(int jobOrderId) throws IOException {
        RequestWorkStationComponentFilterDto filterDto = new RequestWorkStationComponentFilterDto();
        filterDto.setJobOrderId(jobOrderId);
        filterDto.setPageNumber(1);
        filterDto.setPageSize(1000);

        return WorkstationService.getInstance()
                .filterWorkstationComponents(filterDto);
    }

    /**
     * This method matches StockToUse and StockAux data of JobOrderDto with
     * workstationComponentDtoList
     */
    private void fillWorkstationComponent(List<WorkStationComponentDto> workStationComponentDtoList,
            CopyOnWriteArrayList<JobOrderStock> stocks, int direction, JobOrder jobOrderData) {
        logger.info("fillWorkstationComponent LEVEL-1 called for direction {}", direction);
        List<WorkStationComponentDto> usedComp = workStationComponentDtoList.stream()
                .filter(item -> item.getDirection() == direction)
                .collect(Collectors.toList());

        Map<Integer, List<WorkStationComponentDto>> usedStockIdMap = usedComp.stream()
                .collect(Collectors.groupingBy(WorkStationComponentDto::getStockId));

        logger.info("fillWorkstationComponent LEVEL-2 usedComp {}", usedComp);
        logger.info("fillWorkstationComponent LEVEL-3 usedStockIdMap {}", usedStockIdMap);
        logger.info("fillWorkstationComponent LEVEL-4 stockToUseList {}", stocks);

        // Every existing component list is cleared first. A stock with no matching components
        // therefore ends with an empty list rather than old ones.
        stocks.forEach(stockData -> {
            if (stockData.getWorkStationComponentList() != null
                    && !stockData.getWorkStationComponentList().isEmpty()) {
                stockData.getWorkStationComponentList().clear();
            }
        });

        // A component stock missing from the list is looked up in a freshly fetched operation
        // detail and appended together with its components. If that fetch fails or returns null,
        // those components are not attached anywhere, and only the failure is logged.
        usedStockIdMap.forEach((stockId, components) -> {
            Optional<JobOrderStock> stockDataOpt = stocks.stream()
                    .filter(stockData -> stockData.getStockId() == stockId).findFirst();

            if (stockDataOpt.isPresent()) {
                logger.info("fillWorkstationComponent LEVEL-5 components {}", components);
                stockDataOpt.get().setWorkStationComponentList(components);
            } else {
                JobOrderOperationDto detail = null;
                try {
                    detail = EndJobApiService.getInstance()
                            .getJobOrderOperation(jobOrderData.getJobOrderOperationId());
                } catch (IOException e) {
                    logger.error("DassService fillWorkstationComponent error {}", e.getMessage(), e);
                }
                if (detail != null) {

                    List<JobOrderStockDto> stockList;
                    stockList = detail.getJobOrderStockUseList();
                    // Only the detail's use list is searched, for direction 0 as well as -1.
                    stockList.stream().filter(stockDto -> stockDto.getStockId() == stockId).findFirst()
                            .ifPresent(stockDto -> {
                                JobOrderStock jobOrderStockData = toJobOrderStockData(stockDto);
                                jobOrderStockData.setWorkStationComponentList(components);
                                // Re-checks the list so that a stock with this id is never
                                // appended twice.
                                if (stocks.stream().noneMatch(item -> item.getStockId() == stockId)) {
                                    logger.info(
                                            "fillWorkstationComponent LEVEL-5.1 stockToUseList {}, jobOrderStockData {}, components {}",
                                            stocks, jobOrderStockData, components);
                                    stocks.add(jobOrderStockData);
                                }
                            });

                }
            }
            logger.info("fillWorkstationComponent LEVEL-6 completed");
        });

    }

    /**
     * Scales the material's needed quantity by how many units the loaded components of the stock
     * to use can cover. Example: components total 100, stock to use needs 4, material needs 2, so
     * 2 * 100 / 4 = 50. A needed quantity of 0 on stockUse gives Infinity or NaN, not an
     * exception. The stock to use must carry a component list.
     */
    public double calculateMaxProducibleQuantity(JobOrderStock stockUse, JobOrderStock material) {
        double totalQuantity = stockUse.getWorkStationComponentList().stream()
                .mapToDouble(WorkStationComponentDto::getQuantity)
                .sum();

        return (material.getNeededQuantity() * totalQuantity) / stockUse.getNeededQuantity();
    }

    public void checkLastJobOrder() throws Exception {
        JobOrder jobOrderData = null;
        try {
            // The ready flag is taken before the job order is restored. The finally block restores
            // it on every path, including failures.
            WebSocketDataManager.getInstance().consumeReadyFlag();
            logger.info("LEVEL-1 checkLastJobOrder systemSettings {}", systemSettings.toString());
            jobOrderData = systemSettings.getJobOrder1();

            logger.info("jobOrderId {} workstationId {}", jobOrderData.getJobOrderOperationId(),
                    systemSettings.getWorkstationId());

            if (systemSettings.isPureManuelMode()) {
                // Both modes load the panel's job orders oldest first by actual start and differ
                // only in how the list is applied.
                List<JobOrderDto2> jobOrderList = cycleStatisticsService
                        .getJobOrdersByPanelId(systemSettings.getPanelId())
                        .stream().sorted(Comparator.comparing(JobOrderDto2::getActualStart))
                        .collect(Collectors.toList());
                setManualModeLastJobValues(jobOrderList);
            } else {
                List<JobOrderDto2> jobOrderList = cycleStatisticsService
                        .getJobOrdersByPanelId(systemSettings.getPanelId())
                        .stream().sorted(Comparator.comparing(JobOrderDto2::getActualStart))
                        .collect(Collectors.toList());
                normalModeSetLastJobOrder(jobOrderList);
            }
        } catch (Exception e) {
            // Any failure is shown to the user with an error report, and the current JobOrder1 is
            // then reset.
            e.printStackTrace();
            logger.info("LEVEL-2 systemSettings {}", systemSettings.toString());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            logger.error("Exception e: {}", message);
            String msg = CollectionUtils.formatMessage(AppContext.translate("ERROR_OCCURRED_WHILE_INITIALIZING_JOB_ORDER"));
            MessageDialogs.showMessageWithReport((Component) null, (Object) msg, JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
            jobOrderData.reset();
        } finally {
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /**
     * Every listed job order gets a new registry entry, even an inactive one, which is added in
     * its reset state. Idle workstations are loaded afterwards even when the list is null or
     * empty.
     */
    public void normalModeSetLastJobOrder(List<JobOrderDto2> jobOrderList) throws Exception {

        if (jobOrderList != null && !jobOrderList.isEmpty()) {

            for (JobOrderDto2 jobOrderOperationDto : jobOrderList) {
                JobOrder jobOrderData = JobOrderRegistry.getInstance().createJobOrder();
                jobOrderData.reset();
                JobOrderOperationDto jobOrderDetailDto = null;

                logger.info("normalModeSetLastJobOrder Found processing job order: jobOrderId {}",
                        jobOrderOperationDto.getJobOrderId());

                jobOrderDetailDto = jobOrderOperationService.getJobOrderOperation(jobOrderOperationDto.getJobOrderOperationId());

                int jobOrderOperationId = 0;

                if (jobOrderDetailDto != null && jobOrderDetailDto.getPanelActive()) {
                    jobOrderOperationId = jobOrderDetailDto.getJobOrderOperationId();
                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.1 jobOrderOperationId {}", jobOrderOperationId);

                    // Outside multiple source mode each active order replaces JobOrder1, so the
                    // last active order in start order is left as JobOrder1.
                    if (!systemSettings.isMultipleSourceMode()) {
                        // JobOrder1 is assigned before initJobOrderData runs, so it refers to the
                        // order while it is being filled.
                        systemSettings.setJobOrder1(jobOrderData);
                    }

                    initJobOrderData(jobOrderData, jobOrderDetailDto);

                    int producedQuantity = jobOrderData.getProducedCycleQuantity();

                    // The IO product counter is set from each active order in turn. With several
                    // active orders, the last one's count remains.
                    DeviceListener.getIODevice().setIODeviceOperationCount(producedQuantity);

                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.2 jobOrderData {}", jobOrderData.toString());

                    jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

                    initializeEmployeeValuesByLastProdOrder(jobOrderData);

                    jobOrderData.setNetworkingTimeAcquired(true);

                    applyOpenStopsToJobOrder(jobOrderData);
                } else {
                    logger.info("normalModeSetLastJobOrder LEVEL-1.1.3 jobOrderId {}", jobOrderOperationId);
                    jobOrderData.reset();
                    logger.info("normalModeSetLastJobOrder jobOrderData {}", jobOrderData.toString());
                }
                JobOrderRegistry.getInstance().add(jobOrderData);
            }
        }
        loadLastJobOrderForIdleWorkStations();
    }

    /**
     * Unlike the startup path, a failure here is logged and rethrown. In that case nothing is
     * added to the registry and idle workstations are not loaded.
     */
    public JobOrder initializeJobOrderByOperationId(int jobOrderOperationId, int workstationId) throws Exception {
        logger.info("DassService | initializeJobOrderByOperationId | Level - 1 | jobOrderOperationId: {}",
                jobOrderOperationId);
        JobOrder jobOrderData = JobOrderRegistry.getInstance().createJobOrder();
        jobOrderData.reset();
        try {

            JobOrderOperationDto jobOrderDetailDto = jobOrderOperationService.getJobOrderOperation(jobOrderOperationId);

            if (jobOrderDetailDto != null && jobOrderDetailDto.getPanelActive()) {
                logger.info("DassService | initializeJobOrderByOperationId | Level - 2 | jobOrderOperationId: {}",
                        jobOrderOperationId);

                if (!systemSettings.isMultipleSourceMode()) {
                    systemSettings.setJobOrder1(jobOrderData);
                }

                initJobOrderData(jobOrderData, jobOrderDetailDto);

                logger.info("DassService | initializeJobOrderByOperationId | Level - 3 | jobOrderData: {}",
                        jobOrderData.toString());

                jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

                initializeEmployeeValuesByLastProdOrder(jobOrderData);

                jobOrderData.setNetworkingTimeAcquired(true);

                applyOpenStopsToJobOrder(jobOrderData);
                // The device id is set and the workstation selected only for an active operation.
                // An inactive one is registered reset and without a device id.
                jobOrderData.setDeviceId(workstationId);
                DeviceListener.getIODevice().selectWorkstation(workstationId);
            } else {
                logger.info("DassService | initializeJobOrderByOperationId | Level - 4 | inactive or null jobOrderOperationId: {}",
                        jobOrderOperationId);
                jobOrderData.reset();
                logger.info("DassService | initializeJobOrderByOperationId | Level - 5 | jobOrderData: {}",
                        jobOrderData.toString());
            }
            JobOrderRegistry.getInstance().add(jobOrderData);
        } catch (Exception e) {
            logger.error("DassService | initializeJobOrderByOperationId | Level - 6 | Error jobOrderOperationId: {}", jobOrderOperationId, e);
            throw e;
        }
        loadLastJobOrderForIdleWorkStations();
        return jobOrderData;
    }

    /*
     * Restores job orders and employee counters from the last saved production order quantities, and
     * switches the active job order when a batch, material code or reference arrives.
     */

    /**
     * For each workstation without a job order, checks the last message to load a job automatically.
     */
    private void loadLastJobOrderForIdleWorkStations() {
        // A null or empty workstation list means there is nothing to load.
        if (AppContext.panelWorkStationList == null || AppContext.panelWorkStationList.isEmpty()) {
            return;
        }

        // Null entries and workstations that already have a job order are skipped.
        List<WorkStationDto2> wsListWithoutJobOrder = AppContext.panelWorkStationList.values().stream()
                .filter(x -> x != null && x.getJobOrderOrder() == null).toList();

        if (!wsListWithoutJobOrder.isEmpty()) {
            for (WorkStationDto2 panelWorkStationDto : wsListWithoutJobOrder) {
                try {
                    // Only positive workstation ids are looked up.
                    if (panelWorkStationDto.getWorkStationId() > 0) {
                        loadPendingMessageJob(panelWorkStationDto.getWorkStationId(), systemSettings.getPlantDetail());
                    }
                } catch (Exception ex) {
                    logger.error("normalModeSetLastJobOrder checkLastMessageForLoadJobAutomatically {}", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Restores manual-mode job order values from the last persisted production quantities.
     * Operations without a detail or no longer panel-active are removed from the registry.
     */
    public void setManualModeLastJobValues(List<JobOrderDto2> jobOrderList) throws Exception {

        if (jobOrderList != null && !jobOrderList.isEmpty()) {
            // Only the first entry is used, and only for the log line.
            JobOrderDto2 jobOrderOperation = jobOrderList.get(0);
            logger.info("manuelModeSetLastJobValues Found processing job order: jobOrderId {}", jobOrderOperation.getJobOrderId());
            for (JobOrderDto2 jobOrderOperationDto :jobOrderList) {
                var jb = JobOrderRegistry.getInstance().createJobOrder();
                jb.reset();
                jb.setJobOrderOperationId(jobOrderOperationDto.getJobOrderOperationId());
                // The planned quantity is truncated to int for the cycle count.
                jb.setPlannedCycleQuantity((int) jobOrderOperationDto.getPlannedQuantity());
                jb.setTotalCycleDuration(jobOrderOperationDto.getSingleTotalDuration());
                jb.setStockToProduceName(jobOrderOperationDto.getStockToProduceName());
                jb.setOperationName(jobOrderOperationDto.getOperationName());
                jb.setJobOrderId(jobOrderOperationDto.getJobOrderId());
                jb.setProdOrderRefId(jobOrderOperationDto.getProdOrderRefId());
                // The cast truncates the fraction. For example, 12.5 × 8 = 100, and with a setup
                // of 30 the planned duration becomes 130.
                long plannedDuration = (long) (jobOrderOperationDto.getSingleDuration() * jobOrderOperationDto.getPlannedQuantity());
                jb.setPlannedTotalCycleDuration(plannedDuration);
                jb.setPlannedDuration(plannedDuration + jobOrderOperationDto.getSingleSetupDuration());
                jb.setNetworkingTimeAcquired(true);
                JobOrderRegistry.getInstance().add(jb);
            }
        }
        // job order operations without a detail or no longer panel-active are removed from the registry
        for (JobOrder jb : JobOrderRegistry.getInstance().getOperations()) {
            JobOrderOperationDto detail = jobOrderOperationService.getJobOrderOperation(jb.getJobOrderOperationId());
            if (detail == null || !detail.getPanelActive()) {
                JobOrderRegistry.getInstance().removeOperation(jb);
                continue;
            }
            // Quantities are restored first, then employee stops are applied on top of them.
            initJobOrderData(jb, detail);
            initializeManualEmployeeValues(jb);
            applyEmployeeStopsToJobOrder(jb);
        }
    }

    /**
     * Rebuilds runtime counters and statuses from the latest saved production order quantity.
     * A record without an employee is applied to every working employee (or to the dummy employee);
     * otherwise only employees logged in before the record receive its values.
     */
    private void initializeEmployeeValuesByLastProdOrder(JobOrder jobOrderData) throws Exception {

        // With no saved record, only the acquired flag is set. Counters, states and HSC values
        // stay as they are.
        ProdOrderQuantityDto lastProdOrderQuantity = palletRepository.getLastProdOrderQuantity(jobOrderData.getJobOrderOperationId());
        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP1 {} for job order{}", lastProdOrderQuantity, jobOrderData.getJobOrderOperationId());


        if (lastProdOrderQuantity != null) {
            initializeJobValuesFromProdOrder(jobOrderData, lastProdOrderQuantity);

            // Employee id 0 marks a record not tied to one employee. Its values go to every
            // working employee, or to the dummy employee when nobody is working.
            if (lastProdOrderQuantity.getEmployeeId() == 0) {
                if (!CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                    for (PanelEmployeeDto employeeDto : jobOrderData.getMyWorkingEmployees()) {
                        prepareEmployeeForJobOrder(jobOrderData, employeeDto);
                        copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                        // Overwrites the work duration copied just above. For example, 40 cycles ×
                        // 30 = 1200.
                        employeeDto.setWorkDuration(employeeDto.getCycleQuantity() * jobOrderData.getSingleCycleDuration());
                        // Overwrites the copied planned duration with the remaining cycles. For
                        // example, (100 planned − 40 produced) × 30 = 1800.
                        employeeDto.setPlannedDuration((jobOrderData.getPlannedCycleQuantity() - jobOrderData.getProducedCycleQuantity()) * jobOrderData.getSingleCycleDuration());
                        // The job's good quantity is the sum of every employee's restored good
                        // quantity.
                        jobOrderData.addGoodQuantity(employeeDto.getGoodQuantity());
                        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP2 employeeDto {}", employeeDto);
                    }
                } else {
                    // With no working employees, the dummy employee holds the record's quantities
                    // so the job's good quantity still includes them.
                    copyLastQuantitiesToEmployee(lastProdOrderQuantity, jobOrderData.getDummyEmployee());
                    jobOrderData.addGoodQuantity(jobOrderData.getDummyEmployee().getGoodQuantity());
                    logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP3 lastProdOrderQuantity.getEmployeeId() == 0, jobOrderData {}", jobOrderData);
                }
            } else if (!CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                for (PanelEmployeeDto employeeDto : jobOrderData.getMyWorkingEmployees()) {
                    // Null entries in the working list are skipped.
                    if (employeeDto != null) {
                        prepareEmployeeForJobOrder(jobOrderData, employeeDto);

                        // compareTo(...) < 1 means the login is at or before the record date. An
                        // employee who logged in after the record was written gets none of its
                        // values.
                        if (employeeDto.getLoginDate().compareTo(lastProdOrderQuantity.getRecordDate()) < 1) {
                            copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                            jobOrderData.addGoodQuantity(employeeDto.getGoodQuantity());
                        }
                        logger.info("initializeEmployeeValuesByLastProdOrderValues-STEP4 employeeDto {}", employeeDto);
                    }
                }
            }
        }

        // Set even when no record exists, so callers treat the employee data as acquired either
        // way.
        jobOrderData.setEmployeeWorkingTimeAcquired(true);

        // HSC2 and HSC3 are restored as rework or scrap according to the counter flags. Rework
        // wins if both flags are set. Non-legacy devices read the flags from the workstation's IO
        // data, and legacy devices read them from the global DCD settings.
        if (lastProdOrderQuantity != null) {
            if (!PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                // If the job's workstation is not in the panel list, no rework or scrap counter is
                // restored.
                if (jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null && AppContext.panelWorkStationList.containsKey(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId())) {
                    WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
                    NewIODataDto newIODataDto = panelWorkStationDto.getNewIODataDto();
                    if (newIODataDto != null) {
                        if (newIODataDto.isHsc2ReworkCount()) jobOrderData.setReworkHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                        else if (newIODataDto.isHsc2ScrapCount()) jobOrderData.setScrapHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                        if (newIODataDto.isHsc3ReworkCount()) jobOrderData.setReworkHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                        else if (newIODataDto.isHsc3ScrapCount()) jobOrderData.setScrapHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                    }
                }
            } else {
                if (systemSettings.getDcdSettings().isHsc2ReworkCount()) jobOrderData.setReworkHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                else if (systemSettings.getDcdSettings().isHsc2ScrapCount()) jobOrderData.setScrapHSC2CycleQuantity(lastProdOrderQuantity.getHsc2Value());
                if (systemSettings.getDcdSettings().isHsc3ReworkCount()) jobOrderData.setReworkHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
                else if (systemSettings.getDcdSettings().isHsc3ScrapCount()) jobOrderData.setScrapHSC3CycleQuantity(lastProdOrderQuantity.getHsc3Value());
            }
        }
    }

    /**
     * Copies job-level counters, durations and HSC values from the record. It also derives a
     * resumable production state and writes it to the workstation store and the settings.
     */
    private void initializeJobValuesFromProdOrder(JobOrder jobOrderData, ProdOrderQuantityDto lastProdOrderQuantity) {
        jobOrderData.setInitialQuantity(lastProdOrderQuantity.getCycleQuantity());
        jobOrderData.setMachine2CycleQuantity(lastProdOrderQuantity.getMachine2CycleQuantity());
        jobOrderData.setJobOrderCurrentDuration(lastProdOrderQuantity.getJobWorkDuration());
        jobOrderData.setSetupDuration(lastProdOrderQuantity.getJobSetupDuration());

        jobOrderData.setJobOnSchedule(lastProdOrderQuantity.getOnScheduleValue());
        jobOrderData.setLoadFromPLC(lastProdOrderQuantity.isLoadJobFromPLC());
        jobOrderData.setSetupCycleQuantity(lastProdOrderQuantity.getSetupCycleQuantity());

        jobOrderData.setHscValue(HSCEnum.HSC_1, lastProdOrderQuantity.getHsc1Value());
        jobOrderData.setHscValue(HSCEnum.HSC_2, lastProdOrderQuantity.getHsc2Value());
        jobOrderData.setHscValue(HSCEnum.HSC_3, lastProdOrderQuantity.getHsc3Value());
        jobOrderData.setHscValue(HSCEnum.HSC_4, lastProdOrderQuantity.getHsc4Value());

        WorkStationStateEnum productionState = lastProdOrderQuantity.getProductionState();
        WorkStationStateEnum previousProductionState = lastProdOrderQuantity.getPreviousProductionState();
        //eğer production state boş gelirse işlemlere production ila devam edileceksiniz
        if (productionState == null) productionState = WorkStationStateEnum.PRODUCTION;
        //eğer production state stop de gelirse eğer previous production state seuplarda ise setup ile devam edilecek değilse prodcution ile devam edilecek
        if (productionState == WorkStationStateEnum.STOPPED || productionState == WorkStationStateEnum.UNKNOWN_STOPPED) {
            if (previousProductionState == WorkStationStateEnum.SETUP || previousProductionState == WorkStationStateEnum.SETUP_OVERTIME) productionState = previousProductionState;
            else productionState = WorkStationStateEnum.PRODUCTION;
        }
        //eğer production state havuz durumlarında ise prodcution ila devam edilecek
        if (productionState == WorkStationStateEnum.WAITING_FOR_JOB || productionState == WorkStationStateEnum.WAITING_FOR_LABOR || productionState == WorkStationStateEnum.WAITING_FOR_MAINTENANCE || productionState == WorkStationStateEnum.WAITING_FOR_QUALITY || productionState == WorkStationStateEnum.WORKING_WITHOUT_JOB_ORDER || productionState == WorkStationStateEnum.CLOSED)
            productionState = WorkStationStateEnum.PRODUCTION;
        // After the mapping above, stopped and pool states never reach the job order. A record
        // stopped during setup resumes in its setup state.
        jobOrderData.setProductionState(productionState);
        try {
            // The settings default is replaced in both branches. It is the detail's workstation
            // when one is present, otherwise the one found for this job.
            int workstationId = systemSettings.getWorkstationId();
            if (jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation() != null) {
                workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            } else {
                workstationId = systemSettings.getWorkStationKey(jobOrderData);
            }
            WorkstationDao.getInstance().updateWorkStationState(workstationId, productionState,"STEP4");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Defaulted only after the mapping above, which compared the raw value. A null previous
        // state was already treated there as "not setup".
        if (previousProductionState == null) previousProductionState = WorkStationStateEnum.PRODUCTION;
        jobOrderData.setProductionPreviousState(previousProductionState);
        jobOrderData.setPlannedStopDuration(lastProdOrderQuantity.getJobPlannedStopDuration());
        jobOrderData.setJobOrderStopDuration(lastProdOrderQuantity.getJobTotalStopDuration());
        jobOrderData.setMaintenanceStopDuration(lastProdOrderQuantity.getMaintenanceStopDuration());
        jobOrderData.setIndirectStopDuration(lastProdOrderQuantity.getIndirectStopDuration());
        // The shift stop duration is restored only for the same shift id and the exact same shift
        // start time. A record from an earlier occurrence of that shift leaves the current value
        // unchanged.
        if (systemSettings.getShiftId() == lastProdOrderQuantity.getShiftId()) {
            if (lastProdOrderQuantity.getShiftStartTime() != null && systemSettings.getShiftStartDate() == lastProdOrderQuantity.getShiftStartTime().getTime()) {
                systemSettings.setShiftStopDuration(lastProdOrderQuantity.getShiftStopDuration());
            }
        }
        // Runs last, so listeners see the job with all restored durations.
        systemSettings.updateProductionState(jobOrderData, productionState, "initializeJobValuesFromProdOrderQuantities");
    }

// --------------------------------------------------------------------------------

    private void initializeManualEmployeeValues(JobOrder jobOrderData) throws Exception {

        // Manual-mode variant. The record's own employee takes the record values. Every other
        // working employee is loaded from its own records since login.
        ProdOrderQuantityDto lastProdOrderQuantity = palletRepository.getLastProdOrderQuantity(jobOrderData.getJobOrderOperationId());
        logger.info("lastProdOrderQuantities {} for job order{}", lastProdOrderQuantity, jobOrderData.getJobOrderOperationId());

        if (lastProdOrderQuantity != null) {

            initializeJobValuesFromProdOrder(jobOrderData, lastProdOrderQuantity);

            logger.info("initializeEmployeeValuesByLastProdOrderValuesManuel-STEP1 lastProdOrderQuantity {},jobOrderData {}", lastProdOrderQuantity, jobOrderData);

            // Nothing is done per employee when the record has no employee or nobody is working.
            // The job-level values above are still applied.
            if (lastProdOrderQuantity.getEmployeeId() != 0 && !CollectionUtils.isEmpty(jobOrderData.getMyWorkingEmployees())) {
                List<PanelEmployeeDto> employeeList = jobOrderData.getMyWorkingEmployees();
                // The first working employee with the record's id is taken.
                PanelEmployeeDto employeeDto = jobOrderData.getMyWorkingEmployees().stream().filter(item -> item.getEmployeeId() == lastProdOrderQuantity.getEmployeeId()).findFirst().orElse(null);

                // the record's own employee takes its values directly; the others are loaded from their own records
                if (employeeDto != null) {
                    // The record's employee is dropped from the list only when its login precedes
                    // the record. Otherwise it is reloaded below like the others.
                    if (employeeDto.getLoginDate().compareTo(lastProdOrderQuantity.getRecordDate()) < 1) {
                        copyLastQuantitiesToEmployee(lastProdOrderQuantity, employeeDto);
                        employeeList = jobOrderData.getMyWorkingEmployees().stream().filter(item -> item.getEmployeeId() != lastProdOrderQuantity.getEmployeeId()).collect(Collectors.toList());
                    }
                }

                if (!employeeList.isEmpty()) {
                    // One connection serves all per-employee lookups and is closed in the finally
                    // block.
                    Connection con = ConnectionProvider.getConnection();
                    try {
                        for (PanelEmployeeDto emp : employeeList) {
                            if (emp == null)
                                continue;
                            ProdOrderQuantityDto employeeLastQuantities = palletRepository.getEmployeeLastQuantitiesSinceLogin(jobOrderData.getJobOrderOperationId(), emp.getEmployeeId(), emp.getLoginDate(), con);
                            if (lastProdOrderQuantity.getEmployeeId() > 0)
                                copyLastQuantitiesToEmployee(employeeLastQuantities, emp);
                        }
                        logger.info("initializeEmployeeValuesByLastProdOrderValuesManuel-STEP2 employeeList {}", employeeList);
                    } catch (Exception e) {
                    } finally {
                        try {
                            DbUtils.close(con);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        jobOrderData.setEmployeeWorkingTimeAcquired(true);
    }

    // --------------------------------------------------------------------------------

    public void loadEmployeeLastQuantities(JobOrder jobOrderData, PanelEmployeeDto employeeDto) throws IOException {
        // A null employee is ignored.
        if (employeeDto == null) {
            return;
        }
        ProdOrderQuantityDto employeeLastQuantities = palletRepository.getEmployeeLastQuantities(jobOrderData.getJobOrderOperationId(), employeeDto.getEmployeeId());
        // Copied only when a record exists and belongs to an employee. Otherwise the employee
        // keeps its current values.
        if (employeeLastQuantities != null && employeeLastQuantities.getEmployeeId() > 0) {
            copyLastQuantitiesToEmployee(employeeLastQuantities, employeeDto);
        }
    }

    // --------------------------------------------------------------------------------

    /**
     * Ties a working employee to the restored job before its saved counts are copied: the job's
     * operation, a job start (the job's, else now) when the employee has none, and the job's
     * workstation (the panel's when the operation names none) as workstation and device.
     */
    private void prepareEmployeeForJobOrder(JobOrder jobOrderData, PanelEmployeeDto employeeDto) {
        employeeDto.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
        if (employeeDto.getJobStartDate() == null) {
            employeeDto.setJobStartDate(jobOrderData.getJobStartTime() != null ? jobOrderData.getJobStartTime() : new Date());
        }
        int workStationId = jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStationId() != null
                ? jobOrderData.getJobOrderOperationDetailDto().getWorkStationId() : systemSettings.getWorkstationId();
        employeeDto.setWorkStationId(workStationId);
        employeeDto.setDeviceId(workStationId);
    }

    private void copyLastQuantitiesToEmployee(ProdOrderQuantityDto lastProdOrderQuantity, PanelEmployeeDto employeeDto) {
        // A null employee is ignored. The source record must not be null.
        if (employeeDto != null) {
            employeeDto.setOnSchedule(lastProdOrderQuantity.getEmployeeOnScheduleValue());
            employeeDto.setPlannedDuration(lastProdOrderQuantity.getPlannedDuration());
            employeeDto.setGoodQuantity(lastProdOrderQuantity.getEmployeeTotalGoodQuantityInLogin());
            employeeDto.setScrapQuantity(lastProdOrderQuantity.getEmployeeScrap());
            employeeDto.setReworkQuantity(lastProdOrderQuantity.getEmployeeRework());
            employeeDto.setCycleQuantity(lastProdOrderQuantity.getEmployeeProductionCycle());
            employeeDto.setSetupCycleQuantity(lastProdOrderQuantity.getEmployeeSetupCycleQuantity());
            employeeDto.setWorkDuration(lastProdOrderQuantity.getEmployeeWorkDuration());
            employeeDto.setPlannedStopDuration(lastProdOrderQuantity.getEmployeePlannedStopDuration());
            employeeDto.setTotalStopDuration(lastProdOrderQuantity.getEmployeeTotalStopDuration());
        }
    }

    // --------------------------------------------------------------------------------

    public JobOrder loadOrGetJobOrder(String materialCode, int workstationId, ChangeFormEventListener changeFormEventListener) {
        // An existing registry job for this material and workstation is reused. Otherwise a new
        // one is created and loaded. If loading throws, the error is logged and the initialized
        // but unloaded job is still returned.
        JobOrder jobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
        if (jobOrder == null) {
            jobOrder = JobOrderRegistry.getInstance().createJobOrder();
            jobOrder.reset();
            try {
                loadJobByMaterialCode(materialCode, null, null, null, jobOrder, workstationId, changeFormEventListener, null);
            } catch (Exception e) {
                logger.error("loadOrGetJobOrder-error", e);
            }
        }
        return jobOrder;
    }

    /**
     * Switches to the job order matching the incoming identifiers. Returns true when the current
     * job is closed or a new job is loaded, and false when no identifier is present.
     */
    public boolean closeOldAndLoadOrGetJobOrder(
            String materialCode,
            String materialCode2,
            List<String> materialList,
            String batch,
            String referenceId,
            String materialNoFromBulk,
            int workstationId,
            IoDatagram datagramDto,
            JobOrder currentJobOrder,
            ChangeFormEventListener changeFormEventListener,
            String erpReferenceNo) {
        JobOrder newJobOrder;
        boolean isJobWillChange = false;
        // Lookup priority is batch, then both material codes, then a single material code, then
        // reference id. A batch lookup uses the bulk material number, not materialCode.
        if (StringUtils.isNotEmpty(batch)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | LEVEL-0 materialCode {} workstationId {} batch {} materialNoFromBulk {}",materialCode,workstationId,batch,materialNoFromBulk);
            newJobOrder = JobOrderRegistry.getInstance().findByBatch(materialNoFromBulk, batch, workstationId);
        } else if(StringUtils.isNotEmpty(materialCode2) && StringUtils.isNotEmpty(materialCode)) {
            newJobOrder = JobOrderRegistry.getInstance().findByMaterialCodes(materialCode, materialCode2, workstationId);
        } else if (StringUtils.isNotEmpty(materialCode)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | LEVEL-0.1 materialCode {} workstationId {} batch {} materialNoFromBulk {}",materialCode,workstationId,batch,materialNoFromBulk);
            newJobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
        } else if (StringUtils.isNotEmpty(referenceId)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder | workstationId {}, referenceId {}", workstationId, referenceId);
            newJobOrder = JobOrderRegistry.getInstance().findByReferenceId(referenceId, workstationId);
        } else {
            // With no usable identifier the current job order is left untouched.
            return false;
        }
        boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
        // The current job is closed when no registry entry matches or when a reset is required,
        // even if the match is the same job.
        if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder LEVEL-1 deviceId = {}, isResetJobValues = {}", workstationId, isResetJobValues);
            endJobAutomatically(currentJobOrder, false, true, null);
            isJobWillChange = true;
        }

        if (newJobOrder == null) {
            newJobOrder = JobOrderRegistry.getInstance().createJobOrder();
            newJobOrder.reset();
            logger.info("ProtocolDataProcessService | isJobWillChange | closeOldAndLoadOrGetJobOrder LEVEL-2 deviceId = {}", workstationId);
            try {
                if (StringUtils.isNotEmpty(batch)) {
                    // A batch load passes only the bulk material number and the batch. The
                    // material list, reference id and ERP number are not used.
                    loadJobByMaterialCode(materialNoFromBulk, null, batch, null, newJobOrder, workstationId, changeFormEventListener, null);
                } else {
                    loadJobByMaterialCode(materialCode, materialList, batch, referenceId, newJobOrder, workstationId, changeFormEventListener, erpReferenceNo);
                }
                // Set only after the load returns normally. If loading throws, the result depends
                // only on whether the old job was closed above.
                isJobWillChange = true;
            } catch (Exception e) {
                logger.error("closeOldAndLoadOrGetJobOrder | isJobWillChange | closeOldAndLoadOrGetJobOrder e {} ", e.getMessage(), e);
            }
        }
        return isJobWillChange;
    }

    // Loads job orders from MQTT messages and from the desktop UI, including the start-up steps
    // and the end-of-load bookkeeping.

    public boolean loadNewJobByMqtt(IoDatagram datagramDto, JobOrder currentJobOrder, ChangeFormEventListener changeFormEventListener) {
        boolean isJobWillChange = false;
        Integer jobOrderOperationId = datagramDto.getMqttLoadJobDto().getJobOrderOperationId();
        Integer workstationId = datagramDto.getMqttLoadJobDto().getWsId();
        String materialCode = datagramDto.getMqttLoadJobDto().getMaterialCode();
        String batch = datagramDto.getMqttLoadJobDto().getBatch();
        // The operation id takes priority; the material code is only used when the operation id is
        // absent. Without a workstation id, nothing changes and the method returns false.
        if (jobOrderOperationId != null && workstationId != null) {
            JobOrder newJobOrder = JobOrderRegistry.getInstance().getByOperationId(jobOrderOperationId);
            boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
            // The current job ends when the new one is not yet registered, or when the same job
            // restarted its counter. A registered job with no reset is left running, and nothing
            // is loaded for it.
            if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-1 deviceId = {}, jobOrderOperationId {}, isResetJobValues = {}",
                        workstationId, jobOrderOperationId, isResetJobValues);
                JobOrderEndService.getInstance().endJobAutomatically(currentJobOrder, false, true, null);
                isJobWillChange = true;
            }
            if (newJobOrder == null) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-2 deviceId = {}, jobOrderOperationId = {}",
                        workstationId, jobOrderOperationId);
                // A failed load is only logged. The return value still reports true if the current
                // job was already ended above.
                try {
                    this.loadJobAutomatically(workstationId, jobOrderOperationId, changeFormEventListener, systemSettings.getPlantDetail(), false, false);
                    isJobWillChange = true;
                } catch (Exception e) {
                    logger.error("loadNewJobByMqtt e {} ", e.getMessage(), e);
                }
            }
        } else if (materialCode != null && !materialCode.isEmpty() && workstationId != null) {
            JobOrder newJobOrder = JobOrderRegistry.getInstance().findByMaterialCode(materialCode, workstationId);
            boolean isResetJobValues = shouldResetJobValues(datagramDto, currentJobOrder, newJobOrder);
            if (currentJobOrder != null && (newJobOrder == null || isResetJobValues)) {
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-1 deviceId = {}, materialCode {}, isResetJobValues = {}",
                        workstationId, materialCode, isResetJobValues);
                JobOrderEndService.getInstance().endJobAutomatically(currentJobOrder, false, true, null);
                isJobWillChange = true;
            }
            if (newJobOrder == null) {
                // A fresh registry entry is reset before loading, so it starts without leftover
                // values.
                newJobOrder = JobOrderRegistry.getInstance().createJobOrder();
                newJobOrder.reset();
                logger.info("KafkaConsumerService ProtocolDataProcessService loadNewJobByMqtt LEVEL-2 deviceId = {}, materialCode = {}",
                        workstationId, materialCode);
                try {
                    this.loadJobByMaterialCode(materialCode, null, batch, null, newJobOrder, workstationId, changeFormEventListener, null);
                    isJobWillChange = true;
                } catch (Exception e) {
                    logger.error("loadNewJobByMqtt e {} ", e.getMessage(), e);
                }
            }
        }
        return isJobWillChange;
    }

    // True only when resetting is enabled, the same job is reloaded and its HSC_1 counter dropped back to zero.
    private static boolean shouldResetJobValues(IoDatagram datagramDto, JobOrder currentJobOrder, JobOrder newJobOrder) {
        int lastHsc1Value = 0;
        // The feature is off unless the system property is exactly "true", case-insensitive; any
        // other value disables it.
        boolean resetJobValues = Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("workstation.job.reset.values", "false"));
        if (!resetJobValues) {
            return false;
        }
        if (datagramDto == null) {
            return false;
        }
        if (currentJobOrder != null && currentJobOrder.getHscMap() != null && currentJobOrder.getHscMap().containsKey(HSCEnum.HSC_1) && currentJobOrder.getHscMap().get(HSCEnum.HSC_1) != null) {
            logger.debug("KafkaConsumerService ProtocolDataProcessService validateJobOrder currentJobOrder.getHscMap() HSC_1 = {}", currentJobOrder.getHscMap().get(HSCEnum.HSC_1));
            lastHsc1Value = currentJobOrder.getHscMap().get(HSCEnum.HSC_1);
        }
        // True only for the same registered job when the incoming HSC_1 value is 0 and the stored
        // one was positive. Example: stored HSC_1 = 120, datagram fHSC1 = 0 gives true; a stored 0
        // or a missing HSC_1 entry always gives false.
        return newJobOrder != null && currentJobOrder == newJobOrder && datagramDto.getfHSC1() == 0 && lastHsc1Value > 0;
    }

    public void loadJob(JobOrder jobOrder, PanelLoadJobOrderOperationDto selectedJobOrderOperation, ChangeFormEventListener changeFormEventListener, PlantDto plantDetail, JButton loadJobButton) {
        Stopwatch stopwatch = CollectionUtils.startStopwatch();
        // This stays 0 when the selection has no workstation. The catch block uses workstationId >
        // 0 to skip the continuous-line failure report in that case.
        int workstationId = 0;
        if(selectedJobOrderOperation.getWorkstationId()!=null) {
            workstationId = selectedJobOrderOperation.getWorkstationId();
        }
        try {
            logger.info("loadJobFunction LEVEL-0 " + "jobOrder: {}, plantDetail: {}, JobOrderOperationId: {}",
                    jobOrder.toString(), plantDetail.toString(), selectedJobOrderOperation.getJobOrderOperationId());

            // The job is reset before the dialog opens. A cancelled or failed pre-check therefore
            // leaves it reset, and the finally block still re-enables the button.
            jobOrder.reset();
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();
            JobOrderOperationDto jobOrderDetailDto = new JobOrderOperationDto();
            JobSettings settingsDto = new JobSettings();

            JobSettingsDialog jobSettingsDialog = new JobSettingsDialog(AppContext.getInstance().getMainFrame(), true, jobOrder, selectedJobOrderOperation, loadJobDto, jobOrderDetailDto, plantDetail, settingsDto);
            // Returning here or at the next check skips the whole load, but the finally block
            // still runs markReady and clears the load-started flag.
            if (!jobSettingsDialog.isCheckOk()) {
                return;
            }

            jobSettingsDialog.setVisible(true);
            if (!jobSettingsDialog.isContinueToLoad()) {
                return;
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-0");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-1 " + "jobOrder: {}, JobOrderOperationId: {}", jobOrder, selectedJobOrderOperation.getJobOrderOperationId());
            // Take over the values chosen in the settings dialog
            jobOrder = jobSettingsDialog.getJobOrderData();
            selectedJobOrderOperation = jobSettingsDialog.getSelectedJobOrderOperation();
            loadJobDto = jobSettingsDialog.getLoadJobDto();
            jobOrderDetailDto = jobSettingsDialog.getJobOrderDetailDto();
            settingsDto = jobSettingsDialog.getSettingsDto();
            boolean setup = settingsDto.isSetup();

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-1");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-2 " + "jobOrderDetailDto: {}, JobOrderOperationId: {}, loadJobDto: {}, setup: {}", jobOrderDetailDto,
                    selectedJobOrderOperation.getJobOrderOperationId(), loadJobDto, setup);

            // From here on, the workstation comes from the dialog's selection, not the caller's.
            workstationId = selectedJobOrderOperation.getWorkstationId();
            setEmployeeToJob(jobOrder);

            WorkStationDto2 workStationDto = null;
            if (AppContext.panelWorkStationList.containsKey(workstationId)) {
                workStationDto = AppContext.panelWorkStationList.get(workstationId);
            }
            if (workStationDto != null) {
                // This flag is cleared in the finally block, looked up by the dialog-selected
                // workstation id, whether the load succeeds or fails.
                workStationDto.setLoadJobStarted(true);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-2");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-3 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                    selectedJobOrderOperation.getJobOrderOperationId());

            // Stream data from the previous job is dropped before any channel or device is
            // activated for the new one.
            clearStreamData();
            // In pure manual mode, only the employee's HSC channel is activated and the job gets
            // no device id. Otherwise, the device is activated before listening starts.
            if (systemSettings.isPureManuelMode()) {
                logger.info("loadJobFunction LEVEL-3.1 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                        selectedJobOrderOperation.getJobOrderOperationId());

                PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
                if (employeeDto != null && employeeDto.getHscChannel() != null) {
                    logger.info("loadJobFunction LEVEL-3.2 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                            selectedJobOrderOperation.getJobOrderOperationId());

                    DeviceListener.getIODevice().activateChannels(Collections.singletonList(employeeDto.getHscChannel()));
                }
            } else {
                logger.info("loadJobFunction LEVEL-3.3 " + "workstationId: {}, JobOrderOperationId: {}", workstationId,
                        selectedJobOrderOperation.getJobOrderOperationId());

                jobOrder.setDeviceId(workstationId);
                DeviceListener.getIODevice().activateDevice(workstationId);

                DeviceListener.getIODevice().startDeviceListening(workstationId);
            }

            // Counters are zeroed before the open stop cause is finished and before the job is
            // registered.
            jobOrder.setProducedCycleQuantity(0, 0.0);

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-3");
            stopwatch.reset();
            stopwatch.start();

            try {
                logger.info("loadJobFunction LEVEL-4 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
                // A failure here is printed and the load continues.
                StopCauseService.getInstance().finishStopCause(jobOrder, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In manual counting mode, the minimum cycle interval is set per workstation.
            // Otherwise it is set in the shared DCD settings, which affects every device.
            if (systemSettings.isManuelCountingMode()) {
                AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getNewIODataDto().setMinCycleInterval(jobOrderDetailDto.getSingleDuration());
            } else {
                systemSettings.getDcdSettings().setMinCycleInterval(jobOrderDetailDto.getSingleDuration());
            }

            // Cycle timeouts are only derived from the cycle duration when the configured
            // percentage is positive.
            if (PropertiesUtil.getInstance().getCycleTimeoutPercentage() > 0) {
                setCycleTimeoutAccordingToCycleDuration(jobOrder);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-4");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-5 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            checkNotConfirmedNotificationDetailExist(jobOrderDetailDto.getJobOrder().getPosition(), jobOrderDetailDto.getJobOrderId(), jobOrderDetailDto.getProdOrderId(), true, jobOrder, plantDetail);

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-5");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-6 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            // The same start date goes to the local initialisation and to the child panels, so
            // both record one start time.
            Date startDate = new Date();
            loadJobService.initializeJobOrderOperationForLoad(jobOrder, 0, startDate, setup);
            JobOrderRegistry.getInstance().add(jobOrder);

            deviceController.setMonitoring(true, jobOrder.getDeviceId());

            // Setting GUI Widget to Receiving Data
            if (AppContext.panelWorkStationList.containsKey(jobOrder.getDeviceId())) {
                AppContext.panelWorkStationList.get(jobOrder.getDeviceId()).setActiveReceivingDataDynamicallyIfAnyChange(true);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-6");
            stopwatch.reset();
            stopwatch.start();

            logger.info("loadJobFunction LEVEL-7 workstationId {}, JobOrderOperationId {}", workstationId, selectedJobOrderOperation.getJobOrderOperationId());
            PanelInternalCommunicationService.getInstance().sendLoadJobMessageToChildren(jobOrder, startDate, setup);

            // Workstation id is taken from the job detail now. All map lookups below use this
            // value.
            workstationId = jobOrderDetailDto.getWorkStation().getWorkStationId();

            if (setup) {
                jobOrder.setProductionState(WorkStationStateEnum.SETUP);
                long setupDuration = jobOrder.getExpectedSetupDuration();
                // The dialog value overrides the expected setup duration only when positive.
                // Example: expected 1800 and dialog 0 keeps 1800; dialog 600 sets 600.
                if (settingsDto.getSetupDuration() > 0) {
                    setupDuration = settingsDto.getSetupDuration();
                }

                jobOrder.setExpectedSetupDuration(setupDuration);

                // A database failure here is printed and does not stop the load, so the in-memory
                // state can differ from the stored one.
                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.SETUP, "loadJobFunction LEVEL-76 if");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Setup);
                }
            } else {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Running);
                }

                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "loadJobFunction LEVEL-7 else");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // These updates use the workstation id from the load request, which may differ from
            // the one used just above.
            workStationRepository.updateWorkStationPanelInformation(loadJobDto.getWorkstationId(),
                    systemSettings.getPanelId(), jobOrder.getProductionState());

            workStationRepository.updateWorkStationState(loadJobDto.getWorkstationId(),
                    jobOrder.getProductionState(), "loadJobFunction LEVEL-7");

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-7");
            stopwatch.reset();
            stopwatch.start();

            // Send a message for loading jobs in the other line panels
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    jobSettingsDialog.isSkipLoadingOtherJobs() == false) {
                // The Boolean is null-checked first because unboxing a null value would throw.
                if(AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()!=null
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                    logger.info("loadJobFunction LEVEL-8 sendRabbitMessageForLoadingJobs starting...");
                    sendLoadingJobs(jobOrder, jobOrderDetailDto, workstationId);
                }
            }

            // With automatic job control by message, the load is announced. If the load then
            // fails, the catch block marks this same message type as failed.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunction LEVEL-8.1 updateProcessedMessageStatusProcessed: {}", e.getMessage(), e);
                }
            }

            // Only counters of workstations known to this panel are reset.
            if (AppContext.panelWorkStationList.containsKey(workstationId)) {
                WorkStationCounter.resetCounter(workstationId);
            }

            WebSocketDataManager.getInstance().prepareMachineStateData( false, new Date());

            // The form switches back only on the success path. A failure shows an error dialog
            // instead.
            if (changeFormEventListener != null) {
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
                changeFormEventListener.onChangeForm(changeFormEvent);
            }

            CollectionUtils.logElapsed(stopwatch, "loadJobFunction LEVEL-8");
            stopwatch.reset();

            logger.info("loadJobFunction LEVEL-9 completed successfully. JobOrderOperationId: {}", selectedJobOrderOperation.getJobOrderOperationId());

        } catch (Exception e) {
            if (jobOrder!=null && jobOrder.getProductionType()!=null && jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) &&
                    workstationId > 0 && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateProcessedMessageStatusToFailed(jobOrder.getJobOrderOperationId(), MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES, workstationId);
                } catch (IOException ex) {
                    logger.error("loadJobFunction LEVEL-9.1 updateProcessedMessageStatusToFailed: {}", ex.getMessage(), ex);
                }
            }
            // A failed load leaves the job reset, so no half-loaded values remain.
            jobOrder.reset();
            // In manual counting mode, the RFID employee's channel is released, so the next load
            // does not reuse it.
            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee()!=null){
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }
            logger.error("loadJobFunction LEVEL-10 Exception {}", e.getMessage(), e);
            String message = e.getMessage();
            // Some exceptions carry no message; toString() always gives text to translate and
            // show.
            if (message == null) {
                message = e.toString();
            }
            message = AppContext.translate(message);
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return;
        } finally {
            logger.info("loadJobFunction LEVEL-11 final block ");
            WebSocketDataManager.getInstance().markReady();
            if (AppContext.panelWorkStationList.containsKey(selectedJobOrderOperation.getWorkstationId())) {
                AppContext.panelWorkStationList.get(selectedJobOrderOperation.getWorkstationId()).setLoadJobStarted(false);
            }
            // The caller may disable the button while loading; it is always re-enabled here.
            if(loadJobButton!=null && loadJobButton.isEnabled()==false){
                loadJobButton.setEnabled(true);
            }
        }
    }

    /**
     * Clears the shared IIoT and protocol stream buffers held in AppContext.
     */
    private static void clearStreamData() {
        AppContext.iiotStreamData.clear();
        AppContext.iprotocolStreamData.clear();
    }

    /**
     * Sets the device-side cycle timeout for the job's workstation from its single-cycle duration.
     * It does nothing unless the job order, its operation detail and that detail's workstation are
     * all non-null.
     */
    private void setCycleTimeoutAccordingToCycleDuration(JobOrder jobOrder) {
        logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.1 starting...");
        try {
            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null &&
                    jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.2 ");
                int deviceId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                long singleCycleDuration = jobOrder.getSingleCycleDuration();

                // The configured percentage is used as a direct multiplier, not divided by 100,
                // and the result is narrowed to int. For example, a duration of 2000 with a factor
                // of 2 gives 4000.
                int cycleTimeout = (int)(singleCycleDuration * PropertiesUtil.getInstance().getCycleTimeoutPercentage());
                logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.3 deviceId: {}, singleCycleDuration: {}, cycleTimeout: {}", deviceId, singleCycleDuration, cycleTimeout);

                // Only workstations registered in panelWorkStationList get a timeout. Any other
                // workstation is skipped without a log entry.
                if(AppContext.panelWorkStationList.containsKey(deviceId)) {
                    NewIODataDto newIODataDto = AppContext.panelWorkStationList.get(deviceId).getNewIODataDto();
                    String hscChannel = getHscChannel(newIODataDto);
                    logger.info("loadJobFunction setCycleTimeoutAccordingToCycleDuration LEVEL-4.4 hscChannel: {}", hscChannel);
                    // With no enabled counter channel, nothing is sent or stored.
                    if(hscChannel != null) {
                        // The timeout is sent to the device three times, 150 ms apart, then stored.
                        switch (hscChannel) {
                            case "hsc1":
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc1Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                // Counter hsc1 is stored in C0, hsc2 in C1, and so on. The value
                                // is stored only after all three sends complete.
                                newIODataDto.setC0Timeout(cycleTimeout);
                                NewIoDataService.getInstance().save(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc2":
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc2Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC1Timeout(cycleTimeout);
                                NewIoDataService.getInstance().save(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc3":
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc3Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC2Timeout(cycleTimeout);
                                NewIoDataService.getInstance().save(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                            case "hsc4":
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                deviceController.sendHsc4Timeout(cycleTimeout, deviceId);
                                Thread.sleep(150);
                                newIODataDto.setC3Timeout(cycleTimeout);
                                NewIoDataService.getInstance().save(AppContext.panelWorkStationList.get(deviceId).getNewIODataDto());
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep or a failed send, is logged and
            // swallowed. The method then returns normally, and a failure mid-sequence skips the
            // later sends and the stored update.
            logger.error("loadJobFunction setCycleTimeoutAccordingToCycleDuration error {}", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Sends a load-job message for other continuous-line job orders of the same production order,
     * chosen by the operation's feed direction. Orders that are cancelled, completed, processing
     * or modified are left out.
     */
    private void sendLoadingJobs(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto, int workstationId) {
        List<ResponseJobOrderDto> prodOrderDetailJobOrderList = new ArrayList<>();

        String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                .filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId())
                .map(ResponseJobOrderDto::getOrderNo)
                .findFirst().orElse(null);

        logger.info("loadJobFunction LEVEL-7.1 sendRabbitMessageForLoadingJobs jobOrderOrderNo {}", jobOrderOrderNo);

        // If the current job order is not in its production order's list, nothing is sent.
        if (jobOrderOrderNo == null) {
            return;
        }

        // Order numbers are compared as strings, so "JO-10" sorts before "JO-9". A feed direction
        // outside FORWARD, BACKWARD and BOTH leaves the list empty and sends nothing.
        if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.FORWARD)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) < 0 &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                        !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                        k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            // For a divided quantity, only earlier orders whose number prefixes the current one
            // are kept. Current "A-2-1" keeps "A-2" and drops "A-1". Only FORWARD applies this
            // narrowing.
            if(jobOrderDetailDto.getDividedQuantity() != null && jobOrderDetailDto.getDividedQuantity() > 0) {
                prodOrderDetailJobOrderList = prodOrderDetailJobOrderList.stream()
                        .filter(k -> jobOrderOrderNo.startsWith(k.getOrderNo())).collect(Collectors.toList());
            }
            logger.info("loadJobFunction LEVEL-7.2 sendRabbitMessageForLoadingJobs FORWARD prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) > 0 &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                            k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            logger.info("loadJobFunction LEVEL-7.3 sendRabbitMessageForLoadingJobs BACKWARD prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        } else if (jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {
            prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
                    .filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) != 0 &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.CANCELLED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.COMPLETED) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING) &&
                            !k.getJobOrderStatus().equals(JobOrderStatusEnum.MODIFIED) &&
                            k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
                    .collect(Collectors.toList());

            logger.info("loadJobFunction LEVEL-7.5 sendRabbitMessageForLoadingJobs BOTH prodOrderDetailJobOrderList {}", prodOrderDetailJobOrderList);
        }

        if (!prodOrderDetailJobOrderList.isEmpty()) {
            for (ResponseJobOrderDto prodOrderDetailJobOrder : prodOrderDetailJobOrderList) {
                // Each message targets the workstation of the order's first operation. An order
                // with no operations throws here and stops the remaining sends.
                PanelCommunicationDto panelCommunicationDto = buildLoadJobMessage(prodOrderDetailJobOrder.getJobOrderOperations().get(0));
                logger.info("loadJobFunction LEVEL-7.6 sendRabbitMessageForLoadingJobs message target {} operation Id {}", panelCommunicationDto.getTargetWorkstation(), panelCommunicationDto.getJobOrderOperationId());
                // The message is published first, and the returned hash id is then passed along
                // when the sent message is recorded.
                String msgHashId = RabbitMessageSender.getInstance().sendPanelCommunicationMessage(panelCommunicationDto);
                messageService.saveSentMessage(jobOrder, panelCommunicationDto, workstationId, msgHashId);
            }
        }
    }

    /**
     * Builds a LOAD_JOB_FOR_CONTINUES_LINES message addressed to the operation's workstation.
     */
    private static PanelCommunicationDto buildLoadJobMessage(JobOrderOperationDto jobOrderOperation) {
        PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
        panelCommunicationDto.setTargetWorkstation(jobOrderOperation.getWorkStation().getWorkStationId());
        panelCommunicationDto.setJobOrderOperationId(jobOrderOperation.getJobOrderOperationId());
        panelCommunicationDto.setMessageType(PanelCommunicationMessageType.LOAD_JOB_FOR_CONTINUES_LINES);
        // The timestamp is in epoch milliseconds.
        panelCommunicationDto.setTimestamp(new Date().getTime());
        return panelCommunicationDto;
    }

    // Returns the first enabled high-speed counter channel, or null if none is enabled.
    private String getHscChannel(NewIODataDto newIODataDto) {
        // The check order gives hsc1 priority over the other channels when several are enabled.
        if (newIODataDto.isHsc1()) {
            return "hsc1";
        } else if (newIODataDto.isHsc2()) {
            return "hsc2";
        } else if (newIODataDto.isHsc3()) {
            return "hsc3";
        } else if (newIODataDto.isHsc4()) {
            return "hsc4";
        } else {
            return null;
        }
    }

    /*
     * Loads a job order onto a workstation without operator input, either on a message request or on a
     * device request, and keeps the workstation flags and the message status in step with the result.
     */

    /**
     * Only the message checks come before the try block, so only they can throw IOException. Their
     * early returns skip the finally block: loadJobStarted is left untouched and markReady is not
     * called on those paths.
     */
    public void loadJobAutomatically(int workstationId,
                                         int jobOrderOperationId,
                                         ChangeFormEventListener changeFormEventListener,
                                         PlantDto plantDetail,
                                         boolean fromMessage,
                                         boolean fromDevice) throws IOException {
        // A null auto-control flag counts as off. In that case the message is marked skipped and
        // nothing is loaded.
        if(fromMessage && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
            logger.info("loadJobFunctionAutomatically LEVEL-0 jobOrderOperationId: {}, fromMessage {}", jobOrderOperationId, fromMessage);
            messageService.updateProcessedMessageStatusToSkipped(jobOrderOperationId, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES,workstationId);
            return;
        } else if(fromMessage && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
            logger.info("loadJobFunctionAutomatically LEVEL-0.1 jobOrderOperationId: {}, fromMessage {}", jobOrderOperationId, fromMessage);
            // A different job is already loaded, so the request is dropped and its message status
            // is left unchanged.
            if(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder() != null && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().isLoaded() && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId() != jobOrderOperationId){
                logger.info("loadJobFunctionAutomatically LEVEL-0.2 currentJobOrderOperationId {}, target jobOrderOperationId: {}, fromMessage {}",AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId(), jobOrderOperationId, fromMessage);
                return;
            } else if(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder() != null && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().isLoaded() && AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId() == jobOrderOperationId){
                logger.info("loadJobFunctionAutomatically LEVEL-0.3 currentJobOrderOperationId {}, target jobOrderOperationId: {}, fromMessage {}",AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationId(), jobOrderOperationId, fromMessage);
                messageService.updateProcessedMessageStatusProcessed(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder(), MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                return;
            }
        }
        JobSettingsDialog jobSettingsDialog;
        try {
            // plantDetail must not be null. A null value fails here and ends in the catch block as
            // an error dialog.
            logger.info("loadJobFunctionAutomatically LEVEL-1 workstationId: {}, plantDetail: {}, jobOrderOperationId: {}", workstationId, plantDetail.toString(), jobOrderOperationId);
            JobOrder jobOrder = systemSettings.getJobOrder1();
            // The shared job order is reset before the dialog runs. A cancelled dialog returns
            // with it still reset.
            jobOrder.reset();
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();
            JobOrderOperationDto jobOrderDetailDto = new JobOrderOperationDto();

            JobSettings settingsDto = new JobSettings();
            jobSettingsDialog = new JobSettingsDialog(plantDetail, settingsDto, jobOrder, loadJobDto, workstationId,jobOrderOperationId);

            if (!jobSettingsDialog.isContinueToLoad()) {
                // This return is inside the try block, so the finally block still clears
                // loadJobStarted and calls markReady.
                return;
            }

            logger.info("loadJobFunctionAutomatically LEVEL-2 jobOrder: {}, jobOrderOperationId: {}", jobOrder, jobOrderOperationId);
            jobOrder = jobSettingsDialog.getJobOrderData();
            loadJobDto = jobSettingsDialog.getLoadJobDto();
            jobOrderDetailDto = jobSettingsDialog.getJobOrderDetailDto();
            settingsDto = jobSettingsDialog.getSettingsDto();

            // The context now holds the dialog's job order instead of the reset one.
            systemSettings.setJobOrder1(jobOrder);

            // The message is marked processed as soon as the dialog succeeds, before any device is
            // opened. A failed update is only logged and the load goes on.
            if(jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.containsKey(workstationId) && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())){
                //Update Message Processed
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunctionAutomatically LEVEL-2.1 Exception updateProcessedMessageStatusProcessed {}", e.getMessage(), e);
                }
            }

            boolean setup = settingsDto.isSetup();
            logger.info("loadJobFunctionAutomatically LEVEL-3 jobOrderDetailDto: {}, jobOrderOperationId: {}, loadJobDto: {}, setup: {}", jobOrderDetailDto, jobOrderOperationId, loadJobDto, setup);
            // The finally block clears this flag on every path out of the try block, including
            // exceptions.
            if(AppContext.panelWorkStationList.containsKey(workstationId))
                AppContext.panelWorkStationList.get(workstationId).setLoadJobStarted(true);

            clearStreamData();

            // Pure manual mode opens only the current employee's HSC channel, and does nothing if
            // the employee or the channel is null. Other modes bind the job to this workstation's
            // inputs.
            if (systemSettings.isPureManuelMode()) {
                PanelEmployeeDto employeeDto = AppContext.getInstance().getCurrentModeEmployee();
                if (employeeDto != null && employeeDto.getHscChannel() != null) {
                    DeviceListener.getIODevice()
                            .activateChannels(Collections.singletonList(employeeDto.getHscChannel()));
                }
            } else {
                jobOrder.setDeviceId(workstationId);
                DeviceListener.getIODevice().activateDevice(workstationId);
                DeviceListener.getIODevice().startDeviceListening(workstationId);
            }
            // Counters restart at zero before the open stop cause is finished and the operation is
            // initialized.
            jobOrder.setProducedCycleQuantity(0, 0.0);
            try {
                // A failure here is logged only and does not stop the load.
                StopCauseService.getInstance().finishStopCause(jobOrder, (Date) null);
                logger.info("loadJobFunctionAutomatically LEVEL-4 workstation {}, jobOrderId {} LEVEL-4", workstationId, jobOrder.getJobOrderId());
            } catch (Exception ec) {
                logger.error("loadJobFunctionAutomatically LEVEL-4.1 Exception finishStopCause {}", ec.getMessage(), ec);
            }

            // Cycle timeout is adjusted only for a percentage above zero. A value of 0.0 leaves it
            // unchanged.
            if (PropertiesUtil.getInstance().getCycleTimeoutPercentage() > 0.0)
                setCycleTimeoutAccordingToCycleDuration(jobOrder);

            logger.info("loadJobFunctionAutomatically LEVEL-5 workstation {}, jobOrderId {} LEVEL-5", workstationId, jobOrder.getJobOrderId());
            Date startDate = new Date();
            try {
                // If initialization fails, the error is logged and the load still continues to the
                // state updates.
                loadJobService.initializeJobOrderOperationForLoad(jobOrder, 0, startDate, setup);
            } catch (Exception ex){
                logger.error("loadJobFunctionAutomatically LEVEL-5.1 Exception initializeJobOrderOperationForLoad {}", ex.getMessage(), ex);
            }

            if (AppContext.getInstance().isSourceIIotDevices() || (systemSettings.isProtocolDataProcessService() && systemSettings.isProtocolWorkstation(workstationId))) {
                deviceController.setMonitoring(true, jobOrder.getDeviceId());
                if(AppContext.panelWorkStationList.containsKey(jobOrder.getDeviceId())) {
                    AppContext.panelWorkStationList.get(jobOrder.getDeviceId()).setActiveReceivingDataDynamicallyIfAnyChange(true);
                }
            }
            logger.info("loadJobFunctionAutomatically LEVEL-6 workstation {}, jobOrderId {} LEVEL-6", workstationId, jobOrder.getJobOrderId());
            // From here on, workstationId is the operation's workstation rather than the argument.
            // The state update, the catch block and the finally block all use this value.
            workstationId = jobOrderDetailDto.getWorkStation().getWorkStationId();
            if (setup) {
                jobOrder.setProductionState(WorkStationStateEnum.SETUP);
                // A positive setup duration from the settings overrides the job's expected one.
                // For example, 0 keeps the job's value and 900 replaces it.
                long setupDuration = jobOrder.getExpectedSetupDuration();
                if (settingsDto.getSetupDuration() > 0L)
                    setupDuration = settingsDto.getSetupDuration();

                jobOrder.setExpectedSetupDuration(setupDuration);

                try {
                    // If this database update fails, the in-memory production state set above
                    // stays as SETUP.
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.SETUP, "loadJobFunctionAutomatically LEVEL-6");
                } catch (SQLException es) {
                    logger.error("loadJobFunctionAutomatically LEVEL-6.1 Exception updateWorkStationState {}", es.getMessage(), es);
                }
                // Machine state becomes Setup only in manual counting mode.
                if (systemSettings.isManuelCountingMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Setup);
                }
            } else {
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                // Machine state becomes Running only in pure manual mode.
                if (systemSettings.isPureManuelMode()) {
                    jobOrder.setMachineState(MachineStateEnum.Running);
                }

                try {
                    WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "loadJobFunctionAutomatically LEVEL-6");
                } catch (SQLException eq) {
                    logger.error("loadJobFunctionAutomatically LEVEL-6.2 Exception updateWorkStationState {}", eq.getMessage(), eq);
                }
            }

            // The panel information is keyed by the workstation id from the load request, not by
            // workstationId.
            workStationRepository.updateWorkStationPanelInformation(
                    loadJobDto.getWorkstationId(), systemSettings.getPanelId(), jobOrder.getProductionState());
            WebSocketDataManager.getInstance().prepareMachineStateData(false, new Date());

            // The listener is optional. With null, the current form stays open.
            if (changeFormEventListener != null) {
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
                changeFormEventListener.onChangeForm(changeFormEvent);
            }

            refreshOperationSelection();

            logger.info("loadJobFunctionAutomatically LEVEL-7 completed successfully. workstation {}, jobOrderId {} LEVEL-7", workstationId, jobOrder.getJobOrderId());
        }
        catch (Exception e) {
            logger.error("loadJobFunctionAutomatically Exception {}", e.getMessage(), e);
            // The message is marked failed only for a positive workstation id with auto control
            // on. It uses the original jobOrderOperationId.
            if (workstationId > 0
                    && AppContext.panelWorkStationList.containsKey(workstationId)
                    && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg())) {
                //Update Message Failed
                try {
                    messageService.updateProcessedMessageStatusToFailed(jobOrderOperationId,
                            MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES, workstationId);
                } catch (IOException ex) {
                    logger.error("loadJobFunction LEVEL-9.1 updateProcessedMessageStatusToFailed: {}", ex.getMessage(), ex);
                }
            }

            // Drops the RFID employee's HSC channel so a failed load leaves no channel assigned in
            // manual counting mode.
            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            String message = e.getMessage();
            // Some exceptions carry no message, so toString gives the dialog some text.
            if (message == null)
                message = e.toString();

            message = AppContext.translate(message);
            MessageDialogs.showMessageWithReport(null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));

            return;
        } finally {
            logger.info("loadJobFunctionAutomatically final block");
            if(AppContext.panelWorkStationList.containsKey(workstationId))
                AppContext.panelWorkStationList.get(workstationId).setLoadJobStarted(false);

            WebSocketDataManager.getInstance().markReady();
        }
    }

    /*
     * Loads a job order onto a workstation by material code and, for production orders with several
     * job orders, warns when the last job order uses stock that is not a main component.
     */

    /**
     * Any failure resets jobOrderData, clears the active RFID employee's HSC channel in manual
     * counting mode, and is rethrown. The finally block always clears the load-started flag and
     * calls markReady, so the consumeReadyFlag at the top is always balanced, even on failure.
     */
    public void loadJobByMaterialCode(String materialCode, List<String> materialList, String batch, String referenceId, JobOrder jobOrderData,
                                      int workStationId, ChangeFormEventListener listener, String erpReferenceNo) throws Exception {
        try {
            WebSocketDataManager.getInstance().consumeReadyFlag();
            logger.info("loadJobFunctionByMaterialCode LEVEL-1 workstationId {}, materialCode {} ",workStationId,materialCode);
            // This may be null. It is only read for logging.
            final WorkStationDto2 panelWorkStationDto = AppContext.panelWorkStationList.containsKey(workStationId) ? AppContext.panelWorkStationList.get(workStationId):null;
            RequestLoadJobDto loadJobDto = new RequestLoadJobDto();

            // Only the exact string "true" enables material-only lookup. A missing or different
            // value leaves the request default.
            if(PropertiesUtil.getInstance().getSystemPropertyOrDefault("load.job.only.by.material", "false").equals("true"))
                loadJobDto.setFindOnlyByMaterialCode(true);

            loadJobDto.setWorkstationId(workStationId);
            loadJobDto.setPlantId(systemSettings.getPlantId());
            loadJobDto.setPanelId(systemSettings.getPanelId());
            loadJobDto.setBatch(batch);
            loadJobDto.setOutputMaterialCode(materialCode);
            loadJobDto.setOutputMaterialCodeList(materialList);
            loadJobDto.setProdOrderReferenceId(referenceId);
            loadJobDto.setManualWorkStation(systemSettings.isManuelCountingMode());
            loadJobDto.setErpReferenceNo(erpReferenceNo);
            // The employee id list is left unset when no employees are present.
            if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
                loadJobDto.setEmployeeIdList(systemSettings.getEmployeeList().stream().map(e -> e.getEmployeeId()).collect(Collectors.toList()));
            }

            // This flag stays set while the remote load runs. The finally block clears it on both
            // success and failure.
            if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                AppContext.panelWorkStationList.get(workStationId).setLoadJobStarted(true);
            }

            JobOrderOperationDto jobOrderDetailDto = jobOrderOperationService.loadJob(loadJobDto);
            // A null result becomes a RuntimeException with no message. The outer catch resets the
            // job and rethrows it.
            if(jobOrderDetailDto == null) {
                logger.error("loadJobFunctionByMaterialCode LEVEL-1.1 jobOrderDetailDto is null ");
                throw new RuntimeException();
            }

            logger.info("loadJobFunctionByMaterialCode LEVEL-2 workstationId {}, materialCode {}, iiotAvailable {}, loadJobDto {} ",workStationId,materialCode,
                    panelWorkStationDto!=null?panelWorkStationDto.getIiotCardAvailable():null, loadJobDto);

            clearStreamData();

            // additional rfid channel
            logger.info("loadJobFunctionByMaterialCode LEVEL-2.1 workstationId {}, materialCode {}",workStationId,materialCode);
            final var employeeDto = AppContext.getInstance().getCurrentModeEmployee();
            // In pure manual mode with an employee HSC channel, only that channel is enabled. The
            // device id is not set and the device is neither reset nor started. Otherwise the
            // device id becomes the workstation id and the device is reset before it is started.
            if(systemSettings.isPureManuelMode() && employeeDto != null && employeeDto.getHscChannel() != null) {
                logger.info("loadJobFunctionByMaterialCode LEVEL-2.1.1 workstationId {}, materialCode {}",workStationId,materialCode);
                DeviceListener.getIODevice().activateChannels(Collections.singletonList(employeeDto.getHscChannel()));
            }else {
                logger.info("loadJobFunctionByMaterialCode LEVEL-2.2 workstationId {}, materialCode {}",workStationId,materialCode);
                jobOrderData.setDeviceId(workStationId);
                DeviceListener.getIODevice().activateDevice(Integer.valueOf(jobOrderData.getDeviceId()));
                DeviceListener.getIODevice().startDeviceListening(Integer.valueOf(jobOrderData.getDeviceId()));
            }
            // Counts are zeroed before the stop cause is finished. A failure while finishing it is
            // only printed, and the load goes on.
            jobOrderData.setProducedCycleQuantity(0, 0.0);
            try {
                StopCauseService.getInstance().finishStopCause(jobOrderData, null);
                logger.info("loadJobFunctionByMaterialCode LEVEL-3 workstationId {}, jobOrderId {}",workStationId,jobOrderData.getJobOrderId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            logger.info("loadJobFunctionByMaterialCode LEVEL-4 workstationId {}, materialCode {},}",workStationId,materialCode);
            AppContext.lastLoadedJob = jobOrderDetailDto.getJobOrderOperationId();
            jobOrderDetailDto.setProdOrderId(jobOrderDetailDto.getJobOrder().getProdOrderId());
            jobOrderData.setJobOrderOperationDetailDto(jobOrderDetailDto);
            if(jobOrderDetailDto.getJobOrder() != null) {
                jobOrderData.setJobOrderStatus(jobOrderDetailDto.getJobOrder().getJobOrderStatus());
            }
            initJobOrderData(jobOrderData, jobOrderDetailDto, true);

            logger.info("loadJobFunctionByMaterialCode LEVEL-5 workstationId {}, materialCode {},",workStationId,materialCode);

            // The job is registered only after initJobOrderData, so the registry never holds a
            // half-filled job from this path.
            JobOrderRegistry.getInstance().add(jobOrderData);
            logger.info("loadJobFunctionByMaterialCode LEVEL-6 workstationId {}, materialCode {},",workStationId,materialCode);
            Date loadJobBackDate = new Date();

             // Initialization failures are printed and do not stop the load. The offset is 0 and
             // the date is the load time.
             try {
                 loadJobService.initializeJobOrderOperationForLoad(jobOrderData, 0, loadJobBackDate, false);
             } catch(Exception e) {
                 e.printStackTrace();
             }

            // From here on, workStationId is the workstation of the loaded job, not the requested
            // one. The state update, IIOT start, message checks and finally block use this value,
            // while the panel update below still uses the requested id from loadJobDto.
            workStationId = jobOrderDetailDto.getWorkStation().getWorkStationId();
            logger.info("loadJobFunctionByMaterialCode LEVEL-7 workstationId {}, materialCode {},",workStationId,materialCode);

            //IIOT osıdkca istasyon panel id yaz baslatılıyor
            if(AppContext.getInstance().isSourceIIotDevices() || systemSettings.isProtocolDataProcessService() && systemSettings.isProtocolWorkstation(workStationId)) {
                deviceController.setMonitoring(true, workStationId);
                if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                    AppContext.panelWorkStationList.get(workStationId).setActiveReceivingDataDynamicallyIfAnyChange(true);
                }
            }
            jobOrderData.setProductionState(WorkStationStateEnum.PRODUCTION);

            // The machine state is forced to Running only in pure manual mode. Other modes keep
            // whatever state the device reports.
            if(systemSettings.isPureManuelMode()) {
                jobOrderData.setMachineState(MachineStateEnum.Running);
            }

            // Only SQLException is swallowed here. Any other exception reaches the outer catch and
            // resets the job.
            try {
                workStationRepository.updateWorkStationState(workStationId, WorkStationStateEnum.PRODUCTION, "loadJobFunctionByMaterialCode LEVEL-7");
                workStationRepository.updateWorkStationPanelInformation(loadJobDto.getWorkstationId(), systemSettings.getPanelId(), jobOrderData.getProductionState());
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
            }

            // The messages are sent only for CONTINUES_LINE jobs. A null msgSender or
            // autoJobCtrlByMsg counts as false.
            if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null &&
                    AppContext.panelWorkStationList.get(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                logger.info("loadJobFunctionByMaterialCode LEVEL-8 sendRabbitMessageForLoadingJobs starting...");
                sendLoadingJobs(jobOrderData, jobOrderDetailDto, workStationId);
            }

            if (jobOrderData.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workStationId).getAutoJobCtrlByMsg() != null &&
                    AppContext.panelWorkStationList.get(workStationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrderData, MessageTypeEnum.LOAD_JOB_FOR_CONTINUES_LINES);
                } catch (IOException e) {
                    logger.error("loadJobFunctionByMaterialCode LEVEL-8.1 Exception updateProcessedMessageStatusProcessed {}", e.getMessage(), e);
                }
            }

            WebSocketDataManager.getInstance().prepareMachineStateData(false, new Date());


            readInputVariablesIfExist(jobOrderData);

            // The listener is optional. When present, it is told to go back to the previous form
            // after a successful load.
            if(listener != null) {
                ChangeFormEvent event = new ChangeFormEvent(this, FormType.BACK);
                listener.onChangeForm(event);
            }
            refreshOperationSelection();

            logger.info("loadJobFunctionByMaterialCode LEVEL-9 completed successfully. workstationId {}, materialCode {},",workStationId,materialCode);

        } catch (Exception e) {
            // The reset runs even if the job was already registered or the device already started
            // above.
            jobOrderData.reset();
            if(systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            logger.error("loadJobFunctionByMaterialCode LEVEL-9 Exception. workstationId {}, materialCode {}, e {}", workStationId, materialCode, e.getMessage(), e);
            throw e;
        }
        finally {
            if (AppContext.panelWorkStationList.containsKey(workStationId)) {
                AppContext.panelWorkStationList.get(workStationId).setLoadJobStarted(false);
            }
            logger.info("loadJobFunctionByMaterialCode LEVEL-10 final block");
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /**
     * This only acts in OPC device mode. The initial-inputs-saved flag is cleared there even when
     * there are no input variables. The OPC variables are read only when the operation has input
     * variables and the listener is running. Errors are logged, never thrown.
     */
    private static void readInputVariablesIfExist(JobOrder jobOrder) {
        try {
            if (AppContext.getInstance().getDeviceMode() != null && AppContext.getInstance().getDeviceMode().equals(DeviceMode.OPC)) {
                logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-1");
                jobOrder.setInitialInputVariablesSaved(false);
                if (jobOrder
                        .getJobOrderOperationDetailDto() != null &&
                        jobOrder
                                .getJobOrderOperationDetailDto()
                                .getInputVariableList() != null && !jobOrder
                        .getJobOrderOperationDetailDto()
                        .getInputVariableList()
                        .isEmpty()) {
                    logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-2");
                    if (OpcListenerManager.getInstance().isRunning()) {
                        logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-3");
                        OpcListenerManager
                                .getInstance()
                                .getReadService()
                                .readVariables();
                        logger.info("loadJobFunctionByMaterialCode | readInputVariableIfExist | LEVEL-4");
                    }
                }
            }
        } catch (Exception e) {
            logger.error("loadJobFunctionByMaterialCode | readInputVariableIfExist | e {}", e.getMessage(), e);
        }
    }

    /**
     * External jobs skip every check. The component check runs only when the plant has the
     * skip-ERP-update flag, and its errors are only logged. An IOException from the notification
     * query propagates.
     */
    private void checkNotConfirmedNotificationDetailExist(JobOrderPositionStatusEnum jobOrderPositionStatus, int jobOrderId, int prodOrderId, boolean modal, JobOrder jobOrderData, PlantDto plant) throws IOException {
        if (JobOrderPositionStatusEnum.EXTERNAL_JOB.equals(jobOrderPositionStatus)) {
            return;
        }
        logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.1 ");
        if (plant != null && plant.getSkipUpdateProdOrderErpIntegrationUntilStatusChange()) {
            try {
                checkFirstJobOrderComponents(jobOrderData);
            } catch (Exception e) {
                logger.error("loadJobFunction checkFirstJobOrderComponents Error {}", e.getMessage());
                e.printStackTrace();
            }
        }

        RequestStockTransferNotificationDetailFilterDto stockTransferNotificationFilterDto = new RequestStockTransferNotificationDetailFilterDto();
        stockTransferNotificationFilterDto.setItemNo(jobOrderId);
        // One result is enough. The form opens if at least one requested transfer-posting
        // notification exists for this item and production order.
        stockTransferNotificationFilterDto.setPageSize(1);
        stockTransferNotificationFilterDto.setPageNumber(1);
        stockTransferNotificationFilterDto.setPlantId(systemSettings.getPlantId());
        stockTransferNotificationFilterDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
        stockTransferNotificationFilterDto.setProdOrderId(prodOrderId);
        stockTransferNotificationFilterDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        stockTransferNotificationFilterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);
        RestListMessage<ResponseStockTransferNotificationDetailDto> stockTransferNotificationDtoRestListMessage = StockService.getInstance().filterStockTransferNotifications(stockTransferNotificationFilterDto);
        logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.2");

        if (stockTransferNotificationDtoRestListMessage != null &&
                stockTransferNotificationDtoRestListMessage.getContent() != null &&
                !stockTransferNotificationDtoRestListMessage.getContent().isEmpty()
                ) {
            logger.info("loadJobFunction checkNotConfirmedNotificationDetailExist LEVEL-5.3");
            TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null,true, modal);
        }
    }


    /**
     * The check runs only with two or more job orders, and only when the current job is in the
     * group with the lowest order number. Order numbers are grouped and compared as strings, so
     * "10" sorts before "9".
     */
    private void checkFirstJobOrderComponents(JobOrder jobOrderData) {
        logger.info("loadJobFunction LEVEL4.2 checkFirstJobOrderComponents starting... ");
        List<ResponseJobOrderDto> jobOrderList = jobOrderData.getProductionOrderDetailDto().getJobOrderList();
        logger.info("loadJobFunction LEVEL4.3 checkFirstJobOrderComponents jobOrderList size: {}", jobOrderList.size());
        if (!jobOrderList.isEmpty() && jobOrderList.size() != 1) {
            Map<String, List<ResponseJobOrderDto>> ordersGroupedByOrderNo = jobOrderList.stream()
                    .collect(Collectors.groupingBy(ResponseJobOrderDto::getOrderNo));
            logger.info("loadJobFunction LEVEL4.4 checkFirstJobOrderComponents ordersGroupedByOrderNo size: {}", ordersGroupedByOrderNo.size());

            Optional<List<ResponseJobOrderDto>> lowestOrderNoGroup = ordersGroupedByOrderNo.entrySet().stream()
                    .min(Map.Entry.comparingByKey()).map(Map.Entry::getValue);

            boolean proceed = false;
            if (lowestOrderNoGroup.isPresent()) {
                List<ResponseJobOrderDto> lowestOrderJobs = lowestOrderNoGroup.get();
                logger.info("loadJobFunction LEVEL4.5 checkFirstJobOrderComponents lowestOrderJobs: {}", lowestOrderJobs);
                proceed = lowestOrderJobs.stream().anyMatch(job -> job.getJobOrderId() == jobOrderData.getJobOrderId());
            }

            if (proceed) {
                logger.info("loadJobFunction LEVEL4.6 checkFirstJobOrderComponents ");

                Optional<List<ResponseJobOrderDto>> highestOrderNoGroup = ordersGroupedByOrderNo.entrySet().stream()
                        .max(Map.Entry.comparingByKey())
                        .map(Map.Entry::getValue);
                logger.info("loadJobFunction LEVEL4.7 checkFirstJobOrderComponents ");

                // Within the highest order-number group, the job with the largest jobOrderId is
                // picked. For example, ids 7 and 12 give 12.
                Optional<ResponseJobOrderDto> highestJobOrder = highestOrderNoGroup.orElse(List.of())
                        .stream()
                        .max(Comparator.comparingInt(ResponseJobOrderDto::getJobOrderId));
                logger.info("loadJobFunction LEVEL4.8 checkFirstJobOrderComponents ");

                // This is a reference comparison. The check stops when the first job of the lowest
                // group is the very object picked as the highest job.
                if (lowestOrderNoGroup.get().get(0) == highestJobOrder.get()) {
                    logger.info("loadJobFunction LEVEL4.8.1 there is only one job order");
                    return;
                }

                Optional<JobOrderStockDto> stockNotFromWorkStation = Optional.empty();

                // Only the first operation of the highest job is checked. Missing stock details
                // are fetched one by one, and a failed fetch is logged and skipped.
                List<JobOrderStockDto> rawMaterials = new ArrayList<>(highestJobOrder.get().getJobOrderOperations().get(0).getJobOrderStockUseList());

                logger.info("loadJobFunction LEVEL4.9 checkFirstJobOrderComponents stockList {}", rawMaterials);
                if (!rawMaterials.isEmpty()) {
                    for (JobOrderStockDto rawMaterial : rawMaterials) {
                        if (rawMaterial.getStockDetail() == null) {
                            try {
                                rawMaterial.setStockDetail(StockService.getInstance().getStockDetail(rawMaterial.getStockId()));
                            } catch (IOException e) {
                                logger.error("loadJobFunction checkFirstJobOrderComponents setStockDetail Error {}", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                    // The first raw material that is not a main component is enough to show the
                    // warning.
                    stockNotFromWorkStation = rawMaterials.stream()
                            .filter(k -> !k.getStockDetail().getMainComponent())
                            .findFirst();
                }
                logger.info("loadJobFunction LEVEL4.10 checkFirstJobOrderComponents nonMainComponent {}", stockNotFromWorkStation);
                if (stockNotFromWorkStation.isPresent()) {
                    String warnMsg =  AppContext.translate("main-component-warning");
                    MessageDialogs.showMessageWithReport(null, CollectionUtils.formatMessage(warnMsg), JOptionPane.WARNING_MESSAGE, null);
                }
            }
            return;
        }
    }

    public RestListMessage<WorkStationComponentDto> getWorkStationComponents(int pageSize, int pageNumber, String orderBy, boolean isDesc) {
        RequestWorkStationComponentFilterDto filterDto = new RequestWorkStationComponentFilterDto();
        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
        PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
        int workstationId = AppContext.getInstance().getWorkstationId();
        if (emp != null && jobOrder != null) {
            // With an active employee mode, the operation matching the employee's
            // jobOrderOperationId replaces the primary job order. If none matches, the primary job
            // order is kept.
            jobOrder = JobOrderRegistry.getInstance().getOperations().stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId()).findFirst().orElse(jobOrder);
            workstationId = emp.getWorkStationId();
            // The operation's own workstation wins over the employee's whenever the operation
            // detail is present and the two differ.
            if (jobOrder.getJobOrderOperationDetailDto() != null &&
                !jobOrder.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
            }
        }


        // With no job order at all, the caller gets an empty page with zero counts rather than
        // null.
        if (jobOrder == null) {
            return new RestListMessage(0, 0, 0, Arrays.asList());
        }
        filterDto.setJobOrderId(jobOrder.getJobOrderId());
        filterDto.setWorkStationId(workstationId);
        filterDto.setPageNumber(pageNumber);
        filterDto.setPageSize(pageSize);
        filterDto.setOrderByProperty(orderBy);
        String dir = isDesc ? "DESC" : "ASC";
        filterDto.setOrderByDirection(dir);
        // ErpPushState.erpPushedSuccessful acts as a one-shot filter. It is consumed here and
        // cleared on both the success and the IOException path, so it applies to exactly one
        // query.
        filterDto.setErpPushedSuccessfully(ErpPushState.erpPushedSuccessful);
        try {
            RestListMessage<WorkStationComponentDto> workstationComponents = WorkstationService.getInstance().filterWorkstationComponents(filterDto);
            // A null reply is turned into an empty page so callers can read getContent() without a
            // null check.
            if (workstationComponents == null) {
                workstationComponents = new RestListMessage(0, 0, 0, Arrays.asList());
            }

            // A failure while merging stock lists only prints the trace. The fetched components
            // are still returned.
            try {
                setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, workstationComponents);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            ErpPushState.erpPushedSuccessful = null;
            return workstationComponents;

        } catch (IOException e) {
            ErpPushState.erpPushedSuccessful = null;
            return new RestListMessage(0, 0, 0, Arrays.asList());
        }
    }


    /**
     * The order matters: confirm, check pallet totals, record scrap, save, close the stop cause,
     * update the server, then switch to PRODUCTION. Every early return happens before anything is
     * saved or changed.
     */
    public void endSetup(JobOrder jobOrder, ChangeFormEventListener changeFormEventListener) {


        // Kept so that any exception below puts the in-memory production state back. Calls already
        // made to save or to the server are not undone.
        WorkStationStateEnum oldState = jobOrder.getProductionState();
        try {
            logger.info("LEVEL-1 endSetupFunction jobOrderData {} systemSettings {}", jobOrder.toString(), systemSettings.toString());


            // Ask for confirmation unless the workstation is set to skip it
            if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder)) ||
                !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder)).getSkipEndSetupConfirmationModal()) {


                // Anything other than YES, including closing the dialog, aborts the whole
                // end-setup.
                int value = (Integer) MessageDialogs.showYesNo(null, endSetupConfirmationMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_OPTION);
                if (value != JOptionPane.YES_OPTION) {

                    return;
                }
            }

            if (jobOrder.isLoaded()) {
                PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
                openJobOrderDialog(jobOrder, true, false, false);
                // A minimum of zero or less turns the pallet check off. The check also applies
                // only when the first page (10 rows) of workstation components is non-empty.
                if (plantDetail.getMinSetupPalletReportQuantity() > 0) {
                    RestListMessage<WorkStationComponentDto> components = getWorkStationComponents(10, 0, null, true);
                    if (components != null && components.getContent() != null && !components.getContent().isEmpty()) {
                        List<ResponsePalletDto> palletDtoList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
                        if (palletDtoList == null || palletDtoList.isEmpty()) {
                            MessageDialogs.showYesNo(null, AppContext.translate("pallet-error-12"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION);
                            return;
                        } else {
                            // Good, scrap and rework are summed over all pallets of the operation.
                            // For example, pallets of 5+1+0 and 3+0+1 give 10, which blocks ending
                            // setup when the minimum is 12.
                            double total = 0;
                            for (ResponsePalletDto responsePalletDto : palletDtoList) {
                                total += responsePalletDto.getGoodQuantity() + responsePalletDto.getScrapQuantity() + responsePalletDto.getReworkQuantity();
                            }
                            if (total < plantDetail.getMinSetupPalletReportQuantity()) {
                                MessageDialogs.showYesNo(null, AppContext.translate("pallet-error-13") +
                                                               "=" + plantDetail.getMinSetupPalletReportQuantity() + ", reported_quantity=" + total, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION);
                                return;
                            }
                        }
                    }
                }

            }
            // Shows the modal scrap form and waits until it is closed, so scrap causes are entered
            // before the job order is saved.
            if (jobOrder.getScrapCycleQuantity() > 0) {
                openScrapCauseDialog(changeFormEventListener);
            }

            employeeStateService.finishEmployeeStates(jobOrder);

            logger.info(" finis stop because of end setup ");

            StopCauseService.getInstance().finishStopCause(jobOrder, (Date) null);

            logger.info("LEVEL-2 jobOrderId {} totalSetupDuration {}", jobOrder.getJobOrderId(), jobOrder.getSetupDuration());


            RequestPanelUpdateJobOrderDto dto = new RequestPanelUpdateJobOrderDto();
            dto.setJobOrderId(jobOrder.getJobOrderId());
            dto.setActualSetupDuration(jobOrder.getSetupDuration());
            dto.setActualSetupFinishTime(new Date());
            dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
            jobOrderOperationService.updateJobOrders(new RequestPanelUpdateJobOrderDto[]{dto});


            // In pure manual mode, no machine signal reports running, so the machine state is set
            // by hand.
            jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
            if (systemSettings.isPureManuelMode()) {
                jobOrder.setMachineState(MachineStateEnum.Running);
            }


            // This reads the id from the nested workstation object, not from getWorkStationId() as
            // used elsewhere.
            int workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP6");

            PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
            if (emp != null) {
                emp.setJobOrderState(WorkStationStateEnum.PRODUCTION);
            }

            logger.info("LEVEL-4");
            PanelInternalCommunicationService.getInstance().sendEndSetupMessageToChildren(jobOrder, new Date());
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                jobOrder.setProductionState(oldState);
                logger.info("LEVEL-6 jobOrderData {}", jobOrder.toString());
            } catch (Exception ex) {
                logger.error("Exception", ex);
            }

            // Some exceptions carry no message, so the exception's toString is shown instead.
            String message = e.getMessage();
            if (message==null) {
               message = e.toString();
            }

            MessageDialogs.showMessageWithReport(null,message,
                                                 JOptionPane.ERROR_MESSAGE,ErrorInfo.fromException(e));
        }

    }


    /**
     * Branch priority is: the forced-show flag with a workstation, then the product tree
     * operation, then the workstation, then the first produced stock. Any exception, including an
     * empty produce list on the last branch, is printed and swallowed, so endSetup carries on.
     */
    private void openJobOrderDialog(JobOrder jobOrder, Boolean endSetup, Boolean jobStartCondition, Boolean showAlwaysWhenJobLoadNoStockControl) {
        try {
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            if (showAlwaysWhenJobLoadNoStockControl != null && showAlwaysWhenJobLoadNoStockControl.equals(true) && jobOrder.getJobOrderOperationDetailDto()!=null && jobOrder.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                ChecklistService.getInstance().builder().owner(systemSettings.getMainFrame()).jobOrder(jobOrder).showAlwaysWhenJobLoadNoStockControl(true).workstationId( jobOrder.getJobOrderOperationDetailDto().getWorkStationId()).endSetup(endSetup).
                        targetJobOrderOperationId(jobOrderOperationId).build().show();
            } else if (jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
                ChecklistService.getInstance().builder().owner(systemSettings.getMainFrame()).jobOrder(jobOrder).jobOrderOperationId(jobOrderOperationId).productTreeOperationId(jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId()).
                        endSetup(endSetup).targetJobOrderOperationId(jobOrderOperationId).build().show();
            } else if (jobOrder.getJobOrderOperationDetailDto().getWorkStationId() != null) {
                ChecklistService.getInstance().builder().owner(systemSettings.getMainFrame()).jobOrder(jobOrder).workstationId(jobOrder.getJobOrderOperationDetailDto().getWorkStationId()).
                        jobStartCondition(jobStartCondition).endSetup(endSetup).targetJobOrderOperationId(jobOrderOperationId).build().show();
            } else {
                ChecklistService.getInstance().builder().owner(systemSettings.getMainFrame()).jobOrder(jobOrder).stockId(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId()).endSetup(endSetup).
                        targetJobOrderOperationId(jobOrderOperationId).build().show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The dialog takes the form's 1280x700 size. Modality is set before setVisible, so
     * setVisible(true) blocks the caller until the dialog is closed.
     */
    private void openScrapCauseDialog(ChangeFormEventListener changeFormEventListener) {
        JDialog dialog = new JDialog(systemSettings.getMainFrame());
        ScrapCauseForm scrapCauseForm = new ScrapCauseForm(changeFormEventListener, true, dialog, null, null);
        scrapCauseForm.setVisible(true);
        scrapCauseForm.setSize(new Dimension(1280, 700));
        scrapCauseForm.resetView();
        dialog.setLayout(new BorderLayout());
        dialog.add(scrapCauseForm, BorderLayout.CENTER);
        dialog.setSize(scrapCauseForm.getSize());
        dialog.setModal(true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);

    }


    /**
     * Waits one second before pushing the completed job to the ERP. An IOException is shown to the
     * user prefixed with the log info. An interruption skips the push and only prints the trace.
     */
    public void pauseAndReport(String jobOrderOperationRefId, int plantId) throws Exception{

        String logInfo = AppContext.getInstance().getLogInfo();
        try {
            Thread.sleep(1000);
            PalletWebService.getInstance().pushCompletedJobToErp(jobOrderOperationRefId, plantId);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(PalletListForm.class.getName()).log(Level.SEVERE, null, ex);
            MessageDialogs.showMessage(null, logInfo + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends the job order, asking the operator at several points. A cancel either returns quietly
     * or throws. A throw is caught below, which puts the workstation back into PRODUCTION and
     * shows the error. The finally block always clears the end-job flags, re-enables the button
     * and marks the socket ready, even after an early return.
     */
    public void endJob(JobOrder jobOrder, ChangeFormEventListener changeFormEventListener, JButton endJobButton) {
        Stopwatch stopwatch = CollectionUtils.startStopwatch();
        int workstationId = systemSettings.getWorkstationId();

        if (jobOrder.isLoaded() && jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
        }

        try {

            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();

            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null) {
                openEndJobDialog(jobOrder);

                // Paired with markReady in the finally block, which runs on every exit from this
                // method.
                WebSocketDataManager.getInstance().consumeReadyFlag();

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-0");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-1 jobOrderData {}, jobOrderOperationId {}, workstationId {}", jobOrder, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                // Both flags are cleared again in the finally block, so every return below leaves
                // them reset.
                systemSettings.setEndJobStarted(true);
                AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(true);
                WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());

                DassDataManager.getInstance().commitJobValuesChangesForced(true);

                int jobOrderOperationId = jobOrder.getJobOrderOperationId();
                int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
                List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();
                List<JobOrderStock> stockToUseList = jobOrder.getStockToUseList();
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-1");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrderOperationId);
                // A null result is treated as no pallets, so the filter and the isEmpty checks
                // below still work.
                if(palletList == null){
                    palletList = new ArrayList<>();
                }

                // Keep only the pallets that are not cancelled
                List<ResponsePalletDto> usedpalletList = palletList.stream()
                        .filter(k -> !k.getPalletStatus().equals(PalletStatusEnum.CANCELLED))
                        .collect(Collectors.toList());
                logger.info("endJobFunction LEVEL-2.1 Filtered pallets by job order operation: {}", usedpalletList);

                String endForce = CollectionUtils.formatMessage(AppContext.translate("skip-palletising"));

                Object[] options = {endForce, AppContext.translate("ANSWER_YES"), AppContext.translate("ANSWER_NO")};
                String value = (String) MessageDialogs.showOptions(null, endJobConfirmationMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, options);

                // The answer is matched by identity against the options array. Index 0 skips
                // palletising, 1 is yes and 2 cancels, so value must be one of these same objects.
                if (value == options[2]) { // cancel
                    return;
                }

                // Only STANDARD jobs answered with yes go through quantity confirmation and auto
                // pallet completion. If checkPalletsSent reports true, the end is abandoned.
                if (jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.STANDARD) && value == options[1]) {
                    logger.info("endJobFunction LEVEL-2.1 ");
                    showConfirmationQuantityList(jobOrder, usedpalletList, workstationId, stockToUseList);

                    usedpalletList = completeAutoPallets(jobOrder, workstationId, usedpalletList,
                            Double.MAX_VALUE);

                    if(checkPalletsSent(jobOrder, usedpalletList, workstationId)) {
                        return;
                    }

                }

                // These checks return true to abandon the end quietly, without the error dialog.
                if(checkPanelMasterPermission(jobOrder, plantDetail)) {
                    return;
                }

                if(checkPreviousJobQuantity(jobOrder, plantDetail)) {
                    return;
                }

                boolean externalJob = jobOrder.getPositionStatus() != null &&
                        jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-2");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-3 jobOrderOperationId {}, workstationId {}, externalJob {}, usedpalletList {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(),
                        workstationId, externalJob, usedpalletList);
                // An external job with no pallets, answered yes, gets its quantity confirmed. The
                // confirmation is skipped when the workstation is not in the panel list or is set
                // to skip it. The first stock's quantity is rounded, so 12.6 is shown as 13.
                if (CollectionUtils.isEmpty(usedpalletList) && externalJob && value == options[1]) {
                    jobOrder.setOperatorEnteredProductionQuantity(0);

                    if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder)) ||
                            !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder)).getSkipEndJobQuantityConfirmationQuestionModal()){

                        String message = String.format(endJobQuantityMessageFormat,
                                Math.round(jobOrder.getStockToProduceList().get(0).getQuantity()));

                        int value1 = (int) MessageDialogs.showYesNo(null, message, JOptionPane.QUESTION_MESSAGE,
                                JOptionPane.YES_NO_OPTION);
                        // Throwing instead of returning sends a refusal through the outer catch,
                        // which restores the PRODUCTION state and shows the localized text.
                        if (value1 != JOptionPane.YES_OPTION) // cancel
                            throw new RuntimeException(AppContext.translate("end-job-cancelled"));

                    }
                    jobOrder.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                    logger.info("endJobFunction LEVEL-3.1 jobOrderOperationId {}, workstationId {}, operatorEnteredProductionQuantity {}",
                            jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, jobOrder.getProducedCycleQuantity());
                }

                // Skipping pallets needs panel master approval, and a refusal returns without an
                // error.
                if (value == options[0]) { // skip pallets
                    MessageDialogs.showMessageWithReport(null, AppContext.translate("only-panel-master-can-approval"),
                            JOptionPane.INFORMATION_MESSAGE, null);
                    boolean isPanelMaster = CollectionUtils.confirmPanelMaster(null);

                    if (!isPanelMaster) {
                        return;
                    }

                }
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-3");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-4 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                RequestEndJOb endJOb;
                // With nothing produced and a single stock, the request is built directly after a
                // confirmation. The map then has one entry. Collectors.toMap throws on duplicate
                // stock ids or a null quantity.
                if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getStockToProduceList().size() == 1) {
                    int value2 = (int) MessageDialogs.showYesNo(null, zeroQuantityEndJobMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    if (value2 != JOptionPane.YES_OPTION) {// cancel
                        throw new RuntimeException("END_JOB End Job Cancelled");

                    }

                    endJOb = new RequestEndJOb();
                    endJOb.setJobOrderId(jobOrder.getJobOrderId());
                    endJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                    endJOb.setPlannedQuantity(plannedQuantity);
                    endJOb.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                    endJOb.setEndJobWithNewJobOrder(systemSettings.getDcdSettings().isEndJobWithNewJobOrder());

                    Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream()
                            .collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));
                    endJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
                } else {
                    // Job values are pushed before either request is built, so the request sees
                    // current values.
                    if (CollectionUtils.isEmpty(usedpalletList) && externalJob) {
                        DassDataManager.getInstance().pushJobValueProperties();
                        endJOb = buildEndJobRequestWithTransfer(jobOrder, workstationId, plannedQuantity, jobOrder.getProducedCycleQuantity());
                    } else {
                        DassDataManager.getInstance().pushJobValueProperties();
                        endJOb = buildEndJobRequestWithPallets(jobOrder, workstationId, plannedQuantity, usedpalletList, changeFormEventListener, false);
                    }
                }
                endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
                endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());

                // Set after the request is built, because both builders create a fresh request.
                if (value == options[0]) { // skip pallets
                    endJOb.setSkipPallet(true);
                }
                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-4");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-5 jobOrderOperationId {}, workstationId {}, endJOb {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, endJOb);

                // An already completed job is not treated as an error
                try {
                    jobOrderOperationService.endJob(endJOb);

                } catch (Exception e) {
                    // Only the already-completed case is swallowed, so local cleanup still runs.
                    // Any other failure, including one with no message, goes to the outer catch
                    // and the job stays in production.
                    if (e.getMessage() == null || !e.getMessage().contains("JOB_IS_ALREADY_COMPLETED")) {
                        throw e;
                    }
                }

                // These run only after the server accepted the end, or reported the job as already
                // completed.
                StopCauseService.getInstance().finishStopCause(jobOrder, null);

                employeeStateService.finishEmployeeStates(jobOrder);

                finishJobOrder(jobOrder);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-5");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-6 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                endJobForEmployees(jobOrder, workstationId);

                // The server side is already ended here, so commit failures are only logged and
                // the state is not reverted.
                try {
                    WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
                    logger.info("endJobFunction LEVEL-6.1");
                    logger.info("endJobFunction LEVEL-6.2");

                    DassDataManager.getInstance().commitPropertiesChanges(true);
                    logger.info("endJobFunction LEVEL-6.3");

                    DassDataManager.getInstance().commitJobValuesChangesForced(true);
                    logger.info("endJobFunction LEVEL-6.4");

                    DassDataManager.getInstance().pushChangesToDB2();
                    logger.info("endJobFunction LEVEL-6.5");

                } catch (Exception ex){
                    logger.error("endJobFunction Commit changes Exception", ex);
                }

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-6");
                stopwatch.reset();
                stopwatch.start();
                logger.info("endJobFunction LEVEL-7 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                List<PanelEmployeeDto> employeeDtos;
                // In manual counting mode workstationId is switched to the job's own workstation.
                // From here on, including the state updates and the finally block, that id is
                // used.
                if (systemSettings.isManuelCountingMode() && jobOrder.getJobOrderOperationDetailDto() != null) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    employeeDtos = jobOrder.getMyWorkingEmployees();
                } else {
                    employeeDtos = systemSettings.getEmployeeList();
                }

                // An operation id of 0 with a null start date marks employees as having no job.
                // The loop below mirrors this on the in-memory objects.
                employeeAssignmentRepository.updateEmployeeJobOrderOperation(employeeDtos, 0, null,
                        systemSettings.getShiftId(), systemSettings.getShiftStartDate(),
                        workstationId);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-7");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-8 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);

                if (!CollectionUtils.isEmpty(employeeDtos)) {
                    logger.info("Level 15 updateEmployeesJobOrderOperation after end job for employees {}", employeeDtos);
                    for (PanelEmployeeDto employeeDto : employeeDtos){
                        employeeDto.setJobOrderOperationId(0);
                        employeeDto.setJobStartDate(null);
                        employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
                    }
                }

                // Boolean.TRUE.equals treats a null setting as off.
                if (Boolean.TRUE.equals(plantDetail.getAutoErpWorkorderConfirmation())) {
                    pauseAndReport(jobOrder.getJobOrderOperationDetailDto().getReferenceId(), plantDetail.getPlantId());
                }

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-8");
                stopwatch.reset();

                stopwatch.start();
                logger.info("endJobFunction LEVEL-9 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                // Send end job message
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null
                        && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender()) {
                    // The sender flag is read from the job's own workstation entry, and a null
                    // flag counts as off.
                    logger.info("endJobFunction LEVEL-10 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                    sendEndJobMessages(jobOrder, jobOrder.getJobOrderOperationDetailDto(), workstationId);
                }

                // A null flag counts as off. An IOException here is only logged, because the job
                // has already ended.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    try {
                        messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES);
                    } catch (IOException pEx) {
                        logger.error("endJobFunction updateProcessedMessageStatusProcessed Error {}", pEx.getMessage(), pEx);
                    }
                }

                // Begin with another similar job
                if (plantDetail != null && plantDetail.getEnableBasicNextJobManagement() != null && plantDetail.getEnableBasicNextJobManagement().equals(true)) {
                    String msg = AppContext.translate("clone-last-job");
                    int answer = (int) MessageDialogs.showYesNo(null, msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    // Clones from the operation id captured before the job values are reset.
                    if (answer == JOptionPane.YES_OPTION) {
                        showCloneDialog(jobOrderOperationId);
                    }
                }


                // Reset Job Values START
                resetJobValues(jobOrder, workstationId, changeFormEventListener);
               // Reset Job Values END


                jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
                // Waiting states are set after the reset, so the form and the database agree that
                // no job is running.
                jobOrder.setMachineState(MachineStateEnum.StandBy);

                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.WAITING_FOR_JOB, "STEP9");

                WorkstationDao.getInstance().updateWorkStationPanelInformation(workstationId, systemSettings.getPanelId(),
                        WorkStationStateEnum.WAITING_FOR_JOB);

                CollectionUtils.logElapsed(stopwatch, "endJobFunction LEVEL-9");
                stopwatch.reset();
                logger.info("endJobFunction LEVEL-11 completed   workstationId {}", workstationId);

            }
        } catch (Exception pException) {
            logger.error("END_JOB Exception", pException);
            try {
                logger.info("END_JOB LEVEL-17");
                // Revert path: the job and workstation go back to PRODUCTION. For
                // message-controlled continuous lines the END_JOB_FOR_CONTINUES_LINES message is
                // put back to sent. Failures here are logged so the error dialog below is still shown.
                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP10");
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null
                        && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    messageService.revertProcessedMessageStatus(jobOrder.getJobOrderOperationId(), MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES, workstationId);
                }
                logger.info("END_JOB LEVEL-18 jobOrderData {}", jobOrder);
            } catch (Exception pEx) {
                logger.error("END_JOB Exception", pEx);
            }

            String message = pException.getMessage();
            // Some exceptions carry no message, so their toString is shown instead.
            if (message == null) {
                message = pException.toString();
            }

            MessageDialogs.showMessageWithReport(null, message,
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(pException));
        } finally {
            systemSettings.setEndJobStarted(false);
            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(false);
            // The button may be null, and it is only touched when it is disabled.
            if (endJobButton != null && !endJobButton.isEnabled()) endJobButton.setEnabled(true);
            WebSocketDataManager.getInstance().markReady();
        }
    }

    // Job order end service: the checks and dialogs that run before a job order is ended,
    // the completion of automatic pallets, and the building of end-job messages for linked job orders.

	/**
	 * Completes automatic pallets for all materials of the given job order, based on the quantities produced.
	 * It calculates the remaining quantity to pallet after considering the quantities used and scrapped in the provided pallet list.
	 * If the remaining quantity is less than the previous check, the function recurses
	 * to complete the remaining pallets automatically.
	 *
	 * @param jobOrder             The JobOrder object for which the pallets are being completed.
	 * @param workstationId        The identifier of the workstation where the job order is being processed.
	 * @param usedpalletList       The list of pallets that have already been used or processed.
	 * @param previousQuantityToPallet The previously calculated quantity to pallet, used to check if recursion should continue.
	 * @return The updated list of used pallets after completing the automatic palleting process.
	 */
	private static List<ResponsePalletDto> completeAutoPallets(JobOrder jobOrder, int workstationId, List<ResponsePalletDto> usedpalletList, double previousQuantityToPallet) {		
		logger.info("endJobFunction LEVEL-2.2 completePalletsIfAutoPalletActive");
		// Auto palleting runs only when the workstation panel has both auto pallet and auto pallet
		// log enabled. Otherwise the given list is returned unchanged.
		if (AppContext.panelWorkStationList.containsKey(workstationId)
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto() != null
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isAutoPallet()
				&& AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isAutoPalletLog()) {

			BigDecimal usedPalletTotalQuantity = BigDecimal.ZERO;
			if (!CollectionUtils.isEmpty(usedpalletList)) {
				// Each pallet counts good plus scrap plus rework. BigDecimal.valueOf(double) goes
				// through the shortest decimal string of each double, so 0.1 + 0.2 sums to exactly
				// 0.3.
				usedPalletTotalQuantity = usedpalletList.stream().map(k -> BigDecimal.valueOf(k.getGoodQuantity()).add(BigDecimal.valueOf(k.getScrapQuantity())).add(BigDecimal.valueOf(k.getReworkQuantity())))
		                .reduce(BigDecimal.ZERO, BigDecimal::add);
			}
			BigDecimal jobOrderTotalQuantity = jobOrder.getStockToProduceList().stream().map(k -> BigDecimal.valueOf(k.getQuantity().doubleValue()).add(BigDecimal.valueOf(k.getDefectQuantity().doubleValue())).add(BigDecimal.valueOf(k.getReworkQuantity().doubleValue())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

			double quantityToPallet = jobOrderTotalQuantity.subtract(usedPalletTotalQuantity).doubleValue();
			logger.info("endJobFunction LEVEL-2.3 completePalletsIfAutoPalletActive quantityToPallet: {}", quantityToPallet);

			// Recursion goes on only while the remaining quantity strictly shrinks, so a round
			// that pallets nothing ends it. For example, job total 100 and pallets 60 gives 40; if
			// the next round still gives 40, the current list is returned. A zero or negative
			// remainder also returns the list unchanged.
			if (quantityToPallet >= previousQuantityToPallet) {
				return usedpalletList;
			} else if (quantityToPallet > 0) {
				// Every round asks for auto pallets for every produced material, not only for the
				// missing quantity.
				for (JobOrderStock material : jobOrder.getStockToProduceList()) {
					PalletService.getInstance().processAutoPallet(material, jobOrder, true, true, true, workstationId);
				}

				try {
					List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrder.getJobOrderOperationId());
					// When the server returns no pallets, recursion stops with the previous list.
					if (palletList == null || palletList.isEmpty()) {						
						return usedpalletList;
					} else {
						// Cancelled pallets are dropped so they do not count toward the used total
						// in the next round.
						usedpalletList = palletList.stream().filter(k -> !k.getPalletStatus().equals(PalletStatusEnum.CANCELLED)).collect(Collectors.toList());						
						logger.info("endJobFunction LEVEL-2.4 completePalletsIfAutoPalletActive quantityToPallet: {}", quantityToPallet);
						return completeAutoPallets(jobOrder, workstationId, usedpalletList, quantityToPallet);
					}
				} catch (IOException e) {
					// On a lookup failure, the pallets known so far are returned and the end job
					// flow goes on.
					logger.error("endJobFunction completePalletsIfAutoPalletActive Error {}", e.getMessage());
					e.printStackTrace();					
					return usedpalletList;
				}
			}
		}
		return usedpalletList;
	}
	
	/**
	 * Opens the end job dialog for the given job order.
	 * @param jobOrder
	 */
	private void openEndJobDialog(final JobOrder jobOrder) {
		try {
			int jobOrderOperationId = jobOrder.getJobOrderOperationId();

			// The checklist is keyed by the product tree operation when one exists. Otherwise it
			// is keyed by the first produced stock, which needs a non-empty produce list.
			if (jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
				ChecklistService.getInstance()
						.builder()
						.owner(systemSettings.getMainFrame())
						.jobOrder(jobOrder)
						.jobOrderOperationId(jobOrderOperationId)
						.productTreeOperationId(jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId())
						.endJob(true)
						.targetJobOrderOperationId(jobOrderOperationId)
						.build()
						.show();
			} else {
				ChecklistService.getInstance()
						.builder()
						.owner(systemSettings.getMainFrame())
						.jobOrder(jobOrder)
						.stockId(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId())
						.endJob(true)
						.targetJobOrderOperationId(jobOrderOperationId)
						.build()
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * checks the extra quantity of the previous job and shows dialog if it exceeds the limit
	 * @param jobOrder
	 * @param plantDetail
	 * @return true if ending the job is not allowed
	 */
	private boolean checkPreviousJobQuantity(JobOrder jobOrder, PlantDto plantDetail) {
		// A null setting counts as disabled.
		if (plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob() != null
				&& plantDetail.getControlPreviousJobExtraQuantityBeforeEndJob()) {
			double result = palletRepository.getPreviousJobExtraQuantity(jobOrder.getProdOrderId());

			// Only a value strictly above 10 blocks ending; exactly 10 passes. A return value of
			// true means ending is not allowed.
			if (result > 10) {
				MessageDialogs.showYesNo((Component) null, (Object) "YOU DONT HAVE PERMISSION TO END JOB! EXCEED QUANTITY",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				return true;
			}
		}
		return false;
	}
	

	
	/**
	 * checks panel master permission and shows dialog if user doesn't have permission
	 * @param jobOrder
	 * @param plantDetail
	 * @return
	 * @throws IOException
	 */
	private static boolean checkPanelMasterPermission(JobOrder jobOrder,  PlantDto plantDetail) throws IOException {
		if (plantDetail.getOnlyPanelMasterEndJobFromPanel()) {
			boolean panelMaster = WorkstationService.getInstance().isPanelMaster(jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId());
			if (!panelMaster) {
				MessageDialogs.showYesNo((Component) null, (Object) "YOU DONT HAVE PERMISSION TO END JOB! PLEASE CALL PANEL MASTER", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				// A return value of true means ending is not allowed.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * if pallets doesn't exist in the system, opens confirmation quantity list form
	 * so that user can send pallet quantity to the system before ending job
	 * @param jobOrder
	 * @param usedpalletList
	 * @param workstationId
	 * @param stockToUseList
	 */
	private void showConfirmationQuantityList(JobOrder jobOrder, List<ResponsePalletDto> usedpalletList, int workstationId, List<JobOrderStock> stockToUseList) {
		if (jobOrder.getJobOrderOperationDetailDto().getOperation().getPlant().isCreateAutoPalletForEndJob()) {
			// Material processing is skipped only for continuous-line jobs when plant detail
			// exists and its ERP-update skip flag is false.
			boolean skipProcessMaterial = jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) 
					&& (systemSettings.getPlantDetail() != null && !systemSettings.getPlantDetail().getSkipUpdateProdOrderErpIntegrationUntilStatusChange());
			
			// The form opens only when there are no pallets at all. It does not open when pallets
			// exist but their quantities differ from the job.
			if ( CollectionUtils.isEmpty(usedpalletList)) {
				logger.info("No pallets found, opening confirmation quantity list form jobOrderOperationId {}, workstationId {}" ,jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
				ConfirmationQuantityListForm confirmationQuantityListForm = new ConfirmationQuantityListForm(
						AppContext.getInstance().getMainFrame(), stockToUseList, PalletType.GOOD, null, jobOrder, skipProcessMaterial, null);
				confirmationQuantityListForm.requestFocus();
				confirmationQuantityListForm.setVisible(true);
			}
		}
	}
	
	/**
	 *  this function checks if all pallets are sent to the system
	 *  and shows dialog to user if not all pallets are sent
	 * @param jobOrder
	 * @param usedpalletList
	 * @param workstationId
	 * @return
	 */
	private static boolean checkPalletsSent(JobOrder jobOrder, List<ResponsePalletDto> usedpalletList, int workstationId) {
		// For continuous-line jobs whose order number is above 100, the pallet check is skipped
		// and ending is allowed.
		if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && jobOrder.getJobOrderOperationDetailDto().getJobOrder().getOrderNo().compareTo(BigDecimal.valueOf(100)) > 0) {
			return false;
		}
	
		BigDecimal usedPalletTotalQuantity = BigDecimal.ZERO;
		if (!CollectionUtils.isEmpty(usedpalletList)) {
			usedPalletTotalQuantity = usedpalletList.stream().map(k -> BigDecimal.valueOf(k.getGoodQuantity()).add(BigDecimal.valueOf(k.getScrapQuantity())).add(BigDecimal.valueOf(k.getReworkQuantity())))
			        .reduce(BigDecimal.ZERO, BigDecimal::add);
		} 
		BigDecimal jobOrderTotalQuantity = jobOrder.getStockToProduceList().stream().map(k -> BigDecimal.valueOf(k.getQuantity().doubleValue()).add(BigDecimal.valueOf(k.getDefectQuantity().doubleValue())).add(BigDecimal.valueOf(k.getReworkQuantity().doubleValue())))
				        .reduce(BigDecimal.ZERO, BigDecimal::add);
		
		// Ending is blocked when no pallet quantity exists but the job has produced something. If
		// the job total is zero, both checks pass and false is returned.
		if (usedPalletTotalQuantity.compareTo(BigDecimal.ZERO) == 0 && jobOrderTotalQuantity.compareTo(BigDecimal.ZERO) > 0) {
			logger.warn("No pallets available, showing prompt to send first pallet jobOrderOperationId {}, workstationId {} ", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
			String message1 = AppContext.translate("end-job-first-send-pallet");
			MessageDialogs.showYesNo((Component) null, (Object) message1, JOptionPane.WARNING_MESSAGE,
		            JOptionPane.OK_CANCEL_OPTION);
		    return true;
		}
		logger.info("Produced pallet total quantity: {}, Job order total quantity: {}, jobOrderOperationId {}, workstationId {} ", usedPalletTotalQuantity, jobOrderTotalQuantity, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
		// The check needs an exact match, so any difference blocks ending the job, whether it is
		// above or below. With decimal sums, pallets of 0.1 and 0.2 match a job quantity of 0.3.
		// Plain double addition would give 0.30000000000000004 and would not match.
		if (usedPalletTotalQuantity.compareTo(jobOrderTotalQuantity) != 0
				&& jobOrderTotalQuantity.compareTo(BigDecimal.ZERO) > 0) {
			logger.warn("Not all pallets have been sent, showing prompt, jobOrderOperationId {}, workstationId {}, usedPalletTotalQuantity {}, jobOrderTotalQuantity {}", 
					 jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), 
					 workstationId,
					 usedPalletTotalQuantity,
					 jobOrderTotalQuantity);
			String message1 = AppContext.translate("end-job-first-send-pallet");
			String message2 = AppContext.translate("total-pallet-quantity");
			String message3 = AppContext.translate("job-order-quantity");
			MessageDialogs.showYesNo((Component) null, (Object) (message1 + "\n" + message2 + ": " + usedPalletTotalQuantity + "\n" + message3 + ": " + jobOrderTotalQuantity), JOptionPane.WARNING_MESSAGE,
		            JOptionPane.OK_CANCEL_OPTION);
		    return true;
		}
		return false;
	}
	
	public void finishJobOrder(JobOrder jobOrder) throws IOException {
		setWorkstationComponents(jobOrder.getStockToUseList(), jobOrder.getStockAuxList(), jobOrder, null);
		// The cycle quantities are set before the current quantity is updated.
		jobOrder.setProducedCycleQuantity(jobOrder.getProducedCycleQuantity(), 0.0); 
		
		// The job's figures go to the database as the snapshot the data manager stores.
		JobSchedule snapshot = new JobSchedule();
		snapshot.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
		WebSocketDataManager.getInstance().fillMachineStateJobData(jobOrder, snapshot);
		JobOrderEndService2.getInstance().updateJobOrderCurrentQuantity2(snapshot);
	}
	
	private void sendEndJobMessages(JobOrder jobOrder, JobOrderOperationDto jobOrderDetailDto, int workstationId) {
		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, feedDirection {}",
				jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId,
				jobOrderDetailDto.getFeedDirection());

		List<ResponseJobOrderDto> prodOrderDetailJobOrderList = new ArrayList<>();
		// The order number comes from the production order detail already held. If this job is not
		// in it, the method returns and no message is sent.
		String jobOrderOrderNo = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream().filter(j -> j.getJobOrderId() == jobOrder.getJobOrderId()).map(ResponseJobOrderDto::getOrderNo).findFirst().orElse(null);
		if(jobOrderOrderNo == null) return;

		try {
			// The detail is refreshed before filtering. On IOException the previously held detail
			// is used instead.
			jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance().getProductionOrderDetail(jobOrder.getProdOrderId()));
		} catch (IOException e) {
			logger.error("endJobFunction sendRabbitMessageForEndJobs LEVEL-1.5 getProductionOrderDetail error {}", e.getMessage());
			e.printStackTrace();
		}

		// For any other feed direction the list stays empty and nothing is sent.
		if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.FORWARD)) {
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) < 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

			// For divided operations, only jobs whose order number is a prefix of this one are
			// kept. For example, "12" is kept for "12-1".
			if(jobOrderDetailDto.getDividedQuantity() != null && jobOrderDetailDto.getDividedQuantity() > 0) {
				prodOrderDetailJobOrderList = prodOrderDetailJobOrderList.stream().filter(k -> jobOrderOrderNo.startsWith(k.getOrderNo())).collect(Collectors.toList());
			}

		} else if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BACKWARD)) {				
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) > 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

		} else if(jobOrderDetailDto.getFeedDirection().equals(JobOrderOperationFeedDirectionEnum.BOTH)) {				
			prodOrderDetailJobOrderList = jobOrder.getProductionOrderDetailDto().getJobOrderList().stream()
					.filter(k -> k.getOrderNo().compareTo(jobOrderOrderNo) != 0
							&& k.getJobOrderStatus().equals(JobOrderStatusEnum.PROCESSING)
							&& k.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE.getMessage()))
					.collect(Collectors.toList());

		}

		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-2 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}",
				jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId,
				prodOrderDetailJobOrderList);
		if (!prodOrderDetailJobOrderList.isEmpty()) {
			for (ResponseJobOrderDto prodOrderDetailJobOrder : prodOrderDetailJobOrderList) {
				// Each message targets the first operation of the linked job order and that
				// operation's workstation.
				PanelCommunicationDto panelCommunicationDto = buildEndJobMessage(prodOrderDetailJobOrder.getJobOrderOperations().get(0), prodOrderDetailJobOrder.getJobOrderOperations().get(0).getWorkStation().getWorkStationId().intValue());
				// The end quantity is the first produced stock's quantity of this job. It is set
				// only when this workstation's panel enables end-job target quantity; a null flag
				// counts as off.
				if (jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty() 
						&& AppContext.panelWorkStationList.containsKey(workstationId)
				        && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity() != null
				        && AppContext.panelWorkStationList.get(workstationId).getEnableEndJobTargetQuantity()) {
					panelCommunicationDto.setQuantityForEndJobOrder(jobOrder.getStockToProduceList().get(0).getQuantity());    
					logger.info("endJobFunction sendRabbitMessageForEndJobs LEVEL-3 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}, prodOrderDetailJobOrderList {}, QuantityForEndJobOrder {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, prodOrderDetailJobOrderList, panelCommunicationDto.getQuantityForEndJobOrder());
				}
				String msgHashId =  RabbitMessageSender.getInstance().sendPanelCommunicationMessage(panelCommunicationDto);
				// The hash returned by the sender is stored with the sent message record.
				messageService.saveSentMessage(jobOrder, panelCommunicationDto, workstationId, msgHashId);     	
			}
		}
		
	}		

	/**
	 * builds end job message to send to rabbit queue
	 */
	private PanelCommunicationDto buildEndJobMessage(JobOrderOperationDto jobOrderOperation , int workstationId) {
		logger.info(
				"endJobFunction sendRabbitMessageForEndJobs LEVEL-1 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}",
				jobOrderOperation.getJobOrderOperationId(), workstationId);
		PanelCommunicationDto panelCommunicationDto = new PanelCommunicationDto();
		panelCommunicationDto.setTargetWorkstation(jobOrderOperation.getWorkStation().getWorkStationId());
		panelCommunicationDto.setJobOrderOperationId(jobOrderOperation.getJobOrderOperationId());
		panelCommunicationDto.setJobOrderId(jobOrderOperation.getJobOrderId());    
		panelCommunicationDto.setMessageType(PanelCommunicationMessageType.END_JOB_FOR_CONTINUES_LINES);
		// The timestamp is in epoch milliseconds.
		panelCommunicationDto.setTimestamp(new Date().getTime());
		return panelCommunicationDto;
	}

    /**
     * Ends the job order on its own workstation: sends the end request, closes local state and
     * puts the station back to waiting for a job. The early returns before the try leave all flags
     * untouched. Any exception after that rolls the station back to PRODUCTION.
     */
    public void endJobAutomatically(JobOrder jobOrder, boolean fromMessage, boolean fromDevice, PanelCommunicationDto panelCommunicationDto) {
        int workstationId = systemSettings.getWorkstationId();
        if (!jobOrder.isLoaded() || jobOrder.getJobOrderOperationDetailDto() == null || jobOrder.getJobOrderOperationDetailDto().getWorkStation() == null) {
            logger.error("endJobFunctionAutomatically jobOrder is not loaded");
            return;
        }

        // From here on the workstation is the job order's, not the panel's configured one. All
        // lookups and the finally block use this id.
        workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();

        // A message-triggered end is refused when the station is not controlled by messages; a
        // null flag counts as false. The message is marked cancelled so it is not picked up again.
        // Without a DTO or message type, the end goes ahead.
        if (fromMessage && (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) && panelCommunicationDto != null && panelCommunicationDto.getMessageType() != null) {
            //return from method
            logger.info("endJobFunctionAutomatically fromMessage is true, but auto job control by message is false, returning");
            try {
                messageService.updateProcessedMessageStatusToCancelled(jobOrder.getJobOrderOperationId(), MessageTypeEnum.fromText(panelCommunicationDto.getMessageType().getMessage()), workstationId);
            } catch (IOException e) {
                logger.error("endJobFunctionAutomatically updateProcessedMessageStatusToCancelled error {}", e.getMessage(),e);
            }
            return;
        }

        // Stops here when the message asks for more than the planned quantity; the limit is kept
        // on the job order instead.
        if (limitQuantityFromMessage(jobOrder, fromMessage, panelCommunicationDto)) {
            return;
        }


        try {
            PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
            // These flags are set inside the try, so the finally block clears endJobStarted even
            // when checkPreviousJobQuantity returns or a step throws.
            WebSocketDataManager.getInstance().consumeReadyFlag();
            logger.info("endJobFunctionAutomatically LEVEL-1 jobOrderData {}, jobOrderOperationId {}, workstationId {}", jobOrder, jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(true);
            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().commitJobValuesChangesForced(true);
            int jobOrderOperationId = jobOrder.getJobOrderOperationId();
            int plannedQuantity = jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity();
            List<JobOrderStock> stockToProduceList = jobOrder.getStockToProduceList();

            logger.info("endJobFunctionAutomatically LEVEL-2 jobOrderOperationId {}, workstationId {}, plantDetail {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail);

            if (checkPreviousJobQuantity(jobOrder, plantDetail)) {
                return;
            }

            boolean externalJob = jobOrder.getPositionStatus() != null && jobOrder.getPositionStatus().equals(JobOrderPositionStatusEnum.EXTERNAL_JOB);
            logger.info("endJobFunctionAutomatically LEVEL-3 jobOrderOperationId {}, workstationId {}, externalJob {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob);
            List<ResponsePalletDto> palletList = PalletWebService.getInstance().findPalletsByJobOrderOperation(jobOrderOperationId);
            logger.info("endJobFunctionAutomatically LEVEL-4 jobOrderOperationId {}, workstationId {}, externalJob {}, palletList {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, externalJob, palletList);
            RequestEndJOb endJOb;

            // Nothing produced and exactly one stock item: the planned stock quantities are sent
            // as the operator-entered counts. With one item toMap cannot meet a duplicate key, but
            // a null quantity throws and lands in the catch.
            if (jobOrder.getProducedCycleQuantity() == 0 && jobOrder.getStockToProduceList().size() == 1) {
                logger.info("endJobFunctionAutomatically LEVEL-4.1 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                endJOb = new RequestEndJOb();
                endJOb.setJobOrderId(jobOrder.getJobOrderId());
                endJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                endJOb.setPlannedQuantity(plannedQuantity);
                endJOb.setOperatorEnteredProductionQuantity(jobOrder.getProducedCycleQuantity());
                endJOb.setEndJobWithNewJobOrder(AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
                Map<Integer, Double> operatorEnteredStockCountMap = stockToProduceList.stream()
                        .collect(Collectors.toMap(JobOrderStockDto::getStockId, JobOrderStockDto::getQuantity));
                endJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
            } else if (!CollectionUtils.isEmpty(palletList) || !externalJob) {
                logger.info("endJobFunctionAutomatically LEVEL-4.2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                DassDataManager.getInstance().pushJobValueProperties();
                endJOb = buildEndJobRequestWithPallets(jobOrder, workstationId, plannedQuantity, palletList, null, true);
            } else {
                logger.info("endJobFunctionAutomatically LEVEL-4.3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                DassDataManager.getInstance().pushJobValueProperties();
                endJOb = buildEndJobRequestSkipTransfer(jobOrder, workstationId, plannedQuantity, jobOrder.getProducedCycleQuantity());
            }

            endJOb.setActualSetupDuration(jobOrder.getSetupDuration());
            endJOb.setActualTotalDuration(jobOrder.getJobOrderCurrentDuration());

            logger.info("endJobFunctionAutomatically LEVEL-5 jobOrderOperationId {}, workstationId {}, endJOb {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, endJOb);
            // If the server call throws, none of the local cleanup below runs and the catch
            // restores PRODUCTION.
            jobOrderOperationService.endJob(endJOb);
            logger.info("endJobFunctionAutomatically LEVEL-6 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            //job over
            StopCauseService.getInstance().finishStopCause(jobOrder, null);
            employeeStateService.finishEmployeeStates(jobOrder);
            finishJobOrder(jobOrder);
            endJobForEmployees(jobOrder, workstationId);

            WebSocketDataManager.getInstance().prepareMachineStateData(true, new Date());
            DassDataManager.getInstance().commitPropertiesChanges(true);
            DassDataManager.getInstance().commitJobValuesChangesForced(true);
            DassDataManager.getInstance().pushChangesToDB2();
            logger.info("endJobFunctionAutomatically LEVEL-7 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            List<PanelEmployeeDto> employeeDtos = null;
            // In manual counting mode only the employees working on this job are released;
            // otherwise every employee of the panel is.
            if (systemSettings.isManuelCountingMode() && jobOrder.getJobOrderOperationDetailDto() != null) {
                workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                employeeDtos = jobOrder.getMyWorkingEmployees();
            } else {
                employeeDtos = systemSettings.getEmployeeList();
            }

            logger.info("endJobFunctionAutomatically LEVEL-8 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);

            // Saves the assignments with operation 0 before the DTOs are cleared below. An empty
            // or null list still reaches this call.
            employeeAssignmentRepository.updateEmployeeJobOrderOperation(employeeDtos, 0, null, systemSettings.getShiftId(), systemSettings.getShiftStartDate(), workstationId);
            if (!CollectionUtils.isEmpty(employeeDtos)) {
                logger.info("endJobFunctionAutomatically LEVEL-9 jobOrderOperationId {}, workstationId {}, employeeDtos {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, employeeDtos);
                for (PanelEmployeeDto employeeDto : employeeDtos) {
                    employeeDto.setJobOrderOperationId(0);
                    employeeDto.setJobStartDate(null);
                    employeeDto.setJobOrderState(WorkStationStateEnum.WAITING_FOR_JOB);
                }
            }

            logger.info("endJobFunctionAutomatically LEVEL-10 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            if (plantDetail.getAutoErpWorkorderConfirmation().equals(true)) {
                logger.info("endJobFunctionAutomatically LEVEL-11 jobOrderOperationId {}, workstationId {}, autoErpWorkorderConfirmation {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, plantDetail.getAutoErpWorkorderConfirmation());
                pauseAndReport(jobOrder.getJobOrderOperationDetailDto().getReferenceId(), plantDetail.getPlantId().intValue());
            }

            // End-job messages go out only from a continuous line station that is a message sender
            // and is not itself message-controlled, and only when the end came from the device. A
            // station ended by message therefore does not send them again.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() != null && AppContext.panelWorkStationList.get(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId()).getMsgSender() &&
                    (AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() == null || !AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) && fromDevice) {
                logger.info("endJobFunctionAutomatically LEVEL-12 sendRabbitMessageForEndJobs jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                sendEndJobMessages(jobOrder, jobOrder.getJobOrderOperationDetailDto(), workstationId);
            }

            boolean processNextMessage = false;

            // For message-controlled continuous lines the END_JOB message is marked processed. The
            // next pending job is loaded at the end only if this succeeded; an IOException here is
            // logged and the end still completes.
            if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                try {
                    messageService.updateProcessedMessageStatusProcessed(jobOrder, MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES);
                    logger.info("endJobFunctionAutomatically LEVEL-13 processNextMessage is true workstationId {}", workstationId);
                    processNextMessage = true;
                } catch (IOException e) {
                    logger.error("endJobFunctionAutomatically updateProcessedMessageStatusProcessed Error {}", e.getMessage(),e);
                }
            }


            // Resets channels, counters and the job order before the state below is written as
            // WAITING_FOR_JOB.
            resetJobValues(jobOrder, workstationId, AppContext.getInstance().getMainFrame().getChangeFormEventListener());
            refreshOperationSelection();


            jobOrder.setProductionState(WorkStationStateEnum.WAITING_FOR_JOB);
            jobOrder.setMachineState(MachineStateEnum.StandBy);
            WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.WAITING_FOR_JOB, "endJobFunction LEVEL-10");
            WorkstationDao.getInstance().pushToMachineStatusChangeToDb(workstationId, systemSettings.getPanelId(), WorkStationStateEnum.WAITING_FOR_JOB);

            logger.info("endJobFunctionAutomatically LEVEL-14 completed workstationId {}", workstationId);

            if (processNextMessage) {
                logger.info("endJobFunctionAutomatically LEVEL-15 processNextMessage is true workstationId {}", workstationId);
                // An IOException from loading the next job reaches the catch, which sets
                // PRODUCTION again although this job was already ended.
                loadPendingMessageJob(workstationId, plantDetail);
            }
        } catch (Exception ex) {
            logger.error("endJobFunctionAutomatically ERROR LEVEL-1 {}", ex.getMessage(),ex);
            try {
                logger.error("endJobFunctionAutomatically ERROR LEVEL-2 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

                jobOrder.setProductionState(WorkStationStateEnum.PRODUCTION);
                WorkstationDao.getInstance().updateWorkStationState(workstationId, WorkStationStateEnum.PRODUCTION, "STEP10");
                // Puts the END_JOB message back so it can be processed again after the failed end.
                if (jobOrder.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE) && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg() != null && AppContext.panelWorkStationList.get(workstationId).getAutoJobCtrlByMsg()) {
                    messageService.revertProcessedMessageStatus(jobOrder.getJobOrderOperationId(), MessageTypeEnum.END_JOB_FOR_CONTINUES_LINES, workstationId);
                }
                logger.error("endJobFunctionAutomatically ERROR LEVEL-3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

            } catch (Exception ex2) {
                logger.error("endJobFunctionAutomatically ERROR catch Exception {}", ex2.getMessage());
                ex.printStackTrace();
            }
            String errorMsg = ex.getMessage();
            if (errorMsg == null) {
                errorMsg = ex.toString();
            }
            MessageDialogs.showMessageWithReport(null, errorMsg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
            ex.printStackTrace();

        } finally {
            AppContext.panelWorkStationList.get(workstationId).setEndJobStarted(false);
            WebSocketDataManager.getInstance().markReady();
        }

    }

    /**
     * Looks for a processed message for this workstation. If one exists, it loads the job it
     * targets, which may be on another workstation. With no such message nothing happens.
     */
    public void loadPendingMessageJob(int workstationId, PlantDto plantDetail) throws IOException {
        ResponseMessageAuditLogDto pendingMessage = messageService.findPendingLoadJobMessage(workstationId);
        if (pendingMessage != null) {
            logger.info("MessageAuditLogWebService checkLastMessageForLoadJobAutomatically checkPendingMessagesForLoadJobAutomatically LEVEL-2 workstationId {}, response {}", workstationId, pendingMessage);
            loadJobAutomatically(pendingMessage.getTargetWorkstationId(), pendingMessage.getTargetJobOrderOperationId(), null, plantDetail, true, false);
        }
    }

    /**
     * True means the caller must not end the job. Only the first stock item's quantity is
     * compared. A null, zero or negative message quantity never limits. Example: message 120,
     * first item 100, so the limit 120 is stored and true is returned.
     */
    private static boolean limitQuantityFromMessage(JobOrder jobOrder, boolean fromMessage, PanelCommunicationDto panelCommunicationDto) {
        if (fromMessage && panelCommunicationDto != null && panelCommunicationDto.getQuantityForEndJobOrder() != null && panelCommunicationDto.getQuantityForEndJobOrder() > 0 && jobOrder.getStockToProduceList() != null && !jobOrder.getStockToProduceList().isEmpty()) {
            double quantityForEndJobOrder = panelCommunicationDto.getQuantityForEndJobOrder();
            double produceQuantity = jobOrder.getStockToProduceList().get(0).getQuantity();
            if (quantityForEndJobOrder > produceQuantity) {
                //return from method
                logger.warn("endJobFunctionAutomatically fromMessage quantityForEndJobOrder {} is bigger than produceQuantity {}, returning", quantityForEndJobOrder, produceQuantity);
                jobOrder.setEndJobQuantityLimit(quantityForEndJobOrder);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears everything tied to the finished job and returns the form to BACK. Reads of the job
     * order's fields must come before resetValues.
     */
    public void resetJobValues(JobOrder jobOrder, int workstationId, ChangeFormEventListener changeFormEventListener) {
        logger.info("endJobFunction resetJobValues LEVEL-1 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

        // Scrap and rework data is processed before the job's data is cleared. An IOException is
        // logged and clearing goes on anyway.
        try {
            ScrapReworkService.getInstance().processAllScrapReworkData();
        } catch (IOException e) {
            logger.error("endJobFunction resetJobValues LEVEL-2 oneTimeProcessAllJobScrapReworkDataBeforeClosingJob ERROR {}", e.getMessage(),e);
        }
        ScrapReworkService.getInstance().clearJobData(jobOrder.getJobOrderId());

        clearStreamData();

        // Pure manual mode frees only the HSC channels held by working employees, skipping those
        // without one. Otherwise the whole workstation's channels are cleared and it is
        // unregistered.
        if (systemSettings.isPureManuelMode()) {
            if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
                List<HSCEnum> list = jobOrder.getMyWorkingEmployees().stream().map(PanelEmployeeDto::getHscChannel).filter(Objects::nonNull).collect(Collectors.toList());
                DeviceListener.getIODevice().clearHscChannels(list);
            }
        } else {
            DeviceListener.getIODevice().clearWorkStationChannels(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
            DeviceListener.getIODevice().unregisterWorkStation(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
        }
        if (jobOrder.getMyWorkingEmployees() != null && !jobOrder.getMyWorkingEmployees().isEmpty()) {
            jobOrder.getMyWorkingEmployees().forEach(item -> item.setHscChannel(null));
        }
        if (AppContext.panelWorkStationList.containsKey(workstationId)) {
            WorkStationCounter.clearCountingValue(workstationId);
        }

        // The success dialog is shown unless the job's workstation is configured to skip it. A
        // workstation missing from the list always gets the dialog. invokeLater keeps it on the
        // Swing thread and does not block the end-job flow.
        if (!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder)) || !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder)).getSkipEndJobSaveSuccessfulModal()) {
            logger.info("endJobFunction resetJobValues LEVEL-3 jobOrderOperationId {}, workstationId {}", jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(null, savedSuccessfullyMessage, JOptionPane.INFORMATION_MESSAGE, null));
        }
        AppContext.labelListToBeReplacedMap.clear();

        // Must follow the channel and dialog steps above, which still read the job's workstation.
        jobOrder.reset();
        logger.info("endJobFunction resetJobValues LEVEL-4 dataStreamQueue size:{}", AppContext.iiotStreamData.size());
        logger.info("endJobFunction resetJobValues LEVEL-5 " + " workstationId {}", workstationId);
        if (changeFormEventListener != null) {
            ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
            changeFormEventListener.onChangeForm(changeFormEvent);
        }
        logger.info("endJobFunction resetJobValues LEVEL-6 " + " workstationId {}", workstationId);
    }


    public void refreshOperationSelection() {
        if (systemSettings.getMainFrame() != null && systemSettings.getMainFrame().operationSelectionForm != null) {
            systemSettings.getMainFrame().operationSelectionForm.onLocaleChanged();
        }
    }


    /**
     * Records the job's final duration for performance, then updates each working employee with 0
     * as the first argument.
     */
    public void endJobForEmployees(JobOrder jobOrder, int workstationId) {
        updatePerformance(jobOrder, jobOrder.getJobOrderCurrentDuration(), true, workstationId);

        if (!jobOrder.getMyWorkingEmployees().isEmpty()) {
            for (PanelEmployeeDto employeeDto : jobOrder.getMyWorkingEmployees()) {
                updateEmployeePerformance(0, employeeDto, jobOrder, true);
            }
        }
    }

    private RequestEndJOb buildEndJobRequestWithPallets(
            com.bellerel.desktop.config.JobOrder jobOrder
            , int workstationId
            , int plannedQuantity
            , List<ResponsePalletDto> palletList
            , ChangeFormEventListener changeFormEventListener
            , boolean skipForContinuesLine
    ) throws Exception {

        logger.info("endJobFunction endJObWithPallet LEVEL-4.2.1 jobOrderOperationId {}, workstationId {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);

        RequestEndJOb requestEndJOb = new RequestEndJOb();
        Map<Integer, Double> operatorEnteredStockCountMap = new HashMap<>();
        // This defaults to the produced cycle count and is replaced only on the pallet path when
        // good pallets fall short.
        int operatorEnteredProductionQuantity = jobOrder.getProducedCycleQuantity();

        if (palletList != null && !palletList.isEmpty()) {
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.3 jobOrderOperationId {}, workstationId {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            // count() counts log entries rather than summing their quantities, so any FILLING
            // pallet with at least one log entry matches, even if every entry has zero quantity.
            Optional<ResponsePalletDto> notFinishedPallet = palletList.stream().filter(item ->
                            item.getPalletPosition().equals(PalletPositionEnum.FILLING)
                                    && item.getPalletLogList() != null && !item.getPalletLogList().isEmpty()
                                    && item.getPalletLogList().stream().mapToDouble(ResponsePalletLogDto::getQuantity).count() > 0)
                    .findFirst();

            if (notFinishedPallet.isPresent()) {
                // With a null listener an unfinished pallet does not block the end job; the check
                // falls through to the quantity checks.
                if (changeFormEventListener != null) {
                    logger.info("endJobFunction endJObWithPallet LEVEL-4.2.4 jobOrderOperationId {}, workstationId {}"
                            , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
                    // The form switch to NEW_PALLET fires before the exception, so the operator
                    // lands on the pallet form while this end job is aborted.
                    ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
                    changeFormEventListener.onChangeForm(changeFormEvent);
                    String message = "Unfinished pallet found please first send pallet type " + notFinishedPallet.get().getPalletType();
                    throw new RuntimeException(message);
                }
            }

            Map<Integer, PalletTotalSentStockCountDto> palletTotalSentLastMap = sumPalletsPerStock(jobOrder, palletList);
            if (!skipForContinuesLine) {

                // An exception thrown inside this lambda aborts the whole end job, and the first
                // stock that fails stops the loop.
                jobOrder.getStockToProduceList().forEach(material -> {
                    // Never null for a stock in the produce list, because sumPalletsPerStock
                    // pre-fills every such stock with zero totals.
                    PalletTotalSentStockCountDto totalSent = palletTotalSentLastMap.get(material.getStockId());
                    logger.info("endJobFunction endJObWithPallet LEVEL-4.2.5 jobOrderOperationId {}, workstationId {}, material.getQuantity {}, totalSent.getLastTotalGoodQuantity {}"
                            , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, material.getQuantity(), totalSent.getLastTotalGoodQuantity());
                    if (material.getQuantity() > totalSent.getLastTotalGoodQuantity()) {
                        String message = AppContext.translate("end-job-with-pallet-1");
                        message = String.format(message, material.getStockName(), (material.getQuantity().doubleValue()
                                - totalSent.getLastTotalGoodQuantity()));
                        int value = (Integer) MessageDialogs.showYesNo((Component) systemSettings.getMainFrame(), (Object) message,
                                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                        // Only a No answer cancels; any other answer continues with the
                        // shortfall.
                        if (value == JOptionPane.NO_OPTION) {
                            throw new RuntimeException(" End job cancelled");
                        }
                    }

                    // Starts as an empty string so both shortfall messages can be appended and the
                    // emptiness check below works.
                    String scrapReworkMessage = "";
                    // Unlike a good-quantity shortfall, which only asks, a scrap or rework
                    // shortfall is a hard stop with no prompt. Both messages accumulate into one
                    // exception.
                    if (material.getDefectQuantity() > totalSent.getLastTotalScrapQuantity()) {
                        scrapReworkMessage = "You didnt sent scrap material " + material.getStockName() + " with count " + (material.getDefectQuantity() - totalSent.getLastTotalScrapQuantity()) + " via pallet\n";
                    }
                    if (material.getReworkQuantity() > totalSent.getLastTotalReworkQuantity()) {
                        scrapReworkMessage += "You didnt sent rework material " + material.getStockName() + " with count " + (material.getReworkQuantity() - totalSent.getLastTotalReworkQuantity()) + " via pallet\n";
                    }

                    if (!Strings.isNullOrEmpty(scrapReworkMessage)) {
                        scrapReworkMessage += " You may send scrap/rework via pallet or cancel scrap/rework.";
                        throw new RuntimeException("End job Cancelled! \n" + scrapReworkMessage);
                    }
                });
            }


            // Expects at least one stock to produce; an empty list throws here.
            com.bellerel.desktop.config.JobOrderStock firstMaterial = jobOrder.getStockToProduceList().get(0);
            PalletTotalSentStockCountDto palletSentMaterial = palletTotalSentLastMap.get(firstMaterial.getStockId());
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.6 jobOrderOperationId {}, workstationId {}, firstMaterial.getQuantity {}, palletSentMaterial.getLastTotalGoodQuantity {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, firstMaterial.getQuantity(), palletSentMaterial.getLastTotalGoodQuantity());
            if (palletSentMaterial.getLastTotalGoodQuantity() < firstMaterial.getQuantity()) {
                double totalQuantity = firstMaterial.getReworkQuantity() + firstMaterial.getDefectQuantity() + palletSentMaterial.getLastTotalGoodQuantity();
                // When fewer good units were sent on pallets than the first stock's quantity, the
                // production count is rebuilt from pallets: (rework + defect + sent good) *
                // planned cycle quantity / needed quantity, truncated toward zero. For example,
                // rework 2, defect 3 and good 45 give 50; with a planned cycle quantity of 4 and a
                // needed quantity of 8 that is 50 * 4 / 8 = 25. The arithmetic is in double, so a
                // needed quantity of zero yields Integer.MAX_VALUE, or 0 when the total is also 0.
                operatorEnteredProductionQuantity = (int) (totalQuantity * jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity().intValue() / firstMaterial.getNeededQuantity());
            }


            // Only good totals from pallets are reported per stock; scrap and rework totals are
            // not included.
            for (Integer item : palletTotalSentLastMap.keySet()) {
                operatorEnteredStockCountMap.put(item, palletTotalSentLastMap.get(item).getLastTotalGoodQuantity());

            }
        } else {
            logger.info("endJobFunction endJObWithPallet LEVEL-4.2.2 jobOrderOperationId {}, workstationId {}"
                    , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
            jobOrder.getStockToProduceList().forEach(item -> {
                operatorEnteredStockCountMap.put(item.getStockId(), item.getQuantity());
            });
        }

        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setPlannedQuantity(plannedQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
        logger.info("endJobFunction endJObWithPallet LEVEL-4.2.7 completed jobOrderOperationId {}, workstationId {}, requestEndJOb {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, requestEndJOb);
        return requestEndJOb;
    }


    /**
     * Every stock to produce gets a zeroed entry first, so stocks with no pallets report 0.
     * Pallets whose stock is not in the produce list are ignored.
     */
    private Map<Integer, PalletTotalSentStockCountDto> sumPalletsPerStock(com.bellerel.desktop.config.JobOrder jobOrder, List<ResponsePalletDto> pallets) {
        Map<Integer, PalletTotalSentStockCountDto> stockMap = new HashMap<>();
        for (com.bellerel.desktop.config.JobOrderStock stock : jobOrder.getStockToProduceList()) {
            PalletTotalSentStockCountDto palletLast = new PalletTotalSentStockCountDto();
            palletLast.setLastTotalGoodQuantity(0.0);
            palletLast.setLastTotalReworkQuantity(0.0);
            palletLast.setLastTotalScrapQuantity(0.0);
            stockMap.put(stock.getStockId(), palletLast);
        }
        for (ResponsePalletDto pallet : pallets) {
            PalletTotalSentStockCountDto palletLast = stockMap.get(pallet.getStock().getStockId());
            if (palletLast != null) {
                palletLast.setLastTotalGoodQuantity(palletLast.getLastTotalGoodQuantity() + pallet.getGoodQuantity());
                palletLast.setLastTotalReworkQuantity(palletLast.getLastTotalReworkQuantity() + pallet.getReworkQuantity());
                palletLast.setLastTotalScrapQuantity(palletLast.getLastTotalScrapQuantity() + pallet.getScrapQuantity());
            }
        }
        return stockMap;
    }

    private RequestEndJOb buildEndJobRequestWithTransfer(com.bellerel.desktop.config.JobOrder jobOrder, int workstationId, int plannedQuantity, int operatorEnteredProductionQuantity) throws IOException {

        logger.info("endJobFunction endJobWithTransfer LEVEL-4.3.1 jobOrderOperationId {}, workstationId {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId);
        StockTransferDialog stockTransferDialog = new StockTransferDialog(false, jobOrder);
        int result = stockTransferDialog.getValue();
        if (result != 0) {
            // Any non-zero dialog result aborts the end job, with transferNotCompletedMessage as the exception
            // message.
            throw new RuntimeException(transferNotCompletedMessage);
        }

        RequestEndJOb requestEndJOb = new RequestEndJOb();

        requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
        requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        requestEndJOb.setPlannedQuantity(plannedQuantity);

        List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferDetailList =
                stockTransferDialog.getRequestCreateStockTransferDetailList();

        requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);
        requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
        // Collectors.toMap throws on duplicate stock ids, so each stock may appear only once in
        // the dialog's list.
        Map<Integer, Double> operatorEnteredStockCountMap = requestCreateStockTransferDetailList.stream().collect(Collectors.toMap(RequestCreateStockTransferNotificationDetailDto::getStockId,
                RequestCreateStockTransferNotificationDetailDto::getQuantity));
        requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);

        logger.info("endJobFunction endJobWithTransfer LEVEL-4.3.2 completed jobOrderOperationId {}, workstationId {}, requestEndJOb {}"
                , jobOrder.getJobOrderOperationDetailDto().getJobOrderOperationId(), workstationId, requestEndJOb);
        return requestEndJOb;
    }

    /**
     * This never throws. It returns null for a null job order or on any exception, so callers must
     * handle null.
     */
    private RequestEndJOb buildEndJobRequestSkipTransfer(com.bellerel.desktop.config.JobOrder jobOrder, int workstationId, int plannedQuantity, int operatorEnteredProductionQuantity) {
        RequestEndJOb requestEndJOb = null;
        List<RequestCreateStockTransferNotificationDetailDto> requestCreateStockTransferDetailList = new ArrayList<>();
        try {

            if (jobOrder != null) {
                RequestCreateStockTransferNotificationDetailDto transferDetailDto = createTransferDetail(jobOrder);
                if (transferDetailDto != null)
                    requestCreateStockTransferDetailList.add(transferDetailDto);


                requestEndJOb = new RequestEndJOb();
                requestEndJOb.setJobOrderId(jobOrder.getJobOrderId());
                requestEndJOb.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
                requestEndJOb.setPlannedQuantity(plannedQuantity);
                requestEndJOb.setOperatorEnteredProductionQuantity(operatorEnteredProductionQuantity);

                // If the workstation is not registered, the new-job-order flag keeps its default
                // instead of failing.
                if (com.bellerel.desktop.config.AppContext.panelWorkStationList.containsKey(workstationId)) {
                    requestEndJOb.setEndJobWithNewJobOrder(com.bellerel.desktop.config.AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isEndJobWithNewJobOrder());
                }

                // The stock count map stays unset when no transfer detail could be built.
                if (!requestCreateStockTransferDetailList.isEmpty()) {
                    Map<Integer, Double> operatorEnteredStockCountMap = requestCreateStockTransferDetailList.stream()
                            .collect(Collectors.toMap(RequestCreateStockTransferNotificationDetailDto::getStockId
                                    , RequestCreateStockTransferNotificationDetailDto::getQuantity));
                    requestEndJOb.setOperatorEnteredStockCountMap(operatorEnteredStockCountMap);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm error {}", e.getMessage());
        }

        return requestEndJOb;
    }

    /**
     * Builds a transfer for the first stock to produce only. It returns null for a missing or
     * empty stock list, a null first entry, or any exception.
     */
    private RequestCreateStockTransferNotificationDetailDto createTransferDetail(com.bellerel.desktop.config.JobOrder jobOrder) {

        RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();

        com.bellerel.desktop.config.JobOrderStock currentJobOrderStock = null;

        try {
            if (jobOrder == null || jobOrder.getStockToProduceList() == null || jobOrder.getStockToProduceList().isEmpty()) {
                return null;
            }
            currentJobOrderStock = jobOrder.getStockToProduceList().get(0);

            if (currentJobOrderStock == null) {
                return null;
            }

            transferDetailDto.setItemNo(jobOrder.getJobOrderOperationId());
            transferDetailDto.setWareHouseFromId(com.bellerel.desktop.config.AppContext.getInstance().getWareHouseId());
            transferDetailDto.setStockId(currentJobOrderStock.getStockId());

            transferDetailDto.setQuantity(currentJobOrderStock.getQuantity());

            // The transfer carries good stock only; defected stays false.
            transferDetailDto.setDefected(false);

            if (jobOrder.getProductionOrderDetailDto() != null) {
                transferDetailDto.setWareHouseToId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
                transferDetailDto.setPlantId(jobOrder.getProductionOrderDetailDto().getPlantId());
            }

            if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList() != null
                    && !jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty()) {
                // The base unit comes from the first produce entry of the operation detail and is
                // left unset when that list is missing or empty.
                transferDetailDto.setBaseUnit(jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getUnit());
            }

            return transferDetailDto;

        } catch (Exception e) {
            logger.error("DassService endJobFunctionAutomatically endJobWithTransferSkipForm getRequestCreateStockTransferNotificationDetailDto error {}", e.getMessage(), e);
        }
        return null;
    }



    /**
     * All failures, including a null employee list in the log call, are caught and logged, so a
     * shift change is never interrupted by logout errors.
     */
    public void logoutEmployeesOnShiftChange(ShiftInfo oldShift) {
        try {
            logger.info("DassService | initShiftMap | Level-3.1.2.1 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange shiftId {} employeeList {}"
                    , systemSettings.getShiftId(), systemSettings.getEmployeeList().toString());
            logOutAllEmployees(oldShift);
            logger.info("DassService | initShiftMap | Level-3.1.2.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange ");
        } catch (Exception e) {
            logger.error("DassService | initShiftMap | Level-3.1.2.2 | makeChangesForNextShift | employeeLoginLogoutProcess | AutoLogoutAfterShift | logoutAllEmployeesOnShiftChange Exception {}", e.getMessage(), e);
        }
    }

    /*
     * Implements the localization, barcode and job order event callbacks, and drives employee
     * login/logout, machine state reactions and startup initialization against the shared AppContext.
     */

    private void executeStep(final Object id,final ConnectionAction step,final Connection con) throws Exception {
       InitStepRunner.runStep(id, step, con);
    }

    /**
     * Logging in an employee who is already in the employee list is a no-op that returns the
     * existing entry.
     */
    public PanelEmployeeDto loginEmployee(int employeeId, boolean loginWithRfID) throws Exception {
        try {
            int workStationId = systemSettings.getWorkstationId();
            boolean isAlLogOuted = false;
            boolean loginEmployeeExist = !CollectionUtils.isEmpty(systemSettings.getEmployeeList());
            if (loginEmployeeExist) {
                PanelEmployeeDto emp = systemSettings.getEmployeeList().stream().filter(item -> item.getEmployeeId() == employeeId).findFirst().orElse(null);
                if (emp != null) {
                    logger.warn("Employee {} already login ", emp);
                    return emp;
                }
            }
            // this code block just log out other employee if old one and logged in one both exist at the same time
            if (!systemSettings.isManuelCountingMode() && systemSettings.getDcdSettings().getMaxUserCount() == 1 && systemSettings.isLogOutOtherAfterLogin() && loginEmployeeExist) {
                logOutAllEmployees(systemSettings.getShiftInfo());
                isAlLogOuted = true;
            }
            Date jobStartDate = null;
            Integer jobOrderOperationId = null;
            // The job start date and operation id stay null unless a job order is loaded outside
            // manual counting mode.
            if (!systemSettings.isManuelCountingMode() && systemSettings.getCurrentModeEmployeeJobOrder().isLoaded()) {
                jobStartDate = Calendar.getInstance().getTime();
                jobOrderOperationId = systemSettings.getJobOrder1().getJobOrderOperationId();
                if (systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto() != null &&
                        systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation() != null) {
                    workStationId = systemSettings.getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }
            }
            PanelEmployeeDto employeeDto = employeeAssignmentRepository.loginEmployee(employeeId, workStationId, systemSettings.getShiftId(),
                    loginWithRfID, jobOrderOperationId, jobStartDate, systemSettings.getShiftStartDate());
            if (employeeDto == null) {
                logger.error("Employee is null, this shouldn't be case, there is an error exist");
                throw new SQLException("Employee is null");
            }
            employeeDto.setJobStartDate(jobStartDate);
            // A null operation id is stored as 0.
            employeeDto.setJobOrderOperationId(jobOrderOperationId == null ? 0 : jobOrderOperationId);
            employeeDto.setWorkStationId(systemSettings.getWorkstationId());
            employeeDto.setDeviceId(systemSettings.getWorkstationId());
            WebSocketDataManager.getInstance().consumeReadyFlag();
            systemSettings.getEmployeeList().add(employeeDto);
            systemSettings.setEmployeeList(systemSettings.getEmployeeList());
            // Remaining planned cycles times single cycle duration, in the units of
            // getSingleCycleDuration; e.g. planned 100, produced 40, cycle 30 gives 60 * 30 =
            // 1800.
            if (!systemSettings.isManuelCountingMode() && systemSettings.getJobOrder1().isLoaded()) {
                employeeDto.setPlannedDuration((systemSettings.getJobOrder1().getJobOrderOperationDetailDto().getPlannedCycleQuantity() - systemSettings.getJobOrder1().getProducedCycleQuantity()) * systemSettings.getJobOrder1().getSingleCycleDuration());
                if (systemSettings.isContinuePerformanceOfLastJob() == true) {
                    getInstance().loadEmployeeLastQuantities(systemSettings.getJobOrder1(), employeeDto);
                }
                // Counts collected by the dummy employee while nobody was logged in go to the
                // first employee, or to the new one after a log-out-all, so none are lost.
                if (loginEmployeeExist == false || isAlLogOuted == true) {
                    /* merge dummy and employee quantities */
                    PanelEmployeeDto dummyEmployee = systemSettings.getJobOrder1().getDummyEmployee();
                    employeeDto.setGoodQuantity(employeeDto.getGoodQuantity() + dummyEmployee.getGoodQuantity());
                    employeeDto.setCycleQuantity(employeeDto.getCycleQuantity() + dummyEmployee.getCycleQuantity());
                    employeeDto.setSetupCycleQuantity(employeeDto.getSetupCycleQuantity() + dummyEmployee.getSetupCycleQuantity());
                    employeeDto.setScrapQuantity(employeeDto.getScrapQuantity() + dummyEmployee.getScrapQuantity());
                    employeeDto.setReworkQuantity(employeeDto.getReworkQuantity() + dummyEmployee.getReworkQuantity());
                    // Work duration is rebuilt from the dummy's cycle count; e.g. 5 cycles with a
                    // cycle duration of 30 add 150.
                    employeeDto.setWorkDuration(employeeDto.getWorkDuration() + dummyEmployee.getCycleQuantity() * systemSettings.getJobOrder1().getSingleCycleDuration());
                    employeeDto.setTotalStopDuration(employeeDto.getTotalStopDuration() + dummyEmployee.getTotalStopDuration());
                    /* remove quantities from dummy employee */
                    dummyEmployee.cleanQuantities();
                    // pass the merged good quantity to the jobOrder
                    systemSettings.getJobOrder1().setGoodQuantity(employeeDto.getGoodQuantity());
                    /* employee began to work with the jobOrder so we must finish an active production stop */
                    StopDto2 currentStop = systemSettings.getJobOrder1().getCurrentStopDto();
                    if (currentStop != null && currentStop.getStopTypeGroup() == EmployeeGenericGroupTypeEnum.PRODUCTION) {
                        logger.info(" finis stop new employee login ");
                        StopCauseService.getInstance().finishStopCause(systemSettings.getJobOrder1(),(Date)null);
                    }
                }
            }
            WebSocketDataManager.getInstance().updateMachineStateAsync(false, new Date());
            return employeeDto;
        } finally {
            // Runs on every exit, including the early return for an already logged-in employee and
            // any exception.
            WebSocketDataManager.getInstance().markReady();
        }
    }

    /*
For JobOrder, logout all other employees for previous JobOrder - workstation when a new employee logged in
 */
    private void logOutAllEmployees(ShiftInfo oldShift) throws Exception {
        // The list is read before the employee list is cleared because it still names who must be
        // logged out.
        List<PanelEmployeeDto> employeeDtos = EmployeeService.getInstance().getLoginEmployees();
        int[] employeeIds = employeeDtos.stream().mapToInt(PanelEmployeeDto::getEmployeeId).boxed().mapToInt(Integer::intValue).toArray();
        employeeAssignmentRepository.logoutEmployees(employeeIds);
        systemSettings.getJobOrder1().clearEmployees();
        systemSettings.setEmployeeList(new CopyOnWriteArrayList<>());
        systemSettings.setActiveRfidEmployee(null);
        if (systemSettings.isManuelCountingMode()) {
            AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(null);
        }
        // Stops are finished at the old shift's end rather than at the current time.
        Date finish = oldShift.getShiftEndDate().toDate();
        if (systemSettings.isManuelCountingMode()) {
            // in this case finish stop for all stopped jobOrders with same shiftId as old shiftId
            for (JobOrder job : JobOrderRegistry.getInstance().getOperations()) {
                if (job.getProductionState() == WorkStationStateEnum.STOPPED || job.getMyWorkingEmployees().stream().anyMatch(item -> item.getJobOrderState() == WorkStationStateEnum.STOPPED)) {
                    // Only stops opened in the old shift are finished; stops of other shifts stay
                    // open.
                    if (job.getCurrentStopDto() != null && job.getCurrentStopDto().getShiftId() == oldShift.getShiftId()) {
                       StopCauseService.getInstance().finishStopCauseOfJob2(job, finish, false);
                    }
                } else if (job.getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                    EmployeeStateService.getInstance().finishUnknownStop(job);
                }
            }
            // remove each employee from the jobOrder it worked on
            for (PanelEmployeeDto employeeDto : employeeDtos) {
                JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(employeeDto.getJobOrderOperationId());
                PanelInternalCommunicationService.getInstance().notifyEmployeeLogout(employeeDto.getEmployeeId(), jb);
            }
        } else { // logOutAllEmployeesAndShowSummaryForOne
            // change jobOrder stop state and update all jobOrders by passing only first employeeId
            for (WorkStationDto2 panelWorkStationDto : AppContext.panelWorkStationList.values()) {
                if (panelWorkStationDto.getJobOrderOrder() != null) {
                    if (panelWorkStationDto.getJobOrderOrder().getProductionState() == WorkStationStateEnum.STOPPED) {
                        logger.info("logOutAllEmployeesAndShowSummaryForOne ");
                        if (panelWorkStationDto.getJobOrderOrder().getCurrentStopDto() != null && panelWorkStationDto.getJobOrderOrder().getCurrentStopDto().getShiftId() == oldShift.getShiftId()) {
                            // A stop never ends before the current shift starts. Because finish is
                            // reassigned, the adjusted time carries over to the following
                            // workstations.
                            if (finish.before(systemSettings.getShiftInfo().getShiftStartDate().toDate())) {
                                finish = systemSettings.getShiftInfo().getShiftStartDate().toDate();
                            }
                            StopCauseService.getInstance().finishStopCause(panelWorkStationDto.getJobOrderOrder(),finish);
                        }
                    } else if (panelWorkStationDto.getJobOrderOrder().getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                        EmployeeStateService.getInstance().finishUnknownStop(panelWorkStationDto.getJobOrderOrder());
                    }
                    PanelInternalCommunicationService.getInstance().notifyEmployeeLogout(employeeDtos.get(0).getEmployeeId(), panelWorkStationDto.getJobOrderOrder());
                }
            }
        }
        systemSettings.setActiveRfidEmployee(null);
    }

    public void showProducedStockQuantities(JobOrder jobOrder) {
        try {
            new Thread() {
                @Override
                public void run() {
                    // The first entry has no leading newline, and the rest are joined with one. An
                    // empty stock list shows "No Information!".
                    String producedStockQuantities = "";
                    for (JobOrderStock jobOrderStock : jobOrder.getStockToProduceList()) {
                        if (producedStockQuantities.equals("")) {
                            producedStockQuantities = "Stock: " + jobOrderStock.getStockName() + "\n Quantity: " + jobOrderStock.getQuantity();
                        } else {
                            producedStockQuantities = producedStockQuantities + "\n Stock: " + jobOrderStock.getStockName() + "\n Quantity: " + jobOrderStock.getQuantity();
                        }
                    }
                    if (producedStockQuantities.equals("")) {
                        producedStockQuantities = "No Information!";
                    }
                    MessageDialogs.showMessageWithReport(null, producedStockQuantities, JOptionPane.INFORMATION_MESSAGE, null);
                }
            }.start();
        } catch (Exception ex) {
            logger.error("Exception",ex);
        }
    }

    /**
     * Synchronized so that concurrent state events update startTime and finish stops one at a
     * time.
     */
    public synchronized void onMachineStateChanged(MachineStateEnum oldState, MachineStateEnum newState, JobOrder jobOrder, int productionCycleQuantity) {
        try {
            logger.info("machineStateAdjuster machineStateChanged LEVEL-1 oldState {} newState {} jobOrderId {}  productionCycleQuantity {} stockId {}", oldState, newState, jobOrder.getJobOrderOperationId(), productionCycleQuantity, jobOrder.getStockToProduceIdFirst());
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - startTime;
            startTime = currentTime;
            logger.info("machineStateAdjuster machineStateChanged LEVEL-1.1 timeInfo currentTime {} startTimeForCurrentCollection {} duration {}", currentTime, startTime, duration);

          // if the machine runs again outside a maintenance stop and the plant finishes stops after running or the workstation has automatic stop, then finish stop for jobOrder
            if (jobOrder != null && jobOrder.getJobOrderOperationDetailDto() != null &&
                    jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null && newState.equals(MachineStateEnum.Running) &&
                    (jobOrder.getCurrentStopDto() == null || (jobOrder.getCurrentStopDto() != null && jobOrder.getCurrentStopDto().getStopTypeGroup() != null && !jobOrder.getCurrentStopDto().getStopTypeGroup().equals(EmployeeGenericGroupTypeEnum.MAINTENANCE))) &&
                    (systemSettings.getPlantDetail().getFinishStopAfterRunning() == true || AppContext.panelWorkStationList
                            .getOrDefault(jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId(), systemSettings.getPanelWorkStation()).isAutomaticStop())) {
                logger.info("machineStateAdjuster machineStateChanged LEVEL-1.2 ");
                // The state checked and the stop finished belong to getJobOrder1(), not to the
                // jobOrder argument.
                if (systemSettings.getJobOrder1().getProductionState().equals(WorkStationStateEnum.STOPPED)) {
                    logger.info("machineStateAdjuster machineStateChanged LEVEL-1.3 Finish Stop machine state changed to running");
                    // Cleared before finishing so that the stop is no longer treated as manually
                    // selected.
                    VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                        StopCauseService.getInstance().finishStopCause(systemSettings.getJobOrder1(),(Date)null);
                }
            }
        } catch (Exception ex) {
            logger.error("Exception",ex);
        }
    }

    /**
     * Every step shares one connection, which is closed in finally whether or not a step fails.
     */
    public void initValues() throws Exception {
        logger.info("LEVEL-1 initValues systemSettings {}", systemSettings.toString());
        logger.info("LEVEL-2");
        final Connection con = ConnectionProvider.getConnection();

        try {
            // Runs first because it sets the plant id, manual counting mode and max user count
            // that later steps and logins read.
            executeStep("initializeWorkstationInfo", con1 -> initializeWorkstationInfo(con1), con);
            executeStep("updateWorkstationPanelInfo", con1 -> panelInfoService.updateWorkstationPanelInfo(con1), con);
            logger.info("LEVEL-4");
            executeStep("initShiftMap", con1 -> initShiftMap(), con);
            logger.info("LEVEL-5");
            executeStep("setEmployee", con1 -> syncLoginEmployees(), con);
            logger.info("LEVEL-5");
            initDbValues(con);
            logger.info("LEVEL-6");
        } finally {
            DbUtils.close(con);
        }
    }

    private void initializeWorkstationInfo(Connection con) throws SQLException {
        WorkStationDto2 workStationDto = workStationRepository.getWorkstationInfo2(systemSettings.getWorkstationId(), con);
        // With no workstation record, a modal selection dialog blocks until it is closed, and the
        // settings below are left unchanged.
        if (workStationDto == null) {
            JDialog jDialog = new JDialog(systemSettings.getMainFrame(), true);
            WorkstationSelectionPanel2 msf = new WorkstationSelectionPanel2(systemSettings.getMainFrame());
            jDialog.setUndecorated(true);
            jDialog.setBounds(50, 50, 1100, 700);
            jDialog.getContentPane().setLayout(new BorderLayout());
            jDialog.add(msf);
            jDialog.setVisible(true);
        }
        if (workStationDto != null) {
            logger.info("LEVEL-2.1");
            systemSettings.setWorkCenterId(workStationDto.getWorkCenterId());
            systemSettings.setWorkstationName(workStationDto.getWorkStationName());
            systemSettings.setShowWastage(workStationDto.isCalculateWastage());
            // A null base unit is stored as an empty string.
            systemSettings.setBaseUnit(workStationDto.getBaseUnit() == null ? "" : workStationDto.getBaseUnit());
            systemSettings.setPlantId(workStationDto.getPlantId());
            // The plant name is the plant id as text.
            systemSettings.setPlantName("" + workStationDto.getPlantId());
            systemSettings.setWorkstationCategory(workStationDto.getWorkstationCategory());
            // Manual counting mode is on only for the LABOR category.
            systemSettings.setManuelCountingMode(WorkstationCategoryEnum.LABOR.equals(workStationDto.getWorkstationCategory()));
            systemSettings.setWareHouseId(workStationDto.getWareHouseId());
            systemSettings.setWareHouseName(workStationDto.getWareHouseName());

            systemSettings.getDcdSettings().setMasterSlaveEnabled(workStationDto.isMasterSlaveEnabled());
            systemSettings.getDcdSettings().setMasterSlaveHigh(workStationDto.isMasterSlaveHigh());
            systemSettings.getDcdSettings().setLoadingStateEnabled(workStationDto.isLoadingStateEnabled());
            systemSettings.getDcdSettings().setLoadingStateHigh(workStationDto.isLoadingStateHigh());
            systemSettings.getDcdSettings().setLoadingStateCountEnabled(workStationDto.isLoadingStateCountEnabled());
            systemSettings.getDcdSettings().setRunningStateHigh(workStationDto.isRunningStateHigh());
            systemSettings.getDcdSettings().setAutomaticStopHigh(workStationDto.isAutomaticStopHigh());
            systemSettings.getDcdSettings().setMaxUserCount(workStationDto.getMaxUserCount());
            systemSettings.getDcdSettings().setRfidAutoLogin(workStationDto.isRfidAutoLogin());
            systemSettings.getDcdSettings().setHsc2ScrapCount(workStationDto.isHsc2ScrapCount());
            systemSettings.getDcdSettings().setHsc3ScrapCount(workStationDto.isHsc3ScrapCount());
            systemSettings.getDcdSettings().setHsc2ReworkCount(workStationDto.isHsc2ReworkCount());
            systemSettings.getDcdSettings().setHsc3ReworkCount(workStationDto.isHsc3ReworkCount());
            systemSettings.getDcdSettings().setAutoPallet(workStationDto.isAutoPallet());
            // A plant detail failure is logged and swallowed, so initialization continues with
            // whatever plant detail was set before.
            try {
                systemSettings.setPlantDetail(PlantService.getInstance().getPlantDetail(systemSettings.getPlantId()));
            } catch (Exception e) {
                logger.error("initializeWorkstationInfo getPlantDetail error {}", e.getMessage());
                e.printStackTrace();
            }
            logger.info("LEVEL-2.2");
        }
    }

    /*
     * Handles job order counting: ensures the stop, scrap and rework reference data, converts stock
     * quantities into cycles, syncs device counters and resolves the employee to book against.
     */

    /**
     * Reference data must be ensured before it is read back into AppContext, so the steps run in
     * this order.
     */
    private void initDbValues(Connection con) throws Exception {
        logger.info("LEVEL-1 initDbValues");
        executeStep("checkAndInsertAutomaticStopCauseType", con1 -> stopRepository.ensureAutomaticStopCauseType(con1), con);
        executeStep("checkAndInsertUnknownStopCause", con1 -> stopRepository.ensureUnknownStopCause(con1), con);
        executeStep("checkAndInsertAutomaticStopCause1", con1 -> stopRepository.ensureAutomaticStopCause1(con1), con);
        executeStep("checkAndInsertAutomaticStopCause2", con1 -> stopRepository.ensureAutomaticStopCause2(con1), con);
        executeStep("checkAndInsertAutomaticStopCause3", con1 -> stopRepository.ensureAutomaticStopCause3(con1), con);
        executeStep("checkAndInsertAutomaticStopCause1X", con1 -> stopRepository.ensureAutomaticStopCause1X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause2X", con1 -> stopRepository.ensureAutomaticStopCause2X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause3X", con1 -> stopRepository.ensureAutomaticStopCause3X(con1), con);
        executeStep("checkAndInsertUnknownStopCauseX", con1 -> stopRepository.ensureUnknownStopCauseX(con1), con);
        executeStep("checkAndInsertAutomaticMalfunctionStopCauseX", con1 -> stopRepository.ensureAutomaticMalfunctionStopCauseX(con1), con);
        executeStep("checkAndInsertAutomaticStopCause4X", con1 -> stopRepository.ensureAutomaticStopCause4X(con1), con);
        executeStep("checkAndInsertAutomaticStopCause5X", con1 -> stopRepository.ensureAutomaticStopCause5X(con1), con);
        executeStep("checkAndInsertAutomaticScrapType", con1 -> employeeRepository.ensureAutomaticScrapType(con1), con);
        executeStep("checkAndInsertAutomaticReworkType", con1 -> employeeRepository.ensureAutomaticReworkType(con1), con);
        executeStep("checkAndInsertAutomaticScrapCause", con1 -> employeeRepository.ensureAutomaticScrapCause(con1), con);
        executeStep("checkAndInsertAutomaticScrapCause2", con1 -> employeeRepository.ensureAutomaticScrapCause2(con1), con);
        executeStep("checkAndInsertAutomaticReworkCause", con1 -> employeeRepository.ensureAutomaticReworkCause(con1), con);
        executeStep("checkAndInsertAutomaticReworkCause2", con1 -> employeeRepository.ensureAutomaticReworkCause2(con1), con);
        executeStep("workstationRepository.getChildWorkstationList", con1 -> {
            List<WorkStationDto2> childWorkstationList = workStationRepository.getChildWorkstationList2(con1, systemSettings.getWorkstationId());
            systemSettings.setChildWorkstationList(childWorkstationList);
        }, con);
        executeStep("workstationRepository.getParentWorkstationList", con1 -> {
            List<WorkStationDto2> parentWorkstationList = workStationRepository.getParentWorkstationList2(con1, systemSettings.getWorkstationId());
            systemSettings.setParentWorkstationList(parentWorkstationList);
        }, con);
        // Needs the child and parent lists stored by the two steps above, so this must stay after
        // them.
        executeStep("checkAndInsertBlockedAndStarvedStopCauseForWsChildAndParentList", con1 -> {
            stopRepository.ensureBlockedAndStarvedStopCauses(con1, systemSettings.getChildWorkstationList(), systemSettings.getParentWorkstationList());
        }, con);
        // Reads the blocked and starved causes only after the step above has ensured they exist.
        executeStep("setStarvedBlockedStopCauseList", con1 -> {
            systemSettings.setStarvedBlockedStopCauseList(stopRepository.findBlockedAndStarvedStopCauses(con1, systemSettings.getChildWorkstationList(), systemSettings.getParentWorkstationList()));
        }, con);
        ConnectionAction stopCauseNameListInitialize = con1 -> {
            // Each stopMap lookup needs its key present, otherwise intValue() throws a
            // NullPointerException and this step fails.
            List<PanelStopCause> stopCauseList = stopRepository.findStopCausesByIds(con1, Arrays.asList(DassConstants.stopMap.get(-1).intValue(), DassConstants.stopMap.get(999998).intValue(), DassConstants.stopMap.get(999996).intValue(), DassConstants.stopMap.get(999995).intValue(), DassConstants.stopMap.get(999585).intValue(), DassConstants.stopMap.get(999586).intValue(), DassConstants.stopMap.get(999997).intValue()));
            //  AppContext automaticStopMap'e tek seferde ekle
            ConcurrentHashMap<Integer, PanelStopCause> automaticStopMap = (ConcurrentHashMap<Integer, PanelStopCause>) stopCauseList.stream()
                    .collect(Collectors.toConcurrentMap(PanelStopCause::getStopCauseId, item -> item));
            // putAll merges into the shared map, and entries already there but not returned here
            // are kept.
            AppContext.automaticStopMap.putAll(automaticStopMap);

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(-1)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setUnknownStopCauseName(panelStopCause.getStopCauseName()));

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999998)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName1(panelStopCause.getStopCauseName()));

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999996)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName2(panelStopCause.getStopCauseName()));

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999995)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName3(panelStopCause.getStopCauseName()));

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999997)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setAutomaticMalfunctionStopCauseName(panelStopCause.getStopCauseName()));

            stopCauseList.stream().filter(item -> item.getStopCauseId() == DassConstants.stopMap.get(999585)).findFirst()
                    .ifPresent(panelStopCause -> systemSettings.setAutomaticStopCauseName4(panelStopCause.getStopCauseName()));
        };
        executeStep("stopCauseListIntialize", stopCauseNameListInitialize, con);
        executeStep("fetchStopCases", con1 -> StopCauseService.getInstance().loadStopCauses((Integer) null, (Integer) null), con);
        stopRepository.getAutoPLCStopTypeId();
    }

    public void scheduleLoginCheck() {

        // The timer is static, so one check runs per JVM whichever instance schedules it. It is
        // never started in manual counting mode.
        if (loginCheckTimer == null && !systemSettings.isManuelCountingMode()) {
            // The period defaults to 600000 ms (10 minutes) and the first run to 120000 ms (2
            // minutes). Non-numeric values make parseInt throw NumberFormatException.
            String periodProperties = PropertiesUtil.getInstance().getSystemPropertyOrDefault("scheduled.login.check.period", "600000");
            String delayProperties = PropertiesUtil.getInstance().getSystemPropertyOrDefault("scheduled.login.check.delay", "120000");

            int period = Integer.parseInt(periodProperties);
            int delay = Integer.parseInt(delayProperties);

            loginCheckTimer = new Timer();
            loginCheckTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (isNowWorkingTime()) {
                        JobOrder jobOrder = AppContext.getInstance().getJobOrder1();
                        try {
                            if (jobOrder.isLoaded() && !initialized && systemSettings.getEmployeeList().isEmpty()) {
                                logger.trace("LEVEL-1 scheduleLoginCheckIfNotScheduled jobOrderData {} employeeList {}", jobOrder.toString(), systemSettings.getEmployeeList().toString());
                                new Thread(() -> {
                                    // The flag stays set while the warning dialog is open so later
                                    // ticks skip showing another one. The dialog runs on its own
                                    // thread so the timer thread is not held.
                                    initialized = true;
                                    MessageDialogs.showMessageWithReport(systemSettings.getMainFrame(), userNotLoggedInMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                                    initialized = false;
                                }).start();
                            }
                        } catch (Exception e) {
                            logger.error("Exception", e);
                            initialized = false;
                        }
                    }
                }
            }, delay, period);
        } else {
            return;
        }
    }

    /**
     * True in a normal shift, or whenever the machine is running, even outside a normal shift.
     */
    private boolean isNowWorkingTime() {
        return (systemSettings.getShiftInfo() != null && systemSettings.getShiftInfo().getShiftType().equals(ShiftTypeEnum.NORMAL)) ||
                systemSettings.getJobOrder1().getMachineState().equals(MachineStateEnum.Running);
    }

    public void addGoodQuantity(JobOrderStock jobOrderStock, double jobOrderStockQuantityToAdd, JobOrder jobOrder, boolean combine) {

        logger.info("addGoodQuantityForMaterial STEP-1 cycleProducedRate {}, jobOrderStockNeededQuantity = {}, jobOrderStockQuantityToAdd = {}", jobOrderStock.getCycleProducedRate(), jobOrderStock.getNeededQuantity(), jobOrderStockQuantityToAdd);

        if (jobOrder.isLoaded()) {
            if (!combine) {
                // Cycles are the stock quantity divided by the cycle rate, rounded to 6 decimals
                // and then truncated toward zero. Adding 25 at rate 10 gives 2 cycles, -7 at rate
                // 5 gives -1, and 3 at rate 10 gives 0. A zero rate makes the BigDecimal division
                // throw ArithmeticException.
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate().doubleValue()), 6, RoundingMode.HALF_UP).intValue();
                int jobOrderNewCycleQuantity = jobOrder.getProducedCycleQuantity() + cycleQuantityToAdd;
                logger.info("addGoodQuantityForMaterial STEP-2 PlannedCycleQuantity = {}, cycleQuantityToAdd = {}, jobOrderNewCycleQuantity = {}", jobOrder.getJobOrderOperationDetailDto().getPlannedCycleQuantity(), cycleQuantityToAdd, jobOrderNewCycleQuantity);

                // A change that would drive the total below zero is not applied to the job order.
                if (jobOrderNewCycleQuantity >= 0) {
                    // Update when the cycle count changes, or when a nonzero amount is smaller
                    // than one cycle. In the second case the raw amount is passed on as the
                    // quantity so it is not lost to truncation. Otherwise the quantity stays 0.0.
                    if (jobOrder.getProducedCycleQuantity() != jobOrderNewCycleQuantity || ((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0) && cycleQuantityToAdd == 0)) {

                        double quantity = 0.0;
                        if ((jobOrderStockQuantityToAdd > 0 || jobOrderStockQuantityToAdd < 0) && cycleQuantityToAdd == 0) {
                            quantity = jobOrderStockQuantityToAdd;
                        }

                        // Runs before the new count is stored so that the batch and trace number
                        // are on the job order when the count is applied.
                        applyReworkCycleItems(jobOrder);

                        jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, quantity);

                        logger.info("addGoodQuantityForMaterial STEP-3 setProducedCycleQuantity = {}", jobOrderNewCycleQuantity);

                    }
                }

                Integer workstationId = null;
                if (jobOrder.getJobOrderOperationDetailDto() != null && jobOrder.getJobOrderOperationDetailDto().getWorkStation() != null) {
                    workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                }

                // Without a workstation id, or on a legacy IoT device, the single device counter
                // is set instead of a per-channel HSC counter.
                if (workstationId != null && !PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {

                    HSCEnum hscChannel = null;
                    if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto() != null) {
                        // HSC_1 takes priority when its total flag is also set. Channels 2 to 4
                        // are used only when no lower-numbered flag is set. With no flag set, no
                        // counter is written.
                        if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc1() || AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHscTotal()) {
                            hscChannel = HSCEnum.HSC_1;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc2()) {
                            hscChannel = HSCEnum.HSC_2;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc3()) {
                            hscChannel = HSCEnum.HSC_3;
                        } else if (AppContext.panelWorkStationList.get(workstationId).getNewIODataDto().isHsc4()) {
                            hscChannel = HSCEnum.HSC_4;
                        }

                        if (hscChannel != null) {
                            DeviceListener.getIODevice().setHscOperationCount(jobOrderNewCycleQuantity, hscChannel, workstationId);
                        }
                    }
                } else {
                    DeviceListener.getIODevice().setIODeviceOperationCount(jobOrderNewCycleQuantity);
                }
            } else { // for combine
                int cycleQuantityToAdd = BigDecimal.valueOf(jobOrderStockQuantityToAdd).divide(BigDecimal.valueOf(jobOrderStock.getCycleProducedRate().doubleValue()), 6, RoundingMode.HALF_UP).intValue();
                int jobOrderNewCycleQuantity;
                // In combine mode each stock keeps its own cycle count. A stock seen for the first
                // time starts at 0, and no negative check or device counter update happens here.
                if (jobOrder.getProducedCycleQuantityMapForCombine().containsKey(jobOrderStock.getStockId())) {
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                    jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd;
                } else {
                    jobOrder.getProducedCycleQuantityMapForCombine().put(jobOrderStock.getStockId(), 0);
                    int producedCycleQuantity = jobOrder.getProducedCycleQuantityMapForCombine().get(jobOrderStock.getStockId());
                    jobOrderNewCycleQuantity = producedCycleQuantity + cycleQuantityToAdd;
                }
                jobOrder.setProducedCycleQuantity(jobOrderNewCycleQuantity, 0.0, jobOrderStock);
            }
        }
    }

    private static void applyReworkCycleItems(JobOrder jobOrder) {
        if (jobOrder.getJobOrderOperationDetailDto() != null &&
                jobOrder.getJobOrderOperationDetailDto().getOperationStatus() != null &&
                jobOrder.getJobOrderOperationDetailDto().getOperationType().equals(JobOrderOperationTypeEnum.REWORK)) {// Rework operation

            List<ProductionOrderCycleDurationDto> list = List.of();

            try { // Get cycle items for rework
                list = PalletWebService.getInstance().getCycleItemsForRework(jobOrder.getJobOrderOperationId());

                logger.info("addGoodQuantityForMaterial STEP-2.1 getCycleItemsForReworkOperations size = {}", list.size());

                if (!list.isEmpty()) {
                    // Only the first cycle item is used, and only when it has a non-blank trace
                    // number and batch.
                    ProductionOrderCycleDurationDto item = list.get(0);

                    if (item != null && item.getTraceNumber() != null && !item.getTraceNumber().isBlank() && !item.getBatch().isBlank()) {
                        logger.info("addGoodQuantityForMaterial STEP-2.2 getCycleItemsForReworkOperations item batch = {} traceNumber = {}", item.getBatch(), item.getTraceNumber());
                        jobOrder.setCommonCodeStartupCode(item.getBatch());
                        // A trace number that is not an integer throws NumberFormatException,
                        // which is not caught here. Only IOException from the web call is caught.
                        jobOrder.setCommonCodeCurrentNumber(Integer.valueOf(item.getTraceNumber()));
                    }
                }
            } catch (IOException e) {
                logger.error("addGoodQuantityForMaterial getCycleItemsForReworkOperations error {}", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns the first PRODUCTION employee in the list. If the list has employees but none of
     * that group, it warns and then falls back to the RFID request.
     */
    public int getProductionEmployeeId(JFrame parent) throws RuntimeException {
        if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
            Optional<PanelEmployeeDto> optionalEmployee = systemSettings.getEmployeeList().stream().filter(k -> k.getGenericGroupType().equals(EmployeeGenericGroupTypeEnum.PRODUCTION)).findFirst();
            if (optionalEmployee.isPresent()) {
                return optionalEmployee.get().getEmployeeId();
            }
            MessageDialogs.showYesNo(parent, "No employee found with group type PRODUCTION", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
        }
        PanelEmployeeDto employeeDto = getOrRequestEmployee(parent);
        return employeeDto == null ? 0 : employeeDto.getEmployeeId();
    }

    /**
     * Keeps asking until an employee is found. If the RFID dialog is already open, none is opened
     * and the user is only asked to retry. Any answer other than Yes throws RuntimeException with
     * the localized EMPLOYEE_NOT_SELECTED text.
     */
    public PanelEmployeeDto getOrRequestEmployee(JFrame parent) throws RuntimeException {
        PanelEmployeeDto employeeDto = systemSettings.getActiveRfidEmployee();
        while (employeeDto == null) {
            if (!AppContext.getInstance().isRfidDialogOpen()) {
                RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(false, false);
                employeeRFIDDialog.setVisible(true);
                employeeDto = employeeRFIDDialog.getEmployeeDto();
            }
            if (employeeDto == null) {
                String message = AppContext.translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN");
                int value = (int) MessageDialogs.showYesNo(parent, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                if (value != JOptionPane.YES_OPTION) {
                    String employeeNotSelected = AppContext.translate("EMPLOYEE_NOT_SELECTED");
                    throw new RuntimeException(employeeNotSelected);
                }
            }
        }
        return employeeDto;
    }

    public void refreshGoodQuantity() {
        JobOrder jobOrder = systemSettings.getJobOrder1();
        List<PanelEmployeeDto> panelEmployeeList = systemSettings.getEmployeeList();

        // In manual counting mode, the job order's own working employees decide whether counts are
        // reset.
        if (systemSettings.isManuelCountingMode()) {
            panelEmployeeList = jobOrder.getMyWorkingEmployees();
        }
        // A null or empty employee list resets the produced quantity. Otherwise the good quantity
        // comes from the current mode employee, if any.
        if (CollectionUtils.isEmpty(panelEmployeeList)) {
            jobOrder.setGoodQuantity(0);
        } else {
            PanelEmployeeDto employeeDto = systemSettings.getCurrentModeEmployee();
            if (employeeDto != null) {
                jobOrder.setGoodQuantity(employeeDto.getGoodQuantity());
            }
        }
    }

    /**
     * The two try blocks are separate so that a failure on the main workstation still lets the
     * others refresh. An exception inside the loop skips the remaining workstations.
     */
    public void refreshWorkstationWorkingTimes() {
        try {
            WorkstationService.getInstance().checkAndSetWorkingTime(systemSettings.getWorkstationId());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            for (WorkStationDto2 workStation : AppContext.panelWorkStationList.values()) {
                workStation.setWorkingTime(WorkstationService.getInstance().checkWorkingTime(workStation.getWorkStationId()));
                // Shared working time flags keyed by workstation id.
                systemSettings.getWorkstationWorkingTimeList().put(workStation.getWorkStationId(), workStation.isWorkingTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Handles scanned barcodes and USB port events for a workstation. Scans are turned into job
     * loading, produced-quantity counting or stock-transfer confirmation, depending on which OPC key
     * setting's expression matches.
     */

    public Integer findEndLineJobOrderId(JobOrder jobOrder) {
        logger.info("findEndLineJobOrderId LEVEL-1 jobOrderId {}", jobOrder.getJobOrderId());
        Integer jobOrderId = null;
        try {
            // On IOException the error is only logged, and the method goes on with whatever
            // production order detail the job order already holds.
            jobOrder.setProductionOrderDetailDto(ProductionOrderService.getInstance()
                    .getProductionOrderDetail(jobOrder.getProdOrderId()));
        } catch (IOException e) {
            logger.error("findEndLineJobOrderId setProductionOrderDetailDto error {}", e.getMessage());
            e.printStackTrace();
        }

        List<ResponseJobOrderDto> jobOrderList = jobOrder.getProductionOrderDetailDto()
                .getJobOrderList();
        // The status filter lets through only PROCESSING, PLANNED and READY jobs.
        List<ResponseJobOrderDto> filteredJobs = jobOrderList.stream()
                .filter(j -> (j.getJobOrderStatus() != JobOrderStatusEnum.COMPLETED
                        || j.getJobOrderStatus() != JobOrderStatusEnum.CANCELLED) && (j.getJobOrderStatus()
                        == JobOrderStatusEnum.PROCESSING || j.getJobOrderStatus() == JobOrderStatusEnum.PLANNED
                        || j.getJobOrderStatus() == JobOrderStatusEnum.READY))
                .collect(Collectors.toList());

        logger.info("findEndLineJobOrderId LEVEL-2 filteredJobs size {}", filteredJobs.size());

        if (!filteredJobs.isEmpty()) {
            // the end-line job carries order number "10"
            ResponseJobOrderDto result = filteredJobs.stream()
                    .filter(j -> "10".equals(j.getOrderNo()))
                    .findFirst()
                    .orElse(null);
            if (result != null) {
                logger.info("findEndLineJobOrderId LEVEL-3 result {}", result);
                // The id comes from the first operation of the end-line job. If there are no
                // operations, or the first has no job order id, the method returns null.
                if (result.getJobOrderOperations() != null && !result.getJobOrderOperations().isEmpty()
                        && result.getJobOrderOperations().get(0) != null
                        && result.getJobOrderOperations().get(0).getJobOrderId() != null) {
                    JobOrderOperationDto firstOperation = result.getJobOrderOperations().get(0);
                    jobOrderId = firstOperation.getJobOrderId();
                }
            }
        }

        logger.info("findEndLineJobOrderId LEVEL-4 found jobOrderId {}", jobOrderId);
        return jobOrderId;
    }

    private void showCloneDialog(int jobOrderOperationId) {
        JDialog divideCloneDialog = new JDialog(AppContext.getInstance().getMainFrame(),
                Dialog.ModalityType.APPLICATION_MODAL);
        divideCloneDialog.setSize(1000, 400);
        divideCloneDialog.getContentPane().setLayout(new BorderLayout());
        divideCloneDialog.setLocationRelativeTo(null);
        divideCloneDialog.setUndecorated(true);
        divideCloneDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        divideCloneDialog.setModal(true);
        DivideClonePanel divideJob = new DivideClonePanel(null, null, null,
                divideCloneDialog, jobOrderOperationId, "clone");
        divideCloneDialog.getContentPane().add(divideJob);
        divideCloneDialog.setVisible(true);
    }

    private void initializeUSBMonitoring() {
        logger.info("DassService | initializeUSBMonitoring | Level - 1 | starting USB monitoring");
        if (PropertiesUtil.getInstance().getOperatingSystem().equals(PropertiesUtil.LINUX_OS)) {
            LinuxUsbMonitor.getInstance()
                    .addListener(this);
            LinuxUsbMonitor.getInstance()
                    .startMonitoring();
        } else if (PropertiesUtil.getInstance().getOperatingSystem().equals(PropertiesUtil.WINDOWS_OS)) {
            WindowsUsbMonitor.getInstance()
                    .addListener(this);
            WindowsUsbMonitor.getInstance()
                    .startMonitoring();
        }
    }

    @Override
    public void onUSBPortEvent(UsbPortEvent event) {
        logger.info("DassService | onUSBPortEvent | Level - 1 | event: {}", event);

        String portName = event.getPortName();
        // Event types other than CONNECTED and DISCONNECTED are ignored.
        switch (event.getEventType()) {
            case CONNECTED:
                handlePortConnected(portName);
                break;
            case DISCONNECTED:
                handlePortDisconnected(portName);
                break;
            default:
                break;
        }
    }

    private void handlePortConnected(String portName) {
        logger.info("DassService | handlePortConnected | Level - 1 | port: {}", portName);

        // The checks are not exclusive. A port name containing both "COM" and "barcode" sets both
        // indicators. "COM" covers Windows port names and "ttyUSB" covers Linux ones.
        if (portName.contains("ttyUSB") || portName.contains("COM")) {
            // Monitor callbacks arrive off the Swing event thread, so every frame update is queued
            // with invokeLater.
            SwingUtilities.invokeLater(() ->
                systemSettings.getMainFrame()
                        .setUSBConnected(true));
        }

        if (portName.contains("msfbarcode") || portName.contains("barcode")) {
            SwingUtilities.invokeLater(() -> systemSettings.getMainFrame()
                    .setBarcodeActive(true));
        }

        if (portName.contains("msfrfid")) {
            SwingUtilities.invokeLater(() -> {
                // The RFID button is looked up when the queued task runs, not when the event
                // arrives, so it may still be null then.
                if (systemSettings.getMainFrame()
                        .getBtnRfid() != null) {
                    systemSettings.getMainFrame()
                            .getBtnRfid()
                            .setEnabled(true);
                }
            });
        }
    }

    private void handlePortDisconnected(String portName) {
        logger.info("DassService | handlePortDisconnected | Level - 1 | port: {}", portName);

        if (portName.contains("ttyUSB")) {
            SwingUtilities.invokeLater(() -> systemSettings.getMainFrame()
                    .setUSBConnected(false));
        }

        if (portName.contains("msfbarcode")) {
            SwingUtilities.invokeLater(() ->
                systemSettings.getMainFrame()
                        .setBarcodeActive(false));
        }

        if (portName.contains("msfrfid")) {
            SwingUtilities.invokeLater(() -> {
                if (systemSettings.getMainFrame()
                        .getBtnRfid() != null) {
                    systemSettings.getMainFrame()
                            .getBtnRfid()
                            .setEnabled(false);
                }
            });
        }
    }

    private List<OpcKeySettingDto> getEquipmentKeySettingsByEquipmentId(Integer workstationId, Integer equipmentId) {
        logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 1 | workstationId {}, equipmentId {}",
                workstationId, equipmentId);

        // computeIfAbsent caches an empty list too. Equipment with no matching settings stays
        // empty until the process restarts. The workstationId is only read on a cache miss.
        return equipmentKeySettingsCache.computeIfAbsent(equipmentId, k -> {
            logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 2 | cache miss, filtering");

            List<OpcKeySettingDto> opcKeySettings = AppContext.opcKeySettingsMapByWorkstation.getOrDefault(workstationId, List.of());

            List<OpcKeySettingDto> filtered = opcKeySettings.stream()
                    .filter(s -> Boolean.TRUE.equals(s.getForEquipment()) && equipmentId.equals(s.getEquipmentId()) &&
                            StringUtils.isNotEmpty(s.getMsfKey()
                                    .getMessage()) 
                            && StringUtils.isNotEmpty(s.getExpression()))
                    .toList();

            logger.debug("DassService | getEquipmentKeySettingsByEquipmentId | Level - 3 | filtered count {}", filtered.size());
            return filtered;
        });
    }

    @Override
    public void onBarcodeReceived(String barcode) {
    }

    @Override
    public void onEquipmentBarcodeReceived(String barcode, EquipmentDto equipmentDto) {
        // Blank or whitespace-only scans and a null equipment are dropped before any lock is
        // taken.
        if (equipmentDto == null || barcode == null || barcode.trim()
                .isEmpty()) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 1 | null or empty input");
            return;
        }

        logger.info("DassService | onAddBarcodeEvent | Level - 2 | eventObject {}, equipmentId {}", barcode, equipmentDto.getEquipmentId());

        Integer workstationId = equipmentDto.getMaintenanceWorkstationId();
        Integer equipmentId = equipmentDto.getEquipmentId();

        if (workstationId == null || equipmentId == null) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 3 | workstationId or equipmentId null");
            return;
        }

        ReentrantLock lock = equipmentLocks.computeIfAbsent(equipmentId, k -> new ReentrantLock());
        AtomicBoolean isProcessing = processingFlags.computeIfAbsent(equipmentId, k -> new AtomicBoolean(false));

        // A second scan for the same equipment arriving while one is in progress is discarded, not
        // queued.
        if (!isProcessing.compareAndSet(false, true)) {
            logger.warn("DassService | onAddBarcodeEvent | Level - 4 | duplicate processing prevented for equipmentId {}", equipmentId);
            return;
        }

        try {
            // If the lock is not acquired within 3 seconds the scan is dropped. The outer finally
            // still clears the busy flag.
            if (!lock.tryLock(3, TimeUnit.SECONDS)) {
                logger.error("DassService | onAddBarcodeEvent | Level - 5 | lock timeout for equipmentId {}", equipmentId);
                return;
            }

            try {
                logger.info("DassService | onAddBarcodeEvent | Level - 6 | workstationId {}, equipmentId {}", workstationId, equipmentId);

                List<OpcKeySettingDto> settings = getEquipmentKeySettingsByEquipmentId(workstationId, equipmentId);

                if (CollectionUtils.isEmpty(settings)) {
                    logger.warn("DassService | onAddBarcodeEvent | Level - 7 | no settings found");
                    return;
                }

                logger.info("DassService | onAddBarcodeEvent | Level - 8 | settings size {}", settings.size());

                // Settings are tried in list order and the first match wins. A barcode matching
                // several expressions triggers only the first one's action.
                for (OpcKeySettingDto setting : settings) {
                    if (StringUtils.isEmpty(setting.getExpression())) continue;

                    try {
                        // String.matches needs the whole barcode to match the expression, not just
                        // a part of it. An invalid expression throws here; it is logged and the
                        // loop moves on to the next setting.
                        if (barcode.matches(setting.getExpression())) {
                            logger.info("DassService | onAddBarcodeEvent | Level - 9 | matched pattern, msfKey {}", setting.getMsfKey());
                            processBarcodeAction(barcode, workstationId, setting);
                            return;
                        }
                    } catch (Exception e) {
                        logger.error("DassService | onAddBarcodeEvent | Level - 10 | pattern match error, expression {}", setting.getExpression(), e);
                    }
                }

            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            logger.error("DassService | onAddBarcodeEvent | Level - 11 | interrupted", e);
            Thread.currentThread()
                    .interrupt();
        } catch (Exception e) {
            logger.error("DassService | onAddBarcodeEvent | Level - 12 | error", e);
        } finally {
            // Runs on every exit path, including the early returns, so the equipment can accept
            // scans again.
            isProcessing.set(false);
        }
    }

    private void processBarcodeAction(String barcode, Integer workstationId, OpcKeySettingDto setting) {
        logger.info("DassService | processBarcodeAction | Level - 1 | barcode {}, msfKey {}, workstationId {}",
                barcode, setting.getMsfKey(), workstationId);

        // Actions for one workstation run one at a time. A waiting action gives up after 2 seconds
        // and the scan is lost.
        ReentrantLock lock = workstationLocks.computeIfAbsent(workstationId, k -> new ReentrantLock());

        try {
            if (!lock.tryLock(2, TimeUnit.SECONDS)) {
                logger.error("DassService | processBarcodeAction | Level - 2 | lock timeout workstationId {}", workstationId);
                return;
            }

            try {
                PLCDataTypeEnum msfKey = setting.getMsfKey();

                if (msfKey == null) {
                    logger.warn("DassService | processBarcodeAction | Level - 3 | null msfKey");
                    return;
                }

                // May be null when no job is registered for the workstation. The produced-quantity
                // and confirm branches return early in that case.
                JobOrder jobOrderData = JobOrderRegistry.getInstance()
                        .getByWorkstationId(workstationId);

                switch (msfKey) {
                    case LOAD_JOB_BY_REFERENCE:
                        logger.info("DassService | processBarcodeAction | Level - 4 | loading job");
                        closeOldAndLoadOrGetJobOrder(null, null, null, null, barcode, null, workstationId, null, jobOrderData, null, null);
                        break;

                    case PRODUCED_GOOD_QUANTITY:
                        logger.info("DassService | processBarcodeAction | Level - 5 | produced good quantity");
                        handleProducedGoodQuantity(barcode, jobOrderData);
                        break;

                    case CONFIRM_STOCK_TRANSFER:
                        logger.info("DassService | processBarcodeAction | Level - 6 | confirm stock transfer");
                        confirmStockTransfer(barcode, jobOrderData);
                        break;

                    default:
                        logger.warn("DassService | processBarcodeAction | Level - 7 | unknown msfKey {}", msfKey);
                        break;
                }

            } finally {
                lock.unlock();
            }

        } catch (InterruptedException e) {
            logger.error("DassService | processBarcodeAction | Level - 6 | interrupted", e);
            Thread.currentThread()
                    .interrupt();
        } catch (Exception e) {
            logger.error("DassService | processBarcodeAction | Level - 7 | error", e);
        }
    }

    private void handleProducedGoodQuantity(String barcode, JobOrder jobOrderData) {
        logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 1 | barcode: {}", barcode);

        if (jobOrderData == null || CollectionUtils.isEmpty(jobOrderData.getStockToProduceList())) {
            logger.warn("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 2 | invalid job data");
            return;
        }

        // The barcode is compared with each stock number. With no match, the first stock is
        // credited. Example: stocks "A" and "B"; a scan of "B" adds 1 to B, and a scan of "X" adds
        // 1 to A.
        JobOrderStock targetStock = jobOrderData.getStockToProduceList()
                .stream()
                .filter(stock -> stock.getStockNo() != null && stock.getStockNo()
                        .equals(barcode))
                .findFirst()
                .orElseGet(() -> {
                    logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 3 | material not found, using first element");
                    return jobOrderData.getStockToProduceList()
                            .get(0);
                });

        logger.info("DassService | processBarcodeAction | handleProducedGoodQuantity | Level - 4 | target stock: {}", targetStock.getStockId());

        // Each scan counts as exactly one good unit.
        addGoodQuantity(targetStock, 1d, jobOrderData, false);
    }

    private void confirmStockTransfer(String barcode, JobOrder jobOrderData) throws IOException {
        confirmStockTransferAttempt(barcode, jobOrderData, false);
    }

    /**
     * The recursion is at most two levels deep. The first call may refresh the notifications, and
     * the second call, with retryAttempted true, only confirms or warns.
     */
    private void confirmStockTransferAttempt(String barcode, JobOrder jobOrderData, boolean retryAttempted) throws IOException {
        logger.info("DassService | handleConfirmStockTransfer | Level - 1 | retryAttempted {}", retryAttempted);

        if (jobOrderData == null) {
            logger.info("DassService | handleConfirmStockTransfer | Level - 2 | jobOrderData null");
            return;
        }

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = filterStockTransferNotifications(barcode,
                jobOrderData);

        logger.info("DassService | handleConfirmStockTransfer | Level - 3 | result size {}",
                result.getContent() != null ? result.getContent().size() : 0);

        if (result.getContent() != null && !result.getContent().isEmpty()) {
            confirmStockTransferNotifications(result.getContent(), jobOrderData);
            logger.info("DassService | handleConfirmStockTransfer | Level - 4 | completed");
            return;
        }

        if (!retryAttempted) {
            logger.info("DassService | handleConfirmStockTransfer | Level - 5 | no notifications, attempting update");

            // Errors from the refresh or from the retry are logged and swallowed. An IOException
            // from the first filter call still reaches the caller.
            try {
                updateNotificationsByBarcode(barcode, jobOrderData);
                logger.info("DassService | handleConfirmStockTransfer | Level - 6 | updated notifications");

                confirmStockTransferAttempt(barcode, jobOrderData, true);
            } catch (Exception e) {
                logger.error("DassService | handleConfirmStockTransfer | Level - 7 | error {}", e.getMessage(), e);
            }
        } else {
            logger.warn("DassService | handleConfirmStockTransfer | Level - 8 | no notifications after retry");
        }
    }

    private RestListMessage<ResponseStockTransferNotificationDetailDto> filterStockTransferNotifications(String barcode, JobOrder jobOrderData) throws IOException {
        logger.info("DassService | filterStockTransferNotifications | Level - 1 | barcode {}", barcode);

        RequestStockTransferNotificationDetailFilterDto filterDto = new RequestStockTransferNotificationDetailFilterDto();
        filterDto.setItemNo(jobOrderData.getJobOrderId());
        // A single request for page 1 with up to 999 rows. Notifications beyond that are not
        // fetched.
        filterDto.setPageSize(999);
        filterDto.setPlantId(AppContext.getInstance().getPlantId());
        filterDto.setPageNumber(1);
        filterDto.setBarcode(barcode);
        filterDto.setGoodMovementDocumentType(GoodMovementDocumentTypeEnum.WORKSTATION);
        filterDto.setProdOrderId(jobOrderData.getProdOrderId());
        filterDto.setGoodsMovementActivityType(GoodsMovementActivityTypeEnum.TRANSFER_POSTING);
        // Only REQUESTED transfer-posting notifications of the job order and its production order
        // are asked for, limited to operations that are planned, processing, long-term processing
        // or waiting.
        filterDto.setJobOrderOperationStatusList(Arrays.asList(JobOrderOperationStatusEnum.PLANNED,
                JobOrderOperationStatusEnum.PROCESSING,
                JobOrderOperationStatusEnum.LONG_TERM_PROCESSING,
                JobOrderOperationStatusEnum.WAITING));
        filterDto.setGoodsMovementStatus(GoodsMovementNotificationStatusEnum.REQUESTED);

        RestListMessage<ResponseStockTransferNotificationDetailDto> result = stockService.filterStockTransferNotifications(filterDto);

        // keep only notifications of stock-managed items
        if (result.getContent() != null) {
            List<ResponseStockTransferNotificationDetailDto> filteredList = result.getContent()
                    .stream()
                    .filter(ResponseStockTransferNotificationDetailDto::isStockManagement)
                    .collect(Collectors.toList());

            result.setContent(filteredList);
            // After filtering, totalElements is the filtered count, not the server's total.
            result.setTotalElements(filteredList.size());
        }

        logger.info("DassService | filterStockTransferNotifications | Level - 2 | filtered size {}", result.getTotalElements());

        return result;
    }

    private void confirmStockTransferNotifications(List<ResponseStockTransferNotificationDetailDto> notifications, JobOrder jobOrderData) throws IOException {
        logger.info("DassService | confirmStockTransferNotifications | Level - 1 | notifications count {}", notifications.size());

        // Notifications are confirmed one by one. If one call throws, the ones before it stay
        // confirmed and finishJobOrder is not reached.
        for (ResponseStockTransferNotificationDetailDto notification : notifications) {
            RequestConfirmStockTransferNotificationDetailDto confirmDto = buildConfirmDto(notification);
            StockService.getInstance()
                    .confirmNotification(confirmDto);
            logger.info("DassService | confirmStockTransferNotifications | Level - 2 | confirmed notificationId {}", notification.getStockTransferNotificationDetailId());
        }

        // The job order is finished only after every notification in the list was confirmed.
        finishJobOrder(jobOrderData);
        logger.info("DassService | confirmStockTransferNotifications | Level - 3 | workstation component updated");
    }

    /**
     * Copies the notified quantity, dimensions, barcode and location as they are, so the transfer
     * is confirmed exactly as it was requested.
     */
    private RequestConfirmStockTransferNotificationDetailDto buildConfirmDto(ResponseStockTransferNotificationDetailDto selectedNotification) {
        RequestConfirmStockTransferNotificationDetailDto dt = new RequestConfirmStockTransferNotificationDetailDto();
        dt.setHeight(selectedNotification.getHeight());
        dt.setQuantity(selectedNotification.getQuantity());
        dt.setWidth(selectedNotification.getWidth());
        dt.setStockTransferNotificationDetailId(selectedNotification.getStockTransferNotificationDetailId());
        dt.setBarcode(selectedNotification.getBarcode());
        dt.setLocationNo(selectedNotification.getLocationNo());
        return dt;
    }

    private void updateNotificationsByBarcode(String barcode, JobOrder jobOrder) throws IOException {
        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-1 started...");

        RequestRefreshNotificationDto requestDto = new RequestRefreshNotificationDto();
        // The barcode is trimmed only for this refresh request. The filter request sends it as
        // scanned.
        requestDto.setBarcode(barcode.trim());
        requestDto.setJobOrderId(jobOrder.getJobOrderId());
        requestDto.setProdOrderId(jobOrder.getProdOrderId());

        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-2 jobOrderId {}, prodOrderId {}, barcode {}",
                jobOrder.getJobOrderId(), jobOrder.getProdOrderId(), barcode);

        StockService.getInstance()
                .updateStockReservationNotification(requestDto);

        logger.info("DassService | handleConfirmStockTransfer | updateNotificationsByBarcode LEVEL-3 completed");
    }

}
