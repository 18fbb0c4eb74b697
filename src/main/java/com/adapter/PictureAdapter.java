/*
 * Feeds a grid with two fixed hall images, sizing each cell from dimension resources multiplied by
 * the GameConfig scale factors. A new ImageView is built only when Android offers no recycled
 * view; a recycled one just gets its image swapped.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendatia.core.GameConfig;
import com.ixdato.dangbei.mahjong.R;

public final class PictureAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * getCount returns this array's length, and position indexes it directly.
	 */
	private int[] imageIds = new int[] { R.drawable.hall_xlhsz,
			R.drawable.hall_xlhszdp };

	public PictureAdapter(Context context) {
		this.context = context;
	}

	public final int getCount() {
		return imageIds.length;
	}

	public final Object getItem(int item) {
		return null;
	}

	public final long getItemId(int id) {
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		float scaleX=GameConfig.scaleX;
		float scaleY=GameConfig.scaleY;
		if (convertView == null) {// 如果不是复用的
			Log.d("myDebug", "convertView为空, position = " + position);
			imageView = new ImageView(this.context);
			// Example: a 200 px dimension with scaleX 1.5 gives a width of 300, and the cast
			// truncates any fraction. Layout params and scale type are set only on new views,
			// because recycled views already carry them.
			int width=(int)(scaleX*context.getResources().getDimension(R.dimen.moregame_gridview_item_width));
			int height=(int)(scaleY*context.getResources().getDimension(R.dimen.moregame_gridview_item_height));
			imageView.setLayoutParams(new AbsListView.LayoutParams(width,height));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置ImageView的scaleType属性
		} else// 如果是复用的
		{
			Log.d("myDebug", "convertView非空, position = " + position);
			imageView = (ImageView) convertView;
		}
		// This runs for both new and recycled views, so a recycled cell never keeps the previous
		// position's image.
		imageView.setImageResource(imageIds[position]);
		return imageView;
	}
}
