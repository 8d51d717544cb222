/*
 * Lets the user edit the list of subtitle languages through two lists driven by one shared
 * selection. The horizontal list shows the chosen languages as chips with a remove icon. The
 * vertical list shows every language, with a check mark taken from whether the selection contains
 * it. Both holder types change selectedLanguages directly and then refresh both adapters, since
 * each list is drawn from that same List. OK saves the selection and broadcasts it in a
 * SubtitleLanguageEvent, but only when at least one language is chosen.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.viewpager.SpaceItemDecoration;
import com.lb.country.Language;

import java.util.List;

import bus.EventBus;
import event.SubtitleLanguageEvent;
import themecore.Theme;
import skin.ThemeManager;
import subtitle.SubtitleLanguageManager;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtils;
import util.ViewUtils;

import online.video.hd.videoplayer.R;

public class SubtitleLanguageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept as a field so the vertical list's holder can scroll the chip row to a newly added
     * language.
     */
    private LinearLayoutManager horizontalLayoutManager;
    private LanguageAdapter horizontalAdapter;
    private LanguageAdapter verticalAdapter;

    /**
     * Languages chosen so far, read from SubtitleLanguageManager in onCreateView. Both holder
     * classes add to and remove from it, and the chip row's items come from it in order.
     */
    private List selectedLanguages;

    /**
     * Every language on offer, read once in onCreateView and only read afterwards; the vertical
     * list's positions index into it.
     */
    private List allLanguages;

    public static SubtitleLanguageDialog newInstance() {
        return new SubtitleLanguageDialog();
    }

    @Override
    protected int getDialogWidth(Configuration newConfig) {
        // Width is 80% of the screen width, so on a 1080-pixel-wide screen the dialog gets 864
        // pixels.
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.8f);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                dismiss();
                // An empty selection is neither saved nor posted, so removing every chip and
                // pressing OK just closes the dialog without calling saveSelectedLanguages or
                // posting an event.
                if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                    SubtitleLanguageManager.saveSelectedLanguages(selectedLanguages);
                    SubtitleLanguageEvent subtitleLanguageEvent = new SubtitleLanguageEvent(selectedLanguages);
                    EventBus.getInstance().post(subtitleLanguageEvent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both lists are loaded before the adapters are built, because getItemCount and
        // onBindViewHolder read them directly.
        selectedLanguages = SubtitleLanguageManager.getSelectedLanguages();
        allLanguages = SubtitleLanguageManager.getAllLanguages();
        View view = inflater.inflate(R.layout.dialog_subtitle_language, null);

        RecyclerView horizontalRecyclerView = view.findViewById(R.id.subtitle_language_recycler1);
        // Six dp of spacing between chips, with no extra space before the first chip or after the
        // last.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(activity, 6));
        itemDecoration.setIncludeStart(false);
        itemDecoration.setIncludeEnd(false);
        horizontalRecyclerView.addItemDecoration(itemDecoration);
        horizontalLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);

        // List type 0 is the chip row of selected languages; type 1 is the full list.
        horizontalAdapter = new LanguageAdapter(inflater, 0);
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        RecyclerView verticalRecyclerView = view.findViewById(R.id.subtitle_language_recycler2);
        verticalRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        verticalAdapter = new LanguageAdapter(inflater, 1);
        verticalRecyclerView.setAdapter(verticalAdapter);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    /**
     * One adapter class serves both lists. listType picks the data source in getItemCount and is
     * returned as the view type, so each adapter creates only one kind of holder.
     */
    private class LanguageAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private int listType;

        public LanguageAdapter(LayoutInflater inflater, int listType) {
            this.inflater = inflater;
            this.listType = listType;
        }

        @Override
        public int getItemViewType(int position) {
            return listType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new RemovableLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_horizontal, parent, false));
            }
            return new SelectedLanguageHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_vertical, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A type 1 holder binds from allLanguages at this position; any other holder binds
            // from selectedLanguages.
            if (holder.getItemViewType() == 1) {
                ((SelectedLanguageHolder) holder).bindLanguage((Language) allLanguages.get(position));
            } else {
                ((RemovableLanguageHolder) holder).bindLanguage((Language) selectedLanguages.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize((listType == 0 ? selectedLanguages : allLanguages));
        }
    }

    /**
     * Chip in the horizontal row; tapping its remove icon drops the language from the selection.
     */
    private class RemovableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private ImageView removeIcon;
        private Language language;

        public RemovableLanguageHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.language_item_name);
            removeIcon = itemView.findViewById(R.id.language_item_remove);
            removeIcon.setOnClickListener(this);
            ThemeManager.getInstance().getCurrentTheme();
            // Chip colors are fixed constants rather than theme colors; only the rounded
            // background's radius depends on screen density.
            ViewUtils.setBackground(itemView, DrawableUtils.createRoundDrawable(DensityUtils.dp2px(itemView.getContext(), 36), 0x1AFFFFFF));
            nameText.setTextColor(0xb3ffffff);
            ImageViewCompat.setImageTintList(removeIcon, ColorStateList.valueOf(0xb3ffffff));
        }

        public void bindLanguage(Language language) {
            this.language = language;
            nameText.setText(language.getDisplayName());
        }

        @Override
        public void onClick(View v) {
            // Both adapters are refreshed because the removed language's chip must disappear and
            // its check mark in the full list must clear.
            selectedLanguages.remove(language);
            horizontalAdapter.notifyDataSetChanged();
            verticalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row in the full list; the whole row is clickable and toggles its language in or out of the
     * selection.
     */
    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private ImageView selectIcon;
        private Language language;

        public SelectedLanguageHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.language_item_name);
            selectIcon = itemView.findViewById(R.id.language_item_select);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            nameText.setTextColor(Color.WHITE);
            ImageViewCompat.setImageTintList(selectIcon, ColorUtil.createStateList(-1275068417, theme.getThemeColor()));
            itemView.setOnClickListener(this);
        }

        public void bindLanguage(Language language) {
            this.language = language;
            nameText.setText(language.getDisplayName());
            // The check mark's selected state is recomputed on every bind, so it tracks the shared
            // selection after each notifyDataSetChanged.
            selectIcon.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // The bound check state decides the direction: unselected means add and selected means
            // remove, so this row never adds a language twice.
            if (!selectIcon.isSelected()) {
                selectedLanguages.add(language);
                horizontalAdapter.notifyDataSetChanged();
                verticalAdapter.notifyDataSetChanged();
                // add appends to the end, so scrolling to the last index brings the new chip into
                // view; with three chips after adding, that is position 2.
                horizontalLayoutManager.scrollToPosition(horizontalAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                horizontalAdapter.notifyDataSetChanged();
                verticalAdapter.notifyDataSetChanged();
            }
        }
    }

}
