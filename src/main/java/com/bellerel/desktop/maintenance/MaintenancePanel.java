/*
 * Shows the maintenance orders of one workstation in a paginated, sortable table and the
 * operations of the selected order in a second one, and lets the operator start, end or reject
 * operations, end a maintenance, add components or operations, open details and notifications,
 * search, and run a background sync. openPanel picks the workstation, then calls clearTables,
 * initTables and applyTexts in that order, because applyTexts writes into the headers of the
 * freshly built tables. The two selection listeners decide which buttons are enabled and point the
 * operation filter at the selected order. Each action handler calls MaintenanceService or a dialog
 * and then refreshes the paginators. A property listener on AppContext keeps the state field in
 * step with the maintenance state.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.dto.plant.PlantDto;
import com.bellerel.enums.MaintenanceOperationStatusEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ColorTheme;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.dcdnet.AddMaintenanceOperationDialog;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.event.EmployeeListEvent;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.locale.AsyncTaskRunner;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.MaintenanceOperationDto;
import com.bellerel.desktop.model.MaintenanceOrderDto2;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.OperationTableFilter;
import com.bellerel.desktop.pagination.OrderTableFilter;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.TableCellRenderer2;
import com.bellerel.desktop.service.MaintenanceService;
import com.bellerel.desktop.service2.IntegrationWebService;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself with the LocaleManager passed to the constructor. getFontContainer hands back
 * the panel itself as the container for locale-related updates.
 */
public class MaintenancePanel extends JPanel implements Localizable {

    private static Logger logger = LoggerFactory.getLogger(MaintenancePanel.class);
    /**
     * Owner frame for the modal dialogs and the on-screen keyboard opened from this panel.
     */
    private JFrame parentFrame;

    /**
     * Receives a FormType.BACK event when the panel is left, either from goBack or from openPanel
     * when no workstation is chosen.
     */
    private ChangeFormEventListener changeFormListener;
    /**
     * Shared singleton; the two search field handlers use it to show a text keyboard for the
     * field.
     */
    VirtualKeyboard textInputHelper = VirtualKeyboard.getInstance();
    AppContext appContext = AppContext.getInstance();
    /**
     * Set by OrderSelectionListener and also overwritten by startOperation with the order id of
     * the chosen operation. transferNotifications reads it and accepts only non-null values above
     * zero.
     */
    private Integer selectedMaintenanceOrderId;
    /**
     * Order chosen in the order table, or null. openPanel resets it to null, the dialogs receive
     * it, and startOperation may stamp its start date.
     */
    private MaintenanceOrderDto2 selectedOrder;
    /**
     * This message and the three question strings below are filled by applyTexts and stay null
     * until the panel has been opened once.
     */
    private String orderNotSelectedMessage;
    private String operationNotSelectedMessage;
    private String orderConfirmQuestion;
    private String endConfirmQuestion;

    /**
     * Replaced in the constructor by the subject passed in, so the getInstance value only matters
     * until then.
     */
    private LocaleManager eventSubject = LocaleManager.getInstance();

    /**
     * The table, filter, model and paginator of each list are created by initTables and set back
     * to null by clearTables. Every handler that touches them therefore needs openPanel to have
     * run first.
     */
    JTable orderTable;
    OrderTableFilter orderFilter;
    ObjectTableModel<MaintenanceOrderDto2> orderTableModel;
    PaginationPanel<MaintenanceOrderDto2> orderPaginator;

    JTable operationTable;
    OperationTableFilter operationFilter;
    ObjectTableModel<MaintenanceOperationDto> operationTableModel;
    PaginationPanel<MaintenanceOperationDto> operationPaginator;
    /**
     * Filled by applyTexts with the other translated strings and used by endOperation as its
     * confirmation text.
     */
    private String endOperationConfirmQuestion;

    /**
     * Chosen in openPanel, either from the selection dialog or from AppContext. showNotifications
     * refuses to run while it is null.
     */
    private Integer workstationId;

    /**
     * The listener instances are kept so that clearTables can detach them from the old selection
     * models before those tables are dropped.
     */
    private OrderSelectionListener orderSelectionListener;
    private OperationSelectionListener operationSelectionListener;

    /**
     * Makes initTables do nothing while true. clearTables resets it so the next openPanel builds
     * everything again.
     */
    private boolean tablesInitialized = false;
    /**
     * Rebuilt on each openPanel after the previous runner is shut down. syncOrders submits its
     * remote call through it.
     */
    private AsyncTaskRunner asyncTaskRunner;

    /**
     * Builds the components first, because the search field and state field must exist before
     * listeners are attached and before setMaintenanceState writes to them. Any exception is
     * logged and swallowed, which can leave the panel only partly wired.
     */
    public MaintenancePanel(
            JFrame parentFrame,
            ChangeFormEventListener changeFormEventListener,
            LocaleManager subject
    ) {

        try {
            initComponents();
            this.parentFrame = parentFrame;
            this.changeFormListener = changeFormEventListener;
            this.eventSubject = subject;

            // Adds this panel as an observer of the locale subject.
            eventSubject.addObserver(this);

            // Pressing Enter in the search field and clicking it both open the virtual keyboard
            // aimed at that field.
            searchField.addActionListener(new SearchActionListener());
            searchField.addMouseListener(new SearchMouseAdapter());

            // The listener reacts only to the MAINTENANCE_STATE property and ignores every other
            // event name.
            this.appContext.addPropertyChangeListener(
                    new PropertyChangeListener() {
                        @Override
                        public void propertyChange(PropertyChangeEvent event) {

                            // PropertyChangeEvent allows a null name when several properties
                            // change at once; returning early keeps a null away from Enum.valueOf,
                            // which throws NullPointerException for a null name.
                            if (event.getPropertyName() == null)
                                return;

                            // Maps the property name to the EmployeeListEvent constant with
                            // exactly that name.
                            EmployeeListEvent eventEnum = EmployeeListEvent.valueOf(event.getPropertyName());
                            if (eventEnum == null)
                                return;

                            switch (eventEnum) {
                                case MAINTENANCE_STATE:
                                    // For this event the new value is expected to be a
                                    // MaintenanceStateEnum; any other type would fail the cast.
                                    MaintenanceStateEnum maintenanceState = (MaintenanceStateEnum) event.getNewValue();
                                    setMaintenanceState(maintenanceState);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
            // Shows the current state immediately, so the field is correct before the first change
            // event arrives.
            setMaintenanceState(AppContext.getInstance().getMaintenanceState());
            // Clears the maintenance order held in the shared AppContext each time a panel is
            // constructed.
            AppContext.getInstance().setSelectedMaintenanceOrder(null);
        } catch (Exception ex) {
            logger.error("Exception", ex);
        }
    }

    /**
     * Builds both tables in the same sequence: model, styling, column widths, row sorter, filter,
     * then a paginator placed in its holder panel. Only the operation table gets a custom
     * renderer. If any step throws, the error is logged and tablesInitialized stays false, so
     * fields set before the failure remain in place.
     */
    private void initTables() {
        if (tablesInitialized) return;

        try {
            //Maintenance Order Table
            this.orderTableModel = createOrderTableModel();
            this.orderTable = new JTable(this.orderTableModel);
            TableStyler.style(orderTable);

            // Widths are set by model column index 0 to 4. They must stay in line with the five
            // columns of createOrderTableModel, since a missing index would throw here.
            TableColumnModel columnModel = orderTable.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(60);
            columnModel.getColumn(1).setPreferredWidth(60);
            columnModel.getColumn(2).setPreferredWidth(60);
            columnModel.getColumn(3).setPreferredWidth(120);
            columnModel.getColumn(4).setPreferredWidth(120);

            // With a row sorter the view order can differ from the model order, which is why every
            // lookup into getObjectRows in this class goes through convertRowIndexToModel first.
            orderTable.setAutoCreateRowSorter(true);
            this.orderSelectionListener = new OrderSelectionListener();
            // The same instance is stored in a field so clearTables can remove it later.
            orderTable.getSelectionModel().addListSelectionListener(this.orderSelectionListener);
            //maintenance listesini sahip oldugumuz tabloda gösterme
            orderFilter = new OrderTableFilter(this.orderTableModel);
            // The int array and the numbers after it are passed to PaginationPanel.create
            // unchanged; what they control is defined inside PaginationPanel.
            orderPaginator = PaginationPanel.create(
                    orderTable,
                    orderFilter,
                    new int[]{10, 20, 50, 75, 100},
                    10,
                    14,
                    14,
                    50
            );
            // Swaps the placeholder GroupLayout from initComponents for BorderLayout, so the
            // paginator content fills the whole holder panel.
            orderListPanel.setLayout(new BorderLayout());
            orderListPanel.add(orderPaginator.getContentPanel(), BorderLayout.CENTER);

            //Operation Table
            operationTableModel = createOperationTableModel();
            this.operationTable = new JTable(this.operationTableModel);
            TableStyler.style(this.operationTable);
            // Reuses the same variable for the three operation columns; these indexes must match
            // the three columns of createOperationTableModel.
            columnModel = operationTable.getColumnModel();
            columnModel.getColumn(0).setPreferredWidth(50);
            columnModel.getColumn(1).setPreferredWidth(150);
            columnModel.getColumn(2).setPreferredWidth(150);

            operationTable.setAutoCreateRowSorter(true);
            //operasyon listesini sahip oldugumuz tabloda gösterme
            operationFilter = new OperationTableFilter(this.operationTableModel);
            operationPaginator = PaginationPanel.create(
                    this.operationTable,
                    this.operationFilter,
                    new int[]{5, 10, 20, 50, 75, 100},
                    10
            );
            operationListPanel.setLayout(new BorderLayout());
            operationListPanel.add(operationPaginator.getContentPanel(), BorderLayout.CENTER);


            // The listener is attached only after the paginator exists, because its handler reads
            // the operation table and model fields.
            this.operationSelectionListener = new OperationSelectionListener();
            this.operationTable.getSelectionModel().addListSelectionListener(this.operationSelectionListener);

            // Colours each row by selection and parity, then lets a started operation override
            // that. Example: an unselected view row 2 with no actual start date gets the even-row
            // colour; the same row with a start date gets the started colour, and the darker
            // started colour when selected.
            this.operationTable.setDefaultRenderer(Object.class, new TableCellRenderer2() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    if (table.isRowSelected(row)) {
                        c.setBackground(new Color(243, 163, 121));
                    } else {
                        // Parity uses the view row index, so stripes stay alternating after
                        // sorting. The foreground is set only for unselected rows; selected rows
                        // keep the foreground from the parent renderer.
                        c.setBackground(row % 2 == 0 ? new Color(164, 188, 199) : new Color(113, 143, 156));
                        c.setForeground(new Color(31, 30, 30));
                    }

                    // Reads the panel's operationTableModel field at paint time; the null check
                    // covers paints that happen after clearTables has nulled that field.
                    if (operationTableModel != null && row > -1) {
                        // Converts the view row to a model row so the colour belongs to the
                        // operation actually shown in that row.
                        MaintenanceOperationDto operationDto = operationTableModel.getObjectRows().get(table.convertRowIndexToModel(row));
                        if (operationDto != null && operationDto.getActualStartDate() != null) {
                            c.setBackground(new Color(243, 190, 250));
                            if (table.isRowSelected(row)) {
                                c.setBackground(new Color(195, 87, 208));
                            }
                        }
                    }
                    return c;
                }

            });

            // Set only after every step above has completed, so a failed build is attempted again
            // on the next call.
            tablesInitialized = true;
        } catch (Exception ex) {
            logger.error("Error initializing tables", ex);
        }

    }

    /**
     * Runs every time the panel is shown. It picks the workstation, rebuilds both tables, loads
     * the orders filtered by that workstation and re-applies translations. Exceptions are logged
     * and not shown to the user.
     */
    public void openPanel() {

        try {
            // Gives each opening a fresh runner and shuts down the one from the previous opening.
            createAsyncTaskRunner();
            updateSyncButtonState();

            // In manual counting mode the operator picks a workstation in a modal dialog;
            // setVisible blocks until that dialog closes.
            if (appContext.isManuelCountingMode()) {
                WorkStationSelectDialog selectingWsIdForm = new WorkStationSelectDialog(appContext.getMainFrame(), true, "job");
                selectingWsIdForm.setLocationRelativeTo(null);
                selectingWsIdForm.setVisible(true);

                // With no workstation chosen, or with closePage false, the panel asks to go back
                // and returns before any table is touched.
                if (selectingWsIdForm.getSelectedWsId() == null || !selectingWsIdForm.closePage) {
                    ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
                    changeFormListener.onChangeForm(changeFormEvent);
                    return; //this window will not be shown
                }

                this.workstationId = selectingWsIdForm.getSelectedWsId();
            } else {
                this.workstationId = appContext.getWorkstationId();
            }

            // Clear existing tables before creating new ones
            clearTables();

            // Initialize tables only when panel is opened
            initTables();

            // Update filters if tables are initialized
            if (orderFilter != null) {
                // The workstation id has to reach the filter before the refresh, so the first load
                // is already limited to this workstation.
                orderFilter.setWorkstationId(this.workstationId);
                orderPaginator.refresh();
            }

            selectedOrder = null;

            // Must come after initTables, because applyTexts rewrites the column headers of both
            // tables.
            applyTexts();

            // Sets the malfunction flag to true when the order model holds at least one row at
            // this point, for example 3 rows give true and 0 rows give false.
            MaintenanceService.getInstance().setMalfunctionExist(orderTableModel.getRowCount() > 0);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * The sync button is enabled only when the plant detail exists and its integration base URL is
     * neither null nor an empty string; any one of those three cases disables it.
     */
    private void updateSyncButtonState() {
        PlantDto plantDetail = AppContext.getInstance().getPlantDetail();
        boolean enabled = plantDetail != null &&
                plantDetail.getIntegrationBaseUrl() != null &&
                !plantDetail.getIntegrationBaseUrl().isEmpty();

        syncButton.setEnabled(enabled);
    }

    /**
     * Undoes initTables. It detaches the selection listeners, disables every selection-dependent
     * button, empties both holder panels and nulls all table fields. openPanel and goBack call it.
     */
    private void clearTables() {
        // Listeners are removed before the tables are dropped so that no event from an old
        // selection model reaches the handlers afterwards.
        if (orderTable != null && orderSelectionListener != null) {
            orderTable.getSelectionModel().removeListSelectionListener(orderSelectionListener);
            orderSelectionListener = null;
        }

        if (operationTable != null && operationSelectionListener != null) {
            operationTable.getSelectionModel().removeListSelectionListener(operationSelectionListener);
            operationSelectionListener = null;
        }

        // Reset button states
        endMaintenanceButton.setEnabled(false);
        addComponentButton.setEnabled(false);
        addOperationButton.setEnabled(false);
        detailsButton.setEnabled(false);
        startOperationButton.setEnabled(false);
        endOperationButton.setEnabled(false);
        rejectButton.setEnabled(false);
        transferNotificationsButton.setEnabled(false);

        // Clear the panels that contain the paginators
        if (orderListPanel != null) {
            orderListPanel.removeAll();
            orderListPanel.revalidate();
            orderListPanel.repaint();
        }

        if (operationListPanel != null) {
            operationListPanel.removeAll();
            operationListPanel.revalidate();
            operationListPanel.repaint();
        }

        // Reset all table-related objects
        orderTable = null;
        orderFilter = null;
        orderTableModel = null;
        orderPaginator = null;

        operationTable = null;
        operationFilter = null;
        operationTableModel = null;
        operationPaginator = null;

        // Lets the next initTables call build the tables again.
        tablesInitialized = false;
    }

    /**
     * Shuts down any existing runner before creating a new one bound to the main frame, so two
     * runners from different openings are never kept.
     */
    private void createAsyncTaskRunner() {
        if (asyncTaskRunner != null) {
            asyncTaskRunner.shutdown();
        }
        asyncTaskRunner = new AsyncTaskRunner(AppContext.getInstance().getMainFrame());
    }

    /**
     * Writes the state's getName text, then picks the background: MAINTENANCE and MALFUNCTION_MNTC
     * share one colour, MALFUNCTION and INSPECTION_REQUIRED each have their own, and NORMAL is
     * black. Any other state keeps the previous background. The state must be non-null, since
     * getName is called on it first.
     */
    private void setMaintenanceState(MaintenanceStateEnum maintenanceState) {
        maintenanceStateField.setText(maintenanceState.getName());
        if (maintenanceState.equals(MaintenanceStateEnum.MAINTENANCE) || maintenanceState.equals(MaintenanceStateEnum.MALFUNCTION_MNTC))
            maintenanceStateField.setBackground(ColorTheme.MAINTENANCE_STATE_BG);
        else if (maintenanceState.equals(MaintenanceStateEnum.MALFUNCTION))
            maintenanceStateField.setBackground(ColorTheme.MALFUNCTION_STATE_BG);
        else if (maintenanceState.equals(MaintenanceStateEnum.INSPECTION_REQUIRED))
            maintenanceStateField.setBackground(ColorTheme.INSPECTION_STATE_BG);
        else if (maintenanceState.equals(MaintenanceStateEnum.NORMAL))
            maintenanceStateField.setBackground(Color.BLACK);
    }

    /**
     * Column indexes 0 to 4 must agree across getColumnValue, getColumnName, getDbColumnName and the
     * widths in initTables. Names are localized; keys are fixed strings that do not change with
     * the locale.
     */
    private ObjectTableModel<MaintenanceOrderDto2> createOrderTableModel() {
        return new ObjectTableModel<MaintenanceOrderDto2>() {
            @Override
            public Object getColumnValue(MaintenanceOrderDto2 maintenanceOrder, int columnIndex) {
                // Any index outside 0 to 4 yields null.
                switch (columnIndex) {
                    case 0:
                        return maintenanceOrder.getMaintenanceId();
                    case 1:
                        return maintenanceOrder.getNotificationId();
                    case 2:
                        return maintenanceOrder.getEquipmentName();
                    case 3:
                        return maintenanceOrder.getMaintenanceType();
                    case 4:
                        return maintenanceOrder.getActivityType();
                }
                return null;
            }

            @Override
            public int getColumnCount() {
                // Five must equal the number of cases in getColumnValue, getColumnName and
                // getDbColumnName and the widths set in initTables.
                return 5;
            }

            @Override
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        // Headers are translated on each call, so running applyTexts again picks
                        // up the current locale.
                        return appContext.translate("maintenance-id");
                    case 1:
                        return appContext.translate("notification-id");
                    case 2:
                        return appContext.translate("equipment");
                    case 3:
                        return appContext.translate("order-type");
                    case 4:
                        return appContext.translate("activity-type");
                }
                return null;
            }

            @Override
            public String getDbColumnName(int column) {
                switch (column) {
                    case 0:
                        return "MAINTENANCE_ID";
                    case 1:
                        return "NOTIFICATION_ID";
                    case 2:
                        return "EQUIPMENT_NAME";
                    case 3:
                        return "MAINTENANCE_TYPE";
                    case 4:
                        return "PM_ACTIVITY_TYPE";
                }
                return null;
            }
        };
    }

    /**
     * The operation table model has three columns that follow the same index agreement as the
     * order model: value, localized name and fixed key. Its widths are set in initTables.
     */
    private ObjectTableModel<MaintenanceOperationDto> createOperationTableModel() {
        return new ObjectTableModel<MaintenanceOperationDto>() {
            @Override
            public Object getColumnValue(MaintenanceOperationDto maintenanceOperation, int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return maintenanceOperation.getMaintenanceOperationId();
                    case 1:
                        return maintenanceOperation.getOperationDescription();
                    case 2:
                        // The status column calls getMessage on the status, so every operation
                        // shown needs a non-null status.
                        return maintenanceOperation.getOperationStatus().getMessage();
                }
                return null;
            }

            @Override
            public int getColumnCount() {
                // Three must match the switch cases below and the three widths set in initTables.
                return 3;
            }

            @Override
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return AppContext.getInstance().translate("id");
                    case 1:
                        return AppContext.getInstance().translate("description");
                    case 2:
                        return AppContext.getInstance().translate("status");
                }
                return null;
            }

            @Override
            public String getDbColumnName(int column) {
                switch (column) {
                    case 0:
                        return "EQUIPMENT_OPERATION_ID";
                    case 1:
                        return "OPERATION_DESCRIPTION";
                    case 2:
                        return "operation_status";
                }
                return null;
            }
        };
    }

    /**
     * Re-reads every caption and cached message from AppContext.translate, then pushes the model's
     * column names into both table headers, because a JTable header keeps the names it had when
     * its columns were created. Both tables must already exist, so this only works after
     * initTables.
     */
    void applyTexts() {
        searchLabel.setText(AppContext.getInstance().translate("search"));
        searchButton.setText(AppContext.getInstance().translate("enter"));
        notificationsButton.setText(AppContext.getInstance().translate("notifications"));
        endOperationButton.setText(AppContext.getInstance().translate("end-operation"));
        endMaintenanceButton.setText(AppContext.getInstance().translate("end-maintenance"));
        startOperationButton.setText(AppContext.getInstance().translate("start-operation"));
        backButton.setText(AppContext.getInstance().translate("back"));
        // String.toUpperCase without arguments uses the default JVM locale.
        operationsTitleLabel.setText(AppContext.getInstance().translate("operations").toUpperCase());
        addComponentButton.setText(AppContext.getInstance().translate("add-component"));
        addOperationButton.setText(AppContext.getInstance().translate("add-operation"));
        orderConfirmQuestion = AppContext.getInstance().translate("maintenance-order-confirm-question");
        orderNotSelectedMessage = AppContext.getInstance().translate("maintenance-order-not-selected");
        operationNotSelectedMessage = AppContext.getInstance().translate("maintenance-operation-not-selected");
        endConfirmQuestion = AppContext.getInstance().translate("maintenance-end-confirm-question");
        endOperationConfirmQuestion = AppContext.getInstance().translate("maintenance-end-operation-confirm-question");
        detailsButton.setText(AppContext.getInstance().translate("details"));
        // Overwrites the getName text written by setMaintenanceState with the translation of the
        // current state's toString; the background colour is left as it is.
        maintenanceStateField.setText(AppContext.getInstance().translate(AppContext.getInstance().getMaintenanceState().toString()));
        transferNotificationsButton.setText(AppContext.getInstance().translate("transfer-notifications"));

        JTableHeader th = operationTable.getTableHeader();
        TableColumnModel tc = th.getColumnModel();
        // Header values are set column by column up to the model's column count, then the header
        // is repainted to show them.
        for (int i = 0; i < operationTableModel.getColumnCount(); i++) {
            tc.getColumn(i).setHeaderValue(operationTableModel.getColumnName(i));
        }
        th.repaint();

        th = orderTable.getTableHeader();
        tc = th.getColumnModel();
        for (int i = 0; i < orderTableModel.getColumnCount(); i++) {
            tc.getColumn(i).setHeaderValue(orderTableModel.getColumnName(i));
        }
        th.repaint();
    }

    @Override
    public void onLocaleChanged() {

    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Opens the virtual keyboard for the field that fired the event; the cast needs that source to
     * be a text component, which searchField is.
     */
    public class SearchActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            textInputHelper.showTextKeyboard(parentFrame, e, (JTextComponent) e.getSource());
        }

    }

    /**
     * Does the same as the action listener on a mouse click, so touch users can open the keyboard
     * without pressing Enter.
     */
    public class SearchMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            textInputHelper.showTextKeyboard(parentFrame, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Acts once per finished selection change, skipping the adjusting events. With no row selected
     * it disables the order buttons and refilters operations by id 0. Otherwise it records the
     * order, enables its buttons and filters operations by that order's id. The start, end and
     * reject operation buttons are left to OperationSelectionListener.
     */
    private class OrderSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                // do nothing
            } else {
                if (orderTable.getSelectedRow() < 0) {
                    endMaintenanceButton.setEnabled(false);
                    addComponentButton.setEnabled(false);
                    addOperationButton.setEnabled(false);
                    detailsButton.setEnabled(false);
                    transferNotificationsButton.setEnabled(false);
                    // Id 0 is handed to the filter when nothing is selected, and the operation
                    // paginator is refreshed with it.
                    operationFilter.setMaintenanceId(0);
                    operationPaginator.refresh();
                    return;
                }
                int selectedOrderRow = orderTable.getSelectedRow();
                if (selectedOrderRow < 0) return;
                // Converts to a model index because the row sorter may have reordered the view.
                selectedOrderRow = orderTable.convertRowIndexToModel(selectedOrderRow);
                MaintenanceOrderDto2 maintenanceOrderDto = orderTableModel.getObjectRows().get(selectedOrderRow);
                if (maintenanceOrderDto != null) {
                    MaintenancePanel.this.selectedOrder = maintenanceOrderDto;
                    selectedMaintenanceOrderId = maintenanceOrderDto.getMaintenanceId();
                    // End Maintenance needs a started order. Example: an order with a null actual
                    // start date leaves it disabled until startOperation stamps a date and enables
                    // it.
                    endMaintenanceButton.setEnabled(maintenanceOrderDto.getActualStartDate() != null);
                    addComponentButton.setEnabled(true);
                    addOperationButton.setEnabled(true);
                    detailsButton.setEnabled(true);
                    transferNotificationsButton.setEnabled(true);

                    // Limits the operation list to operations of this order and reloads it.
                    operationFilter.setMaintenanceId(selectedMaintenanceOrderId);
                    operationPaginator.refresh();
                }
            }
        }
    }

    /**
     * Enables the operation buttons from the chosen row. Example: no start date and status not
     * REJECTED enables Start and Reject and disables End; a start date with status not COMPLETED
     * enables only End. The status must be non-null, since equals is called on it.
     */
    private class OperationSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                // do nothing
            } else {
                if (operationTable.getSelectedRow() < 0) {
                    startOperationButton.setEnabled(false);
                    endOperationButton.setEnabled(false);
                    rejectButton.setEnabled(false);
                    return;
                }
                int selectedOperationRow = operationTable.getSelectedRow();
                if (selectedOperationRow < 0) return;
                selectedOperationRow = operationTable.convertRowIndexToModel(selectedOperationRow);
                // The model null check covers events that arrive while clearTables has emptied the
                // fields.
                if (operationTableModel != null) {
                    MaintenanceOperationDto maintenanceOperationDto = operationTableModel.getObjectRows().get(selectedOperationRow);

                    if (maintenanceOperationDto != null) {
                        startOperationButton.setEnabled(maintenanceOperationDto.getActualStartDate() == null && !maintenanceOperationDto.getOperationStatus().equals(MaintenanceOperationStatusEnum.REJECTED));
                        endOperationButton.setEnabled(maintenanceOperationDto.getActualStartDate() != null && !maintenanceOperationDto.getOperationStatus().equals(MaintenanceOperationStatusEnum.COMPLETED));
                        rejectButton.setEnabled(maintenanceOperationDto.getActualStartDate() == null && !maintenanceOperationDto.getOperationStatus().equals(MaintenanceOperationStatusEnum.REJECTED));
                    }
                }
            }
        }
    }

    /**
     * Builds a fixed 1280 by 671 absolute layout. A 60-pixel search strip sits at the top, the
     * order list on the left and the operation list on the right, and a 140-pixel button strip at
     * y 530 holds two rows of five 240 by 60 buttons. Most captions set here are placeholders that
     * applyTexts replaces.
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        detailsButton = new JButton();
        notificationsButton = new JButton();
        endOperationButton = new JButton();
        endMaintenanceButton = new JButton();
        addComponentButton = new JButton();
        addOperationButton = new JButton();
        backButton = new JButton();
        startOperationButton = new JButton();
        rejectButton = new JButton();
        transferNotificationsButton = new JButton();
        orderListPanel = new JPanel();
        operationListPanel = new JPanel();
        operationsTitleLabel = new JLabel();
        searchPanel = new JPanel();
        maintenanceStateField = new JTextField();
        searchLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();
        syncButton = new JButton();

        setBackground(new Color(18, 21, 32));
        setMinimumSize(new Dimension(1280, 671));
        setPreferredSize(new Dimension(1280, 671));
        setLayout(new AbsoluteLayout());

        buttonPanel.setBackground(new Color(18, 21, 32));
        buttonPanel.setLayout(new AbsoluteLayout());

        detailsButton.setBackground(new Color(255, 153, 51));
        detailsButton.setFont(new Font("Tahoma", 1, 16));
        detailsButton.setForeground(new Color(255, 255, 255));
        // Each icon resource must be on the classpath; a missing one gives a null URL, which makes
        // the ImageIcon constructor throw and abort the constructor's try block, where it is only
        // logged.
        detailsButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/detail-maintenance-40.png")));
        detailsButton.setText("More Details");
        // Stays disabled until OrderSelectionListener sees a selected order.
        detailsButton.setEnabled(false);
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showOrderDetails(evt);
            }
        });
        // AbsoluteConstraints takes x, y, width and height, so this button sits in the first row,
        // first column of the button strip.
        buttonPanel.add(detailsButton, new AbsoluteConstraints(10, 0, 240, 60));

        notificationsButton.setBackground(new Color(53, 86, 99));
        notificationsButton.setFont(new Font("Tahoma", 1, 16));
        notificationsButton.setForeground(new Color(255, 255, 255));
        notificationsButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/failure-notification-40.png")));
        notificationsButton.setLabel("Notifications");
        notificationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showNotifications(evt);
            }
        });
        buttonPanel.add(notificationsButton, new AbsoluteConstraints(10, 70, 240, 60));

        endOperationButton.setBackground(new Color(255, 153, 153));
        endOperationButton.setFont(new Font("Tahoma", 1, 16));
        endOperationButton.setForeground(new Color(255, 255, 255));
        endOperationButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/end-mtc-opr-40.png")));
        // The HTML caption lets the text wrap onto two centred lines within the 240-pixel button.
        endOperationButton.setText("<html><body style='text-align:center;'>End<br/>Operation</body></html>");
        endOperationButton.setActionCommand("");
        endOperationButton.setEnabled(false);
        endOperationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                endOperation(evt);
            }
        });
        buttonPanel.add(endOperationButton, new AbsoluteConstraints(770, 70, 240, 60));

        endMaintenanceButton.setBackground(new Color(255, 92, 92));
        endMaintenanceButton.setFont(new Font("Tahoma", 1, 16));
        endMaintenanceButton.setForeground(new Color(255, 255, 255));
        endMaintenanceButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/tool-box-40.png")));
        endMaintenanceButton.setText("<html><body style='text-align:center;'>End<br/>Maintenance</body></html>");
        endMaintenanceButton.setActionCommand("<html><body><p style='text-align:center;'>\" + Start<br/>Maintenance + \"</p></body></html>");
        endMaintenanceButton.setEnabled(false);
        endMaintenanceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                endMaintenance(evt);
            }
        });
        buttonPanel.add(endMaintenanceButton, new AbsoluteConstraints(520, 70, 240, 60));

        addComponentButton.setBackground(new Color(0, 153, 153));
        addComponentButton.setFont(new Font("Tahoma", 1, 16));
        addComponentButton.setForeground(new Color(255, 255, 255));
        addComponentButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/maintenance-component-40.png")));
        addComponentButton.setText("Add Component");
        addComponentButton.setEnabled(false);
        addComponentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addComponent(evt);
            }
        });
        buttonPanel.add(addComponentButton, new AbsoluteConstraints(520, 0, 240, 60));

        addOperationButton.setBackground(new Color(51, 102, 255));
        addOperationButton.setFont(new Font("Tahoma", 1, 16));
        addOperationButton.setForeground(new Color(255, 255, 255));
        addOperationButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/add-task-40.png")));
        addOperationButton.setText("Add Operation");
        addOperationButton.setEnabled(false);
        addOperationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addOperation(evt);
            }
        });
        buttonPanel.add(addOperationButton, new AbsoluteConstraints(270, 0, 240, 60));

        backButton.setBackground(new Color(53, 86, 99));
        backButton.setFont(new Font("Tahoma", 1, 16));
        backButton.setForeground(new Color(255, 255, 255));
        backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                goBack(evt);
            }
        });
        buttonPanel.add(backButton, new AbsoluteConstraints(1030, 70, 240, 60));

        startOperationButton.setBackground(new Color(60, 188, 0));
        startOperationButton.setFont(new Font("Tahoma", 1, 16));
        startOperationButton.setForeground(new Color(255, 255, 255));
        startOperationButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/start-maintenance-40.png")));
        startOperationButton.setText("<html><body style='text-align:center;'>Start<br/>Operation</body></html>");
        startOperationButton.setActionCommand("<html><body><p style='text-align:center;'>\" + Start<br/>Maintenance + \"</p></body></html>");
        startOperationButton.setEnabled(false);
        startOperationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startOperation(evt);
            }
        });
        buttonPanel.add(startOperationButton, new AbsoluteConstraints(770, 0, 240, 60));

        rejectButton.setBackground(new Color(255, 102, 102));
        rejectButton.setFont(new Font("Tahoma", 1, 16));
        rejectButton.setForeground(new Color(255, 255, 255));
        rejectButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png")));
        rejectButton.setText("<html><body style='text-align:center;'>Reject<br/>Operation</body></html>");
        rejectButton.setEnabled(false);
        rejectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rejectOperation(evt);
            }
        });
        buttonPanel.add(rejectButton, new AbsoluteConstraints(1030, 0, 240, 60));

        transferNotificationsButton.setBackground(new Color(53, 86, 99));
        transferNotificationsButton.setFont(new Font("Tahoma", 1, 16));
        transferNotificationsButton.setForeground(new Color(255, 255, 255));
        transferNotificationsButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/notification-40.png")));
        transferNotificationsButton.setText("Notifications of Maintenance");
        // Unlike the other order buttons, this one is not disabled here; clearTables disables it
        // when the panel is opened.
        transferNotificationsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transferNotifications(evt);
            }
        });
        buttonPanel.add(transferNotificationsButton, new AbsoluteConstraints(270, 70, 240, 60));

        // Places the button strip below the two lists, which end at y 520.
        add(buttonPanel, new AbsoluteConstraints(0, 530, 1280, 140));

        // The GroupLayout below only holds the space at design time; initTables replaces it with
        // BorderLayout.
        orderListPanel.setPreferredSize(new Dimension(1000, 435));

        GroupLayout panelMaintenanceOrderListLayout = new GroupLayout(orderListPanel);
        orderListPanel.setLayout(panelMaintenanceOrderListLayout);
        panelMaintenanceOrderListLayout.setHorizontalGroup(
                panelMaintenanceOrderListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 755, Short.MAX_VALUE)
        );
        panelMaintenanceOrderListLayout.setVerticalGroup(
                panelMaintenanceOrderListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 460, Short.MAX_VALUE)
        );

        // The order list takes the left 755 pixels below the search strip.
        add(orderListPanel, new AbsoluteConstraints(5, 60, 755, 460));

        operationListPanel.setPreferredSize(new Dimension(1000, 435));

        GroupLayout panelOperationListLayout = new GroupLayout(operationListPanel);
        operationListPanel.setLayout(panelOperationListLayout);
        panelOperationListLayout.setHorizontalGroup(
                panelOperationListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 505, Short.MAX_VALUE)
        );
        panelOperationListLayout.setVerticalGroup(
                panelOperationListLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 460, Short.MAX_VALUE)
        );

        // The operation list takes the right 505 pixels, next to the order list.
        add(operationListPanel, new AbsoluteConstraints(770, 60, 505, 460));

        operationsTitleLabel.setFont(new Font("Tahoma", 1, 18));
        operationsTitleLabel.setForeground(new Color(51, 204, 0));
        operationsTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        operationsTitleLabel.setText("Operations");

        add(operationsTitleLabel, new AbsoluteConstraints(770, 10, 450, 40));

        searchPanel.setOpaque(false);
        searchPanel.setLayout(new AbsoluteLayout());

        maintenanceStateField.setEditable(false);
        maintenanceStateField.setBackground(new Color(0, 204, 255));
        maintenanceStateField.setFont(new Font("Tahoma", 1, 18));
        maintenanceStateField.setForeground(new Color(255, 255, 255));
        maintenanceStateField.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text; the constructor overwrites it through setMaintenanceState.
        maintenanceStateField.setText("MALFUNCTION_MNTC");
        maintenanceStateField.setBorder(BorderFactory.createBevelBorder(0));
        searchPanel.add(maintenanceStateField, new AbsoluteConstraints(5, 5, 320, 50));

        searchLabel.setFont(new Font("Tahoma", 1, 16));
        searchLabel.setForeground(new Color(255, 255, 255));
        searchLabel.setText("Search");
        searchPanel.add(searchLabel, new AbsoluteConstraints(340, 5, 90, 50));

        searchField.setBackground(new Color(132, 148, 160));
        searchField.setFont(new Font("Tahoma", 1, 14));
        searchPanel.add(searchField, new AbsoluteConstraints(430, 5, 220, 50));

        searchButton.setBackground(new Color(53, 86, 99));
        searchButton.setFont(new Font("Tahoma", 1, 16));
        searchButton.setForeground(new Color(255, 255, 255));
        searchButton.setText("Enter");
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchOrders(evt);
            }
        });

        searchPanel.add(searchButton, new AbsoluteConstraints(660, 5, 100, 50));

        // Icon-only button; its enabled state is set by updateSyncButtonState and toggled by
        // syncOrders.
        syncButton.setBackground(new java.awt.Color(153, 204, 255));
        syncButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/sync-40.png")));
        syncButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                syncOrders(evt);
            }
        });
        searchPanel.add(syncButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1225, 5, 50, 50));

        add(searchPanel, new AbsoluteConstraints(0, 0, 1280, 60));
    }

    private JButton addComponentButton;
    private JButton addOperationButton;
    private JButton backButton;
    private JButton endMaintenanceButton;
    private JButton endOperationButton;
    private JButton searchButton;
    private JButton syncButton;
    private JButton detailsButton;
    private JButton rejectButton;
    private JButton transferNotificationsButton;
    private JButton notificationsButton;
    private JButton startOperationButton;
    private JPanel buttonPanel;
    private JLabel operationsTitleLabel;
    private JLabel searchLabel;
    private JPanel orderListPanel;
    private JPanel operationListPanel;
    private JPanel searchPanel;
    private JTextField maintenanceStateField;
    private JTextField searchField;

    /**
     * Needs a selected operation. It takes the order id from that operation, asks for confirmation
     * with the id appended, and on yes starts the operation through MaintenanceService. It then
     * marks the operation, and the selected order if it is not started yet, as started locally and
     * refreshes the operation list. Any exception is logged and shown with an error report.
     */
    private void startOperation(ActionEvent evt) {
        try {
            int selectedMaintenanceOperationRow = operationTable.getSelectedRow();
            // A result of -1 means nothing is selected, so the user gets a warning and nothing
            // else happens.
            if (selectedMaintenanceOperationRow == -1) {
                MessageDialogs.showMessageWithReport(
                        this,
                        operationNotSelectedMessage,
                        JOptionPane.WARNING_MESSAGE,
                        null
                );
                return;
            }
            selectedMaintenanceOperationRow = operationTable.convertRowIndexToModel(selectedMaintenanceOperationRow);

            MaintenanceOperationDto maintenanceOperationDto = operationTableModel.getObjectRows().get(selectedMaintenanceOperationRow);
            if (maintenanceOperationDto != null) {
                selectedMaintenanceOrderId = maintenanceOperationDto.getMaintenanceOrderId();
            }

            // The question ends with the order id, for example the confirm text followed by " 42
            // ?" for order 42. showYesNo returns an Object that is unboxed as an Integer.
            int value = (Integer) MessageDialogs.showYesNo(
                    this,
                    orderConfirmQuestion + " " + selectedMaintenanceOrderId + " ?",
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION);

            if (value == JOptionPane.YES_OPTION) {
                MaintenanceOperationDto selectedOperation = operationTableModel.getObjectRows().get(selectedMaintenanceOperationRow);
                MaintenanceService.getInstance().startOperation(selectedOperation);

                // One Date is shared so the operation and the order get the same timestamp.
                Date now = new Date();
                selectedOperation.setActualStartDate(now);

                // Matches the rule in OperationSelectionListener for a started operation: End is
                // enabled and Start is disabled.
                startOperationButton.setEnabled(false);
                endOperationButton.setEnabled(true);

                // The order's start date is set only the first time one of its operations starts,
                // which is also when End Maintenance becomes available.
                if (selectedOrder != null && selectedOrder.getActualStartDate() == null) {
                    selectedOrder.setActualStartDate(now);
                    endMaintenanceButton.setEnabled(true);
                }
                // Refreshes so the started row is repainted with the started colour by the
                // renderer.
                operationPaginator.refresh();
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            // Exceptions without a message fall back to toString, so the dialog never shows an
            // empty text.
            String message = e.getMessage();
            if (message == null)
                message = e.toString();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e)
            );
        }
    }

    /**
     * Tears down the tables before asking the listener to switch forms, so no selection listener
     * stays attached after leaving.
     */
    private void goBack(ActionEvent evt) {
        clearTables();
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Passes the field text to the order filter as typed and reloads the order list with it.
     */
    private void searchOrders(ActionEvent evt) {
        orderFilter.setMaintenanceSearchText(searchField.getText());
        orderPaginator.refresh();
    }

    /**
     * After confirmation it ends the selected operation through MaintenanceService, clears the
     * operation selection and reloads the operation list. When that list is empty afterwards, the
     * order list is reloaded as well. The confirmation dialog gets a null parent.
     */
    private void endOperation(ActionEvent evt) {
        try {
            int value = (Integer) MessageDialogs.showYesNo(
                    null,
                    endOperationConfirmQuestion,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION
            );
            if (value == JOptionPane.YES_OPTION) {
                MaintenanceOperationDto maintenanceOperationDto = operationTableModel.getObjectRows().get(operationTable.convertRowIndexToModel(operationTable.getSelectedRow()));
                MaintenanceService.getInstance().endOperation(maintenanceOperationDto, false);
                // Clearing the selection fires OperationSelectionListener with no row, which
                // disables Start, End and Reject.
                operationTable.clearSelection();
                operationPaginator.refresh();

                if (CollectionUtils.isEmpty(operationTableModel.getObjectRows())) {
                    //Eger Maintenance operation kalmamış ise order listesinde tekrar listele !
                    orderPaginator.refresh();
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e)
            );
        }
    }

    /**
     * Ends the selected order through MaintenanceService, passing the operations currently held in
     * the operation model. On success both selections are cleared, both lists reloaded and the
     * order and operation buttons disabled.
     */
    private void endMaintenance(ActionEvent evt) {

        try {
            MaintenanceOrderDto2 maintenanceOrderDto = orderTableModel.getObjectRows().get(orderTable.convertRowIndexToModel(orderTable.getSelectedRow()));
            if (maintenanceOrderDto == null) {
                MessageDialogs.showMessageWithReport(
                        this,
                        orderNotSelectedMessage,
                        JOptionPane.WARNING_MESSAGE,
                        null
                );
                return;
            }
            int value = (Integer) MessageDialogs.showYesNo(
                    this,
                    endConfirmQuestion,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION);

            if (value == JOptionPane.YES_OPTION) {

                MaintenanceService.getInstance().endMaintenance(maintenanceOrderDto, this.operationTableModel.getObjectRows(), false);
                // Clearing the order selection fires OrderSelectionListener, which also disables
                // the details and transfer buttons and refilters operations by id 0.
                orderTable.clearSelection();
                operationTable.clearSelection();
                operationPaginator.refresh();
                orderPaginator.refresh();
                endOperationButton.setEnabled(false);
                endMaintenanceButton.setEnabled(false);
                startOperationButton.setEnabled(false);
                addComponentButton.setEnabled(false);
                addOperationButton.setEnabled(false);
            }

        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage();
            if (message == null)
                message = e.toString();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e)
            );
        }

    }

    /**
     * Opens the component dialog modally for the selected order. setVisible blocks until it
     * closes, and the order list is reloaded only when the dialog reports OK_OPTION.
     */
    private void addComponent(ActionEvent evt) {
        MaintenanceAddComponentDialog panelComponentAdd = new MaintenanceAddComponentDialog(
                parentFrame,
                true,
                selectedOrder
        );
        panelComponentAdd.setVisible(true);
        int result = panelComponentAdd.getValue();
        if (result == JOptionPane.OK_OPTION) {
            orderPaginator.refresh();
        }
    }

    /**
     * Works like addComponent, but an OK result reloads the operation list.
     */
    private void addOperation(ActionEvent evt) {
        AddMaintenanceOperationDialog panelOperationAdd = new AddMaintenanceOperationDialog(
                parentFrame,
                true,
                selectedOrder
        );
        panelOperationAdd.setVisible(true);
        int result = panelOperationAdd.getValue();
        if (result == JOptionPane.OK_OPTION) {
            operationPaginator.refresh();
        }
    }

    private void showOrderDetails(ActionEvent evt) {
        // reload runs before setVisible because the modal setVisible blocks until the dialog is
        // closed.
        MaintenanceOrderDialog orderDetailsDialog = new MaintenanceOrderDialog(this.parentFrame, true, selectedOrder);
        orderDetailsDialog.reload();
        orderDetailsDialog.setVisible(true);
    }

    /**
     * After the fixed English confirmation, it rejects the selected operation through
     * MaintenanceService, clears the selection and reloads the operations, then the orders too if
     * no operation is left. The Reject button ends up disabled whether the answer was yes or no.
     */
    private void rejectOperation(ActionEvent evt) {

        try {

            int value = (Integer) MessageDialogs.showYesNo(
                    null,
                    "Do you want to reject the operation?",
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION);

            if (value == JOptionPane.YES_OPTION) {

                MaintenanceOperationDto maintenanceOperationDto = operationTableModel.getObjectRows().get(operationTable.convertRowIndexToModel(operationTable.getSelectedRow()));
                MaintenanceService.getInstance().rejectOperation(maintenanceOperationDto);
                operationTable.clearSelection();
                operationPaginator.refresh();
                if (CollectionUtils.isEmpty(operationTableModel.getObjectRows())) {
                    //Eger Maintenance operation kalmamýþ ise order listesinde tekrar listele !
                    orderPaginator.refresh();
                }
            }
            rejectButton.setEnabled(false);
        } catch (Exception e) {
            logger.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport(
                    this,
                    message,
                    JOptionPane.ERROR_MESSAGE,
                    ErrorInfo.fromException(e)
            );
        }
    }

    /**
     * Needs a workstation chosen by openPanel. The notification dialog is modal, so the order list
     * is reloaded only after it closes. Without a workstation a timed warning is shown.
     */
    private void showNotifications(ActionEvent evt) {

        if (workstationId != null) {
            NotificationDialog notificationDialog = new NotificationDialog(parentFrame, workstationId);
            notificationDialog.loadNotifications();
            notificationDialog.setVisible(true);

            orderPaginator.refresh();
        } else {
            MessageDialogs.showTimedReport(
                    this,
                    "First select workstation!",
                    JOptionPane.WARNING_MESSAGE,
                    null
            );
        }
    }

    private void transferNotifications(ActionEvent evt) {

        // Only a non-null, positive order id is accepted, for example 0 or null lead to the
        // not-selected warning.
        if (selectedMaintenanceOrderId != null && selectedMaintenanceOrderId > 0) {
            final int plantId = AppContext.getInstance().getPlantId();
            TransferNotificationListForm.openForm(AppContext.getInstance().getMainFrame(), selectedMaintenanceOrderId, plantId, false, true);
        } else {
            MessageDialogs.showMessageWithReport(
                    this,
                    AppContext.getInstance().translate("maintenance-order-not-selected"),
                    JOptionPane.WARNING_MESSAGE,
                    null
            );
        }
    }

    /**
     * Disables the sync button so it cannot start again while a sync is running, then calls the
     * integration service off the event thread. Both the success and the failure path switch back
     * to the event thread with invokeLater before re-enabling the button and showing a timed
     * report.
     */
    private void syncOrders(ActionEvent evt) {
        syncButton.setEnabled(false);

        asyncTaskRunner.runAsync(
                () -> {
                    IntegrationWebService integrationWebService = IntegrationWebService.getInstance();
                    // The sync call is given the current time when the task starts.
                    return integrationWebService.syncMaintenanceOrders(new Date());
                },
                () -> {
                }
        )
                .thenAccept(response -> SwingUtilities.invokeLater(() -> {
                    syncButton.setEnabled(true);
                    MessageDialogs.showTimedReport(
                            this,
                            "Maintenance Orders Sync: " + response,
                            JOptionPane.INFORMATION_MESSAGE,
                            null
                    );
                }))
                .exceptionally(throwable -> {
                    SwingUtilities.invokeLater(() -> {
                        syncButton.setEnabled(true);
                        MessageDialogs.showTimedReport(
                                this,
                                "Error during operation: " + throwable.getMessage(),
                                JOptionPane.ERROR_MESSAGE,
                                ErrorInfo.fromException(throwable)
                        );
                    });
                    // exceptionally has to return a value of the stage's result type; returning
                    // null completes the derived stage normally after the error has been reported.
                    return null;
                });
    }

    /**
     * Asks the form-change listener to switch to the MAINTENANCE_DETAIL form.
     */
    private void openMaintenanceDetail() {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.MAINTENANCE_DETAIL);
        changeFormListener.onChangeForm(changeFormEvent);
    }
}
