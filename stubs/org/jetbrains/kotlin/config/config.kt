// Stand-in for this host package.
package org.jetbrains.kotlin.config

interface KotlinFacetSettingsProvider
