// Stand-in for Bones (raft.jpct.bones.SkinClip): a skin animation clip.
package raft.jpct.bones;

public class SkinClip {
	private final float time;

	SkinClip(float time) {
		this.time = time;
	}

	/** Length in seconds. */
	public float getTime() {
		return time;
	}
}
