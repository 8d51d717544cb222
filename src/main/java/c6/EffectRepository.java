/*
 * Keeps the user's equalizer effects as one JSON array under "user_effects" in the "audio_effect"
 * preferences. Each entry holds an id, a name and ten band values. Every public operation reloads
 * the list from preferences, changes it and writes the whole array back through store, which then
 * tells Equalizer that the effects changed. Nothing is cached in memory between calls.
 */
package c6;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.mediaplayer.equalizer.Effect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;
import util.AppContext;

/**
 * The equalizer effects the user saved (ids from 100), kept as JSON in the app's preferences.
 */
public class EffectRepository {

    private static EffectRepository instance;
    /**
     * Read when the single instance is built, so the app context must be available before the
     * first getInstance call.
     */
    private final SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("audio_effect", Context.MODE_PRIVATE);

    public static synchronized EffectRepository getInstance() {
        if (instance == null) {
            instance = new EffectRepository();
        }
        return instance;
    }

    public static List<Effect> getEffects() {
        return getInstance().load();
    }

    private List<Effect> load() {
        List<Effect> list = new ArrayList<>();
        try {
            // If the stored JSON is unreadable as a whole, the result is an empty list. A single
            // bad entry, such as one with fewer than ten values, is skipped on its own.
            JSONArray array = new JSONArray(prefs.getString("user_effects", "[]"));
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject o = array.getJSONObject(i);
                    JSONArray v = o.getJSONArray("values");
                    int[] values = new int[10];
                    for (int b = 0; b < 10; b++) {
                        values[b] = v.getInt(b);
                    }
                    // Every loaded effect gets false as its third argument, unlike the built-in
                    // presets.
                    list.add(new Effect(o.getInt("id"), o.getString("name"), false, values));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private void store(List<Effect> list) {
        JSONArray array = new JSONArray();
        try {
            for (Effect e : list) {
                JSONArray v = new JSONArray();
                for (int value : e.getValues()) {
                    v.put(value);
                }
                array.put(new JSONObject().put("id", e.getId()).put("name", e.getName()).put("values", v));
            }
        } catch (Exception ignored) {
        }
        // SharedPreferences updates its in-memory copy at once, so a load right after this sees
        // the new array even though apply writes to disk later.
        prefs.edit().putString("user_effects", array.toString()).apply();
        effect.Equalizer.notifyEffectsChanged();
    }

    /** Saves the effect as a new user effect (a fresh id). */
    public void saveEffect(Effect effect) {
        List<Effect> list = load();
        // The new id is one past the highest stored id and never below 100: stored ids 100 and 104
        // give 105, and an empty list gives 100.
        int id = 100;
        for (Effect e : list) {
            id = Math.max(id, e.getId() + 1);
        }
        effect.setId(id);
        effect.setPreset(false);
        list.add(effect);
        store(list);
    }

    public void rename(Effect effect, String name) {
        List<Effect> list = load();
        for (Effect e : list) {
            if (e.getId() == effect.getId()) {
                e.setName(name);
            }
        }
        // The caller's object is renamed too, so it matches the stored entry, and it is renamed
        // even if its id is not in the list.
        effect.setName(name);
        store(list);
    }

    public void delete(Effect effect) {
        List<Effect> list = load();
        // Removal relies on Effect's equals. If no stored entry equals the given effect, the list
        // is written back unchanged.
        list.remove(effect);
        store(list);
    }

    /** "Custom 1", "Custom 2" ... the first name not taken. */
    public String getDefaultName(Context context) {
        List<Effect> list = load();
        // Counts up from 1 until the resource text plus the number is not a stored effect's name:
        // with numbers 1 and 2 taken, 3 is returned.
        for (int n = 1; ; n++) {
            String name = context.getString(R.string.equalizer_custom) + " " + n;
            if (!d5.EffectNameUtil.containsName(name, list)) {
                return name;
            }
        }
    }
}
