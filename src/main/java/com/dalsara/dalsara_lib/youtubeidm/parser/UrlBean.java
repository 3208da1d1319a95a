/*
 * Holds one stream found on a watch page: its URL plus a description and type name that UrlHelper
 * sets from the itag lookup. When no lookup matches, description stays "n/a" and typeName stays
 * "MP4", and fileName and fileLength keep their defaults unless a setter is called.
 */
package com.dalsara.dalsara_lib.youtubeidm.parser;

public class UrlBean {
	private String url ="";
	private int fileLength = -1;
	private String fileName = "youtube_playback";
	private String description = "n/a";
	private String typeName = "MP4";
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getFileLength() {
		return fileLength;
	}
	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	@Override
	public String toString() {
		// The labels carry an m prefix that the field names lack; UrlHelper logs this text after
		// each URL is built.
		return "UrlBean [mUrl=" + url + ", mFileLength=" + fileLength
				+ ", mFileName=" + fileName + ", mDescription=" + description
				+ ", mTypeName=" + typeName + "]";
	}
}
