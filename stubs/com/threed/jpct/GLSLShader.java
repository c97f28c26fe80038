// Stand-in for jPCT-AE (com.threed.jpct.GLSLShader): no shaders run; it keeps the locator.
package com.threed.jpct;

public class GLSLShader {
	private static ShaderLocator sLocator;

	public static void setShaderLocator(ShaderLocator locator) {
		sLocator = locator;
	}
}
