// Stand-in for Bones (raft.jpct.bones.SkinClipSequence): the skin clips of an object.
package raft.jpct.bones;

import java.util.ArrayList;
import java.util.List;

public class SkinClipSequence {
	final List<SkinClip> clips = new ArrayList<SkinClip>();

	public SkinClip getClip(int index) {
		return clips.get(index);
	}
}
