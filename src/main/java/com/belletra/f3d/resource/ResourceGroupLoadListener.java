/*
 * Callback receiving a load state, the root object and a map of loaded resources.
 */
package com.belletra.f3d.resource;

import java.util.Map;

/**
 * 当场景及场景中的一些资源加载完毕后，回调 ResourceGroupLoadListener
 */
public interface ResourceGroupLoadListener {
	public void onLoaded(int state, Object root, Map<String, Object> resources);
}
