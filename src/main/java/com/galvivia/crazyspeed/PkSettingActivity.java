/*
 * Provides a full-screen editor for the PK opponent's setup: car choice, enhanced flag, item
 * counts, item enable flags and skill levels. Every edit writes straight into the MulitPlayerData
 * returned by PKSettingData.getPKInfo(), with no separate save step. The static tables map each
 * item, skill or car code to its widget ids. Handlers that receive the clicked View look up its id
 * in a table, change the data, and redraw that row. updateAll pushes the whole data object into
 * the widgets on create and after a clear. next opens PkSettingActivity2.
 */
package com.galvivia.crazyspeed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;

public class PkSettingActivity  extends Activity {
	/**
	 * Data object shared through PKSettingData; every handler here edits it in place.
	 */
	private MulitPlayerData mNpcData;
	
	private CheckBox mEnhancedCheckBox;
	private RadioGroup mCarGroup;
	
	// {道具类型, 加按钮, 减按钮, 数量显示}
	private static final int [][] mItemButtons = new int[][]{
		{1,R.id.addMissile,R.id.subMissile,R.id.missileNum},
		{2,R.id.addMine,R.id.subMine,R.id.mineNum},
		{3,R.id.addDefense,R.id.subDefense,R.id.defenseNum},
		{4,R.id.addSpeed,R.id.subSpeed,R.id.speedNum},
		{5,R.id.addBomb,R.id.subBomb,R.id.BombNum},
		
	};
	/**
	 * Rows are {item type, checkbox id} and cover types 1 to 4 only, so item type 5 has no enable
	 * checkbox.
	 */
	private static final int [][] mSelectItems = new int[][]{
		{1,R.id.selectMissile},
		{2,R.id.selectMine},
		{3,R.id.selectDefense},
		{4,R.id.selectSpeed},
	};
	// {技能类型, 加按钮, 减按钮, 等级显示}
	private static final int [][] mSkillButtons = new int[][] {
		{11,R.id.addM1,R.id.subM1,R.id.M1},
		{12,R.id.addM2,R.id.subM2,R.id.M2},
		{13,R.id.addM3,R.id.subM3,R.id.M3},
		{14,R.id.addM4,R.id.subM4,R.id.M4},
		{21,R.id.addMN1,R.id.subMN1,R.id.MN1},
		{22,R.id.addMN2,R.id.subMN2,R.id.MN2},
		{23,R.id.addMN3,R.id.subMN3,R.id.MN3},
		{31,R.id.addD1,R.id.subD1,R.id.D1},
		{32,R.id.addD2,R.id.subD2,R.id.D2},
		{33,R.id.addD3,R.id.subD3,R.id.D3},
		{41,R.id.addS1,R.id.subS1,R.id.S1},
		{42,R.id.addS2,R.id.subS2,R.id.S2},
	};
	/**
	 * Rows are {car index, radio id}. updateCarInfo uses the car index directly as the row number,
	 * so row i must hold index i.
	 */
	private static final int [][] mCarButtons = new int [][] {
					
		{0,R.id.radio0},
		{1,R.id.radio1},
		{2,R.id.radio2},
		{3,R.id.radio3},
		
	};
	
	@Override
	public void finish() {
	
		super.finish();
	}
	public void next(View v){
		Intent intent = new Intent(getApplicationContext(), PkSettingActivity2.class);
		PkSettingActivity.this.startActivity(intent);
	}
	public void onClearAll(View v){
		// Resets to car 0, not enhanced, with a fresh skill tree and item info.
		mNpcData.getEquipCarInfo().setCarIndex(0);
		mNpcData.getEquipCarInfo().setCarEnhancedState(false);
		mNpcData.setSkillTree(new SkillTree());
		mNpcData.setEquipItemInfo(new EquipItemInfo());
		// Widgets do not observe the data, so everything is redrawn. The check-change listeners
		// fire and write the same values back.
		updateAll();
	}
	public void onClickItem(View v){
		int id = v.getId();
		
		// Scans all five rows, column 1 (add) and column 2 (subtract). For example, the subMine id
		// matches row 1, column 2, so type 2 loses one if its count is above zero.
		for(int i = 0; i < 5; i++){
			for(int j = 1; j < 3;j++){
				if(mItemButtons[i][j] == id){
					int type = mItemButtons[i][0];
					if(j == 1){
						mNpcData.getEquipItemInfo().addItemNum(type, 1);
					}else if(mNpcData.getEquipItemInfo().getItemNum(type) > 0){
						mNpcData.getEquipItemInfo().addItemNum(type, -1);
					}
					drawItemNum(i);
					return;
				}
			}
		}
		// A clicked id missing from the table throws.
		throw new RuntimeException("未找到对技能");
	}
	public void onClickSkill(View v){
		int id = v.getId();
		
		// Skill levels go to addSkillLv with no lower-bound check here. An id that is not found is
		// ignored.
		for(int i = 0; i < 12; i++){
			for(int j = 1; j < 3;j++){
				if(mSkillButtons[i][j] == id){
					int type = mSkillButtons[i][0];
					if(j == 1){
						mNpcData.getSkillTree().addSkillLv(type, 1);
					}else{
						mNpcData.getSkillTree().addSkillLv(type, -1);
					}
					drawSkillLv(i);
				}
			}
		}
	}
	public void onSelectItems(View v){
		int id = v.getId();
		
		for(int i = 0; i < 4; i++){
			if(mSelectItems[i][1] == id){
				int type = mSelectItems[i][0];
				
				// Reads the checkbox state after the click and copies it into that item's enable
				// flag.
				CheckBox cb = (CheckBox)findViewById(id);
				if(cb.isChecked()){
					mNpcData.getEquipItemInfo().getEquipItem(type).enable = true;
				}else{
					mNpcData.getEquipItemInfo().getEquipItem(type).enable = false;
				}
				
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		 setContentView(R.layout.pk_setting);
		 // Fetched before initCarInfo and updateAll, since both dereference mNpcData.
		 mNpcData = PKSettingData.getPKInfo();
		 initCarInfo();
		 updateAll();
	}
	private void drawItemNum(int i){
		int type = mItemButtons[i][0];
		int num = mNpcData.getEquipItemInfo().getItemNum(type);
		Button bt = (Button)findViewById(mItemButtons[i][3]);
		String text = bt.getText().toString();
		// Keeps the first three characters of the button's current text as its label and appends
		// the number, so "xyz2" becomes "xyz3". Text shorter than three characters throws.
		text = text.substring(0, 3);
		bt.setText(text + num);
	}
	private void drawSkillLv(int i){
		int type = mSkillButtons[i][0];
		int lv = mNpcData.getSkillTree().getSkillLV(type);
		Button bt = (Button)findViewById(mSkillButtons[i][3]);
		String text = bt.getText().toString();
		text = text.substring(0, 3);
		bt.setText(text + lv);
	}
	private void initCarInfo(){
		mCarGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		mEnhancedCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		
		mCarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio id back to a car index through mCarButtons.
				int id = mCarGroup.getCheckedRadioButtonId();
				
				for(int i = 0; i < 4; i++){
					if(mCarButtons[i][1] == id){
						mNpcData.getEquipCarInfo().setCarIndex(mCarButtons[i][0]);
						break;
					}
				}
			}
		});
		mEnhancedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirrors the checkbox into the car's enhanced state.
				mNpcData.getEquipCarInfo().setCarEnhancedState(mEnhancedCheckBox.isChecked());
			}
		});
	}
	private void updateAll(){
		updateCarInfo();
		updateItemInfo();
		updateSkillInfo();
	}
	private void updateCarInfo(){
		if(mNpcData.getEquipCarInfo().isEnhanced()){
			mEnhancedCheckBox.setChecked(true);
		}else{
			mEnhancedCheckBox.setChecked(false);
		}
		int carIndex = mNpcData.getEquipCarInfo().getCarIndex();
		// Car index must be 0 to 3 to be a valid row of mCarButtons.
		mCarGroup.check(mCarButtons[carIndex][1]);
	}
	private void updateItemInfo(){
		EquipItemInfo.EquipItem [] items = mNpcData.getEquipItemInfo().getEquipItems();
		
		// Finds each item's checkbox by type. Items whose type is not in mSelectItems have no
		// checkbox and are skipped.
		for(int i = 0; i < items.length; i++){
			for(int j = 0; j < 4; j++){
				if(items[i].type == mSelectItems[j][0]){
					CheckBox cb = (CheckBox)findViewById(mSelectItems[j][1]);
					if(items[i].enable){
						cb.setChecked(true);
					}else{
						cb.setChecked(false);
					}
					break;
				}
			}
		}
		// items.length sets how many mItemButtons rows are redrawn. Each row reads the count for
		// its own type code.
		for(int i = 0; i < items.length; i++){
			drawItemNum(i);
		}
	}
	private void updateSkillInfo(){
		// Redraws all twelve skill rows from the current skill tree.
		for(int i = 0; i < 12;i++){
			drawSkillLv(i);
		}
	}
}
