/*
 * Builds a Swing panel where an operator picks a stop cause from buttons grouped by stop cause
 * type, then either starts a new stop for the current job order or reassigns the cause of an
 * existing stop. loadStopCauses works out the workstation and the filter checkboxes on the event
 * thread. buildStopCauseButtons then fetches the causes in a SwingWorker and, in done(), fills the
 * group bar and the cause panels that showCausePanel swaps into one scroll pane. Each cause button
 * goes through addSelectListener: in unknown-stop mode it asks for confirmation and runs
 * changeStopReason in one JDBC transaction, otherwise handleStopCauseProcessing asks for an
 * explanation and starts the stop. The selectedStopCause field carries the choice between these
 * steps, and VirtualKeyboard.MANUAL_STOP_SELECTED is set on each click and reset to false by
 * several cancel and failure branches.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.constaints.DassConstants;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.StopCauseTypeDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.panel.communication.PanelCommunicationDto;
import com.bellerel.dto.panel.communication.PanelCommunicationMessageType;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.google.gson.Gson;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.RabbitMessageSender;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.picture.PanelStopCause;
import com.bellerel.desktop.joborderhourlyplan.StopRepository;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service.EmployeeStateService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.desktop.service2.StopService;

/**
 * Implements Localizable so LocaleManager can call onLocaleChanged when the language changes;
 * getFontContainer hands back the panel itself as the container whose fonts are handled.
 */
public class StopCauseSelectionPanel extends javax.swing.JPanel implements Localizable{
    private static Logger log = LoggerFactory.getLogger(StopCauseSelectionPanel.class);

    /**
     * When true, a cause click rewrites the cause of referenceStop instead of starting a new stop,
     * and initValues hides the back button. confirmUnknownStop sets it back to false after a
     * successful reassignment and after a declined confirmation.
     */
    private boolean unknownStopCause;
    private ChangeFormEventListener formChangeListener;
    /**
     * Queried by checkAuthorization to ask whether stop master causes may be selected on a given
     * workstation.
     */
    StopService operatorAuthService = StopService.getInstance();
    AppContext settings = AppContext.getInstance();
    /**
     * Distinct stop cause types from the last non-empty load, sorted by type code. Its index order
     * matches causePanels and stopCauseButtons as built in done(). An empty load leaves the
     * previous value in place.
     */
    List<StopCauseTypeDto> stopCauseTypes;
    /**
     * One cause grid per stop cause type, refilled in done(); index 0 is shown after each load and
     * again on back.
     */
    List<JPanel> causePanels = new ArrayList<JPanel>();
    /**
     * Recreated by every loadStopCauses run; createCausePanel and showCausePanel set panels into
     * its viewport, so it must exist before the worker builds panels.
     */
    JScrollPane causeScrollPane;
    /**
     * Column count passed to each cause grid; createCausePanel derives the row count from it.
     */
    static public int CAUSE_COLUMN_SIZE = 4;
    /**
     * Set by the click listener before the confirmation or explanation dialogs, which read this
     * field rather than the button, and cleared after unknown-stop handling.
     */
    ResponseStopCausesFilterListDto selectedStopCause;
    /**
     * Group bar buttons, kept in the same index order as causePanels so showCausePanel can pair
     * them.
     */
    List<JButton> stopCauseButtons = new ArrayList<>();
    private TextFieldActionListener textFieldActionListener;
    private NumericMouseAdapter textFieldMouseListener;
    /**
     * Every cause button created by createCausePanel; filterButtons and onBackClicked toggle their
     * visibility. clearPanels does not empty this set, so buttons from earlier loads remain in it.
     */
    private HashSet<JButton> allButtons = new HashSet<>();
    /**
     * Set in done() after a load; together with a non-empty stopCauseTypes it makes initValues
     * skip the reload.
     */
    private boolean stopCausesLoaded = false;
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    private StopRepository stopRepository = StopRepository.getInstance();
    private EmployeeStateService employeeStateService = EmployeeStateService.getInstance();
    /**
     * Stop whose cause changeStopReason rewrites when the panel is in unknown-stop mode.
     */
    private StopDto2 referenceStop;
    /**
     * Created by onStopListClicked; confirmUnknownStop refreshes and reshows it, and onBackClicked
     * resets it when it has been created.
     */
    private StopCauseDialog2 stopListForm;
    /**
     * Translated texts cached by refreshTexts for the confirmation and job-not-loaded dialogs, so
     * they follow the current locale.
     */
    private String selectedStopCauseMessage;
    private String continueMessage;
    private String loadJobFirstMessage;

    /**
     * Creates new form StopCauseSelectionPanel
     */
    public StopCauseSelectionPanel(ChangeFormEventListener formChangeListener, boolean unknownStopCause, StopDto2 referenceStop) {
        // initComponents runs first because every widget field, including txtSearch, is created
        // there. Any exception here is only logged, which can leave a partly built panel.
        try {
            initComponents();
            this.referenceStop = referenceStop;
            this.formChangeListener = formChangeListener;
            this.unknownStopCause = unknownStopCause;
            // Registers the panel so that a locale change reruns refreshTexts through
            // onLocaleChanged.
            LocaleManager.getInstance().addObserver(this);

            // Attaches the on-screen keyboard action and mouse listeners in text mode (onlyNumber
            // false).
            bindTextField(false,  txtSearch);

            // Refilters on each insert or removal. setText("") in initValues, onSearchFieldClicked
            // and onBackClicked also fires removeUpdate when the field had text, so clearing the
            // field shows all buttons again.
            txtSearch.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    filterButtons();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    filterButtons();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    // not needed for plain text components
                }
            });
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    /**
     * Case-insensitive substring match against each button's getText(), which is the text produced
     * by CollectionUtils.formatMessage in createStopCauseButton. Example: typing "mot" keeps a
     * button containing "Motor Failure" visible and hides one containing only "Cleaning"; an empty
     * field makes every button in allButtons visible. The work is queued on the event thread
     * because document events can arrive while the text is still being changed.
     */
    public void filterButtons() {
        SwingUtilities.invokeLater(()-> {
            String text = txtSearch.getText().toLowerCase();

            if(text.isEmpty()) {
                for(JButton jButton : allButtons) {
                    jButton.setVisible(true);
                }
            } else {
                for(JButton jButton : allButtons) {
                    jButton.setVisible(jButton.getText().toLowerCase().contains(text));
                }
            }
        });
    }

    /**
     * Re-translates the visible labels and caches the dialog messages. It runs on each locale
     * change and at the start of each reload from initValues.
     */
    private void refreshTexts() {
        btnBack.setText(AppContext.getInstance().translate("back"));
        btnStopList.setText(AppContext.getInstance().translate("stop-list"));

        this.selectedStopCauseMessage = AppContext.getInstance().translate("SELECTED_STOP_CAUSE_IS");
        this.continueMessage = AppContext.getInstance().translate("WISH_TO_CONTINUE");
        this.loadJobFirstMessage = AppContext.getInstance().translate("PLEASE_LOAD_JOB_FIRST");

        cbWorkcenter.setText(AppContext.getInstance().translate("workcenter"));
        cbWorkstation.setText(AppContext.getInstance().translate("workstation"));
    }

    @Override
    public void onLocaleChanged() {
        refreshTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Each call replaces both listener fields, so they always refer to the listeners of the most
     * recently bound field.
     */
    private void bindTextField(boolean onlyNumber, JTextField textField) {
        textFieldActionListener = new TextFieldActionListener(settings.getMainFrame(), onlyNumber);
        textFieldMouseListener = new NumericMouseAdapter(settings.getMainFrame(), onlyNumber);

            textField.addActionListener(textFieldActionListener);
            textField.addMouseListener(textFieldMouseListener);
    }

    /**
     * The work is done on the event thread. It reloads only until one load has produced stop
     * cause types, so repeated calls after that do nothing.
     */
    public void initValues() {
        try {
            SwingUtilities.invokeLater(()->{

                // Example: after a load that produced three types, stopCausesLoaded is true and
                // the list is non-empty, so nothing happens. If the last load produced no types,
                // stopCauseTypes is null or empty and the next call clears the search and reloads.
                if (!(stopCausesLoaded && stopCauseTypes != null && !stopCauseTypes.isEmpty())) {
                    txtSearch.setText("");
                    refreshTexts();
                    // true makes loadStopCauses reset the checkboxes from the saved workstation
                    // settings.
                    loadStopCauses(true);
                    // Back is hidden while an unknown stop is being reassigned and shown
                    // otherwise.
                    btnBack.setVisible(!unknownStopCause);

                }
            });
        } catch(Exception e) {
            log.error("{} initValues Exception e {}", this.getClass().getSimpleName(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears the group buttons and the cause panels.
     */
    private void clearPanels() {
        stopCauseButtons.clear();
        causePanels.clear();
        // Removing all children also drops the old scroll panes; loadStopCauses creates new ones
        // right after this call.
        pnlStopList.removeAll();
        pnlStopGroups.removeAll();
    }

    /**
     * Loads the stop causes into the panels.
     *
     * @param initialRun whether the filter selections are taken from the workstation settings.
     */
    public void loadStopCauses(boolean initialRun) {
        try {
            // Everything below reads checkboxes and changes containers, so it runs on the event
            // thread. The remote load is then handed off to a SwingWorker by
            // buildStopCauseButtons.
            javax.swing.SwingUtilities.invokeLater(() -> {

                clearPanels();

                // BorderLayout replaces the GroupLayout set in initComponents so the scroll pane
                // fills the panel.
                pnlStopList.setLayout(new BorderLayout());
                pnlStopGroups.setLayout(new BorderLayout());

                // The cause grids scroll only vertically, while the group bar below scrolls only
                // horizontally.
                causeScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


                pnlStopList.add(causeScrollPane, BorderLayout.CENTER);
                JScrollPane scrollPaneForGroups = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                pnlStopGroups.add(scrollPaneForGroups, BorderLayout.CENTER);

                JPanel btnPanel = new JPanel();
                btnPanel.setBackground(new java.awt.Color(18, 21, 32));

                GridBagLayout layout = new GridBagLayout();
                btnPanel.setLayout(layout);

                scrollPaneForGroups.setViewportView(btnPanel);

                CollectionUtils.setScrollIncrement(pnlStopGroups, 30);
                CollectionUtils.setScrollIncrement(pnlStopList, 30);

                // This one constraints object is shared with the worker, whose done() sets gridx
                // for each button and then weightx for the trailing glue.
                GridBagConstraints groupButtonConstraints = new GridBagConstraints();
                // A 5-pixel left inset spaces the group buttons apart.
                groupButtonConstraints.insets = new Insets(0, 5, 0, 0);

                // The workstation starts as the current one. When an employee mode with a job
                // order is active, the employee's operation and its workstation are used instead.
                JobOrder jobOrder1 = settings.getCurrentModeEmployeeJobOrder();
                PanelEmployeeDto emp = settings.getCurrentModeEmployee();
                Integer workstationId = settings.getCurrentWorkstationId();

                // RFID MODE JOBORDER ID UPDATE
                if (emp != null && jobOrder1 != null) {
                    workstationId = settings.getWorkstationId();

                    // Picks the registry operation whose operation id matches the employee's, and
                    // keeps the mode job order when none matches.
                    jobOrder1 = JobOrderRegistry.getInstance().getOperations()
                            .stream()
                            .filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                            .findFirst()
                            .orElse(jobOrder1);

                    workstationId = emp.getWorkStationId();

                    // Example: the employee is on workstation 12 but the operation detail names
                    // 15, so workstationId becomes 15. Whenever the detail is present and names a
                    // different workstation, the detail wins.
                    if(jobOrder1.getJobOrderOperationDetailDto() != null
                            && !jobOrder1.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId)) {
                        workstationId = jobOrder1.getJobOrderOperationDetailDto().getWorkStationId();
                    }
                }

                // Only initial loads (initValues and refresh) reset the checkboxes from saved
                // settings. A checkbox toggle calls with false so the user's choice is kept.
                if(initialRun) {



                    // A per-workstation entry in workStationSettingMap takes priority over the
                    // panel-wide panelWorkStationSettings. If the map holds the key with a null
                    // value, neither source is applied and the checkboxes keep their current
                    // state.
                    if (AppContext.getWorkStationSettingMap() != null && AppContext.workStationSettingMap.containsKey(workstationId)) {
                        WorkStationSettings settingsDto =  AppContext.workStationSettingMap.get(workstationId);
                        if (settingsDto != null) {
                            cbWorkstation.setSelected(settingsDto.isStopCauseWorkstationSelected());
                            cbWorkcenter.setSelected(settingsDto.isStopCauseWorkcenterSelected());
                        }

                    } else if (AppContext.getPanelWorkStationSettings() != null) {
                        WorkStationSettings settingsDto = AppContext.panelWorkStationSettings;
                        cbWorkstation.setSelected(settingsDto.isStopCauseWorkstationSelected());
                        cbWorkcenter.setSelected(settingsDto.isStopCauseWorkcenterSelected());
                    }


                }

                // Stays null unless the workcenter filter is on and the workstation's work center
                // id is positive. It is passed straight to StopCauseService.loadStopCauses, which
                // the fallback path calls with two nulls for the unfiltered list.
                Integer workCenterId = null;

                if(cbWorkcenter.isSelected() && AppContext.panelWorkStationList.containsKey(workstationId)) {

                    int wcId = AppContext.panelWorkStationList.get(workstationId).getWorkCenterId();

                    if(wcId > 0) {
                        workCenterId = wcId;
                    }
                }

                // The workstation filter is nulled only after it was used above to look up the
                // work center. So a workcenter-only filter still uses the resolved workstation's
                // work center.
                if(!cbWorkstation.isSelected()) {
                    workstationId = null;
                }

                buildStopCauseButtons(workCenterId, workstationId, groupButtonConstraints, btnPanel);

                // These calls show the cleared panels right away; the new buttons arrive later
                // from the worker's done().
                revalidate();
                repaint();
            });
        }catch(Exception e){
            log.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }


    /**
     * Fetches causes and builds the panels and buttons in doInBackground, then attaches them to
     * btnPanel and the shared lists in done() on the event thread. The caller passes a btnPanel
     * that is already set as the viewport of the group scroll pane.
     */
    public void buildStopCauseButtons(Integer workCenterId, Integer workstationId, GridBagConstraints groupButtonConstraints, JPanel btnPanel) {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>(){
            // Filled in doInBackground and read in done(); index i of each matches index i of
            // stopCauseTypes.
            private List<JPanel> panels;
            private List<JButton> buttons;

            protected Void loadCauses() throws Exception{

                List<ResponseStopCausesFilterListDto> filteredStopCauseList =
                        StopCauseService.getInstance().loadStopCauses(workCenterId, workstationId);

                // An empty result while a filter is active tells the user, clears both checkboxes
                // on the event thread, and retries without filters. Example: the workstation
                // filter returns no causes, so a dialog appears, both boxes are cleared and
                // loadStopCauses(null, null) is called. With no filter active, an empty result
                // skips the retry.
                if ((filteredStopCauseList == null || filteredStopCauseList.isEmpty())
                        && (cbWorkstation.isSelected() || cbWorkcenter.isSelected())) {
                    SwingUtilities.invokeLater(()-> {
                        String infoMessage1 = AppContext.getInstance().translate("no-stop-cause-found");
                        String infoMessage2 = AppContext.getInstance().translate("filter-removing");
                        MessageDialogs.showMessageWithReport(StopCauseSelectionPanel.this, infoMessage1 + "\n" + infoMessage2, JOptionPane.INFORMATION_MESSAGE, null);
                        cbWorkstation.setSelected(false);
                        cbWorkcenter.setSelected(false);
                    });

                    try {
                        // The retry runs on the worker thread. An IOException shows an error and
                        // ends the load before panels and buttons are assigned, so done() finds
                        // them null and attaches nothing.
                        filteredStopCauseList = StopCauseService.getInstance().loadStopCauses(null, null);
                    } catch (IOException e) {
                        MessageDialogs.showMessageWithReport(StopCauseSelectionPanel.this, "Error while getting Stop Causes List!", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                        e.printStackTrace();
                        return null;
                    }
                }

                if (filteredStopCauseList != null && !filteredStopCauseList.isEmpty()) {
                    // Keeps one entry per type id, sorted by type code. Example: causes of types A
                    // (code 20), B (code 10) and A again give [B, A].
                    stopCauseTypes = filteredStopCauseList.stream()
                            .map(ResponseStopCausesFilterListDto::getStopCauseTye)
                            .filter(CollectionUtils.distinctByKey(StopCauseTypeDto::getStopCauseTypeId))
                            .sorted(Comparator.comparing(StopCauseTypeDto::getStopCauseTypeCode))
                            .collect(Collectors.toList());
                }

                Map<Integer, List<ResponseStopCausesFilterListDto>> stopCauseListMap = null;

                if (filteredStopCauseList != null && !filteredStopCauseList.isEmpty()) {
                    // Groups causes by type id so each type's panel receives only its own causes.
                    stopCauseListMap = filteredStopCauseList.stream().collect(Collectors.groupingBy(m -> m.getStopCauseTye().getStopCauseTypeId()));
                }

                panels = new ArrayList<>();
                buttons = new ArrayList<>();

                if (stopCauseTypes == null || stopCauseTypes.isEmpty()) {
                    return null;
                }

                for (StopCauseTypeDto stopTypeDto:stopCauseTypes) {
                    List<ResponseStopCausesFilterListDto> stopCauseList = null;

                    if(stopCauseListMap != null) {
                        // Causes within a type are sorted by upper-cased name, so their order
                        // ignores case.
                        stopCauseList = stopCauseListMap.get(stopTypeDto.getStopCauseTypeId()).stream()
                                .sorted(Comparator.comparing(m -> m.getStopCauseName().toUpperCase()))
                                .collect(Collectors.toList());
                    }

                    // The panel and its group button are created in the same iteration so their
                    // list indexes stay aligned.
                    JPanel panel = createCausePanel(stopCauseList);
                    panels.add(panel);
                    JButton button = createGroupButton(panel, stopTypeDto.getStopCauseTypeName(), null);
                    buttons.add(button);
                }

                return null;
            }

            // Runs on the event thread. get() rethrows any failure from doInBackground, which is
            // logged and shown, and then nothing is attached.
            protected void done() {
                try {
                    get();
                } catch (Exception e) {
                    log.error("Exception", e);
                    String message = e.getMessage() == null ? e.toString() : e.getMessage();
                    MessageDialogs.showMessageWithReport(StopCauseSelectionPanel.this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                    return;
                }
                if (stopCauseTypes == null || buttons == null || panels == null) {
                    return;
                }
                // Puts group button i in column i of the bar and records the pair in causePanels
                // and stopCauseButtons, which clearPanels emptied at the start of the load.
                for (int i = 0; i < stopCauseTypes.size(); i++) {
                    JButton button = buttons.get(i);
                    JPanel panel = panels.get(i);

                    groupButtonConstraints.gridx = i;
                    groupButtonConstraints.gridy = 0;

                    btnPanel.add(button, groupButtonConstraints);

                    causePanels.add(panel);
                    stopCauseButtons.add(button);
                }

                // Glue with weightx 100 in the column after the last button absorbs spare width,
                // keeping the buttons packed to the left.
                groupButtonConstraints.gridx = stopCauseTypes.size();
                groupButtonConstraints.weightx = 100;
                btnPanel.add(Box.createGlue(), groupButtonConstraints);

                // Shows the first type's panel and disables its group button to mark it as the
                // current type.
                if(!causePanels.isEmpty()) {
                    showCausePanel(causePanels.get(0), stopCauseButtons.get(0));
                }

                // Records a completed load, which makes initValues skip later reloads while
                // stopCauseTypes is non-empty.
                stopCausesLoaded = true;

                btnPanel.revalidate();
                btnPanel.repaint();
            }

            protected Void doInBackground() throws Exception{
                return loadCauses();
            }
        };

        worker.execute();
    }

    /**
     * Builds the grid of cause buttons for one type, together with invisible fillers that keep
     * small grids in shape.
     */
    private JPanel createCausePanel(List<ResponseStopCausesFilterListDto> causeList)  {
        JPanel causePanel = new JPanel();
        causePanel.setBackground(new java.awt.Color(18, 21, 32));

        try {
            // The row count is size / 4 + 1, and at least 2. Example: 9 causes give 9/4+1 = 3
            // rows; 3 causes give 0+1 = 1, which is raised to 2. GridLayout keeps this row count
            // and derives the columns from the component count.
            int causeRowSize = causeList.size() / CAUSE_COLUMN_SIZE + 1;
            if (causeRowSize < 2) {
                causeRowSize = 2;
            }

            causePanel.setLayout(new GridLayout(causeRowSize, CAUSE_COLUMN_SIZE, 5, 5));
            // The panel may be built on the worker thread, so setting it as the viewport is queued
            // on the event thread. showCausePanel later puts the chosen type's panel in its place.
            SwingUtilities.invokeLater(() -> causeScrollPane.setViewportView(causePanel));

            // Buttons are built in a parallel stream, but collect keeps encounter order, so the
            // grid follows the name-sorted list. A ClassCastException drops only that one button.
            List<JButton> tempButtons = causeList.parallelStream().map(stopCause -> {
                try {
                    return createStopCauseButton(stopCause);
                } catch (ClassCastException e1) {
                    log.error("Invalid button type, reason={}", e1.getMessage());
                }
                return null;
            }).filter(Objects::nonNull).collect(Collectors.toList());


            for (JButton tempButton : tempButtons) {
                causePanel.add(tempButton);
                allButtons.add(tempButton);
            }

            // Fewer than 8 causes are padded with invisible buttons up to 8 components. Example: 3
            // causes give 3 + 5 = 8 components in 2 rows, so each row has 4 cells and the real
            // buttons keep their size.
            for (int i = causeList.size(); i < 8; i++) {
                JButton btn = new JButton();
                btn.setVisible(false);
                causePanel.add(btn);
            }

        } catch (Exception e) {
            log.error("getNewCausePanel() method, reason={}", e);
        }

        return causePanel;
    }

    /**
     * Appends the second cause name, when present, on a new line before formatting. Example:
     * "Motor" and "Overheat" give "Motor\nOverheat", which is passed to
     * CollectionUtils.formatMessage.
     */
    private StopCauseButton createStopCauseButton(ResponseStopCausesFilterListDto stopCause) {
        StopCauseButton newButton = new StopCauseButton(stopCause);
        newButton.setBackground(new java.awt.Color(180, 3, 3));
        newButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        newButton.setForeground(new java.awt.Color(255, 255, 255));
        newButton.setPreferredSize(new Dimension(240, 160));
        newButton.setMinimumSize(new Dimension(240, 160));
        StringBuilder text = new StringBuilder(stopCause.getStopCauseName());
        if (stopCause.getSecondCauseName() != null) {
            text.append("\n").append(stopCause.getSecondCauseName());
        }
        newButton.setText(CollectionUtils.formatMessage(text.toString()));
        // The selection listener is what makes a click start or reassign a stop.
        addSelectListener(newButton);

        return newButton;
    }

    private void hideCausePanels() {
        for (JPanel panel:causePanels) {
            panel.setVisible(false);
        }
    }

    /**
     * Uses the same text rules as createStopCauseButton at a size of 150x80, but attaches no
     * selection listener.
     */
    private StopCauseButton createCompactButton(ResponseStopCausesFilterListDto stopCause) {
        StopCauseButton button = new StopCauseButton(stopCause);
        button.setBackground(new java.awt.Color(180, 3, 3));
        button.setFont(new java.awt.Font("Tahoma", 1, 18));
        button.setForeground(new java.awt.Color(255, 255, 255));
        button.setPreferredSize(new Dimension(150, 80));

        StringBuilder text = new StringBuilder(stopCause.getStopCauseName());

        if(stopCause.getSecondCauseName() != null) {
            text.append("\n").append(stopCause.getSecondCauseName());
        }

        button.setText(CollectionUtils.formatMessage(text.toString()));

        return button;
    }

    /**
     * Order matters here: the cause is stored before confirmUnknownStop or
     * handleStopCauseProcessing runs, because both read selectedStopCause rather than the button.
     */
    private void addSelectListener(StopCauseButton button) {
        button.addActionListener((ActionEvent e) -> {
            // Set before any check; the job-not-loaded branch and several failure paths further on
            // reset it.
            VirtualKeyboard.MANUAL_STOP_SELECTED = true;
            AppContext settings = AppContext.getInstance();

            JobOrder jobOrder = resolveJobOrder(settings);

            // The workstation is used only for the notification sent after a new stop starts.
            int workstationId = resolveWorkstationId(settings, jobOrder);

            setSelectedStopCause(button.getStopCause());

            log.info("Selected stop cause is {}", button.getStopCause());

            // Unknown-stop mode skips the loaded-job check and goes straight to confirmation.
            if (unknownStopCause) {
                confirmUnknownStop();
                return;
            }

            if (!jobOrder.isLoaded()) {
                // The dialog's answer is not used; the click ends here with the flag reset.
                MessageDialogs.showYesNo(this, loadJobFirstMessage, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                return;
            }

            handleStopCauseProcessing(jobOrder, button, workstationId);

        });
    }

    /**
     * Starts from getJobOrder1, unlike loadStopCauses, which starts from
     * getCurrentModeEmployeeJobOrder. It then swaps in the registry operation that matches the
     * current employee's operation id, keeping the original when none matches.
     */
    private JobOrder resolveJobOrder(AppContext settings) {
        JobOrder jobOrder = settings.getJobOrder1();

        PanelEmployeeDto emp = settings.getCurrentModeEmployee();

        if (emp != null && jobOrder != null) {
            jobOrder = JobOrderRegistry.getInstance().getOperations()
                    .stream()
                    .filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId())
                    .findFirst()
                    .orElse(jobOrder);
        }

        return jobOrder;
    }

    /**
     * Uses the panel workstation unless an employee mode is active and the job's operation detail
     * names a different workstation. Example: panel 7 and detail 9 give 9 when an employee is set,
     * and 7 when none is set.
     */
    private int resolveWorkstationId(AppContext settings, JobOrder jobOrder) {
        PanelEmployeeDto emp = settings.getCurrentModeEmployee();

        int workstationId = settings.getWorkstationId();

        if(emp != null && jobOrder.getJobOrderOperationDetailDto() != null
                && !jobOrder.getJobOrderOperationDetailDto()
                .getWorkStationId()
                .equals(workstationId)) {
            workstationId = jobOrder.getJobOrderOperationDetailDto().getWorkStationId();
        }

        return workstationId;
    }

    /**
     * For a stop master cause it starts the check in a worker and returns true right away, before
     * the answer arrives; the answer only affects the flag and a warning in done(). Other causes
     * return false without any check.
     */
    private boolean checkAuthorization(StopCauseButton button, int workstationId) {
        if (Boolean.TRUE.equals(button.getStopCause().getStopMaster())) {
            SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

                protected Boolean authorize() throws IOException {
                    return operatorAuthService.isStopMasterAuthorized(workstationId);
                }

                protected void done() {
                    try {
                        boolean isAuthorized = get();
                        if (!isAuthorized) {
                            VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                            MessageDialogs.showMessageWithReport(StopCauseSelectionPanel.this,
                                    "OPERATOR_NOT_AUTHORIZED_TO_SELECT_THIS_STOP_REASON",
                                    JOptionPane.WARNING_MESSAGE, null);
                        }
                    } catch (Exception ex) {
                        VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                        log.error("Authorization failed", ex);
                    }
                }

                @Override
                protected Boolean doInBackground() throws Exception {
                    return authorize();
                }
            };
            worker.execute();
            return true;
        }

        return false;
    }

    /**
     * Example message: the translation of SELECTED_STOP_CAUSE_IS, then " Motor. ", then the
     * translation of WISH_TO_CONTINUE, all built from the texts cached by refreshTexts.
     */
    private void confirmUnknownStop() {
        String message = selectedStopCauseMessage + " "
                + selectedStopCause.getStopCauseName() + ". " + continueMessage;

        int choice;

        choice = (int) MessageDialogs.showYesNo(StopCauseSelectionPanel.this, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);

        // Only YES goes on. NO, CANCEL or closing the dialog takes the else branch, which drops
        // the selection, leaves unknown-stop mode and reopens the stop list.
        if (choice == JOptionPane.YES_OPTION) {

            // After a successful change the panel leaves unknown-stop mode, shows the stop list
            // button, and refreshes and reopens the stop list form so the edited stop appears in
            // it.
            if (referenceStop != null) {
                boolean result = changeStopReason(referenceStop);
                if (result) {
                    this.setSelectedStopCause(null);
                    this.setUnknownStopCause(false);
                    btnStopList.setVisible(true);
                    this.revalidate();
                    this.repaint();

                    stopListForm.getPaginatedDecoratorAllStops().refresh();
                    stopListForm.setVisible(true);
                } else {
                    VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                }
            }
        } else {
            VirtualKeyboard.MANUAL_STOP_SELECTED = false;
            setSelectedStopCause(null);
            setUnknownStopCause(false);
            stopListForm.setVisible(true);
        }
    }

    /**
     * Rewrites the cause of referenceStop on one connection with auto-commit off. Any exception
     * rolls back, and success commits at the end. It returns true only after the commit. A missing
     * selection or a stop marked skip-modification returns false before a connection is opened.
     */
    private boolean changeStopReason(StopDto2 referenceStop) {
        Connection con = null;
        try {
            ResponseStopCausesFilterListDto selectedStopCause = getSelectedStopCause();
            if (selectedStopCause == null) return false;

            // The reference stop may not be modified: show a warning and abort the stop reason change
            if (referenceStop.getSkipModification()) {

                String message = AppContext.getInstance().translate("skip-stop-modification-error");

                MessageDialogs.showMessageWithReport(this,
                        message,
                        JOptionPane.WARNING_MESSAGE,
                        null);
                return false;
            }

            // Calculate unknown stop duration
            Date finishDate = referenceStop.getFinishTime();
            if (referenceStop.getFinishTime() == null) {
                finishDate = new Date();
            }

            long unknownStopDuration = finishDate.getTime() - referenceStop.getStartTime().getTime();
            boolean currentStopMoved = false;

            JobOrder jobOrder1 = settings.getCurrentModeEmployeeJobOrder();
            PanelEmployeeDto employeeDto = settings.getCurrentModeEmployee();
            con = ConnectionProvider.getConnection();
            con.setAutoCommit(false);

            // The job's stop cost rate is scaled by the cause's rate. Example: 2.0 × 1.5 = 3.0.
            double costRate = jobOrder1.getStopCostRate() * selectedStopCause.getCostRate();

            // The employee id falls back to the active RFID employee when the stop has none (id 0
            // or less).
            stopRepository.updateStopCause(referenceStop.getStopId(),
                    selectedStopCause.getStopCauseId(),
                    referenceStop.getEmployeeId() > 0 ? referenceStop.getEmployeeId() : settings.getActiveRfidEmployee().getEmployeeId(),
                    selectedStopCause.getJobStop(),
                    selectedStopCause.getDecreaseJobPerformance(),
                    selectedStopCause.getDecreaseEmployeePerformance(),
                    selectedStopCause.getPlanned(),
                    selectedStopCause.getStopCauseTye().getGroupType(),
                    costRate,
                    con);

            WorkstationDao.getInstance().updateWorkstationStateForChangeStopReason(referenceStop.getStopId(), selectedStopCause.getStopCauseId(),
                    WorkStationStateEnum.STOPPED.getMessage(), con, null, null);

        /* Eğer @selectedStopCause planlı (Planned=1) ise 
            ve planlı süresi içinde ise herhangi bir tablo güncellemesi yapılmıyor.
        */
            if(selectedStopCause.getPlanned()) {
                // All durations are in milliseconds. Example: an unknown stop of 1,500,000 ms
                // against a planned 600,000 ms gives 25 and 10 minutes, so 15 minutes over, and
                // the stop is split at start + 600,000 ms.
                if (unknownStopDuration >= selectedStopCause.getDuration().intValue()) {
                    int minutes = (int) (unknownStopDuration / 60000);
                    int selectedStopLimit = selectedStopCause.getDuration().intValue() / 60000;
                    int exceedMinutes = minutes - selectedStopLimit;
                    log.info(" changeReason Unknown stop duration is {}minutes longer then selected planned stop ", exceedMinutes);

                    // unknown dur stopId bitir
                    Date finish = new Date(referenceStop.getStartTime().getTime() + selectedStopCause.getDuration().intValue());
                    // Closes the reference stop at the planned limit, then reads its shift so the
                    // remainder can be inserted as a new stop.
                    stopRepository.finishStop(referenceStop.getStopId(), finish, true, referenceStop.getWorkstationId(), con);
                    Integer shiftId = stopRepository.getShiftId(referenceStop.getStopId(), con);

                    // planned duration suresi bas
                    Date newStopStart = finish;
                    Date newStopFinish = null;
                    long stopDuration = 0;


                    // If the reference stop was already finished, the new stop runs from the split
                    // point to that finish. If it is still open, the new stop has no finish and a
                    // duration of 0, and it becomes the current stop below.
                    if (referenceStop.getFinishTime() != null) {
                        newStopFinish = referenceStop.getFinishTime();
                        stopDuration = newStopFinish.getTime() - newStopStart.getTime();
                    }

                    // Without a shift id no remainder stop is inserted and none of the counters
                    // below change.
                    if (shiftId != null) {
                        String explanation = "";

                        // The remainder gets the cause id from DassConstants.stopMap.get(-1) and
                        // the reference stop's original flags and group.
                        int newStopId = stopRepository.insertStop(referenceStop.getEmployeeId(),
                                jobOrder1.getJobOrderId(),
                                jobOrder1.getJobOrderOperationId(),
                                shiftId,
                                DassConstants.stopMap.get(-1),  //Unknown
                                referenceStop.getWorkstationId(),
                                jobOrder1.getProducedCycleQuantity(),
                                referenceStop.getStopTypeGroup(),
                                newStopStart,
                                newStopFinish,
                                stopDuration,
                                referenceStop.isDecreaseJobPerformance(),
                                referenceStop.isDecreaseEmpPerformance(),
                                referenceStop.isJobStop(),
                                referenceStop.isPlanned(),
                                0.0,
                                jobOrder1.getCostCurrency(),
                                jobOrder1.getMachineState(),
                                con,
                                explanation,
                                null,
                                false,
                                null);

                        // The workstation state is set to UNKNOWN_STOPPED for the new stop only
                        // when the insert returned a positive id.
                        if (newStopId > 0) {
                            WorkstationDao.getInstance().updateWorkstationStateForChangeStopReason(referenceStop.getStopId(), DassConstants.stopMap.get(-1),
                                    WorkStationStateEnum.UNKNOWN_STOPPED.getMessage(), con, newStopFinish, newStopId);
                        }

                        // Only the planned allowance is added to the job order's planned stop
                        // time; the excess stays with the new stop.
                        jobOrder1.setPlannedStopDuration(jobOrder1.getPlannedStopDuration() + selectedStopCause.getDuration().intValue());

                        // For an open stop, the job order's current stop now points to the new
                        // stop starting at the split. currentStopMoved keeps the block after this
                        // branch from overwriting it.
                        if (referenceStop.getFinishTime() == null) {
                            currentStopMoved = true;
                            settings.getJobOrder1().getCurrentStopDto().setStopId(newStopId);
                            settings.getJobOrder1().getCurrentStopDto().setStartTime(finish);
                            if (employeeDto != null) {
                                employeeDto.setStopId(newStopId);
                            }
                        }

                        //employeeDto modification
                        if (employeeDto != null) {
                            employeeDto.setWorkDuration(employeeDto.getWorkDuration() - selectedStopCause.getDuration().intValue());
                            if (selectedStopCause.getStopCauseTye().getGroupType() == EmployeeGenericGroupTypeEnum.PRODUCTION) {
                                employeeDto.setPlannedStopDuration(employeeDto.getPlannedStopDuration() + selectedStopCause.getDuration().intValue());
                            } else {
                                employeeDto.setTotalStopDuration(employeeDto.getTotalStopDuration() - selectedStopCause.getDuration().intValue());
                            }
                        }
                    }
                } else {
                    // Within the planned limit the whole unknown duration is reassigned. Example:
                    // 300,000 ms unknown against a 600,000 ms limit means no split; work duration
                    // drops by 300,000 and the job's planned stop time rises by 300,000.
                    if (employeeDto != null) {
                        if (referenceStop.getFinishTime() == null) {
                            // For an open stop, a non-production cause resets the employee's stop
                            // fields to PRODUCTION and saves that state. A production cause marks
                            // the employee as on a planned stop with this cause.
                            if (selectedStopCause.getStopCauseTye().getGroupType() != EmployeeGenericGroupTypeEnum.PRODUCTION) {

                                employeeDto.setPlannedStop(false);
                                employeeDto.setStopReason("");
                                employeeDto.setStopCauseId(0);
                                employeeDto.setStopId(0);
                                employeeDto.setStopDecreasePerformance(false);
                                employeeDto.setJobOrderState(WorkStationStateEnum.PRODUCTION);

                                employeeStateService.saveEmployeeState(employeeDto);


                            } else {
                                employeeDto.setPlannedStop(true);
                                employeeDto.setStopReason(selectedStopCause.getStopCauseName());
                                employeeDto.setStopCauseId(selectedStopCause.getStopCauseId());
                                employeeDto.setStopDecreasePerformance(selectedStopCause.getDecreaseEmployeePerformance());
                            }
                        }

                        employeeDto.setWorkDuration(employeeDto.getWorkDuration() - unknownStopDuration);
                        if (selectedStopCause.getStopCauseTye().getGroupType() == EmployeeGenericGroupTypeEnum.PRODUCTION) {
                            employeeDto.setPlannedStopDuration(employeeDto.getPlannedStopDuration() + unknownStopDuration);
                        } else {
                            employeeDto.setTotalStopDuration(employeeDto.getTotalStopDuration() - unknownStopDuration);
                        }
                    }

                    jobOrder1.setPlannedStopDuration(jobOrder1.getPlannedStopDuration() + unknownStopDuration);
                }
            }

            log.info("changeReason Selected stop cause is {} planned {} , duration limit {}", selectedStopCause.getStopCauseName(), selectedStopCause.getPlanned(), selectedStopCause.getDuration());
            // This runs for planned and unplanned causes alike whenever the reference stop is
            // still open and was not split off into a new current stop. It replaces the job
            // order's current stop with the selected cause's flags and limits.
            if (referenceStop.getFinishTime() == null && !currentStopMoved) {
                StopDto2 stopDurationDto = new StopDto2();

                stopDurationDto.setStopId(referenceStop.getStopId());
                stopDurationDto.setStopCauseName(selectedStopCause.getStopCauseName());
                stopDurationDto.setStopCauseNo(selectedStopCause.getStopCauseNo());
                stopDurationDto.setStopCauseId(selectedStopCause.getStopCauseId());
                stopDurationDto.setStartTime(referenceStop.getStartTime());
                stopDurationDto.setPlanned(CollectionUtils.isTrue(selectedStopCause.getPlanned()));
                stopDurationDto.setDecreaseJobPerformance(CollectionUtils.isTrue(selectedStopCause.getDecreaseJobPerformance()));
                stopDurationDto.setDecreaseEmpPerformance(CollectionUtils.isTrue(selectedStopCause.getDecreaseEmployeePerformance()));
                stopDurationDto.setJobStop(CollectionUtils.isTrue(selectedStopCause.getJobStop()));
                stopDurationDto.setStopLimit(selectedStopCause.getDuration() == null? 0 : selectedStopCause.getDuration().intValue());
                stopDurationDto.setEmployeeId(referenceStop.getEmployeeId());
                stopDurationDto.setDowntimeThreshold(selectedStopCause.getDowntimeThreshold());

                settings.getJobOrder1().setCurrentStopDto(stopDurationDto);

                // A loaded job in UNKNOWN_STOPPED moves to STOPPED because its current stop now
                // has a cause.
                if (settings.getJobOrder1().isLoaded() &&
                	settings.getJobOrder1().getProductionState().equals(WorkStationStateEnum.UNKNOWN_STOPPED)) {
                    settings.getJobOrder1().setProductionState(WorkStationStateEnum.STOPPED);
                }
            }
            con.commit();

            return true;
        } catch (Exception e) {
            // The error path rolls back the transaction, restores the default cursor and shows the
            // error, and the method then returns false.
            log.error("changeReason Exception {}", e.getMessage());
            try {
                if (con != null) {
                    con.rollback();
                }
            } catch (SQLException throwables) {
                e.printStackTrace();
            }
            setCursor(Cursor.getDefaultCursor());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }  finally {
            try {
                // DbUtils.close ignores a null connection, so this also runs when the failure came
                // before a connection was opened.
                DbUtils.close(con);
            } catch (SQLException throwables) {
                log.error("changeReason closing connection Exception {}", throwables.getMessage());
            }
        }

        return false;
    }

    /**
     * A running stop whose cause is one of those in isSystemStopCause is finished first. Then the
     * operator chooses how to give an explanation; a null explanation cancels without starting a
     * stop.
     */
    private void handleStopCauseProcessing(JobOrder jobOrder, StopCauseButton button, int workstationId) {
        log.info("StopCauseService normalModeStopEntered handleStopCauseProcessing LEVEL-0 starting stop...");
        StopDto2 lastStop = jobOrder.getCurrentStopDto();
        log.info("StopCauseService normalModeStopEntered handleStopCauseProcessing LEVEL-0.1 lastStop: {}", lastStop);
        if (lastStop != null && isSystemStopCause(lastStop.getStopCauseId())) {
            log.info("StopCauseService normalModeStopEntered handleStopCauseProcessing LEVEL-0.2 finish lastStop: {}", lastStop);
            endLastStop(jobOrder);
        }

        String explanation = askExplanation(selectedStopCause.getStopCauseName());
        log.info("StopCauseService normalModeStopEntered handleStopCauseProcessing LEVEL-0.3 selectedStopCause: {}", selectedStopCause);
        if (explanation != null) {
            try {
                log.info("StopCauseService normalModeStopEntered handleStopCauseProcessing LEVEL-0.4 selectedStopCause: {}", selectedStopCause);
                // On success the flag stays set and the form goes back. A notification is sent
                // only for causes flagged for it, and any failure is shown and resets the flag.
                StopCauseService.getInstance().startStopCause(jobOrder, selectedStopCause, new Date(), this, explanation);
                VirtualKeyboard.MANUAL_STOP_SELECTED = true;
                notifyFormBack();

                if (selectedStopCause.getSendNotification()) {
                    sendStopNotification(jobOrder, workstationId);
                }
            } catch (Exception ex) {
                MessageDialogs.showMessageWithReport(StopCauseSelectionPanel.this, ex.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
                VirtualKeyboard.MANUAL_STOP_SELECTED = false;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares the id with five cause ids looked up in DassConstants.stopMap.
     */
    private boolean isSystemStopCause(int stopCauseId) {
        return stopCauseId == DassConstants.stopMap.get(999998)
                || stopCauseId == DassConstants.stopMap.get(999996)
                || stopCauseId == DassConstants.stopMap.get(999995)
                || stopCauseId == DassConstants.stopMap.get(999585)
                || stopCauseId == DassConstants.stopMap.get(999586);
    }

    /**
     * Finishes the job's current stop through StopCauseService and clears the flag whether or not
     * that succeeds; errors are only printed.
     */
    private void endLastStop(JobOrder jobOrder) {
        try {
            StopCauseService.getInstance().finishStopCause(jobOrder, null);
            VirtualKeyboard.MANUAL_STOP_SELECTED = false;
        } catch (Exception ex) {
            VirtualKeyboard.MANUAL_STOP_SELECTED = false;
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" for Continue, the dialog's text for Explanation, and null for Skip or any other
     * choice, which handleStopCauseProcessing treats as a cancel.
     */
    private String askExplanation(String causeName) {
        Object[] options = {AppContext.getInstance().translate("explanation"),
                AppContext.getInstance().translate("continue"),
                AppContext.getInstance().translate("Skip")};

        String message = String.format(AppContext.getInstance().translate("ask-stop-explanation"), causeName);

        String choice = (String) MessageDialogs.showOptions(this, message,
                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, options);

        // 'Continue' returns an empty explanation, 'Explanation' opens a dialog to enter one
        if (choice.equals(options[0]) || choice.equals(options[1])) {

            if (choice.equals(options[1])) {
                return "";
            }

            // The dialog is given the cause name and description, and its explanation is read
            // after setVisible returns.
            StopCauseDialog explanationForm =
                    new StopCauseDialog(AppContext.getInstance().getMainFrame(), causeName,
                            selectedStopCause.getDescription());

            explanationForm.setVisible(true);

            return explanationForm.getExplanation();
        }

        return null;
    }


    /**
     * Sends a BACK form change to the listener passed to the constructor.
     */
    private void notifyFormBack() {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        formChangeListener.onChangeForm(changeFormEvent);
    }

    /**
     * Builds a STOP_CREATED_NOTIFICATION message with the job identifiers, target workstation and
     * plant, and the selected cause serialized to JSON by Gson as its payload.
     */
    private void sendStopNotification(JobOrder jobOrder, int workstationId) {
        PanelCommunicationDto dto = new PanelCommunicationDto();
        dto.setMessageType(PanelCommunicationMessageType.STOP_CREATED_NOTIFICATION);
        dto.setTimestamp(new Date().getTime());
        dto.setProdOrderId(jobOrder.getProdOrderId());
        dto.setJobOrderId(jobOrder.getJobOrderId());
        dto.setJobOrderOperationId(jobOrder.getJobOrderOperationId());
        dto.setTargetWorkstation(workstationId);
        dto.setPlantId(AppContext.getInstance().getPlantId());
        dto.setPayload(new Gson().toJson(selectedStopCause));
        RabbitMessageSender.getInstance().sendPanelErpCommunicationMessage(dto);
    }

    /**
     * For CONTINUES_LINE production it sends one STOP_ADDED message per current stop of the
     * operation, each aimed at that stop's workstation; other production types send nothing.
     */
    private void sendContinuousLineStops(JobOrder jobOrder1) throws SQLException {
        if (jobOrder1.getJobOrderOperationDetailDto().getJobOrder().getProductionType().equals(ProductionTypeEnum.CONTINUES_LINE)) {
            List<PanelStopCause> currentStopsForContinuesLine = StopRepository.getInstance().findCurrentStops(jobOrder1.getProdOrderId(), jobOrder1.getJobOrderOperationId());
            if (currentStopsForContinuesLine != null && !currentStopsForContinuesLine.isEmpty()) {
                for (PanelStopCause panelStopCause : currentStopsForContinuesLine) {
                    PanelCommunicationDto dto = new PanelCommunicationDto();
                    dto.setMessageType(PanelCommunicationMessageType.STOP_ADDED);
                    dto.setTimestamp(new Date().getTime());
                    dto.setProdOrderId(panelStopCause.getProdOrderId());
                    dto.setJobOrderOperationId(panelStopCause.getJobOrderOperationId());
                    dto.setTargetWorkstation(panelStopCause.getWorkstationId());
                    dto.setPayload(new Gson().toJson(panelStopCause));
                    RabbitMessageSender.getInstance().sendPanelCommunicationMessage(dto);
                }
            }
        }
    }


    /**
     * A click shows the button's panel and disables the button through showCausePanel; with a null
     * panel no action is attached.
     */
    private JButton createGroupButton(JPanel panel, String buttonText, String buttonIconResourcePath) {
        JButton groupButton = new JButton(buttonText);
        groupButton.setBackground(new java.awt.Color(53, 86, 99));
        groupButton.setFont(new java.awt.Font("Tahoma", 1, 16));
        groupButton.setForeground(new java.awt.Color(255, 255, 255));

        groupButton.setPreferredSize(new Dimension(200, 60));
        groupButton.setMinimumSize(new Dimension(150, 60));

        groupButton.setText(CollectionUtils.formatMessage(buttonText));

        if (panel != null) {
            groupButton.addActionListener(
                    new ActionListener(){
                        public void actionPerformed(ActionEvent arg0){

                            showCausePanel(panel, groupButton);
                        }
                    }
            );
        }
        return groupButton;
    }

    /**
     * Re-enables every group button so that only the one passed to showCausePanel ends up
     * disabled.
     */
    private void enableGroupButtons() {
        for (JButton button:stopCauseButtons) {
            button.setEnabled(true);
        }
    }

    /**
     * Hides all cause panels, then shows the chosen one in the shared viewport. The disabled group
     * button marks which type is current.
     */
    private void showCausePanel(JPanel panel, JButton groupButton) {
        hideCausePanels();
        enableGroupButtons();

        causeScrollPane.setViewportView(panel);
        panel.setVisible(true);
        groupButton.setEnabled(false);
    }

    public ResponseStopCausesFilterListDto getSelectedStopCause() {
        return selectedStopCause;
    }

    public void setSelectedStopCause(ResponseStopCausesFilterListDto selectedStopCause) {
        this.selectedStopCause = selectedStopCause;
    }

    public boolean isUnknownStopCause() {
        return unknownStopCause;
    }

    public void setUnknownStopCause(boolean unknownStopCause) {
        this.unknownStopCause = unknownStopCause;
    }

    public StopDto2 getReferenceStop() {
        return this.referenceStop;
    }

    public void setReferenceStop(StopDto2 referenceStop) {
        this.referenceStop = referenceStop;
    }

    public JButton getBtnBack() {
        return btnBack;
    }

    public void setBtnBack(JButton btnBack) {
        this.btnBack = btnBack;
    }

    public JButton getBtnStopList() {
        return btnStopList;
    }

    public void setBtnStopList(JButton btnStopList) {
        this.btnStopList = btnStopList;
    }

    /**
     * Keeps the cause the button stands for, so the click listener reads the DTO directly instead
     * of matching the button text.
     */
    class StopCauseButton extends JButton {

        ResponseStopCausesFilterListDto stopCause;

        public StopCauseButton(ResponseStopCausesFilterListDto stopCause) {
            this.stopCause = stopCause;
        }

        public ResponseStopCausesFilterListDto getStopCause() {
            return stopCause;
        }

        public void setStopCause(ResponseStopCausesFilterListDto stopCause) {
            this.stopCause = stopCause;
        }
    }



    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The absolute layout puts the search field, the two checkboxes, stop list and refresh
        // across the top, the cause area in the middle, and the group bar with the back button
        // along the bottom of a 1280x664 panel.
        btnBack = new javax.swing.JButton();
        pnlStopList = new javax.swing.JPanel();
        pnlStopGroups = new javax.swing.JPanel();
        btnRefresh = new javax.swing.JButton();
        btnStopList = new javax.swing.JButton();
        cbWorkcenter = new javax.swing.JCheckBox();
        cbWorkstation = new javax.swing.JCheckBox();
        txtSearch = new javax.swing.JTextField();

        setBackground(new java.awt.Color(18, 21, 32));
        setMinimumSize(new java.awt.Dimension(0, 0));
        setPreferredSize(new java.awt.Dimension(1280, 664));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        btnBack.setBackground(new java.awt.Color(53, 86, 99));
        btnBack.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        btnBack.setForeground(new java.awt.Color(255, 255, 255));
        btnBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        // refreshTexts overwrites this text with the translation of "back".
        btnBack.setText("BACK");
        btnBack.setFocusTraversalPolicyProvider(true);
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        add(btnBack, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 570, 170, 80));

        pnlStopList.setBackground(new java.awt.Color(18, 21, 32));

        // loadStopCauses replaces this GroupLayout with a BorderLayout on every load.
        javax.swing.GroupLayout pnlStopListLayout = new javax.swing.GroupLayout(pnlStopList);
        pnlStopList.setLayout(pnlStopListLayout);
        pnlStopListLayout.setHorizontalGroup(
            pnlStopListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1260, Short.MAX_VALUE)
        );
        pnlStopListLayout.setVerticalGroup(
            pnlStopListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 480, Short.MAX_VALUE)
        );

        add(pnlStopList, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 1260, 480));

        pnlStopGroups.setBackground(new java.awt.Color(18, 21, 32));

        javax.swing.GroupLayout pnlStopGroupsLayout = new javax.swing.GroupLayout(pnlStopGroups);
        pnlStopGroups.setLayout(pnlStopGroupsLayout);
        pnlStopGroupsLayout.setHorizontalGroup(
            pnlStopGroupsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1080, Short.MAX_VALUE)
        );
        pnlStopGroupsLayout.setVerticalGroup(
            pnlStopGroupsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        add(pnlStopGroups, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 550, 1080, 100));

        btnRefresh.setBackground(new java.awt.Color(53, 86, 99));
        btnRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });
        add(btnRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 10, 50, 50));

        btnStopList.setBackground(new java.awt.Color(255, 102, 102));
        btnStopList.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        btnStopList.setForeground(new java.awt.Color(255, 255, 255));
        btnStopList.setText("Stop List");
        btnStopList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStopListClicked(evt);
            }
        });
        add(btnStopList, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 10, 200, 50));

        cbWorkcenter.setBackground(new java.awt.Color(51, 102, 255));
        cbWorkcenter.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        cbWorkcenter.setForeground(new java.awt.Color(255, 255, 255));
        cbWorkcenter.setText("Workcenter");
        cbWorkcenter.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cbWorkcenter.setIconTextGap(10);
        cbWorkcenter.setMargin(new java.awt.Insets(2, 14, 2, 14));
        cbWorkcenter.setOpaque(true);
        cbWorkcenter.setPreferredSize(new java.awt.Dimension(115, 32));
        cbWorkcenter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWorkcenterToggled(evt);
            }
        });
        add(cbWorkcenter, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 10, 200, 50));

        cbWorkstation.setBackground(new java.awt.Color(102, 102, 255));
        cbWorkstation.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cbWorkstation.setForeground(new java.awt.Color(255, 255, 255));
        cbWorkstation.setText("Workstation");
        cbWorkstation.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        cbWorkstation.setOpaque(true);
        cbWorkstation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWorkstationToggled(evt);
            }
        });
        add(cbWorkstation, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 10, 200, 50));

        txtSearch.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtSearch.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onSearchFieldClicked(evt);
            }
        });
        add(txtSearch, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 200, 50));
    }

    /**
     * Reloads with initialRun false so the saved settings do not override the toggle.
     */
    private void onWorkstationToggled(java.awt.event.ActionEvent evt) {
        loadStopCauses(false);
    }

    /**
     * Clearing the field also shows every cause button again through the document listener.
     */
    private void onSearchFieldClicked(java.awt.event.MouseEvent evt) {
        txtSearch.setText("");
    }

    /**
     * Clears the search, resets the stop list form when one exists, notifies the listener, then
     * restores every cause button and selects the first type again.
     */
    private void onBackClicked(java.awt.event.ActionEvent evt) {
        txtSearch.setText("");
        if (stopListForm != null) stopListForm.reset();
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        formChangeListener.onChangeForm(changeFormEvent);

        for(JButton jButton : allButtons) {
            jButton.setVisible(true);
        }

        if(!causePanels.isEmpty()) {
            showCausePanel(causePanels.get(0), stopCauseButtons.get(0));
        }
    }

    /**
     * Refresh reapplies the saved checkbox settings before reloading.
     */
    private void onRefreshClicked(java.awt.event.ActionEvent evt) {
        loadStopCauses(true);
    }

    /**
     * A new dialog is created on each click and kept in stopListForm for confirmUnknownStop and
     * onBackClicked.
     */
    private void onStopListClicked(java.awt.event.ActionEvent evt) {
        stopListForm = new StopCauseDialog2(settings.getMainFrame(), this);
        stopListForm.setVisible(true);
    }

    private void onWorkcenterToggled(java.awt.event.ActionEvent evt) {
        loadStopCauses(false);
    }

    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnStopList;
    private javax.swing.JCheckBox cbWorkcenter;
    private javax.swing.JCheckBox cbWorkstation;
    private javax.swing.JButton btnRefresh;
    private javax.swing.JPanel pnlStopGroups;
    private javax.swing.JPanel pnlStopList;
    private javax.swing.JTextField txtSearch;
}
