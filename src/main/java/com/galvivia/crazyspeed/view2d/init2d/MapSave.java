/*
 * Serializable save record for one map, keyed by mapid. It holds a list of ModelSave entries and a
 * boolean flag exposed as isRewordGained.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import java.io.Serializable;
import java.util.List;

public class MapSave implements Serializable{
	/**
	 * A fixed serialVersionUID lets saved objects load after compatible class changes. Changing it
	 * makes old saves fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int mapid;
	private List<ModelSave> modelList;
	
	private boolean mapRewordGained;
	
	public int getMapid() {
		return mapid;
	}
	
	public boolean isRewordGained(){
		return mapRewordGained;
	}

	public List<ModelSave> getModelList() {
		return modelList;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}	

	public void setRewordGained(boolean bGained){
		mapRewordGained = bGained;
	}

	public void setModelList(List<ModelSave> modelList) {
		this.modelList = modelList;
	}	
}
