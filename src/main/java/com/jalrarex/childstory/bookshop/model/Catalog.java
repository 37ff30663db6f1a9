/*
 * Named catalog holding a list of entries, each an id and a name, with repeated ids ignored.
 */
package com.jalrarex.childstory.bookshop.model;

import java.util.ArrayList;
import java.util.List;

public class Catalog 
{
	public int id;
	public String name;
	
	private List<Entry> entries;
	
	public Catalog()
	{
		this.entries = new ArrayList<Entry>();
	}
	
	public Catalog(int id, String name)
	{
		this.id = id;
		this.name = name;
		this.entries = new ArrayList<Entry>();
	}
	
	/**
	 * Adds nothing when an entry with this id exists, even if the name differs; lookup is a linear
	 * scan.
	 */
	public void addEntry(int id, String name)
	{
		boolean exists = false;
		for(Entry entry : entries)
		{
			if(entry.id == id)
			{
				exists = true;
				break;
			}
		}
		
		if(!exists)
		{
			entries.add(new Entry(id, name));
		}
	}
	
	public List<Entry> getEntries()
	{
		return this.entries;
	}
	
	/**
	 * Inner non-static class, so each Entry keeps a reference to its Catalog and needs one to be
	 * created.
	 */
	public class Entry
	{
		public int id;
		public String name;
		
		public Entry()
		{
			
		}
		
		public Entry(int id, String name)
		{
			this.id = id;
			this.name = name;
		}
	}
}
