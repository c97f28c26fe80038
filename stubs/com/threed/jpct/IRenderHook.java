// Stand-in for jPCT-AE (com.threed.jpct.IRenderHook): nothing renders, so nothing calls it.
package com.threed.jpct;

public interface IRenderHook {
	void beforeRendering(int polyID);

	void afterRendering(int polyID);

	void setCurrentObject3D(Object3D obj);

	void setCurrentShader(GLSLShader shader);

	void setTransparency(float transparency);

	void onDispose();

	boolean repeatRendering();
}
