/*
 * Draws any course item type as a row with a name and a tick image. Subclasses supply the row
 * layout and two accessors. getView calls both accessors each time it binds a row, so a row shows
 * the item's state as of the last redraw.
 */
package com.gartedor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of courses: the name, and a tick shown while the course is ticked. Holds the caller's
 * list, which the activity edits before notifyDataSetChanged.
 */
public abstract class CourseListAdapter<T> extends BaseAdapter
{
	private Context mContext;

	private List<T> mListItemData;

	private int mLayout;

	public CourseListAdapter(Context context, List<T> list, int layout)
	{
		mContext = context;
		mListItemData = list;
		mLayout = layout;
	}

	abstract String getCourseName(T item);

	abstract boolean isChecked(T item);

	@Override
	public int getCount()
	{
		return mListItemData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mListItemData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position also serves as the id, so an item's id changes if items are inserted before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// Reuses a recycled row when the ListView offers one. Only a newly inflated row pays for
		// the findViewById lookups, and the holder in the view's tag keeps their results.
		if(convertView==null)
		{
			convertView=View.inflate(mContext, mLayout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCourseName = (TextView)convertView.findViewById(R.id.textViewCourseName);
			mViewHolder.mCheck = (ImageView)convertView.findViewById(R.id.imageViewCheck);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder=(ViewHolder)convertView.getTag();
		}

		T item = mListItemData.get(position);
		mViewHolder.mCourseName.setText(getCourseName(item));
		// INVISIBLE keeps the tick's space, unlike GONE, so the name does not shift when an item
		// is ticked or unticked.
		mViewHolder.mCheck.setVisibility(isChecked(item) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder
	{
		TextView mCourseName;
		ImageView mCheck;
	}
}
