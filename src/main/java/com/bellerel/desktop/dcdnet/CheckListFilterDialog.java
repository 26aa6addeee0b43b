/*
 * Builds an undecorated, modal-capable checklist filter window that lets an operator choose a
 * shift, a workstation and one reporting period, then fetch the matching checklist questions and
 * open them in a submit dialog. The constructor lays out fixed-position Swing components, then
 * fills the workstation, work center and shift lists from the session and the production
 * repository. Stop causes, scrap causes and materials are filled only when the user clicks their
 * lists, and the fetched cause and shift lists are kept in fields so the remote calls run at most
 * once per dialog. Every list entry is written as "id - name", and the add handler reads
 * selections back by splitting on " - ". The four period check boxes are kept mutually exclusive
 * by one shared item listener.
 */
package com.bellerel.desktop.dcdnet;

import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.RequestStopCausesFilterDto;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.dto.scrapcause.RequestScrapCauseFilterDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;

import com.bellerel.desktop.dcdnet.dialog.DialogHelper;
import com.bellerel.desktop.model.ShiftDto;
import com.bellerel.desktop.model.WorkStationDto;
import com.bellerel.desktop.factory.AppSession;
import com.bellerel.desktop.factory.JobOrder;
import com.bellerel.desktop.factory.JobOrderRepository;
import com.bellerel.desktop.joborderhourlyplan.ProductionRepository;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.desktop.listener.NumericActionListener;
import com.bellerel.desktop.listener.NumericMouseListener;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CheckListFilterDialog extends javax.swing.JDialog {


    private NumericActionListener actionListener;

    private NumericMouseListener mouseListener;
    
    ProductionRepository dataService = ProductionRepository.getInstance();

    List<ResponseScrapCauseQuestionDto> scrapCauseQuestions;
    JobOrder jobOrderData;

    /**
     * Builds the components first, because every later step writes into fields that initComponents
     * creates. setLocationRelativeTo(null) runs after initComponents has called pack, so the final
     * size is known and the window is centered on the screen. The two constructor arguments are
     * only stored here. Each placeholder list model is replaced before the load methods run, so
     * the design-time "Item" entries never reach the user.
     */
    public CheckListFilterDialog(java.awt.Frame parent, boolean modal, List<ResponseScrapCauseQuestionDto> scrapCauseQuestions, JobOrder jobOrderData) {
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(null);
        this.scrapCauseQuestions = scrapCauseQuestions;
        this.jobOrderData = jobOrderData;
        // All five text fields, the two date fields included, get numeric action and mouse
        // listeners built with onlyNumber set to true.
        bindTextField(true, productionIdField);
        bindTextField(true, jobOrderIdField);
        bindTextField(true, scrapIdField);
        bindTextField(true, this.startDateField);
        bindTextField(true, this.finishDateField);
        // Uses the same "id - name" pattern as the other lists, for example "7 - Line", so
        // onAddAction can split it back into the id 7.
        String workstationTitle = String.valueOf(AppSession.getInstance().getWorkstationId()) + " - " + AppSession.getInstance().getWorkstationName();
        // loadWorkStations, called a few lines below, clears this one-entry model and refills it
        // from the panel workstation list, so that list decides what the user finally sees.
        workStationComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{workstationTitle}));
        shiftComboBox.removeAllItems();
        shiftComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"SELECT SHIFT"}));
        scrapCauseComboBox.removeAllItems();
        scrapCauseComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"SELECT SCRAP CAUSES"}));
        stopCauseComboBox.removeAllItems();
        stopCauseComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"SELECT STOP CAUSES"}));
        materialComboBox.removeAllItems();
        materialComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"SELECT MATERIAL"}));
        // Repainting and revalidating after the model swaps makes each combo box show its new
        // placeholder text at once.
        shiftComboBox.repaint();
        shiftComboBox.revalidate();
        stopCauseComboBox.repaint();
        stopCauseComboBox.revalidate();
        scrapCauseComboBox.repaint();
        scrapCauseComboBox.revalidate();
        materialComboBox.repaint();
        materialComboBox.revalidate();
        // The order is not significant: each load method clears and refills only its own combo
        // box.
        loadWorkCenters();
        loadWorkStations();
        loadShifts();
        // Item listeners fire on both selection and deselection, so selectSingleCheckBox checks
        // the box state itself and acts only when a box becomes selected.
        shiftlyCheckBox.addItemListener(e -> selectSingleCheckBox(shiftlyCheckBox));
        dailyCheckBox.addItemListener(e -> selectSingleCheckBox(dailyCheckBox));
        weeklyCheckBox.addItemListener(e -> selectSingleCheckBox(weeklyCheckBox));
        monthlyCheckBox.addItemListener(e -> selectSingleCheckBox(monthlyCheckBox));
    }

    /**
     * Cache of stop causes: null until the first successful fetch in loadStopCauses, then reused
     * for every later click.
     */
    List<ResponseStopCausesFilterListDto> stopCauses = null;

    /**
     * Cache of shifts: null until loadShifts succeeds, after which loadShifts does nothing at all.
     */
    List<ShiftDto> shifts = null;

    /**
     * Fetches the shifts once and fills the shift list as "shiftId - name" lines under a "SELECT
     * SHIFT" placeholder. Later calls, including those from clicks on the list, leave the list and
     * its current selection untouched, because the fetch and the refill both sit inside the null
     * check.
     */
    private void loadShifts() {
        try {
            if (shifts == null) {
                // If this call throws, shifts stays null, so the next click on the shift list
                // tries the fetch again.
                shifts = dataService.getAllShifts();
                shiftComboBox.removeAllItems();
                shiftComboBox.addItem("SELECT SHIFT");
                for (ShiftDto shiftDto : shifts) {
                    String name = shiftDto.getShiftId() + " - " + shiftDto.getName();
                    shiftComboBox.addItem(name);
                }
            }
        } catch (Exception e) {
            // The error is only printed; the list keeps whatever it held before, normally just the
            // placeholder set in the constructor.
            e.printStackTrace();
        }
    }

    /**
     * Asks the stop cause service for one page of up to 10000 causes for the session's plant and
     * panel, then rebuilds the list as "id - name" lines. The request is built on every call, but
     * it is sent only while the stopCauses cache is still null.
     */
    private void loadStopCauses() {
        RequestStopCausesFilterDto filter = new RequestStopCausesFilterDto();
        filter.setPageNumber(1);
        filter.setPageSize(10000);
        filter.setPlantId(AppSession.getInstance().getPlantId());
        filter.setPanelId(AppSession.getInstance().getPanelId());
        try {

            if (stopCauses == null) {
                // Only the content of the returned page is kept; with a page size of 10000, any
                // causes past the first 10000 are not shown.
                stopCauses = StopCauseService.getInstance().getStopCauses(filter).getContent();
            }
            // The list is cleared and refilled on every click, even when the cache is used. An
            // empty model selects the first item added to it, so each click resets the selection
            // to the placeholder.
            stopCauseComboBox.removeAllItems();
            stopCauseComboBox.addItem("SELECT STOP CAUSES");
            for (ResponseStopCausesFilterListDto stopCause : stopCauses) {
                String name = stopCause.getStopCauseId() + " - " + stopCause.getStopCauseName();
                stopCauseComboBox.addItem(name);
            }
        } catch (IOException ex) {
            // An IOException from the service leaves stopCauses null, so the next click sends the
            // request again.
            ex.printStackTrace();
        }
    }

    /**
     * Cache of scrap causes, filled on the first click on the scrap cause list and reused after
     * that.
     */
    List<ResponseScrapCauseDto> scrapCauses = null;
    private javax.swing.JButton addButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton filterButton;
    private javax.swing.JComboBox<String> dateFilterComboBox;
    private javax.swing.JComboBox<String> materialComboBox;
    private javax.swing.JComboBox<String> scrapCauseComboBox;
    private javax.swing.JComboBox<String> shiftComboBox;
    private javax.swing.JComboBox<String> stopCauseComboBox;
    private javax.swing.JComboBox<String> workCenterComboBox;
    private javax.swing.JComboBox<String> workStationComboBox;
    private javax.swing.JCheckBox dailyCheckBox;
    private javax.swing.JCheckBox jobEndCheckBox;
    private javax.swing.JCheckBox jobStartCheckBox;
    private javax.swing.JCheckBox monthlyCheckBox;
    private javax.swing.JCheckBox scrapCheckBox;
    private javax.swing.JCheckBox setupCheckBox;
    private javax.swing.JCheckBox shiftlyCheckBox;
    private javax.swing.JCheckBox stopCheckBox;
    private javax.swing.JCheckBox weeklyCheckBox;
    private javax.swing.JCheckBox workstationCheckBox;
    private javax.swing.JLabel dateStartLabel;
    private javax.swing.JLabel dateFinishLabel;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel jobOrderIdLabel;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JLabel productionIdLabel;
    private javax.swing.JLabel scrapCausesLabel;
    private javax.swing.JLabel scrapIdLabel;
    private javax.swing.JLabel shiftLabel;
    private javax.swing.JLabel stopCausesLabel;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JLabel workstationLabel;
    private javax.swing.JLabel workcenterLabel;
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel informationPanel;
    private javax.swing.JTabbedPane tabPane;
    private javax.swing.JTextField finishDateField;
    private javax.swing.JTextField jobOrderIdField;
    private javax.swing.JTextField productionIdField;
    private javax.swing.JTextField scrapIdField;
    private javax.swing.JTextField startDateField;

    /**
     * Works like loadStopCauses: it builds a page-1, size-10000 request for the session's plant
     * and panel, fetches once into scrapCauses, then rebuilds the list on every click. It has no
     * try block, so a runtime exception from the web service goes straight up to the mouse
     * listener that called it.
     */
    private void loadScrapCauses() {
        RequestScrapCauseFilterDto filterDto = new RequestScrapCauseFilterDto();
        filterDto.setPageNumber(1);
        filterDto.setPageSize(10000);
        filterDto.setPlantId(AppSession.getInstance().getPlantId());
        filterDto.setPanelId(AppSession.getInstance().getPanelId());
        if (scrapCauses == null) {
            scrapCauses = ScrapWebService.getInstance().getScrapCauses(filterDto);
        }
        // Clearing and re-adding on each click returns the selection to the "SELECT SCRAP CAUSES"
        // placeholder.
        scrapCauseComboBox.removeAllItems();
        scrapCauseComboBox.addItem("SELECT SCRAP CAUSES");
        for (ResponseScrapCauseDto scrapCause : scrapCauses) {
            String name = scrapCause.getScrapCauseId() + " - " + scrapCause.getScrapCauseName();
            scrapCauseComboBox.addItem(name);
        }
    }

    /**
     * Fills the workstation list from the session's static panel workstation map, one "id - name"
     * entry per value, in the map's iteration order. The placeholder has no " - ", which is how
     * onAddAction tells that no station was chosen.
     */
    private void loadWorkStations() {
        workStationComboBox.removeAllItems();
        workStationComboBox.addItem("SELECT WORKSTATION");
        for (WorkStationDto workStationDto : AppSession.panelWorkStationList.values()) {
            String name = workStationDto.getWorkStationId() + " - " + workStationDto.getWorkStationName();
            workStationComboBox.addItem(name);
        }
    }

    /**
     * Reads the same map as loadWorkStations but writes the work center id and name of each
     * workstation. That gives one entry per workstation, so a work center appears once for each of
     * its stations.
     */
    private void loadWorkCenters() {
        workCenterComboBox.removeAllItems();
        workCenterComboBox.addItem("SELECT WORKCENTER");
        for (WorkStationDto workStationDto : AppSession.panelWorkStationList.values()) {
            String name = workStationDto.getWorkCenterId() + " - " + workStationDto.getWorkCenterName();
            workCenterComboBox.addItem(name);
        }
    }

    /**
     * Attaches a new pair of numeric listeners to the given field, built with this dialog and the
     * onlyNumber flag. Each call overwrites actionListener and mouseListener, so after the
     * constructor both fields refer to the pair attached to finishDateField.
     */
    private void bindTextField(boolean onlyNumber, JTextField txtField) {
        this.actionListener = new NumericActionListener(this, onlyNumber);
        this.mouseListener = new NumericMouseListener(this, onlyNumber);
        txtField.addActionListener(this.actionListener);
        txtField.addMouseListener(this.mouseListener);
    }

    /**
     * Panel that paints a centered, semi-transparent watermark image over its own background. Both
     * tab panels use it.
     */
    private static class WatermarkPanel extends JPanel {

        private final ImageIcon watermarkIcon = new ImageIcon(this.getClass().getResource("/com/bellerel/image/checklist-watermark-256.png"));
        /**
         * 0.20 means the image is drawn at one fifth opacity over the background color.
         */
        private final float watermarkOpacity = 0.20f;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, watermarkOpacity));
            Image image = watermarkIcon.getImage();
            int iconWidth = image.getWidth(this);
            int iconHeight = image.getHeight(this);
            // Centers the image. For a 1280 x 660 panel and a 256 x 256 image, x = (1280 - 256) /
            // 2 = 512 and y = (660 - 256) / 2 = 202; an image larger than the panel gets negative
            // offsets and is cropped on both sides.
            int x = (getWidth() - iconWidth) / 2;
            int y = (getHeight() - iconHeight) / 2;
            g2d.drawImage(image, x, y, this);
            g2d.dispose();
        }
    }

    /**
     * Makes the bold 18-point header label with an icon for tab 0 ("Filter") or tab 1 ("List").
     * Any other index returns null, and JTabbedPane then draws its default title for that tab.
     */
    private JLabel createTabLabel(int index) {
        JLabel label = null;
        if (index == 0) {
            label = new JLabel("Filter", new ImageIcon(this.getClass().getResource("/com/bellerel/image/filter-40.png")), JLabel.LEFT);
        }
        if (index == 1) {
            label = new JLabel("List", new ImageIcon(this.getClass().getResource("/com/bellerel/image/list-40.png")), JLabel.LEFT);
        }
        if (label != null) {
            label.setFont(new java.awt.Font("Tahoma", 1, 18));
        }
        return label;
    }

    /**
     * Creates every component and places it at fixed pixel bounds with AbsoluteLayout: a 50-pixel
     * header with the close button, then a tab pane below it. The fields are assigned first and
     * configured afterwards, so a field used in the constructor must be created in this method.
     */
    private void initComponents() {
        headerPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        tabPane = new javax.swing.JTabbedPane();
        informationPanel = new javax.swing.JPanel();
        workstationLabel = new javax.swing.JLabel();
        materialLabel = new javax.swing.JLabel();
        jobOrderIdLabel = new javax.swing.JLabel();
        jobOrderIdField = new javax.swing.JTextField();
        productionIdLabel = new javax.swing.JLabel();
        scrapCausesLabel = new javax.swing.JLabel();
        productionIdField = new javax.swing.JTextField();
        startDateField = new javax.swing.JTextField();
        scrapIdLabel = new javax.swing.JLabel();
        scrapIdField = new javax.swing.JTextField();
        dateStartLabel = new javax.swing.JLabel();
        filterButton = new javax.swing.JButton();
        workcenterLabel = new javax.swing.JLabel();
        dateFinishLabel = new javax.swing.JLabel();
        finishDateField = new javax.swing.JTextField();
        workCenterComboBox = new javax.swing.JComboBox<>();
        workStationComboBox = new javax.swing.JComboBox<>();
        dateFilterComboBox = new javax.swing.JComboBox<>();
        addButton = new javax.swing.JButton();
        shiftlyCheckBox = new javax.swing.JCheckBox();
        monthlyCheckBox = new javax.swing.JCheckBox();
        dailyCheckBox = new javax.swing.JCheckBox();
        weeklyCheckBox = new javax.swing.JCheckBox();
        materialComboBox = new javax.swing.JComboBox<>();
        scrapCauseComboBox = new javax.swing.JComboBox<>();
        stopCausesLabel = new javax.swing.JLabel();
        stopCauseComboBox = new javax.swing.JComboBox<>();
        scrapCheckBox = new javax.swing.JCheckBox();
        stopCheckBox = new javax.swing.JCheckBox();
        setupCheckBox = new javax.swing.JCheckBox();
        jobEndCheckBox = new javax.swing.JCheckBox();
        jobStartCheckBox = new javax.swing.JCheckBox();
        workstationCheckBox = new javax.swing.JCheckBox();
        fromLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        shiftLabel = new javax.swing.JLabel();
        shiftComboBox = new javax.swing.JComboBox<>();
        backgroundPanel = new javax.swing.JPanel();

        // Closing the window releases it instead of hiding it, so the filter state is not kept for
        // a later showing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Filter");
        // With no title bar, closeButton in the header is the on-screen way to close the window.
        setUndecorated(true);
        setResizable(false);
        // AbsoluteLayout takes exact x, y, width and height values, so moving or resizing any
        // control means editing its constraints by hand.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerPanel.setBackground(new java.awt.Color(0, 51, 51));
        headerPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerPanel.setName("pnlHeader"); // NOI18N
        headerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        headerLabel.setForeground(new java.awt.Color(255, 204, 51));
        headerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headerLabel.setText("CHECKLIST FORM");
        headerLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerLabel.setName("lblHeader"); // NOI18N
        headerPanel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        closeButton.setBackground(new java.awt.Color(0, 51, 51));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setName("btnClose"); // NOI18N
        closeButton.addActionListener(this::onCloseAction);
        headerPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1230, 0, 50, 50));

        getContentPane().add(headerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        tabPane.setBackground(new java.awt.Color(0, 51, 51));
        tabPane.setForeground(new java.awt.Color(30, 30, 30));
        tabPane.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        tabPane.setMinimumSize(new java.awt.Dimension(1280, 800));
        tabPane.setName("tabPane"); // NOI18N
        tabPane.setOpaque(true);
        tabPane.setPreferredSize(new java.awt.Dimension(1280, 800));

        // Replaces the plain JPanel created above with a WatermarkPanel. This has to happen before
        // any child is added, because every add call below goes to whatever informationPanel
        // refers to at that moment.
        informationPanel = new WatermarkPanel();
        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setFont(new java.awt.Font("Tahoma", 1, 18));
        informationPanel.setMinimumSize(new java.awt.Dimension(1280, 660));
        informationPanel.setName("pnlInformations"); // NOI18N
        informationPanel.setPreferredSize(new java.awt.Dimension(1280, 660));
        informationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        workstationLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        workstationLabel.setForeground(new java.awt.Color(255, 204, 51));
        workstationLabel.setText("Workstation");
        workstationLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        workstationLabel.setName("lblWorkstation"); // NOI18N
        informationPanel.add(workstationLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 220, 300, 60));

        materialLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        materialLabel.setForeground(new java.awt.Color(255, 204, 51));
        materialLabel.setText("Material");
        materialLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        materialLabel.setName("lblMaterial"); // NOI18N
        informationPanel.add(materialLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 570, 300, 60));

        jobOrderIdLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jobOrderIdLabel.setForeground(new java.awt.Color(255, 204, 51));
        jobOrderIdLabel.setText("Job Order ID");
        jobOrderIdLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        jobOrderIdLabel.setName("lblJobOrderId"); // NOI18N
        informationPanel.add(jobOrderIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 300, 60));

        jobOrderIdField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        jobOrderIdField.setName("txtFldJobOrderId"); // NOI18N
        informationPanel.add(jobOrderIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 80, 300, 60));

        productionIdLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        productionIdLabel.setForeground(new java.awt.Color(255, 204, 51));
        productionIdLabel.setText("Production ID");
        productionIdLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        productionIdLabel.setName("lblProductionId"); // NOI18N
        informationPanel.add(productionIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 300, 60));

        scrapCausesLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapCausesLabel.setForeground(new java.awt.Color(255, 204, 51));
        scrapCausesLabel.setText("Scrap Causes");
        scrapCausesLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        scrapCausesLabel.setName("lblScrapCauses"); // NOI18N
        informationPanel.add(scrapCausesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 430, 300, 60));

        productionIdField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        productionIdField.setName("txtFldProductionId"); // NOI18N
        informationPanel.add(productionIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 10, 300, 60));

        startDateField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        startDateField.setText("01.01.2023");
        startDateField.setName("txtFldStartDate"); // NOI18N
        informationPanel.add(startDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 460, 200, 50));

        scrapIdLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapIdLabel.setForeground(new java.awt.Color(255, 204, 51));
        scrapIdLabel.setText("Scarp ID");
        scrapIdLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        scrapIdLabel.setName("lblScrapId"); // NOI18N
        informationPanel.add(scrapIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 300, 60));

        scrapIdField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapIdField.setName("txtFldScrapId"); // NOI18N
        // This field gets this action listener and, from the constructor, a numeric action
        // listener as well.
        scrapIdField.addActionListener(this::onScrapIdAction);
        informationPanel.add(scrapIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 360, 300, 60));

        dateStartLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateStartLabel.setForeground(new java.awt.Color(255, 255, 255));
        dateStartLabel.setText("Date Start");
        dateStartLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        dateStartLabel.setName("lblDate"); // NOI18N
        informationPanel.add(dateStartLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 400, 200, 50));

        filterButton.setBackground(new java.awt.Color(255, 204, 0));
        filterButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        filterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png"))); // NOI18N
        filterButton.setText("Filter");
        filterButton.setName("btnFilter"); // NOI18N
        // The Filter button and the add button sit side by side at the bottom right. Only the add
        // button starts the question fetch.
        filterButton.addActionListener(this::onFilterAction);
        informationPanel.add(filterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(960, 590, 200, 70));

        workcenterLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        workcenterLabel.setForeground(new java.awt.Color(255, 204, 51));
        workcenterLabel.setText("Workcenter");
        workcenterLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        workcenterLabel.setName("lblWorkstation1"); // NOI18N
        informationPanel.add(workcenterLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 300, 60));

        dateFinishLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateFinishLabel.setForeground(new java.awt.Color(255, 255, 255));
        dateFinishLabel.setText("Date Finish");
        dateFinishLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        dateFinishLabel.setName("lblDate1"); // NOI18N
        informationPanel.add(dateFinishLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 400, 200, 50));

        finishDateField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        finishDateField.setText("01.01.2024");
        finishDateField.setName("txtFldFinishDate"); // NOI18N
        informationPanel.add(finishDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 460, 200, 50));

        workCenterComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // These design-time entries are replaced in the constructor before the dialog is shown.
        workCenterComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        workCenterComboBox.setName("cbWorkcenter"); // NOI18N
        informationPanel.add(workCenterComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 150, 300, 60));

        workStationComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        workStationComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        workStationComboBox.setName("cbWorkstation"); // NOI18N
        informationPanel.add(workStationComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 220, 300, 60));

        // The date range choices are fixed text; nothing in this class fills this list from data.
        dateFilterComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Last Shift", "Last Day", "Last Week", "Last Month"}));
        dateFilterComboBox.setName("cbDateFilter"); // NOI18N
        informationPanel.add(dateFilterComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 520, 420, 50));

        addButton.setBackground(new java.awt.Color(0, 102, 204));
        addButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        addButton.setName("btnAdd"); // NOI18N
        addButton.addActionListener(this::onAddAction);
        informationPanel.add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1170, 590, 100, 70));

        shiftlyCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        shiftlyCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        shiftlyCheckBox.setText("Shiftly");
        shiftlyCheckBox.setName("checkBoxShiftly"); // NOI18N
        informationPanel.add(shiftlyCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 40, 120, 50));

        monthlyCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        monthlyCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        monthlyCheckBox.setText("Monthly");
        monthlyCheckBox.setName("checkBoxMonthly"); // NOI18N
        informationPanel.add(monthlyCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 190, 120, 50));

        dailyCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dailyCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        dailyCheckBox.setText("Daily");
        dailyCheckBox.setName("checkBoxDaily"); // NOI18N
        informationPanel.add(dailyCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 90, 120, 50));

        weeklyCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        weeklyCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        weeklyCheckBox.setText("Weekly");
        weeklyCheckBox.setName("checkBoxWeekly"); // NOI18N
        weeklyCheckBox.addActionListener(this::onWeeklyCheckAction);
        informationPanel.add(weeklyCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 140, 120, 50));

        materialComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        materialComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        materialComboBox.setName("cbMaterial"); // NOI18N
        // The material, scrap cause, stop cause and shift lists load their data on mouse clicks
        // rather than on selection changes. A click therefore rebuilds the list before the user
        // picks from it.
        materialComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                loadMaterials(evt);
            }
        });
        informationPanel.add(materialComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 570, 300, 60));

        scrapCauseComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapCauseComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        scrapCauseComboBox.setName("cbScrapCauses"); // NOI18N
        scrapCauseComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onScrapCausesClicked(evt);
            }
        });
        informationPanel.add(scrapCauseComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 430, 300, 60));

        stopCausesLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        stopCausesLabel.setForeground(new java.awt.Color(255, 204, 51));
        stopCausesLabel.setText("Stop Causes");
        stopCausesLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        stopCausesLabel.setName("lblStopCauses"); // NOI18N
        informationPanel.add(stopCausesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 500, 300, 60));

        stopCauseComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        stopCauseComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        stopCauseComboBox.setName("cbStopCauses"); // NOI18N
        stopCauseComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onStopCausesClicked(evt);
            }
        });
        informationPanel.add(stopCauseComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 500, 300, 60));

        scrapCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        scrapCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        scrapCheckBox.setText("Scrap");
        scrapCheckBox.setName("checkBoxScrap"); // NOI18N
        informationPanel.add(scrapCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 290, 160, 50));

        stopCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        stopCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        stopCheckBox.setText("Stop");
        stopCheckBox.setName("checkBoxStop"); // NOI18N
        stopCheckBox.addActionListener(this::onStopCheckAction);
        informationPanel.add(stopCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 240, 160, 50));

        setupCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        setupCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        setupCheckBox.setText("Setup");
        setupCheckBox.setName("checkBoxSetup"); // NOI18N
        informationPanel.add(setupCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 190, 160, 50));

        jobEndCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jobEndCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        jobEndCheckBox.setText("Job End");
        jobEndCheckBox.setName("checkBoxJobEnd"); // NOI18N
        informationPanel.add(jobEndCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 140, 160, 50));

        jobStartCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jobStartCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        jobStartCheckBox.setText("Job Start");
        jobStartCheckBox.setName("checkBoxJobStart"); // NOI18N
        informationPanel.add(jobStartCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 90, 160, 50));

        workstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        workstationCheckBox.setText("Workstation");
        workstationCheckBox.setName("checkBoxWorkstation"); // NOI18N
        workstationCheckBox.addActionListener(this::onWorkstationCheckAction);
        informationPanel.add(workstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 40, 160, 50));

        fromLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        fromLabel.setForeground(new java.awt.Color(255, 204, 51));
        fromLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fromLabel.setText("From ");
        fromLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        fromLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        fromLabel.setName("lblFrom"); // NOI18N
        informationPanel.add(fromLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 10, 200, 340));

        typeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        typeLabel.setForeground(new java.awt.Color(255, 204, 51));
        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        typeLabel.setText("Type");
        typeLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        typeLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        typeLabel.setName("lblType"); // NOI18N
        informationPanel.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 10, 160, 270));

        shiftLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        shiftLabel.setForeground(new java.awt.Color(255, 204, 51));
        shiftLabel.setText("Shift");
        shiftLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        shiftLabel.setName("lblShift"); // NOI18N
        informationPanel.add(shiftLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 300, 60));

        shiftComboBox.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        shiftComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        shiftComboBox.setName("cbShift"); // NOI18N
        shiftComboBox.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onShiftComboClicked(evt);
            }
        });
        informationPanel.add(shiftComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 290, 300, 60));

        // Tabs are added at index 0 and 1, matching the indexes createTabLabel accepts, and
        // setTabComponentAt swaps the plain title for the larger label.
        tabPane.addTab("Filter", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png")), informationPanel); // NOI18N
        tabPane.setTabComponentAt(0, createTabLabel(0));

        // The List tab is a second WatermarkPanel with no children, so it shows only its
        // background and watermark.
        backgroundPanel = new WatermarkPanel();
        backgroundPanel.setBackground(new java.awt.Color(0, 51, 51));
        backgroundPanel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backgroundPanel.setMinimumSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setName("pnlBackround"); // NOI18N
        backgroundPanel.setPreferredSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        tabPane.addTab("List", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/list-40.png")), backgroundPanel); // NOI18N
        tabPane.setTabComponentAt(1, createTabLabel(1));
        // The tab pane starts at y = 50, just below the 50-pixel header, and fills the rest of the
        // 800-pixel-high content area.
        getContentPane().add(tabPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1280, 750));

        tabPane.getAccessibleContext().setAccessibleName("Filter");

        // pack sizes the window from the preferred sizes set above; the constructor centers the
        // window only after this has run.
        pack();
    }

    /**
     * Delegates to loadShifts, which does nothing once shifts have been fetched, so repeated
     * clicks keep the user's shift choice.
     */
    private void onShiftComboClicked(java.awt.event.MouseEvent evt) {
        loadShifts();
    }

    private void onWeeklyCheckAction(java.awt.event.ActionEvent evt) {
    }

    private void onWorkstationCheckAction(java.awt.event.ActionEvent evt) {
    }

    private void onStopCheckAction(java.awt.event.ActionEvent evt) {
    }

    private void onScrapIdAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * Rebuilds the material list from every job order in the repository on each click, adding the
     * produced stock items and then the used stock items of each order as "stockId - stockName".
     * No fetched list is kept, so the list always reflects the repository at click time. The
     * placeholder text here differs from the "SELECT MATERIAL" text set in the constructor.
     */
    private void loadMaterials(java.awt.event.MouseEvent evt) {
        materialComboBox.removeAllItems();
        materialComboBox.addItem("SELECT MATERIALS");
        for (JobOrder jobOrder : JobOrderRepository.getInstance().getAllJobOrder()) {
            // Job orders without operation details add nothing to the list.
            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                for (JobOrderStockDto material : jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList()) {
                    String name = material.getStockId() + " - " + material.getStockName();
                    materialComboBox.addItem(name);
                }
            }
            if (jobOrder.getJobOrderOperationDetailDto() != null) {
                for (JobOrderStockDto material : jobOrder.getJobOrderOperationDetailDto().getJobOrderStockUseList()) {
                    String name = material.getStockId() + " - " + material.getStockName();
                    materialComboBox.addItem(name);
                }
            }
        }
    }


    /**
     * Each click reloads the stop cause list from the cache, or fetches it the first time.
     */
    private void onStopCausesClicked(java.awt.event.MouseEvent evt) {
        loadStopCauses();
    }

    /**
     * Each click reloads the scrap cause list from the cache, or fetches it the first time.
     */
    private void onScrapCausesClicked(java.awt.event.MouseEvent evt) {
        loadScrapCauses();
    }

    private void onFilterAction(java.awt.event.ActionEvent evt) {

    }

    /**
     * dispose closes and releases the undecorated window; for a modal dialog this also returns
     * control to the code that showed it.
     */
    private void onCloseAction(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Builds a question filter from the current selections, checks it, asks the scrap cause
     * question service for matching questions, marks each question with the chosen workstation and
     * period, and opens them in a CheckListSubmitDialog. The checks run in a fixed order: login
     * first, then the optional shift, then the required workstation, then the required period. The
     * first failing check shows an error and returns before any request is sent.
     */
    private void onAddAction(java.awt.event.ActionEvent evt) {
        try {
            // A session with no employee in the current mode stops here, before any filter is
            // built.
            if (AppSession.getInstance().getCurrentModeEmployee() == null) {
                DialogHelper.showMessage(null, "PLEASE FIRST LOGIN", JOptionPane.ERROR_MESSAGE);
                return;
            }
            RequestScrapCauseQuestionFilterDto filterDto = new RequestScrapCauseQuestionFilterDto();
            filterDto.setPlantId(AppSession.getInstance().getPlantId());
            // The shift is optional: the "SELECT SHIFT" placeholder has no " - ", so no shift id
            // is set. For "3 - Night", split(" - ")[0] is "3" and shiftId becomes 3. A non-numeric
            // prefix throws and ends in the catch block.
            String selectedShift = (String) shiftComboBox.getSelectedItem();
            if (selectedShift != null && !selectedShift.isEmpty() && selectedShift.contains(" - ")) {
                Integer shiftId = Integer.valueOf(selectedShift.split(" - ")[0]);
                filterDto.setShiftId(shiftId);
            }
            // The period flags are copied into the filter before the workstation check, but they
            // matter only if that check and the period check below both pass.
            if (shiftlyCheckBox.isSelected()) {
                filterDto.setShiftlyCheck(true);
            }
            if (dailyCheckBox.isSelected()) {
                filterDto.setDailyCheck(true);
            }
            if (weeklyCheckBox.isSelected()) {
                filterDto.setWeeklyCheck(true);
            }
            if (monthlyCheckBox.isSelected()) {
                filterDto.setMonthlyCheck(true);
            }
            // The workstation is required: the "SELECT WORKSTATION" placeholder, an empty string
            // or null all fail this test.
            String selectedStation = (String) workStationComboBox.getSelectedItem();
            if (selectedStation == null || selectedStation.isEmpty() || !selectedStation.contains(" - ")) {
                DialogHelper.showMessage(null, "PLEASE SELECT WORKSTATION FIRST", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A non-numeric id throws NumberFormatException, which ends in the catch below with
            // an error message.
            Integer workStationId = Integer.valueOf(selectedStation.split(" - ")[0]);
            filterDto.setWorkStationId(workStationId);
            // At most one period can be selected because of selectSingleCheckBox, but none at all
            // is possible, since clicking the selected box clears it. That case is rejected here.
            if (!monthlyCheckBox.isSelected() && !weeklyCheckBox.isSelected() && !dailyCheckBox.isSelected() && !shiftlyCheckBox.isSelected()) {
                DialogHelper.showMessage(null, "PLEASE SELECT SHIFTLY OR DAILY OR WEEKLY OR MONTHLY", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Both a null and an empty answer lead to the same "no question" message, and the
            // submit dialog is not opened.
            List<ResponseScrapCauseQuestionDto> dtoList = ScrapCauseQuestionService.getInstance().getQuestions(filterDto);
            if (dtoList == null || dtoList.isEmpty()) {
                DialogHelper.showMessage(null, "THERE IS NO ANY CHECKLIST QUESTION BASE ON YOUR CRITERIA", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                // Each returned question gets the workstation id as its temp id, is flagged as
                // coming from the workstation form, and receives the same period flag the user
                // ticked. The submit dialog therefore gets this context with every question.
                dtoList.forEach(dto -> {
                    if (filterDto.getWorkStationId() != null) {
                        dto.setTempId(filterDto.getWorkStationId());
                        dto.setFromWorkStationForm(true);
                    }
                    if (shiftlyCheckBox.isSelected()) {
                        dto.setShiftlyCheck(true);
                    }
                    if (dailyCheckBox.isSelected()) {
                        dto.setDailyCheck(true);
                    }
                    if (weeklyCheckBox.isSelected()) {
                        dto.setWeeklyCheck(true);
                    }
                    if (monthlyCheckBox.isSelected()) {
                        dto.setMonthlyCheck(true);
                    }
                });
            }
            // The submit dialog gets this dialog as its owner, true, the marked question list and
            // null.
            CheckListSubmitDialog checkListSubmitDialog = new CheckListSubmitDialog(this, true, dtoList, null);
            checkListSubmitDialog.toFront();
            checkListSubmitDialog.setVisible(true);
        } catch (Exception e) {
            // Any exception, including a failed request or a bad id, ends here, and the user sees
            // an error message.
            e.printStackTrace();
            DialogHelper.showMessage(null, "CHECKLIST QUESTIONS COULD NOT BE LOADED", JOptionPane.ERROR_MESSAGE);
        }
    }

    // Keeps the period check boxes mutually exclusive.
    private void selectSingleCheckBox(JCheckBox selectedCheckBox) {
        // Only a newly selected box clears the others. Clearing one fires that box's listener with
        // a deselected state, which returns at once, so there is no chain of updates. For example,
        // ticking Daily while Weekly is ticked leaves only Daily selected.
        if (selectedCheckBox.isSelected()) {
            if (selectedCheckBox != shiftlyCheckBox) {
                shiftlyCheckBox.setSelected(false);
            }
            if (selectedCheckBox != dailyCheckBox) {
                dailyCheckBox.setSelected(false);
            }
            if (selectedCheckBox != weeklyCheckBox) {
                weeklyCheckBox.setSelected(false);
            }
            if (selectedCheckBox != monthlyCheckBox) {
                monthlyCheckBox.setSelected(false);
            }
        }
    }

    /**
     * Starts the dialog on its own for manual runs: it tries the Nimbus look and feel, logs any of
     * the four failures at SEVERE, and keeps the default look when Nimbus is not installed. It
     * then opens the dialog with a new frame as parent and null question and job order arguments.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(CheckListFilterDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(CheckListFilterDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(CheckListFilterDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(CheckListFilterDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        // Building and showing the dialog is queued on the event dispatch thread, where Swing
        // components are meant to be created and shown.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                CheckListFilterDialog dialog = new CheckListFilterDialog(new javax.swing.JFrame(), true, null, null);
                dialog.setVisible(true);
            }
        });
    }
}
