/*
 * Models a payment-status reply holding one integer status; parse forwards to the payload when
 * present, and that payload's parse does nothing.
 */
package com.calvivo.bean;

import java.io.Serializable;

public class PayOrderStatusResult extends Result {
	public PayOrderStatus data;

	@Override
	public void parse() {

		if (data != null)
			data.parse();
	}

	public class PayOrderStatus implements Serializable {
		public int status;

		public void parse() {
		}
	}
}
