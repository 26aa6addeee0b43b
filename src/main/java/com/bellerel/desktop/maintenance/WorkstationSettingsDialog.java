/*
 * Presents a modal editor for job-loading, consumption, print, cause-menu and wizard flags, scoped
 * either to the current panel or to one workstation picked from a list. The two setting-type
 * radios choose the mode. Panel mode reads the cached AppContext.panelWorkStationSettings.
 * Workstation mode fills a combo from AppContext.panelWorkStationList and reads
 * AppContext.workStationSettingMap by the chosen id. Save copies the checkbox and field state into
 * a new WorkStationSettings, sends it to WorkstationConfigService, and on success clears the form
 * and refreshes the matching cache. Most form updates are posted with invokeLater, so they run on
 * the event thread in the order they were queued, which keeps each clear ahead of the fill that
 * follows it.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.service.WorkstationConfigService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;

/**
 * An undecorated, fixed-size dialog laid out with absolute pixel positions. The values being
 * edited live only in the Swing components and in the static caches on AppContext; no separate
 * field holds the settings under edit.
 */
public class WorkstationSettingsDialog extends javax.swing.JDialog {

    //DATA MEMBERS
    private final AppContext session = AppContext.getInstance();
    /**
     * Service singleton used to persist the form. The session field above supplies the plant and
     * panel ids. The post-save reloads fetch the service again through getInstance rather than
     * through this field.
     */
    private final WorkstationConfigService workstationService = WorkstationConfigService.getInstance();
    
    //CONSTRUCTOR
    public WorkstationSettingsDialog(javax.swing.JFrame parent) {
        // Passing true makes the dialog modal, so showing it blocks the caller until the dialog is
        // disposed, for example by the Back button.
        super(parent, true);
        // Must run before anything else in the constructor, because every component field used
        // below stays null until initComponents creates it.
        initComponents();
        
        // Centring relies on the size that pack gave the dialog at the end of initComponents.
        setLocationRelativeTo(parent);
        // Checkboxes stay disabled until a setting type is picked. The call only queues the change
        // on the event thread. The orientation radios and copyCountField are outside this set and
        // remain editable in every state.
        setAllCheckboxesEnabled(false); // default disabled
        // Only copyCountField gets the Enter and click handlers, with the numeric-only flag set to
        // true.
        attachNumericListeners(true, copyCountField);

        // Shared logic for both radios
        ActionListener radioListener = e -> {
            // Both radios share settingTypeGroup, so once either is chosen this is true and the
            // listener never disables anything. Disabling happens only in the post-save step.
            boolean enable = workstationBasedRadio.isSelected() || panelBasedRadio.isSelected();
            setAllCheckboxesEnabled(enable);
        };

        // These listeners are added on top of the handlers initComponents registered, so one radio
        // click runs both the mode handler and this enable step.
        workstationBasedRadio.addActionListener(radioListener);
        panelBasedRadio.addActionListener(radioListener);
    }
    
    // ------------------ HELPER METHODS ------------------    
    /**
     * Loads settings into form for selected Panel Based or Workstation Based.
     */
    private void loadSelectedSettings() {
        // Panel Based selected
        if (panelBasedRadio.isSelected() && AppContext.panelWorkStationSettings != null) {
            // The shared panel cache object is passed straight through. populateForm only reads
            // its getters and writes nothing back into it.
            WorkStationSettings settings = AppContext.panelWorkStationSettings;
            populateForm(settings);
        }
        // Workstation Based selected
        else if (workstationBasedRadio.isSelected()
                && AppContext.workStationSettingMap.containsKey(getCbSelectedWorkstationId())) {
            // Uses the same combo-derived id as the containsKey check; -1 is looked up like any
            // other key when nothing is selected. If neither branch matches (no cached panel
            // settings, or no map entry for the id), nothing is filled and the form keeps the
            // cleared state queued by the caller.
            WorkStationSettings settings = AppContext.workStationSettingMap.get(getCbSelectedWorkstationId());
            populateForm(settings);
        }
    }

    /**
     * Fills the form from the given settings; used for either settings type.
     * @param settings
     */
    private void populateForm(WorkStationSettings settings) {
        // Deferred to the event thread. Every caller queues clearSelections first, so that clear
        // task sits earlier in the queue and runs before this fill, and the loaded values are not
        // wiped afterwards. The getters run when the task executes, not when it is queued.
        SwingUtilities.invokeLater(() -> {
            // Load job filters
            thisWorkstationCheckBox.setSelected(settings.isFilterThisWorkstation());
            thisPanelCheckBox.setSelected(settings.isFilterThisPanel());
            allJobsCheckBox.setSelected(settings.isFilterAllJob());
            myJobsCheckBox.setSelected(settings.isFilterMyJobs());
            inProgressCheckBox.setSelected(settings.isFilterInProgress());

            // Consumption settings
            useSameBarcodeCheckBox.setSelected(settings.isUseSameBarcode());
            printLabelCheckBox.setSelected(settings.isPrintLabel());

            // Print settings
            printSameBarcodesCheckBox.setSelected(settings.isPrintSameBarcodesAllInOne());

            // Cause menus
            reworkWorkstationCheckBox.setSelected(settings.isReworkCauseWorkstationSelected());
            // Each cause menu (rework, scrap, stop) has independent workstation and workcenter
            // flags. They are plain checkboxes, not grouped, so both of a pair can be on together.
            reworkWorkcenterCheckBox.setSelected(settings.isReworkCauseWorkcenterSelected());

            scrapWorkstationCheckBox.setSelected(settings.isScrapCauseWorkstationSelected());
            scrapWorkcenterCheckBox.setSelected(settings.isScrapCauseWorkcenterSelected());

            stopWorkstationCheckBox.setSelected(settings.isStopCauseWorkstationSelected());
            stopWorkcenterCheckBox.setSelected(settings.isStopCauseWorkcenterSelected());

            // Barcode
            multipleBarcodesCheckBox.setSelected(settings.isUseMultipleBarcodesForComponent());

            // Wizard
            scrapReworkWizardCheckBox.setSelected(settings.isScrapReworkCalculationWizard());

            // Orientation
            if (settings.getDefaultOrientation() != null) {
                // The stored value is compared by equals with 0 and 1: 0 selects landscape and 1
                // selects portrait. Any other value, such as 2, selects neither, so
                // orientationGroup stays empty after the preceding clear.
                if (settings.getDefaultOrientation().equals(0)) {                //0 Landscape     1 Portrait
                    landscapeRadio.setSelected(true);
                } else if (settings.getDefaultOrientation().equals(1)) {
                    portraitRadio.setSelected(true);
                }
            }

            // Copy count
            if (settings.getAutoPrintCopyCount() != null) {
                // clearSelections never resets copyCountField. A null stored count therefore
                // leaves whatever text was already there, such as the initial "1" or the count
                // loaded for the previously shown workstation.
                copyCountField.setText(settings.getAutoPrintCopyCount().toString());
            }

            // Requests one layout pass and one repaint for the whole dialog after all the batched
            // selection changes.
            revalidate();
            repaint();
        });
    }
    
    /**
     * Enables or disables all checkboxes.
     * Runs on the Swing event thread via SwingUtilities.invokeLater()
     * to ensure safe access to UI elements.
     * @param enabled
     */
    private void setAllCheckboxesEnabled(boolean enabled) {
        // Queued like the other form updates, so a call from the constructor or the save path
        // takes effect only when the event thread reaches it. Only checkboxes are covered; the
        // orientation radios and copyCountField are never disabled here.
        SwingUtilities.invokeLater(() -> {
            // Load job filters
            thisWorkstationCheckBox.setEnabled(enabled);
            thisPanelCheckBox.setEnabled(enabled);
            allJobsCheckBox.setEnabled(enabled);
            myJobsCheckBox.setEnabled(enabled);
            inProgressCheckBox.setEnabled(enabled);

            // Consumption
            useSameBarcodeCheckBox.setEnabled(enabled);
            printLabelCheckBox.setEnabled(enabled);

            // Print
            printSameBarcodesCheckBox.setEnabled(enabled); 

            // Cause menus
            reworkWorkstationCheckBox.setEnabled(enabled);
            reworkWorkcenterCheckBox.setEnabled(enabled);

            scrapWorkstationCheckBox.setEnabled(enabled);
            scrapWorkcenterCheckBox.setEnabled(enabled);

            stopWorkstationCheckBox.setEnabled(enabled);
            stopWorkcenterCheckBox.setEnabled(enabled);

            // Barcode
            multipleBarcodesCheckBox.setEnabled(enabled);

            // Wizard
            scrapReworkWizardCheckBox.setEnabled(enabled);
            // One layout and repaint request after all enablement changes.
            revalidate();
            repaint();
        });
    }
        
    /**
     * Clears all form selections and deselects both radio buttons.
     */
    private void clearSelections() {
        // Every mode change, every workstation pick and every successful save calls this first.
        // Because it queues rather than runs, the order of the invokeLater calls decides what the
        // user finally sees: clear first, then populateForm's fill.
        SwingUtilities.invokeLater(() -> {
            workstationBasedRadio.setSelected(false);
            panelBasedRadio.setSelected(false);

            // Load job filters
            thisWorkstationCheckBox.setSelected(false);
            thisPanelCheckBox.setSelected(false);
            allJobsCheckBox.setSelected(false);
            myJobsCheckBox.setSelected(false);
            inProgressCheckBox.setSelected(false);

            // Consumption
            useSameBarcodeCheckBox.setSelected(false);
            printLabelCheckBox.setSelected(false);

            // Print
            printSameBarcodesCheckBox.setSelected(false);

            // Cause menus
            reworkWorkstationCheckBox.setSelected(false);
            reworkWorkcenterCheckBox.setSelected(false);

            scrapWorkstationCheckBox.setSelected(false);
            scrapWorkcenterCheckBox.setSelected(false);

            stopWorkstationCheckBox.setSelected(false);
            stopWorkcenterCheckBox.setSelected(false);

            // Barcode
            multipleBarcodesCheckBox.setSelected(false);

            // Wizard
            scrapReworkWizardCheckBox.setSelected(false);

            // Orientation
            orientationGroup.clearSelection();

            // Orientation is reset through orientationGroup.clearSelection, because both
            // orientation radios share that group. copyCountField and workstationComboBox are not
            // touched, so their text and selection survive a clear.
            revalidate();
            repaint();
        });
    }
    
    // ------------------ BUSINESS HELPER METHODS ------------------  
    /**
     * Load workstations into ComboBox safely (Swing thread-safe).
     */
    private void loadWorkstationList() {
        // Rebuilds the list from AppContext.panelWorkStationList each time workstation mode is
        // chosen. removeAllItems runs first so that repeated selection of the mode does not
        // duplicate entries. Items appear in the order of the map's values().
        SwingUtilities.invokeLater(() -> {
            workstationComboBox.removeAllItems();     
            for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
                // The DTO objects themselves are the items, which lets getCbSelectedWorkstationId
                // cast the selection back to WorkStationDto2.
                workstationComboBox.addItem(workStationDto);
            }
            // Each item is shown as id, number and name joined by " || "; for example, id 12,
            // number "A7" and name "Press" show as "12 || A7 || Press". The numeric arguments to
            // the two helpers are passed as given.
            ComboBoxHelper.applyRenderer(
                workstationComboBox,
                40,
                item -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName()
            );
            CollectionUtils.configureComboBox(workstationComboBox, 20);
            // Adding the first item to an empty JComboBox makes it the selection. Resetting to -1
            // undoes that, so the user must pick from the popup. Until they do, saveSettings
            // rejects workstation mode with a warning and the id lookup yields -1.
            workstationComboBox.setSelectedIndex(-1);
        });
    }

    /**
     * Returns -1 when the combo has no selection, otherwise the workStationId of the selected DTO.
     * The cast holds because the combo only ever receives WorkStationDto2 items.
     */
    private int getCbSelectedWorkstationId() {
        return workstationComboBox.getSelectedItem() != null ? ((WorkStationDto2) workstationComboBox.getSelectedItem()).getWorkStationId() : -1;
    }

    /**
     * Gather data → validate → call service → update UI/message.
     */
    private void saveSettings() {

        // A fresh DTO is built on every save, and only the fields set below come from the form.
        // The chosen mode decides which of workstation id or panel id is filled.
        WorkStationSettings workstationSettingsDto = new WorkStationSettings();
        // The plant id from the session is written in both modes.
        workstationSettingsDto.setPlantId(session.getPlantId());

        // Workstation-based settings
        if (workstationBasedRadio.isSelected()) {
            // Workstation mode requires a combo selection. Index -1 shows a warning and returns
            // before any service call, leaving the form untouched.
            if (workstationComboBox.getSelectedIndex() == -1) {
                MessageDialogs.showMessageWithReport(
                        this,
                        "Please select a workstation.",
                        JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return;
            }
            // Only the workstation id is set in this branch. The panel id and the five job-filter
            // flags stay unset, which matches loadJobPanel being hidden in this mode.
            workstationSettingsDto.setWorkstationId(getCbSelectedWorkstationId());
            
        // Panel-based settings
        } else if (panelBasedRadio.isSelected()) {
            // The panel id comes from the session, not from any control on the form. The
            // job-filter flags are copied only in this branch.
            workstationSettingsDto.setPanelId(session.getPanelId());
            workstationSettingsDto.setFilterThisWorkstation(thisWorkstationCheckBox.isSelected());
            workstationSettingsDto.setFilterThisPanel(thisPanelCheckBox.isSelected());
            workstationSettingsDto.setFilterAllJob(allJobsCheckBox.isSelected());
            workstationSettingsDto.setFilterMyJobs(myJobsCheckBox.isSelected());
            workstationSettingsDto.setFilterInProgress(inProgressCheckBox.isSelected());

        } else {
            // With neither setting-type radio chosen, as after a successful save, the Save button
            // does nothing and shows no message.
            return; // none selected
        }

        // Consumption Settings
        workstationSettingsDto.setUseSameBarcode(useSameBarcodeCheckBox.isSelected());
        // The remaining flags are copied in both modes straight from isSelected. That call ignores
        // enablement, so a disabled checkbox still contributes its checked state.
        workstationSettingsDto.setPrintLabel(printLabelCheckBox.isSelected());

        // Print Settings
        workstationSettingsDto.setPrintSameBarcodesAllInOne(printSameBarcodesCheckBox.isSelected());

        // Cause Menus
        workstationSettingsDto.setReworkCauseWorkstationSelected(reworkWorkstationCheckBox.isSelected());
        // Each cause-menu pair is copied independently, mirroring the way populateForm loads them.
        workstationSettingsDto.setReworkCauseWorkcenterSelected(reworkWorkcenterCheckBox.isSelected());

        workstationSettingsDto.setScrapCauseWorkstationSelected(scrapWorkstationCheckBox.isSelected());
        workstationSettingsDto.setScrapCauseWorkcenterSelected(scrapWorkcenterCheckBox.isSelected());

        workstationSettingsDto.setStopCauseWorkstationSelected(stopWorkstationCheckBox.isSelected());
        workstationSettingsDto.setStopCauseWorkcenterSelected(stopWorkcenterCheckBox.isSelected());

        // Barcode
        workstationSettingsDto.setUseMultipleBarcodesForComponent(multipleBarcodesCheckBox.isSelected());

        // Wizard
        workstationSettingsDto.setScrapReworkCalculationWizard(scrapReworkWizardCheckBox.isSelected());

        // Orientation
        if (landscapeRadio.isSelected()) {
            //0 Landscape     1 Portrait
            workstationSettingsDto.setDefaultOrientation(0);             
        } else if (portraitRadio.isSelected()) {
            // Landscape writes 0 in the branch above and portrait writes 1 here. With neither
            // radio chosen, as after a clear with no stored orientation, setDefaultOrientation is
            // never called on the new DTO.
            workstationSettingsDto.setDefaultOrientation(1); 

        }

        // Pallet Settings
        Integer copyCount  = CollectionUtils.parseIntegerValue(copyCountField);
        // A null result from parseIntegerValue leaves the count unset on the DTO. Any non-null
        // value is sent as given, with no range check in this method.
        if (copyCount != null) {
            workstationSettingsDto.setAutoPrintCopyCount(copyCount);
        }
        
        // Call service
        boolean success = workstationService.saveWorkstationSettings(workstationSettingsDto);
        
        // Only the boolean result is used. On false this method does nothing more: the form keeps
        // its values, stays enabled, and shows no message.
        if (success) {
            MessageDialogs.showMessageWithReport(this, "Workstation Settings saved successfully.", JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);
            // clearSelections and setAllCheckboxesEnabled only queue work. The radio checks below
            // therefore still see the mode that was just saved, because this runs on the event
            // thread from the Save button. The cache refresh depends on that ordering.
            clearSelections();
            setAllCheckboxesEnabled(false);
            
            // Refresh the cached settings after saving
            if (workstationBasedRadio.isSelected()) {
                // The id is read again from the combo, which clearSelections never resets, so it
                // is the same id that was just saved. The call's result is not captured here.
                WorkstationConfigService.getInstance().reloadWorkstationSettings(getCbSelectedWorkstationId());
            
            } else if (panelBasedRadio.isSelected()) {
                // Replaces the shared panel cache with a fresh load for the session panel, so a
                // later switch back to panel mode shows the saved values.
                AppContext.panelWorkStationSettings = WorkstationConfigService.getInstance().loadPanelSettings(session.getPanelId());
            } 
            // Deselects both setting-type radios directly, so no mode is active after a successful
            // save and the next Save click returns early. The visibility of workstationComboBox
            // and loadJobPanel is left as it was.
            settingTypeGroup.clearSelection();
        }
    }
    
    /**
     * Attaches listeners to the text field:
     * - Action listener -> handles Enter
     * - Mouse listener -> handles Click
     * @param onlyNumber
     * @param textField
     */
    private void attachNumericListeners(boolean onlyNumber, JTextField textField) {
        // Each call creates new listener instances.
        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        // Each call creates and adds a new listener pair, so calling this twice on one field
        // registers two sets of handlers. The dialog is passed to both as their owner, along with
        // the numeric flag.
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);

        // Add listeners to the passed text field
        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);
    }
      
    // ------------------ INITIALIZATION ------------------
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All component fields are created before any is configured, so the setup below can add
        // them to groups, panels and tabs in any order.
        settingTypeGroup = new javax.swing.ButtonGroup();
        orientationGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        settingTypePanel = new javax.swing.JPanel();
        panelBasedRadio = new javax.swing.JRadioButton();
        workstationBasedRadio = new javax.swing.JRadioButton();
        settingTypeLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        workstationComboBox = new javax.swing.JComboBox<>();
        tabbedPane = new javax.swing.JTabbedPane();
        palletPanel = new javax.swing.JPanel();
        consumptionPanel = new javax.swing.JPanel();
        multipleBarcodesCheckBox = new javax.swing.JCheckBox();
        checkboxesPanel = new javax.swing.JPanel();
        loadJobPanel = new javax.swing.JPanel();
        inProgressCheckBox = new javax.swing.JCheckBox();
        myJobsCheckBox = new javax.swing.JCheckBox();
        thisPanelCheckBox = new javax.swing.JCheckBox();
        thisWorkstationCheckBox = new javax.swing.JCheckBox();
        allJobsCheckBox = new javax.swing.JCheckBox();
        printPanel = new javax.swing.JPanel();
        printSameBarcodesCheckBox = new javax.swing.JCheckBox();
        landscapeRadio = new javax.swing.JRadioButton();
        portraitRadio = new javax.swing.JRadioButton();
        orientationLabel = new javax.swing.JLabel();
        copyCountLabel = new javax.swing.JLabel();
        copyCountField = new javax.swing.JTextField();
        stopPanel = new javax.swing.JPanel();
        stopWorkcenterCheckBox = new javax.swing.JCheckBox();
        stopWorkstationCheckBox = new javax.swing.JCheckBox();
        componentPanel = new javax.swing.JPanel();
        printLabelCheckBox = new javax.swing.JCheckBox();
        useSameBarcodeCheckBox = new javax.swing.JCheckBox();
        reworkPanel = new javax.swing.JPanel();
        reworkWorkcenterCheckBox = new javax.swing.JCheckBox();
        reworkWorkstationCheckBox = new javax.swing.JCheckBox();
        scrapPanel = new javax.swing.JPanel();
        scrapWorkcenterCheckBox = new javax.swing.JCheckBox();
        scrapWorkstationCheckBox = new javax.swing.JCheckBox();
        generalPanel = new javax.swing.JPanel();
        settingsPanel = new javax.swing.JPanel();
        scrapReworkWizardCheckBox = new javax.swing.JCheckBox();

        // Closing disposes the dialog. Because it is undecorated there is no title-bar close, and
        // in this class the Back button is the path that calls dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A fixed 1280x800 window. With resizing off and AbsoluteLayout, every position below is a
        // pixel coordinate in that space.
        setMinimumSize(new java.awt.Dimension(1280, 800));
        setModal(true);
        setUndecorated(true);
        setResizable(false);
        // With AbsoluteLayout, each add passes AbsoluteConstraints(x, y, width, height), and -1
        // for a dimension means the component's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        contentPanel.setBackground(new java.awt.Color(51, 51, 51));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 51)));
        // The 1280x664 sizes are only hints. contentPanel is finally added with 1280x800
        // constraints, which is why buttons placed at y=730 still fall inside it.
        contentPanel.setMinimumSize(new java.awt.Dimension(1280, 664));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 664));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        // getResource returns null for a missing image and ImageIcon rejects a null URL, so every
        // icon path used here must exist on the classpath or building the dialog fails.
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Back only disposes the dialog. Unsaved edits are dropped without a prompt.
                closeDialog(evt);
            }
        });
        contentPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 730, 170, 60));

        saveButton.setBackground(new java.awt.Color(0, 204, 51));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Runs the whole gather, validate and save sequence on the event thread.
                onSaveClicked(evt);
            }
        });
        contentPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 730, 170, 60));

        settingTypePanel.setBackground(new java.awt.Color(0, 102, 102));
        settingTypePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Sharing settingTypeGroup lets only one mode be selected at a time.
        settingTypeGroup.add(panelBasedRadio);
        panelBasedRadio.setFont(new java.awt.Font("Tahoma", 1, 18));
        panelBasedRadio.setForeground(new java.awt.Color(255, 255, 255));
        panelBasedRadio.setText("Panel-based");
        panelBasedRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Fires together with the enable listener added in the constructor.
                onPanelBasedSelected(evt);
            }
        });
        settingTypePanel.add(panelBasedRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 20, 210, -1));

        settingTypeGroup.add(workstationBasedRadio);
        workstationBasedRadio.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationBasedRadio.setForeground(new java.awt.Color(255, 255, 255));
        workstationBasedRadio.setText("Workstation-based");
        workstationBasedRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWorkstationBasedSelected(evt);
            }
        });
        settingTypePanel.add(workstationBasedRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 20, 280, -1));

        settingTypeLabel.setBackground(new java.awt.Color(0, 102, 204));
        settingTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        settingTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        settingTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        settingTypeLabel.setText("Setting Type");
        settingTypeLabel.setOpaque(true);
        settingTypePanel.add(settingTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 160, 70));

        contentPanel.add(settingTypePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 700, 70));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 153, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("WORKSTATION SETTINGS");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 40));

        workstationComboBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        // Stays hidden until workstation mode is chosen and is hidden again when panel mode is
        // chosen.
        workstationComboBox.setVisible(false);
        workstationComboBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                // Settings are reloaded whenever the popup closes, even when the user reopens it
                // and keeps the same item or cancels.
                onWorkstationPopupClosed(evt);
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
            }
        });
        contentPanel.add(workstationComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 40, 550, 70));

        tabbedPane.setFont(new java.awt.Font("Tahoma", 1, 14));

        palletPanel.setBackground(new java.awt.Color(0, 0, 0));
        palletPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        consumptionPanel.setBackground(new java.awt.Color(0, 51, 51));
        consumptionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Consumption Settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(255, 204, 0))); // NOI18N
        consumptionPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        multipleBarcodesCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        multipleBarcodesCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        multipleBarcodesCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        multipleBarcodesCheckBox.setBorderPainted(true);
        multipleBarcodesCheckBox.setLabel("Use Multiple Barcode for Same Component");
        multipleBarcodesCheckBox.setText(CollectionUtils.formatMessage("Use Multiple Barcode for Same Component"));
        consumptionPanel.add(multipleBarcodesCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 320, 40));

        // The Pallet tab holds only the multiple-barcodes option, inside consumptionPanel.
        palletPanel.add(consumptionPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 370, 190));

        tabbedPane.addTab("Pallet", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet-25.png")), palletPanel); // NOI18N

        checkboxesPanel.setBackground(new java.awt.Color(0, 0, 0));
        checkboxesPanel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        checkboxesPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        loadJobPanel.setBackground(new java.awt.Color(0, 51, 51));
        loadJobPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Load Job Menu", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(255, 204, 0))); // NOI18N
        // Hidden at start. onPanelBasedSelected shows it and onWorkstationBasedSelected hides it,
        // so the job filters are editable only in panel mode.
        loadJobPanel.setVisible(false);
        loadJobPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        inProgressCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        inProgressCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        inProgressCheckBox.setText("In Progress");
        inProgressCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        inProgressCheckBox.setBorderPainted(true);
        loadJobPanel.add(inProgressCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 200, 30));

        myJobsCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        myJobsCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        myJobsCheckBox.setText("My Jobs");
        myJobsCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        myJobsCheckBox.setBorderPainted(true);
        loadJobPanel.add(myJobsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 200, 30));

        thisPanelCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        thisPanelCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        thisPanelCheckBox.setText("This Panel");
        thisPanelCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        thisPanelCheckBox.setBorderPainted(true);
        loadJobPanel.add(thisPanelCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 150, 200, 30));

        thisWorkstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        thisWorkstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        thisWorkstationCheckBox.setText("This Workstation");
        thisWorkstationCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        thisWorkstationCheckBox.setBorderPainted(true);
        loadJobPanel.add(thisWorkstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 200, 30));

        allJobsCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        allJobsCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        allJobsCheckBox.setText("All Jobs");
        allJobsCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        allJobsCheckBox.setBorderPainted(true);
        loadJobPanel.add(allJobsCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 190, 200, 30));

        checkboxesPanel.add(loadJobPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 390, 250));

        printPanel.setBackground(new java.awt.Color(0, 51, 51));
        printPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Print Settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(255, 204, 0))); // NOI18N
        printPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        printSameBarcodesCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        printSameBarcodesCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        printSameBarcodesCheckBox.setText("Print Same Barcode All in One");
        printSameBarcodesCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        printSameBarcodesCheckBox.setBorderPainted(true);
        printPanel.add(printSameBarcodesCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 300, 30));

        // Both orientation radios share orientationGroup, which is what lets clearSelections empty
        // them in one call.
        orientationGroup.add(landscapeRadio);
        landscapeRadio.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        landscapeRadio.setForeground(new java.awt.Color(255, 255, 255));
        landscapeRadio.setText("Landscape");
        printPanel.add(landscapeRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 210, -1, -1));

        orientationGroup.add(portraitRadio);
        portraitRadio.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        portraitRadio.setForeground(new java.awt.Color(255, 255, 255));
        portraitRadio.setText("Portrait");
        printPanel.add(portraitRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 210, -1, -1));

        orientationLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        orientationLabel.setForeground(new java.awt.Color(255, 255, 255));
        orientationLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        orientationLabel.setText("Default Orientation");
        orientationLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        printPanel.add(orientationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 180, 300, 30));

        copyCountLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        copyCountLabel.setForeground(new java.awt.Color(255, 255, 255));
        copyCountLabel.setText("Auto Pallet Printing Copy Count");
        copyCountLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        printPanel.add(copyCountLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 240, 30));

        copyCountField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        copyCountField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // The initial text before any load. populateForm replaces it only when a stored count is
        // non-null.
        copyCountField.setText("1");
        copyCountField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        printPanel.add(copyCountField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 70, 60, 30));

        checkboxesPanel.add(printPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 10, 400, 250));

        stopPanel.setBackground(new java.awt.Color(0, 51, 51));
        stopPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Stop Cause Menu", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(235, 61, 64))); // NOI18N
        stopPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        stopWorkcenterCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        stopWorkcenterCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        stopWorkcenterCheckBox.setText("Workcenter");
        stopWorkcenterCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        stopWorkcenterCheckBox.setBorderPainted(true);
        stopPanel.add(stopWorkcenterCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 200, 30));

        stopWorkstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        stopWorkstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        stopWorkstationCheckBox.setText("Workstation");
        stopWorkstationCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        stopWorkstationCheckBox.setBorderPainted(true);
        stopPanel.add(stopWorkstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 200, 30));

        checkboxesPanel.add(stopPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 280, 400, 250));

        componentPanel.setBackground(new java.awt.Color(0, 51, 51));
        componentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Component Consumption", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(255, 204, 0))); // NOI18N
        componentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        printLabelCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        printLabelCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        printLabelCheckBox.setText("Print Label");
        printLabelCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        printLabelCheckBox.setBorderPainted(true);
        componentPanel.add(printLabelCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 200, 30));

        useSameBarcodeCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        useSameBarcodeCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        useSameBarcodeCheckBox.setText("Use Same Barcode");
        useSameBarcodeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        useSameBarcodeCheckBox.setBorderPainted(true);
        componentPanel.add(useSameBarcodeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 200, 30));

        checkboxesPanel.add(componentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 10, 400, 250));

        reworkPanel.setBackground(new java.awt.Color(0, 51, 51));
        reworkPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Rework Cause Menu", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(51, 102, 255))); // NOI18N
        reworkPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        reworkWorkcenterCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        reworkWorkcenterCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        reworkWorkcenterCheckBox.setText("Workcenter");
        reworkWorkcenterCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        reworkWorkcenterCheckBox.setBorderPainted(true);
        reworkPanel.add(reworkWorkcenterCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 200, 30));

        reworkWorkstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        reworkWorkstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        reworkWorkstationCheckBox.setText("Workstation");
        reworkWorkstationCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        reworkWorkstationCheckBox.setBorderPainted(true);
        reworkPanel.add(reworkWorkstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 200, 30));

        checkboxesPanel.add(reworkPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 280, 390, 250));

        scrapPanel.setBackground(new java.awt.Color(0, 51, 51));
        scrapPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Scrap Cause Menu", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(180, 100, 0))); // NOI18N
        scrapPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        scrapWorkcenterCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        scrapWorkcenterCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        scrapWorkcenterCheckBox.setText("Workcenter");
        scrapWorkcenterCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        scrapWorkcenterCheckBox.setBorderPainted(true);
        scrapPanel.add(scrapWorkcenterCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 200, 30));

        scrapWorkstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        scrapWorkstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        scrapWorkstationCheckBox.setText("Workstation");
        scrapWorkstationCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        scrapWorkstationCheckBox.setBorderPainted(true);
        scrapPanel.add(scrapWorkstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 200, 30));

        checkboxesPanel.add(scrapPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(830, 280, 400, 250));

        // The Checkboxes tab groups the job-filter, component, print, stop, rework and scrap
        // panels.
        tabbedPane.addTab("Checkboxes", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/checkbox-checked-25.png")), checkboxesPanel); // NOI18N

        generalPanel.setBackground(new java.awt.Color(0, 0, 0));
        generalPanel.setMaximumSize(new java.awt.Dimension(1230, 420));
        generalPanel.setMinimumSize(new java.awt.Dimension(1230, 420));
        generalPanel.setPreferredSize(new java.awt.Dimension(1230, 420));
        generalPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        settingsPanel.setBackground(new java.awt.Color(0, 51, 51));
        settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(204, 255, 204), 2, true), "Settings", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", 1, 18), new java.awt.Color(255, 204, 0))); // NOI18N
        multipleBarcodesCheckBox.setText(CollectionUtils.formatMessage("Use Multiple Barcode for Same Component"));
        settingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        scrapReworkWizardCheckBox.setFont(new java.awt.Font("Tahoma", 1, 14));
        scrapReworkWizardCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        scrapReworkWizardCheckBox.setText("Calculate Scrap/Rework Wizard");
        scrapReworkWizardCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 2));
        scrapReworkWizardCheckBox.setBorderPainted(true);
        scrapReworkWizardCheckBox.setText(CollectionUtils.formatMessage("Calculate Scrap/Rework Wizard"));
        settingsPanel.add(scrapReworkWizardCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 320, 30));

        generalPanel.add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 370, 190));

        // The General tab holds only the scrap/rework wizard option, inside settingsPanel.
        tabbedPane.addTab("General", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/setup-settings-40.png")), generalPanel); // NOI18N

        contentPanel.add(tabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 1260, 610));

        // Custom tab headers replace the default title rendering with a JLabel showing the same
        // text and icon as the addTab call. indexOfComponent finds each tab by its panel, so the
        // lookup does not depend on the order the tabs were added.
        int index1 = tabbedPane.indexOfComponent(checkboxesPanel);
        JLabel customTab1 = new JLabel("Checkboxes");
        customTab1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/checkbox-checked-25.png"))); 
        customTab1.setHorizontalTextPosition(SwingConstants.RIGHT);
        customTab1.setIconTextGap(5); // space between icon and text
        customTab1.setFont(new java.awt.Font("Tahoma", 1, 14)); 
        tabbedPane.setTabComponentAt(index1, customTab1);
        
        int index2 = tabbedPane.indexOfComponent(palletPanel);
        JLabel customTab2 = new JLabel("Pallet");
        customTab2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/pallet-25.png"))); 
        customTab2.setHorizontalTextPosition(SwingConstants.RIGHT);
        customTab2.setIconTextGap(5); // space between icon and text
        customTab2.setFont(new java.awt.Font("Tahoma", 1, 14)); 
        tabbedPane.setTabComponentAt(index2, customTab2);

        int index3 = tabbedPane.indexOfComponent(generalPanel);
        JLabel customTab3 = new JLabel("General");
        customTab3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/setup-settings-40.png"))); 
        customTab3.setHorizontalTextPosition(SwingConstants.RIGHT);
        customTab3.setIconTextGap(5); // space between icon and text
        customTab3.setFont(new java.awt.Font("Tahoma", 1, 14)); 
        tabbedPane.setTabComponentAt(index3, customTab3);
        
        // contentPanel fills the whole 1280x800 dialog.
        getContentPane().add(contentPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 800));

        // Sizes the dialog so the constructor's setLocationRelativeTo can centre it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void closeDialog(ActionEvent evt) {//GEN-FIRST:event_closeDialog
        // Releases the dialog. Because it is modal, the caller's blocking setVisible call returns
        // at this point.
        dispose();
    }//GEN-LAST:event_closeDialog

    private void onSaveClicked(ActionEvent evt) {//GEN-FIRST:event_onSaveClicked
        // All save logic lives in saveSettings; this handler only forwards the click.
        saveSettings();
    }//GEN-LAST:event_onSaveClicked

    // Loads the saved panel-based settings
    private void onPanelBasedSelected(ActionEvent evt) {//GEN-FIRST:event_onPanelBasedSelected
        // The clear is queued first so that any fill queued by loadSelectedSettings lands after
        // it. If the event arrives with the radio not selected, only the clear happens.
        clearSelections();
        if (panelBasedRadio.isSelected()) {
            workstationComboBox.setVisible(false);
            // Shows the job-filter panel only in this mode, which matches saveSettings writing
            // those flags only in panel mode.
            loadJobPanel.setVisible(true);
            // Fills from AppContext.panelWorkStationSettings when that cache is non-null;
            // otherwise the form stays cleared.
            loadSelectedSettings();     // Load saved settings for selected panel
        }
    }//GEN-LAST:event_onPanelBasedSelected

    // Shows the workstation list for workstation-based settings
    private void onWorkstationBasedSelected(ActionEvent evt) {//GEN-FIRST:event_onWorkstationBasedSelected
        // Entering workstation mode clears the form and rebuilds the list. No settings load until
        // a workstation is picked from the popup.
        clearSelections();
        if (workstationBasedRadio.isSelected()) {
            workstationComboBox.setVisible(true);
            loadJobPanel.setVisible(false);
            // The rebuild also resets the combo to no selection, so any workstation picked earlier
            // must be picked again.
            loadWorkstationList();
        }
    }//GEN-LAST:event_onWorkstationBasedSelected

    // Loads the saved settings after a workstation is selected
    private void onWorkstationPopupClosed(PopupMenuEvent evt) {//GEN-FIRST:event_onWorkstationPopupClosed
        // The clear and the load are queued in that order. With index -1 only the clear runs and
        // the form stays empty.
        clearSelections();
        if (workstationComboBox.getSelectedIndex() != -1) {
            loadSelectedSettings();     // Load saved settings for selected workstation
        }
    }//GEN-LAST:event_onWorkstationPopupClosed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox allJobsCheckBox;
    private javax.swing.JButton backButton;
    private javax.swing.JPanel checkboxesPanel;
    /**
     * The only free-text input. The constructor attaches its numeric Enter and click handlers, and
     * saveSettings parses it into the auto-print copy count.
     */
    private javax.swing.JTextField copyCountField;
    private javax.swing.JLabel copyCountLabel;
    private javax.swing.JPanel componentPanel;
    private javax.swing.JPanel consumptionPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JCheckBox inProgressCheckBox;
    /**
     * Its visibility is toggled by the mode handlers; populateForm and clearSelections still set
     * its checkboxes in both modes.
     */
    private javax.swing.JPanel loadJobPanel;
    private javax.swing.JRadioButton landscapeRadio;
    private javax.swing.JCheckBox multipleBarcodesCheckBox;
    /**
     * Groups landscapeRadio and portraitRadio. saveSettings maps them to 0 and 1.
     */
    private javax.swing.ButtonGroup orientationGroup;
    private javax.swing.JLabel orientationLabel;
    private javax.swing.JPanel palletPanel;
    private javax.swing.JRadioButton panelBasedRadio;
    private javax.swing.JRadioButton portraitRadio;
    private javax.swing.JPanel printPanel;
    private javax.swing.JCheckBox printLabelCheckBox;
    private javax.swing.JCheckBox printSameBarcodesCheckBox;
    private javax.swing.JCheckBox myJobsCheckBox;
    private javax.swing.JPanel reworkPanel;
    private javax.swing.JCheckBox reworkWorkcenterCheckBox;
    private javax.swing.JCheckBox reworkWorkstationCheckBox;
    private javax.swing.JCheckBox scrapReworkWizardCheckBox;
    private javax.swing.JPanel scrapPanel;
    private javax.swing.JCheckBox scrapWorkcenterCheckBox;
    private javax.swing.JCheckBox scrapWorkstationCheckBox;
    private javax.swing.JButton saveButton;
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JLabel settingTypeLabel;
    private javax.swing.JPanel settingTypePanel;
    /**
     * Groups the two mode radios. Clearing it after a save leaves the dialog with no active mode.
     */
    private javax.swing.ButtonGroup settingTypeGroup;
    private javax.swing.JPanel stopPanel;
    private javax.swing.JCheckBox stopWorkcenterCheckBox;
    private javax.swing.JCheckBox stopWorkstationCheckBox;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JCheckBox thisPanelCheckBox;
    private javax.swing.JCheckBox thisWorkstationCheckBox;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JCheckBox useSameBarcodeCheckBox;
    private javax.swing.JRadioButton workstationBasedRadio;
    /**
     * Holds WorkStationDto2 items only, filled by loadWorkstationList and read back through
     * getCbSelectedWorkstationId.
     */
    private javax.swing.JComboBox<WorkStationDto2> workstationComboBox;
    // End of variables declaration//GEN-END:variables
}
