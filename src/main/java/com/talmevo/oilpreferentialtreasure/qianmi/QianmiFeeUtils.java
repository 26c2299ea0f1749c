/*
 * Builds request signatures for a gateway whose method names cover mobile recharge, traffic fines
 * and game top-ups. Each get…Sign helper fills a map with the shared access_token, appKey,
 * format=json, method and v=1.1 entries plus its own call fields. It then passes the map to sign
 * with the private secret. sign sorts the keys, joins secret, name-value pairs and secret, and
 * hashes the text with SHA-1; byte2hex turns the digest into 40 uppercase hex characters.
 */
package com.talmevo.oilpreferentialtreasure.qianmi;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QianmiFeeUtils {
	
	/**
	 * The gateway; the system property oil.server points it, with the app's server, at another host.
	 */
	public static final String QIANMI_URL = System.getProperty("oil.server", "http://gw.api.qianmi.com") + "/api?";
	
	/**
	 * These method names are passed as the method argument of the sign helpers and so become part
	 * of the signed text.
	 */
	public static final String PHONE_GET_ITEM_INFO = "qianmi.elife.recharge.mobile.getItemInfo";
	public static final String PHONE_CREATE_BILL = "qianmi.elife.recharge.mobile.createBill";

	public static final String ILLEGAL_ITEM_LIST = "qianmi.elife.trafficFine.item.list";
	public static final String ILLEGAL_CREATE_BILL = "qianmi.elife.trafficFineAuto.createBill";
	
	public static final String GAME_ITEM_LIST = "qianmi.elife.directRecharge.game.item.list";
	public static final String GAME_CREATE_BILL = "qianmi.elife.directRecharge.game.createBill";
	
	public static final String APP_KEY = "YOUR_QIANMI_APP_KEY";
	
	/**
	 * Used only as the secret that sign places before and after the parameter text.
	 */
	private static final String APP_SECRET = "YOUR_QIANMI_APP_SECRET";
	
	public static final String ACCESS_TOKEN = "YOUR_QIANMI_ACCESS_TOKEN";
	
	/** 
     * 计算字符串的SHA-1值，返回大写十六进制
     */  
    public static String sha1(String str) throws IOException {  
        return byte2hex(getSHA1Digest(str));  
    }  
  
    /**
     * Hashes the UTF-8 bytes of data. A missing SHA-1 algorithm is rethrown as IOException so
     * callers handle one checked type, and null data throws NullPointerException.
     */
    @SuppressLint("NewApi")
    private static byte[] getSHA1Digest(String data)throws IOException{  
        byte[] bytes = null;  
        try{  
            MessageDigest md = MessageDigest.getInstance("SHA-1");  
            // A fixed UTF-8 charset keeps the digest the same on every device, whatever its
            // default charset, for non-ASCII values such as Chinese text.
            bytes = md.digest(data.getBytes("utf-8"));  
        }catch(GeneralSecurityException gse){  
            throw new IOException(gse);  
        }  
        return bytes;  
    }  
  
    /**
     * Converts each byte to two uppercase hex digits, so a 20-byte SHA-1 digest gives 40
     * characters.
     */
    @SuppressLint("DefaultLocale")
	private static String byte2hex(byte[] bytes){  
        StringBuilder sign = new StringBuilder();  
        for(int i = 0; i < bytes.length; i ++){  
            // Masking with 0xFF drops sign extension: byte -1 becomes 255 and gives ff rather than
            // ffffffff.
            String hex = Integer.toHexString(bytes[i] & 0xFF);  
            // Single-digit values are zero-padded: byte 10 gives a, which becomes 0A, so every
            // byte takes exactly two characters.
            if(hex.length() == 1){  
                sign.append("0");  
            }  
            sign.append(hex.toUpperCase());  
        }  
        return sign.toString();  
    }  
    
    public static String sign(Map<String, String> param, String secret) throws IOException {
		// A null map returns null instead of throwing, and an empty map signs just the secret
		// written twice.
		if(param != null){
			StringBuilder sb = new StringBuilder();
			List<String> paramNames = new ArrayList<String>(param.size()); 
			paramNames.addAll(param.keySet());
			// Keys sort in case-sensitive String order, so access_token precedes appKey because c
			// comes before p. The HashMap's iteration order therefore never affects the result.
			Collections.sort(paramNames); 
			sb.append(secret);
			for(String paramName : paramNames) {
				// A null value is appended as the text null. Example: {b=2, a=1} with secret s
				// gives sa1b2s before hashing.
				sb.append(paramName).append(param.get(paramName));
			}
			sb.append(secret);
			
			return sha1(sb.toString());
		}
		
		return null;
	}
    
    public static String getItemInfoSign(String mobileNo, String rechargeAmount, String method) throws IOException {
    	// The digest covers exactly these seven entries, and the put order does not matter because
    	// sign sorts the keys.
    	Map<String, String> param = new HashMap<String, String>(); 
    	param.put("access_token", ACCESS_TOKEN);
    	param.put("appKey", APP_KEY);
    	param.put("format", "json");
    	param.put("method", method);
    	param.put("mobileNo", mobileNo);
    	param.put("rechargeAmount", rechargeAmount);
    	param.put("v", "1.1");
    	
    	return sign(param, APP_SECRET);
    }
    
    /**
     * Signs the same entries as getItemInfoSign plus itemId, eight in all.
     */
    public static String getCreateBillSign(String itemId, String mobileNo, String rechargeAmount, String method) throws IOException {
    	Map<String, String> param = new HashMap<String, String>(); 
    	param.put("access_token", ACCESS_TOKEN);
    	param.put("appKey", APP_KEY);
    	param.put("format", "json");
    	param.put("itemId", itemId);
    	param.put("method", method);
    	param.put("mobileNo", mobileNo);
    	param.put("rechargeAmount", rechargeAmount);
    	param.put("v", "1.1");
    	
    	return sign(param, APP_SECRET);
    }
    
    /**
     * Signs only the five shared entries, since this call takes no further fields.
     */
    public static String getIllegalListSign(String method) throws IOException {
    	Map<String, String> param = new HashMap<String, String>(); 
    	param.put("access_token", ACCESS_TOKEN);
    	param.put("appKey", APP_KEY);
    	param.put("format", "json");
    	param.put("method", method);
    	param.put("v", "1.1");
    	
    	return sign(param, APP_SECRET);
    }
    
    public static String getIllegalOrderSign(String method, String carNo, String carType, String delayFee, 
    		String engineId, String fineFee, String fineNo, String itemId, String proxyFee, String unique) throws IOException {
    	// Fourteen entries: the shared access_token, appKey, format, method and v, plus nine
    	// violation and payment fields from the arguments.
    	Map<String, String> param = new HashMap<String, String>(); 
    	param.put("access_token", ACCESS_TOKEN);
    	param.put("appKey", APP_KEY);
    	param.put("carNo", carNo);
    	param.put("carType", carType);
    	param.put("delayFee", delayFee);
    	param.put("engineId", engineId);
    	param.put("fineFee", fineFee);
    	param.put("fineNo", fineNo);
    	param.put("format", "json");
    	param.put("itemId", itemId);
    	param.put("method", method);
    	param.put("proxyFee", proxyFee);
    	param.put("unique", unique);
    	param.put("v", "1.1");
    	
    	return sign(param, APP_SECRET);
    }
    
    public static String getGameOrderSign(String method, String itemId, String rechargeAccount) throws IOException {
    	Map<String, String> param = new HashMap<String, String>(); 
    	param.put("access_token", ACCESS_TOKEN);
    	param.put("appKey", APP_KEY);
    	param.put("format", "json");
    	param.put("itemId", itemId);
    	// itemNum is fixed at 1, so every signed game order covers a single item.
    	param.put("itemNum", "1");
    	param.put("method", method);
    	param.put("rechargeAccount", rechargeAccount);
    	param.put("v", "1.1");
    	
    	return sign(param, APP_SECRET);
    }
}
