/*
 * Shows one question. It reads the question id from the QuestionContext extra, loads the
 * question's title, statement, options and correct rate, and adds one button for each option.
 * Tapping a button copies the category, the question id, the chosen option id and the question
 * list into an AnswerContext and starts ResultActivity. No answer is marked here; only the chosen
 * option id goes on to the next screen.
 */
package com.zaldenor.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.AnswerContext;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionContext;
import com.zaldenor.secretary.entity.QuestionOption;

/**
 * 問題画面
 */
public class QuestionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // The intent must carry "questionContext"; without it this is null and the field read on
        // the next line throws.
        final QuestionContext questionContext = (QuestionContext) getIntent().getSerializableExtra("questionContext");
        Question question = DatabaseRepository.Instance().getQuestionById(this, questionContext.questionId);
        // The options come from a separate query and are set on the question before the loop below
        // reads them.
        question.options = DatabaseRepository.Instance().getQuestionOptions(this, questionContext.questionId);
        // A null rate means the question has no answers yet and shows "未回答"; otherwise it shows as
        // a whole percent, for example "正解率 50%" after one right and one wrong answer.
        Integer correctRate = DatabaseRepository.Instance().getCorrectRate(this, questionContext.questionId);

        ((TextView) findViewById(R.id.text_title)).setText(question.title);
        ((TextView) findViewById(R.id.text_statement)).setText(question.statement);
        ((TextView) findViewById(R.id.text_correct_rate)).setText(
                "正解率 " + (correctRate == null ? "未回答" : correctRate + "%"));

        LinearLayout optionLayout = (LinearLayout) findViewById(R.id.layout_options);
        // Buttons are added in the order getQuestionOptions returns them, and each listener keeps
        // its own final option.
        for (final QuestionOption option : question.options) {
            Button button = new Button(this);
            button.setText(option.statement);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerContext answerContext = new AnswerContext();
                    answerContext.categoryId = questionContext.category;
                    answerContext.questionId = questionContext.questionId;
                    answerContext.selectedOption = option.optionId;
                    // The question list is passed on unchanged, for example "1,2", so the result
                    // screen gets the same set of questions this one was opened with.
                    answerContext.questionList = questionContext.questions;
                    Intent intent = new Intent(QuestionActivity.this, ResultActivity.class);
                    intent.putExtra("answerContext", answerContext);
                    startActivity(intent);
                }
            });
            optionLayout.addView(button);
        }
    }
}
