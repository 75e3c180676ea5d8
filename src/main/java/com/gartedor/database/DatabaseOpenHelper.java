/*
 * Creates, seeds and rebuilds the app's SQLite database through ORMLite, and hands out one cached
 * Dao per table class. Android calls onCreate when the database file is new. It makes thirteen
 * tables, then inserts six Tag rows and the eight SubscribeCourse rows that the subscribe screen
 * lists. Raising DB_VERSION makes Android call onUpgrade on existing installs, which drops every
 * table and runs onCreate again. Each getter creates its Dao on first use and keeps it for later
 * calls.
 */
package com.gartedor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

	public static final String DB_NAME = "geduIELTS.db";
	/**
	 * Android compares this with the version stored in the file. A higher value triggers
	 * onUpgrade, which replaces all stored data.
	 */
	public static final int DB_VERSION = 1;
	
	public DatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// All steps share one try. An SQLException stops at the failing step, so the tables and
		// seed rows after it are not made. The exception is printed, not rethrown.
		try {
			TableUtils.createTable(connectionSource, Applicant.class);
			TableUtils.createTable(connectionSource, ApplyCourse.class);
			TableUtils.createTable(connectionSource, Book.class);
			TableUtils.createTable(connectionSource, BookDownload.class);
			TableUtils.createTable(connectionSource, Bookmark.class);
			TableUtils.createTable(connectionSource, BookPacket.class);
			TableUtils.createTable(connectionSource, BookTag.class);
			TableUtils.createTable(connectionSource, Course.class);
			TableUtils.createTable(connectionSource, DownloadLog.class);
			TableUtils.createTable(connectionSource, Packet.class);
			TableUtils.createTable(connectionSource, ReadHistory.class);
			TableUtils.createTable(connectionSource, SubscribeCourse.class);
			TableUtils.createTable(connectionSource, Tag.class);
			
			// Seeding must follow every createTable call, because the inserts need their tables.
			// Two tags go into Group_Classifi and four into Group_Skill.
			Dao<Tag, Integer> dao = getTagDao();
			dao.create(new Tag(GlobalConstant.Classi_Review,"真题",GlobalConstant.Group_Classifi));
			dao.create(new Tag(GlobalConstant.Classi_Prediction,"预测",GlobalConstant.Group_Classifi));
			dao.create(new Tag(GlobalConstant.Tag_Hearing,"听力",GlobalConstant.Group_Skill));
			dao.create(new Tag(GlobalConstant.Tag_Speaking,"口语",GlobalConstant.Group_Skill));
			dao.create(new Tag(GlobalConstant.Tag_Reading,"阅读",GlobalConstant.Group_Skill));
			dao.create(new Tag(GlobalConstant.Tag_Writting,"写作",GlobalConstant.Group_Skill));
			
			// Each course name joins a Group_Classifi tag name with a Group_Skill tag name; two
			// times four gives eight rows, for example 真题 plus 听力 gives 真题听力. Every row starts
			// with BookId 1 and SUBSCRIBE_COURSE_CHECKED, so all courses begin selected. The
			// subscribe screen finds rows by Name, so these names must stay unique.
			Dao<SubscribeCourse,Integer> daoSubscribeCourse = getSubscribeCourseDao();
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Review_Hearing,"真题听力",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Review_Speaking,"真题口语",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Review_Reading,"真题阅读",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Review_Writting,"真题写作",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Prediction_Hearing,"预测听力",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Prediction_Speaking,"预测口语",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Prediction_Reading,"预测阅读",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			daoSubscribeCourse.create(new SubscribeCourse(GlobalConstant.Subscribe_Prediction_Writting,"预测写作",1,GlobalConstant.SUBSCRIBE_COURSE_CHECKED));
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// 删除所有表后重建
		try {
			// The true argument makes ORMLite ignore drop errors, so a missing table does not stop
			// the other drops.
			TableUtils.dropTable(connectionSource, Applicant.class, true);
			TableUtils.dropTable(connectionSource, ApplyCourse.class, true);
			TableUtils.dropTable(connectionSource, Book.class, true);
			TableUtils.dropTable(connectionSource, BookDownload.class, true);
			TableUtils.dropTable(connectionSource, Bookmark.class, true);
			TableUtils.dropTable(connectionSource, BookPacket.class, true);
			TableUtils.dropTable(connectionSource, BookTag.class, true);
			TableUtils.dropTable(connectionSource, Course.class, true);
			TableUtils.dropTable(connectionSource, DownloadLog.class, true);
			TableUtils.dropTable(connectionSource, Packet.class, true);
			TableUtils.dropTable(connectionSource, ReadHistory.class, true);
			TableUtils.dropTable(connectionSource, SubscribeCourse.class, true);
			TableUtils.dropTable(connectionSource, Tag.class, true);
			// Recreates the emptied schema and seeds it afresh. Stored rows, including changed
			// Checked values, are not carried over.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cached Dao objects, null until their getter first runs; after that, each getter returns the
	 * same instance.
	 */
	Dao<Applicant,Integer>   daoApplicant;
	Dao<ApplyCourse,Integer> daoApplyCourse;
	Dao<Book,Integer>        daoBook;
	Dao<BookDownload,Integer>     daoBookDownload;
	Dao<Bookmark,Integer>    daoBookmark;
	Dao<BookPacket,Integer>  daoBookPacket;
	Dao<BookTag,Integer>     daoBookTag;
	Dao<Course,Integer>       daoCourse;
	Dao<DownloadLog,Integer>  daoDownloadLog;
	Dao<Packet,Integer>      daoPacket;
	Dao<ReadHistory,Integer> daoReadHistory;
	Dao<SubscribeCourse,Integer> daoSubscribeCourse;
	Dao<Tag,Integer>         daoTag;
	
	/**
	 * Same lazy pattern as every getter below. If getDao throws, the field stays null, so the next
	 * call tries again.
	 */
	public Dao<Applicant, Integer> getApplicantDao() throws SQLException {
		if (daoApplicant == null) {
			daoApplicant = getDao(Applicant.class);
		}
		return daoApplicant;
	}

	public Dao<ApplyCourse, Integer> getApplyCourseDao() throws SQLException {
		if (daoApplyCourse == null) {
			daoApplyCourse = getDao(ApplyCourse.class);
		}
		return daoApplyCourse;
	}

	public Dao<Book, Integer> getBookDao() throws SQLException {
		if (daoBook == null) {
			daoBook = getDao(Book.class);
		}
		return daoBook;
	}

	public Dao<BookDownload, Integer> getBookDownloadDao() throws SQLException {
		if (daoBookDownload == null) {
			daoBookDownload = getDao(BookDownload.class);
		}
		return daoBookDownload;
	}

	public Dao<Bookmark, Integer> getBookmarkDao() throws SQLException {
		if (daoBookmark == null) {
			daoBookmark = getDao(Bookmark.class);
		}
		return daoBookmark;
	}

	public Dao<BookPacket, Integer> getBookPacketDao() throws SQLException {
		if (daoBookPacket == null) {
			daoBookPacket = getDao(BookPacket.class);
		}
		return daoBookPacket;
	}

	public Dao<BookTag, Integer> getBookTagDao() throws SQLException {
		if (daoBookTag == null) {
			daoBookTag = getDao(BookTag.class);
		}
		return daoBookTag;
	}

	public Dao<Course, Integer> getCourseDao() throws SQLException {
		if (daoCourse == null) {
			daoCourse = getDao(Course.class);
		}
		return daoCourse;
	}

	public Dao<DownloadLog, Integer> getDownloadLogDao() throws SQLException {
		if (daoDownloadLog == null) {
			daoDownloadLog = getDao(DownloadLog.class);
		}
		return daoDownloadLog;
	}

	public Dao<Packet, Integer> getPacketDao() throws SQLException {
		if (daoPacket == null) {
			daoPacket = getDao(Packet.class);
		}
		return daoPacket;
	}

	public Dao<ReadHistory, Integer> getReadHistoryDao() throws SQLException {
		if (daoReadHistory == null) {
			daoReadHistory = getDao(ReadHistory.class);
		}
		return daoReadHistory;
	}

	/**
	 * Called from the subscribe screen's worker threads, and from onCreate while seeding.
	 */
	public Dao<SubscribeCourse,Integer> getSubscribeCourseDao() throws SQLException {
		if (daoSubscribeCourse == null) {
			daoSubscribeCourse = getDao(SubscribeCourse.class);
		}
		return daoSubscribeCourse;
	}

	public Dao<Tag, Integer> getTagDao() throws SQLException {
		if (daoTag == null) {
			daoTag = getDao(Tag.class);
		}
		return daoTag;
	}
}
