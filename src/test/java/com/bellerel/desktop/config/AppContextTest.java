/*
 * Checks that choosing a workstation is saved. The test copies the project's conf/system.ini into
 * the working directory, sets workstation 2 on AppContext and saves through PropertiesUtil. It
 * then reads the file back with java.util.Properties to see the key change.
 */
package com.bellerel.desktop.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class AppContextTest {

    @Test
    void chosenWorkstationIsSavedInTheSettings() throws Exception {
        Path ini = Path.of("conf/system.ini");
        Files.createDirectories(ini.getParent());
        Files.deleteIfExists(Path.of("conf/system.ini_backup"));
        Files.copy(Path.of(System.getProperty("basedir", "../..")).resolve("conf/system.ini"), ini, StandardCopyOption.REPLACE_EXISTING);

        // What the selection screens do on Select & Save.
        AppContext.getInstance().setWorkstationId(2);
        PropertiesUtil.getInstance().saveProperties();

        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(ini)) {
            saved.load(in);
        }
        // Properties holds only strings, so the id comes back as the text "2".
        assertEquals("2", saved.getProperty("settings.workstationId"));
    }
}
