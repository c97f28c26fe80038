/*
 * Drives the challenge screen's two-tab list of stored tasks. The notice tab lists every task and
 * opens a detail dialog, while the mailbox tab lists completed tasks and pays out their rewards
 * when tapped. The constructor looks up the screen's views and wires the tab buttons and the row
 * click handler. Each handler changes shared state (the tab flag, the scroll target and the
 * highlighted row) and then calls showNoticeList, which refreshes task status, may report a
 * ranking task to the server, reloads the current tab's list and rebinds this adapter through
 * loadView. destroy drops the network receiver that resultOfRanking registers.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.save.model.Tasks;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogItemActivity;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.debug.ZLog;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ActivitiesListShower extends BaseAdapter {
    private static final String LOG_TAG = "MyAdapter";
    private View noticeIV;
    private View mailboxIV;
    private View mailboxTipsRL;
    private View mailboxTextTV;

    private RelativeLayout mAcivityView;
    private ProgressBar mProgerss;
    private View btnOnLinePk;
    private ListView mMyListView;
    private AdapterView.OnItemClickListener mItemClickListener;// 点击后的监听
    private View.OnClickListener mClickListener;
    private View noticeBtn;
    private View mailboxBtn;
    private LayoutInflater layoutInflater;
    /**
     * Last list loaded by showNoticeList for the current tab; row clicks index into it.
     */
    private List<Tasks> mListData;
    /**
     * List the adapter actually serves; loadView only replaces it with a non-empty list, so it can
     * still hold an older list while the adapter is detached.
     */
    private List<Tasks> mCurrentListData;
    /**
     * True while the notice tab is shown and false for the mailbox tab; it decides which query
     * showNoticeList runs, how getView lays out a row and what a tap does.
     */
    private boolean isNoticeBtn = true;
    private Challenge mChallengeActivity;
    /**
     * Count shown on the mailbox badge; it is reset to zero on every reload and only counted while
     * the notice tab is active.
     */
    private int mCompleteTasks = 0;
    /**
     * Row passed to setSelection on the next reload.
     */
    private int mListPosition;
    /**
     * Row drawn with the highlighted background, or -1 for none; getView reads it so the highlight
     * survives a reload.
     */
    private int mSelectedPos = -1;

    public ActivitiesListShower(final Challenge challenge, View.OnClickListener clickListener,
            AdapterView.OnItemClickListener itemListener) {
        // Stored before init runs, because init attaches it to the no-network button.
        mClickListener = clickListener;
        // Built before init for the same reason: initList installs it on the list view.
        mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tasks tasks = mListData.get(position);
                if (isNoticeBtn) {
                    MyDialogItemActivity.Builder buidler = new MyDialogItemActivity.Builder(
                            challenge);
                    buidler.setNegativeButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (tasks.getStatus().equals("1")) {
                                Toast.makeText(
                                        challenge,
                                        challenge.getResources().getString(
                                                R.string.MESSAGE_GET_TASK), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                    // An unread notice (status "1") is marked read as soon as its dialog opens,
                    // whether or not the negative button is pressed.
                    if (tasks.getStatus().equals("1")) {
                        PersisitenceHelper.getSingleton().updateTasksStatus(tasks.getId(), PersisitenceHelper.READ_STATUS);
                    }

                    buidler.create(
                            tasks.getTitle(),
                            tasks.getTaskDesc()
                                    + tasks.getRewardDesc()).show();
                    // After the reload the list scrolls to one row above the tapped one, so
                    // tapping row 4 selects row 3, while tapping row 0 stays at 0.
                    mListPosition = position > 0 ? position - 1 : 0;

                } else {
                    // Status "3" grants the reward, refreshes the money and oil displays and marks
                    // the task finished.
                    if (tasks.getStatus().equals("3")) {
                        giveGift(tasks);
                        challenge.updateMoney();
                        challenge.updateOil();// 刷新奖励数值
                        PersisitenceHelper.getSingleton().updateTasksStatus(tasks.getId(), PersisitenceHelper.FINISH_STATUS);
                        Toast.makeText(
                                challenge,
                                challenge.getResources().getString(
                                        R.string.MESSAGE_GET_TASK_SUCCESS), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        int status = StringUtil.stringToInt(tasks.getStatus());
                        // Integer division routes statuses 300 to 399 here (305 / 100 = 3), while
                        // values such as 400 (400 / 100 = 4) fall to the toast below. The status's
                        // offset from CONTINUED_COMPLETE_STATUS is added to CONTINUED_READ_STATUS,
                        // so that offset is kept across the claim.
                        if (status / 100 == 3) {
                            giveGift(tasks);
                            // Only the money display is refreshed in this branch, unlike the
                            // status "3" branch which also refreshes oil.
                            updateMoney(challenge);
                            int num = status - PersisitenceHelper.CONTINUED_COMPLETE_STATUS;
                            PersisitenceHelper.getSingleton().updateTasksStatus(tasks.getId(),
                                    PersisitenceHelper.CONTINUED_READ_STATUS + num);
                            Toast.makeText(
                                    challenge,
                                    challenge.getResources().getString(
                                            R.string.MESSAGE_GET_TASK_SUCCESS), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(
                                    challenge,
                                    challenge.getResources().getString(
                                            R.string.MESSAGE_GET_TASK_REPLICATE),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                    // In the mailbox tab the reload always scrolls back to the top.
                    mListPosition = 0;
                }
                // getChildCount covers only rows currently on screen; rows built later get their
                // highlight from mSelectedPos in getView.
                for (int i = 0; i < mMyListView.getChildCount(); i++) {
                    mMyListView.getChildAt(i).setBackgroundResource(R.drawable.activity_item_bg);
                }
                view.setBackgroundResource(R.drawable.activity_item_bg2);
                mSelectedPos = position;
                // Reloads so the status change shows in the rows and in the badge count.
                showNoticeList();
            }

        };

        layoutInflater = LayoutInflater.from(challenge);
        mChallengeActivity = challenge;
        init(challenge);
    }

    public void destroy() {
        // Unregisters the receiver that resultOfRanking registers under tag 11.
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(11);
    }

    private void updateMoney(Challenge challenge) {
        LinearLayout layout_money = (LinearLayout) challenge.findViewById(R.id.money);
        Util.showNum(layout_money, challenge.getApplicationContext(),
                PlayerInfo.getInstance().getMoney(), 1, null);
    }

    private void giveGift(Tasks tasks) {
        // Reward type and count are stored as strings on the task and are parsed before PlayerInfo
        // applies them.
        int itemType = StringUtil.stringToInt(tasks.getRewardType());
        int itemNum = StringUtil.stringToInt(tasks.getRewardNum());
        PlayerInfo.setPlayerInfoByItemId(mChallengeActivity, itemType, itemNum);
    }

    public void cancleLoading() {
        mProgerss.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        return mCurrentListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurrentListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tasks theTask = mCurrentListData.get(position);
        ZLog.d(LOG_TAG, "-----------------------");
        ZLog.d(LOG_TAG, "get view: " + position);
        // A fresh row is inflated on each call and convertView is not reused, so every visibility
        // and background below starts from the layout defaults rather than from a previously bound
        // row.
        convertView = layoutInflater.inflate(R.layout.activities_list_item, null);
        TextView titleTV = (TextView) convertView.findViewById(R.id.title);
        TextView descTV = (TextView) convertView.findViewById(R.id.desc);
        TextView startTimeTV = (TextView) convertView.findViewById(R.id.startTime);
        TextView sysTipsTV = (TextView) convertView.findViewById(R.id.sys_tips);
        ImageView itemGetIV = (ImageView) convertView.findViewById(R.id.item_get);
        titleTV.setText(theTask.getTitle());
        ZLog.d(LOG_TAG, "name: " + titleTV.getText());
        descTV.setText(theTask.getRewardDesc());

        // The new marker stays visible only for unread tasks (status "1").
        if (!theTask.getStatus().equals("1")) {
            convertView.findViewById(R.id.item_new).setVisibility(View.INVISIBLE);
        }

        // Only the first ten characters of the start time are shown; a shorter string makes
        // substring throw.
        startTimeTV.setText(theTask.getStartTime().substring(0, 10));
        // A task whose num parses to zero is labelled as an announcement, any other value as a
        // task.
        if (StringUtil.stringToInt(theTask.getNum()) == 0) {
            sysTipsTV.setText(convertView.getResources()
                    .getString(R.string.TITLE_ANNOUNCEMENT));
        } else {
            sysTipsTV.setText(convertView.getResources()
                    .getString(R.string.TITLE_TASK));
        }
        ZLog.d("PersisitenceHelper", "position: " + position + "; Status: "
                + theTask.getStatus());
        // Notice rows show title and start date; mailbox rows hide both and show the reward
        // description and the get icon instead.
        if (isNoticeBtn) {
            itemGetIV.setVisibility(View.GONE);
            startTimeTV.setVisibility(View.VISIBLE);
            descTV.setVisibility(View.GONE);
        } else {
            itemGetIV.setVisibility(View.VISIBLE);
            startTimeTV.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            descTV.setVisibility(View.VISIBLE);
        }
        // Only the selected row is highlighted; the others keep the freshly inflated layout
        // background.
        if (mSelectedPos == position) {
            convertView.setBackgroundResource(R.drawable.activity_item_bg2);
        }
        return convertView;
    }

    public int findTasksNum() {
        int num = 0;
        List<Tasks> list = PersisitenceHelper.getSingleton().findTasks();
        // A null or empty result counts as zero.
        if (list != null && list.size() > 0) {
            num = list.size();
        }
        return num;
    }

    public void showNoticeList() {
        ZLog.d(LOG_TAG, "showChallengeList.......");
        mCompleteTasks = 0;

        // Status is refreshed before the queries below, so both lists reflect tasks that have just
        // been completed.
        PersisitenceHelper.getSingleton().checkTasksCompleted();
        int task_id = PersisitenceHelper.getSingleton().getRankingTasksId();
        // A positive id means a ranking task is to be reported; JSON and IO failures are only
        // printed, so the list still loads.
        if (task_id > 0) { // 达到标相应标记
            try {
                resultOfRanking(task_id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // In the notice tab the completed count is read first for the badge, then mListData is
        // replaced by the full list. In the mailbox tab mCompleteTasks stays zero, so
        // setNoticeTips(true) hides the badge.
        if (isNoticeBtn) {
            mListData = PersisitenceHelper.getSingleton().findCompleteTasks();
            if (mListData != null && mListData.size() > 0) {
                mCompleteTasks = mListData.size();
            }
            mListData = PersisitenceHelper.getSingleton().findTasks();
        } else {
            mListData = PersisitenceHelper.getSingleton().findCompleteTasks();
        }
        setNoticeTips(true);
        loadView(mListData, mListPosition);

        // When mMarkTodayDate falls on a Wednesday, mergeUserBehaviorCycle and then
        // deleteUserBehaviorSingle run for that date; this repeats on every reload made that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(PersisitenceHelper.mMarkTodayDate);
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            PersisitenceHelper.getSingleton().mergeUserBehaviorCycle(
                    PersisitenceHelper.mMarkTodayDate);
            PersisitenceHelper.getSingleton().deleteUserBehaviorSingle(
                    PersisitenceHelper.mMarkTodayDate);
        }

    }

    private void resultOfRanking(int taskId) throws JSONException, IOException {
        ZLog.d(LOG_TAG, "resultOfRanking..");
        boolean flag = Util.checkConnState(mChallengeActivity);
        // Without a connection nothing is sent or registered, and the task id is not cleared here.
        if (flag) {
            JSONObject jsonObject = new JSONObject();
            // Command and request tag are both 11, matching the broadcast tag registered below and
            // the one destroy unregisters.
            jsonObject.put("cmd", 11);
            jsonObject.put("username", Constant.getUserName());
            jsonObject.put("tskRst", taskId);
            ZLog.d(LOG_TAG, "getTasksInfo..." + jsonObject);
            NetworkHelper.getSingleton().requestByGet(
                    jsonObject,
                    11);

            // The receiver is registered after the request is sent; its switch has only a default
            // branch, so replies change nothing in this class.
            NetworkHelper.getSingleton().dynamicRegisterBroadcast(11,
                    new NetworkCallback() {

                        @Override
                        public void onCallback(int tag, JSONObject data) {
                            switch (tag) {
                                default:
                                    break;
                            }

                        }
                    });
        }
    }

    public void showLoading() {
        // Loading state: the list stays visible, the no-network button is hidden and the spinner
        // shows.
        mMyListView.setVisibility(View.VISIBLE);
        btnOnLinePk.setVisibility(View.GONE);
        mProgerss.setVisibility(View.VISIBLE);
    }

    public void showServerError() {
        // The error view replaces the list only when nothing has been loaded; rows already shown
        // are kept.
        if (mListData == null || mListData.size() <= 0) {
            cancleLoading();
            mChallengeActivity.findViewById(R.id.challenge_text_error)
                    .setVisibility(View.VISIBLE);
            mMyListView.setVisibility(View.INVISIBLE);
            mAcivityView.setVisibility(View.INVISIBLE);
        }
    }

    private void init(Activity activity) {
        // findViewById needs the activity's content view to be set before this adapter is
        // constructed.
        mProgerss = (ProgressBar) activity.findViewById(R.id.challenge_progress);
        btnOnLinePk = activity.findViewById(R.id.click_challenge_no_net);
        btnOnLinePk.setOnClickListener(mClickListener);

        noticeIV = activity.findViewById(R.id.notice_top);
        mailboxIV = activity.findViewById(R.id.mailbox_top);
        mailboxTipsRL = activity.findViewById(R.id.mailbox_tips);
        mailboxTextTV = activity.findViewById(R.id.mailbox_txt);

        noticeBtn = activity.findViewById(R.id.notice_btn);
        noticeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching tabs clears the highlight and the scroll target, then reloads.
                isNoticeBtn = true;
                noticeIV.setVisibility(View.VISIBLE);
                mailboxIV.setVisibility(View.INVISIBLE);
                setNoticeTips(true);
                mListPosition = 0;
                mSelectedPos = -1;
                showNoticeList();

            }
        });
        mailboxBtn = activity.findViewById(R.id.mailbox_btn);
        mailboxBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mailbox mode hides the badge here, and the reload keeps it hidden because
                // mCompleteTasks stays zero outside the notice tab.
                isNoticeBtn = false;
                noticeIV.setVisibility(View.INVISIBLE);
                mailboxIV.setVisibility(View.VISIBLE);
                setNoticeTips(false);
                mListPosition = 0;
                mSelectedPos = -1;
                showNoticeList();

            }
        });
        // list
        initList(activity);
    }

    /**
     * 初始化list
     */
    private void initList(Activity activity) {
        mMyListView = (ListView) activity.findViewById(R.id.notice_list);
        mAcivityView = (RelativeLayout) activity.findViewById(R.id.activity_rl);
        // Rows are separated by a five-pixel divider.
        mMyListView.setDividerHeight(5);

        mMyListView.setVerticalScrollBarEnabled(false);
        mMyListView.setOnItemClickListener(mItemClickListener);

    }

    private void loadView(List<Tasks> list, int listPosition) {
        ZLog.d(LOG_TAG, "load view....");
        // A null or empty result detaches the adapter, so the list shows no rows; mCurrentListData
        // keeps the old list, which is not read while detached.
        if (list == null || list.size() == 0) {
            mMyListView.setAdapter(null);
            notifyDataSetChanged();
        } else {
            mCurrentListData = list;
            mMyListView.setAdapter(this);
            // setSelection applies the scroll target chosen by the last click or tab switch.
            mMyListView.setSelection(listPosition);
            // Invalidating and then notifying makes the list rebuild every row, so changed
            // statuses and the highlight are redrawn.
            notifyDataSetInvalidated();
            notifyDataSetChanged();
        }
    }

    private void setNoticeTips(boolean isShow) {
        if (isShow) {
            // The badge is hidden when there are no completed tasks; otherwise it shows the count
            // as text.
            if (mCompleteTasks == 0) {
                mailboxTipsRL.setVisibility(View.INVISIBLE);
                mailboxTextTV.setVisibility(View.INVISIBLE);

            } else {
                mailboxTipsRL.setVisibility(View.VISIBLE);
                mailboxTextTV.setVisibility(View.VISIBLE);
                ((TextView) mailboxTextTV).setText("" + mCompleteTasks);
            }
        } else {
            mailboxTipsRL.setVisibility(View.INVISIBLE);
            mailboxTextTV.setVisibility(View.INVISIBLE);
        }
    }
}
