/*
 * Binds the generic base DAO to the AppAccount entity, passing the database helper and entity
 * class to its constructor.
 */
package com.belletra.own.report.db.dao;

import android.content.Context;

import com.belletra.db.AppDBHelper;
import com.belletra.db.dao.BaseDaoImpl;
import com.belletra.own.report.db.model.AppAccount;

public class AppAccountDao extends BaseDaoImpl<AppAccount>
{
    public AppAccountDao(Context context, AppDBHelper dbHelper, Class<AppAccount> clazz)
    {
        super(dbHelper, clazz);
    }
}
