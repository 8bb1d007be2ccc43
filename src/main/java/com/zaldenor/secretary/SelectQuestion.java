/*
 * Lists the questions of one category, or of all categories, so the user can pick one, and offers
 * a subscription that unlocks the paid questions. onCreate starts the in-app billing helper and
 * then builds the list in setRows from the QuestionContext extra, the repository's questions, the
 * answer histories and the purchase flag. Without a purchase, free questions are moved ahead of
 * paid ones, and only playable questions are joined into the id list handed to QuestionActivity,
 * so later next-question navigation walks only those. Tapping a locked row opens the purchase
 * dialog. Its flow reports back through onActivityResult to the helper and then to
 * mPurchaseFinishedListener, which stores the purchase and opens CategoryActivity.
 */
package com.zaldenor.secretary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.BootstrapText;
import com.beardedhen.androidbootstrap.api.view.BootstrapTextView;
import com.zaldenor.secretary.billing.IabHelper;
import com.zaldenor.secretary.billing.IabResult;
import com.zaldenor.secretary.billing.Purchase;
import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.data.QuestionListViewItem;
import com.zaldenor.secretary.data.QuestionRowAdapter;
import com.zaldenor.secretary.entity.AnswerHistory;
import com.zaldenor.secretary.entity.CategoryItem;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionContext;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestion extends AppCompatActivity {

    /**
     * Category id from the incoming QuestionContext, used when no CategoryItem was found for it.
     */
    int _selectedCategory;
    /**
     * Billing helper created in init; the purchase dialog and onActivityResult both use it.
     */
    IabHelper mHelper;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_question);

        init();
        setRows();
    }

    /**
     * Setup runs asynchronously and its listener only logs the outcome, so setRows builds the list
     * whether or not setup succeeds.
     */
    private void init() {
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("IAB","セットアップ完了");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("IAB","セットアップ失敗");
                }
            }
        });
    }

    public void onClickGoToTop(View v) {
        Intent intent = new Intent(this, CategoryActivity.class);
        startActivity(intent);
    }

    public void setRows() {
        //list_questionをつくっていく

        //各種情報の取得
        QuestionContext questionContext = (QuestionContext)getIntent().getSerializableExtra("questionContext");

        final CategoryItem category = DatabaseRepository.Instance().getCategoryItem(getApplicationContext(), questionContext.category);

        String categoryName;

        BootstrapTextView textTitle = (BootstrapTextView) findViewById(R.id.text_activity_title);

        if (category == null) {
            categoryName = "全カテゴリ";
        } else {
            categoryName = category.name;
        }

        _selectedCategory = questionContext.category;

        BootstrapText correctText = new BootstrapText.Builder(this)
                .addFontAwesomeIcon("fa_file_text_o").addText(" 問題選択 [").addText(categoryName + "]").build();

        textTitle.setBootstrapText(correctText);

        List<Question> questions = DatabaseRepository.Instance().getQuestionsByCategoryId(getApplicationContext(), questionContext.category, null, null, null, false, true);
        Log.e("-------quesions:",""+questions.size());


        // Purchase flag read once per setRows call; the adapter and the click listener both use
        // this captured value.
        final boolean isPurchased = DatabaseRepository.Instance().isPuarchaesd(getApplicationContext(), Define.itemCode);

        // ページ送りに基本無料問題を入れる
        if (!isPurchased) {
            // Stable partition: free questions first, then paid ones, each group in its original
            // order. E.g. [A paid, B free, C paid] becomes [B, A, C].
            List<Question> newList = new ArrayList<>();

            for (Question q: questions) {
                if (q.isFree) {
                    newList.add(q);
                }
            }

            for (Question q: questions) {
                if (!q.isFree) {
                    newList.add(q);
                }
            }

            questions = newList;

        }

        // The first history entry is taken as the last answer, marked in the adapter and used to
        // scroll to that question's row.
        List<AnswerHistory> histories = DatabaseRepository.Instance().getHistories(getApplicationContext(), questionContext.category);
        AnswerHistory lastAnswer = null;

        if (histories.size() >= 1) {
            lastAnswer = histories.get(0);
        }

        ListView listView = (ListView) findViewById(R.id.list_question);

        final QuestionRowAdapter adapter = new QuestionRowAdapter(getApplicationContext());

        adapter.lastAnswer = lastAnswer;
        adapter.isPurchased = isPurchased;
        adapter.itemList = new ArrayList<>();

        // Index of the row whose question matches lastAnswer; stays -1 when there is no history or
        // that question is not in this list.
        int last = -1;

        for (int i = 0; i < questions.size(); i++) {
            QuestionListViewItem item = convertItem(questions.get(i), i, histories, lastAnswer);
            adapter.itemList.add(item);

            if (lastAnswer != null) {
                if (item.questionId == lastAnswer.questionId) {
                    last = i;
                }
            }
        }

        //最後の項目用のフッター（ボタン）をつくる
        View inflatedView = getLayoutInflater().inflate(R.layout.question_back_button, null);
        // Added before setAdapter; on older platform versions a footer can only be added before
        // the adapter is set.
        listView.addFooterView(inflatedView);

        // アダプタを通してViewにデータを設定する
        listView.setAdapter(adapter); // ListViewに表示するデータなどの設定

        if (last != -1) {
            // Scrolls the list to the last answered question's row.
            listView.setSelection(last);
        }

        adapter.notifyDataSetChanged();

        final Context context = this;
        // Id list for QuestionActivity: every question when purchased, otherwise only the free
        // ones, in the order shown. Continuing the example above, an unpurchased user gets [B].
        final List<Question> paramQuestions = new ArrayList<>();

        for (Question question : questions) {
            if (question.isFree) {
                paramQuestions.add(question);
            } else if (isPurchased){
                paramQuestions.add(question);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // リストビューを取得
                ListView listView = (ListView) parent;
                // クリックした項目を取得
                final QuestionListViewItem item = (QuestionListViewItem) listView.getItemAtPosition(position);
                // フッター（ボタンの行）は項目を持たない
                if (item == null) return;

                // The extra is read again on each tap and its fields are overwritten with the
                // playable id list and the tapped id.
                if (isPurchased || item.isFree) {
                    QuestionContext questionContext = (QuestionContext)getIntent().getSerializableExtra("questionContext");
                    Intent intent = new Intent(context, QuestionActivity.class);
                    questionContext.questions = QuestionContext.JoinQuestionId(paramQuestions);
                    questionContext.questionId = item.questionId;
                    // no category item means the list shows all categories
                    questionContext.category = category != null ? category.id : _selectedCategory;
                    intent.putExtra("questionContext",questionContext);
                    startActivity(intent);
                } else {
                    // Locked rows open the purchase offer instead of starting a question.
                    recommendPurchase();
                }
            }
        });
    }

    /**
     * Row titles are numbered from 1 by list position, e.g. index 0 with title T gives "(1) T".
     */
    private QuestionListViewItem convertItem(Question question, int id, List<AnswerHistory> histories, AnswerHistory lastAnswer) {
        QuestionListViewItem rowItem = new QuestionListViewItem();
        rowItem.title = "(" + (id + 1) + ") " + question.title;
        rowItem.result = getHistoryText(question, histories);
        rowItem.questionId = question.id;
        rowItem.isFree = question.isFree;

        return rowItem;
    }

    /**
     * Builds a two-slot mark string from the first two history entries for this question in list
     * order, filling missing slots with "-". E.g. one correct entry gives "o/-" and none gives
     * "-/-"; the final substring drops the trailing slash.
     */
    private String getHistoryText(Question question, List<AnswerHistory> histories) {
        String result = "";
        int count = 0;
        final  int maxcount = 2;

        for (AnswerHistory history : histories) {
            if (history.questionId == question.id) {
                result += (history.isCorrect ? "o" : "\u00d7");
                result += "/";

                count++;
                if (count >= maxcount) {
                    break;
                }
            }
        }

        for (int i = count; i < maxcount; i++) {
            result += "-" + "/";
        }

        return result.substring(0,result.length() - 1);
    }

    /**
     * 未購入者用のすすめPopup
     */
    private void recommendPurchase() {
        final Activity activity = this;

        // アラートダイアログ
        new android.app.AlertDialog.Builder(this)
                .setTitle("この問題はロックされています")
                .setMessage("月額300円で全ての問題が解けるようになります。")
                .setPositiveButton("購入する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 comes back in onActivityResult, where the result is
                        // passed to the helper.
                        mHelper.launchSubscriptionPurchaseFlow(
                                activity,                 // activity
                                Define.itemCode,     // sku
                                1,                        // requestCode
                                mPurchaseFinishedListener,  // listener
                                "");                 // extraData
                    }
                })
                .setNegativeButton("また今度", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    // 購入完了後のリスナー
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        // 購入完了後
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("IAB", "購入完了 result:" + result + ", purchase: " + purchase + "LLLLLLLLLLLLLLLLL");

            // Nothing is done once the helper is gone.
            if (mHelper == null) return;

            // 購入状態の確認
            if (result.isFailure()) {
                Log.d("IAB", "購入失敗" + result.getMessage());

            } else {

                // 購入状態を保存
                Log.d("IAB", "購入成功" );
                // The purchase is saved under Define.itemCode, the same code that setRows passes
                // to isPuarchaesd.
                DatabaseRepository.Instance().savePurchaseHistory(getApplicationContext(), Define.itemCode ,true);
                DatabaseRepository.Instance().isPuarchaesd(getApplicationContext(), Define.itemCode);
                Intent intent = new Intent(SelectQuestion.this, CategoryActivity.class);
                startActivity(intent);

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; super runs only for results the helper does not
        // handle.
        if (mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
