/*
 * Builds the overflow menu of a playlist screen, where menuType chooses between video and audio
 * actions. Each item tap closes this menu, then either starts an activity or opens a second popup
 * at the same anchor view.
 */
package app.dialog;

import android.content.Intent;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import app.media.popup.MediaSetSortPopup;
import app.video.dialog.VideoSortDialog;

import app.popup.MenuItem2;
import app.popup.PopupMenu;
import app.videoplayer.prefs.RequestCodes;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class PlaylistMenu extends PopupMenuBase {
    private int menuType; //0: video 1: audio
    public PlaylistMenu(BaseActivity activity,int type) {
        super(activity, false);
        this.menuType=type;
        // Items are rebuilt after menuType is set, because buildItems reads it to decide whether
        // the view-as entry appears.
        refreshItems();
    }

    @Override
    protected List<MenuItem2> buildItems() {
        List<MenuItem2> menuItemList = new ArrayList<>();
        menuItemList.add(MenuItem2.create(R.string.main_menu_select));
        menuItemList.add(MenuItem2.createSubMenu(R.string.sort_by));
        if(menuType==0)menuItemList.add(MenuItem2.createSubMenu(R.string.view_as));
        menuItemList.add(MenuItem2.create(R.string.security_settings));
        return menuItemList;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        PopupMenu subMenu=null;
        switch (item.getTitleId()) {
            case R.string.main_menu_select:
                if(menuType==0) {
                    // Both branches open an edit screen for the same MediaSet(-14): video uses
                    // VideoEditActivity's start helper, and audio passes the set as the "set"
                    // extra.
                    VideoEditActivity.start(activity, new MediaSet(-14));
                }else {
                    Intent intent = new Intent(activity, ActivityEdit.class);
                    intent.putExtra("set", new MediaSet(-14));
                    ((BaseActivity)activity).startActivity(intent);
                }
                break;
            case R.string.sort_by: {
                // Sort opens the video sort dialog for video, or a set sort popup on the same set
                // for audio.
                subMenu= menuType==0? new VideoSortDialog((BaseActivity) activity):new MediaSetSortPopup((BaseActivity) activity,new MediaSet(-14));
                break;
            }
            case R.string.view_as:
                subMenu=new ViewAsMenu((BaseActivity) activity);
                break;
            case R.string.security_settings: {
                Intent intent = new Intent(activity, SecuritySettingActivity.class);
                // Started for a result, so the host gets the outcome under
                // RequestCodes.SECURITY_SETTINGS.
                activity.startActivityForResult(intent, RequestCodes.SECURITY_SETTINGS);
                break;
            }
        }
        // Only sort and view-as assign subMenu; it is shown at this menu's anchor view after this
        // menu has been dismissed.
        if(subMenu!=null){
            subMenu.show(anchorView);
        }
    }

}
