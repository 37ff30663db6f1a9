/*
 * Simple record of a favorited item: its id, title and path.
 */
package com.jalrarex.childstory.bookshop.model;

public class Favorite 
{
	public int id;
	public String title;
	public String path;
	
	public Favorite(int id, String title, String path)
	{
		this.id = id;
		this.title = title;
		this.path = path;
	}
}
