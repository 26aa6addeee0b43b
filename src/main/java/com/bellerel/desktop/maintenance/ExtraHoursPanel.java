/*
 * A panel asks how many extra hours the operator will work and, on continue, creates a work-center
 * calendar entry for the chosen workstation covering that many hours from just before now.
 * Clicking or pressing Enter in the hours field opens the numeric virtual keyboard owned by
 * parentDialog. onContinue only warns, and creates nothing, when the workstation is already in
 * working time. Every path through onContinue and onCancel ends by unregistering from
 * LocaleManager and closing the hosting window. getValue reports 0 only when onContinue completes
 * without an exception or the working-time warning, and 1 otherwise.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service2.WorkstationService;
import com.bellerel.dto.workCenterCalendar.RequestCreateWorkCenterCalendarDto;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtraHoursPanel extends javax.swing.JPanel implements Localizable {

    Logger logger = LoggerFactory.getLogger(ExtraHoursPanel.class);
    /**
     * Result flag read through getValue: it starts at 1 and becomes 0 only at the end of a
     * completed onContinue.
     */
    private int value = 1;
    /**
     * Key for the workstation entry in AppContext.panelWorkStationList, also written into the
     * calendar request.
     */
    private Integer selectedWorkStationId;
    VirtualKeyboard inputHelper = VirtualKeyboard.getInstance();

    void updateLabels() {
        messageLabel.setText(AppContext.getInstance().translate("extra_hours_for_calendar"));
        continueButton.setText(AppContext.getInstance().translate("CONTINUE"));
    }

    /**
     * The cast needs the event source to be a text component; the listener is registered only on
     * hoursField.
     */
    public class HoursActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            inputHelper.showValueKeyboard(parentDialog, e, (JTextComponent) e.getSource());
        }

    }

    public class HoursMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            inputHelper.showValueKeyboard(parentDialog, e, (JTextComponent) e.getSource());
        }

    }

    /**
     * Owner passed to the virtual keyboard; the constructor sets it before attaching the listeners
     * that use it.
     */
    JDialog parentDialog = null;

    public ExtraHoursPanel(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager localeManager, JDialog parentDialog, Integer selectedWsId) {

        initComponents();
        this.parentDialog = parentDialog;
        // Registered so onLocaleChanged can re-translate the labels; close removes the
        // registration.
        LocaleManager.getInstance().addObserver(this);
        updateLabels();
        hoursField.addActionListener(new HoursActionListener());
        hoursField.addMouseListener(new HoursMouseListener());
        value = 1;
        selectedWorkStationId = selectedWsId;
    }

    /**
     * Unregisters first, then disposes the window that contains this panel, which closes the
     * dialog hosting it.
     */
    public void close() {
        LocaleManager.getInstance().removeObserver(this);
        Window w = SwingUtilities.getWindowAncestor(this);
        w.dispose();
    }

    public int getValue() {
        return value;
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        messageLabel = new JLabel();
        continueButton = new JButton();
        hoursField = new JTextField();
        cancelButton = new JButton();

        setBackground(new Color(0, 0, 0));
        setPreferredSize(new Dimension(800, 216));

        messageLabel.setFont(new Font("Tahoma", 1, 20)); // NOI18N
        messageLabel.setForeground(new Color(255, 255, 0));
        messageLabel.setText("HOW MANY HOURS WILL YOU WORK EXTRA");
        messageLabel.setToolTipText("");

        continueButton.setBackground(Color.lightGray);
        continueButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        continueButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/Accept.png"))); // NOI18N
        continueButton.setText("CONTINUE");
        continueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onContinue(evt);
            }
        });

        hoursField.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        // The default of 8 hours is used if the operator continues without editing.
        hoursField.setText("8");

        cancelButton.setBackground(Color.lightGray);
        cancelButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(222, 222, 222)
                                        .addComponent(hoursField, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(continueButton, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(38, 38, 38)
                                        .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, 625, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(116, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(messageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(continueButton, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(hoursField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap(102, Short.MAX_VALUE))
        );
    }// </editor-fold>

    private void onCancel(ActionEvent evt) {
        close();
    }

    private void onContinue(ActionEvent evt) {
        try {
            String message = AppContext.getInstance().getLogInfo();
            logger.info(message);
            // When the workstation is already in working time the operator only sees a warning;
            // the return still passes through finally, which closes the panel, and value stays 1.
            if (AppContext.panelWorkStationList.get(selectedWorkStationId).isWorkingTime()) {
                message = AppContext.getInstance().translate("calendar-alert-2");
                int result = (Integer) MessageDialogs.showYesNo(this, message, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
                return;
            }
            // An empty field creates no calendar entry but still reaches the end of onContinue and
            // sets value to 0.
            if (!StringUtils.isEmpty(hoursField.getText())) {
                RequestCreateWorkCenterCalendarDto req = new RequestCreateWorkCenterCalendarDto();
                // Start is two minutes before now and end is start plus the entered hours: at
                // 10:00 with 8 hours the entry runs from 09:58 to 17:58.
                DateTime now = new DateTime();
                now = now.minusMinutes(2);
                req.setFromERP(false);
                req.setStartTime(now.toDate());
                // Non-numeric text throws NumberFormatException, which the catch block prints; the
                // panel closes with value still 1.
                now = now.plusHours(Integer.parseInt(hoursField.getText()));
                req.setEndTime(now.toDate());
                req.setNoUpdate(true);
                req.setPlantId(AppContext.getInstance().getPlantId());
                req.setWorkStationId(selectedWorkStationId);
                WorkstationService.getInstance().createWorkCenterCalendar(req);
                // Working times are refreshed right after the calendar entry is created.
                JobOrderEndService.getInstance().refreshWorkstationWorkingTimes();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            close();
        }

        // Reached only when the try block finished without a return or an exception.
        value = 0;
        close();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JButton continueButton;
    private JTextField hoursField;
    private JLabel messageLabel;
    // End of variables declaration

    @Override
    public void onLocaleChanged() {
        updateLabels();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }
}
