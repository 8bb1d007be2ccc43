/*
 * Feeds a ListView with one row per QuestionListViewItem, showing the question's title and its
 * previous result. The owner assigns the public fields itemList, lastAnswer and isPurchased, and
 * itemList must be set before the list asks for a count or a view. getView picks the row
 * background through checks made in sequence, where a later match overrides an earlier one.
 */
package com.zaldenor.secretary.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenor.secretary.R;
import com.zaldenor.secretary.entity.AnswerHistory;

import java.util.ArrayList;

/**
 * 問題行アダプタ
 */

public class QuestionRowAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater layoutInflater = null;
    /* 一覧データ */
    public ArrayList<QuestionListViewItem> itemList;
    /* 一つ前の回答 */
    public AnswerHistory lastAnswer;

    /* 購入済かいなか */
    public boolean isPurchased;

    /**
     * コンストラクタ
     *
     * @param context - アプリケーションコンテキスト
     */
    public QuestionRowAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * 画面にデータを表示するメソッド
     *
     * @return 行のビュー
     */
    @Override
    public View getView(int pos, View myView, ViewGroup parent) {//posはposition番目のlistのデータをとる
        // A new row is inflated on each call instead of reusing myView, so no background from an
        // earlier row carries over.
        myView = layoutInflater.inflate(R.layout.question_list_item, null);//リスト項目ファイルを参照
        QuestionListViewItem item = itemList.get(pos);//listに参照データをセットする

        TextView labelTitle = (TextView) myView.findViewById(R.id.text_question_name);
        labelTitle.setText(item.title);

        TextView labelResult = (TextView) myView.findViewById(R.id.text_before_state);

        labelResult.setText(item.result);
        // Odd positions get a light tint for striping: positions 1 and 3 are tinted, while 0 and 2
        // keep the layout default.
        if (pos % 2 != 0) {
            context.getResources();
            myView.setBackgroundColor(Color.parseColor("#eaf4ff"));
        }
        //最後に回答した問題の色を変える 「最後の問題」のときは選択問題が複数でもすべて色を変更してしまう
        if (lastAnswer != null && item.questionId == lastAnswer.questionId) {
            myView.setBackgroundColor(Color.parseColor("#ffffe5"));
        }
        // This check comes last, so a locked row, one that is neither free nor purchased, shows
        // gray even when it is the last answered question or a striped row.
        if (!isPurchased && !item.isFree) {
            myView.setBackgroundColor(Color.GRAY);
        }
        return myView;
    }

    /**
     * アイテム数を返す
     *
     * @return リストの数
     */
    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * 指定位置のアイテムを返す
     *
     * @return リストのアイテム
     */
    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    /**
     * アイテムIDを返す
     *
     * @return 位置そのもの
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
