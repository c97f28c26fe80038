// Stand-in for jPCT-AE (com.threed.jpct.Object3D): a mesh with rotation, scale, translation,
// origin and parents, real as the game steers by them; collision by boxes; drawing state is kept
// nowhere (setters for rendering do nothing).
package com.threed.jpct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Object3D implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int COLLISION_CHECK_NONE = 0;
	public static final int COLLISION_CHECK_OTHERS = 1;
	public static final int COLLISION_CHECK_SELF = 2;
	public static final boolean CULLING_DISABLED = false;
	public static final float COLLISION_NONE = 1.0E12f;

	private static int sNextId;

	private Mesh mesh;
	private String name;
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix origin = new Matrix();
	private float scale = 1;
	private SimpleVector center = new SimpleVector();
	private SimpleVector pivot = new SimpleVector();
	private final List<Object3D> parents = new ArrayList<Object3D>();
	private final List<CollisionListener> listeners = new ArrayList<CollisionListener>();
	private boolean visible = true;
	private int collisionMode;
	private Object userObject;
	private OcTree ocTree;
	World world;

	Object3D(Mesh mesh) {
		this.mesh = mesh;
		name = "object" + sNextId++;
	}

	/** A copy of obj's mesh (or the same mesh) and placement, under a new name. */
	public Object3D(Object3D obj, boolean reuseMesh) {
		this(reuseMesh ? obj.mesh : new Mesh(obj.mesh.coords.clone()));
		rotation.setTo(obj.rotation);
		translation.setTo(obj.translation);
		origin.setTo(obj.origin);
		scale = obj.scale;
		center.set(obj.center);
		pivot.set(obj.pivot);
		visible = obj.visible;
	}

	public static Object3D createDummyObj() {
		return new Object3D(new Mesh(new float[0]));
	}

	public static Object3D mergeObjects(Object3D a, Object3D b) {
		float[] c = new float[a.mesh.coords.length + b.mesh.coords.length];
		System.arraycopy(a.mesh.coords, 0, c, 0, a.mesh.coords.length);
		System.arraycopy(b.mesh.coords, 0, c, a.mesh.coords.length, b.mesh.coords.length);
		return new Object3D(new Mesh(c));
	}

	public Object3D cloneObject() {
		return new Object3D(this, true);
	}

	public Mesh getMesh() {
		return mesh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/** Center = average of the vertices; the rotation pivot moves there too. */
	public void build() {
		int n = mesh.getVertexCount();
		SimpleVector sum = new SimpleVector();
		for (int i = 0; i < n; i++) {
			sum.add(mesh.getVertex(i));
		}
		if (n > 0) {
			sum.scalarMul(1f / n);
		}
		center.set(sum);
		pivot.set(sum);
	}

	public void strip() {
	}

	public SimpleVector getCenter() {
		return new SimpleVector(center);
	}

	public SimpleVector getRotationPivot() {
		return new SimpleVector(pivot);
	}

	// ---- placement ----

	public void translate(float x, float y, float z) {
		translation.translate(x, y, z);
	}

	public void translate(SimpleVector v) {
		translation.translate(v);
	}

	public void clearTranslation() {
		translation.setIdentity();
	}

	public SimpleVector getTranslation() {
		return translation.getRow(3);
	}

	public Matrix getTranslationMatrix() {
		return translation;
	}

	public void setOrigin(SimpleVector v) {
		origin.setIdentity();
		origin.translate(v);
	}

	public SimpleVector getOrigin() {
		return origin.getRow(3);
	}

	public Matrix getOriginMatrix() {
		return origin;
	}

	public void rotateX(float w) {
		rotation.rotateX(w);
	}

	public void rotateY(float w) {
		rotation.rotateY(w);
	}

	public void rotateZ(float w) {
		rotation.rotateZ(w);
	}

	public void rotateAxis(SimpleVector axis, float w) {
		rotation.rotateAxis(axis, w);
	}

	public void clearRotation() {
		rotation.setIdentity();
	}

	public Matrix getRotationMatrix() {
		return rotation;
	}

	public void setRotationMatrix(Matrix m) {
		rotation = m;
	}

	/** Z-axis along dir, y-axis along up. */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		rotation.setOrientation(dir, up);
	}

	/** Takes over the other object's rotation. */
	public void align(Object3D other) {
		rotation = other.rotation.cloneMatrix();
	}

	public void scale(float f) {
		scale *= f;
	}

	public void setScale(float f) {
		scale = f;
	}

	public float getScale() {
		return scale;
	}

	public SimpleVector getXAxis() {
		return getXAxis(new SimpleVector());
	}

	public SimpleVector getXAxis(SimpleVector toFill) {
		return rotation.getRow(0).normalize(toFill);
	}

	public SimpleVector getYAxis() {
		return getYAxis(new SimpleVector());
	}

	public SimpleVector getYAxis(SimpleVector toFill) {
		return rotation.getRow(1).normalize(toFill);
	}

	public SimpleVector getZAxis() {
		return getZAxis(new SimpleVector());
	}

	public SimpleVector getZAxis(SimpleVector toFill) {
		return rotation.getRow(2).normalize(toFill);
	}

	/** Moves the mesh by the object's translation. */
	public void translateMesh() {
		SimpleVector t = getTranslation();
		for (int i = 0; i < mesh.coords.length; i++) {
			mesh.coords[i] += i % 3 == 0 ? t.x : i % 3 == 1 ? t.y : t.z;
		}
	}

	// ---- hierarchy ----

	public void addParent(Object3D parent) {
		if (!parents.contains(parent)) {
			parents.add(parent);
		}
	}

	public void removeParent(Object3D parent) {
		parents.remove(parent);
	}

	public void removeChild(Object3D child) {
		child.removeParent(this);
	}

	public Object3D[] getParents() {
		return parents.toArray(new Object3D[parents.size()]);
	}

	/**
	 * Object space to world space: scale and rotation about the pivot, then translation and
	 * origin, then each parent's scale and rotation about its pivot and its translation (not its
	 * origin), up the tree.
	 */
	public Matrix getWorldTransformation() {
		Matrix m = new Matrix();
		m.translate(-pivot.x, -pivot.y, -pivot.z);
		m.matMul(scaledRotation());
		m.translate(pivot);
		m.translate(getTranslation());
		m.translate(getOrigin());
		appendParents(m);
		return m;
	}

	private void appendParents(Matrix m) {
		for (Object3D p : parents) {
			m.translate(-p.pivot.x, -p.pivot.y, -p.pivot.z);
			m.matMul(p.scaledRotation());
			m.translate(p.pivot);
			m.translate(p.getTranslation());
			p.appendParents(m);
		}
	}

	private Matrix scaledRotation() {
		Matrix r = rotation.cloneMatrix();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r.mat[i][j] *= scale;
			}
		}
		return r;
	}

	public Matrix getInverseWorldTransformation() {
		return getWorldTransformation().invert();
	}

	public SimpleVector getTransformedCenter() {
		return getTransformedCenter(new SimpleVector());
	}

	public SimpleVector getTransformedCenter(SimpleVector toFill) {
		toFill.set(center);
		toFill.matMul(getWorldTransformation());
		return toFill;
	}

	// ---- visibility and drawing ----

	public void setVisibility(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void setTexture(String name) {
		if (!TextureManager.getInstance().containsTexture(name)) {
			throw new RuntimeException("ERROR: Tried to set an undefined texture: " + name);
		}
	}

	public void setTransparency(int trans) {
	}

	public void setCulling(boolean culling) {
	}

	public void setSortOffset(float offset) {
	}

	public void setBillboarding(boolean mode) {
	}

	public void setRenderHook(IRenderHook hook) {
	}

	public void shareCompiledData(Object3D obj) {
	}

	public void shareTextureData(Object3D obj) {
	}

	public void setFixedPointMode(boolean mode) {
	}

	public void setVirtualizer(Virtualizer v) {
	}

	public void enableLazyTransformations() {
	}

	public void disableLazyTransformations() {
	}

	// ---- collision ----

	public void setCollisionMode(int mode) {
		collisionMode = mode;
	}

	boolean canBeHit() {
		return visible && (collisionMode & COLLISION_CHECK_OTHERS) != 0;
	}

	public void addCollisionListener(CollisionListener l) {
		listeners.add(l);
	}

	public void removeCollisionListener(CollisionListener l) {
		listeners.remove(l);
	}

	/** Tells the listeners; a target names the polygon whose normal is nearest to the given one. */
	void fire(int type, Object3D source, Object3D[] targets, SimpleVector contact, SimpleVector normal) {
		for (CollisionListener l : new ArrayList<CollisionListener>(listeners)) {
			int[] ids = null;
			if (l.requiresPolygonIDs()) {
				ids = type == CollisionEvent.TYPE_TARGET ? new int[] { getPolygonManager().facing(normal) } : new int[0];
			}
			l.collision(new CollisionEvent(type, source, this, targets, ids, contact));
		}
	}

	public PolygonManager getPolygonManager() {
		return new PolygonManager(this);
	}

	public OcTree getOcTree() {
		return ocTree;
	}

	public void setOcTree(OcTree tree) {
		ocTree = tree;
	}

	/** The axis-aligned box around the object in world space: {minX, maxX, minY, maxY, minZ, maxZ}. */
	float[] worldBox() {
		float[] b = mesh.getBoundingBox();
		Matrix m = getWorldTransformation();
		float[] w = new float[6];
		for (int i = 0; i < 8; i++) {
			SimpleVector c = new SimpleVector(b[i & 1], b[2 + ((i >> 1) & 1)], b[4 + (i >> 2)]);
			c.matMul(m);
			float[] v = { c.x, c.y, c.z };
			for (int a = 0; a < 3; a++) {
				w[a * 2] = i == 0 ? v[a] : Math.min(w[a * 2], v[a]);
				w[a * 2 + 1] = i == 0 ? v[a] : Math.max(w[a * 2 + 1], v[a]);
			}
		}
		return w;
	}

	/**
	 * Moves an ellipsoid (radii per axis) around the transformed center by translation and
	 * pushes it out of the boxes of the visible objects of this world that can be hit, up to
	 * recursionDepth passes. Returns the step that is left (equal to translation if nothing was
	 * hit) and tells the listeners of this object and of the objects hit.
	 */
	public SimpleVector checkForCollisionEllipsoid(SimpleVector translation, SimpleVector ellipsoid, int recursionDepth) {
		SimpleVector start = getTransformedCenter();
		SimpleVector step = new SimpleVector(translation);
		List<Object3D> hits = new ArrayList<Object3D>();
		List<SimpleVector> contacts = new ArrayList<SimpleVector>();
		List<SimpleVector> normals = new ArrayList<SimpleVector>();
		for (int pass = 0; pass < Math.max(1, recursionDepth) && world != null; pass++) {
			boolean hit = false;
			for (Object3D o : world.objectList()) {
				if (o == this || !o.canBeHit()) {
					continue;
				}
				float[] box = o.worldBox();
				float[] c = { (start.x + step.x) / ellipsoid.x, (start.y + step.y) / ellipsoid.y, (start.z + step.z) / ellipsoid.z };
				float[] r = { ellipsoid.x, ellipsoid.y, ellipsoid.z };
				float[] d = new float[3];
				float dist = 0;
				for (int a = 0; a < 3; a++) {
					float q = Math.max(box[a * 2] / r[a], Math.min(box[a * 2 + 1] / r[a], c[a]));
					d[a] = c[a] - q;
					dist += d[a] * d[a];
				}
				dist = (float) Math.sqrt(dist);
				if (dist >= 1) {
					continue;
				}
				float push = 1 - dist;
				if (dist == 0) {
					// the center is inside: leave by the nearest face
					float best = Float.MAX_VALUE;
					for (int a = 0; a < 3; a++) {
						for (int side = 0; side < 2; side++) {
							float gap = Math.abs(c[a] - box[a * 2 + side] / r[a]);
							if (gap < best) {
								best = gap;
								d[0] = d[1] = d[2] = 0;
								d[a] = side == 0 ? -1 : 1;
							}
						}
					}
					push = best + 1;
					dist = 1;
				}
				SimpleVector n = new SimpleVector(d[0] / dist, d[1] / dist, d[2] / dist);
				step.add(new SimpleVector(n.x * push * r[0], n.y * push * r[1], n.z * push * r[2]));
				SimpleVector contact = new SimpleVector(start);
				contact.add(step);
				contact.sub(new SimpleVector(n.x * r[0], n.y * r[1], n.z * r[2]));
				if (!hits.contains(o)) {
					hits.add(o);
					contacts.add(contact);
					normals.add(n);
				}
				hit = true;
			}
			if (!hit) {
				break;
			}
		}
		if (!hits.isEmpty()) {
			Object3D[] targets = hits.toArray(new Object3D[hits.size()]);
			fire(CollisionEvent.TYPE_SOURCE, this, targets, contacts.get(0), normals.get(0));
			for (int i = 0; i < targets.length; i++) {
				targets[i].fire(CollisionEvent.TYPE_TARGET, this, targets, contacts.get(i), normals.get(i));
			}
		}
		return step;
	}

	/** Distance along the ray (in lengths of dir) to this object's world box, or COLLISION_NONE. */
	float rayDistance(SimpleVector pos, SimpleVector dir) {
		float[] box = worldBox();
		float[] p = { pos.x, pos.y, pos.z }, d = { dir.x, dir.y, dir.z };
		float near = 0, far = Float.MAX_VALUE;
		for (int a = 0; a < 3; a++) {
			if (d[a] == 0) {
				if (p[a] < box[a * 2] || p[a] > box[a * 2 + 1]) {
					return COLLISION_NONE;
				}
				continue;
			}
			float t1 = (box[a * 2] - p[a]) / d[a], t2 = (box[a * 2 + 1] - p[a]) / d[a];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		return near <= far ? near : COLLISION_NONE;
	}

	@Override
	public String toString() {
		return name;
	}
}
