// Stand-in for Bones (raft.jpct.bones.AnimatedGroup): animated objects under one root.
package raft.jpct.bones;

import com.threed.jpct.Object3D;

import java.util.Arrays;
import java.util.Iterator;

public class AnimatedGroup implements Iterable<Animated3D> {
	private final Animated3D[] objects;
	private final Object3D root = Object3D.createDummyObj();

	AnimatedGroup(Animated3D... objects) {
		this.objects = objects;
		for (Animated3D o : objects) {
			o.addParent(root);
		}
	}

	public Animated3D get(int index) {
		return objects[index];
	}

	public Object3D getRoot() {
		return root;
	}

	@Override
	public Iterator<Animated3D> iterator() {
		return Arrays.asList(objects).iterator();
	}

	public void animateSkin(float index, int sequence) {
		for (Animated3D o : objects) {
			o.animateSkin(index, sequence);
		}
	}

	public void animatePose(float index, int sequence) {
		for (Animated3D o : objects) {
			o.animatePose(index, sequence);
		}
	}

	public void applyAnimation() {
		for (Animated3D o : objects) {
			o.applyAnimation();
		}
	}

	public void setAutoApplyAnimation(boolean auto) {
		for (Animated3D o : objects) {
			o.setAutoApplyAnimation(auto);
		}
	}

	public SkinClipSequence getSkinClipSequence() {
		return objects[0].getSkinClipSequence();
	}

	public PoseClipSequence getPoseClipSequence() {
		return objects[0].getPoseClipSequence();
	}
}
