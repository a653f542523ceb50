package analytics

/** The topic page's screen tracker ([tracking.FragmentTracker]). */
typealias Tracker = tracking.FragmentTracker
