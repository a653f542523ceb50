/*
 * Overrides b of the i_2 base: returns true whenever the message's a().c() value is non-null and
 * non-empty, and otherwise defers to the base implementation.
 */
package com.solrodor.news.ui.urban_airship;

import android.content.Context;

import com.urbanairship.i_2;

public class UrbanAirshipReceiver extends i_2 {

    @Override
    protected boolean b(Context context, b_2 message) {
        if (message.a().c() != null && !message.a().c().isEmpty()) {
            return true;
        }

        return super.b(context, message);
    }
}
