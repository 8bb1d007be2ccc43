/*
 * Shared constants: the monthly subscription item code and the all-categories id.
 */
package com.zaldenor.secretary;

public class Define {
    /**
     * 月額購読のアイテムコード
     */
    public static final String itemCode = "secretary_monthly";

    /**
     * 全カテゴリーのID（category_itemの_idには無い値）
     */
    public static final int categoryAll = 0;
}
