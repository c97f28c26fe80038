/*
 * Uncaught-exception handler that walks to the innermost cause and passes it to an optional
 * callback. It then formats the cause's class, message and stack frames into text and shows that
 * text in a non-cancelable dialog whose only button exits the process. The dialog is built on a
 * new thread that prepares and runs its own Looper, which the dialog's message handling needs.
 */
package com.belletra.f3d.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;

/**
 * 异常捕捉器，侦听并显示异常
 * 
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	/** 回调接口，异常发送后执行 */
	public interface CallBack {
		/**
		 * 接收异常
		 * 
		 * @param context
		 *            Android应用的上下文
		 * @param thr
		 *            Throwable实例
		 */
		public void onExceptionHappen(Context context, Throwable thr);
	}

	private CallBack mCallBack;
	private Context mContext;
	private String mErrorTrace;

	public ExceptionHandler(Context context) {
		mContext = context;
	}

	public void setCallBack(CallBack cb) {
		mCallBack = cb;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();

		Throwable prev = null;

		// Follows getCause until it returns null, so prev ends as the root cause; a
		// RuntimeException wrapping an IOException is reported as the IOException.
		do {
			prev = ex;
			ex = ex.getCause();
		} while (ex != null);

		ex = prev;

		if (mCallBack != null) {
			mCallBack.onExceptionHappen(mContext, ex);
		}

		StackTraceElement[] ste = ex.getStackTrace();
		String msg = ex.getMessage();
		// Class.toString yields "class " plus the qualified name; removing that prefix leaves just
		// the name.
		String errorInfo = ex.getClass().toString().replace("class ", "");

		// A null message becomes empty, so the first line is the class name and a colon, followed
		// by one line per stack frame.
		mErrorTrace = errorInfo + ": " + (msg == null ? "" : msg) + "\n";

		for (StackTraceElement s : ste) {
			mErrorTrace += s.toString() + "\n";
		}

		new Thread() {

			@Override
			public void run() {
				try {
					Looper.prepare();
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("很抱歉，游戏崩溃了:")
							.setCancelable(false).setMessage(mErrorTrace)
							.setNeutralButton("灭了它！", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							}).create();

					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

					// A system-level window type lets the dialog be shown without an activity
					// window.
					lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

					dialog.getWindow().setAttributes(lp);

					dialog.show();
					// Blocks this thread processing the dialog's events until System.exit ends the
					// process.
					Looper.loop();

				} catch (Exception e) {
					// Any failure while building or showing the dialog is logged, and the process
					// exits immediately.
					WLog.e("异常捕捉器本身异常！");
					e.printStackTrace();
					System.exit(0);
				}
			}
		}.start();
	}
}
