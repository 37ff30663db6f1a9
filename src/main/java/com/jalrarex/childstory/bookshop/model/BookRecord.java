/*
 * Plain holder for one recording row. All eleven fields are public and mutable and are filled in
 * column order by the constructor, with flags such as isShare, isFinish and isMemo kept as ints.
 */
package com.jalrarex.childstory.bookshop.model;

/**
 * One row of the BookRec table: a recording of a book. Root records have parentId 0.
 */
public class BookRecord 
{
	public int id;
	/**
	 * Id of the book the recording belongs to; PlayVoiceListener passes it together with id to
	 * open the player.
	 */
	public int booksId;
	public int parentId;
	public String savePath;
	public String shareUrl;
	public int isShare;
	public String addDate;
	public String shareTitle;
	public String shareContext;
	public int isFinish;
	public int isMemo;
	
	public BookRecord(int id, int booksId, int parentId, String savePath, String shareUrl,
			int isShare, String addDate, String shareTitle, String shareContext, int isFinish, int isMemo)
	{
		this.id = id;
		this.booksId = booksId;
		this.parentId = parentId;
		this.savePath = savePath;
		this.shareUrl = shareUrl;
		this.isShare = isShare;
		this.addDate = addDate;
		this.shareTitle = shareTitle;
		this.shareContext = shareContext;
		this.isFinish = isFinish;
		this.isMemo = isMemo;
	}
}
