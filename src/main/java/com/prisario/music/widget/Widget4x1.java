/*
 * Each update hands WidgetUpdater a Widget4x1LargeBinder for all the given widget ids, which draws
 * the current song at once and again once its cover loads.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.widget.Widget4x1LargeBinder;

/**
 * The 4x1 large music widget, drawn by Widget4x1LargeBinder.
 */
public class Widget4x1 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context, new Widget4x1LargeBinder(context, appWidgetIds));
    }
}
