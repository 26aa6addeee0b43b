package com.bellerel.desktop.service;

import java.sql.Connection;

/**
 * One start-up step that works on the connection InitStepRunner hands it (which may be null when
 * the step needs none).
 */
@FunctionalInterface
public interface ConnectionAction {

    void run(Connection con) throws Exception;
}
