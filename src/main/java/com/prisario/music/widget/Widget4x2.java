/*
 * Each update hands WidgetUpdater a Widget4x2Binder for all the given widget ids, which draws the
 * current song at once and again once its cover loads.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.widget.Widget4x2Binder;

/**
 * The 4x2 music widget, drawn by Widget4x2Binder.
 */
public class Widget4x2 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context, new Widget4x2Binder(context, appWidgetIds));
    }
}
