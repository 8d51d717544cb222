/*
 * Audio-track picker shown as a single-choice list under a title. On first creation the row names
 * are taken out of BundleCache key "datas"; after re-creation they come from the saved state
 * instead, because the cache entry is already gone. The "selected" argument is the row to check. A
 * click passes the row index minus one to PlayerManager and closes the dialog.
 */
package track;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;
import themecore.Theme;
import util.BundleCache;

import online.video.hd.videoplayer.R;

/**
 * The audio track choice of the playing video: "off" first, then the tracks (their names come
 * under BundleCache "datas"). A pick switches the track and is kept on the item.
 */
public class TrackSelectDialog extends BaseDialog {
    private ArrayList<String> names;

    public static TrackSelectDialog newInstance(int selected) {
        TrackSelectDialog dialog = new TrackSelectDialog();
        Bundle args = new Bundle();
        args.putInt("selected", selected);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry is removed as it is read, so it serves only one dialog; a missing entry makes
        // the ArrayList constructor throw, so the names must be put before the dialog is created.
        names = savedInstanceState != null ? savedInstanceState.getStringArrayList("datas")
                : new ArrayList<String>((List<String>) BundleCache.get("datas", true));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the names here is what lets onCreate rebuild the list once the cache entry is
        // gone.
        outState.putStringArrayList("datas", names);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // The title is given this tag in onCreateView, so the theme pass colours it with the
        // primary text colour; any other tag goes to the base dialog.
        if ("dialogTitle".equals(tag)) {
            ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, so 32 px at density 2.0; the title's bottom padding is half of this.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.player_select_audio_text);
        title.setTextSize(18);
        title.setTag("dialogTitle");
        title.setPadding(padding, padding, padding, padding / 2);
        root.addView(title);
        ListView list = new ListView(inflater.getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(getArguments().getInt("selected"), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is "off"; row i + 1 is audio track i.
                PlayerManager.getInstance().selectAudioTrack(position - 1);
                dismiss();
            }
        });
        root.addView(list);
        return root;
    }
}
