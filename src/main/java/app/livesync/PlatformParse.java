/*
 * Declares the live-subscription back end: subscribe2 takes a query code, its parameters, a
 * ReadType and a DbEvent callback, and unsubscribe takes only the code.
 */
package app.livesync;

import com.syvarel.easybarrier.parse.DbQueryCode;
import com.syvarel.easybarrier.parse.ReadType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The back end of ParseCommon: live subscriptions per query code.
 */
public interface PlatformParse {
    void subscribe2(DbQueryCode dbQueryCode, DbQueryParams dbqParams, ReadType readType, Function1<? super DbEvent, Unit> callback);

    void unsubscribe(DbQueryCode dbQueryCode);
}
