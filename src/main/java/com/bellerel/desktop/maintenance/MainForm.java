/*
 * Hosts the panel's screens in one window: a fixed header with four connection status labels and
 * five buttons sits above a CardLayout content area. Screens are requested through onChangeForm
 * with a FormType, or directly from the header buttons, and every request goes through runGuarded.
 * show and build create each screen panel once per class, add it as a card named by its class name
 * and keep it in the panels map, so later requests reuse it and only call its own load or reload
 * method. Building a Localizable panel also pushes the current texts into it. The status setters
 * and onChangeForm may be called from other threads and hand their work to the event dispatch
 * thread.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.model.ErrorInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel's main window: a header with the connection states and the buttons that open the
 * screens no FormType reaches, and a content area that shows the panel a ChangeFormEvent names.
 * Each panel is built on its first show and kept.
 */
public class MainForm extends JFrame implements ChangeFormEventListener, Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainForm.class);
    /**
     * Card name of the empty black panel added first, which CardLayout shows until another card is
     * chosen.
     */
    private static final String START = "START";
    /**
     * Status label backgrounds: ACTIVE green for a live connection, INACTIVE red otherwise.
     */
    private static final Color ACTIVE = new Color(33, 120, 33);
    private static final Color INACTIVE = new Color(235, 61, 64);

    public JButton btnPersonalLogin;
    /**
     * The home panel in manual counting mode.
     */
    public EmployeeOperationSelectionPanel operationSelectionForm;
    /**
     * Built by the start, as it records sensor data in the background also while hidden.
     */
    public AnalogIoSettingPanel panelAnalogSettings;

    private JButton btnRfid;
    private JButton btnItSettings;
    private JButton btnMaintenance;
    private JButton btnCloseApp;
    private JLabel lblRabbit;
    private JLabel lblPort;
    private JLabel lblBarcode;
    private JLabel lblUsb;
    private JPanel contentPanel;
    private CardLayout contentLayout;
    /**
     * Holds one panel per class. The class name doubles as the panel's card name in contentLayout,
     * so each class appears once as a card.
     */
    private final Map<Class<?>, JComponent> panels = new HashMap<>();
    /**
     * Built on the first SIMULATION request and reused afterwards, together with the panel it
     * holds.
     */
    private JDialog simulationDialog;
    private SimulationPanel simulationPanel;

    public MainForm() {
        initComponents();
        LocaleManager.getInstance().addObserver(this);
    }

    private void initComponents() {
        setTitle(AppConstants.VERSION);
        // The window's own close button does nothing; requestClose is the way to end the program
        // from here.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1280, 800));
        getContentPane().setBackground(Color.black);
        getContentPane().setLayout(new BorderLayout());

        JPanel header = new JPanel(new AbsoluteLayout());
        header.setBackground(new Color(30, 30, 30));
        header.setPreferredSize(new Dimension(1280, 70));

        lblRabbit = statusLabel();
        lblPort = statusLabel();
        lblBarcode = statusLabel();
        lblUsb = statusLabel();
        btnPersonalLogin = headerButton("/com/bellerel/image/PersonalLogin36.png");
        // The personal menu's refresh runs on every click, including the first one that builds it.
        btnPersonalLogin.addActionListener(evt -> runGuarded(() -> show(PersonalMenuForm.class,
                () -> new PersonalMenuForm(this, this, LocaleManager.getInstance())).refresh()));
        btnRfid = headerButton("/com/bellerel/image/id-40.png");
        btnRfid.addActionListener(evt -> runGuarded(this::showOperatorScreen));
        btnItSettings = headerButton("/com/bellerel/image/it-40.png");
        btnItSettings.addActionListener(evt -> runGuarded(() -> show(ItSettingsPanel.class,
                () -> new ItSettingsPanel(this, this, LocaleManager.getInstance()))));
        btnMaintenance = headerButton("/com/bellerel/image/tool-box-40.png");
        btnMaintenance.addActionListener(evt -> runGuarded(this::showMaintenance));
        btnCloseApp = headerButton("/com/bellerel/image/close-icon.png");
        btnCloseApp.addActionListener(evt -> requestClose());

        header.add(lblRabbit, new AbsoluteConstraints(10, 10, 80, 50));
        header.add(lblPort, new AbsoluteConstraints(95, 10, 80, 50));
        header.add(lblBarcode, new AbsoluteConstraints(180, 10, 80, 50));
        header.add(lblUsb, new AbsoluteConstraints(265, 10, 80, 50));
        // Header buttons are 178 wide at a 184 step: x 360, 544, 728, 912 and 1096. The last one
        // ends at 1274, inside the 1280 minimum width.
        header.add(btnPersonalLogin, new AbsoluteConstraints(360, 5, 178, 60));
        header.add(btnRfid, new AbsoluteConstraints(544, 5, 178, 60));
        header.add(btnItSettings, new AbsoluteConstraints(728, 5, 178, 60));
        header.add(btnMaintenance, new AbsoluteConstraints(912, 5, 178, 60));
        header.add(btnCloseApp, new AbsoluteConstraints(1096, 5, 178, 60));
        getContentPane().add(header, BorderLayout.NORTH);

        contentLayout = new CardLayout();
        contentPanel = new JPanel(contentLayout);
        contentPanel.setBackground(Color.black);
        JPanel start = new JPanel();
        start.setBackground(Color.black);
        contentPanel.add(start, START);
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // All four connections start as red. The colours are applied once the event queue runs the
        // posted updates.
        setRabbitActive(false);
        setPortOpen(false);
        setBarcodeActive(false);
        setUSBConnected(false);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The label is opaque, so its ACTIVE or INACTIVE background is painted behind the text.
     */
    private static JLabel statusLabel() {
        JLabel label = new JLabel();
        label.setOpaque(true);
        label.setForeground(Color.white);
        label.setFont(new Font("Tahoma", Font.BOLD, 12));
        label.setHorizontalAlignment(JLabel.CENTER);
        return label;
    }

    private JButton headerButton(String icon) {
        JButton button = new JButton();
        button.setBackground(new Color(53, 86, 99));
        button.setForeground(Color.white);
        button.setFont(new Font("Tahoma", Font.BOLD, 14));
        // getResource returns null when the icon is not on the classpath, and ImageIcon then
        // throws, so each path passed here must exist as a resource.
        button.setIcon(new ImageIcon(getClass().getResource(icon)));
        return button;
    }

    @Override
    public void onLocaleChanged() {
        // Sets every header caption. initComponents gives the buttons only icons and the labels no
        // text.
        btnPersonalLogin.setText(AppContext.translate("switch-personal"));
        btnRfid.setText(AppContext.translate("rfid-key"));
        btnItSettings.setText(AppContext.translate("it-setting"));
        btnMaintenance.setText(AppContext.translate("maintenance"));
        btnCloseApp.setText(AppContext.translate("mainSetUpForm_btn_CloseApp"));
        lblRabbit.setText(AppContext.translate("rabbit"));
        lblPort.setText(AppContext.translate("port"));
        lblBarcode.setText(AppContext.translate("barcode"));
        lblUsb.setText(AppContext.translate("usb"));
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Shows the panel of the event's FormType; BACK shows the home panel. Events may come from any
     * thread; the change is made on the event dispatch thread.
     */
    @Override
    public void onChangeForm(ChangeFormEvent event) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Re-posts the same event to the event dispatch thread and returns. The second call
            // passes the check and runs the switch there.
            SwingUtilities.invokeLater(() -> onChangeForm(event));
            return;
        }
        LOGGER.info("MainForm | onChangeForm | {}", event.getFormType());
        // Each case builds or reuses its panel, shows it, then calls its load method on it. An
        // exception anywhere in the case ends in runGuarded's message.
        runGuarded(() -> {
            switch (event.getFormType()) {
                case BACK:
                case SWITCH_OPERATION:
                    // The operation selection is the home in manual counting mode; elsewhere there
                    // is no operation to switch, and its start would drop the station's job.
                    showHome();
                    break;
                case LOAD_JOB_FORM:
                    show(LoadJobForm.class, () -> new LoadJobForm(this, this, LocaleManager.getInstance())).initValues();
                    break;
                case JOB_ORDER_DETAIL:
                    show(JobOrderDetailsPanel.class, () -> new JobOrderDetailsPanel(this, this)).reload();
                    break;
                case NEW_PALLET:
                    show(PalletEntryPanel.class, () -> new PalletEntryPanel(this)).initPanel();
                    break;
                case PALLET_LIST:
                    show(PalletListForm.class, () -> new PalletListForm(this, this, LocaleManager.getInstance())).reloadData();
                    break;
                case SCRAP_CAUSE:
                    show(ScrapCauseForm.class, () -> new ScrapCauseForm(this, false, null, null, null)).initValues();
                    break;
                case REWORK_CAUSE:
                    show(ScrapReworkPanel.class, () -> new ScrapReworkPanel(this, this)).initValues();
                    break;
                case STOP_CAUSE:
                case EMPLOYEE_STOP_CAUSE:
                    show(StopCauseSelectionPanel.class, () -> new StopCauseSelectionPanel(this, false, null)).initValues();
                    break;
                case STOCK_TRANSFER:
                    show(StockTransferPanel.class, () -> new StockTransferPanel(this, this, LocaleManager.getInstance())).loadPlants();
                    break;
                case MAINTENANCE:
                    showMaintenance();
                    break;
                case MAINTENANCE_DETAIL:
                    show(MaintenanceOrderPanel.class, () -> new MaintenanceOrderPanel(this, this)).refresh();
                    break;
                case SIMULATION:
                    showSimulation();
                    break;
                case THEMES:
                    show(ThemePickerPanel.class, () -> new ThemePickerPanel(this));
                    break;
                case PANEL_MAIN_SETUP:
                case BACK_TO_MAIN_SETUP: {
                    // Checked before show, because show builds and stores the panel. reload runs
                    // only for a panel that existed before this request.
                    boolean built = panels.containsKey(WorkstationSelectionPanel.class);
                    WorkstationSelectionPanel setup = show(WorkstationSelectionPanel.class,
                            () -> new WorkstationSelectionPanel(this, this, LocaleManager.getInstance()));
                    if (built) {
                        setup.reload();
                    }
                    break;
                }
                case PANEL_DCD_SETTING:
                case BACK_TO_DCD_SETTING: {
                    boolean built = panels.containsKey(DcdGeneralParametersPanel.class);
                    DcdGeneralParametersPanel dcd = show(DcdGeneralParametersPanel.class,
                            () -> new DcdGeneralParametersPanel(this, this, LocaleManager.getInstance()));
                    if (built) {
                        dcd.refresh();
                    }
                    break;
                }
                case ANALOG_SETTING:
                case PANEL_NEW_IO_SETTINGS: {
                    boolean built = panels.containsKey(AnalogIoSettingPanel.class);
                    // The panel may already exist from startSensorRecording. Then built is true
                    // and showPanel runs even on its first visible show.
                    panelAnalogSettings = show(AnalogIoSettingPanel.class, () -> new AnalogIoSettingPanel(this, this));
                    if (built) {
                        panelAnalogSettings.showPanel();
                    }
                    // Called on every show, whether the panel was just built or reused.
                    panelAnalogSettings.registerListeners();
                    break;
                }
                case EQUIPMENT_CHART_SETTINGS:
                    // Passes the equipment and channel carried by the event, so each request can
                    // load different equipment into the same panel.
                    show(EquipmentChartPanel.class, () -> new EquipmentChartPanel(this, this))
                            .loadEquipment(event.getSelectedEquipmentId(), event.getSelectedChannelNumber());
                    break;
                default:
                    // PANEL_PAT_SETTINGS, ENERGY_MONITORING and SCRAP_REWORK_LIST have no panel of
                    // their own; SCRAP_REWORK_LIST only marks a ScrapCauseForm opened from the
                    // scrap/rework list dialog.
                    LOGGER.warn("MainForm | onChangeForm | no panel for {}", event.getFormType());
                    break;
            }
        });
    }

    /**
     * Home: the operation selection in manual counting mode, else the job control panel.
     */
    private void showHome() {
        if (AppContext.getInstance().isManuelCountingMode()) {
            // A null field marks the first show. loadValues runs then, and later shows call
            // refreshOperations instead.
            boolean firstShow = operationSelectionForm == null;
            operationSelectionForm = show(EmployeeOperationSelectionPanel.class, () -> new EmployeeOperationSelectionPanel(this));
            if (firstShow) {
                operationSelectionForm.loadValues();
            } else {
                operationSelectionForm.refreshOperations();
            }
        } else {
            // Outside manual counting mode, the job control panel is shown without any load call.
            show(JobControlPanel.class, () -> new JobControlPanel(this, LocaleManager.getInstance()));
        }
    }

    /**
     * The operator screen of the employee who shows a card (or is active); home again when nobody
     * is identified.
     */
    private void showOperatorScreen() {
        JobOrderOperationPanel operatorPanel = show(JobOrderOperationPanel.class,
                () -> new JobOrderOperationPanel(this, LocaleManager.getInstance()));
        // The panel is shown before the login. When loginEmployee leaves getPersonal null,
        // showHome replaces it with the home card.
        operatorPanel.loginEmployee();
        if (operatorPanel.getPersonal() == null) {
            showHome();
        }
    }

    private void showMaintenance() {
        // openPanel runs on every show, both from the header button and from the MAINTENANCE
        // event.
        show(MaintenancePanel.class, () -> new MaintenancePanel(this, this, LocaleManager.getInstance())).openPanel();
    }

    /**
     * The simulation runs in its own modal dialog, which its Close button disposes; the panel is
     * kept, so a running simulation goes on after the dialog is closed.
     */
    private void showSimulation() {
        if (simulationDialog == null) {
            // The dialog is modal, so setVisible(true) below blocks this call until the dialog
            // closes.
            simulationDialog = new JDialog(this, true);
            simulationDialog.setUndecorated(true);
            simulationPanel = new SimulationPanel();
            // The panel gets its dialog so its Close button can dispose it. A disposed dialog can
            // be shown again, which lets this one be reused.
            simulationPanel.setJd(simulationDialog);
            simulationDialog.add(simulationPanel);
            simulationDialog.pack();
        }
        // Reloads the job order before each opening, also when the dialog is reused.
        simulationPanel.loadJobOrder();
        simulationDialog.setLocationRelativeTo(this);
        simulationDialog.setVisible(true);
    }

    /**
     * Builds the analog IO panel without showing it: from its construction on it records the
     * sensor data of the workstations flagged for it and polls the URL sensors that the pallet
     * weighing reads, also while hidden. The start calls this once the workstations are loaded.
     */
    public void startSensorRecording() {
        // Uses build rather than show, so the card is added but stays hidden behind the current
        // one.
        panelAnalogSettings = build(AnalogIoSettingPanel.class, () -> new AnalogIoSettingPanel(this, this));
    }

    /**
     * Makes the panel of the type the shown one; it is built on its first show and kept.
     */
    private <T extends JComponent> T show(Class<T> type, Supplier<T> factory) {
        T panel = build(type, factory);
        // This name must match the one build used when it added the card, which is the class name.
        contentLayout.show(contentPanel, type.getName());
        return panel;
    }

    /**
     * A panel built after the language was set takes its texts here, as it missed that change.
     */
    private <T extends JComponent> T build(Class<T> type, Supplier<T> factory) {
        // Example: a second LoadJobForm request finds the panel here, so its factory is not called
        // and the same instance is cast and returned.
        JComponent panel = panels.get(type);
        if (panel == null) {
            panel = factory.get();
            panels.put(type, panel);
            contentPanel.add(panel, type.getName());
            // Done here rather than in show, so the hidden panel from startSensorRecording also
            // gets its texts.
            if (panel instanceof Localizable) {
                ((Localizable) panel).onLocaleChanged();
            }
        }
        // The map is filled only in this method, under type with that type's factory result, so
        // the cast matches the key.
        return type.cast(panel);
    }

    /**
     * A panel that fails to build or load is reported, and the window stays as it is.
     */
    private void runGuarded(Runnable change) {
        try {
            change.run();
        } catch (Exception e) {
            // Catches Exception only. The message shown falls back to the exception's toString
            // when getMessage is null.
            LOGGER.error("MainForm | runGuarded | failed", e);
            MessageDialogs.showMessageWithReport(this, e.getMessage() == null ? e.toString() : e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Returns this window, which is itself the ChangeFormEventListener.
     */
    public ChangeFormEventListener getChangeFormEventListener() {
        return this;
    }

    public JButton getBtnRfid() {
        return btnRfid;
    }

    public void setRabbitActive(boolean active) {
        // Each setter posts its change to the event dispatch thread, so connection monitors on
        // other threads can call it.
        SwingUtilities.invokeLater(() -> lblRabbit.setBackground(active ? ACTIVE : INACTIVE));
    }

    public void setPortOpen(boolean open) {
        SwingUtilities.invokeLater(() -> lblPort.setBackground(open ? ACTIVE : INACTIVE));
    }

    public void setBarcodeActive(boolean active) {
        SwingUtilities.invokeLater(() -> lblBarcode.setBackground(active ? ACTIVE : INACTIVE));
    }

    public void setUSBConnected(boolean connected) {
        SwingUtilities.invokeLater(() -> lblUsb.setBackground(connected ? ACTIVE : INACTIVE));
    }

    /**
     * Closes the window and ends the program.
     */
    public void requestClose() {
        LOGGER.info("MainForm | requestClose");
        // Unregisters before disposing. System.exit then ends the JVM, together with any work
        // still running in kept panels.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
        System.exit(0);
    }
}
