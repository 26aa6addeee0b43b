/*
 * Shows checklist questions as fixed-width rows under a fixed column header. On each row the
 * operator types a measured value or picks OK / Not OK; the dialog checks the entries and sends
 * one answer request per question. initComponents builds the header, the buttons and the watermark
 * background, then populate fills that background with a scroll pane of rows, each row holding its
 * question DTO as the client property "dto". submitAnswers walks that component tree back to the
 * rows, validates them, builds the requests and sends them through ScrapCauseQuestionService.
 * Submit and cancel share the panelMasterOverride, formError and submitBlocked fields, and
 * isFormError gives the outcome to the caller.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.CollectionUtils;
import com.bellerel.desktop.locale.Localizable;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.locale.NumericMouseAdapter;
import com.bellerel.desktop.locale.TextFieldActionListener;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;
import com.bellerel.enums.DataTypeEnum;
import com.bellerel.enums.MediaTableTypeEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The constructor flag makes it modal or not; the caller reads the outcome through isFormError
 * once the dialog closes.
 */
public class ChecklistSubmitDialog  extends JDialog implements Localizable {

    /**
     * These hold the listeners from the latest attachListeners call, and each new measured field
     * replaces them; createQuestionRow relies on that to remove them again from a BOOLEAN row's
     * field.
     */
    private TextFieldActionListener actionListener;
    private NumericMouseAdapter mouseListener;
    List<ResponseScrapCauseQuestionDto> questions;
    JobOrder jobOrderData;
    /**
     * True after any cancel, and after a submit stopped by a refused check, a missing login or a
     * failed request. Cleared at the start of submitAnswers.
     */
    private boolean formError = false;
    /**
     * Set after a send failure, a missing login or a confirmed cancel. Once true, later cancel
     * clicks only show a warning and leave the dialog open. The constructors reset it to false
     * after populate.
     */
    private boolean submitBlocked = false;
    private boolean hasWorkStationQuestions = false;
    /**
     * Once true, the mandatory, NOT-OK, empty-value and range prompts are skipped for every
     * remaining row. A submit sets it from the logged-in employee at its start, or a confirmed
     * panel master prompt sets it. Without a logged-in employee the value from an earlier submit
     * is kept.
     */
    boolean panelMasterOverride = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Inspection start given by the caller; each answer gets it as its start time when it is not
     * null.
     */
    private Date startTime;

    // GUI -- ACIKLAMARI ------------------------------------------------------------------------
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton submitButton;
    private javax.swing.JLabel categoryLabel;
    private javax.swing.JLabel checkLabel;
    private javax.swing.JLabel expectedLabel;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel maxLabel;
    private javax.swing.JLabel measuredLabel;
    private javax.swing.JLabel minLabel;
    private javax.swing.JLabel questionLabel;
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JPanel informationPanel;
    //--------------------------------------------------------------------------------------------

    public ChecklistSubmitDialog(JFrame parent, boolean modal, List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JobOrder jobOrderData, Date inspectionStartTime)  {
        super(parent, modal);
        // initComponents has to run first, because it creates backgroundPanel and populate adds
        // the scroll pane of rows into it.
        initComponents();
        setLocationRelativeTo(null);
        // This registration lets the LocaleManager call onLocaleChanged on this dialog.
        LocaleManager.getInstance().addObserver(this);
        initState();
        startTime = inspectionStartTime;
        populate(responseScrapCauseQuestionDtoListDto, jobOrderData);
        submitBlocked = false;
    }

    /**
     * Builds the same dialog over a JDialog owner. Unlike the JFrame constructor, it does not
     * register with LocaleManager or call initState.
     */
    public ChecklistSubmitDialog(javax.swing.JDialog parent, boolean modal,List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JobOrder jobOrderData, Date inspectionStartTime) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
        startTime = inspectionStartTime;
        populate(responseScrapCauseQuestionDtoListDto, jobOrderData);
        submitBlocked = false;
    }

    /**
     * Keeps the questions and the job order for submitAnswers, then stacks one row per question in
     * a vertical BoxLayout panel and puts that panel, wrapped in a scroll pane, in the centre of
     * backgroundPanel. BoxLayout lets each row grow up to its maximum size, which is why the row
     * builders pin that size.
     */
    private void populate(List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JobOrder jobOrderData) {
        this.questions = responseScrapCauseQuestionDtoListDto;
        this.jobOrderData = jobOrderData;

        JPanel mainPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new java.awt.Color(0x00, 0x00, 0x00, 0x00));
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
            }
        };
        // Non-opaque so the watermark painted by backgroundPanel shows behind the rows; the scroll
        // pane and its viewport are made non-opaque for the same reason.
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        addRows(responseScrapCauseQuestionDtoListDto, mainPanel);

        JScrollPane scrollPane = createScrollPane(mainPanel);
        backgroundPanel.setLayout(new BorderLayout());
        backgroundPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Wraps the row panel in a scroll pane that is see-through at each layer and scrolls only
     * vertically. The vertical bar stays visible even when all rows fit.
     */
    private static JScrollPane createScrollPane(JPanel mainPanel) {
        JScrollPane scrollPane = new JScrollPane(mainPanel) {
            @Override
            public JScrollBar createVerticalScrollBar() {
                var sb = super.createVerticalScrollBar();
                // Only the width takes effect here; the scroll pane layout sets the bar's height.
                sb.setPreferredSize(new Dimension(20, Integer.MAX_VALUE)); // Width = 20px
                return sb;
            }

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new java.awt.Color(0x00, 0x00, 0x00, 0x00));
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

            // Overridden so a later setOpaque call also switches the viewport and gives it a fully
            // transparent background, keeping the two in step.
            @Override
            public void setOpaque(boolean isOpaque) {
                super.setOpaque(isOpaque);
                this.getViewport().setOpaque(isOpaque);
                this.getViewport().setBackground(new java.awt.Color(0x00,0x00,0x00,0x00));
            }
        };
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getViewport().setBackground(new java.awt.Color(0x00,0x00,0x00,0x00));
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        return scrollPane;
    }

    /**
     * Rows alternate colour starting with the second shade, because isEven starts false and flips
     * after each row. A null or empty list gives 20 sample rows instead. Those rows carry no "dto"
     * property, so submitAnswers skips them and a submit then sends no answers.
     */
    private void addRows(List<ResponseScrapCauseQuestionDto> responseScrapCauseQuestionDtoListDto, JPanel mainPanel) {
        if (responseScrapCauseQuestionDtoListDto != null && !responseScrapCauseQuestionDtoListDto.isEmpty()) {
            boolean isEven = false;
            panelMasterOverride = false;
            for (var dto : responseScrapCauseQuestionDtoListDto) {
                JPanel rowPanel = createQuestionRow(dto, isEven);
                mainPanel.add(rowPanel);
                isEven = !isEven;
            }
        }else {
            for (int i = 0; i < 20; i++) {
                JPanel row = createPlaceholderRow(i, i % 2 == 0);
                mainPanel.add(row);
            }
        }

    }

    /**
     * Validates rows in display order and stops at the first refused check. A declined panel
     * master prompt, a blank or non-numeric measured value, or a missing login each set formError
     * and return with nothing sent. Only after every row passes are the collected answers sent,
     * one request each; then a success message shows and the dialog closes. Any other exception is
     * shown in a dialog and rethrown to the button handler.
     */
    private void submitAnswers() {
        try{
            // A logged-in panel master starts with the override on, so none of the prompts below
            // appear for them.
            PanelEmployeeDto emp = AppContext.getInstance().getCurrentModeEmployee();
            if (emp != null){
                panelMasterOverride = emp.getPanelMaster();
            }

            formError = false;
            List<com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto> answerList =
                    new ArrayList<com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto>();

            // Taken once, so every answer from this submit carries the same create, update, finish
            // and check-finish time.
            Date now = new Date();
            // Reassigned only for mandatory rows, so after the loop it holds the result of the
            // last mandatory row checked. The answers are sent when that value is false or a
            // panel master override is active.
            boolean isAnswerMissing = false;

            // Finds the rows by walking the tree that populate built: backgroundPanel, then its
            // scroll pane, the viewport view, and the row panels inside it. Anything else at each
            // level is skipped.
            for (java.awt.Component c : backgroundPanel.getComponents()) {
                if (!(c instanceof JScrollPane scrollPane)) {
                    continue;
                }

                JViewport viewport = scrollPane.getViewport();
                java.awt.Component view = viewport.getView();

                if (!(view instanceof JPanel mainPanel)) {
                    continue;
                }

                for (java.awt.Component row : mainPanel.getComponents()) {
                    if (!(row instanceof JPanel rowPanel)) {
                        continue;
                    }

                    // Placeholder rows have no such property and give null here; the null check
                    // below drops them.
                    ResponseScrapCauseQuestionDto dto =
                            (ResponseScrapCauseQuestionDto) rowPanel.getClientProperty("dto");

                    JTextField txtFldMeasuredValue = null;
                    JRadioButton okRadioButton = null;
                    JRadioButton notOkRadioButton = null;
                    // The measured field is the row's only JTextField and the radio panel its only
                    // JPanel child, since the question cell is a JLabel. The buttons are told
                    // apart by their text, so the "OK" and "Not OK" labels set in createRadioPanel
                    // must match these strings.
                    for (java.awt.Component comp : rowPanel.getComponents()) {
                        if (comp instanceof JTextField) {
                            txtFldMeasuredValue = ((JTextField) comp);
                        } else if (comp instanceof JPanel radioPanel) {
                            for (java.awt.Component radioComp : radioPanel.getComponents()) {
                                if (radioComp instanceof JRadioButton radioButton) {
                                    if ("OK".equals(radioButton.getText())) {
                                        okRadioButton = radioButton;
                                    } else if ("Not OK".equals(radioButton.getText())) {
                                        notOkRadioButton = radioButton;
                                    }
                                }
                            }
                        }
                    }
                    // A row missing any of these four is left out of the answers altogether.
                    if (txtFldMeasuredValue == null || okRadioButton == null || notOkRadioButton == null || dto == null) {
                        continue;
                    }

                    String measuredValue = txtFldMeasuredValue.getText();
                    boolean isOkSelected = okRadioButton.isSelected();
                    boolean isNotOkSelected = notOkRadioButton.isSelected();

                    // ====== ANSWER MUST KONTROLÜ ======
                    if (dto.isAnswerMust()) {
                        // Text-entry types count as answered when the field holds anything other
                        // than whitespace; a BOOLEAN row needs at least one radio on. Any other
                        // type, null included, leaves isAnswerMissing unchanged.
                        if (DataTypeEnum.INTEGER.equals(dto.getDataType()) || DataTypeEnum.DOUBLE.equals(dto.getDataType()) || DataTypeEnum.STRING.equals(dto.getDataType())) {
                            isAnswerMissing = (measuredValue == null || measuredValue.trim().isEmpty());
                        }else if (DataTypeEnum.BOOLEAN.equals(dto.getDataType())) {
                            isAnswerMissing = !isOkSelected && !isNotOkSelected;
                        }
                        if (isAnswerMissing) {
                            if(!panelMasterOverride) {
                                // The warning comes before the prompt. If the panel master
                                // confirms, the row is still sent with its blank value, or "false"
                                // for a BOOLEAN row.
                                MessageDialogs.showMessageWithReport(this,
                                        "PLEASE ANSWER MANDATORY FIELDS!->" +
                                                "Question(" + dto.getScrapQuestion() + ").  Only the panel master can send this message.",
                                        JOptionPane.WARNING_MESSAGE, null);
                                // Only a confirmed override is copied into the field, and from
                                // then on the field stays true, so the remaining rows skip the
                                // NOT-OK and range checks.
                                boolean confirmed = CollectionUtils.confirmPanelMaster(this);
                                if (!confirmed) {
                                    formError = true;
                                    return;
                                } else {
                                    this.panelMasterOverride = true;
                                }
                            }
                        }
                    }

                    // ====== MIN/MAX KONTROLÜ ======
                    if (!dto.getNotOkAcceptable() && DataTypeEnum.BOOLEAN.equals(dto.getDataType()) && isNotOkSelected &&
                            !dto.isFromScrapForm() && !panelMasterOverride) {
                        // Applies only to BOOLEAN rows with Not OK chosen, whose DTO forbids Not
                        // OK, that did not come from the scrap form. The message shows the entry
                        // as true.
                        MessageDialogs.showMessageWithReport(this,
                                "NOT-OK IS NOT ACCEPTABLE -> " +
                                        "Question(" + dto.getScrapQuestion() + "). " +
                                        "You entered (" + isNotOkSelected + "). " +
                                        "Only the panel master can send this message.",
                                JOptionPane.WARNING_MESSAGE, null);
                        boolean confirmed = CollectionUtils.confirmPanelMaster(this);
                        if (!confirmed) {
                            formError = true;
                            return;
                        } else {
                            this.panelMasterOverride = true;
                        }
                    }else if(!DataTypeEnum.BOOLEAN.equals(dto.getDataType()) && !dto.getNotOkAcceptable() && !notOkRadioButton.isSelected() && !okRadioButton.isSelected() && dto.getMeasuredValue() != null) {
                        // This range branch runs only for non-BOOLEAN rows that have an expected
                        // value and no radio selected. Text rows have their radios disabled, so
                        // that is their usual state. STRING rows reach it too, so text that is not
                        // a number stops the submit below.
                        String rawMeasuredValue = txtFldMeasuredValue.getText();  // "30", " 25.5 " vs.
                        String minStr = dto.getMinValue(); // "20"
                        String maxStr = dto.getMaxValue(); // "40"

                        String actualMeasured = rawMeasuredValue != null ? rawMeasuredValue.trim() : "";
                        Double actualValue = null;
                        // Min and max are parsed before the entered value is looked at. A null or
                        // blank bound stays null and skips the range check. A non-numeric bound
                        // throws here, outside the inner try, and ends in the outer catch.
                        Double minValue = minStr != null && !minStr.isBlank() ? Double.parseDouble(minStr.trim()) : null;
                        Double maxValue = maxStr != null && !maxStr.isBlank() ? Double.parseDouble(maxStr.trim()) : null;

                        // NORMAL (Düşük öncelikli) empty kontrolü:
                        if (actualMeasured.isEmpty() && !panelMasterOverride) {
                            // Here the prompt comes first and the warning only if it is declined,
                            // the reverse order of the mandatory check above.
                            boolean confirmed = CollectionUtils.confirmPanelMaster(this);
                            if(!confirmed) {
                                MessageDialogs.showMessageWithReport(this,
                                        "Measured value cannot be empty.", JOptionPane.WARNING_MESSAGE, null);
                                formError = true;
                                return; // -- şimdilik hata gösterip çıkıyoruz
                            }else{
                                this.panelMasterOverride = true;
                            }
                        }

                        // An empty field leaves actualValue null, which skips both range tests
                        // below. For example, " 25.5 " is trimmed to "25.5" and parsed to 25.5.
                        try {
                            if (!actualMeasured.isEmpty()) {
                                actualValue = Double.parseDouble(actualMeasured);
                            }
                        } catch (NumberFormatException ex) {
                            MessageDialogs.showMessageWithReport(this,
                                    "Invalid measured value. Please enter a valid number.",
                                    JOptionPane.ERROR_MESSAGE,
                                    ErrorInfo.fromException(ex));
                            formError = true;
                            return;
                        }

                        // Kullanıcı bir değer girmişse ve min/max tanımlıysa, kontrollere başla
                        if (minValue != null && maxValue != null && !dto.isFromScrapForm() && !panelMasterOverride) {
                            // Equal bounds mean an exact target. With min and max both 20, an
                            // entry of 20 passes and 20.5 prompts, since Double.equals compares
                            // the parsed values.
                            if(minValue.equals(maxValue)) {
                                if(actualValue != null && !actualValue.equals(minValue)) {
                                    MessageDialogs.showMessageWithReport(this,
                                            "NOT-OK IS NOT ACCEPTABLE -> " +
                                                    "Question(" + dto.getScrapQuestion() + "). " +
                                                    "You entered (" + actualValue + "). " +
                                                    " Only the panel master can send this message.",
                                            JOptionPane.WARNING_MESSAGE, null);
                                    boolean confirmed = CollectionUtils.confirmPanelMaster(this);
                                    if (!confirmed) {
                                        formError = true;
                                        return;
                                    } else {
                                        this.panelMasterOverride = true;
                                    }
                                }
                            }else {
                                // Min veya max sınırı arasında mı?
                                if (actualValue != null && (actualValue < minValue || (actualValue > maxValue && !panelMasterOverride))) {
                                    // The bounds are inclusive. With min 20 and max 40, the
                                    // entries 20, 30 and 40 pass, while 19.9 or 45 bring the
                                    // warning and the prompt.
                                    MessageDialogs.showMessageWithReport(this,
                                            "NOT-OK IS NOT ACCEPTABLE -> " +
                                                    "Question(" + dto.getScrapQuestion() + "). " +
                                                    "You entered (" + actualValue + "). " +
                                                    " Only the panel master can send this message.",
                                            JOptionPane.WARNING_MESSAGE, null);
                                    boolean confirmed = CollectionUtils.confirmPanelMaster(this);
                                    if (!confirmed) {
                                        formError = true;
                                        return;
                                    } else {
                                        this.panelMasterOverride = true;
                                    }
                                }
                            }

                        }

                    }

                    // ====== REQUEST DTO OLUŞTURMA ======
                    com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto answerDto =
                            new com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto();

                    // Each answer is built only after its row has passed every check that applies
                    // to it.
                    answerDto.setScrapCauseQuestionId(dto.getScrapCauseQuestionId()); //Soru id

                    // Text types send the raw field text, untrimmed. BOOLEAN sends "true" only
                    // when OK is selected, so Not OK and no selection both send "false". A null
                    // data type sets no measured value.
                    if (DataTypeEnum.INTEGER.equals(dto.getDataType()) || DataTypeEnum.DOUBLE.equals(dto.getDataType()) || DataTypeEnum.STRING.equals(dto.getDataType())) {
                        answerDto.setMeasuredValue(measuredValue); //Girilen ölçüm degeri
                    }else if(DataTypeEnum.BOOLEAN.equals(dto.getDataType())) {
                        answerDto.setMeasuredValue(isOkSelected ? "true" : "false");
                    }

                    // Checked per row after validation, so a missing login stops the submit at the
                    // first row that passes its checks, before anything is sent, and blocks cancel
                    // from then on.
                    if (AppContext.getInstance().getCurrentModeEmployee() == null) {
                        MessageDialogs.showMessageWithReport(this,
                                "PLEASE FIRST LOGIN",
                                JOptionPane.WARNING_MESSAGE, null);
                        formError = true;
                        submitBlocked = true;
                        return;
                    }

                    answerDto.setReportedById(AppContext.getInstance().getCurrentModeEmployee().getEmployeeId()); //Giris Yapan personel ID
                    answerDto.setCreateDate(now);
                    answerDto.setUpdateDate(now);

                    answerDto.setFinishTime(now); //Kontrolun bittigi zaman (şimdiki zaman)
                    if(startTime != null) {
                        answerDto.setStartTime(startTime); //Kontrolün başladığı zaman
                    }

                    // The shift id comes from the shared AppContext and is the same for every
                    // answer.
                    answerDto.setShiftId(AppContext.getInstance().getShiftId());

                    // Every answer from this dialog is marked as a manual entry.
                    answerDto.setEnteredManuel(true);
                    answerDto.setEnteredAutomatic(false);

                    // Eger parametreker boş ise istasyon bilgisi gönderme normal bir soruysa aksi takdirde gönder
                    if(dto.getShowAlwaysWhenJobLoadNoStockControl() != null && dto.getShowAlwaysWhenJobLoadNoStockControl()) {
                        // Questions flagged to show on job load send their own work station id; a
                        // workstation-form row below overwrites it with its temp id.
                        answerDto.setShowAlwaysWhenJobLoadNoStockControl(true);
                        answerDto.setWorkStationId(dto.getWorkStationId()); //istasyon id
                    }

                    // ### SIRALAMA HASSAS: SCRAP → STOP → JOB ORDER → WORKSTATION
                    if (dto.getScrapCause() != null && dto.isFromScrapForm()) {
                        // Only the first matching branch applies, so a DTO flagged for more than
                        // one form is linked by the earliest form in this chain: scrap, stop, job
                        // order start, job order end, setup end, then work station. The temp id
                        // fills whichever id field that form uses.
                        answerDto.setScrapCauseId(dto.getScrapCause().getScrapCauseId());
                        answerDto.setScrapId(dto.getTempId());
                    }
                    else if (dto.getStopCause() != null && dto.isFromStopForm()) {
                        answerDto.setStopCauseId(dto.getStopCause().getStopCauseId());
                        answerDto.setStopId(dto.getTempId());
                    }
                    //İş emri başlangıç CheckList'i
                    else if (dto.isFromJobOrderStartForm()) {
                            // A job order start row links even without a stock; the stock id is
                            // added only when a stock object is present.
                            answerDto.setJobOrderOperationId(dto.getTempId());
                            if(dto.getStock() != null) {
                                answerDto.setStockId(dto.getStockId());
                            }
                    } //İş emri bitiş CheckList'i
                    else if (dto.getStock() != null &&  dto.isFromJobOrderEndForm()) {
                            answerDto.setJobOrderOperationId(dto.getTempId());
                            answerDto.setStockId(dto.getStockId());
                    } //Setup Bitiş CheckList'i
                    else if (dto.getStock() != null && dto.isFromJobOrderSetupEndForm()) {
                            answerDto.setJobOrderOperationId(dto.getTempId());
                            answerDto.setStockId(dto.getStockId());
                    } //İstasyon CheckList'i
                       else if (dto.getWorkStation() != null && dto.isFromWorkStationForm()) {
                            answerDto.setWorkStationId(dto.getTempId());

                            // Only true flags are copied; null or false leave the request field at
                            // its default.
                            if(dto.getShiftlyCheck() != null  && dto.getShiftlyCheck()) {
                                answerDto.setShiftlyCheck(true);
                            }
                            if(dto.getDailyCheck() != null && dto.getDailyCheck()) {
                                answerDto.setDailyCheck(true);
                            }
                            if(dto.getWeeklyCheck() != null  && dto.getWeeklyCheck()) {
                                answerDto.setWeeklyCheck(true);
                            }
                            if(dto.getMonthlyCheck() != null  && dto.getMonthlyCheck()) {
                                answerDto.setMonthlyCheck(true);
                            }
                    }
                       // Set on every answer, whichever form branch matched, or none.
                       answerDto.setCheckFinishDate(now);
                    answerList.add(answerDto);
                }
            }

            // When the loop finishes without returning, a true isAnswerMissing can only remain
            // with the override on, so this test passes and the answers are sent.
            if(!isAnswerMissing || panelMasterOverride) {
                // Sends one request per answer in row order. A failure does not stop the loop, so
                // later answers are still sent and each failure shows its own error.
                for (com.bellerel.dto.scrap.question.answer.RequestCreateScrapCauseQuestionAnswerDto answer : answerList) {
                    try {
                        ScrapCauseQuestionService.getInstance().createAnswer(answer);
                    } catch (IOException e) {
                        // Marks the submit as failed and blocks cancel, so the dialog stays open
                        // after a partial send.
                        formError = true;
                        String msg = e.getMessage();
                        if(msg == null) msg = e.toString();
                        msg = CollectionUtils.formatMessage(msg);
                        MessageDialogs.showMessageWithReport(this, msg, JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
                        formError = true;
                        submitBlocked = true;
                        hasWorkStationQuestions = true;

                        e.printStackTrace();
                    }
                }
                // If any request failed, the dialog stays open with formError true, and the
                // success message and dispose are skipped.
                if (formError) {
                    return;
                }
                formError = false;

                // The success message is skipped only when this job order's work station is in the
                // shared panel list with its skip flag set; a key not in the list still shows it.
                if(!AppContext.panelWorkStationList.containsKey(AppContext.getInstance().getWorkStationKey(jobOrderData))
                        || !AppContext.panelWorkStationList.get(AppContext.getInstance().getWorkStationKey(jobOrderData)).getSkipChecklistSubmitSuccessModal()) {
                    MessageDialogs.showTimedReport(this, "CHECK LIST SUBMIT SUCCESSFUL", JOptionPane.INFORMATION_MESSAGE, null);
                }
                dispose();
            }
        }catch(Exception ex){
            // The message dialog comes before the rethrow, so the operator sees the error even
            // though the exception then leaves onSubmitClicked.
            ex.printStackTrace();
            MessageDialogs.showYesNo(this, ex.getMessage(), JOptionPane.ERROR_MESSAGE ,JOptionPane.YES_NO_OPTION);
            throw ex;
        }


    }

    /**
     * Cancel needs panel master confirmation and is refused once submitBlocked is set. A confirmed
     * cancel sets the override and submitBlocked, marks formError and closes the dialog; a
     * declined or blocked cancel warns and stays open. Every path ends with formError true, so the
     * caller sees a cancel as an error.
     */
    private void cancelChecklist() {
        if(!submitBlocked) {
            boolean confirmed = CollectionUtils.confirmPanelMaster(this);
            if (confirmed) {
                this.panelMasterOverride = true;
                submitBlocked = true;
            }
            if(submitBlocked) {
                formError = true;
                dispose();
            } else {
                MessageDialogs.showMessageWithReport(this,
                        "PLEASE FIRST COMPLETE CHECKLIST!",
                        JOptionPane.WARNING_MESSAGE,
                        null);
                formError = true;
            }
        } else {
            MessageDialogs.showMessageWithReport(this,
                    "PLEASE FIRST COMPLETE CHECKLIST!",
                    JOptionPane.WARNING_MESSAGE,
                    null);
            formError = true;
        }
    }

    /**
     * True after any cancel and after a submit stopped by a refused check, a missing login or a
     * failed request.
     */
    public boolean isFormError() {
        return formError;
    }

    /**
     * Builds one answer row from a question DTO in seven cells whose widths match the header
     * columns in initComponents, so the rows line up under them. The DTO is stored as the client
     * property "dto", which is how submitAnswers finds the question again. Which input is live
     * depends on the data type: the text field for INTEGER, DOUBLE and STRING, the radios for
     * BOOLEAN, and both when the type is null.
     */
    private JPanel createQuestionRow(ResponseScrapCauseQuestionDto dto, boolean isEven) {
        // Satır genişliği = toplam bileşen genişlikleri
        final int TOTAL_ROW_WIDTH =
                150 + 360 + 130 + 130 + 130 + 130 + 230; // = 1260;

        // TOTAL_ROW_WIDTH sums to 1260, the right edge of the last header label (1030 + 230); the
        // row is pinned to that width below.
        JPanel row = new JPanel(new GridBagLayout());
        // The low-alpha shades let the watermark show through. The radio panel gets the same
        // colour so that its cell matches the row.
        Color bg = isEven
                ? new Color(113, 143, 156, 10)
                : new Color(164, 188, 199, 50);
        row.setBackground(bg);
        row.putClientProperty("dto", dto);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 0;

        // 0 Category (Catagory_e eşitlenmeli)
        gbc.gridx = 0; gbc.gridy = 0;
        // A question without a category shows "No category" instead of failing.
        String categoryName = dto.getScrapCauseQuestionCategory() != null ?
                dto.getScrapCauseQuestionCategory().getScrapCauseQuestionCategoryName() : "No category";

        row.add(createCellLabel(categoryName,150,40), gbc);

        // 1 Question (lbqeQuestion_e eşitlenmeli)
        gbc.gridx = 1;
        JLabel qLbl = createQuestionLabel(dto.getScrapQuestion(),360);
        // Clicking the question text opens the media for this question by its id.
        qLbl.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                new MediaViewerDialog(ChecklistSubmitDialog.this, dto.getScrapCauseQuestionId(), MediaTableTypeEnum.QUALITY_CHECKLIST_QUESTION);
            }
        });

        row.add(qLbl, gbc);

        // 2 Expected (130px)
        gbc.gridx = 2;
        row.add(createCellLabel(dto.getMeasuredValue(), 130, 40), gbc);

        // 3 Min (130px)
        gbc.gridx = 3;
        row.add(createCellLabel(dto.getMinValue(), 130, 40), gbc);

        // 4 Max (130px)
        gbc.gridx = 4;
        row.add(createCellLabel(dto.getMaxValue(), 130, 40), gbc);

        // 5 Measured (130px, numeric-lock)
        JTextField measuredField = createMeasuredField(0,130, 40);

        // 6 Checking (230px): radyo paneli
        JPanel radioPanel = createRadioPanel(230, 40, bg);
        // With no data type both inputs stay usable. setEnabled on the panel does not reach its
        // radio buttons, which stay enabled as created.
        if(dto.getDataType() == null){
            measuredField.setEnabled(true);
            radioPanel.setEnabled(true);
        }else if (dto.getDataType().equals(DataTypeEnum.INTEGER) || dto.getDataType().equals(DataTypeEnum.DOUBLE)|| dto.getDataType().equals(DataTypeEnum.STRING)) {
            measuredField.setEnabled(true);
            measuredField.setEditable(true);
            // Disabling the radios keeps both unselected, which is the state the range check in
            // submitAnswers needs.
            setRadioEnabled(radioPanel, false);
            if (dto.isAnswerMust()) {

                measuredField.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
        } else if (dto.getDataType().equals(DataTypeEnum.BOOLEAN)) {
            setRadioEnabled(radioPanel, true);
            measuredField.setBackground(bg);
            measuredField.setEditable(false);
            measuredField.setEnabled(false);
            // These fields still hold the listeners that createMeasuredField just attached to this
            // field, so the removal detaches exactly those. Creating another field between the two
            // calls would make it remove the wrong ones.
            measuredField.removeActionListener(actionListener);
            measuredField.removeMouseListener(mouseListener);
            if (dto.isAnswerMust()) {
                radioPanel.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }
        }
        if(dto.isFromWorkStationForm()) {
            hasWorkStationQuestions = true;
        }
        gbc.gridx = 5;
        row.add(measuredField, gbc);

        gbc.gridx = 6;
        row.add(radioPanel, gbc);

        // 1) Question label’ın gerçek yüksekliğini al
        java.awt.Dimension qSize = qLbl.getPreferredSize();
        int qHeight = qSize.height;
        // Row height follows the wrapped question text, with 40 px as the floor. If the label's
        // preferred height is 58, the row is 58 px; if it is 22, the row is 40 px.
        final int ROW_HEIGHT = Math.max(qHeight, 40);  // 40px minimum

        // 2) JPanel’e sabit boyut ata:
        row.setMaximumSize(new java.awt.Dimension(TOTAL_ROW_WIDTH, ROW_HEIGHT));
        // All three sizes are pinned, because the parent BoxLayout grows a row up to its maximum
        // size and GridBagLayout falls back to minimum sizes when space is short.
        row.setMinimumSize(new java.awt.Dimension(TOTAL_ROW_WIDTH, ROW_HEIGHT));
        row.setPreferredSize(new java.awt.Dimension(TOTAL_ROW_WIDTH, ROW_HEIGHT));

        // 3) Satıra çerçeve ekle:
        row.setBorder(BorderFactory.createLineBorder(java.awt.Color.LIGHT_GRAY));

        return row;
    }

    /**
     * Switches only the radio buttons and leaves the panel itself and any other children as they
     * are.
     */
    private void setRadioEnabled(JPanel panel, boolean isEnabled) {
        for (java.awt.Component comp : panel.getComponents()) {
            if (comp instanceof JRadioButton) {
                comp.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Boş satırlar için de Category, Question ve numeric contracts geçerli.
     */
    private JPanel createPlaceholderRow(int index, boolean isEven) {
        // Draws a sample row with fixed texts for when no questions were given. It has no "dto"
        // property and no data-type handling, so both inputs stay live but nothing entered in them
        // is sent.
        JPanel row = new JPanel(new GridBagLayout());
        Color bg = isEven
                ? new Color(113, 143, 156, 10)
                : new Color(164, 188, 199, 50);
        row.setBackground(bg);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 0;

        // 0 Category (default: "Category")
        gbc.gridx = 0;
        row.add(createCellLabel("Category",150,40), gbc);

        // 1 Question (default: "Question")
        gbc.gridx = 1;
        row.add(createCellLabel("Question",360,40), gbc);

        // 2 Expected (default: "150")
        gbc.gridx = 2;
        row.add(createCellLabel("150",130,40), gbc);

        // 3 Min (default: "100")
        gbc.gridx = 3;
        row.add(createCellLabel("100",130,40), gbc);

        // 4 Max (default: "200")
        gbc.gridx = 4;
        row.add(createCellLabel("200",130,40), gbc);

        // 5 Measured
        gbc.gridx = 5;
        row.add(createMeasuredField(0,130,40), gbc);

        // 6 Checking
        gbc.gridx = 6;
        row.add(createRadioPanel(230, 40, bg), gbc);

        // Satır boyu da eşit
        row.setMaximumSize(new Dimension(1260, 40));
        // Fixed at 40 px high, since every cell is a plain 40 px label or input.
        row.setMinimumSize(new Dimension(1260, 40));
        row.setPreferredSize(new Dimension(1260, 40));

        return row;
    }

    /**
     * Creates a fresh pair of listeners for each field and overwrites the shared fields with them;
     * both get the onlyNumber flag.
     */
    private void attachListeners(boolean onlyNumber,JTextField textField) {
        actionListener = new TextFieldActionListener(this,onlyNumber);
        mouseListener = new NumericMouseAdapter(this,onlyNumber);
        textField.addActionListener(actionListener);
        textField.addMouseListener(mouseListener);
    }

    /**
     * Sadece sayı girişi için dinleyiciler ekleniyor.
     */
    private JTextField createMeasuredField(int clumn,int width, int height) {
        // A column count of 0 leaves the width to the preferred size set below.
        var tf = new javax.swing.JTextField(clumn);
        tf.setPreferredSize(new java.awt.Dimension(width, height));
        tf.setMinimumSize(new java.awt.Dimension(width, height));
        tf.setMaximumSize(new java.awt.Dimension(width, height));
        // Non-opaque so the row colour shows through the field.
        tf.setOpaque(false);
        tf.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.LOWERED));
        tf.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        tf.setFont(new java.awt.Font("Tahoma", 1, 14));

        attachListeners(true,tf);

        return tf;
    }

    /**
     * Tek tip label oluşturmak için yardımcı.
     */
    private JLabel createCellLabel(String text, int width, int height) {
        // Null text gives an empty label, which covers DTOs without an expected, min or max value.
        var lbl = new JLabel(text);
        lbl.setForeground(new java.awt.Color(255, 255, 255));
        lbl.setPreferredSize(new java.awt.Dimension(width, height));
        lbl.setFont(new java.awt.Font("Tahoma", 1, 12));
        lbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbl.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        lbl.setPreferredSize(new java.awt.Dimension(width, height));
        lbl.setMinimumSize(new java.awt.Dimension(width, height));
        lbl.setMaximumSize(new java.awt.Dimension(width, height));
        return lbl;
    }

    /**
     * Wraps the text in an HTML div 100 px narrower than the cell, so the label's preferred height
     * grows with the number of wrapped lines, and newlines become <br>. For example, a width of
     * 360 gives a 260 px div. The preferred width is then forced back to the full cell width while
     * the computed height is kept.
     */
    private JLabel createQuestionLabel(String text,int width) {
        JLabel lbl = new JLabel();
        // Stil ayarları
        lbl.setForeground(new java.awt.Color(255, 255, 255));
        lbl.setFont(new java.awt.Font("Tahoma", 1, 12));
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        lbl.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)
        ));
        // HTML ile satır başına göre otomatik büyüme
        lbl.setText("<html><div style='width: " + (width - 100) + "px; white-space: pre-wrap;'>" + text.replaceAll("\n", "<br>") + "</div></html>");

        // getPreferredSize is read after setText so that the height reflects the HTML layout.
        Dimension size = lbl.getPreferredSize();
        lbl.setPreferredSize(new Dimension(width,size.height));
        lbl.setMinimumSize(new Dimension(width, size.height));
        return lbl;
    }

    private JCheckBox createCheckBox(int width, int height) {
        JCheckBox box = new JCheckBox();
        box.setHorizontalAlignment(SwingConstants.CENTER);
        box.setPreferredSize(new Dimension(width, height));
        box.setMinimumSize(new Dimension(width, height));
        box.setMaximumSize(new Dimension(width, height));

        return box;
    }

    /**
     * Builds the Not OK / OK pair for one row. The buttons are not in a ButtonGroup; the listeners
     * below make them exclude each other, and clicking the selected one clears it, so having
     * neither selected can happen.
     */
    private JPanel createRadioPanel(int width, int height, Color bg) {
        // Fills itself with the row colour over its own dark background, so the cell takes the
        // row's shade.
        JPanel pnl = new JPanel(new GridLayout(1, 2)) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(bg);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        pnl.setBackground(new Color(0, 51, 51));
        pnl.setOpaque(true);
        pnl.setPreferredSize(new Dimension(width, height));
        pnl.setMinimumSize(new Dimension(width, height));
        pnl.setMaximumSize(new Dimension(width, height));

        // — ÖNCE JRadioButton’ları oluşturalım —
        JRadioButton notOkRb = new JRadioButton();
        JRadioButton okRb = new JRadioButton();

        // — SONRA .setText ve renk ayarları —
        okRb.setText("OK");
        notOkRb.setText("Not OK");
        okRb.setOpaque(false);
        notOkRb.setOpaque(false);
        notOkRb.setRolloverEnabled(false);
        okRb.setRolloverEnabled(false);

        Font font = new Font("Tahoma", Font.BOLD, 14);
        notOkRb.setFont(font);
        okRb.setFont(font);
        notOkRb.setForeground(Color.WHITE);
        okRb.setForeground(Color.WHITE);

        // — Seçimler birbirini dışlar, seçilen renklenir —
        notOkRb.addActionListener(e -> {
            // setSelected(false) on the other button does not fire its action listener, so its
            // colour is reset here by hand.
            if (notOkRb.isSelected()) {
                notOkRb.setForeground(Color.RED);
                okRb.setSelected(false);
                okRb.setForeground(Color.WHITE);
            }else {
                notOkRb.setForeground(Color.WHITE);
            }
        });
        okRb.addActionListener(e -> {
            if (okRb.isSelected()) {
                okRb.setForeground(Color.GREEN);
                notOkRb.setSelected(false);
                notOkRb.setForeground(Color.WHITE);
            }else {
                okRb.setForeground(Color.WHITE);
            }
        });
        // Not OK is added first, so with GridLayout(1, 2) it takes the left half.
        pnl.add(notOkRb);
        pnl.add(okRb);
        return pnl;
    }

    private void initState(){

    }

    @Override
    public void onLocaleChanged() {
        initState();
    }

    /**
     * Hands the content pane to the Localizable contract as the container to work on.
     */
    @Override
    public java.awt.Container getFontContainer() {
        return getContentPane();
    }

    /**
     * Background panel for the rows. It paints its normal background, then the image centred at
     * 20% opacity; the image is loaded from the classpath when the panel is created.
     */
    private static class WatermarkPanel extends javax.swing.JPanel {

        private final javax.swing.ImageIcon watermarkIcon =
                new javax.swing.ImageIcon(
                        getClass().getResource("/com/bellerel/image/checklist-watermark-256.png")
                );

        private final float opacity;

        public WatermarkPanel() {
            this.opacity = 0.2f; // istersen constructor parametresi de yapabilirsin
        }

        @Override
        protected void paintComponent(java.awt.Graphics g) {
            super.paintComponent(g);

            // Draws on a copy of the Graphics so the alpha composite does not carry over to the
            // children painted next, and disposes the copy afterwards.
            java.awt.Graphics2D g2d = (java.awt.Graphics2D) g.create();
            g2d.setComposite(
                    java.awt.AlphaComposite.getInstance(
                            java.awt.AlphaComposite.SRC_OVER, opacity
                    )
            );

            java.awt.Image img = watermarkIcon.getImage();
            int wIcon = img.getWidth(this);
            int hIcon = img.getHeight(this);

            // For example, a 1280 by 630 panel and a 256 by 256 image put the image's top left at
            // (512, 187).
            int x = (getWidth() - wIcon) / 2;
            int y = (getHeight() - hIcon) / 2;

            g2d.drawImage(img, x, y, this);
            g2d.dispose();
        }
    }

    /**
     * Builds the fixed frame on a 1280 px wide content pane with absolute positions: a 50 px
     * header, a 120 px strip holding the buttons and column titles, and the row area from y 170
     * down. The column title positions are the row cell widths added up, so a width change must be
     * made in both places.
     */
    private void initComponents() {

        headerPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        informationPanel = new javax.swing.JPanel();
        submitButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        categoryLabel = new javax.swing.JLabel();
        questionLabel = new javax.swing.JLabel();
        expectedLabel = new javax.swing.JLabel();
        minLabel = new javax.swing.JLabel();
        maxLabel = new javax.swing.JLabel();
        measuredLabel = new javax.swing.JLabel();
        checkLabel = new javax.swing.JLabel();
        backgroundPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Undecorated, so the window has no title bar or close button of its own.
        setUndecorated(true);
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerPanel.setBackground(new java.awt.Color(0, 51, 51));
        headerPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerPanel.setName("pnlHeader"); // NOI18N
        headerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        headerLabel.setForeground(new java.awt.Color(255, 204, 51));
        headerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headerLabel.setText("CHECKLIST SUBMIT FORM");
        headerLabel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        headerLabel.setName("lblHeader"); // NOI18N
        headerPanel.add(headerLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        getContentPane().add(headerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1280, 50));

        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setBackground(new java.awt.Color(30, 30, 30));
        informationPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 51, 51), 2));
        informationPanel.setName("pnlInformations"); // NOI18N
        informationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        submitButton.setBackground(new java.awt.Color(0, 204, 51));
        submitButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        submitButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/submit-40.png"))); // NOI18N
        submitButton.setText("Submit");
        submitButton.setName("btnSubmit"); // NOI18N
        submitButton.addActionListener(this::onSubmitClicked);
        informationPanel.add(submitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(1090, 10, 170, 50));

        cancelButton.setBackground(new java.awt.Color(53, 86, 99));
        cancelButton.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cancelButton.setForeground(new java.awt.Color(255, 255, 255));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/bellerel/image/cancel-40.png"))); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setName("btnCancel"); // NOI18N
        cancelButton.addActionListener(this::onCancelClicked);
        informationPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(910, 10, 170, 50));

        categoryLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        categoryLabel.setForeground(new java.awt.Color(255, 255, 255));
        categoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        categoryLabel.setText("Catagory");
        categoryLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        categoryLabel.setName("lblCatagory"); // NOI18N
        informationPanel.add(categoryLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 150, 40));

        questionLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        questionLabel.setForeground(new java.awt.Color(255, 255, 255));
        questionLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        questionLabel.setText("Question");
        questionLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        questionLabel.setName("lblQuestion"); // NOI18N
        informationPanel.add(questionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 80, 360, 40));

        expectedLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        expectedLabel.setForeground(new java.awt.Color(255, 255, 255));
        expectedLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        expectedLabel.setText("Expected");
        expectedLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        expectedLabel.setName("lblExpectedValue"); // NOI18N
        informationPanel.add(expectedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 80, 130, 40));

        minLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        minLabel.setForeground(new java.awt.Color(255, 255, 255));
        minLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        minLabel.setText("Min");
        minLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        minLabel.setName("lblMinValue"); // NOI18N
        informationPanel.add(minLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(640, 80, 130, 40));

        maxLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        maxLabel.setForeground(new java.awt.Color(255, 255, 255));
        maxLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        maxLabel.setText("Max");
        maxLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        maxLabel.setName("lblMaxValue"); // NOI18N
        informationPanel.add(maxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 80, 130, 40));

        measuredLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        measuredLabel.setForeground(new java.awt.Color(255, 255, 255));
        measuredLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        measuredLabel.setText("Measured");
        measuredLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        measuredLabel.setName("lblMeasuredValue"); // NOI18N
        informationPanel.add(measuredLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(900, 80, 130, 40));

        checkLabel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        checkLabel.setForeground(new java.awt.Color(255, 255, 255));
        checkLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkLabel.setText("Checking");
        checkLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        checkLabel.setName("lblCheck"); // NOI18N
        informationPanel.add(checkLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(1030, 80, 230, 40));

        getContentPane().add(informationPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 50, 1280, 120));

        // Replaces the plain panel created above before it is added anywhere, so populate fills
        // the watermark version.
        backgroundPanel = new WatermarkPanel();
        backgroundPanel.setBackground(new java.awt.Color(0, 51, 51));
        backgroundPanel.setMinimumSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setName("pnlBackrgound"); // NOI18N
        backgroundPanel.setPreferredSize(new java.awt.Dimension(1280, 760));
        backgroundPanel.setLayout(new java.awt.BorderLayout());
        // Shown 630 px high although its preferred size is 760; the absolute constraints set the
        // shown size and the scroll pane takes care of the rest.
        getContentPane().add(backgroundPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 170, 1280, 630));

        // pack sizes the dialog from the absolute layout: 1280 by 800, with 50 for the header, 120
        // for the strip and 630 for the rows.
        pack();
    }

    /**
     * Clicks run on the event dispatch thread, one at a time, in the order made. The submit
     * button is disabled while a submit runs, so a second click cannot start another one.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        cancelChecklist();
    }

    private void onSubmitClicked(java.awt.event.ActionEvent evt) {
        // Re-enabled in finally, so a validation return or a thrown exception leaves the button
        // ready for another try.
        submitButton.setEnabled(false);
        try {
            submitAnswers();
        } finally {
            submitButton.setEnabled(true);
        }
    }
}
