package com.solrodor.news.utils;

import android.app.backup.FileBackupHelper;
import android.content.Context;

/**
 * Backs up a database file by its absolute path under the app's database directory.
 */
public class DatabaseBackupHelper extends FileBackupHelper
{

	/**
	 * Constructor of BackupHelper.
	 *
	 * @param context Application Context.
	 * @param dbName  Simple name of database ( Like "database.db" ).
	 */
	public DatabaseBackupHelper( Context context, String dbName )
	{
		super( context, context.getDatabasePath( dbName ).getAbsolutePath() );
	}

}
