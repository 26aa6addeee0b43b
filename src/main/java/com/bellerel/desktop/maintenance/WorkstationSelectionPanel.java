/*
 * Lets an operator choose which workstation this machine is bound to, and run machine-level
 * maintenance actions: update script, reboot, property editor and closing the app. The constructor
 * builds the fixed widget tree, stores the parent frame and navigation listener, and registers
 * with the LocaleManager. It then calls reload. reload builds the paginated, sortable workstation
 * table once a database connection exists, fills the current id and name and the plant list, and
 * applies the plant and search filter. Select&Save writes the chosen row into the shared
 * AppContext, persists properties, updates the workstation state in the database and asks the main
 * frame to close. Update runs a script on a one-thread executor, and only after a confirmation and
 * an RFID master-permission check.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.WorkStationPageModel;
import com.bellerel.desktop.service2.PlantService;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so the LocaleManager given to the constructor can call onLocaleChanged
 * and getFontContainer. The widget fields declared at the bottom are created in initComponents, so
 * every other method assumes that has already run.
 */
public class WorkstationSelectionPanel extends JPanel implements Localizable {

    Logger log = LoggerFactory.getLogger(WorkstationSelectionPanel.class);
    private JFrame mainFrame;
    private ChangeFormEventListener formChangeListener;
    /**
     * Localized dialog texts assigned only in applyTranslations; the handlers read
     * databaseAlertMessage, confirmWorkStationMessage and workstationNotSelectedMessage from these
     * fields instead of translating at click time.
     */
    private String saveQuestionMessage;
    private String databaseAlertMessage;
    private String confirmWorkStationMessage;
    private String databaseConnectedMessage;
    private String testingMessage;
    private String testConnectionText;
    private String connectedSuccessMessage;
    private String connectedFailMessage;
    private String workstationNotSelectedMessage;
    /**
     * The locale subject this panel registered itself with in the constructor.
     */
    private LocaleManager formEventSource;
    /**
     * Captured once when the panel is created; it supplies the database-connection flag, the
     * current workstation id and name, and receives the new selection in onSelectSaveClicked.
     */
    AppContext settings = AppContext.getInstance();
    /**
     * paginator, query, workstationTable and tableModel are created together in reload, and only
     * when a database connection exists; until then they are null, which onSearchClicked checks
     * through paginator.
     */
    PaginationPanel<WorkStationDto2> paginator;
    WorkStationPageModel query;
    JTable workstationTable;
    ObjectTableModel<WorkStationDto2> tableModel;
    /**
     * Plant list from the last reload; applyFilter uses it to turn the combo box's selected name
     * back into a plant id.
     */
    private List<PlantDto> plants;
    /**
     * One worker thread, so update runs queue one after another and the waiting and retry sleeps
     * in runUpdateScript stay off the Swing event thread.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Pulls each label, button text and stored message through AppContext.translate by key. It is
     * called from onLocaleChanged; openIniButton and the password prompt keep the text set in
     * code.
     */
    void applyTranslations() {

        closeAppButton.setText(AppContext.getInstance().translate("mainSetUpForm_btn_CloseApp"));

        updateButton.setText(AppContext.getInstance().translate("update"));

        restartButton.setText(AppContext.getInstance().translate("restart"));
        titleLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblWorkStationSelection"));
        nameLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblName"));
        idLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblId"));
        searchButton.setText(AppContext.getInstance().translate("search"));
        upButton.setText(AppContext.getInstance().translate("up"));
        downButton.setText(AppContext.getInstance().translate("down"));
        selectSaveButton.setText(AppContext.getInstance().translate("mainSetUpForm_btn_SelectSave"));
        dcdSettingsButton.setText(AppContext.getInstance().translate("mainSetUpForm_btn_DcdSettings"));
        backButton.setText(AppContext.getInstance().translate("back"));
        saveQuestionMessage = AppContext.getInstance().translate("mainSetUpForm_saveQuestion");
        databaseAlertMessage = AppContext.getInstance().translate("mainSetUpForm_databaseAlert");
        confirmWorkStationMessage = AppContext.getInstance().translate("mainSetUpForm_confirmWorkStation");
        databaseConnectedMessage = AppContext.getInstance().translate("mainSetUpForm_databaseConnectionSuccessful");
        testingMessage = AppContext.getInstance().translate("mainSetUpForm_testing");
        testConnectionText = AppContext.getInstance().translate("mainSetUpForm_testConnection");
        connectedSuccessMessage = AppContext.getInstance().translate("mainSetUpForm_connectedSuccessfully");
        connectedFailMessage = AppContext.getInstance().translate("mainSetUpForm_connectedUnSuccessful");
        workstationNotSelectedMessage = AppContext.getInstance().translate("workstation-not-selected-message");
        plantLabel.setText(AppContext.getInstance().translate("plant"));
        searchLabel.setText(AppContext.getInstance().translate("search"));

    }

    /**
     * initComponents must come first because reload writes into nameField, idField, plantComboBox
     * and tablePanel; registration with the locale subject happens before the first reload.
     */
    public WorkstationSelectionPanel(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        initComponents();
        mainFrame = parentFrame;
        formChangeListener = changeFormEventListener;
        formEventSource = subject;
        formEventSource.addObserver(this);
        reload();
    }

    /**
     * Shares one TextFieldActionListener and one NumericMouseAdapter across all given fields, both
     * built with the same onlyNumber flag and the main frame.
     */
    private void attachInputHandlers(boolean onlyNumber, JTextField... textFields) {
        TextFieldActionListener actionListener = new TextFieldActionListener(mainFrame, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(mainFrame, onlyNumber);
        for (JTextField jTextField : textFields) {
            jTextField.addActionListener(actionListener);
            jTextField.addMouseListener(mouseAdapter);
        }
    }

    /**
     * Called by the LocaleManager when the locale changes; re-reads every translated text and
     * message field.
     */
    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }

    /**
     * Returns the panel itself, so the whole component tree under it is the container offered to
     * the locale manager.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Can be called repeatedly. The table and paginator are built on the first call that finds a
     * database connection, while the id and name fields, plant list and filter are refreshed on
     * every call. Any exception, including a failure to load plants, ends in an error dialog with
     * a report instead of propagating.
     */
    public void reload() {
        try {
            // The null check keeps the table from being built twice; if the first call had no
            // connection, a later reload with a connection builds it.
            if (settings.isDbConnection() && this.paginator == null) {

                tableModel = new EntityTableModel<>(WorkStationDto2.class);
                workstationTable = new JTable(tableModel);
                workstationTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                    }
                });
                workstationTable.setRowHeight(25);
                // With sorting on, view row indices differ from model indices, which is why
                // onSelectSaveClicked converts the selected row before reading values.
                workstationTable.setAutoCreateRowSorter(true);

                TableColumnModel columnModel = workstationTable.getColumnModel();
                // Column 2 is widened; onSelectSaveClicked reads the workstation name from this
                // same column index of the model.
                columnModel.getColumn(2).setPreferredWidth(300);

                // The page model wraps the same tableModel the JTable shows, so a paginator
                // refresh updates the visible rows.
                query = new WorkStationPageModel(tableModel);

                paginator = PaginationPanel.create(workstationTable, query, new int[]{5, 10, 20, 50, 75, 100}, 100, 14, 14, 50);

                // Replaces the GroupLayout placeholder set in initComponents so the paginator
                // content fills the panel.
                tablePanel.setLayout(new BorderLayout());
                tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);

                // Preselects the first row when the page has data, giving the up, down and select
                // buttons a starting row.
                if (paginator.getTable().getRowCount() > 0) {
                    paginator.getTable().setRowSelectionInterval(0, 0);
                }

            }
            // Concatenating with an empty string turns the id into text for the read-only field.
            idField.setText(settings.getWorkstationId() + "");
            nameField.setText(settings.getWorkstationName());

            // Plants are loaded on every reload, even when the table could not be built.
            plants = PlantService.getInstance().getPlantList();
            String plantIds = plants.stream()
                    .map(plant -> String.valueOf(plant.getPlantId()))
                    .collect(Collectors.joining(", "));

            log.info("MainSetUpForm plantlist {}", plantIds);

            // Clears the four placeholder items from initComponents. When the first plant is added
            // to the now empty model, Swing selects it. A later plant whose id equals AppContext's
            // plant id replaces that selection. Example: plants A(1), B(2) with current plant 2
            // select B; with current plant 7, A stays selected.
            plantComboBox.removeAllItems();
            plants.forEach(item -> {
                plantComboBox.addItem(item.getPlantName());
                if (item.getPlantId().equals(AppContext.getInstance().getPlantId())) {
                    plantComboBox.setSelectedItem(item.getPlantName());
                }
            });
            // Appended after the real plants and without a PlantDto of that name, so choosing it
            // makes applyFilter send plant id 0.
            plantComboBox.addItem("--Select Plant--");

            // applyFilter dereferences query and paginator, so it runs only once they exist.
            if (paginator != null) {
                applyFilter();
            }

        } catch (Exception e) {
            log.error("Exception", e);
            // Falls back to toString when the exception carries no message, so the dialog never
            // shows an empty text.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Requires query and paginator to exist. It maps the combo box's selected name to a plant id
     * by exact name match, taking the first match when names repeat. It uses 0 when the plant list
     * is empty or nothing matches, sets the search text and then refreshes the page.
     */
    private void applyFilter() {

        if (this.plants != null && !this.plants.isEmpty()) {

            Optional<PlantDto> plant = plants.stream().filter(item -> item.getPlantName().equals(plantComboBox.getSelectedItem())).findFirst();
            if (plant.isPresent()) {
                query.setPlantId(plant.get().getPlantId());
            } else {
                query.setPlantId(0);
            }

        } else {
            query.setPlantId(0);
        }
        // The search text is passed as typed, including an empty string.
        query.setSearchWsName(searchField.getText());

        paginator.refresh();

    }

    /**
     * Runs on the executor thread started by onUpdateClicked. It makes up to three attempts and
     * stops at the first exit code of 0. Example: attempt 1 exits with 1, the thread sleeps 5000
     * ms, and attempt 2 exits with 0, so the loop ends with no further sleep. The worst case is
     * three attempts with two 5-second pauses.
     */
    public void runUpdateScript() {

        int maxAttempts = 3;
        int retryDelay = 5000;
        boolean success = false;

        for (int attempt = 1; attempt <= maxAttempts && !success; attempt++) {
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();

                // The relative script path is resolved against the working directory of this Java
                // process.
                String scriptPath = "./meta.sh";
                String command = "sudo";
                
                processBuilder.command(command, scriptPath);

                // Inheriting both streams sends the script's output to this process's own console,
                // and no pipe has to be read for waitFor to return.
                processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
                processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

                Process process = processBuilder.start();

                // Notify user that an update is in progress
                MessageDialogs.showMessageWithReport(
                        this,
                        settings.translate("panel-update-message"),
                        JOptionPane.WARNING_MESSAGE,
                        null
                );

                // Blocks the worker thread until the script exits; the exit code alone decides
                // success.
                int exitCode = process.waitFor();

                if (exitCode == 0) {
                    log.info("Machine update success ................");
                    success = true;
                } else {
                    log.info("Machine update error, attempt " + attempt + " of " + maxAttempts + " ................");
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                log.error("Machine update ERROR1................", e);
                MessageDialogs.showMessageWithReport(
                        this,
                        settings.translate("panel-update-error"),
                        JOptionPane.ERROR_MESSAGE,
                        ErrorInfo.fromException(e)
                );
            }

            // Sleeps only between attempts, never after the last one. An interrupt during the
            // pause restores the thread's interrupt flag and abandons the remaining attempts.
            if (!success && attempt < maxAttempts) {
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    log.error("Interrupted during retry delay", e);
                    break;
                }
            }
        }

        // Final failure is only logged; no dialog is shown here beyond those raised per attempt.
        if (!success) {
            log.error("Machine update failed after " + maxAttempts + " attempts.");

        }
    }

    /**
     * Builds the fixed widget tree with absolute coordinates inside a 1280x664 content panel. The
     * left column holds restart, update, close and Open System.ini; the header, table and bottom
     * buttons start at x=352. The texts set here are the defaults that applyTranslations
     * overwrites.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        contentPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        idLabel = new JLabel();
        idField = new JTextField();
        spacerPanel = new JPanel();
        searchField = new JTextField();
        searchButton = new JButton();
        plantComboBox = new JComboBox<>();
        plantLabel = new JLabel();
        searchLabel = new JLabel();
        buttonPanel = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        selectSaveButton = new JButton();
        dcdSettingsButton = new JButton();
        backButton = new JButton();
        tablePanel = new JPanel();
        footerPanel = new JPanel();
        closeAppButton = new JButton();
        updateButton = new JButton();
        restartButton = new JButton();
        openIniButton = new JButton();

        setBackground(new Color(18, 21, 32));
        // A one-row GridLayout lets the single contentPanel fill this panel.
        setLayout(new GridLayout(1, 0));

        contentPanel.setBackground(new Color(40, 55, 62));
        contentPanel.setPreferredSize(new Dimension(1280, 664));
        contentPanel.setLayout(new AbsoluteLayout());

        headerPanel.setBackground(new Color(84, 113, 126));
        headerPanel.setLayout(new AbsoluteLayout());

        titleLabel.setFont(new Font("Tahoma", 1, 16)); // NOI18N
        titleLabel.setForeground(new Color(165, 208, 65));
        titleLabel.setText("WORKSTATION SELECTION");
        headerPanel.add(titleLabel, new AbsoluteConstraints(200, 0, 320, 34));

        nameLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        nameLabel.setForeground(new Color(255, 255, 255));
        nameLabel.setText("Name");
        headerPanel.add(nameLabel, new AbsoluteConstraints(10, 25, 77, 30));

        nameField.setEditable(false);
        nameField.setBackground(new Color(200, 200, 200));
        nameField.setFont(new Font("Dialog", 1, 14)); // NOI18N
        headerPanel.add(nameField, new AbsoluteConstraints(10, 60, 220, 35));

        idLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        idLabel.setForeground(new Color(255, 255, 255));
        idLabel.setText("ID");
        headerPanel.add(idLabel, new AbsoluteConstraints(270, 35, 56, 20));

        idField.setEditable(false);
        idField.setBackground(new Color(200, 200, 200));
        idField.setFont(new Font("Dialog", 1, 14)); // NOI18N
        headerPanel.add(idField, new AbsoluteConstraints(240, 60, 150, 35));

        // spacerPanel has zero height and only reserves width inside the header.
        GroupLayout jPanel5Layout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 1089, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );

        headerPanel.add(spacerPanel, new AbsoluteConstraints(0, 151, -1, -1));

        searchField.setFont(new Font("Dialog", 1, 14)); // NOI18N
        headerPanel.add(searchField, new AbsoluteConstraints(610, 60, 180, 35));

        searchButton.setBackground(new Color(53, 86, 99));
        searchButton.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        searchButton.setForeground(new Color(255, 255, 255));
        searchButton.setText("Enter");
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        headerPanel.add(searchButton, new AbsoluteConstraints(810, 50, 105, 46));

        plantComboBox.setFont(new Font("Dialog", 1, 14)); // NOI18N
        // Placeholder items; reload removes them and fills in real plant names.
        plantComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        plantComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onPlantChanged(evt);
            }
        });
        headerPanel.add(plantComboBox, new AbsoluteConstraints(400, 60, 200, 40));

        plantLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        plantLabel.setForeground(new Color(255, 255, 255));
        plantLabel.setText("Plant");
        headerPanel.add(plantLabel, new AbsoluteConstraints(450, 40, -1, -1));

        searchLabel.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        searchLabel.setForeground(new Color(255, 255, 255));
        searchLabel.setText("Search");
        headerPanel.add(searchLabel, new AbsoluteConstraints(620, 40, -1, -1));

        contentPanel.add(headerPanel, new AbsoluteConstraints(352, 8, 927, 101));

        buttonPanel.setBackground(new Color(40, 55, 62));
        buttonPanel.setLayout(new AbsoluteLayout());

        upButton.setBackground(new Color(53, 86, 99));
        upButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        upButton.setForeground(new Color(255, 255, 255));
        upButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Up36.png"))); // NOI18N
        upButton.setHorizontalAlignment(SwingConstants.LEFT);
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onUpClicked(evt);
            }
        });
        buttonPanel.add(upButton, new AbsoluteConstraints(0, 0, 130, 80));

        downButton.setBackground(new Color(53, 86, 99));
        downButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        downButton.setForeground(new Color(255, 255, 255));
        downButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Down36.png"))); // NOI18N
        downButton.setHorizontalAlignment(SwingConstants.LEFT);
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDownClicked(evt);
            }
        });
        buttonPanel.add(downButton, new AbsoluteConstraints(152, 0, 129, 80));

        selectSaveButton.setBackground(new Color(53, 86, 99));
        selectSaveButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        selectSaveButton.setForeground(new Color(255, 255, 255));
        selectSaveButton.setText("SELECT&SAVE");
        selectSaveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSelectSaveClicked(evt);
            }
        });
        buttonPanel.add(selectSaveButton, new AbsoluteConstraints(300, 0, 220, 84));

        dcdSettingsButton.setBackground(new Color(53, 86, 99));
        dcdSettingsButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        dcdSettingsButton.setForeground(new Color(255, 255, 255));
        dcdSettingsButton.setText("DCD SETTINGS");
        dcdSettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDcdSettingsClicked(evt);
            }
        });
        buttonPanel.add(dcdSettingsButton, new AbsoluteConstraints(538, 0, 215, 84));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        buttonPanel.add(backButton, new AbsoluteConstraints(771, 0, 156, 84));

        contentPanel.add(buttonPanel, new AbsoluteConstraints(352, 558, -1, -1));

        // This GroupLayout is a placeholder; reload switches tablePanel to BorderLayout when it
        // adds the paginator.
        tablePanel.setPreferredSize(new Dimension(0, 410));

        GroupLayout panelWorkstationListLayout = new GroupLayout(tablePanel);
        tablePanel.setLayout(panelWorkstationListLayout);
        panelWorkstationListLayout.setHorizontalGroup(
                panelWorkstationListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );
        panelWorkstationListLayout.setVerticalGroup(
                panelWorkstationListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 437, Short.MAX_VALUE)
        );

        contentPanel.add(tablePanel, new AbsoluteConstraints(352, 115, 927, 437));

        footerPanel.setBackground(new Color(40, 55, 62));
        footerPanel.setLayout(new AbsoluteLayout());
        // footerPanel is added with its preferred size and receives no components here.
        contentPanel.add(footerPanel, new AbsoluteConstraints(0, 558, -1, -1));

        closeAppButton.setBackground(new Color(255, 102, 102));
        closeAppButton.setFont(new Font("Tahoma", 1, 15)); // NOI18N
        closeAppButton.setForeground(new Color(255, 255, 255));
        closeAppButton.setText("CLOSE APP");
        closeAppButton.setPreferredSize(new Dimension(117, 30));
        closeAppButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseAppClicked(evt);
            }
        });
        contentPanel.add(closeAppButton, new AbsoluteConstraints(10, 240, 330, 90));

        updateButton.setBackground(new Color(0, 153, 204));
        updateButton.setFont(new Font("Tahoma", 1, 15)); // NOI18N
        updateButton.setForeground(new Color(255, 255, 255));
        updateButton.setText("UPDATE");
        updateButton.setPreferredSize(new Dimension(101, 30));
        updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onUpdateClicked(evt);
            }
        });
        contentPanel.add(updateButton, new AbsoluteConstraints(10, 130, 330, 90));

        restartButton.setBackground(new Color(51, 51, 51));
        restartButton.setFont(new Font("Tahoma", 1, 15)); // NOI18N
        restartButton.setForeground(new Color(255, 255, 255));
        restartButton.setText("RESTART");
        restartButton.setPreferredSize(new Dimension(101, 30));
        restartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onRestartClicked(evt);
            }
        });
        contentPanel.add(restartButton, new AbsoluteConstraints(10, 20, 330, 90));

        openIniButton.setBackground(new Color(102, 102, 102));
        openIniButton.setFont(new Font("Tahoma", 1, 15)); // NOI18N
        openIniButton.setForeground(new Color(255, 255, 255));
        openIniButton.setText("Open System.ini");
        openIniButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOpenIniClicked(evt);
            }
        });
        contentPanel.add(openIniButton, new AbsoluteConstraints(10, 560, 330, 80));

        add(contentPanel);
    }

    /**
     * Needs three things in order: a yes to the first question, a successful checkPermission, and
     * then the script is queued on the executor so the Swing event thread is not blocked.
     */
    private void onUpdateClicked(ActionEvent evt) {
        String message = AppContext.getInstance().translate("calendar-msg-3");
        // The dialog uses OK/Cancel, but JOptionPane.OK_OPTION and YES_OPTION are both 0, so
        // pressing OK passes the YES_OPTION check below.
        int messageMasterOption = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        if (messageMasterOption != JOptionPane.YES_OPTION) {
            return;
        }

        boolean cancelled = checkPermission();
        if (cancelled) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                runUpdateScript();
            }
        });
    }

    // Returns true when the update has to be cancelled (no master permission or not confirmed).
    private boolean checkPermission() {
        // employeeDto stays null when AppContext reports an RFID dialog already open, and that
        // leads straight to the no-permission branch.
        PanelEmployeeDto employeeDto = null;
        if (!AppContext.getInstance().isRfidDialogOpen()) {
            RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(true, false);
            employeeRFIDDialog.setVisible(true);
            employeeDto = employeeRFIDDialog.getEmployeeDto();
        }

        // Only a panelMaster value of Boolean true counts; null or false shows the no-permission
        // warning. A master must still answer yes to the second warning, otherwise the update is
        // cancelled.
        if (employeeDto != null && employeeDto.getPanelMaster() != null && employeeDto.getPanelMaster().equals(true)) {
            String msg = AppContext.getInstance().translate("calendar-msg-2");
            int result = (Integer) MessageDialogs.showYesNo(this, msg, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return true;
            }
        } else {
            String msg = AppContext.getInstance().translate("you-have-no-permission");
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.WARNING_MESSAGE, null);
            log.warn("btn_calendarActionPerformed YOU HAVE NO PERMISSION!");
            return true;
        }
        return false;
    }

    /**
     * Only raises a BACK navigation event; switching forms is left to the listener passed to the
     * constructor.
     */
    private void onBackClicked(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        formChangeListener.onChangeForm(changeFormEvent);
    }

    /**
     * Blocks the DCD settings screen while AppContext reports no database connection.
     */
    private void onDcdSettingsClicked(ActionEvent evt) {
        if (!settings.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, this.databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_DCD_SETTING);
        formChangeListener.onChangeForm(changeFormEvent);
    }

    /**
     * After the connection and selection checks and a yes answer, it updates AppContext first,
     * then properties, then the database, and finally closes the app. If saving or the database
     * call throws, the AppContext changes already made stay in place, the error is shown, and the
     * app is not closed.
     */
    private void onSelectSaveClicked(ActionEvent evt) {
        try {
            // Select and save selected workstation from the table

            if (!settings.isDbConnection()) {
                MessageDialogs.showMessageWithReport(this, this.databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
                return;
            }
            int selectedRow = paginator.getTable().getSelectedRow();
            // getSelectedRow returns -1 when no row is selected, so nothing is saved without a
            // selection.
            if (selectedRow == -1) {
                MessageDialogs.showMessageWithReport(this, workstationNotSelectedMessage, JOptionPane.WARNING_MESSAGE, null);
                return;
            }

            // Converts the sorted view index to the model index before reading; id comes from
            // column 0 and name from column 2. A value of another type throws a
            // ClassCastException, which the catch below reports.
            int modelRow = paginator.getTable().convertRowIndexToModel(selectedRow);
            int id = (int) paginator.getObjectTableModel().getValueAt(modelRow, 0);
            String name = (String) paginator.getObjectTableModel().getValueAt(modelRow, 2);

            // Example: with id 42 the question reads as the translated confirmation text followed
            // by " 42 ?".
            int value = (Integer) MessageDialogs.showYesNo(this, confirmWorkStationMessage + " " + id + " ?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            if (value != JOptionPane.YES_OPTION) {
                return;
            }

            settings.setWorkstationId(id);
            settings.setWorkstationName(name);

            // In manual counting mode the panel DTO and the settings.panelId property are left
            // unchanged, but the properties are still saved below.
            if (!AppContext.getInstance().isManuelCountingMode()) {
                AppContext.getInstance().getPanelDto().setPanelId(id);
                AppContext.getInstance().getPanelDto().setPanelName(name);
                PropertiesUtil.getInstance().setSystemProperty("settings.panelId", String.valueOf(AppContext.getInstance().getPanelDto().getPanelId()));
            }

            PropertiesUtil.getInstance().saveProperties();

            log.info("LEVEL-1 Workstation changed: Id {} Name {}", id, name);

            // Marks the chosen workstation as WAITING_FOR_JOB against the panel id read from
            // settings at this point.
            WorkstationDao.getInstance().updateWorkStationPanelInformation(id, settings.getPanelId(), WorkStationStateEnum.WAITING_FOR_JOB);

            // Leaves through the same path as the close button; passing null is fine because
            // onCloseAppClicked ignores its event.
            onCloseAppClicked(null);

        } catch (Exception e) {
            log.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Moves the selection one row down in view order. With no selection (-1) and at least one row,
     * -1 is below rowCount - 1, so row 0 gets selected. On the last row, or with an empty table
     * where -1 is not below -1, nothing changes.
     */
    private void onDownClicked(ActionEvent evt) {
        if (!settings.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, this.databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        int selectedRow = paginator.getTable().getSelectedRow();
        if (selectedRow < paginator.getTable().getRowCount() - 1) {
            paginator.getTable().setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        }

    }

    /**
     * Moves the selection one row up in view order; on row 0 or with no selection (-1) nothing
     * changes.
     */
    private void onUpClicked(ActionEvent evt) {
        if (!settings.isDbConnection()) {
            MessageDialogs.showMessageWithReport(this, this.databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        int selectedRow = paginator.getTable().getSelectedRow();
        if (selectedRow > 0) {
            paginator.getTable().setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }

    /**
     * Checks that the paginator exists rather than the connection flag, because applyFilter
     * dereferences the paginator and its query.
     */
    private void onSearchClicked(ActionEvent evt) {
        if (paginator == null) {
            MessageDialogs.showMessageWithReport(this, this.databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        applyFilter();
    }

    /**
     * Casts the frame given to the constructor to MainForm, so this works only when that frame is
     * a MainForm.
     */
    private void onCloseAppClicked(ActionEvent evt) {
        ((MainForm) this.mainFrame).requestClose();
    }

    /**
     * Picks the reboot command from the lowercased os.name prefix: "windows" runs shutdown -r and
     * "linux" runs sudo reboot. Any other system does nothing and shows no message. exec does not
     * wait for the command; a failure to start it is reported in the error dialog.
     */
    private void onRestartClicked(ActionEvent evt) {
        try {
            String nameOS = System.getProperty("os.name").toLowerCase();
            log.info("OS Name {}", nameOS);

            if (nameOS.startsWith("windows")) {
                String[] cmd = {"shutdown", "-r"};
                Runtime.getRuntime().exec(cmd);
            } else if (nameOS.startsWith("linux")) {
                String[] cmd = {"sudo", "reboot"};
                Runtime.getRuntime().exec(cmd);
            }

        } catch (Exception e) {
            log.error("Exception {}", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Left empty, so picking a plant has no effect until the next search or reload reads the combo
     * box in applyFilter.
     */
    private void onPlantChanged(ActionEvent evt) {
    }

    /**
     * Opens the property editor only when the typed password equals the settings.editor.password
     * property. A wrong password or Cancel closes quietly, and if the property is absent, equals
     * returns false, so the editor never opens.
     */
    private void onOpenIniClicked(ActionEvent evt) {

        JPasswordField passwordField = new JPasswordField(10);
        JPanel panel = new JPanel();
        panel.add(new JLabel("Password:"));
        panel.add(passwordField);

        int option = JOptionPane.showConfirmDialog(this, panel, "Authentication", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if (option == JOptionPane.OK_OPTION) {
            String password = new String(passwordField.getPassword());

            if (password.equals(PropertiesUtil.getInstance().getSystemProperty("settings.editor.password"))) {
                PropertyEditorDialog systemIniConfigForm = new PropertyEditorDialog(this.mainFrame, true);
                // A null argument centres the dialog on the screen rather than on this panel.
                systemIniConfigForm.setLocationRelativeTo(null);
                systemIniConfigForm.setVisible(true);
            }

        }
    }

    // Variables declaration - do not modify                     
    private JButton closeAppButton;
    private JButton dcdSettingsButton;
    private JButton downButton;
    private JButton searchButton;
    private JButton backButton;
    private JButton restartButton;
    private JButton selectSaveButton;
    private JButton openIniButton;
    private JButton upButton;
    private JButton updateButton;
    private ButtonGroup buttonGroup;
    /**
     * Holds plant names rather than ids, plus the trailing select entry; applyFilter maps a name
     * back to an id through the plants list.
     */
    private JComboBox<String> plantComboBox;
    private JPanel headerPanel;
    private JPanel spacerPanel;
    private JPanel buttonPanel;
    private JPanel footerPanel;
    private JLabel plantLabel;
    private JLabel searchLabel;
    private JLabel titleLabel;
    private JLabel idLabel;
    private JLabel nameLabel;
    private JPanel tablePanel;
    private JPanel contentPanel;
    /**
     * Free text passed unchanged to the page model's workstation-name search on every search click
     * and every reload.
     */
    private JTextField searchField;
    /**
     * Both fields are read-only and show the AppContext workstation as of the last reload.
     */
    private JTextField idField;
    private JTextField nameField;
    // End of variables declaration                   

}
