package app.share;

import d9.l_2;

/**
 * Wraps the ShareLambda that ShareClickListener action 4 attaches to the picker.
 */
public final class ShareCallbackHolder {

  public final l_2 callback;

  public ShareCallbackHolder(ShareLambda callback) {
    this.callback = callback;
  }
}
