/*
 * Builds a two-line drawer row in code: it inflates drawer_list_label into itself, takes full
 * width and the drawer item height, and pads both sides. Unlike ItemView it sets no selectable
 * background. Title and description views are looked up once after inflation and reused on every
 * bind.
 */
package com.jaltevio.navdrawer.view;

import com.jaltevio.navdrawer.R;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;


public class ToggleRowView extends LinearLayout {

	private TextView titleView;
	private TextView descriptionView;

	public ToggleRowView(Context context) {
		super(new ContextThemeWrapper(context, R.style.DrawerSelectableItemTheme));
		configure();
		// Must follow configure: the title and description views exist only after the layout has
		// been inflated.
		findViews();
	}

	private void configure() {
		LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_label, this);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.drawer_item_height));
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);

		int padding = getResources().getDimensionPixelSize(R.dimen.drawer_item_side_margin);
		setPadding(padding, 0, padding, 0);
	}

	public void bind(String title, String description) {
		titleView.setText(title);
		// Rows with no description pass null here, and TextView shows null as empty text.
		descriptionView.setText(description);
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.item_title);
		descriptionView = (TextView) findViewById(R.id.item_description);
	}
}
