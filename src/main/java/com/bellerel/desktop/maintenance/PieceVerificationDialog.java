/*
 * Shows a modal list of cycle items for one workstation and job-order operation, and lets the
 * operator select some of them, delete them on the server, or add more. The constructor builds the
 * widgets and stores the ids. It then calls fetchData, which loads items from PalletWebService,
 * filters them against the active rework list for the REWORK or GOOD pallet types, and sorts them
 * by trace number. populateRows rebuilds one row per item on the event thread: each row's toggle
 * edits the shared selected list, and its delete button removes the item on the server and
 * locally. The Save, Skip and Cancel handlers store a code in windowAction and dispose, and the
 * result is exposed through getWindowAction and getSelectedList.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.PalletWebService;
import com.bellerel.dto.oee.ProductionOrderCycleDurationDto;
import com.bellerel.enums.PalletType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceVerificationDialog extends javax.swing.JDialog {
    private static final Logger log = LoggerFactory.getLogger(PieceVerificationDialog.class);
    /**
     * Rows currently shown. fetchData replaces this list in the constructor and in onAdd, and the
     * delete handler shrinks it.
     */
    private List<ProductionOrderCycleDurationDto> items = new ArrayList<>();
    /**
     * Items the operator has toggled on. It holds entries of items and is trimmed to them on each
     * rebuild. Skip and Cancel empty it; Save keeps it.
     */
    private List<ProductionOrderCycleDurationDto> selected = new ArrayList<>();

    private PalletWebService palletService  = PalletWebService.getInstance();
    private int workstationId;
    private int jobOrderOperationId;
    /**
     * Set only by the button handlers: 0 for Save, 1 for Skip, 2 for Cancel. Until one of them
     * runs it keeps the int default 0.
     */
    private int windowAction;
    /**
     * Chooses the filter in fetchData; null leaves the service list unfiltered.
     */
    private PalletType palletType = null;
    /**
     * Compared only in the REWORK branch of fetchData, against each rework entry's scrap id.
     */
    private Integer scrapId = null;

    /**
     * jobOrderData must not be null because it is dereferenced at once. If the fetch fails, the
     * failure is logged and shown to the operator, and the dialog opens with no rows.
     */
    public PieceVerificationDialog(JDialog parent, boolean modal, int workstationId, JobOrder jobOrderData, PalletType currentPalletType, Integer scrapId) {
        super(parent, modal);
        // Must run first, because it creates scrollPane, headerLabel and the other widgets that
        // the following lines use. They are null before this call.
        initComponents();

        // Widens the vertical scroll bar to 20 pixels; the height of 0 is left for the scroll pane
        // to size.
        scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(20, 0));

        this.workstationId = workstationId;
        this.jobOrderOperationId = jobOrderData.getJobOrderOperationId();
        this.palletType = currentPalletType;
        this.scrapId = scrapId;

        // Replaces the placeholder text that initComponents sets.
        headerLabel.setText("Trace Number");

        try {
            // On failure items keeps its empty initial list, so the dialog still opens with
            // nothing to select.
            items = fetchData();
        } catch (IOException e) {
            log.error("PieceVerificationDialog | fetchDataFromAPI | IOException e: {}",e.getMessage(), e);
            MessageDialogs.showMessageWithReport(
                    this,
                    "Error : "+ e.getMessage(),
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e)
            );
        }

        // fetchData returns null when the service does, hence the null check. An empty result
        // skips the rebuild and leaves rowsPanel empty.
        if (items!=null && !items.isEmpty()) {
            populateRows();
        }
    }

    /**
     * Save stays disabled while nothing is selected, so the button can fire onSave only with at
     * least one item chosen.
     */
    private void updateSaveButton() {
        saveButton.setEnabled(!selected.isEmpty());
        repaint();
    }

    /**
     * Without a pallet type, or for any type other than REWORK and GOOD, the service list is
     * returned unfiltered. If the rework lookup throws, the exception is passed on. If it comes back
     * empty, REWORK yields an empty list and GOOD leaves the list unfiltered. Fields are compared
     * with Objects.equals, so two null fields count as a match.
     */
    private List<ProductionOrderCycleDurationDto> fetchData() throws IOException {
        log.info("PieceVerificationDialog | fetchDataFromAPI | Level - 1. workstationId: {}, jobOrderOperationId: {}, currentPalletType: {}", workstationId, jobOrderOperationId, palletType);

        // Base list for this workstation and operation. It may be null, and each branch below
        // checks for that.
        List<ProductionOrderCycleDurationDto> list = palletService.getCycleItemsByWorkStationId(workstationId, jobOrderOperationId);

        if (palletType !=null && palletType== PalletType.REWORK){
            try {
                List<ProductionOrderCycleDurationDto> reworkListWithTraceNumbers = PalletWebService.getInstance().findActiveReworksWithNullPalletLogId(jobOrderOperationId);

                if (reworkListWithTraceNumbers!=null && !reworkListWithTraceNumbers.isEmpty() && list!=null) {
                   // Keeps an item only if some rework entry has the dialog's scrapId and the same
                   // batch, trace number and component barcode. Example: items T1, T2, T3 with one
                   // matching rework entry for T2 leave just T2. If that entry's scrap id differs
                   // from scrapId, the list becomes empty.
                   list = list.stream().filter(item -> reworkListWithTraceNumbers.stream().anyMatch(rework ->
                           Objects.equals(scrapId, rework.getScrapId()) &&
                           Objects.equals(item.getBatch(), rework.getBatch()) &&
                           Objects.equals(item.getTraceNumber(), rework.getTraceNumber()) &&
                           Objects.equals(item.getComponentBarcode(), rework.getComponentBarcode()) )).collect(Collectors.toList());
                }else {
                    log.info("PieceVerificationDialog | fetchDataFromAPI | fetch rework list is empty or main list is null");
                    // In the REWORK case an empty rework list, or a null base list, leaves nothing
                    // to show.
                    list = new ArrayList<>();
                }
            } catch (IOException e) {
                log.error("PieceVerificationDialog | fetchDataFromAPI | PalletWebService.getCycleItemsForReworkOperations | IOException: {}", e.getMessage(), e);
                // Rethrown so the caller chooses how to report it; items is not changed here.
                throw e;
            }
        } else if (palletType!=null && palletType == PalletType.GOOD) {
            try {
                List<ProductionOrderCycleDurationDto> reworkListWithTraceNumbers = PalletWebService.getInstance().findActiveReworksWithNullPalletLogId(jobOrderOperationId);

                if (reworkListWithTraceNumbers!=null && !reworkListWithTraceNumbers.isEmpty() && list!=null) {
                    // The reverse of the REWORK filter: it drops each item that matches any rework
                    // entry on batch, trace number and component barcode, ignoring scrap id. With
                    // items T1, T2, T3 and rework entry T2, the list becomes T1, T3.
                    list = list.stream().filter(item -> reworkListWithTraceNumbers.stream().noneMatch(rework ->
                            Objects.equals(item.getBatch(), rework.getBatch()) &&
                                    Objects.equals(item.getTraceNumber(), rework.getTraceNumber()) &&
                                    Objects.equals(item.getComponentBarcode(), rework.getComponentBarcode()) )).collect(Collectors.toList());

                    log.info("PieceVerificationDialog | fetchDataFromAPI | Level - 2. filtered list size: {}", list.size());

                }else {
                    log.info("PieceVerificationDialog | fetchDataFromAPI | Level - 2. rework list is empty or main list is null");
                }

            }catch (IOException e){
                log.error("PieceVerificationDialog | fetchDataFromAPI | Level - 2. IOException: {}", e.getMessage(), e);
                throw e;
            }
        }
        // Sorting is skipped for null or empty lists. The comparator uses the natural order of the
        // trace number values.
        if (list!=null && !list.isEmpty()) {
            // Sort by trace number in ascending order
            list.sort(Comparator.comparing(ProductionOrderCycleDurationDto::getTraceNumber));
        }
        return list;
    }

    private void populateRows() {
        // The rebuild is queued on the event thread, so it runs after the current call returns,
        // even from a click handler. The items field is read when the task runs, not when it is
        // queued.
        SwingUtilities.invokeLater(() -> {
            // Rows are rebuilt from scratch each time, so the old buttons and their listeners are
            // dropped.
            rowsPanel.removeAll();
            // Drops selections whose item is no longer listed. retainAll compares with equals, so
            // a selection survives a refetch only if the fresh object equals the old one.
            selected.retainAll(items);
            for (ProductionOrderCycleDurationDto item : items) {
                JPanel rowPanel = createRowPanel();

                JLabel lblData = new JLabel();

                String quantity = AppContext.getInstance().translate("quantity");
                String barcode = AppContext.getInstance().translate("barcode");
                String serialNumber = AppContext.getInstance().translate("serial-number");

// Apply formatting for each part
                lblData.setText("<html>" +
                        "<span style='color: #0000FF; font-weight: bold;'>" + quantity + "</span>" +
                        " : " + item.getProducedCycleQuantity() +
                        "  " +
                        "<span style='color: #FFD700; font-weight: bold;'>" + barcode + "</span>" +
                        " : " + item.getComponentBarcode() +
                        "  " +
                        "<span style='color: #FF0000; font-weight: bold;'>" + serialNumber + "</span>" +
                        " : " + item.getTraceNumber() +
                        "</html>");

// Set larger font and color
                lblData.setFont(new Font("Tahoma", Font.BOLD, 16));
                // White applies to the plain value text; the span styles colour the captions.
                lblData.setForeground(Color.WHITE);
                rowPanel.add(lblData, BorderLayout.CENTER);

                JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
                buttonPanel.setOpaque(false);
                buttonPanel.setBackground(Color.WHITE);

                // Toggle select button
                JButton toggleBtn = new JButton();
                toggleBtn.setFocusPainted(false);
                toggleBtn.setPreferredSize(new java.awt.Dimension(40, 40));
                toggleBtn.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
                toggleBtn.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-25.png")));
                // Restores the selected look for items already chosen, so a rebuild keeps what the
                // operator had picked.
                if (selected.contains(item)) {
                    toggleBtn.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/remove-25.png")));
                    toggleBtn.setBackground(new Color(255,51,51));
                    rowPanel.setOpaque(true);
                    rowPanel.setBackground(new Color(143, 213, 143,218));
                }
                // Each click flips the item's membership in selected and the matching look, then
                // rechecks whether Save may be enabled.
                toggleBtn.addActionListener(e -> {
                    if (selected.contains(item)) {
                        selected.remove(item);
                        toggleBtn.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-25.png")));
                        toggleBtn.setBackground(new Color(255,255,255));
                        // Making the row transparent hides its green background without resetting
                        // it; selecting again repaints it.
                        rowPanel.setOpaque(false);
                    } else {
                        selected.add(item);
                        toggleBtn.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/remove-25.png")));
                        toggleBtn.setBackground(new Color(255,51,51));
                        rowPanel.setOpaque(true);
                        rowPanel.setBackground(new Color(143, 213, 143,218));

                    }
                    updateSaveButton();
                });
                buttonPanel.add(toggleBtn);

                // Delete button
                JButton deleteButton = new JButton();
                deleteButton.setFocusPainted(false);
                deleteButton.setPreferredSize(new java.awt.Dimension(40, 40));
                deleteButton.setBackground(new Color(255,51,51));
                deleteButton.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
                deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/delete-25.png")));
                // Asks for confirmation before anything is removed on the server.
                deleteButton.addActionListener(e -> {
                    int confirm = (Integer) MessageDialogs.showYesNo(this,
                            AppContext.getInstance().translate("delete-confirmation"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                    // Only OK_OPTION counts as confirmation. Any other answer leaves the item
                    // untouched.
                    if (confirm == JOptionPane.OK_OPTION) {
                        try {
                            // The server delete runs first. If it throws, the local lists stay as
                            // they were and the error is shown to the operator.
                            palletService.deleteCycleItem(item.getProductionOrderCycleDurationId());
                            items.remove(item);
                            selected.remove(item); // remove from selection if it was selected
                            // Rebuilds all rows instead of removing this one panel and the spacer
                            // that follows it.
                            populateRows(); // refresh list to show remaining items
                            updateSaveButton();

                            log.info("PieceVerificationDialog | populateRows | deleteButton.addActionListener | Level - 1 | Item deleted successfully");
                        } catch (IOException ex) {
                            log.error("PieceVerificationDialog | populateRows | deleteButton.addActionListener | Level - 2 | IOException: {}", ex.getMessage(), ex);
                            MessageDialogs.showMessageWithReport(
                                    this,
                                    "Error : "+ ex.getMessage(),
                                    JOptionPane.ERROR_MESSAGE,
                                    ErrorInfo.fromException(ex)
                            );
                        }
                    }
                });
                buttonPanel.add(deleteButton);

                rowPanel.add(buttonPanel, BorderLayout.EAST);
                rowsPanel.add(rowPanel);
                // Rows and spacers alternate, so rowsPanel holds two components per item.
                rowsPanel.add(Box.createVerticalStrut(5)); // spacing between rows
            }
            rowsPanel.revalidate();
            rowsPanel.repaint();
            // Runs after every rebuild so the Save state matches the selection trimmed above.
            updateSaveButton();
        });
    }

    /**
     * Rows sit in a vertical BoxLayout, which stretches children up to their maximum size. Capping
     * the height at 50 with unbounded width makes rows fill the width but stay 50 pixels tall.
     */
    private static JPanel createRowPanel() {
        JPanel rowPanel = new JPanel(new BorderLayout(10, 5));
        rowPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
        rowPanel.setPreferredSize(new Dimension(0, 50));
        rowPanel.setOpaque(false);
        rowPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(255, 204, 0), 1), // outer line border
                BorderFactory.createEmptyBorder(5, 5, 0, 5) // inner padding (top=5, left=5, right=5 bottom=0)
        ));
        return rowPanel;
    }

    /**
     * Returns the live selection list, not a copy. After Skip or Cancel it is empty; after Save it
     * holds the chosen items.
     */
    public List<ProductionOrderCycleDurationDto> getSelectedList() {
        return selected;
    }

    public int getWindowAction() {
        return windowAction;
    }

    /**
     * Builds the fixed layout: a title bar at the top and the scrollable row list in the centre.
     * At the bottom, Save and Add sit on the left and Skip and Cancel on the right.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        basePanel = new javax.swing.JPanel();
        headerPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        rowsPanel = new javax.swing.JPanel();
        buttonsPanel = new javax.swing.JPanel();
        leftPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        rightPanel = new javax.swing.JPanel();
        skipButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(1280, 700));
        // Runs after super(parent, modal), so the dialog ends up modal whatever modal argument the
        // constructor received.
        setModal(true);
        setUndecorated(true);

        basePanel.setBackground(new java.awt.Color(51, 51, 51));
        basePanel.setMinimumSize(new java.awt.Dimension(1280, 700));
        basePanel.setName("pnlBase"); // NOI18N
        basePanel.setPreferredSize(new java.awt.Dimension(1280, 700));
        basePanel.setLayout(new java.awt.BorderLayout());

        headerPanel.setMinimumSize(new java.awt.Dimension(1280, 70));
        headerPanel.setName("pnlHeader"); // NOI18N
        headerPanel.setOpaque(false);
        headerPanel.setPreferredSize(new java.awt.Dimension(1280, 70));

        headerLabel.setBackground(new java.awt.Color(255, 255, 255));
        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        headerLabel.setForeground(new java.awt.Color(255, 153, 0));
        headerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headerLabel.setText("Header");
        headerLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        headerLabel.setMaximumSize(new java.awt.Dimension(2540, 60));
        headerLabel.setMinimumSize(new java.awt.Dimension(1280, 60));
        headerLabel.setName("lblHeader"); // NOI18N
        headerLabel.setPreferredSize(new java.awt.Dimension(1280, 60));
        headerPanel.add(headerLabel);

        basePanel.add(headerPanel, java.awt.BorderLayout.PAGE_START);

        contentPanel.setBackground(new java.awt.Color(102, 102, 102));
        contentPanel.setForeground(new java.awt.Color(102, 102, 102));
        contentPanel.setName("pnlContent"); // NOI18N
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new java.awt.BorderLayout());

        scrollPane.setBackground(new java.awt.Color(102, 102, 102));
        scrollPane.setName("jScrollPane1"); // NOI18N

        rowsPanel.setBackground(new java.awt.Color(18, 21, 32));
        rowsPanel.setName("pnlRows"); // NOI18N
        // Y_AXIS stacks the row panels top to bottom; createRowPanel holds each row's height
        // fixed.
        rowsPanel.setLayout(new javax.swing.BoxLayout(rowsPanel, javax.swing.BoxLayout.Y_AXIS));
        scrollPane.setViewportView(rowsPanel);

        contentPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        basePanel.add(contentPanel, java.awt.BorderLayout.CENTER);

        buttonsPanel.setName("pnlButtons"); // NOI18N
        buttonsPanel.setOpaque(false);
        buttonsPanel.setPreferredSize(new java.awt.Dimension(1280, 70));
        buttonsPanel.setLayout(new java.awt.BorderLayout());

        leftPanel.setName("pnlLeft"); // NOI18N
        leftPanel.setOpaque(false);

        saveButton.setBackground(new java.awt.Color(0, 204, 51));
        saveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        saveButton.setForeground(new java.awt.Color(255, 255, 255));
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/save-icon40.png"))); // NOI18N
        saveButton.setText("Save");
        // Starts disabled; updateSaveButton enables it once something is selected.
        saveButton.setEnabled(false);
        saveButton.setMinimumSize(new java.awt.Dimension(300, 60));
        saveButton.setName("btnSave"); // NOI18N
        saveButton.setPreferredSize(new java.awt.Dimension(300, 60));
        saveButton.addActionListener(this::onSave);
        leftPanel.add(saveButton);

        addButton.setBackground(new java.awt.Color(255, 204, 0));
        addButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        addButton.setForeground(new java.awt.Color(255, 255, 255));
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        addButton.setText("Add");
        addButton.setName("btnAdd"); // NOI18N
        addButton.setPreferredSize(new java.awt.Dimension(300, 60));
        addButton.addActionListener(this::onAdd);
        leftPanel.add(addButton);

        buttonsPanel.add(leftPanel, java.awt.BorderLayout.LINE_START);

        rightPanel.setName("pnlRight"); // NOI18N
        rightPanel.setOpaque(false);

        skipButton.setBackground(new java.awt.Color(0, 153, 255));
        skipButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        skipButton.setForeground(new java.awt.Color(255, 255, 255));
        skipButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/skip-40.png"))); // NOI18N
        skipButton.setText("Skip");
        skipButton.setToolTipText("");
        skipButton.setMaximumSize(new java.awt.Dimension(600, 60));
        skipButton.setMinimumSize(new java.awt.Dimension(300, 60));
        skipButton.setName("btnSkip"); // NOI18N
        skipButton.setPreferredSize(new java.awt.Dimension(300, 60));
        skipButton.addActionListener(this::onSkip);
        rightPanel.add(skipButton);

        cancelButton.setBackground(new java.awt.Color(255, 51, 51));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setMinimumSize(new java.awt.Dimension(300, 60));
        cancelButton.setName("btnCancel"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(300, 60));
        cancelButton.addActionListener(this::onCancel);
        rightPanel.add(cancelButton);

        buttonsPanel.add(rightPanel, java.awt.BorderLayout.LINE_END);

        basePanel.add(buttonsPanel, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(basePanel, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void onCancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCancel

        // Cancel discards the selection, so getSelectedList returns an empty list.
        windowAction= 2;
        selected.clear();
        dispose();
    }//GEN-LAST:event_onCancel

    private void onSkip(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSkip

        // Skip also discards the selection; only the code 1 tells it apart from Cancel.
        windowAction= 1;
        selected.clear();
        dispose();
    }//GEN-LAST:event_onSkip

    private void onSave(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onSave

        // Save leaves selected intact for getSelectedList.
        windowAction= 0;
        dispose();
    }//GEN-LAST:event_onSave

    private void onAdd(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAdd

        // Hands the current items list to the add dialog; once setVisible returns, the rows are
        // reloaded from the server.
        AddPieceDialog pieceDialog = new AddPieceDialog(this, true, items);
        pieceDialog.setVisible(true);

        try {
            // If the reload throws, the error is only logged and items keeps its previous
            // contents, so the old rows are drawn again.
            items = fetchData();
        } catch (IOException e) {
            log.error("PieceVerificationDialog | fetchDataFromAPI | IOException e: {}",e.getMessage(), e);
        }

        // A null result from fetchData is replaced so that populateRows has a list to iterate.
        if (items==null){
            items = new ArrayList<>();
        }
        populateRows();
    }//GEN-LAST:event_onAdd

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JPanel basePanel;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JPanel rightPanel;
    /**
     * Holds the row panels and spacer struts; populateRows empties and refills it.
     */
    private javax.swing.JPanel rowsPanel;
    private javax.swing.JButton saveButton;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JButton skipButton;
    // End of variables declaration//GEN-END:variables
}
