/*
 * Saves keys through the three key dialogs: OpcKeySettingDialog2 for OPC, OpcKeySettingDialog for
 * Modbus and MqttSettingDialog for MQTT. It then checks the rows they leave in
 * tbl_opc_key_settings. For each save, the test opens a dialog, polls until it shows, fills its
 * private components through TestPanel.field and clicks Save. It then reads the text of the
 * "Message" dialog that follows. Before each test, conf/system.ini is written, the key table is
 * emptied and workstation 1 is registered, so a test sees only the keys it saved. Edits reopen
 * each dialog with a stored key and change only its description.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.TestPanel;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.joborderhourlyplan.WorkstationDao;
import com.bellerel.desktop.model.WorkStationDto2;
import com.bellerel.dto.opcKeySetting.OpcKeySettingDto;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Adds and edits a key from each protocol's dialog, as OpcSettingsDialog opens them. Runs against
 * the MariaDB of conf/system.ini as .ci/run sets it up; needs a display (xvfb).
 */
class KeySettingDialogsTest {

    /**
     * Polls every open window up to 100 times, 50 ms apart (about 5 seconds), and returns the
     * first one that matches and is showing; if none appears in that time it throws an
     * AssertionError.
     */
    private static JDialog showing(Predicate<Window> which) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (which.test(window) && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such dialog");
    }

    /**
     * Opens the dialog (its constructor shows it), fills it on the event thread, presses Save and
     * returns the message shown, closing it.
     */
    private static String save(Runnable open, Class<?> type, Consumer<JDialog> fill) throws Exception {
        // The open is queued with invokeLater, which leaves the test thread free to poll for the
        // dialog that the constructor shows.
        SwingUtilities.invokeLater(open);
        JDialog dialog = showing(type::isInstance);
        // The Save button is taken from the dialog's saveButton field.
        AbstractButton saveButton = TestPanel.field(dialog, "saveButton");
        SwingUtilities.invokeAndWait(() -> fill.accept(dialog));
        // The click is queued rather than awaited, so the test thread is not held while the
        // message dialog that the click opens is showing.
        SwingUtilities.invokeLater(saveButton::doClick);
        JDialog message = showing(w -> w instanceof JDialog && "Message".equals(((JDialog) w).getTitle()));
        // Strips HTML tags and every literal "null" from the gathered text, so a label such as
        // "<html>Node ID cannot be empty!</html>" compares as "Node ID cannot be empty!".
        String text = textOf(message.getContentPane()).replaceAll("<[^>]*>|null", "");
        SwingUtilities.invokeAndWait(message::dispose);
        // The key dialog is disposed only while it is still showing, so this closes it whether or
        // not Save already did.
        SwingUtilities.invokeAndWait(() -> {
            if (dialog.isShowing()) {
                dialog.dispose();
            }
        });
        return text;
    }

    /**
     * Collects, depth first and in component order, the texts of every JLabel and text component
     * under the container; other components that are not containers add nothing.
     */
    private static String textOf(java.awt.Container container) {
        StringBuilder text = new StringBuilder();
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                text.append(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                text.append(((JTextComponent) c).getText());
            } else if (c instanceof java.awt.Container) {
                text.append(textOf((java.awt.Container) c));
            }
        }
        return text.toString();
    }

    /** Fills the workstation choice as its popup does and picks workstation 1. */
    private static void workstation(JComboBox<?> combo) {
        // Each popup listener is called with a null event, as an opening popup would call it, so
        // the listeners fill the combo before index 1 is picked; this only works if they don't
        // read the event.
        for (javax.swing.event.PopupMenuListener listener : combo.getPopupMenuListeners()) {
            listener.popupMenuWillBecomeVisible(null);
        }
        combo.setSelectedIndex(1);
    }

    /**
     * Sets a component by its field name: a combo selects the value, a button such as a check box
     * takes a Boolean, and anything else is cast to a text component that takes a String.
     */
    private static void set(JDialog dialog, String name, Object value) {
        Object component = TestPanel.field(dialog, name);
        if (component instanceof JComboBox) {
            ((JComboBox<?>) component).setSelectedItem(value);
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).setSelected((Boolean) value);
        } else {
            ((JTextComponent) component).setText((String) value);
        }
    }

    /**
     * Reads msf_key, the given column and description of the first row whose flag column is 1,
     * formatted as "key value /description", or returns null when no row matches; for example the
     * saved OPC key gives "PRODUCED_GOOD_QUANTITY Counter /".
     */
    private static String row(String column, String flag) throws Exception {
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement();
             ResultSet rs = stm.executeQuery("SELECT msf_key, " + column + ", description FROM tbl_opc_key_settings WHERE " + flag + " = 1")) {
            return rs.next() ? rs.getString(1) + " " + rs.getString(2) + " /" + rs.getString(3) : null;
        }
    }

    /** Each test starts with the panel's database and workstation 1, and no keys. */
    @BeforeEach
    void emptyKeysOfWorkstation1() throws Exception {
        // The settings file is written before any connection is made; the colons are escaped as in
        // a properties file.
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf/system.ini"), "settings.panelId=1\n"
                + "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // All key rows are deleted, not just those of workstation 1, so row() can only find
            // keys saved in the running test.
            stm.execute("DELETE FROM tbl_opc_key_settings");
        }
        WorkStationDto2 workStation = new WorkStationDto2();
        workStation.setWorkStationId(1);
        // Registers workstation 1 in the static panelWorkStationList.
        AppContext.panelWorkStationList.put(1, workStation);
    }

    @Test
    void keysAreAddedAndEditedFromTheOpcModbusAndMqttDialogs() throws Exception {
        // OPC: an empty node id is refused, then the key is saved
        Consumer<JDialog> opc = d -> {
            set(d, "msfKeyCombo", "PRODUCED_GOOD_QUANTITY");
            set(d, "dataTypeCombo", "INTEGER");
            set(d, "nameSpaceIndexField", "2");
            set(d, "readCheckBox", true);
            workstation(TestPanel.field(d, "workstationCombo"));
        };
        // The first save leaves nodeIdArea empty and must be refused; the second reuses the same
        // filler and adds the node id "Counter".
        assertEquals("Node ID cannot be empty!", save(() -> new OpcKeySettingDialog2(null, true, null, false), OpcKeySettingDialog2.class, opc));
        assertEquals("Settings saved successfully!", save(() -> new OpcKeySettingDialog2(null, true, null, false), OpcKeySettingDialog2.class,
                opc.andThen(d -> set(d, "nodeIdArea", "Counter"))));
        // The stored OPC row holds the chosen key and node id, with an empty description.
        assertEquals("PRODUCED_GOOD_QUANTITY Counter /", row("opc_node_id", "for_opc"));

        assertEquals("Settings saved successfully!", save(() -> new OpcKeySettingDialog(null, true, null, false), OpcKeySettingDialog.class, d -> {
            set(d, "msfKeyBox", "CONFIRM_STOCK_TRANSFER");
            set(d, "dataTypeBox", "INTEGER");
            set(d, "registerStartField", "4");
            set(d, "registerEndField", "4");
            set(d, "readCheckBox", true);
            workstation(TestPanel.field(d, "workStationBox"));
        }));
        // For Modbus, the register start of 4 is what gets checked.
        assertEquals("CONFIRM_STOCK_TRANSFER 4 /", row("modbus_register_start", "for_modbus"));

        assertEquals("Settings saved successfully!", save(() -> new MqttSettingDialog(null, true, null, false), MqttSettingDialog.class, d -> {
            set(d, "msfKeyCombo", "PRINT_PALLET");
            set(d, "dataTypeCombo", "INTEGER");
            set(d, "topicNameField", "plant/ws_1/PRINT_PALLET");
            set(d, "readCheckBox", true);
            workstation(TestPanel.field(d, "workstationCombo"));
        }));
        assertEquals("PRINT_PALLET plant/ws_1/PRINT_PALLET /", row("mqtt_data_topic_name", "for_mqtt"));

        // Edits keep the stored key and change only what is typed.
        List<OpcKeySettingDto> keys = WorkstationDao.getInstance().getOpcKeySettingsByWorkstationId(1, null, null, null, null, null);
        for (OpcKeySettingDto key : keys) {
            // Each key's dialog is chosen by its flags: OPC is tested first, then Modbus, and
            // anything else opens the MQTT dialog; the final true opens it to edit the given key.
            Runnable open = key.getForOpc() ? () -> new OpcKeySettingDialog2(null, true, key, true)
                    : key.getForModbus() ? () -> new OpcKeySettingDialog(null, true, key, true)
                    : () -> new MqttSettingDialog(null, true, key, true);
            Class<?> type = key.getForOpc() ? OpcKeySettingDialog2.class : key.getForModbus() ? OpcKeySettingDialog.class : MqttSettingDialog.class;
            assertEquals("Settings saved successfully!", save(open, type, d -> set(d, "descriptionArea", "edited")));
        }
        // After the edits, each row keeps its key and value, and only the description has become
        // "edited".
        assertEquals("PRODUCED_GOOD_QUANTITY Counter /edited", row("opc_node_id", "for_opc"));
        assertEquals("CONFIRM_STOCK_TRANSFER 4 /edited", row("modbus_register_start", "for_modbus"));
        assertEquals("PRINT_PALLET plant/ws_1/PRINT_PALLET /edited", row("mqtt_data_topic_name", "for_mqtt"));
    }

    @Test
    void editingAnInactiveKeyKeepsItInactiveWithItsExpression() throws Exception {
        // The Modbus key here gets only a register start, along with the expression "x*2".
        assertEquals("Settings saved successfully!", save(() -> new OpcKeySettingDialog(null, true, null, false), OpcKeySettingDialog.class, d -> {
            set(d, "msfKeyBox", "CONFIRM_STOCK_TRANSFER");
            set(d, "dataTypeBox", "INTEGER");
            set(d, "registerStartField", "4");
            set(d, "readCheckBox", true);
            set(d, "expressionArea", "x*2");
            workstation(TestPanel.field(d, "workStationBox"));
        }));
        assertEquals("Settings saved successfully!", save(() -> new MqttSettingDialog(null, true, null, false), MqttSettingDialog.class, d -> {
            set(d, "msfKeyCombo", "PRINT_PALLET");
            set(d, "dataTypeCombo", "INTEGER");
            set(d, "topicNameField", "plant/ws_1/PRINT_PALLET");
            set(d, "readCheckBox", true);
            set(d, "expressionArea", "x*2");
            workstation(TestPanel.field(d, "workstationCombo"));
        }));

        // The keys are switched off as stored data, then edited from their dialogs.
        List<OpcKeySettingDto> keys = WorkstationDao.getInstance().getOpcKeySettingsByWorkstationId(1, null, null, null, null, null);
        // active is cleared in the database after the keys were read, and each read key is also
        // set inactive below, so the dialog opens on a key that matches its stored row.
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            stm.execute("UPDATE tbl_opc_key_settings SET active = 0");
        }
        for (OpcKeySettingDto key : keys) {
            key.setActive(false);
            // Only Modbus and MQTT keys exist in this test, so anything that is not Modbus opens
            // the MQTT dialog.
            Runnable open = key.getForModbus() ? () -> new OpcKeySettingDialog(null, true, key, true)
                    : () -> new MqttSettingDialog(null, true, key, true);
            Class<?> type = key.getForModbus() ? OpcKeySettingDialog.class : MqttSettingDialog.class;
            assertEquals("Settings saved successfully!", save(open, type, d -> set(d, "descriptionArea", "edited")));
        }
        // After the edits, both rows are still inactive and still hold their expression, next to
        // the new description.
        assertEquals("CONFIRM_STOCK_TRANSFER 0 /edited", row("active", "for_modbus"));
        assertEquals("CONFIRM_STOCK_TRANSFER x*2 /edited", row("expression", "for_modbus"));
        assertEquals("PRINT_PALLET 0 /edited", row("active", "for_mqtt"));
        assertEquals("PRINT_PALLET x*2 /edited", row("expression", "for_mqtt"));
    }
}
