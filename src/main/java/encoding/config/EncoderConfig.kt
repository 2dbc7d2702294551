package encoding.config

/** The fallback encoder MapDownloadManager.encode hands to a DataEncoderContext; no member is called. */
interface EncoderConfig
