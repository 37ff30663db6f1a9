/*
 * Holds the books known to the app in memory, loaded from BookDao at construction, and mirrors
 * each add and remove into the database. Removing a product also deletes its directory on disk.
 * Adds and lookups match products by id.
 */
package com.jalrarex.childstory.bookshop.model;

import android.content.Context;

import com.jalrarex.childstory.bookshop.database.BookDao;
import com.jalrarex.childstory.bookshop.net.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductManager 
{
	private List<Product> products;
	private Context context;
	
	public ProductManager(Context context)
	{
		this.products = new ArrayList<Product>();
		this.context = context;
		loadProducts();
	}
	
	private void loadProducts()
	{
		products = new BookDao(context).getAllBooks();
	}
	
	public boolean addProduct(Product product)
	{
		if(containsProduct(product))
		{
			return false;
		}
		else
		{
			// Database first, then memory; an id already present returns false and changes
			// nothing.
			new BookDao(context).addBook(product);
			products.add(product);
			return true;
		}
	}
	
	public void removeProduct(Product product)
	{
		// The list removal matches this exact object, since Product defines no equals, while the
		// database row and files are removed by id and directory regardless.
		products.remove(product);
		deleteFromDatabase(product);
		deleteProductFiles(product);
	}
	
	private void deleteFromDatabase(Product product)
	{
		new BookDao(context).removeBook(product.id);
	}
	
	private void deleteProductFiles(Product product)
	{
		try
		{
			// Deletes what is under product.directory through FileUtils; a failure is only
			// printed, and the product is still gone from list and database.
			FileUtils.deleteFiles(product.directory, true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean containsProduct(Product product)
	{
		boolean contains = false;
		for(Product item : products)
		{
			if(item.id == product.id)
			{
				contains = true;
			}
		}
		return contains;
	}
	
	public boolean hasProduct(int id)
	{
		boolean exists = false;
		for(Product product : products)
		{
			if(product.id == id)
			{
				exists = true;
			}
		}
		return exists;
	}
	
	public Product findProduct(int id)
	{
		for(Product product : products)
		{
			if(product.id == id)
			{
				return product;
			}
		}
		return null;
	}
	
	public List<Product> getProducts()
	{
		return this.products;
	}
}
