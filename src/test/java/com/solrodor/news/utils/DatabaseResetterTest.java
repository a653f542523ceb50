/*
 * Robolectric test that DatabaseResetter deletes the app database when the stored database version
 * is 231 and, once that version becomes 232, leaves a newly created database in place.
 * createDatabase makes the file exist by opening and closing a MirrorDatabaseHelper. The test
 * waits for the app's set-up before it takes the preferences from the app's object graph.
 */
package com.solrodor.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.utils.LibraryPreferences;
import com.solrodor.news.MirrorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseResetterTest {

    private static void createDatabase(Context context) {
        MirrorDatabaseHelper helper = new MirrorDatabaseHelper(context);
        // Opening the database for writing creates its file; the helper is closed right after.
        helper.getWritableDatabase();
        helper.close();
    }

    @Test
    public void clearsTheDatabaseOnceForThisVersion() {
        Context context = RuntimeEnvironment.getApplication();
        ((MirrorApp) context).getSetupCompletable().blockingAwait();
        // The preferences MirrorApp builds, as an install from before this reset left them.
        LibraryPreferences prefs = ((MirrorApp) context).getObjectGraph().get(LibraryPreferences.class);
        // 231 is the version stored before the reset, one below the 232 checked afterwards.
        prefs.setDatabaseVersion(231);
        createDatabase(context);

        DatabaseResetter.create(context, prefs).reset();

        assertFalse(MirrorDatabaseHelper.isDbExist(context));
        // A new LibraryPreferences reads what was stored, so this proves the 232 was saved and not
        // only held in prefs.
        assertEquals(232, new LibraryPreferences(context).getDatabaseVersion());

        createDatabase(context);
        // With 232 now stored, a second reset must keep the database that was just created.
        DatabaseResetter.create(context, prefs).reset();

        assertTrue(MirrorDatabaseHelper.isDbExist(context));
    }
}
