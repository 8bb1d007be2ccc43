package com.zaldenor.secretary.data;

/**
 * 問題リストアイテムオブジェクト
 */
public class QuestionListViewItem {

    /**
     * 問題ID
     */
    public int questionId;
    /**
     * 問題１文
     */
    public String title;

    /**
     * 結果
     */
    public String result;

    /*
    * 無料かどうか
    */
    public boolean isFree;
}
