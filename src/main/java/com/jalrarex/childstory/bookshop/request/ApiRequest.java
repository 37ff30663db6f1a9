/*
 * Builds the JSON requests the bookshop client sends to its server and reads the common part of
 * every reply. The constructor gathers app and device identifiers and seeds the shared json object
 * with fields every request carries. A subclass's buildPayload adds its own fields and turns json
 * into payload, which the caller reads with getPayload. The expected order is construct,
 * optionally addDisplayInfo, buildPayload, getPayload. parseResponse later reads the "head" block,
 * stores status and points, pushes server settings into the ChildStoryApplication singleton with
 * range checks, and then hands the whole reply to the subclass's parseBody.
 */
package com.jalrarex.childstory.bookshop.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {
	
	// Head Elements
	public static final String HEAD_KEY = "head";
	public static final String IS_SUCCESS_KEY = "isSuccess";
	public static final String FAILURE_STR_KEY = "failureStr";
	
	/**
	 * Values of resultCode. It stays STATUS_NOT_REQUESTED until parseResponse runs and then ends
	 * in exactly one of the other four.
	 */
	public static final int STATUS_NOT_REQUESTED = -1;
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_NO_RESPONSE = 2;
	public static final int STATUS_PARSE_ERROR = 3;
	
	// COMMAND_ID
	public static final int COMMAND_1 = 1;
	public static final int COMMAND_2 = 2;
	public static final int COMMAND_3 = 3;
	public static final int COMMAND_4 = 4;
	public static final int COMMAND_5 = 5;
	public static final int COMMAND_6 = 6;
	public static final int COMMAND_7 = 7;
	public static final int COMMAND_8 = 8;
	public static final int COMMAND_9 = 9;
	public static final int COMMAND_10 = 10;
	public static final int COMMAND_11 = 11;
	public static final int COMMAND_12 = 12;
	public static final int COMMAND_13 = 13;
	public static final int COMMAND_14 = 14;
	public static final int COMMAND_15 = 15;
	public static final int COMMAND_21 = 21;	
	
	private int commandId; // 命令编号
	private String version; // 客户端版本
	private String channel; // 安装包下载渠道
	private String product;
	private String imei;
	private String androidId;
	private String buildId;
	private String model;
	private String imsi;
	private String packageName;
	private String brand;
	private String release;
	private int sdkVersion = 0; // sdk版本
	private String fingerprint;
	private int width = 0, height = 0, density = 0;
	private String macAddress;
	private String ipAddress;
	private String board;
	private String user;
	private String manufacturer;
	private String networkInfo;
	private int phoneType = 0;
	private String phoneNumber;
	/**
	 * Copied from the reply head on every parse that gets that far, and zero before then.
	 */
	private int point;
	private int freePoint;
	/**
	 * Request body shared by the constructor, addDisplayInfo and the subclass's buildPayload. It
	 * is never cleared, so later puts with the same key overwrite earlier ones.
	 */
	protected JSONObject json;
	protected Context context;
	/**
	 * Null until buildPayload serializes json.
	 */
	protected String payload;
	protected int resultCode;
	protected String failureMessage;
	
	/**
	 * The order matters: loadDeviceInfo fills the fields, validateFields turns their nulls into
	 * "", and only then does addRequestFields put them. A null put into a JSONObject removes the
	 * key, so without validateFields those keys would be missing from the payload. version and
	 * channel bypass validateFields.
	 */
	public ApiRequest(int commandId , Context context) {
		this.context = context;
		this.resultCode = STATUS_NOT_REQUESTED;
		this.failureMessage = "";
		this.commandId = commandId;
		version = getAppVersion(context);
		channel = getChannel(context);
		packageName = context.getPackageName();
		loadDeviceInfo(context);
		validateFields();
		json = new JSONObject();
		addRequestFields();
	}

	/**
	 * Adds screen metrics and the device fields that the constructor leaves out. It only affects
	 * the payload if it is called before buildPayload. It needs an Activity for its WindowManager.
	 */
	public void addDisplayInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);

		// densityDpi is read by reflection, and any failure, such as the field not existing, is
		// swallowed, so density stays 0 and the request is still built.
		density = 0;
		try {
			Field field = dm.getClass().getField("densityDpi");
			if (field != null){
				density = field.getInt(dm);
			}
		} catch (Exception e) {
		}
		width = dm.widthPixels;
		height = dm.heightPixels;

		try {
			json.put("product", product);
			json.put("android_ID", androidId);
			json.put("build_ID", buildId);
			json.put("brand", brand);
			json.put("version_SDK", sdkVersion);
			json.put("width", width);
			json.put("height", height);
			json.put("density", density);
			
			json.put("mac_address", macAddress);
			json.put("ip_address", ipAddress);
			json.put("board", board);
			json.put("fingerprint", fingerprint);
			json.put("user", user);
			json.put("manufacturer", manufacturer);
			json.put("networkInfo", networkInfo);
			json.put("phoneType", phoneType);
			json.put("phoneNumber", phoneNumber);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Several TelephonyManager and Build values can be null. The constructor therefore always runs
	 * validateFields right after this method.
	 */
	private void loadDeviceInfo(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		product = android.os.Build.PRODUCT;
		imei = tm.getDeviceId();
		androidId = Secure.getString(context.getContentResolver(),  Secure.ANDROID_ID); 
		buildId = android.os.Build.ID;
		model = android.os.Build.MODEL;
		imsi = tm.getSubscriberId();
		brand = android.os.Build.BRAND;
		release = android.os.Build.VERSION.RELEASE;
		sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		macAddress = getMacAddress(context);
		ipAddress = getLocalIp();
		board = android.os.Build.BOARD;
		fingerprint = android.os.Build.FINGERPRINT;
		user = android.os.Build.USER;
		manufacturer = android.os.Build.MANUFACTURER;
		networkInfo = getCellInfo(context);
		phoneType = tm.getPhoneType();
		phoneNumber = tm.getLine1Number();
	}
	
	// Replace null device fields with empty strings
	private void validateFields(){
		if (product == null) product = "";
		if (imei == null) imei = "";
		if (model == null) model = "";
		if (androidId == null) androidId = "";
		if (buildId == null) buildId = "";
		if (imsi == null) imsi = "";
		if (brand == null) brand = "";
		if (release == null) release = "";
		if (macAddress == null) macAddress = "";
		if (ipAddress == null) ipAddress = "";
		if (board == null) board = "";
		if (fingerprint == null) fingerprint = "";
		if (user == null) user = "";
		if (manufacturer == null) manufacturer = "";
		if (networkInfo == null) networkInfo = "";
		if (phoneNumber == null) phoneNumber = "";
	}
	
	// Add request fields shared by all request
	private void addRequestFields(){
		try {
			json.put("command_id", commandId);
			json.put("version", version);
			json.put("channel", channel);
			
			json.put("model", model);
			json.put("release", release);
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("packageName", packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Build the JSON payload string
	public abstract void buildPayload();

	// Parse response body
	protected abstract void parseBody(String response) throws Exception;
	
	// Get Client App Version
	private String getAppVersion(Context context){
		// "0" is returned only when the package lookup fails. A present but null versionName comes
		// back as null.
		String version = "0";
        try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	// Get Umeng Channel
	private String getChannel(Context context) {
		// "UnKonow" is returned when the lookup throws, for example when metaData is null. If the
		// key is missing, get returns null and String.valueOf turns it into the text "null".
		String channel = "UnKonow";
		try {
			 ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		     channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return channel;
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6. Returns "" if none is found or the enumeration throws.
	 */
	private String getLocalIp(){
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private String getMacAddress(Context context) {
		// This default survives only if an exception is thrown. A null result from WifiInfo passes
		// through and is turned into "" by validateFields.
		String macAddress = "无";
		
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			macAddress = wi.getMacAddress();
		} catch (Exception e) {
		}
		
		return macAddress;
	}
	
	
	@SuppressWarnings("deprecation")
	private String getCellInfo(Context context) {
		String text = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = tm.getCellLocation();
			
			text += "operator=" + tm.getNetworkOperator();
			text += ",operatorName=" + tm.getNetworkOperatorName();
			
			if ((tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)){
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				text += ",type=GSM";
				text += ",cid=" + gsmCellLocation.getCid();
				text += ",lac=" + gsmCellLocation.getLac();
			} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					text += ",type=CDMA";
					text += ",baseStationId=" + cdmaCellLocation.getBaseStationId();
					text += ",baseStationLatitude=" + cdmaCellLocation.getBaseStationLatitude();
					text += ",baseStationLongitude=" + cdmaCellLocation.getBaseStationLongitude();
					text += ",networkId=" + cdmaCellLocation.getNetworkId();
					text += ",systemId=" + cdmaCellLocation.getSystemId();
			}
			// Braces are added only after every field has been read, so a brace-free result means
			// the read stopped early.
			text = "{" + text + "}";
			
		} catch (Exception e){
			
		}
		return text;
	}
	
	// Get JSON Payload
	public String getPayload() {
		return payload;
	}

	/**
	 * An empty or null reply gives STATUS_NO_RESPONSE. Otherwise every head key read below must
	 * exist. A missing one throws, which ends in STATUS_PARSE_ERROR even if resultCode was already
	 * set to success or failure. Settings applied before the throw stay applied.
	 */
	public void parseResponse(String response) {
		if (response == null || response.equals("")) {
			resultCode = STATUS_NO_RESPONSE;
			failureMessage = "服务器未返回JSON对象!";
		} else {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject head = json.getJSONObject(ApiRequest.HEAD_KEY);
				boolean isSuccess = head.getBoolean(ApiRequest.IS_SUCCESS_KEY);
				if (isSuccess) {
					resultCode = STATUS_SUCCESS;
				} else {
					resultCode = STATUS_FAILED;
				}
				failureMessage = head.getString(ApiRequest.FAILURE_STR_KEY);
				point = head.getInt("Point");
				freePoint = head.getInt("Freepoint");
				ChildStoryApplication.getInstance().setPoints(point);
				ChildStoryApplication.getInstance().setFontSize(head.getInt("AdB"));
				ChildStoryApplication.getInstance().setLineSpacing(head.getInt("AdI"));
				// A Page of 0 or less falls back to a limit of 5.
				if (head.getInt("Page") > 0)
					ChildStoryApplication.getInstance().setPageLimit(head.getInt("Page"));
				else
					ChildStoryApplication.getInstance().setPageLimit(5);
				ChildStoryApplication.getInstance().setIntroShown(head.getBoolean("AdYM"));
				// Only values 11 to 199 are accepted, both ends included. For example, Ts=10 or
				// Ts=200 gives the default 50.
				if (head.getInt("Ts") > 10 && head.getInt("Ts") < 200)
					ChildStoryApplication.getInstance().setCacheDelay(head.getInt("Ts"));
				else
					ChildStoryApplication.getInstance().setCacheDelay(50);
				ChildStoryApplication.getInstance().setSoundEnabled(head.getBoolean("AdYMS"));
				// Only values 101 to 6999 are accepted. For example, AdVT=100 gives the default
				// 2000.
				if (head.getInt("AdVT") > 100 && head.getInt("AdVT") < 7000)
					ChildStoryApplication.getInstance().setRequestTimeout(head.getInt("AdVT"));
				else
					ChildStoryApplication.getInstance().setRequestTimeout(2000);
				
				// parseBody runs even when isSuccess is false, so subclasses must cope with
				// failure replies. Any exception from it also ends in STATUS_PARSE_ERROR.
				parseBody(response);
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = STATUS_PARSE_ERROR;
				failureMessage = "JSON解析失败";
			}
		}

	}
	
	/**
	 * Cuts out the offset characters that start at index offset and Base64-decodes the rest. For
	 * example, "abcdefgh" with offset 2 becomes "ab"+"efgh". An offset of 0 decodes the whole
	 * string. Any failure, such as an offset past the end or bad Base64, returns "".
	 */
	protected String decodeUrl(String url, int offset) {
		String decoded = "";
		try {
			String encoded = url.substring(0, offset) + url.substring(offset * 2);
			byte[] bytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
			decoded = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decoded;		
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getFailureMessage() {
		return failureMessage;
	}
	
	public int getPoint() {
		return point;
	}
	
	public int getFreePoint() {
		return freePoint;
	}
}
