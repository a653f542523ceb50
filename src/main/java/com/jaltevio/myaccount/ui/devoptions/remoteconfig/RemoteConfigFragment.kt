/*
 * Builds the developer screen for remote config flags. An injected shared-preferences remote
 * config is wrapped in a JwPlayerSideEffects presenter, which is handed to the RemoteConfigView in
 * the layout. The view then builds its rows from that presenter, and the toolbar is bound so that
 * its back action leaves the screen. Everything is set up in onViewCreated, once the view binding
 * is available.
 */
package com.jaltevio.myaccount.ui.devoptions.remoteconfig

import extensions.viewBinding
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.jaltevio.sharedui.OnBackPressedDelegate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jc.R
import com.jaltevio.myaccount.databinding.FragmentRemoteConfigBinding
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig as RemoteConfigPrefs
import jc.R.style as Styles

@AndroidEntryPoint
class RemoteConfigFragment : BaseViewFragment(R.layout.fragment_remote_config) {

    @Inject
    lateinit var remoteConfigPrefs: RemoteConfigPrefs

    private val backPressedDelegate = OnBackPressedDelegate()

    private val binding: FragmentRemoteConfigBinding by viewBinding(FragmentRemoteConfigBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before addConfigViews, because building the rows reads the view's lateinit
        // presenter right away.
        binding.remoteConfigView.setPresenter(JwPlayerSideEffects(remoteConfigPrefs))
        binding.remoteConfigView.addConfigViews(Styles.TextAppearance_Subtitle1)
        // The lambda is the back action, and it pops this fragment off the navigation back stack.
        setupToolbar(activity, lifecycle, binding.toolbarLayout.toolbar, getString(R.string.developer_options_remote_configs_title)) {
            findNavController().popBackStack()
        }
    }

    fun setupToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        // The title, the back handling and the lifecycle link are all left to the shared delegate.
        backPressedDelegate.bindWithToolbar(
            fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed
        )
    }
}
