package com.syrolia.mcalendar

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as its users do: MainActivity, which opens on the 日历 page. */
fun startApp(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/** Runs what the main looper holds, such as the layouts the fragments post. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun MainActivity.navigate(destination: Int, args: Bundle? = null) {
    findNavController(R.id.nav_host_fragment_activity_main).navigate(destination, args)
    idle()
}

fun MainActivity.destination(): Int =
    findNavController(R.id.nav_host_fragment_activity_main).currentDestination!!.id

/** Every TextView (buttons and edit fields too) under root, depth first. */
fun textViews(root: View): List<TextView> = when (root) {
    is TextView -> listOf(root)
    is ViewGroup -> (0 until root.childCount).flatMap { textViews(root.getChildAt(it)) }
    else -> emptyList()
}

fun MainActivity.texts(): List<String> = textViews(window.decorView).map { it.text.toString() }

fun MainActivity.view(text: String): TextView =
    textViews(window.decorView).first { it.text.toString() == text }
