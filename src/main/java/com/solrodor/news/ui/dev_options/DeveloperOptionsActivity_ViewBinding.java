/*
 * Connects DeveloperOptionsActivity's view fields to views in its inflated layout and wires the
 * add button's click to addUrToHistory. The constructor fills every field. unbind clears the
 * fields and detaches the click listener, and may run only once per binding.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.walesonline.R;

public class DeveloperOptionsActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private DeveloperOptionsActivity target;

  /**
   * Kept so unbind can clear the click listener it set on this view.
   */
  private View addButtonView;

  public DeveloperOptionsActivity_ViewBinding(final DeveloperOptionsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_developer_Toolbar, "field 'toolbar'", Toolbar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_developer_content_CoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_developer_history_RecyclerView, "field 'historyRecyclerView'", RecyclerView.class);
    // One lookup serves both the addButton field and its click wiring, so the error text names
    // both.
    view = Utils.findRequiredView(source, R.id.activity_developer_add_FloatingActionButton, "field 'addButton' and method 'addUrToHistory'");
    target.addButton = Utils.castView(view, R.id.activity_developer_add_FloatingActionButton, "field 'addButton'", FloatingActionButton.class);
    addButtonView = view;
    view.setOnClickListener(new AddButtonClickListener(this, target));
    target.dataCollectorLogsButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_data_collector_logs, "field 'dataCollectorLogsButton'", Button.class);
    target.remoteConfigsButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_remote_configs, "field 'remoteConfigsButton'", Button.class);
    target.dbHealthButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_db_health, "field 'dbHealthButton'", Button.class);
  }

  @Override
  public void unbind() {
    DeveloperOptionsActivity target = this.target;
    // A second unbind fails at once instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.coordinatorLayout = null;
    target.historyRecyclerView = null;
    target.addButton = null;
    target.dataCollectorLogsButton = null;
    target.remoteConfigsButton = null;
    target.dbHealthButton = null;

    // Removing the listener drops the view's reference to it, and through it the reference to the
    // activity.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
