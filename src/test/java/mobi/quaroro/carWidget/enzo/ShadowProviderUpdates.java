/*
 * Routes provider-wide updates through the shadow's per-id update, so the views that tests read
 * with getViewFor reflect them.
 */
package mobi.quaroro.carWidget.enzo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Host stand-in: Robolectric's AppWidgetManager drops updates sent to a provider class; a home
 * screen applies them to every widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class ShadowProviderUpdates extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// getAppWidgetIds lists only ids bound to this provider, so an update for Widget21 leaves
		// Widget42 widgets without a view, as UpdateServiceTest checks.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
