/*
 * ORMLite row for a book. It holds descriptive columns (Name, Author, FaceUrl, PDFUrl, Time,
 * AdminId, TagString) and download columns (two downloaded flags, two local paths, total and
 * downloaded size, progress). The constructor fills every column except _Id and parses the time
 * text into a Date through DateTimeUtil. A drawable is kept beside the row only in memory, behind
 * a soft reference, and is never stored.
 */
package com.gartedor.database;

import android.graphics.drawable.BitmapDrawable;

import com.gartedor.util.DateTimeUtil;
import com.j256.ormlite.field.DatabaseField;

import java.lang.ref.SoftReference;
import java.util.Date;

public class Book {
	/**
	 * Key generated on insert. The constructor leaves it 0 so ORMLite assigns it. get_Id returns
	 * this key, while getId returns the separate Id column.
	 */
	@DatabaseField(generatedId = true)
	int _Id;
	@DatabaseField
	int Id;
	@DatabaseField
	String Name;
	@DatabaseField
	String Author;
	@DatabaseField
	String FaceUrl;
	@DatabaseField
	String PDFUrl;
	@DatabaseField
	Date Time;
	@DatabaseField
	int AdminId;
	@DatabaseField
	String TagString;
	/**
	 * Stored as int flags. The setters below change only this object; the row changes when a Dao
	 * writes it.
	 */
	@DatabaseField
    private int mIsFaceDownloaded;
	@DatabaseField
    private int mIsPdfFileDownloaded;
	@DatabaseField
    private String mFaceLocalUrl;
	@DatabaseField
    private String mPdfFileLocalUrl;
	@DatabaseField
    private int mFileTotalSize;
	@DatabaseField
    private int mFileDownloadSize;
	@DatabaseField
	private int mDownloadProgress;
    
    /**
     * Not a DatabaseField, so it is never stored. The soft reference lets the garbage collector
     * free the drawable under memory pressure. Volatile makes a drawable set on one thread visible
     * to other threads.
     */
    private volatile SoftReference<BitmapDrawable> drawableRef;
    
    public Book(){}

	public Book(int id, String name, String author, String faceUrl,
			String pDFUrl, String time, int adminId,String tagString,int isFaceDownloaded, int isPdfFileDownloaded, String faceLocalUrl, String pdfFileLocalUrl,int fileToalSize,int fileDownloadSize,int downloadProgress) {
		super();
		Id = id;
		Name = name;
		Author = author;
		FaceUrl = faceUrl;
		PDFUrl = pDFUrl;
		Time = DateTimeUtil.ConvertStringToDate(time);
		AdminId = adminId;
		this.TagString = tagString;
		this.mIsFaceDownloaded = isFaceDownloaded;
		this.mIsPdfFileDownloaded = isPdfFileDownloaded;
		this.mFaceLocalUrl = faceLocalUrl;
		this.mPdfFileLocalUrl = pdfFileLocalUrl;
		this.mFileTotalSize = fileToalSize;
		this.mFileDownloadSize = fileDownloadSize;
		this.mDownloadProgress = downloadProgress;
	}

	public int getId() {
		return Id;
	}

	public int getmIsFaceDownloaded() {
		return mIsFaceDownloaded;
	}

	public void setmIsFaceDownloaded(int mIsFaceDownloaded) {
		this.mIsFaceDownloaded = mIsFaceDownloaded;
	}

	public int getmIsPdfFileDownloaded() {
		return mIsPdfFileDownloaded;
	}

	public void setmIsPdfFileDownloaded(int mIsPdfFileDownloaded) {
		this.mIsPdfFileDownloaded = mIsPdfFileDownloaded;
	}

	public String getmFaceLocalUrl() {
		return mFaceLocalUrl;
	}

	public void setmFaceLocalUrl(String mFaceLocalUrl) {
		this.mFaceLocalUrl = mFaceLocalUrl;
	}

	public String getmPdfFileLocalUrl() {
		return mPdfFileLocalUrl;
	}

	public void setmPdfFileLocalUrl(String mPdfFileLocalUrl) {
		this.mPdfFileLocalUrl = mPdfFileLocalUrl;
	}

	public String getFaceUrl() {
		return FaceUrl;
	}

	public String getPdfUrl() {
		return PDFUrl;
	}

	public int get_Id() {
		return _Id;
	}

	/**
	 * Returns null both before any setDrawable call and after the drawable has been reclaimed, so
	 * callers must be ready to load it again.
	 */
	public BitmapDrawable getDrawable() {
		return drawableRef == null?null:drawableRef.get();
	}

	/**
	 * Each call wraps the drawable in a fresh reference. Passing null makes getDrawable return
	 * null.
	 */
	public void setDrawable(BitmapDrawable drawable) {
		drawableRef = new SoftReference<BitmapDrawable>(drawable);
	}

	public String getName() {
		return Name;
	}

	public int getmFileTotalSize() {
		return mFileTotalSize;
	}

	public void setmFileTotalSize(int mFileTotalSize) {
		this.mFileTotalSize = mFileTotalSize;
	}

	public int getmFileDownloadSize() {
		return mFileDownloadSize;
	}

	public void setmFileDownloadSize(int mFileDownloadSize) {
		this.mFileDownloadSize = mFileDownloadSize;
	}

	public int getmDownloadProgress() {
		return mDownloadProgress;
	}

	public void setmDownloadProgress(int mDownloadProgress) {
		this.mDownloadProgress = mDownloadProgress;
	}

	public String getTagString() {
		return TagString;
	}

	public void setTagString(String tagString) {
		this.TagString = tagString;
	}
}
