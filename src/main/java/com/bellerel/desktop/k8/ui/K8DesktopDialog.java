/*
 * Shows a modal Swing dialog for driving a Kingmark8 device over a text socket through the
 * K8Client singleton. buildUi reads the default host, port and entity list from the k8 properties
 * and lays out three areas: connection controls, action controls and a read-only result table.
 * Each button handler builds a command frame and passes it to client.send, turning SocketException
 * into a "connect first" warning. wireControllerListener registers a listener whose callbacks are
 * posted through SwingUtilities.invokeLater. Received frames are added to the table, newest first,
 * and connection-state changes recolour the status dot.
 */
package com.bellerel.desktop.k8.ui;

import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.k8.client.K8Client;
import com.bellerel.desktop.k8.frame.FrameBuilder;
import com.bellerel.desktop.k8.reply.ReplyService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 桌面端对话框：
 * - 上方：IP/端口/连接/断开
 * - 操作区：文本框输入、下拉选择、编辑输入、开始/停止按钮
 * - 结果列表：显示解析结果
 * - 状态灯：连接状态
 */
public final class K8DesktopDialog extends JDialog {
    /**
     * Static, so the nested static StatusDot class can log through it as well.
     */
    private static final Logger logger = LoggerFactory.getLogger(K8DesktopDialog.class);

    private JTextField hostField;
    private JTextField portField;
    /**
     * The mark name is taken from this free-text field first, and from markCombo only when the
     * field is blank.
     */
    private JTextField markField;
    private JComboBox<String> markCombo;
    /**
     * Holds the same entity names as markCombo; its selection names the field that onEditClick
     * changes.
     */
    private JComboBox<String> editFieldCombo;
    private JButton connectButton;
    private JButton disconnectButton;
    private StatusDot statusDot;

    private JButton readDocButton;
    private JButton testButton;

    private JButton startButton;
    private JButton stopButton;

    private JTable resultTable;
    private DefaultTableModel tableModel;

    /**
     * Must parse as an int before an edit frame is sent; it starts at "0".
     */
    private JTextField valueField;
    private JButton editButton;

    /**
     * Obtained through getInstance. Each constructed dialog adds its own listener to this client
     * in wireControllerListener.
     */
    private final K8Client client = K8Client.getInstance();
    private final ReplyService replyService = ReplyService.getInstance();

    /**
     * Passing true makes the dialog modal. buildUi must run before wireControllerListener because
     * the listener callbacks touch statusDot and tableModel, which buildUi creates.
     */
    public K8DesktopDialog(Frame owner) {
        super(owner, "Kingmark8 \u2013 Character Stream", true);
        logger.info("K8DesktopDialog | K8DesktopDialog | Level - 1");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(1200, 800);
        setLocationRelativeTo(owner);
        buildUi();
        wireControllerListener();
    }

    private void buildUi() {
        logger.info("K8DesktopDialog | initUi | Level - 1");
        // Three keys are read from these properties: the remote host IP, the remote port and a
        // comma-separated entity list.
        Properties k8Props = PropertiesUtil.getInstance().getK8Properties();

        JPanel root = new JPanel(new BorderLayout(12, 12));
        root.setBorder(new EmptyBorder(12, 12, 12, 12));
        setContentPane(root);

        // 顶部：连接区
        JPanel connPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.WEST;

        String defaultHost = k8Props.getProperty("k8.remote.host.ip", "127.0.0.1");
        String defaultPort = k8Props.getProperty("k8.remote.host.port", "2001");
        hostField = new JTextField(defaultHost, 16);
        portField = new JTextField(defaultPort, 6);
        connectButton = new JButton("Connect");
        disconnectButton = new JButton("Disconnect");
        testButton = new JButton("Test Communication");
        statusDot = new StatusDot();

        // The post-increment gives each component the next column in one row: the status dot lands
        // in column 0 and the test button in column 7.
        int col = 0;
        gc.gridx = col++;
        gc.gridy = 0;
        connPanel.add(statusDot, gc);
        gc.gridx = col++;
        connPanel.add(new JLabel("Host:"), gc);
        gc.gridx = col++;
        connPanel.add(hostField, gc);
        gc.gridx = col++;
        connPanel.add(new JLabel("Port:"), gc);
        gc.gridx = col++;
        connPanel.add(portField, gc);
        gc.gridx = col++;
        connPanel.add(connectButton, gc);
        gc.gridx = col++;
        connPanel.add(disconnectButton, gc);
        gc.gridx = col++;
        connPanel.add(testButton, gc);

        // Action area: GridBagLayout
        JPanel actionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints actionGc = new GridBagConstraints();
        actionGc.insets = new Insets(4, 4, 4, 4);
        actionGc.anchor = GridBagConstraints.WEST;

        // Row 1: Mark input/dropdown + Read Document Content button
        markField = new JTextField("", 8);
        // Load entity list from configuration
        String entityList = k8Props.getProperty("k8.entity.list", "");
        // A blank property gives an empty array, so both combos start empty. Otherwise, " A , B "
        // is trimmed to "A , B", split into "A " and " B", and each element is trimmed below to
        // give A and B.
        String[] entities = entityList.trim().isEmpty() ? new String[0] : entityList.split(",");
        for (int i = 0; i < entities.length; i++) {
            entities[i] = entities[i].trim();
        }
        // Both combos are built from the same array but are separate components, so each keeps its
        // own selection.
        markCombo = new JComboBox<>(entities);
        markCombo.setPreferredSize(new Dimension(100, markCombo.getPreferredSize().height));
        // An index of -1 clears the selection; this also works when the entity array is empty.
        markCombo.setSelectedIndex(-1); // No default selection
        editFieldCombo = new JComboBox<>(entities);
        editFieldCombo.setPreferredSize(new Dimension(100, editFieldCombo.getPreferredSize().height));
        editFieldCombo.setSelectedIndex(-1); // No default selection
        readDocButton = new JButton("Read Document Content");

        actionGc.gridx = 0;
        actionGc.gridy = 0;
        actionPanel.add(new JLabel("Mark:"), actionGc);
        actionGc.gridx = 1;
        actionPanel.add(markField, actionGc);
        actionGc.gridx = 2;
        actionPanel.add(new JLabel("or"), actionGc);
        actionGc.gridx = 3;
        actionPanel.add(markCombo, actionGc);
        actionGc.gridx = 4;
        actionPanel.add(readDocButton, actionGc);

        // Row 2: Edit field dropdown + value input + Edit button
        valueField = new JTextField("0", 8);
        editButton = new JButton("Edit");
        actionGc.gridx = 0;
        actionGc.gridy = 1;
        actionPanel.add(new JLabel("Edit Field:"), actionGc);
        actionGc.gridx = 1;
        actionPanel.add(editFieldCombo, actionGc);
        actionGc.gridx = 2;
        actionPanel.add(new JLabel("Value:"), actionGc);
        actionGc.gridx = 3;
        actionPanel.add(valueField, actionGc);
        actionGc.gridx = 4;
        actionPanel.add(editButton, actionGc);

        // Row 3: Start/Stop marking
        startButton = new JButton("Start Marking");
        stopButton = new JButton("Stop Marking");
        actionGc.gridx = 0;
        actionGc.gridy = 2;
        actionPanel.add(startButton, actionGc);
        actionGc.gridx = 1;
        actionPanel.add(stopButton, actionGc);

        // 底部：结果表
        tableModel = new DefaultTableModel(new Object[] { "Time", "Type", "Mark", "Key", "Value", "Raw" }, 0) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        resultTable = new JTable(tableModel);
        JScrollPane scroll = new JScrollPane(resultTable);

        // The action panel sits in CENTER and takes any extra space; the table in SOUTH keeps its
        // preferred height.
        root.add(connPanel, BorderLayout.NORTH);
        root.add(actionPanel, BorderLayout.CENTER);
        root.add(scroll, BorderLayout.SOUTH);

        // 事件
        connectButton.addActionListener(this::onConnectClick);
        disconnectButton.addActionListener(this::onDisconnectClick);
        readDocButton.addActionListener(this::onReadDocClick);
        testButton.addActionListener(this::onTestCommClick);
        editButton.addActionListener(this::onEditClick);
        startButton.addActionListener(this::onStartMarkingClick);
        stopButton.addActionListener(this::onStopMarkingClick);
    }



    private void wireControllerListener() {
        logger.info("K8DesktopDialog | wireControllerListener | Level - 1");
        // The callbacks only post work through invokeLater, so the status dot and table model are
        // changed on the Swing event thread.
        client.addListener(new K8Client.ClientListener() {
            @Override
            public void onFrame(String frame, ReplyService.Reply reply) {
                logger.info("K8DesktopDialog | wireControllerListener | onFrame | Level - 1");
                SwingUtilities.invokeLater(() -> appendReply(frame, reply));
            }

            @Override
            public void onStateChange(K8Client.ConnectionState newState) {
                logger.info("K8DesktopDialog | wireControllerListener | onStateChange | Level - 1");
                SwingUtilities.invokeLater(() -> {
                    // Every state other than CONNECTED shows the red dot.
                    boolean connected = newState == K8Client.ConnectionState.CONNECTED;
                    statusDot.setConnected(connected);
                    statusDot.repaint();
                });
            }
        });
    }

    /**
     * The dot turns green only through onStateChange, never directly here. A non-numeric port
     * makes parseInt throw, and the general catch turns that into a red dot and an error dialog.
     * The client is configured for a 60 s read timeout, a 15 s connect timeout and US-ASCII text.
     * It reconnects automatically, up to 10 attempts with 1000 ms between them.
     */
    private void onConnectClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onConnectClick | Level - 1");
        String host = hostField.getText().trim();
        try {
            int port = Integer.parseInt(portField.getText().trim());
            client.configure(
                    K8Client.ConnectionOptionsBuilder.create()
                            .host(host)
                            .port(port)
                            .readTimeout(60000)
                            .connectTimeout(15000)
                            .charset(StandardCharsets.US_ASCII)
                            .autoReconnect(true)
                            .maxReconnectAttempts(10)
                            .reconnectDelayMs(1000L)
                            .build());

            logger.info("K8DesktopDialog | onConnectClick | Level - 2");
            // configure runs before connect, so each click connects with the host and port
            // currently in the fields.
            client.connect();

        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onConnectClick | error | Level - 3");
            statusDot.setConnected(false);
            statusDot.repaint();
            JOptionPane.showMessageDialog(this, "Connection failed: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onDisconnectClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onDisconnectClick | Level - 1");
        try {
            client.disconnect();
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onDisconnectClick | error | Level - 2");
            JOptionPane.showMessageDialog(this, "Disconnection failed: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onReadDocClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onReadDocClick | Level - 1");
        String markName = markField.getText().trim();
        if (markName.isEmpty()) {
            Object selectedItem = markCombo.getSelectedItem();
            // A warning is shown only when both the text field and the combo give no mark name.
            if (selectedItem == null || selectedItem.toString().trim().isEmpty()) {
                logger.warn("K8DesktopDialog | onReadDocClick | emptyMark | Level - 2");
                JOptionPane.showMessageDialog(this, "Please enter mark name or select from dropdown.", "Warning",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            markName = selectedItem.toString().trim();
        }

        // The final name, from the text field or the combo, is handed to FrameBuilder to build the
        // frame.
        String frame = FrameBuilder.buildReadDocFrame(markName);

        try {
            client.send(frame);
        } catch (SocketException se) {
            logger.warn("K8DesktopDialog | onReadDocClick | notConnected | Level - 3");
            JOptionPane.showMessageDialog(this, "You need to connect first.", "Warning", JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onReadDocClick | error | Level - 4");
            JOptionPane.showMessageDialog(this, "Read failed: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onTestCommClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onTestCommClick | Level - 1");
        // 测试通信
        String frame = FrameBuilder.buildTestFrame("test");
        try {
            client.send(frame);
        } catch (SocketException se) {
            logger.warn("K8DesktopDialog | onTestCommClick | notConnected | Level - 2");
            JOptionPane.showMessageDialog(this, "You need to connect first.", "Warning", JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onTestCommClick | error | Level - 3");
            JOptionPane.showMessageDialog(this, "Test failed: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onEditClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onEditClick | Level - 1");
        // 修改字段值
        Object selectedItem = editFieldCombo.getSelectedItem();
        // No selection becomes the empty string, so it falls into the warning branch below.
        String selectedField = selectedItem != null ? selectedItem.toString().trim() : "";
        String valueText = valueField.getText().trim();

        if (selectedField.isEmpty() || valueText.isEmpty()) {
            logger.warn("K8DesktopDialog | onEditClick | emptyInput | Level - 2");
            JOptionPane.showMessageDialog(this, "Please select field and enter value.", "Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try {
            // 修改特定字段
            int value = Integer.parseInt(valueText);
            String frame = "<D" + selectedField + "," + value + ">";
            client.send(frame);
            logger.info("K8DesktopDialog | onEditClick | sent | Level - 4");
        } catch (NumberFormatException nfe) {
            logger.warn("K8DesktopDialog | onEditClick | invalidNumber | Level - 5");
            JOptionPane.showMessageDialog(this, "Please enter a valid number.", "Warning",
                    JOptionPane.WARNING_MESSAGE);
        } catch (SocketException se) {
            logger.warn("K8DesktopDialog | onEditClick | notConnected | Level - 6");
            JOptionPane.showMessageDialog(this, "You need to connect first.", "Warning", JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onEditClick | error | Level - 7");
            JOptionPane.showMessageDialog(this, "Edit failed: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onStartMarkingClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onStartMarkingClick | Level - 1");
        // 开始印字
        try {
            // The start command is the fixed frame "<X>", with no parameters.
            String frame = "<X>";
            client.send(frame);
            logger.info("K8DesktopDialog | onStartMarkingClick | sent | Level - 2");
        } catch (SocketException se) {
            logger.warn("K8DesktopDialog | onStartMarkingClick | notConnected | Level - 3");
            JOptionPane.showMessageDialog(this, "You need to connect first.", "Warning", JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onStartMarkingClick | error | Level - 4");
            JOptionPane.showMessageDialog(this, "Start marking failed: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onStopMarkingClick(ActionEvent e) {
        logger.info("K8DesktopDialog | onStopMarkingClick | Level - 1");
        // 停止印字
        try {
            // The stop command is the fixed frame "<P>", with no parameters.
            String frame = "<P>";
            client.send(frame);
            logger.info("K8DesktopDialog | onStopMarkingClick | sent | Level - 2");
        } catch (SocketException se) {
            logger.warn("K8DesktopDialog | onStopMarkingClick | notConnected | Level - 3");
            JOptionPane.showMessageDialog(this, "You need to connect first.", "Warning", JOptionPane.WARNING_MESSAGE);
        } catch (Exception ex) {
            logger.error("K8DesktopDialog | onStopMarkingClick | error | Level - 4");
            JOptionPane.showMessageDialog(this, "Stop marking failed: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs on the Swing event thread, called through invokeLater from onFrame. With a null reply
     * the row shows type UNKNOWN and empty parsed columns, but the raw frame is still recorded.
     * Null reply fields become empty strings through Objects.toString.
     */
    private void appendReply(String frame, ReplyService.Reply reply) {
        logger.info("K8DesktopDialog | appendReply | Level - 1");
        // A new formatter is made for each row and shows local time of day to the millisecond,
        // such as 14:03:07.250.
        String ts = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        String type = reply == null ? "UNKNOWN" : reply.kind.name();
        String mark = reply == null ? "" : Objects.toString(reply.subject, "");
        String key = reply == null ? "" : Objects.toString(reply.key, "");
        String val = reply == null ? "" : Objects.toString(reply.value, "");
        // Inserting at index 0 keeps the newest reply on top, and the next line scrolls the table
        // back to that row.
        tableModel.insertRow(0, new Object[] { ts, type, mark, key, val, frame });
        resultTable.scrollRectToVisible(resultTable.getCellRect(0, 0, true));
    }

    /**
     * Draws a filled circle: green when connected, red otherwise. It has no state beyond the flag
     * that the listener and onConnectClick set.
     */
    private static final class StatusDot extends JComponent {
        private boolean connected = false;

        /**
         * Changes only the flag; callers call repaint afterwards so the new colour is drawn.
         */
        void setConnected(boolean ok) {
            logger.info("K8DesktopDialog | StatusDot | setOk | Level - 1");
            this.connected = ok;
        }

        @Override
        protected void paintComponent(Graphics g) {
            logger.info("K8DesktopDialog | StatusDot | paintComponent | Level - 1");
            super.paintComponent(g);
            // Using the smaller dimension keeps the circle round when the component is given a
            // non-square area.
            int size = Math.min(getWidth(), getHeight());
            // The diameter is never below 12. At the preferred 18x18 size, size=18 and diameter=16, so the
            // oval covers pixels 1 to 17.
            int diameter = Math.max(12, size - 2);
            g.setColor(connected ? new Color(0, 180, 0) : new Color(200, 0, 0));
            g.fillOval(1, 1, diameter, diameter);
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(18, 18);
        }
    }

    // 本地运行入口
    public static void main(String[] args) {
        logger.info("K8DesktopDialog | main | Level - 1");
        // The dialog is built on the Swing event thread with no owner. Because it is modal,
        // setVisible does not return until the dialog is closed.
        SwingUtilities.invokeLater(() -> {
            K8DesktopDialog dlg = new K8DesktopDialog(null);
            dlg.setVisible(true);
        });
    }
}
