/*
 * Gives AIR three named functions: create builds a NativeWebView from a cache-policy integer, and
 * loadURL and evaluateJavascript pass a string to that view. Each function reads only its first
 * argument. A failure is logged and never thrown back to AIR. All functions share one web view
 * field, so create must run first; before it, the other two fail with an exception that is only
 * logged. dispose releases the view.
 */
package com.elsarix.extension.nativewebview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.nativewebview.controller.NativeWebView;
import com.elsarix.extension.nativewebview.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeWebViewContext extends FREContext
{
	public static final String TAG = NativeWebViewContext.class.getSimpleName();


	private NativeWebView	_nativeWebView;


	/**
	 * What a function does with the one argument that AIR passes it.
	 */
	private interface Call
	{
		void run( FREObject arg ) throws Exception;
	}


	/**
	 * An FREFunction that runs call with the first argument and logs, not throws, its failure.
	 */
	private static FREFunction function( Call call )
	{
		return ( context, args ) -> {
			try
			{
				// args[0] is read without a length check, so a call with no arguments throws, and
				// that too is only logged.
				call.run( args[0] );
			}
			catch( Exception e )
			{
				FREUtils.handleException( e );
			}
			// Always null, because none of these functions returns a value to AIR.
			return null;
		};
	}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put( "create", function( arg -> {
			WebViewOptions options = new WebViewOptions();
			options.cachePolicy = arg.getAsInt();
			_nativeWebView = new NativeWebView( getActivity(), options );
		}));
		functions.put( "loadURL", function( arg -> _nativeWebView.loadURL( arg.getAsString() ) ) );
		functions.put( "evaluateJavascript", function( arg -> _nativeWebView.evaluateJavascript( arg.getAsString() ) ) );
		
		return functions;
	}


	@Override
	public void dispose()
	{
		FREUtils.log( TAG, "dispose()" );
		if ( _nativeWebView != null )
		{
			_nativeWebView.dispose();
			// Clearing the field makes a second dispose do nothing.
			_nativeWebView = null;
		}
	}
}
