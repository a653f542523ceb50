package com.jaltevio.subscription.ui

import nf.EntitlementItem

/** The value propositions to show: the soft nag lists [items], the subscription offer pages through them ([pages]). */
data class ValuePropositionsState(val items: List<EntitlementItem> = emptyList()) {
    val pages: List<EntitlementItem> get() = items
}

typealias UiState = ValuePropositionsState
