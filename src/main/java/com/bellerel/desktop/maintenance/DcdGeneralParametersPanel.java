/*
 * Swing panel that shows and edits one workstation's device settings: counter source, signal
 * polarities, automatic stop, counter reset, scrap and rework counting, auto pallet and max user
 * count, plus buttons that open other setting screens. A combo filled from
 * AppContext.panelWorkStationList picks the entry by the id before the first hyphen.
 * getDcdSettingsView copies that entry's NewIODataDto, or in legacy mode the global DcdSettings,
 * into the controls. Handlers go the other way: update the DTO, save it through NewIoDataService,
 * mirror into DcdSettings for legacy devices, and usually call WorkstationDao. Errors in the
 * change handlers are logged and shown in a report dialog.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.events.ChangeFormEventListener;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.k8.ui.K8DesktopDialog;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.NumericDocumentFilter;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.desktop.service2.NewIoDataService;
import com.bellerel.enums.HSCEnum;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel holds no copy of the settings of its own. Every read goes to the map entry for the
 * combo's current item, and every handler looks that entry up again when it runs. A change of
 * selection therefore redirects all later edits at once, with nothing to clear between
 * workstations.
 */
public class DcdGeneralParametersPanel extends javax.swing.JPanel implements Localizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(DcdGeneralParametersPanel.class);
    /**
     * Owner frame for the dialogs opened here and for the listeners built in
     * bindTextFieldListeners. The print queue is the exception: it is parented on the main frame
     * taken from AppContext.
     */
    private JFrame parentFrame;
    /**
     * Receives every ChangeFormEvent from the navigation buttons. The form switch itself happens
     * in the listener, so this panel only names the target FormType. A null listener would make
     * those buttons throw when clicked.
     */
    private ChangeFormEventListener changeFormListener;
    /**
     * WorkstationDao singleton captured once per panel. Most handlers call one of its update
     * methods after the DTO save, always keyed by the id parsed from the combo at that moment.
     */
    WorkstationDao dcdService = WorkstationDao.getInstance();
    /**
     * Cached AppContext singleton, used for the legacy DcdSettings object and for the legacy
     * show-wastage flag that is kept on AppContext itself.
     */
    AppContext appContext = AppContext.getInstance();
    private LocaleManager subject;
    private javax.swing.JButton btnIiotAnalog;
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnConfigureSignals;
    private javax.swing.JButton btnEnergyMonitoring;
    private javax.swing.JButton btnK8Marker;
    private javax.swing.JButton btnMainPage;
    private javax.swing.JButton btnModbus;
    private javax.swing.JButton btnMqtt;
    private javax.swing.JButton btnRealTimeData;
    private javax.swing.JButton btnIiotDigital;
    private javax.swing.JButton btnOpc;
    private javax.swing.JButton btnPatSettings;
    private javax.swing.JButton btnPrint;
    private javax.swing.JButton btnRefresh;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnWorkstationSettings;
    private javax.swing.JCheckBox chkAutoPallet;
    private javax.swing.JCheckBox chkHsc2Scrap;
    private javax.swing.JCheckBox chkHsc3Rework;
    private javax.swing.JCheckBox chkHsc3Scrap;
    private javax.swing.JCheckBox chkLoadingCount;
    private javax.swing.JCheckBox chkLoadingEnabled;
    private javax.swing.JCheckBox chkMasterSlaveEnabled;
    private javax.swing.JCheckBox chkShowWastage;
    private javax.swing.JComboBox<String> cmbWorkstation;
    private javax.swing.JCheckBox chkAutoStopEnabled;
    private javax.swing.JCheckBox chkCounterReset;
    private javax.swing.JCheckBox chkHsc2Rework;
    private javax.swing.JLabel lblMasterSlave;
    private javax.swing.JRadioButton rdoLoadingLow;
    private javax.swing.JLabel lblUpArrow;
    private javax.swing.JLabel lblAutoPallet;
    private javax.swing.JLabel lblPallet;
    private javax.swing.JLabel lblAutoStop;
    private javax.swing.JLabel lblAutoStopSignal;
    private javax.swing.JLabel lblCounterReset;
    private javax.swing.JLabel lblCounterUsage;
    private javax.swing.JLabel lblSelectWorkstationHint;
    private javax.swing.JLabel lblHsc2Rework;
    private javax.swing.JLabel lblHsc2Scrap;
    private javax.swing.JLabel lblHsc3Rework;
    private javax.swing.JLabel lblHsc3Scrap;
    private javax.swing.JLabel lblIiotFeature;
    private javax.swing.JLabel lblLoadingState;
    private javax.swing.JLabel lblMaxUserCount;
    private javax.swing.JLabel lblReworkCounter;
    private javax.swing.JLabel lblRunningState;
    private javax.swing.JLabel lblScrapCounter;
    private javax.swing.JLabel lblShowWastage;
    private javax.swing.JLabel lblWarning;
    private javax.swing.JLabel lblWorkstation;
    private javax.swing.JPanel pnlCounter;
    /**
     * The container for every editable section. It is drawn above lblSelectWorkstationHint, which
     * has the same 410 by 640 bounds, so hiding the curtain reveals the hint. Because the field is
     * public, code outside this class can toggle it too.
     */
    public javax.swing.JPanel pnlCurtain;
    private javax.swing.JPanel pnlIiot;
    private javax.swing.JPanel pnlLoading;
    private javax.swing.JPanel pnlMasterSlave;
    private javax.swing.JPanel pnlMaxUser;
    private javax.swing.JPanel pnlAutoPallet;
    private javax.swing.JPanel pnlRework;
    private javax.swing.JPanel pnlScrap;
    private javax.swing.JPanel pnlWastage;
    private javax.swing.JPanel pnlMain;

    private javax.swing.JRadioButton rdoAutoStopHigh;
    private javax.swing.JRadioButton rdoAutoStopLow;
    private javax.swing.JRadioButton rdoHsc1;
    private javax.swing.JRadioButton rdoHsc2;
    private javax.swing.JRadioButton rdoHsc3;
    private javax.swing.JRadioButton rdoHsc4;
    private javax.swing.JRadioButton rdoHscTotal;
    private javax.swing.JRadioButton rdoHscTotal2;
    private javax.swing.JRadioButton rdoLoadingHigh;
    private javax.swing.JRadioButton rdoMasterHigh;
    private javax.swing.JRadioButton rdoMasterLow;
    private javax.swing.JRadioButton rdoRunningHigh;
    private javax.swing.JRadioButton rdoRunningLow;
    /**
     * The only text field on the panel. Edits pass through a NumericDocumentFilter, and the value
     * is written to storage only when SAVE is pressed, never on each keystroke.
     */
    private javax.swing.JTextField txtMaxUserCount;

    /**
     * Re-applies captions through AppContext.translate. The constructor does not call it, so the
     * hard-coded texts from initComponents stay visible until the first locale change. Controls
     * not listed here keep their initComponents text in every locale. These include the IIOT,
     * scrap, rework and pallet headers and the buttons other than P.A.T settings, print, main
     * page, back and save. Several captions share the keys high, low and enabled.
     */
    void updateTexts() {
        lblCounterUsage.setText(AppContext.getInstance().translate("dcdGeneralParametersForm_lblCounterUsage"));
        btnPatSettings.setText(AppContext.getInstance().translate("dcdGeneralParametersForm_btn_PatSettings"));
        btnPrint.setText(AppContext.getInstance().translate("print"));
        btnMainPage.setText(AppContext.getInstance().translate("dcdGeneralParametersForm_btn_Main"));
        btnBack.setText(AppContext.getInstance().translate("back"));
        lblMasterSlave.setText(AppContext.getInstance().translate("master-slave"));
        chkMasterSlaveEnabled.setText(AppContext.getInstance().translate("enabled"));
        rdoMasterHigh.setText(AppContext.getInstance().translate("high"));
        rdoMasterLow.setText(AppContext.getInstance().translate("low"));
        lblLoadingState.setText(AppContext.getInstance().translate("loading-state"));
        chkLoadingEnabled.setText(AppContext.getInstance().translate("enabled"));
        chkLoadingCount.setText(AppContext.getInstance().translate("count"));
        rdoLoadingHigh.setText(AppContext.getInstance().translate("high"));
        rdoLoadingLow.setText(AppContext.getInstance().translate("low"));
        lblRunningState.setText(AppContext.getInstance().translate("running-state"));
        rdoRunningHigh.setText(AppContext.getInstance().translate("high"));
        rdoRunningLow.setText(AppContext.getInstance().translate("low"));
        lblAutoStop.setText(AppContext.getInstance().translate("automatic-stop"));
        // This caption is set from a fixed literal, not a translate key, so it reads the same
        // after a locale change.
        lblAutoStopSignal.setText("Automatic Stop Signal Type");
        rdoAutoStopHigh.setText(AppContext.getInstance().translate("high"));
        rdoAutoStopLow.setText(AppContext.getInstance().translate("low"));
        lblMaxUserCount.setText(AppContext.getInstance().translate("max-user-count"));
        btnSave.setText(AppContext.getInstance().translate("save"));
        lblHsc3Rework.setText(AppContext.getInstance().translate("hsc3-rework-count"));
        lblHsc2Rework.setText(AppContext.getInstance().translate("hsc2-rework-count"));
        lblHsc2Scrap.setText(AppContext.getInstance().translate("hsc2-scrap-count"));
        lblHsc3Scrap.setText(AppContext.getInstance().translate("hsc3-scrap-count"));
        lblSelectWorkstationHint.setText(AppContext.getInstance().translate("to-see"));
        lblWarning.setText(AppContext.getInstance().translate("warning-msg"));
        lblAutoPallet.setText(AppContext.getInstance().translate("auto-pallet"));
    }

    /**
     * initComponents must run first because every control field is null until it does. The button
     * groups, listeners and filter below all dereference those fields. The panel is registered as
     * a locale observer before refresh, so a later locale change calls updateTexts on fully built
     * controls.
     */
    public DcdGeneralParametersPanel(JFrame parentFrame, ChangeFormEventListener changeFormEventListener, LocaleManager subject) {
        initComponents();
        this.parentFrame = parentFrame;
        changeFormListener = changeFormEventListener;
        this.subject = subject;
        subject.addObserver(this);

        // Only one HSC radio can be selected at a time, including the hidden rdoHscTotal2. The
        // ButtonGroup is a local variable, but each button model keeps a reference to its group,
        // so the grouping lasts after the constructor returns.
        ButtonGroup group1 = new ButtonGroup();
        group1.add(rdoHsc1);
        group1.add(rdoHsc2);
        group1.add(rdoHscTotal);
        group1.add(rdoHsc3);
        group1.add(rdoHsc4);
        group1.add(rdoHscTotal2);

        // Each remaining group pairs a HIGH and a LOW radio, so a polarity is always one of the
        // two. getDcdSettingsView relies on this by giving each pair x and !x.
        ButtonGroup group6 = new ButtonGroup();
        group6.add(rdoMasterHigh);
        group6.add(rdoMasterLow);

        ButtonGroup group7 = new ButtonGroup();
        group7.add(rdoLoadingHigh);
        group7.add(rdoLoadingLow);

        ButtonGroup group8 = new ButtonGroup();
        group8.add(rdoRunningHigh);
        group8.add(rdoRunningLow);

        ButtonGroup group9 = new ButtonGroup();
        group9.add(rdoAutoStopHigh);
        group9.add(rdoAutoStopLow);

        // Attaches the shared action and mouse listeners, both built with the parent frame, to the
        // max-user field.
        bindTextFieldListeners(txtMaxUserCount);
        //Numeric Doc Filters
        PlainDocument doc = (PlainDocument) txtMaxUserCount.getDocument();
        // The cast holds because a JTextField built with the default constructor uses a
        // PlainDocument. The filter sees every insert, remove and replace before it reaches the
        // document. That includes the setText calls made by getDcdSettingsView, which go through
        // the document's replace.
        doc.setDocumentFilter(new NumericDocumentFilter());

        // These three sections are hidden from the start, and their controls are disabled in
        // initComponents. getDcdSettingsView still fills them, so their values follow the stored
        // data while the user cannot reach them.
        pnlLoading.setVisible(false);
        pnlMasterSlave.setVisible(false);
        pnlWastage.setVisible(false);

        // Fills the combo and the controls. refresh then decides whether the curtain or the
        // select-workstation hint is shown.
        refresh();

    }

    /**
     * One TextFieldActionListener and one NumericMouseAdapter instance are shared by every field
     * passed in, so any state they keep is common to all of those fields. Called with no
     * arguments, the loop does nothing.
     */
    private void bindTextFieldListeners(JTextField... textFields) {
        TextFieldActionListener actionListener = new TextFieldActionListener(parentFrame, true);
        NumericMouseAdapter mouseAdapter = new NumericMouseAdapter(parentFrame, true);

        for (JTextField jTextField : textFields) {
            jTextField.addActionListener(actionListener);
            jTextField.addMouseListener(mouseAdapter);
        }
    }

    /**
     * Called by the LocaleManager this panel registered with. It only updates captions and leaves
     * control values and stored settings untouched.
     */
    @Override
    public void onLocaleChanged() {
        updateTexts();
    }

    @Override
    public Container getFontContainer() {
        return this;
    }

    /**
     * Rebuilds the combo from the shared map, reloads the controls for whatever is then selected,
     * and sets the curtain by item count. With two or more workstations the curtain is hidden, so
     * the hint shows until the user picks one. With exactly one, it is selected and the curtain is
     * shown. With none, the curtain is hidden.
     */
    public void refresh() {
        // When the first item is added, a DefaultComboBoxModel makes it the selection and the
        // combo fires its action listener. onWorkstationSelected can therefore run, and show the
        // curtain, during this call.
        populateWorkstationCombo();
        getDcdSettingsView();
        // This check has to come after population and loading, because the selection events above
        // may already have made the curtain visible. The branches here give the final state.
        if (cmbWorkstation.getItemCount() > 1) {
            pnlCurtain.setVisible(false);
        } else if (cmbWorkstation.getItemCount() == 1) {
            // setSelectedIndex fires the combo's action listener as well, so the single entry's
            // settings are loaded once more before the curtain is shown.
            cmbWorkstation.setSelectedIndex(0);
            pnlCurtain.setVisible(true);
        } else {
            pnlCurtain.setVisible(false);
        }
    }

    /**
     * Copies the stored values into the controls. It only calls setSelected and setText, and
     * neither fires an ActionListener, so loading never saves anything back through the handlers
     * below. Any exception aborts the rest of the copy and leaves the controls partly updated. One
     * example is a null map entry for the parsed id.
     */
    private void getDcdSettingsView() {
        try {
            // Non-legacy mode reads the per-workstation DTO from AppContext.panelWorkStationList.
            // The key is the id in the combo text or, when nothing is selected, AppContext's
            // current workstation id.
            if (!PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                // Inside a ButtonGroup, setSelected(false) does not clear the current choice, so
                // among these six calls only the one passing true changes the selection. If all
                // six flags were false, the previously selected radio would stay selected.
                rdoHsc1.setSelected(workStationDto.getNewIODataDto().isHsc1());
                rdoHsc2.setSelected(workStationDto.getNewIODataDto().isHsc2());
                rdoHscTotal.setSelected(workStationDto.getNewIODataDto().isHscTotal());
                rdoHsc3.setSelected(workStationDto.getNewIODataDto().isHsc3());
                rdoHsc4.setSelected(workStationDto.getNewIODataDto().isHsc4());
                rdoHscTotal2.setSelected(workStationDto.getNewIODataDto().isHscTotal2());
                chkMasterSlaveEnabled.setSelected(workStationDto.getNewIODataDto().isMasterSlaveEnabled());
                // The pair gets x and !x, so exactly one call passes true and that radio ends up
                // selected. For example, when isMasterSlaveHigh is false,
                // rdoMasterHigh.setSelected(false) is ignored by the group and
                // rdoMasterLow.setSelected(true) takes effect.
                rdoMasterHigh.setSelected(workStationDto.getNewIODataDto().isMasterSlaveHigh());
                rdoMasterLow.setSelected(!workStationDto.getNewIODataDto().isMasterSlaveHigh());
                chkLoadingEnabled.setSelected(workStationDto.getNewIODataDto().isLoadingStateEnabled());
                rdoLoadingHigh.setSelected(workStationDto.getNewIODataDto().isLoadingStateHigh());
                rdoLoadingLow.setSelected(!workStationDto.getNewIODataDto().isLoadingStateHigh());
                chkLoadingCount.setSelected(workStationDto.getNewIODataDto().isLoadingStateCountEnabled());
                rdoRunningHigh.setSelected(workStationDto.getNewIODataDto().isRunningStateHigh());
                rdoRunningLow.setSelected(!workStationDto.getNewIODataDto().isRunningStateHigh());
                rdoAutoStopHigh.setSelected(workStationDto.getNewIODataDto().isAutomaticStopHigh());
                rdoAutoStopLow.setSelected(!workStationDto.getNewIODataDto().isAutomaticStopHigh());
                // A null auto-stop flag shows as unchecked instead of failing while unboxing.
                chkAutoStopEnabled.setSelected(workStationDto.getNewIODataDto().getAutoStopEnabled() != null ? workStationDto.getNewIODataDto().getAutoStopEnabled() : false);
                // String concatenation turns the stored count into text. The text then passes
                // through the field's document filter on its way in.
                txtMaxUserCount.setText(workStationDto.getNewIODataDto().getMaxUserCount() + "");
                chkHsc2Scrap.setSelected(workStationDto.getNewIODataDto().isHsc2ScrapCount());
                chkHsc3Scrap.setSelected(workStationDto.getNewIODataDto().isHsc3ScrapCount());
                chkHsc2Rework.setSelected(workStationDto.getNewIODataDto().isHsc2ReworkCount());
                chkHsc3Rework.setSelected(workStationDto.getNewIODataDto().isHsc3ReworkCount());
                chkShowWastage.setSelected(workStationDto.getNewIODataDto().isShowWastage());
                chkAutoPallet.setSelected(workStationDto.getNewIODataDto().isAutoPallet());
                // Boolean.TRUE.equals shows both null and false as unchecked.
                chkCounterReset.setSelected(Boolean.TRUE.equals(workStationDto.getNewIODataDto().getCounterReset()));
            } else {
                // The legacy branch sets neither chkAutoStopEnabled nor chkCounterReset, so they
                // keep their previous state. The settings are reloaded before the global values
                // are read.
                appContext.getDcdSettings().load();
                // Same mapping as the branch above, but from the global DcdSettings, which is not
                // keyed by the combo selection. In legacy mode every workstation in the combo
                // therefore shows the same values.
                rdoHsc1.setSelected(appContext.getDcdSettings().isHsc1());
                rdoHsc2.setSelected(appContext.getDcdSettings().isHsc2());
                rdoHscTotal.setSelected(appContext.getDcdSettings().isHscTotal());
                rdoHsc3.setSelected(appContext.getDcdSettings().isHsc3());
                rdoHsc4.setSelected(appContext.getDcdSettings().isHsc4());
                rdoHscTotal2.setSelected(appContext.getDcdSettings().isHscTotal2());
                chkMasterSlaveEnabled.setSelected(appContext.getDcdSettings().isMasterSlaveEnabled());
                rdoMasterHigh.setSelected(appContext.getDcdSettings().isMasterSlaveHigh());
                rdoMasterLow.setSelected(!appContext.getDcdSettings().isMasterSlaveHigh());
                chkLoadingEnabled.setSelected(appContext.getDcdSettings().isLoadingStateEnabled());
                rdoLoadingHigh.setSelected(appContext.getDcdSettings().isLoadingStateHigh());
                rdoLoadingLow.setSelected(!appContext.getDcdSettings().isLoadingStateHigh());
                chkLoadingCount.setSelected(appContext.getDcdSettings().isLoadingStateCountEnabled());
                rdoRunningHigh.setSelected(appContext.getDcdSettings().isRunningStateHigh());
                rdoRunningLow.setSelected(!appContext.getDcdSettings().isRunningStateHigh());
                rdoAutoStopHigh.setSelected(appContext.getDcdSettings().isAutomaticStopHigh());
                rdoAutoStopLow.setSelected(!appContext.getDcdSettings().isAutomaticStopHigh());
                txtMaxUserCount.setText(appContext.getDcdSettings().getMaxUserCount() + "");
                chkHsc2Scrap.setSelected(appContext.getDcdSettings().isHsc2ScrapCount());
                chkHsc3Scrap.setSelected(appContext.getDcdSettings().isHsc3ScrapCount());

                chkHsc2Rework.setSelected(appContext.getDcdSettings().isHsc2ReworkCount());
                chkHsc3Rework.setSelected(appContext.getDcdSettings().isHsc3ReworkCount());
                // The show-wastage value comes from AppContext itself, the same place
                // onShowWastageChanged writes it in legacy mode.
                chkShowWastage.setSelected(appContext.isShowWastage());
                chkAutoPallet.setSelected(appContext.getDcdSettings().isAutoPallet());
            }
        } catch (Exception e) {
            // Only logged here. The change handlers also show a dialog, but a failed load is not
            // shown to the user.
            LOGGER.error("Exception", e);
        }
    }

    /**
     * Makes hsc the only true counter source. For HSC_3, hsc3 becomes true and hsc1, hsc2, hsc4,
     * hscTotal and hscTotal2 become false. The DTO flags are always set and saved. In legacy mode,
     * DcdSettings and six system properties are also written and saved first, so a failure there
     * skips the DTO save even though the DTO already holds the new flags.
     */
    private void setHscValue(HSCEnum hsc) {
        try {

            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setHsc1(HSCEnum.HSC_1.equals(hsc));
            workStationDto.getNewIODataDto().setHsc2(HSCEnum.HSC_2.equals(hsc));
            workStationDto.getNewIODataDto().setHsc3(HSCEnum.HSC_3.equals(hsc));
            workStationDto.getNewIODataDto().setHsc4(HSCEnum.HSC_4.equals(hsc));
            workStationDto.getNewIODataDto().setHscTotal(HSCEnum.HSC_TOTAL.equals(hsc));
            workStationDto.getNewIODataDto().setHscTotal2(HSCEnum.HSC_TOTAL_2.equals(hsc));

            // Legacy devices also keep the selection in DcdSettings and in system properties,
            // stored as the strings true or false.
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                appContext.getDcdSettings().setHsc1(HSCEnum.HSC_1.equals(hsc));
                appContext.getDcdSettings().setHsc2(HSCEnum.HSC_2.equals(hsc));
                appContext.getDcdSettings().setHsc3(HSCEnum.HSC_3.equals(hsc));
                appContext.getDcdSettings().setHsc4(HSCEnum.HSC_4.equals(hsc));
                appContext.getDcdSettings().setHscTotal(HSCEnum.HSC_TOTAL.equals(hsc));
                appContext.getDcdSettings().setHscTotal2(HSCEnum.HSC_TOTAL_2.equals(hsc));

                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hsc1", HSCEnum.HSC_1.equals(hsc) + "");
                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hsc2", HSCEnum.HSC_2.equals(hsc) + "");
                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hscTotal", HSCEnum.HSC_TOTAL.equals(hsc) + "");
                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hsc3", HSCEnum.HSC_3.equals(hsc) + "");
                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hsc4", HSCEnum.HSC_4.equals(hsc) + "");
                PropertiesUtil.getInstance().setSystemProperty("dcd.newio.hscTotal_2", HSCEnum.HSC_TOTAL_2.equals(hsc) + "");
                // Persists all six properties written above in one call. This happens before the
                // DTO save below.
                PropertiesUtil.getInstance().saveProperties();
            }
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            // An exception with no message falls back to toString, so the dialog still shows the
            // exception class.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Rebuilds the items in the map's iteration order as id - number - name.
     * getCbSelectedWorkstationId depends on the id coming before the first hyphen. An empty map
     * leaves the combo empty, and the id lookup then falls back to AppContext.
     */
    private void populateWorkstationCombo() {
        cmbWorkstation.removeAllItems();

        for (WorkStationDto2 workStationDto : AppContext.panelWorkStationList.values()) {
            cmbWorkstation.addItem(String.valueOf(workStationDto.getWorkStationId()) + " - " + workStationDto.getWorkStationNo() + " - " + workStationDto.getWorkStationName());
        }
    }

    /**
     * Parses the id from the start of the selected text up to its first hyphen. For "12 - A-7 -
     * Press", substring gives "12 ", trim removes the space and parseInt yields 12. Later hyphens
     * in the number or name do not matter. Text with no hyphen makes indexOf return -1, and
     * substring then throws. With no selection, the method uses AppContext's current workstation
     * id.
     */
    private int getCbSelectedWorkstationId() {
        int workStationId;
        String workStationSelected = (String) cmbWorkstation.getSelectedItem();
        if (workStationSelected != null) {
            workStationId = Integer.parseInt(workStationSelected.substring(0, workStationSelected.indexOf("-")).trim());
        } else {
            workStationId = AppContext.getInstance().getWorkstationId();
        }
        return workStationId;
    }
    /**
     * Builds every control at fixed pixel positions and wires each one to its handler. The panel
     * uses a one-row GridLayout so pnlMain fills it. pnlMain and its sections use AbsoluteLayout,
     * where AbsoluteConstraints takes x, y, width and height and -1 keeps the preferred size.
     * Swing paints earlier-added children above later ones, which is how pnlCurtain covers the
     * hint label at the same bounds.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlMain = new javax.swing.JPanel();
        pnlCurtain = new javax.swing.JPanel();
        pnlCounter = new javax.swing.JPanel();
        lblCounterUsage = new javax.swing.JLabel();
        rdoHscTotal = new javax.swing.JRadioButton();
        rdoHsc1 = new javax.swing.JRadioButton();
        rdoHsc2 = new javax.swing.JRadioButton();
        rdoHscTotal2 = new javax.swing.JRadioButton();
        rdoHsc3 = new javax.swing.JRadioButton();
        rdoHsc4 = new javax.swing.JRadioButton();
        lblCounterReset = new javax.swing.JLabel();
        chkCounterReset = new javax.swing.JCheckBox();
        pnlIiot = new javax.swing.JPanel();
        lblRunningState = new javax.swing.JLabel();
        rdoRunningHigh = new javax.swing.JRadioButton();
        btnConfigureSignals = new javax.swing.JButton();
        rdoRunningLow = new javax.swing.JRadioButton();
        lblIiotFeature = new javax.swing.JLabel();
        lblAutoStopSignal = new javax.swing.JLabel();
        rdoAutoStopHigh = new javax.swing.JRadioButton();
        rdoAutoStopLow = new javax.swing.JRadioButton();
        lblAutoStop = new javax.swing.JLabel();
        chkAutoStopEnabled = new javax.swing.JCheckBox();
        pnlMaxUser = new javax.swing.JPanel();
        lblMaxUserCount = new javax.swing.JLabel();
        txtMaxUserCount = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();
        pnlAutoPallet = new javax.swing.JPanel();
        lblAutoPallet = new javax.swing.JLabel();
        chkAutoPallet = new javax.swing.JCheckBox();
        lblPallet = new javax.swing.JLabel();
        pnlScrap = new javax.swing.JPanel();
        lblHsc2Scrap = new javax.swing.JLabel();
        chkHsc2Scrap = new javax.swing.JCheckBox();
        lblScrapCounter = new javax.swing.JLabel();
        lblHsc3Scrap = new javax.swing.JLabel();
        chkHsc3Scrap = new javax.swing.JCheckBox();
        pnlRework = new javax.swing.JPanel();
        lblHsc2Rework = new javax.swing.JLabel();
        chkHsc2Rework = new javax.swing.JCheckBox();
        lblReworkCounter = new javax.swing.JLabel();
        lblHsc3Rework = new javax.swing.JLabel();
        chkHsc3Rework = new javax.swing.JCheckBox();
        btnBack = new javax.swing.JButton();
        btnMainPage = new javax.swing.JButton();
        btnPatSettings = new javax.swing.JButton();
        btnIiotDigital = new javax.swing.JButton();
        btnIiotAnalog = new javax.swing.JButton();
        lblSelectWorkstationHint = new javax.swing.JLabel();
        lblWorkstation = new javax.swing.JLabel();
        cmbWorkstation = new javax.swing.JComboBox<>();
        btnRefresh = new javax.swing.JButton();
        lblWarning = new javax.swing.JLabel();
        lblUpArrow = new javax.swing.JLabel();
        pnlLoading = new javax.swing.JPanel();
        lblLoadingState = new javax.swing.JLabel();
        chkLoadingEnabled = new javax.swing.JCheckBox();
        rdoLoadingHigh = new javax.swing.JRadioButton();
        rdoLoadingLow = new javax.swing.JRadioButton();
        chkLoadingCount = new javax.swing.JCheckBox();
        pnlMasterSlave = new javax.swing.JPanel();
        lblMasterSlave = new javax.swing.JLabel();
        chkMasterSlaveEnabled = new javax.swing.JCheckBox();
        rdoMasterHigh = new javax.swing.JRadioButton();
        rdoMasterLow = new javax.swing.JRadioButton();
        pnlWastage = new javax.swing.JPanel();
        lblShowWastage = new javax.swing.JLabel();
        chkShowWastage = new javax.swing.JCheckBox();
        btnEnergyMonitoring = new javax.swing.JButton();
        btnWorkstationSettings = new javax.swing.JButton();
        btnOpc = new javax.swing.JButton();
        btnModbus = new javax.swing.JButton();
        btnRealTimeData = new javax.swing.JButton();
        btnMqtt = new javax.swing.JButton();
        btnK8Marker = new javax.swing.JButton();
        btnPrint = new javax.swing.JButton();

        // 1280 by 664 is also the size openWorkstationSettings gives its dialog.
        setPreferredSize(new java.awt.Dimension(1280, 664));
        setLayout(new GridLayout(1, 0));

        pnlMain.setBackground(new java.awt.Color(40, 55, 62));
        pnlMain.setMinimumSize(new java.awt.Dimension(1280, 664));
        pnlMain.setPreferredSize(new java.awt.Dimension(1280, 664));
        pnlMain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        pnlCurtain.setBackground(new java.awt.Color(40, 55, 62));
        pnlCurtain.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        pnlCounter.setBackground(new java.awt.Color(84, 113, 126));
        pnlCounter.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlCounter.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // In these Font constructors, style 1 is bold and style 0 is plain.
        lblCounterUsage.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblCounterUsage.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null for a missing file, and ImageIcon then fails on the null URL.
        // Each image path used here must therefore exist on the classpath, or construction of the
        // panel throws.
        lblCounterUsage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/counter-40.png")));
        lblCounterUsage.setText("COUNTER USAGE");
        pnlCounter.add(lblCounterUsage, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 45));

        rdoHscTotal.setBackground(new java.awt.Color(84, 113, 126));
        rdoHscTotal.setFont(new java.awt.Font("Tahoma", 0, 14));
        rdoHscTotal.setText("HSC Total");
        rdoHscTotal.setActionCommand("HSC Total-2");
        rdoHscTotal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHscTotalSelected(evt);
            }
        });
        // The HSC radios sit 70 pixels apart on row y 50: HSC 1 at x 10, HSC 2 at 80, HSC 3 at
        // 150, HSC 4 at 220 and HSC Total at 290.
        pnlCounter.add(rdoHscTotal, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 50, -1, 30));

        rdoHsc1.setBackground(new java.awt.Color(84, 113, 126));
        rdoHsc1.setFont(new java.awt.Font("Tahoma", 0, 14));
        // This is only the initial choice. getDcdSettingsView replaces it whenever a stored HSC
        // flag is true.
        rdoHsc1.setSelected(true);
        rdoHsc1.setText("HSC 1");
        rdoHsc1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc1Selected(evt);
            }
        });
        pnlCounter.add(rdoHsc1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 30));

        rdoHsc2.setBackground(new java.awt.Color(84, 113, 126));
        rdoHsc2.setFont(new java.awt.Font("Tahoma", 0, 14));
        rdoHsc2.setText("HSC 2");
        rdoHsc2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc2Selected(evt);
            }
        });
        pnlCounter.add(rdoHsc2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 50, -1, 30));

        rdoHscTotal2.setBackground(new java.awt.Color(84, 113, 126));
        rdoHscTotal2.setFont(new java.awt.Font("Tahoma", 0, 14));
        rdoHscTotal2.setText("HSC Total");
        rdoHscTotal2.setActionCommand("HSC Total-1");
        // Disabled and hidden, but still in the HSC group and still set by getDcdSettingsView. A
        // stored hscTotal2 flag therefore selects it while it cannot be seen.
        rdoHscTotal2.setEnabled(false);
        rdoHscTotal2.setVisible(false);
        rdoHscTotal2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHscTotal2Selected(evt);
            }
        });
        pnlCounter.add(rdoHscTotal2, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 10, -1, 30));

        rdoHsc3.setBackground(new java.awt.Color(84, 113, 126));
        rdoHsc3.setFont(new java.awt.Font("Tahoma", 0, 14));
        rdoHsc3.setText("HSC 3");
        rdoHsc3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc3Selected(evt);
            }
        });
        pnlCounter.add(rdoHsc3, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 50, -1, 30));

        rdoHsc4.setBackground(new java.awt.Color(84, 113, 126));
        rdoHsc4.setFont(new java.awt.Font("Tahoma", 0, 14));
        rdoHsc4.setText("HSC 4");
        rdoHsc4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc4Selected(evt);
            }
        });
        pnlCounter.add(rdoHsc4, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, -1, 30));

        lblCounterReset.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblCounterReset.setText("COUNTER RESET");
        pnlCounter.add(lblCounterReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 210, 30));

        chkCounterReset.setText("ENABLED");
        chkCounterReset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCounterResetChanged(evt);
            }
        });
        pnlCounter.add(chkCounterReset, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 90, -1, 30));

        // The sections stack inside the 640-pixel curtain: counter 0 to 120, IIOT 120 to 300,
        // scrap 300 to 410, rework 410 to 520, auto pallet 520 to 600 and max user 600 to 640.
        // Changing one height means moving every section below it.
        pnlCurtain.add(pnlCounter, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 120));

        pnlIiot.setBackground(new java.awt.Color(84, 113, 126));
        pnlIiot.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlIiot.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblRunningState.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblRunningState.setText("RUNNING STATE");
        pnlIiot.add(lblRunningState, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 200, 30));

        rdoRunningHigh.setBackground(new java.awt.Color(84, 113, 126));
        rdoRunningHigh.setFont(new java.awt.Font("Tahoma", 0, 12));
        // Default until the first load. The HIGH and LOW pair is grouped in the constructor.
        rdoRunningHigh.setSelected(true);
        rdoRunningHigh.setText("HIGH");
        rdoRunningHigh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRunningHighChanged(evt);
            }
        });
        pnlIiot.add(rdoRunningHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 50, -1, 30));

        btnConfigureSignals.setBackground(new java.awt.Color(53, 86, 99));
        btnConfigureSignals.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnConfigureSignals.setForeground(new java.awt.Color(255, 255, 255));
        btnConfigureSignals.setText("Configure Signals");
        btnConfigureSignals.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openConfigureSignals(evt);
            }
        });
        pnlIiot.add(btnConfigureSignals, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 140, 390, 30));

        rdoRunningLow.setBackground(new java.awt.Color(84, 113, 126));
        rdoRunningLow.setFont(new java.awt.Font("Tahoma", 0, 12));
        rdoRunningLow.setText("LOW");
        rdoRunningLow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRunningLowChanged(evt);
            }
        });
        pnlIiot.add(rdoRunningLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 50, -1, 30));

        lblIiotFeature.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblIiotFeature.setHorizontalAlignment(SwingConstants.CENTER);
        lblIiotFeature.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/iot-40.png")));
        lblIiotFeature.setText("IIOT FEATURE");
        pnlIiot.add(lblIiotFeature, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 45));

        lblAutoStopSignal.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblAutoStopSignal.setText("AUTOMATIC STOP SIGNAL TYPE");
        pnlIiot.add(lblAutoStopSignal, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 200, 30));

        rdoAutoStopHigh.setBackground(new java.awt.Color(84, 113, 126));
        rdoAutoStopHigh.setFont(new java.awt.Font("Tahoma", 0, 12));
        rdoAutoStopHigh.setText("HIGH");
        rdoAutoStopHigh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAutoStopHighChanged(evt);
            }
        });
        pnlIiot.add(rdoAutoStopHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 110, -1, 30));

        rdoAutoStopLow.setBackground(new java.awt.Color(84, 113, 126));
        rdoAutoStopLow.setFont(new java.awt.Font("Tahoma", 0, 12));
        rdoAutoStopLow.setSelected(true);
        rdoAutoStopLow.setText("LOW");
        rdoAutoStopLow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAutoStopLowChanged(evt);
            }
        });
        pnlIiot.add(rdoAutoStopLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 110, -1, 30));

        lblAutoStop.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblAutoStop.setText("AUTOMATIC STOP");
        pnlIiot.add(lblAutoStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 200, 30));

        chkAutoStopEnabled.setBackground(new java.awt.Color(84, 113, 126));
        chkAutoStopEnabled.setFont(new java.awt.Font("Tahoma", 0, 12));
        chkAutoStopEnabled.setText("ENABLED");
        chkAutoStopEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAutoStopEnabledChanged(evt);
            }
        });
        pnlIiot.add(chkAutoStopEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 80, 140, 30));

        // The IIOT rows run running state at y 50, automatic stop at 80, stop signal type at 110
        // and the full-width configure button at 140, inside a 180-pixel section.
        pnlCurtain.add(pnlIiot, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 120, 410, 180));

        pnlMaxUser.setBackground(new java.awt.Color(84, 113, 126));
        pnlMaxUser.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlMaxUser.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblMaxUserCount.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblMaxUserCount.setText("MAX USER COUNT");
        pnlMaxUser.add(lblMaxUserCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 180, -1));

        txtMaxUserCount.setFont(new java.awt.Font("Tahoma", 0, 15));
        // The field and the save button share row y 5. The count is written only when SAVE is
        // clicked.
        pnlMaxUser.add(txtMaxUserCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 5, 70, 30));

        btnSave.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnSave.setText("SAVE");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveMaxUserCount(evt);
            }
        });
        pnlMaxUser.add(btnSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 5, 100, 30));

        pnlCurtain.add(pnlMaxUser, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 600, 410, 40));

        pnlAutoPallet.setBackground(new java.awt.Color(84, 113, 126));
        pnlAutoPallet.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlAutoPallet.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblAutoPallet.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblAutoPallet.setText("AUTO PALLET");
        pnlAutoPallet.add(lblAutoPallet, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 45, 200, 30));

        chkAutoPallet.setBackground(new java.awt.Color(84, 113, 126));
        chkAutoPallet.setFont(new java.awt.Font("Tahoma", 0, 14));
        chkAutoPallet.setText("ENABLED");
        chkAutoPallet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAutoPalletChanged(evt);
            }
        });
        pnlAutoPallet.add(chkAutoPallet, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 45, -1, 30));

        lblPallet.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblPallet.setHorizontalAlignment(SwingConstants.CENTER);
        lblPallet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/forklift-40.png")));
        lblPallet.setText("PALLET");
        pnlAutoPallet.add(lblPallet, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 45));

        pnlCurtain.add(pnlAutoPallet, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 520, 410, 80));

        pnlScrap.setBackground(new java.awt.Color(84, 113, 126));
        pnlScrap.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlScrap.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblHsc2Scrap.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblHsc2Scrap.setText("HSC2 SCRAP COUNT");
        pnlScrap.add(lblHsc2Scrap, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 45, 200, 30));

        chkHsc2Scrap.setBackground(new java.awt.Color(84, 113, 126));
        chkHsc2Scrap.setFont(new java.awt.Font("Tahoma", 0, 14));
        chkHsc2Scrap.setText("ENABLED");
        chkHsc2Scrap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc2ScrapChanged(evt);
            }
        });
        pnlScrap.add(chkHsc2Scrap, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 45, -1, 30));

        lblScrapCounter.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblScrapCounter.setHorizontalAlignment(SwingConstants.CENTER);
        lblScrapCounter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/scrap40.png")));
        lblScrapCounter.setText("SCRAP COUNTER");
        pnlScrap.add(lblScrapCounter, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 45));

        lblHsc3Scrap.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblHsc3Scrap.setText("HSC3 SCRAP COUNT");
        pnlScrap.add(lblHsc3Scrap, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 75, 200, 30));

        chkHsc3Scrap.setBackground(new java.awt.Color(84, 113, 126));
        chkHsc3Scrap.setFont(new java.awt.Font("Tahoma", 0, 14));
        chkHsc3Scrap.setText("ENABLED");
        chkHsc3Scrap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc3ScrapChanged(evt);
            }
        });
        pnlScrap.add(chkHsc3Scrap, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 75, -1, 30));

        pnlCurtain.add(pnlScrap, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 300, 410, 110));

        pnlRework.setBackground(new java.awt.Color(84, 113, 126));
        pnlRework.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlRework.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblHsc2Rework.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblHsc2Rework.setText("HSC2 REWORK COUNT");
        pnlRework.add(lblHsc2Rework, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 45, 200, 30));

        chkHsc2Rework.setBackground(new java.awt.Color(84, 113, 126));
        chkHsc2Rework.setFont(new java.awt.Font("Tahoma", 0, 14));
        chkHsc2Rework.setText("ENABLED");
        chkHsc2Rework.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc2ReworkChanged(evt);
            }
        });
        pnlRework.add(chkHsc2Rework, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 45, -1, 30));

        lblReworkCounter.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblReworkCounter.setHorizontalAlignment(SwingConstants.CENTER);
        lblReworkCounter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/rework-waste-40.png")));
        lblReworkCounter.setText("REWORK COUNTER");
        pnlRework.add(lblReworkCounter, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 410, 45));

        lblHsc3Rework.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblHsc3Rework.setText("HSC3 REWORK COUNT");
        lblHsc3Rework.setToolTipText("");
        pnlRework.add(lblHsc3Rework, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 75, 200, 30));
        // The accessible name is set separately from the visible text, so assistive tools read
        // this wording instead of the label caption.
        lblHsc3Rework.getAccessibleContext().setAccessibleName("HSC 3 REWORK COUNT");

        chkHsc3Rework.setBackground(new java.awt.Color(84, 113, 126));
        chkHsc3Rework.setFont(new java.awt.Font("Tahoma", 0, 14));
        chkHsc3Rework.setText("ENABLED");
        chkHsc3Rework.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onHsc3ReworkChanged(evt);
            }
        });
        pnlRework.add(chkHsc3Rework, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 75, -1, 30));

        pnlCurtain.add(pnlRework, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 410, 410, 110));

        // Added before lblSelectWorkstationHint, which has the same bounds, so the curtain paints
        // over the hint while it is visible.
        pnlMain.add(pnlCurtain, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 410, 640));

        btnBack.setBackground(new java.awt.Color(53, 86, 99));
        btnBack.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnBack.setForeground(new java.awt.Color(255, 255, 255));
        btnBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/backarrow.png")));
        btnBack.setText("BACK");
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The button captioned back sends BACK_TO_MAIN_SETUP through navigateToMainSetup.
                navigateToMainSetup(evt);
            }
        });
        pnlMain.add(btnBack, new org.netbeans.lib.awtextra.AbsoluteConstraints(1110, 550, 160, 75));

        btnMainPage.setBackground(new java.awt.Color(53, 86, 99));
        btnMainPage.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnMainPage.setForeground(new java.awt.Color(255, 255, 255));
        btnMainPage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/home-40.png")));
        btnMainPage.setText("<html>Main<br/>Page</html>");
        btnMainPage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The main page button calls navigateBack, which sends FormType.BACK.
                navigateBack(evt);
            }
        });
        pnlMain.add(btnMainPage, new org.netbeans.lib.awtextra.AbsoluteConstraints(940, 550, 160, 75));

        btnPatSettings.setBackground(new java.awt.Color(53, 86, 99));
        btnPatSettings.setFont(new java.awt.Font("Tahoma", 1, 18));
        btnPatSettings.setForeground(new java.awt.Color(255, 255, 255));
        btnPatSettings.setText("<html>P.A.T<br/>SETTINGS</html>");
        btnPatSettings.setEnabled(false);
        btnPatSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openPatSettings(evt);
            }
        });
        pnlMain.add(btnPatSettings, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 230, 160, 75));
        // Placed, disabled and then hidden, so openPatSettings cannot be reached from this button
        // as built.
        btnPatSettings.setVisible(false);

        btnIiotDigital.setBackground(new java.awt.Color(53, 86, 99));
        btnIiotDigital.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnIiotDigital.setForeground(new java.awt.Color(255, 255, 255));
        btnIiotDigital.setText("IIOT DIGITAL");
        btnIiotDigital.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openIiotDigital(evt);
            }
        });
        // The bottom row at y 550 holds IIOT digital, IIOT analog, main page and back at x 600,
        // 770, 940 and 1110. Columns 170 apart with 160-wide buttons leave 10-pixel gaps. Rows at
        // 370, 460 and 550 with 75-high buttons leave 15 pixels between them.
        pnlMain.add(btnIiotDigital, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 550, 160, 75));

        btnIiotAnalog.setBackground(new java.awt.Color(53, 86, 99));
        btnIiotAnalog.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnIiotAnalog.setForeground(new java.awt.Color(255, 255, 255));
        btnIiotAnalog.setText("IIOT ANALOG");
        btnIiotAnalog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openIiotAnalog(evt);
            }
        });
        pnlMain.add(btnIiotAnalog, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 550, 160, 75));

        lblSelectWorkstationHint.setBackground(new java.awt.Color(40, 55, 62));
        lblSelectWorkstationHint.setFont(new java.awt.Font("Tahoma", 1, 24));
        lblSelectWorkstationHint.setForeground(new java.awt.Color(255, 255, 255));
        lblSelectWorkstationHint.setHorizontalAlignment(SwingConstants.CENTER);
        lblSelectWorkstationHint.setText("<html>Select Workstation to See Settings!</html>");
        lblSelectWorkstationHint.setHorizontalTextPosition(SwingConstants.CENTER);
        // Has the same bounds as the curtain, so it is seen only while pnlCurtain is hidden.
        pnlMain.add(lblSelectWorkstationHint, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 410, 640));

        lblWorkstation.setFont(new java.awt.Font("Tahoma", 1, 18));
        lblWorkstation.setForeground(new java.awt.Color(255, 255, 255));
        lblWorkstation.setText("Workstation");
        pnlMain.add(lblWorkstation, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 10, 200, 40));

        cmbWorkstation.setFont(new java.awt.Font("Tahoma", 1, 18));
        // Placeholder items. setModel runs before the listener is attached, so these fire no
        // event, and the constructor's refresh replaces them with real entries.
        cmbWorkstation.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cmbWorkstation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Fires on a user choice and also on programmatic selection, such as the first
                // addItem during population or setSelectedIndex in refresh.
                onWorkstationSelected(evt);
            }
        });
        pnlMain.add(cmbWorkstation, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 10, 500, 40));

        btnRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/refresh_25.png")));
        btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRefreshWorkstations(evt);
            }
        });
        pnlMain.add(btnRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(1240, 10, 40, 40));

        lblWarning.setFont(new java.awt.Font("Tahoma", 1, 24));
        lblWarning.setForeground(new java.awt.Color(255, 0, 51));
        lblWarning.setHorizontalAlignment(SwingConstants.CENTER);
        lblWarning.setText("<html>Ayar yapmadan önce workstation seçiniz!</html>");
        lblWarning.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        pnlMain.add(lblWarning, new org.netbeans.lib.awtextra.AbsoluteConstraints(620, 150, 650, 200));

        lblUpArrow.setHorizontalAlignment(SwingConstants.CENTER);
        lblUpArrow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/Up-Arrow-40.png")));
        lblUpArrow.setHorizontalTextPosition(SwingConstants.CENTER);
        pnlMain.add(lblUpArrow, new org.netbeans.lib.awtextra.AbsoluteConstraints(970, 50, 180, 100));

        pnlLoading.setBackground(new java.awt.Color(84, 113, 126));
        pnlLoading.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlLoading.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblLoadingState.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblLoadingState.setText("LOADING STATE");
        pnlLoading.add(lblLoadingState, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        chkLoadingEnabled.setBackground(new java.awt.Color(84, 113, 126));
        chkLoadingEnabled.setFont(new java.awt.Font("Tahoma", 0, 15));
        // The loading controls start disabled, and the constructor hides pnlLoading, so as built
        // they are shown only with stored values and never edited.
        chkLoadingEnabled.setSelected(true);
        chkLoadingEnabled.setText("ENABLED");
        chkLoadingEnabled.setEnabled(false);
        chkLoadingEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLoadingEnabledChanged(evt);
            }
        });
        pnlLoading.add(chkLoadingEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        rdoLoadingHigh.setBackground(new java.awt.Color(84, 113, 126));
        rdoLoadingHigh.setFont(new java.awt.Font("Tahoma", 0, 15));
        rdoLoadingHigh.setSelected(true);
        rdoLoadingHigh.setText("High");
        rdoLoadingHigh.setEnabled(false);
        rdoLoadingHigh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLoadingHighChanged(evt);
            }
        });
        pnlLoading.add(rdoLoadingHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, -1, -1));

        rdoLoadingLow.setBackground(new java.awt.Color(84, 113, 126));
        rdoLoadingLow.setFont(new java.awt.Font("Tahoma", 0, 15));
        rdoLoadingLow.setText("Low");
        rdoLoadingLow.setEnabled(false);
        rdoLoadingLow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLoadingLowChanged(evt);
            }
        });
        pnlLoading.add(rdoLoadingLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 30, -1, -1));

        chkLoadingCount.setBackground(new java.awt.Color(84, 113, 126));
        chkLoadingCount.setFont(new java.awt.Font("Tahoma", 0, 15));
        chkLoadingCount.setText("COUNT");
        chkLoadingCount.setEnabled(false);
        chkLoadingCount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onLoadingCountChanged(evt);
            }
        });
        pnlLoading.add(chkLoadingCount, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 30, -1, -1));

        // The hidden sections stack at x 440: wastage at y 80, loading at 110 and master/slave at
        // 170.
        pnlMain.add(pnlLoading, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 110, 410, 60));

        pnlMasterSlave.setBackground(new java.awt.Color(84, 113, 126));
        pnlMasterSlave.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlMasterSlave.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblMasterSlave.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblMasterSlave.setText("MASTER / SLAVE");
        pnlMasterSlave.add(lblMasterSlave, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        chkMasterSlaveEnabled.setBackground(new java.awt.Color(84, 113, 126));
        chkMasterSlaveEnabled.setFont(new java.awt.Font("Tahoma", 0, 15));
        chkMasterSlaveEnabled.setText("ENABLED");
        chkMasterSlaveEnabled.setEnabled(false);
        chkMasterSlaveEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMasterSlaveEnabledChanged(evt);
            }
        });
        pnlMasterSlave.add(chkMasterSlaveEnabled, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        rdoMasterHigh.setBackground(new java.awt.Color(84, 113, 126));
        rdoMasterHigh.setFont(new java.awt.Font("Tahoma", 0, 15));
        rdoMasterHigh.setSelected(true);
        rdoMasterHigh.setText("High");
        rdoMasterHigh.setEnabled(false);
        rdoMasterHigh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMasterSlaveHighChanged(evt);
            }
        });
        pnlMasterSlave.add(rdoMasterHigh, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, -1, -1));

        rdoMasterLow.setBackground(new java.awt.Color(84, 113, 126));
        rdoMasterLow.setFont(new java.awt.Font("Tahoma", 0, 15));
        rdoMasterLow.setText("Low");
        rdoMasterLow.setEnabled(false);
        rdoMasterLow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onMasterSlaveLowChanged(evt);
            }
        });
        pnlMasterSlave.add(rdoMasterLow, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 30, -1, -1));

        pnlMain.add(pnlMasterSlave, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 170, 410, 60));

        pnlWastage.setBackground(new java.awt.Color(84, 113, 126));
        pnlWastage.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnlWastage.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblShowWastage.setFont(new java.awt.Font("Tahoma", 1, 16));
        lblShowWastage.setText("SHOW WASTAGE");
        pnlWastage.add(lblShowWastage, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 5, -1, -1));

        chkShowWastage.setBackground(new java.awt.Color(84, 113, 126));
        chkShowWastage.setFont(new java.awt.Font("Tahoma", 0, 15));
        chkShowWastage.setText("ENABLED");
        chkShowWastage.setEnabled(false);
        chkShowWastage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onShowWastageChanged(evt);
            }
        });
        pnlWastage.add(chkShowWastage, new org.netbeans.lib.awtextra.AbsoluteConstraints(280, 2, -1, -1));

        pnlMain.add(pnlWastage, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 80, 410, 30));

        btnEnergyMonitoring.setBackground(new java.awt.Color(53, 86, 99));
        btnEnergyMonitoring.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnEnergyMonitoring.setForeground(new java.awt.Color(255, 255, 255));
        btnEnergyMonitoring.setText("<html>ENERGY<br/>MONITORING</html>");
        btnEnergyMonitoring.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openEnergyMonitoring(evt);
            }
        });
        pnlMain.add(btnEnergyMonitoring, new org.netbeans.lib.awtextra.AbsoluteConstraints(1110, 370, 160, 75));

        btnWorkstationSettings.setBackground(new java.awt.Color(53, 86, 99));
        btnWorkstationSettings.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnWorkstationSettings.setForeground(new java.awt.Color(255, 255, 255));
        btnWorkstationSettings.setText("<html>WORKSTATION<br/>SETTINGS</html>");
        btnWorkstationSettings.setHorizontalTextPosition(SwingConstants.CENTER);
        btnWorkstationSettings.setPreferredSize(new java.awt.Dimension(121, 51));
        btnWorkstationSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openWorkstationSettings(evt);
            }
        });
        pnlMain.add(btnWorkstationSettings, new org.netbeans.lib.awtextra.AbsoluteConstraints(940, 370, 160, 75));

        btnOpc.setBackground(new java.awt.Color(53, 86, 99));
        btnOpc.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnOpc.setForeground(new java.awt.Color(255, 255, 255));
        btnOpc.setText("OPC");
        btnOpc.setToolTipText("");
        btnOpc.setMaximumSize(new java.awt.Dimension(121, 51));
        btnOpc.setMinimumSize(new java.awt.Dimension(121, 51));
        btnOpc.setPreferredSize(new java.awt.Dimension(121, 51));
        btnOpc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openOpcDialog(evt);
            }
        });
        pnlMain.add(btnOpc, new org.netbeans.lib.awtextra.AbsoluteConstraints(1110, 460, 160, 75));

        btnModbus.setBackground(new java.awt.Color(53, 86, 99));
        btnModbus.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnModbus.setForeground(new java.awt.Color(255, 255, 255));
        btnModbus.setText("MODBUS");
        btnModbus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openModbusDialog(evt);
            }
        });
        pnlMain.add(btnModbus, new org.netbeans.lib.awtextra.AbsoluteConstraints(940, 460, 160, 75));

        btnRealTimeData.setBackground(new java.awt.Color(53, 86, 99));
        btnRealTimeData.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnRealTimeData.setForeground(new java.awt.Color(255, 255, 255));
        btnRealTimeData.setText("REAL TIME DATA");
        btnRealTimeData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openRealTimeData(evt);
            }
        });
        pnlMain.add(btnRealTimeData, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 370, 160, 75));

        btnMqtt.setBackground(new java.awt.Color(53, 86, 99));
        btnMqtt.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnMqtt.setForeground(new java.awt.Color(255, 255, 255));
        btnMqtt.setText("MQTT");
        btnMqtt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openMqttDialog(evt);
            }
        });
        pnlMain.add(btnMqtt, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 460, 160, 75));

        btnK8Marker.setBackground(new java.awt.Color(53, 86, 99));
        btnK8Marker.setFont(new java.awt.Font("Tahoma", 1, 14));
        btnK8Marker.setForeground(new java.awt.Color(255, 255, 255));
        btnK8Marker.setText("K8 Marker");
        btnK8Marker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openK8Marker(evt);
            }
        });
        pnlMain.add(btnK8Marker, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 460, 160, 75));

        btnPrint.setBackground(new java.awt.Color(53, 86, 99));
        btnPrint.setFont(new java.awt.Font("Tahoma", 1, 18));
        btnPrint.setForeground(new java.awt.Color(255, 255, 255));
        btnPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/printer-40.png")));
        btnPrint.setText("Print");
        // A maximum width of Integer.MAX_VALUE leaves the width uncapped. AbsoluteLayout uses the
        // explicit 160 by 75 constraint in any case.
        btnPrint.setMaximumSize(new java.awt.Dimension(2147483647, 51));
        btnPrint.setMinimumSize(new java.awt.Dimension(187, 51));
        btnPrint.setPreferredSize(new java.awt.Dimension(187, 51));
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openPrintQueue(evt);
            }
        });
        pnlMain.add(btnPrint, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 370, 160, 75));

        // pnlMain is the only direct child, filling the single GridLayout cell.
        add(pnlMain);
    }

    /**
     * Only asks the constructor's listener to switch forms. Nothing is saved or reset on the way
     * out, because each control has already saved its own change.
     */
    private void navigateBack(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK);
        changeFormListener.onChangeForm(changeFormEvent);
    }
    /**
     * Same pattern as navigateBack, with BACK_TO_MAIN_SETUP as the target.
     */
    private void navigateToMainSetup(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.BACK_TO_MAIN_SETUP);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Reached only through btnPatSettings, which initComponents disables and hides.
     */
    private void openPatSettings(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_PAT_SETTINGS);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Each HSC radio handler passes its constant to setHscValue, which sets that flag and clears
     * the other five.
     */
    private void onHscTotalSelected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_TOTAL);
    }

    private void onHsc1Selected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_1);
    }

    /**
     * Reads the polarity radio first, so updateMasterSlaveInfo2 receives both values and not just
     * the flag that changed. Both branches follow the same four steps: update the DTO, save it,
     * mirror into DcdSettings on legacy devices, then call WorkstationDao. If the save throws, the
     * later steps are skipped and the error dialog appears, while the checkbox keeps the user's
     * new state.
     */
    private void onMasterSlaveEnabledChanged(ActionEvent evt) {
        try {
            boolean masterSlaveHigh = rdoMasterHigh.isSelected();
            if (chkMasterSlaveEnabled.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setMasterSlaveEnabled(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setMasterSlaveEnabled(true);
                }
                dcdService.updateMasterSlaveInfo2(getCbSelectedWorkstationId(), true, masterSlaveHigh);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setMasterSlaveEnabled(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setMasterSlaveEnabled(false);
                }
                dcdService.updateMasterSlaveInfo2(getCbSelectedWorkstationId(), false, masterSlaveHigh);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Acts only when HIGH ends up selected. The LOW handler covers the other value. A click on an
     * already selected radio still fires and saves the same value again.
     */
    private void onMasterSlaveHighChanged(ActionEvent evt) {
        try {
            boolean masterSlaveEnabled = chkMasterSlaveEnabled.isSelected();
            if (rdoMasterHigh.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setMasterSlaveHigh(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setMasterSlaveHigh(true);
                }
                dcdService.updateMasterSlaveInfo2(getCbSelectedWorkstationId(), masterSlaveEnabled, true);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Mirror of the HIGH handler: it stores false for master/slave high and passes the current
     * enabled state unchanged.
     */
    private void onMasterSlaveLowChanged(ActionEvent evt) {
        try {
            boolean masterSlaveEnabled = chkMasterSlaveEnabled.isSelected();
            if (rdoMasterLow.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setMasterSlaveHigh(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setMasterSlaveHigh(false);
                }
                dcdService.updateMasterSlaveInfo2(getCbSelectedWorkstationId(), masterSlaveEnabled, false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Same flow as the master/slave handler. The high and count states are read first, so
     * updateLoadingStateInfo2 receives all three loading flags. As built, these controls are
     * disabled and their panel hidden.
     */
    private void onLoadingEnabledChanged(ActionEvent evt) {
        try {
            boolean loadingStateHigh = rdoLoadingHigh.isSelected();
            boolean loadingStateCountEnabled = chkLoadingCount.isSelected();
            if (chkLoadingEnabled.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateEnabled(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateEnabled(true);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), true, loadingStateHigh, loadingStateCountEnabled);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateEnabled(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateEnabled(false);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), false, loadingStateHigh, loadingStateCountEnabled);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Stores high polarity only when this radio is the selected one. The enabled and count values
     * passed on are whatever the checkboxes show.
     */
    private void onLoadingHighChanged(ActionEvent evt) {
        try {
            boolean loadingStateEnabled = chkLoadingEnabled.isSelected();
            boolean loadingStateCountEnabled = chkLoadingCount.isSelected();
            if (rdoLoadingHigh.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateHigh(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateHigh(true);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), loadingStateEnabled, true, loadingStateCountEnabled);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Stores false for loading high when LOW is selected, passing the enabled and count states
     * unchanged.
     */
    private void onLoadingLowChanged(ActionEvent evt) {
        try {
            boolean loadingStateEnabled = chkLoadingEnabled.isSelected();
            boolean loadingStateCountEnabled = chkLoadingCount.isSelected();
            if (rdoLoadingLow.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateHigh(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateHigh(false);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), loadingStateEnabled, false, loadingStateCountEnabled);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Toggles counting for the loading state. The current enabled and high values are sent with
     * it, so WorkstationDao always gets the full triple.
     */
    private void onLoadingCountChanged(ActionEvent evt) {
        try {
            boolean loadingStateEnabled = chkLoadingEnabled.isSelected();
            boolean loadingStateHigh = rdoLoadingHigh.isSelected();
            if (chkLoadingCount.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateCountEnabled(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateCountEnabled(true);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), loadingStateEnabled, loadingStateHigh, true);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setLoadingStateCountEnabled(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setLoadingStateCountEnabled(false);
                }
                dcdService.updateLoadingStateInfo2(getCbSelectedWorkstationId(), loadingStateEnabled, loadingStateHigh, false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Running polarity has no enabled flag here, so updateRunningStateInfo2 takes only the id and
     * the polarity.
     */
    private void onRunningHighChanged(ActionEvent evt) {
        try {
            if (rdoRunningHigh.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setRunningStateHigh(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setRunningStateHigh(true);
                }
                dcdService.updateRunningStateInfo2(getCbSelectedWorkstationId(), true);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * LOW counterpart of the running-state handler. It stores false and sends false.
     */
    private void onRunningLowChanged(ActionEvent evt) {
        try {
            if (rdoRunningLow.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setRunningStateHigh(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setRunningStateHigh(false);
                }
                dcdService.updateRunningStateInfo2(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Automatic stop polarity. The separate enable checkbox is handled by
     * onAutoStopEnabledChanged, which makes no WorkstationDao call.
     */
    private void onAutoStopHighChanged(ActionEvent evt) {
        try {
            if (rdoAutoStopHigh.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setAutomaticStopHigh(true);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setAutomaticStopHigh(true);
                }
                dcdService.updateAutomaticStopInfo2(getCbSelectedWorkstationId(), true);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * LOW counterpart for automatic stop. It stores and sends false when this radio is selected.
     */
    private void onAutoStopLowChanged(ActionEvent evt) {
        try {
            if (rdoAutoStopLow.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setAutomaticStopHigh(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setAutomaticStopHigh(false);
                }
                dcdService.updateAutomaticStopInfo2(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Parses the field as a double and narrows it to int, which drops any fraction: 7.9 becomes 7,
     * and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE. Parsing comes
     * first, so if it throws, the DTO is left unchanged and the error is reported.
     */
    private void saveMaxUserCount(ActionEvent evt) {
        try {
            int maxUserCount = (int) CollectionUtils.parseDouble(txtMaxUserCount.getText());
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setMaxUserCount(maxUserCount);
            // The DTO is saved before the legacy mirror and the WorkstationDao call, so a failed
            // save skips both.
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                appContext.getDcdSettings().setMaxUserCount(maxUserCount);
            }
            dcdService.updateMaxUserCount2(getCbSelectedWorkstationId(), maxUserCount);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Target form for the IIOT digital button.
     */
    private void openIiotDigital(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.PANEL_NEW_IO_SETTINGS);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Target form for the IIOT analog button.
     */
    private void openIiotAnalog(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.ANALOG_SETTING);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * Writes the same value to both autoPallet and autoPalletLog in the DTO. Only autoPallet is
     * mirrored into DcdSettings and sent through updateAutoPallet2.
     */
    private void onAutoPalletChanged(ActionEvent evt) {
        try {
            boolean isSelected = chkAutoPallet.isSelected();
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setAutoPallet(isSelected);
            workStationDto.getNewIODataDto().setAutoPalletLog(isSelected);
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                appContext.getDcdSettings().setAutoPallet(isSelected);
            }
            dcdService.updateAutoPallet2(getCbSelectedWorkstationId(), isSelected);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * In legacy mode the flag goes to AppContext itself rather than DcdSettings, the same place
     * getDcdSettingsView reads it. The checkbox is disabled and its panel hidden as built.
     */
    private void onShowWastageChanged(ActionEvent evt) {
        try {
            boolean isSelected = chkShowWastage.isSelected();
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setShowWastage(isSelected);
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
            if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                appContext.setShowWastage(isSelected);
            }
            dcdService.updateShowWastage2(getCbSelectedWorkstationId(), isSelected);
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * HSC2 scrap counting and HSC2 rework counting exclude each other. Enabling scrap clears
     * rework in the DTO, DcdSettings, WorkstationDao and the rework checkbox. For example, with
     * rework on, checking scrap leaves scrap true and rework false. Unchecking scrap changes only
     * scrap, so both may be off.
     */
    private void onHsc2ScrapChanged(ActionEvent evt) {
        try {
            if (chkHsc2Scrap.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc2ScrapCount(true);
                workStationDto.getNewIODataDto().setHsc2ReworkCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc2ScrapCount(true);
                    appContext.getDcdSettings().setHsc2ReworkCount(false);
                }
                dcdService.updateHsc2ScrapCountInfo2(getCbSelectedWorkstationId(), true);
                dcdService.updateHsc2ReworkCount(getCbSelectedWorkstationId(), false);
                // setSelected fires no action, so clearing the rework checkbox here does not run
                // onHsc2ReworkChanged and cannot loop back.
                chkHsc2Rework.setSelected(false);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc2ScrapCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc2ScrapCount(false);
                }
                dcdService.updateHsc2ScrapCountInfo2(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * HSC3 version of the scrap and rework exclusion in onHsc2ScrapChanged. It clears rework when
     * scrap is checked and changes only scrap when it is unchecked.
     */
    private void onHsc3ScrapChanged(ActionEvent evt) {
        try {
            if (chkHsc3Scrap.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc3ScrapCount(true);
                workStationDto.getNewIODataDto().setHsc3ReworkCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc3ScrapCount(true);
                    appContext.getDcdSettings().setHsc3ReworkCount(false);
                }
                dcdService.updateHsc3ScrapCountInfo2(getCbSelectedWorkstationId(), true);
                dcdService.updateHsc3ReworkCount(getCbSelectedWorkstationId(), false);
                chkHsc3Rework.setSelected(false);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc3ScrapCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc3ScrapCount(false);
                }
                dcdService.updateHsc3ScrapCountInfo2(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Reverse of onHsc2ScrapChanged. Checking rework clears scrap in the DTO, DcdSettings,
     * WorkstationDao and the scrap checkbox, without triggering the scrap handler.
     */
    private void onHsc2ReworkChanged(ActionEvent evt) {
        try {
            if (chkHsc2Rework.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc2ReworkCount(true);
                workStationDto.getNewIODataDto().setHsc2ScrapCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc2ReworkCount(true);
                    appContext.getDcdSettings().setHsc2ScrapCount(false);
                }
                dcdService.updateHsc2ReworkCount(getCbSelectedWorkstationId(), true);
                dcdService.updateHsc2ScrapCountInfo2(getCbSelectedWorkstationId(), false);
                chkHsc2Scrap.setSelected(false);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc2ReworkCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc2ReworkCount(false);
                }
                dcdService.updateHsc2ReworkCount(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Mirror of onHsc3ScrapChanged. Enabling rework clears scrap in the DTO, legacy DcdSettings,
     * dcdService and the checkbox. Disabling clears only rework.
     */
    private void onHsc3ReworkChanged(ActionEvent evt) {
        try {
            if (chkHsc3Rework.isSelected()) {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc3ReworkCount(true);
                workStationDto.getNewIODataDto().setHsc3ScrapCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc3ReworkCount(true);
                    appContext.getDcdSettings().setHsc3ScrapCount(false);
                }
                dcdService.updateHsc3ReworkCount(getCbSelectedWorkstationId(), true);
                dcdService.updateHsc3ScrapCountInfo2(getCbSelectedWorkstationId(), false);
                chkHsc3Scrap.setSelected(false);
            } else {
                WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
                workStationDto.getNewIODataDto().setHsc3ReworkCount(false);
                NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
                if (PropertiesUtil.getInstance().isIotDeviceVersionLegacy()) {
                    appContext.getDcdSettings().setHsc3ReworkCount(false);
                }
                dcdService.updateHsc3ReworkCount(getCbSelectedWorkstationId(), false);
            }
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Runs on a user choice and on programmatic selection. It reloads the controls and shows the
     * curtain, which refresh may hide again afterwards when there are several workstations.
     */
    private void onWorkstationSelected(ActionEvent evt) {
        int workstationId = getCbSelectedWorkstationId();
        getDcdSettingsView();
        pnlCurtain.setVisible(true);
    }

    /**
     * Unlike refresh, this always hides the curtain, even with a single workstation, so the user
     * has to pick again. Population inside still selects the first item and loads its values.
     */
    private void onRefreshWorkstations(ActionEvent evt) {
        populateWorkstationCombo();
        getDcdSettingsView();
        pnlCurtain.setVisible(false);
    }

    private void openEnergyMonitoring(ActionEvent evt) {
        ChangeFormEvent changeFormEvent = new ChangeFormEvent(this, FormType.ENERGY_MONITORING);
        changeFormListener.onChangeForm(changeFormEvent);
    }

    /**
     * OPC, Modbus and MQTT all open the same dialog class, each with a different set of three
     * flags. Each dialog is refreshed before it is shown. This panel's controls are not reloaded
     * afterwards.
     */
    private void openOpcDialog(ActionEvent evt) {
        OpcSettingsDialog settingsDialog = new OpcSettingsDialog(parentFrame, true, false,false);
        settingsDialog.refresh();
        settingsDialog.setVisible(true);
    }

    private void openModbusDialog(ActionEvent evt) {
        OpcSettingsDialog settingsDialog = new OpcSettingsDialog(parentFrame, false, false,true);
        settingsDialog.refresh();
        settingsDialog.setVisible(true);
    }

    /**
     * Sized to match this panel's preferred 1280 by 664.
     */
    private void openWorkstationSettings(ActionEvent evt) {
        WorkstationSettingsDialog workstationSettingsDialog = new WorkstationSettingsDialog(parentFrame);
        workstationSettingsDialog.setSize(new Dimension(1280, 664));
        workstationSettingsDialog.setVisible(true);
    }

    private void openMqttDialog(ActionEvent evt) {
        OpcSettingsDialog settingsDialog = new OpcSettingsDialog(parentFrame, false, true, false);
        settingsDialog.refresh();
        settingsDialog.setVisible(true);
    }

    /**
     * Construction is deferred with invokeLater, so the button's action handler returns before the
     * dialog is built and shown.
     */
    private void openK8Marker(ActionEvent evt) {
        javax.swing.SwingUtilities.invokeLater(() -> {
            K8DesktopDialog dlg = new K8DesktopDialog(parentFrame);
            dlg.setVisible(true);
        });
    }

    /**
     * Updates and saves only the DTO. No DcdSettings mirror or WorkstationDao call is made for
     * this flag, and on failure the checkbox keeps the user's new state.
     */
    private void onAutoStopEnabledChanged(ActionEvent evt) {
        try {
            boolean isSelected = chkAutoStopEnabled.isSelected();
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setAutoStopEnabled(isSelected);
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Stored only in the DTO. On failure the checkbox is restored to its previous state and the
     * error is shown.
     */
    private void onCounterResetChanged(ActionEvent evt) {
        try {
            boolean isSelected = chkCounterReset.isSelected();
            WorkStationDto2 workStationDto = AppContext.panelWorkStationList.get(getCbSelectedWorkstationId());
            workStationDto.getNewIODataDto().setCounterReset(isSelected);
            NewIoDataService.getInstance().save(workStationDto.getNewIODataDto());
        } catch (Exception e) {
            LOGGER.error("DcdGeneralParametersForm | chbCounterResetActionPerformed | e {}", e.getMessage(), e);
            // Negating the current state undoes the click: a box checked before the failed save
            // becomes unchecked, and the reverse. setSelected fires no action, so the handler does
            // not run again.
            chkCounterReset.setSelected(!chkCounterReset.isSelected());
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Passes the parsed id to the dialog. getDcdSettingsView runs once setVisible returns; for a
     * modal dialog that is after it closes, so values it changed show here. A failure while
     * parsing the id is reported like the handler errors.
     */
    private void openConfigureSignals(ActionEvent evt) {
        try {
            int wsId = getCbSelectedWorkstationId();
            PulseEdgeSettingsDialog dlg = new PulseEdgeSettingsDialog(parentFrame, wsId);
            dlg.setVisible(true);
            getDcdSettingsView();
        } catch (Exception e) {
            LOGGER.error("DcdGeneralParametersForm | btnPulseEdgeSettingsActionPerformed", e);
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) message, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Parents the dialog on AppContext's main frame rather than parentFrame. The null and boolean
     * arguments are passed as they stand.
     */
    private void openPrintQueue(ActionEvent evt) {
        try {
            PrintQueueDialog.showDialog(AppContext.getInstance().getMainFrame(), null, false, true);
        } catch (Exception e) {
            LOGGER.error("PanelSettings | btnPrintQueueActionPerformed | error", e);
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            MessageDialogs.showMessageWithReport((Component) this, (Object) msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
        }
    }

    /**
     * Deferred with invokeLater in the same way as openK8Marker.
     */
    private void openRealTimeData(ActionEvent evt) {
        javax.swing.SwingUtilities.invokeLater(() -> {
            DashboardDialog dlg = new DashboardDialog(parentFrame);
            dlg.setVisible(true);
        });
    }

    /**
     * Runs only if the hidden and disabled rdoHscTotal2 is made usable.
     */
    private void onHscTotal2Selected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_TOTAL_2);
    }

    private void onHsc2Selected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_2);
    }

    private void onHsc3Selected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_3);
    }

    private void onHsc4Selected(ActionEvent evt) {
        setHscValue(HSCEnum.HSC_4);
    }

}
