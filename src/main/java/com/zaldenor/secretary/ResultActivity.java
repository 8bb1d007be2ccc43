/*
 * Shows the outcome of one answered question and routes the user onward. onCreate calls SetResult,
 * which reads the AnswerContext extra, marks the answer, stores a MarkResult, fills the comment
 * and correct-answer text, and sets _isMatch. The click handlers pack the question id list,
 * current id and category kept in fields into a new QuestionContext for QuestionActivity or
 * SelectQuestion, or open CategoryActivity. A review-request dialog is scheduled only after a
 * correct answer when the stored match count reads exactly 100. Its outcome is kept in shared
 * preferences, so it is not offered again once a button has been pressed.
 */
package com.zaldenor.secretary;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapText;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.AnswerContext;
import com.zaldenor.secretary.entity.MarkResult;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionContext;
import com.zaldenor.secretary.entity.QuestionOption;

import java.io.IOException;

public class ResultActivity extends Activity {
    // posts the delayed review request on the UI thread
    private Handler mHandler = new Handler();

    // shows the review request dialog
    private Runnable reviewFunc;
    /**
     * Preference key for the review-request outcome: empty while never answered, "done" after OK,
     * "cancel" after the negative button.
     */
    private final static String RecommendState = "RECOMMEND_STATE";

    /**
     * _questions is the joined id list from AnswerContext, split with
     * QuestionContext.SplitQuestions to find the current position; _questionId and _categoryId
     * come from the same extra in SetResult.
     */
    int _questionId;
    int _categoryId;
    String _questions;
    /**
     * Set by each click handler just before showNextIntent starts it.
     */
    Intent _nextIntent;
    /**
     * True when the selected option equals the question's answer.
     */
    boolean _isMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // SetResult must run first because it sets _isMatch, which animation and
        // showRecommendation both read.
        this.SetResult();
        animation();
        showRecommendation();
    }

    /**
     * Builds the review dialog only on a correct answer, then schedules it one second later if the
     * preference is still empty and the history match count is exactly 100; a count of 99 or 101
     * shows nothing.
     */
    private void showRecommendation() {
        int successCount = 0;
        if (_isMatch) {
            final Activity activity = this;
           reviewFunc = new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity)
                            .setTitle("勉強お疲れ様です！")
                            .setMessage("これで100問目の正解です！レビューなぞ書いてもらえると嬉しいです！")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // OK opens a view intent on the app's market details URI and
                                    // records "done"; the negative button records "cancel", and
                                    // either value stops later prompts.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.zaldenor.secretary"));
                                    startActivity(intent);
                                    saveRecommendState("done");
                                }
                            })
                            .setNegativeButton("書かない", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    saveRecommendState("cancel");
                                }
                            })
                            .show();
                }

            };

            // On IOException successCount stays 0, so no dialog is scheduled.
            try {
                successCount = DatabaseRepository.Instance().getHistoryMatchCount(getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
            }

            String state = getRecommendState();

            if (_isMatch && state.equals("") && successCount == 100){
                mHandler.postDelayed(reviewFunc,1000);
            }
        }
    }

    /**
     * Returns "" when the key has never been written, the only state in which the review prompt
     * may appear.
     */
    private String getRecommendState() {
        SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF", Activity.MODE_PRIVATE);
        // デフォルト値は""で
        String strValue = pref.getString(RecommendState, "");
        return strValue;
    }

    private void saveRecommendState(String value) {
        // 値をセーブ
        SharedPreferences pref = getSharedPreferences("MY_SHARED_PREF",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(RecommendState,value);
        // commit writes synchronously, so the new state is stored before the click handler
        // returns.
        editor.commit();
    }

    /**
     * Tints the scroll view's background green for a correct answer and red for a wrong one, then
     * fades it to white.
     */
    private void animation() {
        final View home = findViewById(R.id.ScrollView);
        int from;
        if (_isMatch) {
            from = Color.rgb(234,255,244);
        } else {
            from = Color.rgb(255,244,244);
        }

        // With three keyframes at fractions 0, 0.5 and 1, the 2000 ms linear run fades from the
        // tint to white in the first 1000 ms and then holds white.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, Color.WHITE, Color.WHITE);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ArgbEvaluator yields boxed ARGB ints, unboxed here for setBackgroundColor.
                home.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(2000);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.start();
    }
    /**
     * Loads the question and its options for the answered id, marks the answer, stores the result
     * and fills the views.
     */
    private void SetResult() {
        AnswerContext answerContext = (AnswerContext)getIntent().getSerializableExtra("answerContext");
        Question question = DatabaseRepository.Instance().getQuestionById(this,answerContext.questionId);
        question.options = DatabaseRepository.Instance().getQuestionOptions(this,answerContext.questionId);

        _questionId = answerContext.questionId;
        _questions = answerContext.questionList;
        _categoryId = answerContext.categoryId;

        AwesomeTextView textView = (AwesomeTextView) findViewById(R.id.text_correct);

        // question.answer holds the correct option id as a string; e.g. answer "3" with
        // selectedOption 3 is a match.
        if (answerContext.selectedOption == Integer.parseInt(question.answer)) {
            _isMatch = true;
            textView.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
            BootstrapText correctText = new BootstrapText.Builder(this)
                    .addFontAwesomeIcon("fa_circle_o").addText(" 正解！").build();
            textView.setBootstrapText(correctText);
        } else {
            _isMatch = false;
            textView.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
            BootstrapText correctText = new BootstrapText.Builder(this)
                    .addFontAwesomeIcon("fa_times").addText(" 不正解").build();
            textView.setBootstrapText(correctText);
        }

        // The MarkResult repeats the same comparison and is saved through DatabaseRepository
        // together with the question.
        MarkResult markResult = new MarkResult();
        markResult.categoryId = question.categoryId;
        markResult.isMatch = (answerContext.selectedOption == Integer.parseInt(question.answer)) ? true : false;
        markResult.quesitonId = question.id;

        DatabaseRepository.Instance().saveResult(question, markResult, this);

        setText(R.id.text_comment, question.comment);
        // The correct-answer text is the statement of the option whose optionId equals the parsed
        // answer.
        setText(R.id.our_answer, getOption(question,Integer.parseInt(question.answer)).statement);

        // Finds the current id in the list; only if it sits at the final index is the Next button
        // hidden. E.g. with list 5,8,12, id 12 hides it, while id 8 or an id absent from the list
        // keeps it.
        boolean last = false;
        String[] questionList = QuestionContext.SplitQuestions(_questions);

        for (int i = 0; i < questionList.length; i++) {
            if (Integer.parseInt(questionList[i]) == _questionId) {
                if (i == questionList.length - 1) {
                    last = true;
                }
                break;
            }
        }

        if (last) {
            BootstrapButton nextButton = (BootstrapButton) findViewById(R.id.button_next);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search over the loaded options; returns null when no optionId matches.
     */
    private QuestionOption getOption(Question question, int optionId) {
        for (QuestionOption option : question.options)
        {
            if (option.optionId == optionId) {
                return option;
            }
        };

        return null;
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    public void onClickSelectCategory(View v) {
        Intent intent = new Intent(this, CategoryActivity.class);
        _nextIntent = intent;
        showNextIntent();
    }

    /**
     * Sends the same question id back to QuestionActivity, so the user retries this question with
     * the same list and category.
     */
    public void onClickOneMore(View v) {
        QuestionContext questionContext = new QuestionContext();
        questionContext.questions = _questions;
        questionContext.questionId = _questionId;
        questionContext.category = _categoryId;

        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra("questionContext",questionContext);
        _nextIntent = intent;
        showNextIntent();
    }

    /**
     * Looks up the id that follows the current one; the loop stops one short of the end so i + 1
     * stays in range. E.g. list 5,8,12 with current 8 gives 12. If the current id is last or
     * absent, nextQuestionId stays -1; SetResult hides this button in the last case.
     */
    public void onClickNextQuestion(View v) {

        QuestionContext questionContext = new QuestionContext();

        int nextQuestionId = -1;
        String[] strQuestions = QuestionContext.SplitQuestions(_questions);

        for (int i = 0; i < strQuestions.length - 1; i++)
        {
            int question = Integer.parseInt(strQuestions[i]);
            if (question == _questionId) {
                nextQuestionId = Integer.parseInt(strQuestions[i + 1]);
                break;
            }
        }

        Intent intent = new Intent(this,QuestionActivity.class);
        questionContext.questions = _questions;
        questionContext.questionId = nextQuestionId;
        questionContext.category = _categoryId;

        intent.putExtra("questionContext",questionContext);
        _nextIntent = intent;
        showNextIntent();
    }

    /**
     * Passes only the category; SelectQuestion builds the question list again from the database.
     */
    public void onClickSelectQuestion(View v) {
        QuestionContext questionContext = new QuestionContext();
        questionContext.category = _categoryId;
        Intent intent = new Intent(this, SelectQuestion.class);
        intent.putExtra("questionContext",questionContext);
        _nextIntent = intent;
        showNextIntent();

    }

    private void showNextIntent() {
        startActivity(_nextIntent);
    }

}
