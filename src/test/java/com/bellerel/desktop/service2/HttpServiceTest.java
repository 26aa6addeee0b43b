/*
 * Tests HttpService's error reporting and health monitor against a backend started fresh for each
 * test. A missing pallet shows how a non-2xx answer reaches the caller. Stopping the backend
 * partway through shows the monitor's availability flag dropping.
 */
package com.bellerel.desktop.service2;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backend.BackendStandIn;

import java.util.function.BooleanSupplier;

import org.apache.http.client.ClientProtocolException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpServiceTest {

    /** HttpService keeps the host it was built with, so every test's stand-in takes the first one's port. */
    static int port;
    BackendStandIn standIn;

    @BeforeEach
    void startStandIn() throws Exception {
        // The first test starts on any free port and records it; later ones reuse that port with
        // the same seed.
        standIn = port == 0 ? StandIn.start() : BackendStandIn.start(port, StandIn.SEED);
        port = standIn.port();
    }

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    @Test
    void aNon2xxAnswerReachesTheCallerWithItsStatusAndMessage() {
        ClientProtocolException e = assertThrows(ClientProtocolException.class,
                () -> PalletWebService.getInstance().getPalletDetail(999));

        // Pallet 999 is not in the seed, so the answer is 404; the message joins status, reason
        // and backend message with <br/>.
        assertTrue(e.getMessage().startsWith("Unexpected response data: 404<br/>Error: Not Found<br/>Message: pallet"), e.getMessage());
    }

    @Test
    void healthMonitorSeesTheBackendUpThenDown() throws Exception {
        HttpService http = HttpService.getInstance();
        http.startHealthMonitor(0, 1);
        try {
            waitFor(http::isBackendAvailable);
            standIn.stop();
            waitFor(() -> !http.isBackendAvailable());
        } finally {
            // Stopped in finally so the monitor does not outlive a failed wait.
            http.stopHealthMonitor();
        }
    }

    /**
     * Checks the condition every 100 ms for up to 10 s, then asserts it once more so a timeout
     * fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
