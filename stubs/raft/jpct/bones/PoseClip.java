// Stand-in for Bones (raft.jpct.bones.PoseClip): a pose (morph) animation clip.
package raft.jpct.bones;

public class PoseClip {
	private final float time;

	PoseClip(float time) {
		this.time = time;
	}

	/** Length in seconds. */
	public float getTime() {
		return time;
	}
}
