// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable

interface ValueReferenceCleaner

class NoOpValueReferenceCleaner : ValueReferenceCleaner
