/*
 * Shows an author's picture, name, bio and follow button in a dialog and lets the user follow or
 * unfollow. onCreate reads the Author from the arguments and asks UpdateManager for a fresh bio;
 * onViewCreated binds what the arguments hold, registers on the event bus and reads the author
 * from the database. A matching AuthorBioRequestEvent repeats that read, or shows the default bio
 * on error. A follow click toggles the state through AuthorActions, dismisses the dialog, notifies
 * the host activity and saves the new state; every subscription goes into one CompositeDisposable
 * disposed in onDestroyView.
 */
package com.solrodor.news.ui.article.fragment.author;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.glide.LoggerSingleton;
import app.util.SchedulerProvider;

import com.solrodor.library.ObjectGraph;
import com.squareup.otto.Subscribe;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.AuthorBioRequestEvent;
import com.solrodor.library.event.SelectedTopicsUpdatedEvent;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.utils.AuthorActions;
import com.walesonline.R;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;

import timber.log.Timber;

public class AuthorBioDialogFragment extends DialogFragment implements
    View.OnClickListener {

  private static final String ARGS_AUTHOR_KEY = "args_author";
  private static final String ARGS_FOLLOW_ENABLED = "args_follow_enabled";

  private ObjectGraph objectGraph;

  private ImageView authorImageView;
  private TextView authorNameView;
  private TextView bioView;
  private Button followButton;
  private ProgressBar progressBar;
  private CompositeDisposable disposables;

  private boolean followed;
  private Author author;
  private OnFollowedListener listener;
  private boolean followEnabled;

  /**
   * A false followEnabled hides the follow button; the author must be non-null or onCreate throws.
   */
  public static DialogFragment newInstance(Author author, boolean followEnabled) {
    DialogFragment fragment = new AuthorBioDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_AUTHOR_KEY, author);
    args.putBoolean(ARGS_FOLLOW_ENABLED, followEnabled);
    fragment.setArguments(args);
    return fragment;
  }

  private void logLoadError(Throwable e) {
    Timber.e(e, "Error loading author %s from db", author.getAuthorId());
  }

  /**
   * The error is not shown to the user: the default bio replaces the missing one and the spinner
   * is hidden.
   */
  private void showLoadError(Throwable e) {
    showDefaultBio();
    hideProgress();
  }

  /**
   * The transformer from SchedulerProvider decides the threads the lookup and its callbacks run
   * on.
   */
  private Maybe<Author> loadAuthor(String authorId) {
    return AuthorActions
        .getAuthorById(objectGraph, authorId)
        .compose(this.<Author>maybeTransformer());
  }

  /**
   * Runs from onViewCreated and again on each successful bio event for this author, each time
   * adding another subscription to the shared CompositeDisposable.
   */
  private void subscribeToAuthor(String authorId) {
    addDisposable(loadAuthor(authorId)
        .subscribe(this::bindAuthor, e -> {
          logLoadError(e);
          showLoadError(e);
        }));
  }

  private void showDefaultBio() {
    bioView.setText(R.string.authors_default_bio);
    bioView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement OnFollowedListener; the rethrown exception names the
      // activity.
      listener = (AuthorBioDialogFragment.OnFollowedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity + " must implement OnFollowedListener");
    }
  }

  /**
   * Only events for this dialog's author count; a successful refresh triggers a new database read
   * so the stored bio and follow state are bound.
   */
  @Subscribe
  public void onAuthorBioUpdated(AuthorBioRequestEvent event) {
    String authorId = event.getAuthorId();

    if (!this.author.getAuthorId().equals(authorId)) {
      return; // not our author
    }

    if (event.hasError()) {
      showLoadError(event.getError());
    } else {
      subscribeToAuthor(author.getAuthorId());
    }
  }

  @Override
  public void onClick(View v) {
    // Requests the opposite of the current state, e.g. with followed false the call asks to
    // follow.
    addDisposable(followAuthor(author, !followed)
        .subscribe(this::onFollowToggled, this::logFollowError));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    author = getArguments().getParcelable(ARGS_AUTHOR_KEY);
    followEnabled = getArguments().getBoolean(ARGS_FOLLOW_ENABLED, true);
    if (author == null) {
      throw new IllegalStateException("Author can't be null.");
    }

    objectGraph = new ObjectGraph();
    disposables = new CompositeDisposable();
    // Stays false until bindAuthor applies the stored follow state.
    followed = false;

    // Asks for a fresh bio as soon as the fragment is created, before its views exist.
    UpdateManager.INSTANCE.requestAuthorBio(author.getAuthorId());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    Window window = dialog.getWindow();
    if (window != null) {
      // requestFeature has to run before the dialog's content is set, so it is done here on the
      // newly created dialog.
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_author_bio, container, false);
  }

  @Override
  public void onDestroyView() {
    // Matches the register(this) call in onViewCreated, so the fragment stops getting events once its
    // views are gone.
    LoggerSingleton.INSTANCE.getLogger().unregister(this);
    // Disposing stops pending loads and follow calls from touching views that no longer exist.
    disposables.dispose();

    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    LoggerSingleton.INSTANCE.getLogger().register(this);
    bindViews(view);

    loadImage(author.getAuthorImageUrl());
    bindName(author.getAuthorName());
    // On first display followed is false, so the label starts as the follow text until bindAuthor
    // applies the stored state.
    bindFollowButton(author.getAuthorId(), followed);
    subscribeToAuthor(author.getAuthorId());
  }

  private void bindName(String name) {
    authorNameView.setText(name);
  }

  private void onFollowToggled(Boolean following) {
    // The flag is flipped rather than taken from the emitted Boolean, which matches the !followed
    // value the click requested.
    followed = !followed;
    getDialog().dismiss();
    // Runs after the flip, so followed true calls onFollowed.
    notifyListener();

    // Saves the flipped value, e.g. following an unfollowed author saves true.
    saveFollowState(followed);
  }

  private void loadImage(String imageUrl) {
    // Glide is used only for a non-empty, valid URL; otherwise the placeholder is set directly,
    // and the same placeholder shows while Glide loads.
    if (!TextUtils.isEmpty(imageUrl) && URLUtil.isValidUrl(imageUrl)) {
      GlideRequest<Drawable> request = GlideApp
          .with((Context) this.getActivity())
          .load(imageUrl);
      request.centerCrop();
      request.placeholder(R.drawable.placeholder_article_author);

      request.into(authorImageView);
    } else {
      authorImageView.setImageResource(R.drawable.placeholder_article_author);
    }
  }

  private void notifyListener() {
    if (followed) {
      listener.onFollowed();
    } else {
      listener.onUnfollowed();
    }
  }

  private void postTopicsUpdated() {
    LoggerSingleton.INSTANCE.getLogger().post(SelectedTopicsUpdatedEvent.createFromAuthorDialog());
  }

  private void saveFollowState(boolean following) {
    AuthorActions.updateFollowStatus(
        objectGraph.get(SessionComponent.class),
        author.getAuthorId(),
        following);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      listener = (AuthorBioDialogFragment.OnFollowedListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context + " must implement OnFollowedListener");
    }
  }

  private void bindAuthor(Author author) {
    // A null author takes the error path: default bio and hidden spinner.
    if (author == null) {
      showLoadError(null);
      return;
    }

    // The stored follow state replaces the starting false before the button is rebound.
    followed = author.isFollowed();
    hideProgress();
    bindBio(author.getAuthorBio());
    bindFollowButton(author.getAuthorId(), followed);
  }

  private Observable<Boolean> followAuthor(Author author, boolean followed) {
    return AuthorActions
        .setAuthorFollowed(objectGraph, author, followed)
        .doOnNext(has -> this.postTopicsUpdated())
        .compose(this.<Boolean>observableTransformer());
  }

  private void addDisposable(Disposable disposable) {
    disposables.add(disposable);
  }

  private <T> ObservableTransformer<T, T> observableTransformer() {
    return objectGraph
        .get(SchedulerProvider.class)
        .observableTransformer();
  }

  private void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  private void bindFollowButton(String authorId, boolean followed) {
    // Hiding the button does not return early; it is still given this click listener and a label.
    if (!followEnabled) {
      followButton.setVisibility(View.GONE);
    }

    // An empty author id disables the button but still wires its click listener.
    if (TextUtils.isEmpty(authorId)) {
      followButton.setEnabled(false);
    }

    followButton.setOnClickListener(this);

    // The label names the action a click will take: unfollow when followed, follow otherwise.
    int stringId = followed ? R.string.unfollow_authors_button_label : R.string.follow_authors_button_label;
    followButton.setText(stringId);
  }

  private void bindBio(String bio) {
    if (TextUtils.isEmpty(bio)) {
      showDefaultBio();
    } else {
      bioView.setText(bio);
      bioView.setVisibility(View.VISIBLE);
    }
  }

  private void bindViews(View view) {
    authorImageView = (ImageView) view.findViewById(R.id.author_imageView);
    authorNameView = (TextView) view.findViewById(R.id.author_name_textView);
    bioView = (TextView) view.findViewById(R.id.author_bio_textView);
    followButton = (Button) view.findViewById(R.id.author_follow_button);
    progressBar = (ProgressBar) view.findViewById(R.id.author_bio_progress_bar);
  }

  private void logFollowError(Throwable e) {
    // Logged at debug level only; a failed follow changes nothing on screen.
    Timber.d(e, "Error following author: %s", author == null ? "null" : author.getAuthorId());
  }

  private <T> MaybeTransformer<T, T> maybeTransformer() {
    return objectGraph
        .get(SchedulerProvider.class)
        .maybeTransformer();
  }

  /**
   * The host activity must implement this; notifyListener calls exactly one of these methods per
   * successful toggle.
   */
  public interface OnFollowedListener {
    void onUnfollowed();

    void onFollowed();
  }
}
