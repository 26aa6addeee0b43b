/*
 * Modal, undecorated dialog that shows a stop cause's name and its read-only description and
 * collects an explanation typed through the on-screen keyboard. Clicking the explanation area
 * clears the translated placeholder the first time and opens VirtualKeyboard's text keyboard on
 * that area. Okay closes the dialog and keeps the text as it is; Skip empties the text first.
 * Callers read the text through getExplanation. If Okay is pressed without anyone clicking the
 * area, that text is the placeholder.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.locale.VirtualKeyboard;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.border.LineBorder;

import virtualkeyboard.gui.DialogVirtualKeyboardCalc;

public class StopCauseDialog extends javax.swing.JDialog {

    javax.swing.JDialog self;
    DialogVirtualKeyboardCalc keyboard;

    /**
     * Creates new form StopCauseDialog
     */
    public StopCauseDialog(JFrame parentFrame, String stopCauseName, String stopCauseDescr) {
        // The parent-only constructor creates the dialog modeless; setModal(true) below makes
        // setVisible block the caller.
        super(parentFrame);
        initComponents();
        self = this;

        setModal(true);
        // Runs after initComponents has packed the window, so its size is known when it is centred
        // on the screen.
        setLocationRelativeTo(null);

        causeLabel.setText(stopCauseName + " :");
        // A null description falls back to the translated word "description".
        descriptionArea.setText(stopCauseDescr != null ? stopCauseDescr : com.bellerel.desktop.config.AppContext.getInstance().translate("description"));
        explanationArea.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("click-for-explanation"));

        explanationArea.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Clears the text only while it still equals the placeholder, so an explanation
                // already typed survives later clicks.
                if (StopCauseDialog.this.explanationArea.getText().equals(com.bellerel.desktop.config.AppContext.getInstance().translate("click-for-explanation"))) {
                    StopCauseDialog.this.explanationArea.setText("");
                }
                StopCauseDialog.this.setKeyboardVisible(false);
                VirtualKeyboard.getInstance().showTextKeyboard(StopCauseDialog.this, e, explanationArea);
            }
        });
    }

    /**
     * The null check makes this a no-op while no keyboard reference is held.
     */
    private void setKeyboardVisible(boolean visible) {
        if (keyboard != null) {
            keyboard.setVisible(visible);
        }
    }

    /**
     * Returns the area's current text: the typed explanation, the placeholder, or "" after Skip.
     */
    public String getExplanation() {
        return explanationArea.getText();
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new javax.swing.JPanel();
        causePanel = new javax.swing.JPanel();
        causeLabel = new javax.swing.JLabel();
        descriptionPanel = new javax.swing.JPanel();
        descriptionScroll = new javax.swing.JScrollPane();
        descriptionArea = new javax.swing.JTextArea();
        explanationPanel = new javax.swing.JPanel();
        explanationScroll = new javax.swing.JScrollPane();
        explanationArea = new javax.swing.JTextArea();
        buttonPanel = new javax.swing.JPanel();
        skipButton = new javax.swing.JButton();
        okayButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMaximumSize(new java.awt.Dimension(1280, 720));
        setMinimumSize(new java.awt.Dimension(400, 300));
        setUndecorated(true);
        // A 1x1 grid makes mainPanel fill the whole content pane.
        getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        mainPanel.setBackground(new java.awt.Color(18, 21, 32));
        mainPanel.setBorder(new LineBorder(new Color(235, 61, 64), 5, true));
        mainPanel.setAlignmentX(0.0F);
        mainPanel.setAlignmentY(0.0F);
        mainPanel.setMaximumSize(new java.awt.Dimension(1280, 720));
        mainPanel.setMinimumSize(new java.awt.Dimension(400, 300));
        mainPanel.setPreferredSize(new java.awt.Dimension(825, 630));

        GridBagLayout pnlWrapperLayout1 = new GridBagLayout();
        pnlWrapperLayout1.columnWidths = new int[]{0, 5, 0};
        pnlWrapperLayout1.rowHeights = new int[]{0, 5, 0, 5, 0};
        mainPanel.setLayout(pnlWrapperLayout1);

        causePanel.setBackground(new java.awt.Color(18, 21, 32));
        causePanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        causePanel.setMaximumSize(new java.awt.Dimension(690, 180));
        causePanel.setMinimumSize(new java.awt.Dimension(200, 75));
        causePanel.setPreferredSize(new java.awt.Dimension(400, 150));
        causePanel.setLayout(new java.awt.GridLayout(1, 0));

        causeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        causeLabel.setForeground(new java.awt.Color(165, 208, 65));
        // Placeholder text; the constructor replaces it with the cause name.
        causeLabel.setText("jLabel1");
        causePanel.add(causeLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        mainPanel.add(causePanel, gridBagConstraints);

        descriptionPanel.setMaximumSize(new java.awt.Dimension(690, 180));
        descriptionPanel.setMinimumSize(new java.awt.Dimension(200, 75));
        descriptionPanel.setPreferredSize(new java.awt.Dimension(400, 150));
        descriptionPanel.setLayout(new java.awt.GridLayout(1, 0));

        descriptionScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        descriptionScroll.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N

        // Read-only and wrapped at word boundaries; with the horizontal scrollbar turned off, long
        // lines wrap instead of scrolling sideways.
        descriptionArea.setEditable(false);
        descriptionArea.setBackground(new java.awt.Color(248, 243, 237));
        descriptionArea.setColumns(1);
        descriptionArea.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(5);
        descriptionArea.setWrapStyleWord(true);
        descriptionScroll.setViewportView(descriptionArea);

        descriptionPanel.add(descriptionScroll);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        mainPanel.add(descriptionPanel, gridBagConstraints);

        explanationPanel.setBackground(new java.awt.Color(18, 21, 32));
        explanationPanel.setMaximumSize(new java.awt.Dimension(1280, 360));
        explanationPanel.setMinimumSize(new java.awt.Dimension(400, 150));
        explanationPanel.setPreferredSize(new java.awt.Dimension(800, 200));
        explanationPanel.setLayout(new java.awt.GridLayout(1, 0, 10, 10));

        explanationArea.setColumns(20);
        explanationArea.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        explanationArea.setRows(5);
        explanationArea.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        explanationScroll.setViewportView(explanationArea);

        explanationPanel.add(explanationScroll);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        mainPanel.add(explanationPanel, gridBagConstraints);

        buttonPanel.setBackground(new java.awt.Color(18, 21, 32));
        buttonPanel.setMinimumSize(new java.awt.Dimension(400, 75));
        buttonPanel.setPreferredSize(new java.awt.Dimension(800, 150));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        skipButton.setBackground(new java.awt.Color(53, 86, 99));
        skipButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        skipButton.setForeground(new java.awt.Color(255, 255, 255));
        skipButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/skip40.png")));
        skipButton.setText("Skip");
        skipButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        skipButton.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        skipButton.setMaximumSize(new java.awt.Dimension(150, 75));
        skipButton.setMinimumSize(new java.awt.Dimension(150, 65));
        skipButton.setPreferredSize(new java.awt.Dimension(150, 75));
        skipButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSkipClicked(evt);
            }
        });
        // No gridx is set, so the skip button takes the next free column, 0; okay is placed
        // explicitly at column 1.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 40, 10, 40);
        buttonPanel.add(skipButton, gridBagConstraints);

        okayButton.setBackground(new java.awt.Color(53, 86, 99));
        okayButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        okayButton.setForeground(new java.awt.Color(255, 255, 255));
        okayButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Ok-icon.png")));
        okayButton.setText("Okay");
        okayButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        okayButton.setMaximumSize(new java.awt.Dimension(150, 75));
        okayButton.setMinimumSize(new java.awt.Dimension(150, 65));
        okayButton.setPreferredSize(new java.awt.Dimension(150, 75));
        okayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 40, 10, 40);
        buttonPanel.add(okayButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // Sizes the window from the preferred sizes, 825x630 for the main panel, before the
        // constructor centres it.
        pack();
    }

    /**
     * Leaves the explanation text as it is for the caller and disposes the window, ending the
     * modal wait.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        getExplanation();
        this.dispose();
    }

    /**
     * Empties the text so that a caller of getExplanation receives "" after the dialog closes.
     */
    private void onSkipClicked(java.awt.event.ActionEvent evt) {
        explanationArea.setText("");
        this.dispose();
    }


    private javax.swing.JLabel causeLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel causePanel;
    private javax.swing.JPanel descriptionPanel;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JScrollPane descriptionScroll;
    private javax.swing.JScrollPane explanationScroll;
    private javax.swing.JTextArea explanationArea;
    private javax.swing.JPanel explanationPanel;
    private javax.swing.JButton okayButton;
    private javax.swing.JButton skipButton;
    private javax.swing.JPanel mainPanel;
}
