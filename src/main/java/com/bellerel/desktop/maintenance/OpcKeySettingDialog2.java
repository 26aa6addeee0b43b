/*
 * Shows a form for creating or editing one OPC key setting, with fields for the MSF key, data
 * type, workstation, node id, namespace index, identifier type, array index range, unit, PLC
 * model, description and the read, write and active flags. The constructor builds the widgets,
 * fills the enum-backed combos and, in edit mode, copies the given OpcKeySettingDto into them
 * before showing the dialog. The Save button runs saveSetting, which reads and checks the form,
 * writes the values into the shared setting object and hands it with editMode to
 * WorkstationDao.saveOpcKeySetting. On success the dialog resets its fields, sets result to
 * OK_OPTION and disposes itself, and callers read the outcome through getValue. Workstation
 * choices come from AppContext.panelWorkStationList and are rebuilt each time that combo's popup
 * opens.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.NodeIdIdentifierTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class OpcKeySettingDialog2 extends JDialog {
    /**
     * Holds what getValue reports. It starts at 2, the numeric value of JOptionPane.CANCEL_OPTION,
     * and becomes OK_OPTION (0) only after the service reports a successful save, so Cancel or a
     * failed save leaves it at 2.
     */
    private int result = 2;
    com.bellerel.desktop.config.AppContext appSession = com.bellerel.desktop.config.AppContext.getInstance();
    /**
     * Set once from the constructor's editStatus argument and passed unchanged as the second
     * argument of saveOpcKeySetting.
     */
    private boolean editMode = false;
    /**
     * The record being edited or created. In edit mode it is the caller's own object, so a save
     * writes into that same instance. In create mode it starts null, and saveSetting creates it on
     * the first press of Save.
     */
    private OpcKeySettingDto setting;
    private com.bellerel.desktop.joborderhourlyplan.WorkstationDao service = com.bellerel.desktop.joborderhourlyplan.WorkstationDao.getInstance();

    /**
     * Shared on-screen keyboard, opened by TextFieldMouseHandler for whichever text component was
     * clicked.
     */
    com.bellerel.desktop.locale.VirtualKeyboard textPopupHandler = com.bellerel.desktop.locale.VirtualKeyboard.getInstance();

    /**
     * initComponents must run first because every later step reads or writes the widgets it
     * creates. Its pack call also sizes the dialog, so setLocationRelativeTo(null) afterwards
     * centres the finished size on the screen. When modal is true, setVisible(true) at the end
     * blocks until the dialog is disposed, so the caller can read getValue as soon as the
     * constructor returns.
     */
    public OpcKeySettingDialog2(JDialog parent, boolean modal, OpcKeySettingDto opcKeySettingDto, boolean editStatus) {
        super(parent, modal);
        this.initComponents();
        this.setLocationRelativeTo(null);

        this.setting = opcKeySettingDto;
        this.editMode = editStatus;
        result = 2;
        // There are three cases. Edit with a setting loads the lists and the setting's values, and
        // a null setting loads only the lists. editStatus false with a non-null setting matches
        // neither branch, so the combos stay empty and no values are copied.
        if (editStatus && opcKeySettingDto != null) {
            titleLabel.setText("Edit OPC Key Setting");
            // The lists must be filled before applySettingValues, because selectComboItem can only
            // select items that are already in a combo.
            loadDataTypes();
            loadIdentifierTypes();
            applySettingValues();
            nodeIdArea.setText(opcKeySettingDto.getOpcNodeId() != null ? opcKeySettingDto.getOpcNodeId() : "");
            descriptionArea.setText(opcKeySettingDto.getDescription() != null ? opcKeySettingDto.getDescription() : "");
            // The conditional mixes Integer and String, so String.valueOf receives an Object. A
            // start index of 3 becomes "3", and null becomes an empty field.
            startIndexField.setText(String.valueOf(opcKeySettingDto.getStartIndex() != null ? opcKeySettingDto.getStartIndex() : ""));
            endIndexField.setText(String.valueOf(opcKeySettingDto.getEndIndex() != null ? opcKeySettingDto.getEndIndex() : ""));
            plcModelField.setText(opcKeySettingDto.getPlcModel() != null ? opcKeySettingDto.getPlcModel() : "");
            nameSpaceIndexField.setText(String.valueOf(opcKeySettingDto.getOpcNameSpaceIndex() != null ? opcKeySettingDto.getOpcNameSpaceIndex() : ""));
            unitField.setText(opcKeySettingDto.getDataLengthUnit() != null ? opcKeySettingDto.getDataLengthUnit() : "");
            // A missing read or write flag shows as unchecked and a missing active flag shows as
            // checked, matching the defaults set in initComponents.
            readCheckBox.setSelected(opcKeySettingDto.getRead() != null ? opcKeySettingDto.getRead() : false);
            writeCheckBox.setSelected(opcKeySettingDto.getWrite() != null ? opcKeySettingDto.getWrite() : false);
            activeCheckBox.setSelected(opcKeySettingDto.getActive() != null ? opcKeySettingDto.getActive() : true);

            // setSelected does not fire an ActionEvent, so the checkbox listeners never recolour
            // these labels here. The read and write labels start red from initComponents and are
            // turned green by hand; the active label starts green and is turned red by hand.
            if(readCheckBox.isSelected()){
                readLabel.setForeground(Color.GREEN);
            }
            if(writeCheckBox.isSelected()){
                writeLabel.setForeground(Color.GREEN);
            }
            if(!activeCheckBox.isSelected()){
                activeLabel.setForeground(Color.RED);
            }

        } else if (opcKeySettingDto == null) {
            loadDataTypes();
            loadIdentifierTypes();
        }

        // Registered in both modes, so clicking any of these text components opens the on-screen
        // keyboard for it.
        registerMouseListeners();

        // The index panel is shown only when the selected data type text contains "_ARRAY". It is
        // updated again when the data type popup closes.
        arrayIndexPanel.setVisible(dataTypeCombo.getSelectedItem() != null && dataTypeCombo.getSelectedItem().toString().contains("_ARRAY"));
        this.setVisible(true);

    }

    /**
     * Copies the setting's combo values into the combos. The MSF key and data type combos hold
     * message strings, so they are matched by getMessage text. The identifier type combo holds the
     * enum values themselves and is matched by equality. A value that matches no item clears the
     * selection, since -1 is passed as the default index.
     */
    private void applySettingValues() {
        if (setting == null) return;

        if (setting.getMsfKey() != null) {
            selectComboItem(msfKeyCombo, setting.getMsfKey().getMessage(), -1);
        }
        if (setting.getDataType() != null) {
            selectComboItem(dataTypeCombo, setting.getDataType().getMessage(), -1);
        }

        if (setting.getIdentifierTypeEnum() != null) {
            selectComboItem(identifierTypeCombo, setting.getIdentifierTypeEnum(), -1);
        }

        // The workstation list has to be filled here before the search loop below can find the
        // stored workstation. The create path leaves this combo empty until its popup first opens.
        loadWorkstations();

        // Each entry is drawn as id, number and name joined by " || ". For example, a workstation
        // with id 7, number 12 and name Press shows as 7 || 12 || Press.
        com.bellerel.desktop.constants.ComboBoxHelper.applyRenderer(
                workstationCombo,
                40,
                item -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName()
        );
        com.bellerel.desktop.locale.CollectionUtils.configureComboBox(workstationCombo, 20);
        // The stored id is looked up in panelWorkStationList and then matched against the combo
        // items by workstation id. If the id is null or no longer in the map, this block changes
        // no selection.
        if (setting.getWorkstationId() != null && com.bellerel.desktop.config.AppContext.panelWorkStationList.containsKey(setting.getWorkstationId())) {
            com.bellerel.desktop.model.WorkStationDto2 workStation = com.bellerel.desktop.config.AppContext.panelWorkStationList.get(setting.getWorkstationId());
            for (int i = 0; i < workstationCombo.getItemCount(); i++) {
                com.bellerel.desktop.model.WorkStationDto2 item = workstationCombo.getItemAt(i);
                if (item != null && item.getWorkStationId() == workStation.getWorkStationId()) {
                    workstationCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Selects the first item that equals targetValue or, when both are strings, has the same text.
     * If nothing matches or targetValue is null, defaultIndex is selected, and -1 clears the
     * selection. For example, a target equal to the second item selects index 1.
     */
    private void selectComboItem(JComboBox<?> comboBox, Object targetValue, int defaultIndex) {
        if (targetValue == null) {
            comboBox.setSelectedIndex(defaultIndex);
            return;
        }
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            Object item = comboBox.getItemAt(i);

            if (targetValue.equals(item)) {
                comboBox.setSelectedIndex(i);
                return;
            } else if (item instanceof String && targetValue instanceof String
                    && item.toString().equals(targetValue.toString())) {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
        comboBox.setSelectedIndex(defaultIndex);
    }

    /**
     * All nine components are JTextField or JTextArea instances, which keeps the JTextComponent
     * cast in TextFieldMouseHandler valid.
     */
    private void registerMouseListeners() {
        plcModelField.addMouseListener(new TextFieldMouseHandler());
        descriptionArea.addMouseListener(new TextFieldMouseHandler());
        equipmentIdField.addMouseListener(new TextFieldMouseHandler());
        variableIdField.addMouseListener(new TextFieldMouseHandler());
        unitField.addMouseListener(new TextFieldMouseHandler());
        nodeIdArea.addMouseListener(new TextFieldMouseHandler());
        startIndexField.addMouseListener(new TextFieldMouseHandler());
        endIndexField.addMouseListener(new TextFieldMouseHandler());
        nameSpaceIndexField.addMouseListener(new TextFieldMouseHandler());
    }

    /**
     * On a click, opens the shared keyboard with this dialog as owner, passing the mouse event and
     * the clicked component. The cast relies on the handler being attached only to text
     * components, as registerMouseListeners does.
     */
    public class TextFieldMouseHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            textPopupHandler.showTextKeyboard(OpcKeySettingDialog2.this, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Fills the MSF key combo from PLCDataTypeEnum and the data type combo from DataTypeEnum, each
     * with the enum's message text. saveSetting hands the chosen text back to fromText, so the
     * combo text and that lookup must agree. Both combos are cleared first, so a repeat call does
     * not duplicate entries. A null list leaves its combo empty, which later fails the empty
     * checks in saveSetting.
     */
    private void loadDataTypes() {
        this.msfKeyCombo.removeAllItems();
        this.dataTypeCombo.removeAllItems();
        List<PLCDataTypeEnum> plcDataTypeEnums = PLCDataTypeEnum.getList();
        if (plcDataTypeEnums != null) {
            plcDataTypeEnums.forEach(item -> msfKeyCombo.addItem(item.getMessage()));
        }
        List<DataTypeEnum> dataTypeEnums = DataTypeEnum.getList();
        if (dataTypeEnums != null) {
            dataTypeEnums.forEach(item -> dataTypeCombo.addItem(item.getMessage()));

        }

        com.bellerel.desktop.locale.CollectionUtils.configureComboBox(msfKeyCombo);
        com.bellerel.desktop.locale.CollectionUtils.configureComboBox(dataTypeCombo);
    }

    /**
     * Starts with a null entry so the identifier type can be left unset, in which case saveSetting
     * stores null. Unlike loadDataTypes, a null list here throws NullPointerException from
     * requireNonNull instead of being skipped.
     */
    private void loadIdentifierTypes() {
        this.identifierTypeCombo.removeAllItems();
        identifierTypeCombo.addItem(null);
        Objects.requireNonNull(NodeIdIdentifierTypeEnum.getList()).forEach(item -> identifierTypeCombo.addItem(item));
    }

    /**
     * Rebuilds the combo from panelWorkStationList behind a leading null entry, which
     * getCbSelectedWorkstationId maps to -1. Entries follow the iteration order of the map's
     * values.
     */
    private void loadWorkstations() {
        workstationCombo.removeAllItems();
        workstationCombo.addItem(null);
        for (com.bellerel.desktop.model.WorkStationDto2 workStationDto : com.bellerel.desktop.config.AppContext.panelWorkStationList.values()) {
            workstationCombo.addItem(workStationDto);
        }
    }

    /**
     * Returns the selected workstation's id, or -1 when the null entry is chosen or nothing is
     * selected. saveSetting stores that -1 as the workstation id.
     */
    private int getCbSelectedWorkstationId() {
        return workstationCombo.getSelectedItem() != null ? ((com.bellerel.desktop.model.WorkStationDto2) workstationCombo.getSelectedItem()).getWorkStationId() : -1;
    }

    /**
     * Reads the form, checks it, writes the values into setting and passes it to the service. The
     * setting object is created before any check runs, so in create mode a failed check keeps the
     * new, still empty object for the next attempt.
     */
    private void saveSetting() {
        if (this.setting == null) {
            this.setting = new OpcKeySettingDto();
        }

        // These casts hold because loadDataTypes fills both combos with strings only.
        String selectedMsfKey = (String) msfKeyCombo.getSelectedItem();
        String nodeId = nodeIdArea.getText();
        String selectedDataType = (String) dataTypeCombo.getSelectedItem();
        Integer startIndex = null;
        Integer endIndex = null;
        int nameSpaceIndex;
        // Only a blank field becomes null. Non-numeric text is reported as a warning here, before
        // any other validation message is shown.
        try {
            if(!startIndexField.getText().isBlank()){
                // Integer.parseInt rejects surrounding spaces, decimals and values beyond the int
                // range. " 5 " passes the isBlank check but still throws, as do "1.5" and
                // "3000000000", and all three lead to the warning below.
                startIndex = Integer.parseInt(startIndexField.getText());
            }
            if(!endIndexField.getText().isBlank()){
                endIndex = Integer.parseInt(endIndexField.getText());
            }
            // A blank namespace index is reported below instead of failing here
            nameSpaceIndex = nameSpaceIndexField.getText().isBlank() ? 0 : Integer.parseInt(nameSpaceIndexField.getText());
        } catch (NumberFormatException e) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Start, end and namespace index must be whole numbers!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }
        // This is -1 when no workstation is chosen. The value is stored in the setting and later
        // passed to updateWorkStation.
        int workstationId = getCbSelectedWorkstationId();
        String plcModel = plcModelField.getText();
        String description = descriptionArea.getText();
        boolean isRead = readCheckBox.isSelected();
        boolean isWrite = writeCheckBox.isSelected();
        boolean isActive = activeCheckBox.isSelected();
        // No setter runs until every check has passed, so an early return below leaves setting
        // untouched. In edit mode setting is the object the caller passed in.


        // Checks run in this order: MSF key, node id, namespace index, data type, then read/write.
        // Only the first failure is reported.
        if (selectedMsfKey == null || selectedMsfKey.isEmpty()) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "MSF Key cannot be empty!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }

        // This uses isEmpty, not isBlank, so a node id made only of spaces or line breaks passes
        // this check and is saved as typed.
        if (nodeId.isEmpty()) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Node ID cannot be empty!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }

        // The parse step turned a blank field into 0, so this check on the raw text is what
        // rejects a blank field, while a typed 0 is accepted.
        if (nameSpaceIndexField.getText().isBlank()) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Namespace Index cannot be empty!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }
        if (selectedDataType == null || selectedDataType.isEmpty()) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Data Type cannot be empty!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }




        // At least one of Read and Write must be checked. The Active flag is not checked here.
        if (isRead == false && isWrite == false) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Read and Write cannot be both false!", JOptionPane.WARNING_MESSAGE,
                    null);
            return;
        }

        // From here on the setting is changed in place. If the service then returns false or
        // throws, these new values stay in the object, which in edit mode is the caller's.
        this.setting.setIdentifierTypeEnum(identifierTypeCombo.getSelectedItem()!=null ? (NodeIdIdentifierTypeEnum) identifierTypeCombo.getSelectedItem() : null);
        // Receives the message text chosen in the combo, the same text loadDataTypes took from
        // getMessage.
        this.setting.setMsfKey(PLCDataTypeEnum.fromText(selectedMsfKey));
        this.setting.setOpcNodeId(nodeId);
        this.setting.setDataType(DataTypeEnum.fromText(selectedDataType));
        // The indexes are stored even when arrayIndexPanel is hidden, so text left in those fields
        // from an earlier array data type is saved with a non-array type.
        this.setting.setStartIndex(startIndex);
        this.setting.setEndIndex(endIndex);
        // Unit, description and PLC model are stored as typed, including empty strings.
        this.setting.setDataLengthUnit(unitField.getText());
        this.setting.setDescription(description);
        this.setting.setRead(isRead);
        this.setting.setWrite(isWrite);
        this.setting.setActive(isActive);
        // The plant id comes from the AppContext instance captured when the dialog was built,
        // while the panel id below is read through a fresh getInstance call.
        this.setting.setPlantId(this.appSession.getPlantId());
        this.setting.setOpcNameSpaceIndex(nameSpaceIndex);
        this.setting.setPlcModel(plcModel);
        this.setting.setWorkstationId(workstationId);
        this.setting.setForOpc(true);
        this.setting.setPanelId(com.bellerel.desktop.config.AppContext.getInstance().getPanelId());

        try {
            // A true result shows a success message, refreshes the workstation in AppContext,
            // resets the form and closes. A false result shows an error and keeps the dialog open
            // with the input intact.
            boolean success = this.service.saveOpcKeySetting(this.setting, this.editMode);
            if (success) {
                com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Settings saved successfully!", JOptionPane.INFORMATION_MESSAGE,
                        null);
                // Called with the id just saved, which is -1 when no workstation was chosen.
                com.bellerel.desktop.config.AppContext.getInstance().updateWorkStation(workstationId);
            } else {
                com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Settings could not be saved!", JOptionPane.ERROR_MESSAGE,
                        null);
                return;
            }

            // This reset and the close with OK_OPTION run only when the service reports success.
            this.msfKeyCombo.setSelectedIndex(-1);
            this.nodeIdArea.setText("");
            this.startIndexField.setText("");
            this.endIndexField.setText("");
            this.dataTypeCombo.setSelectedIndex(-1);
            this.descriptionArea.setText("");
            // setSelected does not fire ActionEvents, so the Read, Write and Active label colours
            // are not updated by this reset.
            this.readCheckBox.setSelected(false);
            this.writeCheckBox.setSelected(false);
            this.activeCheckBox.setSelected(false);
            this.result = JOptionPane.OK_OPTION;
            // Disposing ends a modal setVisible call in the constructor, so the caller then sees
            // OK_OPTION from getValue.
            this.dispose();
        } catch (Exception e) {
            com.bellerel.desktop.dcdnet.dialogs.MessageDialogs.showMessageWithReport(this, "Error saving settings: " + e.getMessage(), JOptionPane.ERROR_MESSAGE,
                    com.bellerel.desktop.model.ErrorInfo.fromException(e));
        }
    }

    /**
     * Returns OK_OPTION (0) after a successful save and 2 otherwise.
     */
    public int getValue() {
        return this.result;
    }

    /**
     * Builds a fixed 1010 by 610 form with absolute positions. Moving a widget means changing its
     * AbsoluteConstraints values, which are x, y, width and height. The dialog is undecorated, so
     * it has no title bar, and Cancel and a successful Save are the two actions that close it.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        msfKeyLabel = new javax.swing.JLabel();
        nodeIdLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        dataTypeCombo = new javax.swing.JComboBox<>();
        descriptionLabel = new javax.swing.JLabel();
        descriptionScrollPane = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        cancelButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        msfKeyCombo = new javax.swing.JComboBox<>();
        dataTypeLabel = new javax.swing.JLabel();
        plcModelLabel = new javax.swing.JLabel();
        plcModelField = new javax.swing.JTextField();
        workstationIdLabel = new javax.swing.JLabel();
        nameSpaceIndexLabel = new javax.swing.JLabel();
        nameSpaceIndexField = new javax.swing.JTextField();
        unitField = new javax.swing.JTextField();
        unitLabel = new javax.swing.JLabel();
        workstationCombo = new javax.swing.JComboBox<>();
        nodeIdScrollPane = new javax.swing.JScrollPane();
        nodeIdArea = new javax.swing.JTextArea();
        arrayIndexPanel = new javax.swing.JPanel();
        startEndIndexLabel = new javax.swing.JLabel();
        startIndexField = new javax.swing.JTextField();
        endIndexField = new javax.swing.JTextField();
        indexSeparatorLabel = new javax.swing.JLabel();
        variableIdLabel = new javax.swing.JLabel();
        variableIdField = new javax.swing.JTextField();
        equipmentIdLabel = new javax.swing.JLabel();
        equipmentIdField = new javax.swing.JTextField();
        writeLabel = new javax.swing.JLabel();
        writeCheckBox = new javax.swing.JCheckBox();
        readCheckBox = new javax.swing.JCheckBox();
        readLabel = new javax.swing.JLabel();
        activeLabel = new javax.swing.JLabel();
        activeCheckBox = new javax.swing.JCheckBox();
        identifierTypeLabel = new javax.swing.JLabel();
        identifierTypeCombo = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);

        mainPanel.setBackground(new java.awt.Color(0, 51, 51));
        mainPanel.setMinimumSize(new java.awt.Dimension(1010, 610));
        mainPanel.setPreferredSize(new java.awt.Dimension(1010, 610));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        msfKeyLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        msfKeyLabel.setForeground(new java.awt.Color(255, 255, 255));
        msfKeyLabel.setText("MSF Key");
        mainPanel.add(msfKeyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 50, 250, 30));

        nodeIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        nodeIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        nodeIdLabel.setText("Node Id");
        mainPanel.add(nodeIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 260, 250, 30));

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 153, 0));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("OPC");
        // The title spans the full 1010 pixel width. The constructor replaces its text in edit
        // mode.
        mainPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1010, 50));

        dataTypeCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        dataTypeCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        // Only the popup closing is handled, so the array index panel follows choices made through
        // the popup list.
        dataTypeCombo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                dataTypeComboPopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
            }
        });
        mainPanel.add(dataTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 220, 260, 40));

        descriptionLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        descriptionLabel.setForeground(new java.awt.Color(255, 255, 255));
        descriptionLabel.setText("Description");
        mainPanel.add(descriptionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 130, 350, 30));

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
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(790, 540, 170, 50));

        saveButton.setBackground(new java.awt.Color(53, 86, 99));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        mainPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 540, 170, 50));

        msfKeyCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        msfKeyCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(msfKeyCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 80, 350, 40));

        dataTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dataTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        dataTypeLabel.setText("Data Type");
        mainPanel.add(dataTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 190, 260, 30));

        plcModelLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plcModelLabel.setForeground(new java.awt.Color(255, 255, 255));
        plcModelLabel.setText("PLC Model");
        mainPanel.add(plcModelLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 50, 350, 30));

        plcModelField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(plcModelField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 80, 350, 40));

        workstationIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        workstationIdLabel.setText("Workstation Id");
        mainPanel.add(workstationIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 120, 250, 30));

        nameSpaceIndexLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        nameSpaceIndexLabel.setForeground(new java.awt.Color(255, 255, 255));
        nameSpaceIndexLabel.setText("Name Space Index");
        mainPanel.add(nameSpaceIndexLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 370, 350, 30));

        nameSpaceIndexField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        nameSpaceIndexField.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(nameSpaceIndexField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 400, 350, 40));

        unitField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(unitField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 220, 80, 40));

        unitLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        unitLabel.setForeground(new java.awt.Color(255, 255, 255));
        unitLabel.setText("Unit");
        mainPanel.add(unitLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 190, 80, 30));

        workstationCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        workstationCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        // Only the popup opening is handled, so the list is rebuilt just before the user sees it.
        workstationCombo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                workstationComboPopupMenuWillBecomeVisible(evt);
            }
        });
        mainPanel.add(workstationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 150, 350, 40));

        nodeIdArea.setColumns(20);
        nodeIdArea.setLineWrap(true);
        nodeIdArea.setRows(5);
        nodeIdArea.setWrapStyleWord(true);
        nodeIdArea.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        nodeIdScrollPane.setViewportView(nodeIdArea);

        mainPanel.add(nodeIdScrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 290, 350, 80));

        // Left transparent so the dark main panel background shows through. Its children are
        // placed relative to this panel, which itself sits at (40, 520) in mainPanel.
        arrayIndexPanel.setOpaque(false);
        arrayIndexPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        startEndIndexLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        startEndIndexLabel.setForeground(new java.awt.Color(255, 255, 255));
        startEndIndexLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        startEndIndexLabel.setText("Start - End Index");
        arrayIndexPanel.add(startEndIndexLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 350, 30));

        startIndexField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        arrayIndexPanel.add(startIndexField, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 80, 40));

        endIndexField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        arrayIndexPanel.add(endIndexField, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 30, 80, 40));

        indexSeparatorLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        indexSeparatorLabel.setForeground(new java.awt.Color(255, 255, 255));
        indexSeparatorLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        indexSeparatorLabel.setText("-");
        arrayIndexPanel.add(indexSeparatorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 30, 190, 40));

        mainPanel.add(arrayIndexPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 520, 350, 70));

        variableIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        variableIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        variableIdLabel.setText("Variable ID");
        mainPanel.add(variableIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 230, 350, 30));

        variableIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(variableIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 260, 350, 40));

        equipmentIdLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        equipmentIdLabel.setForeground(new java.awt.Color(255, 255, 255));
        equipmentIdLabel.setText("Equipment ID");
        mainPanel.add(equipmentIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 310, 350, 30));

        equipmentIdField.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        mainPanel.add(equipmentIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 340, 350, 40));

        writeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        // Red here stands for unchecked, and writeCheckBoxActionPerformed switches it to green
        // when the box is checked.
        writeLabel.setForeground(new java.awt.Color(255, 0, 0));
        writeLabel.setText("Write");
        mainPanel.add(writeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 470, 120, 30));

        writeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        writeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeCheckBoxActionPerformed(evt);
            }
        });
        mainPanel.add(writeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 470, 30, 30));

        readCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        readCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readCheckBoxActionPerformed(evt);
            }
        });
        mainPanel.add(readCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(740, 430, 30, 30));

        readLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        readLabel.setForeground(new java.awt.Color(255, 0, 0));
        readLabel.setText("Read");
        mainPanel.add(readLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 430, 120, 30));

        activeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        activeLabel.setForeground(new java.awt.Color(0, 255, 0));
        activeLabel.setText("Active");
        mainPanel.add(activeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 430, 100, 30));

        // Active starts checked with a green label, while Read and Write start unchecked with red
        // labels. In edit mode the constructor loads the active flag from the setting.
        activeCheckBox.setSelected(true);
        activeCheckBox.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        activeCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activeCheckBoxActionPerformed(evt);
            }
        });
        mainPanel.add(activeCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(910, 430, 30, 30));

        identifierTypeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        identifierTypeLabel.setForeground(new java.awt.Color(255, 255, 255));
        identifierTypeLabel.setText("Identifier Type");
        mainPanel.add(identifierTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 440, 350, 30));

        identifierTypeCombo.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        identifierTypeCombo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.add(identifierTypeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 470, 350, 40));

        // GroupLayout stretches mainPanel to fill the content pane, and pack then sizes the dialog
        // from mainPanel's preferred 1010 by 610.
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
     * Closes without saving. result stays 2, because a successful save would already have closed
     * the dialog.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        saveSetting();
    }

    private void workstationComboPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {

        // The list is rebuilt every time the popup opens, so changes to panelWorkStationList show
        // up. The previous selection is restored by workstation id when it is still listed.
        int selectedWorkstationId = getCbSelectedWorkstationId();
        loadWorkstations();
        for (int i = 0; i < workstationCombo.getItemCount(); i++) {
            com.bellerel.desktop.model.WorkStationDto2 item = workstationCombo.getItemAt(i);
            if (item != null && item.getWorkStationId() == selectedWorkstationId) {
                workstationCombo.setSelectedIndex(i);
                break;
            }
        }

        // The renderer and combo setup are applied again after each rebuild, with the same
        // arguments as in applySettingValues.
        com.bellerel.desktop.constants.ComboBoxHelper.applyRenderer(
                workstationCombo,
                40,
                item -> item.getWorkStationId() + " || " + item.getWorkStationNo() + " || " + item.getWorkStationName()
        );
        com.bellerel.desktop.locale.CollectionUtils.configureComboBox(workstationCombo, 20);

    }
    
    /**
     * Shows the index panel for a data type whose text contains _ARRAY and hides it otherwise.
     * With no selection, the panel keeps its current visibility. A selection that changes without
     * the popup closing does not reach this handler.
     */
    private void dataTypeComboPopupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
        if(dataTypeCombo.getSelectedItem() != null) {
            String dataType = dataTypeCombo.getSelectedItem().toString();
            if(dataType.contains("_ARRAY")) {
                arrayIndexPanel.setVisible(true);
            } else {
                arrayIndexPanel.setVisible(false);
            }    
        }

    }

    /**
     * Runs on user clicks and turns the label green when checked and red when not. The constructor
     * applies the same colour rule by hand, because setSelected does not trigger this method.
     */
    private void writeCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (writeCheckBox.isSelected()){
            writeLabel.setForeground(Color.GREEN);
        }
        else{
            writeLabel.setForeground(Color.RED);
        }
    }

    /**
     * Same colour rule as for Write, applied to the Read label on each user click.
     */
    private void readCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (readCheckBox.isSelected()){
            readLabel.setForeground(Color.GREEN);
        }
        else{
            readLabel.setForeground(Color.RED);
        }
    }


    /**
     * Green when checked and red when not. Because Active starts checked, its label starts green
     * instead of red.
     */
    private void activeCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        if (activeCheckBox.isSelected()) {
            activeLabel.setForeground(Color.GREEN);
        } else {
            activeLabel.setForeground(Color.RED);
        }
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton saveButton;
    /**
     * Holds DataTypeEnum message strings, and its selected text decides whether arrayIndexPanel is
     * shown.
     */
    private javax.swing.JComboBox<String> dataTypeCombo;
    /**
     * Holds the enum values behind a leading null entry, and a selected null is saved as no
     * identifier type.
     */
    private javax.swing.JComboBox<com.bellerel.enums.NodeIdIdentifierTypeEnum> identifierTypeCombo;
    private javax.swing.JComboBox<String> msfKeyCombo;
    /**
     * Holds WorkStationDto2 items behind a leading null entry, and the whole list is rebuilt each
     * time the popup opens.
     */
    private javax.swing.JComboBox<com.bellerel.desktop.model.WorkStationDto2> workstationCombo;
    private javax.swing.JCheckBox activeCheckBox;
    private javax.swing.JCheckBox readCheckBox;
    private javax.swing.JCheckBox writeCheckBox;

    private javax.swing.JLabel indexSeparatorLabel;

    private javax.swing.JLabel msfKeyLabel;
    private javax.swing.JLabel nodeIdLabel;
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JLabel variableIdLabel;
    private javax.swing.JLabel dataTypeLabel;
    private javax.swing.JLabel startEndIndexLabel;
    private javax.swing.JLabel plcModelLabel;
    private javax.swing.JLabel workstationIdLabel;
    private javax.swing.JLabel nameSpaceIndexLabel;
    private javax.swing.JLabel equipmentIdLabel;
    private javax.swing.JLabel unitLabel;
    
    private javax.swing.JPanel mainPanel;
    private javax.swing.JScrollPane nodeIdScrollPane;
    private javax.swing.JScrollPane descriptionScrollPane;
    private javax.swing.JLabel activeLabel;
    private javax.swing.JLabel identifierTypeLabel;
    private javax.swing.JLabel readLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel writeLabel;
    /**
     * Holds the start and end index fields, and it is visible only while the data type text
     * contains _ARRAY.
     */
    private javax.swing.JPanel arrayIndexPanel;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JTextArea nodeIdArea;
    private javax.swing.JTextField endIndexField;
    private javax.swing.JTextField equipmentIdField;
    private javax.swing.JTextField nameSpaceIndexField;
    private javax.swing.JTextField plcModelField;
    private javax.swing.JTextField startIndexField;
    private javax.swing.JTextField unitField;
    private javax.swing.JTextField variableIdField;
}
