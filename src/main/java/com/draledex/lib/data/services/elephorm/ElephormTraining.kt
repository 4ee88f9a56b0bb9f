package com.draledex.lib.data.services.elephorm

/**
 * An Elephorm course, as its card shows it.
 */
data class ElephormTraining(val title: String, val author: String)
