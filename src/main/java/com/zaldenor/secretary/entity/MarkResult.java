/*
 * Per-question marking outcome with ids, subcategory name and match flag.
 */
package com.zaldenor.secretary.entity;

public class MarkResult {
	public int quesitonId;
	public int categoryId;
	public String subcategoryName;
	public boolean isMatch;
}
