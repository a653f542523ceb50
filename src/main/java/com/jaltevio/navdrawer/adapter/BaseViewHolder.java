/*
 * Base for the drawer list's row holders: each subclass wraps one row view and fills it from a
 * MenuItem2 in bind.
 */
package com.jaltevio.navdrawer.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.navdrawer.menu.MenuItem2;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(MenuItem2 item);
}
