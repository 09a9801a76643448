// Stand-in for the Adobe AIR runtime, which hands this type to a real extension; no registry serves it.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	/**
	 * Each status event as { code, level }, in the order dispatched, where the host's part reads
	 * them.
	 */
	public final List<String[]> events = new ArrayList<String[]>();

	private Activity _activity;


	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();


	public Activity getActivity()
	{
		return _activity;
	}


	/**
	 * The host gives the context the activity that holds the AIR window.
	 */
	public void setActivity( Activity activity )
	{
		_activity = activity;
	}


	public void dispatchStatusEventAsync( String code, String level )
	{
		// Records the pair at once, where AIR sends an asynchronous StatusEvent to ActionScript.
		events.add( new String[] { code, level } );
	}
}
