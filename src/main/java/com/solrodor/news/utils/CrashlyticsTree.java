/*
 * Timber tree that forwards warnings, info and errors to Crashlytics and drops verbose and debug
 * logs. Errors and asserts are recorded as non-fatal exceptions, with priority, tag and message
 * set as custom keys. Info and warnings go to logcat and also into the Crashlytics log.
 */
package com.solrodor.news.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.reactivex.exceptions.Exceptions;

import timber.log.Timber;

/**
 * Logger subclass that sends info, warning and error logs to crashlytics
 */
public class CrashlyticsTree extends Timber.Tree
{

    private void reportError( int priority, String tag, String message, Throwable throwable )
    {
        if ( !Fabric.isInitialized() )
        {
            // Before Fabric is set up, an error rethrows its throwable instead of being reported.
            throw Exceptions.propagate( throwable );
        }
        Crashlytics.setInt( "priority", priority );
        Crashlytics.setString( "tag", tag );
        Crashlytics.setString( "message", message );

        if ( throwable == null )
        {
            Log.println( priority, tag, message );
            // With no throwable, a new Exception carrying the formatted message is logged, so the
            // event still appears as a non-fatal.
            Crashlytics.logException( new Exception( LogMessageFormatter.format( priority, tag, message ) ) );
        }
        else
        {
            throwable.printStackTrace();
            Crashlytics.logException( throwable );
        }
    }

    @Override
    protected void log( int priority, String tag, String message, Throwable throwable )
    {
        if ( priority <= Log.DEBUG )
        {
            return;
        }
        if ( priority == Log.ERROR || priority == Log.ASSERT )
        {
            reportError( priority, tag, message, throwable );
        }
        else if ( priority == Log.WARN || priority == Log.INFO )
        {
            logToCrashlytics( priority, tag, message );
        }
    }

    private void logToCrashlytics( int priority, String tag, String message )
    {
        Log.println( priority, tag, message );
        if ( !Fabric.isInitialized() )
        {
            return;
        }
        Crashlytics.log( priority, tag, message );
    }

}
