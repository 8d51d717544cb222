/*
 * Generic supplier that returns a list of items of type T through getItems.
 */
package app.playback;

import java.util.List;

public interface ItemSource<T> {
    List<T> getItems();
}
