/*
 * Builds the top screen: one two-line row per category, with its name and a line of right answers
 * over question count, and opens the question list for the tapped category. onCreate must set the
 * layout before setRows, because setRows looks up the list view inside that layout. The click
 * listener keeps the categories list, so a tapped row position leads back to the category id at
 * the same index.
 */
package com.zaldenor.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.CategoryItem;
import com.zaldenor.secretary.entity.QuestionContext;
import com.zaldenor.secretary.entity.SummarisedHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * カテゴリー選択（トップ画面）
 */
public class CategoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        setRows();
    }

    public void setRows() {
        // The category list and the two maps are read separately, and both maps are keyed by
        // category id.
        final List<CategoryItem> categories = DatabaseRepository.Instance().getAllCategory(getApplicationContext());
        Map<Integer, SummarisedHistory> histories = DatabaseRepository.Instance().getSummarisedHistory(getApplicationContext());
        Map<Integer, Integer> questionCounts = DatabaseRepository.Instance().getCategoryQuestionCount(getApplicationContext());

        List<Map<String, String>> rows = new ArrayList<>();
        for (CategoryItem category : categories) {
            // A category with no saved history or no count entry gets null from these lookups, and
            // the ternaries below show 0 for it instead of unboxing null.
            SummarisedHistory history = histories.get(category.id);
            Integer questionCount = questionCounts.get(category.id);
            Map<String, String> row = new HashMap<>();
            row.put("name", category.name);
            // For example, after one right answer the all-categories row shows "正解数 1 / 問題数 10".
            row.put("count", "正解数 " + (history == null ? 0 : history.correctCount)
                    + " / 問題数 " + (questionCount == null ? 0 : questionCount));
            rows.add(row);
        }

        ListView listView = (ListView) findViewById(R.id.list_category);
        // The "name" and "count" keys match text1 and text2 of the platform's two-line row by
        // their index in the arrays.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionContext questionContext = new QuestionContext();
                // Each category adds exactly one row, in list order, so position indexes
                // categories directly; only the category is set on the context passed on.
                questionContext.category = categories.get(position).id;
                Intent intent = new Intent(CategoryActivity.this, SelectQuestion.class);
                intent.putExtra("questionContext", questionContext);
                startActivity(intent);
            }
        });
    }
}
