/*
 * Helpers for debug logging with printf-style formatting, error logging under one tag, and lookup
 * of the AIR window view. All of them rest on the static context that NativeWebViewExtension sets.
 */
package com.elsarix.extension.nativewebview.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;

public class FREUtils
{
	public static final String TAG = "NativeWebView";


	/**
	 * The extension's context, set when AIR creates it.
	 */
	public static FREContext context = null;


	public static void log( String tag, String format, Object... args )
	{
		// String.format runs even when debug logging is off, and a pattern such as %d given a
		// non-number throws IllegalFormatConversionException.
		Log.d( tag, String.format( format, args ) );
	}


	public static void handleException( Exception e )
	{
		Log.e( TAG, e.toString(), e );
	}


	/**
	 * The AIR window's view, the first child of the activity's content view, or null where there
	 * is none.
	 */
	public static View getAIRWindowSurfaceView()
	{
		Activity activity = (context == null) ? null : context.getActivity();
		if ( activity == null ) return null;
		
		ViewGroup content = activity.findViewById( android.R.id.content );
		// Child 0 is the AIR window because NativeWebView adds its view later, at index 1.
		return (content == null) ? null : content.getChildAt( 0 );
	}
}
