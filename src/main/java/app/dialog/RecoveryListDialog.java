/*
 * Lists the saved backups of one media type and restores the one the user taps. The type arrives
 * through the fragment arguments. onCreateContentView loads the backup files and labels each with
 * the list-backup string and its formatted modification time, showing an empty view when there are
 * none. A tap dismisses the dialog, shows a loading indicator and runs the restore on the thread
 * pool. On success the player's play list is reloaded from the media query, then the indicator is
 * hidden and a success or failure toast is shown.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.backup.BackupUtil;
import language.LanguageManager;
import database.MediaQuery;
import player.PlayerManager;
import dialogs.LoadingDialog;
import skin.ThemeManager;
import thread.ThreadPool;
import va.DialogHelper;
import util.DensityUtils;
import util.ScreenUtils;
import util.ToastUtil;
import online.video.hd.videoplayer.R;

public class RecoveryListDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    /**
     * files and fileNames are kept index-aligned, so a list position picks both the label and the
     * backup file.
     */
    private final List files = new ArrayList();
    private final List fileNames = new ArrayList();
    private ArrayAdapter adapter;
    private int type;

    /**
     * The type goes into arguments rather than a field so it survives the fragment being
     * recreated.
     */
    public static RecoveryListDialog newInstance(int type) {
        RecoveryListDialog recoveryListDialog = new RecoveryListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        recoveryListDialog.setArguments(bundle);
        return recoveryListDialog;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Each row counts 44 dp, with room for two more rows, plus one pixel per row; e.g. 3
        // backups give 5 × 44 = 220 dp plus 3 px. Reads the adapter, so onCreateContentView must
        // have run first.
        int height = DensityUtils.dp2px(this.activity, (this.adapter.getCount() + 2) * 44) + this.adapter.getCount();
        // In landscape the computed height is used only if it fits the screen. In portrait it is
        // capped at two thirds of the screen height, or half on tablets. Every other case is left
        // to the base class.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (height < ScreenUtils.getScreenHeight(this.activity)) {
                return height;
            }
        } else {
            int maxHeight = (ScreenUtils.getScreenHeight(this.activity) * 2) / (ScreenUtils.isTablet(this.activity) ? 4 : 3);
            if (height >= maxHeight) {
                return maxHeight;
            }
        }
        return super.getDialogHeight(configuration);
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.type = getArguments().getInt("type", 0);
        View view = layoutInflater.inflate(R.layout.dialog_recovery_list, null);
        TextView textView = (TextView) view.findViewById(R.id.music_add_empty);
        ListView listView = (ListView) view.findViewById(R.id.music_add_listview);
        this.adapter = new ArrayAdapter<Object>(this.activity, R.layout.dialog_music_add_item, this.fileNames) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ThemeManager.getInstance().applyTheme(row, RecoveryListDialog.this);
                return row;
            }
        };
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        List backupFiles = BackupUtil.getBackupFiles(this.activity, this.type);
        this.files.clear();
        this.files.addAll(backupFiles);
        this.fileNames.clear();
        String labelPrefix = String.valueOf(this.activity.getString(R.string.list_backup)) + " - ";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.activity.getString(R.string.time_format),
                LanguageManager.getLocale());
        // Labels are added in the same order as files, keeping the two lists aligned.
        Iterator it = backupFiles.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            File file = (File) it.next();
            this.fileNames.add(labelPrefix + simpleDateFormat.format(new Date(file.lastModified())));
        }
        this.adapter.notifyDataSetChanged();
        // The empty text shows in place of the list when no backup exists.
        listView.setEmptyView(textView);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dismissed first so only the loading indicator shows while restoring.
        dismiss();
        final File file = (File) this.files.get(position);
        DialogHelper.showLoading(this.activity, this.activity.getString(R.string.list_recovering));
        // Restoring and re-querying media run off the main thread.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean restored = BackupUtil.restore(RecoveryListDialog.this.activity, file, RecoveryListDialog.this.type);
                if (restored) {
                    // The play list is refreshed only after a successful restore; a failure leaves
                    // it as it was.
                    PlayerManager.getInstance().updatePlayList(MediaQuery.queryItems(RecoveryListDialog.this.type, new MediaSet(-1), false));
                    PlayerManager.getInstance().notifyPlayListChanged();
                }
                LoadingDialog.hide();
                ToastUtil.show(RecoveryListDialog.this.activity,
                        restored ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
            }
        });
    }
}
