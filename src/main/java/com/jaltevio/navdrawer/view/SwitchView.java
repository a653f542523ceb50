/*
 * A drawer row with a title and a SwitchCompat, built from drawer_list_switch_button inside a
 * FrameLayout. The constructor inflates, looks up both child views, then sets size, padding and
 * clickability. bind sets both title and switch state, while getSwitchBtn lets a holder change
 * only the switch afterwards.
 */
package com.jaltevio.navdrawer.view;

import com.jaltevio.navdrawer.R;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;


public class SwitchView extends FrameLayout {

	TextView titleView;
	SwitchCompat switchBtn;

	public SwitchView(Context context) {
		super(new ContextThemeWrapper(context, R.style.DrawerSelectableItemTheme));
		// Inflation must come before findViews, or titleView and switchBtn would be null when bind
		// runs.
		LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_switch_button, this);
		findViews();
		configure();
	}

	private void configure() {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				getResources()
						.getDimensionPixelSize(R.dimen.drawer_item_height));
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);

		int padding = getResources().getDimensionPixelSize(R.dimen.drawer_item_side_margin);
		setPadding(padding, 0, padding, 0);

		// Makes the whole row a click target rather than only the switch child.
		setClickable(true);
	}

	public void bind(String title, boolean isChecked) {
		titleView.setText(title);
		switchBtn.setChecked(isChecked);
	}


	/**
	 * Exposes the switch so ButtonViewHolder can change its state without rebinding the title.
	 */
	public SwitchCompat getSwitchBtn() {
		return switchBtn;
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.item_title);
		switchBtn = (SwitchCompat) findViewById(R.id.item_switch);
	}
}
