/*
 * Adapter over a fixed list of onboarding items with no update method. Each page binds the item's
 * animation, icon, title and description.
 */
package com.jaltevio.main.ui.splash.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import main.R
import model.OnboardingItem

/** The onboarding's pages: an animation (or its icon), a title and a description each. */
class OnboardingAdapter(private val items: List<OnboardingItem>) : RecyclerView.Adapter<OnboardingAdapter.ViewHolder>() {
    /**
     * The four views are looked up once for each created holder and then reused across binds.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val animation: LottieAnimationView = view.findViewById(R.id.lavItem)
        val icon: ImageView = view.findViewById(R.id.ivItemIcon)
        val title: TextView = view.findViewById(R.id.tvItemTitle)
        val description: TextView = view.findViewById(R.id.tvItemDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The animation and the icon are both set on every bind, and playback starts again each
        // time a page is bound.
        holder.animation.setAnimation(item.animationResId)
        holder.animation.playAnimation()
        holder.icon.setImageResource(item.iconResId)
        holder.title.text = item.title
        holder.description.text = item.description
    }

    /**
     * The count comes from the list given at construction.
     */
    override fun getItemCount() = items.size
}
