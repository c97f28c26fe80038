/*
 * Renders lucky-draw item definitions into bitmaps and plays a five-stage reveal on the ImageViews
 * that hold them. The caller builds the adapter with the definition table and item ids, calls
 * createNormalImagesWithView to render and cache one bitmap per id, sets the gallery center and
 * result id, then calls playStep for steps 1 to 5. Each playStep posts a message that the handler
 * turns into one stage: turn away, turn in as the back image, slide to the middle, clear all but
 * the middle, and turn in the result. Only the middle image, index 3, reports to the caller's
 * listener.
 */
package com.galvivia.crazyspeed.view2d.luck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvivia.crazyspeed.R;

public class ImageAdapter extends BaseAdapter {

    /**
     * Column indices into each row of mItemDefs. FRAME_ID picks the layout frame, TITLE and ITEM
     * hold background resources, and NUMBER is the count drawn as digits. Because FRAME_ID is 0,
     * createNormalImagesWithView also passes it as a row index, so row 0 defines the back image.
     */
    public static final int FRAME_ID = 0;

    public static final int TITLE = 1;

    public static final int ITEM = 2;

    public static final int NUMBER = 4;

    // 1、所有图品翻转消失
    public static final int ANIM_STEP1 = 1;

    // 2、所有图翻转，替换为背面图
    public static final int ANIM_STEP2 = 2;

    // 3、所有图品滚向中心
    public static final int ANIM_STEP3 = 3;

    // 4、中间图翻转消失，其它图清空
    public static final int ANIM_STEP4 = 4;

    // 5、翻转出特定图品，其它为空
    public static final int ANIM_STEP5 = 5;

    /**
     * Rendered bitmaps in the same order as mItemIds. hideAll keeps them, so
     * createNormalImagesWithView can restore the images without rendering again.
     */
    private Bitmap[] mBitmaps;

    private Bitmap mBackBitmap;

    /**
     * Duration in milliseconds of every stage's animation.
     */
    private int mAnimDuration = 500;

    private Context mContext;

    private int[][] mItemDefs;

    /**
     * Each value here is a row index into mItemDefs, and mResultId is compared against these same
     * values.
     */
    private int[] mItemIds;

    /**
     * Sized one larger than mItemIds, but createNormalImagesWithView fills only the first
     * mItemIds.length slots, so every loop skips null entries.
     */
    private ImageView[] mImages;

    private int mResultId;

    /**
     * Distance that step 3 scales to slide the side images. If it is never set it stays 0, and
     * only the fixed 20, 40 and 60 terms remain.
     */
    private int mGalleryCenter;

    private LayoutInflater layoutInflater;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIM_STEP1:
                    rotationImagesWithView((AnimationListener) msg.obj);
                    break;
                case ANIM_STEP2:
                    rotationReplaceImagesWithView((AnimationListener) msg.obj);
                    break;
                case ANIM_STEP3:
                    transformationAllImagesToOneWithView((AnimationListener) msg.obj);
                    break;
                case ANIM_STEP4:
                    rotationImagesToOneWithView((AnimationListener) msg.obj);
                    break;
                case ANIM_STEP5:
                    rotationRewardImagesWithView((AnimationListener) msg.obj);
                    break;
            }
        }
    };

    public ImageAdapter(Context c, int[][] defs, int[] imagIds) {
        mContext = c;
        mItemDefs = defs;
        mItemIds = imagIds;
        mImages = new ImageView[mItemIds.length + 1];
        mBitmaps = new Bitmap[mItemIds.length + 1];
    }

    public void hideAll() {
        for (int i = 0; i < mImages.length; i++) {
            if (mImages[i] != null)
                mImages[i].setImageBitmap(null);
        }
    }

    public void playStep(int step, AnimationListener listener) {
        // create message
        Message msg = new Message();
        msg.what = step;
        msg.obj = listener;
        // The stage runs only when this message is dispatched, so playStep returns before any
        // animation starts.
        mHandler.sendMessage(msg);
    }

    @SuppressLint("NewApi")
    private View createViewById(int id) {
        // Indexed by digit value, so numbers[7] is the drawable for 7.
        int[] numbers = new int[] { R.drawable.num_25_px_0, R.drawable.num_25_px_1,
                R.drawable.num_25_px_2, R.drawable.num_25_px_3, R.drawable.num_25_px_4,
                R.drawable.num_25_px_5, R.drawable.num_25_px_6, R.drawable.num_25_px_7,
                R.drawable.num_25_px_8, R.drawable.num_25_px_9 };
        int[] frames = new int[] { R.id.frame_num_1, R.id.frame_num_2, R.id.frame_num_3,
                R.id.frame_num_4, R.id.frame_num_5, R.id.frame_num_6, R.id.frame_num_7 };
        layoutInflater = LayoutInflater.from(mContext);
        View v = layoutInflater.inflate(R.layout.luck_draw_item, null);
        View view = v.findViewById(mItemDefs[id][FRAME_ID]);
        int number;
        switch (mItemDefs[id][FRAME_ID]) {
            case R.id.frame_rl1:
                ImageView title = (ImageView) view.findViewById(R.id.frame_title);
                ImageView item = (ImageView) view.findViewById(R.id.frame_item);
                title.setBackgroundResource(mItemDefs[id][TITLE]);
                item.setBackgroundResource(mItemDefs[id][ITEM]);
                number = mItemDefs[id][NUMBER];
                // Writes digits least significant first into frames 1 to 7. For 305, frame 1 shows
                // 5, frame 2 shows 0, frame 3 shows 3, and frames 4 to 7 are hidden. A number of 0
                // hides every frame, and digits beyond the seventh are dropped.
                for (int i = 0; i < frames.length; i++) {
                    if (number > 0) {
                        view.findViewById(frames[i]).setBackgroundResource(numbers[number % 10]);
                        number /= 10;
                    } else {
                        view.findViewById(frames[i]).setVisibility(View.GONE);
                    }
                }
                // Only the chosen frame stays visible, so each rendered bitmap shows a single
                // layout variant.
                v.findViewById(R.id.frame_rl2).setVisibility(View.GONE);
                v.findViewById(R.id.frame_rl3).setVisibility(View.GONE);
                break;
            case R.id.frame_rl2:
                ImageView title1 = (ImageView) view.findViewById(R.id.frame_title_1);
                ImageView item1 = (ImageView) view.findViewById(R.id.frame_item_1);
                title1.setBackgroundResource(mItemDefs[id][TITLE]);
                item1.setBackgroundResource(mItemDefs[id][ITEM]);
                v.findViewById(R.id.frame_rl1).setVisibility(View.GONE);
                v.findViewById(R.id.frame_rl3).setVisibility(View.GONE);
                break;
            case R.id.frame_rl3:
                v.findViewById(R.id.frame_rl1).setVisibility(View.GONE);
                v.findViewById(R.id.frame_rl2).setVisibility(View.GONE);
                break;
        }
        // Returns the chosen inner frame rather than the inflated root v.
        return view;
    }

    // 创建图片
    public boolean createNormalImagesWithView() {
        // Renders row 0 of mItemDefs once as the shared back image used by step 2.
        if (mBackBitmap == null)
            mBackBitmap = LuckDrawActivity.convertViewToBitmap(createViewById(FRAME_ID));
        int i = 0;
        // The position in mItemIds gives the slot, and the id's value selects the definition row.
        // Cached views and bitmaps are reused, so later changes to mItemDefs are not picked up.
        for (int imgId : mItemIds) {
            if (mImages[i] == null)
                mImages[i] = new ImageView(mContext);
            if (mBitmaps[i] == null)
                mBitmaps[i] = LuckDrawActivity.convertViewToBitmap(createViewById(imgId));
            mImages[i].setImageBitmap(mBitmaps[i]);
            i++;
        }
        return true;
    }

    // 1、所有图翻转消失
    private boolean rotationImagesWithView(final AnimationListener listener) {
        for (int i = 0; i < mImages.length; i++) {
            if (mImages[i] != null) {
                Rotatw3d leftaction = new Rotatw3d(0, 90, 80, 0, 0, 0);
                leftaction.setFillAfter(true);
                leftaction.setDuration(mAnimDuration);
                // Every image uses the same duration, so the middle image's listener callback
                // stands for the whole stage.
                if (i == 3) {
                    leftaction.setAnimationListener(listener);
                }
                mImages[i].startAnimation(leftaction);
            }
        }
        return true;
    }

    // 2、所有图换为背面图并翻转出现
    private boolean rotationReplaceImagesWithView(final AnimationListener listener) {
        for (int i = 0; i < mImages.length; i++) {
            if (mImages[i] != null) {
                // The back image is set before the rotation so the turn shows the back face.
                mImages[i].setImageBitmap(mBackBitmap);
                Rotatw3d leftaction = new Rotatw3d(270, 360, 80, 0, 0, 0);
                leftaction.setFillAfter(true);
                leftaction.setDuration(mAnimDuration);
                leftaction.setStartTime(0);
                if (i == 3) {
                    leftaction.setAnimationListener(listener);
                }
                mImages[i].startAnimation(leftaction);
            }
        }
        return true;
    }

    // 3、所有图移向中心
    private boolean transformationAllImagesToOneWithView(final AnimationListener listener) {
        for (int i = 0; i < mImages.length; i++) {

            if (mImages[i] == null) {
                continue;
            }
            Animation leftaction = null;
            switch (i) {
                case 0:
                    // Slides are symmetric about index 3. With mGalleryCenter 200, indices 0 to 6
                    // move 240, 160, 80, 0, -80, -160 and -240. The expression 3 * mGalleryCenter
                    // / 2 multiplies before the integer division.
                    leftaction = new TranslateAnimation(0, 3 * mGalleryCenter / 2 - 60, 0, 0);
                    break;
                case 1:
                    leftaction = new TranslateAnimation(0, mGalleryCenter - 40, 0, 0);
                    break;
                case 2:
                    leftaction = new TranslateAnimation(0, mGalleryCenter / 2 - 20, 0, 0);
                    break;
                case 3:
                    leftaction = new TranslateAnimation(0, 0, 0, 0);
                    break;
                case 4:
                    leftaction = new TranslateAnimation(0, -mGalleryCenter / 2 + 20, 0, 0);
                    break;
                case 5:
                    leftaction = new TranslateAnimation(0, -mGalleryCenter + 40, 0, 0);
                    break;
                case 6:
                    leftaction = new TranslateAnimation(0, -3 * mGalleryCenter / 2 + 60, 0, 0);
                    break;
            }

            // Indices beyond 6 get no animation and stay where they are.
            if (leftaction == null) {
                continue;
            }
            leftaction.setFillAfter(true);
            leftaction.setDuration(mAnimDuration);
            if (i == 3) {
                leftaction.setAnimationListener(listener);
            }
            mImages[i].startAnimation(leftaction);
        }
        return true;
    }

    // 4、中间图翻转消失，其它图清空
    private boolean rotationImagesToOneWithView(final AnimationListener listener) {
        for (int i = 0; i < mImages.length; i++) {
            if (mImages[i] == null) {
                continue;
            }
            if (i == 3) {
                Rotatw3d leftaction = new Rotatw3d(0, 90, 80, 0, 0, 0);
                leftaction.setFillAfter(true);
                leftaction.setDuration(mAnimDuration);
                leftaction.setAnimationListener(listener);
                mImages[i].startAnimation(leftaction);
            } else {
                // Side images are cleared at once while only the middle one animates.
                mImages[i].setImageDrawable(null);
            }
        }
        return true;
    }

    // 5、中间位置翻转出奖励图
    private boolean rotationRewardImagesWithView(final AnimationListener listener) {
        Bitmap item = null;
        for (int i = 0; i < mItemIds.length; i++) {
            // Reuses the cached bitmap when the result is among the displayed items.
            if (mResultId == mItemIds[i]) {
                item = mBitmaps[i];
                break;
            }
        }
        if (item == null) {
            // A result outside mItemIds is rendered fresh on every call and is not cached.
            item = LuckDrawActivity.convertViewToBitmap(createViewById(mResultId));
        }
        // The reward always appears in the middle slot.
        if (mImages[3] != null) {
            mImages[3].setImageBitmap(item);
            Rotatw3d leftaction = new Rotatw3d(270, 360, 80, 0, 0, 0);
            leftaction.setFillAfter(true);
            leftaction.setDuration(mAnimDuration);
            leftaction.setAnimationListener(listener);
            mImages[3].startAnimation(leftaction);
        }
        return true;
    }

    private Resources getResources() {
        return null;
    }

    /**
     * Counts only the item ids, so getView never reaches the extra slot at the end of mImages.
     */
    public int getCount() {
        return mItemIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the prebuilt ImageView and ignores convertView. The slot is null if
        // createNormalImagesWithView has not run yet.
        return mImages[position];
    }

    public float getScale(boolean focused, int offset) {
        // Halves the scale for each step away from the center: offset 0 gives 1, offset ±1 gives
        // 0.5, and offset ±2 gives 0.25.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

    public void setResultId(int resultId) {
        mResultId = resultId;
    }

    public void setGalleryCenter(int center) {
        mGalleryCenter = center;
    }

}
