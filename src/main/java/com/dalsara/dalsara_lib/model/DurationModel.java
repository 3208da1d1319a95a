/*
 * Holds a duration as a string of seconds, defaulting to "0"; callers must parse it before doing
 * arithmetic.
 */
package com.dalsara.dalsara_lib.model;

public class DurationModel {
	private String seconds;

	public DurationModel() {
		this("0");
	}

	public DurationModel(String seconds) {
		this.seconds = seconds;
	}

	@Override
	public String toString() {
		return "Duration [seconds=" + seconds +"]";
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

}
