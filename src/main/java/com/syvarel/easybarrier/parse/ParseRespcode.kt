package com.syvarel.easybarrier.parse

/** Outcome code of a ParseResponse. */
enum class ParseRespcode { ok, error }
