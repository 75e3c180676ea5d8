/*
 * Holds one request: the controller path segment, plus query parameters that are kept in insertion
 * order.
 */
package com.gartedor.dataloader;

import java.util.LinkedHashMap;

public class ServerDemand 
{
	public String mController;
	public LinkedHashMap<String, Object> mParams = new LinkedHashMap<String, Object>();
}
