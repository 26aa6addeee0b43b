/*
 * Lets an operator record scrap against a stock of the current job order by picking a stock, then
 * a scrap type tab, then a scrap cause button, which opens an EnterScrapReworkDialog for that
 * cause. initializeGui queues the whole build on the Swing event thread: it clears state, loads
 * the job order stocks and their pictures, fetches scrap types filtered by the workstation and
 * workcenter check boxes and an optional employee number, and builds an "all" tab plus one tab per
 * type. Each tab owns a material cause panel and a component cause panel. All of these panels
 * share one scroll pane whose viewport showPanel swaps. The search field hides cause buttons whose
 * text does not contain the typed text.
 */
package com.bellerel.desktop.maintenance;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.event.DialogResult;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.MediaService;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.StretchIcon;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationSettings;
import com.bellerel.desktop.picture.MediaItem;
import com.bellerel.desktop.service2.ScrapWebService;

public class ScrapCauseForm extends JPanel implements Localizable {
	private static Logger logger = LoggerFactory.getLogger(ScrapCauseForm.class);
	/**
	 * When true, the "all" tab lists only causes flagged as setup, and a successful entry disposes
	 * the whole window holding this panel.
	 */
	private boolean endSetup;
	private ChangeFormEventListener changeFormListener;
	ScrapWebService scrapTypeService = ScrapWebService.getInstance();
	MediaService mediaService = MediaService.getInstance();
	AppContext appContext = AppContext.getInstance();
	/**
	 * Holds two panels per built tab, material first and then component; hidePanels hides every
	 * one, and clearView empties the list before a rebuild.
	 */
	List<JPanel> causePanels = new ArrayList<>();
	/**
	 * When the build finds scrap types, index 0 is always the "all" button, because it is added
	 * before any type button; stock clicks rely on this through doClick on element 0.
	 */
	List<JButton> scrapTypeButtons = new ArrayList<>();
	JScrollPane scrollPane;
	/**
	 * Column count passed to every stock and cause GridLayout; the row count is derived from the
	 * item count.
	 */
	public static int CAUSE_COLUMN_SIZE = 4;
	private List<JobOrderStock> stocks = new ArrayList<>();
	private JobOrderStock selectedStock = null;
	/**
	 * Media fetched for all stock ids in one call; createStockPanel matches an entry to a stock by
	 * reference id.
	 */
	private List<MediaItem> stockPictures = new ArrayList<>();
	/**
	 * Set only by the scrap type role button; loadScrapTypes copies it into the filter and then
	 * resets it to null, so it narrows a single load only.
	 */
	private String employeeNo;

	/**
	 * Operation id of the last build that initValues queued; it lets initValues skip rebuilding
	 * for the same operation.
	 */
	private int lastJobOrderOperationId = 0;
	private List<ResponseScrapTypeDto> scrapTypes;
	private JButton allButton;
	private FormType referenceForm;
	/**
	 * Passed unchanged to every EnterScrapReworkDialog this panel opens.
	 */
	private Integer reworkId;

	@Override
	public void onLocaleChanged() {
		updateButtonTexts();
	}

	@Override
	public Container getFontContainer() {
		return this;
	}

	/**
	 * Requires initComponents to have created the widgets; allButton is null until the first build
	 * finds scrap types, hence the null check.
	 */
	void updateButtonTexts() {
		backButton.setText(AppContext.getInstance().translate("back"));
		selectedTypeLabel.setText(AppContext.getInstance().translate("selected-material"));
		scrapListButton.setText(AppContext.getInstance().translate("scrap-list"));
		materialButton.setText(AppContext.getInstance().translate("material"));
		componentButton.setText(AppContext.getInstance().translate("component"));
		scrapTypeRoleButton.setText(AppContext.getInstance().translate("scrap-type-role"));
		workcenterCheckBox.setText(AppContext.getInstance().translate("workcenter"));
		workstationCheckBox.setText(AppContext.getInstance().translate("workstation"));
		if (this.allButton != null) {
			this.allButton.setText(AppContext.getInstance().translate("all"));
		}
	}

	/**
	 * initComponents must run first, because the following lines use searchField. Any exception is
	 * logged and swallowed, which can leave the panel partly wired.
	 */
	public ScrapCauseForm(ChangeFormEventListener changeFormEventListener, boolean endSetup, JDialog containerDialog, FormType referenceForm, Integer reworkId) {
		try {
			initComponents();
			this.containerDialog = containerDialog;
			this.referenceForm = referenceForm;
			this.changeFormListener = changeFormEventListener;
			this.endSetup = endSetup;
			LocaleManager.getInstance().addObserver(this);
			bindTextField(false, searchField);
			// Each insert or remove in the search text re-runs the filter, so typing, deleting and
			// setText("") all refresh which cause buttons are visible.
			searchField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					applySearchFilter();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					applySearchFilter();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					// Plain text components do not fire these events
				}
			});

			this.reworkId = reworkId;
		} catch (Exception e) {
			logger.error("Exception", e);
		}
	}

	/**
	 * Case-insensitive substring match against each button's displayed text as produced by
	 * formatMessage. For example, typing "Crack" lowers to "crack" and keeps a button reading
	 * "Surface crack" visible. An empty text shows every button.
	 */
	public void applySearchFilter() {
		String text = searchField.getText().toLowerCase();
		if (text.isEmpty()) {
			for (JButton jButton : causeButtons) {
				jButton.setVisible(true);
			}
		} else {
			for (JButton jButton : causeButtons) {
				jButton.setVisible(jButton.getText().toLowerCase().contains(text));
			}
		}
	}

	/**
	 * Gives the field the app's action and mouse handlers on the main frame; onlyNumber is false
	 * for the search field, so any text is accepted. Each call replaces the two listener fields.
	 */
	private void bindTextField(boolean onlyNumber, JTextField textField) {
		textFieldActionListener = new TextFieldActionListener(appContext.getMainFrame(), onlyNumber);
		textFieldMouseListener = new NumericMouseAdapter(appContext.getMainFrame(), onlyNumber);
		textField.addActionListener(textFieldActionListener);
		textField.addMouseListener(textFieldMouseListener);
	}

	/**
	 * The rebuild is skipped only when a build has completed, the job order operation id is
	 * unchanged and the last load returned types. An empty result therefore triggers a rebuild on
	 * every call. The operation id is stored right away, before the queued rebuild runs. For
	 * example, a first call with operation 42 queues a build and stores 42, and a later call with
	 * 42 returns early.
	 */
	public void initValues() {
		try {
			int currentJobOrderOperationId = appContext.getJobOrder1().getJobOrderOperationId();

			if (initialized && currentJobOrderOperationId == lastJobOrderOperationId && scrapTypes != null && !scrapTypes.isEmpty()) {
				return;
			}

			// This task itself calls initializeGui, which queues a second task, so the actual
			// build runs two event-queue turns later.
			SwingUtilities.invokeLater(() -> {
				searchField.setText("");
				updateButtonTexts();
				initializeGui(true);
			});

			lastJobOrderOperationId = currentJobOrderOperationId;
		} catch (Exception e) {
			logger.error("{} initValues Exception e {}", this.getClass().getSimpleName(), e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same path as the refresh button: initializeGui(true), which also re-applies the saved check
	 * box settings.
	 */
	public void resetView() {
		updateButtonTexts();
		onRefreshClicked(null);
	}

	/**
	 * Empties the loaded data and both host panels so that loadStocks and the tab builders can
	 * append from scratch.
	 */
	private void clearView() {
		if (scrapTypes != null) {
			scrapTypes.clear();
		}
		stocks.clear();
		stockNameLabel.setText("");
		selectedStock = null;
		scrapListPanel.removeAll();
		scrapGroupsPanel.removeAll();
		causePanels.clear();
		scrapTypeButtons.clear();

	}

	/**
	 * Appends rather than replaces, so clearView must run first or stocks would be duplicated. The
	 * order is stocks to use, auxiliary stocks, then stocks to produce.
	 */
	public void loadStocks() {
		JobOrder jobOrder = null;
		jobOrder = appContext.getJobOrder1();
		stocks.addAll(jobOrder.getStockToUseList());
		stocks.addAll(jobOrder.getStockAuxList());
		stocks.addAll(jobOrder.getStockToProduceList());
		List<Integer> stockIdList = stocks.stream().map(JobOrderStockDto::getStockId).collect(Collectors.toList());
		stockPictures = mediaService.getMediaList(stockIdList, MediaTableTypeEnum.STOCK.getMessage());
	}

	private boolean initialized = false;
	private HashSet<JButton> causeButtons = new HashSet<>();
	private TextFieldActionListener textFieldActionListener;
	private NumericMouseAdapter textFieldMouseListener;

	/**
	 * The try block only covers queuing the task; an exception thrown while the queued build runs
	 * is raised on the event thread and is not handled by this catch.
	 */
	public void initializeGui(boolean initialRun) {
		try {
			SwingUtilities.invokeLater(() -> {
				clearView();
				loadStocks();

				// Loads the types before any panel is built, because the tabs and their cause
				// panels come from this list; a null result takes the empty branch below.
				scrapTypes = loadScrapTypes(initialRun);

				scrapListPanel.setLayout(new BorderLayout());
				scrapGroupsPanel.setLayout(new BorderLayout());

				// scrollPane must exist before createCausePanel and createStockPanel run, since
				// both set its viewport. The last viewport set stays until showPanel picks one.
				scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				scrapListPanel.add(scrollPane, BorderLayout.CENTER);

				// The tab strip scrolls only horizontally, so any number of type buttons stays in
				// one row.
				JScrollPane scrollPaneForScrapTypes = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrapGroupsPanel.add(scrollPaneForScrapTypes, BorderLayout.CENTER);

				final JPanel btnPanel = new JPanel();
				btnPanel.setBackground(new Color(18, 21, 32));
				btnPanel.setLayout(new GridBagLayout());
				scrollPaneForScrapTypes.setViewportView(btnPanel);
				// Grid column 0 goes to the "all" button; type i takes column i + 1.
				final int ScrapCauseButtonIndex = 0;
				CollectionUtils.setScrollIncrement(scrapGroupsPanel, 30);
				CollectionUtils.setScrollIncrement(scrapListPanel, 30);

				final GridBagConstraints scrapTypeButtonConstraints = new GridBagConstraints();
				scrapTypeButtonConstraints.insets = new Insets(0, 5, 0, 0);

				// With no types no type buttons are built; the stock panels are still built so the
				// panel switches have panels to work on.
				if (scrapTypes == null || scrapTypes.isEmpty()) {
					componentPanel = createStockPanel(false);
					materialPanel = createStockPanel(true);
					MessageDialogs.showMessageWithReport(this, "No Rework Type found!", JOptionPane.WARNING_MESSAGE,
							null);
					return;
				}

				// Links every cause back to its owning type before any button is made, so each
				// cause passed to the entry dialog carries its type.
				scrapTypes.forEach(item -> {
					if (item.getScrapCauseList() == null || item.getScrapCauseList().isEmpty()) {
						return;
					}
					item.getScrapCauseList().forEach(it -> {
						it.setScrapType(item);
					});
				});

				// Stream.flatMap treats a null mapped stream as empty, so types without a cause
				// list add nothing. For example, with endSetup true, a type holding A (setup) and
				// B (not setup) contributes only A.
				List<ResponseScrapCauseDto> all = scrapTypes.stream().flatMap(item -> {
					if(item.getScrapCauseList() != null) {
						return item.getScrapCauseList().stream().filter(x -> !endSetup || (endSetup && x.isSetup()));
					}
					return null;
				}).collect(Collectors.toList());

				allButton = addScrapTypeButton(btnPanel, scrapTypeButtonConstraints, ScrapCauseButtonIndex, all, appContext.translate("all"));

				// A type whose cause list is null gets no button, and its column stays empty in
				// the grid.
				for (int i = 0; i < scrapTypes.size(); i++) {
					ResponseScrapTypeDto scrapTypeDto = scrapTypes.get(i);
					addScrapTypeButton(btnPanel, scrapTypeButtonConstraints, i + 1, scrapTypeDto.getScrapCauseList(), scrapTypeDto.getScrapDescription());
				}

				// A glue component in the column after the last type takes all extra width, so the
				// buttons pack to the left.
				scrapTypeButtonConstraints.gridx = scrapTypes.size() + 1;
				scrapTypeButtonConstraints.weightx = 100f;

				btnPanel.add(Box.createGlue(), scrapTypeButtonConstraints);

				// Built after the tabs, so these two creations overwrite the scroll pane viewport;
				// the showPanel call below then picks the one to display.
				componentPanel = createStockPanel(false);
				materialPanel = createStockPanel(true);

				// When opened from the scrap rework list, the panel starts on components and
				// disables the scrap list button. Otherwise it starts on materials with that
				// button enabled.
				if (referenceForm != null && referenceForm.equals(FormType.SCRAP_REWORK_LIST)) {
					showPanel(componentPanel, componentButton);
					scrapListButton.setEnabled(false);
				} else {
					showPanel(materialPanel, materialButton);
					scrapListButton.setEnabled(true);
				}

				if (containerDialog != null) {
					containerDialog.revalidate();
					containerDialog.repaint();
				}

				// Set only on this path; the empty-types branch returns before reaching it,
				// leaving the flag as it was.
				initialized = true;
				revalidate();
				repaint();

			});
		} catch (Exception e) {
			logger.error("ScrapCauseForm initializeGUI Exception e {}", e.getMessage(), e);
			String message = e.getMessage() == null ? e.toString() : e.getMessage();
			MessageDialogs.showMessageWithReport(this, message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
		}
	}

	/**
	 * Splits a cause list into material causes and raw-material causes by their two flags. A cause
	 * with both flags appears in both panels, and one with neither flag appears in neither. A null
	 * list adds no panels and no button, and returns null.
	 */
	private JButton addScrapTypeButton(JPanel btnPanel, GridBagConstraints scrapTypeButtonConstraints, int i, List<ResponseScrapCauseDto> scrapCauseDtoList, String description) {
		if (scrapCauseDtoList == null) {
			return null;
		}
		List<ResponseScrapCauseDto> materialCause = scrapCauseDtoList.stream().filter(ResponseScrapCauseDto::isScrapMaterial).collect(Collectors.toList());
		List<ResponseScrapCauseDto> componentCause = scrapCauseDtoList.stream().filter(ResponseScrapCauseDto::isScrapRawMaterial).collect(Collectors.toList());
		JPanel matCausePanel = createCausePanel(materialCause);
		JPanel compCausePanel = createCausePanel(componentCause);
		causePanels.add(matCausePanel);
		causePanels.add(compCausePanel);
		JButton button = createScrapTypeButton(compCausePanel, matCausePanel, description, null);
		scrapTypeButtonConstraints.gridx = i;
		scrapTypeButtonConstraints.gridy = 0;
		btnPanel.add(button, scrapTypeButtonConstraints);
		scrapTypeButtons.add(button);
		return button;
	}

	/**
	 * Direction 1 selects material stocks and any direction below 1 selects components, so stocks
	 * with a direction above 1 appear in neither panel. The rows are size / 4 + 1 with a minimum
	 * of 2; for example, 9 stocks give 3 rows and 3 stocks give 2 rows.
	 */
	private JPanel createStockPanel(boolean material) {
		JPanel stockPanel = new JPanel();
		stockPanel.setBackground(new Color(18, 21, 32));
		if (stocks != null) {
			List<JobOrderStock> materials = stocks.stream()
					.filter(item -> (material && item.getDirection() == 1) || (!material && item.getDirection() < 1)).collect(Collectors.toList());

			int couseRowSize = materials.size() / CAUSE_COLUMN_SIZE + 1;
			if (couseRowSize < 2) {
				couseRowSize = 2;
			}
			stockPanel.setLayout(new GridLayout(couseRowSize, CAUSE_COLUMN_SIZE, 5, 5));

			scrollPane.setViewportView(stockPanel);
			for (JobOrderStock stock : materials) {
				JButton newButton = new JButton();
				if (material) {
					newButton.setBackground(new Color(20, 141, 141));
				} else {
					newButton.setBackground(new Color(172, 118, 58));
				}
				newButton.setForeground(Color.RED);
				newButton.setFont(new Font("Tahoma", Font.BOLD, 12));
				newButton.setPreferredSize(new Dimension(150, 80));
				// Stock number and stock name on two lines, passed through formatMessage.
				newButton.setText(CollectionUtils.formatMessage(stock.getStockNo() + "\n" + stock.getStockName()));
				newButton.setHorizontalTextPosition(JButton.CENTER);
				newButton.setVerticalTextPosition(JButton.CENTER);

				// The picture is fetched and decoded on the event thread when the button is built.
				// If no entry matches or the path is empty, ImageIO.read returns null, or an
				// exception is caught and logged, the button keeps text only.
				try {
					if (stockPictures != null && !stockPictures.isEmpty()) {
						Optional<MediaItem> stockPicture = stockPictures.stream()
								.filter(k -> k.getReferenceId().longValue() == stock.getStockId()).findFirst();
						if (stockPicture.isPresent() && stockPicture.get().getPath() != null && !stockPicture.get().getPath().isEmpty()) {
							URL url = new URL(stockPicture.get().getPath());
							BufferedImage image = ImageIO.read(url);
							if (image != null) {
								StretchIcon stretchIcon = new StretchIcon(image);
								newButton.setIcon(stretchIcon);
							}
						}
					}
				} catch (Exception e) {
					logger.error("Exception", e);
				}
				// Selecting a stock records it, recolours the label for material or component, and
				// clicks the "all" tab, which opens that tab's cause panel for the stock's
				// direction.
				newButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						selectedStock = stock;
						if (material) {
							selectedTypeLabel.setForeground(new Color(153, 255, 255));
							selectedTypeLabel.setText(AppContext.getInstance().translate("selected-material") + ":");
						} else {
							selectedTypeLabel.setForeground(new Color(246, 187, 121));
							selectedTypeLabel.setText(AppContext.getInstance().translate("selected-component") + ":");
						}
						stockNameLabel.setText(stock.getStockName());
						if (causePanels.size() > 0 && scrapTypeButtons.size() > 0) {
							scrapTypeButtons.get(0).doClick();
						} else {
							MessageDialogs.showMessageWithReport(ScrapCauseForm.this, "No Scrap Type found!", JOptionPane.WARNING_MESSAGE,
									null);
						}
					}
				});
				stockPanel.add(newButton);
			}
			// GridLayout with a non-zero row count derives its columns from the component count,
			// hidden ones included. Padding to eight cells keeps a two-row grid at four columns;
			// for example, 3 stocks plus 5 fillers give 8 cells, so 2 rows and 4 columns.
			for (int i = materials.size(); i < 8; i++) {
				JButton btn = new JButton();
				btn.setVisible(false);
				stockPanel.add(btn);
			}
		}
		return stockPanel;
	}

	/**
	 * Uses the same row sizing and eight-cell padding as createStockPanel. Every cause button is
	 * registered in causeButtons so the search filter can reach it. A null list yields an empty
	 * panel with the default layout, and an exception leaves the panel filled up to the failing
	 * cause.
	 */
	private JPanel createCausePanel(List<ResponseScrapCauseDto> causeList) {
		JPanel causePanel = new JPanel();
		causePanel.setBackground(new Color(18, 21, 32));

		try {
			if (causeList != null) {
				int couseRowSize = causeList.size() / CAUSE_COLUMN_SIZE + 1;
				if (couseRowSize < 2) {
					couseRowSize = 2;
				}
				causePanel.setLayout(new GridLayout(couseRowSize, CAUSE_COLUMN_SIZE, 5, 5));

				scrollPane.setViewportView(causePanel);

				for (ResponseScrapCauseDto scrapCause : causeList) {
					JButton tempButton = createCauseButton(scrapCause);
					causePanel.add(tempButton);
					causeButtons.add(tempButton);
				}

				for (int i = causeList.size(); i < 8; i++) {
					JLabel btn = new JLabel();
					btn.setVisible(false);
					causePanel.add(btn);
				}
			}
		} catch (Exception e) {
			logger.error("getNewCausePanel() method, reason={}", e);
		}

		return causePanel;
	}

	/**
	 * Dereferences materialPanel and componentPanel, so it needs a completed initializeGui run
	 * that created them.
	 */
	private void hidePanels() {
		for (JPanel panel : causePanels) {
			panel.setVisible(false);
		}
		materialPanel.setVisible(false);
		componentPanel.setVisible(false);
	}

	/**
	 * Re-enables every tab and both stock buttons; showPanel then disables the chosen one, so the
	 * disabled button marks the current view.
	 */
	private void enableButtons() {
		for (JButton button : scrapTypeButtons) {
			button.setEnabled(true);
		}
		materialButton.setEnabled(true);
		componentButton.setEnabled(true);
	}

	/**
	 * A second cause name, when present, goes on a second line; the cause object stays attached to
	 * the button.
	 */
	private JButton createCauseButton(ResponseScrapCauseDto scrapCause) {

		ScrapCauseButton newButton = new ScrapCauseButton(scrapCause);
		newButton.setBackground(new Color(180, 100, 0));
		newButton.setFont(new Font("Tahoma", Font.BOLD, 18));
		newButton.setForeground(Color.WHITE);
		newButton.setPreferredSize(new Dimension(240, 160));
		newButton.setMinimumSize(new Dimension(240, 160));
		String ScrapCauseName = scrapCause.getScrapCauseName();
		if (scrapCause.getSecondCauseName() != null) {
			ScrapCauseName = ScrapCauseName + "\n" + scrapCause.getSecondCauseName();
		}
		newButton.setText(CollectionUtils.formatMessage(ScrapCauseName));
		attachCauseAction(scrapCause, newButton);
		return newButton;
	}

	/**
	 * A stock must be selected first. In multiple-source mode, the job order comes from the
	 * current workstation's entry in the panel workstation list. The value is read after
	 * setVisible returns. OK or OK_AND_MAIN with endSetup disposes the window. Plain OK rebuilds
	 * only when both containerDialog and referenceForm are set. OK_AND_MAIN goes back.
	 */
	private void attachCauseAction(ResponseScrapCauseDto scrapCause, ScrapCauseButton newButton) {

		newButton.addActionListener(e -> {

			if (selectedStock == null) {
				MessageDialogs.showMessageWithReport(ScrapCauseForm.this, appContext.translate("PLEASE_SELECT_MATERIAL"), JOptionPane.WARNING_MESSAGE,
						null);
				return;
			}
			EnterScrapReworkDialog enterScrapReworkDialog;
			JobOrder jobOrderData = AppContext.getInstance().getJobOrder1();
			if (appContext.isMultipleSourceMode()) {
				jobOrderData = AppContext.panelWorkStationList.get(appContext.getCurrentWorkstationId()).getJobOrderOrder();
			}
			// The dialog's owner is the main frame unless both a container dialog and a reference
			// form are present.
			if (containerDialog == null || referenceForm == null)
				// bağlı olduğu dialog yoksa appcontext den ana dialog alınmalı
				enterScrapReworkDialog = new EnterScrapReworkDialog(AppContext.getInstance().getMainFrame(), true,
						false, true, scrapCause, null, selectedStock, jobOrderData, null, this.reworkId);
			else
				enterScrapReworkDialog = new EnterScrapReworkDialog(this.containerDialog, true, false, true, scrapCause, null, selectedStock, jobOrderData, null, this.reworkId);
			enterScrapReworkDialog.setVisible(true);
			DialogResult result = enterScrapReworkDialog.getValue();
			if (result == DialogResult.OK || result == DialogResult.OK_AND_MAIN) {
				if (endSetup) {
					java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(ScrapCauseForm.this);
					w.dispose();
					return;
				}
				if (result.equals(DialogResult.OK) && containerDialog != null && referenceForm != null)
					initializeGui(true);
				if (result.equals(DialogResult.OK_AND_MAIN))
					onBackClicked(null);
			}
		});
	}

	/**
	 * Requests page 1 with up to 10000 scrap types, none for rework. On an initial run, the check
	 * boxes are first set from the settings for the current workstation, or else from the
	 * panel-wide settings. An unchecked box sends null for its id. For example, with workstation 7
	 * checked and workcenter unchecked, the request carries workstation 7 and a null center. An IO
	 * failure shows an error and returns null.
	 */
	private List<ResponseScrapTypeDto> loadScrapTypes(boolean initialRun) {

		RequestScrapTypeFilterDto filter = new RequestScrapTypeFilterDto();
		filter.setPageNumber(1);
		filter.setPlantId(appContext.getPlantId());
		filter.setPageSize(10000);;
		filter.setTypeScrap(true);
		filter.setTypeRework(false);
		filter.setEmployeeNo(employeeNo);

		Integer workstationId = appContext.getCurrentWorkstationId();

		if (initialRun) {
			if (AppContext.getWorkStationSettingMap() != null && AppContext.workStationSettingMap.containsKey(workstationId)) {
				WorkStationSettings settingsDto = AppContext.workStationSettingMap.get(workstationId);
				if (settingsDto != null) {
					workstationCheckBox.setSelected(settingsDto.isScrapCauseWorkstationSelected());
					workcenterCheckBox.setSelected(settingsDto.isScrapCauseWorkcenterSelected());
				}
			} else if (AppContext.getPanelWorkStationSettings() != null) {
				WorkStationSettings settingsDto = AppContext.panelWorkStationSettings;
				workstationCheckBox.setSelected(settingsDto.isScrapCauseWorkstationSelected());
				workcenterCheckBox.setSelected(settingsDto.isScrapCauseWorkcenterSelected());
			}
		}

		Integer workCenterId = null;
		// The work center id comes from the panel workstation entry and is sent only when it is
		// positive.
		if (workcenterCheckBox.isSelected() && AppContext.panelWorkStationList.containsKey(workstationId)) {
			int wcId = AppContext.panelWorkStationList.get(workstationId).getWorkCenterId();
			if (wcId > 0) {
				workCenterId = wcId;
			}
		}
		if (!workstationCheckBox.isSelected()) {
			workstationId = null;
		}
		if (!workcenterCheckBox.isSelected()) {

			workCenterId = null;
		}

		employeeNo = null;

		filter.setWorkCenterId(workCenterId);
		filter.setWorkStatationId(workstationId);

		List<ResponseScrapTypeDto> scrapTypeList;

		try {

			scrapTypeList = scrapTypeService.getScrapTypes(filter);

		} catch (IOException e) {

			MessageDialogs.showMessageWithReport(this, "Error while getting Scrap Type List!", JOptionPane.ERROR_MESSAGE,
					ErrorInfo.fromException(e));
			e.printStackTrace();
			return null;
		}

		// If a filtered request finds nothing, the user is told, both boxes are unchecked, and the
		// request is repeated without workstation or center. The employee number already copied
		// into the filter stays in that retry.
		if (scrapTypeList.isEmpty()) {
			if (workstationCheckBox.isSelected() || workcenterCheckBox.isSelected()) {
				String infoMessage1 = AppContext.getInstance().translate("no-scrap-cause-found");
				String infoMessage2 = AppContext.getInstance().translate("filter-removing");
				MessageDialogs.showMessageWithReport(this, infoMessage1 + "\n" + infoMessage2,
						JOptionPane.INFORMATION_MESSAGE, null);

				workstationCheckBox.setSelected(false);
				workcenterCheckBox.setSelected(false);
				filter.setWorkStatationId(null);
				filter.setWorkCenterId(null);
				try {
					scrapTypeList = scrapTypeService.getScrapTypes(filter);
				} catch (IOException e) {
					MessageDialogs.showMessageWithReport(this, "Error while getting Scrap Type List!", JOptionPane.ERROR_MESSAGE,
							ErrorInfo.fromException(e));
					e.printStackTrace();
					return null;
				}
			}
		}

		return scrapTypeList;
	}

	/**
	 * Clicking the tab shows its material panel when the selected stock has direction 1 and its
	 * component panel otherwise; the tab itself becomes the disabled marker.
	 * buttonIconResourcePath is not read here.
	 */
	private JButton createScrapTypeButton(JPanel componentPanel, JPanel materialPanel, String buttonText,
			String buttonIconResourcePath) {

		JButton scrapTypeButton = new JButton(buttonText);
		scrapTypeButton.setBackground(new Color(53, 86, 99));
		scrapTypeButton.setFont(new Font("Tahoma", Font.BOLD, 16));
		scrapTypeButton.setForeground(new Color(255, 255, 255));
		scrapTypeButton.setPreferredSize(new Dimension(200, 60));
		scrapTypeButton.setMinimumSize(new Dimension(150, 60));
		scrapTypeButton.setText(CollectionUtils.formatMessage(buttonText));

		if (componentPanel != null && materialPanel != null) {
			scrapTypeButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {

					if (selectedStock == null) {
						MessageDialogs.showMessageWithReport(ScrapCauseForm.this,
								appContext.translate("PLEASE_SELECT_MATERIAL"), JOptionPane.WARNING_MESSAGE, null);
						return;
					}

					if (selectedStock.getDirection() == 1)
						showPanel(materialPanel, scrapTypeButton);
					else
						showPanel(componentPanel, scrapTypeButton);
					;
				}
			});
		}
		return scrapTypeButton;
	}

	/**
	 * The order matters: hiding and re-enabling everything first means that only the chosen panel
	 * is visible and only the chosen button is disabled. setVisible is needed because hidePanels
	 * has just hidden this panel.
	 */
	private void showPanel(JPanel panel, JButton button) {
		hidePanels();
		enableButtons();
		scrollPane.setViewportView(panel);
		panel.setVisible(true);
		button.setEnabled(false);
	}

	/**
	 * A JButton that carries the scrap cause it was built for.
	 */
	class ScrapCauseButton extends JButton {
		public ScrapCauseButton(ResponseScrapCauseDto scrapCause) {
			this.scrapCause = scrapCause;
		}

		ResponseScrapCauseDto scrapCause;

		public ResponseScrapCauseDto getScrapCause() {
			return scrapCause;
		}

		public void setScrapCause(ResponseScrapCauseDto scrapCause) {
			this.scrapCause = scrapCause;
		}

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Builds the fixed widgets at absolute positions on a 1280 by 664 panel; the list and tab
		// hosts are filled later by initializeGui.
		backButton = new javax.swing.JButton();
		scrapListPanel = new javax.swing.JPanel();
		scrapGroupsPanel = new javax.swing.JPanel();
		materialButton = new javax.swing.JButton();
		componentButton = new javax.swing.JButton();
		refreshButton = new javax.swing.JButton();
		selectedStockPanel = new javax.swing.JPanel();
		stockNameLabel = new javax.swing.JLabel();
		selectedTypeLabel = new javax.swing.JLabel();
		scrapListButton = new javax.swing.JButton();
		scrapTypeRoleButton = new javax.swing.JButton();
		workstationCheckBox = new javax.swing.JCheckBox();
		workcenterCheckBox = new javax.swing.JCheckBox();
		searchField = new javax.swing.JTextField();

		setBackground(new java.awt.Color(18, 21, 32));
		setMinimumSize(new java.awt.Dimension(0, 0));
		setPreferredSize(new java.awt.Dimension(1280, 664));
		setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		backButton.setBackground(new java.awt.Color(53, 86, 99));
		backButton.setFont(new java.awt.Font("Tahoma", 1, 18));
		backButton.setForeground(new java.awt.Color(255, 255, 255));
		backButton
				.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
		backButton.setText("BACK");
		backButton.setFocusTraversalPolicyProvider(true);
		backButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBackClicked(evt);
			}
		});
		add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1100, 570, 170, 80));

		scrapListPanel.setBackground(new java.awt.Color(18, 21, 32));

		// Placeholder sizing only; initializeGui replaces this layout with a BorderLayout that
		// holds the scroll pane.
		javax.swing.GroupLayout pnlScrapListLayout = new javax.swing.GroupLayout(scrapListPanel);
		scrapListPanel.setLayout(pnlScrapListLayout);
		pnlScrapListLayout.setHorizontalGroup(pnlScrapListLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 1260, Short.MAX_VALUE));
		pnlScrapListLayout.setVerticalGroup(pnlScrapListLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 430, Short.MAX_VALUE));

		add(scrapListPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, 1260, 430));

		scrapGroupsPanel.setBackground(new java.awt.Color(18, 21, 32));

		javax.swing.GroupLayout pnlScrapGroupsLayout = new javax.swing.GroupLayout(scrapGroupsPanel);
		scrapGroupsPanel.setLayout(pnlScrapGroupsLayout);
		pnlScrapGroupsLayout
				.setHorizontalGroup(pnlScrapGroupsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 1080, Short.MAX_VALUE));
		pnlScrapGroupsLayout.setVerticalGroup(pnlScrapGroupsLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));

		add(scrapGroupsPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 560, 1080, 100));

		materialButton.setBackground(new java.awt.Color(20, 141, 141));
		materialButton.setFont(new java.awt.Font("Dialog", 1, 18));
		materialButton.setForeground(new java.awt.Color(255, 255, 255));
		materialButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/bellerel/image/material-25.png")));
		materialButton.setText("Material");
		materialButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onMaterialClicked(evt);
			}
		});
		add(materialButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 200, 50));

		componentButton.setBackground(new java.awt.Color(172, 118, 58));
		componentButton.setFont(new java.awt.Font("Dialog", 1, 18));
		componentButton.setForeground(new java.awt.Color(255, 255, 255));
		componentButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/bellerel/image/component-25.png")));
		componentButton.setText("Component");
		componentButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onComponentClicked(evt);
			}
		});
		add(componentButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 200, 50));

		refreshButton.setBackground(new java.awt.Color(53, 86, 99));
		refreshButton.setForeground(new java.awt.Color(255, 255, 255));
		refreshButton.setIcon(new javax.swing.ImageIcon(
				getClass().getResource("/com/bellerel/image/refresh_25.png")));
		refreshButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onRefreshClicked(evt);
			}
		});
		add(refreshButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1220, 10, 50, 50));

		selectedStockPanel.setBackground(new java.awt.Color(18, 21, 32));
		selectedStockPanel.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(255, 255, 255)));
		selectedStockPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		stockNameLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		stockNameLabel.setForeground(new java.awt.Color(255, 255, 255));
		stockNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		stockNameLabel.setText(" ");
		selectedStockPanel.add(stockNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 0, 510, 50));

		selectedTypeLabel.setFont(new java.awt.Font("Dialog", 1, 18));
		selectedTypeLabel.setForeground(new java.awt.Color(153, 255, 255));
		selectedTypeLabel.setText("Selected Stock:");
		selectedTypeLabel.setToolTipText("");
		selectedStockPanel.add(selectedTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 270, 50));

		add(selectedStockPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 780, 50));

		scrapListButton.setBackground(new java.awt.Color(53, 86, 99));
		scrapListButton.setFont(new java.awt.Font("Tahoma", 1, 18));
		scrapListButton.setForeground(new java.awt.Color(255, 255, 255));
		scrapListButton.setText("Scrap List");
		scrapListButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onScrapListClicked(evt);
			}
		});
		add(scrapListButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 10, 200, 50));

		scrapTypeRoleButton.setBackground(new java.awt.Color(53, 86, 99));
		scrapTypeRoleButton.setFont(new java.awt.Font("Tahoma", 1, 18));
		scrapTypeRoleButton.setForeground(new java.awt.Color(255, 255, 255));
		scrapTypeRoleButton.setText("Scrap Type Role");
		scrapTypeRoleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onScrapTypeRoleClicked(evt);
			}
		});
		add(scrapTypeRoleButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 10, 200, 50));

		workstationCheckBox.setBackground(new java.awt.Color(102, 102, 255));
		workstationCheckBox.setFont(new java.awt.Font("Tahoma", 1, 18));
		workstationCheckBox.setForeground(new java.awt.Color(255, 255, 255));
		workstationCheckBox.setText("Workstation");
		workstationCheckBox
				.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		workstationCheckBox.setOpaque(true);
		workstationCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onWorkstationToggled(evt);
			}
		});
		add(workstationCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(800, 70, 200, 50));

		workcenterCheckBox.setBackground(new java.awt.Color(51, 102, 255));
		workcenterCheckBox.setFont(new java.awt.Font("Dialog", 1, 18));
		workcenterCheckBox.setForeground(new java.awt.Color(255, 255, 255));
		workcenterCheckBox.setText("Workcenter");
		workcenterCheckBox
				.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
		workcenterCheckBox.setIconTextGap(10);
		workcenterCheckBox.setMargin(new java.awt.Insets(2, 14, 2, 14));
		workcenterCheckBox.setOpaque(true);
		workcenterCheckBox.setPreferredSize(new java.awt.Dimension(115, 32));
		workcenterCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onWorkcenterToggled(evt);
			}
		});
		add(workcenterCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(1010, 70, 200, 50));

		searchField.setFont(new java.awt.Font("Tahoma", 1, 18));
		// Clicking the field clears it, which fires the document listener and makes every cause
		// button visible again.
		searchField.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onSearchClicked(evt);
			}
		});
		add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 10, 200, 50));
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Rebuilds with initialRun false, so the saved settings are not re-applied over the box the
	 * user just toggled.
	 */
	private void onWorkstationToggled(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onWorkstationToggled
		initializeGui(false);// GEN-LAST:event_onWorkstationToggled
	}

	private void onWorkcenterToggled(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onWorkcenterToggled
		initializeGui(false);// GEN-LAST:event_onWorkcenterToggled
	}

	private void onSearchClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_onSearchClicked

		searchField.setText("");

	}// GEN-LAST:event_onSearchClicked

	/**
	 * Notifies the listener with BACK, then disposes and drops the container dialog, so later
	 * entry dialogs are owned by the main frame. The selection and search are reset, and the view
	 * returns to the starting panel for the reference form.
	 */
	private void onBackClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onBackClicked


		if (changeFormListener != null) {
			ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
			changeFormListener.onChangeForm(changeFormEvent);
		}

		if (this.containerDialog != null) {
			this.containerDialog.dispose();
			this.containerDialog = null;
		}

		selectedStock = null;
		stockNameLabel.setText("");
		searchField.setText("");
		for (JButton jButton : causeButtons) {
			jButton.setVisible(true);
		}
		if (referenceForm != null && referenceForm.equals(FormType.SCRAP_REWORK_LIST)) {
			showPanel(componentPanel, componentButton);
			materialButton.setEnabled(true);
			selectedTypeLabel.setForeground(new Color(246, 187, 121));
			selectedTypeLabel.setText(AppContext.getInstance().translate("selected-component") + ":");
		} else {
			showPanel(materialPanel, materialButton);
			componentButton.setEnabled(true);
			selectedTypeLabel.setForeground(new Color(153, 255, 255));
			selectedTypeLabel.setText(AppContext.getInstance().translate("selected-material") + ":");
		}
	}// GEN-LAST:event_onBackClicked

	/**
	 * Only the material button's listener calls this, so the event source is always that button.
	 */
	private void onMaterialClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onMaterialClicked
		showPanel(materialPanel, (JButton) evt.getSource());
	}// GEN-LAST:event_onMaterialClicked

	private void onComponentClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onComponentClicked
		showPanel(componentPanel, (JButton) evt.getSource());
	}// GEN-LAST:event_onComponentClicked

	/**
	 * Rebuilds with initialRun true, so the saved check box settings are applied again.
	 */
	private void onRefreshClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onRefreshClicked
		initializeGui(true);
	}// GEN-LAST:event_onRefreshClicked

	/**
	 * Opens the scrap list dialog and leaves this view when that dialog reports OK_AND_MAIN.
	 */
	private void onScrapListClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onScrapListClicked

		ReworkScrapDialog scrapReworkListForm = new ReworkScrapDialog(appContext.getMainFrame(), true);
		scrapReworkListForm.setVisible(true);

		if (scrapReworkListForm.getValue().equals(DialogResult.OK_AND_MAIN)) {
			onBackClicked(null);
		}

	}// GEN-LAST:event_onScrapListClicked

	/**
	 * Takes the employee number from the current mode employee, or null when there is none, and
	 * rebuilds. loadScrapTypes uses that number for this one load.
	 */
	private void onScrapTypeRoleClicked(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_onScrapTypeRoleClicked

		final PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
		if (emp != null) {
			employeeNo = emp.getEmployeeNo();
		} else {
			employeeNo = null;
		}
		initializeGui(true);

	}// GEN-LAST:event_onScrapTypeRoleClicked

	private javax.swing.JButton backButton;
	private javax.swing.JPanel materialPanel;
	private javax.swing.JPanel componentPanel;
	private javax.swing.JPanel scrapListPanel;
	private javax.swing.JPanel scrapGroupsPanel;
	private javax.swing.JButton scrapListButton;
	private javax.swing.JButton materialButton;
	private javax.swing.JButton componentButton;
	private javax.swing.JButton refreshButton;
	private javax.swing.JPanel selectedStockPanel;
	private javax.swing.JLabel selectedTypeLabel;
	private javax.swing.JLabel stockNameLabel;
	private javax.swing.JButton scrapTypeRoleButton;
	private javax.swing.JCheckBox workcenterCheckBox;
	private javax.swing.JCheckBox workstationCheckBox;
	// End of variables declaration//GEN-END:variables
	private javax.swing.JTextField searchField;
	/**
	 * When set, it is the owner for entry dialogs and is revalidated after a build; onBackClicked
	 * disposes it and sets it to null.
	 */
	private JDialog containerDialog;
}
