/*
 * Adds no members, so all of its behaviour is inherited from WXCallbackActivity.
 */
package com.jalrarex.childstory.bookshop.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
