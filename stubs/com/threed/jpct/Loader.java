// Stand-in for jPCT-AE (com.threed.jpct.Loader). Models are placeholder art: any model stream
// gives a small box (2 units a side, centred on the origin). Text files are read for real.
package com.threed.jpct;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Loader {
	private static final float BOX = 1f;

	public static Object3D loadSerializedObject(InputStream is) {
		return Primitives.getCube(BOX);
	}

	public static Object3D[] loadOBJ(InputStream objStream, InputStream mtlStream, float scale) {
		return new Object3D[] { Primitives.getCube(BOX * scale) };
	}

	public static String loadTextFile(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return out.toString();
	}
}
