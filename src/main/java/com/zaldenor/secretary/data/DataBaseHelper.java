package com.zaldenor.secretary.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens question.db, the question data that ships in the assets. It is copied into the app's
 * databases folder on first use; later calls open that copy.
 */
public class DataBaseHelper {
    static final String DB_FILE_NAME = "question.db";

    private final Context mContext;
    private final File mDatabaseFile;

    public DataBaseHelper(Context context) {
        mContext = context;
        mDatabaseFile = context.getDatabasePath(DB_FILE_NAME);
    }

    /**
     * assetsの問題データベースをまだ無ければコピーする
     */
    public void createEmptyDataBase() throws IOException {
        if (mDatabaseFile.exists()) {
            return;
        }
        mDatabaseFile.getParentFile().mkdirs();
        try (InputStream input = mContext.getAssets().open(DB_FILE_NAME);
             OutputStream output = new FileOutputStream(mDatabaseFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }

    /**
     * 問題データベースを読み取り専用で開く
     */
    public SQLiteDatabase openDataBase() {
        return SQLiteDatabase.openDatabase(mDatabaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
}
