// View binding of the premium tab's layout, written as the Android plugin generates it.
package com.jaltevio.premium.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jaltevio.premium.R

class FragmentPremiumTabBinding private constructor(private val rootView: View) : ViewBinding {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentPremiumTabBinding(view)
    }
}
