/*
 * Checks that when conf/system.ini is absent, getting the PropertiesUtil instance restores it from
 * conf/system.ini_backup with the same text and loads its values.
 */
package com.bellerel.desktop.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PropertiesUtilTest {

    @Test
    void missingSystemIniIsRestoredFromItsBackup() throws Exception {
        Path ini = Path.of("conf/system.ini");
        Path backup = Path.of("conf/system.ini_backup");
        Files.createDirectories(ini.getParent());
        Files.deleteIfExists(ini);
        Files.writeString(backup, "host=http\\://localhost\\:6199/\npanel.language=TR\n");

        PropertiesUtil settings = PropertiesUtil.getInstance();

        assertEquals(Files.readString(backup), Files.readString(ini));
        assertEquals("TR", settings.getSystemProperty("panel.language"));
        // Properties parsing drops the backslash escapes written in the file, so the host reads
        // back as a plain URL.
        assertEquals("http://localhost:6199/", settings.getSystemProperty("host"));
    }
}
