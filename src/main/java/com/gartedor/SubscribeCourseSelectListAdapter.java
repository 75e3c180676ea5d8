/*
 * Binds subscription course items to the shared course row. The text is courseName, and the tick
 * shows only while checked equals GlobalConstant.SUBSCRIBE_COURSE_CHECKED.
 */
package com.gartedor;

import android.content.Context;

import com.gartedor.util.GlobalConstant;

import java.util.List;

/**
 * Rows of the subscription courses.
 */
public class SubscribeCourseSelectListAdapter extends CourseListAdapter<SubscribeCourseSelectListItemData>
{
	public SubscribeCourseSelectListAdapter(Context context, List<SubscribeCourseSelectListItemData> list)
	{
		super(context, list, R.layout.subscribe_course_list_item);
	}

	@Override
	String getCourseName(SubscribeCourseSelectListItemData item)
	{
		return item.courseName;
	}

	@Override
	boolean isChecked(SubscribeCourseSelectListItemData item)
	{
		return item.checked == GlobalConstant.SUBSCRIBE_COURSE_CHECKED;
	}
}
