/*
 * Plots live readings from one equipment IO channel on a TeeChart chart and lets the user set and
 * save four limit values: min value, max value, min threshold and max threshold. The constructor
 * builds the form, picks the data source and draws an empty chart. loadEquipment fetches the
 * equipment, registers the datagram listener and resets the series and buttons. Incoming datagrams
 * go through ChartDatagramListener to onDatagram and then appendPoint, but only while runState is
 * Running, which the Start button toggles. Back removes the listener. loadEquipment creates
 * lineSeries and dotSeries, so it must run before any point is appended.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.chart.ChartPoint;
import com.bellerel.desktop.chart.GraphType;
import com.bellerel.desktop.chart.RunState;
import com.bellerel.desktop.chart.ThresholdLine;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.EquipmentManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.service2.EquipmentService;
import com.bellerel.dto.RequestEquipmentCreateDto;
import com.bellerel.dto.ResponseEquipmentFilterListDto;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.FastLine;
import com.steema.teechart.styles.Points;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquipmentChartPanel extends javax.swing.JPanel implements com.bellerel.desktop.locale.Localizable {

    private static final Logger logger = LoggerFactory.getLogger(EquipmentChartPanel.class);

    private javax.swing.JFrame ownerFrame;

    /**
     * Receives a ChangeFormEvent for the ANALOG_SETTING form when Back is clicked.
     */
    private com.bellerel.desktop.events.ChangeFormEventListener changeListener;

    /**
     * Used by loadEquipment to fetch the equipment and by onSaveClicked to store the edited
     * limits.
     */
    private EquipmentService equipmentService = EquipmentService.getInstance();

    /**
     * Translated confirmation text, refreshed by reloadTexts and shown after a successful save.
     */
    private String savedMessage;

    /**
     * Stays null until loadEquipment returns a record; while null, the chart keeps its default
     * title and Save does nothing.
     */
    private ResponseEquipmentFilterListDto equipment;

    /**
     * Selects the datagram field plotted in onDatagram: 2 to 4 pick analog inputs 1 to 3, 5 and 6
     * pick the two current sensors, and 1 or any other value picks analog input 0.
     */
    private int channelNumber = 1;

    /**
     * Replaced by a new instance on every rebuildChart, so anything bound to the old chart must be
     * rebuilt with it.
     */
    private TChart chart;

    /**
     * Records which of the two series is attached to the chart; onDotGraphClicked reads it to
     * choose the other one.
     */
    private GraphType graphType;

    /**
     * Both this and dotSeries receive every point, but only the one matching graphType is attached
     * to the chart.
     */
    private FastLine lineSeries;

    private Points dotSeries;

    private final int pointLimit = 300;

    /**
     * Holds exactly four lines after createThresholdLines, and its index order must match the
     * indices passed to toggleThresholdLine.
     */
    private List<ThresholdLine> thresholdLines = new ArrayList<>();

    /**
     * Only Running lets onDatagram append points; changes made in loadEquipment and the reads in
     * onDatagram hold the panel's monitor.
     */
    private RunState runState;

    /**
     * Zero means not started yet; appendPoint measures the X value in seconds from this moment.
     */
    private long startTime;
    
    /**
     * Width of the trailing X window in seconds; appendPoint deletes points older than the newest
     * X minus this.
     */
    private int windowSeconds = 60;
    
    /**
     * Legacy datagram source when the legacy IoT device property is set, otherwise the listener
     * hub.
     */
    private DataListenerRegistry datagramSource;
            
    /**
     * The same instance is added in loadEquipment and removed in onBackClicked, so removal matches
     * the registration.
     */
    private PlcDataListener datagramListener;
    /**
     * Creates new form EquipmentChartPanel
     */
    public EquipmentChartPanel(javax.swing.JFrame parentFrame, com.bellerel.desktop.events.ChangeFormEventListener changeFormEventListener) {
        // Must run first, because the field listeners below need the text fields it creates.
        initComponents();
        ownerFrame = parentFrame;
        changeListener = changeFormEventListener;
        LocaleManager.getInstance().addObserver(this);
        if (com.bellerel.desktop.config.PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
            datagramSource = LegacyDatagramSource.getInstance();
        } else {
            datagramSource = DataListenerHub.getInstance();
        }
        // Each of the four limit fields gets the same action and mouse handlers, tied to the
        // parent frame.
        minValueField.addActionListener(new com.bellerel.desktop.locale.TextFieldActionListener(parentFrame, true));
        minValueField.addMouseListener(new com.bellerel.desktop.locale.NumericMouseAdapter(parentFrame, true));
        maxValueField.addActionListener(new com.bellerel.desktop.locale.TextFieldActionListener(parentFrame, true));
        maxValueField.addMouseListener(new com.bellerel.desktop.locale.NumericMouseAdapter(parentFrame, true));
        minThresholdField.addActionListener(new com.bellerel.desktop.locale.TextFieldActionListener(parentFrame, true));
        minThresholdField.addMouseListener(new com.bellerel.desktop.locale.NumericMouseAdapter(parentFrame, true));
        maxThresholdField.addActionListener(new com.bellerel.desktop.locale.TextFieldActionListener(parentFrame, true));
        maxThresholdField.addMouseListener(new com.bellerel.desktop.locale.NumericMouseAdapter(parentFrame, true));
        // No equipment is loaded yet, so the chart keeps its default title until loadEquipment
        // rebuilds it.
        rebuildChart();
        // Created here but registered only in loadEquipment, so no data is plotted before an
        // equipment is loaded.
        datagramListener = new ChartDatagramListener();
    }

    /**
     * 차트 리빌드
     */
    private void rebuildChart() {
        // Drops the previous chart component before a new one is added in its place.
        chartPanel.removeAll();
        // 1260x480 applies only to the first build; later builds keep whatever size the previous
        // chart had.
        Dimension chartSize = new Dimension(1260, 480);
        if (chart != null) {
            chartSize = chart.getSize();
        }
        chart = new com.steema.teechart.TChart();
        chart.setText("EQUIPMENT SETUP GRAPH");
        chart.getAspect().setView3D(false);
        chart.getLegend().setVisible(false);
        chart.setSize(chartSize);

        if (equipment != null) {
            // For example, channel 2 and equipment "Pump A" give the title "IO Channel : 2 -
            // Equipment: Pump A".
            String chartHeader = "IO Channel : " + channelNumber + " - Equipment: " + equipment.getEquipmentName();
            chart.setText(chartHeader);
        }

        // Replaces the GroupLayout set in initComponents, so the chart fills the whole panel.
        chartPanel.setLayout(new BorderLayout());
        chartPanel.add(chart, BorderLayout.CENTER);
        // The lines must be recreated because the old ones were bound to the discarded chart.
        createThresholdLines();
    }

    /**
     * 차트에 현시되는 임계선들을 작성
     */
    private void createThresholdLines() {

        // Clearing first keeps the list at four entries no matter how often the chart is rebuilt.
        thresholdLines.clear();
        // Index 0 is min value (green), 1 max value (blue), 2 min threshold (yellow) and 3 max
        // threshold (red). Each line is tied to the text field that shows its value.
        thresholdLines.add(new ThresholdLine(chart, "Min Value", Color.GREEN, true, minValueField));
        thresholdLines.add(new ThresholdLine(chart, "Max Value", Color.BLUE, true, maxValueField));
        thresholdLines.add(new ThresholdLine(chart, "Min Threshold", Color.YELLOW, true, minThresholdField));
        thresholdLines.add(new ThresholdLine(chart, "Max Threshold", Color.RED, true, maxThresholdField));
    }

    /**
     * 설비를 계기부판에 죄술한다.
     *
     * @param equipmentId
     * @param channelNumber
     */
    public void loadEquipment(int equipmentId, int channelNumber) {
        // Any failure during loading is logged and shown in an error dialog with a report, and the
        // panel keeps whatever state it had reached.
        try {
            equipment = equipmentService.findEquipment(equipmentId);
            this.channelNumber = channelNumber;
            // Stops plotting under the lock that onDatagram uses, so no point lands in the old
            // series while they are being replaced.
            synchronized (this) {
                runState = RunState.Stopped;
            }
            //설비 데이터 수신기를 등록한다.
            datagramSource.addListener(datagramListener);
            // Rebuilt after the equipment is known so that the title shows the channel and
            // equipment name.
            rebuildChart();
            reloadTexts();
            // Reset so that the next Start sets a new time origin and X begins near 0 again.
            startTime = 0;//시작 버튼을 누를 때 설정된다.
            runState = RunState.Stopped;
            // The line buttons stay disabled until Start is pressed, and Save stays disabled
            // unless an equipment record was found.
            minValueButton.setEnabled(false);
            maxValueButton.setEnabled(false);
            minThresholdButton.setEnabled(false);
            maxThresholdButton.setEnabled(false);
            saveButton.setEnabled(false);
            //임계값 설정칸 초기화
            minValueField.setText("0");//Min Value
            maxValueField.setText("0");//Max Value
            minThresholdField.setText("0");//Min Threshold
            maxThresholdField.setText("0");//Max Threshold
            // With no equipment, the fields stay at "0" and Save stays disabled.
            if (equipment != null) {
                minValueField.setText("" + equipment.getMinValue());//Min Value
                maxValueField.setText("" + equipment.getMaxValue());//Max Value
                minThresholdField.setText("" + equipment.getMinThreshold());//Min Threshold
                maxThresholdField.setText("" + equipment.getMaxThreshold());//Max Threshold
                saveButton.setEnabled(true);
            }
            //왼쪽 축을 자동크기조절로 설정하고 최대값을 맞춘다.
            double leftAxisMaxValue = com.bellerel.desktop.locale.CollectionUtils.parseDouble((String)yMaxCombo.getSelectedItem());
            chart.getAxes().getLeft().setAutomatic(true);
            chart.getAxes().getLeft().setAutomaticMaximum(true);
            chart.getAxes().getLeft().setMaximum(leftAxisMaxValue);
            graphType = GraphType.Line_Graph;
            leftAxisAutoBox.setSelected(true);
            // New series objects discard every point plotted for the previous equipment.
            lineSeries = new FastLine();
            dotSeries = new Points();
            lineSeries.setColorEach(true);
            dotSeries.setColorEach(true);
            // Only the line series is attached, matching the Line_Graph type set above.
            chart.removeAllSeries();
            chart.addSeries(lineSeries);
            // Hides every line and turns off dragging; toggleThresholdLine treats drag-off as the
            // state in which the next click places the line.
            for (int i = 0; i < thresholdLines.size(); ++i) {
                thresholdLines.get(i).getLine().setActive(false);
                thresholdLines.get(i).getAnnotation().setActive(false);
                thresholdLines.get(i).getLine().setAllowDrag(false);
            }
            startButton.setText("<html>Start</html>");
            startButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/play.png")));

            // Resets the toggle button to offer Dot Graph, since the line graph is now showing.
            dotGraphButton.setText("<html>Dot<br/>Graph</html>");
            dotGraphButton.setIcon(new javax.swing.ImageIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/dot_graph.png")).getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * 현재 언어변경상태에 따라 몇개의 텍스트를 재설정한다.
     */
    @Override
    public void onLocaleChanged() {
        // Registered with LocaleManager in the constructor, so the translated button texts follow
        // language changes.
        this.reloadTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * 현재 언어상태에 맞게 필요한 텍스트들을 재설정한다.
     */
    void reloadTexts() {
        // Replaces the fixed English texts set in initComponents with translated ones.
        savedMessage = AppContext.getInstance().translate("saved-successfully");
        saveButton.setText(AppContext.getInstance().translate("save"));
        backButton.setText(AppContext.getInstance().translate("back"));
    }

    /**
     * 설비수신자료 수신기
     */
    public class ChartDatagramListener implements PlcDataListener {

        @Override
        public void onPlcDataEvent(PlcDataEvent event) {
            // Datagrams without a payload are ignored here and never reach onDatagram.
            if (event.getfPDatagram() != null) {
                onDatagram(event);
            }
        }
    }

    /**
     * 설비수신자로 비지니스 처리
     * @param event 
     */
    public void onDatagram(PlcDataEvent event) {
        try {
            if (event.getfPDatagram() == null) return;
            // Analog input 0 is the default. For example, channel 3 reads fAnlgIn2, and channel 7
            // falls through to fAnlgIn0.
            double yValue = event.getfPDatagram().getfAnlgIn0();
            if (channelNumber == 2) yValue = event.getfPDatagram().getfAnlgIn1();
            else if (channelNumber == 3) yValue = event.getfPDatagram().getfAnlgIn2();
            else if (channelNumber == 4) yValue = event.getfPDatagram().getfAnlgIn3();
            else if (channelNumber == 5) yValue = event.getfPDatagram().getfCurrentSensor1();
            else if (channelNumber == 6) yValue = event.getfPDatagram().getfCurrentSensor2();
            // Takes the same monitor as appendPoint and loadEquipment, so runState and the series
            // are read consistently.
            synchronized (this) {
                if (runState == RunState.Running) {
                    appendPoint(yValue);
                }
            }
        } catch (Exception ex) {
            // Errors are only logged, so one bad datagram does not stop the ones that follow.
            logger.error("Exception", ex);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        backButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        chartPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        dotGraphButton = new javax.swing.JButton();
        minValueButton = new javax.swing.JButton();
        minValueField = new javax.swing.JTextField();
        maxValueButton = new javax.swing.JButton();
        maxValueField = new javax.swing.JTextField();
        minThresholdButton = new javax.swing.JButton();
        minThresholdField = new javax.swing.JTextField();
        maxThresholdButton = new javax.swing.JButton();
        maxThresholdField = new javax.swing.JTextField();
        leftAxisAutoBox = new javax.swing.JCheckBox();
        yMaxCombo = new javax.swing.JComboBox<>();
        yMaxLabel = new javax.swing.JLabel();

        setBackground(java.awt.Color.lightGray);
        setPreferredSize(new java.awt.Dimension(1280, 664));
        // Every component below is placed at fixed pixel coordinates within the 1280x664 panel.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(102, 102, 102));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        // Overwritten by the translated text in reloadTexts.
        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1130, 580, 140, 70));

        saveButton.setBackground(new java.awt.Color(102, 102, 102));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(980, 580, 140, 70));

        // Placeholder layout only; rebuildChart switches chartPanel to BorderLayout.
        javax.swing.GroupLayout panelChartLayout = new javax.swing.GroupLayout(chartPanel);
        chartPanel.setLayout(panelChartLayout);
        panelChartLayout.setHorizontalGroup(
            panelChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1270, Short.MAX_VALUE)
        );
        panelChartLayout.setVerticalGroup(
            panelChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 540, Short.MAX_VALUE)
        );

        add(chartPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 1270, 540));

        startButton.setBackground(new java.awt.Color(102, 102, 102));
        startButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        startButton.setForeground(new java.awt.Color(255, 255, 255));
        // loadEquipment and onStartClicked replace this icon with the play and stop images.
        startButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/start-40.png"))); // NOI18N
        startButton.setText("Start");
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onStartClicked(evt);
            }
        });
        add(startButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 560, 140, 45));

        dotGraphButton.setBackground(new java.awt.Color(102, 102, 102));
        dotGraphButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dotGraphButton.setForeground(new java.awt.Color(255, 255, 255));
        // loadEquipment and onDotGraphClicked replace this with two-line HTML text and an icon.
        dotGraphButton.setText("Dot Graph");
        dotGraphButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDotGraphClicked(evt);
            }
        });
        add(dotGraphButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 615, 140, 45));

        minValueButton.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        minValueButton.setText("Min Value");
        minValueButton.setPreferredSize(new java.awt.Dimension(150, 30));
        minValueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMinValueClicked(evt);
            }
        });
        add(minValueButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 580, -1, 30));

        minValueField.setFont(new java.awt.Font("Tahoma", 0, 15)); // NOI18N
        add(minValueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 580, 100, 30));

        maxValueButton.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        maxValueButton.setText("Max Value");
        maxValueButton.setPreferredSize(new java.awt.Dimension(150, 30));
        maxValueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMaxValueClicked(evt);
            }
        });
        add(maxValueButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 620, -1, 30));

        maxValueField.setFont(new java.awt.Font("Tahoma", 0, 15)); // NOI18N
        add(maxValueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 620, 100, 30));

        minThresholdButton.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        minThresholdButton.setText("Min Threshold");
        minThresholdButton.setPreferredSize(new java.awt.Dimension(150, 30));
        minThresholdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMinThresholdClicked(evt);
            }
        });
        add(minThresholdButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 580, -1, 30));

        minThresholdField.setFont(new java.awt.Font("Tahoma", 0, 15)); // NOI18N
        add(minThresholdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 580, 100, 30));

        maxThresholdButton.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        maxThresholdButton.setText("Max Threshold");
        maxThresholdButton.setPreferredSize(new java.awt.Dimension(150, 30));
        maxThresholdButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMaxThresholdClicked(evt);
            }
        });
        add(maxThresholdButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(650, 620, -1, 30));

        maxThresholdField.setFont(new java.awt.Font("Tahoma", 0, 15)); // NOI18N
        add(maxThresholdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 620, 100, 30));

        leftAxisAutoBox.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        leftAxisAutoBox.setText("Left Axis Auto");
        leftAxisAutoBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLeftAxisAutoClicked(evt);
            }
        });
        add(leftAxisAutoBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 620, 150, 30));

        yMaxCombo.setFont(new java.awt.Font("Tahoma", 0, 15)); // NOI18N
        // Fixed Y maximum choices, read as strings and parsed with CollectionUtils.parseDouble
        // wherever they are used.
        yMaxCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "30", "60", "90", "120", "200", "250", "400", "600", "750", "1000", "1500", "2000", "2500", "3000", "4000", "5000" }));
        yMaxCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onYMaxChanged(evt);
            }
        });
        add(yMaxCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 570, 90, 30));

        yMaxLabel.setFont(new java.awt.Font("Tahoma", 1, 15)); // NOI18N
        yMaxLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        yMaxLabel.setText("Y Max");
        add(yMaxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(180, 570, 70, 30));
    }// </editor-fold>//GEN-END:initComponents

    private void onBackClicked(ActionEvent evt) {
        // Switches the app to the analog setting form before this panel stops listening.
        com.bellerel.desktop.events.ChangeFormEvent changeFormEvent = new com.bellerel.desktop.events.ChangeFormEvent(this, com.bellerel.desktop.event.FormType.ANALOG_SETTING);
        changeListener.onChangeForm(changeFormEvent);

        //설비 데이터 수신기를 해지한다.
        datagramSource.removeListener(datagramListener);
    }

    private void onSaveClicked(ActionEvent evt) {//GEN-FIRST:event_onSaveClicked
        try {
            // The result is compared with 0, which is JOptionPane's YES_OPTION, so only a yes
            // answer saves.
            int value = (int)com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showYesNo(this, "Do you want to save the parameters?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
            if(value == 0) {
                if (equipment != null) {
                    // set responseEquipmentFilterListDto(RequestEquipmentCreateDto)
                    ObjectMapper objectMapper = new ObjectMapper();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    RequestEquipmentCreateDto requestEquipmentCreateDto =  objectMapper.readValue(objectMapper.writeValueAsString(equipment), RequestEquipmentCreateDto.class);
                    // Nested objects don't map to id fields by name, so each id is set by hand,
                    // and it becomes null when the object is missing.
                    requestEquipmentCreateDto.setEquipmentPlannerGroupId(equipment.getEquipmentPlannerGroup() == null ? null : equipment.getEquipmentPlannerGroup().getPlannerGroupId());
                    requestEquipmentCreateDto.setEquipmentCategoryId(equipment.getEquipmentCategory() == null ? null : equipment.getEquipmentCategory().getEquipmentCategoryId());
                    requestEquipmentCreateDto.setEquipmentABCIndicatorId(equipment.getEquipmentABCIndicator() == null ? null : equipment.getEquipmentABCIndicator().getEquipmentAbcIndicatorId());
                    requestEquipmentCreateDto.setEquipmentObjectTypeId(equipment.getEquipmentObjectType() == null ? null : equipment.getEquipmentObjectType().getEquipmentObjectTypeId());
                    requestEquipmentCreateDto.setPlanningPlantId(equipment.getPlanningPlant() == null ? null : equipment.getPlanningPlant().getPlantId());
                    requestEquipmentCreateDto.setMaintenanceWorkstationId(equipment.getMaintenanceWorkstation() == null ? null : equipment.getMaintenanceWorkstation().getWorkStationId());
                    requestEquipmentCreateDto.setMaintenanceWorkstationPlantId(equipment.getMaintenanceWorkstationPlant() == null ? null : equipment.getMaintenanceWorkstationPlant().getPlantId());
                    requestEquipmentCreateDto.setManufacturerId(equipment.getManufacturer() == null ? null : equipment.getManufacturer().getActId());
                    requestEquipmentCreateDto.setManufacturerCountryId(equipment.getManufacturerCountry() == null ? null : equipment.getManufacturerCountry().getCountryId());
                    requestEquipmentCreateDto.setEquipmentId(equipment.getEquipmentId());
                    //임계값들 설정
                    requestEquipmentCreateDto.setMinValue(com.bellerel.desktop.locale.CollectionUtils.parseDouble(minValueField.getText()));//Min Value
                    requestEquipmentCreateDto.setMaxValue(com.bellerel.desktop.locale.CollectionUtils.parseDouble(maxValueField.getText()));//Max Value
                    requestEquipmentCreateDto.setMinThreshold(com.bellerel.desktop.locale.CollectionUtils.parseDouble(minThresholdField.getText()));//Min Threshold
                    requestEquipmentCreateDto.setMaxThreshold(com.bellerel.desktop.locale.CollectionUtils.parseDouble(maxThresholdField.getText()));//Max Threshold

                    // Saves through the service first; the in-memory EquipmentManager copy is
                    // updated only if that call does not throw.
                    equipmentService.updateEquipment(requestEquipmentCreateDto);

                    //메모리에 있는 설비들의 최신판 끌어오기
                    EquipmentManager.getInstance().updateEquipment(requestEquipmentCreateDto);

                    //저장 완료 메시지 현시
                    com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, savedMessage, JOptionPane.INFORMATION_MESSAGE, null);
                }
            }
        } catch (Exception e) {
            // Any failure in the dialog, the copy or the update ends up here, and the user sees
            // the message in an error dialog.
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }//GEN-LAST:event_onSaveClicked

    private void onStartClicked(ActionEvent evt) {//GEN-FIRST:event_onStartClicked
        // Set only on the first Start after loadEquipment. Stop and Start keep the same origin, so
        // X continues and the pause shows as a gap.
        if (startTime == 0) startTime = System.currentTimeMillis();
        if (runState == RunState.Stopped) {
            runState = RunState.Running;
            startButton.setText("<html>Stop</html>");
            startButton.setIcon(new javax.swing.ImageIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/stop.png")).getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH)));
            // Enables the limit buttons and Save once plotting starts; stopping does not disable
            // them again.
            minValueButton.setEnabled(true);
            maxValueButton.setEnabled(true);
            minThresholdButton.setEnabled(true);
            maxThresholdButton.setEnabled(true);
            saveButton.setEnabled(true);
        } else if (runState == RunState.Running) {
            runState = RunState.Stopped;
            startButton.setText("<html>Start</html>");
            startButton.setIcon(new javax.swing.ImageIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/play.png")).getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH)));
        }
    }//GEN-LAST:event_onStartClicked

    /**
     * 새로운 점자료를 추가한다.
     * @param yValue 
     */
    public synchronized void appendPoint(double yValue) {
        // X is the number of seconds since Start. For example, a start at 1000 ms and a reading at
        // 6500 ms give x = 5.5.
        long currentTime = System.currentTimeMillis();
        ChartPoint newPoint = new ChartPoint();
        newPoint.setY(yValue);
        double x = (currentTime - startTime) / 1000.0;
        newPoint.setX(x);
        // Both series get every point, so switching between line and dot keeps the same history.
        lineSeries.add(newPoint.getX(), newPoint.getY(), Color.BLUE);
        dotSeries.add(newPoint.getX(), newPoint.getY(), Color.BLUE);
        // 현시 구간을 벗어난 오래된 점들을 삭제한다.
        double firstItemXValue = x - windowSeconds;
        while (lineSeries.getCount() > 0) {
            if (lineSeries.getPoint(0).getX() >= firstItemXValue) {
                break;
            }
            // Deleting at the same index in both series keeps them in step, because they always
            // receive the same points.
            lineSeries.delete(0);
            dotSeries.delete(0);
        }
        
        //새로운 자료를 append한 후에 라인들과 text들의 위치를 재설정한다.
        for (int i = 0; i < thresholdLines.size(); ++i) {
            thresholdLines.get(i).refresh();
        }
    }

    private void onDotGraphClicked(ActionEvent evt) {//GEN-FIRST:event_onDotGraphClicked
        // Detaches whichever series is showing. Both series keep receiving points, so the new view
        // shows the same window.
        chart.removeAllSeries();
        if (graphType == GraphType.Line_Graph) {
            chart.addSeries(dotSeries);
            graphType = GraphType.Dot_Graph;
            dotGraphButton.setText("<html>Line<br/>Graph</html>");
            dotGraphButton.setIcon(new javax.swing.ImageIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/line_graph.png")).getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
        } else if (graphType == GraphType.Dot_Graph) {
            chart.addSeries(lineSeries);
            graphType = GraphType.Line_Graph;
            dotGraphButton.setText("<html>Dot<br/>Graph</html>");
            dotGraphButton.setIcon(new javax.swing.ImageIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/dot_graph.png")).getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
        }
    }//GEN-LAST:event_onDotGraphClicked

    private void onMinValueClicked(ActionEvent evt) {//GEN-FIRST:event_onMinValueClicked
        // Index 0 is the green min value line created in createThresholdLines; the next three
        // handlers use indices 1 to 3 in the same order.
        toggleThresholdLine(minValueField, 0);
    }//GEN-LAST:event_onMinValueClicked

    private void onMaxValueClicked(ActionEvent evt) {//GEN-FIRST:event_onMaxValueClicked
        toggleThresholdLine(maxValueField, 1);
    }//GEN-LAST:event_onMaxValueClicked

    private void onMinThresholdClicked(ActionEvent evt) {//GEN-FIRST:event_onMinThresholdClicked
        toggleThresholdLine(minThresholdField, 2);
    }//GEN-LAST:event_onMinThresholdClicked

    private void onMaxThresholdClicked(ActionEvent evt) {//GEN-FIRST:event_onMaxThresholdClicked
        toggleThresholdLine(maxThresholdField, 3);
    }//GEN-LAST:event_onMaxThresholdClicked

    private void onLeftAxisAutoClicked(ActionEvent evt) {//GEN-FIRST:event_onLeftAxisAutoClicked
        // Checked means the axis scales automatically; unchecked fixes the maximum at the value
        // selected in the combo box.
        if (leftAxisAutoBox.isSelected() == true) {
            chart.getAxes().getLeft().setAutomatic(true);
            chart.getAxes().getLeft().setAutomaticMaximum(true);
        } else {
            double leftAxisMaxValue = com.bellerel.desktop.locale.CollectionUtils.parseDouble((String)yMaxCombo.getSelectedItem());
            chart.getAxes().getLeft().setAutomatic(false);
            chart.getAxes().getLeft().setAutomaticMaximum(false);
            chart.getAxes().getLeft().setMaximum(leftAxisMaxValue);
        }
        // Refreshes the lines once more 50 ms later on the timer's own thread; cancel ends that
        // thread after the single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < thresholdLines.size(); ++i) {
                    thresholdLines.get(i).refresh();
                }
                timer.cancel();
            }
        }, 50);
    }//GEN-LAST:event_onLeftAxisAutoClicked

    private void onYMaxChanged(ActionEvent evt) {//GEN-FIRST:event_onYMaxChanged
        // Choosing any Y max forces fixed scaling and clears the auto check box to match.
        double leftAxisMaxValue = com.bellerel.desktop.locale.CollectionUtils.parseDouble((String)yMaxCombo.getSelectedItem());
        chart.getAxes().getLeft().setAutomatic(false);
        chart.getAxes().getLeft().setAutomaticMaximum(false);
        chart.getAxes().getLeft().setMaximum(leftAxisMaxValue);
        leftAxisAutoBox.setSelected(false);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < thresholdLines.size(); ++i) {
                    thresholdLines.get(i).refresh();
                }
                timer.cancel();
            }
        }, 50);
    }//GEN-LAST:event_onYMaxChanged

    /**
     * 임계선을 개폐한다.
     *
     * @param textField
     * @param lineIndex
     */
    private void toggleThresholdLine(javax.swing.JTextField textField, int lineIndex) {
        // Drag off means the line is not placed yet or is locked, so this click shows it and makes
        // it draggable. Drag on means this click locks it.
        if (thresholdLines.get(lineIndex).getLine().getAllowDrag() == false) {
            //선의 초기 Y값 계산
            double yCenterValue = (chart.getAxes().getLeft().getMaximum() + chart.getAxes().getLeft().getMinimum()) / 2;
            if (yCenterValue < chart.getAxes().getLeft().getMinimum()) yCenterValue = chart.getAxes().getLeft().getMinimum();
            //차트에 현시될 선의 초기값을 설정에 적어놓은 값에서 구한다.
            double txtValue = com.bellerel.desktop.locale.CollectionUtils.parseDouble(textField.getText());
            // A positive value in the field wins; for example, "45" places the line at 45, while 0
            // or a negative value keeps the axis middle.
            if (txtValue > 0) yCenterValue = txtValue;

            //Y, drag, active설정
            thresholdLines.get(lineIndex).getLine().setActive(true);
            thresholdLines.get(lineIndex).getLine().setValue(yCenterValue);
            thresholdLines.get(lineIndex).getLine().setAllowDrag(true);
            thresholdLines.get(lineIndex).getAnnotation().setActive(true);
            thresholdLines.get(lineIndex).refresh();

            //text설정
            textField.setText(com.bellerel.desktop.locale.CollectionUtils.formatNumber(yCenterValue));
            // Refreshes this line once more 50 ms later on a one-shot timer thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    thresholdLines.get(lineIndex).refresh();
                    timer.cancel();
                }
            }, 50);
        } else {
            // The line stays visible but fixed, and the field takes whatever value it was dragged
            // to, which Save then sends.
            thresholdLines.get(lineIndex).getLine().setAllowDrag(false);
            //text설정
            textField.setText(com.bellerel.desktop.locale.CollectionUtils.formatNumber(thresholdLines.get(lineIndex).getLine().getValue()));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    private javax.swing.JPanel chartPanel;
    private javax.swing.JButton dotGraphButton;
    private javax.swing.JCheckBox leftAxisAutoBox;
    private javax.swing.JButton maxThresholdButton;
    private javax.swing.JTextField maxThresholdField;
    private javax.swing.JButton maxValueButton;
    private javax.swing.JTextField maxValueField;
    private javax.swing.JButton minThresholdButton;
    private javax.swing.JTextField minThresholdField;
    private javax.swing.JButton minValueButton;
    private javax.swing.JTextField minValueField;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton startButton;
    /**
     * Its selected item is parsed as the left axis maximum in loadEquipment, onLeftAxisAutoClicked
     * and onYMaxChanged.
     */
    private javax.swing.JComboBox<String> yMaxCombo;
    private javax.swing.JLabel yMaxLabel;
    // End of variables declaration//GEN-END:variables
}
