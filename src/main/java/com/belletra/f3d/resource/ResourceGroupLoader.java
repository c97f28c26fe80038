/*
 * Reads a resource-group XML file and turns its texture, object3d, animated3d and object3dGroup
 * elements into loaded engine objects, in that fixed order. For each element it fills the shared
 * mAttributes map from the node's attributes, loads or looks up the resource through Res, applies
 * rendering settings to models, passes the result and the map to the listener, then clears the
 * map. A substitution variable set by addVar is handed to the parser before any element is read.
 * After a load that completes, the parser, the variable, the attribute map and the listener are
 * all reset, so the listener has to be set again before each load.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import raft.jpct.bones.Animated3D;

public class ResourceGroupLoader extends ResourceLoader<ResourceGroup> {
	/**
	 * Values accepted by the collision attribute; setCollision maps each one to the engine's
	 * collision mode flags, and an absent attribute is treated as none.
	 */
	public static final String COLLISION_NONE = "none";
	private String mAddedVarName;
	private String mAddedVarValue;

	/**
	 * Scratch map for one element at a time, passed to the listener; it is cleared right after
	 * each callback, so a listener that keeps the reference will find it empty.
	 */
	private Map<String, Object> mAttributes = new HashMap<String, Object>(
			32);
	public static final String COLLISION_CHECK_SELF = "checkSelf";

	public static final String COLLISION_CHECK_OTHER = "checkOther";

	public static final String COLLISION_CHECK_BOTH = "checkBoth";

	private ResourceGroupLoadListener mListener;

	private XmlParser mXmlParser;

	public ResourceGroupLoader(Context context) {
		super(context);
	}

	/**
	 * 在资源组xml文件加载前增加变量，如果不调用此函数，默认没有任何新增变量
	 * 
	 * @param name
	 *            变量名
	 * @param value
	 *            变量值
	 */
	public void addVar(String name, String value) {
		// Only one variable is held, so a second call replaces the first; it reaches the parser
		// only if both name and value are non-null when load runs.
		this.mAddedVarName = name;
		this.mAddedVarValue = value;
	}

	/**
	 * 从指定的资源组xml文件中加载，此函数是同步方式加载，函数执行完成表明资源加载完成。
	 * 
	 * @param file
	 *            组文件的路径
	 */
	public void load(String file) {
		// Resolves the abstract path into the real file and its load type, then loads
		// synchronously, so the listener has seen every element before this returns.
		Res.LoadInfo loadInfo = Res.getLoadInfo(file);
		load(loadInfo.loadFile, loadInfo.loadType);
	}

	/**
	 * remove the var that added with method addVar
	 * 
	 * @param name
	 */
	public void removeVar(String name) {
		this.mAddedVarName = null;
		this.mAddedVarValue = null;
	}

	@Override
	public void unload(String name) {
		throw new RuntimeException("此方法尚未实现！");
	}

	void setListener(ResourceGroupLoadListener listener) {
		mListener = listener;
	}

	@Override
	protected String getResType() {
		return "ResourceGroup";
	}

	private void clear() {
		mXmlParser.removeVar(mAddedVarName);
		removeVar(mAddedVarName);
		mXmlParser = null;
		mAttributes.clear();
		mListener = null;
	}

	private void load(String file, Res.LoadType type) {
		WLog.d("load group:  file: " + file);
		Debug.assertNotNull(file);
		Debug.assertNotNull(mContext);

		InputStream in = Res.loadFile(mContext, file, type);

		mXmlParser = new XmlParser(in);

		if (mAddedVarName != null && mAddedVarValue != null) {
			mXmlParser.addVar(mAddedVarName, mAddedVarValue);
		}

		// Textures are loaded first so that names used in the models' texture attribute are
		// already registered when setTexture is applied to those models.
		loadTexture();
		WLog.d("********************finish loading texture*********************");
		loadObject3D();
		WLog.d("********************finish loading object3d*********************");
		loadAnimated3D();
		WLog.d("********************finish loading animated3d*********************");
		loadObject3DGroup();
		WLog.d("********************finish loading object3dGroup*********************");

		// Resets the per-load state, including the listener and the added variable.
		clear();
	}

	private void loadAnimated3D() {
		NodeList objs = mXmlParser.getNodes("animated3d");
		for (int i = 0; i < objs.getLength(); i++) {
			Node node = objs.item(i);
			NamedNodeMap map = node.getAttributes();
			Object3D obj = (Object3D) parseModel(map, "animated3d");
			if (mListener != null) {
				mListener.onLoaded(Resource.TYPE_ANIMATED3D, obj, mAttributes);
			}
			mAttributes.clear();
		}
	}

	/**
	 * Returns the cached Animated3D of that name if there is one and loads from the file only
	 * otherwise; with neither a cache entry nor a file attribute it throws. loadObjGroup and
	 * loadSer apply the same rule to their own caches.
	 */
	private Animated3D loadBones(String name, String file) {
		Animated3D obj;
		if (Res.animated3d.contain(name)) {
			obj = Res.animated3d.get(name);
		} else {
			if (file != null) {
				obj = Res.animated3d.load(name, file);
			} else {
				throw new RuntimeException("未找到预加载的Animated3D： " + name);
			}
		}

		return obj;
	}

	private void loadObject3D() {
		NodeList objs = mXmlParser.getNodes("object3d");
		for (int i = 0; i < objs.getLength(); i++) {
			Node node = objs.item(i);
			NamedNodeMap map = node.getAttributes();
			Object3D obj = (Object3D) parseModel(map, "object3d");
			if (mListener != null) {
				mListener.onLoaded(Resource.TYPE_OBJECT3D, obj, mAttributes);
			}
			mAttributes.clear();
		}
	}

	private void loadObject3DGroup() {
		String objName = "object3dGroup";
		NodeList objs = mXmlParser.getNodes(objName);
		for (int i = 0; i < objs.getLength(); i++) {
			Node node = objs.item(i);
			NamedNodeMap map = node.getAttributes();
			Object3D[] objArr = (Object3D[]) parseModel(map, objName);
			if (mListener != null) {
				mListener.onLoaded(Resource.TYPE_OBJECT3D_GROUP, objArr, mAttributes);
			}
			mAttributes.clear();
		}
	}

	private Object3D[] loadObjGroup(String name, String file) {
		Object3D[] objs;
		if (Res.object3dGroup.contain(name)) {
			objs = Res.object3dGroup.get(name);
		} else {
			if (file != null) {
				objs = Res.object3dGroup.load(name, file);
			} else {
				throw new RuntimeException("未找到预加载的Object3D group： " + name);
			}
		}
		return objs;
	}

	private Object3D loadSer(String name, String file) {
		Object3D obj = null;
		if (Res.object3d.contain(name)) {
			obj = Res.object3d.get(name);
		} else {
			if (file != null) {
				obj = Res.object3d.load(name, file);
			} else {
				throw new RuntimeException("未找到预加载的Object3D： " + name);
			}
		}
		return obj;
	}

	private void loadTexture() {
		NodeList textures = mXmlParser.getNodes("texture");
		for (int i = 0; i < textures.getLength(); i++) {
			Node node = textures.item(i);
			NamedNodeMap map = node.getAttributes();
			String name = mXmlParser.getAttributeValue(map, "name", true);
			mAttributes.put("name", name);
			String file = mXmlParser.getAttributeValue(map, "file", false);
			mAttributes.put("file", file);
			// Defaults when an attribute is absent: alpha false, and autoRemove, lowQuality and
			// mipmapping true; lowQuality and mipmapping are read but never put into the attribute
			// map.
			boolean hasAlpha = toBoolean(
					mXmlParser.getAttributeValue(
							map, "alpha", false), false);
			mAttributes.put("alpha", hasAlpha);
			boolean autoRemove = toBoolean(
					mXmlParser.getAttributeValue(
							map, "autoRemove", false), true);
			mAttributes.put("autoRemove", autoRemove);
			boolean lowQuality = toBoolean(mXmlParser.getAttributeValue(map,
					"lowQuality", false), true);
			boolean mipmapping = toBoolean(mXmlParser.getAttributeValue(map,
					"mipmapping", false), true);

			Texture tex = null;
			// Without a file the texture must already be registered under this name; tex then
			// stays null and the listener receives null as the resource.
			if (file != null) {
				tex = Res.texture.load(name, file, hasAlpha);
				/**
				 * 需要进行4bpp压缩
				 */
				if (lowQuality) {
					tex.enable4bpp(true);
				} else {
					/**
					 * 不压缩
					 */
					tex.setTextureCompression(false);
					tex.enable4bpp(false);
				}
				/**
				 * 宽高不相等时需要关闭mipmap
				 */
				if (tex.getWidth() != tex.getHeight()) {
					tex.setMipmap(false);
				} else {
					tex.setMipmap(mipmapping);
				}
			} else {
				if (!Res.texture.contain(name)) {
					throw new RuntimeException("未找到预加载的纹理： " + name);
				}
			}

			if (mListener != null) {
				mListener.onLoaded(Resource.TYPE_TEXTURE, tex, mAttributes);
			}
			mAttributes.clear();
		}
	}

	/**
	 * Reads the attributes shared by all model types, loads the model that matches modelType,
	 * applies the settings and returns either one Object3D or, for object3dGroup, an Object3D
	 * array whose members all get the same settings. sortOffset and transprancy are parsed but not
	 * put into the attribute map.
	 */
	private Object parseModel(NamedNodeMap map, String modelType) {
		String name = mXmlParser.getAttributeValue(map, "name", true);
		mAttributes.put("name", name);
		String file = mXmlParser.getAttributeValue(map, "file", false);
		mAttributes.put("file", file);
		String texture = mXmlParser.getAttributeValue(map, "texture", false);
		mAttributes.put("texture", texture);
		boolean alpha = toBoolean(
				mXmlParser.getAttributeValue(map, "alpha",
						false), false);
		mAttributes.put("alpha", alpha);
		boolean autoReset = toBoolean(
				mXmlParser.getAttributeValue(map, "autoReset",
						false), true);
		mAttributes.put("autoReset", autoReset);
		boolean visible = toBoolean(
				mXmlParser.getAttributeValue(map, "visible",
						false), true);
		mAttributes.put("visible", visible);
		boolean isStatic = toBoolean(
				mXmlParser.getAttributeValue(map, "static",
						false), false);
		mAttributes.put("static", isStatic);
		boolean autoRemove = toBoolean(mXmlParser.getAttributeValue(map,
				"autoRemove", false), false);
		mAttributes.put("autoRemove", autoRemove);
		boolean backCulling = toBoolean(mXmlParser.getAttributeValue(
				map, "backCulling", false), true);
		mAttributes.put("backCulling", backCulling);
		String sortOffset = mXmlParser.getAttributeValue(map, "sortOffset",
				false);
		int iSortOffset = 0;
		if (sortOffset != null) {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException; an absent
			// attribute leaves the offset at 0.
			iSortOffset = Integer.parseInt(sortOffset);
		}
		String transprancy = mXmlParser.getAttributeValue(map,
				"transprancy", false);
		// -1 means no explicit transparency, so setObject3dAttributes keeps the value it derives
		// from alpha.
		int trans = -1;
		if (transprancy != null) {
			trans = Integer.parseInt(transprancy);
		}
		String collision = mXmlParser.getAttributeValue(map, "collision",
				false);
		if (collision == null) {
			collision = COLLISION_NONE;
		}
		mAttributes.put("collision", collision);
		Object retObj;

		Object3D obj = null;
		Object3D[] objs = null;
		boolean groupModel = false;
		if (modelType.equals("object3d")) {
			obj = loadSer(name, file);
		} else if (modelType.equals("animated3d")) {
			obj = loadBones(name, file);
		} else if (modelType.equals("object3dGroup")) {
			objs = loadObjGroup(name, file);
			groupModel = true;
		} else {
			throw new RuntimeException("wrong model type: " + modelType);
		}

		if (groupModel) {
			if (objs != null) {
				int numOfModel = objs.length;
				for (int i = 0; i < numOfModel; i++) {
					Object3D theObj = objs[i];
					setObject3dAttributes(theObj, visible, collision,
							texture, alpha, isStatic, backCulling, iSortOffset,
							trans);
				}
				retObj = objs;
			} else {
				throw new RuntimeException("couldn't find " + modelType + ": "
						+ name);
			}

		} else {
			if (obj != null) {
				setObject3dAttributes(obj, visible, collision, texture, alpha,
						isStatic, backCulling, iSortOffset, trans);
				retObj = obj;
			} else {
				throw new RuntimeException("couldn't find " + modelType + ": "
						+ name);
			}
		}
		return retObj;
	}

	/**
	 * Matching is exact and case-sensitive, so "CheckSelf" or any other unknown string throws.
	 */
	private void setCollision(Object3D obj, String collision) {
		if (collision.equals(COLLISION_NONE)) {
			obj.setCollisionMode(Object3D.COLLISION_CHECK_NONE);
		} else if (collision.equals(COLLISION_CHECK_SELF)) {
			obj.setCollisionMode(Object3D.COLLISION_CHECK_SELF);
		} else if (collision.equals(COLLISION_CHECK_OTHER)) {
			obj.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
		} else if (collision.equals(COLLISION_CHECK_BOTH)) {
			// checkBoth sets both flags at once with a bitwise OR.
			obj.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS | Object3D.COLLISION_CHECK_SELF);
		} else {
			throw new RuntimeException("bad collision param: " + collision);
		}
	}

	private void setObject3dAttributes(Object3D obj, boolean visible,
			String collision, String texture, boolean alpha, boolean isStatic,
			boolean backCulling, int iSortOffset, int trans) {
		obj.setVisibility(visible);
		setCollision(obj, collision);
		if (texture != null) {
			obj.setTexture(texture);
		} else {
			// A model without a texture attribute is given the texture name "--dummy--".
			obj.setTexture("--dummy--");
		}
		// An explicit transprancy applied further down overrides this: alpha="true" with
		// transprancy="100" ends at 100, while alpha="true" alone gives 255.
		if (alpha) {
			obj.setTransparency(255);
		} else {
			obj.setTransparency(-1);
		}

		// Elements marked static enable lazy transformations, and all others disable them.
		if (isStatic) {
			obj.enableLazyTransformations();
		} else {
			obj.disableLazyTransformations();
		}

		obj.setCulling(backCulling);
		obj.setSortOffset(iSortOffset);
		if (trans != -1) {
			obj.setTransparency(trans);
		}
	}

	/**
	 * Only the exact lowercase string "true" gives true; "True", "1" or "yes" give false, and only
	 * a missing attribute takes the default.
	 */
	private boolean toBoolean(String bool, boolean defaultValue) {
		return bool != null ? bool.equals("true") : defaultValue;
	}
}
