/*
 * Shows scene statistics for a jPCT World: object count, visible objects, vertex and triangle
 * totals, draw calls and FPS. Other code assigns the static world, gameController and drawCalls,
 * and onDestroy clears the two references. Each update counts into instance fields through calc,
 * copies drawCalls, and then posts show() through mHandler to write six TextViews. Meshes shared
 * by several visible objects are counted once per pass, using the mMeshes list that is reset after
 * each pass.
 */
package com.galvivia.crazyspeed;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Debug;
import com.threed.jpct.Mesh;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

import java.util.Enumeration;

/**
 * 计算模型顶点。
 */
public class PerformanceProfilingWindow extends DebugWindow {
	
	/**
	 * Must be set before updates run: calc asserts world is non-null, and show calls
	 * gameController.getFps().
	 */
	public static GameController gameController;
	public static World world;
	public static int drawCalls;
	
	private String mStrTotalObjects;
	private String mStrTotalVisibleObjects;
	private String mStrTotalVertexs;
	private String mStrTotalTrigles;
	private String mStrDrawCalls;
	
	private int mTotalObjects;
	private int mTotalVisibleObjects;
	private int mTotalVertexs;
	private int mTotalTrigles;
	private int mDrawCalls;

	/**
	 * Meshes already counted in the current pass; index is how many slots are filled.
	 */
	private Mesh [] mMeshes = new Mesh[300];
	
	private int index;

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static references so they do not outlive the window.
		world = null;
		gameController = null;
	}
	
	@Override
	int getGravity() {
		return Gravity.RIGHT | Gravity.BOTTOM;
	}

	@Override
	long getUpdateTime() {
		return 500;
	}

	@Override
	protected int getLayout() {
		return R.layout.debug_window_performance;
	}

	@Override
	protected int getWindowHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getWindowWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getWindowX() {
		return 0;
	}

	@Override
	protected int getWindowY() {
		return 0;
	}

	@Override
	protected void init() {
		mStrTotalObjects = getResources().getString(R.string.total_object3ds);
		mStrTotalVisibleObjects = getResources().getString(R.string.total_visible_object3ds);
		mStrTotalVertexs = getResources().getString(R.string.total_vertexs);
		mStrTotalTrigles = getResources().getString(R.string.total_trigles);
		mStrDrawCalls = getResources().getString(R.string.draw_calls);
	}

	@Override
	protected void update() {
		calc();
		// Snapshot taken now, so show reports this update's value even if the static changes
		// before the runnable runs.
		mDrawCalls = drawCalls;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				show();
			}
		});
	}
	
	private void calc() {		
		Debug.assertNotNull(world);
		
		// getSize counts every object, visible or not.
		mTotalObjects = world.getSize();
		calcVertexs();
	}
	
	private void calcVertexs() {
		
		// Reset because the loop accumulates from zero on each pass.
		mTotalTrigles = 0;
		mTotalVertexs = 0;
		mTotalVisibleObjects = 0;
		Object3D object;
		Enumeration<Object3D> objs = world.getObjects();
		
		while (objs.hasMoreElements()) {
				
			object = objs.nextElement();
			
			if (object.getVisibility()) {
				
				// 共享同一网格的物件只统计一次
				if (!checkMeshDup(object.getMesh())) {
					
					// For example, two visible objects that share one 100-triangle mesh add 100
					// triangles but raise the visible count to 2.
					mTotalTrigles += object.getMesh().getTriangleCount();
					mTotalVertexs += object.getMesh().getVertexCount();
				}
				
				mTotalVisibleObjects++;
			}

		}
		
		// Clears the seen-mesh list for the next pass. Without this, every mesh would look like a
		// duplicate next time and the totals would stay at zero.
		mMeshes = new Mesh[300];
		index = 0;
	}
	
	private boolean checkMeshDup(Mesh mesh) {
		
		for (int i = 0; i < index; i++) {
			
			// Compares by reference, so separate Mesh instances with identical data are each
			// counted.
			if (mMeshes[i] == mesh)
				return true;
		}
		
		// Records the first sighting and returns false, so the caller adds this mesh's counts.
		mMeshes[index++] = mesh;
		
		return false;
	}

	private void show() {
		
		TextView tv = (TextView) mViewGroup.findViewById(R.id.performance_1);
		Debug.assertNotNull(tv);
		
		tv.setText(mStrTotalObjects + mTotalObjects);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_2);
		Debug.assertNotNull(tv);
		tv.setText(mStrTotalVisibleObjects + mTotalVisibleObjects);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_3);
		tv.setText(mStrTotalVertexs + mTotalVertexs);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_4);
		tv.setText(mStrTotalTrigles + mTotalTrigles);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_5);
		tv.setText(mStrDrawCalls + mDrawCalls);
		
		tv = (TextView) mViewGroup.findViewById(R.id.performance_6);
		// FPS is read live when the runnable runs, not snapshotted in update.
		tv.setText("FPS: " + gameController.getFps());
	}
}
