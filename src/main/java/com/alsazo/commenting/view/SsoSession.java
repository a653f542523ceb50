package com.alsazo.commenting.view;

import android.content.Context;

import com.alsazo.account.AccountManager;
import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.events.EmptyEvent;

import io.reactivex.Observable;

/**
 * Gives a signed-in session for actions that need one: emits at once when the user is logged in,
 * otherwise opens the login and emits once it succeeds.
 */
class SsoSession {
  private final AccountManager account;

  private SsoSession(AccountManager account) {
    this.account = account;
  }

  static SsoSession create(Context context) {
    return new SsoSession(AccountManager.getInstance());
  }

  Observable<EmptyEvent> loginEvents() {
    return Observable.create(emitter -> {
      if (account.isLoggedIn()) {
        emitter.onNext(new EmptyEvent());
        emitter.onComplete();
        return;
      }
      // The account manager's listener stays its owner's: a sign-in is heard on its session events.
      emitter.setDisposable(account.sessionEvents()
          .filter(event -> account.isLoggedIn())
          .take(1)
          .subscribe(event -> {
            emitter.onNext(new EmptyEvent());
            emitter.onComplete();
          }));
      ServiceLocator.createLoginNavigator().openLoginOrRegister();
    });
  }
}
