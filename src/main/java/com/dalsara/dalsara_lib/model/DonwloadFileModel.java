/*
 * Pairs a source URL with a file name, both strings; the no-arg constructor sets both to "" rather
 * than null, so callers get empty strings until they are set.
 */
package com.dalsara.dalsara_lib.model;

public class DonwloadFileModel {
	private String sourceURL;
	private String fileName;
	
	
	public DonwloadFileModel() {
		this("","");
	}


	public DonwloadFileModel(String sourceURL, String fileName) {
		this.sourceURL = sourceURL;
		this.fileName = fileName;
	}


	public String getSourceURL() {
		return sourceURL;
	}


	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		return "DonwloadFileModel [sourceURL=" + sourceURL + ", fileName="
				+ fileName + "]";
	}
}
