/*
 * Looks up employees by RFID card number against the backend started once for the class: a seeded
 * card returns employee E001, and an unknown card returns null.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import backend.BackendStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EmployeeFinderTest {

    /**
     * Shared by the class; started before all its tests and stopped after them.
     */
    static BackendStandIn standIn;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterAll
    static void stopStandIn() {
        standIn.stop();
    }

    @Test
    void aCardFindsItsOwnerAndAnUnknownCardNobody() throws Exception {
        assertEquals("E001", EmployeeFinder.getInstance().findByRfid("04A1B2C3").getEmployeeNo());
        assertNull(EmployeeFinder.getInstance().findByRfid("FFFFFFFF"));
    }
}
