// Stand-in for this host package.
package com.intellij.openapi.editor

interface Editor
