/*
 * Loads and caches three settings files, the system ini, the OPC properties and the K8 properties,
 * and offers typed getters over the system settings. Each loader pairs a main file with a sibling
 * backup. A present, non-empty main file gets a backup if none is usable, and a missing or empty
 * main file is restored from a non-empty backup. OPC and K8 files are written with blank defaults
 * when neither file exists. The loaded maps sit in static fields behind one shared instance, so
 * later calls return the same map. Most getters go through getSystemPropertyOrDefault, which also
 * writes the default into that map; saveProperties backs up the ini before rewriting it.
 */
package com.bellerel.desktop.config;

import com.bellerel.desktop.constants.AppConstants;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;
import com.bellerel.desktop.locale.ConfigProperties;
import com.bellerel.desktop.locale.NetworkUtils;
import com.bellerel.desktop.model.ErrorInfo;
import com.bellerel.enums.PanelThemaEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obtained through getInstance, whose constructor loads the system ini at once; OPC and K8 files
 * load only on the first call of their getters.
 */
public final class PropertiesUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesUtil.class);

    /**
     * Stays null if neither the ini nor its backup was usable or the read failed, and getters that
     * read it then throw NullPointerException.
     */
    private static Properties systemProperties;
    /**
     * Null until the first getOpcProperties call; after that it holds the loaded map, which is
     * empty if the read failed, and it is never reloaded.
     */
    private static Properties opcProperties;
    private static Properties k8Properties;
    /**
     * Relative to the working directory. setRemoteIniUrl can change it, but the ini is loaded only
     * once, so a later change only redirects saveProperties and backupSystemIni while the backup
     * path stays the same.
     */
    private static String systemIniPath = "conf/system.ini";
    private static String systemIniBackupPath = "conf/system.ini_backup";

    /**
     * Public and mutable, and read when getOpcProperties first runs; the backup path below does
     * not follow a change to it.
     */
    public static String REMOTE_OPC_PROPERTIES_URL = "conf/opc/opc_config.properties";
    private static String opcBackupPath = "conf/opc/opc_config.properties_backup";

    public static String REMOTE_K8_PROPERTIES_URL = "conf/k8/k8_config.properties";
    private static String k8BackupPath = "conf/k8/k8_config.properties_backup";

    public static String LINUX_OS = "linux";
    public static String WINDOWS_OS = "windows";
    /**
     * Message of the IOException thrown by backupSystemIni; saveProperties wraps that exception,
     * so its caller sees the message "java.io.IOException: BACKUP_ERROR".
     */
    private static final String backupErrorCode = "BACKUP_ERROR";

    /**
     * Shared by every loader and by saveProperties. Loaders take the read lock and can overlap
     * each other, but none overlaps a save holding the write lock.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock();

    private static PropertiesUtil instance;

    // Device Sources
    public static String DEVICE_SOURCE_MODBUS = "MODBUS";
    public static String DEVICE_SOURCE_IIOT = "IIOT";
    public static String DEVICE_SOURCE_MULTIPLE_IIOT = "MULTIPLE_IIOT";
    public static String DEVICE_SOURCE_KAFKA = "KAFKA";
    public static String DEVICE_SOURCE_OPC = "OPC";
    public static String DEVICE_SOURCE_MQTT = "MQTT";
    public static String DEVICE_SOURCE_GENERIC = "GENERIC";

    /**
     * Fallback for stream.max_packet_lenght in getIOMaxPacketSize when the key is missing or
     * empty.
     */
    public static int MAX_PACKET_LENGTH_82 = 82;
    public static int MAX_PACKET_LENGTH_38 = 38;
    public static int MAX_PACKET_LENGTH_86 =86;
    public static int MAX_PACKET_LENGTH_130 =130;

    /**
     * The first call builds the instance, which loads the system ini; each later call returns that
     * same object.
     */
    public static PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    private PropertiesUtil() {
        loadSystemProperties();
    }

    private void loadSystemProperties() {
        // A non-null map means an earlier load succeeded.
        if (systemProperties != null) {
            return;
        }

        lock.readLock().lock();
        try {
            File projPropFile = new File(systemIniPath);
            // An existing non-empty backup is kept as it is. The main file is copied only when the
            // backup is missing or zero-length, so the backup is not refreshed on each start.
            if (projPropFile.exists() && projPropFile.length() != 0) {
                File backUp = new File(systemIniBackupPath);
                if (!backUp.exists()) {
                    LOGGER.info("PropertiesUtil system.ini_backup was not exist or empty. so a backup of system.ini created");
                    Files.copy(projPropFile.toPath(), backUp.toPath());
                } else if (backUp.length() == 0) {
                    LOGGER.info("PropertiesUtil system.ini_backup was not exist or empty. so a backup of system.ini created");
                    // Delete first because Files.copy without REPLACE_EXISTING throws
                    // FileAlreadyExistsException when the target exists.
                    backUp.delete();
                    Files.copy(projPropFile.toPath(), backUp.toPath());
                }
            } else {
                File backUp = new File(systemIniBackupPath);
                if (backUp.exists() && backUp.length() > 0) {
                    // Same reason: the main file may exist with zero length, and the copy would
                    // fail on it.
                    projPropFile.delete();
                    Files.copy(backUp.toPath(), projPropFile.toPath());
                } else {
                    // The warning is shown, and the method returns without setting
                    // systemProperties, so it stays null.
                    JDialog jd = new JDialog();
                    MessageDialogs.showMessageWithReport(jd, "system ini file is not exist or empty", JOptionPane.WARNING_MESSAGE, null);
                    jd.setVisible(true);
                    return;
                }
            }

            ConfigProperties properties = new ConfigProperties();
            // Reading through a UTF-8 reader keeps non-Latin text intact;
            // Properties.load(InputStream) would decode the bytes as ISO-8859-1.
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(projPropFile), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            systemProperties = properties;

        } catch (IOException exception) {
            // Only the message is logged. If the copy or the read failed, systemProperties was
            // never assigned and stays null.
            LOGGER.error(exception.getMessage());
        } finally {
            lock.readLock().unlock();
        }
    }

    public Properties getOpcProperties() {
        // Returns the cached map even if it is empty from a failed read, so the file is not read
        // again.
        if (opcProperties != null) {
            return opcProperties;
        }

        lock.readLock().lock();
        try {
            // Ensure OPC properties file exists
            File opcPropertiesFile = new File(REMOTE_OPC_PROPERTIES_URL);
            File opcBackupFile = new File(opcBackupPath);

            // Create OPC directory if it doesn't exist
            File opcDirectory = opcPropertiesFile.getParentFile();
            if (!opcDirectory.exists()) {
                LOGGER.info("OPC directory does not exist. Creating: {}", opcDirectory.getAbsolutePath());
                if (!opcDirectory.mkdirs()) {
                    LOGGER.error("Failed to create OPC directory: {}", opcDirectory.getAbsolutePath());
                    MessageDialogs.showMessageWithReport(null,
                        "Failed to create OPC directory: " + opcDirectory.getAbsolutePath(),
                        JOptionPane.WARNING_MESSAGE, null);
                    // The empty map is returned without being cached, so the next call tries to
                    // create the directory again.
                    return new Properties();
                }
            }

            // A zero-length file counts as missing, for both the main file and the backup.
            boolean fileExists = opcPropertiesFile.exists() && opcPropertiesFile.length() > 0;
            boolean backupExists = opcBackupFile.exists() && opcBackupFile.length() > 0;

            if (!fileExists) {
                if (backupExists) {
                    LOGGER.info("Main OPC properties file not found, restoring from backup");
                    try {
                        // REPLACE_EXISTING is needed because the main file may exist but be empty.
                        Files.copy(opcBackupFile.toPath(), opcPropertiesFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        fileExists = true;
                    } catch (IOException e) {
                        LOGGER.error("Failed to restore OPC properties from backup", e);
                    }
                } else {
                    LOGGER.info("Creating new OPC properties file with default values");
                    createDefaultOpcProperties(opcPropertiesFile);
                    // Set whether or not the defaults were written, because
                    // createDefaultOpcProperties only logs its failures.
                    fileExists = true;
                }
            }

            // Backup the OPC properties file
            if (!backupExists && fileExists) {
                LOGGER.info("Creating backup of OPC properties file");
                try {
                    // A plain copy: if a zero-length backup already exists, this throws
                    // FileAlreadyExistsException, which is only logged.
                    Files.copy(opcPropertiesFile.toPath(), opcBackupFile.toPath());
                } catch (IOException e) {
                    LOGGER.error("Failed to create backup of OPC properties file", e);
                }
            }

            // Load properties
            Properties loadedOpc = new Properties();
            // On a read failure an error dialog is shown, but the empty map is still cached and
            // returned below.
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(opcPropertiesFile), StandardCharsets.UTF_8)) {
                loadedOpc.load(reader);
                LOGGER.info("OPC properties loaded successfully");
            } catch (IOException e) {
                LOGGER.error("Failed to load OPC properties file", e);
                MessageDialogs.showMessageWithReport(null,
                    "Failed to read OPC settings file: " + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }

            opcProperties = loadedOpc;
            return opcProperties;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Writes seven opc.* keys, each with an empty value. Properties.store adds the given comment
     * and a timestamp line before the entries.
     */
    private void createDefaultOpcProperties(File propertiesFile) {
        Properties defaultProps = new Properties();
        defaultProps.setProperty("opc.endpoint.url", "");
        defaultProps.setProperty("opc.host.name", "");
        defaultProps.setProperty("opc.port", "");
        defaultProps.setProperty("opc.user.name", "");
        defaultProps.setProperty("opc.password", "");
        defaultProps.setProperty("opc.security.policy", "");
        defaultProps.setProperty("opc.message.security.mode", "");

        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(propertiesFile), StandardCharsets.UTF_8)) {
            defaultProps.store(writer, "Default OPC Configuration");
            LOGGER.info("Default OPC properties file created successfully");
        } catch (IOException e) {
            LOGGER.error("Failed to create default OPC properties file", e);
        }
    }

    /**
     * Follows the same steps as getOpcProperties for the K8 file and its backup, logging numbered
     * step messages instead of descriptions.
     */
    public Properties getK8Properties() {
        if (k8Properties != null) {
            return k8Properties;
        }

        lock.readLock().lock();
        try {
            // Ensure K8 properties file exists
            File k8PropertiesFile = new File(REMOTE_K8_PROPERTIES_URL);
            File k8BackupFile = new File(k8BackupPath);

            // Create K8 directory if it doesn't exist
            File k8Directory = k8PropertiesFile.getParentFile();
            if (!k8Directory.exists()) {
                LOGGER.info("PropertiesUtil | getK8Properties | Level - 1");
                if (!k8Directory.mkdirs()) {
                    LOGGER.error("PropertiesUtil | getK8Properties | Level - 2");
                    MessageDialogs.showMessageWithReport(null,
                        "Failed to create K8 directory: " + k8Directory.getAbsolutePath(),
                        JOptionPane.WARNING_MESSAGE, null);
                    // Returned uncached, so the next call tries again.
                    return new Properties();
                }
            }

            boolean fileExists = k8PropertiesFile.exists() && k8PropertiesFile.length() > 0;
            boolean backupExists = k8BackupFile.exists() && k8BackupFile.length() > 0;

            if (!fileExists) {
                if (backupExists) {
                    LOGGER.info("PropertiesUtil | getK8Properties | Level - 3");
                    try {
                        Files.copy(k8BackupFile.toPath(), k8PropertiesFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        // With REPLACE_EXISTING the copy also overwrites a zero-length main file.
                        fileExists = true;
                    } catch (IOException e) {
                        LOGGER.error("PropertiesUtil | getK8Properties | Level - 4");
                    }
                } else {
                    LOGGER.info("PropertiesUtil | getK8Properties | Level - 5");
                    createDefaultK8Properties(k8PropertiesFile);
                    fileExists = true;
                }
            }

            // Backup the K8 properties file
            if (!backupExists) {
                LOGGER.info("PropertiesUtil | getK8Properties | Level - 6");
                try {
                    // Without REPLACE_EXISTING, an existing zero-length backup makes this throw,
                    // and the exception is only logged.
                    Files.copy(k8PropertiesFile.toPath(), k8BackupFile.toPath());
                } catch (IOException e) {
                    LOGGER.error("PropertiesUtil | getK8Properties | Level - 7");
                }
            }

            // Load properties
            Properties loadedK8 = new Properties();
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(k8PropertiesFile), StandardCharsets.UTF_8)) {
                loadedK8.load(reader);
                LOGGER.info("PropertiesUtil | getK8Properties | Level - 8");
            } catch (IOException e) {
                LOGGER.error("PropertiesUtil | getK8Properties | Level - 9");
                MessageDialogs.showMessageWithReport(null,
                    "Failed to read K8 settings file: " + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE, ErrorInfo.fromException(e));
            }

            // Cached even when empty after a failed read.
            k8Properties = loadedK8;
            return k8Properties;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Writes six k8.* keys with empty values, except k8.entity.list, which defaults to the
     * comma-separated text "MARKCOUNT, PLANCOUNT".
     */
    private void createDefaultK8Properties(File propertiesFile) {
        LOGGER.info("PropertiesUtil | createDefaultK8Properties | Level - 1");
        Properties defaultProps = new Properties();
        defaultProps.setProperty("k8.remote.host.ip", "");
        defaultProps.setProperty("k8.remote.host.port", "");
        defaultProps.setProperty("k8.entity.list", "MARKCOUNT, PLANCOUNT");
        defaultProps.setProperty("k8.entity.serial.no", "");
        defaultProps.setProperty("k8.entity.barcode", "");
        defaultProps.setProperty("k8.entity.batch", "");

        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(propertiesFile), StandardCharsets.UTF_8)) {
            defaultProps.store(writer, "Default K8 Configuration");
            LOGGER.info("PropertiesUtil | createDefaultK8Properties | Level - 2");
        } catch (IOException e) {
            LOGGER.error("PropertiesUtil | createDefaultK8Properties | Level - 3");
        }
    }

    /**
     * Reads the in-memory map, so it sees unsaved setSystemProperty changes and written defaults;
     * it returns null for an absent key.
     */
    public String getSystemProperty(String key) {
        return systemProperties.getProperty(key);
    }

    /**
     * Returns the shared map itself, so changes made through it affect every getter and the next
     * saveProperties.
     */
    public Properties getRemoteProperty() {
        return systemProperties;
    }

    /**
     * Changes only the in-memory map; nothing reaches disk until saveProperties runs.
     */
    public void setSystemProperty(String key, String value) {
        systemProperties.setProperty(key, value);
    }

    /**
     * The write lock keeps loaders out while the ini is backed up and rewritten. Properties.store
     * writes a timestamp line and the entries in hash order, so the file's original order and
     * comments are not kept.
     */
    public void saveProperties() throws IOException {
        lock.writeLock().lock();
        File projPropFile = new File(PropertiesUtil.systemIniPath);
        try {
            // A map with 10 or fewer entries is neither backed up nor written; for example, with
            // 10 entries the method returns normally and leaves the file unchanged.
            if (systemProperties.size() > 10) {
                backupSystemIni();
                try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(projPropFile), StandardCharsets.UTF_8)) {
                    systemProperties.store(writer, null);
                }
            }
        } catch (FileNotFoundException e) {
            // A FileNotFoundException passes through unchanged. Any other IOException, including
            // BACKUP_ERROR, is wrapped, so the caller sees the original as the cause.
            throw e;
        } catch (IOException exception) {
            throw new IOException(exception);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Deletes any old backup before copying because Files.copy has no replace option here. Any
     * failure, including a missing source, becomes IOException("BACKUP_ERROR"), and the original
     * exception is not attached.
     */
    private void backupSystemIni() throws IOException {
        File source = new File(PropertiesUtil.systemIniPath);
        File dest = new File(systemIniBackupPath);
        try {
            if (dest.exists()) {
                dest.delete();
            }
            Files.copy(source.toPath(), dest.toPath());
        } catch (Exception e) {
            LOGGER.error(" back up  is failed");
            throw new IOException(backupErrorCode);

        }
    }


    /**
     * For a null or empty value, the default is stored in memory and returned, and the next
     * saveProperties writes it to disk. A whitespace-only value such as "  " is not empty, so it
     * is returned as it is.
     */
    public String getSystemPropertyOrDefault(String key, String defaultValue) {
        String propertyVal = systemProperties.getProperty(key);
        if (propertyVal == null || propertyVal.isEmpty()) {
            LOGGER.warn("Property key {} didnt found instead dafault Value {} set", key, defaultValue);
            systemProperties.setProperty(key, defaultValue);
            return defaultValue;
        }
        return propertyVal;
    }

    /**
     * Same defaulting as getSystemPropertyOrDefault. A value that is not a number, such as "abc",
     * makes parseInt throw NumberFormatException.
     */
    public Integer getIntegerPropertyOrDefault(String key, Integer defaultValue) {
        String propertyVal = systemProperties.getProperty(key);
        if (propertyVal == null || propertyVal.isEmpty()) {
            LOGGER.warn("Property key {} didnt found instead dafault Value {} set", key, defaultValue);
            systemProperties.setProperty(key, defaultValue + "");
            return defaultValue;
        }
        return Integer.parseInt(propertyVal);
    }
    /**
     * The key is spelled as shown. An absent key stores and returns "82", and a non-numeric value
     * throws NumberFormatException.
     */
    public static int getIOMaxPacketSize() {
    	return Integer.parseInt(PropertiesUtil.getInstance().getSystemPropertyOrDefault("stream.max_packet_lenght", String.valueOf(MAX_PACKET_LENGTH_82))); 
    }
    /**
     * parseBoolean gives true only for "true" in any letter case; any other value gives false.
     */
    public static boolean isIODeviceReadOnly() {
        return Boolean.parseBoolean(PropertiesUtil.getInstance().getSystemPropertyOrDefault("dcd.newio.readonly", "false"));
    }

    public String getOperatingSystem() {
        return this.getSystemPropertyOrDefault("meta.os", LINUX_OS);
    }

    /**
     * A missing or blank panel.thema keeps MEDIUM; otherwise the text is passed to
     * PanelThemaEnum.fromText.
     */
    public static PanelThemaEnum getPanelThema() {
        PanelThemaEnum thema = PanelThemaEnum.MEDIUM;
        String pnlThema = PropertiesUtil.getInstance().getSystemProperty("panel.thema");
        if (!StringUtils.isAllBlank(pnlThema)) {
            thema = PanelThemaEnum.fromText(pnlThema);
        }
        return thema;
    }

    /**
     * A blank or missing name falls back to "HSC1". Unlike getSystemPropertyOrDefault, the
     * fallback is not stored in the map.
     */
    public String getHSC1Name() {
        String hscName = this.getSystemProperty("panel.hsc1Name");
        if (StringUtils.isAllBlank(hscName)) {
            hscName = "HSC1";
        }
        return String.valueOf(hscName);
    }

    public String getHSC2Name() {
        String hscName = this.getSystemProperty("panel.hsc2Name");
        if (StringUtils.isAllBlank(hscName)) {
            hscName = "HSC2";
        }
        return String.valueOf(hscName);
    }

    public String getHSC3Name() {
        String hscName = this.getSystemProperty("panel.hsc3Name");
        if (StringUtils.isAllBlank(hscName)) {
            hscName = "HSC3";
        }
        return String.valueOf(hscName);
    }

    public String getHSC4Name() {
        String hscName = this.getSystemProperty("panel.hsc4Name");
        if (StringUtils.isAllBlank(hscName)) {
            hscName = "HSC4";
        }
        return String.valueOf(hscName);
    }

    /**
     * A blank or missing value gives IIOT. Any other value, including one not listed such as
     * GENERIC, comes back unchanged.
     */
    public String getDevice() {
        String device = this.getSystemProperty("panel.device");
        if (StringUtils.isAllBlank(device)) {
            device = DEVICE_SOURCE_IIOT;
        } else if (device.equals(DEVICE_SOURCE_MODBUS)) {
            return device;
        } else if (device.equals(DEVICE_SOURCE_MULTIPLE_IIOT)) {
            return device;
        } else if (device.equals(DEVICE_SOURCE_KAFKA)) {
            return device;
        } else if (device.equals(DEVICE_SOURCE_OPC)) {
            return device;
        } else if (device.equals(DEVICE_SOURCE_MQTT)) {
            return device;
        }
        return device;
    }

    /**
     * Falls back to settings.workstationId when panelId is blank. If both are missing,
     * parseInt(null) throws NumberFormatException.
     */
    public Integer getPanelId() {
        String panelId = this.getSystemProperty("settings.panelId");
        if (StringUtils.isAllBlank(panelId)) {
            panelId = this.getSystemProperty("settings.workstationId");
        }
        return Integer.parseInt(panelId);
    }

    /**
     * An absent key stores and returns the AppConstants default of 9002.
     */
    public int getTcpPort() {
        return this.getIntegerPropertyOrDefault("settings.tcpPort", Integer.valueOf(AppConstants.DEFAULT_TCP_PORT));
    }

    /**
     * Returns null when the key is absent. An unresolvable name is rethrown unchecked as
     * RuntimeException.
     */
    public InetAddress getServerBindIpAddress() {
        String bindAddr = this.getSystemProperty("settings.bindAddress");
        if (bindAddr != null) {
            try {
                return InetAddress.getByName(bindAddr);
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Overwrites the stored address with the one NetworkUtils finds whenever they differ, and
     * saves to disk. Save errors are only logged, and the new address is still returned. If no
     * local address is found, the stored value is returned, and that may be null.
     */
    public String getPanelIpAddress() {
        String panelIpAddress = this.getSystemProperty("settings.panelIpAddress");
        InetAddress ipAddress = null;
        try {
            ipAddress = NetworkUtils.findLocalAddress(true, false);
            if (ipAddress != null) {
                // The blank check comes first, so equals is never called on a null stored value.
                if (StringUtils.isAllBlank(panelIpAddress) || !panelIpAddress.equals(ipAddress.getHostAddress())) {
                    panelIpAddress = ipAddress.getHostAddress();
                    this.setSystemProperty("settings.panelIpAddress", panelIpAddress);
                    // saveProperties writes nothing when the map holds 10 or fewer entries, so the
                    // change may stay in memory only.
                    this.saveProperties();
                }
            }
        } catch (IOException e) {
            LOGGER.error("getPanelIpAddress error while saving settings", e);
        }
        return panelIpAddress;
    }

    /**
     * Each print getter stores its default on first use and throws NumberFormatException for a
     * non-numeric value.
     */
    public double getPrintWidth() {
        return Double.parseDouble(getSystemPropertyOrDefault("print-width", "170.1"));
    }

    public double getPrintHeight() {
        return Double.parseDouble(getSystemPropertyOrDefault("print-height", "311.85"));
    }

    public double getPrintXMargin() {
        return Double.parseDouble(getSystemPropertyOrDefault("print-x-margin", "5.67"));
    }

    public double getPrintYMargin() {
        return Double.parseDouble(getSystemPropertyOrDefault("print-y-margin", "5.67"));
    }

    public double getPrintBottomMargin() {
        return Double.parseDouble(getSystemPropertyOrDefault("bottomMargin", "28.35"));
    }

    public boolean isAccessEnable() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("accessData", "false"));
    }

    public boolean isPalletLogWeightSensorAccessEnable() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("palletLogWeightSensorAccessEnable", "false"));
    }

    public boolean isPalletLogWeightSensorAccessEnableTest() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("palletLogWeightSensorAccessEnableTest", "false"));
    }

    public int getWebSocketMessageTimer() {
        return this.getIntegerPropertyOrDefault("websocket.messageTimer", Integer.valueOf(AppConstants.WEB_SOCKET_MESSAGE_TIMER));
    }

    public int getWebSocketMessageTimerForWeb() {
        return this.getIntegerPropertyOrDefault("websocket.messageTimer.web", Integer.valueOf(AppConstants.WEB_SOCKET_MESSAGE_TIMER_WEB));
    }

    public int getWebSocketMessageTimerForManuel() {
        return this.getIntegerPropertyOrDefault("websocket.messageTimer.manuel", Integer.valueOf(AppConstants.WEB_SOCKET_MESSAGE_MANUEL_WORKSTATION_TIMER));
    }

    public int getWebSocketMessageTimerForEquipment() {
        return this.getIntegerPropertyOrDefault("websocket.messageTimer.equipment", Integer.valueOf(AppConstants.WEB_SOCKET_EQUIPMENT_DATA_MESSAGE_TIMER));
    }

    public int getEnergyConsumptionSaveTimer() {
        return this.getIntegerPropertyOrDefault("energy.consumption.save.timer.min", Integer.valueOf(AppConstants.POWER_CONSUMPTION_TIMER));
    }

    /**
     * A blank value returns false without storing a default, unlike the getters built on
     * getSystemPropertyOrDefault.
     */
    public boolean isFilterAllJob() {
        String filterAllJob = this.getSystemProperty("job.filter.all");
        if (StringUtils.isAllBlank(filterAllJob)) {
            return false;
        }

        return Boolean.parseBoolean(filterAllJob);
    }

    /**
     * The default "0" is stored as a string and parsed to 0.0.
     */
    public double getCycleTimeoutPercentage() {
        return Double.parseDouble(getSystemPropertyOrDefault("job.cycle.timeout.percentage", "0"));
    }

    public boolean isPrintAutomatically() {
        String printPallet = this.getSystemProperty("print.pallet.automatic");
        if (StringUtils.isAllBlank(printPallet)) {
            return false;
        }

        return Boolean.parseBoolean(printPallet);
    }

    public boolean isPrintTemplatePallet() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("print.template.pallet", "false"));
    }

    public boolean isPrintTemplatePalletLog() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("print.template.pallet.log", "false"));
    }

    public boolean isAutomaticBarcodeScan() {
        String autoBarcodeScan = this.getSystemProperty("job.filter.automatic.barcode.scan");
        if (StringUtils.isAllBlank(autoBarcodeScan)) {
            return false;
        }

        return Boolean.parseBoolean(autoBarcodeScan);
    }

    public boolean isIotDeviceVersionLegacy() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("iot.device.version.legacy", "false"));
    }

    public static String getRemoteIniUrl() {
        return systemIniPath;
    }

    /**
     * Affects later saves only, because the ini was already read when the instance was built.
     */
    public static void setRemoteIniUrl(String remoteIniUrl) {
        systemIniPath = remoteIniUrl;
    }

    public boolean isFakeAnomalyCreationEnabled() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("sensor.data.create.fake.anomaly", "false"));
    }

    public boolean isMasterControlValidForConfirmAll() {
        // Unlike most boolean flags here, this one defaults to true.
        return Boolean.parseBoolean(getSystemPropertyOrDefault("panel.master.control.for.confirm.all", "true"));
    }

    /*
        Defaults to false; enabled by setting "panel.button.save.consumption.for.all.components=true" in the remote ini.
     */
    public boolean isSaveConsumptionForAllComponentsActive() {
        return Boolean.parseBoolean(getSystemPropertyOrDefault("panel.button.save.consumption.for.all.components", "false"));
    }

    /**
     * Absent keys store and return the AppConstants tolerances: 10000 here, and 5000 for the PLC
     * and malfunction getters below.
     */
    public int getInputStopSignalTolerance() {
        return this.getIntegerPropertyOrDefault("workstation.iiot.input.stop.signal.tolerance", Integer.valueOf(AppConstants.TOLERANCE_OF_INPUT_STOP_SIGNAL));
    }

    public int getPLCStopSignalTolerance() {
        return this.getIntegerPropertyOrDefault("workstation.iiot.plc.stop.signal.tolerance", Integer.valueOf(AppConstants.TOLERANCE_OF_PLC_STOP_SIGNAL));
    }

    public int getInputMalfunctionSignalTolerance() {
        return this.getIntegerPropertyOrDefault("workstation.iiot.malfunction.signal.tolerance", Integer.valueOf(AppConstants.TOLERANCE_OF_INPUT_MALFUNCTION_SIGNAL));
    }
}
