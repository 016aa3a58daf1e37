package mediaformat

/** A media format. */
class MediaFormat
