/*
 * Binds each Book in the list shared with DownLoadCleanActivity to a grid cell with a name, a
 * cover drawn by BookView and a remove icon, reusing cells through a ViewHolder kept in the view
 * tag. The Book is set as the tag on both the cover frame and the remove icon, so the activity's
 * two click listeners can recover which book was tapped. Covers are decoded from their local file
 * on each bind and shown in full color, while books with no stored cover path fall back to
 * BookView's default cover, drawn desaturated.
 */
package com.gartedor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.database.Book;
import com.gartedor.download.DownloadItem;
import com.gartedor.util.Utils;

import java.util.List;

public class DownLoadCleanAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Same instance the activity edits; its changes appear after notifyDataSetChanged.
     */
    List<Book> mBooks;

    View.OnClickListener mBookClickListener;
    View.OnClickListener mBookRemoveClickListener;
    ImageHandler mImageHandler;

    public DownLoadCleanAdapter(Context context, List<Book> listBooks,
                                View.OnClickListener lister, View.OnClickListener bookRemoveLister,
                                ImageHandler imageHandler) {
        mContext = context;
        mBooks = listBooks;
        mBookClickListener = lister;
        mBookRemoveClickListener = bookRemoveLister;
        mImageHandler = imageHandler;
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a book's id shifts when an earlier book is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Child views are looked up once per new cell; recycled cells reuse the holder stored as
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.book_download_clean, null);
            mViewHolder = new ViewHolder();

            mViewHolder.mBookName = (TextView) convertView.findViewById(R.id.textViewBookName);
            mViewHolder.mBookName.setFocusable(false);
            mViewHolder.mBookName.setFocusableInTouchMode(false);
            mViewHolder.mBookImageView = (BookView) convertView.findViewById(R.id.imageViewFace);
            mViewHolder.mBookRemoveImageView = (ImageView) convertView.findViewById(R.id.imageViewRemove);
            mViewHolder.mBookView = (FrameLayout) convertView.findViewById(R.id.book);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Book book = mBooks.get(position);

        String faceLocalUrl = book.getmFaceLocalUrl();

        mViewHolder.mBookName.setText(book.getName());
        // Listener and tag are set on every bind, since a recycled icon would otherwise still
        // point at its previous book.
        mViewHolder.mBookRemoveImageView.setOnClickListener(mBookRemoveClickListener);
        mViewHolder.mBookRemoveImageView.setTag(book);

        if (!Utils.isNullOrEmpty(faceLocalUrl)) {

            // Decodes synchronously on each bind; if decoding fails, decodeFile returns null and
            // BookView shows its default cover, still at full progress.
            Bitmap faceBitmap = BitmapFactory.decodeFile(faceLocalUrl);
            mViewHolder.mBookImageView.setBookCover(faceBitmap);
            // 100 makes BookView draw the whole cover in full color.
            mViewHolder.mBookImageView.setProgress(100);
        } else {
            // As a new cell: the default cover, so a recycled cell does not keep another book's.
            mViewHolder.mBookImageView.setBookCover(null);
            mViewHolder.mBookImageView.setProgress(0);
        }
        mViewHolder.mBookView.setOnClickListener(mBookClickListener);
        mViewHolder.mBookView.setTag(book);

        return convertView;
    }

    private void initBook(RelativeLayout bookView, Book book, DownloadItem downloadItem) {

    }

    private class ViewHolder {
        TextView mBookName;
        ImageView mBookRemoveImageView;
        BookView mBookImageView;
        FrameLayout mBookView;
    }

}
