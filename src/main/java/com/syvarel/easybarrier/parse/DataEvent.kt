package com.syvarel.easybarrier.parse

/** What happened to a record. */
enum class DataEvent { add, update, delete, info }
