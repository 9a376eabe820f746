/*
 * Fetches web content with Apache HttpClient and returns it as a string, a JSONObject or an
 * XmlPullParser. GET requests go straight to the URL. POST requests first run doAuthentication on
 * the same fresh client, which scrapes ASP.NET hidden fields and a cookie from the index page and
 * posts them back. Network errors are logged and give a null body rather than an exception.
 */
package com.miletor.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RestClient {
	
	private String convertInputStreamToString(InputStream is) {
		// Reads line by line through a 16,000-character buffer and appends a newline after each
		// line; on an IOException the text read so far is returned.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16 * 1000);
		StringBuilder sb = new StringBuilder();

		String temp = null;
		try {
			while ((temp = reader.readLine()) != null) {
				sb.append(temp).append("\n");
			}
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} 
		return sb.toString();
	}
	
	protected String getWebContentByPost(String url, Map<String,String> valuePairs) {
		// Copies each map entry into a form pair; a capacity of 2 is only a starting size and
		// grows for larger maps.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		for (Map.Entry<String, String> valuePair : valuePairs.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(valuePair.getKey(), valuePair.getValue()));
		}
		
		// A new client on each call means its connections and cookie store are shared only by the
		// authentication step and this post.
		HttpClient webClient = new DefaultHttpClient();
		HttpPost webPost = new HttpPost(url);
		
		String content = null;
		
		try {
			
			// Must run before the search post and on this same client.
			doAuthentication(webClient);

	        // Form fields are URL-encoded as UTF-8.
	        webPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	        webPost.addHeader("Referer", "http://hketransport.gov.hk/routesearch.aspx");
            
	        HttpResponse response = webClient.execute(webPost);
	        HttpEntity entity = response.getEntity();
			
	        // With no entity, content stays null and null is returned.
	        if (entity != null) {
	        	InputStream instream = entity.getContent();
	        	content = convertInputStreamToString(instream);
				Log.i(this.getClass().getName(),content);
			}
		} catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} 
		return content;
	}

	/**
	 * Does a GET of the index page and pulls __VIEWSTATE and __EVENTVALIDATION from its raw HTML.
	 * It then posts them back with __EVENTTARGET ctl04 and the first cookie. Nothing is posted if
	 * the page has no body or sets no cookie, and IO errors reach the caller.
	 */
	private void doAuthentication(HttpClient webClient)
			throws ClientProtocolException, IOException {

		HttpGet webIndexGet = new HttpGet("http://hketransport.gov.hk/index.aspx");
		HttpPost webLoginPost = new HttpPost("http://hketransport.gov.hk/index.aspx");
		
		 HttpResponse indexResponse = webClient.execute(webIndexGet);
	        HttpEntity indexEntity = indexResponse.getEntity();
	        
	        if ( indexEntity != null ) {
	        	
	        	InputStream indexInstream = indexEntity.getContent();
	        	
	        	String indexPageString = 
	        		convertInputStreamToString(indexInstream);
	        	
	        	// substringBetween needs this exact attribute order and tag ending; otherwise it
	        	// returns null, and the field is sent with a null value.
	        	String viewState = 
	        		StringUtils.substringBetween(indexPageString, 
	        				"<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"", "\" />");
	        	String eventValidation = 
	        		StringUtils.substringBetween(indexPageString, 
	        				"<input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"", "\" />");
	        	
	        	//get session obj
	        	Header[] cookieHeaders = indexResponse.getHeaders("Set-Cookie");
	        	if ( cookieHeaders != null && cookieHeaders.length != 0 ) {
	        		
	        		// The whole first Set-Cookie value, attributes included, is sent back as the
	        		// Cookie header.
	        		String sessionKey = cookieHeaders[0].getValue();
	        		
	        		List<NameValuePair> loginNameValuePairs = new ArrayList<NameValuePair>();
	                loginNameValuePairs.add(new BasicNameValuePair("__VIEWSTATE", viewState));
	                loginNameValuePairs.add(new BasicNameValuePair("__EVENTVALIDATION", eventValidation));
	                loginNameValuePairs.add(new BasicNameValuePair("__EVENTTARGET", "ctl04"));
	                
	                // Unlike the search post, this entity uses the library's default charset.
	                webLoginPost.setEntity(new UrlEncodedFormEntity(loginNameValuePairs));
	        		webLoginPost.addHeader("Referer", "http://hketransport.gov.hk/index.aspx");
	        		webLoginPost.addHeader("Cookie", sessionKey);
	        		
	        		HttpResponse webLoginResponse = webClient.execute(webLoginPost);
	        		HttpEntity webLoginEntity = webLoginResponse.getEntity();
	        		// Releases the connection so that the search can be sent on this client.
	        		EntityUtils.consume(webLoginEntity);
	        		
	        	}
	        }
	}
	
	/**
	 * Plain GET with a fresh client and no authentication; an error or a response with no body
	 * gives null.
	 */
	protected String getWebContent(String url) {
		HttpClient webClient = new DefaultHttpClient();
		HttpGet webGet = new HttpGet(url);
		
		String content = null;
		
		try {
			HttpResponse response = webClient.execute(webGet);
	        HttpEntity entity = response.getEntity();
	        if (entity != null) {
	        	InputStream instream = entity.getContent();
	        	content = convertInputStreamToString(instream);
				Log.i(this.getClass().getName(),content);
			}
		} catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage(), e);
		} 
		return content;
	}
	
	public JSONObject getRemoteJSON(String url) 
		throws JSONException {
		String returnContent = getWebContent(url);
		
		JSONObject json = null;
		try {
			// Any parse failure, including a null body, is caught and replaced by an empty
			// JSONObject.
			json = new JSONObject(returnContent);
		} catch (Exception e) {
			json = new JSONObject();
		}
		
		return json;
	}
	
	public XmlPullParser getRemoteXmlPullParser(String url) throws Exception {
		
		// Prepends an XML declaration; a StringReader is passed, so the parser reads characters
		// that are already decoded.
		String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		String returnContent = xmlHeader + getWebContent(url);
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput( new StringReader ( returnContent ) );
	    
	    // The parser is returned at START_DOCUMENT, and the caller advances it.
	    return xpp;
	}
	
	public XmlPullParser getRemoteXmlPullParserByPost(String url,Map<String,String> valuePairs) throws Exception {
		
		String xmlHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
		// Same as getRemoteXmlPullParser, but the body comes from the authenticated form post.
		String returnContent = xmlHeader + getWebContentByPost(url,valuePairs);
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput( new StringReader ( returnContent ) );
	    
	    return xpp;
	}
	
}
