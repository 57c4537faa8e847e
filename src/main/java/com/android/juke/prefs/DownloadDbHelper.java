/*
 * Opens a versioned SQLite database through SQLiteOpenHelper and, when the database file is first
 * created, builds three tables for in-progress, finished and paused downloads. The framework calls
 * onCreate when the file does not yet exist, and calls onUpgrade when the stored version is lower
 * than the one passed to the constructor. Here onUpgrade only logs the version pair.
 */
package com.android.juke.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.android.juke.util.AppLog;

/**
 * using SQLiteOpenHelper
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    
    private static final String TAG = DownloadDbHelper.class.getSimpleName();
    
    /* db file name. */
    private static String DB_NAME = "fp_download.db";
    
    /* db version. */
    private static int DB_VERSION = 1;
    
    /**
     * Constructors.
     * @param context         current Context.
     */
    public DownloadDbHelper(Context context) {
        
        // The name and version given here decide which file is opened; raising DB_VERSION makes
        // existing installs go through onUpgrade instead of onCreate.
        super(context, DB_NAME, null, DB_VERSION);
      
    }
    
    private void createDownloadTable(SQLiteDatabase db) {
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it when
        // an insert leaves it out.
        final String CREATE_SQL = "CREATE TABLE is_download_info (_id INTEGER NOT NULL PRIMARY KEY,app_id INTEGER,file_name TEXT,file_url TEXT,file_path TEXT,file_size INTEGER,file_complete INTEGER,file_state INTEGER,file_type INTEGER,thread_id INTEGER,start_pos INTEGER,end_pos INTEGER)";
        
        // The statement has no IF NOT EXISTS, so execSQL throws if the table is already there; it
        // is reached only from onCreate on a fresh database.
        db.execSQL(CREATE_SQL);
        
    }
    
    private void createFinishTable(SQLiteDatabase db) {
        // Columns with DEFAULT 0 get zero when an insert omits them, while the other columns
        // become NULL.
        final String CREATE_SQL = "CREATE TABLE finish_download_info (_id INTEGER NOT NULL PRIMARY KEY,app_id INTEGER,ad_sid INTEGER,file_name TEXT,pack TEXT,file_url TEXT,file_path TEXT,file_size INTEGER,file_type INTEGER,dist INTEGER,is_inst INTEGER DEFAULT 0,try_inst INTEGER DEFAULT 0,op_times INTEGER DEFAULT 0,act_count INTEGER DEFAULT 0,is_act INTEGER DEFAULT 0,done_time INTEGER DEFAULT 0 )";
                  
        db.execSQL(CREATE_SQL);
        
    }

    private void createPauseTable(SQLiteDatabase db) {
        final String CREATE_SQL = "CREATE TABLE pause_download_info (_id INTEGER NOT NULL PRIMARY KEY,app_id INTEGER,file_name TEXT,file_url TEXT,file_type INTEGER,file_state INTEGER)";
        
        db.execSQL(CREATE_SQL);
        
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of the three statements
        // fails, none of the tables is kept.
        createDownloadTable(db);
        createFinishTable(db);
        createPauseTable(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing tables and rows are left unchanged across a version change.
        AppLog.debug(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion);
    }

}
