/*
 * Dialog that lists authors, each with a picture, a name and a follow check box, plus a button
 * that closes it. newInstance stores the authors in the arguments, onCreate reads them back and
 * rejects an empty list, and onViewCreated inflates one row per author. Ticking a box writes the
 * follow state through AuthorActions, tells the host's OnFollowedListener once the write emits,
 * and records the change in the session component. Subscriptions are kept in one
 * CompositeDisposable that onDestroyView clears.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.util.CollectionUtils;
import app.util.ContextUtils;
import app.util.SchedulerProvider;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.Author;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.utils.AuthorActions;
import com.walesonline.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

public class AuthorsListDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Created in onCreate; it supplies AuthorActions' dependencies, the SchedulerProvider and the
     * SessionComponent.
     */
    private ObjectGraph objectGraph;
    private CompositeDisposable disposables;
    /**
     * Set in onAttach from the host, which must implement OnFollowedListener.
     */
    private AuthorBioDialogFragment.OnFollowedListener followListener;

    private Unbinder unbinder;

    @BindView(R.id.author_follow_button) View followButton;

    private List<Author> authors;

    /**
     * True only while setChecked changes a box from code, so the change listener skips writing and
     * notifying.
     */
    private boolean applyingFollowState;

    public static DialogFragment newInstance(List<Author> authors) {
        DialogFragment dialogFragment = new AuthorsListDialog();
        Bundle args = new Bundle();
        // Copied into an ArrayList because the Bundle stores parcelables as an ArrayList.
        args.putParcelableArrayList("args_authors", new ArrayList<>(authors));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void initAuthorList(View v) {

        ViewGroup parent = v.findViewById(R.id.authors_list_container);
        View authorItem;

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (Author author: authors) {
            authorItem = inflater.inflate(R.layout.author_follow_item, parent, false);
            bindAuthorItem(authorItem, author);
            parent.addView(authorItem);
        }

        // The follow button only dismisses the dialog, since each follow change is written as soon
        // as its box is ticked.
        followButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            followListener = (AuthorBioDialogFragment.OnFollowedListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so a host without the listener interface
            // fails as soon as the dialog attaches.
            throw new ClassCastException(activity + " must implement OnFollowedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        authors = getArguments().getParcelableArrayList("args_authors");

        if (CollectionUtils.isEmpty(authors)) {
            // An empty author list fails here rather than opening an empty dialog.
            throw new IllegalStateException("Author can't be null.");
        }

        objectGraph = new ObjectGraph();
        disposables = new CompositeDisposable();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window != null) {
            // remove the default android dialog title
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_authors_follow, container, false);
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending follow subscription but keeps the container usable for a
        // new view; unbind then nulls the bound button.
        disposables.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // Binding must come first, because initAuthorList sets the follow button's click listener.
        initAuthorList(view);
    }

    @Override
    public void onClick(View v) {
        // This is for follow button
        getDialog().dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            followListener = (AuthorBioDialogFragment.OnFollowedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFollowedListener");
        }
    }

    private void loadAuthorImage(ImageView view, String imageUrl) {
        // Empty or malformed URLs get the placeholder directly, without starting a Glide request.
        if (TextUtils.isEmpty(imageUrl) || !URLUtil.isValidUrl(imageUrl)) {
            view.setImageResource(R.drawable.placeholder_article_author);
            return;
        }

        Activity host = getActivity();

        Drawable placeholder = AppCompatResources
                .getDrawable(host, R.drawable.placeholder_article_author);

        GlideRequest<Drawable> request = GlideApp.with((Context) host)
                .load(imageUrl);

        request.centerCrop();
        request.placeholder(placeholder);
        request.into(view);
    }

    private void setChecked(CheckBox checkBox, Boolean checked) {
        // The flag is reset in finally, so an exception from a listener cannot leave later user
        // changes ignored.
        applyingFollowState = true;
        try {
            checkBox.setChecked(checked);
        } finally {
            applyingFollowState = false;
        }
    }

    private void bindAuthorClick(final View view, final Author author) {
        view.setOnClickListener(v -> {
            Activity host = ContextUtils.getActivity(v);
            // The author is read from the tag at click time, so a later setTag changes which
            // author dialog opens.
            Author clicked = (Author) v.getTag();
            AuthorActions.showAuthorDialog(host, clicked, false);
        });
        view.setTag(author);
    }

    private void bindAuthorItem(View itemView, Author author) {
        ImageView authorImage = itemView.findViewById(R.id.author_imageView);
        loadAuthorImage(authorImage, author.getAuthorImageUrl());
        TextView authorName = itemView.findViewById(R.id.author_name_textView);
        authorName.setText(author.getAuthorName());
        CheckBox followCheck = itemView.findViewById(R.id.author_follow_checkbox);
        bindFollowCheckBox(followCheck, author);
        bindAuthorClick(authorImage, author);
        bindAuthorClick(authorName, author);
    }

    private void bindFollowCheckBox(final CheckBox checkBox, Author author) {
        // the listener reads the author from the tag
        checkBox.setTag(author);

        // Authors without an id are still listed, but their box is disabled and gets no listener
        // and no state subscription.
        if (!hasAuthorId(author)) {
            disableCheckBox(checkBox);
            return; // prohibit following non-identified authors
        }

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Author tagged = (Author) buttonView.getTag();
            // The author object is updated even for changes made from code, so it always mirrors
            // the box.
            tagged.setFollowed(isChecked);
            if (applyingFollowState) {
                return;
            }
            // For a user change, the follow state is written first and the host is notified when
            // that write emits. The notification uses isChecked, not the emitted value. The
            // session record below is then made at once, without waiting for the write.
            addDisposable(setFollowState(tagged, isChecked)
                    .subscribe(ignored -> notifyFollowChanged(isChecked)));
            saveFollow(tagged.getAuthorId(), isChecked);
        });
        // update initial state
        addDisposable(observeFollowState(author.getAuthorId())
                .subscribe(newFollowed -> setChecked(checkBox, newFollowed)));
    }

    private void disableCheckBox(CheckBox checkbox) {
        checkbox.setEnabled(false);
    }

    private boolean hasAuthorId(Author author) {
        // A null id and an empty id both count as missing, because TextUtils.isEmpty accepts null.
        return !TextUtils.isEmpty(author.getAuthorId());
    }

    private Observable<Boolean> observeFollowState(String authorId) {
        // Routed through the transformer from the object graph's SchedulerProvider, as
        // setFollowState is too.
        return AuthorActions
                .isAuthorFollowed(objectGraph, authorId)
                .compose(this.<Boolean>getUiTransformer());
    }

    private Observable<Boolean> setFollowState(Author author, boolean followed) {
        return AuthorActions
                .setAuthorFollowed(objectGraph, author, followed)
                .compose(this.<Boolean>getUiTransformer());
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private void saveFollow(String authorId, boolean followed) {
        SessionComponent component = objectGraph.get(SessionComponent.class);
        AuthorActions.updateFollowStatus(component, authorId, followed);
    }

    private <T> ObservableTransformer<T, T> getUiTransformer() {
        return objectGraph
                .get(SchedulerProvider.class)
                .observableTransformer();
    }

    /**
     * A checked box calls onFollowed and an unchecked box calls onUnfollowed.
     */
    private void notifyFollowChanged(boolean isChecked) {
        if (isChecked) {
            followListener.onFollowed();
        } else {
            followListener.onUnfollowed();
        }
    }

}
