/*
 * Wires the About section of the settings screen, whose language, share, hot-app, subscription,
 * feedback and rating rows all report to this object. The constructor registers with AppWallHolder
 * and then calls onDataChanged itself, so the badge on the hot-app row shows the current count
 * before any callback arrives. onDestroy undoes that registration. Each click is dispatched by
 * view id to a single launcher call.
 */
package app.settings;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.playback.MediaEditState;

import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import util.ActivityLauncher;
import util.ViewUtils;

import app.ads.AdConfig;

import appwall.AppWallHolder;

import online.video.hd.videoplayer.R;

import data.DataSource;

import language.LanguageManager;

public class AboutPreference extends BasePreference implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener, DataSource.Listener {
    /**
     * Round badge beside the hot-app row; onDataChanged rewrites its text and visibility.
     */
    private TextView hotAppCountView;

    public AboutPreference(BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_use_english)).setOnPreferenceChangedListener(this);
        activity.findViewById(R.id.preference_share).setOnClickListener(this);
        // The hot-app row is hidden when AdConfig.hotAppEnabled is false, but it still gets a
        // click listener on the next line.
        activity.findViewById(R.id.preference_hot_app).setVisibility(AdConfig.hotAppEnabled ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.preference_hot_app).setOnClickListener(this);
        activity.findViewById(R.id.preference_manage_subscription).setOnClickListener(this);
        activity.findViewById(R.id.preference_feedback).setOnClickListener(this);
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        hotAppCountView = (TextView) activity.findViewById(R.id.preference_hot_app_count);
        GradientDrawable skin = new GradientDrawable();
        skin.setShape(GradientDrawable.OVAL);
        skin.setColor(0xFFFE2626);
        ViewUtils.setBackground(hotAppCountView, skin);
        AppWallHolder.getInstance().addListener(this);
        onDataChanged();
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean selected) {
        // Only the language row is handled, and the language is reapplied whether the switch was
        // turned on or off; the selected flag is not passed on.
        if (view.getId() == R.id.preference_use_english) {
            LanguageManager.applyLanguage(activity);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from AppWallHolder so that onDataChanged is no longer routed to this
        // instance after the screen goes away.
        AppWallHolder.getInstance().removeListener(this);
        super.onDestroy();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.preference_hot_app) {
            AppWallHolder.getInstance().open(this.activity);
        } else if (view.getId() == R.id.preference_rate_for_us) {
            MediaEditState.rateApp(this.activity);
        } else if (view.getId() == R.id.preference_manage_subscription) {
            AndroidUtil.start(this.activity, SubscriptionManagerActivity.class);
        } else if (view.getId() == R.id.preference_feedback) {
            MediaEditState.sendFeedback(this.activity);
        } else if (view.getId() == R.id.preference_share) {
            ActivityLauncher.shareApp(this.activity);
        }
    }

    public void onDataChanged() {
        int hotCount = AppWallHolder.getInstance().getCount();
        hotAppCountView.setText(String.valueOf(hotCount));
        // The badge is hidden at zero; a count of 3 shows "3" and stays visible.
        ViewUtils.setHidden(hotAppCountView, (hotCount == 0));
    }
}
