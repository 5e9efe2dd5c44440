/*
 * Abstract base for a call run against an ApiClientRequest. Subclasses decide whether they accept
 * a client, which features it needs, how to execute, and how to report a result or a failure. The
 * static helper turns a RemoteException into a Status that can be handed to failWith.
 */
package app.proximity2;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.common.Feature;
import app.results.ResultHolder;
import com.google.android.gms.common.api.Status;

public abstract class ApiCall
{
	public ApiCall(int featureCount)
	{
		this.featureCount = featureCount;
	}

	/**
	 * Builds a status with code 19 from the exception's class name and localized message.
	 */
	public static Status statusFromException(RemoteException remoteException)
	{
		String className = remoteException.getClass().getSimpleName();
		String message = remoteException.getLocalizedMessage();
		return new Status(19, className + ": " + message);
	}

	public abstract boolean accepts(ApiClientRequest client);

	public abstract void failWith(Status status);

	public abstract void failUnexpected(RuntimeException e);

	public abstract void notifyResult(ResultHolder client, boolean completed);

	@Nullable
	public abstract Feature[] getRequiredFeatures(ApiClientRequest client);

	public final int featureCount;

	/**
	 * DeadObjectException is a RemoteException, so a caller can turn it into a Status with
	 * statusFromException and pass that to failWith.
	 */
	public abstract void doExecute(ApiClientRequest client)
			throws DeadObjectException;
}
