package com.lordador.coreutils.db.sqlite;

/** A query on one entity class with one where clause; the value is bound as a parameter. */
public class Selector {

    private final Class<?> entityType;
    private String where;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** op is an SQL comparison such as "=", "<" or "like". */
    public Selector where(String columnName, String op, Object value) {
        this.where = columnName + " " + op + " ?";
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return new String[]{String.valueOf(value)};
    }
}
