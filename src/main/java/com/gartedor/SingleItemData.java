/*
 * Wraps one Book as a row of SingleAdapter's list.
 */
package com.gartedor;

import com.gartedor.database.Book;

public class SingleItemData {
	
	public Book mBook;
	
	public SingleItemData(Book book)
	{
		mBook = book;
	}
}
