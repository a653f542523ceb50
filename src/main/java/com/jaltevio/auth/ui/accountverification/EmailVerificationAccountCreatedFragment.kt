/*
 * Shows the success screen after a verified account is created. The screen has a list of value
 * propositions built from the config repository and a button that leaves the verification flow.
 * The list is computed lazily on first use in setupRecycler and handed to a
 * ValuePropositionAdapter. The button pops the back stack of the EmailVerificationFragment two
 * levels up.
 */
package com.jaltevio.auth.ui.accountverification

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import we.ValuePropositionAdapter
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.FragmentEmailVerificationSuccessBinding
import config.ConfigRepository
import fb.ValuePropositionItem as ValueProposition
import ib.ValuePropositionType
import extensions.viewBinding

class EmailVerificationAccountCreatedFragment : BaseFragment(R.layout.fragment_email_verification_success) {
    private val binding by viewBinding(FragmentEmailVerificationSuccessBinding::bind)

    /**
     * Built once per fragment instance on first access, and it reads resources and
     * configRepository, so both must be ready by then. Items keep the order of
     * valuePropositionTypes() and mapNotNull drops the nulls, so the types [COMMENTING,
     * SHARE_SUBSCRIPTION_WEB, SAVE_ARTICLES] give two items: commenting, then saved articles.
     */
    private val valuePropositions by lazy {
        configRepository.getValuePropositions()
            .mapNotNull { valuePropositionType ->
                when (valuePropositionType) {
                    ValuePropositionType.COMMENTING -> ValueProposition(
                        title = resources.getString(R.string.value_proposition_register_title_commenting),
                        subtitle = resources.getString(R.string.value_proposition_register_subtitle_commenting),
                        icon = R.drawable.ic_auth_comment
                    )
                    ValuePropositionType.FOLLOW_TOPICS -> ValueProposition(
                        title = resources.getString(R.string.value_proposition_register_title_my_news),
                        subtitle = resources.getString(R.string.value_proposition_register_subtitle_my_news),
                        icon = R.drawable.ic_auth_my_news
                    )
                    ValuePropositionType.SAVE_ARTICLES -> ValueProposition(
                        title = resources.getString(R.string.value_proposition_register_title_saved_articles),
                        subtitle = resources.getString(R.string.value_proposition_register_subtitle_saved_articles),
                        icon = R.drawable.ic_auth_saved_article
                    )
                    ValuePropositionType.SHARE_SUBSCRIPTION_APP -> ValueProposition(
                        title = resources.getString(R.string.value_proposition_register_title_share_app),
                        subtitle = resources.getString(R.string.value_proposition_register_subtitle_share_app),
                        icon = R.drawable.ic_auth_premium
                    )
                    // Not shown in the list
                    ValuePropositionType.SHARE_SUBSCRIPTION_WEB -> null
                }
            }
    }

    /**
     * Must be assigned before onViewCreated calls setupRecycler, because reading an unset lateinit
     * property throws.
     */
    lateinit var configRepository: ConfigRepository

    private fun navigateBack(view: View) {
        // Assumes this fragment sits two levels under an EmailVerificationFragment, and any other
        // nesting makes the cast throw.
        val parentView = parentFragment?.parentFragment as EmailVerificationFragment
        parentView.findNavController().popBackStack()
    }

    private fun setupRecycler() {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = ValuePropositionAdapter(
                items = valuePropositions,
                layout = R.layout.view_account_value_item
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            button.setOnClickListener { navigateBack(it) }
        }

        // Runs after the click listener is set, and it is the first point where valuePropositions
        // is evaluated.
        setupRecycler()
    }
}
