package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* Utility methods for working with an Android SQLite database.
 */
public class DbUtil {


    /**
     * Remove a column from an existing table. Note that this will drop/recreate the table.
     */
    public static void dropColumnAndRecreateTable(SQLiteDatabase db, String createTableSql,
                                                  String tableName, String[] columnsToRemove)
            throws SQLException {
        // removeAll returns false when none of the columns exist, so the table is left as is.
        List<String> updatedTableColumns = getTableColumns(db, tableName);
        if (!updatedTableColumns.removeAll(Arrays.asList(columnsToRemove)))
        {
            return; // nothing to do...
        }

        // The surviving column names are used on both sides of the copy, so createTableSql must
        // still declare each of them.
        String columnNames = TextUtils.join(",", updatedTableColumns);
        // Renaming first frees the name for createTableSql; these steps are not in a transaction
        // here, so a failure part way leaves the _old table behind.
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");

        // Creating the table on its new format (no redundant columns)
        db.execSQL(createTableSql);

        // Populating the table with the data
        db.execSQL("INSERT INTO " + tableName + "(" + columnNames + ") SELECT "
                + columnNames + " FROM " + tableName + "_old;");
        db.execSQL("DROP TABLE " + tableName + "_old;");
    }

    /**
     * Get a list of columns for an existing table.
     */
    public static List<String> getTableColumns(SQLiteDatabase db, String tableName)
            throws SQLException {
        ArrayList<String> ar = new ArrayList<>();
        Cursor c = db.rawQuery("pragma table_info(" + tableName + ");", null);
        while (c.moveToNext()) {
            ar.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();

        return ar;
    }
}
