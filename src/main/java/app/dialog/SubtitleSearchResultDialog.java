/*
 * Lists subtitle search results from the arguments and lets the user pick one, then starts its
 * download. The dialog's selected field is state shared by every row holder. A tap on a row stores
 * that row's SubtitleInfo and rebinds every row, so each icon shows whether its row matches. OK
 * with a selection dismisses, adds SubtitleProgressDialog for the chosen subtitle, records the
 * download and shows a downloading message. Without a selection it only shows a toast. Every
 * dismissal resumes playback on the video player screen when the player reports isStoppedByUser().
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import a7.StatisticsManager;
import themecore.Theme;
import skin.ThemeManager;
import app.videoplayer.prefs.OutputPathUtil;
import util.AppContext;
import util.ColorUtil;
import util.ListUtil;
import util.ScreenUtils;
import util.StringUtils;
import util.ToastUtil;
import online.video.hd.videoplayer.R;
import player.PlayerManager2;
import va.DialogHelper;

public class SubtitleSearchResultDialog extends BaseDialog implements OnClickListener {

    private ResultAdapter adapter;
    /**
     * Read from the "list" argument in onCreateView, and indexed by the adapter for each row.
     */
    private List results;
    /**
     * Null until the first row tap. OK refuses to proceed while it is null.
     */
    private SubtitleInfo selected;
    private SubtitleRequest request;

    private class ResultAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        public ResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Each row is bound from the results list at its position.
         */
        public void bindItem(ResultViewHolder resultViewHolder, int position) {
            resultViewHolder.bind((SubtitleInfo) results.get(position));
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ResultViewHolder(inflater.inflate(R.layout.dialog_subtitle_search_result_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(results);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ResultViewHolder) viewHolder, position);
        }
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        private TextView languageText;
        private TextView nameText;
        private SubtitleInfo info;
        private ImageView selectIcon;

        public ResultViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.search_result_item_name);
            this.languageText = (TextView) view.findViewById(R.id.search_result_item_language);
            this.selectIcon = (ImageView) view.findViewById(R.id.search_result_item_select);
            view.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            this.nameText.setTextColor(Color.WHITE);
            this.languageText.setTextColor(-2130706433);
            // The icon tint comes from a selected-state colour list, so the setSelected call in
            // updateSelected switches the icon between its two colours.
            ImageViewCompat.setImageTintList(this.selectIcon, ColorUtil.createSelectedColorList(-1275068417, theme.getThemeColor()));
        }

        private void updateSelected() {
            // The icon is selected when this row's info and the dialog's selected value are equal
            // according to StringUtils.isEqual.
            this.selectIcon.setSelected(StringUtils.isEqual(SubtitleSearchResultDialog.this.selected, this.info));
        }

        /**
         * The info is stored on the holder because onClick and updateSelected compare against it
         * after binding.
         */
        public void bind(SubtitleInfo subtitleInfo) {
            this.info = subtitleInfo;
            this.nameText.setText(subtitleInfo.getName());
            // The second line shows the language and a human-readable file size, joined by a
            // comma.
            this.languageText.setText(subtitleInfo.getLanguage() + "," + Formatter.formatFileSize(this.itemView.getContext(), subtitleInfo.getSize()));
            updateSelected();
        }

        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected does nothing. Otherwise every row is
            // rebound, because the row selected before could be at any position.
            if (!StringUtils.isEqual(SubtitleSearchResultDialog.this.selected, this.info)) {
                SubtitleSearchResultDialog.this.selected = this.info;
                // The adapter does not override the payload form of onBindViewHolder, so each row
                // runs a full bind, which calls updateSelected.
                SubtitleSearchResultDialog.this.adapter.notifyItemRangeChanged(0, SubtitleSearchResultDialog.this.adapter.getItemCount(), "updateState");
            }
        }
    }

    /**
     * The results go into the Bundle with putParcelableArrayList, so they must be Parcelable
     * SubtitleInfo items.
     */
    public static SubtitleSearchResultDialog newInstance(SubtitleRequest subtitleRequest, ArrayList results) {
        SubtitleSearchResultDialog subtitleSearchResultDialog = new SubtitleSearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("request", subtitleRequest);
        bundle.putParcelableArrayList("list", results);
        subtitleSearchResultDialog.setArguments(bundle);
        return subtitleSearchResultDialog;
    }

    public void showMessage(Activity activity, String message) {
        DialogHelper.showProgress(activity, message);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Below 5 rows the dialog wraps its content. Otherwise it takes 80%
        // of screen height, e.g. 1600 px on a 2000 px screen.
        if (this.adapter.getItemCount() < 5) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) (ScreenUtils.getScreenHeight(this.activity) * 0.8f);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Only a "dialogView" tag on a TextView is handled here, by setting white text. Everything
        // else goes to super.
        if (!"dialogView".equals(tag) || !(view instanceof TextView)) {
            return super.interpretTag(theme, tag, view);
        }
        ((TextView) view).setTextColor(Color.WHITE);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel dismisses, and any id other than OK or cancel is ignored.
        if (id != R.id.dialog_button_cancel) {
            if (id == R.id.dialog_button_ok) {
                if (this.selected != null) {
                    // This dialog is dismissed first, and then the progress dialog is added
                    // through the activity's fragment manager with commitAllowingStateLoss.
                    dismissAllowingStateLoss();
                    SubtitleProgressDialog progressDialog = SubtitleProgressDialog.newInstance(this.request, this.selected);
                    this.activity.getSupportFragmentManager().beginTransaction().add(progressDialog, null).commitAllowingStateLoss();
                    StatisticsManager.download(this.request, this.selected, OutputPathUtil.getSubtitleDir());
                    // The message is shown on whichever activity AppContext reports as current.
                    showMessage(AppContext.getInstance().getCurrentActivity(), getString(R.string.subtitle_downloading));
                    return;
                }
                // With nothing selected, a toast appears and the dialog stays open.
                ToastUtil.show(this.activity, R.string.select_videos_is_blank);
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both arguments are read before the adapter is created, because the adapter counts and
        // binds from results.
        this.results = getArguments().getParcelableArrayList("list");
        this.request = (SubtitleRequest) getArguments().getParcelable("request");
        View view = layoutInflater.inflate(R.layout.dialog_subtitle_search_result, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.subtitle_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.adapter = new ResultAdapter(layoutInflater);
        recyclerView.setAdapter(this.adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ThemeManager.getInstance().dispatchTheme(view, this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // This check has no flag guarding it, so playback resumes after any dismissal, including
        // the one that starts a download.
        if ((this.activity instanceof VideoPlayActivity) && ((VideoPlayActivity) this.activity).isStoppedByUser()) {
            PlayerManager2.getInstance().resume();
        }
    }
}
