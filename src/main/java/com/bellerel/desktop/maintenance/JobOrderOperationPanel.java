/*
 * Drives the operator's job-operation screen. It shows the bound employee's job identity,
 * quantities, durations and production status, and turns button clicks into navigation requests or
 * service calls. The constructor lays out the widgets and wraps a JobOrderStockPanel in a scroll
 * pane. It then attaches three PropertyChangeListeners to the shared AppContext: session-wide
 * ticks and RFID changes, job-order field updates, and button visibility. Most updates depend on
 * the employee field, set through setPersonal or loginEmployee; while it is null the job-order
 * listener and updateStatusDisplay do nothing. loginEmployee also creates the AsyncTaskRunner that
 * onEndJobClick uses, and applyTranslations fills the translated state captions that
 * updateStatusDisplay reads.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.AddMaterialDialog;
import com.bellerel.desktop.dcdnet.dialogs.JobOrderStockPanel;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.ButtonEvent;
import com.bellerel.desktop.event.EmployeeListEvent;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.desktop.service.checklist.ChecklistService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.commons.lang3.StringUtils;

public class JobOrderOperationPanel extends JPanel implements Localizable {

	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory
			.getLogger(JobOrderOperationPanel.class);
	/**
	 * Receives every navigation request this panel makes (back, stop cause, rework, scrap, pallet,
	 * details, load job, switch operation), and is handed to JobOrderEndService when a job or
	 * setup is ended.
	 */
	private final ChangeFormEventListener changeFormListener;

	private final AppContext session;

	/**
	 * Stock and quantity list shown inside quantityPanel; its quantities are refreshed at login
	 * and on each PRODUCED_CYCLE event.
	 */
	private final JobOrderStockPanel cycleList;
	/**
	 * Translated "no database connection" text shown by the rework, scrap, pallet, add-good and
	 * end-job handlers; it stays null until applyTranslations first runs.
	 */
	private String databaseAlertMessage;
	/**
	 * Operator this screen is bound to; null means nobody is logged in, and the job-order
	 * listener, updateStatusDisplay and applyTranslations then skip their employee-specific work.
	 */
	private PanelEmployeeDto employee;
	/**
	 * Translated caption for each production state, rebuilt by applyTranslations; until then
	 * updateStatusDisplay gets null from the lookup.
	 */
	private Map<WorkStationStateEnum, String> stateLabels = new HashMap<>();
	/**
	 * Runs the end-job work in the background; loginEmployee replaces it, shutting down the
	 * previous instance, so one runner is held per login.
	 */
	private AsyncTaskRunner loadingDialog;

	// Button Defination
	private javax.swing.JButton addGoodButton;
	private javax.swing.JButton backButton;
	/**
	 * Its caption switches between "stop_reason" and "start", depending on whether the job or the
	 * employee is stopped.
	 */
	private javax.swing.JButton stopReasonButton;
	/**
	 * Caption is "end-setup" while the job is in a setup state (or stopped after one) and
	 * "end-job" otherwise.
	 */
	private javax.swing.JButton endJobButton;
	private javax.swing.JButton detailsButton;
	private javax.swing.JButton nextJobsButton;
	private javax.swing.JButton reworkButton;
	private javax.swing.JButton scrapButton;
	private javax.swing.JButton shiftReportsButton;
	private javax.swing.JButton switchOperationButton;
	private javax.swing.JButton transferNotificationsButton;
	private javax.swing.JButton palletButton;

	// Label Definations
	private javax.swing.JLabel goodQuantityLabel;
	private javax.swing.JLabel loginIconLabel;
	private javax.swing.JLabel reworkLabel;
	private javax.swing.JLabel dateTimeLabel;
	private javax.swing.JLabel stopDurationLabel;
	private javax.swing.JLabel workingDurationLabel;
	private javax.swing.JLabel operationNameLabel;
	private javax.swing.JLabel jobOrderCaptionLabel;
	/**
	 * Besides showing the operation id, its text is parsed by updateOperatorList to decide which
	 * employees belong to the current operation, so clearing it empties the operator list.
	 */
	private javax.swing.JLabel jobOrderIdLabel;
	private javax.swing.JLabel jobOperationCaptionLabel;
	private javax.swing.JLabel jobOperationIdLabel;
	/**
	 * Written both by the JOB_ORDER_BATCH event and by updateOperatorList; whichever runs last
	 * decides what is shown.
	 */
	private javax.swing.JLabel operatorsLabel;
	private javax.swing.JLabel onScheduleCaptionLabel;
	private javax.swing.JLabel operationNameCaptionLabel;
	private javax.swing.JLabel panelNameLabel;
	private javax.swing.JLabel plannedDurationLabel;
	/**
	 * Colour, icon and text are all set by updateStatusDisplay and by the PRODUCTION_STATE event;
	 * clicking it opens the workstation status dialog.
	 */
	private javax.swing.JLabel statusLabel;
	private javax.swing.JLabel referenceCaptionLabel;
	private javax.swing.JLabel referenceLabel;
	private javax.swing.JLabel remainCycleLabel;
	private javax.swing.JLabel remainDurationLabel;
	private javax.swing.JLabel scrapLabel;
	private javax.swing.JLabel workstationLabel;
	private javax.swing.JLabel operatorsCaptionLabel;

	/**
	 * Receives a GroupLayout in initComponents, which the constructor then replaces with a
	 * BorderLayout to host the scroll pane.
	 */
	private javax.swing.JPanel quantityPanel;

	// Text Field
	private javax.swing.JTextField workingDurationField;
	private javax.swing.JTextField stopDurationField;
	private javax.swing.JTextField plannedDurationField;
	private javax.swing.JTextField onScheduleField;
	private javax.swing.JTextField employeeNameField;
	private javax.swing.JTextField goodQuantityField;
	private javax.swing.JTextField remainCycleField;
	private javax.swing.JTextField remainDurationField;
	private javax.swing.JTextField reworkField;
	private javax.swing.JTextField scrapField;

	/**
	 * The order matters: widgets must exist before the stock panel and scroll pane are added to
	 * quantityPanel, and before the listeners that write to them are registered. The constructor
	 * never calls applyTranslations itself, so captions keep their designer defaults until the
	 * first locale notification arrives.
	 */
	public JobOrderOperationPanel(final ChangeFormEventListener changeFormEventListener,
			final LocaleManager subject) {
		session = AppContext.getInstance();

		// Locale changes reach onLocaleChanged, which reapplies all translated captions.
		subject.addObserver(this);
		initComponents();

		// Built after initComponents because quantityPanel, its host, only exists from that point.
		cycleList = new JobOrderStockPanel(true);

		// Create a scroll pane and set its properties
		quantityPanel.setLayout(new BorderLayout());
		// Vertical scrolling appears only when the list is taller than the 170-pixel panel;
		// horizontal scrolling is turned off, so the list is fitted to the panel width.
		JScrollPane scrollPane = new JScrollPane(cycleList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// The scroll pane and its viewport are made transparent and borderless so the dark panel
		// background shows through around the list.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

		// Set properties
		quantityPanel.setOpaque(false);

		// Add the scroll pane to the central panel
		quantityPanel.add(scrollPane, BorderLayout.CENTER);

		// Done after the scroll pane is added, so the call sees the finished contents of
		// quantityPanel.
		CollectionUtils.setFontSize(quantityPanel, 40);

		changeFormListener = changeFormEventListener;
		UIManager.put("nimbusOrange", Color.green); // Changes the progress bar property of Nimbus look
													// and feel
		panelNameLabel.setText(CollectionUtils.formatMessage(session.getPanelDto().getPanelName()));
		// Handles session-wide events; the property name must be the exact name of an
		// EmployeeListEvent constant, since Enum.valueOf throws for any other text.
		PropertyChangeListener systemSettingProperyListener = event -> {
			// Events fired without a property name carry no event type and are ignored.
			if (event.getPropertyName() == null)
				return;

			EmployeeListEvent eventEnum = EmployeeListEvent.valueOf(event.getPropertyName());
			if (eventEnum == null)
				return;

			switch (eventEnum) {
			// Each clock tick refreshes the date-time label and rebuilds the operator list, so
			// operator names follow the employee list even without job events.
			case RUNNING_TIME:
				dateTimeLabel.setText(CollectionUtils.formatTime(Calendar.getInstance().getTime()));
				updateOperatorList();
				break;
			// If the active RFID employee changes away from the one shown, the panel unbinds and
			// navigates back. For example, with employee 12 shown, a new active employee 15 or
			// none triggers BACK, while 12 again changes nothing.
			case ACTIVE_RFID_CHANGED:
				if (employee != null && (session.getActiveRfidEmployee() == null
						|| session.getActiveRfidEmployee().getEmployeeId() != employee.getEmployeeId())) {
					setPersonal(null);
					changeFormEventListener.onChangeForm(new ChangeFormEvent(this, FormType.BACK));
				}
				// Runs whether or not the panel unbound; execution then reaches default, which
				// only breaks.
				updateOperatorList();
			default:
				break;
			}

		};

		session.addPropertyChangeListener(systemSettingProperyListener);

		// Handles job-order field changes, but only while an employee is bound.
		PropertyChangeListener jobOrderProperyListener = event -> {

			if (event.getPropertyName() == null || employee == null)
				return;

			JobOrderEvent eventEnum;
			// A name such as "PRODUCED_CYCLE#42" targets operation 42: the part before '#' picks
			// the event, and the event is dropped unless 42 equals the bound employee's job order
			// operation id. Names without '#' apply to every panel. A non-numeric suffix makes
			// parseInt throw.
			if (event.getPropertyName().contains("#")) {
				String[] properties = event.getPropertyName().split("#");
				eventEnum = JobOrderEvent.valueOf(properties[0]);

				if (Integer.parseInt(properties[1]) != employee.getJobOrderOperationId()) {
					return;
				}
			} else {
				eventEnum = JobOrderEvent.valueOf(event.getPropertyName());
			}

			if (eventEnum == null)
				return;

			switch (eventEnum) {
			// The new value must be an Integer. A positive id enables the five action buttons and
			// is shown; zero or a negative id disables them and clears the label, which in turn
			// empties the operator list on its next rebuild.
			case JOB_ORDER_OPERATION_ID:
				setEnabledButtons(employee != null && (int) event.getNewValue() > 0);
				if ((int) event.getNewValue() > 0)
					jobOperationIdLabel.setText(event.getNewValue() + "");
				else
					jobOperationIdLabel.setText("");
				break;
			case PWO:
				// String.valueOf turns a null value into the text "null", which is why that text,
				// not just null, is shown as "-".
				String referenceId = String.valueOf(event.getNewValue());
				referenceId = (referenceId == null || referenceId.equals("null")) ? "-" : referenceId;
				referenceLabel.setText(referenceId);
				break;
			case OPERATION_NAME:
				String operationName = String.valueOf(event.getNewValue());
				operationName = (operationName == null || operationName.equals("null")) ? "-" : operationName;
				operationNameLabel.setText(operationName);
				break;
			// Besides the buttons and label, details and next jobs are enabled only for a positive
			// id, e.g. id 0 after unloading disables both.
			case JOB_ORDER_ID:
				setEnabledButtons(employee != null && (int) event.getNewValue() > 0);
				if ((int) event.getNewValue() > 0)
					jobOrderIdLabel.setText(event.getNewValue() + "");
				else
					jobOrderIdLabel.setText("");

				detailsButton.setEnabled(((int) event.getNewValue() > 0) ? true : false);
				nextJobsButton.setEnabled(((int) event.getNewValue() > 0) ? true : false);
				break;
			case PRODUCED_CYCLE:
				cycleList.refreshQuantities();
				updateOperatorList();
				break;
			// The new value must be a Long duration, which longDuration2StrTime formats for
			// display.
			case JOB_ORDER_STOP_DURATION:
				if (employee != null)
					stopDurationField.setText(DassCommonUtils.longDuration2StrTime((long) event.getNewValue()));
				break;
			case JOB_ORDER_PLANNED_DURATION:
				plannedDurationField.setText(DassCommonUtils.longDuration2StrTime((long) event.getNewValue()));
				updateOperatorList();
				break;
			// The quantities come from the bound employee object, not from the event value; the
			// good quantity is rounded to two decimals before formatting.
			case EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN:
				if (employee != null) {
					goodQuantityField
							.setText(CollectionUtils.formatNumber(DassCommonUtils.double2Scale(employee.getGoodQuantity(), 2)));
					scrapField.setText(CollectionUtils.formatNumber(employee.getScrapQuantity()));
					reworkField.setText(CollectionUtils.formatNumber(employee.getReworkQuantity()));
				} else {
					goodQuantityField.setText("0");
					scrapField.setText("0");
					reworkField.setText("0");
				}
				updateOperatorList();
				break;
			// One event refreshes the whole schedule block: the on-schedule percentage, the
			// working duration, both remaining-time fields (coloured by sign) and the employee
			// name.
			case EMPLOYEE_JOB_ON_SCHEDULE:
				if (employee != null) {
					onScheduleField.setText(CollectionUtils.formatNumber(DassCommonUtils.getPercentage(employee.getOnSchedule(), 2)));
					long workDuration = employee.getWorkDuration();
					workingDurationField.setText(DassCommonUtils.longDuration2StrTime(workDuration));
					showRemainingTime(employee.getRemainingCycleDuration(), remainCycleField);
					showRemainingTime(employee.getRemainingDuration(), remainDurationField);
					employeeNameField.setText(employee.getFirstName() + " " + employee.getLastName());
					updateOperatorList();
				} else
					onScheduleField.setText("0");
				break;
			// A null or empty batch clears the label instead of showing "null".
			case JOB_ORDER_BATCH:
				String jobOrderBatch = (String) event.getNewValue();
				if (Strings.isNullOrEmpty(jobOrderBatch))
					operatorsLabel.setText("");
				else
					operatorsLabel.setText(jobOrderBatch);
				break;
			// The new value must be a WorkStationStateEnum. updateStatusDisplay runs first to set
			// colour and text, and the switch then adjusts button captions and icons: PRODUCTION
			// resets both buttons, the setup states set only end-setup, and STOPPED turns
			// stop-reason into start.
			case PRODUCTION_STATE:
				WorkStationStateEnum state = (WorkStationStateEnum) event.getNewValue();
				updateStatusDisplay();
				switch (state) {
				case PRODUCTION:
					endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
					stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
					endJobButton
							.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
					stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
					break;
				case SETUP:
				case SETUP_OVERTIME:
					stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
					endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-setup")));
					endJobButton
							.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
					break;
				case STOPPED:
					stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
					stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/start-40.png")));
					break;
				default:
					break;
				}
				// Runs after updateStatusDisplay so it has the last word: when the employee is
				// personally stopped, the label turns red and reads the translated "STOPPED", then
				// "->" and the employee's reason, e.g. STOPPED->Break.
				if (employee.getJobOrderState() == WorkStationStateEnum.STOPPED) {
					stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
					String msg = AppContext.getInstance().translate("STOPPED") + "->"
							+ employee.getStopReason();
					statusLabel.setBackground(Color.RED);
					statusLabel.setText(CollectionUtils.formatMessage(msg));
				}
				updateOperatorList();
			default:
				break;
			}

		};
		// The listener is attached to the job order object returned here, at construction time;
		// events from other JobOrder instances do not reach it.
		session.getJobOrder1().addPropertyChangeListener(jobOrderProperyListener);
		// The new value must be a Boolean that shows or hides the matching button; ButtonEvent
		// constants not listed in the switch are ignored.
		session.addButtonListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName() == null) {
					return;
				}
				ButtonEvent eventEnum = ButtonEvent.valueOf(event.getPropertyName());
				if (eventEnum == null)
					return;

				switch (eventEnum) {
				case SHOW_BTN_REWORK:
					reworkButton.setVisible((Boolean) event.getNewValue());
					break;
				case SHOW_BTN_STOP_REASON:
					stopReasonButton.setVisible((Boolean) event.getNewValue());
					break;
				case SHOW_BTN_SCRAP:
					scrapButton.setVisible((Boolean) event.getNewValue());
					break;
				case SHOW_BTN_PALETTE:
					palletButton.setVisible((Boolean) event.getNewValue());
					break;
				}
			};
		});
	}

	/**
	 * Joins the names of employees whose operation id equals the id shown in jobOperationIdLabel.
	 * For example, with label "42" and employees Ann (42), Bob (42) and Cem (7), the label becomes
	 * "Ann A, Bob B, ", keeping the trailing separator. A blank label yields an empty list, and a
	 * null employee list leaves the label untouched.
	 */
	private void updateOperatorList() {
		if (session.getEmployeeList() != null) {
			String personelListName = "";
			for (PanelEmployeeDto panelEmployee : session.getEmployeeList()) {
				// A failure for one employee, such as a label text that is not a number, is
				// printed and that employee skipped; the rest are still checked.
				try { 
					if (panelEmployee.getJobOrderOperationId() > 0
							&& StringUtils.isNoneBlank(jobOperationIdLabel.getText())
							&& panelEmployee.getJobOrderOperationId() == Integer.parseInt(jobOperationIdLabel.getText())) {
						personelListName += panelEmployee.getFirstName() + " " + panelEmployee.getLastName() + ", ";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			operatorsLabel.setText(personelListName);
		}	
	}

	/**
	 * Every locale change rebuilds every caption and the state label map.
	 */
	@Override
	public void onLocaleChanged() {
		applyTranslations();
	}

	@Override
	public Container getFontContainer() {
		return this;
	}

	/**
	 * A negative remaining time means overrun: it is shown as "-" followed by the formatted
	 * absolute value, in light red. Zero or positive values are shown as they are, in green. For
	 * example, -5000 prints "-" plus the formatting of 5000.
	 */
	private void showRemainingTime(long remain, JTextField txtRemainComp) {

		if (remain < 0) {
			txtRemainComp.setText("-" + DassCommonUtils.longDuration2StrTime(-remain));
			txtRemainComp.setForeground(new Color(255, 102, 102));
		} else {
			txtRemainComp.setText(DassCommonUtils.longDuration2StrTime(remain));
			txtRemainComp.setForeground(new Color(65, 234, 46));
		}

	}

	/**
	 * The old runner is shut down before a new one is created, so repeated logins do not leave
	 * earlier runners alive.
	 */
	private void initLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.shutdown();
		}
		loadingDialog = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
	}

	/**
	 * Binds an employee to the screen and fills every field from that employee and the current job
	 * order. The employee is bound with setPersonal before the session's active RFID employee is
	 * set, so an ACTIVE_RFID_CHANGED event raised by that call compares equal and does not send
	 * the panel back. Any exception is logged and ends the method, which can leave the screen
	 * partly filled.
	 */
	public void loginEmployee() {
		try {
			initLoadingDialog();
			PanelEmployeeDto employeeDto = JobOrderEndService.getInstance()
					.getOrRequestEmployee(session.getMainFrame());

			// Empty text when the session's current-mode job order has no workstation name.
			String wsName = getWorkstationNameViaEmployee();
			workstationLabel.setText(CollectionUtils.formatMessage(wsName));
			employeeNameField.setText(employeeDto.getFirstName() + " " + employeeDto.getLastName());
			setPersonal(employeeDto);

			session.setActiveRfidEmployee(employeeDto);

			updateStatusDisplay();
			cycleList.refreshQuantities();
			goodQuantityField.setText(CollectionUtils.formatNumber(employee.getGoodQuantity()));
			onScheduleField.setText(CollectionUtils.formatNumber(DassCommonUtils.getPercentage(employee.getOnSchedule(), 2)));
			// The action buttons follow whether job order 1 is loaded at login; later JOB_ORDER_ID
			// and JOB_ORDER_OPERATION_ID events change them again.
			setEnabledButtons(session.getJobOrder1().isLoaded());
			// Scrap and rework are written with String.valueOf here, while the listener later
			// writes them through formatNumber, so their formatting can change after the first
			// event.
			scrapField.setText(String.valueOf(employee.getScrapQuantity()));
			reworkField.setText(String.valueOf(employee.getReworkQuantity()));
			stopDurationField.setText(
					DassCommonUtils.longDuration2StrTime(session.getJobOrder1().getJobOrderStopDuration()));

			long workDuration = employee.getWorkDuration();
			workingDurationField.setText(DassCommonUtils.longDuration2StrTime(workDuration));
			showRemainingTime(employee.getRemainingCycleDuration(), remainCycleField);
			showRemainingTime(employee.getRemainingDuration(), remainDurationField);
			// The job order is refreshed only after the fields are filled from the employee.
			session.getJobOrder1().refresh();

			// The checklist target defaults to the session's current workstation and switches to
			// the workstation of the employee's job order when that order names one.
			int workstationId = session.getCurrentWorkstationId();
			JobOrder jobOrderData = session.getJobOrderOfEmployee(employeeDto);
			if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null
					&& jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
				workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
			}
			// Checklist
			if (Boolean.TRUE.equals(session.getNewShiftChangeFlagForChecklist())) {
				ChecklistService.ChecklistResult result = ChecklistService.getInstance().builder()
						.owner(session.getMainFrame()).jobOrder(jobOrderData).workstationId(workstationId)
						.shiftChange(true).targetWorkstationId(workstationId).build()
						.show();
				
				if(result.isDialogShown()) {
					session.setNewShiftChangeFlagForChecklist(false);
				}
			}

		} catch (Exception e1) {
			logger.error("loginEmployee error", e1);
		}
	}

	/**
	 * Returns the workstation name, a line break and the workstation number, e.g. "Press A\n 12".
	 * The result is empty unless the current-mode job order, its detail and a non-empty
	 * workstation name are all present.
	 */
	static private String getWorkstationNameViaEmployee() {
		String wsName = "";
		if (AppContext.getInstance().getCurrentModeEmployeeJobOrder() != null
				&& AppContext.getInstance().getCurrentModeEmployeeJobOrder()
						.getJobOrderOperationDetailDto() != null
				&& AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto()
						.getWorkStation().getWorkStationName() != null
				&& !AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto()
						.getWorkStation().getWorkStationName().isEmpty()) {

			wsName += AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto()
					.getWorkStation().getWorkStationName();
			wsName += "\n " + AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto()
					.getWorkStation().getWorkStationNo();
		}
		return wsName;
	}

	/**
	 * Toggles only the five job-dependent actions; details and next jobs are toggled separately
	 * from the job order id.
	 */
	private void setEnabledButtons(boolean cond) {
		scrapButton.setEnabled(cond);
		reworkButton.setEnabled(cond);
		palletButton.setEnabled(cond);
		addGoodButton.setEnabled(cond);
		shiftReportsButton.setEnabled(cond);
	}

	/**
	 * Resets stop-reason to its default caption; end-job reads end-setup while the job is in setup.
	 * It then refreshes the status,
	 * which puts back "start" for a stopped job. The transfer button's two-line HTML caption is
	 * replaced by the plain translated text.
	 */
	void applyTranslations() {
		stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
		reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
		scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));

		// Cached for the database-connection checks in the click handlers.
		databaseAlertMessage = AppContext.getInstance().translate("countForm_databaseAlert");
		palletButton.setText(AppContext.getInstance().translate("countForm_btn_NewPallet"));

		onScheduleCaptionLabel.setText(AppContext.getInstance().translate("on-schedule-percentage"));
		goodQuantityLabel
				.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("employee_goods_quantity")));
		reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
		scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));
		addGoodButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("add-goods")));
		jobOrderCaptionLabel.setText(AppContext.getInstance().translate("job-order"));
		jobOperationCaptionLabel.setText(AppContext.getInstance().translate("job-operation"));
		operatorsCaptionLabel.setText(AppContext.getInstance().translate("operator"));
		switchOperationButton.setText(AppContext.getInstance().translate("switch-operation"));
		plannedDurationLabel.setText(AppContext.getInstance().translate("planned-duration"));
		workingDurationLabel.setText(AppContext.getInstance().translate("working-duration"));

		scrapLabel.setText(AppContext.getInstance().translate("scrap"));
		reworkLabel.setText(AppContext.getInstance().translate("rework"));
		stopDurationLabel.setText(AppContext.getInstance().translate("stop-duration"));
		referenceCaptionLabel.setText(AppContext.getInstance().translate("pwo"));
		// The end-job caption is decided from the bound employee's job: a stopped job is judged by
		// the state before the stop. For example, STOPPED after SETUP_OVERTIME reads "end-setup",
		// while no employee or no job reads "end-job".
		JobOrder jb = employee == null ? null : JobOrderRegistry.getInstance().getByOperationId(employee.getJobOrderOperationId());
		WorkStationStateEnum setupState = jb == null ? null : jb.getProductionState() == WorkStationStateEnum.STOPPED ? jb.getProductionPreviousState() : jb.getProductionState();
		endJobButton.setText(AppContext.getInstance().translate(setupState == WorkStationStateEnum.SETUP || setupState == WorkStationStateEnum.SETUP_OVERTIME ? "end-setup" : "end-job"));
		remainCycleLabel.setText(AppContext.getInstance().translate("remain_cycle"));
		remainDurationLabel.setText(AppContext.getInstance().translate("remain_duration"));
		operationNameCaptionLabel.setText(AppContext.getInstance().translate("operation"));
		backButton.setText(AppContext.getInstance().translate("Back"));

		detailsButton.setText(AppContext.getInstance().translate("details"));
		nextJobsButton.setText(AppContext.getInstance().translate("next_job"));
		transferNotificationsButton.setText(AppContext.getInstance().translate("transfer-notifications"));

		// Every state gets a caption keyed by its enum name, so updateStatusDisplay can translate
		// any state it meets.
		for (WorkStationStateEnum stateEnum : WorkStationStateEnum.values()) {
			stateLabels.put(stateEnum, session.translate(stateEnum.name()));
		}
		updateStatusDisplay();
	}

	/**
	 * Only stores the employee; callers refresh the display themselves, and null unbinds the
	 * panel.
	 */
	public void setPersonal(PanelEmployeeDto personal) {
		this.employee = personal;
	}

	public PanelEmployeeDto getPersonal() {
		return employee;
	}

	/**
	 * Paints the status label for the bound employee's job, taken from the registry by operation
	 * id. It does nothing when no employee or no job is found. Branches are checked in order: a
	 * job stopped with a recorded stop, an unknown stop, setup, setup overtime, the employee
	 * personally stopped, and otherwise production.
	 */
	private void updateStatusDisplay() {

		if (employee != null) {

			JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(employee.getJobOrderOperationId());

			if (jb == null) {

				return;
			}

			WorkStationStateEnum jobState = jb.getProductionState();

			// The caption comes from stateLabels, so it is null until applyTranslations has run at
			// least once.
			String state = stateLabels.get(jobState);
			statusLabel.setText(CollectionUtils.formatMessage(state));
			// The icon is cleared first, so the setup states, which set no icon, show none.
			statusLabel.setIcon(null);
			// A stopped job shows its stop cause name in orange, if one is given, and stop-reason
			// becomes start. A stopped job without a stop record skips this branch and is handled
			// by the later ones.
			if (jobState == WorkStationStateEnum.STOPPED && jb.getCurrentStopDto() != null) {
				stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
				final String msg = jb.getCurrentStopDto().getStopCauseName();
				if (msg != null && !msg.isBlank()) {
					statusLabel.setText(CollectionUtils.formatMessage(msg));
				}
				statusLabel.setBackground(new Color(255, 87, 0));
				statusLabel.setForeground(Color.black);
				statusLabel.setIcon(
						new ImageIcon(getClass().getResource("/com/bellerel/image/stop-status-40.png")));
			} else if (jobState.equals(WorkStationStateEnum.UNKNOWN_STOPPED)) {
				// The stop cause name replaces the state caption unless it is blank or just the
				// enum name "UNKNOWN_STOPPED".
				final String msg = jb.getCurrentStopDto().getStopCauseName();
				if (msg != null && !msg.isBlank() && !msg.equals(WorkStationStateEnum.UNKNOWN_STOPPED.name())) {
					statusLabel.setText(CollectionUtils.formatMessage(msg));
				}
				statusLabel.setIcon(
						new ImageIcon(getClass().getResource("/com/bellerel/image/unknown-status-40.png")));
				statusLabel.setBackground(new Color(255, 0, 0));
				statusLabel.setForeground(Color.black);
			}

			else if (jobState.equals(WorkStationStateEnum.SETUP)) {
				statusLabel.setBackground(new Color(32, 168, 216));
				statusLabel.setForeground(Color.black);
			} else if (jobState.equals(WorkStationStateEnum.SETUP_OVERTIME)) {
				statusLabel.setBackground(new Color(128, 107, 248));
				statusLabel.setForeground(Color.black);
			} else if (employee.getJobOrderState() == WorkStationStateEnum.STOPPED) {
				stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
				final String msg = employee.getStopReason();
				if (msg != null && !msg.isBlank()) {
					statusLabel.setText(CollectionUtils.formatMessage(msg));
				}
				statusLabel.setBackground(new Color(255, 87, 0));
				statusLabel.setForeground(Color.black);
				statusLabel.setIcon(
						new ImageIcon(getClass().getResource("/com/bellerel/image/stop-status-40.png")));
			} else {
				statusLabel.setIcon(
						new ImageIcon(getClass().getResource("/com/bellerel/image/production-status-40.png")));
				statusLabel.setBackground(Color.GREEN);
				statusLabel.setForeground(Color.black);
				stopReasonButton
						.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
			}

		}
	}

	/**
	 * Creates every widget with fixed designer positions on an absolute layout sized for a
	 * 1280-pixel-wide screen, and wires each button to its private handler. Texts set here are
	 * defaults, later replaced by applyTranslations.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		// <editor-fold defaultstate="collapsed" desc="Generated Code">
		employeeNameField = new javax.swing.JTextField();
		goodQuantityField = new javax.swing.JTextField();
		dateTimeLabel = new javax.swing.JLabel();
		goodQuantityLabel = new javax.swing.JLabel();
		quantityPanel = new JPanel();

		onScheduleField = new javax.swing.JTextField();
		backButton = new javax.swing.JButton();
		stopReasonButton = new javax.swing.JButton();
		reworkButton = new javax.swing.JButton();
		scrapButton = new javax.swing.JButton();
		palletButton = new javax.swing.JButton();
		loginIconLabel = new javax.swing.JLabel();
		addGoodButton = new javax.swing.JButton();
		jobOrderCaptionLabel = new javax.swing.JLabel();
		operatorsCaptionLabel = new javax.swing.JLabel();
		jobOrderIdLabel = new javax.swing.JLabel();
		operatorsLabel = new javax.swing.JLabel();
		shiftReportsButton = new javax.swing.JButton();
		jobOperationCaptionLabel = new javax.swing.JLabel();
		jobOperationIdLabel = new javax.swing.JLabel();
		endJobButton = new javax.swing.JButton();
		detailsButton = new javax.swing.JButton();
		plannedDurationLabel = new javax.swing.JLabel();
		plannedDurationField = new javax.swing.JTextField();
		nextJobsButton = new javax.swing.JButton();
		switchOperationButton = new javax.swing.JButton();
		workingDurationLabel = new javax.swing.JLabel();
		workingDurationField = new javax.swing.JTextField();
		reworkField = new javax.swing.JTextField();
		scrapField = new javax.swing.JTextField();
		reworkLabel = new javax.swing.JLabel();
		scrapLabel = new javax.swing.JLabel();
		stopDurationLabel = new javax.swing.JLabel();
		stopDurationField = new javax.swing.JTextField();
		referenceCaptionLabel = new javax.swing.JLabel();
		referenceLabel = new javax.swing.JLabel();
		remainCycleLabel = new javax.swing.JLabel();
		remainDurationLabel = new javax.swing.JLabel();
		remainCycleField = new javax.swing.JTextField();
		remainDurationField = new javax.swing.JTextField();
		onScheduleCaptionLabel = new javax.swing.JLabel();

		operationNameCaptionLabel = new javax.swing.JLabel();
		operationNameLabel = new javax.swing.JLabel();
		workstationLabel = new javax.swing.JLabel();
		panelNameLabel = new javax.swing.JLabel();
		statusLabel = new javax.swing.JLabel();
		transferNotificationsButton = new javax.swing.JButton();

		setBackground(new Color(18, 21, 32));
		setMinimumSize(new  Dimension(1280, 580));
		setPreferredSize(new  Dimension(1280, 664));
		// Each widget's AbsoluteConstraints give x, y, width and height in pixels, so moving one
		// widget does not shift the others.
		setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		employeeNameField.setEditable(false);
		employeeNameField.setBackground(new Color(0, 153, 153));
		employeeNameField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		employeeNameField.setForeground(new Color(255, 204, 51));
		employeeNameField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		employeeNameField.setText("Employee Name");
		employeeNameField.setToolTipText("");
		employeeNameField.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
		add(employeeNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 70, 420, 40));

		goodQuantityField.setEditable(false);
		goodQuantityField.setBackground(new java.awt.Color(60, 226, 104));
		goodQuantityField.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
		goodQuantityField.setForeground(new java.awt.Color(0, 102, 218));
		goodQuantityField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		goodQuantityField.setText("0");
		add(goodQuantityField, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 100, 180, 90));

		dateTimeLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		dateTimeLabel.setForeground(new java.awt.Color(204, 204, 204));
		dateTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dateTimeLabel.setText("Date Time");
		add(dateTimeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1020, 60, 250, 30));

		goodQuantityLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		goodQuantityLabel.setForeground(new java.awt.Color(255, 255, 255));
		goodQuantityLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		goodQuantityLabel.setText("Good Quantity");
		goodQuantityLabel.setToolTipText("");
		add(goodQuantityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 60, 190, 40));

		// This placeholder layout only reserves 1270x170; the constructor later swaps in a
		// BorderLayout for the scroll pane.
		GroupLayout panelQuantityLayout = new GroupLayout(quantityPanel);
		quantityPanel.setLayout(panelQuantityLayout);
		panelQuantityLayout.setHorizontalGroup(
			panelQuantityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 1270, Short.MAX_VALUE)
		);
		panelQuantityLayout.setVerticalGroup(
			panelQuantityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 170, Short.MAX_VALUE)
		);

		add(quantityPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, 1270, 170));

		onScheduleField.setEditable(false);
		onScheduleField.setBackground(new java.awt.Color(0, 153, 153));
		onScheduleField.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
		onScheduleField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		onScheduleField.setText("0");
		add(onScheduleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 100, 180, 90));

		backButton.setBackground(new java.awt.Color(53, 86, 99));
		backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		backButton.setForeground(new java.awt.Color(255, 255, 255));
		backButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
		backButton.setText("Back");
		backButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBackClick(evt);
			}

		});
		add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 580, 200, 80));

		stopReasonButton.setBackground(new java.awt.Color(235, 61, 64));
		stopReasonButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		stopReasonButton.setForeground(new java.awt.Color(255, 255, 255));
		stopReasonButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png"))); // NOI18N
		stopReasonButton.setText("Stop Reason");
		stopReasonButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onStopReasonClick(evt);
			}

		});
		add(stopReasonButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 490, 200, 80));

		reworkButton.setBackground(new java.awt.Color(53, 86, 99));
		reworkButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		reworkButton.setForeground(new java.awt.Color(255, 255, 255));
		reworkButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rework40.png"))); // NOI18N
		reworkButton.setText("Rework");
		// Rework, scrap, pallet and add good start disabled until setEnabledButtons enables them
		// for a loaded job.
		reworkButton.setEnabled(false);
		reworkButton.setPreferredSize(new  Dimension(165, 45));
		reworkButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onReworkClick(evt);
			}

		});
		add(reworkButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 490, 200, 80));

		scrapButton.setBackground(new java.awt.Color(53, 86, 99));
		scrapButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		scrapButton.setForeground(new java.awt.Color(255, 255, 255));
		scrapButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png"))); // NOI18N
		scrapButton.setText("Scrap");
		scrapButton.setEnabled(false);
		scrapButton.setPreferredSize(new  Dimension(165, 45));
		scrapButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onScrapClick(evt);
			}

		});
		add(scrapButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 490, 200, 80));

		palletButton.setBackground(new java.awt.Color(255, 153, 51));
		palletButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		palletButton.setForeground(new java.awt.Color(255, 255, 255));
		palletButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet.png"))); // NOI18N
		palletButton.setEnabled(false);
		// setLabel sets the same text that setText would.
		palletButton.setLabel(" Pallet");
		palletButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onPalletClick(evt);
			}

		});
		add(palletButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 490, 200, 80));

		loginIconLabel.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/PersonalLogin36.png"))); // NOI18N
		add(loginIconLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 40, 40));

		addGoodButton.setBackground(new java.awt.Color(53, 86, 99));
		addGoodButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		addGoodButton.setForeground(new java.awt.Color(255, 255, 255));
		addGoodButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/plus.png"))); // NOI18N
		addGoodButton.setText("Add Good");
		addGoodButton.setEnabled(false);
		addGoodButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onAddGoodClick(evt);
			}

		});
		add(addGoodButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 490, 200, 80));

		jobOrderCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		jobOrderCaptionLabel.setForeground(new java.awt.Color(125, 159, 186));
		jobOrderCaptionLabel.setText("Job Order");
		add(jobOrderCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, 170, 20));

		operatorsCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		operatorsCaptionLabel.setForeground(new java.awt.Color(125, 159, 186));
		operatorsCaptionLabel.setText("Operators");
		add(operatorsCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 250, 170, 20));

		jobOrderIdLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		jobOrderIdLabel.setForeground(new java.awt.Color(255, 255, 255));
		add(jobOrderIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 160, 240, 20));

		operatorsLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		operatorsLabel.setForeground(new java.awt.Color(255, 255, 255));
		add(operatorsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 250, 240, 20));

		shiftReportsButton.setBackground(new java.awt.Color(0, 204, 102));
		shiftReportsButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		shiftReportsButton.setForeground(new java.awt.Color(255, 255, 255));
		shiftReportsButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/show-40.png"))); // NOI18N
		shiftReportsButton.setText(" Shift Reports");
		shiftReportsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onShiftReportsClick(evt);
			}

		});
		add(shiftReportsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 580, 200, 80));

		jobOperationCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		jobOperationCaptionLabel.setForeground(new java.awt.Color(125, 159, 186));
		jobOperationCaptionLabel.setText("Job Operation");
		add(jobOperationCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, 170, 20));

		jobOperationIdLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		jobOperationIdLabel.setForeground(new java.awt.Color(255, 255, 255));
		add(jobOperationIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 190, 240, 20));

		endJobButton.setBackground(new java.awt.Color(60, 188, 0));
		endJobButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		endJobButton.setForeground(new java.awt.Color(255, 255, 255));
		endJobButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/load40.png"))); // NOI18N
		endJobButton.setText("End Job");
		endJobButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onEndJobClick(evt);
			}

		});
		add(endJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 490, 200, 80));

		detailsButton.setBackground(new java.awt.Color(255, 153, 51));
		detailsButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		detailsButton.setForeground(new java.awt.Color(255, 255, 255));
		detailsButton.setText("More Details");
		// Details and next jobs stay disabled until a positive JOB_ORDER_ID event arrives.
		detailsButton.setEnabled(false);
		detailsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDetailsClick(evt);
			}

		});
		add(detailsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 270, 190, 40));

		plannedDurationLabel.setBackground(new java.awt.Color(92, 115, 134));
		plannedDurationLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		plannedDurationLabel.setForeground(new java.awt.Color(255, 255, 255));
		plannedDurationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		plannedDurationLabel.setText("Planned Duration");
		plannedDurationLabel.setBorder(new javax.swing.border.SoftBevelBorder(BevelBorder.LOWERED));
		plannedDurationLabel.setOpaque(true);
		add(plannedDurationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 190, 190, 30));

		plannedDurationField.setEditable(false);
		plannedDurationField.setBackground(new java.awt.Color(18, 21, 32));
		plannedDurationField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		plannedDurationField.setForeground(new java.awt.Color(187, 187, 187));
		plannedDurationField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		plannedDurationField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(70, 70, 70), 3, true));
		add(plannedDurationField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 190, 180, 30));

		nextJobsButton.setBackground(new java.awt.Color(53, 86, 99));
		nextJobsButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		nextJobsButton.setForeground(new java.awt.Color(255, 255, 255));
		nextJobsButton.setText("Next Jobs");
		nextJobsButton.setEnabled(false);
		nextJobsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNextJobsClick(evt);
			}

		});
		add(nextJobsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 270, 190, 40));

		switchOperationButton.setBackground(new java.awt.Color(255, 153, 51));
		switchOperationButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		switchOperationButton.setForeground(new java.awt.Color(255, 255, 255));
		switchOperationButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/switch-40.png")));
		// NOI18N
		switchOperationButton.setText("Switch Operation");
		switchOperationButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSwitchOperationClick(evt);
			}

		});
		add(switchOperationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 580, 250, 80));

		workingDurationLabel.setBackground(new java.awt.Color(92, 115, 134));
		workingDurationLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		workingDurationLabel.setForeground(new java.awt.Color(255, 255, 255));
		workingDurationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		workingDurationLabel.setText("Working Duration");
		workingDurationLabel.setBorder(new javax.swing.border.SoftBevelBorder(BevelBorder.LOWERED));
		workingDurationLabel.setOpaque(true);
		add(workingDurationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 230, 190, 30));

		workingDurationField.setEditable(false);
		workingDurationField.setBackground(new java.awt.Color(18, 21, 32));
		workingDurationField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		workingDurationField.setForeground(new java.awt.Color(187, 187, 187));
		workingDurationField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		workingDurationField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(70, 70, 70), 3, true));
		add(workingDurationField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 230, 180, 30));

		reworkField.setEditable(false);
		reworkField.setBackground(new java.awt.Color(255, 153, 51));
		reworkField.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
		reworkField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		reworkField.setText("0");
		add(reworkField, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 130, 180, 50));

		scrapField.setEditable(false);
		scrapField.setBackground(new java.awt.Color(255, 153, 153));
		scrapField.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
		scrapField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		scrapField.setText("0");
		add(scrapField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 130, 180, 50));

		reworkLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		reworkLabel.setForeground(new java.awt.Color(255, 255, 255));
		reworkLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		reworkLabel.setText("Rework");
		add(reworkLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 100, 180, 30));

		scrapLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		scrapLabel.setForeground(new java.awt.Color(255, 255, 255));
		scrapLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		scrapLabel.setText("Scrap");
		scrapLabel.setToolTipText("");
		add(scrapLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 100, 180, 30));

		stopDurationLabel.setBackground(new java.awt.Color(92, 115, 134));
		stopDurationLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		stopDurationLabel.setForeground(new java.awt.Color(255, 255, 255));
		stopDurationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		stopDurationLabel.setText("Stop Duration");
		stopDurationLabel.setBorder(new javax.swing.border.SoftBevelBorder(BevelBorder.LOWERED));
		stopDurationLabel.setOpaque(true);
		add(stopDurationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 270, 190, 30));

		stopDurationField.setEditable(false);
		stopDurationField.setBackground(new java.awt.Color(18, 21, 32));
		stopDurationField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		stopDurationField.setForeground(new java.awt.Color(187, 187, 187));
		stopDurationField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		stopDurationField.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(70, 70, 70), 3, true));
		add(stopDurationField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1080, 270, 180, 30));

		referenceCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		referenceCaptionLabel.setForeground(new java.awt.Color(125, 159, 186));
		referenceCaptionLabel.setText("Reference");
		add(referenceCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 170, 20));

		referenceLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		referenceLabel.setForeground(new java.awt.Color(255, 255, 255));
		add(referenceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 130, 240, 20));

		remainCycleLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		remainCycleLabel.setForeground(new java.awt.Color(255, 255, 255));
		remainCycleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		remainCycleLabel.setText("Remain Cycle");
		add(remainCycleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 200, 200, 40));

		remainDurationLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		remainDurationLabel.setForeground(new java.awt.Color(255, 255, 255));
		remainDurationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		remainDurationLabel.setText("Remain Duration");
		remainDurationLabel.setToolTipText("");
		add(remainDurationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 200, 190, 40));

		remainCycleField.setEditable(false);
		remainCycleField.setBackground(new java.awt.Color(0, 153, 153));
		remainCycleField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
		remainCycleField.setForeground(new java.awt.Color(255, 102, 102));
		remainCycleField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		remainCycleField.setText("00:00:00");
		add(remainCycleField, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 240, 180, 60));

		remainDurationField.setEditable(false);
		remainDurationField.setBackground(new java.awt.Color(0, 153, 153));
		remainDurationField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
		remainDurationField.setForeground(new java.awt.Color(255, 153, 153));
		remainDurationField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		remainDurationField.setText("00:00:00");
		add(remainDurationField, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 240, 180, 60));

		onScheduleCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		onScheduleCaptionLabel.setForeground(new java.awt.Color(255, 255, 255));
		onScheduleCaptionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		onScheduleCaptionLabel.setText("On Schedule %");
		add(onScheduleCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 60, 200, 40));

		operationNameCaptionLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		operationNameCaptionLabel.setForeground(new java.awt.Color(125, 159, 186));
		operationNameCaptionLabel.setText("Operation Name");
		add(operationNameCaptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 170, 20));

		operationNameLabel.setFont(new java.awt.Font("Tahoma", 0, 16)); // NOI18N
		operationNameLabel.setForeground(new java.awt.Color(255, 255, 255));
		add(operationNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 220, 250, 20));

		workstationLabel.setFont(new java.awt.Font("Tahoma", 1, 13)); // NOI18N
		workstationLabel.setForeground(new java.awt.Color(0, 255, 255));
		workstationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		workstationLabel.setText("Workstation");
		add(workstationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 580, 380, 80));

		panelNameLabel.setBackground(new java.awt.Color(92, 115, 134));
		panelNameLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		panelNameLabel.setForeground(new java.awt.Color(255, 255, 255));
		panelNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		panelNameLabel.setText("PANEL NAME");
		panelNameLabel.setBorder(new javax.swing.border.SoftBevelBorder(BevelBorder.LOWERED));
		panelNameLabel.setOpaque(true);
		add(panelNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 670, 60));

		statusLabel.setBackground(new java.awt.Color(0, 255, 51));
		statusLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		statusLabel.setText("WORKING");
		statusLabel.setBorder(new javax.swing.border.SoftBevelBorder(BevelBorder.RAISED, new java.awt.Color(233, 225, 225),
				new java.awt.Color(102, 102, 102), new java.awt.Color(204, 204, 204),
				new java.awt.Color(153, 153, 153)));
		statusLabel.setOpaque(true);
		// The label reacts to mouse clicks, since a JLabel fires no action events.
		statusLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onStatusClicked(evt);
			}
		});
		add(statusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(680, 0, 600, 60));

		transferNotificationsButton.setBackground(new java.awt.Color(0, 102, 204));
		transferNotificationsButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
		transferNotificationsButton.setForeground(new java.awt.Color(255, 255, 255));
		transferNotificationsButton.setIcon(
				new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png"))); // NOI18N
		transferNotificationsButton.setText("<html>Transfer<br>Notifications</html>");
		transferNotificationsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onTransferNotificationsClick(evt);
			}

		});
		add(transferNotificationsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 580, 200, 80));
	}// </editor-fold>

	/**
	 * Opens the notification list with the main frame as owner and fixed arguments.
	 */
	private void onTransferNotificationsClick(java.awt.event.ActionEvent evt) {
		TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null,
				false, true);
	}

	/**
	 * Opens the shift report dialog owned by the main frame; the button is one of the five that
	 * setEnabledButtons toggles.
	 */
	private void onShiftReportsClick(java.awt.event.ActionEvent evt) {
		ShiftReportDialog.show(AppContext.getInstance().getMainFrame());
	}

	/**
	 * Unbinds the employee and clears the session's active RFID employee before navigating.
	 * Because the employee is already null, an ACTIVE_RFID_CHANGED event raised by this cannot
	 * trigger a second BACK. In manual counting mode, the operation selection form's active
	 * employee is also cleared asynchronously.
	 */
	private void onBackClick(java.awt.event.ActionEvent evt) {

		setPersonal(null);

		session.setActiveRfidEmployee(null);

		if (session.isManuelCountingMode())
			AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(null);

		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
		changeFormListener.onChangeForm(changeFormEvent);

	}

	/**
	 * Chooses one of three actions: a stopped job has its stop finished at the current time;
	 * otherwise a personally stopped employee has their stop finished; otherwise the stop cause
	 * form opens. Errors are shown in a report dialog and logged.
	 */
	private void onStopReasonClick(java.awt.event.ActionEvent evt) {
		try {
			// The job is looked up by the employee's operation id, so this needs a bound employee.
			JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(employee.getJobOrderOperationId());
			if (jb != null && WorkStationStateEnum.STOPPED.equals(jb.getProductionState())) {
				StopCauseService.getInstance().finishStopCauseOfJob2(jb, new Date(), false);
				updateStatusDisplay();
			} else if (employee.getJobOrderState() == WorkStationStateEnum.STOPPED) {
				StopCauseService.getInstance().finishEmployeeStopCause2(employee);
				updateStatusDisplay();
			} else {
				ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.EMPLOYEE_STOP_CAUSE);
				changeFormListener.onChangeForm(changeFormEvent);
			}
		} catch (Exception e) {
			MessageDialogs.showMessageWithReport((Component) this, e.getMessage(),
					JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
			logger.error("finishEmployeeStopCause or finishEmployeeStopCause e: {} ", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Rework, scrap, pallet, add good and end job all check the database connection first and show
	 * the cached alert instead of proceeding when it is down.
	 */
	private void onReworkClick(java.awt.event.ActionEvent evt) {
		if (!session.isDbConnection()) {
			MessageDialogs.showMessageWithReport((Component) this, databaseAlertMessage,
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
			return;
		}

		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.REWORK_CAUSE);
		changeFormListener.onChangeForm(changeFormEvent);
	}

	private void onScrapClick(java.awt.event.ActionEvent evt) {
		if (!session.isDbConnection()) {
			MessageDialogs.showMessageWithReport((Component) this, databaseAlertMessage,
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
			return;
		}

		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SCRAP_CAUSE);
		changeFormListener.onChangeForm(changeFormEvent);
	}

	private void onPalletClick(java.awt.event.ActionEvent evt) {
		if (!session.isDbConnection()) {
			MessageDialogs.showMessageWithReport((Component) this, databaseAlertMessage,
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
			return;
		}
		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
		changeFormListener.onChangeForm(changeFormEvent);
	}

	private void onAddGoodClick(java.awt.event.ActionEvent evt) {

		if (!session.isDbConnection()) {
			MessageDialogs.showMessageWithReport((Component) this, databaseAlertMessage,
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
			return;
		}

		// Only the first item of job order 1's produce list is offered; constructing the dialog is
		// all the handler does with it.
		JobOrderStock material = session.getJobOrder1().getStockToProduceList().get(0);

		new AddMaterialDialog(material);

	}

	private void onEndJobClick(java.awt.event.ActionEvent evt) {
		if (!session.isDbConnection()) {
			MessageDialogs.showMessageWithReport((Component) this, databaseAlertMessage,
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
			return;
		}

		// Starts from job order 1 and switches to the registry operation matching the current-mode
		// employee's operation id. If no operation matches, job order 1 is kept.
		JobOrder jobOrder = session.getJobOrder1();

		try {
			PanelEmployeeDto emp = session.getCurrentModeEmployee();
			if (emp != null && jobOrder != null) {
				jobOrder = JobOrderRegistry.getInstance().getOperations().stream()
						.filter(k -> k.getJobOrderOperationId() == (emp.getJobOrderOperationId())).findFirst()
						.orElse(jobOrder);
			}

			// Setup is ended when the job is in setup or setup overtime, or is stopped and was in
			// one of them before. For example, STOPPED after SETUP goes to endSetup, while STOPPED
			// after PRODUCTION falls through to the end-job branch.
			if (jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP)
					|| jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)
					|| (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
							&& jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP))
					|| (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
							&& jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP_OVERTIME))) {
				// endSetup runs directly on the calling thread, unlike endJob below.
				JobOrderEndService.getInstance().endSetup(jobOrder, changeFormListener);

			} else if (jobOrder.isLoaded() || jobOrder.getProductionState().equals(WorkStationStateEnum.PRODUCTION)
					|| jobOrder.getProductionState().equals(WorkStationStateEnum.CLOSED)
					|| jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
					|| jobOrder.getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED)) {
				// A loaded job, or one in production, closed, stopped or unknown-stopped, is ended
				// in the background through loadingDialog, which loginEmployee creates. The button
				// is disabled first so it cannot be pressed twice, and is passed to the service.
				JobOrder finalJobOrder = jobOrder; // Effectively final reference
				loadingDialog.runAsync(() -> {
					endJobButton.setEnabled(false);
					JobOrderEndService.getInstance().endJob(finalJobOrder, changeFormListener, endJobButton);
					return 1;
				}, () -> {
				}).exceptionally(throwable -> {
					SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(this,
							"Error during operation: " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE,
							ErrorInfo.fromException(throwable)));
					return null; // Handle any errors or exceptions
				});
			}
		} catch (Exception e) {
			logger.error("Exception", e);
			// Exceptions without a message, such as many NullPointerExceptions, fall back to
			// toString so the dialog is not empty.
			String message = e.getMessage() == null ? e.toString() : e.getMessage();
			MessageDialogs.showMessageWithReport((Component) this, message, JOptionPane.ERROR_MESSAGE,
					ErrorInfo.fromException(e));
		}
	}

	/**
	 * Enabled only while a positive job order id is shown.
	 */
	private void onDetailsClick(java.awt.event.ActionEvent evt) {

		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.JOB_ORDER_DETAIL);
		changeFormListener.onChangeForm(changeFormEvent);
	}

	private void onNextJobsClick(java.awt.event.ActionEvent evt) {
		if (!session.isDbConnection()) {
			// Translates the alert on the spot instead of using the cached field, so it has text
			// even before applyTranslations has run.
			MessageDialogs.showMessageWithReport((Component) this, AppContext.getInstance().translate("countForm_databaseAlert"),
					JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);

			return;
		}
		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.LOAD_JOB_FORM);
		changeFormListener.onChangeForm(changeFormEvent);
	}

	/**
	 * The static selected workstation id must be set before the dialog opens, since the dialog
	 * reads it; both steps are deferred with invokeLater, and failures are only logged.
	 */
	private void onStatusClicked(java.awt.event.MouseEvent evt) {
		SwingUtilities.invokeLater(() -> {
			try {
				WorkStationStatusDialog.selectedWorkStationId = session.getWorkstationId();
				WorkStationStatusDialog.openDialog(session.getMainFrame(), true);
			} catch (Exception ex) {
				logger.error("onStatusClicked error {}", ex.getMessage(), ex);
			}
		});
	}

	/**
	 * Asks the form listener to switch to the operation selection form; no database check is made
	 * first.
	 */
	private void onSwitchOperationClick(java.awt.event.ActionEvent evt) {

		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SWITCH_OPERATION);
		changeFormListener.onChangeForm(changeFormEvent);
	}

}
