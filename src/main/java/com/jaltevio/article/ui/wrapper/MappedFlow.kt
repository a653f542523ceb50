package com.jaltevio.article.ui.wrapper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow mapper to convert upstream [WrapperAction] emissions to emissions
 * of [ArticleWrapperState] for consumption by [ArticleWrapperPresenter].
 *
 */
class MappedFlow(
    private val upstream: Flow<WrapperAction>,
    private val model: ArticleWrapperViewModel,
) : Flow<ArticleWrapperState> {
    override suspend fun collect(collector: FlowCollector<ArticleWrapperState>) =
        upstream.collect { collector.emit(model.stateMapper(it)) }
}
