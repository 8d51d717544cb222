/*
 * Builds the list of home-screen widget descriptors, pairing each widget class with a title string
 * and a preview drawable.
 */
package app.bootstrap;

import com.prisario.music.widget.Widget2x2;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1White;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.WidgetList;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import widgets.WidgetInfo;

public abstract class WidgetRegistry {
    
    /**
     * Returns a new raw ArrayList of six WidgetInfo entries on each call, always in the same
     * order, so callers can change it without affecting other callers. Both 4x1 classes share the
     * widget_4x1 title and both 4x2 classes share widget_4x2, so within each pair only the
     * drawable tells them apart.
     */
    public static List getWidgetInfos() {
        List list = new ArrayList();
        list.add(new WidgetInfo(Widget4x1White.class, R.string.widget_4x1, R.drawable.widget4x1));
        list.add(new WidgetInfo(Widget4x1.class, R.string.widget_4x1, R.drawable.widget4x1_large));
        list.add(new WidgetInfo(Widget4x2.class, R.string.widget_4x2, R.drawable.widget4x2));
        list.add(new WidgetInfo(Widget4x2Large.class, R.string.widget_4x2, R.drawable.widget4x2_large));
        list.add(new WidgetInfo(Widget2x2.class, R.string.widget_4x4, R.drawable.widget4x4));
        list.add(new WidgetInfo(WidgetList.class, R.string.widget_list, R.drawable.widget_list));
        return list;
    }
}
