/*
 * Acts as a one-argument function over view states that calls render on the fragment it was built
 * with. The owner, name and signature overrides describe that render method to Kotlin reflection.
 */
package com.solrodor.news.ui.topic.main.fragment

import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

internal class RenderFunction(fragment: TopicsPagerFragment) :
    FunctionReference(1, fragment), Function1<TopicsPagerViewState, Any?> {

    override fun getOwner(): KDeclarationContainer = TopicsPagerFragment::class

    override val name: String
        get() = "render"

    override fun getSignature(): String = "render(Lcom/solrodor/news/ui/topic/main/fragment/TopicsPagerViewState;)V"

    override fun invoke(p1: TopicsPagerViewState) {
        (this.receiver as TopicsPagerFragment).render(p1)
    }
}
