/*
 * Result holding two counts, msg_num and notice_num, in data.
 */
package com.calvivo.bean;

import java.io.Serializable;

public class MsgNoReadResult extends Result {
	public MsgNoRead data;
	
	public class MsgNoRead implements Serializable {
		public int msg_num;
		public int notice_num;
	}

}
