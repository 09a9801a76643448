/*
 * Runs the extension under Robolectric. Its helpers start, call, awaitComplete and webView are
 * shared with NativeWebViewTest. They must run in that order: the context needs its activity
 * before create, and the web view exists only after create. Status events are read from the
 * context's events list.
 */
package com.elsarix.extension.nativewebview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does AIR's part: loads the extension over an activity whose content view stands for the AIR
 * window, creates the web view with -DcachePolicy, loads -Durl, runs -Djs where given, and prints
 * what the web view got and the status events.
 */
@RunWith( RobolectricTestRunner.class )
public class NativeWebViewExample
{
	@Test
	public void run() throws Exception
	{
		// cachePolicy defaults to 0, the default policy. -Durl has no default; without it the load
		// throws inside the extension, the exception is only logged, and no complete event
		// arrives.
		FREContext context = start( new View( Robolectric.setupActivity( Activity.class ) ), Integer.getInteger( "cachePolicy", 0 ) );
		call( context, "loadURL", System.getProperty( "url" ) );
		// The test waits here because the page reaches the web view only after the load finishes.
		awaitComplete( context );
		
		if ( System.getProperty( "js" ) != null )
		{
			call( context, "evaluateJavascript", System.getProperty( "js" ) );
		}
		
		ShadowWebView webView = shadowOf( webView( context ) );
		ShadowWebView.LoadDataWithBaseURL page = webView.getLastLoadDataWithBaseURL();
		System.out.println( "base URL: " + page.baseUrl + "\nHTML:\n" + page.data + "\nscript run: " + webView.getLastEvaluatedJavascript() );
		// ShadowWebView only records the script, as javascriptResultComesBackAsEvent shows by
		// calling its callback by hand, so a run with -Djs prints no javascript event.
		for ( String[] event : context.events )
		{
			System.out.println( "status event: " + event[0] + " " + event[1] );
		}
	}


	/**
	 * Sets the AIR window view as the activity's content, then loads the extension and creates
	 * the web view over it as AIR does.
	 */
	static FREContext start( View airWindowView, int cachePolicy )
	{
		// The view's context must be the Activity itself, as it is for a View built from
		// Robolectric.setupActivity.
		Activity activity = (Activity) airWindowView.getContext();
		// This makes the given view child 0 of the content view, so the web view that create adds
		// becomes child 1.
		activity.setContentView( airWindowView );
		
		// The extension ignores contextType, so null works; this call also sets FREUtils.context.
		FREContext context = new NativeWebViewExtension().createContext( null );
		// This must come before create, since NativeWebView is built from getActivity().
		context.setActivity( activity );
		context.getFunctions().get( "create" ).call( context, new FREObject[] { FREObject.newObject( cachePolicy ) } );
		return context;
	}


	static void call( FREContext context, String function, String arg )
	{
		context.getFunctions().get( function ).call( context, new FREObject[] { FREObject.newObject( arg ) } );
	}


	static void awaitComplete( FREContext context ) throws InterruptedException
	{
		// Polls up to 1000 times with 10 ms sleeps, at least 10 seconds in all. If no complete
		// event came, it returns silently and only later checks fail. Idling the main looper lets
		// work queued on the main thread run.
		for ( int i = 0; i < 1000 && context.events.stream().noneMatch( e -> e[0].equals( "complete" ) ); i++ )
		{
			Thread.sleep( 10 );
			shadowOf( Looper.getMainLooper() ).idle();
		}
	}


	static WebView webView( FREContext context )
	{
		// Index 1 holds the web view that NativeWebView added after the view given to start. The
		// cast fails if create did not run.
		return (WebView) ((ViewGroup) context.getActivity().findViewById( android.R.id.content )).getChildAt( 1 );
	}
}
