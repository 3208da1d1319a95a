package com.dalsara.dalsara_lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A feed value stored as text under the JSON key "$t". Defaults to "".
 */
public class ObjectTModel {
	@SerializedName("$t")
	private String value;

	public ObjectTModel() {
		this("");
	}

	public ObjectTModel(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ObjectTModel [value=" + value + "]";
	}
}
