/*
 * Callback that receives the running total of bytes written so far, not the size of each chunk.
 */
package com.jalrarex.childstory.bookshop.net;

public interface ProgressListener
{
  public void onProgress(long transferred);
}
