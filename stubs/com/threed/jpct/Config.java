// Stand-in for jPCT-AE (com.threed.jpct.Config): the static settings the code sets and reads.
package com.threed.jpct;

public class Config {
	public static int aaMode = 0;
	public static float farPlane = 1000f;
	public static boolean internalMipmapCreation = false;
}
