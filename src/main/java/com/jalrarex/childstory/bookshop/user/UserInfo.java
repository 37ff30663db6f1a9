/*
 * A process-wide user profile kept in one lazily created instance and backed by the app's private
 * SharedPreferences file. load refreshes the instance from stored values when the existence flag
 * is set. saveLogin and saveBabyInfo write straight to preferences without touching the instance,
 * so a later load is needed to see their values. login sends a LoginRequest through HttpHelper,
 * and LoginHandler handles the reply; the loggedIn, synced and state flags live only in memory.
 */
package com.jalrarex.childstory.bookshop.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.request.LoginRequest;

public class UserInfo {

	private final static String KEY_IS_EXISTS = "UserInfo_IsExists";
	private final static String KEY_USER_ID = "UserInfo_UserID";
	private final static String KEY_PHONE = "UserInfo_Phone";
	private final static String KEY_PASSWORD = "UserInfo_Password";
	private final static String KEY_NICK_NAME = "UserInfo_NickName";
	private final static String KEY_BABY_SEX = "UserInfo_BabySex";
	private final static String KEY_BABY_AGE_RANGE = "UserInfo_BabyAgeRange";
	
	public final static int SEX_GIRL = 0;
	public final static int SEX_BOY = 1;

	public final static int AGE_RANGE_0 = 0;
	public final static int AGE_RANGE_1 = 1;
	public final static int AGE_RANGE_2 = 2;
	
	public String userId;
	public String nickName;
	public String city;
	public String school;
	public String token;
	public String avatarUrl;
	public int babySex;
	public int babyAgeRange;
	public int level;
	public float score;
	
	public String phone;
	public String password;
	
	private static UserInfo instance = null;
	private UserInfo() {
	}
	
	/**
	 * Always returns the same object after the first call. When no profile is stored, the fields
	 * keep whatever values they already held, so a new instance stays empty and unsynced.
	 * Otherwise missing keys fall back to empty strings, SEX_GIRL and AGE_RANGE_0, and synced
	 * becomes true.
	 */
	public static UserInfo load(Context context) {
	    SharedPreferences preferences =  context.getSharedPreferences(AppConstants.PREFS_FILE_NAME, Activity.MODE_PRIVATE);
		if (instance == null) {
			instance = new UserInfo();
		}
		if (preferences.getBoolean(KEY_IS_EXISTS, false)) {
			instance.userId = preferences.getString(KEY_USER_ID, "");
			instance.phone = preferences.getString(KEY_PHONE, "");
			instance.password = preferences.getString(KEY_PASSWORD, "");		
			instance.nickName = preferences.getString(KEY_NICK_NAME, "");
			instance.babySex = preferences.getInt(KEY_BABY_SEX, SEX_GIRL);
			instance.babyAgeRange = preferences.getInt(KEY_BABY_AGE_RANGE, AGE_RANGE_0);
			
			instance.setSynced(true);
		}

		return instance;
	}

	public static void saveLogin(Context context, String userId, String phone, String password) {
		SharedPreferences preferences =  context.getSharedPreferences(AppConstants.PREFS_FILE_NAME, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    
	    // Both save methods set the flag, so load reads stored values even when only one of them
	    // has run. The password argument is never stored, and the key is removed, so load then
	    // gives an empty password.
	    editor.putBoolean(KEY_IS_EXISTS, true);
	    editor.putString(KEY_USER_ID, userId);
	    editor.putString(KEY_PHONE, phone);
	    editor.remove(KEY_PASSWORD);
	    // commit writes synchronously on the calling thread.
	    editor.commit();
	}

	public static void saveBabyInfo(Context context, String nickName, int babySex, int babyAgeRange) {
		SharedPreferences preferences =  context.getSharedPreferences(AppConstants.PREFS_FILE_NAME, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    
	    editor.putBoolean(KEY_IS_EXISTS, true);
	    editor.putString(KEY_NICK_NAME, nickName);
	    editor.putInt(KEY_BABY_SEX, babySex);
	    editor.putInt(KEY_BABY_AGE_RANGE, babyAgeRange);
	    editor.commit();
	}

	private boolean loggedIn = false;
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	private boolean synced = false;
	
	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}
	
	public final static int STATE_LOGGED_OUT = 0;
	public final static int STATE_LOGGED_IN = 1;

	/**
	 * state and loggedIn are separate fields: a new instance has state STATE_LOGGED_IN while
	 * loggedIn is false.
	 */
	private int state = STATE_LOGGED_IN;
	
	public int getState() {
		return this.state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * The payload is built before posting because getPayload is what gets sent as the "json" form
	 * field to AppConstants.POST_URL. The call returns at once, and the outcome arrives later in
	 * LoginHandler.
	 */
	public static void login(Context context, String phone, String password) {
		LoginRequest request = new LoginRequest(context, phone, password);
		request.buildPayload();
		HttpHelper.postJson(AppConstants.POST_URL, request.getPayload(), new LoginHandler(request));				
	}

}
