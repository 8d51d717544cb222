package app.dao;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import database.DatabaseExecutor;
import database.MediaQuery;

/**
 * Keeps the order the user dragged a playlist's songs into (written on the database executor).
 */
public class PlaylistOrderDao {

    public void saveOrder(final List<MediaItem> songs, final int setId) {
        if (setId <= 0) {
            return;
        }
        DatabaseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaQuery.saveItemOrder(setId, songs);
            }
        });
    }
}
