/*
 * Runs one-time app wiring once the Application object exists, and offers a teardown that releases
 * the same shared singletons. The startup method turns debug mode off before any step reads it. It
 * then registers activity, lock, playback handler and receiver objects with shared registries, and
 * installs the theme and a language provider. stopBackgroundWork reverses this by stopping a
 * running scan service and releasing the context, engine and timer singletons.
 */
package app.bootstrap;

import android.app.Application;

import app.playback.PlaybackEventHandler;
import app.playback.PlaybackStateListener;

import boot.Bootstrap;

import com.prisario.music.service.MediaScanService;
import com.lb.library.AndroidUtil;

import engine.PlayerEngine;

import java.util.Locale;

import language.LanguageManager;
import language.LocaleUtil;

import lock.LockState;

import player.ForegroundListener;
import player.PlaybackTimer;
import player.SleepTimerConfig;

import app.videoplayer.prefs.VideoPrefs;

import skin.ThemeManager;

import themes.ThemeFactory;

import util.AppContext;
import util.ErrorReporter;
import util.Logger;

import v4.HandlerRegistry;

public class AppStartup implements AppContext.StartupListener {

    @Override
    public void startupAfterApplicationInitialized(Application application) {
        Bootstrap.init();
        // Set before anything reads Logger.debug, so both the debug mode passed to AppContext and
        // the error-reporter check see false.
        Logger.debug = false;

        AndroidUtil.init(application, 1805981397);

        AppContext.getInstance().setDebugMode(Logger.debug);
        AppContext.getInstance().addActivityListener(new ForegroundListener());
        AppContext.getInstance().setLockState(new LockState());

        HandlerRegistry.getInstance().register(new PlaybackEventHandler());
        HandlerRegistry.getInstance().registerReceiver(new PlaybackStateListener());

        if (!Logger.debug) {
            ErrorReporter.getInstance().init(application);
        }
        ThemeManager.getInstance().setTheme(ThemeFactory.createTheme(), true);

        LanguageManager.setProvider(new LanguageManager.Provider() {
            @Override
            public Locale getLocale() {
                return LocaleUtil.getLocale(this);
            }

            @Override
            public boolean useEnglish() {
                return VideoPrefs.getInstance().getUseEnglishLanguage();
            }
        });
    }

    public void stopBackgroundWork() {
        // Stop media scan service if running
        if (MediaScanService.isRunning()) {
            // The scan service is stopped before AppContext is released, because the stop call
            // takes its context from AppContext.
            MediaScanService.stop(AppContext.getInstance().getContext());
        }
        AppContext.getInstance().release();
        PlayerEngine.getInstance().release();
        PlaybackTimer.getInstance().release();
        SleepTimerConfig.getInstance().release();
    }
}
