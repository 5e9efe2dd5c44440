// A stand-in for the Parse Android SDK's Parse (setup and configuration), in-process.
package com.parse;

import android.content.Context;

/**
 * Setup of the in-process store. Of the configuration only two switches matter here: the local
 * datastore and client-set object ids; the app's id, key, server address and retries are taken
 * and dropped, since nothing is sent anywhere.
 */
public class Parse {
    static boolean localDatastoreEnabled;
    static boolean allowCustomObjectId;

    /**
     * Calling this after initialize is not checked here, unlike the Parse SDK, which throws
     * IllegalStateException in that case.
     */
    public static void enableLocalDatastore(Context context) {
        synchronized (ParseStore.LOCK) {
            localDatastoreEnabled = true;
        }
    }

    public static boolean isLocalDatastoreEnabled() {
        synchronized (ParseStore.LOCK) {
            return localDatastoreEnabled;
        }
    }

    public static void initialize(Configuration config) {
        synchronized (ParseStore.LOCK) {
            if (config.localDatastore) localDatastoreEnabled = true;
            allowCustomObjectId = config.customIds;
        }
    }

    public static final class Configuration {
        final boolean localDatastore;
        final boolean customIds;

        private Configuration(Builder builder) {
            localDatastore = builder.localDatastore;
            customIds = builder.customIds;
        }

        public static final class Builder {
            private boolean localDatastore;
            private boolean customIds;

            public Builder(Context context) {
            }

            public Builder applicationId(String id) {
                return this;
            }

            public Builder clientKey(String key) {
                return this;
            }

            public Builder server(String address) {
                return this;
            }

            public Builder maxRetries(int times) {
                return this;
            }

            public Builder allowCustomObjectId() {
                customIds = true;
                return this;
            }

            public Builder enableLocalDataStore() {
                localDatastore = true;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
