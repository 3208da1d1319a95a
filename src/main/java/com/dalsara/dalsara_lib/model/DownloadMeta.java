/*
 * Groups three strings, num, ext and type, each defaulting to "".
 */
package com.dalsara.dalsara_lib.model;

public class DownloadMeta{

	private String num;
	private String ext;
	private String type;

	public DownloadMeta() {
		this("", "","");
	}

	/**
	 * Takes ext before type, while toString prints type before ext, so keep the order in mind when
	 * matching its output.
	 */
	public DownloadMeta(String num, String ext, String type) {
		this.num = num;
		this.ext = ext;
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String toString() {
		return "Meta [num=" + num + ", type=" + type + ", ext=" + ext
				 + "]";
	}

}
