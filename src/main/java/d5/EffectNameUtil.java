package d5;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

/**
 * Whether a name is taken in a list of effects or of names (case ignored, trimmed).
 */
public abstract class EffectNameUtil {

    public static boolean containsName(String name, List<?> list) {
        if (name == null || list == null) {
            return false;
        }
        for (Object o : list) {
            String other = o instanceof Effect ? ((Effect) o).getName() : String.valueOf(o);
            if (name.trim().equalsIgnoreCase(other == null ? "" : other.trim())) {
                return true;
            }
        }
        return false;
    }
}
