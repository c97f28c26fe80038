// Stand-in for Bones (raft.jpct.bones.PoseClipSequence): the pose clips of an object.
package raft.jpct.bones;

import java.util.ArrayList;
import java.util.List;

public class PoseClipSequence {
	final List<PoseClip> clips = new ArrayList<PoseClip>();

	public PoseClip getClip(int index) {
		return clips.get(index);
	}
}
