/*
 * The item's name and link travel through the fragment arguments: newInstance stores them,
 * readArguments restores them into fields, and the title and click handlers read those fields.
 * Menu rows are identified by their title string resource, so the click branches must use the same
 * resources as createMenuItems.
 */
package menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;
import util.ToastUtil;
import video.dialog.ListMenuDialog;
import web.WebLauncher;

/**
 * The menu of a watched web video: play (open its page), copy its link, share its link.
 */
public class WatchItemMenuDialog extends ListMenuDialog {
    private String name;
    private String url;

    /**
     * The keys "name" and "url" must match the ones read back in readArguments.
     */
    public static WatchItemMenuDialog newInstance(WatchItem item) {
        WatchItemMenuDialog dialog = new WatchItemMenuDialog();
        Bundle args = new Bundle();
        args.putString("name", item.getName());
        args.putString("url", item.getUrl());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle arguments) {
        name = arguments.getString("name");
        url = arguments.getString("url");
    }

    @Override
    protected String getTitle() {
        return name;
    }

    @Override
    protected List createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.play, R.drawable.ic_bottom_menu_next_play));
        items.add(MenuItem2.create(R.string.watch_item_copy_link, R.drawable.ic_bottom_menu_add_to_list));
        items.add(MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        // The dialog is dismissed first for every choice, including one that matches no branch.
        dismiss();
        if (item.getTitleRes() == R.string.play) {
            WebLauncher.openUrl(activity, url, false);
        } else if (item.getTitleRes() == R.string.watch_item_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The name only labels the clip; the clipboard holds just the link as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(name, url));
            ToastUtil.show(activity, R.string.watch_item_link_copied);
        } else if (item.getTitleRes() == R.string.share) {
            // The chooser lets the user pick which app receives the link; its title reuses the
            // share string.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        }
    }
}
