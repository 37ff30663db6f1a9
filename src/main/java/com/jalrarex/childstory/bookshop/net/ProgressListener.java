package com.jalrarex.childstory.bookshop.net;

public abstract interface ProgressListener
{
  public abstract void onProgress(long transferred);
}
