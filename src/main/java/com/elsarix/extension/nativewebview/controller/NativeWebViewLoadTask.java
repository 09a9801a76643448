/*
 * Background task that downloads an http or https page as text and follows one redirect by hand.
 * Unless it is flagged to stop or cancelled, it hands the source, the final URL and the response
 * status to the owning NativeWebView on the UI thread. Each connection comes from setupConnection,
 * which sends a Cache-Control header derived from the web view's cache policy. Any other scheme or
 * any failure yields an empty string.
 */
package com.elsarix.extension.nativewebview.controller;

import android.os.AsyncTask;

import com.elsarix.extension.nativewebview.WebViewOptions;
import com.elsarix.extension.nativewebview.util.FREUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeWebViewLoadTask extends AsyncTask <String, Integer, String>
{

	public static final String TAG = NativeWebViewLoadTask.class.getSimpleName();
	
	
	public boolean interupt					= false;
	
	
	private NativeWebView 	_webView;
	private	int				_statusCode;
	private String			_url;
	
	
	public NativeWebViewLoadTask( NativeWebView webView )
	{
		_webView = webView;
	}
	
	
	@Override
	protected String doInBackground(String... params)
	{
		FREUtils.log( TAG, "doInBackground( %s )", params[0] );
		String htmlSource = "";
		
		try
		{
			// A string shorter than four characters makes substring throw, and the outer catch
			// then returns an empty string.
			_url = params[0];
			
			// is a network URL
			if (_url.substring(0, 4).equals("http")) 
			{
				HttpURLConnection c = setupConnection( _url );
				
				c.connect();
				_statusCode = c.getResponseCode();
				
				if (_statusCode == HttpURLConnection.HTTP_MOVED_TEMP || _statusCode == HttpURLConnection.HTTP_MOVED_PERM || _statusCode == HttpURLConnection.HTTP_SEE_OTHER)
				{
					// Only one redirect is followed here. The status kept is that of the first
					// response, e.g. 302 even when the redirected page returns 200.
					_url = c.getHeaderField("Location");
					c.disconnect();
					c = setupConnection( _url );
				}
				
				StringBuffer sb = new StringBuffer();
				InputStream in;
				try 
				{
					in = new BufferedInputStream(c.getInputStream());
					BufferedReader br = new BufferedReader( new InputStreamReader (in) );
					
					String inputLine = "";
					while( (inputLine = br.readLine()) != null )
					{
						sb.append(inputLine).append("\n");
					}
					
					htmlSource = sb.toString();
					
					// getURL reflects any redirects followed automatically while reading, so the
					// base URL matches the page actually fetched.
					_url = c.getURL().toString();
				}
				catch( Exception e )
				{
					FREUtils.handleException( e );
				} 
				finally 
				{
					c.disconnect();
				}
				
				
			}
		}
		catch( Exception e )
		{
			FREUtils.handleException( e );
		}

		
		return htmlSource;
	}


	@Override
	protected void onPostExecute(String htmlSource) 
	{
		if ( interupt || isCancelled() ) return;
		_webView.loadDataWithBaseURL( _url, htmlSource, _statusCode );
	}
	
	
	
	private HttpURLConnection setupConnection( String url ) throws Exception
	{
		String cacheControl 		= WebViewOptions.cacheControlString( _webView.getOptions().cachePolicy );
		FREUtils.log( TAG, "cacheControl=%s", cacheControl );
		
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(true);
		c.setUseCaches(true);
		c.setDefaultUseCaches(true);
		c.setRequestProperty("Cache-Control", cacheControl);
		
		return c;
	}
		
}
