/*
 * Walks the user through adding a home-screen widget, with four pages of picture and caption in a
 * ViewPager. The root SquareFrameLayout keeps an aspect ratio that switches with orientation; it
 * is set at creation and again on configuration changes. The arrow buttons step the pager one page
 * at a time. onPageSelected keeps the dot indicator, the caption and the arrows' enabled states in
 * line with the current page. The tips live in the dialog's list and are copied into
 * TipsPagerAdapter, which inflates one image page per tip.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragmentDialog;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;

import themecore.Theme;
import skin.ThemeManager;
import util.ColorUtil;
import util.DensityUtils;
import util.ScreenUtils;
import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class WidgetTipsDialog extends BaseFragmentDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private SquareFrameLayout squareLayout;
    private ViewPager tipsPager;
    private TextView tipsText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout indicatorLayout;
    /**
     * Owned by the dialog and copied into the adapter. onClick and onPageSelected index into this
     * list, so it must match the adapter's count.
     */
    private List tips;

    /**
     * Portrait uses ratio 0.5625 and landscape 1.56; nothing happens if the layout does not exist
     * yet.
     */
    private void updateSquareRatio(Configuration configuration) {
        if (squareLayout != null) {
            float ratio = ScreenUtils.isPortrait(configuration) ? 0.5625F : 1.56F;
            SquareHelper.SquareParams params = SquareHelper.create(0, ratio);
            squareLayout.setSquare(params);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            int primary = theme.getPrimaryColor();
            int secondary = theme.getSecondaryColor();
            // The arrow tint is a blend of the theme's secondary and primary colors.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.blend(secondary, primary));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int page;
        // Ids other than the two arrows are ignored, and the page is clamped at both ends. At
        // index 3 with four tips, right computes 4, which is not below the size, so the click is
        // ignored.
        if (id != R.id.dialog_widget_left) {
            if (id != R.id.dialog_widget_right)
                return;
            page = this.tipsPager.getCurrentItem() + 1;
            if (page >= this.tips.size())
                return;
        } else {
            page = this.tipsPager.getCurrentItem() - 1;
            if (page < 0)
                return;
        }
        // setCurrentItem leads to onPageSelected, which updates the dots, the caption and the
        // arrows.
        this.tipsPager.setCurrentItem(page);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateSquareRatio(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        // The inflated root is cast directly, so the layout's root must be a SquareFrameLayout.
        this.squareLayout = (SquareFrameLayout)view;
        updateSquareRatio(((BaseActivity)this.activity).getResources().getConfiguration());
        this.tipsText = (TextView)view.findViewById(R.id.tips);
        this.leftArrow = (ImageView)view.findViewById(R.id.dialog_widget_left);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow = (ImageView)view.findViewById(R.id.dialog_widget_right);
        this.rightArrow.setOnClickListener(this);
        this.tipsPager = (ViewPager)view.findViewById(R.id.dialog_widget_pager);
        this.tipsPager.addOnPageChangeListener(this);
        TipsPagerAdapter tipsPagerAdapter = new TipsPagerAdapter();
        // The adapter is set before any items exist; setItems then notifies it of the four pages.
        this.tipsPager.setAdapter(tipsPagerAdapter);
        this.tips = new ArrayList();
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        tipsPagerAdapter.setItems(this.tips);
        this.indicatorLayout = (LinearLayout)view.findViewById(R.id.dialog_widget_indicator);
        int dotSize = DensityUtils.dpToPx(this.activity, 6.0F);
        int dotGap = DensityUtils.dpToPx(this.activity, 10.0F);
        // One dot per tip, in tip order. Each dot is 6dp square, and every dot after the first
        // gets a 10dp left margin for even spacing.
        for (int index = 0; index < this.tips.size(); index++) {
            AppCompatImageView dot = new AppCompatImageView(this.activity);
            dot.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(dot, ColorUtil.createStateList(ThemeManager.getInstance().getTheme().getBackgroundColor(), ThemeManager.getInstance().getTheme().getPrimaryColor()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (index > 0)
                params.leftMargin = dotGap;
            this.indicatorLayout.addView(dot, params);
        }
        // Called directly so the initial state matches page 0, which selects the first dot, shows
        // its caption and disables the left arrow.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Any LoadingDialog still showing for this activity is closed along with the view.
        LoadingDialog.dismiss(this.activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Marks only the dot whose index equals position as selected; all the others are cleared.
        int index = 0;
        while (true) {
            int childCount = this.indicatorLayout.getChildCount();
            boolean selected = true;
            if (index >= childCount)
                break;
            View view = this.indicatorLayout.getChildAt(index);
            if (index != position)
                selected = false;
            view.setSelected(selected);
            index++;
        }
        this.tipsText.setText(((WidgetTipsDialog.TipItem)this.tips.get(position)).titleRes);
        // Left is disabled on the first page and right on the last; with four tips that means
        // positions 0 and 3.
        this.leftArrow.setEnabled(position > 0);
        this.rightArrow.setEnabled(position < this.tips.size() - 1);
    }

    /**
     * Pairs a caption string resource with a picture resource for one page.
     */
    private class TipItem {
        private int titleRes;

        private int iconRes;

        public TipItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private class TipsPagerAdapter extends PagerAdapter {
        private final List items = new ArrayList();

        /**
         * Copies the given list rather than keeping the caller's reference, then notifies the
         * pager.
         */
        public void setItems(List items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WidgetTipsDialog.TipItem tipItem = (WidgetTipsDialog.TipItem)this.items.get(position);
            View view = WidgetTipsDialog.this.getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView)view).setImageResource(tipItem.iconRes);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }
}
