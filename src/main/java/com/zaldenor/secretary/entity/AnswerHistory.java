/*
 * Plain record of one answered question, its correctness and time.
 */
package com.zaldenor.secretary.entity;

public class AnswerHistory {
	public int id;
	public int	questionId;
	public int	categoryId;
	public boolean	isCorrect;
	public String	createdTime;
}
