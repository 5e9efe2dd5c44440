/*
 * Broadcast receiver that drives a ProximityService from the string in the "tasktoservice" extra.
 * "open", "cancel" and "hide" first clear the service notification. They then open a bar, cancel a
 * bar's timers or drop the open timer, and last drop the notify timer. "stopservice" shuts the
 * service down unless the sender's pid is this process, "pingstatus" broadcasts the current notify
 * action, "refreshconfig" reloads preferences and settings, and "refreshbars" restarts parsing and
 * updates the bar service. Other values are only logged.
 */
package app.proximity2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import app.settings.AppLog;
import app.ui.AppPreferences;
import app.ui.FBTimestampFactory;
import kotlin.jvm.internal.Intrinsics;
import com.syvarel.easybarrier.geopoint.ProximityService;

/**
 * Runs service commands read from the "tasktoservice" extra (mode 1). (Its mode 0, a Play services
 * "package removed" receiver merged in by R8, is library code and was cut.)
 */
public final class ProximityReceiver extends BroadcastReceiver
{
	public final Object target;
	public Object manager;
	/**
	 * The only constructor sets 1; onReceive does nothing for any other value.
	 */
	public final int mode;

	public ProximityReceiver(NotificationManager notificationManager, ProximityService target)
	{
		manager = notificationManager;
		this.target = target;
		mode=1;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		switch(mode) {
			case 1: {
				ProximityService target = (ProximityService) this.target;

				if (intent.hasExtra("tasktoservice")) {
					String stringTask = intent.getStringExtra("tasktoservice");

					AppLog.log("ProximitysService onReceive broadcast: action = " + stringTask);

					// Each of the separate checks below tests one fixed string, so at most one
					// branch acts per broadcast.
					if ((stringTask != null) && (
							(stringTask.equals("open")) || (stringTask.equals("cancel")) || (stringTask.equals("hide"))))
					{
						((NotificationManager) manager).cancel(target.notificationId);
						// Each case re-checks the string with equals, so a different string with
						// the same hash does nothing.
						switch (stringTask.hashCode()) {
							case -1367724422:
								if (stringTask.equals("cancel"))
								{
									String str7 = null;
									// If reading "barid" throws, the value stays null and is
									// passed to cancelBarTimers as is.
									try {
										str7 = intent.getStringExtra("barid");
									} catch (Exception ignored) {
									}
									target.cancelBarTimers(str7);
								}
								break;
							case 3202370:
								if (stringTask.equals("hide"))
								{
									if (target.openTimer != null) {
										target.openTimer.cancel();
									}
									target.openTimer = null;
									target.getNotificationManager().cancel(target.notificationId);
								}
								break;
							case 3417674:
								if (stringTask.equals("open"))
								{
									String openBarId = intent.getStringExtra("barid");
									// A missing "barid" becomes the empty string before openBar is
									// called.
									if (openBarId == null) {
										openBarId = "";
									}
									target.openBar(openBarId);
								}
								break;
						}
						if (target.notifyTimer != null) {
							target.notifyTimer.cancel();
						}
						target.notifyTimer = null;
					}
					if (Intrinsics.areEqual(stringTask, "stopservice")) {
						// A stop whose pid extra equals this process id is skipped; without the
						// pid extra the stop always goes ahead.
						if ((intent.hasExtra("pid")) && (intent.getIntExtra("pid", 0) == Process.myPid())) {
							AppLog.log("ProximitysService skip kill myself");
						} else {
							// Order: mark stopped, clear the notification and both timers, leave
							// the foreground, broadcast the stop, log it, then stopSelf.
							target.stopped = true;
							((NotificationManager) manager).cancel(target.notificationId);
							if (target.notifyTimer != null) {
								target.notifyTimer.cancel();
							}
							target.notifyTimer = null;
							if (target.openTimer != null) {
								target.openTimer.cancel();
							}
							target.openTimer = null;
							target.stopForeground(true);
							AppLog.log("ProximitysService Stop service");
							target.broadcastTask("notifyProximityServiceStopped");
							if (target.logger != null) {
								target.logger.logAppEvent("Stop proximity service, pid=" + Process.myPid());
							}
							target.stopSelf();
						}
					}
					if (Intrinsics.areEqual(stringTask, "pingstatus")) {
						target.broadcastTask(target.getNotifyAction());
					}
					if (Intrinsics.areEqual(stringTask, "refreshconfig")) {
						// A fresh AppPreferences replaces the logger before loadSettings runs.
						target.logger = new AppPreferences(context);
						target.loadSettings();
					}
					if (Intrinsics.areEqual(stringTask, "refreshbars")) {
						target.startParsing();
						// Records the change time and forces proximityMode to 1 before updating
						// the bar service with the current active flag.
						target.lastChangeTime = FBTimestampFactory.now();
						target.proximityMode = 1;
						target.updateBarService(context, target.proximityActive);
					}
					if (Intrinsics.areEqual(stringTask, "testopen")) {
						AppLog.log("ProximitysService start testopen");
					}
				}
			}
			break;
		}
	}
}
