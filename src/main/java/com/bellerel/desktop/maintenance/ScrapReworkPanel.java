/*
 * Lets an operator record rework against the current job order by picking a stock item, then a
 * rework type, then a cause, which opens the entry dialog. buildPanels drives this on the Swing
 * event thread. It clears the previous state, gathers the job order's stocks and their pictures,
 * and loads rework types filtered by the workstation and workcenter check boxes. It then builds an
 * "all" button plus one button per type, each owning a material and a component cause panel. A
 * single scroll pane shows one panel at a time: showPanel swaps it in and disables the button of
 * the panel in view. The selected stock, shared by all handlers, decides which cause panel a type
 * button opens, and the search field hides cause buttons whose text lacks the typed text.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderRegistry;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.event.FormMode;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.StretchIcon;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.service2.ScrapWebService;
import com.bellerel.dto.JobOrderStockDto;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrapcause.ResponseScrapCauseDto;
import com.bellerel.dto.scraptype.RequestScrapTypeFilterDto;
import com.bellerel.dto.scraptype.ResponseScrapTypeDto;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrapReworkPanel extends javax.swing.JPanel implements Localizable {
	private static Logger logger = LoggerFactory.getLogger(ScrapReworkPanel.class);
	/**
	 * Receives the BACK event fired by onBack; it is set after initComponents in the constructor.
	 */
	private ChangeFormEventListener changeListener;

	private JFrame parentFrame;
	ScrapWebService scrapTypeService = ScrapWebService.getInstance();
	MediaService mediaService = MediaService.getInstance();
	AppContext appContext = AppContext.getInstance();
	/**
	 * Cause panels in creation order, two per type button (material, then component); hidePanels
	 * hides them all before another panel is shown.
	 */
	List<JPanel> causePanels = new ArrayList<JPanel>();
	/**
	 * Holds the type buttons, not the cause buttons. Index 0 is the "all" button whenever it was
	 * created, and a stock click fires that button.
	 */
	List<JButton> causeButtons = new ArrayList<JButton>();
	/**
	 * Shared viewport for the stock grids and every cause panel. Each build creates it anew, so
	 * createStockPanel and createCausePanel must run after it exists.
	 */
	JScrollPane scrollPane;
	/**
	 * Column count passed to every stock and cause grid; row counts are derived from it.
	 */
	public static int CAUSE_COLUMN_SIZE = 4;
	private List<JobOrderStock> stocks = new ArrayList<JobOrderStock>();
	/**
	 * Null until a stock button is clicked, and null again after onBack; type and cause buttons
	 * refuse to act while it is null.
	 */
	private JobOrderStock selectedStock = null;
	private List<MediaItem> stockPictures = new ArrayList<MediaItem>();
	/**
	 * Set at the end of a build that found types; together with lastJobOrderOperationId it lets
	 * initValues skip rebuilding.
	 */
	private boolean initialized = false;

	private List<ResponseScrapTypeDto> scrapTypes;

	/**
	 * Job order operation id for which the panels were last built; it is 0 before the first build.
	 */
	private int lastJobOrderOperationId=0;

	private JButton allButton;
	private TextFieldActionListener inputActionListener;
	private NumericMouseAdapter inputMouseListener;
	/**
	 * Every cause button of every cause panel, which applySearchFilter scans. A cause listed under
	 * both "all" and its own type has one button in each.
	 */
	private HashSet<JButton> causeButtonSet = new HashSet<JButton>();
	private JPanel materialPanel;
	/**
	 * Stock grids for direction 1 (material) and direction below 1 (component); both are null
	 * until the first build finishes.
	 */
	private JPanel componentPanel;

	@Override
	public void onLocaleChanged() {
		// Re-reads all captions when LocaleManager reports a change, since the constructor
		// registered this panel as an observer.
		refreshTexts();
	}

	@Override
	public Container getFontContainer() {
		return this;
	}

	/**
	 * Sets captions from AppContext translations and resets selectedTypeLabel to the material
	 * caption; the next stock click sets that label again by kind.
	 */
	void refreshTexts() {
		backButton.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("back"));
		selectedTypeLabel.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("selected-material"));
		reworkListButton.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("rework-list"));
		materialButton.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("material"));
		componentButton.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("component"));

		workcenterCheckBox.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("workcenter"));
		workstationCheckBox.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("workstation"));
		// allButton is null before the first completed build.
		if (allButton != null)
			allButton.setText(com.bellerel.desktop.config.AppContext.getInstance().translate("all"));

	}

	public ScrapReworkPanel(MainForm parentFrame, ChangeFormEventListener changeFormEventListener) {
		try {
			// parentFrame must be set before attachInputListeners, which hands it to both input
			// listeners.
			this.parentFrame = parentFrame;
			// Creates all the generated fields that everything below relies on.
			initComponents();
			this.changeListener = changeFormEventListener;
			LocaleManager.getInstance().addObserver(this);
			// false means the search field accepts any text, not only numbers.
			attachInputListeners(false, this.searchField);

			// Every insert or removal reruns the filter. This includes the clearing done by
			// onSearchClick, onBack and initValues, after which all cause buttons show again.
			this.searchField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					applySearchFilter();

				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					applySearchFilter();

				}

				// Attribute-only changes do not alter the text, so they need no filtering.
				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

		} catch (Exception e) {
			// A failure here is only logged, which can leave the panel partly set up.
			logger.error("Exception", e);
		}
	}

	/**
	 * The check is queued on the event thread, so it reads the field's text as it is when the task
	 * runs. Matching is a case-insensitive substring test: typing "LEAK" keeps visible any button
	 * whose text contains "leak". Only buttons in causeButtonSet are affected; type and stock
	 * buttons stay as they are.
	 */
	public void applySearchFilter() {
		SwingUtilities.invokeLater(() -> {
			String text = searchField.getText().toLowerCase();
			if (text.isEmpty()) {
				for (JButton jButton : causeButtonSet) {
					jButton.setVisible(true);
				}
			} else {
				for (JButton jButton : causeButtonSet) {
					jButton.setVisible(jButton.getText().toLowerCase().contains(text));
				}
			}
		});
	}

	/**
	 * The listeners are kept in fields, so each call replaces the stored references, while every
	 * listener added stays attached to the text field.
	 */
	private void attachInputListeners(boolean onlyNumber, JTextField textField) {

		this.inputActionListener = new TextFieldActionListener(parentFrame, onlyNumber);
		this.inputMouseListener = new NumericMouseAdapter(parentFrame, onlyNumber);
		textField.addActionListener(this.inputActionListener);

		textField.addMouseListener(this.inputMouseListener);

	}

	/**
	 * Called when the panel is to be shown. It rebuilds only when the panel was never built, when
	 * the job order operation changed, or when the last build loaded no types. Example: after a
	 * build with types for operation 42, a second call for operation 42 returns at once.
	 */
	public void initValues() {
		try {
			int currentJobOrderOperationId = this.appContext.getJobOrder1().getJobOrderOperationId();
			if (initialized && (currentJobOrderOperationId == lastJobOrderOperationId) && scrapTypes!=null && !scrapTypes.isEmpty())
				return;
			// Clearing the search first makes the filter show every button.
			this.searchField.setText("");
			refreshTexts();
			buildPanels(true);
			// Recorded immediately, before the work queued by buildPanels has run.
			lastJobOrderOperationId=currentJobOrderOperationId;

		} catch (Exception e) {
			logger.error("{} initValues Exception e {}", getClass().getSimpleName(), e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Resets all per-build state and must run before loadStocks, which only appends to stocks. The
	 * scrapTypes list object stays in place but is emptied.
	 */
	private void clearPanels() {
		if (this.scrapTypes != null)
			this.scrapTypes.clear();
		this.stocks.clear();
		selectedStockLabel.setText("");
		selectedStock = null;
		reworkListPanel.removeAll();
		groupsPanel.removeAll();
		causePanels.clear();
		causeButtons.clear();
		causeButtonSet.clear();
	}

	/**
	 * Adds to-use, auxiliary and to-produce stocks in that order, so a stock found in more than
	 * one list gets more than one button. A single media query then fetches pictures for all the
	 * stock ids.
	 */
	public void loadStocks() {
		JobOrder jobOrder = appContext.getJobOrder1();
		this.stocks.addAll(jobOrder.getStockToUseList());
		this.stocks.addAll(jobOrder.getStockAuxList());
		this.stocks.addAll(jobOrder.getStockToProduceList());
		List<Integer> stockIdList = this.stocks.stream().map(JobOrderStockDto::getStockId).collect(Collectors.toList());
		this.stockPictures = mediaService.getMediaList(stockIdList, MediaTableTypeEnum.STOCK.getMessage());
	}

	/**
	 * All work is queued with invokeLater, so the rebuild runs on the event thread after any
	 * pending events. initialRun true lets loadFilteredScrapTypes restore the check boxes from
	 * saved settings; false keeps the user's current choice.
	 */
	public void buildPanels(boolean initialRun) {
		try {

			SwingUtilities.invokeLater(() -> {
				clearPanels();
				loadStocks();
				this.scrapTypes = loadFilteredScrapTypes(initialRun);

				// Replaces the generated GroupLayouts with BorderLayout, each holding a fresh
				// scroll pane: the upper one scrolls vertically for the grids, and the lower one
				// scrolls horizontally for the row of type buttons.
				reworkListPanel.setLayout(new BorderLayout());
				groupsPanel.setLayout(new BorderLayout());
				this.scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				reworkListPanel.add(this.scrollPane, BorderLayout.CENTER);
				JScrollPane scrollPaneForScrapTypes = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				groupsPanel.add(scrollPaneForScrapTypes, BorderLayout.CENTER);
				JPanel btnPanel = new JPanel();
				btnPanel.setBackground(new Color(18, 21, 32));
				btnPanel.setLayout(new GridBagLayout());
				scrollPaneForScrapTypes.setViewportView(btnPanel);

				CollectionUtils.setScrollIncrement(this.groupsPanel, 30);
				CollectionUtils.setScrollIncrement(this.reworkListPanel, 30);

				GridBagConstraints scrapTypeButtonConstraints = new GridBagConstraints();
				scrapTypeButtonConstraints.insets = new Insets(0, 5, 0, 0);

				// With no types the panel stays cleared: initialized keeps its old value and no
				// stock grids are built.
				if (this.scrapTypes == null || this.scrapTypes.isEmpty()) {
					MessageDialogs.showTimedReport(this, "No Rework Type found!", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
					return;
				}
				// Links each cause back to its type, so the cause carries its type wherever it is
				// passed on, such as to the entry dialog.
				scrapTypes.forEach(item -> {
					if (item.getScrapCauseList() == null || item.getScrapCauseList().isEmpty())
						return;
					item.getScrapCauseList().forEach(it -> {
						it.setScrapType(item);
					});
				});
				// Flattens the causes of all types for the "all" button. For a type with no list
				// the lambda returns null, which flatMap treats as an empty stream; for example,
				// types with 3, null and 2 causes give 5.
				List<ResponseScrapCauseDto> all = scrapTypes.stream().flatMap(item -> {
					if (item.getScrapCauseList() != null)
						return item.getScrapCauseList().stream();
					return null;
				}).collect(Collectors.toList());
				// The "all" button sits at gridx 0, and the loop puts type i at gridx i + 1.
				allButton = addScrapTypeButton(btnPanel, scrapTypeButtonConstraints, 0, all, appContext.translate("all"));

				for (int i = 0; i < scrapTypes.size(); i++) {
					ResponseScrapTypeDto scrapTypeDto = scrapTypes.get(i);
					addScrapTypeButton(btnPanel, scrapTypeButtonConstraints, i + 1, scrapTypeDto.getScrapCauseList(), scrapTypeDto.getScrapDescription());
				}
				// glue after the last button keeps the type buttons left-aligned
				scrapTypeButtonConstraints.gridx = scrapTypes.size() + 1;
				// The glue's weight of 100 takes all the spare width, since the buttons keep
				// weight 0.
				scrapTypeButtonConstraints.weightx = 100;
				btnPanel.add(Box.createGlue(), scrapTypeButtonConstraints);

				// The component grid is built first, then the material grid. Each build replaces
				// the viewport, and showPanel then puts the material grid in view.
				componentPanel = createStockPanel(false);
				materialPanel = createStockPanel(true);

				// The panel starts with the material grid shown and materialButton disabled.
				showPanel(materialPanel, materialButton);
				initialized = true;
				revalidate();
				repaint();
			});

		} catch (Exception e) {
			logger.error("Exception", e);
			String message = e.getMessage() == null ? e.toString() : e.getMessage();

			MessageDialogs.showTimedReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
		}
	}

	/**
	 * Builds the two cause panels behind one type button. Causes with isScrapMaterial go to the
	 * material panel and those with isScrapRawMaterial to the component panel, so a cause with
	 * both flags appears in both and one with neither appears in none. Returns null and adds
	 * nothing when the list is null; a type with an empty list still gets a button backed by two
	 * empty panels.
	 */
	private JButton addScrapTypeButton(JPanel btnPanel, GridBagConstraints scrapTypeButtonConstraints, int i, List<ResponseScrapCauseDto> scrapCauseDtoList, String description) {
		if (scrapCauseDtoList == null)
			return null;

		List<ResponseScrapCauseDto> materialCause = scrapCauseDtoList.stream().filter(ResponseScrapCauseDto::isScrapMaterial).collect(Collectors.toList());
		List<ResponseScrapCauseDto> componentCause = scrapCauseDtoList.stream().filter(ResponseScrapCauseDto::isScrapRawMaterial).collect(Collectors.toList());

		JPanel matCausePanel = createCausePanel(materialCause);
		JPanel compCausePanel = createCausePanel(componentCause);

		this.causePanels.add(matCausePanel);
		this.causePanels.add(compCausePanel);

		// The component panel is passed first, then the material panel, matching the parameter
		// order.
		JButton button = createGroupButton(compCausePanel, matCausePanel, description, null);
		// gridy is always 0, which keeps all type buttons in one horizontal row.
		scrapTypeButtonConstraints.gridx = i;
		scrapTypeButtonConstraints.gridy = 0;

		btnPanel.add(button, scrapTypeButtonConstraints);
		this.causeButtons.add(button);
		return button;
	}

	/**
	 * Builds the grid of stock buttons for one kind. Direction 1 is material and any direction
	 * below 1 is component, so a stock with direction above 1 appears in neither grid.
	 */
	private JPanel createStockPanel(boolean material) {
		JPanel stockPanel = new JPanel();
		stockPanel.setBackground(new Color(18, 21, 32));

		if (stocks != null) {
			List<JobOrderStock> materials = stocks.stream().filter(item -> (material && item.getDirection() == 1) || (!material && item.getDirection() < 1)).collect(Collectors.toList());

			// Rows are count / 4 + 1, with a minimum of 2, and GridLayout then derives the columns
			// from the rows and the component count. Example: 5 stocks give 2 rows, and 3 hidden
			// fillers make 8 cells in 4 columns; 9 stocks give 3 rows, no fillers and 3 columns.
			int couseRowSize = materials.size() / CAUSE_COLUMN_SIZE + 1;
			if (couseRowSize < 2)
				couseRowSize = 2;

			stockPanel.setLayout(new GridLayout(couseRowSize, CAUSE_COLUMN_SIZE, 5, 5));
			// The viewport is set here, but the view that stays is the one showPanel sets
			// afterwards.
			this.scrollPane.setViewportView(stockPanel);

			for (JobOrderStock stock : materials) {

				JButton newButton = new JButton();
				if (material)
					newButton.setBackground(new Color(20, 141, 141));
				else
					newButton.setBackground(new Color(172, 118, 58));
				newButton.setForeground(new Color(Color.RED.getRGB()));
				newButton.setFont(new Font("Tahoma", 1, 18));
				newButton.setPreferredSize(new Dimension(150, 80));

				newButton.setText(CollectionUtils.formatMessage(stock.getStockNo() + "\n" + stock.getStockName()));

				newButton.setHorizontalTextPosition(SwingConstants.CENTER);
				newButton.setVerticalTextPosition(SwingConstants.CENTER);
				try {
					// Picks the first media item whose referenceId equals the stock id; an item
					// with no path leaves the button text-only.
					if (this.stockPictures != null && !stockPictures.isEmpty()) {
						Optional<MediaItem> stockPicture = this.stockPictures.stream().filter(k -> k.getReferenceId().longValue() == stock.getStockId()).findFirst();
						if (stockPicture.isPresent() && stockPicture.get().getPath()!=null && !stockPicture.get().getPath().isEmpty()) {

							URL url = new URL(stockPicture.get().getPath());

							// The image is read from its URL on the event thread. Any failure is
							// logged and the button keeps just its text.
							BufferedImage image = ImageIO.read(url);
							StretchIcon stretchIcon = new StretchIcon(image);
							newButton.setIcon(stretchIcon);

						}
					}
				} catch (Exception e) {
					logger.error("Exception", e);
				}
				// A click selects the stock and labels the selection by kind. It then fires the
				// first type button so that the "all" causes of that kind appear at once.
				newButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {

						ScrapReworkPanel.this.selectedStock = stock;
						if (material) {

							selectedTypeLabel.setForeground(new Color(153, 255, 255));
							selectedTypeLabel.setText(AppContext.getInstance().translate("selected-material") + ":");

						} else {
							selectedTypeLabel.setForeground(new Color(246, 187, 121));
							selectedTypeLabel.setText(AppContext.getInstance().translate("selected-component") + ":");
						}
						selectedStockLabel.setText(stock.getStockName());

						// With no type buttons there is nothing to open, so only a warning is
						// shown; the stock stays selected.
						if (causePanels.isEmpty() || causeButtons.isEmpty()) {
							MessageDialogs.showTimedReport(ScrapReworkPanel.this, "No Scrap Type found!", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
							return;
						}
						causeButtons.get(0).doClick();
					}
				});
				stockPanel.add(newButton);
			}

			// invisible fillers keep the grid cells from stretching
			for (int i = materials.size(); i < (8); i++) {
				// The padding fills up to 8 cells, two full rows of 4; with 8 or more stocks no
				// filler is added.
				JButton btn = new JButton();

				btn.setVisible(false);

				stockPanel.add(btn);
			}
		}

		return stockPanel;
	}

	/**
	 * Builds one cause grid sized like the stock grid, pads it with hidden labels up to 8 cells
	 * and registers each cause button for the search filter. A null list gives an empty panel with
	 * the default layout. Any failure is logged, and the panel as built so far is returned.
	 */
	private JPanel createCausePanel(List<ResponseScrapCauseDto> causeList) {
		JPanel causePanel = new JPanel();
		causePanel.setBackground(new Color(18, 21, 32));

		try {
			if (causeList != null) {
				int couseRowSize = causeList.size() / CAUSE_COLUMN_SIZE + 1;
				if (couseRowSize < 2)
					couseRowSize = 2;

				causePanel.setLayout(new GridLayout(couseRowSize, CAUSE_COLUMN_SIZE, 5, 5));
				// As with the stock grid, the viewport set here is temporary; showPanel decides
				// what stays in view.
				this.scrollPane.setViewportView(causePanel);

				for (ResponseScrapCauseDto scrapCause : causeList) {
					JButton tempButton = createCauseButton(scrapCause);
					causePanel.add(tempButton);

					this.causeButtonSet.add(tempButton);
				}

				for (int i = causeList.size(); i < (8); i++) {
					JLabel lbl = new JLabel();
					lbl.setVisible(false);
					causePanel.add(lbl);
				}
			}

		} catch (Exception e) {
			logger.error("getNewCausePanel() method, reason={}", e);
		}
		return causePanel;
	}

	/**
	 * Stock panels that have not been built yet are skipped.
	 */
	private void hidePanels() {
		// Every cause panel is hidden, even though only one sits in the viewport at a time.
		for (JPanel panel : causePanels) {
			panel.setVisible(false);
		}

		if (materialPanel != null)
			materialPanel.setVisible(false);
		if (componentPanel != null)
			componentPanel.setVisible(false);
	}

	/**
	 * Re-enables every type button and both stock-kind buttons, undoing the disabled marker that
	 * showPanel put on the current one.
	 */
	private void enableButtons() {
		for (JButton button : causeButtons) {
			button.setEnabled(true);
		}
		materialButton.setEnabled(true);
		componentButton.setEnabled(true);
	}

	/**
	 * Uses ScrapCauseButton so each button keeps its cause object; the button is 240 by 160.
	 */
	private JButton createCauseButton(ResponseScrapCauseDto scrapCause) {
		ScrapCauseButton newButton = new ScrapCauseButton(scrapCause);
		newButton.setBackground(new Color(0, 0, 180));
		newButton.setFont(new Font("Tahoma", 1, 18));
		newButton.setForeground(new Color(255, 255, 255));
		newButton.setPreferredSize(new Dimension(240, 160));
		newButton.setMinimumSize(new Dimension(240, 160));

		newButton.setText(CollectionUtils.formatMessage(scrapCause.getScrapCauseName()));
		newButton.setVisible(true);
		bindCauseAction(scrapCause, newButton);
		return newButton;

	}

	/**
	 * The action needs a selected stock. The job order comes from AppContext, or in multiple
	 * source mode from the current workstation's entry in panelWorkStationList. After the entry
	 * dialog is shown, OK_AND_MAIN returns to the previous form through onBack, while OK and every
	 * other result leave the panel as it is.
	 */
	private void bindCauseAction(ResponseScrapCauseDto scrapCause, JButton newButton) {
		newButton.addActionListener((e) -> {
			if (this.selectedStock == null) {
				MessageDialogs.showTimedReport(this, "Please Select Material!", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
				return;
			}

			JobOrder jobOrderData = AppContext.getInstance().getJobOrder1();
			int workstationId = AppContext.getInstance().getCurrentWorkstationId();
			if (this.appContext.isMultipleSourceMode()) {
				jobOrderData = appContext.panelWorkStationList.get(workstationId).getJobOrderOrder();
			}

			// FormMode.ADD opens a new entry for the chosen cause and stock.
			EnterScrapReworkDialog enterScrapReworkDialog = new EnterScrapReworkDialog(AppContext.getInstance().getMainFrame(), true,
					true, false, scrapCause, null, this.selectedStock, jobOrderData, FormMode.ADD, null);

			enterScrapReworkDialog.setVisible(true);

			// The result is read only after setVisible returns.
			DialogResult result = enterScrapReworkDialog.getValue();

			if (result == DialogResult.OK || result == DialogResult.OK_AND_MAIN)
				if (result.equals(DialogResult.OK_AND_MAIN))
					this.onBack(null);
		});

	}

	/**
	 * Builds a rework-only type query for the plant, asking for page 1 with up to 10000 rows,
	 * optionally narrowed by workstation and workcenter. When the service throws IOException it
	 * shows an error and returns null, and buildPanels then shows its "No Rework Type found"
	 * warning.
	 */
	private List<ResponseScrapTypeDto> loadFilteredScrapTypes(boolean initialRun) {

		RequestScrapTypeFilterDto filter = new RequestScrapTypeFilterDto();
		filter.setPlantId(appContext.getPlantId());
		filter.setPageNumber(1);
		filter.setPageSize(10000);
		filter.setTypeScrap(false);
		filter.setTypeRework(true);

		JobOrder jobOrder1 = appContext.getCurrentModeEmployeeJobOrder();
		PanelEmployeeDto emp = appContext.getCurrentModeEmployee();
		Integer workstationId = this.appContext.getCurrentWorkstationId();
		// In employee mode the employee's operation is looked up in JobOrderRegistry, keeping the
		// current operation when none matches, and the employee's workstation is used. If the
		// operation's detail names a different workstation, that one wins: an employee at
		// workstation 5 on an operation whose detail says 7 gives 7.
		if (emp != null && jobOrder1 != null) {
			workstationId = this.appContext.getWorkstationId();
			jobOrder1 = JobOrderRegistry.getInstance().getOperations().stream().filter(k -> k.getJobOrderOperationId() == emp.getJobOrderOperationId()).findFirst().orElse(jobOrder1);
			workstationId = emp.getWorkStationId();
			if (jobOrder1.getJobOrderOperationDetailDto() != null && !jobOrder1.getJobOrderOperationDetailDto().getWorkStationId().equals(workstationId))
				workstationId = jobOrder1.getJobOrderOperationDetailDto().getWorkStationId();
		}

		// The check boxes are restored only on initial runs, from the per-workstation settings
		// first and otherwise from the panel-wide settings; toggle rebuilds keep the user's
		// choice.
		if (initialRun) {
			if (AppContext.getWorkStationSettingMap() != null && AppContext.workStationSettingMap.containsKey(workstationId)) {
				WorkStationSettings settingsDto = AppContext.workStationSettingMap.get(workstationId);
				if (settingsDto != null) {
					workstationCheckBox.setSelected(settingsDto.isReworkCauseWorkstationSelected());
					workcenterCheckBox.setSelected(settingsDto.isReworkCauseWorkcenterSelected());
				}
			} else if (AppContext.getPanelWorkStationSettings() != null) {
				WorkStationSettings settingsDto = AppContext.panelWorkStationSettings;
				workstationCheckBox.setSelected(settingsDto.isReworkCauseWorkstationSelected());
				workcenterCheckBox.setSelected(settingsDto.isReworkCauseWorkcenterSelected());

			}
		}
		// The workcenter id is sent only when its box is checked, the workstation is in
		// panelWorkStationList and its workcenter id is positive; otherwise it is sent as null.
		Integer workCenterId = null;
		if (workcenterCheckBox.isSelected() && appContext.panelWorkStationList.containsKey(workstationId)) {
			int wcId = appContext.panelWorkStationList.get(workstationId).getWorkCenterId();
			if (wcId > 0)
				workCenterId = wcId;
		}
		// When the workstation box is unchecked, the workstation is sent as null.
		if (!workstationCheckBox.isSelected())
			workstationId = null;

		filter.setWorkCenterId(workCenterId);
		filter.setWorkStatationId(workstationId);
		List<ResponseScrapTypeDto> scrapTypeList = null;
		try {
			scrapTypeList = this.scrapTypeService.getScrapTypes(filter);
		} catch (IOException e) {
			MessageDialogs.showTimedReport(this, "Error while getting Rework Type List!", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
			e.printStackTrace();
			return null;
		}

		// Copied into a new ArrayList so that clearPanels can later clear the list held in
		// scrapTypes.
		scrapTypeList = new ArrayList<>(scrapTypeList);
		// nothing found with the workstation/workcenter filter: clear it and load again
		if (scrapTypeList.isEmpty() && (workstationCheckBox.isSelected() || workcenterCheckBox.isSelected())) {
			// The notice and the unchecking are queued behind the current build, so the boxes turn
			// off after the unfiltered retry has already run. A later rebuild with initialRun
			// false then also runs unfiltered.
			SwingUtilities.invokeLater(() -> {
				String infoMessage1 = AppContext.getInstance().translate("no-rework-cause-found");
				String infoMessage2 = AppContext.getInstance().translate("filter-removing");
				MessageDialogs.showTimedReport(this, infoMessage1 + "\n" + infoMessage2, JOptionPane.INFORMATION_MESSAGE, (ErrorInfo) null);

				workstationCheckBox.setSelected(false);
				workcenterCheckBox.setSelected(false);
			});
			// The retry drops both filters, and its result is returned even when it is still
			// empty.
			filter.setWorkStatationId(null);
			filter.setWorkCenterId(null);
			try {
				scrapTypeList = new ArrayList<>(this.scrapTypeService.getScrapTypes(filter));
			} catch (IOException e) {
				MessageDialogs.showTimedReport(this, "Error while getting Rework Type List!", JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
				e.printStackTrace();
				return null;
			}
		}

		return scrapTypeList;
	}

	/**
	 * The button opens the material cause panel when the selected stock's direction is 1 and the
	 * component panel for any other direction. If either panel is null, the button gets no action
	 * at all.
	 */
	private JButton createGroupButton(JPanel componentPanel, JPanel materialPanel, String buttonText, String buttonIconResourcePath) {
		JButton btnGroup = new JButton(buttonText);
		btnGroup.setBackground(new Color(53, 86, 99));
		btnGroup.setFont(new Font("Tahoma", 1, 16));
		btnGroup.setForeground(new Color(255, 255, 255));
		btnGroup.setPreferredSize(new Dimension(200, 60));
		btnGroup.setMinimumSize(new Dimension(150, 60));

		btnGroup.setText(CollectionUtils.formatMessage(buttonText));

		if (componentPanel == null || materialPanel == null)
			return btnGroup;

		btnGroup.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (selectedStock == null) {

					MessageDialogs.showTimedReport(ScrapReworkPanel.this, "Please Select Material or Component First!", JOptionPane.WARNING_MESSAGE, (ErrorInfo) null);
					return;
				}

				if (selectedStock.getDirection() == 1)
					showPanel(materialPanel, btnGroup);
				else
					showPanel(componentPanel, btnGroup);
			}
		});
		return btnGroup;
	}

	/**
	 * Order matters here: all panels are hidden and all buttons re-enabled first, then the target
	 * is shown and its button disabled, so that among these buttons only the current one is
	 * disabled. A null panel, as before the first build, leaves the viewport empty.
	 */
	private void showPanel(JPanel panel, JButton button) {
		hidePanels();
		enableButtons();
		this.scrollPane.setViewportView(panel);
		if (panel != null)
			panel.setVisible(true);
		button.setEnabled(false);
	}

	/**
	 * Keeps its cause, so code that holds the button can get the cause back.
	 */
	class ScrapCauseButton extends JButton {
		ResponseScrapCauseDto scrapCause;

		public ScrapCauseButton(ResponseScrapCauseDto scrapCause) {
			this.scrapCause = scrapCause;
		}

		public ResponseScrapCauseDto getScrapCause() {
			return scrapCause;
		}

		public void setScrapCause(ResponseScrapCauseDto scrapCause) {
			this.scrapCause = scrapCause;
		}
	}
	// Variables declaration - do not modify
	//GEN-BEGIN:variables
	private javax.swing.JButton backButton;
	/**
	 * Upper area, 1260 by 430, which buildPanels turns into the scrolling view for the stock and
	 * cause grids.
	 */
	private javax.swing.JPanel reworkListPanel;
	/**
	 * Lower strip, 1080 by 100, which holds the scrolling row of type buttons.
	 */
	private javax.swing.JPanel groupsPanel;
	private javax.swing.JButton materialButton;
	private javax.swing.JButton componentButton;
	/**
	 * Rebuilds with initialRun true through onRefreshClick.
	 */
	private javax.swing.JButton refreshButton;
	private javax.swing.JPanel selectedPanel;
	private javax.swing.JLabel selectedTypeLabel;
	private javax.swing.JLabel selectedStockLabel;
	private javax.swing.JButton reworkListButton;
	private javax.swing.JCheckBox workstationCheckBox;
	private javax.swing.JCheckBox workcenterCheckBox;
	private javax.swing.JTextField searchField;
	// End of variables declaration//GEN-END:variables
	//GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		backButton = new javax.swing.JButton();
		reworkListPanel = new javax.swing.JPanel();
		groupsPanel = new javax.swing.JPanel();
		materialButton = new javax.swing.JButton();
		componentButton = new javax.swing.JButton();
		refreshButton = new javax.swing.JButton();
		selectedPanel = new javax.swing.JPanel();
		selectedTypeLabel = new javax.swing.JLabel();
		selectedStockLabel = new javax.swing.JLabel();
		reworkListButton = new javax.swing.JButton();
		workstationCheckBox = new javax.swing.JCheckBox();
		workcenterCheckBox = new javax.swing.JCheckBox();
		searchField = new javax.swing.JTextField();

		// A fixed 1280 by 664 panel laid out by absolute positions; buildPanels later replaces the
		// layouts of the two content panels.
		setBackground(new java.awt.Color(18, 21, 32));
		setMinimumSize(new java.awt.Dimension(0, 0));
		setPreferredSize(new java.awt.Dimension(1280, 664));
		setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		backButton.setBackground(new java.awt.Color(53, 86, 99));
		backButton.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		backButton.setForeground(new java.awt.Color(255, 255, 255));
		backButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png"))); // NOI18N
		backButton.setText("BACK");
		backButton.setFocusTraversalPolicyProvider(true);
		backButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBack(evt);
			}
		});
		add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 570, 170, 80));

		reworkListPanel.setBackground(new java.awt.Color(18, 21, 32));

		javax.swing.GroupLayout pnlReworkListLayout = new javax.swing.GroupLayout(reworkListPanel);
		reworkListPanel.setLayout(pnlReworkListLayout);
		pnlReworkListLayout.setHorizontalGroup(
				pnlReworkListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 1260, Short.MAX_VALUE)
		);
		pnlReworkListLayout.setVerticalGroup(
				pnlReworkListLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 430, Short.MAX_VALUE)
		);

		add(reworkListPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 1260, 430));

		groupsPanel.setBackground(new java.awt.Color(18, 21, 32));

		javax.swing.GroupLayout pnlReworkGroupsLayout = new javax.swing.GroupLayout(groupsPanel);
		groupsPanel.setLayout(pnlReworkGroupsLayout);
		pnlReworkGroupsLayout.setHorizontalGroup(
				pnlReworkGroupsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 1080, Short.MAX_VALUE)
		);
		pnlReworkGroupsLayout.setVerticalGroup(
				pnlReworkGroupsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 100, Short.MAX_VALUE)
		);

		add(groupsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 560, 1080, 100));

		materialButton.setBackground(new java.awt.Color(20, 141, 141));
		materialButton.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		materialButton.setForeground(new java.awt.Color(255, 255, 255));
		materialButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/material-25.png"))); // NOI18N
		materialButton.setText("Material");
		materialButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onMaterialClick(evt);
			}
		});
		add(materialButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 200, 50));

		componentButton.setBackground(new java.awt.Color(172, 118, 58));
		componentButton.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		componentButton.setForeground(new java.awt.Color(255, 255, 255));
		componentButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/component-25.png"))); // NOI18N
		componentButton.setText("Component");
		componentButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onComponentClick(evt);
			}
		});
		add(componentButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 200, 50));

		refreshButton.setBackground(new java.awt.Color(53, 86, 99));
		refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png"))); // NOI18N
		refreshButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onRefreshClick(evt);
			}
		});
		add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 10, 50, 50));

		selectedPanel.setBackground(new java.awt.Color(18, 21, 32));
		selectedPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));
		selectedPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		selectedTypeLabel.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		selectedTypeLabel.setForeground(new java.awt.Color(153, 255, 255));
		selectedTypeLabel.setText("Selected Stock:");
		selectedTypeLabel.setToolTipText("");
		selectedPanel.add(selectedTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 270, 50));

		selectedStockLabel.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		selectedStockLabel.setForeground(new java.awt.Color(255, 255, 255));
		selectedStockLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		selectedStockLabel.setText(" ");
		selectedPanel.add(selectedStockLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 0, 510, 50));

		add(selectedPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 780, 50));

		reworkListButton.setBackground(new java.awt.Color(53, 86, 99));
		reworkListButton.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		reworkListButton.setForeground(new java.awt.Color(255, 255, 255));
		reworkListButton.setText("Rework List");
		reworkListButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onReworkListClick(evt);
			}
		});
		add(reworkListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 10, 200, 50));

		workstationCheckBox.setBackground(new java.awt.Color(102, 102, 255));
		workstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		workstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
		workstationCheckBox.setText("Workstation");
		workstationCheckBox.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
		workstationCheckBox.setOpaque(true);
		workstationCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onWorkstationToggle(evt);
			}
		});
		add(workstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 70, 200, 50));

		workcenterCheckBox.setBackground(new java.awt.Color(51, 102, 255));
		workcenterCheckBox.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
		workcenterCheckBox.setForeground(new java.awt.Color(255, 255, 255));
		workcenterCheckBox.setText("Workcenter");
		workcenterCheckBox.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
		workcenterCheckBox.setIconTextGap(10);
		workcenterCheckBox.setMargin(new java.awt.Insets(2, 14, 2, 14));
		workcenterCheckBox.setOpaque(true);
		workcenterCheckBox.setPreferredSize(new java.awt.Dimension(115, 32));
		workcenterCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onWorkcenterToggle(evt);
			}
		});
		add(workcenterCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 70, 200, 50));

		searchField.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		searchField.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onSearchClick(evt);
			}
		});
		add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 10, 200, 50));
	}// </editor-fold>
	//GEN-END:initComponents

	private void onBack(ActionEvent evt) {
		// The form change is fired first. The panel is then reset for its next visit: material
		// grid in view, no stock selected, empty search, every cause button visible and the labels
		// back to the material caption.
		ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
		changeListener.onChangeForm(changeFormEvent);

		this.showPanel(this.materialPanel, this.materialButton);
		this.selectedStock = null;
		componentButton.setEnabled(true);
		this.searchField.setText("");
		// Shows every button immediately rather than waiting for the queued filter run.
		for (JButton jButton : this.causeButtonSet) {
			jButton.setVisible(true);
		}

		selectedTypeLabel.setForeground(new Color(153, 255, 255));
		selectedTypeLabel.setText(AppContext.getInstance().translate("selected-material") + ":");
		selectedStockLabel.setText("");
	}

	private void onMaterialClick(ActionEvent evt) {
		// The event source is the clicked button, so that is the button showPanel disables.
		showPanel(this.materialPanel, (JButton) evt.getSource());
	}

	private void onComponentClick(ActionEvent evt) {
		showPanel(this.componentPanel, (JButton) evt.getSource());

	}

	private void onRefreshClick(ActionEvent evt) {
		// true restores the check boxes from saved settings, which drops any manual toggles.
		buildPanels(true);
	}

	private void onReworkListClick(ActionEvent evt) {

		// The result is checked after setVisible returns, and only OK_AND_MAIN leads back.
		ReworkScrapDialog scrapReworkListForm = new ReworkScrapDialog(this.appContext.getMainFrame(), false);
		scrapReworkListForm.setVisible(true);

		if (scrapReworkListForm.getValue().equals(DialogResult.OK_AND_MAIN))
			this.onBack(null);
	}

	private void onWorkstationToggle(ActionEvent evt) {
		// false keeps the box states the user just set and rebuilds with them.
		buildPanels(false);
	}

	private void onWorkcenterToggle(ActionEvent evt) {
		buildPanels(false);

	}

	private void onSearchClick(MouseEvent evt) {
		// Clearing the text fires the document listener, so all cause buttons reappear.
		this.searchField.setText("");
	}

}
