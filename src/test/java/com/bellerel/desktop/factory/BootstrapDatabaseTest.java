package com.bellerel.desktop.factory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellerel.desktop.config.AppContext;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB of conf/system.ini as .ci/run sets it up.
 */
class BootstrapDatabaseTest {

    @Test
    void startConnectsToTheDatabaseOfTheSettings() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.writeString(Path.of("conf/system.ini"), "panel.language=EN\nsettings.panelId=1\nhost=http\\://localhost\\:6199/\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");

        Bootstrap.run();

        assertTrue(AppContext.getInstance().isDbConnection());
        SwingUtilities.invokeAndWait(AppContext.getInstance().getMainFrame()::dispose);
    }
}
