package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.messaging.events.DataListenerRegistry;
import com.bellerel.desktop.listener.EventObjectListener;
import com.bellerel.desktop.listener.ListenerEventObject;
import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

// Analog I/O settings panel: its channel and equipment labels, the datagram tables, and the
// listeners that feed incoming device data into the view.
public class AnalogIoSettingPanel extends JPanel implements Localizable {

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    private final JFrame parentFrame;
    private DataListenerRegistry controller;
    private final PlcDataListener ioListener;
    private final EventObjectListener datagramListener;
    private Map<String, Integer> channelIndexMap;



    private JButton backButton;
    private JButton actionButton6;
    private JButton actionButton7;
    private JButton actionButton8;
    private JButton actionButton9;
    private JButton actionButton10;
    private JButton actionButton11;
    private JButton loadParametersButton;
    private JButton mainPageButton;
    private JButton actionButton15;
    private JButton actionButton16;
    private JButton actionButton17;
    private JButton actionButton18;
    private JButton actionButton19;
    private JButton actionButton20;
    private JButton saveParametersButton;
    public JComboBox<String> cbWorkstationId;
    public JPanel jPanel3;
    private JLabel channelLabel5;
    private JLabel channelLabel6;
    private JLabel analogChannelTitle1;
    private JLabel analogChannelTitle2;
    private JLabel analogChannelTitle3;
    private JLabel analogChannelTitle4;
    private JLabel analogEquipmentLabel1;
    private JLabel equipmentLabel10;
    private JLabel equipmentLabel11;
    private JLabel equipmentLabel12;
    private JLabel analogEquipmentLabel2;
    private JLabel analogEquipmentLabel3;
    private JLabel analogEquipmentLabel4;
    private JLabel analogEquipmentLabel5;
    private JLabel analogEquipmentLabel6;
    private JLabel equipmentLabel7;
    private JLabel equipmentLabel8;
    private JLabel equipmentLabel9;
    private JLabel analogChannelNameLabel1;
    private JLabel analogChannelNameLabel2;
    private JLabel analogChannelNameLabel3;
    private JLabel analogChannelNameLabel4;
    private JLabel label98;
    private JLabel label103;
    private JTable ioTable;
    private JTable datagramTable;

    public class IoDatagramListener implements PlcDataListener {

        @Override
        public void onProtocolEvent(PlcDataEvent event) {
            // Events that carry a datagram are cached per device and applied to the sensor
            // settings even while the panel is hidden, so the latest values are ready when it
            // opens.
            if (event.getfPDatagram() != null) {
                logger.trace("ProtocolEventCycleIOListenerImpl onAddProtocolEvent event {}", event);
                datagramEventMap.put(event.getDeviceId(), event);
                setIODatagramSensorSettings(event);
                // Before the main frame exists, events are only cached and applied, never
                // displayed.
                if (AppContext.getInstance().getMainFrame() != null) {
                    if (AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible()) {
                        // Only the selected workstation's datagram is displayed. Other devices are
                        // still cached above.
                        if (event.getDeviceId() == getCbSelectedWorkstationId()) {
                            showDatagram(event);
                        }
                    }
                }
            }

            // Every event reaches the protocol view while the panel is visible, whether or not it
            // carries a datagram.
            if (AppContext.getInstance().getMainFrame() != null) {
                if (AppContext.getInstance().getMainFrame().panelAnalogSettings.isVisible())
                    showProtocolEvent(event);
            }
        }
    }

    /**
     * This listener forwards every event to buildDocuments on the enclosing panel.
     */
    public class DatagramListener implements EventObjectListener {
        @Override
        public void handleEvent(ListenerEventObject eventObject) {
            AnalogIoSettingPanel.this.buildDocuments(eventObject);
        }
    }

    private Map<String, Integer> buildSampleRateMap() {
        Map<String, Integer> sampleRecordRateMap = new HashMap<>();
        // Keys are the display strings from formatSampleRate, so each value must format to a
        // distinct string or a later entry overwrites an earlier one. For example, 1500 gives
        // double2Scale(1.5, 1) + "s", 120000 gives "2min" and 3600000 gives "1hour".
        int[] recordRateMs = {100, 200, 400, 500, 800, 1000, 1500, 2000, 3000, 4000, 5000, 10000, 15000, 20000, 30000, 60000, 120000, 180000, 300000, 600000, 1200000, 1800000, 3600000};
        for (int ms : recordRateMs) {
            sampleRecordRateMap.put(formatSampleRate(ms), ms);
        }
        return sampleRecordRateMap;
    }

    private String formatSampleRate(int ms) {
        String rate;
        // Units are tested from largest to smallest so each value uses the biggest unit it
        // reaches. Whole multiples print as integers, and anything else goes through double2Scale
        // to one decimal place.
        if (ms >= 3600000) {
            rate = (ms % 3600000 == 0) ? (ms / 3600000) + "hour" : DassCommonUtils.double2Scale(ms / 3600000.0, 1) + "hour";
        } else if (ms >= 60000) {
            rate = (ms % 60000 == 0) ? (ms / 60000) + "min" : DassCommonUtils.double2Scale(ms / 60000.0, 1) + "min";
        } else if (ms >= 1000) {
            rate = (ms % 1000 == 0) ? (ms / 1000) + "s" : DassCommonUtils.double2Scale(ms / 1000.0, 1) + "s";
        } else {
            // Values under one second keep their raw millisecond count, for example 800 gives
            // "800ms".
            rate = ms + "ms";
        }
        return rate;
    }

    private void addTextFieldListeners(JTextField... textFields) {
        // One action listener and one mouse adapter are shared by every field passed in, rather
        // than one per field.
        TextFieldActionListener actionListener = new TextFieldActionListener(parentFrame);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(parentFrame);
        for (JTextField jTextField : textFields) {
            jTextField.addActionListener(actionListener);
            jTextField.addMouseListener(mouseAdapter);
        }
    }

    @Override
    public void refresh() {
        applyTranslations();
    }

    @Override
    public Container getFontContainer() {
        return getAutoContainer();
    }

    /**
     * Header values and texts are rebuilt from the current locale on every refresh, so this is
     * safe to call repeatedly.
     */
    void applyTranslations() {
        ioTable.getColumnModel().getColumn(0).setHeaderValue(AppContext.getInstance().translate("hour"));
        ioTable.getColumnModel().getColumn(1).setHeaderValue(AppContext.getInstance().translate("sent-data"));
        // Setting a column's header value does not repaint the header by itself, so without this
        // the old text stays on screen.
        ioTable.getTableHeader().repaint();
        datagramTable.getColumnModel().getColumn(0).setHeaderValue(AppContext.getInstance().translate("hour"));
        datagramTable.getColumnModel().getColumn(1).setHeaderValue(AppContext.getInstance().translate("received-data"));
        datagramTable.getTableHeader().repaint();
        label98.setText(AppContext.getInstance().translate("sample-rate"));
        actionButton6.setText(AppContext.getInstance().translate("set"));
        actionButton7.setText(AppContext.getInstance().translate("set"));
        actionButton8.setText(AppContext.getInstance().translate("set"));
        actionButton9.setText(AppContext.getInstance().translate("set"));
        actionButton10.setText(AppContext.getInstance().translate("set"));
        actionButton11.setText(AppContext.getInstance().translate("set"));
        actionButton15.setText(AppContext.getInstance().translate("set"));
        actionButton16.setText(AppContext.getInstance().translate("set"));
        actionButton17.setText(AppContext.getInstance().translate("set"));
        actionButton18.setText(AppContext.getInstance().translate("set"));
        actionButton19.setText(AppContext.getInstance().translate("set"));
        actionButton20.setText(AppContext.getInstance().translate("set"));
        analogChannelTitle1.setText(AppContext.getInstance().translate("channel") + " 1");
        analogChannelTitle2.setText(AppContext.getInstance().translate("channel") + " 2");
        analogChannelTitle3.setText(AppContext.getInstance().translate("channel") + " 3");
        analogChannelTitle4.setText(AppContext.getInstance().translate("channel") + " 4");
        channelLabel5.setText(AppContext.getInstance().translate("channel") + " 5");
        channelLabel6.setText(AppContext.getInstance().translate("channel") + " 6");
        analogChannelNameLabel1.setText(AppContext.getInstance().translate("channel-name"));
        analogChannelNameLabel2.setText(AppContext.getInstance().translate("channel-name"));
        analogChannelNameLabel3.setText(AppContext.getInstance().translate("channel-name"));
        analogChannelNameLabel4.setText(AppContext.getInstance().translate("channel-name"));
        channelLabel5.setText(AppContext.getInstance().translate("channel-name"));
        channelLabel6.setText(AppContext.getInstance().translate("channel-name"));
        analogEquipmentLabel1.setText(AppContext.getInstance().translate("equipment"));
        analogEquipmentLabel2.setText(AppContext.getInstance().translate("equipment"));
        analogEquipmentLabel3.setText(AppContext.getInstance().translate("equipment"));
        analogEquipmentLabel4.setText(AppContext.getInstance().translate("equipment"));
        analogEquipmentLabel5.setText(AppContext.getInstance().translate("equipment"));
        analogEquipmentLabel6.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel7.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel8.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel9.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel10.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel11.setText(AppContext.getInstance().translate("equipment"));
        equipmentLabel12.setText(AppContext.getInstance().translate("equipment"));
        loadParametersButton.setText(AppContext.getInstance().translate("load-parameters"));
        saveParametersButton.setText(AppContext.getInstance().translate("save-parameters"));
        backButton.setText(AppContext.getInstance().translate("back"));
        mainPageButton.setText(AppContext.getInstance().translate("main-page"));
        label103.setText(AppContext.getInstance().translate("warning-msg"));
    }


    /**
     * The combo is filled before the IO settings are read and before the item count decides what
     * is shown.
     */
    public void showPanel() {
        this.fillWorkStationCombo();
        this.getNewIoDataSettings();
        // With several workstations the detail panel stays hidden and nothing is preselected.
        if (this.cbWorkstationId.getItemCount() > 1) {
            this.jPanel3.setVisible(false);
        } else if (this.cbWorkstationId.getItemCount() == 1) {
            this.cbWorkstationId.setSelectedIndex(0);
            this.jPanel3.setVisible(true);
        } else {
            this.jPanel3.setVisible(false);
        }

    }

    /**
     * The controller must be set before this is called. The IO listener is registered before the
     * datagram listener.
     */
    public void registerListeners() {
        this.controller.addListener(this.ioListener);
        this.controller.addListener(this.datagramListener);
    }

}
