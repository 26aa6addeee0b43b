package com.bellerel.desktop.service2;

import backend.BackendStandIn;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the backend stand-in on a free port, seeded from stubs/backend/backend-seed.json, and
 * writes conf/system.ini with its address as host (call it before the first service is built).
 */
public final class StandIn {

    static final Path SEED = Path.of(System.getProperty("basedir", "../..")).resolve("stubs/backend/backend-seed.json");

    private StandIn() {
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn standIn = BackendStandIn.start(0, SEED);
        Files.createDirectories(Path.of("conf"));
        Files.writeString(Path.of("conf/system.ini"), "host=http\\://localhost\\:" + standIn.port()
                + "/\nhealth.jitter.max.ms=0\nsettings.workstationId=1\npanel.language=EN\n");
        return standIn;
    }
}
