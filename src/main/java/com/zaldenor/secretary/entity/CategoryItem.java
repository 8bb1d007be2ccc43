/*
 * Serializable pairing of a category id with its name.
 */
package com.zaldenor.secretary.entity;

import java.io.Serializable;

public class CategoryItem implements Serializable {

	public int	id;
	public String	name;
	
}
