package com.artifex.mupdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gartedor.ApplyActivity;
import com.gartedor.R;
import com.gartedor.database.Bookmark;
import com.gartedor.database.DatabaseOpenHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the outside PDF reader, a renderer that is not rebuilt here: a plain screen that
 * names the PDF file of the intent's data and the page (the "index" extra + 1) of book "_id",
 * with the reader's bookmark and apply buttons.
 */
public class MuPDFActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {

	int mBookId;
	int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttons);

		Intent intent = getIntent();
		Uri uri = intent.getData();
		mBookId = intent.getIntExtra("_id", 0);
		mPage = intent.getIntExtra("index", 0) + 1;
		String fileName = uri == null ? "" : new File(uri.getPath()).getName();
		((TextView) findViewById(R.id.title)).setText(fileName + " 第" + mPage + "页");

		findViewById(R.id.buttonBookMark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBookmark();
			}
		});
		findViewById(R.id.imageButtonApply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MuPDFActivity.this, ApplyActivity.class));
			}
		});
	}

	/** One bookmark a book: a second press moves it to the page shown. */
	void saveBookmark() {
		try {
			Dao<Bookmark, Integer> daoBookmark = getHelper().getBookmarkDao();
			List<Bookmark> list = daoBookmark.queryForEq("BookId", mBookId);
			if (list.isEmpty()) {
				daoBookmark.create(new Bookmark(mBookId, mPage));
			} else {
				Bookmark bookmark = list.get(0);
				bookmark.setPage(mPage);
				daoBookmark.update(bookmark);
			}
			Toast.makeText(this, "已添加书签", Toast.LENGTH_SHORT).show();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
