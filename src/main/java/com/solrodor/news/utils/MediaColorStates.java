/*
 * Supplies two colour state lists built from the toolbar media colour. Each is created once and
 * then reused from a static field, so the colour resolved from the first context stays for later
 * callers.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.walesonline.R;

public class MediaColorStates
{
	private static ColorStateList disabledColorStates;
	private static ColorStateList checkedColorStates;

	public static ColorStateList disabledColorStateList( Context context )
	{
		if ( disabledColorStates == null )
		{
			disabledColorStates = createDisabledColorStates( context );
		}
		return disabledColorStates;
	}

	public static ColorStateList checkedColorStateList( Context context )
	{
		if ( checkedColorStates == null )
		{
			checkedColorStates = createCheckedColorStates( context );
		}
		return checkedColorStates;
	}

	private static ColorStateList createCheckedColorStates(Context context)
	{
		final int toolbarMediaColor = ContextCompat.getColor( context, R.color.toolbar_media_color );
		final int uncheckedMediaColor
				= Color.argb( 170, Color.red( toolbarMediaColor ), Color.green( toolbarMediaColor ), Color.blue( toolbarMediaColor ) );
		// State sets are matched in order and the empty set matches anything, so it must come
		// last. Checked views get the full colour; all others get alpha 170 of 255.
		return new ColorStateList( new int[][]{
				new int[]{ android.R.attr.state_checked },
				new int[]{ }
		}, new int[]{ toolbarMediaColor, uncheckedMediaColor } );
	}

	private static ColorStateList createDisabledColorStates( Context context )
	{
		final int toolbarMediaColor = ContextCompat.getColor( context, R.color.toolbar_media_color );
		final int disabledMediaColor
				= Color.argb( 127, Color.red( toolbarMediaColor ), Color.green( toolbarMediaColor ), Color.blue( toolbarMediaColor ) );
		// A negative attribute matches when the state is absent, so views that are not enabled get
		// alpha 127 and enabled ones get the full colour.
		return new ColorStateList( new int[][]{
				new int[]{ -android.R.attr.state_enabled },
				new int[]{ }
		}, new int[]{ disabledMediaColor, toolbarMediaColor } );
	}

}
