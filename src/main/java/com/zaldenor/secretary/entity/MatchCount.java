/*
 * Per-question answer tallies; getRate divides correct by total.
 */
package com.zaldenor.secretary.entity;

public class MatchCount {
	public int questionId;
	public int questionCount;
	public int correctCount;
	
	public double getRate(){
		// Zero total gives 0, avoiding NaN.
		if(questionCount == 0) return 0;
		return ((double)correctCount) / questionCount;
	}
}
