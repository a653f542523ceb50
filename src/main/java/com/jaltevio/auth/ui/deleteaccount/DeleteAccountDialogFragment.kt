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
import com.jaltevio.sharedui.view.GeneralErrorView
import viewbinding.viewBinding

class DeleteAccountDialogFragment :
    BaseDialogFragment(R.layout.dialog_delete_account),
    p0.b_2<DeleteAccountContract.State>,
    p0.a_2<DeleteAccountEvent> {

    private val binding by viewBinding(DialogDeleteAccountBinding::bind)
    private val viewModel by viewModels<DeleteAccountViewModel>()
    private val events: v0.f_2<DeleteAccountEvent> = v0.h_2.a()
    private val deleteAccountDelegate = DeleteAccountDelegate()

    override fun onStart() {
        super.onStart()
        applyWindowLayout()
        dialog?.window?.setWindowAnimations(R.style.DialogWindowAnimations)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.bindView(this, com.arkivanov.essenty.lifecycle.a_2.c(viewLifecycleOwner))
        bindClicks()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun applyWindowLayout() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            val minWidth = resources.getDimensionPixelSize(R.dimen.login_dialog_min_width)
            window.setLayout(if (minWidth == 0) WindowManager.LayoutParams.MATCH_PARENT else minWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun bindClicks() {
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
            confirmDelete.btnProceedDelete.setOnClickListener {
                sendEvent(DeleteAccountEvent.Confirm(userInfo))
            }
        }
    }

    private fun finishWithResult(
        userInfo: UserInfo,
        result: Boolean,
    ) {
        dismiss()
        notifyResult(this, userInfo, result)
    }

    fun sendEvent(event: DeleteAccountEvent) {
        events.onNext(event)
    }

    override fun m(model: DeleteAccountContract.State) {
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

    override fun y(observer: u0.b_2<DeleteAccountEvent>): u0.a_2 = events.a(observer)

    fun notifyResult(
        destinationFragment: Fragment,
        userInfo: UserInfo,
        success: Boolean,
    ) {
        deleteAccountDelegate.sendResult(destinationFragment, userInfo, success)
    }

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
