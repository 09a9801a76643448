/*
 * Prints a fixed SDK version string to standard output.
 */
package com.jalrevia.smartclass;

public class GetVersionCode {
	public static void main(String[] args) {
		String lSdkVersion = "4.0.3"; 
		System.out.println(lSdkVersion);
	}

}
