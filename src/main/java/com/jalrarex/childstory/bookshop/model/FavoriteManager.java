/*
 * Keeps the favorites list in memory, loaded once from FavoriteDao at construction, and writes
 * each add or remove through to the database. Identity is the id field, and an add with an id
 * already present is refused.
 */
package com.jalrarex.childstory.bookshop.model;

import android.content.Context;

import com.jalrarex.childstory.bookshop.database.FavoriteDao;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManager 
{
	private List<Favorite> favorites;
	private Context context;
	
	public FavoriteManager(Context context)
	{
		this.favorites = new ArrayList<Favorite>();
		this.context = context;
		loadFavorites();
	}
	
	private void loadFavorites()
	{
		// Replaces the empty list made in the constructor with the list the DAO returns.
		favorites = new FavoriteDao(context).getAllFavorites();
	}
	
	public boolean addFavorite(Favorite favorite)
	{
		if(containsFavorite(favorite))
		{
			return false;
		}
		else
		{
			// Database first, then memory; a repeated id returns false with neither one touched.
			new FavoriteDao(context).addFavorite(favorite);
			favorites.add(favorite);
			return true;
		}
	}
	
	public void removeFavorite(Favorite favorite)
	{
		// The list removal matches this exact object, since Favorite has no equals of its own,
		// while the database delete goes by id.
		favorites.remove(favorite);
		deleteFromDatabase(favorite);
	}
	
	private void deleteFromDatabase(Favorite favorite)
	{
		new FavoriteDao(context).removeFavorite(favorite.id);
	}

	public boolean containsFavorite(Favorite favorite)
	{
		boolean contains = false;
		for(Favorite item : favorites)
		{
			if(item.id == favorite.id)
			{
				contains = true;
			}
		}
		return contains;
	}
	
	public boolean hasFavorite(int id)
	{
		boolean exists = false;
		for(Favorite favorite : favorites)
		{
			if(favorite.id == id)
			{
				exists = true;
			}
		}
		return exists;
	}
	
	public Favorite findFavorite(int id)
	{
		for(Favorite favorite : favorites)
		{
			if(favorite.id == id)
			{
				return favorite;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Favorite> getFavorites()
	{
		return this.favorites;
	}
}
