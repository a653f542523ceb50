/*
 * Holds the database health store. The executor counts the objects of each Realm model on
 * ioContext and dispatches the rows as a Loaded state, optionally running the clean-up first. It
 * also turns the rows it is given into an email body, published as a side effect. The factory
 * builds it through stateStore with a SimpleBootstrapper(Unit), so the first count runs when the
 * store starts. DbHealthAdapter shows rows in the platform's two-line list item and returns the
 * list it was last given.
 */
package com.jaltevio.myaccount.ui.devoptions.dbhealth

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appconfig.AppConfigDataSource
import cleanup.CleanDbRepository
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.ui.stateStore
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthViewModel.Row as DbHealthRow
import io.realm.kotlin.Realm
import io.realm.kotlin.types.RealmObject
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/** The database health screen's store: the rows counted in the newer data layer's Realm. */
interface DbHealthStore : Store<DbHealthStore.Intent, DbHealthStore.DbHealthState, DbHealthStore.DbHealthSideEffect> {
    sealed class Intent {
        data object CleanDb : Intent()
        data object Refresh : Intent()
        data class Share(val rows: List<DbHealthRow>) : Intent()
    }

    sealed class DbHealthState {
        data object Empty : DbHealthState()
        data class Loaded(val rows: List<DbHealthRow>) : DbHealthState()
    }

    sealed class DbHealthSideEffect {
        /**
         * emailContent holds the joined rows, and feedbackEmailAddress is empty when the app
         * config or its feedback section is missing.
         */
        data class ShareFeedback(val emailContent: String, val feedbackEmailAddress: String) : DbHealthSideEffect()
    }
}

/**
 * Counts the objects of each model of the Realm (at the start and on refresh; no rows when counting fails), cleans it
 * up as the clean-up worker does, and mails the rows to the app configuration's feedback address.
 */
class DbHealthExecutor(
    private val realm: Realm,
    private val cleanDbRepository: CleanDbRepository,
    private val appConfigDataSource: AppConfigDataSource,
    private val ioContext: CoroutineContext,
) : CoroutineExecutor<DbHealthStore.Intent, Unit, DbHealthStore.DbHealthState, DbHealthStore.DbHealthState, DbHealthStore.DbHealthSideEffect>() {

    override fun executeAction(action: Unit) = refresh()

    /**
     * Share example: a row titled Article with value 12 and a row with no value give the body
     * "Article: 12", a line break, then the second title alone, because listOfNotNull drops the
     * missing value.
     */
    override fun executeIntent(intent: DbHealthStore.Intent) {
        when (intent) {
            // The clean-up runs inside the same guarded block as the count, so a failing clean-up
            // still ends in Loaded with no rows.
            DbHealthStore.Intent.CleanDb -> refresh { cleanDbRepository.clean() }
            DbHealthStore.Intent.Refresh -> refresh()
            is DbHealthStore.Intent.Share -> publish(
                DbHealthStore.DbHealthSideEffect.ShareFeedback(
                    intent.rows.joinToString("\n") { listOfNotNull(it.title, it.value).joinToString(": ") },
                    appConfigDataSource.appConfig()?.feedback?.feedbackEmailAddress.orEmpty(),
                ),
            )
        }
    }

    private fun refresh(before: () -> Unit = {}) {
        scope.launch {
            val rows = withContext(ioContext) {
                // Any exception from before or countRows is logged and replaced by an empty list,
                // and both run on ioContext.
                runCatching { before(); countRows() }.onFailure { Logger.error(it) }.getOrDefault(emptyList())
            }
            // Dispatch happens after withContext returns, back on the executor's scope rather than
            // on ioContext.
            dispatch(DbHealthStore.DbHealthState.Loaded(rows))
        }
    }

    private fun countRows(): List<DbHealthRow> {
        @Suppress("UNCHECKED_CAST")
        val models = realm.configuration.schema.filter { RealmObject::class.java.isAssignableFrom(it.java) } as List<KClass<out RealmObject>>
        // The Realm's name comes first as a header row with no count, and the model rows follow,
        // sorted by simple name. Example: Topic with 4 and Article with 12 give the name row, then
        // Article 12, then Topic 4.
        return listOf(DbHealthRow(realm.configuration.name)) +
            models.map { DbHealthRow(it.simpleName.orEmpty(), realm.query(it).count().find().toString()) }.sortedBy { it.title }
    }
}

class DbHealthStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: DbHealthExecutor,
) {
    fun create(): DbHealthStore {
        // The store starts in Empty, and stateStore makes each dispatched state the new state.
        val store = storeFactory.stateStore("DbHealthStore", DbHealthStore.DbHealthState.Empty, executor, SimpleBootstrapper(Unit))
        return object : DbHealthStore, Store<DbHealthStore.Intent, DbHealthStore.DbHealthState, DbHealthStore.DbHealthSideEffect> by store {}
    }
}

/** The counted rows: a title, and its count (none for a section's title). */
class DbHealthAdapter : RecyclerView.Adapter<DbHealthAdapter.RowHolder>() {
    private var items: List<DbHealthRow> = emptyList()

    /**
     * Only swaps the list; telling the RecyclerView to redraw is left to the caller.
     */
    fun setItems(rows: List<DbHealthRow>) {
        items = rows
    }

    fun rows(): List<DbHealthRow> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = items[position].title
        // A row without a value shows an empty second line.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = items[position].value.orEmpty()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The holder has no view fields, so both TextViews are looked up again on each bind.
     */
    class RowHolder(view: android.view.View) : RecyclerView.ViewHolder(view)
}
