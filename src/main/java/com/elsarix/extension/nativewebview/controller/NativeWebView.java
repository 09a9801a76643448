/*
 * loadURL picks a task by scheme and hands it this object, whose getOptions and
 * loadDataWithBaseURL are public. loadDataWithBaseURL shows given HTML and reports its status code
 * as a complete event. Each new load first flags the earlier tasks. All events go through
 * FREUtils.context, so the extension must have created its context before any call.
 */
package com.elsarix.extension.nativewebview.controller;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.elsarix.extension.nativewebview.WebViewOptions;
import com.elsarix.extension.nativewebview.util.FREUtils;

/**
 * Shows a CustomWebView over the AIR window and loads pages into it, telling AIR of each load
 * and script result by status events.
 */
public class NativeWebView
{
	public static final String TAG = NativeWebView.class.getSimpleName();


	private WebViewOptions				_options;
	private CustomWebView				_webView;
	private NativeWebViewLoadTask		_loadTask		= null;
	private NativeWebViewFileLoadTask	_fileLoadTask	= null;


	public NativeWebView( Activity activity, WebViewOptions options )
	{
		FREUtils.log( TAG, "NativeWebView( %d )", options.cachePolicy );
		_options = options;
		_webView = new CustomWebView( activity );
		// The view is added to the content view after the AIR window, fills the screen and is
		// drawn on top; this is why the tests find it as child 1.
		activity.addContentView( _webView, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
	}


	public WebViewOptions getOptions()
	{
		return _options;
	}


	public void loadURL( String url )
	{
		FREUtils.log( TAG, "loadURL( %s )", url );
		interruptLoad();
		
		// The prefix check is case-sensitive, so only a lowercase file: picks the file task, and
		// "FILE:/x" goes to the network task.
		if ( url.startsWith( "file:" ) )
		{
			_fileLoadTask = new NativeWebViewFileLoadTask( this );
			_fileLoadTask.execute( url );
		}
		else
		{
			_loadTask = new NativeWebViewLoadTask( this );
			_loadTask.execute( url );
		}
	}


	public void loadDataWithBaseURL( String baseUrl, String data, int statusCode )
	{
		_webView.loadDataWithBaseURL( baseUrl, data, "text/html", "UTF-8", null );
		// Sends ("complete", "200") for a 200 page right after the load call returns, not when the
		// page has finished rendering.
		FREUtils.context.dispatchStatusEventAsync( "complete", String.valueOf( statusCode ) );
	}


	public void evaluateJavascript( String script )
	{
		// Android hands the callback the result as JSON text, so a string result such as Hello
		// arrives as "\"Hello\"" in the javascript event.
		_webView.evaluateJavascript( script, result -> FREUtils.context.dispatchStatusEventAsync( "javascript", result ) );
	}


	public void dispose()
	{
		// Running loads are flagged before the view is detached. Detaching needs a parent, which
		// the context's nulling of its field guarantees by running this only once per view.
		interruptLoad();
		((ViewGroup) _webView.getParent()).removeView( _webView );
	}


	/**
	 * Keeps the result of an earlier load that is still running from reaching the web view.
	 */
	private void interruptLoad()
	{
		// Only sets each task's interupt flag; neither task is cancelled and neither field is
		// cleared.
		if ( _loadTask != null ) _loadTask.interupt = true;
		if ( _fileLoadTask != null ) _fileLoadTask.interupt = true;
	}
}
