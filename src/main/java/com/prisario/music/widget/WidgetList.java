/*
 * Each update hands WidgetUpdater a WidgetListBinder for all the given widget ids, which draws the
 * current song at once and again once its cover loads.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.widget.WidgetListBinder;

/**
 * The list (the queue) music widget, drawn by WidgetListBinder.
 */
public class WidgetList extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context, new WidgetListBinder(context, appWidgetIds));
    }
}
