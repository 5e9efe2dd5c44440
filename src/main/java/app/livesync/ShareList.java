/*
 * Captures the Share type at runtime so Gson can deserialize into it.
 */
package app.livesync;

import com.syvarel.easybarrier.share.Share;

import com.google.gson.reflect.TypeToken;

public final class ShareList extends TypeToken<Share> {
}
