/*
 * WebView subclass that gives the AIR window surface view, fetched once at construction, first
 * chance at key presses. It logs the coordinates of touch-up events and runs JavaScript evaluation
 * only from KitKat onward.
 */
package com.elsarix.extension.nativewebview.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.elsarix.extension.nativewebview.util.FREUtils;

public class CustomWebView extends WebView
{
	public static final String TAG = CustomWebView.class.getSimpleName();

	
	private View _airWindowView			= null;
	

	public CustomWebView( Context context )
	{
		super(context);
		FREUtils.log( TAG, "CustomWebView()" );
		
		// Looked up once; if it is null, onKeyDown falls straight through to the WebView's own
		// handling.
		_airWindowView = FREUtils.getAIRWindowSurfaceView();
	}

	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_UP:
				
				FREUtils.log( TAG, "onTouchEvent( %d, %f, %f )", event.getAction(), event.getX(), event.getY() );
				break;
				
		}
		
		// Logging never consumes the event; every action still reaches the WebView's own handling.
		return super.onTouchEvent(event);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Allow the AIR window surface view to handle key
		// events before the webview.
		boolean handledByAIR = false;
		boolean handledByWebView = false;
		
		if ( _airWindowView != null )
		{
			handledByAIR = _airWindowView.onKeyDown( keyCode, event );
		}
		
		// The WebView sees the key only when the AIR view declined it, so one key press is never
		// handled by both.
		if ( !handledByAIR )
		{
			handledByWebView = super.onKeyDown( keyCode, event );	
		}
		
		return (handledByAIR || handledByWebView);
		
	}

	
	@SuppressLint("NewApi")
	@Override
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback)
	{
		
		// Below KitKat the call does nothing, and resultCallback is never invoked.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			super.evaluateJavascript(script, resultCallback);
		}
		
	}
	
	
	
}
