/*
 * Shows the row counts that DbHealthViewModel loads in a plain two-line list, and the share button
 * passes the rows on screen back to the view model for export. The load runs once per onCreate on
 * the schedulers of SchedulerProvider's single transformer. Its subscription is added to the
 * activity's disposables, and a failed load is only logged, leaving the list empty.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.SchedulerProvider
import com.solrodor.news.base.BaseActivity
import com.solrodor.news.utils.AppViewModelFactory
import com.walesonline.R
import timber.log.Timber

/**
 * Developer screen listing the cache's row counts from DbHealthViewModel, with a button that mails
 * them.
 */
class DbHealthActivity : BaseActivity() {

    private val adapter = RowsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_db_health)
        val viewModel = ViewModelProvider(this, AppViewModelFactory.get(application))[DbHealthViewModel::class.java]

        val list = findViewById<RecyclerView>(R.id.db_health_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Exports whatever the adapter holds at the moment of the click: an empty list if the load
        // has not finished or has failed.
        findViewById<Button>(R.id.db_health_share).setOnClickListener { viewModel.exportRows(adapter.rows) }

        addDisposable(
            viewModel.loadRows()
                .compose(objectGraph.get(SchedulerProvider::class.java).singleTransformer())
                .subscribe({ rows -> adapter.rows = rows }, { error -> Timber.e(error, "Could not count the database rows") })
        )
    }

    private class RowsAdapter : RecyclerView.Adapter<RowHolder>() {
        /**
         * Each assignment redraws the whole list, since the setter calls notifyDataSetChanged
         * rather than reporting a finer change.
         */
        var rows: List<DbHealthViewModel.Row> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
            RowHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            holder.title.text = rows[position].title
            // A row without a value shows an empty second line.
            holder.value.text = rows[position].value.orEmpty()
        }

        override fun getItemCount(): Int = rows.size
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val value: TextView = view.findViewById(android.R.id.text2)
    }

    companion object {
        /**
         * JvmStatic lets Java callers write DbHealthActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DbHealthActivity::class.java))
        }
    }
}
