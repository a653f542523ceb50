/*
 * Shows a bottom-anchored dialog that asks the user to confirm deleting their account. It then
 * shows a loading panel or an error panel with retry, or dismisses and passes the outcome on.
 * Clicks become DeleteAccountEvent values pushed into the events subject, which
 * DeleteAccountViewModel subscribes to through events(observer). The view model feeds store states
 * back through render and store labels through handleSideEffect. Wiring starts in onViewCreated
 * and is tied to viewLifecycleOwner, so it lives only as long as the fragment's view.
 */
package com.jaltevio.auth.ui.deleteaccount

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jaltevio.auth.R
import com.jaltevio.auth.databinding.DialogDeleteAccountBinding
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.sharedui.delegate.DeleteAccountDelegate
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.jaltevio.sharedui.view.GeneralErrorView
import extensions.viewBinding
import subjects.PublishSubject
import subjects.Subject

/**
 * Acts as both the renderer of store states and the source of user events for the same store.
 */
class DeleteAccountDialogFragment :
    BaseDialogFragment(R.layout.dialog_delete_account),
    ViewRenderer<DeleteAccountContract.State>,
    ViewEvents<DeleteAccountEvent> {

    private val binding by viewBinding(DialogDeleteAccountBinding::bind)
    private val viewModel by viewModels<DeleteAccountViewModel>()
    /**
     * Every event from sendEvent passes through this subject, and the view model reaches it only
     * through events(observer).
     */
    private val events: Subject<DeleteAccountEvent> = PublishSubject()
    /**
     * Used only by notifyResult to hand the deletion outcome on.
     */
    private val deleteAccountDelegate = DeleteAccountDelegate()

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the layout and animation are applied to the dialog's window
        // on each start.
        applyWindowLayout()
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the store to the view lifecycle, so the wiring is set up here and torn down when
        // the view is destroyed, before the click listeners are registered.
        viewModel.bindView(this, viewLifecycleOwner.essentyLifecycle())
        bindClicks()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun applyWindowLayout() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            val minWidth = resources.getDimensionPixelSize(R.dimen.login_dialog_min_width)
            // A zero dimension means full width: a resolved 0 gives MATCH_PARENT, while 320px
            // gives a 320px-wide window. The height always wraps its content.
            window.setLayout(if (minWidth == 0) WindowManager.LayoutParams.MATCH_PARENT else minWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun bindClicks() {
        // Close and cancel both send the same Dismiss event, so the dialog is not dismissed here
        // but when the store renders Dismissed.
        binding.confirmDelete.btnCloseDelete.setOnClickListener {
            sendEvent(DeleteAccountEvent.Dismiss)
        }
        binding.confirmDelete.btnCancelDelete.setOnClickListener {
            sendEvent(DeleteAccountEvent.Dismiss)
        }
    }

    private fun showLoading() {
        with(binding) {
            loading.root.visibility = View.VISIBLE
            confirmDelete.root.visibility = View.INVISIBLE
            errorDelete.root.visibility = View.INVISIBLE
        }
    }

    private fun showError(userInfo: UserInfo?) {
        with(binding) {
            loading.root.visibility = View.INVISIBLE
            confirmDelete.root.visibility = View.INVISIBLE
            errorDelete.root.visibility = View.VISIBLE
            errorDelete.errorView.showErrorType(1)
            // Retry re-sends Confirm for the same user, and with a null userInfo the retry does
            // nothing.
            errorDelete.errorView.setOnRefreshListener(object : GeneralErrorView.OnRefreshListener {
                override fun onRefresh() {
                    userInfo?.let { sendEvent(DeleteAccountEvent.Confirm(it)) }
                }
            })
        }
    }

    private fun showConfirm(userInfo: UserInfo) {
        with(binding) {
            loading.root.visibility = View.GONE
            confirmDelete.root.visibility = View.VISIBLE
            // The listener is replaced on each Confirm render, so proceeding uses the most
            // recently rendered userInfo.
            confirmDelete.btnProceedDelete.setOnClickListener {
                sendEvent(DeleteAccountEvent.Confirm(userInfo))
            }
        }
    }

    private fun finishWithResult(
        userInfo: UserInfo,
        result: Boolean,
    ) {
        // Dismisses first, then passes this fragment, the user and the result to the delegate.
        dismiss()
        notifyResult(this, userInfo, result)
    }

    fun sendEvent(event: DeleteAccountEvent) {
        events.onNext(event)
    }

    override fun render(model: DeleteAccountContract.State) {
        // Idle leaves every panel as it is.
        when (model) {
            is DeleteAccountContract.State.Idle -> {
                // NO-OP
            }
            is DeleteAccountContract.State.Confirm -> {
                showConfirm(model.userInfo)
            }
            is DeleteAccountContract.State.Dismissed -> {
                dismissDialog()
            }
            is DeleteAccountContract.State.Failed -> {
                showError(model.userInfo)
            }
            is DeleteAccountContract.State.Finished -> {
                finishWithResult(model.userInfo, model.result)
            }
        }
    }

    /**
     * Hands the observer to the subject, and the returned Disposable ends that subscription when
     * the view model's binder stops.
     */
    override fun events(observer: Observer<in DeleteAccountEvent>): Disposable = events.subscribe(observer)

    fun notifyResult(
        destinationFragment: Fragment,
        userInfo: UserInfo,
        success: Boolean,
    ) {
        deleteAccountDelegate.sendResult(destinationFragment, userInfo, success)
    }

    /**
     * Receives the store's labels, which switch panels without a state change: ShowLoading shows
     * the loading panel and ShowError shows the error panel with retry.
     */
    fun handleSideEffect(sideEffect: DeleteAccountContract.SideEffect) {
        when (sideEffect) {
            is DeleteAccountContract.SideEffect.ShowLoading -> {
                showLoading()
            }
            is DeleteAccountContract.SideEffect.ShowError -> {
                showError(sideEffect.userInfo)
            }
        }
    }
}
