package analytics

/** What an analytics event reports: the value of the given kind, at eventTime. */
class EventAction(val eventTime: Long, val value: Any?, val kind: Int)
