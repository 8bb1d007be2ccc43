/*
 * Option of a question, linked back by questionId, with its text.
 */
package com.zaldenor.secretary.entity;

public class QuestionOption {

	public int	id;

	public int	optionId;

	public String	statement;

	public	int	questionId;
}
