/*
 * Downloads one face image in the background from the URL given to execute and decodes it into a
 * bitmap. Then, on the UI thread, it saves the bitmap as PNG over the placeholder file, records
 * its path and downloaded flag in the book's database row, and asks the image handler to load it
 * with the caller's params. FaceDownloadManager creates these tasks and starts them from its
 * queue.
 */
package com.gartedor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.gartedor.ImageHandler;
import com.gartedor.database.Book;
import com.gartedor.util.GlobalConstant;
import com.j256.ormlite.dao.Dao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FaceDownloader extends AsyncTask<String, Float, Bitmap> {
    
     private static final String TAG = "DownloadFaceImgTask";

     private Context mContext;
     BaseAdapter mAdapter;
     Book mBook;
     Dao<Book, Integer> mDaoBook;
     File mFileFace;
     String mFileSavePath;
     String mFilePath;
     List<Object> mParams;
     ImageHandler mImageHandler;
     
     public FaceDownloader(Context context , Book book , Dao<Book, Integer> daoBook,  File face, String filePath ,
            List<Object> params, ImageHandler imageHandler) {
         mContext = context;
         mBook = book;
         mDaoBook = daoBook;
         mFileFace = face;
         // Full local path written into the book's local URL once the image is saved.
         mFileSavePath = filePath;
         mParams = params;
         mImageHandler = imageHandler;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first argument is used; the manager passes the book's face URL.
        String url = params[0];
        
        // encode only the file name part of the URL, spaces as %20
        String header = url.substring(0, url.lastIndexOf("/") + 1);
        String tail = url.substring(url.lastIndexOf("/") + 1);
        // URLEncoder.encode uses the platform default charset and turns a space into a plus, so "a
        // b.png" becomes "a+b.png" and the next line gives "a%20b.png"; a literal plus in the name
        // is already encoded as %2B, so only spaces are changed.
        tail = URLEncoder.encode(tail);
        tail = tail.replaceAll("\\+", "%20");
        url = header + tail;
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        Bitmap bitmap = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            printHttpResponse(httpResponse);
            
            HttpEntity httpEntity = httpResponse.getEntity();
            // Can be -1 when the server sends no length; it is only logged.
            long contentLength = httpEntity.getContentLength(); 
            Log.i(TAG, "content length="+contentLength);
            
            inputStream = httpEntity.getContent();
            if (inputStream == null) {
                return null;
            }
            
            outputStream = new ByteArrayOutputStream();
            int len = 0;
            int count = 0;
            byte[] bytes = new byte[128];
            // The whole body is buffered in memory in 128-byte reads before decoding; count is
            // used only for the log line.
            while ((len = inputStream.read(bytes)) != -1)
            {
                outputStream.write(bytes, 0, len);
                count += len;
            }
            Log.i(TAG, "count="+count+" length="+contentLength);
            byte[] data = outputStream.toByteArray();
            // decodeByteArray returns null for bytes that are not a decodable image, such as an
            // error page, and onPostExecute then treats the download as failed.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);;
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed whether the transfer succeeded or threw; a close failure
                // is only printed.
                if (outputStream != null) {
                    outputStream.close();
                }
                if(inputStream!=null){
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }

    @Override
    protected void onProgressUpdate(Float... values) {

    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Only a decoded bitmap that the face file can take updates the book; otherwise the flag
        // stays 0 and the empty placeholder file remains.
        if (bitmap != null) {
            
            FileOutputStream fOut = null;
            try {
                // Opening the stream truncates the placeholder file, so the file becomes non-empty
                // only after a successful save.
                fOut = new FileOutputStream(mFileFace);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }
            // The image is re-encoded as PNG whatever the URL's extension; the quality argument
            // does not matter for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            try {

                // The book row is updated only after the file is written, and the handler message
                // is sent only if the database update does not throw.
                mBook.setmFaceLocalUrl(mFileSavePath);
                mBook.setmIsFaceDownloaded(GlobalConstant.FACE_DOWNLOADED);
                mDaoBook.update(mBook);
                mImageHandler.sendMessage(mImageHandler.obtainMessage(ImageHandler.MSG_LOAD_IMAGE, mParams));
                
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void printHttpResponse(HttpResponse httpResponse) {
        Header[] headers = httpResponse.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            Header curHeader = headers[i];
        }
        httpResponse.getParams();
    }


}
