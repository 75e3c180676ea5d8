/*
 * Renders each history entry as its book title plus the page reached, reading straight from the
 * list it was given. That list is shared rather than copied, so whoever changes it must call
 * notifyDataSetChanged afterwards.
 */
package com.gartedor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ReadHistoryListAdapter extends BaseAdapter 
{
	private Context mContext;
	
	private List<ReadHistoryItemData> mListReadHistoryItemData;
	
	public ReadHistoryListAdapter(Context context, List<ReadHistoryItemData> list)
	{
		this.mContext = context;
		mListReadHistoryItemData = list;
	}
	
	@Override
	public int getCount() 
	{
		return mListReadHistoryItemData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mListReadHistoryItemData.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A fresh holder is built on every call. When a view is recycled, that holder is replaced
		// by the one stored in the view's tag.
		ViewHolder mViewHolder = new ViewHolder();
        if(convertView==null)
        {
            convertView=View.inflate(mContext, R.layout.read_history_listitem, null);
            mViewHolder.mBookName = (TextView)convertView.findViewById(R.id.textViewBookName);
            mViewHolder.mBookTip = (TextView)convertView.findViewById(R.id.textViewTip);

            convertView.setTag(mViewHolder);
        }
        else 
        {
            mViewHolder=(ViewHolder)convertView.getTag();
        }
        
        mViewHolder.mBookName.setText(((ReadHistoryItemData)getItem(position)).bookName);
        mViewHolder.mBookTip.setText("阅读至第" + ((ReadHistoryItemData)getItem(position)).readPage + "页");
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView mBookName;
		TextView mBookTip;
	}
}
