package com.solrodor.news.utils;

import android.app.backup.FileBackupHelper;
import android.content.Context;

/**
 * Backs up a database file of the app's database directory, named by its path from the files
 * directory (the file helper resolves every name under that directory).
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
		super( context, "../databases/" + dbName );
	}

}
