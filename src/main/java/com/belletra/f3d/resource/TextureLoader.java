package com.belletra.f3d.resource;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.io.IOException;
import java.io.InputStream;

public class TextureLoader extends ResourceLoader<Texture> {

	private static void addTexture(Texture texture, String name) {
		TextureManager tm = TextureManager.getInstance();
		if (tm.containsTexture(name)) {
			/**
			 * 若名字为name的纹理已经存在，则替换之
			 */
			tm.replaceTexture(name, texture);
			WLog.d("relpace texture: " + name);
		} else {
			tm.addTexture(name, texture);
			WLog.d("add new texture: " + name);
		}
	}

	/**
	 * @param context
	 *            文件所在的包的ApplicationContext
	 */
	public TextureLoader(Context context) {
		super(context);
	}

	@Override
	public boolean contain(String name) {
		return TextureManager.getInstance().containsTexture(name);
	}

	@Override
	public Texture get(String id) {
		return TextureManager.getInstance().getTexture(id);
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方 </b><br>
	 * <b>此方法返回的纹理没有设置名字，默认没有Alpha通道 </b>
	 * 
	 * @param file
	 *            图片所在的路径（抽象资源文件路径，由Res解析为实际的路径） <br>
	 */
	public Texture load(String file) {
		return load(file, false);
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * <b>此方法返回的纹理没有设置名字</b>
	 * 
	 * @param file
	 *            图片所在的路径（抽象资源文件路径，由Res解析为实际的路径） <br>
	 * @param hasAlpha
	 *            此纹理是否具有alpha通道
	 */
	public Texture load(String file, boolean hasAlpha) {
		Res.LoadInfo loadInfo = Res.getLoadInfo(file);
		return load(loadInfo.loadFile, loadInfo.loadType, hasAlpha);
	}

	/**
	 * 将原始资源中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * 
	 * @param name
	 *            纹理名称
	 * 
	 * @param drawableResId
	 *            资源文件的id
	 */
	public Texture load(String name, int drawableResId) {
		return load(name, drawableResId, false);
	}

	/**
	 * 将原始资源中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * 
	 * @param name
	 *            纹理名称
	 * 
	 * @param drawableResId
	 *            资源文件的id
	 * @param hasAlpha
	 *            此纹理是否具有alpha通道
	 */
	public Texture load(String name, int drawableResId, boolean hasAlpha) {
		Debug.assertNotNull(name);
		try {
			Resources res = mContext.getResources();
			final InputStream in = res.openRawResource(drawableResId);

			Texture texture = loadTexture(in, hasAlpha);
			addTexture(texture, name);
			in.close();
			return texture;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("can't load texture, resId: "
					+ drawableResId);
		}
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * 
	 * @param name
	 *            纹理名称
	 * @param file
	 *            图片所在的路径（抽象资源文件路径，由Res解析为实际的路径） <br>
	 */
	public Texture load(String name, String file) {
		return load(name, file, false);
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * 
	 * @param name
	 *            纹理名称
	 * @param file
	 *            图片所在的路径（抽象资源文件路径，由Res解析为实际的路径） <br>
	 * @param hasAlpha
	 *            此纹理是否具有alpha通道
	 */
	public Texture load(String name, String file, boolean hasAlpha) {
		Res.LoadInfo loadInfo = Res.getLoadInfo(file);
		return load(name, loadInfo.loadFile, loadInfo.loadType, hasAlpha);
	}

	public void replace(String name, Texture tex) {
		TextureManager.getInstance().replaceTexture(name, tex);
	}

	@Override
	public void unload(String name) {
		TextureManager.getInstance().removeTexture(name);
	}

	/**
	 * 卸载所有的纹理
	 */
	@Override
	public void unloadAll() {
		TextureManager.getInstance().flush();
	}

	/**
	 * 将指定纹理从GPU缓冲器中卸载并从纹理管理器中移除<br>
	 * 
	 * @param name
	 *            纹理名称
	 * @param buffer
	 *            纹理数据放置的GPU缓冲器
	 */
	public void unloadAndRemove(String name, FrameBuffer buffer) {
		TextureManager.getInstance().removeAndUnload(name, buffer);
	}

	/**
	 * 将纹理从GPU缓冲器中卸载，纹理管理器中的纹理保留
	 * 
	 * @param name
	 *            纹理名称
	 * @param buffer
	 *            纹理数据放置的GPU缓冲器
	 */
	public void unloadFromGpu(String name, FrameBuffer buffer) {
		Log.d("texture", "unload texture " + name);
		TextureManager.getInstance().unloadTexture(buffer,
				TextureManager.getInstance().getTexture(name));
	}

	/**
	 * 加载纹理，并以name加入或替换纹理管理器中的同名纹理
	 * 
	 * @param name
	 *            纹理名称
	 * @param file
	 *            图片所在的路径
	 * @param loadType
	 *            图片读取的路径类型
	 * @param alpha
	 *            此纹理是否具有alpha
	 */
	Texture loadAndReplace(String name, String file, Res.LoadType loadType,
			boolean alpha) {
		Texture texture = load(file, loadType, alpha);
		if (contain(name)) {
			replace(name, texture);
		} else {
			TextureManager.getInstance().addTexture(name, texture);
		}
		return texture;
	}

	@Override
	protected String getResType() {
		return "Texture";
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），压缩方式由Config3D.ETC1决定<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * <b>此方法返回的纹理没有设置名字</b>
	 * 
	 * @param file
	 *            图片所在的路径 <br>
	 * @param loadType
	 *            图片读取的路径类型
	 * @param hasAlpha
	 *            此纹理是否具有alpha
	 */
	private Texture load(String file, Res.LoadType loadType, boolean hasAlpha) {
		final InputStream in = Res.loadFile(mContext, file, loadType);
		final Texture texture = loadTexture(in, hasAlpha);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return texture;
	}

	/**
	 * 将文件中的数据加载为纹理（原始的jpct引擎对象），并以name加入纹理管理器<br>
	 * 
	 * <b>注意：jpct引擎中通常要求纹理图片长和高的像素数目都要为2的N次方</b><br>
	 * 
	 * @param name
	 *            纹理名称
	 * @param file
	 *            图片所在的路径 <br>
	 * @param loadType
	 *            图片读取的路径类型
	 * @param hasAlpha
	 *            此纹理是否具有alpha
	 */
	private Texture load(String name, String file, Res.LoadType loadType,
			boolean hasAlpha) {
		Texture texture = load(file, loadType, hasAlpha);
		addTexture(texture, name);
		return texture;
	}

	/**
	 * 加载指定输入流中包含的纹理数据（原始的jpct引擎对象），相应的输入流并不会被关闭 <br>
	 * 
	 * @param input
	 *            该输入流中包含纹理数据
	 * @param hasAlpha
	 *            此纹理是否具有alpha
	 */
	private Texture loadTexture(InputStream input, boolean hasAlpha) {
		Texture texture = new Texture(input, hasAlpha);
		/**
		 * 宽高不相等时需要关闭mipmap
		 */
		if (texture.getWidth() != texture.getHeight()) {
			texture.setMipmap(false);
		}
		texture.setTextureCompression(Config3D.ETC1);
		return texture;
	}

}
