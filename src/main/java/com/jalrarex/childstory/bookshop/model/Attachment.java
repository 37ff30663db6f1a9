/*
 * Plain data holder for an attachment's id, title, URL and local path.
 */
package com.jalrarex.childstory.bookshop.model;

public class Attachment {
	public int id;
	public String title;
	public String url;
	public String localPath;
}
