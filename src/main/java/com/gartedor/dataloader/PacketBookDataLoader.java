/*
 * Fetches, on a background thread, the book-packet links for each packet id; each response is a
 * JSON array, and every entry is saved locally when its Id is new and appended to the caller's
 * list. The Handler gets one success message after all ids, or a failure message as soon as a
 * request returns null, which ends the loop. No connectivity check is made here; ServerCall
 * returns null when offline, so that case takes the same failure path.
 */
package com.gartedor.dataloader;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.database.BookPacket;
import com.gartedor.jsonmodel.JsonBookPacket;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class PacketBookDataLoader extends Thread
{
	Context mContext;
	Handler mHandler;
	List<Integer> mPacketIds;
	List<BookPacket> mListBookPacket;
	Dao<BookPacket, Integer> mDaoBookPacket;
	
	public PacketBookDataLoader(Context context , List<Integer> packetIds , 
			      Dao<BookPacket, Integer> daoBookPacket , List<BookPacket> listBookPacket , Handler handler)
	{
		mContext = context;
		mPacketIds = packetIds;
		mDaoBookPacket = daoBookPacket;
		mListBookPacket = listBookPacket;
		mHandler = handler;
	}
	
	@Override
	public void run()
	{
		for (Integer packetId : mPacketIds) 
		{	
			ServerDemand demand = new ServerDemand();
			demand.mController = "Packet";
			// A request with packet id 7 is built as controller "Packet" with the query
			// PacketId=7.
			demand.mParams.put("PacketId", packetId);
				
			ServerCall serverCall = new ServerCall(demand);
			String result = serverCall.makeServerCalll(mContext);
			if (result == null) 
			{
				mHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);
				return;
			}
				
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			JsonBookPacket[] bookPackets = gson.fromJson(result, JsonBookPacket[].class);
				
			List<JsonBookPacket> listBookPackets = Arrays.asList(bookPackets);
			for (JsonBookPacket bookPacket : listBookPackets) 
			{
				insertBookPacketToDB(bookPacket);
			}
		}
			
		// Sent once, after the last id, even when the arrays held no entries.
		mHandler.sendEmptyMessage(GlobalConstant.PACKET_BOOK_DATA_GET_SUCCESS);
	}
	
	/**
	 * The lock is this loader instance, so it only orders calls made on this same object. The list
	 * add sits inside the try, so a failed query or insert leaves that entry out of the list as
	 * well.
	 */
	public synchronized void insertBookPacketToDB(JsonBookPacket bookPacket)
	{
		try
		{
			BookPacket bookPacketDB;
			bookPacketDB = new BookPacket(bookPacket.getId(), bookPacket.getPacketId(), bookPacket.getBookId());
			// An existing row with the same Id is left untouched, but the new object is still
			// added to the list.
			if(mDaoBookPacket.queryForEq("Id", bookPacket.getId()).size() == 0)
				mDaoBookPacket.create(bookPacketDB);
			
			mListBookPacket.add(bookPacketDB);
		}catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
