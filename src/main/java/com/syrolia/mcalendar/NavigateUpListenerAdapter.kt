/*
 * Adapts a Kotlin lambda to AppBarConfiguration.OnNavigateUpListener, so onNavigateUp returns
 * whatever the lambda returns.
 */
package com.syrolia.mcalendar

import androidx.navigation.ui.AppBarConfiguration

internal class NavigateUpListenerAdapter(private val onNavigateUpCallback: () -> Boolean) :
    AppBarConfiguration.OnNavigateUpListener {
        override fun onNavigateUp(): Boolean = onNavigateUpCallback()
    }
