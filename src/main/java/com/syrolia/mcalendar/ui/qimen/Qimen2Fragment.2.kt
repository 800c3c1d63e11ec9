package com.syrolia.mcalendar.ui.qimen

/**
 * Bundle key for the selected date string; QimenFragment puts its date under the same "date" key.
 */
private const val ARG_PARAM_DATE = "date"
