/*
 * Mutable record of a resource's id, name and save path, with plain getters and setters and no
 * checks.
 */
package com.jalrarex.childstory.bookshop.model;

/**
 * 资源描述类
 */
public class Resource {

	//id
	private int id;
	//名称
	private String name;
	//保存路径
	private String path;
	
	public Resource(int id, String name, String path){
		this.id = id;
		this.name=name;
		this.path=path;
		
	}
	
	public int getId(){
		return id;
	}
	
	public void setId(int id){
		this.id =id;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public String getPath(){
		return path;
	}
	
	public void setPath(String path){
		this.path=path;
	}
}
