/*
 * Turns BottomMenuDialog into a themed vertical list. The top holds a title row with an optional
 * subtitle and a divider, and below it there is one row for each MenuItem2 returned by
 * createMenuItems. Each row view is registered with ThemeManager using this dialog as its tag
 * interpreter, so interpretTag styles the tagged parts of every row. A tap hands the row's item to
 * onMenuItemClick. The sheet opens collapsed, with a peek height taken from the screen size.
 */
package video.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import themecore.Theme;
import skin.ThemeManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtils;
import util.ViewUtils;

import java.util.Arrays;
import java.util.List;

import online.video.hd.videoplayer.R;

public abstract class ListMenuDialog extends BottomMenuDialog {
    @Override
    protected float[] getCornerRadii() {
        // only the top corners are rounded
        float[] outerRadii = new float[8];
        // Indices 0 to 3 get 16dp converted to pixels for this activity; indices 4 to 7 keep their
        // default of 0.
        Arrays.fill(outerRadii, 0, 4, DensityUtils.dpToPx(activity, 16f));
        return outerRadii;
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior bottomSheetBehavior, boolean portrait, boolean statusBarEnabled) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (portrait) {
            // In portrait the peek is 68% of the screen height, so a screen 2000 px tall gives
            // 1360 px. In landscape it is 80% of the screen width, so a screen 2400 px wide gives
            // 1920 px.
            bottomSheetBehavior.setPeekHeight((int) (ScreenUtils.getScreenHeight(activity) * 0.68f));
        } else {
            bottomSheetBehavior.setPeekHeight((int) (ScreenUtils.getScreenWidth(activity) * 0.8f));
        }
    }
    @Override
    protected void setupRecyclerView(LayoutInflater inflater, RecyclerView recyclerView) {
        // Items are built once here, and the adapter keeps a reference to this same list.
        List list = createMenuItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new MenuAdapter(inflater, list));
    }

    @Override
    protected void addTopContent(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.video_dialog_top_layout, parent, false);
        parent.addView(view);
        TextView title = view.findViewById(R.id.title);
        // getTitle is called twice. When it returns null or empty, the title view keeps the text
        // from its layout.
        if (!TextUtils.isEmpty(getTitle())) {
            title.setText(getTitle());
        }
        TextView subTitle = view.findViewById(R.id.subtitle);
        // The subtitle view is made visible only for a non-empty subtitle; otherwise it keeps the
        // visibility set in its layout.
        if(!TextUtils.isEmpty(getSubtitle())){
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(getSubtitle());
        }
        // The divider color is chosen once, from whether the current theme is dark. The
        // "dialogDivider" branch of interpretTag uses the same two colors.
        view.findViewById(R.id.divider).setBackground(new ColorDrawable(ThemeManager.getInstance().getTheme().isDark() ? 0x1A000000 : 0x1AFFFFFF));
        // The base hook runs after the title row has been added; the base version does nothing.
        super.addTopContent(inflater, parent);

    }

    /**
     * The default null leaves the subtitle view as its layout sets it.
     */
    protected  String getSubtitle(){
        return null;
    }

    protected abstract String getTitle();

    @Override
    public final int getThemeStyle() {
        return ThemeManager.getInstance().getTheme().getStyle();
    }



    protected class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected MenuItem2 menuItem;
        protected final ImageView iconView;
        protected final ImageView rightIconView;
        protected final TextView titleView;
        protected final View dividerView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.menu_item_image);
            rightIconView = itemView.findViewById(R.id.menu_item_right_icon);
            titleView = itemView.findViewById(R.id.menu_item_text);
            dividerView = itemView.findViewById(R.id.menu_item_divider);
            itemView.setOnClickListener(this);
            // Registering here makes interpretTag run for the tagged views inside each new row.
            ThemeManager.getInstance().registerView(itemView, ListMenuDialog.this);
        }

        public void bind(MenuItem2 item) {
            menuItem = item;
            iconView.setImageResource(item.getIconRes());
            titleView.setText(item.getTitleRes());
            // Every row shows its divider and hides its right icon, whatever item it holds.
            ViewUtils.setVisible(dividerView,true);
            rightIconView.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View v) {
            // menuItem is the item from the latest bind, so a recycled row reports the item it
            // currently shows.
            onMenuItemClick(menuItem);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    protected class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
        private final LayoutInflater inflater;
        private final List items;

        public MenuAdapter(LayoutInflater inflater, List items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuViewHolder(inflater.inflate(R.layout.dialog_video_base_bottom_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            // Elements must be MenuItem2, or this cast throws ClassCastException.
            holder.bind((MenuItem2) items.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Branches are checked in order. The first matching tag styles the view and returns true,
        // and unmatched tags go on to BottomMenuDialog.interpretTag. That class's
        // "dialogItemBackground" branch is never reached from here, because this method handles
        // that tag first.
        if ("bottomTitleRightIcon".equals(tag)) {
            // The normal tint depends on whether the theme is dark. ColorUtil.mixColor mixes it
            // with a fixed second color, and the view must be an ImageView for the cast.
            int normalColor = theme.isDark() ? 0x4D000000 : 0x80FFFFFF;
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.mixColor(normalColor, 0xFFFF5A5A));
            ViewUtils.setBackground(view, DrawableUtils.createIconSelectorDrawable(Color.TRANSPARENT, theme.getPressColor()));
            return true;
        }else if("dialogDivider".equals(tag)){
            view.setBackgroundColor(theme.isDark() ? 0x1A000000: 0x1AFFFFFF);
            return true;
        }else if("dialogItemDivider".equals(tag)){
            view.setBackgroundColor(theme.isDark() ? 0x0D000000: 0x0DFFFFFF);
            return true;
        }else if("dialogTitle".equals(tag)){
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            }else if(view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }else if("dialogTitleExtra".equals(tag)){
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleExtraColor());
            }else if(view instanceof ImageView){
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleExtraColor()));
            }
            return true;
        }else if("dialogItemImage".equals(tag)){
            int color=theme.isDark() ? 0xFF8B8B8B : 0xBFFFFFFF;
            // The tint depends only on whether the theme is dark, and the cast requires an
            // ImageView.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(color));
            return true;
        }else if("dialogItemText".equals(tag)){
            // A view with this tag must be a TextView, or the cast throws.
            TextView textView=(TextView)view;
            textView.setTextColor(theme.getTextColor());
            return true;
        }else if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressColor()));
            return true;
        }else if("dialogSelectBox".equals(tag)){
            // The tint mixes the theme's title-extra color with its select color, and the view
            // must be an ImageView.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.mixColor(theme.getTitleExtraColor(),theme.getSelectColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }


}
