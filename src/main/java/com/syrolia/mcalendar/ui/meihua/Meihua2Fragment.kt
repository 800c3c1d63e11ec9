@file:Suppress("PrivatePropertyName")

package com.syrolia.mcalendar.ui.meihua

/**
 * MeihuaCarplate writes the bundle under these same literal keys.
 */
private const val ARG_PARAM_X = "x"
private const val ARG_PARAM_Y = "y"
private const val ARG_PARAM_C = "c"
private const val ARG_PARAM_NOTE = "note"
