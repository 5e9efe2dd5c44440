package app.livesync;

import com.syvarel.easybarrier.share.Share;

import typing.TypeCapture;

/**
 * This subclass exists so the Share type argument is recorded and readable at runtime.
 */
public final class ShareList extends TypeCapture<Share> {
}
