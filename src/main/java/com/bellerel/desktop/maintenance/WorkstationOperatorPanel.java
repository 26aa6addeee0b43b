/*
 * Shows one logged-in operator's job at a workstation and routes the operator's actions to other
 * forms through a ChangeFormEventListener. The constructor lays out fixed-position fields and
 * buttons, then subscribes three property listeners on the shared AppContext: session events,
 * changes to the session's job order, and button visibility. Each listener ignores events while
 * the panel is hidden and applies its updates on the Swing event thread. onEmployeeLogin sets the
 * operator held in `personal`, which gates the job-order listener and every per-operator action,
 * and creates the progress runner that ending a job uses. refreshTexts fills the translated
 * state-text maps that updateJobState and setMachineStateLabel read, so those lookups return null
 * until it has run once.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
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
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;

import org.apache.commons.lang3.StringUtils;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operator screen that reacts to locale changes through the Localizable callbacks and to
 * production events through listeners registered in its constructor.
 */
public class WorkstationOperatorPanel extends JPanel implements Localizable {

    private static final Logger logger = LoggerFactory.getLogger(WorkstationOperatorPanel.class);
    /**
     * Receives every form switch this panel asks for: BACK, stop cause, rework, scrap, pallet, job
     * detail, load job and switch operation.
     */
    private final ChangeFormEventListener formListener;
    /**
     * The AppContext singleton, which is both the event source for all three listeners and the
     * holder of the shared job order, the employee list and the active RFID employee.
     */
    private final AppContext session;
    /**
     * Scrollable list placed inside listPanel. Its quantities are refreshed on login and on every
     * PRODUCED_CYCLE event.
     */
    private final JobOrderStockPanel employeeListPanel;
    /**
     * Translated warning shown by rework, scrap, pallet and end job when there is no database
     * connection. It is set only in refreshTexts and stays null before that.
     */
    private String databaseAlertMessage;
    /**
     * Operator currently shown. Null means nobody is logged in, and in that case the job-order
     * listener drops every event. onEmployeeLogin sets it; the back button and an RFID change to
     * another employee clear it.
     */
    private PanelEmployeeDto personal;
    /**
     * Translated display text per machine state, keyed by enum constant. refreshTexts fills it,
     * and setMachineStateLabel reads it.
     */
    private ConcurrentHashMap<MachineStateEnum, String> machineStateTexts = new ConcurrentHashMap<>();
    /**
     * Translated display text per production state. refreshTexts fills it, and updateJobState
     * reads it for the status label.
     */
    private ConcurrentHashMap<WorkStationStateEnum, String> workStationStateTexts = new ConcurrentHashMap<>();
    /**
     * Single-thread executor that runs end-setup requests off the event thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Steps run in a fixed order: register for locale changes, build the components, wrap the list
     * in a scroll pane, show the panel name, then attach the three listeners. initComponents must
     * come before any field is touched, because it creates every widget.
     */
    public WorkstationOperatorPanel(ChangeFormEventListener changeFormEventListener, LocaleManager subject) {

        session = AppContext.getInstance();
        // Registering with the locale subject lets onLocaleChanged() re-run refreshTexts on this panel.
        subject.addObserver(this);

        initComponents();

        // This field is placed by initComponents but is never shown to the operator.
        hiddenField.setVisible(false);

        employeeListPanel = new JobOrderStockPanel(true);

        // This replaces the GroupLayout that initComponents put on listPanel, so the scroll pane
        // added at CENTER fills the whole 1270 by 170 area.
        listPanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(employeeListPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Making the scroll pane and its viewport non-opaque, and removing both borders, lets the
        // panel's dark background show through the list.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

        listPanel.setOpaque(false);
        listPanel.add(scrollPane, BorderLayout.CENTER);
        CollectionUtils.setScrollIncrement(listPanel, 50);

        formListener = changeFormEventListener;
        // This writes a look-and-feel-wide UIManager default, so it affects every Nimbus component
        // created afterwards, not only this panel.
        UIManager.put("nimbusOrange", Color.green);

        panelNameLabel.setText(CollectionUtils.formatMessage(session.getPanelDto().getPanelName()));

        // Handles session-level EmployeeListEvent names. RUNNING_TIME is the clock tick, and
        // ACTIVE_RFID_CHANGED is a change of the badge-identified employee.
        PropertyChangeListener systemSettingProperyListener = event -> {
            if (event.getPropertyName() == null) {
                return;
            }

            // Every property name fired on the session must be an EmployeeListEvent constant. Enum
            // valueOf throws for any other name, and that throw happens outside the try block
            // below.
            EmployeeListEvent eventEnum = EmployeeListEvent.valueOf(event.getPropertyName());
            if (eventEnum == null) {
                return;
            }

            // While the panel is hidden, events are dropped rather than queued. Fields catch up on
            // the next event of the same kind or at the next login.
            if (!WorkstationOperatorPanel.this.isVisible()) {
                return;
            }

            // Swing components may only be changed on the event dispatch thread, so the actual
            // update is posted there.
            SwingUtilities.invokeLater(() -> {
                try {

                    switch (eventEnum) {
                        case RUNNING_TIME:
                            // Each tick rewrites the clock text and rebuilds the operator list, so
                            // names follow the session employee list roughly at tick rate.
                            dateTimeLabel.setText(CollectionUtils.formatTime(Calendar.getInstance().getTime()));
                            updateOperatorNames();
                            break;
                        case ACTIVE_RFID_CHANGED: // RFID changed activeRFID
                            // if rfid changed go back
                            if (personal != null && (session.getActiveRfidEmployee() == null || session.getActiveRfidEmployee().getEmployeeId() != personal.getEmployeeId())) {
                                setPersonal(null);
                                changeFormEventListener.onChangeForm(new ChangeFormEvent(WorkstationOperatorPanel.this, FormType.BACK));
                            }
                            updateOperatorNames();
                            break;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    logger.error("initValues error {}", ex.getMessage());

                }
            });

        };
        session.addPropertyChangeListener(systemSettingProperyListener);

        // Listens to the session's job order. Property names come from JobOrderEvent, and some
        // carry an operation id so that events for other operations are skipped.
        PropertyChangeListener jobOrderPropertyListener = event -> {

            JobOrderEvent eventEnum;
            if (event.getPropertyName() == null) {
                return;
            }

            // No logged-in operator means there is no operation id to match against, so every
            // job-order event is ignored.
            if (personal == null) {
                return;
            }

            // property names may carry the job order operation id after '#'
            if (event.getPropertyName().contains("#")) {
                // For example, "PRODUCED_CYCLE#42" becomes the enum constant PRODUCED_CYCLE and is
                // handled only if personal's job order operation id is 42. A name without '#'
                // applies whatever the operation.
                String[] properties = event.getPropertyName().split("#");
                eventEnum = JobOrderEvent.valueOf(properties[0]);
                // A non-numeric suffix makes parseInt throw here, outside the event-thread try
                // block.
                if (Integer.parseInt(properties[1]) != personal.getJobOrderOperationId()) {
                    return;
                }
            } else {
                eventEnum = JobOrderEvent.valueOf(event.getPropertyName());
            }

            if (!WorkstationOperatorPanel.this.isVisible()) {
                return;
            }

            SwingUtilities.invokeLater(() -> {
                try {

                    switch (eventEnum) {
                        case JOB_ORDER_OPERATION_ID:
                            // Buttons are enabled only for a positive operation id. A zero or
                            // negative id disables them and blanks the field, and that blank field
                            // then makes updateOperatorNames match nobody.
                            setEnabledButtons(personal != null && (int) event.getNewValue() > 0);
                            if ((int) event.getNewValue() > 0) {
                                jobOperationValue.setText("" + event.getNewValue());
                            } else {
                                jobOperationValue.setText("");
                            }
                            break;

                        case PWO:
                            // String.valueOf turns a null event value into the text "null", so
                            // that text is what gets replaced by "-".
                            String referenceId=String.valueOf(event.getNewValue());
                            if (referenceId == null ||referenceId.equals("null"))
                            {
                                referenceId="-";
                            }
                            referenceValue.setText(referenceId);
                            break;

                        case OPERATION_NAME:
                            // The same "null" text check as for the reference: a missing operation
                            // name is shown as "-".
                            String operationName=String.valueOf(event.getNewValue());
                            if (operationName == null ||operationName.equals("null"))
                            {
                                operationName="-";
                            }
                            operationNameValue.setText(operationName);
                            break;

                        case JOB_ORDER_ID:
                            // A job order id of 0 or less disables the action buttons and shows
                            // "0". It also disables the details and next-jobs buttons, because
                            // both act on a loaded job order.
                            setEnabledButtons(personal != null && (int) event.getNewValue() > 0);
                            if ((int) event.getNewValue() > 0) {
                                jobOrderValue.setText("" + event.getNewValue());
                            } else {
                                jobOrderValue.setText("0");
                            }

                            detailsButton.setEnabled((int) event.getNewValue() > 0);
                            nextJobsButton.setEnabled((int) event.getNewValue() > 0);
                            break;

                        case PRODUCED_CYCLE: {
                            // The event value must be an Integer. Any other type throws
                            // ClassCastException, which the catch below only logs.
                            int cycle = (int) event.getNewValue();

                            producedCycleField.setText(CollectionUtils.formatNumber(cycle));
                            // The employee list's quantities and the operator names are refreshed
                            // together with the produced count, so all three change on the same
                            // cycle event.
                            employeeListPanel.refreshQuantities();
                            updateOperatorNames();
                            break;
                        }

                        case JOB_ORDER_CURRENT_DURATION: {
                            // Durations arrive as a long value and are turned into time text by
                            // longDuration2StrTime; a non-Long value fails the cast and is only
                            // logged.
                            long duration = (long) event.getNewValue();
                            currentDurationField.setText(DassCommonUtils.longDuration2StrTime(duration));
                        }
                        break;
                        case JOB_ORDER_STOP_DURATION: {
                            stopDurationField.setText(DassCommonUtils.longDuration2StrTime((long) event.getNewValue()));
                            break;
                        }
                        case EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN: {
                            // The value shown comes from personal, not from the event, rounded
                            // with scale 2 before formatting. The event only signals that the
                            // figure should be read again.
                            if (personal != null)
                                goodQuantityField.setText(CollectionUtils.formatNumber(DassCommonUtils.double2Scale(personal.getGoodQuantity(), 2)));
                            else
                                goodQuantityField.setText("0");
                            updateOperatorNames();
                            break;
                        }
                        case JOB_ORDER_ON_SCHEDULE:
                            // This is the job-wide figure taken from the event value, which must
                            // be a Double. The employee figure below is read from personal
                            // instead.
                            onScheduleField.setText(CollectionUtils.formatNumber(DassCommonUtils.getPercentage((double) event.getNewValue(), 2)));
                            break;
                        case EMPLOYEE_JOB_ON_SCHEDULE:
                            if (personal != null) {
                                // The operator list is rebuilt only when someone is logged in;
                                // otherwise the field falls back to "0".
                                onScheduleEmployeeField.setText(String.valueOf(CollectionUtils.formatNumber(DassCommonUtils.getPercentage(personal.getOnSchedule(), 2))));
                                updateOperatorNames();
                            } else {
                                onScheduleEmployeeField.setText("0");
                            }
                            break;
                        case JOB_ORDER_BATCH:
                            // This writes to the same operators field that updateOperatorNames
                            // fills, so whichever runs later decides what the operator sees.
                            String jobOrderBatch = (String) event.getNewValue();
                            if (Strings.isNullOrEmpty(jobOrderBatch)) {
                                operatorsValue.setText("");
                            } else {
                                operatorsValue.setText(jobOrderBatch);
                            }
                            break;
                        case PRODUCTION_STATE:
                            // The event value must be a WorkStationStateEnum. The status label is
                            // recoloured first through the registry job order, then the end and
                            // stop buttons are relabelled for the new state.
                            WorkStationStateEnum state = (WorkStationStateEnum) event.getNewValue();
                            updateJobState();
                            switch (state) {
                                case PRODUCTION:
                                    endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
                                    stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
                                    endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
                                    stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
                                case UNKNOWN_STOPPED:
                                    stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
                                    endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
                                    endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
                                    break;
                                // Both setup states turn the end button into "end-setup".
                                // onEndJobClicked routes those same states to endSetup rather than
                                // endJob.
                                case SETUP:
                                case SETUP_OVERTIME:
                                    stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
                                    endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-setup")));
                                    endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
                                    break;
                                // While stopped, the stop-reason button becomes "start".
                                // onStopReasonClicked then finishes the stop instead of opening
                                // the stop-cause form. States without a case here keep the current
                                // button texts.
                                case STOPPED:
                                    stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
                                    stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/start-40.png")));
                                    break;
                            }
                            updateOperatorNames();
                            break;
                        case MACHINE_STATE:
                            // The machine state is shown only when the current-mode employee's job
                            // order has a workstation with a positive id.
                            JobOrder jobOrderData = session.getCurrentModeEmployeeJobOrder();
                            if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() > 0) {
                                setMachineStateLabel(jobOrderData.getMachineState());
                            }
                            break;

                        case ACTUAL_CYCLE_TIME:
                            // Each link is checked in turn: current-mode employee, that employee's
                            // workstation entry, its job order, and the operation detail. If any
                            // of them is missing, the field keeps its last text.
                            if (session.getCurrentModeEmployee() != null &&
                                    AppContext.panelWorkStationList.get(session.getCurrentModeEmployee().getWorkStationId()) != null
                                    && AppContext.panelWorkStationList.get(session.getCurrentModeEmployee().getWorkStationId()).getJobOrderOrder() != null &&
                                    AppContext.panelWorkStationList.get(session.getCurrentModeEmployee().getWorkStationId()).getJobOrderOrder().getJobOrderOperationDetailDto() != null) {
                                // A null actual cycle duration shows the translated "calculating"
                                // text instead of a time.
                                actualCycleTimeField.setText(
                                        AppContext.panelWorkStationList.get(session.getCurrentModeEmployee().getWorkStationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getActualCycleDuration() != null ? DassCommonUtils.longDuration2StrTimeWithMiliseconds(AppContext.panelWorkStationList.get(session.getCurrentModeEmployee().getWorkStationId()).getJobOrderOrder().getJobOrderOperationDetailDto().getActualCycleDuration()) : AppContext.getInstance().translate("calculating"));
                            }
                            break;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    logger.error("initValues error {}", ex.getMessage());

                }
            });
        };
        // The listener is attached to whatever job order object the session returns at
        // construction time. It keeps listening to that object for the life of the panel.
        session.getJobOrder1().addPropertyChangeListener(jobOrderPropertyListener);

        // Toggles visibility of the rework, stop-reason, scrap and pallet buttons. The event value
        // must be a Boolean, and names must be ButtonEvent constants.
        session.addButtonListener(event -> {
            if (event.getPropertyName() == null) {
                return;
            }

            ButtonEvent eventEnum = ButtonEvent.valueOf(event.getPropertyName());
            if (eventEnum == null) {
                return;
            }

            if (!WorkstationOperatorPanel.this.isVisible()) {
                return;
            }

            SwingUtilities.invokeLater(() -> {
                try {
                    switch (eventEnum) {
                        case SHOW_BTN_REWORK:
                            reworkButton.setVisible((boolean) event.getNewValue());
                            break;
                        case SHOW_BTN_STOP_REASON:
                            stopReasonButton.setVisible((boolean) event.getNewValue());
                            break;
                        case SHOW_BTN_SCRAP:
                            scrapButton.setVisible((boolean) event.getNewValue());
                            break;
                        case SHOW_BTN_PALETTE:
                            palletButton.setVisible((boolean) event.getNewValue());
                            break;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    logger.error("initValues error {}", ex.getMessage());

                }
            });
        });
    }

    @Override
    public void onLocaleChanged() {
        // Re-translating also rebuilds both state-text maps and recolours the status label in the
        // new language.
        refreshTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Only stores the operator. No field is refreshed, so callers must update the display
     * themselves, as onEmployeeLogin does.
     */
    public void setPersonal(PanelEmployeeDto personal) {
        this.personal = personal;
    }

    public PanelEmployeeDto getPersonal() {
        return personal;
    }


    /**
     * Builds the operator text from the session employee list by keeping employees whose operation
     * id equals the number shown in jobOperationValue. For example, with "42" shown and employees
     * A(42), B(17), C(42), the result is "A, C, ". A null list leaves the field untouched; an
     * empty list or no match clears it.
     */
    private void updateOperatorNames() {
        if (session.getEmployeeList() != null) {
            String personelListName = "";
            for (PanelEmployeeDto panelEmployee : session.getEmployeeList()) {
                try {
                    // The blank check keeps parseInt from running on an empty field. Any other
                    // parse failure is caught per employee, so one failure does not stop the loop.
                    if (panelEmployee.getJobOrderOperationId() > 0 && StringUtils.isNoneBlank(jobOperationValue.getText()) && panelEmployee.getJobOrderOperationId() == Integer.parseInt(jobOperationValue.getText())) {
                        personelListName += panelEmployee.getFirstName() + " " + panelEmployee.getLastName() + ", ";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            operatorsValue.setText(personelListName);
        }
    }


    /**
     * Created on each login and used by onEndJobClicked to run endJob. It is null until the first
     * login.
     */
    private AsyncTaskRunner progressDialog;

    /**
     * The previous runner is shut down before being replaced, so at most one runner per panel is
     * live.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.shutdown();
        }
        progressDialog = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    /**
     * Asks for the employee, shows their job data and opens the shift checklist when a new shift started.
     */
    public void onEmployeeLogin() {
        // Any failure in these steps is only logged, so a partly filled screen can remain after an
        // error.
        try {

            showProgressDialog();

            // Returns the employee to show; getOrRequestEmployee receives the main frame, and a
            // null result makes the name lookup below throw into the logging catch.
            PanelEmployeeDto employeeDto = JobOrderEndService.getInstance().getOrRequestEmployee(session.getMainFrame());
            String wsName = getWorkstationNameViaEmployee();

            workstationValue.setText(CollectionUtils.formatMessage(wsName));
            employeeNameField.setText(employeeDto.getFirstName() + " " + employeeDto.getLastName());
            // personal is set before the active RFID employee, so if that call fires
            // ACTIVE_RFID_CHANGED, the handler finds matching ids and does not send the panel
            // back.
            setPersonal(employeeDto);
            session.setActiveRfidEmployee(employeeDto);

            employeeListPanel.refreshQuantities();
            // Here the raw quantity is shown unformatted. The GOOD_QUANTITY event path shows a
            // rounded, formatted value, so the text can change shape on the first event.
            goodQuantityField.setText("" + personal.getGoodQuantity());
            onScheduleEmployeeField.setText(String.valueOf(DassCommonUtils.getPercentage(personal.getOnSchedule(), 2)));

            updateJobState();
            // The session's current workstation is the default. It is replaced by the workstation
            // of the employee's own job order when that job order and its workstation id are
            // present.
            int workstationId = session.getCurrentWorkstationId();
            JobOrder jobOrderData = session.getJobOrderOfEmployee(employeeDto);

            if (jobOrderData != null && jobOrderData.getJobOrderOperationDetailDto() != null && jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId() != null) {
                workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
            }

            // A positive id reads machine state and cycle time from that workstation entry.
            // Otherwise the machine state comes from the workstation stored on personal. Both
            // paths expect the panelWorkStationList entry to exist.
            if (workstationId > 0) {
                setMachineStateLabel(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getMachineState());
                actualCycleTimeField.setText(
                        AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationDetailDto().getActualCycleDuration() != null ?
                                DassCommonUtils.longDuration2StrTimeWithMiliseconds(AppContext.panelWorkStationList.get(workstationId).getJobOrderOrder().getJobOrderOperationDetailDto().getActualCycleDuration()) : AppContext.getInstance().translate("calculating"));
            } else {
                setMachineStateLabel(AppContext.panelWorkStationList.get(getPersonal().getWorkStationId()).getJobOrderOrder().getMachineState());
            }

            // Buttons start enabled only if the shared job order is already loaded. Refresh is
            // requested after personal is set, so any events it fires pass the listener's operator
            // check.
            setEnabledButtons(session.getJobOrder1().isLoaded());
            session.getJobOrder1().refresh();

            // The checklist opens only when the shift-change flag is TRUE; null counts as false.
            // The flag is cleared only if the dialog was actually shown, so a dialog that was not
            // shown is offered again at the next login.
            if (Boolean.TRUE.equals(session.getNewShiftChangeFlagForChecklist())) {
                ChecklistService.ChecklistResult result =
                        ChecklistService.getInstance().builder()
                                .owner(session.getMainFrame())
                                .jobOrder(jobOrderData)
                                .workstationId(workstationId)
                                .shiftChange(true)
                                .targetWorkstationId(workstationId)
                                .build()
                                .show();
                if (result.isDialogShown()) {
                    session.setNewShiftChangeFlagForChecklist(false);
                }
            }

        } catch (Exception e1) {
            logger.error("onEmployeeLogin error {}", e1.getMessage(), e1);
        }
    }

    /**
     * Returns the workstation name followed by a newline, a space and the workstation number for
     * the current-mode employee's job order. It returns an empty string when the job order, its
     * detail or a non-empty name is missing.
     */
    private static String getWorkstationNameViaEmployee() {
        String wsName = "";
        if (AppContext.getInstance().getCurrentModeEmployeeJobOrder() != null &&
                AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto() != null &&
                AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationName() != null &&
                !AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationName().isEmpty()) {
            wsName += AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationName();

            wsName += "\n " + AppContext.getInstance().getCurrentModeEmployeeJobOrder().getJobOrderOperationDetailDto().getWorkStation().getWorkStationNo();
        }
        return wsName;
    }

    /**
     * Covers exactly scrap, rework, pallet and shift reports. Details, next jobs, stop reason and
     * end job are enabled elsewhere or always.
     */
    private void setEnabledButtons(boolean cond) {
        scrapButton.setEnabled(cond);
        reworkButton.setEnabled(cond);
        palletButton.setEnabled(cond);
        shiftReportsButton.setEnabled(cond);
    }

    /**
     * Re-applies every translated caption and rebuilds both state-text maps. The stop and end
     * button captions are derived from the operator's job order state rather than from the last
     * event.
     */
    void refreshTexts() {

        try {

            JobOrder jb = personal == null ? null : JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());
            WorkStationStateEnum jobState = jb == null ? null : jb.getProductionState();
            // A stopped job takes its setup status from the state before the stop. For example,
            // SETUP followed by STOPPED gives setupState SETUP, so the end button reads
            // "end-setup" while the stop button reads "start". With no job order, both states are
            // null and the defaults apply.
            WorkStationStateEnum setupState = WorkStationStateEnum.STOPPED.equals(jobState) ? jb.getProductionPreviousState() : jobState;
            boolean inSetup = WorkStationStateEnum.SETUP.equals(setupState) || WorkStationStateEnum.SETUP_OVERTIME.equals(setupState);
            stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate(WorkStationStateEnum.STOPPED.equals(jobState) ? "start" : "stop_reason")));

            // The alert text is cached here, and rework, scrap, pallet and end job reuse it.
            databaseAlertMessage = AppContext.getInstance().translate("countForm_databaseAlert");

            palletButton.setText(AppContext.getInstance().translate("countForm_btn_NewPallet"));
            onScheduleLabel.setText(AppContext.getInstance().translate("on-schedule-percentage"));
            goodQuantityLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("employee_goods_quantity")));
            reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
            scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));
            jobOrderLabel.setText(AppContext.getInstance().translate("job-order"));
            jobOperationLabel.setText(AppContext.getInstance().translate("job-operation"));
            operatorsLabel.setText(AppContext.getInstance().translate("operator"));
            switchOperationButton.setText(AppContext.getInstance().translate("switch-operation"));
            durationLabel.setText(AppContext.getInstance().translate("duration"));
            stopDurationLabel.setText(AppContext.getInstance().translate("stop-duration"));
            actualCycleTimeLabel.setText(AppContext.getInstance().translate("actual-cycle-time"));
            referenceLabel.setText(AppContext.getInstance().translate("pwo"));
            endJobButton.setText(AppContext.getInstance().translate(inSetup ? "end-setup" : "end-job"));
            producedCycleLabel.setText(AppContext.getInstance().translate("produced_cycle"));
            workstationCaptionLabel.setText(AppContext.getInstance().translate("workstation"));
            employeeLabel.setText(AppContext.getInstance().translate("employee"));
            operationLabel.setText(AppContext.getInstance().translate("operation"));

            backButton.setText(AppContext.getInstance().translate("Back"));
            detailsButton.setText(AppContext.getInstance().translate("details"));
            nextJobsButton.setText(AppContext.getInstance().translate("next_job"));
            multiMachineModeLabel.setText(AppContext.getInstance().translate("multi-machine-mode"));
            transferNotificationsButton.setText(AppContext.getInstance().translate("transfer-notifications"));
            shiftReportsButton.setText(AppContext.getInstance().translate("shift-report.title"));


            // Keys are the enum constant names passed to translate, so each translation key equals
            // the constant's name.
            for (MachineStateEnum stateEnum : MachineStateEnum.values()) {
                machineStateTexts.put(stateEnum, session.translate(stateEnum.name()));
            }

            for (WorkStationStateEnum stateEnum : WorkStationStateEnum.values()) {
                workStationStateTexts.put(stateEnum, session.translate(stateEnum.name()));
            }

            // Runs last so that the status label reads the freshly filled workStationStateTexts
            // map.
            updateJobState();

        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("initValues error {}", ex.getMessage());

        }
    }

    /**
     * Sets the status label's text, icon and colours from the production state of the registry job
     * order for personal's operation. With no operator or no registry entry, the label is left
     * unchanged.
     */
    private void updateJobState() {
        if (personal != null) {
            JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());
            if (jb == null) {
                return;
            }
            WorkStationStateEnum jobState = jb.getProductionState();
            String state = workStationStateTexts.get(jobState);
            statusLabel.setText(CollectionUtils.formatMessage(state));
            // The icon is cleared first, so states without their own icon do not keep the previous
            // state's icon.
            statusLabel.setIcon(null);
            if (jobState.equals(WorkStationStateEnum.PRODUCTION)) {
                statusLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/production-status-40.png")));
                statusLabel.setBackground(Color.GREEN);
                statusLabel.setForeground(Color.black);
            } else if (jobState.equals(WorkStationStateEnum.STOPPED) && jb.getCurrentStopDto() != null) {
                String msg = jb.getCurrentStopDto().getStopCauseName();
                if (msg != null && !msg.isBlank()) {
                    statusLabel.setText(CollectionUtils.formatMessage(msg));
                }
                statusLabel.setBackground(new Color(255, 87, 0));
                statusLabel.setForeground(Color.black);

                statusLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop-status-40.png")));
            } else if (jobState.equals(WorkStationStateEnum.SETUP)) {
                statusLabel.setBackground(new Color(32, 168, 216));
                statusLabel.setForeground(Color.black);
            } else if (jobState.equals(WorkStationStateEnum.SETUP_OVERTIME)) {
                statusLabel.setBackground(new Color(128, 107, 248));
                statusLabel.setForeground(Color.black);
            } else if (jobState.equals(WorkStationStateEnum.UNKNOWN_STOPPED)) {
                // The cause name replaces the translated state text unless it is blank or is
                // literally the enum name "UNKNOWN_STOPPED".
                String msg = jb.getCurrentStopDto().getStopCauseName();
                if (msg != null && !msg.isBlank()) {
                    if (!msg.equals("UNKNOWN_STOPPED")) {
                        statusLabel.setText(CollectionUtils.formatMessage(msg));
                    }
                }
                statusLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/unknown-status-40.png")));
                statusLabel.setBackground(new Color(255, 0, 0));
                statusLabel.setForeground(Color.black);
            } else if (jobState.equals(WorkStationStateEnum.MANIPULATION)) {
                statusLabel.setBackground(Color.YELLOW);
                statusLabel.setForeground(Color.black);
            } else if (jobState.equals(WorkStationStateEnum.CLOSED)) {
                statusLabel.setBackground(Color.BLACK);
                statusLabel.setForeground(Color.WHITE);
            }
        }
    }

    /**
     * Shows the translated machine state and colours the field per state. States without a branch
     * keep the previous colours. Loading shares the orange background of Setup but uses white
     * text.
     */
    private void setMachineStateLabel(MachineStateEnum state) {

        machineStateField.setText(machineStateTexts.get(state));
        if (state.equals(MachineStateEnum.Closed)) {
            machineStateField.setBackground(Color.BLACK);
            machineStateField.setForeground(Color.WHITE);
        } else if (state.equals(MachineStateEnum.StandBy)) {
            machineStateField.setBackground(Color.YELLOW);
            machineStateField.setForeground(Color.BLACK);
        } else if (state.equals(MachineStateEnum.Running)) {
            machineStateField.setBackground(Color.GREEN);
            machineStateField.setForeground(Color.BLACK);
        } else if (state.equals(MachineStateEnum.Setup)) {
            machineStateField.setBackground(Color.ORANGE);
            machineStateField.setForeground(Color.BLACK);
        } else if (state.equals(MachineStateEnum.Stopped)) {
            machineStateField.setBackground(Color.RED);
            machineStateField.setForeground(Color.WHITE);
        } else if (state.equals(MachineStateEnum.Manipulation)) {
            machineStateField.setBackground(Color.MAGENTA);
            machineStateField.setForeground(Color.WHITE);
        } else if (state.equals(MachineStateEnum.Malfunction)) {
            machineStateField.setBackground(Color.BLUE);
            machineStateField.setForeground(Color.WHITE);
        } else if (state.equals(MachineStateEnum.Loading)) {
            machineStateField.setBackground(Color.ORANGE);
            machineStateField.setForeground(Color.WHITE);
        }
    }

    /**
     * Every widget is placed with AbsoluteConstraints given as x, y, width, height on a panel
     * whose preferred size is 1280 by 664. Moving one widget means checking its neighbours'
     * rectangles by hand.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        employeeNameField = new JTextField();
        goodQuantityField = new JTextField();
        dateTimeLabel = new JLabel();
        goodQuantityLabel = new JLabel();
        listPanel = new JPanel();
        onScheduleEmployeeField = new JTextField();
        backButton = new JButton();
        stopReasonButton = new JButton();
        reworkButton = new JButton();
        scrapButton = new JButton();
        palletButton = new JButton();
        shiftReportsButton = new JButton();
        personalLoginIcon = new JLabel();
        jobOrderLabel = new JLabel();
        operatorsLabel = new JLabel();
        jobOrderValue = new JLabel();
        operatorsValue = new JLabel();
        jobOperationLabel = new JLabel();
        jobOperationValue = new JLabel();
        endJobButton = new JButton();
        detailsButton = new JButton();
        durationLabel = new JLabel();
        currentDurationField = new JTextField();
        nextJobsButton = new JButton();
        switchOperationButton = new JButton();
        stopDurationLabel = new JLabel();
        stopDurationField = new JTextField();
        actualCycleTimeLabel = new JLabel();
        actualCycleTimeField = new JTextField();
        referenceLabel = new JLabel();
        referenceValue = new JLabel();
        producedCycleLabel = new JLabel();
        workstationCaptionLabel = new JLabel();
        producedCycleField = new JTextField();
        onScheduleField = new JTextField();
        onScheduleLabel = new JLabel();
        operationLabel = new JLabel();
        operationNameValue = new JLabel();
        machineStateField = new JTextField();
        hiddenField = new JTextField();
        multiMachineModeLabel = new JLabel();
        employeeLabel = new JLabel();
        workstationValue = new JLabel();
        statusLabel = new JLabel();
        panelNameLabel = new JLabel();
        transferNotificationsButton = new JButton();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(1280, 580));
        setPreferredSize(new Dimension(1280, 664));
        setLayout(new AbsoluteLayout());

        employeeNameField.setEditable(false);
        employeeNameField.setBackground(new Color(0, 153, 153));
        employeeNameField.setFont(new Font("Tahoma", 1, 16));
        employeeNameField.setForeground(new Color(255, 204, 51));
        employeeNameField.setHorizontalAlignment(SwingConstants.CENTER);
        employeeNameField.setText("Employee Name");
        employeeNameField.setToolTipText("");
        employeeNameField.setBorder(new MatteBorder(null));
        // Placeholder name text that onEmployeeLogin overwrites with the operator's first and last
        // name.
        add(employeeNameField, new AbsoluteConstraints(50, 70, 420, 40));

        goodQuantityField.setEditable(false);
        goodQuantityField.setBackground(new Color(60, 226, 104));
        goodQuantityField.setFont(new Font("Tahoma", 1, 18));
        goodQuantityField.setHorizontalAlignment(SwingConstants.CENTER);
        goodQuantityField.setText("0");
        goodQuantityField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        add(goodQuantityField, new AbsoluteConstraints(690, 240, 180, 60));

        dateTimeLabel.setFont(new Font("Tahoma", 1, 16));
        dateTimeLabel.setForeground(new Color(204, 204, 204));
        dateTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dateTimeLabel.setText("Date Time");
        add(dateTimeLabel, new AbsoluteConstraints(1020, 60, 250, 30));

        goodQuantityLabel.setFont(new Font("Tahoma", 1, 15));
        goodQuantityLabel.setForeground(new Color(255, 255, 255));
        goodQuantityLabel.setHorizontalAlignment(SwingConstants.CENTER);
        goodQuantityLabel.setText("Good Quantity");
        goodQuantityLabel.setToolTipText("");
        add(goodQuantityLabel, new AbsoluteConstraints(690, 200, 180, 40));

        // This GroupLayout only holds listPanel's size until the constructor swaps in a
        // BorderLayout.
        GroupLayout panelQuantityLayout = new GroupLayout(listPanel);
        listPanel.setLayout(panelQuantityLayout);
        panelQuantityLayout.setHorizontalGroup(
                panelQuantityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 1270, Short.MAX_VALUE)
        );
        panelQuantityLayout.setVerticalGroup(
                panelQuantityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 170, Short.MAX_VALUE)
        );

        add(listPanel, new AbsoluteConstraints(10, 310, 1270, 170));

        onScheduleEmployeeField.setEditable(false);
        onScheduleEmployeeField.setBackground(new Color(102, 51, 255));
        onScheduleEmployeeField.setFont(new Font("Tahoma", 1, 18));
        onScheduleEmployeeField.setForeground(new Color(255, 255, 255));
        onScheduleEmployeeField.setHorizontalAlignment(SwingConstants.CENTER);
        onScheduleEmployeeField.setText("0");
        onScheduleEmployeeField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        add(onScheduleEmployeeField, new AbsoluteConstraints(690, 130, 180, 70));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 16));
        backButton.setForeground(new Color(255, 255, 255));
        // Each icon path must exist on the classpath. getResource returns null for a missing one,
        // the ImageIcon constructor then throws, and construction of the panel fails.
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        add(backButton, new AbsoluteConstraints(1070, 580, 200, 80));

        stopReasonButton.setBackground(new Color(235, 61, 64));
        stopReasonButton.setFont(new Font("Tahoma", 1, 16));
        stopReasonButton.setForeground(new Color(255, 255, 255));
        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
        stopReasonButton.setText("Stop Reason");
        stopReasonButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStopReasonClicked(evt);
            }
        });
        add(stopReasonButton, new AbsoluteConstraints(230, 490, 200, 80));

        reworkButton.setBackground(new Color(53, 86, 99));
        reworkButton.setFont(new Font("Tahoma", 1, 16));
        reworkButton.setForeground(new Color(255, 255, 255));
        reworkButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/rework40.png")));
        reworkButton.setText("Rework");
        // Rework, scrap and pallet start disabled until a positive job order or operation id
        // arrives or a login finds the job order loaded.
        reworkButton.setEnabled(false);
        reworkButton.setPreferredSize(new Dimension(165, 45));
        reworkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onReworkClicked(evt);
            }
        });
        add(reworkButton, new AbsoluteConstraints(440, 490, 200, 80));

        scrapButton.setBackground(new Color(53, 86, 99));
        scrapButton.setFont(new Font("Tahoma", 1, 16));
        scrapButton.setForeground(new Color(255, 255, 255));
        scrapButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png")));
        scrapButton.setText("Scrap");
        scrapButton.setEnabled(false);
        scrapButton.setPreferredSize(new Dimension(165, 45));
        scrapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onScrapClicked(evt);
            }
        });
        add(scrapButton, new AbsoluteConstraints(650, 490, 200, 80));

        palletButton.setBackground(new Color(255, 153, 51));
        palletButton.setFont(new Font("Tahoma", 1, 16));
        palletButton.setForeground(new Color(255, 255, 255));
        palletButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/pallet.png")));
        palletButton.setEnabled(false);
        palletButton.setLabel(" Pallet");
        palletButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPalletClicked(evt);
            }
        });
        add(palletButton, new AbsoluteConstraints(860, 490, 200, 80));

        shiftReportsButton.setBackground(new Color(0, 204, 102));
        shiftReportsButton.setFont(new Font("Tahoma", 1, 16));
        shiftReportsButton.setForeground(new Color(255, 255, 255));
        shiftReportsButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/show-40.png")));
        shiftReportsButton.setText(" Shift Reports");
        shiftReportsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openShiftReports(evt);
            }
        });
        add(shiftReportsButton, new AbsoluteConstraints(860, 580, 200, 80));

        personalLoginIcon.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/PersonalLogin36.png")));
        add(personalLoginIcon, new AbsoluteConstraints(10, 70, 40, 40));

        jobOrderLabel.setFont(new Font("Tahoma", 1, 16));
        jobOrderLabel.setForeground(new Color(125, 159, 186));
        jobOrderLabel.setText("Job Order");
        add(jobOrderLabel, new AbsoluteConstraints(10, 150, 170, 20));

        operatorsLabel.setFont(new Font("Tahoma", 1, 16));
        operatorsLabel.setForeground(new Color(125, 159, 186));
        operatorsLabel.setText("Operators");
        add(operatorsLabel, new AbsoluteConstraints(10, 240, 170, 20));

        jobOrderValue.setFont(new Font("Tahoma", 0, 16));
        jobOrderValue.setForeground(new Color(255, 255, 255));
        jobOrderValue.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(jobOrderValue, new AbsoluteConstraints(180, 150, 290, 20));

        operatorsValue.setFont(new Font("Tahoma", 0, 16));
        operatorsValue.setForeground(new Color(255, 255, 255));
        operatorsValue.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(operatorsValue, new AbsoluteConstraints(180, 240, 290, 20));

        jobOperationLabel.setFont(new Font("Tahoma", 1, 16));
        jobOperationLabel.setForeground(new Color(125, 159, 186));
        jobOperationLabel.setText("Job Operation");
        add(jobOperationLabel, new AbsoluteConstraints(10, 180, 170, 20));

        jobOperationValue.setFont(new Font("Tahoma", 0, 16));
        jobOperationValue.setForeground(new Color(255, 255, 255));
        jobOperationValue.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(jobOperationValue, new AbsoluteConstraints(180, 180, 290, 20));

        endJobButton.setBackground(new Color(60, 188, 0));
        endJobButton.setFont(new Font("Tahoma", 1, 16));
        endJobButton.setForeground(new Color(255, 255, 255));
        // This starting icon is replaced by the finish icon once a PRODUCTION_STATE event arrives.
        endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/load40.png")));
        endJobButton.setText("End Job");
        endJobButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEndJobClicked(evt);
            }
        });
        add(endJobButton, new AbsoluteConstraints(20, 490, 200, 80));

        detailsButton.setBackground(new Color(255, 153, 51));
        detailsButton.setFont(new Font("Tahoma", 1, 16));
        detailsButton.setForeground(new Color(255, 255, 255));
        detailsButton.setText("More Details");
        // Details and next jobs start disabled until a JOB_ORDER_ID event with a positive id
        // arrives.
        detailsButton.setEnabled(false);
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDetailsClicked(evt);
            }
        });
        add(detailsButton, new AbsoluteConstraints(10, 270, 190, 40));

        durationLabel.setBackground(new Color(92, 115, 134));
        durationLabel.setFont(new Font("Tahoma", 1, 16));
        durationLabel.setForeground(new Color(255, 255, 255));
        durationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        durationLabel.setText("Duration");
        durationLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        durationLabel.setOpaque(true);
        add(durationLabel, new AbsoluteConstraints(880, 190, 190, 30));

        currentDurationField.setEditable(false);
        currentDurationField.setBackground(new Color(18, 21, 32));
        currentDurationField.setFont(new Font("Tahoma", 1, 16));
        currentDurationField.setForeground(new Color(187, 187, 187));
        currentDurationField.setHorizontalAlignment(SwingConstants.CENTER);
        currentDurationField.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(currentDurationField, new AbsoluteConstraints(1080, 190, 180, 30));

        nextJobsButton.setBackground(new Color(53, 86, 99));
        nextJobsButton.setFont(new Font("Tahoma", 1, 16));
        nextJobsButton.setForeground(new Color(255, 255, 255));
        nextJobsButton.setText("Next Jobs");
        nextJobsButton.setEnabled(false);
        nextJobsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNextJobsClicked(evt);
            }
        });
        add(nextJobsButton, new AbsoluteConstraints(210, 270, 190, 40));

        switchOperationButton.setBackground(new Color(102, 0, 102));
        switchOperationButton.setFont(new Font("Tahoma", 1, 16));
        switchOperationButton.setForeground(new Color(255, 255, 255));
        switchOperationButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/switch-40.png")));
        switchOperationButton.setText("Switch Operation");
        switchOperationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSwitchOperationClicked(evt);
            }
        });
        add(switchOperationButton, new AbsoluteConstraints(20, 580, 300, 80));

        stopDurationLabel.setBackground(new Color(92, 115, 134));
        stopDurationLabel.setFont(new Font("Tahoma", 1, 16));
        stopDurationLabel.setForeground(new Color(255, 255, 255));
        stopDurationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        stopDurationLabel.setText("Stop Duration");
        stopDurationLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        stopDurationLabel.setOpaque(true);
        add(stopDurationLabel, new AbsoluteConstraints(880, 230, 190, 30));

        stopDurationField.setEditable(false);
        stopDurationField.setBackground(new Color(18, 21, 32));
        stopDurationField.setFont(new Font("Tahoma", 1, 16));
        stopDurationField.setForeground(new Color(187, 187, 187));
        stopDurationField.setHorizontalAlignment(SwingConstants.CENTER);
        stopDurationField.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(stopDurationField, new AbsoluteConstraints(1080, 230, 180, 30));

        actualCycleTimeLabel.setBackground(new Color(92, 115, 134));
        actualCycleTimeLabel.setFont(new Font("Tahoma", 1, 16));
        actualCycleTimeLabel.setForeground(new Color(255, 255, 255));
        actualCycleTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        actualCycleTimeLabel.setText("Actual Cycle Time");
        actualCycleTimeLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        actualCycleTimeLabel.setOpaque(true);
        add(actualCycleTimeLabel, new AbsoluteConstraints(880, 270, 190, 30));

        actualCycleTimeField.setEditable(false);
        actualCycleTimeField.setBackground(new Color(18, 21, 32));
        actualCycleTimeField.setFont(new Font("Tahoma", 1, 16));
        actualCycleTimeField.setForeground(new Color(187, 187, 187));
        actualCycleTimeField.setHorizontalAlignment(SwingConstants.CENTER);
        actualCycleTimeField.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(actualCycleTimeField, new AbsoluteConstraints(1080, 270, 180, 30));

        referenceLabel.setFont(new Font("Tahoma", 1, 16));
        referenceLabel.setForeground(new Color(125, 159, 186));
        referenceLabel.setText("Reference");
        add(referenceLabel, new AbsoluteConstraints(10, 120, 170, 20));

        referenceValue.setFont(new Font("Tahoma", 0, 16));
        referenceValue.setForeground(new Color(255, 255, 255));
        referenceValue.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(referenceValue, new AbsoluteConstraints(180, 120, 290, 20));

        producedCycleLabel.setFont(new Font("Tahoma", 1, 15));
        producedCycleLabel.setForeground(new Color(255, 255, 255));
        producedCycleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        producedCycleLabel.setText("Produce Cycle");
        add(producedCycleLabel, new AbsoluteConstraints(490, 200, 180, 40));

        workstationCaptionLabel.setFont(new Font("Tahoma", 1, 16));
        workstationCaptionLabel.setForeground(new Color(255, 255, 255));
        workstationCaptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        workstationCaptionLabel.setText("Workstation");
        workstationCaptionLabel.setToolTipText("");
        add(workstationCaptionLabel, new AbsoluteConstraints(490, 90, 180, 40));

        producedCycleField.setEditable(false);
        producedCycleField.setBackground(new Color(0, 153, 153));
        producedCycleField.setFont(new Font("Tahoma", 1, 18));
        producedCycleField.setHorizontalAlignment(SwingConstants.CENTER);
        producedCycleField.setText("0");
        producedCycleField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        add(producedCycleField, new AbsoluteConstraints(490, 240, 180, 60));

        onScheduleField.setEditable(false);
        onScheduleField.setBackground(new Color(51, 51, 255));
        onScheduleField.setFont(new Font("Tahoma", 1, 18));
        onScheduleField.setForeground(new Color(255, 255, 255));
        onScheduleField.setHorizontalAlignment(SwingConstants.CENTER);
        onScheduleField.setText("0");
        onScheduleField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        add(onScheduleField, new AbsoluteConstraints(490, 130, 180, 70));

        onScheduleLabel.setFont(new Font("Tahoma", 1, 18));
        onScheduleLabel.setForeground(new Color(51, 204, 0));
        onScheduleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        onScheduleLabel.setText("On Schedule %");
        add(onScheduleLabel, new AbsoluteConstraints(490, 60, 380, 40));

        operationLabel.setFont(new Font("Tahoma", 1, 16));
        operationLabel.setForeground(new Color(125, 159, 186));
        operationLabel.setText("Operation Name");
        add(operationLabel, new AbsoluteConstraints(10, 210, 170, 20));

        operationNameValue.setFont(new Font("Tahoma", 0, 16));
        operationNameValue.setForeground(new Color(255, 255, 255));
        operationNameValue.setBorder(new LineBorder(new Color(70, 70, 70), 1, true));
        add(operationNameValue, new AbsoluteConstraints(180, 210, 290, 20));

        machineStateField.setEditable(false);
        machineStateField.setBackground(new Color(0, 0, 0));
        machineStateField.setFont(new Font("Tahoma", 1, 14));
        machineStateField.setForeground(new Color(255, 255, 255));
        machineStateField.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder shown until setMachineStateLabel runs on login or on a MACHINE_STATE event.
        machineStateField.setText("CLOSED");
        machineStateField.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        add(machineStateField, new AbsoluteConstraints(880, 100, 380, 60));

        hiddenField.setEditable(false);
        hiddenField.setHorizontalAlignment(SwingConstants.CENTER);
        hiddenField.setText("jTextField2");
        add(hiddenField, new AbsoluteConstraints(880, 160, 380, 20));

        multiMachineModeLabel.setFont(new Font("Tahoma", 3, 10));
        multiMachineModeLabel.setForeground(new Color(153, 153, 153));
        multiMachineModeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        multiMachineModeLabel.setText("Multi Machine Mode");
        add(multiMachineModeLabel, new AbsoluteConstraints(0, 660, 1280, 20));

        employeeLabel.setFont(new Font("Tahoma", 1, 16));
        employeeLabel.setForeground(new Color(255, 255, 255));
        employeeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        employeeLabel.setText("Employee");
        employeeLabel.setToolTipText("");
        add(employeeLabel, new AbsoluteConstraints(690, 90, 180, 40));

        workstationValue.setFont(new Font("Tahoma", 1, 13));
        workstationValue.setForeground(new Color(0, 255, 255));
        workstationValue.setHorizontalAlignment(SwingConstants.CENTER);
        workstationValue.setText("Workstation");
        add(workstationValue, new AbsoluteConstraints(320, 580, 540, 60));

        statusLabel.setBackground(new Color(0, 0, 0));
        statusLabel.setFont(new Font("Tahoma", 1, 18));
        statusLabel.setForeground(new Color(255, 255, 255));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Shown until updateJobState finds a registry job order for the logged-in operator.
        statusLabel.setText("WAITING FOR JOB");
        statusLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, new Color(233, 225, 225), new Color(102, 102, 102), new Color(204, 204, 204), new Color(153, 153, 153)));
        // The label must be opaque, or the state colours set by updateJobState would not be
        // painted.
        statusLabel.setOpaque(true);
        statusLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onStatusClicked(evt);
            }
        });
        add(statusLabel, new AbsoluteConstraints(690, 0, 580, 60));

        panelNameLabel.setBackground(new Color(92, 115, 134));
        panelNameLabel.setFont(new Font("Tahoma", 1, 18));
        panelNameLabel.setForeground(new Color(255, 255, 255));
        panelNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panelNameLabel.setText("PANEL NAME");
        panelNameLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        panelNameLabel.setOpaque(true);
        add(panelNameLabel, new AbsoluteConstraints(0, 0, 670, 60));

        transferNotificationsButton.setBackground(new Color(0, 102, 204));
        transferNotificationsButton.setFont(new Font("Tahoma", 1, 16));
        transferNotificationsButton.setForeground(new Color(255, 255, 255));
        transferNotificationsButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png")));
        // The HTML text lets the button caption wrap onto two lines. refreshTexts later replaces
        // it with the plain translated text.
        transferNotificationsButton.setText("<html>Transfer<br>Notifications</html>");
        transferNotificationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onTransferNotificationsClicked(evt);
            }
        });
        add(transferNotificationsButton, new AbsoluteConstraints(1070, 490, 200, 80));
    }

    private void onStatusClicked(MouseEvent evt) {
        // The dialog is opened in a later event-thread task, so the mouse click handler returns
        // first. Failures are only logged.
        SwingUtilities.invokeLater(() -> {
            try {
                WorkStationStatusDialog.openDialog(AppContext.getInstance().getMainFrame(), true);
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.error("initValues error {}", ex.getMessage());
            }
        });
    }

    private void onTransferNotificationsClicked(ActionEvent evt) {
        TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null, false, true);
    }

    public static void openShiftReports(ActionEvent evt) {
        ShiftReportDialog.show(AppContext.getInstance().getMainFrame());
    }

    /**
     * personal is cleared before the active RFID employee. The ACTIVE_RFID_CHANGED handler only
     * acts when personal is non-null, so it does not request a second BACK.
     */
    private void onBackClicked(ActionEvent evt) {

        setPersonal(null);
        session.setActiveRfidEmployee(null);
        // In manual counting mode, the operation selection form also drops its active employee,
        // asynchronously.
        if (session.isManuelCountingMode()) {
            AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(null);
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this,FormType.BACK);
        formListener.onChangeForm(changeFormEvent);

    }

    /**
     * Chooses one of three actions. If the registry job is stopped, its stop is finished.
     * Otherwise, if the operator's own job state is stopped, the employee stop is finished.
     * Otherwise the stop-cause form opens. With no operator, the first lookup throws, and the
     * catch shows an error dialog.
     */
    private void onStopReasonClicked(ActionEvent evt) {

        try {

            JobOrder jb = JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());

            if (jb != null && WorkStationStateEnum.STOPPED.equals(jb.getProductionState())) {
                // The current time is used as the end of the stop.
                StopCauseService.getInstance().finishStopCauseOfJob2(jb, new Date(), false);
                // The status label is recoloured in a later event-thread task.
                SwingUtilities.invokeLater(() -> {
                    try {
                        updateJobState();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        logger.error("initValues error {}", ex.getMessage());

                    }
                });

            } else if (personal.getJobOrderState() == WorkStationStateEnum.STOPPED) {
                StopCauseService.getInstance().finishEmployeeStopCause2(personal);
                SwingUtilities.invokeLater(() -> {

                    try {
                        updateJobState();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        logger.error("initValues error {}", ex.getMessage());

                    }
                });
            } else {
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.EMPLOYEE_STOP_CAUSE);
                formListener.onChangeForm(changeFormEvent);
            }

        } catch (Exception e) {
            // Errors are both reported to the operator with report details and logged with the
            // stack trace.
            MessageDialogs.showMessageWithReport(this, e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            logger.error("finishEmployeeStopCause or finishEmployeeStopCause e: {} ", e.getMessage(), e);
        }
    }

    private void onReworkClicked(ActionEvent evt) {
        // Every database-bound action checks the connection first and shows the cached alert
        // instead of switching forms.
        if (!session.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage,
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.REWORK_CAUSE);
        formListener.onChangeForm(changeFormEvent);
    }

    private void onScrapClicked(ActionEvent evt) {
        if (!session.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage,
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SCRAP_CAUSE);
        formListener.onChangeForm(changeFormEvent);
    }

    private void onPalletClicked(ActionEvent evt) {
        if (!session.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage,
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
        formListener.onChangeForm(changeFormEvent);
    }

    /**
     * Ends either the setup or the job. The session job order is the default; in manual counting
     * mode, it is replaced by the registry operation whose id matches the current-mode employee,
     * if one exists. Both actions sit inside the manual counting check, so in other modes the
     * click does nothing after the connection check.
     */
    private void onEndJobClicked(ActionEvent evt) {
        if (!session.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage,
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        JobOrder jobOrder = session.getJobOrder1();

        try {

            if (session.isManuelCountingMode()) {
                PanelEmployeeDto emp = session.getCurrentModeEmployee();
                if(emp!=null && jobOrder!=null){
                    jobOrder= JobOrderRegistry.getInstance().getOperations().stream().filter(k->k.getJobOrderOperationId()==emp.getJobOrderOperationId()).findFirst().orElse(jobOrder);
                }
                // A job stopped during setup or setup overtime still counts as being in setup,
                // which matches the "end-setup" caption that refreshTexts gives it.
                if (jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP)
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)
                        || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED) && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP))
                        || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED) && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP_OVERTIME))) {
                    JobOrder finalJobOrder = jobOrder;
                    // Ending setup runs on the single-thread executor. The local copy is needed
                    // because the lambda can only capture a variable that is not reassigned.
                    executor.execute(() -> JobOrderEndService.getInstance().endSetup(finalJobOrder, formListener));
                } else if (jobOrder.isLoaded() || jobOrder.getProductionState().equals(WorkStationStateEnum.PRODUCTION) || jobOrder.getProductionState().equals(WorkStationStateEnum.CLOSED) || jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED) || jobOrder.getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED)) {
                    JobOrder finalJobOrder1 = jobOrder;
                    // Ending the job runs through the progress runner created at login. The button
                    // is disabled before endJob starts and is handed to endJob.
                    progressDialog.runAsync(
                            () -> {
                                endJobButton.setEnabled(false);
                                JobOrderEndService.getInstance().endJob(finalJobOrder1, formListener, endJobButton);
                                return 1;
                            },
                            () -> {
                            }
                    ).exceptionally(throwable -> {
                        // A failure in the async task is shown on the event thread, with its
                        // message prefixed by a fixed English text.
                        SwingUtilities.invokeLater(() -> MessageDialogs.showMessageWithReport(this,
                                "Error during operation: " + throwable.getMessage(),
                                JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(throwable)));
                        return null;
                    });
                }
            }
        } catch (Exception e1) {
            logger.error("Exception", e1);
            // Some exceptions carry no message, so their toString is shown instead of the word
            // null.
            String message = (e1.getMessage() == null) ? e1.toString() : e1.getMessage();
            MessageDialogs.showMessageWithReport(this, message,
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e1));
        }
    }

    private void onDetailsClicked(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.JOB_ORDER_DETAIL);
        formListener.onChangeForm(changeFormEvent);
    }

    private void onNextJobsClicked(ActionEvent evt) {
        if (!session.isDbConnection()) {
            // Unlike the other actions, this one translates the alert at click time rather than
            // using the cached text.
            String countForm_databaseAlert = AppContext.getInstance().translate("countForm_databaseAlert");
            MessageDialogs.showMessageWithReport(this, countForm_databaseAlert,
                    JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this,FormType.LOAD_JOB_FORM);
        formListener.onChangeForm(changeFormEvent);
    }

    private void onSwitchOperationClicked(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SWITCH_OPERATION);
        formListener.onChangeForm(changeFormEvent);
    }

    private JLabel dateTimeLabel;
    private JButton endJobButton;
    private JLabel actualCycleTimeLabel;
    private JTextField actualCycleTimeField;
    private JTextField machineStateField;
    private JTextField stopDurationField;
    private JLabel stopDurationLabel;
    private JLabel durationLabel;
    private JTextField currentDurationField;
    private JLabel multiMachineModeLabel;
    private JLabel referenceLabel;
    private JLabel referenceValue;
    private JLabel workstationCaptionLabel;
    private JLabel operationLabel;
    private JLabel operationNameValue;
    private JButton palletButton;
    private JButton nextJobsButton;
    private JButton stopReasonButton;
    private JButton switchOperationButton;
    private JLabel operatorsLabel;
    /**
     * Written both by updateOperatorNames and by JOB_ORDER_BATCH events, so whichever runs later
     * determines what it shows.
     */
    private JLabel operatorsValue;
    private JTextField onScheduleField;
    private JLabel onScheduleLabel;
    private JTextField goodQuantityField;
    private JLabel goodQuantityLabel;
    private JButton shiftReportsButton;
    private JLabel panelNameLabel;
    private JLabel workstationValue;
    private JButton reworkButton;
    private JButton scrapButton;
    private JTextField employeeNameField;
    private JLabel employeeLabel;
    private JPanel listPanel;
    private JButton backButton;
    private JButton detailsButton;
    private JLabel producedCycleLabel;
    private JTextField producedCycleField;
    /**
     * Holds the job order id, or "0" when the id is not positive.
     */
    private JLabel jobOrderValue;
    /**
     * Its text is parsed as the operation id by updateOperatorNames, so it must hold only digits
     * or be blank.
     */
    private JLabel jobOperationValue;
    private JLabel jobOperationLabel;
    private JLabel jobOrderLabel;
    private JLabel personalLoginIcon;
    private JTextField onScheduleEmployeeField;
    private JTextField hiddenField;
    private JButton transferNotificationsButton;
    private JLabel statusLabel;
}
