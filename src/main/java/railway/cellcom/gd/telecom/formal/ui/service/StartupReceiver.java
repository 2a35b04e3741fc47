/*
 * On receipt of a broadcast, checks the never_check_shortCut flag in the default
 * SharedPreferences. If the flag is unset, it sends the launcher's INSTALL_SHORTCUT broadcast for
 * the .Railway activity and then sets the flag, so later broadcasts skip the request.
 */
package railway.cellcom.gd.telecom.formal.ui.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import railway.cellcom.gd.telecom.formal.ui.R;

public class StartupReceiver extends BroadcastReceiver {

	/**
	 * The receiving context and preferences are kept in fields because the shortcut methods use
	 * them.
	 */
	Context ctx;
	SharedPreferences sp;
	@Override 
	public void onReceive(Context context, Intent intent) {//重写onReceive方法
		ctx = context;


		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean never_check_shortCut = sp.getBoolean("never_check_shortCut", false);
		if (!never_check_shortCut) {
			addSelfShortcut2();
		}
	}
	//创建指向IndexActivity的快捷方式
	private void addSelfShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name)); 
		// The duplicate extra set to false asks the launcher not to add a second icon with the
		// same name.
		shortcut.putExtra("duplicate", false);
		ComponentName comp = new ComponentName(ctx.getPackageName(), ".IndexActivity"); 
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.icon);
		// 获取当前应用程序的图标

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		ctx.sendBroadcast(shortcut);//发出shortcut这个广播
	}
	//创建了快捷方式Railway类，并记录已创建
		private void addSelfShortcut2() {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name)); 
			shortcut.putExtra("duplicate", false);
			// createRelative prepends the package name when the class name starts with a dot,
			// which gives the full name package.Railway.
			ComponentName comp = ComponentName.createRelative(ctx.getPackageName(), ".Railway"); 

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.icon);
			// 获取当前应用程序的图标

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			ctx.sendBroadcast(shortcut);//发出shortcut这个广播
			// The flag is written only after the broadcast has been sent. commit() stores it
			// synchronously, before onReceive returns.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("never_check_shortCut", true);
			editor.commit();
		}
}
