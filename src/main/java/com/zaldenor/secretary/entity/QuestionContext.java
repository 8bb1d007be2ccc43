/*
 * Serializable state for a run of questions, with static helpers that join question ids into one
 * comma-separated string and split such a string back.
 */
package com.zaldenor.secretary.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionContext implements Serializable {
    public int category;
    public String questionType;
    public int questionCount;
    public boolean isRetry;
    public Integer questionId;
    public String questions;
    public int index;
    public int correctCount;
    public List<Integer> answerdQuestions;

    public static String JoinQuestionId(List<Question> questions) {
        String result = "";
        for (Question question : questions) {
            result += question.id + ",";
        }
        // Drops the trailing comma; e.g. ids 3 and 7 build "3,7," then "3,7"; needs at least one
        // question.
        return result.substring(0, result.length() - 1);
    }

    public static String[] SplitQuestions(String questions) {
        String[] ids = questions.split(",");
        return ids;
    }
}
