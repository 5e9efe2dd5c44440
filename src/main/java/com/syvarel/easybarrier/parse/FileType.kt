package com.syvarel.easybarrier.parse

/** Kind of an uploaded file, stored in the "type" field of a files record. */
enum class FileType { barphoto }
