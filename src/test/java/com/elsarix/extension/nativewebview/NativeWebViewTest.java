/*
 * Drives the extension end to end through NativeWebViewExample's helpers. A local HttpServer
 * records each request's Cache-Control header, and the tests cover redirects, file: URLs,
 * superseded loads, key routing to the AIR window, script results, disposal and the cache-control
 * mapping. Each test builds its own context over a new activity and stops any server it started.
 */
package com.elsarix.extension.nativewebview;

import static com.elsarix.extension.nativewebview.NativeWebViewExample.awaitComplete;
import static com.elsarix.extension.nativewebview.NativeWebViewExample.call;
import static com.elsarix.extension.nativewebview.NativeWebViewExample.start;
import static com.elsarix.extension.nativewebview.NativeWebViewExample.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.adobe.fre.FREContext;
import com.jalrevia.smartclass.GetVersionCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class NativeWebViewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and content
	 * view.
	 */
	private final Activity _activity = Robolectric.setupActivity( Activity.class );
	/**
	 * Holds the Cache-Control value of each request in arrival order, or null where a request had
	 * no such header.
	 */
	private final List<String> _cacheControls = new ArrayList<String>();
	private HttpServer _server;


	@After
	public void stopServer()
	{
		if ( _server != null ) _server.stop( 0 );
	}


	private String serve() throws Exception
	{
		// Port 0 lets the OS pick a free port, which is read back into the returned base URL.
		_server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		_server.createContext( "/", exchange -> {
			_cacheControls.add( exchange.getRequestHeaders().getFirst( "Cache-Control" ) );
			// /old answers 302 to /new with no body (length -1); every other path echoes itself,
			// so /page gives <p>/page</p>.
			if ( exchange.getRequestURI().getPath().equals( "/old" ) )
			{
				exchange.getResponseHeaders().add( "Location", "/new" );
				exchange.sendResponseHeaders( 302, -1 );
			}
			else
			{
				byte[] body = ("<p>" + exchange.getRequestURI().getPath() + "</p>").getBytes( StandardCharsets.UTF_8 );
				exchange.sendResponseHeaders( 200, body.length );
				exchange.getResponseBody().write( body );
			}
			exchange.close();
		});
		_server.start();
		return "http://127.0.0.1:" + _server.getAddress().getPort();
	}


	private ShadowWebView.LoadDataWithBaseURL load( FREContext context, String url ) throws Exception
	{
		call( context, "loadURL", url );
		awaitComplete( context );
		return shadowOf( webView( context ) ).getLastLoadDataWithBaseURL();
	}


	@Test
	public void httpPageLoadsWithPolicyCacheControlAndFollowsRedirect() throws Exception
	{
		String site = serve();
		FREContext context = start( new View( _activity ), WebViewOptions.CACHE_POLICY_NO_CACHE );
		
		ShadowWebView.LoadDataWithBaseURL page = load( context, site + "/page" );
		assertEquals( site + "/page", page.baseUrl );
		// The server sends no newline, so the trailing \n comes from the load task.
		assertEquals( "<p>/page</p>\n", page.data );
		assertEquals( "text/html", page.mimeType );
		assertEquals( "no-cache", _cacheControls.get( 0 ) );
		assertArrayEquals( new String[] { "complete", "200" }, context.events.get( 0 ) );
		
		// The list is cleared so awaitComplete waits for the second load's complete event instead
		// of returning on the first one.
		context.events.clear();
		page = load( context, site + "/old" );
		// The base URL is the URL after the redirect, not the one requested.
		assertEquals( site + "/new", page.baseUrl );
		assertEquals( "<p>/new</p>\n", page.data );
	}


	@Test
	public void redirectToOtherProtocolClosesFirstConnection() throws Exception
	{
		try ( ServerSocket server = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
		{
			FREContext context = start( new View( _activity ), 0 );
			call( context, "loadURL", "http://127.0.0.1:" + server.getLocalPort() + "/old" );
			try ( Socket socket = server.accept() )
			{
				socket.getOutputStream().write( "HTTP/1.1 302 Found\r\nLocation: ftp://127.0.0.1/new\r\nContent-Length: 5\r\n\r\nmoved".getBytes( StandardCharsets.US_ASCII ) );
				// The read gives up after 5 s instead of hanging, and the timeout exception fails
				// the test.
				socket.setSoTimeout( 5000 );
				// Ends only when the task disconnects the first connection.
				socket.getInputStream().readAllBytes();
			}
			awaitComplete( context );
			// The status reported is the redirect's own 302, since the ftp target is not loaded.
			assertArrayEquals( new String[] { "complete", "302" }, context.events.get( 0 ) );
		}
	}


	@Test
	public void fileUrlLoadsDecodedPathLineByLine() throws Exception
	{
		// The folder name holds a space, so the URL carries %20 and the load must decode it to
		// find the file.
		File file = new File( folder.newFolder( "a b" ), "page.html" );
		// Lines are separated by CRLF with no final newline, yet the expected data has \n after
		// each line.
		Files.write( file.toPath(), "<p>1</p>\r\n<p>2</p>".getBytes( StandardCharsets.UTF_8 ) );
		String url = "file:" + file.getPath().replace( " ", "%20" );
		
		ShadowWebView.LoadDataWithBaseURL page = load( start( new View( _activity ), 0 ), url );
		// The base URL keeps the encoded form exactly as it was passed.
		assertEquals( url, page.baseUrl );
		assertEquals( "<p>1</p>\n<p>2</p>\n", page.data );
	}


	@Test
	public void shortStringAndOtherProtocolGiveEmptyPage() throws Exception
	{
		FREContext context = start( new View( _activity ), 0 );
		// A 2-character string still ends in a loadDataWithBaseURL call, with empty data.
		assertEquals( "", load( context, "ab" ).data );
		
		context.events.clear();
		assertEquals( "", load( context, "ftp://127.0.0.1/page.html" ).data );
	}


	@Test
	public void onlyLatestLoadReachesWebView() throws Exception
	{
		String site = serve();
		FREContext context = start( new View( _activity ), 0 );
		// No wait here, so the second loadURL flags this first task before its result is
		// delivered.
		call( context, "loadURL", site + "/first" );
		
		assertEquals( "<p>/second</p>\n", load( context, site + "/second" ).data );
		// Only the second load sends a complete event; the flagged first load sends nothing.
		assertEquals( 1, context.events.size() );
	}


	@Test
	public void keyReachesAirWindowFirst()
	{
		final List<Integer> airKeys = new ArrayList<Integer>();
		View airWindowView = new View( _activity )
		{
			@Override
			public boolean onKeyDown( int keyCode, KeyEvent event )
			{
				airKeys.add( keyCode );
				// Only key A is consumed, so the web view's return values show whether AIR's
				// answer passes through.
				return keyCode == KeyEvent.KEYCODE_A;
			}
		};
		View webView = webView( start( airWindowView, 0 ) );
		
		assertTrue( webView.onKeyDown( KeyEvent.KEYCODE_A, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) ) );
		assertFalse( webView.onKeyDown( KeyEvent.KEYCODE_B, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B ) ) );
		// Both keys reached the AIR view, whether it consumed them or not.
		assertEquals( 2, airKeys.size() );
	}


	@Test
	public void javascriptResultComesBackAsEvent()
	{
		FREContext context = start( new View( _activity ), 0 );
		call( context, "evaluateJavascript", "document.title" );
		
		ShadowWebView webView = shadowOf( webView( context ) );
		assertEquals( "document.title", webView.getLastEvaluatedJavascript() );
		// The test calls the recorded callback with a JSON-quoted string, as a page would return
		// it.
		webView.getLastEvaluatedJavascriptCallback().onReceiveValue( "\"Hello\"" );
		assertArrayEquals( new String[] { "javascript", "\"Hello\"" }, context.events.get( 0 ) );
		
		context.dispose();
		// Only the AIR window view remains, because dispose removed the web view.
		assertEquals( 1, ((android.view.ViewGroup) _activity.findViewById( android.R.id.content )).getChildCount() );
	}


	@Test
	public void getVersionCodePrintsFixedVersion()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The output is captured by swapping System.out, which finally restores even if main
		// throws.
		System.setOut( new PrintStream( printed ) );
		try
		{
			GetVersionCode.main( new String[0] );
		}
		finally
		{
			System.setOut( out );
		}
		// trim drops the line break that println adds.
		assertEquals( "4.0.3", printed.toString().trim() );
	}


	@Test
	public void cacheControlForEachPolicy()
	{
		assertEquals( "max-age=0", WebViewOptions.cacheControlString( WebViewOptions.CACHE_POLICY_DEFAULT ) );
		assertEquals( "no-cache", WebViewOptions.cacheControlString( WebViewOptions.CACHE_POLICY_NO_CACHE ) );
		assertEquals( "max-stale", WebViewOptions.cacheControlString( WebViewOptions.CACHE_POLICY_CACHE_ELSE_NETWORK ) );
		assertEquals( "only-if-cached", WebViewOptions.cacheControlString( WebViewOptions.CACHE_POLICY_CACHE_ONLY ) );
	}
}
