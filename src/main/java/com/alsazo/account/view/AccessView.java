/*
 * Custom view that shows either a guest prompt or the signed-in user's name, email and avatar,
 * driven by a LoginPresenter it creates and registers itself with. Every constructor ends in
 * setupView, which inflates the layout, binds child views and click handlers, applies XML
 * attributes and then builds the presenter. The presenter is refreshed each time the view is
 * attached to a window. Tapping the guest prompt opens login. Tapping the dropdown either hands
 * off to a listener from ServiceLocator or shows a popup with one logout item. Entries in the
 * callbacks list receive each showUserExtras result.
 */
package com.alsazo.account.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.resources.strings.AttrIds;
import app.resources.strings.ColorIds;
import app.resources.strings.DrawableIds;
import app.resources.strings.LayoutIds;
import app.resources.strings.StringIds;
import app.resources.strings.StyleableIds;
import app.resources.strings.ViewIds;

import com.alsazo.account.AccountManager;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AnalyticsTracker;
import com.alsazo.account.ServiceLocator;
import com.alsazo.account.UserInfo;
import com.alsazo.account.callback.AccountCallback;
import com.alsazo.account.view.a.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * User interface to login/logout user, retrieve user name, avatar and e-mail.
 * The component queries {@link AccountManager}.
 */
public class AccessView extends RelativeLayout implements LoginPresenter.View {

    private View notLoggedLayout;
    private ImageView iconView;
    private View loggedLayout;
    private ImageView avatarView;
    private ImageView dropdownIcon;
    private TextView titleView;
    private TextView emailView;
    private TextView userNameView;
    /**
     * Created last in setupView; the click lambdas read it only when a click happens, so it is set
     * by then.
     */
    private LoginPresenter presenter;
    /**
     * Supplied by the package-private constructor or, when still null, filled with
     * AccountManager.getInstance() in createPresenter.
     */
    private AccountManager accountManager;

    /**
     * Starts empty; each entry receives every showUserExtras result, in list order.
     */
    private List<AccountCallback> callbacks = new ArrayList<>();

    /**
     * Creates the view with a given {@link AccountManager}.
     */
    AccessView(Context context, AttributeSet attrs, AccountManager accountManager) {
        super(context, attrs);
        // Assigned before setupView so that createPresenter uses this manager instead of the
        // shared instance.
        this.accountManager = accountManager;
        setupView(attrs);
    }

    public AccessView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AccessView(Context context, AttributeSet attrs) {
        // The int 0 picks the defStyle overload, so this path never passes an AccountManager and
        // falls back to the shared one.
        this(context, attrs, 0);
    }

    public AccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(attrs);
    }

    /**
     * Used only on Lollipop and later, because the four-argument super constructor exists from
     * that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    private void bindViews() {
        notLoggedLayout = findViewById(ViewIds.ll_trinity_mirror_account_not_logged);
        loggedLayout = findViewById(ViewIds.ll_trinity_mirror_account_logged);
        titleView = findViewById(ViewIds.tv_trinity_mirror_account_not_logged_title);
        iconView = findViewById(ViewIds.iv_trinity_mirror_account_not_logged_icon);
        userNameView = findViewById(ViewIds.tv_trinity_mirror_account_user);
        emailView = findViewById(ViewIds.tv_trinity_mirror_account_email);
        avatarView = findViewById(ViewIds.iv_trinity_mirror_account_logged_avatar);
        dropdownIcon = findViewById(ViewIds.iv_trinity_mirror_dropdown_menu);
    }

    private void bindClickListeners() {
        // The lambda reads presenter when clicked, not when bound, which is why binding can come
        // before createPresenter.
        notLoggedLayout.setOnClickListener(v -> presenter.openLogin());

        dropdownIcon.setOnClickListener(this::onDropdownClicked);
    }

    private void createPresenter() {
        // Null on every public constructor path, so those views share the AccountManager instance.
        if (accountManager == null) {
            accountManager = AccountManager.getInstance();
        }
        // The tracker is looked up from ServiceLocator at construction time and handed to the
        // presenter.
        AnalyticsTracker.ActionTracker tracker = ServiceLocator.getAnalyticsTracker().getActionTracker();
        presenter = new LoginPresenter(accountManager, tracker);
        presenter.setView(this);
    }

    private Drawable getPlaceholder() {
        // Tinted white when found; if the lookup gives null, null is returned and setImageDrawable
        // then clears the avatar.
        Drawable drawable = AppCompatResources.getDrawable(getContext(), DrawableIds.ic_profile);
        @ColorInt int color = ContextCompat.getColor(getContext(), android.R.color.white);
        if(drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
        return drawable;
    }

    private void setImage(@Nullable String userImage) {
        // A null or empty URL shows the tinted profile placeholder. Otherwise the ImageLoader from
        // ServiceLocator loads a thumbnail with a different placeholder resource. Only the loading
        // branch makes the avatar visible.
        if (TextUtils.isEmpty(userImage)) {
            avatarView.setImageDrawable(getPlaceholder());
            return;
        }

        ServiceLocator.getImageLoader()
                .loadThumbnail(userImage, DrawableIds.ic_comments_avatar, avatarView);
        avatarView.setVisibility(VISIBLE);
    }

    private void setupView(AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true makes this RelativeLayout the parent of the inflated content, so
        // findViewById in bindViews finds the children.
        inflater.inflate(LayoutIds.trinity_mirror_account, this, true);

        bindViews();
        bindClickListeners();
        // Attributes are read after the views are bound because every setter they call writes to
        // those views; the presenter is created last.
        readAttributes(attrs);
        createPresenter();
    }

    @Override
    public void reset() {
        // Hides only the guest layout; the logged layout is handled by hideUser.
        notLoggedLayout.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is removed and added again asks the presenter to
        // refresh each time.
        presenter.refresh(true);
    }

    public void setBackgroundLoggedColor(@ColorInt int color) {
        loggedLayout.setBackgroundColor(color);
    }

    public void setBackgroundLoggedResource(@DrawableRes int resource) {
        loggedLayout.setBackgroundResource(resource);
    }

    /**
     * Sets the {@link Drawable} icon shown when the user is not logged.
     *
     * @param drawable the new icon; <code>null</code> throws {@link IllegalArgumentException}.
     */
    public void setDrawableIcon(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("the icon cannot be null.");
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * Sets the resource icon shown when the user is not logged.
     *
     * @param iconRes the new icon.
     */
    public void setIconLoginRegister(@DrawableRes int iconRes) {
        // Loads the drawable without a theme; an unknown id makes Resources throw before the null
        // check in setDrawableIcon is reached.
        setDrawableIcon(getResources().getDrawable(iconRes));
    }

    /**
     * Sets the icon color shown when the user is not logged.
     *
     * @param color login icon color.
     */
    public void setIconLoginRegisterColor(@ColorInt int color) {
        // Applies the color as a filter with ImageView's default SRC_ATOP mode, so the whole
        // visible icon takes that color.
        iconView.setColorFilter(color);
    }

    /**
     * Set the title shown when the user is not logged.
     *
     * @param textRes the new text to be shown.
     */
    public void setTextLoginRegister(@StringRes int textRes) {
        // Resolves the string and delegates to the String overload, which sets it on the title
        // view.
        setTextLoginRegister(getResources().getString(textRes));
    }

    /**
     * Set the title shown when the user is not logged.
     *
     * @param text the new text to be shown; <code>null</code> throws {@link IllegalArgumentException}.
     */
    public void setTextLoginRegister(String text) {
        // Null is rejected with an exception instead of being shown as empty text.
        if (text == null) {
            throw new IllegalArgumentException("You can set null as title.");
        }
        titleView.setText(text);
    }

    /**
     * Set the title color shown when the user is not logged.
     *
     * @param color the title color.
     */
    public void setTextLoginRegisterColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    private void readAttributes(AttributeSet attrs) {
        // With no XML attributes none of the read methods run, so the text and icon keep their
        // layout values and the logged background is not set here.
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.access_view);
        // Reads the theme's base color reference, used only as a fallback for the logged
        // background.
        TypedArray themeArray = getContext().getTheme().obtainStyledAttributes(
                new int[]{AttrIds.trinity_mirror_base_color});

        readTextAttributes(array);
        readIconAttributes(array);
        readBackgroundAttributes(array, themeArray);

        // Both arrays are recycled only after all three readers are done with them.
        array.recycle();
        themeArray.recycle();
    }

    private void onDropdownClicked(View view) {
        // A listener registered in ServiceLocator replaces the built-in logout menu.
        DropdownClickListener listener = ServiceLocator.getAccessViewListener();
        if (listener != null) {
            listener.onClick();
        } else {
            showMenu(view);
        }
    }

    private void readBackgroundAttributes(TypedArray array, TypedArray themeArray) {
        int background;

        // Priority order: the explicit background_logged attribute, then the theme base color,
        // then the fixed account color. An attribute given as a raw color yields -1 from
        // getResourceId and goes straight to the fixed color, skipping the theme.
        if(array.hasValue(StyleableIds.access_view_background_logged)) {
            background = array.getResourceId(StyleableIds.access_view_background_logged, -1);
        } else {
            background = themeArray.getResourceId(0, -1);
        }

        if (background != -1) {
            setBackgroundLoggedResource(background);
        } else {
            @ColorRes int color = ColorIds.trinity_mirror_account_bg_color;
            Resources resources = getResources();
            @ColorInt int bgColor = ResourcesCompat.getColor(resources, color, getContext().getTheme());

            setBackgroundLoggedColor(bgColor);
        }
    }

    private void readTextAttributes(TypedArray array) {
        if (array.hasValue(StyleableIds.access_view_text_login_register)) {
            int title = array.getResourceId(StyleableIds.access_view_text_login_register, -1);
            setTextLoginRegister(title);
        }
        if (array.hasValue(StyleableIds.access_view_text_color)) {
            @ColorInt int color = array.getColor(StyleableIds.access_view_text_color, -1);
            setTextLoginRegisterColor(color);
        }
    }

    private void readIconAttributes(TypedArray array) {
        if (array.hasValue(StyleableIds.access_view_icon_login_register)) {
            int iconId = array.getResourceId(StyleableIds.access_view_icon_login_register, -1);
            setIconLoginRegister(iconId);
        }
        if (array.hasValue(StyleableIds.access_view_text_size)) {
            // Read here next to the icon attributes though it sizes the title; the size is already
            // in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
            int size = array.getDimensionPixelSize(StyleableIds.access_view_text_size, 0);
            setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if (array.hasValue(StyleableIds.access_view_icon_color)) {
            @ColorInt int color = array.getColor(StyleableIds.access_view_icon_color, -1);
            setIconLoginRegisterColor(color);
        }
    }

    /**
     * Set the title text size shown when the user is not logged.
     *
     * @param unit the size unit.
     * @param size the new text size.
     */
    public void setTitleTextSize(int unit, @Px int size) {
        titleView.setTextSize(unit, size);
    }

    @Override
    public void showGuest() {
        notLoggedLayout.setVisibility(VISIBLE);
    }

    @Override
    public void showUser(AccountResult<UserInfo> result) {
        // A failed result changes nothing: the logged layout keeps its earlier visibility and
        // contents.
        if (result.isSuccess()) {
            UserInfo user = result.getValue();
            loggedLayout.setVisibility(View.VISIBLE);
            userNameView.setText(user.getFullName());
            emailView.setText(user.getEmail());
            setImage(user.getImageUrl());
        }
    }

    @Override
    public void showUserExtras(AccountResult<UserInfo> result) {
        // Passes the same result to every callback in list order; with an empty list nothing
        // happens.
        for (AccountCallback callback : callbacks) {
            callback.onResult(result);
        }
    }

    @Override
    public void hideUser() {
        loggedLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a popup menu to display log out option.
     *
     * @param view the view that has clicked
     */
    public void showMenu(View view) {
        Context context = getContext();
        // Built fresh on each call and anchored to the clicked view, with one item; a click on it
        // logs out and returns true to consume the event.
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenu().add(getResources().getString(StringIds.trinity_mirror_logout));
        popup.setOnMenuItemClickListener(item -> {
            presenter.logout();
            return true;
        });
        popup.show();
    }

    /**
     * A Dropdown click listener.
     */
    public interface DropdownClickListener {
        void onClick();
    }
}
