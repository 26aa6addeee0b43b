package com.bellerel.desktop.config;

/**
 * Common part of the panel's DAOs.
 */
public class BaseRepository {

    /**
     * Builds a paged SELECT from the column list onwards ("SELECT" is prepended) and the ORDER BY
     * clause. The offset and size are written as numbers, so the statement's own parameters keep
     * their indexes.
     */
    protected String addPaging(String sqlWithoutSelect, String orderBy, int start, int size) {
        return "SELECT" + sqlWithoutSelect + orderBy + " LIMIT " + size + " OFFSET " + start;
    }
}
