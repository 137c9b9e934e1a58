/*
 * Holds the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.mopub.mobileads;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.ixlazo.n57239.permission.C2D_MESSAGE";
	}
}
