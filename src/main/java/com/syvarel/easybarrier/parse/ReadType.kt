package com.syvarel.easybarrier.parse

/** Which stores a read consults: the local datastore, the server, or first one then the other. */
enum class ReadType { offline, online, both }
