package app.bootstrap;

import android.app.Application;

import com.prisario.music.service.MediaScanService;

import util.AppContext;
import util.Logger;

/**
 * The app's Application: sets AppContext going (which runs {@link AppStartup}) and brings the
 * media library up to date with the storage.
 */
public class VideoPlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this, new AppStartup());
        try {
            MediaScanService.start(this);
        } catch (IllegalStateException e) {
            // started in the background (a widget update): the scan waits for the next start
            Logger.error("VideoPlayerApplication", e);
        }
    }
}
