/*
 * Shows the books whose PDF is recorded as downloaded, newest Id first, in a grid, and lets the
 * user open one in MuPDFActivity or delete its local files. Paging re-runs the query from offset 0
 * with a limit of mCurrentPage times SINGLE_LOAD_COUNT, so each load returns every row shown so
 * far plus one more page, and the scroll listener raises the page to trigger the next load. mBooks
 * is the same list the adapter reads, so loads copy into it and deletions edit it in place before
 * notifyDataSetChanged. Ids of deleted books are collected and handed back as the activity result
 * when the user leaves.
 */
package com.gartedor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.gartedor.database.Book;
import com.gartedor.database.Bookmark;
import com.gartedor.database.DatabaseOpenHelper;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(9)
public class DownLoadCleanActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
    /**
     * Shared with DownLoadCleanAdapter, so it is edited in place and never replaced.
     */
    List<Book> mBooks;
    /**
     * getId values of books deleted here, returned under the extra DeleteBooksId.
     */
    ArrayList<Integer> mBooksId;

    GridView mGridView;
    DownLoadCleanAdapter mDownLoadCleanAdapter;

    /**
     * Result of the latest query, copied into mBooks by mRefreshList.
     */
    List<Book> mBooksLoaded;
    /**
     * Tells mRefreshList to skip the copy because mBooks was already changed directly.
     */
    boolean mRemove = false;
    boolean mHasMore = true;    // 是否还有更多数据可显示
    /**
     * Page count for the query limit; starting at 2 makes the first query ask for two pages' worth
     * of rows.
     */
    int mCurrentPage = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.download_clean);

        init();
    }

    private void init() {
        mBooks = new ArrayList<Book>();
        mBooksId = new ArrayList<Integer>();

        findViews();
        setListAdapter();
        setListeners();
        loadDataFromLocal(true);
    }

    private void loadDataFromLocal(boolean first) {
        if (first) {
            // A first load resets paging; later loads stop once a short result has shown there is
            // nothing more.
            mCurrentPage = 2;
            mHasMore = true;
        } else {
            if (!mHasMore)
                return;
        }

        try {
            Dao<Book, Integer> daoBook = getHelper().getBookDao();
            QueryBuilder<Book, Integer> queryBuilder = daoBook.queryBuilder();
            queryBuilder.orderBy("Id", false);
            Where<Book, Integer> whereBook = queryBuilder.where();
            whereBook.eq("mIsPdfFileDownloaded", GlobalConstant.PDF_FILE_DOWNLOADED);
            queryBuilder.offset(Long.valueOf(0));
            // The limit grows with the page count while the offset stays 0. Example: if
            // SINGLE_LOAD_COUNT were 10, page 3 would fetch rows 1..30.
            queryBuilder.limit(Long.valueOf(mCurrentPage * GlobalConstant.SINGLE_LOAD_COUNT));

            PreparedQuery<Book> preparedQuery = queryBuilder.prepare();
            mBooksLoaded = daoBook.query(preparedQuery);

            // An empty result leaves the current grid contents untouched and stops further
            // auto-loading.
            if (mBooksLoaded == null || mBooksLoaded.size() == 0) {
                mHasMore = false;
                mGridView.setOnScrollListener(null);
                return;
            }

            // Fewer rows than the limit means the end is reached, but the rows returned are still
            // shown.
            if (mBooksLoaded.size() < (mCurrentPage * GlobalConstant.SINGLE_LOAD_COUNT)) {
                mHasMore = false;
                mGridView.setOnScrollListener(null);
            }

            refreshDataSource(false);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        mGridView = (GridView) findViewById(R.id.gridView1);
    }

    private void setListAdapter() {
        mDownLoadCleanAdapter = new DownLoadCleanAdapter(this, mBooks, mBookClickListener,
                mBookRemoveClickListener, new ImageHandler());
        mGridView.setAdapter(mDownLoadCleanAdapter);
    }

    private void setListeners() {
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGridView.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

            @Override
            public void execute() {
                if (mHasMore) {
                    // The page is raised before loading so the next query's limit covers one more
                    // page.
                    mCurrentPage++;
                    loadDataFromLocal(false);
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the on-screen back button, ends with RESULT_OK and the
        // deleted ids, possibly an empty list.
        Intent intent = new Intent(DownLoadCleanActivity.this, MainActivity.class);
        intent.putIntegerArrayListExtra("DeleteBooksId", mBooksId);
        DownLoadCleanActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    private View.OnClickListener mBookRemoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter tags the remove icon with its Book; deletion runs only from the dialog's
            // positive button.
            final Book book = (Book) v.getTag();
            new AlertDialog.Builder(DownLoadCleanActivity.this).setTitle("真的要删除吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }

                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            bookDelete(book);
                        }
                    }).show();

        }
    };

    private View.OnClickListener mBookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter registers this listener on the FrameLayout that carries the Book tag;
            // any other view is ignored.
            if (!(v instanceof FrameLayout)) {
                return;
            }
            Book book = (Book) v.getTag();
            Uri uri = Uri.parse(book.getmPdfFileLocalUrl());
            Intent intent = new Intent(DownLoadCleanActivity.this, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.putExtra("_id", book.get_Id());
            startActivity(intent);
        }
    };

    private void bookDelete(Book book) {
        // A file is deleted only when a path is stored, and the result of delete is not checked.
        if (!Utils.isNullOrEmpty(book.getmFaceLocalUrl()))
            new File(book.getmFaceLocalUrl()).delete();

        if (!Utils.isNullOrEmpty(book.getmPdfFileLocalUrl()))
            new File(book.getmPdfFileLocalUrl()).delete();

        // Puts the book back in the not-downloaded state with -1 sizes and progress, so later
        // queries no longer match it.
        book.setmFaceLocalUrl("");
        book.setmIsPdfFileDownloaded(GlobalConstant.PDF_FILE_NOT_DOWNLOADED);
        book.setmIsFaceDownloaded(GlobalConstant.FACE_NOT_DOWNLOADED);
        book.setmPdfFileLocalUrl("");
        book.setmFileTotalSize(-1);
        book.setmFileDownloadSize(-1);
        book.setmDownloadProgress(-1);

        try {
            Dao<Book, Integer> daoBook = getHelper().getBookDao();
            daoBook.update(book);

            // Removing from mBooks and refreshing with true shows the change without copying the
            // older mBooksLoaded back over it.
            mBooks.remove(book);
            refreshDataSource(true);
            mBooksId.add(book.getId());

            // Refills the grid when it drops below one page and more rows exist; the requery uses
            // the current page count.
            if (mHasMore && mBooks.size() < GlobalConstant.SINGLE_LOAD_COUNT) {
                loadDataFromLocal(false);
            }

            Toast.makeText(DownLoadCleanActivity.this, "删除书籍成功！", Toast.LENGTH_SHORT).show();

            Dao<Bookmark, Integer> daoBookmark = getHelper().getBookmarkDao();
            // Only the first bookmark found for the book is deleted.
            List<Bookmark> bookmarks = daoBookmark.queryForEq("BookId", book.get_Id());
            if (bookmarks.size() != 0) {
                Bookmark bookmark = bookmarks.get(0);
                daoBookmark.delete(bookmark);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private Runnable mRefreshList = new Runnable() {
        @Override
        public void run() {
            if (!mRemove && mBooksLoaded != null) {
                // Copies instead of reassigning because the adapter holds this list reference.
                mBooks.clear();
                mBooks.addAll(mBooksLoaded);
            }
            mDownLoadCleanAdapter.notifyDataSetChanged();
        }
    };

    public void refreshDataSource(boolean remove) {
        mRemove = remove;
        // Called on the UI thread, runOnUiThread runs the task at once, so it reads the mRemove
        // value just set.
        runOnUiThread(mRefreshList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }
}
