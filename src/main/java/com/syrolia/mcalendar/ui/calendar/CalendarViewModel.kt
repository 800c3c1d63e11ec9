/*
 * Declares an empty ViewModel subclass with no state or methods of its own.
 */
package com.syrolia.mcalendar.ui.calendar

import androidx.lifecycle.ViewModel

class CalendarViewModel : ViewModel()
