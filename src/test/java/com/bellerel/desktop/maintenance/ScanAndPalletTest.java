package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.event.FormType;
import com.bellerel.desktop.events.ChangeFormEvent;
import com.bellerel.desktop.factory.Bootstrap;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.barcode.BarcodeService;
import com.bellerel.desktop.service2.EndJobApiService;
import com.bellerel.dto.RequestPanelLoadJobOrderOperationFilterDto;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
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

    private static final Path BASE = Path.of(System.getProperty("basedir", "../.."));
    private static final List<String> SEEN = new CopyOnWriteArrayList<>();
    /** The answer to the job's load confirmation. */
    private static volatile String loadAnswer = "No";
    private static BackendStandIn standIn;
    private static Process reader;
    private static Path scanner;

    @BeforeAll
    static void start() throws Exception {
        standIn = BackendStandIn.start(0, BASE.resolve("stubs/backend/backend-seed.json"));
        standIn.collection("scrapCauseQuestion").clear();
        Path dir = Files.createTempDirectory("barcode");
        scanner = dir.resolve("scanner");
        reader = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir.resolve("msfbarcode"), "pty,raw,echo=0,link=" + scanner).start();
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:" + standIn.port() + "/\nhealth.jitter.max.ms=0\nsettings.tcpPort=0\n"
                + "job.filter.automatic.barcode.scan=true\ncomport.barcode.portname=" + dir.resolve("msfbarcode") + "\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            for (String table : new String[] {"tbl_plants", "tbl_workcenters", "tbl_warehouses", "tbl_workstations", "tbl_panels",
                    "tbl_employees", "tbl_shifts", "tbl_stop_cause_types", "tbl_stop_causes", "tbl_panel_employees"}) {
                stm.execute("DELETE FROM " + table);
            }
            for (String sql : Files.readString(BASE.resolve("stubs/backend/backend-seed.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    stm.execute(sql);
                }
            }
        }
        Bootstrap.run();
        JobOrderEndService.getInstance().loginEmployee(1, false);
        answerDialogs();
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
        BarcodeService.getInstance().addListener(find(main, LoadJobForm.class));
        Thread.sleep(5000);
        Files.writeString(scanner, "ERP-20\r\n");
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
        main.onChangeForm(new ChangeFormEvent(this, FormType.NEW_PALLET));
        Thread.sleep(4000);
        PalletEntryPanel panel = find(main, PalletEntryPanel.class);

        addLog(panel, "10");
        assertEquals(1, standIn.collection("palletLog").size());
        // The second log is asked about because the screen keeps the first one in its cache.
        SEEN.clear();
        addLog(panel, "15");
        assertTrue(SEEN.stream().anyMatch(text -> text.contains(AppContext.translate("transfer-info-2"))), SEEN.toString());
        assertEquals(1, standIn.collection("palletLog").size());
    }

    private static void addLog(PalletEntryPanel panel, String quantity) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JTextField) field(panel, "quantityField")).setText(quantity));
        SwingUtilities.invokeAndWait(((AbstractButton) field(panel, "addLogButton"))::doClick);
        Thread.sleep(6000);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Notes the texts of each dialog that shows and answers it: the load confirmation with
     * loadAnswer, the question about a pallet's cached logs No, else Save, Yes or OK, with the
     * panel master's password 1234.
     */
    private static void answerDialogs() {
        Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());
        Thread operator = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(300);
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog dialog && window.isShowing() && answered.add(window)) {
                            SwingUtilities.invokeLater(() -> answer(dialog));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "operator");
        operator.setDaemon(true);
        operator.start();
    }

    private static void answer(JDialog dialog) {
        StringBuilder text = new StringBuilder();
        all(dialog, JLabel.class).forEach(label -> text.append(label.getText()).append(' '));
        SEEN.add(text.toString());
        all(dialog, JPasswordField.class).forEach(field -> field.setText("1234"));
        String wanted = text.indexOf("load the job") >= 0 ? loadAnswer
                : text.indexOf(AppContext.translate("transfer-info-2")) >= 0 ? "No" : null;
        for (String choice : wanted != null ? new String[] {wanted} : new String[] {"Save", "Yes", "OK"}) {
            for (AbstractButton button : all(dialog, AbstractButton.class)) {
                if (choice.equalsIgnoreCase(String.valueOf(button.getText()).trim())) {
                    button.doClick();
                    return;
                }
            }
        }
    }

    private static <T> List<T> all(Component component, Class<T> type) {
        List<T> found = new CopyOnWriteArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
