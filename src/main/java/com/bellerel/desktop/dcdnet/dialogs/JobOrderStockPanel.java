/*
 * Shows the stocks a job order must produce as a grid: a header row, then one row per stock with
 * planned, produced, an optional order quantity, rework, scrap and a percentage column. The
 * constructor builds the grid and subscribes to changes. Job order events rebuild and rescale the
 * rows. Button events show or hide the rework and scrap columns, and locale changes retranslate
 * the headers. rebuildLayout fills parallel field lists in row order, and refreshQuantities later
 * writes into those lists by the same index. refreshQuantities then calls checkComponentRefill,
 * which can raise a single refill warning dialog.
 */
package com.bellerel.desktop.dcdnet.dialogs;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.maintenance.ComponentWidthDialog;
import com.bellerel.desktop.maintenance.MediaViewerDialog;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.service2.StockService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.dto.ResponseStockDetailDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.event.ButtonEvent;
import com.bellerel.desktop.event.JobOrderEvent;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.model.ErrorInfo;

/**
 * Implements Localizable so LocaleManager can call onLocaleChanged, which changes the header label
 * texts in place without rebuilding the rows.
 */
public class JobOrderStockPanel extends JPanel implements Localizable{
    
    Logger logger = LoggerFactory.getLogger(JobOrderStockPanel.class);

    // Refill component dialog for wait operation
    JDialog waitDialog;
    /**
     * Not used at present; the component refill dialog is shown on the event thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Shared application state read throughout: job order 1, the active RFID employee, old and new
     * window sizes, the employee list and the multiple-source mode flag.
     */
    AppContext context = AppContext.getInstance();
    /**
     * Header labels in column order, as appended by addHeader. The list holds six entries without
     * the order quantity column and seven with it. The button listener and refreshHeaderTexts pick
     * label indices from that size.
     */
    List<JLabel> headerLabels = new ArrayList<>();
    /**
     * Entry i belongs to row i of the stock list as sorted by rebuildLayout, and refreshQuantities
     * writes into entry i. The produced, rework, scrap and percent lists therefore stay the same
     * length and are cleared together on each rebuild.
     */
    List<JTextField> producedFields = new ArrayList<>();    
    List<JTextField> scrapFields = new ArrayList<>();
    List<JTextField> reworkFields = new ArrayList<>();
    List<JTextField> percentFields = new ArrayList<>();
    /**
     * Filled only for real stock rows when an order unit exists; the placeholder row never adds
     * here. That is why refreshQuantities checks that this list is not empty before indexing it.
     */
    List<JTextField> orderQuantityFields = new ArrayList<>();
    /**
     * A single constraints object reused for every add to this panel. GridBagLayout keeps its own
     * copy of the constraints for each added component, so changing gridx and gridy afterwards
     * does not move components already placed. The insets are reset on each rebuild.
     */
    GridBagConstraints constraints = new GridBagConstraints();
    /**
     * English defaults, replaced by translated texts when the constructor calls
     * refreshHeaderTexts.
     */
    private String materialHeader = "Material";
    private String plannedHeader = "Planned Quantity";
    private String producedHeader = "Produced Quantity";
    private String reworkHeader = "Rework Quantity";
    private String scrapHeader = "Scrap Quantity";
    private String percentHeader = "Scrap | Rework %";
    private String orderQuantityHeader = "Order Quantity";
    
    /**
     * When isForManuel is true, job order events are ignored while no RFID employee is active.
     * refreshHeaderTexts runs before rebuildLayout, so the first header row is built from the
     * translated strings rather than the English defaults.
     */
    public JobOrderStockPanel(boolean isForManuel) {
        try{
            LocaleManager.getInstance().addObserver(this);
            refreshHeaderTexts();
            setLayout(new GridBagLayout());
            setOpaque(false);

            // Listen for events I may be interested in
            context.getJobOrder1().addPropertyChangeListener((PropertyChangeEvent event) -> {
                // Events without a property name are dropped. In manual mode they are also dropped
                // until an RFID employee is active, which keeps the employee lookup below from
                // running without one in that mode.
                if (event.getPropertyName() == null || (isForManuel && context.getActiveRfidEmployee() == null))
                    return;

                JobOrderEvent eventEnum;
                // A name such as STOCK_TO_PRODUCE_LIST#42 carries an operation id after the hash.
                // The event is handled only when 42 equals the active RFID employee's job order
                // operation id, so updates for other operations leave this panel unchanged.
                if (event.getPropertyName().contains("#")) {
                    String[] properties = event.getPropertyName().split("#");
                    eventEnum = JobOrderEvent.valueOf(properties[0]);
                    if (Integer.parseInt(properties[1]) != context.getActiveRfidEmployee().getJobOrderOperationId()){
                        return;
                    }
                } else
                  eventEnum = JobOrderEvent.valueOf(event.getPropertyName());

                if (eventEnum == null) return;

                // Only a change to the produce list rebuilds the grid. Rebuilding comes first so
                // that rescaleComponents resizes the new components at their fresh preferred
                // sizes.
                switch (eventEnum) {
                    case STOCK_TO_PRODUCE_LIST:
                        rebuildLayout();
                        rescaleComponents();
                        break;
                    default:
                        break;
                }
            });
            
            // Builds the initial grid from whatever stock list job order 1 holds when the panel is
            // constructed.
            rebuildLayout();
            setVisible(true);

        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // Registered after the try block, so it is added even when the setup above threw and the
        // exception was only logged.
        context.addButtonListener(event -> {
            if (event.getPropertyName() == null) return;

            ButtonEvent eventEnum = ButtonEvent.valueOf(event.getPropertyName());
            if (eventEnum == null) return;

            switch (eventEnum) {
                case SHOW_BTN_REWORK:
                    // The column index depends on the order quantity column. With six headers,
                    // rework is at 3 and percent at 5. With seven headers, they shift to 4 and 6.
                    // The new value of the event is cast to Boolean to set the visibility.
                    if (headerLabels.size() == 6) {
                        headerLabels.get(3).setVisible((Boolean)event.getNewValue());
                        headerLabels.get(5).setVisible((Boolean)event.getNewValue());
                    } else if (headerLabels.size() == 7) {
                        headerLabels.get(4).setVisible((Boolean)event.getNewValue());
                        headerLabels.get(6).setVisible((Boolean)event.getNewValue());
                    }
                    // Only row 0's rework and percent fields are toggled; fields in any further
                    // rows keep their current visibility.
                    reworkFields.get(0).setVisible((Boolean)event.getNewValue());
                    percentFields.get(0).setVisible((Boolean)event.getNewValue());
                    break;
                case SHOW_BTN_SCRAP:
                    // Scrap sits at header 4 with six columns or at 5 with seven. The percent
                    // header and row 0's percent field are shared with the rework toggle, so
                    // whichever button event arrives last decides their visibility.
                    if (headerLabels.size() == 6) {
                        headerLabels.get(4).setVisible((Boolean)event.getNewValue());
                        headerLabels.get(5).setVisible((Boolean)event.getNewValue());
                    } else if (headerLabels.size() == 7) {
                        headerLabels.get(5).setVisible((Boolean)event.getNewValue());
                        headerLabels.get(6).setVisible((Boolean)event.getNewValue());
                    }
                    scrapFields.get(0).setVisible((Boolean)event.getNewValue());
                    percentFields.get(0).setVisible((Boolean)event.getNewValue());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Translates each header string and passes it through CollectionUtils.formatMessage. If the
     * first produce entry of the operation detail has a non-empty order unit, the unit is appended
     * in brackets to the order quantity text. Existing labels are then retexted by index for the
     * six- or seven-column layout. With any other label count, such as before the first rebuild,
     * only the strings change, and the next rebuildLayout uses them.
     */
    void refreshHeaderTexts() {
        materialHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("material"));
        plannedHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("planned"));
        producedHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("produced"));
        reworkHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("rework"));
        scrapHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap"));
        percentHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("jo-scrap-percentage"));
        String orderUnit = "";
        String headerOrderQuantityDefault = AppContext.getInstance().translate("order-quantity");
        // The tests run left to right, so each call is reached only after the previous check
        // passed. A null or empty unit string counts as no unit and leaves the header without
        // brackets.
        if (context.getJobOrder1().getJobOrderOperationDetailDto() != null &&
            !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty() &&
            context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit() != null &&
            !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit().isEmpty()) {

            orderUnit = context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit();
            headerOrderQuantityDefault += " (" + orderUnit + ")";
        }
        orderQuantityHeader = CollectionUtils.formatMessage(headerOrderQuantityDefault);

        if (headerLabels.size() == 6) {
            headerLabels.get(0).setText(materialHeader);
            headerLabels.get(1).setText(plannedHeader);
            headerLabels.get(2).setText(producedHeader);
            headerLabels.get(3).setText(reworkHeader);
            headerLabels.get(4).setText(scrapHeader);
            headerLabels.get(5).setText(percentHeader);
        } else if (headerLabels.size() == 7) {
            headerLabels.get(0).setText(materialHeader);
            headerLabels.get(1).setText(plannedHeader);
            headerLabels.get(2).setText(producedHeader);
            headerLabels.get(3).setText(orderQuantityHeader);
            headerLabels.get(4).setText(reworkHeader);
            headerLabels.get(5).setText(scrapHeader);
            headerLabels.get(6).setText(percentHeader);
        }
    }

    /**
     * Reused for placing the name, number and unit labels inside each material cell panel; its
     * gridx and gridy are set before every add.
     */
    GridBagConstraints cellConstraints = new GridBagConstraints();

    /**
     * Only the headers are retranslated here; material names, numbers and units in the rows come
     * from stock data.
     */
    @Override
    public void onLocaleChanged() {
        refreshHeaderTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Minimum and preferred sizes are set to the same value, so the cell is not given a smaller
     * minimum than its preferred size. rescaleComponents later uses that minimum to tell which
     * components have not yet been rescaled. Every caller here passes editable false, so user
     * input reaches these fields only through mouse listeners.
     */
    private JTextField createTextField(Dimension size, Font font, Color bgColor, Color fgColor, int alignment, boolean editable) {
        JTextField textField = new JTextField("");
        textField.setMinimumSize(size);
        textField.setPreferredSize(size);
        textField.setFont(font);
        textField.setBackground(bgColor);
        textField.setForeground(fgColor);
        textField.setHorizontalAlignment(alignment);
        textField.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        textField.setEditable(editable);
        return textField;
    }

    /**
     * Removes all children and clears every field list. It then adds header row 0 and one row per
     * stock starting at gridy 1, or one blank row when there are no stocks. Any exception is
     * logged, which can leave the panel partly built.
     */
    private void rebuildLayout() {
        try {
            removeAll(); // Remove everything from the panel
            producedFields.clear();
            scrapFields.clear();
            reworkFields.clear();
            percentFields.clear();
            orderQuantityFields.clear();
            headerLabels.clear(); // Clear previous headers
            setLayout(new GridBagLayout());
            
            JTextField textField;

            // The count is at least 1. With up to 2 stocks, each cell gets a top inset of 8. With
            // 3 or more, the inset shrinks to 6, so 4 stocks give Insets(6, 2, 0, 2) and the
            // taller grid fits better.
            int maxStockCount = 1;
            if (context.getJobOrder1().getStockToProduceList().size() > maxStockCount) {
                maxStockCount = context.getJobOrder1().getStockToProduceList().size();
            }
            
            if (maxStockCount < 3)
                constraints.insets = new Insets(8, 2, 0, 2);
            else
                constraints.insets = new Insets(6, 2, 0, 2);
            
            // This is the same test as in refreshHeaderTexts. When true, an order quantity column
            // is added and the other columns narrow from 450/200/200 to 340/180/180, plus 150 for
            // order quantity. Both layouts total 1240 before rescaling.
            boolean isThereOrderUnit =  context.getJobOrder1().getJobOrderOperationDetailDto() != null &&
            !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty() &&
            context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit() != null &&
            !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit().isEmpty();

            int materialWidth = 450;
            int plannedWidth = 200;
            int producedWidth = 200;
            int orderQuantityWidth = 0;
            int reworkWidth = 120;
            int scrapWidth = 120;
            int percentWidth = 150;

            if(isThereOrderUnit) {
                materialWidth = 340;
                plannedWidth = 180;
                producedWidth = 180;
                orderQuantityWidth = 150;
                
            }

            addHeader(materialHeader, 0, materialWidth);
            addHeader(plannedHeader, 1, plannedWidth);
            addHeader(producedHeader, 2, producedWidth);

            // Columns 0 to 2 are fixed. Rework, scrap and percent start at 3, or at 4 when the
            // order quantity column takes 3.
            int nextIndex = 3;

            if(isThereOrderUnit) {
                String orderUnit = "";
                if (context.getJobOrder1().getJobOrderOperationDetailDto() != null &&
                !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().isEmpty() &&
                context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit() != null &&
                !context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit().isEmpty()) {
                    orderUnit = context.getJobOrder1().getJobOrderOperationDetailDto().getJobOrderStockProduceList().get(0).getOrderUnit();
                }

                // The order quantity header is rebuilt here so a rebuild after the unit changes
                // shows the new unit. Inside this branch, isThereOrderUnit already guarantees a
                // non-empty unit.
                orderQuantityHeader = AppContext.getInstance().translate("order-quantity") + " (" + orderUnit + ")";
                addHeader(CollectionUtils.formatMessage(orderQuantityHeader), nextIndex, orderQuantityWidth);
                nextIndex ++;
            }

            addHeader(reworkHeader, nextIndex++, reworkWidth);
            addHeader(scrapHeader, nextIndex++, scrapWidth);
            addHeader(percentHeader, nextIndex, percentWidth);

            // The list is sorted by needed quantity, largest first. Needed quantities of 10, 50
            // and 20 become rows 50, 20 and 10. Row i is the position after sorting, and
            // refreshQuantities writes by that same index.
            List<JobOrderStock> stockListSorted = context.getJobOrder1().getStockToProduceList();

            if (stockListSorted != null && !stockListSorted.isEmpty()) {
                // Sort the list in descending order based on NeededQuantity
                stockListSorted.sort((s1, s2) -> Double.compare(s2.getNeededQuantity(), s1.getNeededQuantity()));

                // Create fields for each stock item
                for (int i = 0; i < stockListSorted.size(); i++) {
                    // Captured by the two click listeners below, so each row's dialogs open for
                    // the stock of that row.
                    JobOrderStock stockItem = stockListSorted.get(i);

                    // Prepare a panel for "Material" and "Material Number"
                    JPanel mPanel = new JPanel(new GridBagLayout());
                    // The material cell is a nested panel: the name on its row 0, and the number
                    // and unit side by side on its row 1. Clicking anywhere on it opens the media
                    // viewer for this stock.
                    mPanel.setMinimumSize(new Dimension(materialWidth, 42));
                    mPanel.setPreferredSize(new Dimension(materialWidth, 42));
                    mPanel.setBackground(new Color(33, 128, 126)); // Background color for the panel
                    mPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

                    // Create the main "Material" label (Bold)
                    JLabel materialName = new JLabel(stockItem.getStockName());
                    materialName.setFont(new Font("Tahoma", Font.BOLD, 16));
                    materialName.setForeground(new Color(255, 255, 255)); // Text color
                    materialName.setHorizontalAlignment(SwingConstants.CENTER);

                    // Create the main "Material Number" label (Bold)
                    JLabel materialNo = new JLabel(stockItem.getStockNo());
                    materialNo.setFont(new Font("Tahoma", Font.BOLD, 16));
                    materialNo.setForeground(new Color(255, 204, 0)); // Text color
                    materialNo.setHorizontalAlignment(SwingConstants.CENTER);

                    JLabel materialUnit = new JLabel(" (" + stockItem.getUnit() + ") ");
                    materialUnit.setFont(new Font("Tahoma", Font.BOLD, 14));
                    materialUnit.setForeground(new Color(235, 61, 64)); // Text color
                    materialUnit.setHorizontalAlignment(SwingConstants.CENTER);

                    mPanel.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            new MediaViewerDialog(null, stockItem.getStockId(), MediaTableTypeEnum.STOCK);
                        };
                    });

                    // Add "Material" label to the panel
                    cellConstraints.gridx = 0;
                    cellConstraints.gridy = 0;
                    mPanel.add(materialName, cellConstraints);

                    // Add mNo to the grid panel
                    cellConstraints.gridx = 0;
                    cellConstraints.gridy = 1;
                    mPanel.add(materialNo, cellConstraints);

                    // Add materialUnit to the grid panel
                    cellConstraints.gridx = 1;
                    cellConstraints.gridy = 1;
                    mPanel.add(materialUnit, cellConstraints);

                    // Add the panel containing "Material" and "Material Number" to the main panel
                    constraints.gridx = 0;
                    constraints.gridy = i + 1;
                    add(mPanel, constraints);

                    // The needed quantity is rounded to 4 decimals by double2Scale before locale
                    // formatting. This planned field is written only here and is not updated by
                    // refreshQuantities.
                    String needed = CollectionUtils.formatNumber( DassCommonUtils.double2Scale(stockItem.getNeededQuantity(), 4) );
                    // Add Needed Quantity TextField
                    textField = createTextField(new Dimension(plannedWidth, 40), new Font("Tahoma", Font.BOLD, 24), new Color(92, 115, 134), new Color(255, 255, 255), JTextField.CENTER, false);
                    textField.setText(needed);
                    constraints.gridx = 1;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                    // Add Produced Quantity TextField
                    textField = createTextField(new Dimension(producedWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(60, 226, 104), new Color(0, 0, 0), JTextField.CENTER, false);
                    // Starts empty; refreshQuantities fills it with the produced quantity for this
                    // row.
                    producedFields.add(textField);
                    // Open the matching dialog when the produced quantity field is clicked
                    textField.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            try {
                                JobOrder jobOrderData = AppContext.getInstance().getCurrentModeEmployeeJobOrder();
                    
                                if (context.getEmployeeList().isEmpty()) {
                                    MessageDialogs.showMessageWithReport(null, "Please login first!", JOptionPane.WARNING_MESSAGE, null);
                                } else if (!jobOrderData.isLoaded()) {
                                    MessageDialogs.showMessageWithReport(null, "Please load job!", JOptionPane.WARNING_MESSAGE, null);
                                    // If any component of the stocks to use has a width set, then show ComponentWidthDialog
                                } else if (jobOrderData.getStockToUseList() != null && jobOrderData.getStockToUseList().stream().anyMatch(stockData ->
                                        stockData.getWorkStationComponentList() != null && !stockData.getWorkStationComponentList().isEmpty() &&
                                                stockData.getWorkStationComponentList().stream()
                                                        .anyMatch(component -> component.getWidth() > 0 || component.getMaterialMasterWidth() > 0))) {
                                    new ComponentWidthDialog(AppContext.getInstance().getMainFrame(), jobOrderData);
                                } else {
                                    new AddMaterialDialog(stockItem);
                                }
                            } catch (Exception ex) {
                                // Any failure in the click handling is shown to the user with an
                                // error report instead of propagating out of the listener.
                                MessageDialogs.showMessageWithReport(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
                            }
                        }
                    });
                    constraints.gridx = 2;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                    // A column counter for the remaining cells; it matches nextIndex in the header
                    // row, so each field sits under its own header.
                    int j = 3;

                    if (isThereOrderUnit) {
                        // Add Order Quantity Field
                        textField = createTextField(new Dimension(orderQuantityWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(153, 0, 255), new Color(0, 0, 0), JTextField.CENTER, false);
                        // Left empty here; refreshQuantities fills it only when the stock has an
                        // order quantity.
                        orderQuantityFields.add(textField);
                        constraints.gridx = j;
                        constraints.gridy = i + 1;
                        add(textField, constraints);
                        j ++;
                    }



                    // Add Rework Quantity Field
                    textField = createTextField(new Dimension(reworkWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(234, 178, 8), new Color(0, 0, 0), JTextField.CENTER, false);
                    reworkFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);
                    j ++;


                    // Add Scrap Quantity Field
                    textField = createTextField(new Dimension(scrapWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(255, 140, 140), new Color(0, 0, 0), JTextField.CENTER, false);
                    scrapFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);
                    j ++;

                    // Shows rework and scrap percentages together, written by refreshQuantities.
                    textField = createTextField(new Dimension(percentWidth, 40), new Font("Tahoma", Font.BOLD, 16), new Color(20, 166, 217), new Color(0, 0, 0), JTextField.CENTER, false);
                    percentFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                }
            }

            // Add empty fields if stock items are fewer than the desired rows
            if (context.getJobOrder1().getStockToProduceList().isEmpty()) {
                for (int i = context.getJobOrder1().getStockToProduceList().size(); i < 1; i++) {
                    // Disabled Material Name
                    textField = createTextField(new Dimension(materialWidth, 40), new Font("Tahoma", Font.BOLD, 16), new Color(33, 128, 126), new Color(255, 255, 255), JTextField.CENTER, false);
                    constraints.gridx = 0;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                    // Disabled Needed Quantity Field
                    textField = createTextField(new Dimension(plannedWidth, 40), new Font("Tahoma", Font.BOLD, 26), new Color(92, 115, 134), new Color(255, 255, 255), JTextField.CENTER, false);
                    constraints.gridx = 1;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                    // Disabled Produced Quantity Field
                    textField = createTextField(new Dimension(producedWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(60, 226, 104), new Color(0, 0, 0), JTextField.CENTER, false);
                    producedFields.add(textField);
                    constraints.gridx = 2;
                    constraints.gridy = i + 1;
                    add(textField, constraints);

                    int j = 3;

                    if (isThereOrderUnit) {
                        // Disabled Order Quantity Field
                        textField = createTextField(new Dimension(orderQuantityWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(100, 150, 200), new Color(0, 0, 0), JTextField.CENTER, false);
                        constraints.gridx = j;
                        constraints.gridy = i + 1;
                        add(textField, constraints);
                        j ++;
                    }

                    // Disabled Rework Quantity Field
                    textField = createTextField(new Dimension(reworkWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(255, 153, 51), new Color(0, 0, 0), JTextField.CENTER, false);
                    reworkFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);
                    j ++;

                    // Disabled Scrap Quantity Field
                    textField = createTextField(new Dimension(scrapWidth, 40), new Font("Tahoma", Font.BOLD, 20), new Color(255, 140, 140), new Color(0, 0, 0), JTextField.CENTER, false);
                    scrapFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);
                    j ++;

                    textField = createTextField(new Dimension(percentWidth, 40), new Font("Tahoma", Font.BOLD, 16), new Color(20, 166, 217), new Color(0, 0, 0), JTextField.CENTER, false);
                    percentFields.add(textField);
                    constraints.gridx = j;
                    constraints.gridy = i + 1;
                    add(textField, constraints);
                }
            }

            // Requests a repaint after the children have been replaced.
            repaint();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Appends the label to headerLabels in call order, so the list index equals gridX. The label
     * is placed on row 0 at the given width and a height of 40.
     */
    private void addHeader(String header, int gridX, int width) {
        JLabel label = new JLabel(header);
        label.setMinimumSize(new Dimension(width, 40));
        label.setPreferredSize(new Dimension(width, 40));
        label.setFont(new Font("Tahoma", Font.BOLD, 14));
        label.setForeground(new Color(9, 137, 237)); 
        label.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabels.add(label);
        constraints.gridx = gridX;
        constraints.gridy = 0;
        add(label, constraints);
    }

    /**
     * Scales each direct child's preferred size by the ratio of new to old window size held in
     * context. Components nested in the material cells are not touched. The minimum size is then
     * set to (-1, -1), which the guard below rejects, so a component is scaled only once until a
     * rebuild creates fresh ones.
     */
    private void rescaleComponents() {
        int widthOld = context.getWidthOld();
        int heightOld = context.getHeightOld();

        int widthNew = context.getWidthNew();
        int heightNew = context.getHeightNew();

        if ( widthOld == widthNew && heightOld == heightNew) return; // nothing to do here
                
        double widthRate = (widthNew*1.0) / widthOld;
        double heightRate = (heightNew*1.0) / heightOld;

        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Component com = components[i];

            if (com.getPreferredSize().width > 0 &&
                com.getPreferredSize().height > 0 && 
                com.getMinimumSize().width != -1 &&
                com.getMinimumSize().height != -1) 
            {
                int oldWidth = com.getPreferredSize().width;
                int oldHeight = com.getPreferredSize().height;
                
                int newWidth = (int)(oldWidth * widthRate);
                int newHeight = (int)(oldHeight * heightRate);

                com.setPreferredSize(new Dimension(newWidth, newHeight));
                com.setMinimumSize(new Dimension(-1, -1));   
            }
        }   
    }

    /**
     * Pushes the current quantities into the existing fields. The work is posted to the Swing
     * event thread, so callers on any thread can use it. The data comes from job order 1, or from
     * the current-mode employee's job order in multiple-source mode. Row i receives list entry i,
     * so the fields must have been built for at least as many rows as the list holds.
     */
    public void refreshQuantities() {
        
        SwingUtilities.invokeLater(() -> {
            try {
                JobOrder jobOrder = context.getJobOrder1();
                
                if (context.isMultipleSourceMode())
                    jobOrder = context.getCurrentModeEmployeeJobOrder();
    
                List<JobOrderStock> stockListSorted = jobOrder.getStockToProduceList();
                
                 // Sort the list in descending order based on NeededQuantity
                if (stockListSorted != null && stockListSorted.size() == 2)
                    stockListSorted.sort((s1, s2) -> Double.compare(s2.getNeededQuantity(), s1.getNeededQuantity()));
    
                // An absent or empty list returns before the component refill check as well.
                if (stockListSorted == null || stockListSorted.isEmpty()) return;
                    
                // Update the table with the produced stock
                for (int i = 0; i < stockListSorted.size(); i++) {
                    // Produced is rounded to 4 decimals, while scrap, rework and order quantity
                    // are rounded to 2.
                    String produced = CollectionUtils.formatNumber( DassCommonUtils.double2Scale(stockListSorted.get(i).getQuantity(), 4) );
                    String scrap = CollectionUtils.formatNumber( DassCommonUtils.double2Scale(stockListSorted.get(i).getDefectQuantity(), 2) );
                    String rework = CollectionUtils.formatNumber( DassCommonUtils.double2Scale(stockListSorted.get(i).getReworkQuantity(), 2) );
                    producedFields.get(i).setText(produced);
                    scrapFields.get(i).setText(scrap);
                    reworkFields.get(i).setText(rework);
                    if (!orderQuantityFields.isEmpty() && stockListSorted.get(i).getOrderQuantity() != null) {
                        String orderQuantity = CollectionUtils.formatNumber( DassCommonUtils.double2Scale(stockListSorted.get(i).getOrderQuantity(), 2) );
                        orderQuantityFields.get(i).setText(orderQuantity);
                    }

                    // The percentages use produced + scrap + rework as their base. For example, 90
                    // produced, 6 scrap and 4 rework give 100, so scrap is 6.00 and rework 4.00.
                    // With a total of 0, both stay 0.0 and no division happens.
                    double totalQuantity = jobOrder.getStockToProduceList().get(i).getQuantity() + stockListSorted.get(i).getDefectQuantity() + jobOrder.getStockToProduceList().get(i).getReworkQuantity();
                    double scrapPercentage = 0.0;
                    double reworkPercentage = 0.0;
                    if (totalQuantity > 0) {
                        scrapPercentage = DassCommonUtils.double2Scale((stockListSorted.get(i).getDefectQuantity() * 100) / totalQuantity, 2);
                        reworkPercentage = DassCommonUtils.double2Scale((stockListSorted.get(i).getReworkQuantity() * 100 ) / totalQuantity, 2);
                    }

                    // Written as the rework percentage, then "|", then the scrap percentage,
                    // matching the header order of the percent column.
                    percentFields.get(i).setText(CollectionUtils.formatNumber(reworkPercentage) +"|" + CollectionUtils.formatNumber(scrapPercentage));
                }

                // Check components to refill them
                checkComponentRefill(jobOrder);

            } catch (Exception e) {
                logger.error("Exception", e);
            }
        });
    }

    /**
     * Loops over each stock to use. A missing stock detail is fetched once from StockService and
     * stored on the stock, so later calls reuse it. A failed fetch is reported and logged, the
     * stock is skipped this round, and the fetch is tried again on the next call because the
     * detail stays null. A stock is considered only when its warning threshold is above 0 and it
     * has components. The remaining quantity is summed over its components as quantity minus total
     * used, each truncated to int.
     */
    private void checkComponentRefill(JobOrder jobOrderData){

        int remainingComponentQuantity = 0;
        // If remaining component quantity * SingleCycleDuration is within the stock's warnOperatorBeforeComponentFinish, we send a message to the operator to refill component
        for (JobOrderStock stockData : jobOrderData.getStockToUseList()) {
            if (stockData.getStockDetail() == null) {
                try {
                    ResponseStockDetailDto stockDetail = StockService.getInstance().getStockDetail(stockData.getStockId());
                    stockData.setStockDetail(stockDetail);

                } catch (IOException e) {
                    MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), "Error while getting stock detail", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                    logger.error("Error while getting stock detail e {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (stockData.getStockDetail() != null &&
                (stockData.getStockDetail().getWarnOperatorBeforeComponentFinish() != null && stockData.getStockDetail().getWarnOperatorBeforeComponentFinish() > 0) &&
                (stockData.getWorkStationComponentList() != null && !stockData.getWorkStationComponentList().isEmpty())) {
                // calculate total components quantity
                remainingComponentQuantity = stockData.getWorkStationComponentList().stream()
                    .mapToInt(workStationComponentDto -> (int) (workStationComponentDto.getQuantity() - workStationComponentDto.getTotalUsedQuantity()))
                    .sum();

                // A warning is raised when the remaining quantity times the single cycle duration
                // is at most the threshold. For example, 5 remaining with a cycle duration of 12
                // gives 60, so a threshold of 60 or more warns. Zero or negative remaining never
                // warns.
                if (remainingComponentQuantity > 0 && stockData.getStockDetail().getWarnOperatorBeforeComponentFinish() >= (remainingComponentQuantity * jobOrderData.getSingleCycleDuration()) ) {
                    String message = " \n " + AppContext.getInstance().translate("component") + " : " + stockData.getStockName();
                    String message2 = " \n " + AppContext.getInstance().translate("remaining-quantity") + " : " + remainingComponentQuantity;
                    String message3 = " \n " +  AppContext.getInstance().translate("refill-component");

                    // If another wait operation dialog is already visible, then do nothing; otherwise show new dialog
                    if (waitDialog == null || !waitDialog.isVisible()) {
                        JDialog dialog = MessageDialogs.createMessageDialog(AppContext.getInstance().getMainFrame(), message+message2+message3, JOptionPane.WARNING_MESSAGE);
                        waitDialog = dialog;
                        SwingUtilities.invokeLater(() -> {
                            if (waitDialog == dialog) {
                                dialog.setVisible(true);
                            }
                        });
                    }
                }
            }
        }
    }
}
