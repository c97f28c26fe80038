/*
 * Sky renderer that is drawn into the frame buffer each frame and released by destroy.
 */
package com.belletra.f3d.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public interface SkyBase {
	void update(World w, FrameBuffer fb);
	void destroy();
}
