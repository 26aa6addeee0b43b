/*
 * Builds a fixed 1280 by 800 checklist window and turns the operator's entries into answer records
 * sent to the scrap cause question service. initComponents lays out the header, the column titles,
 * the buttons and the watermark panel. setupPanels must run after it, because it fills that panel
 * with a scroll pane whose view holds one fixed-size row per question, and each row carries its
 * question object as the client property "dto". onSubmit later finds those rows by walking from
 * backgroundPanel through the scroll pane's viewport into each row's children, so this nesting and
 * the "OK" and "Not OK" button texts must stay as they are. onSubmit and onCancel share the
 * formError, submitted and panelMaster fields, and callers read the outcome from isFormError once
 * the modal dialog closes.
 */
package com.bellerel.desktop.dcdnet;

import com.bellerel.desktop.dcdnet.dialog.DialogHelper;
import com.bellerel.desktop.factory.AppSession;
import com.bellerel.desktop.factory.JobOrder;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.desktop.util.NumericActionListener;
import com.bellerel.desktop.util.NumericMouseListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.MediaTableTypeEnum;
import com.multi.deneme.ComponentRegistry;
import com.multi.deneme.Refreshable;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.SoftBevelBorder;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Modal, undecorated checklist form: one row per question with a measured-value field and OK / Not
 * OK buttons; onSubmit validates the rows and sends one answer per question through
 * ScrapCauseQuestionService.
 */
public class CheckListSubmitDialog extends javax.swing.JDialog implements Refreshable {

    /**
     * Each bindInputListeners call replaces these two fields, so they hold the listeners of the
     * text field created most recently; createRowPanel relies on that to detach them from the
     * field it has just built.
     */
    private NumericActionListener numericActionListener;
    private NumericMouseListener numericMouseListener;
    /**
     * The list passed to the constructor; it may be null, as the standalone main shows, in which
     * case only placeholder rows are built.
     */
    List<ResponseScrapCauseQuestionDto> questions;
    /**
     * Used only at the end of a successful submit, to look up the panel work station entry that
     * decides whether the success message is shown.
     */
    JobOrder jobOrderData;  
    /**
     * Becomes true on a cancel, on any check the panel master refuses, on a missing login and on
     * any failed send; onSubmit resets it to false at its start, and callers read it through
     * isFormError.
     */
    private boolean formError=false;
    /**
     * Once true, onCancel no longer asks for approval and only repeats its prompt; set by an
     * approved cancel, a missing login or a failed send.
     */
    private boolean submitted=false;  
    /**
     * Set when any row comes from a work station form or when a send fails; nothing in this class
     * sets it back to false.
     */
    private boolean workStationForm =false;    
    /**
     * When true, every later validation in onSubmit is skipped without another prompt; it comes
     * from the logged-in employee or from a successful confirmPanelMaster call.
     */
    boolean  panelMaster=false;      

    /**
     * The order matters: initComponents creates backgroundPanel and packs the dialog, so the size
     * is known before it is centred and the panel exists before setupPanels fills it.
     */
    public CheckListSubmitDialog(JFrame parent, boolean modal, List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto,JobOrder jobOrderData) {
        super(parent, modal);
        initComponents();
        requestFocus();
        toFront();
        // A null argument centres the dialog on the screen rather than over the parent.
        setLocationRelativeTo(null);
        setModal(true);
        // Registers the dialog with the shared ComponentRegistry as a Refreshable; the constructor
        // that takes a JDialog parent below does neither this nor afterInit.
        ComponentRegistry.getInstance().register(this);
        afterInit();
        setupPanels(responseScrapCauseQuestionDtoListDto,jobOrderData);
        submitted=false;
    }

    public CheckListSubmitDialog(javax.swing.JDialog parent, boolean modal, List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JobOrder jobOrderData) {
        super(parent, modal);
        initComponents();
        requestFocus();
        toFront();
        setLocationRelativeTo(null);
        setModal(true);
        setupPanels(responseScrapCauseQuestionDtoListDto,jobOrderData);
        submitted = false;
    }

    /**
     * Stores the inputs, stacks one row per question top to bottom, wraps the stack in a scroll
     * pane and puts that pane in the centre of backgroundPanel, which is the path onSubmit walks
     * back down.
     */
    private void setupPanels(List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto,JobOrder jobOrderData) {
        this.questions=responseScrapCauseQuestionDtoListDto;
        this.jobOrderData=jobOrderData;
        JPanel mainPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new Color(0, 0, 0, 0)); // Set panel as transparent
                g.fillRect(0, 0, getWidth(), getHeight());  
            }
        };
        // A non-opaque panel lets Swing paint the WatermarkPanel beneath it; the fill above uses
        // alpha 0 and so leaves those pixels unchanged.
        mainPanel.setOpaque(false); 
        
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        addRows(responseScrapCauseQuestionDtoListDto, mainPanel);

        // Custom scrollpane with a thin vertical scrollbar
        JScrollPane scrollPane = createScrollPane(mainPanel);

        // BorderLayout.CENTER stretches the scroll pane over the full 1280 by 630 area that
        // backgroundPanel is given.
        backgroundPanel.setLayout(new BorderLayout());
        
        backgroundPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Builds a scroll pane in which the pane, its viewport and the rows are all see-through, so
     * the watermark shows behind every row.
     */
    private static JScrollPane createScrollPane(JPanel mainPanel) {
        JScrollPane scrollPane = new JScrollPane(mainPanel) {
            @Override
            public JScrollBar createVerticalScrollBar() {
                JScrollBar verticalScrollBar = super.createVerticalScrollBar();
                // Only the 20-pixel width matters here; the scroll pane's layout sets the bar's
                // height to match the viewport.
                verticalScrollBar.setPreferredSize(new Dimension(20, Integer.MAX_VALUE)); // Thin scrollbar
                return verticalScrollBar;
            }

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new Color(0, 0, 0, 0)); // Set scroll pane as transparent
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            @Override
            public void setOpaque(boolean isOpaque) {
                // Every setOpaque call is passed on to the viewport, and its background is set to
                // fully transparent, so the call at the end of createScrollPane keeps the viewport
                // in step with the pane.
                super.setOpaque(isOpaque);
                getViewport().setOpaque(isOpaque);
                getViewport().setBackground(new Color(0, 0, 0, 0)); // Make viewport transparent
            }
        };

        scrollPane.getViewport().setOpaque(false);
        scrollPane.getViewport().setBackground(new Color(0, 0, 0, 0));
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        // The bar is always shown, so the width left for rows never changes: 1260 pixels of row
        // plus the 20-pixel bar fill the 1280-pixel window exactly, and no horizontal bar is ever
        // needed.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        return scrollPane;
    }

    /**
     * A null or empty list yields 20 sample rows that carry no "dto" property, so onSubmit skips
     * them. Real rows alternate shades starting with the alpha-50 colour, while placeholder row 0
     * starts with the alpha-10 colour.
     */
    private void addRows(List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JPanel mainPanel) {
        if (responseScrapCauseQuestionDtoListDto != null && !responseScrapCauseQuestionDtoListDto.isEmpty()) {
            boolean isEven = false;
            // A new set of real rows starts with no panel master approval.
            panelMaster=false;
            for (ResponseScrapCauseQuestionDto dto : responseScrapCauseQuestionDtoListDto) {
                JPanel rowPanel = createRowPanel(dto, isEven);
                mainPanel.add(rowPanel);
                isEven = !isEven;
            }
        } else {
            for (int i = 0; i < 20; i++) {
                JPanel rowPanel = createPlaceholderRow(i, i % 2 == 0);
                mainPanel.add(rowPanel);
            }
        }
    }
/**
 * Builds one 1260 by 40 row with seven GridBag cells: category, question, expected, min, max,
 * measured field and OK or Not OK buttons. The data type decides which input is live: INTEGER,
 * DOUBLE and STRING use the text field, BOOLEAN uses the buttons, and no type leaves both usable.
 * A mandatory question gets a red 2-pixel border on its live input. Every row holds both inputs,
 * because onSubmit only reads rows in which it finds a text field, both buttons and a dto.
 */
private JPanel createRowPanel(ResponseScrapCauseQuestionDto dto, boolean isEven) {
    JPanel panel = new JPanel(new GridBagLayout());
    Color bg = isEven ? new Color(113, 143, 156,10) : new Color(164, 188, 199,50);
    panel.setBackground(bg);
    // onSubmit reads this property back to know which question a row answers; rows without it are
    // ignored.
    panel.putClientProperty("dto", dto);
    GridBagConstraints gbc = new GridBagConstraints();
    // With zero weights, every cell keeps its fixed width: 150 + 360 + 4 × 130 + 230 = 1260,
    // matching both the row size and the header label positions in initComponents.
    gbc.fill = GridBagConstraints.VERTICAL;  // Build the constraints for the labels
    gbc.anchor = GridBagConstraints.WEST;  // Align labels to the left
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;

// Category label
    gbc.gridx = 0;
    // Every cell is on row 0; the same constraints object is reused and only gridx changes for
    // each later cell.
    gbc.gridy = 0;  // Zero row index
    panel.add(createLabel(dto.getScrapCauseQuestionCategory().getScrapCauseQuestionCategoryName(), 150, 40), gbc);

// Question label
    gbc.gridx = 1;
    JLabel questionLabel = createLabel(dto.getScrapQuestion(), 360, 40);
    // A click on the question text constructs a QuestionMediaViewer for this question's id and the
    // QUALITY_CHECKLIST_QUESTION media type; no reference to it is kept.
    questionLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            new QuestionMediaViewer(dto.getScrapCauseQuestionId(),MediaTableTypeEnum.QUALITY_CHECKLIST_QUESTION);
        }
    });
    panel.add(questionLabel, gbc);

// Expected label
    gbc.gridx = 2;
    // The expected column shows the question's measured value; onSubmit runs its range check only
    // when this value is not null.
    panel.add(createLabel(dto.getMeasuredValue(), 130, 40), gbc);

// Min label
    gbc.gridx = 3;
    panel.add(createLabel(dto.getMinValue(), 130, 40), gbc);

// Max label
    gbc.gridx = 4;
    panel.add(createLabel(dto.getMaxValue(), 130, 40), gbc);

// MeasuredValue TextField
    gbc.gridx = 5;
    // Zero columns leaves the width entirely to the fixed 130 by 40 size set in createTextField.
    JTextField textField = createTextField(0, 130, 40);
    JPanel radioButtonPanel = createRadioPanel(230, 40, bg);
    // With no data type, both the text field and the radio buttons stay usable; the panel's own
    // enabled flag does not reach its buttons, which are enabled by default.
    if (dto.getDataType() == null) {
        textField.setEnabled(true);
        radioButtonPanel.setEnabled(true);
    } else {
        if(dto.getDataType().equals(DataTypeEnum.INTEGER) || dto.getDataType().equals(DataTypeEnum.DOUBLE) || dto.getDataType().equals(DataTypeEnum.STRING)){
            textField.setEnabled(true);
            textField.setEditable(true);
            // A JPanel's enabled state is not passed to its children, so each radio button is
            // disabled one by one.
            setRadioButtonsEnabled(radioButtonPanel, false);
            /// to change border color
            if(dto.isAnswerMust()){                
                textField.setBorder(BorderFactory.createLineBorder(Color.RED,2));  
            }
        }else if(dto.getDataType().equals(DataTypeEnum.BOOLEAN)){              
            setRadioButtonsEnabled(radioButtonPanel, true);
            textField.setBackground(bg);
            textField.setEditable(false);
            textField.setEnabled(false);
            // This works only because createTextField, a few lines above, was the last call to
            // bindInputListeners, so these fields still refer to this text field's listeners.
            textField.removeActionListener(numericActionListener);
            textField.removeMouseListener(numericMouseListener);
            if(dto.isAnswerMust()){                
                radioButtonPanel.setBorder(BorderFactory.createLineBorder(Color.RED,2));            
            }
        }
    }
    // One work station row is enough to set the flag for the whole dialog.
    if(dto.isFromWorkStationForm()){      
        this.workStationForm=true;
    }   
    panel.add(textField, gbc);

// Radio buttons panel
    gbc.gridx = 6;
    panel.add(radioButtonPanel, gbc);

// Panel boyutlarını ayarlayın
    panel.setMaximumSize(new Dimension(1260, 40));
    panel.setMinimumSize(new Dimension(1260, 40));
    panel.setPreferredSize(new Dimension(1260, 40));

    panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    return panel;
}

    /**
     * Looks only at the panel's direct children, which is where createRadioPanel puts its two
     * buttons.
     */
    private void setRadioButtonsEnabled(JPanel panel, boolean enabled) {
        for (Component comp : panel.getComponents()) {
            if (comp instanceof JRadioButton) {
                comp.setEnabled(enabled);
            }
        }
    }

    /**
     * Builds a sample row with fixed text and values, laid out like createRowPanel but without a
     * "dto" property or a row border; the index is not used.
     */
    private JPanel createPlaceholderRow(int i, boolean isEven) {
        JPanel panel = new JPanel(new GridBagLayout());
        Color bg = isEven ? new Color(113, 143, 156,10) : new Color(164, 188, 199,50);
        panel.setBackground(bg);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;  // Build the constraints for Category label
        gbc.anchor = GridBagConstraints.WEST;  // Align labels to the left
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

// Category label
        gbc.gridx = 0;
        panel.add(createLabel("Category", 150, 40), gbc);

// Question label
        gbc.gridx = 1;
        panel.add(createLabel("Question", 360, 40), gbc);

// Expected Value label
        gbc.gridx = 2;
        panel.add(createLabel("150", 130, 40), gbc);

// Min label
        gbc.gridx = 3;
        panel.add(createLabel("100", 130, 40), gbc);

// Max label
        gbc.gridx = 4;
        panel.add(createLabel("200", 130, 40), gbc);

// Measured Value text field
        gbc.gridx = 5;
        // The sample field still gets the numeric listeners, because createTextField always binds
        // them.
        JTextField textField = createTextField(0, 130, 40);
        panel.add(textField, gbc);

// Radio buttons panel
        gbc.gridx = 6;

        panel.add(createRadioPanel(230, 40, bg), gbc);

// setting preferred, min, and max size of the panel
        panel.setMaximumSize(new Dimension(1260, 40)); // Max genişlik
        panel.setMinimumSize(new Dimension(1260, 40));
        panel.setPreferredSize(new Dimension(1260, 40));
        return panel;
    }

    /**
     * Creates a new listener pair tied to this dialog for every call and overwrites the two
     * fields, so only the latest pair stays reachable from this class.
     */
    private void bindInputListeners(boolean onlyNumber, JTextField textFields) {
        numericActionListener = new NumericActionListener(this, onlyNumber);
        numericMouseListener = new NumericMouseListener(this, onlyNumber);
        textFields.addActionListener(numericActionListener);
        textFields.addMouseListener(numericMouseListener);
    }

    private JTextField createTextField(int columns, int width, int height) {
        JTextField textField = new JTextField(columns);
        Dimension size = new Dimension(width, height);
        textField.setPreferredSize(size);
        textField.setMinimumSize(size);
        textField.setMaximumSize(size); // Ensure it doesn't grow beyond this size
        // A non-opaque field lets the row's shaded background show through behind the text.
        textField.setOpaque(false);
        textField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        textField.setHorizontalAlignment(SwingConstants.CENTER);
        textField.setFont(new Font("Tahoma", Font.BOLD, 14));
        bindInputListeners(true, textField);
        return textField;
    }

    /**
     * Preferred, minimum and maximum sizes are all fixed, so the GridBag cell cannot grow or
     * shrink, and text wider than the cell is cut short by the label.
     */
    private JLabel createLabel(String text, int width, int height) {
        JLabel label = new JLabel(text);
        label.setForeground(new Color(255, 255, 255));
        label.setPreferredSize(new Dimension(width, height));
        label.setFont(new Font("Tahoma", Font.BOLD, 12));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        Dimension size = new Dimension(width, height);
        label.setPreferredSize(size);
        label.setMinimumSize(size);
        label.setMaximumSize(size);
        return label;
    }

    private JCheckBox createCheckBox(int width, int height) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        Dimension size = new Dimension(width, height);
        checkBox.setPreferredSize(size);
        checkBox.setMinimumSize(size);
        checkBox.setMaximumSize(size);
        return checkBox;
    }

    /**
     * Lays out Not OK on the left and OK on the right in a 1 by 2 grid, which matches the Measured
     * and Checking column order. The buttons are not in a ButtonGroup: the listeners below keep
     * them exclusive, and a selected button can be clicked again to clear it, which leaves neither
     * selected. onSubmit finds the buttons by their exact texts, so changing a label stops that
     * row's answer from being read.
     */
    private JPanel createRadioPanel(int width, int height, Color bg) {
        JPanel radioPanel = new JPanel();
        radioPanel.setBackground(bg);
        // The background colour is stored but not painted, because the panel is non-opaque; the
        // row's own colour shows through instead.
        radioPanel.setOpaque(false);
        radioPanel.setLayout(new GridLayout(1, 2));
        Dimension size = new Dimension(width, height);
        radioPanel.setPreferredSize(size);
        radioPanel.setMinimumSize(size);
        radioPanel.setMaximumSize(size);
        // Create radio buttons
        final JRadioButton notOkRadioButton = new JRadioButton();
        final JRadioButton okRadioButton = new JRadioButton();

        okRadioButton.setText("OK");
        notOkRadioButton.setText("Not OK");
        okRadioButton.setOpaque(false); // Make RadioButton panel transparent
        notOkRadioButton.setOpaque(false); // Make RadioButton panel transparent

        
        // Set font size and style
        Font radioButtonFont = new Font("Tahoma", Font.BOLD, 14); // Font, bold style, size 14
        notOkRadioButton.setFont(radioButtonFont);
        okRadioButton.setFont(radioButtonFont);

        // Set text color initially to white
        notOkRadioButton.setForeground(Color.WHITE);
        okRadioButton.setForeground(Color.WHITE);

        // Action listener for notOkRadioButton
        notOkRadioButton.addActionListener(e -> {
            if (notOkRadioButton.isSelected()) {
                notOkRadioButton.setForeground(Color.RED); // Set text color to red when selected
                okRadioButton.setSelected(false); // Deselect okRadioButton
                okRadioButton.setForeground(Color.WHITE); // Ensure okRadioButton text color is white
            } else {
                notOkRadioButton.setForeground(Color.WHITE); // Revert text color to white if notOkRadioButton is deselected
            }
        });

        // Action listener for okRadioButton
        okRadioButton.addActionListener(e -> {
            if (okRadioButton.isSelected()) {
                okRadioButton.setForeground(Color.GREEN); // Set text color to green when selected
                notOkRadioButton.setSelected(false); // Deselect notOkRadioButton
                notOkRadioButton.setForeground(Color.WHITE); // Ensure notOkRadioButton text color is white
            } else {
                okRadioButton.setForeground(Color.WHITE); // Revert text color to white if okRadioButton is deselected
            }
        });

        // Add radio buttons to the panel
        radioPanel.add(notOkRadioButton);
        radioPanel.add(okRadioButton);
        return radioPanel;
    }

    private void afterInit() {
    }

    @Override
    public void refresh() {
        afterInit();
    }

    /**
     * Paints the normal button, then fills its whole area with the background colour and draws the
     * text at the left inset, so the standard radio indicator is covered. For a height of 40 and a
     * 14-point font, the baseline is 40/2 + 14/2 - 2 = 25.
     */
    public class FlatRadioButton extends JRadioButton {

        public FlatRadioButton(String text) {
            super(text);
            setFocusPainted(false);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setOpaque(true);
            setBackground(Color.WHITE);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(getForeground());
            g.drawString(getText(), getInsets().left, getHeight() / 2 + getFont().getSize() / 2 - 2);
        }

        @Override
        protected void paintBorder(Graphics g) {
            // No border is painted
        }

    }
    
    /**
     * Paints its background colour first through super, then draws the checklist image centred at
     * 20 percent opacity. For an image 256 pixels square in the 1280 by 630 area, it lands at x =
     * (1280 - 256) / 2 = 512 and y = (630 - 256) / 2 = 187.
     */
    private static class WatermarkPanel extends JPanel {
        private final ImageIcon watermarkIcon;
        private final float opacity;

        public WatermarkPanel() {
            watermarkIcon = new ImageIcon(getClass().getResource("/com/bellerel/image/checklist-watermark-256.png"));
            opacity = 0.20f; // transparency
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            // 20% opacity
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));

            // Watermark center
            Image image = watermarkIcon.getImage();
            int iconWidth = image.getWidth(this);
            int iconHeight = image.getHeight(this);
            // If the image is larger than the panel, x or y turns negative and the image is
            // cropped evenly on both sides.
            int x = (getWidth() - iconWidth) / 2;
            int y = (getHeight() - iconHeight) / 2;

            g2d.drawImage(image, x, y, this);
            g2d.dispose();
        }
    }

    // region UI
    private void initComponents() {

        headerPanel = new JPanel();
        headerLabel = new JLabel();
        informationPanel = new JPanel();
        submitButton = new JButton();
        cancelButton = new JButton();
        categoryLabel = new JLabel();
        questionLabel = new JLabel();
        expectedLabel = new JLabel();
        minLabel = new JLabel();
        maxLabel = new JLabel();
        measuredLabel = new JLabel();
        checkLabel = new JLabel();
        backgroundPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Without decorations there is no title-bar close control, so Submit and Cancel are the
        // on-screen ways out.
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        headerPanel.setBackground(new java.awt.Color(0, 51, 51));
        headerPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerPanel.setName("pnlHeader"); // NOI18N
        headerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        headerLabel.setForeground(new java.awt.Color(255, 204, 51));
        headerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headerLabel.setText("CHECKLIST SUBMIT FORM");
        headerLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerLabel.setName("lblHeader"); // NOI18N
        headerPanel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        getContentPane().add(headerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 51, 51), 2));
        informationPanel.setName("pnlInformations"); // NOI18N
        informationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        submitButton.setBackground(new java.awt.Color(0, 204, 51));
        submitButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        submitButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/submit-40.png"))); // NOI18N
        submitButton.setText("Submit");
        submitButton.setName("btnSubmit"); // NOI18N
        // Both buttons call private handlers on this dialog through method references.
        submitButton.addActionListener(this::onSubmit);
        informationPanel.add(submitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1090, 10, 170, 50));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setName("btnCancel"); // NOI18N
        cancelButton.addActionListener(this::onCancel);
        informationPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(910, 10, 170, 50));

        categoryLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        categoryLabel.setForeground(new java.awt.Color(255, 255, 255));
        categoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        categoryLabel.setText("Catagory");
        categoryLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        categoryLabel.setName("lblCatagory"); // NOI18N
        informationPanel.add(categoryLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 150, 40));

        questionLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        questionLabel.setForeground(new java.awt.Color(255, 255, 255));
        questionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        questionLabel.setText("Question");
        questionLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        questionLabel.setName("lblQuestion"); // NOI18N
        informationPanel.add(questionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 80, 360, 40));

        expectedLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        expectedLabel.setForeground(new java.awt.Color(255, 255, 255));
        expectedLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        expectedLabel.setText("Expected");
        expectedLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        expectedLabel.setName("lblExpectedValue"); // NOI18N
        informationPanel.add(expectedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 80, 130, 40));

        minLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        minLabel.setForeground(new java.awt.Color(255, 255, 255));
        minLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        minLabel.setText("Min");
        minLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        minLabel.setName("lblMinValue"); // NOI18N
        informationPanel.add(minLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 80, 130, 40));

        maxLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        maxLabel.setForeground(new java.awt.Color(255, 255, 255));
        maxLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        maxLabel.setText("Max");
        maxLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        maxLabel.setName("lblMaxValue"); // NOI18N
        informationPanel.add(maxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 80, 130, 40));

        measuredLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        measuredLabel.setForeground(new java.awt.Color(255, 255, 255));
        measuredLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        measuredLabel.setText("Measured");
        measuredLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        measuredLabel.setName("lblMeasuredValue"); // NOI18N
        informationPanel.add(measuredLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(900, 80, 130, 40));

        checkLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        checkLabel.setForeground(new java.awt.Color(255, 255, 255));
        checkLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkLabel.setText("Checking");
        checkLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        checkLabel.setName("lblCheck"); // NOI18N
        informationPanel.add(checkLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1030, 80, 230, 40));

        getContentPane().add(informationPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1280, 120));

        // The field is replaced here by a WatermarkPanel, and setupPanels later adds the scroll
        // pane to this instance, which is the one onSubmit searches.
        backgroundPanel = new WatermarkPanel();
        backgroundPanel.setBackground(new java.awt.Color(0, 51, 51));
        backgroundPanel.setMinimumSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setName("pnlBackrgound"); // NOI18N
        backgroundPanel.setPreferredSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setLayout(new BorderLayout());
        // The explicit 630-pixel height in the constraints sets the visible area, not the
        // 760-pixel preferred size above.
        getContentPane().add(backgroundPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 170, 1280, 630));

        // Packing here gives the dialog its 1280 by 800 size before the constructors centre it.
        pack();
    }

    /**
     * Because of the short-circuit, confirmPanelMaster is asked only while submitted is false. An
     * approved cancel still sets formError, so a caller sees isFormError as true whether it was
     * cancelled or refused.
     */
    private void onCancel(ActionEvent evt) {
        // Cancel is honoured only before a submission has been marked and after the panel master
        // approves; otherwise the dialog stays open with the prompt to finish the checklist.
        if(!submitted && CollectionUtils.confirmPanelMaster(this)){
            panelMaster=true;
            submitted=true;
            if (submitted) {
                formError = true;
                dispose();
            }else{
               DialogHelper.showMessage(null, "PLEASE FIRST COMPLETE CHECKLIST!", JOptionPane.ERROR_MESSAGE);  
            }
            
        }else{
           DialogHelper.showMessage(null, "PLEASE FIRST COMPLETE CHECKLIST!", JOptionPane.ERROR_MESSAGE);   
           // A refused cancel also counts as an error, but the dialog stays open for another
           // attempt.
           formError = true;
        }              
    }

    // Validates the entered answers and submits them
    private void onSubmit(ActionEvent evt) {
        try {
            // With no logged-in employee, panelMaster keeps its earlier value; otherwise the
            // employee's own flag replaces it, which can turn an earlier approval back to false.
            PanelEmployeeDto emp = AppSession.getInstance().getCurrentModeEmployee();
            if (emp != null) {
                panelMaster = emp.getPanelMaster();                
            }
            // A retry after a blocked attempt starts from a clean state.
            formError = false;
            List<RequestCreateScrapCauseQuestionAnswerDto> answerList = new ArrayList<>();
            // One timestamp is shared by the create, update and finish dates of every answer in
            // this submit.
            Date now = new Date();
            boolean isAnswerMissing = false;
            // Iterate through Components
            for (Component component : backgroundPanel.getComponents()) {
                if (component instanceof JScrollPane) {
                    JScrollPane scrollPane = (JScrollPane) component;
                    JViewport viewport = scrollPane.getViewport();
                    Component viewComponent = viewport.getView();

                    if (viewComponent instanceof JPanel) {
                        JPanel mainPanel = (JPanel) viewComponent;

                        // Iterate through mainPanel
                        for (Component panelComponent : mainPanel.getComponents()) {
                            if (panelComponent instanceof JPanel) {
                                JPanel rowPanel = (JPanel) panelComponent;
                                ResponseScrapCauseQuestionDto dto = (ResponseScrapCauseQuestionDto) rowPanel.getClientProperty("dto");

                                JTextField txtFldMeasuredValue = null;
                                JRadioButton okRadioButton = null;
                                JRadioButton notOkRadioButton = null;

                                // Labels match neither test and are passed over; each row has
                                // exactly one text field and one inner panel, so the variables end
                                // up holding those.
                                for (Component rowComponent : rowPanel.getComponents()) {
                                    if (rowComponent instanceof JTextField) {
                                        txtFldMeasuredValue = (JTextField) rowComponent;
                                    } else if (rowComponent instanceof JPanel) {
                                        JPanel radioPanel = (JPanel) rowComponent;
                                        for (Component radioComponent : radioPanel.getComponents()) {
                                            if (radioComponent instanceof JRadioButton) {
                                                JRadioButton radioButton = (JRadioButton) radioComponent;
                                                if ("OK".equals(radioButton.getText())) {
                                                    okRadioButton = radioButton;
                                                } else if ("Not OK".equals(radioButton.getText())) {
                                                    notOkRadioButton = radioButton;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Placeholder rows have no dto and fail this test, so they add no
                                // answer.
                                if (txtFldMeasuredValue != null && okRadioButton != null && notOkRadioButton != null && dto != null) {
                                    String measuredValue = txtFldMeasuredValue.getText();
                                    boolean isOkSelected = okRadioButton.isSelected();
                                    boolean isNotOkSelected = notOkRadioButton.isSelected();

                                    // Required Checks
                                    if (dto.isAnswerMust()) {
                                        if (dto.getDataType().equals(DataTypeEnum.INTEGER) || dto.getDataType().equals(DataTypeEnum.DOUBLE)
                                                || dto.getDataType().equals(DataTypeEnum.STRING)) {
                                            // A value of spaces counts as missing, because it is
                                            // trimmed before the check.
                                            isAnswerMissing = measuredValue == null || measuredValue.trim().isEmpty();
                                        } else if (dto.getDataType().equals(DataTypeEnum.BOOLEAN)) {
                                            isAnswerMissing = !isOkSelected && !isNotOkSelected;
                                        }
                                        if (isAnswerMissing && !panelMaster) {
                                            // The message is shown first; the submission stops
                                            // only if the panel master then refuses, and approval
                                            // lets the rest through as panel master.
                                            DialogHelper.showMessage(null, "PLEASE ANSWER MANDATORY FIELDS!" + "->Question(" + dto.getScrapQuestion() + ").  Only the panel master can send this message.", JOptionPane.ERROR_MESSAGE);
                                            if(!CollectionUtils.confirmPanelMaster(this)){                                                
                                                formError = true;
                                                return;
                                            }else{
                                                panelMaster=true;
                                            }                                            
                                        }
                                    }

                                    // A Not OK choice on a BOOLEAN question is rejected unless the
                                    // question accepts Not OK, comes from a scrap form, or a panel
                                    // master is present.
                                    if (!dto.getNotOkAcceptable() && dto.getDataType().equals(DataTypeEnum.BOOLEAN)
                                            && isNotOkSelected && !dto.isFromScrapForm() && !panelMaster) {
                                        // Set the error message
                                        DialogHelper.showMessage(null, "NOT-OK IS NOT ACCEPTABLE -> Question(" + dto.getScrapQuestion() + "). You entered (" + isNotOkSelected + ")." + " Only the panel master can send this message.", JOptionPane.ERROR_MESSAGE);
                                        if(!CollectionUtils.confirmPanelMaster(this)){                                                
                                                formError = true;
                                                return;
                                            }else{
                                                panelMaster=true;
                                        }
                                    } else if (!dto.getDataType().equals(DataTypeEnum.BOOLEAN) && !dto.getNotOkAcceptable()
                                            && !notOkRadioButton.isSelected() && !okRadioButton.isSelected() && dto.getMeasuredValue() != null) {                                        
                                        String rawMeasuredValue = txtFldMeasuredValue.getText();
                                        String minStr = dto.getMinValue();
                                        String maxStr = dto.getMaxValue();

                                        String actualMeasured = (rawMeasuredValue != null) ? rawMeasuredValue.trim() : "";
                                        Double actualValue = null;
                                        // Min and max are parsed before the measured value, so a
                                        // min or max that is not a number throws here and ends in
                                        // the outer catch.
                                        Double minValue = Double.parseDouble(minStr.trim());
                                        Double maxValue = Double.parseDouble(maxStr.trim());
                                        
                                        // Unlike the other checks, approval is asked first here,
                                        // and the message appears only after the panel master
                                        // refuses.
                                        if (actualMeasured.isEmpty() && !panelMaster) {
                                            if(!CollectionUtils.confirmPanelMaster(this)){                                                
                                                DialogHelper.showMessage(null, "Measured value cannot be empty.", JOptionPane.ERROR_MESSAGE);                                                
                                                formError = true;
                                                return;
                                            }else{
                                            panelMaster = true;
                                            }
                                        }
                                        // 2. Parse measured value safely
                                        try {
                                            // Empty text is not parsed and leaves actualValue
                                            // null; other non-numeric text ends the
                                            // submission with formError set.
                                            if (!actualMeasured.isEmpty()) {
                                                actualValue = Double.parseDouble(actualMeasured);
                                            }
                                        } catch (NumberFormatException e) {
                                            DialogHelper.showMessage(null, "Invalid measured value. Please enter a valid number.", JOptionPane.ERROR_MESSAGE);
                                            formError = true;
                                            return;
                                        }
                                        // 3. Validate range or exact match
                                        if (minValue != null && maxValue != null && !dto.isFromScrapForm() && !panelMaster) {
                                            // Equal bounds require an exact value: with min and
                                            // max both 5, an entry of 5 parses to 5.0 and passes,
                                            // while 5.1 is rejected.
                                            if (minValue.equals(maxValue)) {
                                                // Exact match check
                                                if (actualValue != null && !actualValue.equals(minValue)) {                                                                                                                                 
                                                        DialogHelper.showMessage(null,
                                                                "NOT-OK IS NOT ACCEPTABLE -> Question(" + dto.getScrapQuestion() + "). "
                                                                + "You entered (" + actualValue + ").  Only the panel master can send this message.",
                                                                JOptionPane.ERROR_MESSAGE);
                                                        if(!CollectionUtils.confirmPanelMaster(this)){                                                
                                                            formError = true;
                                                            return;
                                                        }else{
                                                            panelMaster=true;
                                                        }
                                                }
                                            } else {
                                                // Range check
                                                if (actualValue != null
                                                        && (actualValue < minValue || (actualValue > maxValue && !panelMaster))) {
                                                    DialogHelper.showMessage(null,
                                                            "NOT-OK IS NOT ACCEPTABLE -> Question(" + dto.getScrapQuestion() + "). "
                                                            + "You entered (" + actualValue + ").  Only the panel master can send this message.",
                                                            JOptionPane.ERROR_MESSAGE);
                                                    if(!CollectionUtils.confirmPanelMaster(this)){                                                
                                                            formError = true;
                                                            return;
                                                     }else{
                                                            panelMaster=true;
                                                     }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // Always add the answer if not blocked
                                    RequestCreateScrapCauseQuestionAnswerDto answerDto = new RequestCreateScrapCauseQuestionAnswerDto();
                                    answerDto.setScrapCauseQuestionId(dto.getScrapCauseQuestionId());

                                    if (dto.getDataType().equals(DataTypeEnum.INTEGER) || dto.getDataType().equals(DataTypeEnum.DOUBLE)
                                            || dto.getDataType().equals(DataTypeEnum.STRING)) {
                                        // The text is sent untrimmed, exactly as typed.
                                        answerDto.setMeasuredValue(measuredValue);
                                    } else if (dto.getDataType().equals(DataTypeEnum.BOOLEAN)) {
                                        // Only an OK choice sends "true"; Not OK and no choice
                                        // both send "false".
                                        answerDto.setMeasuredValue(isOkSelected ? "true" : "false");
                                    }

                                    // This is checked for each row; it sets submitted, so
                                    // afterwards Cancel only repeats its prompt instead of
                                    // closing.
                                    if (AppSession.getInstance().getCurrentModeEmployee() == null) {
                                        DialogHelper.showMessage(null, "PLEASE FIRST LOGIN", JOptionPane.ERROR_MESSAGE);                                                
                                        formError = true;
                                        submitted = true;
                                        return;
                                    }

                                    answerDto.setReportedById(AppSession.getInstance().getCurrentModeEmployee().getEmployeeId());
                                    answerDto.setCreateDate(now);
                                    answerDto.setUpdateDate(now);
                                    // The shift comes from the session, not from the question.
                                    answerDto.setShiftId(AppSession.getInstance().getShiftId());

                                    answerDto.setEnteredManuel(true);
                                    answerDto.setEnteredAutomatic(false);

                                    // The first matching source form wins, and tempId becomes the
                                    // scrap, stop, job order operation or work station id
                                    // depending on that form; the three job order forms fill the
                                    // same two fields.
                                    if (dto.getScrapCause() != null && dto.isFromScrapForm()) {
                                        answerDto.setScrapCauseId(dto.getScrapCause().getScrapCauseId());
                                        answerDto.setScrapId(dto.getTempId());
                                    } else if (dto.getStopCause() != null && dto.isFromStopForm()) {
                                        answerDto.setStopCauseId(dto.getStopCause().getStopCauseId());
                                        answerDto.setStopId(dto.getTempId());
                                    } else if (dto.getStock() != null && dto.isFromJobOrderStartForm()) {
                                        answerDto.setJobOrderOperationId(dto.getTempId());
                                        answerDto.setStockId(dto.getStockId());
                                    } else if (dto.getStock() != null && dto.isFromJobOrderEndForm()) {
                                        answerDto.setJobOrderOperationId(dto.getTempId());
                                        answerDto.setStockId(dto.getStockId());
                                    } else if (dto.getStock() != null && dto.isFromJobOrderSetupEndForm()) {
                                        answerDto.setJobOrderOperationId(dto.getTempId());
                                        answerDto.setStockId(dto.getStockId());
                                    } else if (dto.getWorkStation() != null && dto.isFromWorkStationForm()) {
                                        answerDto.setWorkStationId(dto.getTempId());
                                        // Only flags that are set and true are copied; a null or
                                        // false flag leaves the answer's own default.
                                        if (dto.getShiftlyCheck() != null && dto.getShiftlyCheck()) {
                                            answerDto.setShiftlyCheck(true);
                                        }
                                        if (dto.getDailyCheck() != null && dto.getDailyCheck()) {
                                            answerDto.setDailyCheck(true);
                                        }
                                        if (dto.getWeeklyCheck() != null && dto.getWeeklyCheck()) {
                                            answerDto.setWeeklyCheck(true);
                                        }
                                        if (dto.getMonthlyCheck() != null && dto.getMonthlyCheck()) {
                                            answerDto.setMonthlyCheck(true);
                                        }
                                    }

                                    answerDto.setCheckFinishDate(now);

                                    answerList.add(answerDto);
                                }
                            }
                        }
                    }
                }
            }

            // isAnswerMissing holds the result of the most recent mandatory-row check only; a
            // missing answer is sent only once the panel master has approved it.
            if (!isAnswerMissing || panelMaster) {                
                // Answers are sent one at a time in row order; a failed send shows its message and
                // the loop goes on with the remaining answers.
                for (RequestCreateScrapCauseQuestionAnswerDto answer : answerList) {
                    try {
                        ScrapCauseQuestionService.getInstance().createAnswer(answer);
                    } catch (IOException e) {
                        formError = true;                        
                        String message = e.getMessage();
                        if (message == null) {
                            // Falls back to the exception's description when it has no message, so
                            // the dialog never shows an empty error.
                            message = e.toString();
                        }
                        message = AppSession.formatErrorMessage(message);                        
                        DialogHelper.showMessage(null, message, JOptionPane.ERROR_MESSAGE);
                        formError = true;
                        submitted = true;
                        this.workStationForm = true;
                    }
                }
                // The success message is shown when every answer was sent and no panel work
                // station entry exists for this job order's key, or that entry does not ask to skip it.
                if (!formError && (!AppSession.panelWorkStationList.containsKey(AppSession.getInstance().getPanelWorkStationKey(jobOrderData))
                        || !AppSession.panelWorkStationList.get(AppSession.getInstance().getPanelWorkStationKey(jobOrderData)).getSkipChecklistSubmitSuccessModal())) {

                    // The success message needs every send to succeed; after any failure,
                    // formError stays true and only the errors were shown.
                    DialogHelper.showMessageOptions(null, "CHECK LIST SUBMIT SUCCESSFUL", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
                }

                // The dialog closes even after failed sends; the caller learns of them through
                // isFormError.
                dispose();
            }
        } catch (Exception e) {
            // A runtime failure anywhere in the walk, such as a min or max that does not parse,
            // lands here: the dialog stays open, the message is shown, and the exception is thrown
            // on to the code that dispatched the button event.
            e.printStackTrace();
            DialogHelper.showMessageOptions(null, e.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
            throw e;
        }
    }
   
    /**
     * Starts false, and is meant to be read after the modal dialog has closed; only a submit that
     * passed its checks and sent every answer leaves it false.
     */
    public boolean isFormError(){
        return formError;
    }
    
    /**
     * Opens the dialog on its own with no questions and no job order, so only the 20 placeholder
     * rows appear.
     */
    public static void main(String args[]) {

        try {
            // Nimbus is used when installed; otherwise the default look and feel stays, and any
            // failure to switch is only logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(CheckListSubmitDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(CheckListSubmitDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(CheckListSubmitDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(CheckListSubmitDialog.class.getName()).log(Level.SEVERE, null, ex);
        }


        // The dialog is built and shown on the event dispatch thread, and setVisible blocks there
        // until the modal dialog closes.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                CheckListSubmitDialog dialog = new CheckListSubmitDialog(new javax.swing.JFrame(), true, null,null);
                dialog.setVisible(true);
            }
        });
    }


    /**
     * Closes through onCancel, which needs panel master approval.
     */
    private JButton cancelButton;

    /**
     * Starts onSubmit, which validates every row and sends the answers.
     */
    private JButton submitButton;

    private JLabel categoryLabel;

    private JLabel checkLabel;

    private JLabel expectedLabel;

    private JLabel headerLabel;
    private JLabel maxLabel;

    private JLabel measuredLabel;
    private JLabel minLabel;
    private JLabel questionLabel;

    /**
     * Holds the scroll pane of question rows, and is the starting point of the component walk in
     * onSubmit.
     */
    private JPanel backgroundPanel;

    private JPanel headerPanel;

    /**
     * Carries the Submit and Cancel buttons and the column titles aligned with the row cells.
     */
    private JPanel informationPanel;

    // End of variables declaration                   
}
