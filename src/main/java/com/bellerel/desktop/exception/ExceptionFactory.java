package com.bellerel.desktop.exception;

import com.bellerel.desktop.config.AppContext;

import java.sql.SQLException;

/**
 * Builds the exceptions the DAOs throw.
 */
public final class ExceptionFactory {

    private static ExceptionFactory instance;

    private ExceptionFactory() {
    }

    public static synchronized ExceptionFactory getInstance() {
        if (instance == null) {
            instance = new ExceptionFactory();
        }
        return instance;
    }

    /**
     * Thrown when a DAO is called while AppContext reports no database connection; SQL state
     * 08003 is "connection does not exist".
     */
    public SQLException dbNotConnectedException() {
        return new SQLException(AppContext.translate("DB_NOT_CONNECTED"), "08003");
    }
}
