package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel's main window: a header with the connection states and the buttons that open the
 * screens no FormType reaches, and a content area that shows the panel a ChangeFormEvent names.
 */
public class MainForm extends JFrame implements ChangeFormEventListener, Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MainForm.class);
    private static final String HOME = "HOME";
    private static final Color ACTIVE = new Color(33, 120, 33);
    private static final Color INACTIVE = new Color(235, 61, 64);

    public JButton btnPersonalLogin;
    private JButton btnRfid;
    private JButton btnCloseApp;
    private JLabel lblRabbit;
    private JLabel lblPort;
    private JPanel contentPanel;
    private CardLayout contentLayout;

    public MainForm() {
        initComponents();
        LocaleManager.getInstance().addObserver(this);
    }

    private void initComponents() {
        setTitle(AppConstants.VERSION);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1280, 800));
        getContentPane().setBackground(Color.black);
        getContentPane().setLayout(new BorderLayout());

        JPanel header = new JPanel(new AbsoluteLayout());
        header.setBackground(new Color(30, 30, 30));
        header.setPreferredSize(new Dimension(1280, 70));

        lblRabbit = statusLabel();
        lblPort = statusLabel();
        btnPersonalLogin = headerButton("/com/bellerel/image/PersonalLogin36.png");
        btnRfid = headerButton("/com/bellerel/image/id-40.png");
        btnCloseApp = headerButton("/com/bellerel/image/close-icon.png");
        btnCloseApp.addActionListener(evt -> requestClose());

        header.add(lblRabbit, new AbsoluteConstraints(10, 10, 150, 50));
        header.add(lblPort, new AbsoluteConstraints(170, 10, 150, 50));
        header.add(btnPersonalLogin, new AbsoluteConstraints(560, 5, 230, 60));
        header.add(btnRfid, new AbsoluteConstraints(800, 5, 230, 60));
        header.add(btnCloseApp, new AbsoluteConstraints(1040, 5, 230, 60));
        getContentPane().add(header, BorderLayout.NORTH);

        contentLayout = new CardLayout();
        contentPanel = new JPanel(contentLayout);
        contentPanel.setBackground(Color.black);
        JPanel home = new JPanel();
        home.setBackground(Color.black);
        contentPanel.add(home, HOME);
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        setRabbitActive(false);
        setPortOpen(false);
        pack();
        setLocationRelativeTo(null);
    }

    private static JLabel statusLabel() {
        JLabel label = new JLabel();
        label.setOpaque(true);
        label.setForeground(Color.white);
        label.setFont(new Font("Tahoma", Font.BOLD, 14));
        label.setHorizontalAlignment(JLabel.CENTER);
        return label;
    }

    private JButton headerButton(String icon) {
        JButton button = new JButton();
        button.setBackground(new Color(53, 86, 99));
        button.setForeground(Color.white);
        button.setFont(new Font("Tahoma", Font.BOLD, 16));
        button.setIcon(new ImageIcon(getClass().getResource(icon)));
        return button;
    }

    @Override
    public void onLocaleChanged() {
        btnPersonalLogin.setText(AppContext.translate("switch-personal"));
        btnRfid.setText(AppContext.translate("rfid-key"));
        btnCloseApp.setText(AppContext.translate("mainSetUpForm_btn_CloseApp"));
        lblRabbit.setText(AppContext.translate("rabbit"));
        lblPort.setText(AppContext.translate("port"));
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Shows the panel of the event's FormType; BACK shows the home panel.
     */
    @Override
    public void onChangeForm(ChangeFormEvent event) {
        LOGGER.info("MainForm | onChangeForm | {}", event.getFormType());
        switch (event.getFormType()) {
            case BACK:
                showCard(HOME);
                break;
            default:
                LOGGER.warn("MainForm | onChangeForm | no panel for {}", event.getFormType());
                break;
        }
    }

    private void showCard(String name) {
        if (SwingUtilities.isEventDispatchThread()) {
            contentLayout.show(contentPanel, name);
        } else {
            SwingUtilities.invokeLater(() -> contentLayout.show(contentPanel, name));
        }
    }

    public ChangeFormEventListener getChangeFormEventListener() {
        return this;
    }

    public JButton getBtnRfid() {
        return btnRfid;
    }

    public void setRabbitActive(boolean active) {
        SwingUtilities.invokeLater(() -> lblRabbit.setBackground(active ? ACTIVE : INACTIVE));
    }

    public void setPortOpen(boolean open) {
        SwingUtilities.invokeLater(() -> lblPort.setBackground(open ? ACTIVE : INACTIVE));
    }

    /**
     * Closes the window and ends the program.
     */
    public void requestClose() {
        LOGGER.info("MainForm | requestClose");
        LocaleManager.getInstance().removeObserver(this);
        dispose();
        System.exit(0);
    }
}
