/*
 * Provides the bottom action bar of the production screen: six buttons for loading or ending a
 * job, stop reasons, rework, scrap, new pallet and transfer notifications. The constructor
 * registers three property-change listeners, one for button visibility, one for the employee list
 * and one for the current job order. Each listener hops onto the Swing event thread to change
 * button visibility, enablement, labels and icons. Click handlers first check the database
 * connection, then either ask the host, through the ChangeFormEventListener, to show another form,
 * or run end-setup/end-job work off the event thread. Localized labels are cached by updateTexts
 * and reused later by the job-order listener, so updateTexts must have run before those labels are
 * correct.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.event.ButtonEvent;
import com.bellerel.desktop.event.EmployeeListEvent;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.desktop.service.checklist.ChecklistService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so the LocaleManager passed to the constructor can call onLocaleChanged
 * and reach this panel as a font container.
 */
public class JobControlPanel extends javax.swing.JPanel implements Localizable {

    private static final Logger log = LoggerFactory.getLogger(JobControlPanel.class);
    /**
     * Host callback that swaps the visible form; it is assigned after initComponents, but it is
     * only read from click handlers, which cannot fire before the constructor returns.
     */
    private ChangeFormEventListener changeListener;

    /**
     * These translated strings are filled only by updateTexts and then read by the job-order state
     * listener, so they stay null until a locale update has happened.
     */
    private String databaseAlertText;
    private String startText;
    private String stopReasonText;
    private String endSetupText;
    private String loadJobText;
    private String endJobText;
    /**
     * Shared end-setup/end-job service; endSetup runs on the executor and endJob runs through
     * asyncRunner, never on the event thread.
     */
    JobOrderEndService jobOrderService = JobOrderEndService.getInstance();

    /**
     * Locale source this panel registers with in the constructor so that language changes reach
     * onLocaleChanged.
     */
    private final LocaleManager subject;

    private AppContext appState;
    /**
     * Chosen once in the constructor by the legacy-device property, and only used to call
     * refreshState after each production-state change.
     */
    private DataListenerRegistry stateView;

    /**
     * One worker thread, so endSetup requests run one at a time, in click order, even if the
     * button is pressed repeatedly.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created by createAsyncRunner in the constructor; onLoadJobClicked uses it for the end-job
     * path, where the exceptionally handler catches failures.
     */
    private AsyncTaskRunner asyncRunner;

    @Override
    public void onLocaleChanged() {
        // Recomputes every button label from the current job state, so a language switch also
        // picks the correct load/end-setup/end-job wording.
        updateTexts();
    }

    @Override
    public Container getFontContainer() {
        // Hands back the panel itself as the container whose fonts the locale machinery adjusts.
        return this;
    }

    private void createAsyncRunner() {
        // The runner is tied to the application's main frame taken from AppContext at construction
        // time.
        asyncRunner = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    void updateTexts() {
        // The load button's label depends on two facts. If the job is not loaded, or is waiting
        // for a job, it reads load-job. If it is loaded and in PRODUCTION, it reads end-job. Any
        // other loaded state, for example SETUP or STOPPED, reads end-setup. This matches the
        // three branches of onLoadJobClicked only in part, because a loaded STOPPED job whose
        // previous state was production is labelled end-setup here but ends the job on click.
        if (appState.getJobOrder1().isLoaded() && appState.getJobOrder1().getProductionState() != WorkStationStateEnum.WAITING_FOR_JOB) {
            if (appState.getJobOrder1().getProductionState().equals(WorkStationStateEnum.PRODUCTION)) {
                this.loadJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-job")));
            } else {
                this.loadJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("end-setup")));
            }
        } else {
            this.loadJobButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("load-job")));
        }
        stopReasonButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("stop_reason")));
        reworkButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("rework")));
        scrapButton.setText(CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap")));
        // These cached copies are not shown directly here; the PRODUCTION_STATE listener reads
        // them later, when it relabels buttons after a state change.
        databaseAlertText = AppContext.getInstance().translate("countForm_databaseAlert");
        startText = AppContext.getInstance().translate("countForm_StartText");
        stopReasonText = AppContext.getInstance().translate("stop_reason");
        loadJobText = AppContext.getInstance().translate("load-job");
        endSetupText = AppContext.getInstance().translate("end-setup");
        endJobText = AppContext.getInstance().translate("end-job");

        palletButton.setText(AppContext.getInstance().translate("countForm_btn_NewPallet"));
        // In STOPPED state the stop button doubles as a start button, so its label is replaced
        // with the start text after the generic stop_reason label was set above.
        if (appState.getJobOrder1().getProductionState().equals(WorkStationStateEnum.STOPPED)) {
            stopReasonButton.setText(CollectionUtils.formatMessage(CollectionUtils.formatMessage(startText)));
        }
        notificationsButton.setText(AppContext.getInstance().translate("transfer-notifications"));
    }

    public JobControlPanel(ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        // The order matters: buttons must exist (initComponents) before any listener below can
        // touch them. Registering with the locale subject happens before the buttons exist, so an
        // immediate locale callback at that point would find null buttons.
        appState = AppContext.getInstance();
        this.subject = subject;
        this.subject.addObserver(this);
        initComponents();
        changeListener = changeFormEventListener;
        createAsyncRunner();
        // Load Job stays disabled until an EMPLOYEE_LIST event reports a non-empty employee list.
        loadJobButton.setEnabled(false);
        
        // This writes into the global UIManager defaults, so it affects every component that reads
        // this key, not only this panel.
        UIManager.put("nimbusOrange", Color.green);

        // The legacy datagram source and the data listener hub are alternative providers of the
        // same DataListenerRegistry; which one applies is fixed for the panel's lifetime.
        if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
            stateView = LegacyDatagramSource.getInstance();
        } else {
            stateView = DataListenerHub.getInstance();
        }
        // Button-visibility events carry the button in the property name and a Boolean in the new
        // value; events with a null name are ignored.
        appState.addButtonListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {

                if (event.getPropertyName() == null) {
                    return;
                }
                ButtonEvent eventEnum = ButtonEvent.valueOf(event.getPropertyName());

                if (eventEnum == null) {
                    return;
                }

                // The change may be fired from any thread, so the Swing update is queued onto the
                // event thread; exceptions inside it, such as a non-Boolean new value failing the
                // cast, are only logged.
                SwingUtilities.invokeLater(() -> {
                    try {
                        switch (eventEnum) {
                            case SHOW_BTN_LOAD_JOB:
                                loadJobButton.setVisible((boolean) event.getNewValue());
                                break;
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
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.error("initValues error {}", ex.getMessage());
                    }
                });
            }
        });
        // Reacts to employee-list changes; only the EMPLOYEE_LIST event has any effect, other
        // names of this enum are ignored.
        appState.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {

                if (event.getPropertyName() == null) {
                    return;
                }
                EmployeeListEvent eventEnum = EmployeeListEvent.valueOf(event.getPropertyName());

                if (eventEnum == null) {
                    return;
                }

                SwingUtilities.invokeLater(() -> {
                    try {
                        if (eventEnum == EmployeeListEvent.EMPLOYEE_LIST) {
                            // Load Job needs at least one employee. The other four buttons
                            // additionally need a loaded job. With two employees and no loaded
                            // job, only Load Job becomes enabled.
                            loadJobButton.setEnabled(!appState.getEmployeeList().isEmpty());
                            setEnableScrapButtons(appState.getJobOrder1().isLoaded());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.error("initValues error {}", ex.getMessage());
                    }
                });
            }
        });

        // Listens to the first job order held by AppContext; the listener is attached to that
        // object, so it keeps listening to the same instance for the panel's lifetime.
        appState.getJobOrder1().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName() == null) {
                    return;
                }
                JobOrderEvent eventEnum = JobOrderEvent.valueOf(event.getPropertyName());

                if (eventEnum == null) {
                    return;
                }

                SwingUtilities.invokeLater(() -> {
                    try {
                        switch (eventEnum) {
                            case PRODUCTION_STATE:
                                // The new state is cast from the event value; a null value makes
                                // the switch throw, and the catch below logs it and skips
                                // refreshState.
                                WorkStationStateEnum state = (WorkStationStateEnum) event.getNewValue();
                                switch (state) {
                                    case PRODUCTION:
                                        // Entering PRODUCTION turns Load Job into an end-job
                                        // button with the finish icon and restores the stop button
                                        // to its stop-reason role.
                                        loadJobButton.setText(CollectionUtils.formatMessage(endJobText));
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));

                                        break;
                                    // Both of these states, like the three waiting states below,
                                    // reset Load Job to its load role while leaving the stop
                                    // button's icon unchanged.
                                    case WAITING_FOR_JOB:
                                    case WORKING_WITHOUT_JOB_ORDER:
                                        loadJobButton.setText(CollectionUtils.formatMessage(loadJobText));
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/load40.png")));

                                        break;
                                    case WAITING_FOR_LABOR:
                                        loadJobButton.setText(CollectionUtils.formatMessage(loadJobText));
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/load40.png")));

                                        break;
                                    case WAITING_FOR_QUALITY:
                                        loadJobButton.setText(CollectionUtils.formatMessage(loadJobText));
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/load40.png")));

                                        break;
                                    case WAITING_FOR_MAINTENANCE:
                                        loadJobButton.setText(CollectionUtils.formatMessage(loadJobText));
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/load40.png")));

                                        break;
                                    // Setup states turn Load Job into end-setup; unlike the other
                                    // labels, endSetupText is set without formatMessage.
                                    case SETUP:
                                    case SETUP_OVERTIME:
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        loadJobButton.setText(endSetupText);
                                        loadJobButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/finish40.png")));
                                        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
                                        break;
                                    // STOPPED only changes the stop button into a start button;
                                    // Load Job keeps whatever label and icon the previous state
                                    // gave it.
                                    case STOPPED:
                                        stopReasonButton.setText(CollectionUtils.formatMessage(startText));
                                        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/start-40.png")));

                                        break;
                                    case UNKNOWN_STOPPED:
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        stopReasonButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png")));
                                        break;

                                    // MANIPULATION and any unlisted state leave both icons as they
                                    // were.
                                    case MANIPULATION:
                                        stopReasonButton.setText(CollectionUtils.formatMessage(stopReasonText));
                                        break;
                                }

                                // Runs after every production-state event, whichever case matched,
                                // so the device data view reflects the new state.
                                stateView.refreshState();
                                break;

                            case JOB_ORDER_OPERATION_ID:
                                // An operation id of 0 or less means no operation, which disables
                                // the scrap group; a positive id enables it only when employees
                                // exist too.
                                setEnableScrapButtons((int) event.getNewValue() > 0);
                                break;

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        log.error("initValues error {}", ex.getMessage());
                    }

                });
            }
        });
    }

    private void setEnableScrapButtons(boolean enabled) {
        // The caller's flag is combined with a non-empty employee list. With a loaded job but no
        // employees, all four buttons end up disabled.
        enabled = enabled && !appState.getEmployeeList().isEmpty();
        palletButton.setEnabled(enabled);
        reworkButton.setEnabled(enabled);
        scrapButton.setEnabled(enabled);
        // The stop button is switched together with the pallet, rework and scrap buttons, so
        // stopping needs the same preconditions.
        stopReasonButton.setEnabled(enabled);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        loadJobButton = new javax.swing.JButton();
        stopReasonButton = new javax.swing.JButton();
        reworkButton = new javax.swing.JButton();
        scrapButton = new javax.swing.JButton();
        palletButton = new javax.swing.JButton();
        notificationsButton = new javax.swing.JButton();

        // Absolute layout with a dark background; every button is placed by pixel coordinates
        // below rather than by a layout manager.
        setBackground(new java.awt.Color(18, 21, 32));
        setMinimumSize(new java.awt.Dimension(1280, 80));
        setPreferredSize(new java.awt.Dimension(1274, 664));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        loadJobButton.setBackground(new java.awt.Color(60, 188, 0));
        loadJobButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        loadJobButton.setForeground(new java.awt.Color(255, 255, 255));
        loadJobButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/load40.png"))); // NOI18N
        loadJobButton.setText("Load Job");
        loadJobButton.setEnabled(false);
        loadJobButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLoadJobClicked(evt);
            }
        });
        // Buttons are 200 by 80 pixels and sit 210 pixels apart, starting at x 10 (10, 220, 430,
        // 640, 850, 1060); a new button must fit this grid by hand.
        add(loadJobButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 200, 80));

        stopReasonButton.setBackground(new java.awt.Color(235, 61, 64));
        stopReasonButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        stopReasonButton.setForeground(new java.awt.Color(255, 255, 255));
        stopReasonButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/stop40.png"))); // NOI18N
        stopReasonButton.setText("Stop Reason");
        stopReasonButton.setEnabled(false);
        stopReasonButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStopClicked(evt);
            }
        });
        add(stopReasonButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 0, 200, 80));

        reworkButton.setBackground(new java.awt.Color(53, 86, 99));
        reworkButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        reworkButton.setForeground(new java.awt.Color(255, 255, 255));
        reworkButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rework40.png"))); // NOI18N
        reworkButton.setText("Rework");
        reworkButton.setEnabled(false);
        reworkButton.setPreferredSize(new java.awt.Dimension(165, 45));
        reworkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReworkClicked(evt);
            }
        });
        add(reworkButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 0, 200, 80));

        scrapButton.setBackground(new java.awt.Color(53, 86, 99));
        scrapButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        scrapButton.setForeground(new java.awt.Color(255, 255, 255));
        scrapButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png"))); // NOI18N
        scrapButton.setText("Scrap");
        scrapButton.setEnabled(false);
        scrapButton.setPreferredSize(new java.awt.Dimension(165, 45));
        scrapButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScrapClicked(evt);
            }
        });
        add(scrapButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 0, 200, 80));

        palletButton.setBackground(new java.awt.Color(255, 153, 51));
        palletButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        palletButton.setForeground(new java.awt.Color(255, 255, 255));
        palletButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet.png"))); // NOI18N
        palletButton.setText("New Pallet");
        palletButton.setEnabled(false);
        palletButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPalletClicked(evt);
            }
        });
        add(palletButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 0, 200, 80));

        notificationsButton.setBackground(new java.awt.Color(0, 102, 204));
        notificationsButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        notificationsButton.setForeground(new java.awt.Color(255, 255, 255));
        notificationsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png"))); // NOI18N
        notificationsButton.setText("<html>Transfer<br>Notifications</html>");
        // The notifications button is the only one not created disabled, and no enable rule in
        // this class ever changes it.
        notificationsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNotificationsClicked(evt);
            }
        });
        add(notificationsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1060, 0, 200, 80));
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton loadJobButton;
    /**
     * The remaining fields are the generated button references; they are assigned once in
     * initComponents.
     */
    private javax.swing.JButton palletButton;
    private javax.swing.JButton reworkButton;
    private javax.swing.JButton scrapButton;
    private javax.swing.JButton stopReasonButton;
    private javax.swing.JButton notificationsButton;
    // End of variables declaration//GEN-END:variables

    private void onNotificationsClicked(ActionEvent evt) {
        // Unlike the other handlers, this opens its form without checking the database connection
        // first.
        TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null, false, true);
    }

    private void submitStopReason() {

        // The whole checklist flow runs later on the event thread, because it shows a modal dialog
        // owned by the main frame.
        SwingUtilities.invokeLater(() -> {
            try {
                // The stop id and stop cause both come from the current stop of the
                // employee-selected job order; if there is no current stop, the resulting
                // exception is reported in the catch below.
                int stopId = appState.getCurrentModeEmployeeJobOrder().getCurrentStopDto().getStopId();

                ChecklistService.ChecklistResult result = ChecklistService.getInstance()
                        .builder()
                        .owner(appState.getMainFrame())
                        .jobOrder(appState.getCurrentModeEmployeeJobOrder())
                        .stopCauseId(appState.getCurrentModeEmployeeJobOrder().getCurrentStopDto().getStopCauseId())
                        .stopId(stopId)
                        .build()
                        .show();

                // The stop is closed, with a null date, only when the checklist dialog reports no
                // form error; otherwise the stop stays open.
                if (!result.isFormError()) {
                    StopCauseService.getInstance().finishStopCause(appState.getCurrentModeEmployeeJobOrder(), (Date) null);
                }

                // The manual-stop flag is cleared whether or not the stop was finished, but it is
                // not reached if an exception is thrown above.
                VirtualKeyboard.MANUAL_STOP_SELECTED = false;

            } catch (Exception ex) {
                log.error("Exception", ex);
                // Exceptions without a message fall back to toString so the dialog never shows an
                // empty text.
                String message = ex.getMessage();
                if (message == null) {
                    message = ex.toString();
                }
                MessageDialogs.showMessageWithReport(this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
            }
        });
    }
    
    //  Rework giriş formunu açan butonun tıklanması.
    private void onReworkClicked(ActionEvent evt) {
        //  1- DbBağlantı var mı?
        if (!appState.isDbConnection()) {
            // A missing database connection shows a warning without an error report, and no form
            // change is requested.
            MessageDialogs.showMessageWithReport(this, (Object)databaseAlertText, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        // The host listener decides how the rework cause form is shown; this panel only names the
        // form type.
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.REWORK_CAUSE);
        changeListener.onChangeForm(changeFormEvent);
    }

    //  "Load Job" butonun tıklanması.
    private void onLoadJobClicked(ActionEvent evt) {
        //  1- DbBağlantı var mı?
        if (!appState.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, (Object)databaseAlertText, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        try {
            // Defaults to the first job order; in manual counting mode it may be replaced by the
            // operation belonging to the selected employee.
            JobOrder jobOrder = appState.getJobOrder1();
            
            //  Görülen JobOrder'ın anlık sayım listede olan bir Employee'nin JobOrder'ı mı bakılmalı.
            if (appState.isManuelCountingMode()) {
                //  1- Manuel sayım modundayız.
                //  2- Employee'yi bulalım.
                PanelEmployeeDto emp = appState.getCurrentModeEmployee();
                if (emp != null && jobOrder != null) {
                    // The first registered operation whose operation id equals the employee's is
                    // used. If none matches, the default job order is kept, so the click still
                    // acts on something.
                    jobOrder = JobOrderRegistry.getInstance()
                            .getOperations()
                            .stream()
                            .filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                            .findFirst()
                            .orElse(jobOrder);
                }
            }

            // Three branches. An unloaded job opens the load-job form. A job in setup, or stopped
            // straight out of setup, ends setup. Every other loaded state, for example PRODUCTION,
            // ends the job.
            if (!jobOrder.isLoaded()) {
                //  1- 'Load Job' işlemi. 
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.LOAD_JOB_FORM);
                changeListener.onChangeForm(changeFormEvent);

            } else if (jobOrder.isLoaded() && (jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP)
                    || jobOrder.getProductionState().equals(WorkStationStateEnum.SETUP_OVERTIME)
                    || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED) && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP))
                    || (jobOrder.getProductionState().equals(WorkStationStateEnum.STOPPED) && jobOrder.getProductionPreviousState().equals(WorkStationStateEnum.SETUP_OVERTIME)))) {
                //  2- Kurulum ender
                JobOrder finalJobOrder1 = jobOrder;
                // A local final copy is needed because jobOrder is reassigned above and lambdas
                // may only capture effectively final variables.
                executor.execute(() -> jobOrderService.endSetup(finalJobOrder1, changeListener));
            } else {
                JobOrder finalJobOrder = jobOrder;
                // End-job runs through the async runner; the second lambda is its completion step,
                // which does nothing here.
                asyncRunner.runAsync(
                        () -> {
                            // The button is disabled before endJob runs, and the button itself is
                            // passed to endJob.
                            loadJobButton.setEnabled(false);
                            jobOrderService.endJob(finalJobOrder, changeListener, loadJobButton);
                            return 1;
                        },
                        () -> { //  Burada gösterilecek bir pencere yok.
                        })
                        .exceptionally(throwable -> {
                            // Failures from the async step are shown on the event thread;
                            // returning null completes the chained future normally.
                            SwingUtilities.invokeLater(() -> {
                                MessageDialogs.showMessageWithReport(this,
                                        "Error during operation: " + throwable.getMessage(),
                                        JOptionPane.ERROR_MESSAGE,
                                        ErrorInfo.fromException(throwable));
                            });
                            return null;
                        });
            }
        } catch (Exception e) {
            log.error("Exception", e);
            // Synchronous failures in branch selection, for example a null production state, are
            // logged and shown in an error dialog.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    //  Scrap giriş formunu açan butonun tıklanması.
    private void onScrapClicked(ActionEvent evt) {
        //  1- DbBağlantı var mı?
        if (!appState.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, (Object)databaseAlertText, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        // Scrap cause entry follows the same pattern as rework: connection check, then a
        // form-change request.
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SCRAP_CAUSE);
        changeListener.onChangeForm(changeFormEvent);
    }

    //  Pallet giriş formunu oluşturur. 
    private void onPalletClicked(ActionEvent evt) {
        //  1- DbBağlantı var mı?
        if (!appState.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, (Object)databaseAlertText, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        // New pallet entry also only requests a form change from the host after the connection
        // check.
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.NEW_PALLET);
        changeListener.onChangeForm(changeFormEvent);
    }

    //  Stop Reason butonunun tıklanması.
    private void onStopClicked(ActionEvent evt) {

        //  1- DbBağlantı var mı?
        if (!appState.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, (Object)databaseAlertText, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        // A STOPPED job turns this into the start action, which runs the checklist and finishes
        // the open stop. Every other state opens the stop-cause form so a new stop can be
        // recorded.
        switch (appState.getJobOrder1().getProductionState()) {
            case STOPPED:
                //  Manuel durdurma durumunun gerçekleşmiş olması.
                submitStopReason();
                break;
            default:
                //  Stop reason işlemi gerçekleştirelim.
                ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.STOP_CAUSE);
                changeListener.onChangeForm(changeFormEvent);
                break;
        }

    }
}
