/*
 * Builds a GET URL from a ServerDemand: the base address, then "/" plus the controller, then the
 * parameters as a query string in insertion order. It runs the request with Spring's RestTemplate.
 * The one-argument makeServerCalll returns the raw response body. The two-argument one takes its
 * own base URL, unwraps the Data field of a return envelope and returns a list of courses. Both
 * return null when offline or on any exception, and the loaders treat that as failure.
 */
package com.gartedor.dataloader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartedor.jsonmodel.JsonApplyCourse;
import com.gartedor.jsonmodel.JsonApplyReturnModel;
import com.gartedor.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ServerCall 
{
	/**
	 * The one-argument call appends to this field in place, so a second call on the same instance
	 * builds on the first URL, giving base/Book?BookId=3/Book?BookId=3.
	 */
	String URL = "http://api.example"; 
	ServerDemand mDemand;
	
	/**
	 * With no demand set, either call hits a NullPointerException on mDemand inside its try and
	 * returns null.
	 */
	public ServerCall() { }
	
	public ServerCall(ServerDemand demand)
	{
		mDemand = demand;
	}

	public String makeServerCalll(Context context)
	{
		String strJsonToReturn = null;
		
		if( !Utils.isHaveInternet(context) ) return strJsonToReturn;
		
		try 
		{
			// For controller "Book" and params {BookId=5, Page=2} this gives
			// base/Book?BookId=5&Page=2; values go in through string concatenation without URL
			// encoding.
			URL += "/"+mDemand.mController;
			if( mDemand.mParams != null && mDemand.mParams.size() != 0 )
			{
				URL += "?";
				Iterator<String> iterator = mDemand.mParams.keySet().iterator();
				while (iterator.hasNext()) 
				{
					String key = iterator.next();
					URL += key;
					URL += "=" + mDemand.mParams.get(key) +"&";
				}
				// Cuts off the trailing "&". The non-empty check above guarantees at least one is
				// present.
				URL = URL.substring(0,URL.lastIndexOf("&"));
			}
		
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			headers.set("ClientType", "android");
			headers.set("ClientVer", "1.0");
			headers.setAcceptEncoding(ContentCodingType.GZIP);
			headers.set("Accept-Charset","utf-8");
			// Every request carries these fixed client headers; the server may rely on ClientType
			// to tell this caller apart.
			headers.setUserAgent("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/17.0.963.56 Safari/535.11");
		
			HttpEntity<String> requestEntity = new HttpEntity<String>(headers);
			RestTemplate restTemplate = new RestTemplate();
		
			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			messageConverters.add(new GsonHttpMessageConverter());
			restTemplate.setMessageConverters(messageConverters);
		
			// RestTemplate's default error handler throws on 4xx and 5xx replies, so those end in
			// the catch and return null instead of a body.
			ResponseEntity<String> result = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, String.class);

			if( result == null ) return strJsonToReturn;
			strJsonToReturn = result.getBody();
		} catch(Exception e )
		{
			e.printStackTrace();
		}
		
		return strJsonToReturn;
	}
	
	
	/**
	 * The URL parameter shadows the field, so this call leaves the field as it was; the caller
	 * supplies the base.
	 */
	public List<JsonApplyCourse> makeServerCalll(Context context,String URL)
	{
		List<JsonApplyCourse> courses = null;
		
		if( !Utils.isHaveInternet(context) ) return courses;
		
		try 
		{
			
			URL += "/"+mDemand.mController;
			if( mDemand.mParams != null && mDemand.mParams.size() != 0 )
			{
				URL += "?";
				Iterator<String> iterator = mDemand.mParams.keySet().iterator();
				while (iterator.hasNext()) 
				{
					String key = iterator.next();
					URL += key;
					URL += "=" + mDemand.mParams.get(key) +"&";
				}
				URL = URL.substring(0,URL.lastIndexOf("&"));
			}
		
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
			headers.set("ClientType", "AndroidEng");
			headers.set("ClientVer", "1.0");
			headers.setAcceptEncoding(ContentCodingType.GZIP);
			headers.set("Accept-Charset","utf-8");
			headers.setUserAgent("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/17.0.963.56 Safari/535.11");
		
			HttpEntity<String> requestEntity = new HttpEntity<String>(headers);
			RestTemplate restTemplate = new RestTemplate();
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
		
			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			messageConverters.add(new FormHttpMessageConverter());
			// The body is read as plain text by the String converter, and Gson parses it
			// afterward.
			messageConverters.add(new StringHttpMessageConverter());
			restTemplate.setMessageConverters(messageConverters);
		
			ResponseEntity<String> result = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, String.class);
			if( result == null ) return courses;
			
			JsonApplyReturnModel returnModel = gson.fromJson(result.getBody(), JsonApplyReturnModel.class);
			
			// Data is written back to JSON and parsed again as a course array, which turns
			// whatever generic form Gson gave it into typed JsonApplyCourse objects.
			String strDataJson = gson.toJson(returnModel.Data);
			
			JsonApplyCourse[] arrCourses = gson.fromJson(strDataJson, JsonApplyCourse[].class);
			// A fixed-size list backed by the array, so callers cannot add to or remove from it.
			courses = Arrays.asList(arrCourses);
		} catch(Exception e )
		{
			e.printStackTrace();
		}
				
		return courses;
	}
}
