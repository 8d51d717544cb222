/*
 * A singleton theme provider that keeps the active theme in the "preference_theme" preferences and
 * builds theme lists. getTheme loads the saved theme lazily on first use: first from a legacy JSON
 * entry, otherwise from separate keys whose theme_type picks the class. setTheme and
 * applyBaseTheme replace currentTheme, save it, and notify every non-null ThemeChangeListener from
 * PlayerManager. lastUserTheme keeps the latest theme that is not a night theme. The
 * use_accent_color flag makes the stored theme_color override the theme color of built themes.
 */
package app.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import themecore.TagInterpreter;
import themecore.Theme;
import themecore.ThemeProvider;

import app.videoplayer.prefs.VideoPrefs;

import com.prisario.music.activity.base.ThemeChangeListener;

import player.PlayerManager;

import prefs.Preferences;

import util.ListUtil;
import util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager implements ThemeProvider {

    public static final int accentColors[] = {-13055676, -13528577, -408005, -12863773, -1345350, -9696, -1469953,
            -1349839, -29952, -13117697, -7579649, -977344, -12918359, -4908404, -30841};
    /**
     * Each row is {left-bottom color, right-top color, theme color}. Row 0 supplies the fallbacks
     * in loadSavedTheme and the values of createDefaultTheme.
     */
    public static final int[][] presetThemeColors = new int[][]{
            new int[]{-1, -1, -14695313},
            new int[]{-14737372, -14737372, -13528577},
            new int[]{-12810571, -15711895, -12467},
            new int[]{-3849618, -10212494, -12467},
            new int[]{-14445477, -14923182, -12467},
            new int[]{-894394, -14998451, -12467},
            new int[]{-813161, -2727826, -12467},
            new int[]{-9294507, -14998451, -30050},
            new int[]{-2056380, -3059403, -12467},
            new int[]{-6009106, -10544995, -12467},
            new int[]{-2600394, -11272192, -12467},
            new int[]{-13019746, -15458483, -11493642},
    };


    /**
     * Guards only the lazy load in getTheme; setTheme, applyBaseTheme and toggleNightMode write
     * currentTheme without it.
     */
    private final Object lock = new Object();
    /**
     * Stays -1 until getThemeList sets it to ListUtil.size of the image themes plus one; if that
     * size is 2, it is 3, the index of the first preset after the system default at 2.
     */
    private int presetStartIndex = -1;
    private final Preferences themePrefs;
    private final ThemeTagInterpreter themeStore;
    /**
     * volatile so that the unlocked first check in getTheme sees a fully assigned theme.
     */
    private volatile Theme currentTheme;
    private Theme lastUserTheme;


    /**
     * Double-checked locking; volatile keeps other threads from seeing a partly constructed
     * manager.
     */
    private static volatile ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeManager() {
        themeStore = new ThemeTagInterpreter();
        themePrefs = new Preferences("preference_theme");
    }

    /**
     * The legacy JSON wins when present. Otherwise each key falls back to type 1 and the colors of
     * preset row 0.
     */
    private Theme loadSavedTheme() {
        Theme theme = loadThemeFromJson();
        if (theme != null) {
            return theme;
        }
        int type = themePrefs.getInt("theme_type", 1);
        int leftBottomColor = themePrefs.getInt("theme_left_bottom_Color", presetThemeColors[0][0]);
        int rightTopColor = themePrefs.getInt("theme_right_top_Color", presetThemeColors[0][1]);
        int themeColor = themePrefs.getInt("theme_color", presetThemeColors[0][2]);
        int presetColor = themePrefs.getInt("theme_preset_color", presetThemeColors[0][2]);
        String picPath = themePrefs.getString("theme_picture_path", null);
        int sourceThemeType = themePrefs.getInt("source_theme_type", 1);
        AbstractColorTheme result = null;
        // Type 99 restores a CustomThemeItem with its saved source type; type 3 returns early, so
        // DefaultColorTheme keeps its constructor colors and ignores the saved ones.
        if (type == 99) {
            // 自定义夜间模式
            result = new CustomThemeItem(sourceThemeType);
        } else if (type == 3) {
            // default base theme
            return new DefaultColorTheme();
        } else if (type == 100) {
            // 背景图片
            result = new ImageThemeItem();
        } else if (type == 1) {
            // 自定义颜色
            result = new GradientThemeItem();
        } else {
            // 预设主题
            result = new AbstractColorTheme();
        }
        // Every stored color and the picture path are applied, whatever class was chosen above.
        result.setLeftBottomColor(leftBottomColor);
        result.setRightTopColor(rightTopColor);
        result.setThemeColor(themeColor);
        // The accent comes from theme_preset_color, which saveTheme fills from getResolvedColor.
        result.setAccentColor(presetColor);
        result.setPicturePath(picPath);
        return result;
    }

    /**
     * The JSON needs the int keys leftBottomColor, rightTopColor and themeColor. A missing key or
     * malformed text throws JSONException, which is printed, and null is returned so the separate
     * keys are used. The accent is copied from the theme color.
     */
    private Theme loadThemeFromJson() {
        String json = themePrefs.getString("preference_color_theme", null);
        if (Logger.debug) {
            Log.i("ColorThemeFactory", "loadFromSharedPreference:" + json);
        }
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                AbstractColorTheme theme = new GradientThemeItem();
                theme.setLeftBottomColor(jsonObject.getInt("leftBottomColor"));
                theme.setRightTopColor(jsonObject.getInt("rightTopColor"));
                theme.setThemeColor(jsonObject.getInt("themeColor"));
                theme.setAccentColor(theme.getThemeColor());
                return theme;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The argument is cast to AbstractColorTheme, so a theme of any other class throws
     * ClassCastException.
     */
    private void saveTheme(Theme themeToSave) {
        Map orders = new HashMap();
        AbstractColorTheme theme = (AbstractColorTheme) themeToSave;
        int type = 1;
        // CustomThemeItem and DefaultColorTheme extend GradientThemeItem, so they must be tested
        // before it; otherwise they would be saved as type 1.
        if (themeToSave instanceof CustomThemeItem) {
            orders.put("theme_picture_path", null);
            type = 99;
        } else if (themeToSave instanceof DefaultColorTheme) {
            orders.put("theme_picture_path", null);
            type = 3;
        } else if (themeToSave instanceof ImageThemeItem) {
            orders.put("theme_picture_path", theme.getPicturePath());
            type = 100;
        } else if (themeToSave instanceof GradientThemeItem) {
            orders.put("theme_picture_path", null);
            type = 1;
        } else {
            // 预设主题
            type = theme.getType();
        }
        orders.put("theme_type", type);
        orders.put("theme_color", theme.getThemeColor());
        orders.put("theme_preset_color", theme.getResolvedColor());
        orders.put("theme_left_bottom_Color", theme.getLeftBottomColor());
        orders.put("theme_right_top_Color", theme.getRightTopColor());
        // 记录
        orders.put("source_theme_type", theme.getSourceThemeType());
        themePrefs.putAll(orders);
        // 删除旧版
        if (themePrefs.contains("preference_color_theme")) {
            themePrefs.remove("preference_color_theme");
        }
    }


    @Override
    public TagInterpreter getTagInterpreter() {
        return themeStore;
    }

    @Override
    public void setTheme(Theme theme) {
        // theme must not be null. It becomes current before it is saved or listeners run, so
        // listeners calling getTheme see it.
        currentTheme = theme;
        // 记录
        if (!theme.isNightTheme()) {
            lastUserTheme = theme;
        }
        saveTheme(theme);
        for (ThemeChangeListener listener : (List<ThemeChangeListener>) PlayerManager.getInstance().getListeners()) {
            if (listener != null) {
                listener.onThemeChanged(theme);
            }
        }
    }

    /**
     * Lazy, double-checked load under lock. A restored night theme is cast to CustomThemeItem and
     * copied back to its source kind, with overlay alpha, to serve as lastUserTheme. If VideoPrefs
     * reports playing night mode and the loaded type is 1, the current theme becomes its type-99
     * copy, and that copy is not saved.
     */
    @Override
    public Theme getTheme() {
        if (currentTheme == null) {
            synchronized (lock) {
                if (currentTheme == null) {
                    Theme loaded = loadSavedTheme();
                    lastUserTheme = loaded.isNightTheme() ? ((CustomThemeItem) loaded).copy(((CustomThemeItem) loaded).getSourceThemeType(), true) : loaded;
                    if (VideoPrefs.getInstance().getPlayingNightMode() && loaded.getType() == 1) {
                        loaded = ((GradientThemeItem) loaded).copy(99, false);
                    }
                    currentTheme = loaded;
                }
            }
        }
        return currentTheme;
    }

    // 创建图片主题
    public ImageThemeItem createImageTheme(String path) {
        ImageThemeItem theme = new ImageThemeItem();
        theme.setThemeColor(-12467);
        if (themePrefs.getBoolean("use_accent_color", false)) {
            theme.setThemeColor(themePrefs.getInt("theme_color", -12467));
        }
        theme.setAccentColor(theme.getThemeColor());
        theme.setPicturePath(path);
        return theme;
    }

    public GradientThemeItem createDefaultTheme() {
        GradientThemeItem theme = new GradientThemeItem();
        theme.setLeftBottomColor(presetThemeColors[0][0]);
        theme.setRightTopColor(presetThemeColors[0][1]);
        theme.setThemeColor(presetThemeColors[0][2]);
        // 使用强调色
        if (themePrefs.getBoolean("use_accent_color", false)) {
            theme.setThemeColor(themePrefs.getInt("theme_color", presetThemeColors[0][2]));
        }
        return theme;
    }

    public DefaultColorTheme createSystemDefaultTheme(Context context) {
        // Reads the night bits of uiMode. Dark uses the colors of preset row 1; light uses white
        // with the theme color of row 0.
        boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        DefaultColorTheme theme = new DefaultColorTheme();
        int themeColor;
        if (dark) {
            theme.setLeftBottomColor(-14737372);
            theme.setRightTopColor(-14737372);
            themeColor = -13528577;
        } else {
            theme.setLeftBottomColor(Color.WHITE);
            theme.setRightTopColor(Color.WHITE);
            themeColor = -14695313;
        }
        theme.setThemeColor(themeColor);
        theme.setAccentColor(themeColor);
        return theme;
    }

    public int getPresetStartIndex() {
        return presetStartIndex;
    }

    public Theme getLastUserTheme() {
        return lastUserTheme;
    }

    // 获取所有可使用的主题
    public List getThemeList(Context context) {
        List themes = new ArrayList<>();
        List<AbstractColorTheme> imageList = this.getImageThemes();
        if (ListUtil.isEmpty(imageList)) {
            themes.add(new ImageThemeItem());
        } else {
            themes.addAll(imageList);
        }
        this.presetStartIndex = ListUtil.size(imageList) + 1;
        themes.add(this.createSystemDefaultTheme(context));
        // preset theme
        for (int i = 0; i < presetThemeColors.length; i++) {
            GradientThemeItem theme = new GradientThemeItem();
            theme.setLeftBottomColor(presetThemeColors[i][0]);
            theme.setRightTopColor(presetThemeColors[i][1]);
            theme.setThemeColor(presetThemeColors[i][2]);
            theme.setAccentColor(theme.getThemeColor());
            themes.add(theme);
        }
        // 使用强调色
        if (themePrefs.getBoolean("use_accent_color", false)) {
            // 统一颜色
            int themeColor = themePrefs.getInt("theme_color", presetThemeColors[0][2]);
            for (Theme theme : (List<Theme>) themes) {
                theme.setThemeColor(themeColor);
            }
        }
        return themes;
    }

    /**
     * The same preset gradients and accent-color override as getThemeList, without the image and
     * system entries.
     */
    public List getPresetThemes() {
        List themes = new ArrayList<>(presetThemeColors.length);
        for (int i = 0; i < presetThemeColors.length; i++) {
            GradientThemeItem theme = new GradientThemeItem();
            theme.setLeftBottomColor(presetThemeColors[i][0]);
            theme.setRightTopColor(presetThemeColors[i][1]);
            theme.setThemeColor(presetThemeColors[i][2]);
            theme.setAccentColor(theme.getThemeColor());
            themes.add(theme);
        }
        // 使用强调色
        if (themePrefs.getBoolean("use_accent_color", false)) {
            // 统一颜色
            int themeColor = themePrefs.getInt("theme_color", presetThemeColors[0][2]);
            for (Theme theme : (List<Theme>) themes) {
                theme.setThemeColor(themeColor);
            }
        }
        return themes;
    }

    // 获取图片主题
    public List getImageThemes() {
        List themes = new ArrayList<>();
        Preferences skinPrefs = new Preferences("skin_picture_config");
        String paths = skinPrefs.getString("skin_picture_path", null);
        boolean useAccentColor = themePrefs.getBoolean("use_accent_color", false);
        if (!TextUtils.isEmpty(paths)) {
            for (String tmp : paths.split("&&")) {
                if (!TextUtils.isEmpty(tmp) && tmp.startsWith("/")) {
                    AbstractColorTheme value = new ImageThemeItem();
                    value.setPicturePath(tmp);
                    value.setThemeColor(-12467);
                    // Without the flag, the accent color is left as ImageThemeItem sets it.
                    if (useAccentColor) {
                        int themeColor = themePrefs.getInt("theme_color", -12467);
                        value.setThemeColor(themeColor);
                        value.setAccentColor(themeColor);
                    }
                    themes.add(value);
                }
            }
        }
        return themes;
    }

    // 保存图片主题
    public void saveImageThemes(AbstractColorTheme theme) {
        StringBuilder builder = new StringBuilder();
        if (theme != null && theme.getSourceType() == 1) {
            // This writes "/a.jpg&&" for "/a.jpg", which getImageThemes splits back into a single
            // entry.
            builder.append(theme.getPicturePath());
            builder.append("&&");
        }
        // 记录皮肤列表
        Preferences skinPrefs = new Preferences("skin_picture_config");
        skinPrefs.putString("skin_picture_path", builder.toString());
    }


    /**
     * Builds the same colors as createSystemDefaultTheme but from the flag instead of the
     * configuration. It also stores the theme as lastUserTheme, even in night mode.
     */
    public void applyBaseTheme(boolean isNightMode) {
        DefaultColorTheme colorTheme = new DefaultColorTheme();
        int themeColor;
        if (isNightMode) {
            colorTheme.setLeftBottomColor(-14737372);
            colorTheme.setRightTopColor(-14737372);
            themeColor = -13528577;
        } else {
            colorTheme.setLeftBottomColor(Color.WHITE);
            colorTheme.setRightTopColor(Color.WHITE);
            themeColor = -14695313;
        }
        colorTheme.setThemeColor(themeColor);
        colorTheme.setAccentColor(themeColor);
        // 设置主题
        currentTheme = colorTheme;
        lastUserTheme = colorTheme;
        // 记录
        saveTheme(currentTheme);
        // 回调
        for (ThemeChangeListener listener : (List<ThemeChangeListener>) PlayerManager.getInstance().getListeners()) {
            if (listener != null) {
                listener.onThemeChanged(colorTheme);
            }
        }
    }

    /**
     * When night mode turns on, the current theme is kept as lastUserTheme first. The copy is of
     * type 99 when turning on and of the theme's source type when turning off; setTheme then saves
     * it and notifies listeners.
     */
    public void toggleNightMode(boolean isNightMode) {
        AbstractColorTheme currentTheme = (AbstractColorTheme) getTheme();
        if (isNightMode) {
            lastUserTheme = currentTheme;
        }
        Theme theme = currentTheme.copy(isNightMode ? 99 : currentTheme.getSourceThemeType(), true);
        setTheme(theme);
    }

    /**
     * The current theme must be a GradientThemeItem, or the cast throws. use_accent_color is set
     * only when the color differs from the theme's resolved color, so choosing that same color
     * clears the flag. The theme is changed in place before setTheme saves it and notifies
     * listeners.
     */
    public void setAccentColor(int accentColor) {
        GradientThemeItem theme = (GradientThemeItem) getTheme();
        boolean isNew = accentColor != theme.getResolvedColor();
        themePrefs.putBoolean("use_accent_color", isNew);
        theme.setThemeColor(accentColor);
        setTheme(theme);
    }
}
