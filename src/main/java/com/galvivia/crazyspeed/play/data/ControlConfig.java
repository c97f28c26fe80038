/*
 * Holds six float settings that callers read and write through plain getters and setters, and
 * setMySelf copies all six from another instance into this one in place.
 */
package com.galvivia.crazyspeed.play.data;

public class ControlConfig {
    /**
     * Each setter stores its value as given, with no range check, so negative, infinite or NaN
     * values are kept too.
     */
    private float assistDriveAngle;
    private float assistDrivePower;
    private float startRotateDegree;
    private float rotateMulit;
    private float moveDamping;
    private float maxRotateDegree;

    /**
     * Nothing is assigned here, so every field starts at 0.0f until a setter or setMySelf changes
     * it.
     */
    public ControlConfig() {
    }

    public float getMaxRotateDegree() {
        return maxRotateDegree;
    }

    public float getMoveDamping() {
        return moveDamping;
    }

    public float getRotateMulit() {
        return rotateMulit;
    }

    public float getStartRotateDegree() {
        return startRotateDegree;
    }

    public float getAssistDrivePower() {
        return assistDrivePower;
    }

    public float getAssistDriveAngle() {
        return assistDriveAngle;
    }

    public void setMaxRotateDegree(float maxRotateDegree) {
        this.maxRotateDegree = maxRotateDegree;
    }

    public void setMoveDamping(float moveDamping) {
        this.moveDamping = moveDamping;
    }

    public void setRotateMulit(float rotateMulit) {
        this.rotateMulit = rotateMulit;
    }

    public void setStartRotateDegree(float startRotateDegree) {
        this.startRotateDegree = startRotateDegree;
    }

    public void setAssistDrivePower(float assistDrivePower) {
        this.assistDrivePower = assistDrivePower;
    }

    public void setAssistDriveAngle(float assistDriveAngle) {
        this.assistDriveAngle = assistDriveAngle;
    }

    /**
     * Overwrites this object's fields rather than returning a new object, so anyone already
     * holding this reference sees the copied values; a null cofig throws NullPointerException at
     * the first field read, before any field changes.
     */
    public void setMySelf(ControlConfig cofig) {
        this.assistDriveAngle = cofig.assistDriveAngle;
        this.assistDrivePower = cofig.assistDrivePower;
        this.startRotateDegree = cofig.startRotateDegree;
        this.rotateMulit = cofig.rotateMulit;
        this.moveDamping = cofig.moveDamping;
        this.maxRotateDegree = cofig.maxRotateDegree;
    }

    @Override
    public String toString() {
        // A fresh instance prints "ControlConfig [assistDriveAngle=0.0, ... maxRotateDegree=0.0]",
        // with the fields in declaration order.
        return "ControlConfig [assistDriveAngle=" + assistDriveAngle
                + ", assistDrivePower=" + assistDrivePower
                + ", startRotateDegree=" + startRotateDegree
                + ", rotateMulit=" + rotateMulit + ", moveDamping="
                + moveDamping + ", maxRotateDegree=" + maxRotateDegree + "]";
    }
}
