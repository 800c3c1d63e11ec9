/*
 * Declares a View subclass that has only the one-argument Context constructor and no drawing code.
 */
package com.syrolia.mcalendar.ui.calendar

import android.content.Context
import android.view.View

class MyDatesView : View {

    constructor(context: Context) : super(context)
}
