package com.bellerel.desktop.config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * JDBC connections to the MES database (MariaDB or MySQL), from db.url, db.username and
 * db.password in system.ini. Each call opens a new connection in autocommit mode; the caller
 * closes it.
 */
public final class ConnectionProvider {

    private ConnectionProvider() {
    }

    public static Connection getConnection() throws SQLException {
        PropertiesUtil settings = PropertiesUtil.getInstance();
        return DriverManager.getConnection(settings.getSystemProperty("db.url"),
                settings.getSystemProperty("db.username"), settings.getSystemProperty("db.password"));
    }
}
