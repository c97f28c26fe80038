package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

/**
 * 单次比赛的行为记录
 */
@Table(name = "user_behavior_single")
public class UserBehaviorSingle {

    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "race_id")
    private Integer raceId;
    @Column(name = "extra", length = 256)
    private String extra;
    @Column(name = "use_prop", length = 256)
    private String useProp;
    @Column(name = "score", length = 32)
    private String score;
    @Column(name = "start_time", length = 19)
    private Date startTime;
    @Column(name = "end_time", length = 19)
    private Date endTime;

    public UserBehaviorSingle() {
    }

    public UserBehaviorSingle(Integer raceId, String extra, String useProp, String score, Date startTime,
            Date endTime) {
        this.raceId = raceId;
        this.extra = extra;
        this.useProp = useProp;
        this.score = score;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Integer getId() {
        return id;
    }

    public Integer getRaceId() {
        return raceId;
    }

    public String getUseProp() {
        return useProp;
    }

    public String getScore() {
        return score;
    }

    public Date getEndTime() {
        return endTime;
    }
}
