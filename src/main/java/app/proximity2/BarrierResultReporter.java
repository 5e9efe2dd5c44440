/*
 * Reports the outcome of a finished task for one barrier id back to the service. onComplete first
 * requires a connected service and a registry status that is absent or enabled. It then finds the
 * client by key and works out retry limits and whether the event repeats, from the registry status
 * and any matching per-client settings. Finally it maps the task outcome to a status code and
 * extra, builds a BarrierEvent and posts it with message code 18 to the service handler.
 * findMatchingSettings applies the allowed and blocked id lists and the usage cap.
 */
package app.proximity2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.api.StatusException;
import app.barrier.BarrierConfig;
import app.barrier.BarrierEvent;
import app.barrier.BarrierOptions;
import app.barrier.BarrierRegistry;
import app.barrier.BarrierSettings;
import app.barrier.BarrierStatus;
import app.common.ConnectionResult;
import app.tasks.OnCompleteListener;
import app.tasks.Task2;
import app.tasks.TaskImpl;
import com.google.android.gms.common.api.Status;

public final class BarrierResultReporter implements OnCompleteListener
{
	public final ClientManager service;
	public final int barrierId;
	public final ApiKey key;
	public final long startElapsedMillis;
	/**
	 * An interval of zero or less means the event is never treated as repeating.
	 */
	public final long intervalMillis;


	public BarrierResultReporter(ClientManager service, int barrierId, ApiKey key, long interval, long startElapsedMillis)
	{
		this.service = service;
		this.barrierId = barrierId;
		this.key = key;
		this.intervalMillis = interval;
		this.startElapsedMillis = startElapsedMillis;
	}

	/**
	 * Returns the client's settings only when config and settings exist and are enabled, the id
	 * passes the lists, and usageCount is below maxUsage; otherwise it returns null. Example:
	 * allowedIds {3, 7}, barrierId 7, usageCount 2 and maxUsage 5 give the settings, while
	 * usageCount 5 gives null.
	 */
	public static BarrierSettings findMatchingSettings(ApiClientRequest client, BarrierOptions requestedOptions, int barrierId)
	{
		BarrierSettings repeatingSettings = null;
		BarrierConfig config = requestedOptions.config;
		BarrierSettings settings = config == null ? null : config.settings;
		boolean matches = (settings != null) && (settings.enabled);
		if (matches)
		{
			int[] allowedIds = settings.allowedIds;
			// A non-null allowed list must contain the id, so an empty allowed list always yields
			// null.
			if (allowedIds != null)
			{
				matches = false;
				int[] revocations = allowedIds;
				int arrayLength = allowedIds.length;
				for (int i = 0; i < arrayLength; i++)
				{
					int pattern = revocations[i];
					if (pattern != barrierId) continue;
					matches = true;
					break;
				}
				if (!matches) return repeatingSettings;
			} else
			{
				// blocked ids are only consulted when no allowed ids are given
				int[] disallowedIds = settings.blockedIds;
				if (disallowedIds != null) {
					int[] blocked = disallowedIds;
					int i0 = disallowedIds.length;
					for (int i1 = 0; i1 < i0; i1++)
					{
						int barrierdd = blocked[i1];
						if (barrierdd == barrierId) {
							matches = false;
							break;
						}
					}
					if (!matches) return repeatingSettings;
				}
			}
			if (client.usageCount < settings.maxUsage) repeatingSettings = settings;
		}
		return repeatingSettings;
	}

	@Override
	public final void onComplete(Task2<Object> task)
	{
		if (!service.isConnected()) return;
		BarrierRegistry barrierRegistry = BarrierRegistry.getInstance();
		BarrierStatus status = barrierRegistry.status;
		// A missing registry status counts as enabled; only a present status with enabled false
		// stops the report.
		boolean flag0 = (status == null) || (status.enabled);
		if (!flag0) return;
		ApiClientRequest client = (ApiClientRequest) service.clients.get(key);
		if (client != null)
		{
			BarrierOptions requestedOptions = client.options;
			if ((requestedOptions instanceof BarrierOptions))
			{
				// These defaults (retry code 0, count 100, delay 5000 ms) are used only when the
				// registry has no status.
				int averageUpdatePriority = 0;
				int maximumCancelCounts = 100;
				int minimumUpdateIntervalMillis = 5000;
				boolean repeating = intervalMillis > 0;
				int priority = requestedOptions.priority;
				if (status != null)
				{
					repeating &= status.timed;
					minimumUpdateIntervalMillis = status.retryDelayMillis;
					maximumCancelCounts = status.retryCount;
					averageUpdatePriority = status.retryCode;
					// With a config that has not expired, the per-client settings must match or
					// nothing is reported, and their maxUsage replaces the registry retry count.
					if ((requestedOptions.config != null) && !requestedOptions.isExpired())
					{
						BarrierSettings matchingSettings = findMatchingSettings(client, requestedOptions, barrierId);
						if (matchingSettings == null) return;
						repeating = (matchingSettings.repeatable) && (intervalMillis > 0);
						maximumCancelCounts = matchingSettings.maxUsage;
					}
				}
				// Outcome mapping: success gives 0/0, cancellation 100/-1, a StatusException the
				// status's code with its connection error code (or -1 if there is none), and any
				// other failure 101/-1.
				int statusCode = 0;
				int statusExtra = 0;
				if (task.isSuccessful())
				{
					statusCode = 0;
					statusExtra = 0;
				} else if (((TaskImpl)task).canceled)
				{
					statusCode = 100;
					statusExtra = -1;
				} else
				{
					Exception exception = task.getException();
					if ((exception instanceof StatusException))
					{
						Status exceptionStatus = ((StatusException)exception).status;
						statusCode = exceptionStatus.l;
						ConnectionResult connectionResult = exceptionStatus.o;
						statusExtra = connectionResult == null ? -1 : connectionResult.errorCode;
					} else
					{
						statusCode = 101;
						statusExtra = -1;
					}
				}
				long timeMillis = 0;
				int executionOrder = -1;
				// Wall-clock time and milliseconds elapsed since startElapsedMillis are filled in
				// only for repeating events; otherwise they stay 0 and -1.
				if (repeating)
				{
					timeMillis = System.currentTimeMillis();
					executionOrder = (int)(SystemClock.elapsedRealtime() - startElapsedMillis);
				}
				BarrierEvent barrierEvent = new BarrierEvent(barrierId, statusCode, statusExtra, repeating ? intervalMillis : 0, timeMillis, null, null, priority, executionOrder);
				Handler handler = service.handler;
				Message message = handler.obtainMessage(18, new EditNameWatcher(barrierEvent, averageUpdatePriority, minimumUpdateIntervalMillis, maximumCancelCounts));
				handler.sendMessage(message);
			}
		}
	}
}
