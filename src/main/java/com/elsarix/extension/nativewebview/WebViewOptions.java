/*
 * Holds the cache policy chosen when the web view is created and maps it to a Cache-Control
 * request header value.
 */
package com.elsarix.extension.nativewebview;

public class WebViewOptions
{
	public static final int CACHE_POLICY_DEFAULT				= 0;
	public static final int CACHE_POLICY_NO_CACHE				= 1;
	public static final int CACHE_POLICY_CACHE_ELSE_NETWORK		= 2;
	public static final int CACHE_POLICY_CACHE_ONLY				= 3;


	public int cachePolicy						= CACHE_POLICY_DEFAULT;


	/**
	 * The Cache-Control header that each request of a web view with this cache policy sends.
	 */
	public static String cacheControlString( int cachePolicy )
	{
		// Any value outside 1 to 3, including 0 and negatives, falls to the default, so 7 gives
		// max-age=0.
		switch (cachePolicy)
		{
			case CACHE_POLICY_NO_CACHE:				return "no-cache";
			case CACHE_POLICY_CACHE_ELSE_NETWORK:	return "max-stale";
			case CACHE_POLICY_CACHE_ONLY:			return "only-if-cached";
			default:								return "max-age=0";
		}
	}
}
