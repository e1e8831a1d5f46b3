// Stand-in for this host package.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager

class Project : ComponentManager()
