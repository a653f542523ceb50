package com.solrodor.news.topic.teaser.viewholder

import android.view.View

/**
 * Shows a native advert that has a price, store or rating, with the same assets as a content advert.
 */
class AppInstallAdvertViewHolder(view: View) : WebContentAdvertViewHolder(view)
