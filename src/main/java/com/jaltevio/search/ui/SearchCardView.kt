/*
 * Custom CardView that inflates a search layout into itself and turns its SearchView's query
 * submissions and close-button clicks into RxJava streams. The constructor wires listeners that
 * push into two PublishSubjects. The public getters expose those subjects read-only, with
 * submissions debounced on the computation scheduler and delivered on the main thread. Queries are
 * forwarded only on submit, never while typing.
 */
package com.jaltevio.search.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import app.util.SchedulerProvider
import app.resources.SearchConfigHolder
import com.walesonline.R
import app.resources.ViewIds
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class SearchCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val schedulerProvider: SchedulerProvider
        get() = SearchConfigHolder.config.schedulerProvider

    /**
     * Lazy so the lookup first runs when init reads searchView, which is after the layout has been
     * inflated; before inflation the view is not yet a child.
     */
    private val searchViewLazy = lazy { findViewById<SearchView>(ViewIds.search_card_view_search_view) }
    private val searchView by searchViewLazy

    private val searchSubmitSubject: PublishSubject<String> = PublishSubject.create()
    private val closeSearchSubject: PublishSubject<Unit> = PublishSubject.create()

    init {
        FrameLayout.inflate(context, R.layout.search_card_view, this)
        searchView.setOnClickListener { searchView.onActionViewExpanded() }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                searchSubmitSubject.onNext(query)
                return true
            }

            // Returning false leaves text changes to the SearchView's default handling and emits
            // nothing.
            override fun onQueryTextChange(query: String): Boolean = false
        })

        searchView.setIconifiedByDefault(false)

        searchView.findViewById<View>(ViewIds.search_close_btn).setOnClickListener {
            closeSearchSubject.onNext(Unit)
        }

    }

    fun getCloseEvents(): Observable<Unit> = closeSearchSubject.hide()

    /**
     * Each call builds a new chain. Of submissions less than 200 ms apart, only the last is
     * emitted, and observeOn moves delivery off the computation thread that debounce emits on.
     */
    fun getQuerySubmitEvents(): Observable<String> = searchSubmitSubject
            .debounce(200L, TimeUnit.MILLISECONDS, schedulerProvider.computation())
            .observeOn(schedulerProvider.mainThread())
            .hide()

    fun getQueryText(): String = searchView.query.toString()
}
