/*
 * Builds grid cells for RoomInfo entries, each showing the room name with its minimum coin amount
 * and the online count. A new cell gets a background bitmap scaled by the GameConfig factors and
 * keeps its two labels in a RoomViewHolder tag, so recycled cells skip the view lookups. Text
 * content, colour and size are reapplied on every call.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priledor.RoomInfo;
import com.fendatia.core.GameConfig;
import com.ixdato.dangbei.mahjong.R;

import java.util.List;

public final class RoomAdapter extends BaseAdapter {
	Context context;
	/**
	 * getView casts each element to RoomInfo; getCount reports this list's current size.
	 */
	private List rooms;

	public RoomAdapter(Context context, List rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public final int getCount() {
		return rooms.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With an empty list nothing is built and null is returned.
		if (rooms.size() != 0) {
			RoomViewHolder holder;
			if (convertView == null) {
				RelativeLayout layout=(RelativeLayout)RelativeLayout.inflate(this.context, R.layout.griditem, null);
				  // The resource is decoded and rescaled for each new cell. Example: an item_width
				  // of 300 px with scaleX 1.5 gives a 450 px wide background.
				  Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.fangjiankuai);
				  int width = (int)(context.getResources().getDimension(R.dimen.item_width)*GameConfig.scaleX);
				  int height = (int)(context.getResources().getDimension(R.dimen.item_height)*GameConfig.scaleY);
				  bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true); 
				  TextView onlineNum=(TextView)layout.findViewById(R.id.onlineNum);
				 RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)onlineNum.getLayoutParams();
						 // Only the online-count label is moved, with its margins scaled by the
						 // same factors as the background.
						 lp.setMargins((int)(GameConfig.scaleX*this.context.getResources().getDimension(R.dimen.itemtext2_left)),(int)(GameConfig.scaleY*this.context.getResources().getDimension(R.dimen.itemtext2_top)), 0, 0);
				 	  layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				 	   layout.setMinimumHeight(height);
				holder = new RoomViewHolder();
				holder.roomName = (TextView) layout.findViewById(R.id.roomName);
				holder.onlineNum = (TextView) layout.findViewById(R.id.onlineNum);
			
				layout.setTag(holder);
				view=layout;
			} else {
				// A recycled cell must carry the holder tag set above; if the tag is missing,
				// holder is null and the text update is skipped.
				holder = (RoomViewHolder) convertView.getTag();
				view = convertView;
			}
			if (holder != null) {
				  holder.roomName.setTextColor(Color.rgb(255, 255, 255));
				  holder.roomName.setText(((RoomInfo)rooms.get(position)).name+
						  "   "+((RoomInfo)rooms.get(position)).minCoin+"金");
				  holder.onlineNum.setTextColor(Color.rgb(255, 234, 0));
				  holder.onlineNum.setText(Integer.toString(((RoomInfo)rooms.get(position)).onlineCount)+"人  ");
				  // The float is compared exactly, so only a scale of precisely 1.0 takes the
				  // fixed pixel sizes. Any other scale uses display density instead: with density
				  // 2 and scaleX 1.5 the name gets (50*2+0.5)*1.5 = 150.75 px.
				  if(1.0 ==GameConfig.scaleX){
					  holder.roomName.setTextSize(TypedValue.COMPLEX_UNIT_PX,50.5f*GameConfig.scaleX);
					  holder.onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,46.5f*GameConfig.scaleX);
					}else{
						  holder.roomName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(50.0F*this.context.getResources().getDisplayMetrics().density+ 0.5F)*GameConfig.scaleX);
						  holder.onlineNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,(46.0F* this.context.getResources().getDisplayMetrics().density+ 0.5F)*GameConfig.scaleX);	
					}
			}
		}
		return view;
	}

}
