/*
 * Keeps the icon, text, button label, visibility flags and click listener as plain fields, so
 * setters may run before any view exists. The first show() builds the views and swaps them in for
 * the stub, or adds them after the list. update() then copies every field onto them. Later setters
 * call update() again, which does nothing until that first build. The many alias methods each lead
 * to one setter, show or hide.
 */
package emptyview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import skin.ThemeManager;
import themecore.Theme;

/**
 * The "nothing here" view of a list: an icon, a text and an optional button, put in place of the
 * list's empty-view stub the first time it is shown. Its views carry theme tags, so the screen's
 * theme pass (or applyTheme) colours them. Callers name the same setters differently.
 */
public class EmptyViewController {
    /**
     * Only its context is used, plus its parent and layout params when there is no stub.
     */
    private final View listView;
    /**
     * Cleared once the built view has taken its place in the parent.
     */
    private View stub;
    private LinearLayout emptyView;
    private ImageView iconView;
    private TextView textView;
    private TextView button;
    /**
     * A resource id; 0 hides the icon.
     */
    private int icon;
    private String text;
    private String buttonText;
    /**
     * The text shows only when this is true and text is non-null; the button shows on
     * buttonVisible alone, whether or not a label was set.
     */
    private boolean textVisible = true;
    private boolean buttonVisible;
    private View.OnClickListener buttonListener;

    public EmptyViewController(View listView, View stub) {
        this.listView = listView;
        this.stub = stub;
    }

    /**
     * The activity is not used.
     */
    public EmptyViewController(View listView, View stub, Activity activity) {
        this(listView, stub);
    }

    public void setIcon(int resId) {
        icon = resId;
        update();
    }

    public void setEmptyIcon(int resId) {
        setIcon(resId);
    }

    public void setEmptyImage(int resId) {
        setIcon(resId);
    }

    public void setIconResource(int resId) {
        setIcon(resId);
    }

    public void setText(String text) {
        this.text = text;
        update();
    }

    public void setEmptyText(String text) {
        setText(text);
    }

    public void setMessage(String text) {
        setText(text);
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
        update();
    }

    public void setButtonVisible(boolean visible) {
        buttonVisible = visible;
        update();
    }

    public void setShowButton(boolean visible) {
        setButtonVisible(visible);
    }

    public void setShowButtonText(boolean visible) {
        setButtonVisible(visible);
    }

    public void setButtonText(String text) {
        buttonText = text;
        update();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        update();
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setButtonClickListener(listener);
    }

    public void show() {
        if (emptyView == null) {
            // The view is built lazily on the first show, so a list that is never empty never gets
            // one.
            create();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        show();
    }

    public void showEmptyView() {
        show();
    }

    public void hide() {
        // Before the first show there is nothing to hide.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void hideEmpty() {
        hide();
    }

    public void hideEmptyView() {
        hide();
    }

    public void applyTheme(Theme theme) {
        // Does nothing before the first show; create applies the current theme itself.
        if (emptyView != null) {
            ThemeManager.getInstance().applyTheme(emptyView, theme, null);
        }
    }

    /** Builds the view and puts it where the stub is (or after the list without a stub). */
    private void create() {
        android.content.Context context = listView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // These tags are what the theme pass matches to colour each view.
        iconView.setTag("listImageIcon");
        // Sizes are in dp scaled by density, e.g. 96 dp on a density-2 screen is 192 px.
        emptyView.addView(iconView, new LinearLayout.LayoutParams((int) (96 * density), (int) (96 * density)));
        textView = new TextView(context);
        textView.setTag("itemTextExtraColor");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding((int) (32 * density), (int) (12 * density), (int) (32 * density), 0);
        emptyView.addView(textView);
        button = new TextView(context);
        button.setTag("emptyButton2");
        button.setGravity(Gravity.CENTER);
        button.setPadding((int) (24 * density), (int) (8 * density), (int) (24 * density), (int) (8 * density));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (24 * density);
        emptyView.addView(button, lp);
        // With a stub, the view replaces it at the same index with the stub's layout params;
        // without one, it goes right after the list, sized like the list.
        View anchor = stub != null ? stub : listView;
        ViewGroup parent = (ViewGroup) anchor.getParent();
        // A detached anchor leaves the view built but in no layout.
        if (parent != null) {
            int index = parent.indexOfChild(anchor);
            if (stub != null) {
                // removeViewInLayout takes the stub out without requesting a layout; the addView
                // right after it requests one.
                parent.removeViewInLayout(stub);
                parent.addView(emptyView, index, stub.getLayoutParams());
                stub = null;
            } else {
                parent.addView(emptyView, index + 1, listView.getLayoutParams());
            }
        }
        // Fields set before the first show are applied here.
        update();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void update() {
        if (emptyView == null) {
            return;
        }
        iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        textView.setText(text);
        textView.setVisibility(textVisible && text != null ? View.VISIBLE : View.GONE);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);
        button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
    }
}
