package com.dalsara.dalsara_lib.model;

/**
 * One row of the settings menu: an id, its text, and whether it is a group header.
 */
public class SettingModel {
	private String mId;
	private String mContent;
	private boolean group;

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}
}
