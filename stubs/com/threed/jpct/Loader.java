// Stand-in for jPCT-AE (com.threed.jpct.Loader). Models are placeholder art: any model stream
// gives a small box (2 units a side, centred on the origin), an OBJ group one box per object it
// names. Text files are read for real.
package com.threed.jpct;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Loader {
	private static final float BOX = 1f;

	public static Object3D loadSerializedObject(InputStream is) {
		return Primitives.getCube(BOX);
	}

	/** One box for each object the file names ("o ..." lines), at least one. */
	public static Object3D[] loadOBJ(InputStream objStream, InputStream mtlStream, float scale) {
		int n = 0;
		for (String line : loadTextFile(objStream).split("\n")) {
			if (line.startsWith("o ")) {
				n++;
			}
		}
		Object3D[] ret = new Object3D[Math.max(1, n)];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = Primitives.getCube(BOX * scale);
		}
		return ret;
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
