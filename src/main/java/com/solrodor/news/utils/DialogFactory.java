/*
 * Builds two dialogs from layout resources: a bare progress dialog and an error dialog for an
 * unavailable article.
 */
package com.solrodor.news.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.walesonline.R;

public class DialogFactory
{
	public static Dialog createProgressDialog( Context context )
	{
		View progressView = View.inflate( context, R.layout.progress_dialog_view, null );
		Dialog progressDialog = new Dialog( context );
		// The title feature must be requested before setContentView, or the window rejects it.
		progressDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		// A transparent window background leaves only the inflated progress layout visible.
		progressDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		progressDialog.setContentView( progressView );
		// Back dismisses the progress dialog, but taps outside it do not.
		progressDialog.setCancelable( true );
		progressDialog.setCanceledOnTouchOutside( false );

		return progressDialog;
	}

	public static AlertDialog createNoArticleErrorDialog(Context context, DialogInterface.OnClickListener dialogOkClick) {
		View dialogContent = View.inflate( context, R.layout.dialog_no_article_available_error, null );
		AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder( context );
		errorDialogBuilder.setView( dialogContent )
				.setPositiveButton( R.string.article_error_push_ok, dialogOkClick )
				.setCancelable( false );
		AlertDialog dialog = errorDialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.WHITE ) );

		return dialog;
	}

}
