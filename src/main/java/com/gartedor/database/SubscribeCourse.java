/*
 * ORMLite row for one subscribable course: Id, Name, BookId and a Checked flag, beside the
 * generated _Id key. DatabaseOpenHelper seeds these rows. The subscribe screen finds them by Name
 * and flips Checked between SUBSCRIBE_COURSE_CHECKED and SUBSCRIBE_COURSE_NOT_CHECKED.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class SubscribeCourse {
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	String Name;
	@DatabaseField
	int BookId;
	@DatabaseField
	int Checked;
	
	public SubscribeCourse(){}
	
	public SubscribeCourse(int id,String name,int bookId,int checked)
	{
		Id = id;
		Name = name;
		BookId = bookId;
		this.Checked = checked;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getChecked() {
		return Checked;
	}

	/**
	 * Changes only this object; the subscribe screen follows it with a Dao update to store the
	 * value.
	 */
	public void setChecked(int checked) {
		this.Checked = checked;
	}
}
