/*
 * Shows a floating debug panel that refreshes memory figures once per update period. init loads
 * the label prefixes and creates the MemoryHelper singleton that update reads later. Each update
 * first refreshes MemoryHelper's system memory state. It then posts a runnable through mHandler
 * that reads the Java runtime heap and the native heap, converts bytes to megabytes, and writes
 * one labelled line into each of nine TextViews. The app total line is VM memory in use plus
 * native memory allocated.
 */
package com.galvivia.crazyspeed;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.MemoryHelper;

/**
 * 显示内存使用情况。
 */
public class MemProfilingWindow extends DebugWindow {

	private String mTextVmMemFree;
	private String mTextVmMemTotal;
	private String mTextVmMemUsed;
	private String mTextSystemMemFree;
	private String mTextAppMemLimit;
	private String mTextNativeMemMax;
	private String mTextNativeMemAlloc;
	private String mTextNativeMemFree;
	private String mTextAppMemTotal;

	@Override
	int getGravity() {
		// Anchors the panel to the top-left, paired with the zero X and Y offsets below.
		return Gravity.LEFT | Gravity.TOP;
	}

	@Override
	long getUpdateTime() {
		return 1000; // 1 sec
	}

	@Override
	protected int getLayout() {
		return R.layout.debug_window_mem;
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
		// Registers this window with the MemoryHelper singleton that getSingleton returns in
		// update and updateMemView.
		MemoryHelper.createSingleton(this);
		// Label prefixes are loaded once, so each refresh only appends numbers to them.
		mTextVmMemUsed = getResources().getString(R.string.mem_vm_used);
		mTextVmMemTotal = getResources().getString(R.string.mem_vm_alloc);
		mTextVmMemFree = getResources().getString(R.string.mem_vm_free);
		mTextSystemMemFree = getResources().getString(R.string.mem_system_free);
		mTextAppMemLimit = getResources().getString(R.string.mem_app_limit);
		mTextNativeMemMax = getResources().getString(R.string.mem_native_max);
		mTextNativeMemAlloc = getResources().getString(
				R.string.mem_native_alloc);
		mTextNativeMemFree = getResources().getString(R.string.mem_native_free);
		mTextAppMemTotal = getResources().getString(R.string.mem_app_total);

	}

	@Override
	protected void update() {

		// Refreshed before the post so the runnable reads current memSystemAvail and
		// memProcessLimit.
		MemoryHelper.getSingleton().updateMemState(); // 更新系统内存信息
		updateView();
	}

	private void updateMemView() {
		TextView tv;

		tv = (TextView) mViewGroup.findViewById(R.id.mem_1);
		Debug.assertNotNull(tv);
		tv.setText(mTextSystemMemFree + mDf.format(MemoryHelper.getSingleton().memSystemAvail) + "M");

		tv = (TextView) mViewGroup.findViewById(R.id.mem_2);
		// memProcessLimit is printed as is, without mDf formatting.
		tv.setText(mTextAppMemLimit + MemoryHelper.getSingleton().memProcessLimit + "M");

		// Running sum of VM heap in use and native heap allocated, written to mem_3 at the end.
		float memTotal = 0f;

		// ----------- VM内存-----------
		tv = (TextView) mViewGroup.findViewById(R.id.mem_4);
		// Bytes to megabytes: 50331648 / 1048576 = 48.0. totalMemory is the heap the VM has
		// reserved so far.
		float memVmTotal = Runtime.getRuntime().totalMemory() / (1024f * 1024f);
		tv.setText(mTextVmMemTotal + mDf.format(memVmTotal) + "M");

		float memVmFree = Runtime.getRuntime().freeMemory() / (1024f * 1024f);
		tv = (TextView) mViewGroup.findViewById(R.id.mem_5);
		// In-use heap is reserved minus free, for example 48 - 12 = 36.
		tv.setText(mTextVmMemUsed + mDf.format(memVmTotal - memVmFree) + "M");
		memTotal +=(memVmTotal - memVmFree);

		tv = (TextView) mViewGroup.findViewById(R.id.mem_6);
		tv.setText(mTextVmMemFree + mDf.format(memVmFree) + "M");

		// ----------- Native堆内存-----------
		tv = (TextView) mViewGroup.findViewById(R.id.mem_7);
		float memNativeMax = android.os.Debug.getNativeHeapSize() / (1024f * 1024f);
		tv.setText(mTextNativeMemMax + mDf.format(memNativeMax) + "M");

		tv = (TextView) mViewGroup.findViewById(R.id.mem_8);
		float memNativeAlloc = android.os.Debug.getNativeHeapAllocatedSize() / (1024f * 1024f);		
		tv.setText(mTextNativeMemAlloc + mDf.format(memNativeAlloc) + "M");
		// For example, 36 VM used plus 20 native allocated gives a total of 56. Native free memory
		// is not added.
		memTotal +=memNativeAlloc;

		tv = (TextView) mViewGroup.findViewById(R.id.mem_9);
		float memNativeFree = android.os.Debug.getNativeHeapFreeSize() / (1024f * 1024f);
		tv.setText(mTextNativeMemFree + mDf.format(memNativeFree) + "M");

		// Written last because memTotal needs both earlier sums.
		tv = (TextView) mViewGroup.findViewById(R.id.mem_3);
		tv.setText(mTextAppMemTotal + mDf.format(memTotal) + "M");
	}

	private void updateView() {
		// View writes are posted to mHandler, so the TextViews are touched on the handler's thread
		// rather than the caller's.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				updateMemView();
			}
		});
	}

}
