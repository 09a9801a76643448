// Stand-in for the Adobe AIR runtime, which hands this type to a real extension; no registry serves it.
package com.adobe.fre;

/**
 * Holds one value passed between AIR and the extension.
 */
public class FREObject
{
	private final Object _value;


	private FREObject( Object value )
	{
		_value = value;
	}


	public static FREObject newObject( String value )
	{
		return new FREObject( value );
	}


	public static FREObject newObject( int value )
	{
		return new FREObject( value );
	}


	public String getAsString()
	{
		return (String) _value;
	}


	public int getAsInt()
	{
		// A value that is not an Integer throws ClassCastException, where AIR throws
		// FRETypeMismatchException.
		return (Integer) _value;
	}
}
