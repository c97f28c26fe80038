package com.galvivia.crazyspeed.play;

import com.threed.jpct.SimpleVector;

public class WayPoint {

    protected SimpleVector mWayPoint;// 路径点
    protected SimpleVector mNormal;// 路径点的切线法向量
    protected SimpleVector mHelperPrev;// 辅助点，用于归位，点的左侧为前一个路点
    protected SimpleVector mHelperNext;// helper for next waypoint
    protected float mDistance;// 路径的当前路径点的距离

    // The waypoint for this waypoint
    public SimpleVector getWayPoint() {
        return mWayPoint;
    }

    // The normal for this waypoint
    public SimpleVector getNormal() {
        return mNormal;
    }

    // 辅助点，用于归位，点的左侧为前一个路点
    public SimpleVector getHelperPrev() {
        return mHelperPrev;
    }

    // helper for next waypoint
    public SimpleVector getHelperNext() {
        return mHelperNext;
    }

    // The distance for this waypoint
    public float getDistance() {
        return mDistance;
    }

    // 该路点
    public void setWayPoint(SimpleVector waypoint) {
        this.mWayPoint = waypoint;
    }

    // 该路点的切线法向量
    public void setNormal(SimpleVector normal) {
        this.mNormal = normal;
    }

    // 辅助点，用于归位，点的左侧为前一个路点
    public void setHelperPrev(SimpleVector helperprev) {
        this.mHelperPrev = helperprev;
    }

    // helper for next waypoint
    public void setHelperNext(SimpleVector helpernext) {
        this.mHelperNext = helpernext;
    }

    // 该路点位于路径的总长度
    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * 返回当前路径点的下一路径点
     * 
     * @param pointIdx
     *            当前路径点
     * @param length
     *            路径点的总长度
     * @return 返回下一路径点
     */
    public static int getWayPointNextTo(int pointIdx, int length) {
        return pointIdx >= length - 1 ? 0 : pointIdx + 1;
    }

    /**
     * Return the index of the waypoint preceding the waypoint with index pointIdx.
     * 返回前一个路径点
     * 
     * @param pointIdx
     *            当前路径点
     * @param length
     *            路径点的总长度
     * @return 返回前一路径点
     */
    public static int getWayPointLastTo(int pointIdx, int length) {
        return pointIdx < length && pointIdx > 0 ? (pointIdx - 1) : (length - 1);
    }
}
