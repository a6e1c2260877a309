/*
 * Binds a button on each home-screen widget instance so that tapping it opens ChoiceFrameActivity.
 */
package com.cs.coupleframe;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

public class MyWidgetProvider extends AppWidgetProvider {
	     
	    @Override
	    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	             
	        for (int i = 0; i < appWidgetIds.length; i++) {
	            int appWidgetId = appWidgetIds[i];
	 
	            // Every instance uses the same intent and request code 0, so all of them share one
	            // PendingIntent.
	            Intent intent = new Intent(context, ChoiceFrameActivity.class);  
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
	 
	            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_demo);
	            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
	            
	            appWidgetManager.updateAppWidget(appWidgetId, views);
	             
	            // Shows one toast per widget id on every update pass, not only when a widget is
	            // first placed.
	            Toast.makeText(context, "widget added", Toast.LENGTH_SHORT).show();
	        }
	    }
}
