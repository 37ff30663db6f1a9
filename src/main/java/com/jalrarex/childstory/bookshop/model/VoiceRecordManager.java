/*
 * Keeps in memory the root voice-recording records for books, read from BookRecordDao at
 * construction, and pairs each change with database writes and file deletion. Records are keyed by
 * booksId: lookups, duplicate checks and removal by id all compare that field. Deleting a record
 * calls removeRecords with the book id and deletes the RecVoice folder under the book's directory,
 * found through the application's ProductManager.
 */
package com.jalrarex.childstory.bookshop.model;

import android.content.Context;
import android.util.Log;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.database.BookRecordDao;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecordManager 
{
	private List<BookRecord> records;
	private Context context;
	
	public VoiceRecordManager(Context context)
	{
		this.records = new ArrayList<BookRecord>();
		this.context = context;
		loadRecords();
	}
	
	private void loadRecords()
	{
		records = new BookRecordDao(context).getRootRecords();
	}
	
	public void addRecord(int id,String recpath,String recname , int progress,
			String fileTitle, String fileContext,
            String fileURL, int finished ,
            int state)
	{
		
		BookRecordDao bookRecordDao = new BookRecordDao(context);
		//将recordid=0的记录作为单独列出的记录
		bookRecordDao.addRecord(0,id,recpath,fileURL,0,
				recname,fileTitle,
				fileContext,finished,
				state);
		//再将该用户录制此书的记录也写入
		bookRecordDao.addRecord(bookRecordDao.getRootRecordId(id),id,recpath,fileURL,0,
				recname,fileTitle,
				fileContext,finished,
				state);
		
		//取新增加的对象，用于加到内存中
		BookRecord record = bookRecordDao.getRootRecord(id);
		// The root row is read back and added to memory only when no record for this book is held
		// yet, so repeated recordings of one book keep a single entry.
		if(record != null && !containsRecord(record))
		{
			records.add(record);
		}
	}
	
	/**
	 * Deletes by record.booksId even when the object is not in the list; removeRecordById instead
	 * does nothing when no record matches.
	 */
	public void removeRecord(BookRecord record)
	{
		records.remove(record);
		deleteFromDatabase(record.booksId);
		deleteRecordFiles(record);
	}

	public void removeRecordById(int id)
	{
		BookRecord record = findRecord(id);
		if(record != null)
		{
			records.remove(record);
			deleteFromDatabase(id);
			deleteRecordFiles(record);
		}
	}
	
	private void deleteFromDatabase(int id)
	{
		new BookRecordDao(context).removeRecords(id);
	}
	
	/**
	 * Deletes the RecVoice folder under the directory of the product whose id equals record.booksId.
	 * Nothing is deleted when no product is found, and errors are only printed.
	 */
	private void deleteRecordFiles(BookRecord record )
	{
		try
		{
			//得到录音文件目录
			Product product =ChildStoryApplication.getInstance().getProductManager().findProduct(record.booksId);
			if (product!=null){
				String filePath =product.directory+File.separator+"RecVoice";
				Log.i("ChildBookShop", "FilePath="+filePath);
				FileUtils.deleteFiles(filePath,true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Matching is by booksId, so any two records of the same book count as the same here.
	 */
	public boolean containsRecord(BookRecord record)
	{
		boolean contains = false;
		for(BookRecord item : records)
		{
			if(item.booksId == record.booksId)
			{
				contains = true;
			}
		}
		return contains;
	}
	
	public boolean hasRecord(int id)
	{
		boolean exists = false;
		for(BookRecord record : records)
		{
			if(record.booksId == id)
			{
				exists = true;
			}
		}
		return exists;
	}
	
	/**
	 * Returns the first record whose booksId matches, or null.
	 */
	public BookRecord findRecord(int id)
	{
		for(BookRecord record : records)
		{
			if(record.booksId == id)
			{
				return record;
			}
		}
		return null;
	}
	
	public List<BookRecord> getRecords()
	{
		return this.records;
	}
}
