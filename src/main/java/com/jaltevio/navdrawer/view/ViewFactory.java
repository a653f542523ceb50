/*
 * Static helpers that build standalone drawer views: an inflated account header and a separator
 * line made in code.
 */
package com.jaltevio.navdrawer.view;

import androidx.core.content.ContextCompat;

import com.jaltevio.navdrawer.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


public class ViewFactory {

	public static View inflateAccountHeader(Context context, ViewGroup parent) {
		// With attachToRoot false the inflated view is returned unattached; parent only supplies
		// the layout params, and the caller adds the view.
		return LayoutInflater.from(context).inflate(R.layout.drawer_list_header_account_item, parent, false);
	}

	/**
	 * The separator is full width, view_separator_height tall, pushed down by
	 * drawer_separator_margin_top, and filled with the value returned for separator_line_color.
	 */
	public static View createSeparator(Context context) {
		View separator = new View(context);
		Resources res = context.getResources();

		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.view_separator_height));
		layoutParams.setMargins(0, res.getDimensionPixelSize(R.dimen.drawer_separator_margin_top), 0, 0);
		separator.setLayoutParams(layoutParams);
		separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_line_color));

		return separator;
	}
}
