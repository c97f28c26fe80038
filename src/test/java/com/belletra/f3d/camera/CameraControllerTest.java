package com.belletra.f3d.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
	private final Camera mCamera = new Camera();
	private final CameraController mController = new CameraController(mCamera, new SimpleVector(0, 50, -100),
			new SimpleVector(0, 0, 0));

	private static void assertVector(float x, float y, float z, SimpleVector v) {
		assertEquals(x, v.x, 0.01f);
		assertEquals(y, v.y, 0.01f);
		assertEquals(z, v.z, 0.01f);
	}

	/** The camera looks from its position at the point, upright (screen-down is world -y). */
	private void assertLooksAt(SimpleVector target) {
		Matrix back = mCamera.getBack();
		SimpleVector dir = target.calcSub(mCamera.getPosition()).normalize();
		assertVector(dir.x, dir.y, dir.z, new SimpleVector(back.get(0, 2), back.get(1, 2), back.get(2, 2)));
		assertTrue(back.get(1, 1) < 0);
	}

	@Test
	public void followModeStaysBehindTheMovingObjectAndEasesItsTurn() {
		assertLooksAt(new SimpleVector(0, 0, 0));
		Object3D car = Primitives.getCube(1);
		ComModel3D model = new ComModel3D();
		model.init(car);
		mController.followMode.init(model, 60, 10, 0, 20);
		mController.setViewMode(CameraController.ViewModeType.FOLLOW);

		car.translate(100, 0, 50);
		car.rotateY((float) (Math.PI / 2));
		model.eulerAngles.y = (float) (Math.PI / 2);
		mController.updateCamera(1000);
		// heading +x: half its length behind, half its height plus 10 above; looks 20 ahead
		assertVector(99, 11, 50, mCamera.getPosition());
		assertLooksAt(new SimpleVector(120, 0, 50));

		// turned to -z: a short frame moves the camera only half of the way round
		car.rotateY((float) (Math.PI / 2));
		model.eulerAngles.y = (float) Math.PI;
		mController.updateCamera(125);
		float halfway = (float) (Math.PI * 3 / 4);
		assertVector(100 - (float) Math.sin(halfway), 11, 50 - (float) Math.cos(halfway), mCamera.getPosition());
		assertLooksAt(new SimpleVector(100, 0, 30));
	}

	@Test
	public void rotateModeTurnsAroundTheLookAtPointUpToItsLimit() {
		PlatformInfo.createSingleton(RuntimeEnvironment.getApplication());
		mController.setViewMode(CameraController.ViewModeType.ROTATE);
		mController.rotateMode.setViewLimit(30, 30, -1, -1);
		TouchData touch = new TouchData();
		float[] xs = { 100, 100, 1100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent event = MotionEvent.obtain(0, 0, actions[i], xs[i], 200, 0);
			touch.calcTouchData(event);
			mController.onTouchEvent(event, touch);
		}
		mController.updateCamera(16);
		// a long drag is held at 30 degrees round the y-axis
		float a = (float) Math.toRadians(30);
		assertVector(100 * (float) Math.sin(a), 50, -100 * (float) Math.cos(a), mCamera.getPosition());
		assertLooksAt(new SimpleVector(0, 0, 0));
	}
}
