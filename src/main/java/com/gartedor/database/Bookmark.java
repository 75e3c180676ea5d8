/*
 * ORMLite row saving a Page number for a BookId; Id is generated on insert.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class Bookmark {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	int BookId;
	@DatabaseField
	int Page;

	public int getId() {
		return Id;
	}


	/**
	 * Dao update and delete find the row by Id, so changing it points them at a different row.
	 */
	public void setId(int id) {
		Id = id;
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		Page = page;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public Bookmark(){}
	
	public Bookmark(int bookId, int page)
	{
		BookId = bookId;
		Page = page;
	}
}
