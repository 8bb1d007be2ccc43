/*
 * Serializable record of a chosen option, its question, category and list.
 */
package com.zaldenor.secretary.entity;

import java.io.Serializable;

public class AnswerContext implements Serializable {
    public int categoryId;
    public int questionId;
    public int selectedOption;
    public String questionList;
}
