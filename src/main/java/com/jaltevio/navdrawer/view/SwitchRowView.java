/*
 * A text-only drawer row styled with DrawerHeaderText: full width, drawer item height, equal side
 * padding, and text placed at the start edge and centred vertically. It inflates nothing, so bind
 * can set the text directly on itself.
 */
package com.jaltevio.navdrawer.view;

import com.jaltevio.navdrawer.R;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;


public class SwitchRowView extends AppCompatTextView {

    public SwitchRowView(Context context) {
        super(context);
        configure();
    }

    private void configure() {
        // Every instance gets the same id, so in a container holding several of these rows a
        // lookup by header_title finds only the first one.
        setId(R.id.header_title);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.drawer_item_height)));
        final int sideMargin = getResources().getDimensionPixelSize(R.dimen.drawer_item_side_margin);
        setPadding(sideMargin, 0, sideMargin, 0);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        TextViewCompat.setTextAppearance(this, R.style.DrawerHeaderText);
    }

    public void bind(String title) {
        setText(title);
    }
}
