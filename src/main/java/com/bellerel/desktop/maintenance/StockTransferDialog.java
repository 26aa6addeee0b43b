/*
 * Collects one stock-transfer detail for each stock the job order produces, walking the order's
 * stock list from first to last. The constructor loads the first stock. It then either confirms
 * every stock at once, when the job order's work station is set to skip the confirmation, or shows
 * the modal dialog and blocks until it is disposed. Each confirm reads the quantity, appends a
 * detail and moves currentStock to the next entry. After the last stock, result becomes 0 and the
 * dialog closes, so callers read getValue and the detail list once the constructor returns.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.dto.prodorder.ResponseProductOrderDetailDto;
import com.bellerel.dto.stocktransfer.notification.RequestCreateStockTransferNotificationDetailDto;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockTransferDialog extends JDialog implements Localizable {
	Logger log = LoggerFactory.getLogger(StockTransferDialog.class);

	VirtualKeyboard virtualKeyboard = VirtualKeyboard.getInstance();
	JDialog owner;
	AppContext appContext = AppContext.getInstance();

	// 2 = cancelled, 0 = all stocks transferred
	private int result = 2;
	/**
	 * Supplies the stock list, the operation id, the operation's produce list and the target
	 * warehouse and plant for every detail.
	 */
	private JobOrder jobOrder;
	/**
	 * Stock currently shown and confirmed; confirmTransfer advances it, and its position in the
	 * stock list picks the produce-list entry that gives the base unit.
	 */
	private JobOrderStock currentStock;
	private ResponseProductOrderDetailDto productOrder;
	/**
	 * Selects the defect quantity instead of the normal quantity, the title key, and the defected
	 * flag written into each detail.
	 */
	private boolean defect = false;
	/**
	 * Filled by updateTexts, which the constructor calls before any confirm, so the warning
	 * follows the current language.
	 */
	private String quantityMinusMessage;

	/**
	 * Grows by one entry per confirmed stock, in list order. It is not cleared on cancel, so
	 * getValue tells whether it covers every stock.
	 */
	private List<RequestCreateStockTransferNotificationDetailDto> transferDetails = new ArrayList<>();

	public StockTransferDialog(boolean defect, JobOrder jobOrder) {

		super(AppContext.getInstance().getMainFrame());

		// Must run first: the fields used below are created here, and the 600x700 size set here is
		// what setLocationRelativeTo(null) centres on the screen.
		initComponents();

		try {
			this.defect = defect;
			owner = this;

			// Paired with close, which removes this observer again; a dialog that is never closed
			// stays registered.
			LocaleManager.getInstance().addObserver(this);

			// Set before setVisible so that setVisible(true) at the end blocks the constructor
			// until close disposes the dialog.
			setModal(true);
			setLocationRelativeTo(null);
			result = 2;
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent we) {
					close();
				}
			});

			quantityField.addActionListener(new FieldActionListener());
			quantityField.addMouseListener(new FieldMouseListener());
			// A JTextField's default document is a PlainDocument, so the cast holds. Because the
			// filter is installed before setText below, the initial quantity passes through it
			// too.
			PlainDocument doc = (PlainDocument) quantityField.getDocument();
			doc.setDocumentFilter(new NumericDocumentFilter());

			updateTexts();

			this.jobOrder = jobOrder;
			// An empty stock list throws here; the catch only logs it, and the constructor still
			// goes on to the skip check.
			this.currentStock = jobOrder.getStockToProduceList().get(0);

			warehouseField.setText(appContext.getWareHouseName());
			materialField.setText(currentStock.getStockName());
			if (defect) {
				quantityField.setText("" + currentStock.getDefectQuantity());
			} else {
				quantityField.setText("" + currentStock.getQuantity());
			}

		} catch (Exception e) {
			log.error("Exception", e);
		}

		// Work stations configured to skip the confirmation transfer without showing the dialog
		if (AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder))
				&& AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder))
						.getSkipEndJobTransferAmountConfirmationModal()) {
			// Runs on the hidden dialog and recurses through all stocks; close disposes it at the
			// end, so it is never displayed.
			confirmTransfer();
		} else {
			setVisible(true);
		}
	}

	/**
	 * LocaleManager calls this through onLocaleChanged() when the language changes. Without the defect
	 * flag the titles read as a stock transfer.
	 */
	void updateTexts() {

		if (defect) {
			setTitle(AppContext.getInstance().translate("transfer-defects"));
			titleLabel.setText(AppContext.getInstance().translate("transfer-defects"));
		} else {
			setTitle(AppContext.getInstance().translate("transfer-stocks"));
			titleLabel.setText(AppContext.getInstance().translate("transfer-stocks"));
		}

		// Stored instead of translated at use time, so onLocaleChanged must refresh it along with
		// the labels.
		quantityMinusMessage = AppContext.getInstance().translate("quantity-minus-message");

		warehouseLabel.setText(AppContext.getInstance().translate("warehouse"));
		materialLabel.setText(AppContext.getInstance().translate("material"));
		quantityLabel.setText(AppContext.getInstance().translate("quantity"));
		okButton.setText(AppContext.getInstance().translate("ok"));
		cancelButton.setText(AppContext.getInstance().translate("cancel"));

	}

	@Override
	public void onLocaleChanged() {
		updateTexts();
	}

	@Override
	public Container getFontContainer() {
		// All controls sit in contentPanel, which initComponents adds to the content pane.
		return getContentPane();
	}

	/**
	 * Fires on Enter in the quantity field and opens the virtual keyboard, owned by this dialog,
	 * for the field that fired.
	 */
	public class FieldActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			virtualKeyboard.showTextKeyboard(owner, e, (JTextComponent) (e.getSource()));

		}
	}

	/**
	 * Makes a click or touch on the quantity field open the same keyboard as Enter does.
	 */
	public class FieldMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			virtualKeyboard.showTextKeyboard(owner, e, (JTextComponent) (e.getSource()));
		}
	}

	/**
	 * Only place the locale observer is removed. It leaves result untouched, so closing the window
	 * keeps 2 unless the last stock was already confirmed.
	 */
	public void close() {
		LocaleManager.getInstance().removeObserver(this);
		dispose();
	}

	/**
	 * 0 once the last stock has been confirmed, otherwise 2.
	 */
	public int getValue() {
		return result;
	}

	public List<RequestCreateStockTransferNotificationDetailDto> getRequestCreateStockTransferDetailList() {
		return transferDetails;
	}

	/**
	 * Linear scan that returns the entry after the one with the same stock id, or null when that
	 * entry is last or absent. For the list [A, B, C], B matches at index 1 and C is returned; C
	 * matches at index 2, 3 is not below 3, so null.
	 */
	private JobOrderStock findNextStock(JobOrderStock currentStock) {

		for (int index = 0; index < jobOrder.getStockToProduceList().size(); index++) {
			JobOrderStock jobOrderStockData = jobOrder.getStockToProduceList().get(index);
			if (jobOrderStockData.getJobOrderStockId() == currentStock.getJobOrderStockId()) {
				if (index + 1 < jobOrder.getStockToProduceList().size()) {
					return jobOrder.getStockToProduceList().get(index + 1);
				}
			}
		}
		return null;

	}

	/**
	 * Builds the detail for currentStock, then either finishes or moves to the next stock. Any
	 * exception is shown as an error dialog and leaves currentStock and the list unchanged, so the
	 * user can correct the quantity and press OK again.
	 */
	private void confirmTransfer() {
		try {
			// An unparsable text throws here and ends in the catch below without adding a detail.
			double quantity = CollectionUtils.parseDouble(quantityField.getText());

			// Negative quantities are rejected with a warning and the same stock stays shown; zero
			// is accepted.
			if (quantity < 0) {
				MessageDialogs.showMessageWithReport(this, quantityMinusMessage, JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
				return;
			}

			RequestCreateStockTransferNotificationDetailDto transferDetailDto = new RequestCreateStockTransferNotificationDetailDto();
			// The detail moves the quantity from the application's warehouse to the production
			// order's warehouse.
			transferDetailDto.setItemNo(jobOrder.getJobOrderOperationId());
			transferDetailDto.setWareHouseFromId(AppContext.getInstance().getWareHouseId());
			transferDetailDto.setWareHouseToId(jobOrder.getProductionOrderDetailDto().getWareHouseId());
			transferDetailDto.setStockId(currentStock.getStockId());
			transferDetailDto.setQuantity(quantity);
			transferDetailDto.setDefected(defect);
			transferDetailDto.setPlantId(jobOrder.getProductionOrderDetailDto().getPlantId());
			// Each detail takes the unit of the operation's produce list entry at the current
			// stock's position.
			transferDetailDto.setBaseUnit(
					jobOrder.getJobOrderOperationDetailDto().getJobOrderStockProduceList()
							.get(jobOrder.getStockToProduceList().indexOf(currentStock))
							.getUnit());
			// Added only after every field is set. If currentStock were absent from the stock
			// list, indexOf would give -1 and get would throw before this point.
			transferDetails.add(transferDetailDto);

			JobOrderStock nextJobOrderStock = findNextStock(currentStock);
			// Null means the confirmed stock was the last one, so the whole list is done.
			if (nextJobOrderStock == null) {
				result = 0;
				close();
			} else {
				// Refills the fields for the next stock; with the dialog shown, the next OK
				// confirms it.
				currentStock = nextJobOrderStock;
				materialField.setText(currentStock.getStockName());
				if (defect) {
					quantityField.setText("" + currentStock.getDefectQuantity());
				} else {
					quantityField.setText("" + currentStock.getQuantity());
				}
				if (AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrder))
						&& AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrder))
								.getSkipEndJobTransferAmountConfirmationModal()) {
					// In skip mode each call confirms the next stock, so the recursion depth
					// equals the number of stocks. With stocks A, B and C, the constructor's call
					// adds A, recurses for B and then C, and findNextStock returning null sets
					// result to 0 and closes.
					confirmTransfer();
				}
			}

		} catch (Exception e) {
			log.error("Exception", e);

			String message = e.getMessage();

			// Some exceptions carry no message; toString still gives at least the exception class
			// name.
			if (message == null) {
				message = e.toString();
			}

			MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE,
					ErrorInfo.fromException(e));
		}

	}

	/**
	 * Builds a fixed-size, undecorated, dark-themed layout: a title, three label-and-field pairs
	 * and the Cancel and OK buttons.
	 */
	private void initComponents() {
		contentPanel = new JPanel();
		warehouseField = new JTextField();
		warehouseLabel = new JLabel();
		cancelButton = new JButton();
		okButton = new JButton();
		titleLabel = new JLabel();
		quantityLabel = new JLabel();
		quantityField = new JTextField();
		materialLabel = new JLabel();
		materialField = new JTextField();

		// ======== this ========
		setBackground(new Color(102, 102, 102));
		setForeground(new Color(240, 240, 240));
		setUndecorated(true);
		setSize(new Dimension(600, 700));

		// ======== contentPanel ========
		{
			contentPanel.setBackground(new Color(18, 21, 32));
			contentPanel.setPreferredSize(new Dimension(600, 700));

			// ---- warehouseField ----
			warehouseField.setEditable(false);
			warehouseField.setFont(new Font("Tahoma", Font.PLAIN, 20));
			warehouseField.setMinimumSize(new Dimension(78, 30));
			warehouseField.setPreferredSize(new Dimension(0, 30));
			warehouseField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onWarehouseFieldAction(e);
				}
			});

			// ---- warehouseLabel ----
			warehouseLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
			warehouseLabel.setForeground(new Color(255, 255, 255));
			warehouseLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// Placeholder text; updateTexts replaces it with translations from the constructor on.
			warehouseLabel.setText("Warehouse");

			// ---- cancelButton ----
			cancelButton.setBackground(new Color(53, 86, 99));
			cancelButton.setFont(new Font("Tahoma", Font.BOLD, 18));
			cancelButton.setForeground(new Color(255, 255, 255));
			cancelButton.setText("CANCEL");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onCancelAction(e);
				}
			});

			// ---- okButton ----
			okButton.setBackground(new Color(53, 86, 99));
			okButton.setFont(new Font("Tahoma", Font.BOLD, 18));
			okButton.setForeground(new Color(255, 255, 255));
			okButton.setText("OK");
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onOkAction(e);
				}
			});

			// ---- titleLabel ----
			titleLabel.setFont(new Font("Tahoma", Font.BOLD, 24));
			titleLabel.setForeground(new Color(165, 208, 65));
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setText("Transfer Stocks");

			// ---- quantityLabel ----
			quantityLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
			quantityLabel.setForeground(new Color(255, 255, 255));
			quantityLabel.setHorizontalAlignment(SwingConstants.CENTER);
			quantityLabel.setText("Quantity");

			// ---- quantityField ----
			quantityField.setFont(new Font("Tahoma", Font.PLAIN, 20));
			quantityField.setMinimumSize(new Dimension(78, 30));
			quantityField.setPreferredSize(new Dimension(0, 30));
			quantityField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onQuantityFieldAction(e);
				}
			});

			// ---- materialLabel ----
			materialLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
			materialLabel.setForeground(new Color(255, 255, 255));
			materialLabel.setHorizontalAlignment(SwingConstants.CENTER);
			materialLabel.setText("Material");

			// ---- materialField ----
			materialField.setEditable(false);
			materialField.setFont(new Font("Tahoma", Font.PLAIN, 20));
			materialField.setMinimumSize(new Dimension(78, 30));
			materialField.setPreferredSize(new Dimension(0, 30));
			materialField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onMaterialFieldAction(e);
				}
			});

			GroupLayout jPanel1Layout = new GroupLayout(contentPanel);
			contentPanel.setLayout(jPanel1Layout);
			// Title and labels span the width. Fields and buttons are inset 80 px on both sides,
			// and the two 144 px buttons sit at the ends with a stretchable gap between them,
			// Cancel left and OK right.
			jPanel1Layout.setHorizontalGroup(
					jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(
									jPanel1Layout.createSequentialGroup().addContainerGap()
											.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
													.addComponent(titleLabel, GroupLayout.DEFAULT_SIZE,
															GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
													.addGroup(jPanel1Layout.createSequentialGroup()
															.addComponent(warehouseLabel, GroupLayout.DEFAULT_SIZE,
																	GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
															.addContainerGap())))
							.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGap(80, 80, 80)
											.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
													.addGroup(jPanel1Layout.createSequentialGroup()
															.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 144,
																	GroupLayout.PREFERRED_SIZE)
															.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 152,
																	Short.MAX_VALUE)
															.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 144,
																	GroupLayout.PREFERRED_SIZE))
													.addComponent(warehouseField, GroupLayout.Alignment.LEADING,
															GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
															Short.MAX_VALUE)
													.addComponent(quantityField, GroupLayout.Alignment.LEADING,
															GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
															Short.MAX_VALUE)
													.addComponent(materialField, GroupLayout.Alignment.LEADING,
															GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
															Short.MAX_VALUE))
											.addGap(80, 80, 80))
							.addGroup(GroupLayout.Alignment.TRAILING,
									jPanel1Layout.createSequentialGroup()
											.addComponent(quantityLabel, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addContainerGap())
							.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
											.addComponent(materialLabel, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addContainerGap()));
			// Top to bottom: title, then 30 px labels over 45 px fields, a fixed 269 px gap, the
			// 57 px buttons on a shared baseline, and a bottom gap of at least 78 px.
			jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(titleLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(warehouseLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(warehouseField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(materialLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(materialField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(quantityLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(quantityField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
							.addGap(269, 269, 269)
							.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
									.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 57,
											GroupLayout.PREFERRED_SIZE))
							.addContainerGap(78, Short.MAX_VALUE)));
			// Keeps the material and quantity fields the same height.
			jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {materialField, quantityField});
		}

		// The panel fills the centre of the dialog's BorderLayout.
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	private JButton cancelButton;
	private JButton okButton;
	private JPanel contentPanel;
	private JLabel materialLabel;
	private JLabel quantityLabel;
	private JLabel titleLabel;
	private JLabel warehouseLabel;
	private JTextField materialField;
	private JTextField quantityField;
	private JTextField warehouseField;

	private void onMaterialFieldAction(ActionEvent e) {
	}

	/**
	 * The quantity field also has a FieldActionListener that opens the keyboard; this handler adds
	 * nothing.
	 */
	private void onQuantityFieldAction(ActionEvent e) {
	}

	/**
	 * Confirms the shown stock, which either advances to the next one or closes the dialog.
	 */
	private void onOkAction(ActionEvent e) {
		confirmTransfer();
	}

	private void onCancelAction(ActionEvent e) {
		// Details confirmed before the cancel stay in the list; result 2 marks it as incomplete.
		result = 2;
		this.close();
	}

	private void onWarehouseFieldAction(ActionEvent e) {
	}
}
