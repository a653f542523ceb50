/*
 * Builds a CardOutlineProvider when SearchItemViewHolder reports the owner as card-outlined, and
 * returns null otherwise.
 */
package com.jaltevio.search.ui

internal class CardOutlineProviderFactory(private val owner: SearchItemViewHolder) : () -> CardOutlineProvider?{
    override fun invoke(): CardOutlineProvider? =
            if (SearchItemViewHolder.isCardOutlined(owner)) CardOutlineProvider()
            else null
}
