/*
 * AIR's entry point. Each createContext call ignores contextType, builds a new
 * NativeWebViewContext and stores it in FREUtils.context. That static field is the single context
 * through which NativeWebView sends its status events, so the latest context created receives
 * them.
 */
package com.elsarix.extension.nativewebview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.nativewebview.util.FREUtils;

/**
 * The extension's start, which AIR calls.
 */
public class NativeWebViewExtension implements FREExtension
{
	public static final String TAG = NativeWebViewExtension.class.getSimpleName();


	@Override
	public void initialize()
	{
		FREUtils.log( TAG, "initialize()" );
	}


	@Override
	public FREContext createContext( String contextType )
	{
		FREUtils.context = new NativeWebViewContext();
		return FREUtils.context;
	}


	@Override
	public void dispose()
	{
		FREUtils.log( TAG, "dispose()" );
	}
}
