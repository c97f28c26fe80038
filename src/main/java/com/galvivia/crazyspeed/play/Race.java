/*
 * Runs one race: it builds the race's game systems from a factory, advances them each frame, and
 * passes touch, message, query and post-draw events to registered listeners. entry must run before
 * update, because entry binds the scene's game context, initializes the race data and fills
 * mSystems, which update then iterates. handleMessage and the lifecycle methods move mState from
 * STOP to START, between START and PAUSE, then to FINISHING and FINISH, and back to STOP on
 * restart or destroy. Race time accumulates only while the state is START.
 */
package com.galvivia.crazyspeed.play;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.GameContextDepended;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.scene.Scene3D;
import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

import java.util.ArrayList;

public abstract class Race implements GameContextDepended, QueryHandler {

    private RaceData raceData;

    private GameContext mGameContext;
    /**
     * Starting at STOP lets the first MSG_START_RACE call onStart.
     */
    private State mState = State.STOP;

    /**
     * Used once by initAllSystem and then set to null, so systems are built only once per Race.
     */
    private RaceSystemFactory mSystemFactory;
    private RaceGameSystem[] mSystems;
    private RaceContext mRaceContext;

    /**
     * Toggled by touch-downs in dispatchTouchEvent; kept apart from mState, which onPause and
     * onResume maintain.
     */
    private boolean isPaused = false;
    /**
     * Stays false until MSG_START_RACE, so earlier touches are consumed without reaching any
     * listener.
     */
    private boolean mEnableTouch;

    public Race(RaceData raceData, RaceSystemFactory factory) {
        this.raceData = raceData;
        this.mRaceContext = new RaceContext();
        this.mSystemFactory = factory;
    }

    /**
     * Several listeners per message ID, called in registration order; unlike touch and post-draw
     * listeners, the same listener can be added twice.
     */
    private SparseArray<ArrayList<MessageListener>> mMsgListeners = new SparseArray<ArrayList<MessageListener>>(16);
    private ArrayList<TouchListener> mTouchListeners = new ArrayList<TouchListener>(4);
    private ArrayList<PostDrawListener> mPostDrawListener = new ArrayList<PostDrawListener>(4);
    /**
     * One listener per query ID; registerQueryListener throws on a second registration.
     */
    private SparseArray<QueryListener> mQueryListener = new SparseArray<QueryListener>(8);
    private SystemManager mSystemManager = new SystemManager();

    /**
     * Returns true while touch is disabled; once enabled, returns true only if at least one touch
     * listener exists. Listeners also receive the event that toggled the pause.
     */
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (mEnableTouch) {
            // The touch-down test reads the game context's touch data rather than ev. Each
            // qualifying touch-down flips between pausing without a menu and posting a resume
            // message to the main thread.
            if (getGameContext().getTouchData().isTouchDown() && Console.getInstance().canTouchPause()) {
                if (!isPaused) {
                    Handler3D.pauseGameWithoutMenu();
                    isPaused = true;
                } else {
                    // Continue
                    WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RESUME_GAME);
                    isPaused = false;
                }
            }

            // Size is read once, so a listener added during this loop is not reached for the
            // current event.
            int size = mTouchListeners.size();
            for (int i = 0; i < size; i++) {
                mTouchListeners.get(i).onTouch(ev);
            }

            return size > 0;
        } else {
            return true;
        }
    }

    /**
     * The game context is set before raceData.init and before systems are built, since system
     * constructors read it. Systems are built after raceData.init because, for example,
     * ReportSystem calls getType, which reads raceData.env. onEntry runs last, when systems exist.
     */
    public final void entry(Scene3D scene) {

        WLog.d("entry race " + raceData.env.raceDescriptor);

        setGameContext(scene.getGameContext());
        raceData.init(scene);
        RuntimeGameInfo.getInstance().getRaceInfo().setRaceType(raceData.env.raceType);
        WLog.d("#######################start init all systems!##################");
        initAllSystem();
        WLog.d("#######################finish init all systems!##################");

        onEntry();
    }

    public final RaceContext getRaceContext() {
        return this.mRaceContext;
    }

    public final State getCurrentState() {
        return mState;
    }

    @Override
    public final GameContext getGameContext() {
        return mGameContext;
    }

    public RaceData getRaceData() {
        return raceData;
    }

    public final RaceType getType() {
        return this.raceData.env.raceType;
    }

    /**
     * The FINISHING and FINISH cases update state and notify systems but return false.
     * MSG_START_RACE enables touch even when the race was not in STOP.
     */
    public final boolean handleMessage(int msgID, Object[] args) {
        boolean handled = false;
        switch (msgID) {
        case MessageHead.MSG_START_RACE: {
            WLog.d("try start race");
            if (mState == State.STOP) {
                WLog.d("handle msg: race really start!");
                this.onStart();
            } else {
                WLog.d("handle msg: race not start, from state: " + this.mState);
            }
            mEnableTouch = true;
            handled = true;
            break;
        }

        case MessageHead.MSG_FINISHING_RACE: {
            this.mState = State.FINISHING;
            this.mSystemManager.onFinishingAll();
            break;
        }

        case MessageHead.MSG_FINISH_RACE: {
            this.mState = State.FINISH;
            this.mSystemManager.onFinishedAll();
            break;
        }

        case MessageHead.MSG_RESTART_GAME: {
            // Restart runs while holding the Race.class monitor, and notifyAll wakes any thread
            // waiting on that monitor once the reset is done.
            synchronized (Race.class) {
                this.reStart();
                handled = true;
                Race.class.notifyAll();
            }
            break;
        }

        // Any other ID goes to registered message listeners; the result is false when none are
        // registered for it.
        default:
            WLog.d("handle message: " + msgID);
            handled = dispatchMessages(msgID, args);
            break;
        }
        return handled;
    }

    /**
     * Systems are destroyed before being removed from the manager; afterwards race data and
     * context are dropped and the state returns to STOP.
     */
    public void onDestroy() {
        this.mSystemManager.destroyAll();
        this.mSystemManager.removeAllSystems();
        this.raceData = null;
        this.mGameContext = null;
        this.mState = State.STOP;
    }

    /**
     * Only START becomes PAUSE; STOP, FINISHING or FINISH keep their state, but the systems are
     * still paused. A repeat call while in PAUSE does nothing.
     */
    public final void onPause() {
        if (mState != State.PAUSE) {
            if (mState == State.START) {
                this.mState = State.PAUSE;
            }
            this.mSystemManager.pauseAll();
        }
    }

    public final void onPostDraw(World world, FrameBuffer fb, long delaymillis) {
        int size = mPostDrawListener.size();
        for (int i = 0; i < size; i++) {
            mPostDrawListener.get(i).onPostDraw(world, fb, delaymillis);
        }
    }

    /**
     * Systems are resumed on every call, even if the race was not paused; only PAUSE returns to
     * START.
     */
    public final void onResume() {
        if (mState == State.PAUSE) {
            mState = State.START;
        }
        this.mSystemManager.resumeAll();
    }

    /**
     * Systems start while mState still holds its previous value; the state becomes START
     * afterwards.
     */
    public final void onStart() {
        this.mSystemManager.onStartAll();
        mState = State.START;
    }

    @Override
    public Object query(int msgID, Object[] args) {
        if (mQueryListener.get(msgID) == null) {
            WLog.d("query fail: " + msgID);
            return null;
        } else {
            return mQueryListener.get(msgID).onQuery(msgID, args);
        }
    }

    public final void registerMessageListener(int msgID, MessageListener listener) {

        if (mMsgListeners.get(msgID) == null) {
            mMsgListeners.put(msgID, new ArrayList<Race.MessageListener>(8));
        }
        mMsgListeners.get(msgID).add(listener);
    }

    public final void registerPostDrawListener(PostDrawListener l) {

        if (!mPostDrawListener.contains(l)) {
            mPostDrawListener.add(l);
        }
    }

    /**
     * Throws a RuntimeException if the ID already has a listener.
     */
    public final void registerQueryListener(int msgId, QueryListener listener) {
        if (mQueryListener.get(msgId) != null) {
            throw new RuntimeException("已经注册过此查询ID: " + msgId);
        } else {
            mQueryListener.put(msgId, listener);
        }
    }

    public final void registerTouchListener(TouchListener listener) {
        if (!mTouchListeners.contains(listener)) {
            mTouchListeners.add(listener);
        }
    }

    @Override
    public final void setGameContext(GameContext gameContext) {
        this.mGameContext = gameContext;
    }

    public final void setState(State state) {
        this.mState = state;
    }

    public final void update(long delaymillis) {
        // A long frame is capped at 200 ms; for example, a 1500 ms stall advances race time and
        // every system by only 200.
        delaymillis = Math.min(delaymillis, 200);
        if (mState == State.START) {
            long raceTime = mRaceContext.getRaceTime();
            raceTime += delaymillis;
            mRaceContext.setRaceTime(raceTime);
            // Race time is copied to the task info and the report tools, so all three hold the
            // same value.
            mRaceContext.mTaskInfo.mRaceTime = raceTime;
            ReportTools.getInstance().setTime(raceTime);
        }

        // Each system decides through canUpdate(mState) whether to run, so some can keep updating
        // in PAUSE or FINISH.
        for (int i = 0; i < mSystems.length; i++) {
            if (mSystems[i].canUpdate(mState)) {
                mSystems[i].update(delaymillis);
            }
        }

    }

    /**
     * Hook for subclasses, called at the end of entry after all systems are created; does nothing
     * by default.
     */
    protected void onEntry() {

    }

    private boolean dispatchMessages(int msgID, Object[] args) {
        if (mMsgListeners.get(msgID) != null) {
            WLog.d("dispatch message: " + msgID);
            ArrayList<MessageListener> listeners = mMsgListeners.get(msgID);
            int N = listeners.size();
            for (int i = 0; i < N; i++) {
                listeners.get(i).handleMessage(msgID, args);
            }
            return true;
        } else {
            WLog.d("dispatch message, unregister: " + msgID);
            return false;
        }

    }

    /**
     * The factory receives this Race so systems can read its context and type. Systems are added
     * in array order, then all get onCreate together.
     */
    private void initAllSystem() {
        this.mSystems = this.mSystemFactory.getSystems(this);
        this.mSystemFactory = null;
        for (int i = 0; i < this.mSystems.length; i++) {
            this.mSystemManager.addSystem(this.mSystems[i]);
        }
        this.mSystemManager.onCreateAll();
    }

    /**
     * Returning to STOP lets the next MSG_START_RACE call onStart again; race time is zeroed in
     * both places it is stored.
     */
    private final void reStart() {
        this.mSystemManager.resetAll();
        mState = State.STOP;
        this.mRaceContext.setRaceTime(0);
        this.mRaceContext.mTaskInfo.mRaceTime = 0;
    }

    public enum RaceType {
        NORMAL, GOLD, ELIMINATE, TIMING;
    }

    public enum State {
        STOP, START, PAUSE, FINISHING, FINISH;
    }

    public static interface MessageListener {
        public void handleMessage(int msgID, Object[] args);
    }

    public static interface PostDrawListener {
        public void onPostDraw(World world, FrameBuffer fb, long delaymillis);
    }

    public static interface QueryListener {
        public Object onQuery(int msgId, Object[] args);
    }

    public static interface TouchListener {
        void onTouch(MotionEvent ev);
    }
}
