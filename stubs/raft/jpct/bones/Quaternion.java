// Stand-in for Bones (raft.jpct.bones.Quaternion, after Ardor3D's).
package raft.jpct.bones;

public class Quaternion {
	public float x;
	public float y;
	public float z;
	public float w = 1;

	public Quaternion set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	/** this = spherical interpolation from q1 (t 0) to q2 (t 1) on the shorter arc. */
	public Quaternion slerp(Quaternion q1, Quaternion q2, float t) {
		if (q1.x == q2.x && q1.y == q2.y && q1.z == q2.z && q1.w == q2.w) {
			return set(q1.x, q1.y, q1.z, q1.w);
		}
		float dot = q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w;
		float sign = 1;
		if (dot < 0) {
			dot = -dot;
			sign = -1;
		}
		float s1 = 1 - t;
		float s2 = t;
		if (1 - dot > 0.1f) {
			float angle = (float) Math.acos(dot);
			float inv = 1 / (float) Math.sin(angle);
			s1 = (float) Math.sin(s1 * angle) * inv;
			s2 = (float) Math.sin(t * angle) * inv;
		}
		s2 *= sign;
		return set(s1 * q1.x + s2 * q2.x, s1 * q1.y + s2 * q2.y, s1 * q1.z + s2 * q2.z, s1 * q1.w + s2 * q2.w);
	}
}
