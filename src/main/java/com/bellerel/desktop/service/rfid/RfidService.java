/*
 * Connects the panel's RFID card readers to employee login and logout. A lazily created single
 * instance registers itself as an event listener on RfidListener reader instances. These are the
 * default reader, which is opened at construction unless manual counting mode is on, and optional
 * equipment readers keyed by equipment id. Each card read stores its uid. Outside a logout check,
 * a default-reader read drives auto-login, which looks the card up, updates the card of an
 * employee already logged in, and logs in only production employees under the user limit.
 * checkRfidForLogout sets the shared checkingLogout flag, which suspends auto-login while a
 * background thread polls the stored uid for up to 30 seconds and logs out the matching employee.
 */
package com.bellerel.desktop.service.rfid;

import com.bellerel.desktop.dcdnet.dialogs.BubbleTip;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PanelInternalCommunicationService;
import com.bellerel.desktop.service2.EmployeeFinder;
import com.bellerel.dto.EquipmentDto;
import com.bellerel.dto.employee.EmployeeDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.CommunicationProtocolEnum;
import com.bellerel.enums.EmployeeGenericGroupTypeEnum;

import java.awt.Component;
import java.awt.Container;
import java.util.Optional;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RfidService implements Localizable, RfidEventListener {
    private static final Logger logger = LoggerFactory.getLogger(RfidService.class);
   /**
    * Created on the first call to getInstance. The synchronized accessor keeps concurrent first
    * calls from building two services, each of which would register with the locale manager and
    * the reader.
    */
   private static RfidService instance;
    private final AppContext appContext = AppContext.getInstance();
    private final EmployeeFinder employeeFinder = EmployeeFinder.getInstance();
    /**
     * Last card uid seen by either read callback. checkRfidForLogout clears it and then polls it,
     * so a read that arrives during the check selects the employee to log out.
     */
    private String uid;
    /**
     * True while a logout check is running. It is read by the reader callbacks and by the polling
     * thread, hence volatile. onRfidRead and rfidAutoLogin skip auto-login while it is set.
     */
    private volatile boolean checkingLogout = false;

    /**
     * Translated texts, loaded by applyMultiLang at construction and on each locale change, so
     * dialogs use the language chosen at the last change.
     */
    private String alreadyCheckingMessage;
    private String maxUserMessage;

    public static synchronized RfidService getInstance() {

            if (instance == null) {
                instance = new RfidService();
            }


        return instance;
    }

    /**
     * Failures anywhere in setup are logged and swallowed, so getInstance still returns a service
     * even if the reader could not be opened. A later call to startDefaultListener can try again.
     */
    private RfidService() {
        logger.info("RFIDService | constructor | Level - 1 | service initialized");
        try {
            LocaleManager.getInstance().addObserver(this);
            applyMultiLang();

            // When no port is configured, the fallback is written back as the system property, so
            // later reads of comport.rfid.portname find it. The local value itself is only logged
            // here.
            String rfidPort = PropertiesUtil.getInstance().getSystemProperty("comport.rfid.portname");
            if (rfidPort == null) {
                rfidPort = "/dev/msfrfid"; // default port
                PropertiesUtil.getInstance().setSystemProperty("comport.rfid.portname", rfidPort);
            }

            // In manual counting mode no reader is opened at startup. The service then receives
            // default-reader events only after startDefaultListener is called with it, as
            // checkRfidForLogout does.
            if (!appContext.isManuelCountingMode()) {
                startDefaultListener(this);
            }
            logger.info("RFIDService | constructor | Level - 2 | default RFID port: {}", rfidPort);
        } catch (Exception e) {
            logger.error("RFIDService | constructor | Level - 3 | initialization error: {}", e.getMessage(), e);
        }
    }

    @Override
    public void onLocaleChanged() {
        applyMultiLang();
    }

    /**
     * No container is supplied; on a locale change this service only refreshes its message
     * strings.
     */
    @Override
    public Container getFontContainer() {
        return null;
    }

    private void applyMultiLang() {
        alreadyCheckingMessage = AppContext.getInstance().translate("already-checking-rfid-message");
        maxUserMessage = AppContext.getInstance().translate("max-user-warning-message");
        logger.debug("RFIDService | applyMultiLang | Level - 1 | language strings updated");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // ==================== LISTENER MANAGEMENT ====================

    public void startDefaultListener(RfidEventListener eventListener)
            throws SerialPortException, InterruptedException {
        // Registers the event listener before checking whether the port is open, so it is attached
        // even when the reader is already running and start is skipped. A null listener only makes
        // sure the reader is started. Unlike the equipment variant, failures are logged and
        // rethrown to the caller.
        logger.info("RFIDService | startDefaultListener | Level - 1 | starting default listener");
        try {
            RfidListener listener = RfidListener.getInstance();

            if (eventListener != null) {
                listener.addRfidListener(eventListener);
                logger.info("RFIDService | startDefaultListener | Level - 2 | event listener added");
            }

            if (listener.isOpen()) {
                logger.info("RFIDService | startDefaultListener | Level - 3 | already connected, skipping start");
                return;
            }

            listener.start();
        } catch (Exception e) {
            logger.error("RFIDService | startDefaultListener | Level - 3 | failed: {}", e.getMessage(), e);
            throw e;
        }
    }

    public void startEquipmentListener(EquipmentDto dto, RfidEventListener eventListener) {
        if (dto == null) {
            logger.warn("RFIDService | startEquipmentListener | Level - 1 | dto is null");
            return;
        }
        logger.info("RFIDService | startEquipmentListener | Level - 2 | equipmentId: {}", dto.getEquipmentId());

        try {
            RfidListener listener = RfidListener.getInstanceForEquipment(dto);

            if (eventListener != null) {
                listener.addRfidListener(eventListener);
                logger.info("RFIDService | startEquipmentListener | Level - 3 | event listener added");
            }

            // Only serial equipment readers are started here. For other protocols the listener is
            // registered but the instance is left unstarted. Any error is logged and not rethrown.
            if (dto.getProtocolType() != null && CommunicationProtocolEnum.SERIAL.equals(dto.getProtocolType())) {
                listener.start();
            }
        } catch (Exception e) {
            logger.error("RFIDService | startEquipmentListener | Level - 4 | failed: {}", e.getMessage(), e);
        }
    }

    /**
     * Removes the reader instance stored under the given key. In this class the default reader is
     * addressed by the panel id and equipment readers by their equipment id.
     */
    public void stopListener(int instanceKey) {
        logger.info("RFIDService | stopListener | Level - 1 | stopping key: {}", instanceKey);
        RfidListener.removeInstance(instanceKey);
    }

    public void stopDefaultListener() {
        try {
            int panelId = appContext.getPanelId();
            logger.info("RFIDService | stopDefaultListener | Level - 1 | stopping default listener for panelId: {}", panelId);
            stopListener(panelId);
        } catch (Exception e) {
            logger.error("RFIDService | stopDefaultListener | Level - 2 | failed to stop default listener: {}", e.getMessage());
        }
    }

    /**
     * Only unregisters the callback; unlike stopDefaultListener, the reader instance itself is not
     * removed. When nothing is stored under the panel id, only a warning is logged.
     */
    public void detachDefaultListener(RfidEventListener eventListener) {
        try {
            int panelId = appContext.getPanelId();

            if (RfidListener.hasInstance(panelId)) {
                logger.info("RFIDService | detachDefaultListener | Level - 1 | detaching listener for panelId: {}", panelId);

                RfidListener listener = RfidListener.getInstance();

                listener.removeRfidListener(eventListener);
            } else {
                logger.warn("RFIDService | detachDefaultListener | Level - 2 | no active instance found for panelId: {}", panelId);
            }

        } catch (Exception e) {
            logger.error("RFIDService | detachDefaultListener | Level - 3 | failed: {}", e.getMessage(), e);
        }
    }

    /**
     * Same as detachDefaultListener, but for the instance keyed by the equipment id. A null dto is
     * ignored without logging.
     */
    public void detachEquipmentListener(EquipmentDto dto, RfidEventListener eventListener) {
        if (dto == null) {
            return;
        }
        if (RfidListener.hasInstance(dto.getEquipmentId())){
            logger.info("RFIDService | detachEquipmentListener | Level - 1 | detaching listener for equipmentId: {}", dto.getEquipmentId());

            RfidListener listener = RfidListener.getInstanceForEquipment(dto);
            listener.removeRfidListener(eventListener);

        }else{
            logger.warn("RFIDService | detachEquipmentListener | Level - 2 | no active instance found for equipmentId: {}", dto.getEquipmentId());
        }


    }

    /**
     * Returns null when nothing is stored under instanceKey. Otherwise the dto decides the result:
     * the equipment instance when a dto is given, the default instance when it is null.
     */
    public RfidListener getListener(int instanceKey, EquipmentDto dto) {
        if (RfidListener.hasInstance(instanceKey)) {
            logger.info("RFIDService | getListener | Level - 1 | retrieving key: {}", instanceKey);
            if (dto != null) {
                return RfidListener.getInstanceForEquipment(dto);
            }
            return RfidListener.getInstance();
        }
        return null;
    }

    // ==================== EVENT HANDLERS ====================

    @Override
    public void onRfidRead(String rfid) {
        logger.info("RFIDService | onAddRfidEvent | Level - 1 | RFID Event: {}", rfid);
        // While the RFID dialog is open, reads are dropped entirely, without even updating the
        // stored uid.
        if (appContext.isRfidDialogOpen()) {
            logger.info("RFIDService | onAddRfidEvent | Level - 2 | dialog already open, ignoring");
            return;
        }
        try {
            // The uid is stored before the auto-login checks. A running logout check, which skips
            // auto-login below, can therefore still pick the card up through getUid.
            setUid(rfid);
            if (StringUtils.isNoneBlank(rfid) &&
                    !appContext.isManuelCountingMode() &&
                    !checkingLogout) {
                logger.info("RFIDService | onAddRfidEvent | Level - 3 | processing auto-login");
                rfidAutoLogin(rfid);
            }
        } catch (Exception e) {
            logger.error("RFIDService | onAddRfidEvent | Level - 4 | error: {}", e.getMessage(), e);
        }
    }

    /**
     * Equipment reads only record the uid and never trigger auto-login. They share the uid field
     * with the default reader, so an equipment read during a logout check is polled like any other
     * card.
     */
    @Override
    public void onEquipmentRfidRead(String rfid, EquipmentDto equipmentDto) {

        logger.info("RFIDService | onAddRfidEvent | Level - 1 | RFID Event for equipmentId: {}, event: {}", equipmentDto.getEquipmentId(), rfid);
        setUid(rfid);


    }

    // ==================== CORE RFID LOGIC ====================

    private void rfidAutoLogin(String uid) {
        try {
            logger.info("RFIDService | rfidAutoLogin | Level - 1 | uid: {}", uid);

            if (uid == null) {
                logger.warn("RFIDService | rfidAutoLogin | Level - 2 | uid is null");
                return;
            }
            // Repeats the onRfidRead check because checkRfidForLogout can set the flag between
            // that check and this call.
            if (checkingLogout) {
                logger.info("RFIDService | rfidAutoLogin | Level - 3 | checking for logout, ignoring");
                return;
            }

            /* Check already logged in employees */
            PanelEmployeeDto existingEmployeeDto = appContext.getEmployeeList().stream()
                    .filter(k -> k.getRfid() != null && k.getRfid().equals(uid))
                    .findFirst()
                    .orElse(null);

            // A card already attached to a logged-in employee is ignored without any message, so
            // repeated scans of the same card do nothing.
            if (existingEmployeeDto != null) {
                logger.info("RFIDService | rfidAutoLogin | Level - 4 | employee already logged in: {}", existingEmployeeDto.getEmployeeId());
                return;
            }

            /* Look up employee by RFID */
            EmployeeDto employeeDetailDto = employeeFinder.findByRfid(uid);

            // The thrown exception is caught below and turned into the error dialog, so an unknown
            // card is reported to the user with the translated message.
            if (employeeDetailDto == null) {
                String message = String.format(appContext.translate("EMPLOYEE_WITH_RFID_NOT_FOUND"), uid);
                logger.warn("RFIDService | rfidAutoLogin | Level - 5 | {}", message);
                throw new RuntimeException(message);
            }

            showEmployeeName(employeeDetailDto.getFirstName(), employeeDetailDto.getLastName(), uid);

            /* Update RFID if employee already logged in */
            PanelEmployeeDto sameEmployee = appContext.getEmployeeList().stream()
                    .filter(item -> item.getEmployeeId() == employeeDetailDto.getEmployeeId())
                    .findFirst()
                    .orElse(null);

            // Handles a known employee who is logged in under a different card. For example, if
            // employee 42 is logged in with card A and scans card B, card B is stored on the panel
            // entry and no second login happens.
            if (sameEmployee != null) {
                logger.info("RFIDService | rfidAutoLogin | Level - 6 | updating existing employee RFID");
                sameEmployee.setRfid(uid);
                return;
            }

            loginProductionEmployee(employeeDetailDto.getEmployeeId(), employeeDetailDto.getGroupType(), uid);

        } catch (Exception e) {
            logger.error("RFIDService | rfidAutoLogin | Level - 7 | error: {}", e.getMessage(), e);
            // Some exceptions carry no message, so toString is used to keep the dialog text from
            // being null.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(
                    (Component) appContext.getMainFrame(),
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e));
        }
    }

    /**
     * Shows the first and last name, then the uid on a second line, in a bubble next to the RFID
     * button. It does nothing when the main frame or the button is not available.
     */
    private void showEmployeeName(String name, String lastName, String rfId) {
        if (appContext.getMainFrame() != null && appContext.getMainFrame().getBtnRfid() != null) {
            BubbleTip.show(appContext.getMainFrame().getBtnRfid(),
                    name + " " + lastName + " \n" + rfId, -20, 50);
            logger.debug("RFIDService | showEmployeeName | Level - 1 | displayed: {} {}", name, lastName);
        }
    }

    /**
     * Being synchronized, together with setting the flag before the worker starts, makes a second
     * call that arrives during a running check return at once instead of starting another polling
     * thread.
     */
    public synchronized void checkRfidForLogout() {
        logger.info("RFIDService | checkRFIDForLogout | Level - 1 | checkingRFIDForLogout: {}", checkingLogout);

        if (checkingLogout) {
            logger.warn("RFIDService | checkRFIDForLogout | Level - 2 | already checking, returning");
            return;
        }
        // Set here on the caller's thread, not only inside the worker, so onRfidRead stops
        // auto-login immediately and a repeated call sees the flag.
        checkingLogout = true;

        new Thread(() -> {
            // A one-element array lets the dialog thread hand the dialog it creates to the polling
            // loop, since lambdas can only capture effectively final locals.
            final JDialog[] jd = {null};
            try {
                // Clearing the uid keeps a card read before the check started from being taken as
                // the logout card.
                setUid(null);
                // While this flag is set, onRfidRead only stores the uid and does not
                // auto-login. The loop below reads that stored uid.
                checkingLogout = true;
                logger.info("RFIDService | checkRFIDForLogout | Level - 3 | starting listener");

                // Makes sure the default reader is running and this service is registered. This
                // matters in manual counting mode, where the constructor did not start the reader.
                startDefaultListener(this);

                final int waitSeconds = 30;

                // The dialog is created and shown on its own thread, so a blocking setVisible
                // cannot hold up the polling loop below.
                new Thread(() -> {
                    jd[0] = MessageDialogs.createMessageDialog(null, alreadyCheckingMessage, JOptionPane.INFORMATION_MESSAGE);
                    jd[0].setVisible(true);
                }).start();

                logger.info("RFIDService | checkRFIDForLogout | Level - 4 | waiting for RFID scan");

                // Polls the stored uid once a second. With waitSeconds at 30, the check ends after
                // at most 30 polls unless a card is read or the flag is cleared elsewhere.
                int checkSeconds = 0;
                while (checkingLogout && checkSeconds < waitSeconds) {
                    String uid = getUid();
                    logger.debug("RFIDService | checkRFIDForLogout | Level - 5 | checking uid: {}", uid);

                    if (uid != null) {
                        boolean logout = false;

                        // Check in currently logged in employees
                        PanelEmployeeDto emp = appContext.getEmployeeList().stream()
                                .filter(k -> k.getRfid() != null && k.getRfid().equals(uid))
                                .findFirst()
                                .orElse(null);
                        logger.info("RFIDService | checkRFIDForLogout | Level - 6 | found employee: {}", emp);

                        int employeeId;
                        // A card registered on a logged-in employee identifies that employee
                        // directly.
                        if (emp != null) {
                            employeeId = emp.getEmployeeId();
                            showEmployeeName(emp.getFirstName(), emp.getLastName(), uid);
                            logout = true;
                        } else {
                            // Otherwise the card is looked up, and the employee is logged out if
                            // that id is logged in under another card. An unknown card gives id 0,
                            // and the null check in the filter keeps it from matching any entry,
                            // so logout stays false.
                            EmployeeDto employeeDetailDto = employeeFinder.findByRfid(uid);
                            employeeId = employeeDetailDto == null ? 0 : employeeDetailDto.getEmployeeId();

                            // Check if same employee is logged in
                            Optional<PanelEmployeeDto> existingEmployeeDtoOptional = appContext.getEmployeeList().stream()
                                    .filter(k -> employeeDetailDto != null && k.getEmployeeId() == employeeId)
                                    .findFirst();

                            logger.info("RFIDService | checkRFIDForLogout | Level - 7 | employeeDetailDto: {}, existingEmployee: {}",
                                    employeeDetailDto, existingEmployeeDtoOptional);

                            if (existingEmployeeDtoOptional.isPresent()) {
                                logout = true;
                                showEmployeeName(employeeDetailDto.getFirstName(), employeeDetailDto.getLastName(), uid);
                            }
                        }

                        logger.info("RFIDService | checkRFIDForLogout | Level - 8 | logout: {}", logout);

                        // logOutEmployee is called only when a logged-in employee was found. An
                        // unknown or not-logged-in card just ends the check.
                        if (logout) {
                            logger.info("RFIDService | checkRFIDForLogout | Level - 9 | logging out employee: {}", employeeId);
                            PanelInternalCommunicationService.getInstance().logOutEmployee(true, employeeId);
                        }

                        if (jd[0] != null) {
                            jd[0].dispose();
                            jd[0] = null;
                        }
                        // Clearing the flag ends the loop after the current one-second sleep, so
                        // any card read finishes the check, whether it matched or not.
                        checkingLogout = false;
                    }
                    Thread.sleep(1000); // 1 saniye bekle
                    checkSeconds++;
                }

                // Reached when no card ended the loop earlier, or when a card was read on the last
                // poll. In that second case the dialog is already disposed and null, so nothing
                // more happens.
                if (checkSeconds >= waitSeconds) {
                    logger.info("RFIDService | checkRFIDForLogout | Level - 11 | timeout reached");
                    if (jd[0] != null) {
                        jd[0].dispose();
                        jd[0] = null;
                    }
                }
            } catch (Exception e) {
                logger.error("RFIDService | checkRFIDForLogout | Level - 12 | error: {}", e.getMessage(), e);
                // The waiting dialog is closed first, so it does not remain open once the check
                // has failed.
                if (jd[0] != null) {
                    jd[0].dispose();
                    jd[0] = null;
                }
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                MessageDialogs.showMessageWithReport(
                        (Component) appContext.getMainFrame(),
                        message,
                        JOptionPane.ERROR_MESSAGE,
                        ErrorInfo.fromException(e));
            } finally {
                // The flag is cleared however the worker ends, by scan, timeout or error.
                // Auto-login then resumes and checkRfidForLogout can run again.
                checkingLogout = false;
                logger.info("RFIDService | checkRFIDForLogout | Level - 13 | process completed");
            }
        }).start();
    }

    private void loginProductionEmployee(int employeeId, EmployeeGenericGroupTypeEnum type, String uid) throws Exception {
        logger.info("RFIDService | rfIdAutoLogin | Level - 1 | employeeId: {}, type: {}", employeeId, type);

        // Only employees in the PRODUCTION group may log in with a card. Others get a warning
        // naming their group type, and no login happens.
        if (type != EmployeeGenericGroupTypeEnum.PRODUCTION) {
            logger.warn("RFIDService | rfIdAutoLogin | Level - 2 | non-production employee attempted login: {}", type);
            String message = String.format(
                    appContext.translate("only-production-employee-allowed-to-login"),
                    type);
            MessageDialogs.showMessageWithReport(
                    (Component) appContext.getMainFrame(),
                    message,
                    JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        int maxUserCount = appContext.getDcdSettings().getMaxUserCount();
        // A limit of zero or less means no limit. For example, with maxUserCount 3 and three
        // employees logged in, a fourth employee's scan shows the max-user warning.
        if (maxUserCount > 0 && appContext.getEmployeeList().size() >= maxUserCount) {
            logger.warn("RFIDService | rfIdAutoLogin | Level - 3 | max user count reached: {}", maxUserCount);
            MessageDialogs.showMessageWithReport(
                    (Component) appContext.getMainFrame(),
                    maxUserMessage,
                    JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
            return;
        }

        logger.info("RFIDService | rfIdAutoLogin | Level - 4 | proceeding with login");
        // notifyEmployeeLogin runs only if loginEmployee returns normally. An exception from
        // either call propagates to rfidAutoLogin, whose catch shows it as an error dialog.
        JobOrderEndService.getInstance().loginEmployee(employeeId, true);
        PanelInternalCommunicationService.getInstance().notifyEmployeeLogin(employeeId, true);
    }



}
