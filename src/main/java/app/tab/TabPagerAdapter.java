package app.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

import adapter.PlayPagerAdapter;
import app.ui.play.LocalFolderFragment;
import app.video.ui.LocalMusicFragment;
import app.video.ui.LocalVideoFragment;
import app.video.ui.MeFragment;

/** The four main pages in the order of the tab bar: videos, folders, music, me. */
public class TabPagerAdapter extends PlayPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm, Arrays.<Fragment>asList(LocalVideoFragment.newInstance(), LocalFolderFragment.newInstance(),
                LocalMusicFragment.newInstance(), MeFragment.newInstance()), null);
    }
}
