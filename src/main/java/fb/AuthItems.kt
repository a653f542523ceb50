package fb

import androidx.annotation.DrawableRes

/** A social network that the sign-in service offers for signing in, by name. */
data class SocialNetwork(val name: String)

/** One page of the entry screen's value propositions. */
data class ValuePropositionItem(val title: String, val subtitle: String, @DrawableRes val icon: Int)
