/*
 * Feedback form in which the user toggles topic tags, types a message, attaches images and submits
 * it all through a FeedbackManager built in bindView. The selected tags and picked image URIs live
 * in the manager's lists, and after each change the tag line and the attachment strip are redrawn
 * from those lists. The submit button stays disabled until the text holds at least five
 * non-whitespace characters. Image picks and submissions both return through onActivityResult,
 * which offers each result to the manager first and shows a completion dialog only once the
 * activity is resumed.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feedback.FeedbackManager;

import com.prisario.music.activity.base.BaseActivity;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ImagePicker;
import util.EditTextHelper;
import util.Logger;
import util.StatusBarUtil;
import util.ViewUtils;

import app.dialog.FeedbackCompletedDialog;

import config.FeedbackConfig;

import lifecycle.PendingTasks;

import themecore.Theme;

import online.video.hd.videoplayer.R;

import adapter.AttachmentAdapter;

import listener.OnItemClickListener;

public class ActivityFeedback extends BaseActivity {

    private TextView tagDisplay;
    private ViewGroup tagContainer;
    private EditText inputField;
    private TextView submitButton;
    private RecyclerView attachmentRecycler;

    private AttachmentAdapter attachmentAdapter;
    private FeedbackManager feedbackManager;

    /**
     * Appends the picked URI to the manager's list, pushes the whole list to the adapter, then
     * scrolls to the last position so the new entry comes into view.
     */
    private final ImagePicker.Callback imagePickListener = new ImagePicker.Callback() {

        @Override
        public void onResult(Object o) {
            Uri uri = (Uri) o;
            onImagePicked(uri);
        }

        public void onImagePicked(Uri uri) {
            feedbackManager.getImageUris().add(uri);
            attachmentAdapter.setUris(feedbackManager.getImageUris());
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }

    };

    private final TextWatcher textWatcher = new TextWatcher() {
        // Returns 0 for null. Example: "  a b c " counts 3.
        public int countNonWhitespace(CharSequence chars) {
            if (chars == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < chars.length(); i++) {
                if (!Character.isWhitespace(chars.charAt(i))) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int charCount = countNonWhitespace(s);
            // Example: "hi there" counts 7 and enables the button; "a b c d" counts 4 and leaves
            // it disabled.
            submitButton.setEnabled(charCount >= 5);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final OnItemClickListener attachmentClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(Object o, View v, int position) {
            Uri uri = (Uri) o;
            onAttachmentClick(uri, v, position);
        }

        public void onAttachmentClick(Uri uri, View v, int position) {
            // The sentinel add-item URI opens the image picker. Tapping any other attachment
            // removes it from the manager's list and redraws the strip.
            if (AttachmentAdapter.ADD_ITEM_URI.equals(uri)) {
                feedbackManager.pickImage();
            } else {
                feedbackManager.getImageUris().remove(uri);
                attachmentAdapter.setUris(feedbackManager.getImageUris());
            }
        }
    };

    private void submitFeedback() {
        String text = EditTextHelper.getText(inputField, true);
        // The content is stored on the manager just before submit, so the submission carries the
        // text as it is at the moment of the tap.
        feedbackManager.setContent(text);
        feedbackManager.submit();
    }

    private void updateSelectedTags() {
        // Rebuilds the tag list from scratch on every toggle, so no tag is duplicated. Tags follow
        // the order of the child views. Example: two selected tags a and b display as "#a #b "
        // with a trailing space, and no selected tag gives an empty line.
        feedbackManager.getTags().clear();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView textView = (TextView) tagContainer.getChildAt(i);
            if (textView.isSelected()) {
                String tag = textView.getText().toString();
                feedbackManager.getTags().add(tag);
                builder.append("#").append(tag).append(" ");
            }
        }
        tagDisplay.setText(builder.toString());
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onTagClick(View view) {
        view.setSelected(!view.isSelected());
        updateSelectedTags();
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }

    /**
     * If the content is taller than the viewport, scrolls to the bottom. Otherwise it grows the
     * input so the content fills the viewport less 32dp. Example: viewport 1000px, content 800px
     * (diff -200), input 300px and 32dp = 64px give 436px. The height is only ever raised, never
     * lowered below the current minimum.
     */
    private void adjustScrollForKeyboard(ScrollView scrollView) {
        int diff = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
        if (diff > 0) {
            scrollView.scrollTo(0, diff);
            return;
        }
        int minHeight = this.inputField.getMinimumHeight();
        int height = this.inputField.getHeight();
        int padding = DensityUtils.dp2px(scrollView.getContext(), 32);
        int newHeight = height + (-diff) - padding;
        if (newHeight > minHeight) {
            this.inputField.setMinimumHeight(newHeight);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            if (theme.isLightTheme()) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.feedback_bg, null);
                ViewUtils.setBackground(view, drawable);
            } else {
                ViewUtils.setBackground(view, theme.getBackgroundDrawable());
            }
            return true;
        }
        if ("titleColor".equals(tag)) {
            ViewUtils.setImageColor((ImageView) view, theme.isLightTheme() ? 0xff1b284b : Color.WHITE);
            return true;
        }
        if ("tagItemText".equals(tag)) {
            int color = theme.isLightTheme() ? Color.BLACK : 0x99ffffff;
            // Unselected tags use black or dim white depending on the theme; selected tags use
            // white text on the theme-coloured background built below.
            ColorStateList textColor = ColorUtil.createSelectedColors(color, Color.WHITE);
            ((TextView) view).setTextColor(textColor);
            int radius = DensityUtils.dp2px(view.getContext(), 10);

            int second = theme.isLightTheme() ? 0x0f000000 : 0x1affffff;
            int third = theme.isLightTheme() ? 0x26000000 : 0x33ffffff;
            Drawable d1 = DrawableUtils.createPressedRoundRect(second, third, radius);
            Drawable d2 = DrawableUtils.createPressedRoundRect(theme.getThemeColor(), 0x33ffffff, radius);
            // d1 is the pressable unselected background and d2 the theme-coloured selected one.
            Drawable background = ColorUtil.createSelectedDrawable(d1, d2, null);
            view.setBackground(background);
            return true;
        }
        if ("editBackground".equals(tag)) {
            Drawable drawable = DrawableUtils.createRoundRect(DensityUtils.dp2px(view.getContext(), 12), theme.isLightTheme() ? Color.WHITE : 0x1affffff);
            view.setBackground(drawable);
            return true;
        }
        if ("inputEdit".equals(tag)) {
            EditTextHelper.setEditColors((EditText) view, theme.getTextColor(), theme.getThemeColor());
            return true;
        }
        if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(theme.getThemeColor());
            return true;
        }
        if ("dialogButton".equals(tag)) {
            // A radius of 1000 rounds the button into a pill. It is theme-coloured and pressable
            // when enabled, and a faint translucent shape when disabled.
            Drawable background = ColorUtil.createEnabledDrawable(DrawableUtils.createPressedRoundRect(theme.getThemeColor(), 0x33ffffff, 1000), DrawableUtils.createRoundRect(1000, theme.isLightTheme() ? 0x1a000000 : 0x33ffffff));
            view.setBackground(background);

            int color = theme.isLightTheme() ? Color.WHITE : 0x80ffffff;
            ColorStateList textColor = ColorUtil.createEnabledColors(Color.WHITE, color);
            ((TextView) view).setTextColor(textColor);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
        view.findViewById(R.id.toolbar_back).setOnClickListener(this::onBackClick);

        feedbackManager = new FeedbackManager(this)
                .setAppName(getString(R.string.app_name))
                .setVersionName("3.9.8")
                .setFileProvider(getString(R.string.file_provider_name))
                .setFeedbackTarget(FeedbackConfig.FEEDBACK_TARGET);

        tagDisplay = view.findViewById(R.id.feedback_tag_display);
        tagContainer = view.findViewById(R.id.feedback_tags);
        // Every child of the tag container gets the toggle listener, and updateSelectedTags casts
        // each child to TextView, so the container must hold only TextViews.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            tagContainer.getChildAt(i).setOnClickListener(this::onTagClick);
        }

        submitButton = view.findViewById(R.id.feedback_submit);
        // Starts disabled; only the text watcher turns it on.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this::onSubmitClick);

        inputField = view.findViewById(R.id.feedback_input);
        inputField.addTextChangedListener(textWatcher);

        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
        attachmentAdapter.setUris(null);
        attachmentAdapter.setOnItemClickListener(attachmentClickListener);
        attachmentRecycler.setAdapter(attachmentAdapter);


        ScrollView scrollView = view.findViewById(R.id.feedback_scroll_view);
        // Sets the starting minimum height to four times the text size in pixels;
        // adjustScrollForKeyboard may raise it later.
        inputField.setMinimumHeight((int) (4 * inputField.getTextSize()));
        // Deferred until layout so the scroll view and its child have real measured heights to
        // compare.
        ViewUtils.postOnLayout(scrollView, () -> adjustScrollForKeyboard(scrollView));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger.debug) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }

        // The manager gets the image result first; it returns true when it consumed the result and
        // has called imagePickListener.
        if (feedbackManager.handleImageResult(requestCode, resultCode, data, imagePickListener)) {
            return;
        }

        if (feedbackManager.handleSubmitResult(requestCode, resultCode, data)) {
            PendingTasks.NamedTask task = new PendingTasks.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            };
            // The dialog is queued with runAfterResumed because onActivityResult runs before
            // onResume, and showing a fragment dialog before that point can fail.
            runAfterResumed(task, true);
            return;
        }
        // Results neither handler claims go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
