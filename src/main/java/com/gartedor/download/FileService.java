/*
 * Stores download progress in the DownloadLog table through an ORMLite DAO, one row per download
 * path and thread id with the length downloaded so far. save inserts rows, update rewrites the
 * lengths of matching rows, delete drops every row of a path, and getData reads progress back; SQL
 * errors are printed and otherwise ignored.
 */
package com.gartedor.download;

import android.content.Context;

import com.gartedor.database.DownloadLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileService {
    
    Context mContext;
    private Dao<DownloadLog, Integer> mDaoDownloadLog;

    public FileService(Context context, Dao<DownloadLog, Integer> daoDownload) {
        mContext = context;
        mDaoDownloadLog = daoDownload;
    }

    public Map<Integer, Integer> getData(String path) {
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        List<DownloadLog> list = new ArrayList<DownloadLog>();
        try {
            // On an SQL error the list stays empty, so the method returns null as if nothing were
            // logged.
            list = mDaoDownloadLog.queryForEq("DownloadPath", path);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only the first matching row goes into the map, even when rows for several thread ids
        // share this path; null means no row exists for the path.
        if (list.size() != 0) {

            DownloadLog log = list.get(0);
            data.put(log.getThreadId(), log.getDownloadLength());
        } else {
            data = null;
        }
        return data;
    }

    public void save(String path, Map<Integer, Integer> map) {

        // Each call inserts new rows without checking for existing ones, so saving the same path
        // twice leaves duplicate rows.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            DownloadLog log = new DownloadLog(path, entry.getKey(), entry.getValue());
            try {
                mDaoDownloadLog.create(log);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void update(String path, Map<Integer, Integer> map) {

        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            UpdateBuilder<DownloadLog, Integer> updateBuilder = mDaoDownloadLog.updateBuilder();
            try {
                // the row of this download path and thread gets the new length
                updateBuilder.updateColumnValue("DownloadLength", new SelectArg(entry.getValue()));
                updateBuilder.where().eq("DownloadPath", new SelectArg(path)).and()
                        .eq("ThreadId", new SelectArg(entry.getKey()));
                // Rows that do not exist are not created; with no match the update changes
                // nothing, so save must run first for a path.
                updateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void delete(String path) {
        DeleteBuilder<DownloadLog, Integer> deleteBuilder = mDaoDownloadLog.deleteBuilder();
        Where<DownloadLog, Integer> where = deleteBuilder.where();
        try {
            // delete all log rows for this download path
            where.eq("DownloadPath", path);

            PreparedDelete<DownloadLog> deleteLog = deleteBuilder.prepare();
            mDaoDownloadLog.delete(deleteLog);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
