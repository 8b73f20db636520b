/*
 * Carries one news article with every field as a string, even the id, category id and view count.
 * It is Serializable, so the whole object can be written out or passed as one value. It has
 * setters only, so reads go through the package-private fields.
 */
package com.dalralio.ads.model;

import java.io.Serializable;

/**
 * 新闻详情
 */
@SuppressWarnings("serial")
public class ModelNewsDetail implements Serializable {
	String addtime;
	String author;
	String contents;
	String newsid;
	String newstitle;
	String sortid;
	String source;
	String viewcount;

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
}
