/*
 * Holds one packet's id, display name and book list, the data behind one AllAdapter row.
 */
package com.gartedor;

import com.gartedor.database.Book;

import java.util.List;

public class AllItemData {
	public int mPacketId;
	public String mPacketName;
	public List<Book> mBooks;
	
	public AllItemData(int id, String packetName, List<Book> books){
		mPacketId = id;
		mPacketName = packetName;
		mBooks = books;
		
	}
}
