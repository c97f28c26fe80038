/*
 * Shows an oil refill countdown and a revenge countdown on the hosting activity's views. Both are
 * driven by one-second callbacks posted to the window's decor view. Oil regenerates one unit per
 * 600 seconds, up to 5. updateOil adds each whole elapsed period to PlayerInfo, moves the stored
 * oil date forward, shows the part-period as progress out of 100 and as an mm:ss remainder, and
 * reschedules itself while mFlag is true. updateRevengeTag and updateRevengeRemainDate call each
 * other every second while revenge time remains, showing the tag only after
 * setCanShowFailTag(true). The context must be the Challenge activity, since it is cast to it.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.gui.customview.ProgressBar2;

import java.util.Date;
import java.util.Locale;

public class MyProgressBar extends ProgressBar2
{
    /**
     * Length in seconds of one oil refill period; updateOil compares it with elapsed seconds and
     * multiplies it by 1000 when moving the oil date in milliseconds.
     */
    private final long mDuration = 600;      // 10分钟
    private long mNowTime;
    private Context mContext;
    /**
     * Progress units per second, so a full 600-second period fills the bar to its maximum of 100.
     */
    private float mRate;    // 10分钟跑完100

    /**
     * While true, updateOil keeps rescheduling itself; it is cleared by end() or when the oil tank
     * fills.
     */
    private boolean mFlag;
    private boolean mCanShowFailTag;

    private RelativeLayout rlRevengeFailTag;
    private TextView txtRevengeRemainTime;
    private TextView mCountDown;

    public MyProgressBar(Context context)
    {
        super(context);
        mContext = context;
        setMax(100);
        mRate = 100.0f / 600;   // 10分钟跑完100
    }

    public MyProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        setMax(100);
        mRate = 100.0f / 600;
    }

    public void end()
    {
        mFlag = false;
    }

    public void start()
    {
        // An oil date of 0 marks a full tank with no refill running, so no oil timer is started
        // and the bar is shown full.
        if(PlayerInfo.getInstance().getOilDate() == 0)
        {
            setProgress(100);
        }
        else
        {
            mFlag = true;
            mCanShowFailTag = false;
            updateOil();
        }
        updateRevengeTag();
    }

    public void updateRevengeTag()
    {
        rlRevengeFailTag = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rlRevengeFailTag);
        txtRevengeRemainTime = (TextView) ((Activity) mContext).findViewById(R.id.txtRevengeRemainTime);

        Date now = new Date();
        long remainRevengeDate = PlayerInfo.getInstance().revengedate - now.getTime();

        // Once the revenge time has passed, the tag is hidden and no further tick is posted; a
        // positive remainder keeps the one-second loop going through updateRevengeRemainDate.
        if(remainRevengeDate <= 0)
        {
            rlRevengeFailTag.setVisibility(View.GONE);
        }
        else
        {
            if(!mCanShowFailTag)
            {
                rlRevengeFailTag.setVisibility(View.GONE);
                updateRevengeRemainDate(remainRevengeDate);
                // Returns before Init.save, so ticks with the tag hidden do not save player data.
                return;
            }
            else
            {
                rlRevengeFailTag.setVisibility(View.VISIBLE);
                updateRevengeRemainDate(remainRevengeDate);
            }
        }

        Init.save(mContext);
    }

    public void setCanShowFailTag(boolean canShow)
    {
        mCanShowFailTag = canShow;
    }

    private void updateRevengeRemainDate(long remainRevengeDate)
    {
        long remainRevengeDateSecond = remainRevengeDate / 1000;
        // Whole minutes and seconds left, e.g. 125500 ms gives 125 s and "02:05"; minutes are not
        // wrapped at 60.
        String timeRemain = String.format(Locale.ENGLISH, "%02d:%02d", (remainRevengeDateSecond / 60), (remainRevengeDateSecond % 60));
        txtRevengeRemainTime.setText(timeRemain);

        ((Activity) mContext).getWindow()
                             .getDecorView()
                             .postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                updateRevengeTag();
            }
        }, 1000);
    }

    private void updateOil()
    {
        mNowTime = new Date().getTime();
        long oildate = PlayerInfo.getInstance().getOilDate();
        int oil = PlayerInfo.getInstance().getOil();
        // Elapsed time since the oil date, converted from milliseconds to whole seconds.
        long iret = (mNowTime - oildate);
        iret = (long) (iret * .001f); // 秒数

        // Example: 1450 s elapsed with oil 2 gives num 2; since 2 < 3, the oil date moves forward
        // 1,200,000 ms, oil becomes 4, and remain below is 250.
        long num = iret / mDuration;
        if(num > 0)
        {
            // 如果增加的油会大于5就等于5
            if(num >= 5 - oil)
            {
                mFlag = false;
                PlayerInfo.getInstance().setOilDate(0);
                num = 5 - oil;
                if(num < 0)
                {
                    num = 0;
                }
            }
            else
            {
                PlayerInfo.getInstance().setOilDate(oildate + (mDuration * 1000 * num));
            }

            PlayerInfo.getInstance().setOil(oil + (int) num);
            ((Challenge) mContext).updateOil();
            Init.save(mContext);
        }

        // The leftover seconds are the same whether measured from the old or the advanced oil
        // date, because the date moved by whole periods.
        long remain = iret % mDuration;

        if(mCountDown == null)
        {
            mCountDown = (TextView) ((Activity) mContext).findViewById(R.id.youtongCountdown);
        }

        String timeRemain;

        if(PlayerInfo.getInstance()
                     .getOil() < 5)
        {
            // Continuing the example, 250 s gives progress 41, and the 350 s still to go show as
            // "05:50".
            int progress = (int) (remain * mRate);
            setProgress(progress);
            timeRemain = String.format(Locale.ENGLISH, "%02d:%02d", (mDuration - remain) / 60, (mDuration - remain) % 60);
        }
        else
        {
            timeRemain = "00:00";
            setProgress(100);   // 油量已满，进度条显示满格
        }

        mCountDown.setText(timeRemain);
        if(mFlag)
        {
            ((Activity) mContext).getWindow()
                                 .getDecorView()
                                 .postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    updateOil();
                }
            }, 1000);
        }
    }
}
