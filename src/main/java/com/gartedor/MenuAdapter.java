/*
 * Feeds the menu from two parallel arrays: row i draws pictures[i] as its icon and names[i] as its
 * label. The count comes from names alone, so pictures needs at least as many entries as names.
 * Rows are recycled through a holder kept in each row's tag, so a reused row is only rebound and
 * never inflated again.
 */
package com.gartedor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the function menu: the icon and the name of the same position.
 */
public class MenuAdapter extends BaseAdapter
{
	private Context mContext;

	private int[] mPictures;

	private String[] mNames;

	public MenuAdapter(Context context, int[] pictures, String[] names)
	{
		mContext = context;
		mPictures = pictures;
		mNames = names;
	}

	@Override
	public int getCount()
	{
		return mNames.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mNames[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		if(convertView==null)
		{
			// A row is inflated only when no recycled one is offered; every call then rebinds the
			// icon and the name for the current position.
			convertView=View.inflate(mContext, R.layout.menu_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImage = (ImageView)convertView.findViewById(R.id.imageViewMenu);
			mViewHolder.mName = (TextView)convertView.findViewById(R.id.textViewMenu);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder=(ViewHolder)convertView.getTag();
		}

		mViewHolder.mImage.setImageResource(mPictures[position]);
		mViewHolder.mName.setText(mNames[position]);
		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImage;
		TextView mName;
	}
}
