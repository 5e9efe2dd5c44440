/*
 * Subclass of ClientResult that adds no fields or behaviour.
 */
package app.proximity2;

import app.api.ClientResult;

public  final class ProximityResult extends ClientResult
{
}
