/*
 * Enumerates the stages of loading book data, including a network-failure outcome.
 */
package com.gartedor.util;

public enum BookDataLoadState {
	UNLOAD,LOADING_FROM_LOCAL,LOADING, LOADED ,NETWORK_ERROR
}
