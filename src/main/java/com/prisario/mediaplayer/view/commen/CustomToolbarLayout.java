/*
 * Wraps a status-bar spacer and a Toolbar in a vertical bar painted in the action-bar color, and
 * lets an activity install that Toolbar as its support action bar. The two child views are taken
 * from the inflated children in onFinishInflate, so every other method needs that to have run
 * first. initToolbar sizes the spacer, sets the title and stores the activity's ActionBar. After
 * that, setTitle and setSubTitle go through the ActionBar. Before that, they write straight to the
 * Toolbar.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import util.StatusBarUtil;

import online.video.hd.videoplayer.R;

public class CustomToolbarLayout extends LinearLayout {
    private ActionBar actionBar;
    private View statusSpace;
    private Toolbar toolbar;
    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With true, StatusBarUtil sizes the view. With false, the height is forced to 0 and
     * requestLayout makes the collapse take effect. The view must already have layout params, or
     * the false branch fails.
     */
    public static void applyStatusSpace(View view, boolean inflate) {
        if (inflate) {
            StatusBarUtil.adjustStatusSpace(view);
        } else {
            view.getLayoutParams().height = 0;
            view.requestLayout();
        }
    }

    public void setTitleRes(BaseActivity baseActivity, final int titleRes) {
        setBackNavigation(baseActivity, baseActivity.getString(titleRes));
    }

    public void setBackNavigation(final BaseActivity baseActivity, String title) {
        initToolbar(baseActivity, title, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.onBackPressed();
            }
        });
    }

    /**
     * The navigation icon and the click listener are set only when iconRes is nonzero, so passing
     * 0 leaves the toolbar with no navigation button. The ActionBar returned here becomes the
     * route for later title and subtitle changes.
     */
    public void initToolbar(BaseActivity baseActivity, String title, int iconRes, View.OnClickListener one) {
        applyStatusSpace(this.statusSpace, true);
        this.toolbar.setTitle(title);
        baseActivity.setSupportActionBar(this.toolbar);
        this.actionBar = baseActivity.getSupportActionBar();
        if (iconRes != 0) {
            this.toolbar.setNavigationIcon(iconRes);
            this.toolbar.setNavigationOnClickListener(one);
        }
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
        setBackgroundColor(getResources().getColor(R.color.activity_actionbar_color));
    }

    public View getStatusSpace() {
        return this.statusSpace;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read by position, spacer first and toolbar second. onFinishInflate runs
        // only when this view is inflated from XML, so both fields stay null if the view is built
        // in code.
        this.statusSpace = getChildAt(0);
        this.toolbar = (Toolbar) getChildAt(1);
    }

    public void setStatusSpace(boolean hasSpace) {
        applyStatusSpace(this.statusSpace, hasSpace);
    }

    public void setSubTitle(String subTitle) {
        if (this.actionBar != null) {
            this.actionBar.setSubtitle(subTitle);
        } else {
            this.toolbar.setSubtitle(subTitle);
        }
    }

    public void setTitle(String title) {
        if (this.actionBar != null) {
            this.actionBar.setTitle(title);
        } else {
            this.toolbar.setTitle(title);
        }
    }
}
