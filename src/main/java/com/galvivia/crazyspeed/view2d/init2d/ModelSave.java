/*
 * Serializable save entry for one model within MapSave's list, holding an index, a ranking, a long
 * time value and an array of task ids.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import java.io.Serializable;

public class ModelSave implements Serializable {
	/**
	 * This must stay 1L for earlier saves to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int modelindex;
	
	private int ranking;
	/**
	 * The array reference is stored and returned without copying, and it is null until set. Its
	 * contents are serialized with the object.
	 */
	private int[] successTaskId;
	private long time;

	public int getModelindex() {
		return modelindex;
	}
	
	public int getRanking(){
		return ranking;
	}
	
	public int[] getSuccessTaskId() {
		return successTaskId;
	}
	
	public long getTime(){
		return time;
	}
	
	public void setModelindex(int modelindex) {
		this.modelindex = modelindex;
	}
	
	public void setRanking(int ranking){
		this.ranking = ranking;
	}
      
	public void setSuccessTaskId(int[] successTaskId) {
		this.successTaskId = successTaskId;
	}
	
	public void setTime(long time){
		this.time = time;
	}
}
