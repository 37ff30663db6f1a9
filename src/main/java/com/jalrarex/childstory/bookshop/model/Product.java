/*
 * Serializable description of one e-book and its download state. Download progress lives in public
 * fields that DownloadTask and DownloadManager update in place: totalSize and downloadedSize in
 * bytes, progress from 0 to 100, and status as one of the STATE constants. Extra display details
 * sit in an inner Info object that every constructor call creates with empty defaults. The
 * selected flag is the only private state besides Info.
 */
package com.jalrarex.childstory.bookshop.model;

import java.io.Serializable;

/**
 * 产品类，描述服务器上的一本电子书
 *
 */
public class Product implements Serializable 
{
	private static final long serialVersionUID = 1663810524338512604L;

	/**
	 * Values stored in status; 0, which createEmpty passes, matches none of them.
	 */
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_FINISHED = 3;

	public int id;
	public String directory;
	public String fileName;
	public String title;
	public String iconUrl;
	public String coverUrl;
	public String url;
	
	/**
	 * Byte counts held as int, so files must stay under 2 GB; a totalSize of 0 means the size is
	 * not yet known.
	 */
	public int totalSize;
	public int downloadedSize;
	/**
	 * Percentage from 0 to 100, computed by DownloadTask.updateDownloaded.
	 */
	public int progress;
	public int status;
	
	private boolean selected;
	
	private Info info;
	
	/**
	 * Placeholder with id 0, empty strings and zero sizes; unlike the constructor it starts
	 * selected.
	 */
	public static Product createEmpty()
	{
		Product product = new Product(0, "", "", "", "", "", "", 0, 0, 0, 0);
		product.setSelected(true);
		return product;
	}
	
	public Product(int id, String title, String directory, String fileName, String iconUrl, String url, String coverUrl,
			int totalSize, int downloadedSize, int status, int progress)
	{
		this.id = id;
		this.title = title;
		this.directory = directory;
		this.fileName = fileName;
		this.iconUrl = iconUrl;
		this.url = url;
		this.coverUrl = coverUrl;
		this.totalSize = totalSize;
		this.downloadedSize = downloadedSize;
		this.status = status;
		this.progress = progress;
		this.info = new Info();
		this.selected = false;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public Info getInfo()
	{
		return this.info;
	}

	/**
	 * Inner non-static class, so serializing an Info also serializes its enclosing Product.
	 */
	public class Info implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public int pages = 0;
		public String author = "";
		public String category = "";
		public String ageRange = "";
		public String summary = "";
		public String tags = "";
		public String publisher = "";
		public String language = "";
		public boolean hidden = false;
		public int price;
		public String fileSize = "";
		public String updateDate = "";
		public String introImageUrl = "";
		public String iconUrl = "";
		public String sampleUrl = "";
		public boolean isBook;
		public String angleUrl = "";
	}
	
}
