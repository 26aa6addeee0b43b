/*
 * Shows a modal, undecorated dialog that identifies an employee either from an RFID card read
 * delivered through RfidService (onRfidRead) or from a key typed into the RFID field and confirmed
 * with Enter. Both inputs go through findEmployeeByRfid. It checks the employees already held in
 * AppContext and then asks EmployeeFinder, and depending on the forInfo and maintenanceCrew flags
 * it either builds a detached PanelEmployeeDto or logs the employee in through JobOrderEndService.
 * On a match the name fields, a green success message and a welcome bubble are shown, and the
 * dialog closes itself two seconds later. closeDialog runs its teardown only once, and callers
 * read getEmployeeDto and getValue after the dialog is gone.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.BubbleTip;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PanelInternalCommunicationService;
import com.bellerel.desktop.service.rfid.RfidEventListener;
import com.bellerel.desktop.service.rfid.RfidService;
import com.bellerel.desktop.service2.EmployeeFinder;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.employee.EmployeeDto;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for card reads while open and holds AppContext's RFID-dialog-open flag, setting it at
 * construction and clearing it in closeDialog.
 */
public class RfidEmployeeDialog extends javax.swing.JDialog implements Localizable, RfidEventListener {

    /**
     * Stays CANCEL unless the Cancel button sets CLOSE; no other shown path changes it.
     */
    private DialogResult dialogResult = DialogResult.CANCEL;
    private AppContext appContext = AppContext.getInstance();
    private static final Logger logger = LoggerFactory.getLogger(RfidEmployeeDialog.class);
    /**
     * Result of the most recent lookup, or null when the last read failed or nothing has been read
     * yet.
     */
    private PanelEmployeeDto employee;
    /**
     * Filled by applyTexts; if applyTexts never ran, this stays null and the max-user exception
     * then carries a null message.
     */
    private String maxUserWarningMessage;
    private boolean maintenanceCrew;
    /**
     * When true, a found employee is returned as a detached copy and is never logged in; this
     * check comes before maintenanceCrew.
     */
    private boolean forInfo;
    /**
     * Guards closeDialog, which the delayed success thread, both buttons and the window-closing
     * handler can all reach, so teardown runs once.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);

    public RfidEmployeeDialog(boolean maintenanceCrew,
                              boolean forInfo) {
        // Passing true makes the dialog modal over the main frame; the constructor itself does not
        // show it.
        super(AppContext.getInstance().getMainFrame(), true);
        // Must run first, because every widget used below is created here.
        initComponents();

        // A null reference centres the dialog on the screen instead of over the frame.
        this.setLocationRelativeTo(null);

        setAlwaysOnTop(true);
        appContext.setRfidDialogOpen(true);

        this.maintenanceCrew = maintenanceCrew;
        this.forInfo = forInfo;

        LocaleManager.getInstance().addObserver(this);
        // Passes false as onlyNumber to both helper listeners on the manual RFID field.
        attachListeners(false, rfidField);
        rfidField.requestFocus();

        try {
            // From here on card reads arrive through onRfidRead. A failure is reported but leaves
            // the dialog open without texts applied.
            RfidService.getInstance().startDefaultListener(this);
            this.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent we) {
                    // Routes a window close through the same once-only teardown as the buttons.
                    closeDialog();
                }
            });
            applyTexts();
        } catch (Exception e) {
            logger.error("EmployeeRFIDDialog initialize constructor error {}", e.getMessage());
            MessageDialogs.showMessageWithReport(this, e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));

        }
    }

    private void applyTexts() {
        nameLabel.setText(appContext.translate("name")); // NOI18N
        surnameLabel.setText(appContext.translate("surname")); // NOI18N
        messageLabel.setText(appContext.translate("started-checking-rfid-message")); // NOI18N
        maxUserWarningMessage = AppContext.getInstance().translate("max-user-warning-message");// NOI18N
        cancelButton.setText(appContext.translate("cancel")); // NOI18N
        enterButton.setText(appContext.translate("enter")); // NOI18N
        orEnterRfidLabel.setText(appContext.translate("or-enter-rfid-key")); // NOI18N
        rfidKeyLabel.setText(appContext.translate("rfid-key")); // NOI18N
    }


    @Override
    public void onLocaleChanged() {
        applyTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void closeDialog() {
        // A second caller, for example the delayed success thread after Enter has already closed
        // the dialog, returns here without detaching or disposing again.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        // In manual counting mode the default RFID listener is stopped altogether; otherwise only
        // this dialog is detached and the listener keeps running for others.
        if (!appContext.isManuelCountingMode()) {
            RfidService.getInstance().detachDefaultListener(this);
        } else {
            RfidService.getInstance().stopDefaultListener();
        }

        appContext.setRfidDialogOpen(false);
        dispose();
    }

    public PanelEmployeeDto getEmployeeDto() {
        return this.employee;
    }

    public DialogResult getValue() {
        return this.dialogResult;
    }


    /**
     * Both helpers get this dialog and the flag; what they do with text field actions and mouse
     * clicks is left to those classes.
     */
    private void attachListeners(boolean onlyNumber, JTextField textField) {

        TextFieldActionListener actionListener = new TextFieldActionListener(this, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(this, onlyNumber);

        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseAdapter);

    }

    @Override
    public void onRfidRead(String uid) {
        // The lookup shows its own warning and yields null on any failure, so this never throws.
        this.employee = findEmployeeByRfid(uid);

        if (employee != null) {
            // The bubble is raised on a separate thread; its arguments are read from the employee
            // field when that thread runs.
            new Thread(() -> showWelcomePopup(employee.getFirstName(), employee.getLastName(), uid)).start();
        }

        // Called for failures too, so a failed read clears the name fields left by an earlier
        // success.
        showLoginResult();
    }

    @Override
    public void onEquipmentRfidRead(String eventObject, EquipmentDto equipmentDto) {

    }

    /**
     * On success, fills the read-only name fields, turns the message green with a check icon, and
     * schedules the close. On failure it only blanks the fields and leaves the dialog open for
     * another read.
     */
    private void showLoginResult() {

        if (employee == null) {
            logger.info("Employee Not found ");
            nameField.setText("");
            surnameField.setText("");
            return;
        }


        logger.info("Employee  found {}", employee.getFirstName());
        nameField.setText(employee.getFirstName());
        surnameField.setText(employee.getLastName());

        messageLabel.setText(appContext.translate("SUCCESS"));
        messageLabel.setForeground(new Color(0, 255, 0));
        messageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/check-40.png")));


        // Close the dialog shortly after showing the success message
        new Thread(() -> {
            try {
                // After two seconds closeDialog runs from the finally block, so the dialog still
                // closes if this sleep is interrupted.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            } finally {
                closeDialog();
            }

        }).start();
    }


    /**
     * Resolves a uid in up to three steps. First a match by rfid in the AppContext employee list
     * returns that entry without a server lookup. Next EmployeeFinder resolves the uid to employee
     * details, and a list entry with the same id is returned with this uid stored on it. Otherwise
     * a new object is built or a login is performed. Any exception is shown as a warning and null
     * is returned.
     */
    private PanelEmployeeDto findEmployeeByRfid(String uid) {
        try {
            logger.info("LEVEL-1 rfidAutoLogin rfid {} employeeList {}", uid,
                    appContext.getEmployeeList());
            // A null uid becomes an exception so that it reaches the common warning dialog below.
            if (uid == null) {
                logger.info("LEVEL-1.1 rfidAutoLogin");
                throw new RuntimeException(" UID is null");
            }


            PanelEmployeeDto existingEmployeeDto = appContext.getEmployeeList().stream()
                    .filter(k -> k.getRfid() != null &&
                            k.getRfid().equals(uid))
                    .findFirst().orElse(null);

            if (existingEmployeeDto != null) {

                logger.info("Existing employee {}", existingEmployeeDto);
                return existingEmployeeDto;
            }

            EmployeeDto employeeDetailDto = EmployeeFinder.getInstance().findByRfid(uid);


            if (employeeDetailDto == null) {
                // The translated text is used as a format template with the uid as its argument.
                String message = String.format(appContext.translate("EMPLOYEE_WITH_RFID_NOT_FOUND"), uid);
                throw new RuntimeException(message);
            }

            // For example, if the card is unknown to the list but the finder returns id 42, and
            // the list holds id 42 without an rfid, that entry receives the uid and is returned.
            PanelEmployeeDto sameEmployee = appContext.getEmployeeList().stream()
                    .filter(item -> item.getEmployeeId() == employeeDetailDto.getEmployeeId())
                    .findFirst().orElse(null);

            if (sameEmployee != null) {
                logger.info("Existing employee {}", sameEmployee);
                sameEmployee.setRfid(uid);

                return sameEmployee;

            }

            // Builds a copy from the finder's details without touching AppContext; the rfid is not
            // set on it.
            if (forInfo) {
                PanelEmployeeDto employee = new PanelEmployeeDto();
                employee.setFirstName(employeeDetailDto.getFirstName());
                employee.setLastName(employeeDetailDto.getLastName());
                employee.setEmployeeId(employeeDetailDto.getEmployeeId());
                employee.setEmployeeNo(employeeDetailDto.getEmployeeNo());
                employee.setGenericGroupType(employeeDetailDto.getGroupType());
                employee.setPanelMaster(employeeDetailDto.getPanelMaster());
                employee.setScrapMaster(employeeDetailDto.getScrapMaster());
                employee.setEmployeeNo(employeeDetailDto.getEmployeeNo());
                return employee;

            }

            // Also skips login and the max-user check, copying the same detail fields as the
            // forInfo branch.
            if (maintenanceCrew) {
                PanelEmployeeDto maintenanceEmp = new PanelEmployeeDto();
                maintenanceEmp.setEmployeeId(employeeDetailDto.getEmployeeId());
                maintenanceEmp.setFirstName(employeeDetailDto.getFirstName());
                maintenanceEmp.setEmployeeNo(employeeDetailDto.getEmployeeNo());
                maintenanceEmp.setLastName(employeeDetailDto.getLastName());
                maintenanceEmp.setGenericGroupType(employeeDetailDto.getGroupType());
                maintenanceEmp.setPanelMaster(employeeDetailDto.getPanelMaster());
                maintenanceEmp.setScrapMaster(employeeDetailDto.getScrapMaster());
                return maintenanceEmp;
            } else {

                // Login may return null when the employee is not found in the list afterwards; a
                // minimal object is then built from the details instead.
                existingEmployeeDto = loginEmployee(employeeDetailDto.getEmployeeId());
                if (existingEmployeeDto == null) {
                    existingEmployeeDto = new PanelEmployeeDto();
                    existingEmployeeDto.setEmployeeId(employeeDetailDto.getEmployeeId());
                    existingEmployeeDto.setFirstName(employeeDetailDto.getFirstName());
                    existingEmployeeDto.setLastName(employeeDetailDto.getLastName());
                    existingEmployeeDto.setGenericGroupType(employeeDetailDto.getGroupType());
                }
                // These three fields are copied onto whichever object came out of the branch
                // above, logged-in entry or freshly built.
                existingEmployeeDto.setPanelMaster(employeeDetailDto.getPanelMaster());
                existingEmployeeDto.setScrapMaster(employeeDetailDto.getScrapMaster());
                existingEmployeeDto.setEmployeeNo(employeeDetailDto.getEmployeeNo());

                return existingEmployeeDto;
            }


        } catch (Exception e) {
            logger.error("Exception: rfidAutoLogin ", e);
            // Falls back to toString when the message is null, for example a max-user exception
            // raised before applyTexts set its text.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) null, message, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
        }


        return null;
    }

    /**
     * Checks the user limit, logs in through JobOrderEndService, then reads the employee back from
     * the AppContext list by id. A found entry becomes the active RFID employee, and the login is
     * announced to other panels whether or not it was found.
     */
    private PanelEmployeeDto loginEmployee(int employeeId) throws Exception {

        int maxUserCount = appContext.getDcdSettings().getMaxUserCount();

        // A limit of zero or less means unlimited. With a limit of 5 and five employees already
        // listed, 5 >= 5 throws and no login is attempted.
        if (maxUserCount > 0) {
            if (appContext.getEmployeeList().size() >= maxUserCount) {
                throw new RuntimeException(maxUserWarningMessage);
            }
        }

        JobOrderEndService.getInstance().loginEmployee(employeeId, true);
        PanelEmployeeDto loggedIdEMp = appContext.getEmployeeList().stream()
                .filter(item -> item.getEmployeeId() == employeeId)
                .findFirst().orElse(null);

        if (loggedIdEMp != null) {
            appContext.setActiveRfidEmployee(loggedIdEMp);
        }
        PanelInternalCommunicationService.getInstance().notifyEmployeeLogin(employeeId, true);

        return loggedIdEMp;

    }

    private void showWelcomePopup(String name, String lastName, String rfid) {
        AppContext.getInstance().getMainFrame().getBtnRfid().getLocationOnScreen();
        // Anchors the bubble to the main frame's RFID button at offset (-20, 50). With first name
        // A, last name B and uid X1 the text is "A B \nX1".
        BubbleTip.show(AppContext.getInstance().getMainFrame().getBtnRfid(),
                name + " " + lastName + " " + "\n" + rfid, -20, 50);

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        personIcon = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        nameLabel = new javax.swing.JLabel();
        surnameField = new javax.swing.JTextField();
        surnameLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        rfidKeyLabel = new javax.swing.JLabel();
        rfidField = new javax.swing.JTextField();
        orEnterRfidLabel = new javax.swing.JLabel();
        enterButton = new javax.swing.JButton();

        // The frame is undecorated, so it has no title-bar close; Cancel and Enter are the
        // on-screen ways out. Disposal on a close event also goes through closeDialog via the
        // listener added in the constructor.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        mainPanel.setBackground(new java.awt.Color(51, 51, 51));
        mainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 0), 2));
        mainPanel.setMinimumSize(new java.awt.Dimension(850, 540));
        mainPanel.setPreferredSize(new java.awt.Dimension(850, 540));
        mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        messageLabel.setFont(new java.awt.Font("Dialog", 1, 36)); // NOI18N
        messageLabel.setForeground(new java.awt.Color(255, 204, 102));
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder texts here are replaced by applyTexts when it runs.
        messageLabel.setText("Please Make Your RFID Card Read!!");
        mainPanel.add(messageLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 850, 120));

        personIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/PersonalLogin36.png"))); // NOI18N
        mainPanel.add(personIcon, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 0, -1, -1));

        // Read-only; the name fields are only written by showLoginResult.
        nameField.setEditable(false);
        nameField.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        mainPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 120, 450, 60));

        nameLabel.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        nameLabel.setForeground(new java.awt.Color(255, 255, 255));
        nameLabel.setText("Name");
        nameLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mainPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 120, 300, 60));

        surnameField.setEditable(false);
        surnameField.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        mainPanel.add(surnameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 200, 450, 60));

        surnameLabel.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        surnameLabel.setForeground(new java.awt.Color(255, 255, 255));
        surnameLabel.setText("Surname");
        surnameLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mainPanel.add(surnameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 200, 300, 60));

        cancelButton.setBackground(new java.awt.Color(235, 61, 64));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });
        mainPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 450, 200, 80));

        rfidKeyLabel.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        rfidKeyLabel.setForeground(new java.awt.Color(255, 255, 255));
        rfidKeyLabel.setText("RFID KEY");
        rfidKeyLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mainPanel.add(rfidKeyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 370, 300, 60));

        rfidField.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        // The only editable field; its text is used by onEnterClicked.
        mainPanel.add(rfidField, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 370, 450, 60));

        orEnterRfidLabel.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        orEnterRfidLabel.setForeground(new java.awt.Color(255, 204, 102));
        orEnterRfidLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        orEnterRfidLabel.setText("Or Enter RFID Key");
        mainPanel.add(orEnterRfidLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 300, 850, 70));

        enterButton.setBackground(new java.awt.Color(0, 204, 0));
        enterButton.setFont(new java.awt.Font("Tahoma", 1, 18));
        enterButton.setForeground(new java.awt.Color(255, 255, 255));
        enterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Accept.png"))); // NOI18N
        enterButton.setText("ENTER");
        enterButton.setToolTipText("");
        enterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEnterClicked(evt);
            }
        });
        mainPanel.add(enterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 450, 200, 80));

        getContentPane().add(mainPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 850, 540));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onCancelClicked(ActionEvent evt){
        // CLOSE, rather than the default CANCEL, marks an explicit user cancel for the caller.
        dialogResult = DialogResult.CLOSE;
        closeDialog();
    }

    private void onEnterClicked(ActionEvent evt){
        // Typed text takes the same lookup path as a card read. The immediate close that follows
        // cuts short the two-second success display, and the delayed close then stops at the
        // guard.
        onRfidRead(rfidField.getText());
        closeDialog();
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton enterButton;
    private javax.swing.JLabel personIcon;
    private javax.swing.JLabel rfidKeyLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel surnameLabel;
    private javax.swing.JLabel orEnterRfidLabel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTextField rfidField;
    private javax.swing.JTextField nameField;
    private javax.swing.JTextField surnameField;
    // End of variables declaration//GEN-END:variables
}
