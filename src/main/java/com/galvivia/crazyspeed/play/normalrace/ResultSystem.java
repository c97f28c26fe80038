/*
 * Decides when a race ends and what happens then. While the race state is START, each update asks
 * the subclass's isFinishing and, if it returns true, posts a finishing message. In the FINISHING
 * state it adds up delta values and posts a finish message once they reach a fixed delay. The
 * onFinishing hook pauses the camera and brakes the player car. The onFinished hook stops audio
 * and shows the finish view. reset re-enables the main camera and clears the timer.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.util.Handler3D;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.util.WooUtils;

public abstract class ResultSystem extends RaceGameSystem {
    /**
     * Threshold that the summed delta values must reach before isFinished returns true.
     */
    private static final long FINISHING_TIME = 1000L;
    private Race mRace;
    private ComMove mPlayerMove;

    private long mFinishingTime;

    public ResultSystem(Race race) {
        super(race.getGameContext());
        mRace = race;

        mPlayerMove = (ComMove) race.getRaceData().playerCar.getComponent(Component.ComponentType.MOVE);
    }

    @Override
    public void reset() {
        super.reset();

        WooUtils.mainCamera.enable();
        mFinishingTime = 0L;
    }

    @Override
    public void update(long delta) {
        switch (mRace.getCurrentState()) {
            case START:
                if (isFinishing(delta)) {
                    // race finishing
                    Handler3D.sendMessage(MessageHead.MSG_FINISHING_RACE, null);
                }
                break;

            case FINISHING:
                if (isFinished(delta)) {
                    // race finished
                    Handler3D.sendMessage(MessageHead.MSG_FINISH_RACE, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected final boolean canUpdate(Race.State state) {
        return state == Race.State.START || state == Race.State.FINISHING;
    }

    protected abstract boolean isFinishing(long delta);

    protected final boolean isFinished(long delta) {
        // The sum is cleared only by reset, so it keeps growing across calls; with a delta of 16,
        // the 63rd call reaches 1008 and returns true.
        mFinishingTime += delta;
        return mFinishingTime >= FINISHING_TIME;
    }

    @Override
    protected void onFinished() {
        showFinishView();
    }

    @Override
    protected void onFinishing() {
        ZLog.d("gold", "on finishing");
        Handler3D.sendMessage(MessageHead.MSG_PAUSE_CAMERA, null);
        // Sets acceleration to the negative of the current speed, so a speed of 30 gives an
        // acceleration of -30.
        mPlayerMove.acc = -mPlayerMove.currentSpeed / 1f;
    }

    private void showFinishView() {
        AudioPlayer.getSingleton().stop();
        Handler2D.showRaceFinishView();
    }
}
