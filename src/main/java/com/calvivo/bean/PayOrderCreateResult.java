/*
 * Models the reply to creating a payment order, with its id and amount; parse forwards to the
 * payload, whose own parse is empty.
 */
package com.calvivo.bean;

import java.io.Serializable;

public class PayOrderCreateResult extends Result {

	public PayOrderCreate data;

	@Override
	public void parse() {

		if (data != null)
			data.parse();
	}

	public class PayOrderCreate implements Serializable {

		public String order_id;
		public double money;

		public void parse() {

		}
	}
}
