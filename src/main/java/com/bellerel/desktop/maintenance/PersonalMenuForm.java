/*
 * Runs a panel where users add employees to, or remove them from, the session's list of working
 * employees. The middle table pages over every employee, which refresh() loads and the search
 * field narrows. Selecting a row fills the read-only name and id fields and loads that person's
 * photos on a small thread pool. The left table pages over the session's current employee list, so
 * reloading its pager after a join or leave shows the new state. JOIN checks the user limit, the
 * selection and the typed password before logging the employee in, and LEAVE logs out the row
 * chosen on the left. Both then fire a BACK form change, and every text is translated again
 * whenever the locale manager reports a change.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.ProductionRepository;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.EmployeeRecord;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.ListDataProvider;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PageDataProvider;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.SearchFilter;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PanelInternalCommunicationService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.crypto.password.StandardPasswordEncoder;

/**
 * Implements Localizable so the LocaleManager given to the constructor can call onLocaleChanged on
 * this panel.
 */
public class PersonalMenuForm extends javax.swing.JPanel implements Localizable {

    Logger log = LoggerFactory.getLogger(PersonalMenuForm.class);

    /**
     * Parent frame, used here only as the owner passed to the virtual keyboard when a text field
     * opens it.
     */
    private MainForm mainForm;
    /**
     * Receives the BACK event built in goBack(). The actual switch of forms happens inside this
     * listener.
     */
    private ChangeFormEventListener formChangeListener;


    /**
     * Runs the photo loads for both tables. With two threads, at most two loads run at once and
     * later selections queue behind them.
     */
    ExecutorService asyncExecutor = Executors.newFixedThreadPool(2);

    /**
     * Shared keyboard that opens when the password or search field is clicked or receives Enter.
     */
    VirtualKeyboard virtualKeyboard = VirtualKeyboard.getInstance();
    /**
     * Pages over the session's working employees. It is reloaded by refresh(), after a successful
     * join and after a leave.
     */
    private PaginationPanel<EmployeeRecord> existingPager;
    /**
     * Pager over shift rows, five per page by default.
     */
    PaginationPanel<ShiftInfo> shiftPager;
    /**
     * Filled with shift rows in refresh() before the shift pager is reloaded.
     */
    ListDataProvider<ShiftInfo> dataProviderShifts;
    /**
     * Pages over all employees, reading its rows through searchFilter.
     */
    PaginationPanel<EmployeeRecord> allPager;
    JTable allTable;
    /**
     * Data provider for allPager. refresh() gives it the full employee list, and onSearchClicked
     * gives it the search text.
     */
    SearchFilter searchFilter;
    /**
     * Row model of allTable. The selection handler and the JOIN path both index its
     * getObjectRows() by model row, never by view row.
     */
    ObjectTableModel<EmployeeRecord> allModel;
    /**
     * Numbers photo loads for the full list. Each selection increments it, and a finished load
     * shows its icons only if its number is still the latest. It is read and written only on the
     * event thread: in the selection handler and in the invokeLater block.
     */
    private int allPhotoRequest;
    /**
     * Same latest-request counter as allPhotoRequest, kept separately so loads for the two tables
     * never cancel each other.
     */
    private int existingPhotoRequest;
    JTable existingTable;
    ObjectTableModel<EmployeeRecord> existingModel;


    /**
     * Finds the media items stored for an employee id under the employee media table type.
     */
    MediaService mediaService = MediaService.getInstance();

    /**
     * Supplies both the full employee list read in refresh() and the stored password value looked
     * up by id in checkPasswordAndLogin.
     */
    EmployeeService passwordStore = EmployeeService.getInstance();


    /**
     * Only matches() is called on it, so this form checks typed passwords against stored values
     * and never encodes new ones.
     */
    PasswordEncoder passwordEncoder = new StandardPasswordEncoder();

    /**
     * Shared application state read here: the working employee list, the settings holding the user
     * limit, and the manual-counting and log-out-others flags used during a join.
     */
    AppContext session = AppContext.getInstance();

    /**
     * Translated warning texts, cached by applyTexts and shown by the join and leave checks.
     */
    private String checkPasswordMessage;
    private String enterPasswordMessage;

    private String selectShiftMessage;

    private String selectPersonMessage;

    /**
     * Locale source this panel registers with in the constructor.
     */
    private LocaleManager languageSubject;

    private String existingListMessage;

    private String passwordNotFoundMessage;
    private String maxUserWarningMessage;

    /**
     * Looks up every label, button and warning text by key through AppContext. Labels start with
     * the English texts set in initComponents and take translated ones each time this runs.
     */
    void applyTexts() {

        existingLabel.setText(AppContext.getInstance().translate("existing-working-personal"));

        passwordLabel.setText(AppContext.getInstance().translate("password"));

        leaveButton.setText(AppContext.getInstance().translate("LEAVE"));

        joinButton.setText(AppContext.getInstance().translate("JOIN"));

        selectedLabel.setText(AppContext.getInstance().translate("selected"));


        allPersonalLabel.setText(AppContext.getInstance().translate("all-personal"));
        searchButton.setText(AppContext.getInstance().translate("search"));

        upButton.setText(AppContext.getInstance().translate("up"));
        downButton.setText(AppContext.getInstance().translate("down"));
        backButton.setText(AppContext.getInstance().translate("back"));

        // Message texts are cached here rather than looked up when shown, so a warning dialog uses
        // the language of the most recent locale change.
        checkPasswordMessage = AppContext.getInstance().translate("checkPassword");
        enterPasswordMessage = AppContext.getInstance().translate("enter-password");
        selectShiftMessage = AppContext.getInstance().translate("personalMenuForm_selectShift");
        selectPersonMessage = AppContext.getInstance().translate("personalMenuForm_selectPerson");
        existingListMessage = AppContext.getInstance().translate("personalMenuForm_existingList");
        passwordNotFoundMessage = AppContext.getInstance().translate("personalMenuForm_passwordNotFound");
        maxUserWarningMessage = AppContext.getInstance().translate("max-user-warning-message");
    }

    /**
     * Builds the widgets, registers for locale changes, and wires the virtual keyboard to the two
     * text fields. It then creates the three tables with their pagers and the two selection
     * handlers. No rows are loaded here; refresh() fills them.
     */
    public PersonalMenuForm(MainForm parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {

        // Must run first, because every listener, layout change and pager below works on
        // components created here.
        initComponents();

        this.mainForm = parentFrame;
        this.formChangeListener = changeFormEventListener;
        this.languageSubject = subject;
        // From here on the locale manager can call onLocaleChanged on this panel.
        this.languageSubject.addObserver(this);

        // Enter in a field and a mouse click on it both open the virtual keyboard for that same
        // field.
        passwordField.addActionListener(new FieldEnterListener());
        passwordField.addMouseListener(new FieldMouseListener());

        searchField.addActionListener(new FieldEnterListener());
        searchField.addMouseListener(new FieldMouseListener());

        allModel = new EntityTableModel<>(EmployeeRecord.class);

        allTable = new JTable(allModel);
        TableStyler.style(allTable);
        // With a row sorter on, view and model row indexes can differ. Every read of a selected
        // row in this file therefore converts it with convertRowIndexToModel first.
        allTable.setAutoCreateRowSorter(true);

        // Wraps allModel and becomes the data provider for allPager just below.
        searchFilter = new SearchFilter(allModel);


        // Page-size choices run from 5 to 100, starting at 10.
        allPager = PaginationPanel.create(allTable, searchFilter, new int[]{5, 10, 20, 50, 75, 100}, 10);
        // BorderLayout replaces the placeholder GroupLayout set in initComponents, so the pager's
        // content panel fills allPersonPanel.
        allPersonPanel.setLayout(new BorderLayout());
        allPersonPanel.add(allPager.getContentPanel(), BorderLayout.CENTER);

        // Selecting an employee in the full list fills the read-only detail fields and starts a
        // photo load for that employee.
        allTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Skips events sent while the selection is still changing, so a drag across rows
                // starts only one load at the end.
                if (!e.getValueIsAdjusting()) {
                    int selectedEmployeeRow = allTable.getSelectedRow();
                    // A value of -1 means the selection was cleared, as refresh() does before
                    // reloading; nothing is loaded then.
                    if (selectedEmployeeRow < 0) {
                        return;
                    }
                    // Example: with the table sorted by last name, view row 0 may be model row 4.
                    // allModel's row list needs the model index.
                    selectedEmployeeRow = allTable.convertRowIndexToModel(selectedEmployeeRow);

                    EmployeeRecord selectedEmployeeDto = allModel.getObjectRows().get(selectedEmployeeRow);
                    if (selectedEmployeeDto != null) {

                        firstNameField.setText(selectedEmployeeDto.getFirstName());
                        lastNameField.setText(selectedEmployeeDto.getLastName());
                        employeeIdField.setText(String.valueOf(selectedEmployeeDto.getEmployeeId()));

                        // Old photos are removed at once; the new ones are loaded by the
                        // background task and added on the event thread, one label per media item.
                        allPhotoPanel.removeAll();
                        // The prefix increment gives the first selection number 1, the next 2, and
                        // so on. The local copy is what the callback compares against later.
                        final int request = ++allPhotoRequest;
                        // Photos are loaded off the event thread
                        CompletableFuture.supplyAsync(() -> {
                            // Filled on the worker thread and only read inside the invokeLater
                            // block. An empty list, from no media or a failure on the first item,
                            // leaves the panel empty.
                            List<ImageIcon> icons = new ArrayList<>();
                            try {

                                // Each media path is read as a URL and scaled to 200x200. An
                                // exception on any item is logged and stops the loop; images
                                // already read are still shown.
                                List<MediaItem> mediaList = mediaService.findMedia(selectedEmployeeDto.getEmployeeId(),
                                        MediaTableTypeEnum.EMPLOYEE.getMessage());
                                for (int i = 0; i < mediaList.size(); i++) {


                                    // The stored path must be a full URL. A path without a
                                    // protocol throws MalformedURLException, which ends the loop
                                    // through the catch below.
                                    URL url = new URL(mediaList.get(i).getPath());

                                    // ImageIO.read fetches and decodes the image and blocks while
                                    // doing so, which is why this runs on asyncExecutor and not on
                                    // the event thread.
                                    BufferedImage image = ImageIO.read(url);
                                    // Scales to exactly 200x200 with SCALE_SMOOTH, so the aspect
                                    // ratio is not kept. The scaled Image is wrapped in a new
                                    // icon.
                                    ImageIcon imageIcon = new ImageIcon(new ImageIcon(image)
                                            .getImage().getScaledInstance(200, 200, Image.SCALE_SMOOTH));

                                    icons.add(imageIcon);

                                }

                            } catch (Exception ex) {
                                // The failure goes only to the log; the user sees no dialog for a
                                // photo that fails to load.
                                log.error("Exception", ex);
                            }
                            // Swing components are changed only on the event thread, so the icons
                            // are added there.
                            SwingUtilities.invokeLater(() -> {
                                // Example: selecting A gives request 1, then selecting B gives 2.
                                // If A's load finishes after B's, this check sees 1 != 2 and drops
                                // A's icons, so only B's photos appear.
                                if (request != allPhotoRequest) {
                                    return;
                                }
                                for (ImageIcon icon : icons) {
                                    JLabel jLabel = new JLabel(icon);
                                    jLabel.setSize(200, 200);
                                    allPhotoPanel.add(jLabel);
                                }
                                // The panel's children changed after layout, so it is repainted
                                // and revalidated for the new labels to show.
                                allPhotoPanel.repaint();
                                allPhotoPanel.revalidate();
                            });
                            return 1;
                        }, asyncExecutor);


                    }
                }
            }
        });

        // Model and table for the working employees, built like the full list but fed by the
        // session list below.
        existingModel = new EntityTableModel<>(EmployeeRecord.class);
        existingTable = new JTable(existingModel);
        TableStyler.style(existingTable);

        TableColumnModel columnModel = existingTable.getColumnModel();
        // Only the first column's preferred width is set; the other columns keep the table's
        // defaults.
        columnModel.getColumn(0).setPreferredWidth(42);

        existingTable.setAutoCreateRowSorter(true);

        // Pages over the session's working employees, read at each fetch, so a reload refreshes
        // this list after a join or leave.
        PageDataProvider<EmployeeRecord> dataProviderExistingEmployees = new ListDataProvider<EmployeeRecord>(existingModel) {
            @Override
            protected List<EmployeeRecord> getMatchingRows() {
                // Each call builds a fresh list from the session's PanelEmployeeDto entries
                // through toRecord. A change to the session list therefore shows after the next
                // pager refresh.
                return session.getEmployeeList().stream().map(PersonalMenuForm::toRecord).collect(Collectors.toList());
            }
        };
        // Same page-size choices and default of 10 as the full list.
        existingPager = PaginationPanel.create(existingTable, dataProviderExistingEmployees, new int[]{5, 10, 20, 50, 75, 100}, 10);

        existingPersonalPanel.setLayout(new BorderLayout());
        existingPersonalPanel.add(existingPager.getContentPanel(), BorderLayout.CENTER);

        // Selecting a working employee only reloads the photos on the left. Unlike the full list,
        // it leaves the name and id fields as they are.
        existingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Same filtering as the full list: adjusting events and cleared selections start
                // no load.
                if (!e.getValueIsAdjusting()) {
                    int selectedEmployeeRow = existingTable.getSelectedRow();
                    if (selectedEmployeeRow < 0) {
                        return;
                    }

                    // Converted for the same reason as in the full list, because this table's row
                    // sorter is also on.
                    selectedEmployeeRow = existingTable.convertRowIndexToModel(selectedEmployeeRow);

                    EmployeeRecord selectedEmployeeDto = existingModel.getObjectRows().get(selectedEmployeeRow);
                    if (selectedEmployeeDto != null) {

                        // Old photos are removed at once. The load that follows is guarded by
                        // existingPhotoRequest in the same way as the full list.
                        existingPhotoPanel.removeAll();
                        final int request = ++existingPhotoRequest;
                        CompletableFuture.supplyAsync(() -> {
                            List<ImageIcon> icons = new ArrayList<>();
                            try {

                                List<MediaItem> mediaList = mediaService.findMedia(selectedEmployeeDto.getEmployeeId(),
                                        MediaTableTypeEnum.EMPLOYEE.getMessage());
                                for (int i = 0; i < mediaList.size(); i++) {


                                    URL urlE = new URL(mediaList.get(i).getPath());

                                    BufferedImage imageE = ImageIO.read(urlE);
                                    // Scaled with SCALE_DEFAULT here, while the full list uses
                                    // SCALE_SMOOTH. Both produce 200x200 icons.
                                    ImageIcon imageIconE = new ImageIcon(new ImageIcon(imageE)
                                            .getImage().getScaledInstance(200, 200, Image.SCALE_DEFAULT));


                                    icons.add(imageIconE);

                                }

                            } catch (Exception ex) {
                                log.error("Exception", ex);
                            }
                            SwingUtilities.invokeLater(() -> {
                                // Drops this load's icons when a newer selection in the working
                                // list has started its own load.
                                if (request != existingPhotoRequest) {
                                    return;
                                }
                                for (ImageIcon icon : icons) {
                                    JLabel jELabel = new JLabel(icon);
                                    jELabel.setSize(200, 200);
                                    existingPhotoPanel.add(jELabel);
                                }
                                existingPhotoPanel.repaint();
                                existingPhotoPanel.revalidate();
                            });

                            return 1;
                        }, asyncExecutor);


                    }
                }
            }
        });

        // Columns are sized by position 0 to 3, so ShiftInfo's model must give at least four
        // columns or getColumn throws.
        ObjectTableModel<ShiftInfo> objectDataModelShifts = new EntityTableModel<>(ShiftInfo.class);
        JTable tableShifts = new JTable(objectDataModelShifts);
        TableStyler.style(tableShifts);
        TableColumnModel columnModelShift = tableShifts.getColumnModel();

        columnModelShift.getColumn(0).setPreferredWidth(1);
        columnModelShift.getColumn(1).setPreferredWidth(110);
        columnModelShift.getColumn(2).setPreferredWidth(90);
        columnModelShift.getColumn(3).setPreferredWidth(80);


        tableShifts.setAutoCreateRowSorter(true);
        dataProviderShifts = new ListDataProvider<>(objectDataModelShifts);
        // Five or ten shifts per page, five by default.
        shiftPager = PaginationPanel.create(tableShifts, dataProviderShifts, new int[]{5, 10}, 5);


    }


    /**
     * Loads the rows on a new thread. Then, on the event thread, it clears the inputs, clears each
     * table's selection before reloading that table, then empties both photo panels. Any exception
     * is logged and shown with a report.
     */
    public void refresh() {

        // Each call starts its own plain thread rather than using asyncExecutor, so two quick
        // calls can load rows at the same time.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // If the employee load throws, the shift list is not loaded either. The reload
                    // step below still runs with whatever rows the providers already held.
                    searchFilter.setRows(passwordStore.getAllEmployees());
                    dataProviderShifts.setRows(ProductionRepository.getInstance().getAllShifts());
                } catch (Exception e) {
                    // This error dialog is queued before the reload step, so it runs first on the
                    // event thread.
                    SwingUtilities.invokeLater(() -> showRefreshError(e));
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            // Clears the detail fields and the password so nothing from an earlier
                            // selection stays on screen after the reload.
                            clearInputs();

                            if (existingPager != null) {
                                // Clearing first makes the selection listener see row -1 and
                                // return, so no photo load starts for a row that the reload may
                                // replace. Without a selection, JOIN and LEAVE warn until the user
                                // picks a row again.
                                existingTable.clearSelection();
                                existingPager.refresh();

                            }

                            if (allPager != null) {
                                allTable.clearSelection();
                                allPager.refresh();

                            }


                            if (shiftPager != null) {
                                shiftPager.getTable().clearSelection();
                                shiftPager.refresh();

                            }

                            // Both photo panels are emptied to match the cleared selections.
                            allPhotoPanel.removeAll();
                            existingPhotoPanel.removeAll();

                        } catch (Exception e) {
                            // Errors raised while reloading on the event thread go to the same log
                            // and dialog as errors from loading the rows.
                            showRefreshError(e);
                        }
                    }
                });
            }
        }).start();


    }

    /**
     * Logs the exception, then shows an error dialog with a report built from it. The text is the
     * exception's message, or toString() when there is no message.
     */
    private void showRefreshError(Exception e) {
        log.error("Exception", e);

        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        MessageDialogs.showMessageWithReport(PersonalMenuForm.this, message,
                JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
    }


    /**
     * Only the id, first name and last name are copied into the table row.
     */
    private static EmployeeRecord toRecord(PanelEmployeeDto employee) {
        EmployeeRecord record = new EmployeeRecord();
        record.setEmployeeId(employee.getEmployeeId());
        record.setFirstName(employee.getFirstName());
        record.setLastName(employee.getLastName());
        return record;
    }

    /**
     * Called by the LocaleManager this panel registered with; it reapplies every translated text
     * and cached message.
     */
    @Override
    public void onLocaleChanged() {
        applyTexts();
    }


    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Opens the virtual keyboard when Enter is pressed in a field. The cast holds because this
     * listener is attached only to the password and search fields.
     */
    public class FieldEnterListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            virtualKeyboard.showTextKeyboard(mainForm, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Opens the virtual keyboard on a mouse click, for the same two text fields as
     * FieldEnterListener.
     */
    public class FieldMouseListener extends MouseAdapter {


        @Override
        public void mouseClicked(MouseEvent e) {
            virtualKeyboard.showTextKeyboard(mainForm, e, (JTextComponent) e.getSource());
        }


    }


    /**
     * Empties the three detail fields and the password. The search field and photo panels are left
     * as they are.
     */
    public void clearInputs() {
        employeeIdField.setText("");
        firstNameField.setText("");
        passwordField.setText("");
        lastNameField.setText("");
    }


    /**
     * Creates every widget, places it on a fixed AbsoluteLayout canvas and wires the buttons to
     * their handlers. allPersonPanel and existingPersonalPanel get placeholder GroupLayouts here,
     * which the constructor then replaces with BorderLayout.
     */
    private void initComponents() {

        selectedInfoPanel = new JPanel();
        employeeIdField = new JTextField();
        firstNameField = new JTextField();
        lastNameField = new JTextField();

        allPhotoPanel = new JPanel();


        selectedLabel = new JLabel();
        buttonPanel = new JPanel();
        upButton = new JButton();
        downButton = new JButton();
        existingSectionPanel = new JPanel();
        existingPersonalPanel = new JPanel();
        existingLabel = new JLabel();
        existingPhotoPanel = new JPanel();
        passwordPanel = new JPanel();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        leaveButton = new JButton();
        allPersonPanel = new JPanel();
        allPersonalLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();
        joinButton = new JButton();
        backButton = new JButton();

        setBackground(new Color(18, 21, 32));
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setLayout(new AbsoluteLayout());

        selectedInfoPanel.setBackground(new Color(18, 21, 32));
        selectedInfoPanel.setPreferredSize(new Dimension(497, 200));

        // The detail fields are read-only. Only the full list's selection handler and clearInputs
        // write them.
        employeeIdField.setEditable(false);
        employeeIdField.setBackground(new Color(224, 247, 251));
        employeeIdField.setFont(new Font("Tahoma", 1, 16));

        firstNameField.setEditable(false);
        firstNameField.setBackground(new Color(224, 247, 251));
        firstNameField.setFont(new Font("Tahoma", 1, 16));

        lastNameField.setEditable(false);
        lastNameField.setBackground(new Color(224, 247, 251));
        lastNameField.setFont(new Font("Tahoma", 1, 16));


        GroupLayout glImageLayout = new GroupLayout(allPhotoPanel);
        allPhotoPanel.setLayout(glImageLayout);
        glImageLayout.setHorizontalGroup(glImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 275, Short.MAX_VALUE)
        );
        glImageLayout.setVerticalGroup(glImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 232, Short.MAX_VALUE)
        );

        selectedLabel.setFont(new Font("Tahoma", 1, 16));
        selectedLabel.setForeground(new Color(255, 255, 255));
        selectedLabel.setText("Selected");

        GroupLayout pnlEmployeeInfoLayout = new GroupLayout(selectedInfoPanel);
        selectedInfoPanel.setLayout(pnlEmployeeInfoLayout);
        pnlEmployeeInfoLayout.setHorizontalGroup(
                pnlEmployeeInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlEmployeeInfoLayout.createSequentialGroup()
                                .addGap(101, 101, 101)
                                .addComponent(selectedLabel, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(
                                pnlEmployeeInfoLayout.createSequentialGroup()
                                        .addGap(19, 19, 19)
                                        .addGroup(
                                                pnlEmployeeInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                pnlEmployeeInfoLayout.createSequentialGroup()
                                                                        .addComponent(allPhotoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(0, 6, Short.MAX_VALUE))
                                                        .addGroup(
                                                                GroupLayout.Alignment.TRAILING,
                                                                pnlEmployeeInfoLayout.createSequentialGroup()
                                                                        .addGroup(
                                                                                pnlEmployeeInfoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                        .addComponent(lastNameField, GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(firstNameField))
                                                                        .addContainerGap()))
                                        )
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                pnlEmployeeInfoLayout.createSequentialGroup()
                                        .addContainerGap(-1, Short.MAX_VALUE)
                                        .addComponent(employeeIdField, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap()
                        )
        );
        // Stacks the detail column top to bottom: label, photo area, id, first name, last name.
        pnlEmployeeInfoLayout.setVerticalGroup(
                pnlEmployeeInfoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                pnlEmployeeInfoLayout.createSequentialGroup()
                                        .addComponent(selectedLabel)
                                        .addGap(12, 12, 12)
                                        .addComponent(allPhotoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(employeeIdField, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(firstNameField, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(lastNameField, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(11, Short.MAX_VALUE)
                        )
        );

        // Right-hand detail column at x 969, 300 wide and 440 high.
        add(selectedInfoPanel, new AbsoluteConstraints(969, 60, 300, 440));

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setName("pnlButton");

        upButton.setBackground(new Color(53, 86, 99));
        upButton.setFont(new Font("Tahoma", 1, 18));
        upButton.setForeground(new Color(255, 255, 255));
        // getResource returns null when the image is missing from the classpath, and ImageIcon
        // then throws on the null URL. The form cannot be built without these images.
        upButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Up36.png")));
        upButton.setText("UP");
        // UP and DOWN move the selection in the working-employee table, not in the full list.
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveSelectionUp(evt);
            }
        });

        downButton.setBackground(new Color(53, 86, 99));
        downButton.setFont(new Font("Tahoma", 1, 18));
        downButton.setForeground(new Color(255, 255, 255));
        downButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Down36.png")));
        downButton.setText("DOWN");
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                moveSelectionDown(evt);
            }
        });

        GroupLayout pnlButtonLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(pnlButtonLayout);
        pnlButtonLayout.setHorizontalGroup(
                pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonLayout.createSequentialGroup()
                                .addContainerGap(14, Short.MAX_VALUE)
                                .addComponent(upButton, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(downButton, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );
        pnlButtonLayout.setVerticalGroup(
                pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlButtonLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(downButton, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(upButton, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(10, Short.MAX_VALUE))
        );

        // Button row under the working list, at the lower left.
        add(buttonPanel, new AbsoluteConstraints(10, 560, 380, 100));

        existingSectionPanel.setBackground(new Color(18, 21, 32));

        existingPersonalPanel.setAutoscrolls(true);
        existingPersonalPanel.setMaximumSize(new Dimension(100, 100));
        existingPersonalPanel.setPreferredSize(new Dimension(100, 60));

        GroupLayout pnlExistingPersonalLayout = new GroupLayout(existingPersonalPanel);
        existingPersonalPanel.setLayout(pnlExistingPersonalLayout);
        pnlExistingPersonalLayout.setHorizontalGroup(
                pnlExistingPersonalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 367, Short.MAX_VALUE)
        );
        pnlExistingPersonalLayout.setVerticalGroup(
                pnlExistingPersonalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 272, Short.MAX_VALUE)
        );

        existingLabel.setFont(new Font("Tahoma", 1, 16));
        existingLabel.setForeground(new Color(255, 255, 255));
        existingLabel.setText("Existing Working Personel");

        GroupLayout gEImageLayout = new GroupLayout(existingPhotoPanel);
        existingPhotoPanel.setLayout(gEImageLayout);
        gEImageLayout.setHorizontalGroup(
                gEImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 362, Short.MAX_VALUE)
        );
        gEImageLayout.setVerticalGroup(
                gEImageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 201, Short.MAX_VALUE)
        );

        GroupLayout pnlLoggedEmployeeLayout = new GroupLayout(existingSectionPanel);
        existingSectionPanel.setLayout(pnlLoggedEmployeeLayout);
        pnlLoggedEmployeeLayout.setHorizontalGroup(
                pnlLoggedEmployeeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                pnlLoggedEmployeeLayout.createSequentialGroup()
                                        .addGroup(
                                                pnlLoggedEmployeeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                pnlLoggedEmployeeLayout.createSequentialGroup()
                                                                        .addContainerGap()
                                                                        .addComponent(existingPhotoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .addGroup(
                                                                pnlLoggedEmployeeLayout.createSequentialGroup()
                                                                        .addGap(25, 25, 25)
                                                                        .addComponent(existingLabel, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                                                        )
                                                        .addGroup(
                                                                pnlLoggedEmployeeLayout.createSequentialGroup()
                                                                        .addContainerGap()
                                                                        .addComponent(existingPersonalPanel, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                                                        )
                                        )
                                        .addContainerGap(11, Short.MAX_VALUE)
                        )
        );
        pnlLoggedEmployeeLayout.setVerticalGroup(
                pnlLoggedEmployeeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                pnlLoggedEmployeeLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(existingLabel)
                                        .addGap(18, 18, 18)
                                        .addComponent(existingPhotoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(existingPersonalPanel, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(-1, Short.MAX_VALUE)
                        )
        );

        // Left column holding the working list's label, its photo area and its table.
        add(existingSectionPanel, new AbsoluteConstraints(12, 13, 384, 540));

        passwordPanel.setBackground(new Color(92, 115, 134));

        passwordLabel.setFont(new Font("Tahoma", 1, 16));
        passwordLabel.setForeground(new Color(255, 255, 255));
        passwordLabel.setText("Password");

        GroupLayout pnlPasswordLayout = new GroupLayout(passwordPanel);
        passwordPanel.setLayout(pnlPasswordLayout);
        pnlPasswordLayout.setHorizontalGroup(
                pnlPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlPasswordLayout.createSequentialGroup()
                                .addGap(14, 14, 14)
                                .addComponent(passwordLabel, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(190, Short.MAX_VALUE))
        );
        pnlPasswordLayout.setVerticalGroup(
                pnlPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlPasswordLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlPasswordLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE)
                                        .addComponent(passwordLabel))
                                .addGap(10, 10, 10))
        );

        // Password row placed directly under the full employee list.
        add(passwordPanel, new AbsoluteConstraints(400, 500, 570, 60));

        leaveButton.setBackground(new Color(235, 61, 64));
        leaveButton.setFont(new Font("Tahoma", 1, 18));
        leaveButton.setForeground(new Color(255, 255, 255));
        leaveButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/minus.png")));
        leaveButton.setText("LEAVE");
        leaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLeaveClicked(evt);
            }
        });

        // Action row: LEAVE at x 400, JOIN at x 770 and Back at x 1090.
        add(leaveButton, new AbsoluteConstraints(400, 570, 200, 80));

        // This preferred size has no effect on placement, because the absolute constraints below
        // give an explicit 570x430.
        allPersonPanel.setPreferredSize(new Dimension(0, 0));

        GroupLayout panelAllPersonLayout = new GroupLayout(allPersonPanel);
        allPersonPanel.setLayout(panelAllPersonLayout);
        panelAllPersonLayout.setHorizontalGroup(
                panelAllPersonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 570, Short.MAX_VALUE)
        );
        panelAllPersonLayout.setVerticalGroup(
                panelAllPersonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 430, Short.MAX_VALUE)
        );

        add(allPersonPanel, new AbsoluteConstraints(400, 60, 570, 430));

        allPersonalLabel.setFont(new Font("Tahoma", 1, 16));
        allPersonalLabel.setForeground(new Color(255, 255, 255));
        allPersonalLabel.setText("All Personal");
        // A width of 108 with height -1 lets AbsoluteLayout use the label's preferred height.
        add(allPersonalLabel, new AbsoluteConstraints(410, 20, 108, -1));

        searchField.setFont(new Font("Tahoma", 1, 16));
        add(searchField, new AbsoluteConstraints(550, 10, 275, 36));

        searchButton.setBackground(new Color(53, 86, 99));
        searchButton.setFont(new Font("Tahoma", 1, 16));
        searchButton.setForeground(new Color(255, 255, 255));
        searchButton.setText("Search");
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        add(searchButton, new AbsoluteConstraints(850, 10, 120, 47));

        joinButton.setBackground(new Color(60, 188, 0));
        joinButton.setFont(new Font("Tahoma", 1, 18));
        joinButton.setForeground(new Color(255, 255, 255));
        joinButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/plus.png")));
        joinButton.setText("JOIN");
        joinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onJoinClicked(evt);
            }
        });
        add(joinButton, new AbsoluteConstraints(770, 570, 200, 80));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18));
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        add(backButton, new AbsoluteConstraints(1090, 570, 174, 84));
    }

    /**
     * Moves the selection in existingPager's table one row up. Nothing happens on the first row
     * (0) or with no selection (-1).
     */
    private void moveSelectionUp(ActionEvent evt) {
        int selectedRow = existingPager.getTable().getSelectedRow();
        if (selectedRow > 0) {
            existingPager.getTable().setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
    }

    /**
     * JOIN button handler; all the checks live in loginToWorkstation.
     */
    private void onJoinClicked(ActionEvent evt) {
        loginToWorkstation();
    }

    /**
     * Runs in order: user limit, a selected row in the full list, then the password check and
     * login. Each failed step shows a warning and stops. Any exception is logged, shown with a
     * report and printed.
     */
    private void loginToWorkstation() {
        try {


            log.info("PersonalMenuForm loginToWorkstation LEVEL-1 starting... ");

            // The limit is checked before the selection, so a full session warns even when nobody
            // is chosen.
            if (isReachMaxUserCount()) {
                return;
            }

            log.info("PersonalMenuForm loginToWorkstation LEVEL-2");
            // Reads the selection of the full list, not of the working list.
            int selectedEmployeeRow = allTable.getSelectedRow();
            if (selectedEmployeeRow < 0) {

                MessageDialogs.showMessageWithReport(PersonalMenuForm.this, selectPersonMessage,
                        JOptionPane.WARNING_MESSAGE, null);
                return;
            }
            selectedEmployeeRow = allTable.convertRowIndexToModel(selectedEmployeeRow);


            EmployeeRecord selectedEmployeeDto = allModel.getObjectRows().get(selectedEmployeeRow);


            log.info("PersonalMenuForm loginToWorkstation LEVEL-3 selectedEmployeeDto: {}", selectedEmployeeDto);
            int employeeId = selectedEmployeeDto.getEmployeeId();
            // Counts how often this id already appears in the session's working list. 0 means the
            // employee has not joined yet; any other value sends checkPasswordAndLogin to the
            // already-working branch.
            long count = session.getEmployeeList().stream().filter(k -> k.getEmployeeId() == employeeId).count();

            checkPasswordAndLogin(selectedEmployeeDto, count, employeeId);

            log.info("PersonalMenuForm loginToWorkstation LEVEL-4");

        } catch (Exception e) {
            // Only the message goes to the log here; the stack trace is printed below.
            log.error("PersonalMenuForm loginToWorkstation e: {}", e.getMessage());

            String message = e.getMessage();
            if (message == null)
                message = e.toString();

            MessageDialogs.showMessageWithReport(PersonalMenuForm.this, message,
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));

            e.printStackTrace();
        }
    }


    /**
     * Checks in order that a password was typed, that a stored value exists and that it matches.
     * Only then does count choose between logging in and reporting that the employee is already
     * working. A wrong or unknown password leaves the typed text in place, while both success
     * paths clear it.
     */
    private void checkPasswordAndLogin(EmployeeRecord selectedEmployeeDto, long count, int employeeId) throws Exception {
        if (!passwordField.getText().isEmpty()) {

            // Looks the value up by the id as a string, so 17 becomes "17". A null result means no
            // password is stored for that employee.
            String password = passwordStore.findPasswordById(String.valueOf(selectedEmployeeDto.getEmployeeId()));
            log.info("PersonalMenuForm loginToWorkstation checkPasswordAndLogin LEVEL-3.1 count: {}, employeeId: {}", count, employeeId);
            if (password != null) {
                // The stored value is in encoded form, so it is compared through the encoder's
                // matches() rather than by string equality.
                if (passwordEncoder.matches(passwordField.getText(), password)) {

                    if (count == 0) {
                        // Logs the employee in. The returned dto may be null, which only skips the
                        // manual-counting step below.
                        PanelEmployeeDto employeeDto = JobOrderEndService.getInstance().loginEmployee(employeeId, false);

                        clearInputs();
                        // Runs only after the login call returns. An exception from either call
                        // reaches the catch in loginToWorkstation.
                        PanelInternalCommunicationService.getInstance().notifyEmployeeLogin(employeeId, true);
                        if (existingPager != null) {
                            // Reloads the working list from the session's employee list.
                            existingPager.refresh();

                            // In manual counting mode, the joined employee also becomes the active
                            // employee on the operation selection form.
                            if (session.isManuelCountingMode() && employeeDto != null) {
                                AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(employeeDto);
                            }
                            // Leaves the form after a successful join.
                            goBack();
                        }

                    } else {
                        // Already working: the existing session entry is made active in manual
                        // counting mode without a new login, and then a warning is shown.
                        PanelEmployeeDto employeeDto  = session.getEmployeeList().stream().filter(k -> k.getEmployeeId() == employeeId).findFirst().orElse(null);
                        if (session.isManuelCountingMode() && employeeDto != null) {
                            AppContext.getInstance().getMainFrame().operationSelectionForm.setActiveEmployeeAsync(employeeDto);
                        }
                        MessageDialogs.showMessageWithReport(PersonalMenuForm.this, existingListMessage,
                                JOptionPane.WARNING_MESSAGE, null);

                        clearInputs();
                    }

                } else {
                    // Wrong password: a warning only, and the typed text stays in the field.
                    MessageDialogs.showMessageWithReport(PersonalMenuForm.this, checkPasswordMessage,
                            JOptionPane.WARNING_MESSAGE, null);
                }

            } else {

                MessageDialogs.showMessageWithReport(PersonalMenuForm.this, passwordNotFoundMessage,
                        JOptionPane.WARNING_MESSAGE, null);

            }


        } else {

            // Empty password field: the stored value is never looked up.
            MessageDialogs.showMessageWithReport(PersonalMenuForm.this, enterPasswordMessage,
                    JOptionPane.WARNING_MESSAGE, null);

        }
    }

    /**
     * Returns true, after showing a warning, when no one else may join. With a limit above 1, a
     * join is blocked once the working count reaches the limit, for example limit 3 with 3
     * working. With a limit of exactly 1, one working employee blocks a join only if the
     * log-out-others setting is off. A limit of 0 or below never blocks.
     */
    private boolean isReachMaxUserCount() {
        int maxUserCount = session.getDcdSettings().getMaxUserCount();
        log.info("PersonalMenuForm loginToWorkstation isReachMaxUserCount LEVEL-1.1 maxUserCount: {}", maxUserCount);
        if ((maxUserCount > 1 && session.getEmployeeList().size() >= maxUserCount) || (maxUserCount == 1 && session.getEmployeeList().size() >= maxUserCount && !session.isLogOutOtherAfterLogin())) {

            MessageDialogs.showMessageWithReport(PersonalMenuForm.this, maxUserWarningMessage,
                    JOptionPane.WARNING_MESSAGE, null);

            return true;
        }
        return false;
    }


    /**
     * Fires a BACK form change to the listener, then clears the inputs so the form is empty when
     * shown again.
     */
    private void goBack() {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        formChangeListener.onChangeForm(changeFormEvent);
        clearInputs();
    }

    private void onLeaveClicked(ActionEvent evt) {

        logOutFromWorkstation();

    }

    /**
     * Logs out the employee selected in the working list, then reloads that list and goes back.
     * Leaving asks for no password.
     */
    private void logOutFromWorkstation() {
        try {

            log.info("PersonalMenuForm logOutFromWorkstation LEVEL-1 starting... ");

            int selectedEmployeeRow = existingTable.getSelectedRow();
            if (selectedEmployeeRow < 0) {


                MessageDialogs.showMessageWithReport(PersonalMenuForm.this, selectPersonMessage,
                        JOptionPane.WARNING_MESSAGE, null);

                return;
            }
            // Converted for the row sorter, as in the join path.
            selectedEmployeeRow = existingTable.convertRowIndexToModel(selectedEmployeeRow);

            EmployeeRecord selectedEmployeeDto = existingModel.getObjectRows().get(selectedEmployeeRow);


            log.info("PersonalMenuForm logOutFromWorkstation LEVEL-2 selectedEmployeeDto: {}", selectedEmployeeDto);

            // An exception here skips the reload and goBack and leads to the error dialog below.
            PanelInternalCommunicationService.getInstance().logOutEmployee(true, selectedEmployeeDto.getEmployeeId());

            log.info("PersonalMenuForm logOutFromWorkstation LEVEL-3 selectedEmployeeDto: {} logout", selectedEmployeeDto);

            clearInputs();
            if (existingPager != null) {
                existingPager.refresh();
                goBack();
            }

        } catch (Exception e) {
            log.error("PersonalMenuForm logOutFromWorkstation e: {}", e.getMessage());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            // This error dialog gets a null parent component, while the join path passes this
            // panel.
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));

            e.printStackTrace();
        }
    }

    private void onBackClicked(ActionEvent evt) {
        goBack();
    }

    /**
     * Example: with 4 rows and row 3 selected, 3 < 3 fails and nothing moves. With no selection
     * (-1) and rows present, -1 < rowCount - 1 holds, so row 0 is selected. An empty table gives
     * -1 < -1 and nothing moves.
     */
    private void moveSelectionDown(ActionEvent evt) {
        int selectedRow = existingPager.getTable().getSelectedRow();
        if (selectedRow < existingPager.getTable().getRowCount() - 1) {
            existingPager.getTable().setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        }
    }

    /**
     * Clears the detail fields first, so details of the old selection are not left showing. It
     * then hands the text to searchFilter and reloads the full-list pager.
     */
    private void onSearchClicked(ActionEvent evt) {
        clearInputs();
        searchFilter.setSearchText(searchField.getText());
        if (allPager != null) {
            allPager.refresh();

        }
    }


    /**
     * Widgets created in initComponents; the constructor and handlers only use these references.
     */
    private JButton backButton;
    private JButton downButton;
    private JButton joinButton;
    private JButton leaveButton;
    private JButton searchButton;
    private JButton upButton;
    private JPanel existingPhotoPanel;
    private JPanel allPhotoPanel;
    private JLabel allPersonalLabel;
    private JLabel existingLabel;
    private JLabel passwordLabel;
    private JLabel selectedLabel;
    private JPanel allPersonPanel;
    private JPanel buttonPanel;
    private JPanel selectedInfoPanel;
    private JPanel existingPersonalPanel;
    private JPanel existingSectionPanel;
    private JPanel passwordPanel;
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JPasswordField passwordField;
    private JTextField employeeIdField;
    private JTextField searchField;

}
