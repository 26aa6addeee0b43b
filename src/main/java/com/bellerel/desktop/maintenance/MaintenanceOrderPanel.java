/*
 * Shows one maintenance order in five stacked views: order detail, materials, operations,
 * documentation and planner group. A row of buttons switches between them, and only one view is
 * visible at a time. The constructor builds the Swing components, swaps each table's placeholder
 * model for a typed ObjectTableModel, styles the tables, sets up button columns and then loads the
 * translated texts. The models must be in place before setupTables and loadTexts run, because both
 * cast the models and index columns by number. refresh (or a row delete) calls
 * loadMaintenanceOrder, which fetches the order selected in AppContext and fills every table.
 * Header strings live in fields that loadTexts rewrites on each locale change, and the models read
 * those fields whenever a column name is requested.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.pagination.ButtonCellRenderer;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.TableRowMouseListener;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.service2.MaintenanceOrderService;
import com.bellerel.dto.equipment.plannerGroup.ResponseEquipmentPlannerGroupDto;
import com.bellerel.dto.maintenance.order.ResponseMaintenanceOrderDto;
import com.bellerel.dto.maintenance.order.component.ResponseMaintenanceOrderComponentDto;
import com.bellerel.dto.maintenance.order.operation.ResponseMaintenanceOrderOperationDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaintenanceOrderPanel extends javax.swing.JPanel implements  Localizable {

    private static Logger logger = LoggerFactory.getLogger(MaintenanceOrderPanel.class);
    /**
     * Shared by every instance and every date column. Dates are shown as day-month-year with
     * 24-hour hours and minutes, each part zero-padded and separated by dashes, with a space
     * before the time.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private MainForm mainForm;

    /**
     * Receives a ChangeFormEvent of type MAINTENANCE when Back is clicked. It is set once in the
     * constructor and never null-checked before use.
     */
    private ChangeFormEventListener changeFormListener;
    /**
     * loadMaintenanceOrder reads the selected maintenance order's id from this context. A
     * selection must exist before a refresh, or the id lookup fails.
     */
    AppContext session = AppContext.getInstance();
    /**
     * Column header texts start in English. loadTexts overwrites them with translations, and the
     * anonymous table models return them from getColumnName. Changing a field therefore changes
     * the header only after the header loop in loadTexts copies it into the columns.
     */
    private String numberHeader = "Number";
    private String nameHeader = "Name";
    private String plannedQuantityHeader = "Planned Quantity";
    private String usedQuantityHeader = "Used Quantity";
    private String batchHeader = "Batch";
    private String idHeader = "Id";
    private String operationNoHeader = "Operation No";
    private String descriptionHeader = "Description";
    private String plannedStartDateHeader = "plannedStartDate";
    private String actualStartDateHeader = "Actual Start Date";
    private String actualFinishDateHeader = "Actual Finish Date";
    private String orderNoHeader = "OrderNo";
    private String orderTypeHeader = "OrderType";
    private String activityTypeHeader = "ActivityType";
    private String startDateHeader = "StartDate";
    private String orderActualStartHeader = "ActualStartDate";
    private String statusHeader = "Status";
    private String orderPlannerGroupHeader = "PlannerGroup";
    private String problemHeader = "Problem";
    /**
     * Labels for the per-row buttons built inside getColumnValue. A row button takes the label
     * current at the moment it is rendered.
     */
    private String detailButtonText = "DETAIL";
    private String deleteButtonText = "DELETE";
    private String plannerGroupHeader = "PlannerGroup";
    private String definitionHeader = "Definition";
    private String telephoneHeader = "Telephone";
    private String mailHeader = "Mail";
    private String activeHeader = "Active";

    /**
     * LocaleManager calls this because the constructor registers the panel as an observer. It
     * reruns loadTexts, so labels and headers switch to the new locale without rebuilding the
     * tables.
     */
    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    /**
     * Returns the panel itself, so the Localizable caller works on this whole component tree.
     */
    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Precondition: every table model must already be an ObjectTableModel, or the casts below
     * throw ClassCastException. Each table's column model must also hold at least getColumnCount
     * columns. The constructor meets both by calling setModel before this method.
     */
    void loadTexts() {
        // Row buttons are built on every getColumnValue call, so new buttons pick up these texts. No
        // separate refresh of existing rows is needed.
        detailButtonText = AppContext.getInstance().translate("details");
        deleteButtonText = AppContext.getInstance().translate("delete");
        materialsButton.setText(AppContext.getInstance().translate("maintenance-materials"));
        detailButton.setText(AppContext.getInstance().translate("maintenance-details"));
        operationsButton.setText(AppContext.getInstance().translate("maintenance-operation"));
        documentationButton.setText(AppContext.getInstance().translate("documentation"));
        plannerGroupButton.setText(AppContext.getInstance().translate("planner-group"));

        // Header texts pass through CollectionUtils.formatMessage after translation, while the
        // button labels above use translate directly.
        numberHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("number"));
        nameHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("mainSetUpForm_lblName"));
        plannedQuantityHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("planned-quantity"));
        usedQuantityHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("used-quantity"));
        batchHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("batch"));
        idHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("mainSetUpForm_lblId"));
        descriptionHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("description"));
        operationNoHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("operation-no"));
        plannedStartDateHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-operation-start-date"));
        orderNoHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-no"));
        orderTypeHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-type"));
        activityTypeHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-activity-type"));
        startDateHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-start-date"));
        orderActualStartHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-operation-actual-start-date"));
        statusHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-status"));
        orderPlannerGroupHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("maintenance-order-planner-group"));
        problemHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("problem-definition"));
        plannerGroupHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("planner-group"));
        definitionHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("definition"));
        telephoneHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("telephone"));
        mailHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("mail"));
        activeHeader = CollectionUtils.formatMessage(AppContext.getInstance().translate("active"));
        // A JTable keeps its own header value in each TableColumn, taken from the model when the
        // columns were created. Updating the fields alone leaves the visible headers unchanged.
        // This loop copies getColumnName into each column, and the repaint shows the new text.
        JTableHeader header = documentationTable.getTableHeader();
        ObjectTableModel<MediaItem> objectModel = (ObjectTableModel<MediaItem>) documentationTable.getModel();
        for (int i = 0; i < objectModel.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(objectModel.getColumnName(i));
        }
        header.repaint();
        // The Back label has no table dependency; its place between the table loops does not
        // matter.
        backButton.setText(AppContext.getInstance().translate("back"));
        header = materialTable.getTableHeader();
        ObjectTableModel<ResponseMaintenanceOrderComponentDto> materialObjectModel = (ObjectTableModel<ResponseMaintenanceOrderComponentDto>) materialTable.getModel();
        for (int i = 0; i < materialObjectModel.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(materialObjectModel.getColumnName(i));
        }
        header.repaint();
        header = operationTable.getTableHeader();
        ObjectTableModel<ResponseMaintenanceOrderOperationDto> operationObjectModel = (ObjectTableModel<ResponseMaintenanceOrderOperationDto>) operationTable.getModel();
        for (int i = 0; i < operationObjectModel.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(operationObjectModel.getColumnName(i));
        }
        header.repaint();
        header = detailTable.getTableHeader();
        ObjectTableModel<ResponseMaintenanceOrderDto> detailObjectModel = (ObjectTableModel<ResponseMaintenanceOrderDto>) detailTable.getModel();
        for (int i = 0; i < detailObjectModel.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(detailObjectModel.getColumnName(i));
        }
        header.repaint();
        // The planner group table has no ACTION column, so all five of its headers come from
        // translated fields.
        header = plannerGroupTable.getTableHeader();
        ObjectTableModel<ResponseEquipmentPlannerGroupDto> plannerGroupObjectModel = (ObjectTableModel<ResponseEquipmentPlannerGroupDto>) plannerGroupTable.getModel();
        for (int i = 0; i < plannerGroupObjectModel.getColumnCount(); i++) {
            header.getColumnModel().getColumn(i).setHeaderValue(plannerGroupObjectModel.getColumnName(i));
        }
        header.repaint();
    }

    /**
     * Creates new form MaintenanceOrderPanel
     */
    public MaintenanceOrderPanel(MainForm mainForm, ChangeFormEventListener changeFormListener) {
        // Any exception during construction is only logged, which leaves the panel partly built
        // rather than failing the caller.
        try {
            initComponents();
            // Replacing the model makes JTable rebuild its column model from the new model's
            // count. This gives 4, 7, 6, 9 and 5 columns, the indices setupTables relies on.
            documentationTable.setModel(getDocumentationModel());
            operationTable.setModel(getMaintenanceOperationModel());
            materialTable.setModel(getMaintenanceMaterialModel());
            detailTable.setModel(getMaintenanceDetailModel());
            plannerGroupTable.setModel(getPlannerGroupModel());
            this.mainForm = mainForm;
            this.changeFormListener = changeFormListener;
            // Registers for locale changes; from now on onLocaleChanged may run loadTexts.
            LocaleManager.getInstance().addObserver(this);
            Font headerFont = new Font("Arial", Font.BOLD, 18);
            Font rowFont = new Font("Arial", Font.PLAIN, 18);
            // All five tables get the same header font, row font and numeric settings from
            // TableStyler.
            TableStyler.style(materialTable, headerFont, 100, rowFont, 50);
            TableStyler.style(detailTable, headerFont, 100, rowFont, 50);
            TableStyler.style(operationTable, headerFont, 100, rowFont, 50);
            TableStyler.style(documentationTable, headerFont, 100, rowFont, 50);
            TableStyler.style(plannerGroupTable, headerFont, 100, rowFont, 50);
            // setupTables also makes the detail view the initial one.
            setupTables();
            // Runs last because it casts the new models and relabels buttons created in
            // initComponents.
            loadTexts();
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Builds the planner group table model, which has five columns and one row per planner group.
     */
    private TableModel getPlannerGroupModel() {
        return new ObjectTableModel<ResponseEquipmentPlannerGroupDto>() {
            // Must stay the same length as getColumnCount (5). getColumnClass indexes this array
            // directly, so a column index outside 0..4 throws ArrayIndexOutOfBoundsException.
            final Class[] columnClasses = {
                    String.class, String.class, String.class, String.class, Boolean.class
            };

            @Override
            public int getColumnCount() {
                return 5;
            }

            // An unknown column index returns null instead of throwing.
            @Override
            public String getColumnName(int col) {
                switch (col) {
                    case 0:
                        return plannerGroupHeader;
                    case 1:
                        return definitionHeader;
                    case 2:
                        return telephoneHeader;
                    case 3:
                        return mailHeader;
                    case 4:
                        return activeHeader;
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseEquipmentPlannerGroupDto plannerGroup, int col) {
                switch (col) {
                    case 0:
                        return plannerGroup.getPlannerGroup();
                    case 1:
                        return plannerGroup.getDefinition();
                    case 2:
                        return plannerGroup.getTelephone();
                    case 3:
                        return plannerGroup.getMail();
                    case 4:
                        // The boolean is boxed to Boolean, matching the column class, so JTable's
                        // default Boolean renderer draws it as a check box.
                        return plannerGroup.isActive();

                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int col) {
                return this.columnClasses[col];
            }
        };
    }

    /**
     * Builds the detail table model; loadMaintenanceOrder always gives it a single row for the
     * loaded order.
     */
    private TableModel getMaintenanceDetailModel() {
        return new ObjectTableModel<ResponseMaintenanceOrderDto>() {
            // Nine entries, matching getColumnCount and the cases 0..8 in getColumnName and
            // getColumnValue. All four must change together.
            final Class[] columnClasses = {
                    String.class, String.class, String.class, Date.class, Date.class, String.class, String.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 9;
            }

            @Override
            public String getColumnName(int col) {
                switch (col) {
                    case 0:
                        return orderNoHeader;
                    case 1:
                        return orderTypeHeader;
                    case 2:
                        return activityTypeHeader;
                    case 3:
                        return startDateHeader;
                    case 4:
                        return orderActualStartHeader;
                    case 5:
                        return statusHeader;
                    case 6:
                        return orderPlannerGroupHeader;
                    case 7:
                        return problemHeader;
                    case 8:
                        // A fixed literal; the header loop in loadTexts copies it unchanged in
                        // every locale.
                        return "ACTION";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderDto order, int col) {
                switch (col) {
                    case 0:
                        return order.getMaintenanceOrderNo();
                    case 1:
                        // Columns 1, 2 and 5 dereference nested objects without a null check,
                        // while columns 3, 4 and 6 check for null first. A missing order type here
                        // throws while the row renders.
                        return order.getMaintenanceOrderType().getName();
                    case 2:
                        return order.getMaintenanceActivityType().getName();
                    case 3:
                        // Returns formatted text, or null when the date is absent, which renders
                        // as an empty cell.
                        return order.getDateBasicStart() != null ? df.format(order.getDateBasicStart()) : null;
                    case 4:
                        return order.getActualStartDate() != null ? df.format(order.getActualStartDate()) : null;
                    case 5:
                        return order.getMaintenanceStatus().getMessage();
                    case 6:
                        return order.getPlannerGroup() != null ? order.getPlannerGroup().getPlannerGroup() : null;
                    case 7:
                        return order.getProblemDefination();
                    case 8:
                        // A new button is built on every render call, and its listener captures
                        // this row's order. ButtonCellRenderer, set on column 8 in setupTables,
                        // draws it.
                        final JButton button = new JButton(detailButtonText);
                        button.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Shows the order's problem definition in a yes/no dialog owned by
                                // the main frame; the answer is discarded.
                                MessageDialogs.showYesNo(AppContext.getInstance().getMainFrame(), order.getProblemDefination(), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
                            }
                        });
                        return button;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int col) {
                return this.columnClasses[col];
            }
        };
    }

    /**
     * Builds the documentation model. Its column names are translated on each getColumnName call
     * rather than kept in fields, so the header loop in loadTexts picks up the current locale
     * directly.
     */
    private TableModel getDocumentationModel() {
        return new ObjectTableModel<MediaItem>() {
            final Class[] columnClasses = {
                    String.class, String.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public String getColumnName(int col) {
                switch (col) {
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
            public Object getColumnValue(MediaItem media, int col) {
                switch (col) {
                    case 0:
                        return media.getDocumentName();
                    case 1:
                        return media.getExtension();
                    case 2:
                        return media.getTableType();
                    case 3:
                        // The View label is fixed text; it is not part of loadTexts.
                        final JButton viewButton = new JButton("View");
                        viewButton.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent evt) {
                                // Opens a viewer dialog owned by the main frame for this row's
                                // media item. The dialog is created fresh on each click.
                                MediaViewerDialog2 mediaViewerDialog = new MediaViewerDialog2(AppContext.getInstance().getMainFrame(), media);
                                mediaViewerDialog.setVisible(true);
                            }
                        });
                        return viewButton;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int col) {
                return this.columnClasses[col];
            }
        };
    }

    /**
     * Builds the materials table model, with one row per order component and a delete button per
     * row.
     */
    private TableModel getMaintenanceMaterialModel() {
        return new ObjectTableModel<ResponseMaintenanceOrderComponentDto>() {
            // Quantities are declared as Double, so JTable's default number renderer aligns them
            // right.
            final Class[] columnClasses = {
                    String.class, String.class, Double.class, Double.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 6;
            }

            @Override
            public String getColumnName(int col) {
                switch (col) {
                    case 0:
                        return numberHeader;
                    case 1:
                        return nameHeader;
                    case 2:
                        return plannedQuantityHeader;
                    case 3:
                        return usedQuantityHeader;
                    case 4:
                        return batchHeader;
                    case 5:
                        return "ACTION";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderComponentDto component, int col) {
                switch (col) {
                    case 0:
                        // getStock is dereferenced without a null check, so a component without
                        // stock throws while rendering.
                        return component.getStock().getStockNo();
                    case 1:
                        return component.getStock().getStockName();
                    case 2:
                        // Planned quantity comes from getQuantity, and used quantity from
                        // getUsedQuantity in the next case.
                        return component.getQuantity();
                    case 3:
                        return component.getUsedQuantity();
                    case 4:
                        return component.getBatch();
                    case 5:
                        final JButton button = new JButton(deleteButtonText);
                        button.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    // The dialog result is cast to Integer. 0 equals
                                    // JOptionPane.YES_OPTION, so only a Yes answer deletes, and
                                    // any other answer does nothing.
                                    int selectedOption = (Integer) MessageDialogs.showYesNo(AppContext.getInstance().getMainFrame(), "Do you want to delete the component?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                                    if (selectedOption == 0) {
                                        // The delete is sent to the service by material id. The
                                        // order is then reloaded so the table rows follow the
                                        // service.
                                        MaintenanceOrderService.getInstance().deleteComponent(component.getMaintenanceMaterialId());
                                        materialTable.repaint();
                                        loadMaintenanceOrder();
                                    }
                                } catch (IOException e1) {
                                    // An IOException from the delete or from the reload is shown
                                    // in an error dialog with report details and printed to
                                    // standard error. Exceptions of other types are not caught
                                    // here.
                                    MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), e1.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(e1));
                                    e1.printStackTrace();
                                }
                            }
                        });
                        return button;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int col) {
                return this.columnClasses[col];
            }
        };
    }

    /**
     * Builds the operations table model, with seven columns including a delete button per row.
     */
    private TableModel getMaintenanceOperationModel() {
        return new ObjectTableModel<ResponseMaintenanceOrderOperationDto>() {
            final Class[] columnClasses = {
                    String.class, String.class, Date.class, Date.class, Date.class, String.class, JButton.class
            };

            @Override
            public int getColumnCount() {
                return 7;
            }

            @Override
            public String getColumnName(int col) {
                switch (col) {
                    case 0:
                        return operationNoHeader;
                    case 1:
                        return nameHeader;
                    case 2:
                        return plannedStartDateHeader;
                    case 3:
                        return actualStartDateHeader;
                    case 4:
                        return actualFinishDateHeader;
                    case 5:
                        // Unlike the other headers, the status header is translated on each call
                        // instead of being stored in a field.
                        return AppContext.getInstance().translate("status");
                    case 6:
                        return "ACTION";
                }
                return null;
            }

            @Override
            public Object getColumnValue(ResponseMaintenanceOrderOperationDto operation, int col) {
                switch (col) {
                    case 0:
                        return operation.getMaintenanceOrderOperationNo();
                    case 1:
                        // Joins code and description with "||". For example, code OP10 and
                        // description Check oil give OP10||Check oil. A null equipment operation
                        // throws here.
                        return operation.getEquipmentOperation().getOperationCode() + "||" + operation.getEquipmentOperation().getOperationDescription();
                    case 2:
                        return operation.getPlannedStartDate() != null ? df.format(operation.getPlannedStartDate()) : null;
                    case 3:
                        return operation.getActualStartDate() != null ? df.format(operation.getActualStartDate()) : null;
                    case 4:
                        return operation.getActualFinishedDate() != null ? df.format(operation.getActualFinishedDate()) : null;
                    case 5:
                        // getOperationStatus is not null-checked, unlike the three date columns
                        // above.
                        return operation.getOperationStatus().getMessage();
                    case 6:
                        final JButton button = new JButton(deleteButtonText);
                        button.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    int selectedOption = (Integer) MessageDialogs.showYesNo(AppContext.getInstance().getMainFrame(), "Do you want to delete the operation?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                                    if (selectedOption == 0) {
                                        // Deletes by operation id, then reloads the whole order.
                                        // The model fire inside loadMaintenanceOrder redraws the
                                        // table, so no separate repaint is needed.
                                        MaintenanceOrderService.getInstance().deleteOperation(operation.getMaintenanceOperationId());
                                        loadMaintenanceOrder();
                                    }
                                } catch (IOException e1) {
                                    MessageDialogs.showMessageWithReport(AppContext.getInstance().getMainFrame(), e1.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(e1));
                                    e1.printStackTrace();
                                }
                            }
                        });
                        return button;
                }
                return null;
            }

            @Override
            public Class<?> getColumnClass(int col) {
                return this.columnClasses[col];
            }
        };
    }

    /**
     * Public entry point for reloading the panel: texts first, then data. Any exception is logged
     * and reported in a dialog parented to this panel.
     */
    public void refresh() {
        try {
            this.loadTexts();
            loadMaintenanceOrder();

        } catch (Exception e) {
            logger.error("Exception", e);
            // Falls back to toString when there is no message. For example, a NullPointerException
            // without a message shows its class name instead of an empty dialog.
            String errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(this, errorMessage, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Column indices here must match each model's getColumnCount, so this runs only after
     * setModel. Button columns get ButtonCellRenderer: materials 5, detail 8, operations 6 and
     * documentation 3. The planner group table has no button column.
     */
    public void setupTables() {
        TableColumnModel columnModel = materialTable.getColumnModel();
        columnModel.getColumn(5).setCellRenderer(new ButtonCellRenderer());
        // setupTables is called once from the constructor; each further call would add one more
        // mouse listener to every table.
        materialTable.addMouseListener(new TableRowMouseListener(materialTable));
        // Set preferred width for each column
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(50);
        columnModel.getColumn(5).setPreferredWidth(50);

        columnModel = detailTable.getColumnModel();
        columnModel.getColumn(8).setCellRenderer(new ButtonCellRenderer());
        detailTable.addMouseListener(new TableRowMouseListener(detailTable));
        // Set preferred width for each column
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(50);
        columnModel.getColumn(5).setPreferredWidth(50);
        columnModel.getColumn(6).setPreferredWidth(50);
        columnModel.getColumn(7).setPreferredWidth(50);
        columnModel.getColumn(8).setPreferredWidth(50);

        columnModel = operationTable.getColumnModel();
        columnModel.getColumn(6).setCellRenderer(new ButtonCellRenderer());
        operationTable.addMouseListener(new TableRowMouseListener(operationTable));
        // Set preferred width for each column
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(50);
        columnModel.getColumn(5).setPreferredWidth(50);
        columnModel.getColumn(6).setPreferredWidth(50);

        // Under JTable's default auto-resize mode, preferred widths act as relative weights when
        // the columns fill the viewport. The 500 on column 0 gives the document name a far wider
        // share than the three 50-wide columns.
        columnModel = documentationTable.getColumnModel();
        columnModel.getColumn(3).setCellRenderer(new ButtonCellRenderer());
        documentationTable.addMouseListener(new TableRowMouseListener(documentationTable));
        // Set preferred width for each column
        columnModel.getColumn(0).setPreferredWidth(500);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);

        columnModel = plannerGroupTable.getColumnModel();
        // Only a mouse listener is added here, since no column of this table holds a button.
        plannerGroupTable.addMouseListener(new TableRowMouseListener(plannerGroupTable));
        // Set preferred width for each column
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(50);
        columnModel.getColumn(2).setPreferredWidth(50);
        columnModel.getColumn(3).setPreferredWidth(50);
        columnModel.getColumn(4).setPreferredWidth(50);

        // The panel opens on the detail view with the detail button disabled.
        showPanel(detailPanel, detailButton);
    }

    /**
     * Fetches the order once and fills all five tables from that one response. It throws
     * IOException from the service calls, which refresh and the row delete handlers each catch.
     */
    public void loadMaintenanceOrder() throws IOException {
        // Requires a selected maintenance order in AppContext; only its id is used, and the full
        // order is fetched again from the service.
        ResponseMaintenanceOrderDto maintenanceOrder = MaintenanceOrderService.getInstance().getMaintenanceOrder(session.getSelectedMaintenanceOrder().getMaintenanceId());
        java.util.List<ResponseMaintenanceOrderDto> detailList = new ArrayList<>();
        detailList.add(maintenanceOrder);
        ObjectTableModel<ResponseMaintenanceOrderDto> detailObjectModel = (ObjectTableModel<ResponseMaintenanceOrderDto>) detailTable.getModel();
        // setObjectRows replaces the rows, and fireTableDataChanged makes the listening JTable
        // re-read both the row count and every cell.
        detailObjectModel.setObjectRows(detailList);
        detailObjectModel.fireTableDataChanged();

        ObjectTableModel<ResponseMaintenanceOrderComponentDto> materialObjectModel = (ObjectTableModel<ResponseMaintenanceOrderComponentDto>) materialTable.getModel();
        // The component and operation lists are handed to their models directly, without copying.
        materialObjectModel.setObjectRows(maintenanceOrder.getMaintenanceOrderComponentList());
        materialObjectModel.fireTableDataChanged();

        ObjectTableModel<ResponseMaintenanceOrderOperationDto> operationObjectModel = (ObjectTableModel<ResponseMaintenanceOrderOperationDto>) operationTable.getModel();
        operationObjectModel.setObjectRows(maintenanceOrder.getMaintenanceOrderOperationList());
        operationObjectModel.fireTableDataChanged();

        ObjectTableModel<ResponseEquipmentPlannerGroupDto> plannerGroupObjectModel = (ObjectTableModel<ResponseEquipmentPlannerGroupDto>) plannerGroupTable.getModel();
        java.util.List<ResponseEquipmentPlannerGroupDto> equipmentPlannerGroups = new ArrayList<>();
        ResponseEquipmentPlannerGroupDto plannerGroupDto = maintenanceOrder.getPlannerGroup();
        // A missing planner group gives an empty table instead of a row holding null.
        if (plannerGroupDto != null) {
            equipmentPlannerGroups.add(plannerGroupDto);
        }
        plannerGroupObjectModel.setObjectRows(equipmentPlannerGroups);
        plannerGroupObjectModel.fireTableDataChanged();
        if (maintenanceOrder != null) {
            // Two lookups with the same maintenance id but different media table types. For
            // example, 2 order documents and 3 task documents give 5 rows, with the order's own
            // documents first.
            java.util.List<MediaItem> documentationList = MediaService.getInstance().findMedia(maintenanceOrder.getMaintenanceId(), MediaTableTypeEnum.MAINTENANCE_ORDER.getMessage());
            java.util.List<MediaItem> equipmentTaskMedia = MediaService.getInstance().findMedia(maintenanceOrder.getMaintenanceId(), MediaTableTypeEnum.EQUIPMENT_TASK.getMessage());
            // A null result becomes an empty list, so both the append and setObjectRows have a
            // list to work with.
            if (documentationList == null)
                documentationList = new ArrayList<>();
            // Equipment task items are appended after the order's own items, into the list
            // findMedia returned. That list must allow additions when equipment items exist.
            if (!CollectionUtils.isEmpty(equipmentTaskMedia))
                documentationList.addAll(equipmentTaskMedia);
            ObjectTableModel<MediaItem> objectModel = (ObjectTableModel<MediaItem>) documentationTable.getModel();
            objectModel.setObjectRows(documentationList);
            objectModel.fireTableDataChanged();
        }
    }

    /**
     * All five content views share the same bounds in initComponents, so every view is hidden
     * before one is shown.
     */
    private void closePanels() {
        operationsPanel.setVisible(false);
        detailPanel.setVisible(false);
        documentationPanel.setVisible(false);
        materialsPanel.setVisible(false);
        plannerGroupPanel.setVisible(false);
    }

    /**
     * Re-enables all five view buttons; Back is never disabled and is not touched here.
     */
    private void enableButtons() {
        materialsButton.setEnabled(true);
        detailButton.setEnabled(true);
        operationsButton.setEnabled(true);
        documentationButton.setEnabled(true);
        plannerGroupButton.setEnabled(true);
    }

    /**
     * Switches views: it hides all of them, enables all buttons, shows the chosen view and
     * disables its button. The disabled button marks the current view and cannot be clicked again.
     */
    private void showPanel(JPanel panel, JButton button) {
        closePanels();
        enableButtons();
        panel.setVisible(true);
        // Must come after enableButtons, or the chosen button would be enabled again.
        button.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each table starts with an empty placeholder DefaultTableModel. The constructor replaces
        // every one of them right after this method returns.
        buttonPanel = new JPanel();
        materialsButton = new JButton();
        detailButton = new JButton();
        operationsButton = new JButton();
        documentationButton = new JButton();
        backButton = new JButton();
        plannerGroupButton = new JButton();
        materialsPanel = new JPanel();
        materialsScroll = new JScrollPane();
        materialTable = new JTable();
        detailPanel = new JPanel();
        detailScroll = new JScrollPane();
        detailTable = new JTable();
        operationsPanel = new JPanel();
        operationsScroll = new JScrollPane();
        operationTable = new JTable();
        documentationPanel = new JPanel();
        documentationScroll = new JScrollPane();
        documentationTable = new JTable();
        plannerGroupPanel = new JPanel();
        plannerGroupScroll = new JScrollPane();
        plannerGroupTable = new JTable();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(1280, 664));
        setLayout(new AbsoluteLayout());

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setLayout(new AbsoluteLayout());

        materialsButton.setBackground(new Color(53, 86, 99));
        materialsButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        materialsButton.setForeground(new Color(255, 255, 255));
        materialsButton.setText("Materials");
        materialsButton.setFocusTraversalPolicyProvider(true);
        materialsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showMaterialsPanel(evt);
            }
        });
        // Buttons sit at x 0, 210, 420, 630, 840 and 1050 within buttonPanel, each 200 wide with
        // 10-pixel gaps; for example, 0 + 200 + 10 gives 210.
        buttonPanel.add(materialsButton, new AbsoluteConstraints(420, 0, 200, 80));

        detailButton.setBackground(new Color(53, 86, 99));
        detailButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        detailButton.setForeground(new Color(255, 255, 255));
        detailButton.setText("Maintenance Detail");
        detailButton.setFocusTraversalPolicyProvider(true);
        detailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showDetailPanel(evt);
            }
        });
        buttonPanel.add(detailButton, new AbsoluteConstraints(0, 0, 200, 80));

        operationsButton.setBackground(new Color(53, 86, 99));
        operationsButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        operationsButton.setForeground(new Color(255, 255, 255));
        operationsButton.setText("Operations");
        operationsButton.setFocusTraversalPolicyProvider(true);
        operationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showOperationsPanel(evt);
            }
        });
        buttonPanel.add(operationsButton, new AbsoluteConstraints(210, 0, 200, 80));

        documentationButton.setBackground(new Color(53, 86, 99));
        documentationButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        documentationButton.setForeground(new Color(255, 255, 255));
        documentationButton.setText("Documentation");
        documentationButton.setFocusTraversalPolicyProvider(true);
        documentationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showDocumentationPanel(evt);
            }
        });
        buttonPanel.add(documentationButton, new AbsoluteConstraints(630, 0, 200, 80));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new Color(255, 255, 255));
        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor throws, which the constructor's catch only logs.
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("BACK");
        backButton.setFocusTraversalPolicyProvider(true);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backButtonClicked(evt);
            }
        });
        buttonPanel.add(backButton, new AbsoluteConstraints(1050, 0, 200, 82));

        plannerGroupButton.setBackground(new Color(53, 86, 99));
        plannerGroupButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        plannerGroupButton.setForeground(new Color(255, 255, 255));
        // setLabel sets the same text as setText; loadTexts later replaces it with the
        // translation.
        plannerGroupButton.setLabel("Planner Group");
        plannerGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showPlannerGroupPanel(evt);
            }
        });
        buttonPanel.add(plannerGroupButton, new AbsoluteConstraints(840, 0, 200, 80));

        plannerGroupButton.getAccessibleContext().setAccessibleDescription("");

        // The button row starts at y 550, below the content views, which end at 13 + 530 = 543.
        add(buttonPanel, new AbsoluteConstraints(10, 550, 1250, 100));

        materialsPanel.setBackground(new Color(18, 21, 32));
        materialsPanel.setLayout(new AbsoluteLayout());

        materialTable.setFont(new Font("Arial", 0, 18)); // NOI18N
        materialTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        materialTable.setRowHeight(25);
        materialsScroll.setViewportView(materialTable);

        materialsPanel.add(materialsScroll, new AbsoluteConstraints(-2, -7, 1250, 540));

        // The five views are added at identical bounds and overlap. Their visibility, set through
        // showPanel, decides which one is seen.
        add(materialsPanel, new AbsoluteConstraints(12, 13, 1250, 530));

        detailPanel.setBackground(new Color(18, 21, 32));
        detailPanel.setLayout(new AbsoluteLayout());

        detailTable.setFont(new Font("Arial", 0, 18)); // NOI18N
        detailTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        detailTable.setRowHeight(25);
        detailScroll.setViewportView(detailTable);

        detailPanel.add(detailScroll, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(detailPanel, new AbsoluteConstraints(12, 13, 1250, 530));

        operationsPanel.setBackground(new Color(18, 21, 32));
        operationsPanel.setLayout(new AbsoluteLayout());

        operationTable.setFont(new Font("Arial", 0, 18)); // NOI18N
        operationTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        operationTable.setRowHeight(25);
        operationsScroll.setViewportView(operationTable);

        operationsPanel.add(operationsScroll, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(operationsPanel, new AbsoluteConstraints(12, 13, 1250, 530));

        documentationPanel.setBackground(new Color(18, 21, 32));
        documentationPanel.setLayout(new AbsoluteLayout());

        documentationTable.setFont(new Font("Arial", 0, 18)); // NOI18N
        documentationTable.setModel(new DefaultTableModel(new Object[][]{

        }, new String[]{

        }));
        documentationTable.setRowHeight(25);
        documentationScroll.setViewportView(documentationTable);

        documentationPanel.add(documentationScroll, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(documentationPanel, new AbsoluteConstraints(12, 13, 1250, 530));

        plannerGroupPanel.setBackground(new Color(18, 21, 32));
        plannerGroupPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        plannerGroupPanel.setMinimumSize(new Dimension(1248, 533));
        plannerGroupPanel.setLayout(new AbsoluteLayout());

        plannerGroupTable.setFont(new Font("Arial", 0, 18)); // NOI18N
        // These placeholder rows and Title headers never appear, because the constructor swaps in
        // the planner group model.
        plannerGroupTable.setModel(new DefaultTableModel(new Object[][]{
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
        }, new String[]{
                "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        plannerGroupTable.setMaximumSize(new Dimension(0, 0));
        plannerGroupTable.setMinimumSize(new Dimension(0, 0));
        plannerGroupTable.setRowHeight(25);
        plannerGroupScroll.setViewportView(plannerGroupTable);

        plannerGroupPanel.add(plannerGroupScroll, new AbsoluteConstraints(-2, -7, 1250, 540));

        add(plannerGroupPanel, new AbsoluteConstraints(12, 13, 1250, 530));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each view handler ignores the event and delegates to showPanel with its view and button.
     */
    private void showPlannerGroupPanel(ActionEvent evt) {//GEN-FIRST:event_showPlannerGroupPanel

        showPanel(plannerGroupPanel, plannerGroupButton);
    }//GEN-LAST:event_showPlannerGroupPanel

    /**
     * Hands control back to the maintenance form through the listener given to the constructor.
     */
    private void backButtonClicked(ActionEvent evt) {//GEN-FIRST:event_backButtonClicked
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.MAINTENANCE);
        changeFormListener.onChangeForm(changeFormEvent);
    }//GEN-LAST:event_backButtonClicked

    private void showMaterialsPanel(ActionEvent evt) {//GEN-FIRST:event_showMaterialsPanel
        showPanel(materialsPanel, materialsButton);
    }//GEN-LAST:event_showMaterialsPanel

    private void showDetailPanel(ActionEvent evt) {//GEN-FIRST:event_showDetailPanel
        showPanel(detailPanel, detailButton);
    }//GEN-LAST:event_showDetailPanel

    private void showOperationsPanel(ActionEvent evt) {//GEN-FIRST:event_showOperationsPanel
        showPanel(operationsPanel, operationsButton);
    }//GEN-LAST:event_showOperationsPanel

    private void showDocumentationPanel(ActionEvent evt) {//GEN-FIRST:event_showDocumentationPanel
        showPanel(documentationPanel, documentationButton);
    }//GEN-LAST:event_showDocumentationPanel


    // Variables declaration//GEN-BEGIN:variables
    private JButton backButton;
    /**
     * Assigned only in initComponents. loadTexts and the view handlers rely on it having run
     * first.
     */
    private JButton documentationButton;
    private JButton detailButton;
    private JButton materialsButton;
    private JButton operationsButton;
    private JButton plannerGroupButton;
    private JScrollPane materialsScroll;
    private JScrollPane detailScroll;
    private JScrollPane operationsScroll;
    private JScrollPane plannerGroupScroll;
    private JScrollPane documentationScroll;
    private JPanel buttonPanel;
    private JPanel documentationPanel;
    private JPanel detailPanel;
    private JPanel materialsPanel;
    private JPanel operationsPanel;
    private JPanel plannerGroupPanel;
    /**
     * All five tables are reassigned models in the constructor; code that casts them to
     * ObjectTableModel depends on that step.
     */
    private JTable materialTable;
    private JTable plannerGroupTable;
    private JTable documentationTable;
    private JTable detailTable;
    private JTable operationTable;
    // End of variables declaration//GEN-END:variables
}
