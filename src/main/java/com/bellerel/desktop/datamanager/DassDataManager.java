/*
 * Buffers live workstation samples (JobSchedule objects) that arrive on a queue, and detects which
 * of them carry a state, quantity or job change compared with the last sample cached for the same
 * workstation and job order operation. It then writes those changes to the database at set
 * intervals. Producers call enqueuePowerData, and a single lazily created thread drains the queue
 * into addChangesToList, which fills the pending change sets. When elapsed-time thresholds are
 * reached, that thread submits the commit methods to a fixed thread pool. Detection and every
 * commit method synchronize on this instance, so a running commit holds off sample processing and
 * commits never overlap. Pending entries are normally cleared only after a successful write,
 * except that a -1 (duplicate) result for state changes also clears them.
 */
package com.bellerel.desktop.datamanager;

import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.JobSchedule;
import com.bellerel.desktop.model.QuantityTotals;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.KeyedCache;
import com.bellerel.desktop.locale.MapKeyedCache;
import com.bellerel.dto.MyQuantityObject;
import com.bellerel.dto.WebsocketJobMonitoringDto;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Stopwatch;

import java.sql.Connection;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.joborderhourlyplan.JobOrderHourlyPlanRepository;
import com.bellerel.desktop.service.JobOrderEndService2;

/**
 * Runs as its own thread, and the constructor starts it, so the first getInstance call is what
 * begins queue processing.
 */
public class DassDataManager extends Thread {

	protected static final Logger logger = LoggerFactory.getLogger(DassDataManager.class);

	/**
	 * Counts consecutive samples that had a cached predecessor, across all workstations together.
	 * Once it exceeds unchangedLimit, detectProductionChanges records a quantity change even when
	 * no difference was found.
	 */
	private final AtomicInteger quantityChangeCounter = new AtomicInteger(0);

	/**
	 * Shared by all workstations, this counts consecutive samples judged to have unchanged machine
	 * state. Past unchangedLimit, the next sample is recorded anyway and the counter returns to
	 * zero.
	 */
	private final AtomicInteger machineStateCounter = new AtomicInteger(0);

	/**
	 * Same role as machineStateCounter, but for workstation state, and also shared across all
	 * workstations.
	 */
	private final AtomicInteger workStationStateCounter = new AtomicInteger(0);
	/**
	 * With 30, the state counters let 31 unchanged samples through (counter values 0 to 30) and
	 * record the 32nd. The quantity counter forces a record on the sample that finds it at 31.
	 */
	private final int unchangedLimit = 30;

	/**
	 * Unbounded input queue, filled by enqueuePowerData and taken one element at a time by the
	 * processing loop. It is public, so other code can also add to it directly.
	 */
	public BlockingQueue<JobSchedule> powerData = new LinkedBlockingQueue<>();

	/**
	 * DAO that every state, quantity and cycle commit uses for the actual inserts and updates.
	 */
	private final WorkstationDao workstationDao = WorkstationDao.getInstance();

	/**
	 * Pending workstation-state samples per workstation id, written and cleared by
	 * commitWsStateChanges. Each value is a HashSet, so equal JobSchedule objects collapse into
	 * one entry.
	 */
	private final ConcurrentHashMap<Integer, Set<JobSchedule>> workStationStateChanges = new ConcurrentHashMap<>();
	/**
	 * Pending machine-state samples per workstation id, written and cleared by
	 * commitMachineStateChanges, with the same HashSet behaviour.
	 */
	private final ConcurrentHashMap<Integer, Set<JobSchedule>> machineStateChanges = new ConcurrentHashMap<>();
	/**
	 * Samples whose quantities are written per employee. Each add copies the backing array, and
	 * iteration during a commit works on a snapshot.
	 */
	private final Set<JobSchedule> quantityChanges = new CopyOnWriteArraySet<>();
	/**
	 * Samples whose cycle quantity or summed totals changed. They feed both the hourly plan update
	 * and the cycle duration insert.
	 */
	private final Set<JobSchedule> cycleBaseTimingChanges = new CopyOnWriteArraySet<>();
	/**
	 * Latest sample per job order operation id for the job quantity update. A later sample for the
	 * same operation replaces the earlier one, so only the newest values get written.
	 */
	private final Map<Integer, JobSchedule> jobOperationChanges = new ConcurrentHashMap<>();

	public static CopyOnWriteArraySet<StopDto2> failledStopSetList = new CopyOnWriteArraySet<>();
	public static CopyOnWriteArraySet<JobSchedule> failledUpdateMachineStateSetList = new CopyOnWriteArraySet<>();
	public static CopyOnWriteArraySet<JobSchedule> failledUpdateWorkStationStateSetList = new CopyOnWriteArraySet<>();

	private static DassDataManager instance;

	/**
	 * Id of the last machine-state row inserted per workstation. A missing or zero value makes the
	 * next commit close the previous state by the search path instead of by id.
	 */
	private final ConcurrentHashMap<Integer, Integer> lastMachineStateChangeIds = new ConcurrentHashMap<>();
	/**
	 * Id of the last workstation-state row inserted per workstation, used the same way as
	 * lastMachineStateChangeIds.
	 */
	private final ConcurrentHashMap<Integer, Integer> lastWorkStationStateChangeIds = new ConcurrentHashMap<>();
	/**
	 * Per workstation, the last sample seen for each job order operation, keyed by the operation
	 * id as a string. Each new sample is compared against this baseline.
	 */
	private final ConcurrentHashMap<Integer, KeyedCache<JobSchedule>> jobCaches = new ConcurrentHashMap<>();

	/**
	 * Runs the commit tasks. Because those methods synchronize on this instance, submitted commits
	 * still execute one at a time.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(8);

	/**
	 * Reference time for isFiveMinPass, moved forward each time that method reports a five-minute
	 * pass.
	 */
	private LocalDateTime lastFiveMinCheck = LocalDateTime.now();

	/**
	 * The started field is initialised before this body runs, so the guarded start() below
	 * launches the thread here exactly once.
	 */
	private DassDataManager() {
		this.setName("DassDataManager");
		this.setUncaughtExceptionHandler((t, e) ->
			logger.error("DassDataManager | run | Level - 0. uncaught", e)
		);
		this.start();
	}

	/**
	 * Creates the singleton on the first call, which also starts its thread and registers the
	 * shutdown hook. Later calls return the same object.
	 */
	public static DassDataManager getInstance() {
		if (instance == null) {
			instance = new DassDataManager();
			registerShutdownHook();
		}
		return instance;
	}

    /**
     * Guards start(), so a second call does not reach Thread.start, which throws
     * IllegalThreadStateException for a thread that is already started.
     */
    private volatile boolean started = false;

	// Global uncaught exception safety net (thread-scoped handler set inside constructor)
	static {
		// Installed when the class loads and applies JVM-wide to every thread that has no handler
		// of its own.
		Thread.setDefaultUncaughtExceptionHandler((t, e) ->
			logger.error("DassDataManager | defaultUncaught | Level - 1.", e)
		);
	}

    // Starts the thread only once
    @Override
    public synchronized void start() {
        if (!started) {
            super.start();
            started = true;
        }
    }

    /**
     * Errors treated as unrecoverable. VirtualMachineError covers cases such as OutOfMemoryError
     * and StackOverflowError, and run rethrows these instead of restarting the loop.
     */
    private boolean isFatalThrowable(Throwable t) {
        return t instanceof VirtualMachineError
                || t instanceof ThreadDeath
                || t instanceof LinkageError;
    }

	/**
	 * Called from getInstance when the instance is created, so each created instance adds one
	 * hook.
	 */
	private static void registerShutdownHook() {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				logger.info("DassDataManager | shutdownHook | Level - 1.");
				if (instance != null) {
					// The push must come before shutdown, since a shut-down executor rejects new
					// submissions. The hook then waits for the submitted commits to finish.
					instance.pushChangesToDB2();
					instance.executor.shutdown();
					// The hook returns after at most 30 seconds, whether or not the submitted
					// commits have finished.
					instance.executor.awaitTermination(30, TimeUnit.SECONDS);
				}
			} catch (Throwable e) {
				logger.error("DassDataManager | shutdownHook | Level - 2.", e);
			}
		}, "DassDataManager-ShutdownHook"));
	}

	/**
	 * Supervises runProcessDataLoop. A non-fatal throwable is logged, and the loop restarts after
	 * a backoff that grows by one second per restart up to 30 seconds, plus 0 to 249 ms of random
	 * jitter. Example: the third restart sleeps 3000 ms plus jitter; from the thirtieth on it
	 * stays at 30000 ms plus jitter, because a failure never resets restartCount.
	 */
	@Override
	public void run() {
		// Graceful restart strategy
		int restartCount = 0;
		final long BACKOFF_BASE_MS = 1000; // 1s
		final long MAX_BACKOFF_MS = 30000; // 30s cap
		logger.info("DassDataManager | run | Level - 1. started");
		// Outer supervisor loop restarts the inner data loop on uncaught throwable
		while (true) { // restart loop
			try {
				runProcessDataLoop();
				// If runProcessDataLoop returns normally (unlikely), reset restart counter
				restartCount = 0;
			} catch (Throwable t) { // catch Throwable to include Errors
				if (isFatalThrowable(t)) {
					logger.error("DassDataManager | run | Level - 2. fatal", t);
					// Rethrowing ends run and with it this thread; the handler set in the
					// constructor logs the throwable.
					throw t; // give up on fatal JVM-level errors
				}
				restartCount++;
				logger.error("DassDataManager | run | Level - 3. uncaught restart {}", restartCount, t);
				long backoffMs = Math.min(BACKOFF_BASE_MS * restartCount, MAX_BACKOFF_MS);
				backoffMs += ThreadLocalRandom.current().nextLong(250);
				try {
					// An interruption during the sleep only shortens the wait; the restart happens
					// either way.
					Thread.sleep(backoffMs);
				} catch (InterruptedException ie) {
					logger.warn("DassDataManager | run | Level - 4. interrupted during backoff");
				}
				logger.warn("DassDataManager | run | Level - 5. restarting {}", restartCount);
			}
		}
	}

	/**
	 * Blocks on the queue for each sample, processes it, then checks the time elapsed since
	 * firstTimestamp. After at least 20 s in a round, production properties are pushed once; at 40
	 * s or more everything is pushed and a new round begins. These checks run only after a sample
	 * arrives, so an idle queue triggers no pushes. Example: samples at 25 s and 41 s trigger the
	 * partial push and then the full push, and the round restarts at 41 s.
	 */
	private void runProcessDataLoop() {
        long firstTimestamp = System.currentTimeMillis();
        boolean isFirstRound = true;
        int iterationCount = 0;

        logger.info("DassDataManager | run | processDataLoop | Level - 1. started");
        while (true) {
            try {
                iterationCount++;
                logger.trace("DassDataManager | run | processDataLoop | Level - 2. iteration {} queue size {}", iterationCount, powerData.size());
                // take() blocks until a sample is available. diff is measured after it returns, so
                // time spent waiting counts toward the round.
                JobSchedule data = powerData.take();
                long diff = System.currentTimeMillis() - firstTimestamp;
                logger.trace("DassDataManager | run | processDataLoop | Level - 3. data received diff {}ms wsId {}", diff, data.getWorkStationId());

                try {
                    processData(data, iterationCount);

                    // If the first sample of a round arrives after 40 s, this partial push and the
                    // full push below both run in the same iteration.
                    if (diff >= 20000 && isFirstRound) {
                        logger.info("💾 DassDataManager | run | processDataLoop | Level - 4. first round diff {}ms", diff);
                        pushProductionProperties();
                        isFirstRound = false;
                    }
                    if (diff >= 40000) {
                        logger.info("💾 DassDataManager | run | processDataLoop | Level - 5. full push diff {}ms", diff);
                        pushChangesToDB2();
                        // Resetting here starts the next 40-second round and re-arms the 20-second
                        // partial push.
                        firstTimestamp = System.currentTimeMillis();
                        isFirstRound = true;
                    }
                } catch (Exception pe) {
                    // Catching per iteration keeps one bad sample from unwinding to run, which
                    // would add a restart delay.
                    logger.error("DassDataManager | run | processDataLoop | Level - 6. iteration {} error", iterationCount, pe);
                }
            } catch (InterruptedException e) {
                // Interruption is logged and the loop keeps running
                logger.warn("DassDataManager | run | processDataLoop | Level - 7. interrupted, continuing");
            }
        }
	}

	/**
	 * Wraps addChangesToList with timing and error logging. The exception is rethrown so that the
	 * loop's per-iteration catch also handles it.
	 */
	private void processData(JobSchedule data, int iterationCount) {
		long startTime = System.currentTimeMillis();
		try {
			addChangesToList(data);
			logger.trace("DassDataManager | run | processDataLoop | processData | Level - 1. completed {}ms", (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			logger.error("DassDataManager | run | processDataLoop | processData | Level - 2. error", e);
			throw e;
		}
	}

	// Centralized interrupt handling to avoid unintended shutdown
	@Override
	public void interrupt() {
		// Overridden so that calling interrupt() on this thread only logs. This method never sets
		// the interrupt flag, so blocking calls in the loop are not woken by it.
		logger.warn("DassDataManager | interrupt | Level - 1. called but ignored");
	}

	/**
	 * Compares a sample with the cached sample for the same workstation and job order operation. A
	 * first sample for that pair goes unconditionally into the state, quantity and job operation
	 * sets. Otherwise, shift and employee differences are computed once and passed to the three
	 * detectors. Being synchronized on this instance, it cannot interleave with the commit methods
	 * that clear the same sets.
	 */
	public synchronized void addChangesToList(JobSchedule data) {
		Stopwatch stopwatch = CollectionUtils.startStopwatch();
		JobSchedule previousJobSch = null;

		// A new workstation gets an empty cache here, so previousJobSch stays null and the sample
		// counts as the first one.
		if (jobCaches.containsKey(data.getWorkStationId())) {
			previousJobSch = jobCaches.get(data.getWorkStationId()).get(String.valueOf(data.getJobOrderOperationId()));
		} else {
			jobCaches.put(data.getWorkStationId(), new MapKeyedCache<>());
		}

		if (previousJobSch == null) {
			logger.info("addChangesToList-STEP1 previousJobSch null {}", data);
			recordWorkStationStateChange(data);
			recordMachineStateChange(data);
			quantityChanges.add(data);
			jobOperationChanges.put(data.getJobOrderOperationId(), data);
			jobCaches.get(data.getWorkStationId()).put(String.valueOf(data.getJobOrderOperationId()), data);
		} else {
			logger.trace("addChangesToList-STEP2 previousJobSch null {}", data);
			boolean shiftChanged = previousJobSch.getShiftId() != data.getShiftId();
			// Employee ids are joined in list order after keeping only those assigned to this
			// workstation. Example: ids 12 and 15 give "12,15", and the same ids listed as 15 then
			// 12 count as an employee change.
			String prevEmployee = previousJobSch.getEmployeeDtoList().stream()
					.filter(employee -> employee.getWorkStationId() == data.getWorkStationId())
					.map(employee -> "" + employee.getEmployeeId())
					.collect(Collectors.joining(","));
			String currentEmployee = data.getEmployeeDtoList().stream()
					.filter(employee -> employee.getWorkStationId() == data.getWorkStationId())
					.map(employee -> "" + employee.getEmployeeId())
					.collect(Collectors.joining(","));
			boolean employeeChanged = !prevEmployee.equals(currentEmployee);
			try {
				detectWorkStationStateChange(previousJobSch, data, shiftChanged, prevEmployee, currentEmployee, employeeChanged);
				detectMachineStateChange(previousJobSch, data, shiftChanged, prevEmployee, currentEmployee, employeeChanged);
				detectProductionChanges(previousJobSch, data, shiftChanged, employeeChanged);
				CollectionUtils.logElapsed(stopwatch,"DassDataManager addChangesToList");
				stopwatch.reset();
				// Incremented after detection, so detectProductionChanges sees the value from
				// before this sample.
				quantityChangeCounter.getAndIncrement();
			} catch (Exception e) {
				logger.error("DassDataManager | addChangesToList | Level - 1. error e {}", e.getMessage(), e);
			}
		}
		// Runs on both paths, so the newest sample becomes the baseline even when a detector
		// threw.
		upsertCache(data);
	}
	private void upsertCache(JobSchedule data) {
		try {
			int wsId = data.getWorkStationId();
			// computeIfAbsent covers the case where this workstation has no cache yet.
			KeyedCache<JobSchedule> cache = jobCaches.computeIfAbsent(wsId, id -> new MapKeyedCache<>());
			cache.put(String.valueOf(data.getJobOrderOperationId()), data);
		} catch (Exception ex) {
			logger.error("DassDataManager | upsertCache | {}", ex.getMessage(), ex);
		}
	}

	/**
	 * Adds the sample to the workstation's pending set, creating the set when none exists. The
	 * lock is taken on the interned string of the id, so all callers with the same id share one
	 * monitor.
	 */
	private void recordWorkStationStateChange(JobSchedule data) {
		String key = "" + data.getWorkStationId();
		synchronized (key.intern()) {
			Set<JobSchedule> wsState = null;
			if (workStationStateChanges.containsKey(data.getWorkStationId())) {
				wsState = workStationStateChanges.get(data.getWorkStationId());
				if (wsState == null) {
					wsState = new HashSet<>();
				}
			} else {
				wsState = new HashSet<>();
			}
			// The set is put back even when it came from the map, which is also how a newly
			// created set gets installed.
			wsState.add(data);
			workStationStateChanges.put(data.getWorkStationId(), wsState);
		}
	}

	/**
	 * Same scheme as recordWorkStationStateChange, applied to the machine-state pending sets.
	 */
	private void recordMachineStateChange(JobSchedule data) {
		String key = "" + data.getWorkStationId();
		synchronized (key.intern()) {
			Set<JobSchedule> macState = null;
			if (machineStateChanges.containsKey(data.getWorkStationId())) {
				macState = machineStateChanges.get(data.getWorkStationId());
				if (macState == null) {
					macState = new HashSet<>();
				}
			} else {
				macState = new HashSet<>();
			}
			macState.add(data);
			machineStateChanges.put(data.getWorkStationId(), macState);
		}
	}

	/**
	 * A sample counts as unchanged only when all of these hold: shift, status, job operation and
	 * employees match; the stop cause is irrelevant (status not STOPPED), unset (0) or unchanged;
	 * and the shared counter is at or below unchangedLimit. Example: a STOPPED sample whose stop
	 * cause moves from 3 to 5 is recorded, while one moving from 3 to 0 is not. Any recorded
	 * sample resets the counter to zero.
	 */
	private void detectWorkStationStateChange(JobSchedule previousJobSch, JobSchedule currentJobSch,
									 boolean shiftChanged, String prevEmployee, String currentEmployee, boolean employeeChanged) {
		try{
			logger.trace("WORKSTATION_STATE_CHANGE-STEP1 workstationId {}, ld job={} new job={} , old Workstation State={} new Workstation State={}, old Shift ID={} new Shift ID={} old Employee ={} new Employee ={} ",
					previousJobSch.getWorkStationId(), previousJobSch.getJobOrderOperationId(),currentJobSch.getJobOrderOperationId(),previousJobSch.getStatus() , currentJobSch.getStatus(),previousJobSch.getShiftId() , currentJobSch.getShiftId(),prevEmployee,currentEmployee);

			if (  !shiftChanged && previousJobSch.getStatus().equals(currentJobSch.getStatus())
					&& previousJobSch.getJobOrderOperationId() == currentJobSch.getJobOrderOperationId()
					&& ( !currentJobSch.getStatus().equals(WorkStationStateEnum.STOPPED) || currentJobSch.getStopCauseId() == 0 || currentJobSch.getStopCauseId() == previousJobSch.getStopCauseId() )
					&& !employeeChanged &&  workStationStateCounter.get()<= unchangedLimit) {
				workStationStateCounter.getAndIncrement();
			} else  {


				logger.trace("WORKSTATION_STATE_CHANGE-STEP2 workstationId {}, ld job={} new job={} , old Workstation State={} new Workstation State={}, old Shift ID={} new Shift ID={} old Employee ={} new Employee ={} ",
						previousJobSch.getWorkStationId(), previousJobSch.getJobOrderOperationId(),currentJobSch.getJobOrderOperationId(),previousJobSch.getStatus() , currentJobSch.getStatus(),previousJobSch.getShiftId() , currentJobSch.getShiftId(),prevEmployee,currentEmployee);

				recordWorkStationStateChange(currentJobSch);
				workStationStateCounter.set(0);
			}
		}catch (Exception e){
			logger.error("detectWsStateChange e {}", e.getMessage(),e);
		}
	}

	/**
	 * Same test as the workstation-state check, but on machine status, without the stop-cause
	 * clause, and with its own shared counter.
	 */
	private void detectMachineStateChange(JobSchedule previousJobSch, JobSchedule currentJobSch,
												boolean shiftChanged, String prevEmployee, String currentEmployee, boolean employeeChanged) {
		try{
			logger.trace("MACHINE_STATE_CHANGE-STEP1 workstationId {}, old job={} new job={}, old machine State={} new Machine State={} , old Shift ID={} new Shift ID={}, old Employee ={} new Employee ={} ",
					previousJobSch.getWorkStationId(), previousJobSch.getJobOrderOperationId(),currentJobSch.getJobOrderOperationId(),previousJobSch.getMachineStatus() , currentJobSch.getMachineStatus(),previousJobSch.getShiftId() , currentJobSch.getShiftId(),prevEmployee,currentEmployee);

			if ( !shiftChanged && previousJobSch.getMachineStatus().equals(currentJobSch.getMachineStatus())
					&& previousJobSch.getJobOrderOperationId() == currentJobSch.getJobOrderOperationId()
					&& !employeeChanged && machineStateCounter.get()<= unchangedLimit) {
				machineStateCounter.getAndIncrement();
			} else {
				logger.trace("MACHINE_STATE_CHANGE-STEP2 workstationId {}, old job={} new job={}, old machine State={} new Machine State={} , old Shift ID={} new Shift ID={}, old Employee ={} new Employee ={} ",
						previousJobSch.getWorkStationId(), previousJobSch.getJobOrderOperationId(),currentJobSch.getJobOrderOperationId(),previousJobSch.getMachineStatus() , currentJobSch.getMachineStatus(),previousJobSch.getShiftId() , currentJobSch.getShiftId(),prevEmployee,currentEmployee);

				recordMachineStateChange(currentJobSch);
				machineStateCounter.set(0);
			}
		}catch (Exception e){
			logger.error("detectMachineStateChange e {}", e.getMessage(),e);
		}
	}

	/**
	 * Sums produced, scrap and rework over materials and components for both samples. A difference
	 * in those totals, or in the produced cycle quantity, marks a cycle change. A quantity record
	 * is then added when any of several triggers fires, and a cycle change also refreshes the job
	 * operation entry.
	 */
	private void detectProductionChanges(JobSchedule previousJobSch, JobSchedule currentJobSch,
									   boolean shiftChanged, boolean employeeChanged) {
		List<WebsocketJobMonitoringDto> previous = new ArrayList<>();
		List<WebsocketJobMonitoringDto> current = new ArrayList<>();
		MyQuantityObject totalQuantityPrev = null;
		MyQuantityObject totalQuantityCurrent = null;
		boolean isCycleQuantityChanged = false;

		logger.trace("DassDataManager | detectProductionChanges | Level - 1 currentJobSch {}",currentJobSch);

		// Each call fills its own list. It returns null when either list on the sample is null,
		// which later makes hasQuantityChanged report no change.
		totalQuantityPrev = sumQuantities(previousJobSch, previous, totalQuantityPrev);
		totalQuantityCurrent = sumQuantities(currentJobSch, current, totalQuantityCurrent);

		if(previousJobSch != null && currentJobSch != null) {


			isCycleQuantityChanged = hasQuantityChanged(previousJobSch, currentJobSch, totalQuantityPrev, totalQuantityCurrent);

			logger.trace("DassDataManager | detectProductionChanges | Level - 2 isCycleQuantityChanged - {} ",isCycleQuantityChanged);
			if(isCycleQuantityChanged){

				cycleBaseTimingChanges.add(currentJobSch);
				logger.trace("DassDataManager | detectProductionChanges | Level - 2.2 cycleBaseTimingSet {} ",cycleBaseTimingChanges);

			}

		}

		// Evaluated on every call before the condition below, so the five-minute tick is used up
		// here even when another trigger already applies.
		boolean isFiveMinPass = isFiveMinPass();
		boolean force = isForcedReport(currentJobSch);
		// Quantity change
		try {

			// In the last clause, && binds tighter than the surrounding ||s. A job operation
			// change therefore triggers a record only when the sample is not a dummy shift or has
			// an operation id above zero.
			if (currentJobSch != null && previousJobSch != null &&
					(isCycleQuantityChanged || isFiveMinPass ||force || quantityChangeCounter.get()> unchangedLimit || shiftChanged
							|| previousJobSch.getStopCauseId() != currentJobSch.getStopCauseId() || employeeChanged
							|| previousJobSch.getStatus() != currentJobSch.getStatus()
							|| (!currentJobSch.isDummyShift() || currentJobSch.getJobOrderOperationId() > 0)
							&& previousJobSch.getJobOrderOperationId() != currentJobSch.getJobOrderOperationId())) {
				// Returns false when an equal sample is already pending; that case is only logged
				// as a warning below.
				boolean added = quantityChanges.add(currentJobSch);
				logger.trace("DassDataManager | detectProductionChanges | Level - 3 workstationId {},isCycleQuantityChanged {}, shiftChanged {}, employeeChanged {},  isFiveMinPass {},  status {} ", currentJobSch.getWorkStationId(),isCycleQuantityChanged ,shiftChanged, employeeChanged, isFiveMinPass ,currentJobSch.getStatus());
				// Resetting after any trigger means the counter limit applies only to a run of
				// samples that triggered nothing.
				quantityChangeCounter.set(0);
				if(!added) {logger.warn("DassDataManager | detectProductionChanges | Level - 6 added {}",added);}
			}
		} catch (Exception ex) {
			logger.error("DassDataManager | detectProductionChanges | Level - 7 ex {}", ex.getMessage(),ex);
			// Returning here skips the job operation update below for this sample.
			return;
		}

		if(isCycleQuantityChanged || quantityChangeCounter.get()> unchangedLimit) {
			if(currentJobSch != null) {
				// Replaces any pending entry for the same operation id with this newer sample.
				jobOperationChanges.put(currentJobSch.getJobOrderOperationId(), currentJobSch);
			}
			quantityChangeCounter.set(0);
			logger.trace("DassDataManager | detectProductionChanges | Level - 8 getWorkStationId {}, counter {}",currentJobSch.getWorkStationId() ,quantityChangeCounter.get());
		}

		 }

	private static boolean isForcedReport(JobSchedule currentJobSch) {
		return currentJobSch != null && currentJobSch.isForceForReporting();
	}

	/**
	 * Appends materials, then components, to the given list and reduces them pairwise with
	 * MyQuantityObject::sum; an empty combined list yields a zero total. If either list on the
	 * sample is null, the incoming total is returned unchanged.
	 */
	private MyQuantityObject sumQuantities(JobSchedule jobSch, List<WebsocketJobMonitoringDto> list, MyQuantityObject total) {
		if (jobSch != null && jobSch.getMaterialList() != null && jobSch.getComponentList() != null) {
			list.addAll(jobSch.getMaterialList());
			list.addAll(jobSch.getComponentList());
			total = list.stream()
					.map(x -> new MyQuantityObject(x.getProducedQuantity(), x.getScrapQuantity(), x.getReworkQuantity()))
					.reduce(MyQuantityObject::sum)
					.orElse(new MyQuantityObject(0.0, 0.0, 0.0));
		}
		return total;
	}
	/**
	 * Returns true for the first call made at least five minutes after the last true result (or
	 * after construction), and moves the reference time to now, so all callers share one tick.
	 * toMinutes truncates, so 4 min 59 s still gives false.
	 */
	public boolean isFiveMinPass(){
		LocalDateTime now = LocalDateTime.now();
		if(Duration.between(lastFiveMinCheck,now).toMinutes() >=5){
			lastFiveMinCheck = now;
			return true;
		}
		return false;
	}

	private boolean hasQuantityChanged(JobSchedule previousJobSch, JobSchedule currentJobSch,
									MyQuantityObject totalQuantityPrev, MyQuantityObject totalQuantity) {
		// A null total, which sumQuantities returns when a sample lacks a list, means no change is
		// reported.
		if(previousJobSch == null || currentJobSch == null || totalQuantityPrev == null || totalQuantity == null){ return false;}

		// The totals are doubles compared with exact inequality, so any difference, however small,
		// counts as a change.
		return (previousJobSch.getProducedCycleQuantity() != currentJobSch.getProducedCycleQuantity()) ||
				(totalQuantityPrev.getNormalQuantity() != totalQuantity.getNormalQuantity()) ||
				(totalQuantityPrev.getDefectQuantity() != totalQuantity.getDefectQuantity()) ||
				(totalQuantityPrev.getReworkQuantity() != totalQuantity.getReworkQuantity());
	}

	/**
	 * Does nothing unless AppContext reports a database connection. Otherwise it submits five
	 * commit tasks. They are synchronized on this instance, so they run one after another in
	 * whichever order the pool threads take the lock, and sample processing waits while one holds
	 * it. Each task logs its own failure, so one failing commit does not stop the others.
	 */
	public synchronized void pushChangesToDB2() {
		if(!AppContext.getInstance().isDbConnection()){
			return;
		}

		try {
			executor.submit(() -> {
				try {
					commitCycleBaseTimingChanges();
				} catch (Exception e) {
					logger.error("pushChangesToDB commitCycleBaseTimingChanges e {}", e.getMessage(),e);
				}
			});
			executor.submit(() -> {
				try {
					commitQuantityChanges();
				} catch (Exception e) {
					logger.error("pushChangesToDB commitQuantityChanges e {}", e.getMessage(),e);
				}
			});
			executor.submit(() -> {
				try {
					commitWsStateChanges();
				} catch (Exception e) {
					logger.error("pushChangesToDB commitWsStateChange e {}", e.getMessage(),e);
				}
			});
			executor.submit(() -> {
				try {
					commitMachineStateChanges();
				} catch (Exception e) {
					logger.error("pushChangesToDB commitMachineStateChanges e {}", e.getMessage(),e);
				}
			});
			executor.submit(() -> {
				try {
					commitJobValuesChanges();
				} catch (Exception e) {
					logger.error("pushChangesToDB commitJobValuesChanges e {}", e.getMessage(),e);
				}
			});
		} catch (Exception e) {
			// Submission itself can fail, for example with RejectedExecutionException once the
			// executor has been shut down.
			logger.error("pushChangesToDB e {}", e.getMessage(),e);
		}
	}

	/**
	 * Partial push used at the 20-second mark: cycle timings, quantities and job values, but not
	 * the state changes. Unlike pushChangesToDB2, it does not check the database flag first.
	 */
	public synchronized void pushProductionProperties(){
		executor.submit(() -> {
			try {
				commitCycleBaseTimingChanges();
			} catch (Exception e) {
				logger.error("pushOnlyProductionProperties commitCycleBaseTimingChanges e {}", e.getMessage(),e);
			}
		});
		executor.submit(() -> {
			try {
				commitQuantityChanges();
			} catch (Exception e) {
				logger.error("pushOnlyProductionProperties commitQuantityChanges e {}", e.getMessage(),e);
			}
		});

		executor.submit(() -> {
				try {
					commitJobValuesChanges();
				} catch (Exception e) {
					logger.error("pushOnlyProductionProperties e {}", e.getMessage(),e);
				}
			});

	}
	/**
	 * Runs the job value commit on the calling thread, but only while quantityChanges has pending
	 * entries; jobOperationChanges itself is not checked before the call.
	 */
	public synchronized void pushJobValueProperties(){

		if(quantityChanges.isEmpty()){
			return;
		}

		try {
			commitJobValuesChanges();
		} catch (Exception e) {
			logger.error("pushOnlyProductionJobValueProperties e {}", e.getMessage(),e);
		}

	}
	/**
	 * For each workstation with pending samples, this sorts them by record date, closes the
	 * previous open state at the first sample's date, inserts the sorted samples and remembers the
	 * last inserted id. With a known id, the previous row is closed by that id; with none (absent
	 * or 0), the DAO closes it using the operation id and date. The set is cleared on a positive
	 * id or on -1, which is logged as a duplicate entry; any other result keeps it for the next
	 * push.
	 */
	private synchronized void commitWsStateChanges() {

		logger.trace("commitWsStateChange-STEP1 state change list size {}",this.workStationStateChanges.values());

		Connection con = null;
		try {
			// Opened before the emptiness check, so a connection is opened and closed even when
			// nothing is pending.
			con = ConnectionProvider.getConnection();
			if (!this.workStationStateChanges.isEmpty()) {

				if (workStationStateChanges.size() > 10) {
					logger.warn("commitWsStateChange-STEP2 state changes size is bigger than expected {}",
							workStationStateChanges.size());
				}
				for (Map.Entry<Integer, Set<JobSchedule>> entry : workStationStateChanges.entrySet()) {
					int workStationId = entry.getKey();
					Set<JobSchedule> workStationStateChangeSet = entry.getValue();
					if (!workStationStateChangeSet.isEmpty()) {

						// Every pending sample needs a non-null record date. Comparator.comparing
						// throws on a null key, and the outer catch then ends this commit for all
						// remaining workstations.
						List<JobSchedule> sortedList = workStationStateChangeSet.stream()
								.sorted(Comparator.comparing(JobSchedule::getRecordDate)).collect(Collectors.toList());
						JobSchedule first = sortedList.get(0);
						if (lastWorkStationStateChangeIds.getOrDefault(workStationId, 0) == 0) {
							logger.trace("commitWsStateChange-STEP3 update previous Workstation state finish time look over all record workstationId {} ",
									workStationId);
							workstationDao.updatePreviousWorkstationStateFinishTime2(first.getJobOrderOperationId(),
									workStationId, first.getRecordDate(), con);
						} else {
							logger.trace("commitWsStateChange-STEP4 update previous Workstation state finish time with id {}, workstationId {}  ",
									lastWorkStationStateChangeIds.get(workStationId), workStationId);
							workstationDao.finishOtherWorkstationStates(workStationId, lastWorkStationStateChangeIds.get(workStationId),
									first.getRecordDate(), con);
							workstationDao.setWorkstationStateFinishTime2(lastWorkStationStateChangeIds.get(workStationId),
									first.getRecordDate(), con, workStationId);
						}
						logger.trace("commitWsStateChange-STEP5 insert workstation state changes workstationId {} ",
								first.getWorkStationId());
						int lastAddedWorkstationChangeId = workstationDao.insertWorkstationChangeAndGetLastAddedId(sortedList, con, true);

						lastWorkStationStateChangeIds.put(workStationId,lastAddedWorkstationChangeId);

						if (lastAddedWorkstationChangeId > 0) {
							logger.trace("commitWsStateChang-STEP6  insert workstation states success and clear list workstationId {}  ", workStationId);

						} else {
							logger.warn("commitWsStateChange-STEP7 insert workstation states fail  workstationId {} ", workStationId);

							if (lastAddedWorkstationChangeId == -1) {
								lastAddedWorkstationChangeId = 0;
								logger.warn(
										"commitWsStateChange-STEP7 duplicate entry exist so to continue adding record, workstation  State change set {} cleared",
										workStationStateChanges);

								workStationStateChanges.get(workStationId).clear();
							}

						}

						// Stored again after a -1 result has been turned into 0, so after a
						// duplicate the next commit uses the search path.
						lastWorkStationStateChangeIds.put(workStationId, lastAddedWorkstationChangeId);
						if (lastAddedWorkstationChangeId > 0) {
							workStationStateChanges.get(workStationId).clear();

						}
					}
				}
			}
		} catch (Exception e) {
			logger.warn("Workstation state changes update error {}", e.getMessage(), e);
		} finally {
			try {
				DbUtils.close(con);
				con = null;
			} catch (Exception e) {
				logger.error("log commitWsStateChange pushChangesToDB({}) final block", e.getMessage());
			}
		}

	}


	/**
	 * Same flow as commitWsStateChanges, but for machine states. The differences are that the
	 * connection is opened only when something is pending, and closing the previous state by id
	 * also passes the first sample's energy consumption.
	 */
	private synchronized void commitMachineStateChanges() {
		Connection con = null;
		try {
			logger.info("machine state change list size {}", machineStateChanges.size());
			if (!machineStateChanges.isEmpty()) {
				con = ConnectionProvider.getConnection();

				for (Integer workStationId : machineStateChanges.keySet()) {
					Set<JobSchedule> machineStateChangeSet = machineStateChanges.get(workStationId);
					if (!machineStateChangeSet.isEmpty()) {
						if (machineStateChangeSet.size() > 10) {
							logger.warn(
									"commitMachineStateChanges-STEP1 Machine state changes size is bigger than expected workStationId {}, size {}",
									workStationId, machineStateChangeSet.size());
						}

						List<JobSchedule> sortedList = machineStateChangeSet.stream()
								.sorted(Comparator.comparing(JobSchedule::getRecordDate)).collect(Collectors.toList());
						JobSchedule first = sortedList.get(0);

						if (lastMachineStateChangeIds.getOrDefault(workStationId, 0) == 0) {
							logger.trace("commitMachineStateChanges-STEP2 update previous machine state finish time look over all record workStationId {}",
									workStationId);

							workstationDao.updatePreviousMachineStateFinishTime(workStationId,
									first.getRecordDate(), con);
						} else {
							logger.trace("commitMachineStateChanges-STEP3 update previous machine state finish time with workStationId {} ,id {} ",
									workStationId, lastMachineStateChangeIds.get(workStationId));
							workstationDao.finishOtherMachineStates(workStationId,
									lastMachineStateChangeIds.get(workStationId), first.getRecordDate(), con);

							workstationDao.setMachineStateFinishTime2(lastMachineStateChangeIds.get(workStationId),
									first.getRecordDate(), con, first.getEnergyConsumption(), workStationId);
						}
						logger.trace("commitMachineStateChanges-STEP4 insert machine state changes workStationId {}",
								workStationId);
						int lastAddedMachineStateChangeId = workstationDao


								.insertMachineStateChanges(sortedList, con, true);

						if (lastAddedMachineStateChangeId > 0) {
							logger.trace("commitMachineStateChanges-STEP5 insert machine states success and clear list workStationId {} ", workStationId);

						} else {
							logger.warn("commitMachineStateChanges-STEP6 insert machine states fail  workStationId {} ", workStationId);

							if (lastAddedMachineStateChangeId == -1) {
								logger.warn(
										"commitMachineStateChanges-STEP7 duplicate entry exist so to continue adding record, workStationId {}, machine State set {} cleared ",
										workStationId, sortedList);

								lastAddedMachineStateChangeId = 0;

								machineStateChanges.get(workStationId).clear();
							}

						}

						// A -1 result was turned into 0 above, so after a duplicate the next
						// commit closes the previous machine state by the search path rather than
						// by id.
						lastMachineStateChangeIds.put(workStationId, lastAddedMachineStateChangeId);

						if (lastAddedMachineStateChangeId > 0) {
							machineStateChanges.get(workStationId).clear();

						}
					}
				}
			}
		} catch (Exception e) {
			logger.warn("commitMachineStateChanges-STEP8  Machine state changes update error {}", e.getMessage(),e);
		} finally {
			try {
				DbUtils.close(con);
				con = null;
			} catch (Exception e) {
				logger.error("commitMachineStateChanges final block e {}", e.getMessage(),e);
			}
		}

	}


	/**
	 * Writes all pending quantity samples in one DAO call and clears the set only on success. A
	 * failure leaves the whole set in place for the next push.
	 */
	private synchronized void commitQuantityChanges() {
		logger.trace("commitQuantityChanges | quantityChangeSet size={}", quantityChanges.size());
		if (quantityChanges.isEmpty()) {
			return;
		}
		if (quantityChanges.size() > 10) {
			logger.warn("commitQuantityChanges | size is bigger than expected {}", quantityChanges.size());
		}

		boolean success = workstationDao.insertQuantityChangeForEachEmployee(quantityChanges);
		if (success) {
			logger.trace("commitQuantityChanges | insert success, clearing set");
			quantityChanges.clear();
		} else {
			logger.warn("commitQuantityChanges | insert failed");
		}
	}

	/**
	 * Runs the hourly plan update over every pending cycle sample first, then drops samples whose
	 * workstation has cycle tracking disabled. The hourly plan therefore also sees samples that
	 * are never inserted as cycle durations. The remaining samples are inserted together and
	 * cleared only on success.
	 */
	private synchronized void commitCycleBaseTimingChanges() {
		logger.trace("commitCycleBaseTimingChanges | cycleBaseTimingSet size={}", cycleBaseTimingChanges.size());
		if (cycleBaseTimingChanges.isEmpty()) {
			return;
		}

		// Update hourly plan quantities before final processing
		updateHourlyPlanQuantities();

		// Filter cycleBaseTimingSet based on workstation settings
		filterCycleBaseTimingSet();

		if (cycleBaseTimingChanges.isEmpty()) {
			logger.trace("commitCycleBaseTimingChanges | skipped, no enabled workstations");
			return;
		}
		if (cycleBaseTimingChanges.size() > 10) {
			logger.warn("commitCycleBaseTimingChanges | size is bigger than expected {}", cycleBaseTimingChanges.size());
		}

		boolean success = workstationDao.insertProductionOrderCycleDurations(cycleBaseTimingChanges);
		if (success) {
			logger.trace("commitCycleBaseTimingChanges | insert success, clearing set");
			cycleBaseTimingChanges.clear();
		} else {
			logger.warn("commitCycleBaseTimingChanges | insert failed");
		}
	}



	/**
	 * Writes pending quantity samples on the calling thread and clears them only on success, like
	 * commitQuantityChanges but without its size warning.
	 */
	public synchronized void commitPropertiesChanges(boolean force){

		Stopwatch stopwatch = CollectionUtils.startStopwatch();

		logger.trace("commitPropertiesChanges-force quantity change list size {}",quantityChanges.size());
		if(!quantityChanges.isEmpty()){
			boolean succed = workstationDao.insertQuantityChangeForEachEmployee( quantityChanges);
			if(succed){
				logger.trace("commitPropertiesChanges-force insert quantity changes success and clear list ");
				quantityChanges.clear();
			}else {
				logger.warn("commitPropertiesChanges-force insert quantity changes fail  ");
			}
		}

		CollectionUtils.logElapsed(stopwatch, "DassDataManager commitPropertiesChanges");
		stopwatch.reset();

	}


	/**
	 * Updates each pending operation through JobOrderEndService2 and removes only the entries that
	 * succeeded; failed or throwing ones stay for the next push. Removing entries while iterating
	 * values() is permitted on ConcurrentHashMap, whose iterators are weakly consistent.
	 */
	private synchronized void commitJobValuesChanges(){
		Stopwatch stopwatch = CollectionUtils.startStopwatch();

		logger.trace("commitJobValuesChanges-STEP1 quantity change list size {}",jobOperationChanges.size());
		if(!jobOperationChanges.isEmpty()){

			if(jobOperationChanges.size()> 10){
				logger.warn("job order operation quantity  changes size is bigger than expected {}",jobOperationChanges.size());

			}




			for(JobSchedule sch :jobOperationChanges.values()) {
				try{
					boolean succed = JobOrderEndService2.getInstance().updateJobOrderCurrentQuantity2(sch);
					if (succed) {
						logger.trace("commitJobValuesChanges-STEP2 -insert job order operation quantity changes success for job {} and quantity {} and clear list ", sch.getJobOrderOperationId(), sch.getProducedCycleQuantity());
						jobOperationChanges.remove(sch.getJobOrderOperationId());
					} else {
						logger.warn("commitJobValuesChanges-STEP3 insert job order operation quantity changes fail for job {} and quantity {}   ", sch.getJobOrderOperationId(), sch.getProducedCycleQuantity());
					}
				}catch (Exception e){
					logger.error("commitJobValuesChanges-STEP4 commitJobValuesChanges failed with reason {}",e.getMessage());

				}
			}
		}
		CollectionUtils.logElapsed(stopwatch, "DassDataManager commitJobValuesChanges");
		stopwatch.reset();
	}

	/**
	 * Public variant of commitJobValuesChanges without the size warning. It runs the same
	 * per-operation update and removes only the entries that succeeded.
	 */
	public synchronized void commitJobValuesChangesForced(boolean force){
		Stopwatch stopwatch = CollectionUtils.startStopwatch();

		logger.trace("commitJobValuesChanges-force-STEP1 quantity change list size {}",jobOperationChanges.size());
		if(!jobOperationChanges.isEmpty()){



			for(JobSchedule sch :jobOperationChanges.values()) {
				try{
					boolean succed = JobOrderEndService2.getInstance().updateJobOrderCurrentQuantity2(sch);
					if (succed) {
						logger.trace("commitJobValuesChanges-force-STEP2 -insert job order operation quantity changes success for job {} and quantity {} and clear list ", sch.getJobOrderOperationId(), sch.getProducedCycleQuantity());
						jobOperationChanges.remove(sch.getJobOrderOperationId());
					} else {
						logger.warn("commitJobValuesChanges-force-STEP3 insert job order operation quantity changes fail for job {} and quantity {}   ", sch.getJobOrderOperationId(), sch.getProducedCycleQuantity());
					}
				}catch (Exception e){
					logger.error("commitJobValuesChanges-force-STEP4 commitJobValuesChanges failed with reason {}",e.getMessage());

				}
			}
		}

		CollectionUtils.logElapsed(stopwatch, "DassDataManager commitJobValuesChanges");
		stopwatch.reset();
	}


	/**
	 * Keeps a cycle sample only when its workstation is in AppContext.panelWorkStationList and has
	 * cycle duration tracking set to TRUE. A null flag, a missing workstation or a null list
	 * removes the sample.
	 */
	private synchronized void filterCycleBaseTimingSet() {
		if (cycleBaseTimingChanges.isEmpty()) {
			logger.trace("shouldExecuteCycleDurationInsert | Level - 1. cycleBaseTimingSet is empty");
			return;
		}

		// Removals are collected and applied in one call, because each removal from a
		// copy-on-write set copies the backing array.
		Set<JobSchedule> toRemove = new HashSet<>();

		for (JobSchedule data : cycleBaseTimingChanges) {
			Integer wsId = data.getWorkStationId();
			boolean shouldKeep = false;

			if (AppContext.panelWorkStationList != null && AppContext.panelWorkStationList.containsKey(wsId)) {
				WorkStationDto2 panelWs = AppContext.panelWorkStationList.get(wsId);
				if (Boolean.TRUE.equals(panelWs.getEnableCycleDurationTracking())) {
					shouldKeep = true;
					logger.trace("shouldExecuteCycleDurationInsert | Level - 2. keeping data for wsId {}", wsId);
				}
			}

			if (!shouldKeep) {
				toRemove.add(data);
				logger.trace("shouldExecuteCycleDurationInsert | Level - 3. removing data for wsId {}", wsId);
			}
		}

		if (!toRemove.isEmpty()) {
			cycleBaseTimingChanges.removeAll(toRemove);
			logger.trace("shouldExecuteCycleDurationInsert | Level - 4. removed {} items, remaining {}", toRemove.size(), cycleBaseTimingChanges.size());
		}
	}

	/**
	 * Errors from the hourly plan update are logged and swallowed, so the cycle duration insert
	 * that follows still runs.
	 */
	private synchronized void updateHourlyPlanQuantities() {
		logger.trace("DassDataManager | updateHourlyPlanQuantities | Level - 1 cycleBaseTimingSet size={}", cycleBaseTimingChanges.size());
		if (cycleBaseTimingChanges.isEmpty()) {
			logger.trace("DassDataManager | updateHourlyPlanQuantities | Level - 2 empty set");
			return;
		}
		try {
			updateHourlyPlanQuantitiesInternal();
		} catch (Exception e) {
			logger.error("DassDataManager | updateHourlyPlanQuantities | Level - 3", e);
		}
	}

	private void updateHourlyPlanQuantitiesInternal() {
		logger.trace("DassDataManager | updateHourlyPlanQuantities | updateHourlyPlanQuantitiesInternal | Level - 1");
		JobOrderHourlyPlanRepository hourlyPlanRepo = JobOrderHourlyPlanRepository.getInstance();

		// Sorts ascending by record date with null dates last, so earlier hours are updated first;
		// null-dated samples are then skipped by processHourlyPlanUpdate.
		List<JobSchedule> sortedList = cycleBaseTimingChanges.stream()
				.sorted((left, right) -> {
					if (left.getRecordDate() == null && right.getRecordDate() == null) {
						return 0;
					}
					if (left.getRecordDate() == null) {
						return 1;
					}
					if (right.getRecordDate() == null) {
						return -1;
					}
					return left.getRecordDate().compareTo(right.getRecordDate());
				})
				.toList();
		logger.trace("DassDataManager | updateHourlyPlanQuantities | updateHourlyPlanQuantitiesInternal | Level - 2 sorted {} records", sortedList.size());

		for (JobSchedule dto : sortedList) {
			processHourlyPlanUpdate(dto, hourlyPlanRepo);
		}
	}

	/**
	 * Turns the first material's cumulative quantities into the amount for the current hourly
	 * range by subtracting the totals the repository returns for earlier ranges of the same shift.
	 * Example: 120 produced so far and 100 in earlier ranges give 20 for this range. Samples
	 * without materials, without a record date or with a zero shift start are skipped.
	 */
	private void processHourlyPlanUpdate(JobSchedule dto, JobOrderHourlyPlanRepository hourlyPlanRepo) {
		logger.trace("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 1 jobOrderOperationId={}", dto.getJobOrderOperationId());
		if (dto.getMaterialList() == null || dto.getMaterialList().isEmpty()) {
			logger.trace("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 2 no materials");
			return;
		}
		if (dto.getRecordDate() == null) {
			logger.warn("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 3 recordDate null");
			return;
		}
		if (dto.getShiftStartDate() == 0) {
			logger.warn("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 4 shiftStartDate zero");
			return;
		}

		// Only the first material is used; components and any further materials do not enter the
		// hourly figures.
		WebsocketJobMonitoringDto firstMaterial = dto.getMaterialList().get(0);
		double cumulativeProduced = firstMaterial.getProducedQuantity();
		double cumulativeRework = firstMaterial.getReworkQuantity();
		double cumulativeScrap = firstMaterial.getScrapQuantity();
		logger.trace("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 5 cumulative jobOrderOperationId={} produced={} rework={} scrap={}",
				dto.getJobOrderOperationId(), cumulativeProduced, cumulativeRework, cumulativeScrap);

		// The shift start is read as milliseconds since the epoch, which is what
		// java.util.Date(long) expects.
		java.util.Date shiftStartDate = new java.util.Date(dto.getShiftStartDate());
		QuantityTotals previousTotals = hourlyPlanRepo.calculatePreviousRangesQuantities(
				dto.getJobOrderOperationId(),
				shiftStartDate,
				dto.getRecordDate());

		double hourlyProduced = cumulativeProduced - previousTotals.getTotalGoodQuantity();
		double hourlyScrap = cumulativeScrap - previousTotals.getTotalScrapQuantity();
		double hourlyRework = cumulativeRework - previousTotals.getTotalReworkQuantity();
		logger.trace("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 6 hourly produced={} rework={} scrap={}",
				hourlyProduced, hourlyRework, hourlyScrap);

		boolean success = hourlyPlanRepo.updateQuantities(
				dto.getJobOrderOperationId(),
				shiftStartDate,
				dto.getRecordDate(),
				hourlyProduced,
				hourlyScrap,
				hourlyRework);
		if (success) {
			logger.trace("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 7 update success");
		} else {
			logger.warn("DassDataManager | updateHourlyPlanQuantities | processHourlyPlanUpdate | Level - 8 update failed");
		}
	}

	/**
	 * Entry point for producers. addAll places each element on the unbounded queue, and the
	 * processing thread takes them in insertion order.
	 */
	public void enqueuePowerData(List<JobSchedule> jobSchList) {
		powerData.addAll(jobSchList);
	}

}
