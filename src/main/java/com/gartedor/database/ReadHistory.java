/*
 * ORMLite row noting a BookId and a Time, which the constructor parses from text through
 * DateTimeUtil. Id is generated on insert.
 */
package com.gartedor.database;

import com.gartedor.util.DateTimeUtil;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ReadHistory {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	int BookId;
	@DatabaseField
	Date Time;
	
	public ReadHistory(){}
	
	public ReadHistory(int bookId, String time)
	{
		BookId = bookId;
		Time = DateTimeUtil.ConvertStringToDate(time);
	}
}
