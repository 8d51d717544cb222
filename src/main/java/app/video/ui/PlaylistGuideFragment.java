/*
 * Shows a full-screen guide overlay with two sample playlist rows that slide into each other's
 * place, and closes through the activity's back action when its button is tapped. The animation is
 * started in onStart and cleared in onStop, so it runs only while the fragment is visible.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import app.playback.ClickGuard;

import online.video.hd.videoplayer.R;

public class PlaylistGuideFragment extends BaseFragment implements View.OnClickListener {
    private View itemTop, itemBottom;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_list_guide;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consume all touches so the content underneath the guide stays untouched
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        itemTop = rootView.findViewById(R.id.gide_item_1);
        itemBottom = rootView.findViewById(R.id.gide_item_2);
        // Both sample rows show a zero count followed by the song label, i.e. "0 " plus that
        // string.
        String songName = ((BaseActivity) context).getString(R.string.song);
        ((TextView) rootView.findViewById(R.id.music_item_extra_1)).setText(String.valueOf(0 + " " + songName));
        ((TextView) rootView.findViewById(R.id.music_item_artist)).setText(String.valueOf(0 + " " + songName));

        rootView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    protected void startArrowAnimation() {
        // Each row moves by its own height, the bottom one up (-1) and the top one down (+1), over
        // 1.5 s. The motion repeats forever after a 2 s initial delay, so the rows appear to swap
        // places.
        Animation tlBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        tlBottom.setInterpolator(new AccelerateDecelerateInterpolator());
        tlBottom.setRepeatCount(-1);
        tlBottom.setDuration(1500);
        tlBottom.setStartOffset(2_000);

        Animation tlTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        tlTop.setInterpolator(new AccelerateDecelerateInterpolator());
        tlTop.setDuration(1500);
        tlTop.setRepeatCount(-1);
        tlTop.setStartOffset(2_000);

        itemTop.startAnimation(tlTop);
        itemBottom.startAnimation(tlBottom);
    }

    @Override
    public void onClick(View v) {
        // The tap is dropped when ClickGuard refuses it.
        if (!ClickGuard.isClickAllowed()) return;
        ((BaseActivity) context).onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first means each onStart begins the cycle from the start, including the 2 s
        // delay.
        itemTop.clearAnimation();
        itemBottom.clearAnimation();
        startArrowAnimation();
    }

    @Override
    public void onStop() {
        // Stops both animations while the fragment is not visible.
        itemTop.clearAnimation();
        itemBottom.clearAnimation();
        super.onStop();
    }
}
