/*
 * Starts the application with DE as the panel language and a database URL on which nothing
 * answers, then checks the main window, the locale, the connection flag and the focus policy.
 * Bootstrap.run fills the shared AppContext singleton, and every assertion reads from it
 * afterwards. Swing state is read and changed on the event dispatch thread through invokeAndWait.
 */
package com.bellerel.desktop.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.maintenance.MainForm;

import java.awt.KeyboardFocusManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BootstrapTest {

    @Test
    void startShowsTheMainWindowInTheLanguageOfTheSettings() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        // No database answers on port 1: the panel starts all the same and reports it not connected.
        Files.writeString(Path.of("conf/system.ini"), "panel.language=DE\nsettings.panelId=1\n"
                + "host=http\\://localhost\\:6199/\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:1/mes\ndb.username=mes\ndb.password=mes\n");

        Bootstrap.run();

        MainForm mainForm = AppContext.getInstance().getMainFrame();
        assertTrue(mainForm.isVisible());
        // panel.language=DE in the settings becomes the locale de_DE.
        assertEquals(new Locale("de", "DE"), AppContext.getInstance().getLocale());
        assertFalse(AppContext.getInstance().isDbConnection());
        // A one-element array lets the lambda run on the event dispatch thread hand the button
        // text back to the test thread, since a lambda can only capture effectively final
        // variables.
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> text[0] = mainForm.btnPersonalLogin.getText());
        assertEquals("Switch personal", text[0]);
        // ICEpdf asks for the Swing focus manager: the Swing focus policy stays (the legacy one loops on tab buttons).
        javax.swing.FocusManager.getCurrentManager();
        assertTrue(KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy() instanceof LayoutFocusTraversalPolicy);
        // Disposing the window on the event dispatch thread closes it before the test returns.
        SwingUtilities.invokeAndWait(mainForm::dispose);
    }
}
