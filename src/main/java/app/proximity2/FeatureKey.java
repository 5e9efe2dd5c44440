/*
 * Value key pairing an ApiKey with a Feature so the pair can serve in hash maps and sets. equals
 * compares both parts and hashCode hashes the same two parts, which keeps the two consistent.
 * toString lists both by name.
 */
package app.proximity2;

import app.common.Feature;
import app.strings.ToStringBuilder;
import app.util.Objects;

/**
 * Pairs an {@link ApiKey} with a {@link Feature}.
 */
public final class FeatureKey
{
	public final Feature feature;
	public final ApiKey key;

	public FeatureKey(final ApiKey key, final Feature feature)
	{
		this.key = key;
		this.feature = feature;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof FeatureKey)) return false;
		FeatureKey features = (FeatureKey)obj;
		return Objects.equal(key, features.key) && Objects.equal(feature, features.feature);
	}

	@Override
	public final int hashCode()
	{
		return java.util.Arrays.hashCode(new Object[] { key, feature });
	}

	@Override
	public final String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.add(key, "key");
		builder.add(feature, "feature");
		return builder.toString();
	}

}
