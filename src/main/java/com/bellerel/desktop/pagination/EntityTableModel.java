package com.bellerel.desktop.pagination;

import com.bellerel.desktop.config.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ClassUtils;

/**
 * An {@link ObjectTableModel} whose columns are the instance fields of a class, in the order the
 * class declares them (superclass fields first). A header is the translated field name, and the
 * field name is also the column's backend sort name.
 */
public class EntityTableModel<T> extends ObjectTableModel<T> {

    private final List<Field> fields = new ArrayList<>();

    public EntityTableModel(Class<T> type) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    @Override
    public Object getColumnValue(T row, int columnIndex) {
        try {
            return fields.get(columnIndex).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getColumnCount() {
        return fields.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return AppContext.translate(fields.get(columnIndex).getName());
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return ClassUtils.primitiveToWrapper(fields.get(columnIndex).getType());
    }

    @Override
    public String getDbColumnName(int columnIndex) {
        return fields.get(columnIndex).getName();
    }
}
