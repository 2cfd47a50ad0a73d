/*
 * Reads typed values from a JSONObject without failing on a null object, a missing key or a JSON
 * null, falling back to null, false, 0 or a supplied default. String fields can also be
 * HTML-unescaped and URL-decoded, and small helpers URL-encode text or check that a string has
 * content, is all digits or is a decimal.
 */
package com.android.quickrun.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String validStringIsNull(JSONObject json,String s) throws JSONException {
		String temp = null;
		if(json!=null&&!json.isNull(s)){
			temp = json.getString(s);
			if(temp!=null&&!temp.contains("http://")){
				temp = decodeURL(temp);
			}
		}
		return temp;
	}
	public static String decodeURL(String str){
		String dis="";
		try {
			// HTML is unescaped twice, so double-escaped text such as &amp;lt; becomes "<", and
			// fromHtml also drops any tags.
			str = Html.fromHtml(Html.fromHtml(str).toString()).toString();
			// Every "%" is first replaced by its own escape "%25", so the decode turns it back
			// into a literal "%" instead of reading an escape: "50%" stays "50%". In effect, only
			// "+" becomes a space.
			String r = URLEncoder.encode("%");
			dis = URLDecoder.decode(str.replaceAll("%", r), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dis;
	}
	public static String decode(String str){
		String dis="";
		try {
			dis = URLDecoder.decode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dis;
	}
	public static String encode(String str) {
		if (str != null) {
			try {
				str = URLEncoder.encode(str,"utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}

	public static String validStringIsNullNoDecode(JSONObject json,String s) throws JSONException {
		String temp = null;
		if(json!=null&&!json.isNull(s)){
			temp = json.getString(s);
		}
		return temp;
	}
	public static boolean validBooleanIsNull(JSONObject json,String s) {
		boolean temp = false;
		if(json!=null&&!json.isNull(s)){
			try {
				temp = json.getBoolean(s);
			} catch (JSONException e) {
			}
		}
		return temp;
	}
	public static double validDoubleIsNull(JSONObject json,String s){
		double  temp=0.0;
		if(json!=null&&!json.isNull(s)){
			try {
				temp=json.getDouble(s);
			} catch (JSONException e) {
			}
		}
		return temp;
	}
	public static int validIntIsNull(JSONObject json,String s){
		int temp=0;
		if(json!=null&&!json.isNull(s)){
			try {
				temp=json.getInt(s);
			} catch (JSONException e) {
			}
		}
		return temp;
	}

	/**
	 * Same as validIntIsNull, but returns def when the object is null or the key is missing, null
	 * or not an int.
	 */
	public static int validIntIsNull(JSONObject json,String s,int def){
		int temp=def;
		if(json!=null&&!json.isNull(s)){
			try {
				temp=json.getInt(s);
			} catch (JSONException e) {
			}
		}
		return temp;
	}

	public static boolean checkStringIsNull(String str) {
		// True only for a non-null string that is not blank after trimming and is not exactly
		// "null".
		if (str != null && !"".equals(str.trim()) && !"null".equals(str)) {
			return true;
		}
		return false;
	}
	public static boolean validNum(String s) {
		Pattern pattern = Pattern.compile("[0-9]*");
		// The * lets "" match, and s+"" turns a null into "null", which does not match.
		Matcher match=pattern.matcher(s+"");
		return match.matches();
	}
	public static boolean validDouble(String s) {
		// Needs digits on both sides of a single dot: "3.14" matches, while "3", ".5" and "3." do
		// not.
		Pattern pattern = Pattern.compile("\\d+\\.\\d+");
		Matcher match=pattern.matcher(s+"");
		return match.matches();
	}
}
