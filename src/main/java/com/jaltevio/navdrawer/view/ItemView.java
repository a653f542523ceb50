/*
 * Builds a single-line tappable drawer row in code: it inflates drawer_list_button into itself,
 * takes full width and the drawer item height, pads both sides and uses the theme's selectable
 * background. configure runs before findViews because the title view exists only after inflation;
 * bind then just sets the title text.
 */
package com.jaltevio.navdrawer.view;

import com.jaltevio.navdrawer.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;


public class ItemView extends LinearLayout {

	private TextView titleView;

	public ItemView(Context context) {
		// getContext() returns this theme wrapper, so the inflation and the background attribute
		// lookup below both resolve through DrawerSelectableItemTheme.
		super(new ContextThemeWrapper(context, R.style.DrawerSelectableItemTheme));
		configure();
		findViews();
	}

	private void configure() {
		LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_button, this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.drawer_item_height));
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);

		int padding = getResources().getDimensionPixelSize(R.dimen.drawer_item_side_margin);
		setPadding(padding, 0, padding, 0);

		TypedValue outValue = new TypedValue();
		// Passing true resolves references, so resourceId holds the drawable to use as the
		// background.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		setBackgroundResource(outValue.resourceId);
	}

	private void setTitle(String title) {
		titleView.setText(title);
	}

	public void bind(String title) {
		setTitle(title);
	}

	private void findViews() {
		titleView = findViewById(R.id.item_title);
	}
}
