/*
 * Holds one string in LiveData, exposed read-only, starting with a fixed placeholder text.
 */
package com.syrolia.mcalendar.ui.meihua

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MeihuaViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
