/*
 * Backup agent that registers one file helper for the bookmarks database and lets the helper
 * framework do the backup and restore.
 */
package com.solrodor.news.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Backup Helper for save/restore the bookmarks database.
 */
public class MirrorBackupAgent extends BackupAgentHelper
{

	@Override
	public void onBackup( ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState ) throws IOException
	{
		super.onBackup( oldState, data, newState );
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		DatabaseBackupHelper databaseBackupHelper = new DatabaseBackupHelper( this, "bookmarks.db" );
		// Backup and restore pair data by this key, so it must stay the same for restores of
		// earlier backups to reach the helper.
		addHelper( "BOOKMARK_DATABASE", databaseBackupHelper );
	}

	@Override
	public void onRestore( BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState ) throws IOException
	{
		super.onRestore( data, appVersionCode, newState );
	}
}
