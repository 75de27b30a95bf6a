package unnamed

import gateway.v1.SessionCountersOuterClass

// Names the ad-SDK pieces use for the ad SDKs' classes (stand-ins under stubs/ads).
typealias SessionCountersBuilder = SessionCountersOuterClass.SessionCounters.Builder
