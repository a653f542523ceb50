/*
 * Holds SQL keyword and type fragments that the helpers concatenate into table definitions,
 * upgrade statements and where clauses.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import app.util.CommonUtils;

public interface Sql {

    /**
     * Most fragments are padded with spaces on both sides so they can be joined straight onto
     * names without fusing tokens. For example, column + EQUALS + QUESTION_MARK gives "parent_id =
     * ?" with extra spaces, which SQLite ignores.
     */
    public static final String AND = " AND ";
    public static final String OR = " OR ";
    public static final String EQUALS = " = ";
    public static final String IN = " IN ";
    public static final String NOT_IN = " NOT IN ";
    public static final String SELECT = " SELECT ";
    public static final String UPDATE = " UPDATE ";
    public static final String FROM = " FROM ";
    public static final String DELETE_FROM = " DELETE FROM ";
    public static final String WHERE = " WHERE ";
    public static final String ON = " ON ";
    public static final String INNER_JOIN = " INNER JOIN ";
    public static final String LIMIT = " LIMIT ";
    public static final String OFFSET = " OFFSET ";
    public static final String ORDER_BY = " ORDER BY ";
    public static final String ASC = " ASC ";
    public static final String DESC = " DESC ";
    public static final String ALTER_TABLE = " ALTER TABLE ";
    public static final String ADD_COLUMN = " ADD COLUMN ";
    public static final String SET = " SET ";
    public static final String LIKE = " LIKE ";
    public static final String NOT_EQ_QUESTION_MARK = " !=? ";
    public static final String EQ_QUESTION_MARK = " =? ";
    public static final String QUESTION_MARK = " ? ";
    public static final String EXCEPT = " EXCEPT ";

    /**
     * These start a statement, so they carry no leading space, and the table name follows directly
     * after the trailing space.
     */
    public static final String CREATE_TABLE = "CREATE TABLE ";
    public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    public static final String DROP_INDEX_IF_EXISTS = "DROP INDEX IF EXISTS ";

    public static final String INTEGER_TYPE = " INTEGER ";
    public static final String TEXT_TYPE = " TEXT ";
    /**
     * The default literals come from CommonUtils.toInt, so a column default matches how that
     * helper converts booleans when values are written.
     */
    public static final String DEFAULT_TRUE = " DEFAULT " + CommonUtils.toInt(true);
    public static final String DEFAULT_FALSE = " DEFAULT " + CommonUtils.toInt(false);
    public static final String DEFAULT_CURRENT_TIMESTAMP = " DEFAULT CURRENT_TIMESTAMP ";

    public static final String DATETIME_TYPE = " DATETIME ";
    public static final String PRIMARY_KEY_AUTOINCREMENT = " PRIMARY KEY AUTOINCREMENT ";
    public static final String UNIQUE = " UNIQUE ";
    public static final String ON_CONFLICT_REPLACE = " ON CONFLICT REPLACE ";


    /**
     * Plain int forms of the flag values, for comparing values read back from a cursor.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
}
