package com.bellerel.desktop.maintenance;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.dto.equipment.measuringPoint.EquipmentMeasuringPointDto;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import com.bellerel.desktop.locale.Localizable;

public class AnalogIoSettingPanel extends JPanel implements Localizable {

    /**
     * These three threads are not the Swing event thread. Any task run here that touches a
     * component must hand the update to the event dispatch thread. The pool's threads are
     * non-daemon, so once a task has been scheduled, the JVM keeps running until the pool is shut
     * down.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * Starts as an empty list rather than null, so code that iterates it before any points are
     * loaded sees zero entries.
     */
    private List<EquipmentMeasuringPointDto> equipmentMeasuringPoints = new ArrayList<>();

    /**
     * Because the field is final, every constructor must assign ioListener exactly once, or the
     * class does not compile.
     */
    private final PlcDataListener ioListener;

    /**
     * Read as a DecimalFormat pattern, '#' digits are optional, so at most three fraction digits
     * appear and trailing zeros are dropped. For example, 12.34567 formats as "12.346" and 5.0
     * formats as "5".
     */
    private final String decimalPattern = "######.###";
    /**
     * This model is not the one installed on datagramTable; initComponents gives that table its
     * own DefaultTableModel. Rows added here appear in the table only after it is switched with
     * setModel. The model starts with zero columns, so addRow adds rows with no visible cells
     * until columns are added.
     */
    private final DefaultTableModel datagramTableModel = new DefaultTableModel();
    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe. With the three-thread scheduler
     * in this class, calls to format must stay on one thread or be synchronized. The output is
     * always 23 characters: 4+1+2+1+2 for the date, 1 space, 2+1+2+1+2 for the time, then a dot
     * and 3 millisecond digits. Hours use the 0..23 range.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * This map has no initializer, so it stays null until assigned. A lookup before then throws
     * NullPointerException.
     */
    private Map<String, Integer> channelIndexMap;

    /**
     * Creates all Swing components of the panel, lays them out and wires their action handlers.
     */
    private void initComponents() {

        // Every component is constructed before any is configured. Listeners and container.add
        // calls further down refer to these fields, and they must not be null at that point.
        panel1 = new JPanel();
        actionButton28 = new JButton();
        label98 = new JLabel();
        autoCommandRateCombo = new JComboBox<>();
        actionButton21 = new JButton();
        actionButton29 = new JButton();
        actionButton30 = new JButton();
        actionButton14 = new JButton();
        label99 = new JLabel();
        comboBox28 = new JComboBox<>();
        cbWorkstationId = new JComboBox<>();
        label104 = new JLabel();
        actionButton25 = new JButton();
        activateSensorCheck = new JCheckBox();
        analogStatusPanel = new JPanel();
        analogAi0Label = new JLabel();
        analogCs1Label = new JLabel();
        analogIn0Field = new JTextField();
        analogCs1Field = new JTextField();
        analogAi1Label = new JLabel();
        analogIn1Field = new JTextField();
        analogAi2Label = new JLabel();
        analogIn2Field = new JTextField();
        analogAi3Label = new JLabel();
        analogIn3Field = new JTextField();
        analogCs2Label = new JLabel();
        analogAoField = new JTextField();
        receivedScrollPane = new JScrollPane();
        ioTable = new JTable();
        scrollPane2 = new JScrollPane();
        datagramTable = new JTable();
        jPanel3 = new JPanel();
        tabbedPane = new JTabbedPane();
        analogPanel = new JPanel();
        actionButton6 = new JButton();
        analogEquipmentLabel1 = new JLabel();
        analogSeparator1 = new JSeparator();
        inputChannelNameField1 = new JTextField();
        analogChannelTitle1 = new JLabel();
        analogChannelNameLabel1 = new JLabel();
        analogChannelTypeCombo1 = new JComboBox<>();
        actionButton8 = new JButton();
        analogEquipmentLabel2 = new JLabel();
        inputChannelNameField2 = new JTextField();
        analogChannelTitle2 = new JLabel();
        analogChannelNameLabel2 = new JLabel();
        analogChannelTypeCombo2 = new JComboBox<>();
        actionButton9 = new JButton();
        analogEquipmentLabel3 = new JLabel();
        inputChannelNameField3 = new JTextField();
        analogChannelTitle3 = new JLabel();
        analogChannelNameLabel3 = new JLabel();
        analogChannelTypeCombo3 = new JComboBox<>();
        analogEquipmentLabel4 = new JLabel();
        inputChannelNameField4 = new JTextField();
        analogChannelTitle4 = new JLabel();
        analogChannelNameLabel4 = new JLabel();
        analogChannelTypeCombo4 = new JComboBox<>();
        actionButton7 = new JButton();
        analogVerticalSeparator = new JSeparator();
        analogMeasurementPointLabel1 = new JLabel();
        analogPointCombo1 = new JComboBox<>();
        analogMeasurementPointLabel2 = new JLabel();
        analogPointCombo2 = new JComboBox<>();
        analogMeasurementPointLabel3 = new JLabel();
        analogPointCombo3 = new JComboBox<>();
        analogMeasurementPointLabel4 = new JLabel();
        analogPointCombo4 = new JComboBox<>();
        analogSeparator3 = new JSeparator();
        channelLabel6 = new JLabel();
        analogSeparator2 = new JSeparator();
        analogSeparator4 = new JSeparator();
        channelLabel5 = new JLabel();
        analogSeparator5 = new JSeparator();
        actionButton10 = new JButton();
        analogEquipmentLabel5 = new JLabel();
        outputChannelNameField1 = new JTextField();
        analogChannelNameLabel5 = new JLabel();
        analogChannelTypeCombo5 = new JComboBox<>();
        analogMeasurementPointLabel5 = new JLabel();
        analogPointCombo5 = new JComboBox<>();
        actionButton11 = new JButton();
        analogEquipmentLabel6 = new JLabel();
        outputChannelNameField2 = new JTextField();
        analogChannelNameLabel6 = new JLabel();
        analogChannelTypeCombo6 = new JComboBox<>();
        analogMeasurementPointLabel6 = new JLabel();
        analogPointCombo6 = new JComboBox<>();
        btnShowStreamData = new JToggleButton();
        analogInput1CheckBox = new JCheckBox();
        analogInput2CheckBox = new JCheckBox();
        analogInput3CheckBox = new JCheckBox();
        analogInput4CheckBox = new JCheckBox();
        panel4 = new JPanel();
        plcSeparator2 = new JSeparator();
        label83 = new JLabel();
        label84 = new JLabel();
        actionButton15 = new JButton();
        equipmentLabel7 = new JLabel();
        textField29 = new JTextField();
        label85 = new JLabel();
        label80 = new JLabel();
        comboBox10 = new JComboBox<>();
        equipmentLabel8 = new JLabel();
        textField30 = new JTextField();
        label86 = new JLabel();
        label81 = new JLabel();
        comboBox11 = new JComboBox<>();
        actionButton16 = new JButton();
        plcSeparator1 = new JSeparator();
        label26 = new JLabel();
        plcPointCombo1 = new JComboBox<>();
        label27 = new JLabel();
        plcPointCombo2 = new JComboBox<>();
        plcSeparator3 = new JSeparator();
        actionButton17 = new JButton();
        actionButton18 = new JButton();
        equipmentLabel9 = new JLabel();
        textField31 = new JTextField();
        label87 = new JLabel();
        label82 = new JLabel();
        comboBox12 = new JComboBox<>();
        equipmentLabel10 = new JLabel();
        textField21 = new JTextField();
        label88 = new JLabel();
        label66 = new JLabel();
        comboBox2 = new JComboBox<>();
        label28 = new JLabel();
        plcPointCombo3 = new JComboBox<>();
        label11 = new JLabel();
        plcPointCombo4 = new JComboBox<>();
        actionButton19 = new JButton();
        actionButton20 = new JButton();
        equipmentLabel11 = new JLabel();
        textField22 = new JTextField();
        label67 = new JLabel();
        comboBox3 = new JComboBox<>();
        equipmentLabel12 = new JLabel();
        textField23 = new JTextField();
        label68 = new JLabel();
        comboBox4 = new JComboBox<>();
        label12 = new JLabel();
        plcPointCombo5 = new JComboBox<>();
        label13 = new JLabel();
        plcPointCombo6 = new JComboBox<>();
        panel5 = new JPanel();
        label1 = new JLabel();
        currentSensorTitleLabel = new JLabel();
        energyChannelNameLabel1 = new JLabel();
        energyChannel1Label = new JLabel();
        energyEquipmentLabel1 = new JLabel();
        energyMeasurementPointLabel1 = new JLabel();
        energySeparator1 = new JSeparator();
        textField17 = new JTextField();
        comboBox22 = new JComboBox<>();
        energyPointCombo1 = new JComboBox<>();
        actionButton22 = new JButton();
        energyMeasurementPointLabel2 = new JLabel();
        energyEquipmentLabel2 = new JLabel();
        energyChannelNameLabel2 = new JLabel();
        energyChannel2Label = new JLabel();
        textField18 = new JTextField();
        comboBox23 = new JComboBox<>();
        energyPointCombo2 = new JComboBox<>();
        actionButton23 = new JButton();
        energyMeasurementPointLabel3 = new JLabel();
        energyEquipmentLabel3 = new JLabel();
        energyChannelNameLabel3 = new JLabel();
        energyChannel3Label = new JLabel();
        textField19 = new JTextField();
        comboBox24 = new JComboBox<>();
        energyPointCombo3 = new JComboBox<>();
        actionButton24 = new JButton();
        energyMeasurementPointLabel4 = new JLabel();
        energyEquipmentLabel4 = new JLabel();
        energyChannelNameLabel4 = new JLabel();
        energyChannel4Label = new JLabel();
        textField10 = new JTextField();
        comboBox13 = new JComboBox<>();
        sensorPointCombo1 = new JComboBox<>();
        actionButton2 = new JButton();
        sensorPointCombo2 = new JComboBox<>();
        energyChannel5Label = new JLabel();
        textField11 = new JTextField();
        energyChannelNameLabel5 = new JLabel();
        energyEquipmentLabel5 = new JLabel();
        energyMeasurementPointLabel5 = new JLabel();
        comboBox14 = new JComboBox<>();
        actionButton3 = new JButton();
        sensorPointCombo3 = new JComboBox<>();
        energyChannel6Label = new JLabel();
        textField12 = new JTextField();
        energyChannelNameLabel6 = new JLabel();
        energyEquipmentLabel6 = new JLabel();
        energyMeasurementPointLabel6 = new JLabel();
        comboBox15 = new JComboBox<>();
        actionButton4 = new JButton();
        energySeparator5 = new JSeparator();
        energySeparator2 = new JSeparator();
        energySeparator3 = new JSeparator();
        energySeparator4 = new JSeparator();
        actionButton26 = new JButton();
        energyConsumptionLabel = new JLabel();
        energyConsumptionEquipmentLabel = new JLabel();
        energyConsumptionPointLabel = new JLabel();
        comboBox19 = new JComboBox<>();
        consumptionPointCombo = new JComboBox<>();
        actionButton5 = new JButton();
        mainPageButton = new JButton();
        saveParametersButton = new JButton();
        loadParametersButton = new JButton();
        backButton = new JButton();
        label96 = new JLabel();
        plcDigital1Field = new JTextField();
        label93 = new JLabel();
        plcDigital2Field = new JTextField();
        plcAnalog1Field = new JTextField();
        plcAnalog2Field = new JTextField();
        label92 = new JLabel();
        label95 = new JLabel();
        label94 = new JLabel();
        plcAnalog3Field = new JTextField();
        label97 = new JLabel();
        plcDigital3Field = new JTextField();
        label103 = new JLabel();
        label7 = new JLabel();
        label89 = new JLabel();
        phase1Field = new JTextField();
        label90 = new JLabel();
        phase2Field = new JTextField();
        phase3Field = new JTextField();
        label91 = new JLabel();
        currentLabel1 = new JLabel();
        current1Field = new JTextField();
        currentLabel2 = new JLabel();
        current2Field = new JTextField();
        currentLabel3 = new JLabel();
        current3Field = new JTextField();
        energyConsumptionTitleLabel = new JLabel();
        energyConsumption1Field = new JTextField();
        label101 = new JLabel();
        label102 = new JLabel();
        label100 = new JLabel();

        // The dark background (40, 55, 62) is repeated on panel1 and analogStatusPanel so the
        // header and status areas blend with this panel.
        setBackground(new Color(40, 55, 62));
        setPreferredSize(new Dimension(1350, 664));
        // AbsoluteLayout places each child only by its AbsoluteConstraints(x, y, width, height). A
        // width or height of -1 means the component's preferred size. Nothing reflows on resize,
        // so moving or enlarging a component means editing its numbers and checking it against its
        // neighbours by hand.
        setLayout(new AbsoluteLayout());

        panel1.setBackground(new Color(40, 55, 62));
        panel1.setLayout(new AbsoluteLayout());

        // getResource returns null when the image is not on the classpath. new ImageIcon(null URL)
        // throws, so a missing icon file makes the panel's construction fail. The same applies to
        // every icon loaded in this method.
        actionButton28.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/play.png"))); // NOI18N
        actionButton28.setName("btnSendOne"); // NOI18N
        // Each anonymous listener runs on the event dispatch thread. Long work in the called
        // action method freezes the whole panel until it returns.
        actionButton28.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearSensorAction(evt);
            }
        });
        panel1.add(actionButton28, new AbsoluteConstraints(10, 0, 60, 50));

        label98.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label98.setForeground(new Color(255, 255, 255));
        label98.setText("Sample Rate");
        panel1.add(label98, new AbsoluteConstraints(190, 0, 150, 25));

        autoCommandRateCombo.setBackground(new Color(183, 128, 73));
        // The model holds the single item "1000". JComboBox fires an ActionEvent on every
        // selection, including re-picking the item already selected, so startSensorAction can run
        // even though the value cannot change. The listener is added after setModel, so installing
        // the model does not fire it.
        autoCommandRateCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1000"}));
        autoCommandRateCombo.setName("cbxInterval"); // NOI18N
        autoCommandRateCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startSensorAction(evt);
            }
        });
        panel1.add(autoCommandRateCombo, new AbsoluteConstraints(340, 0, 120, 25));

        actionButton21.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/pause.png"))); // NOI18N
        actionButton21.setName("btnPause"); // NOI18N
        actionButton21.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopAction(evt);
            }
        });
        panel1.add(actionButton21, new AbsoluteConstraints(1150, 0, 60, 50));

        actionButton29.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/play.png"))); // NOI18N
        actionButton29.setName("btnStart"); // NOI18N
        actionButton29.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startAction(evt);
            }
        });
        panel1.add(actionButton29, new AbsoluteConstraints(1090, 0, 60, 50));

        actionButton30.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/stop.png"))); // NOI18N
        actionButton30.setName("btn_start"); // NOI18N
        actionButton30.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopAllAction(evt);
            }
        });
        panel1.add(actionButton30, new AbsoluteConstraints(1210, 0, 60, 50));

        actionButton14.setBackground(new Color(53, 86, 99));
        actionButton14.setForeground(new Color(255, 255, 255));
        actionButton14.setText("New IO");
        actionButton14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newIoSettingsAction(evt);
            }
        });
        panel1.add(actionButton14, new AbsoluteConstraints(80, 0, 100, 50));

        label99.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label99.setForeground(new Color(255, 255, 255));
        label99.setText("Sample Record Rate");
        panel1.add(label99, new AbsoluteConstraints(190, 25, 150, 25));

        comboBox28.setBackground(new Color(183, 128, 73));
        comboBox28.setModel(new DefaultComboBoxModel<>(new String[]{"1000"}));
        comboBox28.setName("cbx_interval"); // NOI18N
        panel1.add(comboBox28, new AbsoluteConstraints(340, 25, 120, 25));

        cbWorkstationId.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        // These four items are only the initial model. Replacing the model with setModel does not
        // fire an ActionEvent, but setSelectedItem or setSelectedIndex does, and that runs
        // refreshSensorSettingsAction. The field is public, so code outside this class can trigger
        // that too.
        cbWorkstationId.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cbWorkstationId.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshSensorSettingsAction(evt);
            }
        });
        panel1.add(cbWorkstationId, new AbsoluteConstraints(800, 10, 240, 30));

        label104.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label104.setForeground(new Color(255, 255, 255));
        label104.setText("Workstation");
        panel1.add(label104, new AbsoluteConstraints(650, 10, 150, 30));

        actionButton25.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        actionButton25.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hideSettingsAction(evt);
            }
        });
        panel1.add(actionButton25, new AbsoluteConstraints(1040, 10, 40, 30));

        activateSensorCheck.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        activateSensorCheck.setForeground(new Color(255, 255, 255));
        // The HTML wrapper lets the caption wrap inside its 160 px width instead of being cut off.
        activateSensorCheck.setText("<html>Activate Sensor Data</html>");
        activateSensorCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                activateSensorAction(evt);
            }
        });
        panel1.add(activateSensorCheck, new AbsoluteConstraints(470, 0, 160, 50));

        // panel1 is the 50 px control strip across the top. It holds start, pause and stop, the
        // rate combos, the sensor toggle and the workstation picker.
        add(panel1, new AbsoluteConstraints(0, 6, 1290, 50));

        analogStatusPanel.setBackground(new Color(40, 55, 62));
        analogStatusPanel.setLayout(new AbsoluteLayout());

        // Each status label is opaque so its background colour paints. A JLabel is transparent by
        // default and would show the panel colour instead.
        analogAi0Label.setBackground(new Color(0, 204, 204));
        analogAi0Label.setForeground(new Color(40, 40, 40));
        analogAi0Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi0Label.setText("AI0");
        analogAi0Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi0Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi0Label.setOpaque(true);
        analogStatusPanel.add(analogAi0Label, new AbsoluteConstraints(0, 0, 100, 30));

        analogCs1Label.setBackground(Color.orange);
        analogCs1Label.setForeground(new Color(40, 40, 40));
        analogCs1Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogCs1Label.setText("CS1");
        analogCs1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs1Label.setOpaque(true);
        analogStatusPanel.add(analogCs1Label, new AbsoluteConstraints(400, 0, 100, 30));

        // The readout fields are display-only and start at "0". The values shown come from code
        // setting their text, never from typing.
        analogIn0Field.setEditable(false);
        analogIn0Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn0Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn0Field.setText("0");
        analogIn0Field.setToolTipText("");
        analogIn0Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // analogIn0Field through analogIn3Field, plcAnalog1Field, plcAnalog2Field, phase1Field and
        // phase2Field all share the name "txtAI". A name lookup cannot single one of them out.
        analogIn0Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn0Field, new AbsoluteConstraints(0, 30, 100, 30));

        analogCs1Field.setEditable(false);
        analogCs1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogCs1Field.setHorizontalAlignment(JTextField.CENTER);
        analogCs1Field.setText("0");
        analogCs1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs1Field.setName("cs1"); // NOI18N
        analogStatusPanel.add(analogCs1Field, new AbsoluteConstraints(400, 30, 100, 30));

        analogAi1Label.setBackground(new Color(0, 204, 204));
        analogAi1Label.setForeground(new Color(40, 40, 40));
        analogAi1Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi1Label.setText("AI1");
        analogAi1Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi1Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi1Label.setOpaque(true);
        analogStatusPanel.add(analogAi1Label, new AbsoluteConstraints(100, 0, 100, 30));

        analogIn1Field.setEditable(false);
        analogIn1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn1Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn1Field.setText("0");
        analogIn1Field.setToolTipText("");
        analogIn1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn1Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn1Field, new AbsoluteConstraints(100, 30, 100, 30));

        analogAi2Label.setBackground(new Color(0, 204, 204));
        analogAi2Label.setForeground(new Color(40, 40, 40));
        analogAi2Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi2Label.setText("AI2");
        analogAi2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi2Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi2Label.setOpaque(true);
        analogStatusPanel.add(analogAi2Label, new AbsoluteConstraints(200, 0, 100, 30));

        analogIn2Field.setEditable(false);
        analogIn2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn2Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn2Field.setText("0");
        analogIn2Field.setToolTipText("");
        analogIn2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn2Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn2Field, new AbsoluteConstraints(200, 30, 100, 30));

        analogAi3Label.setBackground(new Color(0, 204, 204));
        analogAi3Label.setForeground(new Color(40, 40, 40));
        analogAi3Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogAi3Label.setText("AI3");
        analogAi3Label.setToolTipText("");
        analogAi3Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAi3Label.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        analogAi3Label.setOpaque(true);
        analogStatusPanel.add(analogAi3Label, new AbsoluteConstraints(300, 0, 100, 30));

        analogIn3Field.setEditable(false);
        analogIn3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogIn3Field.setHorizontalAlignment(JTextField.CENTER);
        analogIn3Field.setText("0");
        analogIn3Field.setToolTipText("");
        analogIn3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogIn3Field.setName("txtAI"); // NOI18N
        analogStatusPanel.add(analogIn3Field, new AbsoluteConstraints(300, 30, 100, 30));

        analogCs2Label.setBackground(Color.orange);
        analogCs2Label.setForeground(new Color(40, 40, 40));
        analogCs2Label.setHorizontalAlignment(SwingConstants.CENTER);
        analogCs2Label.setText("CS2");
        analogCs2Label.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogCs2Label.setOpaque(true);
        analogStatusPanel.add(analogCs2Label, new AbsoluteConstraints(500, 0, 100, 30));

        // analogAoField sits at x=500, under the CS2 label. analogCs1Field at x=400 is under CS1.
        // The grid has six 100 px columns: AI0, AI1, AI2, AI3, CS1, CS2.
        analogAoField.setEditable(false);
        analogAoField.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        analogAoField.setHorizontalAlignment(JTextField.CENTER);
        analogAoField.setText("0");
        analogAoField.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        analogAoField.setName("txtAO"); // NOI18N
        analogStatusPanel.add(analogAoField, new AbsoluteConstraints(500, 30, 100, 30));

        add(analogStatusPanel, new AbsoluteConstraints(0, 60, 600, 60));

        ioTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The ten all-null rows show as blank lines. Rows appended through the model go after
        // them, at index 10 onward, unless these rows are removed first. The two columns are a
        // time column and a received-data column.
        ioTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null}
                },
                new String[]{
                        "Saat", "Al\u0131nan Veri"
                }
        ));
        ioTable.setName("listViewReceived"); // NOI18N
        receivedScrollPane.setViewportView(ioTable);

        add(receivedScrollPane, new AbsoluteConstraints(0, 510, 600, 140));

        datagramTable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // This table starts with eleven blank rows, one more than ioTable. Appended rows land at
        // index 11 onward unless those rows are removed first. The columns are a time column and a
        // sent-data column.
        datagramTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null},
                        {null, null}
                },
                new String[]{
                        "Saat", "G\u00f6nderilen Veri"
                }
        ));
        // A fixed preferred size makes the scroll pane size its view at 200 px tall, regardless of
        // row count. At the default 16 px JTable row height, that is 12 full rows. Rows below that
        // height lie outside the area the scroll pane can reach.
        datagramTable.setMinimumSize(new Dimension(30, 200));
        datagramTable.setName("listViewSent"); // NOI18N
        datagramTable.setPreferredSize(new Dimension(150, 200));
        scrollPane2.setViewportView(datagramTable);

        // By y position, the sent-data table (y 360..490) sits above the received-data table (y
        // 510..650), even though it is created second.
        add(scrollPane2, new AbsoluteConstraints(0, 360, 600, 130));

        jPanel3.setBackground(new Color(84, 113, 126));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(new AbsoluteLayout());

        analogPanel.setBackground(new Color(84, 113, 126));
        analogPanel.setLayout(new AbsoluteLayout());

        actionButton6.setText("Set");
        // Every "Set" button on all three tabs carries the name "btnInChn1". Looking a component
        // up by name returns whichever matches first, so each button is identified only by the
        // handler wired to it.
        actionButton6.setName("btnInChn1"); // NOI18N
        actionButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelOneAction(evt);
            }
        });
        analogPanel.add(actionButton6, new AbsoluteConstraints(260, 130, 70, 30));

        analogEquipmentLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel1.setText("Equipment");
        // Width -1 lets the label take its preferred width. The height is pinned at 20 px to line
        // up with the 20 px rows of the field next to it.
        analogPanel.add(analogEquipmentLabel1, new AbsoluteConstraints(10, 130, -1, 20));

        analogSeparator1.setBackground(new Color(0, 102, 102));
        analogSeparator1.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator1, new AbsoluteConstraints(10, 190, 630, -1));

        inputChannelNameField1.setText("AI0");
        analogPanel.add(inputChannelNameField1, new AbsoluteConstraints(140, 100, 110, -1));

        analogChannelTitle1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle1.setForeground(new Color(153, 255, 255));
        analogChannelTitle1.setText("Analog Channel 1");
        analogPanel.add(analogChannelTitle1, new AbsoluteConstraints(10, 80, 130, -1));

        analogChannelNameLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel1.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel1, new AbsoluteConstraints(10, 100, -1, 20));

        // Channel-type combos 1, 2, 5 and 6 offer only "Current". Only combos 3 and 4 also offer
        // "Voltage".
        analogChannelTypeCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType1Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo1, new AbsoluteConstraints(140, 130, 110, -1));

        actionButton8.setText("Set");
        actionButton8.setName("btnInChn1"); // NOI18N
        actionButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelThreeAction(evt);
            }
        });
        analogPanel.add(actionButton8, new AbsoluteConstraints(260, 250, 70, 30));

        analogEquipmentLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel2.setText("Equipment");
        analogPanel.add(analogEquipmentLabel2, new AbsoluteConstraints(350, 130, -1, 20));

        inputChannelNameField2.setText("jTextField1");
        inputChannelNameField2.setToolTipText("AI1");
        analogPanel.add(inputChannelNameField2, new AbsoluteConstraints(470, 100, 110, -1));

        analogChannelTitle2.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle2.setForeground(new Color(153, 255, 255));
        analogChannelTitle2.setText("Analog Channel 2");
        analogPanel.add(analogChannelTitle2, new AbsoluteConstraints(350, 80, 120, -1));

        analogChannelNameLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel2.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel2, new AbsoluteConstraints(350, 100, -1, 20));

        analogChannelTypeCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType2Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo2, new AbsoluteConstraints(470, 130, 110, -1));

        actionButton9.setText("Set");
        actionButton9.setName("btnInChn1"); // NOI18N
        actionButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelFourAction(evt);
            }
        });
        analogPanel.add(actionButton9, new AbsoluteConstraints(590, 250, 70, 30));

        analogEquipmentLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel3.setText("Equipment");
        analogPanel.add(analogEquipmentLabel3, new AbsoluteConstraints(10, 250, -1, 20));

        inputChannelNameField3.setText("AI2");
        analogPanel.add(inputChannelNameField3, new AbsoluteConstraints(140, 220, 110, -1));

        analogChannelTitle3.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle3.setForeground(new Color(153, 255, 255));
        analogChannelTitle3.setText("Analog Channel 3");
        analogPanel.add(analogChannelTitle3, new AbsoluteConstraints(10, 200, 130, -1));

        analogChannelNameLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel3.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel3, new AbsoluteConstraints(10, 220, -1, 20));

        // Selecting "Voltage" before addActionListener means this start-up selection does not run
        // analogChannelType3Action while the panel is still being built. Adding the listener first
        // would fire the handler once during construction.
        analogChannelTypeCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        analogChannelTypeCombo3.setSelectedIndex(1);
        analogChannelTypeCombo3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType3Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo3, new AbsoluteConstraints(140, 250, 110, -1));

        analogEquipmentLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel4.setText("Equipment");
        analogPanel.add(analogEquipmentLabel4, new AbsoluteConstraints(350, 250, -1, 20));

        inputChannelNameField4.setText("jTextField1");
        inputChannelNameField4.setToolTipText("AI3");
        analogPanel.add(inputChannelNameField4, new AbsoluteConstraints(470, 220, 110, -1));

        analogChannelTitle4.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        analogChannelTitle4.setForeground(new Color(153, 255, 255));
        analogChannelTitle4.setText("Analog Channel 4");
        analogPanel.add(analogChannelTitle4, new AbsoluteConstraints(350, 200, 120, -1));

        analogChannelNameLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel4.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel4, new AbsoluteConstraints(350, 220, -1, 20));

        // No setSelectedIndex is called here, so this combo starts on index 0 ("Current"). Its
        // neighbour analogChannelTypeCombo3 starts on "Voltage".
        analogChannelTypeCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        analogChannelTypeCombo4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType4Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo4, new AbsoluteConstraints(470, 250, 110, -1));

        actionButton7.setText("Set");
        actionButton7.setName("btnInChn1"); // NOI18N
        actionButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTwoAction(evt);
            }
        });
        analogPanel.add(actionButton7, new AbsoluteConstraints(590, 130, 70, 30));

        analogVerticalSeparator.setBackground(new Color(0, 102, 102));
        analogVerticalSeparator.setForeground(new Color(120, 120, 120));
        analogVerticalSeparator.setOrientation(SwingConstants.VERTICAL);
        // The vertical separator at x=340 splits the Analog tab into a left column (x 10..330) and
        // a right column (x 350..660). Channels 1 and 3 are on the left, 2 and 4 on the right.
        analogPanel.add(analogVerticalSeparator, new AbsoluteConstraints(340, 80, 10, 220));

        analogMeasurementPointLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel1.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel1, new AbsoluteConstraints(10, 160, -1, 20));

        analogPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo1, new AbsoluteConstraints(140, 160, 110, -1));

        analogMeasurementPointLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel2.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel2, new AbsoluteConstraints(350, 160, -1, 20));

        analogPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo2, new AbsoluteConstraints(470, 160, 110, -1));

        analogMeasurementPointLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel3.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel3, new AbsoluteConstraints(10, 280, -1, 20));

        analogPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo3, new AbsoluteConstraints(140, 280, 110, -1));

        analogMeasurementPointLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel4.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel4, new AbsoluteConstraints(350, 280, -1, 20));

        analogPointCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo4, new AbsoluteConstraints(470, 280, 110, -1));

        analogSeparator3.setBackground(new Color(0, 102, 102));
        analogSeparator3.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator3, new AbsoluteConstraints(10, 440, 650, -1));

        channelLabel6.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        channelLabel6.setForeground(Color.orange);
        channelLabel6.setText("Current Sensor 2");
        analogPanel.add(channelLabel6, new AbsoluteConstraints(360, 320, 110, -1));

        analogSeparator2.setBackground(new Color(0, 102, 102));
        analogSeparator2.setForeground(new Color(120, 120, 120));
        analogSeparator2.setOrientation(SwingConstants.VERTICAL);
        analogPanel.add(analogSeparator2, new AbsoluteConstraints(340, 320, 10, 110));

        analogSeparator4.setBackground(new Color(0, 0, 0));
        analogSeparator4.setForeground(new Color(0, 0, 0));
        analogPanel.add(analogSeparator4, new AbsoluteConstraints(10, 310, 650, 10));

        channelLabel5.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        channelLabel5.setForeground(Color.orange);
        channelLabel5.setText("Current Sensor 1");
        analogPanel.add(channelLabel5, new AbsoluteConstraints(10, 320, 110, -1));

        analogSeparator5.setBackground(new Color(0, 102, 102));
        analogSeparator5.setForeground(new Color(120, 120, 120));
        analogPanel.add(analogSeparator5, new AbsoluteConstraints(10, 310, 650, -1));

        actionButton10.setText("Set");
        actionButton10.setName("btnInChn1"); // NOI18N
        actionButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelFiveAction(evt);
            }
        });
        analogPanel.add(actionButton10, new AbsoluteConstraints(260, 380, 70, 30));

        analogEquipmentLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel5.setText("Equipment");
        analogPanel.add(analogEquipmentLabel5, new AbsoluteConstraints(10, 380, -1, 20));

        outputChannelNameField1.setText("jTextField1");
        analogPanel.add(outputChannelNameField1, new AbsoluteConstraints(140, 350, 110, -1));

        analogChannelNameLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel5.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel5, new AbsoluteConstraints(10, 350, -1, 20));

        analogChannelTypeCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType5Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo5, new AbsoluteConstraints(140, 380, 110, -1));

        analogMeasurementPointLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel5.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel5, new AbsoluteConstraints(10, 410, -1, 20));

        analogPointCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo5, new AbsoluteConstraints(140, 410, 110, -1));

        actionButton11.setText("Set");
        actionButton11.setName("btnInChn1"); // NOI18N
        actionButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelSixAction(evt);
            }
        });
        analogPanel.add(actionButton11, new AbsoluteConstraints(590, 380, 70, 30));

        analogEquipmentLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogEquipmentLabel6.setText("Equipment");
        analogPanel.add(analogEquipmentLabel6, new AbsoluteConstraints(350, 380, -1, 20));

        outputChannelNameField2.setText("jTextField1");
        analogPanel.add(outputChannelNameField2, new AbsoluteConstraints(470, 350, 110, -1));

        analogChannelNameLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogChannelNameLabel6.setText("Channel Name");
        analogPanel.add(analogChannelNameLabel6, new AbsoluteConstraints(350, 350, -1, 20));

        analogChannelTypeCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        analogChannelTypeCombo6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogChannelType6Action(evt);
            }
        });
        analogPanel.add(analogChannelTypeCombo6, new AbsoluteConstraints(470, 380, 110, -1));

        analogMeasurementPointLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        analogMeasurementPointLabel6.setText("Measurement Point");
        analogPanel.add(analogMeasurementPointLabel6, new AbsoluteConstraints(350, 410, -1, 20));

        analogPointCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        analogPanel.add(analogPointCombo6, new AbsoluteConstraints(470, 410, 110, -1));

        // A toggle button keeps its selected state between clicks. Its handler can read
        // isSelected() to know whether streaming display is on. The field is public, so outside
        // code can read or change that state.
        btnShowStreamData.setBackground(new Color(0, 102, 204));
        btnShowStreamData.setForeground(new Color(255, 255, 255));
        btnShowStreamData.setText("Show Stream Data");
        btnShowStreamData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showStreamDataAction(evt);
            }
        });
        analogPanel.add(btnShowStreamData, new AbsoluteConstraints(510, 450, 150, 30));

        analogInput1CheckBox.setBackground(new Color(84, 113, 126));
        analogInput1CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput1CheckBox.setForeground(new Color(153, 255, 102));
        analogInput1CheckBox.setText("AI-1");
        // All four analog-input checkboxes share the action command and component name "chk_out0".
        // A handler cannot tell them apart through evt.getActionCommand() or getName(); each box
        // is told apart only by the listener method it calls.
        analogInput1CheckBox.setActionCommand("chk_out0");
        analogInput1CheckBox.setName("chk_out0"); // NOI18N
        analogInput1CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput1CheckAction(evt);
            }
        });
        analogPanel.add(analogInput1CheckBox, new AbsoluteConstraints(10, 10, -1, 30));

        analogInput2CheckBox.setBackground(new Color(84, 113, 126));
        analogInput2CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput2CheckBox.setForeground(new Color(153, 255, 102));
        analogInput2CheckBox.setText("AI-2");
        analogInput2CheckBox.setActionCommand("chk_out0");
        analogInput2CheckBox.setName("chk_out0"); // NOI18N
        analogInput2CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput2CheckAction(evt);
            }
        });
        analogPanel.add(analogInput2CheckBox, new AbsoluteConstraints(80, 10, -1, 30));

        analogInput3CheckBox.setBackground(new Color(84, 113, 126));
        analogInput3CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput3CheckBox.setForeground(new Color(153, 255, 102));
        analogInput3CheckBox.setText("AI-3");
        analogInput3CheckBox.setActionCommand("chk_out0");
        analogInput3CheckBox.setName("chk_out0"); // NOI18N
        analogInput3CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput3CheckAction(evt);
            }
        });
        analogPanel.add(analogInput3CheckBox, new AbsoluteConstraints(150, 10, -1, 30));

        analogInput4CheckBox.setBackground(new Color(84, 113, 126));
        analogInput4CheckBox.setFont(new Font("Tahoma", 1, 13)); // NOI18N
        analogInput4CheckBox.setForeground(new Color(153, 255, 102));
        analogInput4CheckBox.setText("AI-4");
        analogInput4CheckBox.setActionCommand("chk_out0");
        analogInput4CheckBox.setName("chk_out0"); // NOI18N
        analogInput4CheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                analogInput4CheckAction(evt);
            }
        });
        analogPanel.add(analogInput4CheckBox, new AbsoluteConstraints(220, 10, -1, 30));

        // Tab indexes follow addTab order: Analog is 0, PLC is 1 and Energy is 2. Code that
        // selects or enables a tab by index depends on this order.
        tabbedPane.addTab("Analog", analogPanel);

        panel4.setBackground(new Color(84, 113, 126));
        panel4.setLayout(new AbsoluteLayout());

        plcSeparator2.setBackground(new Color(0, 102, 102));
        plcSeparator2.setForeground(new Color(120, 120, 120));
        panel4.add(plcSeparator2, new AbsoluteConstraints(10, 160, 630, -1));

        label83.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label83.setForeground(new Color(153, 255, 153));
        label83.setText("PLC 1");
        panel4.add(label83, new AbsoluteConstraints(10, 40, 110, -1));

        label84.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label84.setForeground(new Color(153, 255, 153));
        label84.setText("PLC 2");
        panel4.add(label84, new AbsoluteConstraints(350, 40, 110, -1));

        actionButton15.setText("Set");
        actionButton15.setName("btnInChn1"); // NOI18N
        actionButton15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelSevenAction(evt);
            }
        });
        panel4.add(actionButton15, new AbsoluteConstraints(260, 90, 70, 30));

        equipmentLabel7.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel7.setText("Equipment");
        panel4.add(equipmentLabel7, new AbsoluteConstraints(10, 90, -1, 20));

        textField29.setText("PLC1");
        panel4.add(textField29, new AbsoluteConstraints(140, 60, 110, -1));

        label85.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label85.setForeground(new Color(153, 255, 153));
        label85.setText("PLC 3");
        panel4.add(label85, new AbsoluteConstraints(10, 180, 110, -1));

        label80.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label80.setText("Channel Name");
        panel4.add(label80, new AbsoluteConstraints(10, 60, -1, 20));

        // The same order applies here. The "Voltage" default is set before the listener exists, so
        // plcChannelType1Action does not run during construction.
        comboBox10.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox10.setSelectedIndex(1);
        comboBox10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType1Action(evt);
            }
        });
        panel4.add(comboBox10, new AbsoluteConstraints(140, 90, 110, -1));

        equipmentLabel8.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel8.setText("Equipment");
        panel4.add(equipmentLabel8, new AbsoluteConstraints(350, 90, -1, 20));

        textField30.setText("PLC2");
        panel4.add(textField30, new AbsoluteConstraints(470, 60, 110, -1));

        label86.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label86.setForeground(new Color(153, 255, 153));
        label86.setText("PLC 4");
        panel4.add(label86, new AbsoluteConstraints(350, 180, 110, -1));

        label81.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label81.setText("Channel Name");
        panel4.add(label81, new AbsoluteConstraints(350, 60, -1, 20));

        comboBox11.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType2Action(evt);
            }
        });
        panel4.add(comboBox11, new AbsoluteConstraints(470, 90, 110, -1));

        actionButton16.setText("Set");
        actionButton16.setName("btnInChn1"); // NOI18N
        actionButton16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelEightAction(evt);
            }
        });
        panel4.add(actionButton16, new AbsoluteConstraints(590, 90, 70, 30));

        plcSeparator1.setBackground(new Color(0, 102, 102));
        plcSeparator1.setForeground(new Color(120, 120, 120));
        plcSeparator1.setOrientation(SwingConstants.VERTICAL);
        panel4.add(plcSeparator1, new AbsoluteConstraints(340, 40, 10, 440));

        label26.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label26.setText("Measurement Point");
        panel4.add(label26, new AbsoluteConstraints(10, 120, -1, 20));

        plcPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo1, new AbsoluteConstraints(140, 120, 110, -1));

        label27.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label27.setText("Measurement Point");
        panel4.add(label27, new AbsoluteConstraints(350, 120, -1, 20));

        plcPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo2, new AbsoluteConstraints(470, 120, 110, -1));

        plcSeparator3.setBackground(new Color(0, 102, 102));
        plcSeparator3.setForeground(new Color(120, 120, 120));
        panel4.add(plcSeparator3, new AbsoluteConstraints(10, 320, 630, -1));

        actionButton17.setText("Set");
        actionButton17.setName("btnInChn1"); // NOI18N
        actionButton17.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelNineAction(evt);
            }
        });
        panel4.add(actionButton17, new AbsoluteConstraints(260, 240, 70, 30));

        actionButton18.setText("Set");
        actionButton18.setName("btnInChn1"); // NOI18N
        actionButton18.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTenAction(evt);
            }
        });
        panel4.add(actionButton18, new AbsoluteConstraints(590, 240, 70, 30));

        equipmentLabel9.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel9.setText("Equipment");
        panel4.add(equipmentLabel9, new AbsoluteConstraints(10, 240, -1, 20));

        textField31.setText("PLC3");
        panel4.add(textField31, new AbsoluteConstraints(140, 210, 110, -1));

        label87.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label87.setForeground(new Color(153, 255, 153));
        label87.setText("PLC 5");
        panel4.add(label87, new AbsoluteConstraints(10, 350, 110, -1));

        label82.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label82.setText("Channel Name");
        panel4.add(label82, new AbsoluteConstraints(10, 210, -1, 20));

        // The default selection comes before the listener, so plcChannelType3Action is not fired
        // by construction.
        comboBox12.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox12.setSelectedIndex(1);
        comboBox12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType3Action(evt);
            }
        });
        panel4.add(comboBox12, new AbsoluteConstraints(140, 240, 110, -1));

        equipmentLabel10.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel10.setText("Equipment");
        panel4.add(equipmentLabel10, new AbsoluteConstraints(350, 240, -1, 20));

        textField21.setText("PLC4");
        panel4.add(textField21, new AbsoluteConstraints(470, 210, 110, -1));

        label88.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label88.setForeground(new Color(153, 255, 153));
        label88.setText("PLC 6");
        panel4.add(label88, new AbsoluteConstraints(350, 350, 110, -1));

        label66.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label66.setText("Channel Name");
        panel4.add(label66, new AbsoluteConstraints(350, 210, -1, 20));

        comboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType4Action(evt);
            }
        });
        panel4.add(comboBox2, new AbsoluteConstraints(470, 240, 110, -1));

        label28.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label28.setText("Measurement Point");
        panel4.add(label28, new AbsoluteConstraints(10, 270, -1, 20));

        plcPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo3, new AbsoluteConstraints(140, 270, 110, -1));

        label11.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label11.setText("Measurement Point");
        panel4.add(label11, new AbsoluteConstraints(350, 270, -1, 20));

        plcPointCombo4.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo4, new AbsoluteConstraints(470, 270, 110, -1));

        actionButton19.setText("Set");
        actionButton19.setName("btnInChn1"); // NOI18N
        actionButton19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelElevenAction(evt);
            }
        });
        panel4.add(actionButton19, new AbsoluteConstraints(260, 410, 70, 30));

        actionButton20.setText("Set");
        actionButton20.setName("btnInChn1"); // NOI18N
        actionButton20.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                channelTwelveAction(evt);
            }
        });
        panel4.add(actionButton20, new AbsoluteConstraints(590, 410, 70, 30));

        equipmentLabel11.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel11.setText("Equipment");
        panel4.add(equipmentLabel11, new AbsoluteConstraints(10, 410, -1, 20));

        textField22.setText("PLC5");
        panel4.add(textField22, new AbsoluteConstraints(140, 380, 110, -1));

        label67.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label67.setText("Channel Name");
        panel4.add(label67, new AbsoluteConstraints(10, 380, -1, 20));

        // The default selection comes before the listener, so plcChannelType5Action is not fired
        // by construction.
        comboBox3.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox3.setSelectedIndex(1);
        comboBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelType5Action(evt);
            }
        });
        panel4.add(comboBox3, new AbsoluteConstraints(140, 410, 110, -1));

        equipmentLabel12.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        equipmentLabel12.setText("Equipment");
        panel4.add(equipmentLabel12, new AbsoluteConstraints(350, 410, -1, 20));

        textField23.setText("PLC6");
        panel4.add(textField23, new AbsoluteConstraints(470, 380, 110, -1));

        label68.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label68.setText("Channel Name");
        panel4.add(label68, new AbsoluteConstraints(350, 380, -1, 20));

        comboBox4.setModel(new DefaultComboBoxModel<>(new String[]{"Current", "Voltage"}));
        comboBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plcChannelAction(evt);
            }
        });
        panel4.add(comboBox4, new AbsoluteConstraints(470, 410, 110, -1));

        label12.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label12.setText("Measurement Point");
        panel4.add(label12, new AbsoluteConstraints(10, 440, -1, 20));

        plcPointCombo5.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo5, new AbsoluteConstraints(140, 440, 110, -1));

        label13.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        label13.setText("Measurement Point");
        panel4.add(label13, new AbsoluteConstraints(350, 440, -1, 20));

        plcPointCombo6.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel4.add(plcPointCombo6, new AbsoluteConstraints(470, 440, 110, -1));

        tabbedPane.addTab("PLC", panel4);

        // This panel is transparent, so the tabbed pane's own background shows behind the Energy
        // tab. The Analog and PLC panels instead paint (84, 113, 126) themselves.
        panel5.setOpaque(false);
        panel5.setLayout(new AbsoluteLayout());

        label1.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        label1.setForeground(new Color(204, 0, 204));
        label1.setText("PHASE");
        panel5.add(label1, new AbsoluteConstraints(140, 0, -1, -1));

        currentSensorTitleLabel.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        currentSensorTitleLabel.setForeground(new Color(0, 255, 255));
        currentSensorTitleLabel.setText("CURRENT SENSOR");
        panel5.add(currentSensorTitleLabel, new AbsoluteConstraints(430, 0, -1, -1));

        energyChannelNameLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel1.setText("Channel Name");
        panel5.add(energyChannelNameLabel1, new AbsoluteConstraints(10, 50, -1, 20));

        energyChannel1Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel1Label.setForeground(new Color(153, 255, 255));
        energyChannel1Label.setText("Channel 1");
        panel5.add(energyChannel1Label, new AbsoluteConstraints(10, 30, 110, -1));

        energyEquipmentLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel1.setText("Equipment");
        panel5.add(energyEquipmentLabel1, new AbsoluteConstraints(10, 80, -1, 20));

        energyMeasurementPointLabel1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel1.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel1, new AbsoluteConstraints(10, 110, -1, 20));

        energySeparator1.setBackground(new Color(0, 102, 102));
        energySeparator1.setForeground(new Color(120, 120, 120));
        energySeparator1.setOrientation(SwingConstants.VERTICAL);
        panel5.add(energySeparator1, new AbsoluteConstraints(330, 10, 10, 350));

        // The phase channel names L1, L2 and L3 and the sensor names K1 I1..K3 I3 are fixed,
        // non-editable text. Only the equipment and measurement-point combos on this tab take
        // input.
        textField17.setEditable(false);
        textField17.setText("L1");
        panel5.add(textField17, new AbsoluteConstraints(130, 50, 110, -1));

        comboBox22.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment1Action(evt);
            }
        });
        panel5.add(comboBox22, new AbsoluteConstraints(130, 80, 110, -1));

        energyPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo1, new AbsoluteConstraints(130, 110, 110, -1));

        actionButton22.setText("Set");
        actionButton22.setName("btnInChn1"); // NOI18N
        actionButton22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel1SetAction(evt);
            }
        });
        panel5.add(actionButton22, new AbsoluteConstraints(250, 80, 70, 30));

        energyMeasurementPointLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel2.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel2, new AbsoluteConstraints(10, 230, -1, 20));

        energyEquipmentLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel2.setText("Equipment");
        panel5.add(energyEquipmentLabel2, new AbsoluteConstraints(10, 200, -1, 20));

        energyChannelNameLabel2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel2.setText("Channel Name");
        panel5.add(energyChannelNameLabel2, new AbsoluteConstraints(10, 170, -1, 20));

        energyChannel2Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel2Label.setForeground(new Color(153, 255, 255));
        energyChannel2Label.setText("Channel 2");
        panel5.add(energyChannel2Label, new AbsoluteConstraints(10, 150, 110, -1));

        textField18.setEditable(false);
        textField18.setText("L2");
        panel5.add(textField18, new AbsoluteConstraints(130, 170, 110, -1));

        comboBox23.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment2Action(evt);
            }
        });
        panel5.add(comboBox23, new AbsoluteConstraints(130, 200, 110, -1));

        energyPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo2, new AbsoluteConstraints(130, 230, 110, -1));

        actionButton23.setText("Set");
        actionButton23.setName("btnInChn1"); // NOI18N
        actionButton23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel2SetAction(evt);
            }
        });
        panel5.add(actionButton23, new AbsoluteConstraints(250, 200, 70, 30));

        energyMeasurementPointLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel3.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel3, new AbsoluteConstraints(10, 350, -1, 20));

        energyEquipmentLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel3.setText("Equipment");
        panel5.add(energyEquipmentLabel3, new AbsoluteConstraints(10, 320, -1, 20));

        energyChannelNameLabel3.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel3.setText("Channel Name");
        panel5.add(energyChannelNameLabel3, new AbsoluteConstraints(10, 290, -1, 20));

        energyChannel3Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel3Label.setForeground(new Color(153, 255, 255));
        energyChannel3Label.setText("Channel 3");
        panel5.add(energyChannel3Label, new AbsoluteConstraints(10, 270, 110, -1));

        textField19.setEditable(false);
        textField19.setText("L3");
        panel5.add(textField19, new AbsoluteConstraints(130, 290, 110, -1));

        comboBox24.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox24.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyEquipment3Action(evt);
            }
        });
        panel5.add(comboBox24, new AbsoluteConstraints(130, 320, 110, -1));

        energyPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(energyPointCombo3, new AbsoluteConstraints(130, 350, 110, -1));

        actionButton24.setText("Set");
        actionButton24.setName("btnInChn1"); // NOI18N
        actionButton24.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                energyChannel3SetAction(evt);
            }
        });
        panel5.add(actionButton24, new AbsoluteConstraints(250, 320, 70, 30));

        energyMeasurementPointLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel4.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel4, new AbsoluteConstraints(350, 110, -1, 20));

        energyEquipmentLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel4.setText("Equipment");
        panel5.add(energyEquipmentLabel4, new AbsoluteConstraints(350, 80, -1, 20));

        energyChannelNameLabel4.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel4.setText("Channel Name");
        panel5.add(energyChannelNameLabel4, new AbsoluteConstraints(350, 50, -1, 20));

        energyChannel4Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel4Label.setForeground(new Color(153, 255, 255));
        // Numbering restarts in the right-hand column. energyChannel4Label..6Label read "Channel
        // 1".."Channel 3" for the current-sensor side, while energyChannel1Label..3Label are
        // channels 1..3 on the phase side.
        energyChannel4Label.setText("Channel 1");
        panel5.add(energyChannel4Label, new AbsoluteConstraints(350, 30, 110, -1));

        textField10.setEditable(false);
        textField10.setText("K1 I1");
        panel5.add(textField10, new AbsoluteConstraints(470, 50, 110, -1));

        comboBox13.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment1Action(evt);
            }
        });
        panel5.add(comboBox13, new AbsoluteConstraints(470, 80, 110, -1));

        sensorPointCombo1.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo1, new AbsoluteConstraints(470, 110, 110, -1));

        actionButton2.setText("Set");
        actionButton2.setName("btnInChn1"); // NOI18N
        actionButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel1SetAction(evt);
            }
        });
        panel5.add(actionButton2, new AbsoluteConstraints(590, 80, 70, 30));

        sensorPointCombo2.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo2, new AbsoluteConstraints(470, 230, 110, -1));

        energyChannel5Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel5Label.setForeground(new Color(153, 255, 255));
        energyChannel5Label.setText("Channel 2");
        panel5.add(energyChannel5Label, new AbsoluteConstraints(350, 150, 110, -1));

        textField11.setEditable(false);
        textField11.setText("K2 I2");
        panel5.add(textField11, new AbsoluteConstraints(470, 170, 110, -1));

        energyChannelNameLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel5.setText("Channel Name");
        panel5.add(energyChannelNameLabel5, new AbsoluteConstraints(350, 170, -1, 20));

        energyEquipmentLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel5.setText("Equipment");
        panel5.add(energyEquipmentLabel5, new AbsoluteConstraints(350, 200, -1, 20));

        energyMeasurementPointLabel5.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel5.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel5, new AbsoluteConstraints(350, 230, -1, 20));

        comboBox14.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment2Action(evt);
            }
        });
        panel5.add(comboBox14, new AbsoluteConstraints(470, 200, 110, -1));

        actionButton3.setText("Set");
        actionButton3.setName("btnInChn1"); // NOI18N
        actionButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel2SetAction(evt);
            }
        });
        panel5.add(actionButton3, new AbsoluteConstraints(590, 200, 70, 30));

        sensorPointCombo3.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(sensorPointCombo3, new AbsoluteConstraints(470, 350, 110, -1));

        energyChannel6Label.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyChannel6Label.setForeground(new Color(153, 255, 255));
        energyChannel6Label.setText("Channel 3");
        panel5.add(energyChannel6Label, new AbsoluteConstraints(350, 270, 110, -1));

        textField12.setEditable(false);
        textField12.setText("K3 I3");
        panel5.add(textField12, new AbsoluteConstraints(470, 290, 110, -1));

        energyChannelNameLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyChannelNameLabel6.setText("Channel Name");
        panel5.add(energyChannelNameLabel6, new AbsoluteConstraints(350, 290, -1, 20));

        energyEquipmentLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyEquipmentLabel6.setText("Equipment");
        panel5.add(energyEquipmentLabel6, new AbsoluteConstraints(350, 320, -1, 20));

        energyMeasurementPointLabel6.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyMeasurementPointLabel6.setText("Measurement Point");
        panel5.add(energyMeasurementPointLabel6, new AbsoluteConstraints(350, 350, -1, 20));

        comboBox15.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorEquipment3Action(evt);
            }
        });
        panel5.add(comboBox15, new AbsoluteConstraints(470, 320, 110, -1));

        actionButton4.setText("Set");
        actionButton4.setName("btnInChn1"); // NOI18N
        actionButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sensorChannel3SetAction(evt);
            }
        });
        panel5.add(actionButton4, new AbsoluteConstraints(590, 320, 70, 30));

        energySeparator5.setBackground(new Color(0, 102, 102));
        energySeparator5.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator5, new AbsoluteConstraints(10, 153, 630, 0));

        energySeparator2.setBackground(new Color(0, 102, 102));
        energySeparator2.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator2, new AbsoluteConstraints(30, 140, 600, 10));

        energySeparator3.setBackground(new Color(0, 102, 102));
        energySeparator3.setForeground(new Color(120, 120, 120));
        panel5.add(energySeparator3, new AbsoluteConstraints(20, 260, 600, 10));

        energySeparator4.setBackground(new Color(0, 0, 0));
        energySeparator4.setForeground(new Color(0, 0, 0));
        panel5.add(energySeparator4, new AbsoluteConstraints(10, 380, 650, 10));

        // The red background marks this as the one reset action on the Energy tab. It is set apart
        // from the grey "Set" buttons.
        actionButton26.setBackground(new Color(255, 0, 51));
        actionButton26.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        actionButton26.setText("RESET SENSOR COUNTER");
        actionButton26.setToolTipText("");
        actionButton26.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                panelMasterAction(evt);
            }
        });
        panel5.add(actionButton26, new AbsoluteConstraints(380, 430, 270, 30));

        energyConsumptionLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        energyConsumptionLabel.setForeground(new Color(153, 255, 255));
        energyConsumptionLabel.setText("Channel Consumption");
        panel5.add(energyConsumptionLabel, new AbsoluteConstraints(10, 395, 230, 20));

        energyConsumptionEquipmentLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyConsumptionEquipmentLabel.setText("Equipment");
        panel5.add(energyConsumptionEquipmentLabel, new AbsoluteConstraints(10, 420, -1, 20));

        energyConsumptionPointLabel.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        energyConsumptionPointLabel.setText("Measurement Point");
        panel5.add(energyConsumptionPointLabel, new AbsoluteConstraints(10, 450, -1, 20));

        comboBox19.setModel(new DefaultComboBoxModel<>(new String[]{"Current"}));
        comboBox19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consumptionEquipmentAction(evt);
            }
        });
        panel5.add(comboBox19, new AbsoluteConstraints(130, 420, 110, -1));

        consumptionPointCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Position"}));
        panel5.add(consumptionPointCombo, new AbsoluteConstraints(130, 450, 110, -1));

        actionButton5.setText("Set");
        actionButton5.setName("btnInChn1"); // NOI18N
        actionButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consumptionSetAction(evt);
            }
        });
        panel5.add(actionButton5, new AbsoluteConstraints(250, 430, 70, 30));

        tabbedPane.addTab("Energy", panel5);

        // The tabbed pane fills jPanel3 exactly (670 x 530), so each tab's content area is that
        // size minus the tab strip.
        jPanel3.add(tabbedPane, new AbsoluteConstraints(0, 0, 670, 530));

        // jPanel3 spans x 610..1280 and y 60..590. Everything at x below 600 is the live-value
        // area to its left. The bottom buttons start at y=595, below it.
        add(jPanel3, new AbsoluteConstraints(610, 60, 670, 530));

        mainPageButton.setBackground(new Color(53, 86, 99));
        mainPageButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        mainPageButton.setForeground(new Color(255, 255, 255));
        mainPageButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/home-40.png")));
        mainPageButton.setText("<html>Main<br/>Page</html>");
        mainPageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backAction(evt);
            }
        });
        add(mainPageButton, new AbsoluteConstraints(610, 595, 150, 70));

        saveParametersButton.setBackground(new Color(53, 86, 99));
        saveParametersButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        saveParametersButton.setForeground(new Color(255, 255, 255));
        saveParametersButton.setText("<html>Save<br/>Parameters</html>");
        saveParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmSaveAction(evt);
            }
        });
        add(saveParametersButton, new AbsoluteConstraints(770, 595, 165, 70));

        loadParametersButton.setBackground(new Color(53, 86, 99));
        loadParametersButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        loadParametersButton.setForeground(new Color(255, 255, 255));
        loadParametersButton.setText("<html>Load<br/>Parameters</html>");
        loadParametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadParametersAction(evt);
            }
        });
        add(loadParametersButton, new AbsoluteConstraints(945, 595, 165, 70));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backToDcdSettingAction(evt);
            }
        });
        add(backButton, new AbsoluteConstraints(1120, 595, 160, 70));

        // The PLC readout row has labels at y=140 and value fields at y=170, in six 100 px
        // columns. PLC1..PLC3 are drawn green and PLC4..PLC6 olive.
        label96.setBackground(new Color(153, 157, 9));
        label96.setForeground(new Color(40, 40, 40));
        label96.setHorizontalAlignment(SwingConstants.CENTER);
        label96.setText("PLC5");
        label96.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label96.setOpaque(true);
        add(label96, new AbsoluteConstraints(400, 140, 100, 30));

        // The field name does not match the PLC number. By x position, plcAnalog1..3Field sit
        // under the PLC1..PLC3 labels (x 0, 100, 200) and plcDigital1..3Field sit under PLC4..PLC6
        // (x 300, 400, 500). Code that writes a PLC value must pick the field by this column, not
        // by the digit in its name.
        plcDigital1Field.setEditable(false);
        plcDigital1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital1Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital1Field.setText("0");
        plcDigital1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital1Field.setName("txtAO"); // NOI18N
        add(plcDigital1Field, new AbsoluteConstraints(300, 170, 100, 30));

        label93.setBackground(new Color(153, 206, 138));
        label93.setForeground(new Color(40, 40, 40));
        label93.setHorizontalAlignment(SwingConstants.CENTER);
        label93.setText("PLC2");
        label93.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label93.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label93.setOpaque(true);
        add(label93, new AbsoluteConstraints(100, 140, 100, 30));

        plcDigital2Field.setEditable(false);
        plcDigital2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital2Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital2Field.setText("0");
        plcDigital2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital2Field.setName("txtAO"); // NOI18N
        add(plcDigital2Field, new AbsoluteConstraints(400, 170, 100, 30));

        plcAnalog1Field.setEditable(false);
        plcAnalog1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog1Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog1Field.setText("0");
        plcAnalog1Field.setToolTipText("");
        plcAnalog1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog1Field.setName("txtAI"); // NOI18N
        add(plcAnalog1Field, new AbsoluteConstraints(0, 170, 100, 30));

        plcAnalog2Field.setEditable(false);
        plcAnalog2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog2Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog2Field.setText("0");
        plcAnalog2Field.setToolTipText("");
        plcAnalog2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog2Field.setName("txtAI"); // NOI18N
        add(plcAnalog2Field, new AbsoluteConstraints(100, 170, 100, 30));

        label92.setBackground(new Color(153, 206, 138));
        label92.setForeground(new Color(40, 40, 40));
        label92.setHorizontalAlignment(SwingConstants.CENTER);
        label92.setText("PLC1");
        label92.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label92.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label92.setOpaque(true);
        add(label92, new AbsoluteConstraints(0, 140, 100, 30));

        label95.setBackground(new Color(153, 157, 9));
        label95.setForeground(new Color(40, 40, 40));
        label95.setHorizontalAlignment(SwingConstants.CENTER);
        label95.setText("PLC4");
        label95.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label95.setOpaque(true);
        add(label95, new AbsoluteConstraints(300, 140, 100, 30));

        label94.setBackground(new Color(153, 206, 138));
        label94.setForeground(new Color(40, 40, 40));
        label94.setHorizontalAlignment(SwingConstants.CENTER);
        label94.setText("PLC3");
        label94.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label94.setOpaque(true);
        add(label94, new AbsoluteConstraints(200, 140, 100, 30));

        plcAnalog3Field.setEditable(false);
        plcAnalog3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcAnalog3Field.setHorizontalAlignment(JTextField.CENTER);
        plcAnalog3Field.setText("0");
        plcAnalog3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcAnalog3Field.setName("txtAO"); // NOI18N
        add(plcAnalog3Field, new AbsoluteConstraints(200, 170, 100, 30));

        label97.setBackground(new Color(153, 157, 9));
        label97.setForeground(new Color(40, 40, 40));
        label97.setHorizontalAlignment(SwingConstants.CENTER);
        label97.setText("PLC6");
        label97.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label97.setOpaque(true);
        add(label97, new AbsoluteConstraints(500, 140, 100, 30));

        plcDigital3Field.setEditable(false);
        plcDigital3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        plcDigital3Field.setHorizontalAlignment(JTextField.CENTER);
        plcDigital3Field.setText("0");
        plcDigital3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        plcDigital3Field.setName("txtAO"); // NOI18N
        add(plcDigital3Field, new AbsoluteConstraints(500, 170, 100, 30));

        label103.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        label103.setForeground(new Color(255, 0, 51));
        label103.setHorizontalAlignment(SwingConstants.CENTER);
        label103.setText("<html>Ayar yapmadan \u00f6nce workstation se\u00e7iniz!</html>");
        label103.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // jPanel3 is added before this label and before label7, and Swing paints lower child
        // indexes on top. Both labels lie inside jPanel3's bounds (610..1280 by 60..590), so the
        // tab container covers them and they show only while jPanel3 is hidden or removed. Moving
        // these add calls above add(jPanel3, ...) would draw them over the tabs instead.
        add(label103, new AbsoluteConstraints(680, 190, 500, 200));

        label7.setHorizontalAlignment(SwingConstants.CENTER);
        // The arrow image sits at x 837..1017 and y 90..190, directly below cbWorkstationId (x
        // 800..1040 at y 10..40). Like the warning label, it points the user to the workstation
        // choice.
        label7.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Up-Arrow-40.png")));
        add(label7, new AbsoluteConstraints(837, 90, 180, 100));

        // The phase row follows the same pattern: labels at y=220, fields at y=250, three 100 px
        // columns. The "V" label at x=300 sits to the right of the third phase field.
        label89.setBackground(new Color(204, 0, 204));
        label89.setForeground(new Color(40, 40, 40));
        label89.setHorizontalAlignment(SwingConstants.CENTER);
        label89.setText("PHASE 1");
        label89.setToolTipText("");
        label89.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label89.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label89.setOpaque(true);
        add(label89, new AbsoluteConstraints(0, 220, 100, 30));

        phase1Field.setEditable(false);
        phase1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase1Field.setHorizontalAlignment(JTextField.CENTER);
        phase1Field.setText("0");
        phase1Field.setToolTipText("");
        phase1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase1Field.setName("txtAI"); // NOI18N
        add(phase1Field, new AbsoluteConstraints(0, 250, 100, 30));

        label90.setBackground(new Color(204, 0, 204));
        label90.setForeground(new Color(40, 40, 40));
        label90.setHorizontalAlignment(SwingConstants.CENTER);
        label90.setText("PHASE 2");
        label90.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label90.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        label90.setOpaque(true);
        add(label90, new AbsoluteConstraints(100, 220, 100, 30));

        phase2Field.setEditable(false);
        phase2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase2Field.setHorizontalAlignment(JTextField.CENTER);
        phase2Field.setText("0");
        phase2Field.setToolTipText("");
        phase2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase2Field.setName("txtAI"); // NOI18N
        add(phase2Field, new AbsoluteConstraints(100, 250, 100, 30));

        phase3Field.setEditable(false);
        phase3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        phase3Field.setHorizontalAlignment(JTextField.CENTER);
        phase3Field.setText("0");
        phase3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        phase3Field.setName("txtAO"); // NOI18N
        add(phase3Field, new AbsoluteConstraints(200, 250, 100, 30));

        label91.setBackground(new Color(204, 0, 204));
        label91.setForeground(new Color(40, 40, 40));
        label91.setHorizontalAlignment(SwingConstants.CENTER);
        label91.setText("PHASE 3");
        label91.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        label91.setOpaque(true);
        add(label91, new AbsoluteConstraints(200, 220, 100, 30));

        // The current row has labels at y=290 and fields at y=320. The "A" label at x=300 sits to
        // the right of the third current field.
        currentLabel1.setBackground(new Color(0, 153, 255));
        currentLabel1.setForeground(new Color(40, 40, 40));
        currentLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel1.setText("CURRENT 1");
        currentLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel1.setOpaque(true);
        add(currentLabel1, new AbsoluteConstraints(0, 290, 100, 30));

        current1Field.setEditable(false);
        current1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current1Field.setHorizontalAlignment(JTextField.CENTER);
        current1Field.setText("0");
        current1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current1Field.setName("txtAO"); // NOI18N
        add(current1Field, new AbsoluteConstraints(0, 320, 100, 30));

        currentLabel2.setBackground(new Color(0, 153, 255));
        currentLabel2.setForeground(new Color(40, 40, 40));
        currentLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel2.setText("CURRENT 2");
        currentLabel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel2.setOpaque(true);
        add(currentLabel2, new AbsoluteConstraints(100, 290, 100, 30));

        current2Field.setEditable(false);
        current2Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current2Field.setHorizontalAlignment(JTextField.CENTER);
        current2Field.setText("0");
        current2Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current2Field.setName("txtAO"); // NOI18N
        add(current2Field, new AbsoluteConstraints(100, 320, 100, 30));

        currentLabel3.setBackground(new Color(0, 153, 255));
        currentLabel3.setForeground(new Color(40, 40, 40));
        currentLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        currentLabel3.setText("CURRENT 3");
        currentLabel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        currentLabel3.setOpaque(true);
        add(currentLabel3, new AbsoluteConstraints(200, 290, 100, 30));

        current3Field.setEditable(false);
        current3Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        current3Field.setHorizontalAlignment(JTextField.CENTER);
        current3Field.setText("0");
        current3Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        current3Field.setName("txtAO"); // NOI18N
        add(current3Field, new AbsoluteConstraints(200, 320, 100, 30));

        energyConsumptionTitleLabel.setBackground(new Color(0, 204, 51));
        energyConsumptionTitleLabel.setForeground(new Color(40, 40, 40));
        energyConsumptionTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        energyConsumptionTitleLabel.setText("ENERGY CONSUMPTION");
        energyConsumptionTitleLabel.setToolTipText("");
        energyConsumptionTitleLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        energyConsumptionTitleLabel.setOpaque(true);
        add(energyConsumptionTitleLabel, new AbsoluteConstraints(350, 220, 200, 30));

        energyConsumption1Field.setEditable(false);
        energyConsumption1Field.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        energyConsumption1Field.setHorizontalAlignment(JTextField.CENTER);
        energyConsumption1Field.setText("0");
        energyConsumption1Field.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // This field has the same component name, "cs1", as analogCs1Field on the status panel.
        energyConsumption1Field.setName("cs1"); // NOI18N
        add(energyConsumption1Field, new AbsoluteConstraints(350, 250, 200, 30));

        label101.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label101.setForeground(new Color(255, 255, 255));
        label101.setHorizontalAlignment(SwingConstants.CENTER);
        // The unit "Wh" sits right of energyConsumption1Field, whose 200 px width spans two grid
        // columns (350..550).
        label101.setText("Wh");
        add(label101, new AbsoluteConstraints(550, 250, 50, 30));

        label102.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label102.setForeground(new Color(255, 255, 255));
        label102.setHorizontalAlignment(SwingConstants.CENTER);
        label102.setText("V");
        add(label102, new AbsoluteConstraints(300, 250, 20, 30));

        label100.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        label100.setForeground(new Color(255, 255, 255));
        label100.setHorizontalAlignment(SwingConstants.CENTER);
        label100.setText("A");
        add(label100, new AbsoluteConstraints(300, 320, 20, 30));
    }

    private javax.swing.JButton backButton;
    private javax.swing.JButton actionButton2;
    private javax.swing.JButton actionButton3;
    private javax.swing.JButton actionButton4;
    private javax.swing.JButton actionButton5;
    private javax.swing.JButton actionButton6;
    private javax.swing.JButton actionButton7;
    private javax.swing.JButton actionButton8;
    private javax.swing.JButton actionButton9;
    private javax.swing.JButton actionButton10;
    private javax.swing.JButton actionButton11;
    private javax.swing.JButton loadParametersButton;
    private javax.swing.JButton mainPageButton;
    private javax.swing.JButton actionButton14;
    private javax.swing.JButton actionButton15;
    private javax.swing.JButton actionButton16;
    private javax.swing.JButton actionButton17;
    private javax.swing.JButton actionButton18;
    private javax.swing.JButton actionButton19;
    private javax.swing.JButton actionButton20;
    private javax.swing.JButton actionButton21;
    private javax.swing.JButton actionButton22;
    private javax.swing.JButton actionButton23;
    private javax.swing.JButton actionButton24;
    private javax.swing.JButton actionButton25;
    private javax.swing.JButton actionButton26;
    private javax.swing.JButton saveParametersButton;
    private javax.swing.JButton actionButton28;
    /**
     * This field is public, so other classes reach it directly. Renaming it or changing its type
     * breaks them.
     */
    public javax.swing.JToggleButton btnShowStreamData;
    private javax.swing.JButton actionButton29;
    private javax.swing.JButton actionButton30;
    private javax.swing.JCheckBox analogInput1CheckBox;
    private javax.swing.JCheckBox analogInput2CheckBox;
    private javax.swing.JCheckBox analogInput3CheckBox;
    private javax.swing.JCheckBox analogInput4CheckBox;
    private javax.swing.JCheckBox activateSensorCheck;
    private javax.swing.JComboBox<String> analogChannelTypeCombo1;
    private javax.swing.JComboBox<String> comboBox2;
    private javax.swing.JComboBox<String> comboBox3;
    private javax.swing.JComboBox<String> comboBox4;
    private javax.swing.JComboBox<String> analogChannelTypeCombo2;
    private javax.swing.JComboBox<String> analogChannelTypeCombo3;
    private javax.swing.JComboBox<String> analogChannelTypeCombo4;
    private javax.swing.JComboBox<String> analogChannelTypeCombo5;
    private javax.swing.JComboBox<String> analogChannelTypeCombo6;
    private javax.swing.JComboBox<String> comboBox10;
    private javax.swing.JComboBox<String> comboBox11;
    private javax.swing.JComboBox<String> comboBox12;
    /**
     * This field is public, and outside code may select a workstation through it. Any selection
     * change fires refreshSensorSettingsAction.
     */
    public javax.swing.JComboBox<String> cbWorkstationId;
    private javax.swing.JComboBox<String> comboBox13;
    private javax.swing.JComboBox<String> comboBox14;
    private javax.swing.JComboBox<String> comboBox15;
    private javax.swing.JComboBox<String> sensorPointCombo1;
    private javax.swing.JComboBox<String> sensorPointCombo2;
    private javax.swing.JComboBox<String> sensorPointCombo3;
    private javax.swing.JComboBox<String> comboBox19;
    private javax.swing.JComboBox<String> consumptionPointCombo;
    /**
     * This combo is declared without a type argument, so getSelectedItem gives an Object. Its one
     * item is the String "1000", so any numeric use must parse it.
     */
    private javax.swing.JComboBox autoCommandRateCombo;
    private javax.swing.JComboBox<String> comboBox22;
    private javax.swing.JComboBox<String> comboBox23;
    private javax.swing.JComboBox<String> comboBox24;
    private javax.swing.JComboBox<String> energyPointCombo1;
    private javax.swing.JComboBox<String> energyPointCombo2;
    private javax.swing.JComboBox<String> energyPointCombo3;
    private javax.swing.JComboBox comboBox28;
    private javax.swing.JComboBox<String> analogPointCombo1;
    private javax.swing.JComboBox<String> plcPointCombo4;
    private javax.swing.JComboBox<String> plcPointCombo5;
    private javax.swing.JComboBox<String> plcPointCombo6;
    private javax.swing.JComboBox<String> analogPointCombo2;
    private javax.swing.JComboBox<String> analogPointCombo3;
    private javax.swing.JComboBox<String> analogPointCombo4;
    private javax.swing.JComboBox<String> analogPointCombo5;
    private javax.swing.JComboBox<String> analogPointCombo6;
    private javax.swing.JComboBox<String> plcPointCombo1;
    private javax.swing.JComboBox<String> plcPointCombo2;
    private javax.swing.JComboBox<String> plcPointCombo3;
    private javax.swing.JTextField analogCs1Field;
    private javax.swing.JTextField analogAoField;
    private javax.swing.JLabel label1;
    private javax.swing.JLabel currentSensorTitleLabel;
    private javax.swing.JPanel panel1;
    private javax.swing.JPanel analogStatusPanel;
    /**
     * This field is public. Outside code that hides or shows it also uncovers or covers label103
     * and label7, which lie beneath it.
     */
    public javax.swing.JPanel jPanel3;
    private javax.swing.JPanel analogPanel;
    private javax.swing.JPanel panel4;
    private javax.swing.JScrollPane receivedScrollPane;
    private javax.swing.JScrollPane scrollPane2;
    private javax.swing.JSeparator analogSeparator1;
    private javax.swing.JSeparator energySeparator1;
    private javax.swing.JSeparator plcSeparator1;
    private javax.swing.JSeparator energySeparator2;
    private javax.swing.JSeparator energySeparator3;
    private javax.swing.JSeparator energySeparator4;
    private javax.swing.JSeparator analogSeparator2;
    private javax.swing.JSeparator analogSeparator3;
    private javax.swing.JSeparator analogSeparator4;
    private javax.swing.JSeparator analogSeparator5;
    private javax.swing.JSeparator energySeparator5;
    private javax.swing.JSeparator analogVerticalSeparator;
    private javax.swing.JSeparator plcSeparator2;
    private javax.swing.JSeparator plcSeparator3;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JLabel analogAi0Label;
    private javax.swing.JLabel analogAi1Label;
    private javax.swing.JLabel analogAi2Label;
    private javax.swing.JLabel analogAi3Label;
    private javax.swing.JLabel label7;
    private javax.swing.JLabel analogCs1Label;
    private javax.swing.JLabel analogCs2Label;
    private javax.swing.JLabel analogMeasurementPointLabel1;
    private javax.swing.JLabel label11;
    private javax.swing.JLabel label12;
    private javax.swing.JLabel label13;
    private javax.swing.JLabel energyMeasurementPointLabel1;
    private javax.swing.JLabel energyMeasurementPointLabel2;
    private javax.swing.JLabel energyMeasurementPointLabel3;
    private javax.swing.JLabel energyMeasurementPointLabel4;
    private javax.swing.JLabel analogMeasurementPointLabel2;
    private javax.swing.JLabel energyMeasurementPointLabel5;
    private javax.swing.JLabel energyMeasurementPointLabel6;
    private javax.swing.JLabel energyConsumptionPointLabel;
    private javax.swing.JLabel analogMeasurementPointLabel3;
    private javax.swing.JLabel analogMeasurementPointLabel4;
    private javax.swing.JLabel analogMeasurementPointLabel5;
    private javax.swing.JLabel analogMeasurementPointLabel6;
    private javax.swing.JLabel label26;
    private javax.swing.JLabel label27;
    private javax.swing.JLabel label28;
    private javax.swing.JLabel energyChannel1Label;
    private javax.swing.JLabel energyChannel2Label;
    private javax.swing.JLabel energyChannel3Label;
    private javax.swing.JLabel energyChannel4Label;
    private javax.swing.JLabel energyChannel5Label;
    private javax.swing.JLabel energyChannel6Label;
    private javax.swing.JLabel energyConsumptionLabel;
    private javax.swing.JLabel currentLabel1;
    private javax.swing.JLabel currentLabel2;
    private javax.swing.JLabel currentLabel3;
    private javax.swing.JLabel channelLabel5;
    private javax.swing.JLabel channelLabel6;
    private javax.swing.JLabel energyConsumptionTitleLabel;
    private javax.swing.JLabel analogChannelTitle1;
    private javax.swing.JLabel analogChannelTitle2;
    private javax.swing.JLabel analogChannelTitle3;
    private javax.swing.JLabel analogChannelTitle4;
    private javax.swing.JLabel analogEquipmentLabel1;
    private javax.swing.JLabel equipmentLabel10;
    private javax.swing.JLabel equipmentLabel11;
    private javax.swing.JLabel equipmentLabel12;
    private javax.swing.JLabel energyEquipmentLabel1;
    private javax.swing.JLabel energyEquipmentLabel2;
    private javax.swing.JLabel energyEquipmentLabel3;
    private javax.swing.JLabel energyEquipmentLabel4;
    private javax.swing.JLabel analogEquipmentLabel2;
    private javax.swing.JLabel energyEquipmentLabel5;
    private javax.swing.JLabel energyEquipmentLabel6;
    private javax.swing.JLabel energyConsumptionEquipmentLabel;
    private javax.swing.JLabel analogEquipmentLabel3;
    private javax.swing.JLabel analogEquipmentLabel4;
    private javax.swing.JLabel analogEquipmentLabel5;
    private javax.swing.JLabel analogEquipmentLabel6;
    private javax.swing.JLabel equipmentLabel7;
    private javax.swing.JLabel equipmentLabel8;
    private javax.swing.JLabel equipmentLabel9;
    private javax.swing.JLabel analogChannelNameLabel1;
    private javax.swing.JLabel label66;
    private javax.swing.JLabel label91;
}
