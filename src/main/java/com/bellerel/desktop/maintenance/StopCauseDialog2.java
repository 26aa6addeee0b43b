/*
 * Shows recorded stops in a sortable, paginated table so the operator can pick one whose cause may
 * still be changed. The constructor builds the Swing layout, wraps a six-column ObjectTableModel
 * in a pagination panel and adds a selection listener that turns Select Reason on or off and
 * colours a note. It then starts a worker thread that refreshes the pagination panel. The result
 * goes into the StopCauseSelectionPanel passed in. Back, or closing the window, clears that
 * panel's reference stop and disposes the dialog. Select Reason hands over the chosen stop and
 * only hides the dialog, which reset() then clears for reuse.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.constaints.DassConstants;
import com.bellerel.core.DassCommonUtils;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.model.StopDto2;
import com.bellerel.desktop.pagination.ObjectTableModel;
import com.bellerel.desktop.pagination.PaginationPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopCauseDialog2 extends javax.swing.JDialog implements com.bellerel.desktop.locale.Localizable
{
    private static Logger logger = LoggerFactory.getLogger(StopCauseDialog2.class);
    /**
     * Starts as CANCEL, and nothing in this class changes it except setValue; getValue returns it.
     */
    private DialogResult result = DialogResult.CANCEL;
    /**
     * Receives the outcome of both exits; it must not be null, because cancelAndClose and
     * markAsUnknownStopCause call it without a check.
     */
    private StopCauseSelectionPanel stopCauseForm = null;

    private JTable						stopTable;
    private com.bellerel.desktop.pagination.PaginationTableModel         					paginationTableModel;
    private ObjectTableModel<StopDto2>			pageDataSource;
    private com.bellerel.desktop.pagination.PaginationPanel<StopDto2>                    	paginationController;
    /**
     * Filled by the selection listener from the model row, null when no row is selected, and
     * handed to the panel as its reference stop.
     */
    private StopDto2 selectedStop;
    
    /**
     * Gives the translations and the shift start and end times used to decide whether a stop may
     * be changed.
     */
    AppContext appContext = AppContext.getInstance();

    public StopCauseDialog2(JFrame parentFrame, StopCauseSelectionPanel stopCauseForm)
    {
        super(parentFrame);
        
        setTitle( AppContext.getInstance().translate( "stop-list") );

        // Any exception during construction is only logged, so the dialog can still appear with
        // part of its contents built.
        try
        {
            this.stopCauseForm = stopCauseForm;
            // Must run before updateButtonTexts and the table setup, which use the buttons, the
            // note label and tablePanel created there.
            initComponents();
            
            LocaleManager.getInstance().addObserver(this);

            this.setModal(true);
            this.setLocationRelativeTo(null);
            
            this.result = DialogResult.CANCEL;

            // Routes the window close through cancelAndClose, so the panel is restored the same
            // way as with Back.
            this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we){
                    cancelAndClose();
                }
            });
            updateButtonTexts();
            

            // init table
            pageDataSource = createStopModel();
            stopTable = new JTable( pageDataSource );
            TableColumnModel columnModel = stopTable.getColumnModel();
			// The six indexes match getColumnCount; fewer columns in the model would make
			// getColumn throw here.
			columnModel.getColumn( 0 ).setPreferredWidth( 50 );
			columnModel.getColumn( 1 ).setPreferredWidth( 150 );
			columnModel.getColumn( 2 ).setPreferredWidth( 50 );
			columnModel.getColumn( 3 ).setPreferredWidth( 150 );
			columnModel.getColumn( 4 ).setPreferredWidth( 150 );
			columnModel.getColumn( 5 ).setPreferredWidth( 60 );
			// With sorting on, view rows no longer match model rows, which is why the listener
			// converts the index before reading the row list.
			stopTable.setAutoCreateRowSorter( true );
            
            paginationTableModel = new com.bellerel.desktop.pagination.PaginationTableModel(pageDataSource);
            // The int array is the list of page sizes offered to the user.
            paginationController = com.bellerel.desktop.pagination.PaginationPanel.create(stopTable, paginationTableModel, new int [] { 10, 20, 50, 100 },
                                                           100, 13, 15, 50);
            // Replaces the AbsoluteLayout set in initComponents so the pagination content fills
            // the whole table area.
            this.tablePanel.setLayout(new BorderLayout());
            this.tablePanel.add( paginationController.getContentPanel(), BorderLayout.CENTER);
            
            stopTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
            {
    			@Override
    			public void valueChanged( ListSelectionEvent e )
    			{
    				//get the selected stop from the table
                    if ( ! e.getValueIsAdjusting() )
                    {
                    	if( stopTable.getSelectedRow() > -1 )
                    	{
                        	int selectedStopRow = stopTable.getSelectedRow();
                        	// Example: after a sort, view row 0 may be model row 5; reading the
                        	// list with the view index would pick the wrong stop.
                        	selectedStopRow = stopTable.convertRowIndexToModel( selectedStopRow );
                        	selectedStop = pageDataSource.getObjectRows().get( selectedStopRow );

					        // only stops with an unknown cause inside the current shift may be changed
					        if( selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(-1)) ||
								selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(999998)) ||
								selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(999996)) ||
								selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(999995)) ||
								selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(999585)) ||
								selectedStop.getStopCauseId() == DassConstants.stopMap.get(Integer.valueOf(999586)) )
					        {
					        	// Example: for a shift from 06:00 to 14:00, a stop from 13:50 with
					        	// no finish time turns the button on, but one ending at 14:10 or
					        	// starting at 05:55 does not.
					        	selectReasonButton.setEnabled( selectedStop.getStartTime().getTime() >= appContext.getShiftStartDate() &&
										( selectedStop.getFinishTime() == null || selectedStop.getFinishTime().getTime() <= appContext.getShiftEndDate() ) );
					        }
					        else
					        	selectReasonButton.setEnabled( false );
					        
					        // The note's text and colour follow the button state that was just
					        // set: green for changeable, red otherwise.
					        noteLabel.setVisible( true );
					        if( selectReasonButton.isEnabled() )
					        {
					        	noteLabel.setText( AppContext.getInstance().translate( "changeable" ) );
					        	noteLabel.setForeground( Color.green );
					        }
					        else
					        {
					        	noteLabel.setText( AppContext.getInstance().translate( "stop-update-not-changeable" ) );
					        	noteLabel.setForeground( Color.red );
					        }
                    	}
                    	else
                    	{
                    		// Covers the case with no selected row, for example after
                    		// clearSelection, by hiding the note and turning the button off.
                    		noteLabel.setVisible( false );
                    		selectedStop = null;
                    		selectReasonButton.setEnabled( false );
                    	}
                    }
				}
    		} );

            // Loading starts last, after the pagination panel and selection listener exist,
            // because the thread calls paginationController.refresh().
            loadStopsAsync();

        }
        catch(Exception ex)
        {
            logger.error("Exception", ex);
        }
    }

    private ObjectTableModel<StopDto2> createStopModel()
	{
		// getColumnClass returns these types, so the row sorter compares the two id columns as
		// Integers, not as text.
		Class< ? >[] COLUMN_TYPES =
			new Class< ? >[] {Integer.class,String.class, Integer.class, String.class, String.class, String.class};
		return new ObjectTableModel<StopDto2>()
		{
			// Each model gets its own SimpleDateFormat, used only in getColumnValue for the two
			// time columns.
			SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN_FULL);

			@Override
			public Object getColumnValue( StopDto2 stop, int columnIndex )
			{
				switch ( columnIndex )
				{
					case 0:
						return ( stop.getStopId() );
					case 1:
						return ( stop.getStopCauseName() );
					case 2:
						return ( stop.getStopCauseId() );
					case 3:
						// A missing start or finish time shows as "-" rather than failing in
						// format.
						return ( stop.getStartTime() == null ? "-" : dateFormat.format( stop.getStartTime() ) );
					case 4:
						return ( stop.getFinishTime() == null ? "-" : dateFormat.format( stop.getFinishTime() ) );
					case 5:
						return ( DassCommonUtils.longDuration2StrTime( stop.getDuration() ) );
					default:
						return ( null );
				}
			}

			@Override
			public Class< ? > getColumnClass( int columnIndex ) {
				// An index outside 0..5 throws ArrayIndexOutOfBoundsException here, while the
				// other switches return null.
				return ( COLUMN_TYPES[ columnIndex ] );
			}

			@Override
			public int getColumnCount() {
				// This count must match COLUMN_TYPES, getColumnName, getDbColumnName and the six
				// widths set in the constructor.
				return ( 6 );
			}

			@Override
			public String getColumnName( int column )
			{
				switch ( column )
				{
					case 0:
						return ( appContext.translate( "id" ) );
					case 1:
						return ( appContext.translate( "cause" ) );
					case 2:
						return ( appContext.translate( "cause-id" ) );
					case 3:
						return ( appContext.translate( "start-time" ) );
					case 4:
						return ( appContext.translate( "finish-time" ) );
					case 5:
						return ( appContext.translate( "duration" ) );
					default:
						return ( null );
				}
			}

			// Gives the database column name for each visible column, in the same order as
			// getColumnName.
			@Override
			public String getDbColumnName( int column )
			{
				switch ( column )
				{
					case 0:
						return ( "stop_id" );
					case 1:
						return ( "stop_cause_name" );
					case 2:
						return ( "stop_cause_id" );
					case 3:
						return ( "start_time" );
					case 4:
						return ( "finish_time" );
					case 5:
						return ( "stop_duration" );
					default:
						return ( null );
				}
			}

		};
	}
    
    /**
     * Only the button texts are translated again; column headers and the note keep their text
     * until they are next set.
     */
    @Override
    public void onLocaleChanged()
    {
        updateButtonTexts();
    }
    
    @Override
    public Container getFontContainer()
    {
        return getContentPane();
    }
    
    /**
     * updateButtonTexts is posted to the event thread with invokeLater, while refresh runs on the
     * new thread. The catch only covers creating and starting the thread, not failures inside
     * refresh.
     */
    private void loadStopsAsync()
    {
        try
        {
            Thread queryThread =
                    new Thread(() ->{
                        SwingUtilities.invokeLater(this::updateButtonTexts);
                        paginationController.refresh();
                    });
            queryThread.start();
        }
        catch (Exception e)
        {
            logger.error("{} initValues Exception e {}", this.getClass().getSimpleName(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called at construction, on locale change and from the loading thread; it replaces the
     * placeholder texts set in initComponents.
     */
    void updateButtonTexts()
    {
        backButton.setText(AppContext.getInstance().translate("back"));
        selectReasonButton.setText(AppContext.getInstance().translate("select-reason"));
    }

    public DialogResult getValue()
    {
        return this.result;
    }

    public void setValue(DialogResult value)
    {
        this.result = value;
    }

    public PaginationPanel<com.bellerel.desktop.model.StopDto2> getPaginatedDecoratorAllStops()
    {
        return paginationController;
    }

    /**
     * Swapping the controller after construction does not replace the panel already added to
     * tablePanel.
     */
    public void setPaginatedDecoratorAllStops(PaginationPanel<StopDto2> paginatedDecoratorAllStops)
    {
        this.paginationController = paginatedDecoratorAllStops;
    }

    /**
     * Returns the panel to its state with no stop chosen: no selected cause, no unknown flag, no
     * reference stop, and the stop-list button shown again.
     */
    public void cancelAndClose()
    {
        stopCauseForm.setSelectedStopCause(null);
        stopCauseForm.setUnknownStopCause(false);
        stopCauseForm.setReferenceStop(null);
        stopCauseForm.getBtnStopList().setVisible(true);
        stopCauseForm.revalidate();
        stopCauseForm.repaint();
        this.dispose();
    }

    /**
     * Clears the stop chosen in the list, so the list opens again with no stop selected and Select
     * Reason off.
     */
    public void reset()
    {
        // stopTable is still null if the constructor failed before creating the table.
        if (stopTable != null) stopTable.clearSelection();
        selectedStop = null;
        selectReasonButton.setEnabled(false);
        noteLabel.setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Absolute layout: the table area takes the top 1200x520 pixels and the button strip the
        // 80 pixels below it.
        buttonPanel = new javax.swing.JPanel();
        backButton = new javax.swing.JButton();
        selectReasonButton = new javax.swing.JButton();
        noteLabel = new javax.swing.JLabel();
        tablePanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(18, 21, 32));
        setMinimumSize(new java.awt.Dimension(1200, 600));
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        buttonPanel.setBackground(new java.awt.Color(18, 21, 32));
        buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        backButton.setBackground(new java.awt.Color(53, 86, 99));
        backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        backButton.setForeground(new java.awt.Color(255, 255, 255));
        backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
        backButton.setText("Back");
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClicked(evt);
            }
        });
        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(890, 5, 300, 70));

        selectReasonButton.setBackground(new java.awt.Color(0, 153, 204));
        selectReasonButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        selectReasonButton.setForeground(new java.awt.Color(255, 255, 255));
        selectReasonButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/select-40.png"))); // NOI18N
        selectReasonButton.setText("Select Reason");
        // Stays off until the selection listener finds a stop that qualifies.
        selectReasonButton.setEnabled(false);
        selectReasonButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSelectReasonClicked(evt);
            }
        });
        buttonPanel.add(selectReasonButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 5, 300, 70));

        noteLabel.setVisible(false);

        noteLabel.setFont(new java.awt.Font("Tahoma", 2, 14)); // NOI18N
        noteLabel.setForeground(new java.awt.Color(255, 0, 0));
        noteLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/information-25.png"))); // NOI18N
        // Placeholder text; the listener replaces it on each selection before the label is shown.
        noteLabel.setText("\"Note: Stop reason can only be changed during the current shift.\"");
        buttonPanel.add(noteLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 10, 560, 60));

        getContentPane().add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 520, 1200, 80));

        tablePanel.setMinimumSize(new java.awt.Dimension(1200, 600));
        tablePanel.setPreferredSize(new java.awt.Dimension(1200, 600));
        tablePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(tablePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1200, 520));
    }

    private void onBackClicked(java.awt.event.ActionEvent evt) {
        cancelAndClose();
    }

    /**
     * Hides instead of disposing, so the same dialog can be shown again after reset().
     */
    private void onSelectReasonClicked(java.awt.event.ActionEvent evt) {
        markAsUnknownStopCause();
        this.setVisible(false);
    }
    
    /**
     * Sets the chosen stop as the panel's reference with the unknown-cause flag on, and hides the
     * panel's stop-list button while that stop is pending.
     */
    private void markAsUnknownStopCause()
	{
        stopCauseForm.setSelectedStopCause(null);
        stopCauseForm.setUnknownStopCause(true);
        stopCauseForm.setReferenceStop(selectedStop);
        stopCauseForm.getBtnStopList().setVisible(false);
        stopCauseForm.revalidate();
        stopCauseForm.repaint();
	}

    /**
     * Created in initComponents and used in the constructor, the listener and both exit paths.
     */
    private javax.swing.JButton backButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JButton selectReasonButton;
    private javax.swing.JPanel tablePanel;
}
