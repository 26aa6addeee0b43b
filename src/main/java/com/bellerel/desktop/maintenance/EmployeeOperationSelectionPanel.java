/*
 * Shows a touch-screen grid of job-order operation buttons for one workstation, tracks which
 * employee is active, and turns a button press into assigning that employee to the operation or
 * opening the load-job form. The active employee lives in a volatile field. Setting it to a
 * different value fires an "activeEmployee" property change. A listener registered in the
 * constructor reacts by updating the name label, the logout and main-frame login buttons, and by
 * redrawing every operation button through refreshButtons. Callers must invoke loadValues to fill
 * the panel: it resets the session's current job order, builds the grid on the event thread and
 * starts a background employee prompt. A single-thread scheduler re-syncs with the session's RFID
 * employee every minute.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.datamanager.WebSocketDataManager;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.listener.DeviceListener;
import com.bellerel.desktop.listener.legacy.LegacyDatagramSource;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.PanelInternalCommunicationService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.desktop.joborderhourlyplan.EmployeeService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployeeOperationSelectionPanel extends javax.swing.JPanel implements Localizable {


    private static Logger LOGGER = LoggerFactory.getLogger(EmployeeOperationSelectionPanel.class);


    /**
     * Receives a BACK event whenever the panel refreshes after a job change, and a LOAD_JOB_FORM
     * event when the load-job button is pressed.
     */
    private ChangeFormEventListener changeFormEventListener;
    /**
     * Shared application context. It holds the active RFID employee, the current job order set
     * through setJobOrder1, the workstation and shift ids, and the mode flags the click handler
     * branches on.
     */
    private AppContext session = AppContext.getInstance();
    /**
     * Holds only the real operation buttons, not the load-job button or the invisible fillers.
     * getOperationsPanel replaces it with a new list on each rebuild, and refreshButtons walks it
     * to redraw each button's contents.
     */
    private CopyOnWriteArrayList<OperationButton> operationButtons;
    /**
     * Created once in the constructor. getOperationsPanel swaps in a freshly built grid as its
     * viewport view, so the constructor must have run before any rebuild.
     */
    private JScrollPane operationsScrollPane;

    /**
     * Picked in the constructor by the IoT device version. The operation click handler switches
     * monitoring off for the target workstation while it reassigns the employee, and switches it
     * back on in its finally block.
     */
    private DataListenerRegistry workstationMonitor;
    /**
     * Read by click handlers and by loadValues. Writes go through setActiveEmployee, which callers
     * route to the event thread. The volatile modifier keeps the latest value visible to other
     * threads.
     */
    private volatile PanelEmployeeDto activeEmployee;
    /**
     * Fires only the "activeEmployee" property. Listeners run on whichever thread calls
     * setActiveEmployee.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Runs the periodic RFID sync task that the constructor schedules on its single background
     * thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Filled from the "no-rfid" system property. Boolean.valueOf yields true only for the text
     * "true" in any letter case, so any other value, including the default, leaves it false.
     */
    private boolean noRfid = false;
    
    /**
     * Column count of the operations grid. getOperationsPanel also uses it as the minimum number
     * of rows.
     */
    public static final int CAUSE_COLUMN_SIZE = 2;
    

    /**
     * Registers for the "activeEmployee" property only. The constructor uses this to keep the
     * labels and buttons in step with the active employee.
     */
    public void addActiveEmployeeListener(PropertyChangeListener pcl) {
        changeSupport.addPropertyChangeListener("activeEmployee", pcl);
    }

    public void removeActiveEmployeeListener(PropertyChangeListener pcl) {
        changeSupport.removePropertyChangeListener("activeEmployee", pcl);
    }

    public PanelEmployeeDto getActiveEmployee() {
        return activeEmployee;
    }

    /**
     * Compares with Objects.equals and returns before assigning when old and new are equal. So
     * null to null fires nothing, and an equal but distinct DTO instance does not replace the
     * stored one. Listeners are called synchronously on the caller's thread.
     */
    public void setActiveEmployee(PanelEmployeeDto newValue) {
        PanelEmployeeDto old = this.activeEmployee;

        if (Objects.equals(old, newValue)) {
            return; // değer değişmediyse çık
        }

        this.activeEmployee = newValue;
        changeSupport.firePropertyChange("activeEmployee", old, newValue);
    }

    /**
     * On the event thread the value is applied at once. From any other thread it is queued, so
     * getActiveEmployee can still return the old value until the queued task runs.
     */
    public void setActiveEmployeeAsync(PanelEmployeeDto newValue) {
        if (SwingUtilities.isEventDispatchThread()) {
            setActiveEmployee(newValue);
        } else {
            SwingUtilities.invokeLater(() -> setActiveEmployee(newValue));
        }
    }
    
    
    /**
     * Builds the components, registers for locale changes, chooses the data source, and replaces
     * the job-orders panel layout with a scroll pane. It then starts the periodic sync and hooks
     * the active-employee listener. Any exception is logged and swallowed, so a failure part-way
     * leaves the panel partly set up and later steps unregistered.
     */
    public EmployeeOperationSelectionPanel(ChangeFormEventListener changeFormEventListener) {
        try {
            noRfid = Boolean.valueOf(PropertiesUtil.getInstance()
                    .getSystemPropertyOrDefault("no-rfid", "false"));
            initComponents();
            this.changeFormEventListener = changeFormEventListener;
            
            LocaleManager.getInstance().addObserver(this);

            
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) { 
                workstationMonitor = LegacyDatagramSource.getInstance();
            } else {
                workstationMonitor = DataListenerHub.getInstance();
            }

            // Discards the GroupLayout installed by initComponents. A BorderLayout lets the scroll
            // pane in CENTER fill the whole panel.
            jobOrdersPanel.setLayout(new BorderLayout());
            operationsScrollPane = new JScrollPane(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
            );
            jobOrdersPanel.add(operationsScrollPane, BorderLayout.CENTER);

            CollectionUtils.setRoundedCorners(jobOrdersPanel, 40);

            // The first run comes 60 seconds after construction, and each later run starts 60
            // seconds after the previous one ends. The task is skipped while the panel is hidden
            // or while loadValues is starting an employee prompt. The catch is needed because a
            // scheduleWithFixedDelay task that throws is never run again.
            scheduler.scheduleWithFixedDelay(() -> {
                try {
                    if( isVisible() && !initializing ) {
                        syncRfidEmployee();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }, 60, 60, TimeUnit.SECONDS);
            
            
            // Keeps the screen in step with the active employee. A non-null employee is also
            // copied into the session as the RFID employee, but clearing to null leaves the
            // session's value untouched here. The main-frame login button is enabled only while no
            // employee is active.
            this.addActiveEmployeeListener((PropertyChangeListener) (PropertyChangeEvent evt) -> {


                // Wrapped in a Runnable because the property change fires on whichever thread
                // called setActiveEmployee, and Swing components must be touched on the event
                // thread.
                Runnable r = () -> {
                    PanelEmployeeDto emp = (PanelEmployeeDto) evt.getNewValue();

                    if (emp != null) {
                        session.setActiveRfidEmployee(emp);
                    }

                    employeeNameLabel.setText(emp != null ? emp.getFirstName() + " " + emp.getLastName() : "");
                    logoutButton.setEnabled(emp != null);
                    AppContext.getInstance().getMainFrame().btnPersonalLogin.setEnabled(emp == null);
                    refreshButtons(emp);
                };

                if (SwingUtilities.isEventDispatchThread()) {
                    r.run();
                } else {
                    SwingUtilities.invokeLater(r);
                }
            });
            
        } catch (Exception ex) {
            LOGGER.error("Exception", ex);
        }
        
    }
    
    
    /**
     * Called by LocaleManager, with which the constructor registered this panel, so the bottom
     * buttons are retranslated on a language switch.
     */
    @Override
    public void onLocaleChanged() {
        refreshLabels();
    }
    
    /**
     * Returns the panel itself as the container whose fonts locale handling may adjust.
     */
    @Override
    public Container getFontContainer() {

        return this;
        
    }
    

    /**
     * Retranslates the four bottom buttons by their keys. The logout button has only an icon and
     * the workstation field shows data, so neither is touched here.
     */
    void refreshLabels() {
        refreshButton.setText( AppContext.getInstance().translate("refresh"));
        switchEmployeeButton.setText( AppContext.getInstance().translate("switch-personal"));
        employeeListButton.setText( AppContext.getInstance().translate("employee-list"));
        workstationListButton.setText( AppContext.getInstance().translate("workstation-list"));
    }
    
    
    /**
     * Set true only around starting the employee prompt in loadValues. The scheduler thread reads
     * it, hence volatile, and skips syncing while it is set.
     */
    volatile boolean initializing = false;
    /**
     * Prepares the panel each time it is shown. It installs an empty reset job order as the
     * session's current job, shows the workstation name and translated labels, and queues the grid
     * build. Only when no employee is active and no prompt is being started does it launch the
     * background employee prompt. Errors are logged and reported in a dialog.
     */
    public void loadValues() {

        // A fresh, reset job order replaces whatever was current, so no earlier operation stays
        // selected until a button is pressed.
        JobOrder emptyJobToLoad = JobOrderRegistry.getInstance().createJobOrder();
        emptyJobToLoad.reset();
        session.setJobOrder1(emptyJobToLoad);
        
        try {
            workstationNameField.setText( AppContext.getInstance().getPanelDto().getPanelName());
            refreshLabels();
            initOperationsAsync();
            
            if (!initializing && activeEmployee == null) {
                initializing = true;
            
                try {
                    chooseEmployeeAsync((PanelEmployeeDto employeeDto) -> {
                        if (employeeDto != null) {
                            setActiveEmployeeAsync(employeeDto);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOGGER.error("initValues error {}", ex.getMessage());
                }
                initializing = false;
            }
            // Reads activeEmployee now, before the background prompt has finished, so the login
            // button reflects the state at the moment loadValues ran.
            AppContext.getInstance().getMainFrame().btnPersonalLogin.setEnabled(activeEmployee == null);
            
            
        } catch (Exception ex) {
            LOGGER.error("Exception", ex);
            MessageDialogs.showMessageWithReport(this, ex.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(ex));
        }
    }
    
    
    /**
     * Queued on the event thread. If the session has no RFID employee, the active employee is
     * cleared, which fires the listener when it was set. Otherwise the buttons are redrawn with
     * the session's employee, but activeEmployee itself is not changed.
     */
    public void syncRfidEmployee()
    {    
        SwingUtilities.invokeLater( () -> {
            if( session.getActiveRfidEmployee() == null) {
                setActiveEmployeeAsync(null);
            } else {
                refreshButtons(session.getActiveRfidEmployee());
            }
        });
    }
    
    
    /**
     * Only when visible: rebuilds the whole grid from the registry, then syncs. Because
     * syncRfidEmployee queues another task, the redraw runs after the rebuild is complete.
     */
    public void refreshOperations()
    {
        SwingUtilities.invokeLater( () -> {
            if( isVisible())     {
                getOperationsPanel();
                syncRfidEmployee();
            }
        });
    }
    
    /**
     * Runs the possibly blocking employee lookup and dialogs on a SwingWorker thread. done then
     * runs on the event thread. A failure is reported in a timed dialog and the callback receives
     * null.
     */
    private void chooseEmployeeAsync(Consumer<PanelEmployeeDto> callback) {
        new SwingWorker<PanelEmployeeDto, Void>() {
            @Override
            protected PanelEmployeeDto doInBackground() throws Exception {
                LOGGER.info("chooseEmployeeAsync-LEVEL1 chooseEmployee started (Background)");
                return getOrChooseEmployee(AppContext.getInstance().getMainFrame());
            }

            @Override
            protected void done() {
                try {
                    // get rethrows any exception from doInBackground wrapped in an
                    // ExecutionException, which the catch below reports.
                    PanelEmployeeDto employeeDto = get();
                    LOGGER.info("chooseEmployeeAsync-LEVEL2 chooseEmployee Employee {}", employeeDto);

                    // UI güncelle
                    SwingUtilities.invokeLater(() -> {
                        session.setActiveRfidEmployee(employeeDto);
                        employeeNameLabel.setText(employeeDto != null
                                ? employeeDto.getFirstName() + " " + employeeDto.getLastName()
                                : "");
                        refreshButtons(employeeDto);
                    });

                    // Callback çağır
                    if (callback != null) {
                        callback.accept(employeeDto);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(() -> {
                        MessageDialogs.showTimedReport(EmployeeOperationSelectionPanel.this, ex.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(ex));
                        employeeNameLabel.setText("");
                    });
                    if (callback != null) {
                        callback.accept(null);
                    }
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the content of every operation button whose job order has operation details. The
     * content is a vertical stack of icon, title and value rows: reference, operation id,
     * operation, material, workstation, employees and stop cause. Buttons without details keep
     * their previous content. Colour precedence: an operation STOPPED with a current stop, then
     * UNKNOWN_STOPPED, then the active employee's own operation, then the default colour. Finally
     * it syncs the name label and logout button. Errors are logged and shown in a timed dialog.
     */
    private void refreshButtons(PanelEmployeeDto employeeDto) {
        try {
            if (!CollectionUtils.isEmpty(operationButtons)) {
                for (OperationButton btn : operationButtons) {
                    if (btn.getOperation().getJobOrderOperationDetailDto() != null) {
                        // Classpath resource paths, loaded by createInfoRow through
                        // getClass().getResource.
                        String pwoIconPath = "/com/bellerel/image/referance-40.png";
                        String jooIconPath = "/com/bellerel/image/id-40.png";
                        String oprIconPath = "/com/bellerel/image/operations-40.png";
                        String mIconPath = "/com/bellerel/image/material-40.png";
                        String wsIconPath = "/com/bellerel/image/workstationv2-40.png";
                        String empIconPath = "/com/bellerel/image/worker-yellow.png";
                        String stopIconPath = "/com/bellerel/image/stop40.png";

                        // Made transparent so the button's state colour set below shows through
                        // around the rows.
                        JPanel panel = new JPanel();
                        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                        panel.setOpaque(false);
                        
                        // A null reference id becomes an empty value so createInfoRow has text to
                        // measure.
                        panel.add(createInfoRow(pwoIconPath, "REF :", btn.getOperation().getReferenceId() != null? btn.getOperation().getReferenceId(): ""));
                        panel.add(createInfoRow(jooIconPath, "JOO :", "" + btn.getOperation().getJobOrderOperationId()));
                        panel.add(createInfoRow(oprIconPath, "OPR :", btn.getOperation().getOperationName()));
                        panel.add(createInfoRow(mIconPath, "MAT :", btn.getOperation().getStockToProduceName()));
                        // The title is wrapped in HTML by createInfoRow, so &nbsp; renders as a
                        // space and pads "WS" to the width of the other titles.
                        panel.add(createInfoRow(wsIconPath, "WS &nbsp;:", btn.getOperation().getJobOrderOperationDetailDto().getWorkStationNo() 
                                + " / " + btn.getOperation().getJobOrderOperationDetailDto().getWorkStationName()));

                        // Each non-null employee adds "First Last, ", so the text keeps a trailing
                        // comma. An empty list still adds the row with an empty value.
                        if (btn.getOperation().getMyWorkingEmployees() != null) {
                            StringBuilder empText = new StringBuilder();
                            for (PanelEmployeeDto loggedInEmply : btn.getOperation().getMyWorkingEmployees()) {
                                if (loggedInEmply != null) {
                                    empText.append(loggedInEmply.getFirstName()).append(" ").append(loggedInEmply.getLastName()).append(", ");
                                }
                            }
                            panel.add(createInfoRow(empIconPath, "EMP :", empText.toString()));
                        }

                        // Renk, stop vs
                        if ((btn.operation.getProductionState() == WorkStationStateEnum.STOPPED) && (btn.operation.getCurrentStopDto() != null)) {
                            btn.setBackground(new java.awt.Color(231, 80, 22));
                            String stopped = btn.operation.getCurrentStopDto().getStopCauseName();
                            panel.add(createInfoRow(stopIconPath, "STOP:", stopped));
                        } else if (btn.operation.getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
                            btn.setBackground(new java.awt.Color(255, 0, 0));
                            btn.setForeground(Color.WHITE);
                            if (btn.operation.getCurrentStopDto() != null) {
                                String stopped = btn.operation.getCurrentStopDto().getStopCauseName();
                                panel.add(createInfoRow(stopIconPath, "STOP :", AppContext.getInstance().translate(stopped)));
                            }
                        }
                        else if ((employeeDto != null) && btn.getOperation().getJobOrderOperationId() == employeeDto.getJobOrderOperationId()) {
                            if (employeeDto.getJobOrderState() == WorkStationStateEnum.STOPPED) {
                                btn.setBackground(new java.awt.Color(231, 80, 22));
                                String stopped = employeeDto.getStopReason();
                                panel.add(createInfoRow(stopIconPath, "STOP :", stopped));
                            } else {
                                btn.setBackground(new java.awt.Color(91, 184, 56));
                                btn.setForeground(Color.BLACK);
                            }
                        } else {
                            btn.setBackground(new java.awt.Color(53, 86, 99));
                            btn.setForeground(Color.WHITE);
                        }

                        // removeAll drops the rows from any earlier refresh, so repeated calls
                        // replace the stack instead of adding a second one.
                        btn.setLayout(new BorderLayout());
                        btn.removeAll();
                        btn.add(panel, BorderLayout.CENTER);
                    }
                }
            }
            
            // Runs even when there are no operation buttons, so the name label and logout button
            // always match the employee passed in.
            if (employeeDto != null) {
                employeeNameLabel.setText(employeeDto.getFirstName() + " " + employeeDto.getLastName());
                logoutButton.setEnabled(true);
            } else {
                
                 logoutButton.setEnabled(false);
            }
            
            // Needed after children were removed and added, so Swing lays out and repaints the new
            // rows.
            revalidate();
            repaint();

        } catch (Exception e) {
            
            LOGGER.error("OperationSelectionForm refreshButtons e: {}", e.getMessage(), e);
            MessageDialogs.showTimedReport(this, e.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(e));
            
        }
    }

    /**
     * Builds one left-aligned row: an icon scaled to 25x25, an underlined white HTML title, and a
     * value label. The value label shrinks its font from 16 to 14 to 13 points and finally
     * ellipsizes, so the value fits about 520 pixels.
     */
    private JPanel createInfoRow(String iconPath, String title, String value) {
        // FlowLayout → satırda ikon + başlık + değer yanyana dizilir
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false); // butonun arka planına karışsın

        // Icon yükle ve boyutlandır
        ImageIcon originalIcon = new ImageIcon(getClass().getResource(iconPath));
        int iconWidth = 25;
        int iconHeight = 25;
        
        Image originalImage = originalIcon.getImage();
        
        Image resizedImage = originalImage.getScaledInstance(iconWidth, iconHeight, Image.SCALE_SMOOTH);
        ImageIcon resizedIcon = new ImageIcon(resizedImage);
        JLabel iconLabel = new JLabel(resizedIcon);

        // Başlık label → altı çizili beyaz
        JLabel titleLabel = new JLabel("<html><u><font color='white'>" + title + "</font></u></html>");

        // Değer label → boşsa boş string göster
        JLabel valueLabel = new JLabel(value != null ? value : "");

        // Font ayarı
        java.awt.Font monoFont = new java.awt.Font("Monospaced", java.awt.Font.BOLD, 16);
        java.awt.Font monoSmallFont = new java.awt.Font("Monospaced", java.awt.Font.BOLD, 14);
        java.awt.Font monoSmallerFont = new java.awt.Font("Monospaced", java.awt.Font.BOLD, 13);
        
        titleLabel.setFont(monoFont);
        valueLabel.setFont(monoFont);

        // === Maksimum buton genişliği tanımla ===
        int maxButtonWidth = 310 * 2;
        int reservedSpace = 100; // ikon + margin + başlık için ayrılan alan
        int availableWidth = maxButtonWidth - reservedSpace;

        // Değerin uzunluğunu ölç
        FontMetrics metrics = valueLabel.getFontMetrics(monoFont);
        
        int textWidth = 0;
        
        // A null value keeps textWidth at 0, so it never enters the shrinking branch.
        if(value != null) {
            textWidth = metrics.stringWidth(value);
        }

        // Sığmıyorsa önce fontu küçült, yine sığmazsa ellipsize() çağır
        if (textWidth > availableWidth) {
            valueLabel.setFont(monoSmallFont);
            metrics = valueLabel.getFontMetrics(monoSmallFont);
            textWidth = metrics.stringWidth(value);
            
            if (textWidth > availableWidth) {
                valueLabel.setFont(monoSmallerFont);
                metrics = valueLabel.getFontMetrics(monoSmallerFont);
                value = ellipsize(value, availableWidth, metrics);
            }
        }

        valueLabel.setText(value);

        // Bileşenleri panele ekle
        panel.add(iconLabel);
        panel.add(titleLabel);
        panel.add(valueLabel);

        return panel;
    }


    // === Metni belirli genişliğe göre kısaltıp "..." ekliyor ===
    private String ellipsize(String text, int maxWidth, FontMetrics metrics) {
        String ellipsis = "...";
        int ellipsisWidth = metrics.stringWidth(ellipsis);

        if (text == null || text.isBlank()) {
            return ellipsis;
        }

        // Genişliğe sığana kadar metni kısalt
        for (int i = text.length() - 1; i > 0; i--) {
            String truncatedText = text.substring(0, i);
            int textWidth = metrics.stringWidth(truncatedText);

            if (textWidth + ellipsisWidth <= maxWidth) {
                return truncatedText + ellipsis;
            }
        }

        // Hiç sığmıyorsa sadece ...
        return ellipsis;
    }
    
    
    int pendingCount = 0;
    /**
     * Runs on the SwingWorker thread from chooseEmployeeAsync and returns the session's RFID
     * employee when one is set. Otherwise it loops: it clears the active employee, opens an RFID
     * dialog unless one is already open, and returns the result right away if that dialog was
     * closed with CLOSE, even if null. A non-null result ends the loop. With no result, a timed
     * yes/no asks whether to retry, and anything but YES returns null.
     */
    public PanelEmployeeDto getOrChooseEmployee(Component parent) throws RuntimeException {
        
        LOGGER.info("PanelEmployeeDto-LEVEL1 getOrChooseEmployee parent {}",parent);
        
        PanelEmployeeDto employeeDto = session.getActiveRfidEmployee();

        while ( employeeDto == null) {
            setActiveEmployeeAsync(null);
            if( !AppContext.getInstance().isRfidDialogOpen()) {
                RfidEmployeeDialog employeeRFIDDialog = new RfidEmployeeDialog(false,false);
                employeeRFIDDialog.setVisible(true);
                employeeDto = employeeRFIDDialog.getEmployeeDto();
                LOGGER.info("PanelEmployeeDto-LEVEL3 getOrChooseEmployee employeeDto {}", employeeDto);
                if( employeeRFIDDialog.getValue() == DialogResult.CLOSE) {
                    return employeeDto;
                }
            }
            // When a dialog was already open elsewhere, employeeDto is still null here, so control
            // goes straight to the retry question.
            if( employeeDto != null) 
                continue;
            
            String message = CollectionUtils.formatMessage( session.translate("PERSONAL_NOT_SPECIFIED_WOULD_YOU_TRY_AGAIN"));
            int value1 = (Integer) MessageDialogs.showTimedYesNo(parent, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_OPTION);
            if( value1 != JOptionPane.YES_OPTION) {
                break;
            }
        }
        return employeeDto;
    }
    
    
    /**
     * Queued on the event thread because it creates and replaces components. It builds the grid,
     * then fills the buttons for the current active employee. An exception without a message is
     * reported by its toString.
     */
    private void initOperationsAsync() {
        SwingUtilities.invokeLater( () -> {
            try {
                
                LOGGER.info("Operation selection Form Initialized");
                getOperationsPanel();                
                
                refreshButtons(activeEmployee);
            } catch (Exception ex) {
                LOGGER.error("Exception", ex);
                String message = (ex.getMessage() == null) ? ex.toString() : ex.getMessage();
                MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(ex));
            }
        });
    }
    
    
    /**
     * Ties a JButton to the job order it represents. A null order marks the load-job button.
     * refreshButtons reads the field both directly and through the getter.
     */
    class OperationButton extends JButton {
        JobOrder operation;

        public OperationButton(JobOrder operation) {
            this.operation = operation;
        }
        public JobOrder getOperation() {
            return operation;
        }
        public void setOperation(JobOrder jobOrderData) {
            this.operation = jobOrderData;
        }
    }
    
    /**
     * Rebuilds the operations grid from the registry every call, replacing the scroll pane's view
     * and the operationButtons list. Rows are (n + 1) / 2 with a minimum of 2. Example: with 2
     * operations, (2 + 1) / 2 = 1 is raised to 2, the grid is created with 3 rows, and 2 operation
     * buttons plus the load button plus 1 filler fill the 4 cells. GridLayout derives the actual
     * column count from the row count and the number of components. Exceptions are only logged,
     * leaving a partly built grid.
     */
    private void getOperationsPanel() {
        try {
            operationButtons = new CopyOnWriteArrayList<>();

            javax.swing.JPanel operationsPanel = new javax.swing.JPanel();
            operationsPanel.setBackground(new java.awt.Color(51, 51, 51));
            operationsPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));


            Collection<JobOrder> operations = JobOrderRegistry.getInstance().getOperations();
            try {

                int rowCount = (operations.size() +1) / CAUSE_COLUMN_SIZE;

                if (rowCount < CAUSE_COLUMN_SIZE) {
                    rowCount = CAUSE_COLUMN_SIZE;
                }
                
                operationsPanel.setLayout(new java.awt.GridLayout(rowCount+1, CAUSE_COLUMN_SIZE,2,2));
                operationsScrollPane.setViewportView(operationsPanel);
                
                for (JobOrder jobOrderData :  operations) {
                    OperationButton tempButton = createOperationButton(jobOrderData);
                    operationsPanel.add(tempButton);
                    operationButtons.add(tempButton);
                }
                
                // The load-job button always comes last. It is not put into operationButtons, so
                // refreshButtons never redraws it.
                operationsPanel.add(createOperationButton(null));
                
                // GridLayout gives invisible buttons a cell too, so these fillers keep the real
                // buttons from stretching. Example: 0
                // operations add fillers for indexes 1 to 3.
                for (int index = operations.size() +1 ; index < (rowCount * CAUSE_COLUMN_SIZE); index++) {

                    JButton btn = new JButton();
                    btn.setVisible(false);
                    operationsPanel.add(btn);
                }

            } catch (Exception ex) {
                LOGGER.error("getNewCausePanel() method, reason={}", ex.getMessage());
            }
        } catch (Exception ex) {
            LOGGER.error("getOperationsPanel() method, reason={}", ex.getMessage());
        }

    }

    /**
     * Her iş emri operasyonu için bir buton üretir; jobOrderData null ise
     * iş yükleme butonu üretir.
     */
    private OperationButton createOperationButton(final JobOrder jobOrderData) {
        OperationButton newButton = new OperationButton(jobOrderData);
        newButton.setBackground(new java.awt.Color(53, 86, 99));
        newButton.setFont(new java.awt.Font("Monospaced", 1, 16));
        newButton.setForeground(Color.WHITE);
        // Size hints for each cell. Inside the operations GridLayout every cell gets the same
        // size, so these do not change the layout there.
        newButton.setMinimumSize(new java.awt.Dimension(600, 250));
        newButton.setMaximumSize(new java.awt.Dimension(620, 320)); // Daha büyük bir yükseklik


        if( jobOrderData == null) {
            newButton.setBackground(new java.awt.Color(0, 153, 153));
            newButton.setText( AppContext.getInstance().translate("load-job"));
            newButton.setIcon( new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/plus.png")));
            
        }
        
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                
                LOGGER.info("Current Employee {}",  activeEmployee);

                // chooseEmployeeAsync only starts the worker. Its done step needs the event
                // thread, which this handler is holding, so activeEmployee is still null below and
                // the click ends here. The user presses the button again once identified.
                if (activeEmployee == null) {
                    try {
                        chooseEmployeeAsync((PanelEmployeeDto employeeDto) -> {
                            if( employeeDto != null ) {
                                EmployeeOperationSelectionPanel.this.setActiveEmployeeAsync(employeeDto);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOGGER.error("chooseEmployee error {}", ex.getMessage());
                    }
                    
                    LOGGER.info("chosen Employee {}",  activeEmployee);
                    if (activeEmployee == null) {
                        return;
                    }
                    
                

                }
                
                LOGGER.info("getJobOrderButton 1");

                if (jobOrderData != null) {
                    LOGGER.info("getJobOrderButton 1.1");

                    // Defaults to the session's workstation. In manual counting mode the
                    // operation's own workstation is used when details exist, and that id drives
                    // monitoring, the service update and the HSC count.
                    int workstationId = EmployeeOperationSelectionPanel.this.session.getWorkstationId();
                    if( EmployeeOperationSelectionPanel.this.session.isManuelCountingMode() && jobOrderData.getJobOrderOperationDetailDto() != null) {
                        workstationId = jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId();
                    }
                    
                    
                    try {
                        // activeEmployee bir join job yapmış veya join operasyonunda ise uyarı vermek lazım
                        if (activeEmployee.getJobOrderOperationId() > 0 && activeEmployee.getJobOrderOperationId() != jobOrderData.getJobOrderOperationId()) {

                            LOGGER.info("getJobOrderButton 1.1.1");
                            String question = session.translate("switch-operator");
                            question = String.format(question, activeEmployee.getJobOrderOperationId() );
                            question = CollectionUtils.formatMessage(question);
                            int yesOrNovalue = (Integer) MessageDialogs.showYesNo( EmployeeOperationSelectionPanel.this, question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
                            if( yesOrNovalue == JOptionPane.NO_OPTION || yesOrNovalue == JOptionPane.CLOSED_OPTION) {
                                return;
                            }

                            StopCauseService.getInstance().finishEmployeeStopCause2(activeEmployee);
                            LOGGER.info("getJobOrderButton 1.1.2");

                        }
                        LOGGER.info("getJobOrderButton 1.2");
                        // The data manager's ready flag is consumed and workstation monitoring is
                        // paused, so neither acts on the half-changed state. The finally block
                        // restores both.
                        WebSocketDataManager.getInstance().consumeReadyFlag();

                        workstationMonitor.setMonitoring(false, workstationId);

                        // Jobuna initilized olmamiş
                        if (activeEmployee.getJobOrderOperationId() != jobOrderData.getJobOrderOperationId()) {
                            LOGGER.info("getJobOrderButton 1.2.1");
                            LOGGER.info("Employee operation changed from {}  to {} ", activeEmployee.getJobOrderOperationId(), jobOrderData.getJobOrderOperationId());

                            // In pure manual mode an HSC channel must be chosen, and Cancel
                            // aborts. This and the earlier return still pass through finally,
                            // which re-marks ready and restarts monitoring.
                            if (session.isPureManuelMode()) {
                                
                                HscSelectDialog chooseDialog = new HscSelectDialog(activeEmployee);
                                if( chooseDialog.getValue() == DialogResult.CANCEL) {
                                    return;
                                }

                            } 
                            
                            if (jobOrderData.getLastEventChangeTime() == null) {
                                jobOrderData.setLastEventChangeTime(new Date());
                            }

                            session.setJobOrder1(jobOrderData);

                            Date jobStartDate = Calendar.getInstance().getTime();
                            
                            // The employee is moved to the operation in persistent storage first.
                            // The local DTO is changed only afterwards, so an IOException or
                            // SQLException here leaves it on its old operation.
                            EmployeeService.getInstance().updateEmployeeJobOrderOperation(Collections.singletonList(activeEmployee), 
                                    jobOrderData.getJobOrderOperationId(), 
                                    jobStartDate, 
                                    session.getShiftId(), 
                                    session.getShiftStartDate(),
                                    workstationId);
                            LOGGER.info("updateEmployeeJobOrderOperation succeed ");

                            
                            activeEmployee.cleanQuantities();
                            activeEmployee.setJobStartDate(jobStartDate);
                            activeEmployee.setJobOrderOperationId(jobOrderData.getJobOrderOperationId());
                            
                            if( jobOrderData.getJobOrderOperationDetailDto() != null) {
                                activeEmployee.setWorkStationId(jobOrderData.getJobOrderOperationDetailDto().getWorkStation().getWorkStationId());
                            } else {
                                activeEmployee.setWorkStationId(session.getWorkstationId());
                            }

                            // Planned duration is the remaining cycles times the cycle duration.
                            // Example: 100 planned, 40 produced, 30 per cycle gives 60 times 30,
                            // which is 1800.
                            int remainedProductionCycle = jobOrderData.getPlannedCycleQuantity() - jobOrderData.getProducedCycleQuantity();
                            activeEmployee.setPlannedDuration(remainedProductionCycle * jobOrderData.getSingleCycleDuration());

                            // When continuing the previous performance, the employee's earlier
                            // quantities are reloaded and the job order's good quantity is set
                            // from them. Otherwise the counters stay cleared by cleanQuantities.
                            if (session.isContinuePerformanceOfLastJob()) {
                                LOGGER.info("Continue performance from last values active");
                                // Continue performance from last values active
                                JobOrderEndService.getInstance().loadEmployeeLastQuantities(jobOrderData, activeEmployee);
                                
                                jobOrderData.setGoodQuantity(activeEmployee.getGoodQuantity());

                                LOGGER.info("Employee last values {}", activeEmployee);
                            }

                            activeEmployee.setRemainingDuration(activeEmployee.getPlannedDuration() - activeEmployee.getWorkDuration());

                            // Time left in the cycle now running. Example: 2 finished cycles of 30
                            // with 70 worked gives 2 x 30 + 30 - 70, which is 20.
                            long remainingCycleDuration = activeEmployee.getCycleQuantity() * jobOrderData.getSingleCycleDuration() + jobOrderData.getSingleCycleDuration() - activeEmployee.getWorkDuration();
                            activeEmployee.setRemainingCycleDuration(remainingCycleDuration);

                            // An employee with no finished cycle who is still inside the first
                            // cycle is treated as exactly on schedule.
                            if (activeEmployee.getWorkDuration() <= jobOrderData.getSingleCycleDuration() && activeEmployee.getCycleQuantity() == 0) {
                                activeEmployee.setOnSchedule(1.0);
                            }

                            // Seeds the device's high-speed counter on the employee's channel with
                            // the current cycle count, except in multiple-source mode. The log
                            // line runs either way.
                            if (activeEmployee.getHscChannel() != null) {


                                if( !session.isMultipleSourceMode()) {
                                    DeviceListener.getIODevice().setHscOperationCount(activeEmployee.getCycleQuantity(), activeEmployee.getHscChannel(), workstationId);
                                }
                                LOGGER.info("HSC channel {} count set as {}", activeEmployee.getHscChannel(), activeEmployee.getCycleQuantity());
                            }

                            StopCauseService.getInstance().joinEmployeeToStop(activeEmployee, jobOrderData);

                        } else {
                            LOGGER.info("getJobOrderButton 1.3.1");
                            
                            session.setJobOrder1(jobOrderData);
                            // Same operation: it is only made current and refreshed, without
                            // touching the employee's quantities or the service.
                            jobOrderData.refresh();
                            LOGGER.info("getJobOrderButton 1.3.2");

                        }
                        LOGGER.info("getJobOrderButton 1.4");
                        // Passing null reuses the refresh action: it sends BACK to the form
                        // listener and rebuilds the grid.
                        onRefreshClicked(null);
                        
                    } catch (IOException | SQLException ex) {
                        MessageDialogs.showMessageWithReport(EmployeeOperationSelectionPanel.this, ex.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(ex));
                        activeEmployee.setHscChannel(null);
                        LOGGER.error("Exception Occurred {}", ex.getMessage());
                    } finally {
                        LOGGER.info("getJobOrderButton 1.5");
                        WebSocketDataManager.getInstance().markReady();
                        workstationMonitor.setMonitoring(true, workstationId);
                    }

                    

                } else {
                    LOGGER.info("getJobOrderButton 2");

                    try {

                        // Load-job path: it consumes the ready flag, ends the employee's current
                        // stop cause and, in pure manual mode, requires an HSC channel. It then
                        // installs an empty job order and asks the form listener for the load-job
                        // form. Any exception is reported, and finally marks ready again.
                        WebSocketDataManager.getInstance().consumeReadyFlag();
                        
                        StopCauseService.getInstance().finishEmployeeStopCause2(activeEmployee);

                        LOGGER.info("getJobOrderButton 2.1");

                        if( session.isPureManuelMode()) {
                            HscSelectDialog hscChannelChooseDialog = new HscSelectDialog(activeEmployee);
                            if (hscChannelChooseDialog.getValue() == DialogResult.CANCEL) {
                                return;
                            }
                        }

                        JobOrder emptyJobToLoad = JobOrderRegistry.getInstance().createJobOrder();
                        emptyJobToLoad.reset();
                        session.setJobOrder1(emptyJobToLoad);

                        ChangeFormEvent changeFormEvent1 = new ChangeFormEvent(this, FormType.LOAD_JOB_FORM);
                        changeFormEventListener.onChangeForm(changeFormEvent1);

                    } catch (Exception ex) {
                        LOGGER.info("getJobOrderButton 2.2.1");
                        MessageDialogs.showMessageWithReport(EmployeeOperationSelectionPanel.this, ex.getMessage(), JOptionPane.ERROR_MESSAGE, com.bellerel.desktop.model.ErrorInfo.fromException(ex));
                        LOGGER.error("Exception Occurred ", ex.getMessage());
                    } finally {
                        LOGGER.info("getJobOrderButton 2.2.3");
                        WebSocketDataManager.getInstance().markReady();
                    }
                    
                }
            }
        });
        
        return newButton;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        refreshButton = new javax.swing.JButton();
        jobOrdersPanel = new javax.swing.JPanel();
        switchEmployeeButton = new javax.swing.JButton();
        employeeListButton = new javax.swing.JButton();
        workstationNameField = new javax.swing.JTextField();
        workstationListButton = new javax.swing.JButton();
        employeeNameLabel = new javax.swing.JLabel();
        logoutButton = new javax.swing.JButton();

        // The panel uses absolute positioning at a preferred size of 1280x664, so every child
        // below is placed at fixed pixel coordinates.
        setBackground(new java.awt.Color(18, 21, 32));
        setMinimumSize(new java.awt.Dimension(0, 0));
        setPreferredSize(new java.awt.Dimension(1280, 664));
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        refreshButton.setBackground(new java.awt.Color(0, 51, 51));
        refreshButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        refreshButton.setForeground(new java.awt.Color(255, 255, 255));
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh.png"))); // NOI18N
        refreshButton.setText("REFRESH");
        refreshButton.setToolTipText("");
        refreshButton.setFocusTraversalPolicyProvider(true);
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefreshClicked(evt);
            }
        });
        add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 590, 200, 60));

        // This GroupLayout is replaced by a BorderLayout in the constructor.
        jobOrdersPanel.setBackground(new java.awt.Color(51, 51, 51));

        javax.swing.GroupLayout pnlJobOrdersLayout = new javax.swing.GroupLayout(jobOrdersPanel);
        jobOrdersPanel.setLayout(pnlJobOrdersLayout);
        pnlJobOrdersLayout.setHorizontalGroup(
            pnlJobOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1260, Short.MAX_VALUE)
        );
        pnlJobOrdersLayout.setVerticalGroup(
            pnlJobOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 520, Short.MAX_VALUE)
        );

        add(jobOrdersPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 1260, 520));

        switchEmployeeButton.setBackground(new java.awt.Color(0, 153, 153));
        switchEmployeeButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        switchEmployeeButton.setForeground(new java.awt.Color(255, 255, 255));
        switchEmployeeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/switch-employee-40.png"))); // NOI18N
        switchEmployeeButton.setText("SWITCH EMPLOYEE");
        switchEmployeeButton.setFocusTraversalPolicyProvider(true);
        switchEmployeeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSwitchEmployeeClicked(evt);
            }
        });
        add(switchEmployeeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 590, 280, 60));

        employeeListButton.setBackground(new java.awt.Color(255, 153, 51));
        employeeListButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        employeeListButton.setForeground(new java.awt.Color(255, 255, 255));
        employeeListButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/employees-40.png"))); // NOI18N
        employeeListButton.setText("EMPLOYEE LIST");
        employeeListButton.setFocusTraversalPolicyProvider(true);
        employeeListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmployeeListClicked(evt);
            }
        });
        add(employeeListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 590, 280, 60));

        workstationNameField.setEditable(false);
        workstationNameField.setBackground(new java.awt.Color(92, 115, 134));
        workstationNameField.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        workstationNameField.setForeground(new java.awt.Color(255, 255, 255));
        workstationNameField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        workstationNameField.setText("WORKSTATION NAME");
        workstationNameField.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        add(workstationNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 5, 650, 50));

        workstationListButton.setBackground(new java.awt.Color(153, 153, 255));
        workstationListButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationListButton.setForeground(new java.awt.Color(255, 255, 255));
        workstationListButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/workstationv2-40.png"))); // NOI18N
        workstationListButton.setText("WORKSTATION LIST");
        workstationListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWorkstationListClicked(evt);
            }
        });
        add(workstationListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 590, 280, 60));

        employeeNameLabel.setFont(new java.awt.Font("Dialog", 1, 24)); // NOI18N
        employeeNameLabel.setForeground(new java.awt.Color(255, 204, 102));
        employeeNameLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        add(employeeNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(665, 5, 550, 50));

        logoutButton.setBackground(new java.awt.Color(53, 86, 99));
        logoutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/log-out-40.png"))); // NOI18N
        // Starts disabled. The active-employee listener and refreshButtons enable it only while an
        // employee is active.
        logoutButton.setEnabled(false);
        logoutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLogoutClicked(evt);
            }
        });
        add(logoutButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 5, 50, 50));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * With an employee active, it asks the internal communication service to log that employee out
     * by id, then clears the active employee. The listener does not clear the session's RFID
     * employee when the new value is null.
     */
    private void onLogoutClicked(ActionEvent evt) {//GEN-FIRST:event_onLogoutClicked

        
        if(activeEmployee != null) {
            PanelInternalCommunicationService.getInstance().logOutEmployee(true, activeEmployee.getEmployeeId());
            logoutButton.setEnabled(false);
            setActiveEmployeeAsync(null);
            employeeNameLabel.setText("");
            
        }

        
    }//GEN-LAST:event_onLogoutClicked

    /**
     * Opens the workstation list dialog centered on the main frame. Exceptions are only logged.
     */
    private void onWorkstationListClicked(ActionEvent evt) {//GEN-FIRST:event_onWorkstationListClicked

        try {
            WorkStationListDialog workStationListForm = new WorkStationListDialog(AppContext.getInstance().getMainFrame());
            workStationListForm.setLocationRelativeTo( AppContext.getInstance().getMainFrame());
            workStationListForm.setVisible(true);
            
            
        } catch (Exception ex) {
            LOGGER.error("Exception e {}", ex.getMessage(), ex);
        }

        
        
    }//GEN-LAST:event_onWorkstationListClicked

    /**
     * Also called with a null event after an operation is chosen. It first sends BACK to the form
     * listener, then queues a grid rebuild and sync if the panel is visible.
     */
    private void onRefreshClicked(ActionEvent evt) {//GEN-FIRST:event_onRefreshClicked

        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormEventListener.onChangeForm(changeFormEvent);
        
        refreshOperations();
    }//GEN-LAST:event_onRefreshClicked

    private void onSwitchEmployeeClicked(ActionEvent evt) {//GEN-FIRST:event_onSwitchEmployeeClicked

        switchEmployee();
        
    }//GEN-LAST:event_onSwitchEmployeeClicked

    /**
     * Clearing the session's RFID employee first forces getOrChooseEmployee to prompt instead of
     * returning the current employee. Inside its loop the prompt clears the active employee, and a
     * newly chosen one replaces it.
     */
    private void switchEmployee() {
        session.setActiveRfidEmployee(null);
        try {
            chooseEmployeeAsync((PanelEmployeeDto employeeDto) -> {
                if( employeeDto != null) {
                    setActiveEmployeeAsync(employeeDto);
                }
            });
        } catch (Exception ex) {
            LOGGER.error("switchEmployee error {}", ex.getMessage(), ex);
        }
    }
    
    /**
     * Opens the employee list dialog with the main frame as its owner.
     */
    private void onEmployeeListClicked(ActionEvent evt) {//GEN-FIRST:event_onEmployeeListClicked

        EmployeeListDialog employeeListDialog = new EmployeeListDialog(AppContext.getInstance().getMainFrame());
                            
        employeeListDialog.setVisible(true);
    }//GEN-LAST:event_onEmployeeListClicked

   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton employeeListButton;
    private javax.swing.JLabel employeeNameLabel;
    private javax.swing.JButton logoutButton;
    /**
     * After the constructor this panel holds only the scroll pane with the operations grid.
     */
    private javax.swing.JPanel jobOrdersPanel;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton switchEmployeeButton;
    private javax.swing.JButton workstationListButton;
    private javax.swing.JTextField workstationNameField;
    // End of variables declaration//GEN-END:variables
}
