/*
 * Decides whether a book's face image must be downloaded. If a non-empty file named after the
 * URL's last path part already exists in the face folder on the SD card, the book is marked
 * downloaded and saved, and a load message goes to the image handler. Otherwise an empty
 * placeholder file is created and a FaceDownloader is queued. A handler on the thread that created
 * the manager starts queued downloaders one at a time, 200 ms apart, until the queue is empty.
 * checkFaceImage adds to the queue without locking, while startOneDownload and
 * removeAllPendingDownloadTasks lock it.
 */
package com.gartedor.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gartedor.ImageHandler;
import com.gartedor.database.Book;
import com.gartedor.util.GlobalConstant;
import com.gartedor.util.Utils;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FaceDownloadManager {
    
    private Context mContext;
    /**
     * Queue of downloaders not yet started, served first in, first out; an entry is removed once
     * it is started.
     */
    private List<FaceDownloader> mListFaceDownloaders = new ArrayList<FaceDownloader>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager, so
     * queued tasks are started on that thread.
     */
    private StartDownloadFaceHandler mStartDownloadFaceHandler = new StartDownloadFaceHandler();
    
    public void checkFaceImage(final Context context, final Book book ,
            Dao<Book, Integer> daoBook,List<Object> params, ImageHandler imageHandler) throws SQLException {
        mContext = context;
        
        // Books already flagged as downloaded are skipped with no work done.
        if(book.getmIsFaceDownloaded()==GlobalConstant.FACE_NOT_DOWNLOADED){
            String sdPath = Utils.getSDPath();
            if (sdPath == null)
            {
                Toast.makeText(context, "找不到SD卡，请安装！", Toast.LENGTH_SHORT).show();
            } else {
                File dir = new File(sdPath + "/GEDU_ieltsprabook"+ "/face");
                if (!dir.exists())
                {
                    dir.mkdirs();
                }

                String filePath = book.getFaceUrl();
                filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
                filePath = sdPath + "/GEDU_ieltsprabook" + "/face/" + filePath;
                File face = new File(filePath);
                long length = 0;
                try {
                    FileInputStream fis = new FileInputStream(face);
                    // available() serves as the file size here; a missing file throws
                    // FileNotFoundException and leaves length at 0.
                    length = fis.available();
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A zero-length file, such as a placeholder left by an earlier failed download,
                // counts as missing and leads to a new download.
                if (face.exists() && length > 0) {

                    book.setmFaceLocalUrl(filePath);
                    book.setmIsFaceDownloaded(GlobalConstant.FACE_DOWNLOADED);
                    daoBook.update(book);

                    imageHandler.sendMessage(imageHandler.obtainMessage(ImageHandler.MSG_LOAD_IMAGE, params));
                } else {

                    try {
                        // Creates the empty placeholder; if the file already exists this just
                        // returns false, and the downloader later overwrites it.
                        face.createNewFile();
                        
                        FaceDownloader faceDownload = new FaceDownloader(context, book, daoBook, face, filePath, params, imageHandler);
                        mListFaceDownloaders.add(faceDownload);
                        // Posts only when no start message is pending, so repeated checks share
                        // one running drain loop.
                        if (!mStartDownloadFaceHandler.hasMessages(StartDownloadFaceHandler.START_DOWNLOAD_ONE)) {
                            mStartDownloadFaceHandler.sendEmptyMessage(StartDownloadFaceHandler.START_DOWNLOAD_ONE);
                        }
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    class StartDownloadFaceHandler extends Handler{
        public static final int START_DOWNLOAD_ONE = 0;

        @Override
        public void handleMessage(Message msg) {
            int whatMsg = msg.what;
            switch (whatMsg) {
                case START_DOWNLOAD_ONE:
                    startOneDownload();
                    // One task starts per message and the handler re-posts after 200 ms while
                    // tasks wait; three queued tasks start at about 0, 200 and 400 ms.
                    if (getDownloadWaitingCount() > 0) {
                        mStartDownloadFaceHandler.sendEmptyMessageDelayed(START_DOWNLOAD_ONE, 200);
                    } else {
                        mStartDownloadFaceHandler.removeMessages(START_DOWNLOAD_ONE);
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    }
    
    private int getDownloadWaitingCount() {
        return mListFaceDownloaders.size();
    }

    public void startOneDownload()
    {
        synchronized (mListFaceDownloaders)
        {
            if (getDownloadWaitingCount() > 0)
            {
                FaceDownloader faceDownload = mListFaceDownloaders.get(0);
                Book book = faceDownload.mBook;
                faceDownload.execute(book.getFaceUrl());
                mListFaceDownloaders.remove(0);
            }
        }
    }
    
    public void removeAllPendingDownloadTasks() {
        synchronized (mListFaceDownloaders) {
            
            // Only unstarted tasks are dropped; running downloaders still finish, and the next
            // handler message finds the queue empty and stops re-posting.
            mListFaceDownloaders.clear();
        }
    }

}
