// A stand-in for the Parse Android SDK's Parse (setup and configuration), in-process.
package com.parse;

import android.content.Context;

/** Keeps the configuration; nothing is sent anywhere, the server address is only kept. */
public class Parse {
    static boolean localDatastoreEnabled;
    static boolean allowCustomObjectId;
    static Configuration configuration;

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
            configuration = config;
            if (config.localDataStoreEnabled) localDatastoreEnabled = true;
            allowCustomObjectId = config.allowCustomObjectId;
        }
    }

    public static final class Configuration {
        final Context context;
        final String applicationId;
        final String clientKey;
        final String server;
        final int maxRetries;
        final boolean localDataStoreEnabled;
        final boolean allowCustomObjectId;

        private Configuration(Builder builder) {
            context = builder.context;
            applicationId = builder.applicationId;
            clientKey = builder.clientKey;
            server = builder.server;
            maxRetries = builder.maxRetries;
            localDataStoreEnabled = builder.localDataStoreEnabled;
            allowCustomObjectId = builder.allowCustomObjectId;
        }

        public static final class Builder {
            private final Context context;
            private String applicationId;
            private String clientKey;
            private String server;
            private int maxRetries;
            private boolean localDataStoreEnabled;
            private boolean allowCustomObjectId;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder applicationId(String applicationId) {
                this.applicationId = applicationId;
                return this;
            }

            public Builder clientKey(String clientKey) {
                this.clientKey = clientKey;
                return this;
            }

            public Builder server(String server) {
                this.server = server;
                return this;
            }

            public Builder maxRetries(int maxRetries) {
                this.maxRetries = maxRetries;
                return this;
            }

            public Builder allowCustomObjectId() {
                this.allowCustomObjectId = true;
                return this;
            }

            public Builder enableLocalDataStore() {
                this.localDataStoreEnabled = true;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
