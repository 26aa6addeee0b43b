/*
 * Lets the operator pick a workstation from a paged table of workstations, filtered by plant and
 * name, and store it as the application's current workstation. The constructor builds the widgets,
 * registers for locale changes, loads data and then applies translated texts. loadData builds the
 * paged table once when a database connection exists, fills the read-only current id and name
 * fields and the plant combo box, and then runs applySearch, which pushes the plant id and name
 * filter into the page model and refreshes it. The up and down buttons move the row selection.
 * Select & save reads the id and name of the selected model row, asks for confirmation, updates
 * the shared AppContext, saves properties and asks the parent MainForm to close.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.WorkStationPageModel;
import com.bellerel.desktop.service2.PlantService;
import com.bellerel.dto.plant.PlantDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.sql.Connection;
import java.util.List;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Localizable so LocaleManager can call onLocaleChanged. getFontContainer hands back
 * the panel itself.
 */
public class WorkstationSelectionPanel2 extends javax.swing.JPanel  implements Localizable{
    Logger logger = LoggerFactory.getLogger(WorkstationSelectionPanel2.class);
    /**
     * Used as the owner for the text-field listeners and cast to MainForm after a confirmed save.
     * If it is another frame type, the cast fails inside onSelectSave's try block and the error is
     * reported by its catch.
     */
    private JFrame parentFrame;
    
    /**
     * These three messages are filled only by applyTranslations and are shown by the button
     * handlers' dialogs, so they follow the current locale.
     */
    private String databaseAlertMessage;
    private String confirmWorkstationMessage;
    private String workstationNotSelectedMessage;
    AppContext appSession  = AppContext.getInstance();
    
    
    /**
     * Stays null until loadData runs with a database connection. onSearchClicked uses null here to
     * mean the table was never built.
     */
    PaginationPanel<WorkStationDto2> tablePager;
    /**
     * Holds the plant id and the workstation-name filter. applySearch sets both before each
     * refresh.
     */
    WorkStationPageModel pagedQueryModel;
    JTable table;
    ObjectTableModel<WorkStationDto2> pagedTableModel;
    /**
     * Plants as loaded by PlantService. The combo box stores only their names, so this list maps a
     * selected name back to a plant id.
     */
    private List<PlantDto> plants;

    

    /**
     * Re-sets every translated label and button text and re-reads the cached dialog messages.
     * errorLabel is not touched here; its text is set only in the constructor.
     */
    void applyTranslations() {
        /** localizable texts */        
        
        // Title
        titleLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblWorkStationSelection"));

        nameLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblName"));
        idLabel.setText(AppContext.getInstance().translate("mainSetUpForm_lblId"));
        searchButton.setText(AppContext.getInstance().translate("search"));
        upButton.setText(AppContext.getInstance().translate("up"));
        downButton.setText(AppContext.getInstance().translate("down"));
        selectSaveButton.setText(AppContext.getInstance().translate("mainSetUpForm_btn_SelectSave"));
        
        databaseAlertMessage = AppContext.getInstance().translate("mainSetUpForm_databaseAlert");
        confirmWorkstationMessage = AppContext.getInstance().translate("mainSetUpForm_confirmWorkStation");
        workstationNotSelectedMessage = AppContext.getInstance().translate("workstation-not-selected-message");
        
        plantLabel.setText(AppContext.getInstance().translate("plant"));
        searchLabel.setText(AppContext.getInstance().translate("search"));
    }
    
    /**
     * Creates the workstation selection panel.
     */
    public WorkstationSelectionPanel2(JFrame parentFrame) {
        // Must run first, because every widget used below, including searchNameField, listPanel
        // and the combo box, is created in initComponents.
        initComponents();
        this.parentFrame = parentFrame;
        LocaleManager.getInstance().addObserver(this);
        // Only the search field gets the text-field listeners, with onlyNumber false, so any text
        // is accepted.
        installFieldListeners(false, searchNameField);
        // loadData runs before applyTranslations. Either way, the placeholder texts set in
        // initComponents are replaced by translated ones.
        loadData();
        applyTranslations();
        // The translation key is used as it stands. The text is passed through
        // CollectionUtils.formatMessage before being shown in red at the top of the panel.
        String message = appSession.translate("WS_NOT_FOUNT_PLEASE_SELECT");
        message = CollectionUtils.formatMessage(message);
        this.errorLabel.setText(message);
    }
    
    
    
       /**
        * A single listener and a single mouse adapter are shared by all the given fields, and both
        * receive the same onlyNumber flag and parent frame.
        */
       private void installFieldListeners(boolean onlyNumber, JTextField... textFields){
        TextFieldActionListener actionListener = new TextFieldActionListener(parentFrame, onlyNumber);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(parentFrame, onlyNumber);
        for (JTextField jTextField:textFields){
            jTextField.addActionListener(actionListener);
            jTextField.addMouseListener(mouseAdapter);
        }
        
    }

    @Override
    public void onLocaleChanged() {
        applyTranslations();
    }
     @Override
    public Container getFontContainer() {
        return this;
    }

    
    //funcion principal para cargar los datos 
    public void loadData(){
        // Everything here runs in one try block. A failure at any step, such as loading plants,
        // skips the remaining steps and is only logged.
        try{
        if(appSession.isDbConnection()){
            // The null check makes the table, models and pager get built at most once. Later calls
            // to loadData reuse them and only repopulate the combo box and refresh the search.
            if ( tablePager == null ) {
                pagedTableModel = new EntityTableModel<>(WorkStationDto2.class);
                table = new JTable(pagedTableModel);
                table.setRowHeight(25);
                table.setAutoCreateRowSorter(true);
                pagedQueryModel = new WorkStationPageModel(pagedTableModel);
                // The array lists the page sizes the pager offers.
                tablePager = PaginationPanel.create(table, pagedQueryModel, new int[]{5, 10, 20, 50, 75, 100}, 100);
                // Replaces the GroupLayout given to listPanel in initComponents with a
                // BorderLayout, so the pager's content panel fills the list area.
                listPanel.setLayout(new BorderLayout());
                listPanel.add(tablePager.getContentPanel(), BorderLayout.CENTER);
                // The first row is pre-selected so up and down have a starting point. With no
                // rows, getSelectedRow later returns -1.
                if(tablePager.getTable().getRowCount()>0)    
                    tablePager.getTable().setRowSelectionInterval(0, 0);
            }

          
        }

        // Shows the workstation currently stored in AppContext. The string concatenation turns the
        // numeric id into text.
        idField.setText(""+appSession.getWorkstationId());
        nameField.setText(appSession.getWorkstationName());

        // cargar los plantas 
        this.plants = PlantService.getInstance().getPlantList();
        // The combo box is cleared before the plants are added. Entries are identified later
        // by name only.
        this.plantComboBox.removeAllItems();
        // Each plant name is added in list order. The plant whose id equals the AppContext plant
        // id becomes selected. If none matches, the combo box keeps the first added name selected,
        // because DefaultComboBoxModel selects the first element added to an empty model.
        this.plants.forEach(item -> {
            this.plantComboBox.addItem(item.getPlantName());

            if (item.getPlantId().equals(AppContext.getInstance().getPlantId())) {
                this.plantComboBox.setSelectedItem(item.getPlantName());
            }

        });

        // applySearch dereferences pagedQueryModel and tablePager, so it only runs once the table
        // exists.
        if (this.tablePager != null) {
            applySearch();
        }

        }
        catch(Exception ex){
            // The exception is logged and swallowed. If plant loading failed, the combo box keeps
            // the "Item 1" to "Item 4" placeholders from initComponents, because removeAllItems
            // was never reached.
            logger.error("Exception {}", ex);
        }
    }

    /**
     * Maps the selected combo name back to a plant by comparing names. With duplicate names, the
     * first plant in the list wins. If the list is null or empty, or no name matches, the page
     * model keeps whatever plant id it had before. Example: a selection of "North" finds the first
     * PlantDto named "North" and sends its id to the query model.
     */
    private void applySearch() {
        if (this.plants != null && !this.plants.isEmpty()) {
            Optional<PlantDto> plant = this.plants.stream().filter(item -> item.getPlantName().equals(this.plantComboBox.getSelectedItem()))
            .findFirst();

            if (plant.isPresent()) {
                pagedQueryModel.setPlantId(plant.get().getPlantId());
            }

        }
        // The name filter is always taken from the search field, even when it is empty, and is set
        // before the refresh so the reload uses both filters.
        pagedQueryModel.setSearchWsName(searchNameField.getText());
        tablePager.refresh();

    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        searchPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        idLabel = new javax.swing.JLabel();
        idField = new javax.swing.JTextField();
        spacerPanel = new javax.swing.JPanel();
        searchNameField = new javax.swing.JTextField();
        searchButton = new javax.swing.JButton();
        plantComboBox = new javax.swing.JComboBox<>();
        plantLabel = new javax.swing.JLabel();
        searchLabel = new javax.swing.JLabel();
        leftFooterPanel = new javax.swing.JPanel();
        listPanel = new javax.swing.JPanel();
        rightFooterPanel = new javax.swing.JPanel();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        selectSaveButton = new javax.swing.JButton();
        errorLabel = new javax.swing.JLabel();

        // The whole form uses NetBeans AbsoluteLayout with AbsoluteConstraints(x, y, width,
        // height). A width or height of -1 means the component's preferred size.
        setBackground(new java.awt.Color(18, 21, 32));
        setLayout(new java.awt.GridLayout(1, 0));

        contentPanel.setBackground(new java.awt.Color(40, 55, 62));
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 664));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchPanel.setBackground(new java.awt.Color(84, 113, 126));
        searchPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(165, 208, 65));
        // Placeholder texts like this one are overwritten by applyTranslations.
        titleLabel.setText("WORKSTATION SELECTION");
        searchPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 0, 320, 34));

        nameLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        nameLabel.setForeground(new java.awt.Color(255, 255, 255));
        nameLabel.setText("Name");
        searchPanel.add(nameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 25, 77, 30));

        // Name and id are read-only displays of the stored workstation, filled by loadData.
        nameField.setEditable(false);
        nameField.setBackground(new java.awt.Color(200, 200, 200));
        nameField.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        searchPanel.add(nameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, 220, 35));

        idLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        idLabel.setForeground(new java.awt.Color(255, 255, 255));
        idLabel.setText("ID");
        searchPanel.add(idLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 35, 56, 20));

        idField.setEditable(false);
        idField.setBackground(new java.awt.Color(200, 200, 200));
        idField.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        searchPanel.add(idField, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 60, 150, 35));

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(spacerPanel);
        spacerPanel.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1089, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        searchPanel.add(spacerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 151, -1, -1));

        searchNameField.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        searchPanel.add(searchNameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 60, 180, 35));

        searchButton.setBackground(new java.awt.Color(53, 86, 99));
        searchButton.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        searchButton.setForeground(new java.awt.Color(255, 255, 255));
        searchButton.setText("Enter");
        searchButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearchClicked(evt);
            }
        });
        searchPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(810, 50, 105, 46));

        plantComboBox.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // The placeholder items are cleared by loadData before the real plant names are added.
        plantComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        searchPanel.add(plantComboBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 60, 200, 40));

        plantLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        plantLabel.setForeground(new java.awt.Color(255, 255, 255));
        plantLabel.setText("Plant");
        searchPanel.add(plantLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 40, -1, -1));

        searchLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        searchLabel.setForeground(new java.awt.Color(255, 255, 255));
        searchLabel.setText("Search");
        searchPanel.add(searchLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 40, -1, -1));

        contentPanel.add(searchPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 60, 1000, 101));

        leftFooterPanel.setBackground(new java.awt.Color(40, 55, 62));
        leftFooterPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        contentPanel.add(leftFooterPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(352, 558, -1, -1));

        // listPanel is only a container here. loadData gives it a BorderLayout and adds the pager
        // to it.
        listPanel.setPreferredSize(new java.awt.Dimension(0, 410));

        javax.swing.GroupLayout panelWorkstationListLayout = new javax.swing.GroupLayout(listPanel);
        listPanel.setLayout(panelWorkstationListLayout);
        panelWorkstationListLayout.setHorizontalGroup(
            panelWorkstationListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1000, Short.MAX_VALUE)
        );
        panelWorkstationListLayout.setVerticalGroup(
            panelWorkstationListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 437, Short.MAX_VALUE)
        );

        contentPanel.add(listPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 1000, 437));

        rightFooterPanel.setBackground(new java.awt.Color(40, 55, 62));
        rightFooterPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        contentPanel.add(rightFooterPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 558, -1, -1));

        upButton.setBackground(new java.awt.Color(53, 86, 99));
        upButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        upButton.setForeground(new java.awt.Color(255, 255, 255));
        upButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Up36.png"))); // NOI18N
        upButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUpClicked(evt);
            }
        });
        contentPanel.add(upButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 620, 119, 65));

        downButton.setBackground(new java.awt.Color(53, 86, 99));
        downButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        downButton.setForeground(new java.awt.Color(255, 255, 255));
        downButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Arrow_Down36.png"))); // NOI18N
        downButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDownClicked(evt);
            }
        });
        contentPanel.add(downButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 620, 129, 65));

        selectSaveButton.setBackground(new java.awt.Color(53, 86, 99));
        selectSaveButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        selectSaveButton.setForeground(new java.awt.Color(255, 255, 255));
        selectSaveButton.setText("SELECT&SAVE");
        selectSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectSave(evt);
            }
        });
        contentPanel.add(selectSaveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(840, 620, 205, 70));

        errorLabel.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        errorLabel.setForeground(new java.awt.Color(255, 102, 102));
        // The placeholder text is replaced in the constructor with the formatted "not found"
        // message.
        errorLabel.setText("jLabel1");
        contentPanel.add(errorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 20, -1, -1));

        add(contentPanel);
    }// </editor-fold>                        

    /**
     * Checks in order: the database connection, then a row selection, then user confirmation. Only
     * a YES answer changes AppContext, saves properties and closes the parent frame. Any exception
     * is logged and shown in an error dialog that includes report details.
     */
    private void onSelectSave(java.awt.event.ActionEvent evt) {
		Connection con=null;
		try
		{
            if(appSession.isDbConnection() == false ){
                MessageDialogs.showMessageWithReport(this, databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
                return; 
            }
            
            // getSelectedRow returns a view index, which reflects the auto-created row sorter, or
            // -1 when nothing is selected.
            int selectedIndex = tablePager.getTable().getSelectedRow();
            if(selectedIndex==-1){
                MessageDialogs.showMessageWithReport(this, workstationNotSelectedMessage, JOptionPane.WARNING_MESSAGE, null);
                return;
            }
            
            // The view row index is converted to the model index before reading the table model.
            // Column 0 holds the workstation id and column 2 its name. The casts assume those column types.
            int modelIndex = tablePager.getTable().convertRowIndexToModel(selectedIndex);
            int ws_id = (int)tablePager.getObjectTableModel().getValueAt(modelIndex, 0);
            String ws_name = (String)tablePager.getObjectTableModel().getValueAt(modelIndex, 2);
            // The prompt is the translated message followed by the selected id and " ?". The
            // result is cast to int to compare it with YES_OPTION.
            int confirm = (int)(MessageDialogs.showYesNo(this, confirmWorkstationMessage +" "+ ws_id +" ?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION));
            // A result of YES_OPTION is taken as confirmation. Any other result leaves the stored
            // workstation unchanged.
            if(confirm == JOptionPane.YES_OPTION ){
				//Update App value with new workstation selected  
                appSession.setWorkstationId(ws_id);
                appSession.setWorkstationName(ws_name);
				//Save Props updated.
				PropertiesUtil.getInstance().saveProperties();
				
				((MainForm) parentFrame).requestClose();
			}
		}
		catch(Exception ex)
		{
			logger.error("Exception", ex);
			// Some exceptions carry no message, for example a bare NullPointerException, so
			// toString is used to give the dialog some text.
			String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
			MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(ex));
                        
		}
		finally
		{
			try
			{
				DbUtils.close(con);
			}
			catch (Exception e)
			{
				logger.error("mainSetUpForm_btn_SelectSaveActionPerformed({}) final block", e);
			}
		}
	
    }                                     

    /**
     * Moves the selection one row down within the current page. Example with 5 rows: selection 2
     * moves to 3; selection 4 stays because 4 < 4 fails; no selection (-1) selects row 0.
     */
    private void onDownClicked(java.awt.event.ActionEvent evt) { 
        if(appSession.isDbConnection() == false ){
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return; 
        }
        int selectedIndex = tablePager.getTable().getSelectedRow();
        if(selectedIndex < tablePager.getTable().getRowCount() - 1 )
            tablePager.getTable().setRowSelectionInterval(selectedIndex + 1, selectedIndex + 1);
    }                                      

    /**
     * Moves the selection one row up. Row 0 stays put, and with no selection (-1) nothing changes.
     */
    private void onUpClicked(java.awt.event.ActionEvent evt) { 
        if(appSession.isDbConnection() == false ){
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return; 
        }
        int selectedIndex = tablePager.getTable().getSelectedRow();   
        if(selectedIndex > 0 )
            tablePager.getTable().setRowSelectionInterval(selectedIndex - 1, selectedIndex - 1);
    }                                    

    /**
     * A null pager means loadData never built the table, so the database alert is shown instead of
     * running a search.
     */
    private void onSearchClicked(java.awt.event.ActionEvent evt) { 
        if (tablePager == null) {
            MessageDialogs.showMessageWithReport(this, databaseAlertMessage, JOptionPane.WARNING_MESSAGE, null);
            return;
        }
        applySearch();
    }                                      

    // Variables declaration                     
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton downButton;
    private javax.swing.JLabel errorLabel;
    private javax.swing.JTextField idField;
    private javax.swing.JLabel idLabel;
    private javax.swing.JPanel leftFooterPanel;
    private javax.swing.JPanel listPanel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    /**
     * Holds plant names only. Ids are recovered through the plants list in applySearch.
     */
    private javax.swing.JComboBox<String> plantComboBox;
    private javax.swing.JLabel plantLabel;
    private javax.swing.JPanel rightFooterPanel;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JTextField searchNameField;
    private javax.swing.JButton selectSaveButton;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JButton upButton;
    // End of variables declaration                   
}
