/*
 * Shows the logged-in employee's production figures and the current job order state at one
 * workstation, and sends button clicks on to other forms through a ChangeFormEventListener. The
 * constructor builds the widgets, places a JobOrderStockPanel inside a scroll pane, and registers
 * three listeners: session events (clock tick and RFID change), job order events that rewrite the
 * labels, and button events that show or hide buttons. loginEmployee asks the service for an
 * employee, stores it in personal and fills the labels. personal is the shared state: the job
 * order handlers and refreshStatus do nothing while it is null, and the Back button or an RFID
 * change clears it. refreshStatus and refreshLabels colour and word the status bar from the
 * JobOrderRegistry entry that matches the employee's operation id.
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
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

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
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a Localizable observer, the panel re-runs refreshLabels on every locale change and offers
 * itself as the container whose fonts are adjusted.
 */
public class CountForm extends javax.swing.JPanel implements Localizable
{
    private final static Logger logger = LoggerFactory.getLogger(CountForm.class);
    /**
     * Receives every ChangeFormEvent this form raises. It is set once in the constructor, and the
     * RFID branch of the session listener calls the same object through the constructor parameter.
     */
    private final ChangeFormEventListener changeFormListener;
    /**
     * Application-wide singleton. The listeners registered on it in the constructor stay attached
     * for the panel's whole life.
     */
    private final AppContext session = AppContext.getInstance();
    /**
     * Created with the argument true and hosted in quantityPanel through a scroll pane. Its
     * quantities are re-read on each PRODUCED_CYCLE event and at login.
     */
    private final JobOrderStockPanel jobOrderPanel;
    /**
     * Translated warning shown by the click handlers when there is no database connection. Only
     * refreshLabels fills it, so it stays null until refreshLabels has run at least once.
     */
    private String alertMessage;
    /**
     * Mevcut oturumdaki personel bilgisi
     */
    private PanelEmployeeDto personal;

    @Override
    public void onLocaleChanged()
    {
        // Rebuilds every translated text, including the status bar, because refreshLabels ends by
        // calling refreshStatus.
        this.refreshLabels();
    }

    @Override
    public Container getFontContainer()
    {
        // The panel itself is the root of the component tree whose fonts are changed.
        return this;
    }

    /**
     * Mevcut personelin bilgisini ayarlar.
     *
     * @param personal Personel Bilgisi
     */
    public void setPersonal(PanelEmployeeDto personal)
    {
        // Only stores the reference and updates no label, so callers such as loginEmployee refresh
        // the labels themselves after calling it.
        this.personal = personal;
    }

    /**
     * Mevcut Giriş yapmış personel bilgisini döndürür.
     *
     * @return Mevcut Personel Bilgisi
     */
    public PanelEmployeeDto getPersonal()
    {
        return personal;
    }
    
    /**
     * CountForm paneli SystemSetting bilgisi ile birlikte 
     * parametre olarak verilen bir ChangeFormEventListener bilgisi ile
     * örneklendirilir.
     * @param changeFormEventListener 
     */
    public CountForm(ChangeFormEventListener changeFormEventListener, LocaleManager subject)
    {
        // After this registration, onLocaleChanged, and so refreshLabels, runs on each locale
        // change signalled by the manager.
        subject.addObserver(this);
        // Creates and positions every widget. It has to run before any of the field uses below,
        // which would otherwise hit null components.
        initComponents();
        // Quantity Panelin içerisine JobOrderStockPanel paneli ekleniyor...
        jobOrderPanel = new JobOrderStockPanel(true);
        // Replaces the GroupLayout that initComponents installed on quantityPanel, so the scroll
        // pane added at CENTER fills the whole panel.
        quantityPanel.setLayout(new BorderLayout());
        // Only vertical scrolling is allowed, so the stock panel is laid out to the viewport's
        // width and long lists grow downwards.
        JScrollPane scrollPane = new JScrollPane(jobOrderPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll pane, its viewport and quantityPanel are all made transparent and their
        // borders are emptied, so the dark background and the rounded corners show through instead
        // of default grey frames.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        quantityPanel.setOpaque(false);
        quantityPanel.add(scrollPane, BorderLayout.CENTER);
        CollectionUtils.setRoundedCorners(quantityPanel, 50);
        this.changeFormListener = changeFormEventListener;
        // UIManager holds the defaults for the whole application, so this Nimbus palette entry
        // changes every component that reads it, not only this panel.
        UIManager.put("nimbusOrange", Color.green);

        // Written once at construction. A later change of workstation or warehouse name in the
        // session is not reflected here.
        workstationField.setText(session.getWorkstationName() + " / " + session.getWareHouseName());
        // Property names are matched against EmployeeListEvent constants. Events whose names match
        // no handled case fall out of the switch unchanged.
        PropertyChangeListener systemSettingProperyListener = (PropertyChangeEvent event) ->
        {
            if (event.getPropertyName() == null)
            {
                return;
            }
            EmployeeListEvent eventEnum = EmployeeListEvent.valueOf(event.getPropertyName());
            if (eventEnum == null)
            {
                return;
            }
            switch (eventEnum)
            {
                case RUNNING_TIME:
                    // The clock text comes from the current system time, not from the event value,
                    // so each RUNNING_TIME event simply re-renders "now".
                    dateTimeLabel.setText(CollectionUtils.formatTime(Calendar.getInstance().getTime()));
                    break;
                case ACTIVE_RFID_CHANGED:
                    // Logs the employee out only when someone is logged in and the session's
                    // active RFID employee is either gone or has a different id. Example: personal
                    // has id 7 and the new RFID employee has id 9, so personal is cleared and BACK
                    // is requested. The same id 7 leaves the form untouched, and a null personal
                    // skips the branch entirely.
                    if (personal != null &&
                            ((session.getActiveRfidEmployee() == null || session.getActiveRfidEmployee().getEmployeeId() != personal.getEmployeeId())))
                    {
                        setPersonal(null);
                        changeFormEventListener.onChangeForm(new ChangeFormEvent(this, FormType.BACK));
                    }
                    break;    
            }

        };
        // Registered for the panel's lifetime. No matching removal appears in this class.
        session.addPropertyChangeListener(systemSettingProperyListener);
        // Attached to the JobOrder object returned at construction time. Events from any other
        // object that getJobOrder1 returns later reach this listener only if it is that same
        // instance.
        PropertyChangeListener jobOrderProperyListener = (PropertyChangeEvent event) ->
        {
            // All job order events are dropped while no employee is logged in. So labels can be
            // stale until loginEmployee runs and calls refresh again.
            if (event.getPropertyName() == null || personal == null)
            {
                return;
            }
            JobOrderEvent eventEnum = null;
            // Names of the form "EVENT#operationId" are handled only for the logged-in employee's
            // operation. Example: "PRODUCED_CYCLE#42" is processed when personal's operation id is
            // 42 and dropped when it is 43. Names without '#' are handled whatever operation they
            // concern.
            if (event.getPropertyName().contains("#"))
            {
                String[] properties = event.getPropertyName().split("#");
                eventEnum = JobOrderEvent.valueOf(properties[0]);
                // A non-numeric part after '#' makes parseInt throw NumberFormatException, which
                // is not caught inside this listener.
                if (Integer.parseInt(properties[1]) != personal.getJobOrderOperationId())
                {
                    return;
                }
            }
            else
            {
                eventEnum = JobOrderEvent.valueOf(event.getPropertyName());
            }
            if (eventEnum == null)
            {
                return;
            }
            switch (eventEnum)
            {
                case JOB_ORDER_OPERATION_ID:
                    // The new value is cast to int, so it must be an Integer. A value of zero or
                    // below disables the count buttons and blanks the label.
                    setEnabledButtons(this.personal != null && (int) event.getNewValue() > 0);
                    if ((int) event.getNewValue() > 0)
                    {
                        jobOperationValue.setText(event.getNewValue() + "");
                    } else
                    {
                        jobOperationValue.setText("");
                    }
                    break;
                case PWO:
                    // String.valueOf(null) yields the text "null", and that is the case the equals
                    // check maps to "-".
                    String referenceId = String.valueOf(event.getNewValue());
                    referenceId = referenceId == null || referenceId.equals("null") ? "-" : referenceId;
                    referenceValue.setText(referenceId);
                    break;
                case OPERATION_NAME:
                    // Same null-to-"-" mapping as PWO, applied to the operation name.
                    String operationName = String.valueOf(event.getNewValue());
                    operationName = operationName == null || operationName.equals("null") ? "-" : operationName;
                    operationNameValue.setText(operationName);
                    break;
                case JOB_ORDER_ID:
                    // jobOrderValue ends up holding either a positive id or an empty string. The
                    // EMPLOYEE_JOB_ON_SCHEDULE branch relies on that when it parses the label back
                    // into a number.
                    setEnabledButtons(this.personal != null && (int) event.getNewValue() > 0);
                    if ((int) event.getNewValue() > 0)
                    {
                        jobOrderValue.setText(event.getNewValue() + "");
                    } else
                    {
                        jobOrderValue.setText("");
                    }
                    // More Details and Next Jobs are tied only to whether a job order id is
                    // present, independent of the four count buttons.
                    moreDetailsButton.setEnabled((Integer) event.getNewValue() > 0);
                    nextJobsButton.setEnabled((Integer) event.getNewValue() > 0);
                    break;
                case PRODUCED_CYCLE:
                    // Only the stock panel is refreshed. The employee totals are updated by the
                    // EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN event instead.
                    jobOrderPanel.refreshQuantities();
                    break;
                case JOB_ORDER_STOP_DURATION:
                    if (this.personal != null)
                    {
                        // The event value is ignored, and the duration is read from personal's
                        // running total.
                        stopDurationValue.setText(DassCommonUtils.longDuration2StrTime(this.personal.getTotalStopDuration()));
                    }
                    break;
                case EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN:
                    if (this.personal != null)
                    {
                        // The event carries no numbers that are used here. All three totals are
                        // read from personal, and the good quantity is passed through double2Scale
                        // with scale 2.
                        goodQuantityValue.setText(DassCommonUtils.double2Scale(personal.getGoodQuantity(), 2) + "");
                        scrapValue.setText(String.valueOf(personal.getScrapQuantity()));
                        reworkValue.setText(String.valueOf(personal.getReworkQuantity()));
                    } else
                    {
                        goodQuantityValue.setText("0");
                        scrapValue.setText("0");
                        reworkValue.setText("0");
                    }
                    break;
                case EMPLOYEE_JOB_ON_SCHEDULE:
                    if (this.personal != null)
                    {
                        // Shows the on-schedule percentage at scale 2 and re-renders the stop
                        // duration from personal's totals.
                        onScheduleValue.setText(String.valueOf(DassCommonUtils.getPercentage(this.personal.getOnSchedule(), 2)));
                        personal.getWorkDuration();
                        stopDurationValue.setText(DassCommonUtils.longDuration2StrTime(this.personal.getTotalStopDuration()));

                        // The job order id is taken back from the jobOrderValue label text. An
                        // empty label skips the lookup. Example: label "1503" makes the code take
                        // the first registry operation whose job order id is 1503 and show "First
                        // Last/" followed by that operation's workstation name. When no operation
                        // matches, the name field keeps its previous text.
                        if (JobOrderRegistry.getInstance().getOperations() != null && !jobOrderValue.getText().isEmpty())
                        {
                            Optional<JobOrder> jobOrderDate = JobOrderRegistry.getInstance()
                                    .getOperations().stream().filter(k -> k.getJobOrderId() == Integer.parseInt(jobOrderValue.getText())).findFirst();

                            if (jobOrderDate.isPresent())
                            {
                                employeeNameField.setText(this.personal.getFirstName() + " " + this.personal.getLastName() + "/" +
                                        jobOrderDate.get().getJobOrderOperationDetailDto().getWorkStationName());
                            }
                        }
                    } else
                    {
                        onScheduleValue.setText("0");
                    }
                    break;
                case PRODUCTION_STATE:
                    // The new value is cast to WorkStationStateEnum. A null value would make the
                    // switch below throw a NullPointerException.
                    WorkStationStateEnum state = (WorkStationStateEnum) event.getNewValue();
                    // Runs before the button texts are set, so the state-specific texts below
                    // override what refreshStatus wrote on stopReasonButton.
                    refreshStatus();
                    // States other than PRODUCTION, SETUP, SETUP_OVERTIME and STOPPED leave both
                    // button texts as they were.
                    switch (state)
                    {
                        case PRODUCTION:
                            endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
                            stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
                            endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
                            break;
                        case SETUP:
                        case SETUP_OVERTIME:
                            stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
                            endJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-setup")));
                            endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));

                            break;
                        case STOPPED:
                            stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
                            break;
                    }

                    // Applied after refreshStatus, so an employee-level stop overwrites whatever
                    // the status bar showed, even a job-level stop or a setup. The text colour is
                    // left as refreshStatus set it.
                    if (personal.getJobOrderState() == WorkStationStateEnum.STOPPED)
                    {
                        stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
                        String msg = AppContext.getInstance().translate("STOPPED") + "_" + personal.getStopReason();
                        statusField.setBackground(Color.RED);
                        statusField.setText(msg);
                    }
                    break;
            }

        };
        session.getJobOrder1().addPropertyChangeListener(jobOrderProperyListener);
        // Each SHOW_BTN_* event shows or hides one button with a Boolean new value. Visibility
        // here is independent of the enabled state set by setEnabledButtons.
        session.addButtonListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
              if (event.getPropertyName() == null)
                {
                    return;
                }
                ButtonEvent eventEnum = ButtonEvent.valueOf(event.getPropertyName());
                if (eventEnum == null)
                {
                    return;
                }
                switch (eventEnum)
                {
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

            }
        });
    }

    /**
     * A negative remainder is shown as a minus sign followed by its absolute duration, in a light
     * red. Zero and positive values are shown in green. Example: remain -90 produces "-" +
     * longDuration2StrTime(90).
     */
    private void showRemainingTime(long remain, JTextField txtRemainComp)
    {
        String sRemCycl;
        if (remain < 0)
        {
            sRemCycl = "-" + DassCommonUtils.longDuration2StrTime(-remain);
            txtRemainComp.setText(sRemCycl);
            txtRemainComp.setForeground(new Color(255, 102, 102));
        } else
        {
            sRemCycl = DassCommonUtils.longDuration2StrTime(remain);
            txtRemainComp.setText(sRemCycl);
            txtRemainComp.setForeground(new Color(65, 234, 46));
        }
    }

    /**
     * Order matters here. personal must be set before refreshStatus and the quantity labels, which
     * read it, and refreshStatus does nothing while it is null. Any exception, including a null
     * employee from the service, ends the method; it is logged but no message is shown.
     */
    public void loginEmployee()
    {
        try
        {
            // The main frame is passed to the service as the parent component for whatever it
            // shows.
            PanelEmployeeDto employeeDto = JobOrderEndService.getInstance().getOrRequestEmployee(session.getMainFrame());
            employeeNameField.setText(employeeDto.getFirstName() + " " + employeeDto.getLastName());
            setPersonal(employeeDto);
            // personal is already set at this point. If the session raises ACTIVE_RFID_CHANGED for
            // this employee, the ids match and the session listener keeps the form open.
            session.setActiveRfidEmployee(employeeDto);
            refreshStatus();
            jobOrderPanel.refreshQuantities();
            // Uses plain concatenation, while the EMPLOYEE_TOTAL_GOOD_QUANTITY_IN_LOGIN handler
            // rounds to two places, so the shown format can differ until that event arrives.
            goodQuantityValue.setText(personal.getGoodQuantity() + "");
            onScheduleValue.setText(String.valueOf(DassCommonUtils.getPercentage(this.personal.getOnSchedule(), 2)));

            // At login the count buttons follow only whether the job order is loaded. Later
            // JOB_ORDER_ID or JOB_ORDER_OPERATION_ID events re-decide them from the id value.
            setEnabledButtons(session.getJobOrder1().isLoaded());

            scrapValue.setText(String.valueOf(personal.getScrapQuantity()));
            reworkValue.setText(String.valueOf(personal.getReworkQuantity()));

            stopDurationValue.setText(DassCommonUtils.longDuration2StrTime(this.personal.getTotalStopDuration()));
            personal.getWorkDuration();

            // Runs last, so every event this refresh raises passes the listener's personal check
            // and refills labels that went stale while nobody was logged in.
            session.getJobOrder1().refresh();

        }catch (Exception e){
            // The failure is only logged. Labels set before the failing step keep their new
            // values, and the ones after it keep their old values.
            logger.error("Exception", e);
        }
    }

    /**
     * Governs only the four count buttons. Stop reason, end job, back and switch operation keep
     * their enabled state.
     */
    private void setEnabledButtons(boolean cond)
    {
        this.scrapButton.setEnabled(cond);
        this.reworkButton.setEnabled(cond);
        this.palletButton.setEnabled(cond);
        this.addGoodButton.setEnabled(cond);
    }
    
    /**
     * Called through onLocaleChanged() when the locale changes. endJobButton reads "end-setup" while
     * the job is in setup and "end-job" otherwise. The method ends with
     * refreshStatus so the status text is translated too.
     */
    void refreshLabels()
    {        
        this.stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
        this.reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
        this.scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));
        
        // Cached here so the click handlers can warn about a missing database connection without
        // translating again.
        this.alertMessage = AppContext.getInstance().translate("countForm_databaseAlert");
        this.palletButton.setText(AppContext.getInstance().translate("countForm_btn_NewPallet"));
        this.onScheduleLabel.setText(AppContext.getInstance().translate("on-schedule-percentage"));
        this.goodQuantityLabel.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("employee_goods_quantity")));
        this.reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
        this.scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));
        this.addGoodButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("add-goods")));
        this.jobOrderLabel.setText(AppContext.getInstance().translate("job-order"));
        this.jobOperationLabel.setText(AppContext.getInstance().translate("job-operation"));
        this.switchOperationButton.setText(AppContext.getInstance().translate("switch-operation"));
        this.scrapLabel.setText(AppContext.getInstance().translate("scrap"));
        this.reworkLabel.setText(AppContext.getInstance().translate("rework"));
        this.stopDurationLabel.setText(AppContext.getInstance().translate("stop-duration"));
        this.referenceLabel.setText(AppContext.getInstance().translate("reference-id"));
        // Without a logged-in employee, or without a registry entry for the employee's operation,
        // jb is null and the button falls back to "end-job".
        JobOrder jb = personal == null ? null : JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());
        // A stopped job is judged by the state it had before the stop. Example: STOPPED with
        // previous state SETUP gives "end-setup", while STOPPED after PRODUCTION gives "end-job".
        WorkStationStateEnum setupState = jb == null ? null : jb.getProductionState() == WorkStationStateEnum.STOPPED ? jb.getProductionPreviousState() : jb.getProductionState();
        this.endJobButton.setText(AppContext.getInstance().translate(setupState == WorkStationStateEnum.SETUP || setupState == WorkStationStateEnum.SETUP_OVERTIME ? "end-setup" : "end-job"));
        this.operationNameLabel.setText(AppContext.getInstance().translate("operation"));
        this.refreshStatus();
    }

    /**
     * Picks the first matching case in this order: a stopped job with a stop record, setup, setup
     * overtime, an employee-level stop, and otherwise WORKING. It does nothing when personal is
     * null or the registry has no entry for the employee's operation. Example: a job that is
     * STOPPED but has no current stop record skips the first branch. It then shows the employee's
     * stop when the employee is stopped, and green WORKING otherwise.
     */
    private void refreshStatus()
    {
        if (personal != null)
        {
            JobOrder standardJobOrder = JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());
            if (standardJobOrder == null)
            {
                return;
            }
            // jobState is dereferenced with equals in the later branches, so a null production
            // state would throw there unless the first branch is taken first.
            WorkStationStateEnum jobState = standardJobOrder.getProductionState();
            if (jobState == WorkStationStateEnum.STOPPED && standardJobOrder.getCurrentStopDto() != null)
            {
                stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
                String msg = AppContext.getInstance().translate("STOPPED") + "_" + standardJobOrder.getCurrentStopDto().getStopCauseName();
                statusField.setBackground(Color.RED);
                statusField.setForeground(Color.black);
                statusField.setText(msg);
            } else if (jobState.equals(WorkStationStateEnum.SETUP))
            {
                statusField.setBackground(new java.awt.Color(32, 168, 216));
                statusField.setForeground(Color.black);
                statusField.setText(AppContext.getInstance().translate(jobState.getMessage()));
            } else if (jobState.equals(WorkStationStateEnum.SETUP_OVERTIME))
            {
                statusField.setBackground(new java.awt.Color(128, 107, 248));
                statusField.setForeground(Color.black);
                statusField.setText(AppContext.getInstance().translate(jobState.getMessage()));
            } else if (personal.getJobOrderState() == WorkStationStateEnum.STOPPED)
            {
                stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("start")));
                String msg = AppContext.getInstance().translate("STOPPED") + "_" + personal.getStopReason();
                statusField.setBackground(Color.RED);
                statusField.setForeground(Color.black);
                statusField.setText(msg);
            } else
            {
                statusField.setBackground(Color.GREEN);
                statusField.setForeground(Color.black);
                statusField.setText(AppContext.getInstance().translate("WORKING"));
                stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created first and configured afterwards, so later setup code can refer
        // to any of them.
        employeeNameField = new JTextField();
        goodQuantityValue = new JTextField();
        dateTimeLabel = new JLabel();
        goodQuantityLabel = new JLabel();
        quantityPanel = new JPanel();
        onScheduleValue = new JTextField();
        backButton = new JButton();
        stopReasonButton = new JButton();
        reworkButton = new JButton();
        scrapButton = new JButton();
        palletButton = new JButton();
        personalIconLabel = new JLabel();
        addGoodButton = new JButton();
        statusField = new JTextField();
        jobOrderLabel = new JLabel();
        jobOrderValue = new JLabel();
        jobOperationLabel = new JLabel();
        jobOperationValue = new JLabel();
        endJobButton = new JButton();
        moreDetailsButton = new JButton();
        nextJobsButton = new JButton();
        switchOperationButton = new JButton();
        workstationField = new JTextField();
        scrapValue = new JTextField();
        reworkValue = new JTextField();
        reworkLabel = new JLabel();
        scrapLabel = new JLabel();
        stopDurationLabel = new JLabel();
        stopDurationValue = new JTextField();
        referenceLabel = new JLabel();
        referenceValue = new JLabel();
        onScheduleLabel = new JLabel();
        operationNameLabel = new JLabel();
        operationNameValue = new JLabel();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(1280, 580));
        setPreferredSize(new Dimension(1280, 664));
        // AbsoluteLayout places each child at fixed pixel bounds, given to AbsoluteConstraints as
        // x, y, width and height.
        setLayout(new AbsoluteLayout());

        employeeNameField.setEditable(false);
        employeeNameField.setBackground(new Color(0, 153, 153));
        employeeNameField.setFont(new Font("Tahoma", 1, 22)); // NOI18N
        employeeNameField.setForeground(new Color(255, 255, 255));
        employeeNameField.setHorizontalAlignment(SwingConstants.CENTER);
        employeeNameField.setText("Employee Name");
        employeeNameField.setToolTipText("");
        employeeNameField.setBorder(new MatteBorder(null));
        add(employeeNameField, new AbsoluteConstraints(50, 70, 420, 40));

        goodQuantityValue.setEditable(false);
        goodQuantityValue.setBackground(new Color(60, 226, 104));
        goodQuantityValue.setFont(new Font("Tahoma", 1, 36)); // NOI18N
        goodQuantityValue.setForeground(new Color(0, 102, 218));
        goodQuantityValue.setHorizontalAlignment(SwingConstants.CENTER);
        goodQuantityValue.setText("0");
        add(goodQuantityValue, new AbsoluteConstraints(680, 100, 180, 90));

        dateTimeLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        dateTimeLabel.setForeground(new Color(204, 204, 204));
        dateTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dateTimeLabel.setText("Date Time");
        add(dateTimeLabel, new AbsoluteConstraints(1020, 60, 250, 30));

        goodQuantityLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        goodQuantityLabel.setForeground(new Color(255, 255, 255));
        goodQuantityLabel.setHorizontalAlignment(SwingConstants.CENTER);
        goodQuantityLabel.setText("Good Quantity");
        goodQuantityLabel.setToolTipText("");
        add(goodQuantityLabel, new AbsoluteConstraints(680, 60, 190, 40));

        // This GroupLayout only reserves 1270 by 170 pixels. The constructor replaces it with a
        // BorderLayout that holds the scroll pane.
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

        // Sits between the label area above and the button row that starts at y 490.
        add(quantityPanel, new AbsoluteConstraints(10, 310, 1270, 170));

        onScheduleValue.setEditable(false);
        onScheduleValue.setBackground(new Color(0, 153, 153));
        onScheduleValue.setFont(new Font("Tahoma", 1, 36)); // NOI18N
        onScheduleValue.setHorizontalAlignment(SwingConstants.CENTER);
        onScheduleValue.setText("0");
        add(onScheduleValue, new AbsoluteConstraints(490, 100, 180, 90));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        // getResource returns null for a missing image, and ImageIcon then throws during
        // construction, so every icon path used here must exist on the classpath.
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBackClick(evt);
            }
        });
        add(backButton, new AbsoluteConstraints(1070, 580, 200, 84));

        stopReasonButton.setBackground(new Color(235, 61, 64));
        stopReasonButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        stopReasonButton.setForeground(new Color(255, 255, 255));
        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop-sign.png"))); // NOI18N
        stopReasonButton.setText("Stop Reason");
        stopReasonButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStopReasonClick(evt);
            }
        });
        add(stopReasonButton, new AbsoluteConstraints(230, 490, 200, 84));

        reworkButton.setBackground(new Color(53, 86, 99));
        reworkButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        reworkButton.setForeground(new Color(255, 255, 255));
        reworkButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/rework40.png"))); // NOI18N
        reworkButton.setText("Rework");
        // Rework, scrap, pallet and add-good start disabled. Only setEnabledButtons turns them on,
        // either at login or from a positive job order or operation id event.
        reworkButton.setEnabled(false);
        reworkButton.setPreferredSize(new Dimension(165, 45));
        reworkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onReworkClick(evt);
            }
        });
        add(reworkButton, new AbsoluteConstraints(440, 490, 200, 84));

        scrapButton.setBackground(new Color(53, 86, 99));
        scrapButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        scrapButton.setForeground(new Color(255, 255, 255));
        scrapButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png"))); // NOI18N
        scrapButton.setText("Scrap");
        scrapButton.setEnabled(false);
        scrapButton.setPreferredSize(new Dimension(165, 45));
        scrapButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onScrapClick(evt);
            }
        });
        add(scrapButton, new AbsoluteConstraints(650, 490, 200, 84));

        palletButton.setBackground(new Color(255, 153, 51));
        palletButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        palletButton.setForeground(new Color(255, 255, 255));
        palletButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/pallet.png"))); // NOI18N
        palletButton.setEnabled(false);
        // setLabel sets the same text as setText. refreshLabels later replaces it with the
        // translated pallet caption.
        palletButton.setLabel(" Pallet");
        palletButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPalletClick(evt);
            }
        });
        add(palletButton, new AbsoluteConstraints(1070, 490, 200, 84));

        personalIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/PersonalLogin36.png"))); // NOI18N
        add(personalIconLabel, new AbsoluteConstraints(10, 70, 40, 40));

        addGoodButton.setBackground(new Color(53, 86, 99));
        addGoodButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        addGoodButton.setForeground(new Color(255, 255, 255));
        addGoodButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/plus.png"))); // NOI18N
        addGoodButton.setText("Add Good");
        addGoodButton.setEnabled(false);
        addGoodButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddGoodClick(evt);
            }
        });
        add(addGoodButton, new AbsoluteConstraints(860, 490, 200, 84));

        statusField.setEditable(false);
        statusField.setBackground(new Color(0, 204, 0));
        statusField.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        statusField.setForeground(new Color(255, 255, 255));
        statusField.setHorizontalAlignment(SwingConstants.CENTER);
        // This untranslated default stays until refreshStatus runs with a logged-in employee who
        // has a registry entry.
        statusField.setText("WORKING");
        statusField.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED, new Color(102, 102, 102), new Color(233, 225, 225), new Color(153, 153, 153), new Color(204, 204, 204)));
        statusField.setVerifyInputWhenFocusTarget(false);
        add(statusField, new AbsoluteConstraints(770, 0, 510, 60));

        jobOrderLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        jobOrderLabel.setForeground(new Color(125, 159, 186));
        jobOrderLabel.setText("Job Order");
        add(jobOrderLabel, new AbsoluteConstraints(10, 160, 170, 20));

        jobOrderValue.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        jobOrderValue.setForeground(new Color(255, 255, 255));
        add(jobOrderValue, new AbsoluteConstraints(180, 160, 240, 20));

        jobOperationLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        jobOperationLabel.setForeground(new Color(125, 159, 186));
        jobOperationLabel.setText("Job Operation");
        add(jobOperationLabel, new AbsoluteConstraints(10, 190, 170, 20));

        jobOperationValue.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        jobOperationValue.setForeground(new Color(255, 255, 255));
        add(jobOperationValue, new AbsoluteConstraints(180, 190, 240, 20));

        endJobButton.setBackground(new Color(60, 188, 0));
        endJobButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        endJobButton.setForeground(new Color(255, 255, 255));
        endJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png"))); // NOI18N
        endJobButton.setText("End Job");
        endJobButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEndJobClick(evt);
            }
        });
        add(endJobButton, new AbsoluteConstraints(20, 490, 200, 84));

        moreDetailsButton.setBackground(new Color(255, 153, 51));
        moreDetailsButton.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        moreDetailsButton.setForeground(new Color(255, 255, 255));
        moreDetailsButton.setText("More Details");
        // Enabled only by a JOB_ORDER_ID event with a positive id.
        moreDetailsButton.setEnabled(false);
        moreDetailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMoreDetailsClick(evt);
            }
        });
        add(moreDetailsButton, new AbsoluteConstraints(10, 270, 190, 40));

        nextJobsButton.setBackground(new Color(53, 86, 99));
        nextJobsButton.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        nextJobsButton.setForeground(new Color(255, 255, 255));
        nextJobsButton.setText("Next Jobs");
        // Like More Details, this button is disabled until a positive job order id arrives.
        nextJobsButton.setEnabled(false);
        nextJobsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onNextJobsClick(evt);
            }
        });
        add(nextJobsButton, new AbsoluteConstraints(210, 270, 190, 40));

        switchOperationButton.setBackground(new Color(255, 153, 51));
        switchOperationButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        switchOperationButton.setForeground(new Color(255, 255, 255));
        switchOperationButton.setText("Switch Operation");
        switchOperationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSwitchOperationClick(evt);
            }
        });
        add(switchOperationButton, new AbsoluteConstraints(20, 580, 200, 84));

        workstationField.setEditable(false);
        workstationField.setBackground(new Color(92, 115, 134));
        workstationField.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        workstationField.setForeground(new Color(255, 255, 255));
        workstationField.setHorizontalAlignment(SwingConstants.CENTER);
        workstationField.setText("Workstation Name");
        workstationField.setToolTipText("");
        workstationField.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        add(workstationField, new AbsoluteConstraints(0, 0, 760, 60));

        scrapValue.setEditable(false);
        scrapValue.setBackground(new Color(255, 153, 51));
        scrapValue.setFont(new Font("Tahoma", 1, 36)); // NOI18N
        scrapValue.setHorizontalAlignment(SwingConstants.CENTER);
        scrapValue.setText("0");
        add(scrapValue, new AbsoluteConstraints(680, 250, 180, 50));

        reworkValue.setEditable(false);
        reworkValue.setBackground(new Color(255, 153, 153));
        reworkValue.setFont(new Font("Tahoma", 1, 36)); // NOI18N
        reworkValue.setHorizontalAlignment(SwingConstants.CENTER);
        reworkValue.setText("0");
        add(reworkValue, new AbsoluteConstraints(480, 250, 180, 50));

        reworkLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        reworkLabel.setForeground(new Color(255, 255, 255));
        reworkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        reworkLabel.setText("Rework");
        add(reworkLabel, new AbsoluteConstraints(470, 210, 180, 30));

        scrapLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        scrapLabel.setForeground(new Color(255, 255, 255));
        scrapLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scrapLabel.setText("Scrap");
        scrapLabel.setToolTipText("");
        add(scrapLabel, new AbsoluteConstraints(680, 210, 180, 30));

        stopDurationLabel.setBackground(new Color(92, 115, 134));
        stopDurationLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        stopDurationLabel.setForeground(new Color(255, 255, 255));
        stopDurationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        stopDurationLabel.setText("Stop Duration");
        stopDurationLabel.setBorder(BorderFactory.createEtchedBorder());
        stopDurationLabel.setOpaque(true);
        add(stopDurationLabel, new AbsoluteConstraints(880, 270, 190, 30));

        stopDurationValue.setEditable(false);
        stopDurationValue.setBackground(new Color(18, 21, 32));
        stopDurationValue.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        stopDurationValue.setForeground(new Color(187, 187, 187));
        stopDurationValue.setHorizontalAlignment(SwingConstants.CENTER);
        stopDurationValue.setBorder(BorderFactory.createLineBorder(new Color(70, 70, 70), 2));
        add(stopDurationValue, new AbsoluteConstraints(1080, 270, 180, 30));

        referenceLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        referenceLabel.setForeground(new Color(125, 159, 186));
        referenceLabel.setText("Reference");
        add(referenceLabel, new AbsoluteConstraints(10, 130, 170, 20));

        referenceValue.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        referenceValue.setForeground(new Color(255, 255, 255));
        add(referenceValue, new AbsoluteConstraints(180, 130, 240, 20));

        onScheduleLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        onScheduleLabel.setForeground(new Color(255, 255, 255));
        onScheduleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        onScheduleLabel.setText("On Schedule %");
        add(onScheduleLabel, new AbsoluteConstraints(480, 60, 200, 40));

        operationNameLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        operationNameLabel.setForeground(new Color(125, 159, 186));
        operationNameLabel.setText("Operation Name");
        add(operationNameLabel, new AbsoluteConstraints(10, 220, 170, 20));

        operationNameValue.setFont(new Font("Tahoma", 0, 16)); // NOI18N
        operationNameValue.setForeground(new Color(255, 255, 255));
        add(operationNameValue, new AbsoluteConstraints(180, 220, 250, 20));
    }// </editor-fold>//GEN-END:initComponents

    private void onBackClick(ActionEvent evt)//GEN-FIRST:event_onBackClick
    {
        // Mevcut kullanıcı oturumu kapatılıyor.
        setPersonal(null);
        // personal is already null here, so if the session fires ACTIVE_RFID_CHANGED for this
        // change, the session listener skips its branch and no second BACK request is raised.
        session.setActiveRfidEmployee(null);
        // In manual counting mode the operation selection form's active employee is also cleared,
        // through its asynchronous setter.
        if (session.isManuelCountingMode())
        {
            AppContext.getInstance().getMainFrame()
                    .operationSelectionForm.setActiveEmployeeAsync(null);
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onBackClick

    private void onStopReasonClick(ActionEvent evt)//GEN-FIRST:event_onStopReasonClick
    {//GEN-HEADEREND:event_onStopReasonClick
        // Select Stop Reason
        try
        {
            // The button works as a toggle that matches the "start" text refreshStatus shows while
            // stopped: a stopped job ends its stop, a stopped employee ends the employee stop, and
            // otherwise the stop cause form opens. A null personal throws a NullPointerException
            // here, which the catch below reports in an error dialog.
            JobOrder standardJobOrder = JobOrderRegistry.getInstance().getByOperationId(personal.getJobOrderOperationId());
            if (standardJobOrder != null && WorkStationStateEnum.STOPPED.equals(standardJobOrder.getProductionState()))
            {
                // The job stop is closed at the current time, and the status bar is then redrawn
                // from the registry entry.
                StopCauseService.getInstance().finishStopCauseOfJob2(standardJobOrder, new Date(), false);
                refreshStatus();
            } else if (personal.getJobOrderState() == WorkStationStateEnum.STOPPED)
            {
                StopCauseService.getInstance().finishEmployeeStopCause2(personal);
                refreshStatus();
            } else
            {
                // Stop Reason Form'una geçiş yapılıyor
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.EMPLOYEE_STOP_CAUSE);
                changeFormListener.onChangeForm(changeFormEvent);
            }
        } catch (Exception e)
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        }
    }//GEN-LAST:event_onStopReasonClick

    /**
     * Rework butonuna tıklanınca ekran değiştirilir.
     *
     * @param evt Buton bilgisi
     */
    private void onReworkClick(ActionEvent evt)//GEN-FIRST:event_onReworkClick
    {//GEN-HEADEREND:event_onReworkClick
        // Shows alertMessage, the text cached by refreshLabels, and does not switch forms while
        // the session reports no database connection.
        if (!session.isDbConnection())
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) this.alertMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.REWORK_CAUSE);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onReworkClick

    /**
     * Scrap butonuna tıklanınca ekran değiştirilir.
     *
     * @param evt Buton bilgisi
     */
    private void onScrapClick(ActionEvent evt)//GEN-FIRST:event_onScrapClick
    {//GEN-HEADEREND:event_onScrapClick
        // Same database guard as rework, then opens the scrap cause form.
        if (!session.isDbConnection())
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) this.alertMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SCRAP_CAUSE);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onScrapClick

    /**
     * new pallet butonuna tıklanınca ekran değiştirilir.
     *
     * @param evt Buton bilgisi
     */
    private void onPalletClick(ActionEvent evt)//GEN-FIRST:event_onPalletClick
    {//GEN-HEADEREND:event_onPalletClick
        // Same database guard, then opens the new pallet form.
        if (!session.isDbConnection())
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) this.alertMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onPalletClick

    private void onAddGoodClick(ActionEvent evt)//GEN-FIRST:event_onAddGoodClick
    {//GEN-HEADEREND:event_onAddGoodClick
        if (!session.isDbConnection())
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) this.alertMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        // Listenin ilk bileşeninin bilgisi gösterilir.
        JobOrderStock material = session.getJobOrder1().getStockToProduceList().get(0);
        // The dialog instance is not kept, so everything it does happens from its constructor.
        new AddMaterialDialog(material);
    }//GEN-LAST:event_onAddGoodClick

    /**
     * End job butonuna tıklanınca iş ya da setup sonlandırılır.
     *
     * @param evt Buton bilgisi
     */
    private void onEndJobClick(ActionEvent evt)//GEN-FIRST:event_onEndJobClick
    {//GEN-HEADEREND:event_onEndJobClick
        // Outside manual counting mode the handler does nothing beyond this database check.
        if (!session.isDbConnection())
        {
            MessageDialogs.showMessageWithReport((Component) this, (Object) this.alertMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }
        try
        {
            JobOrder jobOrder = session.getJobOrder1();

            if (session.isManuelCountingMode())
            {
                PanelEmployeeDto employeeDto = session.getCurrentModeEmployee();

                if (employeeDto != null && jobOrder != null)
                {
                    // In manual counting mode the job order whose operation id matches the current
                    // mode employee is preferred. If none matches, or there is no such employee,
                    // the session's job order is used.
                    jobOrder = JobOrderRegistry.getInstance().getOperations().stream()
                            .filter(k -> k.getJobOrderOperationId() == employeeDto.getJobOrderOperationId()).
                                    findFirst().orElse(jobOrder);
                }

                // Setup, setup overtime, or a stop that interrupted either of them ends the setup.
                // Example: STOPPED with previous state SETUP_OVERTIME goes to endSetup. A null
                // previous state on a stopped job throws and is reported by the catch below.
                if (jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP)
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)
                        || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
                        && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP))
                        || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
                        && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP_OVERTIME)))
                {
                    JobOrderEndService.getInstance().endSetup(jobOrder, changeFormListener);
                }
                else if (jobOrder.isLoaded()
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.PRODUCTION)
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.CLOSED)
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED)
                        || jobOrder.getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED))
                {
                    JobOrderEndService.getInstance().endJob(jobOrder, changeFormListener, this.endJobButton);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Exception", e);
            // Exceptions such as NullPointerException often have no message, so toString is used
            // to give the dialog some text.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }

    }//GEN-LAST:event_onEndJobClick

    /**
     * More Details butonuna tıklanınca detay formuna geçiş yapılıyor
     *
     * @param evt Buton bilgisi
     */
    private void onMoreDetailsClick(ActionEvent evt)//GEN-FIRST:event_onMoreDetailsClick
    {//GEN-HEADEREND:event_onMoreDetailsClick
        // Detay formuna geçiş yapılıyor
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.JOB_ORDER_DETAIL);
        // Unlike rework, scrap, pallet, add good and next jobs, this switch runs without a
        // database check.
        changeFormListener.onChangeForm(changeFormEvent);

    }//GEN-LAST:event_onMoreDetailsClick

    /**
     * Next jobs butonuna tıklanınca sıradaki işler paneline geçiş yapılıyor...
     *
     * @param evt Buton bilgisi
     */
    private void onNextJobsClick(ActionEvent evt)//GEN-FIRST:event_onNextJobsClick
    {//GEN-HEADEREND:event_onNextJobsClick
        if (!session.isDbConnection())
        {
            // Translates the warning afresh instead of reading alertMessage, so the text is
            // present even before refreshLabels has run.
            String countForm_databaseAlert = AppContext.getInstance().translate("countForm_databaseAlert");
            MessageDialogs.showMessageWithReport((Component) this, (Object) countForm_databaseAlert, JOptionPane.WARNING_MESSAGE,
                    (ErrorInfo) null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.LOAD_JOB_FORM);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onNextJobsClick

    private void onSwitchOperationClick(ActionEvent evt)//GEN-FIRST:event_onSwitchOperationClick
    {//GEN-HEADEREND:event_onSwitchOperationClick
        // Switch Operation Panelinine geçiş yapılıyor
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SWITCH_OPERATION);
        // Switches forms without a database check and without depending on a logged-in employee.
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_onSwitchOperationClick
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addGoodButton;
    private JButton backButton;
    private JButton stopReasonButton;
    private JButton endJobButton;
    private JButton palletButton;
    private JButton nextJobsButton;
    private JButton reworkButton;
    private JButton scrapButton;
    private JButton switchOperationButton;
    private JButton moreDetailsButton;
    private JLabel goodQuantityLabel;
    private JLabel personalIconLabel;
    private JLabel reworkLabel;
    private JLabel dateTimeLabel;
    private JLabel stopDurationLabel;
    private JLabel operationNameValue;
    private JLabel jobOrderLabel;
    /**
     * Holds the current job order id as text, or an empty string. The job order listener parses it
     * back to look up the workstation name.
     */
    private JLabel jobOrderValue;
    private JLabel jobOperationLabel;
    private JLabel jobOperationValue;
    private JLabel onScheduleLabel;
    private JLabel operationNameLabel;
    private JLabel referenceLabel;
    private JLabel referenceValue;
    private JLabel scrapLabel;
    /**
     * Hosts the scroll pane that wraps jobOrderPanel. Its layout is replaced in the constructor.
     */
    private JPanel quantityPanel;
    private JTextField stopDurationValue;
    private JTextField onScheduleValue;
    private JTextField employeeNameField;
    private JTextField goodQuantityValue;
    private JTextField reworkValue;
    private JTextField scrapValue;
    /**
     * Written only by refreshStatus and by the PRODUCTION_STATE branch of the job order listener,
     * which set both its text and its colours.
     */
    private JTextField statusField;
    private JTextField workstationField;
    // End of variables declaration//GEN-END:variables

}
