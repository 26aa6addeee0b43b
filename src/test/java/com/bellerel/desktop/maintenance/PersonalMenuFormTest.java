/*
 * Checks that PersonalMenuForm.refresh fills allModel with every employee stored in tbl_employees
 * and existingModel with those in AppContext's employee list. The table is reset to employees 7
 * and 8, and only employee 8 is put in that list. After refresh, the test polls both models on the
 * event thread until the stored employees appear.
 */
package com.bellerel.desktop.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.ConnectionProvider;
import com.bellerel.desktop.locale.LocaleManager;
import com.bellerel.desktop.model.EmployeeRecord;
import com.bellerel.dto.employee.PanelEmployeeDto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Runs against the MariaDB of conf/system.ini as .ci/run sets it up; needs a display (xvfb).
 */
class PersonalMenuFormTest {

    @Test
    void refreshListsTheStoredEmployeesAndTheWorkingOnes() throws Exception {
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf/system.ini"),
                "db.url=jdbc\\:mariadb\\://localhost\\:3306/mes\ndb.username=mes\ndb.password=mes\n");
        AppContext.getInstance().setDbConnection(true);
        try (Connection con = ConnectionProvider.getConnection(); Statement stm = con.createStatement()) {
            // The table is emptied first, so only the two inserted employees can be listed.
            stm.execute("DELETE FROM tbl_employees");
            stm.execute("INSERT INTO tbl_employees (employee_id, first_name, last_name) VALUES (7, 'Ada', 'Lovelace'), (8, 'Alan', 'Turing')");
        }
        PanelEmployeeDto working = new PanelEmployeeDto();
        working.setEmployeeId(8);
        working.setFirstName("Alan");
        working.setLastName("Turing");
        // Only employee 8 is in the context's list, the working one.
        AppContext.getInstance().setEmployeeList(List.of(working));

        PersonalMenuForm form = new PersonalMenuForm(null, null, LocaleManager.getInstance());
        form.refresh();
        // Renders rows as "id lastName" joined by ", ", for example "7 Lovelace, 8 Turing".
        Function<List<EmployeeRecord>, String> names = rows -> rows.stream()
                .map(e -> e.getEmployeeId() + " " + e.getLastName()).collect(Collectors.joining(", "));
        String[] shown = new String[2];
        // Polls up to 100 times, 100 ms apart, until allModel shows both stored employees; the
        // models are read inside invokeAndWait, on the event thread.
        for (int i = 0; i < 100 && !"7 Lovelace, 8 Turing".equals(shown[0]); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                shown[0] = names.apply(form.allModel.getObjectRows());
                shown[1] = names.apply(form.existingModel.getObjectRows());
            });
        }
        assertEquals("7 Lovelace, 8 Turing", shown[0]);
        assertEquals("8 Turing", shown[1]);
    }
}
