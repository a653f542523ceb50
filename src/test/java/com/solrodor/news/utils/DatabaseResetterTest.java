package com.solrodor.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.utils.TextScaler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseResetterTest {

    /** The preference the reset version is kept in. */
    private static final class Prefs implements TextScaler {
        int databaseVersion;

        @Override public String getTextSize() { return "medium"; }
        @Override public int getScale() { return 100; }
        @Override public int getDatabaseVersion() { return databaseVersion; }
        @Override public void setDatabaseVersion(int version) { databaseVersion = version; }
    }

    private static void createDatabase(Context context) {
        MirrorDatabaseHelper helper = new MirrorDatabaseHelper(context);
        helper.getWritableDatabase();
        helper.close();
    }

    @Test
    public void clearsTheDatabaseOnceForThisVersion() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs prefs = new Prefs();
        createDatabase(context);

        DatabaseResetter.create(context, prefs).reset();

        assertFalse(MirrorDatabaseHelper.isDbExist(context));
        assertEquals(232, prefs.getDatabaseVersion());

        createDatabase(context);
        DatabaseResetter.create(context, prefs).reset();

        assertTrue(MirrorDatabaseHelper.isDbExist(context));
    }
}
