package com.umeng.socialize.controller;

/**
 * Stand-in for the outside social service's request types.
 */
public enum RequestType {
	SOCIAL
}
