/*
 * Background task that reads a local file named by a file URL into a string. Unless it is flagged
 * to stop or cancelled, it then passes the text back on the UI thread to the owning NativeWebView,
 * with the URL as base. A non-file URL or any failure yields an empty string.
 */
package com.elsarix.extension.nativewebview.controller;

import android.os.AsyncTask;

import com.elsarix.extension.nativewebview.util.FREUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.net.URLDecoder;

public class NativeWebViewFileLoadTask extends AsyncTask <String, Integer, String>
{
	public static final String TAG = NativeWebViewFileLoadTask.class.getSimpleName();
	
	
	public boolean interupt					= false;
	
	
	private NativeWebView 	_webView;
	private	int				_statusCode;
	private String			_url;
	
	
	public NativeWebViewFileLoadTask( NativeWebView webView )
	{
		_webView = webView;
	}
	
	
	private URL getURLFromPath( String path )
	{
		URL url = null;
		try
		{
			new URL(URLDecoder.decode(path, "UTF-8"));
		}
		catch( Exception e )
		{
			FREUtils.handleException( e );
		}
		
		try
		{
			// The URL is built from the undecoded path; a malformed path reports the exception and
			// returns null.
			url = new URL( path );
		}
		catch( Exception e )
		{
			FREUtils.handleException( e );
		}
		
		return url;
	}
	
	
	@Override
	protected String doInBackground(String... params)
	{
		FREUtils.log( TAG, "doInBackground( %s )", params[0] );
		
		try
		{
			String path = "";
			
			URL url = getURLFromPath( params[0] );
			if ( url == null )
			{
				return "";
			}
			_url = url.toString();			
			
			if ( url.getProtocol().equals( "file" ) )
			{
				// Percent escapes are decoded so the file system sees real characters, e.g. %20
				// becomes a space.
				path = URLDecoder.decode(url.getPath(), "UTF-8");
				FREUtils.log( TAG, "loading file: %s", path );
	
				BufferedReader br = new BufferedReader( new FileReader( path ) );
				StringBuilder content = new StringBuilder( 1024 );
				String s = "";
				
				while ( (s = br.readLine()) != null )
				{
					// Each line is rejoined with a newline, so the result ends in one even if the
					// file did not.
					content.append(s).append("\n");
				}
				
				br.close();
				
				return content.toString();
			}
		}
		catch( Exception e )
		{
			FREUtils.handleException( e );
		}

		
		return "";
	}


	@Override
	protected void onPostExecute(String htmlSource) 
	{
		if ( interupt || isCancelled() ) return;
		
		_webView.loadDataWithBaseURL( _url, htmlSource, _statusCode );
	}
	
	

}
