/*
 * One course row: its id, its shown name, and a Checked flag that list clicks change in place.
 */
package com.gartedor;

public class ApplyCourseListItemData {

	public int Id;
	public String Name;
	public int Checked;
	
	public ApplyCourseListItemData(int id, String name,int checked) {
		this.Id = id;
		this.Name = name;
		this.Checked = checked;
	}

	
}
