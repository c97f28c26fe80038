/*
 * Wraps a jPCT Object3D as an entity's MODEL3D component. It measures the mesh extents when
 * initialised and passes rotation, translation and orientation calls through to the object. init
 * must run before any other method, because every method uses the object it stores, and position()
 * depends on the center captured there. position(), heading() and upSide() give the model's world
 * position and its Z and Y axes, which the movement component reads before it moves the model.
 * Other objects can be kept by name next to the main one.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.HashMap;

/**
 * 3D模型组件，组装一个3D模型的相关属性，并提供操作3D模型的函数
 * 
 *@see Component
 *@see Object3D
 */
public final class ComModel3D extends Component {

    /**
     * Main model, set only by init; every method here except the extra-object map calls it
     * directly.
     */
    private Object3D mObj;

    /**
     * Extent along Y, computed in init as the maximum minus the minimum of the mesh bounding box.
     */
    public float     heightY;

    public float     widthX;

    public float     lengthZ;

    public SimpleVector eulerAngles = new SimpleVector();

    // 额外的3D对象，按名称保存
    private HashMap<String, Object3D> mMap = new HashMap<String, Object3D>(4);

    /**
     * Transformed center taken once in init; position() starts from it on every call.
     */
    private SimpleVector              mOriginPosition;

    /**
     * Output vector reused by position(), so callers get this same instance and its value changes
     * on the next call.
     */
    private SimpleVector              mPosition;

    /**
     * 向模型添加一个额外的模型对象，同名的已存在时不覆盖
     * 
     *@param obj
     *            对象
     *@param modelName
     *            模型名称
     */
    public void addExtraObject3d(Object3D obj, String modelName) {
        // The first object stored under a name is kept; later objects with that name are dropped
        // without notice.
        if (!mMap.containsKey(modelName)) {
            mMap.put(modelName, obj);
        }
    }

    /**
     * 清除模型的旋转
     * 
     */
    public void clearRotation() {
        mObj.clearRotation();
    }

    /**
     * 清除模型的位移
     * 
     */
    public void clearTranslation() {
        mObj.clearTranslation();
    }

    /**
     * 模型的包围边界值
     * 
     *@return 模型的包围边界<br>
     *         数据含义<br>
     *         index 0 : 在X轴上模型最小的顶点<br>
     *         index 1 : 在X轴上模型最大的顶点<br>
     *         index 2 : 在Y轴上模型最小的顶点<br>
     *         index 3 : 在Y轴上模型最大的顶点<br>
     *         index 4 : 在Z轴上模型最小的顶点<br>
     *         index 5 : 在Z轴上模型最大的顶点
     */
    public float[] getBoundingBox() {
        return mObj.getMesh().getBoundingBox();
    }

    /**
     * 获取额外的3D模型对象
     * 
     *@param modeName
     *            模型名
     *@return 模型对象
     *@see Object3D
     */
    public Object3D getExtraObject3d(String modeName) {
        return mMap.get(modeName);
    }

    /**
     * 获取当前组装的3D模型的主模型对象
     * 
     *@return 3D模型 {@link Object3D}
     */
    public Object3D getObject3d() {
        Debug.assertNotNull(mObj);
        return mObj;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.MODEL3D;
    }

    /**
     * 取得模型面向方向值,该值由模型对象之Z轴决定
     * 
     *@return 面向方向
     */
    public SimpleVector heading() {
        return mObj.getZAxis();
    }

    /**
     * 取得模型面向方向值,该值由模型对象之Z轴决定,并将其保存在toFill参数SimpleVector对象中返回
     * 
     *@param toFill
     *            用来保存返回值
     *@return 面向方向
     */
    public SimpleVector heading(SimpleVector toFill) {
        return mObj.getZAxis(toFill);
    }

    /**
     * 初始化模型
     * 
     *@param obj
     *            模型对象
     */
    public void init(Object3D obj) {
        mObj = obj;
        final float[] boundingBox = (obj.getMesh()).getBoundingBox();

        // Example: a mesh spanning X from -1 to 3 gives boundingBox[0] = -1, boundingBox[1] = 3
        // and widthX = 4.
        widthX = boundingBox[1] - boundingBox[0];
        heightY = boundingBox[3] - boundingBox[2];
        lengthZ = boundingBox[5] - boundingBox[4];

        WLog.d("object3d " + obj.getName() + ", width: " + widthX);
        WLog.d("object3d " + obj.getName() + ", height: " + heightY);
        WLog.d("object3d " + obj.getName() + ", length: " + lengthZ);

        // Captured once; position() applies the translation and origin matrices to this value
        // again on each call.
        mOriginPosition = obj.getTransformedCenter();
        mPosition = new SimpleVector();
    }

    @Override
    public void onRemove() {
        WLog.d("comModel3D on remove, remove object3d  " + mObj.getName());
    }

    /**
     * 取得3D模型世界坐标的位置
     * 
     * @return 坐标位置SimpleVector
     */
    public SimpleVector position() {
        Debug.assertNotNull(mOriginPosition);
        Debug.assertNotNull(mPosition);
        
        // Restarting from the stored center keeps transforms from accumulating across calls;
        // translation is applied before the origin matrix.
        mPosition.set(mOriginPosition);
        mPosition.matMul(mObj.getTranslationMatrix());
        mPosition.matMul(mObj.getOriginMatrix());
        return mPosition;
    }

    @Override
    public void reset() {
        // Measured sizes and extra objects survive a reset. eulerAngles is zeroed here, but
        // rotateY and setOrientation never write to it.
        super.reset();
        clearRotation();
        clearTranslation();
        eulerAngles.set(0.0f, 0.0f, 0.0f);
    }

    /**
     * 旋转模型Y轴值
     * 
     *@param angle
     *            旋转的角度
     */
    public void rotateY(float angle) {
        mObj.rotateY(angle);
    }

    /**
     * 设置模型方向
     * 
     *@param front
     *            模型前方的方向
     *@param up
     *            模型上方的方向
     */
    public void setOrientation(SimpleVector front, SimpleVector up) {
        mObj.setOrientation(front, up);
    }

    /**
     * 模型进行位移
     * 
     *@param delta
     *            位移的距离
     */
    public void translate(SimpleVector delta) {
        mObj.translate(delta);
    }

    /**
     * 获取3D模型的上方方向,该矢量由模型对象之Y轴决定
     * 
     *@return 3D模型上方
     */
    public SimpleVector upSide() {
        return mObj.getYAxis();
    }

    /**
     * 取得模型上方方向值,该值由模型对象之Y轴决定,并将其保存在toFill参数SimpleVector对象中返回
     * 
     *@param toFill
     *            用来保存返回值
     *@return 上方方向
     */
    public SimpleVector upSide(SimpleVector toFill) {
        return mObj.getYAxis(toFill);
    }
}
