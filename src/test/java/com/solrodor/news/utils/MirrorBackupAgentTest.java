package com.solrodor.news.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;

import com.solrodor.news.MirrorApp;
import com.solrodor.news.bookmarks.data.BookmarksDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's backup agent hands the bookmarks database file to the backup. The framework's
 * file helper resolves each file it is given under the app's files folder and passes the result on
 * to the native writer (a no-op here), so the test checks the file it resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorBackupAgentTest {

    @Test
    @SuppressWarnings("unchecked")
    public void backsUpTheBookmarksDatabaseFile() throws Exception {
        MirrorApp app = (MirrorApp) RuntimeEnvironment.getApplication();
        app.getSetupCompletable().blockingAwait();
        BookmarksDatabase.getOrCreate(app).getOpenHelper().getWritableDatabase();
        File database = app.getDatabasePath("bookmarks.db");
        assertTrue(database.exists());

        Class<? extends BackupAgentHelper> agentClass =
                (Class<? extends BackupAgentHelper>) Class.forName(app.getApplicationInfo().backupAgentName);
        BackupAgentHelper agent = Robolectric.buildBackupAgent(agentClass).create().get();
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        FileBackupHelper helper = (FileBackupHelper) helpers.get("BOOKMARK_DATABASE");
        String[] files = ReflectionHelpers.getField(helper, "mFiles");
        File filesDir = ReflectionHelpers.getField(helper, "mFilesDir");

        assertEquals(1, files.length);
        assertEquals(database.getCanonicalFile(), new File(filesDir, files[0]).getCanonicalFile());
    }
}
