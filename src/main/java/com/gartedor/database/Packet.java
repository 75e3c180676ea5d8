/*
 * ORMLite row for a packet: Id, Name, Time, AdminId and TagId beside the generated _Id key. The
 * constructor parses the time text into a Date through DateTimeUtil.
 */
package com.gartedor.database;

import com.gartedor.util.DateTimeUtil;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class Packet {
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	String Name;
	@DatabaseField
	Date Time;
	@DatabaseField
	int AdminId;
	@DatabaseField
	int TagId;
	
	public int getTagId() {
		return TagId;
	}

	public Packet(){}

	public Packet(int id, String name, String time, int adminId,int tagId) {
		super();
		Id = id;
		Name = name;
		Time = DateTimeUtil.ConvertStringToDate(time);
		AdminId = adminId;
		TagId = tagId;
	}
	
	/**
	 * Returns the Id column given to the constructor, not the generated _Id key.
	 */
	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
