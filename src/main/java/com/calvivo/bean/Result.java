package com.calvivo.bean;

import java.io.Serializable;

/**
 * Envelope of every server answer, {"status", "info", "data"}; each subclass declares its own
 * data. Status 1 is success, so a default instance (status 0) reports failure.
 */
public class Result implements Serializable {
	public int status;
	public String info;

	public boolean isOK() {
		return status == 1;
	}

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Called by ApiClient after parsing, so subclasses can fill in defaults.
	 */
	public void parse() {
	}
}
