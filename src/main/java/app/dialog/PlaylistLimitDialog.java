/*
 * Lets the user pick a playlist size limit from a column of preset rows or type a custom number,
 * and saves the choice to PlaylistLimitConfig on OK. Each row is a ViewGroup whose first child's
 * selected state marks the choice. Row clicks go through onClick's default branch, which moves
 * that state, and focusing the edit field selects its parent row the same way. OK reads the index
 * back from those states, so the views themselves hold the pending choice until it is saved.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseDialog;

import themecore.Theme;
import app.data.PlaylistLimitConfig;
import util.EditTextHelper;
import util.KeyboardUtil;
import util.StringUtils;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class PlaylistLimitDialog extends BaseDialog implements View.OnClickListener {
    private EditText limitEdit;
    private ViewGroup limitContainer;

    public static PlaylistLimitDialog create() {
        return new PlaylistLimitDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = view.findViewById(R.id.playlist_limit_container);
        // The saved index preselects its row; an index outside the row count leaves every row
        // unselected.
        int lastSelect = PlaylistLimitConfig.getLimitIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            viewGroup.getChildAt(0).setSelected(i == lastSelect);
            viewGroup.setOnClickListener(this);
        }
        limitEdit = view.findViewById(R.id.playlist_limit_edittext);
        limitEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Focusing the edit field counts as tapping its parent, so starting to type
                    // selects that row.
                    onClick((View)limitEdit.getParent());
                }
            }
        });
        int limitValue = PlaylistLimitConfig.getCustomLimit();
        // Only a positive saved custom value is prefilled; zero or a negative value leaves the
        // field empty.
        if(limitValue>0){
            limitEdit.setText(String.valueOf(limitValue));
        }
        return view;
    }

    private int getSelectedIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            boolean select=viewGroup.getChildAt(0).isSelected();
            if (select) return i;
        }
        // When no row is selected, the index falls back to 4.
        return 4;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                int selectedIndex = getSelectedIndex();
                // Preset rows save with -1 as the custom value; index 7 is the row whose value is
                // read from the edit field.
                if(selectedIndex!=7) {
                    PlaylistLimitConfig.setLimit(selectedIndex,-1);
                }else {
                    String numberStr=EditTextHelper.getText(limitEdit,true);
                    // Text that does not parse becomes -1, so empty, non-numeric, zero or negative
                    // input shows an error and keeps the dialog open: "0" and "abc" are refused,
                    // while "25" saves 25.
                    int number= StringUtils.parseInt(numberStr,-1);
                    if(number<=0) {
                        ToastUtil.show(activity,R.string.input_error);
                        return;
                    }
                   PlaylistLimitConfig.setLimit(selectedIndex,number);
                }
                break;
            default:
                // Any other clicked view is treated as a row. Only the row equal to it is marked,
                // and the dialog stays open.
                for (int i = 0; i < limitContainer.getChildCount(); i++) {
                    ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
                    viewGroup.getChildAt(0).setSelected(view == viewGroup);
                }
                return;
        }
        dismiss();
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Edit fields tagged "dialogEditText" take the theme's text and accent colors, with a hint
        // color that depends on whether the theme is light; every other tag goes to the base
        // handling.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            EditTextHelper.applyColors(editText, theme.getTextColor(), theme.getThemeColor());
            editText.setHintTextColor(theme.isLightTheme() ? 1291845632 : 1308622847);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard from the edit field after the base dismissal.
        KeyboardUtil.hideKeyboard(limitEdit, activity);
    }
}
