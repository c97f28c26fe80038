// Stand-in for Bones (raft.jpct.bones.Animated3D): a skinned object. Placeholder art has no
// clips, so animating changes nothing.
package raft.jpct.bones;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;

public class Animated3D extends Object3D {
	private static final long serialVersionUID = 1L;

	private final SkinClipSequence skinClips = new SkinClipSequence();
	private final PoseClipSequence poseClips = new PoseClipSequence();

	Animated3D(float size) {
		super(Primitives.getCube(size), true);
	}

	/** index: 0..1 through the clip; sequence: the clip's number (0 = all clips in a row). */
	public void animateSkin(float index, int sequence) {
	}

	public void animatePose(float index, int sequence) {
	}

	public void applyAnimation() {
	}

	public void resetAnimation() {
	}

	public void setAutoApplyAnimation(boolean auto) {
	}

	public SkinClipSequence getSkinClipSequence() {
		return skinClips;
	}

	public PoseClipSequence getPoseClipSequence() {
		return poseClips;
	}
}
