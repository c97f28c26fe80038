/*
 * Typed data-access object for BehaviorReport rows: the base class does the work, given the
 * database helper and the entity class.
 */
package com.belletra.own.report.db.dao;

import android.content.Context;

import com.belletra.db.AppDBHelper;
import com.belletra.db.dao.BaseDaoImpl;
import com.belletra.own.report.db.model.BehaviorReport;

public class BehaviorReportDao extends BaseDaoImpl<BehaviorReport>
{

	public BehaviorReportDao(Context context, AppDBHelper dbHelper, Class<BehaviorReport> clazz)
	{
		super(dbHelper, clazz);
	}
}
