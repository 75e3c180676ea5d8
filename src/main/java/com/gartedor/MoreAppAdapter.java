/*
 * Feeds a list view with rows of app icon and name from a list of MoreAppListItemData, one row per
 * item in list order. Rows are reused through convertView, with their child views kept in a
 * ViewHolder tag. A bundled placeholder stands in for any icon that is not loaded.
 */
package com.gartedor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter{
	List<MoreAppListItemData> mListItemData;
	Context mContext;
	
	public MoreAppAdapter(Context context, List<MoreAppListItemData> listItemData)
	{
		mContext = context;
		mListItemData = listItemData;
	}
	
	@Override
	public int getCount() {
		return mListItemData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated only when there is none to reuse, and the holder set as its tag is
		// read back on later reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.more_app_list_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageViewAppIcon);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textViewAppName);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is held through a SoftReference and may be gone after a garbage collection; the
		// placeholder is shown then. It is read once, so a collection cannot clear it in between.
		BitmapDrawable drawable = mListItemData.get(position).getDrawable();
		if (null != drawable) {
			viewHolder.imageView.setImageBitmap(drawable.getBitmap());
		} else {
			viewHolder.imageView.setImageBitmap(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.global_network_school)).getBitmap());
		}
		
		viewHolder.textView.setText(mListItemData.get(position).getmAppName());
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
