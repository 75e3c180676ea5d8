/*
 * ORMLite row storing a DownloadLength for one DownloadPath and ThreadId. Id is generated on
 * insert, and only the thread id and length have getters.
 */
package com.gartedor.database;

import com.j256.ormlite.field.DatabaseField;

public class DownloadLog {
	@DatabaseField(generatedId = true)
	int Id;
	@DatabaseField
	String DownloadPath;
	@DatabaseField
	int ThreadId;
	@DatabaseField
	int DownloadLength;
	
	public DownloadLog(){}
	
	public DownloadLog(String downloadPath,int threadId,int downloadLength)
	{
		DownloadPath = downloadPath;
		ThreadId = threadId;
		DownloadLength = downloadLength;
	}

	public int getThreadId() {
		return ThreadId;
	}

	public int getDownloadLength() {
		return DownloadLength;
	}
}
