/*
 * Creates and opens answer.db, the local store for answer attempts and purchase flags, which is
 * kept apart from the question data. SQLiteOpenHelper runs onCreate once, when the file is first
 * made, and that builds both tables.
 */
package com.zaldenor.secretary.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnswerDbHelper extends SQLiteOpenHelper {
    static final String DB_FILE_NAME = "answer.db";
    private static final int DB_VERSION = 1;

    static final String CREATE_TABLE = "create table answer_history ( "
            + "_id integer primary key autoincrement, "
            + "is_correct integer, "
            + "question_id integer, "
            + "category_id integer, "
            + "created_time text"
            + ");";

    /**
     * item_code is the primary key, so a second row for the same code cannot be inserted.
     */
    static final String CREATE_PURCHASE_TABLE = "create table purchase_history ( "
            + "item_code text primary key, "
            + "purchased integer, "
            + "created_time text"
            + ");";

    public AnswerDbHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_PURCHASE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * This empty override replaces SQLiteOpenHelper's default behavior, which throws when the
     * stored version is newer than DB_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
