/*
 * Builds a settings row in code: a text column that takes the spare width, then the tips text,
 * then a switch shown only for checkable rows. Every tap is routed to onClick, which either hands
 * it to an outside click listener or flips, stores and reports the checkable state. refresh reads
 * the stored value through key(), and setSelected keeps the switch in step with the row's selected
 * state.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.videoplayer.prefs.SettingsManager;

/**
 * One row of the settings screen: a title (android:title), an optional summary line
 * (android:summary, or {@link #setSummeryOn}) and tips text at the end. With android:checkable
 * the row is an on/off setting: its state is kept in the settings under the row's id name without
 * the "preference_" prefix (preference_volume_fade keeps "volume_fade"), a tap flips and stores
 * it and tells the listener, unless a click listener of its own is set.
 */
public class PreferenceItemView extends LinearLayout implements View.OnClickListener {

    /** Told when a checkable row is flipped by the user. */
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean selected);
    }

    /**
     * Title, summary and tips are built here rather than inflated; their tags are left for
     * whatever styles rows by tag.
     */
    private final TextView titleText;
    private final TextView summaryText;
    private final TextView tipsText;
    private final SwitchCompat switchView;
    private final boolean checkable;
    /**
     * The value used while the settings hold nothing under key(); it stays false until
     * setDefaultValue is called.
     */
    private boolean defaultValue;
    private OnClickListener clickListener;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (56 * d));
        // Default padding is applied only when the layout set neither left nor right padding, so
        // any horizontal padding from XML keeps all four sides as given.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding((int) (16 * d), (int) (8 * d), (int) (16 * d), (int) (8 * d));
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTag("itemTextColor");
        summaryText = new TextView(context);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        summaryText.setTag("itemTextExtraColor");
        texts.addView(titleText);
        texts.addView(summaryText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tipsText = new TextView(context);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipsText.setTag("itemTextExtraColor");
        addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView = new SwitchCompat(context);
        // The switch only mirrors the row's state; not clickable or focusable, it leaves every tap
        // to the row itself.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText.setText(string(context, attrs, android.R.attr.title));
        setSummeryOn(string(context, attrs, android.R.attr.summary));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checkable});
        checkable = a.getBoolean(0, false);
        a.recycle();
        switchView.setVisibility(checkable ? VISIBLE : GONE);
        tipsText.setVisibility(GONE);
        // Calls super because the overridden setOnClickListener only stores the outside listener;
        // this way onClick always runs first and decides who handles the tap.
        super.setOnClickListener(this);
    }

    /**
     * Returns the attribute as text, or null when it is absent, which setSummeryOn turns into a
     * hidden summary.
     */
    private static CharSequence string(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    /**
     * Null for a row without an id, in which case its state is never read from or written to the
     * settings.
     */
    private String key() {
        if (getId() == NO_ID) {
            return null;
        }
        String name = getResources().getResourceEntryName(getId());
        return name.startsWith("preference_") ? name.substring("preference_".length()) : name;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Loads the stored state once the row is inflated; the default is still false unless
        // setDefaultValue runs later and reloads.
        refresh(true);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /** The state of a checkable row while nothing is stored yet. */
    public void setDefaultValue(boolean value) {
        defaultValue = value;
        refresh(true);
    }

    /** Shows the stored state of a checkable row again (reload: read it from the settings). */
    public void refresh(boolean reload) {
        String key = key();
        // Without reload, or for a non-checkable or id-less row, the current selected state is
        // kept and only copied to the switch.
        if (checkable && reload && key != null) {
            setSelected(SettingsManager.getInstance().getBoolean(key, defaultValue));
        }
        switchView.setChecked(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // switchView is still null if this runs before the constructor has assigned it, so syncing
        // is skipped then.
        if (switchView != null) {
            switchView.setChecked(selected);
        }
    }

    public void setSummeryOn(CharSequence summary) {
        summaryText.setText(summary);
        // A null or empty summary hides the line, so the title sits alone in the middle of the
        // row.
        summaryText.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setTips(CharSequence tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public void setTips(int resId) {
        setTips(getContext().getText(resId));
    }

    @Override
    public void onClick(View v) {
        // An outside click listener replaces the built-in behaviour: the state is not flipped,
        // stored or reported.
        if (clickListener != null) {
            clickListener.onClick(this);
        } else if (checkable) {
            // The new state is shown, then stored, then reported, so the listener already finds it
            // in the settings.
            boolean selected = !isSelected();
            setSelected(selected);
            String key = key();
            if (key != null) {
                SettingsManager.getInstance().putBoolean(key, selected);
            }
            if (listener != null) {
                listener.onPreferenceChanged(this, selected);
            }
        }
    }
}
