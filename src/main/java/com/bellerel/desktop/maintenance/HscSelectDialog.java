/*
 * Shows a modal, undecorated 800x600 chooser that assigns one of four HSC channels, or none, to
 * the employee passed in. The constructor builds the widgets and labels them from translations and
 * configured channel names. It then marks each channel already held by an employee in the app
 * context list with that holder's name, and leaves the button clickable only when the holder is
 * the employee being edited. Because the dialog is modal and shown from the constructor,
 * construction returns only after it closes, and the caller then reads getValue() and
 * getEmployeeDto(). A channel or manual choice is written straight into that employee object and
 * leaves the result OK; cancel or a window close yields CANCEL.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.util.DisplayUtils;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.HSCEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HscSelectDialog extends JDialog {

    /**
     * Starts as OK, so the channel buttons and the manual button report OK without setting it;
     * only cancel, a window close or a construction failure switch it to CANCEL.
     */
    private DialogResult selectionResult = DialogResult.OK;
    private AppContext appContext = AppContext.getInstance();
    private static final Logger log = LoggerFactory.getLogger(HscSelectDialog.class);
    /**
     * Holds the same object the caller passed in; the select handlers change its HSC channel in
     * place, so the caller also sees the choice through its own reference.
     */
    private PanelEmployeeDto selectedEmployee;

    public HscSelectDialog(PanelEmployeeDto employeeDto) {
        super(AppContext.getInstance().getMainFrame());
        initComponents();

        setSize(new Dimension(800, 600));
        setModal(true);
        setLocationRelativeTo(null);
        setResizable(false);
        // Must be set before refreshButtonLabels runs, because assignChannelButton compares each
        // holder's id with this employee's id.
        this.selectedEmployee = employeeDto;
        try {
            // Closing the window counts as a cancel, unlike the manual button, which keeps the OK
            // result.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent we) {
                    selectionResult = DialogResult.CANCEL;
                    closeDialog();
                }

            });

            refreshButtonLabels();

            // Blocks here until a handler disposes the dialog, because the dialog is modal.
            setVisible(true);

        } catch (Exception e) {
            // Any failure while registering the listener, labelling or showing is reported to the
            // user, and the dialog is discarded with a CANCEL result.
            log.error("EmployeeRFIDDialog initialize constructor error {}", e.getMessage());
            MessageDialogs.showMessageWithReport(this, (Object) e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            selectionResult = DialogResult.CANCEL;
            dispose();
        }

    }

    /**
     * Base labels are set first, so a channel that no employee holds keeps its configured name and
     * stays enabled; held channels are then overwritten.
     */
    private void refreshButtonLabels() {
        titleLabel.setText(appContext.translate("choose-your-hsc"));
        cancelButton.setText(appContext.translate("cancel"));
        manualButton.setText(appContext.translate("manuel"));
        hsc1Button.setText(PropertiesUtil.getInstance().getHSC1Name());
        hsc2Button.setText(PropertiesUtil.getInstance().getHSC2Name());
        hsc3Button.setText(PropertiesUtil.getInstance().getHSC3Name());
        hsc4Button.setText(PropertiesUtil.getInstance().getHSC4Name());
        // Only employees with a channel are kept, and this null filter also keeps the switch below
        // from receiving a null enum.
        List<PanelEmployeeDto> hscObserved = appContext.getEmployeeList()
                .stream().filter(item -> item.getHscChannel() != null)
                .collect(Collectors.toList());
        if (!hscObserved.isEmpty()) {
            // If two employees hold the same channel, the later one in the list decides that
            // button's text and enabled state.
            for (PanelEmployeeDto employeeDto : hscObserved) {
                switch (employeeDto.getHscChannel()) {
                    case HSC_1:
                        assignChannelButton(employeeDto, 1, hsc1Button);
                        break;
                    case HSC_2:
                        assignChannelButton(employeeDto, 2, hsc2Button);
                        break;
                    case HSC_3:
                        assignChannelButton(employeeDto, 3, hsc3Button);
                        break;
                    case HSC_4:
                        assignChannelButton(employeeDto, 4, hsc4Button);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Example: for channel 2 and an employee with first name A and last name B, the raw label is
     * the translated 'hsc' word, then ' - 2', a line break and 'AB' (names joined without a
     * space), before DisplayUtils.displayRL is applied. The button stays enabled only when the
     * holder is the employee being edited, so another employee's channel cannot be clicked, while
     * the current one can be chosen again.
     */
    private void assignChannelButton(PanelEmployeeDto employeeDto, int chanel, JButton btn) {
        String btnLabel = appContext.translate("hsc") + " - " + chanel + "\n"
                + employeeDto.getFirstName() + employeeDto.getLastName();
        btn.setText(DisplayUtils.displayRL(btnLabel));
        btn.setEnabled(employeeDto.getEmployeeId() == selectedEmployee.getEmployeeId());
    }

    private void closeDialog() {
        dispose();
    }

    public PanelEmployeeDto getEmployeeDto() {
        return selectedEmployee;
    }

    public DialogResult getValue() {
        return selectionResult;
    }


    /**
     * Builds the fixed layout: HSC1 and HSC2 on the top row, HSC3 and HSC4 below them, a
     * full-width manual button and a centred cancel button; the hard-coded texts are overwritten
     * by refreshButtonLabels.
     */
    @SuppressWarnings("unchecked")
// <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        contentPanel = new JPanel();
        titleLabel = new JLabel();
        hsc3Button = new JButton();
        hsc1Button = new JButton();
        hsc2Button = new JButton();
        hsc4Button = new JButton();
        manualButton = new JButton();
        cancelButton = new JButton();
        // With DISPOSE_ON_CLOSE, a close request disposes the dialog after the windowClosing
        // listener has already set CANCEL.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        setPreferredSize(new Dimension(800, 600));
        getContentPane().setLayout(new AbsoluteLayout());
        contentPanel.setBackground(new Color(51, 51, 51));
        contentPanel.setMinimumSize(new Dimension(800, 600));
        contentPanel.setPreferredSize(new Dimension(800, 600));
        contentPanel.setLayout(new AbsoluteLayout());
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 36)); // NOI18N
        titleLabel.setForeground(new Color(255, 204, 102));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Please Choose HSC Environment");
        contentPanel.add(titleLabel, new AbsoluteConstraints(0, 0, 800, 50));
        hsc3Button.setBackground(new Color(0, 204, 0));
        hsc3Button.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        hsc3Button.setForeground(new Color(255, 255, 255));
        hsc3Button.setText("HSC3");
        hsc3Button.setToolTipText("");
        hsc3Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc3Selected(evt);
            }
        });
        contentPanel.add(hsc3Button, new AbsoluteConstraints(50, 230, 300, 110));
        hsc1Button.setBackground(new Color(0, 204, 0));
        hsc1Button.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        hsc1Button.setForeground(new Color(255, 255, 255));
        hsc1Button.setText("HSC1");
        hsc1Button.setToolTipText("");
        hsc1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc1Selected(evt);
            }
        });
        contentPanel.add(hsc1Button, new AbsoluteConstraints(50, 90, 300, 110));
        hsc2Button.setBackground(new Color(0, 204, 0));
        hsc2Button.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        hsc2Button.setForeground(new Color(255, 255, 255));
        hsc2Button.setText("HSC2");
        hsc2Button.setToolTipText("");
        hsc2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc2Selected(evt);
            }
        });
        contentPanel.add(hsc2Button, new AbsoluteConstraints(450, 90, 300, 110));
        hsc4Button.setBackground(new Color(0, 204, 0));
        hsc4Button.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        hsc4Button.setForeground(new Color(255, 255, 255));
        hsc4Button.setText("HSC4");
        hsc4Button.setToolTipText("");
        hsc4Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc4Selected(evt);
            }
        });
        contentPanel.add(hsc4Button, new AbsoluteConstraints(450, 230, 300, 110));
        manualButton.setBackground(new Color(0, 153, 153));
        manualButton.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        manualButton.setForeground(new Color(255, 255, 255));
        manualButton.setText("MANUEL");
        manualButton.setToolTipText("");
        manualButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onManualSelected(evt);
            }
        });
        contentPanel.add(manualButton, new AbsoluteConstraints(50, 380, 700, 100));
        cancelButton.setBackground(new Color(235, 61, 64));
        cancelButton.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        cancelButton.setForeground(new Color(255, 255, 255));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        cancelButton.setText("CANCEL");
        cancelButton.setToolTipText("");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelSelected(evt);
            }
        });
        contentPanel.add(cancelButton, new AbsoluteConstraints(250, 500, 300, 80));
        getContentPane().add(contentPanel, new AbsoluteConstraints(0, 0, 800, 600));
        pack();
    }// </editor-fold>                        

    /**
     * Each channel handler only sets the channel and closes, leaving the result at OK.
     */
    private void onHsc3Selected(ActionEvent evt) {
        selectedEmployee.setHscChannel(HSCEnum.HSC_3);
        closeDialog();
    }

    private void onHsc1Selected(ActionEvent evt) {
        selectedEmployee.setHscChannel(HSCEnum.HSC_1);
        closeDialog();
    }

    private void onHsc2Selected(ActionEvent evt) {
        selectedEmployee.setHscChannel(HSCEnum.HSC_2);
        closeDialog();
    }

    private void onHsc4Selected(ActionEvent evt) {
        selectedEmployee.setHscChannel(HSCEnum.HSC_4);
        closeDialog();
    }

    /**
     * Manual clears the employee's channel instead of picking one and still reports OK, so callers
     * tell it apart from a channel choice by the null channel.
     */
    private void onManualSelected(ActionEvent evt) {
        selectedEmployee.setHscChannel(null);
        closeDialog();
    }

    /**
     * Only this button and a window close report CANCEL; the employee's channel is left as it was.
     */
    private void onCancelSelected(ActionEvent evt) {
        selectionResult = DialogResult.CANCEL;
        closeDialog();
    }

    private JButton cancelButton;
    private JButton hsc1Button;
    private JButton hsc2Button;
    private JButton hsc3Button;
    private JButton hsc4Button;
    private JButton manualButton;
    private JPanel contentPanel;
    private JLabel titleLabel;

}
