/*
 * Models a payment reply whose payload arrives as a plain string in data, next to a nested type
 * holding order id, amount and data.
 */
package com.calvivo.bean;

import java.io.Serializable;

public class PayOrderWXResult extends Result {

	public class PayOrderWX implements Serializable {

		public String order_id;
		public double money;
		public String data;

		public void parse() {

		}
	}

	public String data;

}
