/*
 * ORMLite row pairing a BookId with the strings LocalFaceUrl and LocalPDFUrl. Id is generated on
 * insert.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class BookDownload {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	int BookId;
	@DatabaseField
	String LocalFaceUrl;
	@DatabaseField
	String LocalPDFUrl;
	
	public BookDownload(){}
	
	public BookDownload(int bookId,String localFaceUrl,String localPDFUrl)
	{
		BookId = bookId;
		LocalFaceUrl = localFaceUrl;
		LocalPDFUrl = localPDFUrl;
	}
}
