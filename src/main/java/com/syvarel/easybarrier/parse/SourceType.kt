package com.syvarel.easybarrier.parse

/** Where the data of a DbEvent came from. */
enum class SourceType { online, offline, live }
