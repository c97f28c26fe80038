/*
 * Serves shader source to jPCT by reading a text asset through the Android asset manager.
 */
package com.galvivia.crazyspeed.scene;

import android.content.res.AssetManager;

import com.threed.jpct.Loader;
import com.threed.jpct.ShaderLocator;

import java.io.IOException;
import java.io.InputStream;

public class MyShaderLocator extends ShaderLocator {
    private AssetManager mAssertManager;
	public MyShaderLocator(AssetManager assetManager) {
	    mAssertManager = assetManager;
	}

	@Override
	public String getShaderCode(String filename) throws IOException{
	    // Names containing "Fragment" get .frag and all others .vert, so "xFragment.src" becomes
	    // "xFragment.frag".
	    filename = filename.contains("Fragment")? filename.replace(".src", ".frag") : filename.replace(".src", ".vert");
	    // The name is appended to "shader" with no separator added.
	    InputStream in = mAssertManager.open("shader" + filename, AssetManager.ACCESS_BUFFER);
	    String ret = Loader.loadTextFile(in);
	    in.close();
	    return ret;
	}
}
