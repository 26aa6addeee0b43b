/*
 * Shows a modal, undecorated Swing form that creates or edits one OpcKeySettingDto flagged for
 * MQTT, then hands it to WorkstationDao.saveOpcKeySetting. The constructor builds the widgets and,
 * when editing, fills the combos and fields from the DTO. It then attaches on-screen-keyboard
 * listeners and makes itself visible, so with modal=true it returns only once the dialog has
 * closed. The MSF key and data type combos hold enum display messages, which saveSetting turns
 * back into enums with fromText. The workstation combo is rebuilt from the shared
 * AppContext.panelWorkStationList, with a leading null entry that stands for no workstation (-1).
 * After construction the caller reads getValue to learn whether a save happened.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class MqttSettingDialog extends javax.swing.JDialog {

    // 0 after a successful save, 2 otherwise
    private int result = 2;
    /**
     * Shared session; saveSetting reads the plant id from it.
     */
    AppContext appSession = AppContext.getInstance();
    /**
     * Passed unchanged to saveOpcKeySetting, so the service can tell an update from an insert.
     */
    private boolean editMode = false;
    /**
     * The DTO being edited, or null when creating. saveSetting creates one if needed and writes
     * the form values into this same object, so a caller's DTO is updated in place.
     */
    private OpcKeySettingDto setting;
    /**
     * Persistence service; only saveSetting calls it.
     */
    WorkstationDao settingService = WorkstationDao.getInstance();
    /**
     * Shared helper that pops up the touch keyboard for a clicked text component.
     */
    VirtualKeyboard contextMenuHelper = VirtualKeyboard.getInstance();

    /**
     * The edit path runs only when editStatus is true and a DTO is given; with a null DTO only the
     * enum combos are filled. Outside the edit path the workstation combo starts empty, and
     * onWorkstationPopup fills it the first time its list opens.
     */
    public MqttSettingDialog(java.awt.Dialog parent, boolean modal, OpcKeySettingDto opcKeySettingDto, boolean editStatus) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
        this.setting = opcKeySettingDto;
        this.editMode = editStatus;
        // Reset so a dialog closed without saving reports 2 through getValue.
        this.result = 2;

        if (editStatus && opcKeySettingDto != null) {
            titleLabel.setText("Edit MQTT Setting");

            // The items must be loaded before selectCurrentItems, because selection works by
            // searching the combo's current items.
            loadComboItems();
            selectCurrentItems();

            msfKeyCombo.setSelectedItem(opcKeySettingDto.getMsfKey());
            workstationCombo.setSelectedItem(opcKeySettingDto.getWorkstationId());
            dataTypeCombo.setSelectedItem(opcKeySettingDto.getDataType());

            // Null DTO values become empty text, so the text fields never receive null.
            topicNameField.setText(opcKeySettingDto.getMqttDataTopicName() != null ? opcKeySettingDto.getMqttDataTopicName() : "");
            descriptionArea.setText(opcKeySettingDto.getDescription() != null ? opcKeySettingDto.getDescription() : "");
            plcModelField.setText(opcKeySettingDto.getPlcModel() != null ? opcKeySettingDto.getPlcModel() : "");
            unitField.setText(opcKeySettingDto.getDataLengthUnit() != null ? opcKeySettingDto.getDataLengthUnit() : "");
            // Read and write default to false when missing, but active defaults to true, which
            // matches the checked starting state from initComponents.
            readCheckBox.setSelected(opcKeySettingDto.getRead() != null ? opcKeySettingDto.getRead() : false);
            writeCheckBox.setSelected(opcKeySettingDto.getWrite() != null ? opcKeySettingDto.getWrite() : false);

            msfParameterField.setText(opcKeySettingDto.getMsfParameterKey() != null ? opcKeySettingDto.getMsfParameterKey() : "");
            plcParameterField.setText(opcKeySettingDto.getPlcParameterKey() != null ? opcKeySettingDto.getPlcParameterKey() : "");
            expressionArea.setText(opcKeySettingDto.getExpression() != null ? opcKeySettingDto.getExpression() : "");
            activeCheckBox.setSelected(opcKeySettingDto.getActive() != null ? opcKeySettingDto.getActive() : true);

            // setSelected does not fire the checkboxes' ActionListeners, so the toggle handlers
            // never run here. The labels start red for Read and Write and green for Active, so
            // only states that differ from those start colours are repainted.
            if (readCheckBox.isSelected()) {
                readStatusLabel.setForeground(java.awt.Color.GREEN);
            }
            if (writeCheckBox.isSelected()) {
                writeStatusLabel.setForeground(java.awt.Color.GREEN);
            }
            if (!activeCheckBox.isSelected()) {
                activeStatusLabel.setForeground(java.awt.Color.RED);
            }
        } else {
            if (opcKeySettingDto == null) {
                loadComboItems();
            }
        }

        // Must run after initComponents, because it attaches listeners to the text fields created
        // there.
        registerContextMenus();
        // For a modal dialog this call blocks until dispose(), so every later step, including
        // saveSetting, happens inside it.
        setVisible(true);
    }

    /**
     * Selects the stored MSF key and data type by matching their display message strings. It then
     * reloads the workstation list, installs the "id || no || name" renderer and selects the
     * workstation whose id matches the setting's. Example: workstationId 7, present in
     * panelWorkStationList, selects the combo entry whose getWorkStationId() is 7. An id missing
     * from the map leaves the null entry selected, which saves as -1.
     */
    private void selectCurrentItems() {
        if (setting == null) {
            return;
        }

        if (setting.getMsfKey() != null) {
            // A default index of -1 clears the selection when the message is not found, so saving
            // without choosing again fails the MSF key check.
            selectItem(msfKeyCombo, setting.getMsfKey().getMessage(), -1);
        }

        if (setting.getDataType() != null) {
            selectItem(dataTypeCombo, setting.getDataType().getMessage(), -1);
        }

        loadWorkstations();
        // The renderer and combo configuration are applied after loadWorkstations, and
        // onWorkstationPopup repeats them after each reload.
        ComboBoxHelper.applyRenderer(workstationCombo, 40, item
                -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workstationCombo, 20);
        if (setting.getWorkstationId() != null && AppContext.panelWorkStationList.containsKey(setting.getWorkstationId())) {
            WorkStationDto2 workStation = AppContext.panelWorkStationList.get(setting.getWorkstationId());
            for (int i = 0; i < workstationCombo.getItemCount(); i++) {
                WorkStationDto2 item = workstationCombo.getItemAt(i);
                if (item != null && item.getWorkStationId() == workStation.getWorkStationId()) {
                    workstationCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Selects the first item equal to targetValue, checking equals() first and then string
     * equality when both sides are Strings. A null target or no match falls back to defaultIndex;
     * -1 leaves nothing selected. Example: items ["A","B"] and target "B" select index 1, while
     * target "C" with default -1 clears the selection.
     */
    private void selectItem(JComboBox<?> comboBox, Object targetValue, int defaultIndex) {
        if (targetValue == null) {
            comboBox.setSelectedIndex(defaultIndex);
            return;
        }

        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);

            if (targetValue.equals(item)) {
                comboBox.setSelectedIndex(i);
                return;
            }

            if (item instanceof String && targetValue instanceof String) {
                if (item.toString().equals(targetValue.toString())) {
                    comboBox.setSelectedIndex(i);
                    return;
                }
            }
        }
        comboBox.setSelectedIndex(defaultIndex);
    }

    private void registerContextMenus() {
        // Each listed field gets its own adapter instance. A click on any of them opens the
        // on-screen keyboard bound to that field.
        plcModelField.addMouseListener(new ContextMenuMouseAdapter());
        descriptionArea.addMouseListener(new ContextMenuMouseAdapter());
        equipmentIdField.addMouseListener(new ContextMenuMouseAdapter());
        variableIdField.addMouseListener(new ContextMenuMouseAdapter());
        unitField.addMouseListener(new ContextMenuMouseAdapter());
        topicNameField.addMouseListener(new ContextMenuMouseAdapter());
        msfParameterField.addMouseListener(new ContextMenuMouseAdapter());
        plcParameterField.addMouseListener(new ContextMenuMouseAdapter());
    }

    /**
     * Reacts to every mouse click, whatever the button, and passes the clicked component to the
     * keyboard helper. The cast holds because registerContextMenus attaches it only to JTextField
     * and JTextArea instances.
     */
    public class ContextMenuMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            contextMenuHelper.showTextKeyboard(MqttSettingDialog.this, e, (JTextComponent) e.getSource());
        }
    }
    
    /**
     * Rebuilds the list from the shared panelWorkStationList, in the map's iteration order. The
     * null entry added first is the "no workstation" choice, so clearing the selection is always
     * possible.
     */
    private void loadWorkstations() {
        workstationCombo.removeAllItems();
        workstationCombo.addItem(null);  
        
        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            workstationCombo.addItem(workStationDto);      
        }   
    }
    
    /**
     * Returns -1 when nothing or the leading null entry is selected; otherwise returns the id of
     * the selected WorkStationDto2.
     */
    private int getCbSelectedWorkstationId(){
        return workstationCombo.getSelectedItem() != null ? ((WorkStationDto2) workstationCombo.getSelectedItem()).getWorkStationId() : -1;
    }
    
    /**
     * Validation runs in a fixed order: MSF key, data type, topic name, then read/write. Nothing
     * is written into setting until every check has passed.
     */
    private void saveSetting() {
        // Creating a new setting: a fresh DTO is made here, but it is filled only after validation
        // passes.
        if (setting == null) {
            setting = new OpcKeySettingDto();
        }

        // The casts hold because both combos are declared JComboBox<String> and filled with
        // message strings.
        String msfKeyStr = (String) msfKeyCombo.getSelectedItem();
        String dataTypeStr = (String) dataTypeCombo.getSelectedItem();
        String description = descriptionArea.getText();
        // Topic name and the two parameter keys are trimmed, while description and unit are stored
        // exactly as typed.
        String topicName = topicNameField.getText().trim();
        String msfParameterKey = msfParameterField.getText().trim();
        String plcParameterKey = plcParameterField.getText().trim();
        // An expression that is empty or whitespace only is stored as null rather than as blank
        // text.
        String expression = null;
        if (!expressionArea.getText().isBlank()) {
            expression = expressionArea.getText();
        }

        // Gives -1 when no workstation is chosen, and that -1 is both saved and passed to
        // updateWorkStation.
        int workstationId = getCbSelectedWorkstationId();
        String unit = unitField.getText();
        boolean isRead = readCheckBox.isSelected();
        boolean isWrite = writeCheckBox.isSelected();
        boolean isActive = activeCheckBox.isSelected();

        // The first failing check shows a warning and returns, so the user sees one message at a
        // time and the DTO is left untouched.
        if (msfKeyStr == null || msfKeyStr.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, "MSF Key cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        if (dataTypeStr == null || dataTypeStr.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, "Data Type cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        // trim() never returns null, so in practice this check rejects an empty field or one made
        // only of spaces.
        if (topicName == null || topicName.isBlank()) {
            MessageDialogs.showMessageWithReport(this, "Topic Name cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        // A setting must be readable, writable or both; clearing both boxes blocks the save.
        if (!isRead && !isWrite) {
            MessageDialogs.showMessageWithReport(this, "Read and Write cannot be both false!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        // fromText converts the display message back to an enum; this depends on loadComboItems
        // having filled the combos with getMessage() values.
        setting.setMsfKey(PLCDataTypeEnum.fromText(msfKeyStr));
        setting.setDataType(DataTypeEnum.fromText(dataTypeStr));
        setting.setMsfParameterKey(msfParameterKey);
        setting.setPlcParameterKey(plcParameterKey);
        setting.setMqttDataTopicName(topicName);
        setting.setDescription(description);
        setting.setPlcModel(plcModelField.getText());
        setting.setRead(isRead);
        setting.setWrite(isWrite);
        setting.setActive(isActive);
        // Plant and panel ids come from the session, not from the form, so every saved setting
        // belongs to the current panel.
        setting.setPlantId(appSession.getPlantId());
        setting.setDataLengthUnit(unit);

        setting.setWorkstationId(workstationId);
        setting.setExpression(expression);
        // Marks the record as an MQTT setting.
        setting.setForMqtt(true);
        setting.setPanelId(AppContext.getInstance().getPanelId());

        try {
            // A false return and a thrown exception are handled separately below; both leave the
            // dialog open.
            boolean success = settingService.saveOpcKeySetting(setting, editMode);
            if (success) {
                MessageDialogs.showMessageWithReport(this, "Settings saved successfully!", JOptionPane.INFORMATION_MESSAGE, null);
                // Runs only after a successful save, using the same workstation id that was saved.
                AppContext.getInstance().updateWorkStation(workstationId);
            } else {
                MessageDialogs.showMessageWithReport(this, "Settings could not be saved!", JOptionPane.ERROR_MESSAGE, null);
                return;
            }

            // The form is cleared and the dialog closed only when saveOpcKeySetting returns true.
            // A false result or an exception keeps the dialog open with the user's input intact.
            msfKeyCombo.setSelectedIndex(-1);
            dataTypeCombo.setSelectedIndex(-1);
            descriptionArea.setText("");
            readCheckBox.setSelected(false);
            writeCheckBox.setSelected(false);
            activeCheckBox.setSelected(false);
            // Read by getValue once the modal constructor has returned.
            result = 0;
            dispose();
        } catch (Exception e) {
            // Shows the exception message together with an ErrorInfo report built from the
            // exception; result stays 2.
            MessageDialogs.showMessageWithReport(this, "Error saving settings: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Clears both combos and fills them with each enum's getMessage() text. A null list leaves its
     * combo empty, so the matching required-field check can never pass.
     */
    private void loadComboItems() {
        msfKeyCombo.removeAllItems();
        dataTypeCombo.removeAllItems();

        List<PLCDataTypeEnum> plcDataTypeEnums = PLCDataTypeEnum.getList();
        if (plcDataTypeEnums != null) {
            plcDataTypeEnums.forEach(item -> msfKeyCombo.addItem(item.getMessage()));
        }

        List<DataTypeEnum> dataTypeEnums = DataTypeEnum.getList();
        if (dataTypeEnums != null) {
            dataTypeEnums.forEach(item -> dataTypeCombo.addItem(item.getMessage()));
        }
        
        // Configured after filling, so the configuration sees the full item list.
        CollectionUtils.configureComboBox(msfKeyCombo);
        CollectionUtils.configureComboBox(dataTypeCombo);
    }

    /**
     * Meant to be read after the dialog closes; with a modal dialog that is right after the
     * constructor returns.
     */
    public int getValue() {
        return this.result;
    }

    /**
     * Builds every widget on a 1010x610 absolute-layout panel and wires the buttons, checkboxes
     * and workstation popup to the handlers below. Must run before anything touches the fields,
     * which is why the constructor calls it first.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        msfKeyLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        dataTypeCombo = new javax.swing.JComboBox<>();
        descriptionLabel = new javax.swing.JLabel();
        writeStatusLabel = new javax.swing.JLabel();
        descriptionScrollPane = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        readStatusLabel = new javax.swing.JLabel();
        activeStatusLabel = new javax.swing.JLabel();
        writeCheckBox = new javax.swing.JCheckBox();
        readCheckBox = new javax.swing.JCheckBox();
        activeCheckBox = new javax.swing.JCheckBox();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        msfKeyCombo = new javax.swing.JComboBox<>();
        dataTypeLabel = new javax.swing.JLabel();
        plcModelLabel = new javax.swing.JLabel();
        plcModelField = new javax.swing.JTextField();
        workstationIdLabel = new javax.swing.JLabel();
        unitLabel = new javax.swing.JLabel();
        unitField = new javax.swing.JTextField();
        workstationCombo = new javax.swing.JComboBox<>();
        topicNameLabel = new javax.swing.JLabel();
        topicNameField = new javax.swing.JTextField();
        equipmentIdLabel = new javax.swing.JLabel();
        equipmentIdField = new javax.swing.JTextField();
        variableIdField = new javax.swing.JTextField();
        variableIdLabel = new javax.swing.JLabel();
        expressionScrollPane = new javax.swing.JScrollPane();
        expressionArea = new javax.swing.JTextArea();
        expressionLabel = new javax.swing.JLabel();
        msfParameterField = new javax.swing.JTextField();
        msfParameterLabel = new javax.swing.JLabel();
        plcParameterLabel = new javax.swing.JLabel();
        plcParameterField = new javax.swing.JTextField();

        // The dialog has no title bar, so Cancel or a successful Save are the ways the user closes
        // it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 51, 51));
        mainPanel.setMinimumSize(new java.awt.Dimension(1010, 610));
        mainPanel.setPreferredSize(new java.awt.Dimension(1010, 610));
        // AbsoluteLayout places each component at fixed x, y, width and height given by
        // AbsoluteConstraints, so moving a widget means editing those four numbers.
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        msfKeyLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        msfKeyLabel.setForeground(new java.awt.Color(255, 255, 255));
        msfKeyLabel.setText("MSF Key");
        mainPanel.add(msfKeyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 60, 250, 30));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 153, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("MQTT");
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1010, 50));

        dataTypeCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        dataTypeCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(dataTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 250, 260, 40));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        descriptionLabel.setForeground(new java.awt.Color(255, 255, 255));
        descriptionLabel.setText("Description");
        mainPanel.add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 140, 350, 30));

        writeStatusLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        // Red stands for unchecked; onWriteToggled switches the colour between red and green.
        writeStatusLabel.setForeground(new java.awt.Color(255, 0, 0));
        writeStatusLabel.setText("Write");
        mainPanel.add(writeStatusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 480, 120, 30));

        descriptionArea.setColumns(20);
        descriptionArea.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        descriptionArea.setRows(5);
        descriptionScrollPane.setViewportView(descriptionArea);

        mainPanel.add(descriptionScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 170, 350, 60));

        readStatusLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        // Starts red like Write; onReadToggled keeps it in step with readCheckBox.
        readStatusLabel.setForeground(new java.awt.Color(255, 0, 0));
        readStatusLabel.setText("Read");
        mainPanel.add(readStatusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 440, 120, 30));

        activeStatusLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        activeStatusLabel.setForeground(new java.awt.Color(0, 255, 0));
        activeStatusLabel.setText("Active");
        mainPanel.add(activeStatusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 440, 100, 30));

        writeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        writeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWriteToggled(evt);
            }
        });
        mainPanel.add(writeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 480, 30, 30));

        readCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        readCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReadToggled(evt);
            }
        });
        mainPanel.add(readCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 440, 30, 30));

        // Active starts checked, which is why its label starts green, unlike Read and Write. In
        // edit mode the constructor loads this box from the setting.
        activeCheckBox.setSelected(true);
        activeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        activeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onActiveToggled(evt);
            }
        });
        mainPanel.add(activeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 440, 30, 30));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath, so the image must be packaged at this resource
        // path.
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 530, 170, 55));

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 530, 170, 55));

        msfKeyCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        msfKeyCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(msfKeyCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 90, 350, 40));

        dataTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dataTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        dataTypeLabel.setText("Data Type");
        mainPanel.add(dataTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 220, 260, 30));

        plcModelLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plcModelLabel.setForeground(new java.awt.Color(255, 255, 255));
        plcModelLabel.setText("PLC Model");
        mainPanel.add(plcModelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 60, 350, 30));

        plcModelField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(plcModelField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 90, 350, 40));

        workstationIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        workstationIdLabel.setText("Workstation Id");
        mainPanel.add(workstationIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 140, 250, 30));

        unitLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        unitLabel.setForeground(new java.awt.Color(255, 255, 255));
        unitLabel.setText("Unit");
        mainPanel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 220, 80, 30));

        unitField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(unitField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 250, 80, 40));

        workstationCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        workstationCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        // Only the will-become-visible event is used: each time the list opens it is rebuilt from
        // the shared workstation map.
        workstationCombo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                onWorkstationPopup(evt);
            }
        });
        mainPanel.add(workstationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 350, 40));

        topicNameLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        topicNameLabel.setForeground(new java.awt.Color(255, 255, 255));
        topicNameLabel.setText("Topic Name");
        mainPanel.add(topicNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 300, 250, 30));

        topicNameField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        topicNameField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(topicNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 330, 350, 40));

        equipmentIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        equipmentIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        equipmentIdLabel.setText("Equipment ID");
        mainPanel.add(equipmentIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 320, 350, 30));

        equipmentIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(equipmentIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 350, 350, 40));

        variableIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(variableIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 270, 350, 40));

        variableIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        variableIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        variableIdLabel.setText("Variable ID");
        mainPanel.add(variableIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 240, 350, 30));

        expressionArea.setColumns(20);
        expressionArea.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        expressionArea.setRows(5);
        expressionScrollPane.setViewportView(expressionArea);

        mainPanel.add(expressionScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 490, 350, 60));

        expressionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        expressionLabel.setForeground(new java.awt.Color(255, 255, 255));
        expressionLabel.setText("Expression");
        mainPanel.add(expressionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 460, 250, 30));

        msfParameterField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        // The two parameter fields are drawn without a border.
        msfParameterField.setBorder(null);
        mainPanel.add(msfParameterField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 410, 170, 40));

        msfParameterLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        msfParameterLabel.setForeground(new java.awt.Color(255, 255, 255));
        msfParameterLabel.setText("MSF Parameter");
        mainPanel.add(msfParameterLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 380, 170, 30));

        plcParameterLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plcParameterLabel.setForeground(new java.awt.Color(255, 255, 255));
        plcParameterLabel.setText("PLC Parameter");
        mainPanel.add(plcParameterLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 380, 170, 30));

        plcParameterField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        plcParameterField.setBorder(null);
        mainPanel.add(plcParameterField, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 410, 170, 40));

        // GroupLayout stretches mainPanel over the whole content pane in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the dialog to mainPanel's preferred 1010x610 before the constructor centres it.
        pack();
    }

    /**
     * Closes without saving, so result stays 2.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        saveSetting();
    }

    /**
     * Remembers the selected workstation id, rebuilds the list so entries added to the shared map
     * since the last opening appear, then reselects by id. Example: id 12 selected, and after the
     * reload the entry with id 12 sits at index 3, so index 3 is selected. If id 12 is gone, the
     * null entry stays selected.
     */
    private void onWorkstationPopup(javax.swing.event.PopupMenuEvent evt) {
        int selectedWorkstationId = getCbSelectedWorkstationId();
        loadWorkstations();
        for (int i = 0; i < workstationCombo.getItemCount(); i++) {
            WorkStationDto2 item = workstationCombo.getItemAt(i);
            if (item != null && item.getWorkStationId() == selectedWorkstationId) {
                workstationCombo.setSelectedIndex(i);
                break;
            }
        }
        // Renderer and combo configuration are reapplied after each reload.
        ComboBoxHelper.applyRenderer(workstationCombo, 40, item
                -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workstationCombo, 20);
    }

    /**
     * Fires only on user clicks; the constructor sets the initial colour itself.
     */
    private void onActiveToggled(java.awt.event.ActionEvent evt) {
        if (activeCheckBox.isSelected()) {
            activeStatusLabel.setForeground(java.awt.Color.GREEN);
        } else {
            activeStatusLabel.setForeground(java.awt.Color.RED);
        }
    }

    private void onReadToggled(java.awt.event.ActionEvent evt) {
        if (readCheckBox.isSelected()) {
            readStatusLabel.setForeground(java.awt.Color.GREEN);
        } else {
            readStatusLabel.setForeground(java.awt.Color.RED);
        }
    }

    private void onWriteToggled(java.awt.event.ActionEvent evt) {
        if (writeCheckBox.isSelected()) {
            writeStatusLabel.setForeground(java.awt.Color.GREEN);
        } else {
            writeStatusLabel.setForeground(java.awt.Color.RED);
        }
    }

    /**
     * Form widgets created in initComponents. The MSF key and data type combos hold message
     * strings, and the workstation combo holds WorkStationDto2 objects headed by a null entry.
     */
    private javax.swing.JCheckBox activeCheckBox;
    private javax.swing.JLabel activeStatusLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<String> dataTypeCombo;
    private javax.swing.JLabel dataTypeLabel;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JScrollPane descriptionScrollPane;
    private javax.swing.JTextField equipmentIdField;
    private javax.swing.JLabel equipmentIdLabel;
    private javax.swing.JTextArea expressionArea;
    private javax.swing.JLabel expressionLabel;
    private javax.swing.JScrollPane expressionScrollPane;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JComboBox<String> msfKeyCombo;
    private javax.swing.JLabel msfKeyLabel;
    private javax.swing.JTextField msfParameterField;
    private javax.swing.JLabel msfParameterLabel;
    private javax.swing.JTextField plcModelField;
    private javax.swing.JLabel plcModelLabel;
    private javax.swing.JTextField plcParameterField;
    private javax.swing.JLabel plcParameterLabel;
    private javax.swing.JCheckBox readCheckBox;
    private javax.swing.JLabel readStatusLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JTextField topicNameField;
    private javax.swing.JLabel topicNameLabel;
    private javax.swing.JTextField unitField;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JTextField variableIdField;
    private javax.swing.JLabel variableIdLabel;
    private javax.swing.JComboBox<WorkStationDto2> workstationCombo;
    private javax.swing.JLabel workstationIdLabel;
    private javax.swing.JCheckBox writeCheckBox;
    private javax.swing.JLabel writeStatusLabel;
}
