package imageloader;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import artwork.CoverLoader;

/**
 * What ImageLoader shows for an item or a set: a video's frame, a song's cover, a set's cover
 * picture; the placeholder picture stands while it loads and when there is none.
 */
public class ImageRequest {
    final Object model;
    int placeholder;

    public ImageRequest(MediaItem item) {
        model = item == null ? null : item.getMediaType() == 0 ? CoverLoader.getCoverModel(item) : item.getPath();
    }

    public ImageRequest(MediaSet set) {
        model = set == null ? null : set.getCoverPath();
    }

    public ImageRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest setOptions(int placeholder) {
        return setPlaceholder(placeholder);
    }

    public ImageRequest placeholder(int placeholder) {
        return setPlaceholder(placeholder);
    }

    public ImageRequest withDefault(int placeholder) {
        return setPlaceholder(placeholder);
    }

    public ImageRequest withPlaceholder(int placeholder) {
        return setPlaceholder(placeholder);
    }
}
