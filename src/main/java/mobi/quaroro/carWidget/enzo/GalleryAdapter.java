/*
 * Adapts the Wallpaper screen's wallpaperIds list for an adapter view: count, item and image all
 * read that list live on each call, so it has to stay unchanged between getCount and the getView
 * calls that follow.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows the wallpaper thumbnails listed in Wallpaper.wallpaperIds, one ImageView each.
 */
final class GalleryAdapter extends BaseAdapter
{
	GalleryAdapter(Context context, Wallpaper wallpaper)
	{
		this.context = context;
		this.wallpaper = wallpaper;
	}

	public final int getCount()
	{
		return wallpaper.wallpaperIds.size();
	}

	public final Object getItem(int position)
	{
		return wallpaper.wallpaperIds.get(position);
	}

	public final long getItemId(int position)
	{
		// Ids are bare positions, so they shift if the list is reordered.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when it is an ImageView; anything else is dropped and a
		// new one made.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Each element is cast to Integer and used as a drawable resource id, so a non-Integer
		// entry throws ClassCastException.
		view.setImageResource((Integer) wallpaper.wallpaperIds.get(position));
		return view;
	}

	final Context context;
	final Wallpaper wallpaper;
}
