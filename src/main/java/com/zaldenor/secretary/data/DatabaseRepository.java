/*
 * Reads and writes two SQLite stores: the question data opened through DataBaseHelper (categories,
 * questions, options), and answer.db from AnswerDbHelper (answer history and purchase state).
 * Methods that touch a database open a fresh connection, run one query or write, map cursor rows
 * into entity objects and close the connection before returning, so no handle is shared between
 * calls. Aggregations add an entry keyed by Define.categoryAll, so callers can show an
 * all-categories total beside the per-category figures. Answer history is append-only, and readers
 * find the newest attempts by ordering on _id descending or by taking MAX(_id). Instance() hands
 * out a lazily created shared object, which also holds the category cache.
 */
package com.zaldenor.secretary.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldenor.secretary.Define;
import com.zaldenor.secretary.entity.AnswerHistory;
import com.zaldenor.secretary.entity.CategoryItem;
import com.zaldenor.secretary.entity.MarkResult;
import com.zaldenor.secretary.entity.MatchCount;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionOption;
import com.zaldenor.secretary.entity.SummarisedHistory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseRepository {
    /**
     * Categories by id, filled on the first getCategoryItem call and not refreshed afterwards; it
     * includes the all-categories entry.
     */
    private Map<Integer, CategoryItem> _categoryItemMap;

    /**
     * 購入履歴を保存する
     *
     * @param context   コンテキスト
     * @param item_code アイテムコード
     * @param purchased 購入済みかどうか
     */
    public void savePurchaseHistory(Context context, String item_code, boolean purchased) {
        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("item_code", item_code);
        values.put("purchased", (purchased) ? 1 : 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The timestamp is stored as text in yyyy/MM/dd HH:mm:ss form, using the device's default
        // time zone.
        values.put("created_time", simpleDateFormat.format(new Date()));

        try {
            // Every existing row is deleted before the insert, so afterwards the table holds at
            // most the one item just saved. For example, saving code B after code A makes
            // isPuarchaesd(A) return false. The delete also prevents a primary-key conflict when
            // the same code is saved again.
            db.delete("purchase_history", null, null);
            db.insert("purchase_history", null, values);
        } finally {
            helper.close();
            db.close();
        }
    }

    /**
     * カテゴリを取得する
     *
     * @param context      コンテキスト
     * @param categoryItem カテゴリ
     * @return カテゴリ
     */
    public CategoryItem getCategoryItem(Context context, Integer categoryItem) {
        // The map is built once from getAllCategory, so the context is used only on the first
        // call; an id that is not in the map returns null.
        if (_categoryItemMap == null) {
            _categoryItemMap = new HashMap<Integer, CategoryItem>();
            for (CategoryItem item : getAllCategory(context)) {
                _categoryItemMap.put(item.id, item);
            }
        }
        return _categoryItemMap.get(categoryItem);
    }

    /**
     * カテゴリ一覧を取得する
     *
     * @param context コンテキスト
     * @return 全カテゴリーを先頭にしたカテゴリ一覧
     */
    public List<CategoryItem> getAllCategory(Context context) {
        SQLiteDatabase db = openDataBase(context);
        Cursor mCursor = db.query("category_item", columns_category_item, null, null, null, null, "_id");
        List<CategoryItem> result = new ArrayList<>();
        // The synthetic all-categories entry is added first, so index 0 is always that entry and
        // the database categories follow in _id order.
        result.add(createAllCategory());

        while (mCursor.moveToNext()) {
            CategoryItem category = new CategoryItem();
            // The indices follow columns_category_item: 0 is _id and 1 is name.
            category.id = mCursor.getInt(0);
            category.name = mCursor.getString(1);
            result.add(category);
        }

        mCursor.close();
        db.close();
        return result;
    }

    /**
     * 全カテゴリーを作成する
     *
     * @return - 全カテゴリーアイテム
     */
    private CategoryItem createAllCategory() {
        CategoryItem categoryItem = new CategoryItem();
        // Its id is Define.categoryAll, which is the same key the summary and count maps use for
        // their totals.
        categoryItem.id = Define.categoryAll;
        categoryItem.name = "全カテゴリー";
        return categoryItem;
    }

    private static DatabaseRepository instance;

    /**
     * インスタンス生成
     *
     * @return - 自分自身をかえす
     */
    public static DatabaseRepository Instance() {
        // The object is created on the first call; later calls return the same object together
        // with its category cache.
        if (instance == null) {
            instance = new DatabaseRepository();
        }
        return instance;
    }

    /**
     * データーベースをオープンする
     *
     * @param context コンテキスト
     * @return 問題データベース
     */
    private SQLiteDatabase openDataBase(Context context) {
        SQLiteDatabase db;

        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        try {
            // If this throws IOException, the stack trace is printed and the open below is still
            // attempted.
            myDbHelper.createEmptyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        db = myDbHelper.openDataBase();
        return db;
    }

    /**
     * カテゴリ毎の正解数と回答数を取得する
     *
     * @param context コンテキスト
     * @return カテゴリIDから集計へのマップ
     */
    public Map<Integer, SummarisedHistory> getSummarisedHistory(Context context) {
        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        // The subquery keeps the row with the highest _id for each question, which is its latest
        // attempt, so each answered question counts once. Example: question 5 answered wrong and
        // then right counts as one answer and one correct.
        String query = "SELECT category_id, is_correct FROM answer_history WHERE _id in (SELECT MAX(_id) FROM answer_history group by question_id)";
        Cursor cursor = db.rawQuery(query, null);

        Map<Integer, SummarisedHistory> result = new HashMap<>();

        // This is the running total over all categories. It is put into the map after the loop
        // under Define.categoryAll, so with no history the map holds only this entry and no
        // increments have been applied to it.
        SummarisedHistory allCategory = new SummarisedHistory();
        allCategory.categoryId = Define.categoryAll;

        while (cursor.moveToNext()) {
            Integer categoryId = cursor.getInt(0);
            boolean correct = (cursor.getInt(1) == 1);


            SummarisedHistory summarisedHistory;
            // The first row seen for a category creates its entry; later rows for that category
            // reuse it.
            if (!result.containsKey(categoryId)) {
                summarisedHistory = new SummarisedHistory();
                result.put(categoryId, summarisedHistory);
            } else {
                summarisedHistory = result.get(categoryId);
            }
            // Each latest attempt bumps both its category entry and the overall total, so the
            // overall counts equal the sum over the categories.
            summarisedHistory.answerCount++;
            allCategory.answerCount++;
            if (correct) {
                summarisedHistory.correctCount++;
                allCategory.correctCount++;
            }
        }

        //すべて
        result.put(Define.categoryAll, allCategory);

        cursor.close();
        db.close();
        helper.close();
        return result;
    }

    /**
     * カテゴリごとの問題数を取得する
     *
     * @param context コンテキスト
     * @return カテゴリIDから問題数へのマップ
     */
    public Map<Integer, Integer> getCategoryQuestionCount(Context context) {
        SQLiteDatabase db = openDataBase(context);

        String query = "select category_id, count(*) as cnt from question ";
        query += " group by category_id";
        Cursor cursor = db.rawQuery(query, null);
        Map<Integer, Integer> result = new HashMap<>();
        int totalCount = 0;

        // Each row is one category_id with its question count, and the total sums them under
        // Define.categoryAll. Example: 10 questions in category 1 and 5 in category 2 give {1:10,
        // 2:5, categoryAll:15}.
        while (cursor.moveToNext()) {
            result.put(cursor.getInt(0), cursor.getInt(1));
            totalCount += cursor.getInt(1);
        }

        result.put(Define.categoryAll, totalCount);

        cursor.close();
        db.close();
        return result;
    }

    /**
     * 購入済みか判断する
     *
     * @param context   コンテキスト
     * @param item_code アイテムコード
     */
    public boolean isPuarchaesd(Context context, String item_code) {

        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();

        String query = "SELECT purchased FROM purchase_history where item_code = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(item_code)});

        boolean result = false;
        // item_code is the primary key, so at most one row matches. With no row the result stays
        // false, and only a stored value of 1 gives true.
        while (cursor.moveToNext()) {
            Log.i("購入済かい？ purchased:", "" + cursor.getInt(0));
            if (cursor.getInt(0) == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        Log.i("購入済かい？", "" + result);

        cursor.close();
        helper.close();
        db.close();
        return result;
    }

    /**
     * 指定されたIDの問題を返す
     *
     * @param context    コンテキスト
     * @param questionId - 問題ID
     * @return 問題
     */
    public Question getQuestionById(Context context, int questionId) {
        SQLiteDatabase db = openDataBase(context);

        String query = "select _id, category_id,title, statement,type, answer,multi_answer,comment,is_free from question ";
        query += " where _id = " + questionId;
        Cursor cursor = db.rawQuery(query, null);
        Question result = new Question();
        // When no row has this id, the loop never runs and the returned Question keeps the field
        // values it was constructed with.
        while (cursor.moveToNext()) {
            result.id = cursor.getInt(0);
            result.categoryId = cursor.getInt(1);
            result.title = cursor.getString(2);
            result.statement = cursor.getString(3);
            result.type = cursor.getString(4);
            result.answer = cursor.getString(5);
            result.multiAnswer = cursor.getString(6);
            result.comment = cursor.getString(7);
            // Any nonzero is_free counts as free.
            result.isFree = (cursor.getInt(8) != 0);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 選択肢をランダムな順で返す
     *
     * @param context    コンテキスト
     * @param questionId 問題ID
     * @return 選択肢のリスト
     */
    public ArrayList<QuestionOption> getQuestionOptions(Context context, int questionId) {
        SQLiteDatabase db = openDataBase(context);

        String query = "select _id, question_id, option_id, statement from question_option ";
        // Ordering by random() makes the option order change from call to call, so callers must
        // identify an option by its returned fields, not by its position in the list.
        query += " where question_id = " + questionId + " order by random()";
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<QuestionOption> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            QuestionOption option = new QuestionOption();
            option.id = cursor.getInt(0);
            option.questionId = cursor.getInt(1);
            option.optionId = cursor.getInt(2);
            option.statement = cursor.getString(3);
            result.add(option);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * カテゴリーIDから問題を取得する
     *
     * @param context     - アプリケーションコンテキスト
     * @param categoryId  - カテゴリーID
     * @param questionId  - 問題ID
     * @param notInIds    - 除外する問題ID
     * @param needsItem   - アイテムが必要かどうか
     * @param isPurchased - アイテムを購入しているかどうか
     * @return - 問題のリスト
     */

    public List<Question> getQuestionsByCategoryId(Context context,
                                                   int categoryId,
                                                   Integer questionId,
                                                   Integer size,
                                                   List<Integer> notInIds,
                                                   boolean needsItem,
                                                   boolean isPurchased) {
        SQLiteDatabase db = openDataBase(context);

        String query = "select _id, category_id,title, statement,type, answer,multi_answer,comment,is_free from question ";
        String where = "";
        // A specific category adds a category_id filter; Define.categoryAll adds no filter, so
        // every category is included.
        if (categoryId != Define.categoryAll) {
            if (!where.equals("")) {
                where += " and ";
            }
            where += "category_id = " + categoryId;
        }
        // The excluded ids are joined with commas and the trailing comma is cut off. For example,
        // [3, 7] becomes 3,7 and gives the clause _id not in (3,7). A null or empty list adds no
        // clause.
        if (notInIds != null && notInIds.size() >= 1) {
            String in = "";
            for (Integer id : notInIds) {
                in += id + ",";
            }
            in = in.substring(0, in.length() - 1);
            if (!where.equals("")) {
                where += " and ";
            }
            where += "_id not in (" + in + ") ";
        }

        // where is still empty only when both filters were skipped, and then no WHERE keyword is
        // added.
        if (!where.equals("")) {
            query += " where " + where;
        }

        // For all categories, questions are grouped by category and then by id; for a single
        // category they are ordered by id alone.
        if (categoryId == Define.categoryAll) {
            query += " order by category_id, _id";
        } else {
            query += " order by _id";
        }
        Log.i("query---", query);
        Cursor cursor = db.rawQuery(query, null);
        List<Question> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            Question q = new Question();
            q.id = cursor.getInt(0);
            // questionId narrows the result after the query, in Java rather than in SQL. Every row
            // with another id is skipped before its other columns are read, so the list holds only
            // rows with that id.
            if (questionId != null && q.id != questionId) {
                continue;
            }
            q.categoryId = cursor.getInt(1);
            q.title = cursor.getString(2);
            q.statement = cursor.getString(3);
            q.type = cursor.getString(4);
            q.answer = cursor.getString(5);
            q.multiAnswer = cursor.getString(6);
            q.comment = cursor.getString(7);
            q.isFree = (cursor.getInt(8) != 0);
            result.add(q);
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 問題の解答情報を保存する
     * Save the solutions.
     *
     * @param question 問題
     * @param result   結果
     */
    public void saveResult(Question question, MarkResult result, Context context) {
        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_correct", (result.isMatch) ? 1 : 0);
        values.put("question_id", question.id);
        values.put("category_id", question.categoryId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        values.put("created_time", simpleDateFormat.format(new Date()));

        try {
            // Each call appends a new row, so repeated attempts on a question build up, and the
            // readers decide which attempts count.
            db.insert("answer_history", null, values);
        } finally {
            helper.close();
            db.close();
        }
    }

    /**
     * 解答履歴を新しい順に取得する
     *
     * @param category -カテゴリ
     * @return アンサーヒストリーのリスト
     */
    public List<AnswerHistory> getHistories(Context context, Integer category) {

        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = null;
        // The filter applies only to a specific category; for Define.categoryAll both where and
        // whereArgs stay null and every row is returned.
        if ((category != Define.categoryAll)) {
            where = "category_id = ?";
        }

        String[] whereArgs = null;
        if ((category != Define.categoryAll)) {
            whereArgs = new String[]{Integer.toString(category)};
        }

        // Sorting by _id desc puts the newest attempt first.
        Cursor mCursor = db.query("answer_history", columns_answer_history, where, whereArgs, null, null, "_id desc");
        List<AnswerHistory> result = new ArrayList<>();

        while (mCursor.moveToNext()) {
            AnswerHistory answerHistory = createAnswerHistory(mCursor);
            result.add(answerHistory);
        }
        mCursor.close();
        helper.close();
        db.close();
        return result;
    }

    /**
     * アンサーヒストリーを作成する
     *
     * @param cursor 解答履歴のカーソル
     * @return アンサーヒストリー
     */

    private AnswerHistory createAnswerHistory(Cursor cursor) {
        // Columns are read by position, so this relies on the cursor columns being in
        // columns_answer_history order. is_correct counts as true only when it equals 1.
        AnswerHistory answerHistory = new AnswerHistory();

        answerHistory.id = cursor.getInt(0);
        answerHistory.isCorrect = (cursor.getInt(1) == 1);
        answerHistory.questionId = cursor.getInt(2);
        answerHistory.categoryId = cursor.getInt(3);
        answerHistory.createdTime = cursor.getString(4);
        return answerHistory;
    }

    /**
     * 正解率
     *
     * @param questionId - 問題ID
     * @return 正解率
     */
    public Integer getCorrectRate(Context context, int questionId) {

        // The rate is computed over at most the five latest attempts, taken from getMarkResult.
        List<MarkResult> list = getMarkResult(context, questionId);

        Integer result;
        // No attempts gives null, which lets callers tell a question never answered apart from a 0
        // percent rate.
        if (list.size() == 0) {
            result = null;
        } else {
            int correct = 0;
            for (MarkResult a : list) {
                if (a.isMatch) {
                    correct++;
                }
            }
            // The division is done in float and then truncated to int: 2 correct out of 3 gives
            // 66.66 and returns 66, and 5 out of 5 returns 100.
            result = (int) (((float) correct / list.size()) * 100);
        }
        return result;
    }

    /**
     * 最大５件の正否を取得
     *
     * @param questionId - 問題ID
     * @return リスト
     */
    public List<MarkResult> getMarkResult(Context context, int questionId) {
        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Results come newest first, so stopping after five rows keeps the five latest attempts.
        String query = "SELECT question_id, is_correct FROM answer_history WHERE question_id = " + questionId + " ";
        query += " order by _id desc";
        List<MarkResult> result = new ArrayList<MarkResult>();
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            MarkResult markResult = new MarkResult();
            markResult.quesitonId = cursor.getInt(0);
            markResult.isMatch = (cursor.getInt(1) == 1);
            result.add(markResult);
            // The cap is checked after each add, so the list holds at most five results.
            if (result.size() >= 5) {
                break;
            }
        }
        cursor.close();
        helper.close();
        db.close();
        return result;
    }

    /**
     * 正解率マップ
     *
     * @param category - カテゴリ
     * @return マップ
     */

    public Map<Integer, MatchCount> getMatchCount(Context context, int category) {
        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "SELECT question_id, is_correct FROM answer_history";
        if (category != Define.categoryAll) {
            query += " where category_id = " + category;
        }
        // Newest rows come first, so the first five rows seen for a question are its five latest
        // attempts.
        query += " order by _id desc";
        Cursor cursor = db.rawQuery(query, null);
        Map<Integer, MatchCount> historyMap = new HashMap<Integer, MatchCount>();

        while (cursor.moveToNext()) {
            Integer questionId = cursor.getInt(0);
            boolean matched = (cursor.getInt(1) == 1);
            // The first row for a question creates its MatchCount with questionId set; questions
            // with no history in the category are absent from the map.
            if (!historyMap.containsKey(questionId)) {
                MatchCount match = new MatchCount();
                match.questionId = questionId;
                historyMap.put(questionId, match);
            }
            MatchCount match = historyMap.get(questionId);
            // 問題ごとに直近５件までを集計する
            if (match.questionCount < 5) {
                // Rows past the fifth are still read but change nothing. For example, a question
                // answered 7 times reports questionCount 5, and its correctCount comes from the
                // latest five attempts only.
                match.questionCount++;
                if (matched) {
                    match.correctCount++;
                }
            }
        }
        cursor.close();
        helper.close();
        db.close();
        return historyMap;
    }

    /**
     * 正答題数を取得
     *
     * @return 正答題数
     */

    public int getHistoryMatchCount(Context context) throws IOException {

        AnswerDbHelper helper = new AnswerDbHelper(context);
        SQLiteDatabase mydb = helper.getWritableDatabase();

        // The inner query groups correct answers by question and the outer query counts those
        // groups, giving the number of distinct questions answered correctly at least once.
        // Example: question 1 correct twice, question 2 correct once and question 3 only wrong
        // gives 2.
        String query = "select count(*) from ( select count(*) as cnt from answer_history where is_correct = 1 group by question_id) as a";

        Cursor cursor = mydb.rawQuery(query, null);
        int count = 0;
        // count(*) yields one row, so count is set once; it stays 0 only if no row comes back.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        mydb.close();

        return count;
    }

    private static final String[] columns_account_item = new String[]{
            "_id",
            "name"
    };
    /**
     * These positions fix the reads in getAllCategory: index 0 is the id and index 1 is the name.
     */
    private static final String[] columns_category_item = new String[]{
            "_id",
            "name"
    };
    private static final String[] columns_question = new String[]{
            "_id",
            "statement",
            "category",
            "sub_category",
            "items",
            "comment"
    };
    private static final String[] columns_question_items = new String[]{
            "_id",
            "question_id",
            "var_name",
            "max_value",
            "min_value",
            "minimum_unit"
    };
    private static final String[] columns_answer = new String[]{
            "_id",
            "question_id",
            "side",
            "account_id",
            "expression"
    };
    /**
     * This order must match the indices read in createAnswerHistory; reordering these entries
     * would shift every mapped field.
     */
    private static final String[] columns_answer_history = new String[]{
            "_id",
            "is_correct",
            "question_id",
            "category_id",
            "created_time"
    };
}
