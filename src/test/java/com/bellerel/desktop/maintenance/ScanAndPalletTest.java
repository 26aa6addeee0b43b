package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A job barcode from the serial reader (a socat pseudo-terminal pair, as the README makes one) and
 * pallet logs on the pallet screen, after the start against the stand-in and the MariaDB of .ci/run
 * with the rows of stubs/backend/backend-seed.sql; the dialogs are answered as an operator would.
 */
class ScanAndPalletTest {

    private static final List<String> SEEN = new CopyOnWriteArrayList<>();
    /** The answer to the job's load confirmation. */
    private static volatile String loadAnswer = "No";
    private static BackendStandIn standIn;
    private static Process reader;
    private static Path scanner;

    @BeforeAll
    static void start() throws Exception {
        standIn = BackendStandIn.start(0, TestPanel.BASE.resolve("stubs/backend/backend-seed.json"));
        standIn.collection("scrapCauseQuestion").clear();
        Path dir = Files.createTempDirectory("barcode");
        scanner = dir.resolve("scanner");
        reader = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("msfbarcode"), "pty,raw,echo=0,link=" + scanner).start();
        TestPanel.writeSettings(standIn.port(), "job.filter.automatic.barcode.scan=true\ncomport.barcode.portname="
                + dir.resolve("msfbarcode") + "\n");
        AppContext.getInstance().setDbConnection(true);
        TestPanel.seedDatabase();
        Bootstrap.run();
        JobOrderEndService.getInstance().loginEmployee(1, false);
        // Notes each dialog's texts and answers the load confirmation with loadAnswer, the question
        // about a pallet's cached logs No, else Save, Yes or OK.
        TestPanel.answerDialogs(text -> {
            SEEN.add(text);
            return text.contains("load the job") ? new String[] {loadAnswer}
                    : text.contains(AppContext.translate("transfer-info-2")) ? new String[] {"No"} : new String[] {"Save", "Yes", "OK"};
        });
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
        reader.destroy();
        standIn.stop();
    }

    @Test
    void aScannedJobBarcodeOpensTheLoadConfirmationOfThatJob() throws Exception {
        loadAnswer = "No";
        MainForm main = (MainForm) AppContext.getInstance().getMainFrame();
        main.onChangeForm(new ChangeFormEvent(this, FormType.LOAD_JOB_FORM));
        Thread.sleep(2000);
        // As the form does when a barcode reader is plugged in; the reader opens its port after 3 s.
        BarcodeService.getInstance().addListener(TestPanel.all(main, LoadJobForm.class).get(0));
        Thread.sleep(5000);
        Files.writeString(scanner, "ERP-20\r\n");
        for (int i = 0; i < 100 && SEEN.stream().noneMatch(text -> text.contains("load the job ERP-20")); i++) {
            Thread.sleep(100);
        }
        assertTrue(SEEN.stream().anyMatch(text -> text.contains("load the job ERP-20")), SEEN.toString());

        // The same scan again, arriving in two parts as a reader sends it; the form stopped the
        // reader after the first scan.
        SEEN.clear();
        Thread.sleep(2000);
        BarcodeService.getInstance().addListener(TestPanel.all(main, LoadJobForm.class).get(0));
        Thread.sleep(5000);
        Files.writeString(scanner, "ERP-");
        Thread.sleep(20);
        Files.writeString(scanner, "20\r\n");
        for (int i = 0; i < 100 && SEEN.stream().noneMatch(text -> text.contains("load the job ERP-20")); i++) {
            Thread.sleep(100);
        }
        assertTrue(SEEN.stream().anyMatch(text -> text.contains("load the job ERP-20")), SEEN.toString());
    }

    @Test
    void aPalletLogIsKeptInThePalletScreensCache() throws Exception {
        loadAnswer = "Yes";
        JobOrderEndService engine = JobOrderEndService.getInstance();
        RequestPanelLoadJobOrderOperationFilterDto filter = new RequestPanelLoadJobOrderOperationFilterDto();
        filter.setPlantId(1);
        JobOrder job = AppContext.getInstance().getJobOrder1();
        engine.loadJob(job, EndJobApiService.getInstance().filterJobOrderOperations(filter).getContent().stream()
                .filter(o -> o.getJobOrderOperationId() == 100).findFirst().orElseThrow(), (MainForm) AppContext.getInstance().getMainFrame(), AppContext.getInstance().getPlantDetail(), null);
        engine.endSetup(job, AppContext.getInstance().getMainFrame());
        engine.addGoodQuantity(job.getStockToProduceList().get(0), 25, job, false);
        MainForm main = (MainForm) AppContext.getInstance().getMainFrame();
        // Each opening loads the stock's pallet settings once: the one setting is listed once.
        for (int i = 0; i < 3; i++) {
            main.onChangeForm(new ChangeFormEvent(this, FormType.NEW_PALLET));
            Thread.sleep(4000);
            assertEquals(1, ((JComboBox<?>) TestPanel.field(TestPanel.all(main, PalletEntryPanel.class).get(0), "palletSettingCombo")).getItemCount());
        }
        PalletEntryPanel panel = TestPanel.all(main, PalletEntryPanel.class).get(0);

        addLog(panel, "10");
        assertEquals(1, standIn.collection("palletLog").size());
        // The second log is asked about because the screen keeps the first one in its cache.
        SEEN.clear();
        addLog(panel, "15");
        assertTrue(SEEN.stream().anyMatch(text -> text.contains(AppContext.translate("transfer-info-2"))), SEEN.toString());
        assertEquals(1, standIn.collection("palletLog").size());
    }

    @Test
    void aPalletLogOfADoubleClickIsSavedOnce() throws Exception {
        // Runs after aPalletLogIsKeptInThePalletScreensCache (JUnit's method order), which loads the
        // job; without pallets the screen starts a new one.
        standIn.collection("pallet").clear();
        standIn.collection("palletLog").clear();
        MainForm main = (MainForm) AppContext.getInstance().getMainFrame();
        main.onChangeForm(new ChangeFormEvent(this, FormType.NEW_PALLET));
        Thread.sleep(4000);
        PalletEntryPanel panel = TestPanel.all(main, PalletEntryPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> ((JTextField) TestPanel.field(panel, "quantityField")).setText("5"));
        AbstractButton addLog = TestPanel.field(panel, "addLogButton");
        // The screen's four workers are still busy, as after a slow lookup, when Add log is clicked twice.
        for (int i = 0; i < 4; i++) {
            TestPanel.<Executor>field(panel, "executor").execute(() -> sleep(1000));
        }
        SwingUtilities.invokeAndWait(() -> {
            addLog.doClick();
            addLog.doClick();
        });
        Thread.sleep(8000);
        assertEquals(1, standIn.collection("pallet").size());
        assertEquals(1, standIn.collection("palletLog").size());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void addLog(PalletEntryPanel panel, String quantity) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JTextField) TestPanel.field(panel, "quantityField")).setText(quantity));
        SwingUtilities.invokeAndWait(((AbstractButton) TestPanel.field(panel, "addLogButton"))::doClick);
        Thread.sleep(6000);
    }
}
