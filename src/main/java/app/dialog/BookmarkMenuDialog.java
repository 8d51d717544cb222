/*
 * Popup menu for one VideoBookmark with two actions, rename and delete, drawn as white 14 sp
 * labels on a bookmark-specific background. The bookmark is stored before init() runs, and
 * showPopup places the window near its anchor with an 8 dp offset.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import database.MediaQuery;
import bus.EventBus;
import app.popup.MenuItem2;
import app.holder.IndexedBookmark;
import themecore.Theme;
import util.DensityUtils;
import app.video.dialog.VideoDialogs;

import online.video.hd.videoplayer.R;

public class BookmarkMenuDialog extends ToolbarPopupBase {
    private VideoBookmark bookmark;

    public BookmarkMenuDialog(BaseActivity baseActivity, VideoBookmark videoBookmark) {
        super(baseActivity, false);
        this.bookmark = videoBookmark;
        init();
    }

    @Override
    protected void bindTitle(TextView textView, MenuItem2 menuItem, Theme theme) {
        super.bindTitle(textView, menuItem, theme);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Each label sits 10 dp in from the item's left edge.
        layoutParams.leftMargin = DensityUtils.dp2px(this.activity, 10.0f);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected List buildItems() {
        ArrayList menuItems = new ArrayList();
        menuItems.add(MenuItem2.create(R.string.rename));
        menuItems.add(MenuItem2.create(R.string.video_delete));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // The popup closes before either action runs.
        popupWindow.dismiss();
        int textId = menuItem.getTextId();
        if (textId == R.string.rename) {
            VideoDialogs.showRenameBookmarkDialog(this.activity, this.bookmark);
        } else if (textId == R.string.video_delete) {
            MediaQuery.deleteBookmark(this.bookmark);
            // After the database delete, IndexedBookmark.of(0, bookmark) is posted on the shared
            // EventBus so subscribers learn of the removal.
            EventBus.getInstance().post(IndexedBookmark.of(0, this.bookmark));
        }
    }

    @Override
    protected Drawable getPopupBackground() {
        return this.activity.getResources().getDrawable(R.drawable.video_bookmark_dialog_bg);
    }

    @Override
    public void showPopup(View view) {
        // The window is shifted left by 8 dp always and up by 8 dp only in portrait; where 8 dp is
        // 24 px, a location of (100, 500) from calculateLocation gives (76, 476) in portrait and
        // (76, 500) in landscape.
        int[] location = calculateLocation(view);
        int offset = DensityUtils.dp2px(this.activity, 8.0f);
        boolean landscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int x = location[0];
        int y = location[1];
        if (!landscape) {
            y -= offset;
        }
        this.popupWindow.showAtLocation(view, getGravity(), x - offset, y);
    }
}
