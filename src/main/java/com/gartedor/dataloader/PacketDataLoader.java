/*
 * Runs a caller-built ServerDemand on a background thread and expects a JSON array of packets.
 * Each packet is saved locally when its Id is absent and appended to the caller's list, and then
 * the Handler gets a success message. Failure is signalled when there is no connection or when the
 * server call returns null. Only the offline case sets LABEL_ALL in arg1; a null response sends an
 * empty message whose arg1 is 0.
 */
package com.gartedor.dataloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.database.Packet;
import com.gartedor.jsonmodel.JsonPacket;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class PacketDataLoader extends Thread
{
	Context mContext;
	Handler mHandler;
	ServerDemand mDemand;
	List<Packet> mListPacket;
	Dao<Packet, Integer> mDaoPacket;
	
	public PacketDataLoader(Context context , ServerDemand demand , 
			                Dao<Packet, Integer> daoPacket , List<Packet> listPacket , Handler handler)
	{
		mContext = context;
		mDemand = demand;
		mDaoPacket = daoPacket;
		mListPacket = listPacket;
		mHandler = handler;
	}
	
	@Override
	public void run()
	{
		if (Utils.isHaveInternet(mContext)) 
		{
			ServerCall serverCall = new ServerCall(mDemand);
			String result = serverCall.makeServerCalll(mContext);
		
			if( result != null )
			{
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				
				JsonPacket[] packets = gson.fromJson(result, JsonPacket[].class);
				
				List<JsonPacket> listPackets = Arrays.asList(packets);
				for (JsonPacket packet : listPackets) 
				{	
					try
					{
						Packet packetDB;
						packetDB = new Packet(packet.getId(), packet.getName(), packet.getTime(), packet.getAdminId(), 
											  packet.getTagId());
						
						// The Id lookup prevents duplicate rows when the same packets are loaded
						// again.
						if(mDaoPacket.queryForEq("Id", packet.getId()).size() == 0)
							mDaoPacket.create(packetDB);
						
						// Inside the try, so a SQLException skips only this packet and the loop
						// goes on with the next.
						mListPacket.add(packetDB);
					}catch (SQLException e) 
					{
						e.printStackTrace();
					}
				}
			
				mHandler.sendEmptyMessage(GlobalConstant.PACKET_DATA_GET_SUCCESS);	
			}
			else
				mHandler.sendEmptyMessage(GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED);	
		}
		else
		{
			Message message = new Message();
			message.what = GlobalConstant.MSG_GET_DATA_FROM_NETWORK_FAILED;
			// The receiver can use arg1 to tell this offline failure apart from a null response,
			// whose arg1 stays 0.
			message.arg1 = GlobalConstant.LABEL_ALL;
		
			mHandler.sendMessage(message);
		}
	}
}
