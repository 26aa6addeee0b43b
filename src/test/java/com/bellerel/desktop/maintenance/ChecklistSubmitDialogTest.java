/*
 * Drives a ChecklistSubmitDialog built from the questions that a running BackendStandIn returns
 * for a job start on workstation 1. The test then stops that backend before submitting, so the
 * save cannot reach it. A background thread from TestPanel.answerDialogs confirms the resulting
 * error with OK and leaves the checklist's own window alone. The test ends by checking that the
 * dialog reports a form error and is still displayable.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.service2.StandIn;
import com.bellerel.desktop.service2.ScrapCauseQuestionService;
import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.scrap.question.RequestScrapCauseQuestionFilterDto;
import com.bellerel.dto.scrap.question.ResponseScrapCauseQuestionDto;

import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The checklist after a job load, answered against the backend stand-in; needs a display (xvfb).
 */
class ChecklistSubmitDialogTest {

    @Test
    void answersTheBackendDidNotSaveAreReportedAndTheChecklistStaysOpen() throws Exception {
        // The backend has to be running here because getQuestions below fetches from it; stopping
        // it later is what makes Submit fail.
        BackendStandIn standIn = StandIn.start();
        PanelEmployeeDto employee = new PanelEmployeeDto();
        employee.setEmployeeId(1);
        employee.setPanelMaster(false);
        // Employee 1 is registered as an ordinary employee, not a panel master.
        AppContext.getInstance().setEmployeeList(List.of(employee));
        // The seed's question for a job start on workstation 1: "Is the guard closed?", mandatory.
        RequestScrapCauseQuestionFilterDto filter = new RequestScrapCauseQuestionFilterDto();
        filter.setPlantId(1);
        filter.setWorkStationId(1);
        filter.setJobStartCondition(true);
        List<ResponseScrapCauseQuestionDto> questions = ScrapCauseQuestionService.getInstance().getQuestions(filter);
        // Every fetched question is marked as coming from the job order start form before the
        // dialog receives the list.
        questions.forEach(question -> question.setFromJobOrderStartForm(true));
        ChecklistSubmitDialog[] dialog = new ChecklistSubmitDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built and shown on the event thread, and the one-element array carries
            // it out of the lambda.
            dialog[0] = new ChecklistSubmitDialog((JFrame) null, false, questions, new JobOrder(), new Date());
            dialog[0].setVisible(true);
        });
        // The backend goes away before Submit; the error message is confirmed with OK.
        standIn.stop();
        // For the checklist window, whose text contains "CHECKLIST SUBMIT FORM", the answerer
        // returns no buttons so it stays open; any other dialog is answered OK.
        Thread operator = TestPanel.answerDialogs(text -> text.contains("CHECKLIST SUBMIT FORM") ? new String[0] : new String[] {"OK"});
        SwingUtilities.invokeAndWait(() -> {
            // Both clicks run in one event-thread task, OK first and then Submit.
            button(dialog[0], "OK").doClick();
            button(dialog[0], "Submit").doClick();
        });
        operator.interrupt();

        assertTrue(dialog[0].isFormError());
        assertTrue(dialog[0].isDisplayable());
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    /**
     * Returns the first button under the dialog whose text equals the given text exactly;
     * orElseThrow fails the test when there is none.
     */
    private static AbstractButton button(ChecklistSubmitDialog dialog, String text) {
        return TestPanel.all(dialog, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }
}
