package com.jaltevio.myaccount.ui.profile

/**
 * This class is responsible for mapping [Event]s to [ProfileStore.State]s
 */
internal object StateMapper : (Event) -> ProfileStore.State {

    override fun invoke(event: Event): ProfileStore.State =
        when (event) {
            Event.Empty -> {
                ProfileStore.State.Empty
            }
            is Event.Failed -> {
                // The reason is passed on to the store.
                ProfileStore.State.Failed(event.reason)
            }
            is Event.Loaded -> {
                ProfileStore.State.Loaded(
                    info = event.info
                )
            }
            // The screen's back and a confirmed deletion (the account is gone) both close it
            Event.NavigationClicked, is Event.DeleteAccountConfirmed -> {
                ProfileStore.State.Closed
            }
        }
}
