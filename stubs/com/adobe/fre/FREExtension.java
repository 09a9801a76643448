// Stand-in for the Adobe AIR runtime, which hands this type to a real extension; no registry serves it.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
