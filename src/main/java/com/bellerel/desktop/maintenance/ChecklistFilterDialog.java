/*
 * Collects checklist filter choices in an undecorated Swing dialog and, when the add button is
 * pressed, fetches the matching checklist questions and opens a ChecklistSubmitDialog with them.
 * The work center and workstation combos are filled at construction from
 * AppContext.panelWorkStationList, and shifts are loaded at construction and again on a click.
 * Materials, stop causes and scrap causes are loaded only when their combo is clicked. Those loads
 * and openChecklist run on one background executor, and combo updates and the submit dialog are
 * handed back to the EDT through invokeLater. Shifts, stop causes and scrap causes are cached in
 * fields after their first successful fetch. The four period checkboxes behave like a radio group,
 * and the dialog re-translates itself while it is registered with LocaleManager.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.ShiftInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.desktop.service2.StopService;

import com.bellerel.dto.JobOrderOperationDto;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.RequestStopCausesFilterDto;
import com.bellerel.dto.ResponseStopCausesFilterListDto;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.dto.scrapcause.RequestScrapCauseFilterDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ChecklistFilterDialog extends javax.swing.JDialog implements Localizable {
   
   
        private List<ResponseScrapCauseQuestionDto> scrapCauseQuestions;
        private JobOrder jobOrderData;
        /**
         * Shared repository singleton; in this class only loadShifts reads it, to fetch the shift
         * list.
         */
        private com.bellerel.desktop.joborderhourlyplan.ProductionRepository productionRepository = com.bellerel.desktop.joborderhourlyplan.ProductionRepository.getInstance();

        /**
         * Each bindNumericField call overwrites these two fields with the pair it just attached.
         * After the constructor they refer to the finishDateField listeners, while every earlier
         * field keeps the instances attached to it.
         */
        private TextFieldActionListener numericActionListener;
        private NumericMouseAdapter numericMouseListener;
        
       /**
        * One worker thread runs every task the click handlers submit (materials, stop causes,
        * scrap causes, openChecklist), one at a time and in submission order. A slow remote call
        * therefore queues later clicks instead of freezing the EDT. dispose() stops this executor.
        */
       private ExecutorService executor = Executors.newSingleThreadExecutor();
        
    /**
     * Builds the widgets, then switches them from designer text to translated text and real data.
     * Order matters here. resetComboModels leaves shiftCombo with only its prompt (item count 1),
     * which lets the following loadShifts pass its guard and fetch the shifts immediately. The
     * item listeners are attached last, so the setup steps above never trigger ensureSingleCheck.
     */
    public ChecklistFilterDialog(java.awt.Frame parent, boolean modal, List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JobOrder jobOrder) {
        super(parent, modal);
        // Must run first, because every later step reads widget fields that are null until this
        // call creates them.
        initComponents();
        
        // Passing null centres the dialog on the screen rather than over the parent. It runs after
        // pack() inside initComponents, so centring uses the final 1280 by 800 size (a 50 high
        // header plus the 750 high tab pane).
        setLocationRelativeTo(null);
        this.scrapCauseQuestions = responseScrapCauseQuestionDtoListDto;
        this.jobOrderData = jobOrder;
        
        // Registered here and removed in dispose(). While registered, onLocaleChanged() runs on every
        // locale change.
        LocaleManager.getInstance().addObserver(this);
        
        localizeLabels();
        
        // All five text fields, including the two date fields that start with preset text, get
        // their own listener pair with onlyNumber set to true.
        this.bindNumericField(true, productionIdField);
        this.bindNumericField(true, jobOrderIdField);
        this.bindNumericField(true, scrapIdField);
        this.bindNumericField(true, startDateField);
        this.bindNumericField(true, finishDateField);
        
        
        // Replaces the designer placeholders "Item 1" to "Item 4" in the material, scrap-cause,
        // stop-cause and shift combos with a single translated prompt each. The real entries for
        // those combos are loaded later or on click.
        resetComboModels();
        
        // Both combos are filled synchronously from the in-memory AppContext.panelWorkStationList
        // map, so this step makes no service call.
        loadWorkCenters();
        loadWorkStations();
        // Runs on the thread that constructs the dialog. Because shifts is still null, this call
        // triggers the first getAllShifts request.
        loadShifts();
        
        
        // Item listeners fire on both select and deselect. ensureSingleCheck acts only on a
        // select, so the deselect events it causes by clearing the other boxes end immediately and
        // do not recurse.
        shiftlyCheck.addItemListener(e -> ensureSingleCheck(shiftlyCheck));
        dailyCheck.addItemListener(e -> ensureSingleCheck(dailyCheck));
        weeklyCheck.addItemListener(e -> ensureSingleCheck(weeklyCheck));
        monthlyCheck.addItemListener(e -> ensureSingleCheck(monthlyCheck));
        
    }
    
     /**
      * Unregisters from LocaleManager first, so a locale change no longer calls onLocaleChanged() on a
      * closed dialog. shutdownNow interrupts a running task and drops any queued ones, including a
      * pending openChecklist.
      */
     @Override
    public void dispose() {
        LocaleManager.getInstance().removeObserver(this);
        // Called after the observer is removed, so no locale callback can arrive while the
        // executor is being stopped.
        this.executor.shutdownNow();
        // Runs last, so that the window is released only after the observer and the background
        // work are dealt with.
        super.dispose();
    }
    
    /**
     * Re-translates the labels and puts the four lazily loaded combos back to their translated
     * prompt, which drops any entries already loaded. The cached shifts, stopCauses and
     * scrapCauses lists are kept, so the next click refills each combo without a new fetch.
     * loadShifts sees an item count of 1 and rebuilds from its cache. The tab headers are rebuilt
     * because createTabLabel fixes its text when it creates a label.
     */
    @Override
    public void onLocaleChanged() {
        localizeLabels();
        resetComboModels();
        tabbedPane.setTabComponentAt(0, createTabLabel(0));
         tabbedPane.setTabComponentAt(1, createTabLabel(1));
    }

    /**
     * Returns the content pane as the container the Localizable contract exposes. The content pane
     * holds both the header panel and the tab pane, so it covers every widget in the dialog.
     */
    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Overwrites the designer's hard-coded English text; called from the constructor and from
     * onLocaleChanged(). Replacing the dateFilterCombo model resets its selection to the first entry,
     * last-shift.
     */
    private void localizeLabels() {
        AppContext appContext = AppContext.getInstance();
        
        setTitle(appContext.translate("filter"));
        // Locale.ROOT keeps the upper-casing independent of the default locale, so locale-specific
        // case rules, such as the Turkish dotted and dotless i, do not change the header.
        headerLabel.setText(appContext.translate("checklist-form").toUpperCase(Locale.ROOT));
        
        // The titles are still set even though createTabLabel components draw the visible headers.
        // onLocaleChanged rebuilds those components separately.
        tabbedPane.setTitleAt(0, appContext.translate("filter"));
        tabbedPane.setTitleAt(1, appContext.translate("list"));
        
        productionIdLabel.setText(appContext.translate("production-id"));
        jobOrderIdLabel.setText(appContext.translate("job-order-id"));
        
        workCenterLabel.setText(appContext.translate("select-workcenter"));
        workstationLabel.setText(appContext.translate("select-workstation"));
        shiftLabel.setText(appContext.translate("select-shift"));
        
        scrapIdLabel.setText(appContext.translate("scrap-id"));
        scrapCausesLabel.setText(appContext.translate("select-scrap-causes"));
        stopCausesLabel.setText(appContext.translate("select-stop-causes"));
        materialLabel.setText(appContext.translate("select-materials"));
        
        dateStartLabel.setText(appContext.translate("date-start"));
        dateFinishLabel.setText(appContext.translate("date-finish"));
        
        fromLabel.setText(appContext.translate("from"));
        typeLabel.setText(appContext.translate("type"));
        filterButton.setText(appContext.translate("filter"));
        // The add button shows only an icon, so its translated word goes into the tooltip instead
        // of the button text.
        addButton.setToolTipText(appContext.translate("add"));
        
        workstationCheck.setText(appContext.translate("workstation"));
        jobStartCheck.setText(appContext.translate("job-start"));
        jobEndCheck.setText(appContext.translate("job-end"));
        setupCheck.setText(appContext.translate("setup"));
        stopCheck.setText(appContext.translate("stop"));
        scrapCheck.setText(appContext.translate("scrap"));

        shiftlyCheck.setText(appContext.translate("shiftly"));
        dailyCheck.setText(appContext.translate("daily"));
        weeklyCheck.setText(appContext.translate("weekly"));
        monthlyCheck.setText(appContext.translate("monthly"));
        // The four entries are built in a fixed order (shift, day, week, month), so index 0 is
        // always last-shift after each rebuild.
        dateFilterCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
            appContext.translate("last-shift"),
            appContext.translate("last-day"),
            appContext.translate("last-week"),
            appContext.translate("last-month")
        }));
    }
    
    /**
     * Gives the material, scrap-cause, stop-cause and shift combos a fresh one-entry model holding
     * only the translated prompt. Afterwards each of these combos has an item count of exactly 1.
     * loadShifts reads that count as "only the prompt is present" and refills from its cache.
     */
    private void resetComboModels() {
        AppContext appContext = AppContext.getInstance();

        materialCombo.removeAllItems();
        materialCombo.setModel(new DefaultComboBoxModel<>(new String[]{
            appContext.translate("select-materials")
        }));
        
        scrapCausesCombo.removeAllItems();
        scrapCausesCombo.setModel(new DefaultComboBoxModel<>(new String[]{
            appContext.translate("select-scrap-causes")
        }));

        stopCausesCombo.removeAllItems();
        stopCausesCombo.setModel(new DefaultComboBoxModel<>(new String[]{
            appContext.translate("select-stop-causes")
        }));
        
        shiftCombo.removeAllItems();
        shiftCombo.setModel(new DefaultComboBoxModel<>(new String[]{
            appContext.translate("select-shift")
        }));
        
        // Requests a redraw and a new layout pass for each combo, so the replaced models show at
        // once.
        shiftCombo.repaint();
        shiftCombo.revalidate();
        stopCausesCombo.repaint();
        stopCausesCombo.revalidate();
        scrapCausesCombo.repaint();
        scrapCausesCombo.revalidate();
        materialCombo.repaint();
        materialCombo.revalidate();
    }
    
  
    
    /**
     * Cache for loadStopCauses. It stays null until a fetch succeeds. It is written on the
     * executor thread and read later inside the invokeLater lambda on the EDT.
     */
    List<ResponseStopCausesFilterListDto> stopCauses = null;
    /**
     * Cache for loadShifts. It stays null until getAllShifts returns without throwing, and it is
     * never cleared after that.
     */
    List<ShiftInfo> shifts = null;
    /**
     * Fetches shifts once. When shifts is already set and the combo holds more than its placeholder,
     * the call does nothing; otherwise the combo is refilled from the cache. If getAllShifts throws,
     * shifts stays null and the next click on the combo retries.
     * Entries are "shiftId - name", the format openChecklist parses.
     */
    private void loadShifts() {
        try {
            // Example: on the first call shifts is null, so the list is fetched. On a later click,
            // with shifts set and the combo holding a prompt plus three shifts (4 items), nothing
            // happens. After onLocaleChanged the count is 1, so the combo is rebuilt from the
            // cached list without a fetch.
            if(shifts == null || shiftCombo.getItemCount() <= 1) {
                // Load shifts from the repository
                if(shifts == null) {
                    // When this call comes from the shift combo's click handler it runs on the
                    // EDT, unlike the three loaders that go through the executor.
                    shifts = productionRepository.getAllShifts();
                }

                // Clear existing items in the combo box
                shiftCombo.removeAllItems();

                // Add a default item to the combo box
                shiftCombo.addItem(AppContext.getInstance().translate("select-shift"));

                // A null result from getAllShifts makes this loop throw, and the catch below
                // prints the error. In that case shifts stays null and the combo keeps only its
                // prompt, so the next click fetches again.
                for (ShiftInfo shiftDto : shifts) {
                    // Entries are built as id, separator, name. For example, shift 3 named Night
                    // becomes "3 - Night", and openChecklist later reads the text before the first
                    // " - " as the id.
                    shiftCombo.addItem(shiftDto.getShiftId() + " - " + shiftDto.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on the executor thread, submitted by onStopCausesClicked. It builds a request for page
     * 1 with up to 10000 entries for the current plant and panel, and calls the service only while
     * stopCauses is null. The combo is rebuilt on every click, even when the list comes from the
     * cache. If filterStopCauses throws an IOException, the error is printed, stopCauses stays
     * null, the combo is left as it was, and the next click tries again.
     */
    private void loadStopCauses()  {
        RequestStopCausesFilterDto filter = new RequestStopCausesFilterDto();
        filter.setPageNumber(1);
        // Everything is requested as a single page of up to 10000 rows, so stop causes beyond that
        // count would not appear.
        filter.setPageSize(10000);
        filter.setPlantId(AppContext.getInstance().getPlantId());
        filter.setPanelId(AppContext.getInstance().getPanelId());

        try {
            if(stopCauses == null) {
                stopCauses = StopService.getInstance().filterStopCauses(filter).getContent();
            }
            
            // Swing components are updated on the EDT through invokeLater. The lambda reads the
            // stopCauses field when it runs, not a copy taken at submit time.
            SwingUtilities.invokeLater(() -> {
             stopCausesCombo.removeAllItems();
            stopCausesCombo.addItem(AppContext.getInstance().translate("select-stop-causes"));
            for (ResponseStopCausesFilterListDto dto : stopCauses) {
                // For example, stop cause 12 named Jam becomes "12 - Jam", with the prompt kept at
                // index 0.
                stopCausesCombo.addItem(dto.getStopCauseId() + " - " + dto.getStopCauseName());
            }
            });

        } catch (IOException e1) {
            e1.printStackTrace();

        }
    }
    
     /**
      * Cache for loadScrapCauses. It stays null until the first getScrapCauses call returns, and
      * it is never cleared after that.
      */
     List<ResponseScrapCauseDto> scrapCauses = null;
    /**
     * Follows the same pattern as loadStopCauses. It runs on the executor thread and sends a
     * page-1 request of up to 10000 rows for the current plant and panel. It fetches only while
     * scrapCauses is null, and it rebuilds the combo on the EDT on every click.
     */
    private void loadScrapCauses() {
        RequestScrapCauseFilterDto scrapFilter = new RequestScrapCauseFilterDto();
        scrapFilter.setPageNumber(1);
        scrapFilter.setPageSize(10000);
        scrapFilter.setPlantId(AppContext.getInstance().getPlantId());
        scrapFilter.setPanelId(AppContext.getInstance().getPanelId());

      
        
        if(scrapCauses == null) {
            scrapCauses = ScrapWebService.getInstance().getScrapCauses(scrapFilter);
        }
        
        // The combo update is posted to the EDT because this method runs on the executor thread.
        SwingUtilities.invokeLater(() -> {
        scrapCausesCombo.removeAllItems();
        scrapCausesCombo.addItem(AppContext.getInstance().translate("select-scrap-causes"));
        for (ResponseScrapCauseDto dto : scrapCauses) {
            scrapCausesCombo.addItem(dto.getScrapCauseId() + " - " + dto.getScrapCauseName());
        }
        });
    }
    
    /**
     * Rebuilds the combo from scratch, with the prompt at index 0 followed by one "id - name"
     * entry per workstation in the map. openChecklist accepts a selection only if it contains " -
     * ", and then parses the text before the separator as an Integer.
     */
    private void loadWorkStations() {
        workStationCombo.removeAllItems();
        workStationCombo.addItem(AppContext.getInstance().translate("select-workstation"));

        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            // For example, workstation 7 named Press 2 gives "7 - Press 2", which openChecklist
            // turns into workstation id 7.
            workStationCombo.addItem(String.valueOf(workStationDto.getWorkStationId()) + " - " + workStationDto.getWorkStationName());
        }
    }
    
    /**
     * Iterates the same workstation map as loadWorkStations and adds one entry for each
     * workstation. A work center shared by several workstations therefore appears once for each of
     * them.
     */
    private void loadWorkCenters() {
        workCenterCombo.removeAllItems();
        workCenterCombo.addItem(AppContext.getInstance().translate("select-workcenter"));

        for (WorkStationDto2 ws : AppContext.panelWorkStationList.values()) {
            workCenterCombo.addItem(ws.getWorkCenterId() + " - " + ws.getWorkCenterName());
        }
    }
    
    /**
     * Runs on the executor thread, submitted by onMaterialClicked, and rebuilds from the registry
     * on every click without caching. For each job order that has operation detail, it adds the
     * produced stocks and then the used stocks. The LinkedHashSet drops repeated "id - name"
     * strings and keeps first-seen order. Example: job A produces "5 - Bolt" and uses "9 - Steel",
     * and job B uses "9 - Steel"; the combo then shows the prompt, "5 - Bolt", "9 - Steel".
     */
    private void loadMaterials() {
        LinkedHashSet<String> items = new LinkedHashSet<>();

        Collection<JobOrder> jobOrders = JobOrderRegistry.getInstance().getOperations();

        for (JobOrder jobOrder : jobOrders) {

            // Job orders without operation detail add nothing. Null produce or use lists are
            // skipped individually below.
            if (jobOrder.getJobOrderOperationDetailDto() == null) {
                continue;
            }

            JobOrderOperationDto detail = jobOrder.getJobOrderOperationDetailDto();

          
            if (detail.getJobOrderStockProduceList() != null) {
                for (JobOrderStockDto p : detail.getJobOrderStockProduceList()) {
                    items.add(p.getStockId() + " - " + p.getStockName());
                }
            }

         
            if (detail.getJobOrderStockUseList() != null) {
                for (JobOrderStockDto stock : detail.getJobOrderStockUseList()) {
                    items.add(stock.getStockId() + " - " + stock.getStockName());
                }
            }
        }

        // Güncelleme işlemini EDT’de yap
        javax.swing.SwingUtilities.invokeLater(() -> {
            // The set is complete before this task is posted, so the EDT adds the final list after
            // the prompt in a single pass.
            materialCombo.removeAllItems();
            materialCombo.addItem(AppContext.getInstance().translate("select-materials"));
            for (String s : items) {
                materialCombo.addItem(s);
            }
        });
    }
    
    // ------- NUMERIC INPUT FIELD START------------
    private void bindNumericField(boolean onlyNumber, JTextField textField) {
        // Every bound field gets its own new listener pair, built with this dialog and the
        // onlyNumber flag.
        this.numericActionListener = new TextFieldActionListener(this, onlyNumber);
        this.numericMouseListener = new NumericMouseAdapter(this, onlyNumber);
        textField.addActionListener(this.numericActionListener);
        textField.addMouseListener(this.numericMouseListener);

    }
    // ------- NUMERIC INPUT FIELD END------------
    
    private static class WatermarkPanel extends JPanel {

        /**
         * Loaded from the classpath once for each panel instance, and drawn on every repaint.
         */
        private final ImageIcon watermarkIcon;
        /**
         * Used as the alpha of a SRC_OVER composite, so the image is blended at 20 percent
         * strength over the panel background.
         */
        private final float opacity;

        /**
         * Both fields are fixed here, so every WatermarkPanel draws the same image at the same
         * opacity.
         */
        public WatermarkPanel() {
            this.watermarkIcon = new ImageIcon(getClass().getResource("/com/bellerel/image/checklist-watermark-256.png"));
            this.opacity = 0.20f;
        }
        
        /**
         * The superclass call paints the opaque background first. The image is then drawn centred
         * on top of it, so the watermark sits behind the child widgets, which are painted
         * afterwards.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Drawing on a copy keeps the changed composite from leaking into later painting that
            // uses g. The copy is released by the dispose call at the end.
            Graphics2D g2d = (Graphics2D) g.create();

            // Transparanlık ayarla (0.0f – 1.0f)
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));

            // Logoyu ortala
            Image image = watermarkIcon.getImage();
            int iconWidth = image.getWidth(this);
            int iconHeight = image.getHeight(this);
            // Integer division centres the image. For example, in a 1280 by 660 panel an image 256
            // pixels square lands at x = 512, y = 202. An image larger than the panel gets a
            // negative offset and is cropped equally on both sides.
            int x = (getWidth() - iconWidth) / 2;
            int y = (getHeight() - iconHeight) / 2;

            g2d.drawImage(image, x, y, this);
            g2d.dispose();
        }
    }
    /**
     * Builds the tab header for index 0 (filter) or 1 (list); any other index returns null. The
     * text is translated when the label is created, which is why onLocaleChanged() builds new labels.
     */
    private JLabel createTabLabel(int index)  {
        JLabel label = null;

        AppContext appContext = AppContext.getInstance();

        if (index == 0) {
            label = new JLabel(appContext.translate("filter"), new ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png")),
                    SwingConstants.LEFT);

        }

        if (index == 1) {
            label = new JLabel(appContext.translate("list"), new ImageIcon(getClass().getResource("/com/bellerel/image/list-40.png")),
                    SwingConstants.LEFT);
        }

        if (label != null) {
            // Bold Tahoma 18 is the same font initComponents gives the tab pane, so the custom
            // header matches it.
            label.setFont(new Font("Tahoma", Font.BOLD, 18));
        }

        return label;
    }
    
        /**
         * Runs on the executor thread, not the EDT, because onAddClicked submits it there. The
         * question request therefore does not block the UI, and the submit dialog is opened
         * through invokeLater. The checks run in this order: logged-in employee, optional shift,
         * period flags, required workstation, at least one period. Any exception, including a
         * NumberFormatException from an id prefix, is printed and shown, and the method ends
         * without opening a dialog.
         */
        private void openChecklist() {
        try {

            // The employee check comes first, so without a logged-in employee no other selection
            // is validated.
            if (AppContext.getInstance().getCurrentModeEmployee() == null) {
                MessageDialogs.showMessageWithReport(null,
                        AppContext.getInstance().translate("please-first-login"), JOptionPane.WARNING_MESSAGE, null
                );
                return;
            }

   
            // The filter starts with only the plant id. The shift, period flags and workstation
            // are added below as each one is read.
            RequestScrapCauseQuestionFilterDto questionFilter = new RequestScrapCauseQuestionFilterDto();
            questionFilter.setPlantId(AppContext.getInstance().getPlantId());
            
            
            // The shift is optional. The prompt entry, or anything without " - ", leaves the shift
            // id unset instead of stopping the method.
            String selectedShift = (String) shiftCombo.getSelectedItem();
            if (selectedShift != null && !selectedShift.isEmpty() && selectedShift.contains(" - ")) {
                // Only the text before the first " - " is parsed. "3 - Night" gives 3, and "3 -
                // Night - B" also gives 3. A non-numeric prefix throws NumberFormatException,
                // which the catch below reports.
                Integer shiftId = Integer.valueOf(selectedShift.split(" - ")[0]);
                questionFilter.setShiftId(shiftId);
            } 
            
            // Each flag is set only when its box is checked, and unchecked boxes leave the DTO
            // defaults. ensureSingleCheck keeps at most one box selected, so at most one of these
            // flags is set.
            if (shiftlyCheck.isSelected()) {
                questionFilter.setShiftlyCheck(true);
            }

            if (dailyCheck.isSelected()) {
                questionFilter.setDailyCheck(true);
            }
            if (weeklyCheck.isSelected()) {
                questionFilter.setWeeklyCheck(true);
            }
            if (monthlyCheck.isSelected()) {
                questionFilter.setMonthlyCheck(true);
            }
            
            // The workstation is required. Because this check runs before the period check, a user
            // who has chosen neither sees only the workstation warning.
            String selectedWorkstation = (String) workStationCombo.getSelectedItem();
            if (selectedWorkstation == null || selectedWorkstation.isEmpty() || !selectedWorkstation.contains(" - ")) {
                MessageDialogs.showMessageWithReport(null,
                        AppContext.getInstance().translate("please-select-workstation-first"), JOptionPane.WARNING_MESSAGE, null
                );
                return;
            } 
         
            // For example, "7 - Press 2" gives 7. Integer.valueOf never returns null, so the
            // filter always carries a workstation id from here on.
            Integer workstationId = Integer.valueOf(selectedWorkstation.split(" - ")[0]);
            questionFilter.setWorkStationId(workstationId);
            
            // Reached only with a valid workstation. The question request is made only when at
            // least one period box is checked.
            if (!monthlyCheck.isSelected() && !weeklyCheck.isSelected() && !dailyCheck.isSelected() && !shiftlyCheck.isSelected()) {
               MessageDialogs.showMessageWithReport(null,
                       AppContext.getInstance().translate("please-select-period-first"), JOptionPane.WARNING_MESSAGE, null
                );
               return;
            } 

            // A remote call made on the executor thread, so the dialog stays responsive while it
            // runs.
            List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto = ScrapCauseQuestionService.getInstance().getQuestions(questionFilter);
  
            // A null or empty result shows the no-checklist-question warning instead of opening
            // the submit dialog.
            if (responseScrapCauseQuestionDtoListDto != null && !responseScrapCauseQuestionDtoListDto.isEmpty()) {
                responseScrapCauseQuestionDtoListDto.forEach(dto -> {
                    // The workstation id is always set by this point, so every question gets that
                    // id as tempId and is marked as coming from the workstation form.
                    if (questionFilter.getWorkStationId() != null) {
                        dto.setTempId(questionFilter.getWorkStationId());
                        dto.setFromWorkStationForm(true);
                      
                    }

                    // The chosen period is copied onto each question as well as onto the filter,
                    // so the submit dialog sees it for every item.
                    if (shiftlyCheck.isSelected()) {
                        dto.setShiftlyCheck(true);
                    }
                    if (dailyCheck.isSelected()) {
                        dto.setDailyCheck(true);
                    }
                    if (weeklyCheck.isSelected()) {
                        dto.setWeeklyCheck(true);
                    }
                    if (monthlyCheck.isSelected()) {
                        dto.setMonthlyCheck(true);
                    }
                    
                });
              
                // The submit dialog is created on the EDT with this dialog as its parent and modal
                // set to true. With modal true, setVisible(true) returns only after the submit
                // dialog is hidden.
                SwingUtilities.invokeLater(() -> {
                    ChecklistSubmitDialog checkListSubmitDialog = new ChecklistSubmitDialog(this, true,
                            responseScrapCauseQuestionDtoListDto, null, new Date());
                    checkListSubmitDialog.setVisible(true);
                    checkListSubmitDialog.toFront();
                    checkListSubmitDialog.requestFocus();
                });
            } else {
                MessageDialogs.showMessageWithReport(null,
                        AppContext.getInstance().translate("no-checklist-question"), JOptionPane.WARNING_MESSAGE, null
                );
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Falls back to toString() when the exception has no message, so the user always sees
            // at least the exception class name.
            MessageDialogs.showMessageWithReport(null, ex.getMessage() == null ? ex.toString() : ex.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
        }

    }
        
    /**
     * Makes the four period boxes behave like a radio group that can also be left empty. When the
     * given box becomes selected, the other three are cleared. Their own listeners then receive a
     * deselect and do nothing. Deselecting a box directly clears nothing, so zero selected boxes
     * is allowed. Example: with weekly checked, checking daily clears weekly and leaves only daily
     * selected.
     */
    private void ensureSingleCheck(JCheckBox selectedCheckBox) {
        if (selectedCheckBox.isSelected()) {
            if (selectedCheckBox != shiftlyCheck) {
                shiftlyCheck.setSelected(false);
            }
            if (selectedCheckBox != dailyCheck) {
                dailyCheck.setSelected(false);
            }
            if (selectedCheckBox != weeklyCheck) {
                weeklyCheck.setSelected(false);
            }
            if (selectedCheckBox != monthlyCheck) {
                monthlyCheck.setSelected(false);
            }
        }
    }
        
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured. The plain panels assigned to
        // informationPanel and backgroundPanel here are replaced by WatermarkPanel instances
        // further down.
        headerPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        tabbedPane = new javax.swing.JTabbedPane();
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
        workCenterLabel = new javax.swing.JLabel();
        dateFinishLabel = new javax.swing.JLabel();
        finishDateField = new javax.swing.JTextField();
        workCenterCombo = new javax.swing.JComboBox<>();
        workStationCombo = new javax.swing.JComboBox<>();
        dateFilterCombo = new javax.swing.JComboBox<>();
        addButton = new javax.swing.JButton();
        shiftlyCheck = new javax.swing.JCheckBox();
        monthlyCheck = new javax.swing.JCheckBox();
        dailyCheck = new javax.swing.JCheckBox();
        weeklyCheck = new javax.swing.JCheckBox();
        materialCombo = new javax.swing.JComboBox<>();
        scrapCausesCombo = new javax.swing.JComboBox<>();
        stopCausesLabel = new javax.swing.JLabel();
        stopCausesCombo = new javax.swing.JComboBox<>();
        scrapCheck = new javax.swing.JCheckBox();
        stopCheck = new javax.swing.JCheckBox();
        setupCheck = new javax.swing.JCheckBox();
        jobEndCheck = new javax.swing.JCheckBox();
        jobStartCheck = new javax.swing.JCheckBox();
        workstationCheck = new javax.swing.JCheckBox();
        fromLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        shiftLabel = new javax.swing.JLabel();
        shiftCombo = new javax.swing.JComboBox<>();
        backgroundPanel = new javax.swing.JPanel();

        // A window close goes through dispose(), so the override above also runs for a system
        // close request, not only for the close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Filter");
        // setUndecorated must be called before the dialog becomes displayable, which pack() at the
        // end of this method makes it. Without a title bar, closeButton is the visible way to
        // close the dialog.
        setUndecorated(true);
        setResizable(false);
        // AbsoluteLayout places each child at the fixed x, y, width and height given in its
        // AbsoluteConstraints, so the whole form is laid out for a 1280 pixel wide window.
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
        // The header label spans the full 1280 pixel width. The close button added below at x 1230
        // with width 50 sits over its right end.
        headerPanel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        closeButton.setBackground(new java.awt.Color(0, 51, 51));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setName("btnClose"); // NOI18N
        // Leads to onCloseClicked, which posts dispose() to the EDT.
        closeButton.addActionListener(this::onCloseClicked);
        headerPanel.add(closeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1230, 0, 50, 50));

        getContentPane().add(headerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        tabbedPane.setBackground(new java.awt.Color(0, 51, 51));
        tabbedPane.setForeground(new java.awt.Color(30, 30, 30));
        tabbedPane.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        tabbedPane.setMinimumSize(new java.awt.Dimension(1280, 800));
        tabbedPane.setName("tabPane"); // NOI18N
        tabbedPane.setOpaque(true);
        tabbedPane.setPreferredSize(new java.awt.Dimension(1280, 800));

  
      

        // Replaces the plain panel created above so the filter tab paints the watermark. All the
        // settings that follow apply to this new instance.
        informationPanel = new WatermarkPanel();
        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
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
        // These preset texts are only the initial field values. Nothing in this class reads them
        // back.
        startDateField.setText("01.01.2023");
        startDateField.setName("txtFldStartDate"); // NOI18N
        informationPanel.add(startDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 460, 200, 50));

        scrapIdLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapIdLabel.setForeground(new java.awt.Color(255, 204, 51));
        scrapIdLabel.setText("Scrap ID");
        scrapIdLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        scrapIdLabel.setName("lblScrapId"); // NOI18N
        informationPanel.add(scrapIdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 360, 300, 60));

        scrapIdField.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapIdField.setName("txtFldScrapId"); // NOI18N
        // Enter in the scrap id field calls onScrapIdEntered, in addition to the numeric listener
        // the constructor attaches.
        scrapIdField.addActionListener(this::onScrapIdEntered);
        informationPanel.add(scrapIdField, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 360, 300, 60));

        dateStartLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateStartLabel.setForeground(new java.awt.Color(255, 255, 255));
        dateStartLabel.setText("Date Start");
        dateStartLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        dateStartLabel.setName("lblDateStart"); // NOI18N
        informationPanel.add(dateStartLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 400, 200, 50));

        filterButton.setBackground(new java.awt.Color(255, 204, 0));
        filterButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        filterButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png"))); // NOI18N
        filterButton.setText("Filter");
        filterButton.setName("btnFilter"); // NOI18N
        filterButton.addActionListener(this::onFilterClicked);
        informationPanel.add(filterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(960, 590, 200, 70));

        workCenterLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        workCenterLabel.setForeground(new java.awt.Color(255, 204, 51));
        workCenterLabel.setText("Workcenter");
        workCenterLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        workCenterLabel.setName("lblWorkCenter"); // NOI18N
        informationPanel.add(workCenterLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 300, 60));

        dateFinishLabel.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        dateFinishLabel.setForeground(new java.awt.Color(255, 255, 255));
        dateFinishLabel.setText("Date Finish");
        dateFinishLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        dateFinishLabel.setName("lblDateFinish"); // NOI18N
        informationPanel.add(dateFinishLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 400, 200, 50));

        finishDateField.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        finishDateField.setText("01.01.2024");
        finishDateField.setName("txtFldFinishDate"); // NOI18N
        informationPanel.add(finishDateField, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 460, 200, 50));

        workCenterCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // The placeholder items are replaced by loadWorkCenters in the constructor. The
        // workstation combo's placeholders are replaced by loadWorkStations in the same way.
        workCenterCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        workCenterCombo.setName("cbWorkcenter"); // NOI18N
        informationPanel.add(workCenterCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 150, 300, 60));

        workStationCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        workStationCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        workStationCombo.setName("cbWorkstation"); // NOI18N
        informationPanel.add(workStationCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 220, 300, 60));

        dateFilterCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Last Shift", "Last Day", "Last Week", "Last Month" }));
        dateFilterCombo.setName("cbDateFilter"); // NOI18N
        informationPanel.add(dateFilterCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 520, 420, 50));

        addButton.setBackground(new java.awt.Color(0, 102, 204));
        addButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/add-notification-40.png"))); // NOI18N
        addButton.setName("btnAdd"); // NOI18N
        // Pressing the button queues openChecklist on the executor rather than running it on the
        // EDT.
        addButton.addActionListener(this::onAddClicked);
        informationPanel.add(addButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1170, 590, 100, 70));

        // The radio-like behaviour of the period boxes comes from the item listeners the
        // constructor adds after this method returns.
        shiftlyCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        shiftlyCheck.setForeground(new java.awt.Color(255, 255, 255));
        shiftlyCheck.setText("Shiftly");
        shiftlyCheck.setName("checkBoxShiftly"); // NOI18N
        informationPanel.add(shiftlyCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 40, 120, 50));

        monthlyCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        monthlyCheck.setForeground(new java.awt.Color(255, 255, 255));
        monthlyCheck.setText("Monthly");
        monthlyCheck.setName("checkBoxMonthly"); // NOI18N
        informationPanel.add(monthlyCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 190, 120, 50));

        dailyCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        dailyCheck.setForeground(new java.awt.Color(255, 255, 255));
        dailyCheck.setText("Daily");
        dailyCheck.setName("checkBoxDaily"); // NOI18N
        informationPanel.add(dailyCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 90, 120, 50));

        weeklyCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        weeklyCheck.setForeground(new java.awt.Color(255, 255, 255));
        weeklyCheck.setText("Weekly");
        weeklyCheck.setName("checkBoxWeekly"); // NOI18N
        weeklyCheck.addActionListener(this::onWeeklyToggled);
        informationPanel.add(weeklyCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(1120, 140, 120, 50));

        materialCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        // Replaced by the material prompt in resetComboModels, and filled with real entries only
        // after a click on the combo.
        materialCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        materialCombo.setName("cbMaterial"); // NOI18N
        // A click on the combo queues loadMaterials on the executor. The scrap-cause and
        // stop-cause combos below follow the same pattern, while the shift combo loads directly on
        // the EDT.
        materialCombo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onMaterialClicked(evt);
            }
        });
        informationPanel.add(materialCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 570, 300, 60));

        scrapCausesCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        scrapCausesCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        scrapCausesCombo.setName("cbScrapCauses"); // NOI18N
        scrapCausesCombo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onScrapCausesClicked(evt);
            }
        });
        informationPanel.add(scrapCausesCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 430, 300, 60));

        stopCausesLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        stopCausesLabel.setForeground(new java.awt.Color(255, 204, 51));
        stopCausesLabel.setText("Stop Causes");
        stopCausesLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        stopCausesLabel.setName("lblStopCauses"); // NOI18N
        informationPanel.add(stopCausesLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 500, 300, 60));

        stopCausesCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        stopCausesCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        stopCausesCombo.setName("cbStopCauses"); // NOI18N
        stopCausesCombo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onStopCausesClicked(evt);
            }
        });
        informationPanel.add(stopCausesCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 500, 300, 60));

        scrapCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        scrapCheck.setForeground(new java.awt.Color(255, 255, 255));
        scrapCheck.setText("Scrap");
        scrapCheck.setName("checkBoxScrap"); // NOI18N
        informationPanel.add(scrapCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 290, 160, 50));

        stopCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        stopCheck.setForeground(new java.awt.Color(255, 255, 255));
        stopCheck.setText("Stop");
        stopCheck.setName("checkBoxStop"); // NOI18N
        // Leads to onStopToggled, whose body is empty, so toggling this box has no effect of its
        // own.
        stopCheck.addActionListener(this::onStopToggled);
        informationPanel.add(stopCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 240, 160, 50));

        setupCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        setupCheck.setForeground(new java.awt.Color(255, 255, 255));
        setupCheck.setText("Setup");
        setupCheck.setName("checkBoxSetup"); // NOI18N
        informationPanel.add(setupCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 190, 160, 50));

        jobEndCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jobEndCheck.setForeground(new java.awt.Color(255, 255, 255));
        jobEndCheck.setText("Job End");
        jobEndCheck.setName("checkBoxJobEnd"); // NOI18N
        informationPanel.add(jobEndCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 140, 160, 50));

        jobStartCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jobStartCheck.setForeground(new java.awt.Color(255, 255, 255));
        jobStartCheck.setText("Job Start");
        jobStartCheck.setName("checkBoxJobStart"); // NOI18N
        informationPanel.add(jobStartCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 90, 160, 50));

        workstationCheck.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        workstationCheck.setForeground(new java.awt.Color(255, 255, 255));
        workstationCheck.setText("Workstation");
        workstationCheck.setName("checkBoxWorkstation"); // NOI18N
        workstationCheck.addActionListener(this::onWorkstationToggled);
        informationPanel.add(workstationCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(870, 40, 160, 50));

        fromLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        fromLabel.setForeground(new java.awt.Color(255, 204, 51));
        fromLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fromLabel.setText("From ");
        fromLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        fromLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        fromLabel.setName("lblFrom"); // NOI18N
        // This bordered label, 200 by 340, is drawn as a frame around the six source checkboxes.
        // Its title sits at the top because of the TOP vertical alignment.
        informationPanel.add(fromLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(850, 10, 200, 340));

        typeLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        typeLabel.setForeground(new java.awt.Color(255, 204, 51));
        typeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        typeLabel.setText("Type");
        typeLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        typeLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
        typeLabel.setName("lblType"); // NOI18N
        // This label frames the four period checkboxes in the same way, 160 by 270 at x 1100.
        informationPanel.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 10, 160, 270));

        shiftLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        shiftLabel.setForeground(new java.awt.Color(255, 204, 51));
        shiftLabel.setText("Shift");
        shiftLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(153, 153, 153), 1, true));
        shiftLabel.setName("lblShift"); // NOI18N
        informationPanel.add(shiftLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 300, 60));

        shiftCombo.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        shiftCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        shiftCombo.setName("cbShift"); // NOI18N
        shiftCombo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onShiftClicked(evt);
            }
        });
        informationPanel.add(shiftCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 290, 300, 60));

      
        // addTab registers the title and icon. setTabComponentAt then replaces how the header is
        // drawn with the label built by createTabLabel.
        tabbedPane.addTab("Filter", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png")), informationPanel); // NOI18N
        tabbedPane.setTabComponentAt(0, createTabLabel(0));
        
          // Replaces the plain list-tab panel with a WatermarkPanel. It has no child widgets, so
          // only the watermark shows on that tab.
          backgroundPanel = new WatermarkPanel();

        backgroundPanel.setBackground(new java.awt.Color(0, 51, 51));
        backgroundPanel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backgroundPanel.setMinimumSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setName("pnlBackround"); // NOI18N
        backgroundPanel.setPreferredSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        tabbedPane.addTab("List", new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/list-40.png")), backgroundPanel); // NOI18N
        tabbedPane.setTabComponentAt(1, createTabLabel(1));
        // Placed at y 50, just below the 50 pixel header. Its height of 750 brings the dialog to
        // 800 in total.
        getContentPane().add(tabbedPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1280, 750));
        tabbedPane.getAccessibleContext().setAccessibleName("Filter");

        // pack() sizes the dialog from the preferred sizes and makes it displayable. The
        // constructor then centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Calls loadShifts directly on the EDT. A first fetch, or a retry after a failure, therefore
     * happens on the UI thread.
     */
    private void onShiftClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onShiftClicked
        loadShifts();
    }//GEN-LAST:event_onShiftClicked

    private void onWeeklyToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onWeeklyToggled
    }//GEN-LAST:event_onWeeklyToggled

    private void onWorkstationToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onWorkstationToggled
    }//GEN-LAST:event_onWorkstationToggled

    private void onStopToggled(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onStopToggled
    }//GEN-LAST:event_onStopToggled

    private void onScrapIdEntered(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onScrapIdEntered
    }//GEN-LAST:event_onScrapIdEntered

    private void onMaterialClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onMaterialClicked
        // Each click queues another load behind any task already running on the single executor
        // thread.
        executor.submit((Runnable)this::loadMaterials);
    }//GEN-LAST:event_onMaterialClicked

    private void onStopCausesClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onStopCausesClicked
         // Repeated clicks queue repeated rebuilds. After the first successful fetch each rebuild
         // uses the cached list.
         executor.submit((Runnable)this::loadStopCauses);
    }//GEN-LAST:event_onStopCausesClicked

    private void onScrapCausesClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onScrapCausesClicked
        // Queued like the stop-cause load. The service is called only while scrapCauses is still
        // null.
        executor.submit((Runnable)this::loadScrapCauses);
    }//GEN-LAST:event_onScrapCausesClicked

    private void onFilterClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onFilterClicked
    }//GEN-LAST:event_onFilterClicked

    private void onCloseClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseClicked
        // Posting dispose() to the EDT lets the current button event finish before the dialog is
        // torn down.
        SwingUtilities.invokeLater(this::dispose);
    }//GEN-LAST:event_onCloseClicked

    private void onAddClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onAddClicked
        // Repeated presses queue one openChecklist per press. The queued calls run one after
        // another, and each can open its own submit dialog.
        executor.submit((Runnable)this::openChecklist);
    }//GEN-LAST:event_onAddClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JCheckBox dailyCheck;
    /**
     * Its model is rebuilt by localizeLabels on every locale change, which resets the selection to
     * the first entry.
     */
    private javax.swing.JComboBox<String> dateFilterCombo;
    private javax.swing.JLabel dateFinishLabel;
    private javax.swing.JLabel dateStartLabel;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JButton filterButton;
    private javax.swing.JTextField finishDateField;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel informationPanel;
    private javax.swing.JCheckBox jobEndCheck;
    private javax.swing.JTextField jobOrderIdField;
    private javax.swing.JLabel jobOrderIdLabel;
    private javax.swing.JCheckBox jobStartCheck;
    /**
     * Filled only by loadMaterials after a click. Otherwise it holds just the prompt set by
     * resetComboModels.
     */
    private javax.swing.JComboBox<String> materialCombo;
    private javax.swing.JLabel materialLabel;
    private javax.swing.JCheckBox monthlyCheck;
    private javax.swing.JTextField productionIdField;
    private javax.swing.JLabel productionIdLabel;
    private javax.swing.JCheckBox scrapCheck;
    private javax.swing.JComboBox<String> scrapCausesCombo;
    private javax.swing.JLabel scrapCausesLabel;
    private javax.swing.JTextField scrapIdField;
    private javax.swing.JLabel scrapIdLabel;
    /**
     * Read by openChecklist. Index 0 is the translated prompt, and later entries are "shiftId -
     * name".
     */
    private javax.swing.JComboBox<String> shiftCombo;
    private javax.swing.JLabel shiftLabel;
    /**
     * The four period boxes share ensureSingleCheck. openChecklist requires one of them to be
     * selected.
     */
    private javax.swing.JCheckBox shiftlyCheck;
    private javax.swing.JCheckBox setupCheck;
    private javax.swing.JComboBox<String> stopCausesCombo;
    private javax.swing.JLabel stopCausesLabel;
    private javax.swing.JCheckBox stopCheck;
    private javax.swing.JTextField startDateField;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JCheckBox weeklyCheck;
    /**
     * Holds one "id - name" entry per workstation from the panel map, so work center names can
     * repeat.
     */
    private javax.swing.JComboBox<String> workCenterCombo;
    private javax.swing.JLabel workCenterLabel;
    /**
     * Its selection is required by openChecklist, which parses the id before " - " into the
     * question filter.
     */
    private javax.swing.JComboBox<String> workStationCombo;
    private javax.swing.JCheckBox workstationCheck;
    private javax.swing.JLabel workstationLabel;
    // End of variables declaration//GEN-END:variables
}
