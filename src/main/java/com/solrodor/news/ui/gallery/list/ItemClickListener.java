/*
 * Callback for a tap on a gallery row's image, given that row's adapter position.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View imageView, int position);

}
