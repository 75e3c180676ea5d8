/*
 * ORMLite link row assigning TagId to BookId; Id is generated on insert.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class BookTag {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	int BookId;
	@DatabaseField
	int TagId;
	
	public BookTag(){}
	
	public BookTag(int bookId,int tagId)
	{
		BookId = bookId;
		TagId = tagId;
	}
}
