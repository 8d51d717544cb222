/*
 * Shows one child in fl_container: a permission tip while in audio mode, otherwise the local audio
 * list. On first creation AudioModeChecker decides the mode; after recreation the mode is read
 * back from the restored child. Permission events from the bus swap the child when it no longer
 * matches.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.videoplayer.prefs.AudioModeChecker;

import event.AudioPermissionEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import bus.Subscribe;

import online.video.hd.videoplayer.R;

public class LocalMusicFragment extends BaseFragment {
    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    /**
     * True while AudioPermissionFragment is the child, so event handling can compare it with the
     * grant state.
     */
    private boolean audioMode;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main_local_music;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        if (savedInstanceState == null) {
            audioMode = AudioModeChecker.checkAudioMode(((BaseActivity) activity));
            switchContent(audioMode);
        } else {
            // The restored child is kept, and the flag is derived from it so it matches the
            // screen.
            audioMode = getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof AudioPermissionFragment;
        }
    }

    private void switchContent(boolean audioMode) {
        BaseFragment fragment;
        if (audioMode) {
            fragment = AudioPermissionFragment.newInstance();
        } else {
            fragment = LocalAudioFragment.newInstance();
        }
        // Replace drops the current child; commitAllowingStateLoss lets this run from a bus event
        // even after state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        // Swaps content only when the shown child no longer fits: the tip (audio mode) while
        // granted, the library while denied.
        if (audioMode == event.isGranted()) {
            // Example: a granted event while audioMode is true sets it false and shows the
            // library; a second granted event then does nothing.
            audioMode = !event.isGranted();
            switchContent(audioMode);
        }
    }

}
