package com.alsazo.datacollector.view

import android.content.DialogInterface

/**
 * Click listener that dismisses the dialog
 */
internal object DialogDismissListener : DialogInterface.OnClickListener {

    /**
     * Dialog click listener, which close dialog
     * @param di [DialogInterface]
     * @param i [Int]
     */
    override fun onClick(di: DialogInterface, i: Int) { di.dismiss() }
}
