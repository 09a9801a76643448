package com.elsarix.extension.nativewebview;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.nativewebview.controller.NativeWebView;
import com.elsarix.extension.nativewebview.util.FREUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeWebViewContext extends FREContext
{
	public static final String TAG = NativeWebViewContext.class.getSimpleName();


	private NativeWebView	_nativeWebView;


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put( "create", ( context, args ) -> {
			try
			{
				WebViewOptions options = new WebViewOptions();
				options.cachePolicy = args[0].getAsInt();
				_nativeWebView = new NativeWebView( getActivity(), options );
			}
			catch( Exception e )
			{
				FREUtils.handleException( e );
			}
			return null;
		});
		
		functions.put( "loadURL", ( context, args ) -> {
			try
			{
				_nativeWebView.loadURL( args[0].getAsString() );
			}
			catch( Exception e )
			{
				FREUtils.handleException( e );
			}
			return null;
		});
		
		functions.put( "evaluateJavascript", ( context, args ) -> {
			try
			{
				_nativeWebView.evaluateJavascript( args[0].getAsString() );
			}
			catch( Exception e )
			{
				FREUtils.handleException( e );
			}
			return null;
		});
		
		return functions;
	}


	@Override
	public void dispose()
	{
		FREUtils.log( TAG, "dispose()" );
		if ( _nativeWebView != null )
		{
			_nativeWebView.dispose();
			_nativeWebView = null;
		}
	}
}
