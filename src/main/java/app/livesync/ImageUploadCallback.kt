/*
 * After an upload, writes the returned file id and the image name onto the bar, touching only
 * those two fields. A failed upload is logged and its response goes straight to the callback.
 */
package app.livesync

import app.proximity.DbEventHandler
import app.settings.AppLog
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.parse.ParseRespcode

class ImageUploadCallback(val callback: ((ParseResponse) -> Unit)?, val target: ParseCommon, val bar: Bar, val imageName: String) : (ParseResponse, String?) -> Unit {
	override fun invoke(p0: ParseResponse, s: String?) {
		if (p0.code == ParseRespcode.ok) {
			// A successful response without an id updates nothing and invokes no callback.
			s?.also {
				target.updateObject(
					bar.copy(
						imagename = imageName,
						imageid = it
					), listOf("imagename", "imageid"), listener = DbEventHandler(callback, 3) as (Any?) -> Unit
				)
			}

		} else {
			AppLog.log("file error")
			callback?.invoke(p0)
		}
	}

}
