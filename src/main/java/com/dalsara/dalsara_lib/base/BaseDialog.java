/*
 * Base dialog that opens full-screen with no title and cannot be dismissed by Back or an outside
 * touch, giving subclasses a context, resources, a DBManager and a SharedPreferencesDB made per
 * instance.
 */
package com.dalsara.dalsara_lib.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

import com.dalsara.dalsara_lib.db.DBManager;
import com.dalsara.dalsara_lib.db.SharedPreferencesDB;

public class BaseDialog extends Dialog {
	protected final String TAG = this.getClass().getName();

	protected Context mContext;
	protected Resources res;
    protected DBManager mDB;
    protected SharedPreferencesDB sharedPref;

	public BaseDialog(Context aContext) {
		super(aContext);

		mContext = aContext;
		res = mContext.getResources();

        mDB = new DBManager(mContext);
        sharedPref = new SharedPreferencesDB(mContext);

		// The title must be removed before a subclass sets any content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
