/*
 * A caller gets a Builder from the singleton, sets ids and occasion flags, builds a
 * ChecklistRequest and calls show(). show() turns the builder's fields into a question filter,
 * fetches the questions from ScrapCauseQuestionService and returns a ChecklistResult that says
 * whether a dialog opened and whether it ended with a form error. The occasion flags steer three
 * things: the filter conditions sent, the form flag set on each question, and which id becomes the
 * questions' temp id. The dialog is always opened on the Swing event thread, and the calling
 * thread waits until the modal dialog closes.
 */
package com.bellerel.desktop.service.checklist;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.maintenance.ChecklistSubmitDialog;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;

import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the quality checklists: at a shift change, at the end of a stop, at job start, at the end
 * of setup and at the end of a job. A request names the checklist's occasion and what it is about;
 * show() fetches the matching questions and, when the first one is still unanswered, opens the
 * modal ChecklistSubmitDialog with each question tagged with the occasion and the id its answers
 * belong to (the stop, the workstation or the job order operation).
 */
public class ChecklistService {

    private static final Logger logger = LoggerFactory.getLogger(ChecklistService.class);
    private static ChecklistService instance;

    private ChecklistService() {
    }

    /**
     * Synchronized so threads making the first call at the same moment still share one instance.
     */
    public static synchronized ChecklistService getInstance() {
        if (instance == null) {
            instance = new ChecklistService();
        }
        return instance;
    }

    /**
     * Each call gives a fresh Builder with no fields set and maxCount 999; nothing from the
     * service is carried into it.
     */
    public Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Window owner;
        private JobOrder jobOrder;
        /**
         * Sent as the filter's workstation, and used as the temp id of a shift-change checklist
         * when no targetWorkstationId is given.
         */
        private Integer workstationId;
        private Integer stockId;
        private Integer jobOrderOperationId;
        private Integer productTreeOperationId;
        /**
         * A non-null stopCauseId or stopId makes the request a stop checklist, which takes
         * precedence over every flag below.
         */
        private Integer stopCauseId;
        /**
         * The temp id of a stop checklist; a request with only stopCauseId set gets a null temp
         * id.
         */
        private Integer stopId;
        private Integer targetWorkstationId;
        private Integer targetJobOrderOperationId;
        /**
         * Adds the shift condition and the context's current shift to the filter, and tags the
         * questions as shift checks from the workstation form.
         */
        private boolean shiftChange;
        /**
         * Only sent to the filter; a request with none of the other occasion flags is tagged as a
         * job start whether or not this is set.
         */
        private boolean jobStartCondition;
        private boolean endSetup;
        private boolean endJob;
        /**
         * Only passed on to the filter; it changes neither the tagging nor the temp id.
         */
        private boolean showAlwaysWhenJobLoadNoStockControl;
        /**
         * Becomes the filter's page size, so one call fetches at most this many questions.
         */
        private int maxCount = 999;

        public Builder owner(Window owner) {
            this.owner = owner;
            return this;
        }

        public Builder jobOrder(JobOrder jobOrder) {
            this.jobOrder = jobOrder;
            return this;
        }

        public Builder workstationId(Integer workstationId) {
            this.workstationId = workstationId;
            return this;
        }

        public Builder stockId(Integer stockId) {
            this.stockId = stockId;
            return this;
        }

        public Builder jobOrderOperationId(Integer jobOrderOperationId) {
            this.jobOrderOperationId = jobOrderOperationId;
            return this;
        }

        public Builder productTreeOperationId(Integer productTreeOperationId) {
            this.productTreeOperationId = productTreeOperationId;
            return this;
        }

        public Builder stopCauseId(Integer stopCauseId) {
            this.stopCauseId = stopCauseId;
            return this;
        }

        public Builder stopId(Integer stopId) {
            this.stopId = stopId;
            return this;
        }

        /** The workstation a shift-change checklist's answers belong to (default: workstationId). */
        public Builder targetWorkstationId(Integer targetWorkstationId) {
            this.targetWorkstationId = targetWorkstationId;
            return this;
        }

        /** The operation a job checklist's answers belong to (default: the job order's operation). */
        public Builder targetJobOrderOperationId(Integer targetJobOrderOperationId) {
            this.targetJobOrderOperationId = targetJobOrderOperationId;
            return this;
        }

        public Builder shiftChange(boolean shiftChange) {
            this.shiftChange = shiftChange;
            return this;
        }

        public Builder jobStartCondition(boolean jobStartCondition) {
            this.jobStartCondition = jobStartCondition;
            return this;
        }

        public Builder endSetup(boolean endSetup) {
            this.endSetup = endSetup;
            return this;
        }

        public Builder endJob(boolean endJob) {
            this.endJob = endJob;
            return this;
        }

        public Builder showAlwaysWhenJobLoadNoStockControl(boolean showAlways) {
            this.showAlwaysWhenJobLoadNoStockControl = showAlways;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public ChecklistRequest build() {
            return new ChecklistRequest(this);
        }
    }

    public static class ChecklistRequest {
        /**
         * The request keeps the builder itself, not a copy, so setters called on that builder
         * after build() still change what show() uses.
         */
        private final Builder spec;

        private ChecklistRequest(Builder spec) {
            this.spec = spec;
        }

        /**
         * Blocks until the dialog, if one is opened, is closed. Throws when the questions cannot be
         * fetched.
         */
        public ChecklistResult show() throws IOException {
            List<ResponseScrapCauseQuestionDto> questions = ScrapCauseQuestionService.getInstance().getQuestions(toFilter());
            // Only the first question's answer is checked. If it is answered, the checklist counts
            // as done and no dialog opens, the same as for a null or empty list, and the result is
            // (false, false).
            if (questions == null || questions.isEmpty() || questions.get(0).getScrapCauseQuestionAnswer() != null) {
                logger.info("ChecklistService | show | nothing to answer ({} questions)", questions == null ? 0 : questions.size());
                return new ChecklistResult(false, false);
            }
            // Computed once, so every question of this checklist carries the same temp id.
            Integer tempId = tempId();
            for (ResponseScrapCauseQuestionDto question : questions) {
                question.setTempId(tempId);
                // The first matching case wins: stop, then shift change, then end of job, then end
                // of setup, otherwise job start. For example, with both endJob and endSetup true
                // the questions are tagged as end of job.
                if (isStop()) {
                    question.setFromStopForm(true);
                } else if (spec.shiftChange) {
                    question.setFromWorkStationForm(true);
                    question.setShiftlyCheck(true);
                } else if (spec.endJob) {
                    question.setFromJobOrderEndForm(true);
                } else if (spec.endSetup) {
                    question.setFromJobOrderSetupEndForm(true);
                } else {
                    question.setFromJobOrderStartForm(true);
                }
            }
            logger.info("ChecklistService | show | {} questions, answers belong to {}", questions.size(), tempId);
            // A one-element array lets the lambda hand the dialog it creates back to this method,
            // because a lambda cannot assign a local variable.
            ChecklistSubmitDialog[] dialog = new ChecklistSubmitDialog[1];
            Runnable open = () -> {
                // A JDialog owner uses the dialog constructor and a JFrame owner the frame one;
                // any other owner, or no owner, gives a null frame owner.
                dialog[0] = spec.owner instanceof JDialog
                        ? new ChecklistSubmitDialog((JDialog) spec.owner, true, questions, spec.jobOrder, new Date())
                        : new ChecklistSubmitDialog(spec.owner instanceof JFrame ? (JFrame) spec.owner : null, true, questions, spec.jobOrder, new Date());
                dialog[0].setVisible(true);
            };
            // invokeAndWait throws when called on the event thread, so there the dialog is opened
            // directly; because the dialog is modal, setVisible blocks in both branches until it
            // closes.
            if (SwingUtilities.isEventDispatchThread()) {
                open.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(open);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interruption into the
                    // IOException that show() declares.
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted while the checklist was open", e);
                } catch (InvocationTargetException e) {
                    // The cause is what the dialog code itself threw.
                    throw new IOException(e.getCause());
                }
            }
            // Runs only after the dialog has closed; the completed invokeAndWait makes dialog[0],
            // which was set on the event thread, readable here.
            return new ChecklistResult(true, dialog[0].isFormError());
        }

        private boolean isStop() {
            // Either stop id counts, even when shiftChange or a job flag is also set.
            return spec.stopCauseId != null || spec.stopId != null;
        }

        /**
         * Example: stopId 12 gives 12; shiftChange with workstationId 5 and no target gives 5;
         * otherwise targetJobOrderOperationId 40 gives 40, and without it the job order's
         * operation id is used, or null when there is no job order.
         */
        private Integer tempId() {
            if (isStop()) {
                return spec.stopId;
            }
            if (spec.shiftChange) {
                return spec.targetWorkstationId != null ? spec.targetWorkstationId : spec.workstationId;
            }
            if (spec.targetJobOrderOperationId != null) {
                return spec.targetJobOrderOperationId;
            }
            return spec.jobOrder == null ? null : spec.jobOrder.getJobOrderOperationId();
        }

        private RequestScrapCauseQuestionFilterDto toFilter() {
            // The plant id, and for a shift change the shift id, come from the current AppContext,
            // not from the builder.
            AppContext context = AppContext.getInstance();
            RequestScrapCauseQuestionFilterDto filter = new RequestScrapCauseQuestionFilterDto();
            filter.setPlantId(context.getPlantId());
            filter.setPageSize(spec.maxCount);
            // Null ids are not set on the filter at all, and flags are only ever set to true, so a
            // request with nothing set filters by plant and page size alone.
            if (spec.workstationId != null) {
                filter.setWorkStationId(spec.workstationId);
            }
            if (spec.stockId != null) {
                filter.setStockId(spec.stockId);
            }
            if (spec.jobOrderOperationId != null) {
                filter.setJobOrderOperationId(spec.jobOrderOperationId);
            }
            if (spec.productTreeOperationId != null) {
                filter.setProductTreeOperationId(spec.productTreeOperationId);
            }
            if (spec.stopCauseId != null) {
                filter.setStopCauseId(spec.stopCauseId);
            }
            if (spec.shiftChange) {
                filter.setShiftlyCheck(true);
                filter.setShiftId(context.getShiftId());
            }
            if (spec.jobStartCondition) {
                filter.setJobStartCondition(true);
            }
            if (spec.showAlwaysWhenJobLoadNoStockControl) {
                filter.setShowAlwaysWhenJobLoadNoStockControl(true);
            }
            if (spec.endSetup) {
                filter.setSetupEndCondition(true);
            }
            if (spec.endJob) {
                filter.setJobEndCondition(true);
            }
            return filter;
        }
    }

    public static class ChecklistResult {
        /**
         * False when show() found nothing to answer; formError is then false as well.
         */
        private final boolean dialogShown;
        private final boolean formError;

        ChecklistResult(boolean dialogShown, boolean formError) {
            this.dialogShown = dialogShown;
            this.formError = formError;
        }

        public boolean isDialogShown() {
            return dialogShown;
        }

        /** True when the checklist was cancelled (with a panel master's consent) instead of sent. */
        public boolean isFormError() {
            return formError;
        }
    }
}
