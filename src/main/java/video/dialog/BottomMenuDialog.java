/*
 * Builds the content of a bottom-sheet menu from one layout that holds a title area, a
 * RecyclerView and a bottom area. Subclasses fill these parts through hooks that
 * onCreateContentView calls in a fixed order: readArguments first, then addTopContent,
 * setupRecyclerView and addBottomContent. interpretTag styles views tagged as dialog items and
 * returns false for any other tag.
 */
package video.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import themecore.Theme;

import util.DrawableUtils;
import util.ViewUtils;

import java.util.List;

import online.video.hd.videoplayer.R;

public abstract class BottomMenuDialog extends ThemeDialog {
    /**
     * Assigned in onCreateContentView, so it is null until the content view has been built.
     */
    protected RecyclerView recyclerView;

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before any view hook runs, so the subclass fields they fill are ready
        // when titles and menu items are built.
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        // Stored in the rootView that ThemeDialog.onThemeChanged checks, so the theme can be
        // applied to this whole tree.
        rootView = inflater.inflate(R.layout.dialog_base_bottom_recycler_menu, null);
        LinearLayout topContainer = rootView.findViewById(R.id.bottom_recycler_title_container);
        recyclerView = rootView.findViewById(R.id.bottom_recycler_view);
        LinearLayout bottomContainer = rootView.findViewById(R.id.bottom_recycler_bottom_container);

        addTopContent(inflater, topContainer);
        setupRecyclerView(inflater, recyclerView);
        addBottomContent(inflater, bottomContainer);
        return rootView;
    }

    /**
     * Called only when getArguments() is non-null; the default ignores the bundle.
     */
    public void readArguments(Bundle arguments) {
    }

    protected void addTopContent(LayoutInflater inflater, LinearLayout parent) {
    }


    protected void addBottomContent(LayoutInflater inflater, LinearLayout parent) {

    }

    /**
     * Raw list; ListMenuDialog casts each element to MenuItem2 when it binds a row.
     */
    protected abstract List createMenuItems();

    protected abstract void setupRecyclerView(LayoutInflater inflater, RecyclerView recyclerView);

    /**
     * Receives the MenuItem2 of the row that was tapped.
     */
    protected abstract void onMenuItemClick(MenuItem2 item);

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Text views take the theme text color and image views get it as a tint; any other view
        // type is left unchanged, but the tag still returns true.
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }
        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressColor()));
            return true;
        }
        return false;
    }

    /**
     * Menu entry holding a string resource for its title and a drawable resource for its icon.
     * Subclasses switch on getTitleRes, so each title within one menu must be distinct.
     */
    public static class MenuItem2 {
        protected int titleRes;
        protected int iconRes;

        public static MenuItem2 create(int titleRes, int iconRes) {
            MenuItem2 item = new MenuItem2();
            item.titleRes = titleRes;
            item.iconRes = iconRes;
            return item;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        /**
         * Protected, so instances come from create or from a subclass.
         */
        protected MenuItem2() {
        }
    }
}
