// Stand-in for jPCT-AE (com.threed.jpct.ShaderLocator): finds shader sources by name in a zip
// held as a raw resource; opened only when a shader is asked for.
package com.threed.jpct;

import android.content.res.Resources;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ShaderLocator {
	private Resources res;
	private int zipId;

	public ShaderLocator() {
	}

	public ShaderLocator(Resources res, int zipId) {
		this.res = res;
		this.zipId = zipId;
	}

	public String getShaderCode(String name) throws IOException {
		ZipInputStream zip = new ZipInputStream(res.openRawResource(zipId));
		try {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				if (e.getName().equals(name)) {
					return Loader.loadTextFile(zip);
				}
			}
			return null;
		} finally {
			zip.close();
		}
	}
}
