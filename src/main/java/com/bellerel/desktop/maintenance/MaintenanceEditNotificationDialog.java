/*
 * Edits an existing maintenance notification in a modal Swing dialog and saves it back, creating a
 * maintenance order when the notification has none yet. After construction, initialize() swaps in
 * a loading panel and a SwingWorker fetches six lookup lists off the event thread. When the worker
 * ends, the form panel is restored and filled from those lists and from the notification. The
 * combo boxes hold display strings only, so selections are made by looking up IDs, and saving maps
 * each selected string back to its object by matching text. Save validates, asks for confirmation,
 * persists on a second worker and records OK_OPTION in result, which getValue() hands to the
 * caller.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.EnumService;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.desktop.service2.MaintenanceNotificationWebService;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.RequestEquipmentFilterDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.equipment.abcIndicatory.RequestEquipmentAbcIndicatorFilterDto;
import com.bellerel.dto.equipment.abcIndicatory.ResponseEquipmentAbcIndicatorDto;
import com.bellerel.dto.equipment.plannerGroup.RequestEquipmentPlannerGroupFilterDto;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.functionallocation.RequestMaintenanceFunctionalLocationFilterDto;
import com.bellerel.dto.maintenance.functionallocation.ResponseMaintenanceFunctionalLocationDto;
import com.bellerel.dto.maintenance.notification.RequestCreateMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.notification.ResponseMaintenanceNotificationDto;
import com.bellerel.dto.maintenance.order.RequestCreateMaintenanceOrderDto;
import com.bellerel.enums.MaintenanceActivityTypeEnum;
import com.bellerel.enums.MaintenanceOrderNotificationTypeEnum;
import com.bellerel.enums.MaintenanceOrderTypeEnum;
import com.bellerel.enums.MaintenancePriorityEnum;
import com.bellerel.enums.MaintenanceStatusEnum;
import com.github.lgooddatepicker.components.DateTimePicker;
import com.github.lgooddatepicker.components.TimePickerSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so LocaleManager can call onLocaleChanged(); the observer registration
 * made in the constructor is undone only in closeDialog().
 */
public class MaintenanceEditNotificationDialog extends javax.swing.JDialog implements Localizable {

    /**
     * Per-instance logger, used for constructor, loading, form-filling and save failures.
     */
    Logger logger = LoggerFactory.getLogger(MaintenanceEditNotificationDialog.class);

    private final MaintenanceOrderService maintenanceOrderService = MaintenanceOrderService.getInstance();
    private final MaintenanceNotificationWebService notificationService = MaintenanceNotificationWebService.getInstance();
    private final EnumService enumService = EnumService.getInstance();
    private final AppContext session = AppContext.getInstance();

    /**
     * Lookup lists, each replaced wholesale by its load method on the worker thread and read
     * afterwards by fillComboBoxes, selectCurrentValues and buildNotificationRequest. They start
     * empty, so if loading never ran those readers see no entries rather than null.
     */
    private List<MaintenanceOrderNotificationTypeEnum> notificationTypes = new ArrayList<>();
    private List<MaintenancePriorityEnum> priorities = new ArrayList<>();
    private List<ResponseMaintenanceFunctionalLocationDto> functionalLocations = new ArrayList<>();
    private List<EquipmentDto> equipmentList = new ArrayList<>();
    private List<ResponseEquipmentPlannerGroupDto> plannerGroups = new ArrayList<>();
    private List<ResponseEquipmentAbcIndicatorDto> abcIndicators = new ArrayList<>();

    /**
     * Outcome reported by getValue(): it stays CANCEL_OPTION unless a save completes without an
     * exception, which sets OK_OPTION just before the dialog closes.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * Translated success text and confirmation question; applyTranslations() is the only place
     * that sets them, so save() depends on the form having been populated first.
     */
    private String savedMessage;
    private String confirmQuestion;
    /**
     * The notification being edited; its ID, status, malfunction start, reporter and stop cause
     * are copied unchanged into the save request, while the remaining values come from the form.
     */
    private ResponseMaintenanceNotificationDto notification;
    /**
     * Employee recorded as responder; when null it is resolved through
     * CollectionUtils.getCurrentEmployee, both while filling the form and again while saving, and
     * the resolved employee is kept here.
     */
    private PanelEmployeeDto maintenanceCrew = null;

    /**
     * Created here but only configured and placed into datePickerPanel by setupDatePicker();
     * buildNotificationRequest() reads the required start from it.
     */
    DateTimePicker dateTimePicker = new DateTimePicker();
    /**
     * Formats the malfunction start for the read-only text field using the application's date
     * pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN);

    private JProgressBar progressBar;
    private JLabel progressLabel;
    /**
     * The content pane's first component saved by showLoadingScreen(), which is mainPanel from
     * initComponents(); restoreContent() puts this same panel back so its state is kept.
     */
    private Component previousContent;
    /**
     * Narrows the equipment query and is written into the notification request as its workstation;
     * the order request copies it from that request.
     */
    private int workstationId;

    /**
     * Builds the components first, so mainPanel is already in the content pane before anything
     * else touches it. No data is loaded here: the caller has to call initialize(), otherwise the
     * combo boxes keep the placeholder items from initComponents().
     */
    public MaintenanceEditNotificationDialog(javax.swing.JDialog parent, boolean modal,
            ResponseMaintenanceNotificationDto maintenanceNotificationDto,
            int workstationId, PanelEmployeeDto maintenanceCrew) {

        super(parent, modal);
        initComponents();

        try {

            this.notification = maintenanceNotificationDto;
            this.workstationId = workstationId;
            this.maintenanceCrew = maintenanceCrew;

            // Registers for locale changes; closeDialog() removes this registration.
            LocaleManager.getInstance().addObserver(this);

            // The dialog is made modal here regardless of the modal argument passed to the
            // superclass.
            setModal(true);
            // A null reference centres the dialog on the screen.
            setLocationRelativeTo(null);

            // Reset explicitly so a freshly built dialog reports cancel until a save succeeds.
            result = JOptionPane.CANCEL_OPTION;

            createLoadingComponents();

        } catch (Exception e) {

            // Setup failures are only logged, so the constructor still returns a dialog, possibly
            // without its loading components.
            logger.error("MaintenanceEditNotificationDialog Exception e {}", e.getMessage());
        }
    }

    // UI Components
    private void createLoadingComponents() {
        // Built once here; showLoadingScreen() only lays them out, and the worker's process()
        // method changes the label text as steps advance.
        progressBar = new JProgressBar();
        // Indeterminate because the loads report step names, not a percentage of work done.
        progressBar.setIndeterminate(true);
        progressBar.setString("Loading data...");
        progressBar.setStringPainted(true);
        progressBar.setFont(new Font("Tahoma", Font.BOLD, 20));
        progressBar.setBackground(new Color(0, 51, 51));
        progressBar.setForeground(new Color(0, 0, 0));

        progressLabel = new JLabel("Initializing form, please wait...", SwingConstants.CENTER);
        progressLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
        progressLabel.setForeground(new Color(255, 255, 255));
    }

    // Main initialization
    public void initialize() {
        // Shows the loading panel first so the placeholder form is hidden while data loads;
        // loadInBackground() returns as soon as the worker has been started.
        showLoadingScreen();
        loadInBackground();
    }

    private void showLoadingScreen() {
        // getComponent(0) assumes the content pane still holds the form panel added by
        // initComponents(); it is saved so the same panel, not a new one, comes back afterwards.
        previousContent = getContentPane().getComponent(0);
        getContentPane().removeAll();

        JPanel loadingPanel = new JPanel(new BorderLayout());
        loadingPanel.setBackground(new Color(0, 51, 51));
        // A 50-pixel empty margin on every side keeps the label and bar away from the dialog
        // edges.
        loadingPanel.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));

        JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
        centerPanel.setBackground(new Color(0, 51, 51));
        centerPanel.add(progressLabel, BorderLayout.NORTH);
        centerPanel.add(progressBar, BorderLayout.CENTER);

        loadingPanel.add(centerPanel, BorderLayout.CENTER);

        // Added with the default BorderLayout position of the content pane, so the loading panel
        // fills it.
        getContentPane().add(loadingPanel);
        revalidate();
        repaint();
    }

    private void restoreContent() {
        // Queued with invokeLater, so when called from done() the swap happens after
        // populateForm() has already filled mainPanel while it was still detached.
        SwingUtilities.invokeLater(() -> {
            getContentPane().removeAll();
            getContentPane().add(previousContent);
            revalidate();
            repaint();
        });
    }

    // Background loading
    private void loadInBackground() {
        // Progress is reported as String step names through publish(); the result type is Void
        // because the loads store their lists in fields instead of returning them.
        SwingWorker<Void, String> initWorker = new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground() throws Exception {
                return loadAll();
            }

            // The loads run one after another in this fixed order; the first exception stops all
            // remaining ones and reaches done() through get().
            private Void loadAll() throws Exception {
                publish("Loading notification types...");
                loadNotificationTypes();

                publish("Loading priorities...");
                loadPriorities();

                publish("Loading functional locations...");
                loadFunctionalLocations();

                publish("Loading equipment...");
                loadEquipment();

                publish("Loading planner groups...");
                loadPlannerGroups();

                publish("Loading ABC indicators...");
                loadAbcIndicators();

                publish("Finalizing form...");
                return null;
            }

            @Override
            protected void process(List<String> chunks) {
                // Several publish() calls can arrive merged into one chunk list, so only the most
                // recent step name is shown.
                if (!chunks.isEmpty()) {
                    progressLabel.setText(chunks.get(chunks.size() - 1));
                }
            }

            @Override
            protected void done() {
                try {
                    get(); // Check for exceptions
                    // On success the form is restored and filled; populateForm() handles its own
                    // failures, so an exception there does not reach the catch below.
                    restoreContent();
                    populateForm();

                } catch (Exception e) {
                    // get() wraps a worker failure in an ExecutionException, so the shown message
                    // names the cause. The form is put back first, then showErrorMessage()
                    // disposes the dialog, so a load failure ends the edit with result still
                    // CANCEL_OPTION.
                    logger.error("Form initialization error", e);
                    restoreContent();
                    showErrorMessage("Error loading form: " + e.getMessage());
                }
            }
        };

        initWorker.execute();
    }

    private void loadNotificationTypes() throws Exception {
        // Notification types come from the notification web service, unlike the other lookups.
        notificationTypes = notificationService.getNotificationTypes();
    }

    private void loadPriorities() throws Exception {
        // Priorities come from the enum service as the notification priority set.
        priorities = enumService.getMaintenanceNotificationPriorityEnum();
    }

    private void loadFunctionalLocations() throws Exception {

        RequestMaintenanceFunctionalLocationFilterDto functionalLocationFilter = new RequestMaintenanceFunctionalLocationFilterDto();
        functionalLocationFilter.setPageNumber(1);
        // Requests page 1 with a page size of 10000, so the list holds only what that single page
        // returns; locations are limited to the session plant as planning plant.
        functionalLocationFilter.setPageSize(10000);
        functionalLocationFilter.setPlanningPlantId(session.getPlantId());
        functionalLocations = maintenanceOrderService.getFunctionalLocations(functionalLocationFilter);
    }

    private void loadEquipment() throws Exception {
        RequestEquipmentFilterDto equipmentFilter = new RequestEquipmentFilterDto();
        equipmentFilter.setPageNumber(1);
        equipmentFilter.setPageSize(10000);
        // Equipment is narrowed by both the workstation given to the constructor and the session
        // plant.
        equipmentFilter.setWorkstationId(workstationId);
        equipmentFilter.setPlantId(session.getPlantId());
        equipmentList = EquipmentService.getInstance().findEquipments(equipmentFilter);
    }

    private void loadPlannerGroups() throws Exception {
        RequestEquipmentPlannerGroupFilterDto plannerGroupFilter = new RequestEquipmentPlannerGroupFilterDto();
        plannerGroupFilter.setPageNumber(1);
        // Same single-page request of up to 10000 entries, filtered by the session plant.
        plannerGroupFilter.setPageSize(10000);
        plannerGroupFilter.setPlantId(session.getPlantId());
        plannerGroups = maintenanceOrderService.getPlannerGroups(plannerGroupFilter);
    }

    private void loadAbcIndicators() throws Exception {
        RequestEquipmentAbcIndicatorFilterDto abcIndicatorFilter = new RequestEquipmentAbcIndicatorFilterDto();
        abcIndicatorFilter.setPageNumber(1);
        // Same single-page request of up to 10000 entries, filtered by the session plant.
        abcIndicatorFilter.setPageSize(10000);
        abcIndicatorFilter.setPlantId(session.getPlantId());
        abcIndicators = maintenanceOrderService.getAbcIndicators(abcIndicatorFilter);
    }

    // Form population
    private void populateForm() {
        // Order matters: the combos must be filled before selectCurrentValues() looks values up in
        // them, and applyTranslations() sets the texts that save() needs. An exception partway
        // leaves the later steps undone and closes the dialog through showErrorMessage().
        try {
            fillComboBoxes();
            selectCurrentValues();
            setupDatePicker();
            fillTextFields();
            applyTranslations();
            styleComboBoxes();
        } catch (Exception e) {
            logger.error("Error populating form fields", e);
            showErrorMessage("Error populating form: " + e.getMessage());
        }
    }

    private void fillComboBoxes() {
        // Notification Types
        notificationTypeCombo.removeAllItems();
        // Types and priorities get no empty entry; adding the first item to an empty combo selects
        // it, so these two always have a selection unless their list came back empty, which is the
        // only case isFormValid() rejects.
        notificationTypes.forEach(item -> notificationTypeCombo.addItem(item.getMessage()));

        // Priorities
        priorityCombo.removeAllItems();
        priorities.forEach(item -> priorityCombo.addItem(item.getMessage()));

        // Functional Locations
        functionalLocationCombo.removeAllItems();
        // A leading null entry stands for no selection; being the first item added, it becomes the
        // initial selection, and buildNotificationRequest() leaves the matching ID unset while it
        // stays selected.
        functionalLocationCombo.addItem(null);
        // Only descriptions are stored; entries with equal descriptions cannot be told apart, and
        // saving maps such a text to the first matching entry.
        functionalLocations.forEach(item -> functionalLocationCombo.addItem(item.getDescription()));

        // Equipment
        equipmentCombo.removeAllItems();
        equipmentCombo.addItem(null);
        equipmentList.forEach(item -> equipmentCombo.addItem(item.getEquipmentName()));

        // Planner Groups
        plannerGroupCombo.removeAllItems();
        plannerGroupCombo.addItem(null);
        plannerGroups.forEach(item -> plannerGroupCombo.addItem(item.getPlannerGroup()));

        // ABC Indicators
        abcIndicatorCombo.removeAllItems();
        abcIndicatorCombo.addItem(null);
        abcIndicators.forEach(item -> abcIndicatorCombo.addItem(item.getEquipmentAbcIndicatorDescription()));
    }

    /**
     * Types and priorities are matched by their message text; the four lookup combos are matched
     * by ID against the loaded lists and then selected by display text. A non-editable JComboBox
     * ignores setSelectedItem for an item missing from its model, so an unknown value leaves the
     * default from fillComboBoxes in place.
     */
    private void selectCurrentValues() {
        // Select Notification Type
        if (notification.getMaintenanceNotificationType() != null) {
            notificationTypeCombo.setSelectedItem(notification.getMaintenanceNotificationType().getMessage());
        }

        // Select Priority
        if (notification.getPriority() != null) {
            priorityCombo.setSelectedItem(notification.getPriority().getMessage());
        }

        // Select Functional Location
        if (notification.getMaintenanceFunctionalLocation() != null) {
            // Finds the loaded entry with the notification's location ID; selection then goes by
            // description, so with duplicate descriptions the combo shows the first equal text.
            Optional<ResponseMaintenanceFunctionalLocationDto> location = functionalLocations.stream()
                    .filter(item -> item.getMaintenanceFunctionalLocationId().equals(
                    notification.getMaintenanceFunctionalLocation().getMaintenanceFunctionalLocationId()))
                    .findFirst();
            location.ifPresent(loc -> functionalLocationCombo.setSelectedItem(loc.getDescription()));
        }

        // Select Equipment
        if (notification.getEquipment() != null) {
            // Objects.equals compares the equipment IDs without throwing when either ID is null.
            Optional<EquipmentDto> equipment = equipmentList.stream()
                    .filter(item -> Objects.equals(item.getEquipmentId(), notification.getEquipment().getEquipmentId()))
                    .findFirst();
            equipment.ifPresent(eq -> equipmentCombo.setSelectedItem(eq.getEquipmentName()));
        }

        // Select Planner Group
        if (notification.getEquipmentPlannerGroup() != null) {
            // findFirst picks the first planner group passing the ID comparison; if none passes,
            // the null entry stays selected.
            Optional<ResponseEquipmentPlannerGroupDto> group = plannerGroups.stream()
                    .filter(item -> item.getPlannerGroupId() == notification.getEquipmentPlannerGroup().getPlannerGroupId())
                    .findFirst();
            group.ifPresent(g -> plannerGroupCombo.setSelectedItem(g.getPlannerGroup()));
        }

        // Select ABC Indicator
        if (notification.getEquipmentABCIndicator() != null) {
            // findFirst picks the first ABC indicator passing the ID comparison; if none passes,
            // the null entry stays selected.
            Optional<ResponseEquipmentAbcIndicatorDto> indicator = abcIndicators.stream()
                    .filter(item -> item.getEquipmentAbcIndicatorId() == notification.getEquipmentABCIndicator().getEquipmentAbcIndicatorId())
                    .findFirst();
            indicator.ifPresent(ind -> abcIndicatorCombo.setSelectedItem(ind.getEquipmentAbcIndicatorDescription()));
        }

        // Set breakdown checkbox
        breakdownCheckBox.setSelected(notification.isBreakdown());
    }

    private void fillTextFields() throws IOException {

        // Malfunction start and reporter are display-only: both fields are also non-editable from
        // initComponents, and their values are copied from the notification, not read back, when
        // saving.
        malfunctionStartField.setEnabled(false);
        reportedByField.setEnabled(false);

        problemTextArea.setText(notification.getProblemDefination());
        // Attaches the same NumericMouseAdapter, given this dialog, that setupDatePicker()
        // attaches to the date and time text fields.
        problemTextArea.addMouseListener(new NumericMouseAdapter(this));

        // read only
        if (notification.getMalfunctionStart() != null) {
            // Left empty when the notification has no malfunction start.
            malfunctionStartField.setText(dateFormat.format(notification.getMalfunctionStart()));
        }

        if (notification.getReportedby() != null) {
            reportedByField.setText(notification.getReportedby().getFirstName() + " " + notification.getReportedby().getLastName());
        }

        // Falls back to the logged-in employee when none was passed in; the result is stored so
        // buildNotificationRequest() reuses it, and if it is still null the field stays empty and
        // saving tries once more.
        if (maintenanceCrew == null) {
            maintenanceCrew = CollectionUtils.getCurrentEmployee(this);
        }
        if (maintenanceCrew != null) {
            responseByField.setText(maintenanceCrew.getFirstName() + " " + maintenanceCrew.getLastName());
        }

    }

    private void setupDatePicker() {
        // Fits the picker 10 pixels inside the panel each way: with the 363x50 preferred size set
        // in initComponents, the picker asks for 353x40.
        Dimension size = new Dimension(
                datePickerPanel.getPreferredSize().width - 10,
                datePickerPanel.getPreferredSize().height - 10);
        dateTimePicker.setPreferredSize(size);
        dateTimePicker.getTimePicker().getSettings().setDisplaySpinnerButtons(true);
        dateTimePicker.getTimePicker().getSettings().setAllowKeyboardEditing(true);
        dateTimePicker.getTimePicker().getSettings().use24HourClockFormat();
        // Offers drop-down times in ten-minute steps; the two null limits leave the range at the
        // library default rather than a custom start and end.
        dateTimePicker.getTimePicker().getSettings().generatePotentialMenuTimes(TimePickerSettings.TimeIncrement.TenMinutes, null, null);
        dateTimePicker.getDatePicker().getSettings().setFormatForDatesCommonEra(AppConstants.DATE_FORMAT_NO_HOUR_PATTERN);
        dateTimePicker.getDatePicker().getSettings().setFontValidDate(new Font("Tahoma", Font.PLAIN, 16));
        dateTimePicker.getTimePicker().getSettings().fontValidTime = new Font("Tahoma", Font.PLAIN, 16);
        // The panel uses BorderLayout, so the picker in CENTER takes all of its space.
        datePickerPanel.add(dateTimePicker, BorderLayout.CENTER);

        dateTimePicker.getDatePicker().getComponentDateTextField().addMouseListener(new NumericMouseAdapter(this));
        dateTimePicker.getTimePicker().getComponentTimeTextField().addMouseListener(new NumericMouseAdapter(this));

        // Splits the stored Date into local date and time in the system time zone, the same zone
        // buildNotificationRequest() uses to convert back, so an untouched value is saved as it
        // was loaded. Without a required start the picker shows today and the current time.
        if (notification.getRequiredStart() != null) {
            LocalDate localDate = notification.getRequiredStart().toInstant()
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            LocalTime localTime = notification.getRequiredStart().toInstant()
                    .atZone(ZoneId.systemDefault()).toLocalTime();

            dateTimePicker.getDatePicker().setDate(localDate);
            dateTimePicker.getTimePicker().setTime(localTime);
        } else {
            dateTimePicker.getDatePicker().setDateToToday();
            dateTimePicker.getTimePicker().setTimeToNow();
        }
    }

    private void styleComboBoxes() {
        // Raw JComboBox array covering all six combos, so each is configured the same way after it
        // has been filled.
        JComboBox[] allComboBoxes = {
            notificationTypeCombo, priorityCombo, functionalLocationCombo,
            equipmentCombo, plannerGroupCombo, abcIndicatorCombo
        };

        for (JComboBox combo : allComboBoxes) {
            CollectionUtils.configureComboBox(combo);
        }
    }

    // Validation
    private void showErrorMessage(String message) {
        // Shows the warning and then disposes the dialog, so it serves errors that end the edit;
        // isFormValid() shows its own message and keeps the dialog open.
        MessageDialogs.showMessageWithReport(this, message, JOptionPane.WARNING_MESSAGE, null);
        closeDialog();
    }

    private boolean isFormValid() {
        // Collects every problem before showing a single message, one line per failed check.
        // Example: with both combos set and a problem text of only spaces, trim() makes it empty
        // and the message is the heading followed by the problem-definition line alone.
        StringBuilder errors = new StringBuilder();

        // Required field validations
        if (notificationTypeCombo.getSelectedItem() == null) {
            errors.append("- Notification type must be selected\n");
        }

        if (priorityCombo.getSelectedItem() == null) {
            errors.append("- Priority must be selected\n");
        }

        if (problemTextArea.getText().trim().isEmpty()) {
            errors.append("- Problem definition must be entered\n");
        }

        // Any collected error blocks the save; the dialog stays open so the user can correct the
        // fields.
        if (errors.length() > 0) {
            MessageDialogs.showMessageWithReport(this,
                    "Please check the following fields:\n" + errors.toString(),
                    JOptionPane.WARNING_MESSAGE, null);
            return false;
        }

        return true;
    }

    // Localization
    void applyTranslations() {
        // Runs once from populateForm() and again on each locale change; besides the label and
        // button texts it sets savedMessage and confirmQuestion, which save() reads.
        savedMessage = AppContext.getInstance().translate("saved-successfully");
        notificationTypeLabel.setText(AppContext.getInstance().translate("notification-type"));
        priorityLabel.setText(AppContext.getInstance().translate("priority"));
        detailsTitleLabel.setText(AppContext.getInstance().translate("notification-details"));
        functionalLocationLabel.setText(AppContext.getInstance().translate("functional-location"));
        equipmentLabel.setText(AppContext.getInstance().translate("equipment"));
        plannerGroupLabel.setText(AppContext.getInstance().translate("planner-group"));
        problemDefinitionLabel.setText(AppContext.getInstance().translate("problem-definition"));
        malfunctionStartLabel.setText(AppContext.getInstance().translate("malfunction-start"));
        reportedByLabel.setText(AppContext.getInstance().translate("reported-by"));
        requiredStartLabel.setText(AppContext.getInstance().translate("required-start"));
        responseByLabel.setText(AppContext.getInstance().translate("response-by"));
        abcIndicatorLabel.setText(AppContext.getInstance().translate("abc-indicator"));
        breakdownLabel.setText(AppContext.getInstance().translate("breakdown"));
        // Buttons
        saveButton.setText(AppContext.getInstance().translate("save"));
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
        // Messages
        confirmQuestion = AppContext.getInstance().translate("maintenance-notification-confirm-question");
    }

    @Override
    public void onLocaleChanged() {
        // Re-applies every text, including the two messages used by save(), in the new language.
        applyTranslations();
    }

    @Override
    public Container getFontContainer() {
        // Returns the content pane rather than mainPanel, so during loading it holds the loading
        // panel instead of the form.
        return getContentPane();
    }

    public void closeDialog() {
        // Unregisters before disposing so the dialog receives no further locale callbacks; cancel,
        // successful save and both error paths close through here.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    public int getValue() {
        // Meaningful once the modal dialog has closed: OK_OPTION after a successful save,
        // otherwise CANCEL_OPTION.
        return result;
    }

    // Save functionality
    private void save() {
        // Validation failures return here after isFormValid() has already shown its message.
        if (!isFormValid()) {
            return;
        }

        // The returned Object is cast to Integer; only YES_OPTION continues, and any other answer
        // returns with nothing saved.
        int value = (Integer) MessageDialogs.showYesNo(this, confirmQuestion,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

        if (value != JOptionPane.YES_OPTION) {
            return;
        }

        // Disabling the button keeps a second save from starting while this worker runs.
        saveButton.setEnabled(false);
        saveButton.setText("Saving...");

        SwingWorker<Void, Void> saveWorker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // The network calls run on the worker thread, keeping the dialog responsive while
                // saving.
                return persist();
            }

            private Void persist() throws Exception {
                persistNotification();
                return null;
            }

            @Override
            protected void done() {
                try {
                    get(); // Check for exceptions
                    // done() runs on the event thread: on success it shows the translated saved
                    // message, sets result to OK_OPTION and closes the dialog.
                    MessageDialogs.showMessageWithReport(MaintenanceEditNotificationDialog.this,
                            savedMessage, JOptionPane.INFORMATION_MESSAGE, null);
                    result = JOptionPane.OK_OPTION;
                    closeDialog();
                } catch (Exception ex) {
                    logger.error("Save error", ex);
                    // An exception may carry no message, so toString() is used instead to show at
                    // least its class name; after a failure the dialog stays open for another
                    // attempt.
                    String error = ex.getMessage();
                    if (error == null) {
                        error = ex.toString();
                    }
                    MessageDialogs.showMessageWithReport(MaintenanceEditNotificationDialog.this,
                            "Save error: " + error, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
                } finally {
                    // Runs after both outcomes; the text is reset to the literal SAVE, not a
                    // translated text.
                    saveButton.setEnabled(true);
                    saveButton.setText("SAVE");
                }
            }
        };

        saveWorker.execute();
    }

    private void persistNotification() throws Exception {

        // createMaintenanceNotification
        RequestCreateMaintenanceNotificationDto requestCreateMaintenanceNotificationDto = buildNotificationRequest();
        // The notification is saved first; if this throws, no order is created and the exception
        // reaches done().
        notificationService.save(requestCreateMaintenanceNotificationDto);
        // createMaintenanceNotification end

        // createMaintenanceOrder
        if (notification.getMaintenanceOrder() == null) {
            RequestCreateMaintenanceOrderDto requestCreateMaintenanceOrderDto = buildOrderRequest(requestCreateMaintenanceNotificationDto);
            maintenanceOrderService.createMaintenanceOrder(requestCreateMaintenanceOrderDto);
        }
        // createMaintenanceOrder end

    }

    private RequestCreateMaintenanceNotificationDto buildNotificationRequest() throws Exception {
        RequestCreateMaintenanceNotificationDto requestDto = new RequestCreateMaintenanceNotificationDto();
        // Carries the existing notification ID and status forward, so the request refers to the
        // notification being edited.
        requestDto.setMaintenanceNotificationId(notification.getMaintenanceNotificationId());
        requestDto.setNotificationStatus(notification.getNotificationStatus());
        requestDto.setWorkStationId(workstationId);
        requestDto.setMainPlantId(session.getPlantId());
        // Set Notification Type
        if (notificationTypeCombo.getSelectedItem() != null) {
            // Maps the selected message back to its enum by exact text; a miss throws, which
            // save() then reports as a save error.
            Optional<MaintenanceOrderNotificationTypeEnum> notificationType
                    = notificationTypes.stream()
                            .filter(item -> item.getMessage().equals(notificationTypeCombo.getSelectedItem()))
                            .findFirst();

            if (notificationType.isPresent()) {
                requestDto.setMaintenanceNotificationType(notificationType.get());
            } else {
                throw new Exception("Selected notification type not found in the list");
            }
        }

        // Set Priority
        if (priorityCombo.getSelectedItem() != null) {
            try {
                // Priority is resolved by MaintenancePriorityEnum.fromText on the displayed text
                // rather than through the loaded list; any failure is rethrown naming the
                // selection.
                requestDto.setPriority(MaintenancePriorityEnum.fromText(priorityCombo.getSelectedItem().toString()));
            } catch (Exception e) {
                throw new Exception("Selected priority not found: " + priorityCombo.getSelectedItem());
            }
        }
        // Set Functional Location
        if (functionalLocationCombo.getSelectedItem() != null && !functionalLocations.isEmpty()) {
            // The null entry and an empty list both skip this block, leaving the ID unset;
            // matching is by description and the first equal entry wins.
            Optional<ResponseMaintenanceFunctionalLocationDto> functionalLocationDto
                    = functionalLocations.stream()
                            .filter(item -> item.getDescription().equals(functionalLocationCombo.getSelectedItem()))
                            .findFirst();

            functionalLocationDto.ifPresent(location
                    -> requestDto.setMaintenanceFunctionalLocationId(location.getMaintenanceFunctionalLocationId()));
        }
        // Set Equipment
        if (equipmentCombo.getSelectedItem() != null && !equipmentList.isEmpty()) {
            // Matched by equipment name, first equal entry wins; no match leaves the equipment ID
            // unset.
            Optional<EquipmentDto> equipment
                    = equipmentList.stream()
                            .filter(item -> item.getEquipmentName().equals(equipmentCombo.getSelectedItem()))
                            .findFirst();
            equipment.ifPresent(eq -> requestDto.setEquipmentId(eq.getEquipmentId()));
        }
        // Set Planner Group
        if (plannerGroupCombo.getSelectedItem() != null && !plannerGroups.isEmpty()) {

            // Matched by planner group text, first equal entry wins; no match leaves the ID unset.
            Optional<ResponseEquipmentPlannerGroupDto> plannerGroup = plannerGroups.stream()
                    .filter(item -> item.getPlannerGroup().equals(plannerGroupCombo.getSelectedItem()))
                    .findFirst();
            plannerGroup.ifPresent(group -> requestDto.setEquipmentPlannerGroupId(group.getPlannerGroupId()));
        }
        // Set ABC Indicator
        if (abcIndicatorCombo.getSelectedItem() != null && !abcIndicators.isEmpty()) {

            // Objects.equals lets an entry with a null description be compared without throwing.
            Optional<ResponseEquipmentAbcIndicatorDto> abcIndicator = abcIndicators.stream()
                    .filter(item -> Objects.equals(item.getEquipmentAbcIndicatorDescription(), abcIndicatorCombo.getSelectedItem()))
                    .findFirst();
            abcIndicator.ifPresent(indicator -> requestDto.setEquipmentABCIndicatorId(indicator.getEquipmentAbcIndicatorId()));
        }
        // malfunctionStart
        requestDto.setMalfunctionStart(notification.getMalfunctionStart());
        // reportedBy
        if (notification.getReportedby() != null) {
            // Without a reporter on the notification the reporter ID stays unset.
            requestDto.setReportedbyId(notification.getReportedby().getEmployeeId());
        }

        // Set Required Start
        try {
            // Converts the picker's local date and time to a Date in the system time zone; any
            // exception while reading or converting is rethrown with its message prefixed.
            Date requiredStart = Date.from(dateTimePicker.getDateTimeStrict()
                    .atZone(ZoneId.systemDefault()).toInstant());
            requestDto.setRequiredStart(requiredStart);
        } catch (Exception e) {
            throw new Exception("Invalid required start date: " + e.getMessage());
        }
        // responseBy
        if (maintenanceCrew != null) {
            requestDto.setResponsebyId(maintenanceCrew.getEmployeeId());
        } else {
            maintenanceCrew = CollectionUtils.getCurrentEmployee(this);
            if (maintenanceCrew != null) {
                requestDto.setResponsebyId(maintenanceCrew.getEmployeeId());
            } else {
                throw new Exception("Please First Login To The System");
            }
        }
        // Set Problem Definition
        requestDto.setProblemDefination(problemTextArea.getText());
        // breakdown
        requestDto.setBreakdown(breakdownCheckBox.isSelected());
        // The stop cause is not shown on the form and is passed through from the loaded
        // notification.
        requestDto.setStopCauseId(notification.getStopCauseId());

        return requestDto;
    }

    private RequestCreateMaintenanceOrderDto buildOrderRequest(RequestCreateMaintenanceNotificationDto notificationDto) {
        // Copies the shared values from the notification request and fixes the status to
        // OUTSTANDING, activity type to INSPECTION and order type to UNPLANNED; the order is
        // linked through the notification ID in that request.
        RequestCreateMaintenanceOrderDto requestDto = new RequestCreateMaintenanceOrderDto();
        requestDto.setMaintenanceNotificationId(notificationDto.getMaintenanceNotificationId());
        requestDto.setPriority(notificationDto.getPriority());
        requestDto.setMaintenanceFunctionalLocationId(notificationDto.getMaintenanceFunctionalLocationId());
        requestDto.setEquipmentId(notificationDto.getEquipmentId());
        requestDto.setProblemDefination(notificationDto.getProblemDefination());
        requestDto.setMainWorkStationId(notificationDto.getWorkStationId());
        requestDto.setPlanningPlantId(notificationDto.getMainPlantId());
        requestDto.setPlannerGroupId(notificationDto.getEquipmentPlannerGroupId());
        requestDto.setResponsebyId(notificationDto.getResponsebyId());
        requestDto.setMaintenanceStatus(MaintenanceStatusEnum.OUTSTANDING);
        requestDto.setMaintenanceActivityType(MaintenanceActivityTypeEnum.INSPECTION);
        requestDto.setMaintenanceOrderType(MaintenanceOrderTypeEnum.UNPLANNED);
        return requestDto;
    }

    private void initComponents() {
        // Builds the form with AbsoluteLayout, where each constraint gives x, y, width and height
        // in pixels and a height of -1 uses the component's preferred height.
        mainPanel = new JPanel();
        priorityCombo = new JComboBox<>();
        priorityLabel = new JLabel();
        notificationTypeCombo = new JComboBox<>();
        notificationTypeLabel = new JLabel();
        functionalLocationCombo = new JComboBox<>();
        functionalLocationLabel = new JLabel();
        equipmentLabel = new JLabel();
        equipmentCombo = new JComboBox<>();
        plannerGroupLabel = new JLabel();
        plannerGroupCombo = new JComboBox<>();
        problemDefinitionLabel = new JLabel();
        problemScrollPane = new JScrollPane();
        problemTextArea = new JTextArea();
        malfunctionStartLabel = new JLabel();
        malfunctionStartField = new JTextField();
        reportedByLabel = new JLabel();
        reportedByField = new JTextField();
        requiredStartLabel = new JLabel();
        datePickerPanel = new JPanel();
        responseByLabel = new JLabel();
        responseByField = new JTextField();
        abcIndicatorLabel = new JLabel();
        abcIndicatorCombo = new JComboBox<>();
        breakdownCheckBox = new JCheckBox();
        breakdownLabel = new JLabel();
        saveButton = new JButton();
        cancelButton = new JButton();
        detailsTitleLabel = new JLabel();
        separatorBeforeBreakdown = new JSeparator();
        separatorBelowFunctionalLocation = new JSeparator();
        separatorBelowPriority = new JSeparator();
        separatorBelowEquipment = new JSeparator();
        separatorBelowPlannerGroup = new JSeparator();
        separatorBelowMalfunctionStart = new JSeparator();
        separatorProblemDefinitionTop = new JSeparator();
        separatorAboveButtons = new JSeparator();
        separatorProblemDefinitionBottom = new JSeparator();
        separatorBelowResponseBy = new JSeparator();
        separatorBelowReportedBy = new JSeparator();
        separatorBelowRequiredStart = new JSeparator();
        separatorBelowNotificationType = new JSeparator();
        separatorAboveProblemDefinition = new JSeparator();

        setBackground(new Color(102, 102, 102));
        setForeground(new Color(240, 240, 240));
        // Minimum and preferred sizes are 1010x800 while the set size is 1010x777, matching
        // mainPanel; undecorated, so the dialog has no title bar of its own.
        setMinimumSize(new Dimension(1010, 800));
        setUndecorated(true);
        setPreferredSize(new Dimension(1010, 800));
        setSize(new Dimension(1010, 777));

        mainPanel.setBackground(new Color(0, 51, 51));
        mainPanel.setMinimumSize(new Dimension(1010, 777));
        mainPanel.setPreferredSize(new Dimension(1010, 777));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        priorityCombo.setFont(new Font("Tahoma", 0, 20));
        // Placeholder items; fillComboBoxes() removes them once data has loaded.
        priorityCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        priorityCombo.setMinimumSize(new Dimension(78, 30));
        priorityCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(priorityCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 210, 363, 45));

        // Priority Label
        priorityLabel.setFont(new Font("Tahoma", 1, 20));
        priorityLabel.setForeground(new Color(255, 255, 255));
        priorityLabel.setHorizontalAlignment(SwingConstants.LEFT);
        priorityLabel.setText("Priority");

        mainPanel.add(priorityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 170, 363, 30));

        notificationTypeCombo.setFont(new Font("Tahoma", 0, 20));
        notificationTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        notificationTypeCombo.setMinimumSize(new Dimension(78, 30));
        notificationTypeCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(notificationTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 110, 363, 45));

        // Notification Type Label
        notificationTypeLabel.setFont(new Font("Tahoma", 1, 20));
        notificationTypeLabel.setForeground(new Color(255, 255, 255));
        notificationTypeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        notificationTypeLabel.setText("Notification Type");

        mainPanel.add(notificationTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 70, 363, 30));

        functionalLocationCombo.setFont(new Font("Tahoma", 0, 20));
        functionalLocationCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        functionalLocationCombo.setMinimumSize(new Dimension(78, 30));
        functionalLocationCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(functionalLocationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 310, 363, 45));

        functionalLocationLabel.setFont(new Font("Tahoma", 1, 20));
        functionalLocationLabel.setForeground(new Color(255, 255, 255));
        functionalLocationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        functionalLocationLabel.setText("Functional Location");
        mainPanel.add(functionalLocationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 270, 363, 30));

        equipmentLabel.setFont(new Font("Tahoma", 1, 20));
        equipmentLabel.setForeground(new Color(255, 255, 255));
        equipmentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        equipmentLabel.setText("Equipment");
        mainPanel.add(equipmentLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 370, 363, 30));

        equipmentCombo.setFont(new Font("Tahoma", 0, 20));
        equipmentCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        equipmentCombo.setMinimumSize(new Dimension(78, 30));
        equipmentCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(equipmentCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 410, 363, 45));

        plannerGroupLabel.setFont(new Font("Tahoma", 1, 20));
        plannerGroupLabel.setForeground(new Color(255, 255, 255));
        plannerGroupLabel.setHorizontalAlignment(SwingConstants.LEFT);
        plannerGroupLabel.setText("Planner Group");
        mainPanel.add(plannerGroupLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 480, 363, 30));

        plannerGroupCombo.setFont(new Font("Tahoma", 0, 20));
        plannerGroupCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        plannerGroupCombo.setMinimumSize(new Dimension(78, 30));
        plannerGroupCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(plannerGroupCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 520, 363, 45));

        problemDefinitionLabel.setFont(new Font("Tahoma", 1, 20));
        problemDefinitionLabel.setForeground(new Color(255, 255, 255));
        problemDefinitionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        problemDefinitionLabel.setText("Problem Definition");
        mainPanel.add(problemDefinitionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 500, 363, 30));

        problemScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        problemTextArea.setColumns(20);
        problemTextArea.setFont(new Font("Dialog", 0, 18));
        problemTextArea.setLineWrap(true);
        problemTextArea.setRows(5);
        problemScrollPane.setViewportView(problemTextArea);

        mainPanel.add(problemScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 540, 363, 135));

        malfunctionStartLabel.setFont(new Font("Tahoma", 1, 20));
        malfunctionStartLabel.setForeground(new Color(255, 255, 255));
        malfunctionStartLabel.setHorizontalAlignment(SwingConstants.LEFT);
        malfunctionStartLabel.setText("Malfunction Start");
        mainPanel.add(malfunctionStartLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 580, 363, 30));

        // Read-only; fillTextFields() also disables it and fills it from the notification.
        malfunctionStartField.setEditable(false);
        malfunctionStartField.setFont(new Font("Tahoma", 0, 20));
        malfunctionStartField.setMinimumSize(new Dimension(78, 30));
        malfunctionStartField.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(malfunctionStartField, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 620, 363, 45));

        reportedByLabel.setFont(new Font("Tahoma", 1, 20));
        reportedByLabel.setForeground(new Color(255, 255, 255));
        reportedByLabel.setHorizontalAlignment(SwingConstants.LEFT);
        reportedByLabel.setText("Reported By");
        mainPanel.add(reportedByLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 170, 363, 30));

        reportedByField.setEditable(false);
        reportedByField.setFont(new Font("Tahoma", 0, 20));
        reportedByField.setMinimumSize(new Dimension(78, 30));
        reportedByField.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(reportedByField, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 210, 363, 45));

        requiredStartLabel.setFont(new Font("Tahoma", 1, 20));
        requiredStartLabel.setForeground(new Color(255, 255, 255));
        requiredStartLabel.setHorizontalAlignment(SwingConstants.LEFT);
        requiredStartLabel.setText("Required Start");
        mainPanel.add(requiredStartLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 70, 363, 30));

        // This 363x50 preferred size is what setupDatePicker() shrinks by 10 pixels each way for
        // the picker.
        datePickerPanel.setPreferredSize(new Dimension(363, 50));
        datePickerPanel.setLayout(new BorderLayout());
        mainPanel.add(datePickerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 110, 363, 50));

        responseByLabel.setFont(new Font("Tahoma", 1, 20));
        responseByLabel.setForeground(new Color(255, 255, 255));
        responseByLabel.setHorizontalAlignment(SwingConstants.LEFT);
        responseByLabel.setText("Response By");

        mainPanel.add(responseByLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 260, 363, 30));

        responseByField.setEditable(false);
        responseByField.setFont(new Font("Tahoma", 0, 20));
        responseByField.setMinimumSize(new Dimension(78, 30));
        responseByField.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(responseByField, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 300, 363, 45));

        abcIndicatorLabel.setFont(new Font("Tahoma", 1, 20));
        abcIndicatorLabel.setForeground(new Color(255, 255, 255));
        abcIndicatorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        abcIndicatorLabel.setText("ABC Indicator");
        mainPanel.add(abcIndicatorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 350, 363, 30));

        abcIndicatorCombo.setFont(new Font("Tahoma", 0, 20));
        abcIndicatorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        abcIndicatorCombo.setMinimumSize(new Dimension(78, 30));
        abcIndicatorCombo.setPreferredSize(new Dimension(0, 30));
        mainPanel.add(abcIndicatorCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 390, 363, 45));

        breakdownCheckBox.setBackground(new Color(0, 51, 51));
        mainPanel.add(breakdownCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 450, 26, 30));

        breakdownLabel.setFont(new Font("Tahoma", 1, 20));
        breakdownLabel.setForeground(new Color(255, 255, 255));
        breakdownLabel.setText("Breakdown");
        mainPanel.add(breakdownLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 450, 207, 30));

        saveButton.setBackground(new Color(53, 86, 99));
        saveButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new Color(255, 255, 255));
        // The icon has to be on the classpath at this path, because ImageIcon cannot be built from
        // the null URL getResource returns for a missing file.
        saveButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("SAVE");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Delegates to save(), which validates and confirms before anything is persisted.
                onSave(evt);
            }
        });

        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 700, 170, 57));

        cancelButton.setBackground(new Color(53, 86, 99));
        cancelButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new Color(255, 255, 255));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Delegates to onCancel(), which closes without saving.
                onCancel(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 700, 170, 57));

        detailsTitleLabel.setFont(new Font("Tahoma", 1, 24));
        detailsTitleLabel.setForeground(new Color(255, 255, 255));
        detailsTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        detailsTitleLabel.setText("Notification Details");
        detailsTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        mainPanel.add(detailsTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 20, 460, -1));

        mainPanel.add(separatorBeforeBreakdown, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 380, 360, 20));
        mainPanel.add(separatorBelowNotificationType, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, 360, 10));
        mainPanel.add(separatorBelowPriority, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 200, 360, 20));
        mainPanel.add(separatorBelowFunctionalLocation, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 300, 360, 20));
        mainPanel.add(separatorBelowEquipment, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 400, 360, 20));
        mainPanel.add(separatorBelowPlannerGroup, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 510, 360, 20));
        mainPanel.add(separatorBelowMalfunctionStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 610, 360, 20));
        mainPanel.add(separatorBelowReportedBy, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 200, 360, 20));
        mainPanel.add(separatorProblemDefinitionTop, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 530, 360, 20));
        mainPanel.add(separatorProblemDefinitionBottom, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 530, 360, 20));
        mainPanel.add(separatorBelowResponseBy, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 290, 360, 20));
        mainPanel.add(separatorBelowRequiredStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 100, 360, 20));
        mainPanel.add(separatorAboveButtons, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 690, 950, 30));
        mainPanel.add(separatorAboveProblemDefinition, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 480, 360, 20));
        // mainPanel becomes component 0 of the content pane, which showLoadingScreen() relies on.
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    private void onCancel(ActionEvent evt) {
        // Sets CANCEL_OPTION explicitly and closes; anything edited is discarded.
        result = JOptionPane.CANCEL_OPTION;
        closeDialog();
    }

    private void onSave(ActionEvent evt) {
        // The ActionEvent is not used; all save logic lives in save().
        save();
    }

    private JButton cancelButton;
    private JButton saveButton;
    /**
     * The combos hold String display texts, not DTOs; selectCurrentValues() and
     * buildNotificationRequest() translate between texts and objects.
     */
    private JComboBox<String> abcIndicatorCombo;
    private JComboBox<String> equipmentCombo;
    private JComboBox<String> functionalLocationCombo;
    private JComboBox<String> notificationTypeCombo;
    private JComboBox<String> plannerGroupCombo;
    private JComboBox<String> priorityCombo;
    private JCheckBox breakdownCheckBox;
    private JPanel mainPanel;
    private JSeparator separatorBeforeBreakdown;
    private JSeparator separatorBelowPlannerGroup;
    private JSeparator separatorBelowMalfunctionStart;
    private JSeparator separatorBelowReportedBy;
    private JSeparator separatorProblemDefinitionTop;
    private JSeparator separatorProblemDefinitionBottom;
    private JSeparator separatorBelowResponseBy;
    private JSeparator separatorBelowRequiredStart;
    private JSeparator separatorAboveButtons;
    private JSeparator separatorAboveProblemDefinition;
    private JSeparator separatorBelowNotificationType;
    private JSeparator separatorBelowPriority;

    // Labels
    private JLabel abcIndicatorLabel;
    private JLabel breakdownLabel;
    private JLabel equipmentLabel;
    private JLabel functionalLocationLabel;
    private JLabel malfunctionStartLabel;
    private JLabel detailsTitleLabel;
    private JLabel notificationTypeLabel;
    private JLabel plannerGroupLabel;
    private JLabel priorityLabel;
    private JLabel problemDefinitionLabel;
    private JLabel reportedByLabel;
    private JLabel requiredStartLabel;
    private JLabel responseByLabel;

    private JPanel datePickerPanel;
    private JScrollPane problemScrollPane;

    private JTextField malfunctionStartField;
    /**
     * The only free-text input read when saving; isFormValid() requires it to be non-blank after
     * trimming.
     */
    private JTextArea problemTextArea;
    private JSeparator separatorBelowEquipment;
    private JSeparator separatorBelowFunctionalLocation;
    private JTextField reportedByField;

    private JTextField responseByField;
}
