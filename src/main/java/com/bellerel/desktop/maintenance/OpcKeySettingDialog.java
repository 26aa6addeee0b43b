/*
 * Presents a form for creating or editing one Modbus register mapping, held in an
 * OpcKeySettingDto. The constructor builds the widgets and fills the combo boxes from the enum
 * lists. When editing, it copies the DTO's values into the widgets and then shows the dialog. Save
 * reads the fields and validates them, then writes them into the DTO and passes it to
 * WorkstationDao with the edit flag. On success it sets the result to 0 and disposes, and the
 * caller reads that result through getValue. The workstation choices come from the shared
 * AppContext.panelWorkStationList and are rebuilt each time the dropdown opens. Clicking a text
 * field opens an on-screen keyboard.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.ByteOrder;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class OpcKeySettingDialog extends javax.swing.JDialog {

    /**
     * Outcome code read through getValue. It starts at 2 and changes to 0 only after a successful
     * save, so cancelling, closing or any failed or rejected save leaves it at 2.
     */
    private int result = 2;
    /**
     * Session singleton that supplies the plant id written into the DTO on save.
     */
    AppContext appSession = AppContext.getInstance();
    /**
     * Taken from the constructor's editStatus and passed to saveOpcKeySetting as its second
     * argument.
     */
    private boolean editMode = false;
    /**
     * DTO this dialog writes into: the caller's object when one is given, otherwise one created on
     * the first save attempt. Setters run on it in place, so once validation passes the caller's
     * object holds the form values, even if the DAO then fails.
     */
    private OpcKeySettingDto keySetting;

    /**
     * DAO singleton that performs the actual save.
     */
    WorkstationDao settingService = WorkstationDao.getInstance();
    /**
     * Singleton that shows the on-screen keyboard for clicked text fields.
     */
    VirtualKeyboard popupHelper = VirtualKeyboard.getInstance();

    /**
     * Fills the form and shows it as its last step. For a modal dialog, setVisible(true) blocks
     * until the dialog is disposed, so the caller can read getValue as soon as construction
     * returns.
     */
    public OpcKeySettingDialog(java.awt.Dialog parent, boolean modal, OpcKeySettingDto setting, boolean editStatus) {
        super(parent, modal);

        initComponents();
        setLocationRelativeTo(null);
        keySetting = setting;
        editMode = editStatus;
        result = 2;

        if (editStatus && setting != null) {
            titleLabel.setText("Edit MODBUS Setting");
            // Options must be loaded before selectCurrentItems runs, because selection works by
            // matching against the items already in each box.
            loadComboOptions();
            selectCurrentItems();
            // String.valueOf over the ternary gives the number's text, or an empty string when the
            // value is null; a start of 100 shows as "100".
            registerStartField.setText(String.valueOf(setting.getModbusRegisterStart() != null ? setting.getModbusRegisterStart() : ""));
            registerEndField.setText(String.valueOf(setting.getModbusRegisterEnd() != null ? setting.getModbusRegisterEnd() : ""));
            bitPositionField.setText(String.valueOf(setting.getBitPosition() != null ? setting.getBitPosition() : ""));
            descriptionArea.setText(setting.getDescription() != null ? setting.getDescription() : "");
            plcModelField.setText(setting.getPlcModel() != null ? setting.getPlcModel() : "");
            unitField.setText(setting.getDataLengthUnit() != null ? setting.getDataLengthUnit() : "");
            expressionArea.setText(setting.getExpression() != null ? setting.getExpression() : "");
            // Null flags fall back to unchecked for read and write but to checked for active,
            // which is also activeCheckBox's initial state set in initComponents.
            readCheckBox.setSelected(setting.getRead() != null ? setting.getRead() : false);
            writeCheckBox.setSelected(setting.getWrite() != null ? setting.getWrite() : false);
            activeCheckBox.setSelected(setting.getActive() != null ? setting.getActive() : true);
            // Byte order is stored as ByteOrder.toString() text, as saveSettings writes it. Text
            // equal to the big-endian form selects BIG_ENDIAN and any other non-blank text selects
            // LITTLE_ENDIAN. Null or blank text keeps the empty entry that loadComboOptions
            // selected.
            if (setting.getByteOrder() != null && !setting.getByteOrder().isBlank()) {
                byteOrderBox.setSelectedItem(setting.getByteOrder().equals(ByteOrder.BIG_ENDIAN.toString()) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            }

            // setSelected fires no ActionEvent, so the toggle handlers do not run here. The label
            // colours are set directly to match the loaded flags, starting from initComponents'
            // red for read/write and green for active.
            if (readCheckBox.isSelected()) {
                readLabel.setForeground(java.awt.Color.GREEN);
            }
            if (writeCheckBox.isSelected()) {
                writeLabel.setForeground(java.awt.Color.GREEN);
            }
            if (!activeCheckBox.isSelected()) {
                activeLabel.setForeground(java.awt.Color.RED);
            }
        } else if (setting == null) {
            // Workstation entries are not loaded on this path; the box is filled the first time
            // its popup opens, in onWorkStationPopup.
            loadComboOptions();
        }

        // Done for every mode, once the fields exist.
        registerFieldListeners();
        setVisible(true);
    }

    /**
     * Points the combo boxes at the DTO's current values. The MSF key and data type boxes hold
     * enum getMessage() text, so they are matched by that text, and a value that is not found
     * leaves the box with no selection (index -1). The method then loads the workstation box. It
     * selects an entry only when the DTO's workstation id is a key of
     * AppContext.panelWorkStationList and an item with that id is in the box; otherwise the
     * selection stays empty.
     */
    private void selectCurrentItems() {
        if (keySetting == null) {
            return;
        }

        if (keySetting.getMsfKey() != null) {
            selectComboItem(msfKeyBox, keySetting.getMsfKey().getMessage(), -1);
        }

        if (keySetting.getDataType() != null) {
            selectComboItem(dataTypeBox, keySetting.getDataType().getMessage(), -1);
        }

        loadWorkStations();

        // Each entry is displayed as "id || number || name"; a workstation with id 7, number W-07
        // and name Press reads "7 || W-07 || Press".
        ComboBoxHelper.applyRenderer(workStationBox, 40, (item) -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workStationBox, 20);

        // The map gives the stored entry, and the loop below finds the box item with the same
        // workstation id. The first match wins.
        if (keySetting.getWorkstationId() != null && AppContext.panelWorkStationList.containsKey(keySetting.getWorkstationId())) {
            // Find the workstation in the combo box and select it
            WorkStationDto2 worksData = AppContext.panelWorkStationList.get(keySetting.getWorkstationId());

            for (int i = 0; i < workStationBox.getItemCount(); i++) {
                WorkStationDto2 item = workStationBox.getItemAt(i);
                if (item != null && item.getWorkStationId() == worksData.getWorkStationId()) {
                    workStationBox.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Selects the first item equal to targetValue, with a second, string-based comparison when
     * both values are Strings. It falls back to defaultIndex when targetValue is null or nothing
     * matches; callers here pass -1, which leaves no item selected. With duplicate items the
     * lowest index is chosen, because the loop returns at the first hit.
     */
    private void selectComboItem(javax.swing.JComboBox<?> comboBox, Object targetValue, int defaultIndex) {
        if (targetValue == null) {
            comboBox.setSelectedIndex(defaultIndex);
            return;
        }

        // Try exact match first
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);
            if (targetValue.equals(item)) {
                comboBox.setSelectedIndex(i);
                return;
            }

            // Try string comparison if both are strings
            if (item instanceof String && targetValue instanceof String) {
                if (item.toString().equals(targetValue.toString())) {
                    comboBox.setSelectedIndex(i);
                    return;
                }
            }
        }

        // Fallback to default if no match found
        comboBox.setSelectedIndex(defaultIndex);
    }

    /**
     * Each field here opens the on-screen keyboard when clicked. Only text components may be
     * registered, since the listener casts the event source to JTextComponent.
     */
    private void registerFieldListeners() {
        plcModelField.addMouseListener(new FieldClickListener());
        descriptionArea.addMouseListener(new FieldClickListener());
        equipmentIdField.addMouseListener(new FieldClickListener());
        variableIdField.addMouseListener(new FieldClickListener());
        unitField.addMouseListener(new FieldClickListener());
        registerStartField.addMouseListener(new FieldClickListener());
        registerEndField.addMouseListener(new FieldClickListener());
        bitPositionField.addMouseListener(new FieldClickListener());
    }

    /**
     * Rebuilds the workstation box from AppContext.panelWorkStationList, in the map's value
     * iteration order. The leading null entry stands for "no workstation", which
     * getCbSelectedWorkstationId turns into -1. Any previous selection is lost, so callers
     * reselect afterwards.
     */
    private void loadWorkStations() {
        workStationBox.removeAllItems();
        workStationBox.addItem(null);

        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            workStationBox.addItem((workStationDto));
        }
    }

    /**
     * Returns the selected entry's workstation id, or -1 when the null entry is chosen or nothing
     * is selected; saveSettings stores that -1 unchanged.
     */
    private int getCbSelectedWorkstationId() {
        return workStationBox.getSelectedItem() != null ? ((WorkStationDto2) workStationBox.getSelectedItem()).getWorkStationId() : -1;
    }

    /**
     * Reads every field, rejects bad input with a warning, then copies the values into keySetting
     * and saves through the DAO. Each rejection returns early and leaves the dialog open with
     * result still 2. Validation runs in this order: numbers parse, MSF key, data type, register
     * start, then read/write. The DTO is only modified after all checks pass.
     */
    private void saveSettings() {
        if (keySetting == null) {
            keySetting = new OpcKeySettingDto();
        }

        // The casts hold because both boxes contain only the getMessage() strings added in
        // loadComboOptions; an empty selection yields null.
        String selectedMsfKey = (String) msfKeyBox.getSelectedItem();
        String selectedDataType = (String) dataTypeBox.getSelectedItem();
        // A blank expression is stored as null rather than as an empty or whitespace string.
        String expression = null;
        if (!expressionArea.getText().isBlank()) {
            expression = expressionArea.getText();
        }
        int workstationId = getCbSelectedWorkstationId();
        Integer registerStartIndex;
        Integer registerEndIndex;
        Integer bitPosition;
        // All three numbers are parsed before any other check, so "12a" in any of the fields shows
        // the whole-number warning first. Integer.parseInt also rejects surrounding spaces (" 5")
        // and values outside the int range.
        try {
            // Blank start is rejected below with a message
            registerStartIndex = registerStartField.getText().isBlank()
                    ? null : Integer.parseInt(registerStartField.getText());
            registerEndIndex = (registerEndField.getText() != null && !registerEndField.getText().isBlank())
                    ? Integer.parseInt(registerEndField.getText()) : null; // Allow empty end index
            bitPosition = (bitPositionField.getText() != null && !bitPositionField.getText().isBlank()) ? Integer.parseInt(bitPositionField.getText()) : null;
        } catch (NumberFormatException e) {
            MessageDialogs.showMessageWithReport(this, "Holding Register and Bit Position must be whole numbers!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        String unit = unitField.getText();
        String description = descriptionArea.getText();
        boolean isRead = readCheckBox.isSelected();
        boolean isWrite = writeCheckBox.isSelected();
        boolean isActive = activeCheckBox.isSelected();

        // The first failing check shows its message and returns, so only one warning appears per
        // attempt.
        if (selectedMsfKey == null || selectedMsfKey.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, "MSF Key cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        if (selectedDataType == null || selectedDataType.isEmpty()) {
            MessageDialogs.showMessageWithReport(this, "Data Type cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        if (registerStartField.getText().isBlank()) {
            MessageDialogs.showMessageWithReport(this, "Holding Register From cannot be empty!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        // A setting must be readable, writable or both.
        if (!isRead && !isWrite) {
            MessageDialogs.showMessageWithReport(this, "Read and Write cannot be both false!", JOptionPane.WARNING_MESSAGE, null);
            return;
        }

        // The empty entry stores null; otherwise the ByteOrder's toString() text is stored, which
        // the constructor compares against when editing.
        String byteOrder = byteOrderBox.getSelectedItem() != null ? byteOrderBox.getSelectedItem().toString() : null;

        // fromText receives the same getMessage() text the box was filled with.
        keySetting.setMsfKey(PLCDataTypeEnum.fromText(selectedMsfKey));
        keySetting.setDataType(DataTypeEnum.fromText(selectedDataType));
        keySetting.setDescription(description);
        keySetting.setPlcModel(plcModelField.getText());
        keySetting.setRead(isRead);
        keySetting.setWrite(isWrite);
        keySetting.setActive(isActive);
        keySetting.setPlantId(appSession.getPlantId());
        keySetting.setModbusRegisterStart(registerStartIndex);
        keySetting.setModbusRegisterEnd(registerEndIndex);
        keySetting.setDataLengthUnit(unit);
        // Holds -1 when no workstation was chosen.
        keySetting.setWorkstationId(workstationId);
        keySetting.setBitPosition(bitPosition);
        keySetting.setExpression(expression);
        // Always marked as a Modbus setting and tied to the current plant and panel from
        // AppContext.
        keySetting.setForModbus(true);
        keySetting.setByteOrder(byteOrder);
        keySetting.setPanelId(AppContext.getInstance().getPanelId());

        try {
            // Save the setting
            final boolean success = settingService.saveOpcKeySetting(keySetting, editMode);

            if (success) {
                MessageDialogs.showMessageWithReport(this, "Settings saved successfully!", JOptionPane.INFORMATION_MESSAGE, null);
                // AppContext is asked to refresh this workstation id, which may be -1, only after
                // the DAO reports success.
                AppContext.getInstance().updateWorkStation(workstationId);
            } else {
                MessageDialogs.showMessageWithReport(this, "Settings could not be saved!", JOptionPane.ERROR_MESSAGE, null);
                // A false result leaves the form filled and the dialog open, so the user can
                // retry.
                return;
            }

            // Clear form fields
            msfKeyBox.setSelectedIndex(-1);
            registerStartField.setText("");
            registerEndField.setText("");
            dataTypeBox.setSelectedIndex(-1);
            descriptionArea.setText("");
            bitPositionField.setText("");
            readCheckBox.setSelected(false);
            writeCheckBox.setSelected(false);
            activeCheckBox.setSelected(false);

            // Setting result before dispose lets a caller blocked in the modal constructor see 0
            // through getValue once it resumes.
            result = 0;
            dispose();

        } catch (Exception e) {
            // Any exception from the save or the workstation refresh ends here. The message and
            // report are shown, the dialog stays open and result keeps its value.
            MessageDialogs.showMessageWithReport(this, "Error saving settings: " + e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Inner (non-static) listener, so it can reach popupHelper and pass the enclosing dialog as
     * the keyboard's owner. Every click on a registered field opens the keyboard for that field.
     */
    public class FieldClickListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            popupHelper.showTextKeyboard(OpcKeySettingDialog.this, e, (JTextComponent) e.getSource());
        }

    }

    /**
     * Clears and refills the three option boxes. The MSF key and data type boxes receive each
     * enum's getMessage() text, and a null list leaves its box empty. The byte order box receives
     * a null entry followed by both ByteOrder constants, with the null entry selected, so a new
     * setting starts with no byte order.
     */
    private void loadComboOptions() {
        msfKeyBox.removeAllItems();
        dataTypeBox.removeAllItems();
        byteOrderBox.removeAllItems();

        List<PLCDataTypeEnum> plcDataTypeEnums = PLCDataTypeEnum.getList();
        if (plcDataTypeEnums != null) {
            plcDataTypeEnums.forEach(item -> {
                msfKeyBox.addItem(item.getMessage());
            });
        }

        List<DataTypeEnum> dataTypeEnums = DataTypeEnum.getList();
        if (dataTypeEnums != null) {
            dataTypeEnums.forEach(item -> {
                dataTypeBox.addItem(item.getMessage());
            });
        }

        byteOrderBox.addItem(null);
        byteOrderBox.addItem(ByteOrder.BIG_ENDIAN);
        byteOrderBox.addItem(ByteOrder.LITTLE_ENDIAN);
        byteOrderBox.setSelectedItem(null);

        CollectionUtils.configureComboBox(msfKeyBox);
        CollectionUtils.configureComboBox(dataTypeBox);
        CollectionUtils.configureComboBox(byteOrderBox);

    }

    /**
     * Returns 0 after a successful save, otherwise 2. For a modal dialog it is meaningful once the
     * constructor has returned.
     */
    public int getValue() {
        return result;
    }

    /**
     * Creates every widget and places it at fixed coordinates on a 1010x610 panel that fills the
     * content pane through a GroupLayout; pack() sizes the dialog to that panel. The label colours
     * set here (read and write red, active green with its box checked) are the baseline that the
     * constructor and toggle handlers change.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        msfKeyLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        dataTypeBox = new javax.swing.JComboBox<>();
        descriptionLabel = new javax.swing.JLabel();
        descriptionScrollPane = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        msfKeyBox = new javax.swing.JComboBox<>();
        dataTypeLabel = new javax.swing.JLabel();
        registerRangeLabel = new javax.swing.JLabel();
        registerEndField = new javax.swing.JTextField();
        registerStartField = new javax.swing.JTextField();
        plcModelLabel = new javax.swing.JLabel();
        plcModelField = new javax.swing.JTextField();
        workStationLabel = new javax.swing.JLabel();
        unitLabel = new javax.swing.JLabel();
        unitField = new javax.swing.JTextField();
        workStationBox = new javax.swing.JComboBox<>();
        bitPositionLabel = new javax.swing.JLabel();
        bitPositionField = new javax.swing.JTextField();
        equipmentIdLabel = new javax.swing.JLabel();
        equipmentIdField = new javax.swing.JTextField();
        variableIdField = new javax.swing.JTextField();
        variableIdLabel = new javax.swing.JLabel();
        expressionLabel = new javax.swing.JLabel();
        expressionArea = new javax.swing.JTextArea();
        expressionScrollPane = new javax.swing.JScrollPane();
        writeLabel = new javax.swing.JLabel();
        writeCheckBox = new javax.swing.JCheckBox();
        readCheckBox = new javax.swing.JCheckBox();
        readLabel = new javax.swing.JLabel();
        activeLabel = new javax.swing.JLabel();
        activeCheckBox = new javax.swing.JCheckBox();
        byteOrderLabel = new javax.swing.JLabel();
        byteOrderBox = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With no title bar, the dialog is closed through Cancel or a successful Save.
        setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 51, 51));
        mainPanel.setMinimumSize(new java.awt.Dimension(1010, 610));
        mainPanel.setPreferredSize(new java.awt.Dimension(1010, 610));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        msfKeyLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        msfKeyLabel.setForeground(new java.awt.Color(255, 255, 255));
        msfKeyLabel.setText("MSF Key");
        mainPanel.add(msfKeyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 50, 250, 30));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 153, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("MODBUS");
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1010, 50));

        dataTypeBox.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        dataTypeBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(dataTypeBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 220, 260, 40));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        descriptionLabel.setForeground(new java.awt.Color(255, 255, 255));
        descriptionLabel.setText("Description");
        mainPanel.add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 130, 250, 30));

        descriptionArea.setColumns(20);
        descriptionArea.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        descriptionArea.setRows(5);
        descriptionScrollPane.setViewportView(descriptionArea);

        mainPanel.add(descriptionScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 160, 350, 60));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        // Cancel closes without touching result, so getValue stays 2.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 540, 170, 50));

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        // Save runs saveSettings, which disposes only on success.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 540, 170, 50));

        msfKeyBox.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        msfKeyBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(msfKeyBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 80, 350, 40));

        dataTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dataTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        dataTypeLabel.setText("Data Type");
        mainPanel.add(dataTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 190, 260, 30));

        registerRangeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        registerRangeLabel.setForeground(new java.awt.Color(255, 255, 255));
        registerRangeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        registerRangeLabel.setText("From Holding Register - To");
        mainPanel.add(registerRangeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 260, 350, 30));

        registerEndField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(registerEndField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 290, 80, 40));

        registerStartField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        registerStartField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(registerStartField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 290, 80, 40));

        plcModelLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plcModelLabel.setForeground(new java.awt.Color(255, 255, 255));
        plcModelLabel.setText("PLC Model");
        mainPanel.add(plcModelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 50, 350, 30));

        plcModelField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(plcModelField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 80, 350, 40));

        workStationLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workStationLabel.setForeground(new java.awt.Color(255, 255, 255));
        workStationLabel.setText("Workstation Id");
        mainPanel.add(workStationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 120, 250, 30));

        unitLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        unitLabel.setForeground(new java.awt.Color(255, 255, 255));
        unitLabel.setText("Unit");
        mainPanel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 190, 80, 30));

        unitField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(unitField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 220, 80, 40));

        workStationBox.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        workStationBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        // Only the will-become-visible event does work: the list is refreshed just before it is
        // shown, so workstations added to the shared map since the last refresh appear.
        workStationBox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                onWorkStationPopup(evt);
            }
        });
        mainPanel.add(workStationBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 150, 350, 40));

        bitPositionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        bitPositionLabel.setForeground(new java.awt.Color(255, 255, 255));
        bitPositionLabel.setText("Bit Position");
        mainPanel.add(bitPositionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 400, 350, 30));

        bitPositionField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(bitPositionField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 430, 350, 40));

        equipmentIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        equipmentIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        equipmentIdLabel.setText("Equipment ID");
        mainPanel.add(equipmentIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 310, 350, 30));

        equipmentIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(equipmentIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 340, 350, 40));

        variableIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(variableIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 260, 350, 40));

        variableIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        variableIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        variableIdLabel.setText("Variable ID");
        mainPanel.add(variableIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 230, 350, 30));

        expressionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        expressionLabel.setForeground(new java.awt.Color(255, 255, 255));
        expressionLabel.setText("Expression");
        mainPanel.add(expressionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 470, 250, 30));

        expressionArea.setColumns(20);
        expressionArea.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        expressionArea.setRows(5);
        expressionScrollPane.setViewportView(expressionArea);

        mainPanel.add(expressionScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 500, 350, 60));

        writeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        writeLabel.setForeground(new java.awt.Color(255, 0, 0));
        writeLabel.setText("Write");
        mainPanel.add(writeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 480, 120, 30));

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

        readLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        readLabel.setForeground(new java.awt.Color(255, 0, 0));
        readLabel.setText("Read");
        mainPanel.add(readLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 440, 120, 30));

        activeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        activeLabel.setForeground(new java.awt.Color(0, 255, 0));
        activeLabel.setText("Active");
        mainPanel.add(activeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(820, 440, 100, 30));

        // Starts checked, matching the constructor's fallback when a DTO's active flag is null.
        activeCheckBox.setSelected(true);
        activeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        activeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onActiveToggled(evt);
            }
        });
        mainPanel.add(activeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(920, 440, 30, 30));

        byteOrderLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        byteOrderLabel.setForeground(new java.awt.Color(255, 255, 255));
        byteOrderLabel.setText("Byte Order");
        mainPanel.add(byteOrderLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 330, 350, 30));

        byteOrderBox.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        byteOrderBox.setBorder(null);
        mainPanel.add(byteOrderBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 360, 350, 40));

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

        pack();
    }

    /**
     * Leaves result unchanged, so the caller sees 2.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    private void onSave(java.awt.event.ActionEvent evt) {
        saveSettings();
    }

    /**
     * Remembers the current selection's id (-1 for none) and rebuilds the list from the shared
     * map. It then reselects the entry with that id. When no entry matches, the selection stays
     * empty, which reads as -1. The renderer and combo configuration are applied again after each
     * rebuild.
     */
    private void onWorkStationPopup(javax.swing.event.PopupMenuEvent evt) {
        int selectedWorkstationId = getCbSelectedWorkstationId();
        loadWorkStations();
        for (int i = 0; i < workStationBox.getItemCount(); i++) {
            WorkStationDto2 item = workStationBox.getItemAt(i);
            if (item != null && item.getWorkStationId() == selectedWorkstationId) {
                workStationBox.setSelectedIndex(i);
                break;
            }
        }
        ComboBoxHelper.applyRenderer(workStationBox, 40, (item) -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName());
        CollectionUtils.configureComboBox(workStationBox, 20);
    }

    /**
     * Write label turns green when checked and red when unchecked.
     */
    private void onWriteToggled(java.awt.event.ActionEvent evt) {
        if (writeCheckBox.isSelected()) {
            writeLabel.setForeground(java.awt.Color.GREEN);
        } else {
            writeLabel.setForeground(java.awt.Color.RED);
        }
    }

    /**
     * Read label turns green when checked and red when unchecked.
     */
    private void onReadToggled(java.awt.event.ActionEvent evt) {
        if (readCheckBox.isSelected()) {
            readLabel.setForeground(java.awt.Color.GREEN);
        } else {
            readLabel.setForeground(java.awt.Color.RED);
        }
    }

    /**
     * Active label turns green when checked and red when unchecked.
     */
    private void onActiveToggled(java.awt.event.ActionEvent evt) {
        if (activeCheckBox.isSelected()) {
            activeLabel.setForeground(java.awt.Color.GREEN);
        } else {
            activeLabel.setForeground(java.awt.Color.RED);
        }
    }

    /**
     * Widget fields created in initComponents. The combo types show what each box holds: ByteOrder
     * constants, getMessage() strings, or WorkStationDto2 entries, each with a possible null entry
     * where one is added.
     */
    private javax.swing.JCheckBox activeCheckBox;
    private javax.swing.JLabel activeLabel;
    private javax.swing.JComboBox<ByteOrder> byteOrderBox;
    private javax.swing.JLabel byteOrderLabel;
    private javax.swing.JTextField bitPositionField;
    private javax.swing.JLabel bitPositionLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox<String> dataTypeBox;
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
    private javax.swing.JComboBox<String> msfKeyBox;
    private javax.swing.JLabel msfKeyLabel;
    private javax.swing.JTextField plcModelField;
    private javax.swing.JLabel plcModelLabel;
    private javax.swing.JCheckBox readCheckBox;
    private javax.swing.JLabel readLabel;
    private javax.swing.JLabel registerRangeLabel;
    private javax.swing.JTextField registerEndField;
    private javax.swing.JTextField registerStartField;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JTextField unitField;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JTextField variableIdField;
    private javax.swing.JLabel variableIdLabel;
    private javax.swing.JComboBox<WorkStationDto2> workStationBox;
    private javax.swing.JLabel workStationLabel;
    private javax.swing.JCheckBox writeCheckBox;
    private javax.swing.JLabel writeLabel;
}
