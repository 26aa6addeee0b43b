/*
 * Shows a grid of maintenance buttons above an ID and password form. Each button either sends a
 * ChangeFormEvent to the listener passed in, or sends BACK and then opens a dialog on the
 * application's main frame. The constructor builds the widgets and subscribes to the given
 * LocaleManager, so applyTexts reruns on locale changes. It also places the panel inside its own
 * undecorated JDialog, and that dialog owns the on-screen keyboard opened by clicking or pressing
 * Enter in either field. confirmLogin needs a database connection, then checks the typed password
 * against the stored hash for the typed ID. On a match it enables the IT settings button and
 * clears both fields.
 */
package com.bellerel.desktop.maintenance;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.crypto.password.StandardPasswordEncoder;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;

/**
 * Implements Localizable so the locale subject can call onLocaleChanged and read getFontContainer,
 * which returns the panel itself.
 */
public class ItSettingsPanel extends javax.swing.JPanel implements Localizable {

    Logger logger = LoggerFactory.getLogger(ItSettingsPanel.class);

    private JFrame parentFrame;
    private ChangeFormEventListener changeFormListener;
    /**
     * Checks typed passwords in confirmLogin through matches(raw, encoded), where the encoded
     * value is the one stored for the ID.
     */
    PasswordEncoder passwordEncoder = new StandardPasswordEncoder();
    /**
     * Shared EmployeeService instance; confirmLogin uses it only to look up the stored password
     * hash for an ID.
     */
    EmployeeService credentialStore = EmployeeService.getInstance();
    VirtualKeyboard textInputHandler = VirtualKeyboard.getInstance();
    /**
     * Created when the field initialises, before the constructor body runs. The constructor makes
     * it undecorated and adds this panel to it, and both field listeners pass it to the keyboard
     * as its owner.
     */
    JDialog dialog = new JDialog();

    /**
     * The warning texts (database, wrong password, missing ID, missing password, no stored
     * password) are set only by applyTexts and read only by confirmLogin.
     */
    private String dbConnectionMessage;
    private String checkPasswordMessage;
    private String enterIdMessage;


    /**
     * The LocaleManager passed to the constructor, which registers this panel with it as an
     * observer.
     */
    private LocaleManager subject;
    private String enterPasswordMessage;
    private String passwordNotFoundMessage;

    /**
     * Looks up each visible label and button text by key through AppContext.translate, replacing
     * the fixed defaults set in initComponents. It also caches the translated warning messages
     * that confirmLogin shows.
     */
    void applyTexts() {
        workstationComponentsButton.setText(AppContext.getInstance().translate("btn_workstation_components"));
        transferNotificationsButton.setText(AppContext.getInstance().translate("transfer-notifications"));
        itSettingsButton.setText(AppContext.getInstance().translate("it-setting"));
        idLabel.setText(AppContext.getInstance().translate("ID-NO"));
        passwordLabel.setText(AppContext.getInstance().translate("PASSWORD"));
        enterButton.setText(AppContext.getInstance().translate("enter"));
        cancelButton.setText(AppContext.getInstance().translate("cancel"));
        dbConnectionMessage = AppContext.getInstance().translate("PLEASE_MAKE_DB_CONNECTION");
        checkPasswordMessage = AppContext.getInstance().translate("checkPassword");
        enterIdMessage = AppContext.getInstance().translate("PLEASE_ENTER_YOUR_ID");
        enterPasswordMessage = AppContext.getInstance().translate("enter-password");
        passwordNotFoundMessage = AppContext.getInstance().translate("personalMenuForm_passwordNotFound");
        themesButton.setText(AppContext.getInstance().translate("THEMES"));
        simulationButton.setText(AppContext.getInstance().translate("SIMULATION"));
        requestComponentsButton.setText(AppContext.getInstance().translate("request-components"));
        transferButton.setText(AppContext.getInstance().translate("transfer"));
    }

    /**
     * Creates new form ItSettingsPanel
     */
    public ItSettingsPanel(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        // Must run first, because the listener registrations below use passwordField and idField,
        // which only exist once initComponents has created them.
        initComponents();
        this.parentFrame = parentFrame;
        this.changeFormListener = changeFormEventListener;
        this.subject = subject;
        // After this call the subject holds a reference to the panel and calls onLocaleChanged on
        // it.
        this.subject.addObserver(this);
        // Swing only allows setUndecorated while the dialog is not displayable, so it is set here,
        // before anything shows the dialog.
        this.dialog.setUndecorated(true);
        this.dialog.setLocationRelativeTo(parentFrame);
        // A Swing component has a single parent, so adding this panel to another container later
        // would remove it from this dialog.
        this.dialog.add(this);
        // Each field gets an action listener (Enter key) and a mouse listener (click), so either
        // way the virtual keyboard opens for that field.
        this.passwordField.addActionListener(new FieldActionListener());
        this.passwordField.addMouseListener(new FieldMouseListener());
        this.idField.addActionListener(new FieldActionListener());
        this.idField.addMouseListener(new FieldMouseListener());
		// In manual counting mode the simulation button is hidden, leaving its slot empty because
		// the themes button at the same bounds is hidden too.
		this.simulationButton.setVisible(!AppContext.getInstance().isManuelCountingMode());
    }

    @Override
    public void onLocaleChanged() {
        applyTexts();
    }


    /**
     * Opens the keyboard over the panel's dialog for whichever text component fired the action.
     * The source is cast to JTextComponent, so this listener must only be attached to text
     * components.
     */
    public class FieldActionListener implements java.awt.event.ActionListener {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            textInputHandler.showTextKeyboard(ItSettingsPanel.this.dialog, e, (JTextComponent) e.getSource());
        }

    }

    /**
     * The same as FieldActionListener, but triggered by a mouse click, with the same
     * JTextComponent cast on the event source.
     */
    public class FieldMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            textInputHandler.showTextKeyboard(ItSettingsPanel.this.dialog, e, (JTextComponent) e.getSource());
        }

    }

	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        itSettingsButton = new javax.swing.JButton();
        idField = new javax.swing.JTextField();
        enterButton = new javax.swing.JButton();
        idLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        passwordField = new javax.swing.JPasswordField();
        themesButton = new javax.swing.JButton();
        simulationButton = new javax.swing.JButton();
        transferNotificationsButton = new javax.swing.JButton();
        workstationComponentsButton = new javax.swing.JButton();
        requestComponentsButton = new javax.swing.JButton();
        transferButton = new javax.swing.JButton();

        setBackground(new java.awt.Color(0, 0, 0));
        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 102, 102), 3));
        setMinimumSize(new java.awt.Dimension(600, 500));
        setPreferredSize(new java.awt.Dimension(600, 500));
        // AbsoluteLayout places each child using the AbsoluteConstraints passed to add, given as
        // x, y, width, height. A height of -1 falls back to the component's preferred height.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        itSettingsButton.setBackground(new java.awt.Color(53, 86, 99));
        itSettingsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        itSettingsButton.setForeground(new java.awt.Color(255, 255, 255));
        // If getResource finds no image it returns null, and the ImageIcon constructor then
        // throws, so a missing icon stops the panel from being built.
        itSettingsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/it-40.png"))); // NO18N
        itSettingsButton.setText("IT SETTINGS");
        itSettingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openMainSetup(evt);
            }
        });
        add(itSettingsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 280, 70));

        idField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        add(idField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 370, 280, 42));

        enterButton.setBackground(new java.awt.Color(53, 86, 99));
        enterButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        enterButton.setForeground(new java.awt.Color(255, 255, 255));
        enterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png"))); // NO18N
        enterButton.setText("ENTER");
        enterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmLogin(evt);
            }
        });
        add(enterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 420, 280, 60));

        idLabel.setBackground(java.awt.Color.darkGray);
        idLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        idLabel.setForeground(new java.awt.Color(255, 255, 255));
        idLabel.setText("ID NO");
        add(idLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 340, 280, -1));

        passwordLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        passwordLabel.setForeground(new java.awt.Color(255, 255, 255));
        passwordLabel.setText("PASSWORD");
        add(passwordLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 340, 280, -1));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NO18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goBack(evt);
            }
        });
        add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 420, 280, 60));

        passwordField.setFont(new java.awt.Font("Tahoma", 1, 14)); // NO18N
        add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 370, 280, 42));

        themesButton.setBackground(new java.awt.Color(53, 86, 99));
        themesButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        themesButton.setForeground(new java.awt.Color(255, 255, 255));
        themesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/themes-40.png"))); // NOI18N
        themesButton.setText("Themes");
        // Themes starts disabled and hidden; applyTexts still sets its text.
        themesButton.setEnabled(false);
        themesButton.setVisible(false);
        themesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openThemes(evt);
            }
        });
        // The themes button uses the same bounds as the simulation button, so at most one of them
        // should be visible in that slot.
        add(themesButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 280, 70));

        simulationButton.setBackground(new java.awt.Color(53, 86, 99));
        simulationButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        simulationButton.setForeground(new java.awt.Color(255, 255, 255));
        simulationButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/simulation-40.png"))); // NOI18N
        simulationButton.setText("Simulation");
        simulationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openSimulation(evt);
            }
        });
        add(simulationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 280, 70));

        transferNotificationsButton.setBackground(new java.awt.Color(53, 86, 99));
        transferNotificationsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        transferNotificationsButton.setForeground(new java.awt.Color(255, 255, 255));
        transferNotificationsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png"))); // NO18N
        // Wrapping the text in HTML lets the line break split the label over two lines inside the
        // button.
        transferNotificationsButton.setText("<html>Transfer<br>Notifications</html>");
        transferNotificationsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTransferNotifications(evt);
            }
        });
        add(transferNotificationsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 280, 70));

        workstationComponentsButton.setBackground(new java.awt.Color(53, 86, 99));
        workstationComponentsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        workstationComponentsButton.setForeground(new java.awt.Color(255, 255, 255));
        workstationComponentsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/component-40.png"))); // NO18N
        workstationComponentsButton.setText("<html>Workstation<br>Components</html>");
        workstationComponentsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openWorkstationComponents(evt);
            }
        });
        add(workstationComponentsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 280, 70));

        requestComponentsButton.setBackground(new java.awt.Color(53, 86, 99));
        requestComponentsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NO18N
        requestComponentsButton.setForeground(new java.awt.Color(255, 255, 255));
        requestComponentsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/componentv2-40.png"))); // NO18N
        requestComponentsButton.setText("<html>Request<br>Components</html>");
        requestComponentsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openRequestComponents(evt);
            }
        });
        add(requestComponentsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 200, 280, 70));

        transferButton.setBackground(new java.awt.Color(53, 86, 99));
        transferButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NO18N
        transferButton.setForeground(new java.awt.Color(255, 255, 255));
        transferButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/transfer40.png"))); // NOI18N
        transferButton.setText("Transfer");
        transferButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openStockTransfer(evt);
            }
        });
        add(transferButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 110, 280, 70));
    }// </editor-fold>

    /**
     * Asks the listener to switch to the main setup form; the panel does nothing else itself.
     */
    private void openMainSetup(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_MAIN_SETUP);
        this.changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Checks the inputs in a fixed order and shows the first warning that applies. With ID "42"
     * and an empty password, for example, only the enter-password message appears. Any exception
     * along the way is logged and reported with its ErrorInfo.
     */
    private void confirmLogin(ActionEvent evt) {
        try {
            String idNo = this.idField.getText();
            String enteredPassword = this.passwordField.getText();

            // The connection check comes before the empty-field checks, so with no database only
            // the connection warning appears, even for blank input.
            if (!AppContext.getInstance().isDbConnection()) {
                MessageDialogs.showMessageWithReport(this, dbConnectionMessage, JOptionPane.WARNING_MESSAGE, null);
                return;
            }

            // Only the exact empty string counts as missing, so an ID made of spaces passes on to
            // the lookup.
            if (!"".equals(idNo)) {
                if (!"".equals(enteredPassword)) {
                    // A null result means no password is stored for this ID, which gets its own
                    // message rather than the wrong-password one.
                    String pass = credentialStore.findPasswordById(idNo);
                    if (pass != null) {
                        if (passwordEncoder.matches(enteredPassword, pass)) {
                            // On success the panel stays open and no form change is sent; the only
                            // effects are the enabled button and the cleared inputs.
                            this.itSettingsButton.setEnabled(true);
                            this.idField.setText("");
                            this.passwordField.setText("");
                        } else {
                            MessageDialogs.showMessageWithReport(this, checkPasswordMessage, JOptionPane.WARNING_MESSAGE, null);
                        }
                    } else {
                        MessageDialogs.showMessageWithReport(this, passwordNotFoundMessage, JOptionPane.WARNING_MESSAGE, null);
                    }
                } else {
                    MessageDialogs.showMessageWithReport(this, enterPasswordMessage, JOptionPane.WARNING_MESSAGE, null);
                }
            } else {
                MessageDialogs.showMessageWithReport(this, enterIdMessage, JOptionPane.WARNING_MESSAGE, null);
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // Some exceptions carry no message, for example a bare NullPointerException, so the
            // text falls back to toString to avoid showing a blank error.
            String text = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(null, text, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }
    /**
     * Sends BACK to the listener. The open-dialog handlers call this first with a null event,
     * which is allowed because the event is not read.
     */
    private void goBack(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        this.changeFormListener.onChangeForm(changeFormEvent);
    }
    private void openThemes(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.THEMES);
        this.changeFormListener.onChangeForm(changeFormEvent);
    }

    private void openSimulation(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.SIMULATION);
        this.changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Sends BACK first, then opens the transfer notification list on the main frame rather than on
     * this panel's dialog.
     */
    private void openTransferNotifications(ActionEvent evt) {
        goBack(null);
        TransferNotificationListForm2.show(AppContext.getInstance().getMainFrame(), null, false, true);
    }

    private void openWorkstationComponents(ActionEvent evt) {
        goBack(null);
        // Defers building the dialog to a later pass of the event queue, after the BACK form
        // change has been handled. Exceptions are caught inside the runnable because by then this
        // method has already returned.
        SwingUtilities.invokeLater(() -> {
            try {
                WorkStationComponentDialog componentDialog = new WorkStationComponentDialog(AppContext.getInstance().getMainFrame());
                componentDialog.setVisible(true);
                componentDialog.toFront();
                componentDialog.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.error("initValues error {}", ex.getMessage());
                String text = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                MessageDialogs.showMessageWithReport(null, text, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
            }
        });
    }

    /**
     * Sends BACK directly, which has the same effect as calling goBack, then builds the stock
     * dialog later on the event queue.
     */
    private void openRequestComponents(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        this.changeFormListener.onChangeForm(changeFormEvent);
        SwingUtilities.invokeLater(() -> {
            try {
                // The stock list is read from the current job order inside the runnable, so any
                // failure while reading it is caught and reported below along with dialog
                // construction errors.
                StockTransferNotificationDialog stockDialog = new StockTransferNotificationDialog(AppContext.getInstance().getMainFrame(), AppContext.getInstance().getJobOrder1().getStockToUseList());
                stockDialog.toFront();
                stockDialog.requestFocus();
                stockDialog.setVisible(true);
            } catch (Exception ex) {
                // Reports the error the same way as the workstation components handler: stack
                // trace, log line, then a dialog with the message or toString fallback.
                ex.printStackTrace();
                logger.error("initValues error {}", ex.getMessage());
                String text = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                MessageDialogs.showMessageWithReport(null, text, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
            }
        });

    }

    /**
     * Asks the listener to switch to the stock transfer form.
     */
    private void openStockTransfer(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.STOCK_TRANSFER);
        this.changeFormListener.onChangeForm(changeFormEvent);
    }


    private javax.swing.JButton cancelButton;
    private javax.swing.JButton enterButton;
    private javax.swing.JTextField idField;
    private javax.swing.JLabel idLabel;
    private javax.swing.JButton itSettingsButton;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JButton requestComponentsButton;
    private javax.swing.JButton simulationButton;
    private javax.swing.JButton themesButton;
    private javax.swing.JButton transferButton;
    private javax.swing.JButton transferNotificationsButton;
    private javax.swing.JButton workstationComponentsButton;

    /**
     * The Localizable hook that gives the locale code the container whose fonts it works on; here
     * that is the whole panel.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }
}
