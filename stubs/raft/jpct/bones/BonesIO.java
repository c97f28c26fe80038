// Stand-in for Bones (raft.jpct.bones.BonesIO). Groups are placeholder art: any stream gives a
// group of one small box (2 units a side) with no clips.
package raft.jpct.bones;

import java.io.IOException;
import java.io.InputStream;

public class BonesIO {
	private static final float BOX = 1f;

	public static AnimatedGroup loadGroup(InputStream in) throws IOException, ClassNotFoundException {
		if (in == null) {
			throw new IOException("no stream");
		}
		return new AnimatedGroup(new Animated3D(BOX));
	}
}
