// Stand-in for GLFont (glfont.GLFont, raft's bitmap font for jPCT, as the code calls it: a
// CharSequence to blit, an android.graphics.Point for bounds). Measures with the Paint;
// blitting draws nothing.
package glfont;

import android.graphics.Paint;
import android.graphics.Point;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public class GLFont {
	private final Paint paint;

	public GLFont(Paint paint) {
		this.paint = paint;
	}

	public void blitString(FrameBuffer buffer, CharSequence s, int x, int y, int transparency, RGBColor color) {
	}

	/** Width and height of the string in pixels. */
	public Point getStringBounds(String s) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return new Point((int) Math.ceil(paint.measureText(s)), fm.bottom - fm.top);
	}
}
