/*
 * Links one packet id to one book id under a record Id of its own, as three int fields that stay 0
 * until set.
 */
package com.gartedor.jsonmodel;

public class JsonBookPacket {
    private int Id;
    private int PacketId;
    private int BookId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getPacketId() {
        return PacketId;
    }

    public void setPacketId(int packetId) {
        this.PacketId = packetId;
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        this.BookId = bookId;
    }
}
