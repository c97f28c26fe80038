/*
 * Wires the race screen's pause button: a press opens the pause dialog through GameViewManager and
 * pauses the game through Handler3D without its menu. disableButton and enableButton let the owner
 * block and unblock the button.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.view.MotionEvent;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.util.Handler3D;

/**
 * @desc 本类为视图效果:游戏界面中的暂停按钮
 */
public class PauseLayout {
    private View mPause;

    PauseLayout(View view) {
        mPause = view.findViewById(R.id.game_pause);
        mPause.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    GameViewManager.getInstance().showPauseDialog();
                    Handler3D.pauseGameWithoutMenu();
                }
                // Returning false, even on ACTION_DOWN, leaves the touch unconsumed, so the View's
                // own touch handling still runs after the dialog opens.
                return false;
            }
        });
    }

    public void disableButton() {
        mPause.setEnabled(false);
        mPause.setClickable(false);
    }

    public void enableButton() {
        mPause.setEnabled(true);
        mPause.setClickable(true);
    }

}
