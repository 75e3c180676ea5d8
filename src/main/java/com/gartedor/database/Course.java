/*
 * ORMLite row for a course: Id and Name as given, beside the generated _Id key.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class Course {
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	String Name;
	
	public Course(){}
	
	public Course(int id,String name)
	{
		Id = id;
		Name = name;
	}
}
