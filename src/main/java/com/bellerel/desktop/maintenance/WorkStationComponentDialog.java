/*
 * Shows a modal, undecorated dialog listing work station components in a sortable, paged
 * ten-column table, with a close button and a pallet-not-reported button. Construction builds the
 * Swing form, attaches an object table model to a JTable, wraps that model in a page model and
 * hands both to a pagination panel that fills the table panel. It then starts a background thread
 * that refreshes the pagination. Row selection is tracked in a field by mapping the sorted view
 * row back to the model's row list. The pallet-not-reported button clears a static ERP push flag
 * and refreshes the pages, and locale changes re-translate the button labels.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ErpData;
import com.bellerel.desktop.joborderhourlyplan.TableStyler;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;
import com.bellerel.desktop.pagination.WorkStationComponentPageModel;
import com.bellerel.dto.workstation.component.WorkStationComponentDto;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself with LocaleManager as a Localizable so locale changes reach onLocaleChanged.
 * Neither constructor makes the dialog visible, so callers must still show it.
 */
public class WorkStationComponentDialog extends javax.swing.JDialog implements Localizable {

    private static Logger log = LoggerFactory.getLogger(WorkStationComponentDialog.class);
    
    private JTable table;
    /**
     * Page model built over tableModel; the pagination panel is given both this and the table.
     */
    private WorkStationComponentPageModel tableModelPaginator;
    private ObjectTableModel<WorkStationComponentDto> tableModel;
    private PaginationPanel<WorkStationComponentDto> pagination;
    ///-- logic --///
    private WorkStationComponentDto selectedComponent;


    private javax.swing.JButton backButton;
    private javax.swing.JButton palletNotReportedButton;

    private javax.swing.JPanel buttonPanel;

    private javax.swing.JPanel tablePanel;

    /**
     * Looks up both labels through AppContext on each call, so it serves the first texts, locale
     * changes and the background load alike. It needs initComponents to have created the buttons
     * first.
     */
    void updateButtonTexts() {
        backButton.setText(AppContext.getInstance().translate("back"));
        palletNotReportedButton.setText(AppContext.getInstance().translate("pallet-not-reported"));
    }

    /** Creates new form WorkStationComponentDialog */
    public WorkStationComponentDialog(JDialog parentDialog) {
        super(parentDialog);
        initialize();
    }

    /**
     * Same setup as the JDialog constructor, for a Frame owner.
     */
    public WorkStationComponentDialog(java.awt.Frame parentDialog) {
        super(parentDialog);
        initialize();
    }

    private void initialize() {
        try {
            // The size is AppContext's width and height less 40 and 80, so a width of 1320 gives a
            // 1280-wide dialog. As pack is never called, this size stays in force and the layout's
            // preferred sizes only guide placement inside it.
            setSize(new Dimension(AppContext.getInstance().getWidthNew() - 40, AppContext.getInstance().getHeightNew() - 80));
            // Must precede updateButtonTexts and the tablePanel setup below, which use components
            // created here.
            initComponents();
            LocaleManager.getInstance().addObserver(this);
            // Modal, so once shown, the caller's setVisible call blocks until the dialog is
            // disposed.
            setModal(true);
            // Passing null centres the dialog on the screen.
            setLocationRelativeTo(null);
            updateButtonTexts();
            // The model must exist before the JTable that displays it.
            tableModel = createTableModel();
            table = new JTable(tableModel);
            TableStyler.style(table);

            TableColumnModel columnModel = table.getColumnModel();
            setColumnMinWidth(columnModel);
            // Sorting reorders only the view rows, which is why the selection listener converts
            // indexes back to the model.
            table.setAutoCreateRowSorter(true);
            tableModelPaginator = new WorkStationComponentPageModel(tableModel);

            pagination = PaginationPanel.create(table, tableModelPaginator, new int[]{5, 10, 20, 50, 75, 100}, 10);
            // Replaces the placeholder GroupLayout set in initComponents so the pagination content
            // fills the whole panel.
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(pagination.getContentPanel(), BorderLayout.CENTER);

            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent event) {
                    // Ignores intermediate events of a drag or key sequence, so the field is set
                    // once per final selection.
                    if (!event.getValueIsAdjusting()) {
                        if (table.getSelectedRow() > -1) {
                            int selectedComponentRow = table.getSelectedRow();
                            // Without this conversion a sorted table would pick the DTO at the
                            // view position, which is the wrong component.
                            selectedComponentRow = table.convertRowIndexToModel(selectedComponentRow);
                            selectedComponent = tableModel.getObjectRows().get(selectedComponentRow);
                        } else {
                            // A cleared selection, where the selected row is -1, resets the field
                            // to null.
                            selectedComponent = null;
                        }
                    }
                }
            });
            // Starts the load last, after the listener and pagination exist; the constructor
            // returns without waiting for it.
            loadDataInBackground();
        } catch (Exception ex) {
            // Any failure above is only logged, leaving the dialog constructed but possibly partly
            // built.
            log.error("Exception", ex);
        }
    }

    /**
     * Splits a 1240-pixel target among the ten columns: each gets its base width plus a share of
     * the 712 pixels left over (1240 - 528), weighted by its ratio out of a total of 66. For
     * column 6, 712*10/66 truncates to 107, giving 187. Ratio-6 columns get 112, ratio-8 ones 150
     * and column 3 gets 75. These sum to 1234 because each share is rounded down.
     */
    private static void setColumnMinWidth(TableColumnModel columnModel) {
        int minWidth0 = 48;
        int minWidth1 = 64;
        int minWidth2 = 64;
        int minWidth3 = 32;
        int minWidth4 = 48;
        int minWidth5 = 48;
        int minWidth6 = 80;
        int minWidth7 = 48;
        int minWidth8 = 48;
        int minWidth9 = 48;
       

        // Toplam minimum genişlik
        int totalMinWidth = minWidth0 + minWidth1 + minWidth2 + minWidth3 + minWidth4 + minWidth5 + minWidth6 + minWidth7 + minWidth8 + minWidth9;
        
        int totalTargetWidth = 1240;
        
        int remainingWidth = totalTargetWidth - totalMinWidth;
        // Each ratio is its base divided by 8, so extra width is proportional to base width.
        int[] minWidths = {minWidth0, minWidth1, minWidth2, minWidth3, minWidth4, minWidth5, minWidth6, minWidth7, minWidth8, minWidth9};
        int[] ratios = {6, 8, 8, 4, 6, 6, 10, 6, 6, 6};
        int totalRatios = 0;

        for (int num : ratios) {
            totalRatios += num; // Toplam oranın hesaplanması
        }
        
        // Genişliklere ek genişlik ekleme
        for (int i = 0; i < minWidths.length; i++) {
            // Multiplies in double before dividing, so small ratios keep their share; the cast
            // then truncates toward zero.
            int extraWidth = (int) ((remainingWidth * (double) ratios[i]) / totalRatios);
            minWidths[i] += extraWidth;
        }

        // Sütun genişliklerini ayarlama
        columnModel.getColumn(0).setPreferredWidth(minWidths[0]);
        // setPreferredWidth sets only a starting width, so the table's auto-resize can still
        // change the final widths.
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
     * Maps each DTO to ten display columns. The order here must match getColumnName,
     * getColumnCount and setColumnMinWidth.
     */
    private ObjectTableModel<WorkStationComponentDto> createTableModel() {
        return new ObjectTableModel<WorkStationComponentDto>() {
            @Override
            public Object getColumnValue(WorkStationComponentDto wsComponent, int columnIndex) {
                switch (columnIndex) {
                    case 0: 
                        return  wsComponent.getWorkstationComponentId();
                    case 1:
                         return  wsComponent.getStockName();
                    case 2: 
                        return  wsComponent.getStockNo();
                    case 3: 
                        return  wsComponent.getBatch();
                    case 4: 
                        // Quantity columns 4, 5 and 9 pass through DassCommonUtils.double2Scale
                        // with 2 before display.
                        return  DassCommonUtils.double2Scale(wsComponent.getQuantity(), 2);
                    case 5: 
                        return  DassCommonUtils.double2Scale(wsComponent.getTotalUsedQuantity(), 2);
                    case 6: 
                       return   wsComponent.getBarcode();
                    case 7: 
                       return   wsComponent.getLocationNo();
                    case 8: 
                       return   wsComponent.getUsedStatus();
                    case 9: 
                       return   DassCommonUtils.double2Scale(wsComponent.getUserTotalEnteredAmount(), 2);
                }
                // Indexes outside 0 to 9 show as null.
                return null;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Every column is reported as Object, so the sorter compares values by their text.
                return Object.class;
            }

            @Override
            public int getColumnCount() {
                // Must stay at least 10 while setColumnMinWidth indexes columns 0 to 9, or
                // getColumn there would throw.
                return 10;
            }

            @Override
            public String getColumnName(int column) {
                // Headers are translated through AppContext on each call rather than stored.
                switch (column) {
                    case 0:
                        return AppContext.getInstance().translate("id");
                    case 1:
                        return AppContext.getInstance().translate("component");
                    case 2:
                        return AppContext.getInstance().translate("component-no");
                    case 3:
                        return AppContext.getInstance().translate("batch");
                    case 4:
                        return AppContext.getInstance().translate("quantity");
                    case 5:
                        return AppContext.getInstance().translate("used-quantity");
                    case 6:
                        return AppContext.getInstance().translate("barcode");
                    case 7:
                        return AppContext.getInstance().translate("location");
                    case 8:
                        return AppContext.getInstance().translate("status");
                    case 9:
                        return AppContext.getInstance().translate("push-to-log-component");
                }
                return null;
            }

            @Override
            public String getDbColumnName(int column) {
                // Only columns 0, 1, 2 and 7 have a name here; every other column returns null.
                switch (column) {
                    case 0:
                        return "id"; 
                    case 1:
                        return "stockName"; 
                    case 2:
                        return "stockNo";
                    case 7:
                        return "locationNo";
                }
                return null;
            }
        };
    }
    
    @Override
    public void onLocaleChanged() {
        // Only the buttons are re-labelled on a locale change.
        updateButtonTexts();
    }

    @Override
    public Container getFontContainer() {
        // Gives the content pane as the font container required by Localizable.
        return getContentPane();
    }

    private void loadDataInBackground() {
        // Runs on a fresh thread so the constructor is not held up. Exceptions are logged and not
        // rethrown.
        new Thread(new Runnable() {
            public void run() {
                try {
                    updateButtonTexts();
                    pagination.refresh();
                } catch (Exception ex) {
                    log.error("Exception", ex);
                }
             
            }
        }).start();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        palletNotReportedButton = new javax.swing.JButton();
        tablePanel = new javax.swing.JPanel();

        // Undecorated and fixed in size, so there is no title bar, and the dialog's own close path
        // is backButton.
        setBackground(new java.awt.Color(18, 21, 32));
        setUndecorated(true);
        setResizable(false);

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        // Initial label only; updateButtonTexts replaces it with the translated text.
        backButton.setText("Close");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });

        palletNotReportedButton.setBackground(new java.awt.Color(255, 204, 0));
        palletNotReportedButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        palletNotReportedButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/filter-40.png"))); // NOI18N
        palletNotReportedButton.setText("Pallet Not Reported");
        palletNotReportedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPalletNotReportedClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(buttonPanel);
        buttonPanel.setLayout(jPanel1Layout);
        // The flexible 706 gap pushes palletNotReportedButton to the left and backButton to the
        // right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(palletNotReportedButton, javax.swing.GroupLayout.PREFERRED_SIZE, 350, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 706, Short.MAX_VALUE)
                .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(backButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(palletNotReportedButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        tablePanel.setPreferredSize(new java.awt.Dimension(1000, 435));

        // Empty placeholder layout; initialize swaps it for a BorderLayout holding the pagination
        // panel.
        javax.swing.GroupLayout paelLayout = new javax.swing.GroupLayout(tablePanel);
        tablePanel.setLayout(paelLayout);
        paelLayout.setHorizontalGroup(
            paelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        paelLayout.setVerticalGroup(
            paelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 552, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 1262, Short.MAX_VALUE)
                        .addGap(5, 5, 5))))
        );
        // The table panel takes the spare height, above the button panel, which keeps its
        // preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(tablePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
                .addGap(6, 6, 6)
                .addComponent(buttonPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void onCloseClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCloseClicked
        // Closing the dialog releases a caller blocked on the modal setVisible call.
        dispose();
    }//GEN-LAST:event_onCloseClicked

    private void onPalletNotReportedClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onPalletNotReportedClicked
        
        // This static flag is shared across the application. It is set before the refresh, so the
        // reload already sees it as false.
        ErpData.ErpPushState.erpPushedSuccessful = false;

        pagination.refresh();
        
    }//GEN-LAST:event_onPalletNotReportedClicked
}
