package com.belletra.f3d.components;

import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;

/**
 * 场景3D的管理类,此类负则游戏的切换/重启/恢复场景，以及获取当前和暂停场景
 * 
 */
public interface SceneManager extends GameContextDepended {

	/** 场景状态枚举 */
	public enum SceneState {
		/** 创建中 */
		CREATING,
		/** 运行中 */
		RUNNING,
		/** 暂停 */
		PAUSE,
		/** 停止中 */
		STOPING,
		/** Scene已经销毁 */
		DESTROYED
	}

	/**
	 * 销毁当前场景，这个函数不会引发任何场景的创建和切换，在切换场景时系统会自动调用。
	 */
	public void destroyCurrentScene();

	/**
	 * 切换到上一次的场景,如果上一次场景为空，则不会发生任何变化
	 */
	public void switchToLastScene();

	/**
	 * 切换到指定场景,如果当前场景就是指定的场景，则执行ASYNC_restartCurrentScene()
	 * 如果指定的场景与当前的场景不同，那么当前场景会被销毁之后，并创建指定的场景。
	 * 
	 * @param sceneId
	 *            场景ID
	 */
	public void switchSceneTo(int sceneId);

	/** 进入第一个场景 */
	public void entryFirstScene();

	/**
	 * 获得当前场景对象
	 * 
	 * @return Scene3D实例
	 */
	public Scene3D getCurrentScene();

	/**
	 * 获取当前场景创建开始时的时候
	 * 
	 * @return 时间点(millis)
	 */
	public long getCurrentSceneBeginTime();

	/**
	 * 获得当前场景的ID
	 * 
	 * @return 当前场景ID
	 */
	public int getCurrentSceneId();

	/**
	 * 获得当前场景的状态
	 * 
	 * @return 当前场景状态
	 */
	public SceneState getCurrentSceneState();

	/**
	 * 获得上一次场景的ID
	 * 
	 * @return 上一次场景ID
	 */
	public int getLastSceneId();

	/**
	 * 在当前场景的生命周期里，执行一段代码。如果已经进入新的场景，这段代码会被丢弃
	 * 
	 * @param run
	 *            要执行的代码
	 */
	public void postToCurrentScene(Runnable run);

	/**
	 * 发送消息到当前Scene
	 * 
	 * @param objType
	 *            类型
	 * @param obj
	 *            包含数据的另一个Object
	 */
	public void sendMsgToCurrentScene(int objType, Object obj);

	/**
	 * 发送消息到当前Scene
	 * 
	 * @param objType
	 *            类型
	 * @param objArr
	 *            数量为2的Object数组
	 */
	public void sendMsgToCurrentScene(int objType, Object[] objArr);

	/** 重启当前的场景 */
	public void ASYNC_restartCurrentScene();

	/**
	 * 应用纹理
	 * 
	 * @param object3d
	 *            Object3D实例
	 * @param textureName
	 *            漫反射纹理
	 * @param shaderName
	 *            shader名称
	 * @param wait
	 *            是否等待
	 */
	public void dress(Object3D object3d, String textureName, String shaderName, boolean wait);
}
