/*
 * Per-category totals of answers given and of correct ones.
 */
package com.zaldenor.secretary.entity;

public class SummarisedHistory {
	public int categoryId;
	public int correctCount;
	public int answerCount;
}
