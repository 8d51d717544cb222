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

/**
 * Pager of widget tips with arrows, a text line and a dot indicator. All three are kept in step by
 * onPageSelected.
 */
public class WidgetTipsDialog extends BaseFragmentDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private SquareFrameLayout squareLayout;
    private ViewPager tipsPager;
    private TextView tipsText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout indicatorLayout;
    private List tips;

    private void updateSquareRatio(Configuration configuration) {
        if (squareLayout != null) {
            // Portrait and landscape use different aspect ratios. onConfigurationChanged reapplies
            // them on rotation.
            float ratio = ScreenUtils.isPortrait(configuration) ? 0.5625F : 1.56F;
            SquareHelper.SquareParams params = SquareHelper.create(0, ratio);
            squareLayout.setSquare(params);
        }
    }

    @Override
    public boolean interpretTag(Theme paramTheme, Object paramObject, View paramView) {
        if ("dialogArrow".equals(paramObject)) {
            int i = paramTheme.getPrimaryColor();
            int j = paramTheme.getSecondaryColor();
            ImageViewCompat.setImageTintList((ImageView) paramView, ColorUtil.blend(j, i));
            return true;
        }
        return super.interpretTag(paramTheme, paramObject, paramView);
    }

    /**
     * Arrows move one page and stop at the ends. With 4 tips, right on page 3 computes 4 >= 4 and
     * does nothing; left on page 0 computes -1 and does nothing.
     */
    @Override
    public void onClick(View paramView) {
        int i = paramView.getId();
        if (i != R.id.dialog_widget_left) {
            if (i != R.id.dialog_widget_right)
                return;
            i = this.tipsPager.getCurrentItem() + 1;
            if (i >= this.tips.size())
                return;
        } else {
            i = this.tipsPager.getCurrentItem() - 1;
            if (i < 0)
                return;
        }
        this.tipsPager.setCurrentItem(i);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        updateSquareRatio(paramConfiguration);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.dialog_widget, paramViewGroup, false);
        this.squareLayout = (SquareFrameLayout)view;
        updateSquareRatio(((BaseActivity)this.activity).getResources().getConfiguration());
        this.tipsText = (TextView)view.findViewById(R.id.tips);
        this.leftArrow = (ImageView)view.findViewById(R.id.dialog_widget_left);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow = (ImageView)view.findViewById(R.id.dialog_widget_right);
        this.rightArrow.setOnClickListener(this);
        this.tipsPager = (ViewPager)view.findViewById(R.id.dialog_widget_pager);
        this.tipsPager.addOnPageChangeListener(this);
        // The adapter is attached before the list exists. setItems copies the list and calls
        // notifyDataSetChanged to fill it.
        TipsPagerAdapter tipsPagerAdapter = new TipsPagerAdapter();
        this.tipsPager.setAdapter(tipsPagerAdapter);
        this.tips = new ArrayList();
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        tipsPagerAdapter.setItems(this.tips);
        this.indicatorLayout = (LinearLayout)view.findViewById(R.id.dialog_widget_indicator);
        // Dots are 6dp square with a 10dp gap before every dot except the first. There is one dot
        // per tip, in tip order.
        int i = DensityUtils.dpToPx(this.activity, 6.0F);
        int j = DensityUtils.dpToPx(this.activity, 10.0F);
        for (int k = 0; k < this.tips.size(); k++) {
            AppCompatImageView localAppCompatImageView = new AppCompatImageView(this.activity);
            localAppCompatImageView.setImageResource(R.drawable.shape_indicator_circle);
            // onPageSelected toggles the selected state of these dots, so the tint is a two-color
            // state list.
            ImageViewCompat.setImageTintList(localAppCompatImageView, ColorUtil.createStateList(ThemeManager.getInstance().getTheme().getBackgroundColor(), ThemeManager.getInstance().getTheme().getPrimaryColor()));
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, i);
            if (k > 0)
                localLayoutParams.leftMargin = j;
            this.indicatorLayout.addView(localAppCompatImageView, localLayoutParams);
        }
        // The pager does not report its initial page, so page 0 is applied by hand. This must come
        // after the tips and dots exist.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        LoadingDialog.dismiss(this.activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    /**
     * Marks only the dot at the given index as selected. Arrows are disabled at the ends. The
     * index must be within the tips list.
     */
    @Override
    public void onPageSelected(int paramInt) {
        int i = 0;
        while (true) {
            int childCount = this.indicatorLayout.getChildCount();
            boolean bool1 = true;
            if (i >= childCount)
                break;
            View view = this.indicatorLayout.getChildAt(i);
            if (i != paramInt)
                bool1 = false;
            view.setSelected(bool1);
            i++;
        }
        this.tipsText.setText(((WidgetTipsDialog.TipItem)this.tips.get(paramInt)).titleRes);
        this.leftArrow.setEnabled(paramInt > 0);
        this.rightArrow.setEnabled(paramInt < this.tips.size() - 1);
    }

    private class TipItem {
        private int titleRes;

        private int iconRes;

        public TipItem(int param1Int1, int param1Int2) {
            this.titleRes = param1Int1;
            this.iconRes = param1Int2;
        }
    }

    /**
     * Each page is a single inflated ImageView. The view itself is the page key, matched by
     * identity in isViewFromObject and removed in destroyItem.
     */
    private class TipsPagerAdapter extends PagerAdapter {
        private final List items = new ArrayList();

        /**
         * Copies into its own list so later changes to the caller's list do not reach the pager.
         */
        public void setItems(List param1List) {
            this.items.clear();
            this.items.addAll(param1List);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup param1ViewGroup, int param1Int, Object param1Object) {
            param1ViewGroup.removeView((View)param1Object);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup param1ViewGroup, int param1Int) {
            WidgetTipsDialog.TipItem tipItem = (WidgetTipsDialog.TipItem)this.items.get(param1Int);
            View view = WidgetTipsDialog.this.getLayoutInflater().inflate(R.layout.dialog_widget_item, param1ViewGroup, false);
            ((ImageView)view).setImageResource(tipItem.iconRes);
            param1ViewGroup.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View param1View, Object param1Object) {
            return (param1View == param1Object);
        }
    }
}
