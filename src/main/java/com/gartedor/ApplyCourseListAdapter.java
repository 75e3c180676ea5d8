/*
 * Binds sign-up course items to the shared course row: the row text is Name, and the tick shows
 * only while Checked equals GlobalConstant.APPLY_COURSE_CHECKED.
 */
package com.gartedor;

import android.content.Context;

import com.gartedor.util.GlobalConstant;

import java.util.List;

/**
 * Rows of the sign-up courses.
 */
public class ApplyCourseListAdapter extends CourseListAdapter<ApplyCourseListItemData>
{
	public ApplyCourseListAdapter(Context context, List<ApplyCourseListItemData> list)
	{
		super(context, list, R.layout.apply_course_list_item);
	}

	@Override
	String getCourseName(ApplyCourseListItemData item)
	{
		return item.Name;
	}

	@Override
	boolean isChecked(ApplyCourseListItemData item)
	{
		return item.Checked == GlobalConstant.APPLY_COURSE_CHECKED;
	}
}
