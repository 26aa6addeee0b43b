/*
 * A modal, undecorated settings screen shared by OPC UA, Modbus and MQTT. The constructor's flags
 * pick one mode, and that mode sets the title, which panels and configure button show, and which
 * columns the key-setting table and the live data grid use. Three views swap in one area through
 * showPanel: a login view with either OPC connection fields or Modbus polling controls, a data
 * view with a row of read-only text areas for each key setting of the selected workstation, and a
 * configuration view with a paged, sortable table whose rows are edited in separate dialogs. Live
 * values reach onPlcDataEvent from the listener hub once refresh() has registered the dialog. They
 * are drained from AppContext's per-workstation queues and applied on the Swing thread, where each
 * changed cell is resized and briefly highlighted.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.PLCDataTypeEnum;

import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.SettingsQuery;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.listener.modbus.ModbusMaster;
import com.bellerel.desktop.listener.opc.OpcListenerManager;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements PlcDataListener so the hub can push live values; registration happens in refresh()
 * and removal in onBackClicked, so events reach the dialog only between those two calls.
 */
public class OpcSettingsDialog extends JDialog implements PlcDataListener {

    private static Logger log = LoggerFactory.getLogger(OpcSettingsDialog.class);
    JTable settingsTable;
    PaginationPanel<OpcKeySettingDto> tablePager;
    SettingsQuery settingsQuery;
    ObjectTableModel<OpcKeySettingDto> settingsModel;
    /**
     * Data access singleton; getSettings asks it for the key settings of the selected workstation
     * and of the whole panel, filtered by the three mode flags.
     */
    private WorkstationDao settingsService = WorkstationDao.getInstance();
    /**
     * Hub that calls onPlcDataEvent; refresh adds this dialog and onBackClicked removes it.
     */
    private DataListenerRegistry listenerRegistry = DataListenerHub.getInstance();
    /**
     * DTO behind the last table row selected, set by the selection listener and passed to the edit
     * dialogs; a later deselection does not clear it.
     */
    private OpcKeySettingDto selectedSetting;    
    /**
     * One pending single-shot timer per value area, so a new highlight can cancel the old one;
     * touched only from flashHighlight and its timer callbacks, both of which run on the Swing
     * event thread.
     */
    private final Map<JTextArea, Timer> highlightTimers = new HashMap<>();
    private static final Color HIGHLIGHT_COLOR = new Color(76, 175, 80);
    /**
     * Protocol the screen serves, set once in the constructor; the if/else chains throughout test
     * them in the order OPC, Modbus, MQTT, so if several were true the first would win.
     */
    boolean opcMode = false, mqttMode = false, modbusMode = false;
    /**
     * Header texts returned by the table model's getColumnName; the ID column is also hidden by
     * configureTableColumns.
     */
    private String idColumnTitle = "ID", msfKeyColumnTitle = "MSF Key", nodeIdColumnTitle = "Node ID", 
            registerStartColumnTitle = "Register Start", registerEndColumnTitle = "Register End", 
            dataTypeColumnTitle = "Data Type";
    /**
     * Last OPC connection values read from the form by getOpcConnectionInfo, then written to the
     * properties file and handed to OpcListenerManager by onStartClicked.
     */
    private String endpointUrl;
    private String hostName;
    private int port;
    private String username;
    private String password;
    /**
     * Helper that opens the on-screen keyboard for the OPC text fields through
     * TextContextMenuListener.
     */
    VirtualKeyboard contextMenuHelper = VirtualKeyboard.getInstance();

    /**
     * Builds the components, then configures the screen for one protocol. The mode flags are
     * stored before getOpcSettingsModel and configureTableColumns run, because both read them to
     * pick column count and widths. Any exception is logged and the dialog is left as far as it
     * got, so a failure here shows as a half-set-up screen rather than a thrown error.
     */
    public OpcSettingsDialog(JFrame parent, boolean isOpcForm, boolean isMqttForm, boolean isModbusForm) {
        super(parent, true);
        try {
            initComponents();
            setLocationRelativeTo(parent);
            setModal(true);
            this.opcMode = isOpcForm;
            this.mqttMode = isMqttForm;
            this.modbusMode = isModbusForm;

            // Grouping the radios makes selecting one deselect the others, which
            // getOpcConnectionInfo relies on to find a single login type.
            authButtonGroup.add(anonymousRadio);
            authButtonGroup.add(certificateRadio);
            authButtonGroup.add(usernamePasswordRadio);

            settingsModel = getOpcSettingsModel();
            settingsTable = new JTable(settingsModel);
            TableStyler.style(settingsTable);
            configureTableColumns();
            // Sorting makes view row indexes differ from model indexes, which is why the selection
            // listener converts them.
            settingsTable.setAutoCreateRowSorter(true);
            settingsQuery = new SettingsQuery(settingsModel);
            // The pager wraps the table and query, offering page sizes of 10, 20, 50, 75 and 100.
            tablePager = PaginationPanel.create(settingsTable, settingsQuery, new int[]{10, 20, 50, 75, 100}, 10,
                    14, 14, 50);
            // The pager's content panel replaces the placeholder GroupLayout that initComponents
            // put on tablePanel.
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(tablePager.getContentPanel(), BorderLayout.CENTER);

            // OPC mode hides the Modbus polling panel so the connection fields show in the login
            // view, and fills the security combos before loadOpcSettings, which selects saved
            // values by searching those combos.
            if (isOpcForm) {
                OpcSettingsDialog.this.setTitle("OPC Settings");
                OpcSettingsDialog.this.opcTitleLabel.setText("OPC");
                OpcSettingsDialog.this.poolingPanel.setVisible(false);
                // Each connection field opens the on-screen keyboard when clicked.
                usernameField.addMouseListener(new TextContextMenuListener());
                passwordField.addMouseListener(new TextContextMenuListener());
                endpointUrlField.addMouseListener(new TextContextMenuListener());
                hostField.addMouseListener(new TextContextMenuListener());
                portField.addMouseListener(new TextContextMenuListener());
                OpcSettingsDialog.this.configureOpcButton.setVisible(true);
                OpcSettingsDialog.this.configureModbusButton.setVisible(false);
                OpcSettingsDialog.this.configureMqttButton.setVisible(false);
                settingsQuery.setForOpc(true);
                populateSecurityPolicies(OpcListenerManager.getInstance().getAvailableSecurityPolicies());
                populateSecurityModes(OpcListenerManager.getInstance().getAvailableSecurityModes());
                loadOpcSettings();
            } else if (isModbusForm) {
                OpcSettingsDialog.this.setTitle("Modbus Settings");
                OpcSettingsDialog.this.opcTitleLabel.setText("MODBUS");
                OpcSettingsDialog.this.opcSettingsPanel.setVisible(false);
                OpcSettingsDialog.this.poolingPanel.setVisible(true);
                OpcSettingsDialog.this.configureOpcButton.setVisible(false);
                OpcSettingsDialog.this.configureModbusButton.setVisible(true);
                OpcSettingsDialog.this.configureMqttButton.setVisible(false);
                modbusStartButton.setText("Start Server");
                modbusStopButton.setText("Stop Server");
                settingsQuery.setForModbus(true);
                refreshModbusPollingStatus((PopupMenuEvent) null);
            } else if (isMqttForm) {
                OpcSettingsDialog.this.opcTitleLabel.setText("MQTT");
                OpcSettingsDialog.this.opcSettingsPanel.setVisible(false);
                OpcSettingsDialog.this.poolingPanel.setVisible(false);
                loginButton.setVisible(false);
                showPanel(settingsPanel, dataButton);
                OpcSettingsDialog.this.configureOpcButton.setVisible(false);
                OpcSettingsDialog.this.configureModbusButton.setVisible(false);
                OpcSettingsDialog.this.configureMqttButton.setVisible(true);
                settingsQuery.setForMqtt(true);
            }
            // Tracks the selected row as a DTO for editing; events still adjusting, such as during
            // a mouse drag, and an empty selection are ignored, so a deselection keeps the
            // previous DTO and button state.
            settingsTable
                    .getSelectionModel()
                    .addListSelectionListener(
                            e -> {
                                if (!e.getValueIsAdjusting() && settingsTable.getSelectedRow() != -1) {
                                    int selectedRow = settingsTable.getSelectedRow();
                                    // convertRowIndexToModel maps the sorted view row back to the
                                    // model list; without it the wrong DTO would be edited after
                                    // the user sorts a column.
                                    selectedSetting = settingsModel.getObjectRows().get(settingsTable.convertRowIndexToModel(selectedRow));
                                    editButton.setEnabled(selectedRow != -1);
                                }
                            });
        } catch (Exception e) {
            log.error("Exception", e);
        }

    }

    /**
     * Fills the OPC form from the OPC properties, leaving a field or combo untouched when its key
     * is missing or empty, and doing nothing when getOpcProperties returns null. Must run after
     * populateSecurityPolicies and populateSecurityModes, because saved values are matched against
     * the combo items.
     */
    private void loadOpcSettings() {
        Properties opcProperties = PropertiesUtil.getInstance().getOpcProperties();
        if (opcProperties != null) {
            String endpointUrl = opcProperties.getProperty("opc.endpoint.url");
            if (endpointUrl != null && !endpointUrl.isEmpty()) {
                endpointUrlField.setText(endpointUrl);
            }
            String hostname = opcProperties.getProperty("opc.host.name");
            if (hostname != null && !hostname.isEmpty()) {
                hostField.setText(hostname);
            }
            String port = opcProperties.getProperty("opc.port");
            if (port != null && !port.isEmpty()) {
                portField.setText(port);
            }
            // Login type is matched case-insensitively and an unknown value falls back to
            // anonymous. When no type is stored, a stored user name implies username login,
            // otherwise anonymous.
            String loginType = opcProperties.getProperty("opc.login.type");
            if (loginType != null && !loginType.isEmpty()) {
                switch (loginType.toLowerCase()) {
                    case "anonymous":
                        anonymousRadio.setSelected(true);
                        break;
                    case "certificate":
                        certificateRadio.setSelected(true);
                        break;
                    case "username":
                        usernamePasswordRadio.setSelected(true);
                        break;
                    default:
                        anonymousRadio.setSelected(true);
                        break;
                }
            } else {
                String username = opcProperties.getProperty("opc.user.name");
                if (username != null && !username.isEmpty()) {
                    usernamePasswordRadio.setSelected(true);
                } else {
                    anonymousRadio.setSelected(true);
                }
            }
            // The stored user name and password fill the fields whatever the login type, so
            // switching to username login later shows them prefilled.
            String username = opcProperties.getProperty("opc.user.name");
            if (username != null && !username.isEmpty()) {
                usernameField.setText(username);
            }
            String password = opcProperties.getProperty("opc.password");
            if (password != null && !password.isEmpty()) {
                passwordField.setText(password);
            }
            // The policy is stored as its URI string and the mode as its enum name, the same forms
            // setOpcConnectionInfoToPropertiesFile writes; a value that matches no item keeps the
            // None default chosen when the combos were filled.
            String securityPolicy = opcProperties.getProperty("opc.security.policy");
            if (securityPolicy != null && !securityPolicy.isEmpty()) {
                for (int i = 0; i < securityPolicyCombo.getItemCount(); i++) {
                    SecurityPolicy policy = securityPolicyCombo.getItemAt(i);
                    if (policy.getUri().toString().equals(securityPolicy)) {
                        securityPolicyCombo.setSelectedIndex(i);
                        break;
                    }
                }
            }
            String messageSecurityMode = opcProperties.getProperty("opc.message.security.mode");
            if (messageSecurityMode != null && !messageSecurityMode.isEmpty()) {
                for (int i = 0; i < messageSecurityModeCombo.getItemCount(); i++) {
                    MessageSecurityMode mode = messageSecurityModeCombo.getItemAt(i);
                    if (mode.name().equals(messageSecurityMode)) {
                        messageSecurityModeCombo.setSelectedIndex(i);
                        break;
                    }
                }
            }
            // setSelected on a radio button fires no ActionEvent, so the handlers that show or
            // hide the credential fields did not run; this call brings the fields in line with the
            // loaded choice.
            updateCredentialVisibility();
        }
    }

    /**
     * Shows the user name and password fields only for username login; a certificate login loaded
     * from the file leaves them hidden, whereas clicking the certificate radio shows them
     * relabelled.
     */
    private void updateCredentialVisibility() {
        boolean useCredentials = usernamePasswordRadio.isSelected();
        usernameLabel.setVisible(useCredentials);
        usernameField.setVisible(useCredentials);
        passwordLabel.setVisible(useCredentials);
        passwordField.setVisible(useCredentials);

    }

    /**
     * Validates the OPC form, copies it into the connection fields and saves it, returning true
     * only when every check passes and the file was written. Each failing check shows one message
     * and stops, in this order: empty port, non-numeric port, missing login choice or credentials,
     * empty URL or host or a port of 0 or below, missing policy, missing mode. For example the
     * port text "0" parses, then fails the port <= 0 check with the fill-all-fields warning.
     */
    private boolean getOpcConnectionInfo() {

        try {
            // These fields are assigned before validation, so a call that fails later still leaves
            // the new URL and host in them.
            endpointUrl = endpointUrlField.getText().trim();
            hostName = hostField.getText().trim();
            String portText = portField.getText().trim();

            // An empty port is checked before parsing so the user gets a specific message instead
            // of the parse error.
            if (portText.isEmpty()) {
                MessageDialogs.showMessageWithReport(this, "Port field cannot be empty", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return false;
            }
            try {
                port = Integer.parseInt(portText);
            } catch (NumberFormatException e) {
                MessageDialogs.showMessageWithReport(this, "Invalid port number", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                return false;
            }
            // Anonymous and certificate login clear the stored credentials; only username login
            // reads the two fields, and then both must be non-empty after trimming.
            String loginType;
            if (anonymousRadio.isSelected()) {
                loginType = "anonymous";
                username = "";
                password = "";
            } else if (certificateRadio.isSelected()) {
                loginType = "certificate";
                username = "";
                password = "";
            } else if (usernamePasswordRadio.isSelected()) {
                loginType = "username";
                username = usernameField.getText().trim();
                password = passwordField.getText().trim();
                if (username.isEmpty() || password.isEmpty()) {
                    MessageDialogs.showMessageWithReport(this, "Username and password are required", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                    return false;
                }
            } else {
                MessageDialogs.showMessageWithReport(this, "Please select an authentication method", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return false;
            }
            // This check runs after the login checks, so a form lacking both credentials and URL
            // reports the credentials first.
            if (endpointUrl.isEmpty() || hostName.isEmpty() || port <= 0) {
                MessageDialogs.showMessageWithReport(this, "Please fill all required fields", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return false;
            }
            // These fail when the manager offered no items, leaving the combo empty with nothing
            // selected.
            if (securityPolicyCombo.getSelectedItem() == null) {
                MessageDialogs.showMessageWithReport(this, "Please select a security policy", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return false;
            }
            if (messageSecurityModeCombo.getSelectedItem() == null) {
                MessageDialogs.showMessageWithReport(this, "Please select a message security mode", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
                return false;
            }

            // Saving throws a RuntimeException on any write failure; the outer catch turns it into
            // an error dialog and a false result.
            setOpcConnectionInfoToPropertiesFile(loginType);
            return true;

        } catch (Exception e) {
            log.error("Error getting connection info", e);
            MessageDialogs.showMessageWithReport(this, "Error saving connection settings: " + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            return false;
        }
    }

    /**
     * Sets the connection fields and the chosen login type on the Properties object from
     * PropertiesUtil and stores it as UTF-8 at REMOTE_OPC_PROPERTIES_URL, replacing the file's
     * contents. Keys match those loadOpcSettings reads. Any failure, a null Properties object
     * included, is logged and rethrown as a RuntimeException for getOpcConnectionInfo to report.
     */
    private void setOpcConnectionInfoToPropertiesFile(String loginType) {
        try {
            Properties opcProperties = PropertiesUtil.getInstance().getOpcProperties();
            opcProperties.setProperty("opc.endpoint.url", endpointUrl);
            opcProperties.setProperty("opc.host.name", hostName);
            opcProperties.setProperty("opc.port", String.valueOf(port));
            opcProperties.setProperty("opc.login.type", loginType);
            opcProperties.setProperty("opc.user.name", username);
            opcProperties.setProperty("opc.password", password);
            // Policy is saved by URI and mode by enum name so loadOpcSettings can match them back
            // to combo items.
            SecurityPolicy selectedPolicy = (SecurityPolicy) securityPolicyCombo.getSelectedItem();
            if (selectedPolicy != null) {
                opcProperties.setProperty("opc.security.policy", selectedPolicy.getUri().toString());
            }
            MessageSecurityMode selectedMode = (MessageSecurityMode) messageSecurityModeCombo.getSelectedItem();
            if (selectedMode != null) {
                opcProperties.setProperty("opc.message.security.mode", selectedMode.name());
            }
            File opcPropertiesFile = new File(PropertiesUtil.REMOTE_OPC_PROPERTIES_URL);
            // try-with-resources closes the writer, flushing what store wrote, even when store
            // throws.
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(opcPropertiesFile), StandardCharsets.UTF_8)) {
                opcProperties.store(writer, "Updated OPC Configuration");
                log.info("OPC properties saved successfully");
            }
        } catch (Exception e) {
            log.error("Failed to save OPC properties", e);
            throw new RuntimeException("Could not save OPC settings", e);
        }
    }

    /**
     * Replaces the combo items with the policies the listener manager offers and preselects None;
     * if None is not among them, the first added item stays selected, since a non-editable combo
     * selects its first item automatically and ignores an item not in its list.
     */
    private void populateSecurityPolicies(SecurityPolicy[] securityPolicies) {
        securityPolicyCombo.removeAllItems();
        for (SecurityPolicy policy : securityPolicies) {
            securityPolicyCombo.addItem(policy);
        }
        securityPolicyCombo.setSelectedItem(SecurityPolicy.None);
    }

    /**
     * Same pattern as populateSecurityPolicies, for message security modes, with None preselected.
     */
    private void populateSecurityModes(MessageSecurityMode[] messageSecurityModes) {
        messageSecurityModeCombo.removeAllItems();
        for (MessageSecurityMode mode : messageSecurityModes) {
            messageSecurityModeCombo.addItem(mode);
        }
        messageSecurityModeCombo.setSelectedItem(MessageSecurityMode.None);
    }

    /**
     * Mouse listener attached to the OPC text fields; any click, not only a right click, opens the
     * on-screen keyboard helper with the clicked field as its target.
     */
    public class TextContextMenuListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            contextMenuHelper.showTextKeyboard(OpcSettingsDialog.this, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Refills both workstation combos from AppContext.panelWorkStationList in the map's iteration
     * order and applies the same "id || number || name" renderer to each. Clearing first keeps
     * repeated calls from duplicating items; it also drops the current selection, which the first
     * added item then replaces.
     */
    private void reloadWorkstations() {
        workstationCombo.removeAllItems();
        pollingWorkstationCombo.removeAllItems();
        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            workstationCombo.addItem(workStationDto);
            pollingWorkstationCombo.addItem(workStationDto);
        }
        ComboBoxHelper.applyRenderer(workstationCombo, 40, i -> i.getWorkStationId() + " || " + i.getWorkStationNo() + " || " + i.getWorkStationName());
        CollectionUtils.configureComboBox(workstationCombo, 20);
        ComboBoxHelper.applyRenderer(pollingWorkstationCombo, 40, i -> i.getWorkStationId() + " || " + i.getWorkStationNo() + " || " + i.getWorkStationName());
        CollectionUtils.configureComboBox(pollingWorkstationCombo, 20);
    }

    /**
     * Called before showing the dialog: registers for PLC data events and fills the workstation
     * combos, which the constructor leaves empty.
     */
    public void refresh() {
        listenerRegistry.addListener(this);
        reloadWorkstations();
    }

    /**
     * Header combo selection as an id, or -1 when nothing is selected; callers treat ids of 0 or
     * below as no selection.
     */
    private int getCbSelectedWorkstationId() {
        return workstationCombo.getSelectedItem() != null ? ((WorkStationDto2) workstationCombo.getSelectedItem()).getWorkStationId() : -1;
    }

    /**
     * Same as getCbSelectedWorkstationId but for the polling combo on the Modbus login view.
     */
    private int getCbSelectedWorkstationIdForClient() {
        return pollingWorkstationCombo.getSelectedItem() != null ? ((WorkStationDto2) pollingWorkstationCombo.getSelectedItem()).getWorkStationId() : -1;
    }

    private WorkStationDto2 getCbSelectedWorkstationForClient() {
        return pollingWorkstationCombo.getSelectedItem() != null ? (WorkStationDto2) pollingWorkstationCombo.getSelectedItem() : null;
    }

    /**
     * Starts Modbus polling for the polling combo's workstation. Returns quietly when no
     * workstation is chosen, after getWorkstationSettings warns, or when its Modbus host or port
     * is empty. The interval comes from the text field and is 2000 ms only when the field is
     * empty; non-numeric interval or port text throws NumberFormatException, rethrown here as a
     * RuntimeException.
     */
    private void startModbusPolling() {
        try {
            WorkStationDto2 workStationDto = getWorkstationSettings();
            if (workStationDto == null) {
                return;
            }
            if (workStationDto.getModbusHost() == null || workStationDto.getModbusHost().isEmpty() || workStationDto.getModbusPort() == null || workStationDto.getModbusPort().isEmpty()) {
                return;
            }
            // Unlike stopModbusPolling and refreshModbusPollingStatus, this uses the field's
            // interval even when the workstation has its own polling interval.
            int poolingInterval = Integer.parseInt(!poolingIntervalField.getText().isEmpty() ? poolingIntervalField.getText() : "2000");
            int workstationId = getCbSelectedWorkstationIdForClient();

            if (workstationId != -1) {
                // The same interval is passed to getInstance and to startPolling.
                ModbusMaster master = ModbusMaster.getInstance(workStationDto.getModbusHost(), Integer.parseInt(workStationDto.getModbusPort()), poolingInterval);
                master.startPolling(workstationId, poolingInterval);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops polling for the polling combo's workstation, resolving host, port and interval the
     * same way refreshModbusPollingStatus does: a saved interval above 0 wins over the field,
     * which defaults to 2000 ms when empty. A blank host or port returns without action, and any
     * error is only logged.
     */
    private void stopModbusPolling() {
        try {
            WorkStationDto2 selectedPanelWorkstation = getCbSelectedWorkstationForClient();
            if (selectedPanelWorkstation != null && selectedPanelWorkstation.getWorkStationId() > 0) {
                if (selectedPanelWorkstation.getModbusHost() == null || selectedPanelWorkstation.getModbusHost().isBlank() || selectedPanelWorkstation.getModbusPort() == null || selectedPanelWorkstation.getModbusPort().isBlank()) {
                    return;
                }
                String modbusHost = selectedPanelWorkstation.getModbusHost();
                int modbusPort = Integer.parseInt(selectedPanelWorkstation.getModbusPort());
                int workstationId, poolingInterval;
                workstationId = selectedPanelWorkstation.getWorkStationId();
                if (selectedPanelWorkstation.getModbusPollingInterval() > 0) {
                    poolingInterval = selectedPanelWorkstation.getModbusPollingInterval();
                } else {
                    poolingInterval = Integer.parseInt(!poolingIntervalField.getText().isEmpty() ? poolingIntervalField.getText() : "2000");
                }
                ModbusMaster modbusMaster = ModbusMaster.getInstance(modbusHost, modbusPort, poolingInterval);
                if (modbusMaster != null) {
                    modbusMaster.stopPolling(getCbSelectedWorkstationIdForClient());
                }
            }
        } catch (Exception e) {
            log.error("Error stopping Modbus polling", e);
        }
    }

    /**
     * Looks up the DTO for the polling combo's id; shows a warning and returns null when nothing
     * is selected, and also returns null when the id is not in panelWorkStationList.
     */
    private WorkStationDto2 getWorkstationSettings() {
        int selectedWorkstationId = getCbSelectedWorkstationIdForClient();
        if (selectedWorkstationId <= 0) {
            MessageDialogs.showMessageWithReport(this, "Please select a workstation", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return null;
        }
        return AppContext.panelWorkStationList.getOrDefault(selectedWorkstationId, null);
    }

    /**
     * Maps each MSF key text to the Data column text area built by getSettings; onPlcDataEvent
     * reads it to know where each value goes. If two settings share a key, the later row replaces
     * the earlier one and only that row receives values.
     */
    private Map<String, JTextArea> valueAreasByKey = new HashMap<>();

    /**
     * Rebuilds the data grid for the header combo's workstation: one row per key setting with five
     * read-only, wrapped, 200-pixel-wide text areas for MSF key, PLC key, two protocol fields and
     * live data. The list joins the workstation's settings with panel-wide ones. Clearing
     * valueAreasByKey and the container first stops stale rows from receiving values; with no
     * workstation selected the grid is left empty.
     */
    private void getSettings() {
        valueAreasByKey.clear();
        settingsContainer.removeAll();
        // A fresh GridBagLayout replaces the placeholder GroupLayout from initComponents and any
        // earlier one.
        settingsContainer.setLayout(new java.awt.GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
        if (workStationDto == null) {
            return;
        }
        // With the opc.array.data property equal to "true", panel settings are split by array
        // index instead of all being added.
        boolean arrayDataMode = PropertiesUtil.getInstance().getSystemPropertyOrDefault("opc.array.data", "false").equals("true");
        List<OpcKeySettingDto> opcKeySettingDtoList = settingsService.getOpcKeySettingsByWorkstationId(workStationDto.getWorkStationId(), opcMode, modbusMode, mqttMode, true, null);
        List<OpcKeySettingDto> panelSettings = settingsService.getOpcKeySettingsByPanelId(AppContext.getInstance().getPanelId(), opcMode, modbusMode, mqttMode, true, null);
        // Panel settings without an index in their node id go to every workstation. An indexed one
        // goes only to the first workstation whose own index equals it, and only when that is the
        // selected one; if no workstation owns the index the setting is dropped. For node id
        // "Line[3]" with no expression, index 3 is read and the setting shows only for the
        // workstation with own index 3.
        if (arrayDataMode) {
            for (OpcKeySettingDto dto : panelSettings) {
                // The index is read with the setting's own expression, or the default bracket
                // pattern when it has none.
                Integer extractedIndex = extractIndexFromNodeId(dto.getOpcNodeId(), dto.getExpression());
                if (extractedIndex == null) {
                    opcKeySettingDtoList.add(dto);
                } else {
                    // Panel settings with an array index belong only to the workstation owning that index
                    AppContext
                            .panelWorkStationList
                            .values()
                            .stream()
                            .filter(ws -> ws.getOwnIndex() != null && ws.getOwnIndex().equals(extractedIndex))
                            .findFirst()
                            .ifPresent(ws -> {
                                // DTO equality decides whether the owning workstation is the one
                                // selected in the header combo.
                                if (ws.equals(workStationDto)) {
                                    opcKeySettingDtoList.add(dto);
                                }
                            });
                }
            }
        } else {
            opcKeySettingDtoList.addAll(panelSettings);
        }
        // These labels sit over grid columns 2 and 3, with PLC Key at column 1, so they name the
        // two protocol-specific fields.
        int row = 0;
        if (opcMode) {
            this.secondHeaderLabel.setText("Node ID");
            this.thirdHeaderLabel.setText("Data Type");
        } else if (modbusMode) {
            this.secondHeaderLabel.setText("Register Start");
            this.thirdHeaderLabel.setText("Register End");
        } else if (mqttMode) {
            this.secondHeaderLabel.setText("Topic Name");
            this.thirdHeaderLabel.setText("Description");
        }
        for (OpcKeySettingDto dto : opcKeySettingDtoList) {
            gbc.gridy = row;
            // getMsfKey is used without a null check, so each setting is expected to carry a key.
            JTextArea txtMsfKey = new JTextArea(dto.getMsfKey().getMessage());
            JTextArea txtThirdField = null;
            JTextArea txtFourthField = null;
            JTextArea txtData = new JTextArea();

            // The empty area is registered under the key text so live values can later be written
            // into it.
            valueAreasByKey.put(dto.getMsfKey().getMessage(), txtData);

            if (opcMode) {
                txtThirdField = new JTextArea(dto.getOpcNodeId());
                txtFourthField = new JTextArea(String.valueOf(dto.getDataType()));
            } else if (modbusMode) {
                txtThirdField = new JTextArea(dto.getModbusRegisterStart() != null ? dto.getModbusRegisterStart().toString() : "");
                txtFourthField = new JTextArea(dto.getModbusRegisterEnd() != null ? dto.getModbusRegisterEnd().toString() : "");
            } else if (mqttMode) {
                txtThirdField = new JTextArea(dto.getMqttDataTopicName() != null ? dto.getMqttDataTopicName() : "");
                txtFourthField = new JTextArea(dto.getDescription() != null ? dto.getDescription() : "");
            }
            // The array order fixes the grid columns: MSF key at 0, PLC key at 1, the
            // mode-specific pair at 2 and 3, data at 4, matching the gridx values of the header
            // labels.
            JTextArea txtSecondField = new JTextArea(dto.getPlcKey() != null ? dto.getPlcKey() : "");
            JTextArea[] fields = {txtMsfKey, txtSecondField, txtThirdField, txtFourthField, txtData};
            for (int col = 0; col < fields.length; col++) {
                gbc.gridx = col;
                fields[col].setFont(new Font("Tahoma", Font.BOLD, 12));
                fields[col].setEditable(false);
                fields[col].setLineWrap(true);
                fields[col].setWrapStyleWord(true);
                fields[col].setBackground(Color.GRAY);
                fields[col].setForeground(Color.BLACK);
                // Estimates wrapped height: each newline-separated line takes (pixel width /
                // usable width) + 1 rows, with at least two rows. A 450-pixel line in a 196-pixel
                // usable width gives 450 / 196 = 2, plus 1, so 3 rows; with a 15-pixel font height
                // and 2-pixel top and bottom insets the area asks for 3 * 15 + 4 = 49 pixels.
                // Empty text, as in the data area at first, gets two rows.
                FontMetrics fm = fields[col].getFontMetrics(fields[col].getFont());
                int textWidth = 200 - fields[col].getInsets().left - fields[col].getInsets().right;
                int lineCount = 0;
                String text = fields[col].getText();
                if (text == null || text.isEmpty()) {
                    lineCount = 0;
                } else {
                    String[] lines = text.split("\n");
                    for (String line : lines) {
                        int width = fm.stringWidth(line);
                        lineCount += (width / textWidth) + 1;
                    }
                }
                int rowHeight = Math.max(2, lineCount);
                int calculatedHeight = rowHeight * fm.getHeight()
                        + fields[col].getInsets().top
                        + fields[col].getInsets().bottom;
                // Fixing the preferred width at 200 makes the layout use this estimate instead of
                // the text area's own single-line preferred size.
                fields[col].setPreferredSize(new Dimension(200, calculatedHeight));
                settingsContainer.add(fields[col], gbc);
            }
            row++;
        }
        // A glue row spanning all five columns with vertical weight takes the spare height,
        // keeping the rows packed at the top.
        gbc.gridy = row;
        gbc.gridx = 0;
        gbc.gridwidth = 5;
        gbc.weighty = 1.0;
        settingsContainer.add(Box.createVerticalGlue(), gbc);
        // Clearing the fixed 1240x420 sizes from initComponents lets the container report the
        // GridBag size, so the scroll pane scrolls once the rows outgrow the view.
        settingsContainer.setPreferredSize(null);
        settingsContainer.setMinimumSize(null);
        settingsContainer.setMaximumSize(null);
        settingsContainer.revalidate();
        settingsContainer.repaint();
    }

    /**
     * Receives PLC data notifications from the hub and copies queued values into the visible data
     * grid. Events are ignored while the dialog is hidden or no header workstation is selected.
     * Values are gathered here on the calling thread, and the Swing components are changed only
     * later on the event thread through applyValueUpdates.
     */
    @Override
    public void onPlcDataEvent(PlcDataEvent eventObject) {
        if (!isVisible()) {
            return;
        }
        int selectedWorkstationId = getCbSelectedWorkstationId();
        if (selectedWorkstationId <= 0) {
            return;
        }
        if (AppContext.plcDataMapForDashboard.containsKey(selectedWorkstationId)) {
            ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> typeMap
                    = AppContext.plcDataMapForDashboard.get(selectedWorkstationId);
            ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> panelMap = AppContext.plcDataMapForDashboardForPanel;
            // Copies the panel-wide queues into the workstation's map inside AppContext itself,
            // replacing any entry of the same type, so one lookup covers both workstation and
            // panel data.
            typeMap.putAll(panelMap);
            // Changes are collected per text area so they are all applied in one event-thread
            // task.
            Map<JTextArea, String> updates = new HashMap<>();
            for (Map.Entry<String, JTextArea> entry : valueAreasByKey.entrySet()) {
                String msfKey = entry.getKey();
                JTextArea textField = entry.getValue();
                // fromText turns the MSF key text into the data type used as the queue key; keys
                // with no matching type or no queue are skipped.
                PLCDataTypeEnum typeEnum = PLCDataTypeEnum.fromText(msfKey);
                if (typeEnum != null && typeMap.containsKey(typeEnum)) {
                    LinkedBlockingQueue<Object> queue = typeMap.get(typeEnum);
                    if (!queue.isEmpty()) {
                        Object lastValue = null;
                        try {
                            // take removes the head of the shared queue, so a value shown here is
                            // gone from that queue for other readers, and at most one value per
                            // key is consumed per event; take is reached only after isEmpty
                            // returned false.
                            lastValue = queue.take();
                        } catch (InterruptedException ie) {
                            // Restores the interrupt flag so the calling thread can still see the
                            // interruption; that key then gets no update.
                            Thread.currentThread().interrupt();
                        }
                        if (lastValue != null) {
                            updates.put(textField, String.valueOf(lastValue));
                        }
                    }
                }
            }
            if (!updates.isEmpty()) {
                SwingUtilities.invokeLater(() -> applyValueUpdates(updates));
            }
        }
    }

    /**
     * Writes the gathered values into their text areas on the event thread. Only areas whose text
     * changes are resized and flashed, so a repeated value causes no highlight. Setting the caret
     * policy to NEVER_UPDATE before setText keeps the caret still, so new text does not scroll the
     * view to it.
     */
    private void applyValueUpdates(Map<JTextArea, String> updates) {
        // Keep the scroll position stable while the value areas are resized
        JViewport viewport = settingsScrollPane != null ? settingsScrollPane.getViewport() : null;
        java.awt.Point viewPos = viewport != null ? viewport.getViewPosition() : null;
        for (Map.Entry<JTextArea, String> e : updates.entrySet()) {
            JTextArea area = e.getKey();
            String newText = e.getValue();
            String oldText = area.getText();
            DefaultCaret caret = (DefaultCaret) area.getCaret();
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
            if (!String.valueOf(newText).equals(oldText)) {
                area.setText(newText);
                // Height is recomputed with measureTextHeight, and the preferred size is replaced
                // only when width or height differ, avoiding needless layout changes.
                int height = measureTextHeight(area, 200);
                Dimension pref = area.getPreferredSize();
                if (pref.width != 200 || pref.height != height) {
                    area.setPreferredSize(new Dimension(200, height));
                }
                flashHighlight(area);
            }
        }
        // One revalidate and repaint cover the whole batch; the saved view position is then
        // restored because resizing may have shifted the scroll pane.
        settingsContainer.revalidate();
        settingsContainer.repaint();
        if (viewport != null && viewPos != null) {
            viewport.setViewPosition(viewPos);
        }
    }

    /**
     * Paints the area green, then restores its background after 900 ms with a single-shot Swing
     * timer. A value arriving while an earlier highlight is pending stops that timer first, so the
     * green lasts 900 ms from the latest change instead of ending early.
     */
    private void flashHighlight(JTextArea area) {
        Timer prev = highlightTimers.remove(area);
        if (prev != null) {
            prev.stop();
        }
        area.setBackground(HIGHLIGHT_COLOR);
        Timer timer = new Timer(900, ev -> {
            // The map entry is removed in the callback so the map holds only pending timers.
            area.setBackground(originalBackground(area));
            Timer done = highlightTimers.remove(area);
            if (done != null) {
                done.stop();
            }
        });
        timer.setRepeats(false);
        highlightTimers.put(area, timer);
        timer.start();
    }

    /**
     * Background to return to after a highlight: the Color stored under the "originalBg" client
     * property if present, else gray, the color getSettings gives each cell.
     */
    private Color originalBackground(JTextArea area) {
        Object original = area.getClientProperty("originalBg");
        return original instanceof Color ? (Color) original : Color.GRAY;
    }

    /**
     * Returns the preferred height for text wrapped in maxWidth pixels, using the same per-line
     * rule as getSettings but keeping trailing empty lines through split with limit -1, so text
     * ending in a newline counts one more line. Usable width is held at 1 or more so the division
     * never divides by zero. Empty text returns one font height, at least 2 pixels, plus insets.
     */
    private int measureTextHeight(JTextArea area, int maxWidth) {
        Insets insets = area.getInsets();
        int textWidth = Math.max(1, maxWidth - insets.left - insets.right);
        FontMetrics fm = area.getFontMetrics(area.getFont());
        String text = area.getText();
        if (text == null || text.isEmpty()) {
            return Math.max(2, fm.getHeight()) + insets.top + insets.bottom;
        }
        int lineCount = 0;
        for (String line : text.split("\n", -1)) {
            int width = fm.stringWidth(line);
            lineCount += (width / textWidth) + 1;
        }
        int rows = Math.max(2, lineCount);
        return rows * fm.getHeight() + insets.top + insets.bottom;
    }

    /**
     * Hides the ID column by squeezing its width to 0 while it stays in the model, and sets
     * relative preferred widths for the rest; the column indexes used per mode match
     * getColumnCount, 4 columns for OPC and 5 for Modbus and MQTT.
     */
    private void configureTableColumns() {
        TableColumnModel columnOpcSettingsModel = settingsTable.getColumnModel();
        columnOpcSettingsModel.getColumn(0).setMinWidth(0);
        columnOpcSettingsModel.getColumn(0).setMaxWidth(0);
        columnOpcSettingsModel.getColumn(0).setWidth(0);
        columnOpcSettingsModel.getColumn(1).setPreferredWidth(20);
        if (opcMode) {
            columnOpcSettingsModel.getColumn(2).setPreferredWidth(20);
            columnOpcSettingsModel.getColumn(3).setPreferredWidth(20);
        } else if (modbusMode) {
            columnOpcSettingsModel.getColumn(2).setPreferredWidth(20);
            columnOpcSettingsModel.getColumn(3).setPreferredWidth(15);
            columnOpcSettingsModel.getColumn(4).setPreferredWidth(15);
        } else if (mqttMode) {
            columnOpcSettingsModel.getColumn(2).setPreferredWidth(20);
            columnOpcSettingsModel.getColumn(3).setPreferredWidth(20);
            columnOpcSettingsModel.getColumn(4).setPreferredWidth(20);
        }
    }

    /**
     * Hides the three views and the header; showPanel calls this first so only one view is visible
     * in the shared area at a time.
     */
    private void hideAllPanels() {
        settingsPanel.setVisible(false);
        opcConfigPanel.setVisible(false);
        loginPanel.setVisible(false);
        modbusHeaderPanel.setVisible(false);
    }

    /**
     * Re-enables every nav button so showPanel can then disable just the one for the shown view.
     */
    private void enableNavButtons() {
        dataButton.setEnabled(true);
        configurationButton.setEnabled(true);
        loginButton.setEnabled(true);
    }

    /**
     * Switches to one view and marks its nav button as current by disabling it. Deferred with
     * invokeLater, so the switch happens after the current event finishes and code right after the
     * call still sees the old view. The header with the workstation combo is shown for each view
     * except login, whose panel covers the header's area.
     */
    private void showPanel(JPanel panel, JButton button) {
        SwingUtilities.invokeLater(() -> {
            hideAllPanels();
            enableNavButtons();
            panel.setVisible(true);
            button.setEnabled(false);
            if (panel != loginPanel) {
                modbusHeaderPanel.setVisible(true);
            }
            panel.revalidate();
            panel.repaint();
            revalidate();
            repaint();
        });
    }

    /**
     * Builds the table model whose columns follow the mode flags, checked on every call.
     * ObjectTableModel supplies the rows; this defines only count, names, values and classes, with
     * indexes kept in step with configureTableColumns.
     */
    private ObjectTableModel<OpcKeySettingDto> getOpcSettingsModel() {
        return new ObjectTableModel<OpcKeySettingDto>() {
            // Column classes let the row sorter compare by type, so Integer columns such as the ID
            // and Modbus registers sort numerically rather than as text.
            final Class<?>[] opcColumnClasses = {
                Integer.class, String.class, String.class, String.class
            };
            final Class<?>[] modbusColumnClasses = {
                Integer.class, String.class, String.class, Integer.class, Integer.class
            };
            final Class<?>[] mqttColumnClasses = {
                Integer.class, String.class, String.class, String.class, String.class
            };

            @Override
            public int getColumnCount() {
                // OPC has no register or topic columns, so it has four; Modbus and MQTT have five.
                if (opcMode) {
                    return 4;
                } else if (modbusMode) {
                    return 5;
                } else if (mqttMode) {
                    return 5;
                }
                // With no mode set the table has no columns.
                return 0;
            }

            @Override
            public String getColumnName(int columnIndex) {
                // In each mode column 2 carries the data type title and the later columns the
                // protocol fields, matching getColumnValue.
                if (opcMode) {
                    switch (columnIndex) {
                        case 0:
                            return idColumnTitle;
                        case 1:
                            return msfKeyColumnTitle;
                        case 2:
                            return dataTypeColumnTitle;
                        case 3:
                            return nodeIdColumnTitle;
                    }
                } else if (modbusMode) {
                    switch (columnIndex) {
                        case 0:
                            return idColumnTitle;
                        case 1:
                            return msfKeyColumnTitle;
                        case 2:
                            return dataTypeColumnTitle;
                        case 3:
                            return registerStartColumnTitle;
                        case 4:
                            return registerEndColumnTitle;
                    }
                } else if (mqttMode) {
                    switch (columnIndex) {
                        case 0:
                            return idColumnTitle;
                        case 1:
                            return msfKeyColumnTitle;
                        case 2:
                            return dataTypeColumnTitle;
                        case 3:
                            return "Topic Name";
                        case 4:
                            return "Description";
                    }
                }
                return null;
            }

            @Override
            public Object getColumnValue(OpcKeySettingDto opcKeySettingDto, int columnIndex) {
                // Column 0 is the setting id hidden by configureTableColumns; column 1 returns the
                // MSF key object itself.
                if (opcMode) {
                    switch (columnIndex) {
                        case 0:
                            return opcKeySettingDto.getOpcKeySettingId();
                        case 1:
                            return opcKeySettingDto.getMsfKey();
                        case 2:
                            return opcKeySettingDto.getDataType();
                        case 3:
                            return opcKeySettingDto.getOpcNodeId();
                    }
                } else if (modbusMode) {
                    switch (columnIndex) {
                        case 0:
                            return opcKeySettingDto.getOpcKeySettingId();
                        case 1:
                            return opcKeySettingDto.getMsfKey();
                        case 2:
                            return opcKeySettingDto.getDataType();
                        case 3:
                            return opcKeySettingDto.getModbusRegisterStart();
                        case 4:
                            return opcKeySettingDto.getModbusRegisterEnd();
                    }
                } else if (mqttMode) {
                    switch (columnIndex) {
                        case 0:
                            return opcKeySettingDto.getOpcKeySettingId();
                        case 1:
                            return opcKeySettingDto.getMsfKey();
                        case 2:
                            return opcKeySettingDto.getDataType();
                        case 3:
                            return opcKeySettingDto.getMqttDataTopicName();
                        case 4:
                            return opcKeySettingDto.getDescription();
                    }
                }
                return null;
            }

            // Indexes past the array fall back to Object, and with no mode set each column is
            // Object.
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (opcMode) {
                    return columnIndex < opcColumnClasses.length ? opcColumnClasses[columnIndex] : Object.class;
                } else if (modbusMode) {
                    return columnIndex < modbusColumnClasses.length ? modbusColumnClasses[columnIndex] : Object.class;
                } else if (mqttMode) {
                    return columnIndex < mqttColumnClasses.length ? mqttColumnClasses[columnIndex] : Object.class;
                }
                return Object.class;
            }
        };
    }

    // Reads the array index from a node id, using the given expression or "[n]" by default
    private static Integer extractIndexFromNodeId(String nodeId, String expression) {
        // Null or blank node ids have no index. A custom expression must capture the index in
        // group 1, and the first match in the node id is used.
        if (nodeId == null || nodeId.isBlank()) {
            return null;
        }
        // The default pattern reads digits in square brackets, so "Tags[12]" gives 12.
        String patternStr = (expression == null || expression.isBlank()) ? "\\[(\\d+)\\]" : expression;

        try {
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(nodeId);
            if (!matcher.find()) {
                return null;
            }
            return Integer.parseInt(matcher.group(1));
        } catch (Exception e) {
            log.error("OPCDataBlockBuilder | extractIndexFromNodeId | Level-1. nodeId: {}, expression: {}", nodeId, expression, e);
            return null;
        }
    }

    /**
     * Creates and places all components with absolute coordinates on a fixed 1270x770 undecorated
     * modal window. Several components share bounds, and the constructor or showPanel shows only
     * one of each set: the polling panel and OPC field panel inside the login view, the data and
     * configuration views at (10, 60), and the three configure buttons at one spot.
     */
    private void initComponents() {

        authButtonGroup = new ButtonGroup();
        rootPanel = new JPanel();
        loginPanel = new JPanel();
        loginTitleLabel = new JLabel();
        poolingPanel = new JPanel();
        workstationLabel = new JLabel();
        pollingWorkstationCombo = new JComboBox<>();
        refreshButton = new JButton();
        startPoolingButton = new JButton();
        poolingIntervalLabel = new JLabel();
        poolingIntervalField = new JTextField();
        msLabel = new JLabel();
        stopPoolingButton = new JButton();
        opcSettingsPanel = new JPanel();
        passwordLabel = new JLabel();
        passwordField = new JTextField();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        urlLabel = new JLabel();
        endpointUrlField = new JTextField();
        hostField = new JTextField();
        hostLabel = new JLabel();
        portField = new JTextField();
        portLabel = new JLabel();
        securityPolicyCombo = new JComboBox<>();
        securityPolicyLabel = new JLabel();
        messageSecurityModeLabel = new JLabel();
        messageSecurityModeCombo = new JComboBox<>();
        certificateRadio = new JRadioButton();
        anonymousRadio = new JRadioButton();
        usernamePasswordRadio = new JRadioButton();
        modbusStopButton = new JButton();
        modbusStartButton = new JButton();
        modbusHeaderPanel = new JPanel();
        modbusTitleLabel = new JLabel();
        opcTitleLabel = new JLabel();
        workstationCombo = new JComboBox<>();
        modbusRefreshButton = new JButton();
        opcConfigPanel = new JPanel();
        tablePanel = new JPanel();
        editButton = new JButton();
        configureOpcButton = new JButton();
        configureModbusButton = new JButton();
        configureMqttButton = new JButton();
        settingsPanel = new JPanel();
        settingsHeaderPanel = new JPanel();
        msfKeyHeaderLabel = new JLabel();
        secondHeaderLabel = new JLabel();
        thirdHeaderLabel = new JLabel();
        dataHeaderLabel = new JLabel();
        plcKeyHeaderLabel = new JLabel();
        settingsScrollPane = new JScrollPane();
        settingsContainer = new JPanel();
        bottomBarPanel = new JPanel();
        loginButton = new JButton();
        dataButton = new JButton();
        configurationButton = new JButton();
        backButton = new JButton();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(1270, 770));
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setUndecorated(true);
        setResizable(false);
        // Absolute layout puts each child at the x, y, width and height given in its constraints.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        rootPanel.setBackground(new Color(51, 51, 51));
        rootPanel.setPreferredSize(new Dimension(1270, 770));
        rootPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        loginPanel.setBackground(new Color(51, 51, 51));
        loginPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        loginTitleLabel.setFont(new Font("Tahoma", 1, 24));
        loginTitleLabel.setForeground(new Color(255, 204, 0));
        loginTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        loginTitleLabel.setText("Login");
        loginPanel.add(loginTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 50));

        poolingPanel.setBackground(new Color(51, 51, 51));
        poolingPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        workstationLabel.setFont(new Font("Tahoma", 1, 18));
        workstationLabel.setForeground(new Color(255, 255, 255));
        workstationLabel.setText("Workstation");
        poolingPanel.add(workstationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 50, 190, 40));

        pollingWorkstationCombo.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        // Acting when the popup closes, rather than on item change, means opening and closing the
        // list rechecks polling status even when the selection stays the same.
        pollingWorkstationCombo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                refreshModbusPollingStatus(evt);
            }

            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
            }
        });
        poolingPanel.add(pollingWorkstationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 50, 450, 40));

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        refreshButton.addActionListener(ae -> onRefreshClicked(ae));
        poolingPanel.add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(930, 50, 60, 40));

        startPoolingButton.setBackground(new Color(0, 204, 51));
        startPoolingButton.setFont(new Font("Tahoma", 1, 18));
        startPoolingButton.setForeground(new Color(255, 255, 255));
        startPoolingButton.setText("Start Pooling");
        startPoolingButton.addActionListener(ae -> onStartPoolingClicked(ae));
        poolingPanel.add(startPoolingButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 330, 230, 50));

        poolingIntervalLabel.setFont(new Font("Tahoma", 1, 18));
        poolingIntervalLabel.setForeground(new Color(255, 255, 255));
        poolingIntervalLabel.setText("Pooling Interval");
        poolingPanel.add(poolingIntervalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 130, 190, 40));

        poolingIntervalField.setFont(new Font("Tahoma", 0, 18));
        // Starts at 2000 ms, the same fallback the polling code uses when the field is empty.
        poolingIntervalField.setText("2000");
        poolingPanel.add(poolingIntervalField, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 130, 230, 40));

        msLabel.setFont(new Font("Tahoma", 0, 12));
        msLabel.setForeground(new Color(255, 255, 255));
        msLabel.setHorizontalAlignment(SwingConstants.CENTER);
        msLabel.setText("ms");
        poolingPanel.add(msLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(700, 130, 30, 40));

        stopPoolingButton.setBackground(new Color(255, 102, 0));
        stopPoolingButton.setFont(new Font("Tahoma", 1, 18));
        stopPoolingButton.setForeground(new Color(255, 255, 255));
        stopPoolingButton.setText("Stop Pooling");
        stopPoolingButton.addActionListener(ae -> onStopPoolingClicked(ae));
        poolingPanel.add(stopPoolingButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 330, 230, 50));

        loginPanel.add(poolingPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1270, 630));

        opcSettingsPanel.setBackground(new Color(51, 51, 51));
        opcSettingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        passwordLabel.setFont(new Font("Tahoma", 1, 14));
        passwordLabel.setForeground(new Color(255, 255, 255));
        passwordLabel.setText("Password");
        opcSettingsPanel.add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 70, 240, 30));

        passwordField.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 100, 240, 30));

        usernameLabel.setFont(new Font("Tahoma", 1, 14));
        usernameLabel.setForeground(new Color(255, 255, 255));
        usernameLabel.setText("Username");
        opcSettingsPanel.add(usernameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 70, 240, 30));

        usernameField.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(usernameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 100, 240, 30));

        urlLabel.setFont(new Font("Tahoma", 1, 14));
        urlLabel.setForeground(new Color(255, 255, 255));
        urlLabel.setText("URL");
        opcSettingsPanel.add(urlLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 140, 490, 30));

        endpointUrlField.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(endpointUrlField, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 170, 490, 30));

        hostField.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(hostField, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 240, 490, 30));

        hostLabel.setFont(new Font("Tahoma", 1, 14));
        hostLabel.setForeground(new Color(255, 255, 255));
        hostLabel.setText("Host");
        opcSettingsPanel.add(hostLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 210, 490, 30));

        portField.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(portField, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 310, 490, 30));

        portLabel.setFont(new Font("Tahoma", 1, 14));
        portLabel.setForeground(new Color(255, 255, 255));
        portLabel.setText("Port");
        opcSettingsPanel.add(portLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 280, 490, 30));

        securityPolicyCombo.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(securityPolicyCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 380, 490, 30));

        securityPolicyLabel.setFont(new Font("Tahoma", 1, 14));
        securityPolicyLabel.setForeground(new Color(255, 255, 255));
        securityPolicyLabel.setText("Security Policy");
        opcSettingsPanel.add(securityPolicyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 350, 490, 30));

        messageSecurityModeLabel.setFont(new Font("Tahoma", 1, 14));
        messageSecurityModeLabel.setForeground(new Color(255, 255, 255));
        messageSecurityModeLabel.setText("Message Security Mode");
        opcSettingsPanel.add(messageSecurityModeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 420, 490, 30));

        messageSecurityModeCombo.setFont(new Font("Tahoma", 1, 12));
        opcSettingsPanel.add(messageSecurityModeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 450, 490, 30));

        certificateRadio.setFont(new Font("Tahoma", 1, 14));
        certificateRadio.setForeground(new Color(255, 255, 255));
        certificateRadio.setText("Certificate");
        // The certificate option starts disabled for clicks, but loadOpcSettings can still select
        // it from saved settings.
        certificateRadio.setEnabled(false);
        certificateRadio.addActionListener(ae -> onCertificateSelected(ae));
        opcSettingsPanel.add(certificateRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 20, 120, 30));

        anonymousRadio.setFont(new Font("Tahoma", 1, 14));
        anonymousRadio.setForeground(new Color(255, 255, 255));
        anonymousRadio.setText("Anonymous");
        anonymousRadio.addActionListener(ae -> onAnonymousSelected(ae));
        opcSettingsPanel.add(anonymousRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 20, 120, 30));

        usernamePasswordRadio.setFont(new Font("Tahoma", 1, 14));
        usernamePasswordRadio.setForeground(new Color(255, 255, 255));
        usernamePasswordRadio.setText("Username/Password");
        usernamePasswordRadio.addActionListener(ae -> onUsernameSelected(ae));
        opcSettingsPanel.add(usernamePasswordRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(550, 20, 200, 30));

        // Start and Stop on the OPC field panel; their handlers act on the OPC listener only in
        // OPC mode.
        modbusStopButton.setBackground(new Color(204, 51, 0));
        modbusStopButton.setFont(new Font("Tahoma", 1, 18));
        modbusStopButton.setForeground(new Color(255, 255, 255));
        modbusStopButton.setText("Stop");
        modbusStopButton.addActionListener(ae -> onStopClicked(ae));
        opcSettingsPanel.add(modbusStopButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 560, 240, 50));

        modbusStartButton.setBackground(new Color(51, 153, 0));
        modbusStartButton.setFont(new Font("Tahoma", 1, 18));
        modbusStartButton.setForeground(new Color(255, 255, 255));
        modbusStartButton.setText("Start");
        modbusStartButton.addActionListener(ae -> onStartClicked(ae));
        opcSettingsPanel.add(modbusStartButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(660, 560, 230, 50));

        loginPanel.add(opcSettingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1270, 630));

        rootPanel.add(loginPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 690));

        modbusHeaderPanel.setBackground(new Color(51, 51, 51));
        modbusHeaderPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        modbusTitleLabel.setFont(new Font("Tahoma", 1, 18));
        modbusTitleLabel.setForeground(new Color(255, 255, 255));
        modbusTitleLabel.setText("Workstation");
        modbusHeaderPanel.add(modbusTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 0, 130, 60));

        opcTitleLabel.setFont(new Font("Tahoma", 1, 18));
        opcTitleLabel.setForeground(new Color(255, 204, 0));
        opcTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        opcTitleLabel.setText("MODBUS");
        modbusHeaderPanel.add(opcTitleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 310, 60));

        workstationCombo.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        // Choosing a workstation in the header reloads both the data grid and the table; like the
        // polling combo, it reacts when the popup closes.
        workstationCombo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                onWorkstationSelected(evt);
            }

            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
            }
        });
        modbusHeaderPanel.add(workstationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(720, 10, 450, 40));

        modbusRefreshButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        modbusRefreshButton.addActionListener(ae -> onRefreshWorkstations(ae));
        modbusHeaderPanel.add(modbusRefreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1180, 10, 60, 40));

        rootPanel.add(modbusHeaderPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 60));

        opcConfigPanel.setBackground(new Color(40, 55, 62));
        opcConfigPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));
        opcConfigPanel.setMinimumSize(new Dimension(1240, 620));
        opcConfigPanel.setPreferredSize(new Dimension(1240, 620));
        opcConfigPanel.setVisible(false);
        opcConfigPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Placeholder layout; the constructor replaces it with a BorderLayout holding the pager.
        GroupLayout pnlOpcConfigTableLayout = new GroupLayout(tablePanel);
        tablePanel.setLayout(pnlOpcConfigTableLayout);
        pnlOpcConfigTableLayout.setHorizontalGroup(
                pnlOpcConfigTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 1240, Short.MAX_VALUE)
        );
        pnlOpcConfigTableLayout.setVerticalGroup(
                pnlOpcConfigTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 560, Short.MAX_VALUE)
        );

        opcConfigPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1240, 560));

        editButton.setBackground(new Color(0, 153, 255));
        editButton.setFont(new Font("Tahoma", 1, 14));
        editButton.setForeground(new Color(255, 255, 255));
        editButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/edit-40.png"))); // NOI18N
        editButton.setText("Edit");
        editButton.setEnabled(false);
        editButton.setMaximumSize(new Dimension(102, 47));
        editButton.setMinimumSize(new Dimension(102, 47));
        editButton.setPreferredSize(new Dimension(102, 47));
        editButton.addActionListener(ae -> onEditClicked(ae));
        opcConfigPanel.add(editButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(840, 565, 150, 50));

        // All three configure buttons share the same bounds; the constructor makes only the one
        // for the current mode visible.
        configureOpcButton.setBackground(new Color(0, 153, 153));
        configureOpcButton.setFont(new Font("Tahoma", 1, 14));
        configureOpcButton.setForeground(new Color(255, 255, 255));
        configureOpcButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        configureOpcButton.setText("Configure OPC");
        configureOpcButton.addActionListener(ae -> onConfigureOpcClicked(ae));
        opcConfigPanel.add(configureOpcButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 565, 220, 50));

        configureModbusButton.setBackground(new Color(0, 153, 153));
        configureModbusButton.setFont(new Font("Tahoma", 1, 14));
        configureModbusButton.setForeground(new Color(255, 255, 255));
        configureModbusButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        configureModbusButton.setText("Configure MODBUS");
        configureModbusButton.addActionListener(ae -> onConfigureModbusClicked(ae));
        opcConfigPanel.add(configureModbusButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 565, 220, 50));

        configureMqttButton.setBackground(new Color(0, 153, 153));
        configureMqttButton.setFont(new Font("Tahoma", 1, 14));
        configureMqttButton.setForeground(new Color(255, 255, 255));
        configureMqttButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        configureMqttButton.setText("Configure MQTT");
        configureMqttButton.addActionListener(ae -> onConfigureMqttClicked(ae));
        opcConfigPanel.add(configureMqttButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 565, 220, 50));

        rootPanel.add(opcConfigPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 1240, 630));

        settingsPanel.setBackground(new Color(51, 51, 51));
        settingsPanel.setVisible(false);
        settingsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        settingsHeaderPanel.setBackground(new Color(40, 55, 62));
        settingsHeaderPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));
        settingsHeaderPanel.setLayout(new java.awt.GridBagLayout());

        msfKeyHeaderLabel.setBackground(new Color(0, 153, 153));
        msfKeyHeaderLabel.setFont(new Font("Tahoma", 1, 16));
        msfKeyHeaderLabel.setForeground(new Color(255, 255, 255));
        msfKeyHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        msfKeyHeaderLabel.setText("MSF Key");
        msfKeyHeaderLabel.setMaximumSize(new Dimension(200, 40));
        msfKeyHeaderLabel.setMinimumSize(new Dimension(200, 40));
        msfKeyHeaderLabel.setOpaque(true);
        msfKeyHeaderLabel.setPreferredSize(new Dimension(200, 40));
        // Header columns follow gridx, not creation order: MSF Key 0, PLC Key 1, second label 2,
        // third label 3, Data 4, matching the text areas getSettings adds.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsHeaderPanel.add(msfKeyHeaderLabel, gridBagConstraints);

        secondHeaderLabel.setBackground(new Color(0, 153, 153));
        secondHeaderLabel.setFont(new Font("Tahoma", 1, 16));
        secondHeaderLabel.setForeground(new Color(255, 255, 255));
        secondHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        secondHeaderLabel.setText("Node ID");
        secondHeaderLabel.setMaximumSize(new Dimension(200, 40));
        secondHeaderLabel.setMinimumSize(new Dimension(200, 40));
        secondHeaderLabel.setOpaque(true);
        secondHeaderLabel.setPreferredSize(new Dimension(200, 40));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsHeaderPanel.add(secondHeaderLabel, gridBagConstraints);

        thirdHeaderLabel.setBackground(new Color(0, 153, 153));
        thirdHeaderLabel.setFont(new Font("Tahoma", 1, 16));
        thirdHeaderLabel.setForeground(new Color(255, 255, 255));
        thirdHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thirdHeaderLabel.setText("Data Type");
        thirdHeaderLabel.setMaximumSize(new Dimension(200, 40));
        thirdHeaderLabel.setMinimumSize(new Dimension(200, 40));
        thirdHeaderLabel.setOpaque(true);
        thirdHeaderLabel.setPreferredSize(new Dimension(200, 40));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsHeaderPanel.add(thirdHeaderLabel, gridBagConstraints);

        dataHeaderLabel.setBackground(new Color(0, 153, 153));
        dataHeaderLabel.setFont(new Font("Tahoma", 1, 16));
        dataHeaderLabel.setForeground(new Color(255, 255, 255));
        dataHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dataHeaderLabel.setText("Data");
        dataHeaderLabel.setMaximumSize(new Dimension(200, 40));
        dataHeaderLabel.setMinimumSize(new Dimension(200, 40));
        dataHeaderLabel.setOpaque(true);
        dataHeaderLabel.setPreferredSize(new Dimension(200, 40));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsHeaderPanel.add(dataHeaderLabel, gridBagConstraints);

        plcKeyHeaderLabel.setBackground(new Color(0, 153, 153));
        plcKeyHeaderLabel.setFont(new Font("Tahoma", 1, 16));
        plcKeyHeaderLabel.setForeground(new Color(255, 255, 255));
        plcKeyHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        plcKeyHeaderLabel.setText("PLC Key");
        plcKeyHeaderLabel.setMaximumSize(new Dimension(200, 40));
        plcKeyHeaderLabel.setMinimumSize(new Dimension(200, 40));
        plcKeyHeaderLabel.setOpaque(true);
        plcKeyHeaderLabel.setPreferredSize(new Dimension(200, 40));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        settingsHeaderPanel.add(plcKeyHeaderLabel, gridBagConstraints);

        settingsPanel.add(settingsHeaderPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1240, 50));

        settingsScrollPane.setBorder(null);
        // No horizontal scrolling, since the rows fit the width; only vertical scrolling is
        // possible.
        settingsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        settingsContainer.setBackground(new Color(40, 55, 62));
        settingsContainer.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)));
        settingsContainer.setMaximumSize(new Dimension(1240, 420));
        settingsContainer.setMinimumSize(new Dimension(1240, 420));
        settingsContainer.setPreferredSize(new Dimension(1240, 420));

        // Placeholder layout; getSettings replaces it with a GridBagLayout on each rebuild.
        GroupLayout pnlOpcSettingsContainerLayout = new GroupLayout(settingsContainer);
        settingsContainer.setLayout(pnlOpcSettingsContainerLayout);
        pnlOpcSettingsContainerLayout.setHorizontalGroup(
                pnlOpcSettingsContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 1238, Short.MAX_VALUE)
        );
        pnlOpcSettingsContainerLayout.setVerticalGroup(
                pnlOpcSettingsContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 578, Short.MAX_VALUE)
        );

        settingsScrollPane.setViewportView(settingsContainer);

        settingsPanel.add(settingsScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1240, 580));

        rootPanel.add(settingsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 1240, 630));

        bottomBarPanel.setBackground(new Color(51, 51, 51));
        bottomBarPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        loginButton.setBackground(new Color(53, 86, 99));
        loginButton.setFont(new Font("Tahoma", 1, 18));
        loginButton.setForeground(new Color(255, 255, 255));
        loginButton.setText("Login");
        // Bottom bar navigation: each button shows one view through showPanel, which disables the
        // button of the view being shown.
        loginButton.addActionListener(ae -> onLoginClicked(ae));
        bottomBarPanel.add(loginButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 5, 220, 60));

        dataButton.setBackground(new Color(53, 86, 99));
        dataButton.setFont(new Font("Tahoma", 1, 18));
        dataButton.setForeground(new Color(255, 255, 255));
        dataButton.setText("Data");
        dataButton.addActionListener(ae -> onDataClicked(ae));
        bottomBarPanel.add(dataButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 5, 220, 60));

        configurationButton.setBackground(new Color(53, 86, 99));
        configurationButton.setFont(new Font("Tahoma", 1, 18));
        configurationButton.setForeground(new Color(255, 255, 255));
        configurationButton.setText("Configuration");
        configurationButton.addActionListener(ae -> onConfigurationClicked(ae));
        bottomBarPanel.add(configurationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(860, 5, 220, 60));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18));
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.setFocusCycleRoot(true);
        backButton.addActionListener(ae -> onBackClicked(ae));
        bottomBarPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1090, 5, 160, 60));

        rootPanel.add(bottomBarPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 690, 1270, 80));

        getContentPane().add(rootPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 770));

        // pack sizes the window from the root panel's 1270x770 preferred size.
        pack();
    }

    /**
     * Stops the OPC listener in OPC mode and re-enables Start in any mode, so Start and Stop work
     * as a toggle pair.
     */
    private void onStopClicked(ActionEvent evt) {
        if (opcMode) {
            OpcListenerManager.getInstance().stop();
        }
        if (!modbusStartButton.isEnabled()) {
            modbusStartButton.setEnabled(true);
        }
    }

    /**
     * In OPC mode, validates and saves the form, hands the connection values and chosen security
     * settings to OpcListenerManager, starts it and switches to the data view. Start then stays
     * disabled until Stop re-enables it.
     */
    private void onStartClicked(ActionEvent evt) {
        if (opcMode && getOpcConnectionInfo()) {
            OpcListenerManager.getInstance()
                    .setConnectionSettings(endpointUrl, hostName, port, username, password,
                            (SecurityPolicy) securityPolicyCombo.getSelectedItem(), (MessageSecurityMode) messageSecurityModeCombo.getSelectedItem());
            OpcListenerManager.getInstance().start();
            // Reuses the Data button handler, which ignores its event argument.
            onDataClicked(null);
        }
        if (modbusStartButton.isEnabled()) {
            modbusStartButton.setEnabled(false);
        }
    }

    private void onRefreshWorkstations(ActionEvent evt) {
        reloadWorkstations();
    }

    /**
     * Opens the key-setting dialog in add mode, with no DTO and a false flag. getValue gives the
     * dialog's result; on OK the current table page is reloaded to show the new row, otherwise the
     * dialog is disposed here.
     */
    private void onConfigureModbusClicked(ActionEvent evt) {
        OpcKeySettingDialog modbusSettingAddDialog = new OpcKeySettingDialog(this, true, null, false);
        int result = modbusSettingAddDialog.getValue();
        if (result == JOptionPane.OK_OPTION) {
            tablePager.refresh();
        } else {
            modbusSettingAddDialog.dispose();
        }
    }
    
    /**
     * Opens the edit dialog that matches the mode for the DTO chosen in the table. After a
     * successful save the page is reloaded and Edit is disabled until a new selection enables it.
     */
    private void onEditClicked(ActionEvent evt) {
        int selectedRow = settingsTable.getSelectedRow();
        // Shows an error asking the user to pick a row when none is selected.
        if (selectedRow == -1) {
            MessageDialogs.showMessageWithReport(this, "Lütfen düzenlemek için bir satır seçin.", JOptionPane.ERROR_MESSAGE, (ErrorInfo) null);
            return;
        }
        if (opcMode) {
            OpcKeySettingDialog2 dialog = new OpcKeySettingDialog2(this, true, selectedSetting, true);
            int result = dialog.getValue();
            if (result == JOptionPane.OK_OPTION) {
                tablePager.refresh();
                editButton.setEnabled(false);
            }
        } else if (modbusMode) {
            OpcKeySettingDialog dialog = new OpcKeySettingDialog(this, true, selectedSetting, true);
            int result = dialog.getValue();
            if (result == JOptionPane.OK_OPTION) {
                tablePager.refresh();
                editButton.setEnabled(false);
            }
        } else if (mqttMode) {
            MqttSettingDialog dialog = new MqttSettingDialog(this, true, selectedSetting, true);
            int result = dialog.getValue();
            if (result == JOptionPane.OK_OPTION) {
                tablePager.refresh();
                editButton.setEnabled(false);
            }
        }
    }

    /**
     * Same add flow as onConfigureModbusClicked, using the OPC key-setting dialog.
     */
    private void onConfigureOpcClicked(ActionEvent evt) {
        OpcKeySettingDialog2 opcSettingAddDialog = new OpcKeySettingDialog2(this, true, null, false);
        int result = opcSettingAddDialog.getValue();
        if (result == JOptionPane.OK_OPTION) {
            tablePager.refresh();
        } else {
            opcSettingAddDialog.dispose();
        }
    }

    /**
     * Unregisters from the hub before disposing so no further PLC events reach the closed dialog.
     */
    private void onBackClicked(ActionEvent evt) {
        listenerRegistry.removeListener(this);
        dispose();
    }

    /**
     * Shows the data view, then rebuilds the grid and table for the header combo's selection;
     * because showPanel is deferred, the rebuild runs before the view becomes visible.
     */
    private void onDataClicked(ActionEvent evt) {
        showPanel(settingsPanel, dataButton);
        onWorkstationSelected(null);
    }

    /**
     * Shows the table view and points the query at the header combo's workstation before
     * refreshing the page; with no selection the id is -1.
     */
    private void onConfigurationClicked(ActionEvent evt) {
        showPanel(opcConfigPanel, configurationButton);
        settingsQuery.setWorkstationId(getCbSelectedWorkstationId());
        tablePager.refresh();
    }

    /**
     * Rebuilds the data grid first, then reloads the table for the same workstation so both views
     * agree on the selection; onDataClicked calls it with null.
     */
    private void onWorkstationSelected(PopupMenuEvent evt) {
        getSettings();
        settingsQuery.setWorkstationId(getCbSelectedWorkstationId());
        tablePager.refresh();
    }

    /**
     * Shows the login view; in Modbus mode the start and stop polling buttons are updated for the
     * current polling workstation.
     */
    private void onLoginClicked(ActionEvent evt) {
        showPanel(loginPanel, loginButton);
        if (modbusMode) {
            refreshModbusPollingStatus((PopupMenuEvent) null);
        }
    }

    /**
     * Hides the credential fields, deferred to the event queue like the other radio handlers.
     */
    private void onAnonymousSelected(ActionEvent evt) {
        SwingUtilities.invokeLater(() -> {
            usernameLabel.setVisible(false);
            usernameField.setVisible(false);
            passwordLabel.setVisible(false);
            passwordField.setVisible(false);
        });
    }

    /**
     * Shows the credential fields with their usual labels, undoing the certificate relabelling.
     */
    private void onUsernameSelected(ActionEvent evt) {
        SwingUtilities.invokeLater(() -> {
            usernameLabel.setVisible(true);
            usernameField.setVisible(true);
            passwordLabel.setVisible(true);
            passwordField.setVisible(true);
            usernameLabel.setText("Username");
            passwordLabel.setText("Password");
        });
    }

    /**
     * Reuses the user name and password fields for certificate login by relabelling them as
     * certificate path and private key.
     */
    private void onCertificateSelected(ActionEvent evt) {
        SwingUtilities.invokeLater(() -> {
            usernameLabel.setVisible(true);
            usernameField.setVisible(true);
            passwordLabel.setVisible(true);
            passwordField.setVisible(true);
            usernameLabel.setText("Certificate Path");
            passwordLabel.setText("Private Key");
        });
    }

    private void onRefreshClicked(ActionEvent evt) {
        reloadWorkstations();
    }

    /**
     * Starts polling, then switches to the data view; an exception from startModbusPolling leaves
     * this handler before the view is switched.
     */
    private void onStartPoolingClicked(ActionEvent evt) {
        startModbusPolling();
        onDataClicked(null);
    }

    /**
     * Stops polling, then rechecks status so Start and Stop reflect the new state.
     */
    private void onStopPoolingClicked(ActionEvent evt) {
        stopModbusPolling();
        refreshModbusPollingStatus((PopupMenuEvent) null);
    }

    /**
     * Asks ModbusMaster whether the polling combo's workstation is polling, then enables Start
     * only when it is not and Stop only when it is; an active workstation also jumps to the data
     * view. Host, port and interval are resolved as in stopModbusPolling. Nothing changes when no
     * workstation is selected or its host or port is blank, and errors such as a non-numeric port
     * are only logged.
     */
    private void refreshModbusPollingStatus(PopupMenuEvent evt) {
        try {
            WorkStationDto2 selectedPanelWorkstation = getCbSelectedWorkstationForClient();
            if (selectedPanelWorkstation != null && selectedPanelWorkstation.getWorkStationId() > 0) {
                if (selectedPanelWorkstation.getModbusHost() == null || selectedPanelWorkstation.getModbusHost().isBlank() || selectedPanelWorkstation.getModbusPort() == null || selectedPanelWorkstation.getModbusPort().isBlank()) {
                    return;
                }
                String modbusHost = selectedPanelWorkstation.getModbusHost();
                int modbusPort = Integer.parseInt(selectedPanelWorkstation.getModbusPort());
                int workstationId, poolingInterval;
                workstationId = selectedPanelWorkstation.getWorkStationId();
                if (selectedPanelWorkstation.getModbusPollingInterval() > 0) {
                    poolingInterval = selectedPanelWorkstation.getModbusPollingInterval();
                } else {
                    poolingInterval = Integer.parseInt(!poolingIntervalField.getText().isEmpty() ? poolingIntervalField.getText() : "2000");
                }
                ModbusMaster modbusMaster = ModbusMaster.getInstance(modbusHost, modbusPort, poolingInterval);
                boolean isPollingActive = modbusMaster.isPolling(workstationId);
                startPoolingButton.setEnabled(!isPollingActive);
                stopPoolingButton.setEnabled(isPollingActive);
                if (isPollingActive) {
                    showPanel(settingsPanel, dataButton);
                }
                log.debug("MODBUS | Workstation {} polling status checked: {}", workstationId, isPollingActive);
            }
        } catch (Exception e) {
            log.error("MODBUS | Error checking workstation polling status", e);
        }
    }

    /**
     * Same add flow as onConfigureModbusClicked, using the MQTT setting dialog.
     */
    private void onConfigureMqttClicked(ActionEvent evt) {
        MqttSettingDialog mqttSettingAddDialog = new MqttSettingDialog(this, true, null, false);
        int result = mqttSettingAddDialog.getValue();
        if (result == JOptionPane.OK_OPTION) {
            tablePager.refresh();
        } else {
            mqttSettingAddDialog.dispose();
        }
    }
    
    /**
     * Components created by initComponents and wired up by the constructor.
     */
    private JButton configureModbusButton, configureMqttButton, configureOpcButton, backButton, 
            configurationButton, editButton, loginButton, modbusRefreshButton, refreshButton, dataButton, 
            startPoolingButton, modbusStartButton, modbusStopButton, stopPoolingButton;
    private JComboBox<MessageSecurityMode> messageSecurityModeCombo;
    private JComboBox<SecurityPolicy> securityPolicyCombo;
    private JComboBox<WorkStationDto2> workstationCombo, pollingWorkstationCombo;
    private JLabel msLabel, msfKeyHeaderLabel, secondHeaderLabel, thirdHeaderLabel, dataHeaderLabel,
            plcKeyHeaderLabel, hostLabel, loginTitleLabel, messageSecurityModeLabel, passwordLabel, 
            poolingIntervalLabel, portLabel, securityPolicyLabel, opcTitleLabel, urlLabel, usernameLabel, 
            modbusTitleLabel, workstationLabel;
    private JPanel bottomBarPanel, opcConfigPanel, settingsHeaderPanel, loginPanel, poolingPanel, 
            tablePanel, opcSettingsPanel, settingsContainer, settingsPanel, modbusHeaderPanel, 
            rootPanel;
    private JRadioButton anonymousRadio, certificateRadio;
    private ButtonGroup authButtonGroup;
    private JRadioButton usernamePasswordRadio;
    private JScrollPane settingsScrollPane;
    private JTextField hostField, passwordField, poolingIntervalField, portField, endpointUrlField, usernameField;
}
