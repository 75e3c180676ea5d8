/*
 * ORMLite row for a tag: Id, Name and Group as given, with _Id generated on insert.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class Tag {
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	String Name;
	@DatabaseField
	int Group;
	
	public Tag(){}
	
	public Tag(int id,String name,int group)
	{
		Id = id;
		Name = name;
		Group = group;
	}
}
