/*
 * Shows the job order held in AppContext as one screen with eight stacked views: information,
 * input, output and auxiliary materials, operation, equipment, documentation and paged
 * reservations. A strip of buttons below switches between the views. The constructor builds the
 * widgets, installs the documentation and reservation models, adds the table columns and then
 * translates the headers. That order matters because updateTexts addresses columns by index.
 * reload() fills everything from the current job order through fillTables and fillJobDetails.
 * Locale changes re-run updateTexts, and Back hands control to the ChangeFormEventListener given
 * at construction.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ButtonCellRenderer;
import com.bellerel.desktop.pagination.DescriptionCellEditor;
import com.bellerel.desktop.pagination.DescriptionCellRenderer;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.ReservationDetailPageModel;
import com.bellerel.desktop.pagination.TableRowMouseListener;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.service2.ProductionOrderService;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.reservation.ResponseReservationDetailDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobOrderDetailsPanel extends JPanel implements Localizable {

    /**
     * Shared by every instance. Constructor and reload failures and the progress messages of
     * fillJobDetails are written here.
     */
    private static Logger logger = LoggerFactory.getLogger(JobOrderDetailsPanel.class);

    /**
     * Receives the BACK event that backClicked sends. It is assigned in the constructor only after
     * initComponents, so it is null while the widgets are being built.
     */
    private ChangeFormEventListener changeFormListener;

    /**
     * Application-wide singleton. Every fill method reads the job order through getJobOrder1() at
     * call time, so the panel shows whichever job order the context holds when reload or refresh
     * runs, not one stored in this panel.
     */
    AppContext appState = AppContext.getInstance();

    /**
     * Backs reservationTable. Its getColumnName reads the header fields below each time it is
     * asked, so it follows the translations that updateTexts stores.
     */
    ObjectTableModel<ResponseReservationDetailDto> reservationTableModel;

    JTable reservationTable;

    /**
     * pageModel wraps reservationTableModel, and paginator builds the paged view that the
     * constructor puts into reservationsPanel. Both are created once in the constructor.
     */
    ReservationDetailPageModel pageModel;

    PaginationPanel<ResponseReservationDetailDto> paginator;

    /**
     * The header fields start with English defaults and are replaced by translated text in
     * updateTexts. addTableColumns runs before the first updateTexts, so the DefaultTableModel
     * column identifiers keep these defaults while the visible header values are overwritten.
     */
    private String headerNumber = "Number";

    private String headerName = "Name";

    private String headerPlannedQuantity = "Planned Quantity";

    private String headerProducedQuantity = "Produced Quantity";

    private String headerUsedQuantity = "Used Quantity";

    private String headerScrap = "Scrap";

    private String headerRework = "Rework";

    private String headerId = "Id";

    private String headerOperationNo = "Operation No";

    private String headerDescription = "Description";

    private String headerMaterialNo = "Material No";

    /**
     * Has the same default text as headerName but is translated from its own key. Only the
     * reservation table uses it.
     */
    private String headerMaterialName = "Name";

    private String headerWarehouse = "Warehouse";

    private String headerLocation = "Location";

    private String headerBatch = "Batch";

    private String headerBarcode = "Barcode";

    private String headerRequirement = "Requirement";

    private String headerDelivered = "Delivered";

    private String headerWithdrawn = "Withdrawn";

    private String headerStatus = "Status";

    /**
     * Called by LocaleManager, with which the constructor registers this panel. It only re-applies
     * texts; table rows and information fields keep their current data until reload runs.
     */
    @Override
    public void onLocaleChanged() {
        updateTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    //This function processes an array of integers representing minimum column widths and adjusts them based on a given priority list and the overall target width available.
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        // Each of the ten reservation columns starts from a fixed base width. The bases add up to
        // 880 pixels, which totalMinWidth sums below.
        int minWidth0 = 96;
        int minWidth1 = 80;
        int minWidth2 = 96;
        int minWidth3 = 80;
        int minWidth4 = 64;
        int minWidth5 = 80;
        int minWidth6 = 96;
        int minWidth7 = 80;
        int minWidth8 = 80;
        int minWidth9 = 128;

        int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4
                + minWidth5 + minWidth6 + minWidth7 + minWidth8 + minWidth9;
        // With 880 pixels of base widths, remainingWidth comes to 370 pixels, which is spread over
        // the columns by ratio.
        int totalTargetWidth = 1250; // Target total width

        // Calculate remaining width after setting minimum widths
        int remainingWidth = totalTargetWidth - totalMinWidth;

        int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4,
                minWidth5, minWidth6, minWidth7, minWidth8, minWidth9};
        // The ratios add up to 110, so each column gets remainingWidth * ratio / 110, truncated to
        // an int. Column 0: 370 * 12 / 110 = 40.36, so 40 extra and 136 in total. Column 4: 26
        // extra, 90 in total. Column 9: 53 extra, 181 in total.
        int[] ratios = {12, 10, 12, 10, 8, 10, 12, 10, 10, 16};  // Width ratios
        int totalRatios = 0;
        for (int num : ratios) {
            totalRatios += num;
        }

        // Distribute remaining width proportionally based on ratios
        for (int i = 0; i < minWidths.length; i++) {
            // Truncation drops the fractions. The extras come to 364 instead of 370, so the ten
            // widths total 1244 pixels rather than the 1250 target.
            int extraWidth = (int) ((double) remainingWidth * ratios[i] / totalRatios);
            minWidths[i] += extraWidth;
        }

        // Set distributed widths to the table columns
        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        columnModel.getColumn(1).setPreferredWidth(minWidths[1]);
        columnModel.getColumn(2).setPreferredWidth(minWidths[2]);
        columnModel.getColumn(3).setPreferredWidth(minWidths[3]);
        columnModel.getColumn(4).setPreferredWidth(minWidths[4]);
        columnModel.getColumn(5).setPreferredWidth(minWidths[5]);
        columnModel.getColumn(6).setPreferredWidth(minWidths[6]);
        columnModel.getColumn(7).setPreferredWidth(minWidths[7]);
        columnModel.getColumn(8).setPreferredWidth(minWidths[8]);
        columnModel.getColumn(9).setPreferredWidth(minWidths[9]);
    }

    /**
     * Translates every button, label and header through AppContext.translate and stores the header
     * strings in the fields. It then writes them into the existing columns by index. It needs the
     * columns from addTableColumns, the reservationTable and the documentation model to exist
     * first, and a job order in appState. Otherwise getColumn or getJobOrder1() throws. It is
     * called from the constructor, reload and onLocaleChanged.
     */
    void updateTexts() {
        inputButton.setText(AppContext.getInstance().translate("input-materials"));
        outputButton.setText(AppContext.getInstance().translate("output-materials"));
        auxButton.setText(AppContext.getInstance().translate("aux-materials"));
        operationButton.setText(AppContext.getInstance().translate("operation"));
        equipmentButton.setText(AppContext.getInstance().translate("equipment"));
        documentationButton.setText(AppContext.getInstance().translate("documentation"));

        // Header strings go through CollectionUtils.formatMessage. Button and label texts above
        // and below take translate's result directly.
        headerNumber = CollectionUtils.formatMessage(AppContext.getInstance().translate("number"));
        headerName = CollectionUtils.formatMessage(AppContext.getInstance().translate("mainSetUpForm_lblName"));
        headerPlannedQuantity = CollectionUtils.formatMessage(AppContext.getInstance().translate("planned-quantity"));
        headerProducedQuantity = CollectionUtils.formatMessage(AppContext.getInstance().translate("produced"));
        headerUsedQuantity = CollectionUtils.formatMessage(AppContext.getInstance().translate("used-quantity"));
        headerScrap = CollectionUtils.formatMessage(AppContext.getInstance().translate("scrap"));
        headerRework = CollectionUtils.formatMessage(AppContext.getInstance().translate("rework"));
        headerId = CollectionUtils.formatMessage(AppContext.getInstance().translate("mainSetUpForm_lblId"));
        headerDescription = CollectionUtils.formatMessage(AppContext.getInstance().translate("description"));
        headerOperationNo = CollectionUtils.formatMessage(AppContext.getInstance().translate("operation-no"));
        headerMaterialNo = CollectionUtils.formatMessage(AppContext.getInstance().translate("material-no"));
        headerMaterialName = CollectionUtils.formatMessage(AppContext.getInstance().translate("name"));
        headerWarehouse = CollectionUtils.formatMessage(AppContext.getInstance().translate("warehouse"));
        headerLocation = CollectionUtils.formatMessage(AppContext.getInstance().translate("location"));
        headerBatch = CollectionUtils.formatMessage(AppContext.getInstance().translate("batch"));
        headerBarcode = CollectionUtils.formatMessage(AppContext.getInstance().translate("barcode"));
        headerRequirement = CollectionUtils.formatMessage(AppContext.getInstance().translate("requirement"));
        headerDelivered = CollectionUtils.formatMessage(AppContext.getInstance().translate("delivered"));
        headerWithdrawn = CollectionUtils.formatMessage(AppContext.getInstance().translate("withdrawn"));
        headerStatus = CollectionUtils.formatMessage(AppContext.getInstance().translate("status"));
        // Locale.ROOT makes the upper-casing of the title independent of the default locale's
        // casing rules, such as the Turkish dotted and dotless i.
        informationLabel.setText(AppContext.getInstance().translate("information").toUpperCase(Locale.ROOT));
        employeesLabel.setText(AppContext.getInstance().translate("job-actual-employee"));
        durationLabel.setText(AppContext.getInstance().translate("planned-duration"));
        cycleTimeLabel.setText(AppContext.getInstance().translate("lblPlannedCycleTime"));
        // Uses the same null test on getProdOrderRefId as fillJobDetails uses for
        // referenceIdField. Run against the same job order, the label says reference id when the
        // field shows the reference id, and production order id otherwise.
        if (appState.getJobOrder1().getProdOrderRefId() != null) {
            referenceIdLabel.setText(AppContext.getInstance().translate("reference-id"));
        } else {
            referenceIdLabel.setText(AppContext.getInstance().translate("prod-order-id"));
        }
        productionQuantityLabel.setText(AppContext.getInstance().translate("production-order-quantity"));
        producedQuantityLabel.setText(AppContext.getInstance().translate("produced-quantity"));
        remainingQuantityLabel.setText(AppContext.getInstance().translate("remaining-quantity"));
        completionPercentageLabel.setText(AppContext.getInstance().translate("completion-percentage"));
        typeLabel.setText(AppContext.getInstance().translate("type"));


        // Header text is set on each TableColumn because the table copied its header values when
        // the columns were added. Repainting the header makes the new text appear. The name column
        // is widened to 250 on every call, so the width resets after each locale change.
        inputTable.getColumnModel().getColumn(0).setHeaderValue(this.headerNumber);
        inputTable.getColumnModel().getColumn(1).setHeaderValue(this.headerName);
        inputTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        inputTable.getColumnModel().getColumn(2).setHeaderValue(this.headerPlannedQuantity);
        inputTable.getColumnModel().getColumn(3).setHeaderValue(this.headerUsedQuantity);
        inputTable.getColumnModel().getColumn(4).setHeaderValue(this.headerScrap);
        inputTable.getColumnModel().getColumn(5).setHeaderValue(this.headerRework);
        inputTable.getTableHeader().repaint();

        outputTable.getColumnModel().getColumn(0).setHeaderValue(this.headerNumber);
        outputTable.getColumnModel().getColumn(1).setHeaderValue(this.headerName);
        outputTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        outputTable.getColumnModel().getColumn(2).setHeaderValue(this.headerPlannedQuantity);
        outputTable.getColumnModel().getColumn(3).setHeaderValue(this.headerProducedQuantity);
        outputTable.getColumnModel().getColumn(4).setHeaderValue(this.headerScrap);
        outputTable.getColumnModel().getColumn(5).setHeaderValue(this.headerRework);
        outputTable.getTableHeader().repaint();


        auxTable.getColumnModel().getColumn(0).setHeaderValue(this.headerNumber);
        auxTable.getColumnModel().getColumn(1).setHeaderValue(this.headerName);
        auxTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        auxTable.getColumnModel().getColumn(2).setHeaderValue(this.headerPlannedQuantity);
        auxTable.getColumnModel().getColumn(3).setHeaderValue(this.headerUsedQuantity);
        auxTable.getColumnModel().getColumn(4).setHeaderValue(this.headerScrap);
        auxTable.getTableHeader().repaint();

        // The operation table has three columns. Its description column gets a new
        // DescriptionCellRenderer and DescriptionCellEditor on every call, replacing the ones
        // installed by the previous call.
        operationTable.getColumnModel().getColumn(0).setHeaderValue(this.headerOperationNo);
        operationTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        operationTable.getColumnModel().getColumn(2).setPreferredWidth(300);
        operationTable.getColumnModel().getColumn(1).setHeaderValue(this.headerName);
        operationTable.getColumnModel().getColumn(2).setHeaderValue(this.headerDescription);
        operationTable.getColumnModel().getColumn(2).setCellRenderer(new DescriptionCellRenderer(40));
        operationTable.getColumnModel().getColumn(2).setCellEditor(new DescriptionCellEditor());
        operationTable.getTableHeader().repaint();

        // The equipment order is id, number, name, description, matching the four columns added in
        // addTableColumns.
        equipmentTable.getColumnModel().getColumn(0).setHeaderValue(this.headerId);
        equipmentTable.getColumnModel().getColumn(1).setHeaderValue(this.headerNumber);
        equipmentTable.getColumnModel().getColumn(2).setHeaderValue(this.headerName);
        equipmentTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        equipmentTable.getColumnModel().getColumn(3).setHeaderValue(this.headerDescription);
        equipmentTable.getTableHeader().repaint();

        // The reservation model's getColumnName returns these same fields, but JTable captured the
        // header values when it created its columns. They are therefore pushed in here as well.
        reservationTable.getColumnModel().getColumn(0).setHeaderValue(this.headerMaterialNo);
        reservationTable.getColumnModel().getColumn(1).setHeaderValue(this.headerMaterialName);
        reservationTable.getColumnModel().getColumn(2).setHeaderValue(this.headerWarehouse);
        reservationTable.getColumnModel().getColumn(3).setHeaderValue(this.headerLocation);
        reservationTable.getColumnModel().getColumn(4).setHeaderValue(this.headerBatch);
        reservationTable.getColumnModel().getColumn(5).setHeaderValue(this.headerBarcode);
        reservationTable.getColumnModel().getColumn(6).setHeaderValue(this.headerRequirement);
        reservationTable.getColumnModel().getColumn(7).setHeaderValue(this.headerDelivered);
        reservationTable.getColumnModel().getColumn(8).setHeaderValue(this.headerWithdrawn);
        reservationTable.getColumnModel().getColumn(9).setHeaderValue(this.headerStatus);
        reservationTable.getTableHeader().repaint();

        // The documentation model translates its column names on every getColumnName call. Copying
        // them into the header picks up the current locale without needing header fields of its
        // own.
        JTableHeader header = documentationTable.getTableHeader();
        @SuppressWarnings("unchecked")
        ObjectTableModel<MediaItem> model = (ObjectTableModel<MediaItem>) documentationTable.getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(model.getColumnName(i));
        }

        header.repaint(); // Force header update
        // The back text is set last. Back sits outside enableButtons and showPanel, so only its
        // text changes here.
        backButton.setText(AppContext.getInstance().translate("back"));

    }

    /**
     * Builds and lays out the panel but loads no job data; reload does that. The steps below run
     * in a required order. If any step throws, the exception is logged, the steps after it do not
     * run, and the panel is returned as far as it got.
     */
    public JobOrderDetailsPanel(MainForm parentFrame, ChangeFormEventListener changeFormEventListener) {
        try {

            initComponents();

            // Must come before addTableColumns. That method sets the renderer and width of
            // documentation column 3, which needs this four-column model. The DefaultTableModel
            // from initComponents has no columns.
            documentationTable.setModel(getDocumentationModel());

            changeFormListener = changeFormEventListener;
            // From here on, locale changes reach onLocaleChanged. This registration stays in place
            // even if a later step throws.
            LocaleManager.getInstance().addObserver(this);

            // reservationTable is created here rather than in initComponents. It must exist before
            // updateTexts, which sets its headers, and before the paginator is built around it.
            reservationTableModel = getReservationDetailDtoObjectTableModel();
            reservationTable = new JTable(reservationTableModel);
            // Custom table cell renderer
            TableCellRenderer customRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
                    // Get the default renderer
                    Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    // Get values from columns 6 and 7 for comparison
                    int modelRow = table.convertRowIndexToModel(row);
                    // setAutoCreateRowSorter is enabled below, so a view row can differ from its
                    // model row. The view index is converted before columns 6 and 7 are read from
                    // the model. Because this renderer goes on every column, the whole row gets
                    // one colour.
                    Object requirementObj = table.getModel().getValueAt(modelRow, 6); // Requirement
                    Object deliveredObj = table.getModel().getValueAt(modelRow, 7); // Delivered

                    // Set cell background color based on comparison
                    if (requirementObj != null && deliveredObj != null) {
                        try {
                            // Try parsing as numbers for numeric comparison
                            double requirement = Double.parseDouble(requirementObj.toString());
                            double delivered = Double.parseDouble(deliveredObj.toString());

                            // Both values are parsed from their toString as double. Requirement
                            // 5.0 with delivered 5.0 gives green; 5.0 with 3.0 gives red. A null
                            // in either column, or text that does not parse, gives white. Exact
                            // equality is used, so any difference at all shows red.
                            if (requirement == delivered) {
                                cell.setBackground(Color.GREEN); // Equal values
                            } else {
                                cell.setBackground(Color.RED); // Not equal values
                            }
                        } catch (NumberFormatException e) {
                            // Handle cases where values are not numbers
                            cell.setBackground(Color.WHITE); // Default background color
                        }
                    } else {
                        cell.setBackground(Color.WHITE); // Default background color
                    }

                    // Apply selection colors if necessary
                    if (isSelected) {
                        // The colour logic above overwrites the selection background set by super.
                        // Darkening the chosen colour shows selection while keeping the green, red
                        // or white hint visible.
                        cell.setBackground(cell.getBackground().darker());
                    }

                    return cell;
                }
            };

            // Six of the seven tables share 18-point Arial for header and body and the same height
            // arguments to TableStyler. reservationTable goes through TableStyler's
            // single-argument style instead.
            Font headerFont = new Font("Arial", Font.BOLD, 18);
            Font tableFont = new Font("Arial", Font.PLAIN, 18);
            TableStyler.style(inputTable, headerFont, 50, tableFont, 50);
            TableStyler.style(outputTable, headerFont, 50, tableFont, 50);
            TableStyler.style(auxTable, headerFont, 50, tableFont, 50);
            TableStyler.style(operationTable, headerFont, 50, tableFont, 50);
            TableStyler.style(equipmentTable, headerFont, 50, tableFont, 50);
            TableStyler.style(documentationTable, headerFont, 50, tableFont, 50);
            TableStyler.style(reservationTable);

            // Adds columns to the five DefaultTableModel tables and sets up documentation column
            // 3. This must follow the model installs and precede updateTexts, which reads those
            // columns by index.
            addTableColumns();

            updateTexts();

            TableColumnModel columnModel = reservationTable.getColumnModel();
            // Applies the ratio-based preferred widths to the ten reservation columns before the
            // paginator is built around the table.
            setColumnMinWidth(columnModel);

            // Enabling the row sorter is what makes the custom renderer convert view rows to model
            // rows before it compares quantities.
            reservationTable.setAutoCreateRowSorter(true);
            pageModel = new ReservationDetailPageModel(reservationTableModel);
            // PaginationPanel.create wraps reservationTable and pageModel. Its content panel is
            // what reservationsPanel displays in place of the placeholder layout from
            // initComponents.
            paginator = PaginationPanel.create(reservationTable, pageModel, new int[]{10, 20, 50, 75, 100}, 10, 14, 14, 50);
            // Every column gets the custom renderer, including the Double-typed quantity columns,
            // so the status colouring covers the full row.
            for (int i = 0; i < reservationTable.getColumnCount(); i++) {
                reservationTable.getColumnModel().getColumn(i).setCellRenderer(customRenderer);
            }
            // Replacing the placeholder GroupLayout from initComponents with BorderLayout lets the
            // paginator's content fill the whole reservations panel.
            reservationsPanel.setLayout(new BorderLayout());
            reservationsPanel.add(paginator.getContentPanel(), BorderLayout.CENTER);
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }
    }

    /**
     * Builds the ten-column reservation model. Each index maps to one getter of
     * ResponseReservationDetailDto. Indices 6 and 7 are the requirement and delivered quantities
     * that the row renderer compares.
     */
    private ObjectTableModel<ResponseReservationDetailDto> getReservationDetailDtoObjectTableModel() {
        return new ObjectTableModel<ResponseReservationDetailDto>() {
            // The array is indexed directly by column number in getColumnClass, so an index
            // outside 0 to 9 throws. Columns 6 to 9 report Double and the others String to the
            // table and its sorter.
            final Class<?>[] columnTypes = new Class<?>[]{String.class, String.class, String.class,
                    String.class, String.class, String.class, Double.class, Double.class, Double.class,
                    Double.class};

            @Override
            public int getColumnCount() {
                return 10;
            }

            @Override
            public Object getColumnValue(ResponseReservationDetailDto reservationDetailDto, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return reservationDetailDto.getMaterialNo();
                    case 1:
                        return reservationDetailDto.getMaterialName();
                    case 2:
                        return reservationDetailDto.getWarehouseName();
                    case 3:
                        return reservationDetailDto.getLocationNo();
                    case 4:
                        return reservationDetailDto.getBatch();
                    case 5:
                        return reservationDetailDto.getBarcode();
                    case 6:
                        return reservationDetailDto.getRequirementQuantity();
                    case 7:
                        return reservationDetailDto.getDeliveredQuantity();
                    case 8:
                        return reservationDetailDto.getWithdrawnQuantity();
                    case 9:
                        return reservationDetailDto.getLatestReservationStatus();

                }
                // An index outside 0 to 9 yields null instead of a value.
                return null;
            }

            // Reads the header fields at call time. It returns English defaults before the first
            // updateTexts and translated names after.
            @Override
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return headerMaterialNo;
                    case 1:
                        return headerMaterialName;
                    case 2:
                        return headerWarehouse;
                    case 3:
                        return headerLocation;
                    case 4:
                        return headerBatch;
                    case 5:
                        return headerBarcode;
                    case 6:
                        return headerRequirement;
                    case 7:
                        return headerDelivered;
                    case 8:
                        return headerWithdrawn;
                    case 9:
                        return headerStatus;

                }
                return null;
            }

            // No column has a tooltip.
            @Override
            public String getColumnTooltip(int column) {
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnTypes[columnIndex];
            }
        };
    }

    /**
     * Builds the four-column documentation model: name, extension and table type of each
     * MediaItem, plus a view button. Column names are translated again on every getColumnName
     * call.
     */
    private TableModel getDocumentationModel() {
        return new ObjectTableModel<MediaItem>() {
            final Class<?>[] columnTypes = new Class<?>[]{String.class, String.class, String.class, JButton.class};

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return AppContext.getInstance().translate("document-name");
                    case 1:
                        return AppContext.getInstance().translate("extension");
                    case 2:
                        return AppContext.getInstance().translate("type");
                    case 3:
                        return AppContext.getInstance().translate("view");

                }
                return null;
            }

            @Override
            public Object getColumnValue(MediaItem mediaDto, int columnIndex) {

                switch (columnIndex) {
                    case 0:
                        return mediaDto.getDocumentName();
                    case 1:
                        return mediaDto.getExtension();
                    case 2:
                        return mediaDto.getTableType();
                    case 3:
                        // A new button is built each time this cell's value is read, bound to that
                        // row's MediaItem. ButtonCellRenderer on column 3 paints it. Its action
                        // opens MediaViewerDialog2 on the application's main frame for that item.
                        JButton button = new JButton(AppContext.getInstance().translate("view"));
                        button.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                MediaViewerDialog2 dialog = new MediaViewerDialog2(AppContext.getInstance().getMainFrame(), mediaDto);
                                dialog.setVisible(true);
                            }
                        });

                        return button;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnTypes[columnIndex];
            }
        };
    }

    /**
     * Public entry that refreshes the whole panel from appState's current job order: texts first,
     * then table rows, then the information view. The information view uses the production order
     * detail cached on the job order, not a fresh fetch. An exception from updateTexts or
     * fillTables stops the sequence, is logged, and is shown through MessageDialogs with an
     * ErrorInfo report. fillJobDetails handles its own failures.
     */
    public void reload() {
        try {

            updateTexts();

            fillTables();

            fillJobDetails(false);

        } catch (Exception ex) {
            logger.error("Exception", ex);
            // Falls back to toString when the exception has no message, so the dialog still names
            // the exception class.
            String message = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
        }
    }

    /**
     * Fills the information view. Employees, durations, reference id and type come straight from
     * the job order. The quantity fields come from the production order detail. With refresh false
     * (from reload) that detail is the one cached on the job order. With refresh true (from the
     * refresh button) ProductionOrderService fetches it again by prodOrderId.
     */
    private void fillJobDetails(boolean refresh) {
        logger.info("JobOrderDetailsForm fillJobDetails LEVEL-1 started jobOrderId: {}",appState.getJobOrder1().getJobOrderId());
        // Empty when the job order has no operation detail; otherwise the actual-person value
        // turned into text.
        actualEmployeesField.setText(appState.getJobOrder1().getJobOrderOperationDetailDto() != null ? ""+appState.getJobOrder1().getJobOrderOperationDetailDto().getActualPerson() : "");
        // Both durations are formatted by DassCommonUtils.longDuration2StrTime. A failure in these
        // first five lines is outside the inner try and propagates to reload's dialog.
        plannedDurationField.setText(DassCommonUtils.longDuration2StrTime(appState.getJobOrder1().getPlannedDuration()));
        cycleTimeField.setText(DassCommonUtils.longDuration2StrTime(appState.getJobOrder1().getSingleCycleDuration()));
        // Shows the reference id when present, otherwise the production order id as text.
        // updateTexts picks the matching label with the same test.
        referenceIdField.setText(appState.getJobOrder1().getProdOrderRefId() != null ? appState.getJobOrder1().getProdOrderRefId() : ""+ appState.getJobOrder1().getProdOrderId());
        typeField.setText(appState.getJobOrder1().getPositionStatus().getMessage());
        try {
            logger.info("JobOrderDetailsForm fillJobDetails LEVEL-2  prodOrderId: {}",appState.getJobOrder1().getProdOrderId());
            ResponseProductOrderDetailDto prodOrderDetail = appState.getJobOrder1().getProductionOrderDetailDto();
            if(refresh) {
                prodOrderDetail = ProductionOrderService.getInstance().getProductionOrderDetail(appState.getJobOrder1().getProdOrderId());
            }
            logger.info("JobOrderDetailsForm fillJobDetails LEVEL-3  prodOrderDetail: {}",prodOrderDetail);
            // Only the first entry of the production order's material list drives the four
            // quantity fields. An empty or null list leaves them as they were.
            if(prodOrderDetail.getProdOrderMaterialList() != null && !prodOrderDetail.getProdOrderMaterialList().isEmpty()){
                logger.info("JobOrderDetailsForm fillJobDetails LEVEL-4");
                // The quantity > 0 test keeps the percentage below from dividing by zero. With a
                // null first entry or a zero quantity, the four quantity fields keep their
                // previous text.
                if(prodOrderDetail.getProdOrderMaterialList().get(0) != null && prodOrderDetail.getProdOrderMaterialList().get(0).getQuantity() > 0){
                    logger.info("JobOrderDetailsForm fillJobDetails LEVEL-5");
                    productionQuantityField.setText(prodOrderDetail.getProdOrderMaterialList().get(0).getQuantity()+"");
                    producedQuantityField.setText(prodOrderDetail.getProdOrderMaterialList().get(0).getProducedQuantity()+"");
                    // Remaining is quantity minus produced, so a quantity of 200 with 50 produced
                    // gives 150.
                    remainingQuantityField.setText((prodOrderDetail.getProdOrderMaterialList().get(0).getQuantity() - prodOrderDetail.getProdOrderMaterialList().get(0).getProducedQuantity())+"");
                    // The percentage is produced divided by quantity times 100, passed to
                    // DassCommonUtils.double2Scale with 2 and prefixed by " % ".
                    completionPercentageField.setText(" % "+DassCommonUtils.double2Scale((prodOrderDetail.getProdOrderMaterialList().get(0).getProducedQuantity()/prodOrderDetail.getProdOrderMaterialList().get(0).getQuantity())*100.0d,2));
                }
            }
        }catch (Exception e){
            // Any failure in this block is only logged at info level and printed, including a null
            // cached detail or a failed service call. It does not reach reload, so no dialog
            // appears and the fields set above stay filled.
            logger.info("JobOrderDetailsForm fillJobDetails LEVEL-6 catch block e: {}", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends the column sets to the five DefaultTableModel tables using the current header
     * fields. It then sets up documentation column 3 and queues the information view as the first
     * view shown. Each call appends columns and another mouse listener, so a second call would
     * double them; the constructor calls it once.
     */
    public void addTableColumns() {

        // Input Materials Table Model
        DefaultTableModel tableModelInputMaterials = (DefaultTableModel) inputTable.getModel();
        tableModelInputMaterials.addColumn(headerNumber);
        tableModelInputMaterials.addColumn(headerName);
        tableModelInputMaterials.addColumn(headerPlannedQuantity);
        tableModelInputMaterials.addColumn(headerUsedQuantity);
        tableModelInputMaterials.addColumn(headerScrap);
        tableModelInputMaterials.addColumn(headerRework);

        // Output Materials Table Model
        DefaultTableModel tableModelOutputMaterials = (DefaultTableModel) outputTable.getModel();
        tableModelOutputMaterials.addColumn(headerNumber);
        tableModelOutputMaterials.addColumn(headerName);
        tableModelOutputMaterials.addColumn(headerPlannedQuantity);
        tableModelOutputMaterials.addColumn(headerProducedQuantity);
        tableModelOutputMaterials.addColumn(headerScrap);
        tableModelOutputMaterials.addColumn(headerRework);


        // Aux Materials Table Model
        DefaultTableModel tableModelAuxMaterials = (DefaultTableModel) auxTable.getModel();
        tableModelAuxMaterials.addColumn(headerNumber);
        tableModelAuxMaterials.addColumn(headerName);
        tableModelAuxMaterials.addColumn(headerPlannedQuantity);
        tableModelAuxMaterials.addColumn(headerUsedQuantity);
        tableModelAuxMaterials.addColumn(headerScrap);


        // Operations Table Model
        DefaultTableModel tableModelOperations = (DefaultTableModel) operationTable.getModel();
        tableModelOperations.addColumn(headerOperationNo);
        tableModelOperations.addColumn(headerName);
        tableModelOperations.addColumn(headerDescription);

        // Equipments Table Model
        DefaultTableModel tableModelEquipments = (DefaultTableModel) equipmentTable.getModel();
        tableModelEquipments.addColumn(headerId);
        tableModelEquipments.addColumn(headerNumber);
        tableModelEquipments.addColumn(headerName);
        tableModelEquipments.addColumn(headerDescription);

        // Set custom renderer for the button column
        TableColumnModel columnModel = documentationTable.getColumnModel();
        // Paints the JButton that the documentation model returns for column 3, so the cell shows
        // a button rather than the button's toString.
        columnModel.getColumn(3).setCellRenderer(new ButtonCellRenderer());

        // Add mouse listener for row click
        documentationTable.addMouseListener(new TableRowMouseListener(documentationTable));
        // The document name gets 500 pixels and the other three columns 50 each, so names take
        // most of the width.
        columnModel.getColumn(0).setPreferredWidth(500);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);

        // Makes the information view the first one shown. showPanel queues its work, so the switch
        // happens after the constructor returns.
        showPanel(infoPanel, infoButton);
    }

    /**
     * Rebuilds the five row tables from appState's job order, then the documentation list. Each
     * table is emptied before refilling, so repeated reloads never pile up rows. A null stock list
     * makes its loop throw; reload reports it, and tables filled before it keep their new rows.
     * MediaService failures surface as the declared IOException.
     */
    public void fillTables() throws IOException {

        //Table 1: Input Materials
        DefaultTableModel tableModelInputMaterials = (DefaultTableModel) inputTable.getModel();
        // The row count is taken before the loop and row 0 is removed each time. Every removeRow
        // shifts the remaining rows up and lowers getRowCount. With three rows, three removals of
        // row 0 leave the table empty.
        int rowCount = tableModelInputMaterials.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            tableModelInputMaterials.removeRow(0);
        }

        JobOrder jobOrder = appState.getJobOrder1();
        // Input rows come from the stock-to-use list. getNeededQuantity fills the planned column
        // and getQuantity the used column.
        for (JobOrderStock item : jobOrder.getStockToUseList()) {
            tableModelInputMaterials.addRow(new Object[]{
                    item.getStockNo(),
                    item.getStockName(),
                    item.getNeededQuantity(),
                    item.getQuantity(),
                    item.getDefectQuantity(),
                    item.getReworkQuantity(),
            });
        }


        //Table 2: Output Materials
        DefaultTableModel tableModelOutputMaterials = (DefaultTableModel) outputTable.getModel();
        rowCount = tableModelOutputMaterials.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            tableModelOutputMaterials.removeRow(0);
        }

        // Output rows come from the stock-to-produce list, with getQuantity under the produced
        // column.
        for (JobOrderStock item : jobOrder.getStockToProduceList()) {
            tableModelOutputMaterials.addRow(new Object[]{
                    item.getStockNo(),
                    item.getStockName(),
                    item.getNeededQuantity(),
                    item.getQuantity(),
                    item.getDefectQuantity(),
                    item.getReworkQuantity(),
            });
        }

        //Table 3: Aux Materials
        DefaultTableModel tableModelAuxMaterials = (DefaultTableModel) auxTable.getModel();
        rowCount = tableModelAuxMaterials.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            tableModelAuxMaterials.removeRow(0);
        }

        // Aux rows carry five values to match the aux table's five columns.
        for (JobOrderStock item : jobOrder.getStockAuxList()) {
            tableModelAuxMaterials.addRow(new Object[]{
                    item.getStockNo(),
                    item.getStockName(),
                    item.getNeededQuantity(),
                    item.getQuantity(),
                    item.getDefectQuantity(),
            });
        }


        //Table 4: Operation
        DefaultTableModel tableModelOperations = (DefaultTableModel) operationTable.getModel();
        rowCount = tableModelOperations.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            tableModelOperations.removeRow(0);
        }

        // Adds at most one operation row. Its first cell holds the operation object itself, which
        // the table shows through toString because a DefaultTableModel column reports Object as
        // its class.
        if (jobOrder.getJobOrderOperationDetailDto() != null) {
            tableModelOperations.addRow(new Object[]{
                    jobOrder.getJobOrderOperationDetailDto().getOperation(),
                    jobOrder.getJobOrderOperationDetailDto().getOperation().getOperationName(),
                    jobOrder.getJobOrderOperationDetailDto().getDescription(),
            });
        }

        //Table 5: Equipment
        DefaultTableModel tableModelEquipments = (DefaultTableModel) equipmentTable.getModel();
        // Equipment rows are only removed here and nothing in this file adds any, so the equipment
        // view is empty after each fillTables.
        rowCount = tableModelEquipments.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            tableModelEquipments.removeRow(0);
        }

        //Table 6: Documentation
        if (jobOrder.getJobOrderOperationDetailDto() != null) {
            if (jobOrder.getStockToProduceList() != null) {

                List<JobOrderStock> materials = jobOrder.getStockToProduceList();
                // One MediaService query covers all produced stocks at once by stock id, tagged
                // with the STOCK table type message.
                List<Integer> stockIdList = materials.stream().map(JobOrderStockDto::getStockId).collect(Collectors.toList());
                List<MediaItem> mediaListStocks = MediaService.getInstance().getMediaList(stockIdList, MediaTableTypeEnum.STOCK.getMessage());


                // The production order and the job order's operation are each queried with a
                // single-element id list under their own table type messages.
                List<MediaItem> mediaListProdOrder = MediaService.getInstance().getMediaList(Collections.singletonList(jobOrder.getProdOrderId()), MediaTableTypeEnum.PRODUCTION_ORDER.getMessage());
                List<MediaItem> mediaListOperation = MediaService.getInstance().getMediaList(Collections.singletonList(jobOrder.getJobOrderOperationId()), MediaTableTypeEnum.OPERATION.getMessage());
                Integer productTreeDetailOperationId = null;
                if (jobOrder.getJobOrderOperationDetailDto() != null) {
                    productTreeDetailOperationId = jobOrder.getJobOrderOperationDetailDto().getProductTreeOperationId();
                }
                List<MediaItem> mediaListProductTreeDetailOperation = null;
                // The product tree operation query runs only when the operation detail carries
                // that id. Otherwise its list stays null, and the isEmpty test below skips it.
                if (productTreeDetailOperationId != null) {
                    mediaListProductTreeDetailOperation = MediaService.getInstance().getMediaList(Collections.singletonList(productTreeDetailOperationId), MediaTableTypeEnum.PRODUCT_TREE_DETAIL_OPERATION.getMessage());
                }

                // The stock result acts as the combined list, so a null stock result is replaced
                // before the others are appended. Rows end up ordered stock, production order,
                // operation, product tree operation.
                if (mediaListStocks == null) {
                    mediaListStocks = new ArrayList<>();
                }

                if (!CollectionUtils.isEmpty(mediaListProdOrder)) {
                    mediaListStocks.addAll(mediaListProdOrder);
                }
                if (!CollectionUtils.isEmpty(mediaListOperation)) {
                    mediaListStocks.addAll(mediaListOperation);
                }
                if (!CollectionUtils.isEmpty(mediaListProductTreeDetailOperation)) {
                    mediaListStocks.addAll(mediaListProductTreeDetailOperation);
                }

                @SuppressWarnings("unchecked")
                ObjectTableModel<MediaItem> model = (ObjectTableModel<MediaItem>) documentationTable.getModel();

                // setObjectRows hands the combined list to the model, and fireTableDataChanged
                // tells the table to reread every row.
                model.setObjectRows(mediaListStocks);
                model.fireTableDataChanged();
            }
        }
    }

    /**
     * All eight content panels occupy the same bounds in the AbsoluteLayout, so visibility alone
     * decides which one appears. Every one of them is hidden here.
     */
    private void hideAllPanels() {
        inputPanel.setVisible(false);
        outputPanel.setVisible(false);
        equipmentPanel.setVisible(false);
        operationPanel.setVisible(false);
        documentationPanel.setVisible(false);
        auxPanel.setVisible(false);
        infoPanel.setVisible(false);
        reservationsPanel.setVisible(false);
    }


    /**
     * Re-enables the eight view buttons. The Back and refresh buttons are not touched.
     */
    private void enableButtons() {
        inputButton.setEnabled(true);
        outputButton.setEnabled(true);
        auxButton.setEnabled(true);
        operationButton.setEnabled(true);
        equipmentButton.setEnabled(true);
        documentationButton.setEnabled(true);
        reservationsButton.setEnabled(true);
        infoButton.setEnabled(true);
    }

    /**
     * Queues the switch onto the event thread: hide every view, enable every view button, show the
     * chosen panel and disable its button so the active view's button cannot be pressed again.
     * Because it is queued, the change lands after the calling code returns. A new view needs its
     * panel in hideAllPanels and its button in enableButtons, or it stays visible or disabled
     * after switching.
     */
    private void showPanel(JPanel panel, JButton button) {
        SwingUtilities.invokeLater(() -> {
            hideAllPanels();
            enableButtons();
            panel.setVisible(true);
            button.setEnabled(false);
        });
    }

    /**
     * Creates every widget and places it by absolute coordinates in a 1280×664 panel. The button
     * strip sits at the bottom, and the eight content panels are stacked in the 1250×500 area
     * above it. Tables get empty models here; addTableColumns adds their columns and the
     * constructor replaces the documentation model. The English texts set here are placeholders
     * that updateTexts overwrites.
     */
    private void initComponents() {

        buttonPanel = new JPanel();
        inputButton = new JButton();
        outputButton = new JButton();
        operationButton = new JButton();
        auxButton = new JButton();
        documentationButton = new JButton();
        equipmentButton = new JButton();
        backButton = new JButton();
        infoButton = new JButton();
        reservationsButton = new JButton();
        infoPanel = new JPanel();
        informationLabel = new JLabel();
        employeesLabel = new JLabel();
        durationLabel = new JLabel();
        actualEmployeesField = new JTextField();
        plannedDurationField = new JTextField();
        cycleTimeLabel = new JLabel();
        cycleTimeField = new JTextField();
        productionQuantityLabel = new JLabel();
        productionQuantityField = new JTextField();
        remainingQuantityLabel = new JLabel();
        remainingQuantityField = new JTextField();
        completionPercentageLabel = new JLabel();
        completionPercentageField = new JTextField();
        arrowLabel1 = new JLabel();
        arrowLabel2 = new JLabel();
        referenceIdLabel = new JLabel();
        referenceIdField = new JTextField();
        producedQuantityLabel = new JLabel();
        producedQuantityField = new JTextField();
        arrowLabel3 = new JLabel();
        typeLabel = new JLabel();
        typeField = new JTextField();
        refreshButton = new JButton();
        inputPanel = new JPanel();
        inputScrollPane = new JScrollPane();
        inputTable = new JTable();
        outputPanel = new JPanel();
        outputScrollPane = new JScrollPane();
        outputTable = new JTable();
        auxPanel = new JPanel();
        auxScrollPane = new JScrollPane();
        auxTable = new JTable();
        operationPanel = new JPanel();
        operationScrollPane = new JScrollPane();
        operationTable = new JTable();
        equipmentPanel = new JPanel();
        equipmentScrollPane = new JScrollPane();
        equipmentTable = new JTable();
        documentationPanel = new JPanel();
        documentationScrollPane = new JScrollPane();
        documentationTable = new JTable();
        reservationsPanel = new JPanel();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(1280, 664));
        setLayout(new AbsoluteLayout());

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setLayout(new AbsoluteLayout());

        inputButton.setBackground(new Color(53, 86, 99));
        inputButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        inputButton.setForeground(new Color(255, 255, 255));
        inputButton.setText("Input Materials");
        inputButton.setActionCommand("");
        inputButton.setFocusTraversalPolicyProvider(true);
        inputButton.setPreferredSize(new Dimension(135, 80));
        inputButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inputClicked(evt);
            }
        });
        // The strip has two rows. Input, aux and output sit on the top row at x 220, 460 and 700.
        // Info, reservations, operation, equipment, documentation and back sit on the row at y 70.
        buttonPanel.add(inputButton, new AbsoluteConstraints(220, 0, 200, 60));

        outputButton.setBackground(new Color(53, 86, 99));
        outputButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        outputButton.setForeground(new Color(255, 255, 255));
        outputButton.setText("Output Materials");
        outputButton.setActionCommand("");
        outputButton.setFocusTraversalPolicyProvider(true);
        outputButton.setPreferredSize(new Dimension(135, 80));
        outputButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                outputClicked(evt);
            }
        });
        buttonPanel.add(outputButton, new AbsoluteConstraints(700, 0, 200, 60));

        operationButton.setBackground(new Color(53, 86, 99));
        operationButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        operationButton.setForeground(new Color(255, 255, 255));
        operationButton.setText("Operation");
        operationButton.setActionCommand("");
        operationButton.setFocusTraversalPolicyProvider(true);
        operationButton.setPreferredSize(new Dimension(135, 80));
        operationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                operationClicked(evt);
            }
        });
        buttonPanel.add(operationButton, new AbsoluteConstraints(340, 70, 200, 60));

        auxButton.setBackground(new Color(53, 86, 99));
        auxButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        auxButton.setForeground(new Color(255, 255, 255));
        auxButton.setText("Aux Materials");
        auxButton.setActionCommand("");
        auxButton.setFocusTraversalPolicyProvider(true);
        auxButton.setPreferredSize(new Dimension(135, 80));
        auxButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                auxClicked(evt);
            }
        });
        buttonPanel.add(auxButton, new AbsoluteConstraints(460, 0, 200, 60));

        documentationButton.setBackground(new Color(53, 86, 99));
        documentationButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        documentationButton.setForeground(new Color(255, 255, 255));
        documentationButton.setText("Documentation");
        documentationButton.setActionCommand("");
        documentationButton.setFocusTraversalPolicyProvider(true);
        documentationButton.setMinimumSize(new Dimension(135, 24));
        documentationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                documentationClicked(evt);
            }
        });
        buttonPanel.add(documentationButton, new AbsoluteConstraints(820, 70, 200, 60));

        equipmentButton.setBackground(new Color(53, 86, 99));
        equipmentButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        equipmentButton.setForeground(new Color(255, 255, 255));
        equipmentButton.setText("Equipment");
        equipmentButton.setActionCommand("");
        equipmentButton.setFocusTraversalPolicyProvider(true);
        equipmentButton.setMinimumSize(new Dimension(135, 24));
        equipmentButton.setPreferredSize(new Dimension(135, 80));
        equipmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                equipmentClicked(evt);
            }
        });
        buttonPanel.add(equipmentButton, new AbsoluteConstraints(580, 70, 200, 60));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        backButton.setForeground(new Color(255, 255, 255));
        // Icons load from classpath resources. getResource returns null for a missing file and
        // ImageIcon then throws, so every image path in this method must be present at run time.
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.setFocusTraversalPolicyProvider(true);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backClicked(evt);
            }
        });
        buttonPanel.add(backButton, new AbsoluteConstraints(1050, 70, 200, 60));

        infoButton.setBackground(new Color(0, 102, 102));
        infoButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/information-40.png"))); // NOI18N
        infoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                infoClicked(evt);
            }
        });
        // The info button is 80 wide and shows only an icon. updateTexts gives it no text.
        buttonPanel.add(infoButton, new AbsoluteConstraints(0, 70, 80, 60));

        reservationsButton.setBackground(new Color(53, 86, 99));
        reservationsButton.setFont(new Font("Tahoma", Font.BOLD, 14));
        reservationsButton.setForeground(new Color(255, 255, 255));
        reservationsButton.setText("Reservations");
        reservationsButton.setActionCommand("");
        reservationsButton.setPreferredSize(new Dimension(135, 80));
        reservationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reservationsClicked(evt);
            }
        });
        buttonPanel.add(reservationsButton, new AbsoluteConstraints(100, 70, 200, 60));

        // The strip spans y 520 to 650, just below the content area, which ends at y 513.
        add(buttonPanel, new AbsoluteConstraints(10, 520, 1250, 130));

        infoPanel.setBackground(new Color(51, 51, 51));
        infoPanel.setLayout(new AbsoluteLayout());

        informationLabel.setFont(new Font("Tahoma", Font.BOLD, 24));
        informationLabel.setForeground(new Color(255, 204, 0));
        informationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        informationLabel.setText("INFORMATION");
        // The title spans the full width of the information view. updateTexts upper-cases its
        // translated text.
        infoPanel.add(informationLabel, new AbsoluteConstraints(0, 0, 1250, 50));

        employeesLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        employeesLabel.setForeground(new Color(255, 204, 0));
        employeesLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/employees-40.png"))); // NOI18N
        employeesLabel.setText("Job Actual Employees");
        employeesLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(employeesLabel, new AbsoluteConstraints(10, 140, 350, 50));

        durationLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        durationLabel.setForeground(new Color(255, 204, 0));
        durationLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/hourglass-40.png"))); // NOI18N
        durationLabel.setText("Planned Duration");
        durationLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(durationLabel, new AbsoluteConstraints(10, 210, 350, 50));

        actualEmployeesField.setEditable(false);
        actualEmployeesField.setBackground(new Color(51, 51, 51));
        actualEmployeesField.setFont(new Font("Tahoma", Font.BOLD, 18));
        actualEmployeesField.setForeground(new Color(255, 255, 255));
        actualEmployeesField.setHorizontalAlignment(SwingConstants.CENTER);
        actualEmployeesField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(actualEmployeesField, new AbsoluteConstraints(360, 140, 240, 50));

        plannedDurationField.setEditable(false);
        plannedDurationField.setBackground(new Color(51, 51, 51));
        plannedDurationField.setFont(new Font("Tahoma", Font.BOLD, 18));
        plannedDurationField.setForeground(new Color(255, 255, 255));
        plannedDurationField.setHorizontalAlignment(SwingConstants.CENTER);
        plannedDurationField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(plannedDurationField, new AbsoluteConstraints(360, 210, 240, 50));

        cycleTimeLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        cycleTimeLabel.setForeground(new Color(255, 204, 0));
        cycleTimeLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cycle-time-40.png"))); // NOI18N
        cycleTimeLabel.setText("Planned Cycle Time");
        cycleTimeLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(cycleTimeLabel, new AbsoluteConstraints(10, 280, 350, 50));

        cycleTimeField.setEditable(false);
        cycleTimeField.setBackground(new Color(51, 51, 51));
        cycleTimeField.setFont(new Font("Tahoma", Font.BOLD, 18));
        cycleTimeField.setForeground(new Color(255, 255, 255));
        cycleTimeField.setHorizontalAlignment(SwingConstants.CENTER);
        cycleTimeField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(cycleTimeField, new AbsoluteConstraints(360, 280, 240, 50));

        productionQuantityLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        productionQuantityLabel.setForeground(new Color(255, 204, 0));
        productionQuantityLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/target-40.png"))); // NOI18N
        productionQuantityLabel.setText("Production Order Quantity");
        productionQuantityLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        // The left pair of columns (x 10 and 360) shows job order values. The right pair (x 640 to
        // 990) shows production order quantities, with arrow icons at x 640 beside the lower three
        // labels.
        infoPanel.add(productionQuantityLabel, new AbsoluteConstraints(640, 70, 350, 50));

        productionQuantityField.setEditable(false);
        productionQuantityField.setBackground(new Color(51, 51, 51));
        productionQuantityField.setFont(new Font("Tahoma", Font.BOLD, 18));
        productionQuantityField.setForeground(new Color(255, 255, 255));
        productionQuantityField.setHorizontalAlignment(SwingConstants.CENTER);
        productionQuantityField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(productionQuantityField, new AbsoluteConstraints(990, 70, 240, 50));

        remainingQuantityLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        remainingQuantityLabel.setForeground(new Color(255, 204, 0));
        remainingQuantityLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/pending-box-40.png"))); // NOI18N
        remainingQuantityLabel.setText("Remaining Quantity");
        remainingQuantityLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(remainingQuantityLabel, new AbsoluteConstraints(670, 170, 320, 50));

        remainingQuantityField.setEditable(false);
        remainingQuantityField.setBackground(new Color(51, 51, 51));
        remainingQuantityField.setFont(new Font("Tahoma", Font.BOLD, 18));
        // The remaining quantity is drawn in a different foreground colour from the other fields.
        remainingQuantityField.setForeground(new Color(0, 153, 51));
        remainingQuantityField.setHorizontalAlignment(SwingConstants.CENTER);
        remainingQuantityField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(remainingQuantityField, new AbsoluteConstraints(990, 170, 240, 50));

        completionPercentageLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        completionPercentageLabel.setForeground(new Color(255, 204, 0));
        completionPercentageLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/completion-perc-40.png"))); // NOI18N
        completionPercentageLabel.setText("Completion Percentage");
        completionPercentageLabel.setToolTipText("");
        completionPercentageLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(completionPercentageLabel, new AbsoluteConstraints(670, 220, 320, 50));

        completionPercentageField.setEditable(false);
        completionPercentageField.setBackground(new Color(51, 51, 51));
        completionPercentageField.setFont(new Font("Tahoma", Font.BOLD, 18));
        completionPercentageField.setForeground(new Color(255, 255, 255));
        completionPercentageField.setHorizontalAlignment(SwingConstants.CENTER);
        completionPercentageField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(completionPercentageField, new AbsoluteConstraints(990, 220, 240, 50));

        arrowLabel1.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/right-arrow-25.png"))); // NOI18N
        infoPanel.add(arrowLabel1, new AbsoluteConstraints(640, 220, 30, 50));

        arrowLabel2.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/right-arrow-25.png"))); // NOI18N
        infoPanel.add(arrowLabel2, new AbsoluteConstraints(640, 170, 30, 50));

        referenceIdLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        referenceIdLabel.setForeground(new Color(255, 204, 0));
        referenceIdLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/id-40.png"))); // NOI18N
        referenceIdLabel.setText("Reference Id");
        referenceIdLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(referenceIdLabel, new AbsoluteConstraints(10, 70, 350, 50));

        referenceIdField.setEditable(false);
        referenceIdField.setBackground(new Color(51, 51, 51));
        referenceIdField.setFont(new Font("Tahoma", Font.BOLD, 18));
        referenceIdField.setForeground(new Color(255, 255, 255));
        referenceIdField.setHorizontalAlignment(SwingConstants.CENTER);
        referenceIdField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(referenceIdField, new AbsoluteConstraints(360, 70, 240, 50));

        producedQuantityLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        producedQuantityLabel.setForeground(new Color(255, 204, 0));
        producedQuantityLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/good-product-40png.png"))); // NOI18N
        producedQuantityLabel.setText("Produced Quantity");
        producedQuantityLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(producedQuantityLabel, new AbsoluteConstraints(670, 120, 320, 50));

        producedQuantityField.setEditable(false);
        producedQuantityField.setBackground(new Color(51, 51, 51));
        producedQuantityField.setFont(new Font("Tahoma", Font.BOLD, 18));
        producedQuantityField.setForeground(new Color(255, 255, 255));
        producedQuantityField.setHorizontalAlignment(SwingConstants.CENTER);
        producedQuantityField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(producedQuantityField, new AbsoluteConstraints(990, 120, 240, 50));

        arrowLabel3.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/right-arrow-25.png"))); // NOI18N
        infoPanel.add(arrowLabel3, new AbsoluteConstraints(640, 120, 30, 50));

        typeLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        typeLabel.setForeground(new Color(255, 204, 0));
        typeLabel.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/type-40.png"))); // NOI18N
        typeLabel.setText("Type");
        typeLabel.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(typeLabel, new AbsoluteConstraints(10, 350, 350, 50));

        typeField.setEditable(false);
        typeField.setBackground(new Color(51, 51, 51));
        typeField.setFont(new Font("Tahoma", Font.BOLD, 18));
        typeField.setForeground(new Color(255, 255, 255));
        typeField.setHorizontalAlignment(SwingConstants.CENTER);
        typeField.setBorder(new LineBorder(new Color(255, 255, 255), 1, true));
        infoPanel.add(typeField, new AbsoluteConstraints(360, 350, 240, 50));

        refreshButton.setBackground(new Color(53, 86, 99));
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshClicked(evt);
            }
        });
        // The refresh button sits in the lower right of the information view. It is the only
        // caller of fillJobDetails(true).
        infoPanel.add(refreshButton, new AbsoluteConstraints(1200, 450, 50, 50));

        // All eight content panels are added with these same bounds, so showPanel's visibility
        // switching decides which one the user sees.
        add(infoPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        inputPanel.setBackground(new Color(18, 21, 32));
        inputPanel.setLayout(new AbsoluteLayout());

        inputTable.setFont(new Font("Arial", Font.PLAIN, 18));
        // Empty model with no columns; addTableColumns adds them later. The same pattern holds for
        // the other tables below.
        inputTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        inputTable.setRowHeight(25);
        inputScrollPane.setViewportView(inputTable);

        inputPanel.add(inputScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(inputPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        outputPanel.setBackground(new Color(18, 21, 32));
        outputPanel.setLayout(new AbsoluteLayout());

        outputTable.setFont(new Font("Arial", Font.PLAIN, 18));
        outputTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        outputTable.setRowHeight(25);
        outputScrollPane.setViewportView(outputTable);

        outputPanel.add(outputScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(outputPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        auxPanel.setBackground(new Color(18, 21, 32));
        auxPanel.setLayout(new AbsoluteLayout());

        auxTable.setFont(new Font("Arial", Font.PLAIN, 18));
        auxTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        auxTable.setRowHeight(25);
        auxScrollPane.setViewportView(auxTable);

        auxPanel.add(auxScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(auxPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        operationPanel.setBackground(new Color(18, 21, 32));
        operationPanel.setLayout(new AbsoluteLayout());

        operationTable.setFont(new Font("Arial", Font.PLAIN, 18));
        operationTable.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                }
        ));
        operationTable.setRowHeight(25);
        operationScrollPane.setViewportView(operationTable);

        operationPanel.add(operationScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(operationPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        equipmentPanel.setBackground(new Color(18, 21, 32));
        equipmentPanel.setLayout(new AbsoluteLayout());

        equipmentTable.setFont(new Font("Arial", Font.PLAIN, 18));
        equipmentTable.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        equipmentTable.setRowHeight(25);
        equipmentScrollPane.setViewportView(equipmentTable);

        equipmentPanel.add(equipmentScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(equipmentPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        documentationPanel.setBackground(new Color(18, 21, 32));
        documentationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        documentationTable.setFont(new Font("Arial", Font.PLAIN, 18));
        // Placeholder model. The constructor replaces it with getDocumentationModel before any
        // columns are configured.
        documentationTable.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                }
        ));
        documentationTable.setRowHeight(25);
        documentationScrollPane.setViewportView(documentationTable);

        documentationPanel.add(documentationScrollPane, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(documentationPanel, new AbsoluteConstraints(12, 13, 1250, 500));

        reservationsPanel.setBackground(new Color(18, 21, 32));
        reservationsPanel.setMinimumSize(new Dimension(1248, 533));
        reservationsPanel.setPreferredSize(new Dimension(1248, 533));

        // Placeholder GroupLayout. The constructor swaps it for a BorderLayout holding the
        // paginator's content.
        GroupLayout pnlReservationsLayout = new GroupLayout(reservationsPanel);
        reservationsPanel.setLayout(pnlReservationsLayout);
        pnlReservationsLayout.setHorizontalGroup(
                pnlReservationsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 1250, Short.MAX_VALUE)
        );
        pnlReservationsLayout.setVerticalGroup(
                pnlReservationsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 533, Short.MAX_VALUE)
        );

        add(reservationsPanel, new AbsoluteConstraints(12, 13, 1250, 500));
    }

    /**
     * Sends a BACK ChangeFormEvent with this panel as source to the listener given in the
     * constructor. The panel itself hides or clears nothing.
     */
    private void backClicked(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Each view button handler pairs its own panel and button in a showPanel call. The same
     * pattern covers the seven handlers that follow.
     */
    private void inputClicked(ActionEvent evt) {
        showPanel(inputPanel, inputButton);
    }

    private void outputClicked(ActionEvent evt) {
        showPanel(outputPanel, outputButton);
    }

    private void operationClicked(ActionEvent evt) {
        showPanel(operationPanel, operationButton);
    }

    private void auxClicked(ActionEvent evt) {
        showPanel(auxPanel, auxButton);
    }

    private void documentationClicked(ActionEvent evt) {
        showPanel(documentationPanel, documentationButton);
    }

    private void equipmentClicked(ActionEvent evt) {
        showPanel(equipmentPanel, equipmentButton);
    }

    private void infoClicked(ActionEvent evt) {
        showPanel(infoPanel, infoButton);
    }

    private void reservationsClicked(ActionEvent evt) {
        showPanel(reservationsPanel, reservationsButton);
    }

    /**
     * Runs on the event thread from the button's listener, so the service fetch in
     * fillJobDetails(true) finishes before the button is re-enabled. fillJobDetails catches its
     * own errors in the quantity block, so a failed fetch still re-enables the button.
     */
    private void refreshClicked(ActionEvent evt) {
        refreshButton.setEnabled(false);
        fillJobDetails(true);
        refreshButton.setEnabled(true);
    }

    private JButton infoButton;

    /**
     * Lives inside the information view rather than the button strip, and is left out of
     * enableButtons.
     */
    private JButton refreshButton;

    private JButton reservationsButton;

    private JButton auxButton;

    private JButton backButton;

    private JButton documentationButton;

    private JButton equipmentButton;

    private JButton inputButton;

    private JButton operationButton;

    private JButton outputButton;

    /**
     * The three arrow labels only carry icons and receive no text from updateTexts.
     */
    private JLabel arrowLabel1;

    private JLabel arrowLabel2;

    private JLabel arrowLabel3;

    private JScrollPane inputScrollPane;

    private JScrollPane outputScrollPane;

    private JScrollPane operationScrollPane;

    private JScrollPane equipmentScrollPane;

    private JScrollPane documentationScrollPane;

    private JScrollPane auxScrollPane;

    private JLabel completionPercentageLabel;

    private JLabel typeLabel;

    private JLabel employeesLabel;

    private JLabel cycleTimeLabel;

    private JLabel durationLabel;

    private JLabel productionQuantityLabel;

    private JLabel producedQuantityLabel;

    private JLabel referenceIdLabel;

    private JLabel remainingQuantityLabel;

    private JLabel informationLabel;

    /**
     * The eight content panels, except buttonPanel, share one set of bounds and are switched only
     * through showPanel.
     */
    private JPanel auxPanel;

    private JPanel buttonPanel;

    private JPanel documentationPanel;

    private JPanel equipmentPanel;

    private JPanel inputPanel;

    private JPanel operationPanel;

    private JPanel outputPanel;

    private JPanel infoPanel;

    private JPanel reservationsPanel;

    /**
     * The five tables other than documentationTable keep DefaultTableModels, which fillTables
     * casts to directly. documentationTable holds an ObjectTableModel of MediaItem.
     */
    private JTable auxTable;

    private JTable documentationTable;

    private JTable equipmentTable;

    private JTable inputTable;

    private JTable operationTable;

    private JTable outputTable;

    /**
     * All the information text fields are made read-only in initComponents and are written only by
     * fillJobDetails.
     */
    private JTextField completionPercentageField;

    private JTextField actualEmployeesField;

    private JTextField typeField;

    private JTextField plannedDurationField;

    private JTextField cycleTimeField;

    private JTextField productionQuantityField;

    private JTextField producedQuantityField;

    private JTextField referenceIdField;

    private JTextField remainingQuantityField;

}
