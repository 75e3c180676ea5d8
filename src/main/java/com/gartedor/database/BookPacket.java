/*
 * ORMLite link row putting BookId into PacketId, with its own Id column beside the generated _Id
 * key. Only the two link ids have getters.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class BookPacket {
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	int PacketId;
	@DatabaseField
	int BookId;
	
	public BookPacket(){}
	
	public BookPacket(int id,int packetId,int bookId)
	{
		Id = id;
		PacketId = packetId;
		BookId = bookId;
	}

	public int getBookId() {
		return BookId;
	}

	public int getPacketId() {
		return PacketId;
	}
	
}
