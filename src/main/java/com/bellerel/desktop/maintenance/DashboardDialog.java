/*
 * Shows a full-screen modal dialog that lists the selected workstation's key settings in a
 * paginated table, with a live Data column fed by PLC events. The constructor builds the panels,
 * registers the dialog as a PlcDataListener, starts a 200 ms repaint timer and fills the
 * workstation combo, and then loads the table. Each event takes one queued value per PLC data type
 * from AppContext's dashboard maps and stores it as a string under that type's message. It also
 * stamps the time of any change, which the Data column renderer turns into a green flash that
 * fades after HIGHLIGHT_MILLIS. Combo repopulation runs inside runQuietly so that the combos' own
 * action events do not trigger reloads, and dispose unregisters the listener and stops the timer.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.listener.PlcDataEvent;
import com.bellerel.desktop.listener.PlcDataListener;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;
import com.bellerel.enums.PLCDataTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.constants.ComboBoxHelper;
import com.bellerel.desktop.device.data.DataListenerHub;
import com.bellerel.desktop.device.data.DataListenerRegistry;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.pagination.PagingQuery;
import com.bellerel.desktop.pagination.buttoncolumn.ColumnDefinition;
import com.bellerel.desktop.pagination.buttoncolumn.ColumnRegistry;
import com.bellerel.desktop.pagination.buttoncolumn.ColumnTableModel;
import com.bellerel.desktop.pagination.buttoncolumn.PaginatedTable;

/**
 * Fullscreen Dashboard dialog. Lists the OPC key settings of the selected
 * workstation, filterable by protocol flag (forOpc / forModbus / forMqtt /
 * forS7 / forS7Light / forMC / forEquipment).
 *
 * Value source: {@link PlcDataEvent} -> AppContext dashboard maps keyed on
 * workstation id -> PLC data type -> queue -> last value.
 */
@SuppressWarnings("serial")
public class DashboardDialog extends JDialog implements PlcDataListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(DashboardDialog.class);

	// ── Theme colours ───────────────────────────────────────────────────────
	private static final Color BACKGROUND_COLOR = new Color(51, 51, 51);
	private static final Color PANEL_COLOR       = new Color(40, 55, 62);
	private static final Color TEXT_COLOR         = Color.WHITE;
	private static final Color ACCENT_YELLOW     = new Color(255, 204, 0);
	private static final Color BUTTON_COLOR      = new Color(53, 86, 99);
	private static final Color TEAL_COLOR        = new Color(0, 153, 153);
	private static final Color BLUE_COLOR        = new Color(0, 153, 255);
	private static final Color RED_COLOR         = new Color(204, 51, 0);
	private static final Color GREEN_COLOR      = new Color(76, 175, 80);

	/**
	 * Stripe colours are chosen by the view row index, so even rows (0, 2, 4...) use the lighter
	 * shade whatever the sort order.
	 */
	private static final Color EVEN_ROW_COLOR     = new Color(164, 188, 199);
	private static final Color ODD_ROW_COLOR      = new Color(113, 143, 156);
	/**
	 * Used by the Data column renderer only on its unselected path, when the row still reports as
	 * selected.
	 */
	private static final Color SELECTED_ROW_COLOR = new Color(243, 163, 121);
	private static final Color TABLE_TEXT_COLOR  = new Color(31, 30, 30);

	/** How long the green "value changed" highlight lasts */
	private static final long HIGHLIGHT_MILLIS = 900L;

	// ── Wiring ──────────────────────────────────────────────────────────────
	private final DataListenerRegistry listenerRegistry = DataListenerHub.getInstance();

	// ── UI ──────────────────────────────────────────────────────────────────
	private JComboBox<WorkStationDto2> workstationCombo;
	/**
	 * Items are ProtocolOption values; the first is always "All", whose getter name is null.
	 */
	private JComboBox<ProtocolOption> protocolCombo;
	private JButton refreshButton;
	private JButton backButton;
	private JLabel titleLabel;

	/**
	 * Only the Data column gets a custom renderer; every other column keeps the table's default
	 * rendering.
	 */
	private JTable dataTable;
	private ColumnTableModel<OpcKeySettingDto> tableModel;
	/**
	 * Owns the page controls and pulls rows through pagingQuery; refresh() reloads the current
	 * page with the query's current filters.
	 */
	private PaginatedTable<OpcKeySettingDto> paginator;
	/**
	 * Holds the workstation id and protocol getter filter that every refresh uses, and supplies
	 * the active protocol flags for the protocol combo.
	 */
	private PagingQuery pagingQuery;

	/** key -> latest pulled value */
	private final ConcurrentHashMap<String, String> lastValues = new ConcurrentHashMap<>();
	/** key -> timestamp of the last value change (for highlight) */
	private final ConcurrentHashMap<String, Long> lastChangedTimes = new ConcurrentHashMap<>();

	/** Repaints the table frequently so the green highlight fades out on time */
	private final Timer refreshTimer;

	/** true while a combo box is being repopulated programmatically - ignore events then */
	private volatile boolean loading = false;

	public DashboardDialog(JFrame parent) {
		// The second argument makes the dialog modal, so the caller's setVisible(true) blocks
		// until the dialog is disposed.
		super(parent, true);
		setTitle("Industrial Communication - Dashboard");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// With no window decorations, the Back button (or a programmatic close) is the way out of
		// the dialog.
		setUndecorated(true);
		setResizable(false);
		getContentPane().setBackground(BACKGROUND_COLOR);
		setLayout(new BorderLayout(0, 0));

		// Covers the parent's full size when a parent exists; with no parent, a fixed 1300x780
		// window is centred on screen.
		if (parent != null) {
			setSize(parent.getSize());
		} else {
			setSize(1300, 780);
		}
		setLocationRelativeTo(parent);

		// The panels must be built in this order: buildTable creates pagingQuery and paginator,
		// and the combo listeners wired in buildTopPanel only use them after construction
		// finishes.
		buildTopPanel();
		buildTable();
		buildBottomPanel();

		// Subscribe to PLC data events before populating the combos.
		listenerRegistry.addListener(this);
		// Both close callbacks unregister, so the listener is removed whether the window is closed
		// by the user or disposed in code; unregisterListener swallows any exception from a
		// repeated removal.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				unregisterListener();
			}
			@Override
			public void windowClosing(WindowEvent e) {
				unregisterListener();
			}
		});

		// Periodic repaint so highlight fade and table values update smoothly.
		refreshTimer = new Timer(200, e -> {
			// Repaints only while the dialog is on screen; each repaint re-runs the Data renderer,
			// which compares stamped change times with the current clock.
			if (isVisible() && dataTable != null) {
				dataTable.repaint();
			}
		});
		// A 200 ms period means a 900 ms highlight clears at most about 200 ms late, without
		// needing an extra data event.
		refreshTimer.setRepeats(true);
		refreshTimer.start();

		// Populate workstations + first protocol + first load
		runQuietly(() -> {
			// Runs under the loading flag: adding the first item to an empty JComboBox selects it
			// and fires an action event, which would otherwise call reloadTable while the combos
			// are only half built.
			reloadWorkstations();
			if (workstationCombo.getItemCount() > 0) {
				workstationCombo.setSelectedIndex(0);
			}
		});
		// Runs outside runQuietly so the protocol combo is rebuilt and the first page loaded for
		// whichever workstation ended up selected.
		reloadTable();
	}

	// ═══════════════════════════════════════════════════════════════════════
	// TOP / TABLE / BOTTOM
	// ═══════════════════════════════════════════════════════════════════════

	private void buildTopPanel() {
		// One GridBagConstraints object is reused for every cell, so each add sets gridx, gridy,
		// weightx and gridwidth as needed before calling add.
		JPanel top = new JPanel(new GridBagLayout());
		top.setBackground(BACKGROUND_COLOR);
		top.setBorder(BorderFactory.createEmptyBorder(8, 10, 4, 10));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 6, 4, 6);
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// Title row
		gbc.gridy = 0;
		titleLabel = new JLabel("Industrial Communication");
		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 22));
		titleLabel.setForeground(ACCENT_YELLOW);
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.gridwidth = 2;
		top.add(titleLabel, gbc);
		// Resets the span after the two-column title; without this reset, each later cell would
		// also span two columns.
		gbc.gridwidth = 1;

		// ── Workstation row ───────────────────────────────────────────────
		gbc.gridy = 1;
		JLabel lblWs = new JLabel("Workstation");
		lblWs.setForeground(TEXT_COLOR);
		lblWs.setFont(new Font("Tahoma", Font.BOLD, 18));
		gbc.gridx = 0;
		gbc.weightx = 0;
		top.add(lblWs, gbc);

		workstationCombo = new JComboBox<>();
		workstationCombo.setFont(new Font("Tahoma", Font.BOLD, 14));
		workstationCombo.setPreferredSize(new Dimension(400, 40));
		// User selection reloads the table; selection changes made inside runQuietly are ignored
		// here because loading is true.
		workstationCombo.addActionListener(e -> {
			if (!loading) reloadTable();
		});
		gbc.gridx = 1;
		gbc.weightx = 1;
		top.add(workstationCombo, gbc);

		refreshButton = new JButton();
		// If loading the icon resource throws, the catch below gives the button a text glyph
		// instead, so the button never ends up blank.
		try {
			refreshButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png")));
		} catch (Exception ex) {
			refreshButton.setText("↻");
		}
		refreshButton.setToolTipText("Refresh workstations");
		// Workstations are repopulated quietly, which leaves the first workstation selected, and
		// reloadTable then runs once for that selection.
		refreshButton.addActionListener(e -> {
			runQuietly(this::reloadWorkstations);
			reloadTable();
		});
		gbc.gridx = 2;
		gbc.weightx = 0;
		top.add(refreshButton, gbc);

		// ── Protocol row ──────────────────────────────────────────────────
		JLabel lblProto = new JLabel("Protocol");
		lblProto.setForeground(TEXT_COLOR);
		lblProto.setFont(new Font("Tahoma", Font.BOLD, 18));
		// gridy is still 1, so the protocol label and combo sit on the workstation row at columns
		// 3 and 4 rather than on a separate row.
		gbc.gridx = 3;
		top.add(lblProto, gbc);

		protocolCombo = new JComboBox<>();
		protocolCombo.setFont(new Font("Tahoma", Font.BOLD, 14));
		protocolCombo.setPreferredSize(new Dimension(200, 40));
		protocolCombo.addActionListener(e -> {
			// User changes apply the protocol filter; the "All" item added while
			// rebuildProtocolFilter runs under loading is ignored.
			if (!loading) onProtocolChanged();
		});
		gbc.gridx = 4;
		gbc.weightx = 0.5;
		top.add(protocolCombo, gbc);

		add(top, BorderLayout.NORTH);
	}

	private void buildTable() {
		// The shared counter i gives each column its registration order as order(0), order(1) and
		// so on; the Edit button instead uses Position.LAST.
		ColumnRegistry<OpcKeySettingDto> reg = new ColumnRegistry<>();
		int i = 0;

		reg.register(
			// ── Hidden ID ───────────────────────────────────────────────────
			ColumnDefinition.of("id", "ID", OpcKeySettingDto::getOpcKeySettingId)
				.sortable(false).visible(false).order(i++)
				.type(Integer.class).preferredWidth(0).minWidth(0).maxWidth(0).build(),

			// ── Live "Data" column - shows the latest value from the PLC queue
			//    and turns green briefly every time the value changes.
			ColumnDefinition.of("data", "Data", this::cellValue)
				.visible(true).order(i++)
				.type(String.class).preferredWidth(160).minWidth(100).build(),

			// MSF Key (enum message string)
			ColumnDefinition.of("msfKey", "MSF Key", this::msfKeyOf)
				.sortable(true).visible(true).order(i++)
				.type(String.class).preferredWidth(180).minWidth(120).build(),
			// PLC Key
			ColumnDefinition.of("plcKey", "PLC Key", OpcKeySettingDto::getPlcKey)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(140).minWidth(80).build(),
			// Data Type (enum)
			ColumnDefinition.of("dataType", "Data Type",
				(OpcKeySettingDto dto) -> dto.getDataType() != null ? String.valueOf(dto.getDataType()) : "")
				.visible(true).order(i++)
				.type(String.class).preferredWidth(100).minWidth(70).build(),
			// Node ID
			ColumnDefinition.of("nodeId", "Node ID", OpcKeySettingDto::getOpcNodeId)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(200).minWidth(100).build(),
			// Register Start
			ColumnDefinition.of("regStart", "Register Start", OpcKeySettingDto::getModbusRegisterStart)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(70).build(),
			// Register End
			ColumnDefinition.of("regEnd", "Register End", OpcKeySettingDto::getModbusRegisterEnd)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(70).build(),
			// Topic Name
			ColumnDefinition.of("topic", "Topic Name", OpcKeySettingDto::getMqttDataTopicName)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(180).minWidth(100).build(),
			// Description
			ColumnDefinition.of("desc", "Description", OpcKeySettingDto::getDescription)
				.visible(true).order(i++)
				.type(String.class).preferredWidth(180).minWidth(100).build(),

			// Plant ID
			ColumnDefinition.of("plantId", "Plant ID", OpcKeySettingDto::getPlantId)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(90).minWidth(70).build(),
			// Workstation ID
			ColumnDefinition.of("workstationId", "Workstation ID", OpcKeySettingDto::getWorkstationId)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(120).minWidth(90).build(),
			// Panel ID
			ColumnDefinition.of("panelId", "Panel ID", OpcKeySettingDto::getPanelId)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(90).minWidth(70).build(),
			// PLC Model
			ColumnDefinition.of("plcModel", "PLC Model", OpcKeySettingDto::getPlcModel)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(130).minWidth(90).build(),
			// Active
			ColumnDefinition.of("active", "Active", OpcKeySettingDto::getActive)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(80).minWidth(60).build(),
			// Create Date
			ColumnDefinition.of("createDate", "Create Date", OpcKeySettingDto::getCreateDate)
				.visible(false).order(i++)
				.type(Date.class).preferredWidth(150).minWidth(110).build(),
			// Update Date
			ColumnDefinition.of("updateDate", "Update Date", OpcKeySettingDto::getUpdateDate)
				.visible(false).order(i++)
				.type(Date.class).preferredWidth(150).minWidth(110).build(),

			// OPC Namespace Index
			ColumnDefinition.of("opcNsIndex", "OPC Namespace Index", OpcKeySettingDto::getOpcNameSpaceIndex)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(160).minWidth(120).build(),
			// MSF Parameter Key
			ColumnDefinition.of("msfParameterKey", "MSF Parameter Key", OpcKeySettingDto::getMsfParameterKey)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(180).minWidth(130).build(),
			// PLC Parameter Key
			ColumnDefinition.of("plcParameterKey", "PLC Parameter Key", OpcKeySettingDto::getPlcParameterKey)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(180).minWidth(130).build(),
			// Read
			ColumnDefinition.of("read", "Read", OpcKeySettingDto::getRead)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(70).minWidth(60).build(),
			// Write
			ColumnDefinition.of("write", "Write", OpcKeySettingDto::getWrite)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(70).minWidth(60).build(),

			// Data Length
			ColumnDefinition.of("dataLength", "Data Length", OpcKeySettingDto::getDataLength)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(80).build(),
			// Data Length Unit
			ColumnDefinition.of("dataLengthUnit", "Data Length Unit", OpcKeySettingDto::getDataLengthUnit)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(130).minWidth(100).build(),
			// Start Index
			ColumnDefinition.of("startIndex", "Start Index", OpcKeySettingDto::getStartIndex)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(80).build(),
			// End Index
			ColumnDefinition.of("endIndex", "End Index", OpcKeySettingDto::getEndIndex)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(80).build(),
			// Bit Position
			ColumnDefinition.of("bitPosition", "Bit Position", OpcKeySettingDto::getBitPosition)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(100).minWidth(80).build(),
			// Byte Swapping
			ColumnDefinition.of("byteSwapping", "Byte Swapping", OpcKeySettingDto::getByteSwapping)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(120).minWidth(100).build(),
			// Byte Order
			ColumnDefinition.of("byteOrder", "Byte Order", OpcKeySettingDto::getByteOrder)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(110).minWidth(90).build(),

			// Equipment ID
			ColumnDefinition.of("equipmentId", "Equipment ID", OpcKeySettingDto::getEquipmentId)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(110).minWidth(90).build(),
			// Variable ID
			ColumnDefinition.of("variableId", "Variable ID", OpcKeySettingDto::getVariableId)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(110).minWidth(90).build(),
			// Expression
			ColumnDefinition.of("expression", "Expression", OpcKeySettingDto::getExpression)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(180).minWidth(100).build(),

			// For OPC
			ColumnDefinition.of("forOpc", "For OPC", OpcKeySettingDto::getForOpc)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(80).minWidth(60).build(),
			// For Modbus
			ColumnDefinition.of("forModbus", "For Modbus", OpcKeySettingDto::getForModbus)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(100).minWidth(80).build(),
			// For MQTT
			ColumnDefinition.of("forMqtt", "For MQTT", OpcKeySettingDto::getForMqtt)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(90).minWidth(70).build(),
			// For S7
			ColumnDefinition.of("forS7", "For S7", OpcKeySettingDto::getForS7)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(80).minWidth(60).build(),
			// For Equipment
			ColumnDefinition.of("forEquipment", "For Equipment", OpcKeySettingDto::getForEquipment)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(120).minWidth(90).build(),
			// For S7 Light
			ColumnDefinition.of("forS7Light", "For S7 Light", OpcKeySettingDto::getForS7Light)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(110).minWidth(90).build(),
			// For MC
			ColumnDefinition.of("forMC", "For MC", OpcKeySettingDto::getForMC)
				.visible(false).order(i++)
				.type(Boolean.class).preferredWidth(80).minWidth(60).build(),

			// Identifier Type (enum)
			ColumnDefinition.of("identifierTypeEnum", "Identifier Type",
				(OpcKeySettingDto dto) -> dto.getIdentifierTypeEnum() != null
					? dto.getIdentifierTypeEnum().name() : "")
				.visible(false).order(i++)
				.type(String.class).preferredWidth(130).minWidth(100).build(),
			// Queue Number
			ColumnDefinition.of("queueNumber", "Queue Number", OpcKeySettingDto::getQueueNumber)
				.visible(false).order(i++)
				.type(Integer.class).preferredWidth(110).minWidth(80).build(),
			// Reference Code
			ColumnDefinition.of("referenceCode", "Reference Code", OpcKeySettingDto::getReferenceCode)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(140).minWidth(100).build(),
			// Tag Address
			ColumnDefinition.of("tagAddress", "Tag Address", OpcKeySettingDto::getTagAddress)
				.visible(false).order(i++)
				.type(String.class).preferredWidth(150).minWidth(100).build(),
			// Cyclic Interval
			ColumnDefinition.of("cyclicInterval", "Cyclic Interval", OpcKeySettingDto::getCyclicInterval)
				.visible(false).order(i++)
				.type(Long.class).preferredWidth(120).minWidth(100).build(),

			// Edit button, placed last
			ColumnDefinition.button("btnEdit", "", "Edit", this::openEditDialog)
				.position(ColumnDefinition.Position.LAST)
				.preferredWidth(80).minWidth(70).maxWidth(90).build()
		);

		// The model reads each cell through the registered value functions, so the Data column
		// calls cellValue on every render and shows the current lastValues entry.
		tableModel = new ColumnTableModel<>(reg);
		dataTable = new JTable(tableModel);

		pagingQuery = new PagingQuery();
		// Page sizes 10, 20, 50 and 100 are offered, with 20 as the starting size.
		paginator = PaginatedTable.create(
			dataTable, pagingQuery,
			new int[]{10, 20, 50, 100}, 20, 14, 14, 30
		);
		// Must run after the JTable exists, because the renderer is found by searching the table's
		// column model for the "Data" header.
		installHighlightRenderer();
		add(paginator.getContentPanel(), BorderLayout.CENTER);
	}

	/** Installs the row-striping + green-on-change + selected-row renderer on the Data column. */
	private void installHighlightRenderer() {
		// If no visible column is headed "Data", no custom renderer is installed and the column
		// keeps default rendering.
		int viewIdx = findColumnIndex("Data");
		if (viewIdx < 0) return;

		TableColumn col = dataTable.getColumnModel().getColumn(viewIdx);
		col.setCellRenderer(new DefaultTableCellRenderer() {
			{ setHorizontalAlignment(SwingConstants.CENTER); }

			@Override
			public Component getTableCellRendererComponent(JTable tbl, Object value,
					boolean isSelected, boolean hasFocus, int row, int colIdx) {

				// The super call sets the text and the standard selection colours; the foreground
				// is then forced dark, except for the green flash.
				Component cell = super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, colIdx);
				cell.setForeground(TABLE_TEXT_COLOR);

				if (!isSelected) {
					// The view row is converted to a model row so that sorting still finds the
					// right DTO and its key.
					int modelRow = tbl.convertRowIndexToModel(row);
					boolean highlight = false;
					// Guards against a repaint arriving while the model holds fewer rows, for
					// example during a page reload.
					if (modelRow >= 0 && modelRow < tableModel.getRowCount()) {
						OpcKeySettingDto dto = tableModel.getRow(modelRow);
						// Uses the same message string that onPlcDataEvent stores under, so both
						// sides find the same change timestamp.
						String key = msfKeyOf(dto);
						Long ts = lastChangedTimes.get(key);
						// Example: stamped at 10,000 ms, painted at 10,500 gives 500 < 900 and
						// turns the cell green; painted at 10,950 gives 950, so the cell goes back
						// to its stripe colour.
						highlight = ts != null && (System.currentTimeMillis() - ts) < HIGHLIGHT_MILLIS;
					}

					if (highlight) {
						cell.setBackground(GREEN_COLOR);
						cell.setForeground(TEXT_COLOR);
					} else if (tbl.isRowSelected(row)) {
						cell.setBackground(SELECTED_ROW_COLOR);
					} else {
						// The stripe is based on the view row, so the colours alternate down the
						// screen whatever the model order.
						cell.setBackground(row % 2 == 0 ? EVEN_ROW_COLOR : ODD_ROW_COLOR);
					}
				}
				return cell;
			}
		});
	}

	/**
	 * Returns the first view column whose header equals name, or -1 if none matches; hidden
	 * columns are not in the column model, so they never match.
	 */
	private int findColumnIndex(String name) {
		for (int i = 0; i < dataTable.getColumnModel().getColumnCount(); i++) {
			if (name.equals(dataTable.getColumnModel().getColumn(i).getHeaderValue())) {
				return i;
			}
		}
		return -1;
	}

	private void buildBottomPanel() {
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 8));
		bottom.setBackground(BACKGROUND_COLOR);

		backButton = new JButton("Back");
		backButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		backButton.setForeground(TEXT_COLOR);
		backButton.setBackground(BUTTON_COLOR);
		backButton.setFocusPainted(false);
		backButton.setPreferredSize(new Dimension(160, 60));
		try {
			backButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
		} catch (Exception ignored) {
		}
		// Goes through the overridden dispose, so closing with Back also unregisters the listener
		// and stops the timer.
		backButton.addActionListener(e -> dispose());
		bottom.add(backButton);

		add(bottom, BorderLayout.SOUTH);
	}

	// ═══════════════════════════════════════════════════════════════════════
	// DATA LOADING / FILTERING
	// ═══════════════════════════════════════════════════════════════════════

	private void reloadTable() {
		// Gives -1 when nothing is selected, and that value is still passed to the query.
		int wsId = getSelectedWorkstationId();
		pagingQuery.setWorkstationId(wsId);
		// Cached values and change stamps are cleared so that readings from the previous
		// workstation do not show or flash under the new one.
		lastValues.clear();
		lastChangedTimes.clear();

		// Rebuild protocol options for this workstation
		runQuietly(this::rebuildProtocolFilter);

		// Clears the protocol filter to match the rebuilt combo, whose first item "All" was
		// auto-selected when it was added.
		pagingQuery.setProtocolGetterFilter(null);
		paginator.refresh();
	}

	private void onProtocolChanged() {
		ProtocolOption item = (ProtocolOption) protocolCombo.getSelectedItem();
		// The "All" option has a null getter name, so selecting it removes the protocol filter.
		String getter = (item != null) ? item.getterName : null;
		pagingQuery.setProtocolGetterFilter(getter);
		paginator.refresh();
	}

	/** Rebuilds the protocol combo with only the flags active for the current workstation. */
	private void rebuildProtocolFilter() {
		// Only called through runQuietly, because removing and adding items fires action events on
		// this combo.
		protocolCombo.removeAllItems();
		protocolCombo.addItem(new ProtocolOption("All", null));
		Set<String> active = pagingQuery.getActiveProtocolFlags();
		// Options follow the order of PROTOCOL_FLAG_GETTERS, not the order of the active set; a
		// getter with no label entry is shown under its own name.
		for (String getter : PagingQuery.PROTOCOL_FLAG_GETTERS) {
			if (active.contains(getter)) {
				String label = PagingQuery.PROTOCOL_LABELS.getOrDefault(getter, getter);
				protocolCombo.addItem(new ProtocolOption(label, getter));
			}
		}
	}

	// ═══════════════════════════════════════════════════════════════════════
	// LIVE DATA - PlcDataEvent → latest value cache
	// ═══════════════════════════════════════════════════════════════════════

	@Override
	public void onPlcDataEvent(PlcDataEvent eventObject) {
		// Only work while the dialog is actually on screen.
		if (!isVisible()) {
			// Events arriving before the modal dialog is shown, or after it is hidden, leave the
			// caches and queues untouched.
			return;
		}

		int wsId = getSelectedWorkstationId();
		// A non-positive id, including -1 when no workstation is selected, means there is no map
		// to read.
		if (wsId <= 0) {
			return;
		}
		if (!AppContext.plcDataMapForDashboard.containsKey(wsId)) {
			return;
		}

		ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> typeMap =
			AppContext.plcDataMapForDashboard.get(wsId);

		ConcurrentHashMap<PLCDataTypeEnum, LinkedBlockingQueue<Object>> panelMap =
			AppContext.plcDataMapForDashboardForPanel;
		// putAll writes into the workstation's map held by AppContext, so for any data type
		// present in both maps the panel queue replaces the workstation queue from then on.
		if (panelMap != null) {
			// Merge in the panel data
			typeMap.putAll(panelMap);
		}

		boolean changed = false;

		for (Map.Entry<PLCDataTypeEnum, LinkedBlockingQueue<Object>> en : typeMap.entrySet()) {
			PLCDataTypeEnum typeEnum = en.getKey();
			LinkedBlockingQueue<Object> queue = en.getValue();
			// Empty queues are skipped so the blocking take below always finds an element.
			if (typeEnum == null || queue == null || queue.isEmpty()) {
				continue;
			}

			Object lastValue = null;
			try {
				// take removes the head of the queue, so each event takes only one value per data
				// type and any later values stay queued for later events.
				lastValue = queue.take();
			} catch (InterruptedException ie) {
				// The interrupt flag is restored so the calling thread can still see the
				// interruption, and the loop moves on to the next type.
				Thread.currentThread().interrupt();
				continue;
			}

			if (lastValue == null) {
				continue;
			}

			// The data type's message is the cache key, and it must equal the msfKeyOf value of a
			// row for that row to show this value.
			String key = typeEnum.getMessage();
			String newVal = String.valueOf(lastValue);
			String oldVal = lastValues.get(key);

			lastValues.put(key, newVal);
			// The first value for a key counts as a change, because oldVal is null; re-sending an
			// equal string only refreshes the cache and does not flash the cell.
			if (!newVal.equals(oldVal)) {
				lastChangedTimes.put(key, System.currentTimeMillis());
				changed = true;
			}
		}

		if (changed) {
			// The model is updated on the Swing event thread; every row is marked updated, because
			// any row's key may have received a value.
			SwingUtilities.invokeLater(() -> {
				int rc = tableModel.getRowCount();
				if (rc > 0) {
					tableModel.fireTableRowsUpdated(0, rc - 1);
				}
			});
		}
	}

	/** Shows the latest pulled value for a row (looked up by its MSF key). */
	private Object cellValue(OpcKeySettingDto dto) {
		// Rows without a usable MSF key show an empty cell, and keys with no value received yet
		// also show "".
		String key = msfKeyOf(dto);
		if (key.isEmpty()) {
			return "";
		}
		return lastValues.getOrDefault(key, "");
	}

	/** MSF key enum -> message string used as the lookup key. */
	private String msfKeyOf(OpcKeySettingDto dto) {
		// Any null DTO, null key, null message or exception from getMessage gives "", so the
		// renderer and cellValue never get null.
		if (dto == null || dto.getMsfKey() == null) {
			return "";
		}
		try {
			String msg = dto.getMsfKey().getMessage();
			return (msg != null) ? msg : "";
		} catch (Exception ex) {
			return "";
		}
	}

	// ═══════════════════════════════════════════════════════════════════════
	// BUTTON ACTIONS - open the edit dialog matching the protocol flag
	// ═══════════════════════════════════════════════════════════════════════

	private void openEditDialog(OpcKeySettingDto row) {
		if (row == null) return;

		// The edit dialog is chosen from the row's first true protocol flag; only OPC, Modbus and
		// MQTT have dialogs here.
		String protocolType = protocolOf(row);
		int result;

		switch (protocolType) {
			case "opc":
				OpcKeySettingDialog2 opcDlg = new OpcKeySettingDialog2(this, true, row, true);
				// The outcome is read from getValue right after the dialog object is created.
				result = opcDlg.getValue();
				break;
			case "modbus":
				OpcKeySettingDialog modbusDlg = new OpcKeySettingDialog(this, true, row, true);
				result = modbusDlg.getValue();
				break;
			case "mqtt":
				MqttSettingDialog mqttDlg = new MqttSettingDialog(this, true, row, true);
				result = mqttDlg.getValue();
				break;
			// Any other protocol (s7, s7light, mc, equipment) gets an information message and the
			// table is not refreshed.
			default:
				JOptionPane.showMessageDialog(this,
					"Edit dialog for protocol '" + protocolType + "' is not yet available.",
					"Info", JOptionPane.INFORMATION_MESSAGE);
				return;
		}

		// On YES_OPTION the query cache is dropped before refresh, so the page is loaded again
		// with the edited values.
		if (result == JOptionPane.YES_OPTION) {
			pagingQuery.invalidateCache();
			paginator.refresh();
		}
	}

	/**
	 * Opens the ADD dialog matching the protocol currently selected in the
	 * Protocol combo (only active protocols are offered there). "All" falls
	 * back to the generic OPC dialog.
	 */
	private void openAddDialog() {
		ProtocolOption item = (ProtocolOption) protocolCombo.getSelectedItem();
		// Null here means "All" is selected, which falls through to the OPC dialog in the else
		// branch.
		String getter = (item != null) ? item.getterName : null;

		int result;
		if ("getForModbus".equals(getter)) {
			// A null row with false as the last argument opens the dialog for a new entry, unlike
			// the edit path, which passes the row and true.
			OpcKeySettingDialog dlg = new OpcKeySettingDialog(this, true, null, false);
			result = dlg.getValue();
		} else if ("getForMqtt".equals(getter)) {
			MqttSettingDialog dlg = new MqttSettingDialog(this, true, null, false);
			result = dlg.getValue();
		} else {
			OpcKeySettingDialog2 dlg = new OpcKeySettingDialog2(this, true, null, false);
			result = dlg.getValue();
		}

		if (result == JOptionPane.YES_OPTION) {
			pagingQuery.invalidateCache();
			paginator.refresh();
		}
	}

	/**
	 * Flags are checked in a fixed order and the first true one wins. Example: forOpc false,
	 * forModbus true, forMqtt true gives "modbus"; a null or false flag is skipped.
	 */
	private String protocolOf(OpcKeySettingDto dto) {
		if (Boolean.TRUE.equals(dto.getForOpc())) return "opc";
		if (Boolean.TRUE.equals(dto.getForModbus())) return "modbus";
		if (Boolean.TRUE.equals(dto.getForMqtt())) return "mqtt";
		if (Boolean.TRUE.equals(dto.getForS7())) return "s7";
		if (Boolean.TRUE.equals(dto.getForS7Light())) return "s7light";
		if (Boolean.TRUE.equals(dto.getForMC())) return "mc";
		if (Boolean.TRUE.equals(dto.getForEquipment())) return "equipment";
		// A row with no true flag is treated as OPC.
		return "opc";
	}

	// ═══════════════════════════════════════════════════════════════════════
	// WORKSTATIONS
	// ═══════════════════════════════════════════════════════════════════════

	private void reloadWorkstations() {
		// Callers must run this through runQuietly, since clearing and refilling the combo fires
		// action events.
		workstationCombo.removeAllItems();

		// Items are added in the iteration order of panelWorkStationList's values; adding the
		// first item to the empty combo selects it.
		for (WorkStationDto2 ws : AppContext.panelWorkStationList.values()) {
			workstationCombo.addItem(ws);
		}
		// Each entry is shown as "id || number || name", for example "7 || WS-07 || Press".
		ComboBoxHelper.applyRenderer(workstationCombo, 40, ws -> ws.getWorkStationId() + " || " + ws.getWorkStationNo() + " || " + ws.getWorkStationName());
		CollectionUtils.configureComboBox(workstationCombo, 20);
	}

	private int getSelectedWorkstationId() {
		Object o = workstationCombo.getSelectedItem();
		// Returns -1 when the combo is empty or its selection is not a WorkStationDto2.
		return (o instanceof WorkStationDto2) ? ((WorkStationDto2) o).getWorkStationId() : -1;
	}

	// ═══════════════════════════════════════════════════════════════════════
	// DISPOSE CLEANUP
	// ═══════════════════════════════════════════════════════════════════════

	@Override
	public void dispose() {
		// The listener is removed before the window goes away, so no further events reach this
		// dialog's caches.
		unregisterListener();
		// Stops the repeating timer so it no longer keeps a reference to the dialog or its table.
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
		super.dispose();
	}

	private void unregisterListener() {
		try {
			// Any exception from removal is ignored, so dispose and the window callbacks can all
			// call this without failing on a repeat call.
			listenerRegistry.removeListener(this);
		} catch (Exception ignored) {
		}
	}

	private void runQuietly(Runnable r) {
		// Calls must not be nested: the inner finally would set loading back to false while the
		// outer work was still running.
		loading = true;
		try {
			r.run();
		} finally {
			// Reset in finally so that an exception in r cannot leave the combos ignoring user
			// selections for good.
			loading = false;
		}
	}

	// ── Inner types ─────────────────────────────────────────────────────────

	/**
	 * A protocol filter option: display label + the getter name on
	 * OpcKeySettingDto that the paging query filters on ({@code null} for
	 * the "All" option).
	 */
	private static class ProtocolOption {
		/**
		 * Shown in the combo through toString.
		 */
		final String label;
		/**
		 * Name of the OpcKeySettingDto getter that pagingQuery filters on; null means no protocol
		 * filter.
		 */
		final String getterName;

		ProtocolOption(String label, String getterName) {
			this.label = label;
			this.getterName = getterName;
		}

		/**
		 * JComboBox's default renderer displays this text, so the combo lists the labels rather
		 * than object identities.
		 */
		@Override
		public String toString() {
			return label;
		}
	}
}
