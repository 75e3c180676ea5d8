/*
 * Holds either a list position and offset, or a view holder with its books; each constructor fills
 * only its own pair and leaves the other fields at their defaults.
 */
package com.gartedor.download;

import com.gartedor.AllAdapter;
import com.gartedor.database.Book;

import java.util.List;

public class DownloadItem {

    public int position;
    public int offset;

    public AllAdapter.ViewHolder views;
    public List<Book> books;

    public DownloadItem(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }

    public DownloadItem(AllAdapter.ViewHolder views, List<Book> books) {
        this.views = views;
        this.books = books;
    }
}
