/*
 * One list row: a course name and its checked flag, changed in place on tap.
 */
package com.gartedor;

public class SubscribeCourseSelectListItemData {
	public String courseName;
	public int checked;
	public SubscribeCourseSelectListItemData(String name, int checked)
	{
		this.courseName = name;
		this.checked = checked;
	}
}
