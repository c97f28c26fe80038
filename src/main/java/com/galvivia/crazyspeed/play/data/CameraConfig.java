/*
 * Holds a camera's field of view, heading and up offsets and look-ahead value; the package-private
 * constructor means only code in this package creates one.
 */
package com.galvivia.crazyspeed.play.data;

public class CameraConfig
{
	/** camera 视角 */
	private float cameraFov;
	private float cameraHeadingOffset;
	private float cameraUpOffset;
	private float lookAhead;
	
	/**
	 * The parameter order differs from the field order: up offset first, then heading, fov and
	 * look-ahead.
	 */
	CameraConfig(float cameraUpOffset, float cameraHeadingOffset, float fov, float lookAhead)
	{
		setCameraUpOffset(cameraUpOffset);
		setCameraHeadingOffset(cameraHeadingOffset);
		setCameraFov(fov);
		setLookAhead(lookAhead);
	}
	
	public float getCameraFov()
	{
		return cameraFov;
	}
	
	public float getCameraHeadingOffset()
	{
		return cameraHeadingOffset;
	}
	
	public float getCameraUpOffset()
	{
		return cameraUpOffset;
	}

	public float getLookAhead()
	{
		return lookAhead;
	}

	public void setCameraFov(float cameraFov)
	{
		this.cameraFov = cameraFov;
	}

	public void setCameraHeadingOffset(float cameraHeadingOffsetMulit)
	{
		this.cameraHeadingOffset = cameraHeadingOffsetMulit;
	}

	public void setCameraUpOffset(float cameraUpOffsetMulit)
	{
		this.cameraUpOffset = cameraUpOffsetMulit;
	}

	public void setLookAhead(float lookAhead)
	{
		this.lookAhead = lookAhead;
	}
}
