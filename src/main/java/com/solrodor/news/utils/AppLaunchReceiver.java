/*
 * Listens for a clean-database broadcast, wipes the stored articles and restarts the UI at the
 * splash screen. Every received action is logged, but only the one exact action string triggers
 * work. For that action the receiver builds its own article helper from a fresh database helper,
 * the flavor's alternate image sizes and a default JSON adapter, deletes everything, then starts
 * the splash activity in a new task.
 */
package com.solrodor.news.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperImpl;
import com.solrodor.library.utils.RemoteImageAlternatesUtil;
import com.solrodor.news.ui.splash.SplashActivity;
import com.squareup.moshi.Moshi;

import timber.log.Timber;

/**
 * Broadcast Receiver for doing start of App start action
 */
public class AppLaunchReceiver extends BroadcastReceiver
{

	private final ObjectGraph objectGraph;

	public AppLaunchReceiver()
	{
		objectGraph = new ObjectGraph();
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();
		Timber.d( "OnReceive: %s", action );
		if ( "com.solrodor.news.CLEAN_DATABASE_ACTION".equals( action ) )
		{
			MirrorDatabaseHelper databaseHelper = new MirrorDatabaseHelper( context );
			FlavorConfig flavorConfig = objectGraph.get( FlavorConfig.class );
			RemoteImageAlternatesUtil remoteImageUtil = RemoteImageAlternatesUtil.create( context, flavorConfig.getAlternateImageSizes() );
			ArticleHelperImpl articleHelperImpl
					= new ArticleHelperImpl( databaseHelper, remoteImageUtil, new Moshi.Builder().build() );
			articleHelperImpl.deleteAll();
			// launch splash activity
			Intent launchIntent = new Intent( context, SplashActivity.class );
			// A receiver context is not an Activity, so starting an activity from it needs the
			// new-task flag.
			launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			context.startActivity( launchIntent );
			setResultCode( 1 );

		}
	}
}
