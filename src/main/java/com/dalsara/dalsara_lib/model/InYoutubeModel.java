/*
 * Holds the settings of a feed request as strings: id, start index, page size, alt, v, channel id,
 * query text, ordering, category, region, lr, time and duration. Six constructors set growing
 * subsets of these, each filling the rest with fixed defaults. getQ hands out the query passed
 * through Util.getEncodeUrl instead of the stored text.
 */
package com.dalsara.dalsara_lib.model;

import com.dalsara.dalsara_lib.util.Util;

public class InYoutubeModel {
	/**
	 * Thirteen public string constants; all but AUTHOR share a name with a field below, and id has
	 * no constant.
	 */
	public static final String START_INDEX = "start-index";
	public static final String MAX_RESULTS = "max-results";
	public static final String ALT = "alt";
	public static final String V = "v";
	public static final String CHANNEL_ID = "channelId";
	public static final String Q = "q";
	public static final String ORDERBY = "orderby";
	public static final String REGION = "region";
	public static final String CATEGORY = "category";
	public static final String AUTHOR = "author";
	public static final String LR = "lr";
	public static final String TIME = "time";
	public static final String DURATION = "duration";
	private String id;
	private String startIndex;
	private String maxResults;
	private String alt;
	private String v;
	private String channelId;
	private String q;
	private String orderby;
	private String category;
	private String region;
	/**
	 * lr and time start as ""; only the 10-argument constructor sets lr and only the 13-argument
	 * one sets both, so the other constructors keep "". Every constructor assigns duration, so the
	 * "all_time" initializer is replaced during construction.
	 */
	private String lr = "";
	private String time= "";
	private String duration= "all_time";
	
	/**
	 * Fixes alt at "json", v at "2", orderby at "published" and duration at ""; category and
	 * region stay null.
	 */
	public InYoutubeModel(String id, String startIndex, String maxResults,
			String channelId, String q) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = "json";
		this.v = "2";
		this.channelId = channelId;
		this.q = q;
		orderby = "published";
		duration = "";
	}

	/**
	 * Like the five-argument form but with alt and v given; category and region stay null.
	 */
	public InYoutubeModel(String id, String startIndex, String maxResults,
			String alt, String v, String channelId, String q) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = alt;
		this.v = v;
		this.channelId = channelId;
		this.q = q;
		orderby = "published";
		duration = "";
	}

	public InYoutubeModel(String id, String startIndex, String maxResults,
			String alt, String v, String channelId, String q, String category) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = alt;
		this.v = v;
		this.channelId = channelId;
		this.q = q;
		orderby = "published";
		duration = "";
		this.category = category;
	}

	/**
	 * Sets category and region from its arguments; orderby stays "published" and duration "",
	 * while lr and time keep "".
	 */
	public InYoutubeModel(String id, String startIndex, String maxResults,
			String alt, String v, String channelId, String q, String category,
			String region) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = alt;
		this.v = v;
		this.channelId = channelId;
		this.q = q;
		orderby = "published";
		this.category = category;
		this.region = region;
		duration = "";
	}

	/**
	 * Takes orderby, category and lr, but not region, which stays null; time keeps "" and duration
	 * is "".
	 */
	public InYoutubeModel(String id, String startIndex, String maxResults,
			String alt, String v, String channelId, String q, String orderby,
			String category, String lr) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = alt;
		this.v = v;
		this.channelId = channelId;
		this.q = q;
		this.orderby = orderby;
		this.category = category;
		duration = "";
		this.lr = lr;
	}
	
	/**
	 * The only constructor that sets every field, including region, time and duration, from its
	 * arguments.
	 */
	public InYoutubeModel(String id, String startIndex, String maxResults,
			String alt, String v, String channelId, String q, String orderby,
			String category, String region, String lr, String time, String duration) {
		this.id = id;
		this.startIndex = startIndex;
		this.maxResults = maxResults;
		this.alt = alt;
		this.v = v;
		this.channelId = channelId;
		this.q = q;
		this.orderby = orderby;
		this.category = category;
		this.region = region;
		this.lr = lr;
		this.time = time;
		this.duration = duration;
	}

	/**
	 * Chains to the seven-argument form, so id, startIndex, maxResults, channelId and q are "",
	 * alt is "json", v is "2", orderby is "published", and category and region are null.
	 */
	public InYoutubeModel() {
		this("", "", "", "json", "2", "", "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(String maxResults) {
		this.maxResults = maxResults;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Returns Util.getEncodeUrl(q), not q itself, so a value read here may differ from what setQ
	 * stored; toString prints the raw q.
	 */
	public String getQ() {
		return Util.getEncodeUrl(q);
	}
	
	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	public String getLr() {
		return lr;
	}

	public void setLr(String lr) {
		this.lr = lr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "InYoutubeModel [id=" + id + ", startIndex=" + startIndex
				+ ", maxResults=" + maxResults + ", alt=" + alt + ", v=" + v
				+ ", channelId=" + channelId + ", q=" + q + ", orderby="
				+ orderby + ", category=" + category + ", region=" + region
				+ ", lr=" + lr + ", time=" + time + ", duration=" + duration
				+ "]";
	}
}
