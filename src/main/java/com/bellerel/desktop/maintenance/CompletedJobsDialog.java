/*
 * Shows the job order operations that a job filter limits to completed ones on this workstation,
 * in a paged table filled by the pagination panel, with a search box above it. The constructor
 * builds the fixed layout first, then the table, filter and pagination panel, and puts the panel's
 * content into the reserved table area. Search writes the field's text into the filter and asks
 * the panel to reload. Back unregisters the locale observer and disposes the dialog.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.pagination.EntityTableModel;
import com.bellerel.desktop.pagination.JobFilter;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.dto.PanelLoadJobOrderOperationDto;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Modal list of the job order operations finished on this workstation, paged and searchable.
 */
public class CompletedJobsDialog extends JDialog implements Localizable {

    /**
     * Shared with the pagination panel; search text set here takes effect on the panel's next
     * refresh.
     */
    private final JobFilter jobFilter;
    private final PaginationPanel<PanelLoadJobOrderOperationDto> paginator;

    public CompletedJobsDialog(JDialog owner) {
        super(owner, true);
        // initComponents must come first, since tablePanel and searchField are used below.
        initComponents();
        LocaleManager.getInstance().addObserver(this);
        EntityTableModel<PanelLoadJobOrderOperationDto> jobModel = new EntityTableModel<>(PanelLoadJobOrderOperationDto.class);
        // The entity model is shared with the filter created below.
        JTable jobTable = new JTable(jobModel);
        TableStyler.style(jobTable);
        // Header clicks sort the rows already in the table model, without a reload.
        jobTable.setAutoCreateRowSorter(true);
        jobFilter = new JobFilter(jobModel);
        // Both flags are set before the filter is handed to the pagination panel.
        jobFilter.setCompleted(true);
        jobFilter.setThisWorkstation(true);
        paginator = PaginationPanel.create(jobTable, jobFilter, new int[]{10, 20, 50, 100}, 10, 13, 14, 50);
        tablePanel.add(paginator.getContentPanel(), BorderLayout.CENTER);
        // Click or Enter opens the text keyboard; Enter does not search, so the user presses
        // Search after the keyboard's OK.
        searchField.addMouseListener(new NumericMouseAdapter(this));
        searchField.addActionListener(new TextFieldActionListener(this));
        loadTexts();
        setLocationRelativeTo(null);
    }

    private void loadTexts() {
        titleLabel.setText(AppContext.translate("completed-jobs"));
        searchButton.setText(AppContext.translate("search"));
        backButton.setText(AppContext.translate("back"));
    }

    @Override
    public void onLocaleChanged() {
        loadTexts();
    }

    @Override
    public Container getFontContainer() {
        return getContentPane();
    }

    private void onSearchClicked(java.awt.event.ActionEvent evt) {
        // The text goes to the filter as typed, untrimmed, and refresh reloads the table with it.
        jobFilter.setSearchText(searchField.getText());
        paginator.refresh();
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        // Back is the only close path in this class, since the dialog is undecorated and ignores
        // the window close, so the observer is removed here.
        LocaleManager.getInstance().removeObserver(this);
        dispose();
    }

    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        contentPanel.setBackground(new java.awt.Color(18, 21, 32));
        contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.RED, 2));
        // Fixed 1280 by 770 absolute layout; constraints are x, y, width and height in pixels.
        contentPanel.setPreferredSize(new java.awt.Dimension(1280, 770));
        contentPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 22)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setText("Completed Jobs");
        contentPanel.add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 500, 50));

        searchField.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        contentPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(760, 10, 300, 50));

        searchButton.setBackground(new java.awt.Color(53, 86, 99));
        searchButton.setFont(new java.awt.Font("Tahoma", 1, 16)); // NOI18N
        searchButton.setForeground(new java.awt.Color(255, 255, 255));
        searchButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/search-40.png"))); // NOI18N
        searchButton.setText("Search");
        searchButton.addActionListener(this::onSearchClicked);
        contentPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1070, 10, 190, 50));

        tablePanel.setBackground(new java.awt.Color(40, 55, 62));
        // BorderLayout so the pagination content added in the constructor fills the 1240 by 600
        // area.
        tablePanel.setLayout(new BorderLayout());
        contentPanel.add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 1240, 600));

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(this::onBackClicked);
        contentPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1040, 685, 220, 70));

        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JButton backButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton searchButton;
    private javax.swing.JTextField searchField;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JLabel titleLabel;
}
