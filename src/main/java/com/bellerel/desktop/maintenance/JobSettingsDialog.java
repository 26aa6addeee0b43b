package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;
import com.bellerel.dto.ResponseOperationDetailDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.joborder.RequestLoadJobDto;
import com.bellerel.dto.joborder.ResponseJobOrderDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.enums.JobOrderOperationStatusEnum;
import com.bellerel.enums.ProductionTypeEnum;

import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.JobSettings;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.desktop.service.checklist.ChecklistService;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so that LocaleManager can call onLocaleChanged and find the container to
 * restyle through getFontContainer.
 */
public class JobSettingsDialog extends javax.swing.JDialog implements Localizable {

    private static final Logger LOG = LoggerFactory.getLogger(JobSettingsDialog.class);
    /**
     * Holds only the most recently attached action listener: attachNumericListeners overwrites it
     * on every call, and onSetupChanged removes whatever instance is stored here from
     * setupTimeField, so the stored pair must be the one last attached to that field.
     */
    private TextFieldActionListener numericActionListener;
    /**
     * Paired with numericActionListener and replaced by the same call, so both always belong to
     * the same text field.
     */
    private NumericMouseAdapter numericMouseListener;
    /**
     * Shared application context that supplies the panel id, plant id, panel workstation id,
     * employee list and the manual-counting, multiple-source and close-previous-job modes read
     * throughout the load paths.
     */
    private AppContext systemSettings = AppContext.getInstance();
    /**
     * Sends the load request in both load paths; buildQuestionMessage fetches the operation detail
     * through EndJobApiService.getInstance() directly instead.
     */
    private EndJobApiService operationService = EndJobApiService.getInstance();

    /**
     * Receives the loaded operation detail on success and is reset in the catch blocks when a load
     * fails.
     */
    private JobOrder jobOrderData;
    /**
     * Set only by the full constructor, so it stays null in the continuous-line path; initValues2
     * may overwrite its workstation id with the combo selection.
     */
    private PanelLoadJobOrderOperationDto selectedJobOrderOperation;
    /**
     * Request object filled field by field by the load paths; values written there replace
     * whatever the caller had put in the same fields.
     */
    private RequestLoadJobDto loadJobDto;
    /**
     * Replaced by the response of operationService.loadJob in either load path.
     */
    private JobOrderOperationDto jobOrderDetailDto;
    private PlantDto plantDetail;
    /**
     * Written by the Set buttons, the setup checkbox and the setup decision in initValues2;
     * onCancel swaps in a fresh instance, so getSettingsDto is the way to reach the current one.
     */
    private JobSettings settingsDto;
    /**
     * Becomes true only when a load path reaches its last step without an early return or
     * exception; onNo and the start of each load path reset it to false.
     */
    private boolean continueToLoad;

    /**
     * Cached translated warning for a workstation that already has a job; it is set both in
     * applyTranslations and in the second constructor, which never calls applyTranslations.
     */
    private String workstationNotAvailableMessage;

    /**
     * Mirrors skipCheckBox through onSkipOthersChanged and is copied into the request only by
     * initValues2.
     */
    private boolean skipLoadingOtherJobs = false;
    /**
     * Result of validateWorkstation: false only when the operation's workstation is not in the
     * combo and the operator does not answer Yes.
     */
    private boolean checkOk;

    /**
     * Order matters here: initComponents must run first because every later step uses the Swing
     * fields, and populateWorkstations must run before validateWorkstation, which searches the
     * combo's items. validateWorkstation may already open a yes/no dialog while this constructor
     * runs, before this dialog itself is shown.
     */
    public JobSettingsDialog(java.awt.Frame parent, boolean modal, JobOrder jobOrderData,
                             PanelLoadJobOrderOperationDto selectedJobOrderOperation, RequestLoadJobDto loadJobDto,
                             JobOrderOperationDto jobOrderDetailDto, PlantDto plantDetail,
                             JobSettings settingsDto) {
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(null);

        this.jobOrderData = jobOrderData;
        this.selectedJobOrderOperation = selectedJobOrderOperation;
        this.loadJobDto = loadJobDto;
        this.jobOrderDetailDto = jobOrderDetailDto;
        this.plantDetail = plantDetail;
        this.settingsDto = settingsDto;

        // Only when the plant allows choosing the workstation is the combo's enabled state tied to
        // manual counting mode; otherwise the combo keeps its default enabled state.
        if (plantDetail != null && (plantDetail.getAllowLoadJobSelectedOperationWorkStation() != null && plantDetail.getAllowLoadJobSelectedOperationWorkStation().equals(true))) {
            workstationComboBox.setEnabled(systemSettings.isManuelCountingMode());
        }
        // The workstation row is visible only in manual counting mode, so outside it the operator
        // cannot see or change the combo selection that initValues2 reads.
        workstationSettingsPanel.setVisible(systemSettings.isManuelCountingMode());
        // The skip-loading-other-jobs option is offered only for CONTINUES_LINE operations.
        skipPanel.setVisible(selectedJobOrderOperation.getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE));

        // Registering as observer makes later locale changes retranslate the texts through
        // onLocaleChanged.
        LocaleManager.getInstance().addObserver(this);
        applyTranslations();
        // May throw a RuntimeException wrapping the IOException from the operation detail request,
        // which aborts construction.
        buildQuestionMessage();
        populateWorkstations();
        validateWorkstation(selectedJobOrderOperation);

        // Add only numeric restriction
        attachNumericListeners(true, neededEmployeeField);
        // Add only numeric field restriction: neededEmployee field
        attachTextFieldFilter(neededEmployeeField, employeeCheckLabel);
        // Add only numeric field restriction: setupTime field
        attachTextFieldFilter(setupTimeField, setupTimeCheckLabel);

        // Start state: the question panel is shown, the check icons are hidden, and the setup time
        // field and the Set and Save buttons stay disabled until the operator edits settings.
        settingsPanel.setVisible(false);
        mainPanel.setVisible(true);
        employeeCheckLabel.setVisible(false);
        setupCheckLabel.setVisible(false);
        setupTimeCheckLabel.setVisible(false);
        setupTimeField.setEnabled(false);
        saveButton.setEnabled(false);
        setSetupButton.setEnabled(false);
    }

    /**
     * Check if the selected job order is in the target workstation
     *
     * @param selectedJobOrderOperation selected job order
     */
    private void validateWorkstation(PanelLoadJobOrderOperationDto selectedJobOrderOperation) {
        // Assigned exactly once in each branch, so it is effectively final and can be captured by
        // the lambdas below.
        Integer workstationId;
        boolean found = false;
        // A null workstation id on the operation leaves found false, so the operator is always
        // asked whether to continue.
        if (selectedJobOrderOperation.getWorkstationId() != null) {
            workstationId = selectedJobOrderOperation.getWorkstationId();
            // Scans the combo items by index for a matching workstation id; an empty combo also
            // gives found false.
            found = IntStream.range(0, workstationComboBox.getItemCount())
                    .filter(i -> workstationComboBox.getItemAt(i).getWorkStationId() == workstationId)
                    .findFirst().isPresent();
        } else {
            workstationId = null;
        }
        // Example: the operation belongs to workstation 7 but the combo holds only 3 and 5, so the
        // warning appears and checkOk becomes true only if the operator picks Yes.
        if (!found) {
            LOG.info("JobSettingsDialog  WorkstationId: {}", workstationId);
            int value = (Integer) MessageDialogs.showYesNo(this, "This job order is not defined for this panels workstations. \n Do you want to continue? ", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION);
            setCheckOk(value == JOptionPane.YES_OPTION);
        } else {
            // Selects the first matching item so the combo shows the operation's workstation,
            // which getSelectedWorkstationId later hands to initValues2.
            IntStream.range(0, workstationComboBox.getItemCount())
                    .filter(i -> workstationComboBox.getItemAt(i).getWorkStationId() == workstationId)
                    .findFirst()
                    .ifPresent(workstationComboBox::setSelectedIndex);
            setCheckOk(true);
        }
    }

    /**
     * Builds no UI: initComponents is never called and the superclass gets its no-argument
     * constructor, so the Swing fields stay null and the continuous-line load runs immediately
     * inside this constructor. selectedJobOrderOperation stays null here, and the load path below
     * reads neither it nor any Swing field.
     */
    public JobSettingsDialog(PlantDto plantDetail, JobSettings settingsDto, JobOrder jobOrderData,
                             RequestLoadJobDto loadJobDto, int workstationId, int jobOrderOperationId) {
        this.plantDetail = plantDetail;
        this.settingsDto = settingsDto;
        this.jobOrderData = jobOrderData;
        this.loadJobDto = loadJobDto;

        // Must be set before the load because its availability check shows this message, and this
        // constructor never runs applyTranslations.
        workstationNotAvailableMessage = AppContext.getInstance().translate("workstation-not-available");
        initValuesForContinuesLine2(workstationId, jobOrderOperationId);
    }

    /**
     * Runs from the full constructor and from onLocaleChanged; both Set buttons share one
     * upper-cased translation and the cached workstation warning is refreshed with the other
     * texts.
     */
    private void applyTranslations() {
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
        saveButton.setText(AppContext.getInstance().translate("save"));
        noButton.setText(AppContext.getInstance().translate("ANSWER_NO"));
        yesButton.setText(AppContext.getInstance().translate("ANSWER_YES"));
        setEmployeeButton.setText(AppContext.getInstance().translate("set").toUpperCase());
        setSetupButton.setText(AppContext.getInstance().translate("set").toUpperCase());
        editJobButton.setText(AppContext.getInstance().translate("edit-job-settings"));
        headerLabel.setText(AppContext.getInstance().translate("settings").toUpperCase());
        workstationLabel.setText(AppContext.getInstance().translate("job-workstation"));
        neededEmployeeLabel.setText(AppContext.getInstance().translate("job-actual-employee"));
        setupTimeLabel.setText(AppContext.getInstance().translate("job-setup-time"));
        minuteLabel.setText(AppContext.getInstance().translate("minute"));
        workstationNotAvailableMessage = AppContext.getInstance().translate("workstation-not-available");
        setupCheckBox.setText(AppContext.getInstance().translate("SETUP"));
        skipOthersLabel.setText(AppContext.getInstance().translate("skip-loading-other-jobs"));
    }

    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }

    /**
     * Returns the content pane, which holds every component created in initComponents.
     */
    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Build question message to confirm the selected job order
     */
    private void buildQuestionMessage() {
        // Falls back to the numeric operation id when the reference id is empty, e.g. an empty
        // reference and operation id 42 give "42".
        String jobToLoad = selectedJobOrderOperation.getReferenceId();
        if (StringUtils.isEmpty(jobToLoad)) {
            jobToLoad = String.valueOf(selectedJobOrderOperation.getJobOrderOperationId());
        }
        LOG.info("JobSettingsDialog-STEP1 jobToLoad {}", jobToLoad);
        // Stays a single space in manual counting mode or when the operation's workstation equals
        // the panel's, so only the question and production reference lines carry text.
        String wsMessage = " ";
        // The workstation warnings are built only outside manual counting mode, where the operator
        // cannot pick a workstation in this dialog.
        if (!systemSettings.isManuelCountingMode()) {
            if ((selectedJobOrderOperation.getWorkstationId() == null
                    || (selectedJobOrderOperation.getWorkstationId() != systemSettings.getWorkstationId()))) {
                LOG.info("JobSettingsDialog-STEP2 panelLoadJobOrderOperationDto {}", selectedJobOrderOperation);
                ResponseOperationDetailDto operationDetail = null;
                // An IOException is rethrown unchecked and leaves the constructor; any other
                // failure in the next block is printed and the warning text built so far is kept.
                try {
                    operationDetail = EndJobApiService.getInstance().getOperationDetail(selectedJobOrderOperation.getOperationId());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                LOG.info("JobSettingsDialog-STEP3 operationDetail {}", operationDetail);
                try {
                    // The first warning is added whenever this branch runs; the second only when
                    // the operation detail lists workstations and none equals the panel's.
                    // Example: the list holds 3 and 5 and the panel is 4, so both lines appear; an
                    // empty or null list gives only the first.
                    wsMessage += AppContext.getInstance().translate("job-not-assigned-to-this-workstation") + "\n";
                    LOG.info("JobSettingsDialog-STE4 operationDetail {}", operationDetail);
                    if (operationDetail.getWorkStationIdList() != null
                            && !operationDetail.getWorkStationIdList().isEmpty()) {
                        if (operationDetail.getWorkStationIdList().stream()
                                .noneMatch(item -> item.getWorkStationId().equals(systemSettings.getWorkstationId()))) {
                            LOG.info("JobSettingsDialog-STEP5 not matched {}", operationDetail);
                            wsMessage += AppContext.getInstance().translate("undefined-operation-load-confirm") + "\n";
                            LOG.info("JobSettingsDialog-STEP5.1 operationDetail {}", operationDetail);
                        }
                    }
                    LOG.info("JobSettingsDialog-STEP6 operationDetail {}", operationDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LOG.info("JobSettingsDialog-STEP8 jobToLoad {},wsMessage {}", jobToLoad, wsMessage);
        }

        // String.format fills the translated confirmation template with jobToLoad.
        String questionMessage = String.format(AppContext.getInstance().translate("job-confirm-question"), jobToLoad);

        String prodRefIdMessage = "";
        // The production reference line is added only when the operation carries a non-empty
        // production reference id.
        if (StringUtils.isNotEmpty(selectedJobOrderOperation.getProdRefId())) {
            prodRefIdMessage = "Production Order Reference ID : " + selectedJobOrderOperation.getProdRefId();
        }
        // The HTML wrapper lets the JLabel render the warning, question and reference as separate
        // centered lines split by br tags.
        questionLabel.setText("<html><center>" + wsMessage + "<br/>"
                + questionMessage + "<br/>" + prodRefIdMessage + "</center></html>");
    }

    /**
     * Runs from onYes and performs the real load: it resolves the workstation, checks availability
     * and working time, may end follow-up jobs, fills the request, calls loadJob, prepares the
     * JobOrder, runs the checklist and settles the setup flag. Every early return leaves
     * continueToLoad false, and the finally block re-enables Yes and No on all exits.
     */
    private void initValues2() {
        try {
            // Disabling both buttons and clearing the flag first means any early return or
            // exception below leaves continueToLoad false.
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            this.setContinueToLoad(false);

            LOG.info("JobSettingsDialog initValues() LEVEL-0 selectedWorkstationId: {}, setup: {}, setupTime: {}, neededEmployee: {}",
                    getSelectedWorkstationId(), settingsDto.isSetup(), setupTimeField.getText(), neededEmployeeField.getText());

            LOG.info("JobSettingsDialog initValues() LEVEL-0.1 selectedWorkstationId: {}, selectedJobOrderOperation.getWorkstationId(): {}, systemSettings.getWorkstationId(): {}",
                    getSelectedWorkstationId(), selectedJobOrderOperation.getWorkstationId(), systemSettings.getWorkstationId());

            // Captured up front because it prefixes the calendar warning built further down.
            String logInfo = AppContext.getInstance().getLogInfo();

            // Priority is combo selection, then the operation's workstation, then the panel's own.
            // Example: panel 5, operation 7, combo selection 9 gives 9; with no selection and
            // operation 7 it gives 7; with neither it gives 5.
            int workstationId = systemSettings.getWorkstationId();
            if (selectedJobOrderOperation.getWorkstationId() != null) {
                workstationId = selectedJobOrderOperation.getWorkstationId();
            } else if (getSelectedWorkstationId() != null) {
                // When the operation has no workstation, the combo selection is written back into
                // it so later reads see the chosen workstation.
                selectedJobOrderOperation.setWorkstationId(getSelectedWorkstationId());
            }
            if (getSelectedWorkstationId() != null) {
                workstationId = getSelectedWorkstationId();
                selectedJobOrderOperation.setWorkstationId(getSelectedWorkstationId());
            }

            // In multiple-source mode a workstation that already holds a registered job is refused
            // with a warning, and the load stops.
            if (AppContext.getInstance().isMultipleSourceMode()
                    && JobOrderRegistry.getInstance().getByWorkstationId(workstationId) != null) {
                MessageDialogs.showMessage(this, workstationNotAvailableMessage, JOptionPane.WARNING_MESSAGE);
                return;
            }

            LOG.info("JobSettingsDialog initValues() LEVEL-1 workstationId: {}", workstationId);
            // Workstations not yet cached are loaded for this panel and plant, and working times
            // are refreshed, before isWorkingTime is read from the cache.
            if (!AppContext.panelWorkStationList.containsKey(workstationId)) {
                WorkstationDao.getInstance().loadWorkstationsIntoCache(systemSettings.getPanelId(), workstationId, systemSettings.getPlantId());
                JobOrderEndService.getInstance().refreshWorkstationWorkingTimes();
            }
            boolean isWorkingTime = AppContext.panelWorkStationList.get(workstationId).isWorkingTime();
            LOG.info("JobSettingsDialog initValues() LEVEL-2 workstationId: {}, isWorkingTime: {}", workstationId, isWorkingTime);
            // Outside the workstation's working time the load is blocked only when the plant
            // enables its panel calendar control.
            if (isWorkingTime == false && plantDetail.getCheckPanelCalendarControl().equals(true)) {
                String alertMessage = AppContext.getInstance().translate("calendar-alert-1");
                String alertMessage2 = AppContext.getInstance().translate("calendar-msg-1");
                String messageMaster = logInfo + "\n" + alertMessage + "\n" + alertMessage2;
                MessageDialogs.showMessage(this, messageMaster, JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Stays false unless the operator asks PreviousJobsDialog to end all listed
            // operations.
            boolean closePreviousJobs = false;
            if (systemSettings.isClosePreviousJob()) {
                ResponseProductOrderDetailDto prodOrderDetail = ProductionOrderService.getInstance().getProductionOrderDetail(selectedJobOrderOperation.getProdOrderId());
                List<ResponseJobOrderDto> list = prodOrderDetail.getJobOrderList();
                // The selected job order is itself part of the list, so filtering only makes sense
                // with more than one entry.
                if (list.size() > 1) {
                    // Keeps other job orders whose order number is strictly longer and starts with
                    // the selected one. Example: selected "100" keeps "100-1" and "1001" but drops
                    // "100" and "200-1".
                    list = list
                            .stream().filter(item -> item.getJobOrderId() != (selectedJobOrderOperation.getJobOrderId())
                                    && item.getOrderNo().length() > selectedJobOrderOperation.getOrderNo().length()
                                    && item.getOrderNo().indexOf(selectedJobOrderOperation.getOrderNo()) == 0).collect(Collectors.toList());
                    if (!list.isEmpty()) {

                        // Only PLANNED operations of those follow-up job orders are offered for
                        // ending.
                        List<JobOrderOperationDto> jobOperationList = list.stream()
                                .flatMap(item -> item.getJobOrderOperations().stream())
                                .filter(item -> item.getOperationStatus().equals(JobOrderOperationStatusEnum.PLANNED))
                                .collect(Collectors.toList());

                        if (!jobOperationList.isEmpty()) {
                            // closePreviousJobs takes the answer read from isEndAllRequested once
                            // setVisible returns.
                            PreviousJobsDialog previousJobListForm = new PreviousJobsDialog(systemSettings.getMainFrame(), jobOperationList);
                            previousJobListForm.setVisible(true);
                            closePreviousJobs = previousJobListForm.isEndAllRequested();
                        }
                    }
                }
            }

            LOG.info("JobSettingsDialog initValues() LEVEL-3 workstationId: {}, closePreviousJobs: {}, systemSettings.isManuelCountingMode(): {}",
                    workstationId, closePreviousJobs, systemSettings.isManuelCountingMode());

            // Called just before the request is filled, as in the continuous-line path.
            WebSocketDataManager.getInstance().consumeReadyFlag();

            // These fields overwrite any values the caller had already placed in the request.
            loadJobDto.setWorkstationId(workstationId);
            loadJobDto.setPlantId(systemSettings.getPlantId());
            loadJobDto.setPanelId(systemSettings.getPanelId());
            loadJobDto.setJobOrderOperationId(selectedJobOrderOperation.getJobOrderOperationId());
            loadJobDto.setClosePreviousJobs(closePreviousJobs);
            loadJobDto.setManualWorkStation(systemSettings.isManuelCountingMode());

            // The setup duration, stored in milliseconds by onSetSetup, is sent only when setup is
            // flagged and the duration is positive.
            if (settingsDto.isSetup() && settingsDto.getSetupDuration() > 0L) {
                loadJobDto.setPlannedSetupDuration(settingsDto.getSetupDuration());
            }

            // Sends the ids of the panel's logged-in employees whenever that list is not empty.
            if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
                loadJobDto.setEmployeeIdList(systemSettings.getEmployeeList().stream().map(PanelEmployeeDto::getEmployeeId)
                        .collect(Collectors.toList()));
            }
            // The actual person count is sent only after the operator stored a positive value with
            // the employee Set button.
            if (settingsDto.getNeededEmployee() > 0) {
                loadJobDto.setActualPerson(settingsDto.getNeededEmployee());
            }
            loadJobDto.setSkipLoadingOtherJobsForContinuesLine(skipLoadingOtherJobs);

            LOG.info("JobSettingsDialog initValues() LEVEL-4  loadJobDto.setPanelId(): {}, loadJobDto.setJobOrderOperationId(): {}, SkipLoadingOtherJobsForContinuesLine {}",
                    systemSettings.getPanelId(), selectedJobOrderOperation.getJobOrderOperationId(), skipLoadingOtherJobs);
            // A null response is turned into a RuntimeException with the localized error text, so
            // it takes the same catch path as any other failure.
            jobOrderDetailDto = operationService.loadJob(loadJobDto);
            LOG.info("JobSettingsDialog initValues() LEVEL-5  jobOrderDetailDto: {}", jobOrderDetailDto);
            if (jobOrderDetailDto == null) {
                String msg = systemSettings.translate("ERROR_GET_JOB_DETAIL");
                msg = CollectionUtils.formatMessage(msg);
                throw new RuntimeException(msg);
            }

            // Only this load path records the last loaded operation id in AppContext.
            AppContext.lastLoadedJob = jobOrderDetailDto.getJobOrderOperationId();
            // Copies the production order id from the nested job order onto the operation detail
            // before it is stored in jobOrderData.
            if (jobOrderDetailDto.getJobOrder() != null) {
                jobOrderDetailDto.setProdOrderId(jobOrderDetailDto.getJobOrder().getProdOrderId());
            }
            jobOrderData.setJobOrderOperationDetailDto(jobOrderDetailDto);
            if (jobOrderDetailDto.getJobOrder() != null) {
                jobOrderData.setJobOrderStatus(jobOrderDetailDto.getJobOrder().getJobOrderStatus());
            }
            JobOrderEndService.getInstance().initJobOrderData(jobOrderData, jobOrderDetailDto, true);

            boolean skipSetupQuestion = false;

            Integer jobOrderOperationId = null;
            Integer productTreeOperationId = null;

            // Both ids stay null unless the loaded detail references a product tree operation.
            if (jobOrderData.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
                jobOrderOperationId = jobOrderData.getJobOrderOperationId();
                productTreeOperationId = jobOrderData.getJobOrderOperationDetailDto().getProductTreeOperationId();
            }

            // show blocks until the checklist dialog is closed; a shown checklist skips the setup
            // question. The request reads the first entry of the stock produce list, so that list
            // must not be empty. Both operation ids stay null when the detail has no product tree
            // operation.
            skipSetupQuestion = ChecklistService.getInstance().builder().owner(this)
                    .jobOrder(jobOrderData)
                    .workstationId(jobOrderData.getJobOrderOperationDetailDto().getWorkStationId())
                    .stockId(jobOrderData.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId())
                    .jobOrderOperationId(jobOrderOperationId)
                    .productTreeOperationId(productTreeOperationId)
                    .maxCount(999)
                    .jobStartCondition(true)
                    .showAlwaysWhenJobLoadNoStockControl(true)
                    .targetJobOrderOperationId(jobOrderOperationId)
                    .build()
                    .show()
                    .isDialogShown();

            LOG.info("JobSettingsDialog initValues() LEVEL-6  jobOrderData: {}", jobOrderData.toString());

            // A shown checklist forces setup on. Otherwise setup survives only if it was already
            // flagged and either the expected or the chosen duration is positive. Example: setup
            // ticked with 0 chosen and 0 expected becomes false; setup unticked with 30 minutes
            // expected keeps false and triggers the question below.
            if (skipSetupQuestion) {
                settingsDto.setSetup(true);
            } else {
                long expectedSetupDuration = jobOrderData.getExpectedSetupDuration();
                settingsDto.setSetup(((expectedSetupDuration > 0) || (settingsDto.getSetupDuration() > 0)) && settingsDto.isSetup());
                // The operator is asked about setup only when the job expects setup time but setup
                // is not flagged; Yes turns it on, any other answer leaves it off.
                if (settingsDto.isSetup() == false && expectedSetupDuration > 0) {
                    String message = AppContext.getInstance().translate("setup-for-machine") + "\n\n" + AppContext.getInstance().translate("workstation")
                            + " NO | ID : " + jobOrderDetailDto.getWorkStation().getWorkStationNo()
                            + " | " + jobOrderDetailDto.getWorkStation().getWorkStationId()
                            + "\n" + jobOrderDetailDto.getWorkStation().getWorkStationName();
                    message = CollectionUtils.formatMessage(message);
                    int result = (Integer) MessageDialogs.showYesNo(this, message,
                            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        settingsDto.setSetup(true);
                    }
                }
            }

            // Reached only after every step succeeded, so the caller can rely on the loaded
            // JobOrder when this flag is true.
            this.setContinueToLoad(true);
        } catch (Exception e) {
            // On any failure the job order data is reset, so no partly loaded state survives.
            LOG.error("JobSettingsDialog initValues() LEVEL-7  Error: {}", e.getMessage());
            e.printStackTrace();
            jobOrderData.reset();

            // In manual counting mode the active RFID employee's HSC channel is cleared on
            // failure.
            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            LOG.info("JobSettingsDialog LEVEL-8 systemSettings {}", systemSettings.toString());

            // Exceptions without a message fall back to toString so the error dialog never shows a
            // null text.
            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }
            message = AppContext.localizeError(message);
            // The cast picks the Component overload for a null owner; the report carries the
            // exception details.
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
            return;
        } finally {
            // Runs after early returns too, so the buttons are usable again; onYes disposes the
            // dialog right afterwards regardless.
            yesButton.setEnabled(true);
            noButton.setEnabled(true);
        }
    }

    /**
     * Builds the same question filter that the checklist builder in initValues2 receives and
     * fetches the start questions; it returns its argument unchanged unless it shows
     * ChecklistSubmitDialog, in which case it returns true.
     */
    private boolean checkLoadJobQuestions(boolean skipSetupQuestion) throws IOException {
        LOG.info("checkList-loadjob started for PlantId: {}", systemSettings.getPlantId());

        RequestScrapCauseQuestionFilterDto questionFilter = new RequestScrapCauseQuestionFilterDto();
        questionFilter.setPlantId(systemSettings.getPlantId());
        LOG.debug("checkList-loadjob Set PlantId to: {}", systemSettings.getPlantId());

        // Operation and product tree ids are added only when the loaded detail has a product tree
        // operation.
        if (jobOrderData.getJobOrderOperationDetailDto().getProductTreeOperationId() != null) {
            questionFilter.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
            questionFilter.setProductTreeOperationId(jobOrderData.getJobOrderOperationDetailDto().getProductTreeOperationId());
            LOG.debug("checkList-loadjob ProductTreeOperationId set: {}", jobOrderData.getJobOrderOperationDetailDto().getProductTreeOperationId());
        }

        // Reads the first stock produce entry, so the list must not be empty.
        questionFilter.setStockId(jobOrderData.getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getStockId());
        questionFilter.setShowAlwaysWhenJobLoadNoStockControl(true);
        questionFilter.setWorkStationId(jobOrderData.getJobOrderOperationDetailDto().getWorkStationId());
        questionFilter.setJobStartCondition(true);
        // Page size 999 mirrors the maxCount passed to the checklist builder in initValues2.
        questionFilter.setPageSize(999);
        LOG.debug("checkList-loadjob JobStartCondition set to: true and PageSize set to: 999");

        List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionList = ScrapCauseQuestionService.getInstance().getQuestions(questionFilter);
        LOG.debug("checkList-loadjob Received {} responseScrapCauseQuestionList", responseScrapCauseQuestionList != null ? responseScrapCauseQuestionList.size() : 0);

        // Each returned question is stamped with this operation id and marked as coming from the
        // job start form.
        int jobOrderOperationId = jobOrderData.getJobOrderOperationId();
        LOG.debug("checkList-loadjob JobOrderOperationId: {}", jobOrderOperationId);

        if (responseScrapCauseQuestionList != null && !responseScrapCauseQuestionList.isEmpty()) {
            LOG.info("checkList-loadjob Processing responseScrapCauseQuestionList with size: {}", responseScrapCauseQuestionList.size());
            
            responseScrapCauseQuestionList.forEach(question -> {
                question.setTempId(jobOrderOperationId);
                question.setFromJobOrderStartForm(true);
                LOG.debug("checkList-loadjob Added TempId and FromJobOrderStartForm for ScrapCauseQuestionDto with TempId: {}", jobOrderOperationId);
            });
            
            // Only the first question's answer decides: if it has none, the submit dialog is shown
            // with the current date and the setup question is skipped.
            if (responseScrapCauseQuestionList.get(0).getScrapCauseQuestionAnswer() == null) {
                LOG.info("checkList-loadjob ScrapCauseQuestionAnswer is null, showing CheckListSubmitDialog");
                var checkListSubmitDialog = new ChecklistSubmitDialog(this, true, responseScrapCauseQuestionList, jobOrderData, new Date());
                checkListSubmitDialog.setVisible(true);
                checkListSubmitDialog.toFront();
                checkListSubmitDialog.requestFocus();
                skipSetupQuestion = true;
            }
        }
        
        LOG.info("checkList-loadjob completed. skipSetupQuestion: {}", skipSetupQuestion);
        return skipSetupQuestion;
    }

    /**
     * Continuous-line variant run from the second constructor: it performs the availability, cache
     * and calendar checks and the load, but has no previous-job prompt, sends no setup duration,
     * actual person count or skip flag, runs no checklist and never asks about setup.
     */
    private void initValuesForContinuesLine2(int workstationId, int jobOrderOperationId) {
        String logInfo = AppContext.getInstance().getLogInfo();
        LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-0 workstationId: {}", workstationId);
        try {
            this.setContinueToLoad(false);

            // Broader than in initValues2: a workstation holding a registered job is refused in
            // multiple-source mode and also whenever manual counting is off. Example: manual
            // counting off and a job already registered on the workstation gives the warning.
            if ((AppContext.getInstance().isMultipleSourceMode()
                    || !AppContext.getInstance().isManuelCountingMode())
                    && JobOrderRegistry.getInstance().getByWorkstationId(workstationId) != null) {
                MessageDialogs.showMessage(this, workstationNotAvailableMessage, JOptionPane.WARNING_MESSAGE);
                return;
            }

            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-1 workstationId: {}", workstationId);
            if (!AppContext.panelWorkStationList.containsKey(workstationId)) {
                LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-2.1 workstationId: {}", workstationId);
                WorkstationDao.getInstance().loadWorkstationsIntoCache(systemSettings.getPanelId(), workstationId, systemSettings.getPlantId());
                JobOrderEndService.getInstance().refreshWorkstationWorkingTimes();
            }
            // The same working-time check as initValues2, with the logged info as the message
            // prefix.
            boolean isWorkingTime = AppContext.panelWorkStationList.get(workstationId).isWorkingTime();
            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-2.2 workstationId: {}, isWorkingTime: {}", workstationId, isWorkingTime);

            if (isWorkingTime == false && plantDetail.getCheckPanelCalendarControl().equals(true)) {
                String alertMessage = AppContext.getInstance().translate("calendar-alert-1");
                String alertMessage2 = AppContext.getInstance().translate("calendar-msg-1");
                String messageMaster = logInfo + "\n" + alertMessage + "\n" + alertMessage2;
                MessageDialogs.showMessage(this, messageMaster, JOptionPane.WARNING_MESSAGE);
                return;
            }

            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-3 workstationId: {}, systemSettings.isManuelCountingMode(): {}",
                    workstationId, systemSettings.isManuelCountingMode());
            WebSocketDataManager.getInstance().consumeReadyFlag();

            // Uses the operation id passed in rather than a selected operation, since none exists
            // on this path.
            loadJobDto.setWorkstationId(workstationId);
            loadJobDto.setPlantId(systemSettings.getPlantId());
            loadJobDto.setPanelId(systemSettings.getPanelId());
            loadJobDto.setJobOrderOperationId(jobOrderOperationId);
            loadJobDto.setManualWorkStation(systemSettings.isManuelCountingMode());

            if (!CollectionUtils.isEmpty(systemSettings.getEmployeeList())) {
                loadJobDto.setEmployeeIdList(systemSettings.getEmployeeList().stream().map(PanelEmployeeDto::getEmployeeId)
                        .collect(Collectors.toList()));
            }

            // Logs the id already held by jobOrderData, not the one just put into the request.
            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-4  loadJobDto.setPanelId(): {}, jobOrderData.getJobOrderOperationId(): {}",
                    systemSettings.getPanelId(), jobOrderData.getJobOrderOperationId());
            jobOrderDetailDto = operationService.loadJob(loadJobDto);
            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-5  jobOrderDetailDto: {}", jobOrderDetailDto);
            if (jobOrderDetailDto == null) {
                String msg = systemSettings.translate("ERROR_GET_JOB_DETAIL");
                msg = CollectionUtils.formatMessage(msg);
                throw new RuntimeException(msg);
            }

            if (jobOrderDetailDto.getJobOrder() != null) {
                jobOrderDetailDto.setProdOrderId(jobOrderDetailDto.getJobOrder().getProdOrderId());
            }
            jobOrderData.setJobOrderOperationDetailDto(jobOrderDetailDto);
            if (jobOrderDetailDto.getJobOrder() != null) {
                jobOrderData.setJobOrderStatus(jobOrderDetailDto.getJobOrder().getJobOrderStatus());
            }
            JobOrderEndService.getInstance().initJobOrderData(jobOrderData, jobOrderDetailDto, true);

            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-6  jobOrderData: {}", jobOrderData.toString());

            // Setup is reduced as in initValues2 but never raised: it stays flagged only if
            // already flagged and some duration is positive.
            long expectedSetupDuration = jobOrderData.getExpectedSetupDuration();
            settingsDto.setSetup(((expectedSetupDuration > 0) || (settingsDto.getSetupDuration() > 0)) && settingsDto.isSetup());
            this.setContinueToLoad(true);
        } catch (Exception e) {
            // Same cleanup and error report as initValues2, without button handling, since this
            // path has no dialog buttons.
            LOG.error("JobSettingsDialog initValuesForContinuesLine() LEVEL-7  Error: {}", e.getMessage());
            e.printStackTrace();
            jobOrderData.reset();

            if (systemSettings.isManuelCountingMode() && systemSettings.getActiveRfidEmployee() != null) {
                systemSettings.getActiveRfidEmployee().setHscChannel(null);
            }

            LOG.info("JobSettingsDialog initValuesForContinuesLine() LEVEL-8 systemSettings {}", systemSettings.toString());

            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }
            message = AppContext.localizeError(message);
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        }
    }

    /**
     * Refills the combo from the cached panel workstations in the map's iteration order;
     * validateWorkstation relies on this content.
     */
    private void populateWorkstations() {
        workstationComboBox.removeAllItems();

        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            workstationComboBox.addItem(workStationDto);
        }

        // Each item renders as id, number and name joined by " || ", e.g. workstation 12 numbered
        // "WS-3" named "Press" shows "12 || WS-3 || Press".
        ComboBoxHelper.applyRenderer(workstationComboBox, 80, item -> item.getWorkStationId()
                + " || " + item.getWorkStationNo()
                + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workstationComboBox, 40);
    }

    /**
     * Returns null when nothing is selected, for example when the panel has no cached
     * workstations.
     */
    private Integer getSelectedWorkstationId() {
        return workstationComboBox.getSelectedItem() != null ? ((WorkStationDto2) workstationComboBox.getSelectedItem())
                .getWorkStationId() : null;
    }

    /**
     * Attaches a new action listener and mouse adapter pair to the field and keeps them in the
     * shared fields, replacing any earlier pair there.
     */
    private void attachNumericListeners(boolean onlyNumber, JTextField textField) {
        numericActionListener = new TextFieldActionListener(this, onlyNumber);
        numericMouseListener = new NumericMouseAdapter(this, onlyNumber);
        textField.addActionListener(numericActionListener);
        textField.addMouseListener(numericMouseListener);
    }

    /**
     * The cast relies on JTextField's default PlainDocument; NumericDocumentFilter filters edits
     * and a listener hides the field's check icon.
     */
    private void attachTextFieldFilter(JTextField textField, JLabel lblCheck) {
        PlainDocument textFieldDocument = (PlainDocument) textField.getDocument();
        textFieldDocument.setDocumentFilter(new NumericDocumentFilter());
        textFieldDocument.addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                // Typing after Set hides the check icon, so the operator must press Set again to
                // confirm the new value.
                lblCheck.setVisible(false);

            }

            // Deletions leave the check icon as it is.
            @Override
            public void removeUpdate(DocumentEvent e) {

            }

            @Override
            public void changedUpdate(DocumentEvent e) {

            }
        });
    }


    public JobOrder getJobOrderData() {
        return jobOrderData;
    }

    public void setJobOrderData(JobOrder jobOrderData) {
        this.jobOrderData = jobOrderData;
    }

    public PanelLoadJobOrderOperationDto getSelectedJobOrderOperation() {
        return selectedJobOrderOperation;
    }

    public void setSelectedJobOrderOperation(PanelLoadJobOrderOperationDto selectedJobOrderOperation) {
        this.selectedJobOrderOperation = selectedJobOrderOperation;
    }

    public RequestLoadJobDto getLoadJobDto() {
        return loadJobDto;
    }

    public void setLoadJobDto(RequestLoadJobDto loadJobDto) {
        this.loadJobDto = loadJobDto;
    }

    public JobOrderOperationDto getJobOrderDetailDto() {
        return jobOrderDetailDto;
    }

    public void setJobOrderDetailDto(JobOrderOperationDto jobOrderDetailDto) {
        this.jobOrderDetailDto = jobOrderDetailDto;
    }

    /**
     * Returns the current settings object, which may differ from the one passed to the constructor
     * after onCancel.
     */
    public JobSettings getSettingsDto() {
        return settingsDto;
    }

    public void setSettingsDto(JobSettings settingsDto) {
        this.settingsDto = settingsDto;
    }

    /**
     * True only after a load path completed; the dialog closes in every case, so this is how the
     * outcome is reported.
     */
    public boolean isContinueToLoad() {
        return continueToLoad;
    }

    public void setContinueToLoad(boolean continueToLoad) {
        this.continueToLoad = continueToLoad;
    }

    public boolean isSkipLoadingOtherJobs() {
        return skipLoadingOtherJobs;
    }

    public void setSkipLoadingOtherJobs(boolean skipLoadingOtherJobs) {
        this.skipLoadingOtherJobs = skipLoadingOtherJobs;
    }

    /**
     * Outcome of the workstation membership check made in the full constructor.
     */
    public boolean isCheckOk() {
        return checkOk;
    }

    public void setCheckOk(boolean checkOk) {
        this.checkOk = checkOk;
    }

    /**
     * Created in initComponents; they stay null when the second constructor is used.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton editJobButton;
    private javax.swing.JButton noButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton setEmployeeButton;
    private javax.swing.JButton setSetupButton;
    private javax.swing.JButton yesButton;
    private javax.swing.JCheckBox setupCheckBox;
    private javax.swing.JComboBox<WorkStationDto2> workstationComboBox;
    private javax.swing.JCheckBox skipCheckBox;
    private javax.swing.JLabel workstationBorderLabel;
    private javax.swing.JLabel neededEmployeeBorderLabel;
    private javax.swing.JLabel setupTimeBorderLabel;
    private javax.swing.JLabel skipBorderLabel;
    private javax.swing.JLabel employeeCheckLabel;
    private javax.swing.JLabel setupCheckLabel;
    private javax.swing.JLabel setupTimeCheckLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel minuteLabel;
    private javax.swing.JLabel neededEmployeeLabel;
    private javax.swing.JLabel questionLabel;
    private javax.swing.JLabel setupTimeLabel;
    private javax.swing.JLabel skipOthersLabel;
    private javax.swing.JLabel workstationLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JPanel skipPanel;
    private javax.swing.JPanel wrapperPanel;
    private javax.swing.JPanel workstationSettingsPanel;
    private javax.swing.JTextField neededEmployeeField;
    private javax.swing.JTextField setupTimeField;

    /**
     * Lays out everything with AbsoluteLayout at fixed pixel positions; mainPanel and
     * settingsPanel both sit at the wrapper's origin, and the constructor and handlers toggle
     * their visibility so only one shows at a time.
     */
    private void initComponents() {

        wrapperPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        editJobButton = new javax.swing.JButton();
        yesButton = new javax.swing.JButton();
        noButton = new javax.swing.JButton();
        questionLabel = new javax.swing.JLabel();
        skipPanel = new javax.swing.JPanel();
        skipOthersLabel = new javax.swing.JLabel();
        skipCheckBox = new javax.swing.JCheckBox();
        skipBorderLabel = new javax.swing.JLabel();
        workstationSettingsPanel = new javax.swing.JPanel();
        workstationBorderLabel = new javax.swing.JLabel();
        workstationComboBox = new javax.swing.JComboBox<>();
        workstationLabel = new javax.swing.JLabel();
        settingsPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        neededEmployeeLabel = new javax.swing.JLabel();
        setupTimeLabel = new javax.swing.JLabel();
        neededEmployeeField = new javax.swing.JTextField();
        setupCheckBox = new javax.swing.JCheckBox();
        setupTimeField = new javax.swing.JTextField();
        setSetupButton = new javax.swing.JButton();
        neededEmployeeBorderLabel = new javax.swing.JLabel();
        setupTimeBorderLabel = new javax.swing.JLabel();
        setEmployeeButton = new javax.swing.JButton();
        setupCheckLabel = new javax.swing.JLabel();
        employeeCheckLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        minuteLabel = new javax.swing.JLabel();
        setupTimeCheckLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog; it is always modal and has no window
        // decorations, regardless of the modal flag passed to the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setUndecorated(true);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        wrapperPanel.setBackground(new java.awt.Color(18, 21, 32));
        wrapperPanel.setMinimumSize(new java.awt.Dimension(1200, 700));
        wrapperPanel.setName("pnlWrapper");
        wrapperPanel.setPreferredSize(new java.awt.Dimension(1200, 700));
        wrapperPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mainPanel.setBackground(new java.awt.Color(18, 21, 32));
        mainPanel.setName("pnlMain");
        mainPanel.setPreferredSize(new java.awt.Dimension(1200, 700));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        editJobButton.setBackground(new java.awt.Color(40, 55, 62));
        editJobButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        editJobButton.setForeground(new java.awt.Color(255, 255, 255));
        editJobButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/edit-40.png"))); // NOI18N
        editJobButton.setText("Edit Job Settings");
        editJobButton.setName("btnEditJob");
        editJobButton.addActionListener(this::onEditJob);
        mainPanel.add(editJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 250, 80));

        yesButton.setBackground(new java.awt.Color(40, 55, 62));
        yesButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        yesButton.setForeground(new java.awt.Color(255, 255, 255));
        yesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NOI18N
        yesButton.setText("Yes");
        yesButton.setName("btnYes");
        yesButton.addActionListener(this::onYes);
        mainPanel.add(yesButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(880, 630, 150, 60));

        noButton.setBackground(new java.awt.Color(40, 55, 62));
        noButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        noButton.setForeground(new java.awt.Color(255, 255, 255));
        noButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        noButton.setText("No");
        noButton.setName("btnNo");
        noButton.addActionListener(this::onNo);
        mainPanel.add(noButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1040, 630, 150, 60));

        questionLabel.setBackground(new java.awt.Color(40, 55, 62));
        questionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        questionLabel.setForeground(new java.awt.Color(255, 204, 0));
        questionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text that buildQuestionMessage replaces.
        questionLabel.setText("jLabel1");
        questionLabel.setName("lblQuestion");
        mainPanel.add(questionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 150, 1200, 150));

        skipPanel.setName("pnlSkipLoadJob");
        skipPanel.setOpaque(false);
        skipPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        skipOthersLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        skipOthersLabel.setForeground(new java.awt.Color(255, 204, 0));
        skipOthersLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/skip-40.png"))); // NOI18N
        skipOthersLabel.setText("Skip Loading Other Jobs");
        skipOthersLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        skipOthersLabel.setName("lblSkipOthers");
        skipPanel.add(skipOthersLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 320, 90));

        skipCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        skipCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        skipCheckBox.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/checkbox-40.png"))); // NOI18N
        skipCheckBox.setName("checkBoxSkip");
        skipCheckBox.addActionListener(this::onSkipOthersChanged);
        // The etched skipBorderLabel below has the same bounds, framing the checkbox.
        skipPanel.add(skipCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 200, 90));

        skipBorderLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        skipBorderLabel.setName("jLabel5");
        skipPanel.add(skipBorderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 200, 90));

        mainPanel.add(skipPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 460, 1200, 90));

        workstationSettingsPanel.setName("pnlWsSettings");
        workstationSettingsPanel.setOpaque(false);
        workstationSettingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        workstationBorderLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        workstationBorderLabel.setName("jLabel1");
        // This border label frames the area the combo box occupies.
        workstationSettingsPanel.add(workstationBorderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 0, 860, 90));

        workstationComboBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationComboBox.setName("cbWorkstation");
        workstationSettingsPanel.add(workstationComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 5, 850, 80));

        workstationLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationLabel.setForeground(new java.awt.Color(255, 204, 0));
        workstationLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/workstation-40.png"))); // NOI18N
        workstationLabel.setText("Job Workstation");
        workstationLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        workstationLabel.setName("lblWorkstation");
        workstationSettingsPanel.add(workstationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 320, 90));

        mainPanel.add(workstationSettingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 350, 1200, 90));

        // mainPanel and settingsPanel share these bounds, so visibility alone decides which panel
        // is seen.
        wrapperPanel.add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1200, 700));

        settingsPanel.setBackground(new java.awt.Color(51, 51, 51));
        settingsPanel.setName("pnlSettings");
        settingsPanel.setPreferredSize(new java.awt.Dimension(1200, 700));
        settingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        headerLabel.setForeground(new java.awt.Color(255, 204, 0));
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setText("SETTINGS");
        headerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        headerLabel.setName("lblHeader");
        settingsPanel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1200, 50));

        neededEmployeeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        neededEmployeeLabel.setForeground(new java.awt.Color(255, 204, 0));
        neededEmployeeLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/employees-40.png"))); // NOI18N
        neededEmployeeLabel.setText("Job Actual Employees");
        neededEmployeeLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        neededEmployeeLabel.setName("lblNeededEmployee");
        settingsPanel.add(neededEmployeeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 300, 50));

        setupTimeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        setupTimeLabel.setForeground(new java.awt.Color(255, 204, 0));
        setupTimeLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/setup-settings-40.png"))); // NOI18N
        setupTimeLabel.setText("Setup & Time");
        setupTimeLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        setupTimeLabel.setName("lblSetupTime");
        settingsPanel.add(setupTimeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 210, 300, 50));

        neededEmployeeField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        neededEmployeeField.setHorizontalAlignment(SwingConstants.CENTER);
        // Shows 1 by default, but the value reaches settingsDto only through the employee Set
        // button.
        neededEmployeeField.setText("1");
        neededEmployeeField.setName("txtFldNeededEmployee");
        settingsPanel.add(neededEmployeeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 145, 80, 40));

        setupCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        setupCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        setupCheckBox.setText("Setup");
        setupCheckBox.setName("cbSetup");
        setupCheckBox.addActionListener(this::onSetupChanged);
        settingsPanel.add(setupCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 215, 120, 40));

        // Starts non-editable and the constructor also disables it; onSetupChanged unlocks it when
        // setup is ticked.
        setupTimeField.setEditable(false);
        setupTimeField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        setupTimeField.setHorizontalAlignment(SwingConstants.CENTER);
        setupTimeField.setText("0");
        setupTimeField.setName("txtFldSetupTime");
        settingsPanel.add(setupTimeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(525, 215, 100, 40));

        setSetupButton.setBackground(new java.awt.Color(53, 86, 99));
        setSetupButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        setSetupButton.setForeground(new java.awt.Color(255, 255, 255));
        setSetupButton.setText("Set");
        setSetupButton.setName("btnSetSetup");
        setSetupButton.addActionListener(this::onSetSetup);
        settingsPanel.add(setSetupButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(700, 215, 100, 40));

        neededEmployeeBorderLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        neededEmployeeBorderLabel.setName("jLabel2");
        settingsPanel.add(neededEmployeeBorderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(355, 140, 310, 50));

        setupTimeBorderLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        setupTimeBorderLabel.setName("jLabel3");
        settingsPanel.add(setupTimeBorderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(355, 210, 310, 50));

        setEmployeeButton.setBackground(new java.awt.Color(53, 86, 99));
        setEmployeeButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        setEmployeeButton.setForeground(new java.awt.Color(255, 255, 255));
        setEmployeeButton.setText("Set");
        setEmployeeButton.setName("btnSetEmployee");
        setEmployeeButton.addActionListener(this::onSetEmployee);
        settingsPanel.add(setEmployeeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(700, 145, 100, 40));

        setupCheckLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/check-40.png"))); // NOI18N
        setupCheckLabel.setName("lblCheckSetup");
        settingsPanel.add(setupCheckLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 215, 40, 40));

        employeeCheckLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/check-40.png"))); // NOI18N
        employeeCheckLabel.setName("lblCheckEmployee");
        settingsPanel.add(employeeCheckLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 145, 40, 40));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setName("btnCancel");
        cancelButton.addActionListener(this::onCancel);
        settingsPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1040, 630, 150, 60));

        saveButton.setBackground(new java.awt.Color(0, 153, 153));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.setName("btnSave");
        saveButton.addActionListener(this::onSave);
        settingsPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 630, 150, 60));

        minuteLabel.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        minuteLabel.setForeground(new java.awt.Color(255, 204, 0));
        minuteLabel.setText("min.");
        minuteLabel.setName("lblMinute");
        // Width and height of -1 let AbsoluteLayout use the label's preferred size.
        settingsPanel.add(minuteLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 230, -1, -1));

        setupTimeCheckLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/check-40.png"))); // NOI18N
        setupTimeCheckLabel.setName("lblCheckSetupTime");
        settingsPanel.add(setupTimeCheckLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 215, 40, 40));

        wrapperPanel.add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, -1, -1));

        getContentPane().add(wrapperPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1200, 700));

        // Sizes the dialog to the wrapper's preferred 1200 by 700.
        pack();
    }

    /**
     * Swaps the checkbox icon to match its state and keeps skipLoadingOtherJobs in step for the
     * request built in initValues2.
     */
    private void onSkipOthersChanged(ActionEvent evt) {
        if (skipCheckBox.isSelected()) {
            skipCheckBox.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/checkbox-checked-40.png")));
            skipLoadingOtherJobs = true;
        } else {
            skipCheckBox.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/checkbox-40.png")));
            skipLoadingOtherJobs = false;
        }
    }

    /**
     * Stores the count only when it parses to more than 0, e.g. "2.5" stores 2.5 while "0" is
     * ignored; Save and the check icon are enabled in both cases.
     */
    private void onSetEmployee(ActionEvent evt) {
        if (StringUtils.isNotBlank(neededEmployeeField.getText()) && Double.parseDouble(neededEmployeeField.getText()) > 0) {
            settingsDto.setNeededEmployee(Double.parseDouble(neededEmployeeField.getText()));
        }
        saveButton.setEnabled(true);
        employeeCheckLabel.setVisible(true);
    }

    /**
     * Converts minutes to milliseconds, e.g. 15 becomes 15 * 60 * 1000 = 900000; values of 0 or
     * blank are not stored, yet Save and the check icon are enabled anyway.
     */
    private void onSetSetup(ActionEvent evt) {
        if (StringUtils.isNotBlank(setupTimeField.getText()) && Long.parseLong(setupTimeField.getText()) > 0L) {
            settingsDto.setSetupDuration(Long.parseLong(setupTimeField.getText()) * 60 * 1000);
        }
        saveButton.setEnabled(true);
        setupTimeCheckLabel.setVisible(true);
    }

    /**
     * Copies the checkbox state into settingsDto right away, independent of Save.
     */
    private void onSetupChanged(ActionEvent evt) {
        settingsDto.setSetup(setupCheckBox.isSelected());
        if (setupCheckBox.isSelected()) {
            setupTimeField.setEnabled(true);
            setupTimeField.setEditable(true);
            setupCheckLabel.setVisible(true);
            setSetupButton.setEnabled(true);
            // Each tick attaches a fresh listener pair to the setup time field and stores it as
            // the current pair.
            attachNumericListeners(true, setupTimeField);
        } else {
            setupTimeField.setEnabled(false);
            setupTimeField.setEditable(false);
            setupTimeCheckLabel.setVisible(false);
            setSetupButton.setEnabled(false);
            // Removes the stored pair, which is the one attached by the last tick.
            setupTimeField.removeActionListener(numericActionListener);
            setupTimeField.removeMouseListener(numericMouseListener);
        }
        saveButton.setEnabled(true);
    }

    /**
     * Discards all edits by replacing settingsDto with a new JobSettings; the field contents on
     * the settings panel are not reset.
     */
    private void onCancel(ActionEvent evt) {
        settingsDto = new JobSettings();
        settingsPanel.setVisible(false);
        mainPanel.setVisible(true);
    }

    /**
     * Values were already stored by the Set buttons and checkbox, so saving only returns to the
     * question panel.
     */
    private void onSave(ActionEvent evt) {
        settingsPanel.setVisible(false);
        mainPanel.setVisible(true);
    }

    private void onEditJob(ActionEvent evt) {
        settingsPanel.setVisible(true);
        mainPanel.setVisible(false);
    }

    /**
     * Declining leaves continueToLoad false and closes the dialog without loading.
     */
    private void onNo(ActionEvent evt) {
        this.setContinueToLoad(false);
        this.dispose();
    }

    /**
     * The dialog closes after the load attempt whether it succeeded or not; continueToLoad tells
     * the two apart.
     */
    private void onYes(ActionEvent evt) {
        initValues2();
        this.dispose();
    }
}
