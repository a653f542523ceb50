/*
 * Dialog-styled screen for writing a comment or a reply. start passes a title and a parent id as
 * extras. onCreate builds the views, picks an accent color from the theme and applies it to the
 * send and cancel buttons and to the rounded title strip. Sending publishes a TextEvent with the
 * parent id and the typed text on the EventBus and finishes. Cancelling or tapping the background
 * publishes the same event with empty text, so listeners hear of the dialog closing either way.
 */
package com.alsazo.commenting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.resources.strings.Attrs;
import app.resources.strings.Colors;
import app.resources.strings.Dimens;
import app.resources.strings.Ids;
import app.resources.strings.Layouts;

import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.Converters;
import com.alsazo.commenting.events.EventBus;
import com.alsazo.commenting.events.TextEvent;

public class PostCommentDialogActivity extends Activity
{
    private FrameLayout rootLayout;
    private EditText commentEdit;
    private TextView titleView;
    private Button cancelButton;
    private Button sendButton;
    private int accentColor;
    EventBus eventBus;

    private TextWatcher textWatcher = new CommentTextWatcher(this);

    /**
     * Send is enabled only when Converters.isEmpty reports the field non-empty; the enabled button
     * uses the accent color and the disabled one warm gray. It reads accentColor, so
     * resolveAccentColor must run first.
     */
    final void updateSendButton()
    {
        final boolean enabled = hasText();
        sendButton.setEnabled(enabled);
        final int color = enabled
                        ? accentColor
                        : ResourcesCompat.getColor(getResources(), Colors.trinity_mirror_warm_gray,
                                        getTheme());
        sendButton.setTextColor(color);
    }

    private void bindViews()
    {
        rootLayout = findViewById(Ids.trinity_mirror_dialog_comments_root);
        commentEdit = findViewById(Ids.trinity_mirror_dialog_comments_edit);
        titleView = findViewById(Ids.trinity_mirror_dialog_comments_title);
        cancelButton = findViewById(Ids.cancel);
        sendButton = findViewById(Ids.send);
    }

    private void setListeners()
    {
        // Taps on the root layout that no child view consumes close the dialog the same way cancel
        // does.
        rootLayout.setOnClickListener(this::dismiss);
        cancelButton.setOnClickListener(this::dismiss);
        sendButton.setOnClickListener(this::send);
        commentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Falls back to the account background color when the theme lacks the base color attribute or
     * holds no resource reference for it, in which case getResourceId returns the -1 default.
     */
    private void resolveAccentColor()
    {
        final Resources.Theme theme = getTheme();
        final TypedArray ta = theme.obtainStyledAttributes(new int[] { Attrs.trinity_mirror_base_color });
        int colorRes = ta.getResourceId(0, -1);
        ta.recycle();

        if (colorRes == -1) {
            colorRes = Colors.trinity_mirror_account_bg_color;
        }
        accentColor = ResourcesCompat.getColor(getResources(), colorRes, theme);
    }

    private boolean hasText()
    {
        return !Converters.isEmpty(commentEdit.getText().toString());
    }

    /**
     * Public with a View parameter so it can serve as a click listener; the empty text tells
     * subscribers that no comment was written for this parent id.
     */
    public void dismiss(View view)
    {
        final String parentId = getIntent().getStringExtra("parent_id");
        eventBus.publish(new TextEvent(parentId, ""));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.trinity_mirror_dialog_post_comment);
        bindViews();
        setListeners();
        // Must come before the three calls after it, which all read accentColor; until it runs,
        // the field is 0, a fully transparent color.
        resolveAccentColor();
        updateSendButton();
        applyCancelColor();
        applyTitle(getIntent().getStringExtra("title"));
        // eventBus is assigned last, so a dismiss or send before onCreate returns would hit a
        // null bus.
        eventBus = ServiceLocator.getEventBus();
    }

    public void send(View view)
    {
        final Editable commentText = commentEdit.getText();
        final String parentId = getIntent().getStringExtra("parent_id");
        eventBus.publish(new TextEvent(parentId, commentText));
        finish();
    }

    /**
     * Both extras are read back from the intent: title in onCreate, and parent_id in send and
     * dismiss, which put it into the TextEvent.
     */
    public static void start(Context context, String parentId, String title)
    {
        final Intent intent = new Intent(context, PostCommentDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("parent_id", parentId);
        context.startActivity(intent);
    }

    private void applyTitle(String title)
    {
        final float radius = getResources().getDimensionPixelSize(Dimens.trinity_mirror_dialog_corners);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // Corner radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two top corners are rounded.
        final float[] radii = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(accentColor);
        titleView.setBackground(gradientDrawable);
        titleView.setText(title);
    }

    private void applyCancelColor()
    {
        cancelButton.setTextColor(accentColor);
    }
}
