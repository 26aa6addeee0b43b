/*
 * Edits the pulse-edge settings of the eight IO inputs of one workstation. It reads them from the
 * NewIODataDto held in AppContext.panelWorkStationList and writes them back through
 * NewIoDataService. buildUi must run before loadValues because loading fills the rows array it
 * creates. Each row pairs an Enabled check box with a High/Low choice. Saving writes into that
 * same shared dto, then persists it, and restores the previous eight pairs if persisting fails.
 * Small index-switch helpers map a row number 0 to 7 onto the dto's per-IO getters and setters.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.dto.io.NewIODataDto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PulseEdgeSettingsDialog extends JDialog {

    private static final Logger LOGGER = LoggerFactory.getLogger(PulseEdgeSettingsDialog.class);

    private final int workstationId;

    /**
     * Holds one row's widgets. The ButtonGroup makes High and Low mutually exclusive and lets the
     * row clear both at once.
     */
    private static class PulseEdgeRow {
        JLabel label;
        JCheckBox enabledBox;
        JRadioButton highRadio;
        JRadioButton lowRadio;
        ButtonGroup group;
        JPanel rowPanel;
    }

    /**
     * Indexed by IO number; the loops and switch helpers all assume exactly eight entries, 0 to 7.
     */
    private final PulseEdgeRow[] rows = new PulseEdgeRow[8];

    private JButton saveButton;
    private JButton cancelButton;

    private static final Color BACKGROUND = new Color(8, 10, 18);
    private static final Color TEXT_COLOR = new Color(245, 245, 245);
    private static final Color GOLD       = new Color(212, 175, 55);
    private static final Color BORDER_COLOR = new Color(90, 90, 90);

    private static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 20);
    private static final Font ROW_FONT   = new Font("Dialog", Font.PLAIN, 16);
    private static final Font BUTTON_FONT = new Font("Dialog", Font.BOLD, 15);

    public PulseEdgeSettingsDialog(JFrame parent, int workstationId) {
        // Modal, so the caller's setVisible(true) blocks until dispose(). Undecorated, so the
        // title string is not displayed.
        super(parent, "Pulse Edge Settings", true);
        this.workstationId = workstationId;

        setUndecorated(true);

        setBackground(BACKGROUND);

        buildUi();
        loadValues();

        // Applied after pack() in buildUi, so this fixed 860 by 560 size replaces the packed size.
        setSize(new Dimension(860, 560));
        setLocationRelativeTo(parent);
    }

    private void buildUi() {

        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setOpaque(true);
        content.setBackground(BACKGROUND);
        content.setBorder(BorderFactory.createEmptyBorder(18, 18, 18, 18));

        /* ===== HEADER + ROWS ===== */
        JPanel grid = new JPanel(new GridBagLayout());
        grid.setOpaque(true);
        grid.setBackground(BACKGROUND);

        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.gridx = 0;

        /* ---- HEADER ROW ---- */
        JPanel headerRow = new JPanel(new GridBagLayout());
        headerRow.setOpaque(true);
        headerRow.setBackground(BACKGROUND);

        GridBagConstraints hc = new GridBagConstraints();
        hc.fill = GridBagConstraints.BOTH;
        hc.weighty = 1;
        hc.insets = new Insets(6, 10, 14, 10);

        JLabel hIo = new JLabel("IO", SwingConstants.CENTER);
        JLabel hEnabled = new JLabel("Enabled", SwingConstants.CENTER);
        JLabel hPulse = new JLabel("Pulse Edge", SwingConstants.CENTER);

        styleHeaderLabel(hIo);
        styleHeaderLabel(hEnabled);
        styleHeaderLabel(hPulse);

        // Uses the same 0.30, 0.30, 0.40 weights and 10-pixel side insets as each data row, so the
        // header columns sit over the row columns.
        hc.gridx = 0; hc.weightx = 0.30;
        headerRow.add(hIo, hc);

        hc.gridx = 1; hc.weightx = 0.30;
        headerRow.add(hEnabled, hc);

        hc.gridx = 2; hc.weightx = 0.40;
        headerRow.add(hPulse, hc);

        gc.gridy = 0;
        grid.add(headerRow, gc);

        /* ---- DATA ROWS ---- */
        for (int i = 0; i < 8; i++) {
            // Captured for the listener below, since i itself cannot be used in the lambda.
            final int idx = i;

            PulseEdgeRow r = new PulseEdgeRow();
            // Stored before the listener and setRowEnabled run, because both look the row up
            // through rows[idx].
            rows[i] = r;

            r.label = new JLabel("IO " + i);
            r.label.setFont(ROW_FONT);
            r.label.setForeground(TEXT_COLOR);

            r.enabledBox = new JCheckBox();
            r.enabledBox.setOpaque(false);
            r.enabledBox.setForeground(TEXT_COLOR);
            r.enabledBox.setFocusPainted(false);
            r.enabledBox.setBorderPainted(false);
            r.enabledBox.setContentAreaFilled(false);

            r.highRadio = new JRadioButton("High");
            r.lowRadio = new JRadioButton("Low");

            styleRadioButton(r.highRadio);
            styleRadioButton(r.lowRadio);

            r.group = new ButtonGroup();
            r.group.add(r.highRadio);
            r.group.add(r.lowRadio);

            JPanel rbPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 22, 0));
            rbPanel.setOpaque(false);
            rbPanel.add(r.highRadio);
            rbPanel.add(r.lowRadio);

            r.rowPanel = new JPanel(new GridBagLayout());
            r.rowPanel.setOpaque(true);
            r.rowPanel.setBackground(BACKGROUND);
            r.rowPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR));

            GridBagConstraints rc = new GridBagConstraints();
            rc.fill = GridBagConstraints.BOTH;
            rc.weighty = 1;
            rc.insets = new Insets(10, 10, 10, 10);

            rc.gridx = 0; rc.weightx = 0.30; rc.anchor = GridBagConstraints.WEST;
            r.rowPanel.add(r.label, rc);

            rc.gridx = 1; rc.weightx = 0.30; rc.anchor = GridBagConstraints.CENTER;
            JPanel cbWrap = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
            cbWrap.setOpaque(false);
            cbWrap.add(r.enabledBox);
            r.rowPanel.add(cbWrap, rc);

            rc.gridx = 2; rc.weightx = 0.40; rc.anchor = GridBagConstraints.CENTER;
            r.rowPanel.add(rbPanel, rc);

            // Checking the box enables High and Low and picks High when neither is set. Unchecking
            // disables them and clears the choice through setRowEnabled. Calling setSelected from
            // loadValues fires this listener too.
            r.enabledBox.addItemListener(e -> {
                boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
                setRowEnabled(idx, enabled);
                if (enabled && !r.highRadio.isSelected() && !r.lowRadio.isSelected())
                    r.highRadio.setSelected(true);
                r.rowPanel.revalidate();
                r.rowPanel.repaint();
            });

            gc.gridy = i + 1;
            grid.add(r.rowPanel, gc);
            // Rows start unchecked with disabled, cleared radios until loadValues overrides them.
            setRowEnabled(idx, false);
        }

        content.add(grid, BorderLayout.CENTER);

        /* ===== FOOTER ===== */
        JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 14, 0));
        footer.setOpaque(true);
        footer.setBackground(BACKGROUND);

        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");

        styleButton(saveButton);
        styleButton(cancelButton);

        saveButton.addActionListener(e -> onSave());
        cancelButton.addActionListener(e -> dispose());

        footer.add(saveButton);
        footer.add(cancelButton);
        content.add(footer, BorderLayout.SOUTH);

        // Escape closes without saving, like Cancel.
        getRootPane().registerKeyboardAction(
                e -> dispose(),
                KeyStroke.getKeyStroke("ESCAPE"),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Enter triggers Save while the dialog has focus.
        getRootPane().setDefaultButton(saveButton);

        setContentPane(content);
        pack();
    }

    private void styleHeaderLabel(JLabel lbl) {
        lbl.setFont(TITLE_FONT);
        lbl.setForeground(GOLD);
    }

    private void styleRadioButton(JRadioButton rb) {
        rb.setOpaque(false);
        rb.setFont(ROW_FONT);
        rb.setForeground(TEXT_COLOR);
        rb.setFocusPainted(false);
        rb.setContentAreaFilled(false);
        rb.setBorderPainted(false);
    }

    private void styleButton(JButton b) {
        b.setFont(BUTTON_FONT);
        b.setPreferredSize(new Dimension(130, 40));
        b.setFocusPainted(false);
    }

    /**
     * Disabling also clears the selection, so a disabled row never keeps an edge value that onSave
     * could read.
     */
    private void setRowEnabled(int idx, boolean enabled) {
        PulseEdgeRow r = rows[idx];
        r.highRadio.setEnabled(enabled);
        r.lowRadio.setEnabled(enabled);
        if (!enabled) r.group.clearSelection();
    }

    /**
     * A missing workstation entry or missing IO data returns silently, leaving all eight rows
     * unchecked. Other exceptions are only logged.
     */
    private void loadValues() {
        try {
            WorkStationDto2 ws = AppContext.panelWorkStationList.get(workstationId);
            if (ws == null) return;

            NewIODataDto dto = ws.getNewIODataDto();
            if (dto == null) return;

            for (int i = 0; i < 8; i++) {

                Boolean active = getPulseEdgeActive(dto, i);
                Boolean edge   = getPulseEdge(dto, i);

                // Only an explicit TRUE counts as enabled; null and FALSE both leave the row
                // unchecked.
                boolean enabled = Boolean.TRUE.equals(active);
                rows[i].enabledBox.setSelected(enabled);
                setRowEnabled(i, enabled);

                if (enabled) {
                    // Only an explicit false selects Low. A stored edge of true or null on an
                    // active IO shows High. For example, active=true with edge=null loads as High
                    // and is saved back as true.
                    if (edge != null && !edge)
                        rows[i].lowRadio.setSelected(true);
                    else
                        rows[i].highRadio.setSelected(true);
                }
                else
                    rows[i].group.clearSelection();
            }

        }
        catch (Exception e) {
            LOGGER.error("PulseEdgeSettingsDialog | loadValues", e);
        }
    }

    /**
     * Returns without a message and without closing when the workstation or its IO data is
     * missing.
     */
    private void onSave() {
        try {
            WorkStationDto2 ws = AppContext.panelWorkStationList.get(workstationId);
            if (ws == null) return;

            NewIODataDto dto = ws.getNewIODataDto();
            if (dto == null) return;

            // Snapshots the previous values while writing the new ones, because the dto is the
            // shared instance from AppContext and is modified in place.
            Boolean[] oldActive = new Boolean[8];
            Boolean[] oldEdge = new Boolean[8];

            for (int index = 0; index < 8; index++) {

                oldActive[index] = getPulseEdgeActive(dto, index);
                oldEdge[index] = getPulseEdge(dto, index);

                boolean enabled = rows[index].enabledBox.isSelected();

                // An unchecked row stores null, not false, for both the active flag and the edge.
                if (!enabled) {
                    setPulseEdgeActive(dto, index, null);
                    setPulseEdge(dto, index, null);
                }
                else {
                    setPulseEdgeActive(dto, index, true);

                    Boolean edge;
                    // A checked row normally has a choice, because the listener picks High. The
                    // null branch covers a checked row with neither radio selected.
                    if (rows[index].highRadio.isSelected()) edge = true;
                    else if (rows[index].lowRadio.isSelected()) edge = false;
                    else edge = null;

                    setPulseEdge(dto, index, edge);
                }
            }

            try {
                NewIoDataService.getInstance().save(dto);
            }
            catch (Exception saveEx) {
                // If persisting fails, all eight pairs are put back so the shared dto matches what
                // it held before Save. The exception is then rethrown to the outer handler.
                for (int index = 0; index < 8; index++) {
                    setPulseEdgeActive(dto, index, oldActive[index]);
                    setPulseEdge(dto, index, oldEdge[index]);
                }
                throw saveEx;
            }
            // Reached only after a successful save; on any failure the dialog stays open with the
            // user's edits.
            dispose();

        }
        catch (Exception e) {
            LOGGER.error("PulseEdgeSettingsDialog | onSave", e);
            // Falls back to toString when the exception has no message, so the dialog never shows
            // an empty text.
            String msg = e.getMessage()==null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Indices outside 0 to 7 give null, the same result as an IO with no stored edge.
     */
    private Boolean getPulseEdge(NewIODataDto dto, int idx) {
        switch (idx) {
            case 0: return dto.getIo0PulseEdge();
            case 1: return dto.getIo1PulseEdge();
            case 2: return dto.getIo2PulseEdge();
            case 3: return dto.getIo3PulseEdge();
            case 4: return dto.getIo4PulseEdge();
            case 5: return dto.getIo5PulseEdge();
            case 6: return dto.getIo6PulseEdge();
            case 7: return dto.getIo7PulseEdge();
            default: return null;
        }
    }

    private Boolean getPulseEdgeActive(NewIODataDto dto, int idx) {
        switch (idx) {
            case 0: return dto.getIo0PulseEdgeActive();
            case 1: return dto.getIo1PulseEdgeActive();
            case 2: return dto.getIo2PulseEdgeActive();
            case 3: return dto.getIo3PulseEdgeActive();
            case 4: return dto.getIo4PulseEdgeActive();
            case 5: return dto.getIo5PulseEdgeActive();
            case 6: return dto.getIo6PulseEdgeActive();
            case 7: return dto.getIo7PulseEdgeActive();
            default: return null;
        }
    }

    /**
     * Indices outside 0 to 7 are ignored, matching the getters.
     */
    private void setPulseEdge(NewIODataDto dto, int idx, Boolean val) {
        switch (idx) {
            case 0: dto.setIo0PulseEdge(val); break;
            case 1: dto.setIo1PulseEdge(val); break;
            case 2: dto.setIo2PulseEdge(val); break;
            case 3: dto.setIo3PulseEdge(val); break;
            case 4: dto.setIo4PulseEdge(val); break;
            case 5: dto.setIo5PulseEdge(val); break;
            case 6: dto.setIo6PulseEdge(val); break;
            case 7: dto.setIo7PulseEdge(val); break;
        }
    }

    private void setPulseEdgeActive(NewIODataDto dto, int idx, Boolean val) {
        switch (idx) {
            case 0: dto.setIo0PulseEdgeActive(val); break;
            case 1: dto.setIo1PulseEdgeActive(val); break;
            case 2: dto.setIo2PulseEdgeActive(val); break;
            case 3: dto.setIo3PulseEdgeActive(val); break;
            case 4: dto.setIo4PulseEdgeActive(val); break;
            case 5: dto.setIo5PulseEdgeActive(val); break;
            case 6: dto.setIo6PulseEdgeActive(val); break;
            case 7: dto.setIo7PulseEdgeActive(val); break;
        }
    }
}
