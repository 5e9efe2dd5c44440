/*
 * Keeps header pairs in one flat list, each name followed by its trimmed value; add and set
 * validate before storing, addLenient does not, and build wraps the list as Headers.
 */
package app.headers

import validation.HeaderChecks

class HeadersBuilder {
    val namesAndValues = ArrayList<String>(20)

    fun add(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        addLenient(name, value)
    }

    fun addLenient(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun build(): Headers {
        return Headers(namesAndValues.toTypedArray())
    }

    fun removeAll(name: String) {
        var i = 0
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                namesAndValues.removeAt(i) // name
                namesAndValues.removeAt(i) // value
                // Cancels the step below, so the pair that slid into index i is checked too.
                i -= 2
            }
            i += 2
        }
    }

    fun set(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        removeAll(name)
        addLenient(name, value)
    }
}
