/*
 * Sends an error report by email and then tells the user whether it went out. processErrorReport
 * builds the mail body from an ErrorInfo when one is given. Otherwise it uses the message's
 * toString or a fixed fallback text. It passes that body to EmailAlertService as an ERROR_REPORT
 * alert, then shows a timed dialog over the parent. A single instance is created lazily by
 * getInstance.
 */
package com.bellerel.desktop.service;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.enums.notification.AlertMessageTypeEnum;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorReportService {

    private static final Logger logger = LoggerFactory.getLogger(ErrorReportService.class);
    private static ErrorReportService instance;

    private ErrorReportService() {}

    public static ErrorReportService getInstance() {
        if (instance == null) {
            instance = new ErrorReportService();
        }
        return instance;
    }

    /**
     * reportDto takes precedence: when it is non-null, message is ignored even if present. With a
     * null reportDto and an exception as message, the body is that exception's toString.
     */
    public void processErrorReport(JDialog parent, ErrorInfo reportDto, Object message) {
        logger.info("ErrorReportService | processErrorReport | LEVEL-1 | processing error report");

        String emailContent;
        if (reportDto != null) {
            emailContent = reportDto.buildEmailContent();
            logger.info("ErrorReportService | processErrorReport | LEVEL-2 | reportDto errorId {}",
                    reportDto.getErrorId());
        } else {
            emailContent = message != null ? message.toString() : "No error details available";
            logger.info("ErrorReportService | processErrorReport | LEVEL-3 | fallback message");
        }

        try {
            // Only IOException is caught here; runtime exceptions from sendAlert or from the
            // dialogs reach the caller.
            EmailAlertService.getInstance().sendAlert(emailContent, AlertMessageTypeEnum.ERROR_REPORT);
            logger.info("ErrorReportService | processErrorReport | LEVEL-4 | email sent successfully");

            // The success dialog appears only after sendAlert returns. On IOException the failure
            // is logged and a warning is shown; an error dialog would offer to report this failure.
            MessageDialogs.showTimedReport((Component) parent, "Error report sent successfully", JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);
        } catch (IOException e) {
            logger.error("ErrorReportService | processErrorReport | LEVEL-5 | email send failed", e);
            MessageDialogs.showTimedReport((Component) parent, "Error report could not be sent", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
        }
    }
}
