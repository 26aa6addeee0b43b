package com.bellerel.desktop;

import com.bellerel.desktop.config.ConnectionProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * What the tests that run the panel's screens share: the database rows of
 * stubs/backend/backend-seed.sql, the components and fields of a screen, and an operator who
 * answers the dialogs that come up.
 */
public final class TestPanel {

    public static final Path BASE = Path.of(System.getProperty("basedir", "../.."));

    private TestPanel() {
    }

    /**
     * Writes conf/system.ini for a start against the stand-in on the port and the MariaDB of
     * .ci/run, as panel 1 on workstation 1, with the extra lines given.
     */
    public static void writeSettings(int standInPort, String extra) throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nsettings.workstationId=1\n"
                + "host=http\\://localhost\\:" + standInPort + "/\nhealth.jitter.max.ms=0\nsettings.tcpPort=0\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n" + extra);
    }

    /** Replaces the rows of the seeded tables (and the logged-in employees and stops) with the seed's. */
    public static void seedDatabase() throws Exception {
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            for (String table : new String[] {"tbl_plants", "tbl_workcenters", "tbl_warehouses", "tbl_workstations", "tbl_panels",
                    "tbl_employees", "tbl_shifts", "tbl_stop_cause_types", "tbl_stop_causes", "tbl_panel_employees", "tbl_stops"}) {
                stm.execute("DELETE FROM " + table);
            }
            for (String sql : Files.readString(BASE.resolve("stubs/backend/backend-seed.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    stm.execute(sql);
                }
            }
        }
    }

    public static <T> List<T> all(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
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

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers each dialog that shows, once: a panel master's password is 1234, and the first of
     * the buttons that choices names for the dialog's texts is pressed.
     */
    public static Thread answerDialogs(Function<String, String[]> choices) {
        Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<>());
        Thread operator = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(300);
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog dialog && window.isShowing() && answered.add(window)) {
                            SwingUtilities.invokeLater(() -> answer(dialog, choices));
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "operator");
        operator.setDaemon(true);
        operator.start();
        return operator;
    }

    private static void answer(JDialog dialog, Function<String, String[]> choices) {
        StringBuilder text = new StringBuilder();
        all(dialog, JLabel.class).forEach(label -> text.append(label.getText()).append(' '));
        all(dialog, JPasswordField.class).forEach(field -> field.setText("1234"));
        for (String choice : choices.apply(text.toString())) {
            for (AbstractButton button : all(dialog, AbstractButton.class)) {
                if (String.valueOf(button.getText()).replaceAll("<[^>]*>", "").trim().equalsIgnoreCase(choice)) {
                    button.doClick();
                    return;
                }
            }
        }
    }
}
