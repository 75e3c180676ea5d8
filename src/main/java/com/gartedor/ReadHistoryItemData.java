/*
 * Holds one history row: the bookmark id, the book title, the saved page, the local PDF path and
 * the book id.
 */
package com.gartedor;

public class ReadHistoryItemData 
{
	public int Id;
	public String bookName;
	public int readPage;
	public String pdfFilePath;
	public int book_id;
	
	public ReadHistoryItemData(int id, String name, int page, String filePath, int book_id)
	{
		Id = id;
		bookName = name;
		readPage = page;
		pdfFilePath = filePath;
		this.book_id = book_id;
	}
}
