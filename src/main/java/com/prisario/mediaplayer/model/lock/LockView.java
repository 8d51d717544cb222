/*
 * Builds a prompt line, an input pad and a forgot link, then fills the pad with either a pattern
 * grid or a PIN keypad for the current style. Each complete entry goes to onEntered, which either
 * checks it against the stored password or collects it twice and saves it. The lock style, both
 * passwords, the error count and the lockout time are kept in VideoPrefs rather than in the view,
 * so they outlive it. Callers pick a mode with setVerifyMode, reset or showInput, and each of them
 * rebuilds the pad. Lockout updates arrive through onCountDown while the view is attached to a
 * window.
 */
package com.prisario.mediaplayer.model.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.view.ViewManager;

import java.util.ArrayList;
import java.util.List;

import app.videoplayer.prefs.RequestCodes;
import app.videoplayer.prefs.VideoPrefs;
import n6.VerifyListener;
import online.video.hd.videoplayer.R;
import themecore.Theme;

/**
 * The private folder's lock: a 3x3 unlock pattern (lock style 0, kept as the safe password) or a
 * 4-digit PIN (style 1, kept as the hide password). It either checks the stored password of the
 * current style (verify mode) or takes a new one, entered twice (set mode). Five wrong tries lock
 * input for 30 s through {@link ViewManager}'s timer.
 */
public class LockView extends LinearLayout implements ViewManager.CountDownListener {
    /**
     * Wrong entries in a row that start a lockout; on reaching it the stored count goes back to 0,
     * so the next round of tries starts fresh.
     */
    private static final int MAX_ERRORS = 5;
    /**
     * Lockout length in milliseconds, stored through setLockCountDown; the hint shows what remains
     * rounded up to whole seconds.
     */
    private static final long LOCKOUT = 30000;

    private final TextView hintText;
    private final FrameLayout inputFrame;
    private final TextView forgotText;
    /**
     * Told updateTitle after a correct verify and onVerifyComplete after a new password is saved;
     * may be null, in which case nothing is told.
     */
    private VerifyListener listener;
    private boolean verifyMode;
    /** The style being entered: 0 pattern, 1 PIN. */
    private int style;
    /**
     * The first of the two entries in set mode; null until it is given, and cleared by showStyle
     * and by a mismatch.
     */
    private String firstEntry;
    /**
     * Default accent, used until applyTheme finds a theme.
     */
    private int accentColor = 0xFF2196F3;
    private PatternInput patternInput;
    private PinInput pinInput;
    /**
     * Whether the previous onCountDown call saw a running lockout, so the prompt is restored only
     * once, when the countdown reaches zero.
     */
    private boolean lockedOut;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float d = getResources().getDisplayMetrics().density;
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintText.setPadding(0, (int) (24 * d), 0, (int) (24 * d));
        addView(hintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputFrame = new FrameLayout(context);
        addView(inputFrame, new LayoutParams((int) (280 * d), (int) (320 * d)));
        forgotText = new TextView(context);
        forgotText.setText(R.string.lockview_forgot);
        forgotText.setPadding((int) (16 * d), (int) (16 * d), (int) (16 * d), (int) (16 * d));
        forgotText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
        addView(forgotText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Any stored style other than 1 is treated as the pattern.
        style = VideoPrefs.getInstance().getLockStyle() == 1 ? 1 : 0;
        // Starts in verify mode only when a password of this style is already stored; otherwise it
        // starts by taking a new one.
        verifyMode = !TextUtils.isEmpty(storedPassword(style));
        // showStyle runs first because it creates the PIN pad that applyTheme recolours.
        showStyle();
        applyTheme();
    }

    public void setOnVerifyCompleteListener(VerifyListener listener) {
        this.listener = listener;
    }

    /** Checks the stored password of the current lock style. */
    public void setVerifyMode() {
        // The style is read again because it may have changed since construction.
        style = VideoPrefs.getInstance().getLockStyle() == 1 ? 1 : 0;
        verifyMode = true;
        showStyle();
    }

    /** Starts over taking a new password of the current lock style. */
    public void reset() {
        style = VideoPrefs.getInstance().getLockStyle() == 1 ? 1 : 0;
        verifyMode = false;
        showStyle();
    }

    /** Takes a new password of the other lock style (after the current one was verified). */
    public void showInput() {
        // Picks the opposite of the stored style (1 gives 0, anything else gives 1); the stored
        // style itself is left unchanged here.
        style = VideoPrefs.getInstance().getLockStyle() == 1 ? 0 : 1;
        verifyMode = false;
        showStyle();
    }

    /** Takes the accent colour of the current theme. */
    public void applyTheme() {
        skin.ThemeManager manager = skin.ThemeManager.getInstance();
        // With no manager or no theme, the default accent and the hint's current text colour are
        // kept.
        Theme theme = manager != null ? manager.getTheme() : null;
        if (theme != null) {
            accentColor = theme.getThemeColor();
            hintText.setTextColor(theme.getTextColor());
        }
        forgotText.setTextColor(accentColor);
        // The pattern pad reads accentColor each time it draws, so only the PIN pad needs
        // recolouring; invalidate makes the pattern redraw.
        if (pinInput != null) {
            pinInput.applyColor();
        }
        invalidate();
    }

    private static String storedPassword(int style) {
        // Style 1 reads the hide password; every other value reads the safe password.
        return style == 1 ? VideoPrefs.getInstance().getHidePassword() : VideoPrefs.getInstance().getSafePassword();
    }

    private void showStyle() {
        // A half-finished entry is dropped, because the pad it was made on is replaced.
        firstEntry = null;
        inputFrame.removeAllViews();
        patternInput = null;
        pinInput = null;
        if (style == 1) {
            pinInput = new PinInput(getContext());
            inputFrame.addView(pinInput);
        } else {
            patternInput = new PatternInput(getContext());
            inputFrame.addView(patternInput);
        }
        forgotText.setVisibility(verifyMode ? VISIBLE : INVISIBLE);
        showHint(verifyMode ? (style == 1 ? R.string.lockview_verify_pin : R.string.lockview_verify_pattern)
                : (style == 1 ? R.string.lockview_enter_pin : R.string.lockview_draw_pattern));
        // Reapplies the stored remaining lockout, so a rebuilt pad is disabled while a lockout is
        // still running.
        onCountDown(VideoPrefs.getInstance().getLockCountDown());
    }

    private void showHint(int res) {
        hintText.setText(res);
    }

    /** A whole password was entered. */
    private void onEntered(String value) {
        if (verifyMode) {
            // On success the error count is cleared, so earlier misses do not carry over to the
            // next attempt.
            if (value.equals(storedPassword(style))) {
                VideoPrefs.getInstance().setLockVerifyPasswordErrorCount(0);
                if (listener != null) {
                    listener.updateTitle();
                }
            } else {
                // With 4 misses stored, one more makes 5, which stores 0 and starts the 30 s
                // lockout; with 2 stored it simply stores 3.
                int errors = VideoPrefs.getInstance().getLockVerifyPasswordErrorCount() + 1;
                VideoPrefs.getInstance().setLockVerifyPasswordErrorCount(errors >= MAX_ERRORS ? 0 : errors);
                showHint(R.string.lockview_wrong);
                if (errors >= MAX_ERRORS) {
                    VideoPrefs.getInstance().setLockCountDown(LOCKOUT);
                    ViewManager.getInstance().startCountDown();
                }
            }
        } else if (firstEntry == null) {
            // The first entry is kept without being saved; the second must match it exactly.
            firstEntry = value;
            showHint(style == 1 ? R.string.lockview_enter_again : R.string.lockview_draw_again);
        } else if (firstEntry.equals(value)) {
            // Both entries matched, so the value is saved under the key for the style being
            // entered.
            if (style == 1) {
                VideoPrefs.getInstance().setHidePassword(value);
            } else {
                VideoPrefs.getInstance().setSafePassword(value);
            }
            if (listener != null) {
                listener.onVerifyComplete();
            }
        } else {
            // On a mismatch both entries are discarded and the user starts again from the first.
            firstEntry = null;
            showHint(R.string.lockview_mismatch);
        }
    }

    private void forgotPassword() {
        // startActivityForResult needs an Activity; with any other context the link does nothing.
        if (getContext() instanceof Activity) {
            // The security question screen, in the verify-answer mode (1).
            Intent intent = new Intent().setClassName(getContext(), "com.prisario.music.activity.video.QuestionActivity");
            intent.putExtra("key_operation_type", 1);
            ((Activity) getContext()).startActivityForResult(intent, RequestCodes.REQUEST_RESET_VERIFY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only while attached, and the listener is removed on detach, so a detached view
        // stops getting countdown updates.
        ViewManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCountDown(long remaining) {
        // Any positive time left counts as locked, and both the frame and whichever pad is showing
        // are disabled.
        boolean locked = remaining > 0;
        inputFrame.setEnabled(!locked);
        if (patternInput != null) {
            patternInput.setEnabled(!locked);
        }
        if (pinInput != null) {
            pinInput.setEnabled(!locked);
        }
        if (locked) {
            // Rounds up to whole seconds: 30000 ms shows 30, 1500 shows 2, 1 shows 1.
            hintText.setText(getContext().getString(R.string.lockview_wait, (int) ((remaining + 999) / 1000)));
        } else if (lockedOut) {
            showHint(verifyMode ? (style == 1 ? R.string.lockview_verify_pin : R.string.lockview_verify_pattern)
                    : (style == 1 ? R.string.lockview_enter_pin : R.string.lockview_draw_pattern));
        }
        lockedOut = locked;
    }

    /** The 3x3 pattern pad; a pattern is the string of the dot numbers 0-8 in drawing order. */
    private class PatternInput extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Integer> dots = new ArrayList<>();
        private float fingerX, fingerY;
        private boolean drawing;

        PatternInput(Context context) {
            super(context);
        }

        /**
         * Side of one cell, a third of the shorter side, so the grid stays square and is centred
         * in the longer direction.
         */
        private float cell() {
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float cx(int i) {
            // For a 300 by 360 view the cell is 100; dot 4 gets x = 0 + 100 × 1.5 = 150 and y =
            // (360 − 300) / 2 + 150 = 180.
            return (getWidth() - cell() * 3) / 2f + cell() * (i % 3 + 0.5f);
        }

        private float cy(int i) {
            return (getHeight() - cell() * 3) / 2f + cell() * (i / 3 + 0.5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float d = getResources().getDisplayMetrics().density;
            paint.setStrokeWidth(4 * d);
            paint.setColor(accentColor);
            // Joins each selected dot to the next one in drawing order.
            for (int i = 1; i < dots.size(); i++) {
                canvas.drawLine(cx(dots.get(i - 1)), cy(dots.get(i - 1)), cx(dots.get(i)), cy(dots.get(i)), paint);
            }
            // While the finger is down, a line follows it from the last dot it hit.
            if (drawing && !dots.isEmpty()) {
                int last = dots.get(dots.size() - 1);
                canvas.drawLine(cx(last), cy(last), fingerX, fingerY, paint);
            }
            for (int i = 0; i < 9; i++) {
                // Selected dots are larger and drawn in the accent colour; the rest are grey.
                paint.setColor(dots.contains(i) ? accentColor : 0xFF9E9E9E);
                canvas.drawCircle(cx(i), cy(i), (dots.contains(i) ? 10 : 7) * d, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Returns false while disabled, so touches during a lockout are not consumed.
            if (!isEnabled()) {
                return false;
            }
            fingerX = e.getX();
            fingerY = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke discards the previous dots, then falls through so the
                    // touch-down point can already hit a dot.
                    dots.clear();
                    drawing = true;
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < 9; i++) {
                        // The hit radius is a third of a cell and dots are a full cell apart, so
                        // at most one new dot can be hit per event; each dot is taken only once.
                        if (!dots.contains(i) && Math.hypot(fingerX - cx(i), fingerY - cy(i)) < cell() / 3f) {
                            dots.add(i);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawing = false;
                    // Only patterns of four or more dots are checked; a shorter stroke just shows
                    // a hint and does not count as a wrong try. A cancelled stroke is handled like
                    // lifting the finger.
                    if (dots.size() >= 4) {
                        StringBuilder sb = new StringBuilder();
                        for (int i : dots) {
                            sb.append(i);
                        }
                        onEntered(sb.toString());
                    } else if (!dots.isEmpty()) {
                        showHint(R.string.lockview_too_short);
                    }
                    // Cleared after each stroke, so the pad redraws empty.
                    dots.clear();
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }
    }

    /** Four digit marks over a 0-9 keypad with a delete key. */
    private class PinInput extends LinearLayout {
        private final StringBuilder digits = new StringBuilder();
        private final TextView marks;
        private final GridLayout keys;

        PinInput(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            float d = getResources().getDisplayMetrics().density;
            marks = new TextView(context);
            marks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            marks.setGravity(Gravity.CENTER);
            addView(marks, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * d)));
            keys = new GridLayout(context);
            keys.setColumnCount(3);
            // Twelve labels in 3 columns make 4 rows; the blank key at bottom left is ignored by
            // press, and the last key deletes a digit.
            String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
            for (final String label : labels) {
                TextView key = new TextView(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(label);
                    }
                });
                keys.addView(key, new LayoutParams((int) (80 * d), (int) (60 * d)));
            }
            addView(keys, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Uses the accent known when the pad is built and the hint's text colour; applyTheme
            // calls this again after a theme change.
            applyColor();
            updateMarks();
        }

        void applyColor() {
            marks.setTextColor(accentColor);
            for (int i = 0; i < keys.getChildCount(); i++) {
                ((TextView) keys.getChildAt(i)).setTextColor(hintText.getCurrentTextColor());
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Disabling the layout alone leaves its keys clickable, so each key is disabled as
            // well.
            super.setEnabled(enabled);
            for (int i = 0; i < keys.getChildCount(); i++) {
                keys.getChildAt(i).setEnabled(enabled);
            }
        }

        private void press(String label) {
            // The blank key does nothing.
            if (label.isEmpty()) {
                return;
            }
            if ("\u232B".equals(label)) {
                if (digits.length() > 0) {
                    digits.deleteCharAt(digits.length() - 1);
                }
            } else if (digits.length() < 4) {
                digits.append(label);
            }
            updateMarks();
            // The digits are cleared before onEntered, so the next attempt starts empty; the marks
            // stay full until the delayed update 150 ms later, so the fourth digit is seen.
            if (digits.length() == 4) {
                String value = digits.toString();
                digits.setLength(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMarks();
                    }
                }, 150);
                onEntered(value);
            }
        }

        private void updateMarks() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // A filled circle for each digit entered and a hollow one for each still missing;
                // trim drops the trailing space.
                sb.append(i < digits.length() ? '\u25CF' : '\u25CB').append(' ');
            }
            marks.setText(sb.toString().trim());
        }
    }
}
