/*
 * A server answer whose data is a list of items, each with an id and a name, read through the
 * getters.
 */
package com.calvivo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * List of identity document types (身份).
 */
public class ShenfenListResult extends Result {
	public List<ShenfenItem> data;

	public class ShenfenItem implements Serializable {
		public int id;
		public String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
