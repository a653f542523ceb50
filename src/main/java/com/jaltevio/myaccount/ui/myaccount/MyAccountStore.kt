/*
 * Turns the account screen's events into whole states and one-off side effects for the screen to
 * act on. When the store starts, its bootstrapper calls executeAction once; that replaces Initial
 * with a Content snapshot and then follows sign-in changes. Every later state is a new snapshot
 * from content(), apart from the developer endpoint override. Most buttons and links map
 * one-to-one to side effects, while logout, the notifications switch and the endpoint also touch
 * repositories or state.
 */
package com.jaltevio.myaccount.ui.myaccount

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.jaltevio.myaccount.ui.stateStore
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.github.michaelbull.result.get
import com.jaltevio.domain.model.auth.UserInfo
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.myaccount.R
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig
import com.urbanairship.UAirship
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import login.LoginRepository
import notifications.NotificationRepository
import subscription.SubscriptionRepository
import urlbuilder.ArticleUrlBuilder
import utils.MailComposer

/** What the account screen sends: its buttons and links. */
sealed class MyAccountEvent {
    data object Login : MyAccountEvent()
    data object Logout : MyAccountEvent()
    data object LogoutAccount : MyAccountEvent()
    data object AccountDeleted : MyAccountEvent()
    data class PremiumCard(val trigger: SubscriptionTrigger) : MyAccountEvent()
    data object PremiumManage : MyAccountEvent()
    data object SecondaryAction : MyAccountEvent()
    data object FirstLink : MyAccountEvent()
    data object SecondLink : MyAccountEvent()
    data class ToggleSwitched(val checked: Boolean) : MyAccountEvent()
    data class ContactClicked(val mailComposer: MailComposer) : MyAccountEvent()
    data class ShareApp(val text: String) : MyAccountEvent()
    data object RateApp : MyAccountEvent()
    data object PrivacyClick : MyAccountEvent()
    data object TermsClick : MyAccountEvent()
    data object HelpClick : MyAccountEvent()
    data object AboutClick : MyAccountEvent()
    data object CardClick : MyAccountEvent()
    /**
     * Replaces the developer card's endpoint in the current state, and it holds only until
     * content() next rebuilds the state.
     */
    data class ApiEndpoint(val endpoint: String) : MyAccountEvent()
}

/** The account screen's store: who is signed in, the notifications switch, the version, the developer card. */
interface MyAccountStore : Store<MyAccountEvent, MyAccountStore.State, MyAccountStore.SideEffect> {
    /**
     * Initial lasts only until the bootstrap dispatch, and every state after it is Content.
     */
    sealed class State {
        data object Initial : State()
        data class Content(val loginState: LoginState, val checked: Boolean, val title: String, val devMode: DevMode) : State()

        /**
         * content() produces only LoggedIn or LoggedOut; nothing in this executor sets
         * SecondaryLoggedIn or DeletedAccount.
         */
        sealed class LoginState {
            data class LoggedIn(val userInfo: UserInfo) : LoginState()
            data object LoggedOut : LoginState()
            data object SecondaryLoggedIn : LoginState()
            data object DeletedAccount : LoginState()
        }

        sealed class DevMode {
            data class ShowDevMode(val endpoint: String) : DevMode()
            data object HideDevMode : DevMode()
        }
    }

    sealed class SideEffect {
        data object LoginRequested : SideEffect()
        data object SsoLoginRequested : SideEffect()
        data class AccountCreatedRequested(val email: String) : SideEffect()
        data class ApiEndpointReceived(val endpoint: String) : SideEffect()
        data class ToggleChecked(val checked: Boolean) : SideEffect()
        data class ShowMessage(val message: String) : SideEffect()
        data object ShowHelp : SideEffect()
        data object ShowAbout : SideEffect()
        data object ShowContact : SideEffect()
        data object OpenPrivacyOptions : SideEffect()
        data object ShowPrivacy : SideEffect()
        data class OpenIntent(val intent: Intent) : SideEffect()
        data object ShowTerms : SideEffect()
        data object ShowAiNotice : SideEffect()
        data object RequestNotificationPermission : SideEffect()
        data class OpenManagementUri(val uri: Uri?) : SideEffect()
        data class ShowSubscriptionPaywall(val trigger: SubscriptionTrigger) : SideEffect()
        data object UpdatePremiumCard : SideEffect()
        data object ShowDeveloperOptions : SideEffect()
    }
}

/**
 * Reads the signed-in user from [loginRepository], again at each sign-in or sign-out; logs out; turns the screen's
 * cards and links into side effects.
 */
class MyAccountExecutor(
    private val context: Context,
    private val loginRepository: LoginRepository,
    private val notificationRepository: NotificationRepository,
    private val subscriptionRepository: SubscriptionRepository,
) : CoroutineExecutor<MyAccountEvent, Unit, MyAccountStore.State, MyAccountStore.State, MyAccountStore.SideEffect>() {

    /**
     * Runs once, from the SimpleBootstrapper(Unit) the factory gives the store. The first snapshot
     * is dispatched synchronously, so the screen leaves Initial before the coroutine runs. The
     * coroutine then sends the endpoint when the developer card shows and keeps watching sign-in
     * changes for as long as the executor's scope lives.
     */
    override fun executeAction(action: Unit) {
        dispatch(content())
        scope.launch {
            (content().devMode as? MyAccountStore.State.DevMode.ShowDevMode)?.let { publish(MyAccountStore.SideEffect.ApiEndpointReceived(it.endpoint)) }
            // The first value is skipped because the snapshot above already read the user; each
            // later change rebuilds the state and asks the screen to refresh its premium card.
            loginRepository.observeAuthState().drop(1).collect {
                dispatch(content())
                publish(MyAccountStore.SideEffect.UpdatePremiumCard)
            }
        }
    }

    override fun executeIntent(intent: MyAccountEvent) {
        when (intent) {
            // A reader who is signed in but has an unverified email gets the account-created step
            // with the stored email. Signed out, or signed in and verified, both lead to
            // LoginRequested.
            MyAccountEvent.Login, MyAccountEvent.SecondLink -> publish(
                if (loginRepository.isLoggedIn() && !loginRepository.isEmailVerified()) {
                    MyAccountStore.SideEffect.AccountCreatedRequested(loginRepository.getEmail())
                } else {
                    MyAccountStore.SideEffect.LoginRequested
                }
            )
            MyAccountEvent.FirstLink -> publish(MyAccountStore.SideEffect.SsoLoginRequested)
            // All three log out, rebuild the state and refresh the premium card; only
            // AccountDeleted leaves out the logged-out message. The rebuild comes after logout()
            // so that it reads the repository's state after logging out.
            MyAccountEvent.Logout, MyAccountEvent.LogoutAccount, MyAccountEvent.AccountDeleted -> {
                loginRepository.logout()
                dispatch(content())
                publish(MyAccountStore.SideEffect.UpdatePremiumCard)
                if (intent != MyAccountEvent.AccountDeleted) publish(MyAccountStore.SideEffect.ShowMessage(context.getString(R.string.myaccount_logged_out)))
            }
            is MyAccountEvent.PremiumCard -> publish(MyAccountStore.SideEffect.ShowSubscriptionPaywall(intent.trigger))
            // subscriptionUri() runs in a coroutine of the executor's scope, so the side effect
            // arrives after executeIntent has returned; a null address is passed on unchanged.
            MyAccountEvent.PremiumManage -> scope.launch {
                publish(MyAccountStore.SideEffect.OpenManagementUri(subscriptionRepository.subscriptionUri()))
            }
            MyAccountEvent.SecondaryAction -> publish(MyAccountStore.SideEffect.OpenPrivacyOptions)
            is MyAccountEvent.ToggleSwitched -> {
                // The stored preference takes the switch's value first, whatever the system
                // allows.
                notificationRepository.setNotificationsEnabled(intent.checked)
                // Only switching on while the system blocks the app's notifications needs more;
                // switching off, or on with notifications allowed, publishes nothing. Below
                // Android 13 the stored preference stays on even though the switch is reset.
                if (intent.checked && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    // Below Android 13 the app cannot ask for them, so the switch goes back off.
                    publish(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            MyAccountStore.SideEffect.RequestNotificationPermission
                        } else {
                            MyAccountStore.SideEffect.ToggleChecked(false)
                        }
                    )
                }
            }
            is MyAccountEvent.ContactClicked -> publish(MyAccountStore.SideEffect.ShowContact)
            is MyAccountEvent.ShareApp -> publish(
                MyAccountStore.SideEffect.OpenIntent(
                    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, intent.text), null)
                )
            )
            // Opens the store listing for this app's own package name through the market: scheme.
            MyAccountEvent.RateApp -> publish(
                MyAccountStore.SideEffect.OpenIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            )
            MyAccountEvent.PrivacyClick -> publish(MyAccountStore.SideEffect.ShowPrivacy)
            MyAccountEvent.TermsClick -> publish(MyAccountStore.SideEffect.ShowTerms)
            MyAccountEvent.HelpClick -> publish(MyAccountStore.SideEffect.ShowHelp)
            MyAccountEvent.AboutClick -> publish(MyAccountStore.SideEffect.ShowAbout)
            MyAccountEvent.CardClick -> publish(MyAccountStore.SideEffect.ShowDeveloperOptions)
            is MyAccountEvent.ApiEndpoint -> dispatch(content().copy(devMode = MyAccountStore.State.DevMode.ShowDevMode(intent.endpoint)))
        }
    }

    /**
     * Builds a fresh snapshot on each call, synchronously on the caller's thread, from the
     * repository user, the push and system notification settings, the app version and the remote
     * config. devMode is read from the remote config and ArticleUrlBuilder.baseUrl each time, so
     * an endpoint set by ApiEndpoint is replaced at the next rebuild, such as after a sign-in
     * change or a logout.
     */
    private fun content(): MyAccountStore.State.Content {
        // get() gives null for an error result, so a failed read shows as LoggedOut.
        val user = loginRepository.currentUser().get()
        // A null versionName becomes an empty string, so the title still formats, with an empty
        // version.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        // The switch shows on only when both the push manager's user setting and the system's
        // app-level setting are on; if either is off, it shows off.
        return MyAccountStore.State.Content(
            loginState = if (user != null) MyAccountStore.State.LoginState.LoggedIn(user) else MyAccountStore.State.LoginState.LoggedOut,
            checked = UAirship.shared().pushManager.userNotificationsEnabled && NotificationManagerCompat.from(context).areNotificationsEnabled(),
            title = context.getString(R.string.myaccount_version, version),
            devMode = if (SharedPreferencesRemoteConfig(context).isDevModeEnabled()) {
                MyAccountStore.State.DevMode.ShowDevMode(ArticleUrlBuilder.baseUrl)
            } else {
                MyAccountStore.State.DevMode.HideDevMode
            },
        )
    }
}

class MyAccountStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: MyAccountExecutor,
) {
    fun create(): MyAccountStore {
        // A named store that starts in Initial; the bootstrapper sends Unit once, and that is what
        // triggers executeAction.
        val store = storeFactory.stateStore("MyAccountStore", MyAccountStore.State.Initial, executor, SimpleBootstrapper(Unit))
        // Delegates every Store member to the built store and only gives it the MyAccountStore
        // type.
        return object : MyAccountStore, Store<MyAccountEvent, MyAccountStore.State, MyAccountStore.SideEffect> by store {}
    }
}
