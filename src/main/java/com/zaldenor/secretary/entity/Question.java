/*
 * Plain data holder for one question: its text fields, answers, category and free flag, plus a
 * list of QuestionOption entries that carry their own question id.
 */
package com.zaldenor.secretary.entity;

import java.util.ArrayList;

public class Question {

    /**
     * 主键
     */
    public int id;

    /**
     * 题目类型
     */
    public String type;

    /**
     * 题干
     */
    public String title;

    /**
     * 答案
     */
    public String answer;

    /**
     * 答案
     */
    public String multiAnswer;

    /**
     * 注释
     */
    public String comment;

    /**
     * 所属科目
     */
    public int categoryId;

    /**
     * 是否免费
     */
    public boolean isFree;

    /**
     * 题面
     */
    public String statement;

    /**
     * 选项
     */
    public ArrayList<QuestionOption> options;

}
