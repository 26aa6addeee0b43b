/*
 * Shows one maintenance order in an undecorated Swing dialog with five stacked tables: order
 * detail, operations, materials, documentation and planner group. showPanel keeps one of them
 * visible and disables the tab button that belongs to it. Each table uses an anonymous
 * ObjectTableModel whose column names come from label fields; loadTexts fills those fields with
 * translations and then copies them into the table headers. The constructor builds the widgets,
 * installs the models, styles the tables and loads texts, but it fetches no rows. loadTableData,
 * reached through reload() or after a component or operation is saved or deleted, refetches the
 * order through MaintenanceOrderService and refills all five models.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.pagination.ButtonCellRenderer;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.TableRowMouseListener;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.order.ResponseMaintenanceOrderDto;
import com.bellerel.dto.maintenance.order.component.RequestCreateMaintenanceOrderComponentDto;
import com.bellerel.dto.maintenance.order.component.ResponseMaintenanceOrderComponentDto;
import com.bellerel.dto.maintenance.order.operation.ResponseMaintenanceOrderOperationDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as a LocaleManager observer in the constructor, so the two Localizable methods
 * below form its contract with that manager.
 */
public class MaintenanceOrderDialog extends JDialog implements Localizable {

    private static final Logger logger = LoggerFactory.getLogger(MaintenanceOrderDialog.class.getName());
    /**
     * Shared by every instance and used to turn the detail and operation dates into day-month-year
     * text with 24-hour time; a null date yields a null cell and never reaches this formatter.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Header texts start with these English defaults and loadTexts overwrites them. The models'
     * getColumnName methods read these fields at call time, so a new value only reaches a visible
     * header after loadTexts copies it into the column model. actualStartDateLabel and
     * actualFinishDateLabel are not reassigned there and keep their defaults.
     */
    private String numberLabel = "Number";
    private String nameLabel = "Name";
    private String plannedQuantityLabel = "Planned Quantity";
    private String usedQuantityLabel = "Used Quantity";
    private String batchLabel = "Batch";
    private String operationNoLabel = "Operation No";
    private String plannedStartDateLabel = "plannedStartDate";
    private String actualStartDateLabel = "Actual Start Date";
    private String actualFinishDateLabel = "Actual Finish Date";
    private String orderNoLabel = "OrderNo";
    private String orderTypeLabel = "OrderType";
    private String activityTypeLabel = "ActivityType";
    private String startDateLabel = "StartDate";
    private String orderActualStartLabel = "ActualStartDate";
    private String statusLabel = "Status";
    private String plannerGroupLabel = "PlannerGroup";
    private String problemLabel = "Problem";
    /**
     * detailButtonText and deleteButtonText are read when a cell button is built, which happens on
     * each getColumnValue call, so buttons built after loadTexts carry the translated text.
     */
    private String detailButtonText = "DETAIL";
    private String deleteButtonText = "DELETE";
    private String plannerGroupHeader = "PlannerGroup";
    private String definitionLabel = "Definition";
    private String telephoneLabel = "Telephone";
    private String mailLabel = "Mail";
    private String activeLabel = "Active";

    /**
     * Holds the order passed in by the caller; only its maintenance id is used, as the key
     * loadTableData sends to the service to fetch the order shown in every table.
     */
    private MaintenanceOrderDto2 maintenanceOrder;
    /**
     * Alias for this dialog so the anonymous listeners in the table models can name it as a
     * parent, because inside an anonymous ActionListener the keyword this refers to the listener.
     * In the documentation view listener, a local variable also named dialog shadows this field.
     */
    private final JDialog dialog = this;

    public MaintenanceOrderDialog(JFrame parent, boolean modal,
            MaintenanceOrderDto2 selectedMaintenanceOrder) {
        super(parent, modal);
        // initComponents must run first, because every table, panel and button field used below is
        // created there.
        this.initComponents();
        this.setLocationRelativeTo(parent);
        maintenanceOrder = selectedMaintenanceOrder;
        // Models are installed before setupTables and loadTexts run. initComponents leaves the
        // tables with placeholder DefaultTableModels of 0 or 4 columns, so setupTables'
        // getColumn(8) would throw and loadTexts' casts to ObjectTableModel would raise
        // ClassCastException. Setting a model makes JTable rebuild its columns from it, so a later
        // setModel would drop the renderers and widths set in setupTables.
        this.documentationTable.setModel(getDocumentationModel());
        this.operationsTable.setModel(getMaintenanceOperationModel());
        this.materialsTable.setModel(getMaintenanceMaterialModel());
        this.detailTable.setModel(getMaintenanceDetailModel());
        this.plannerGroupTable.setModel(getPlannerGroupModel());
        // The dialog subscribes to locale changes here; onLocaleChanged leaves the texts as they
        // are, so translations change only when loadTexts runs again through reload().
        LocaleManager.getInstance().addObserver(this);
        // All five tables get the same bold 18-point header font and plain 18-point cell font
        // through TableStyler.
        Font headerFont = new Font("Arial", Font.BOLD, 18);
        Font tableFont = new Font("Arial", Font.PLAIN, 18);
        TableStyler.style(materialsTable, headerFont, 100, tableFont, 50);
        TableStyler.style(detailTable, headerFont, 100, tableFont, 50);
        TableStyler.style(operationsTable, headerFont, 100, tableFont, 50);
        TableStyler.style(documentationTable, headerFont, 100, tableFont, 50);
        TableStyler.style(plannerGroupTable, headerFont, 100, tableFont, 50);
        // setupTables ends by showing the detail panel, so that tab is the one visible when the
        // dialog opens.
        setupTables();
        // loadTexts comes last because it reads back each table's ObjectTableModel and column
        // model, and both must already be in place.
        this.loadTexts();
    }

    /**
     * A locale notification does nothing here; the label fields and headers change only when
     * loadTexts runs, from the constructor or from reload().
     */
    @Override
    public void onLocaleChanged() {
    }

    @Override
    public Container getFontContainer() {
        // The content pane holds basePanel and, through it, every panel, table and button of the
        // dialog.
        return getContentPane();
    }

    /**
     * Fills the label fields and tab button texts from AppContext translations, then rewrites each
     * table's header values. The header step is needed because a JTable copies column names from
     * its model into its TableColumn objects only when it creates those columns, so changing a
     * label field alone leaves the old header text on screen. Fixed names such as ACTION, EDIT and
     * DELETE stay as written.
     */
    void loadTexts() {
        // These two texts are not shown directly; the detail and delete cell buttons pick them up
        // the next time they are built.
        detailButtonText = AppContext.getInstance().translate("details");
        deleteButtonText = AppContext.getInstance().translate("delete");
        materialsButton.setText(AppContext.getInstance().translate("maintenance-materials"));
        maintenanceDetailButton.setText(AppContext.getInstance().translate("maintenance-details"));
        operationsButton.setText(AppContext.getInstance().translate("maintenance-operation"));
        documentationButton.setText(AppContext.getInstance().translate("documentation"));
        plannerGroupButton.setText(AppContext.getInstance().translate("planner-group"));

        // Each header text goes through CollectionUtils.formatMessage after translation, and the
        // models' getColumnName methods return these fields exactly as stored here.
        numberLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("number"));
        nameLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("mainSetUpForm_lblName"));
        plannedQuantityLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("planned-quantity"));
        usedQuantityLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("used-quantity"));
        batchLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("batch"));
        operationNoLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("operation-no"));
        plannedStartDateLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-operation-start-date"));
        orderNoLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-no"));
        orderTypeLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-type"));
        activityTypeLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-activity-type"));
        startDateLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-start-date"));
        orderActualStartLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-operation-actual-start-date"));
        statusLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-status"));
        plannerGroupLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-planner-group"));
        problemLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("problem-definition"));
        plannerGroupHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("planner-group"));
        definitionLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("definition"));
        telephoneLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("telephone"));
        mailLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("mail"));
        activeLabel = CollectionUtils.formatMessage(AppContext.getInstance().translate("active"));

        // The documentation model translates its names inside getColumnName on each call, so this
        // loop only has to refresh the header values. Each loop runs up to the model's column
        // count, which must not exceed the columns in the column model, or getColumn(i) throws.
        JTableHeader documentationHeader = documentationTable.getTableHeader();
        // The unchecked casts rely on the constructor having installed ObjectTableModel instances;
        // a placeholder DefaultTableModel here would raise ClassCastException.
        var documentationModel = (ObjectTableModel<MediaItem>) documentationTable.getModel();
        for (int i = 0; i < documentationModel.getColumnCount(); i++) {
            documentationHeader.getColumnModel().getColumn(i).setHeaderValue(documentationModel.getColumnName(i));
        }
        // repaint makes the header redraw with the new values right away instead of waiting for
        // another paint event.
        documentationHeader.repaint();

        backButton.setText(AppContext.getInstance().translate("back"));
        JTableHeader materialsHeader = materialsTable.getTableHeader();
        var materialsModel = (ObjectTableModel<ResponseMaintenanceOrderComponentDto>) materialsTable.getModel();
        for (int i = 0; i < materialsModel.getColumnCount(); i++) {
            materialsHeader.getColumnModel().getColumn(i).setHeaderValue(materialsModel.getColumnName(i));
        }
        materialsHeader.repaint();

        JTableHeader operationsHeader = operationsTable.getTableHeader();
        var operationsModel = (ObjectTableModel<ResponseMaintenanceOrderOperationDto>) operationsTable.getModel();
        for (int i = 0; i < operationsModel.getColumnCount(); i++) {
            operationsHeader.getColumnModel().getColumn(i).setHeaderValue(operationsModel.getColumnName(i));
        }
        operationsHeader.repaint();

        JTableHeader detailHeader = detailTable.getTableHeader();
        var detailModel = (ObjectTableModel<ResponseMaintenanceOrderDto>) detailTable.getModel();
        for (int i = 0; i < detailModel.getColumnCount(); i++) {
            detailHeader.getColumnModel().getColumn(i).setHeaderValue(detailModel.getColumnName(i));
        }
        detailHeader.repaint();

        JTableHeader plannerGroupTableHeader = plannerGroupTable.getTableHeader();
        var plannerGroupModel = (ObjectTableModel<ResponseEquipmentPlannerGroupDto>) plannerGroupTable.getModel();
        for (int i = 0; i < plannerGroupModel.getColumnCount(); i++) {
            plannerGroupTableHeader.getColumnModel().getColumn(i).setHeaderValue(plannerGroupModel.getColumnName(i));
        }
        plannerGroupTableHeader.repaint();

    }

    /**
     * Five columns describe the order's planner group: code, definition, telephone, mail and
     * active flag. loadTableData fills this model with zero or one row, taken from the single
     * planner group on the order. Column 4 has class Boolean, so JTable's default Boolean
     * renderer, a check box, may draw it.
     */
    private TableModel getPlannerGroupModel() {

        return new ObjectTableModel<ResponseEquipmentPlannerGroupDto>() {

            // getColumnClass indexes this array directly by columnIndex, so it must hold exactly
            // getColumnCount entries. An index past the end throws ArrayIndexOutOfBoundsException,
            // while getColumnName and getColumnValue return null for such an index.
            final Class columnClasses[] = new Class[]{
                String.class, String.class, String.class, String.class, Boolean.class
            };

            @Override
            public int getColumnCount() {
                // Changing this count needs matching changes in columnClasses, both switches and
                // the widths in setupTables, which address columns 0 to 4 by index.
                return 5;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return plannerGroupHeader;
                    case 1:
                        return definitionLabel;
                    case 2:
                        return telephoneLabel;
                    case 3:
                        return mailLabel;
                    case 4:
                        return activeLabel;
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseEquipmentPlannerGroupDto plannerGroupDto, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return plannerGroupDto.getPlannerGroup();
                    case 1:
                        return plannerGroupDto.getDefinition();
                    case 2:
                        return plannerGroupDto.getTelephone();
                    case 3:
                        return plannerGroupDto.getMail();
                    case 4:
                        return plannerGroupDto.isActive();
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }
        };
    }

    /**
     * Nine columns describe the order itself. loadTableData always gives this model a list of one
     * row, the refetched order. The last column is a JButton that setupTables renders with
     * ButtonCellRenderer, and its listener shows the full problem text.
     */
    private TableModel getMaintenanceDetailModel() {

        return new ObjectTableModel<ResponseMaintenanceOrderDto>() {

            final Class columnClasses[] = new Class[]{
                String.class, String.class, String.class, Date.class, Date.class, String.class, String.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 9;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return orderNoLabel;
                    case 1:
                        return orderTypeLabel;
                    case 2:
                        return activityTypeLabel;
                    case 3:
                        return startDateLabel;
                    case 4:
                        return orderActualStartLabel;
                    case 5:
                        return statusLabel;
                    case 6:
                        return plannerGroupLabel;
                    case 7:
                        return problemLabel;
                    case 8:
                        // The action column header is fixed text and does not go through
                        // translation.
                        return "ACTION";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderDto detail, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        // Columns 1, 2 and 5 dereference the order type, activity type and status
                        // without a null check. The planner group in column 6 is checked and shows
                        // as an empty cell when it is missing.
                        return detail.getMaintenanceOrderNo();
                    case 1:
                        return detail.getMaintenanceOrderType().getName();
                    case 2:
                        return detail.getMaintenanceActivityType().getName();
                    case 3:
                        // Both date columns use the shared dateFormat when a date is present and
                        // return null otherwise, so an order that has not started shows an empty
                        // actual start cell.
                        return detail.getDateBasicStart() != null ? dateFormat.format(detail.getDateBasicStart()) : null;
                    case 4:
                        return detail.getActualStartDate() != null ? dateFormat.format(detail.getActualStartDate()) : null;
                    case 5:
                        return detail.getMaintenanceStatus().getMessage();
                    case 6:
                        return detail.getPlannerGroup() != null ? detail.getPlannerGroup().getPlannerGroup() : null;
                    case 7:
                        return detail.getProblemDefination();
                    case 8:
                        // Shows the problem definition in a message dialog
                        JButton detailButton = new JButton(detailButtonText);
                        // A new button and listener are made on each getColumnValue call. The
                        // listener captures this row's detail object, so the report it opens shows
                        // that order's problem definition, with this dialog as its parent.
                        detailButton.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                MessageDialogs.showTimedReport(dialog, detail.getProblemDefination(), JOptionPane.INFORMATION_MESSAGE, null);
                            }
                        });
                        return detailButton;

                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }
        };
    }

    /**
     * Four columns list media items: document name, extension, table type and a view button.
     * Unlike the other models, this one translates its header names on each getColumnName call
     * instead of holding them in label fields. Rows come from the two findMedia lookups that
     * loadTableData merges.
     */
    private TableModel getDocumentationModel() {

        return new ObjectTableModel<MediaItem>() {

            final Class columnClasses[] = new Class[]{
                String.class, String.class, String.class, JButton.class
            };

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
                        // The button text is the fixed string View. Its listener opens a
                        // MediaViewerDialog2 for this row's media item, parented to the main frame
                        // from AppContext rather than to this dialog. The local variable named
                        // dialog here is that viewer.
                        JButton viewButton = new JButton("View");
                        viewButton.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                MediaViewerDialog2 dialog = new MediaViewerDialog2(AppContext.getInstance().getMainFrame(), mediaDto);
                                dialog.setVisible(true);
                            }
                        });
                        return viewButton;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }
        };
    }

    /**
     * Seven columns list the order's components: stock number, stock name, planned quantity, used
     * quantity, batch, then edit and delete icon buttons. Both buttons act on the component
     * captured for their row. After a successful service call they refetch the whole order, so
     * every table is refilled, not only this one.
     */
    private TableModel getMaintenanceMaterialModel() {
        return new ObjectTableModel<ResponseMaintenanceOrderComponentDto>() {

            final Class columnClasses[] = new Class[]{
                String.class, String.class, Double.class, Double.class, String.class, JButton.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 7;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return numberLabel;
                    case 1:
                        return nameLabel;
                    case 2:
                        return plannedQuantityLabel;
                    case 3:
                        return usedQuantityLabel;
                    case 4:
                        return batchLabel;
                    case 5:
                        return "EDIT";
                    case 6:
                        return "DELETE";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderComponentDto material, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        // Stock number and name come through getStock() without a null check, so
                        // each component row must carry a stock.
                        return material.getStock().getStockNo();
                    case 1:
                        return material.getStock().getStockName();
                    case 2:
                        return material.getQuantity();
                    case 3:
                        return material.getUsedQuantity();
                    case 4:
                        return material.getBatch();
                    case 5:
                        // Asks for the used quantity and saves it for this component
                        JButton editButton = new JButton();
                        // Edit and delete are icon-only buttons loaded from classpath images,
                        // unlike the text buttons in the other tables.
                        editButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/edit-40.png")));
                        editButton.addActionListener(event -> {
                            try {
                                // The input dialog returns an Object; a null result ends the
                                // handler with nothing sent to the service.
                                Object usedQuantity = MessageDialogs.showInput(dialog, "Enter used quantity...", JOptionPane.WARNING_MESSAGE, 0);

                                if (usedQuantity == null) {
                                    return;
                                }

                                // parseQuantity accepts a Double, any other Number or numeric
                                // text, and only a value above zero is saved. An entry of 0 or -1,
                                // blank text, or text such as 1,5 that Double.parseDouble rejects
                                // leaves the component unchanged. The last case also shows an
                                // error report.
                                Double quantityValue = parseQuantity(usedQuantity);

                                if (quantityValue != null && quantityValue > 0) {
                                    // The request rebuilds the component from the row's current
                                    // values and changes only the used quantity. Material id,
                                    // stock id, planned quantity, unit and batch are copied from
                                    // the row, the plant id comes from AppContext, and the
                                    // component is sent as active. A row planned at 4.0 with an
                                    // entry of 2.5 sends quantity 4.0 and used quantity 2.5.
                                    RequestCreateMaintenanceOrderComponentDto request = new RequestCreateMaintenanceOrderComponentDto();
                                    request.setMaintenanceMaterialId(material.getMaintenanceMaterialId());
                                    request.setStockId(material.getStock().getStockId());
                                    request.setQuantity(material.getQuantity());
                                    request.setUsedQuantity(quantityValue);
                                    request.setQuantityUnit(material.getQuantityUnit());
                                    request.setBatch(material.getBatch());
                                    request.setPlantId(AppContext.getInstance().getPlantId());
                                    request.setActive(true);
                                    MaintenanceOrderService.getInstance().saveComponent(request);
                                    // loadTableData refetches the order, so the row then shows the
                                    // used quantity as the service returns it; the repaint follows
                                    // the change events fired there.
                                    loadTableData();
                                    materialsTable.repaint();
                                }

                            } catch (IOException e) {
                                // An IOException from the save or the refetch is shown as a timed
                                // error report with ErrorInfo built from it, and its stack trace
                                // is printed. Tables that loadTableData had not yet refilled keep
                                // their earlier rows.
                                MessageDialogs.showTimedReport(dialog, e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                                e.printStackTrace();

                            }

                        });

                        return editButton;
                    case 6:
                        JButton deleteButton = new JButton();
                        deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png")));
                        deleteButton.addActionListener(event -> {
                            try {
                                // The answer is cast to int, and only a response of 0 goes on to
                                // delete; any other value leaves the component in place.
                                int response = (int) MessageDialogs.showYesNo(dialog, "Do you want to delete the component?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                                if (response == 0) {
                                    // intValue narrows the material id to an int for the service
                                    // call, so ids must fit in int range.
                                    MaintenanceOrderService.getInstance().deleteComponent(material.getMaintenanceMaterialId().intValue());
                                    loadTableData();
                                    materialsTable.repaint();
                                }
                            } catch (IOException e) {
                                MessageDialogs.showTimedReport(dialog, e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                                e.printStackTrace();
                            }
                        });

                        return deleteButton;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }
        };
    }

    /**
     * Seven columns list the order's operations: number, combined code and description, planned
     * start, actual start, actual finish, status and a delete button. The status header is
     * translated on each getColumnName call, while the other names come from label fields.
     */
    private TableModel getMaintenanceOperationModel() {

        return new ObjectTableModel<ResponseMaintenanceOrderOperationDto>() {

            final Class columnClasses[] = new Class[]{
                String.class, String.class, Date.class, Date.class, Date.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 7;
            }

            @Override
            public String getColumnName(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return operationNoLabel;
                    case 1:
                        return nameLabel;
                    case 2:
                        return plannedStartDateLabel;
                    case 3:
                        return actualStartDateLabel;
                    case 4:
                        return actualFinishDateLabel;
                    case 5:
                        return AppContext.getInstance().translate("status");
                    case 6:
                        return "ACTION";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderOperationDto operation, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return operation.getMaintenanceOrderOperationNo();
                    case 1:
                        // The name joins the equipment operation's code and description with a
                        // double bar, so code 10 with description Inspect shows as 10||Inspect;
                        // getEquipmentOperation() is dereferenced without a null check.
                        return operation.getEquipmentOperation().getOperationCode() + "||" + operation.getEquipmentOperation().getOperationDescription();
                    case 2:
                        return operation.getPlannedStartDate() != null ? dateFormat.format(operation.getPlannedStartDate()) : null;
                    case 3:
                        return operation.getActualStartDate() != null ? dateFormat.format(operation.getActualStartDate()) : null;
                    case 4:
                        // Each date is formatted on its own, so an operation that has started but
                        // not finished shows its actual start and an empty finish cell.
                        return operation.getActualFinishedDate() != null ? dateFormat.format(operation.getActualFinishedDate()) : null;
                    case 5:
                        return operation.getOperationStatus().getMessage();
                    case 6:
                        // deleteButtonText is read here, so only buttons built after loadTexts has
                        // run show the translated text.
                        JButton deleteButton = new JButton(deleteButtonText);
                        deleteButton.addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                try {
                                    // The same rule as for components applies: only a response of
                                    // 0 deletes, and the operation id is narrowed to int for the
                                    // service.
                                    int response = (int) MessageDialogs.showYesNo(dialog, "Do you want to delete the operation?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                                    if (response == 0) {
                                        // The tables are refetched after the delete.
                                        MaintenanceOrderService.getInstance().deleteOperation(operation.getMaintenanceOperationId().intValue());
                                        loadTableData();
                                        operationsTable.repaint();
                                    }
                                } catch (IOException e) {
                                    MessageDialogs.showTimedReport(dialog, e.getMessage(), JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                                    e.printStackTrace();
                                }
                            }
                        });
                        return deleteButton;

                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }
        };
    }

    /**
     * Public entry point that retranslates the texts and then refetches every table's rows. The
     * constructor loads no rows, so the tables stay empty until this method or a cell button's
     * handler calls loadTableData. Any exception from either step is logged and reported instead
     * of escaping. When getMessage is null the report falls back to toString, so a bare
     * NullPointerException is reported by its class name.
     */
    public void reload() {
        try {

            // loadTexts runs first, and an exception there skips the data load for this call.
            this.loadTexts();
            this.loadTableData();
        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showTimedReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Adds a ButtonCellRenderer to each button column, a TableRowMouseListener to every table and
     * a preferred width to each column by index, then shows the detail tab. Button columns are
     * materials 5 and 6, detail 8, operations 6 and documentation 3; the planner group table has
     * none. Every index here must be below the model's column count, or getColumn throws.
     */
    private void setupTables() {
        TableColumnModel columnMaintenanceMaterialModel = this.materialsTable.getColumnModel();
        columnMaintenanceMaterialModel.getColumn(5).setCellRenderer(new ButtonCellRenderer());
        columnMaintenanceMaterialModel.getColumn(6).setCellRenderer(new ButtonCellRenderer());
        this.materialsTable.addMouseListener(new TableRowMouseListener(materialsTable));

        // Each column asks for the same width of 50, so the table's auto-resize mode decides how
        // the rest of the 1270-wide scroll area is shared.
        columnMaintenanceMaterialModel.getColumn(0).setPreferredWidth(50);
        columnMaintenanceMaterialModel.getColumn(1).setPreferredWidth(50);
        columnMaintenanceMaterialModel.getColumn(2).setPreferredWidth(50);
        columnMaintenanceMaterialModel.getColumn(3).setPreferredWidth(50);
        columnMaintenanceMaterialModel.getColumn(4).setPreferredWidth(50);
        columnMaintenanceMaterialModel.getColumn(5).setPreferredWidth(50);//editButton
        columnMaintenanceMaterialModel.getColumn(6).setPreferredWidth(50);//deleteButton

        TableColumnModel columnMaintenanceDetailModel = this.detailTable.getColumnModel();
        columnMaintenanceDetailModel.getColumn(8).setCellRenderer(new ButtonCellRenderer());
        this.detailTable.addMouseListener(new TableRowMouseListener(detailTable));

        columnMaintenanceDetailModel.getColumn(0).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(1).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(2).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(3).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(4).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(5).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(6).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(7).setPreferredWidth(50);
        columnMaintenanceDetailModel.getColumn(8).setPreferredWidth(50);

        TableColumnModel columnMaintenanceOperationModel = this.operationsTable.getColumnModel();
        columnMaintenanceOperationModel.getColumn(6).setCellRenderer(new ButtonCellRenderer());
        this.operationsTable.addMouseListener(new TableRowMouseListener(operationsTable));

        columnMaintenanceOperationModel.getColumn(0).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(1).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(2).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(3).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(4).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(5).setPreferredWidth(50);
        columnMaintenanceOperationModel.getColumn(6).setPreferredWidth(50);

        TableColumnModel documentationColumnModel = this.documentationTable.getColumnModel();
        documentationColumnModel.getColumn(3).setCellRenderer(new ButtonCellRenderer());//viewButton
        this.documentationTable.addMouseListener(new TableRowMouseListener(documentationTable));
        // The document name column asks for 500 against 50 for the others, which gives the name
        // most of the row width.
        documentationColumnModel.getColumn(0).setPreferredWidth(500);
        documentationColumnModel.getColumn(1).setPreferredWidth(50);
        documentationColumnModel.getColumn(2).setPreferredWidth(50);
        documentationColumnModel.getColumn(3).setPreferredWidth(50);//viewButton

        TableColumnModel plannerGroupColumnModel = this.plannerGroupTable.getColumnModel();
        this.plannerGroupTable.addMouseListener(new TableRowMouseListener(plannerGroupTable));
        plannerGroupColumnModel.getColumn(0).setPreferredWidth(50);
        plannerGroupColumnModel.getColumn(1).setPreferredWidth(50);
        plannerGroupColumnModel.getColumn(2).setPreferredWidth(50);
        plannerGroupColumnModel.getColumn(3).setPreferredWidth(50);
        plannerGroupColumnModel.getColumn(4).setPreferredWidth(50);


        // Opening on the detail panel also disables maintenanceDetailButton, which marks it as the
        // active tab from the start.
        this.showPanel(detailPanel, this.maintenanceDetailButton);

    }

    /**
     * Fetches the order once by the id of the order given to the constructor and builds every
     * table from that single response. The detail table gets a one-element list, materials and
     * operations take the order's own lists, the planner group table gets zero or one row, and
     * documentation comes from two media lookups. Each setObjectRows is followed by
     * fireTableDataChanged so the JTable reads the row count and cell values again. An IOException
     * from any fetch goes to the caller.
     */
    private void loadTableData() throws IOException {
        ResponseMaintenanceOrderDto order = MaintenanceOrderService.getInstance().getMaintenanceOrder(maintenanceOrder.getMaintenanceId());
        List<ResponseMaintenanceOrderDto> maintenanceOrders = new ArrayList<>();
        maintenanceOrders.add(order);
        ObjectTableModel<ResponseMaintenanceOrderDto> detailModel = (ObjectTableModel<ResponseMaintenanceOrderDto>) this.detailTable.getModel();
        // Wrapping the single order in a list lets the detail table use the same list-based
        // ObjectTableModel as the other tables.
        detailModel.setObjectRows(maintenanceOrders);
        detailModel.fireTableDataChanged();
        //Materials...
        ObjectTableModel<ResponseMaintenanceOrderComponentDto> materialsModel = (ObjectTableModel<ResponseMaintenanceOrderComponentDto>) this.materialsTable.getModel();
        materialsModel.setObjectRows(order.getMaintenanceOrderComponentList());
        materialsModel.fireTableDataChanged();

        //Operation Tab
        ObjectTableModel<ResponseMaintenanceOrderOperationDto> operationsModel = (ObjectTableModel<ResponseMaintenanceOrderOperationDto>) this.operationsTable.getModel();
        operationsModel.setObjectRows(order.getMaintenanceOrderOperationList());
        operationsModel.fireTableDataChanged();

        ObjectTableModel<ResponseEquipmentPlannerGroupDto> plannerGroupModel = (ObjectTableModel<ResponseEquipmentPlannerGroupDto>) this.plannerGroupTable.getModel();
        List<ResponseEquipmentPlannerGroupDto> equipmentPlannerGroupDtos = new ArrayList<>();
        // A missing planner group leaves the list empty, so the table shows no rows instead of a
        // row of nulls.
        ResponseEquipmentPlannerGroupDto plannerGroupDto = order.getPlannerGroup();
        if (plannerGroupDto != null) {
            equipmentPlannerGroupDtos.add(plannerGroupDto);
        }
        plannerGroupModel.setObjectRows(equipmentPlannerGroupDtos);
        plannerGroupModel.fireTableDataChanged();

        //Documentation Tab
        if (order != null) {
            // intValue narrows the maintenance id to int for findMedia.
            List<MediaItem> documentationList = MediaService.getInstance().findMedia(order.getMaintenanceId().intValue(), MediaTableTypeEnum.MAINTENANCE_ORDER.getMessage());
            List<MediaItem> equipmentTaskMedia = MediaService.getInstance().findMedia(order.getMaintenanceId().intValue(), MediaTableTypeEnum.EQUIPMENT_TASK.getMessage());
            if (documentationList == null) {
                documentationList = new ArrayList<>();
            }
            if (!CollectionUtils.isEmpty(equipmentTaskMedia)) {
                documentationList.addAll(equipmentTaskMedia);
            }
            ObjectTableModel<MediaItem> documentationModel = (ObjectTableModel<MediaItem>) this.documentationTable.getModel();
            documentationModel.setObjectRows(documentationList);
            documentationModel.fireTableDataChanged();
        }

    }

    /**
     * Turns the raw input dialog value into a Double, or null. A Double is returned as it is, and
     * another Number such as Integer 3 becomes 3.0. A String is trimmed and parsed, so " 2.5 "
     * gives 2.5, while empty or all-space text gives null with no error. Any other type, including
     * null, gives null. Text that parsing rejects, such as abc, is logged, an error report is
     * queued, and null is returned.
     */
    private Double parseQuantity(Object quantityInput) {
        try {
            // The Double check comes before the general Number check, so a Double comes back as
            // the same object instead of being unboxed and boxed again.
            if (quantityInput instanceof Double) {
                return (Double) quantityInput;
            } else if (quantityInput instanceof String) {
                String quantityString = ((String) quantityInput).trim();
                if (quantityString.isEmpty()) {
                    return null;
                }
                return Double.parseDouble(quantityString);
            } else if (quantityInput instanceof Number) {
                return ((Number) quantityInput).doubleValue();
            }
        } catch (NumberFormatException e) {
            logger.error("Invalid quantity input: {}", quantityInput, e);
            // invokeLater queues the error report, so it appears after the calling listener has
            // returned rather than in the middle of it.
            SwingUtilities.invokeLater(() ->
                MessageDialogs.showTimedReport(this,
                    "Invalid quantity format", JOptionPane.ERROR_MESSAGE, null));
        }
        return null;
    }
    /**
     * Hide all panels by setting their visibility to false.
     */
    private void hideAllPanels() {
        // All five content panels share the same bounds in basePanel, so each one is hidden before
        // the chosen one is shown, and no two tabs draw over each other.
        materialsPanel.setVisible(false);
        detailPanel.setVisible(false);
        operationsPanel.setVisible(false);
        documentationPanel.setVisible(false);
        plannerGroupPanel.setVisible(false);
    }

    /**
     * Enable all tab buttons in the UI.
     */
    private void enableTabButtons() {
        // Re-enabling every tab button first lets showPanel disable just the active one, so the
        // tab that was active before becomes clickable again.
        materialsButton.setEnabled(true);
        maintenanceDetailButton.setEnabled(true);
        operationsButton.setEnabled(true);
        documentationButton.setEnabled(true);
        plannerGroupButton.setEnabled(true);
    }

    /**
     * Show the specified panel and hide all others.
     *
     * @param selectedPanel The panel to be shown.
     * @param activeButton The button to be disabled (indicating the active
     * tab).
     */
    private void showPanel(JPanel selectedPanel, JButton activeButton) {
        // Hiding and enabling everything first, then showing and disabling the chosen pair, leaves
        // one panel visible and one button disabled, whatever state came before.
        hideAllPanels();
        enableTabButtons();

        // Show the selected panel and disable the active button
        selectedPanel.setVisible(true);
        activeButton.setEnabled(false);
    }

    /**
     * Creates every widget, places the five content panels on the same absolute rectangle in
     * basePanel with the tab buttons in a strip below them, and wires each button to its click
     * handler. The tables get placeholder DefaultTableModels, which the constructor replaces as
     * soon as this method returns.
     */
    private void initComponents() {

        basePanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        materialsButton = new javax.swing.JButton();
        maintenanceDetailButton = new javax.swing.JButton();
        operationsButton = new javax.swing.JButton();
        documentationButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        plannerGroupButton = new javax.swing.JButton();
        materialsPanel = new javax.swing.JPanel();
        materialsScroll = new javax.swing.JScrollPane();
        materialsTable = new javax.swing.JTable();
        detailPanel = new javax.swing.JPanel();
        detailScroll = new javax.swing.JScrollPane();
        detailTable = new javax.swing.JTable();
        operationsPanel = new javax.swing.JPanel();
        operationsScroll = new javax.swing.JScrollPane();
        operationsTable = new javax.swing.JTable();
        documentationPanel = new javax.swing.JPanel();
        documentationScroll = new javax.swing.JScrollPane();
        documentationTable = new javax.swing.JTable();
        plannerGroupPanel = new javax.swing.JPanel();
        plannerGroupScroll = new javax.swing.JScrollPane();
        plannerGroupTable = new javax.swing.JTable();

        // Without decorations there is no title bar close control, and backButton's handler
        // disposes the dialog; DISPOSE_ON_CLOSE applies if a close request still arrives from the
        // window system.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(1280, 660));
        setUndecorated(true);
        setResizable(false);

        basePanel.setBackground(new java.awt.Color(18, 21, 32));
        basePanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 0, 51)));
        basePanel.setMinimumSize(new java.awt.Dimension(0, 0));
        basePanel.setName("pnlBase");
        basePanel.setPreferredSize(new java.awt.Dimension(1280, 660));
        // AbsoluteLayout places each child at the fixed x, y, width and height given in its
        // AbsoluteConstraints, so positions and sizes below are fixed pixel values.
        basePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        buttonPanel.setBackground(new java.awt.Color(18, 21, 32));
        buttonPanel.setName("panelButtons"); // NOI18N
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Tab buttons are 200 by 60 and placed 210 apart. From left to right they are detail,
        // operations, materials, documentation, planner group and back, at x 10, 220, 430, 640,
        // 850 and 1070.
        materialsButton.setBackground(new java.awt.Color(53, 86, 99));
        materialsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        materialsButton.setForeground(new java.awt.Color(255, 255, 255));
        materialsButton.setText("Materials");
        materialsButton.setFocusTraversalPolicyProvider(true);
        materialsButton.setName("btnMaintenanceMaterials"); // NOI18N
        materialsButton.addActionListener(this::onMaterialsClick);
        buttonPanel.add(materialsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 10, 200, 60));

        maintenanceDetailButton.setBackground(new java.awt.Color(53, 86, 99));
        maintenanceDetailButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        maintenanceDetailButton.setForeground(new java.awt.Color(255, 255, 255));
        maintenanceDetailButton.setText("Maintenance Detail");
        maintenanceDetailButton.setFocusTraversalPolicyProvider(true);
        maintenanceDetailButton.setName("btnMaintenanceDetail"); // NOI18N
        maintenanceDetailButton.addActionListener(this::onDetailClick);
        buttonPanel.add(maintenanceDetailButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 200, 60));

        operationsButton.setBackground(new java.awt.Color(53, 86, 99));
        operationsButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        operationsButton.setForeground(new java.awt.Color(255, 255, 255));
        operationsButton.setText("Operations");
        operationsButton.setFocusTraversalPolicyProvider(true);
        operationsButton.setName("btnOperations"); // NOI18N
        operationsButton.addActionListener(this::onOperationsClick);
        buttonPanel.add(operationsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 200, 60));

        documentationButton.setBackground(new java.awt.Color(53, 86, 99));
        documentationButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        documentationButton.setForeground(new java.awt.Color(255, 255, 255));
        documentationButton.setText("Documentation");
        documentationButton.setFocusTraversalPolicyProvider(true);
        documentationButton.setName("btnDocumentation"); // NOI18N
        documentationButton.addActionListener(this::onDocumentationClick);
        buttonPanel.add(documentationButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 10, 200, 60));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.setFocusTraversalPolicyProvider(true);
        backButton.setName("btnBack"); // NOI18N
        backButton.addActionListener(this::onBackClick);
        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 10, 200, 60));

        plannerGroupButton.setBackground(new java.awt.Color(53, 86, 99));
        plannerGroupButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        plannerGroupButton.setForeground(new java.awt.Color(255, 255, 255));
        // setLabel sets the same text that setText would, and loadTexts later replaces it with the
        // translation.
        plannerGroupButton.setLabel("Planner Group");
        plannerGroupButton.setName("btnPlannerGroup"); // NOI18N
        plannerGroupButton.addActionListener(this::onPlannerGroupClick);
        buttonPanel.add(plannerGroupButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 10, 200, 60));

        // The button strip sits at y 580, under the content panels, which span y 5 to 580 inside
        // the 660-high base panel.
        basePanel.add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 580, 1280, 80));

        materialsPanel.setBackground(new java.awt.Color(18, 21, 32));
        materialsPanel.setName("panelMaintenanceMaterials"); // NOI18N
        materialsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        materialsScroll.setName("jScrollPane1"); // NOI18N

        materialsTable.setFont(new java.awt.Font("Arial", 0, 18)); // NOI18N
        // This empty model lasts only until the constructor installs the materials
        // ObjectTableModel.
        materialsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        materialsTable.setName("tableMaintenanceMaterials"); // NOI18N
        materialsTable.setRowHeight(25);
        materialsScroll.setViewportView(materialsTable);

        materialsPanel.add(materialsScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 575));

        // Each content panel is added at the same bounds, 5, 5, 1270 by 575, so the panels overlap
        // fully and only the visibility that showPanel sets decides which one is seen.
        basePanel.add(materialsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 1270, 575));

        detailPanel.setBackground(new java.awt.Color(18, 21, 32));
        detailPanel.setName("panelMaintenanceDetail"); // NOI18N
        detailPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        detailScroll.setName("jScrollPane2"); // NOI18N

        detailTable.setFont(new java.awt.Font("Arial", 0, 18)); // NOI18N
        detailTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        detailTable.setName("table_MaintenanceOrderDetail"); // NOI18N
        detailTable.setRowHeight(25);
        detailScroll.setViewportView(detailTable);

        detailPanel.add(detailScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 575));

        basePanel.add(detailPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 1270, 575));

        operationsPanel.setBackground(new java.awt.Color(18, 21, 32));
        operationsPanel.setName("panelOperations"); // NOI18N
        operationsPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        operationsScroll.setName("jScrollPane3"); // NOI18N

        operationsTable.setFont(new java.awt.Font("Arial", 0, 18)); // NOI18N
        operationsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        operationsTable.setName("table_Operations"); // NOI18N
        operationsTable.setRowHeight(25);
        operationsScroll.setViewportView(operationsTable);

        operationsPanel.add(operationsScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 575));

        basePanel.add(operationsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 1270, 575));

        documentationPanel.setBackground(new java.awt.Color(18, 21, 32));
        documentationPanel.setName("panelDocumentation"); // NOI18N
        documentationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        documentationScroll.setName("jScrollPane5"); // NOI18N

        documentationTable.setFont(new java.awt.Font("Arial", 0, 18)); // NOI18N
        documentationTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        documentationTable.setName("table_Documentation"); // NOI18N
        documentationTable.setRowHeight(25);
        documentationScroll.setViewportView(documentationTable);

        documentationPanel.add(documentationScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 575));

        basePanel.add(documentationPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 1270, 575));

        plannerGroupPanel.setBackground(new java.awt.Color(18, 21, 32));
        plannerGroupPanel.setName("panelPlannerGroup"); // NOI18N
        plannerGroupPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        plannerGroupScroll.setName("jScrollPane4"); // NOI18N

        plannerGroupTable.setFont(new java.awt.Font("Arial", 0, 18)); // NOI18N
        // The 4 by 4 placeholder with Title headers is likewise replaced by the planner group
        // model in the constructor.
        plannerGroupTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        plannerGroupTable.setMaximumSize(new java.awt.Dimension(0, 0));
        plannerGroupTable.setMinimumSize(new java.awt.Dimension(0, 0));
        plannerGroupTable.setName("tablePlannerGroup"); // NOI18N
        plannerGroupTable.setRowHeight(25);
        plannerGroupScroll.setViewportView(plannerGroupTable);

        plannerGroupPanel.add(plannerGroupScroll, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1270, 575));

        basePanel.add(plannerGroupPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 5, 1270, 575));

        // GroupLayout centres basePanel at its fixed 1280 by 660 size, with stretchable zero-width
        // gaps on each side.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1280, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(basePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 1280, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 662, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(basePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 660, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );

        // pack sizes the dialog from the layout; the constructor calls setLocationRelativeTo only
        // after this, so the dialog is centred using its final size.
        pack();
    }

    /**
     * The tab handlers differ only in the panel and button they pass to showPanel; none of them
     * reloads data.
     */
    private void onPlannerGroupClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPlannerGroupClick
        showPanel(this.plannerGroupPanel, this.plannerGroupButton);
    }//GEN-LAST:event_onPlannerGroupClick

    private void onBackClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBackClick
        // dispose closes the dialog and releases its window; for a modal dialog this also lets the
        // setVisible call that showed it return.
        this.dispose();
    }//GEN-LAST:event_onBackClick

    private void onMaterialsClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onMaterialsClick
        showPanel(this.materialsPanel, this.materialsButton);
    }//GEN-LAST:event_onMaterialsClick

    private void onDetailClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDetailClick
        showPanel(this.detailPanel, this.maintenanceDetailButton);
    }//GEN-LAST:event_onDetailClick

    private void onOperationsClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOperationsClick
        showPanel(this.operationsPanel, this.operationsButton);
    }//GEN-LAST:event_onOperationsClick

    private void onDocumentationClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onDocumentationClick
        showPanel(this.documentationPanel, this.documentationButton);
    }//GEN-LAST:event_onDocumentationClick

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    private javax.swing.JPanel basePanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton documentationButton;
    private javax.swing.JPanel documentationPanel;
    private javax.swing.JScrollPane documentationScroll;
    private javax.swing.JTable documentationTable;
    private javax.swing.JPanel detailPanel;
    private javax.swing.JScrollPane detailScroll;
    private javax.swing.JTable detailTable;
    private javax.swing.JButton maintenanceDetailButton;
    private javax.swing.JButton materialsButton;
    private javax.swing.JPanel materialsPanel;
    private javax.swing.JScrollPane materialsScroll;
    /**
     * materialsTable is also used inside the material model's button listeners, which repaint it
     * after a save or delete.
     */
    private javax.swing.JTable materialsTable;
    private javax.swing.JButton operationsButton;
    private javax.swing.JPanel operationsPanel;
    private javax.swing.JScrollPane operationsScroll;
    private javax.swing.JTable operationsTable;
    private javax.swing.JButton plannerGroupButton;
    private javax.swing.JPanel plannerGroupPanel;
    private javax.swing.JScrollPane plannerGroupScroll;
    private javax.swing.JTable plannerGroupTable;
    // End of variables declaration//GEN-END:variables
}
