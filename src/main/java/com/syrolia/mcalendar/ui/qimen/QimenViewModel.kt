/*
 * Holds a fixed placeholder string as read-only LiveData, with the mutable backing field kept
 * private.
 */
package com.syrolia.mcalendar.ui.qimen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class QimenViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
