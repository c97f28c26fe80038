/*
 * Holds an AI racer's attributes and at most one queued weapon use. setWeapon queues a weapon with
 * a random delay, and update counts that delay down by each frame's delta. When the delay runs
 * out, update fires the weapon through Handler3D as an item use by the parent entity. A weapon of
 * -1 means nothing is queued, and reset clears both fields.
 */
package com.galvivia.crazyspeed.play.components;

import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.util.Handler3D;
import com.belletra.f3d.entity.Component;

import java.util.Random;

public class ComAI extends Component {
	private static final int MAX_DELAY_TIME = 4000;
	
	private static final Random random = new Random(System.currentTimeMillis());

	private AIAttribute mAIAttribute;

	private int weapon = -1;

	private int timeLeft = -1;
	
	private boolean isDeactivate = false;

	public AIAttribute getAiAttribute() {
		return mAIAttribute;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.AI;
	}
	
	public boolean isDeactivate() {
		return isDeactivate;
	}

	@Override
	public void reset() {
		weapon = -1;
		timeLeft = -1;
	}

	public void setAiAttribute(AIAttribute aiAttribute) {
		mAIAttribute = aiAttribute;
	}

	public void setDeactivate(boolean isDeactivate) {
		this.isDeactivate = isDeactivate;
	}
	
	public void setWeapon(int type) {
		this.weapon = type;
		// The delay is drawn from 0 to 3999 ms, so a draw of 0 fires on the next update.
		timeLeft = random.nextInt(MAX_DELAY_TIME);
	}

	public void update(long delta) {
		if (timeLeft >= 0 && weapon != -1) {
			// Example: a 1500 ms delay with 16 ms frames fires on the 94th update, when timeLeft
			// reaches -4.
			timeLeft -= delta;
			if (timeLeft <= 0) {
				ItemUsageInfo info = new ItemUsageInfo();
				info.type = weapon;
				info.who = getParentGameEntity();
				Handler3D.useItem(info);
				// Clearing the weapon stops further firing until setWeapon queues a new one.
				weapon = -1;
			}
		}
	}
}
